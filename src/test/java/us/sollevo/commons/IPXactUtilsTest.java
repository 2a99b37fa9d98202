/*
 * Tests IPXactUtils.updateOffset, which reads a chip's XRSL, follows its ipxact.topdesign and
 * ipxact.buscomp attributes to an IP-XACT design and bus component in the given folder, and sets
 * block offsets and sizes from the remap address and range of the bus interface each block
 * connects to. The static helpers build the XML pieces, so each test writes both files into a
 * temporary folder before calling updateOffset.
 */
package us.sollevo.commons;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IPXactUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String NS = " xmlns:spirit=\"http://www.spiritconsortium.org/XMLSchema/SPIRIT/1685-2009\"";

    /**
     * One component instance of the design, known by name only.
     */
    static String inst(String name) {
        return "<spirit:componentInstance><spirit:instanceName>" + name + "</spirit:instanceName></spirit:componentInstance>";
    }

    /**
     * An interconnection from the instance's interface s to the named slave interface of the
     * instance called bus.
     */
    static String conn(String inst, String slave) {
        return "<spirit:interconnection><spirit:activeInterface spirit:componentRef=\"" + inst + "\" spirit:busRef=\"s\"/>"
                + "<spirit:activeInterface spirit:componentRef=\"bus\" spirit:busRef=\"" + slave + "\"/></spirit:interconnection>";
    }

    /**
     * A mirrored-slave bus interface whose base addresses hold the remap address and range as
     * given, so tests can mix 0x, 'h and 'b forms.
     */
    static String slave(String name, String range, String remap) {
        return "<spirit:busInterface><spirit:name>" + name + "</spirit:name><spirit:mirroredSlave><spirit:baseAddresses>"
                + "<spirit:remapAddress>" + remap + "</spirit:remapAddress><spirit:range>" + range + "</spirit:range>"
                + "</spirit:baseAddresses></spirit:mirroredSlave></spirit:busInterface>";
    }

    @Test
    public void blocksTakeTheRemapAddressesOfTheBusTheyAreConnectedTo() throws Exception {
        Files.write(new File(tmp.getRoot(), "soc.xml").toPath(), ("<spirit:design" + NS + "><spirit:componentInstances>"
                + inst("uart0") + inst("uart1") + inst("bus") + "</spirit:componentInstances><spirit:interconnections>"
                + conn("uart0", "m0") + conn("uart1", "m1") + conn("uart1", "m2") + "</spirit:interconnections></spirit:design>")
                .getBytes("UTF-8"));
        Files.write(new File(tmp.getRoot(), "bus.xml").toPath(), ("<spirit:component" + NS + "><spirit:vendor>v</spirit:vendor>"
                + "<spirit:library>l</spirit:library><spirit:name>bus</spirit:name><spirit:version>1</spirit:version>"
                + "<spirit:busInterfaces>" + slave("m0", "0x1000", "0x4000") + slave("m1", "0x100", "'h8000")
                + slave("m2", "0x100", "0x9000") + "</spirit:busInterfaces></spirit:component>").getBytes("UTF-8"));
        // uart1's given offset 0x10 is replaced: m1's 'h8000 gives 32768 with a range of 256.
        String xrsl = "<chip name=\"soc\" ipxact.topdesign=\"soc.xml\" ipxact.buscomp=\"bus.xml\">"
                + "<block name=\"uart0\"/><block name=\"uart1\" offset=\"0x10\"/></chip>";
        Document out = DocumentHelper.parseText(IPXactUtils.updateOffset(xrsl, tmp.getRoot().getPath()));
        // uart0 is connected to m0: remap 0x4000 is 16384 and range 0x1000 is 4096, both written
        // back as decimal.
        assertEquals("16384 4096", out.valueOf("concat(//block[1]/@offset, ' ', //block[1]/@size)"));
        // a second connection of the same block is ignored (one address per block)
        assertEquals("32768 256", out.valueOf("concat(//block[2]/@offset, ' ', //block[2]/@size)"));
    }

    @Test
    public void aSlaveWithoutBaseAddressesA32BitBinaryRemapAndABusFileNamedWithXml() throws Exception {
        // The replace touches only the quoted componentRef attributes, so every connection now
        // points at an instance named mxml, like the bus file mxml.xml; instance names sit in
        // element text and stay unchanged.
        Files.write(new File(tmp.getRoot(), "soc.xml").toPath(), ("<spirit:design" + NS + "><spirit:componentInstances>"
                + inst("a") + inst("b") + inst("c") + "</spirit:componentInstances><spirit:interconnections>"
                + conn("a", "m0") + conn("b", "m1") + conn("c", "m2") + "</spirit:interconnections></spirit:design>")
                .replace("\"bus\"", "\"mxml\"").getBytes("UTF-8"));
        // m0 has a mirroredSlave without baseAddresses, m1 a 32-bit binary remap.
        Files.write(new File(tmp.getRoot(), "mxml.xml").toPath(), ("<spirit:component" + NS + "><spirit:vendor>v</spirit:vendor>"
                + "<spirit:library>l</spirit:library><spirit:name>bus</spirit:name><spirit:version>1</spirit:version><spirit:busInterfaces>"
                + "<spirit:busInterface><spirit:name>m0</spirit:name><spirit:mirroredSlave/></spirit:busInterface>"
                + slave("m1", "0x100", "'b10000000000000000000000000000000") + slave("m2", "0x100", "0x4000")
                + "</spirit:busInterfaces></spirit:component>").getBytes("UTF-8"));
        String xrsl = "<chip name=\"soc\" ipxact.topdesign=\"soc.xml\" ipxact.buscomp=\"mxml.xml\">"
                + "<block name=\"a\" offset=\"0x10\"/><block name=\"b\"/><block name=\"c\"/></chip>";
        Document out = DocumentHelper.parseText(IPXactUtils.updateOffset(xrsl, tmp.getRoot().getPath()));
        // a, on m0, keeps its own 0x10 since no address is found; b's binary one followed by 31
        // zeros is 2147483648; c's 0x4000 is 16384.
        assertEquals("0x10 2147483648 16384", out.valueOf("concat(//block[1]/@offset, ' ', //block[2]/@offset, ' ', //block[3]/@offset)"));
    }
}
