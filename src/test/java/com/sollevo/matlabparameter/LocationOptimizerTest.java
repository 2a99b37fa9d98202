/*
 * Checks the MATLAB parameter flow end to end: YamlParser.readYamlData turns a YAML field list
 * into Parameters, LocationOptimizer.optimizeLocation packs them into Registers, and the first two
 * tests flatten the registers into one text line per register to compare. The third test calls
 * YamlParser.fi directly to check fixed-point conversion and its limits.
 */
package com.sollevo.matlabparameter;

import static org.junit.Assert.assertEquals;

import com.sollevo.matlabparameter.model.Parameters;
import com.sollevo.matlabparameter.model.Registers;
import com.sollevo.matlabparameter.yamlparser.YamlParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class LocationOptimizerTest {

    /** Sizes become bit widths, analog fields are left out, each type fills 32-bit registers first fit. */
    @Test
    public void packsYamlFieldsIntoRegistersByType() throws Exception {
        File yaml = new File(getClass().getResource("/matlabparameter/fields.yml").toURI());
        ArrayList<Parameters> params = new YamlParser().readYamlData(yaml);
        StringBuilder sb = new StringBuilder();
        // Registers are numbered Reg0, Reg1 and so on across all types in one sequence, and
        // getOffset, printed after each field name, carries the field's width here.
        for (Registers reg : new LocationOptimizer().optimizeLocation(params)) {
            sb.append(reg.getRegname()).append(' ').append(reg.getRegType());
            for (Parameters p : reg.getFields()) {
                // A register's field list can hold null slots, so they are skipped rather than
                // printed.
                if (p != null) {
                    sb.append(' ').append(p.getField()).append(':').append(p.getOffset());
                }
            }
            sb.append('\n');
        }
        // Worked packing: gain 12 plus offset 16 is 28 bits, so mode's 8 would reach 36 and opens
        // Reg1; enable 1 plus threshold 20 is 21, and count's 16 would make 37, so it moves to
        // Reg3; limit fills Reg4 alone.
        assertEquals("Reg0 volatile gain:12 offset:16\n"
                + "Reg1 volatile mode:8 scale:8\n"
                + "Reg2 shadow enable:1 threshold:20\n"
                + "Reg3 shadow count:16\n"
                + "Reg4 volatile2 limit:32\n"
                + "Reg5 volatile2 ratio:8\n", sb.toString());
    }

    /** A spaced fixdt size is read as its width; a field wider than a register gets one of its own. */
    @Test
    public void packsSpacedAndWideSizes() throws Exception {
        File yaml = File.createTempFile("wide", ".yml");
        yaml.deleteOnExit();
        Files.write(yaml.toPath(), ("fields:\n  - {Type: volatile, Name: gain, Size: \"fixdt(1, 12, 4)\", Desc: g}\n"
                + "  - {Type: volatile, Name: big, Size: \"fixdt(1,64,0)\", Desc: b}\n").getBytes());
        ArrayList<Parameters> params = new YamlParser().readYamlData(yaml);
        StringBuilder sb = new StringBuilder();
        for (Registers reg : new LocationOptimizer().optimizeLocation(params)) {
            sb.append(reg.getRegname());
            for (Parameters p : reg.getFields()) {
                // Null slots are printed as the text null here, so the expected string also proves
                // neither register has an empty slot.
                sb.append(' ').append(p == null ? null : p.getField() + ":" + p.getOffset());
            }
            sb.append('\n');
        }
        assertEquals("Reg0 gain:12\nReg1 big:64\n", sb.toString());
    }

    /** fi rounds to fixed point and saturates at the word-length limits. */
    @Test
    public void fiSaturatesPastTheRange() {
        YamlParser parser = new YamlParser();
        // With 4 fraction bits, 1.3 scales by 16 to 20.8 and rounds to 21; 9.0 gives 144, past the
        // signed 8-bit maximum, so it saturates to 127.
        assertEquals("21", parser.fi(1.3, 1, 8, 4));
        assertEquals("127", parser.fi(9.0, 1, 8, 4));
        assertEquals("-128", parser.fi(-200, 1, 8, 0));
        assertEquals("255", parser.fi(300, 0, 8, 0));
        assertEquals("Error occure! Negative value cannot be driven for unsigned type", parser.fi(-1, 0, 8, 0));
    }
}
