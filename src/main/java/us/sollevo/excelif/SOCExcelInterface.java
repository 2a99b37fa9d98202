/*
 * Converts an SOC specification workbook into an IP-XACT (SPIRIT schema) component or design
 * document, then writes the outputs that the batch options select. runMainSOCBatch drives the run.
 * transformSOCExcel builds the document skeleton and points static Element fields at its sections,
 * then hands each recognised sheet to parseSOCExcel. parseSOCExcel rereads the ids_template sheet
 * into static header maps and passes the data sheet to parseGeneralData, parseTables or the
 * register parser, each of which appends into those static sections. socRefResolve then converts
 * every spreadsheet named by a ref element into its own .ipxact.xml file, after which the top
 * document is reparsed, annotated, checked for msg elements and fed to the XSL generators. The
 * section handles, header maps and error flags are static and shared, so a nested conversion
 * repoints them and the calls must run in this order.
 */
package us.sollevo.excelif;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import us.sollevo.idsbatch.IDSBatch;
import us.sollevo.idsbatch.Transformer;
import us.sollevo.socedatasheet.RunSoceDatasheet;
import us.sollevo.socedatasheet.SoceDatasheetGenerator;

/**
 * Holds only static state and static methods. The Element handles, header maps and flags below all
 * describe the one document currently being built, so every conversion in the same process shares
 * them.
 */
public class SOCExcelInterface {

    /**
     * Template-sheet cell text, compared case-insensitively, that marks the column holding the
     * header names users put in their data sheets. parseSOCExcel remembers the column index of
     * that cell and reads the same column in the template rows below it.
     */
    private static final String excelTemplateUserHeaderMarker     = "User Header";
    /**
     * Template-sheet marker for the column holding the $-prefixed identifiers. Each later template
     * row pairs its cell in this column with its cell in the User Header column to form one map
     * entry.
     */
    private static final String excelTemplateIDSIdentMarker       = "IDS Identifier";

    /**
     * Each of these maps takes a lower-cased data-sheet header text to its $identifier for one
     * table kind, for example "port name" to "$port_name". parseSOCExcel fills them from the
     * template for every sheet it handles, and a later row with the same header text replaces the
     * earlier identifier. parseTables reads them to recognise a header row. Entries are only ever
     * added here, so a template read for one workbook still applies to the next one converted in
     * the same run.
     */
    private static final Map<String, String> electricalHeaderMap = new HashMap<String, String>();
    private static final Map<String, String> IOPortHeaderMap = new HashMap<String, String>();
    private static final Map<String, String> cornerHeaderMap = new HashMap<String, String>();
    private static final Map<String, String> parameterHeaderMap = new HashMap<String, String>();
    private static final Map<String, String> enumHeaderMap = new HashMap<String, String>();
    private static final Map<String, String> channelHeaderMap = new HashMap<String, String>();
    private static final Map<String, String> interfaceHeaderMap = new HashMap<String, String>();

    /**
     * Header map for the address-space table, filled and read the same way as the maps above.
     */
    private static final Map<String, String> addressSpaceHeaderMap = new HashMap<String, String>();
    /**
     * The spreadsheet most recently opened by transformSOCExcel. parseTables resolves relative
     * reference paths against its folder, and socRefResolve names it in the not-found message. A
     * nested conversion of a referenced workbook replaces it.
     */
    private static File topFile = null;
    /**
     * Handles into the document under construction, assigned by transformSOCExcel and appended to
     * by the sheet parsers. In component mode the ports, parameters, choices, channels, bus
     * interface, address space and view sections are set. In design mode the instance and
     * connection sections are set instead. spiritComp, spiritName, spiritVendrEx and groupsElem
     * are set in both modes. Handles not created in the current mode keep whatever they pointed to
     * before.
     */
    static Element spiritViews=null,spiritPorts=null,spiritVendrEx=null,spiritComp=null,spiritName=null,spiritParam =null,spiritEnum=null,spiritChannel=null,spiritInterface=null,spiritAddressSpaces=null,groupsElem=null;
    /**
     * The user header texts that the template mapped to $ams_decsipline and $spec_type. They are
     * written as spirit:viewNameRef on every port's wire type definitions. Each is assigned only
     * while it is still empty, so the first template read in the run fixes it.
     */
    static String AMS_DESCIPLINE="",SPEC_TYPE="";

    /**
     * Header maps for the design-mode tables (instances, signal and bus interconnections) and for
     * the views table.
     */
    private static final Map<String, String> instanceHeaderMap = new HashMap<String, String>();
    private static final Map<String, String> singnalsInterConnHeaderMap = new HashMap<String, String>();
    private static final Map<String, String> busInterConnHeaderMap = new HashMap<String, String>();
    private static final Map<String, String> viewsHeaderMap = new HashMap<String, String>();

    /**
     * Design-mode section handles, which transformSOCExcel sets only when designTemplate is true.
     */
    static Element spiritCompInst=null,spiritAdHocConn=null,spiritInterConn=null;
    /**
     * Chooses a spirit:design root when true and a spirit:component root when false. It takes the
     * batch setting when the class is initialised. socRefResolve inverts it on entry, so each
     * referenced file is built in the opposite mode from the document that names it.
     */
    public static boolean designTemplate = IDSBatch.designTempl;

    /**
     * One shared transformer serves the annotation step and the register stylesheet step. The
     * output generators each create their own instance.
     */
    static Transformer transformer = new Transformer();
    static boolean refResolve = true;

    /**
     * When false, sheets named register or registers fall through to the skip branch in
     * transformSOCExcel instead of being parsed.
     */
    public static boolean RESGITER_PARSING = true;
    /**
     * Public targets that callers may set. When paramORDefineElem is non-null, parameter rows go
     * into list elements under it instead of spirit:modelParameters. When signalElem is non-null,
     * each port row is also recorded as a signal element under it.
     */
    public static Element paramORDefineElem=null ,signalElem=null;

    /**
     * The constant names in these enums are the template identifiers themselves. They are
     * compared, through name(), with identifier text that parseSOCExcel has already lower-cased.
     * Each constant must therefore stay lower-case and keep its $ prefix to match.
     */
    private enum IOPortElem {

        $port_name,
        $spec_type,
        $direction,
        $description_io,
        $ams_decsipline,
        $pc_x,
        $pc_y
    }


    /**
     * Identifiers of the electrical table, which parseTables turns into group, function and corner
     * elements under the groups vendor extension.
     */
    private enum ElectricalElem {
        $group,
        $function,
        $description_elec,
        $default_corner,
        $tc_min,
        $tc_max,
        $tc_typical,
        $symbol,
        $req_min,
        $req_max,
        $req_typical,
        $unit
    }

     /**
      * Identifiers of the parameters table: the name, the value, the private flag and a
      * description.
      */
     private enum paramElem {
        $define_name,
        $define_value,
        $private,
        $define_desc
    }

   /**
    * Identifiers of the enumeration table. Each named row becomes a spirit:choice, and each
    * mnemonic and value pair becomes a spirit:enumeration inside it.
    */
   private enum enumElem {
        $enum_name,
        $enum_value,
        $mnemonic_name,
        $enum_desc
    }

    /**
     * Identifiers of the channels table: a channel name and the bus interfaces the channel refers
     * to.
     */
    private enum channelElem {
        $channel_name,
        $bus_interface_ref
    }

   /**
    * Identifiers of the interfaces table. They cover the bus interface, its bus type, the port
    * mapping, the base address range and the remap addresses.
    */
   private enum interfaceElem {
        $bus_interface,
        $type_or_connect,
        $physical_name,
        $logical_name,
        $interface_desc,
        $base_addresses_range,
        $remapaddress_name,
        $remapaddress_value,
        $remapdesc,
        $bus_interface_type
    }

    /**
     * Identifiers of the address spaces table, whose output nests as address space, then local
     * memory map, then address block.
     */
    private enum addressSpaceElem {
        $address_space,
        $local_memorymap,
        $address_block,
        $address_offset,
        $base_address,
        $address_unit,
        $range,
        $width,
        $address_description
    }

    /**
     * Identifiers of the design-mode instances table. $socref holds the path of the spreadsheet or
     * XML file that describes the instance.
     */
    private enum instancesElem {
        $instance_name,
        $instance_library,
        $instance_libvendor,
        $instance_libversion,
        $instance_libname,
        $instance_baseaddr_incr,
        $instance_configparamname,
        $instance_configparamvalue,
        $instance_desc,
        $socref
    }

    /**
     * Identifiers of the bus interconnect table, with one initiator side and one target side per
     * row.
     */
    private enum busInterConnectElem {
        $bus_initiator,
        $initiator_bus,
        $target,
        $target_properties,
        $businterconnect_desc,
        $target_bus
    }

    /**
     * Identifiers of the signals interconnect table, which parseTables converts into ad hoc
     * connections.
     */
    private enum singnalsInterConnectElem {
        $signals_initiator,
        $initiator_signal,
        $starget,
        $signal_properties,
        $target_signal,
        $singnalsinterconnect_desc
    }

    /**
     * Identifiers of the views table. $drefpath names a referenced file that socRefResolve
     * converts later.
     */
    private enum viewsElem {
        $view,
        $drefvendor,
        $dreflibrary,
        $drefname,
        $drefversion,
        $drefpath
    }

    /**
     * Returns a new document for one input path. A path ending in .xml is read and parsed as it
     * is, and any failure there leaves the empty document created first. For any other path the
     * workbook is opened, the SPIRIT skeleton is built, the static section handles are pointed
     * into it, and each sheet with a recognised name is parsed into those handles. A missing file
     * or an exception while reading yields an empty or partly filled document rather than null.
     */
    private static Document transformSOCExcel(String excelFilePath) {
        Document finalDoc = DocumentHelper.createDocument();
        // The declared encoding appears in the XML header whenever the document is serialised with
        // asXML.
        finalDoc.setXMLEncoding("ISO-8859-1");

        Element rootElem = null;
        File excelFile = null;
        Workbook idsWorkbook = null;

        // XML inputs bypass the skeleton. Neither the static handles nor topFile are updated for
        // them, and parse errors are swallowed.
        if(excelFilePath.endsWith(".xml")){
            try{
                excelFile = new File(excelFilePath);
                finalDoc = parseXmlText(readDataFromFile(excelFile));
            }catch(Exception ex){}

        }else {
            if((IDSBatch.debug) || (IDSBatch.verbose)){
                System.out.println("Parsing Excel file "+excelFilePath);
            }
            if(excelFilePath != null){
                excelFile = new File(excelFilePath);
                // Recorded before parsing so parseTables can resolve relative reference paths
                // against this workbook's folder.
                topFile = excelFile ;
            } else {
                excelFile = null;
            }

            if((excelFile != null) && excelFile.exists() && excelFile.isFile()){
                try{
                    // The extension is taken from the last dot, including the dot. "chip.xls"
                    // gives ".xls" and opens the binary HSSF format, while ".xlsx" or any other
                    // extension opens the OOXML XSSF format. A name without a dot makes substring
                    // throw, and the catch at the end prints it.
                    int dotPos = excelFile.getName().lastIndexOf(".");
                    String fileExt = excelFile.getName().substring(dotPos);
                    boolean isOpenXMLFormat = true;

                    if((fileExt != null) && fileExt.equals(".xls"))    isOpenXMLFormat = false;
                    if(isOpenXMLFormat) {
                        XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(excelFile));
                        idsWorkbook = wb;
                    } else {
                        HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(excelFile));
                        idsWorkbook = wb;
                    }

                    try {
                        // The evaluator is shared through ExcelInterface so getCellStringValue can
                        // evaluate formulas in place. If it cannot be created the field is
                        // cleared, and cells are read with their stored content.
                        ExcelInterface.evaluator = idsWorkbook.getCreationHelper().createFormulaEvaluator();
                    }catch (Exception ex) {
                        ExcelInterface.evaluator = null;
                    }

                    // The root is added before any children, and every section below is appended
                    // in the order written here, which is also the element order of the output.
                    if(designTemplate) {
                        spiritComp = finalDoc.addElement("spirit:design");
                    }
                    else {
                        spiritComp = finalDoc.addElement("spirit:component");
                    }

                    // Every addElement("spirit:...") call below resolves its prefix against the
                    // spirit namespace declared here on the root.
                    spiritComp.addNamespace("spirit", "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1685-2009");
                    spiritComp.addNamespace("xsi",    "http://www.w3.org/2001/XMLSchema-instance");
                    spiritComp.addNamespace("xs",     "http://www.w3.org/2001/XMLSchema");
                    spiritComp.addNamespace("ids",    "http://www.sollevo.com/");

                    // Placeholder vendor, library, name and version texts. parseGeneralData
                    // replaces them when the general or physical sheet has matching sections.
                    spiritComp.addElement("spirit:vendor").setText("ExampleVendor");
                    spiritComp.addElement("spirit:library").setText("mixed_signal");
                    spiritName = spiritComp.addElement("spirit:name");
                    spiritName.setText("Unknown");

                    spiritComp.addElement("spirit:version").setText("1.0");

                    // Component mode creates the model-related containers. spirit:views,
                    // spirit:ports and spirit:modelParameters sit inside spirit:model, while
                    // spirit:choices follows spirit:model at the top level.
                    if (!designTemplate) {
                        spiritInterface = spiritComp.addElement("spirit:busInterfaces");

                        spiritChannel = spiritComp.addElement("spirit:channels");
                        spiritAddressSpaces = spiritComp.addElement("spirit:addressSpaces");

                        Element spiritModel = spiritComp.addElement("spirit:model");
                        spiritEnum = spiritComp.addElement("spirit:choices");

                        spiritViews = spiritModel.addElement("spirit:views");
                        spiritPorts = spiritModel.addElement("spirit:ports");
                        spiritParam = spiritModel.addElement("spirit:modelParameters");
                    } else {
                        // Design mode creates only the instance and connection containers, which
                        // the instances and interconnect tables fill.
                        spiritCompInst = spiritComp.addElement("spirit:componentInstances");
                        spiritInterConn = spiritComp.addElement("spirit:interconnections");
                        spiritAdHocConn = spiritComp.addElement("spirit:adHocConnections");
                    }

                    // Both modes get vendorExtensions with a groups child. The electrical table
                    // appends its groups there, and parseGeneralData appends features, ratings,
                    // designers and die size beside it.
                    spiritVendrEx = spiritComp.addElement("spirit:vendorExtensions");
                    groupsElem =   spiritVendrEx.addElement("groups");

                    // parse every sheet whose name is one of the known SOC sheet names; skip the rest
                    for (int i=0; i<idsWorkbook.getNumberOfSheets(); i++) {
                        String sheetName = null;
                        sheetName = idsWorkbook.getSheetName(i);


                        // Most sheet names are trimmed before the case-insensitive comparison, but
                        // the second alternatives specification and ioport are compared untrimmed.
                        // Either way the untrimmed name is passed on, because parseSOCExcel looks
                        // the sheet up by its exact name.
                        if( (idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("electrical") ||
                            (idsWorkbook.getSheetName(i)).equalsIgnoreCase("specification")) {
                                sheetName = idsWorkbook.getSheetName(i);


                        } else  if( (idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("ioports") ||
                                    (idsWorkbook.getSheetName(i)).equalsIgnoreCase("ioport")) {
                                sheetName = idsWorkbook.getSheetName(i);

                        } else  if( (idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("general")) {
                            sheetName = idsWorkbook.getSheetName(i);

                        } else  if( (idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("physical")) {
                            sheetName = idsWorkbook.getSheetName(i);

                        } else  if( RESGITER_PARSING &&
                                  ((idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("register")|| (idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("registers"))){
                            // Register sheets are recognised only while RESGITER_PARSING is true.
                            // Otherwise they reach the final else and are skipped.
                            sheetName = idsWorkbook.getSheetName(i);

                        } else  if( (idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("parameters")) {
                            sheetName = idsWorkbook.getSheetName(i);

                        }  else  if( (idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("enumeration")) {
                            sheetName = idsWorkbook.getSheetName(i);

                        }  else  if( (idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("channels")) {
                            sheetName = idsWorkbook.getSheetName(i);

                        }  else  if( (idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("interfaces")) {
                            sheetName = idsWorkbook.getSheetName(i);

                        } else  if( (idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("instances")) {
                            sheetName = idsWorkbook.getSheetName(i);

                        } else  if( (idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("businterconnect")) {
                            sheetName = idsWorkbook.getSheetName(i);

                        } else  if( (idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("signalsinterconnect")) {
                            sheetName = idsWorkbook.getSheetName(i);

                        } else  if( (idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("views")) {
                            sheetName = idsWorkbook.getSheetName(i);

                        }  else  if( (idsWorkbook.getSheetName(i).trim()).equalsIgnoreCase("addressspaces")) {
                            sheetName = idsWorkbook.getSheetName(i);

                        } else {
                            // Every other sheet, the ids_template sheet included, is skipped here.
                            continue;
                        }

                        if((sheetName != null)){
                            // Each call rereads the whole template before it parses its sheet. The
                            // returned element is not kept, because the sheet's content has
                            // already been appended to the static handles.
                            parseSOCExcel(idsWorkbook, sheetName);
                        }
                    }
                }catch(IOException ex){
                    // An exception from any sheet ends the loop, so the remaining sheets are not
                    // parsed. The exception is printed, and the document built so far is still
                    // returned.
                    ex.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return finalDoc;
    }

    /**
     * Result flag of socRefResolve. It starts true, is set to false when a referenced file does
     * not exist, and is returned by every call.
     */
    static  boolean checkProcess = true;
    /**
     * Walks every ref element in doc and converts each referenced spreadsheet with
     * transformSOCExcel. The file's own references are resolved first; then it is annotated and
     * written as an .ipxact.xml file in the folder that the ipxactpath attribute written by
     * parseTables points to. Missing files are reported in errorBuffer. Annotation messages are
     * reported there as well and also set errorFlag. The return value is the static checkProcess,
     * so a false from any earlier call stays false.
     */
    private static boolean socRefResolve(Document doc, StringBuilder errorBuffer){
        Document inteDoc = null;

        // Flipping the mode first makes each referenced file build in the opposite mode from the
        // document that refers to it. References from a design's instances are read as components,
        // and references from a component's views are read as designs. The flipped value also
        // selects the output folder below.
        designTemplate = !designTemplate;

        // The path matches ref elements at any depth and without a namespace, which is how
        // parseTables writes them under views and component instances.
        List<Element> refferdFileList = doc.selectNodes("//ref");
        if(refferdFileList.size() > 0){
            ListIterator<Element> elemITR = refferdFileList.listIterator();
            while (elemITR.hasNext()) {
                // The element text is the file path. parseTables has already made relative paths
                // absolute against the referring workbook's folder.
                String filePath = elemITR.next().getTextTrim();
                File  refFile = new File(filePath);

                if(refFile.exists()) {

                    String fileExtension = null;
                    String filename = refFile.getName();

                    // The extension is the text after the last dot, for example "xlsx" for
                    // "top.xlsx". XML references are not converted here, so no document is
                    // written for them below.
                    fileExtension = filename.substring(filename.lastIndexOf('.')+1, filename.length());
                    // Reset for each reference, so a file that is neither xls nor xlsx writes
                    // nothing instead of reusing the previous reference's document.
                    inteDoc = null;
                    if (fileExtension != null){
                       if(fileExtension.equalsIgnoreCase("xlsx")||
                          fileExtension.equalsIgnoreCase("xls")){
                            inteDoc =transformSOCExcel(filePath);
                       }else if (fileExtension.equalsIgnoreCase("xml")){
                       }
                    }
                    File soce_dir;
                    // When the referenced file is built as a design, its referrer is a component's
                    // views table. The output then goes to the batch output folder, or to a soce
                    // folder beside the batch input file, matching the ipxactpath written for
                    // views.
                    if (designTemplate) {
                        String outDirPath = null;
                        if (IDSBatch.output_dir != null) {
                            outDirPath = IDSBatch.output_dir ;
                        } else {
                            File tmpFile = new File(IDSBatch.inputFile.getAbsolutePath());
                            URI baseDir = tmpFile.getParentFile().toURI();

                            outDirPath = baseDir.getPath().concat(File.separator +"soce");
                        }
                        soce_dir = new File(outDirPath);
                        if (!soce_dir.exists()) {
                            soce_dir.mkdirs();
                        }
                    } else {
                         // When the referenced file is built as a component, the output goes to a
                         // .soce folder beside that file, matching the ipxactpath written for
                         // instances. On Windows the new folder is also marked hidden with attrib
                         // +h. The command's completion is not awaited and its failures are
                         // ignored.
                         soce_dir = new File(refFile.getParent().concat(File.separator).concat(".soce"));
                         if (!soce_dir.exists()) {
                            soce_dir.mkdir();
                            if(System.getProperty("os.name").startsWith("Windows")){
                                String[] cmd1 = { "attrib", "+h", soce_dir.getAbsolutePath()};
                                try{
                                    Runtime.getRuntime().exec(cmd1);
                                }catch(Exception ex){}
                            }
                         }
                    }
                    // The full file name is kept and a suffix appended. For example,
                    // /work/adc.xlsx becomes /work/.soce/adc.xlsx.ipxact.xml in component mode.
                    File ipxact_File = new File(soce_dir.getAbsolutePath() +
                                                                    File.separator + FilenameUtils.getName(refFile.getAbsolutePath()) + ".ipxact.xml");
                    try{
                        if(inteDoc != null && ipxact_File != null){

                            ipxact_File.createNewFile();
                            // References inside the referenced file are resolved depth first,
                            // before that file is annotated and written. The call flips
                            // designTemplate again, so it is restored afterwards.
                            List<Element> recRefElement = inteDoc.selectNodes("//ref");
                            if(recRefElement.size() > 0){
                                    boolean savedTemplate = designTemplate;
                                    socRefResolve(inteDoc,errorBuffer);
                                    designTemplate = savedTemplate;
                            }
                            boolean processPass3 = true;
                            try {
                                if (IDSBatch.verbose) System.out.println("Annotating refered Document file '"+refFile.getAbsolutePath()+"'");
                                if(!IDSBatch.notAnnotate){
                                        // Serialising and reparsing hands the annotator a separate
                                        // document instead of the tree that the static section
                                        // handles point into.
                                        Document subDoc = parseXmlText(inteDoc.asXML());
                                        // Annotation runs against the batch input file's folder,
                                        // not the referenced file's folder.
                                        inteDoc = transformer.processErrorChecking(subDoc,IDSBatch.inputFile.getParent());
                                        List<Element> msgElemLIST = inteDoc.selectNodes("//msg");
                                        // Each msg element in the annotated result counts as one
                                        // error. It is added to errorBuffer together with the
                                        // referenced path, and it sets errorFlag, which makes
                                        // runMainSOCBatch stop once all references are processed.
                                        if(msgElemLIST.size() > 0){
                                            for (Element msgElem : msgElemLIST) {
                                                errorFlag=true;
                                                errorBuffer.append("ERROR-A : " + msgElem.getText().replaceAll("\n","")+" in reffered file "+refFile.getAbsolutePath());
                                                errorBuffer.append("\n");
                                            }
                                            processPass3 = false;
                                        }
                                }
                            } catch (Transformer.IDSAnnotationRuleViolException e) {
                                // A rule violation skips the message scan, and the document is
                                // still written below.
                                processPass3 = false;
                            }
                            // The file is written even when messages were found, so the referring
                            // document's ipxactpath can still find it.
                            FileWriter fw = new FileWriter(ipxact_File);
                            fw.write(inteDoc.asXML());
                            fw.close();
                        }
                    } catch(Exception ex){
                        // Other failures, such as a parse error, are printed directly. They are
                        // not added to errorBuffer and do not change errorFlag or checkProcess.
                        System.out.println("ERROR-B : Reffered file "+refFile.getAbsolutePath()+" could not be processed. "+ex.getMessage());
                    }
                }else{
                    // A missing file makes the method return false and adds a message that names
                    // topFile, the workbook opened last.
                    checkProcess = false;
                    errorBuffer.append("ERROR-B : Reffered file "+filePath+" not found at -> "+topFile.getAbsolutePath());
                    errorBuffer.append("\n");
                }
            }
        }
        return checkProcess;
    }

    /**
     * Sets the datasheet generator's static debug flag and header image path, then calls it. A
     * failure is printed, and runMainSOCBatch goes on with the next output.
     */
    private static void generateDatasheet(File docxFile, Document ipxactDoc) {
        RunSoceDatasheet.isDebug = IDSBatch.debug;
        RunSoceDatasheet.soceDsHeaderImg = IDSBatch.getFileFromResource("img/html/header.png").getAbsolutePath();
        try{
            SoceDatasheetGenerator.createDatasheet(docxFile, ipxactDoc, null, null);
        }catch(Exception e){
           System.out.println("ERROR-B : Datasheet output could not generate. "+e.getMessage());
        }
    }

    /**
     * Renders the document through the sochtml.xsl stylesheet into htmlFile. It then copies the
     * page's assets: html2.css beside the HTML file and header.png into an html_img folder next to
     * it.
     */
    private static void generateHTML(File htmlFile, Document ipxactDoc) {
        try{
            Transformer tf = new Transformer();
            StreamResult result = new StreamResult(htmlFile);
            tf.doTransform(ipxactDoc, "sochtml.xsl",result, "ERROR-X",IDSBatch.inputFile.getParent());

            File html_out = htmlFile.getParentFile();
            String[] filelist={"header.png","html2.css"};
            File html_img = new File(html_out.getAbsolutePath().concat("/html_img"));
            // File.delete removes only an empty folder, so existing images stay and mkdir then
            // leaves the folder as it is.
            if (html_img.exists()){html_img.delete();}
            html_img.mkdir();
            File img = new File(ClassLoader.getSystemResource("img/html").getFile());

            File[] allFiles = img.listFiles();
            for(String file:filelist){
                // Each asset comes from the bundled resources through
                // IDSBatch.getFileFromResource. The .css file goes into the HTML folder, and any
                // other file goes into html_img.
                File source = IDSBatch.getFileFromResource("img/html/"+file);
                File destination = null;
                if(source.getName().endsWith(".css"))
                    destination = new File(html_out.getPath());
                else
                    destination = new File(html_img.getPath());
                FileUtils.copyFileToDirectory(source, destination);
            }
        }catch(Exception e){
           System.out.println("ERROR-B : Html output could not generate. "+e.getMessage());
        }
    }

    /**
     * Renders the document with soc_verilognetlist.xsl into vFile. Failures are printed and do not
     * stop the other outputs.
     */
    private static void generateVerilog(File vFile, Document ipxactDoc) {
        try{
            Transformer tf = new Transformer();
            StreamResult result = new StreamResult(vFile);
            tf.doTransform(ipxactDoc, "soc_verilognetlist.xsl",result, "ERROR-X",IDSBatch.inputFile.getParent());
        }catch(Exception e){
           System.out.println("ERROR-B : Verilog output could not generate. "+e.getMessage());
        }
    }
    /**
     * Renders the document with soc_assertion.xsl. runMainSOCBatch names the target file with an
     * _assertion.sv suffix.
     */
    private static void generateAssertion(File outFile, Document ipxactDoc) {
        try{
            Transformer tf = new Transformer();
            StreamResult result = new StreamResult(outFile);
            tf.doTransform(ipxactDoc, "soc_assertion.xsl",result, "ERROR-X",IDSBatch.inputFile.getParent());
        }catch(Exception e){
           System.out.println("ERROR-B : Assertion output could not generate. "+e.getMessage());
        }
    }

    /**
     * Renders the document with soc_vhdlnetlist.xsl into vFile. Failures are printed only.
     */
    private static void generateVhdl(File vFile, Document ipxactDoc) {
        try{

            Transformer tf = new Transformer();
            StreamResult result = new StreamResult(vFile);
            tf.doTransform(ipxactDoc, "soc_vhdlnetlist.xsl",result, "ERROR-X",IDSBatch.inputFile.getParent());
        }catch(Exception e){
           System.out.println("ERROR-B : Vhdl output could not generate. "+e.getMessage());
        }
    }

    /**
     * Reads the template sheet into the static header maps, then converts the named data sheet.
     * General and physical sheets go through parseGeneralData, register sheets through
     * ExcelInterface and the register stylesheet, and the rest through parseTables. The return
     * value is the parseTables root, which has no children because rows are appended to the static
     * handles, or null for the other branches and on every error.
     */
    private static Element parseSOCExcel(Workbook  idsWorkbook,String sheetName) {
        Element doc = null;

        List<Element> rowEles = new ArrayList<Element>();
        Sheet dataSheet = null;
        Sheet templateSheet = null;

        // The template is looked up in the workbook being converted first. Only when that workbook
        // has no ids_template sheet is the workbook named by IDSEXCEL_TEMPLATE_FILE opened.
        templateSheet = idsWorkbook.getSheet("ids_template");
        if(templateSheet == null){
            // try looking at environment variable to find the default template file name.
            String templateFilePath = System.getenv("IDSEXCEL_TEMPLATE_FILE");
            File EnvExcelTemplateFile = null;
            if(templateFilePath != null){
                EnvExcelTemplateFile = new File(templateFilePath);
            }
            // If the fallback workbook cannot be opened, the exception is printed and
            // the sheet is not parsed.
            if((EnvExcelTemplateFile != null) && EnvExcelTemplateFile.exists() && EnvExcelTemplateFile.isFile()){

                try{
                    // Same extension rule as transformSOCExcel: only .xls opens as HSSF.
                    int dotPos = EnvExcelTemplateFile.getName().lastIndexOf(".");
                    String fileExt = EnvExcelTemplateFile.getName().substring(dotPos);
                    boolean isOpenXMLFormat = true;

                    if((fileExt != null) && fileExt.equals(".xls"))    isOpenXMLFormat = false;
                    Workbook templateWorkbook;
                    if(isOpenXMLFormat) {
                        XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(EnvExcelTemplateFile));
                        templateWorkbook = wb;
                    } else {
                        HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(EnvExcelTemplateFile));
                        templateWorkbook = wb;
                    }
                    templateSheet = templateWorkbook.getSheet("ids_template");
                    // The fallback workbook must itself contain an ids_template sheet. Otherwise
                    // message 3000 is printed and this sheet is skipped.
                    if(templateSheet == null) {
                        String msg =  IDSBatch.msgStore.getError(3000l);
                        System.out.println(msg );
                        return doc;
                    }
                }catch(IOException ex){
                    ex.printStackTrace();
                    return doc;
                }catch(Exception e){
                    e.printStackTrace();
                    return doc;
                }
            } else {
                // With no template in the workbook and no usable IDSEXCEL_TEMPLATE_FILE, message
                // 3000 is printed and nothing is parsed.
                String msg =  IDSBatch.msgStore.getError(3000l);
                System.out.println(msg );
                return doc;
            }
        }

        // The name of the specific data sheet could be null since only one sheet might exist.  Except that the first sheet could be
        // the template, so we need to ignore that one in order to find the real data sheet.
        if(sheetName != null){
            dataSheet = idsWorkbook.getSheet(sheetName);
            // If no sheet carries exactly this name, message 3001 is printed with the name and the
            // method returns.
            if(dataSheet == null)  {
                String msg =  IDSBatch.msgStore.getError(3001l, Arrays.asList(sheetName));
                System.out.println( msg);
                return doc;
            }
        }

        if(dataSheet == null){
            // if data sheet name is null, loop through entire spreadsheet and select the first non-template sheet
            int sheets = idsWorkbook.getNumberOfSheets();
            // Reached only with a null sheetName. It takes the first sheet whose name is not
            // ids_template.
            for(int sI=0; sI <= sheets; sI++){
                Sheet tmpS = idsWorkbook.getSheetAt(sI);
                if(tmpS.getSheetName().equals("ids_template")) continue;
                dataSheet = tmpS;
                break;
            }
        }
        // In case we've reached the end and we have no valid data sheet...
        if(dataSheet == null){
            String msg = IDSBatch.msgStore.getError(3002l);
            System.out.println(msg);
            return doc;
        }

        // Notify user of the two sheets we'll use, if debugging is on:
        if((IDSBatch.debug) ||  (IDSBatch.verbose)) {
            System.out.println("Using template sheet: '"+templateSheet.getSheetName()+"'.");
            System.out.println("Using data sheet: '"+dataSheet.getSheetName()+"'.");
        }

        // templateLastValidRow feeds only the debug message below; the template is walked with the
        // row iterator.
        int templateLastValidRow = templateSheet.getLastRowNum();

        if(templateLastValidRow == 0){
            templateLastValidRow = templateSheet.getPhysicalNumberOfRows();
        }

        if(IDSBatch.debug)  System.out.println("Debug: Identified Row Number "+templateLastValidRow+" as the last row with data.");

        // Column indexes found on the marker row stay in force for every later template row. Rows
        // above the marker row leave them at -1, so none of their cells match a column.
        int user_header_col_index = -1;
        int ids_identifier_col_index = -1;
        // Loop through the template sheet.
        if((IDSBatch.debug) || (IDSBatch.verbose))
            System.out.println("Reading the template sheet...");

        Iterator<Row> rit = templateSheet.rowIterator();
        while (rit.hasNext()) {
            Row row = (Row)rit.next();

            int activeRowIndex = row.getRowNum();
            int templateLastValidCol = row.getLastCellNum();
            if(templateLastValidCol == 0) {
                templateLastValidCol = row.getPhysicalNumberOfCells();
            }

            String user_header = null;
            String ids_identifier = null;
            String ids_default = null;
            String ids_propname = null;

            Iterator<Cell> cit = row.cellIterator();
            while (cit.hasNext()) {
                Cell cell = (Cell)cit.next();
                int activeColIndex = cell.getColumnIndex();

                // Values are lower-cased before they are stored, which is why parseTables
                // lower-cases data-sheet header cells before looking them up.
                String anyCellStrVal = getCellStringValue(cell);
                if((anyCellStrVal == null) || (anyCellStrVal.equalsIgnoreCase(""))) continue;
                // The marker checks come first, so a marker cell in any row moves that column, and
                // the marker cell itself is not read as a value.
                if(anyCellStrVal.equalsIgnoreCase(excelTemplateUserHeaderMarker)){
                    user_header_col_index = activeColIndex;
                    continue;
                }
                if(anyCellStrVal.equalsIgnoreCase(excelTemplateIDSIdentMarker)){
                    ids_identifier_col_index = activeColIndex;
                    continue;
                }
                // Example: with User Header in column B and IDS Identifier in column C, a later
                // row holding "Port Name" in B and "$PORT_NAME" in C yields user_header "port
                // name" and ids_identifier "$port_name".
                if(activeColIndex == user_header_col_index) {
                    user_header = anyCellStrVal.toLowerCase();
                    continue;
                }
                if(activeColIndex == ids_identifier_col_index) {
                    ids_identifier = anyCellStrVal.toLowerCase();
                    continue;
                }
            }

            // if we have the entire row, then we're ready to reach to this map and search for user header and ids identifier cols.
            if((user_header != null) &&
                    !user_header.equals("") &&
                    (ids_identifier != null) &&
                    !ids_identifier.equals("")
                    && !designTemplate
                    && (ids_identifier.equals("$port_name") ||
                    ids_identifier.equals("$direction")||
                    ids_identifier.equals("$spec_type")||
                    ids_identifier.equals("$pc_x")||
                    ids_identifier.equals("$pc_y")||
                    ids_identifier.equals("$description_io")||
                    ids_identifier.equals("$ams_decsipline"))){
                // The first headers mapped to $ams_decsipline and $spec_type are kept. Later
                // templates, including the one reread for every sheet, do not change them.
                if(ids_identifier.equals("$ams_decsipline") && AMS_DESCIPLINE.equals("")) {
                    AMS_DESCIPLINE = user_header;

                }
                if(ids_identifier.equals("$spec_type") && SPEC_TYPE.equals("")){
                    SPEC_TYPE = user_header;

                }
                // Port identifiers reach this map only in component mode. In design mode they
                // match none of the branches below and are dropped.
                IOPortHeaderMap.put(user_header, ids_identifier);

            } else if( (user_header != null) &&
                        !user_header.equals("") &&
                        (ids_identifier != null) &&
                        !ids_identifier.equals("") &&
                        ( ids_identifier.equals("$group") ||
                            ids_identifier.equals("$function")||
                            ids_identifier.equals("$tc_typical")||
                            ids_identifier.equals("$tc_max")||
                            ids_identifier.equals("$tc_min")||
                            ids_identifier.equals("$description_elec")||
                            ids_identifier.equals("$symbol")||
                            ids_identifier.equals("$req_min")||
                            ids_identifier.equals("$default_corner")||
                            ids_identifier.equals("$req_typical")||
                            ids_identifier.equals("$req_max")||
                            ids_identifier.equals("$unit"))){
                // Electrical identifiers are stored in both modes. The header text decides which
                // data-sheet column maps to the group, function, corner and limit values.
                electricalHeaderMap.put(user_header, ids_identifier);

            } else if( (user_header != null) &&
                        !user_header.equals("") &&
                        (ids_identifier != null) &&
                        !ids_identifier.equals("") &&
                        ( ids_identifier.equals("$define_name") ||
                            ids_identifier.equals("$define_value")||
                            ids_identifier.equals("$define_desc")||
                            ids_identifier.equals("$private"))){
                // Parameter identifiers, including $private, so that the scope column can be
                // mapped.
                parameterHeaderMap.put(user_header,ids_identifier);

            } else if( (user_header != null) &&
                        (!user_header.equals("")) &&
                        (ids_identifier != null) &&
                        (!ids_identifier.equals("")) &&
                        ((ids_identifier.equals(enumElem.$enum_name.name())) ||
                            (ids_identifier.equals(enumElem.$enum_value.name()))||
                            (ids_identifier.equals(enumElem.$enum_desc.name()))||
                            (ids_identifier.equals(enumElem.$mnemonic_name.name())))){
                // This comparison and those below check the same text as the literal strings
                // above, through each constant's name().
                enumHeaderMap.put(user_header,ids_identifier);

            } else if( (user_header != null) &&
                        (!user_header.equals("")) &&
                        (ids_identifier != null) &&
                        (!ids_identifier.equals("")) &&
                         ((ids_identifier.equals(channelElem.$channel_name.name())) ||
                            (ids_identifier.equals(channelElem.$bus_interface_ref.name())))){
                // There are only two channel identifiers, which is why parseTables accepts a
                // channel header row without the three-column check.
                channelHeaderMap.put(user_header,ids_identifier);

            } else if( (user_header != null) &&
                        (!user_header.equals("")) &&
                        (ids_identifier != null) &&
                        (!ids_identifier.equals("")) &&
                        (ids_identifier.equals(interfaceElem.$bus_interface.name()) ||
                          ids_identifier.equals(interfaceElem.$type_or_connect.name()) ||
                          ids_identifier.equals(interfaceElem.$physical_name.name()) ||
                          ids_identifier.equals(interfaceElem.$logical_name.name()) ||
                          ids_identifier.equals(interfaceElem.$remapaddress_name.name()) ||
                          ids_identifier.equals(interfaceElem.$remapaddress_value.name()) ||
                          ids_identifier.equals(interfaceElem.$base_addresses_range.name()) ||
                          ids_identifier.equals(interfaceElem.$bus_interface_type.name()) ||
                          ids_identifier.equals(interfaceElem.$remapdesc.name()) ||
                          ids_identifier.equals(interfaceElem.$interface_desc.name()))){
                // The condition accepts all ten interfaceElem identifiers.
                interfaceHeaderMap.put(user_header,ids_identifier);

            } else if( (user_header != null) &&
                        (!user_header.equals("")) &&
                        (ids_identifier != null) &&
                        (!ids_identifier.equals("")) &&
                        (ids_identifier.equals(instancesElem.$instance_name.name()) ||
                         ids_identifier.equals(instancesElem.$instance_baseaddr_incr.name())||
                         ids_identifier.equals(instancesElem.$instance_configparamname.name())||
                         ids_identifier.equals(instancesElem.$instance_configparamvalue.name())||
                         ids_identifier.equals(instancesElem.$instance_libname.name())||
                         ids_identifier.equals(instancesElem.$instance_desc.name())||
                         ids_identifier.equals(instancesElem.$instance_library.name())||
                         ids_identifier.equals(instancesElem.$instance_libvendor.name())||
                         ids_identifier.equals(instancesElem.$socref.name())||
                         ids_identifier.equals(instancesElem.$instance_libversion.name()))){
                // Instance identifiers, including $socref, whose cells name a referenced file.
                instanceHeaderMap.put(user_header,ids_identifier);

            } else if( (user_header != null) &&
                        (!user_header.equals("")) &&
                        (ids_identifier != null) &&
                        (!ids_identifier.equals("")) &&
                         (ids_identifier.equals(busInterConnectElem.$bus_initiator.name()) ||
                          ids_identifier.equals(busInterConnectElem.$businterconnect_desc.name())||
                          ids_identifier.equals(busInterConnectElem.$initiator_bus.name())||
                          ids_identifier.equals(busInterConnectElem.$target.name())||
                          ids_identifier.equals(busInterConnectElem.$target_bus.name())||
                          ids_identifier.equals(busInterConnectElem.$target_properties.name()))){
                // Bus interconnect identifiers, all six busInterConnectElem names.
                busInterConnHeaderMap.put(user_header,ids_identifier);

            } else if( (user_header != null) &&
                        (!user_header.equals("")) &&
                        (ids_identifier != null) &&
                        (!ids_identifier.equals("")) &&
                        (ids_identifier.equals(singnalsInterConnectElem.$signals_initiator.name()) ||
                         ids_identifier.equals(singnalsInterConnectElem.$initiator_signal.name())||
                         ids_identifier.equals(singnalsInterConnectElem.$signal_properties.name())||
                         ids_identifier.equals(singnalsInterConnectElem.$singnalsinterconnect_desc.name())||
                         ids_identifier.equals(singnalsInterConnectElem.$starget.name())||
                         ids_identifier.equals(singnalsInterConnectElem.$target_signal.name()))){
                // Signal interconnect identifiers, all six singnalsInterConnectElem names.
                singnalsInterConnHeaderMap.put(user_header,ids_identifier);

            } else if( (user_header != null) &&
                        (!user_header.equals("")) &&
                        (ids_identifier != null) &&
                        (!ids_identifier.equals("")) &&
                        (ids_identifier.equals(viewsElem.$view.name()) ||
                          ids_identifier.equals(viewsElem.$dreflibrary.name())||
                          ids_identifier.equals(viewsElem.$drefpath.name())||
                          ids_identifier.equals(viewsElem.$drefname.name())||
                          ids_identifier.equals(viewsElem.$drefvendor.name())||
                          ids_identifier.equals(viewsElem.$drefversion.name()))){
                // View identifiers, all six viewsElem names.
                viewsHeaderMap.put(user_header,ids_identifier);
            } else if( (user_header != null) &&
                        (!user_header.equals("")) &&
                        (ids_identifier != null) &&
                        (!ids_identifier.equals("")) &&
                        (ids_identifier.equals(addressSpaceElem.$address_space.name()) ||
                          ids_identifier.equals(addressSpaceElem.$local_memorymap.name())||
                          ids_identifier.equals(addressSpaceElem.$address_block.name())||
                          ids_identifier.equals(addressSpaceElem.$address_offset.name())||
                          ids_identifier.equals(addressSpaceElem.$base_address.name())||
                          ids_identifier.equals(addressSpaceElem.$width.name())||
                          ids_identifier.equals(addressSpaceElem.$address_unit.name())||
                          ids_identifier.equals(addressSpaceElem.$address_description.name())||
                          ids_identifier.equals(addressSpaceElem.$range.name()))){
                 // Address-space identifiers. A template row whose identifier matches no branch is
                 // ignored.
                 addressSpaceHeaderMap.put(user_header,ids_identifier);
            }
        }

       //generate xml for data sheets
        if ( (sheetName.equalsIgnoreCase("general")) || sheetName.equalsIgnoreCase("physical")) {
            // General and physical sheets have no header row; parseGeneralData reads them as
            // titled sections.
            parseGeneralData(dataSheet);
            
        } else if ((sheetName.equalsIgnoreCase("register") ||
                    sheetName.equalsIgnoreCase("registers")) ) {// for register sheet
            new ExcelInterface(); // the column maps of the previous register sheet
            // ExcelInterface converts the register sheet, which it selects by its index in this
            // workbook.
            Document registerDoc = ExcelInterface.parseIDSExcel(idsWorkbook, idsWorkbook.getSheetIndex(sheetName));
            if(registerDoc != null && (registerDoc.getRootElement() != null)){

                try{
                    // The register document is annotated, transformed with ip_xact1.5.xsl into an
                    // in-memory buffer and reparsed. Only its spirit:memoryMaps element is kept.
                    // Any exception in these steps is swallowed, so a failing register sheet adds
                    // nothing to the document.
                    Document annotatedDoc = transformer.processIDSXML(registerDoc, IDSBatch.inputFile.getParent());
                    if(annotatedDoc != null){
                        ByteArrayOutputStream os = new ByteArrayOutputStream();

                        StreamResult sr = new StreamResult(os);
                        String msgPrefix = "ERROR-X (register ipxact)";

                        transformer.doTransform(annotatedDoc, "ip_xact1.5.xsl",sr, msgPrefix,IDSBatch.inputFile.getParent());
                        registerDoc = parseXmlText(os.toString());
                        if (registerDoc != null) {
                            // Detaching removes the element from the transformed document; dom4j
                            // requires a node to have no parent before it can be added under
                            // spiritComp.
                            Element memoryMaps =(Element) registerDoc.getRootElement().selectSingleNode("spirit:memoryMaps").detach();
                            if (memoryMaps != null) {
                                spiritComp.add(memoryMaps);
                            }
                        }
                    }
                } catch(Exception ex){

                }
            }
        } else {
            // All other recognised sheets are tables that are located by their header row.
            doc = parseTables(dataSheet,sheetName);
        }
        return doc;
    }

    /**
     * Reads a sheet laid out as titled sections rather than as a table. A cell whose text is a
     * known title selects its section, creates the section's element where one is needed and ends
     * that row. The cells of the following rows are then stored according to the section, until
     * another title or a Block Type cell appears. flag says whether cells are being stored, and
     * headerName says which section they belong to.
     */
    private static void parseGeneralData(Sheet dataSheet){

        Element spiritDesc=null,features=null,applications=null,oprtng_OR_Maxim_Elem=null,symbol=null;
        Element designer=null,process=null,dieSize_Elem=null;
        boolean flag=false;
        String headerName="";
        Element generalElem = null;
        int rowNumber=0;

        Iterator<Row> rit = dataSheet.rowIterator();
        while (rit.hasNext()) {
            Row row = rit.next();
            rowNumber=row.getRowNum();
            // symbol, designer and process are reset at each row. Each rating row therefore gives
            // one symbol element, each Designers row one designer and each Fab Process row one
            // process.
            symbol=null;designer=null;process=null;
            Iterator<Cell> cit = row.cellIterator();
            while (cit.hasNext()) {
                Cell cell = (Cell)cit.next();

                String anyCellStrVal = getCellStringValue(cell);
                if((anyCellStrVal != null) && (!anyCellStrVal.equalsIgnoreCase("")) ){
                    anyCellStrVal = anyCellStrVal.trim();
                    if(anyCellStrVal.equalsIgnoreCase("introduction")){
                        // Every introduction title adds a new spirit:description. Cells that
                        // follow are trimmed and appended to it with no separator, so cells "Low
                        // power" and "ADC" give "Low powerADC".
                        spiritDesc=spiritComp.addElement("spirit:description");
                        headerName="introduction";flag=true;
                        break;

                    }else if(anyCellStrVal.equalsIgnoreCase("component name")){
                        // Component name writes spiritName. Every following cell overwrites it, so
                        // the last non-empty cell before the next title wins.
                        headerName="componentname";flag=true;
                        break;
                    }else if(anyCellStrVal.equalsIgnoreCase("features")){
                        features=spiritVendrEx.addElement("features");
                        headerName="features";flag=true;
                        break;

                    }else if(anyCellStrVal.equalsIgnoreCase("applications")){
                        applications=spiritVendrEx.addElement("applications");
                        headerName="applications";flag=true;
                        break;
                    }else if(anyCellStrVal.equalsIgnoreCase("vendor")){
                        headerName="vendor";flag=true;
                        break;
                    }else if(anyCellStrVal.equalsIgnoreCase("name") && designTemplate){
                        headerName="name";flag=true;
                        break;
                    }else if(anyCellStrVal.equalsIgnoreCase("library")){
                        headerName="library";flag=true;
                        break;
                    }else if(anyCellStrVal.equalsIgnoreCase("version")){
                        headerName="version";flag=true;
                        break;
                    }else if(anyCellStrVal.equalsIgnoreCase("Recommended Operating Condition")){
                        // The rating sections share oprtng_OR_Maxim_Elem. Rows after Recommended
                        // Operating Condition go to operating_conditions until Absolute Maximum
                        // Ratings or ESD redirects them.
                        headerName="Oprating_Condition";oprtng_OR_Maxim_Elem=spiritVendrEx.addElement("operating_conditions");
                        flag=true;
                        break;
                    }else  if(anyCellStrVal.equalsIgnoreCase("Absolute Maximum Ratings")){
                        headerName="Maximum_Rating";oprtng_OR_Maxim_Elem=spiritVendrEx.addElement("max_rating");
                        flag=true;
                        break;
                    }else  if(anyCellStrVal.equalsIgnoreCase("ESD") && cell.getColumnIndex() == 0){
                        headerName="esd";oprtng_OR_Maxim_Elem=spiritVendrEx.addElement("esd");
                        flag=true;
                        break;
                    }else  if(anyCellStrVal.equalsIgnoreCase("Designers")){
                        headerName="Designers";oprtng_OR_Maxim_Elem=spiritVendrEx.addElement("designers");
                        flag=true;
                        break;
                    }else  if(anyCellStrVal.equalsIgnoreCase("Fab Process")){
                        headerName="Fab_Process";oprtng_OR_Maxim_Elem=spiritVendrEx.addElement("FabProcess");
                        flag=true;
                        break;
                    }else  if(anyCellStrVal.contains("Die Size") || anyCellStrVal.contains("Aspect Ratio")){
                        headerName="Die";dieSize_Elem=spiritVendrEx.addElement("dieSize");
                        flag=true;
                        break;
                    }else if (anyCellStrVal.equalsIgnoreCase("Block Type")) {
                        flag=false;
                    }
                    if(flag && anyCellStrVal != null ){
                        if(headerName.equals("introduction"))
                            spiritDesc.setText(spiritDesc.getText()+anyCellStrVal);
                        if(headerName.equals("componentname"))
                            spiritName.setText(anyCellStrVal);
                        if(headerName.equals("features"))
                            features.addElement("feature").setText(anyCellStrVal);
                        if(headerName.equals("applications"))
                            applications.addElement("application").setText(anyCellStrVal);
                        if(headerName.equals("name"))
                            ((Element)spiritComp.element("name")).setText(anyCellStrVal);
                        if(headerName.equals("library"))
                            ((Element)spiritComp.element("library")).setText(anyCellStrVal);
                        if(headerName.equals("vendor"))
                            ((Element)spiritComp.element("vendor")).setText(anyCellStrVal);
                        if(headerName.equals("version"))
                            ((Element)spiritComp.element("version")).setText(anyCellStrVal);
                        // Rating rows are positional. Column B starts a symbol named by its text,
                        // and columns C to G add min, typ, max, unit and description. Cells before
                        // B are ignored, and a row with nothing in B keeps symbol null, so its
                        // values are dropped.
                        if(headerName.equals("Oprating_Condition") || headerName.equals("Maximum_Rating") || headerName.equals("esd")){
                            int cellIndex = cell.getColumnIndex();
                            if(cellIndex== 1) {
                                symbol = oprtng_OR_Maxim_Elem.addElement("symbol");
                                if(!anyCellStrVal.equals("")) {
                                    symbol.addAttribute("name", anyCellStrVal);
                                } else {
                                    symbol.addAttribute("name", Integer.toString(row.getRowNum(),cellIndex));
                                }
                            }
                            if(symbol != null){
                                if(cellIndex == 2)
                                    symbol.addElement("min").setText(anyCellStrVal);
                                if(cellIndex == 3)
                                    symbol.addElement("typ").setText(anyCellStrVal);
                                if(cellIndex == 4)
                                    symbol.addElement("max").setText(anyCellStrVal);
                                if(cellIndex == 5)
                                    symbol.addElement("unit").setText(anyCellStrVal);
                                if(cellIndex == 6)
                                    symbol.addElement("spirit:description").setText(anyCellStrVal);
                            }
                        }
                        if(headerName.equals("Designers")){
                            int cellIndex = cell.getColumnIndex();
                            // The first non-empty cell of each Designers row creates a designer
                            // named by it, and every further cell in that row adds an email child.
                            // oprtng_OR_Maxim_Elem points at the designers element in this
                            // section.
                            if(designer == null && oprtng_OR_Maxim_Elem != null){
                                designer = oprtng_OR_Maxim_Elem.addElement("designer");
                                designer.addAttribute("name", anyCellStrVal);

                            }else if (designer != null) {
                                designer.addElement("email").setText(anyCellStrVal);
                            }
                        }
                        if(headerName.equals("Fab_Process")){
                            int cellIndex = cell.getColumnIndex();
                            // The first cell of a Fab Process row names the process. Each later
                            // cell replaces the process text, so the last one wins.
                            if(process == null && oprtng_OR_Maxim_Elem != null){
                                process = oprtng_OR_Maxim_Elem.addElement("process");
                                process.addAttribute("name", anyCellStrVal);

                            }else if (process != null) {
                                process.setText(anyCellStrVal);
                            }
                        }
                        // A value is kept only if it is not a single word of letters, digits or
                        // underscores. Kept values fill area, width, height and unit in that
                        // order, and any more are ignored. Numeric cells arrive as text such as
                        // "4.0" and pass, while a plain "mm" is skipped and "mm^2" is kept.
                        if(headerName.equals("Die") && (dieSize_Elem != null) && (!anyCellStrVal.matches("\\w+"))){
                            if(dieSize_Elem.element("area") == null) {
                                dieSize_Elem.addElement("area").setText(anyCellStrVal);
                            } else if(dieSize_Elem.element("width") == null) {
                                dieSize_Elem.addElement("width").setText(anyCellStrVal);
                            }  else if(dieSize_Elem.element("height") == null) {
                                dieSize_Elem.addElement("height").setText(anyCellStrVal);
                            } else if(dieSize_Elem.element("unit") == null) {
                                dieSize_Elem.addElement("unit").setText(anyCellStrVal);
                            }
                        }
                        if(anyCellStrVal.equalsIgnoreCase("features")|| anyCellStrVal.equalsIgnoreCase("component name") || anyCellStrVal.equalsIgnoreCase("introduction") || anyCellStrVal.equalsIgnoreCase("applications")){
                            flag=false;
                            headerName="";
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts one table sheet. Rows are scanned until one holds at least three known headers of a
     * single table kind; for channels one header suffices. That row's column positions are stored
     * by identifier. Every later row is then converted by the first table kind, in the order
     * tested below, whose column map is large enough. Converted rows are appended to the static
     * section handles, and the returned element is an empty root named after the sheet.
     */
    private static Element parseTables(Sheet dataSheet,String sheetName){
        Element subDocRoot = DocumentHelper.createElement(sheetName);
        // Per-sheet maps from $identifier to column index. They are filled only from the header
        // row, so columns may appear in any order.
        Map<String, Integer> IOPortHeaderColIndex = new HashMap<String, Integer>();
        Map<String, Integer> electricalHeaderColIndex = new HashMap<String, Integer>();
        Map<String, Integer> parameterHeaderColIndex = new HashMap<String, Integer>();
        Map<String, Integer> enumHeaderColIndex = new HashMap<String, Integer>();
        Map<String, Integer> channelHeaderColIndex = new HashMap<String, Integer>();
        Map<String, Integer> interfaceHeaderColIndex = new HashMap<String, Integer>();
        Map<String, Integer> viewsHeaderColIndex = new HashMap<String, Integer>();

        Map<String, Integer> addressSpaceHeaderColIndex = new HashMap<String, Integer>();
        Map<String, Integer> instanceHeaderColIndex = new HashMap<String, Integer>();
        Map<String, Integer> busInterConnHeaderColIndex = new HashMap<String, Integer>();
        Map<String, Integer> singnalsInterConnHeaderColIndex = new HashMap<String, Integer>();


        // Stays -1 until a header row is found. Later cells of that same row may still add
        // columns, and every row below it is data.
        int headerRowIndex = -1;
        // Elements declared outside the row loop carry over between rows. This lets a row with an
        // empty name cell continue the element started by an earlier row, for example to add
        // another enumeration to the last choice or another corner to the last function.
        Element groupEle=null,prevfunctionEle=null, row_enum_elem=null,row_channel_elem=null,row_interface_elem=null,portsMap_elem=null,portMap=null;
        Element baseAddress_elem=null,row_compRef_elem=null, row_confElemVals=null,row_vendrExtsn=null,row_instDesc=null;
                // Counter for generated connection names. It is incremented before use, so the
                // first connection of each sheet is named default101.
                int defCount=100;
        Element row_view_elem=null,spiritHierary=null,addressSpace_elem=null,localMemoryMap_elem=null, paramList=null, defineList= null,signalsList=null;

        Iterator<Row> rit = dataSheet.rowIterator();
        while (rit.hasNext()) {

            Row row = rit.next();
            // lNameFlag and pNameFlag are set per row. A row holding both a logical and a physical
            // name ends the current port map after its physical port, so the next row starts a new
            // spirit:portMap.
            boolean lNameFlag=false,pNameFlag=false;
            int activeRowIndex = row.getRowNum();
            // Reset per row, so each interconnect row produces its own connection element and each
            // instance row its own configurable element value.
            Element row_confElemVal=null,row_interConn_elem=null, activeInterface=null;
            int maxColNum = row.getLastCellNum();

            // Only rows below the header row are data. Other rows fall through to the header scan
            // at the end of the loop.
            if((headerRowIndex >= 0) && (activeRowIndex > headerRowIndex)) {

                // then we should attempt to process the line
                if(IOPortHeaderColIndex.size() > 3){
                    // The port, parameter, enumeration and interface tables set the
                    // isExistsSocSheets flag on ExcelInterface for each data row.
                    ExcelInterface.isExistsSocSheets = true;
                    Integer port_name_col = IOPortHeaderColIndex.get(IOPortElem.$port_name.name());
                    if(port_name_col != null){
                        IDSXmlBuilder.ElementType.value.getDisplayName();
                        Cell name_c = row.getCell(port_name_col);
                        String name = getCellStringValue(name_c);
                        // Rows with an empty port name cell are skipped entirely.
                        if((name != null) && (!name.equals(""))){
                            String msg = "";

                            String direction = "";
                            String spec_type = "";
                            String desc = "";
                            String ams_descipline = "";
                            Integer direction_col = IOPortHeaderColIndex.get(IOPortElem.$direction.name() );
                            if(direction_col != null){
                                Cell priv_c = row.getCell(direction_col);
                                direction = getCellStringValue(priv_c);
                            }
                            Integer spec_col = IOPortHeaderColIndex.get(IOPortElem.$spec_type.name() );
                            if(spec_col != null){
                                Cell spec_c = row.getCell(spec_col);
                                spec_type = getCellStringValue(spec_c);
                            }
                            Integer ams_col = IOPortHeaderColIndex.get(IOPortElem.$ams_decsipline.name() );
                            if(ams_col != null){
                                Cell ams_c = row.getCell(ams_col);
                                ams_descipline = getCellStringValue(ams_c);
                            }
                            Integer desc_col = IOPortHeaderColIndex.get(IOPortElem.$description_io.name() );
                            if(desc_col != null){
                                Cell desc_c = row.getCell(desc_col);
                                desc = getCellStringValue(desc_c);
                            }
                            // After these defaults no value is null, so the checks below pass and
                            // every port gets a direction and both type definitions, empty when
                            // the cell is blank.
                            name = name == null ? "": name;
                            direction = direction == null ? "" : direction;
                            spec_type = spec_type == null ? "" : spec_type;
                            desc = desc == null ? "" : desc;
                            ams_descipline = ams_descipline == null ? "" : ams_descipline;
                            Element row_port_elem =null , spiritWire = null,wireTypeDefs=null;
                            msg = "";
                            String lbits = "" ;
                            String mbits = "";
                            if(msg.equals("")){
                                // A name like data[7:0] splits at the bracket into "data" and
                                // "7:0]", giving port data with left 7 and right 0. data[3] has a
                                // single number and gets no vector, and clk has no bracket at all.
                                String[] pname = name.split("\\[");
                                row_port_elem = spiritPorts.addElement("spirit:port");
                                row_port_elem.addElement("spirit:name").setText(pname[0].replaceAll("\\]","").trim());
                                row_port_elem.addElement("spirit:displayName").setText(pname[0].replaceAll("\\]","").trim());

                                spiritWire = row_port_elem.addElement("spirit:wire");
                                wireTypeDefs = spiritWire.addElement("spirit:wireTypeDefs");

                                // sid records the zero-based row and column of the source cell,
                                // for example "5:0" for the first column of the sixth row.
                                row_port_elem.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(port_name_col));
                                if(pname.length >= 2) {
                                    String bits = pname[1].replaceAll("\\]","");
                                    String[] bitArray = bits.split(":");
                                    if(bitArray.length == 2){
                                        lbits = bitArray[0];
                                        mbits = bitArray[1];
                                    }
                                }

                                // Ports are also recorded as signals when signalElem is set. The
                                // signals list is created once per sheet, on the first port, and
                                // later ports share it.
                                if(signalElem != null) {
                                    if(signalsList ==  null) {
                                        signalsList = signalElem.addElement("signals");
                                        signalsList.addAttribute("name","signals");
                                    }
                                    Element signalNode = signalsList.addElement("signal");
                                    signalNode.addAttribute("name", pname[0].replaceAll("\\]","").trim());
                                    if(!direction.equals("")) {
                                        signalNode.addAttribute("direction",direction);
                                    }

                                    if(desc != null){
                                       // Properties that ExcelInterface.getPropFromText parses
                                       // from the description become attributes of the signal. The
                                       // doc text drops everything from the first { to the last },
                                       // so "Clock {a} input {b}" becomes "Clock ".
                                       List<Attribute> propList = ExcelInterface.getPropFromText(desc);
                                       if (propList != null) {
                                           // add properties from the description to the signal
                                           ListIterator attrIterator = propList.listIterator();
                                           while (attrIterator.hasNext()){
                                               Attribute attribute = (Attribute)attrIterator.next();
                                               signalNode.add(attribute);
                                           }
                                       }
                                       signalNode.addElement("doc").setText(desc.replaceAll("\\{.*\\}",""));
                                    }
                                }
                            } else {
                                System.out.println(msg);
                            }
                            if(row_port_elem != null){
                                if((direction != null) && (spiritWire != null)) {

                                    Element sWire = spiritWire.addElement("spirit:direction");
                                    sWire.setText(direction);
                                    if(direction_col != null)
                                        sWire.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(direction_col));
                                    if(!lbits.equals("")){
                                        Element vElem = spiritWire.addElement("spirit:vector");
                                        vElem.addElement("spirit:left").setText(lbits);
                                        vElem.addElement("spirit:right").setText(mbits);
                                    }
                                }
                                if((spec_type != null) && (wireTypeDefs != null)) {

                                    Element wireTypeDef = wireTypeDefs.addElement("spirit:wireTypeDef");
                                    wireTypeDef.addElement("spirit:typeName").setText(spec_type) ;
                                    // viewNameRef holds the user header that the template mapped
                                    // to $spec_type, not a value from this row.
                                    wireTypeDef.addElement("spirit:viewNameRef").setText(SPEC_TYPE) ;
                                    if(spec_col != null)
                                        wireTypeDef.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(spec_col));
                                }
                                if((ams_descipline != null)) {

                                    Element wireTypeDef = wireTypeDefs.addElement("spirit:wireTypeDef");
                                    wireTypeDef.addElement("spirit:typeName").setText(ams_descipline) ;
                                    // A second type definition carries the AMS discipline, with
                                    // the header mapped to $ams_decsipline as its view reference.
                                    wireTypeDef.addElement("spirit:viewNameRef").setText(AMS_DESCIPLINE) ;
                                    if(ams_col != null)
                                        wireTypeDef.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(ams_col));
                                }
                                if(desc != null){
                                    List<Attribute> propList = ExcelInterface.getPropFromText(desc);
                                    if (propList != null) {
                                        // add properties from the description to the wire
                                        ListIterator attrIterator = propList.listIterator();
                                        while (attrIterator.hasNext()){
                                            Attribute attribute = (Attribute)attrIterator.next();
                                            spiritWire.add(attribute);
                                        }
                                    }
                                    // The description is stripped of its braced part as for the
                                    // signal doc, while the parsed properties go onto spirit:wire.
                                    row_port_elem.addElement("spirit:description").setText(desc.replaceAll("\\{.*\\}",""));
                                }
                            }
                        }
                    }
                } else if(parameterHeaderColIndex.size() > 3){
                    ExcelInterface.isExistsSocSheets = true;
                    // Parameter rows are read only when more than three parameter columns matched
                    // and the port table did not.
                    Integer param_name_col = parameterHeaderColIndex.get(paramElem.$define_name.name());

                    if(param_name_col != null){
                        IDSXmlBuilder.ElementType.value.getDisplayName();
                        Cell name_c = row.getCell(param_name_col);
                        String name = getCellStringValue(name_c);
                        // Rows without a parameter name are skipped.
                        if((name != null) && (!name.equals(""))){
                            String msg = "";
                            String value = "";
                            String scope = ""; // private
                            String desc = "";

                            Integer value_col = parameterHeaderColIndex.get(paramElem.$define_value.name() );
                            if(value_col != null){
                                Cell val_c = row.getCell(value_col);
                                value = getCellStringValue(val_c);
                            }
                            Integer scope_col = parameterHeaderColIndex.get(paramElem.$private.name() );
                            if(scope_col != null){
                                Cell scop_c = row.getCell(scope_col);
                                scope = getCellStringValue(scop_c);
                            }
                            Integer desc_col = parameterHeaderColIndex.get(paramElem.$define_desc.name() );
                            if(desc_col != null){
                                Cell desc_c = row.getCell(desc_col);
                                desc = getCellStringValue(desc_c);
                            }

                            name = name == null ? "": name;
                            scope = scope == null ? "": scope;
                            value = value == null ? "" : value;
                            desc = desc == null ? "" : desc;

                            Element row_param_elem = null ;

                            msg = "";

                             if(paramORDefineElem != null) {
                                 // collect into the param/define lists of the given element
                                 if(!( name.equals("")) && (!value.equals(""))){

                                    // In this mode a row needs both a name and a value. Names
                                    // containing $ go into one shared param list, and all other
                                    // names into one shared define list; each list is created on
                                    // first use.
                                    if(name.contains("$")) {
                                        if(paramList == null) {
                                            paramList = paramORDefineElem.addElement("list").addAttribute("type","param");
                                        }
                                        row_param_elem =  paramList.addElement("value");

                                    } else {
                                         if(defineList == null) {
                                             defineList = paramORDefineElem.addElement("list").addAttribute("type","define");
                                        }
                                        row_param_elem =  defineList.addElement("value");
                                    }
                                    row_param_elem.addAttribute("name", name);
                                    row_param_elem.setText(value);
                                    if(scope.equals("")) {
                                        scope = "0";
                                    }
                                    // The private attribute keeps the text before the first dot. A
                                    // numeric cell read as "1.0" gives "1", and a blank cell gives
                                    // "0".
                                    row_param_elem.addAttribute("private", scope.split("\\.")[0] );
                                    if(!desc.equals("")) {
                                        row_param_elem.addAttribute("doc", desc);
                                    }
                                 }
                            } else {
                               // otherwise emit ip-xact model parameters
                                if(!(name.equals("")) ){

                                    // Every model parameter is typed integer, whatever its value.
                                    row_param_elem = spiritParam.addElement("spirit:modelParameter");
                                    row_param_elem.addElement("spirit:name").setText(name);
                                    row_param_elem.addAttribute("spirit:dataType", "integer");
                                    row_param_elem.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(param_name_col));
                                }
                                if((!value.equals("")) && (row_param_elem != null)){

                                    Element spiritVal = row_param_elem.addElement("spirit:value");
                                    // A name containing $ makes the value an expression. Each
                                    // $word in the value is rewritten to a decode of the parameter
                                    // with that id, so the value "$width*2" becomes
                                    // "(spirit:decode(id('width')))*2". The element text is then
                                    // 0, and the name itself becomes the id.
                                    if(name.contains("$")){
                                        spiritVal.addAttribute("spirit:resolve","dependent");
                                        spiritVal.addAttribute("spirit:id", name);
                                        spiritVal.addAttribute("spirit:dependency", value.replaceAll("\\$(\\w+)","(spirit:decode(id('$1')))"));
                                        spiritVal.setText("0");
                                    } else {
                                        spiritVal.setText(value);
                                    }
                                }
                                 if(!desc.equals("")){

                                        row_param_elem.addElement("spirit:description").setText(desc);
                                }
                            }
                        }
                    }
                } else if(enumHeaderColIndex.size() > 3){

                    // enumeration sheet
                    ExcelInterface.isExistsSocSheets = true;
                    // A named row opens a new spirit:choice. Rows with an empty name add their
                    // mnemonic and value to the last choice opened on this sheet.
                    Integer enum_name_col = enumHeaderColIndex.get(enumElem.$enum_name.name());
                    IDSXmlBuilder.ElementType.value.getDisplayName();
                    String msg = "";
                    String value = "";
                    String mnemonic_name = "";
                    String desc = "";
                    String name = "";

                    if(enum_name_col != null){
                        Cell name_c = row.getCell(enum_name_col);
                        name = getCellStringValue(name_c);
                    }
                    Integer value_col = enumHeaderColIndex.get(enumElem.$enum_value.name() );
                    if(value_col != null){
                        Cell val_c = row.getCell(value_col);
                        value = getCellStringValue(val_c);
                    }
                    Integer mnemonic_col = enumHeaderColIndex.get(enumElem.$mnemonic_name.name() );
                    if(mnemonic_col != null){
                        Cell mnemonic_c = row.getCell(mnemonic_col);
                        mnemonic_name = getCellStringValue(mnemonic_c);
                    }
                    Integer desc_col = enumHeaderColIndex.get(enumElem.$enum_desc.name() );
                    if(desc_col != null){
                        Cell desc_c = row.getCell(desc_col);
                        desc = getCellStringValue(desc_c);
                    }

                    name = name == null ? "": name;
                    mnemonic_name = mnemonic_name == null ? "": mnemonic_name;
                    value = value == null ? "" : value;
                    desc = desc == null ? "" : desc;

                     msg = "";
                    if( (!name.equals(""))){
                        row_enum_elem = spiritEnum.addElement("spirit:choice");
                        row_enum_elem.addElement("spirit:name").setText(name);
                        row_enum_elem.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(enum_name_col));
                    }

                    // An enumeration needs both a mnemonic and a value. The mnemonic goes into
                    // spirit:text, and the value becomes the element text.
                    if((row_enum_elem != null) && (!mnemonic_name.equals(""))  && (!value.equals("")) ){

                            row_enum_elem.addElement("spirit:enumeration").addAttribute("spirit:text", mnemonic_name).addText(value);
                    }
                } else if(viewsHeaderColIndex.size() > 2){
                    // views sheet
                    Integer view_name_col = viewsHeaderColIndex.get(viewsElem.$view.name());
                     IDSXmlBuilder.ElementType.value.getDisplayName();
                     String msg = "";
                    String dVendor = "";
                    String dLibrary = "";
                    String name = "";
                    String dVersion = "";
                    String dName = "";
                    String dRefPath = "";

                    // Views are tested after enumerations and need only three matched columns.
                    // Each named row opens a view with a fixed ::Hierarchy environment and a
                    // hierarchyRef.
                    if(view_name_col != null){
                        Cell name_c = row.getCell(view_name_col);
                        name = getCellStringValue(name_c);
                    }
                    Integer vendor_col = viewsHeaderColIndex.get(viewsElem.$drefvendor.name() );
                    if(vendor_col != null){
                        Cell val_c = row.getCell(vendor_col);
                        dVendor = getCellStringValue(val_c);
                    }
                    Integer version_col = viewsHeaderColIndex.get(viewsElem.$drefversion.name() );
                    if(version_col != null){
                        Cell ver_c = row.getCell(version_col);
                        dVersion = getCellStringValue(ver_c);
                    }
                    Integer library_col = viewsHeaderColIndex.get(viewsElem.$dreflibrary.name() );
                    if(library_col != null){
                        Cell lib_c = row.getCell(library_col);
                        dLibrary = getCellStringValue(lib_c);
                    }
                    Integer refpath_col = viewsHeaderColIndex.get(viewsElem.$drefpath.name() );
                    if(refpath_col != null){
                        Cell ref_c = row.getCell(refpath_col);
                        dRefPath = getCellStringValue(ref_c);
                    }
                    Integer dName_col = viewsHeaderColIndex.get(viewsElem.$drefname.name() );
                    if(dName_col != null){
                        Cell dname_c = row.getCell(dName_col);
                        dName = getCellStringValue(dname_c);
                    }

                    name = name == null ? "": name;
                    dName = dName == null ? "": dName;
                    dLibrary = dLibrary == null ? "": dLibrary;
                    dVendor = dVendor == null ? "" : dVendor;
                    dVersion = dVersion == null ? "": dVersion;
                    dRefPath = dRefPath == null ? "" : dRefPath;

                     msg = "";
                    if( (!name.equals(""))){
                            // Rows with an empty view name add nothing here, but their library,
                            // name, vendor and version cells still update the last view's
                            // hierarchyRef below.
                            row_view_elem = spiritViews.addElement("spirit:view");
                            row_view_elem.addElement("spirit:name").setText(name);
                            row_view_elem.addElement("spirit:envIdentifier").setText("::Hierarchy");
                            spiritHierary = row_view_elem.addElement("spirit:hierarchyRef");
                            row_view_elem.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(view_name_col));
                    }

                    if((row_view_elem != null) && (!dRefPath.equals(""))){
                        String ipxactFilePath = "";
                        File refFile = new File(dRefPath);
                        // Relative paths are resolved against the folder of topFile, the workbook
                        // currently being converted, and the absolute form is stored.
                        if(!refFile.isAbsolute()) {
                            refFile = new File(topFile.getParent() + File.separator + dRefPath);
                            dRefPath  = refFile.getAbsolutePath();
                        }
                        if(FilenameUtils.getExtension(refFile.getAbsolutePath()).equalsIgnoreCase("xml")) {
                            ipxactFilePath = refFile.getAbsolutePath();
                        } else {
                            String outDirPath = null;
                           if (IDSBatch.output_dir != null) {
                                  outDirPath = IDSBatch.output_dir ;
                             } else {
                                outDirPath = IDSBatch.inputFile.getParent().concat(File.separator +"soce");

                             }
                            ipxactFilePath = outDirPath + File.separator +FilenameUtils.getName(refFile.getAbsolutePath()) + ".ipxact.xml";
                        }
                        // socRefResolve later reads this ref element's text as the file to
                        // convert.
                        row_view_elem.addElement("spirit:vendorExtensions").addElement("ref").addAttribute("ipxactpath", ipxactFilePath).setText(dRefPath);
                    }

                     // Only non-empty cells set attributes, so a continuation row can add or
                     // replace library, name, vendor or version on the last view.
                     if((spiritHierary != null)) {
                            if((!dLibrary.equals("")))
                                spiritHierary.addAttribute("spirit:library",dLibrary);
                            if((!dName.equals("")))
                                spiritHierary.addAttribute("spirit:name",dName);
                            if((!dVendor.equals("")))
                                spiritHierary.addAttribute("spirit:vendor",dVendor);
                            if((!dVersion.equals("")))
                                spiritHierary.addAttribute("spirit:version",dVersion);
                        }

                } else if(channelHeaderColIndex.size() >= 2){
                    // channels sheet

                    Integer channel_name_col = channelHeaderColIndex.get(channelElem.$channel_name.name());
                     IDSXmlBuilder.ElementType.value.getDisplayName();
                     String msg = "";
                    String buf_intrf_ref = "";
                    String name = "";

                    // Channels need only two matched columns. A named row opens a channel, and
                    // rows with an empty name add further busInterfaceRef entries to the last
                    // channel opened.
                    if(channel_name_col != null){
                        Cell name_c = row.getCell(channel_name_col);
                        name = getCellStringValue(name_c);
                    }
                    Integer buf_intrf_ref_col = channelHeaderColIndex.get(channelElem.$bus_interface_ref.name() );
                    if(buf_intrf_ref_col != null){
                        Cell val_c = row.getCell(buf_intrf_ref_col);
                        buf_intrf_ref = getCellStringValue(val_c);
                    }

                    name = name == null ? "": name;
                    buf_intrf_ref = buf_intrf_ref == null ? "": buf_intrf_ref;

                     msg = "";
                    if( (!name.equals(""))){
                            row_channel_elem = spiritChannel.addElement("spirit:channel");
                            row_channel_elem.addElement("spirit:name").setText(name);
                            row_channel_elem.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(channel_name_col));
                    }

                     if((!buf_intrf_ref.equals("")) && (row_channel_elem != null)){

                            row_channel_elem.addElement("spirit:busInterfaceRef").setText(buf_intrf_ref);
                    }

                } else if(interfaceHeaderColIndex.size() > 3) {
                    // interfaces sheet

                    ExcelInterface.isExistsSocSheets = true;
                    // Interface rows need more than three matched columns. The bus interface name
                    // column decides whether a row opens a new interface or continues the last
                    // one.
                    Integer busIntrf_name_col = interfaceHeaderColIndex.get(interfaceElem.$bus_interface.name());
                    String name = "";
                    if(busIntrf_name_col != null){
                        IDSXmlBuilder.ElementType.value.getDisplayName();
                        Cell busIntrf_c = row.getCell(busIntrf_name_col);
                        name = getCellStringValue(busIntrf_c);
                    }
                    String msg = "";
                    String type_or_connect = "";
                    String physical_name = "";
                    String desc = "" ;
                    String logical_name = "";
                    String base_addr_rng = "";

                    String remapAddressName = "";
                    String remapAddressValue = "";
                    String interfType = "";
                    String remapDesc = "";
                    String remap_Comment = "";
                    String baseAddress_comment = "";

                    Integer type_connct_col = interfaceHeaderColIndex.get(interfaceElem.$type_or_connect.name() );
                    if(type_connct_col != null){
                        Cell type_c = row.getCell(type_connct_col);
                        type_or_connect = getCellStringValue(type_c);
                    }
                    Integer physical_col = interfaceHeaderColIndex.get(interfaceElem.$physical_name.name() );
                    if(physical_col != null){
                        Cell physical_c = row.getCell(physical_col);
                        physical_name = getCellStringValue(physical_c);
                    }
                    Integer logical_col = interfaceHeaderColIndex.get(interfaceElem.$logical_name.name() );
                    if(logical_col != null){
                        Cell logical_c = row.getCell(logical_col);
                        logical_name = getCellStringValue(logical_c);
                    }
                    Integer desc_col = interfaceHeaderColIndex.get(interfaceElem.$interface_desc.name() );
                    if(desc_col != null){
                        Cell desc_c = row.getCell(desc_col);
                        desc = getCellStringValue(desc_c);
                    }
                    Integer base_addr_col = interfaceHeaderColIndex.get(interfaceElem.$base_addresses_range.name() );
                    if(base_addr_col != null){
                        Cell baseAddr_c = row.getCell(base_addr_col);
                        base_addr_rng = getCellStringValue(baseAddr_c);
                        // The comment on the base address cell, not its value, supplies extra
                        // properties for the range element.
                        baseAddress_comment = getCommentValue(baseAddr_c);

                    }
                    Integer remapaddr_col = interfaceHeaderColIndex.get(interfaceElem.$remapaddress_name.name() );
                    if(remapaddr_col != null){
                        Cell remapaddr_c = row.getCell(remapaddr_col);
                        remapAddressName = getCellStringValue(remapaddr_c);
                    }
                     Integer remapaddrVal_col = interfaceHeaderColIndex.get(interfaceElem.$remapaddress_value.name() );
                    if(remapaddrVal_col != null){
                        Cell remapaddrVal_c = row.getCell(remapaddrVal_col);
                        remapAddressValue = getCellStringValue(remapaddrVal_c);
                        // The comment on the remap value cell becomes the remap address's
                        // spirit:choiceRef.
                        remap_Comment = getCommentValue(remapaddrVal_c);
                    }
                    Integer remapdesc_col = interfaceHeaderColIndex.get(interfaceElem.$remapdesc.name() );
                    if(remapdesc_col != null){
                        Cell remapdesc_c = row.getCell(remapdesc_col);
                        remapDesc = getCellStringValue(remapdesc_c);
                    }
                    Integer interfType_col = interfaceHeaderColIndex.get(interfaceElem.$bus_interface_type.name() );
                    if(interfType_col != null){
                        Cell interfType_c = row.getCell(interfType_col);
                        interfType = getCellStringValue(interfType_c);
                    }

                    name = name == null ? "" : name;
                    base_addr_rng = base_addr_rng == null ? "" : base_addr_rng;
                    logical_name = logical_name == null ? "" : logical_name;
                    desc = desc == null ? "" : desc;
                    physical_name = physical_name == null ? "" : physical_name;
                    remapAddressName = remapAddressName == null ? "" : remapAddressName;
                    remapAddressValue = remapAddressValue == null ? "" : remapAddressValue;
                    remapDesc = remapDesc == null ? "" : remapDesc;
                    remap_Comment = remap_Comment == null ? "" : remap_Comment;
                    baseAddress_comment = baseAddress_comment == null ? "" : baseAddress_comment;
                    interfType = interfType == null ? "" : interfType;
                    type_or_connect = type_or_connect == null ? "" : type_or_connect;

                    // A named row opens a bus interface with its own portMaps container. Rows
                    // without a name add port maps, bus types and remap addresses to the last
                    // interface opened.
                    if(!(name.equals("")) ){
                        row_interface_elem = spiritInterface.addElement("spirit:busInterface");
                        row_interface_elem.addElement("spirit:name").setText(name);
                        portsMap_elem = row_interface_elem.addElement("spirit:portMaps");
                        row_interface_elem.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(busIntrf_name_col));

                        if(!base_addr_rng.equals("")) {
                            // With a range, a role element named by the interface type cell, or
                            // slave when that cell is blank, holds baseAddresses and a
                            // user-resolved range. For type master this gives
                            // spirit:master/spirit:baseAddresses/spirit:range.
                            String baseAddressElem_name  = "slave";
                            if(!interfType.equals("")) {
                                baseAddressElem_name = interfType;
                            }

                            baseAddress_elem = row_interface_elem.addElement("spirit:"+baseAddressElem_name).addElement("spirit:baseAddresses");
                            Element range = baseAddress_elem.addElement("spirit:range");
                            range.setText(base_addr_rng);
                            range.addAttribute("spirit:resolve","user") ;
                            if(!remapDesc.equals("")) {
                                range.addAttribute("spirit:propmt",remapDesc);
                            }
                            if(!baseAddress_comment.equals("")) {
                                List<Attribute> propList = ExcelInterface.getPropFromText(baseAddress_comment);
                                if (propList != null) {
                                    ListIterator attrIterator = propList.listIterator();
                                    while (attrIterator.hasNext()){
                                        Attribute attribute = (Attribute)attrIterator.next();
                                        // A property named id, in any letter case, becomes
                                        // spirit:id on the range; other properties are copied
                                        // unchanged.
                                        if(attribute.getName().equalsIgnoreCase("id")) {
                                            range.addAttribute("spirit:id", attribute.getValue());
                                        } else {
                                            range.add(attribute);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Without a range, only the empty role element is added.
                            if(!interfType.equals("")) {
                                row_interface_elem.addElement("spirit:"+interfType) ;
                            } else {
                                row_interface_elem.addElement("spirit:slave");
                            }
                        }
                    }
                    if(row_interface_elem != null){
                        if( !type_or_connect.equals("") ){
                                Element busType= row_interface_elem.addElement("spirit:busType");
                                Element abstractionType= row_interface_elem.addElement("spirit:abstractionType");

                                // The connection cell lists vendor, library, name and version
                                // separated by commas, and each field is copied to both busType
                                // and abstractionType. "vnd,lib,bus,1.0" sets all four attributes;
                                // fewer fields leave the rest unset, fields after the fourth are
                                // ignored, and no field is trimmed.
                                String[] vendorExt = type_or_connect.split(",");
                                for(int i=0;i<vendorExt.length;i++){
                                    switch(i){
                                        case 0: busType.addAttribute("spirit:vendor",vendorExt[i]);
                                                abstractionType.addAttribute("spirit:vendor",vendorExt[i]);
                                                break;

                                        case 1:busType.addAttribute("spirit:library",vendorExt[i]);
                                               abstractionType.addAttribute("spirit:library",vendorExt[i]);
                                               break;

                                        case 2:busType.addAttribute("spirit:name",vendorExt[i]);
                                               abstractionType.addAttribute("spirit:name",vendorExt[i]);
                                               break;

                                        case 3:busType.addAttribute("spirit:version",vendorExt[i]);
                                               abstractionType.addAttribute("spirit:version",vendorExt[i]);
                                               break;
                                    }
                                }
                        }
                        if(!logical_name.equals("") ){
                                // The port map is kept across rows and closed only by a row
                                // holding both names. Logical and physical ports from rows that
                                // hold just one of them collect in the same map.
                                if(portMap == null) {
                                    portMap = portsMap_elem.addElement("spirit:portMap");
                                    portMap.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(logical_col));
                                }
                                String lbits = "" ;
                                String mbits = "";

                                // Same bracket parsing as for ports: "addr[31:0]" gives name addr
                                // and a vector from 31 to 0.
                                String[] pname = logical_name.split("\\[");
                                Element logicalPort = portMap.addElement("spirit:logicalPort");
                                logicalPort.addElement("spirit:name").setText(pname[0].replaceAll("\\]",""));
                                if(pname.length >= 2) {
                                    String bits = pname[1].replaceAll("\\]","");
                                    String[] bitArray = bits.split(":");
                                    if(bitArray.length == 2){
                                        lbits = bitArray[0];
                                        mbits = bitArray[1];
                                    }
                                    if(!lbits.equals("")){
                                        Element vElem = logicalPort.addElement("spirit:vector");
                                        vElem.addElement("spirit:left").setText(lbits);
                                        vElem.addElement("spirit:right").setText(mbits);
                                    }
                                }
                                if(pNameFlag) {
                                    portMap = null;
                                    pNameFlag=false;
                                }
                                lNameFlag=true;
                        }
                        if(!physical_name.equals("") ){
                                if(portMap == null) {
                                    portMap = portsMap_elem.addElement("spirit:portMap");
                                    portMap.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(physical_col));
                                }
                                String lbits = "" ;
                                String mbits = "";

                                String[] pname = physical_name.split("\\[");
                                Element physicalPort = portMap.addElement("spirit:physicalPort");
                                physicalPort.addElement("spirit:name").setText(pname[0].replaceAll("\\]",""));
                                if(pname.length >= 2) {
                                    String bits = pname[1].replaceAll("\\]","");
                                    String[] bitArray = bits.split(":");
                                    if(bitArray.length == 2){
                                        lbits = bitArray[0];
                                        mbits = bitArray[1];
                                    }
                                    if(!lbits.equals("")){
                                        Element vElem = physicalPort.addElement("spirit:vector");
                                        vElem.addElement("spirit:left").setText(lbits);
                                        vElem.addElement("spirit:right").setText(mbits);
                                    }
                                }
                                if(lNameFlag) {
                                    portMap = null;
                                    lNameFlag=false;
                                }
                                pNameFlag=true;
                        }

                        if(!desc.equals("")){
                            row_interface_elem.addElement("spirit:description").setText(desc);
                            List<Attribute> propList = ExcelInterface.getPropFromText(desc);
                            if (propList != null) {
                                // add properties from the description to the interface
                                ListIterator attrIterator = propList.listIterator();
                                while (attrIterator.hasNext()){
                                    Attribute attribute = (Attribute)attrIterator.next();
                                    row_interface_elem.add(attribute);
                                }
                            }
                        }

                        // Remap addresses attach to the last baseAddresses created, which may come
                        // from an earlier row.
                        if(baseAddress_elem != null ){
                            if(!remapAddressName.equals("")) {
                                Element remapAddress_elem = baseAddress_elem.addElement("spirit:remapAddress");
                                remapAddress_elem.addAttribute("spirit:id", remapAddressName);
                                remapAddress_elem.addAttribute("spirit:resolve","user");
                                if(!remapDesc.equals("")) {
                                    remapAddress_elem.addAttribute("spirit:prompt",remapDesc);
                                    List<Attribute> propList = ExcelInterface.getPropFromText(remapDesc);
                                    if (propList != null) {
                                        // add properties from the remap description
                                        ListIterator attrIterator = propList.listIterator();
                                        while (attrIterator.hasNext()){
                                            Attribute attribute = (Attribute)attrIterator.next();
                                            remapAddress_elem.add(attribute);
                                        }
                                    }
                                }
                                if(!remap_Comment.equals("")) {
                                    remapAddress_elem.addAttribute("spirit:choiceRef",remap_Comment);
                                }
                                if(!remapAddressValue.equals("")) {
                                    remapAddress_elem.addText(remapAddressValue);
                                }
                            }
                        }
                    }
                } else if(instanceHeaderColIndex.size() > 3) {

                    // Instance rows need more than three matched columns and write into the
                    // component instance section, which transformSOCExcel creates only in design
                    // mode.
                    Integer instance_name_col = instanceHeaderColIndex.get(instancesElem.$instance_name.name());

                    IDSXmlBuilder.ElementType.value.getDisplayName();
                    String msg = "";
                    String library = "";
                    String vendor = "";
                    String version = "";
                    String libName = "";
                    String desc = "" ;
                    String name = "";
                    String configParamName = "";
                    String configParamVal = "";
                    String refpath = "";
                    if(instance_name_col != null){
                        Cell name_c = row.getCell(instance_name_col);
                        name = getCellStringValue(name_c);
                    }
                    Integer vendor_col = instanceHeaderColIndex.get(instancesElem.$instance_libvendor.name());
                    if(vendor_col != null){
                        Cell vendor_c = row.getCell(vendor_col);
                        vendor = getCellStringValue(vendor_c);
                    }
                    Integer version_col = instanceHeaderColIndex.get(instancesElem.$instance_libversion.name());
                    if(version_col != null){
                        Cell ver_c = row.getCell(version_col);
                        version = getCellStringValue(ver_c);
                    }
                    Integer ref_col = instanceHeaderColIndex.get(instancesElem.$socref.name());
                    if(ref_col != null){
                        Cell ref_c = row.getCell(ref_col);
                        refpath = getCellStringValue(ref_c);
                    }
                    Integer libName_col = instanceHeaderColIndex.get(instancesElem.$instance_libname.name());
                    if(libName_col != null){
                        Cell libName_c = row.getCell(libName_col);
                        libName = getCellStringValue(libName_c);
                    }
                    Integer library_col = instanceHeaderColIndex.get(instancesElem.$instance_library.name());
                    if(library_col != null){
                        Cell lib_c = row.getCell(library_col);
                        library = getCellStringValue(lib_c);
                    }
                    Integer confgParmName_col = instanceHeaderColIndex.get(instancesElem.$instance_configparamname.name());
                    if(confgParmName_col != null){
                        Cell configParam_c = row.getCell(confgParmName_col);
                        configParamName = getCellStringValue(configParam_c);
                    }
                    Integer confgParmVal_col = instanceHeaderColIndex.get(instancesElem.$instance_configparamvalue.name() );
                    if(confgParmVal_col != null){
                        Cell configVal_c = row.getCell(confgParmVal_col);
                        configParamVal = getCellStringValue(configVal_c);
                    }
                    Integer desc_col = instanceHeaderColIndex.get(instancesElem.$instance_desc.name() );
                    if(desc_col != null){
                        Cell desc_c = row.getCell(desc_col);
                        desc = getCellStringValue(desc_c);
                    }
                    name = name == null ? "": name;
                    library = library == null ? "": library;
                    vendor = vendor == null ? "" : vendor;
                    version = version == null ? "": version;
                    libName = libName == null ? "": libName;
                    desc = desc == null ? "" : desc;
                    configParamName = configParamName == null ? "" : configParamName;
                    configParamVal = configParamVal == null ? "" : configParamVal;
                    refpath = refpath == null ? "" : refpath;

                     msg = "";
                    if(!(name.equals("")) ){

                        // A named row creates the instance with componentRef,
                        // configurableElementValues, vendorExtensions and description children.
                        // Later rows without a name keep filling these.
                        Element row_insance_elem = spiritCompInst.addElement("spirit:componentInstance");
                        row_insance_elem.addElement("spirit:instanceName").setText(name);
                        row_compRef_elem = row_insance_elem.addElement("spirit:componentRef");
                         row_confElemVals = row_insance_elem.addElement("spirit:configurableElementValues");
                         row_vendrExtsn = row_insance_elem.addElement("spirit:vendorExtensions");
                        row_instDesc = row_insance_elem.addElement("spirit:description") ;

                        row_insance_elem.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(instance_name_col));
                    }

                    if((!refpath.equals("")) && (row_vendrExtsn != null)  ){
                         String ipxactFilePath = "";
                         File refFile = new File(refpath);
                        if(!refFile.isAbsolute()) {
                            refFile = new File(topFile.getParent() + File.separator + refpath);
                            refpath  = refFile.getAbsolutePath();
                        }
                        if(FilenameUtils.getExtension(refFile.getAbsolutePath()).equalsIgnoreCase("xml")) {
                            ipxactFilePath = refFile.getAbsolutePath();
                        } else {
                            ipxactFilePath = refFile.getParent() + File.separator +".soce"+File.separator +FilenameUtils.getName(refFile.getAbsolutePath()) + ".ipxact.xml";
                        }
                        row_vendrExtsn.addElement("ref").addAttribute("ipxactpath",ipxactFilePath).setText(refpath);
                    }
                    if(!desc.equals("")){
                        // Each non-empty description replaces the current instance's description
                        // text.
                        row_instDesc.setText(desc);
                    }
                    if(row_compRef_elem != null){

                            // Only non-empty cells set componentRef attributes, so later rows can
                            // overwrite vendor, version, name or library.
                            if(!vendor.equals("")) {
                                row_compRef_elem.addAttribute("spirit:vendor",vendor);
                            }
                            if(!version.equals("")) {
                                row_compRef_elem.addAttribute("spirit:version",version);
                            }
                            if(!libName.equals("")) {
                                row_compRef_elem.addAttribute("spirit:name",libName);
                            }
                            if(!library.equals("")) {
                                row_compRef_elem.addAttribute("spirit:library",library);
                            }
                            if(row_confElemVals != null) {
                                // The name and value from the same row share one
                                // configurableElementValue: the name goes into spirit:referenceId
                                // and the value into the text.
                                if(!configParamName.equals("")) {
                                    if(row_confElemVal == null) {
                                        row_confElemVal = row_confElemVals.addElement("spirit:configurableElementValue");
                                    }
                                    row_confElemVal.addAttribute("spirit:referenceId",configParamName);
                                }
                                if(!configParamVal.equals("")) {
                                    if(row_confElemVal == null) {
                                        row_confElemVal = row_confElemVals.addElement("spirit:configurableElementValue");
                                    }
                                    row_confElemVal.setText(configParamVal);
                                }
                            }
                    }
                } else if(busInterConnHeaderColIndex.size() >= 3) {

                        // Every bus interconnect row becomes a new interconnection named default
                        // plus the counter, for example default101 for the first row.
                        if(row_interConn_elem == null) {
                                defCount++;
                                row_interConn_elem = spiritInterConn.addElement("spirit:interconnection");
                                row_interConn_elem.addElement("spirit:name").setText("default"+Integer.toString(defCount));
                        }

                        Integer bus_initiatr_col = busInterConnHeaderColIndex.get(busInterConnectElem.$bus_initiator.name());
                        IDSXmlBuilder.ElementType.value.getDisplayName();
                        String msg = "";
                        String init_bus = "";
                        String init_target = "";
                        String target_bus = "";
                        String desc = "" ;
                        String initiator = "";
                        String bus_properties = "";
                        if(bus_initiatr_col != null){
                            Cell init_c = row.getCell(bus_initiatr_col);
                            initiator = getCellStringValue(init_c);

                            // The initiator column opens an activeInterface with the initiator as
                            // componentRef, and the initiator bus is set as busRef on it. The
                            // target column opens a second activeInterface that the target bus
                            // attaches to. A row cpu, m0, mem, s0 therefore gives componentRef cpu
                            // with busRef m0, and componentRef mem with busRef s0.
                            activeInterface = row_interConn_elem.addElement("spirit:activeInterface");
                            activeInterface.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(bus_initiatr_col));
                            if(initiator != null) {
                                activeInterface.addAttribute("spirit:componentRef",(String)initiator);
                            } else {
                                activeInterface.addAttribute("spirit:componentRef","");
                            }
                        }
                        Integer init_bus_col = busInterConnHeaderColIndex.get(busInterConnectElem.$initiator_bus.name() );
                        if(init_bus_col != null ){
                            Cell initBus_c = row.getCell(init_bus_col);
                            init_bus = getCellStringValue(initBus_c);

                            // When there is no initiator column, the bus column creates the
                            // activeInterface itself with an empty componentRef.
                            if(activeInterface == null) {
                                activeInterface = row_interConn_elem.addElement("spirit:activeInterface");
                                activeInterface.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(init_bus_col));
                                activeInterface.addAttribute("spirit:componentRef","");
                            }
                            if(init_bus != null) {
                                activeInterface.addAttribute("spirit:busRef",(String)init_bus);
                            } else {
                                activeInterface.addAttribute("spirit:busRef","");
                            }
                        }
                        Integer init_target_col = busInterConnHeaderColIndex.get(busInterConnectElem.$target.name() );
                        if(init_target_col != null){
                            Cell initTarget_c = row.getCell(init_target_col);
                            init_target = getCellStringValue(initTarget_c);

                            activeInterface = row_interConn_elem.addElement("spirit:activeInterface");
                            activeInterface.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(init_target_col));
                            if(init_target != null) {
                                activeInterface.addAttribute("spirit:componentRef",(String)init_target);
                            } else {
                                activeInterface.addAttribute("spirit:componentRef","");
                            }
                        }

                        Integer target_bus_col = busInterConnHeaderColIndex.get(busInterConnectElem.$target_bus.name() );
                        if(target_bus_col != null){
                                Cell t_bus_c = row.getCell(target_bus_col);
                                target_bus = getCellStringValue(t_bus_c);

                                    if(activeInterface == null) {
                                            activeInterface = row_interConn_elem.addElement("spirit:activeInterface");
                                            activeInterface.addAttribute("spirit:componentRef","");
                                            activeInterface.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(target_bus_col));
                                    }
                                    // This tests target_bus to decide how it is written.
                                    if(target_bus != null) {
                                        activeInterface.addAttribute("spirit:busRef",(String)target_bus);
                                    } else {
                                        activeInterface.addAttribute("spirit:busRef","");
                                    }
                        }
                        Integer bus_prop_col = busInterConnHeaderColIndex.get(busInterConnectElem.$target_properties );

                        if(bus_prop_col != null){
                                Cell t_bus_prop_c = row.getCell(bus_prop_col);
                                bus_properties = getCellStringValue(t_bus_prop_c);

                        }
                        Integer bus_desc_col  = busInterConnHeaderColIndex.get(busInterConnectElem.$target_properties );
                        if(bus_desc_col  != null) {
                            Cell c_desc = row.getCell(bus_desc_col);
                            desc = getCellStringValue(c_desc);
                        }
                        init_bus = init_bus == null ? "" : init_bus;
                        bus_properties = bus_properties == null ? "" : bus_properties;
                        init_target = init_target == null ? "" : init_target;
                        target_bus = target_bus == null ? "" : target_bus;
                        desc = desc == null ? "" : desc;
                        initiator = initiator == null ? "" : initiator;

                } else if(singnalsInterConnHeaderColIndex.size() >= 2) {
                        // Every signals row becomes a new spirit:adHocConnection named from the
                        // same counter as bus interconnections.
                        if(row_interConn_elem == null) {
                                defCount++;
                                row_interConn_elem = spiritAdHocConn.addElement("spirit:adHocConnection");
                                row_interConn_elem.addElement("spirit:name").setText("default"+Integer.toString(defCount));
                        }

                        Integer signals_initiatr_col = singnalsInterConnHeaderColIndex.get(singnalsInterConnectElem.$signals_initiator.name() );
                        IDSXmlBuilder.ElementType.value.getDisplayName();
                        String msg = "";
                        String init_signals = "";
                        String init_target = "";
                        String target_signals = "";
                        String desc = "" ;
                        String initiator = "";
                        String signals_properties = "";
                        if(signals_initiatr_col != null){
                            Cell init_c = row.getCell(signals_initiatr_col);
                            initiator = getCellStringValue(init_c);

                            // The initiator opens an internalPortReference whose componentRef is
                            // the initiator text, and the initiator signal adds its portRef to it.
                            activeInterface = row_interConn_elem.addElement("spirit:internalPortReference");
                            activeInterface.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(signals_initiatr_col));
                            if(initiator != null) {
                                activeInterface.addAttribute("spirit:componentRef",(String)initiator);
                            } else {
                                activeInterface.addAttribute("spirit:componentRef","");
                            }
                        }
                        Integer init_signals_col = singnalsInterConnHeaderColIndex.get(singnalsInterConnectElem.$initiator_signal.name() );
                        if(init_signals_col != null ){
                            Cell initSign_c = row.getCell(init_signals_col);
                            init_signals = getCellStringValue(initSign_c);

                            if(activeInterface == null) {
                                activeInterface = row_interConn_elem.addElement("spirit:internalPortReference");
                                activeInterface.addAttribute("spirit:componentRef","");
                                activeInterface.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(init_signals_col));
                            }
                            if(init_signals != null) {
                                    // The signal text splits at the bracket. "d[7:0]" gives
                                    // portRef d with a partSelect range from 7 to 0, "d[5]" gives
                                    // a range from 5 to 5, and "d" has no partSelect.
                                    String[] pname = init_signals.split("\\[");
                                    String lbits = "" ;
                                    String mbits = "";
                                    if(pname.length >= 2) {
                                        String bits = ((String)pname[1]).replaceAll("\\]","");
                                        String[] bitArray = bits.split(":");
                                        if(bitArray.length == 2){
                                            lbits     = (String) bitArray[0];
                                            mbits   = (String) bitArray[1];
                                        }   else {
                                            lbits     = (String) bitArray[0];
                                            mbits   = (String) bitArray[0];
                                        }
                                    }
                                    activeInterface.addAttribute("spirit:portRef",(String) pname[0]);
                                    if(!lbits.equals("")){

                                            Element range = activeInterface.addElement("spirit:partSelect").addElement("spirit:range");
                                            range.addElement("spirit:left").setText(lbits);
                                            range.addElement("spirit:right").setText(mbits);
                                    }
                            } else {
                                activeInterface.addAttribute("spirit:portRef","");
                            }
                        }
                        Integer init_target_col = singnalsInterConnHeaderColIndex.get(singnalsInterConnectElem.$starget.name() );
                        if(init_target_col != null){
                            Cell initTarget_c = row.getCell(init_target_col);
                            init_target = getCellStringValue(initTarget_c);

                            // The target opens a second internalPortReference. Its text is split
                            // the same way, the part before the bracket becomes componentRef, and
                            // any bits become a partSelect.
                            activeInterface = row_interConn_elem.addElement("spirit:internalPortReference");

                            if(init_target != null) {
                                    String[] pname = init_target.split("\\[");
                                    String lbits = "" ;
                                    String mbits = "";
                                    if(pname.length >= 2) {
                                        String bits = ((String)pname[1]).replaceAll("\\]","");
                                        String[] bitArray = bits.split(":");
                                        if(bitArray.length == 2){
                                            lbits     = (String) bitArray[0];
                                            mbits   = (String) bitArray[1];
                                        }   else {
                                            lbits     = (String) bitArray[0];
                                            mbits   = (String) bitArray[0];
                                        }
                                    }
                                    activeInterface.addAttribute("spirit:componentRef",(String) pname[0]);
                                    if(!lbits.equals("")){

                                            Element range = activeInterface.addElement("spirit:partSelect").addElement("spirit:range");
                                            range.addElement("spirit:left").setText(lbits);
                                            range.addElement("spirit:right").setText(mbits);
                                    }
                            } else {
                                activeInterface.addAttribute("spirit:componentRef","");
                            }
                        }
                        Integer target_signals_col = singnalsInterConnHeaderColIndex.get(singnalsInterConnectElem.$target_signal.name() );
                        if(target_signals_col != null){
                            Cell t_signals_c = row.getCell(target_signals_col);
                            target_signals = getCellStringValue(t_signals_c);

                                    // Without a target column, the target signal creates its own
                                    // reference with an empty componentRef.
                                    if(activeInterface == null) {
                                            activeInterface = row_interConn_elem.addElement("spirit:internalPortReference");
                                            activeInterface.addAttribute("spirit:componentRef","");
                                    }
                                    if(target_signals != null) {
                                            String[] pname = target_signals.split("\\[");
                                            String lbits = "" ;
                                            String mbits = "";
                                            if(pname.length >= 2) {
                                                String bits = ((String)pname[1]).replaceAll("\\]","");
                                                String[] bitArray = bits.split(":");
                                                if(bitArray.length == 2){
                                                    lbits     = (String) bitArray[0];
                                                    mbits   = (String) bitArray[1];
                                                } else {
                                                    lbits     = (String) bitArray[0];
                                                    mbits   = (String) bitArray[0];
                                                }
                                            }
                                            activeInterface.addAttribute("spirit:portRef",(String) pname[0]);
                                            if(!lbits.equals("")){

                                                    Element range = activeInterface.addElement("spirit:partSelect").addElement("spirit:range");
                                                    range.addElement("spirit:left").setText(lbits);
                                                    range.addElement("spirit:right").setText(mbits);
                                            }
                                    } else {
                                        activeInterface.addAttribute("spirit:portRef","");
                                    }
                        }
                        Integer signal_prop_col = singnalsInterConnHeaderColIndex.get(singnalsInterConnectElem.$signal_properties.name() );

                        if(signal_prop_col != null){
                                Cell t_singl_prop_c = row.getCell(signal_prop_col);
                                signals_properties = getCellStringValue(t_singl_prop_c);

                        }
                        Integer signals_desc_col  = singnalsInterConnHeaderColIndex.get(singnalsInterConnectElem.$singnalsinterconnect_desc.name() );
                        if(signals_desc_col  != null) {
                            Cell c_desc = row.getCell(signals_desc_col);
                            desc = getCellStringValue(c_desc);
                        }
                        init_signals = init_signals == null ? "" : init_signals;
                        signals_properties = signals_properties == null ? "" : signals_properties;
                        init_target = init_target == null ? "" : init_target;
                        target_signals = target_signals == null ? "" : target_signals;
                        desc = desc == null ? "" : desc;
                        initiator = initiator == null ? "" : initiator;

                         if(row_interConn_elem != null) {
                                    if((!signals_properties.equals(""))) {
                                            // The properties gnd=true and vcc=true tie the
                                            // connection to 0 and to 1. The text splits at the =
                                            // sign and only the left side is trimmed, while the
                                            // right side must read true in any letter case. "gnd =
                                            // true" therefore ties nothing.
                                            String[] propArray = signals_properties.split("=");
                                            if(propArray.length == 2) {
                                                if(propArray[0].trim().equalsIgnoreCase("gnd") && propArray[1].equalsIgnoreCase("true")) {
                                                    row_interConn_elem.addElement("spirit:tiedValue").setText("0");
                                                }
                                                if(propArray[0].trim().equalsIgnoreCase("vcc") && propArray[1].equalsIgnoreCase("true")) {
                                                    row_interConn_elem.addElement("spirit:tiedValue").setText("1");
                                                }
                                            }
                                    }

                                    // The description cell, when not empty, is added to the
                                    // connection.
                                    if((!desc.equals("")) ){

                                            row_interConn_elem.addElement("spirit:description").setText(desc);
                                    }
                         }

                } else if(electricalHeaderColIndex.size() > 3) {

                    // Electrical rows build groups, each group holding functions and each function
                    // holding corners. A row is read only when a group column was found.
                    Element row_port_elem=null;
                    Integer group_name_col = electricalHeaderColIndex.get(ElectricalElem.$group.name());
                    if(group_name_col != null){

                        IDSXmlBuilder.ElementType.value.getDisplayName();
                        Cell groupName_c = row.getCell(group_name_col);
                        String name = getCellStringValue(groupName_c);

                        String msg = "";
                        String function = "";
                        String symbol = "";
                        String desc = "" ;
                        String defaultCorner = "";
                        String tc_min = "";
                        String tc_max = "";
                        String tc_typical = "";
                        String req_min = "";
                        String req_max = "";
                        String req_typical = "";
                        String unit = "";

                        Integer function_col = electricalHeaderColIndex.get(ElectricalElem.$function.name());
                        if(function_col != null){
                            Cell fun_c = row.getCell(function_col);
                            function = getCellStringValue(fun_c);
                        }
                        Integer symbol_col = electricalHeaderColIndex.get(ElectricalElem.$symbol.name());
                        if(symbol_col != null){
                            Cell symbl_c = row.getCell(symbol_col);
                            symbol = getCellStringValue(symbl_c);
                        }
                        Integer default_col = electricalHeaderColIndex.get(ElectricalElem.$default_corner.name());
                        if(default_col != null){
                            Cell def_c = row.getCell(default_col);
                            defaultCorner = getCellStringValue(def_c);
                        }
                        Integer desc_col = electricalHeaderColIndex.get(ElectricalElem.$description_elec.name());
                        if(desc_col != null){
                            Cell desc_c = row.getCell(desc_col);
                            desc = getCellStringValue(desc_c);
                        }
                        Integer tcmin_col = electricalHeaderColIndex.get(ElectricalElem.$tc_min.name());
                        if(tcmin_col != null){
                            Cell tcmin_c = row.getCell(tcmin_col);
                            tc_min = getCellStringValue(tcmin_c);
                        }
                        Integer tcmax_col = electricalHeaderColIndex.get(ElectricalElem.$tc_max.name());
                        if(tcmax_col != null){
                            Cell tcmax_c = row.getCell(tcmax_col);
                            tc_max = getCellStringValue(tcmax_c);
                        }
                        Integer tctypical_col = electricalHeaderColIndex.get(ElectricalElem.$tc_typical.name());
                        if(tctypical_col != null){
                            Cell tctypical_c = row.getCell(tctypical_col);
                            tc_typical = getCellStringValue(tctypical_c);
                        }
                        Integer reqmin_col = electricalHeaderColIndex.get(ElectricalElem.$req_min.name());
                        if(reqmin_col != null){
                            Cell reqmin_c = row.getCell(reqmin_col);
                            req_min = getCellStringValue(reqmin_c);
                        }
                        Integer reqmax_col = electricalHeaderColIndex.get(ElectricalElem.$req_max.name());
                        if(reqmax_col != null){
                            Cell reqmax_c = row.getCell(reqmax_col);
                            req_max = getCellStringValue(reqmax_c);
                        }
                        Integer reqtypical_col = electricalHeaderColIndex.get(ElectricalElem.$req_typical.name());
                        if(reqtypical_col != null){
                            Cell reqtypical_c = row.getCell(reqtypical_col);
                            req_typical = getCellStringValue(reqtypical_c);
                        }
                        Integer unit_col = electricalHeaderColIndex.get(ElectricalElem.$unit.name());
                        if(unit_col != null){
                            Cell unit_c = row.getCell(unit_col);
                            unit = getCellStringValue(unit_c);
                        }
                        name = name == null ? "" : name;
                        function = function == null ? "" : function;
                        defaultCorner = defaultCorner == null ? "" : defaultCorner;
                        desc = desc == null ? "" : desc;
                        symbol = symbol == null ? "" : symbol;
                        tc_min = tc_min == null ? "" : tc_min;
                        tc_max = tc_max == null ? "" : tc_max;
                        tc_typical = tc_typical == null ? "" : tc_typical;
                        req_min = req_min == null ? "" : req_min;
                        req_max = req_max == null ? "" : req_max;
                        req_typical = req_typical == null ? "" : req_typical;
                        unit = unit == null ? "" : unit;

                        // an empty group cell continues the previous group
                        if(name != null && (!name.equals("")) ){
                            row_port_elem = null;
                        }else if(groupEle != null ){
                            row_port_elem = groupEle;
                        }
                        // A group is created for a named row. It is also created for a data row
                        // whose group cell is empty when no group exists yet, and then its name is
                        // empty.
                        if(row_port_elem == null) {
                                row_port_elem = groupsElem.addElement("group");
                                row_port_elem.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(group_name_col));
                                row_port_elem.addAttribute("name", name);
                                row_port_elem.addElement("functions");
                                groupEle = row_port_elem;
                        }
                        if(row_port_elem != null) {
                            Element functionEle = null;
                            // An empty function cell likewise reuses the last function element
                            // created on this sheet. A non-empty cell starts a new function under
                            // the current group.
                            if(function != null && (!function.equals("")) ){
                                functionEle = null;
                            }else if(prevfunctionEle != null ){
                                functionEle = prevfunctionEle;
                            }
                            if(functionEle == null) {
                                functionEle = ((Element)row_port_elem.element("functions")).addElement("function");
                                functionEle.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(function_col));
                                functionEle.addAttribute("name", function);
                                functionEle.addElement("corners");
                                prevfunctionEle = functionEle;
                            }
                            // Symbol and doc are added to whichever function the row resolved to,
                            // so a continuation row can add another doc element.
                            if(!symbol.trim().equals("")){
                                functionEle.addAttribute("symbol", symbol);
                            }
                            if((!desc.equals("")) ){
                                functionEle.addElement("doc").setText(desc);
                            }
                            // Each row with a default corner adds one corner whose text is that
                            // value and whose attributes hold the non-empty test and requirement
                            // limits and unit. For example, numeric limits arrive as text such as
                            // test.min "1.0".
                            if( (!defaultCorner.equals("")) ){

                                Element corner = ((Element)functionEle.element("corners")).addElement("corner");
                                corner.addAttribute("sid", Integer.toString(row.getRowNum())+":"+Integer.toString(default_col));
                                corner.setText(defaultCorner);
                                if(!tc_min.equals(""))      corner.addAttribute("test.min", tc_min);
                                if(!tc_max.equals(""))      corner.addAttribute("test.max", tc_max);
                                if(!tc_typical.equals(""))  corner.addAttribute("test.typical", tc_typical);
                                if(!req_min.equals(""))     corner.addAttribute("req.min", req_min);
                                if(!req_max.equals(""))     corner.addAttribute("req.max", req_max);
                                if(!req_typical.equals("")) corner.addAttribute("req.typical", req_typical);
                                if(!unit.equals(""))        corner.addAttribute("unit", unit);
                            }
                        }
                    }
                } else if(addressSpaceHeaderColIndex.size() > 3) {

                    // Address-space rows need more than three matched columns and a found address
                    // space column.
                    Integer address_space_col = addressSpaceHeaderColIndex.get(addressSpaceElem.$address_space.name());
                    if(address_space_col != null){

                        IDSXmlBuilder.ElementType.value.getDisplayName();
                        Cell addrSpace_c = row.getCell(address_space_col);
                        String addressSpace = getCellStringValue(addrSpace_c);

                        String msg = "";
                        String localMemory_map = "";
                        String addressBlock = "";
                        String desc = "" ;
                        String addressOffset = "";
                        String baseAddress = "";
                        String addressUnit = "";
                        String range = "";
                        String width = "";
                        String range_comment = "";
                        String width_comment = "";


                        Integer local_memory_col = addressSpaceHeaderColIndex.get(addressSpaceElem.$local_memorymap.name());
                        if(local_memory_col != null){
                            Cell localmemory_c = row.getCell(local_memory_col);
                            localMemory_map = getCellStringValue(localmemory_c);
                        }
                        Integer addressBlock_col = addressSpaceHeaderColIndex.get(addressSpaceElem.$address_block.name());
                        if(addressBlock_col != null){
                            Cell addressBlock_c = row.getCell(addressBlock_col);
                            addressBlock = getCellStringValue(addressBlock_c);
                        }
                        Integer addressOffset_col = addressSpaceHeaderColIndex.get(addressSpaceElem.$address_offset.name());
                        if(addressOffset_col != null){
                            Cell addressOffset_c = row.getCell(addressOffset_col);
                            addressOffset = getCellStringValue(addressOffset_c);
                        }
                        Integer baseAddress_col = addressSpaceHeaderColIndex.get(addressSpaceElem.$base_address.name());
                        if(baseAddress_col != null){
                            Cell baseAddress_c = row.getCell(baseAddress_col);
                            baseAddress = getCellStringValue(baseAddress_c);
                        }
                        Integer addressUnit_col = addressSpaceHeaderColIndex.get(addressSpaceElem.$address_unit.name());
                        if(addressUnit_col != null){
                            Cell addressUnit_c = row.getCell(addressUnit_col);
                            addressUnit = getCellStringValue(addressUnit_c);
                        }
                        Integer range_col = addressSpaceHeaderColIndex.get(addressSpaceElem.$range.name());
                        if(range_col != null){
                            Cell range_c = row.getCell(range_col);
                            range = getCellStringValue(range_c);
                            range_comment = getCommentValue(range_c);
                        }
                        Integer width_col = addressSpaceHeaderColIndex.get(addressSpaceElem.$width.name());
                        if(width_col != null){
                            Cell width_c = row.getCell(width_col);
                            width = getCellStringValue(width_c);
                            width_comment = getCommentValue(width_c);
                        }
                        Integer desc_col = addressSpaceHeaderColIndex.get(addressSpaceElem.$address_description.name() );
                        if(desc_col != null){
                            Cell desc_c = row.getCell(desc_col);
                            desc = getCellStringValue(desc_c);
                        }

                        addressSpace = addressSpace == null ? "": addressSpace;
                        addressBlock = addressBlock == null ? "": addressBlock;
                        addressOffset = addressOffset == null ? "" : addressOffset;
                        desc = desc == null ? "" : desc;
                        range = range == null ? "" : range;
                        width = width == null ? "" : width;
                        localMemory_map = localMemory_map == null ? "" : localMemory_map;
                        baseAddress = baseAddress == null ? "" : baseAddress;
                        addressUnit = addressUnit == null ? "" : addressUnit;
                        range_comment = range_comment == null ? "" : range_comment;
                        width_comment = width_comment == null ? "" : width_comment;

                        // A named row opens a new addressSpace with an optional range, width and
                        // description. A row naming only a local memory map or a block nests under
                        // the last address space or map opened.
                        if(!addressSpace.equals(""))   {

                            addressSpace_elem = spiritAddressSpaces.addElement("spirit:addressSpace");
                            addressSpace_elem.addElement("spirit:name").setText(addressSpace);
                            if(!range.equals("")){
                                addressSpace_elem.addElement("spirit:range").setText(range);
                            }
                            if(!width.equals("")){
                                addressSpace_elem.addElement("spirit:width").setText(width);
                            }
                            if(!desc.equals("")){
                                addressSpace_elem.addElement("spirit:description").setText(desc);
                            }
                        }
                        // Each non-empty local memory map cell opens a new map under the current
                        // address space.
                        if(!localMemory_map.equals("")  && (addressSpace_elem != null)  )  {

                            localMemoryMap_elem = addressSpace_elem.addElement("spirit:localMemoryMap");
                            localMemoryMap_elem.addElement("spirit:name").setText(localMemory_map);
                        }
                        // An address block takes the row's base address, range and width. The
                        // range and width were also written to the address space above if the row
                        // named one.
                        if(!addressBlock.equals("") && (localMemoryMap_elem != null))    {

                            Element addressBlockElem = localMemoryMap_elem.addElement("spirit:addressBlock");
                            addressBlockElem.addElement("spirit:name").setText(addressBlock);
                            if(!baseAddress.equals("")){
                                addressBlockElem.addElement("spirit:baseAddress").setText(baseAddress);
                            }
                            if(!range.equals("")){
                                Element rangeElem = addressBlockElem.addElement("spirit:range");
                                rangeElem.setText(range);
                                rangeElem.addAttribute("spirit:resolve","user");
                                // The range cell's comment is parsed for properties, with id
                                // becoming spirit:id. The whole comment text is also kept as
                                // spirit:prompt.
                                if(!range_comment.equals("")) {
                                    List<Attribute> propList = ExcelInterface.getPropFromText(range_comment);
                                    if (propList != null) {
                                        // "id" becomes spirit:id, other properties are copied
                                        ListIterator attrIterator = propList.listIterator();
                                        while (attrIterator.hasNext()){
                                            Attribute attribute = (Attribute)attrIterator.next();
                                            if(attribute.getName().equalsIgnoreCase("id")) {
                                                rangeElem.addAttribute("spirit:id",attribute.getValue()) ;
                                            } else {
                                                rangeElem.add(attribute);
                                            }
                                        }
                                    }
                                     rangeElem.addAttribute( "spirit:prompt", range_comment );
                                }
                            }
                            if(!width.equals("")){
                                Element widthElem = addressBlockElem.addElement("spirit:width");
                                widthElem.setText(width);
                                widthElem.addAttribute("spirit:resolve","user");
                                // The width comment is handled like the range comment.
                                if(!width_comment.equals("")) {
                                    List<Attribute> propList = ExcelInterface.getPropFromText(width_comment);
                                    if (propList != null) {
                                        // "id" becomes spirit:id, other properties are copied
                                        ListIterator attrIterator = propList.listIterator();
                                        while (attrIterator.hasNext()){
                                            Attribute attribute = (Attribute)attrIterator.next();
                                            if(attribute.getName().equalsIgnoreCase("id")) {
                                                widthElem.addAttribute("spirit:id",attribute.getValue()) ;
                                            } else {
                                                widthElem.add(attribute);
                                            }
                                        }
                                    }
                                     widthElem.addAttribute( "spirit:prompt", width_comment );
                                }
                            }
                            // Properties from the description go onto the address block, and the
                            // description is also added as text.
                            if(!desc.equals("")){
                                List<Attribute> propList = ExcelInterface.getPropFromText(desc);
                                if (propList != null) {
                                    // add properties from the description to the address block
                                    ListIterator attrIterator = propList.listIterator();
                                    while (attrIterator.hasNext()){
                                        Attribute attribute = (Attribute)attrIterator.next();
                                        addressBlockElem.add(attribute);
                                    }
                                }
                                addressBlockElem.addElement("spirit:description").setText(desc);
                            }
                        }
                    }
                }
                // Data rows skip the header scan below.
                continue;
            }


            // search current row to determine if it is the header row of a known table, columns in any order
            Iterator<Cell> cit = row.cellIterator();
            while (cit.hasNext()) {
                Cell cell = (Cell)cit.next();
                int activeColIndex = cell.getColumnIndex();

                String anyCellStrVal = getCellStringValue(cell);
                if((anyCellStrVal == null) || (anyCellStrVal.equalsIgnoreCase("")))    continue;
                // Header cells are read only while no header row is known, or on the header row
                // itself.
                if((headerRowIndex == -1) || (activeRowIndex == headerRowIndex)){

                    // The first map that contains the cell's lower-cased text decides the table
                    // kind. The row counts as that table's header only if checkSOCHeaders finds
                    // three of its headers, and then the cell's column is stored under its
                    // identifier.
                    if(IOPortHeaderMap.containsKey(anyCellStrVal.toLowerCase() )){
                        if( checkSOCHeaders(row,IOPortHeaderMap) ){
                            headerRowIndex = activeRowIndex;
                            String idsIdentifier = (String)IOPortHeaderMap.get(anyCellStrVal.toLowerCase() + "");
                            IOPortHeaderColIndex.put(idsIdentifier, activeColIndex);
                        }

                    }else if(electricalHeaderMap.containsKey(anyCellStrVal.toLowerCase())){
                        if( checkSOCHeaders(row,electricalHeaderMap) ){
                            headerRowIndex = activeRowIndex;
                            String idsIdentifier = (String)electricalHeaderMap.get(anyCellStrVal.toLowerCase() + "");
                            electricalHeaderColIndex.put(idsIdentifier, activeColIndex);
                        }

                    }else if(parameterHeaderMap.containsKey(anyCellStrVal.toLowerCase())){
                        if( checkSOCHeaders(row,parameterHeaderMap) ){
                            headerRowIndex = activeRowIndex;
                            String idsIdentifier = (String)parameterHeaderMap.get(anyCellStrVal.toLowerCase() + "");
                            parameterHeaderColIndex.put(idsIdentifier, activeColIndex);
                        }

                     } else if(enumHeaderMap.containsKey(anyCellStrVal.toLowerCase())){
                        if( checkSOCHeaders(row,enumHeaderMap) ){
                            headerRowIndex = activeRowIndex;
                            String idsIdentifier = (String)enumHeaderMap.get(anyCellStrVal.toLowerCase() + "");
                            enumHeaderColIndex.put(idsIdentifier, activeColIndex);
                        }
                    }else if(channelHeaderMap.containsKey(anyCellStrVal.toLowerCase())){
                       // Channel headers skip the three-column check because the channel table has
                       // only two identifiers, so any single channel header cell makes its row the
                       // header row.
                       headerRowIndex = activeRowIndex;
                       String idsIdentifier = (String)channelHeaderMap.get(anyCellStrVal.toLowerCase() + "");
                       channelHeaderColIndex.put(idsIdentifier, activeColIndex);

                    }else if(interfaceHeaderMap.containsKey(anyCellStrVal.toLowerCase())){
                        if(checkSOCHeaders(row,interfaceHeaderMap)){
                            headerRowIndex = activeRowIndex;
                            String idsIdentifier = (String)interfaceHeaderMap.get(anyCellStrVal.toLowerCase() + "");
                            interfaceHeaderColIndex.put(idsIdentifier, activeColIndex);
                        }

                    }else if(instanceHeaderMap.containsKey(anyCellStrVal.toLowerCase())){
                        if(checkSOCHeaders(row,instanceHeaderMap)){
                            headerRowIndex = activeRowIndex;
                            String idsIdentifier = (String)instanceHeaderMap.get(anyCellStrVal.toLowerCase() + "");
                            instanceHeaderColIndex.put(idsIdentifier, activeColIndex);
                        }
                    }else if(busInterConnHeaderMap.containsKey(anyCellStrVal.toLowerCase())){
                        if(checkSOCHeaders(row,busInterConnHeaderMap)){
                            headerRowIndex = activeRowIndex;
                            String idsIdentifier = (String)busInterConnHeaderMap.get(anyCellStrVal.toLowerCase() + "");
                            busInterConnHeaderColIndex.put(idsIdentifier, activeColIndex);
                        }
                    }else if(singnalsInterConnHeaderMap.containsKey(anyCellStrVal.toLowerCase())){
                        if(checkSOCHeaders(row,singnalsInterConnHeaderMap)){
                            headerRowIndex = activeRowIndex;
                            String idsIdentifier = (String)singnalsInterConnHeaderMap.get(anyCellStrVal.toLowerCase() + "");
                            singnalsInterConnHeaderColIndex.put(idsIdentifier, activeColIndex);
                        }
                    }else if(viewsHeaderMap.containsKey(anyCellStrVal.toLowerCase())){
                        if(checkSOCHeaders(row,viewsHeaderMap)){
                            headerRowIndex = activeRowIndex;
                            String idsIdentifier = (String)viewsHeaderMap.get(anyCellStrVal.toLowerCase() + "");
                            viewsHeaderColIndex.put(idsIdentifier, activeColIndex);
                        }
                    }
                    else if(addressSpaceHeaderMap.containsKey(anyCellStrVal.toLowerCase())){
                        if(checkSOCHeaders(row,addressSpaceHeaderMap)){
                            headerRowIndex = activeRowIndex;
                            String idsIdentifier = (String)addressSpaceHeaderMap.get(anyCellStrVal.toLowerCase() + "");
                            addressSpaceHeaderColIndex.put(idsIdentifier, activeColIndex);
                        }
                    }
                }
            }
        }
        return subDocRoot ;
    }

    /**
     * Counts the cells of a row whose lower-cased text is a key of headerMap and accepts the row
     * at three. For example, a row with Port Name, Direction and Description cells, all mapped for
     * ports in the template, scores three.
     */
    private static boolean checkSOCHeaders(Row currRow,Map headerMap){

            boolean headerFlag = false;
            int count = 0;
            Iterator<Cell> cit = currRow.cellIterator();
            while (cit.hasNext()) {
                Cell cell = (Cell)cit.next();
                int activeColIndex = cell.getColumnIndex();

                String anyCellStrVal = getCellStringValue(cell);
                if((anyCellStrVal != null) && (!anyCellStrVal.equalsIgnoreCase(""))){

                    if(headerMap.containsKey(anyCellStrVal.toLowerCase())) {
                      count++;
                    }
                }
            }
            // a row counts as header row when it holds at least three known column names
            if(count >= 3) {
                headerFlag = true;
            }
        return headerFlag;
    }

    /**
     * Returns a cell's content as text, or null for a null cell, a blank or error cell, or an
     * unreadable formula. Strings are trimmed and dates become MM-dd-yyyy. Other numbers use
     * Java's double form, so 3 reads as "3.0" and 0.5 as "0.5".
     */
    public static String getCellStringValue(Cell cell) {
        String cellVal = null;
        if(cell == null)   return cellVal;
        if(ExcelInterface.evaluator != null) {
            try{
                // evaluateInCell replaces a formula with its computed value and type in the loaded
                // workbook. A formula cell therefore reaches the switch converted, unless there is
                // no evaluator or evaluation threw.
                cell = ExcelInterface.evaluator.evaluateInCell(cell);
            }catch(Exception ex) {}
        }
        switch (cell.getCellType()) {

          case Cell.CELL_TYPE_BOOLEAN:
              // Reading a boolean cell as text throws in POI, so the cell's toString form is used
              // instead.
              try{
                   cellVal = cell.getStringCellValue();
              }catch(Exception ex){
                  cellVal= cell.toString();
              }

          break;
          case Cell.CELL_TYPE_ERROR:
              // Error cells print their 1-based row and column and yield null.
              System.out.println("ERROR-B : Enable to parse ("+cell.toString()+") at  cell( "+(cell.getRowIndex()+1)+","+(cell.getColumnIndex()+1)+" )");

          break;
          case Cell.CELL_TYPE_FORMULA:
                  try{
                       // An unevaluated formula's cached result is read as text. If that fails,
                       // the formula and its 1-based position are printed and null is returned.
                       cellVal = cell.getStringCellValue();
                  }catch(Exception ex){
                      System.out.println("ERROR-B : Enable to solve formula("+cell.getCellFormula()+") at  cell( "+(cell.getRowIndex()+1)+","+(cell.getColumnIndex()+1)+" )"+ex.getMessage());
                  }

          break;
          case Cell.CELL_TYPE_BLANK:

          break;
          case Cell.CELL_TYPE_NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    Date date = cell.getDateCellValue();
                    // Date-formatted numbers are written as month, day and year with two-digit
                    // month and day.
                    DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
                    cellVal = df.format(date);
                  } else {
                    double d = cell.getNumericCellValue();
                    cellVal = String.valueOf(d);
                  }

          break;
          case Cell.CELL_TYPE_STRING:
                    cellVal = cell.getRichStringCellValue().getString();
                    cellVal = cellVal.trim();
          break;
          default:
          break;
        }
        return cellVal;
    }

    /**
     * Reads the whole SVG file into memory, then renders it to a PNG with Batik's PNGTranscoder.
     * Returns true on success. On any failure it prints the message and returns false, and a PNG
     * file opened before the failure remains on disk.
     */
    public static boolean svgToPng(String svgFilePath,String pngFilePath)  {
        try{
             FileInputStream svgStream = new FileInputStream(svgFilePath);
             byte[] streamBytes;
             try {
                 streamBytes = IOUtils.toByteArray(svgStream);
             } finally {
                 svgStream.close();
             }
             PNGTranscoder t = new PNGTranscoder();
             TranscoderInput input = new TranscoderInput(new ByteArrayInputStream(streamBytes));
             OutputStream ostream = new FileOutputStream(pngFilePath);
             try {
                 TranscoderOutput output = new TranscoderOutput(ostream);
                 t.transcode(input, output);
                 ostream.flush();
             } finally {
                 ostream.close();
             }
             return true;
        }catch(Exception ex){
            System.out.println("ERROR-B : Unable to convert svg to png  "+ex.getMessage());
        }
        return false;
    }

    /**
     * Parses XML text with SAXReader after turning off external general entities, external
     * parameter entities and external DTD loading. A parser that rejects any of these features
     * makes this throw DocumentException instead of parsing.
     */
    private static Document parseXmlText(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException ex) {
            throw new DocumentException(ex.getMessage(), ex);
        }
        return reader.read(new StringReader(text));
    }

    /**
     * Reads a text file line by line with the platform default charset and ends every line with
     * \n, so CRLF files come back with plain LF. Returns null when opening or reading fails.
     */
    private static String readDataFromFile(File file){
        StringBuilder inputBuf = new StringBuilder();
        BufferedReader br = null;
        try {
            FileInputStream file_in = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(file_in));
            String line;
            while ((line = br.readLine()) != null) {
                inputBuf.append(line);
                inputBuf.append("\n");
            }
        } catch(Exception ex) {
            System.out.println("ERROR: File not found "+ex.getMessage());
            return null;
        } finally {
            IOUtils.closeQuietly(br);
        }
        return inputBuf.toString();
    }

    /**
     * Builds the path for one generated file. The folder is the batch output folder if set,
     * otherwise a soce folder beside the input file, created if missing. The name is the input
     * name without its extension plus the given suffix. An existing file of that name is first
     * renamed to <name>.bak, replacing any older backup.
     */
    private static File initSoCOUTFile(String extension){

        File tmpFile = new File(IDSBatch.inputFile.getAbsolutePath());
        URI baseDir = tmpFile.getParentFile().toURI();

        String outDirPath = null;
        if (IDSBatch.output_dir != null) {
            outDirPath = IDSBatch.output_dir;
        } else {
            outDirPath = baseDir.getPath().concat(File.separator +"soce");
        }

        File outDir = new File(outDirPath);
        if (!outDir.exists()) {
            outDir.mkdirs();

        }

        // Get the short name for outDir file too. Chop off the existing extension and substitute it in.
        int index = tmpFile.getName().lastIndexOf('.');
        String newFileName = "";
        // The extension is cut only when the dot is neither the first nor the last character. With
        // suffix ".v", top.xlsx gives top.v, while .cfg and top. keep the whole name and give
        // .cfg.v and top..v.
        if ((index > 0) && (index <= (tmpFile.getName().length()-2)) ) {
            newFileName = tmpFile.getName().substring(0, index);
        }else {
            newFileName = tmpFile.getName();
        }
        File f1 = new File(outDir.getPath().concat(File.separator).concat(newFileName).concat(extension));
        if (f1.exists()) {  // if file exists, always back up the old file before creating new file.
            File back_file = new File(f1.getPath().concat(".bak"));
            back_file.delete();
            f1.renameTo(back_file);
        }
    return f1;
    }

    /**
     * Opens a buffered writer on the output file for the given suffix, backing up any older file
     * first. Returns null, after printing the stack trace, if the file cannot be opened.
     */
    private  static BufferedWriter getFileWriter(String FileExtension) {
        File f1 = initSoCOUTFile(FileExtension);
        if (f1 == null) return null;
        FileWriter fileWriter  = null;
        try {
            fileWriter =new FileWriter(f1);
        } catch (IOException ex) {ex.printStackTrace();}
        BufferedWriter outFile= null;
        if(fileWriter != null)  {
             outFile = new BufferedWriter(fileWriter);
        }
        return outFile;
    }
    /**
     * Set by socRefResolve when the annotation of a referenced file reports messages;
     * runMainSOCBatch checks it and stops the run.
     */
    static boolean errorFlag=false;
    /**
     * Runs the whole conversion for one input file and returns the annotated document. It returns
     * null when referenced files reported errors, when annotation found errors and
     * ipxactGenWithERROR is false, or after writing the IP-XACT file when errors were found. Work
     * happens in a fixed order: referenced files, the top IP-XACT file, then HTML, Verilog, VHDL,
     * datasheet and assertion files.
     */
    public static Document runMainSOCBatch(String inputFilepath) {
        Document doc = transformSOCExcel(inputFilepath);

        StringBuilder refError = new StringBuilder();
        // The returned flag is not used. Only errorFlag, raised by annotation messages in
        // referenced files, stops the run here, and only then is refError printed, including any
        // missing-file lines.
        socRefResolve(doc,refError);
        if(errorFlag == true) {
             System.out.println(refError);
             System.out.println(IDSBatch.msgStore.getError(1528l));
             return null;
        }
        boolean processPass3 = true;
        try {
            if (IDSBatch.verbose) System.out.println("Annotating top ipxact file...");
            if(doc == null) {
                System.out.println("ERROR-B: Unable to parse excel file.");
                return null;
            }
            // Reparsing from text gives a document separate from the tree that the static section
            // handles point into, before annotation replaces it.
            doc = parseXmlText(doc.asXML());
            if (IDSBatch.verbose || IDSBatch.debug) System.out.println("doc = " + doc.asXML());
            if(!IDSBatch.notAnnotate){
                doc = transformer.processErrorChecking(doc,IDSBatch.inputFile.getParent());
                // Each msg element left by annotation is printed as an error. It blocks the later
                // outputs unless ipxactGenWithERROR is set.
                List<Element> msgElemList = doc.selectNodes("//msg");
                if(msgElemList.size() > 0){
                    for (Element msgElem : msgElemList) {
                        System.out.println("ERROR-A : " + msgElem.getText().replaceAll("\n",""));
                    }
                    processPass3 = false;
                }
            }
        } catch (Transformer.IDSAnnotationRuleViolException e) {
            // An annotation rule violation or an unparsable document counts as an error in the
            // check below.
            processPass3 = false;
        } catch (DocumentException ex) {
            processPass3 = false;
        }
        if ((IDSBatch.ipxactGenWithERROR == false) && (processPass3 == false)) {
            System.out.println(IDSBatch.msgStore.getError(1511L));
            return null;
        }

        // SOCOut is tested by substring, so a value such as "ipxact,html" enables both outputs.
        if(IDSBatch.SOCOut.contains("ipxact")) {
            try {
                BufferedWriter out = getFileWriter(".ipxact.xml");
                if(out != null && doc != null){
                    out.write(doc.asXML());
                }
                if(out != null){
                    out.close();
                }
                // When IP-XACT output is requested and errors were let through, the file is still
                // written but the other outputs are skipped.
                if(processPass3 == false) {
                   return null;
                }
            } catch (IOException e) {
                System.out.println("ERROR-B : Ipxact output could not generate. "+e.getMessage());
            }
        }

        if (IDSBatch.SOCOut.contains("html")) {
            // Each generator gets its own file named after the input file, with any older file
            // moved to .bak first.
            File outFile = initSoCOUTFile(".htm");
            generateHTML(outFile,doc);
        }

        if (IDSBatch.SOCOut.contains("verilog")) {
             File outFile = initSoCOUTFile(".v");
             generateVerilog(outFile,doc);
        }

        if (IDSBatch.SOCOut.contains("vhdl")) {
           File outFile = initSoCOUTFile(".vhd");
            generateVhdl(outFile,doc);
        }
        if (IDSBatch.SOCOut.contains("datasheet")) {
           File outFile = initSoCOUTFile(".docx");
            generateDatasheet(outFile,doc);
        }
        if(IDSBatch.SOCOut.contains("assertion")) {
            File outFile = initSoCOUTFile("_assertion.sv");
            generateAssertion(outFile,doc);
        }
        return doc;
    }
    /**
     * Returns the text of the cell's comment, or an empty string for a missing cell or a cell
     * without a comment, so callers can test the result with equals("").
     */
    private static String getCommentValue(Cell cell) {

        if (cell != null) {
            Comment comment = cell.getCellComment();
            if (comment != null) {
                return comment.getString().getString();
            }
        }
        return "";
    }
}
