/*
 * Converts a register-description input file into an intermediate xrsl XML file inside a hidden
 * .ids folder beside the input, and picks the conversion by file extension. getXrsl is the entry
 * point. Docx/doc files are unzipped and their word XML goes through two stylesheet passes by
 * doDOCTransformer1, while xrsl, csv, xlsx, rdl and IP-XACT xml inputs are read or converted into
 * a dom4j document that one shared step writes out. All XML parsing goes through createReader and
 * parseXml. Results also stay in static fields, so each call overwrites the previous call's state,
 * and doDirectDocXTransformer depends on getXrsl running first.
 */
package us.sollevo.doc;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.bcel.util.ClassPath;
import org.apache.commons.io.FilenameUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.dom4j.io.DocumentSource;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import us.sollevo.excelif.ExcelInterface;
import us.sollevo.idsbatch.BatchURIResolver;
import us.sollevo.idsbatch.IDSBatch;
import us.sollevo.idsbatch.Transformer;
import us.sollevo.idsbatch.Validator;

/**
 * Transforms a reference document (docx/doc, xrsl, csv, xlsx, SystemRDL or
 * IP-XACT) to an intermediate xrsl file in the hidden .ids folder next to the
 * input file.
 */
public class DocExtractor {

	/**
	 * Directory of the last input file; getXrsl sets it on every call, and doDOCTransformer passes
	 * it to the stylesheet as p_currdirpath.
	 */
	public static String uriPath = null;
	/**
	 * Parsed docProps/custom.xml of the last docx/doc input; only the docx branch assigns it.
	 */
	public static Document customDoc;
	private static String xslDir = null;
	/**
	 * Word document after the docx passes; it becomes null when a pass fails, and
	 * doDirectDocXTransformer reads it back.
	 */
	private static Document doc;

	/**
	 * Returns the absolute path of the written xrsl file, or "" when conversion fails, yields no
	 * document or meets an unhandled extension; a missing input file ends the process with status
	 * 1. An empty sheetName is treated as null.
	 */
	public static String getXrsl(String inputFilePath, String sheetName) {
		File inputFile = new File(inputFilePath);
		uriPath = inputFile.getParent();
		String extractDir = null;

		String outputFilePath = null;
		Document inteDoc = null;

		if (sheetName != null && sheetName.equals("")) {
			sheetName = null;
		}
		if (inputFile.exists()) {

			String fileExtension = null;
			String filename = inputFile.getName();
			// Text after the last dot; a name without a dot yields the whole name, which matches
			// no branch, so the call returns "".
			fileExtension = filename.substring(filename.lastIndexOf('.') + 1, filename.length());

			try {
				outputFilePath = inputFile.getName();
				outputFilePath = null;

				File dot_ids = new File(inputFile.getParent() + File.separator + ".ids");
				if (!dot_ids.exists()) {
					dot_ids.mkdir();
				}

				// hide .ids folder
				if (System.getProperty("os.name").startsWith("Windows")) {
					// The exec method uses a string array as an argument
					String[] cmd1 = { "attrib", "+h", dot_ids.getAbsolutePath() };
					// Executes the command
					Runtime.getRuntime().exec(cmd1);
				}

				if (fileExtension.equals("docx") || fileExtension.equals("doc")) {
					// transform doc/docx to xrsl
					uriPath = inputFile.getParent();
					ZipFile zipFile1 = new ZipFile(inputFile);
					// The regex class matches '/' or '.', so everything from the first dot on is
					// dropped: "spec.v2.docx" extracts to .ids/spec.
					extractDir = inputFile.getParent() + File.separator + ".ids" + File.separator
							+ inputFile.getName().replaceAll("[//.].*", "");

					zipFile1.extractAll(extractDir);

					/**
					 * On Windows read the files with SAXReader, elsewhere parse
					 * the file text
					 */
					if (System.getProperty("os.name").startsWith("Windows")) {
						/* Uses SAXReader */
						SAXReader reader = createReader();
						// document.xml must exist, and custom.xml is read only when present; a read
						// failure jumps to the outer catch, which returns "" without deleting the
						// extracted folder.
						doc = reader.read(new File(
								extractDir + File.separator + "word" + File.separator + "document.xml"));
						File customFile = new File(
								extractDir + File.separator + "docProps" + File.separator + "custom.xml");
						customDoc = customFile.exists() ? reader.read(customFile) : null;
					} else {
						/* Use parseText */
						doc = parseXml(
								Transformer.readFileAsString(extractDir + File.separator + "word" + File.separator + "document.xml"));
						String customPath = extractDir + File.separator + "docProps" + File.separator + "custom.xml";
						customDoc = new File(customPath).exists()
								? parseXml(Transformer.readFileAsString(customPath)) : null;
					}
					if (doc != null) {
						// The first pass has no output path and applies wordxmltoxrsl.xsl; a null
						// result skips the second pass, and the docx branch writes nothing.
						doc = doDOCTransformer1(doc, null, inputFile.getParent());
					}
					if (doc != null) {
						// Debug output appears only when this file is the batch's main input, so
						// referenced documents converted along the way stay quiet.
						if (IDSBatch.inputFile != null
								&& IDSBatch.inputFile.getAbsolutePath().equals(inputFile.getAbsolutePath())) {
							if (IDSBatch.verbose || IDSBatch.debug) {
								System.out.println("After 1st pass " + doc.asXML());
							}
						}
						// The output name keeps the part before the first dot, so "spec.v2.docx"
						// becomes .ids/spec.xrsl. Any old file is removed first, so a failed
						// second pass leaves no file, and the existence check at the end then
						// returns "".
						outputFilePath = dot_ids + File.separator + inputFile.getName().replaceAll("[.].*", ".xrsl");
						File outFile = new File(outputFilePath);

						if (outFile.exists()) {
							outFile.delete();
						}
						// The second pass applies wordxmltoxrslpass.xsl to the first pass result
						// and writes the file at outputFilePath.
						doc = doDOCTransformer1(doc, outputFilePath, inputFile.getParent());

						if (IDSBatch.inputFile != null
								&& IDSBatch.inputFile.getAbsolutePath().equals(inputFile.getAbsolutePath())) {
							if (doc != null) {
								if (IDSBatch.verbose || IDSBatch.debug) {
									System.out.println("After 2nd pass " + doc.asXML());
								}
							}
						}
					}
					// The extracted archive content is removed only after both passes. inteDoc
					// stays null here, so the common write step below is skipped for docx.
					recursiveDelete(new File(extractDir));
				}

				else if (fileExtension.equals("xrsl")) {
					try {
						SAXReader reader = createReader();
						// A parse failure is printed as error 1509 and leaves inteDoc null, so
						// the call returns "".
						inteDoc = reader.read(inputFile);
					} catch (Exception ex) {
						System.out.println(IDSBatch.msgStore.getError(1509L,
								Arrays.asList(inputFile.getName(), ex.getLocalizedMessage())));
					}
				} else if (fileExtension.equals("csv")) {

					ExcelInterface exceObj = new ExcelInterface();
					// The csv template is loaded once and cached in the shared IDSBatch field for
					// later calls.
					if (IDSBatch.excelTemplateSheet == null) {
						IDSBatch.excelTemplateSheet = IDSBatch.getFileFromResource("img/templates/excel2007/ids_template.csv");
					}
					inteDoc = ExcelInterface.transformCSV(inputFile.getAbsolutePath(), IDSBatch.excelTemplateSheet);

				} else if (fileExtension.equals("xlsx")) {
					ExcelInterface exceObj = new ExcelInterface();
					// When a sheet name is given, it is also appended to the output file name
					// below.
					inteDoc = ExcelInterface.transformExcel(inputFile.getAbsolutePath(), null, sheetName);

				} else if (fileExtension.equals("rdl")) {
					// transform SystemRDL to xrsl
					Transformer transformer_rdl = new Transformer();

					if (IDSBatch.verbose) {
						System.out.println("Reading input rdl file '" + inputFile.getAbsolutePath() + "'..");
					}
					FileInputStream is = null;
					try {
						is = new FileInputStream(inputFile);
					} catch (FileNotFoundException ex) {
						System.out.println(IDSBatch.msgStore.getError(1509L,
								Arrays.asList(inputFile.getName(), ex.getLocalizedMessage())));
						// A missing rdl file reports error 1509 and returns "" directly instead of
						// reaching the outer catch.
						return ("");
					}

					// For rdl inputs the sheetName argument is reused as the top element name.
					String topElem = sheetName;
					String msgPrefix = "";

					String search_path = "";
					if (inputFile != null) {
						search_path = inputFile.getParent();
						// The search path is the input's directory with a trailing separator, e.g.
						// "/work/regs" becomes "/work/regs/".
						search_path = search_path + File.separatorChar;
						if (IDSBatch.debug || IDSBatch.verbose) {
							System.out.println("INFO: Using search path '" + search_path + "' for systemRDL conversion.");
						}
					}
					if (IDSBatch.verbose) {
						System.out.println("Transforming SystemRDL to IDS format..");
					}
					inteDoc = transformer_rdl.doSysRdlTransform(search_path, is, topElem, msgPrefix);
				} else if (fileExtension.equals("xml")) {

					Transformer transformer_ipxact = new Transformer();
					// IP-XACT is converted only when IDSBatch.ixq_file is null; otherwise inteDoc
					// stays null and the call returns "".
					if (IDSBatch.ixq_file == null) {

						if (IDSBatch.verbose) {
							System.out.println("Reading input ipxact file '" + inputFile.getAbsolutePath() + "'..");
						}

						// The whole file is read as text for parsing, while the loop below scans
						// it again line by line only to pick the version.
						String ipxactStr = Transformer.readFileAsString(inputFile.getAbsolutePath());
						// Default version when no line matches a spirit namespace pattern; the
						// first matching line decides, and only 1.4 changes the stylesheet later.
						String ipxactVer = "1.5";
						// detect the ipxact version from the spirit namespace
						try {
							FileInputStream fstream = new FileInputStream(inputFile);
							DataInputStream in = new DataInputStream(fstream);
							BufferedReader br = new BufferedReader(new InputStreamReader(in));
							String strLine;

							Pattern p1_4 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1.4.*",
									Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
							Pattern p1_5 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1.5.*",
									Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
							Pattern p1_5_2 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1685-2009*",
									Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

							while ((strLine = br.readLine()) != null) {

								Matcher m1_4 = p1_4.matcher(strLine);
								Matcher m1_5 = p1_5.matcher(strLine);
								Matcher m1_5_2 = p1_5_2.matcher(strLine);
								if (m1_4.matches()) {
									ipxactVer = "1.4";
									break;
								} else if (m1_5.matches()) {
									ipxactVer = "1.5";
									break;
								} else if (m1_5_2.matches()) {
									ipxactVer = "1.5";
									break;
								}

							}

							// Any read error during version detection is ignored, and the default
							// version is kept.
							in.close();
						} catch (Exception e) {// Catch exception if any
						}
						try {
							// A parse failure is printed as error 1509 and inteDoc stays null,
							// which is then passed to validation.
							inteDoc = parseXml(ipxactStr);
						} catch (DocumentException ex) {
							System.out.println(IDSBatch.msgStore.getError(1509L,
									Arrays.asList(inputFile.getName(), ex.getLocalizedMessage())));
						}

						// Validate the ipxact file
						Validator validator1 = new Validator();
						boolean ipxact_valid = validator1.validateIPXACT(inteDoc, ipxactVer);
						if (ipxact_valid == false) {
							System.out.println(IDSBatch.msgStore.getError(1512L, Arrays.asList(inputFile.getName())));
							// An invalid IP-XACT file stops the whole process with exit status 1
							// after printing error 1512.
							System.exit(1);
						}
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						StreamResult sr = new StreamResult(os);
						if (IDSBatch.verbose) {
							System.out.println("Transforming ipxact to IDS xml format..");
						}
						// ipxact2xml.xsl serves 1.5 and 1685-2009 inputs; ipxact1.4toxml.xsl
						// serves 1.4.
						String xfrmFile = "ipxact2xml.xsl";
						if (ipxactVer.equals("1.4")) {
							xfrmFile = "ipxact1.4toxml.xsl";
						}
						transformer_ipxact.doTransform(inteDoc, xfrmFile, sr, "", inputFile.getParent());
						Document resultIDSXML = null;
						try {
							if (os != null) {
								// The transform output collected in memory is reparsed and
								// replaces inteDoc. If that parse fails, the failure is printed
								// and inteDoc keeps the IP-XACT document, which is then written as
								// is.
								resultIDSXML = parseXml(os.toString());
								inteDoc = resultIDSXML;
							}

						} catch (DocumentException ex) {
							System.out.println("FATAL: Exception " + ex.getLocalizedMessage());
						}
					}
				}

				// this is a common step. after any of the above transformations
				// just write it out to the .ids folder
				if (inteDoc != null) {
					File xrsl_file = null;
					// The base name drops only the last extension, so "regs.v2.xlsx" with sheet
					// "Blk" becomes .ids/regs.v2_Blk.xrsl, and without a sheet it becomes
					// .ids/regs.v2.xrsl.
					if (sheetName != null) {
						xrsl_file = new File(inputFile.getParent().concat(File.separator).concat(".ids")
								.concat(File.separator)
								.concat(FilenameUtils.getBaseName(inputFile.getName()) + "_" + sheetName + ".xrsl"));
					} else {
						xrsl_file = new File(inputFile.getParent().concat(File.separator).concat(".ids")
								.concat(File.separator).concat(FilenameUtils.getBaseName(inputFile.getName()) + ".xrsl"));
					}
					// Any earlier output is deleted and recreated, so the file holds only this
					// run's document.
					if (xrsl_file.exists()) {
						xrsl_file.delete();
					}
					try {
						xrsl_file.createNewFile();
						if (inteDoc != null) {
							FileWriter fw = new FileWriter(xrsl_file);
							fw.write(inteDoc.asXML());
							fw.close();
							if (IDSBatch.debug || IDSBatch.verbose) {
								System.out.println("INFO : Reffered Document's intermediate xrsl '"
										+ xrsl_file.getAbsolutePath() + "'");
								System.out.println(inteDoc.asXML());
							}
						}

					} catch (Exception ex) {
						// A failure while creating or writing the file turns into the empty-string
						// result.
						return ("");
					}
					outputFilePath = xrsl_file.getAbsolutePath();
				}

				// The path is returned only if the file is really on disk, which also covers a
				// docx second pass that wrote nothing.
				if (outputFilePath != null) {
					File out = new File(outputFilePath);
					if (out.exists()) {
						return outputFilePath;
					} else {
						return "";
					}
				} else {
					return "";
				}
			} catch (Exception e) {
				// Any other exception during conversion also becomes the empty-string result.
				return "";
			}

		} else {
			System.err.println("ERROR-B: Unable to read file : " + inputFilePath);
			System.exit(1);
			// The return after exit is there only because the method must return a String.
			return "";
		}
	}

	/**
	 * Apply the transform and returns the result as a document
	 *
	 * @param orig         input document after docx open
	 * @param outFilePath  intermediate xrsl file path, null for the first pass
	 * @param custDoc      custom doc properties present in docx
	 * @return             transformed xrsl document after parsing
	 */
	private static Document doDOCTransformer(Document orig, String outFilePath, Document custDoc) {
		try {
			StreamSource xslStream = null;
			// A null outFilePath means the first pass with wordxmltoxrsl.xsl; a later pass uses
			// wordxmltoxrslpass.xsl. Either stylesheet comes from xslDir when it is set, and from
			// the bundled resources otherwise.
			if (outFilePath == null) {
				// first pass: word xml to xrsl
				if (xslDir != null) {
					File xslfile_ipxact = new File(xslDir + File.separator + "wordxmltoxrsl.xsl");

					xslStream = new StreamSource(
							new File(xslDir + File.separator + "wordxmltoxrsl.xsl"));
				} else {
					xslStream = new StreamSource(
							IDSBatch.getFileFromResource("img/xrsl/wordxmltoxrsl.xsl"));
				}

			} else {
				if (xslDir != null) {
					xslStream = new StreamSource(
							new File(xslDir + File.separator + "wordxmltoxrslpass.xsl"));
				} else {
					xslStream = new StreamSource(
							IDSBatch.getFileFromResource("img/xrsl/wordxmltoxrslpass.xsl"));
				}
			}

			TransformerFactory tf = TransformerFactory.newInstance();

			// The static resolver flag is set before the stylesheet is compiled and is left set
			// afterwards.
			BatchURIResolver.docFlag = true;
			tf.setURIResolver(new BatchURIResolver(ClassPath.getClassPath()));

			javax.xml.transform.Transformer t = tf.newTransformer(xslStream);
			// UTF-8 output is forced on non-Windows systems; on Windows the stylesheet's own
			// output encoding stands.
			if (!System.getProperty("os.name").startsWith("Windows")) {
				t.setOutputProperty("encoding", "UTF-8");
			}
			if (custDoc != null) {
				// The custom doc properties are passed as a stylesheet parameter only when
				// present.
				t.setParameter("p_customdoc", custDoc);
			}

			t.setParameter("p_currdirpath", uriPath);

			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			t.transform(new DocumentSource(orig), result);
			StringBuffer sb = writer.getBuffer();

			// The output is cleaned as text before reparsing: typographic single and double quote
			// references become plain quotes, escaped control-character references are removed,
			// and two other references are replaced by a space and a letter.
			String finalstring = sb.toString()
					.replaceAll("&#8216;|&#8217;|â&#8364;&#732;", "'")
					.replaceAll("&#8220;|&#8221;", "\"")
					.replaceAll("&amp;#xD;|&amp;#x7|&amp;#xB;|&amp;#xA;", "")
					.replaceAll("&#128;", " ")
					.replaceAll("&#8482;", "T");

			// Reparsing checks that the cleaned text is well formed; the file is written only
			// after parsing succeeds, so malformed output leaves no file.
			Document finaldoc = parseXml(finalstring);
			finaldoc.setXMLEncoding("UTF-8");
			if (outFilePath != null) {
				FileWriter outFile = new FileWriter(outFilePath);
				PrintWriter out = new PrintWriter(outFile);
				out.write(finalstring);
				out.close();
			}

			return finaldoc;
		} catch (Exception e) {

			System.err.println("ERROR-B : Transformation to intermediate xrsl file " + e.getMessage());

			// Errors print a message and return null, which the caller treats as a failed pass.
			return null;
		}
	}

	/**
	 * Apply the transform and returns the result as a document
	 *
	 * @param orig         input document after docx open
	 * @param outFilePath  intermediate xrsl file path, null for the first pass
	 * @param basedir      directory of the input document
	 * @return             transformed xrsl document after parsing
	 */
	private static Document doDOCTransformer1(Document orig, String outFilePath, String basedir) {
		try {
			StreamSource xslStream = null;
			String xslFile;
			// Same pass choice as doDOCTransformer, but finding the stylesheet and using the base
			// directory are left to the project Transformer.
			if (outFilePath == null) {
				xslFile = "wordxmltoxrsl.xsl";
			} else {
				xslFile = "wordxmltoxrslpass.xsl";
			}
			BatchURIResolver.docFlag = true;

			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			// This is the writer's live buffer, so reading it after the transform sees everything
			// written to result.
			StringBuffer sb = writer.getBuffer();
			Transformer transform = new Transformer();
			transform.doTransform(orig, xslFile, result, "ERROR-A", basedir);

			// Same text cleanup as doDOCTransformer: quote references become plain quotes, and
			// escaped control-character references are dropped.
			String finalstring = sb.toString()
					.replaceAll("&#8216;|&#8217;|â&#8364;&#732;","'")
					.replaceAll("&#8220;|&#8221;", "\"")
					.replaceAll("&amp;#xD;|&amp;#x7|&amp;#xB;|&amp;#xA;", "")
					.replaceAll("&#128;", " ")
					.replaceAll("&#8482;", "T")
					;

			Document finaldoc = parseXml(finalstring);
			// The file is written only on the second pass, and only when the cleaned output
			// parsed.
			if (outFilePath != null) {
				FileWriter outFile = new FileWriter(outFilePath);
				PrintWriter out = new PrintWriter(outFile);
				out.write(finalstring);
				out.close();
			}

			return finaldoc;
		} catch (Exception e) {
			System.err.println("ERROR-B : Transformation to intermediate xrsl file "
					+ e.getMessage());
			// Null signals failure; getXrsl then skips the next pass and writes nothing.
			return null;
		}
	}

	/**
	 * Builds a SAXReader with external general and parameter entities and external DTD loading
	 * turned off, so these reads don't pull in outside entities or DTDs. A parser that rejects one
	 * of the features turns the SAXException into a DocumentException.
	 */
	private static SAXReader createReader() throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		return reader;
	}

	private static Document parseXml(String text) throws DocumentException {
		// Parses XML held in memory with the same restricted reader settings; a new reader is
		// built on each call.
		return createReader().read(new InputSource(new StringReader(text)));
	}

	/**
	 * Deletes the file, or the directory with all its content
	 *
	 * @param file  file or directory to delete
	 */
	public static void recursiveDelete(File file) {
		//to end the recursive loop
		if (!file.exists()) {
			// A missing path ends the recursion, which also makes repeated calls on the same path
			// harmless.
			return;
		}
		//If file is directory then call recursively those files
		if (file.isDirectory()) {
			// Children are deleted first because a directory can only be deleted once it is empty;
			// delete results aren't checked.
			for (File f : file.listFiles()) {
				recursiveDelete(f);
			}
		}
		// Deletes files
		file.delete();
	}


	/**
	 * Converts the given document and returns the document produced by the
	 * docx transformation
	 *
	 * @param inputFilePath   document file path
	 * @return                intermediate xrsl document
	 */
	public static Document doDirectDocXTransformer(String inputFilePath) {

		// The returned value is the static doc, which only the docx branch assigns; for other file
		// types it holds whatever an earlier call left, or null.
		String xrslfile = getXrsl(inputFilePath, null);
		return doc;
	}

	/**
	 * To display the XPath For Error Message
	 * @param resultDoc
	 * @return true if there is errorMessages
	 * @return false if there is no errorMessages
	 */
	public static boolean displayGUIWithContext(Document resultDoc) {

		// Prints each msg attribute with a readable location and returns true if at least one was
		// found; a null document returns false.
		boolean errorsExist = false;
		if (resultDoc == null) {
			return errorsExist;
		}
		XPath msgNodePath = DocumentHelper.createXPath("//*[@msg]");
		if (msgNodePath == null) {
			return errorsExist;
		}
		List allNodeWithErr = msgNodePath.selectNodes(resultDoc);
		ListIterator nodeIter = allNodeWithErr.listIterator();
		while (nodeIter.hasNext()) {
			Element node = (Element) nodeIter.next();
			Attribute msgAttrib = node.attribute("msg");
			String locString = "";
			// A unique path such as "/root/block[2]/reg" is split on "/", which gives an empty
			// first part that the loop skips.
			String[] pathElems = node.getUniquePath().split("/");
			String currnodeLvl = "";
			for (String elem : pathElems) {
				if (!elem.equalsIgnoreCase("")) {
					currnodeLvl = currnodeLvl.concat("/" + elem);
					// this may be an array check if there is a name attrib
					String elemTypeName = elem;
					String elemPosition = "";
					// A step such as "block[2]" is split into the name "block" and the text "2",
					// which runs from after the bracket up to but not including "]".
					if (Pattern.matches(".+\\[.+\\]", elem)) {
						elemTypeName = elem.substring(0, elem.indexOf("["));
						elemPosition = elem.substring(elem.indexOf("[") + 1, elem.indexOf("]"));
					}

					// this is the current node
					String nameVal = currnodeLvl.concat("/@name");
					// currnodeLvl keeps the positional steps, so the name lookup hits exactly this
					// ancestor. A name attribute "ctrl" shows the step as "block(ctrl)"; without
					// one it shows as "block(#2)".
					XPath nameNode = DocumentHelper.createXPath(nameVal);
					Node name_node = nameNode.selectSingleNode(resultDoc);
					if (name_node != null) {
						String nme = name_node.getStringValue();
						locString = locString.concat("/" + elemTypeName + "(" + nme + ")");
					} else {
						locString = locString.concat("/" + elemTypeName + "(#" + elemPosition + ")");
					}
				}
			}
			errorsExist = true;
			System.out.println(msgAttrib.getValue() + " at -> " + locString);
		}
		return errorsExist;
	}

	/**
	 * Extracts the content of docx present in zip format in .ids folder
	 *
	 * @param inputFile       document file
	 * @return                extracted directory path
	 */
	public static String extractDocx(File inputFile) throws ZipException {
		// Same extraction as the docx branch of getXrsl: the folder is .ids/<name before the first
		// dot> beside the input, and its path is returned.
		ZipFile zipFile1 = new ZipFile(inputFile);
		String extractDir = inputFile.getParent() + File.separator + ".ids" + File.separator
				+ inputFile.getName().replaceAll("[//.].*", "");
		zipFile1.extractAll(extractDir);

		return extractDir;
	}

	public static void main(String[] args) {
		// Prints the result of converting a fixed docx path, for manual runs.
		System.out.println("main()");
		IDSBatch.inputFile = new File("C:\\Users\\user\\Desktop\\csv_ref\\TestDoc.docx").getAbsoluteFile();
		System.out.println(getXrsl(IDSBatch.inputFile.getPath(), null));
	}

}
