/*
 * Generates the software-facing outputs from the sample chip and checks them, mostly by compiling
 * or running the result through sh with gcc, g++, python3, perl, mcs or iverilog; a test whose
 * tool cannot be started is skipped. Each test annotates the chip with -dir set to the temporary
 * folder, then takes one of three paths: xslToDir for a stylesheet that writes its own files,
 * xslToFile for a stylesheet fed a writer on chip plus an extension, or tcl for a Tcl script. The
 * svg and velocity outputs go through BehindLicence.run instead. Tcl tests set static IDSBatch
 * fields (svheader, vheader, vhdheader, csvHeader) before the call. Results are read back by name
 * from the temporary folder, and BehindLicence.reset runs after every test.
 */
package us.sollevo.idsbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.stream.StreamResult;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.sollevo.ids.tcl.core.IdsTemplate;
import us.sollevo.velocity.Validator;
import us.sollevo.velocity.VelocityApi;

/**
 * The software outputs on the sample chip: the gated ones as their output blocks in
 * IDSBatch.idsBatchMain call them, svg and -velocity through idsBatchMain. The generated code
 * is compiled or run with gcc, g++, python3, perl and mcs (Debian mono-mcs) where present.
 */
public class SoftwareOutputsTest {

    static final File CHIP = new File("src/test/resources/xrsl/chip.xrsl");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so each test starts from what
        // BehindLicence.reset leaves.
        BehindLicence.reset();
    }

    /** The annotated chip, with the fields set as for `idsbatch -dir TMP options chip.xrsl`. */
    private Document annotate(File input, String... options) throws Exception {
        List<String> opts = new java.util.ArrayList<>(Arrays.asList(options));
        // The list is copied first because Arrays.asList cannot grow. The appended -dir makes
        // every output of the run land in the temporary folder.
        opts.addAll(Arrays.asList("-dir", tmp.getRoot().getPath()));
        return BehindLicence.annotate(input, opts.toArray(new String[0]));
    }

    /** An output block that passes a StringWriter: the stylesheet writes its files itself. */
    private void xslToDir(Document doc, String xsl, String output) {
        IDSBatch.getFileWriter(".undefine");
        // The error text names the output block. The main result goes to a StringWriter that is
        // then dropped, and the chip's directory is passed as the last argument.
        BehindLicence.transformer().doTransform(doc, xsl, new StreamResult(new StringWriter()), "ERROR-X (" + output + ")",
                CHIP.getAbsoluteFile().getParent());
    }

    /** An output block that opens NAME + ext for the stylesheet. */
    private String xslToFile(Document doc, String xsl, String ext) throws Exception {
        // getFileWriter opens chip plus ext in the output directory. This helper uses the writer
        // without a null check, so it only suits extensions the output block writes through a
        // writer.
        BufferedWriter outFile = IDSBatch.getFileWriter(ext);
        BehindLicence.transformer().doTransform(doc, xsl, new StreamResult(outFile), "ERROR-X", CHIP.getAbsoluteFile().getParent());
        // Closing flushes the buffer before the file is read back.
        outFile.close();
        // The name is built from "chip", so this helper only fits the sample chip input.
        return read("chip" + ext);
    }

    /** A Tcl output block (svheader, vheader, vhdheader, customcsv). */
    private String tcl(Document doc, String script, String ext) throws Exception {
        // getFileFromResource gives a file holding the named script; the file is deleted once the
        // run is done.
        File genfile = IDSBatch.getFileFromResource(script);
        Transformer transformer = BehindLicence.transformer();
        // Only the name of the file initOutFile returns is used to read it back, so the file must
        // lie in the temporary folder.
        File f1 = IDSBatch.initOutFile(ext);
        PrintStream pr = new PrintStream(new FileOutputStream(f1));
        // Runs the script over the document together with the XML config built from it; the
        // script's output goes to pr.
        transformer.doTclTransform(doc, transformer.createXMLConfig(doc), genfile.getAbsolutePath(), ".e", pr);
        // Must close before reading, or buffered output would be missing from the file.
        pr.close();
        genfile.delete();
        return read(f1.getName());
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8");
    }

    /** Runs a command in the output directory and returns what it prints; skips the test without the tool. */
    private String sh(String... cmd) throws Exception {
        Process p;
        try {
            p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
        } catch (java.io.IOException e) {
            // An IOException from start means the command could not be launched. assumeTrue(false)
            // throws, so the test is reported as skipped and the return below is never reached.
            assumeTrue(cmd[0] + " is not installed", false);
            return null;
        }
        // Reads all output before waitFor so a process filling its pipe cannot stall. stderr is
        // merged in, so compiler errors become the assertion message.
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        // A nonzero exit code fails the test, with the captured output as the message.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void cHeaderGivesAddressesMasksAndBitFields() throws Exception {
        xslToDir(annotate(CHIP), "cheader.xsl", "header");
        write("t.c", "#include <stdio.h>\n#include \"chip.h\"\nint main(void) {\n soc_uart_ctrl_t r; r.value = 0; r.bits.div = 0x1F;\n"
                + " printf(\"%#x %#x %#x %#x\", SOC_UART_CHAN_CNT_ADDRESS + 2 * SOC_UART_CHAN_CNT_STRIDE, SOC_UART_CTRL_DIV_MASK,"
                + " SOC_UART_CTRL_MODE_GET(SOC_UART_CTRL_RESET), r.value);\n return 0;\n}\n");
        sh("gcc", "-Wall", "-Werror", "-std=c99", "-o", "t", "t.c");
        // Worked numbers: cnt at 0x1044 plus 2 strides of 8 gives 0x1054. ctrl's reset 0x1F05
        // shifted right by 1 and kept to 3 bits gives mode 2. div 0x1F in bits 15:8 gives 0x1f00.
        assertEquals("0x1054 0xff00 0x2 0x1f00", sh("./t"));
    }

    @Test
    public void headerPerBlockIsIncludedByTheChipHeader() throws Exception {
        // -if asks for one header per block, and chip.h then includes them.
        xslToDir(annotate(CHIP, "-if"), "cheader.xsl", "header");
        assertTrue(read("chip.h").contains("#include \"soc_uart.h\"\n#include \"soc_timer.h\"\n"));
        assertTrue(read("soc_timer.h").contains("#define SOC_TIMER_IRQ_PEND_MASK 0x1\n"));
        // The timer's defines live only in soc_timer.h, not in the chip header.
        assertFalse(read("chip.h").contains("SOC_TIMER_IRQ"));
    }

    @Test
    public void headerAlt2OverlaysEachBlockWithAStruct() throws Exception {
        xslToDir(annotate(CHIP), "cheaderalt2.xsl", "headeralt2");
        write("t.c", "#include <stdio.h>\n#include \"chip.h\"\nint main(void) {\n printf(\"%#lx %#lx\", (unsigned long)(uintptr_t)&SOC_UART->data[1],"
                + " (unsigned long)(uintptr_t)&SOC_UART->chan[2].cnt);\n return 0;\n}\n");
        sh("gcc", "-Wall", "-Werror", "-std=c99", "-o", "t", "t.c");
        // data[1] is 0x1010 plus one 2-byte element, giving 0x1012; chan[2].cnt is 0x1040 + 2*8 +
        // 4 = 0x1054. The struct must therefore pad between registers to land on these addresses.
        assertEquals("0x1012 0x1054", sh("./t"));
    }

    @Test
    public void misraCHasUnsignedValuesAndNoFunctionLikeMacros() throws Exception {
        xslToDir(annotate(CHIP), "misrac.xsl", "misrac");
        String h = read("chip.h");
        assertTrue(h, h.contains("#define SOC_UART_DATA_STRIDE (0x2U)\n"));
        // (?s) lets .* cross newlines, so a #define anywhere in the file whose name is followed
        // directly by a parenthesis fails the test.
        assertFalse(h, h.matches("(?s).*#define \\w+\\(.*"));
        // Compiled with -c only: the test needs the header to be valid C, not a complete program.
        write("t.c", "#include \"chip.h\"\nunsigned int f(void) { return SOC_UART_CTRL_DIV_MASK >> SOC_UART_CTRL_DIV_SHIFT; }\n");
        sh("gcc", "-Wall", "-Werror", "-std=c99", "-c", "t.c");
    }

    @Test
    public void cApiHasAccessFunctionsPerRegisterAndField() throws Exception {
        String api = xslToFile(annotate(CHIP), "c_api.xsl", ".api.h");
        // Register arrays take an index argument: element i of data is read at 0x1010 + i*2,
        // matching its 16-bit width.
        assertTrue(api, api.contains("static inline uint16_t soc_uart_data_read(unsigned int i)\n{\n"
                + "    return *(volatile uint16_t *)(uintptr_t)(0x1010u + i * 2u);\n}\n"));
        assertFalse(api, api.contains("soc_uart_status_write"));
        // The accessors dereference fixed addresses, so this code is compiled but never run.
        write("t.c", "#include \"chip.api.h\"\nvoid f(void) { soc_timer_irq_pend_set(1); soc_uart_chan_cnt_v_get(3); }\n");
        sh("gcc", "-Wall", "-Werror", "-std=c99", "-c", "t.c");
    }

    @Test
    public void cppHeaderHasRegisterClasses() throws Exception {
        xslToDir(annotate(CHIP), "cpp_header.xsl", "cpp");
        write("t.cpp", "#include <cstdio>\n#include \"chip.hpp\"\nint main() {\n soc::uart::ctrl r;\n r.set_div(0x12).set_en(0);\n"
                + " std::printf(\"%#x %#x\", (unsigned)r.value, (unsigned)(soc::uart::chan::cnt::ADDRESS + soc::uart::chan::cnt::STRIDE));\n}\n");
        sh("g++", "-Wall", "-Werror", "-o", "t", "t.cpp");
        // r starts from ctrl's reset 0x1F05; set_div(0x12) gives 0x1205, and set_en(0) clears bit
        // 0 to give 0x1204. cnt's address 0x1044 plus one stride of 8 is 0x104c.
        assertEquals("0x1204 0x104c", sh("./t"));
    }

    @Test
    public void svdDescribesPeripheralsClustersAndFields() throws Exception {
        xslToDir(annotate(CHIP), "svd.xsl", "cmsis");
        Document svd = DocumentHelper.parseText(read("chip.svd"));
        assertEquals("0x2000", svd.valueOf("/device/peripherals/peripheral[name='timer']/baseAddress"));
        // The chan section becomes a cluster of 4 instances, 8 bytes apart, at offset 0x40 within
        // uart.
        assertEquals("4 0x8 0x40", svd.valueOf("concat(//cluster/dim, ' ', //cluster/dimIncrement, ' ', //cluster/addressOffset)"));
        assertEquals("0x4", svd.valueOf("//cluster/register[name='cnt']/addressOffset"));
        // A register array stays one register with dim 8 and the %s placeholder in its name.
        assertEquals("8", svd.valueOf("//register[name='data[%s]']/dim"));
        assertEquals("oneToClear", svd.valueOf("//field[name='pend']/modifiedWriteValues"));
    }

    @Test
    public void pythonImportsAndListsTheRegisters() throws Exception {
        xslToFile(annotate(CHIP), "python_ds.xsl", ".py");
        // The script walks children depth first. It prints each register with its dotted path,
        // address, count and the mask of its last field; sections only add to the prefix.
        String out = sh("python3", "-c", "import chip\ndef regs(n, p=''):\n for c in n['children']:\n"
                + "  if c['type'] == 'reg': print(p + c['name'], hex(c['address']), c['count'], hex(c['fields'][-1]['mask']))\n"
                + "  else: regs(c, p + c['name'] + '.')\nregs(chip.soc)\n");
        // Registers inside chan report count 1 and the first instance's address, since the count
        // of 4 sits on the section itself.
        assertEquals("uart.ctrl 0x1000 1 0xff00\nuart.status 0x1004 1 0xf0\nuart.data 0x1010 8 0xffff\n"
                + "uart.chan.cfg 0x1040 1 0x1\nuart.chan.cnt 0x1044 1 0xffffffff\ntimer.load 0x2000 1 0xffffffff\n"
                + "timer.irq 0x2004 1 0x1\n", out);
    }

    @Test
    public void perlDataStructureParsesAndHoldsTheMap() throws Exception {
        xslToFile(annotate(CHIP), "perl_ds.xsl", ".pl");
        sh("perl", "-c", "chip.pl");
        // children[3] of uart is chan, after ctrl, status and data; its second child, cnt, is at
        // 0x1044.
        assertEquals("chan 4 0x1044", sh("perl", "-e", "require './chip.pl'; my $s = $soc->{children}[0]{children}[3];"
                + " printf('%s %d %#x', $s->{name}, $s->{count}, $s->{children}[1]{address});"));
    }

    @Test
    public void csharpCompiles() throws Exception {
        String cs = xslToFile(annotate(CHIP), "chk_csharp.xsl", ".cs");
        assertTrue(cs, cs.contains("new Node { Name = \"data\", Type = \"reg\", Address = 0x1010, Size = 2, Width = 16,"
                + " Reset = 0x0, Count = 8,"));
        // Built as a library, so the generated code needs no entry point.
        sh("mcs", "-target:library", "-out:chip.dll", "chip.cs");
    }

    @Test
    public void svVerilogAndVhdlHeadersShareTheScript() throws Exception {
        Document doc = annotate(CHIP);
        // The three calls below run the same script; only the flag set before each call and the
        // extension differ. No flag is cleared in between.
        IDSBatch.svheader = true;
        String svh = tcl(doc, "img/tcl/sv_header.svh.tcl", ".svh");
        assertTrue(svh, svh.startsWith("`ifndef SOC_SVH\n`define SOC_SVH\n\npackage soc_pkg;\n"));
        assertTrue(svh, svh.contains("    localparam bit [31:0] SOC_UART_CHAN_CNT_ADDR = 32'h1044;\n"
                + "    localparam bit [31:0] SOC_UART_CHAN_CNT_OFFSET = 32'h44;\n    localparam int SOC_UART_CHAN_CNT_COUNT = 4;\n"
                + "    localparam bit [31:0] SOC_UART_CHAN_CNT_STRIDE = 32'h8;\n"));
        // ctrl mode resets to 2 in 3 bits; the VHDL form checked below is the binary "010".
        assertTrue(svh, svh.contains("    localparam bit [2:0] SOC_UART_CTRL_MODE_RESET = 3'h2;\n"));
        IDSBatch.vheader = true;
        assertTrue(tcl(doc, "img/tcl/sv_header.svh.tcl", ".vh").contains("`define SOC_UART_CTRL_DIV_MASK 32'hFF00\n"));
        IDSBatch.vhdheader = true;
        String vhd = tcl(doc, "img/tcl/sv_header.svh.tcl", "_const.vhd");
        assertTrue(vhd, vhd.contains("package soc_const is\n"));
        assertTrue(vhd, vhd.contains("    constant SOC_UART_CTRL_MODE_RESET : std_logic_vector(2 downto 0) := \"010\";\n"));
        write("t.sv", "`include \"chip.svh\"\nmodule t; import soc_pkg::*;\n"
                + "initial $display(\"%h %h\", SOC_UART_DATA_ADDR + 7 * SOC_UART_DATA_STRIDE, SOC_UART_CTRL_DIV_MASK); endmodule\n");
        sh("iverilog", "-g2012", "-o", "t", "t.sv");
        // 0x1010 + 7*2 = 0x101e, and %h prints the 32-bit values as eight hex digits.
        assertEquals("0000101e 0000ff00\n", sh("vvp", "-n", "t"));
    }

    @Test
    public void namesRepeatingTheParentAreCompactedUnlessPreserved() throws Exception {
        // A block named uart holds a register named uart_lcr, so the register name repeats its
        // parent's.
        File in = tmp.newFile("blk.xrsl");
        Files.write(in.toPath(), ("<block name=\"uart\"><reg name=\"uart_lcr\"><field name=\"dlab\" offset=\"7\">"
                + "<default>0</default><sw>rw</sw><hw>ro</hw></field></reg></block>").getBytes("UTF-8"));
        Document doc = annotate(in);
        IDSBatch.svheader = true;
        // Without -preserve_names, the repeated uart is dropped: the name is UART_LCR_DLAB, not
        // UART_UART_LCR_DLAB. dlab at bit 7 gives mask 0x80.
        assertTrue(tcl(doc, "img/tcl/sv_header.svh.tcl", ".svh").contains(" UART_LCR_DLAB_MASK = 32'h80;"));
        xslToDir(doc, "misrac.xsl", "misrac");
        // The input is blk.xrsl, so misrac writes blk.h.
        assertTrue(read("blk.h").contains("#define UART_LCR_DLAB_MASK (0x80U)\n"));
        doc = annotate(in, "-preserve_names");
        IDSBatch.svheader = true;
        assertTrue(tcl(doc, "img/tcl/sv_header.svh.tcl", ".svh").contains(" UART_UART_LCR_DLAB_MASK = 32'h80;"));
        xslToDir(doc, "misrac.xsl", "misrac");
        assertTrue(read("blk.h").contains("#define UART_UART_LCR_DLAB_MASK (0x80U)\n"));
    }

    @Test
    public void customCsvHasTheUserColumns() throws Exception {
        Document doc = annotate(CHIP);
        // Each entry pairs a property with its column title, in column order; the titles form the
        // header row.
        IDSBatch.csvHeader = "block:Module,section:Group,reg:Register,field:Field,bits:Bits,default:Reset,sw:Access,address:Addr";
        String csv = tcl(doc, "img/tcl/custom_csv.tcl", ".csv");
        assertTrue(csv, csv.startsWith("Module,Group,Register,Field,Bits,Reset,Access,Addr\n"
                + "uart,,ctrl,en,0:0,0x1,rw,0x1000\nuart,,ctrl,mode,3:1,0x2,rw,0x1000\n"));
        // Fields inside a section carry the section's name in the Group column; fields outside a
        // section leave it empty.
        assertTrue(csv, csv.contains("\nuart,chan,cnt,v,31:0,0x0,ro,0x1044\ntimer,,load,v,31:0,0x64,rw,0x2000\n"));
    }

    @Test
    public void svgDrawsTheMemoryMap() throws Exception {
        assertEquals(0, BehindLicence.run(CHIP, "-output", "svg", "-dir", tmp.getRoot().getPath()));
        Document svg = DocumentHelper.parseText(read("chip.svg"));
        StringBuilder texts = new StringBuilder();
        // local-name() matches the text elements whatever namespace the SVG uses.
        for (Object t : svg.selectNodes("//*[local-name()='text']")) {
            texts.append(((org.dom4j.Node) t).getText()).append(' ');
        }
        // The text nodes are joined with spaces, so this checks the order in which the uart
        // block's labels are drawn.
        assertTrue(texts.toString(), texts.toString().contains("block uart 0x1000 - 0x1FFF 0x1000 ctrl en mode div 0x1004 status lo hi 0x1010 data x8 d"
                + " section chan x4 0x1040 - 0x105F"));
        assertEquals(1 + 3 + 7 + 10, svg.selectNodes("//*[local-name()='rect']").size());
    }

    @Test
    public void velocityTemplateRendersTheRegisters() throws Exception {
        File vm = new File("src/test/resources/velocity/regs.h.vm");
        // -velocity renders the given template over the chip, and the output lands under cheader
        // in the -dir folder.
        assertEquals(0, BehindLicence.run(CHIP, "-velocity", vm.getPath(), "-dir", tmp.getRoot().getPath()));
        String h = read("cheader/soc_regs.h");
        assertTrue(h, h.startsWith("/* registers of soc */\n#define UART_CTRL 0x1000\n#define UART_CTRL_EN_MASK 0x1 /* reset 1 */\n"));
        assertTrue(h, h.contains("#define TIMER_IRQ_PEND_MASK 0x1 /* reset 0 */\n"));
    }

    @Test
    public void velocityValidatorKnowsTheApi() throws Exception {
        write("t.vm", "$ids.is_null($x)\n$ids.get_field_default($f)\n$ids.set_data(\"a\")\n$ids.get_regs($top)\n");
        // Only get_regs is reported, which shows that is_null, get_field_default and set_data are
        // methods the validator knows.
        assertEquals(Arrays.asList("ERROR-C : line 4 Method get_regs( ) not found "),
                new Validator().validateTemplate(new File(tmp.getRoot(), "t.vm")));
    }

    @Test
    public void velocityValidatorChecksEveryCallOfALine() throws Exception {
        write("t.vm", "$ids.get_regs($top) $ids.get_top()\n#set($n = \"${ids.get_nam($top)}\") $ids.is_null($n)\n");
        // Every call on each template line is checked, including one inside ${} in a #set. The
        // error for the second template line comes first, in the order validateTemplate returns.
        assertEquals(Arrays.asList("ERROR-C : line 2 Method get_nam( ) not found ", "ERROR-C : line 1 Method get_regs( ) not found "),
                new Validator().validateTemplate(new File(tmp.getRoot(), "t.vm")));
    }

    @Test
    public void velocityApisKeepTheirOwnDocument() throws Exception {
        VelocityApi a = new VelocityApi(DocumentHelper.parseText("<chip name=\"a\"><config><regwidth>32</regwidth></config>"
                + "<block name=\"x\"><reg name=\"r\"/></block><block name=\"y\"/></chip>"));
        // A second API over a different chip is created and dropped; the checks below show that a
        // still reads its own chip.
        new VelocityApi(DocumentHelper.parseText("<chip name=\"b\"><config><regwidth>16</regwidth></config>"
                + "<block name=\"x\"><reg name=\"r\"/></block></chip>"));
        IdsTemplate top = a.get_top();
        assertEquals("a", a.get_prop(top, "name"));
        assertEquals(2, a.get_objects(top).size());
        // The width comes from a's regwidth of 32, not the 16 of the later document.
        assertEquals("32", a.get_prop(a.get_objects(a.get_objects(top).get(0)).get(0), "width"));
    }
}
