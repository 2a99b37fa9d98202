/*
 * Holds a configuration document and reads it in one of two ways. It can build nested lists by
 * recursively walking the root's child elements. It can also read the text of the first element,
 * anywhere below the root, with a given name.
 */
package us.sollevo.ids.tcl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;

public class IDSConfigXMLHandler {

	private Document confXMLDocument = null;
	
	void setIdsConfig(Document idsConfig) {
		confXMLDocument = idsConfig;
	}
	/*
	 * Get a list of property,value pairs, each pair has a fixed size of 2.
	 * If the property has children, it is converted recursively into a sub-list.
	 */
	public List asList () {
		List conf = new ArrayList();
		if (confXMLDocument == null) {
			return conf;
		}
		Element root = confXMLDocument.getRootElement();
		conf = toList (root);
		return conf;
	}
	public List toList( Element elem) {
		List res = new ArrayList();
		Iterator i = elem.elementIterator();
		while (i.hasNext()) {
			Element elemChild = (Element) i.next();
			// An element with children becomes a nested list that drops its own name, while a leaf
			// becomes a two-item name/text list. For a root holding <a><b>1</b></a>, asList
			// returns [[[b, 1]]].
			if (elemChild.elements () != null && elemChild.elements ().size () > 0) {
				List subLst = this.toList (elemChild);
				res.add (subLst);
			}
			else {
				List pairLst = new ArrayList ();
				pairLst.add (elemChild.getName());
				pairLst.add(elemChild.getText());
				res.add (pairLst);						
			}	
		}
		return res;
	}
	public String getConfElemValue(String elem) {
		// The name goes into a descendant XPath, so only the first match in document order is
		// read. No match yields an empty string.
		XPath path = DocumentHelper.createXPath("//"+elem);
		String res = "";
		Element resElem = (Element) path.selectSingleNode(confXMLDocument.getRootElement());
        if (resElem != null) {
        	res = resElem.getText();
        }
		return res;
	}
}
