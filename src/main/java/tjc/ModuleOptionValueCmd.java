/*
 * Implements the Tcl command module_option_value as a compiled command that takes an option name
 * and an optional proc name. It first loads the result of module_query OPTIONS into the local
 * array options. With no proc, or an empty one, it returns the option's entry from that array or
 * else the result of module_option_default. With a proc, it walks the PROC_OPTIONS list of
 * name/options pairs. For the first pair whose name equals proc, it loads that pair's options into
 * proc_options and returns the requested entry or an empty result. The const fields hold the
 * command words, and updateCmdCache keeps cached command lookups in step with their epochs.
 */
package tjc;

import tcl.lang.CallFrame;
import tcl.lang.ExprValue;
import tcl.lang.Interp;
import tcl.lang.TCL;
import tcl.lang.TclException;
import tcl.lang.TclList;
import tcl.lang.TclNumArgsException;
import tcl.lang.TclObject;
import tcl.lang.TclRuntimeError;
import tcl.lang.TclString;
import tcl.lang.Var;
import tcl.lang.WrappedCommand;
import tcl.pkg.tjc.TJC;

/* compiled command: module_option_value */
public class ModuleOptionValueCmd extends TJC.CompiledCommand {


    public void cmdProc(Interp interp, TclObject[] objv)
	throws TclException {

	// Only a call made while initCmd is still false sets up constants and caches, so later calls
	// skip that work.
	if (!initCmd) {
	    inlineCmds = true;
	    initCmd(interp);
	}

	// The frame is popped in the outer finally, so it is removed on success, on return and on
	// error alike.
	CallFrame frame = TJC.pushLocalCallFrame(interp, wcmd.ns);
	// The count 7 matches compiledLocalsNames, and the slot numbers passed to setVarScalar and
	// getVarScalar index that array: 0 is option, 6 is proc_options.
	Var[] compiledLocals = TJC.initCompiledLocals(frame, 7, compiledLocalsNames);
	ExprValue expr = TJC.exprGetValue(interp);
	// expr holds a left operand and every condition result, and expr2 is used only as the right
	// operand when comparing proc with p_name; both are released in the outer finally.
	ExprValue expr2 = TJC.exprGetValue(interp);

	try {

	    // Body of module_option_value
	    if ((objv.length < 2) || (objv.length > 3)) {
		// A call such as "module_option_value color" has length 2, and proc is then set to the
		// shared empty string.
		throw new TclNumArgsException(interp, 1, objv, "option ?proc?");
	    }


	    // Compiled << setVarScalar(option,COMPILED(0)) >>

	    setVarScalar(interp, "option", objv[1], compiledLocals, 0);



	    // Compiled << setVarScalar(proc,COMPILED(1)) >>

	    setVarScalar(interp, "proc", (objv.length <= 2 ? constEmpty : objv[2]), compiledLocals, 1);


	    {
		// The borrowed slots go back to the interpreter through releaseObjv in the finally, even
		// when a nested command fails.
		TclObject[] cmd = TJC.grabObjv(interp, 4);
		try {

		    // Compiled << cmd={array set options [module_query OPTIONS]} >>

		    cmd[0] = constArray;
		    cmd[1] = constSet;
		    cmd[2] = constOptions;

		    // This inner array evaluates the bracketed module_query call, and its result becomes
		    // the fourth word of array set.
		    TclObject[] argv = TJC.grabObjv(interp, 2);
		    try {

			// Compiled << argv={module_query OPTIONS} >>
			argv[0] = constModuleQuery;
			argv[1] = constOPTIONS;

			// If this command's own epoch has moved, case 0 drops every cached command before any
			// of them is used.
			if (wcmdEpoch != wcmd.cmdEpoch) {
			    updateCmdCache(interp, 0);
			}
			// A stale cache passes null, which leaves the lookup to TJC.invoke; afterward the slot
			// is re-resolved if its epoch no longer matches.
			TJC.invoke(interp, (moduleQueryCmdEpoch == moduleQueryCmd.cmdEpoch) ? moduleQueryCmd.cmd : null,
				argv, 0);
			if (moduleQueryCmdEpoch != moduleQueryCmd.cmdEpoch) {
			    updateCmdCache(interp, 1);
			}
		    } finally {
			TJC.releaseObjv(interp, argv, 2);
		    }

		    TclObject mres = interp.getResult();
		    // The query result is preserved because array set replaces the interpreter result
		    // while cmd[3] still refers to it.
		    mres.preserve();
		    cmd[3] = mres;

		    if (wcmdEpoch != wcmd.cmdEpoch) {
			updateCmdCache(interp, 0);
		    }
		    TJC.invoke(interp, (arrayCmdEpoch == arrayCmd.cmdEpoch) ? arrayCmd.cmd : null,
			    cmd, 0);
		    if (arrayCmdEpoch != arrayCmd.cmdEpoch) {
			updateCmdCache(interp, 2);
		    }

		} finally {
		    // cmd[3] is preserved only once it is assigned, so it is released only when set.
		    if (cmd[3] != null) {
			cmd[3].release();
		    }
		    TJC.releaseObjv(interp, cmd, 4);
		}
	    }



	    // Compiled << expr={$proc==""} >>

	    TclObject obj = getVarScalar(interp, "proc", compiledLocals, 1);

	    // A nonzero value means proc is empty, whether it was omitted or passed as an empty
	    // string.
	    TJC.exprEqualsEmptyString(expr, obj, false);
	    boolean cond = expr.getIntValue() != 0;
	    if (cond) {


		{
		    // Compiled << cmd={info exists options($option)} >>

		    TclObject[] cmd = TJC.grabObjv(interp, 3);
		    try {

			cmd[0] = constInfo;
			cmd[1] = constExists;

			// For option "color" this builds the text "options(color)" for info exists.
			StringBuffer sbuf = new StringBuffer(64);

			sbuf.append("options(");
			obj = getVarScalar(interp, "option", compiledLocals, 0);
			sbuf.append(obj.toString());
			sbuf.append(")");

			obj = TclString.newInstance(sbuf);
			obj.preserve();
			cmd[2] = obj;

			if (wcmdEpoch != wcmd.cmdEpoch) {
			    updateCmdCache(interp, 0);
			}
			TJC.invoke(interp, (infoCmdEpoch == infoCmd.cmdEpoch) ? infoCmd.cmd : null,
				cmd, 0);
			if (infoCmdEpoch != infoCmd.cmdEpoch) {
			    updateCmdCache(interp, 3);
			}

		    } finally {
			if (cmd[2] != null) {
			    cmd[2].release();
			}
			TJC.releaseObjv(interp, cmd, 3);
		    }
		}


		// Compiled << expr=COMMAND >>

		{
		    TclObject resultObj = interp.getResult();
		    TJC.exprInitValue(interp, expr, resultObj);
		}

		// The 0 or 1 from info exists is read back as a boolean.
		cond = expr.getBooleanValue(interp);
		if (cond) {


		    // Compiled << return {$options($option)} >>

		    obj = getVarScalar(interp, "option", compiledLocals, 0);


		    // The element is read from compiled slot 2, which is the options array, and becomes
		    // the sole result.
		    obj = getVarArray(interp, "options", obj.toString(), compiledLocals, 2);
		    interp.resetResult();

		    interp.setResult(obj);
		    return;


		} else {


		    // When the option is absent, module_option_default runs with the option name, and its
		    // result stays as this command's result because the return follows without a reset.
		    TclObject[] cmd = TJC.grabObjv(interp, 2);
		    try {


			// Compiled << COMMAND(module_option_default,COMPILED(0)) >>

			cmd[0] = constModuleOptionDefault;

			obj = getVarScalar(interp, "option", compiledLocals, 0);

			obj.preserve();
			cmd[1] = obj;

			if (wcmdEpoch != wcmd.cmdEpoch) {
			    updateCmdCache(interp, 0);
			}
			TJC.invoke(interp, (moduleOptionDefaultCmdEpoch == moduleOptionDefaultCmd.cmdEpoch) ? moduleOptionDefaultCmd.cmd : null,
				cmd, 0);
			if (moduleOptionDefaultCmdEpoch != moduleOptionDefaultCmd.cmdEpoch) {
			    updateCmdCache(interp, 4);
			}

		    } finally {
			if (cmd[1] != null) {
			    cmd[1].release();
			}
			TJC.releaseObjv(interp, cmd, 2);
		    }
		    return;
		}
	    }



	    // Compiled << load_list PROC_OPTIONS into pairs >>

	    TclObject pairs = null;
	    // pairs stays null until loaded, so the finally at 427 releases it only if the query
	    // succeeded.
	    int pairs_len = 0;
	    try {
		{
		    TclObject[] cmd = TJC.grabObjv(interp, 2);
		    try {


			// Compiled << COMMAND(module_query,PROC_OPTIONS) >>

			cmd[0] = constModuleQuery;
			cmd[1] = constPROC_OPTIONS;

			if (wcmdEpoch != wcmd.cmdEpoch) {
			    updateCmdCache(interp, 0);
			}
			TJC.invoke(interp, (moduleQueryCmdEpoch == moduleQueryCmd.cmdEpoch) ? moduleQueryCmd.cmd : null,
				cmd, 0);
			if (moduleQueryCmdEpoch != moduleQueryCmd.cmdEpoch) {
			    updateCmdCache(interp, 1);
			}
		    } finally {
			TJC.releaseObjv(interp, cmd, 2);
		    }
		    pairs = interp.getResult();
		    // The list is preserved because every later command overwrites the interpreter result
		    // while the loop still indexes pairs.
		    pairs.preserve();

		    // The length is taken once, so the loop runs over the list as it stood when loaded.
		    pairs_len = TclList.getLength(interp, pairs);
		}

		for (int p_iter=0; p_iter < pairs_len; p_iter++)
		{

		    // Compiled << foreach pair pairs >>

		    TclObject temp = TclList.index(interp, pairs, p_iter);

		    try {
			setVarScalar(interp, "pair", temp , compiledLocals, 3);
		    } catch (TclException e) {
			// A failure to set pair is reported through foreachVarErr, as foreach would.
			TJC.foreachVarErr(interp, "pair");
		    }


		    try {


			// Compiled << setVarScalar(p_name,{[lindex $pair 0]}) >>

			obj = getVarScalar(interp, "pair", compiledLocals, 3);


			obj = TclList.index(interp, obj, 0);
			// An index past the end gives null, which becomes an empty result, so a one-element
			// pair leaves p_options empty.
			if (obj == null) {
			    interp.resetResult();
			} else {
			    interp.setResult(obj);
			}

			obj = interp.getResult();

			setVarScalar(interp, "p_name", obj, compiledLocals, 4);



			// Compiled << setVarScalar(p_options,{[lindex $pair 1]}) >>

			obj = getVarScalar(interp, "pair", compiledLocals, 3);


			obj = TclList.index(interp, obj, 1);
			if (obj == null) {
			    interp.resetResult();
			} else {
			    interp.setResult(obj);
			}

			obj = interp.getResult();

			setVarScalar(interp, "p_options", obj, compiledLocals, 5);


			// Compiled << expr={$proc==$p_name} >>

			obj = getVarScalar(interp, "proc", compiledLocals, 1);

			TJC.exprInitValue(interp, expr, obj);

			obj = getVarScalar(interp, "p_name", compiledLocals, 4);

			TJC.exprInitValue(interp, expr2, obj);

			// The comparison result is left in expr.
			TJC.exprBinaryOperator(interp, 19, expr, expr2);

			cond = expr.getIntValue() != 0;
			// A match always ends the command, so later pairs with the same name are never
			// consulted.
			if (cond) {


			    {
				// Compiled << cmd={array set proc_options $p_options} >>

				TclObject[] cmd = TJC.grabObjv(interp, 4);
				try {

				    cmd[0] = constArray;
				    cmd[1] = constSet;
				    cmd[2] = constProcOptions;

				    obj = getVarScalar(interp, "p_options", compiledLocals, 5);

				    obj.preserve();
				    cmd[3] = obj;

				    if (wcmdEpoch != wcmd.cmdEpoch) {
					updateCmdCache(interp, 0);
				    }
				    TJC.invoke(interp, (arrayCmdEpoch == arrayCmd.cmdEpoch) ? arrayCmd.cmd : null,
					    cmd, 0);
				    if (arrayCmdEpoch != arrayCmd.cmdEpoch) {
					updateCmdCache(interp, 2);
				    }

				} finally {
				    if (cmd[3] != null) {
					cmd[3].release();
				    }
				    TJC.releaseObjv(interp, cmd, 4);
				}
			    }



			    {
				// Compiled << cmd={info exists proc_options($option)} >>

				TclObject[] cmd = TJC.grabObjv(interp, 3);
				try {

				    cmd[0] = constInfo;
				    cmd[1] = constExists;

				    StringBuffer sbuf = new StringBuffer(64);

				    // For option "color" this gives "proc_options(color)".
				    sbuf.append("proc_options(");
				    obj = getVarScalar(interp, "option", compiledLocals, 0);
				    sbuf.append(obj.toString());
				    sbuf.append(")");

				    obj = TclString.newInstance(sbuf);
				    obj.preserve();
				    cmd[2] = obj;

				    if (wcmdEpoch != wcmd.cmdEpoch) {
					updateCmdCache(interp, 0);
				    }
				    TJC.invoke(interp, (infoCmdEpoch == infoCmd.cmdEpoch) ? infoCmd.cmd : null,
					    cmd, 0);
				    if (infoCmdEpoch != infoCmd.cmdEpoch) {
					updateCmdCache(interp, 3);
				    }

				} finally {
				    if (cmd[2] != null) {
					cmd[2].release();
				    }
				    TJC.releaseObjv(interp, cmd, 3);
				}
			    }


			    // Compiled << expr=COMMAND >>

			    {
				TclObject resultObj = interp.getResult();
				TJC.exprInitValue(interp, expr, resultObj);
			    }

			    cond = expr.getBooleanValue(interp);
			    if (cond) {


				// Compiled << return {$proc_options($option)} >>

				obj = getVarScalar(interp, "option", compiledLocals, 0);


				// Slot 6 is the proc_options array, filled from the matching pair just above.
				obj = getVarArray(interp, "proc_options", obj.toString(), compiledLocals, 6);
				interp.resetResult();

				interp.setResult(obj);
				return;


			    } else {

				// A matching proc that lacks the option yields an empty result, and unlike the
				// no-proc path, no default is consulted.
				interp.resetResult();
				return;
			    }
			}
		    } catch (TclException e) {
			// As in foreach, a break ends the loop with an empty result and a continue moves to
			// the next pair; any other error is rethrown.
			int code = e.getCompletionCode();
			if (code == TCL.BREAK) {
			    break;
			} else if (code != TCL.CONTINUE) {
			    throw e;
			}
		    }
		}

		// The loop ended with no pair naming proc.
		interp.resetResult();
		return;
	    } finally {
		if (pairs != null) {
		    pairs.release();
		}
	    }

	} catch (TclException eObj) {
	    // Errors from the body are handed to TJC.checkTclException together with the command name.
	    TJC.checkTclException(interp, eObj, "module_option_value");
	    return;
	} finally {
	    TJC.exprReleaseValue(interp, expr2);
	    TJC.exprReleaseValue(interp, expr);
	    TJC.popLocalCallFrame(interp, frame);
	}
    }


    /*
     * Declarations for objects shared at runtime
     */

    TclObject constEmpty;
    TclObject constArray;
    TclObject constSet;
    TclObject constOptions;
    TclObject constModuleQuery;
    TclObject constOPTIONS;
    TclObject constInfo;
    TclObject constExists;
    TclObject constModuleOptionDefault;
    TclObject constPROC_OPTIONS;
    TclObject constProcOptions;
    /**
     * Each constant word is created once and preserved twice before any call uses it.
     */
    @Override
    protected void initConstants(Interp interp)
	throws TclException {

	constEmpty = TclString.newInstance("");
	constEmpty.preserve();
	constEmpty.preserve();
	constArray = TclString.newInstance("array");
	constArray.preserve();
	constArray.preserve();
	constSet = TclString.newInstance("set");
	constSet.preserve();
	constSet.preserve();
	constOptions = TclString.newInstance("options");
	constOptions.preserve();
	constOptions.preserve();
	constModuleQuery = TclString.newInstance("module_query");
	constModuleQuery.preserve();
	constModuleQuery.preserve();
	constOPTIONS = TclString.newInstance("OPTIONS");
	constOPTIONS.preserve();
	constOPTIONS.preserve();
	constInfo = TclString.newInstance("info");
	constInfo.preserve();
	constInfo.preserve();
	constExists = TclString.newInstance("exists");
	constExists.preserve();
	constExists.preserve();
	constModuleOptionDefault = TclString.newInstance("module_option_default");
	constModuleOptionDefault.preserve();
	constModuleOptionDefault.preserve();
	constPROC_OPTIONS = TclString.newInstance("PROC_OPTIONS");
	constPROC_OPTIONS.preserve();
	constPROC_OPTIONS.preserve();
	constProcOptions = TclString.newInstance("proc_options");
	constProcOptions.preserve();
	constProcOptions.preserve();
    }


    /*
     * Declarations for cached commands
     */

    int wcmdEpoch = 0;
    /**
     * Each cached command is paired with the epoch it had when resolved, and a mismatch marks the
     * cache entry as stale.
     */
    WrappedCommand moduleQueryCmd;
    int moduleQueryCmdEpoch;
    WrappedCommand arrayCmd;
    int arrayCmdEpoch;
    WrappedCommand infoCmd;
    int infoCmdEpoch;
    WrappedCommand moduleOptionDefaultCmd;
    int moduleOptionDefaultCmdEpoch;
    /**
     * Index 0 clears all four caches and records the current epoch of this command, while indexes
     * 1 to 4 re-resolve one command by name.
     */
    void updateCmdCache(Interp interp, int index)
	throws TclException {

	String name = null;
	switch (index) {
	case 0:
	{
	    moduleQueryCmd = TJC.INVALID_COMMAND_CACHE;
	    moduleQueryCmdEpoch = 0;
	    arrayCmd = TJC.INVALID_COMMAND_CACHE;
	    arrayCmdEpoch = 0;
	    infoCmd = TJC.INVALID_COMMAND_CACHE;
	    infoCmdEpoch = 0;
	    moduleOptionDefaultCmd = TJC.INVALID_COMMAND_CACHE;
	    moduleOptionDefaultCmdEpoch = 0;
	    wcmdEpoch = wcmd.cmdEpoch;
	    return;
	}
	case 1:
	    name = "module_query";
	    break;
	case 2:
	    name = "array";
	    break;
	case 3:
	    name = "info";
	    break;
	case 4:
	    name = "module_option_default";
	    break;
	default:
	    // Any index outside 0 to 4 is a runtime error.
	    throw new TclRuntimeError("default: cacheId " + index);
	}

	WrappedCommand cmd = TJC.resolveCmd(interp, name);
	int epoch;
	// A name that does not resolve is cached as TJC.INVALID_COMMAND_CACHE with epoch 0.
	if (cmd == null) {
	    cmd = TJC.INVALID_COMMAND_CACHE;
	    epoch = 0;
	} else {
	    epoch = cmd.cmdEpoch;
	}
	switch (index) {
	case 1:
	    moduleQueryCmd = cmd;
	    moduleQueryCmdEpoch = epoch;
	    return;
	case 2:
	    arrayCmd = cmd;
	    arrayCmdEpoch = epoch;
	    return;
	case 3:
	    infoCmd = cmd;
	    infoCmdEpoch = epoch;
	    return;
	case 4:
	    moduleOptionDefaultCmd = cmd;
	    moduleOptionDefaultCmdEpoch = epoch;
	    return;
	default: return;
	}
    }


    /**
     * The order of these names fixes the slot numbers used throughout cmdProc, so reordering them
     * would break every compiled variable access.
     */
    String compiledLocalsNames[] = new String[] {
"option",  "proc",  "options",  "pair",  "p_name",  "p_options",  "proc_options"
    };
}
