/*
 * Runs a semicolon-separated list of Tcl setter scripts, each in its own fresh interpreter,
 * against one parsed XRSL document, then returns that document's XML. Because every script gets
 * the same document instance, changes made by earlier scripts are visible to later ones. A
 * configuration document derived from the XRSL is passed alongside. The return value depends on
 * how the run ends: a missing interpreter returns the XML as it stands, a missing script file or
 * an unreadable errorInfo returns null, and any other exception returns the original input string.
 */
package us.sollevo.ids.tcl;

import java.io.File;
import java.io.FileNotFoundException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

import tcl.lang.Interp;
import tcl.lang.TCL;
import tcl.lang.TclException;
import tcl.lang.channel.StdChannel;

import us.sollevo.ids.tcl.core.TclInterpManager;
import us.sollevo.ids.tcl.exceptions.IDSNoInterpreterSetException;
import us.sollevo.idsbatch.IDSBatch;
import us.sollevo.idsbatch.Transformer;

/**
 * Runs the given TCL setter scripts against the parsed XRSL document and
 * returns the resulting XML.
 *
 */
public class IDSTCLSetProperties {

    public static String runSetterTclFiles(String xrslSTR, String tclFiles) {

        try {
            // Sets a static flag on DomExploreImpl, which the file-based
            // IDSTclTransformer.initTransformScenario resets to false.
            DomExploreImpl.setPropertyCheck = true;
            Document xrslDoc = DocumentHelper.parseText(xrslSTR);
            Transformer t = new Transformer();
            // The configuration document is built once, before any script runs, and reused for
            // every file.
            Document idsConfigDoc = t.createXMLConfig (xrslDoc);
            // Paths are split on semicolons, so "a.tcl;b.tcl" runs a.tcl and then b.tcl. A path
            // that does not exist is skipped without any message.
            String allFiles[] =tclFiles.split(";");

            if ( IDSBatch.verbose || IDSBatch.debug) {
                System.out.println("Xrsl Before Tcl set " +xrslDoc.asXML());
            }

            for (String filePath : allFiles) {

                File currFile = new File(filePath);
                if (currFile.exists()) {
                    IDSTclTransformer xformer = new IDSTclTransformer();
                    TclInterpManager tm = new TclInterpManager();
                    Interp IDS_TCL_INTERPRETER = tm.getTclInterp();

                    // The returned XML keeps whatever document changes the scripts already run
                    // have made.
                    if (IDS_TCL_INTERPRETER == null) {
                        return xrslDoc.asXML();
                    }
                    try {
                        StdChannel.setOut(System.out);
                        xformer.initTransformScenarioForSetProp(IDS_TCL_INTERPRETER, xrslDoc, idsConfigDoc);
                        try {
                            xformer.evalIDSTclScript(filePath);
                        } catch (IDSNoInterpreterSetException ex) {
                            System.out.println("ERROR: " + ex.getLocalizedMessage());
                        } catch (FileNotFoundException ex) {
                            System.out.println("ERROR: " + ex.getLocalizedMessage());
                            return null;
                        } 
                    } catch (TclException ex) {
                        String msg = "";
                        try {
                            msg = IDS_TCL_INTERPRETER.getVar("errorInfo", null, TCL.GLOBAL_ONLY).toString();
                            System.out.println(msg);
                        } catch (TclException ex1) {
                            System.out.println("ERROR: " + ex.getLocalizedMessage());
                            return null;
                        }
                    } finally {
                        StdChannel.setOut(System.out);
                        IDS_TCL_INTERPRETER.dispose();
                    }
                }
            }

            if ( IDSBatch.verbose || IDSBatch.debug) {
                System.out.println("Xrsl After Tcl set " +xrslDoc.asXML());
            }
            return xrslDoc.asXML();
        } catch (Exception ex) {
            System.out.println("ERROR: " + ex.getLocalizedMessage());
            return xrslSTR;
        }
    }
}
