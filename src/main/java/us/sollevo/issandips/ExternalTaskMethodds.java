package us.sollevo.issandips;

import org.dom4j.Element;

/** Values, arrays, comments and minterm variables for XMLGenerator and its helpers. */
public class ExternalTaskMethodds {

	static Element ITRINDEX = null;
	static boolean arrayExpFlag = false;
	static boolean multiDimArrayFlag = false;

	/**
	 * A plain name or number becomes an EXPRESSION of elem with the value as its text; an
	 * expression is left to the operator elements that LBAresolver adds.
	 */
	public static void SetTextORNumber(String value, Element elem) {
		value = value.trim();
		if (value.matches("[a-z0-9A-F]\\'(b|h)[0-9]+") | value.matches("[0-9]+") | value.matches("[0-9][x][0-9]*")
				| value.matches("\\w+(\\.?\\w+)*")) {
			elem.addElement("EXPRESSION").setText(value);
		}
	}

	/**
	 * Adds an ARRAY of elem for an array expression such as a[i][j], with an ITRINDEX for its
	 * first index; XMLGenerator adds the ITRINDEX of each further index as it leaves the inner
	 * postfix expressions, whose own calls here are passed over.
	 */
	public static void setArray(String arrayText, Element elem) {
		if (multiDimArrayFlag && ITRINDEX != null && ITRINDEX.getParent().elements("ITRINDEX").size() == 1)
			return;
		int open = arrayText.indexOf('[');
		int close = arrayText.indexOf(']', open);
		Element array = elem.addElement("ARRAY").addAttribute("name", arrayText.substring(0, open).trim());
		ITRINDEX = array.addElement("ITRINDEX");
		SetTextORNumber(arrayText.substring(open + 1, close), ITRINDEX);
		multiDimArrayFlag = arrayText.indexOf('[', close) > 0;
		arrayExpFlag = true;
	}

	/** The command and the doc that a statement's comment gives go to the current row. */
	public static void cmndDocAdded(String cmnd, String doc) {
		if (ISSDataStructure.row == null)
			return;
		if (!cmnd.trim().isEmpty())
			ISSDataStructure.row.addAttribute("command", cmnd.trim());
		if (!doc.trim().isEmpty())
			ISSDataStructure.row.addAttribute("doc", doc.trim());
	}

	/** Makes each comparison one boolean variable for the minterms, as ListMinterms decodes it. */
	public static String convertToVariable(String logicalExpr) {
		return logicalExpr.replace("==", "_ips_EQ_").replace("!=", "_ips_NEQ_").replace("<=", "_ips_LTEQ_")
				.replace(">=", "_ips_GTEQ_").replace("<", "_ips_LT_").replace(">", "_ips_GT_").replace(".", "Dd_Oo_Tt");
	}
}
