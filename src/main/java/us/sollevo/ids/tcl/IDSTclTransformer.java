/*
 * Prepares a Tcl interpreter to run IDS scripts over dom4j documents, then evaluates script files
 * in it. An init method does the setup. It binds the data and configuration documents to the Tcl
 * variables mydom and myconfig, copies run options from IDSBatch's static fields into p_*
 * variables (the file-based variant skips these), loads the ids_tcl_iface.tcl resource and
 * replaces the exit command. One of the three init methods must be called before evalIDSTclScript,
 * because only they set the interpreter. The file-based init also keeps the parsed data document
 * so that updateAnnotatedDocument can write it out.
 */
package us.sollevo.ids.tcl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

import tcl.lang.Interp;
import tcl.lang.TCL;
import tcl.lang.TclException;
import tcl.lang.TclInterruptedException;
import tcl.pkg.java.ReflectObject;

import us.sollevo.ids.tcl.exceptions.IDSNoInterpreterSetException;
import us.sollevo.idsbatch.IDSBatch;
import us.sollevo.idsbatch.IDSBatch.BusType;
import us.sollevo.idsbatch.Transformer;

public class IDSTclTransformer {

    Interp idsInterp = null; // set by the initTransformScenario methods
    Document confXMLDocument = null;
    Document refIDSDocument = null;
    /**
     * Set only by the file-based initTransformScenario. While it is null, updateAnnotatedDocument
     * writes no content.
     */
    Document wordDoc = null;
    /**
     * Runs last in every init method, after mydom and myconfig are set. The original exit stays
     * reachable as ::tcl::exit, and a SafeExitCommand takes over the name exit.
     */
    private void _inittclprocs() throws TclException {
        idsInterp.evalResource("ids_tcl_iface.tcl");
        idsInterp.eval("rename exit ::tcl::exit");
        idsInterp.createCommand("exit", new SafeExitCommand());
        // Every process environment variable is copied into the global Tcl env array. An entry
        // that fails is reported and skipped, and the remaining entries are still copied.
        Map<String, String> envVarMap = System.getenv();
        if (envVarMap != null) {
            Iterator<Entry<String, String>> ir = envVarMap.entrySet().iterator();
            while (ir.hasNext()) {
                Entry<String, String> pair = ir.next();
                String varName = pair.getKey();
                String varVal = pair.getValue();
                try {
                    idsInterp.setVar("env", varName, varVal, TCL.GLOBAL_ONLY);
                } catch (TclException e1) {
                    System.out.println("Error in tcl");
                }
            }
        }
    }

    /**
     * Initialize the environment to start transform scenario from already
     * parsed documents.
     *
     * @param interp Interpreter
     * @param refIDSDocument The data document
     * @param configuration The configuration document
     * @throws TclException
     */

    public void initTransformScenario(Interp interp, Document refIDSDocument, Document configuration) throws TclException {
        idsInterp = interp;
        idsInterp.setVar("mydom", ReflectObject.newInstance(idsInterp, Document.class, refIDSDocument), 0);
        idsInterp.setVar("myconfig", ReflectObject.newInstance(idsInterp, Document.class, configuration), 0);
        // pass the requested header type to the scripts, once
        if (IDSBatch.vheader) {
            idsInterp.setVar("p_header_type", "vheader", 0);
            // Clearing the flag means only the first interpreter initialised through this overload
            // receives p_header_type. The checks are exclusive, so vheader wins when several flags
            // are set.
            IDSBatch.vheader = false;
        } else if (IDSBatch.vhdheader) {
            idsInterp.setVar("p_header_type", "vhdheader", 0);
            IDSBatch.vhdheader = false;
        } else if (IDSBatch.svheader) {
            idsInterp.setVar("p_header_type", "svheader", 0);
            IDSBatch.svheader = false;
        }
        setTCLParameters(idsInterp);
        _inittclprocs();
    }
    
    /**
     * Copies run options from IDSBatch statics into interpreter variables. p_outfile,
     * p_outputpath, p_arvoutpath and the makefile switches are set only when IDSBatch.inputFile is
     * non-null.
     */
    private void setTCLParameters(Interp idsInterp) throws TclException {
        if (IDSBatch.userSpecifiedTCLOutputs) {
            String outDirPath = null;
            if (IDSBatch.output_dir != null) {
                outDirPath = IDSBatch.output_dir;
            } else {
                // With no output directory given, this defaults to an ids folder beside the input
                // file; for example, input /work/top.xml resolves to /work/ids. This branch reads
                // IDSBatch.inputFile, so that field must be set whenever userSpecifiedTCLOutputs
                // is on and output_dir is null.
                File tmpFile = new File(IDSBatch.inputFile.getAbsolutePath());
                URI baseDir = tmpFile.getParentFile().toURI();
                outDirPath = baseDir.getPath().concat(File.separator + "ids");

            }
            File inputDir = new File(outDirPath);
            idsInterp.setVar("ids_outdir", inputDir.getAbsolutePath(), 0);

        }
        if (IDSBatch.csvHeader != null) {
            idsInterp.setVar("p_csvheader", IDSBatch.csvHeader, 0);
        }
        Transformer t = new Transformer();
        String trans_types = t.getAllTransformationTypes();
        idsInterp.setVar("p_transformation_types", trans_types, 0);
        idsInterp.setVar("p_company_name", IDSBatch.company, 0);
        idsInterp.setVar("p_copyright", IDSBatch.copyright, 0);

        String username = System.getProperty("user.name");
        String xform_p_infilepath = "";
        // A non-null in_file string takes precedence. Otherwise the path comes from
        // IDSBatch.inputFile, which must be set at this point.
        if (IDSBatch.in_file != null) {
            xform_p_infilepath = IDSBatch.in_file;
        } else {
            xform_p_infilepath = IDSBatch.inputFile.getAbsolutePath();
        }
        String author = "";
        try {
            // The local host name becomes p_author, and a failed lookup leaves it empty.
            InetAddress addr = InetAddress.getLocalHost();
            author = addr.getHostName();
        } catch (Exception ex) {
            author = "";
        }
        if (author == null) {
            author = "";
        }
        String xform_p_author = author;
        idsInterp.setVar("p_author", xform_p_author, 0);
        idsInterp.setVar("p_user", username, 0);
        idsInterp.setVar("p_infilepath", xform_p_infilepath, 0);
        if (IDSBatch.inputFile != null) {

            File tmpFile = new File(IDSBatch.inputFile.getAbsolutePath());
            int index = tmpFile.getName().lastIndexOf('.');
            String newFileName = "";
            // The extension is stripped only when the dot is not the first character and at least
            // one character follows it. So top.xml gives top, while .cshrc and top. are kept
            // whole.
            if ((index > 0) && (index <= tmpFile.getName().length() - 2)) {
                newFileName = tmpFile.getName().substring(0, index);
            } else {
                newFileName = tmpFile.getName();
            }
            idsInterp.setVar("p_outfile", newFileName, 0);
            String outDirPath = null;

            URI baseDir = tmpFile.getParentFile().toURI();
            if (IDSBatch.output_dir != null) {
                outDirPath = IDSBatch.output_dir;
            } else {
                outDirPath = baseDir.getPath().concat(File.separator + "ids");
            }

            File inputDir = new File(outDirPath);
            idsInterp.setVar("p_outputpath", inputDir.getAbsolutePath(), 0);

            // p_arvoutpath is passed as a URI string for the arv subfolder, unlike the plain
            // absolute path in p_outputpath.
            File arvDir = new File(outDirPath.concat(File.separator).concat("arv"));
            idsInterp.setVar("p_arvoutpath", arvDir.toURI().toString(), 0);
            // The all-makefile flag turns on all four per-kind switches, and the h, u and v flags
            // below each turn on one. These switches are only ever set to true. p_svh_moutfile, by
            // contrast, is always set, to true or false.
            if (IDSBatch.moutFile) {//Support for makefile(all)
                idsInterp.setVar("p_moutfile", "true", 0);
                idsInterp.setVar("p_rtl_moutfile", "true", 0);
                idsInterp.setVar("p_uvm_moutfile", "true", 0);
                idsInterp.setVar("p_header_moutfile", "true", 0);
            }
            if (IDSBatch.moutFile_h) {//Support for makefile(h)
                idsInterp.setVar("p_header_moutfile", "true", 0);
            }
            if (IDSBatch.moutFile_u) {//Support for makefile(u)
                idsInterp.setVar("p_uvm_moutfile", "true", 0);
            }
            if (IDSBatch.moutFile_v) {//Support for makefile(v)
                idsInterp.setVar("p_rtl_moutfile", "true", 0);
            }
            idsInterp.setVar("p_svh_moutfile", String.valueOf(IDSBatch.moutFile_svh), 0);
        }
        // IDS_BUS_TYPE overrides the bus name
        String envVal = System.getenv("IDS_BUS_TYPE");
        // A blank or whitespace-only IDS_BUS_TYPE is ignored; otherwise its trimmed value is used
        // exactly as given. With no override and a bus type outside these cases, p_busname stays
        // unset.
        if (envVal != null && !envVal.trim().equalsIgnoreCase("")) {
            idsInterp.setVar("p_busname", envVal.trim(), 0);
        } else if (IDSBatch.busType == BusType.amba) {
            idsInterp.setVar("p_busname", "AMBA", 0);
        } else if (IDSBatch.busType == BusType.avalon) {
            idsInterp.setVar("p_busname", "AVALON", 0);
        } else if (IDSBatch.busType == BusType.ocp) {
            idsInterp.setVar("p_busname", "OCP", 0);
        } else if (IDSBatch.busType == BusType.axi4lite) {
            idsInterp.setVar("p_busname", "AXI", 0);
        } else if (IDSBatch.busType == BusType.custom) {
            idsInterp.setVar("p_busname", "CUSTOM", 0);
        } else if (IDSBatch.busType == BusType.apb) {
            idsInterp.setVar("p_busname", "APB", 0);
        } else if (IDSBatch.busType == BusType.amba3ahblite) {
            idsInterp.setVar("p_busname", "AMBA3AHBLITE", 0);
        } else if (IDSBatch.busType == BusType.wishbone) {
            idsInterp.setVar("p_busname", "WISHBONE", 0);
        } else if (IDSBatch.busType == BusType.axi4full) {
            idsInterp.setVar("p_busname", "AXI4FULL", 0);
        } else if (IDSBatch.busType == BusType.spi) {
            idsInterp.setVar("p_busname", "SPI", 0);
        } else if (IDSBatch.busType == BusType.i2c) {
            idsInterp.setVar("p_busname", "I2C", 0);
        }
    }

    /**
     * Initialize the environment to start transform scenario from files.
     *
     * @param interp Interpreter
     * @param refFilePath The path to data file
     * @param confFilePath The path to configuration file
     * @throws TclException
     * @throws DocumentException
     * @throws FileNotFoundException
     */
    public void initTransformScenario(Interp interp, String refFilePath, String confFilePath) throws TclException, DocumentException, FileNotFoundException {
        idsInterp = interp;
        File refFile = null;
        File confFile = null;
        // Unlike the document-based overloads, this one sets no p_* parameters and clears the flag
        // that IDSTCLSetProperties sets.
        DomExploreImpl.setPropertyCheck = false;
        refFile = new File(refFilePath);
        confFile = new File(confFilePath);
        // Both files are checked for existence before anything is read, and the error message
        // carries the absolute path.
        if (refFile == null || !refFile.exists()) {
            if (refFile != null) {
                refFilePath = refFile.getAbsolutePath();
            }
            throw new FileNotFoundException("IDS data file '" + refFilePath + "' not found");
        }
        if (confFile == null || !confFile.exists()) {
            if (confFile != null) {
                confFilePath = confFile.getAbsolutePath();
            }
            throw new FileNotFoundException("IDS configuration file '" + confFilePath + "' not found");
        }

        String refFileData = Transformer.readFileAsString(refFilePath);
        Document dataDoc = null;
        // A malformed file throws DocumentException before any interpreter variable is set.
        dataDoc = DocumentHelper.parseText(refFileData);
        wordDoc = dataDoc;
        String confFileData = Transformer.readFileAsString(confFilePath);
        Document configurationDoc = null;
        configurationDoc = DocumentHelper.parseText(confFileData);

        // The documents are wrapped as Document objects for Tcl's Java package, so scripts work on
        // the very instances held here. Any change scripts make to dataDoc is therefore what
        // updateAnnotatedDocument writes.
        idsInterp.setVar("mydom", ReflectObject.newInstance(idsInterp, Document.class, dataDoc), 0);
        idsInterp.setVar("myconfig", ReflectObject.newInstance(idsInterp, Document.class, configurationDoc), 0);
        _inittclprocs();
    }

    /**
     * Requires an earlier init call. A missing file is reported with its absolute path, and other
     * Tcl errors from the script reach the caller as TclException.
     */
    public void evalIDSTclScript(String file_path) throws IDSNoInterpreterSetException, TclException, FileNotFoundException {
        if (idsInterp == null) {
            throw new IDSNoInterpreterSetException();
        }
        File tclF = new File(file_path);
        if (tclF == null || !tclF.exists()) {
            if (tclF != null) {
                file_path = tclF.getAbsolutePath();
            }
            throw new FileNotFoundException("File '" + file_path + " 'not found");
        }
        try {
            idsInterp.evalFile(file_path);
        } catch (TclInterruptedException ex) {
            // the script called exit (SafeExitCommand)
        }
    }

    /**
     * Overwrites the named file with the data document's XML, and still creates or truncates the
     * file when there is no data document. I/O errors are ignored, and the return value is
     * IDSBatch.customCheck rather than the outcome of the write.
     */
    public boolean updateAnnotatedDocument(String annotatedDoc) {
        try {
            FileWriter fw = new FileWriter(new File(annotatedDoc));
            try {
                if (wordDoc != null) {
                    fw.write(wordDoc.asXML());
                }
            } finally {
                fw.close();
            }

        } catch (IOException iox) {
        }
        return IDSBatch.customCheck;
    }

    /**
     * Same as the document-based initTransformScenario but without the header-type step, so the
     * IDSBatch header flags are left untouched.
     */
    public void initTransformScenarioForSetProp(Interp interp, Document refIDSDocument, Document configuration) throws TclException {
        idsInterp = interp;

        idsInterp.setVar("mydom", ReflectObject.newInstance(idsInterp, Document.class, refIDSDocument), 0);
        idsInterp.setVar("myconfig", ReflectObject.newInstance(idsInterp, Document.class, configuration), 0);
        setTCLParameters(idsInterp);
        _inittclprocs();
    }
}
