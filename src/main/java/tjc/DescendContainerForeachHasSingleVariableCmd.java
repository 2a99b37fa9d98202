/*
 * Implements a compiled Tcl command that looks up data for one key through descend_get_data, fails
 * with "not validated" when that data is empty, and returns 1 only when the data's first list
 * element is exactly single, else 0. A local call frame holds the compiled locals key, validated
 * and type. Invocations of descend_get_data and error use epoch-checked command caches kept
 * current by updateCmdCache.
 */
package tjc;

import tcl.lang.CallFrame;
import tcl.lang.ExprValue;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclList;
import tcl.lang.TclNumArgsException;
import tcl.lang.TclObject;
import tcl.lang.TclRuntimeError;
import tcl.lang.TclString;
import tcl.lang.Var;
import tcl.lang.WrappedCommand;
import tcl.pkg.tjc.TJC;

public class DescendContainerForeachHasSingleVariableCmd extends TJC.CompiledCommand {
    /**
     * Shared constant objects created by initConstants and reused on every invocation.
     */
    TclObject descendGetDataName;
    TclObject validatedName;
    TclObject errorName;
    TclObject notValidatedMessage;
    TclObject oneValue;
    TclObject zeroValue;
    
    public void cmdProc(Interp interp,
                        TclObject objv[])
            throws TclException {
       
        // One-time setup on the first call: inlined commands are switched on and initCmd runs
        // before the constants are read.
        if (!initCmd) {
            inlineCmds = true;
            initCmd(interp);
        }

        CallFrame callFrame = TJC.pushLocalCallFrame(interp,
                                                     wcmd.ns);
        Var [] compiledLocals = TJC.initCompiledLocals(callFrame,
                                                       3, compiledLocalsNames);
        // A single pooled expression value is enough here, since only the empty test and the
        // single comparison need one, one after the other.
        ExprValue exprA = TJC.exprGetValue(interp);
        try {
            // Any argument count other than one raises the usual wrong-args error mentioning key.
            if (objv.length != 2) {
                throw  new TclNumArgsException(interp, 1, objv, "key");}
            
            setVarScalar(interp, "key",
                         objv[1], compiledLocals,
                         0);
            TclObject [] getDataObjv = TJC.grabObjv(interp,3);
            TclObject keyArg;
            try {
                getDataObjv[0] = descendGetDataName;
                keyArg = getVarScalar(interp, "key",
                                      compiledLocals, 0);
                // The key is preserved while it sits in the argument array; the finally block
                // releases it.
                keyArg.preserve();
                getDataObjv[1] = keyArg;
                getDataObjv[2] = validatedName;
                // A changed wrapper epoch clears both cached commands before this call picks one.
                if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                // Uses the cached command only while its epoch is unchanged; otherwise null is
                // passed.
                TJC.invoke(interp,
                           (descendGetDataCache_cmdEpoch==descendGetDataCache.cmdEpoch)
                           ? descendGetDataCache.cmd : null,
                           getDataObjv, 0);
                // Re-resolves descend_get_data after the call if the cached entry turned out
                // stale.
                if ((descendGetDataCache_cmdEpoch
                     != descendGetDataCache.cmdEpoch)) {
                    updateCmdCache(interp, 1);
                }
            } finally {
                // Reads the key back from the array slot because keyArg may be unassigned if the
                // variable read threw; release only runs on a filled slot.
                keyArg = getDataObjv[1];
                if (keyArg!=null) {keyArg.release();}
                TJC.releaseObjv(interp, getDataObjv,3);
            }
            TclObject resultObj = interp.getResult();
            setVarScalar(interp, "validated",
                         resultObj, compiledLocals,
                         1);
            TclObject validatedValue = getVarScalar(interp, "validated",
                         compiledLocals, 1);
            ExprValue exprIsEmpty = exprA;
            TJC.exprEqualsEmptyString(exprIsEmpty,
                                      validatedValue
                                      , false);
            // Empty data triggers the error command with "not validated", whose TclException goes
            // to the catch below.
            if ((exprIsEmpty.getIntValue() != 0)) {
                TclObject [] errorObjv = TJC.grabObjv(interp,2);
                try {
                    errorObjv[0] = errorName;
                    errorObjv[1] = notValidatedMessage;
                    if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                        updateCmdCache(interp, 0);
                    }
                    TJC.invoke(interp,
                               (errorCache_cmdEpoch==errorCache.cmdEpoch)
                               ? errorCache.cmd : null,
                               errorObjv, 0);
                    if ((errorCache_cmdEpoch
                         != errorCache.cmdEpoch)) {
                        updateCmdCache(interp, 2);
                    }
                } finally {
                    TJC.releaseObjv(interp, errorObjv,2);
                }
            }
            TclObject firstElem = getVarScalar(interp, "validated",
                                               compiledLocals, 1);
            // Element 0 of validated as a list, for example single from "single x"; a null result
            // empties the interpreter result, so type becomes empty.
            firstElem = TclList.index(interp,firstElem,0);
            if (firstElem == null) {
                interp.resetResult();
            } else {
                interp.setResult(firstElem);
            }
            TclObject typeValue = interp.getResult();
            setVarScalar(interp, "type",
                         typeValue, compiledLocals,
                         2);
            TclObject typeVar = getVarScalar(interp, "type",
                         compiledLocals, 2);
            boolean isSingle = typeVar.toString().equals("single");
            ExprValue exprSingle = exprA;
            exprSingle.setIntValue((isSingle?1:0));
            // Only an exact string match with single gives 1; list, an empty type or any other
            // word gives 0.
            if (((exprSingle.getIntValue() != 0L))) {
                interp.resetResult();
                interp.setResult(oneValue);
                return;
            } else {
                interp.resetResult();
                interp.setResult(zeroValue);
                return;
            }
        } catch (TclException te) {
            // Every Tcl error from the body is handed to TJC.checkTclException along with the
            // procedure's Tcl name.
            TJC.checkTclException(interp, te,
                                  "descend_container_foreach_has_single_variable");
            return;
        } finally {
            // On every exit path the pooled value is released and the local call frame popped.
            TJC.exprReleaseValue(interp, exprA);
            TJC.popLocalCallFrame(interp, callFrame);
        }
    }
    
    /**
     * Constants are preserved so they stay alive between invocations.
     */
    @Override protected void initConstants(Interp interp)
            throws TclException {
        descendGetDataName = TclString.newInstance("descend_get_data");
        descendGetDataName.preserve(); descendGetDataName.preserve();
        validatedName = TclString.newInstance("validated");
        validatedName.preserve(); validatedName.preserve();
        errorName = TclString.newInstance("error");
        errorName.preserve(); errorName.preserve();
        notValidatedMessage = TclString.newInstance("not validated");
        notValidatedMessage.preserve(); notValidatedMessage.preserve();
        oneValue = TclInteger.newInstance(1L);
        oneValue.preserve(); oneValue.preserve();
        zeroValue = TclInteger.newInstance(0L);
        zeroValue.preserve(); zeroValue.preserve();
    }

    /**
     * Wrapper epoch recorded at the last cache clear; when it differs from wcmd.cmdEpoch, cache id
     * 0 runs.
     */
    int wcmdCmdEpoch = 0;
    WrappedCommand descendGetDataCache;
    int descendGetDataCache_cmdEpoch;
    WrappedCommand errorCache;
    int errorCache_cmdEpoch;

    /**
     * Id 0 invalidates both caches and stores the wrapper epoch; id 1 resolves descend_get_data
     * and id 2 resolves error; an unknown id raises TclRuntimeError.
     */
    void updateCmdCache(Interp interp, int cacheId) throws TclException {
        String cmdName;
        switch(cacheId) {
        case 0:
            descendGetDataCache = TJC.INVALID_COMMAND_CACHE;
            descendGetDataCache_cmdEpoch = 0;
            errorCache = TJC.INVALID_COMMAND_CACHE;
            errorCache_cmdEpoch = 0;
            wcmdCmdEpoch = wcmd.cmdEpoch;
            return;
        case 1:
            cmdName = "descend_get_data";
            break;
        case 2:
            cmdName = "error";
            break;
        default:
            throw new TclRuntimeError("default: cacheId " + cacheId);
        }
        WrappedCommand newCmd = TJC.resolveCmd(interp, cmdName);
        int cmdEpoch;
        // A name that cannot be resolved is cached as INVALID_COMMAND_CACHE with epoch 0.
        if (newCmd == null) {
            newCmd = TJC.INVALID_COMMAND_CACHE;
            cmdEpoch = 0;
        } else {
            cmdEpoch = newCmd.cmdEpoch;
        }
        switch (cacheId) {
            case 1:
                descendGetDataCache = newCmd;
                descendGetDataCache_cmdEpoch = cmdEpoch;
                break;
            case 2:
                errorCache = newCmd;
                errorCache_cmdEpoch = cmdEpoch;
                break;
        }
    }

    /**
     * The index of each name is the slot number used in cmdProc: key 0, validated 1, type 2.
     */
    String [] compiledLocalsNames = {
            "key", "validated", "type"};
}
