/*
 * Drives a headless office instance over UNO to turn an ODT batch document into a dom4j XML
 * Document, and copies values from settings XML into the static configuration fields imported from
 * IDSBatch. transformODT connects to the office instance, retrying and starting soffice once if
 * needed. It loads the file hidden, dispatches the BatchRun command with temp-file paths, and
 * echoes the error and warning files. If no error was reported, it parses the output XML and feeds
 * the written conf file to updateSettingsFromConfigFile, then stops any instance it launched.
 * Settings are applied key by key through getSettingValues, and the userSpecified* flags decide
 * whether a document may overwrite a value.
 */
package us.sollevo.idsbatch;

import static us.sollevo.idsbatch.IDSBatch.*;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XEnumeration;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.io.IOException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.XTextDocument;
import com.sun.star.ucb.XFileIdentifierConverter;
import com.sun.star.uno.Any;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.URL;
import com.sun.star.util.XURLTransformer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;

import us.sollevo.commons.MiscUtils;

public class RunOO {
    
    /**
     * Looks up one setting under /settings and returns it as a string, or null when it is absent
     * or blank. The key "outputs" (any case) joins the names of the enabled children of
     * /settings/outputs. "tcloutputs" joins the text of every /settings/outputs/custom element.
     * Any other key is used as a path segment, so "bus" reads /settings/bus.
     */
    private String getSettingValues(Document settings, String string) {

        if(debug) {
            System.out.println("Requested setting : " + string);
        }
        String result = null;
        String defPath = "/settings";
        if(string.equalsIgnoreCase("outputs")) {
            String outputList = "";
            // Selects every child element of /settings/outputs, for example html, pdf and custom.
            String datapath = defPath.concat("/" + string + "/*");

            XPath resPath = DocumentHelper.createXPath(datapath);
            List rstNodes = resPath.selectNodes(settings);
            if(rstNodes != null) {
                ListIterator outputIter = rstNodes.listIterator();
                while(outputIter.hasNext()) {
                    Element output = (Element) outputIter.next();
                    // The custom element is skipped here because it holds generator text, not a
                    // flag. A child counts as enabled only when its text parses as true, ignoring
                    // case. For <html>true</html><pdf>false</pdf> the result is "html " with a
                    // trailing space.
                    if((!output.getName().equals("custom")) && (Boolean.parseBoolean(output.getText()))) {
                        outputList = outputList.concat(output.getName() + " ");
                    }
                }
            }
            // An empty list becomes null, so callers can tell "no outputs enabled" apart from a
            // real list.
            if(!outputList.equalsIgnoreCase("")) {
                result = outputList;
            }
        } else if(string.equalsIgnoreCase("tcloutputs")) {
            String tclOutList = "";
            String datapath = defPath.concat("/outputs/custom");

            XPath resPath = DocumentHelper.createXPath(datapath);
            List rstNodes = resPath.selectNodes(settings);
            if(rstNodes != null) {
                ListIterator outputIter = rstNodes.listIterator();
                while(outputIter.hasNext()) {
                    Element output = (Element) outputIter.next();
                    // Custom entries are joined with a trailing space, so two entries a.tcl and
                    // b.tcl give "a.tcl b.tcl ".
                    tclOutList = tclOutList.concat(output.getText() + " ");
                }
            }
            if(!tclOutList.equalsIgnoreCase("")) {
                result = tclOutList;
            }
        } else {
            String datapath = defPath.concat("/" + string);
            XPath dataXPath = DocumentHelper.createXPath(datapath);
            Node resNode = dataXPath.selectSingleNode(settings);
            if(resNode != null) {
                // getStringValue includes nested text. Trimming followed by the empty check makes
                // a whitespace-only element such as <company>  </company> come back as null.
                result = resNode.getStringValue();
                if(result != null) {
                    result = result.trim();
                    if(result.equals("")) {
                        result = null;
                    }
                }
            }
        }
        if(debug) {
            System.out.println("Returning value" + result);
        }
        return result;
    }

    /**
     * Drains a child process stream line by line to standard output, so the launched soffice
     * process cannot stall on a full pipe buffer. Read errors end the thread silently.
     */
    class StreamGobbler extends Thread {
        InputStream is;
        String type;

        StreamGobbler(InputStream is, String type) {
            this.is = is;
            this.type = type;
        }

        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                while((line = br.readLine()) != null) {
                    System.out.println(line);
                    System.out.flush();
                }
            } catch(Exception e) {
            }
        }
    }

    /**
     * Handle of the soffice process launched by startOOHeadless. stopOOHeadless uses it to destroy
     * that process after terminating the desktop.
     */
    static Process proc = null;
    /**
     * Set to true only after Runtime.exec returns without throwing. transformODT checks it so that
     * it stops only an instance this class actually launched.
     */
    static boolean oostarted = false;

    /**
     * Launches soffice headless with a URP socket listener on oo_host:oo_port, then starts two
     * gobbler threads for stderr and stdout. It returns without waiting for the listener; the
     * retry loop in transformODT covers the startup delay.
     */
    private void startOOHeadless() {
        if(debug || verbose ) {
            System.out.println("Starting OpenOffice.org server instance..");
        }
        String[] cmd = { "soffice", "-nologo", "-headless", "-nodefault", "\"-accept=socket,host=" + oo_host + ",port=" + oo_port + ",tcpNoDelay=1;urp;StarOffice.ServiceManager\"", "-nofirststartwizard", "-norestore", "-invisible" };

        String os = MiscUtils.getOsName();

        if(os.equalsIgnoreCase("linux")) {
            // On Linux the whole command line is run through csh -c. The shell then splits it into
            // words and removes the double quotes around the -accept argument.
            cmd = new String[] { "/bin/csh", "-c", "soffice -nologo -headless -nodefault " + "\"-accept=socket,host=" + oo_host + ",port=" + oo_port + ",tcpNoDelay=1;urp;StarOffice.ServiceManager\" -nofirststartwizard -norestore -invisible" };
        }

        Runtime runtime = Runtime.getRuntime();
        try {
            proc = runtime.exec(cmd);
            if (debug) {
                System.out.println("Debug: OpenOffice.org server instance started successfully.");
            }
            oostarted = true;
            StreamGobbler errorGobbler = new StreamGobbler(proc.getErrorStream(), "ERROR");
            StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream(), "OUTPUT");

            errorGobbler.start();
            outputGobbler.start();
        } catch(Exception ex) {
            // When launching fails, oostarted stays false, so transformODT will not try to stop an
            // instance. The connection loop keeps retrying until its attempt limit is reached.
            System.out.println(msgStore.getError(1500L, Arrays.asList(new String[] { ex.getLocalizedMessage() })));
            System.out.println(msgStore.getInfo(1501L));
        }
    }

    /**
     * Closes every open desktop component, asks the desktop to terminate, and then destroys the
     * launched process whatever the outcome. The result is true only when terminate() returned
     * true. It is false for a null desktop or for any exception before terminate.
     */
    private boolean stopOOHeadless(XDesktop xdesk) {
        if(debug || verbose ) {
            System.out.println("Stopping OpenOffice.org server instance..");
        }
        boolean res = false;
        try {
            if(xdesk != null) {
                if(xdesk.getComponents() != null) {
                    XEnumeration enumeration = xdesk.getComponents().createEnumeration();
                    if(enumeration != null) {
                        while(enumeration.hasMoreElements()) {
                            try {
                                Object o = enumeration.nextElement();
                                if(o instanceof Any) {
                                    Any anyObj = (Any) o;
                                    // Only enumeration entries wrapped as an Any whose type name
                                    // is com.sun.star.lang.XComponent are disposed. A failure on
                                    // one element is swallowed so that the remaining elements are
                                    // still processed.
                                    if(anyObj.getType().getTypeName().equalsIgnoreCase("com.sun.star.lang.XComponent")) {
                                        XComponent comp = (XComponent) UnoRuntime.queryInterface(XTextDocument.class, anyObj);
                                        if(comp != null) {
                                            try {
                                                comp.dispose();
                                            } catch(Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } catch(Exception e) {
                            }
                        }
                    }
                }
                res = xdesk.terminate();
            }
        } catch(Exception e) {
        }

        // The process is destroyed even when terminate failed or was skipped, so the child does
        // not outlive the batch run.
        try {
            if(proc != null) {
                proc.destroy();
            }
        } catch(Exception e) {
        }
        return res;
    }

    /**
     * Converts one ODT file into the XML produced by the office-side BatchRun command, and also
     * applies the settings file that command writes. It returns null on any failure: no
     * connection, a document that is not a text document, no dispatcher, a line in the error file,
     * a missing output file, or XML that fails to parse.
     */
    public Document transformODT(String fileName) {
        Document resultDoc = null;
        XDesktop xDesk = null;
        XMultiServiceFactory serviceManager1 = null;
        // With limit 11 the loop makes connection attempts 1 to 10. On the 11th pass it prints
        // error 1502 and gives up. Failed attempts sleep 150 ms each, so the pauses add up to
        // about 1.5 s on top of the time the connection attempts take.
        int limit = 11;
        int currcount = 0;
        while(serviceManager1 == null) {
            currcount++;
            if(currcount != limit) {
                try {
                    if (currcount > 0 && debug) {
                        System.out.println("Debug: Trying to connect to OpenOffice.org server instance. " + "Attempt " + currcount + " of " + (limit - 1));
                    }
                    serviceManager1 = OOoUtils.getRemoteOOoServiceManager();
                } catch(Exception e) {
                    if (debug) {
                        System.out.println("Debug: Failure reason : " + e.getLocalizedMessage());
                    }
                    // The instance is launched only after the first failed attempt, and only when
                    // an existing instance is not requested. The later attempts then give the new
                    // instance time to start listening.
                    if(currcount == 1) {
                        if(!use_existing_oo_instance) {
                            startOOHeadless();
                        }
                    }
                    try {
                        Thread.sleep(150);
                    } catch(InterruptedException irx) {
                    }
                }
            } else {
                System.out.println(msgStore.getError(1502L));
                break;
            }
        }
        
        if (serviceManager1 != null) {
            XComponentLoader desktop1 = null;
            try {
                desktop1 = OOoUtils.getDesktop(serviceManager1);
                xDesk = (XDesktop)UnoRuntime.queryInterface(XDesktop.class, desktop1);
            }catch (Exception e) {
                e.printStackTrace();
            }
            
            // The component context is read from the service manager's DefaultContext property;
            // convertToURL needs it. If that lookup fails the context stays null, convertToURL
            // returns null, and the load below fails.
            XPropertySet xPropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, serviceManager1);
            XComponentContext xComponentContext = null;
            try {
                Object oDefaultContext = xPropertySet.getPropertyValue("DefaultContext");
                xComponentContext = (XComponentContext) UnoRuntime.queryInterface(XComponentContext.class, oDefaultContext);
            } catch(UnknownPropertyException e) {
                e.printStackTrace();
            } catch(WrappedTargetException e) {
                e.printStackTrace();
            }
            
            XComponent component = null; 

            try {
                PropertyValue[] pPropValues = new PropertyValue[1];

                pPropValues[0] = new PropertyValue();
                // Hidden=true loads the document without opening a visible window.
                pPropValues[0].Name = "Hidden";
                pPropValues[0].Value = Boolean.valueOf(true);
                
                // converting a file to a URL
                File f = new File(fileName);
                // UNO loads by URL, so the absolute system path is first converted to a file URL.
                String docURL = convertToURL(xComponentContext, f.getAbsolutePath());

                if (debug || verbose) {
                    System.out.println("Debug: Reading odt document from url: " + docURL);
                }
                // "_blank" loads the document into a new frame. That frame is later used to find
                // the BatchRun dispatcher.
                component = desktop1.loadComponentFromURL(docURL, "_blank", 0, pPropValues);

                XTextDocument batchDoc = null;
                try {
                    // The query yields null when the loaded component is not a text document; that
                    // case is reported as error 1503 below.
                    batchDoc = (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class, component);
                } catch(RuntimeException ex) {
                    ex.printStackTrace();
                }
                if(batchDoc != null) {
                    if (debug ) {
                        System.out.println("Debug: Document opened in OpenOffice.org.");
                    }                
                } else {
                    System.out.println(msgStore.getError(1503L, Arrays.asList(new String[] { docURL })));
                }
                if(batchDoc != null) {
                    URL[] aURL = new URL[1];
                    aURL[0] = new URL();
                    // The command URL is only named here. parseStrict below fills in its protocol
                    // and path parts, which queryDispatch uses to match a handler.
                    aURL[0].Complete = "us.sollevo.ids.idesignspec:BatchRun";

                    XURLTransformer xParser = null;
                    try {
                        xParser = (XURLTransformer) UnoRuntime.queryInterface(XURLTransformer.class, serviceManager1.createInstance("com.sun.star.util.URLTransformer"));
                    } catch(com.sun.star.uno.Exception ex) {
                        ex.printStackTrace();
                    }
                    if(xParser != null) {
                        xParser.parseStrict(aURL);
                    }

                    XModel currDocModel = (XModel) UnoRuntime.queryInterface(XModel.class, component);

                    // The dispatcher is looked up on the document's own frame with target "_self",
                    // so the command runs against this loaded document.
                    XFrame xFrame = currDocModel.getCurrentController().getFrame();
                    XDispatchProvider oProvider = (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class, xFrame);
                    XDispatch xDispatcher = oProvider.queryDispatch(aURL[0], "_self", 0);
                    if(xDispatcher == null) {
                        System.out.println(msgStore.getError(1504L));
                    }

                    // All four temp files share one random int suffix, which keeps the files of
                    // one run together. With tmpdir /tmp and randomNo 42 the paths are
                    // /tmp/.ids_batch_42.out, .err, .warn and .conf; a negative number gives names
                    // like .ids_batch_-7.out.
                    String tmpDir = System.getProperty("java.io.tmpdir");
                    Random rand = new Random();
                    int randomNo = rand.nextInt();

                    String outFilePath = tmpDir + File.separatorChar + ".ids_batch_" + randomNo + ".out";
                    String errLogFilePath = tmpDir + File.separatorChar + ".ids_batch_" + randomNo + ".err";
                    String warnLogFilePath = tmpDir + File.separatorChar + ".ids_batch_" + randomNo + ".warn";
                    String confFilePath = tmpDir + File.separatorChar + ".ids_batch_" + randomNo + ".conf";

                    // These five named arguments are what the dispatched command receives: the
                    // document itself plus the paths where it writes output XML, errors, settings
                    // and warnings.
                    PropertyValue[] lArguments = new PropertyValue[5];
                    lArguments[0] = new PropertyValue();
                    lArguments[0].Name = "BATCHDOC";
                    lArguments[0].Value = batchDoc;

                    lArguments[1] = new PropertyValue();
                    lArguments[1].Name = "OUTFILE";
                    lArguments[1].Value = outFilePath;

                    lArguments[2] = new PropertyValue();
                    lArguments[2].Name = "ERRFILE";
                    lArguments[2].Value = errLogFilePath;

                    lArguments[3] = new PropertyValue();
                    lArguments[3].Name = "CONFFILE";
                    lArguments[3].Value = confFilePath;
                    
                    lArguments[4] = new PropertyValue();
                    lArguments[4].Name = "WARNFILE";
                    lArguments[4].Value = warnLogFilePath;
                    
                    if(xDispatcher != null) {
                        if (debug || verbose ) {
                            System.out.println("Generating IDS xml from odt..");
                        }
                        // The result files are read right after dispatch returns, so everything
                        // written by that point is picked up.
                        xDispatcher.dispatch(aURL[0], lArguments);

                        if (debug ) {
                            System.out.println("Debug: IDS Core completed.");
                        }                        

                        boolean errorExists = false;
                        File errLogFile = new File(errLogFilePath);
                        if (debug) {
                            System.out.println("Debug: Reading error messages from file : " + errLogFile.getAbsolutePath());
                        }
                        // Each line of the error file is echoed, and any line at all marks the run
                        // as failed, which skips the output XML and conf file. Message 1505 is
                        // printed whenever the file exists, even if it is empty.
                        if(errLogFile.exists()) {
                            FileInputStream fstream = new FileInputStream(errLogFile.getAbsolutePath());
                            DataInputStream in = new DataInputStream(fstream);
                            BufferedReader br = new BufferedReader(new InputStreamReader(in));
                            String strLine;
                            while((strLine = br.readLine()) != null) {
                                errorExists = true;
                                System.out.println(strLine);
                            }
                            System.out.println(msgStore.getInfo(1505L));
                            in.close();
                        // Result files are deleted only outside debug mode, so a debug run leaves
                        // them in the temp directory.
                        if (!debug) {
                                errLogFile.delete();
                            }
                        }
                        File warnFile = new File(warnLogFilePath);
                        if (debug) {
                            System.out.println("Debug: Reading warning messages from file : " + warnFile.getAbsolutePath());
                        }
                        // Warning lines are only echoed; unlike errors they never stop the result
                        // from being read.
                        if(warnFile.exists()) {
                            FileInputStream fstream = new FileInputStream(warnFile.getAbsolutePath());
                            DataInputStream in = new DataInputStream(fstream);
                            BufferedReader br = new BufferedReader(new InputStreamReader(in));
                            String strLine;
                            while((strLine = br.readLine()) != null) {
                                System.out.println(strLine);
                            }
                            in.close();
                        if (!debug) {
                            	warnFile.delete();
                            }
                        }
                        if(errorExists == false) {
                            File xmlFile = new File(outFilePath);
                            if (debug) {
                                System.out.println("Debug: Reading disptach results from file : " + xmlFile.getAbsolutePath());
                            }
                            if(xmlFile.exists()) {
                                // The output file is read as a whole string and then parsed. A
                                // parse failure is printed and leaves resultDoc null.
                                String xmlStr = Transformer.readFileAsString(xmlFile.getAbsolutePath());
                                if (debug ) {
                                    System.out.println("Debug: Extracted XML from ODT : " + xmlStr);
                                }
                                try {
                                    resultDoc = DocumentHelper.parseText(xmlStr);
                                } catch(DocumentException e) {
                                    e.printStackTrace();
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                                if (debug ) {
                                    System.out.println("Debug: result doc = " + resultDoc);
                                }
                                if (!debug) {
                                xmlFile.delete();
                                }
                            }
                            if (debug ) {
                                System.out.println("Trying to read config from file " + confFilePath);
                            }
                            // The conf file written by the command is applied with
                            // treatFileAsInputArgs=false, so values the user already gave take
                            // precedence over it. The file is deleted afterwards unless in debug
                            // mode.
                            updateSettingsFromConfigFile(confFilePath, false, false);
                        }
                    }
                }
            } catch(IOException e) {
                e.printStackTrace();
            } catch(com.sun.star.lang.IllegalArgumentException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                // The loaded document is disposed on every path, including after exceptions, so
                // its frame does not remain open in the office instance.
                if(component != null) {
                    try {component.dispose();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Shutdown happens only when this class launched the instance and an existing instance was
        // not requested. A false result from terminate produces warning 1506.
        if(!use_existing_oo_instance) {
            if(oostarted) {
                boolean stopped = stopOOHeadless(xDesk);
                if(stopped == false) {
                    System.out.println(msgStore.getWarn(1506L));
                }
            }
        }
        return resultDoc;
    }

    /**
     * Reads a settings XML file and passes it to updateSettingsFromConfig.
     * commandLineOutputsOverridesConfigFile detaches /settings/outputs first. getSettingValues
     * then finds neither the output flags nor the custom generators, and the current values stay.
     * A file given as input args is kept; a generated conf file is deleted unless in debug mode.
     * If the XML fails to parse, nothing is applied, but the file is still deleted under the same
     * rules.
     */
    public void updateSettingsFromConfigFile(String confFilePath, boolean treatFileAsInputArgs, boolean commandLineOutputsOverridesConfigFile) {
        File confFile = new File(confFilePath);
        if(confFile.exists()) {
            if (debug ) {
                System.out.println("Reading from config file " + confFilePath);
            }
            String settingXMlStr = Transformer.readFileAsString(confFile.getAbsolutePath());
            Document settings = null;

            try {
                if (debug ) {
                    System.out.println("Parse setting from string = " + settingXMlStr);
                }
                settings = DocumentHelper.parseText(settingXMlStr);
                if(commandLineOutputsOverridesConfigFile == true) {
                    XPath resPath = DocumentHelper.createXPath("/settings/outputs");
                    Node resNode = resPath.selectSingleNode(settings);
                    if(resNode != null) {
                        resNode.detach();
                    }

                }
                updateSettingsFromConfig(settings, treatFileAsInputArgs);
            } catch(DocumentException ex) {
                ex.printStackTrace();
            }
            if (!debug) {
                if(treatFileAsInputArgs == false) {
                confFile.delete();
                }
            }
        } else {
            System.out.println("Warn-B : Specified config file not found " + confFilePath);
        }
    }

    /**
     * Copies each known setting into the shared static fields. A setting the user has already
     * specified is skipped unless treatFileAsInputArgs is true. In that case the value is applied
     * and its userSpecified flag is set, so later calls with false leave it alone. Example: an
     * input-args file sets company to X; a later conf file with company Y is skipped, and company
     * stays X.
     */
    public void updateSettingsFromConfig(Document settings, boolean treatFileAsInputArgs) {

        if (debug ) {
            if(settings != null) {
            System.out.println("Debug: Default Settings extracted from external conf. : " + settings.asXML());
            } else {
                System.out.println("Debug: Default Settings extracted from external conf. : " + settings);
            }
        }

        if(userSpecifiedOutputs && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified outputs override");
            }
        } else {
            String val = getSettingValues(settings, "outputs");
            if(val != null) {
                OutputList = validateOutputs(val);
                // Any output name containing the substring "arv" also switches on hdlpath,
                // coverage and illegalbins. For example, "html arv " turns all three on.
                if(val.contains("arv")) {
                        hdlpath = true;
                        coverage = true;
                        illegalbins = true;
                    }
                }
            if(treatFileAsInputArgs) {
                userSpecifiedOutputs = true;
            }
        }

        // The variant nodes are taken only when variantElem is still null. selectNodes returns a
        // list even when there are no matches, so the first document processed decides the
        // variants.
        if(variantElem==null){
        variantElem = settings.selectNodes("/settings/variants/variant");
        }
        
        //Setting Custom Generator
        if(userSpecifiedTCLOutputs && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified custom generators override");
            }
        } else {
            String val = getSettingValues(settings, "tcloutputs");
            if(val != null) {
                CustomGenerators = resolveGenerators(val);
            }
            if(treatFileAsInputArgs) {
                userSpecifiedTCLOutputs = true;

            }
        }

        if(userSpecifiedCTypeInt && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified ctypeint override");
            }
        } else {
            String val = getSettingValues(settings, "c_type");
            if(val != null) {
                cTypeInt = val;
            }
            if(treatFileAsInputArgs) {
                userSpecifiedCTypeInt = true;
            }
        }

        if(userSpecifiedBusType && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified bus override");
            }
        } else {
            String val = getSettingValues(settings, "bus");
            if(val != null) {
                // The bus name is lowercased and "proprietary" is mapped to "custom" before the
                // enum lookup. A name with no matching BusType constant makes valueOf throw
                // IllegalArgumentException, which this method does not catch.
                val = val.toLowerCase();
                if (val.equalsIgnoreCase("proprietary")) {
                    val = "custom";
                }
                busType = BusType.valueOf(val);
            }
            if(treatFileAsInputArgs) {
                userSpecifiedBusType = true;
            }
        }

        if(userSpecifiedCompany && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified company override");
            }
        } else {
            String val = getSettingValues(settings, "company");
            if(val != null) {
                company = val;
            }
            if(treatFileAsInputArgs) {
                userSpecifiedCompany = true;
            }
        }

        if(userSpecifiedCopyright && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User copyright outputs override");
            }
        } else {
            String val = getSettingValues(settings, "copyright");
            if(val != null) {
                copyright = val;
            }
            if(treatFileAsInputArgs) {
                userSpecifiedCopyright = true;
            }
        }

        setAddressingIDSParam(settings, treatFileAsInputArgs);
        setAdvanceOption(settings, treatFileAsInputArgs);
    }

    /**
     * Only when reading an input-args file, takes output_dir from the output_dir key or, if that
     * is missing, from dir. The value is used only when output_dir is still null, so an output_dir
     * set earlier wins.
     */
    private void setCommonOption(Document settings, boolean treatFileAsInputArgs) {
        if(treatFileAsInputArgs) {
            String val = getSettingValues(settings, "output_dir");
            if(val == null) {
                val = getSettingValues(settings, "dir");
            }
            if((val != null) && (output_dir==null)) {
                output_dir = val;
            }
        }
    }

    /**
     * Applies endianness, the size settings and the width settings under the same user-override
     * rule as updateSettingsFromConfig.
     */
    private void setAddressingIDSParam(Document settings, boolean treatFileAsInputArgs) {
        if(userSpecifiedLittleEndian && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified littleEndian override");
            }
        } else {
            String val = getSettingValues(settings, "little_endian");
            if(val != null) {
                // Boolean.valueOf gives true only for "true" in any case, so a value such as "yes"
                // sets the field to false.
                littleEndian = Boolean.valueOf(val);
            }
            if(treatFileAsInputArgs) {
                userSpecifiedLittleEndian = true;
            }
        }

        if(userSpecifiedBigEndian && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified bigEndian override");
            }
        } else {
            String val = getSettingValues(settings, "big_endian");
            if(val != null) {
                bigEndian = Boolean.valueOf(val);
            }
            if(treatFileAsInputArgs) {
                userSpecifiedBigEndian = true;
            }
        }

        if(userSpecifiedBoardSize && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified boardSize override");
            }
        } else {
            String val = getSettingValues(settings, "board_size");
            if(val != null) {
                try {
                    // Unlike the flags above, the user flag for each size is set only after a
                    // successful parse. A bad value prints info 1003 with the text, keeps the
                    // previous size and leaves the setting open to later files.
                    boardSize = parseLongRadix(val);
                    if(treatFileAsInputArgs) {
                        userSpecifiedBoardSize = true;
                    }
                } catch(NumberFormatException ex) {
                    System.out.println(msgStore.getInfo(1003L, Arrays.asList(new String[] { val })));
                }
            }
        }

        if(userSpecifiedChipSize && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified chipSize override");
            }
        } else {
            String val = getSettingValues(settings, "chip_size");
            if(val != null) {
                try {
                    chipSize = parseLongRadix(val);
                    if(treatFileAsInputArgs) {
                        userSpecifiedChipSize = true;
                    }
                } catch(NumberFormatException ex) {
                    System.out.println(msgStore.getInfo(1003L, Arrays.asList(new String[] { val })));
                }
            }
        }

        if(userSpecifiedBlockSize && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified blockSize override");
            }
        } else {
            String val = getSettingValues(settings, "block_size");
            if(val != null) {
                try {
                    blockSize = parseLongRadix(val);
                    if(treatFileAsInputArgs) {
                        userSpecifiedBlockSize = true;
                    }
                } catch(NumberFormatException ex) {
                    System.out.println(msgStore.getInfo(1003L, Arrays.asList(new String[] { val })));
                }
            }
        }
        if(userSpecifiedRegWidth && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified regwidth override");
            }
        } else {
            String val = getSettingValues(settings, "reg_width");
            if(val != null) {
                // Integer.valueOf is not guarded here, so a non-numeric reg_width, bus_width or
                // unit throws NumberFormatException out of this method.
                regWidth = Integer.valueOf(val);
                if(treatFileAsInputArgs) {
                    userSpecifiedRegWidth = true;
                }
            }
        }

        if(userSpecifiedBusWidth && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified buswidth override");
            }
        } else {
            String val = getSettingValues(settings, "bus_width");
            if(val != null) {
                busWidth = Integer.valueOf(val);
                if(treatFileAsInputArgs) {
                    userSpecifiedBusWidth = true;
                }
            }
        }

        if(userSpecifiedUnit && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified unit override");
            }
        } else {
            String val = getSettingValues(settings, "unit");
            if(val != null) {
                unit = Integer.valueOf(val);
                if(treatFileAsInputArgs) {
                    userSpecifiedUnit = true;
                }
            }
        }
    }

    /**
     * Applies the advanced options. ddnr and preserve_names each accept an alternative key name as
     * a fallback. The remaining boolean options can only be switched on: a block runs when its
     * flag is still false or the file is input args, and it sets the flag only for the text
     * "true". A "false" in a file never clears a flag that is already true.
     */
    private void setAdvanceOption(Document settings, boolean treatFileAsInputArgs) {
        if(userSpecifiedDistDecodeNRead && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified ddnr override");
            }
        } else {
            String val = getSettingValues(settings, "ddnr");
            // The short key is looked up first; distributed_decode_n_readback is used only when
            // ddnr is absent or blank.
            if(val == null) {
                val = getSettingValues(settings, "distributed_decode_n_readback");
            }
            if(val != null) {
                distributed_decode_readback = Boolean.valueOf(val);
            }
            if(treatFileAsInputArgs) {
                userSpecifiedDistDecodeNRead = true;
            }
        }

        if(userSpecifiedPreserveNames && !treatFileAsInputArgs) {
            if (debug ) {
                System.out.println("User specified preservename override");
            }
        } else {
            String val = getSettingValues(settings, "preserve_names");
            if(val == null) {
                val = getSettingValues(settings, "preserve");
            }
            if(val != null) {
                preserve_names = Boolean.valueOf(val);
            }
            if(treatFileAsInputArgs) {
                userSpecifiedPreserveNames = true;
            }
        }

        // Example: when an "arv" output has already set hdlpath, a later conf file containing
        // <hdlpath>false</hdlpath> leaves it true.
        if((!hdlpath) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "hdlpath");
            if((val != null) && val.equalsIgnoreCase("true")) {
                hdlpath = true;
            }
        }
        
        if((!illegalbins) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "illegalbins");
            if((val != null) && val.equalsIgnoreCase("true")) {
                illegalbins = true;
            }
        }

        if((!lowpower) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "lowpower");
            if((val != null) && val.equalsIgnoreCase("true")) {
                lowpower = true;
            }
        }
        
        if((!coverage) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "coverage");
            if((val != null) && val.equalsIgnoreCase("true")) {
            coverage = true;
            }
        }
        
        if((!arv_coverage) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "arv_coverage");
            if((val != null) && val.equalsIgnoreCase("true")) {
                arv_coverage = true;
            }
        }
        
        if((!arv_constraint) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "arv_constraint");
            if((val != null) && val.equalsIgnoreCase("true")) {
                arv_constraint = true;
            }
        }
        
        if((!arv_assertion) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "arv_assertion");
            if((val != null) && val.equalsIgnoreCase("true")) {
                arv_assertion = true;
            }
        }
        
        if((!rtl_wire) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "rtl_wire");
            if((val != null) && val.equalsIgnoreCase("true")) {
                rtl_wire = true;
            }
        }

        if((!noheirarchy) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "noheirarchy");
            if((val != null) && val.equalsIgnoreCase("true")) {
                noheirarchy = true;
            }
        }
        
        if((!svinterface) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "svinterface");
            if((val != null) && val.equalsIgnoreCase("true")) {
                svinterface = true;
            }
        }
        
        if((!memtechmapping) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "memtechmapping");
            if((val != null) && val.equalsIgnoreCase("true")) {
                memtechmapping = true;
            }
        }
        if((!moutFile) || treatFileAsInputArgs) {
            // The keys if, if_header, if_verilog, if_uvm, if_pdf and if_svheader each switch on
            // their own moutFile flag.
            String val =  getSettingValues(settings, "if");
            if((val != null) && val.equalsIgnoreCase("true")) {
                moutFile    = true;
            }
        }
        if((!moutFile_h) || treatFileAsInputArgs) {
            String val =  getSettingValues(settings, "if_header");
            if((val != null) && val.equalsIgnoreCase("true")) {
                moutFile_h    = true;
            }
        }
        if((!moutFile_v) || treatFileAsInputArgs) {
            String val =  getSettingValues(settings, "if_verilog");
            if((val != null) && val.equalsIgnoreCase("true")) {
                moutFile_v    = true;
            }
        }
        if((!moutFile_u) || treatFileAsInputArgs) {
            String val =  getSettingValues(settings, "if_uvm");
            if((val != null) && val.equalsIgnoreCase("true")) {
                moutFile_u    = true;
            }
        }
        if((!moutFile_pdf) || treatFileAsInputArgs) {
            String val =  getSettingValues(settings, "if_pdf");
            if((val != null) && val.equalsIgnoreCase("true")) {
                moutFile_pdf    = true;
            }
        }
        if((!moutFile_svh) || treatFileAsInputArgs) {
            String val =  getSettingValues(settings, "if_svheader");
            if((val != null) && val.equalsIgnoreCase("true")) {
                moutFile_svh    = true;
            }
        }
        if((!ltocInPdf) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "ltoc");
            if((val != null) && val.equalsIgnoreCase("true")) {
                ltocInPdf = true;
            }
        }
        if ((!addrSort) || treatFileAsInputArgs)
         {
           String val = getSettingValues(settings, "addr_sort");
           if ((val != null) && (val.equalsIgnoreCase("true")))
           {
             addrSort = true;
           }
         }

        if((!NO_FORMATTING) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "no_formatting");
            if((val != null) && val.equalsIgnoreCase("true")) {
                NO_FORMATTING = true;
            }
        }
        if((!C_API) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "c_api");
            if((val != null) && val.equalsIgnoreCase("true")) {
                C_API = true;
            }
        }
        if((!checkOnly) || treatFileAsInputArgs) {
            String val = getSettingValues(settings, "check_only");
            if((val != null) && val.equalsIgnoreCase("true")) {
                checkOnly = true;
            }
        }
    }

    public static String convertToURL(XComponentContext context, String sSystemPathUrl) {
        String sURL = null;

        try {
            String sBase = "";
            XComponentContext xContext = context;
            if(context != null) {
                XFileIdentifierConverter xFileConverter = (XFileIdentifierConverter) UnoRuntime.queryInterface(XFileIdentifierConverter.class, xContext.getServiceManager().createInstanceWithContext("com.sun.star.ucb.FileContentProvider", xContext));
                sURL = xFileConverter.getFileURLFromSystemPath(sBase, sSystemPathUrl);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return sURL;
    }
}
