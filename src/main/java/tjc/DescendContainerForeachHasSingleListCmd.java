/*
 * Implements a compiled Tcl command that takes one key and calls descend_get_data with the key and
 * the word validated. It raises the error "not validated" when the returned data is empty, and
 * otherwise returns 1 when the data's first list element is single or list, else 0. cmdProc runs
 * in a fresh local call frame whose compiled locals key, validated and type carry values between
 * steps. Calls to descend_get_data and error go through per-command caches that updateCmdCache
 * refreshes when a command epoch changes.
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

public class DescendContainerForeachHasSingleListCmd extends TJC.CompiledCommand {
    /**
     * Constant Tcl objects built once in initConstants and reused by every call as command words,
     * arguments and results.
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

        // On the first call only, inlined commands are enabled and initCmd runs before anything
        // below reads the constant fields.
        if (!initCmd) {
            inlineCmds = true;
            initCmd(interp);
        }

        CallFrame callFrame = TJC.pushLocalCallFrame(interp,
                wcmd.ns);
        Var [] compiledLocals = TJC.initCompiledLocals(callFrame,
                3, compiledLocalsNames);
        // Two pooled expression values: exprA serves the empty test and the single check, exprB
        // the list check; both are given back in the outer finally.
        ExprValue exprA = TJC.exprGetValue(interp);
        ExprValue exprB = TJC.exprGetValue(interp);
        try {
            // Exactly one argument is accepted; any other count produces the standard wrong-args
            // error naming key.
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
                // The preserve is matched by the release in the finally block below.
                keyArg.preserve();getDataObjv[1] = keyArg;
                getDataObjv[2] = validatedName;
                // If this command's own epoch has moved since it was last recorded, both caches
                // are cleared before use.
                if (wcmdCmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                // The cached command is passed only while its recorded epoch still matches;
                // otherwise null is passed.
                TJC.invoke(interp, 
                             (descendGetDataCache_cmdEpoch==descendGetDataCache.cmdEpoch) 
                           ? descendGetDataCache.cmd : null, 
                        getDataObjv, 0);
                // A mismatch after the call marks the cached entry as stale, so descend_get_data
                // is resolved again for later calls.
                if ((descendGetDataCache_cmdEpoch 
                        != descendGetDataCache.cmdEpoch)) { 
                    updateCmdCache(interp, 1);
                }
            } finally {
                // keyArg is read back from the slot because Java does not count it as definitely
                // assigned if getVarScalar threw; a null slot means nothing was preserved.
                keyArg = getDataObjv[1];
                if (keyArg!=null) {keyArg.release();}TJC.releaseObjv(interp, getDataObjv,3);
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
            // With empty data, error is invoked with the message not validated, which raises a
            // TclException that jumps to the catch below.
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
            // Takes element 0 of validated as a list; for validated "list a b" this is list. A
            // null result leaves an empty interpreter result, so type becomes empty and the answer
            // is 0.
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
            // Short-circuit or: the list comparison runs only when type is not single; otherwise
            // the combined value is forced to 1.
            if (!(((( exprSingle.getBooleanValue(interp)) ? 1 : 0) != 0L)))
            {
                typeVar = getVarScalar(interp, "type",
                           compiledLocals, 2);
                boolean isList = typeVar.toString().equals("list");
                ExprValue exprList = exprB;
                exprList.setIntValue((isList?1:0));
                exprSingle.setIntValue(( exprList.getBooleanValue(interp)) ? 1 : 0);
            } else { 
                exprSingle.setIntValue(1);
            }
            // Example: type single or list yields 1; type foo or an empty type yields 0.
            boolean isSingleOrList = ((((exprSingle.getIntValue() != 0L)))) ? true : false;
            if (isSingleOrList) {
                interp.resetResult();
                interp.setResult(oneValue);
                return;
            } else {
                interp.resetResult();
                interp.setResult(zeroValue);
                return;
            }
        } catch (TclException te) {
            // Any Tcl error, including not validated, is passed to TJC.checkTclException with the
            // procedure's Tcl name.
            TJC.checkTclException(interp, te, 
                    "descend_container_foreach_has_single_list");
            return;
        } finally {
            // Runs on every exit, normal or error: pooled values go back in reverse order of
            // acquisition, then the call frame is popped.
            TJC.exprReleaseValue(interp, exprB);
            TJC.exprReleaseValue(interp, exprA);
            TJC.popLocalCallFrame(interp, callFrame);
        }
    }

    /**
     * Each constant is preserved so its reference count keeps it alive across invocations.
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
     * Epoch of this command's wrapper when the caches were last cleared; a difference from
     * wcmd.cmdEpoch triggers cache id 0.
     */
    int wcmdCmdEpoch = 0;
    WrappedCommand descendGetDataCache;
    int descendGetDataCache_cmdEpoch;
    WrappedCommand errorCache;
    int errorCache_cmdEpoch;

    /**
     * Cache id 0 clears both caches and records the current wrapper epoch; ids 1 and 2 re-resolve
     * descend_get_data and error by name; any other id throws TclRuntimeError.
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
        // An unresolvable name stores INVALID_COMMAND_CACHE with epoch 0.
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
     * Slot order matches the indexes used in cmdProc: key 0, validated 1, type 2.
     */
    String [] compiledLocalsNames = {
        "key", "validated", "type"};
}
