package us.sollevo.idsOoClone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

import us.sollevo.commons.SollevoUtils;

/**
 * Checks the values read from the cells of a spreadsheet. Each validate method returns "" when
 * the value is fine and an error text otherwise. The static methods read the IDS code of a
 * description: {name=value, ...} properties, {enum={IDLE=0, BUSY=1}} enums (also
 * "enum:name=..." for a named list) and [uvm]...[/uvm] code.
 */
public class IDSValidator {

    private static final String IDENTIFIER = "[A-Za-z_][A-Za-z0-9_]*";

    // A brace group with at most one level of nested braces, as the callers strip it from the text.
    private static final Pattern CODE = Pattern.compile("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}");

    private static final Pattern ENUM_KEY = Pattern.compile("enum(?:[\\s:]+(" + IDENTIFIER + "))?");

    private static final Pattern UVM = Pattern.compile("\\[\\s*uvm[^\\]]*\\](.*?)\\[\\s*/\\s*uvm\\s*\\]", Pattern.DOTALL);

    private static final Pattern BRACKET_CODE = Pattern.compile(
            "\\[\\s*(uvm|vmm|cheader|firmware|sv)\\b[^\\]]*\\].*?\\[\\s*/\\s*\\1\\s*\\]", Pattern.DOTALL);

    public String validateName(String name) {
        if (name == null || !name.matches(IDENTIFIER)) {
            return "ERROR-B : Invalid name '" + name + "', a name starts with a letter or '_' and holds letters, digits and '_' only";
        }
        return "";
    }

    public String validateParam(String name) {
        if (name == null || !name.matches("\\$?" + IDENTIFIER)) {
            return "ERROR-B : Invalid parameter name '" + name + "', expected a name with an optional leading '$'";
        }
        return "";
    }

    public String validateOffSet(String offset) {
        return isNumberOrParam(offset) ? "" : "ERROR-B : Invalid offset '" + offset + "', expected a number or a $parameter expression";
    }

    public String validateSizeProperty(String size) {
        return isNumberOrParam(size) ? "" : "ERROR-B : Invalid size '" + size + "', expected a number or a $parameter expression";
    }

    public String validateDefault(String defaultVal) {
        return isNumberOrParam(defaultVal) ? "" : "ERROR-B : Invalid default '" + defaultVal + "', expected a number or a $parameter expression";
    }

    public String validateRegBits(String bits) {
        if (bits == null || !bits.matches("\\s*\\d+\\s*(:\\s*\\d+\\s*)?")) {
            return "ERROR-B : Invalid bits '" + bits + "', expected <msb>:<lsb> or <bit>";
        }
        return "";
    }

    public String validateRequiredField(String value, String label) {
        if (value == null || value.trim().equals("")) {
            return "ERROR-B : Missing " + label + " value";
        }
        return "";
    }

    public String validateClockEdge(String edge) {
        return oneOf(edge, "clock edge", "posedge", "negedge");
    }

    public String validateResetType(String type) {
        return oneOf(type, "reset type", "sync", "async");
    }

    public String validateResetLevel(String level) {
        return oneOf(level, "reset level", "high", "low");
    }

    /**
     * Scales a number given in address units (the UNIT property, in bits) to bytes.
     */
    public long restoreFromUserSepecifiedUnit(String value, Map propMap) {
        long unit = 8;
        if (propMap != null && propMap.get("UNIT") != null) {
            try {
                unit = Long.parseLong(String.valueOf(propMap.get("UNIT")).trim());
            } catch (NumberFormatException ex) {
                unit = 8;
            }
        }
        return Long.decode(value.trim()) * unit / 8;
    }

    public static String convertToIDSNumericType(String number) {
        return SollevoUtils.convertToIDSNumericType(number);
    }

    /**
     * Returns the contents of all {...} groups of the text, joined by ",", or "" when there is
     * none. Code between [uvm]...[/uvm] (and vmm, cheader, firmware, sv) is not read.
     */
    public static String extractIDSCodeStringFromText(String desc) {
        StringBuilder code = new StringBuilder();
        Matcher m = CODE.matcher(BRACKET_CODE.matcher(desc).replaceAll(" "));
        while (m.find()) {
            if (code.length() > 0) {
                code.append(",");
            }
            code.append(m.group(1));
        }
        return code.toString();
    }

    /**
     * Returns the code between [uvm] and [/uvm] of the text, or "" when there is none.
     */
    public static String extractUvmStringFromText(String desc) {
        StringBuilder uvm = new StringBuilder();
        Matcher m = UVM.matcher(desc);
        while (m.find()) {
            if (uvm.length() > 0) {
                uvm.append("\n");
            }
            uvm.append(m.group(1).replaceAll("<br/>", "\n").trim());
        }
        return uvm.toString();
    }

    /**
     * Turns "name=value, enum={A=0, B=1}" into an attribute per property and a
     * list element of type "enum" per enum, with a value element per item (name="A", text 0).
     */
    public static List<Node> convertFieldCodeStringToXML(String code) {
        List<Node> nodes = new ArrayList<Node>();
        for (String item : splitItems(code)) {
            int eq = item.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = item.substring(0, eq).trim();
            String value = item.substring(eq + 1).trim();
            Matcher enumKey = ENUM_KEY.matcher(key);
            if (enumKey.matches() && value.startsWith("{") && value.endsWith("}")) {
                Element list = DocumentHelper.createElement("list");
                if (enumKey.group(1) != null) {
                    list.addAttribute("name", enumKey.group(1));
                }
                list.addAttribute("type", "enum");
                for (String enumItem : splitItems(value.substring(1, value.length() - 1))) {
                    int enumEq = enumItem.indexOf('=');
                    if (enumEq > 0) {
                        Element val = list.addElement("value");
                        val.addAttribute("name", enumItem.substring(0, enumEq).trim());
                        val.setText(enumItem.substring(enumEq + 1).trim());
                    }
                }
                nodes.add(list);
            } else {
                nodes.add(DocumentHelper.createAttribute(null, key, value));
            }
        }
        return nodes;
    }

    // Splits at the commas that are not inside braces.
    private static List<String> splitItems(String code) {
        List<String> items = new ArrayList<String>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            } else if (c == ',' && depth == 0) {
                items.add(code.substring(start, i).trim());
                start = i + 1;
            }
        }
        items.add(code.substring(start).trim());
        return items;
    }

    private boolean isNumberOrParam(String value) {
        return value != null && (value.contains("$") || !convertToIDSNumericType(value).equals(""));
    }

    private String oneOf(String value, String label, String first, String second) {
        if (first.equals(value) || second.equals(value)) {
            return "";
        }
        return "ERROR-B : Invalid " + label + " '" + value + "', expected " + first + " or " + second;
    }
}
