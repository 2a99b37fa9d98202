package us.sollevo.idsbatch;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

import us.sollevo.excelif.ExcelInterface;
import us.sollevo.excelif.SOCExcelInterface;

/**
 * Test support: starts IDSBatch behind its licence check. IDSBatch.idsBatchWrapper parses
 * the options only once a licence is found, so run() sets the fields as that parser does
 * (same assignments, for the options listed in set()) and calls IDSBatch.idsBatchMain,
 * the code the check guards. An option not listed there fails fast: add it as the parser has it.
 */
public final class BehindLicence {

    private BehindLicence() {
    }

    /**
     * Fields back to their start values: -reset's resetingStaticVar, the ones set() sets besides,
     * and the spreadsheet inputs' state a run leaves behind (one run is one JVM in the program).
     */
    public static void reset() {
        IDSBatch.resetingStaticVar();
        IDSBatch.inputFile = null;
        IDSBatch.output_dir = null;
        IDSBatch.config_file_loc = null;
        IDSBatch.annotateonly = false;
        IDSBatch.isExternalFileMode = false;
        IDSBatch.excelSheetName = null;
        IDSBatch.excelSheetIndex = null;
        IDSBatch.excelTemplateSheet = null;
        IDSBatch.xquery_file = null;
        IDSBatch.ixq_file = null;
        IDSBatch.cTypeInt = "hwint";
        IDSBatch.sub_output = "";
        IDSBatch.ipxactRefParamFlag = false;
        IDSBatch.refDoc = null;
        IDSBatch.resultXMLFile = null;
        IDSBatch.use_existing_oo_instance = false;
        IDSBatch.oo_port = "8102";
        IDSBatch.customcsv = false;
        IDSBatch.csvHeader = null;
        new ExcelInterface(); // its column maps; a column of the last workbook would be read in the next
        ExcelInterface.isExistsSocSheets = false;
        SOCExcelInterface.RESGITER_PARSING = true;
    }

    /** reset(), the fields as `idsbatch options input` sets them, then IDSBatch.idsBatchMain. */
    public static int run(File input, String... options) {
        reset();
        for (int i = 0; i < options.length; i++) {
            i += set(options[i], i + 1 < options.length ? options[i + 1] : null);
        }
        input(input);
        SOCExcelInterface.designTemplate = IDSBatch.designTempl; // as the class reads it when it loads
        if (IDSBatch.config_file_loc != null) {
            new RunOO().updateSettingsFromConfigFile(IDSBatch.config_file_loc, true,
                    IDSBatch.userSpecifiedOutputs || IDSBatch.userSpecifiedTCLOutputs);
        }
        if ((IDSBatch.inType == IDSBatch.InputType.csv) && (IDSBatch.excelTemplateSheet == null)) {
            IDSBatch.excelTemplateSheet = IDSBatch.getFileFromResource("img/templates/excel2007/ids_template.csv");
        }
        ArrayList<String> args = new ArrayList<>(java.util.Arrays.asList(options));
        args.add(input.getPath());
        return IDSBatch.idsBatchMain(args.toArray(new String[0]));
    }

    /**
     * The annotated document as idsBatchMain builds it: the -annotate_only route, which writes
     * it to DIR/NAME.xml (-dir among the options, else a new temporary directory); null if the
     * run fails. (For a non-xrsl input the wrapper refuses -annotate_only; idsBatchMain still
     * converts and annotates it the same way.)
     */
    public static Document annotate(File input, String... options) throws Exception {
        ArrayList<String> opts = new ArrayList<>(java.util.Arrays.asList(options));
        if (!opts.contains("-dir")) {
            opts.add("-dir");
            opts.add(Files.createTempDirectory("annotate").toString());
        }
        opts.add("-annotate_only");
        if (run(input, opts.toArray(new String[0])) != 0) {
            return null;
        }
        String name = input.getName().replaceAll("\\.[^.]+$", "");
        File xml = new File(IDSBatch.output_dir, name + ".xml");
        return xml.exists() ? DocumentHelper.parseText(Transformer.readFileAsString(xml.getPath())) : null;
    }

    /**
     * A Transformer as idsBatchMain makes it; each doTransform sets the p_* parameters from the
     * fields run() set (Transformer.setTransformParams), e.g.
     * transformer().doTransform(annotated, "verilog.xsl", new StreamResult(out), "ERROR-X", dir).
     */
    public static Transformer transformer() {
        return new Transformer();
    }

    /** One option as the parser (idsBatchWrapper) sets it; returns how many values it took. */
    private static int set(String opt, String val) {
        switch (opt) {
            case "-reset": IDSBatch.resetingStaticVar(); return 0;
            case "-verbose": IDSBatch.verbose = true; return 0;
            case "-debug": IDSBatch.debug = true; IDSBatch.verbose = true; return 0;
            case "-annotate_only": IDSBatch.annotateonly = true; return 0;
            case "-hdlpath": IDSBatch.hdlpath = true; return 0;
            case "-coverage": IDSBatch.coverage = true; return 0;
            case "-illegalbins": IDSBatch.illegalbins = true; return 0;
            case "-check_only": IDSBatch.checkOnly = true; return 0;
            case "-nocache": IDSBatch.nocache = true; return 0;
            case "-no_start_soffice": IDSBatch.use_existing_oo_instance = true; return 0;
            case "-port": IDSBatch.oo_port = val; return 1;
            case "-sub_output": IDSBatch.sub_output = val; IDSBatch.deep = true; return 1;
            case "-result": IDSBatch.resultXMLFile = new File(val); IDSBatch.inType = IDSBatch.InputType.ivsplan_xml; return 1;
            case "-design":
                IDSBatch.ipxactrefFileList = new ArrayList<String>();
                IDSBatch.inputFile = new File(val);
                IDSBatch.designReg = true;
                IDSBatch.inType = IDSBatch.InputType.ipxact;
                return 1;
            case "-preserve_names": IDSBatch.preserve_names = true; IDSBatch.userSpecifiedPreserveNames = true; return 0;
            case "-addr_sort": IDSBatch.addrSort = true; return 0;
            case "-noheirarchy": IDSBatch.noheirarchy = true; return 0;
            case "-notannotate": IDSBatch.notAnnotate = true; return 0;
            case "-no_formatting": IDSBatch.NO_FORMATTING = true; return 0;
            case "-if": IDSBatch.moutFile = true; return 0;
            case "-input_type": IDSBatch.inType = IDSBatch.InputType.valueOf(val); return 1;
            case "-top_element": IDSBatch.topElemForSysRDL = val; return 1;
            case "-D": if (val.matches("[\\w]+=[\\w\\d]+")) { IDSBatch.rdl_define_macros.put(val.split("=")[0], val.split("=")[1]); }
                       else { IDSBatch.rdl_define_macros.put(val, 1); } return 1;
            case "-U": IDSBatch.rdl_undefine_macros.add(val); return 1;
            case "-config_file": IDSBatch.config_file_loc = val; return 1;
            case "-variant": IDSBatch.userSpecifiedVariants = val; return 1;
            case "-sheet_name": IDSBatch.excelSheetName = val.replace("\"", ""); return 1;
            case "-sheet_number": IDSBatch.excelSheetIndex = Integer.parseInt(val) - 1; return 1;
            case "-customcsv": IDSBatch.customcsv = true; IDSBatch.csvHeader = val; return 1;
            case "-in_third_party": IDSBatch.d_Star = val.toLowerCase().equals("d"); return 1;
            case "-template_file": IDSBatch.excelTemplateSheet = new File(val); return 1;
            case "-template_dir": IDSBatch.templatePath = new File(val).getAbsolutePath(); return 1;
            case "-dir": IDSBatch.output_dir = new File(val).getAbsoluteFile().getAbsolutePath(); return 1;
            case "-xquery": IDSBatch.xquery_file = new File(val); return 1;
            case "-ixq": IDSBatch.ixq_file = new File(val); return 1;
            case "-company": IDSBatch.company = val; IDSBatch.userSpecifiedCompany = true; return 1;
            case "-c_type": IDSBatch.cTypeInt = val; IDSBatch.userSpecifiedCTypeInt = true; return 1;
            case "-reg_width": IDSBatch.regWidth = Integer.parseInt(val); IDSBatch.userSpecifiedRegWidth = true; return 1;
            case "-bus":
                IDSBatch.busType = IDSBatch.BusType.valueOf(val.equalsIgnoreCase("proprietary") ? "custom"
                        : val.equalsIgnoreCase("axi") ? "axi4lite" : val);
                IDSBatch.userSpecifiedBusType = true;
                return 1;
            case "-output":
                IDSBatch.OutputList = IDSBatch.validateOutputs(val);
                IDSBatch.userSpecifiedOutputs = true;
                if (val.contains("arv")) {
                    IDSBatch.hdlpath = IDSBatch.coverage = IDSBatch.illegalbins = true;
                }
                return 1;
            case "-tcl":
                IDSBatch.allSetterTCLFiles = new StringBuffer();
                IDSBatch.CustomGenerators = IDSBatch.resolveGenerators(val);
                IDSBatch.userSpecifiedTCLOutputs = true;
                return 1;
            case "-soc": IDSBatch.SOCEnable = true; IDSBatch.SOCOut = val; return 1;
            case "-socdesign": IDSBatch.designTempl = true; return 0;
            case "-velocity":
                IDSBatch.CustomGeneratorsForVelo_chip = new ArrayList<>();
                IDSBatch.CustomGeneratorsForVelo = IDSBatch.resolveGenerators_Velo(val);
                IDSBatch.userSpecifiedVELOCITYOutputs = true;
                return 1;
            default:
                if (IDSBatch.designReg && !opt.startsWith("-")) {
                    IDSBatch.ipxactrefFileList.add(opt);
                    return 0;
                }
                throw new IllegalArgumentException("BehindLicence does not set " + opt + " yet");
        }
    }

    /** The input file and, unless -input_type gave it, its type from the extension. */
    private static void input(File f) {
        IDSBatch.inputFile = f.getAbsoluteFile();
        if (IDSBatch.inType == null) {
            String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase();
            if (ext.equals("xml")) {
                IDSBatch.addrSort = true;
                IDSBatch.inType = IDSBatch.SOCEnable ? IDSBatch.InputType.excel : IDSBatch.InputType.ipxact;
            } else if (ext.equals("xls") || ext.equals("xlsx")) {
                IDSBatch.inType = IDSBatch.InputType.excel;
            } else if (ext.equals("htm") || ext.equals("idsng")) {
                IDSBatch.inType = IDSBatch.InputType.html;
            } else {
                IDSBatch.inType = IDSBatch.InputType.valueOf(ext);
            }
        }
        IDSBatch.isExternalFileMode = IDSBatch.inType == IDSBatch.InputType.odt || IDSBatch.inType == IDSBatch.InputType.gdoc
                || IDSBatch.inType == IDSBatch.InputType.gsheet || IDSBatch.inType == IDSBatch.InputType.docx;
    }
}
