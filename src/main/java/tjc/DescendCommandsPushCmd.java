/*
 * Pushes a new empty list onto the front of the global _descend(commands_stack) list and returns
 * an empty result. It sets local l to an empty list, calls linsert stack 0 l, and stores the
 * result back as the stack. For example, a stack "x y" becomes "{} x y". Pairs with the pop
 * command, which removes element 0.
 */
package tjc;

import tcl.lang.CallFrame;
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

public class DescendCommandsPushCmd
    extends TJC.CompiledCommand
{
    TclObject linsertCmd;
    TclObject insertIndex;

    /**
     * Takes no arguments. Slot 0 links to the global _descend array and slot 1 holds l.
     */
    public void cmdProc(Interp interp, TclObject[] objv) throws TclException {
	if (!initCmd) {
	    inlineCmds = true;
	    initCmd(interp);
	}
	CallFrame callFrame = TJC.pushLocalCallFrame(interp, wcmd.ns);
	Var[] compiledLocals = TJC.initCompiledLocals(callFrame, 2,
	  compiledLocalsNames);

	try {
	    if (objv.length != 1) {
		throw new TclNumArgsException(interp, 1, objv, "");
	    } else {
		TJC.makeGlobalLinkVar(interp, "_descend", "_descend", 0);
		TclObject lTmp_0;
		// The empty list is routed through the interpreter result before it is stored in l.
		lTmp_0 = TclList.newInstance();
		interp.setResult(lTmp_0);
		lTmp_0 = interp.getResult();
		setVarScalar(interp, "l", lTmp_0, compiledLocals, 1);
		{
		    TclObject[] lTmpObjv_1;
		    lTmpObjv_1 = TJC.grabObjv(interp, 4);
		    try {
			// Builds linsert stack 0 l. Index 0 makes the stack's front its top, matching the
			// pop's index 0 read.
			lTmpObjv_1[0] = linsertCmd;
			TclObject lTmp_2;
			lTmp_2 = getVarArray(interp, "_descend", "commands_stack", compiledLocals, 0);
			lTmp_2.preserve();
			lTmpObjv_1[1] = lTmp_2;
			lTmpObjv_1[2] = insertIndex;
			lTmp_2 = getVarScalar(interp, "l", compiledLocals, 1);
			lTmp_2.preserve();
			lTmpObjv_1[3] = lTmp_2;


			// An epoch change on this command invalidates the linsert cache; a mismatched cache
			// entry passes null to the invoke.
			if (wcmdEpoch != wcmd.cmdEpoch) {
			    updateCmdCache(interp, 0);
			}

			TJC.invoke(interp, (cmdcache1Epoch == cmdcache1.cmdEpoch 
			  ? cmdcache1.cmd : null), lTmpObjv_1, 0);

			if (cmdcache1Epoch != cmdcache1.cmdEpoch) {
			    updateCmdCache(interp, 1);
			}

		    } finally {
			if (lTmpObjv_1[1] != null) lTmpObjv_1[1].release();
			if (lTmpObjv_1[3] != null) lTmpObjv_1[3].release();

			TJC.releaseObjv(interp, lTmpObjv_1, 4);
		    }
		}
		// Stores the linsert result as the new stack, then clears the result so the push returns
		// empty.
		lTmp_0 = interp.getResult();
		setVarArray(interp, "_descend", "commands_stack", lTmp_0, compiledLocals, 0);
		interp.resetResult();
	    }
	} catch (TclException te) {
	    // Any Tcl error is handed to TJC.checkTclException, which is given the name
	    // _descend_commands_push.
	    TJC.checkTclException(interp, te, "_descend_commands_push");
	    return;
	} finally {
	    TJC.popLocalCallFrame(interp, callFrame);
	}
    }

    protected void initConstants(Interp interp) throws TclException {
	linsertCmd = TclString.newInstance("linsert");
	linsertCmd.preserve();
	linsertCmd.preserve();
	insertIndex = TclInteger.newInstance(0L);
	insertIndex.preserve();
	insertIndex.preserve();
    }

    int wcmdEpoch = 0;
    WrappedCommand cmdcache1;
    int cmdcache1Epoch;

    /**
     * Case 0 invalidates the cache and records the epoch; case 1 resolves linsert. An unresolved
     * name stores the invalid marker with epoch 0.
     */
    void updateCmdCache(Interp interp, int cacheId) 
      throws TclException
    {
	String cmdName;
	switch (cacheId) {
	  case 0:
	    // The command's epoch changed: invalidate every cached command.
	    cmdcache1 = TJC.INVALID_COMMAND_CACHE;
	    cmdcache1Epoch = 0;
	    wcmdEpoch = wcmd.cmdEpoch;
						return;
	  case 1:        cmdName = "linsert";		break;
	  default:
	    throw new TclRuntimeError("default: cacheId " +
	      cacheId);
	}

	WrappedCommand lwcmd = TJC.resolveCmd(interp, cmdName);
	int cmdEpoch;
	if (lwcmd == null) {
	    lwcmd = TJC.INVALID_COMMAND_CACHE;
	    cmdEpoch = 0;
	} else {
	    cmdEpoch = lwcmd.cmdEpoch;
	}

	switch (cacheId) {
	  case 1:
	    cmdcache1 = lwcmd;
	    cmdcache1Epoch = cmdEpoch;
	    break;
	  default:
	}
    }

    String[] compiledLocalsNames = {"_descend", "l"};

}
