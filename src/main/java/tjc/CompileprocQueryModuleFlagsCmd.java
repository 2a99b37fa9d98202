/*
 * Implements a compiled Tcl command that takes one proc name, asks `module_option_value` about a
 * series of compiler options for that proc, and records the enabled ones in the global
 * `_compileproc` array under keys of the form `options,...`. cmdProc does all the work inside a
 * pushed local call frame, reading and writing its twelve compiled-local slots by index, with the
 * slot names given by compiledLocalsNames. The Tcl words it sends are TclObject constants built by
 * initConstants. The `module_option_value` and `error` commands are reached through WrappedCommand
 * caches that updateCmdCache refreshes whenever their epoch, or this command's own epoch, changes.
 * Every option lookup follows the same order: query with the proc name, query again without it
 * when the first answer is empty, then test the value.
 */
package tjc;

import tcl.lang.CallFrame;
import tcl.lang.ExprValue;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclNumArgsException;
import tcl.lang.TclObject;
import tcl.lang.TclRuntimeError;
import tcl.lang.TclString;
import tcl.lang.Var;
import tcl.lang.WrappedCommand;
import tcl.pkg.tjc.TJC;

/**
 * Relies on state inherited from TJC.CompiledCommand (wcmd, initCmd, inlineCmds and the
 * setVar/getVar helpers that take a compiled-local slot index); the cache fields and constants
 * declared below are per instance.
 */
public class CompileprocQueryModuleFlagsCmd extends TJC.CompiledCommand {
    /**
     * Expects the command word plus exactly one proc name. When inline-expr is true, the result is
     * the `1` stored under `options,expr_inline_set_result`; otherwise the result is empty. Every
     * TclException raised in the body, including the wrong-args case and the `error` call, goes
     * through TJC.checkTclException labelled with the Tcl command name before the frame is popped.
     */
    public void cmdProc(Interp interp, TclObject[] objv)
    throws TclException {
	// On the first call the constants and command caches are set up, with inlineCmds switched on
	// before initCmd runs.
	if (!initCmd) { inlineCmds = true; initCmd(interp); }
	CallFrame frame = null;
	Var[] compiledLocals;
	// Locals live in a new frame in the namespace of the wrapping command; the finally block pops
	// it, so every exit path, including errors, leaves the caller's frame current.
	frame = TJC.pushLocalCallFrame(interp, wcmd.ns);
	// One slot per entry of compiledLocalsNames. The index passed to each getVarScalar,
	// setVarScalar, getVarArray and setVarArray call below is a position in that array; for
	// example, slot 0 is proc_name and slot 1 is the linked _compileproc.
	compiledLocals = TJC.initCompiledLocals(frame, 12, compiledLocalsNames);
	// exprValue holds each comparison result, and exprOperand0 holds the literal 0 for the
	// constant-increment test; both return to the pool in the finally block, operand first.
	ExprValue exprValue = TJC.exprGetValue(interp);
	ExprValue exprOperand0 = TJC.exprGetValue(interp);
	try {
	    // objv[0] is the command word itself, so a length of 2 means exactly one user argument.
	    if (objv.length != 2) {
		throw new TclNumArgsException(interp, 1, objv, "proc_name");
	    }	
	    setVarScalar(interp, "proc_name", objv[1], compiledLocals, 0);
	    
	    // Link the global _compileproc array 
	    
	    TJC.makeGlobalLinkVar(interp, "_compileproc", "_compileproc", 1);
    
	    // Inline-containers option 
	    
	    {
		// Builds `module_option_value inline-containers <proc_name>` in a pooled three-word array.
		// The proc name is preserved while it sits in the array and released in finally. The two
		// constant words are never released here, so initConstants' hold on them is kept.
		TclObject[] objv1 = TJC.grabObjv(interp, 3);
		try {
		    objv1[0] = moduleOptionValueCmd;
		    objv1[1] = inlineContainersOption;
		    TclObject arg1 = getVarScalar(interp, "proc_name", compiledLocals, 0);
		    objv1[2] = arg1;
		    arg1.preserve();
		    // If this command's own epoch has moved, both cached commands are reset before use, so
		    // a WrappedCommand recorded under an older epoch is not invoked.
		    if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
		    // The cached command is passed only while its recorded epoch matches the live one;
		    // otherwise null is passed and the cache is refreshed right after the call. The first
		    // call, and any call after the command is redefined, therefore takes the null path
		    // once.
		    TJC.invoke(interp,
		      (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
		      objv1, 0);
		    if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
			} finally {
		    if (objv1[2] != null) { objv1[2].release(); }
		    TJC.releaseObjv(interp, objv1, 3);
				}
		}
	    // The option's value is whatever module_option_value left as the interpreter result. It is
	    // stored in slot 2 and read back from the variable, so later steps work on the variable
	    // and not on the raw result.
	    TclObject tmp0 = interp.getResult();
	    setVarScalar(interp, "inline_containers_option", tmp0, compiledLocals, 2);
	    tmp0 = getVarScalar(interp, "inline_containers_option", compiledLocals, 2);
	    // With the flag false, this is the equals-empty test: an empty answer for this proc sends
	    // control to the second query below.
	    TJC.exprEqualsEmptyString(exprValue, tmp0, false);
	    boolean test87 = exprValue.getIntValue() != 0;
	    
	    if (test87) {
		
		// Empty value: query the option without the proc name 
		
	    	{
		    // Same command without the proc name; the array has only two words, so there is no
		    // per-call argument to release.
		    TclObject[] objv1 = TJC.grabObjv(interp, 2);
		    try {
			objv1[0] = moduleOptionValueCmd;
			objv1[1] = inlineContainersOption;
			if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
			TJC.invoke(interp,
			  (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
			  objv1, 0);
			if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
		    } finally {
			TJC.releaseObjv(interp, objv1, 2);
				}
	    	    }
	    	TclObject tmp1 = interp.getResult();
	    	setVarScalar(interp, "inline_containers_option", tmp1, compiledLocals, 2);
	    	    }
	    tmp0 = getVarScalar(interp, "inline_containers_option", compiledLocals, 2);
	    // The value, which may be the second answer, is read as a Tcl boolean; a true value stores
	    // `all`.
	    boolean test0 = TJC.getBoolean(interp, tmp0);
	    
	    if (test0) {
		// The entry gets the string `all`, not the integer 1 used by the other flags.
		setVarArray(interp, "_compileproc", "options,inline_containers", allValue, compiledLocals, 1);
	    } else {
		// When the option is false, the existing array entry is checked instead. This comparison
		// passes the true flag, the reverse of the empty tests, and the error text below says an
		// empty string was expected.
		tmp0 = getVarArray(interp, "_compileproc", "options,inline_containers", compiledLocals, 1);
		TJC.exprEqualsEmptyString(exprValue, tmp0, true);
		boolean test1 = exprValue.getIntValue() != 0;
		
		if (test1) {
		    {
			TclObject[] objv1 = TJC.grabObjv(interp, 2);
			try {
			    // Builds the message `inline_containers option set to  "<value>", expected empty
			    // string` (with two spaces before the quote) and runs it through Tcl's `error`
			    // command, so the call raises a TclException that leaves through the catch block.
			    objv1[0] = errorCmd;
			    StringBuffer sbuf1= new StringBuffer(64);
			    sbuf1.append("inline_containers option set to  ");
			    sbuf1.append("\"");
			    tmp0= getVarArray(interp, "_compileproc", "options,inline_containers", compiledLocals, 1);
			    sbuf1.append(tmp0.toString());
			    sbuf1.append("\"");
			    sbuf1.append(", expected empty string");
			    // The message object is preserved while it is in the argument array and released
			    // in finally, whether or not the call throws.
			    TclObject arg2= TclString.newInstance(sbuf1);
			    arg2.preserve();
			    objv1[1] = arg2;
			    if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
			    TJC.invoke(interp,
			      (errorCacheEpoch == errorCache.cmdEpoch)?errorCache.cmd:null,
			      objv1, 0);
			    // Refreshes errorCache after an epoch mismatch, in the same way as the
			    // module_option_value cache.
			    if (errorCacheEpoch != errorCache.cmdEpoch) updateCmdCache(interp, ERROR_CACHE);
				} finally {
			    if (objv1[1] != null) { objv1[1].release(); }
			    TJC.releaseObjv(interp, objv1, 2);
					}
			}
		}
	    }
    
	    // Inline-controls option 
	    
	    {
		// The remaining options repeat the sequence: query with the proc name, query again on an
		// empty answer, then test. Only the option word, the local slot and the array key change.
		TclObject[] objv1 = TJC.grabObjv(interp, 3);
		try {
		    objv1[0] = moduleOptionValueCmd;
		    objv1[1] = inlineControlsOption;
		    TclObject arg3 = getVarScalar(interp, "proc_name", compiledLocals, 0);
		    objv1[2] = arg3;
		    arg3.preserve();
		    if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
		    TJC.invoke(interp,
		      (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
		      objv1, 0);
		    if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
			} finally {
		    if (objv1[2] != null) { objv1[2].release(); }
		    TJC.releaseObjv(interp, objv1, 3);
				}
		}
	    TclObject tmp5 = interp.getResult();
	    // inline_controls uses slot 3; each option has its own slot, so earlier answers stay
	    // readable in the frame.
	    setVarScalar(interp, "inline_controls_option", tmp5, compiledLocals, 3);
	    tmp0 = getVarScalar(interp, "inline_controls_option", compiledLocals, 3);
	    TJC.exprEqualsEmptyString(exprValue, tmp0, false);
	    boolean test88 = exprValue.getIntValue() != 0;
	    
	    if (test88) {
		
		// Empty value: query the option without the proc name 
		
	    	{
		    TclObject[] objv1 = TJC.grabObjv(interp, 2);
		    try {
			objv1[0] = moduleOptionValueCmd;
			objv1[1] = inlineControlsOption;
			if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
			TJC.invoke(interp,
			  (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
			  objv1, 0);
			if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
		    } finally {
			TJC.releaseObjv(interp, objv1, 2);
				}
	    	    }
	    	TclObject tmp6 = interp.getResult();
	    	setVarScalar(interp, "inline_controls_option", tmp6, compiledLocals, 3);
	    	    }
	    tmp0 = getVarScalar(interp, "inline_controls_option", compiledLocals, 3);
	    boolean test2 = TJC.getBoolean(interp, tmp0);
	    
	    if (test2) {
		// Only a true value writes the entry. A false value leaves any existing
		// options,inline_controls unchanged rather than clearing it.
		setVarArray(interp, "_compileproc", "options,inline_controls", oneValue, compiledLocals, 1);
	    }
    
	    // Cache-commands option 
	    
	    {
		// Query for cache-commands; its value goes to slot 4.
		TclObject[] objv1 = TJC.grabObjv(interp, 3);
		try {
		    objv1[0] = moduleOptionValueCmd;
		    objv1[1] = cacheCommandsOption;
		    TclObject arg4 = getVarScalar(interp, "proc_name", compiledLocals, 0);
		    objv1[2] = arg4;
		    arg4.preserve();
		    if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
		    TJC.invoke(interp,
		      (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
		      objv1, 0);
		    if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
			} finally {
		    if (objv1[2] != null) { objv1[2].release(); }
		    TJC.releaseObjv(interp, objv1, 3);
				}
		}
	    TclObject tmp7 = interp.getResult();
	    setVarScalar(interp, "cache_commands_option", tmp7, compiledLocals, 4);
	    tmp0 = getVarScalar(interp, "cache_commands_option", compiledLocals, 4);
	    TJC.exprEqualsEmptyString(exprValue, tmp0, false);
	    boolean test89 = exprValue.getIntValue() != 0;
	    
	    if (test89) {
		
		// Empty value: query the option without the proc name 
		
	    	{
		    TclObject[] objv1 = TJC.grabObjv(interp, 2);
		    try {
			objv1[0] = moduleOptionValueCmd;
			objv1[1] = cacheCommandsOption;
			if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
			TJC.invoke(interp,
			  (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
			  objv1, 0);
			if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
		    } finally {
			TJC.releaseObjv(interp, objv1, 2);
				}
	    	    }
	    	TclObject tmp8 = interp.getResult();
	    	setVarScalar(interp, "cache_commands_option", tmp8, compiledLocals, 4);
	    	    }
	    tmp0 = getVarScalar(interp, "cache_commands_option", compiledLocals, 4);
	    boolean test3 = TJC.getBoolean(interp, tmp0);
	    
	    if (test3) {
		// Sets the cache_commands flag to 1 only when the boolean is true; a false value writes
		// nothing.
		setVarArray(interp, "_compileproc", "options,cache_commands", oneValue, compiledLocals, 1);
	    }
    
	    // Constant-increment option 
	    
	    {
		TclObject[] objv1 = TJC.grabObjv(interp, 3);
		try {
		    objv1[0] = moduleOptionValueCmd;
		    objv1[1] = constantIncrementOption;
		    TclObject arg5 = getVarScalar(interp, "proc_name", compiledLocals, 0);
		    objv1[2] = arg5;
		    arg5.preserve();
		    if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
		    TJC.invoke(interp,
		      (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
		      objv1, 0);
		    if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
			} finally {
		    if (objv1[2] != null) { objv1[2].release(); }
		    TJC.releaseObjv(interp, objv1, 3);
				}
		}
	    TclObject tmp9 = interp.getResult();
	    setVarScalar(interp, "constant_increment_option", tmp9, compiledLocals, 5);
	    tmp0 = getVarScalar(interp, "constant_increment_option", compiledLocals, 5);
	    TJC.exprEqualsEmptyString(exprValue, tmp0, false);
	    boolean test90 = exprValue.getIntValue() != 0;
	    
	    if (test90) {
		
		// Empty value: query the option without the proc name 
		
	    	{
		    TclObject[] objv1 = TJC.grabObjv(interp, 2);
		    try {
			objv1[0] = moduleOptionValueCmd;
			objv1[1] = constantIncrementOption;
			if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
			TJC.invoke(interp,
			  (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
			  objv1, 0);
			if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
		    } finally {
			TJC.releaseObjv(interp, objv1, 2);
				}
	    	    }
	    	TclObject tmp10 = interp.getResult();
	    	setVarScalar(interp, "constant_increment_option", tmp10, compiledLocals, 5);
	    	    }
	    tmp0 = getVarScalar(interp, "constant_increment_option", compiledLocals, 5);
	    // The value is loaded as an expression operand so the binary operator can compare it with
	    // the integer 0 held in exprOperand0.
	    TJC.exprInitValue(interp, exprValue, tmp0);
	    exprOperand0.setIntValue(0L);
	    // Binary operator 19 compares the option value with 0 
	    TJC.exprBinaryOperator(interp, 19, exprValue, exprOperand0);
	    boolean test4 = exprValue.getIntValue() != 0;
	    
	    // When that comparison is true, the key written is options,skip_constant_increment; its
	    // name differs from the option word `constant-increment`.
	    if (test4) {
		setVarArray(interp, "_compileproc", "options,skip_constant_increment", oneValue, compiledLocals, 1);
	    }
    
	    // Cache-variables option 
	    
	    {
		// Query for cache-variables; its value goes to slot 6.
		TclObject[] objv1 = TJC.grabObjv(interp, 3);
		try {
		    objv1[0] = moduleOptionValueCmd;
		    objv1[1] = cacheVariablesOption;
		    TclObject arg6 = getVarScalar(interp, "proc_name", compiledLocals, 0);
		    objv1[2] = arg6;
		    arg6.preserve();
		    if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
		    TJC.invoke(interp,
		      (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
		      objv1, 0);
		    if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
			} finally {
		    if (objv1[2] != null) { objv1[2].release(); }
		    TJC.releaseObjv(interp, objv1, 3);
				}
		}
	    TclObject tmp11 = interp.getResult();
	    setVarScalar(interp, "cache_variables_option", tmp11, compiledLocals, 6);
	    tmp0 = getVarScalar(interp, "cache_variables_option", compiledLocals, 6);
	    TJC.exprEqualsEmptyString(exprValue, tmp0, false);
	    boolean test91 = exprValue.getIntValue() != 0;
	    
	    if (test91) {
		
		// Empty value: query the option without the proc name 
		
	    	{
		    TclObject[] objv1 = TJC.grabObjv(interp, 2);
		    try {
			objv1[0] = moduleOptionValueCmd;
			objv1[1] = cacheVariablesOption;
			if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
			TJC.invoke(interp,
			  (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
			  objv1, 0);
			if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
		    } finally {
			TJC.releaseObjv(interp, objv1, 2);
				}
	    	    }
	    	TclObject tmp12 = interp.getResult();
	    	setVarScalar(interp, "cache_variables_option", tmp12, compiledLocals, 6);
	    	    }
	    tmp0 = getVarScalar(interp, "cache_variables_option", compiledLocals, 6);
	    boolean test5 = TJC.getBoolean(interp, tmp0);
	    
	    if (test5) {
		// Sets the cache_variables flag only when the boolean is true.
		setVarArray(interp, "_compileproc", "options,cache_variables", oneValue, compiledLocals, 1);
	    }
    
	    // Inline-commands option 
	    
	    {
		// Query for inline-commands; its value goes to slot 7.
		TclObject[] objv1 = TJC.grabObjv(interp, 3);
		try {
		    objv1[0] = moduleOptionValueCmd;
		    objv1[1] = inlineCommandsOption;
		    TclObject arg7 = getVarScalar(interp, "proc_name", compiledLocals, 0);
		    objv1[2] = arg7;
		    arg7.preserve();
		    if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
		    TJC.invoke(interp,
		      (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
		      objv1, 0);
		    if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
			} finally {
		    if (objv1[2] != null) { objv1[2].release(); }
		    TJC.releaseObjv(interp, objv1, 3);
				}
		}
	    TclObject tmp13 = interp.getResult();
	    setVarScalar(interp, "inline_commands_option", tmp13, compiledLocals, 7);
	    tmp0 = getVarScalar(interp, "inline_commands_option", compiledLocals, 7);
	    TJC.exprEqualsEmptyString(exprValue, tmp0, false);
	    boolean test92 = exprValue.getIntValue() != 0;
	    
	    if (test92) {
		
		// Empty value: query the option without the proc name 
		
	    	{
		    TclObject[] objv1 = TJC.grabObjv(interp, 2);
		    try {
			objv1[0] = moduleOptionValueCmd;
			objv1[1] = inlineCommandsOption;
			if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
			TJC.invoke(interp,
			  (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
			  objv1, 0);
			if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
		    } finally {
			TJC.releaseObjv(interp, objv1, 2);
				}
	    	    }
	    	TclObject tmp14 = interp.getResult();
	    	setVarScalar(interp, "inline_commands_option", tmp14, compiledLocals, 7);
	    	    }
	    tmp0 = getVarScalar(interp, "inline_commands_option", compiledLocals, 7);
	    boolean test6 = TJC.getBoolean(interp, tmp0);
	    
	    if (test6) {
		// Sets the inline_commands flag only when the boolean is true.
		setVarArray(interp, "_compileproc", "options,inline_commands", oneValue, compiledLocals, 1);
	    }
    
	    // Omit-results    
	    
	    {
		// Query for omit-results; its value goes to slot 8.
		TclObject[] objv1 = TJC.grabObjv(interp, 3);
		try {
		    objv1[0] = moduleOptionValueCmd;
		    objv1[1] = omitResultsOption;
		    TclObject arg8 = getVarScalar(interp, "proc_name", compiledLocals, 0);
		    objv1[2] = arg8;
		    arg8.preserve();
		    if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
		    TJC.invoke(interp,
		      (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
		      objv1, 0);
		    if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
			} finally {
		    if (objv1[2] != null) { objv1[2].release(); }
		    TJC.releaseObjv(interp, objv1, 3);
				}
		}
	    TclObject tmp15 = interp.getResult();
	    setVarScalar(interp, "omit_results_option", tmp15, compiledLocals, 8);
	    tmp0 = getVarScalar(interp, "omit_results_option", compiledLocals, 8);
	    TJC.exprEqualsEmptyString(exprValue, tmp0, false);
	    boolean test93 = exprValue.getIntValue() != 0;
	    
	    if (test93) {
		
		// Empty value: query the option without the proc name 
		
	    	{
		    TclObject[] objv1 = TJC.grabObjv(interp, 2);
		    try {
			objv1[0] = moduleOptionValueCmd;
			objv1[1] = omitResultsOption;
			if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
			TJC.invoke(interp,
			  (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
			  objv1, 0);
			if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
		    } finally {
			TJC.releaseObjv(interp, objv1, 2);
				}
	    	    }
	    	TclObject tmp16 = interp.getResult();
	    	setVarScalar(interp, "omit_results_option", tmp16, compiledLocals, 8);
	    	    }
	    tmp0 = getVarScalar(interp, "omit_results_option", compiledLocals, 8);
	    boolean test7 = TJC.getBoolean(interp, tmp0);
	    
	    if (test7) {
		// Sets the omit_results flag only when the boolean is true.
		setVarArray(interp, "_compileproc", "options,omit_results", oneValue, compiledLocals, 1);
	    }
    
	    // Expression inlining options 
	    
	    {
		// Query for inline-expr; its value goes to slot 9 and controls both the value-stack
		// queries and the command result.
		TclObject[] objv1 = TJC.grabObjv(interp, 3);
		try {
		    objv1[0] = moduleOptionValueCmd;
		    objv1[1] = inlineExprOption;
		    TclObject arg9 = getVarScalar(interp, "proc_name", compiledLocals, 0);
		    objv1[2] = arg9;
		    arg9.preserve();
		    if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
		    TJC.invoke(interp,
		      (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
		      objv1, 0);
		    if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
			} finally {
		    if (objv1[2] != null) { objv1[2].release(); }
		    TJC.releaseObjv(interp, objv1, 3);
				}
		}
	    TclObject tmp17 = interp.getResult();
	    setVarScalar(interp, "inline_expr_option", tmp17, compiledLocals, 9);
	    tmp0 = getVarScalar(interp, "inline_expr_option", compiledLocals, 9);
	    TJC.exprEqualsEmptyString(exprValue, tmp0, false);
	    boolean test94 = exprValue.getIntValue() != 0;
	    
	    if (test94) {
		
		// Empty value: query the option without the proc name 
		
	    	{
		    TclObject[] objv1 = TJC.grabObjv(interp, 2);
		    try {
			objv1[0] = moduleOptionValueCmd;
			objv1[1] = inlineExprOption;
			if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
			TJC.invoke(interp,
			  (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
			  objv1, 0);
			if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
		    } finally {
			TJC.releaseObjv(interp, objv1, 2);
				}
	    	    }
	    	TclObject tmp18 = interp.getResult();
	    	setVarScalar(interp, "inline_expr_option", tmp18, compiledLocals, 9);
	    	    }
	    tmp0 = getVarScalar(interp, "inline_expr_option", compiledLocals, 9);
	    boolean test8 = TJC.getBoolean(interp, tmp0);
	    
	    if (test8) {
		// The two value-stack options are queried only when inline-expr is true; when it is false,
		// neither expr_value_stack key is touched.
		setVarArray(interp, "_compileproc", "options,expr_inline_operators", oneValue, compiledLocals, 1);
    
		// inline_expr_value_stack option 
		
		{
		    TclObject[] objv1 = TJC.grabObjv(interp, 3);
		    try {
			objv1[0] = moduleOptionValueCmd;
			objv1[1] = inlineExprValueStackOption;
			TclObject arg10 = getVarScalar(interp, "proc_name", compiledLocals, 0);
			objv1[2] = arg10;
			arg10.preserve();
			if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
			TJC.invoke(interp,
			  (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
			  objv1, 0);
			if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
			    } finally {
			if (objv1[2] != null) { objv1[2].release(); }
			TJC.releaseObjv(interp, objv1, 3);
					}
		    }
		TclObject tmp19 = interp.getResult();
		setVarScalar(interp, "inline_expr_value_stack_option", tmp19, compiledLocals, 10);
		tmp0 = getVarScalar(interp, "inline_expr_value_stack_option", compiledLocals, 10);
		TJC.exprEqualsEmptyString(exprValue, tmp0, false);
		boolean test95 = exprValue.getIntValue() != 0;
		
		if (test95) {
		    
		    // Empty value: query the option without the proc name 
		    
		    {
			TclObject[] objv1 = TJC.grabObjv(interp, 2);
			try {
			    objv1[0] = moduleOptionValueCmd;
			    objv1[1] = inlineExprValueStackOption;
			    if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
			    TJC.invoke(interp,
			      (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
			      objv1, 0);
			    if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
			} finally {
			    TJC.releaseObjv(interp, objv1, 2);
					}
		    	    }
		    TclObject tmp20 = interp.getResult();
		    setVarScalar(interp, "inline_expr_value_stack_option", tmp20, compiledLocals, 10);
		    	    }
		tmp0 = getVarScalar(interp, "inline_expr_value_stack_option", compiledLocals, 10);
		// Unlike the boolean flags, the option's text is copied unchanged into
		// options,expr_value_stack. If both queries return empty, an empty string is stored.
		setVarArray(interp, "_compileproc", "options,expr_value_stack", tmp0, compiledLocals, 1);
		
		// inline_expr_value_stack_null option 
		
		{
		    TclObject[] objv1 = TJC.grabObjv(interp, 3);
		    try {
			objv1[0] = moduleOptionValueCmd;
			objv1[1] = inlineExprValueStackNullOption;
			TclObject arg11 = getVarScalar(interp, "proc_name", compiledLocals, 0);
			objv1[2] = arg11;
			arg11.preserve();
			if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
			TJC.invoke(interp,
			  (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
			  objv1, 0);
			if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
			    } finally {
			if (objv1[2] != null) { objv1[2].release(); }
			TJC.releaseObjv(interp, objv1, 3);
					}
		    }
		TclObject tmp21 = interp.getResult();
		setVarScalar(interp, "inline_expr_value_stack_null_option", tmp21, compiledLocals, 11);
		tmp0 = getVarScalar(interp, "inline_expr_value_stack_null_option", compiledLocals, 11);
		TJC.exprEqualsEmptyString(exprValue, tmp0, false);
		boolean test96 = exprValue.getIntValue() != 0;
		
		if (test96) {
		    
		    // Empty value: query the option without the proc name 
		    
		    {
			TclObject[] objv1 = TJC.grabObjv(interp, 2);
			try {
			    objv1[0] = moduleOptionValueCmd;
			    objv1[1] = inlineExprValueStackNullOption;
			    if (cachedWcmdEpoch != wcmd.cmdEpoch) updateCmdCache(interp, INVALID_COMMANDS);
			    TJC.invoke(interp,
			      (moduleOptionValueCacheEpoch == moduleOptionValueCache.cmdEpoch)?moduleOptionValueCache.cmd:null,
			      objv1, 0);
			    if (moduleOptionValueCacheEpoch != moduleOptionValueCache.cmdEpoch) updateCmdCache(interp, MODULE_OPTION_VALUE_CACHE);
			} finally {
			    TJC.releaseObjv(interp, objv1, 2);
					}
		    	    }
		    TclObject tmp22 = interp.getResult();
		    setVarScalar(interp, "inline_expr_value_stack_null_option", tmp22, compiledLocals, 11);
		    	    }
		tmp0 = getVarScalar(interp, "inline_expr_value_stack_null_option", compiledLocals, 11);
		// The null variant is copied unchanged as well, taken from slot 11.
		setVarArray(interp, "_compileproc", "options,expr_value_stack_null", tmp0, compiledLocals, 1);
		// setVarArray returns the stored object, here the integer 1, which becomes the command's
		// result.
		tmp0 = setVarArray(interp, "_compileproc", "options,expr_inline_set_result", oneValue, compiledLocals, 1);
		interp.setResult(tmp0);
	    } else {
		// With inline-expr false, the result is cleared, so the last module_option_value answer is
		// not returned.
		interp.resetResult();
	    }
	} catch (TclException ex) {
	    // The name passed is the Tcl command name, so it can be used for reporting the failure.
	    TJC.checkTclException(interp, ex, "compileproc_query_module_flags");
	} finally {
	    // Both pooled values are returned before the frame is popped, on success and on error
	    // alike.
	    TJC.exprReleaseValue(interp, exprOperand0);
	    TJC.exprReleaseValue(interp, exprValue);
	    TJC.popLocalCallFrame(interp, frame);
	}
    }
    
    /**
     * Creates the constant Tcl words cmdProc sends. Each one is preserved twice, and cmdProc never
     * releases these words after placing them in an argument array, so they stay alive across
     * calls.
     */
    protected void initConstants(Interp interp)
    throws TclException {
	moduleOptionValueCmd = TclString.newInstance("module_option_value");
	moduleOptionValueCmd.preserve();
	moduleOptionValueCmd.preserve();
	inlineContainersOption = TclString.newInstance("inline-containers");
	inlineContainersOption.preserve();
	inlineContainersOption.preserve();
	allValue = TclString.newInstance("all");
	allValue.preserve();
	allValue.preserve();
	errorCmd = TclString.newInstance("error");
	errorCmd.preserve();
	errorCmd.preserve();
	inlineControlsOption = TclString.newInstance("inline-controls");
	inlineControlsOption.preserve();
	inlineControlsOption.preserve();
	// An integer object, stored for every enabled flag except inline_containers, which gets `all`,
	// and the two value-stack keys, which get the option text.
	oneValue = TclInteger.newInstance(1L);
	oneValue.preserve();
	oneValue.preserve();
	cacheCommandsOption = TclString.newInstance("cache-commands");
	cacheCommandsOption.preserve();
	cacheCommandsOption.preserve();
	constantIncrementOption = TclString.newInstance("constant-increment");
	constantIncrementOption.preserve();
	constantIncrementOption.preserve();
	cacheVariablesOption = TclString.newInstance("cache-variables");
	cacheVariablesOption.preserve();
	cacheVariablesOption.preserve();
	inlineCommandsOption = TclString.newInstance("inline-commands");
	inlineCommandsOption.preserve();
	inlineCommandsOption.preserve();
	omitResultsOption = TclString.newInstance("omit-results");
	omitResultsOption.preserve();
	omitResultsOption.preserve();
	inlineExprOption = TclString.newInstance("inline-expr");
	inlineExprOption.preserve();
	inlineExprOption.preserve();
	inlineExprValueStackOption = TclString.newInstance("inline-expr-value-stack");
	inlineExprValueStackOption.preserve();
	inlineExprValueStackOption.preserve();
	inlineExprValueStackNullOption = TclString.newInstance("inline-expr-value-stack-null");
	inlineExprValueStackNullOption.preserve();
	inlineExprValueStackNullOption.preserve();
    };
    
    /**
     * Command word for every option query; it is invoked through moduleOptionValueCache.
     */
    TclObject moduleOptionValueCmd;
    
    TclObject inlineContainersOption;
    
    /**
     * Value stored under options,inline_containers when that option is true.
     */
    TclObject allValue;
    
    /**
     * Command word used to raise the inline_containers mismatch error.
     */
    TclObject errorCmd;
    
    TclObject inlineControlsOption;
    
    TclObject oneValue;
    TclObject cacheCommandsOption;
    TclObject constantIncrementOption;
    TclObject cacheVariablesOption;
    TclObject inlineCommandsOption;
    TclObject omitResultsOption;
    TclObject inlineExprOption;
    TclObject inlineExprValueStackOption;
    TclObject inlineExprValueStackNullOption;
    /**
     * This command's epoch when the caches were last reset; it starts at 0. Any difference from
     * wcmd.cmdEpoch triggers an INVALID_COMMANDS reset before the next invoke.
     */
    int cachedWcmdEpoch= 0;
    /**
     * Resolved module_option_value command and the epoch it had when resolved; epoch 0 marks an
     * invalidated or unresolved entry.
     */
    WrappedCommand moduleOptionValueCache;
    int moduleOptionValueCacheEpoch;
    /**
     * Same pairing for the `error` command.
     */
    WrappedCommand errorCache;
    int errorCacheEpoch;
    /**
     * Resets or refreshes the caches. INVALID_COMMANDS sets both caches to
     * TJC.INVALID_COMMAND_CACHE with epoch 0, records the current command epoch and returns early;
     * the other two ids resolve their command by name. For example, cacheId 1 resolves
     * `module_option_value`: if found, the cache holds it with its current cmdEpoch; if not, it
     * holds INVALID_COMMAND_CACHE with epoch 0.
     */
    void updateCmdCache(Interp interp, int cacheId) throws TclException {
	String cmd= null;
	  boolean newCmd = true;
	switch (cacheId) {
	case INVALID_COMMANDS:
	    moduleOptionValueCache = TJC.INVALID_COMMAND_CACHE;
	    moduleOptionValueCacheEpoch = 0;
	    errorCache = TJC.INVALID_COMMAND_CACHE;
	    errorCacheEpoch = 0;
	    cachedWcmdEpoch = wcmd.cmdEpoch;
	    return;
	    
	case MODULE_OPTION_VALUE_CACHE:
	    cmd = "module_option_value";
	    break;
	    
	case ERROR_CACHE:
	    cmd = "error";
	    break;
	// Any other id raises TclRuntimeError with the id in the message.
	default: throw new TclRuntimeError("default: cacheId " + cacheId);    }
	WrappedCommand c = TJC.resolveCmd(interp, cmd);
	// An unresolved name is cached as INVALID_COMMAND_CACHE rather than null, because cmdProc
	// reads `.cmdEpoch` from the cache object before every call.
	if (c == null) { newCmd = false; c= TJC.INVALID_COMMAND_CACHE; }
	
	// A resolved command keeps its live epoch so the next comparison in cmdProc matches; the
	// placeholder gets 0.
	int epoch= newCmd?c.cmdEpoch:0;
	switch (cacheId) {
	case MODULE_OPTION_VALUE_CACHE:
	    moduleOptionValueCache= c;
	    moduleOptionValueCacheEpoch= epoch;
	    break;
	case ERROR_CACHE:
	    errorCache= c;
	    errorCacheEpoch= epoch;
	    break;
	}
    }
    /**
     * Ids passed to updateCmdCache; only these three values are handled.
     */
    private static final int INVALID_COMMANDS= 0;
    private static final int MODULE_OPTION_VALUE_CACHE= 1;
    private static final int ERROR_CACHE= 2;
    /**
     * Names for the twelve compiled-local slots, in index order. cmdProc's slot numbers (0 for
     * proc_name, 1 for _compileproc, 2 through 11 for the option values) must stay in step with
     * this order and with the count given to initCompiledLocals.
     */
    String compiledLocalsNames[] = {
	"proc_name",
	"_compileproc",
	"inline_containers_option",
	"inline_controls_option",
	"cache_commands_option",
	"constant_increment_option",
	"cache_variables_option",
	"inline_commands_option",
	"omit_results_option",
	"inline_expr_option",
	"inline_expr_value_stack_option",
	"inline_expr_value_stack_null_option"
	};
}
