/*
 * Drives IDSBatch end to end from generated Excel workbooks: book writes sheets with Apache POI,
 * component and design build a component workbook and a design that instances it twice, and run
 * calls BehindLicence.run with -soc options while capturing standard output. Each test then checks
 * the files written to the out folder: IP-XACT XML through XPath, HTML, Verilog, VHDL,
 * SystemVerilog and Word datasheets, and tool compiles netlists when the program is installed.
 * BehindLicence.reset runs after every test so one run's state does not reach the next.
 */
package us.sollevo.excelif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.junit.Assume;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.sollevo.idsbatch.BehindLicence;
import us.sollevo.idsbatch.IDSBatch;

public class SOCExcelInterfaceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        BehindLicence.reset();
    }

    /** A workbook of the given sheets: each is its name followed by its rows, cells split at '|'. */
    static File book(File f, String[]... sheets) throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        for (String[] s : sheets) {
            Sheet sh = wb.createSheet(s[0]);
            for (int r = 1; r < s.length; r++) {
                // Sheet row r - 1 because s[0] is the sheet name, not a row.
                Row row = sh.createRow(r - 1);
                // Limit -1 keeps trailing empty strings, so a row like adc_ctrl|||||| keeps its
                // column count; empty strings are then left uncreated, giving truly blank cells.
                String[] cells = s[r].split("\\|", -1);
                for (int c = 0; c < cells.length; c++) {
                    if (!cells[c].isEmpty()) {
                        row.createCell(c).setCellValue(cells[c]);
                    }
                }
            }
        }
        FileOutputStream out = new FileOutputStream(f);
        wb.write(out);
        out.close();
        return f;
    }

    /**
     * The ids_template sheet maps each user column header to the IDS identifier the tool reads,
     * for registers, ports, parameters, bus interfaces, instances and connections; its first row
     * is its own header.
     */
    static final String[] TEMPLATE = {"ids_template", "User Header|IDS Identifier",
        "block|$block_name", "register|$reg_name", "offset|$offset", "field|$field_name", "bits|$field_offset",
        "sw access|$field_sw_access", "field default|$field_default", "description|$desc",
        "port name|$port_name", "direction|$direction", "type|$spec_type", "discipline|$ams_decsipline",
        "port description|$description_io",
        "name|$define_name", "value|$define_value", "private|$private", "parameter description|$define_desc",
        "bus interface|$bus_interface", "bus type|$type_or_connect", "logical port|$logical_name",
        "physical port|$physical_name", "interface type|$bus_interface_type",
        "instance|$instance_name", "component|$instance_libname", "library|$instance_library",
        "vendor|$instance_libvendor", "version|$instance_libversion", "file|$socref",
        "initiator|$signals_initiator", "initiator signal|$initiator_signal", "target|$starget",
        "target signal|$target_signal", "properties|$signal_properties", "parameter|$instance_configparamname",
        "setting|$instance_configparamvalue",
        "bus initiator|$bus_initiator", "initiator bus|$initiator_bus", "bus target|$target", "target bus|$target_bus"};

    /**
     * Header row of the ioports sheet; a test passes another header to drop a required column.
     */
    static final String PORTS = "port name|direction|type|discipline|port description";

    /**
     * Two register sheets each give one block; in interfaces the second row has no bus interface
     * name and so continues ctrl, adding the IRQ mapping.
     */
    static File component(File dir, String ports) throws Exception {
        return book(new File(dir, "adc.xlsx"), TEMPLATE,
            new String[] {"general", "Component Name", "adc", "Introduction", "An 8-bit converter."},
            new String[] {"ioports", ports, "clk|in|wire||Clock", "din[7:0]|in|wire||Data in",
                "dout[7:0]|out|wire||Data out", "irq|out|wire||Interrupt"},
            new String[] {"register", "block|register|offset|field|bits|sw access|field default|description",
                "adc_ctrl||||||", "|ctrl|0x0|||||Control", "|||en|0|rw|0|Enable", "|||gain|3:1|rw|2|Gain"},
            new String[] {"registers", "block|register|offset|field|bits|sw access|field default|description",
                "adc_stat||||||", "|status|0x0|||||Status", "|||busy|0|ro|0|Busy"},
            new String[] {"parameters", "name|value|private|parameter description", "WIDTH|8|0|Data width",
                "DEPTH|16|0|FIFO depth"},
            new String[] {"interfaces", "bus interface|bus type|logical port|physical port|interface type",
                "ctrl|acme,bus,simple,1.0|CLK|clk|slave", "||IRQ|irq|"});
    }

    /**
     * u0 overrides WIDTH with 0x10; the signal rows connect dout to din whole and by bit and tie
     * u0's clk high through vcc=true; the bus row joins the two ctrl interfaces.
     */
    static File design(File dir) throws Exception {
        return book(new File(dir, "soc.xlsx"), TEMPLATE,
            new String[] {"general", "Name", "soc_top"},
            new String[] {"instances", "instance|component|library|vendor|version|file|parameter|setting",
                "u0|adc|mixed_signal|ExampleVendor|1.0|adc.xlsx|WIDTH|0x10", "u1|adc|mixed_signal|ExampleVendor|1.0|adc.xlsx"},
            new String[] {"signalsinterconnect", "initiator|initiator signal|target|target signal|properties",
                "u0|dout|u1|din", "u1|dout[3]|u0|din[0]", "u0|clk|||vcc=true"},
            new String[] {"businterconnect", "bus initiator|initiator bus|bus target|target bus", "u0|ctrl|u1|ctrl"});
    }

    /** Runs IDSBatch on the workbook as `-soc OUTPUTS [-socdesign] -dir OUT`; returns what it printed. */
    String run(File book, boolean design, String outputs) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text, true));
        try {
            String dir = new File(tmp.getRoot(), "out").getPath();
            // -socdesign is added only for a design workbook; all outputs go to the out folder
            // under the temporary root.
            BehindLicence.run(book, design ? new String[] {"-socdesign", "-soc", outputs, "-dir", dir}
                    : new String[] {"-soc", outputs, "-dir", dir});
        } finally {
            System.setOut(stdout);
        }
        return text.toString();
    }

    File out(String name) {
        return new File(tmp.getRoot(), "out/" + name);
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    static Document xml(File f) throws Exception {
        return DocumentHelper.parseText(read(f));
    }

    static String values(Document doc, String xpath) {
        StringBuilder sb = new StringBuilder();
        // Node texts are joined with single spaces in document order; no match gives an empty
        // string.
        for (Object n : doc.selectNodes(xpath)) {
            sb.append(sb.length() == 0 ? "" : " ").append(((Node) n).getText());
        }
        return sb.toString();
    }

    /** Assume the program is installed (Debian package), then run it in the output folder; it must end with 0. */
    void tool(String... cmd) throws Exception {
        // Assume skips the test rather than failing it when the program is absent.
        Assume.assumeTrue(cmd[0] + " is not installed", new File("/usr/bin/" + cmd[0]).exists());
        Process p = new ProcessBuilder(cmd).directory(out("")).redirectErrorStream(true).start();
        // Reading all output before waitFor drains the merged pipe so the process cannot stall on
        // a full buffer; the text becomes the failure message.
        String msg = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(msg, 0, p.waitFor());
    }

    @Test
    public void componentWorkbookGivesIpxactHtmlNetlistsAndAssertions() throws Exception {
        String log = run(component(tmp.getRoot(), PORTS), false, "ipxact,html,verilog,vhdl,assertion");
        Document doc = xml(out("adc.ipxact.xml"));
        // The captured log is the failure message, so a run that printed errors shows them.
        assertEquals(log, "adc", values(doc, "/spirit:component/spirit:name"));
        assertEquals("clk din dout irq", values(doc, "//spirit:port/spirit:name"));
        assertEquals("in in out out", values(doc, "//spirit:port/spirit:wire/spirit:direction"));
        // Vector left then right bound: 7 and 0 from din[7:0].
        assertEquals("7 0", values(doc, "//spirit:port[spirit:name='din']//spirit:vector/*"));
        // Description elements are excluded so only parameter names and values remain.
        assertEquals("WIDTH 8 DEPTH 16", values(doc, "//spirit:modelParameter/*[not(self::spirit:description)]"));
        assertEquals("CLK clk IRQ irq", values(doc, "//spirit:busInterface[spirit:name='ctrl']//spirit:portMap//spirit:name"));
        // The memory map check runs only when the register stylesheet is on the classpath.
        if (ClassLoader.getSystemResource("img/xrsl/ip_xact1.5.xsl") != null) {
            // each register sheet adds its memory map
            assertEquals("ctrl status", values(doc, "//spirit:memoryMaps//spirit:register/spirit:name"));
        }
        String html = read(out("adc.htm"));
        assertTrue(html, html.contains("<td>din[7:0]</td>") && html.contains("<td>FIFO depth</td>")
                && html.contains("CLK = clk") && html.contains("href=\"html2.css\""));
        // The HTML comes with its stylesheet and header image copied beside it.
        assertTrue(out("html_img/header.png").exists() && out("html2.css").exists());
        String v = read(out("adc.v"));
        assertTrue(v, v.contains("module adc #(\n    parameter WIDTH = 8,\n    parameter DEPTH = 16\n) (\n    input clk,\n"
                + "    input [7:0] din,\n    output [7:0] dout,\n    output irq\n);\nendmodule"));
        String vhd = read(out("adc.vhd"));
        assertTrue(vhd, vhd.contains("        DEPTH : integer := 16\n    );\n    port (\n        clk : in std_logic;\n"
                + "        din : in std_logic_vector(7 downto 0);\n"));
        String sv = read(out("adc_assertion.sv"));
        assertTrue(sv, sv.contains("    input [7:0] dout,\n")
                && sv.contains("always @(irq) assert (!$isunknown(irq)) else $error(\"adc: irq is unknown\");")
                && sv.contains("bind adc adc_assertion adc_assertion_i (.*);"));
        // With iverilog installed, the generated module must compile.
        tool("iverilog", "-o", "adc.vvp", "adc.v");
    }

    @Test
    public void designWorkbookInstancesItsComponentsAndWiresThem() throws Exception {
        File comp = component(tmp.getRoot(), PORTS);
        // The component's Verilog is generated first so adc.v exists when soc.v is compiled at the
        // end.
        run(comp, false, "verilog");
        String log = run(design(tmp.getRoot()), true, "ipxact,html,verilog,vhdl,assertion");
        // the referenced workbook is converted beside itself
        assertTrue(log, new File(tmp.getRoot(), ".soce/adc.xlsx.ipxact.xml").exists());
        Document doc = xml(out("soc.ipxact.xml"));
        assertEquals("soc_top", values(doc, "/spirit:design/spirit:name"));
        assertEquals("u0 u1", values(doc, "//spirit:instanceName"));
        assertEquals("u0 u1", values(doc, "//spirit:activeInterface/@spirit:componentRef"));
        assertEquals("ctrl ctrl", values(doc, "//spirit:activeInterface/@spirit:busRef"));
        // One ad hoc connection per signal row.
        assertEquals(3, doc.selectNodes("//spirit:adHocConnection").size());
        String v = read(out("soc.v"));
        assertTrue(v, v.contains("module soc_top;\n    wire u0_clk;\n    wire [7:0] u0_din;\n"));
        // WIDTH 0x10 from the instance sheet appears as decimal 16; ports connect to wires named
        // instance_port.
        assertTrue(v, v.contains("    adc #(.WIDTH(16)) u0 (\n        .clk(u0_clk),\n        .din(u0_din),\n"));
        // After the signal assignments come those from the ctrl bus connection, its CLK and IRQ
        // mappings linking u1's clk and irq to u0's.
        assertTrue(v, v.contains("    assign u1_din = u0_dout;\n    assign u0_din[0] = u1_dout[3];\n"
                + "    assign u0_clk = 1'b1;\n    assign u1_clk = u0_clk;\n    assign u1_irq = u0_irq;\n"));
        String vhd = read(out("soc.vhd"));
        assertTrue(vhd, vhd.contains("    u0 : entity work.adc\n        generic map (WIDTH => 16)\n")
                && vhd.contains("    u0_din(0) <= u1_dout(3);\n    u0_clk <= '1';\n"));
        // A single bit appears as a one-bit range in the HTML.
        assertTrue(read(out("soc.htm")).contains("u1.dout[3:3]"));
        assertTrue(read(out("soc_assertion.sv")).contains("bind soc_top soc_top_assertion"));
        tool("iverilog", "-o", "soc.vvp", "adc.v", "soc.v");
    }

    @Test
    public void busConnectionWithAnEmptyInitiatorBusKeepsItsTargetBus() throws Exception {
        component(tmp.getRoot(), PORTS);
        // u0's initiator bus cell is left blank.
        File f = book(new File(tmp.getRoot(), "soc.xlsx"), TEMPLATE, new String[] {"general", "Name", "soc_top"},
            new String[] {"instances", "instance|component|library|vendor|version|file",
                "u0|adc|mixed_signal|ExampleVendor|1.0|adc.xlsx", "u1|adc|mixed_signal|ExampleVendor|1.0|adc.xlsx"},
            new String[] {"businterconnect", "bus initiator|initiator bus|bus target|target bus", "u0||u1|ctrl"});
        String log = run(f, true, "ipxact");
        // u1 still refers to its ctrl interface.
        assertEquals(log, "ctrl", values(xml(out("soc.ipxact.xml")), "//spirit:activeInterface[@spirit:componentRef='u1']/@spirit:busRef"));
    }

    @Test
    public void datasheetOfTheComponent() throws Exception {
        run(component(tmp.getRoot(), PORTS), false, "datasheet");
        XWPFDocument docx = new XWPFDocument(new FileInputStream(out("adc.docx")));
        String text = new XWPFWordExtractor(docx).getText();
        // Parameters appear as tab-separated table cells with type and format columns between name
        // and value.
        assertTrue(text, text.contains("\nadc\nAn 8-bit converter.\n")
                && text.contains("WIDTH\tinteger\tDecimal\t8\tData width") && text.contains("din[7:0]"));
        // Exactly one picture is embedded in the document.
        assertEquals(1, docx.getAllPictures().size());
    }

    @Test
    public void datasheetShowsTheTestConditionRangeOfACorner() throws Exception {
        File f = component(tmp.getRoot(), PORTS);
        XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(f));
        Sheet template = wb.getSheet("ids_template");
        Sheet electrical = wb.createSheet("electrical");
        // Row 0 holds the electrical sheet's headers, row 1 its data, and row 2 the identifiers
        // the template maps those headers to.
        String[][] rows = {{"group", "function", "function description", "corner", "test min", "test max", "req min", "unit"},
            {"Supply", "Core voltage", "Core supply", "nominal", "-40", "125", "1.1", "V"},
            {"$group", "$function", "$description_elec", "$default_corner", "$tc_min", "$tc_max", "$req_min", "$unit"}};
        // Each column appends a template row of header and identifier; column 0 creates electrical
        // rows 0 and 1 and later columns reuse them.
        for (int c = 0; c < rows[0].length; c++) {
            Row t = template.createRow(template.getLastRowNum() + 1);
            t.createCell(0).setCellValue(rows[0][c]);
            t.createCell(1).setCellValue(rows[2][c]);
            for (int r = 0; r < 2; r++) {
                (c == 0 ? electrical.createRow(r) : electrical.getRow(r)).createCell(c).setCellValue(rows[r][c]);
            }
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        run(f, false, "datasheet");
        String text = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(out("adc.docx")))).getText();
        // The test min and max of the nominal corner, -40 and 125, are printed as one range.
        assertTrue(text, text.contains("-40 to 125"));
    }

    @Test
    public void sheetWithoutItsRequiredColumnGivesTheError() throws Exception {
        // ports without a direction column: the rule check stops the run before any output
        String log = run(component(tmp.getRoot(), "port name|type|discipline|port description"), false, "ipxact,verilog");
        // The message names the port and its cell; the stored error 1511 is printed as well.
        assertTrue(log, log.contains("ERROR-A : Port 'clk' (cell 1:0) has no valid direction ''")
                && log.contains(IDSBatch.msgStore.getError(1511L)));
        // Neither requested output exists.
        assertFalse(out("adc.ipxact.xml").exists() || out("adc.v").exists());
        // a register sheet without its bits column: the spreadsheet validator's error, the sheet is left out
        File f = book(new File(tmp.getRoot(), "regs.xlsx"), TEMPLATE, new String[] {"general", "Component Name", "regs"},
            new String[] {"register", "block|register|offset|field|sw access|field default", "blk", "|r0|0x0", "|||f|rw|0"});
        log = run(f, false, "ipxact");
        assertTrue(log, log.contains("ERROR-B : Missing bits value"));
        // The output file is still written but holds no register.
        assertEquals(0, xml(out("regs.ipxact.xml")).selectNodes("//spirit:register").size());
    }
}
