package us.sollevo.ids.tcl.core;

import tcl.lang.Interp;

public class TclInterpManager 
{
    /* Creates a new Interp(interpreter) in the current thread from the tcl library
     * 
     * return: newly created interpreter
     */
    public Interp getTclInterp()
    {
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        Interp interp = new Interp();
        return interp;
    }

    public Interp getTclInterp(ClassLoader classLoader)
    {
        Thread.currentThread().setContextClassLoader(classLoader);
        Interp interp = new Interp();
        return interp;
    }
}
