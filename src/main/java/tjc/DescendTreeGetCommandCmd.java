/*
 * Implements a Tcl command that takes a script and a tree list and builds a list with one entry
 * per element index of the tree. For each index it calls descend_tree_get with the script, the
 * tree and the index, keeps the returned list in the local variable result, and checks its first
 * element. When that check passes, the second element of result is appended to the output list;
 * otherwise the constant UNKNOWN is appended. The finished list becomes the interpreter result.
 * The descend_tree_get command is looked up through an epoch-checked cache, so a name that is
 * redefined is resolved again.
 */
package tjc;

import tcl.lang.CallFrame;
import tcl.lang.ExprValue;
import tcl.lang.Interp;
import tcl.lang.TCL;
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

public class DescendTreeGetCommandCmd extends TJC.CompiledCommand {
    /**
     * Constant objects created by initConstants and shared by every call, so each call avoids
     * building them again.
     */
    TclObject zeroValue;
    TclObject descendTreeGetName;
    TclObject unknownValue;
    public void cmdProc(Interp interp, TclObject[] objv)
        throws TclException
    {
        // The first call sets up the constants and command cache before any of them are read
        // below.
        if (!initCmd) {
            this.inlineCmds = true;
            this.initCmd(interp);
        }
        
        // Each call runs in its own local frame; the finally block pops it on every exit path,
        // including errors.
        CallFrame callFrame = TJC.pushLocalCallFrame(interp, wcmd.ns);
        // Slots 0 to 5 follow the order of localVarNames, so every index passed to setVarScalar
        // and getVarScalar below must match that array.
        Var localVars[] = TJC.initCompiledLocals(callFrame, 6, localVarNames);

        // These two expression holders are reused as scratch operands by both comparisons in the
        // loop and are released in the finally block.
        ExprValue exprValue0 = TJC.exprGetValue(interp);
        ExprValue exprValue1 = TJC.exprGetValue(interp);
        
        try {
        // Exactly two arguments after the command name are accepted; any other count raises the
        // usual wrong-number-of-arguments error naming script and tree.
        if ((objv.length != 3)) {
            throw new TclNumArgsException(interp, 1, objv, "script tree");            
        }
        this.setVarScalar(interp, "script", objv[1], localVars, 0);
        this.setVarScalar(interp, "tree", objv[2], localVars, 1);
        
        {
            // Construct an empty list
            TclObject tmp = TclList.newInstance();
            // The empty list is passed through the interpreter result and then stored as cmd,
            // which collects the output.
            interp.setResult(tmp);
        }
        TclObject temp0 = interp.getResult();
        this.setVarScalar(interp, "cmd", temp0, localVars, 2);
        
        {
            final TclObject tmp1 = getVarScalar(interp, "tree", localVars, 1);
            int length =
                TclList.getLength(interp, tmp1);
            
            // len holds the element count of tree, so a three-element tree gives len 3 and loop
            // indices 0, 1 and 2.
            interp.setResult(length);
        }
        TclObject temp2 = interp.getResult();
        this.setVarScalar(interp, "len", temp2, localVars, 3);
        
        this.setVarScalar(interp, "i", this.zeroValue, localVars, 4);
        
        // The increment is skipped on the first pass, so i starts at 0 rather than 1.
        boolean dontIncr = true;
        while (true) {
            if (dontIncr) {
                dontIncr = false;
            } else {
                // A BREAK raised while incrementing ends the loop; any other error propagates.
                try {
                    // Reset the interp result before every increment
                    interp.resetResult();
                    incrVarScalar(interp, "i", 1L, localVars, 4);
                } catch (TclException ex) {
                    int trc = ex.getCompletionCode();
                    if (trc == TCL.BREAK) {
                        break;
                    }
                    throw ex;
                }
            }
            
            {
                // The loop stops once i reaches len; with len 3 the test fails at i equal to 3,
                // after three calls. An empty tree gives len 0, so nothing is appended and an
                // empty list is returned.
                TclObject temp5 = getVarScalar(interp, "i", localVars, 4);
                
                ExprValue exprValue2 = exprValue0;
                TJC.exprInitValue(interp, exprValue2, temp5);
                temp5 = getVarScalar(interp, "len", localVars, 3);
                
                ExprValue exprValue3 = exprValue1;
                TJC.exprInitValue(interp, exprValue3, temp5);
                
                // i < len
                TJC.exprBinaryOperator(interp, 15,
                    exprValue2, exprValue3);
                
                
                if (!(exprValue2.getIntValue() != 0)) {
                    
                    break;
                }
            }
            
            try {
                
                
                
                {
                    // Argument vector for descend_tree_get script tree i; each value read from a
                    // variable is preserved so it stays referenced while the call runs.
                    TclObject[] tmp6 =
                        TJC.grabObjv(interp, 4);
                    try {
                        tmp6[0] = this.descendTreeGetName;
                        
                        
                        final TclObject tmp7 = getVarScalar(interp, "script", localVars, 0);
                        tmp7.preserve();
                        tmp6[1] = tmp7;
                        final TclObject tmp9 = getVarScalar(interp, "tree", localVars, 1);
                        tmp9.preserve();
                        tmp6[2] = tmp9;
                        final TclObject tmp11 = getVarScalar(interp, "i", localVars, 4);
                        tmp11.preserve();
                        tmp6[3] = tmp11;
                        // A change in this command's own epoch invalidates the cache, so the
                        // lookup below finds it stale and passes null.
                        if (wcmdEpoch != wcmd.cmdEpoch) {
                            updateCmdCache(interp, 0);
                        }
                        // The cached command is passed only when its stored epoch still equals the
                        // live one; otherwise null is passed.
                        TJC.invoke(interp, (cmdCache1Epoch == cmdCache1.cmdEpoch)? cmdCache1.cmd : null, tmp6, 0);
                        // After the call, a stale cache entry is resolved again by name for the
                        // next iteration.
                        if (cmdCache1Epoch != cmdCache1.cmdEpoch) {
                            updateCmdCache(interp, 1);
                        }
                    } finally {
                        // Only the three preserved elements are released; slot 0 holds the shared
                        // name constant.
                        if (tmp6[1] != null) tmp6[1].release();
                        if (tmp6[2] != null) tmp6[2].release();
                        if (tmp6[3] != null) tmp6[3].release();
                        TJC.releaseObjv(interp, tmp6, 4);
                    }
                }
                TclObject temp12 = interp.getResult();
                this.setVarScalar(interp, "result", temp12, localVars, 5);
                
                {
                    final TclObject tmp13 = getVarScalar(interp, "result", localVars, 5);
                    
                    
                    {
                    // An index past the end of result yields null, which leaves an empty
                    // interpreter result, so an empty result list is compared as an empty value.
                    TclObject result =
                        TclList.index(interp, tmp13, 0);
                    if (result == null)
                        interp.resetResult();
                    else
                        interp.setResult(result);                        }
                }
                TclObject temp15 = interp.getResult();
                
                ExprValue exprValue16 = exprValue0;
                // The first element of result and the integer 1 are combined with binary operator
                // 19; the outcome is left in exprValue16.
                TJC.exprInitValue(interp, exprValue16, temp15);
                
                ExprValue exprValue17 = exprValue1;
                
                exprValue17.setIntValue(1L);
                TJC.exprBinaryOperator(interp, 19,
                    exprValue16, exprValue17);
                
                
                // A nonzero outcome selects the branch that appends the second element of result;
                // every other outcome appends UNKNOWN.
                if ((exprValue16.getIntValue() != 0)) {
                    
                    TclObject[] tmp19 =
                        TJC.grabObjv(interp, 1);
                    try {
                        
                        {
                            final TclObject tmp20 = getVarScalar(interp, "result", localVars, 5);
                            
                            
                            {
                            TclObject result =
                                TclList.index(interp, tmp20, 1);
                            if (result == null)
                                interp.resetResult();
                            else
                                interp.setResult(result);                        }
                        }
                        // The second element is preserved before the interpreter result is reset,
                        // and releaseObjvElems later drops that reference.
                        final TclObject tmp22 = interp.getResult();
                        tmp22.preserve();
                        tmp19[0] = tmp22;
                        
                        interp.resetResult();
                        this.lappendVarScalar(interp,
                                    "cmd", tmp19, localVars, 2);
                    } finally {
                        TJC.releaseObjvElems(interp, tmp19, 1);
                    }
                } else {
                    TclObject[] tmp23 =
                        TJC.grabObjv(interp, 1);
                    try {
                        // The shared constant is appended without an extra preserve, so only
                        // releaseObjv is used here.
                        tmp23[0] = this.unknownValue;
                        
                        interp.resetResult();
                        this.lappendVarScalar(interp,
                                    "cmd", tmp23, localVars, 2);
                    } finally {
                        TJC.releaseObjv(interp, tmp23, 1);
                    }
                }
            } catch (TclException ex) {
                // BREAK and CONTINUE raised by the loop body end the loop or skip to the next
                // index; any other error leaves the loop and reaches the outer handler.
                int trc = ex.getCompletionCode();
                if (trc == TCL.BREAK) {
                    break;
                }
                if (trc == TCL.CONTINUE) {
                    continue;
                }
                throw ex;
            }
        }
        // The collected list replaces whatever the last step left as the interpreter result.
        TclObject temp24 = getVarScalar(interp, "cmd", localVars, 2);
        
        interp.resetResult();
        interp.setResult(temp24);
        
        
        return;
        } catch (TclException te) {
            // Errors are handed to TJC.checkTclException together with the command name
            // descend_tree_get_command.
            TJC.checkTclException(interp, te, "descend_tree_get_command");
            return;
        } finally {
            // Both scratch holders are released and the frame is popped, whether the call returns
            // normally or fails.
            TJC.exprReleaseValue(interp, exprValue1);
            TJC.exprReleaseValue(interp, exprValue0);
            TJC.popLocalCallFrame(interp, callFrame);
        }
    }
    @Override
    protected void initConstants(Interp interp)
        throws TclException
    {
        // Each constant is created once and preserved so that it stays referenced across calls.
        this.zeroValue = TclInteger.newInstance(0L);
        this.zeroValue.preserve();
        this.zeroValue.preserve();
        this.descendTreeGetName = TclString.newInstance("descend_tree_get");
                this.descendTreeGetName.preserve();
        this.descendTreeGetName.preserve();
        this.unknownValue = TclString.newInstance("UNKNOWN");
                this.unknownValue.preserve();
        this.unknownValue.preserve();
    }

/**
 * Holds the command epoch seen when the cache was last reset; a mismatch with wcmd.cmdEpoch means
 * the cache must be cleared.
 */
int wcmdEpoch = 0;
WrappedCommand cmdCache1; int cmdCache1Epoch;
    /**
     * Id 0 clears every cache slot and records the current epoch; id 1 looks up descend_tree_get
     * and stores the result with its epoch. Any other id is a runtime error.
     */
    void updateCmdCache(Interp interp, int cacheId)
	throws TclException
    {
	switch (cacheId) {
	case 0:
            this.cmdCache1 = TJC.INVALID_COMMAND_CACHE;
            this.cmdCache1Epoch = 0;
            this.wcmdEpoch = this.wcmd.cmdEpoch;
            return;
	}

	final String cmdName;
	switch (cacheId) {
	case 1:
	    cmdName = "descend_tree_get";
	    break;
	default:
	    throw new TclRuntimeError("default: cacheId " + cacheId);
	}
	int cmdEpoch;
	WrappedCommand lwcmd = TJC.resolveCmd(interp, cmdName);
	// With epoch 0 stored for the marker, the invoke site compares that 0 with the marker's own
	// epoch to decide whether to pass null.
	if (lwcmd == null) {
	    // Unresolved names use the invalid command marker
	    lwcmd = TJC.INVALID_COMMAND_CACHE;
	    cmdEpoch = 0;
	} else {
	    cmdEpoch = lwcmd.cmdEpoch;
	}

        switch (cacheId) {
	case 1:
            this.cmdCache1 = lwcmd;
            this.cmdCache1Epoch = cmdEpoch;
	    break;
	}

    }

    /**
     * Names of the local variables, whose positions give the slot indices used throughout cmdProc.
     */
    String localVarNames[] = new String[] {
        "script",
        "tree",
        "cmd",
        "len",
        "i",
        "result"
    };

}
