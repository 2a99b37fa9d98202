package us.sollevo.issandips;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/** The XML document that XMLGenerator builds: a root with one row per top-level step. */
public class ISSDataStructure {

	static Document doc;
	static Element root;
	static Element row;

	public ISSDataStructure() {
		doc = DocumentHelper.createDocument();
		root = doc.addElement("seqsteps");
		row = null;
	}
}
