/*
 * Compiles ISS source text into XML. getISSXML optionally runs a first pass through ISSUtils,
 * wraps the code in a main function and hands it to compile. compile lexes and parses it with the
 * generated ANTLR classes and walks the tree with an ISSXMLCreator listener that builds XML text.
 * On an exception, compile returns the shared dom with its error entries; otherwise createXMLDoc
 * reshapes the generated XML and enriches doc elements through ExcelInterface. State lives in
 * static fields, so each call overwrites the previous call's document, parser and flags.
 */
package us.sollevo.isscompiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.ListIterator;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.apache.commons.lang.StringEscapeUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import us.sollevo.excelif.ExcelInterface;
import us.sollevo.idsbatch.IDSBatch;

public class ISSCompiler {

	/**
	 * Document of the latest compile; its "seqsteps" root collects error elements from the error
	 * listener and from the exception handlers in compile and createXMLDoc.
	 */
	public static Document dom = null;
    public static ISSParser parser = null;
    /**
     * compile sets this on an exception and clears it before returning the error document, so the
     * next call starts with it false.
     */
    public static boolean isError = false;
    /**
     * Listener whose xmlData text compile reads after the tree walk to build the success result.
     */
    static ISSXMLCreator XMLG = null;
    /**
     * Holds the isISSFlag of the latest getISSXML call; compile echoes the source back as a "code"
     * element only when it is false.
     */
    private static boolean directCall = true;
    private static final boolean debug = IDSBatch.debug;

    /**
     * Builds a fresh dom, parses the wrapped code and either returns dom as XML with error entries
     * or passes the listener's XML text to createXMLDoc.
     */
    private static String compile(String issCode) {
        dom = DocumentHelper.createDocument();
        Element root = dom.addElement("seqsteps");
        boolean isBuildTree = false;
        ISSLexer lex = null;
        try {
            lex = new ISSLexer(new ANTLRInputStream(issCode.trim()));
            CommonTokenStream tokens = new CommonTokenStream(lex);
            parser = new ISSParser(tokens);
            // Drops ANTLR's default console listener so syntax errors are reported only through
            // ISSErrorHandle into the seqsteps root.
            parser.removeErrorListeners();
            parser.addErrorListener(new ISSErrorHandle(root));

            if (!isBuildTree) {
                XMLG = new ISSXMLCreator();
                // Parsing the compilationUnit rule then walking the tree fills XMLG.xmlData, which
                // is read after the error check.
                ParseTree tree = parser.compilationUnit();
                ParseTreeWalker.DEFAULT.walk(XMLG, tree);
            } else {
                parser.setBuildParseTree(true);
                ParserRuleContext tree = parser.compilationUnit();
                System.out.println(tree.toStringTree(parser));
            }
        } catch (Exception ex) {
            // Any exception from lexing, parsing or the walk becomes an error element carrying its
            // message.
            root.addElement("error").setText("Exception occur at the time of compilation " + ex.getMessage());
            isError = true;
        }
        if (isError) {
            isError = false;
            if (!directCall) {
                // strip the "void main() {\n" ... "}" wrapper added by getISSXML
                root.addElement("code").setText(issCode.substring(14, issCode.lastIndexOf("}")));
            }
            root.addElement("lasterror").setText("Please fix above compilation errors in your ISS Spec before continue. \n  For more details contact to 'support@issvendor.example' ");
            return dom.asXML();
        }
        // On success the listener's text is reparsed into a separate Document; dom stays available
        // for createXMLDoc to report its own failure.
        return createXMLDoc(XMLG.xmlData.toString());

    }
    
    /**
     * When isISSFlag is true the input first goes through ISSUtils.parseISSIntermediateXML; either
     * way it is wrapped and compiled, and the XML string is returned.
     */
    public static String getISSXML(String inputISSCode, boolean isISSFlag){
    	directCall = isISSFlag;
        if (isISSFlag) {            
            if (debug) {
                System.out.println("INFO : Input Code " + inputISSCode);
            }
            inputISSCode = ISSUtils.parseISSIntermediateXML(inputISSCode);
            if (debug) {
                System.out.println("INFO : After Ist Pass " + inputISSCode);
            }
        }
        String startDefaultInput = "void main() {\n";
        String endDefaultInput = "\n}";
        // Wrapping gives the grammar a complete unit, e.g. "a = 1" becomes "void main() {\na =
        // 1\n}".
        inputISSCode = startDefaultInput + inputISSCode + endDefaultInput;
        // Backslashes become forward slashes, e.g. "C:\x" turns into "C:/x"; this runs after
        // wrapping, so the 14-character prefix that compile strips is unchanged.
        String compilationOutput = compile(inputISSCode.replace("\\","/"));
        if (debug) {
            System.out.println("INFO : After Compilation  " + compilationOutput);
        }
        return compilationOutput;
    }

    /**
     * Reads the fixed path, compiles it with the first pass enabled and prints the XML or the
     * exception message.
     */
    public static void main(String args[]) {
        try {        	
            String inputFilePath = "C:\\Users\\user\\Desktop\\UnitTesting\\iss\\test.txt";
            File inputFile = new File(inputFilePath);
            String input = readDataFromFile(inputFile);
            System.out.println(getISSXML(input, true));
        } catch (Exception e) {
            System.out.println("Exception in main "+e.getMessage());
        }
    }

    /**
     * Trims every line and ends each with "\n", reading with the platform default charset; on any
     * failure it prints the message and returns null, since input is only set after the loop
     * finishes.
     */
    public static String readDataFromFile(File file) {
        String input = null;
        StringBuilder inputBuf = new StringBuilder();
        try (FileInputStream file_in = new FileInputStream(file);
             BufferedReader br = new BufferedReader(new InputStreamReader(file_in))) {
            String line; 
            while ((line = br.readLine()) != null) {
                inputBuf.append(line.trim());
                inputBuf.append("\n");
            }
            input = inputBuf.toString();
        } catch (Exception ex) {
            System.out.println("Exception " + ex.getMessage() + " ocurred in issInputFile..!!");
        }
        return input;
    }

    /**
     * Depth-first pre-order search for the first descendant whose name matches case-insensitively;
     * returns null when none matches.
     */
    private static Element getChildElement(Element node, String ELEMENT_NAME) {
        List<Element> childNodeList = node.elements();
        for (Element child : childNodeList) {
            if (child.getName().equalsIgnoreCase(ELEMENT_NAME)) {
                return child;
            }
            Element found = getChildElement(child, ELEMENT_NAME);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reparses the generated XML and restructures it in place: hoists branches, builds RHS and
     * ARGS wrappers, turns COMMAND children into names or attributes and expands doc text.
     */
    private static String createXMLDoc(String xmlSTR) {
        Document xmlDoc = null;
        try {
            xmlDoc = DocumentHelper.parseText(xmlSTR);
            Element rootElem = xmlDoc.getRootElement();
            // Only the first assignment of the first statement is checked; an IF, or else a CASE,
            // directly under it is moved into a new trailing RHS child, and IF wins when both
            // exist.
            Element firstAssignment = (Element) rootElem.selectSingleNode("/seqsteps/STATEMENTS[1]/row[1]/STATEMENT[1]/ASSIGNMENT[1]");
            if (firstAssignment != null) {
                Element ifElem = firstAssignment.element("IF");
                Element caseElem = firstAssignment.element("CASE");
                if (ifElem != null) {
                    firstAssignment.addElement("RHS").add(ifElem.createCopy());
                    ifElem.detach();
                } else if (caseElem != null) {
                    firstAssignment.addElement("RHS").add(caseElem.createCopy());
                    caseElem.detach();
                }
            }
            List<Element> ifElemList = rootElem.selectNodes("//IF");
            // selectNodes returns document order, ancestors first, so walking backwards reshapes
            // nested IFs before an outer ELSEIF or ELSE is copied; the copy then carries the
            // already hoisted inner content.
            for (int i = ifElemList.size() - 1; i >= 0; i--) {
                Element ifElem = ifElemList.get(i);
                List<Element> elseFfElemList = ifElem.elements("ELSEIF");
                for (Element elseifElem : elseFfElemList) {
                    Element copy = elseifElem.createCopy();
                    // Each ELSEIF, and then the ELSE, is moved to the end of the IF's parent,
                    // becoming a sibling that follows the IF.
                    ifElem.getParent().add(copy);
                    elseifElem.detach();
                }
                Element elseElem = ifElem.element("ELSE");
                if (elseElem != null) {
                    Element copy = elseElem.createCopy();
                    ifElem.getParent().add(copy);
                    elseElem.detach();
                }
            }
            List<Element> assignMntElem = rootElem.selectNodes("//ASSIGNMENT");
            for (Element assignElem : assignMntElem) {
                Element commandElem = assignElem.element("COMMAND");
                Element docElem = assignElem.element("doc");
                Element exprElem = assignElem.element("EXPRESSION");
                Element topArrayElem = assignElem.element("TOPARRAY");
                // A COMMAND child decides the shape: special commands rename the ASSIGNMENT
                // itself, other commands become a "command" attribute.
                if (commandElem != null) {
                    String COMMAND = commandElem.getTextTrim();
                    // Both special-command branches expect the ASSIGNMENT to have EXPRESSION and
                    // LHS children; without them the exception ends the whole pass and the method
                    // returns the compile document with an error element.
                    if (ISSUtils.isSpecialCommandWithVal(COMMAND)) {
                        Element lhsElem = assignElem.element("LHS");
                        assignElem.element("sid");
                        // The command text names the element, e.g. "switch1" gives "SWITCH"; the
                        // nested EXPRESSION's text, when present, is kept as the value attribute.
                        assignElem.setName(COMMAND.toUpperCase().replace("SWITCH1","SWITCH"));
                        if (exprElem.element("EXPRESSION") != null) {
                            assignElem.addAttribute("value", exprElem.element("EXPRESSION").getTextTrim());
                            exprElem.detach();
                        }                        
                        lhsElem.detach();
                    } else if (ISSUtils.isSpecialCommand(COMMAND)) {
                        Element lhsElem = assignElem.element("LHS");
                        assignElem.element("sid");
                        assignElem.setName(COMMAND.toUpperCase());
                        if (exprElem.element("EXPRESSION") != null) {
                            exprElem.detach();
                        }                        
                        lhsElem.detach();
                    } else {
                        // Ordinary commands keep the ASSIGNMENT element; the right side comes from
                        // EXPRESSION, else from TOPARRAY.
                        commandElem.getParent().addAttribute("command", COMMAND);
                        if (exprElem != null) {
                            assignElem.addElement("RHS").add(exprElem.createCopy());
                            exprElem.detach();
                        } else {
                            if (topArrayElem != null) {
                                assignElem.addElement("RHS").add(topArrayElem.createCopy());
                                topArrayElem.detach();
                            }
                        }
                    }
                    // Every command branch ends by removing the COMMAND child, since its text now
                    // lives in the element name or attribute.
                    commandElem.detach();
                } else if (exprElem != null) {
                    Element path = assignElem.element("PATH");
                    Element RHS = assignElem.addElement("RHS");
                    RHS.add(exprElem.createCopy());
                    exprElem.detach();
                    if (path != null) {
                        RHS.add(path.createCopy());
                        path.detach();
                    }

                } else if (topArrayElem != null) {
                    assignElem.addElement("RHS").add(topArrayElem.createCopy());
                    topArrayElem.detach();
                }
                if (docElem != null) {
					// Doc text is unescaped and trimmed, then properties parsed from it are added
					// as attributes on the owning element; a null list adds nothing.
					docElem.setText(StringEscapeUtils.unescapeXml(docElem.getTextTrim()));
					String desc = docElem.getTextTrim();
					List<Attribute> allPropInDoc = ExcelInterface.getPropFromText(desc);
					if (allPropInDoc != null) {
						ListIterator aI = allPropInDoc.listIterator();
						while (aI.hasNext()) {
							Attribute a = (Attribute) aI.next();
							docElem.getParent().add(a);
						}
					}
					ExcelInterface.extractAllelemFromText(desc, docElem);
				}
            }

            // Subroutines are processed from last to first, for the same nesting reason as the IF
            // pass.
            List<Element> subRouElemList = rootElem.selectNodes("//SUBROUTINE");
            for (int i = subRouElemList.size() - 1; i >= 0; i--) {
                Element subRouElem = subRouElemList.get(i);
                // ARGS is appended before the loop; each EXPRESSION or TOPARRAY child is then
                // moved into its own ARG in source order.
                Element argsElem = subRouElem.addElement("ARGS");
                List<Element> childElemList = subRouElem.elements();
                for (Element childElem : childElemList) {
                    if ((childElem.getName().equals("EXPRESSION")) || (childElem.getName().equals("TOPARRAY"))) {
                        argsElem.addElement("ARG").add(childElem.createCopy());
                        childElem.detach();
                    } else {
                        if (childElem.getName().equals("COMMAND")) {
                            // The subroutine's COMMAND child becomes a "command" attribute on the
                            // SUBROUTINE element.
                            subRouElem.addAttribute("command", childElem.getTextTrim());
                            childElem.detach();
                        } else if (childElem.getName().equals("doc")) {
							childElem.setText(StringEscapeUtils.unescapeXml(childElem.getTextTrim()));
							String desc = childElem.getTextTrim();
							List<Attribute> allPropInDoc = ExcelInterface.getPropFromText(desc);
							if (allPropInDoc != null) {
								ListIterator aI = allPropInDoc.listIterator();
								while (aI.hasNext()) {
									Attribute a = (Attribute) aI.next();
									childElem.getParent().add(a);
								}
							}
							ExcelInterface.extractAllelemFromText(desc, childElem);
						}
                    }

                }
            }

            // Returns the reshaped document, not dom.
            return xmlDoc.asXML();

        } catch (Exception ex) {
            // Any failure during reshaping is reported on the compile document, so the caller gets
            // dom with an error element instead of partially reshaped XML.
            dom.getRootElement().addElement("error").setText("Exception occur at the time of compilation " + ex.getMessage());
            return dom.asXML();
        }
    }

 
}
