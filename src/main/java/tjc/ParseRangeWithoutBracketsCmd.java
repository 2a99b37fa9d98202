/*
 * Runs the Tcl proc quoted in the class comment. It reads the text of a script range given as a
 * start and length list through `parse getstring`, and that text must open with "[" and close with
 * "]". Otherwise it raises a Tcl error that quotes the text. When both brackets are there it
 * returns start plus 1 and length minus 2, so range {4 5} over "[abc]" becomes {5 3}. Variables
 * use seven compiled slots, and calls to parse and error go through epoch-checked command caches
 * kept by updateCmdCache.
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

public class ParseRangeWithoutBracketsCmd extends TJC.CompiledCommand {

/*

tjc::proc parse_range_without_brackets {script range} {
    set range_text [parse getstring $script $range]
    set first [string index $range_text 0]
    set last [string index $range_text end]
    if {("$first" != "\[") || ("$last" != "\]")} {
        error "parse_range_without_brackets: range_text \"$range_text\"\
                should be enclosed in brackets"
    }
    set range_start [lindex $range 0]
    set range_len [lindex $range 1]
    return [list [expr {$range_start + 1}] [expr {$range_len - 2}]]
}

*/

    TclObject parseName;
    /**
     * Shared literals made by initConstants and reused across calls as command words and string
     * index arguments.
     */
    TclObject getStringName;
    TclObject zeroIndex;
    TclObject endIndex;
    TclObject errorName;

/**
 * Carries out one call, leaving the result list or an error in the interpreter; initCmd runs
 * before anything else on the first call.
 */
public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
    if (!initCmd) { inlineCmds = true; initCmd(interp); }
    CallFrame frame = TJC.pushLocalCallFrame(interp, wcmd.ns);
    // Slot indices 0 to 6 used below match the order of localNames.
    Var[] vars = TJC.initCompiledLocals(frame, 7, localNames);
    // Pooled expression values reused for the bracket test and the sums, handed back in the outer
    // finally.
    ExprValue ev0 = TJC.exprGetValue(interp);
    ExprValue ev1 = TJC.exprGetValue(interp);

    try {

    // parameter processing
    if (argv.length != 3) {
        // Exactly two arguments after the command name are accepted.
        throw new TclNumArgsException(interp,1,argv,"script range");
    }

    setVarScalar(interp,"script",argv[1],vars,0);
    setVarScalar(interp,"range",argv[2],vars,1);

    TclObject cmd0_objects[] = TJC.grabObjv(interp,4);
    TclObject tmpObj;

    try {

    // These literal words are not preserved per call, which is why only slots 2 and 3 are released
    // later.
    cmd0_objects[0] = parseName; // preserved

    cmd0_objects[1] = getStringName; // preserved

    tmpObj = getVarScalar(interp,"script",vars,0);
    tmpObj.preserve();
    cmd0_objects[2] = tmpObj;

    tmpObj = getVarScalar(interp,"range",vars,1);
    tmpObj.preserve();
    cmd0_objects[3] = tmpObj;

    // If this command's own epoch moved, every cached lookup is reset before use.
    if (wcmdEpoch != wcmd.cmdEpoch) {
        updateCmdCache(interp, 0);
    }
    // Passes the cached parse command only while its epoch still matches, else null.
    TJC.invoke(interp, (parseCmdCacheEpoch == parseCmdCache.cmdEpoch)
        ? parseCmdCache.cmd : null, 
        cmd0_objects, 0);
    // After a mismatch, parse is resolved again for later calls.
    if (parseCmdCacheEpoch != parseCmdCache.cmdEpoch) {
        updateCmdCache(interp, 1);
    }

    } finally {

    // Balances the preserve calls on slots 2 and 3 even when invoke throws, then returns the array
    // to the pool.
    tmpObj = cmd0_objects[2];
    if (tmpObj != null) { tmpObj.release(); }

    tmpObj = cmd0_objects[3];
    if (tmpObj != null) { tmpObj.release(); }

    TJC.releaseObjv(interp, cmd0_objects, 4);

    }

    // The range text from parse getstring is read back from the interpreter result.
    TclObject cmd0_result = interp.getResult();

    setVarScalar(interp,"range_text",cmd0_result,vars,2);


    tmpObj = getVarScalar(interp,"range_text",vars,2);
    String tmpString0 = tmpObj.toString();
    TclObject cmd1_result = TJC.stringIndex(interp, tmpString0, zeroIndex);

    interp.setResult(cmd1_result);

    cmd1_result = interp.getResult();

    setVarScalar(interp,"first",cmd1_result,vars,3);




    tmpObj = getVarScalar(interp,"range_text",vars,2);
    tmpString0 = tmpObj.toString();
    // For an empty range_text both first and last are empty, so the bracket test fails.
    TclObject cmd2_result = TJC.stringIndex(interp, tmpString0, endIndex);

    interp.setResult(cmd2_result);

    cmd2_result = interp.getResult();

    setVarScalar(interp,"last",cmd2_result,vars,4);



    // first != "[" || last != "]" from the source is built as its negation, first == "[" && last
    // == "]", testing last only when first matches; a false value leads to the error.
    tmpObj = getVarScalar(interp,"first",vars,3);
    if (tmpObj.toString().equals("[")) {
    ev0.setIntValue(1);
    } else {
        ev0.setIntValue(0);
    }



    if (ev0.getBooleanValue(interp)) {

    tmpObj = getVarScalar(interp,"last",vars,4);
    if (tmpObj.toString().equals("]")) {
        ev1.setIntValue(1);
    } else {
        ev1.setIntValue(0);
    }


    ev0.setIntValue(ev1.getBooleanValue(interp));
    } else {
        ev0.setIntValue(0);
    }

    boolean test1 = (ev0.getIntValue() != 0);
    if (!test1) {





    TclObject cmd4_objects[] = TJC.grabObjv(interp,2);

    try {

    cmd4_objects[0] = errorName; // preserved


    // Produces a message like: parse_range_without_brackets: range_text "abc" should be enclosed
    // in brackets.
    StringBuffer cmd4_arg1_sbuf = new StringBuffer(64);
    cmd4_arg1_sbuf.append("parse_range_without_brackets: ");

    cmd4_arg1_sbuf.append("range_text ");




    cmd4_arg1_sbuf.append("\"");

    tmpObj = getVarScalar(interp,"range_text",vars,2);
    cmd4_arg1_sbuf.append(tmpObj.toString());

    cmd4_arg1_sbuf.append("\"");

    cmd4_arg1_sbuf.append(" should be enclosed in brackets");

    tmpObj = TclString.newInstance(cmd4_arg1_sbuf);
    tmpObj.preserve();
    cmd4_objects[1] = tmpObj;

    if (wcmdEpoch != wcmd.cmdEpoch) {
        updateCmdCache(interp, 0);
    }
    // The error command throws here, so the code after this block runs only for bracketed text.
    TJC.invoke(interp, (errorCmdCacheEpoch == errorCmdCache.cmdEpoch)
        ? errorCmdCache.cmd : null, 
        cmd4_objects, 0);
    if (errorCmdCacheEpoch != errorCmdCache.cmdEpoch) {
        updateCmdCache(interp, 2);
    }

    } finally {

    tmpObj = cmd4_objects[1];
    if (tmpObj != null) { tmpObj.release(); }

    TJC.releaseObjv(interp, cmd4_objects, 2);

    }

    }


    TclObject cmd5_result = getVarScalar(interp,"range",vars,1); 

    // Element 0 of range; a missing element gives null and leaves an empty result.
    cmd5_result = TclList.index(interp, cmd5_result, 0);

    if (cmd5_result == null) interp.resetResult();
    else interp.setResult(cmd5_result);

    cmd5_result = interp.getResult();

    setVarScalar(interp,"range_start",cmd5_result,vars,5);


    TclObject cmd6_result = getVarScalar(interp,"range",vars,1); 

    cmd6_result = TclList.index(interp, cmd6_result, 1);

    if (cmd6_result == null) interp.resetResult();
    else interp.setResult(cmd6_result);

    cmd6_result = interp.getResult();

    setVarScalar(interp,"range_len",cmd6_result,vars,6);


    // Assembles the result from range_start + 1 and range_len - 2.
    TclObject cmd7_result = TclList.newInstance();
    try {

    tmpObj = getVarScalar(interp,"range_start",vars,5);

    TJC.exprInitValue(interp, ev0, tmpObj);
    ev1.setIntValue(1);

    TJC.exprBinaryOperator(interp, 11, ev0, ev1);

    TJC.exprSetResult(interp, ev0);

    TclObject cmd7_tmp0_obj = interp.getResult();
    TclList.append(interp, cmd7_result, cmd7_tmp0_obj);

    tmpObj = getVarScalar(interp,"range_len",vars,6);

    TJC.exprInitValue(interp, ev0, tmpObj);
    ev1.setIntValue(2);

    TJC.exprBinaryOperator(interp, 12, ev0, ev1);

    TJC.exprSetResult(interp, ev0);

    cmd7_tmp0_obj = interp.getResult();
    TclList.append(interp, cmd7_result, cmd7_tmp0_obj);

    } catch (TclException re) {
    // Releases the unfinished list before the exception propagates.
    cmd7_result.release();
    throw re;
    }

    interp.setResult(cmd7_result);

    } catch (TclException tclEx) {
    // Receives every TclException from the body, error's included, along with the proc name.
    TJC.checkTclException(interp, tclEx, "parse_range_without_brackets");
    } finally {
    // Always runs, releasing both expression values and popping the entry frame.
    TJC.exprReleaseValue(interp, ev1);
    TJC.exprReleaseValue(interp, ev0);
    TJC.popLocalCallFrame(interp,frame);
    }
}

/**
 * Every literal gets two preserve calls and none is released in cmdProc, so they survive between
 * calls.
 */
protected void initConstants(Interp interp) throws TclException {

parseName = TclString.newInstance("parse"); // literal0
parseName.preserve();
parseName.preserve();

getStringName = TclString.newInstance("getstring"); // literal1
getStringName.preserve();
getStringName.preserve();

zeroIndex = TclInteger.newInstance(0); // literal2
zeroIndex.preserve();
zeroIndex.preserve();

endIndex = TclString.newInstance("end"); // literal3
endIndex.preserve();
endIndex.preserve();

errorName = TclString.newInstance("error"); // literal4
errorName.preserve();
errorName.preserve();

}

/**
 * Wrapper epoch seen at the last reset; a different wcmd.cmdEpoch triggers a full cache reset.
 */
int wcmdEpoch = 0;

WrappedCommand parseCmdCache;
int parseCmdCacheEpoch;

/**
 * Resolved error command and its epoch at resolution time.
 */
WrappedCommand errorCmdCache;
int errorCmdCacheEpoch;

/**
 * Id 0 empties both caches and stores the current wrapper epoch; ids 1 and 2 look up parse and
 * error; other ids throw TclRuntimeError.
 */
void updateCmdCache(Interp interp, int cacheId) throws TclException {
    switch (cacheId) {
    case 0:
        parseCmdCache = TJC.INVALID_COMMAND_CACHE;
        parseCmdCacheEpoch = 0;
        errorCmdCache = TJC.INVALID_COMMAND_CACHE;
        errorCmdCacheEpoch = 0;
        wcmdEpoch = wcmd.cmdEpoch;
        return;
    case 1:
        break;
    case 2:
        break;
    default:
        throw new TclRuntimeError("default: cacheId "+cacheId);
    }
    String cmdName = null;
    switch (cacheId) {
    case 1:
        cmdName = "parse";
        break;
    case 2:
        cmdName = "error";
        break;
    default:
        break;
    }
    // The local wcmd hides the field and refers to the looked-up command.
    WrappedCommand wcmd = TJC.resolveCmd(interp, cmdName);
    int epoch = 0;
    // A name that does not resolve is stored as INVALID_COMMAND_CACHE with epoch 0.
    if (wcmd == null) {
        wcmd = TJC.INVALID_COMMAND_CACHE;
    } else {
        epoch = wcmd.cmdEpoch;
    }
    switch (cacheId) {
    case 1:
        parseCmdCache = wcmd;
        parseCmdCacheEpoch = epoch;
        break;
    case 2:
        errorCmdCache = wcmd;
        errorCmdCacheEpoch = epoch;
        break;
    default:
        break;
    }
}

/**
 * Local variable names by slot; the array position equals the slot index passed in cmdProc.
 */
String[] localNames = new String[] {"script", "range", "range_text", 
    "first", "last", "range_start", "range_len"};

}
