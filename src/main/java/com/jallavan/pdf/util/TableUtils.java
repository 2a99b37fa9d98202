/*
 * Turns tables found on a page into CSV text. getAllTables walks the page's text content
 * depth-first to collect Table blocks, and convertToCSV writes one line per row with every cell
 * quoted. One buffer and one OutputTarget are reused for all cells, which is why toCsvField clears
 * the buffer first.
 */
package com.jallavan.pdf.util;

import com.jallavan.pdf.OutputTarget;
import com.jallavan.pdf.Page;
import com.jallavan.pdf.layout.Block;
import com.jallavan.pdf.layout.BlockParent;
import com.jallavan.pdf.layout.Table;
import com.jallavan.pdf.layout.TableImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TableUtils {

	private TableUtils() { }
	
	public static String convertToCSV(Table table, char separator) throws IOException {
		return convertToCSV(table, separator, "\n");
	}
	
	public static String convertToCSV(Table table, char separator, String lineSeparator) throws IOException {
		StringBuffer csv = new StringBuffer(1024);
		StringBuffer toStr = new StringBuffer(512);
		OutputTarget ot = new OutputTarget(toStr);
		// Only TableImpl instances are handled; any other Table implementation fails this cast.
		TableImpl table2 = (TableImpl)table;
		for (int row = 0, rowCnt = table2.getRowCnt(); row < rowCnt; row++) {
			BlockParent rrow = table2.getRow(row);
			for (int cell = 0, cellCnt = rrow.getChildCnt(); cell < cellCnt; cell++) {
				csv.append(toCsvField(rrow.getChild(cell), ot, toStr));
				if (cell + 1 < cellCnt)
					csv.append(separator);
			}
			// The line separator also follows the last row, and a row with no cells yields an
			// empty line.
			csv.append(lineSeparator);
		}
		return csv.toString();
	}
	
	// ot writes into sb, so the block's text ends up between the quotes
	private static String toCsvField(Block b, OutputTarget ot, StringBuffer sb) throws IOException {
		sb.delete(0, sb.length());
		sb.append('\"');
		b.pipe(ot);
		// Scans backward and stops at index 1, so the opening quote is not doubled and an
		// insertion never shifts characters still to be scanned. For example, the text a"b becomes
		// "a""b".
		for (int i = sb.length() - 1; i >= 1; i--)
			if (sb.charAt(i) == '\"')
				sb.insert(i, '\"');
		sb.append('\"');
		return sb.toString();
	}
	
	public static String[] convertTablesToCSV(Page page, char separator, String lineSeparator) throws IOException {
		List l = getAllTables(page);
		LinkedList csv = new LinkedList();
		for (Iterator i = l.iterator(); i.hasNext(); ) {
			csv.add(convertToCSV((Table)i.next(), separator, lineSeparator));
		}
		return (String[])csv.toArray(new String[csv.size()]);
	}
	
	public static String[] convertTablesToCSV(Page page, char separator) throws IOException {
		return convertTablesToCSV(page, separator, "\n");
	}
	
	public static List getAllTables(Page page) {
		ArrayList tables = new ArrayList();
		collectTables(page.getTextContent(), tables);
		return tables;
	}
	
	private static void collectTables(BlockParent root, List aggBuf) {
		for (int i = 0, childCnt = root.getChildCnt(); i < childCnt; i++) {
			Block c = root.getChild(i);
			// A table's children are not searched, so a table inside a table is not collected
			// separately.
			if (c instanceof Table) {
				aggBuf.add(c);
			} else {
				collectTables(c, aggBuf);
			}
		}
	}
	
}
