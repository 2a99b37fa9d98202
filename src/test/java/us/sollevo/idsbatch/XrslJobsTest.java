package us.sollevo.idsbatch;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.dom4j.Document;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XrslJobsTest {

    static final File CHIP = new File("src/test/resources/xrsl/chip.xrsl");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        BehindLicence.reset();
    }

    @Test
    public void xrslInputIsAnnotated() throws Exception {
        Document doc = BehindLicence.annotate(CHIP, "-dir", tmp.getRoot().getPath());
        assertEquals("0x1000", doc.valueOf("/chip/block[@name='uart']/@address"));
        assertEquals("0x2000", doc.valueOf("/chip/block[@name='timer']/@address"));
        assertEquals("0x1004", doc.valueOf("//reg[@name='status']/@address"));
        assertEquals("0xA5", doc.valueOf("//reg[@name='status']/@reset"));
        assertEquals("3", doc.valueOf("//reg[@name='ctrl']/field[@name='mode']/@msb"));
        assertEquals("0x2", doc.valueOf("//reg[@name='ctrl']/field[@name='mode']/@reset"));
        assertEquals("rw1c", doc.valueOf("//field[@name='pend']/@sw_access"));
        assertEquals("none", doc.valueOf("/chip/config/variants/variant/@name"));
    }
}
