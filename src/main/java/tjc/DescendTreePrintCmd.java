/*
 * Implements a Tcl command that takes one key and prints the data stored under it. It calls
 * descend_get_data twice with that key, first for the script entry and then for the tree entry,
 * and keeps each result in a local variable. It then calls _descend_tree_print with the script and
 * the tree. No result is set explicitly, so the interpreter result is whatever the last call
 * leaves. The two called commands are looked up through separate epoch-checked caches.
 */
package tjc;

import tcl.lang.CallFrame;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclNumArgsException;
import tcl.lang.TclObject;
import tcl.lang.TclRuntimeError;
import tcl.lang.TclString;
import tcl.lang.Var;
import tcl.lang.WrappedCommand;
import tcl.pkg.tjc.TJC;

public class DescendTreePrintCmd extends TJC.CompiledCommand {
    /**
     * Name and argument constants shared by all calls and built once in initConstants.
     */
    TclObject getDataName;
    TclObject scriptName;
    TclObject treeName;
    TclObject printName;
    public void cmdProc(Interp interp, TclObject[] objv)
        throws TclException
    {
        // The first call sets up the constants and caches before the argument vectors below read
        // them.
        if (!initCmd) {
            this.inlineCmds = true;
            this.initCmd(interp);
        }
        
        CallFrame callFrame = TJC.pushLocalCallFrame(interp, wcmd.ns);
        // Three local slots in the order key, script, tree; the indices passed below must match
        // localVarNames.
        Var localVars[] = TJC.initCompiledLocals(callFrame, 3, localVarNames);

        
        try {
        // Only a single key argument is accepted.
        if ((objv.length != 2)) {
            throw new TclNumArgsException(interp, 1, objv, "key");            
        }
        this.setVarScalar(interp, "key", objv[1], localVars, 0);
        
        {
            // Builds descend_get_data key script; only the key is preserved, because the other two
            // slots hold shared constants.
            TclObject[] tmp0 = 
                TJC.grabObjv(interp, 3);
            try {
                tmp0[0] = this.getDataName;
                
                
                final TclObject tmp1 = getVarScalar(interp, "key", localVars, 0);
                tmp1.preserve();
                tmp0[1] = tmp1;
                tmp0[2] = this.scriptName;
                // A change in this command's own epoch clears both caches before the cached
                // descend_get_data entry is checked.
                if (wcmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                // The cached command is passed only if its epoch is current; otherwise null is
                // passed, and the cache is refreshed afterward.
                TJC.invoke(interp, (cmdCache1Epoch == cmdCache1.cmdEpoch)? cmdCache1.cmd : null, tmp0, 0);
                if (cmdCache1Epoch != cmdCache1.cmdEpoch) {
                    updateCmdCache(interp, 1);
                }
            } finally {
                // Slot 1 is the only preserved element, so it is the only one released before the
                // array is returned.
                if (tmp0[1] != null) tmp0[1].release();
                TJC.releaseObjv(interp, tmp0, 3);
            }
        }
        TclObject temp2 = interp.getResult();
        this.setVarScalar(interp, "script", temp2, localVars, 1);
        
        {
            // Same call as above with tree in place of script; it reuses cache slot 1 because the
            // command name is the same.
            TclObject[] tmp3 = 
                TJC.grabObjv(interp, 3);
            try {
                tmp3[0] = this.getDataName;
                
                
                final TclObject tmp4 = getVarScalar(interp, "key", localVars, 0);
                tmp4.preserve();
                tmp3[1] = tmp4;
                tmp3[2] = this.treeName;
                if (wcmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                TJC.invoke(interp, (cmdCache1Epoch == cmdCache1.cmdEpoch)? cmdCache1.cmd : null, tmp3, 0);
                if (cmdCache1Epoch != cmdCache1.cmdEpoch) {
                    updateCmdCache(interp, 1);
                }
            } finally {
                if (tmp3[1] != null) tmp3[1].release();
                TJC.releaseObjv(interp, tmp3, 3);
            }
        }
        TclObject temp5 = interp.getResult();
        this.setVarScalar(interp, "tree", temp5, localVars, 2);
        
        {
            // Passes the fetched script and tree to _descend_tree_print, which has its own cache
            // slot 2.
            TclObject[] tmp6 = 
                TJC.grabObjv(interp, 3);
            try {
                tmp6[0] = this.printName;
                
                
                final TclObject tmp7 = getVarScalar(interp, "script", localVars, 1);
                tmp7.preserve();
                tmp6[1] = tmp7;
                final TclObject tmp9 = getVarScalar(interp, "tree", localVars, 2);
                tmp9.preserve();
                tmp6[2] = tmp9;
                if (wcmdEpoch != wcmd.cmdEpoch) {
                    updateCmdCache(interp, 0);
                }
                TJC.invoke(interp, (cmdCache2Epoch == cmdCache2.cmdEpoch)? cmdCache2.cmd : null, tmp6, 0);
                if (cmdCache2Epoch != cmdCache2.cmdEpoch) {
                    updateCmdCache(interp, 2);
                }
            } finally {
                // Both variable values were preserved for this call and are released here whether
                // it succeeds or fails.
                if (tmp6[1] != null) tmp6[1].release();
                if (tmp6[2] != null) tmp6[2].release();
                TJC.releaseObjv(interp, tmp6, 3);
            }
        }
        
        
        return;
        } catch (TclException te) {
            // Errors are handed to TJC.checkTclException together with the command name
            // descend_tree_print, and the frame is still popped in finally.
            TJC.checkTclException(interp, te, "descend_tree_print");
            return;
        } finally {
            TJC.popLocalCallFrame(interp, callFrame);
        }
    }
    @Override
    protected void initConstants(Interp interp)
        throws TclException
    {
        // Each constant is created once and preserved so that it stays referenced across calls.
        this.getDataName = TclString.newInstance("descend_get_data");
                this.getDataName.preserve();
        this.getDataName.preserve();
        this.scriptName = TclString.newInstance("script");
                this.scriptName.preserve();
        this.scriptName.preserve();
        this.treeName = TclString.newInstance("tree");
                this.treeName.preserve();
        this.treeName.preserve();
        this.printName = TclString.newInstance("_descend_tree_print");
                this.printName.preserve();
        this.printName.preserve();
    }

/**
 * A mismatch between this field and wcmd.cmdEpoch means both cache slots must be cleared.
 */
int wcmdEpoch = 0;
WrappedCommand cmdCache1; int cmdCache1Epoch;
WrappedCommand cmdCache2; int cmdCache2Epoch;
    /**
     * Id 0 clears both slots, id 1 resolves descend_get_data and id 2 resolves
     * _descend_tree_print; any other id is a runtime error.
     */
    void updateCmdCache(Interp interp, int cacheId)
	throws TclException
    {
	switch (cacheId) {
	case 0:
            this.cmdCache1 = TJC.INVALID_COMMAND_CACHE;
            this.cmdCache1Epoch = 0;
            this.cmdCache2 = TJC.INVALID_COMMAND_CACHE;
            this.cmdCache2Epoch = 0;
            this.wcmdEpoch = this.wcmd.cmdEpoch;
            return;
	}

	final String cmdName;
	switch (cacheId) {
	case 1:
	    cmdName = "descend_get_data";
	    break;
	case 2:
	    cmdName = "_descend_tree_print";
	    break;
	default:
	    throw new TclRuntimeError("default: cacheId " + cacheId);
	}
	int cmdEpoch;
	WrappedCommand lwcmd = TJC.resolveCmd(interp, cmdName);
	// An unresolved name stores the invalid marker with epoch 0, so the invoke sites compare
	// against the marker's own epoch.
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
	case 2:
            this.cmdCache2 = lwcmd;
            this.cmdCache2Epoch = cmdEpoch;
	    break;
	}

    }

    /**
     * Local variable names whose positions give the slot indices used in cmdProc.
     */
    String localVarNames[] = new String[] {
        "key",
        "script",
        "tree"
    };

}
