/*
 * Checks three things: that IDSBatch refuses to start without a licence, that the sample chip.xrsl
 * is annotated with addresses, resets and access types, and that a file with another top element
 * fails validation. Tests that inspect printed text send System.out into out, and tearDown
 * restores it and resets BehindLicence.
 */
package us.sollevo.idsbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.dom4j.Document;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sollevo.license.MachineUUID;

public class XrslJobsTest {

    static final File CHIP = new File("src/test/resources/xrsl/chip.xrsl");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Saved when JUnit creates the instance, before any test swaps System.out.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @After
    public void tearDown() {
        System.setOut(stdout);
        BehindLicence.reset();
    }

    private String printed() {
        // Flushes first so text still held in the print stream reaches out.
        System.out.flush();
        return out.toString();
    }

    @Test
    public void startWithoutLicenceIsRefusedWithTheUUID() {
        System.setOut(new PrintStream(out, true));
        // The wrapper returns -1 and prints the machine UUID given by MachineUUID.
        assertEquals(-1, IDSBatch.idsBatchWrapper(new String[] {"-output", "xrsl", CHIP.getPath()}));
        assertTrue(printed(), printed().contains(" license file not found."));
        assertTrue(printed(), printed().contains("[System UUID : " + MachineUUID.getSystemUUIDData() + " ]"));
    }

    @Test
    public void xrslInputIsAnnotated() throws Exception {
        Document doc = BehindLicence.annotate(CHIP, "-dir", tmp.getRoot().getPath());
        assertEquals("0x1000", doc.valueOf("/chip/block[@name='uart']/@address"));
        assertEquals("0x2000", doc.valueOf("/chip/block[@name='timer']/@address"));
        // status sits at 0x1004: the uart base 0x1000 plus its offset 4.
        assertEquals("0x1004", doc.valueOf("//reg[@name='status']/@address"));
        assertEquals("0xA5", doc.valueOf("//reg[@name='status']/@reset"));
        // mode covers bits 3:1, so its msb is 3.
        assertEquals("3", doc.valueOf("//reg[@name='ctrl']/field[@name='mode']/@msb"));
        assertEquals("0x2", doc.valueOf("//reg[@name='ctrl']/field[@name='mode']/@reset"));
        assertEquals("rw1c", doc.valueOf("//field[@name='pend']/@sw_access"));
        assertEquals("none", doc.valueOf("/chip/config/variants/variant/@name"));
    }

    @Test
    public void validatorRejectsAnotherTopElement() throws Exception {
        File bad = tmp.newFile("bad.xrsl");
        Files.write(bad.toPath(), "<regs name=\"r\"><reg name=\"a\"/></regs>".getBytes("UTF-8"));
        System.setOut(new PrintStream(out, true));
        // With -check_only the run returns -1, and both error lines are printed in order.
        assertEquals(-1, BehindLicence.run(bad, "-check_only"));
        assertTrue(printed(), printed().contains("ERROR-B : The top element 'regs' of the IDS xml is not one of "
                + "[system, board, chip, block].\nERROR-B 1510 : The file 'bad.xrsl' is not a valid IDS xml (xrsl)."));
    }
}
