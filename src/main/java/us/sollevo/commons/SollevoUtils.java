/*
 * Static helpers with no shared state: converting numeric literals written with base markers into
 * decimal text, reading a file into one string, building a relative path, mapping a bus name found
 * in a dom4j document to a lowercase keyword, lifting properties from doc text in an element tree,
 * and a list membership test. The numeric converter and busConversion return an empty string for
 * input they cannot handle.
 */
package us.sollevo.commons;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.jaxen.SimpleVariableContext;

import us.sollevo.excelif.ExcelInterface;

public class SollevoUtils {

	/**
	 * Long.decode is tried first, so "0x1F", "#1F" and "-5" give "31", "31" and "-5"; only if that
	 * fails are the base-marker forms tried, and "" means unreadable or beyond the long range.
	 */
	public static String convertToIDSNumericType(String number) {

		if (number != null) {
			number = number.trim();
		}
		long resLong = 0;
		String result = "";
		String matchNum;
		Matcher m;

		// string can contain underscore and quotes
		number = number.replaceAll("_", "");
		number = number.replaceAll("\"", "");

		// Leading zeros are stripped because Long.decode would read "0077" as octal 63; without
		// them it gives 77. The pattern keeps one digit back, so "000" becomes "0".
		String decimal_with_0_prefix_pattern = "([0]+)[0-9]+";
		String starting0s = "";
		Pattern nonoctal = Pattern.compile(decimal_with_0_prefix_pattern, Pattern.CASE_INSENSITIVE);
		Matcher nonoct_m = nonoctal.matcher(number);
		if (nonoct_m.matches()) {
			starting0s = nonoct_m.group(1);
			number = number.replaceFirst(starting0s, "");
		}

		try {
			resLong = Long.decode(number);
			result = String.valueOf(resLong);
		} catch (Exception e) {
			// If the number is still not decoded then check further and remove
			// appropriate characters and then try to decode ...

			String decimal_pattern = ".*d(.+)";
			Pattern decimal = Pattern.compile(decimal_pattern, Pattern.CASE_INSENSITIVE);
			// Hex is tested first because its digits include d and b: "8'hdb" would also match the
			// decimal pattern. "8'hFF" becomes "0xFF", then "255".
			String hex_pattern = ".*'h([0123456789ABCDEFabcdef]+$)";
			Pattern hexa = Pattern.compile(hex_pattern, Pattern.CASE_INSENSITIVE);
			String octal_pattern = "" + ".*o([01234567]+$)";
			Pattern octal = Pattern.compile(octal_pattern, Pattern.CASE_INSENSITIVE);
			String bin_pattern = ".*b([10]+$)";
			Pattern binary = Pattern.compile(bin_pattern, Pattern.CASE_INSENSITIVE);
			// The first matching form wins; later patterns are still evaluated but ignored.
			boolean resFound = false;

			m = hexa.matcher(number);
			if (!resFound && m.matches()) {
				matchNum = "";
				matchNum = m.group(1);
				matchNum = matchNum.replaceAll("^" + "0x", "");
				result = "0x" + matchNum;
				resFound = true;
			}

			m = decimal.matcher(number);
			if (!resFound && m.matches()) {
				matchNum = "";
				matchNum = m.group(1);
				result = matchNum;
				resFound = true;
			}

			m = octal.matcher(number);
			if (!resFound && m.matches()) {
				matchNum = "";
				matchNum = m.group(1);
				// The 0 prefix makes Long.decode read octal: "3'o17" gives "017", then "15".
				result = "0" + matchNum;
				resFound = true;
			}

			m = binary.matcher(number);
			if (!resFound && m.matches()) {
				matchNum = "";
				matchNum = m.group(1);
				result = matchNum;

				try {
					// A successful base-2 parse returns at once, so "4'b1010" gives "10".
					result = Long.toString(Long.parseLong(result, 2));// base
																			// 2
					return result;
				} catch (Exception e1) {
				}
			}

			// Unmatched input leaves result as "" and values beyond the long range, such as
			// "64'hFFFFFFFFFFFFFFFF", fail here too, both ending in "".
			try {
				resLong = Long.decode(result);
				result = Long.toString(resLong);
				return result;
			} catch (Exception e1) {
			}
			// eventually if it ranges beyond then return empty string, no idea
			// what it is....
			return "";
		}

		return result;
	}

	/**
	 * Reads in 1024-char chunks with the platform default charset; on failure it prints the stack
	 * trace and returns what it read, possibly empty.
	 */
	public static String readFileAsString(String filePath) {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = null;
		char[] buf = new char[1024];
		int numRead = 0;
		try {
			reader = new BufferedReader(new FileReader(filePath));
			while ((numRead = reader.read(buf)) != -1) {
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
				buf = new char[1024];
			}
			reader.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
				}
			}
		}
		return fileData.toString();
	}

        /**
         * Base "/a/b" with "/a/b/c/d.txt" gives "c/d.txt", and with "/a/x" gives "../x"; mixing an
         * absolute and a relative path makes relativize throw IllegalArgumentException.
         */
        public static String getRelativePath (String basePath,String absolutePath)
        {
             Path pathAbsolute = Paths.get(absolutePath);
             Path pathBase = Paths.get(basePath);
             Path pathRelative = pathBase.relativize(pathAbsolute);
             return  ( pathRelative != null )  ?   pathRelative.toString() : null ; 
        }
    
    /**
     * Maps the trimmed text of the first matching bus element, e.g. "AMBA-AXI" to "axi4lite".
     * Matching is case-sensitive except for axi4lite and AXI4FULL; a missing or unknown bus and
     * any exception give "".
     */
    public static String busConversion(String userBus, Element busDomains) {
        try {
            String IDSBus = "";
            // bus name is bound as an XPath variable instead of being spliced into the query
            XPath busPath = busDomains.createXPath("//busdomain[@name=$busName]/bus");
            SimpleVariableContext busVars = new SimpleVariableContext();
            busVars.setVariableValue("busName", String.valueOf(userBus));
            busPath.setVariableContext(busVars);
            Element busElem = (Element) busPath.selectSingleNode(busDomains);
            if (busElem != null) {
                IDSBus = busElem.getTextTrim();
            }
            if (IDSBus.equals("AMBA-AHB") || IDSBus.equals("AMBA")) {
                return "amba";
            } else if (IDSBus.equals("AMBA-AXI") || IDSBus.equals("AXI") || IDSBus.equalsIgnoreCase("axi4lite")) {
                return "axi4lite";
            } else if (IDSBus.equals("AMBA-AXI4FULL") || IDSBus.equalsIgnoreCase("AXI4FULL")) {
                return "axi4full";
            } else if (IDSBus.equals("AMBA3AHBLITE")) {
                return "amba3ahblite";
            } else if (IDSBus.equals("APB") || IDSBus.equals("AMBA-APB")) {
                return "apb";
            } else if (IDSBus.equals("AVALON")) {
                return "avalon";
            } else if (IDSBus.equals("OCP")) {
                return "ocp";
            } else if (IDSBus.equals("WISHBONE")) {
                return "wishbone";
            } else if (IDSBus.equals("CUSTOM") || IDSBus.equals("PROPRIETARY")) {
                return "custom";
            } else {
                return "";
            }
        } catch (Exception ex) {
            return "";
        }
    }
	
	/**
	 * Properties parsed from each doc child's text are added as attributes to the parent element,
	 * not to doc. Recursion enters only reg, field, block, section, chip, system and board
	 * children.
	 */
	public static void extractUDPFromIDSDoc(Element idsDom) {
        List<Element> childElem = idsDom.elements();
        for (Element child : childElem) {
            String currNodeName = child.getName();
            if (currNodeName.equals("doc")) {
                String desc = child.getTextTrim();
                List<Attribute> allPropInDoc = ExcelInterface.getPropFromText(desc);
                if (allPropInDoc != null) {
                    ListIterator attrIterator = allPropInDoc.listIterator();
                    while (attrIterator.hasNext()) {
                        Attribute attr = (Attribute) attrIterator.next();
                        idsDom.add(attr);
                    }
                }
                ExcelInterface.extractAllelemFromText(desc, child);
                continue;
            }
            if (currNodeName.equals("reg") || currNodeName.equals("field")
                    || currNodeName.equals("block") || currNodeName.equals("section")
                    || currNodeName.equals("chip") || currNodeName.equals("system")
                    || currNodeName.equals("board")) {
                extractUDPFromIDSDoc(child);
            }
        }
    }
    
    /**
     * A null object gives false, but a null entry or a null list throws NullPointerException.
     */
    public static boolean isObjectAvailable(List<String> list, String object) {
	for (String elem : list) {
            if (elem.equals(object)) {
                return true;
            }
	}
	return false;
    }
}
