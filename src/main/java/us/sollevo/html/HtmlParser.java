/*
 * Converts an HTML page describing registers into an XRSL dom4j document. htmlToXRSL reads the
 * file and normalises it to XML through jsoup. getXRSL then walks every table in document order
 * and reads the first token of each table's class. That token either opens a chip, block, section
 * or reg element, or hands the table to a builder for memories, references, parameters, signals,
 * bus domains or enums. Row and cell classes then become attributes and doc, config and field
 * children. Lists from tables met before any chip or block exists are kept in static fields, which
 * htmlToXRSL attaches to the root after a fixed config element and then clears.
 */
package us.sollevo.html;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jsoup.Jsoup;

import us.sollevo.commons.SollevoUtils;
import us.sollevo.excelif.ExcelInterface;
import us.sollevo.idsbatch.IDSBatch;
import us.sollevo.idsbatch.Transformer;

public class HtmlParser {

	final static boolean debug = false;
	/**
	 * Tag and attribute names used to find rows and cells and to read the class that drives every
	 * mapping decision.
	 */
	final static String ROW = "tr";
	final static String COLUMN = "td";
	final static String CLASS = "class";

	/**
	 * Converts a fixed local HTML file and writes the resulting XML as UTF-8 to a fixed output
	 * path in the same folder.
	 */
	public static void main(String args[]) throws DocumentException,
			Transformer.IDSAnnotationRuleViolException, UnsupportedEncodingException {
		String filePath = "C:\\Users\\developer\\Desktop\\IDS-NG\\html_parser\\refBlock.html";
		File inpfile = new File(filePath);
		Document doc = htmlToXRSL(inpfile);

		PrintWriter writer = null;
		try {
			writer = new PrintWriter(
					"C:\\Users\\developer\\Desktop\\IDS-NG\\html_parser\\out.xrsl",
					"UTF-8");
		} catch (Exception ex) {

		}
		writer.write(doc.asXML());
		writer.close();
	}

	/**
	 * Builds the XRSL document without resolving references. Returns null when no table is classed
	 * chip or block, because no root is created then.
	 */
	public static Document htmlToXRSL(File inputFile) throws DocumentException,
			Transformer.IDSAnnotationRuleViolException, UnsupportedEncodingException {
		ExcelInterface.topFile = inputFile;
		String htmlContents = Transformer.readFileAsString(inputFile.getAbsolutePath());
		String xhtmlContents = html2Xhtml(htmlContents);
		// The markup from html2Xhtml has a single synthetic root, which dom4j's parseText needs.
		Document doc = DocumentHelper.parseText(xhtmlContents);

		// create xrsl document from html

		doc = getXRSL(doc);
		// Children are appended in this order: config, then the top-level signals element directly
		// under the root, then defines, params, bus domains and enums inside the root's doc child
		// via addElementInDoc. Each static list is set to null after use so the next conversion
		// starts empty.
		if (doc != null) {
			Element rootElem = doc.getRootElement();
			addTopConfig(rootElem);
			if (topSignalsList != null) {
				rootElem.add(topSignalsList.createCopy());
				topSignalsList = null;
			}
			if (topDefineList != null) {
				addElementInDoc(rootElem, topDefineList);
				topDefineList = null;
			}

			if (topParamList != null) {
				addElementInDoc(rootElem, topParamList);
				topParamList = null;
			}

			if (topBusDomainList != null) {
				addElementInDoc(rootElem, topBusDomainList);
				topBusDomainList = null;
			}

			if (topEnumList != null) {
				addElementInDoc(rootElem, topEnumList);
				topEnumList = null;
			}

		}

		return doc;
	}

	/**
	 * Full conversion: builds the document and then passes it to ExcelInterface.refResolve. A null
	 * document is returned without resolution.
	 */
	public static Document htmlTransfromer(File inputFil)
			throws DocumentException, Transformer.IDSAnnotationRuleViolException, IOException {
		Document doc = htmlToXRSL(inputFil);
		if (doc != null) {
			ExcelInterface.refResolve(doc);
		}
		return doc;
	}

	/**
	 * Moves a ref out of its parent block so it becomes that block's next sibling. This happens
	 * only when the ref's type is not subblock (case-insensitive), its parent is a block that
	 * itself has a parent, and some block in doc has a name equal to the ref's link. Otherwise the
	 * ref stays where it is.
	 */
	public static void refRelocate(Document doc, Element refele) {
		if (doc != null) {
			Element parentElem = refele.getParent();
			Element topElem = parentElem.getParent();
			boolean subblock = false;
			if (refele.attribute("type") != null
					&& refele.attributeValue("type").equalsIgnoreCase("subblock")) {
				subblock = true;
			}

			if (!subblock && parentElem.getName().equals("block") && topElem != null) {
				String link = refele.attributeValue("link");
				// look up the linked block by comparing names instead of building an XPath from the link text
				Element blockElem = null;
				// Scans every block in document order and stops at the first name match, so with
				// duplicate names the earliest block wins.
				for (Object node : doc.selectNodes("//block")) {
					Element candidate = (Element) node;
					if (String.valueOf(link).equals(candidate.attributeValue("name"))) {
						blockElem = candidate;
						break;
					}
				}
				if (blockElem != null) {
					List elements = topElem.elements();
					// Arguments are evaluated left to right, so the index is taken before detach()
					// removes the ref from its parent block. Detaching does not shift topElem's
					// list, because the ref sits one level lower. Example: with the parent block
					// at index 2, the ref lands at index 3. This relies on dom4j's elements() list
					// being live, so inserting into it changes topElem.
					elements.add(elements.indexOf(parentElem) + 1, refele.detach());
				}
			}
		}
	}

	/**
	 * Returns the body content re-serialised in XML syntax, wrapped in a synthetic root because
	 * the body may hold several top-level nodes. Remaining &nbsp; entities become plain spaces,
	 * since XML predefines no nbsp entity.
	 */
	public static String html2Xhtml(String html) {
		org.jsoup.nodes.Document document = Jsoup.parse(html);
		document.outputSettings().syntax(
				org.jsoup.nodes.Document.OutputSettings.Syntax.xml);
		document.outputSettings().charset("UTF-8");
		return "<root>" + document.body().html().replaceAll("&nbsp;", " ") + "</root>";

	}

	/**
	 * Appends a config element with fixed defaults: regbits, blockbits and chipbits 0, regwidth 32
	 * and addressunit 8. It follows the table content and precedes the top-level lists.
	 */
	private static void addTopConfig(Element root) {
		Element configNode = DocumentHelper.createElement("config");
		Element regbitsNode = DocumentHelper.createElement("regbits");
		Element blockbitsNode = DocumentHelper.createElement("blockbits");
		Element chipbitsNode = DocumentHelper.createElement("chipbits");
		Element regwidthNode = DocumentHelper.createElement("regwidth");
		Element addressunitNode = DocumentHelper.createElement("addressunit");

		regbitsNode.addText("0");
		blockbitsNode.addText("0");
		chipbitsNode.addText("0");
		regwidthNode.addText("32");
		addressunitNode.addText("8");

		configNode.add(regbitsNode);
		configNode.add(blockbitsNode);
		configNode.add(chipbitsNode);
		configNode.add(regwidthNode);
		configNode.add(addressunitNode);

		root.add(configNode);
	}

	/**
	 * Depth-first search that appends to list every descendant of elem named name, in document
	 * order, and returns that same list. It does not look inside a match, so a table nested in a
	 * collected row contributes no rows. elem itself is never tested.
	 */
	private static List<Element> getelementLis(Element elem, List<Element> list,
			String name) {
		List<Element> elemList = elem.elements();
		for (Element tab : elemList) {
			if (tab.getName().equals(name)) {
				list.add(tab);
			} else {
				getelementLis(tab, list, name);
			}
		}
		return list;

	}

	/**
	 * Builds the output by tracking currEntryPoint, the element under which the next structural
	 * table nests. Tables without a class are skipped. Example sequence: chip, block, reg, reg,
	 * section, reg, endsection, block. The first block goes under chip and both regs under that
	 * block. The section sits beside them and the third reg goes in the section. Endsection climbs
	 * from that reg to the block, and the last block climbs to chip and becomes its second child.
	 */
	private static Document getXRSL(Document doc) {
		Document xrslDoc = null;
		Element currEntryPoint = null;
		// A fresh enums container for each run; addEnums copies enum lists here while there is no
		// entry point.
		topEnumList = DocumentHelper.createElement("enums");
		List<Element> tableList = doc.selectNodes("//table");
		for (Element tab : tableList) {
			boolean tr_itr = true;
			String idsElemName = getClassValue(tab);
			Element fieldElem = null;
			if (!idsElemName.equals("")) {
				if (idsElemName.equals("chip")) {
					// Only the first chip table creates the root. A later chip table adds no
					// element, and its rows are applied to whatever currEntryPoint is at that
					// moment.
					if (xrslDoc == null) {
						xrslDoc = DocumentHelper.createDocument();
						Element rootElem = xrslDoc.addElement(idsElemName);
						currEntryPoint = rootElem;
					}
				} else if (idsElemName.equals("block")) {
					if (xrslDoc == null) {
						xrslDoc = DocumentHelper.createDocument();
						Element rootElem = xrslDoc.addElement(idsElemName);
						currEntryPoint = rootElem;
					} else {
						// A nested block climbs two levels out of a reg, one level out of anything
						// else, and none when already at the chip. A block met before any chip
						// becomes the root.
						if (!currEntryPoint.getName().equals("chip")) {
							if (currEntryPoint.getName().equals("reg")) {
								currEntryPoint = currEntryPoint.getParent().getParent();
							} else {
								currEntryPoint = currEntryPoint.getParent();
							}
						}
						currEntryPoint = currEntryPoint.addElement(idsElemName);
					}
				} else if (idsElemName.equals("section")) {
					// Sections and regs become siblings of a preceding reg, because the cursor
					// first moves to the reg's parent. These branches need a chip or block table
					// earlier in the page, since currEntryPoint is dereferenced without a null
					// check.
					if (currEntryPoint.getName().equals("reg")) {
						currEntryPoint = currEntryPoint.getParent();
					}
					currEntryPoint = currEntryPoint.addElement(idsElemName);
				} else if (idsElemName.equals("reg")) {
					if (currEntryPoint.getName().equals("reg")) {
						currEntryPoint = currEntryPoint.getParent();
					}
					currEntryPoint = currEntryPoint.addElement(idsElemName);
				} else if (idsElemName.equals("endsection")
						|| idsElemName.equals("endreggroup")) {
					if (currEntryPoint.getName().equals("reg")) {
						currEntryPoint = currEntryPoint.getParent().getParent();
					} else {
						currEntryPoint = currEntryPoint.getParent();
					}
				} else if (idsElemName.equals("mem")) {
					if (currEntryPoint.getName().equals("reg")) {
						currEntryPoint = currEntryPoint.getParent();
					}
					// These table kinds fill their own elements, so tr_itr is cleared to keep
					// iterateTR from also writing their rows onto the entry point.
					tr_itr = false;
					addMem(currEntryPoint, tab);
				} else if (idsElemName.equals("ref")) {
					if (currEntryPoint.getName().equals("reg")) {
						currEntryPoint = currEntryPoint.getParent();
					}
					tr_itr = false;
					addRef(currEntryPoint, tab);
				} else if (idsElemName.equals("param")) {
					// Param, signals, busdomain and enum tables may come before any chip or block.
					// With a null entry point, their builders store the result in the static top
					// lists instead.
					if (currEntryPoint != null
							&& currEntryPoint.getName().equals("reg")) {
						currEntryPoint = currEntryPoint.getParent();
					}
					tr_itr = false;
					addParameters(currEntryPoint, tab);
				} else if (idsElemName.equals("signals")) {
					if (currEntryPoint != null
							&& currEntryPoint.getName().equals("reg")) {
						currEntryPoint = currEntryPoint.getParent();
					}
					tr_itr = false;
					addSignals(currEntryPoint, tab);
				} else if (idsElemName.equals("busdomain")) {
					if (currEntryPoint != null
							&& currEntryPoint.getName().equals("reg")) {
						currEntryPoint = currEntryPoint.getParent();
					}
					tr_itr = false;
					addBusDomainTable(currEntryPoint, tab);
				} else if (idsElemName.equals("enum")) {
					if (currEntryPoint != null
							&& currEntryPoint.getName().equals("reg")) {
						currEntryPoint = currEntryPoint.getParent();
					}
					tr_itr = false;
					addEnums(currEntryPoint, tab);
				}

				// Rows of structural tables, and of tables with an unrecognised class, are applied
				// to the entry point. The table's id is copied only for chip, block, section and
				// reg.
				if (tr_itr && currEntryPoint != null) {
					if (tab.attribute("id") != null
							&& (idsElemName.equals("chip") || idsElemName.equals("block")
									|| idsElemName.equals("section") || idsElemName
										.equals("reg")))
						currEntryPoint.addAttribute("id", tab.attributeValue("id"));
					iterateTR(currEntryPoint, tab, fieldElem);
				}
			}
		}
		return xrslDoc;

	}

	/**
	 * Creates a ref under the entry point and fills it in two passes: first from the first table
	 * nested in this one, then from this table's own rows. The table must contain a nested table,
	 * since the first one is read unconditionally. The name, link and orig_path attributes are
	 * removed from the element and passed to ExcelInterface.addRefNode. orig_path is passed as an
	 * empty string when the row was missing, together with a new empty document map.
	 */
	private static void addRef(Element currEntryPoint, Element table) {
		Element refElem = currEntryPoint.addElement("ref");
		if (table.attribute("id") != null)
			refElem.addAttribute("id", table.attributeValue("id"));

		List<Element> innerTab = new ArrayList<Element>();
		getelementLis(table, innerTab, "table");
		iterateTR(refElem, innerTab.get(0), null);

		iterateTR(refElem, table, null);

		String idsElem = refElem.attributeValue("name");
		String ref = refElem.attributeValue("link");
		String refpath = "";

		if (refElem.attribute("orig_path") != null) {
			refpath = refElem.attributeValue("orig_path");
			refElem.remove(refElem.attribute("orig_path"));
		}
		refElem.remove(refElem.attribute("name"));
		refElem.remove(refElem.attribute("link"));

		ExcelInterface.addRefNode(refElem, ref, refpath, "", "", new HashMap<String, Document>(), idsElem);

	}

	/**
	 * Lists built from tables read while no entry point exists. Each later table's entries are
	 * merged in by copying, and htmlToXRSL attaches these lists and then clears them.
	 */
	private static Element topParamList = null;
	private static Element topDefineList = null;
	private static Element topSignalsList = null;
	private static Element topBusDomainList = null;
	private static Element topEnumList = null;

	/**
	 * Turns one table into a list of type enum. The name cell may sit in any row. Rows before the
	 * first non-empty name are dropped, and a later name overwrites the list's name attribute.
	 * Each later row with an m_name becomes a value element whose text is the value cell, possibly
	 * empty. Example: rows (name=Mode), (m_name=OFF, value=0) and (m_name=ON, value=1) give list
	 * Mode with OFF=0 and ON=1.
	 */
	private static void addEnums(Element currElem, Element tab) {
		Element enumLts = DocumentHelper.createElement("list");
		enumLts.addAttribute("type", "enum");
		String name = "";
		boolean enumCheck = false;
		List<Element> trList = getelementLis(tab, new ArrayList<Element>(), ROW);
		for (Element trElm : trList) {
			List<Element> tdList = trElm.elements(COLUMN);
			String m_name = "";
			String value = "";
			String desc = "";
			for (Element tdElem : tdList) {
				String classVal = getClassValue(tdElem);
				StringBuffer sf = new StringBuffer("");

				getValue(tdElem, sf, classVal);
				String tdVal = sf.toString().trim();
				if (tdVal == null)
					tdVal = "";

				if (classVal.equals("name")) {
					name = tdVal;
				} else if (classVal.equals("value")) {
					value = tdVal;
				} else if (classVal.equals("m_name")) {
					m_name = tdVal;
				} else if (classVal.equals("desc")) {
					desc = tdVal;
				}
			}
			if (!name.equals("")) {
				enumLts.addAttribute("name", name);
				enumCheck =true;
			}
			if(!m_name.equals("")&& enumCheck) {
				Element valueElem = (Element) enumLts.addElement("value");
				valueElem.addAttribute("name", m_name);
				valueElem.setText(value);
				if (!desc.equals(""))
					valueElem.addAttribute("doc", desc);
			}
		}
		// With an entry point, the list goes into its doc child and is skipped if it holds no
		// values. Otherwise a copy joins topEnumList.
		if (currElem != null) {
			addElementInDoc(currElem, enumLts);
		} else {
			topEnumList.add(enumLts.createCopy());
		}
	}

	/**
	 * Splits one table's rows by name: names starting with $ become values of a param list, all
	 * others values of a define list. A row needs both a name and a value, and private defaults to
	 * "0". Example: ($WIDTH, 8) goes to param and (MAX, 4) goes to define.
	 */
	private static void addParameters(Element currElem, Element tab) {
		Element paramLts = DocumentHelper.createElement("list");
		paramLts.addAttribute("type", "param");
		
		Element defineList = DocumentHelper.createElement("list");
		defineList.addAttribute("type", "define");

		List<Element> trList = getelementLis(tab, new ArrayList<Element>(), ROW);
		for (Element trElm : trList) {
			List<Element> tdList = trElm.elements(COLUMN);
			String name = "";
			String value = "";
			String desc = "";
			String privat = "0";
			for (Element tdElem : tdList) {
				String classVal = getClassValue(tdElem);
				StringBuffer sf = new StringBuffer("");

				getValue(tdElem, sf, classVal);
				String tdVal = sf.toString().trim();
				if (tdVal == null)
					tdVal = "";

				if (classVal.equals("name")) {
					name = tdVal;
				} else if (classVal.equals("value")) {
					value = tdVal;
				} else if (classVal.equals("private")) {
					privat = tdVal;
				} else if (classVal.equals("desc")) {
					desc = tdVal;
				}
			}
			if (!name.equals("") && !value.equals("")) {
				Element valueElem;
				if(name.startsWith("$")) {
					valueElem= paramLts.addElement("value");
				}
				else {
					valueElem= defineList.addElement("value");	
				}
				valueElem.addAttribute("name", name);
				valueElem.addAttribute("private", privat);
				if (!desc.equals(""))
					valueElem.addAttribute("doc", desc);
				
				valueElem.setText(value);	
			}
		}
		// With an entry point, both lists go into its doc child, and empty ones are skipped.
		// Otherwise the first table's lists become the top lists themselves, and later tables'
		// values are copied in after them.
		if(currElem != null) {
			addElementInDoc(currElem, paramLts);	
			addElementInDoc(currElem, defineList);
		}
		else {
			if(topDefineList==null) {
				topDefineList =defineList;
			} else {	
				addAllChidNode(topDefineList, defineList);	
			}
			
			if(topParamList==null) 
				topParamList= paramLts;
			 else 
				addAllChidNode(topParamList, paramLts);
		}
	}
	
/**
 * Appends a deep copy of each child element of sourceNode to destElem. sourceNode's own attributes
 * are not carried over.
 */
public static void addAllChidNode(Element destElem, Element sourceNode ) {
	List<Element> allChild=sourceNode.elements();
	for (Element child :allChild) {
		destElem.add(child.createCopy());
	}
}

	/**
	 * Builds one signals element from a table. The first collected row is always skipped, whatever
	 * it holds. Every other row with a name becomes a signal whose direction defaults to "in".
	 * Desc and propclass cells both go through addDescription, the latter wrapped in braces.
	 */
	private static void addSignals(Element currElem, Element tab) {
		Element signalsList = DocumentHelper.createElement("signals");
		signalsList.addAttribute("name", "signals");

		List<Element> trList = getelementLis(tab, new ArrayList<Element>(), ROW);
		boolean  first=true;
		for (Element trElm : trList) {

			List<Element> tdList = trElm.elements(COLUMN);
			String name = "";
			String dirtn = "in";
			String desc = "";
			String prop = "";
			for (Element tdElem : tdList) {
				String classVal = getClassValue(tdElem);
				StringBuffer sf = new StringBuffer("");

				getValue(tdElem, sf, classVal);
				String tdVal = sf.toString().trim();
				if (tdVal == null)
					tdVal = "";

				if (classVal.equals("name")) {
					name = tdVal;
				} else if (classVal.equals("direction")) {
					dirtn = tdVal;
				} else if (classVal.equals("desc")) {
					desc = tdVal;
				} else if ("propclass".equals(classVal)) {
					prop = tdVal;
				}
			}
			if (!name.equals("") && !first) {
				Element sigElem = signalsList.addElement("signal");
				sigElem.addAttribute("name", name);
				sigElem.addAttribute("direction", dirtn);

				if (!desc.equals(""))
					addDescription(sigElem, desc);

				if (!prop.equals(""))
					addDescription(sigElem, "{" + prop + "}");
			}
			first=false;
		}
		// Unlike the other builders, signals go straight under the entry point rather than into
		// doc, and are added even when empty. Without an entry point they merge into
		// topSignalsList, which htmlToXRSL places directly under the root.
		if (currElem != null) {
			currElem.add(signalsList.createCopy());
		} else {
			if (topSignalsList == null) {
				topSignalsList = signalsList;
			} else {
				addAllChidNode(topSignalsList,signalsList);
			}
		}

	}

	/**
	 * Each row with a name becomes a busdomain. Its addressunit and bus children are always
	 * written, empty when the cell is missing, and doc is added only for a non-empty desc. The
	 * container goes into the entry point's doc, or is merged into topBusDomainList.
	 */
	private static void addBusDomainTable(Element currElem, Element tab) {
		Element busDomains = DocumentHelper.createElement("busdomains");

		List<Element> trList = getelementLis(tab, new ArrayList<Element>(), ROW);
		for (Element trElm : trList) {

			List<Element> tdList = trElm.elements(COLUMN);
			String name = "";
			String bus = "";
			String desc = "";
			String unit = "";
			for (Element tdElem : tdList) {
				String classVal = getClassValue(tdElem);
				StringBuffer sf = new StringBuffer("");

				getValue(tdElem, sf, classVal);
				String tdVal = sf.toString().trim();
				if (tdVal == null)
					tdVal = "";

				if (classVal.equals("name")) {
					name = tdVal;
				} else if (classVal.equals("unit")) {
					unit = tdVal;
				} else if (classVal.equals("desc")) {
					desc = tdVal;
				} else if ("bus".equals(classVal)) {
					bus = tdVal;
				}
			}
			if (!name.equals("")) {

				Element busDElem = busDomains.addElement("busdomain");
				busDElem.addAttribute("name", name);
				busDElem.addElement("addressunit").setText(unit);
				busDElem.addElement("bus").setText(bus);
				if (!desc.equals("")) {
					busDElem.addElement("doc").setText(desc);
				}
			}

		}
		if (currElem != null) {
			addElementInDoc(currElem, busDomains);
		} else {
			if (topBusDomainList == null) {
				topBusDomainList = busDomains;
			} else {
				addAllChidNode(topBusDomainList, busDomains);
			}
		}
	}

	/**
	 * Copies docChild into node's doc element, creating doc on first use and reusing it
	 * afterwards. Nothing happens when docChild has no child elements. An enums container is
	 * unwrapped so each enum list becomes a direct child of doc.
	 */
	private static void addElementInDoc(Element node, Element docChild) {
		if (docChild.elements().size() > 0) {
			Element docElem = node.element("doc");
			if (docElem == null)
				docElem = node.addElement("doc");

			if (docChild.getName().equals("enums")) {
				List<Element> allListElems = docChild.elements();
				for (Element list : allListElems) {
					docElem.add(list.createCopy());
				}
			} else {
				docElem.add(docChild.createCopy());
			}
		}
	}

	/**
	 * Models a memory as a section of type mem holding one reg with one field. iterateTR first
	 * fills the section from the table, mapping depth to count and width to memwidth. The reg is a
	 * copy of the section without count, offset and memwidth. The field copies that reg, gets sw
	 * and hw set to rw and an offset spanning the width, and receives the section's default.
	 * Example: width 16 gives field offset "15:0".
	 */
	private static void addMem(Element currEntryPoint, Element table) {
		try {
			Element mempry = currEntryPoint.addElement("section");
			mempry.addAttribute("type", "mem");
			iterateTR(mempry, table, null);

			// The default is detached before the copies are taken, so it ends up only in the
			// field.
			Element defult = mempry.element("default");
			if (defult != null)
				mempry.remove(defult);

			Element regElem = mempry.createCopy();
			regElem.setName("reg");

			Attribute count = regElem.attribute("count");
			if (count != null)
				regElem.remove(count);
			Attribute offset = regElem.attribute("offset");
			if (offset != null)
				regElem.remove(offset);
			Attribute mem_width = regElem.attribute("memwidth");
			if (mem_width != null)
				regElem.remove(mem_width);

			// Copied before the reg gets its field and config, so the field contains neither
			// itself nor the reg's regwidth config.
			Element fieldElem = regElem.createCopy();
			Attribute memWidth = mempry.attribute("memwidth");
			fieldElem.setName("field");
			fieldElem.addElement("sw").setText("rw");
			fieldElem.addElement("hw").setText("rw");

			if (memWidth != null) {
				// A width that is not an integer leaves the field without an offset.
				try {
					int width = Integer.parseInt(memWidth.getValue().trim());
					fieldElem.addAttribute("offset", String.valueOf(width - 1) + ":" + "0");
				} catch (Exception ex) {
				}
			}

			if (defult != null)
				fieldElem.add(defult);

			regElem.add(fieldElem);

			regElem.addElement("config").addElement("regwidth").setText("32");

			mempry.add(regElem);

			if (table.attribute("id") != null)
				mempry.addAttribute("id", table.attributeValue("id"));
		} catch (Exception ex) {
			System.out.println("error occure " + ex);
		}

	}

	/**
	 * Applies each row of tab in order. A row classed field opens a new field under currElem, and
	 * that row and the following rows write into it until the next field row. Rows before the
	 * first field row write to the passed fieldElem if it is not null, otherwise to currElem.
	 */
	private static void iterateTR(Element currElem, Element tab, Element fieldElem) {

		List<Element> trList = getelementLis(tab, new ArrayList<Element>(), ROW);
		for (Element trElm : trList) {
			String classVal = getClassValue(trElm);
			if ("field".equals(classVal)) {
				fieldElem = currElem.addElement(classVal);
			}
			addProperties(currElem, trElm, fieldElem);
		}

	}

	/**
	 * Maps each cell to output by its class; empty cells and unknown classes are ignored. When
	 * fieldElem is set, every cell targets the field, and an empty hw cell there still yields hw
	 * "ro". Offset passes through resolveOffset, while bits is copied as written. Refname, refpath
	 * and reftype apply only to a ref, and regwidth only to a reg. Repeated name or offset cells
	 * overwrite the attribute, while default, hw and sw add another child each time.
	 */
	private static void addProperties(Element currElem, Element trElem, Element fieldElem) {
		List<Element> tdList = trElem.elements(COLUMN);
		for (Element tdElem : tdList) {
			String classVal = getClassValue(tdElem);
			StringBuffer sf = new StringBuffer("");

			getValue(tdElem, sf, classVal);
			String tdVal = sf.toString().trim();
			if (tdVal == null)
				tdVal = "";

			if (fieldElem != null) {
				currElem = fieldElem;
				if (tdVal.trim().equals("") && "hw".equals(classVal))
					tdVal = "ro";
			}

			if (!tdVal.equals("")) {
				if ("name".equals(classVal)) {
					currElem.addAttribute("name", tdVal);
				} else if ("offset".equals(classVal)) {
					currElem.addAttribute("offset", resolveOffset(tdVal));
				} else if ("desc".equals(classVal)) {
					addDescription(currElem, tdVal);
				} else if ("propclass".equals(classVal)) {
					addDescription(currElem, "{" + tdVal + "}");
				} else if ("bits".equals(classVal)) {
					currElem.addAttribute("offset", tdVal);
				} else if ("fieldname".equals(classVal)) {
					currElem.addAttribute("name", tdVal);
				} else if ("refname".equals(classVal) && currElem.getName().equals("ref")) {
					currElem.addAttribute("link", tdVal);
				} else if ("refpath".equals(classVal) && currElem.getName().equals("ref")) {
					currElem.addAttribute("orig_path", tdVal);
				} else if ("reftype".equals(classVal) && currElem.getName().equals("ref")) {
					currElem.addAttribute("type", tdVal);
				} else if ("depth".equals(classVal)) {
					currElem.addAttribute("count", tdVal);
				} else if ("width".equals(classVal)) {
					currElem.addAttribute("memwidth", tdVal);
				} else if ("default".equals(classVal)) {
					if (tdVal.trim().equals(""))
						tdVal = "0";
					currElem.addElement("default").setText(tdVal);
				} else if ("hw".equals(classVal)) {
					currElem.addElement("hw").setText(tdVal.toLowerCase());
				} else if ("sw".equals(classVal)) {
					currElem.addElement("sw").setText(tdVal.toLowerCase());
				} else if ("regwidth".equals(classVal) && currElem.getName().equals("reg")) {
					currElem.addElement("config").addElement("regwidth").setText(tdVal);
				}
			}
		}

	}

	/**
	 * Appends the element's own direct text and then, depth first, each child's text. For
	 * <td>a<b>x</b>c</td> the buffer gets "acx". Returns the buffer that was passed in.
	 */
	private static StringBuffer getValue(Element element, StringBuffer text, String className) {
		if (element.getText() != null)
			text.append(element.getText());
		List<Element> childElem = element.elements();
		for (Element child : childElem) {
			getValue(child, text, className);
		}

		return text;
	}

	/**
	 * Applies the properties that ExcelInterface.getPropFromText finds in desc, then stores desc
	 * in currElem's doc child, creating it if absent. A size property that converts to a non-empty
	 * number goes into config as chipsize, blocksize or sectionsize by element name, or replaces a
	 * reg's regwidth. Other element types ignore size. Every other property is added to currElem
	 * as an attribute.
	 */
	private static void addDescription(Element currElem, String desc) {
		Element docElem = currElem.element("doc");
		if (docElem == null)
			docElem = currElem.addElement("doc");

		List<Attribute> allPropInDoc = ExcelInterface.getPropFromText(desc);
		if (allPropInDoc != null) {
			ListIterator aI = allPropInDoc.listIterator();
			while (aI.hasNext()) {
				Attribute a = (Attribute) aI.next();
				if (a.getName().equals("size")) {
					String size = SollevoUtils.convertToIDSNumericType(a.getValue());
					if (!size.equals("")) {
						Element config = currElem.element("config");
						if (config == null)
							config = currElem.addElement("config");
						if (currElem.getName().equals("chip"))
							config.addElement("chipsize").setText(size);
						else if (currElem.getName().equals("block"))
							config.addElement("blocksize").setText(size);
						else if (currElem.getName().equals("section"))
							config.addElement("sectionsize").setText(size);
						else if (currElem.getName().equals("reg")) {
							Element regWidth = config.element("regwidth");
							if (regWidth == null)
								regWidth = config.addElement("regwidth");
							regWidth.setText(size);
						}
					}
				} else {
					currElem.add(a);
				}
			}
		}

		// setText replaces earlier text, so when one element gets several descriptions, only the
		// last remains as doc text.
		docElem.setText(desc);
		ExcelInterface.extractAllelemFromText(desc, docElem);
	}

	/**
	 * Converts a numeric offset to bytes by multiplying the converted number by IDSBatch.unit / 8,
	 * using integer division. Offsets containing $, and ones that convert to an empty string, are
	 * returned unchanged. Example: a converted value of 3 with IDSBatch.unit 32 gives 3 * 4 = 12.
	 */
	private static String resolveOffset(String offset) {
		String tmpOffset = offset;
		if (!offset.contains("$")) {
			offset = SollevoUtils.convertToIDSNumericType(offset);
			if (offset.equals(""))
				offset = tmpOffset;
			else {
				long num_long = Long.parseLong(offset);
				long internalNum_inBytes = num_long * (IDSBatch.unit / 8);
				offset = Long.toString(internalNum_inBytes);
			}
		}

		return offset;
	}

	/**
	 * Returns the first whitespace-separated token of the class attribute, or an empty string when
	 * there is no class; "reg wide" yields "reg". A value starting with whitespace yields an empty
	 * token and is treated as unclassed.
	 */
	private static String getClassValue(Element elem) {
		Attribute classAttr = elem.attribute(CLASS);
		String classVal = "";
		if (classAttr != null) {
			classVal = classAttr.getValue().split("\\s+")[0];
		}

		return classVal;
	}
}
