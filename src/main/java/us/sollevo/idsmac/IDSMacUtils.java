package us.sollevo.idsmac;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

public class IDSMacUtils {

	/**
	 * Writes the xrsl as indented text: one line per element with its
	 * attributes as name="value" and its own text after a colon.
	 */
	public static void xrslToTextFormat(File outFile, Document xrsl) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(outFile));
		try {
			writeElement(xrsl.getRootElement(), "", out);
		} finally {
			out.close();
		}
	}

	private static void writeElement(Element elem, String indent, PrintWriter out) {
		StringBuilder line = new StringBuilder(indent).append(elem.getName());
		for (Object o : elem.attributes()) {
			Attribute attr = (Attribute) o;
			line.append(' ').append(attr.getName()).append("=\"").append(attr.getValue()).append('"');
		}
		String text = elem.getTextTrim();
		if (!text.equals("")) {
			line.append(" : ").append(text);
		}
		out.println(line);
		for (Object o : elem.elements()) {
			writeElement((Element) o, indent + "  ", out);
		}
	}
}
