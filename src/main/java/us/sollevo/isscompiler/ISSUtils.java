/*
 * Turns an intermediate XML table of rows into line-oriented ISS source text, and supplies lookup
 * tables for operator tokens and command names. parseISSIntermediateXML reads every row element,
 * normalises its command through the command map, classifies it with isSpecialCommand and
 * isSpecialCommandWithVal, and appends text fragments for each row to a single StringBuilder.
 * Conditional-compilation directives are wrapped in braces, so an `ifdef … `endif sequence spread
 * across several rows forms balanced blocks in the output. Rows are emitted in document order, and
 * any exception during the conversion makes it return null.
 */
package us.sollevo.isscompiler;

import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ISSUtils {

    /**
     * Maps operator symbols and a few keywords to upper-case token names, e.g. "<<=" to
     * LSHIFTASSIGNMENT; the returned map is read-only, so a caller that puts into it gets an
     * UnsupportedOperationException.
     */
    static public Map<String, String> createXMLnodeRemap() {

        Map<String, String> result = new HashMap();

        result.put("##", "DELAY");
        result.put("&&", "LOGICAND");
        result.put("!", "LOGICNOT");
        result.put("@", "AT");
        result.put("(", "GROUP");
        result.put("+", "ADD");
        result.put("-", "SUB");
        result.put("*", "MUL");
        result.put("/", "DIV");
        result.put("||", "LOGICOR");
        result.put("<=", "LTEQUAL");
        result.put("<", "LT");
        result.put(">=", "GTEQUAL");
        result.put(">", "GT");
        result.put("&", "BAND");
        result.put("|", "BOR");
        result.put("^", "BXOR");
        result.put("~", "BNOT");
        result.put("==", "EQUAL");
        result.put("!=", "NEQUAL");
        result.put("%", "MOD");
        result.put("?", "QUESTION");
        result.put("<<", "LSHIFT");
        result.put(">>", "RSHIFT");
        result.put("=", "ASSIGNMENT");
        result.put("+=", "ADDASSIGNMENT");
        result.put("-=", "SUBASSIGNMENT");
        result.put("*=", "MULASSIGNMENT");
        result.put("/=", "DIVASSIGNMENT");
        result.put("%=", "MODASSIGNMENT");
        result.put("<<=", "LSHIFTASSIGNMENT");
        result.put(">>=", "RSHIFTASSIGNMENT");
        result.put("&=", "BANDASSIGNMENT");
        result.put("|=", "BORASSIGNMENT");
        result.put("^=", "BXORASSIGNMENT");
        result.put("default", "DEFAULT");
        result.put("case", "CASE");
        result.put("if", "IF");
        result.put("switch", "SWITCH");

        return (Collections.unmodifiableMap(result));
    }

    /**
     * Keys are the lower-case command spellings matched against row text; every value equals its
     * key except "switch", which becomes "switch1", the name isSpecialCommandWithVal tests for.
     */
    private static Map<String, String> getCommandMap() {
        Map<String, String> commandMap = new HashMap<String, String>();
        commandMap.put("write", "write");
        commandMap.put("call", "call");
        commandMap.put("wait", "wait");
        commandMap.put("switch", "switch1");
        commandMap.put("write_1_set", "write_1_set");
        commandMap.put("write_1_clr", "write_1_clr");
        commandMap.put("set_var", "set_var");
        commandMap.put("fork", "fork");
        commandMap.put("join", "join");
        commandMap.put("join_none", "join_none");
        commandMap.put("join_any", "join_any");
        return Collections.unmodifiableMap(commandMap);
    }

    /**
     * Recognises rows whose command is preprocessor or control-flow text rather than a mapped
     * command; after trimming it is a pure prefix test, so "`endif" is accepted through "`end" and
     * "`elseif" through "`else".
     */
    private static boolean isValidCommand(String line) {
        boolean isValid = false;
        line = line.trim();
        if (line.startsWith("`ifndef") || line.startsWith("`ifdef")
                || line.startsWith("`else") || line.startsWith("`include")
                || line.startsWith("`end") || line.startsWith("}") || line.startsWith("{") || line.startsWith("if") || line.startsWith("else")
                || line.startsWith("for") || line.startsWith("while")) {
            isValid = true;
        }
        return isValid;
    }

    // Parses XML text without resolving external entities.
    private static Document parseXml(String text) throws Exception {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Reading from a StringReader takes the text as already-decoded characters; malformed XML
        // surfaces as a DocumentException.
        return reader.read(new StringReader(text));
    }

    /**
     * Returns the generated text, or null if the input cannot be parsed or any step throws;
     * callers must treat null as failure, not as empty output.
     */
    public static String parseISSIntermediateXML(final String xmlInput) {
        String issCode = null;
        try {

            Document xmlDoc = parseXml(xmlInput);
            Map<String, String> commandMap = getCommandMap();
            if (xmlDoc != null) {
                // Selects row elements at any depth in document order, so nested rows are
                // flattened into one sequence.
                List<Element> rowElemList = xmlDoc.selectNodes("//row");
                StringBuilder code = new StringBuilder();
                for (Element rowElem : rowElemList) {

                    Element commandElem = rowElem.element("command");
                    Element stepElem = rowElem.element("step");
                    Element valueElem = rowElem.element("value");
                    Element docElem = rowElem.element("doc");
                    // The optional sid attribute is written as a "### <sid>" marker whose
                    // placement depends on the row kind, handled below.
                    Attribute SID = rowElem.attribute("sid");
                    String standardCommand = null;
                    String notValidCommand = null;
                    // Set when a control-flow row carries a sid, deferring its line break until
                    // the sid marker has been written after it.
                    boolean sid = false;
                    if (commandElem != null) {
                        String commandValue = commandElem.getText();

                        // Lookup is case-insensitive because the key is lowered, but
                        // standardCommand takes the map's canonical spelling, e.g. "WRITE" yields
                        // "write".
                        if (commandMap.containsKey(commandValue.toLowerCase())) {
                            standardCommand = commandMap.get(commandValue.toLowerCase());
                            if (standardCommand.equalsIgnoreCase("call")) {
                                // A call row's value is discarded so the row can never take the
                                // step=value path and is formatted as a function call further
                                // down.
                                valueElem = null;
                            }
                        } else if (!isValidCommand(commandValue)) {
                            // Unknown text is kept verbatim but printed only when the row has both
                            // step and value; in any other case the row's command text is dropped.
                            notValidCommand = commandValue;
                        } else {
                            commandValue = commandValue.trim();
                            // Opening directives start a brace block, e.g. "`ifdef FOO" with sid 7
                            // yields "`ifdef FOO### 7{" followed by a line break.
                            if (commandValue.startsWith("`ifndef") || commandValue.startsWith("`ifdef")) {
                                code.append(commandValue);
                                if (SID != null) {
                                    code.append("### ").append(SID.getValue());
                                }
                                code.append("{");
                            } else if (commandValue.startsWith("`elseif")
                                    || commandValue.startsWith("`elsif") || commandValue.startsWith("`else")) {
                                // Closing the previous block before the alternative keeps braces
                                // balanced: "`else" becomes "}`else{".
                                code.append("}").append(commandValue);

                                if (SID != null) {
                                    code.append("### ").append(SID.getValue());
                                }
                                code.append("{");
                            } else if (commandValue.startsWith("`endif")) {
                                // `endif only closes the block; nothing reopens it.
                                code.append("}").append(commandValue);
                            } else {
                                code.append(commandValue);
                            }
                            // For if/else/for/while with a sid the line is left open so the sid
                            // marker lands on the same line; every other directive ends its line
                            // here.
                            if (SID != null && (commandValue.startsWith("if")
                                    || commandValue.startsWith("else")
                                    || commandValue.startsWith("for")
                                    || commandValue.startsWith("while"))) {
                                sid = true;
                            } else {
                                code.append(System.getProperty("line.separator"));
                            }

                        }

                    }

                    // Step-and-value rows print "step=value" then the command, e.g. step REG_A,
                    // value 0x1 and command write give "REG_A=0x1## write".
                    if ((stepElem != null) && (valueElem != null)) {
                        String value = valueElem.getTextTrim();
                        String stepVal = stepElem.getText();
                        code.append(stepVal).append("=").append(value);
                        if (standardCommand != null) {
                            code.append("## ").append(standardCommand);
                        } else if (notValidCommand != null) {
                            code.append("## ").append(notValidCommand);
                            if (SID != null) {
                                code.append("### ").append(SID.getValue());
                            }
                            code.append(System.getProperty("line.separator"));
                        }

                        if (docElem == null && SID == null) {//sid !=null we are going to append new line in "doc" section
                            //below.
                            code.append(System.getProperty("line.separator"));
                        }
                    } else if ((stepElem == null && valueElem == null) || !isSpecialCommandWithVal(standardCommand)) {
                        // Reached when the row lacks both step and value, or lacks one of them and
                        // is not wait/switch1; call rows always land here since their value was
                        // cleared.
                        if (isSpecialCommand(standardCommand)) {
                            // fork and join commands take no operand, so they print a fixed "=1",
                            // giving "fork=1## fork".
                            String stepVal = "1";

                            code.append(standardCommand).append("=").append(stepVal);
                            code.append("## ").append(standardCommand);
                            if (docElem == null && SID == null) {
                                code.append(System.getProperty("line.separator"));
                            }
                        } else if ((stepElem != null) && "call".equalsIgnoreCase(standardCommand)) {
                            Element refpathElem = rowElem.element("refpath");
                            String stepVal = stepElem.getText();

                            if (!stepVal.endsWith(")")) {
                                stepVal = stepVal + "()";
                            }
                            code.append(stepVal);
                            code.append("#* ").append(standardCommand);

                            if (refpathElem != null && refpathElem.attribute("xrsl_path") != null) {
                                // Each backslash in the path is doubled so the quoted string keeps
                                // it literal; a path with one backslash is written with two.
                                code.append(" ### xrsl_path := \"").append(refpathElem.attributeValue("xrsl_path").replace("\\", "\\\\")).append("\"");
                            }

                            if (docElem == null && SID == null) {
                                code.append(System.getProperty("line.separator"));
                            }
                        } else if ((stepElem != null)) {
                            String stepVal = stepElem.getText();

                            code.append(stepVal);
                            if (standardCommand != null) {
                                code.append("## ").append(standardCommand);
                            }
                            if (docElem == null && SID == null) {
                                code.append(System.getProperty("line.separator"));
                            }
                        } else if (valueElem != null) {
                            // Value-only rows print the raw value text; unlike the step=value path
                            // it is not trimmed.
                            String rhs = valueElem.getText();

                            code.append(rhs);
                            if (standardCommand != null) {
                                code.append("## ").append(standardCommand);
                            }
                            if (docElem == null && SID == null) {
                                code.append(System.getProperty("line.separator"));
                            }
                        }

                    } else {
                        // Only wait or switch1 rows with exactly one of step or value reach this
                        // branch; whichever is present becomes the operand, e.g. step 10 on a wait
                        // row gives "wait=10## wait".
                        String stepVal;
                        if (stepElem != null) {
                            stepVal = stepElem.getText();
                        } else {
                            stepVal = valueElem.getText();
                        }
                        code.append(standardCommand).append("=").append(stepVal);
                        code.append("## ").append(standardCommand);
                        if (docElem == null && SID == null) {
                            code.append(System.getProperty("line.separator"));
                        }
                    }

                    // Adds the sid marker on the same line as a mapped command or deferred
                    // control-flow row; e.g. a write row with sid 5 and no doc ends as
                    // "REG_A=0x1## write### 5". The line ends here for control flow or when no doc
                    // follows.
                    if (SID != null && (standardCommand != null || sid)) {

                        if (!sid && standardCommand == null) {
                            code.append(System.getProperty("line.separator"));
                        }
                        code.append("### ").append(SID.getValue());
                        if (sid || docElem == null) {
                            code.append(System.getProperty("line.separator"));
                        }
                    }

                    if (docElem != null) {
                        // Doc text is emitted only for mapped commands; for any other row the doc
                        // just ends the line and processing moves to the next row.
                        if (standardCommand == null) {
                            code.append(System.getProperty("line.separator"));
                            continue;
                        }
                        // Newlines in the doc become <br/> before XML escaping, so the inserted
                        // tags are escaped too; doc hi is written as ## "hi" after the command.
                        code.append("## \"").
                                append(StringEscapeUtils.escapeXml(docElem.getText().replaceAll("\n", "<br/>"))).
                                append("\"");
                        code.append(System.getProperty("line.separator"));
                    }
                }

                issCode = code.toString();

            }

            return issCode;
        } catch (Exception ex) {
            // Any exception, including an XML parse error, is swallowed and reported only as a
            // null result.
            return null;
        }
    }

    /**
     * True for fork, join, join_none and join_any in any letter case; null gives false.
     */
    public static boolean isSpecialCommand(String standardCommand) {
        return (standardCommand != null && (standardCommand.equalsIgnoreCase("fork") || standardCommand.equalsIgnoreCase("join")
                || standardCommand.equalsIgnoreCase("join_none") || standardCommand.equalsIgnoreCase("join_any")));
    }

    /**
     * True for wait and switch1, the commands that print as "cmd=operand" when only step or value
     * is given; null gives false.
     */
    public static boolean isSpecialCommandWithVal(String standardCommand) {
        return (standardCommand != null && (standardCommand.equalsIgnoreCase("wait") || standardCommand.equalsIgnoreCase("switch1")));
    }
}
