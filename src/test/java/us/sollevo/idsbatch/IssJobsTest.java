/*
 * Builds an .xlsx with a regs sheet, two sequence sheets and an ids_template sheet, annotates it
 * with an iss_* -output, then runs that output's stylesheet on the annotated document and reads
 * the file written into the ids folder. Expected text is traced from the workbook: register
 * offsets and bit ranges give addresses and masks, custom properties give the time unit and the
 * CSV wait multiplier, and loop and call steps are expanded or emitted per language. Where
 * verilator or gcc is installed the SystemVerilog is linted and the C compiled and run; otherwise
 * that part is skipped. Two tests edit a saved workbook and check the annotated document directly.
 */
package us.sollevo.idsbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.stream.StreamResult;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.dom4j.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The iss_* outputs from a workbook with two ISS sequences (writes, a wait, a loop, a call), as
 * the gated blocks of idsBatchMain make them: the annotated document (with iss_annotation.xsl)
 * through each output's stylesheet, a StringWriter for the result-document ones.
 */
public class IssJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by output() or the editing tests so the workbook and annotated document stay reachable
     * after the call.
     */
    private File xlsx;
    private Document doc;

    @Before
    public void setUp() {
        // every .xlsx input also runs SOCExcelInterface, which needs this stylesheet
        assumeTrue("img/xrsl/socannotation.xsl is missing", ClassLoader.getSystemResource("img/xrsl/socannotation.xsl") != null);
    }

    @After
    public void tearDown() {
        BehindLicence.reset();
    }

    private static void rows(Sheet s, int col, String[][] rows) {
        for (int i = 0; i < rows.length; i++) {
            // Reuses a row an earlier call created, so a second call at another column adds cells
            // beside the first grid instead of replacing the row; null entries stay blank.
            Row r = s.getRow(i) == null ? s.createRow(i) : s.getRow(i);
            for (int j = 0; j < rows[i].length; j++) {
                if (rows[i][j] != null) {
                    r.createCell(col + j).setCellValue(rows[i][j]);
                }
            }
        }
    }

    /** regs: the registers and, below them to the right, the index of the sequence sheets. */
    private File workbook() throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet regs = wb.createSheet("regs");
        // Hierarchy by column: chip soc, block uart at 0x1000, ctrl at 0x0 with en (bit 0) and div
        // (15:8), data at 0x8 with d (31:0); the empty trailing rows create rows up to 13.
        rows(regs, 0, new String[][] {{"chip", "block", "register", "offset", "field", "bits", "sw access", "field default"},
            {"soc"}, {null, "uart", null, "0x1000"}, {null, null, "ctrl", "0x0"}, {null, null, null, null, "en", "0", "rw", "0"},
            {null, null, null, null, "div", "15:8", "rw", "0"}, {null, null, "data", "0x8"}, {null, null, null, null, "d", "31:0", "rw", "0"},
            {}, {}, {}, {}, {}, {}});
        // The sequence index starts at column 10 after ten empty rows and lists each sequence with
        // the sheet that holds it.
        rows(regs, 10, new String[][] {{}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {"sequence name", "refpath", "description", "generate"},
            {"uart_init", "init_seq", "Set up the UART", "yes"}, {"uart_fill", "fill_seq", "Fill the data register", "yes"}});
        // Each sequence sheet has its tables in order, name, arguments, constants, variables, then
        // commands; uart_init writes its divider argument into ctrl.div, sets en and waits
        // TIMEOUT.
        rows(wb.createSheet("init_seq"), 0, new String[][] {{"sequence name", "ip", "description"},
            {"uart_init", null, "Enable the UART with a divider"}, {"arguments", "value", "description"}, {"divider", "8", "clock divider"},
            {"constants", "value", "description"}, {"TIMEOUT", "100", "cycles to wait"}, {"variables", "value", "description"},
            {"command", "step", "value", "description", "refpath"}, {"write", "uart.ctrl.div", "divider", "divider"},
            {"write", "uart.ctrl.en", "1", "enable"}, {"wait", null, "TIMEOUT", "settle"}});
        // uart_fill loops n = 4 times over a braced body writing i to data and waiting 2, then
        // calls uart_init with 8.
        rows(wb.createSheet("fill_seq"), 0, new String[][] {{"sequence name", "ip", "description"},
            {"uart_fill", null, "Write the data register n times"}, {"arguments", "value", "description"}, {"n", "4", "words"},
            {"constants", "value", "description"}, {"variables", "value", "description"}, {"i", "0", "loop index"},
            {"command", "step", "value", "description", "refpath"}, {"for (i = 0; i < n; i++)"}, {"{"},
            {"write", "uart.data", "i", "word i"}, {"wait", null, "2"}, {"}"}, {"call", "uart_init(8)", null, "again"}});
        Sheet t = wb.createSheet("ids_template");
        List<String> lines = Files.readAllLines(IDSBatch.getFileFromResource("img/templates/excel2007/ids_template.csv").toPath());
        // The template CSV's first line is skipped, each later line becomes the row one above its
        // line index, and empty cells stay blank.
        for (int i = 1; i < lines.size(); i++) {
            Row r = t.createRow(i - 1);
            String[] c = lines.get(i).split(",", -1);
            for (int j = 0; j < c.length; j++) {
                if (!c[j].isEmpty()) {
                    r.createCell(j).setCellValue(c[j]);
                }
            }
        }
        // These properties set the SystemVerilog time unit, 1 and ns giving timeunit 1ns, and the
        // factor CSV waits are multiplied by, so wait 2 becomes 20.
        wb.getProperties().getCustomProperties().addProperty("issverilogtimeunit1", "1");
        wb.getProperties().getCustomProperties().addProperty("issverilogtimeunit2", "ns");
        wb.getProperties().getCustomProperties().addProperty("isscsvmultiplier", "10");
        File f = tmp.newFile("seq.xlsx");
        try (FileOutputStream o = new FileOutputStream(f)) {
            wb.write(o);
        }
        return f;
    }

    /** The output's stylesheet on the annotated workbook, as its block in idsBatchMain runs it; the file it wrote. */
    private String output(String out, String xsl, String file) throws Exception {
        xlsx = workbook();
        File dir = tmp.newFolder("ids");
        doc = BehindLicence.annotate(xlsx, "-output", out, "-dir", dir.getPath());
        StringWriter sw = new StringWriter();
        // When getFileWriter returns null the transform goes into the StringWriter and the
        // stylesheet writes its own result document; otherwise its writer receives the output and
        // is closed below.
        BufferedWriter w = IDSBatch.getFileWriter(file.startsWith("_") ? file : ".undefine");
        // The error prefix names the output, and the workbook's folder is passed as the base
        // directory.
        BehindLicence.transformer().doTransform(doc, xsl, new StreamResult(w != null ? w : sw), "ERROR-X (" + out + ")", xlsx.getParent());
        if (w != null) {
            w.close();
        }
        // The file read is named after the workbook, seq, plus the output's suffix, in the -dir
        // folder.
        return new String(Files.readAllBytes(new File(dir, "seq" + file).toPath()), "UTF-8");
    }

    static boolean tool(String... cmd) {
        try {
            // True only for exit code 0; a missing program throws on start and yields false, which
            // callers turn into a skipped assumption.
            return new ProcessBuilder(cmd).start().waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    static String run(File dir, String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        // Stderr is merged and all output read before waitFor, so the process cannot stall on a
        // full pipe; the command and its output form the assertion message.
        String text = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(Arrays.toString(cmd) + "\n" + text, 0, p.waitFor());
        return text;
    }

    @Test
    public void svTasksCallTheBusHelpersAndLint() throws Exception {
        String sv = output("iss_sv", "iss_sv.xsl", "_iss.sv");
        assertTrue(sv, sv.contains("module seq_iss;\n  timeunit 1ns;\n"));
        // div is bits 15:8 of ctrl at 0x1000 + 0x0, so mask 'hFF00 and shift 8; the argument's
        // value 8 becomes its default.
        assertTrue(sv, sv.contains("  task automatic uart_init(input integer divider = 8);\n    localparam integer TIMEOUT = 100;\n"
                + "    ids_write_field('h1000, 'hFF00, 8, divider); // uart.ctrl.div divider\n"
                + "    ids_write_field('h1000, 'h1, 0, 1); // uart.ctrl.en enable\n    #(TIMEOUT); // settle\n  endtask\n"));
        assertTrue(sv, sv.contains("    for (i = 0; i < n; i++) begin\n      ids_write('h1008, i); // uart.data word i\n      #(2);\n    end\n"
                + "    uart_init(8); // again\n"));
        assumeTrue("verilator is not installed", tool("verilator", "--version"));
        // The lint must exit 0; only width warnings are turned off.
        run(tmp.getRoot(), "verilator", "--lint-only", "--timing", "-Wno-WIDTH", "ids/seq_iss.sv");
    }

    @Test
    public void uvmSequencesStartTheCalledSequence() throws Exception {
        String uvm = output("iss_uvm", "iss_uvm.xsl", "_iss_uvm.sv");
        assertTrue(uvm, uvm.contains("  class uart_fill_seq extends seq_iss_base_seq;\n    `uvm_object_utils(uart_fill_seq)\n    int n = 4;\n"));
        // The call step creates the called sequence, shares the model, sets its argument to 8 and
        // starts it on the same sequencer with this as parent.
        assertTrue(uvm, uvm.contains("        uart_init_seq s = uart_init_seq::type_id::create(\"uart_init\");\n        s.model = model;\n"
                + "        s.divider = 8;\n        s.start(m_sequencer, this);\n"));
        assertTrue(uvm, uvm.contains("      ids_write_field('h1000, 'hFF00, 8, divider); // uart.ctrl.div divider\n"));
    }

    @Test
    public void csvRunsTheStepsToBusOperations() throws Exception {
        String csv = output("iss_csv", "iss_csv.xsl", "_iss.csv");
        // Data is the value shifted into place: divider 8 at bit 8 gives 0x800 under mask 0xFF00;
        // WAIT TIMEOUT 100 times the multiplier 10 gives 1000.
        String init = "uart_init,WRITE,uart.ctrl.div,0x1000,0x800,0xFF00,divider\nuart_init,WRITE,uart.ctrl.en,0x1000,0x1,0x1,enable\n"
                + "uart_init,WAIT,,,1000,,settle\n";
        StringBuilder fill = new StringBuilder();
        // The loop is unrolled for i = 0 to 3, each pass a write of i to 0x1008 (0x1000 + 0x8) and
        // a wait of 2 * 10 = 20 with no description.
        for (int i = 0; i < 4; i++) {
            fill.append("uart_fill,WRITE,uart.data,0x1008,0x" + i + ",0xFFFFFFFF,word i\nuart_fill,WAIT,,,20,,\n");
        }
        // The trailing call to uart_init(8) repeats init's rows after the loop.
        assertEquals("Sequence,Command,Register,Address,Data,Mask,Description\n" + init + fill + init, csv);
    }

    @Test
    public void firmwareCompilesAndWritesTheRegisters() throws Exception {
        String c = output("iss_firmware", "iss_firmware.xsl", "_iss.c");
        assertTrue(c, c.contains("void uart_init(int divider);\nvoid uart_fill(int n);\n"));
        assertTrue(c, c.contains("  for (i = 0; i < n; i++) {\n    ids_write(0x1008, i); // uart.data word i\n    ids_wait(2);\n  }\n"));
        assumeTrue("gcc is not installed", tool("gcc", "--version"));
        File main = tmp.newFile("main.c");
        // mem is the register space at IDS_BASE; address 0x1000 is word 0x400 and 0x1008 word
        // 0x402.
        Files.write(main.toPath(), ("#include <stdint.h>\n#include <stdio.h>\nstatic uint32_t mem[0x500];\n#define IDS_BASE ((uintptr_t)mem)\n"
                + "#include \"ids/seq_iss.c\"\nint main(void) { uart_fill(4); printf(\"%x %x\\n\", mem[0x400], mem[0x402]); return 0; }\n").getBytes("UTF-8"));
        run(tmp.getRoot(), "gcc", "-Wall", "-Werror", "-Wno-unused-function", "-o", "fw", "main.c");
        // uart_fill(4) leaves 3 in data, then its call to uart_init(8) writes ctrl as 8 << 8 | 1 =
        // 0x801.
        assertEquals("801 3\n", run(tmp.getRoot(), new File(tmp.getRoot(), "fw").getPath()));
    }

    @Test
    public void htmlListsTheStepsWithTheirRegisters() throws Exception {
        String html = output("iss_html", "iss_html.xsl", "_iss.htm");
        assertTrue(html, html.contains("<h2 id=\"uart_init\">uart_init</h2>"));
        assertTrue(html, html.replaceAll("\\s+", "").contains("<td>write</td><td>uart.ctrl.div</td><td>divider</td><td>0x1000</td>"
                + "<td>15:8</td><td>0xFF00</td><td>divider</td>"));
        // The loop header is kept as text, with < escaped.
        assertTrue(html, html.contains("<td>for (i = 0; i &lt; n; i++)</td>"));
    }

    private static Workbook open(File f) throws Exception {
        try (InputStream in = new FileInputStream(f)) {
            // The stream is closed once the workbook is loaded.
            return WorkbookFactory.create(in);
        }
    }

    /** Saves the workbook to f; the annotated document. */
    private Document annotate(Workbook wb, File f) throws Exception {
        try (FileOutputStream o = new FileOutputStream(f)) {
            wb.write(o);
        }
        return BehindLicence.annotate(f, "-dir", tmp.newFolder("ids").getPath());
    }

    /** The workbook with init_seq's constants table taken out (its wait then waits 100). */
    @Test
    public void aSequenceWithoutConstantsKeepsItsArguments() throws Exception {
        File f = workbook();
        Workbook wb = open(f);
        Sheet init = wb.getSheet("init_seq");
        // Rows 4 and 5, the constants header and TIMEOUT, are removed and left empty; row 10 is
        // the wait step, whose TIMEOUT value becomes 100.
        init.removeRow(init.getRow(4));
        init.removeRow(init.getRow(5));
        init.getRow(10).getCell(2).setCellValue("100");
        doc = annotate(wb, f);
        // init keeps exactly one argument, divider.
        assertEquals("1 divider", doc.valueOf("concat(count(//sequence[@name='uart_init']/arguments/value), ' ', "
                + "//sequence[@name='uart_init']/arguments/value/@name)"));
    }

    /** init_seq's ip is a sheet of the same workbook, named with the workbook's file name. */
    @Test
    public void anIpInTheSameWorkbookLeavesOutItsStructsOnly() throws Exception {
        File f = workbook();
        Workbook wb = open(f);
        // The ip cell names a sheet as the workbook's file name, a colon, then the sheet.
        wb.getSheet("init_seq").getRow(1).createCell(1).setCellValue("seq.xlsx:ipregs");
        rows(wb.createSheet("ipregs"), 0, new String[][] {{"block", "offset", "register", "field", "bits"},
            {"ip"}, {null, "0x0", "r"}, {null, null, null, "f", "0"}});
        rows(wb.createSheet("structs"), 0, new String[][] {{"struct", "size", "member", "default", "description"},
            {"pkt", null, null, null, "packet"}, {null, "8", "hdr", "0", "header"}});
        doc = annotate(wb, f);
        // The ip sheet is converted on its own and cached as .ids/seq.xlsx_ipregs.xrsl.
        String ip = new String(Files.readAllBytes(new File(tmp.getRoot(), ".ids/seq.xlsx_ipregs.xrsl").toPath()), "UTF-8");
        // The ip XRSL holds the ip block but not the structs, which appear only in the main
        // document.
        assertTrue(ip, ip.contains("<block name=\"ip\"") && !ip.contains("<structs"));
        assertEquals("8", doc.valueOf("//structs/struct[@name='pkt']/member[@name='hdr']/@size"));
    }
}
