package us.sollevo.ids.tcl;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Replaces the Tcl 'exit' command in the interpreters that run user scripts:
 * it ends the running script, through any procs, loops and catch commands,
 * but not the JVM. The caller of the script catches the TclInterruptedException
 * that unwinds it.
 */
public class SafeExitCommand implements Command {

    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
        interp.setInterrupted();
        interp.checkInterrupted();
    }
}
