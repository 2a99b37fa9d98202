/*
 * Registers the usage callback: it takes exactly one argument, stores it in the global
 * _descend_callbacks(report_usage), and returns the stored value.
 */
package tjc;

import tcl.lang.CallFrame;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclNumArgsException;
import tcl.lang.TclObject;
import tcl.lang.Var;
import tcl.pkg.tjc.TJC;

public class DescendReportUsageCallbackCmd extends TJC.CompiledCommand
{
    public void cmdProc(Interp interp, TclObject[] objv)
	throws TclException
    {
	if (!initCmd) { inlineCmds = true; initCmd(interp); }
	CallFrame cf = TJC.pushLocalCallFrame(interp, wcmd.ns);
	Var[] compiledLocals = TJC.initCompiledLocals(cf, 2,
	    compiledLocalsNames);
	try {
	    if (objv.length != 2) {
		throw new TclNumArgsException(interp, 1, objv, "cmd");
	    }
	    setVarScalar(interp, "cmd", objv[1], compiledLocals, 0);

	    // Slot 1 is linked to the global array, so setVarArray writes to the global callbacks
	    // rather than to a frame local.
	    TJC.makeGlobalLinkVar(interp, "_descend_callbacks", "_descend_callbacks", 1);

	    TclObject cmdValue = getVarScalar(interp, "cmd", compiledLocals, 0);



	    // The value returned by setVarArray is used as the result.
	    cmdValue = setVarArray(interp, "_descend_callbacks", "report_usage", cmdValue, compiledLocals, 1);

	    interp.setResult(cmdValue);

	} catch (TclException te) {
	    TJC.checkTclException(interp, te,
		"descend_report_usage_callback");
	} finally {
	    TJC.popLocalCallFrame(interp, cf);
	}
    }

    /**
     * Slot 0 is cmd and slot 1 is the global array link.
     */
    String[] compiledLocalsNames = {"cmd", "_descend_callbacks"};

}
