/*
 * Checks that loading tjc.TJCExtension leaves TJC's Java generation unchanged: the same compile
 * script runs once in an interpreter that sources the Tcl library and once in one that loads the
 * extension, and the generated source and the number of Tcl procs left defined are compared.
 */
package tjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tcl.lang.Interp;

public class TJCExtensionTest {
    /**
     * The proc body uses for, foreach, while, a ternary expr, after and return; lindex 3 picks the
     * generated Java source out of compileproc_entry_point's result.
     */
    static final String COMPILE = "module_parse {\nPACKAGE demo\nOPTIONS +O\n}\n"
            + "lindex [compileproc_entry_point demo.tcl {sum SumCmd {proc sum {l n} {\n"
            + "  set t 0\n"
            + "  for {set i 0} {$i < $n} {incr i} { incr t [expr {$i > 1 ? $i : 0}] }\n"
            + "  foreach x $l { while {$x > 0} { incr x -1; incr t } }\n"
            + "  after 0 [list set ::t $t]\n"
            + "  return $t\n"
            + "}}}] 3";

    /** Compiles a proc with the compiled commands and with JTcl's own procs: same Java source. */
    @Test
    public void compilesProcThroughCompiledCommands() throws Exception {
        Interp plain = new Interp();
        plain.eval("package require parser; source resource:/tcl/pkg/tjc/library/reload.tcl");
        plain.eval(COMPILE);
        String expected = plain.getResult().toString();
        plain.eval("llength [info procs]");
        int procs = Integer.parseInt(plain.getResult().toString());

        Interp interp = new Interp();
        interp.eval("package require java; java::load tjc.TJCExtension");
        interp.eval(COMPILE);
        String source = interp.getResult().toString();
        interp.eval("llength [info procs]");

        assertTrue(source.contains("public class SumCmd extends TJC.CompiledCommand"));
        assertEquals(expected, source);
        // getResult still holds the llength count evaluated after compiling, which must be exactly
        // 21 below the sourced library's count.
        assertEquals(procs - 21, Integer.parseInt(interp.getResult().toString()));
    }
}
