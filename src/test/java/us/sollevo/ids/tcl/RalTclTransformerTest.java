/*
 * Drives RALF input two ways: through BehindLicence.annotate, which returns the annotated xrsl
 * document, and through RalTclTransformer.evalRalTclScript, whose string result is parsed as XML
 * or starts with "Error". ralf writes the text to in.ralf in the test's temporary folder. Two
 * tests go round trip: an xrsl is annotated, rendered with vmm.xsl into RALF and read back, and
 * each reg and section is compared with its counterpart in document order.
 */
package us.sollevo.ids.tcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.xml.transform.stream.StreamResult;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.sollevo.idsbatch.BehindLicence;

public class RalTclTransformerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Uses the fixed name in.ralf, and TemporaryFolder.newFile throws when the file exists, so
     * each test calls it at most once and rewrites the file directly after that.
     */
    private String ralf(String text) throws Exception {
        File f = tmp.newFile("in.ralf");
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.getAbsolutePath();
    }

    /**
     * Resets BehindLicence after every test, passed or failed.
     */
    @After
    public void tearDown() {
        BehindLicence.reset();
    }

    /** `idsbatch in.ralf` behind the licence check: the annotated xrsl of the RALF input. */
    @Test
    public void blockOfTwoRegistersGivesXrsl() throws Exception {
        // STATUS is defined once and instanced as STAT at 0x0004; CTRL's fields have no @
        // position, so mode follows en at bits 2:1. level @4 with 4 bits gives 7:4, 4'h3 and 2'b10
        // give 0x3 and 0x2, en without access comes out rw, bytes 4 gives a register width of 32,
        // and CTRL's reset is 1 + (2 << 1) = 0x5.
        String path = ralf("register STATUS {\n bytes 4;\n field busy @0 { bits 1; access ro; }\n"
                + " field level @4 { bits 4; access ro; reset 4'h3; }\n}\n"
                + "block uart {\n bytes 4;\n register CTRL @'h0 {\n  field en { bits 1; reset 1'b1; }\n"
                + "  field mode { bits 2; access rw; reset 2'b10; }\n  constraint c { mode != 3; }\n }\n"
                + " register STATUS=STAT @0x0004;\n}\n");
        Document xrsl = BehindLicence.annotate(new File(path), "-dir", tmp.newFolder().getPath());
        assertEquals("uart", xrsl.valueOf("/block/@name"));
        assertEquals("2", xrsl.valueOf("count(/block/reg)"));
        assertEquals("0x4", xrsl.valueOf("/block/reg[@name='STAT']/@offset"));
        assertEquals("2:1", xrsl.valueOf("/block/reg[@name='CTRL']/field[@name='mode']/@offset"));
        assertEquals("0x2", xrsl.valueOf("/block/reg[@name='CTRL']/field[@name='mode']/default"));
        assertEquals("rw", xrsl.valueOf("/block/reg[@name='CTRL']/field[@name='en']/sw"));
        assertEquals("7:4", xrsl.valueOf("/block/reg[@name='STAT']/field[@name='level']/@offset"));
        assertEquals("ro", xrsl.valueOf("/block/reg[@name='STAT']/field[@name='level']/sw"));
        assertEquals("0x3", xrsl.valueOf("/block/reg[@name='STAT']/field[@name='level']/default"));
        assertEquals("32", xrsl.valueOf("/block/config/regwidth"));
        assertEquals("0x5", xrsl.valueOf("/block/reg[@name='CTRL']/@reset"));
    }

    /** `-output vmm` of an xrsl with a reg array and a counted section, read back as the .ralf input; a regfile's +incr. */
    @Test
    public void arraysKeepTheirCountAndStride() throws Exception {
        // r is an array of 4 at 0x4 and ch a section of 3 at 0x20 holding x and y; last has no
        // offset, so its place depends on the extent of ch.
        File xrsl = tmp.newFile("arr.xrsl");
        String f = "<field name=\"f\" offset=\"0\"><default>0</default><sw>rw</sw><hw>ro</hw></field>";
        Files.write(xrsl.toPath(), ("<chip name=\"top\"><block name=\"b\" offset=\"0x100\"><reg name=\"r\" offset=\"0x4\" count=\"4\">" + f
                + "</reg><section name=\"ch\" offset=\"0x20\" count=\"3\"><reg name=\"x\">" + f + "</reg><reg name=\"y\">" + f
                + "</reg></section><reg name=\"last\">" + f + "</reg></block></chip>").getBytes("UTF-8"));
        Document in = BehindLicence.annotate(xrsl, "-dir", tmp.newFolder().getPath());
        StringWriter vmm = new StringWriter();
        // vmm.xsl renders the annotated document as RALF text, which ralf then saves as the input
        // to read back.
        BehindLicence.transformer().doTransform(in, "vmm.xsl", new StreamResult(vmm), "ERROR-X", tmp.getRoot().getPath());
        String path = ralf(vmm.toString());
        Document back = BehindLicence.annotate(new File(path), "-dir", tmp.newFolder().getPath());
        // Name, address, count and end address must match pair by pair, in document order, between
        // the original and the read-back document.
        String q = "concat(@name, ' ', @address, ' ', @count, ' ', @endaddress)";
        List<?> a = in.selectNodes("//reg|//section"), b = back.selectNodes("//reg|//section");
        assertEquals(a.size(), b.size());
        for (int i = 0; i < a.size(); i++) {
            assertEquals(((Node) a.get(i)).valueOf(q), ((Node) b.get(i)).valueOf(q));
        }
        // Adds a 'h10 stride after the ch instance; this needs the exact text vmm.xsl prints for
        // ch, as otherwise the replace changes nothing. Direct evaluation must then give ch a
        // sectionsize of 0x10.
        Files.write(Paths.get(path), vmm.toString().replace("ch[3] @'h20", "ch[3] @'h20 +'h10").getBytes("UTF-8"));
        back = DocumentHelper.parseText(new RalTclTransformer().evalRalTclScript(path, null));
        assertEquals("0x10", back.valueOf("//section[@name='ch']/config/sectionsize"));
    }

    /** `-output vmm` of an xrsl whose top is a block, holding a section of 2 whose stride is more than its register, read back. */
    @Test
    public void blockTopAndSectionStrideReadBack() throws Exception {
        File xrsl = tmp.newFile("tmr.xrsl");
        String f = "<field name=\"f\" offset=\"7:0\"><default>0x5</default><sw>rw</sw><hw>ro</hw></field>";
        Files.write(xrsl.toPath(), ("<block name=\"tmr\"><reg name=\"load\">" + f + "</reg><section name=\"q\" offset=\"0x10\" count=\"2\">"
                + "<config><sectionsize>0x10</sectionsize></config><reg name=\"x\">" + f + "</reg></section></block>").getBytes("UTF-8"));
        Document in = BehindLicence.annotate(xrsl, "-dir", tmp.newFolder().getPath());
        StringWriter vmm = new StringWriter();
        BehindLicence.transformer().doTransform(in, "vmm.xsl", new StreamResult(vmm), "ERROR-X", tmp.getRoot().getPath());
        Document back = BehindLicence.annotate(new File(ralf(vmm.toString())), "-dir", tmp.newFolder().getPath());
        // Besides names and addresses, the element name, address2 and reset are compared, with
        // /block itself included; the vmm text is the failure message when the counts differ.
        String q = "concat(name(), ' ', @name, ' ', @address, ' ', @address2, ' ', @reset)";
        List<?> a = in.selectNodes("/block|//reg|//section"), b = back.selectNodes("/block|//reg|//section");
        assertEquals(vmm.toString(), a.size(), b.size());
        for (int i = 0; i < a.size(); i++) {
            assertEquals(((Node) a.get(i)).valueOf(q), ((Node) b.get(i)).valueOf(q));
        }
    }

    @Test
    public void instanceAfterRegfileFollowsItsExtent() throws Exception {
        // With bytes 4, a, b and c take 0x0, 0x4 and 0x8, and last, given no position, follows the
        // regfile at 0xC.
        String path = ralf("register r { field f { bits 8; } }\n"
                + "block b { bytes 4; regfile rf @0 { register r=a; register r=b; register r=c; }; register r=last; }\n");
        Document xrsl = DocumentHelper.parseText(new RalTclTransformer().evalRalTclScript(path, null));
        assertEquals("0xC", xrsl.valueOf("/block/reg[@name='last']/@offset"));
    }

    @Test
    public void secondFileReadsAsIfAlone() throws Exception {
        // One RalTclTransformer reads two files: the first, holding a system, gives a chip root
        // named s, and the second reads its own types, but once it names r, defined only in the
        // first file, it fails, so the first file's definitions are not visible.
        RalTclTransformer ral = new RalTclTransformer();
        String first = ralf("register r { field f { bits 8; } }\nblock b { register r @0; }\nsystem s { block b @0x100; }\n");
        assertEquals("s", DocumentHelper.parseText(ral.evalRalTclScript(first, null)).valueOf("/chip/@name"));
        File second = tmp.newFile("second.ralf");
        Files.write(second.toPath(), "register q { field g { bits 4; } }\nblock c { register q @0; }\n".getBytes("UTF-8"));
        Document xrsl = DocumentHelper.parseText(ral.evalRalTclScript(second.getPath(), null));
        assertEquals("c", xrsl.valueOf("/block/@name"));
        assertEquals("0x0", xrsl.valueOf("/block/reg[@name='q']/@offset"));
        Files.write(second.toPath(), "block c { register r @0; }\n".getBytes("UTF-8"));
        assertTrue(ral.evalRalTclScript(second.getPath(), null).startsWith("Error"));
    }

    @Test
    public void undefinedTypeOrTopGivesError() throws Exception {
        // The file declares a system; an empty top name and an unknown one each give an Error
        // result, where the other tests pass null.
        String path = ralf("block b { register r @0; }\nsystem s { block b @0x100; }\n");
        assertTrue(new RalTclTransformer().evalRalTclScript(path, "").startsWith("Error"));
        assertTrue(new RalTclTransformer().evalRalTclScript(path, "nosuch").startsWith("Error"));
    }
}
