/*
 * Tcl extension whose init evaluates, at global scope, a script that loads the parser package and
 * sources TJC's reload.tcl. It then binds twenty-one Java command objects to fixed command names
 * in the same interpreter through TJC.createCommand. Loading the extension has no effect until
 * init runs, and each registration below depends on the script having run first.
 */
package tjc;

import tcl.lang.Extension;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.pkg.tjc.TJC;

/**
 * Loads JTcl's TJC library into an interpreter and replaces the procs
 * below with their compiled commands: "java::load tjc.TJCExtension".
 */
public class TJCExtension extends Extension {
    /**
     * A TclException from the eval below ends init before any command is registered, so a failed
     * load leaves none of the Java commands in place.
     */
    public void init(Interp interp)
            throws TclException
    {
        // The namespace eval :: wrapper runs the script in the global namespace whatever namespace
        // is current. Sourcing it before the createCommand calls means any proc of the same name
        // that it defines is then replaced by the Java command, not the other way round.
        interp.eval("namespace eval :: {\n"
                + "package require parser\n"
                + "source resource:/tcl/pkg/tjc/library/reload.tcl\n"
                + "}");

        // Each call binds one command name in interp to the given command object. Names with a
        // leading underscore are registered in the same way as the others.
        TJC.createCommand(interp, "compileproc_expr_evaluate_emit_ternary_operator",
                new CompileprocExprEvaluateEmitTernaryOperatorCmd());
        TJC.createCommand(interp, "compileproc_query_module_flags", new CompileprocQueryModuleFlagsCmd());
        TJC.createCommand(interp, "descend_commands", new DescendCommandsCmd());
        TJC.createCommand(interp, "_descend_commands_pop", new DescendCommandsPopCmd());
        TJC.createCommand(interp, "_descend_commands_push", new DescendCommandsPushCmd());
        TJC.createCommand(interp, "descend_container_after", new DescendContainerAfterCmd());
        TJC.createCommand(interp, "descend_container_expr", new DescendContainerExprCmd());
        TJC.createCommand(interp, "descend_container_for_next", new DescendContainerForNextCmd());
        TJC.createCommand(interp, "descend_container_for_start", new DescendContainerForStartCmd());
        TJC.createCommand(interp, "descend_container_foreach_has_single_list",
                new DescendContainerForeachHasSingleListCmd());
        TJC.createCommand(interp, "descend_container_foreach_has_single_variable",
                new DescendContainerForeachHasSingleVariableCmd());
        TJC.createCommand(interp, "descend_container_while_body", new DescendContainerWhileBodyCmd());
        TJC.createCommand(interp, "descend_report_command", new DescendReportCommandCmd());
        TJC.createCommand(interp, "descend_report_command_finish", new DescendReportCommandFinishCmd());
        TJC.createCommand(interp, "descend_report_usage_callback", new DescendReportUsageCallbackCmd());
        TJC.createCommand(interp, "descend_report_usage", new DescendReportUsageCmd());
        TJC.createCommand(interp, "descend_tree_get_command", new DescendTreeGetCommandCmd());
        TJC.createCommand(interp, "descend_tree_print", new DescendTreePrintCmd());
        TJC.createCommand(interp, "module_option_value", new ModuleOptionValueCmd());
        TJC.createCommand(interp, "parse_range_without_braces", new ParseRangeWithoutBracesCmd());
        TJC.createCommand(interp, "parse_range_without_brackets", new ParseRangeWithoutBracketsCmd());
    }
}
