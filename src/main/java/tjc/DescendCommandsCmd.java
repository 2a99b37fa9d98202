/*
 * Implements a Tcl command taking an optional key (default empty) and an optional type (default
 * "nested"). It maps "nested" to the tag "commands" and "container" to "container_commands", and
 * calls the Tcl command error for any other type. An empty key returns the global array element
 * _descend(commands,outermost). Any other key returns the result of calling descend_get_data with
 * the key and the tag. Called commands are held in epoch-checked caches that updateCmdCache
 * refreshes.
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

public class DescendCommandsCmd
    extends TJC.CompiledCommand
{
    /**
     * Shared string constants built once in initConstants; cmdProc places them straight into
     * argument arrays and variables.
     */
    TclObject defaultKey;
    TclObject defaultType;
    TclObject commandsKey;
    TclObject containerCommandsKey;
    TclObject errorCmd;
    TclObject descendGetDataCmd;

    /**
     * Runs on a fresh local call frame whose four compiled-local slots follow compiledLocalsNames,
     * so slot 0 is key, 1 type, 2 _descend and 3 tkey; each setVarScalar/getVarScalar below must
     * use the matching index.
     */
    public void cmdProc(Interp interp, TclObject[] objv) throws TclException {
	if (!initCmd) {
	    inlineCmds = true;
	    initCmd(interp);
	}
	CallFrame callFrame = TJC.pushLocalCallFrame(interp, wcmd.ns);
	Var[] compiledLocals = TJC.initCompiledLocals(callFrame, 4,
	  compiledLocalsNames);

	ExprValue exprValue = TJC.exprGetValue(interp);
	try {
	    boolean boolValue = false;

	    // One or two arguments are accepted; with objv {cmd} both defaults apply, with {cmd k}
	    // only the type defaults to "nested".
	    if (objv.length > 3) {
		throw new TclNumArgsException(interp, 1, objv, "?key? ?type?");
	    } else {

		setVarScalar(interp, "key", 
		  (objv.length <= 1 ? defaultKey : objv[1]), compiledLocals, 0);
		setVarScalar(interp, "type", 
		  (objv.length <= 2 ? defaultType : objv[2]), compiledLocals, 1);
		// Links local slot 2 to the global array _descend so the outermost lookup reads global
		// state.
		TJC.makeGlobalLinkVar(interp, "_descend", "_descend", 2);
		TclObject lTmp_0 = getVarScalar(interp, "type", compiledLocals, 1);
		// An exact, case-sensitive string match: "Nested" is not accepted and falls through to the
		// container test.
		boolValue = lTmp_0.toString().equals("nested");
		exprValue.setIntValue((boolValue ? 1L : 0L));
		if (exprValue.getIntValue() != 0L) {
		    setVarScalar(interp, "tkey", commandsKey, compiledLocals, 3);
		} else {
		    TclObject lTmp_1 = getVarScalar(interp, "type", compiledLocals, 1);
		    boolValue = lTmp_1.toString().equals("container");
		    exprValue.setIntValue(boolValue ? 1L : 0L);
		    if (exprValue.getIntValue() != 0) {
			setVarScalar(interp, "tkey", 
			  containerCommandsKey, compiledLocals, 3);
		    } else {
			// Any other type builds a message quoting the type, for example type foo gives a
			// message ending in "foo" in quotes, and passes it to the command named error.
			TclObject[] lTmpObjv_2;
			lTmpObjv_2 = TJC.grabObjv(interp, 2);
			try {
			    lTmpObjv_2[0] = errorCmd;

			    TclObject lTmp_3;
			    StringBuffer tmpSb = new StringBuffer(64);
			    tmpSb.append("unnown type ");
			    tmpSb.append("\"");
			    lTmp_3 = getVarScalar(interp, "type", compiledLocals, 1);
			    tmpSb.append(lTmp_3.toString());
			    tmpSb.append("\"");
			    lTmp_3 = TclString.newInstance(tmpSb);
			    lTmp_3.preserve();
			    lTmpObjv_2[1] = lTmp_3;


			    // If this command's epoch changed, every cached command is dropped before use; a
			    // stale cache entry makes the invoke receive null instead of a cached command.
			    if (wcmdEpoch != wcmd.cmdEpoch) {
				updateCmdCache(interp, 0);
			    }

			    TJC.invoke(interp, (cmdcache1Epoch == cmdcache1.cmdEpoch 
			      ? cmdcache1.cmd : null), lTmpObjv_2, 0);

			    // Refreshes cache 1 after the call when its epoch no longer matches, so the next
			    // call can use the resolved command.
			    if (cmdcache1Epoch != cmdcache1.cmdEpoch) {
				updateCmdCache(interp, 1);
			    }

			} finally {
			    if (lTmpObjv_2[1] != null) lTmpObjv_2[1].release();

			    TJC.releaseObjv(interp, lTmpObjv_2, 2);
			}
		    }
		}
		// The key is tested only after the type is checked, so an invalid type still fails even
		// when the key is empty.
		TclObject lTmp_4 = getVarScalar(interp, "key", compiledLocals, 0);
		TJC.exprEqualsEmptyString(exprValue, lTmp_4, false);
		if (exprValue.getIntValue() != 0) {
		    TclObject lTmp_5 = getVarArray(interp, "_descend", "commands,outermost", 
		      compiledLocals, 2);
		    interp.resetResult();
		    interp.setResult(lTmp_5);
		    return;
		}

		{
		    // Calls descend_get_data with the key and tag; its result stays as this command's
		    // result. The preserved key and tag are released in finally.
		    TclObject[] lTmpObjv_6;
		    lTmpObjv_6 = TJC.grabObjv(interp, 3);
		    try {
			lTmpObjv_6[0] = descendGetDataCmd;
			TclObject lTmp_7 = getVarScalar(interp, "key", compiledLocals, 0);
			lTmp_7.preserve();
			lTmpObjv_6[1] = lTmp_7;
			lTmp_7 = getVarScalar(interp, "tkey", compiledLocals, 3);
			lTmp_7.preserve();
			lTmpObjv_6[2] = lTmp_7;


			if (wcmdEpoch != wcmd.cmdEpoch) {
			    updateCmdCache(interp, 0);
			}

			TJC.invoke(interp, (cmdcache2Epoch == cmdcache2.cmdEpoch 
			  ? cmdcache2.cmd : null), lTmpObjv_6, 0);

			if (cmdcache2Epoch != cmdcache2.cmdEpoch) {
			    updateCmdCache(interp, 2);
			}

			return;

		    } finally {
			if (lTmpObjv_6[1] != null) lTmpObjv_6[1].release();
			if (lTmpObjv_6[2] != null) lTmpObjv_6[2].release();

			TJC.releaseObjv(interp, lTmpObjv_6, 3);
		    }
		}
	    }
	} catch (TclException te) {
	    // Any Tcl error is handed to TJC.checkTclException, which is given the name
	    // descend_commands.
	    TJC.checkTclException(interp, te, "descend_commands");
	    return;
	} finally {
	    // Runs on every exit path, so the expression value and local frame are always released.
	    TJC.exprReleaseValue(interp, exprValue);
	    TJC.popLocalCallFrame(interp, callFrame);
	}
    }

    /**
     * Each constant is preserved twice before the fields keep it.
     */
    protected void initConstants(Interp interp) throws TclException {
	defaultKey = TclString.newInstance("");
	defaultKey.preserve();
	defaultKey.preserve();
	defaultType = TclString.newInstance("nested");
	defaultType.preserve();
	defaultType.preserve();
	commandsKey = TclString.newInstance("commands");
	commandsKey.preserve();
	commandsKey.preserve();
	containerCommandsKey = TclString.newInstance("container_commands");
	containerCommandsKey.preserve();
	containerCommandsKey.preserve();
	errorCmd = TclString.newInstance("error");
	errorCmd.preserve();
	errorCmd.preserve();
	descendGetDataCmd = TclString.newInstance("descend_get_data");
	descendGetDataCmd.preserve();
	descendGetDataCmd.preserve();
    }

    /**
     * wcmdEpoch records the epoch of this command when the caches were last invalidated; each
     * cache pairs a WrappedCommand with the epoch it had when resolved.
     */
    int wcmdEpoch = 0;
    WrappedCommand cmdcache1;
    int cmdcache1Epoch;
    WrappedCommand cmdcache2;
    int cmdcache2Epoch;

    /**
     * Case 0 only invalidates both caches and records the current epoch. Case 1 resolves error and
     * case 2 resolves descend_get_data. Any other id is a runtime error.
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
		    cmdcache2 = TJC.INVALID_COMMAND_CACHE;
		    cmdcache2Epoch = 0;
	    wcmdEpoch = wcmd.cmdEpoch;
						return;
	  case 1:        cmdName = "error";		break;
		      case 2:        cmdName = "descend_get_data";		break;
	  default:
	    throw new TclRuntimeError("default: cacheId " +
	      cacheId);
	}

	WrappedCommand lwcmd = TJC.resolveCmd(interp, cmdName);
	int cmdEpoch;
	// An unresolved name stores the invalid marker with epoch 0 rather than null, so later epoch
	// checks can still read cmdEpoch.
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
			      case 2:
			cmdcache2 = lwcmd;
			cmdcache2Epoch = cmdEpoch;
			break;
	  default:
	}
    }

    /**
     * Order fixes the compiled-local slot indices used throughout cmdProc.
     */
    String[] compiledLocalsNames = {"key", "type", 
      "_descend", "tkey"};

}
