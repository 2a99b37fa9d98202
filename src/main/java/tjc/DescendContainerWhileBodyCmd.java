/*
 * Implements a compiled Tcl procedure with one argument, key. It calls descend_get_data with key
 * and the word "validated", and stores the result in the local "validated". If that value is the
 * empty string, it raises error "not validated"; otherwise the procedure result is element 1 of
 * that value as a list, or an empty result when the index yields null. Every call pushes a local
 * frame with two compiled locals and pops it in finally. Command lookups go through two caches,
 * each checked against a stored epoch, while initConstants builds the shared name and message
 * objects.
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

public class DescendContainerWhileBodyCmd extends TJC.CompiledCommand {
TclObject descendGetDataName;
TclObject validatedName;
TclObject errorName;
TclObject notValidatedValue;

public void cmdProc(final Interp interp, final TclObject[] objv)
    throws TclException {
    // Setup, including constants and caches, runs only while initCmd is still false.
    if (!initCmd) {
        inlineCmds = true;
        initCmd(interp);
    }
    final CallFrame callFrame =
        TJC.pushLocalCallFrame(interp, wcmd.ns);
    final Var[] compiledLocals =
        TJC.initCompiledLocals(callFrame, 2,
            compiledLocalsNames);
    final ExprValue evs = TJC.exprGetValue(interp);
    try {
        // Exactly one argument after the command name is accepted; anything else raises the usual
        // wrong-args error naming key.
        if (objv.length != 2) {
        throw new TclNumArgsException(interp, 1, objv, "key");
        }
        setVarScalar(interp, "key", objv[1], compiledLocals, 0);
        {
        final TclObject[] cmdArgs1 = TJC.grabObjv(interp, 3);
        try {
        cmdArgs1[0] = descendGetDataName;
        {
        final TclObject keyValue =
            getVarScalar(interp, "key", compiledLocals, 0);
        // The key value is preserved while it sits in the argument array. The finally block
        // releases it only if it was stored, since getVarScalar may throw first.
        keyValue.preserve();
        cmdArgs1[1] = keyValue;
        }
        cmdArgs1[2] = validatedName;
        // A changed epoch on the wrapping command clears both caches through cacheId 0 before any
        // cached command is used.
        if (wcmdCmdEpoch != wcmd.cmdEpoch) {
            updateCmdCache(interp, 0);
        }
        // The cached command is passed only while its recorded epoch still matches; otherwise null
        // is passed.
        TJC.invoke(interp, cmdCache1CmdEpoch == cmdCache1.cmdEpoch ? cmdCache1.cmd : null,
            cmdArgs1, 0);
        // Cache 1 is re-resolved after the call whenever its epoch no longer matches the recorded
        // one.
        if (cmdCache1CmdEpoch != cmdCache1.cmdEpoch) {
            updateCmdCache(interp, 1);
        }
        } finally {
        if (cmdArgs1[1] != null) cmdArgs1[1].release();
        TJC.releaseObjv(interp, cmdArgs1, 3);
        }
        }
        {
        final TclObject result = interp.getResult();
        setVarScalar(interp, "validated", result, compiledLocals, 1);
        }
        {
        final TclObject validatedValue =
            getVarScalar(interp, "validated", compiledLocals, 1);
        final ExprValue exprValue = evs;
        // This leaves 1 in evs when validated equals the empty string and 0 otherwise, which the
        // following test reads.
        TJC.exprEqualsEmptyString(exprValue, validatedValue, false);
        }
        if (evs.getIntValue() != 0) {
        final TclObject[] cmdArgs2 = TJC.grabObjv(interp, 2);
        try {
        cmdArgs2[0] = errorName;
        cmdArgs2[1] = notValidatedValue;
        if (wcmdCmdEpoch != wcmd.cmdEpoch) {
            updateCmdCache(interp, 0);
        }
        TJC.invoke(interp, cmdCache2CmdEpoch == cmdCache2.cmdEpoch ? cmdCache2.cmd : null,
            cmdArgs2, 0);
        if (cmdCache2CmdEpoch != cmdCache2.cmdEpoch) {
            updateCmdCache(interp, 2);
        }
        } finally {
        TJC.releaseObjv(interp, cmdArgs2, 2);
        }
        }
        {
        TclObject sublistResult = getVarScalar(interp, "validated", compiledLocals, 1);
        sublistResult = TclList.index(interp, sublistResult, 1);
        if (sublistResult == null) {
            interp.resetResult();
        } else {
            interp.setResult(sublistResult);
        }
        }
    } catch (final TclException te) {
        // The procedure name is passed so the exception is reported against
        // descend_container_while_body.
        TJC.checkTclException(interp, te, "descend_container_while_body");
    } finally {
        // The shared expression value is released and the frame popped even when an error escapes.
        TJC.exprReleaseValue(interp, evs);
        TJC.popLocalCallFrame(interp, callFrame);
    }
}
@Override
protected void initConstants(final Interp interp)
    throws TclException {
    descendGetDataName = TclString.newInstance("descend_get_data");
    descendGetDataName.preserve();
    descendGetDataName.preserve();
    validatedName = TclString.newInstance("validated");
    validatedName.preserve();
    validatedName.preserve();
    errorName = TclString.newInstance("error");
    errorName.preserve();
    errorName.preserve();
    notValidatedValue = TclString.newInstance("not validated");
    notValidatedValue.preserve();
    notValidatedValue.preserve();
}
int wcmdCmdEpoch = 0; 

WrappedCommand cmdCache1;
int cmdCache1CmdEpoch;
WrappedCommand cmdCache2;
int cmdCache2CmdEpoch;

/**
 * cacheId 0 invalidates both caches and records the wrapping command's epoch. Ids 1 and 2 resolve
 * descend_get_data and error respectively, storing INVALID_COMMAND_CACHE with epoch 0 when
 * resolution fails. Any other id throws.
 */
void updateCmdCache(final Interp interp, final int cacheId)
    throws TclException {
    WrappedCommand lwcmd;
    int cmdEpoch = 0;
    String cmdName = null;
    switch (cacheId) {
    case 0: cmdCache1 = TJC.INVALID_COMMAND_CACHE; cmdCache1CmdEpoch = 0; cmdCache2 = TJC.INVALID_COMMAND_CACHE; cmdCache2CmdEpoch = 0;  wcmdCmdEpoch = wcmd.cmdEpoch;
        return;
    case 1:
        cmdName = "descend_get_data"; break;
    case 2:
        cmdName = "error"; break;
    default:
        throw new TclRuntimeError("default: cacheId " + cacheId);
    }
    lwcmd = TJC.resolveCmd(interp, cmdName);
    if (lwcmd == null) {
    lwcmd = TJC.INVALID_COMMAND_CACHE;
    cmdEpoch = 0;
    } else {
    cmdEpoch = lwcmd.cmdEpoch;
    }
    switch (cacheId) {
    case 1: cmdCache1 = lwcmd; cmdCache1CmdEpoch = cmdEpoch; break;
    case 2: cmdCache2 = lwcmd; cmdCache2CmdEpoch = cmdEpoch; break;
    default: break;
    }
}
/**
 * Order fixes the compiledLocals indices: key is 0 and validated is 1.
 */
String[] compiledLocalsNames =
    { "key", "validated" 
};
}
