/*
 * Converts a spreadsheet held as XML (rows whose child elements are cells) into a nested chip,
 * block, reg and field document. csvXMLToXrsl tests rows until checkHeader recognises three or
 * more column titles, which fills an IDSHeader with 1-based column positions, and the same row's
 * unrecognised titles become the extra-attribute map from getUserHeader. Each later row reuses the
 * open chip, block and reg while their sanitized names repeat, and opens new ones when a name
 * changes, so consecutive rows share one parent. iterateUndefineHeader copies the extra columns
 * onto each element a row creates.
 */
package us.sollevo.excelif;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import us.sollevo.commons.SollevoUtils;
import us.sollevo.idsbatch.IDSBatch;

public class CustomCSV {

	/**
	 * The nine built-in names map to themselves, and each "canonical:title" entry with exactly one
	 * colon adds the trimmed title, so "reg:Register Name" lets a column titled Register Name set
	 * the reg index; entries without a colon are skipped.
	 */
	private static Map<String, String> getCSVHeaderMap(String[] headersArray) {

		Map<String, String> headerMap = new HashMap<String, String>();

		headerMap.put("block", "block");
		headerMap.put("register", "register");
		headerMap.put("chip", "chip");
		headerMap.put("field", "field");
		headerMap.put("default", "default");
		headerMap.put("sw", "sw");
		headerMap.put("hw", "hw");
		headerMap.put("bits", "bits");
		headerMap.put("reg", "reg");

		for (String header : headersArray) {
			String h[] = header.split(":");
			if (h.length == 2)
				headerMap.put(h[1].trim(), h[0]);
		}

		return headerMap;
	}

	/**
	 * Resolves each title first through headerMap and otherwise as the raw text, so setIndex can
	 * accept raw names such as "desc" or "bit". Indices set in ids_header stay set even when the
	 * row is rejected.
	 */
	private static boolean checkHeader(Element rowEle,
			Map<String, String> headerMap, IDSHeader ids_header) {

		List<Element> columnElemList = rowEle.elements();
		int count = 0;
		int columnCount = 0;

		for (Element column : columnElemList) {
			columnCount++;
			String colValue = column.getTextTrim();

			if (headerMap.containsKey(colValue)
					&& ids_header
							.setIndex(headerMap.get(colValue), ids_header, columnCount)) {
				count++;
			} else if (ids_header.setIndex(colValue, ids_header, columnCount))
				count++;
		}

		// A row titled chip, block, Notes resolves two columns and is not taken as the header.
		if (count > 2)
			return true;
		return false;
	}

	/**
	 * Maps 1-based position to title for every column whose title is not a headerMap key. Raw
	 * titles that setIndex accepts but headerMap lacks, such as "desc", also land here, so their
	 * cells become attributes and not doc text.
	 */
	static Map<Integer, String> getUserHeader(Element rowEle,
			Map<String, String> headerMap) {
		List<Element> columnElemList = rowEle.elements();
		Map<Integer, String> h_map = new HashMap<Integer, String>();
		int columnCount = 0;

		for (Element column : columnElemList) {
			columnCount++;
			String colValue = column.getTextTrim();

			if (!headerMap.containsKey(colValue))
				h_map.put(columnCount, colValue);
		}

		return h_map;
	}

	public static Document csvXMLToXrsl(Element rootElem) {

		Document document = DocumentHelper.createDocument();

		Map<String, String> headerMap = getCSVHeaderMap(IDSBatch.csvHeader
				.split(","));

		List<Element> rowElemList = rootElem.elements();
		boolean isHeaderFound = false;
		IDSHeader idsHeader = new IDSHeader();
		Element chipElem = null;
		Element blockElem = null;
		Element regElem = null;
		Map<Integer, String> userHeader = new HashMap<Integer, String>();

		for (Element row : rowElemList) {

			Element fieldElem = null;
			// 1-based position of the current cell, compared with the sw, hw, default and bits
			// indices below.
			int index = 0;

			if (!isHeaderFound) {
				isHeaderFound = CustomCSV.checkHeader(row, headerMap, idsHeader);
				if (isHeaderFound)
					userHeader = CustomCSV.getUserHeader(row, headerMap);
			} else {
				List<Element> columnElemList = row.elements();

				// These two flags keep each row to one new field and one new reg, because the
				// structural checks below run again for every non-empty cell.
				boolean fieldFlag = true;
				boolean REG_FLAG = true;

				for (Element column : columnElemList) {

					index++;
					String colVal = column.getTextTrim();

					// The chip, block, reg and field checks read their own columns by index, not
					// the current cell, so the row's hierarchy is built at its first non-empty
					// cell; this lets sw, hw, default and bits cells that come before the field
					// column still reach fieldElem.
					if (!colVal.equals("")) {

						if (columnElemList.size() >= idsHeader.CHIP_INDEX
								&& idsHeader.CHIP_INDEX > 0
								&& columnElemList.get(idsHeader.CHIP_INDEX - 1) != null) {
							String colVal1 = columnElemList.get(
									idsHeader.CHIP_INDEX - 1).getTextTrim();
							if (validateName(colVal1)) {
								// Compared with the sanitized value because addAttr stores names
								// sanitized, so "Chip A" after "ChipA" reuses the open chip.
								if (chipElem == null
										|| !chipElem.attributeValue("name")
												.equals(sanitizeName(colVal1))) {
									chipElem = addTopElement(document, "chip", "board");
									addAttr("name", colVal1, chipElem);
									iterateUndefineHeader(row, userHeader,
											chipElem, idsHeader);
								}
							}
						}

						if (columnElemList.size() >= idsHeader.BLOCK_INDEX
								&& idsHeader.BLOCK_INDEX > 0
								&& columnElemList.get(idsHeader.BLOCK_INDEX - 1) != null) {

							String colVal1 = columnElemList.get(
									idsHeader.BLOCK_INDEX - 1).getTextTrim();
							if (validateName(colVal1) && (blockElem == null
									|| !blockElem.attributeValue("name").equals(sanitizeName(colVal1)))) {

								// Without a chip the block goes to the document top, and
								// addTopElement wraps it in a chip once a second block appears.
								if (chipElem == null)
									blockElem = addTopElement(document, "block", "chip");
								else
									blockElem = chipElem.addElement("block");

								addAttr("name", colVal1, blockElem);
								// add all other headers if present
								iterateUndefineHeader(row, userHeader,
										blockElem, idsHeader);
							}
						}

						if (REG_FLAG && columnElemList.size() >= idsHeader.REG_INDEX
								&& idsHeader.REG_INDEX > 0
								&& columnElemList.get(idsHeader.REG_INDEX - 1) != null) {

							String colVal1 = columnElemList.get(
									idsHeader.REG_INDEX - 1).getTextTrim();
							if (validateName(colVal1))
								if ((regElem == null || !regElem.attributeValue("name").equals(sanitizeName(colVal1))) && blockElem != null) {
									REG_FLAG = false;
									regElem = blockElem.addElement("reg");
									// fix regwidth
									regElem.addElement("config").addElement(
											"regwidth").setText(
											String.valueOf(IDSBatch.regWidth));

									addAttr("name", colVal1, regElem);
									// add all other headers if present
									iterateUndefineHeader(row, userHeader,
											regElem, idsHeader);
								}
						}

						if (fieldFlag
								&& columnElemList.size() >= idsHeader.FIELD_INDEX
								&& idsHeader.FIELD_INDEX > 0
								&& columnElemList.get(idsHeader.FIELD_INDEX - 1) != null) {

							String colVal1 = columnElemList.get(
									idsHeader.FIELD_INDEX - 1).getTextTrim();
							if (validateName(colVal1) && regElem != null) {

								fieldElem = regElem.addElement("field");

								addAttr("name", colVal1, fieldElem);

								fieldFlag = false;

								iterateUndefineHeader(row, userHeader,
										fieldElem, idsHeader);
								// Defaults are rw for sw and ro for hw, written after the extra
								// attributes; the row's own sw and hw cells overwrite them below.
								Element swElem = fieldElem.addElement("sw");
								swElem.setText("rw");
								Element hwElem = fieldElem.addElement("hw");
								hwElem.setText("ro");
							}
						}

						// These cells take effect only when this row opened a field, because
						// fieldElem is reset for each row. sw and hw text is lowercased, default
						// goes through SollevoUtils.convertToIDSNumericType, and bits is stored as
						// the offset attribute.
						if (index == idsHeader.SW_INDEX && fieldElem != null) {
							Element swElem = fieldElem.element("sw");
							swElem.setText(colVal.toLowerCase());
						} else if (index == idsHeader.HW_INDEX
								&& fieldElem != null) {
							Element hwElem = fieldElem.element("hw");
							hwElem.setText(colVal.toLowerCase());
						} else if (index == idsHeader.DEFAULT_INDEX
								&& fieldElem != null) {
							Element defElem = fieldElem.addElement("default");
							defElem.setText(SollevoUtils
									.convertToIDSNumericType(colVal));
						} else if (index == idsHeader.BITS_INDEX
								&& fieldElem != null) {

							fieldElem.addAttribute("offset", colVal);

						}
					}
				}
			}
		}

		return document;
	}

	/**
	 * A document has one top element: a second chip (or block without a chip) moves the first into
	 * a new parent (a board, or a chip) and is added beside it.
	 */
	private static Element addTopElement(Document document, String name, String parentName) {
		Element top = document.getRootElement();
		if (top == null)
			return document.addElement(name);
		// The first chip becomes the root. A second, differently named chip moves that root into a
		// new board and is added beside it. A third finds board as the root and is added to it
		// directly.
		if (top.getName().equals(name)) {
			document.remove(top);
			document.addElement(parentName).add(top);
			top = document.getRootElement();
		}
		return top.addElement(name);
	}

	private static void addAttr(String attrName, String attrVal, Element elem) {
		// Names are stored sanitized, so every name comparison in csvXMLToXrsl runs sanitizeName
		// on the cell first.
		attrVal = sanitizeName(attrVal);
		elem.addAttribute(attrName, attrVal);
	}

	private static String sanitizeName(String attrVal) {
		// "Ctrl Reg[3].a/b" becomes "Ctrl Reg.a/b", then "Ctrl Rega/b", then "CtrlRega/b", then
		// "CtrlRegab". The bracket match is greedy, so "A[1]B[2]" becomes "A".
		return attrVal.trim().replaceAll("\\[.*\\]", "").replace(".", "")
				.replaceAll("\\s+", "").replace("/", "");
	}

	private static boolean validateName(String name) {
		// Exact, case-sensitive placeholders; "Unused" or "n/a" still count as names.
		if (name.equals("") || name.equals("unused") || name.equals("-"))
			return false;
		else
			return true;
	}

	/**
	 * For a column in userHeader with a non-empty cell, the title is lowercased and each run of
	 * whitespace becomes an underscore, so "Reset Value" becomes reset_value. Because it runs for
	 * each element a row creates, a row that opens a chip, block, reg and field puts the same
	 * attributes on all four.
	 */
	private static void iterateUndefineHeader(Element row,
			Map<Integer, String> userHeader, Element commonElem, IDSHeader idsHeader) {

		List<Element> columnElemList = row.elements();
		int index = 0;

		for (Element column : columnElemList) {
			index++;
			String colVal = column.getTextTrim();

			if (userHeader.containsKey(index) && commonElem != null) {

				String headerVal = userHeader.get(index);
				if (!colVal.equals("") && headerVal != null) {
					headerVal = headerVal.trim().toLowerCase()
							.replaceAll("\\s+", "_");
					// An "offset" title is copied only when the cell is all digits, so "12" is
					// kept and "0x0C" is not.
					if (colVal.matches("^\\d+$")
							|| !headerVal.equalsIgnoreCase("offset")) { // consider new attribute only under few conditions
						commonElem.addAttribute(headerVal, colVal);
					}
				}
			} else if (index == idsHeader.DOC_INDEX && commonElem != null) {
				Element docElem = commonElem.addElement("doc");
				docElem.setText(colVal);

			}
		}
	}

}
