/*
 * Annotates the sample chip with -output arv -bus apb and replays the arv output steps by setting
 * private static fields of IDSBatch and calling its private static methods through reflection. It
 * then checks the environment generated under the -dir folder: the listed files must exist and
 * chosen files must hold exact snippets. When verilator is installed, three interface and widget
 * sources are linted with it through the IssJobsTest helpers. The flags and lists it changes are
 * static and shared by every test in the JVM.
 */
package us.sollevo.idsbatch;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;

import org.dom4j.Document;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import us.sollevo.arv.IDSFileUtils;

/**
 * -output arv -bus apb on the sample chip: the arv block of idsBatchMain behind its feature
 * check (its private steps reached by reflection), then the environment's files read back.
 */
public class ArvJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        BehindLicence.reset();
    }

    /**
     * Looks up a field declared by IDSBatch itself, private ones included, and opens it; callers
     * pass null to get and set, as the fields are static.
     */
    private static Field field(String name) throws Exception {
        Field f = IDSBatch.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Invokes, as a static method, the first declared method of IDSBatch with this name and
     * argument count; getDeclaredMethods has no set order, so name and count must pick a single
     * method. Exceptions thrown inside come back wrapped in InvocationTargetException.
     */
    private static void call(String name, Object... args) throws Exception {
        for (Method m : IDSBatch.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(null, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** What the arv block does once the feature check passes (but ivs.xsl, another output's). */
    @SuppressWarnings("unchecked")
    private static void arv(Document doc, File input) throws Exception {
        Transformer t = BehindLicence.transformer();
        // The input's folder, given to every doTransform as its last argument.
        String base = input.getAbsoluteFile().getParent();
        IDSBatch.coverage = IDSBatch.hdlpath = IDSBatch.illegalbins = true;
        ((List<IDSBatch.BusType>) field("busList").get(null)).add(IDSBatch.busType);
        // arvEnable is on only around initOutFile, and arvOutEnable only while the arv stylesheets
        // and the three extra files are written; both are off again before the cadence file.
        field("arvEnable").set(null, true);
        IDSBatch.initOutFile(".txt");
        field("arvEnable").set(null, false);
        field("arvOutEnable").set(null, true);
        for (Map.Entry<String, String> e : IDSFileUtils.arvXSLFileMap.entrySet()) {
            call("runARVTransformer", doc, "arv", e.getValue(), e.getKey(), t);
        }
        // Turns the bus type into the file prefix: custom becomes prop, a bare amba becomes
        // ambaahb, and apb or axi4lite get an amba prefix, so -bus apb yields ambaapb, matching
        // ambaapb_pkg.sv checked later.
        String bus = IDSBatch.busType.name().toLowerCase().replaceAll("custom", "prop").replaceAll("\\s*^amba\\s*$", "ambaahb")
                .replaceAll("(apb|axi4lite)", "amba$1");
        // Each row gives the output path under arv, the stylesheet and the extension passed to
        // getFileWriter.
        String[][] files = {{bus + "_pkg.sv", "arv_bus_pkg.xsl", ".sv"}, {"common" + File.separator + bus + "_if.sv", "arv_interface.xsl", ".sv"},
            {"chip_vplan_cadence.csv", "v_plan_csv.xsl", ".csv"}};
        for (String[] f : files) {
            // arvOutDir is set to the row's path before getFileWriter opens the writer for it.
            field("arvOutDir").set(null, "arv" + File.separator + f[0]);
            // Closing the writer after each pass flushes the text before the test reads it back.
            try (BufferedWriter w = IDSBatch.getFileWriter(f[2])) {
                t.doTransform(doc, f[1], new StreamResult(w), "ERROR-X (arv)", base);
            }
        }
        field("arvOutEnable").set(null, false);
        call("runInternXSLTransformWFileEXEt", "ivs_cad.xsl", doc, t, "ARV", "_cadence.xml");
        IDSBatch.getFileWriter(".undefine");
        // The external-module output goes to a string that is thrown away.
        t.doTransform(doc, "arv_external_mod.xsl", new StreamResult(new StringWriter()), "ERROR-X (arv)", base);
    }

    private static String read(File dir, String path) throws Exception {
        return new String(Files.readAllBytes(new File(dir, path).toPath()), "UTF-8");
    }

    @Test
    public void apbEnvironmentOfTheSampleChip() throws Exception {
        File dir = tmp.newFolder("ids");
        Document doc = BehindLicence.annotate(XrslJobsTest.CHIP, "-output", "arv", "-bus", "apb", "-dir", dir.getPath());
        arv(doc, XrslJobsTest.CHIP);
        File env = new File(dir, "arv");
        // Paths are relative to dir/arv, so the two starting with .. are expected in dir itself.
        for (String f : new String[] {"Makefile.vcs", "Makefile.ius", "Makefile.questa", "Makefile.xcelium", "sequences/arv_seq_lib.sv",
            "sequences/arv_seq_pkg.sv", "script/ivs.tcl", "../agni_knobs.sv", "agents/ambaapb_agent/ambaapb_driver.svh",
            "agents/ambaapb_agent/reg2ambaapb_adapter.svh", "agents/hardware_agent/hw_adapter.svh", "agents/hardware_agent/hw_monitor.svh",
            "widgets/apb_widget.v", "env/env.svh", "test/test.svh", "test_pkg.sv", "seq_pkg.sv", "hw_pkg.sv", "../chip_cadence.xml"}) {
            assertTrue(f, new File(env, f).isFile());
        }
        assertTrue(read(env, "makefileseq").contains("RTL = ../chip.v\nMODEL = ../chip_uvm.sv\nBUS = ambaapb\nAGENT = ambaapb_agent\n"));
        String cfg = read(env, "config_pkg.sv");
        // uart sits at 0x1000 with size 0x1000 and timer at 0x2000 with size 0x8; timer's 8 bytes
        // need three address bits, matching paddr[2:0] below.
        assertTrue(cfg, cfg.contains("    bit [63:0] base[2] = '{'h1000, 'h2000};\n    bit [63:0] size[2] = '{'h1000, 'h8};\n"));
        String top = read(env, "top.sv");
        assertTrue(top, top.contains("  ambaapb_if uart_bus (clk, rst_n);\n  uart uart_i (\n    .clk(clk),\n    .rst_n(rst_n),\n"));
        assertTrue(top, top.contains("    .paddr(timer_bus.paddr[2:0]),\n"));
        assertTrue(top, top.contains("    .chan_3_cnt_v_we(hw.uart_chan_3_cnt_v_we)\n  );\n"));
        assertTrue(top, top.contains("    cfg.bus_vif[1] = timer_bus;\n"));
        String mon = read(env, "agents/hardware_agent/hw_monitor.svh");
        assertTrue(mon, mon.contains("send(\"uart_chan_1_cnt_v\", vif.uart_chan_1_cnt_v_in, 1, cfg.model.uart.chan[1].cnt.v, null);"));
        assertTrue(read(env, "ambaapb_pkg.sv").contains("  `include \"agents/ambaapb_agent/ambaapb_driver.svh\"\n"));
        assertTrue(read(env, "seq_pkg.sv").contains("      write_read_seq.model = model.timer;\n"));
        assertTrue(read(env, "chip_vplan_cadence.csv").contains("\ntimer,irq,pend,0x2004,0:0,rw1c,0x0,,arv_reset_seq arv_write_read_seq\n"));
        // Placed after the file checks so that those still run where verilator is absent; only the
        // lint is skipped.
        assumeTrue("verilator is not installed", IssJobsTest.tool("verilator", "--version"));
        for (String[] f : new String[][] {{"hw_if", "common/hw_if.sv"}, {"ambaapb_if", "common/ambaapb_if.sv"}, {"apb_widget", "widgets/apb_widget.v"}}) {
            IssJobsTest.run(env, "verilator", "--lint-only", "-Wall", "-Wno-DECLFILENAME", "-Wno-UNUSED", "--top-module", f[0], f[1]);
        }
    }
}
