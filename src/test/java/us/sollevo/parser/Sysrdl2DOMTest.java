/*
 * Converts SystemRDL into the chip XML, both through BehindLicence.annotate and directly through
 * Sysrdl2DOM.cnvt. write puts the input in in.rdl and the included status.rdl beside it in the
 * temporary root. convert passes that folder with a trailing separator, the input stream and the
 * name of the top addrmap. The sample covers an include, an `ifdef-guarded field, a default hw
 * property, a user property, a 64-bit register and a strided array.
 */
package us.sollevo.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.dom4j.Document;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.sollevo.idsbatch.BehindLicence;

public class Sysrdl2DOMTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String RDL = String.join("\n",
            "// two blocks, four registers",
            "`include \"status.rdl\"",
            "addrmap top {",
            "  desc = \"Top map\";",
            "  addrmap {",
            "    default hw = r;",
            "    reg ctrl_t {",
            "      desc = \"Control\";",
            "      field { sw = rw; } en[0:0] = 1;",
            "      field { sw = w; my_prop = \"x\"; } mode[3];",
            "`ifdef WITH_IRQ",
            "      field { sw = r; reset = 'h5; } irq[4] @ 8;",
            "`endif",
            "    };",
            "    ctrl_t ctrl @ 0x0;",
            "    status_t status;",
            "  } blk_a;",
            "  addrmap {",
            "    reg { regwidth = 64; field { fieldwidth = 16; } data; } wide @ 0x10;",
            "    reg { field {} x; } arr[4] @ 0x20 += 0x8;",
            "  } blk_b @ 0x1000;",
            "};",
            "");

    /**
     * status.rdl is written next to in.rdl on each call, so the `include in the sample finds it.
     */
    File write(String rdl) throws IOException {
        File f = new File(tmp.getRoot(), "in.rdl");
        Files.write(f.toPath(), rdl.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(tmp.getRoot(), "status.rdl").toPath(),
                "reg status_t { field { sw = r; } busy; };\n".getBytes(StandardCharsets.UTF_8));
        return f;
    }

    Document convert(String rdl, String top) throws IOException {
        File f = write(rdl);
        // The first argument is the temporary root with a separator appended, which is the folder
        // that holds status.rdl.
        return new Sysrdl2DOM().cnvt(tmp.getRoot().getPath() + File.separator, new FileInputStream(f), top);
    }

    @After
    public void tearDown() {
        BehindLicence.reset();
    }

    /** `idsbatch -D WITH_IRQ in.rdl` behind the licence check: the annotated xrsl of the input. */
    @Test
    public void convertsBlocksRegistersAndMacroField() throws Exception {
        Document doc = BehindLicence.annotate(write(RDL), "-D", "WITH_IRQ", "-dir", tmp.newFolder().getPath());
        assertEquals("top", doc.valueOf("/chip/@name"));
        assertEquals("Top map", doc.valueOf("/chip/doc"));
        assertEquals("8192", doc.valueOf("/chip/config/chipsize"));
        assertEquals("0", doc.valueOf("/chip/block[@name='blk_a']/@offset"));
        // status follows ctrl, which is at 0, and takes the next 32-bit slot, offset 4.
        assertEquals("4", doc.valueOf("/chip/block[@name='blk_a']/reg[@name='status']/@offset"));
        assertEquals("busy", doc.valueOf("//reg[@name='status']/field/@name"));
        assertEquals("Control", doc.valueOf("//reg[@name='ctrl']/doc"));
        assertEquals("32", doc.valueOf("//reg[@name='ctrl']/config/regwidth"));
        assertEquals("1", doc.valueOf("//field[@name='en']/default"));
        assertEquals("0", doc.valueOf("//field[@name='en']/@offset"));
        // default hw = r in blk_a makes en ro for hardware. blk_b has no default, so data's hw is
        // rw.
        assertEquals("ro", doc.valueOf("//field[@name='en']/hw"));
        // mode[3] has no position, so it is placed after en: 3 bits starting at bit 1 give 3:1.
        // irq[4] @ 8 gives 11:8.
        assertEquals("3:1", doc.valueOf("//field[@name='mode']/@offset"));
        assertEquals("wo", doc.valueOf("//field[@name='mode']/sw"));
        assertEquals("x", doc.valueOf("//field[@name='mode']/@my_prop"));
        assertEquals("11:8", doc.valueOf("//field[@name='irq']/@offset"));
        assertEquals("5", doc.valueOf("//field[@name='irq']/default"));
        assertEquals("4096", doc.valueOf("/chip/block[@name='blk_b']/@offset"));
        assertEquals("64", doc.valueOf("//reg[@name='wide']/config/regwidth"));
        assertEquals("15:0", doc.valueOf("//field[@name='data']/@offset"));
        assertEquals("rw", doc.valueOf("//field[@name='data']/hw"));
        assertEquals("4", doc.valueOf("//reg[@name='arr']/@count"));
        // blk_b's size of 64 is the end of arr: 0x20 plus 4 instances times the 0x8 stride is
        // 0x40.
        assertEquals("64", doc.valueOf("/chip/block[@name='blk_b']/config/blocksize"));
        // The four registers are ctrl, status, wide and arr; arr counts once, with count 4.
        assertEquals(4, doc.selectNodes("//reg").size());

        // Offsets are decimal (4096), while the annotated address is hex (0x1000).
        assertEquals("0x1000", doc.valueOf("/chip/block[@name='blk_b']/@address"));
        // -U after -D undefines WITH_IRQ, so the guarded irq field is gone.
        doc = BehindLicence.annotate(write(RDL), "-D", "WITH_IRQ", "-U", "WITH_IRQ", "-dir", tmp.newFolder().getPath());
        assertEquals(0, doc.selectNodes("//field[@name='irq']").size());
    }

    /** `idsbatch in.rdl`: the `+=` stride of a regfile array places its second instance. */
    @Test
    public void regfileArrayKeepsItsStride() throws Exception {
        Document doc = BehindLicence.annotate(write("addrmap top {\n  regfile { reg { field {} a; } r; } CH[2] += 0x20;\n};\n"),
                "-dir", tmp.newFolder().getPath());
        // The second instance of CH[2] is placed one stride, 0x20, after the first.
        assertEquals("0x20", doc.valueOf("//section[@name='CH']/@address2"));
    }

    @Test
    public void chosenTopAndErrorsWithLine() throws IOException {
        // A second addrmap follows the sample, and naming top selects the sample's map.
        Document doc = convert(RDL + "addrmap other { reg { field {} f; } r; };\n", "top");
        assertEquals("top", doc.valueOf("/chip/@name"));
        String[] bad = {"addrmap a {\n  reg { field {} f }\n  r;\n};\n", "addrmap a {\n  undefined_t x;\n};\n",
                "`ifdef X\naddrmap a {};\n"};
        String[] line = {"line 2 ", "line 2 ", "line 2 "};
        for (int i = 0; i < bad.length; i++) {
            try {
                // A null top name is passed, and the error must arrive as an IOException whose
                // message names the line.
                convert(bad[i], null);
                fail("no error for: " + bad[i]);
            } catch (IOException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(line[i]));
            }
        }
    }
}
