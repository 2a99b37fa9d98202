package com.sollevo.commons;

import com.jallavan.pdf.OutputTarget;
import com.jallavan.pdf.layout.Block;
import com.jallavan.pdf.layout.BlockParent;
import com.jallavan.pdf.layout.Line;
import com.jallavan.pdf.layout.Region;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Helpers of the PDF-to-xrsl tool: the text blocks of a page as XML, the pretty-printed XML file,
 * and the XQuery that turns that file into xrsl.
 */
public class CommonsMethods {

    /**
     * Adds a "block" element under parent for each block of bp: its child blocks, then a "line"
     * element for each of its lines, holding the line's text. Each element carries the region's
     * xpos, ypos, endxpos and endypos in page space (points, y upward).
     */
    public void dumpBlock(BlockParent bp, Element parent) throws IOException {
        for (int i = 0; i < bp.getChildCnt(); i++) {
            Block blk = bp.getChild(i);
            Element block = addRegion(parent, "block", blk);
            dumpBlock(blk, block);
            for (int j = 0; j < blk.getLineCnt(); j++) {
                Line line = blk.getLine(j);
                StringBuffer text = new StringBuffer();
                line.pipe(new OutputTarget(text));
                addRegion(block, "line", line).setText(text.toString().trim());
            }
        }
    }

    private static Element addRegion(Element parent, String name, Region r) {
        return parent.addElement(name)
                .addAttribute("xpos", String.valueOf(r.xpos()))
                .addAttribute("ypos", String.valueOf(r.ypos()))
                .addAttribute("endxpos", String.valueOf(r.endxpos()))
                .addAttribute("endypos", String.valueOf(r.endypos()));
    }

    /**
     * Writes the document, indented, to the file at path.
     */
    public static void FormatXML(Document document, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
            writer.write(document);
            writer.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Runs the XQuery at xqPath with the XML file at xmlPath as its context document, and writes
     * the result as NAME.xrsl in the current directory, NAME being the XML file's name less its
     * extension.
     */
    public static void xqueryEvaluator(String xmlPath, String xqPath) throws IOException, XPathException {
        Configuration config = new Configuration();
        Reader query = new FileReader(xqPath);
        XQueryExpression expression;
        try {
            expression = new StaticQueryContext(config).compileQuery(query);
        } finally {
            query.close();
        }
        DynamicQueryContext context = new DynamicQueryContext(config);
        context.setContextItem(config.buildDocument(new StreamSource(new File(xmlPath))));
        String name = new File(xmlPath).getName().replaceFirst("\\.[^.]*$", "");
        Properties props = new Properties();
        props.setProperty(OutputKeys.INDENT, "yes");
        expression.run(context, new StreamResult(new File(name + ".xrsl")), props);
    }
}
