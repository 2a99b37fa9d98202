/*
 * Turns a parsed register description (a dom4j Document) into output files by several routes: XSLT
 * stylesheets run with Saxon, FO-to-PDF rendering with FOP, Tcl scripts run in a Jacl interpreter,
 * and hand-offs to Excel and Word generators or an external executable. Most stylesheet work goes
 * through doTransform. It takes a stylesheet from an IDS_XFORM_PATH directory or from the
 * "img/xrsl/" classpath resource, sets parameters from static IDSBatch fields through
 * setTransformParams, and prints xsl:message output and errors with a caller-given prefix.
 * processIDSXML chains annotation stylesheets and scans the result for msg and warn attributes.
 * All settings come from IDSBatch statics, which must be filled in before any transform;
 * setTransformParams reads IDSBatch.inputFile unconditionally.
 */
package us.sollevo.idsbatch;

import org.apache.bcel.util.ClassPath;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.Transform;
import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.dom4j.DocumentWrapper;
import net.sf.saxon.event.Emitter;
import net.sf.saxon.event.MessageEmitter;
import net.sf.saxon.trans.XPathException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.events.Event;
import org.apache.fop.events.EventFormatter;
import org.apache.fop.events.EventListener;
import org.apache.fop.events.model.EventSeverity;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;

import tcl.lang.Interp;
import tcl.lang.TCL;
import tcl.lang.TclException;
import tcl.lang.channel.StdChannel;

import us.sollevo.commons.MiscUtils;
import us.sollevo.doc.DocExtractor;
import us.sollevo.excelif.ExcelInterface;
import us.sollevo.ids.tcl.IDSTclTransformer;
import us.sollevo.ids.tcl.RalTclTransformer;
import us.sollevo.ids.tcl.core.TclInterpManager;
import us.sollevo.ids.tcl.exceptions.IDSNoInterpreterSetException;
import us.sollevo.parser.Sysrdl2DOM;
import us.sollevo.socedatasheet.RunSoceDatasheet;
import us.sollevo.socedatasheet.SoceDatasheetGenerator;

/**
 * Main Class for all transformations
 */
public class Transformer{

    /**
     * Applies a classpath stylesheet to doc through Saxon's command-line Transform.processFile and
     * writes the result to outFile. Parameters travel as "name=value" strings built by the
     * ArrayList overload of setTransformParams. Unlike doTransform, this path never looks in
     * IDS_XFORM_PATH. The document is serialised to text with asXML and parsed again by Saxon
     * instead of being wrapped in place. If the stylesheet fails to compile, the stack trace is
     * printed and nothing is written.
     */
    public void  doSAXTransform(Document doc, String xslFileName, File outFile, String msgPrefix, String basedir){
        try {
            // The stylesheet is looked up by the system class loader under "img/xrsl/", so it must
            // be packaged on the application class path, not on a child loader's.
            InputStream xslInputStream = ClassLoader.getSystemResourceAsStream("img/xrsl/" + xslFileName);
            Templates templates = null;
            TransformerFactory tfactory = new TransformerFactoryImpl();
            try {
                // The resolver is installed before newTemplates so that includes and imports met
                // while compiling go through BatchURIResolver built on basedir.
                tfactory.setURIResolver(new BatchURIResolver(basedir));
                templates = tfactory.newTemplates(new StreamSource(xslInputStream));
            } catch (TransformerConfigurationException ex) {
                ex.printStackTrace();
                return;
            } finally {
                // The stream is only needed while compiling, so it is closed on both the success
                // and the failure path once templates exist or compilation has failed.
                IOUtils.closeQuietly(xslInputStream);
            }

            ArrayList paramList = new ArrayList();
            setTransformParams(paramList);
            // asXML builds the whole document as one string, so the tree and its text form are
            // both held in memory during the transform.
            StreamSource sr = new StreamSource(new StringReader(doc.asXML()));
            Transform transformer = new Transform();

            transformer.processFile(sr, templates, outFile, paramList, null, null, null);
        } catch (TransformerException ex) {
            String localMsg = ex.getLocalizedMessage();
            int startIndex = localMsg.indexOf(":");
            if (startIndex == -1) {
                startIndex = 0;
            }
            String message = localMsg.substring(startIndex, localMsg.length());
            String formattedMsg = msgPrefix + " : " ;
            formattedMsg = formattedMsg.concat(message);
            System.out.println(formattedMsg);
        }
    }

    /**
     * Runs one XSLT stylesheet over a dom4j document and writes into the caller's Result. A copy
     * of xslFileName found in an IDS_XFORM_PATH directory takes precedence over the bundled
     * "img/xrsl/" resource. Parameters come from setTransformParams. Stylesheet messages are
     * captured and printed after the run, and transform errors are printed with msgPrefix instead
     * of being thrown. processIDSXML, processErrorChecking and doPdfTransform all call this method
     * and then read the Result.
     */
    public void doTransform(Document document, String xslFileName, Result sr, String msgPrefix, String basedir) {
        TransformerFactory tfactory = new TransformerFactoryImpl();
        InputStream xslInputStream = ClassLoader.getSystemResourceAsStream("img/xrsl/" + xslFileName);
        //check if user has installed a different file somewhere..
        String xform_root = System.getenv("IDS_XFORM_PATH");
        File xslFile = null;
        if (xform_root != null) {
            // IDS_XFORM_PATH is split on ";" and each entry is trimmed. Blank entries are skipped,
            // and the first directory holding a file named xslFileName wins. For "a; ;b",
            // "a/x.xsl" is checked first, then "b/x.xsl".
            String[] dirs = xform_root.split(";");
            for (String dir : dirs) {
                dir = dir.trim();
                if (dir.equalsIgnoreCase("")) {
                    continue;
                }
                File f = new File(dir + File.separatorChar + xslFileName);
                if (f != null && f.exists()) {
                    if (IDSBatch.debug || IDSBatch.verbose) {
                        System.out.println("INFO: Using user defined xform file '" + f.getAbsolutePath() + "'.");
                    }
                    xslFile = f;
                    break;
                }
            }
        }
        // When a user copy was found, the bundled resource stream is closed and replaced. If the
        // user file cannot be opened, the trace is printed and the bundled stylesheet is still
        // used, because xslInputStream is left unchanged.
        if (xslFile != null) {
            try {
                InputStream userXslStream = new FileInputStream(xslFile);
                IOUtils.closeQuietly(xslInputStream);
                xslInputStream = userXslStream;
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        // The resolver is set before compiling so that includes and imports in whichever
        // stylesheet was chosen go through BatchURIResolver on basedir.
        tfactory.setURIResolver(new BatchURIResolver(basedir));
        Templates templates = null;
        javax.xml.transform.Transformer transformer = null;
        try {
            templates = tfactory.newTemplates(new StreamSource(xslInputStream));
            transformer = templates.newTransformer();
            // UTF-8 output is forced only when os.name does not start with "Windows". On Windows
            // the encoding stays whatever the stylesheet's output settings give.
            if (!System.getProperty("os.name").startsWith("Windows")) {
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            }
        } catch (TransformerConfigurationException ex) {
            ex.printStackTrace();
            // On a compile error the method returns before any transform, leaving the caller's
            // Result empty. processIDSXML, for one, then fails to parse the empty buffer.
            return;
        } finally {
            IOUtils.closeQuietly(xslInputStream);
        }
        // The cast holds because tfactory was created as Saxon's TransformerFactoryImpl. The
        // Configuration is shared with transformers made from it, which is why the error listener
        // set on it below covers this transform.
        Configuration config = ((TransformerFactoryImpl) tfactory).getConfiguration();

        //Get XSLT messages
        /** setup xslt messages**/
        StringWriter writer = new StringWriter(); //a string writer
        // Saxon's transformer is its Controller, which is what gives access to the message
        // emitter. This cast ties the method to Saxon.
        Controller controller = (Controller) transformer;//get the transformer controller
        // xsl:message output is sent into the StringWriter instead of straight to the console, so
        // it can be trimmed and printed after the transform. A new MessageEmitter is made if the
        // controller has none, and a failure to attach the writer is ignored.
        Emitter emitter = (Emitter) controller.getMessageEmitter(); //get emitter
        if (emitter == null) {
            emitter = new MessageEmitter();
        }
        try {
            emitter.setWriter(writer);
        } catch (XPathException ex) {
        }
        controller.setMessageEmitter(emitter); //set emitter to controller
        /** done setup xslt messages**/

        setTransformParams(transformer);

        // Errors and warnings raised while transforming go to IDSBatchErrorListener, built with
        // the caller's prefix so they carry the same tag as the messages below.
        config.setErrorListener(new IDSBatchErrorListener(msgPrefix));

        String sourceID = "SRC_DOC_NAME";
        // The dom4j tree is wrapped for Saxon instead of being serialised, so the transform reads
        // the caller's document in place. "SRC_DOC_NAME" is the fixed identifier given to the
        // wrapper.
        DocumentWrapper docw = new DocumentWrapper(document, sourceID, config);
        try {
            transformer.transform(docw, sr);
        } catch (TransformerException ex) {
            // Trimmed the same way as in doSAXTransform: the text from the first colon onward, or
            // the whole message if there is no colon, goes after "prefix : ".
            String localMsg = ex.getLocalizedMessage();
            int startIndex = localMsg.indexOf(":");
            if (startIndex == -1) {
                startIndex = 0;
            }
            String message = localMsg.substring(startIndex, localMsg.length());
            String formattedMsg = msgPrefix + " : ";
            formattedMsg = formattedMsg.concat(message);
            System.out.println(formattedMsg);
        }
        // Captured messages are printed one line at a time after trimming, and blank lines are
        // dropped. For example "  WARN: x \n\n" prints just "WARN: x".
        if (writer.getBuffer().length() > 0) {
            StringReader strRead = new StringReader(writer.toString());
            BufferedReader reader = new BufferedReader(strRead);
            String str;
            try {
                while ((str = reader.readLine()) != null) {
                    str = str.trim();
                    if (!str.equalsIgnoreCase("")) {
                        System.out.println(str);
                    }
                }
            } catch (IOException ex) {
            }
            strRead.close();
            try {
                reader.close();
            } catch (IOException ex) {
            }
        }
        try {
            writer.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Makes a PDF in two stages. The stylesheet's FO output is collected in memory and written to
     * a temporary file, then read back and copied by an identity transformer into FOP's SAX
     * handler, which writes PDF to the pdf stream. FOP errors are printed with msgPrefix, and
     * other FOP events only appear in verbose mode. Any failure while rendering ends the JVM with
     * status 1.
     */
    void doPdfTransform(Document document, String xslFileName, OutputStream pdf, String msgPrefix, String basedir) {

        // By default the FO file is ".tmp.fo" in the current working directory. With
        // IDSBatch.BackdoorLicense set it goes into basedir/.ids instead, and that directory is
        // created when missing.
        String tmpFileName = ".tmp.fo";
        if (IDSBatch.BackdoorLicense) {
            File dot_ids = new File(basedir + File.separator + ".ids");
            if (!dot_ids.exists()) {
                dot_ids.mkdir();
            }
            tmpFileName = dot_ids.getAbsolutePath() + File.separator + tmpFileName;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StreamResult sr = new StreamResult(os);
        // If doTransform fails, the buffer stays empty and the empty text is still written out and
        // handed to FOP.
        doTransform(document, xslFileName, sr, msgPrefix, basedir);
        try {
            // The FO text is written to disk and then opened as a file stream for FOP. A failure
            // to write stops PDF output with a message on stderr.
            FileWriter fstream = new FileWriter(tmpFileName);
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(os.toString());
            out.close();
        } catch (Exception e) {
            System.err.println(" Internal Error while creating intermediate File for PDF ");
            return;
        }
        InputStream fis = null;
        File foFile = null;
        try {
            foFile = new File(tmpFileName);
            fis = new FileInputStream(foFile);
        } catch (Exception e) {
            System.err.println(" Internal Error : File cannot be read : " + tmpFileName);
            return;
        }
        Source src = new StreamSource(fis);

        //Setup Fop;
        FopFactory fopFactory = FopFactory.newInstance();
        // FOP resolves images and other referenced resources through the same BatchURIResolver on
        // basedir that the stylesheet used.
        fopFactory.setURIResolver(new BatchURIResolver(basedir));

        FOUserAgent foUserAgent = fopFactory.newFOUserAgent();

        // The listener is registered on the user agent before newFop, so events raised while the
        // document is laid out reach it. ERROR and FATAL go to stdout with the prefix; lower
        // severities go to stderr only when IDSBatch.verbose is set.
        foUserAgent.getEventBroadcaster().addEventListener(new EventListener() {

            public void processEvent(Event event) {

                String msg = EventFormatter.format(event);
                EventSeverity severity = event.getSeverity();
                if (severity == EventSeverity.FATAL || severity == EventSeverity.ERROR) {
                    String message = msg;
                    String formattedMsg = msgPrefix + " : ";
                    formattedMsg = formattedMsg.concat(message);
                    System.out.println(formattedMsg);
                } else {
                    if (IDSBatch.verbose) {
                        System.err.println(msg);
                    }
                }
            }
        });


        try {
            Fop fop;

            // The "application/pdf" MIME type selects FOP's PDF renderer, which writes into the
            // caller's stream. That stream is not closed here.
            fop = fopFactory.newFop("application/pdf", foUserAgent, pdf);

            TransformerFactory factory = TransformerFactory.newInstance();
            // A stylesheet-less transformer from the default JAXP factory copies the FO text
            // unchanged as SAX events into FOP's default handler, and that handler drives the
            // layout.
            javax.xml.transform.Transformer transformer = factory.newTransformer(); // identity transformer
            transformer.getOutputProperties();
            // Setup output
            Result res = new SAXResult(fop.getDefaultHandler());


            // Start transformation and rendering process
            transformer.transform(src, res);


        } catch (Exception e) {
            // Any exception while rendering stops the whole process with exit code 1. The cleanup
            // below does not run then, so the temporary FO file stays on disk.
            e.printStackTrace();
            System.exit(1);
        }
        // After a successful render the FO input stream is closed before the temporary file is
        // deleted.
        IOUtils.closeQuietly(fis);
        if (foFile != null) {
            foFile.delete();
        }
    }

    /**
     * Renders the FO file "tmp.fo" from the current working directory to PDF in the pdf stream. An
     * identity transformer copies it into FOP's default handler. A missing file is not reported,
     * and any rendering failure ends the JVM with status 1.
     */
    void doPdfTransform2(Document document, String xslFileName, OutputStream pdf, String msgPrefix) {
        FileInputStream fis = null;
        try {
            File foFile = new File("tmp.fo");
            fis = new FileInputStream(foFile);
        } catch (Exception e) {
        }
        Source domSource = new StreamSource(fis);

        //Setup Fop;
        FopFactory fopFactory = FopFactory.newInstance();
        // The resolver is built from the class path string returned by BCEL's
        // ClassPath.getClassPath(), not from an input directory.
        fopFactory.setURIResolver(new BatchURIResolver(ClassPath.getClassPath()));
        FOUserAgent foUserAgent = fopFactory.newFOUserAgent();


        try {
            Fop fop;

            fop = fopFactory.newFop("application/pdf", foUserAgent, pdf);

            TransformerFactory factory = TransformerFactory.newInstance();
            javax.xml.transform.Transformer transformer = factory.newTransformer(); // identity transformer
            transformer.setParameter("versionParam", "2.0");
            // Setup output
            Result res = new SAXResult(fop.getDefaultHandler());


            // Start transformation and rendering process
            transformer.transform(domSource, res);


        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Makes a PDF in memory in one pass. The stylesheet writes its FO result into a DOMResult, and
     * a second, stylesheet-less transformer from the same Saxon factory copies that DOM into FOP's
     * SAX handler, writing PDF to sr. Stylesheet lookup through IDS_XFORM_PATH and message capture
     * work as in doTransform. Failures are printed, and the process is not ended.
     */
    void doPdfTransform_old(Document document, String xslFileName, OutputStream sr, String msgPrefix) {
        TransformerFactory tfactory = new TransformerFactoryImpl();
        InputStream xslInputStream = ClassLoader.getSystemResourceAsStream("img/xrsl/" + xslFileName);
        //check if user has installed a different file somewhere..
        String xform_root = System.getenv("IDS_XFORM_PATH");
        File xslFile = null;
        if (xform_root != null) {
            // Same lookup as in doTransform: ";"-separated directories are trimmed, blanks are
            // skipped, and the first directory holding xslFileName wins.
            String[] dirs = xform_root.split(";");
            for (String dir : dirs) {
                dir = dir.trim();
                if (dir.equalsIgnoreCase("")) {
                    continue;
                }
                File f = new File(dir + File.separatorChar + xslFileName);
                if (f != null && f.exists()) {
                    if (IDSBatch.debug || IDSBatch.verbose) {
                        System.out.println("INFO: Using user defined xform file '" + f.getAbsolutePath() + "'.");
                    }
                    xslFile = f;
                    break;
                }
            }
        }
        if (xslFile != null) {
            try {
                xslInputStream = new FileInputStream(xslFile);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        // Includes and imports are resolved through BatchURIResolver built on the class path
        // string from BCEL, as there is no basedir argument here.
        tfactory.setURIResolver(new BatchURIResolver(ClassPath.getClassPath()));
        Templates templates = null;
        javax.xml.transform.Transformer transformer = null;
        try {
            templates = tfactory.newTemplates(new StreamSource(xslInputStream));
            transformer = templates.newTransformer();
        } catch (TransformerConfigurationException ex) {
            ex.printStackTrace();
        }
        Configuration config = ((TransformerFactoryImpl) tfactory).getConfiguration();

        //Get XSLT messages
        /** setup xslt messages**/
        StringWriter writer = new StringWriter(); //a string writer
        Controller controller = (Controller) transformer;//get the transformer controller
        Emitter emitter = (Emitter) controller.getMessageEmitter(); //get emitter
        if (emitter == null) {
            emitter = new MessageEmitter();
        }
        try {
            emitter.setWriter(writer);
        } catch (XPathException ex) {
        }
        // As in doTransform, xsl:message output is collected in the StringWriter and printed line
        // by line after the first transform.
        controller.setMessageEmitter(emitter); //set emitter to controller
        /** done setup xslt messages**/

        setTransformParams(transformer);

        config.setErrorListener(new IDSBatchErrorListener(msgPrefix));

        String sourceID = "SRC_DOC_NAME";
        // A DOMResult created with no node makes the transformer build a new DOM document, which
        // getNode returns once the first transform has finished.
        DOMResult intermediateResult = new DOMResult();
        DocumentWrapper docw = new DocumentWrapper(document, sourceID, config);
        try {
            System.out.println("Doing first transform");
            transformer.transform(docw, intermediateResult);
        } catch (TransformerException ex) {
            String localMsg = ex.getLocalizedMessage();
            int startIndex = localMsg.indexOf(":");
            if (startIndex == -1) {
                startIndex = 0;
            }
            String message = localMsg.substring(startIndex, localMsg.length());
            String formattedMsg = msgPrefix + " : " ;
            formattedMsg = formattedMsg.concat(message);
            System.out.println(formattedMsg);
        }
        if (writer.getBuffer().length() > 0) {
            StringReader strRead = new StringReader(writer.toString());
            BufferedReader reader = new BufferedReader(strRead);
            String str;
            try {
                while ((str = reader.readLine()) != null) {
                    str = str.trim();
                    if (!str.equalsIgnoreCase("")) {
                        System.out.println(str);
                    }
                }
            } catch (IOException ex) {
            }
            strRead.close();
            try {
                reader.close();
            } catch (IOException ex) {
            }
        }
        try {
            writer.close();
        } catch (IOException ex) {
        }

        // The FO tree produced by the first transform becomes the input of the rendering pass
        // without being written to disk.
        DOMSource domSource = new DOMSource(intermediateResult.getNode());

        FopFactory fopFactory = FopFactory.newInstance();
        fopFactory.setURIResolver(new BatchURIResolver(ClassPath.getClassPath()));

        FOUserAgent foUserAgent = fopFactory.newFOUserAgent();

        // Only ERROR and FATAL FOP events are printed, with the prefix; events of lower severity
        // are dropped.
        foUserAgent.getEventBroadcaster().addEventListener(new EventListener() {

            public void processEvent(Event event) {

                String msg = EventFormatter.format(event);
                EventSeverity severity = event.getSeverity();
                if (severity == EventSeverity.FATAL || severity == EventSeverity.ERROR) {
                    String message = msg;
                    String formattedMsg = msgPrefix + " : " ;
                    formattedMsg = formattedMsg.concat(message);
                    System.out.println(formattedMsg);
                } else {
                }
            }
        });


        try {
            Fop fop;

            fop = fopFactory.newFop("application/pdf", foUserAgent, sr);
            // newTransformer without a stylesheet returns an identity transformer, so the FO DOM
            // reaches FOP unchanged.
            transformer = tfactory.newTransformer();
            transformer.setParameter("versionParam", "2.0");
            Result res = new SAXResult(fop.getDefaultHandler());
            System.out.println("Running transformation");
            transformer.transform(domSource, res);
            System.out.println(" transformation");

        } catch (FOPException ex) {
            Logger.getLogger(Transformer.class.getName()).log(Level.SEVERE, null, ex);
            ex.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses a textual register description from file_in with Sysrdl2DOM.cnvt, passing searchPath
     * and topElemName, and returns the dom4j result. It returns null on any exception. An
     * IOException prints its message after the prefix. Any other exception prints its message, or,
     * if it has none, a fixed "Error-X" line that replaces the prefix.
     */
    public Document doSysRdlTransform(String searchPath, FileInputStream file_in, String topElemName, String msgPrefix) {
        Document resultXML = null;
        Sysrdl2DOM trans = new Sysrdl2DOM();
        try {
            resultXML = trans.cnvt(searchPath,file_in, topElemName);
            if (resultXML != null) {
                // setXMLEncoding changes only the encoding named in the XML declaration when the
                // document is later written out. The tree's content is untouched.
                resultXML.setXMLEncoding("ISO-8859-1");
            }
        } catch (IOException ex) {
            String formattedMsg = msgPrefix + " : ";
            formattedMsg = formattedMsg.concat(ex.getLocalizedMessage());
            System.out.println(formattedMsg);
        } catch (Exception ex) {
            String formattedMsg = msgPrefix + " : ";
            if (ex.getLocalizedMessage() != null) {
                formattedMsg = formattedMsg.concat(ex.getLocalizedMessage());
            } else {
                formattedMsg = "Error-X : Input file syntax could not be parsed. Check file or contact Sollevo support.";
            }
            System.out.println(formattedMsg);
        }
        return resultXML;
    }

    /**
     * Runs the Tcl-based converter in RalTclTransformer on inputPath and parses the XML text it
     * returns into a dom4j document. A result that is null, empty or starts with "Error" is
     * printed as is and null is returned. A TclException or a parse failure is printed with
     * msgPrefix, also giving null.
     */
    Document doRalfTransform(String inputPath, String topElemName, String msgPrefix) {
      Document resultXML = null;
      // Load tcl script. Return result as a string of xml
      
      try {
        RalTclTransformer ral = new RalTclTransformer();
        String idsTclInterpResult = ral.evalRalTclScript(inputPath, topElemName);

        // The null test comes first so startsWith and equals are never called on null; a null
        // result prints as "null". For example "Error: no file" is printed and the method returns
        // null.
        if(idsTclInterpResult == null || idsTclInterpResult.startsWith("Error") || idsTclInterpResult.equals("")) {
          System.out.println(idsTclInterpResult);
          return null;
        }
                
        // parseText throws DocumentException on malformed text, which falls into the generic catch
        // below.
        resultXML = DocumentHelper.parseText(idsTclInterpResult);
        
        if (resultXML != null) {
          resultXML.setXMLEncoding("ISO-8859-1");
        }
      }      
      catch (TclException ex) {
        String formattedMsg = msgPrefix + " : ";
        formattedMsg = formattedMsg.concat(ex.getLocalizedMessage());
        System.out.println(formattedMsg);
      }
      catch (Exception ex) {
        String formattedMsg = msgPrefix + " : ";
        if (ex.getLocalizedMessage() != null) {
          formattedMsg = formattedMsg.concat(ex.getLocalizedMessage());
        } else {
          formattedMsg = "Error-X : Input file syntax could not be parsed. Check file or contact Sollevo support.";
        }
        System.out.println(formattedMsg);
      }
      return resultXML;
    }

    /**
     * Standalone check that Tcl output can be redirected between runs. One Jacl interpreter
     * evaluates "c:\test.tcl" twice: StdChannel output goes to c:\out1.txt for the first run and
     * c:\out2.txt for the second, then back to System.out. Progress lines go to stderr.
     */
    public static void main(String args[]) {
     System.err.println("Test tcl system");
     PrintStream pr1=null, pr2=null;
     try{
      File f1 = new File("c:\\out1.txt");
      FileOutputStream outFile1 = new FileOutputStream(f1);
      pr1 = new PrintStream(outFile1);

      File f2 = new File("c:\\out2.txt");
      FileOutputStream outFile2 = new FileOutputStream(f2);
       pr2 = new PrintStream(outFile2);

      Interp i = new Interp();

      // StdChannel.setOut changes where the interpreter's stdout channel writes. Switching it
      // between the two evalFile calls splits the script output by run.
      StdChannel.setOut(pr1);
      System.err.println("exec 1");
      i.evalFile("c:\\test.tcl");
      pr1.flush();
      pr1.close();
      outFile1.flush();
      outFile1.close();

      StdChannel.setOut(pr2);
      System.err.println("exec 2");
      i.evalFile("c:\\test.tcl");
      pr2.flush();
      pr2.close();
      outFile2.flush();
      outFile2.close();
     // Output is set back to System.out only when both runs succeed; after an exception the
     // channel still points at the last file stream.
     StdChannel.setOut(System.out);
    }catch(TclException ex){
      ex.printStackTrace();
    } catch (FileNotFoundException e) {
       e.printStackTrace();
    } catch (IOException e) {
       e.printStackTrace();
    }
    System.err.println("done");
    
    System.err.println("End Test tcl system");
      
    }

    
  /**
   * Runs a user Tcl transformer script at customXformerPath against document and idsConfigDoc,
   * with Tcl stdout sent to pr. The interpreter comes from TclInterpManager; if that gives null,
   * the method returns without doing anything. Once an interpreter exists, every path through the
   * method resets Tcl stdout to System.out and disposes of the interpreter in the finally block.
   */
  void doTclTransform(Document document, Document idsConfigDoc, String customXformerPath, String outFileExt, PrintStream pr) {
      IDSTclTransformer xformer = new IDSTclTransformer();

      Interp IDS_TCL_INTERPRETER = new TclInterpManager().getTclInterp();
      if(IDS_TCL_INTERPRETER == null) {
        return;
      }

      try {
        StdChannel.setOut(pr);
        // The scenario is set up with the interpreter and both documents before the custom script
        // is evaluated. A TclException from either step reaches the outer catch.
        xformer.initTransformScenario(IDS_TCL_INTERPRETER, document, idsConfigDoc);
        try {
          xformer.evalIDSTclScript(customXformerPath);
        }
        catch (IDSNoInterpreterSetException ex) {
          // A missing interpreter or a missing script file is reported only when IDSBatch.verbose
          // is set; otherwise the method returns quietly.
          if(IDSBatch.verbose) {
            System.out.println("ERROR: " + ex.getLocalizedMessage());
          }
        }
        catch (FileNotFoundException ex) {
          if(IDSBatch.verbose) {
            System.out.println("ERROR: " + ex.getLocalizedMessage());
          }
        }
      }
      catch (TclException ex) {          
        String msg = "";        

        try {
          // On a Tcl error the global errorInfo variable holds the Tcl stack trace of the failure,
          // and that trace is printed. If even that read fails, the original exception's message
          // is printed, in verbose mode only.
          msg = IDS_TCL_INTERPRETER.getVar("errorInfo", null, TCL.GLOBAL_ONLY).toString();
          System.out.println(msg);   
          return;
        }
        catch (TclException ex1) {
          
          if(IDSBatch.verbose) {
            System.out.println("ERROR: " + ex.getLocalizedMessage());
          }
          return;
        }   
      }
      finally {
        // finally runs after the return statements in the catch blocks as well, so pr is never
        // left as the Tcl stdout and the interpreter is always disposed.
        StdChannel.setOut(System.out);
        IDS_TCL_INTERPRETER.dispose();
      }
    }

    /**
     * Reads a whole text file in 1024-character chunks, using the platform's default charset
     * through FileReader. If the file is missing or a read fails, the stack trace is printed and
     * whatever text was read so far is returned; for a missing file that is "".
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
     * Applies the stylesheet xslFile with the "ERROR-V" prefix and parses the output into a new
     * dom4j document. Any parse failure, including the empty output left when the stylesheet did
     * not compile, is reported as IDSAnnotationRuleViolException.
     */
    public Document processIDSXML(String xslFile, Document document, String basedir) throws IDSAnnotationRuleViolException{
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StreamResult sr = new StreamResult(os);
        doTransform(document, xslFile, sr, "ERROR-V", basedir);
        Document resultDoc = null;
        try {
            resultDoc = DocumentHelper.parseText(os.toString());
        } catch (Exception ex) {
          throw new IDSAnnotationRuleViolException();
        }
        return resultDoc;
    }

    /**
     * Annotation pipeline. annotations.xsl runs on the document, and when any ISS output is
     * selected iss_annotation.xsl runs on that result. Intermediate copies may be saved under
     * basedir/.ids, and elements carrying msg or warn attributes are reported. Any msg attribute
     * makes it throw IDSAnnotationRuleViolException after all messages are printed. If the first
     * stage cannot be parsed it returns null. If only the second stage fails to parse, it returns
     * the first-stage document without the error scan.
     */
    public Document processIDSXML(Document document, String basedir) throws IDSAnnotationRuleViolException {
        boolean processPass = true;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StreamResult sr = new StreamResult(os);
        doTransform(document, "annotations.xsl", sr, "ERROR-A", basedir);
        Document resultDoc = null;
        try {
            // SAXReader reads raw bytes, so the parser takes the encoding from the XML
            // declaration. The second stage below uses parseText on os.toString(), which decodes
            // with the platform default charset.
            resultDoc = new SAXReader().read(new ByteArrayInputStream(os.toByteArray()));


            // The OutputList null test guards all five lookups. Any one of iss_html, iss_sv,
            // iss_uvm, iss_firmware or iss_csv turns on the ISS annotation stage.
            if ((IDSBatch.OutputList != null) && (IDSBatch.OutputList.contains(IDSBatch.OutputType.iss_html)
                    || IDSBatch.OutputList.contains(IDSBatch.OutputType.iss_sv)
                    || IDSBatch.OutputList.contains(IDSBatch.OutputType.iss_uvm)
                    ||  IDSBatch.OutputList.contains(IDSBatch.OutputType.iss_firmware)
                    || IDSBatch.OutputList.contains(IDSBatch.OutputType.iss_csv))) {

                if (IDSBatch.debug) {
                    System.out.println("Start ISS Annotation......");
                }
                // A fresh buffer and Result are needed because the first stage's output is still
                // in the old buffer.
                os = new ByteArrayOutputStream();
                sr = new StreamResult(os);
                doTransform(resultDoc, "iss_annotation.xsl", sr, "ERROR-A", basedir);
                resultDoc = DocumentHelper.parseText(os.toString());
                try {
                    // Saving the intermediate file is best effort: the catch at the end of this
                    // block swallows any failure, and the pipeline carries on. The .ids directory
                    // is created under basedir, and on Windows it is marked hidden with "attrib
                    // +h" without waiting for the command.
                    File dot_ids = new File(basedir + File.separator + ".ids");
                    if (!dot_ids.exists()) {
                        dot_ids.mkdir();
                    }
                    if (System.getProperty("os.name").startsWith("Windows")) {
                        String[] cmd1 = {"attrib", "+h", dot_ids.getAbsolutePath()};
                        Runtime.getRuntime().exec(cmd1);
                    }
                    if (IDSBatch.BackdoorLicense) {
                        // The file is named from the input's base name. For example input
                        // "chip.rdl" gives ".ids/chip_iss.xrsl", because FilenameUtils.getBaseName
                        // drops the directory and the extension.
                        File f1 = new File(dot_ids.getAbsolutePath() + File.separator + FilenameUtils.getBaseName(IDSBatch.inputFile.getName()) + "_iss.xrsl");
                        FileWriter fstream = new FileWriter(f1);
                        BufferedWriter writer = new BufferedWriter(fstream);


                        if (writer != null) {
                            if (resultDoc != null) {
                                try {
                                    writer.write(resultDoc.asXML());
                                } catch (IOException ex1) {
                                }
                            }
                            try {
                                if (writer != null) {
                                    writer.close();
                                }
                            } catch (IOException ex) {
                            }
                        } else {
                            System.out.println(IDSBatch.msgStore.getWarn(1514L));
                        }
                    }
                } catch (Exception ex) {
                }
                if (IDSBatch.debug) {
                    // In debug mode the complete ISS-annotated document is printed, which can be
                    // long for big inputs.
                    System.out.println("Done ISS Annotation \n " + resultDoc.asXML());
                }
            }

            // With annotateonly, the annotated document is written to the ".xml" writer that
            // IDSBatch.getFileWriter supplies, and a warning from IDSBatch.msgStore is printed
            // when no writer is returned. Otherwise, for html input, a copy is kept through
            // writeXRSL next to the input file.
            if (IDSBatch.annotateonly) {
                BufferedWriter writer = IDSBatch.getFileWriter(".xml");
                if (writer != null) {
                    if (resultDoc != null) {
                        try {
                            writer.write(resultDoc.asXML());
                        } catch (IOException ex) {
                        }
                    }
                    try {
                        if (writer != null) {
                            writer.close();
                        }
                    } catch (IOException ex) {
                    }
                } else {
                    System.out.println(IDSBatch.msgStore.getWarn(1514L));
                }
            } else if (IDSBatch.inType.equals(IDSBatch.InputType.html) && resultDoc != null) {
                writeXRSL(IDSBatch.inputFile.getParent(), resultDoc);
            }
            // Errors are collected before warnings are printed, and the exception comes only after
            // both, so one run shows every message.
            boolean errorExist = displayXMLErrorsWithContext(resultDoc);
            displayXMLWarnsWithContext(resultDoc);
            if (errorExist) {
                throw new IDSAnnotationRuleViolException();
            }
        } catch (DocumentException ex) {
            processPass = false;
        }
       
        // The explicit_name attribute is added to the root after the checks, so callers see it
        // whenever explict_nm is set and a document was produced.
        if(IDSBatch.explict_nm && resultDoc != null) {
          resultDoc.getRootElement().addAttribute("explicit_name", "true");
        }
         
        return resultDoc;

    }
    /**
     * Applies socannotation.xsl with the "ERROR-A" prefix and parses the output. A parse failure
     * prints the exception message and returns null. No msg or warn scan is made here.
     */
    public Document processErrorChecking(Document document, String basedir) throws IDSAnnotationRuleViolException{

        boolean processPass = true;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StreamResult sr = new StreamResult(os);
        doTransform(document, "socannotation.xsl", sr, "ERROR-A", basedir);
        Document resultDoc = null;
        try {
            resultDoc = DocumentHelper.parseText(os.toString());
        } catch (DocumentException ex) {
           System.out.println("Exception : " + ex.getMessage() );
           processPass = false;
        }
        return resultDoc;
    }


    /**
     * Turns a URL string into a File. Going through toURI decodes escapes, so "file:/a%20b/x.xsl"
     * becomes "/a b/x.xsl". If the URL is not a valid URI, the raw path is used with escapes kept.
     * A malformed URL prints a trace and gives null.
     */
    static File getUrlFile(StringBuffer sb) {
        File retFile = null;
        try {
            URL xslURL = new URL(sb.toString());
            try {
                retFile = new File(xslURL.toURI());
            } catch (URISyntaxException e) {
                retFile = new File(xslURL.getPath());
            }
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
        return retFile;
    }

    /**
     * Prints one "WARN-A:" line for each element that has a warn attribute, in document order.
     * Each element's location is rebuilt from its unique path, naming each step by its name
     * attribute where one exists and by position otherwise. A null document prints nothing.
     */
    private static void displayXMLWarnsWithContext(Document resultDoc) {
        if (resultDoc == null) {
            return;

        }
        XPath msgNodePath = DocumentHelper.createXPath("//*[@warn]");
        if (msgNodePath == null) {
            return;
        }
        List allNodeWithWarn = msgNodePath.selectNodes(resultDoc);
        ListIterator nodeIter = allNodeWithWarn.listIterator();
        while (nodeIter.hasNext()) {
            Element node = (Element) nodeIter.next();
            Attribute msgAttrib = node.attribute("warn");
            String locString = "";
            // getUniquePath gives a step list such as "/chip/block[2]/reg". Splitting on "/"
            // yields "", "chip", "block[2]" and "reg", and the leading empty item is skipped.
            String[] pathElems = node.getUniquePath().split("/");
            String currnodeLvl = "";
            for (String elem : pathElems) {
                if (elem.equalsIgnoreCase("")) {
                    continue;
                }
                currnodeLvl = currnodeLvl.concat("/" + elem);
                String elemTypeName = elem;
                String elemPosition = "";
                // A step with an index such as "block[2]" is split into type "block" and position
                // "2". A step without brackets keeps an empty position.
                if (Pattern.matches(".+\\[.+\\]", elem)) {
                    elemTypeName = elem.substring(0, elem.indexOf("["));
                    elemPosition = elem.substring(elem.indexOf("[") + 1, elem.indexOf("]"));
                }
                // The name is looked up on the element at this path level, not on the element
                // carrying the warning. With names "top" and "status" the result is
                // "/chip(top)/block(#2)/reg(status)", and an unnamed step with no index shows as
                // "/chip(#)".
                String nameVal = currnodeLvl.concat("/@name");
                XPath nameNode = DocumentHelper.createXPath(nameVal);
                Node name_node = nameNode.selectSingleNode(resultDoc);
                if (name_node != null) {
                    String nme = name_node.getStringValue();
                    locString = locString.concat("/" + elemTypeName + "(" + nme + ")");
                } else {
                    locString = locString.concat("/" + elemTypeName + "(#" + elemPosition + ")");
                }
            }
            System.out.println("WARN-A:" +  msgAttrib.getValue() + " at -> " + locString);
        }
    }

    /**
     * Prints one "ERROR-A:" line with a readable location for each element that has a msg
     * attribute. Returns true when at least one was found. Location text is built exactly as in
     * displayXMLWarnsWithContext. A null document returns false.
     */
    public static boolean displayXMLErrorsWithContext(Document resultDoc) {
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
            String[] pathElems = node.getUniquePath().split("/");
            String currnodeLvl = "";
            for (String elem : pathElems) {
                if (elem.equalsIgnoreCase("")) {
                    continue;
                }
                currnodeLvl = currnodeLvl.concat("/" + elem);
                String elemTypeName = elem;
                String elemPosition = "";
                if (Pattern.matches(".+\\[.+\\]", elem)) {
                    elemTypeName = elem.substring(0, elem.indexOf("["));
                    elemPosition = elem.substring(elem.indexOf("[") + 1, elem.indexOf("]"));
                }
                String nameVal = currnodeLvl.concat("/@name");
                XPath nameNode = DocumentHelper.createXPath(nameVal);
                Node name_node = nameNode.selectSingleNode(resultDoc);
                if (name_node != null) {
                    String nme = name_node.getStringValue();
                    locString = locString.concat("/" + elemTypeName + "(" + nme + ")");
                } else {
                    locString = locString.concat("/" + elemTypeName + "(#" + elemPosition + ")");
                }
            }
            // The flag is set once per reported element, so a single msg attribute anywhere is
            // enough to make processIDSXML throw.
            errorsExist = true;
            System.out.println("ERROR-A:" + msgAttrib.getValue() + " at -> " + locString);
        }
        return errorsExist;
    }

    /**
     * Turns a size string into the number of address bits it needs, that is log2 of the size.
     * Long.decode accepts decimal, "0x", "0X" or "#" hex, and leading-zero octal. For example
     * "0x1000" is 4096, which has bitLength 13 and lowest set bit 12, so the result is 12. Blank
     * input gives 0; text that does not parse, surrounding spaces and any size that is not a power
     * of two give -1.
     */
    private static int getAddrBits(String str) {
        int bits = 0;
        long size_l = 0;
        if (str.trim().equals("")) {
            return bits;
        }
        try {
            String validStr = str;
            if (validStr.equals("")) {
                return -1;
            }
            size_l = Long.decode(validStr).longValue();

            // the size must be a power of two
            BigInteger bi = BigInteger.valueOf(size_l);
            // A power of two has exactly one set bit, so its bitLength equals the lowest set bit
            // plus one. For 12 (binary 1100) those are 4 and 2+1, so -1 is returned. For "0",
            // getLowestSetBit is -1 and bitLength 0, so the test passes and bits becomes -1.
            if (bi.bitLength() != bi.getLowestSetBit() + 1) {
                return -1;
            }
            bits = bi.getLowestSetBit();

        } catch (NumberFormatException ex) {
            return -1;
        }

        return bits;
    }

    /**
     * Block address bits must be positive. Besides invalid sizes, blank input and size "1" (both
     * giving 0) also return -1.
     */
    public static int getBlockAddrBits(String blocksize) {
        int regAddrBit = getAddrBits(blocksize);

        if (regAddrBit < 0) {
            return -1;
        }
        if (regAddrBit == 0) {
            return -1;
        }
        return regAddrBit;
    }

    /**
     * Unlike getBlockAddrBits, a result of 0 from blank input or size "1" is passed through; only
     * negative results become -1.
     */
    public static int getChipAddrBits(String chipsize) {
        int blockAddrBit = getAddrBits(chipsize);

        if (blockAddrBit < 0) {
            return -1;
        }

        return blockAddrBit;
    }

    public static int getBoardAddrBits(String boardSize) {
        int boardAddrBits = getAddrBits(boardSize);

        if (boardAddrBits < 0) {
            return -1;
        }

        return boardAddrBits;
    }

    public Document createXMLConfig(Document idsDocument) {
        Document IDSConfigDocument = DocumentHelper.createDocument();
        Element settings = DocumentHelper.createElement("settings");

        Element company = DocumentHelper.createElement("company");
        company.setText(IDSBatch.company);
        settings.add(company);

        Element copyright = DocumentHelper.createElement("copyright");
        copyright.setText(IDSBatch.copyright);
        settings.add(copyright);

        Element outputs = DocumentHelper.createElement("outputs");

        Element verilog = DocumentHelper.createElement("verilog");
        verilog.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.verilog)));
        outputs.add(verilog);

        Element vhdl = DocumentHelper.createElement("vhdl");
        vhdl.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.vhdl)));
        outputs.add(vhdl);

        Element ovm = DocumentHelper.createElement("ovm");
        ovm.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.ovm)));
        outputs.add(ovm);

        Element vmm = DocumentHelper.createElement("vmm");
        vmm.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.vmm)));
        outputs.add(vmm);

        Element uvm = DocumentHelper.createElement("uvm");
        uvm.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.uvm)));
        outputs.add(uvm);

        Element header = DocumentHelper.createElement("header");
        header.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.header)));
        outputs.add(header);

        Element html = DocumentHelper.createElement("html");
        html.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.html)));
        outputs.add(html);

        //XRSL
        Element ids_xml = DocumentHelper.createElement("xrsl");
        ids_xml.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.xrsl)));
        outputs.add(ids_xml);

        //pdf
        Element pdf = DocumentHelper.createElement("pdf");
        // The pdf element is true when either pdf or pdfalt2 output is selected.
        boolean isPdf = false;
        if (IDSBatch.OutputList.contains(IDSBatch.OutputType.pdf) ||
                IDSBatch.OutputList.contains(IDSBatch.OutputType.pdfalt2)) {
            isPdf = true;
        }
        pdf.setText(String.valueOf(isPdf));
        outputs.add(pdf);

        //ipxact1-4
        Element ipxact14 = DocumentHelper.createElement("ipxact1_4");
        boolean is14 = IDSBatch.OutputList.contains(IDSBatch.OutputType.ipxact1_4);
        ipxact14.setText(String.valueOf(is14));
        outputs.add(ipxact14);

        //ipxact1-5
        Element ipxact15 = DocumentHelper.createElement("ipxact1_5");
        boolean is15 = IDSBatch.OutputList.contains(IDSBatch.OutputType.ipxact1_5);
        ipxact15.setText(String.valueOf(is15));
        outputs.add(ipxact15);

        //sys rdl
        Element sys_rdl = DocumentHelper.createElement("rdl");
        sys_rdl.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.rdl)));
        outputs.add(sys_rdl);

        //cmsis
            Element cmsis = DocumentHelper.createElement("cmsis");
            cmsis.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.cmsis)));
            outputs.add(cmsis);

        //sysC RTL
            Element rtl_sysc = DocumentHelper.createElement("rtl_sysc");
            rtl_sysc.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.rtl_sysc)));
            outputs.add(rtl_sysc);

            //sysC RTL ALT2
            Element rtl_sysc_alt2 = DocumentHelper.createElement("rtl_sysc_alt2");
            rtl_sysc_alt2.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.rtl_sysc_alt2)));
            outputs.add(rtl_sysc_alt2);


        //Formal
            Element formal = DocumentHelper.createElement("formal");
            formal.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.formal)));
            outputs.add(formal);

            //svheader
            Element svheader = DocumentHelper.createElement("svheader");
            svheader.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.svheader)));
            outputs.add(svheader);

            //vhdheader
            Element vhdheader = DocumentHelper.createElement("vhdheader");
            vhdheader.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.vhdheader)));
            outputs.add(vhdheader);

            //vheader
            Element vheader = DocumentHelper.createElement("vheader");
            vheader.setText(String.valueOf(IDSBatch.OutputList.contains(IDSBatch.OutputType.vheader)));
            outputs.add(vheader);

            settings.add(outputs);

        // Bus names here are lower case and mostly match the enum names, but axi4lite is written
        // as "axi". A busType matching none of the branches leaves the bus element empty.
        Element bus = DocumentHelper.createElement("bus");
        if (IDSBatch.busType == IDSBatch.BusType.amba) {
            bus.setText("amba");
        } else if (IDSBatch.busType == IDSBatch.BusType.avalon) {
            bus.setText("avalon");
        } else if (IDSBatch.busType == IDSBatch.BusType.custom) {
            bus.setText("custom");
        } else if (IDSBatch.busType == IDSBatch.BusType.ocp) {
            bus.setText("ocp");
        }else if(IDSBatch.busType == IDSBatch.BusType.amba3ahblite) {
            bus.setText("amba3ahblite");
        }else if(IDSBatch.busType == IDSBatch.BusType.apb) {
            bus.setText("apb");
        }else if(IDSBatch.busType == IDSBatch.BusType.axi4lite) {
            bus.setText("axi");
        }
        else if(IDSBatch.busType == IDSBatch.BusType.axi4full) {
            bus.setText("axi4full");
        }  
        else if(IDSBatch.busType == IDSBatch.BusType.wishbone) {
            bus.setText("wishbone");
        }
        else if(IDSBatch.busType == IDSBatch.BusType.spi) {
            bus.setText("spi");  
        }else if(IDSBatch.busType == IDSBatch.BusType.i2c) {
            bus.setText("i2c");  
        }

        settings.add(bus);

        Element ctype = DocumentHelper.createElement("c_type");
        ctype.setText(IDSBatch.cTypeInt);
        settings.add(ctype);

        Element lilEn = DocumentHelper.createElement("little_endian");
        lilEn.setText(String.valueOf(IDSBatch.littleEndian));
        settings.add(lilEn);

        Element bigEn = DocumentHelper.createElement("big_endian");
        bigEn.setText(String.valueOf(IDSBatch.bigEndian));
        settings.add(bigEn);

        Element ddnr = DocumentHelper.createElement("ddnr");
        ddnr.setText(String.valueOf(IDSBatch.distributed_decode_readback));
        settings.add(ddnr);




        Element preservName = DocumentHelper.createElement("preserve_names");
        preservName.setText(String.valueOf(IDSBatch.preserve_names));
        settings.add(preservName);

        //Register Width
        Element regWidth = DocumentHelper.createElement("regwidth");
        String rw = String.valueOf(IDSBatch.regWidth);
        if (idsDocument != null && idsDocument.getRootElement() != null) {
            // The override path is built from the root's unique path. With root element "ids" it
            // is "/ids/config/regwidth", and the element's text replaces IDSBatch.regWidth as is,
            // without checking its value. The five blocks below use the same rule.
            String xpStr = idsDocument.getRootElement().getUniquePath() + "/config/regwidth";
            XPath xp = DocumentHelper.createXPath(xpStr);
            Element elem = (Element) xp.selectSingleNode(idsDocument);
            if (elem != null) {
                rw = elem.getText();
            }

        }
        regWidth.setText(rw);
        settings.add(regWidth);
        //Bus Width
        Element busWidth = DocumentHelper.createElement("buswidth");
        String bw = String.valueOf(IDSBatch.busWidth);
        if (idsDocument != null && idsDocument.getRootElement() != null) {
            String xpStr = idsDocument.getRootElement().getUniquePath() + "/config/buswidth";
            XPath xp = DocumentHelper.createXPath(xpStr);
            Element elem = (Element) xp.selectSingleNode(idsDocument);
            if (elem != null) {
                bw = elem.getText();
            }
        }
        busWidth.setText(bw);
        settings.add(busWidth);

        //Chip address
        Element chipBits = DocumentHelper.createElement("chipbits");
        String cb = String.valueOf(IDSBatch.chipAddrBits);
        if (idsDocument != null && idsDocument.getRootElement() != null) {
            String xpStr = idsDocument.getRootElement().getUniquePath() + "/config/chipbits";
            XPath xp = DocumentHelper.createXPath(xpStr);
            Element elem = (Element) xp.selectSingleNode(idsDocument);
            if (elem != null) {
                cb = elem.getText();
            }
        }
        chipBits.setText(cb);
        settings.add(chipBits);

        //block address
        Element blockBits = DocumentHelper.createElement("blockbits");
        String bb = String.valueOf(IDSBatch.blockAddrBits);
        if (idsDocument != null && idsDocument.getRootElement() != null) {
            String xpStr = idsDocument.getRootElement().getUniquePath() + "/config/blockbits";
            XPath xp = DocumentHelper.createXPath(xpStr);
            Element elem = (Element) xp.selectSingleNode(idsDocument);
            if (elem != null) {
                bb = elem.getText();
            }
        }
        blockBits.setText(bb);
        settings.add(blockBits);

        //register address
        Element regBits = DocumentHelper.createElement("regbits");
        String rb = String.valueOf(IDSBatch.regAddrBits);
        if (idsDocument != null && idsDocument.getRootElement() != null) {
            String xpStr = idsDocument.getRootElement().getUniquePath() + "/config/regbits";
            XPath xp = DocumentHelper.createXPath(xpStr);
            Element elem = (Element) xp.selectSingleNode(idsDocument);
            if (elem != null) {
                rb = elem.getText();
            }
        }
        regBits.setText(rb);
        settings.add(regBits);

        //Address Unit
        Element addrUnit = DocumentHelper.createElement("addressunit");
        String u = String.valueOf(IDSBatch.unit);
        if (idsDocument != null && idsDocument.getRootElement() != null) {
            String xpStr = idsDocument.getRootElement().getUniquePath() + "/config/addressunit";
            XPath xp = DocumentHelper.createXPath(xpStr);
            Element elem = (Element) xp.selectSingleNode(idsDocument);
            if (elem != null) {
                u = elem.getText();
            }
        }
        addrUnit.setText(u);
        settings.add(addrUnit);

        //Output directory
        if (IDSBatch.IDS_OUT_DIR != null) {
            // outdir is added only when IDSBatch.IDS_OUT_DIR is set, and it is written as an
            // absolute path.
            settings.addElement("outdir").setText(IDSBatch.IDS_OUT_DIR.getAbsolutePath());
        }
        IDSConfigDocument.add(settings);

        return IDSConfigDocument;

    }

    /**
     * Hands an XRSL file to the internal Word batch executable under
     * IDSBatch.INSTALLPATH/internal, passing the template directory and f1's parent directory as
     * the output location. "-debug" or "-verbose" is added to match the batch flags. The child's
     * output is echoed to stdout. If the executable is missing, or starting or reading the child
     * fails, an error from IDSBatch.msgStore is printed, plus an extra message when the OS name is
     * not "windows", and the method returns.
     */
    void doWordTransform(File tmpXmlfile, Document doc, File f1) throws IOException {
        String os = MiscUtils.getOsName();

        String templateDir = IDSBatch.templatePath;
        if (IDSBatch.debug) {
            System.out.println("Using template from " + templateDir);
        }
        
        Runtime runtime = Runtime.getRuntime(); 
        String executable = IDSBatch.INSTALLPATH+ File.separatorChar+"internal"+ File.separatorChar+"IDSWordBatch.exe";

        File exeF = new File(executable);
        if(!exeF.exists()) {
          String msg = IDSBatch.msgStore.getError(1517L, Arrays.asList(executable));
          System.out.println(msg);
          if(!os.equalsIgnoreCase("windows")) {
          	System.out.println(IDSBatch.msgStore.getError(1518L, Arrays.asList(new Object[0])));
          }
          return;
        }
        
        String internalOpt = "-internal";
        String[] cmd = null;
        if (IDSBatch.debug) {           
          System.out.println("Executing command (debug mode): " + executable + " " + internalOpt + " " + "-xrsl" + " " + tmpXmlfile.getAbsolutePath() + " " + "-templatedir" + " " + templateDir + " " + "-out" + " " + f1.getParent() + " " + "-debug");
          cmd = new String[]{executable, internalOpt, "-xrsl", tmpXmlfile.getAbsolutePath(), "-templatedir", templateDir, "-out", f1.getParent(), "-debug"};
        }
        else if (IDSBatch.verbose) {
          System.out.println("Executing command: " + executable + " " + internalOpt + " " + "-xrsl" + " " + tmpXmlfile.getAbsolutePath() + " " + "-templatedir" + " " + templateDir + " " + "-out" + " " + f1.getParent() + " " + "-verbose");
          cmd = new String[]{executable, internalOpt, "-xrsl", tmpXmlfile.getAbsolutePath(), "-templatedir", templateDir, "-out", f1.getParent(), "-verbose"};
        }
        else {
          cmd = new String[]{executable, internalOpt, "-xrsl", tmpXmlfile.getAbsolutePath(), "-templatedir", templateDir, "-out", f1.getParent()};   
        }      

        Process proc = null;
        
        try {
          // The child's stderr is merged into its stdout, so the first loop shows both in the
          // order they were written. Reading until end of stream before waitFor keeps the child
          // from blocking on a full output pipe.
          proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();

          if (proc != null) {
            String line;
            BufferedReader input = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            while ((line = input.readLine()) != null) {
                System.out.println(line); 
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
            // print  process error messages
            BufferedReader errReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
            while ((line = errReader.readLine()) != null) {
                System.out.println(line);
            }
            if (errReader != null) {
                try {
                    errReader.close();
                } catch (Exception e) {
                }
            }
            // wait for process to finish
            int exitVal = proc.waitFor();
            if(IDSBatch.debug || IDSBatch.verbose) {
              System.out.println(executable + " process finished with exit code " + exitVal);             
            }
          }          
        }
        catch(Exception e) {
          System.out.println(IDSBatch.msgStore.getError(1516L, Arrays.asList(executable, e.getLocalizedMessage())));
          if(!os.equalsIgnoreCase("windows")) {
            System.out.println(IDSBatch.msgStore.getError(1518L, Arrays.asList(new Object[0])));
          }
          return; 
        }
        if(proc != null) {
            try {
                // The process has already finished by this point, so destroy only releases what is
                // left of it.
                proc.destroy();
            } catch (Exception e) {
            }
        }
     
        if (IDSBatch.debug) {          
        }
    }

    /**
     * Delegates to ExcelInterface, passing only the document's root element and the target file.
     */
    void doExcelTransform(Document doc, File outFile) throws IOException {
        ExcelInterface.createExcelFile(outFile, doc.getRootElement());
    }

    /**
     * Creates a Word datasheet through SoceDatasheetGenerator. The batch debug and exclude flags
     * are copied into RunSoceDatasheet's static fields before the generator is called. For docx
     * input without customWord, the original input file path is handed over; otherwise the dom4j
     * document is, together with IDSBatch.templatePath.
     */
    void doWordTransform(Document doc, File outFile) throws IOException{

        RunSoceDatasheet.isDebug = IDSBatch.debug;
        RunSoceDatasheet.excludeProp = IDSBatch.exclude_property;
        RunSoceDatasheet.excludeDefine = IDSBatch.exclude_define;
        RunSoceDatasheet.excludeEnum = IDSBatch.exclude_enum;
        RunSoceDatasheet.excludeVariant = IDSBatch.exclude_variant;

        if (!IDSBatch.customWord && IDSBatch.inType.equals(IDSBatch.InputType.docx)) {
            SoceDatasheetGenerator.createWordDatasheet(IDSBatch.inputFile.getAbsolutePath(), outFile, IDSBatch.templatePath);
        } else {
            SoceDatasheetGenerator.createDatasheet(outFile, null,IDSBatch.templatePath, doc);
        }
    }

    /**
     * Datasheet variant that passes only the document, with no template path, after copying the
     * debug flag into RunSoceDatasheet.
     */
    void doWordDatasheetTransform(Document doc, File outFile) throws IOException {
        RunSoceDatasheet.isDebug = IDSBatch.debug;
        SoceDatasheetGenerator.createDatasheet(outFile, doc, null, null);
    }

    /**
     * Thrown when annotation finds rule violations or its output cannot be parsed, and carries no
     * message. It is a non-static inner class, so each instance needs an enclosing Transformer;
     * inside instance methods that is the implicit this.
     */
    public class IDSAnnotationRuleViolException extends Exception {

        public IDSAnnotationRuleViolException() {
        }
    }

    /**
     * Saves xmlDoc as basedir/.ids/<input base name>_annotate.xrsl, creating the directory and, on
     * Windows, hiding it with "attrib +h". For input "regs.html" the file is "regs_annotate.xrsl".
     * All exceptions are swallowed, so a failed save is silent.
     */
    public void writeXRSL(String basedir, Document xmlDoc) {
        try {
            File dot_ids = new File(basedir + File.separator + ".ids");
            if (!dot_ids.exists()) {
                dot_ids.mkdir();
            }
            File f1 = new File(dot_ids.getAbsolutePath() + File.separator + FilenameUtils.getBaseName(IDSBatch.inputFile.getName()) + "_annotate.xrsl");
            if (System.getProperty("os.name").startsWith("Windows")) {
                String[] cmd1 = {"attrib", "+h", dot_ids.getAbsolutePath()};
                Runtime.getRuntime().exec(cmd1);
            }
            writeDataINTOFile(f1, xmlDoc);
        } catch (Exception ex) {
        }
    }

    /**
     * Writes the document's asXML text through FileWriter in the platform default charset. The
     * finally block closes the writer even when the write fails, and the IOException reaches the
     * caller.
     */
    public void writeDataINTOFile(File outFile, Document targetDoc) throws IOException {
        FileWriter fileWriter = new FileWriter(outFile);
        BufferedWriter writer = new BufferedWriter(fileWriter);
        if (writer != null) {
            try {
                writer.write(targetDoc.asXML());
            } finally {
                writer.close();
            }
        }
    }

    /**
     * Lists the selected output kinds as one space-separated string with a trailing space, in a
     * fixed order, for the p_transformation_types parameter. Some names differ from the enum:
     * header gives "cheader", ipxact1_4 "ip_xact1_4", ovm "ovm_register", rdl "system_rdl", formal
     * "Formal". verilog, vhdl, uvm, arv, iss_sv and iss_uvm also count when
     * IDSBatch.transform_types contains that name. For OutputList {html, verilog} the result is
     * "html verilog ", and a null OutputList gives "".
     */
    public String getAllTransformationTypes(){
        String trans_types = "";
        if(IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.header)){
            trans_types = trans_types.concat("cheader ");
        }
        if(IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.html)){
            trans_types = trans_types.concat("html ");
        }
        if(IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.htmlalt2)){
            trans_types = trans_types.concat("htmlalt2 ");
        }
        if (IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.ipxact1_4)){
            trans_types = trans_types.concat("ip_xact1_4 ");
        }
        if (IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.ipxact1_5)) {
            trans_types = trans_types.concat("ip_xact1_5 ");
        }
        if(IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.ovm)){
            trans_types = trans_types.concat("ovm_register ");
        }
        if (IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.rdl)) {
            trans_types = trans_types.concat("system_rdl ");
        }
        // transform_types is checked only after the OutputList null test, so its extra names are
        // never added when OutputList is null.
        if(IDSBatch.OutputList != null && (IDSBatch.OutputList.contains(IDSBatch.OutputType.verilog) || IDSBatch.transform_types.contains("verilog"))){
            trans_types = trans_types.concat("verilog ");
        }
        if(IDSBatch.OutputList != null && (IDSBatch.OutputList.contains(IDSBatch.OutputType.vhdl) || IDSBatch.transform_types.contains("vhdl"))){
            trans_types = trans_types.concat("vhdl ");
        }
        if(IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.vmm)){
            trans_types = trans_types.concat("vmm ");
        }
        if(IDSBatch.OutputList != null && (IDSBatch.OutputList.contains(IDSBatch.OutputType.uvm) || IDSBatch.transform_types.contains("uvm"))){
            trans_types = trans_types.concat("uvm ");
        }
        if (IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.pdf)) {
            trans_types = trans_types.concat("pdf ");
        }
        if (IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.pdfalt2)) {
            trans_types = trans_types.concat("pdfalt2 ");
        }
        if (IDSBatch.OutputList != null && (IDSBatch.OutputList.contains(IDSBatch.OutputType.arv) || IDSBatch.transform_types.contains("arv"))) {
            trans_types = trans_types.concat("arv ");
        }
        if (IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.rtl_sysc)) {
            trans_types = trans_types.concat("rtl_sysc ");
        }
        if (IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.rtl_sysc_alt2)) {
            trans_types = trans_types.concat("rtl_sysc_alt2 ");
        }
        if (IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.perl)) {
            trans_types = trans_types.concat("perl ");
        }
        if (IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.python)) {
            trans_types = trans_types.concat("python ");
        }
        if (IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.formal)) {
            trans_types = trans_types.concat("Formal ");
        }
        if (IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.cpp)) {
            trans_types = trans_types.concat("cpp ");
        }
        if (IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.cmsis)) {
            trans_types = trans_types.concat("cmsis ");
        }
        if (IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.iss_csv)) {
            trans_types = trans_types.concat("iss_csv ");
        }
        if (IDSBatch.OutputList != null && (IDSBatch.OutputList.contains(IDSBatch.OutputType.iss_sv)|| IDSBatch.transform_types.contains("iss_sv"))) {
            trans_types = trans_types.concat("iss_sv ");
        }
         if (IDSBatch.OutputList != null && (IDSBatch.OutputList.contains(IDSBatch.OutputType.iss_uvm)|| IDSBatch.transform_types.contains("iss_uvm"))) {
            trans_types = trans_types.concat("iss_uvm ");
        }
        if (IDSBatch.OutputList != null && IDSBatch.OutputList.contains(IDSBatch.OutputType.iss_html)) {
            trans_types = trans_types.concat("iss_html ");
        }
        return trans_types;
    }

    /**
     * Reads the stream to its end one byte at a time through a BufferedInputStream and decodes the
     * bytes with the platform default charset. The caller's stream is not closed.
     */
    public static String readInputStreamAsString(InputStream in) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(in);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int result = bis.read();
        while (result != -1) {
            byte b = (byte) result;
            buf.write(b);
            result = bis.read();
        }
        return buf.toString();
    }
   
    /**
     * Copies the batch configuration into named XSLT parameters on a JAXP transformer. Optional
     * parameters are set only when their IDSBatch flag is on. The core set, such as company,
     * widths and address bits, is always set, with booleans and ints passed as Boolean and Integer
     * objects. Stylesheets therefore see their own defaults for any flag that is off.
     * IDSBatch.inputFile is dereferenced unconditionally near the end.
     */
    private void setTransformParams(javax.xml.transform.Transformer transformer) {
        String company = IDSBatch.company;
        String copyright = IDSBatch.copyright;
        boolean isBigEndian = IDSBatch.bigEndian;
        boolean isLittleEndian = IDSBatch.littleEndian;
        int regBits = IDSBatch.regWidth;
        int busBits = IDSBatch.busWidth;
        int chipAddrBits = IDSBatch.chipAddrBits;
        int blkAddrBits = IDSBatch.blockAddrBits;
        int regAddrBits = IDSBatch.regAddrBits;
        String cplustype = IDSBatch.cTypeInt;
        boolean distributedDecode = IDSBatch.distributed_decode_readback;

        String trans_types = getAllTransformationTypes();
        if (IDSBatch.userSpecifiedUnit) {
            transformer.setParameter("p_ipxact_addressunit", IDSBatch.unit);
        }
        if (IDSBatch.userSpecifiedChipSize) {
            transformer.setParameter("p_ipxact_chipsize", IDSBatch.chipSize);
        }
        if (IDSBatch.userSpecifiedBoardSize) {
            transformer.setParameter("p_ipxact_boardsize", IDSBatch.boardSize);
        }
        if (IDSBatch.userSpecifiedBlockSize) {
            transformer.setParameter("p_ipxact_blocksize", IDSBatch.blockSize);
        }
        if (IDSBatch.ipxactRefParamFlag && IDSBatch.refDoc != null) {
            transformer.setParameter("p_ipxactrefresolve", IDSBatch.refDoc);
        }
        if(IDSBatch.ipxactdesign){
         transformer.setParameter("p_ipxactdesign", true);   
        }
        if(IDSBatch.ipxact_2014){
         transformer.setParameter("p_ipxact2014",true);
        }
        if (IDSBatch.ipxactCompType.equalsIgnoreCase("board")) {
            transformer.setParameter("p_ipxact_comptype", true);
        }
        // p_outfile is the input name without its last extension. "chip.rdl" gives "chip". A
        // leading-dot name such as ".cfg" (dot at index 0) or a name ending in "." such as "chip."
        // is kept whole.
        if (IDSBatch.inputFile != null) {
            File tmpFile = new File(IDSBatch.inputFile.getAbsolutePath());
            int index = tmpFile.getName().lastIndexOf('.');
            String newFileName = "";
            if (index > 0 && index <= tmpFile.getName().length() - 2) {
                newFileName = tmpFile.getName().substring(0, index);
            } else {
                newFileName = tmpFile.getName();
            }
            transformer.setParameter("p_outfile", newFileName);
            String outDirPath = null;
            // The default output directory is "ids" under the input file's directory, taken as a
            // URI path. An explicit IDSBatch.output_dir replaces it. p_outputpath and p_arvoutpath
            // are passed as file URIs, the latter for the "arv" subdirectory of the output
            // directory.
            URI baseDir = tmpFile.getParentFile().toURI();
            if (IDSBatch.output_dir != null) {
                outDirPath = IDSBatch.output_dir;
            } else {
                outDirPath = baseDir.getPath().concat(File.separator + "ids");
            }
            transformer.setParameter("p_basedir", baseDir.getPath()+File.separator);
            File inputDir = new File(outDirPath);

            transformer.setParameter("p_outputpath", inputDir.toURI().toString());
            File arvDir = new File(outDirPath.concat(File.separator).concat("arv"));

            transformer.setParameter("p_arvoutpath", arvDir.toURI().toString());

            // moutFile turns on all four multi-file parameters, while the moutFile_h, _u and _v
            // flags turn on one each. Setting the same parameter twice just writes true again.
            if (IDSBatch.moutFile) {
                transformer.setParameter("p_moutfile", true);
                transformer.setParameter("p_rtl_moutfile", true);
                transformer.setParameter("p_uvm_moutfile", true);
                transformer.setParameter("p_header_moutfile", true);
            }
            if(IDSBatch.moutFile_h) {
                transformer.setParameter("p_header_moutfile", true); 
            }
            if(IDSBatch.moutFile_u) {
                 transformer.setParameter("p_uvm_moutfile", true);
            }
            if(IDSBatch.moutFile_v) {
                 transformer.setParameter("p_rtl_moutfile", true); 
            }

        }
        if (IDSBatch.hdlpath) {
            transformer.setParameter("p_automatic_hdl_path", true);
        }
        if (IDSBatch.coverage) {
            transformer.setParameter("p_automatic_coverage", true);
        }
        if (IDSBatch.illegalbins) {
            transformer.setParameter("p_automatic_illegal_bins", true);
        }
        if (IDSBatch.arv_constraint) {
            transformer.setParameter("p_arv_constraint", true);
        }
        if (IDSBatch.arv_coverage) {
            transformer.setParameter("p_arv_coverage", true);
        }
        if (IDSBatch.arv_assertion) {
            transformer.setParameter("p_arv_assertion", true);
        }
        if (IDSBatch.arvEncrypt) {
            transformer.setParameter("p_encrypt", true);
        }
        if (IDSBatch.advd) {
            transformer.setParameter("p_special_reg", true);
        }
        // lock sets both p_rtl.lock and p_uvm.lock, and arv below sets p_uvm.lock too, so either
        // flag gives the UVM side that parameter.
        if (IDSBatch.lock) {
            transformer.setParameter("p_rtl.lock", true);
            transformer.setParameter("p_uvm.lock", true);
        }
        if (IDSBatch.rowo) {
            transformer.setParameter("p_rowo", true);
        }
        if (IDSBatch.alias) {
            transformer.setParameter("p_alias", true);
        }
        if (IDSBatch.counter) {
            transformer.setParameter("p_counter", true);
        }
      
        if (IDSBatch.mbd) {
            transformer.setParameter("p_mbd", true);
        }
        if (IDSBatch.scs) {
            transformer.setParameter("p_scs", true);
        }
        if (IDSBatch.param) {
            transformer.setParameter("p_param", true);
        }
        if (IDSBatch.struct) {
            transformer.setParameter("p_struct", true);
        }
        if (IDSBatch.fifo) {
            transformer.setParameter("p_fifo", true);
        }
        if (IDSBatch.arv) {
            transformer.setParameter("p_uvm.lock", true);
        }
        if (IDSBatch.lowpower) {
            transformer.setParameter("p_rtl.lowpower", true);
        }      
        if (IDSBatch.memtechmapping) {
            transformer.setParameter("p_memory_inst", true);
        } 
        if (IDSBatch.svinterface) {
          transformer.setParameter("p_rtl_interface", true);
        }
        if (IDSBatch.rtl_wire) {
          transformer.setParameter("p_rtl_wire", true);
        }
        if (IDSBatch.rtl_no_error) {
            transformer.setParameter("p_rtl_no_error", true);
        }
        // An empty bus_port_case means no parameter is set, and the stylesheet falls back to its
        // own default.
        if (!IDSBatch.bus_port_case.equals("")) {
            transformer.setParameter("p_bus_port_case", IDSBatch.bus_port_case);
        }
        if (IDSBatch.verilog2001) {
          transformer.setParameter("p_verilog2001", true);          
        } 
        if (IDSBatch.vhdlAlt2) {
          transformer.setParameter("p_vhdlalt2", true);          
        }
        if (IDSBatch.ipxact2014) {
          transformer.setParameter("p_ipxactgen2014", true);          
        }
     
        
        if (IDSBatch.exclude_define) {
            transformer.setParameter("p_rm_define", true);
        }
        if (IDSBatch.exclude_enum) {
            transformer.setParameter("p_rm_enum", true);
        }
        if (IDSBatch.exclude_variant) {
            transformer.setParameter("p_rm_variant", true);
        }
        if (IDSBatch.IDSFree) {
          transformer.setParameter("p_ids_free", true);
        }
        if (IDSBatch.ltocInPdf) {
          transformer.setParameter("p_limit_toc", true);
        }

        if (IDSBatch.addrSort) {
            transformer.setParameter("p_addr_sort", true);
        }

        if (IDSBatch.csvHeader != null) {
            transformer.setParameter("p_csvheader", IDSBatch.csvHeader);
        }
        

        transformer.setParameter("p_transformation_types", trans_types);
        transformer.setParameter("p_company_name", company);
        transformer.setParameter("p_copyright", copyright);
        transformer.setParameter("p_big_endian", isBigEndian);
        transformer.setParameter("p_little_endian", isLittleEndian);
        transformer.setParameter("p_regwidth", regBits);
        transformer.setParameter("p_buswidth", busBits);
        transformer.setParameter("p_chip_address_bits", chipAddrBits);
        transformer.setParameter("p_block_address_bits", blkAddrBits);
        transformer.setParameter("p_reg_address_bits", regAddrBits);
        transformer.setParameter("p_c_type", cplustype);
        transformer.setParameter("p_distributed_decode", distributedDecode);

        // A non-blank IDS_BUS_TYPE environment value, trimmed, overrides the bus chosen by
        // IDSBatch.busType. For example " myBus " is passed as "myBus". Otherwise the upper-case
        // name for the enum value is used, and an unmatched busType leaves p_busname unset.
        String envVal = System.getenv("IDS_BUS_TYPE");
        if (envVal != null && !envVal.trim().equalsIgnoreCase("")) {
          transformer.setParameter("p_busname", envVal.trim());  
        }
        else {
          if (IDSBatch.busType == IDSBatch.BusType.amba) {
            transformer.setParameter("p_busname", "AMBA");
          } else if (IDSBatch.busType == IDSBatch.BusType.avalon) {
              transformer.setParameter("p_busname", "AVALON");
          } else if (IDSBatch.busType == IDSBatch.BusType.ocp) {
              transformer.setParameter("p_busname", "OCP");
          } else if (IDSBatch.busType == IDSBatch.BusType.axi4lite) {
              transformer.setParameter("p_busname", "AXI");
          }  
          else if (IDSBatch.busType == IDSBatch.BusType.custom) {
              transformer.setParameter("p_busname", "CUSTOM");
          }else if (IDSBatch.busType == IDSBatch.BusType.apb) {
              transformer.setParameter("p_busname", "APB");
          }else if (IDSBatch.busType == IDSBatch.BusType.amba3ahblite) {
              transformer.setParameter("p_busname", "AMBA3AHBLITE");
          }
          else if (IDSBatch.busType == IDSBatch.BusType.wishbone) {
              transformer.setParameter("p_busname", "WISHBONE");
          } 
          else if (IDSBatch.busType == IDSBatch.BusType.axi4full) {
              transformer.setParameter("p_busname", "AXI4FULL");
          }else if (IDSBatch.busType == IDSBatch.BusType.spi) {
              transformer.setParameter("p_busname", "SPI"); 
          }else if (IDSBatch.busType == IDSBatch.BusType.i2c) {
              transformer.setParameter("p_busname", "I2C");  
          }  
        }
      

        // p_preserve_names is always set explicitly, true or false, unlike the flags above that
        // are set only when on.
        if (IDSBatch.preserve_names) {
            transformer.setParameter("p_preserve_names", true);
        } else {
            transformer.setParameter("p_preserve_names", false);
        }

        // The setter Tcl file list is passed as its toString() text, so the stylesheet receives
        // one string, not a sequence.
        if (IDSBatch.allSetterTCLFiles != null) {
          transformer.setParameter("p_settertclfiles", IDSBatch.allSetterTCLFiles.toString());
        }		
        if (System.getenv("SOC_STD_LIB") != null) {
          transformer.setParameter("p_soc_std_lib", System.getenv("SOC_STD_LIB"));
        }
      
        String xform_p_user, xform_p_infilepath, xform_p_author, xform_p_ids_rev;
        
        // p_author is always the empty string. p_user comes from the user.name system property,
        // and p_ids_rev is "idsbatch v" followed by IDSBatch.BATCHMODE_VERSION.
        String author = "";
        String username = System.getProperty("user.name");
        xform_p_user = username;
        xform_p_infilepath = IDSBatch.inputFile.getAbsolutePath();
        xform_p_author = author;
        xform_p_ids_rev = "idsbatch v" + IDSBatch.BATCHMODE_VERSION;
        
        transformer.setParameter("p_user", xform_p_user);
        transformer.setParameter("p_infilepath", xform_p_infilepath);
        transformer.setParameter("p_author", xform_p_author);
        transformer.setParameter("p_ids_rev", xform_p_ids_rev);
        
        // The two DocExtractor values are passed only when DocExtractor has set them, which
        // depends on whether a document extraction ran earlier in the same JVM.
        if(DocExtractor.uriPath != null) {
          transformer.setParameter("p_currdirpath", DocExtractor.uriPath);
        }
        if(DocExtractor.customDoc != null) {
          transformer.setParameter("p_customdoc", DocExtractor.customDoc);
        }
        if(IDSBatch.NO_FORMATTING) {
          transformer.setParameter("p_noformatting", true);
        }
    }

    /**
     * Builds the same configuration as the Transformer overload, but as "name=value" strings for
     * Saxon's command-line processFile used by doSAXTransform. Booleans and numbers become text
     * through string concatenation, for example "p_regwidth=32". Compared with the Transformer
     * overload, this list has no p_rtl_no_error or p_bus_port_case entry.
     */
    private void setTransformParams(ArrayList paramList) {
        String company = IDSBatch.company;
        String copyright = IDSBatch.copyright;
        boolean isBigEndian = IDSBatch.bigEndian;
        boolean isLittleEndian = IDSBatch.littleEndian;
        int regBits = IDSBatch.regWidth;
        int busBits = IDSBatch.busWidth;
        int chipAddrBits = IDSBatch.chipAddrBits;
        int blkAddrBits = IDSBatch.blockAddrBits;
        int regAddrBits = IDSBatch.regAddrBits;
        String cplustype = IDSBatch.cTypeInt;
        boolean distributedDecode = IDSBatch.distributed_decode_readback;

        String trans_types = getAllTransformationTypes();
        if (IDSBatch.userSpecifiedUnit) {
            paramList.add("p_ipxact_addressunit=" + IDSBatch.unit);
        }
        if (IDSBatch.userSpecifiedChipSize) {
            paramList.add("p_ipxact_chipsize=" + IDSBatch.chipSize);
        }
        if (IDSBatch.userSpecifiedBoardSize) {
            paramList.add("p_ipxact_boardsize=" + IDSBatch.boardSize);
        }
        if (IDSBatch.userSpecifiedBlockSize) {
            paramList.add("p_ipxact_blocksize=" + IDSBatch.blockSize);
        }
        if (IDSBatch.ipxactRefParamFlag && IDSBatch.refDoc != null) {
            paramList.add("p_ipxactrefresolve=" + IDSBatch.refDoc);
        }
        if(IDSBatch.ipxactdesign){
         paramList.add("p_ipxactdesign="+ true);   
        }
        if(IDSBatch.ipxact_2014){
         paramList.add("p_ipxact2014="+ true);
        }
        if (IDSBatch.ipxactCompType.equalsIgnoreCase("board")) {
            paramList.add("p_ipxact_comptype=" + true);
        }
        // Same derivation as in the Transformer overload: p_outfile drops the last extension, and
        // the output directory defaults to "ids" under the input's directory unless
        // IDSBatch.output_dir is set.
        if (IDSBatch.inputFile != null) {
            File tmpFile = new File(IDSBatch.inputFile.getAbsolutePath());
            int index = tmpFile.getName().lastIndexOf('.');
            String newFileName = "";
            if (index > 0 && index <= tmpFile.getName().length() - 2) {
                newFileName = tmpFile.getName().substring(0, index);
            } else {
                newFileName = tmpFile.getName();
            }
            paramList.add("p_outfile=" + newFileName);
            String outDirPath = null;
            URI baseDir = tmpFile.getParentFile().toURI();
            if (IDSBatch.output_dir != null) {
                outDirPath = IDSBatch.output_dir;
            } else {
                outDirPath = baseDir.getPath().concat(File.separator + "ids");
            }
            paramList.add("p_basedir=" + baseDir.getPath() + File.separator);
            File inputDir = new File(outDirPath);

            paramList.add("p_outputpath=" + inputDir.toURI().toString());
            File arvDir = new File(outDirPath.concat(File.separator).concat("arv"));

            paramList.add("p_arvoutpath=" + arvDir.toURI().toString());

            // moutFile adds all four multi-file entries. The single-kind flags can add the same
            // entry again, giving repeated identical strings in the list.
            if (IDSBatch.moutFile) {
                paramList.add("p_moutfile=true");
                paramList.add("p_rtl_moutfile=true");
                paramList.add("p_uvm_moutfile=true");
                paramList.add("p_header_moutfile=true");
            }
            if (IDSBatch.moutFile_h) {
                paramList.add("p_header_moutfile=true");
            }
            if (IDSBatch.moutFile_u) {
                paramList.add("p_uvm_moutfile=true");
            }
            if (IDSBatch.moutFile_v) {
                paramList.add("p_rtl_moutfile=true");
            }

        }
        if (IDSBatch.hdlpath) {
            paramList.add("p_automatic_hdl_path=true");
        }
        if (IDSBatch.coverage) {
            paramList.add("p_automatic_coverage=true");
        }
        if (IDSBatch.illegalbins) {
            paramList.add("p_automatic_illegal_bins=true");
        }
        if (IDSBatch.arv_constraint) {
            paramList.add("p_arv_constraint=true");
        }
        if (IDSBatch.arv_coverage) {
            paramList.add("p_arv_coverage=true");
        }
        if (IDSBatch.arv_assertion) {
            paramList.add("p_arv_assertion=true");
        }
        if (IDSBatch.arvEncrypt) {
            paramList.add("p_encrypt=true");
        }
        if (IDSBatch.advd) {
            paramList.add("p_special_reg=true");
        }
        // lock adds both lock entries, and arv below adds "p_uvm.lock=true" a second time when
        // both flags are on.
        if (IDSBatch.lock) {
            paramList.add("p_rtl.lock=true");
            paramList.add("p_uvm.lock=true");
        }
        if (IDSBatch.rowo) {
            paramList.add("p_rowo=true");
        }
        if (IDSBatch.alias) {
            paramList.add("p_alias=true");
        }
        if (IDSBatch.counter) {
            paramList.add("p_counter=true");
        }

        if (IDSBatch.mbd) {
            paramList.add("p_mbd=true");
        }
        if (IDSBatch.scs) {
            paramList.add("p_scs=true");
        }
        if (IDSBatch.param) {
            paramList.add("p_param=true");
        }
        if (IDSBatch.struct) {
            paramList.add("p_struct=true");
        }
        if (IDSBatch.fifo) {
            paramList.add("p_fifo=true");
        }
        if (IDSBatch.arv) {
            paramList.add("p_uvm.lock=true");
        }
        if (IDSBatch.lowpower) {
            paramList.add("p_rtl.lowpower=true");
        }
        if (IDSBatch.memtechmapping) {
            paramList.add("p_memory_inst=true");
        }
        if (IDSBatch.svinterface) {
            paramList.add("p_rtl_interface=true");
        }
        if (IDSBatch.rtl_wire) {
            paramList.add("p_rtl_wire=true");
        }
        if (IDSBatch.verilog2001) {
            paramList.add("p_verilog2001=true");
        }
        if (IDSBatch.vhdlAlt2) {
            paramList.add("p_vhdlalt2=true");
        }
        if (IDSBatch.ipxact2014) {
            paramList.add("p_ipxactgen2014=true");
        }



        if (IDSBatch.exclude_define) {
            paramList.add("p_rm_define=true");
        }
        if (IDSBatch.exclude_enum) {
            paramList.add("p_rm_enum=true");
        }
        if (IDSBatch.exclude_variant) {
            paramList.add("p_rm_variant=true");
        }
        if (IDSBatch.IDSFree) {
            paramList.add("p_ids_free=true");
        }
        if (IDSBatch.ltocInPdf) {
            paramList.add("p_limit_toc=true");
        }

        if (IDSBatch.addrSort) {
            paramList.add("p_addr_sort=true");
        }
        if (IDSBatch.csvHeader != null) {
            paramList.add("p_csvheader=" + IDSBatch.csvHeader);
        }


        paramList.add("p_transformation_types=" + trans_types);
        paramList.add("p_company_name=" +company);
        paramList.add("p_copyright=" +copyright);
        paramList.add("p_big_endian=" + isBigEndian);
        paramList.add("p_little_endian=" + isLittleEndian);
        paramList.add("p_regwidth=" + regBits);
        paramList.add("p_buswidth=" + busBits);
        paramList.add("p_chip_address_bits=" + chipAddrBits);
        paramList.add("p_block_address_bits=" + blkAddrBits);
        paramList.add("p_reg_address_bits=" + regAddrBits);
        paramList.add("p_c_type=" + cplustype);
        paramList.add("p_distributed_decode=" + distributedDecode);

        // The IDS_BUS_TYPE override and the upper-case bus names follow the same rule as the
        // Transformer overload; an unmatched busType adds no p_busname entry.
        String envVal = System.getenv("IDS_BUS_TYPE");
        if (envVal != null && !envVal.trim().equalsIgnoreCase("")) {
            paramList.add("p_busname=" + envVal.trim());
        } else {
            if (IDSBatch.busType == IDSBatch.BusType.amba) {
                paramList.add("p_busname=AMBA");
            } else if (IDSBatch.busType == IDSBatch.BusType.avalon) {
                paramList.add("p_busname=AVALON");
            } else if (IDSBatch.busType == IDSBatch.BusType.ocp) {
                paramList.add("p_busname=OCP");
            } else if (IDSBatch.busType == IDSBatch.BusType.axi4lite) {
                paramList.add("p_busname=AXI");
            } else if (IDSBatch.busType == IDSBatch.BusType.custom) {
                paramList.add("p_busname=CUSTOM");
            } else if (IDSBatch.busType == IDSBatch.BusType.apb) {
                paramList.add("p_busname=APB");
            } else if (IDSBatch.busType == IDSBatch.BusType.amba3ahblite) {
                paramList.add("p_busname=AMBA3AHBLITE");
            } else if (IDSBatch.busType == IDSBatch.BusType.axi4full) {
                paramList.add("p_busname=AXI4FULL");
            } else if (IDSBatch.busType == IDSBatch.BusType.wishbone) {
                paramList.add("p_busname=WISHBONE");
            } else if (IDSBatch.busType == IDSBatch.BusType.spi) {
                paramList.add("p_busname=SPI");
            } else if (IDSBatch.busType == IDSBatch.BusType.i2c) {
                paramList.add("p_busname=I2C");
            }
        }


        // p_preserve_names is always present, either "true" or "false".
        if (IDSBatch.preserve_names) {
            paramList.add("p_preserve_names=true");
        } else {
            paramList.add("p_preserve_names=false");
        }
        if (IDSBatch.allSetterTCLFiles != null) {
            paramList.add("p_settertclfiles=" + IDSBatch.allSetterTCLFiles.toString());
        }
        if (System.getenv("SOC_STD_LIB") != null) {
            paramList.add("p_soc_std_lib=" + System.getenv("SOC_STD_LIB"));
        }
        String xform_p_user, xform_p_infilepath, xform_p_author, xform_p_ids_rev;
        
        String author = "";
        String username = System.getProperty("user.name");
        xform_p_user = username;
        // IDSBatch.inputFile is read without a null test here, although the block above tests it
        // before use.
        xform_p_infilepath = IDSBatch.inputFile.getAbsolutePath();
        xform_p_author = author;
        xform_p_ids_rev = "idsbatch v" + IDSBatch.BATCHMODE_VERSION;
        
        paramList.add("p_user=" +xform_p_user);
        paramList.add("p_infilepath=" +xform_p_infilepath);
        paramList.add("p_author=" +xform_p_author);
        paramList.add("p_ids_rev=" +xform_p_ids_rev);

        // DocExtractor values are added only when set, matching the Transformer overload.
        if (DocExtractor.uriPath != null) {
          paramList.add("p_currdirpath=" + DocExtractor.uriPath);
        }
        if (DocExtractor.customDoc != null) {
          paramList.add("p_customdoc=" + DocExtractor.customDoc);
        }
        if (IDSBatch.NO_FORMATTING) {
          paramList.add("p_noformatting=true");
        }
    }
}
