/*
 * Generates each verification output of the sample chip and checks it by fixed text snippets, by
 * parsing it back, or by linting it. Most tests annotate CHIP through BehindLicence with -dir set
 * to the temporary root, then hand the annotated document and a stylesheet to the shared
 * transformer. The generated helper reads a file the stylesheet writes on its own, and written
 * reads the file that IDSBatch.getFileWriter opened. The erm and ivs tests call BehindLicence.run
 * with an -output option instead. The html and graph tests chain two runs: plan writes the
 * verification plan, which is then fed back together with a result file.
 */
package us.sollevo.idsbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.sollevo.arv.HtmlFormat;
import us.sollevo.ids.tcl.RalTclTransformer;

/** The verification outputs of the sample chip: uvm, ovm, vmm, formal, autoseq, erm, ivs, ivs_html, ivs_graph. */
public class VerificationOutputsTest {

    /**
     * Shares the sample chip with XrslJobsTest, so both classes check the same register map.
     */
    static final File CHIP = XrslJobsTest.CHIP;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit runs this after every test, including one whose assertion throws, so
     * BehindLicence.reset is always reached.
     */
    @After
    public void tearDown() {
        BehindLicence.reset();
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * Puts "-dir" and the temporary root in front of the given options: annotate() yields {"-dir",
     * root} and annotate("-hdlpath") yields {"-dir", root, "-hdlpath"}. The outputs therefore land
     * where generated and written look for them.
     */
    private Document annotate(String... options) throws Exception {
        String[] opts = new String[options.length + 2];
        opts[0] = "-dir";
        opts[1] = tmp.getRoot().getPath();
        System.arraycopy(options, 0, opts, 2, options.length);
        return BehindLicence.annotate(CHIP, opts);
    }

    /** an output written by xsl:result-document (the Java hands a StringWriter) */
    private String generated(Document doc, String xsl, String file) throws Exception {
        // The StringWriter result is discarded. The assertions only see the file named by file
        // under the temporary root, which is where annotate's -dir pointed.
        BehindLicence.transformer().doTransform(doc, xsl, new StreamResult(new StringWriter()), "ERROR-X", CHIP.getParent());
        return read(new File(tmp.getRoot(), file));
    }

    /** an output written to the file that getFileWriter opens */
    private String written(Document doc, String xsl, String ext) throws Exception {
        // Callers write written(annotate(), ...), so annotate runs first as an argument. The
        // output is then read back from the temporary root as "chip" plus ext.
        BufferedWriter out = IDSBatch.getFileWriter(ext);
        BehindLicence.transformer().doTransform(doc, xsl, new StreamResult(out), "ERROR-X", CHIP.getParent());
        // Closing flushes the BufferedWriter; reading before the close could miss buffered text.
        out.close();
        return read(new File(tmp.getRoot(), "chip" + ext));
    }

    private static boolean lints(File sv) throws Exception {
        Process p;
        try {
            // Error output is merged into standard output, so one stream carries the whole lint
            // log.
            p = new ProcessBuilder("verilator", "--lint-only", "-Wall", "-Wno-DECLFILENAME", sv.getPath())
                    .redirectErrorStream(true).start();
        } catch (java.io.IOException noTool) {
            // A missing verilator makes start throw IOException. The failed assumption then skips
            // the test instead of failing it, and the return after it is never reached.
            Assume.assumeTrue("verilator is not installed", false);
            return false;
        }
        // The output is drained before waitFor so the process cannot block on a full pipe. A
        // nonzero exit fails the test with the log as the message.
        String log = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(log, 0, p.waitFor());
        return true;
    }

    @Test
    public void uvmModelConfiguresFieldsAndMapsWithTheAutomaticOptions() throws Exception {
        // The three options together add the hdl path, the covergroups and the illegal bins. Array
        // addresses follow base plus index times stride, so data[i] sits at 'h10 + i*'h2 and
        // chan[i] at 'h40 + i*'h8.
        String sv = generated(annotate("-hdlpath", "-coverage", "-illegalbins"), "uvm_regmem_1.0.xsl", "chip_uvm.sv");
        assertTrue(sv, sv.contains("package chip_uvm_pkg;"));
        assertTrue(sv, sv.contains("class soc_uart_ctrl extends uvm_reg;"));
        assertTrue(sv, sv.contains("mode.configure(this, 3, 1, \"RW\", 0, 3'h2, 1, 1, 0);"));
        assertTrue(sv, sv.contains("pend.configure(this, 1, 0, \"W1C\", 1, 1'h0, 1, 1, 0);"));
        assertTrue(sv, sv.contains("rand soc_uart_data data[8];"));
        assertTrue(sv, sv.contains("default_map.add_reg(data[i], 'h10 + i * 'h2, \"RW\");"));
        assertTrue(sv, sv.contains("default_map.add_submap(chan[i].default_map, 'h40 + i * 'h8);"));
        assertTrue(sv, sv.contains("default_map.add_submap(timer.default_map, 'h2000);"));
        assertTrue(sv, sv.contains("ctrl.configure(this, null, \"ctrl\");"));
        assertTrue(sv, sv.contains("mode: coverpoint mode.value[2:0] { bins IDLE = {0}; bins RUN = {2}; illegal_bins illegal = default; }"));

        // Without options, ctrl gets an empty hdl path and no covergroup is emitted.
        sv = generated(annotate(), "uvm_regmem_1.0.xsl", "chip_uvm.sv");
        assertTrue(sv, sv.contains("ctrl.configure(this, null, \"\");"));
        assertFalse(sv, sv.contains("covergroup"));
    }

    @Test
    public void ovmDefinitionsPackFieldsAndPlaceEveryInstance() throws Exception {
        String sv = written(annotate(), "ovm_register.xsl", ".regdef.sv");
        // Fields are packed from the most significant end: 16 + 8 + 4 + 3 + 1 bits make up the
        // 32-bit ctrl struct.
        assertTrue(sv, sv.contains("    bit [15:0] reserved_16;\n    bit [7:0] div;\n    bit [3:0] reserved_4;\n"
                + "    bit [2:0] mode;\n    bit [0:0] en;\n  } soc_uart_ctrl_t;"));
        assertTrue(sv, sv.contains("resetValue = 32'hA5;\n      WMASK = 32'h0;\n      RMASK = 32'hFF;"));
        // chan_cnt[3] lands at 'h5C: the chan base 'h40, plus 3 times the stride 'h8, plus the cnt
        // offset 'h4.
        assertTrue(sv, sv.contains("add_register(\"chan_cnt[3]\", 'h5C, chan_cnt[3]);"));
        assertTrue(sv, sv.contains("add_register_file(timer, 'h2000);"));
    }

    @Test
    public void ralfListsEveryRegisterAndReadsBack() throws Exception {
        // newFile is called before written creates chip.ralf, because TemporaryFolder.newFile
        // throws when the file already exists.
        File ralf = tmp.newFile("chip.ralf");
        Files.write(ralf.toPath(), written(annotate(), "vmm.xsl", ".ralf").getBytes("UTF-8"));
        String text = read(ralf);
        assertTrue(text, text.contains("register data[8] @'h10 {\n    bytes 2;"));
        assertTrue(text, text.contains("  regfile chan[4] @'h40 {\n    register cfg @'h0 {"));
        assertTrue(text, text.contains("      access w1c;\n      reset 'h0;"));
        // evalRalTclScript parses the RALF file back into XML, so the offsets are checked apart
        // from the generated text.
        Document back = DocumentHelper.parseText(new RalTclTransformer().evalRalTclScript(ralf.getPath(), null));
        // Each pair is split around the block name. For example, "/chip/block[@name='" +
        // "uart']/reg[@name='ctrl" + "']/@offset" forms
        // /chip/block[@name='uart']/reg[@name='ctrl']/@offset, which is expected to be 0x0.
        String[][] regs = {{"uart']/reg[@name='ctrl", "0x0"}, {"uart']/reg[@name='status", "0x4"}, {"uart']/reg[@name='data", "0x10"},
            {"uart']/section[@name='chan']/reg[@name='cfg", "0x0"}, {"uart']/section[@name='chan']/reg[@name='cnt", "0x4"},
            {"timer']/reg[@name='load", "0x0"}, {"timer']/reg[@name='irq", "0x4"}};
        for (String[] reg : regs) {
            assertEquals(reg[0], reg[1], back.valueOf("/chip/block[@name='" + reg[0] + "']/@offset"));
        }
        assertEquals(7, back.selectNodes("//reg").size());
        assertEquals("0x40", back.valueOf("//section[@name='chan']/@offset"));
        assertEquals("0x2000", back.valueOf("/chip/block[@name='timer']/@offset"));
        assertEquals("0x1F", back.valueOf("//reg[@name='ctrl']/field[@name='div']/default"));
    }

    @Test
    public void formalAssertsResetsAndReadOnlyFields() throws Exception {
        String sv = generated(annotate(), "formal_assertion.xsl", "chip_formal.sv");
        // The ctrl reset 32'h1F05 combines div 0x1F at bits 15:8 (0x1F00), mode 2 at bits 3:1
        // (0x4) and en 1 at bit 0. data_7 is a 16-bit register, hence 16'h0.
        assertTrue(sv, sv.contains("uart_ctrl_reset: assert property (@(posedge clk) !rst_n |=> uart_ctrl == 32'h1F05);"));
        assertTrue(sv, sv.contains("uart_data_7_reset: assert property (@(posedge clk) !rst_n |=> uart_data_7 == 16'h0);"));
        assertTrue(sv, sv.contains("uart_chan_3_cnt_v_ro: assert property (@(posedge clk) disable iff (!rst_n) uart_chan_3_cnt_wr"
                + " && !uart_chan_3_cnt_v_hw_we |=> $stable(uart_chan_3_cnt[31:0]));"));
        // ctrl has no read-only field, so no write-guard signal for it appears.
        assertFalse(sv, sv.contains("uart_ctrl_wr"));
        // The boolean result is ignored: lints either passes, fails on a nonzero exit, or skips
        // the test.
        lints(new File(tmp.getRoot(), "chip_formal.sv"));
    }

    @Test
    public void autoSequenceChecksEveryWritableRegisterInstance() throws Exception {
        String sv = written(annotate(), "auto_sequence.xsl", ".autoseq.sv");
        assertTrue(sv, sv.contains("class soc_autoseq extends uvm_reg_sequence;"));
        // 'hFF0F is the mask of ctrl's writable bits: div at 15:8 gives 'hFF00, mode at 3:1 gives
        // 'hE and en gives 'h1.
        assertTrue(sv, sv.contains("    check(rm.uart.ctrl, 'hFF0F);\n"));
        assertTrue(sv, sv.contains("    foreach (rm.uart.chan[i2]) begin\n      check(rm.uart.chan[i2].cfg, 'h1);\n    end\n"));
        // status, whose write mask is 0 in the OVM output, gets no check, and neither does
        // timer.irq.
        assertFalse(sv, sv.contains("rm.uart.status"));
        assertFalse(sv, sv.contains("rm.timer.irq"));
    }

    @Test
    public void ermDefinesEveryRegisterInstanceInVrAd() throws Exception {
        // The erm output comes from the run path with -output erm, which must return 0.
        assertEquals(0, BehindLicence.run(CHIP, "-output", "erm", "-dir", tmp.getRoot().getPath()));
        String e = read(new File(tmp.getRoot(), "chip.e"));
        // The e file is wrapped in the <' and '> code delimiters of the e language.
        assertTrue(e, e.startsWith("<'\n") && e.endsWith("'>\n"));
        assertTrue(e, e.contains("reg_def SOC_UART_CTRL SOC_UART 0x0 {\n    reg_fld reserved_16 : uint(bits:16) : R : 0;\n"
                + "    reg_fld div : uint(bits:8) : RW : 0x1F;\n    reg_fld reserved_4 : uint(bits:4) : R : 0;\n"
                + "    reg_fld mode : uint(bits:3) : RW : 0x2;\n    reg_fld en : uint(bits:1) : RW : 0x1;\n};"));
        // data_7 sits at 0x1E: 0x10 plus 7 times the 2-byte stride.
        assertTrue(e, e.contains("reg_def SOC_UART_DATA_7 SOC_UART 0x1E {"));
        assertTrue(e, e.contains("reg_def SOC_UART_CHAN_3_CNT SOC_UART 0x5C {"));
        assertTrue(e, e.contains("add_with_offset(0x2000, soc_timer);"));
    }

    /**
     * Writes the ivs plan into its own plan folder. newFolder throws if the folder already exists,
     * so each test calls plan at most once.
     */
    private File plan() throws Exception {
        File dir = tmp.newFolder("plan");
        assertEquals(0, BehindLicence.run(CHIP, "-output", "ivs", "-dir", dir.getPath()));
        return new File(dir, "chip.ivs.xml");
    }

    @Test
    public void ivsPlanHasAFeaturePerRegisterWithItsTests() throws Exception {
        Document plan = DocumentHelper.parseText(read(plan()));
        // There is one feature per register definition, with arrays counted once: ctrl, status,
        // data, chan.cfg, chan.cnt, timer.load and timer.irq.
        assertEquals(7, plan.selectNodes("//feature").size());
        assertEquals("reset readback", tests(plan, "soc.uart.ctrl"));
        assertEquals("reset readonly", tests(plan, "soc.uart.chan.cnt"));
        assertEquals("reset", tests(plan, "soc.timer.irq"));
    }

    /**
     * Joins the test names of the feature at path with single spaces, in document order. A path
     * with no feature gives an empty string.
     */
    private static String tests(Document plan, String path) {
        StringBuilder names = new StringBuilder();
        for (Object test : plan.selectNodes("//feature[@path='" + path + "']/test/@name")) {
            names.append(names.length() > 0 ? " " : "").append(((org.dom4j.Node) test).getText());
        }
        return names.toString();
    }

    /**
     * Five results cover four register paths. Both "pass" and "PASS" appear, and for readback
     * data[0] passes while data[1] fails.
     */
    private File result() throws Exception {
        File res = tmp.newFile("result.xml");
        Files.write(res.toPath(), ("<results><test path='soc.uart.ctrl' name='reset' status='pass'/>"
                + "<test path='soc.uart.ctrl' name='readback' status='PASS'/>"
                + "<test path='soc.uart.data[0]' name='readback' status='pass'/><test path='soc.uart.data[1]' name='readback' status='fail'/>"
                + "<test path='soc.timer.load' name='reset' status='pass'/></results>").getBytes("UTF-8"));
        return res;
    }

    @Test
    public void ivsHtmlReportsEveryRegisterOfThePlanWithItsResult() throws Exception {
        File plan = plan();
        File out = tmp.newFolder("html");
        // The return code is not checked, and the ivs_html steps are repeated by hand below.
        BehindLicence.run(plan, "-result", result().getPath(), "-output", "ivs_html", "-dir", out.getPath());
        // the ivs_html block behind its feature check
        File outFile = IDSBatch.initOutFile("_ivs.html");
        File cssDir = new File(outFile.getParent() + File.separator + "css");
        cssDir.mkdir();
        FileUtils.copyFileToDirectory(IDSBatch.getFileFromResource("img/IvsFiles/showPlan.css"), cssDir);
        HtmlFormat.generateIVSReport(IDSBatch.inputFile.getAbsolutePath(), IDSBatch.resultXMLFile.getAbsolutePath(), "html",
                outFile.getAbsolutePath());

        String html = read(outFile);
        assertTrue(new File(out, "css/showPlan.css").exists());
        // ctrl reset, ctrl readback and timer.load reset pass, giving 3. data readback has one
        // pass and one fail and counts as one failed test. That leaves 13 - 3 - 1 = 9 not run.
        assertTrue(html, html.contains("13 tests: 3 passed, 1 failed, 9 not run"));
        for (String reg : new String[] {"uart.ctrl", "uart.status", "uart.data", "uart.chan.cfg", "uart.chan.cnt", "timer.load", "timer.irq"}) {
            assertTrue(reg, html.contains(">soc." + reg + "</td>"));
        }
        // The rowspan is 2 because ctrl has two tests, and the lowercase and uppercase passes both
        // make it PASS.
        assertTrue(html, html.contains("<td rowspan=\"2\" class=\"PASS\" title=\"Control\">soc.uart.ctrl</td>"));
        // The FAIL row shows the pass and fail counts, 1 and 1, from data[0] and data[1].
        assertTrue(html, html.contains("<td>readback</td><td>writes and reads back the read-write bits 0xFFFF (d)</td>"
                + "<td class=\"FAIL\">FAIL</td><td>1</td><td>1</td>"));
        assertTrue(html, html.contains("<td>reset</td><td>reads its reset value 0x0</td><td class=\"NOTRUN\">NOTRUN</td>"));
    }

    @Test
    public void ivsGraphWritesThePageItsScriptsAndTheResultTree() throws Exception {
        File plan = plan();
        File out = tmp.newFolder("graph");
        // As in the html test, the return code is unchecked and the graph steps follow by hand.
        BehindLicence.run(plan, "-result", result().getPath(), "-output", "ivs_graph", "-dir", out.getPath());
        // the ivs_graph block behind its feature check
        File outFile = IDSBatch.initOutFile("_graph.html");
        File jsFile = IDSBatch.getFileFromResource("img/IvsFiles/d3.v3.min.js");
        File jqFile = IDSBatch.getFileFromResource("img/IvsFiles/jquery-3.1.1.min.js");
        // Fails with a message if getFileFromResource does not find the script resources.
        assertNotNull("the build unpacks d3", jsFile);
        assertNotNull("the build unpacks jquery", jqFile);
        File jsDir = new File(outFile.getParent() + File.separator + "d3js");
        jsDir.mkdir();
        // The JSON tree goes to readme.json beside the scripts, which is the path the page refers
        // to.
        File readmeJson = new File(jsDir + File.separator + "readme.json");
        FileUtils.copyFileToDirectory(jsFile, jsDir);
        FileUtils.copyFileToDirectory(jqFile, jsDir);
        IDSBatch.createFile("img/IvsFiles/graph.html", outFile);
        // The "Graph" format writes the result tree as JSON to readmeJson rather than as HTML.
        HtmlFormat.generateIVSReport(IDSBatch.inputFile.getAbsolutePath(), IDSBatch.resultXMLFile.getAbsolutePath(), "Graph",
                readmeJson.getAbsolutePath());

        String page = read(outFile);
        assertTrue(page, page.contains("d3js/readme.json") && page.contains("d3.layout.tree()"));
        assertTrue(read(new File(out, "d3js/d3.v3.min.js")).contains("version:\"3.5"));
        assertTrue(read(new File(out, "d3js/jquery-3.1.1.min.js")).contains("jQuery v3.1.1"));
        String json = read(readmeJson);
        // The root soc carries the same totals of 3, 1 and 9 as the html report, and it is FAIL
        // because one test failed.
        assertTrue(json, json.startsWith("{\"name\": \"soc\", \"status\": \"FAIL\", \"passed\": 3, \"failed\": 1, \"notrun\": 9, \"children\": ["));
        assertTrue(json, json.contains("{\"name\": \"ctrl\", \"status\": \"PASS\", \"passed\": 2, \"failed\": 0, \"notrun\": 0, \"children\": ["
                + "{\"name\": \"reset\", \"status\": \"PASS\", \"pass\": 1, \"fail\": 0}, "));
        // irq has no results, so it stays NOTRUN.
        assertTrue(json, json.contains("{\"name\": \"irq\", \"status\": \"NOTRUN\""));
    }
}
