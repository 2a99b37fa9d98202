package us.sollevo.idsbatch;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.Element;

public class IDSBatch {
    private static String top_properties = "";

    public static IDSMessages msgStore = new IDSMessages();
    public static enum OutputType {sv,verilog, verilog2001, vhdl, vhdlalt2, ovm, vmm, header, headeralt2,
        classes, html, htmlalt2, xrsl, pdf, pdfalt2, ipxact1_4, ipxact1_5, ipxact2014, rdl, word2007, word2010,
        excel, uvm, svg, erm, ivs, arv, autoseq, misrac, rtl_sysc , rtl_sysc_alt2 ,  cmsis, perl, python,svheader, cpp, 
        vheader,vhdheader, custom, csharp, ivs_html, ivs_graph, formal, customcsv, iss_sv, iss_uvm, iss_csv, iss_firmware,
        iss_html, worddatasheet, word};
    public static InputType inType = null;
    public static List<OutputType> OutputList=new ArrayList<OutputType>();
    public static String topElemForSysRDL=null;
    public static List<String> CustomGenerators = null;
    public static boolean userSpecifiedOutputs = false;
    public static boolean   userSpecifiedTCLOutputs = false;
    public static BusType busType=null;
    public static boolean userSpecifiedBusType=false;
    public static int regWidth = 32;
    public static int busWidth = 32;
    public static boolean userSpecifiedRegWidth=false;
    public static boolean userSpecifiedBusWidth=false;
    public static int chipAddrBits = 0;
    public static boolean userSpecifiedChipAddrBits=false;
    public static int blockAddrBits = 0;
    public static boolean userSpecifiedBlockAddrBits=false;
    public static int regAddrBits = 0;
    public static long chipSize = 0;
    public static long blockSize = 0;
    public static long boardSize = 0;
    public static boolean userSpecifiedBoardSize = false;
    public static boolean userSpecifiedChipSize = false;
    public static boolean userSpecifiedBlockSize = false;
    public static boolean userSpecifiedRegAddrBits=false;
    public static boolean preserve_names = false;
    public static boolean userSpecifiedPreserveNames = false;
    public static boolean distributed_decode_readback = false;
    public static boolean userSpecifiedDistDecodeNRead = false;
    public static boolean userSpecifiedCTypeInt = false;
    public static boolean bigEndian = true;
    public static boolean userSpecifiedBigEndian = false;
    public static boolean littleEndian = true;
    public static boolean userSpecifiedLittleEndian = false;
    public static int unit = 8;
    public static boolean userSpecifiedUnit = false;
    public static File inputFile = null;
    public static boolean force = false;
    public static String company =  "";
    public static boolean userSpecifiedCompany = false;
    public static String copyright = "";
    public static boolean userSpecifiedCopyright = false;
    public static boolean debug = false;
    public static boolean verbose = false;

    public static String log_file = null;
    public static String templatePath = null;
    public static String userSpecifiedVariants = null;
    public static boolean hdlpath = false;
    public static boolean coverage = false;
    public static boolean illegalbins = false;
    public static boolean arv_coverage = false;
    public static boolean arv_constraint = false;
    public static boolean arv_assertion = false;
    public static boolean rtl_wire = false;
    public static boolean svinterface = false;
    public static boolean memtechmapping = false;
    public static boolean lowpower = false;    
    public static File IDS_OUT_DIR = null;
    public static boolean designReg= false;
    static boolean deep = false;
    public static boolean ipxactdesign = false;
    public static boolean ipxact_2014 = false;
    public static String ipxactCompType = "block";
    public static boolean noheirarchy = false;
    public static boolean advd = false;
    public static boolean arv = false;
    public static Map<String,Object> rdl_define_macros = new HashMap<String,Object>();
    public static List<String> rdl_undefine_macros = new ArrayList<String>();
    public static boolean IDSFree = false;
    public static boolean fastest = false;
    private static boolean arvEnable = false;
    private static String arvOutDir;
    private static boolean arvOutEnable = false;
    private static boolean propDriverBitEnable = false;
    public static boolean arvEncrypt = false;
    private static List<BusType> busList =  new ArrayList<BusType>();
    private static boolean nocache = false;
    public static boolean rowo = false;
    public static boolean mbd = false;
    public static boolean alias = false;
    public static boolean lock = false;
    public static boolean counter = false;
    public static boolean scs = false;
    public static boolean param = false;
    public static boolean struct = false;
    public static boolean fifo = false;
    public static boolean moutFile = false;
    public static boolean moutFile_v = false;
    public static boolean moutFile_u = false;
    public static boolean moutFile_h = false;
    public static boolean moutFile_pdf = false;
    public static boolean moutFile_svh = false;
    public static boolean ltocInPdf = false;
    public static boolean addrSort = false;
    public static boolean vheader = false;
    public static boolean svheader = false;
    static List<Element> variantElem = null;
    public static String default_reset = "";

    static Element fnode;



    private static boolean     addCompRefElem(String refName, Element rootEle,  List<Element> instElemList){
        boolean check     = false;
        fnode             = null;
        try{
            for( Element instElem : instElemList ){
                Element compRefElem         = instElem.element("componentRef");
                Element instNameElem        = instElem.element("instanceName");

                if (compRefElem.attributeValue("name").equals(refName)){
                    String name			= compRefElem.attributeValue("name");
                    String version		= compRefElem.attributeValue("version");
                    String vendor		= compRefElem.attributeValue("vendor");
                    String library		= compRefElem.attributeValue("library");

                    fnode			= rootEle.addElement("componentRef");
                    fnode.addAttribute("name", name);
                    fnode.addAttribute("version", version);
                    fnode.addAttribute("vendor", vendor);
                    fnode.addAttribute("library", library);
                    fnode.addAttribute("instance", instNameElem.getTextTrim());
                    check		= true;
                    instElemList.remove(instElem);
                    break;
                }
            }
        }catch(Exception ex){
            check                 = false;
            System.out.println("Error in ipxactRefResolve: "+ex.getMessage());
        }
        return check;
    }


    private static void setPermission(File dir){
        File[] subdirs = dir.listFiles();

        for (File subdir : subdirs) {
            if (subdir.isDirectory()){
                subdir.setExecutable(true,false);
                subdir.setReadable(true,false);
                subdir.setWritable(true,false);
                setPermission(subdir);
            }
            else{
                subdir.setExecutable(true,false);
                subdir.setReadable(true,false);
                subdir.setWritable(true,false);
            }
        }
    }

    

    static void addVariantTable(Document doc) {
       if(doc.getRootElement()!=null){
            Element variantElem1 = doc.getRootElement().element("config").element("variants");
            for (Element variant : IDSBatch.variantElem) {
                // skip the "none" variant
                if (!variant.attribute("name").getValue().equals("none"))
                    variantElem1.add(variant.createCopy());
            }
        }
       IDSBatch.variantElem=null;
    }

    private static void runInternXSLTransform(String xslFile, Document doc,  Transformer transformer, String OutputType) {
        BufferedWriter outFile = IDSBatch.getFileWriter(".undefine");
        // the transform result is kept in memory only
        StringWriter sw = new StringWriter();
        StreamResult sr = new StreamResult(sw);
        String msgPrefix = "ERROR-X (" + OutputType + ")";
        transformer.doTransform(doc, xslFile, sr, msgPrefix,IDSBatch.inputFile.getParent());
        if (outFile != null) {
            try {
                outFile.close();
            } catch (IOException e) {
            }
        }
        if (IDSBatch.verbose)
            System.out.println("Finished generating output for '" + OutputType + "'.");
    }

    private static void createHtmlSupptFilesO(File html_out, String[] filelist)
            throws IOException {
        File html_img = new File(html_out.getAbsolutePath().concat("/html_img"));
        if (html_img.exists()) {
            File[] allFiles = html_img.listFiles();

            for (File f : allFiles) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
        html_img.mkdir();
        for (String file : filelist) {
            File source = IDSBatch.getFileFromResource("img/html/" + file);
            File destination = null;
            if (source.getName().endsWith(".css")) {

                destination = new File(html_out.getPath());
                File html2 = new File(destination.getPath() + File.separator + "html2.css");
                if (html2.exists()) {
                    html2.delete();
                }
            } else {
                destination = new File(html_img.getPath());
            }
            FileUtils.copyFileToDirectory(source, destination);
            try{
                if (source.exists()) {
                source.delete();
                }
            }catch(Exception ex){
            }

        }

    }

    private static void createHtmlSupptFiles(File html_out, String[] filelist)
            throws IOException {
        File html_img = new File(html_out.getAbsolutePath().concat("/html_img"));
        if (html_img.exists()) {
            File[] allFiles = html_img.listFiles();

            for (File f : allFiles) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
        html_img.mkdir();
        for (String file : filelist) {
            File dest =null;
            String res = "img/html/" + file;
            if(file.endsWith(".css")){
                dest = new File(html_out.getPath() + File.separator + file);

                if (dest.exists()) {
                    dest.delete();
                }
                File html_alt2 = new File(html_out.getPath() + File.separator + "html_alt2.css");

                if (html_alt2.exists()) {
                    html_alt2.delete();
                }
            }
            else{
                dest= new File(html_img.getPath() + File.separator + file);
            }
            IDSBatch.createFile(res, dest);
        }

    }

    private static void runARVTransformer(Document annotatedDoc, String arvDir, String xslFile, String outFileName, Transformer transformer) {
        IDSBatch.arvOutDir =arvDir.concat(File.separator).concat(outFileName);
        BufferedWriter outFile = IDSBatch.getFileWriter(".sv");
        if (outFile != null) {
            StreamResult sr = new StreamResult(outFile);
            String msgPrefix = "ERROR-X (" + IDSBatch.OutputType.arv + ")";
            transformer.doTransform(annotatedDoc, xslFile, sr, msgPrefix,IDSBatch.inputFile.getParent());
            if (outFile != null) {
                try {
                    outFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static void runPdfTransform(Document doc, Transformer transformer, String xslFile, File outFile, String msgPrefix) throws FileNotFoundException, IOException {
        OutputStream pdfFileStream = new FileOutputStream(outFile);
        transformer.doPdfTransform(doc, xslFile, pdfFileStream, msgPrefix,IDSBatch.inputFile.getParent());
        try {
            pdfFileStream.close();
        } catch (IOException e) {
            throw new IOException(e.getMessage());
        }
    }

    private static void runInternXSLTransformWFileEXEt(String xslFile, Document doc,Transformer transformer, String OutputType, String outExtsn) {
        BufferedWriter outFile = IDSBatch.getFileWriter(outExtsn);
        if (outFile != null) {
            StreamResult sr = new StreamResult(outFile);
            String msgPrefix = "ERROR-X (" + OutputType + ")";
            transformer.doTransform(doc, xslFile, sr, msgPrefix,IDSBatch.inputFile.getParent());
            try {
                outFile.close();
                if(OutputType.equals("htmlalt2")){
                    String[] filelist = {"plus.png", "minus.png", "print.png", "html2.css","file.png", "iss_header.png", "header.png", "jquery-3.1.1.min.js", "CollapseAll16.png", "ExpandAll16.png"};
                    createHtmlSupptFiles(IDS_OUT_DIR,filelist);
                }
            } catch (IOException e) {
            }
            if (IDSBatch.verbose) {
                System.out.println("Finished generating output for '" + OutputType + "'.");
            }
        } else {
            System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType)));
        }
    }

    private static void runInternalTclTransform(String tclFile,Document doc, Transformer transformer, String OutputType) {

        File genfile = IDSBatch.getFileFromResource(tclFile);
        try{
            if (genfile != null) {
                if (IDSBatch.debug || IDSBatch.verbose) {
                    System.out.println("Generating " + OutputType + " output ..");
                }
                String outFileExt = ".e";
                if (IDSBatch.verbose) {
                    System.out.println("Setting configuration environment..");
                }
                String msgPrefix = "ERROR-X (" + OutputType + ")";
                Document idsConfigDoc = transformer.createXMLConfig(doc);
                PrintStream ps = null;
                File svhFile = IDSBatch.initOutFile(".svh");
                FileOutputStream outFile = null;
                try {
                    outFile = new FileOutputStream(svhFile);
                    PrintStream pr = new PrintStream(outFile);
                    if (IDSBatch.verbose) {
                        System.out.println("Transforming using svheader tcl file..");
                    }
                    if (IDSBatch.debug) {
                        System.out.println("Using svheader " + genfile.getAbsolutePath());
                    }
                    IDSBatch.svheader = true;
                    transformer.doTclTransform(doc, idsConfigDoc, genfile.getAbsolutePath(), outFileExt, pr);
                    if (pr != null) {
                        pr.flush();
                        pr.close();
                    }
                } catch (FileNotFoundException ex) {
                    if (IDSBatch.verbose) {
                        System.out.println("ERROR: " + ex.getLocalizedMessage());
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
             if(genfile != null){
                genfile.delete();
            }
        }
    }
    public static void resetingStaticVar() {
        OutputList.clear();
        inType = null;
        topElemForSysRDL = null;
        CustomGenerators = null;
        userSpecifiedOutputs = false;
        userSpecifiedTCLOutputs = false;
        busType = null;
        userSpecifiedBusType = false;
        regWidth = 32;
        busWidth = 32;
        userSpecifiedRegWidth = false;
        userSpecifiedBusWidth = false;
        chipAddrBits = 0;
        userSpecifiedChipAddrBits = false;
        blockAddrBits = 0;
        userSpecifiedBlockAddrBits = false;
        regAddrBits = 0;
        chipSize = 0;
        blockSize = 0;
        boardSize = 0;
        userSpecifiedBoardSize = false;
        userSpecifiedChipSize = false;
        userSpecifiedBlockSize = false;
        userSpecifiedRegAddrBits = false;
        preserve_names = false;
        userSpecifiedPreserveNames = false;
        distributed_decode_readback = false;
        userSpecifiedDistDecodeNRead = false;
        userSpecifiedCTypeInt = false;
        bigEndian = true;
        userSpecifiedBigEndian = false;
        littleEndian = true;
        userSpecifiedLittleEndian = false;
        unit = 8;
        userSpecifiedUnit = false;
        force = false;
        company =  "";
        userSpecifiedCompany = false;
        copyright = "";
        userSpecifiedCopyright = false;
        debug = false;
        verbose = false;

        log_file = null;
        templatePath = null;
        userSpecifiedVariants = null;
        hdlpath = false;
        coverage = false;
        illegalbins = false;
        arv_coverage = false;
        arv_constraint = false;
        arv_assertion = false;
        rtl_wire = false;
        svinterface = false;
        memtechmapping = false;
        lowpower = false;
        designReg= false;
        deep = false;
        ipxactdesign = false;
        ipxact_2014 = false;
        ipxactCompType = "block";
        noheirarchy = false;
        advd = false;
        arv = false;
        rdl_define_macros = new HashMap<String,Object>();
        rdl_undefine_macros = new ArrayList<String>();
        IDSFree = false;
        fastest = false;
        arvEnable = false;
        arvOutDir = null;
        arvOutEnable = false;
        propDriverBitEnable = false;
        arvEncrypt = false;
        busList =  new ArrayList<BusType>();
        nocache = false;
        rowo = false;
        mbd = false;
        alias = false;
        lock = false;
        counter = false;
        scs = false;
        param = false;
        struct = false;
        fifo = false;
        moutFile = false;
        moutFile_v = false;
        moutFile_u = false;
        moutFile_h = false;
        moutFile_pdf = false;
        moutFile_svh = false;
        ltocInPdf = false;
        addrSort = false;
        vheader = false;
        vhdheader = false;
        svheader = false;
        SOCEnable = false;
        notAnnotate = false;
        ipxactGenWithERROR = false;
        SOCOut = "";
        designTempl = false;
        customCheck = false;
        allSetterTCLFiles = null;
        verilog2001 = false;
        vhdlAlt2 = false;
        ipxact2014 = false;
        C_API = false;
        exclude_define = false;
        exclude_enum = false;
        exclude_variant = false;
        exclude_property = false;
        issCheck = false;
        checkOnly = false;
        variantElem = null;
        NO_FORMATTING = false;
        customWord = false;
        explict_nm = false;
        d_Star = false;
        out_d_Star = false;
        default_reset = "";
        bus_port_case = "";
        rtl_no_error = false;
        userSpecifiedVELOCITYOutputs = false;
        CustomGeneratorsForVelo = null;
        CustomGeneratorsForVelo_chip = null;
        top_properties = "";
    }
}
