/*
 * Runs the usage callback for a key together with an info value; the command prefix is stored in
 * the global _descend_callbacks(report_usage). It tests the element with info exists. If the
 * element is set, it builds the list {prefix key info} and evaluates it with namespace eval ::,
 * leaving the callback's result as the result. If the element is unset, the result is empty.
 * Cached lookups of the info and namespace commands are checked against epochs, which are reset
 * when this command's own epoch changes.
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

public class DescendReportUsageCmd extends TJC.CompiledCommand
{
    /**
     * Constant words shared by every call, for info exists _descend_callbacks(report_usage) and
     * namespace eval ::.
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
	if (!initCmd) { inlineCmds = true; initCmd(interp); }
	CallFrame cf = TJC.pushLocalCallFrame(interp, wcmd.ns);
	// There are four slots, indexed as in compiledLocalsNames: 0 key, 1 info, 2
	// _descend_callbacks, 3 cmd.
	Var[] compiledLocals = TJC.initCompiledLocals(cf, 4,
	    compiledLocalsNames);
	ExprValue exprValue = TJC.exprGetValue(interp);
	try {
	    // Exactly two arguments are required; any other count raises a wrong-args error that shows
	    // "key info".
	    if (objv.length != 3) {
		throw new TclNumArgsException(interp, 1, objv, "key info");
	    }
	    setVarScalar(interp, "key", objv[1], compiledLocals, 0);
	    setVarScalar(interp, "info", objv[2], compiledLocals, 1);

	    // Slot 2, not slot 1, is linked to the global array here, because slot 1 holds info.
	    TJC.makeGlobalLinkVar(interp, "_descend_callbacks", "_descend_callbacks", 2);

	    TclObject[] infoArgs = TJC.grabObjv(interp, 3);
	    try {
		infoArgs[0] = infoStr;
		infoArgs[1] = existsStr;
		infoArgs[2] = varRefStr;
		// A change in this command's epoch clears both cached lookups before the info call.
		if (wcmdCmdEpoch != wcmd.cmdEpoch) {
		    updateCmdCache(interp, 0);
		}
		// The cached info command is passed only while its epoch still matches; otherwise null
		// lets TJC.invoke do the lookup.
		TJC.invoke(interp,
		    ((infoCmdCacheEpoch == infoCmdCache.cmdEpoch)
			? infoCmdCache.cmd
			: null), infoArgs, 0);

		if (infoCmdCacheEpoch != infoCmdCache.cmdEpoch) {
		    updateCmdCache(interp, 1);
		}
	    } finally {
		TJC.releaseObjv(interp, infoArgs, 3);
	    }
	    TclObject infoResult = interp.getResult();


	    // The boolean read from info exists picks the path: 1 runs the callback and 0 returns
	    // empty.
	    TJC.exprInitValue(interp, exprValue, infoResult);
	    boolean exists = exprValue.getBooleanValue(interp);
	    if (exists) {

		// The element is known to exist at this point; its value is copied into local cmd in slot
		// 3.
		TclObject cmd = getVarArray(interp, "_descend_callbacks", "report_usage", compiledLocals, 2);
		setVarScalar(interp, "cmd", cmd, compiledLocals, 3);
		TclObject[] evalArgs = TJC.grabObjv(interp, 4);
		try {
		    evalArgs[0] = namespaceStr;
		    evalArgs[1] = evalStr;
		    evalArgs[2] = globalNsStr;


		    // Each part stays one list word, so prefix rep, key k and info "a b" evaluate rep k {a
		    // b}.
		    TclObject scriptList = TclList.newInstance();
		    try {
			TclObject element = getVarScalar(interp, "cmd", compiledLocals, 3);
			TclList.append(interp, scriptList, element);

			element = getVarScalar(interp, "key", compiledLocals, 0);
			TclList.append(interp, scriptList, element);

			element = getVarScalar(interp, "info", compiledLocals, 1);
			TclList.append(interp, scriptList, element);

		    } catch (TclException ex) {
			// On an append error the list is freed before the error is rethrown, because nothing
			// else owns it.
			scriptList.release();
			throw ex;
		    }
		    interp.setResult(scriptList);
		    TclObject script = interp.getResult();
		    // This preserve is matched by the release in the finally block, which covers a failing
		    // invoke too.
		    script.preserve();

		    evalArgs[3] = script;

		    if (wcmdCmdEpoch != wcmd.cmdEpoch) {
			updateCmdCache(interp, 0);
		    }
		    // The script runs in the global namespace, and its result stays as this command's
		    // result.
		    TJC.invoke(interp,
			((namespaceCmdCacheEpoch == namespaceCmdCache.cmdEpoch)
			    ? namespaceCmdCache.cmd
			    : null), evalArgs, 0);

		    // A stale namespace entry is re-resolved after the call, ready for the next
		    // invocation.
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

		// Without a registered usage callback, the command returns an empty result.
		interp.resetResult();
	    }

	} catch (TclException te) {
	    // Every TclException from the body passes through TJC.checkTclException with this
	    // command's name.
	    TJC.checkTclException(interp, te, "descend_report_usage");
	} finally {
	    TJC.exprReleaseValue(interp, exprValue);

	    TJC.popLocalCallFrame(interp, cf);
	}
    }

    /**
     * The constants are built and preserved once, so the shared objects survive across calls.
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

	varRefStr = TclString.newInstance("_descend_callbacks(report_usage)");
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
     * Id 0 invalidates both caches and records this command's epoch; ids 1 and 2 resolve info and
     * namespace; other ids throw TclRuntimeError.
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
	// An unresolved command stores the invalid sentinel with epoch 0, so the next call passes
	// null.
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
     * The position in this array is the slot index used by every variable access in cmdProc.
     */
    String[] compiledLocalsNames = {"key", "info", "_descend_callbacks", "cmd"};

}
