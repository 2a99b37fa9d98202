package us.sollevo.excelif;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import us.sollevo.idsbatch.IDSBatch;
import us.sollevo.idsbatch.RunOO;

public class ExcelInterface {

    public static File topFile = null;
    public static boolean isExistsSocSheets = false;
    public static boolean isStructs = true;

    public enum SystemElem {

        $ref, $refpath, $ref_desc, $ref_offset, $system_name, $system_desc, $system_offset, $system_size,
        $system_property, $system_coverage, $system_variant
    }

    public enum BoardElem {

        $ref, $refpath, $ref_desc, $ref_offset, $board_name, $board_desc, $board_offset, $board_size,$board_property,
        $board_coverage, $board_variant
    }

    public enum ChipElem {

        $ref, $refpath, $ref_desc, $ref_offset, $chip_name, $chip_desc, $chip_offset, $chip_size, $chip_property,
        $chip_coverage, $chip_constraint, $chip_variant
    }

    public enum BlockElem {

        $ref, $refpath, $in_third_party, $ref_desc, $ref_offset, $block_name, $block_desc, $block_offset, $block_size, $block_property,
        $block_coverage, $block_clock_edge, $block_reset_type, $block_constraint, $block_variant,$block_reset_level
    }

    public enum RegElem {

        $ref, $refpath, $ref_desc, $ref_offset, $reg_name, $reg_desc, $reg_offset, $reg_count,
        $reg_default, $reg_external, $reg_property, $reg_coverage, $reg_index, 
        $reg_depth, $reg_constraint, $reg_variant, $reg_width, $reg_reset_type,$reg_reset_level
    };

    public enum FieldElem {

        $field_name, $field_desc, $field_offset, $field_sw_access, $field_default, $field_hw_access,
        $field_property, $field_coverage, $field_constraint, $field_variant
    };

    public enum SectionElem {

        $ref, $refpath, $ref_desc, $ref_offset, $section_name, $section_desc, $section_offset, $section_size,
        $section_count, $section_external, $section_property, $section_coverage, $section_constraint, $section_variant
    }

    public enum CommonElem {

        $bus, $bus_desc, $bus_domain_name, $address_unit, $enum_name, $mnemonic_name, $enum_desc, $enum_value, $define_desc,
        $define_name, $define_value, $private, $offset, $size, $external, $count, $desc, $coverage, $uvm, $hdl_path, 
        $uvm_class, $constraint, $variant, $signal_name, $port_type, $signal_desc
    }

    public static Map<String, String> excelHeaderMap = new HashMap<String, String>();
    public static Map<String, String> signalHeaderMap = new HashMap<String, String>();
    public static Map<String, String> defineHeaderMap = new HashMap<String, String>();
    public static Map<String, String> enumHeaderMap = new HashMap<String, String>();
    public static Map<String, String> mbdHeaderMap=new HashMap<String,String>();

    private static Map<String, String> defaultValMap = new HashMap<String, String>();
    private static Map<String, String> userHeadPropNameMap = new HashMap<String, String>();

    private static List<String> allVariantList = new ArrayList<String>();

    public static Document parseIDSExcel(Workbook idsWorkbook, Integer dataSheetIndex) {
        
        //Read and extract document related properties from the first sheet
        Document doc = null;
        final List errorList = new ArrayList();
        Map<String, String> propMap=null;
        propMap = extractIDSProperties(idsWorkbook);
        
        if (IDSBatch.debug) {
            System.out.println("Debug: Extracted IDS prop. from file: " + propMap);
        }
        Sheet dataSheet = null;
        Sheet templateSheet = null;
        templateSheet = idsWorkbook.getSheet("ids_template");
        if (templateSheet == null) {
            //If the template sheet is missing in the excel file, then open the template file named by the IDSEXCEL_TEMPLATE_FILE environment variable
            String templateFilePath = System.getenv("IDSEXCEL_TEMPLATE_FILE");
            File EnvExcelTemplateFile = null;

            if (templateFilePath != null) {
                EnvExcelTemplateFile = new File(templateFilePath);
            }

            if (EnvExcelTemplateFile == null || !EnvExcelTemplateFile.exists() || !EnvExcelTemplateFile.isFile()) {
                //Env. variable template file is not existing, throw template sheet Missing error to user and quit
                final String msg = IDSBatch.msgStore.getError(3000L);
                System.out.println(msg);
                return doc; //since doc is null.
            } else {
                //open the template file as .xls or .xlsx depending on its extension
                try {
                    int dotPos = EnvExcelTemplateFile.getName().lastIndexOf(".");
                    String fileExt = EnvExcelTemplateFile.getName().substring(dotPos);
                    boolean isOpenXMLFormat = true;
                    if (fileExt != null && fileExt.equals(".xls")) {
                        isOpenXMLFormat = false;
                    }
                    //Excel File is opened so that column header information will be processed further to create map with user column and idsColumnHeaders
                    Workbook templateWorkbook;
                    if (isOpenXMLFormat) {
                        XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(EnvExcelTemplateFile));
                        templateWorkbook = wb;
                    } else {
                        HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(EnvExcelTemplateFile));
                        templateWorkbook = wb;
                    }
                    templateSheet = templateWorkbook.getSheet("ids_template");
                    if (templateSheet == null) {
                        final String msg = IDSBatch.msgStore.getError(3000L);
                        System.out.println(msg);
                        return doc; //since doc is null.
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /*Identify data sheet */
        if (dataSheetIndex != null) {
            dataSheet = idsWorkbook.getSheetAt(dataSheetIndex);
            if (dataSheet == null) {
                final String msg = IDSBatch.msgStore.getError(3001L, Arrays.asList(dataSheetIndex));
                System.out.println(msg);
                return doc; //since doc is null.
            }
        }
        if (dataSheet == null) {
            //no source data sheet name or index passed.
            int sheets = idsWorkbook.getNumberOfSheets();
            for (int sI = 0; sI < sheets; sI++) {
                Sheet tmpS = idsWorkbook.getSheetAt(sI);
                if (!(tmpS.getSheetName().equals("ids_template"))) {
                    dataSheet = tmpS;
                    break;
                }
            }
        }
        if (dataSheet == null) {
            final String msg = IDSBatch.msgStore.getError(3002L);
            System.out.println(msg);
            return doc; //since doc is null.
        }

        if (IDSBatch.debug || IDSBatch.verbose) {
            System.out.println("Using template sheet: '" + templateSheet.getSheetName() + "'.");
            System.out.println("Using data sheet: '" + dataSheet.getSheetName() + "'.");
        }

        int templateLastValidRow = templateSheet.getLastRowNum();

        if (templateLastValidRow == 0) {
            templateLastValidRow = templateSheet.getPhysicalNumberOfRows();
        }
        if (IDSBatch.debug) {
            System.out.println("Debug: Identified Row Number " + ++templateLastValidRow + " as the last row with data.");
        }

        /*Get User Column Headings, IDS Column Headers, Default and #Defines */
        int user_header_col_index = -1;
        int ids_identifier_col_index = -1;
        int ids_default_col_index = -1;
        int ids_propname_col_index=-1;

        if (IDSBatch.debug || IDSBatch.verbose) {
            System.out.println("Reading the template sheet...");
        }
        Iterator<Row> rit = templateSheet.rowIterator();
        while (rit.hasNext()) {
            Row row = rit.next();
            int activeRowIndex = row.getRowNum();
            int templateLastValidCol = row.getLastCellNum();

            if (templateLastValidCol == 0) {
                templateLastValidCol = row.getPhysicalNumberOfCells();
            }

            String user_header = null;
            String ids_identifier = null;
            String ids_default = null;
            String ids_propname=null;

            Iterator<Cell> cit = row.cellIterator();
            while (cit.hasNext()) {
                Cell cell = cit.next();

                int activeColIndex = cell.getColumnIndex();
                //get string value from the cell irrespective of the cell type
                String anyCellStrVal = getCellStringValue(cell);
                if (anyCellStrVal == null || anyCellStrVal.equalsIgnoreCase("")) {
                    continue;
                }
                if (IDSBatch.debug) {
                }
                if (anyCellStrVal.equalsIgnoreCase("User Header")) {
                    user_header_col_index = activeColIndex;
                    continue;
                } else if (anyCellStrVal.equalsIgnoreCase("IDS Identifier")) {
                    ids_identifier_col_index = activeColIndex;
                    continue;
                } else if (anyCellStrVal.equalsIgnoreCase("Default values")) {
                    ids_default_col_index = activeColIndex;
                    continue;
                }
                else if(anyCellStrVal.equalsIgnoreCase("property name")){
                    ids_propname_col_index=activeColIndex;
                    continue;
                }
                if (activeColIndex == user_header_col_index) {
                    user_header = anyCellStrVal.toLowerCase();
                } else if (activeColIndex == ids_identifier_col_index) {
                    ids_identifier = anyCellStrVal.toLowerCase();
                } else if (activeColIndex == ids_default_col_index) {
                    ids_default = anyCellStrVal.toLowerCase();
                } else if(activeColIndex==ids_propname_col_index){
                    ids_propname=anyCellStrVal.toLowerCase();
                }
            }
            boolean defineFlag = false;
            if (user_header != null && !user_header.equals("") && ids_identifier != null && !ids_identifier.equals("") && (ids_identifier.equals(CommonElem.$define_name.name())
                    || ids_identifier.equals(CommonElem.$define_value.name())
                    || ids_identifier.equals(CommonElem.$private.name())
                    || ids_identifier.equals(CommonElem.$define_desc.name()))) {
                defineHeaderMap.put(user_header, ids_identifier);
                defineFlag = true;
            }
            if (user_header != null && !user_header.equals("") && ids_identifier != null && !ids_identifier.equals("") && (ids_identifier.equals(CommonElem.$signal_name.name())||ids_identifier.equals(CommonElem.$port_type.name())
                    ||ids_identifier.equals(CommonElem.$signal_desc.name()))) {
                signalHeaderMap.put(user_header, ids_identifier);
                defineFlag = true;
            }
            
            if (user_header != null && !user_header.equals("") && ids_identifier != null && !ids_identifier.equals("") && (ids_identifier.equals(CommonElem.$enum_name.name())
                    || ids_identifier.equals(CommonElem.$enum_value.name())
                    || ids_identifier.equals(CommonElem.$mnemonic_name.name())
                    || ids_identifier.equals(CommonElem.$enum_desc.name()))) {
                enumHeaderMap.put(user_header, ids_identifier);
                defineFlag = true;
            }
            
            if (user_header != null && !user_header.equals("") && ids_identifier != null && !ids_identifier.equals("") && (ids_identifier.equals(CommonElem.$bus.name())
                    || ids_identifier.equals(CommonElem.$bus_domain_name.name())
                    || ids_identifier.equals(CommonElem.$address_unit.name())
                    || ids_identifier.equals(CommonElem.$bus_desc.name()))) {
                mbdHeaderMap.put(user_header, ids_identifier);
                defineFlag = true;
            }
            if (user_header != null && !user_header.equals("") && ids_identifier != null && !ids_identifier.equals("") && defineFlag == false) {
                excelHeaderMap.put(user_header, ids_identifier);
            }
            if (ids_identifier != null && !ids_identifier.equals("") && (ids_default != null && !ids_default.trim().equals(""))) {

                if (ids_identifier.equals(CommonElem.$variant.name()) || ids_identifier.equalsIgnoreCase(SystemElem.$system_variant.name()) || ids_identifier.equalsIgnoreCase(BoardElem.$board_variant.name()) || ids_identifier.equalsIgnoreCase(ChipElem.$chip_variant.name()) || ids_identifier.equalsIgnoreCase(BlockElem.$block_variant.name()) || ids_identifier.equalsIgnoreCase(RegElem.$reg_variant.name()) || ids_identifier.equalsIgnoreCase(FieldElem.$field_variant.name()) || ids_identifier.equalsIgnoreCase(SectionElem.$section_variant.name())) {
                    //the default value of a variant column holds the list of all variants
                    String variantString = ids_default;
                    allVariantList = getVariantListFromString(variantString);
                    
                } else {
                    defaultValMap.put(ids_identifier, ids_default);
                }
            }
            if(user_header!=null&&!user_header.equals("")&&ids_propname!=null&&!ids_propname.trim().equals("")){
                userHeadPropNameMap.put(user_header, ids_propname);
            }

        }
        if (IDSBatch.debug || IDSBatch.verbose) {
            System.out.println("Finished reading the template sheet.");
        }

        if (IDSBatch.debug) { //Print the mapping
            System.out.println("Debug: Mapping between User Column Headers - IDS Identifiers");

            Iterator excelIt = excelHeaderMap.entrySet().iterator();
            while (excelIt.hasNext()) {
                Map.Entry pair = (Map.Entry) excelIt.next();
                System.out.println(String.format("%20s", pair.getKey()) + "\t|\t" + String.format("%20s", pair.getValue()));
            }
            System.out.println("");

            System.out.println(String.format("%20s", "IDSIdentifier") + "\t|\t" + String.format("%20s", "DefaultValue"));
            System.out.println(String.format("%20s", "-------------") + "\t|\t" + String.format("%20s", "------------"));

            Iterator defaultIt = defaultValMap.entrySet().iterator();
            while (defaultIt.hasNext()) {
                Map.Entry pair = (Map.Entry) defaultIt.next();
                System.out.println(String.format("%20s", pair.getKey()) + "\t|\t" + String.format("%20s", pair.getValue()));
            }
            System.out.println("");
            
            System.out.println("Debug: ####### userHeadPropNameMap #######");
            System.out.println(String.format("%20s", "UserHeader") + "\t|\t" + String.format("%20s", "IDSIdentifier"));
            System.out.println(String.format("%20s", "-------------") + "\t|\t" + String.format("%20s", "------------"));

            Iterator userIt = userHeadPropNameMap.entrySet().iterator();
            while (userIt.hasNext()) {
                Map.Entry pair = (Map.Entry) userIt.next();
                System.out.println(String.format("%20s", pair.getKey()) + "\t|\t" + String.format("%20s", pair.getValue()));
            }
            System.out.println("");
        }
        //call parseData for parsing data from excel Sheet.
        doc = parseData(dataSheet, errorList,propMap);
        
        //extract the #defines, enums, bus domains and signals from the data sheet
        Element subDocElem= parseDefineEnumANDParam(dataSheet,false,false);
        Element subDocEnumElem=parseDefineEnumANDParam(dataSheet,true,false);
        Element subDocDomainElem=parseDefineEnumANDParam(dataSheet,false,true);
        Element subDocSignalElem=parseSignalHeader(dataSheet);
        
        //call parseISSTable for parsing iss table
        Document issDoc = ISSExcelInterface.parseISSTable(dataSheet);
        if (issDoc != null) {
            boolean errorFound = ISSExcelInterface.displayISSErrors(issDoc);
            if (errorFound) {
                doc = null; //clear the doc to NULL
                System.out.println("Error(s) found while parsing Excel file data, please fix above error before continue.");
                return null;
            }
            ISSExcelInterface.extractSeqConfigFromWorkBook(issDoc.getRootElement(), dataSheet.getWorkbook());
        }

        Sheet strcutsSheet = null;
        Element strutsElem = null;
        Document socSheetsData = null;
        
        //check whether the data sheet itself is a structs sheet
        if (ISSExcelInterface.isStructsHeader(dataSheet)) {
            strcutsSheet = dataSheet;
        } else if (isStructs) {
            //get structs sheet from workbook
            for (int i = 0; i < idsWorkbook.getNumberOfSheets(); i++) {     //get the sheet name 
                String sheetName = null;
                sheetName = idsWorkbook.getSheetName(i);
                if (idsWorkbook.getSheetName(i).trim().equalsIgnoreCase("structs") || idsWorkbook.getSheetName(i).trim().equalsIgnoreCase("struct")) {
                    strcutsSheet = idsWorkbook.getSheetAt(i);
                    break;
                }
            }

            //Check for Multiple Document in the single file
            if (!topFile.getAbsolutePath().endsWith(".ods") && (!IDSBatch.SOCEnable) && !topFile.getAbsolutePath().endsWith(".csv")) {

                //return Interface Document call the API's for parsing the port,parameter,interface Sheets 
                isExistsSocSheets = false;
                SOCExcelInterface.designTemplate = false;
                SOCExcelInterface.RESGITER_PARSING = false;
                SOCExcelInterface.paramORDefineElem=subDocElem;
                socSheetsData = SOCExcelInterface.runMainSOCBatch(topFile.getAbsolutePath());
                subDocElem=SOCExcelInterface.paramORDefineElem;
                SOCExcelInterface.paramORDefineElem=null;
            }
        }

        if (strcutsSheet != null) {
            strutsElem = ISSExcelInterface.parseStructsSheet(strcutsSheet);
        }
        if (isExistsSocSheets && socSheetsData == null && strcutsSheet == null) {
            //socbatch didn't generate result so return null
            return null;
        }

        if (issDoc != null && issDoc.getRootElement().element("sequence") == null) {
            issDoc = null;
        }
        if (doc == null || doc.getRootElement() == null) {
            if (issDoc != null || strutsElem != null || socSheetsData != null) {
                doc = DocumentHelper.createDocument();
                Element dummyChip=doc.addElement("chip");
                dummyChip.addAttribute("name", "dummyChip");
                if (issDoc != null) {
                    dummyChip.add(issDoc.getRootElement().detach());
                    issDoc = null;
                    if (IDSBatch.debug || IDSBatch.verbose) {
                        System.out.println("After integrated iss into ids \n" + doc.asXML());
                    }
                }
                if (strutsElem != null&&strutsElem.element("struct")!=null) {
                    doc.getRootElement().add(strutsElem.detach());
                    strutsElem = null;
                    if (IDSBatch.debug || IDSBatch.verbose) {
                        System.out.println("After integrated structs into ids \n" + doc.asXML());
                    }
                }
                if (socSheetsData != null && isExistsSocSheets) {
                    doc.getRootElement().addElement("doc").add(socSheetsData.getRootElement().detach());
                    socSheetsData = null;
                    isExistsSocSheets = false;

                    if (IDSBatch.debug || IDSBatch.verbose) {
                        System.out.println("After integrated port, param,interfa into ids \n" + doc.asXML());
                    }
                }

            }
        } else {

            if (issDoc != null) {
                doc.getRootElement().add(issDoc.getRootElement().detach());
                issDoc = null;
                if (IDSBatch.debug || IDSBatch.verbose) {
                    System.out.println("After integrated iss into ids \n" + doc.asXML());
                }
            }
            if (strutsElem != null&&strutsElem.element("struct")!=null) {
                doc.getRootElement().add(strutsElem.detach());
                strutsElem = null;
                if (IDSBatch.debug || IDSBatch.verbose) {
                    System.out.println("After integrated structs into ids \n" + doc.asXML());
                }
            }
            if (socSheetsData != null && isExistsSocSheets) {
                doc.getRootElement().addElement("doc").add(socSheetsData.getRootElement().detach());
                socSheetsData = null;
                isExistsSocSheets = false;

                if (IDSBatch.debug || IDSBatch.verbose) {
                    System.out.println("After integrated port, param,interfa into ids \n" + doc.asXML());
                }
            }
            String selectedVariants = null;
            if (IDSBatch.userSpecifiedVariants == null) {
                selectedVariants = propMap.get("Variant");
            } else {
                selectedVariants = IDSBatch.userSpecifiedVariants;
                if (IDSBatch.debug) {
                    System.out.println("User specified variants override.");
                }
            }

            List<String> selectedVarLst = getVariantListFromString(selectedVariants);
            if (selectedVarLst != null) {
                Collections.sort(selectedVarLst);
            }

            if (allVariantList != null && allVariantList.size() > 0 && selectedVarLst != null && selectedVarLst.size() > 0) {
                Element rootE = doc.getRootElement();
                if (rootE != null) {
                    Element topConf = rootE.element("config");
                    if (topConf == null) {
                        topConf = doc.getRootElement().addElement("config");
                    }
                    Element variantsElem = topConf.addElement("variants");
                    // Record each variant with its selection status in the config and the script engine
                    ScriptEngineManager mgr = new ScriptEngineManager();
                    ScriptEngine eng = mgr.getEngineByName("JavaScript");
                    List<String> debugSelectedVar = new ArrayList<String>();
                    for (Iterator<String> varI = allVariantList.iterator(); varI.hasNext();) {
                        String varName = varI.next();
                        boolean isSelected = selectedVarLst.contains(varName);
                        eng.put(varName, isSelected);
                        if (isSelected) {
                            debugSelectedVar.add(varName);
                        }
                        Element variant = variantsElem.addElement("variant");
                        variant.addAttribute("name", varName);
                        variant.addAttribute("isselected", String.valueOf(isSelected));
                    }
                    if (IDSBatch.debug) {
                        System.out.println("Final variant list being used " + debugSelectedVar);
                    }
                }
            }
        }
        
        if (doc != null) {
            processAndValidateDocument(doc.getRootElement(), errorList);
        }
        if (errorList != null && errorList.size() > 0) {
            if (IDSBatch.debug || IDSBatch.verbose) {
                System.out.println("Error(s) found while parsing Excel file data, skipping config updation.");
            }
            doc = null; //clear the doc to NULL
        } else {
            //Read and Update Config Elements from first sheet. This should be done at the end after document is created irrespective document level errors.
            updateDocumentWithConfig(doc, propMap);
        }
        if(doc!=null&&subDocElem!=null){
           List<Element> listEle=subDocElem.elements("list");
           Element rootE=doc.getRootElement();
           if(rootE!=null){
                if(listEle.size()>0){
                    Element topDoc=rootE.element("doc");
                    if(topDoc==null){
                        topDoc=rootE.addElement("doc");
                    }                   
                    for(Element ele:listEle){
                        topDoc.add(ele.detach());
                    }
                }
            }
        }
        if(doc!=null&&subDocEnumElem!=null){
            List<Element> listEle=subDocEnumElem.elements("list");
            Element rootE=doc.getRootElement();
            if(rootE!=null){
                if(listEle.size()>0){
                    Element topDoc=rootE.element("doc");
                    if(topDoc==null){
                        topDoc=rootE.addElement("doc");
                    }
                    for(Element ele:listEle){
                        topDoc.add(ele.detach());
                    }
                }
            }
        }
        if(doc!=null&&subDocDomainElem!=null){
            List<Element> listEle=subDocDomainElem.elements("busdomain");
            Element rootE=doc.getRootElement();
            if(rootE!=null){
                if(listEle.size()>0){
                    Element topDoc=rootE.element("doc");
                    if(topDoc==null){
                        topDoc=rootE.addElement("doc");
                    }
                    Element busDomains=topDoc.addElement("busdomains");
                    for(Element ele:listEle){
                        busDomains.add(ele.detach());
                    }
                }
            }
        }
        
        if(doc!=null&&subDocSignalElem.element("signals")!=null){
            Element rootE=doc.getRootElement();
            rootE.add(subDocSignalElem.element("signals").detach());
        }
        
        if(doc!=null&&(errorList==null||errorList.size()==0)&&IDSBatch.config_file_loc==null){
            //update the settings from the properties read from the Excel file
            Document settings=convertIDSPropertiesToXML(propMap);
            (new RunOO()).updateSettingsFromConfig(settings, false);
        }
        
        return doc;
    }
  
}
