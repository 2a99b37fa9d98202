package us.sollevo.isscompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Test;

/**
 * The grammar as ISSCompiler.compile uses it: a sequence wrapped in main() is parsed and walked by
 * ISSXMLCreator. (ISSCompiler itself comes into the build with the core.)
 */
public class ISSGrammarTest {

    private static ISSParser parser;

    private static Document walk(String code) throws Exception {
        parser = new ISSParser(new CommonTokenStream(new ISSLexer(CharStreams.fromString("void main() {\n" + code + "\n}"))));
        parser.removeErrorListeners();
        ISSXMLCreator xmlg = new ISSXMLCreator();
        ParseTreeWalker.DEFAULT.walk(xmlg, parser.compilationUnit());
        return DocumentHelper.parseText(xmlg.xmlData.toString());
    }

    private static String text(Document doc, String xpath) {
        assertNotNull(xpath, doc.selectSingleNode(xpath));
        return doc.selectSingleNode(xpath).getText();
    }

    @Test
    public void issText() throws Exception {
        Document doc = walk("reg.ctrl = 'h2 + 1## write### 2:0## \"enable\"\n"
                + "if (reg.status == 1)### 3:0\n{ blk.mem[i].f[7:0] = 0x1F## write }\nelse { wait = 10## wait }\n"
                + "for (i = 0; i < 4; i++)### 5:0\n{ init(i)#* call ### xrsl_path := \"a.xrsl\"### 6:0 }");
        assertEquals(0, parser.getNumberOfSyntaxErrors());
        String a = "/seqsteps/STATEMENTS/row[1]/STATEMENT/ASSIGNMENT";
        assertEquals("reg.ctrl", text(doc, a + "/LHS/EXPRESSION/EXPRESSION[@type='id']"));
        assertEquals("1", text(doc, a + "/EXPRESSION/ADD/EXPRESSION[2]/EXPRESSION[@type='number']"));
        assertEquals("write", text(doc, a + "/COMMAND"));
        assertEquals("2:0", text(doc, a + "/sid"));
        assertEquals("enable", text(doc, a + "/doc"));
        String f = "/seqsteps/STATEMENTS/row[2]/STATEMENT/IF/STATEMENTS/row/STATEMENT/ASSIGNMENT/LHS/TOPARRAY/ARRAY[2]";
        assertEquals("0", text(doc, f + "/DIM/COLON/EXPRESSION[2]/EXPRESSION"));
        assertEquals("wait", text(doc, "//IF/ELSE//ASSIGNMENT/COMMAND"));
        String loop = "/seqsteps/STATEMENTS/row[3]/STATEMENT/LOOP[@type='for']";
        assertEquals("i", text(doc, loop + "/LOOPSTEP/INCREMENT/EXPRESSION/EXPRESSION"));
        assertEquals("call", text(doc, loop + "//SUBROUTINE[@name='init']/COMMAND"));
        assertEquals("\"a.xrsl\"", text(doc, loop + "//SUBROUTINE/xrsl_path"));
    }

    @Test
    public void rowForm() throws Exception {
        Document doc = walk(ISSUtils.parseISSIntermediateXML("<seqsteps>"
                + "<row sid='2:0'><step>reg.a</step><command>write</command><value>5</value><doc>d</doc></row>"
                + "<row sid='3:0'><command>`ifdef FAST</command></row>"
                + "<row sid='4:0'><command>wait</command><value>10</value></row>"
                + "<row sid='5:0'><command>`else</command></row>"
                + "<row sid='6:0'><step>seq_b(1)</step><command>call</command></row>"
                + "<row sid='7:0'><command>`endif</command></row>"
                + "<row sid='8:0'><command>`include common</command></row></seqsteps>"));
        assertEquals(0, parser.getNumberOfSyntaxErrors());
        assertEquals("d", text(doc, "/seqsteps/STATEMENTS/row[1]/STATEMENT/ASSIGNMENT/doc"));
        assertEquals("3:0", text(doc, "/seqsteps/STATEMENTS/row[STATEMENT/MACRO[@type='ifdef' and @name='FAST']]/sid"));
        assertEquals("wait", text(doc, "/seqsteps/STATEMENTS/STATEMENTS[1]/row/STATEMENT/ASSIGNMENT/COMMAND"));
        assertEquals("call", text(doc, "/seqsteps/STATEMENTS/STATEMENTS[2]//SUBROUTINE[@name='seq_b']/COMMAND"));
        assertNotNull(doc.selectSingleNode("/seqsteps/STATEMENTS/row/STATEMENT/MACRO[@type='endif']"));
        assertNotNull(doc.selectSingleNode("/seqsteps/STATEMENTS/row/STATEMENT/MACRO[@type='include' and @name='common']"));
    }

    @Test
    public void syntaxError() throws Exception {
        walk("reg.a = = 1## write");
        assertEquals(1, parser.getNumberOfSyntaxErrors());
    }
}
