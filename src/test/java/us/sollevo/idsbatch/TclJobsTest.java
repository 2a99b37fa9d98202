package us.sollevo.idsbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.sollevo.ids.tcl.IDSTCLSetProperties;

public class TclJobsTest {

    static final String XRSL = "<chip name=\"soc\"><config><regwidth>32</regwidth></config>"
            + "<block name=\"uart\" offset=\"0x1000\"><reg name=\"CTRL\" offset=\"0x0\">"
            + "<field name=\"en\" offset=\"0:0\"><sw>rw</sw><hw>ro</hw><default>1</default><doc>enable</doc></field>"
            + "<field name=\"mode\" offset=\"2:1\"><sw>rw</sw><hw>ro</hw><default>0</default></field></reg>"
            + "<reg name=\"STAT\" offset=\"0x4\"><field name=\"busy\" offset=\"0:0\"><sw>ro</sw><hw>wo</hw>"
            + "<default>0</default></field></reg></block></chip>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String script(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        IDSBatch.inputFile = f;
        return f.getAbsolutePath();
    }

    @Test
    public void generatorWalksTheModelAndWritesTheOutput() throws Exception {
        String gen = script("gen.tcl", "foreach blk [get_objects [get_top]] {\n"
                + " foreach reg [get_objects $blk] {\n"
                + "  puts \"[get_unique_name $reg] [get_prop $reg offset] [get_prop $reg width]\"\n"
                + "  foreach f [get_fields $reg] {\n"
                + "   array set p [get_all_props $f]\n"
                + "   puts \"$p(name) $p(offset) [get_prop $f sw_access] $p(default) [get_prop $f doc]\"\n"
                + "}}}\nexit\nputs after_exit\n");
        Document doc = DocumentHelper.parseText(XRSL);
        File out = tmp.newFile("out.txt");
        PrintStream pr = new PrintStream(out);
        Transformer t = new Transformer();
        t.doTclTransform(doc, t.createXMLConfig(doc), gen, ".txt", pr);
        pr.close();
        String text = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        assertTrue(text, text.contains("soc_uart_CTRL 0x0 32\nen 0:0 rw 1 enable\nmode 2:1 rw 0 \n"));
        assertTrue(text, text.contains("soc_uart_STAT 0x4 32\nbusy 0:0 ro 0 \n"));
        assertFalse(text, text.contains("after_exit"));
    }

    @Test
    public void setterChangesPropertiesAndFlagsErrors() throws Exception {
        String fix = script("fix.set.tcl", "set ctrl [get_object_by_name soc/uart/CTRL]\n"
                + "foreach f [get_fields $ctrl] {\n"
                + " if {[get_prop $f name] eq \"mode\"} { set_prop $f sw ro }\n}\n"
                + "set_prop $ctrl offset 0x8\n"
                + "set_error [get_object_by_name soc/uart/STAT] \"STAT misplaced\"\n");
        IDSBatch.customCheck = false;
        Document res = DocumentHelper.parseText(IDSTCLSetProperties.runSetterTclFiles(XRSL, fix + ";"));
        assertEquals("ro", res.valueOf("//field[@name='mode']/sw"));
        assertEquals("rw", res.valueOf("//field[@name='mode']/sw/@original_sw"));
        assertEquals("0x8", res.valueOf("//reg[@name='CTRL']/@offset"));
        assertEquals("STAT misplaced", res.valueOf("//reg[@name='STAT']/@msg"));
        assertTrue(IDSBatch.customCheck);
    }
}
