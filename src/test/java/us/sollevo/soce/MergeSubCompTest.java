/*
 * Tests for MergeSubComp.mergeDataInTop, which rewrites a top component file in a temporary folder
 * with parts taken from sibling sub-component files. Each test writes small IP-XACT components
 * built by comp, calls the merge, then reads top.xml back and checks it with XPath. The
 * three-argument form takes a comma-separated list of entries, each a file name followed by
 * semicolon-separated part names (ports, memorymaps, groups), and returns warning text. The
 * two-argument form is checked only for filling a top that has no groups or an empty memory-map
 * list.
 */
package us.sollevo.soce;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MergeSubCompTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds one component with a single port, a single memory map and an empty unqualified groups
     * element under vendorExtensions, so that tests can change or remove parts with plain string
     * replacement.
     */
    static String comp(String name, String port, String map) {
        return "<spirit:component xmlns:spirit=\"http://www.spiritconsortium.org/XMLSchema/SPIRIT/1685-2009\">"
                + "<spirit:name>" + name + "</spirit:name><spirit:model><spirit:ports><spirit:port><spirit:name>" + port
                + "</spirit:name></spirit:port></spirit:ports></spirit:model><spirit:memoryMaps><spirit:memoryMap><spirit:name>"
                + map + "</spirit:name></spirit:memoryMap></spirit:memoryMaps>"
                + "<spirit:vendorExtensions><groups/></spirit:vendorExtensions></spirit:component>";
    }

    void write(String name, String text) throws Exception {
        Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void listedPartsOfTheSubComponentsReplaceTheTopOnes() throws Exception {
        write("top.xml", comp("top", "clk", "top_map"));
        write("uart.xml", comp("uart", "tx", "uart_map"));
        write("spi.xml", comp("spi", "sclk", "spi_map"));
        // Both entries replace a top part that already has content, so two warning lines are
        // expected.
        String warn = MergeSubComp.mergeDataInTop(tmp.getRoot(), "top.xml", "uart.xml;ports,spi.xml;memorymaps");
        Document top = DocumentHelper.parseText(new String(Files.readAllBytes(new File(tmp.getRoot(), "top.xml").toPath()), "UTF-8"));
        assertEquals("tx", top.valueOf("//spirit:port/spirit:name"));
        assertEquals("spi_map", top.valueOf("//spirit:memoryMap/spirit:name"));
        assertEquals(1, top.selectNodes("//spirit:memoryMap").size());
        // Splitting drops the trailing empty string, so two newline-ended warnings count as 2; the
        // warning text is also the failure message.
        assertEquals(warn, 2, warn.split("\n").length);
    }

    @Test
    public void eachFileOverridesTheTopOnceAndATopWithoutGroupsTakesTheirs() throws Exception {
        write("top.xml", comp("top", "clk", "top_map").replace("<groups/>", ""));
        write("uart.xml", comp("uart", "tx", "uart_map").replace("<groups/>", "<groups><g/><g/></groups>"));
        write("spi.xml", comp("spi", "sclk", "spi_map").replace("<groups/>", "<groups><g/><g/></groups>"));
        // The two-argument call runs first, then each file overrides all three parts, and every
        // part must still appear exactly once rather than once per file.
        MergeSubComp.mergeDataInTop(tmp.getRoot(), "top.xml");
        MergeSubComp.mergeDataInTop(tmp.getRoot(), "top.xml", "uart.xml;ports;memorymaps;groups,spi.xml;ports;memorymaps;groups");
        Document top = DocumentHelper.parseText(new String(Files.readAllBytes(new File(tmp.getRoot(), "top.xml").toPath()), "UTF-8"));
        assertEquals("1 1 1", top.valueOf("concat(count(//spirit:model), ' ', count(//spirit:memoryMaps), ' ', count(//groups))"));
    }

    @Test
    public void groupsTakenIntoATopWithoutAreInItsVendorExtensions() throws Exception {
        // Removes vendorExtensions entirely, so the merge must create that element as well as
        // groups.
        write("top.xml", comp("top", "clk", "top_map").replace("<spirit:vendorExtensions><groups/></spirit:vendorExtensions>", ""));
        write("adc.xml", comp("adc", "vin", "adc_map").replace("<groups/>", "<groups><group name=\"ana\"/><group name=\"pwr\"/></groups>"));
        MergeSubComp.mergeDataInTop(tmp.getRoot(), "top.xml");
        // The path is relative to the document, so the count of 1 shows that exactly one
        // vendorExtensions sits directly under the root component.
        String q = "concat(count(spirit:component/spirit:vendorExtensions), ' ', spirit:component/spirit:vendorExtensions/groups/group[2]/@name)";
        assertEquals("1 pwr", DocumentHelper.parseText(new String(Files.readAllBytes(new File(tmp.getRoot(), "top.xml").toPath()), "UTF-8")).valueOf(q));
        // Keeps vendorExtensions but drops groups, checking the explicit groups entry on a top
        // that has no groups element.
        write("top.xml", comp("top", "clk", "top_map").replace("<groups/>", ""));
        MergeSubComp.mergeDataInTop(tmp.getRoot(), "top.xml", "adc.xml;groups");
        assertEquals("1 pwr", DocumentHelper.parseText(new String(Files.readAllBytes(new File(tmp.getRoot(), "top.xml").toPath()), "UTF-8")).valueOf(q));
    }

    @Test
    public void theGroupsOfATopWithOneOrNoGroupAreReplaced() throws Exception {
        write("adc.xml", comp("adc", "vin", "adc_map").replace("<groups/>", "<groups><group name=\"ana\"/><group name=\"pwr\"/></groups>"));
        write("top.xml", comp("top", "clk", "top_map").replace("<groups/>", "<groups><group name=\"old\"/></groups>"));
        String warn = MergeSubComp.mergeDataInTop(tmp.getRoot(), "top.xml", "adc.xml;groups");
        String q = "concat(count(//groups), ' ', count(//group), ' ', //group[1]/@name)";
        assertEquals("1 2 ana", DocumentHelper.parseText(new String(Files.readAllBytes(new File(tmp.getRoot(), "top.xml").toPath()), "UTF-8")).valueOf(q));
        // A top with one group counts as existing content, so replacing it gives exactly this one
        // newline-ended warning.
        assertEquals("WARN : Electrical have overriden in top file by adc.xml\n", warn);
        write("top.xml", comp("top", "clk", "top_map"));
        // An empty groups element is replaced without any warning.
        assertEquals("", MergeSubComp.mergeDataInTop(tmp.getRoot(), "top.xml", "adc.xml;groups"));
        assertEquals("1 2 ana", DocumentHelper.parseText(new String(Files.readAllBytes(new File(tmp.getRoot(), "top.xml").toPath()), "UTF-8")).valueOf(q));
    }

    @Test
    public void anEmptyMemoryMapsOfTheTopIsReplaced() throws Exception {
        // The component text is one line, so the greedy pattern spans from the opening to the
        // closing memoryMaps tag and leaves an empty element.
        String top = comp("top", "clk", "top_map").replaceAll("<spirit:memoryMaps>.*</spirit:memoryMaps>", "<spirit:memoryMaps/>");
        write("uart.xml", comp("uart", "tx", "uart_map"));
        String q = "concat(count(//spirit:memoryMaps), ' ', //spirit:memoryMap/spirit:name)";
        write("top.xml", top);
        // An empty memory-map list is replaced silently, and the result must not keep a second
        // memoryMaps element.
        assertEquals("", MergeSubComp.mergeDataInTop(tmp.getRoot(), "top.xml", "uart.xml;memorymaps"));
        assertEquals("1 uart_map", DocumentHelper.parseText(new String(Files.readAllBytes(new File(tmp.getRoot(), "top.xml").toPath()), "UTF-8")).valueOf(q));
        // Restores the empty top so that the two-argument call is tested from the same starting
        // state.
        write("top.xml", top);
        MergeSubComp.mergeDataInTop(tmp.getRoot(), "top.xml");
        assertEquals("1 uart_map", DocumentHelper.parseText(new String(Files.readAllBytes(new File(tmp.getRoot(), "top.xml").toPath()), "UTF-8")).valueOf(q));
    }
}
