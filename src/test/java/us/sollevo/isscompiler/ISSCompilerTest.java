/*
 * Compiles ISS text and sequence-row XML into seqsteps XML through ISSCompiler.getISSXML and
 * queries the result. In text, "##" adds a command or a quoted doc, "###" adds a sid or an
 * xrsl_path, and "#*" adds a call command. With rows true, each row's step, command, value and doc
 * become a statement, and the preprocessor commands become MACRO elements. A syntax error yields
 * error, code and lasterror elements instead.
 */
package us.sollevo.isscompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Test;

/** ISSCompiler.getISSXML, as ISSExcelInterface calls it: ISS text or sequence rows to <seqsteps>. */
public class ISSCompilerTest {

    /**
     * Passing false treats code as ISS text; passing true treats it as seqsteps row XML.
     */
    private static Document compile(String code, boolean rows) throws Exception {
        return DocumentHelper.parseText(ISSCompiler.getISSXML(code, rows));
    }

    private static String text(Document doc, String xpath) {
        // Asserting that the node exists first makes a wrong path fail with the XPath as its
        // message, rather than with a NullPointerException.
        assertNotNull(xpath, doc.selectSingleNode(xpath));
        return doc.selectSingleNode(xpath).getText();
    }

    @Test
    public void issText() throws Exception {
        Document doc = compile("reg.ctrl = 'h2 + 1## write### 2:0## \"enable\"\n"
                + "if (reg.status == 1)### 3:0\n{ blk.mem[i].f[7:0] = 0x1F## write }\nelse { wait = 10## wait }\n"
                + "for (i = 0; i < 4; i++)### 5:0\n{ init(i)#* call ### xrsl_path := \"a.xrsl\"### 6:0 }", false);
        String a = "/seqsteps/STATEMENTS/row[1]/STATEMENT/ASSIGNMENT[@command='write']";
        assertEquals("reg.ctrl", text(doc, a + "/LHS/EXPRESSION/EXPRESSION[@type='id']"));
        assertEquals("1", text(doc, a + "/RHS/EXPRESSION/ADD/EXPRESSION[2]/EXPRESSION[@type='number']"));
        assertEquals("2:0", text(doc, a + "/sid"));
        assertEquals("enable", text(doc, a + "/doc"));
        // The bit range [7:0] on the second array level is a COLON whose second bound is 0.
        assertEquals("0", text(doc, "//IF/STATEMENTS//LHS/TOPARRAY/ARRAY[2]/DIM/COLON/EXPRESSION[2]/EXPRESSION"));
        assertEquals("10", doc.valueOf("/seqsteps/STATEMENTS/row[2]/STATEMENT/ELSE//WAIT/@value"));
        String loop = "/seqsteps/STATEMENTS/row[3]/STATEMENT/LOOP[@type='for']";
        assertEquals("4", text(doc, loop + "/CONDITION/EXPRESSION/LT/EXPRESSION[2]/EXPRESSION"));
        assertEquals("i", text(doc, loop + "/LOOPSTEP/INCREMENT/EXPRESSION/EXPRESSION"));
        // The xrsl path keeps its quotes, unlike the doc text "enable".
        assertEquals("\"a.xrsl\"", text(doc, loop + "//SUBROUTINE[@name='init'][@command='call']/xrsl_path"));
    }

    @Test
    public void sequenceRows() throws Exception {
        Document doc = compile("<seqsteps>"
                + "<row sid='2:0'><step>reg.a</step><command>write</command><value>5</value><doc>d</doc></row>"
                + "<row sid='3:0'><command>`ifdef FAST</command></row>"
                + "<row sid='4:0'><command>wait</command><value>10</value></row>"
                + "<row sid='5:0'><command>`else</command></row>"
                + "<row sid='6:0'><step>seq_b(1)</step><command>call</command></row>"
                + "<row sid='7:0'><command>`endif</command></row></seqsteps>", true);
        assertEquals("5", text(doc, "/seqsteps/STATEMENTS/row[1]/STATEMENT/ASSIGNMENT[@command='write']/RHS//EXPRESSION[@type='number']"));
        assertEquals("d", text(doc, "/seqsteps/STATEMENTS/row[1]/STATEMENT/ASSIGNMENT/doc"));
        // The wait row keeps its sid 4:0 on the WAIT element.
        assertEquals("4:0", text(doc, "//WAIT[@value='10']/sid"));
        assertEquals("1", text(doc, "//SUBROUTINE[@name='seq_b'][@command='call']/ARGS/ARG//EXPRESSION[@type='number']"));
        // The `ifdef command with FAST becomes a MACRO of type ifdef named FAST.
        assertNotNull(doc.selectSingleNode("//MACRO[@type='ifdef' and @name='FAST']"));
    }

    @Test
    public void docOfARowWithoutCommandEndsItsLine() throws Exception {
        Document doc = compile("<seqsteps><row sid='2:0'><step>reg.a</step><value>mode</value><doc>d</doc></row>"
                + "<row sid='3:0'><step>reg.b</step><command>write</command><value>6</value></row></seqsteps>", true);
        // Row 1 has no command, and its doc must close that row so that row 2 still parses as the
        // write to reg.b.
        assertEquals("reg.b", text(doc, "/seqsteps/STATEMENTS/row[2]/STATEMENT/ASSIGNMENT[@command='write']/LHS//EXPRESSION[@type='id']"));
    }

    @Test
    public void stringsAndPathsWithAmpersandCompile() throws Exception {
        Document doc = compile("reg.name = \"R&D\"## write\nref = regsA : \"R&D/a.xlsx\"\n"
                + "init(1)#* call ### xrsl_path := \"R&D/a.xrsl\"### 6:0", false);
        // The ampersands come through in the string value, the sheet path and the xrsl path, and
        // the output still parses as XML.
        assertEquals("R&D", text(doc, "//ASSIGNMENT[@command='write']/RHS//EXPRESSION[@type='string']"));
        assertEquals("\"R&D/a.xlsx\"", text(doc, "//ASSIGNMENT/RHS/PATH"));
        assertEquals("\"R&D/a.xrsl\"", text(doc, "//SUBROUTINE[@name='init']/xrsl_path"));
    }

    @Test
    public void syntaxErrorGivesErrorAndLastError() throws Exception {
        Document doc = compile("reg.a = = 1## write", false);
        // The error text carries the parser's "no viable alternative" message, and code echoes the
        // source that failed.
        assertTrue(text(doc, "/seqsteps/error"), text(doc, "/seqsteps/error").contains("no viable alternative"));
        assertEquals("reg.a = = 1## write", text(doc, "/seqsteps/code").trim());
        assertNotNull(doc.selectSingleNode("/seqsteps/lasterror"));
    }
}
