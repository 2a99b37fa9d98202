/*
 * Implements a Tcl command that takes one key and returns the last element of that key's validated
 * data list. The key goes into a local variable of a fresh call frame. The command then calls
 * descend_get_data with the key and the word validated, and stores the result in the local
 * validated. An empty result raises the Tcl error command. Otherwise the interpreter result
 * becomes element 2 of that list. Lookups of descend_get_data and error are cached in fields that
 * updateCmdCache keeps in step with command epochs.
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

/**
 * TJC Compiled command "descend_container_for_next"
 */
public class DescendContainerForNextCmd extends TJC.CompiledCommand {
    public void cmdProc(Interp interp, TclObject[] objv)
            throws TclException {
        CallFrame callFrame;
        Var[] compiledLocals;
        ExprValue exprValue;

        // The setup runs only while initCmd is false; inlineCmds is set first, before initCmd
        // runs.
        if (!initCmd) {
            inlineCmds = true;
            initCmd(interp);
        }
        // The frame uses the command's own namespace and has two compiled local slots in
        // compiledLocalsNames order: 0 for key, 1 for validated. It and exprValue are released in
        // the outer finally on every exit path.
        callFrame = TJC.pushLocalCallFrame(interp, wcmd.ns);
        compiledLocals = TJC.initCompiledLocals(callFrame, 2, compiledLocalsNames);
        exprValue = TJC.exprGetValue(interp);

        try {
            // two arg: key
            if (objv.length != 2) {
                throw new TclNumArgsException(interp, 1, objv, "key");
            }
            setVarScalar(interp, "key", objv[1], compiledLocals, 0);
            // TclList: list("descend_get_data", [:getVarScalar(interp, "key", compiledLocals, 0):], validated)
            TclObject[] cmdTclListObjv = TJC.grabObjv(interp, 3);
            // The key value is preserved while it sits in the borrowed array; the finally block
            // reads slot 1 back and releases it only when that slot is not null.
            TclObject cmdTclListObjvTmp0;
            try {
                cmdTclListObjv[0] = getDataCmd;
                cmdTclListObjvTmp0 = getVarScalar(interp, "key", compiledLocals, 0);
                cmdTclListObjvTmp0.preserve();
                cmdTclListObjv[1] = cmdTclListObjvTmp0;
                cmdTclListObjv[2] = validatedKey;
                // A change in this command's own cmdEpoch resets both caches to the invalid marker
                // with epoch 0 before they are used.
                if (wcmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                // The cached descend_get_data command is passed only while its saved epoch equals
                // its current cmdEpoch; otherwise null is passed to TJC.invoke.
                TJC.invoke(interp, getDataCacheEpoch == getDataCache.cmdEpoch ?
                                getDataCache.cmd : null, cmdTclListObjv, 0);
                // A stale epoch after the call makes this cache be resolved again by name, ready
                // for the next call.
                if (getDataCacheEpoch != getDataCache.cmdEpoch) {
                    updateCmdCache(interp, 1);
                }
            } finally {
                cmdTclListObjvTmp0 = cmdTclListObjv[1];
                if (cmdTclListObjvTmp0 != null) {
                    cmdTclListObjvTmp0.release();
                }
                TJC.releaseObjv(interp, cmdTclListObjv, 3);
            }

            // TJRawCmd: set validated [descend_get_data $key validated]
            TclObject cmdTclRawCmdTmp0 = interp.getResult();
            // TclVar: setVarScalar(interp, "validated", [:interp.getResult():], compiledLocals, 1)
            setVarScalar(interp, "validated", cmdTclRawCmdTmp0, compiledLocals, 1);

            // TclExpr: [string eq [get validated] {}]
            TclObject tclExprTmp0 =
                    getVarScalar(interp, "validated", compiledLocals, 1);
            // The stored result is compared with the empty string; a nonzero int value in
            // exprValue means it was empty.
            TJC.exprEqualsEmptyString(exprValue, tclExprTmp0, false);
            boolean tclExprTmp0B = exprValue.getIntValue() != 0L;
            // An empty result raises error with the message not validated; the TclException thrown
            // goes to the outer catch, so the indexing below is skipped.
            if (tclExprTmp0B) {
                // TclList: list("error", "not validated")
                TclObject[] cmdTclListObjv2 = TJC.grabObjv(interp, 2);
                try {
                    cmdTclListObjv2[0] = errorCmd;
                    cmdTclListObjv2[1] = notValidatedMsg;
                    if (wcmdEpoch != wcmd.cmdEpoch) {
                        updateCmdCache(interp, 0);
                    }
                    TJC.invoke(interp, errorCacheEpoch == errorCache.cmdEpoch ?
                                    errorCache.cmd : null, cmdTclListObjv2, 0);
                    if (errorCacheEpoch != errorCache.cmdEpoch) {
                        updateCmdCache(interp, 2);
                    }
                } finally {
                    TJC.releaseObjv(interp, cmdTclListObjv2, 2);
                }
            }

            tclExprTmp0 =
                    getVarScalar(interp, "validated", compiledLocals, 1);
            // Index 2 is the third element: for validated {a b c} the result is c; when
            // TclList.index returns null, as for {a b}, the result is reset to empty.
            tclExprTmp0 = TclList.index(interp, tclExprTmp0, 2);
            if (tclExprTmp0 == null) {
                interp.resetResult();
            } else {
                interp.setResult(tclExprTmp0);
            }
            return;
        } catch (TclException e) {
            // Errors from the argument check, descend_get_data or error are passed to
            // TJC.checkTclException with this command's name.
            TJC.checkTclException(interp, e, "descend_container_for_next");
            return;
        } finally {
            TJC.exprReleaseValue(interp, exprValue);
            TJC.popLocalCallFrame(interp, callFrame);
        }
    }

    /**
     * Builds the four constant words used as command names and arguments, preserving each one
     * twice.
     */
    @Override
    protected void initConstants(Interp interp)
            throws TclException {
        getDataCmd = TclString.newInstance("descend_get_data");
        getDataCmd.preserve();
        getDataCmd.preserve();
        validatedKey = TclString.newInstance("validated");
        validatedKey.preserve();
        validatedKey.preserve();
        errorCmd = TclString.newInstance("error");
        errorCmd.preserve();
        errorCmd.preserve();
        notValidatedMsg = TclString.newInstance("not validated");
        notValidatedMsg.preserve();
        notValidatedMsg.preserve();
    }

    TclObject getDataCmd;
    TclObject validatedKey;
    TclObject errorCmd;
    TclObject notValidatedMsg;
    /**
     * wcmdEpoch holds the command's cmdEpoch from the last cache reset. Each cache pairs a
     * WrappedCommand with the epoch it had when resolved.
     */
    int wcmdEpoch = 0;
    WrappedCommand getDataCache;
    int getDataCacheEpoch;
    WrappedCommand errorCache;
    int errorCacheEpoch;

    /**
     * cacheId 0 resets both caches and records the current own epoch. 1 resolves descend_get_data,
     * 2 resolves error, and any other id throws TclRuntimeError.
     */
    void updateCmdCache(Interp interp, int cacheId)
            throws TclException {
        WrappedCommand wrappedCmd;
        int cmdEpoch;
        String cmdName;
        switch (cacheId) {
            case 0:  // Inline Command Cache initialization
                getDataCache = TJC.INVALID_COMMAND_CACHE;
                getDataCacheEpoch = 0;
                errorCache = TJC.INVALID_COMMAND_CACHE;
                errorCacheEpoch = 0;
                wcmdEpoch = wcmd.cmdEpoch;
                return;
            case 1:
                cmdName = "descend_get_data";
                break;
            case 2:
                cmdName = "error";
                break;
            default:
                throw new TclRuntimeError("default: cacheId "
                        + cacheId);
        }

        wrappedCmd = TJC.resolveCmd(interp, cmdName);
        // An unresolved name stores the invalid marker with epoch 0 in place of null.
        if (wrappedCmd == null) {
            wrappedCmd = TJC.INVALID_COMMAND_CACHE;
            cmdEpoch = 0;
        } else {
            cmdEpoch = wrappedCmd.cmdEpoch;
        }
        switch (cacheId) {
            case 1:
                getDataCache = wrappedCmd;
                getDataCacheEpoch = cmdEpoch;
                break;
            case 2:
                errorCache = wrappedCmd;
                errorCacheEpoch = cmdEpoch;
                break;
        }
    }

    /**
     * The order must match slot indexes 0 and 1 used with setVarScalar and getVarScalar.
     */
    String[] compiledLocalsNames = new String[]{
            "key", "validated"
    };
}
