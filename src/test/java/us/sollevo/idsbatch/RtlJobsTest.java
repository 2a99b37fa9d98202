/*
 * Generates RTL from the sample register descriptions and checks the resulting text. generate
 * annotates an xrsl file with the given options plus -dir pointing at a fresh temporary folder,
 * runs one stylesheet over it and reads back the named output file. Each test picks the
 * stylesheet, the file extension and the -bus and -output options, then looks for fixed lines in
 * the result. The last test also compiles a testbench against the generated Verilog with iverilog
 * and checks a simulated APB sequence. BehindLicence.reset runs after every test because each
 * helper call goes through BehindLicence.
 */
package us.sollevo.idsbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.transform.stream.StreamResult;

import org.dom4j.Document;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The RTL outputs, each tried as its output block in idsBatchMain runs it behind the feature check. */
public class RtlJobsTest {

    static final File CHIP = new File("src/test/resources/xrsl/chip.xrsl");
    static final File KINDS = new File("src/test/resources/xrsl/kinds.xrsl");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed, so every test starts from the state
        // BehindLicence.reset leaves.
        BehindLicence.reset();
    }

    /**
     * The annotated input through xsl as the output block does: into the file that
     * getFileWriter(ext) opens, or (ext ".undefine") into a StringWriter, the stylesheet writing
     * its own files; returns the text of the file named file in the output directory.
     */
    private String generate(File input, String xsl, String ext, String file, String... options) throws Exception {
        // Copies the options into a new list because Arrays.asList gives a fixed-size list. The
        // appended -dir sends every output into the temporary folder that the rule deletes after
        // the test.
        ArrayList<String> opts = new ArrayList<>(Arrays.asList(options));
        opts.addAll(Arrays.asList("-dir", tmp.getRoot().getPath()));
        Document doc = BehindLicence.annotate(input, opts.toArray(new String[0]));
        BufferedWriter outFile = IDSBatch.getFileWriter(ext);
        // A null writer is the ".undefine" case: the main result goes to a throwaway StringWriter
        // while the stylesheet writes its own files.
        StreamResult sr = new StreamResult(outFile != null ? outFile : new StringWriter());
        // Passes the input file's directory as the last argument, as the output block does.
        BehindLicence.transformer().doTransform(doc, xsl, sr, "ERROR-X", input.getAbsoluteFile().getParent());
        if (outFile != null) {
            // Closing flushes the buffered writer; without it, the file read below could be empty
            // or cut short.
            outFile.close();
        }
        // Reads by name whichever way the file was written, so a wrong file name fails here with
        // NoSuchFileException.
        return new String(Files.readAllBytes(new File(tmp.getRoot(), file).toPath()), "UTF-8");
    }

    @Test
    public void verilogHasAModulePerBlockWithTheBusAndRegisters() throws Exception {
        // With ".undefine", the stylesheet itself writes chip.v into the -dir folder.
        String v = generate(CHIP, "verilog.xsl", ".undefine", "chip.v", "-bus", "axi4lite", "-output", "verilog");
        assertTrue(v, v.contains("module uart (clk, rst_n, awaddr, awvalid, awready, wdata, wstrb,"));
        assertTrue(v, v.contains("  input  [11:0] awaddr;\n"));
        assertTrue(v, v.contains("  output [1:0] rresp;\n"));
        assertTrue(v, v.contains("  wor  [DW-1:0] reg_rdata;"));
        // Each byte strobe bit is repeated eight times, giving a 32-bit write mask.
        assertTrue(v, v.contains("  assign reg_wmask = {{8{wstrb[3]}}, {8{wstrb[2]}}, {8{wstrb[1]}}, {8{wstrb[0]}}};"));
        assertTrue(v, v.contains("    if (!rst_n) ctrl_div_q <= 8'h1F;"));
        assertTrue(v, v.contains("    if (!rst_n) status_hi_q <= 4'hA;"));
        // a 16-bit register in the upper half of a bus word, and a section array's third instance
        assertTrue(v, v.contains("data_1_d_q <= (data_1_d_q & ~reg_wmask[31:16]) | (reg_wdata[31:16] & reg_wmask[31:16]);"));
        // Worked number: chan starts at 0x1040 with a stride of 8, and cnt sits 4 into each
        // instance. Instance 2 is therefore at 0x1054, offset 0x54 = 84 in the block, and 84 >> 2
        // is word 21.
        assertTrue(v, v.contains("  wire sel_chan_2_cnt = reg_addr[AW-1:LSB] == 21;"));
        assertTrue(v, v.contains("module timer ("));
        // Writing 1 to the pend bit clears it, matching the oneToClear that the SVD output gives
        // for pend.
        assertTrue(v, v.contains("irq_pend_q <= irq_pend_q & ~(reg_wdata[0] & reg_wmask[0]);"));
    }

    @Test
    public void systemVerilogUsesLogicAndAlwaysFf() throws Exception {
        // The ".sv" extension makes getFileWriter open chip.sv for the main result.
        String sv = generate(CHIP, "system_verilog.xsl", ".sv", "chip.sv", "-bus", "apb", "-output", "sv");
        assertTrue(sv, sv.contains("module uart (\n  input  logic clk,\n  input  logic rst_n,\n  input  logic psel,"));
        assertTrue(sv, sv.contains("  output logic [31:0] prdata,"));
        assertTrue(sv, sv.contains("  logic [2:0] ctrl_mode_q;\n  always_ff @(posedge clk or negedge rst_n)\n    if (!rst_n) ctrl_mode_q <= 3'h2;"));
        assertTrue(sv, sv.contains("  assign pslverr   = psel & penable & reg_err;"));
    }

    @Test
    public void vhdlAlt2HasRecordPortsSyncResetAndEachAccessKind() throws Exception {
        String vhd = generate(KINDS, "vhdl.xsl", ".undefine", "kinds.vhd", "-bus", "apb", "-output", "vhdlalt2");
        assertTrue(vhd, vhd.contains("package kinds_pkg is\n  type kinds_hw_in_t is record\n    r_rc_in : std_logic_vector(3 downto 0);"));
        assertTrue(vhd, vhd.contains("entity kinds is\n  port (\n    clk : in std_logic;\n    rst_n : in std_logic;\n    psel : in std_logic;"));
        assertTrue(vhd, vhd.contains("    hw_in : in kinds_hw_in_t;\n    hw_out : out kinds_hw_out_t\n  );"));
        // The reset test sits inside the rising_edge branch, so reset is synchronous here, unlike
        // the negedge rst_n of the Verilog outputs.
        assertTrue(vhd, vhd.contains("      if rising_edge(clk) then\n        if rst_n = '0' then\n          r_rw_q <= \"0011\";"));
        assertTrue(vhd, vhd.contains("r_rc_q <= (others => '0');"));
        // Write-1-to-set ORs the masked data into the register. The next check shows
        // write-0-to-toggle flipping the bits where data is 0, by XOR with the inverted data.
        assertTrue(vhd, vhd.contains("r_w1s_q <= r_w1s_q or (reg_wdata(15 downto 12) and reg_wmask(15 downto 12));"));
        assertTrue(vhd, vhd.contains("r_w0t_q <= r_w0t_q xor (not reg_wdata(23 downto 20) and reg_wmask(23 downto 20));"));
        assertTrue(vhd, vhd.contains("hw_out.r_w1c <= r_w1c_q;"));
        // a write-only field is not read back
        assertFalse(vhd, vhd.contains("reg_rdata(7 downto 4)"));
    }

    @Test
    public void systemcModuleServesTheAccessPortsOnTheClock() throws Exception {
        // With "_sc.h", the transform writes into chip_sc.h through the writer that getFileWriter
        // opens.
        String sc = generate(CHIP, "sysc_rtl.xsl", "_sc.h", "chip_sc.h", "-output", "rtl_sysc");
        assertTrue(sc, sc.contains("SC_MODULE(uart)\n{\n  sc_in<bool> clk, rst_n, wr_en, rd_en;\n  sc_in<sc_uint<12> > addr;"));
        assertTrue(sc, sc.contains("  sc_out<sc_uint<3> > ctrl_mode;"));
        // 0x1F is the reset value of ctrl's div field, the same 8'h1F the Verilog test expects.
        assertTrue(sc, sc.contains("    ctrl_div_q = 0x1F;"));
        assertTrue(sc, sc.contains("    sensitive << clk.pos() << rst_n.neg();"));
    }

    @Test
    public void systemcAlt2IsUntimed() throws Exception {
        // The alt2 stylesheet writes chip_sc_alt2.h itself; the absence of sc_in ports is what
        // this test takes as untimed.
        String sc = generate(CHIP, "d_sysc_rtl.xsl", ".undefine", "chip_sc_alt2.h", "-output", "rtl_sysc_alt2");
        assertTrue(sc, sc.contains("SC_MODULE(timer)"));
        assertTrue(sc, sc.contains("      irq_pend_q = irq_pend_q & ~((wd >> 0) & (wm >> 0));"));
        assertFalse(sc, sc.contains("sc_in<"));
    }

    /** Needs iverilog (Debian package iverilog). */
    @Test
    public void apbWriteIsReadBackInIverilog() throws Exception {
        // Skips the test, rather than failing it, when iverilog is not executable at /usr/bin.
        assumeTrue(new File("/usr/bin/iverilog").canExecute());
        // Generates chip.v with an APB interface. The testbench below drives these exact port
        // names, so a renamed port shows up as a compile error in the log.
        generate(CHIP, "verilog.xsl", ".undefine", "chip.v", "-bus", "apb", "-output", "verilog2001");
        Files.write(new File(tmp.getRoot(), "tb.v").toPath(), String.join("\n",
                "module tb;",
                "  reg clk = 0, rst_n = 0, psel = 0, penable = 0, pwrite = 0, err;",
                "  reg [11:0] paddr = 0;",
                "  reg [31:0] pwdata = 0, q;",
                "  wire [31:0] prdata;",
                "  wire pready, pslverr, en;",
                "  uart dut (.clk(clk), .rst_n(rst_n), .psel(psel), .penable(penable), .pwrite(pwrite), .paddr(paddr),",
                "            .pwdata(pwdata), .prdata(prdata), .pready(pready), .pslverr(pslverr), .ctrl_en(en));",
                "  always #5 clk = ~clk;",
                "  task apb(input w, input [11:0] a, input [31:0] d);",
                "    begin",
                "      @(negedge clk) psel = 1; pwrite = w; paddr = a; pwdata = d;",
                "      @(negedge clk) penable = 1;",
                "      @(posedge clk) begin q = prdata; err = pslverr; end",
                "      @(negedge clk) psel = 0; penable = 0;",
                "    end",
                "  endtask",
                "  initial begin",
                "    #12 rst_n = 1;",
                "    apb(0, 12'h000, 0); $display(\"ctrl %h\", q);",
                "    apb(1, 12'h000, 32'h0000ab07);",
                "    apb(1, 12'h012, 32'h12340000);",
                "    apb(0, 12'h000, 0); $display(\"ctrl %h en %b\", q, en);",
                "    apb(0, 12'h010, 0); $display(\"data %h\", q);",
                "    apb(0, 12'h800, 0); $display(\"err %b\", err);",
                "    $finish;",
                "  end",
                "endmodule", "").getBytes("UTF-8"));
        // Runs through sh so that && chains compile and simulation, with vvp running only if
        // iverilog succeeded. Merging stderr puts compiler errors into log, which is the assertion
        // message.
        Process p = new ProcessBuilder("sh", "-c", "iverilog -o sim tb.v chip.v && vvp -n sim")
                .directory(tmp.getRoot()).redirectErrorStream(true).start();
        // Reads all output before waitFor so a full pipe cannot stall the process.
        String log = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(log, 0, p.waitFor());
        // Expected trace: ctrl resets to 0x1F05, which is div 0x1F in bits 15:8, mode 2 in bits
        // 3:1 (0x4) and en 1. The 0xab07 write reads back with en set. 0x12340000 written at 0x012
        // reads back at 0x010 as data[1] in the upper half. Address 0x800 raises pslverr. Only the
        // start of the log is compared.
        assertTrue(log, log.startsWith("ctrl 00001f05\nctrl 0000ab07 en 1\ndata 12340000\nerr 1\n"));
    }
}
