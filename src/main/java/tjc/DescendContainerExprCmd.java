/*
 * Runs a compiled Tcl procedure that takes one argument, key, inside its own local call frame. The
 * key is first checked by a validate command. When the validate result is not "OK", usage data is
 * fetched and possibly reported. Otherwise script, tree and arg values are fetched and stored in
 * locals, a push/argument/pop sequence runs, and the pop result goes into the global array
 * _descend under "key,container_commands". Each called command is kept in a WrappedCommand cache
 * field paired with an epoch snapshot, and updateCmdCache re-resolves one entry, or flushes them
 * all when the enclosing command's epoch moves.
 */
package tjc;

import tcl.lang.CallFrame;
import tcl.lang.ExprValue;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclNumArgsException;
import tcl.lang.TclObject;
import tcl.lang.TclRuntimeError;
import tcl.lang.TclString;
import tcl.lang.Var;
import tcl.lang.WrappedCommand;
import tcl.pkg.tjc.TJC;

public class DescendContainerExprCmd extends TJC.CompiledCommand {
    /**
     * Name and literal-argument objects placed in slot 0 or 2 of child argument arrays; all are
     * built and preserved in initConstants, and none is released in this class.
     */
    TclObject validateCmdName;
    TclObject getDataCmdName;
    TclObject usageArg;
    TclObject reportUsageCmdName;
    TclObject scriptName;
    TclObject treeName;
    TclObject argCmdName;
    TclObject pushCmdName;
    TclObject argumentName;
    TclObject popCmdName;

    /**
     * Every child call follows the same pattern: grab a pooled objv, preserve each variable value
     * placed in it, invoke through the epoch-checked cache, then release those values and the objv
     * in a finally block so a failing call cannot leak references.
     */
    public void cmdProc(Interp interp, TclObject[] objv)
            throws TclException {
	TclObject obj, robj;
        TclObject[] _child_objv;
        Var[] _compiled_local;
        ExprValue exprValue;
        CallFrame frame;
        // inlineCmds is set before initCmd runs, and initCmd runs only while initCmd is false, so
        // later calls skip straight to pushing the frame.
        if (!initCmd) {
            inlineCmds = true;
            initCmd(interp);
        }
        // The frame pushed here is always popped in the outer finally, whether the body returns
        // normally or throws.
        frame = TJC.pushLocalCallFrame(interp, wcmd.ns);
        // Six slots, one per entry of compiledLocalsNames, so the indexes used below are key=0,
        // _descend=1, result=2, script=3, tree=4, arg=5.
        _compiled_local = TJC.initCompiledLocals(frame,
            6,
            compiledLocalsNames);
        // The expression value is released in the outer finally, paired with this acquisition.
        exprValue = TJC.exprGetValue(interp);
        try {
            // objv[0] is the command word, so exactly one user argument is accepted; calling with
            // no key or with two keys raises the standard wrong-args error naming "key".
            if (objv.length != 2) {
                throw new TclNumArgsException(interp, 1, objv, "key");
            }
            setVarScalar(interp, "key", objv[1], _compiled_local,  0);
            // Linking _descend to the global array of the same name makes the setVarArray write
            // near the end land in the global array rather than in this frame.
            TJC.makeGlobalLinkVar(interp, "_descend", "_descend", 1);
            _child_objv = TJC.grabObjv(interp, 2);
            try {
            _child_objv[0] = validateCmdName;
            obj = getVarScalar(interp, "key", _compiled_local, 0);
            // The value is preserved before it goes into the shared objv, balancing the release in
            // the finally block below.
            obj.preserve();
            _child_objv[1] = obj;
            // A change in the enclosing command's epoch flushes every cached entry at once through
            // cacheId 0.
            if (wcmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                // The cached command is passed only while its stored epoch still equals the
                // command's current epoch; otherwise null is passed instead of a possibly stale
                // command.
                TJC.invoke(interp, 
                (validateCmdEpoch == validateCmd.cmdEpoch)
                ? validateCmd.cmd
                : null,
                _child_objv, 0);
                // After the call the entry is refreshed if its epoch moved, so the next invocation
                // sees the current command.
                if (validateCmdEpoch != validateCmd.cmdEpoch) {
                    updateCmdCache(interp, 1);
                }
            } finally {
                // Reading slot 1 back rather than using obj releases exactly what was stored, and
                // the null check covers an exception thrown before the slot was filled.
                obj = _child_objv[1];
                if (obj != null) {
                    obj.release();
                }
                TJC.releaseObjv(interp, _child_objv, 2);
            }
            // The validate result is copied into the local result so that it survives later calls
            // overwriting the interpreter result.
            robj = interp.getResult();
            setVarScalar(interp, "result", robj, _compiled_local,  2);
            robj = getVarScalar(interp, "result", _compiled_local,  2);
            // Validation failed unless the result is "OK"
            exprValue.setIntValue(!robj.toString().equals("OK"));
            // Nonzero means validation failed: for example a result of "OK" gives
            // setIntValue(false), so 0 and the else branch, while "bad" gives 1 and this branch.
            if (exprValue.getIntValue() != 0) {
                _child_objv = TJC.grabObjv(interp, 3);
                try {
                    _child_objv[0] = getDataCmdName;
                    obj = getVarScalar(interp, "key", _compiled_local, 0);
                    obj.preserve();
                    _child_objv[1] = obj;
                    // Slot 2 holds the constant "usage", which is not preserved here, so the
                    // finally releases only slot 1.
                    _child_objv[2] = usageArg;
                    if (wcmdEpoch != wcmd.cmdEpoch) {
                        updateCmdCache(interp, 0);
                    }
                    TJC.invoke(interp, 
                    (getDataCmdEpoch == getDataCmd.cmdEpoch)
                    ? getDataCmd.cmd
                    : null,
                    _child_objv, 0);
                    if (getDataCmdEpoch != getDataCmd.cmdEpoch) {
                        updateCmdCache(interp, 2);
                    }
                } finally {
                    obj = _child_objv[1];
                    if (obj != null) {
                        obj.release();
                    }
                    TJC.releaseObjv(interp, _child_objv, 3);
                }
                robj = interp.getResult();
                // The usage data is evaluated as an expression value so it can be tested as a
                // boolean in the next line.
                TJC.exprInitValue(interp, exprValue, robj);
                // Only a true usage flag triggers the report, which receives both the key and the
                // saved validation result.
                if (exprValue.getBooleanValue(interp)) {
                    _child_objv = TJC.grabObjv(interp, 3);
                    try {
                        _child_objv[0] = reportUsageCmdName;
                        obj = getVarScalar(interp, "key", _compiled_local, 0);
                        obj.preserve();
                        _child_objv[1] = obj;
                        // Both slots hold preserved variable values here, so the finally below
                        // releases slots 1 and 2.
                        obj = getVarScalar(interp, "result", _compiled_local, 2);
                        obj.preserve();
                        _child_objv[2] = obj;
                        if (wcmdEpoch != wcmd.cmdEpoch) {
                            updateCmdCache(interp, 0);
                        }
                        TJC.invoke(interp, 
                        (reportUsageCmdEpoch == reportUsageCmd.cmdEpoch)
                        ? reportUsageCmd.cmd
                        : null,
                        _child_objv, 0);
                        if (reportUsageCmdEpoch != reportUsageCmd.cmdEpoch) {
                            updateCmdCache(interp, 3);
                        }
                    } finally {
                        obj = _child_objv[1];
                        if (obj != null) {
                            obj.release();
                        }
                        obj = _child_objv[2];
                        if (obj != null) {
                            obj.release();
                        }
                        TJC.releaseObjv(interp, _child_objv, 3);
                    }
                }
                // Clearing the result makes the failure path return an empty result rather than
                // the last child command's output.
                interp.resetResult();
            } else {
                // Each descend_get_data call takes the key plus a constant field name; "script"
                // and "tree" are fetched one after another and saved into slots 3 and 4.
                _child_objv = TJC.grabObjv(interp, 3);
                try {
                    _child_objv[0] = getDataCmdName;
                    obj = getVarScalar(interp, "key", _compiled_local, 0);
                    obj.preserve();
                    _child_objv[1] = obj;
                    _child_objv[2] = scriptName;
                    if (wcmdEpoch != wcmd.cmdEpoch) {
                        updateCmdCache(interp, 0);
                    }
                    TJC.invoke(interp, 
                    (getDataCmdEpoch == getDataCmd.cmdEpoch)
                    ? getDataCmd.cmd
                    : null,
                    _child_objv, 0);
                    if (getDataCmdEpoch != getDataCmd.cmdEpoch) {
                        updateCmdCache(interp, 2);
                    }
                } finally {
                    obj = _child_objv[1];
                    if (obj != null) {
                        obj.release();
                    }
                    TJC.releaseObjv(interp, _child_objv, 3);
                }
                robj = interp.getResult();
                // Saved immediately, because the next call replaces the interpreter result.
                setVarScalar(interp, "script", robj, _compiled_local,  3);
                _child_objv = TJC.grabObjv(interp, 3);
                try {
                    _child_objv[0] = getDataCmdName;
                    obj = getVarScalar(interp, "key", _compiled_local, 0);
                    obj.preserve();
                    _child_objv[1] = obj;
                    _child_objv[2] = treeName;
                    if (wcmdEpoch != wcmd.cmdEpoch) {
                        updateCmdCache(interp, 0);
                    }
                    TJC.invoke(interp, 
                    (getDataCmdEpoch == getDataCmd.cmdEpoch)
                    ? getDataCmd.cmd
                    : null,
                    _child_objv, 0);
                    if (getDataCmdEpoch != getDataCmd.cmdEpoch) {
                        updateCmdCache(interp, 2);
                    }
                } finally {
                    obj = _child_objv[1];
                    if (obj != null) {
                        obj.release();
                    }
                    TJC.releaseObjv(interp, _child_objv, 3);
                }
                robj = interp.getResult();
                setVarScalar(interp, "tree", robj, _compiled_local,  4);
                // The arg command's result is stored in slot 5 and is later passed, together with
                // the key, to the argument command.
                _child_objv = TJC.grabObjv(interp, 2);
                try {
                    _child_objv[0] = argCmdName;
                    obj = getVarScalar(interp, "key", _compiled_local, 0);
                    obj.preserve();
                    _child_objv[1] = obj;
                    if (wcmdEpoch != wcmd.cmdEpoch) {
                        updateCmdCache(interp, 0);
                    }
                    TJC.invoke(interp, 
                    (argCmdEpoch == argCmd.cmdEpoch)
                    ? argCmd.cmd
                    : null,
                    _child_objv, 0);
                    if (argCmdEpoch != argCmd.cmdEpoch) {
                        updateCmdCache(interp, 4);
                    }
                } finally {
                    obj = _child_objv[1];
                    if (obj != null) {
                        obj.release();
                    }
                    TJC.releaseObjv(interp, _child_objv, 2);
                }
                robj = interp.getResult();
                setVarScalar(interp, "arg", robj, _compiled_local,  5);
                // The push call carries only a constant name, so its one-element objv needs no
                // preserve or release of values.
                _child_objv = TJC.grabObjv(interp, 1);
                try {
                    _child_objv[0] = pushCmdName;
                    if (wcmdEpoch != wcmd.cmdEpoch) {
                        updateCmdCache(interp, 0);
                    }
                    TJC.invoke(interp, 
                    (pushCmdEpoch == pushCmd.cmdEpoch)
                    ? pushCmd.cmd
                    : null,
                    _child_objv, 0);
                    if (pushCmdEpoch != pushCmd.cmdEpoch) {
                        updateCmdCache(interp, 5);
                    }
                } finally {
                    TJC.releaseObjv(interp, _child_objv, 1);
                }
                // Runs between push and pop, with key in slot 1 and arg in slot 2, both released
                // in the finally.
                _child_objv = TJC.grabObjv(interp, 3);
                try {
                    _child_objv[0] = argumentName;
                    obj = getVarScalar(interp, "key", _compiled_local, 0);
                    obj.preserve();
                    _child_objv[1] = obj;
                    obj = getVarScalar(interp, "arg", _compiled_local, 5);
                    obj.preserve();
                    _child_objv[2] = obj;
                    if (wcmdEpoch != wcmd.cmdEpoch) {
                        updateCmdCache(interp, 0);
                    }
                    TJC.invoke(interp, 
                    (argumentCmdEpoch == argumentCmd.cmdEpoch)
                    ? argumentCmd.cmd
                    : null,
                    _child_objv, 0);
                    if (argumentCmdEpoch != argumentCmd.cmdEpoch) {
                        updateCmdCache(interp, 6);
                    }
                } finally {
                    obj = _child_objv[1];
                    if (obj != null) {
                        obj.release();
                    }
                    obj = _child_objv[2];
                    if (obj != null) {
                        obj.release();
                    }
                    TJC.releaseObjv(interp, _child_objv, 3);
                }
                // The element name is built before pop runs; for key "foo" it becomes
                // "foo,container_commands".
                StringBuffer _sb = new StringBuffer(64);
                obj = getVarScalar(interp, "key", _compiled_local, 0);
                _sb.append(obj.toString());
                _sb.append(",container_commands");
                String _tmp1 = _sb.toString();
                // Pop's result, read right after this call, is what gets stored in the array
                // element.
                _child_objv = TJC.grabObjv(interp, 1);
                try {
                    _child_objv[0] = popCmdName;
                    if (wcmdEpoch != wcmd.cmdEpoch) {
                        updateCmdCache(interp, 0);
                    }
                    TJC.invoke(interp, 
                    (popCmdEpoch == popCmd.cmdEpoch)
                    ? popCmd.cmd
                    : null,
                    _child_objv, 0);
                    if (popCmdEpoch != popCmd.cmdEpoch) {
                        updateCmdCache(interp, 7);
                    }
                } finally {
                    TJC.releaseObjv(interp, _child_objv, 1);
                }
                robj = interp.getResult();
                // Index 1 is the local linked to the global _descend, so the write goes to the
                // global array.
                robj = setVarArray(interp, "_descend", _tmp1, robj, _compiled_local,  1);
                // As in the failure branch, the command itself returns an empty result.
                interp.resetResult();
            }
        } catch (TclException ex) {
            // Any Tcl error from the body or the child commands goes through TJC.checkTclException
            // together with the procedure name.
            TJC.checkTclException(interp, ex, "descend_container_expr");
        } finally {
            // Runs after the catch, so the expression value and the frame are released even when
            // checkTclException throws.
            TJC.exprReleaseValue(interp, exprValue);
            TJC.popLocalCallFrame(interp, frame);
        }
    }

    /**
     * Creates each literal once and calls preserve twice on it, so this command holds those
     * references for as long as the objects are kept in these fields.
     */
    @Override
    protected void initConstants(Interp interp)
    throws TclException {
    validateCmdName = TclString.newInstance("descend_container_expr_validate");
    validateCmdName.preserve();
    validateCmdName.preserve();
    getDataCmdName = TclString.newInstance("descend_get_data");
    getDataCmdName.preserve();
    getDataCmdName.preserve();
    usageArg = TclString.newInstance("usage");
    usageArg.preserve();
    usageArg.preserve();
    reportUsageCmdName = TclString.newInstance("descend_report_usage");
    reportUsageCmdName.preserve();
    reportUsageCmdName.preserve();
    scriptName = TclString.newInstance("script");
    scriptName.preserve();
    scriptName.preserve();
    treeName = TclString.newInstance("tree");
    treeName.preserve();
    treeName.preserve();
    argCmdName = TclString.newInstance("descend_container_expr_arg");
    argCmdName.preserve();
    argCmdName.preserve();
    pushCmdName = TclString.newInstance("_descend_commands_push");
    pushCmdName.preserve();
    pushCmdName.preserve();
    argumentName = TclString.newInstance("descend_container_expr_argument");
    argumentName.preserve();
    argumentName.preserve();
    popCmdName = TclString.newInstance("_descend_commands_pop");
    popCmdName.preserve();
    popCmdName.preserve();
    }

    /**
     * Starts at 0, so the first comparison with wcmd.cmdEpoch differs unless that epoch is also 0,
     * which forces a full cache flush on first use.
     */
    int wcmdEpoch = 0;
    /**
     * Each WrappedCommand field is paired with the epoch it had when resolved; a mismatch with its
     * current cmdEpoch marks the entry as stale.
     */
    WrappedCommand validateCmd;
    int validateCmdEpoch;
    WrappedCommand getDataCmd;
    int getDataCmdEpoch;
    WrappedCommand reportUsageCmd;
    int reportUsageCmdEpoch;
    WrappedCommand argCmd;
    int argCmdEpoch;
    WrappedCommand pushCmd;
    int pushCmdEpoch;
    WrappedCommand argumentCmd;
    int argumentCmdEpoch;
    WrappedCommand popCmd;
    int popCmdEpoch;

    /**
     * cacheId 0 resets every entry and records the enclosing command's epoch; ids 1 to 7 each
     * re-resolve one named command; any other id throws TclRuntimeError.
     */
    void updateCmdCache(Interp interp, int cacheId)
        throws TclException {
        WrappedCommand cmd; String name; int epoch;
        switch (cacheId) {
            case 0 :
                validateCmd = TJC.INVALID_COMMAND_CACHE;
                validateCmdEpoch = 0;
                getDataCmd = TJC.INVALID_COMMAND_CACHE;
                getDataCmdEpoch = 0;
                reportUsageCmd = TJC.INVALID_COMMAND_CACHE;
                reportUsageCmdEpoch = 0;
                argCmd = TJC.INVALID_COMMAND_CACHE;
                argCmdEpoch = 0;
                pushCmd = TJC.INVALID_COMMAND_CACHE;
                pushCmdEpoch = 0;
                argumentCmd = TJC.INVALID_COMMAND_CACHE;
                argumentCmdEpoch = 0;
                popCmd = TJC.INVALID_COMMAND_CACHE;
                popCmdEpoch = 0;
                wcmdEpoch = wcmd.cmdEpoch;
            return;
            case 1 :
                // The names here must match the constants built in initConstants, since the
                // invocations pass those constants as objv[0].
                name = "descend_container_expr_validate";
            break;
            case 2 :
                name = "descend_get_data";
            break;
            case 3 :
                name = "descend_report_usage";
            break;
            case 4 :
                name = "descend_container_expr_arg";
            break;
            case 5 :
                name = "_descend_commands_push";
            break;
            case 6 :
                name = "descend_container_expr_argument";
            break;
            case 7 :
                name = "_descend_commands_pop";
            break;
            default :
                throw new TclRuntimeError("default: cacheId " + cacheId);
        }
        // An unresolved name stores INVALID_COMMAND_CACHE with epoch 0 instead of null, so later
        // reads of .cmdEpoch in cmdProc do not dereference null.
        cmd = TJC.resolveCmd(interp, name);
        if (cmd == null) {
            cmd = TJC.INVALID_COMMAND_CACHE;
            epoch = 0;
        } else {
            epoch = cmd.cmdEpoch;
        }
        // Stores the resolved command and its epoch in the field pair that matches the same
        // cacheId used in the first switch.
        switch (cacheId) {
            case 1:
                validateCmd = cmd;
                validateCmdEpoch = epoch;
            break;
            case 2:
                getDataCmd = cmd;
                getDataCmdEpoch = epoch;
            break;
            case 3:
                reportUsageCmd = cmd;
                reportUsageCmdEpoch = epoch;
            break;
            case 4:
                argCmd = cmd;
                argCmdEpoch = epoch;
            break;
            case 5:
                pushCmd = cmd;
                pushCmdEpoch = epoch;
            break;
            case 6:
                argumentCmd = cmd;
                argumentCmdEpoch = epoch;
            break;
            case 7:
                popCmd = cmd;
                popCmdEpoch = epoch;
            break;
        }
    }

    /**
     * The order fixes the slot indexes used throughout cmdProc, so reordering these names would
     * make each index point at a different variable.
     */
    String[] compiledLocalsNames = new String[] {
    "key",
    "_descend",
    "result",
    "script",
    "tree",
    "arg"};

}
