package us.sollevo.idsbatch;

import com.sollevo.commons.SollevoToolsSecure;
import com.sollevo.license.LicenseApi;
import com.sollevo.main.PdfToXrsl;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import us.sollevo.doc.DocExtractor;
import us.sollevo.idsmac.License;

public class IDSBatch {
    public static String BATCHMODE_VERSION = " 4.16.26.2 ";
    public static InputType inType = null;
    public static List<OutputType> OutputList = new ArrayList<OutputType>();
    public static String transform_types = "";
    public static String topElemForSysRDL = null;
    public static List<String> CustomGenerators = null;
    public static String config_file_loc = null;
    public static boolean userSpecifiedOutputs = false;
    public static boolean userSpecifiedTCLOutputs = false;
    public static boolean annotateonly = false;
    public static boolean use_existing_oo_instance = false;
    public static boolean force = false;
    public static boolean force_out = false;
    public static boolean isExternalFileMode = false;
    public static boolean debug = false;
    public static boolean verbose = false;
    public static String oo_port = "8102";
    public static String oo_host = "localhost";
    public static String output_dir = null;
    public static String log_file = null;
    public static String templatePath = null;
    static SollevoToolsSecure LICENSE_INSTANCE = null;
    public static boolean BackdoorLicense = false;
    private static boolean ids_internal_lic = false;
    static LicenseApi NEWLICENSE_INSTANCE = null;
    public static String INSTALLPATH = null;
    public static boolean hdlpath = false;
    public static boolean coverage = false;
    public static boolean illegalbins = false;
    public static boolean arv_coverage = false;
    public static boolean arv_constraint = false;
    public static boolean arv_assertion = false;
    public static boolean rtl_wire = false;
    public static boolean noheirarchy = false;
    public static boolean advd = false;
    public static boolean arv = false;
    public static boolean rowo = false;
    public static boolean mbd = false;
    public static boolean alias = false;
    public static boolean lock = false;
    public static boolean counter = false;
    public static boolean scs = false;
    public static boolean param = false;
    public static boolean struct = false;
    public static boolean fifo = false;
    public static boolean svinterface = false;
    public static boolean memtechmapping = false;
    public static boolean lowpower = false;

    public static boolean moutFile = false;
    public static boolean moutFile_v = false;
    public static boolean moutFile_u = false;
    public static boolean moutFile_h = false;
    public static boolean moutFile_pdf = false;
    public static boolean moutFile_svh = false;
    public static boolean ltocInPdf = false;
    public static boolean addrSort = false;

    public static boolean ipxactGenWithERROR = false;
    public static boolean SOCEnable = false;
    public static String SOCOut = "";

    public static boolean notAnnotate = false;
    public static List<String> ipxactrefFileList;
    public static String busCompFileList = null;
    public static boolean designReg = false;
    private static boolean cannotate = false;
    private static String top_properties = "";

    public static IDSMessages msgStore = new IDSMessages();

    public static boolean mbdc = false;
    public static Document mbdTable;
    public static String company = "";
    public static boolean userSpecifiedCompany = false;
    public static String copyright = "";
    public static boolean userSpecifiedCopyright = false;
    public static BusType busType = null;
    public static boolean userSpecifiedBusType = false;
    public static int regWidth = 32;
    public static int busWidth = 32;
    public static boolean userSpecifiedRegWidth = false;
    public static boolean userSpecifiedBusWidth = false;
    public static int chipAddrBits = 0;
    public static boolean userSpecifiedChipAddrBits = false;
    public static int blockAddrBits = 0;
    public static boolean userSpecifiedBlockAddrBits = false;
    public static int regAddrBits = 0;
    public static boolean userSpecifiedRegAddrBits = false;
    public static long chipSize = 0;
    public static long blockSize = 0;
    public static long boardSize = 0;
    public static boolean bigEndian = true;
    public static boolean userSpecifiedBigEndian = false;
    public static boolean littleEndian = true;
    public static boolean userSpecifiedLittleEndian = false;
    public static int unit = 8;
    public static boolean userSpecifiedUnit = false;
    public static boolean preserve_names = false;
    public static boolean userSpecifiedPreserveNames = false;
    public static boolean distributed_decode_readback = false;
    public static boolean userSpecifiedDistDecodeNRead = false;
    public static String cTypeInt = "hwint";
    public static boolean userSpecifiedCTypeInt = false;

    public static File inputFile = null;
    public static boolean userSpecifiedBoardSize = false;
    public static boolean userSpecifiedChipSize = false;
    public static boolean userSpecifiedBlockSize = false;

    public static Integer excelSheetIndex = null;
    public static String excelSheetName = null;
    public static File excelTemplateSheet = null;
    public static File ixq_file = null;
    public static File xquery_file = null;

    public static String userSpecifiedVariants = null;

    static List featurelist = null;
    static String IDSBatchProduct = "IDSBatch";

    private static String sub_output = "";
    static boolean deep = false;
    public static String ipxactCompType = "block";

    public static String in_file = null;
    public static Map<String, Object> rdl_define_macros = new HashMap<>();
    public static List<String> rdl_undefine_macros = new ArrayList<>();
    public static boolean IDSFree = false;
    public static boolean fastest = false;

    public static boolean arvEncrypt = false;
    private static boolean nocache = false;

    public static int idsBatchWrapper(String[] args) {
        if (args.length == 0) {
            printHelp();
            return 0;
        }

        String[] usr_arguments = expandOpts(args);
        if (usr_arguments == null) {
            return -1;
        }
        // First pass: install path and license switches
        for (int i = 0; i < usr_arguments.length; i++) {
            String arg = usr_arguments[i];
            if (arg.equalsIgnoreCase("-installpath")) {
                i++;
                try {
                    String val = usr_arguments[i];
                    if ((val != null) && !val.trim().equalsIgnoreCase("")) {
                        INSTALLPATH = val.trim();
                    }
                    // Find a license augmented with the -installpath option
                    if ((System.getenv("AGNI_LICENSE_SERVER") == null) && (System.getenv("AGNI_LICENSE_FILE") == null)) {
                        File licFile = new File(INSTALLPATH + File.separator + "license.dat");
                        if (licFile.exists()) {
                            TEMP_LIC_PATH = licFile.getAbsolutePath();
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-backdoor", arg)) {
                BackdoorLicense = true;
            } else if (Pattern.matches("^-ids_underground", arg)) {
                ids_internal_lic = true;
            }
        }

        if ((!BackdoorLicense) || (!ids_internal_lic)) {
            if (System.getenv("AGNI_LICENSE_SERVER") != null) {
                NEWLICENSE_INSTANCE = new LicenseApi("IDSBatch");
            } else if (System.getenv("AGNI_LICENSE_FILE") != null) {
                LICENSE_INSTANCE = new SollevoToolsSecure();
            } else {
                if (TEMP_LIC_PATH != null) {
                    SollevoToolsSecure.internalLicensePath = TEMP_LIC_PATH;
                    LICENSE_INSTANCE = new SollevoToolsSecure();
                } else {
                    System.out.println("IDesignSpec license file not found. To get license file, Send below UUID to support@vendor.example");
                    printSollevoLicenseInfo(LICENSE_INSTANCE);
                    return -1;
                }
            }
        }

        ArrayList<String> displayArgs = new ArrayList<>();
        for (int i = 0; i < usr_arguments.length; i++) {
            String arg = usr_arguments[i];
            if (arg.equalsIgnoreCase("-installpath")) {
                i++;
            } else {
                displayArgs.add(arg);
            }
        }
        String[] disp = displayArgs.toArray(new String[0]);
        System.out.println("<CMD> idsbatch " + arrayToString(disp, " "));
        if (disp.length == 0) {
            printHelp();
            return -1;
        }

        for (int i = 0; i < usr_arguments.length; i++) {
            String arg = usr_arguments[i];

            if (Pattern.matches("^-reset", arg)) {
                resetingStaticVar();
            } else if (Pattern.matches("^-installpath", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    if ((val != null) && !val.trim().equalsIgnoreCase("")) {
                        INSTALLPATH = val.trim();
                    }
                    if ((NEWLICENSE_INSTANCE == null) && (LICENSE_INSTANCE == null)) {
                        File licFile = new File(INSTALLPATH + File.separator + "license.dat");
                        if (licFile.exists()) {
                            SollevoToolsSecure.internalLicensePath = licFile.toString();
                            LICENSE_INSTANCE = new SollevoToolsSecure();
                        } else {
                            System.out.println("IDesignSpec license file not found. Please contact support@vendor.example for further help.");
                            return -1;
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-debug", arg)
                    || Pattern.matches("^-verbose", arg)) {
                // no action in this pass
            } else if (Pattern.matches("^-input_type", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        inType = InputType.valueOf(val);
                    } catch (final IllegalArgumentException e) {
                        System.out.println(msgStore.getError(1013L));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-result", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        resultXMLFile = new File(val);
                        if (resultXMLFile.exists()) {
                            inType = InputType.valueOf("ivsplan_xml");
                        } else {
                            System.out.println("ERROR-B Specified result file \'" + val + "\' not found");
                            return -1;
                        }
                    } catch (final IllegalArgumentException e) {
                        System.out.println(msgStore.getError(1013L));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-top_element", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    topElemForSysRDL = val;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-output", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    OutputList = IDSBatch.validateOutputs(val);
                    userSpecifiedOutputs = true;
                    if (val.contains("arv")) {
                        hdlpath = true;
                        coverage = true;
                        illegalbins = true;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-transform_path", arg)) {
                i++;
                try {
                    transform_types = usr_arguments[i];
                    if (transform_types.contains("arv")) {
                        hdlpath = true;
                        coverage = true;
                        illegalbins = true;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-c_api", arg)) {
                /* C_API output */
                C_API = true;
            } else if (Pattern.matches("^-tcl", arg)) {
                i++;
                try {
                    allSetterTCLFiles = new StringBuffer();
                    String val = usr_arguments[i];
                    CustomGenerators = IDSBatch.resolveGenerators(val);
                    userSpecifiedTCLOutputs = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-velocity", arg)) {
                i++;
                try {
                    CustomGeneratorsForVelo_chip = new ArrayList<>();
                    String val = usr_arguments[i];
                    CustomGeneratorsForVelo = IDSBatch.resolveGenerators_Velo(val);
                    userSpecifiedVELOCITYOutputs = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("-config_file", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    config_file_loc = val;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-annotate_only", arg)) {
                annotateonly = true;
            } else if (Pattern.matches("^-cannotate", arg)) {
                cannotate = true;
            } else if (Pattern.matches("^-iss_check", arg)) {
                issCheck = true;
            } else if (Pattern.matches("^-check_only", arg)) {
                checkOnly = true;
            } else if (Pattern.matches("^-mbdc", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    if (val != null) {
                        val = val.trim().replaceAll("\\s+", "");
                    }
                    if ((val != null) && (val.matches("([a-zA-Z][a-zA-Z0-9_]+:[a-zA-Z][a-zA-Z0-9_]+(\\-[a-zA-Z][a-zA-Z0-9_]+)*(:\\d+)?)((\\,|\\;)[a-zA-Z][a-zA-Z0-9_]+:[a-zA-Z][a-zA-Z0-9_]+(\\-[a-zA-Z][a-zA-Z0-9_]+)*(:\\d+)?)*"))) {
                        mbdc = true;
                        mbdTable = DocumentHelper.createDocument();
                        Element busdomains = mbdTable.addElement("busdomains");
                        String[] mbdData = val.split("(\\,|\\;)");
                        for (String mbd : mbdData) {
                            Element busdomain = busdomains.addElement("busdomain");
                            String[] tableArray = mbd.split(":");
                            if (tableArray.length > 1) {
                                busdomain.addAttribute("name", tableArray[0]);
                                busdomain.addElement("bus").setText(tableArray[1]);
                                if (tableArray.length > 2) {
                                    busdomain.addElement("addressunit").setText(tableArray[2]);
                                } else {
                                    busdomain.addElement("addressunit").setText("8");
                                }
                            }
                        }
                    } else {
                        throw new ArrayIndexOutOfBoundsException();
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1016L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-top_property", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    // The value is wrapped in braces.
                    top_properties = "{" + val + "}";
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                    continue;
                }
            } else if (Pattern.matches("^-reg_width", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        regWidth = Integer.parseInt(val);
                        ArrayList validData = new ArrayList<>(Arrays.asList(8, 16, 32, 64, 128));
                        if (validData.contains(regWidth)) {
                            userSpecifiedRegWidth = true;
                        } else {
                            System.out.println(msgStore.getError(1001L, Arrays.asList(val, arg)));
                            return -1;
                        }
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                        continue;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                    continue;
                }
            } else if (Pattern.matches("^-bus_width", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        busWidth = Integer.parseInt(val);
                        ArrayList validData = new ArrayList<>(Arrays.asList(8, 16, 32, 64, 128));
                        if (validData.contains(busWidth)) {
                            userSpecifiedBusWidth = true;
                        } else {
                            System.out.println(msgStore.getError(1001L, Arrays.asList(val, arg)));
                            return -1;
                        }
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                        continue;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                    continue;
                }
            } else if (Pattern.matches("^-chip_addr_bits", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        chipAddrBits = Integer.parseInt(val);
                        userSpecifiedChipAddrBits = true;
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-block_addr_bits", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        blockAddrBits = Integer.parseInt(val);
                        userSpecifiedBlockAddrBits = true;
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-reg_addr_bits", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        regAddrBits = Integer.parseInt(val);
                        userSpecifiedRegAddrBits = true;
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-chip_size", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        chipSize = parseLongRadix(val);
                        userSpecifiedChipSize = true;
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-block_size", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        blockSize = parseLongRadix(val);
                        userSpecifiedBlockSize = true;
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-board_size", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        boardSize = parseLongRadix(val);
                        userSpecifiedBoardSize = true;
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-unit", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        unit = Integer.parseInt(val);
                        userSpecifiedUnit = true;
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-preserve_names", arg)) {
                preserve_names = true;
                userSpecifiedPreserveNames = true;
            } else if (Pattern.matches("^-distributed_decode_n_readback", arg)) {
                distributed_decode_readback = true;
                userSpecifiedDistDecodeNRead = true;
            } else if (Pattern.matches("^-c_type", arg)) {
                i++;
                try {
                    cTypeInt = usr_arguments[i];
                    userSpecifiedCTypeInt = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-big_endian", arg)) {
                i++;
                String tmpVal = "";
                try {
                    tmpVal = usr_arguments[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
                if (tmpVal.equalsIgnoreCase("true")) {
                    bigEndian = true;
                    userSpecifiedBigEndian = true;
                } else if (tmpVal.equalsIgnoreCase("false")) {
                    bigEndian = false;
                    userSpecifiedBigEndian = true;
                } else {
                    System.out.println(msgStore.getInfo(1003L, Arrays.asList(tmpVal, arg)));
                }
            } else if (Pattern.matches("^-little_endian", arg)) {
                i++;
                String tmpVal = "";
                try {
                    tmpVal = usr_arguments[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
                if (tmpVal.equalsIgnoreCase("true")) {
                    littleEndian = true;
                    userSpecifiedLittleEndian = true;
                } else if (tmpVal.equalsIgnoreCase("false")) {
                    littleEndian = false;
                    userSpecifiedLittleEndian = true;
                } else {
                    System.out.println(msgStore.getInfo(1003L, Arrays.asList(tmpVal, arg)));
                }
            } else if (Pattern.matches("^-bus", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        if (val.equalsIgnoreCase("proprietary")) {
                            val = "custom";
                        }
                        if (val.equalsIgnoreCase("axi")) {
                            val = "axi4lite";
                        }
                        busType = BusType.valueOf(val);
                        userSpecifiedBusType = true;
                    } catch (final IllegalArgumentException e) {
                        System.out.println(msgStore.getError(1001L, Arrays.asList(val, arg)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-no_start_soffice", arg)) {
                use_existing_oo_instance = true;
            } else if (Pattern.matches("^-force", arg)) {
                force = true;
            } else if (Pattern.matches("^-force_out", arg)) {
                force_out = true;
            } else if (Pattern.matches("^-help", arg)) {
                printHelp();
                return 0;
            } else if (Pattern.matches("^-dir", arg)) {
                i++;
                try {
                    output_dir = usr_arguments[i];
                    File f = new File(output_dir);
                    File f2 = f.getAbsoluteFile();
                    output_dir = f2.getAbsolutePath();
                    if (debug || verbose) {
                        System.out.println("INFO: Output(s) will be generated in '" + output_dir + "'.");
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-log", arg)) {
                i++;
                try {
                    log_file = usr_arguments[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-port", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        int num = Integer.parseInt(val);
                        oo_port = String.valueOf(num);
                    } catch (final IllegalArgumentException e) {
                        System.out.println(msgStore.getError(1001L, Arrays.asList(val, arg)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-host", arg)) {
                i++;
                try {
                    oo_host = usr_arguments[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-company", arg)) {
                i++;
                try {
                    company = usr_arguments[i];
                    userSpecifiedCompany = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("-copyright", arg)) {
                i++;
                try {
                    copyright = usr_arguments[i];
                    userSpecifiedCopyright = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-template_dir", arg)) {
                i++;
                try {
                    templatePath = usr_arguments[i];
                    File f = new File(templatePath);
                    File f2 = f.getAbsoluteFile();
                    templatePath = f2.getAbsolutePath();
                    if (debug || verbose) {
                        System.out.println("INFO: Using Word2007, Word2010 or word templates from path :\'" + templatePath + "\'.");
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-sheet_number", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    Integer sheetNo = Integer.parseInt(val);
                    excelSheetIndex = sheetNo - 1;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                } catch (final NumberFormatException e) {
                    System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                }
            } else if (Pattern.matches("^-sheet_name", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    excelSheetName = val.replace("\"","");
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-template_file", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    excelTemplateSheet = new File(val);
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-variant", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    userSpecifiedVariants = val;
                } catch (ArrayIndexOutOfBoundsException e) {
                    // a missing value is ignored
                }
            } else if (Pattern.matches("^-D", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i].trim();
                    if (val.matches("[\\w]+=[\\w\\d]+")) {
                        String word[] = val.split("=");
                        if (word[0] != null) {
                            rdl_define_macros.put(word[0], word[1]);
                        }
                    } else if (val != null) {
                        rdl_define_macros.put(val, 1);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // a missing value is ignored
                }
            } else if (Pattern.matches("^-U", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i].trim();
                    if ((val != null) || val.equals("")) {
                        rdl_undefine_macros.add(val);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // a missing value is ignored
                }
            } else if (Pattern.matches("^-version", arg)) {
                System.out.println("IDesignSpec Batch v" + BATCHMODE_VERSION);
                return 0;
            } else if (Pattern.matches("^-license_info", arg)) {
                if ((NEWLICENSE_INSTANCE == null) && (LICENSE_INSTANCE != null)) {
                    printSollevoLicenseInfo(LICENSE_INSTANCE);
                } else if (IDSFree) {
                    System.out.println("\n" + "You are using Free version of IDesignSpec");
                    printSollevoLicenseInfo(LICENSE_INSTANCE);
                } else if (NEWLICENSE_INSTANCE != null) {
                    System.out.println("'-lic' command is only available for node lock licensing scheme. But you are using floating license server. If you want to check the status of the license goto  ALM at https://<ip address of the license server eg:localhost or 192.168.5.236>:2464");
                } else {
                    System.out.println("IDesignSpec license file not found. To get license file, Send below UUID to support@vendor.example");
                    printSollevoLicenseInfo(LICENSE_INSTANCE);
                }
                return 0;
            } else if (Pattern.matches("^-xquery", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    xquery_file = new File(val);
                    if (!xquery_file.exists()) {
                        System.out.println(msgStore.getError(416L, Arrays.asList(val)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
                if (debug) {
                    System.out.println("Reading input file XQ file :" + val);
                }
            } else if (Pattern.matches("^-ixq", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    ixq_file = new File(val);
                    if (!ixq_file.exists()) {
                        System.out.println(msgStore.getError(416L, Arrays.asList(val)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
                if (debug) {
                    System.out.println("Reading input file XQ file :" + val);
                }
            } else if (Pattern.matches("^-inpdf", arg)) {
                i++;
                String val = "";
                String val1 = "";
                try {
                    val = usr_arguments[i];// Get PDF file Path
                    val1 = usr_arguments[i + 1];// Get XQ file Path
                    File pdf_file = new File(val);
                    File xquery = new File(val1);
                    if (xquery.exists() && pdf_file.exists()) {
                        PdfToXrsl px = new PdfToXrsl();
                        px.pdfToXrslMain(pdf_file.getAbsolutePath(), xquery.getAbsolutePath());
                        System.out.println("*********************************************************");
                        System.out.println("Xrsl file has created succesfully in pdf file directory ");
                        System.out.println("**********************************************************");
                        System.exit(1);
                    } else {
                        System.out.println("pdffile or xquery fil not found");
                        System.exit(0);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    System.exit(0);
                }
                if (debug) {
                    System.out.println("Reading input file pdf file :" + val);
                    System.out.println("Reading input file XQ file :" + val1);
                }
            } else if (Pattern.matches("^-backdoor", arg)) {
                BackdoorLicense = true;
                String backCheck = "BACKDOOR_KEY_PLACEHOLDER";
                i++;
                String val = usr_arguments[i];
                try {
                    String comigFeatureList[] = val.split("\\s+");
                    if (comigFeatureList[0].equalsIgnoreCase(backCheck)) {
                        if (featurelist == null) {
                            featurelist = new ArrayList<String>();
                        }
                        for (String feature : comigFeatureList) {
                            if (feature.equalsIgnoreCase("arvencrypt")) {
                                arvEncrypt = true;
                            }
                            featurelist.add(feature);
                        }
                    }
                } catch (Exception ex) {
                    // a malformed feature list is ignored
                }
                if (debug) {
                    System.out.println("Backdoor License is avaialble :" + BackdoorLicense);
                }
            } else if (Pattern.matches("^-ids_underground", arg)) {
                ids_internal_lic = true;
            } else if (Pattern.matches("^-mac_lic", arg)) {
                SollevoToolsSecure lic = null;
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // a missing value is ignored
                }
                SollevoToolsSecure.internalLicensePath = val;
                lic = new SollevoToolsSecure();
                License.printLicDetail(lic);
                return 0;
            } else if (Pattern.matches("^-mac", arg)) {
                idsMac = true;
            } else if (Pattern.matches("^-explicit_name", arg)) {
                explict_nm = true;
            } else if (Pattern.matches("^-infile", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    in_file = val;
                } catch (ArrayIndexOutOfBoundsException e) {
                    // a missing value is ignored
                }
            } else if (Pattern.matches("^-ids_ver", arg)) {
                i++;
                String val = "";
                val = usr_arguments[i];
                BATCHMODE_VERSION = val;
            } else if (Pattern.matches("^-fast", arg)) {
                fastest = true;
            } else if (Pattern.matches("^-nocache", arg)) {
                nocache = true;
            } else if (Pattern.matches("^-if", arg)) {
                moutFile = true;//All outfiles
            } else if (Pattern.matches("^-if_verilog", arg)) {
                moutFile_v = true;
            } else if (Pattern.matches("^-if_uvm", arg)) {
                moutFile_u = true;
            } else if (Pattern.matches("^-if_header", arg)) {
                moutFile_h = true;
            } else if (Pattern.matches("^-if_svheader", arg)) {
                moutFile_svh = true;
            } else if (Pattern.matches("^-if_pdf", arg)) {
                moutFile_pdf = true;
            } else if (Pattern.matches("^-ltoc", arg)) {
                ltocInPdf = true;
            } else if (Pattern.matches("^-addr_sort", arg)) {
                addrSort = true;
            } else if (Pattern.matches("^-csvheader", arg)) {
                customcsv = true;
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    if (val.matches("(\\s*\\w+\\s*:\\s*\\w+,?)+")) {
                        csvHeader = val;
                    } else {
                        System.out.println(msgStore.getWarn(1015L, Arrays.asList(val)));
                        return -1;
                    }

                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-soc", arg)) {
                SOCEnable = true;
                i++;
                try {
                    SOCOut = usr_arguments[i];
                } catch (Exception ex) {
                    // a missing value is ignored
                }
            } else if (Pattern.matches("^-notannotate", arg)) {
                notAnnotate = true;
            } else if (Pattern.matches("^-ignore_error", arg)) {
                ipxactGenWithERROR = true;
            } else if (Pattern.matches("^-socdesign", arg)) {
                designTempl = true;
            } else if (Pattern.matches("^-no_formatting", arg)) {
                NO_FORMATTING = true;
            } else if (Pattern.matches("^-custom_word", arg)) {
                customWord = true;
            } else if (Pattern.matches("^-customcsv", arg)) {
                customcsv = true;
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    if (val.matches("(\\s*\\w+\\s*:\\s*\\w+,?)+")) {
                        csvHeader = val;
                    } else {
                        System.out.println(msgStore.getWarn(1015L, Arrays.asList(val)));
                        return -1;
                    }

                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-docexclude", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    String docTableArray[] = (val.trim()).split("\\s+");
                    for (String docTable : docTableArray) {
                        if (docTable.equalsIgnoreCase("define")) {
                            exclude_define = true;
                        } else if (docTable.equalsIgnoreCase("enum")) {
                            exclude_enum = true;
                        } else if (docTable.equalsIgnoreCase("variant")) {
                            exclude_variant = true;
                        } else if (docTable.equalsIgnoreCase("udp")) {
                            exclude_property = true;
                        } else {
                            System.out.println(msgStore.getWarn(1017L, Arrays.asList(docTable)));
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-in_third_party", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i].toLowerCase();
                    if (val.equals("d")) {
                        d_Star = true;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-out_third_party", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i].toLowerCase();
                    if (val.equals("d")) {
                        out_d_Star = true;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-default_reset", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i].toLowerCase();
                    if (val.equals("sync") || val.equals("async")) {
                        default_reset = val;
                    } else {
                        System.out.println(msgStore.getError(1020L, Arrays.asList(arg)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-bus_port_case", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i].toLowerCase();
                    if (val.equals("upper") || val.equals("lower")) {
                        bus_port_case = val;
                    } else {
                        System.out.println(msgStore.getError(1021L, Arrays.asList(arg)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-rtl_no_error", arg)) {
                try {
                    rtl_no_error = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-turbo", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    File docxFile = new File(val);
                    if (docxFile.exists()) {
                        inputFile = docxFile;
                        String xrslFilePath = DocExtractor.getXrsl(docxFile.getPath(), null);
                        System.out.println("XRSL filePath = " + xrslFilePath);
                        return 0;
                    } else {
                        System.out.println(msgStore.getError(416L, Arrays.asList(val)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-hdlpath", arg)) {
                try {
                    hdlpath = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-coverage", arg)) {
                try {
                    coverage = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-illegalbins", arg)) {
                try {
                    illegalbins = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-arv_coverage", arg)) {
                try {
                    arv_coverage = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-rtl_wire", arg)) {
                try {
                    rtl_wire = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("-arv_constraint", arg)) {
                try {
                    arv_constraint = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("-arv_assertion", arg)) {
                try {
                    arv_assertion = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("-svinterface", arg)) {
                try {
                    svinterface = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("-memtechmapping", arg)) {
                try {
                    memtechmapping = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-lowpower", arg)) {
                try {
                    lowpower = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-noheirarchy", arg)) {
                try {
                    noheirarchy = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-sub_output", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    sub_output = val;
                    deep = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-design", arg)) {
                ipxactrefFileList = new ArrayList<String>();
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    inputFile = new File(val);
                    designReg = true;
                    if (inputFile.getParent() == null) {
                        String parent = System.getProperty("user.dir");
                        inputFile = new File(parent, val);

                    }

                    inType = InputType.ipxact;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-bus_comp", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    busCompFileList = val;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-ipxact_comp", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    if (val.equalsIgnoreCase("block") || (val.equalsIgnoreCase("board"))) {
                        ipxactCompType = val;
                    } else {
                        System.out.println(msgStore.getWarn(1019L, Arrays.asList(val)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-.*", arg)) {
                System.out.println(msgStore.getWarn(1005L, Arrays.asList(arg)));
            } else {
                String inputfileName = arg;
                if (designReg == false) {
                    inputFile = new File(inputfileName);
                } else {
                    ipxactrefFileList.add(inputfileName);
                }
                if (inputFile.getParent() == null) {
                    String parent = System.getProperty("user.dir");
                    inputFile = new File(parent, inputfileName);
                }
                if (debug || verbose) {
                    System.out.println("Input file type set to \'" + inType + "\'.");
                }

                if (inType == null) {
                    String fileExtension = null;
                    String filename = inputFile.getName();
                    fileExtension = filename.substring((filename.lastIndexOf(46)
                            + 1), filename.length());

                    if (debug) {
                        System.out.println("File w/ extension " + fileExtension + " found.");
                    }
                    if (fileExtension != null) {
                        if (fileExtension.equalsIgnoreCase("xrsl")) {
                            inType = InputType.xrsl;
                        } else if (fileExtension.equalsIgnoreCase("xml")) {
                            addrSort = true;
                            if (SOCEnable) {
                                inType = InputType.excel;
                            } else {
                                inType = InputType.ipxact;
                            }
                        } else if (fileExtension.equalsIgnoreCase("rdl")) {
                            inType = InputType.rdl;
                        } else if (fileExtension.equalsIgnoreCase("odt")) {
                            inType = InputType.odt;
                        } else if (fileExtension.equalsIgnoreCase("docx")) {
                            inType = InputType.docx;
                        } else if (fileExtension.equalsIgnoreCase("gdoc")) {
                            inType = InputType.gdoc;
                        } else if (fileExtension.equalsIgnoreCase("gsheet")) {
                            inType = InputType.gsheet;
                        } else if ((fileExtension.equalsIgnoreCase("xls"))
                                || (fileExtension.equalsIgnoreCase("xlsx"))) {
                            inType = InputType.excel;
                        } else if (fileExtension.equalsIgnoreCase("csv")) {
                            inType = InputType.csv;
                        } else if (fileExtension.equalsIgnoreCase("ralf")) {
                            inType = InputType.ralf;
                        } else if (fileExtension.equalsIgnoreCase("ods")) {
                            inType = InputType.ods;
                        } else if (fileExtension.equalsIgnoreCase("html") || fileExtension.equalsIgnoreCase("htm") || fileExtension.equalsIgnoreCase("idsng")) {
                            inType = InputType.html;
                        }
                        if (verbose) {
                            System.out.println("Infered Input file type is \'" + inType + ".");
                        }
                    }
                }

                if ((inType == InputType.odt) || (inType == InputType.gdoc || inType == InputType.gsheet) || (inType == InputType.docx)) {
                    isExternalFileMode = true;
                }
            }
        }

        if (debug || verbose) {
            System.out.println("Setting IDSBatch install path = '" + INSTALLPATH + "'.");
        }
        if (nocache && (inType == InputType.docx)) {
            isExternalFileMode = false;
        }
        if (config_file_loc != null) {
            new RunOO().updateSettingsFromConfigFile(config_file_loc, true, userSpecifiedOutputs || userSpecifiedTCLOutputs);
        }
        if ((System.getenv("AGNI_LICENSE_SERVER") != null) && ((!BackdoorLicense) || (!ids_internal_lic))) {
            NEWLICENSE_INSTANCE.checkinLicense();
            NEWLICENSE_INSTANCE.checkoutLicense();
            if (NEWLICENSE_INSTANCE.isIsFeatureActive()) {
                featurelist = NEWLICENSE_INSTANCE.getFeatureList();
            }
        }
        if ((LICENSE_INSTANCE != null) && ((!BackdoorLicense) || (!ids_internal_lic))) {
            boolean licAvailable = LICENSE_INSTANCE.isAvailable();
            if (!licAvailable) {
                System.out.println(msgStore.getError(411L));
                printSollevoLicenseInfo(LICENSE_INSTANCE);
                return -1;
            }
            boolean licIsValid = LICENSE_INSTANCE.isLicFileValid();
            if (!licIsValid) {
                System.out.println(msgStore.getError(413L));
                return -1;
            }
            boolean hasValidUUID = LICENSE_INSTANCE.isUUIDValid();
            if (!hasValidUUID) {
                System.out.println(msgStore.getError(414L));
                return -1;
            }
            boolean licProdAvail = LICENSE_INSTANCE.isProductAvailable(IDSBatchProduct);
            if (!licProdAvail) {
                System.out.println(msgStore.getError(417L));
                return -1;
            }
            boolean hasExpired = LICENSE_INSTANCE.isExpired(IDSBatchProduct);
            if (hasExpired) {
                System.out.println(msgStore.getError(404L));
                return -1;
            }
        }

        if (inputFile == null) {
            System.out.println(msgStore.getError(1006L));
            return -1;
        }
        if (!inputFile.exists()) {
            System.out.println(msgStore.getError(1508L, Arrays.asList(inputFile)));
            return -1;
        }
        if (inType == null) {
            System.out.println(msgStore.getError(1007L));
            return -1;
        }
        if ((inType == InputType.csv) && (excelTemplateSheet == null)) {
            excelTemplateSheet = getFileFromResource("img/templates/excel2007/ids_template.csv");
            if (verbose || debug) {
                System.out.println("Using default excel template file '" + excelTemplateSheet
                        + "'. Use '-template_file <csv_template_file>' option to override.");
            }
        }
        if ((excelTemplateSheet != null) && (!excelTemplateSheet.exists() || !excelTemplateSheet.isFile())) {
            System.out.println(msgStore.getError(1526L, Arrays.asList(excelTemplateSheet.getAbsolutePath())));
            return -1;
        }
        if (!isExternalFileMode && ((CustomGenerators == null) || (CustomGenerators.size() < 1))
                && ((CustomGeneratorsForVelo == null) || (CustomGeneratorsForVelo.size() < 1))
                && ((CustomGeneratorsForVelo_chip == null) || (CustomGeneratorsForVelo_chip.size() < 1))
                && ((OutputList == null) || (OutputList.size() == 0)) && !annotateonly) {
            System.out.println(msgStore.getError(1008L));
            return -1;
        }
        boolean customOutFail = userSpecifiedTCLOutputs && ((CustomGenerators == null) || (CustomGenerators.size() < 1))
                && ((CustomGeneratorsForVelo == null) || (CustomGeneratorsForVelo.size() < 1))
                && ((CustomGeneratorsForVelo_chip == null) || (CustomGeneratorsForVelo_chip.size() < 1));
        boolean outFail = userSpecifiedOutputs && ((OutputList == null) || (OutputList.size() == 0));
        if (isExternalFileMode && (outFail || customOutFail) && !annotateonly) {
            System.out.println(msgStore.getError(1008L));
            return -1;
        }
        if ((inType != InputType.xrsl) && annotateonly) {
            System.out.println(msgStore.getError(1011L, Arrays.asList(new Serializable[]{"-annotate_only", InputType.xrsl})));
            return -1;
        }
        if (!annotateonly && !isExternalFileMode && (OutputList != null) && (OutputList.contains(OutputType.sv)
                || OutputList.contains(OutputType.verilog) || OutputList.contains(OutputType.vhdl)
                || OutputList.contains(OutputType.vhdlalt2) || OutputList.contains(OutputType.arv)) && (busType == null)) {
            System.out.println(msgStore.getError(1009L));
            return -1;
        }
        if ((OutputList != null) && OutputList.contains(OutputType.custom) && (xquery_file == null)) {
            System.out.println(msgStore.getError(1014L));
            return -1;
        }

        // Read the licensed features
        if (!rowo || !IDSBatch.mbd || !alias || !lock || !counter || !scs || !struct || !fifo) {
            if (LICENSE_INSTANCE != null) {
                rowo = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "ROWO");
                IDSBatch.mbd = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "MBD");
                lock = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "LOCK");
                alias = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "ALIAS");
                counter = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "COUNTER");
                scs = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "SCS");
                param = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "PARAM");
                struct = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "STRUCT");
                fifo = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "FIFO");
            }
            if ((NEWLICENSE_INSTANCE != null) || (BackdoorLicense && ids_internal_lic)) {
                rowo = AvailableFeatureCheck.featureCheck(featurelist, "ROWO");
                IDSBatch.mbd = AvailableFeatureCheck.featureCheck(featurelist, "MBD");
                lock = AvailableFeatureCheck.featureCheck(featurelist, "LOCK");
                alias = AvailableFeatureCheck.featureCheck(featurelist, "ALIAS");
                counter = AvailableFeatureCheck.featureCheck(featurelist, "COUNTER");
                scs = AvailableFeatureCheck.featureCheck(featurelist, "SCS");
                param = AvailableFeatureCheck.featureCheck(featurelist, "PARAM");
                struct = AvailableFeatureCheck.featureCheck(featurelist, "STRUCT");
                fifo = AvailableFeatureCheck.featureCheck(featurelist, "fifo");
            }
        }
        if (arv_coverage || arv_constraint || arv_assertion) {
            boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
                featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "arv");
                if (!featureAvailable) {
                    featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "arvencrypt");
                }
            }
            if (!featureAvailable && !AvailableFeatureCheck.featureCheck(featurelist, "arv")
                    && !AvailableFeatureCheck.featureCheck(featurelist, "arvencrypt")) {
                if (arv_coverage) {
                    arv_coverage = false;
                }
                if (arv_constraint) {
                    arv_constraint = false;
                }
                if (arv_assertion) {
                    arv_assertion = false;
                }
                System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.arv)));
            }
        }
        if (memtechmapping) {
            boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
                featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "advd");
            }
            if (!featureAvailable && !AvailableFeatureCheck.featureCheck(featurelist, "advd")) {
                memtechmapping = false;
                System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.arv)));
            }
        }
        if (!advd) {
            boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
                featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "advd");
            }
            if (featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "advd")) {
                advd = true;
            }
        }
        if (!arv) {
            boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
                featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "arv");
                if (!featureAvailable) {
                    featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "arvencrypt");
                }
            }
            if (featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "arv")
                    || AvailableFeatureCheck.featureCheck(featurelist, "arvencrypt")) {
                arv = true;
            }
        }

        if (OutputList.contains(OutputType.word)) {
            if ((templatePath == null) || templatePath.equalsIgnoreCase("")) {
                templatePath = INSTALLPATH + File.separatorChar + "templates" + File.separatorChar + "datasheet"
                        + File.separatorChar;
            }
        } else if ((OutputList.contains(OutputType.word2007) || OutputList.contains(OutputType.word2010))
                && ((templatePath == null) || templatePath.equalsIgnoreCase(""))) {
            templatePath = INSTALLPATH + File.separatorChar + "templates" + File.separatorChar;
        }
        if (isExternalFileMode) {
            System.out.println(msgStore.getInfo(1010L, Arrays.asList(inType)));
        }

        FileOutputStream outFile = null;
        PrintStream stdOut = System.out;
        PrintStream stdErr = System.err;
        int retCode = 0;
        if (log_file != null) {
            File lF = new File(log_file);
            System.out.println("Redirecting stdout to file '" + lF.getAbsolutePath() + "'.");
            if (lF.exists()) {
                lF.delete();
            }
            try {
                if (lF.createNewFile()) {
                    try {
                        outFile = new FileOutputStream(log_file);
                        PrintStream pr = new PrintStream(outFile);
                        System.setOut(pr);
                        System.setErr(pr);
                    } catch (FileNotFoundException e) {
                        // output stays on the console
                    }
                }
            } catch (IOException e) {
                // output stays on the console
            }
        }
        if (verbose || debug) {
            System.out.println("*********************************************************************************************");
            System.out.println("                    Generated By : IDSBATCH VER - " + BATCHMODE_VERSION);
            System.out.println("*********************************************************************************************");
        }
        retCode = idsBatchMain(args);
        if (log_file != null) {
            try {
                if (outFile != null) {
                    outFile.close();
                }
            } catch (IOException ex) {
                // nothing to do on close failure
            }
            System.setOut(stdOut);
            System.setErr(stdErr);
        }
        return retCode;
    }
}
