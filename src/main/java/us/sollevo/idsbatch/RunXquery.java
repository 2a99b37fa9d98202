/*
 * Compiles an XQuery file with Saxon and runs it on either an XML file or a dom4j document,
 * serializing the result as indented XML; both entry points go through runQuery.
 */
package us.sollevo.idsbatch;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.dom4j.DocumentWrapper;
import net.sf.saxon.om.Item;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import org.dom4j.Document;

/**
 * Runs a user's XQuery file with a document as its context item.
 */
public class RunXquery {

	private static void runQuery(Configuration config, Item context, String xqPath, StreamResult result)
			throws XPathException, IOException {
		StaticQueryContext sqc = new StaticQueryContext(config);
		File xqFile = new File(xqPath);
		// Relative URIs in the query, such as imported modules or doc() paths, resolve against the
		// location of the query file.
		sqc.setBaseURI(xqFile.toURI().toString());
		Reader xq = new FileReader(xqFile);
		XQueryExpression exp;
		try {
			exp = sqc.compileQuery(xq);
		} finally {
			// The reader is closed even when compilation fails.
			xq.close();
		}
		DynamicQueryContext dqc = new DynamicQueryContext(config);
		dqc.setContextItem(context);
		Properties props = new Properties();
		props.setProperty(OutputKeys.METHOD, "xml");
		props.setProperty(OutputKeys.INDENT, "yes");
		exp.run(dqc, result, props);
	}

	/** The query on the xml file, written to out. */
	public static void run(String xmlPath, String xqPath, OutputStream out) throws XPathException, IOException {
		Configuration config = new Configuration();
		// The document is built with the same Configuration that compiles the query, as Saxon
		// requires.
		runQuery(config, config.buildDocument(new StreamSource(new File(xmlPath))), xqPath, new StreamResult(out));
		// Flushes but leaves out open; the caller closes it.
		out.flush();
	}

	/** The query on the document, written to result; a failure is printed. */
	public static void runXQ(Document doc, String xqPath, StreamResult result) {
		Configuration config = new Configuration();
		try {
			// Wraps the dom4j tree for Saxon, with 'xrsl' as its base URI.
			runQuery(config, new DocumentWrapper(doc, "xrsl", config), xqPath, result);
		} catch (Exception e) {
			// Unlike run, failures here are printed to stdout rather than thrown.
			System.out.println("ERROR-B : XQuery '" + xqPath + "' failed: " + e.getLocalizedMessage());
		}
	}
}
