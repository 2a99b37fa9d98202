/*
 * Runs the finish callback for one key, whose command prefix is stored in the global array
 * _descend_callbacks under report_command_finish. It tests the element with info exists. If the
 * element is set, it evaluates the list {prefix key} through namespace eval ::, so the callback
 * runs in the global namespace and its result becomes the result here. Otherwise it returns an
 * empty result. The info and namespace lookups are cached per instance and are dropped or
 * refreshed when command epochs change.
 */
package tjc;

import tcl.lang.CallFrame;
import tcl.lang.ExprValue;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclList;
import tcl.lang.TclNumArgsException;
import tcl.lang.TclObject;
import tcl.lang.TclRuntimeError;
import tcl.lang.TclString;
import tcl.lang.Var;
import tcl.lang.WrappedCommand;
import tcl.pkg.tjc.TJC;

public class DescendReportCommandFinishCmd extends TJC.CompiledCommand
{
    /**
     * Reused constant words for info exists _descend_callbacks(report_command_finish) and
     * namespace eval ::, set up in initConstants.
     */
    TclObject infoStr;
    TclObject existsStr;
    TclObject varRefStr;
    TclObject namespaceStr;
    TclObject evalStr;
    TclObject globalNsStr;

    public void cmdProc(Interp interp, TclObject[] objv)
	throws TclException
    {
	// The first invocation builds the constants through initCmd before any of them is read.
	if (!initCmd) { inlineCmds = true; initCmd(interp); }
	CallFrame cf = TJC.pushLocalCallFrame(interp, wcmd.ns);
	// There are three local slots, indexed as in compiledLocalsNames: 0 key, 1 _descend_callbacks,
	// 2 cmd.
	Var[] compiledLocals = TJC.initCompiledLocals(cf, 3,
	    compiledLocalsNames);
	ExprValue exprValue = TJC.exprGetValue(interp);
	try {
	    // Exactly one argument is required after the command name; any other count raises a
	    // wrong-args error that shows "key".
	    if (objv.length != 2) {
		throw new TclNumArgsException(interp, 1, objv, "key");
	    }
	    setVarScalar(interp, "key", objv[1], compiledLocals, 0);

	    // Linking slot 1 to the global array lets the local reads below reach the registered
	    // callbacks.
	    TJC.makeGlobalLinkVar(interp, "_descend_callbacks", "_descend_callbacks", 1);

	    TclObject[] infoArgs = TJC.grabObjv(interp, 3);
	    try {
		infoArgs[0] = infoStr;
		infoArgs[1] = existsStr;
		infoArgs[2] = varRefStr;
		if (wcmdCmdEpoch != wcmd.cmdEpoch) {
		    updateCmdCache(interp, 0);
		}
		// The cached info command is used only while its stored epoch matches its live epoch;
		// otherwise null is passed to TJC.invoke.
		TJC.invoke(interp,
		    ((infoCmdCacheEpoch == infoCmdCache.cmdEpoch)
			? infoCmdCache.cmd
			: null), infoArgs, 0);

		// After a stale call the info entry is re-resolved, so the next invocation can use the
		// cache again.
		if (infoCmdCacheEpoch != infoCmdCache.cmdEpoch) {
		    updateCmdCache(interp, 1);
		}
	    } finally {
		TJC.releaseObjv(interp, infoArgs, 3);
	    }
	    TclObject infoResult = interp.getResult();


	    // The boolean taken from info exists decides the path: 1 evaluates the callback and 0
	    // clears the result.
	    TJC.exprInitValue(interp, exprValue, infoResult);
	    boolean exists = exprValue.getBooleanValue(interp);
	    if (exists) {

		TclObject cmd = getVarArray(interp, "_descend_callbacks", "report_command_finish", compiledLocals, 1);
		setVarScalar(interp, "cmd", cmd, compiledLocals, 2);
		TclObject[] evalArgs = TJC.grabObjv(interp, 4);
		try {
		    evalArgs[0] = namespaceStr;
		    evalArgs[1] = evalStr;
		    evalArgs[2] = globalNsStr;


		    // A list keeps the key intact as a single word, so prefix done with key "x y"
		    // evaluates done {x y}.
		    TclObject scriptList = TclList.newInstance();
		    try {
			TclObject element = getVarScalar(interp, "cmd", compiledLocals, 2);
			TclList.append(interp, scriptList, element);

			element = getVarScalar(interp, "key", compiledLocals, 0);
			TclList.append(interp, scriptList, element);

		    } catch (TclException ex) {
			// The new list is released on an append failure because no owner holds it yet.
			scriptList.release();
			throw ex;
		    }
		    interp.setResult(scriptList);
		    TclObject script = interp.getResult();
		    // This hold is paired with the release at the finally block, which runs whether invoke
		    // succeeds or throws.
		    script.preserve();

		    evalArgs[3] = script;

		    if (wcmdCmdEpoch != wcmd.cmdEpoch) {
			updateCmdCache(interp, 0);
		    }
		    // The callback runs in the global namespace, and its result is left as this command's
		    // result.
		    TJC.invoke(interp,
			((namespaceCmdCacheEpoch == namespaceCmdCache.cmdEpoch)
			    ? namespaceCmdCache.cmd
			    : null), evalArgs, 0);

		    if (namespaceCmdCacheEpoch != namespaceCmdCache.cmdEpoch) {
			updateCmdCache(interp, 2);
		    }
		} finally {
		    TclObject script = evalArgs[3];
		    if (script != null) {
			script.release();

		    }
		    TJC.releaseObjv(interp, evalArgs, 4);
		}

	    } else {

		// With no finish callback registered, the result is empty.
		interp.resetResult();
	    }

	} catch (TclException te) {
	    // Errors from any step are passed to TJC.checkTclException along with this command's name.
	    TJC.checkTclException(interp, te,
		"descend_report_command_finish");
	} finally {
	    TJC.exprReleaseValue(interp, exprValue);

	    TJC.popLocalCallFrame(interp, cf);
	}
    }

    /**
     * The six strings are created and preserved once, so every call can share them.
     */
    protected void initConstants(Interp interp)
	throws TclException
    {
	infoStr = TclString.newInstance("info");
	infoStr.preserve();
	infoStr.preserve();

	existsStr = TclString.newInstance("exists");
	existsStr.preserve();
	existsStr.preserve();

	varRefStr = TclString.newInstance("_descend_callbacks(report_command_finish)");
	varRefStr.preserve();
	varRefStr.preserve();

	namespaceStr = TclString.newInstance("namespace");
	namespaceStr.preserve();
	namespaceStr.preserve();

	evalStr = TclString.newInstance("eval");
	evalStr.preserve();
	evalStr.preserve();

	globalNsStr = TclString.newInstance("::");
	globalNsStr.preserve();
	globalNsStr.preserve();
    }


    int wcmdCmdEpoch = 0;

    WrappedCommand infoCmdCache;
    int infoCmdCacheEpoch;
    WrappedCommand namespaceCmdCache;
    int namespaceCmdCacheEpoch;

    /**
     * Id 0 resets both caches and records the current epoch of this command; ids 1 and 2 look up
     * info and namespace; other ids throw.
     */
    void updateCmdCache(Interp interp, int cacheId)
	throws TclException
    {
	String cmdName;
	switch (cacheId) {
	case 0:
	    infoCmdCache = TJC.INVALID_COMMAND_CACHE;
	    infoCmdCacheEpoch = 0;
	    namespaceCmdCache = TJC.INVALID_COMMAND_CACHE;
	    namespaceCmdCacheEpoch = 0;
	    wcmdCmdEpoch = wcmd.cmdEpoch;
	    return;
	case 1:
	    cmdName = "info";
	    break;
	case 2:
	    cmdName = "namespace";
	    break;
	default:
	    throw new TclRuntimeError("default: cacheId " + cacheId);
	}
	WrappedCommand lwcmd = TJC.resolveCmd(interp, cmdName);
	int cmdEpoch;
	// A missing command stores the invalid sentinel with epoch 0, which makes the next call fall
	// back to passing null.
	if (lwcmd == null) {
	    lwcmd = TJC.INVALID_COMMAND_CACHE;
	    cmdEpoch = 0;
	} else {
	    cmdEpoch = lwcmd.cmdEpoch;
	}
	switch (cacheId) {
	case 1:
	    infoCmdCache = lwcmd;
	    infoCmdCacheEpoch = cmdEpoch;
	    break;
	case 2:
	    namespaceCmdCache = lwcmd;
	    namespaceCmdCacheEpoch = cmdEpoch;
	    break;
	}
    }

    /**
     * Array order matches the slot numbers passed to the get and set calls in cmdProc.
     */
    String[] compiledLocalsNames = {"key", "_descend_callbacks", "cmd"};

}
