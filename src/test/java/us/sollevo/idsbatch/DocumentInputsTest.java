/*
 * Drives BehindLicence.annotate and BehindLicence.run over input files that each test writes into
 * a temporary folder: IP-XACT components and designs, generated .docx tables, HTML pages,
 * .gdoc/.gsheet stubs backed by a cached XRSL, an ODT, an IVS plan and an XQuery given with -ixq.
 * annotate returns the produced dom4j Document, or null when the run fails, and the tests check it
 * with XPath. run returns an exit code, -1 on error, and tests catch its printed messages by
 * pointing System.out at the out buffer. Outputs go to the out folder from dir(), while converted
 * inputs are cached in a .ids folder beside the input. tearDown restores System.out and calls
 * BehindLicence.reset after each test, since tests also change statics such as IDSBatch.inputFile
 * and IDSBatch.company.
 */
package us.sollevo.idsbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.sollevo.doc.DocExtractor;

/** IP-XACT, Word, HTML, cached Google files, ODT, IVS plan and -ixq inputs, behind the licence check. */
public class DocumentInputsTest {

    /**
     * The three namespace URIs the component helper accepts: the two SPIRIT ones are written with
     * the spirit prefix and the 2014 one with ipxact.
     */
    static final String SPIRIT_14 = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.4";
    static final String SPIRIT_15 = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1685-2009";
    static final String IPXACT_14 = "http://www.accellera.org/XMLSchema/IPXACT/1685-2014";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Console stream kept from before any test redirects System.out, so tearDown can put it back.
     */
    private final PrintStream stdout = System.out;
    /**
     * Collects what a run prints once System.out is pointed at it; tests compare its text with the
     * expected ERROR lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @After
    public void tearDown() {
        // Runs even when a test fails, so a captured System.out never carries over into later
        // tests.
        System.setOut(stdout);
        BehindLicence.reset();
    }

    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // Parent folders are created so names with a folder part, such as .ids/config_regs.xml,
        // land in the cache folder the runs read.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private String dir() {
        // Folder passed with -dir; it differs from the input folder, which is where the .ids cache
        // appears, as the path assertions show.
        return new File(tmp.getRoot(), "out").getPath();
    }

    /** An IP-XACT component: 2014 keeps the reset in the field, 1.4/1.5 in the register. */
    private File component(String file, String ns, String name) throws Exception {
        // The 2014 namespace gets the ipxact prefix and the others spirit; the XML is written with
        // a placeholder prefix p that the two replace calls turn into the chosen one, the second
        // one for the xmlns:p declaration, which holds no "p:" for the first to match.
        String p = ns.equals(IPXACT_14) ? "ipxact" : "spirit";
        // For SPIRIT, ctrl carries reset 0x5 (binary 101) and mode sits at bits 3:1, so mode's
        // reset is (0b101 >> 1) & 0b111 = 2, the same 0x2 the 2014 form puts on the field, letting
        // one assertion cover every version.
        String regReset = p.equals("spirit") ? "<p:reset><p:value>0x5</p:value></p:reset>" : "";
        String fieldReset = p.equals("ipxact") ? "<p:resets><p:reset><p:value>2</p:value></p:reset></p:resets>" : "";
        // status has dim 2 and size 16, an array of two 2-byte registers from offset 0x4; irq is
        // read-write with oneToClear and busy is read-only.
        return write(file, ("<p:component xmlns:p=\"" + ns + "\"><p:vendor>example.com</p:vendor><p:library>regs</p:library>"
                + "<p:name>" + name + "</p:name><p:version>1.0</p:version><p:memoryMaps><p:memoryMap><p:name>map</p:name>"
                + "<p:addressUnitBits>8</p:addressUnitBits><p:addressBlock><p:name>regs</p:name><p:baseAddress>0x100</p:baseAddress>"
                + "<p:range>0x40</p:range><p:width>32</p:width>"
                + "<p:register><p:name>ctrl</p:name><p:addressOffset>0x0</p:addressOffset><p:size>32</p:size>" + regReset
                + "<p:field><p:name>en</p:name><p:bitOffset>0</p:bitOffset><p:bitWidth>1</p:bitWidth><p:access>read-write</p:access></p:field>"
                + "<p:field><p:name>mode</p:name><p:bitOffset>1</p:bitOffset>" + fieldReset + "<p:bitWidth>3</p:bitWidth></p:field></p:register>"
                + "<p:register><p:name>status</p:name><p:addressOffset>0x4</p:addressOffset><p:dim>2</p:dim><p:size>16</p:size>"
                + "<p:field><p:name>irq</p:name><p:bitOffset>0</p:bitOffset><p:bitWidth>1</p:bitWidth><p:access>read-write</p:access>"
                + "<p:modifiedWriteValue>oneToClear</p:modifiedWriteValue></p:field>"
                + "<p:field><p:name>busy</p:name><p:bitOffset>1</p:bitOffset><p:bitWidth>1</p:bitWidth><p:access>read-only</p:access></p:field>"
                + "</p:register></p:addressBlock></p:memoryMap></p:memoryMaps></p:component>").replace("p:", p + ":").replace(":p=", ":" + p + "="));
    }

    /** A .docx (document.xml and the docProps/custom.xml DocExtractor reads) with one table of rows "a|b|..". */
    private File docx(String name, String... rows) throws Exception {
        // Each row string becomes a w:tr and each |-separated part a w:tc holding one paragraph; a
        // Registers paragraph precedes the table.
        StringBuilder tbl = new StringBuilder();
        for (String row : rows) {
            tbl.append("<w:tr>");
            // Limit -1 keeps empty cells, trailing ones too, so "|||busy|0|RO|WO|0|" yields nine
            // cells lining up with the nine-column header; the leading empty cells place a field
            // row under its register.
            for (String cell : row.split("\\|", -1)) {
                tbl.append("<w:tc><w:p><w:r><w:t>").append(cell).append("</w:t></w:r></w:p></w:tc>");
            }
            tbl.append("</w:tr>");
        }
        File f = new File(tmp.getRoot(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                    + "<w:p><w:r><w:t>Registers</w:t></w:r></w:p><w:tbl>" + tbl + "</w:tbl></w:body></w:document>").getBytes("UTF-8"));
            // An empty custom-properties part; turboConvertsADocxWithoutCustomProperties deletes
            // it to check that conversion still works.
            zip.putNextEntry(new ZipEntry("docProps/custom.xml"));
            zip.write("<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/custom-properties\"/>".getBytes("UTF-8"));
        }
        return f;
    }

    private File uartDocx(String name) throws Exception {
        // Rows nest by their empty leading cells: a block row with uart at 0x1000, register rows
        // with a name and offset, and field rows below each register; busy's access is given as RO
        // and WO to check that case is folded.
        return docx(name, "Block|Register|Offset|Field|Bits|SW access|HW access|Field default|Description",
                "uart||0x1000||||||UART", "|ctrl|0x0||||||Control", "|||en|0|rw|ro|1|Enable",
                "|||mode|3:1|rw|ro|0x2|", "|status|0x4||||||", "|||busy|0|RO|WO|0|");
    }

    @Test
    public void ipxactVersionsBecomeABlockOfSectionsAndRegisters() throws Exception {
        // The same component under each accepted namespace; the namespace is the assertion
        // message, so a failure names the version.
        for (String ns : new String[] {SPIRIT_14, SPIRIT_15, IPXACT_14}) {
            Document doc = BehindLicence.annotate(component("uart.xml", ns, "uart"), "-dir", dir());
            assertEquals(ns, "uart", doc.valueOf("/block/@name"));
            assertEquals(ns, "0x100", doc.valueOf("/block/section[@name='regs']/@address"));
            // End address is base plus range minus one: 0x100 + 0x40 - 1 = 0x13F.
            assertEquals(ns, "0x13F", doc.valueOf("/block/section/@endaddress"));
            assertEquals(ns, "0x104", doc.valueOf("//reg[@name='status']/@address"));
            // address2 is the last element of the dim 2 array: 0x104 + (2 - 1) * 2 bytes = 0x106.
            assertEquals(ns, "0x106", doc.valueOf("//reg[@name='status']/@address2"));
            assertEquals(ns, "16", doc.valueOf("//reg[@name='status']/@width"));
            // msb is bitOffset + bitWidth - 1 = 1 + 3 - 1 = 3.
            assertEquals(ns, "3", doc.valueOf("//field[@name='mode']/@msb"));
            assertEquals(ns, "0x2", doc.valueOf("//field[@name='mode']/@reset"));
            // read-write combined with oneToClear maps to the single access rw1c.
            assertEquals(ns, "rw1c", doc.valueOf("//field[@name='irq']/@sw_access"));
            // A read-only field with no hardware access given yields sw ro and hw wo.
            assertEquals(ns, "ro wo", doc.valueOf("//field[@name='busy']/@sw_access") + " " + doc.valueOf("//field[@name='busy']/@hw_access"));
        }
    }

    @Test
    public void designRefersToItsComponentsConvertedIntoDotIds() throws Exception {
        File design = design();
        // The design is the input and is also named with -design, followed by the component files
        // it instantiates; -sub_output excel is what writes each component's .xls into .ids,
        // checked below for the timer.
        Document doc = BehindLicence.annotate(design, "-dir", dir(), "-sub_output", "excel", "-design", design.getPath(), "uart.xml", "timer.xml");
        File ids = new File(tmp.getRoot(), ".ids");
        assertEquals("soc", doc.valueOf("/chip/@name"));
        // Each instance becomes a block linked to its component by the component's name.
        assertEquals("uart timer", doc.valueOf("concat(/chip/block[1]/@link, ' ', /chip/block[2]/@link)"));
        // Converted components are cached in .ids beside the design, as .xrsl and as the .xls of
        // the excel sub-output.
        assertEquals(new File(ids, "uart.xrsl").getPath(), doc.valueOf("/chip/block[@name='u_uart']/@xrsl_path"));
        assertEquals(new File(ids, "timer.xls").getPath(), doc.valueOf("/chip/block[@name='u_timer']/@orig_path"));
        // uart keeps its own 0x100 base, while the timer block's register is placed elsewhere in
        // the chip map.
        assertEquals("0x100 0x240", doc.valueOf("concat(//block[@name='u_uart']//reg[@name='ctrl']/@address, ' ', "
                + "//block[@name='u_timer']//reg[@name='ctrl']/@address)"));
        assertTrue(new File(ids, "timer.xls").length() > 0);
        // The cached component XRSL keeps the dim 2 status register as one reg with count 2, not
        // two registers.
        Document uart = DocumentHelper.parseText(Transformer.readFileAsString(new File(ids, "uart.xrsl").getPath()));
        assertEquals("2", uart.valueOf("/block/section/reg[@name='status']/@count"));
    }

    @Test
    public void designWithoutHierarchyKeepsItsComponentsAsReferencesAndAFailingOneStopsTheRun() throws Exception {
        File design = design();
        // With -noheirarchy each instance stays a reference element carrying instname and the
        // original file name, and nothing is converted into .ids.
        Document doc = BehindLicence.annotate(design, "-dir", dir(), "-sub_output", "excel", "-noheirarchy", "-design", design.getPath(), "uart.xml", "timer.xml");
        assertEquals("uart.xml timer.xml", doc.valueOf("concat(//*[@instname='u_uart']/@orig_path, ' ', //*[@instname='u_timer']/@orig_path)"));
        assertFalse(new File(tmp.getRoot(), ".ids").exists());
        // Overwrites timer.xml with a component that has no name, so the second run, without
        // -noheirarchy, must convert it and fails.
        write("timer.xml", "<spirit:component xmlns:spirit=\"" + SPIRIT_15 + "\"/>");
        assertNull("a component without a name fails the run", BehindLicence.annotate(design, "-dir", dir(), "-design", design.getPath(), "uart.xml", "timer.xml"));
    }

    /** A SPIRIT 1.5 design "soc" with the instances u_uart of uart.xml and u_timer of timer.xml, written here. */
    private File design() throws Exception {
        // The two components use different namespaces (1.4 and 1.5), so the design mixes versions.
        component("uart.xml", SPIRIT_14, "uart");
        component("timer.xml", SPIRIT_15, "timer");
        return write("soc.xml", ("<spirit:design xmlns:spirit=\"" + SPIRIT_15 + "\"><spirit:vendor>example.com</spirit:vendor>"
                + "<spirit:library>soc</spirit:library><spirit:name>soc</spirit:name><spirit:version>1.0</spirit:version><spirit:componentInstances>"
                + "<spirit:componentInstance><spirit:instanceName>u_uart</spirit:instanceName><spirit:componentRef spirit:vendor=\"example.com\" "
                + "spirit:library=\"regs\" spirit:name=\"uart\" spirit:version=\"1.0\"/></spirit:componentInstance>"
                + "<spirit:componentInstance><spirit:instanceName>u_timer</spirit:instanceName><spirit:componentRef spirit:vendor=\"example.com\" "
                + "spirit:library=\"regs\" spirit:name=\"timer\" spirit:version=\"1.0\"/></spirit:componentInstance>"
                + "</spirit:componentInstances></spirit:design>"));
    }

    @Test
    public void docxRegisterTablesBecomeXrsl() throws Exception {
        // -nocache makes this run convert the docx itself;
        // turboWritesTheCachedXrslThatTheDocxRunReads covers the cached path.
        Document doc = BehindLicence.annotate(uartDocx("uart.docx"), "-dir", dir(), "-nocache");
        assertEquals("uart", doc.valueOf("/block/@name"));
        // Block offset plus register offset, 0x1000 + 0x4 = 0x1004; the docx gives no section, so
        // reg is a direct child of block.
        assertEquals("0x1004", doc.valueOf("/block/reg[@name='status']/@address"));
        // The register reset is built from its field defaults: en 1 at bit 0 and mode 0x2 at bits
        // 3:1 give 1 | (2 << 1) = 0x5.
        assertEquals("0x5", doc.valueOf("//reg[@name='ctrl']/@reset"));
        // The last column, Description, becomes the field's doc child.
        assertEquals("Enable", doc.valueOf("//field[@name='en']/doc"));
        assertEquals("ro wo", doc.valueOf("//field[@name='busy']/@sw_access") + " " + doc.valueOf("//field[@name='busy']/@hw_access"));
    }

    @Test
    public void turboWritesTheCachedXrslThatTheDocxRunReads() throws Exception {
        File docx = uartDocx("uart.docx");
        // IDSBatch.inputFile is static and is set to this docx before getXrsl is called.
        IDSBatch.inputFile = docx;
        // getXrsl converts the docx and returns the path of the XRSL it wrote, .ids/uart.xrsl
        // beside the docx.
        String xrsl = DocExtractor.getXrsl(docx.getPath(), null);
        assertEquals(new File(tmp.getRoot(), ".ids/uart.xrsl").getPath(), xrsl);
        // No -nocache here, so this run picks up the cached file just written.
        Document doc = BehindLicence.annotate(docx, "-dir", dir());
        // mode's bits 3:1 in the table show through as msb 3.
        assertEquals("3", doc.valueOf("//field[@name='mode']/@msb"));
    }

    @Test
    public void turboConvertsADocxWithoutCustomProperties() throws Exception {
        File docx = uartDocx("uart.docx");
        // The docx is opened as a zip file system; closing it writes the archive back without
        // docProps/custom.xml.
        try (FileSystem zip = FileSystems.newFileSystem(docx.toPath())) {
            Files.delete(zip.getPath("docProps/custom.xml"));
        }
        IDSBatch.inputFile = docx;
        assertEquals(new File(tmp.getRoot(), ".ids/uart.xrsl").getPath(), DocExtractor.getXrsl(docx.getPath(), null));
    }

    @Test
    public void docExtractorMainPrintsTheXrslOfItsFixedDocument() throws Exception {
        // DocExtractor.main takes no arguments and works on this fixed document path, so the test
        // copies a generated table there.
        File docx = new File("C:\\Users\\user\\Desktop\\csv_ref\\TestDoc.docx");
        // Expected XRSL: the fixed document path resolved under a .ids folder of the working
        // directory, made absolute to match what main prints.
        File xrsl = new File(".ids", "C:\\Users\\user\\Desktop\\csv_ref\\TestDoc.xrsl").getAbsoluteFile();
        Files.copy(uartDocx("TestDoc.docx").toPath(), docx.toPath());
        System.setOut(new PrintStream(out, true));
        try {
            DocExtractor.main(new String[0]);
            // main prints a main() line and then the path of the XRSL it wrote.
            assertEquals("main()\n" + xrsl + "\n", out.toString());
            assertEquals("uart", DocumentHelper.parseText(Transformer.readFileAsString(xrsl.getPath())).valueOf("/block/@name"));
        } finally {
            // The copied document, the XRSL and its .ids folder are removed even on failure; the
            // folder delete only succeeds once it is empty.
            docx.delete();
            xrsl.delete();
            xrsl.getParentFile().delete();
        }
    }

    @Test
    public void htmlTablesAreReadByClassAndTheirRefMovesUpToTheChip() throws Exception {
        // The page the soc page refers to; tables are typed by their class attribute as block, reg
        // and field rows.
        write("timer.htm", "<table class=\"block\"><tr><td class=\"name\">timer</td></tr></table>"
                + "<table class=\"reg\"><tr><td class=\"name\">load</td></tr><tr class=\"field\"><td class=\"fieldname\">v</td>"
                + "<td class=\"bits\">31:0</td><td class=\"sw\">rw</td></tr></table>");
        // A chip table, a block at offset 0x1000, a register at 0x4 with one field, and a ref
        // table whose nested row names instance u_timer of timer from timer.htm.
        File html = write("soc.html", "<table class=\"chip\"><tr><td class=\"name\">soc</td></tr></table>"
                + "<table class=\"block\"><tr><td class=\"name\">uart</td><td class=\"offset\">0x1000</td></tr></table>"
                + "<table class=\"reg\"><tr><td class=\"name\">ctrl</td><td class=\"offset\">0x4</td><td class=\"desc\">Control</td></tr>"
                + "<tr class=\"field\"><td class=\"fieldname\">en</td><td class=\"bits\">0</td><td class=\"default\">1</td>"
                + "<td class=\"sw\">RW</td><td class=\"hw\"></td></tr></table>"
                + "<table class=\"ref\"><tr><td><table><tr><td class=\"name\">u_timer</td><td class=\"refname\">timer</td>"
                + "<td class=\"refpath\">timer.htm</td></tr></table></td></tr></table>");
        Document doc = BehindLicence.annotate(html, "-dir", dir());
        // 0x1000 + 0x4 = 0x1004.
        assertEquals("0x1004", doc.valueOf("/chip/block[@name='uart']/reg[@name='ctrl']/@address"));
        // Default 1 becomes 0x1, RW is lower-cased, and the empty hw cell results in ro.
        assertEquals("0x1 rw ro", doc.valueOf("concat(//field[@name='en']/@reset, ' ', //field/@sw_access, ' ', //field/@hw_access)"));
        // The ref becomes a chip-level block after the uart block, linked to timer.
        assertEquals("timer", doc.valueOf("/chip/block[preceding-sibling::block/@name='uart']/@link"));
        // The referenced page is converted and cached as .ids/timer.htm.xrsl, its extension kept
        // in the name.
        assertTrue(new File(tmp.getRoot(), ".ids/timer.htm.xrsl").exists());
    }

    @Test
    public void htmlSignalsAndBusDomainsBeforeTheBlockAndAMemWithoutDefault() throws Exception {
        // Signals and two bus domains come before the block table, and the mem table has depth and
        // width but no default.
        File html = write("top.html", "<table class=\"signals\"><tr><td>Name</td></tr><tr><td class=\"name\">irq</td>"
                + "<td class=\"direction\">out</td><td class=\"propclass\">active=high</td></tr></table>"
                + "<table class=\"busdomain\"><tr><td class=\"name\">cpu</td><td class=\"unit\">8</td><td class=\"bus\">axi</td></tr></table>"
                + "<table class=\"busdomain\"><tr><td class=\"name\">dbg</td><td class=\"unit\">8</td><td class=\"bus\">apb</td></tr></table>"
                + "<table class=\"block\"><tr><td class=\"name\">uart</td></tr></table>"
                + "<table class=\"mem\"><tr><td class=\"name\">buf</td><td class=\"depth\">4</td><td class=\"width\">32</td></tr></table>");
        Document doc = BehindLicence.annotate(html, "-dir", dir());
        // The propclass cell active=high becomes an attribute active with value high.
        assertEquals("high", doc.valueOf("//signal[@name='irq']/@active"));
        // Bus domains keep the order of their tables.
        assertEquals("cpu dbg", doc.valueOf("concat(//busdomains/busdomain[1]/@name, ' ', //busdomains/busdomain[2]/@name)"));
        // The mem becomes a section named buf holding a reg of the same name.
        assertEquals("buf", doc.valueOf("//section[@name='buf']/reg/@name"));
    }

    @Test
    public void googleFilesReadTheirCachedXrslAndSettings() throws Exception {
        // Both Google stub extensions go through the same cached path; each stub holds only a
        // doc_id JSON.
        for (String name : new String[] {"regs.gdoc", "regs.gsheet"}) {
            File g = write(name, "{\"doc_id\": \"1\"}");
            // Dots become underscores, giving a company value unique to each pass, regs_gdoc then
            // regs_gsheet.
            String base = name.replace('.', '_');
            // Settings and XRSL are looked up in .ids by the base name regs, without the
            // extension.
            write(".ids/config_regs.xml", "<settings><company>" + base + "</company></settings>");
            // REPLACE_EXISTING because the second pass copies over the file the first pass left.
            Files.copy(XrslJobsTest.CHIP.toPath(), new File(tmp.getRoot(), ".ids/regs.xrsl").toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            Document doc = BehindLicence.annotate(g, "-dir", dir());
            assertEquals(name, "0x1004", doc.valueOf("//reg[@name='status']/@address"));
            // The company from config_regs.xml lands in the static IDSBatch.company, showing that
            // this pass read the settings file.
            assertEquals(base, IDSBatch.company);
        }
    }

    @Test
    public void googleDocWhoseNameHoldsGdocReadsItsCachedXrslAndSettings() throws Exception {
        // The base name map_gdoc itself contains gdoc; only the extension is dropped to find
        // config_map_gdoc.xml and map_gdoc.xrsl.
        File g = write("map_gdoc.gdoc", "{\"doc_id\": \"1\"}");
        write(".ids/config_map_gdoc.xml", "<settings><company>map_gdoc</company></settings>");
        Files.copy(XrslJobsTest.CHIP.toPath(), new File(tmp.getRoot(), ".ids/map_gdoc.xrsl").toPath());
        Document doc = BehindLicence.annotate(g, "-dir", dir());
        assertEquals("0x1004", doc.valueOf("//reg[@name='status']/@address"));
        assertEquals("map_gdoc", IDSBatch.company);
    }

    @Test
    public void odtIsOpenedInLibreOfficeAndHandedToTheOfficeExtension() throws Exception {
        // Looks for an executable soffice in each PATH folder; without one the test is skipped
        // rather than failed.
        boolean soffice = false;
        for (String d : System.getenv("PATH").split(File.pathSeparator)) {
            soffice |= new File(d, "soffice").canExecute();
        }
        Assume.assumeTrue("LibreOffice (soffice) is not installed", soffice);
        File odt = new File(tmp.getRoot(), "regs.odt");
        // A minimal ODT: the mimetype entry, a content.xml with one paragraph, and a manifest
        // listing it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(odt))) {
            zip.putNextEntry(new ZipEntry("mimetype"));
            zip.write("application/vnd.oasis.opendocument.text".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("content.xml"));
            zip.write(("<office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" "
                    + "xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" office:version=\"1.2\"><office:body>"
                    + "<office:text><text:p>regs</text:p></office:text></office:body></office:document-content>").getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("META-INF/manifest.xml"));
            zip.write(("<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\">"
                    + "<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"application/vnd.oasis.opendocument.text\"/>"
                    + "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/></manifest:manifest>").getBytes("UTF-8"));
        }
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so
        // LibreOffice can listen on it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // A profile folder under tmp keeps this instance apart from any other LibreOffice;
        // --accept opens the UNO socket on the chosen port.
        Process lo = new ProcessBuilder("soffice", "--headless", "--invisible", "--norestore",
                "-env:UserInstallation=" + tmp.newFolder("profile").toURI(),
                "--accept=socket,host=localhost,port=" + port + ";urp;StarOffice.ServiceManager").start();
        try {
            // Polls up to 300 times at 100 ms, about 30 seconds, until a connection succeeds; if
            // none does the loop just ends and the run is attempted anyway.
            for (int i = 0; i < 300; i++) {
                try (Socket s = new Socket("localhost", port)) {
                    break;
                } catch (java.io.IOException e) {
                    Thread.sleep(100);
                }
            }
            System.setOut(new PrintStream(out, true));
            // -no_start_soffice with -port makes the run use the office already listening; it
            // returns -1 and prints error 1504, the conversion extension not being installed in
            // this profile.
            assertEquals(-1, BehindLicence.run(odt, "-dir", dir(), "-no_start_soffice", "-port", String.valueOf(port)));
            assertTrue(out.toString(), out.toString().contains("ERROR-B 1504 : The office extension that converts the document is not installed"));
        } finally {
            // Child processes are stopped as well as the launched one, so none outlives the test.
            lo.descendants().forEach(ProcessHandle::destroy);
            lo.destroy();
        }
    }

    @Test
    public void resultRunReadsTheInputAsIvsPlan() throws Exception {
        // The result file marks uart.ctrl as passing; with -result the input is read as an IVS
        // plan.
        File result = write("result.xml", "<results><result name=\"uart.ctrl\" status=\"pass\"/></results>");
        // A well-formed plan with -result gives exit code 0.
        assertEquals(0, BehindLicence.run(write("plan.ivs.xml", "<plan><feature name=\"uart.ctrl\"/></plan>"), "-result", result.getPath()));
        System.setOut(new PrintStream(out, true));
        // An unclosed plan cannot be parsed, so the run returns -1 and prints error 1509 naming
        // the file.
        assertEquals(-1, BehindLicence.run(write("bad.ivs.xml", "<plan><feature>"), "-result", result.getPath()));
        assertTrue(out.toString(), out.toString().startsWith("ERROR-B 1509 : Unable to read 'bad.ivs.xml'"));
    }

    @Test
    public void ixqTurnsIpxactAndDocxIntoXrsl() throws Exception {
        // The XQuery names the block after a component name, or doc when there is none, and lists
        // as regs the register names of an IP-XACT file plus the non-empty second cells of docx
        // rows after the header.
        File xq = write("regs.xq", "declare namespace w = 'http://schemas.openxmlformats.org/wordprocessingml/2006/main';"
                + "<block name='{(/*:component/*:name, \"doc\")[1]}'>{for $r in (//*:register/*:name, //w:tr[position() gt 1]/w:tc[2][. != ''])"
                + " return <reg name='{$r}'/>}</block>");
        // Each run writes its result into the -dir folder under the input's base name with .xrsl.
        BehindLicence.run(component("uart.xml", SPIRIT_15, "uart"), "-dir", dir(), "-ixq", xq.getPath());
        BehindLicence.run(uartDocx("spec.docx"), "-dir", dir(), "-ixq", xq.getPath());
        // The XML declaration and runs of whitespace become single spaces before comparing.
        assertEquals("<block name=\"uart\"> <reg name=\"ctrl\"/> <reg name=\"status\"/> </block>",
                Transformer.readFileAsString(dir() + "/uart.xrsl").replaceAll("<\\?.*\\?>|\\s+", " ").trim());
        // From the docx, the second column gives ctrl and status, the empty cells of block and
        // field rows are skipped, and with no component name the block is doc.
        assertEquals("<block name=\"doc\"> <reg name=\"ctrl\"/> <reg name=\"status\"/> </block>",
                Transformer.readFileAsString(dir() + "/spec.xrsl").replaceAll("<\\?.*\\?>|\\s+", " ").trim());
    }

    @Test
    public void unknownIpxactVersionAndDocxWithoutRegisterTableAreRejected() throws Exception {
        System.setOut(new PrintStream(out, true));
        // SPIRIT 1.2 is not an accepted namespace, so the component is rejected.
        assertEquals(-1, BehindLicence.run(component("old.xml", "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.2", "old"), "-dir", dir()));
        // A table whose header has no register columns is not taken as a register table.
        assertEquals(-1, BehindLicence.run(docx("notes.docx", "Item|Value", "a|1"), "-dir", dir(), "-nocache"));
        // Both runs print into one buffer, so the messages appear in run order; the second run
        // adds the general 1511 line after its own.
        assertEquals("ERROR-B : The top element 'spirit:component' is not in the IP-XACT 1.5 namespace.\n"
                + "ERROR-B 1512 : The file 'old.xml' is not a valid IP-XACT file.\n"
                + "No register table in the document at -> /block(notes)\n"
                + "ERROR-B 1511 : The input has errors; no output is generated.\n", out.toString());
    }
}
