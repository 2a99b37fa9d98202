/*
 * Runs Tcl scripts through BehindLicence.run with -tcl on a small uart chip and checks what they
 * print. run writes the xrsl into a new folder, joins the script paths with spaces into one -tcl
 * argument, checks the return code and reads soc.txt back. It returns an empty string when no such
 * file was written. GEN walks blocks, registers and fields through the model API and stops at
 * exit. A script listed before the generator can change properties that the generator then sees,
 * or flag an error that makes the run return -1.
 */
package us.sollevo.idsbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TclJobsTest {

    /**
     * Two registers: CTRL has en (bit 0, reset 1, with doc text) and mode (bits 2:1), and STAT has
     * a single busy bit that software can only read.
     */
    static final String XRSL = "<chip name=\"soc\"><config><regwidth>32</regwidth></config>"
            + "<block name=\"uart\" offset=\"0x1000\"><reg name=\"CTRL\" offset=\"0x0\">"
            + "<field name=\"en\" offset=\"0:0\"><sw>rw</sw><hw>ro</hw><default>1</default><doc>enable</doc></field>"
            + "<field name=\"mode\" offset=\"2:1\"><sw>rw</sw><hw>ro</hw><default>0</default></field></reg>"
            + "<reg name=\"STAT\" offset=\"0x4\"><field name=\"busy\" offset=\"0:0\"><sw>ro</sw><hw>wo</hw>"
            + "<default>0</default></field></reg></block></chip>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /**
     * exit ends the script, so the final puts must never reach the output, as a test below
     * asserts.
     */
    static final String GEN = "foreach blk [get_objects [get_top]] {\n"
            + " foreach reg [get_objects $blk] {\n"
            + "  puts \"[get_unique_name $reg] [get_prop $reg offset] [get_prop $reg width]\"\n"
            + "  foreach f [get_fields $reg] {\n"
            + "   array set p [get_all_props $f]\n"
            + "   puts \"$p(name) $p(offset) [get_prop $f sw_access] $p(default) [get_prop $f doc]\"\n"
            + "}}}\nexit\nputs after_exit\n";

    /** `idsbatch -tcl "SCRIPTS" soc.xrsl` behind the licence check; the generator's output file. */
    private String run(int rc, String... scripts) throws Exception {
        return run(XRSL, rc, scripts);
    }

    private String run(String xrsl, int rc, String... scripts) throws Exception {
        File dir = tmp.newFolder();
        File in = new File(dir, "soc.xrsl");
        Files.write(in.toPath(), xrsl.getBytes("UTF-8"));
        StringBuilder list = new StringBuilder();
        for (String s : scripts) {
            // The separator goes only between names, so the joined list has no leading space.
            list.append(list.length() == 0 ? "" : " ").append(s);
        }
        assertEquals(rc, BehindLicence.run(in, "-tcl", list.toString(), "-dir", dir.getPath()));
        File out = new File(dir, "soc.txt");
        // A missing soc.txt gives an empty string, which is how a run stopped by an error is
        // checked.
        return out.exists() ? new String(Files.readAllBytes(out.toPath()), "UTF-8") : "";
    }

    @After
    public void tearDown() {
        BehindLicence.reset();
    }

    @Test
    public void generatorWalksTheModelAndWritesTheOutput() throws Exception {
        String text = run(0, write("gen.txt.tcl", GEN).getPath());
        // Unique names join chip, block and register, as in soc_uart_CTRL. A field without doc
        // text ends its line with a space.
        assertTrue(text, text.contains("soc_uart_CTRL 0x0 32\nen 0:0 rw 1 enable\nmode 2:1 rw 0 \n"));
        assertTrue(text, text.contains("soc_uart_STAT 0x4 32\nbusy 0:0 ro 0 \n"));
        assertFalse(text, text.contains("after_exit"));
    }

    @Test
    public void setterChangesPropertiesBeforeTheOutputsAndFlagsErrors() throws Exception {
        String fix = write("fix.set.tcl", "set ctrl [get_object_by_name soc/uart/CTRL]\n"
                + "foreach f [get_fields $ctrl] {\n"
                + " if {[get_prop $f name] eq \"mode\"} { set_prop $f sw ro }\n}\n").getPath();
        String text = run(0, fix, write("gen.txt.tcl", GEN).getPath());
        // mode reads ro here because fix.set.tcl ran first and set its sw property.
        assertTrue(text, text.contains("mode 2:1 ro 0 \n"));
        String err = write("err.set.tcl", "set_error [get_object_by_name soc/uart/STAT] \"STAT misplaced\"\n").getPath();
        // Reuses the gen.txt.tcl already in tmp's root, since TemporaryFolder.newFile throws for
        // an existing name. set_error makes the run return -1, and no output file is written.
        assertEquals("", run(-1, err, new File(tmp.getRoot(), "gen.txt.tcl").getPath()));
    }
    @Test
    public void generatorWalksFieldsWithoutDefaultMemoriesAndIndirectRegisters() throws Exception {
        // f closes a field and its register, so each use of it ends one reg element.
        String f = "<sw>rw</sw><hw>ro</hw><default>0</default></field></reg>";
        String xrsl = "<chip name=\"soc\"><block name=\"uart\"><reg name=\"CTRL\"><field name=\"en\" offset=\"0:0\"><sw>rw</sw><hw>ro</hw></field></reg>"
                + "<section name=\"grp\"><reg name=\"A\"><field name=\"a\" offset=\"0:0\">" + f
                + "<section name=\"buf\" type=\"mem\" count=\"4\"><reg name=\"buf\"><field name=\"d\" offset=\"7:0\">" + f + "</section></section>"
                + "<indirect_reg name=\"IND\"><indirect_field name=\"x\" offset=\"3:0\"><sw>rw</sw><hw>ro</hw></indirect_field></indirect_reg></block></chip>";
        String text = run(xrsl, 0, write("gen.txt.tcl", "foreach o [get_objects [lindex [get_objects [get_top]] 0]] {\n"
                + " puts \"[get_type $o] [get_prop $o name] [get_prop [get_block $o] name]\"\n"
                + " if {[get_type $o] eq \"reg\"} { foreach f [get_fields $o] { puts \"[get_prop $f name] [is_null [get_field_default $f]]\" } }\n"
                + " if {[get_type $o] eq \"reggroup\"} { foreach r [get_flat_regGroup $o] { puts \"[get_type $r] [get_prop $r name]\" } }\n"
                + "}\n").getPath());
        // en has no default, so is_null gives 1. grp is a reggroup whose flat list holds A and the
        // mem section buf. get_block gives uart for each top-level object.
        assertEquals("reg CTRL uart\nen 1\nreggroup grp uart\nreg A\nmem buf\nindirect_reg IND uart\n", text);
    }
}
