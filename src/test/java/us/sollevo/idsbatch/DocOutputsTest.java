/*
 * Checks that each documentation and exchange output can be produced from the annotated sample
 * chip by calling the transforms directly. Before each test, annotate() runs
 * BehindLicence.annotate with -dir set to the test's temporary folder, so IDSBatch's static
 * fields, including output_dir, point there for the whole test. Tests render with the shared
 * Transformer and read the result back through PDFBox, POI, PDFTextStripper or dom4j XPath.
 * Several also feed the output back through annotate as an input file and compare register maps
 * built by regs(). tearDown resets the static fields so one test's options do not reach the next.
 */
package us.sollevo.idsbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.sollevo.idsmac.IDSMacUtils;

/**
 * The documentation and exchange outputs, each tried by calling what its licence feature check
 * in idsBatchMain guards, on the annotated sample chip.
 */
public class DocOutputsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Document doc;
    /**
     * Built when JUnit creates the test instance, before annotate() runs; as transformer() notes,
     * the p_* parameters are taken from the fields at each doTransform, not here.
     */
    private final Transformer t = BehindLicence.transformer();

    @Before
    public void annotate() throws Exception {
        // A failed run leaves doc null, so the tests then fail on their first use of it; the HTML
        // tests expect chip.htm to land in this same folder.
        doc = BehindLicence.annotate(XrslJobsTest.CHIP, "-dir", tmp.getRoot().getPath());
    }

    @After
    public void tearDown() {
        // Needed because annotate and set() leave static fields behind (output_dir, inType,
        // OutputList from -output ipxact2014 and others), and every test in the JVM shares them.
        BehindLicence.reset();
    }

    /**
     * Collects the XSLT output in memory so it can be parsed or searched, with the same arguments
     * the HTML test passes to doTransform.
     */
    private String transform(Document d, String xsl) throws Exception {
        StringWriter sw = new StringWriter();
        t.doTransform(d, xsl, new StreamResult(sw), "ERROR-X", XrslJobsTest.CHIP.getParent());
        return sw.toString();
    }

    /**
     * The name's extension matters: passed to annotate, BehindLicence.input picks the input type
     * from it (.xml gives ipxact, .rdl gives rdl, .xrsl gives xrsl).
     */
    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private static void supportFiles(String... files) throws Exception {
        // Reached by reflection with setAccessible so the test can call it without it being
        // visible here; invoke with a null target requires the method to be static.
        Method m = IDSBatch.class.getDeclaredMethod("createHtmlSupptFiles", File.class, String[].class);
        m.setAccessible(true);
        m.invoke(null, IDSBatch.IDS_OUT_DIR, files);
    }

    /** address of each register to its reset and its fields' sw access */
    private static Map<String, String> regs(Document d) {
        Map<String, String> regs = new HashMap<>();
        for (Object o : d.selectNodes("//reg")) {
            Element r = (Element) o;
            // The string starts with the register's reset, then each field's sw access in document
            // order; for example, reset 0x0 with fields rw and ro gives "0x0 rw ro".
            StringBuilder v = new StringBuilder(r.attributeValue("reset"));
            for (Object f : r.elements("field")) {
                v.append(' ').append(((Element) f).attributeValue("sw_access"));
            }
            // Keyed by address, so of two registers at one address only the later one is kept.
            regs.put(r.attributeValue("address"), v.toString());
        }
        return regs;
    }

    /** the output read back through the input of its kind has the registers of the sample */
    private Document assertReadsBack(File out, String exceptAddress) throws Exception {
        // A fresh folder for each read-back keeps its outputs apart from the sample's; annotate
        // calls reset(), so output_dir now points at this folder while doc stays as parsed.
        Document d = BehindLicence.annotate(out, "-dir", tmp.newFolder().getPath());
        Map<String, String> back = regs(d);
        // Only the sample's registers are checked: extra registers in the read-back are ignored,
        // and the one at exceptAddress is skipped when a format does not carry it back unchanged.
        for (Map.Entry<String, String> r : regs(doc).entrySet()) {
            if (!r.getKey().equals(exceptAddress)) {
                assertEquals(r.getKey(), r.getValue(), back.get(r.getKey()));
            }
        }
        return d;
    }

    private static List<?> select(Document d, String path, String prefix, String ns) {
        // The outputs are namespaced, so each query binds the format's prefix and also ids, the
        // prefix of the vendor elements.
        XPath x = DocumentHelper.createXPath(path);
        Map<String, String> uris = new HashMap<>();
        uris.put(prefix, ns);
        uris.put("ids", "http://www.sollevo.com/");
        x.setNamespaceURIs(uris);
        return x.selectNodes(d);
    }

    private static String text(List<?> nodes) {
        // Node texts are joined by single spaces and trimmed, so two names compare as "uart timer"
        // and an empty selection gives "".
        StringBuilder s = new StringBuilder();
        for (Object n : nodes) {
            s.append(((org.dom4j.Node) n).getText()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void htmlPageShowsRegistersAndFieldsAlsoOnTheFastRoute() throws Exception {
        // The writer is opened for the current output directory; the file is read back as chip.htm
        // below.
        BufferedWriter out = IDSBatch.getFileWriter(".htm");
        t.doTransform(doc, "html.xsl", new StreamResult(out), "ERROR-X", XrslJobsTest.CHIP.getParent());
        out.close();
        supportFiles("html.css");
        File htm = new File(tmp.getRoot(), "chip.htm");
        String page = new String(Files.readAllBytes(htm.toPath()), "UTF-8");
        assertTrue(page.contains("href=\"html.css\""));
        assertTrue(new File(tmp.getRoot(), "html.css").length() > 0);
        // Whitespace is removed first so the table cells match however the stylesheet indents
        // them.
        assertTrue(page, page.replaceAll("\\s+", "").contains("<td>0x1004</td><td>0x4</td><td>32</td><td>0xA5</td>"));
        assertTrue(page, page.replaceAll("\\s+", "").contains("<td>3:1</td><td>mode</td><td>rw</td><td>ro</td><td>0x2</td>"));
        assertTrue(page, page.contains("0x1040 - 0x105F (4 x 8 bytes)"));

        File fast = tmp.newFile("fast.htm");
        // The SAX route must give the same page, compared with every id and href attribute removed
        // so that only those may differ between the two routes.
        t.doSAXTransform(doc, "html.xsl", fast, "ERROR-X", XrslJobsTest.CHIP.getParent());
        String ids = "(id|href)=\"#?[^\"]*\"";
        assertEquals(page.replaceAll(ids, ""), new String(Files.readAllBytes(fast.toPath()), "UTF-8").replaceAll(ids, ""));
    }

    @Test
    public void htmlalt2TreeWithItsSupportFiles() throws Exception {
        BufferedWriter out = IDSBatch.getFileWriter(".htm");
        t.doTransform(doc, "html2.xsl", new StreamResult(out), "ERROR-X", XrslJobsTest.CHIP.getParent());
        out.close();
        String[] files = {"plus.png", "minus.png", "print.png", "html2.css", "file.png", "jquery-3.1.1.min.js", "CollapseAll16.png", "ExpandAll16.png"};
        supportFiles(files);
        for (String f : files) {
            // Stylesheets are expected at the top of the output folder and every other support
            // file under html_img/.
            assertTrue(f, new File(tmp.getRoot(), f.endsWith(".css") ? f : "html_img/" + f).length() > 0);
        }
        String page = new String(Files.readAllBytes(new File(tmp.getRoot(), "chip.htm").toPath()), "UTF-8");
        assertTrue(page.contains("<script type=\"text/javascript\" src=\"html_img/jquery-3.1.1.min.js\"></script>"));
        // Whitespace between tags is collapsed so the tree item compares as one string.
        assertTrue(page, page.replaceAll(">\\s+<", "><").contains("<li class=\"node closed\"><img class=\"toggle\" src=\"html_img/plus.png\" alt=\"\">"
                + "<img src=\"html_img/file.png\" alt=\"\"><span class=\"name\">cnt</span><span class=\"addr\">0x1044</span>"));
    }

    @Test
    public void pdfOfTheChipAndOfEachBlock() throws Exception {
        File pdf = new File(tmp.getRoot(), "chip.pdf");
        OutputStream os = new FileOutputStream(pdf);
        t.doPdfTransform(doc, "pdfalt2.xsl", os, "ERROR-X", XrslJobsTest.CHIP.getParent());
        os.close();
        // PDFBox extracts text line by line, so each heading and address range is matched with
        // newlines between them.
        String text = pdfText(pdf);
        assertTrue(text, text.contains("block uart\n0x1000 - 0x1FFF\nUART"));
        assertTrue(text, text.contains("uart.status 0x1004"));
        assertTrue(text, text.contains("3:0 lo ro wo 0x5"));
        assertTrue(text, text.contains("timer.irq 0x2004"));

        // -if_pdf: the program runs it again on a copy of each block
        Element timer = ((Element) doc.selectSingleNode("/chip/block[@name='timer']")).createCopy();
        File blk = new File(tmp.getRoot(), "timer.pdf");
        os = new FileOutputStream(blk);
        t.doPdfTransform(DocumentHelper.createDocument(timer), "pdfalt2.xsl", os, "ERROR-X", XrslJobsTest.CHIP.getParent());
        os.close();
        text = pdfText(blk);
        assertTrue(text, text.contains("timer.load 0x2000"));
        // Finding no uart text shows that only the copied block was rendered.
        assertFalse(text, text.contains("uart"));
    }

    private static String pdfText(File pdf) throws Exception {
        PDDocument d = PDDocument.load(pdf);
        try {
            return new PDFTextStripper().getText(d);
        } finally {
            d.close();
        }
    }

    @Test
    public void ipxact15HasRegisterFilesAndReadsBack() throws Exception {
        String ns = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1685-2009";
        Document x = DocumentHelper.parseText(transform(doc, "ip_xact1.5.xsl"));
        assertEquals("uart timer", text(select(x, "//s:addressBlock/s:name", "s", ns)));
        assertEquals("0x1000 0x2000", text(select(x, "//s:addressBlock/s:baseAddress", "s", ns)));
        // The chan section becomes a registerFile with its name, its count of 4 as dim, its offset
        // 0x40 and its stride 0x8 as range.
        assertEquals("chan 4 0x40 0x8", text(select(x, "//s:registerFile/*[self::s:name or self::s:dim or self::s:addressOffset or self::s:range]", "s", ns)));
        // The register's offset, 0x4, is relative to its registerFile, while the element without a
        // namespace holds its absolute address, 0x1044.
        assertEquals("0x4 0x1044", text(select(x, "//s:register[s:name='cnt']/s:addressOffset | //s:register[s:name='cnt']//address", "s", ns)));
        assertEquals("8 0x10 16 0x0", text(select(x, "//s:register[s:name='data']/*[self::s:dim or self::s:addressOffset or self::s:size]"
                + " | //s:register[s:name='data']/s:reset/s:value", "s", ns)));
        assertEquals("read-write oneToClear", text(select(x, "//s:field[s:name='pend']/*[self::s:access or self::s:modifiedWriteValue]", "s", ns)));
        assertEquals("read-only", text(select(x, "//s:register[s:name='status']/s:access", "s", ns)));
        assertEquals("11111", text(select(x, "//s:field[s:name='div']//ids:default_value", "s", ns)));

        // Without the reader stylesheet on the class path, the read-back is skipped and the test
        // is reported as skipped after the checks above have passed.
        Assume.assumeNotNull(ClassLoader.getSystemResource("img/xrsl/ipxact2xml.xsl"));
        assertReadsBack(write("chip15.xml", x.asXML()), null);
    }

    @Test
    public void ipxact14LaysOutSectionsAsRegisters() throws Exception {
        String ns = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.4";
        String out = transform(doc, "ip_xact.xsl");
        assertTrue(out, out.contains("xmlns:spirit=\"" + ns + "\""));
        Document x = DocumentHelper.parseText(out);
        // IP-XACT 1.4 has neither registerFile nor modifiedWriteValue, so each section instance is
        // written out as plain registers.
        assertEquals(0, select(x, "//s:registerFile|//s:modifiedWriteValue", "s", ns).size());
        // For example, chan_3_cnt sits at 0x40 + 3 × 0x8 + 0x4 = 0x5C.
        assertEquals("chan_3_cnt 0x5C", text(select(x, "//s:register[s:name='chan_3_cnt']/*[self::s:name or self::s:addressOffset]", "s", ns)));
        assertEquals(13, select(x, "//s:register", "s", ns).size());

        Assume.assumeNotNull(ClassLoader.getSystemResource("img/xrsl/ipxact1.4toxml.xsl"));
        assertReadsBack(write("chip14.xml", out), "0x2004");
    }

    @Test
    public void ipxact2014HasFieldResets() throws Exception {
        // Re-annotated with -output ipxact2014, so the same ip_xact1.5.xsl now writes the 2014
        // namespace; the choice comes from the fields the run set.
        doc = BehindLicence.annotate(XrslJobsTest.CHIP, "-dir", tmp.getRoot().getPath(), "-output", "ipxact2014");
        String ns = "http://www.accellera.org/XMLSchema/IPXACT/1685-2014";
        Document x = DocumentHelper.parseText(transform(doc, "ip_xact1.5.xsl"));
        assertEquals(ns, x.getRootElement().getNamespaceURI());
        // In 2014 the reset moves onto the field, so the next check finds none on the register.
        assertEquals("0x1F", text(select(x, "//i:field[i:name='div']/i:resets/i:reset/i:value", "i", ns)));
        assertEquals(0, select(x, "//i:register/i:reset", "i", ns).size());
        assertEquals("Sample chip", text(select(x, "/i:component/i:description", "i", ns)));

        Assume.assumeNotNull(ClassLoader.getSystemResource("img/xrsl/ipxact2xml.xsl"));
        assertReadsBack(write("chip2014.xml", x.asXML()), null);
    }

    @Test
    public void systemRdlReadsBackThroughTheRdlInput() throws Exception {
        String rdl = transform(doc, "system_rdl.xsl");
        // The section is written as an array with its stride, placed inside the block at the
        // block's base address.
        assertTrue(rdl, rdl.contains("    } chan[4] @ 0x40 += 0x8;\n  } uart @ 0x1000;\n"));
        assertTrue(rdl, rdl.contains("field { sw = rw; onwrite = woclr; hw = w; } pend[0:0] = 0x0;"));
        // the rdl input has no rw1c: the field comes back rw with its onwrite property
        Document back = assertReadsBack(write("chip.rdl", rdl), "0x2004");
        assertEquals("woclr", back.valueOf("//field[@name='pend']/@onwrite"));
    }

    @Test
    public void excelWorkbookReadsBackThroughTheSpreadsheetInput() throws Exception {
        // A small block with one rw1c field and a two-instance section, kept small so the
        // spreadsheet rows are at known places.
        File xrsl = write("blk.xrsl", "<block name=\"blk\"><reg name=\"ctrl\" offset=\"0x0\"><doc>Control</doc>"
                + "<field name=\"en\" offset=\"0\"><default>1</default><sw>rw</sw><hw>ro</hw></field>"
                + "<field name=\"div\" offset=\"15:8\"><default>0x1F</default><sw>rw1c</sw><hw>ro</hw></field></reg>"
                + "<section name=\"ch\" offset=\"0x10\" count=\"2\"><config><sectionsize>8</sectionsize></config>"
                + "<reg name=\"cnt\" offset=\"0x4\"><field name=\"v\" offset=\"31:0\"><default>0</default><sw>ro</sw><hw>wo</hw></field></reg>"
                + "</section></block>");
        doc = BehindLicence.annotate(xrsl, "-dir", tmp.getRoot().getPath());
        File xls = new File(tmp.getRoot(), "blk.xls");
        // The workbook is built from the xrsl as written, not from the annotated document; the
        // annotate call above only sets the fields for this input.
        t.doExcelTransform(DocumentHelper.parseText(new String(Files.readAllBytes(xrsl.toPath()), "UTF-8")), xls);
        HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls));
        assertEquals("ids_template", wb.getSheetName(0));
        // Row 10 holds the div field; cells 6, 7, 8, 9 and 12 give its name, sw access, hw access,
        // bit range and reset.
        assertEquals("div rw1c ro 15:8 0x1F", wb.getSheet("blk").getRow(10).getCell(6) + " " + wb.getSheet("blk").getRow(10).getCell(7) + " "
                + wb.getSheet("blk").getRow(10).getCell(8) + " " + wb.getSheet("blk").getRow(10).getCell(9) + " " + wb.getSheet("blk").getRow(10).getCell(12));
        wb.close();

        // the spreadsheet input checks the workbook with socannotation.xsl
        Assume.assumeNotNull(ClassLoader.getSystemResource("img/xrsl/socannotation.xsl"));
        assertReadsBack(xls, null);
    }

    @Test
    public void xrslAsMacText() throws Exception {
        File mac = new File(tmp.getRoot(), "chip.text.mac");
        IDSMacUtils.xrslToTextFormat(mac, doc);
        List<String> lines = Files.readAllLines(mac.toPath());
        // The text format writes each field as one attribute line and its sw access again as an
        // indented line below it.
        assertTrue(lines.toString(), lines.contains("      field name=\"pend\" offset=\"0\" lsb=\"0\" msb=\"0\" width=\"1\" mask=\"0x1\" reset=\"0x0\""
                + " sw_access=\"rw1c\" hw_access=\"wo\""));
        assertTrue(lines.toString(), lines.contains("        sw : rw1c"));
    }

    @Test
    public void wordAndWorddatasheetListTheRegisters() throws Exception {
        File word = new File(tmp.getRoot(), "chip.docx");
        t.doWordTransform(doc, word);
        File ds = new File(tmp.getRoot(), "chip_soc.docx");
        t.doWordDatasheetTransform(DocumentHelper.parseText(transform(doc, "ip_xact1.5.xsl")), ds);
        for (File f : new File[] {word, ds}) {
            XWPFWordExtractor text = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(f)));
            String s = text.getText();
            text.close();
            // The plain Word output and the datasheet built from the IP-XACT 1.5 text must give
            // the same register table.
            assertTrue(s, s.contains("Register Address Map\nAddr\tRegister Name\tRegister Type\tDescription\n0x1000\tctrl\tR/W\tControl\n"));
            assertTrue(s, s.contains("0x1044\tcnt\tR\t\n"));
            // Bit ranges are shown low:high, and resets in lower-case hex.
            assertTrue(s, s.contains("8:15\tdiv\tread-write\t0x1f\t\n"));
        }
    }

    @Test
    public void wordShowsAResetWithTheTopBitSet() throws Exception {
        // A reset of 0x80000000 has bit 31 set, one more than Integer.MAX_VALUE, so this checks
        // that the value is shown in full and unsigned.
        doc = BehindLicence.annotate(write("big.xrsl", "<block name=\"big\"><reg name=\"r\"><field name=\"v\" offset=\"31:0\">"
                + "<default>0x80000000</default><sw>rw</sw><hw>ro</hw></field></reg></block>"), "-dir", tmp.getRoot().getPath());
        File word = new File(tmp.getRoot(), "big.docx");
        t.doWordTransform(doc, word);
        XWPFWordExtractor text = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(word)));
        assertTrue(text.getText(), text.getText().contains("0:31\tv\tread-write\t0x80000000\t"));
        text.close();
    }

    @Test
    public void word2007RunsTheWordProgramWithItsCommandLine() throws Exception {
        // Skipped on Windows because the program written below is a shell script.
        Assume.assumeFalse(System.getProperty("os.name").startsWith("Windows"));
        File xml = write("chip.xml", doc.asXML());
        File docx = new File(tmp.getRoot(), "chip.docx");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // System.out is captured because the Word route reports through printed messages; the
        // finally block puts it back.
        System.setOut(new PrintStream(printed, true));
        try {
            IDSBatch.INSTALLPATH = tmp.newFolder("install").getPath();
            IDSBatch.templatePath = IDSBatch.INSTALLPATH + File.separator + "templates" + File.separator;
            t.doWordTransform(xml, doc, docx);
            File exe = new File(IDSBatch.INSTALLPATH, "internal/IDSWordBatch.exe");
            // With an empty install folder, the route prints ERROR-B 1517 naming the program it
            // looked for.
            assertTrue(printed.toString(), printed.toString().startsWith("ERROR-B 1517 : '" + exe + "' not found.\n"));

            // a stand-in program that prints its arguments
            exe.getParentFile().mkdirs();
            // This script echoes its arguments, so the printed text is exactly the command line
            // the Word route passes.
            Files.write(exe.toPath(), "#!/bin/sh\necho \"$@\"\n".getBytes("UTF-8"));
            exe.setExecutable(true);
            printed.reset();
            t.doWordTransform(xml, doc, docx);
        } finally {
            System.setOut(stdout);
            IDSBatch.INSTALLPATH = null;
        }
        // Checked after the finally block; templatePath is still set, so the expected line uses
        // the same path the call saw.
        assertEquals("-internal -xrsl " + xml + " -templatedir " + IDSBatch.templatePath + " -out " + tmp.getRoot() + "\n", printed.toString());
    }

    @Test
    public void customRunsTheXqueryOnTheAnnotatedDocument() throws Exception {
        File xq = write("regs.xq", "<regs>{ for $r in //reg return <reg name=\"{$r/@name}\" address=\"{$r/@address}\"/> }</regs>");
        StringWriter out = new StringWriter();
        // The query runs on the annotated document, which carries the computed register addresses.
        RunXquery.runXQ(doc, xq.getPath(), new StreamResult(out));
        Document x = DocumentHelper.parseText(out.toString());
        // Each of the seven reg elements appears once, whatever its section's count; cnt keeps its
        // absolute address, 0x1044.
        assertEquals(7, x.selectNodes("/regs/reg").size());
        assertEquals("0x1044", x.valueOf("/regs/reg[@name='cnt']/@address"));
    }
}
