/*
 * Picks the top-level address elements of a dom4j document and walks them in document order. It
 * uses every chip element anywhere in the document; if there are none, every block; and if there
 * are none of those either, every section.
 */
package us.sollevo.ids.tcl;

import java.util.List;
import java.util.ListIterator;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;

public class AddressCalc {
	 Document DOM = null;
	 public AddressCalc (Document myDOM) {
		 DOM = myDOM;
	 }
	 public void updateAddress() {
		 XPath topChipPath = DocumentHelper.createXPath("//chip");
		 XPath topBlockPath = DocumentHelper.createXPath("//block");
		 XPath topSectionPath = DocumentHelper.createXPath("//section");
		 List topElems = null;
		 topElems = topChipPath.selectNodes(DOM);
		 // Falls back by level. A document with sections but no chips or blocks ends up walking
		 // its sections.
		 if (topElems == null || topElems.isEmpty()) {
			 topElems = topBlockPath.selectNodes(DOM);
		 }
		 if (topElems == null || topElems.isEmpty()) {
			 topElems = topSectionPath.selectNodes(DOM);
		 }
		 if (topElems != null) {
			 ListIterator li= topElems.listIterator();
			 while (li.hasNext()) {
				 Element topElem= (Element) li.next();
				 //TODO write an iterative calculation
			 }
		 }
	 }
}
