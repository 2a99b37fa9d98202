/*
 * Turns sequence spreadsheets into dom4j XML trees, and converts the sources they reference into
 * cached .xrsl files. parseISSExcel opens a workbook, picks the sheet and hands it to
 * parseISS_Sheet, which starts a chain of table parsers: sequence, then arguments, constants,
 * variables and command. Each parser rescans the whole sheet and then calls the next, so the
 * sequence element always receives its arguments, constants, variables and seqsteps children in
 * that order. A table is found by a header row in which validateHeader counts at least three of
 * that table's column names, and fillHeaderColIndex then maps each name to its column. References
 * in ip and refpath cells go through generateANDResolveIP and runAllIDSParsers, which choose a
 * parser by file extension and write the result into an .ids folder beside the source, while index
 * sheets, struct sheets and workbook custom properties have their own entry points.
 */
package us.sollevo.excelif;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.POIXMLProperties;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperties;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperty;
import org.xml.sax.SAXException;

import us.sollevo.doc.DocExtractor;
import us.sollevo.idsbatch.IDSBatch;
import us.sollevo.idsbatch.Transformer;
import us.sollevo.idsbatch.Validator;
import us.sollevo.isscompiler.ISSCompiler;

/*
 * Class Description :
 * 
 * decodes the sequence details from ISS Excel format into xml format. 
 * parseISS_Sheet() method is top level entry point which return docuemtn object which contains sequences details, 
 * incase of failure it will return the null.
 * 
 */

public class ISSExcelInterface {

    /* arrays which contains headers */
    static final ArrayList<String> argsHeaderList = new ArrayList<String>(Arrays.asList("arguments", "value", "description"));
    /**
     * Header names are compared in lower case. 'value' and 'description' also occur in the
     * arguments and variables lists, so a row has to match more than two names before it counts as
     * a header. A constants header row tested against argsHeaderList scores only two and is
     * rejected.
     */
    static final ArrayList<String> constantHeaderList = new ArrayList<String>(Arrays.asList("constants", "value", "description"));
    /**
     * Header of the sequence table at the top of a sequence sheet. An index sheet uses
     * topSeqHeaderList instead, and a row of that kind scores only two names here ('sequence name'
     * and 'description'), so the two headers are kept apart.
     */
    static final ArrayList<String> sequenceHeaderList = new ArrayList<String>(Arrays.asList("sequence name", "ip", "description"));
    static final ArrayList<String> variablesHeaderList = new ArrayList<String>(Arrays.asList("variables", "value", "description"));
    /**
     * Of these five columns, validateHeader needs any three. A header row with only 'step',
     * 'value' and 'description' still opens the command table, with 'command' and 'refpath' left
     * unmapped.
     */
    static final ArrayList<String> commandHeaderList = new ArrayList<String>(Arrays.asList("command", "step", "value", "description", "refpath"));
    /**
     * Header of an index sheet that lists sequences. parseISSTable reads a 'refpath' from each row
     * to find the sheet or workbook holding that sequence, and copies 'generate' onto the result.
     */
    static final ArrayList<String> topSeqHeaderList = new ArrayList<String>(Arrays.asList("sequence name", "refpath", "description", "generate"));
    /**
     * Header of a structs table. As with the command list, any three of the seven names make a
     * header row, and parseStructsSheet reads a column only when it was mapped.
     */
    static final ArrayList<String> structsHeaderList = new ArrayList<String>(Arrays.asList("struct", "size", "member", "default", "description", "size_unit", "line_length"));

    /* Method:  parseISS_Sheet(Workbook issWorkbook, int sheetIndex, File seqFile) 
     * 
     * Description: It accepts Workbook and integer(sheet index) and returns the Document(DOM structure of IDS) .
     */
    public static Document parseISS_Sheet(Workbook issWorkbook, int sheetIndex, File seqFile)
    {
        // The workbook is only read here. The sheet is passed on together with seqFile, which
        // later serves as the base directory for relative ip paths. A null sheet prints message
        // 3000 from the shared message store and returns null instead of a document.
        Sheet issSheet = issWorkbook.getSheetAt(sheetIndex);

        if (issSheet == null) {
            String msg = IDSBatch.msgStore.getError(3000);
            System.out.println(msg);
            return null;
        }

        return parseSequenceTable(issSheet, seqFile);
    }

    /* Method : parseSequenceTable(Sheet dataSheet, File seqFile)
     *
     * Description: It accepts the sheet and search the header mentioned in sequenceHeaderList from row and return the document.
     * 
     */
    private static Document parseSequenceTable(Sheet dataSheet, File seqFile)
    {
        // Maps each lower-cased header name to its column index for this table only. It stays
        // empty until the header row is seen, and data rows are ignored while it is empty.
        Map<String, Integer> sequenceHeaderColIndex = new HashMap<String, Integer>();
        // The returned document has a single 'sequence' root. This method sets its attributes, and
        // the chained table parsers append the arguments, constants, variables and seqsteps
        // children to it.
        Document seqDetail = DocumentHelper.createDocument();
        Element sequenceElem = seqDetail.addElement("sequence");

        // Stays -1 until a header row is found. After that, only rows at or above it are still
        // tested as headers, so a repeated header further down is read as a data row.
        int headerRowIndex = -1;

        Iterator<Row> rit = dataSheet.rowIterator();

        while (rit.hasNext()) {

            Row row = rit.next();
            int activeRowIndex = row.getRowNum();
            int totalColSize = row.getLastCellNum();

            if ((headerRowIndex < 0) || (activeRowIndex <= headerRowIndex)) {

                if (validateHeader(row, sequenceHeaderList)) {

                    // fillHeaderColIndex returns this row's number once any cell matched, so
                    // headerRowIndex now marks the header. The continue keeps the header row
                    // itself from being read as data.
                    headerRowIndex = fillHeaderColIndex(row, sequenceHeaderColIndex, sequenceHeaderList, activeRowIndex);
                    continue;
                }
            }

            // The arguments header ends the sequence table, or a later table's header if it is
            // absent. The sequence attributes set below are overwritten by each later named row,
            // so the last named row before that header wins.
            if (validateHeader(row, argsHeaderList) || validateHeader(row, constantHeaderList) || validateHeader(row, variablesHeaderList) || validateHeader(row, commandHeaderList)) {
                // This check also runs before the sequence header has been found. An arguments,
                // constants, variables or command header above the sequence header therefore ends
                // the scan with no sequence attributes set.
                break;
            }

            // Rows above the header reach this point with an empty map and are skipped, because no
            // name column is known yet.
            if (sequenceHeaderColIndex.size() > 0) {

                Integer seq_name_col = sequenceHeaderColIndex.get(sequenceHeaderList.get(0));
                String name = "";
                String ip = "";
                String desc = "";

                if (seq_name_col != null) {

                    Cell name_c = row.getCell(seq_name_col);
                    name = ExcelInterface.getCellStringValue(name_c);
                    // A null from getCellStringValue is treated as an empty name, so a row without
                    // a name adds nothing and blank lines inside the table do no harm.
                    name = (name == null) ? "" : name;

                    if (!name.equals("")) {

                        Integer ip_name_col = sequenceHeaderColIndex.get(sequenceHeaderList.get(1));

                        if (ip_name_col != null) {
                            Cell ip_c = row.getCell(ip_name_col);
                            ip = ExcelInterface.getCellStringValue(ip_c);
                        }

                        Integer desc_col = sequenceHeaderColIndex.get(sequenceHeaderList.get(2));

                        if (desc_col != null) {
                            Cell desc_c = row.getCell(desc_col);
                            desc = ExcelInterface.getCellStringValue(desc_c);
                        }

                        ip = (ip == null) ? "" : ip;
                        desc = (desc == null) ? "" : desc;

                        sequenceElem.addAttribute("name", name);
                        // sid records the name cell as 'row:column' using the zero-based POI row
                        // number. For example, a name in the fourth sheet row, first column, gives
                        // '3:0'.
                        sequenceElem.addAttribute("sid", row.getRowNum() + ":" + seq_name_col);

                        // orig_path keeps the cell text as written, quotes included, while the
                        // copy passed on has its double quotes removed. generateANDResolveIP may
                        // then add 'ip' and 'link', or a 'msg' error attribute, to this same
                        // sequence element.
                        if (!ip.equals("")) {
                            sequenceElem.addAttribute("orig_path", ip);

                            ip = ip.replace("\"", "");
                            generateANDResolveIP(ip, sequenceElem, seqFile, null);
                        }

                        if (!desc.equals("")) {
                            // The description goes into a 'doc' child. Properties that
                            // getPropFromText finds in the text are copied onto the sequence
                            // element itself, and extractAllelemFromText then fills the doc child
                            // from the same text.
                            sequenceElem.addElement("doc").addText(desc);
                            List<Attribute> allPropInDoc = ExcelInterface.getPropFromText(desc);

                            if (allPropInDoc != null) {
                                ListIterator<Attribute> aI = allPropInDoc.listIterator();

                                while (aI.hasNext()) {
                                    Attribute attr = aI.next();
                                    sequenceElem.add(attr);
                                }
                            }

                            ExcelInterface.extractAllelemFromText(desc, (Element) sequenceElem.element("doc"));
                        }
                    }
                }
            }
        }

        // Called once the sequence rows are done. Each table parser rescans the sheet from its
        // first row with a fresh iterator and then calls the next one. A table missing from the
        // sheet still gets its element, left empty.
        parseArgumentsTable(dataSheet, sequenceElem);
        return seqDetail;
    }

    /* Method : parseArgumentsTable(Sheet dataSheet, Element sequnce)
     * 
     * Description: finds the row of arguments and put the respective details in Element argsElem, if find constantHeaderList then call Parseconstanttable.
     * 
     */
    private static void parseArgumentsTable(Sheet dataSheet, Element sequnce)
    {
        // The 'arguments' element is added before the scan, so it is present and empty when the
        // sheet has no arguments header.
        Map<String, Integer> argsHeaderColIndex = new HashMap<String, Integer>();
        Element arguments = sequnce.addElement("arguments");

        int headerRowIndex = -1;

        Iterator<Row> rit = dataSheet.rowIterator();

        while (rit.hasNext()) {

            Row row = rit.next();
            int activeRowIndex = row.getRowNum();
            int totalColSize = row.getLastCellNum();

            if ((headerRowIndex < 0) || (activeRowIndex <= headerRowIndex)) {

                if (validateHeader(row, argsHeaderList)) {
                    headerRowIndex = fillHeaderColIndex(row, argsHeaderColIndex, argsHeaderList, activeRowIndex);
                    continue;
                }
            }

            // The constants header ends the arguments table. If that header is absent, the variables
            // or command header ends it instead.
            if (validateHeader(row, constantHeaderList) || validateHeader(row, variablesHeaderList) || validateHeader(row, commandHeaderList)) {
                // This stop check runs even before the arguments header is found. The tables must
                // therefore appear in the order sequence, arguments, constants, variables,
                // command: a constants header above the arguments header ends the scan with no
                // arguments read.
                break;
            }

            // Rows are handled like the sequence table's rows, except that each named row becomes
            // its own child element instead of setting attributes on the sequence.
            if (argsHeaderColIndex.size() > 0) {

                Integer args_name_col = argsHeaderColIndex.get(argsHeaderList.get(0));
                String name = "";
                String value = "";
                String desc = "";

                if (args_name_col != null) {

                    Cell name_c = row.getCell(args_name_col);
                    name = ExcelInterface.getCellStringValue(name_c);
                    name = (name == null) ? "" : name;

                    if (!name.equals("")) {

                        Integer val_name_col = argsHeaderColIndex.get(argsHeaderList.get(1));

                        if (val_name_col != null) {
                            Cell ip_c = row.getCell(val_name_col);
                            value = ExcelInterface.getCellStringValue(ip_c);
                        }

                        Integer desc_col = argsHeaderColIndex.get(argsHeaderList.get(2));

                        if (desc_col != null) {
                            Cell desc_c = row.getCell(desc_col);
                            desc = ExcelInterface.getCellStringValue(desc_c);
                        }

                        value = (value == null) ? "" : value;
                        desc = (desc == null) ? "" : desc;

                        // Each named row becomes a 'value' child: the name as an attribute, the
                        // value cell as text and the description as a 'doc' attribute. An empty
                        // value or description leaves that part out instead of writing an empty
                        // one.
                        Element argsValElem = arguments.addElement("value");
                        argsValElem.addAttribute("name", name);
                        // Adding one makes the row number one-based: POI row 7 with the value
                        // column at 1 gives '8:1'. If the value column was never mapped, the
                        // Integer is null and prints as 'null', as in '8:null'.
                        argsValElem.addAttribute("sid", (row.getRowNum() + 1) + ":" + val_name_col);

                        if (!value.equals("")) {

                            argsValElem.setText(value);
                        }

                        if (!desc.equals("")) {
                            argsValElem.addAttribute("doc", desc);
                        }
                    }
                }
            }
        }

        // The constants parse runs even when no arguments were found, because it is the next link
        // in the chain started by parseSequenceTable.
        parseConstantTable(dataSheet, sequnce);
    }

    /* Method: parseConstantTable(Sheet dataSheet, Element sequence)
     * 
     * Description: finds constantHeaderList and put the respective data under constantsHeaderColIndex Attribute
     * 
     */
    private static void parseConstantTable(Sheet dataSheet, Element sequence)
    {
        // The 'constants' element is added up front and stays empty when the sheet has no
        // constants header.
        Map<String, Integer> constantsHeaderColIndex = new HashMap<String, Integer>();
        Element constant = sequence.addElement("constants");

        int headerRowIndex = -1;

        Iterator<Row> rit = dataSheet.rowIterator();

        while (rit.hasNext()) {

            Row row = rit.next();
            int activeRowIndex = row.getRowNum();
            int totalColSize = row.getLastCellNum();

            if ((headerRowIndex < 0) || (activeRowIndex <= headerRowIndex)) {

                if (validateHeader(row, constantHeaderList)) {
                    headerRowIndex = fillHeaderColIndex(row, constantsHeaderColIndex, constantHeaderList, activeRowIndex);
                    continue;
                }
            }

            // The variables header ends the constants table, or the command header if it is absent.
            if (validateHeader(row, variablesHeaderList) || validateHeader(row, commandHeaderList)) {
                // This stop check also applies before the constants header is found, so a
                // variables or command header above the constants header leaves constants empty.
                break;
            }

            // Rows are read exactly as in parseArgumentsTable. Only the header list, the stop
            // headers and the parent element differ.
            if (constantsHeaderColIndex.size() > 0) {

                Integer const_name_col = constantsHeaderColIndex.get(constantHeaderList.get(0));
                String name = "";
                String value = "";
                String desc = "";

                if (const_name_col != null) {
                    Cell name_c = row.getCell(const_name_col);
                    name = ExcelInterface.getCellStringValue(name_c);
                    name = (name == null) ? "" : name;

                    if (!name.equals("")) {

                        Integer val_name_col = constantsHeaderColIndex.get(constantHeaderList.get(1));

                        if (val_name_col != null) {
                            Cell ip_c = row.getCell(val_name_col);
                            value = ExcelInterface.getCellStringValue(ip_c);
                        }

                        Integer desc_col = constantsHeaderColIndex.get(constantHeaderList.get(2));

                        if (desc_col != null) {
                            Cell desc_c = row.getCell(desc_col);
                            desc = ExcelInterface.getCellStringValue(desc_c);
                        }

                        value = (value == null) ? "" : value;
                        desc = (desc == null) ? "" : desc;

                        Element constValElem = constant.addElement("value");
                        constValElem.addAttribute("name", name);
                        constValElem.addAttribute("sid", (row.getRowNum() + 1) + ":" + val_name_col);

                        if (!value.equals("")) {

                            constValElem.setText(value);
                        }

                        if (!desc.equals("")) {

                            constValElem.addAttribute("doc", desc);
                        }
                    }
                }
            }
        }

        // Hands over to the variables table, the next link of the chain.
        parseInLineFunTable(dataSheet, sequence);
    }

    /* Method: parseInLineFunTable(Sheet dataSheet, Element sequence)
     * 
     * Description : find the variablesHeaderList and find put the respective details under variablesHeaderColIndex Attribute.
     * 
     */
    private static void parseInLineFunTable(Sheet dataSheet, Element sequence)
    {
        // The 'variables' element is added up front. Its entries come from the table whose header
        // is 'variables', 'value', 'description'.
        Map<String, Integer> variablesHeaderColIndex = new HashMap<String, Integer>();
        Element variablesElem = sequence.addElement("variables");

        int headerRowIndex = -1;
        Iterator<Row> rit = dataSheet.rowIterator();

        while (rit.hasNext()) {

            Row row = rit.next();
            int activeRowIndex = row.getRowNum();
            int totalColSize = row.getLastCellNum();

            if ((headerRowIndex < 0) || (activeRowIndex <= headerRowIndex)) {

                if (validateHeader(row, variablesHeaderList)) {
                    headerRowIndex = fillHeaderColIndex(row, variablesHeaderColIndex, variablesHeaderList, activeRowIndex);
                    continue;
                }
            }

            if (validateHeader(row, commandHeaderList)) {
                // Only the command header ends this table. The command table is last in the chain
                // and has no stop header, so it reads on to the end of the sheet.
                break;
            }

            // Rows below the variables header are read the same way as constants and arguments
            // rows, and each produces a 'value' child of 'variables'.
            if (variablesHeaderColIndex.size() > 0) {

                Integer inlinefun_name_col = variablesHeaderColIndex.get(variablesHeaderList.get(0));
                String name = "";
                String value = "";
                String desc = "";

                if (inlinefun_name_col != null) {
                    Cell name_c = row.getCell(inlinefun_name_col);
                    name = ExcelInterface.getCellStringValue(name_c);
                    name = (name == null) ? "" : name;

                    if (!name.equals("")) {
                        Integer val_name_col = variablesHeaderColIndex.get(variablesHeaderList.get(1));

                        if (val_name_col != null) {
                            Cell ip_c = row.getCell(val_name_col);
                            value = ExcelInterface.getCellStringValue(ip_c);
                        }

                        Integer desc_col = variablesHeaderColIndex.get(variablesHeaderList.get(2));

                        if (desc_col != null) {
                            Cell desc_c = row.getCell(desc_col);
                            desc = ExcelInterface.getCellStringValue(desc_c);
                        }

                        value = (value == null) ? "" : value;
                        desc = (desc == null) ? "" : desc;

                        Element variableValElem = variablesElem.addElement("value");
                        variableValElem.addAttribute("name", name);
                        variableValElem.addAttribute("sid", (row.getRowNum() + 1) + ":" + val_name_col);

                        if (!value.equals("")) {
                            variableValElem.setText(value);
                        }

                        if (!desc.equals("")) {
                            variableValElem.addAttribute("doc", desc);
                        }
                    }
                }
            }
        }

        // Last link of the chain: the command table fills 'seqsteps' and nothing is called after
        // it.
        parseCommandTable(dataSheet, sequence);
    }

    /* Method : parseCommandTable(Sheet dataSheet, Element sequence)
     * 
     * Description : find the commandHeaderList and find put the respective details under commandHeaderColIndex Attribute.
     * 
     */
    private static void parseCommandTable(Sheet dataSheet, Element sequence)
    {
        // 'seqsteps' receives one 'row' child for every sheet row the iterator yields below the
        // command header, including rows whose cells are all empty.
        Map<String, Integer> commandHeaderColIndex = new HashMap<String, Integer>();
        Element seqStepsElem = sequence.addElement("seqsteps");

        int headerRowIndex = -1;
        Iterator<Row> rit = dataSheet.rowIterator();

        while (rit.hasNext()) {

            Row row = rit.next();
            int activeRowIndex = row.getRowNum();
            int totalColSize = row.getLastCellNum();

            // && binds tighter than ||, so a row is data when it lies below a found header or is
            // not a command header at all. Only a command header row at or above the recorded
            // header reaches fillHeaderColIndex. Example with the header at row 10: row 12 is
            // data, and a non-header row 4 read before the header also takes this branch, but the
            // empty map skips it.
            if ((headerRowIndex >= 0) && (activeRowIndex > headerRowIndex) || !validateHeader(row, commandHeaderList)) {

                // Rows before the header arrive here with an empty map and go straight to the
                // continue below.
                if (commandHeaderColIndex.size() > 0) {

                    Integer command_name_col = commandHeaderColIndex.get(commandHeaderList.get(0));

                    String name = "";
                    String value = "";
                    String step = "";
                    String desc = "";
                    String refpath = "";

                    // validateHeader needs only three of the five names to match, so the "command"
                    // column may be unmapped; the name is then left empty.
                    if (command_name_col != null) {
                        Cell name_c = row.getCell(command_name_col);
                        name = ExcelInterface.getCellStringValue(name_c);
                    }

                    Integer step_name_col = commandHeaderColIndex.get(commandHeaderList.get(1));

                    if (step_name_col != null) {
                        Cell step_c = row.getCell(step_name_col);
                        step = ExcelInterface.getCellStringValue(step_c);
                    }

                    Integer val_name_col = commandHeaderColIndex.get(commandHeaderList.get(2));

                    if (val_name_col != null) {
                        Cell val_c = row.getCell(val_name_col);
                        value = ExcelInterface.getCellStringValue(val_c);
                    }

                    Integer desc_col = commandHeaderColIndex.get(commandHeaderList.get(3));

                    if (desc_col != null) {
                        Cell desc_c = row.getCell(desc_col);
                        desc = ExcelInterface.getCellStringValue(desc_c);
                    }

                    Integer refpath_col = commandHeaderColIndex.get(commandHeaderList.get(4));

                    if (refpath_col != null) {
                        Cell refpath_c = row.getCell(refpath_col);
                        refpath = ExcelInterface.getCellStringValue(refpath_c);
                    }

                    name = (name == null) ? "" : name;
                    value = (value == null) ? "" : value;
                    desc = (desc == null) ? "" : desc;
                    step = (step == null) ? "" : step;
                    refpath = (refpath == null) ? "" : refpath;

                    // The row element is added before any cell is checked, so a blank sheet row
                    // gives an empty 'row'.
                    Element rowElem = seqStepsElem.addElement("row");

                    // A step with no command name gets a default. A step ending in ')' after
                    // trimming is a call, anything else a write: step 'init_phy()' with an empty
                    // command cell gives 'call', and step '0x40' gives 'write'. With an empty step
                    // the command stays as read.
                    if (!step.equals("")) {

                        rowElem.addElement("step").setText(step);

                        if (name.equals("") && step.trim().endsWith(")")) {
                            name = "call";
                        } else if (name.equals("")) {
                            name = "write";
                        }
                    }

                    if (!name.equals("")) {
                        rowElem.addElement("command").setText(name);
                        // sid is set only when a command name exists, and it points at the command
                        // column. If that column was never mapped, its index prints as 'null', as
                        // in '15:null'.
                        rowElem.addAttribute("sid", (row.getRowNum() + 1) + ":" + command_name_col);
                    }

                    if (!value.equals("")) {
                        rowElem.addElement("value").setText(value);
                    }

                    if (!desc.equals("")) {
                        rowElem.addElement("doc").setText(desc);
                    }

                    if (!refpath.equals("")) {

                        // Quotes are removed before the refpath element is written, so the stored
                        // text and every later path step use the bare path.
                        refpath = refpath.replace("\"", "");
                        Element refpathElem = rowElem.addElement("refpath");
                        refpathElem.setText(refpath);

                        String xrsl_path = null;
                        String sheetName = "";
                        File refFile;

                        // The dots in this pattern are escaped, so only a real extension matches.
                        if (refpath.matches(".*(\\.xlsx|\\.xls|\\.xrsl).*")) {

                            // Marks the split between file and sheet: 'lib/init.xlsx:Reset'
                            // becomes 'lib/init.xlsx;Reset', which the split turns into path
                            // 'lib/init.xlsx' and sheet 'Reset'. Without a sheet part the array
                            // has one entry, the whole text stays the path and sheetName stays
                            // empty.
                            refpath = refpath.replaceAll("(.xls|.xlsx):", "$1;");

                            String[] refpathArry = refpath.split(";");

                            if (refpathArry.length == 2) {
                                refpath = refpathArry[0];
                                sheetName = refpathArry[1];
                            }

                            refFile = new File(refpath);

                            // A path is used as given only when it has a parent and is absolute.
                            // Anything else is resolved against the directory of
                            // ExcelInterface.topFile: 'sub/b.xlsx' with the top workbook in /w
                            // becomes /w/sub/b.xlsx, and its cache goes under /w/sub/.ids.
                            if (refFile.getParent() != null && refFile.isAbsolute()) {
                                xrsl_path = refFile.getParent();
                            } else {
                                refFile = new File(ExcelInterface.topFile.getParent().concat(File.separator).concat(refpath));
                                xrsl_path = refFile.getParent();
                            }

                        } else {
                            // A refpath without a workbook or .xrsl extension names a sheet of the
                            // top workbook itself. For example, 'Reset' refers to sheet Reset of
                            // ExcelInterface.topFile, with the cache beside that file.
                            refFile = ExcelInterface.topFile;
                            xrsl_path = refFile.getParent();
                            sheetName = refpath;
                        }

                        if (!refFile.exists()) {
                            // A missing referenced file is recorded on the refpath element as a
                            // 'msg' attribute, which displayISSErrors prints later.
                            refpathElem.addAttribute("msg", " ERROR-REF : Refered " + refpath + " document does not exists");
                            return;
                        }

                        if (sheetName != null) {
                            // The cache file is named after the source file plus '_', the sheet
                            // and '.xrsl', inside a '.ids' folder next to the source. For example,
                            // /w/sub/b.xlsx with sheet Reset maps to
                            // /w/sub/.ids/b.xlsx_Reset.xrsl.
                            xrsl_path = xrsl_path.concat(File.separator).concat(".ids").concat(File.separator).concat(refFile.getName().concat("_" + sheetName + ".xrsl"));
                        } else {
                            xrsl_path = xrsl_path.concat(File.separator).concat(".ids").concat(File.separator).concat(refFile.getName().concat(".xrsl"));
                        }

                        File refXRSLFile = new File(xrsl_path);

                        // seqRef true makes runAllIDSParsers parse the referenced sheet as a
                        // sequence sheet through parseISSExcel, so command references recurse
                        // through this same chain. It returns the cache path, or null when nothing
                        // was produced, and in that case no xrsl_path attribute is set.
                        xrsl_path = runAllIDSParsers(refXRSLFile, refFile, sheetName, true);

                        if (xrsl_path != null) {
                            refpathElem.addAttribute("xrsl_path", xrsl_path);
                        }
                    }
                }

                continue;
            }

            // Reached only for a command header row. The map gains its columns and headerRowIndex
            // gets the row number.
            headerRowIndex = fillHeaderColIndex(row, commandHeaderColIndex, commandHeaderList, activeRowIndex);
        }
    }

    /* Method : fillHeaderColIndex(Row row, Map, Array, int)
     * 
     * Description : search the header from the row fill those header coulmn inder in Map.
     * 
     */
    public static int fillHeaderColIndex(Row row, Map<String, Integer> sequenceHeaderColIndex, ArrayList<String> headerList, int activeRowIndex)
    {
        // Starts at -1 and becomes activeRowIndex at the first matching cell. The return value
        // tells the caller which row holds the header, or -1 when no cell of the row names a
        // column.
        int headerRowIndex = -1;
        Iterator<Cell> cit = row.cellIterator();

        while (cit.hasNext()) {

            Cell cell = cit.next();
            int activeColIndex = cell.getColumnIndex();
            String anyCellStrVal = ExcelInterface.getCellStringValue(cell);

            // Headers are matched and stored after trimming and lowercasing. Only cells on the
            // first matching row are recorded.
            if (anyCellStrVal != null && !anyCellStrVal.equalsIgnoreCase("") && ((headerRowIndex == -1) || (activeRowIndex == headerRowIndex)) && headerList.contains(anyCellStrVal.trim().toLowerCase())) {
                headerRowIndex = activeRowIndex;
                // The map is not cleared, and put replaces an earlier entry. If a name appears
                // twice in the row, its last column wins: 'description' in columns 2 and 5 maps to
                // 5.
                sequenceHeaderColIndex.put(anyCellStrVal.trim().toLowerCase(), activeColIndex);
            }
        }

        return headerRowIndex;
    }

    /* Method : validateHeader(Row currRow, ArrayList<String> headerList)
     * 
     * Description: returns true if header exist in row.
     * 
     */
    public static boolean validateHeader(Row currRow, ArrayList<String> headerList)
    {
        boolean headerFlag = false;
        int count = 0;

        Iterator<Cell> cit = currRow.cellIterator();

        while (cit.hasNext()) {

            Cell cell = cit.next();
            int activeColIndex = cell.getColumnIndex();
            // Only the cell's text matters. The column index read above plays no part in the
            // count.
            String anyCellStrVal = ExcelInterface.getCellStringValue(cell);

            // Cell text is lower-cased here but not trimmed, so a cell ' value' with a leading
            // space is not counted, although fillHeaderColIndex would accept it. Repeated names
            // each count, so 'value', 'value', 'description' passes for the arguments list.
            if (anyCellStrVal != null && !anyCellStrVal.equalsIgnoreCase("") && headerList.contains(anyCellStrVal.toLowerCase())) {
                count++;
            }
        }

        // More than two matches means at least three. This threshold keeps apart lists that share
        // 'value' and 'description': a variables header row scores 2 against argsHeaderList and is
        // rejected.
        if (count > 2) {
            headerFlag = true;
        }

        return headerFlag;
    }

    /* Method : parseISSExcel(String excelFilePath, Integer dataSheetIndex, String sheetName, String sequenceName)
     * 
     * Description: it accepts path of xrsl, sheet index, sheet name, Sequence Name and returns the Document object.
     * 
     */
    public static Document parseISSExcel(String excelFilePath, Integer dataSheetIndex, String sheetName, String sequenceName)
    {
        // Stays null on every failure except a missing sheet: a null path, a path that is not an
        // existing file, or any exception while opening or parsing. It also stays null when
        // parseISS_Sheet itself returns null.
        Document doc = null;

        if (IDSBatch.debug || IDSBatch.verbose) {
            System.out.println("Parsing ISS Excel file " + excelFilePath + "." + " User specified data sheet index " + dataSheetIndex);
        }

        if (excelFilePath != null) {

            File excelFile = new File(excelFilePath);
            if (excelFile != null && excelFile.exists() && excelFile.isFile()) {
                FileInputStream excelStream = null;
                try {
                    Workbook idsWorkbook;
                    // determine the file extension
                    int dotPos = excelFile.getName().lastIndexOf(".");
                    // Takes the name from the last dot on. Only an exact '.xls' selects the binary
                    // HSSF reader, and every other suffix is opened as an OOXML workbook. A name
                    // with no dot makes substring throw, and the catch below turns that into a
                    // null result.
                    String fileExt = excelFile.getName().substring(dotPos);
                    boolean isOpenXMLFormat = true;

                    if ((fileExt != null) && fileExt.equals(".xls")) {
                        isOpenXMLFormat = false;
                    }

                    // create workbook from excel file
                    excelStream = new FileInputStream(excelFile);
                    if (isOpenXMLFormat) {
                        XSSFWorkbook wb = new XSSFWorkbook(excelStream);
                        idsWorkbook = wb;
                    } else {
                        HSSFWorkbook wb = new HSSFWorkbook(excelStream);
                        idsWorkbook = wb;
                    }
                    // A given sheet name overrides dataSheetIndex. An unknown name returns a
                    // document whose 'sequence' root carries only a 'msg' attribute, so the caller
                    // sees an error through displayISSErrors instead of a null.
                    if (sheetName != null) {
                        dataSheetIndex = idsWorkbook.getSheetIndex(sheetName);
                        if (dataSheetIndex < 0) {
                            String errorMSG = "ERROR-B : " + "Specified '" + sheetName + "' sheet does not found in excel file '" + excelFile.getAbsolutePath() + "' for sequence '" + sequenceName + "'.";
                            doc = DocumentHelper.createDocument();
                            doc.addElement("sequence").addAttribute("msg", errorMSG);
                            return doc;
                        }
                    }
                    // create formula evaluator
                    try {
                        // The evaluator is kept in a static field of ExcelInterface and shared
                        // with every parse that follows. If the workbook cannot supply one, the
                        // field is set to null so the parse can go ahead anyway.
                        ExcelInterface.evaluator = idsWorkbook.getCreationHelper().createFormulaEvaluator();
                    }
                    catch (Exception ex) {
                        ExcelInterface.evaluator = null;
                    }
                    doc = parseISS_Sheet(idsWorkbook, dataSheetIndex, excelFile);	// parse argument, constant and command table words.
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the input stream on every path out of the try,
                    // including the early return for an unknown sheet name.
                    if (excelStream != null) {
                        try {
                            excelStream.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
        }

        return doc;
    }

    /* Method : displayISSErrors(Document resultDoc)
     * 
     * Description : returns true or false and print error if exception found
     * 
     */
    public static boolean displayISSErrors(Document resultDoc)
    {
        // Returns true when any element of the document carries a 'msg' attribute, and prints each
        // message on its own line in document order. A null document counts as having no errors.
        boolean errorsExist = false;

        if (resultDoc == null) {
            return errorsExist;
        }

        XPath msgNodePath = DocumentHelper.createXPath("//*[@msg]");

        if (msgNodePath == null) {
            return errorsExist;
        }

        List allNodeWithErr = msgNodePath.selectNodes(resultDoc);
        ListIterator<Element> nodeIter = allNodeWithErr.listIterator();

        while ((nodeIter != null) && nodeIter.hasNext()) {

            Element node = nodeIter.next();
            Attribute msgAttrib = node.attribute("msg");

            errorsExist = true;
            System.out.println(msgAttrib.getValue());
        }

        return errorsExist;
    }

    /* Method : isNotIndexSheet(Sheet dataSheet)
     * 
     * Description: check sequenceHeaderList and argsHeaderList in dataSheet Header
     * 
     */
    private static boolean isNotIndexSheet(Sheet dataSheet)
    {
        // Becomes true as soon as any row is a sequence header or an arguments header, which marks
        // the sheet as a single sequence sheet rather than an index of sequences. The scan stops
        // at the first such row.
        boolean isNotIndex = false;

        int headerRowIndex = -1;

        Iterator<Row> rit = dataSheet.rowIterator();

        while (rit.hasNext()) {

            Row row = rit.next();

            if (validateHeader(row, sequenceHeaderList) || validateHeader(row, argsHeaderList)) {
                isNotIndex = true;
                break;
            }
        }

        return isNotIndex;
    }

    /* Method: isStructsHeader(Sheet dataSheet)
     * 
     * Description : check the valid structsHeaderList in dataSheet
     * 
     */
    public static boolean isStructsHeader(Sheet dataSheet)
    {
        // True when any row has at least three of the struct column names, which means the sheet
        // holds a structs table for parseStructsSheet. The scan stops at the first such row.
        boolean isNotIndex = false;

        int headerRowIndex = -1;

        Iterator<Row> rit = dataSheet.rowIterator();

        while (rit.hasNext()) {

            Row row = rit.next();

            if (validateHeader(row, structsHeaderList)) {
                isNotIndex = true;
                break;
            }
        }

        return isNotIndex;
    }

    /* Method : parseISSTable(final Sheet dataSheet)
     * 
     * Description : it parse top level sheet table in worksheet, and look for reference sheet if found another worksheet 
     *  look for that sheet name in that worksheet, if same sheet name found than look for particular constructed Table for
     *  sequence and in case of no constructed Table found these sequence than just call parseISSExcel method for parse the worksheet.
     * 
     */
    public static Document parseISSTable(final Sheet dataSheet)
    {
        // The result always has a 'sequences' root, and each sequence found is moved under it as a
        // child.
        Map<String, Integer> topSeqHeaderColIndex = new HashMap<String, Integer>();
        Document topSeqDoc = DocumentHelper.createDocument();
        Element topsequenceElem = topSeqDoc.addElement("sequences");

        // A sequence sheet is parsed by reopening the top workbook file and selecting the sheet
        // with this sheet's name, so the result is the same as for a referenced sheet.
        if (isNotIndexSheet(dataSheet)) {
            // parseISSExcel may return null here; an error element is then reported instead.
            Document doc = parseISSExcel(ExcelInterface.topFile.getAbsolutePath(), null, dataSheet.getSheetName(), "");
            if (doc == null) {
                doc = DocumentHelper.createDocument();
                doc.addElement("error").addAttribute("msg", "ERROR-B : " + "Unable to parse sheet '" + dataSheet.getSheetName() + "' in '" + ExcelInterface.topFile.getAbsolutePath() + "'.");
            }
            // The parsed root, either 'sequence' or the 'error' element, is moved under
            // 'sequences' and tagged with the top workbook's absolute path.
            Element sequenceElem = doc.getRootElement();
            topsequenceElem.add(sequenceElem);
            sequenceElem.addAttribute("refpath", ExcelInterface.topFile.getAbsolutePath());

            return topSeqDoc;
        }

        int headerRowIndex = -1;

        Iterator<Row> rit = dataSheet.rowIterator();

        while (rit.hasNext()) {

            Row row = rit.next();
            int activeRowIndex = row.getRowNum();
            int totalColSize = row.getLastCellNum();

            // Same row logic as the command table: a row is data when it lies below the header or
            // is not an index header, and index rows above the header are skipped because the map
            // is still empty.
            if ((headerRowIndex >= 0) && (activeRowIndex > headerRowIndex) || !validateHeader(row, topSeqHeaderList)) {

                if (topSeqHeaderColIndex.size() > 0) {

                    Integer seq_name_col = topSeqHeaderColIndex.get(topSeqHeaderList.get(0));

                    String name = "";
                    String refpath = "";
                    String desc = "";
                    String generate = "";

                    if (seq_name_col != null) {

                        Cell name_c = row.getCell(seq_name_col);
                        name = ExcelInterface.getCellStringValue(name_c);
                        name = (name == null) ? "" : name;

                        if (!name.equals("")) {

                            // If the name is a key of one of ExcelInterface's header maps and the
                            // row also has at least three cells that are keys of that map, the row
                            // starts another kind of table. The index ends here, and the sequences
                            // collected so far are returned.
                            if (validateNextIDSHeader(row, name)) {
                                return topSeqDoc;
                            }

                            Integer refpath_col = topSeqHeaderColIndex.get(topSeqHeaderList.get(1));

                            if (refpath_col != null) {
                                Cell refpath_c = row.getCell(refpath_col);
                                refpath = ExcelInterface.getCellStringValue(refpath_c);
                            }

                            Integer generate_col = topSeqHeaderColIndex.get(topSeqHeaderList.get(3));

                            if (generate_col != null) {
                                Cell gen_c = row.getCell(generate_col);
                                generate = ExcelInterface.getCellStringValue(gen_c);
                            }

                            Integer desc_col = topSeqHeaderColIndex.get(topSeqHeaderList.get(2));

                            if (desc_col != null) {
                                Cell desc_c = row.getCell(desc_col);
                                desc = ExcelInterface.getCellStringValue(desc_c);
                            }

                            refpath = (refpath == null) ? "" : refpath;
                            desc = (desc == null) ? "" : desc;
                            generate = (generate == null) ? "" : generate;

                            Element sequenceElem = null;

                            if (!refpath.equals("")) {

                                Document doc = null;
                                String sheetName = null;

                                // A refpath such as 'seqs.xlsx:Init' splits into workbook
                                // 'seqs.xlsx' and sheet 'Init'. A refpath that yields a single
                                // part, such as 'Init', is taken as a sheet name in the top
                                // workbook.
                                refpath = refpath.replaceAll("(.xls|.xlsx):", "$1;");

                                String[] refpathArry = refpath.split(";");

                                if (refpathArry.length == 2) {

                                    refpath = refpathArry[0];
                                    sheetName = refpathArry[1];

                                    File refFile = new File(refpath);

                                    // A relative workbook path is resolved against the top
                                    // workbook's directory: 'lib/seqs.xlsx' with the top file in
                                    // /w is read from /w/lib/seqs.xlsx.
                                    if (!(refFile.isAbsolute())) {
                                        refFile = new File(ExcelInterface.topFile.getParent() + File.separator + refpath);
                                    }

                                    if (refFile.exists()) {
                                        // name is passed along only for the error text that
                                        // parseISSExcel builds when the sheet is missing.
                                        doc = parseISSExcel(refFile.getAbsolutePath(), null, sheetName, name);
                                    } else {
                                        doc = DocumentHelper.createDocument();
                                        doc.addElement("error").addAttribute("msg", "ERROR-B : " + "Specified Workbook path '" + refpath + "' not found at " + "-> Sequence '" + name + "'.");
                                    }


                                } else {
                                    sheetName = refpathArry[0];
                                    doc = parseISSExcel(ExcelInterface.topFile.getAbsolutePath(), null, sheetName, name);
                                }

                                // doc is null if parseISSExcel failed to open the workbook; an
                                // error element is then reported instead.
                                if (doc == null) {
                                    doc = DocumentHelper.createDocument();
                                    doc.addElement("error").addAttribute("msg", "ERROR-B : " + "Unable to parse '" + refpath + "' at " + "-> Sequence '" + name + "'.");
                                }
                                // Whatever document came back, sequence or error, its root is
                                // moved under 'sequences'. instName records the index row's name,
                                // and refpath holds the text left after the split: 'seqs.xlsx' for
                                // 'seqs.xlsx:Init', or the sheet name alone.
                                sequenceElem = (Element) doc.getRootElement();
                                topsequenceElem.add(sequenceElem);
                                sequenceElem.addAttribute("instName", name);
                                sequenceElem.addAttribute("refpath", refpath);
                            }

                            // The description and generate flag are attached only when a
                            // referenced sequence was produced. A row with an empty refpath adds
                            // nothing to the result.
                            if (!desc.equals("")) {

                                if (sequenceElem != null) {
                                    sequenceElem.addElement("doc").addText(desc);
                                }
                            }

                            if (!generate.equals("")) {

                                if (sequenceElem != null) {
                                    sequenceElem.addAttribute("generate", generate);
                                }
                            }
                        }
                    }
                }

                continue;
            }

            // Reached only for the index header row. The map gains its columns and headerRowIndex
            // gets the row number.
            headerRowIndex = fillHeaderColIndex(row, topSeqHeaderColIndex, topSeqHeaderList, activeRowIndex);
        }

        return topSeqDoc;
    }

    /* Method :  validateNextIDSHeader(Row row, String name)
     * 
     * Description : return true of false for curent row header is exist into another related header
     * 
     */
    private static boolean validateNextIDSHeader(Row row, String name)
    {
        // The maps are tried in a fixed order: excel, define, mbd, enum. Only the first map whose
        // keys include name is checked against the row, and a later map is not tried even if that
        // check fails.
        if (ExcelInterface.excelHeaderMap.containsKey(name)) {

            if (checkIDSHeader(row, ExcelInterface.excelHeaderMap)) {
                return true;
            }

        } else if (ExcelInterface.defineHeaderMap.containsKey(name)) {

            if (checkIDSHeader(row, ExcelInterface.defineHeaderMap)) {
                return true;
            }

        } else if (ExcelInterface.mbdHeaderMap.containsKey(name)) {

            if (checkIDSHeader(row, ExcelInterface.mbdHeaderMap)) {
                return true;
            }

        } else if (ExcelInterface.enumHeaderMap.containsKey(name)) {

            if (checkIDSHeader(row, ExcelInterface.enumHeaderMap)) {
                return true;
            }
        }

        return false;
    }

    /* Method : checkIDSHeader(Row currRow, Map<String, String> headers)
     * 
     * Description: returns boolean value to check header is exist or not
     * 
     */
    private static boolean checkIDSHeader(Row currRow, Map<String, String> headers)
    {
        // Unlike validateHeader, cell text is compared exactly as read, with no lower-casing or
        // trimming, and against the map's keys. At least three matching cells are again needed.
        boolean headerFlag = false;
        int count = 0;

        Iterator<Cell> cit = currRow.cellIterator();

        while (cit.hasNext()) {

            Cell cell = cit.next();
            int activeColIndex = cell.getColumnIndex();
            String anyCellStrVal = ExcelInterface.getCellStringValue(cell);

            if (anyCellStrVal != null && !anyCellStrVal.equalsIgnoreCase("") && headers.containsKey(anyCellStrVal)) {
                count++;
            }
        }

        if (count > 2) {
            headerFlag = true;
        }

        return headerFlag;
    }

    /* Method : extractSeqConfigFromWorkBook(Element topSeq, Workbook issWorkBook)
     * 
     * Description : All xls file attribute extracted from getIDSPropStrValue  and add into respected output Element.
     * 
     */
    public static void extractSeqConfigFromWorkBook(Element topSeq, Workbook issWorkBook)
    {

        // Builds a fixed skeleton first: output/sv, uvm, firmware and csv, each with a datatype
        // child, and csv also with commands and headers. The skeleton is attached to topSeq even
        // when reading the properties fails.
        Element configDoc = DocumentHelper.createElement("seqconfig");
        Element output = configDoc.addElement("output");

        Element verilogElem = output.addElement("sv");
        Element verilogDataTypeElem = verilogElem.addElement("datatype");

        Element uvmElem = output.addElement("uvm");
        Element uvmDataTypeElem = uvmElem.addElement("datatype");

        Element firmwareElem = output.addElement("firmware");
        Element firmwareDataTypeElem = firmwareElem.addElement("datatype");

        Element csvElem = output.addElement("csv");
        Element csvCommands = csvElem.addElement("commands");
        Element csvHeaders = csvElem.addElement("headers");
        Element csvDataTypeElem = csvElem.addElement("datatype");

        try {
            // Custom properties come from the OOXML properties part. For an .xls workbook this
            // cast fails, the empty catch at the end swallows the exception, and only the skeleton
            // is attached.
            XSSFWorkbook wb = (XSSFWorkbook) issWorkBook;
            POIXMLProperties xmlProps = wb.getProperties();

            if (xmlProps != null) {

                POIXMLProperties.CustomProperties cp = xmlProps.getCustomProperties();

                if (cp != null) {

                    CTProperties uProps = cp.getUnderlyingProperties();

                    if (uProps != null) {

                        List propLst = uProps.getPropertyList();
                        Map<String, String> customPropMap = getCustomPropertiesMap();

                        for (Object currProp : propLst) {

                            CTProperty prop = (CTProperty) currProp;
                            // Names are trimmed before matching. The 'seq_' prefix test is
                            // case-sensitive, while the mapping lookup further down lower-cases
                            // the name.
                            String propName = prop.getName().trim();

                            // Properties named seq_<target>_<element>.<oid> set per-output command
                            // entries. For example, 'seq_uvm_write.3' with value 'wr_reg' adds
                            // <write oid="3">wr_reg</write> under uvm. The target picks the
                            // parent: verilog goes to sv, uvm to uvm, csvcd to csv/commands, csvhd
                            // to csv/headers, and firmware or firmwarefield to firmware; any other
                            // target adds nothing.
                            if (propName.startsWith("seq_")) {

                                String nameArray[] = propName.split("_");

                                if (nameArray.length > 2) {

                                    Element outputElem = null;

                                    if (nameArray[1].equals("verilog")) {
                                        outputElem = verilogElem;
                                    } else if (nameArray[1].equals("uvm")) {
                                        outputElem = uvmElem;
                                    } else if (nameArray[1].equals("csvcd")) {
                                        outputElem = csvCommands;
                                    } else if (nameArray[1].equals("csvhd")) {
                                        outputElem = csvHeaders;
                                    } else if (nameArray[1].equals("firmware") || nameArray[1].equals("firmwarefield")) {
                                        outputElem = firmwareElem;
                                    }

                                    if (outputElem != null) {
                                        // The third part must split on '.' into exactly two
                                        // pieces. 'seq_uvm_my_cmd.1' splits on '_' into four
                                        // parts, its third part 'my' has no dot, and nothing is
                                        // added.
                                        String oidArray[] = nameArray[2].split("\\.");

                                        Element command = null;

                                        if (oidArray.length == 2) {

                                            command = outputElem.addElement(oidArray[0]);
                                            command.addAttribute("oid", oidArray[1]);
                                        }

                                        // A null value from getIDSPropStrValue leaves the created
                                        // element without text.
                                        String propVal = ExcelInterface.getIDSPropStrValue(prop);

                                        if ((propVal != null) && (command != null)) {
                                            command.setText(propVal);
                                        }
                                    }
                                }

                                // seq_ properties never fall through to the mapping lookup below,
                                // whether or not they produced an element.
                                continue;
                            }

                            // Any other property whose lower-cased name is in the mapping table
                            // adds one element, named by the part before the dot, under the output
                            // that the part after the dot selects (compared ignoring case).
                            // 'ISSUvmMultiplier' with value 10 maps to 'timemultiplier.UVM' and
                            // adds uvm/timemultiplier with text 10. 'issuvmargs' maps to
                            // 'arguments.UVMTYPE' and adds uvm/datatype/arguments.
                            if (customPropMap.containsKey(propName.toLowerCase())) {

                                String xmlELMArray[] = customPropMap.get(propName.toLowerCase()).split("\\.");
                                Element xmlElem = null;

                                if (xmlELMArray[1].equalsIgnoreCase("uvm")) {

                                    xmlElem = uvmElem;
                                } else if (xmlELMArray[1].equalsIgnoreCase("uvmtype")) {

                                    xmlElem = uvmDataTypeElem;
                                } else if (xmlELMArray[1].equalsIgnoreCase("verilog")) {

                                    xmlElem = verilogElem;
                                } else if (xmlELMArray[1].equalsIgnoreCase("verilogtype")) {

                                    xmlElem = verilogDataTypeElem;
                                } else if (xmlELMArray[1].equalsIgnoreCase("csv")) {

                                    xmlElem = csvElem;
                                } else if (xmlELMArray[1].equalsIgnoreCase("csvtype")) {

                                    xmlElem = csvDataTypeElem;
                                } else if (xmlELMArray[1].equalsIgnoreCase("firmware")) {

                                    xmlElem = firmwareElem;
                                } else if (xmlELMArray[1].equalsIgnoreCase("firmwaretype")) {

                                    xmlElem = firmwareDataTypeElem;
                                }

                                // Every value in the mapping table names one of the eight targets
                                // tested above, so xmlElem is set for each mapped property.
                                xmlElem.addElement(xmlELMArray[0]).setText(ExcelInterface.getIDSPropStrValue(prop));
                            }
                        }

                        // When no property set it, the constant data type defaults to 'integer'
                        // for sv and 'int' for uvm and firmware, while csv gets no default. These
                        // defaults are added only when the custom property list could be read.
                        if (verilogDataTypeElem.element("constant") == null) {
                            verilogDataTypeElem.addElement("constant").addText("integer");
                        }

                        if (uvmDataTypeElem.element("constant") == null) {
                            uvmDataTypeElem.addElement("constant").addText("int");
                        }

                        if (firmwareDataTypeElem.element("constant") == null) {
                            firmwareDataTypeElem.addElement("constant").addText("int");
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        if (configDoc != null) {
            topSeq.add(configDoc);
        }
    }

    /* Method : getCustomPropertiesMap()
     * 
     * Description : create a Map and add custom keys and its value in that Map.
     * 
     */
    private static Map<String, String> getCustomPropertiesMap()
    {
        // Keys are lower-case property names, because the caller lower-cases before the lookup.
        // Each value is 'element.TARGET', where TARGET names the output (UVM, VERILOG, CSV,
        // FIRMWARE), and a TYPE suffix sends the element to that output's datatype child instead.
        Map<String, String> propMap = new HashMap<String, String>();
        //  UVM Seq Property mapping 
        propMap.put("issuvmmultiplier", "timemultiplier.UVM");
        propMap.put("issuvmnameformat", "nameformat.UVM");
        propMap.put("issuvmargs", "arguments.UVMTYPE");
        propMap.put("issuvminlinefunc", "inlinefunction.UVMTYPE");
        propMap.put("issuvmnesting", "maxnesting.UVM");
        propMap.put("issuvmconsolidatedwr", "consolidated.UVM");
        propMap.put("issuvmmultioutfile", "mout.UVM");
        propMap.put("issuvmvariable", "variable.UVMTYPE");
        propMap.put("issuvmconstant", "constant.UVMTYPE");
        //  Verilog Seq Property mapping
        propMap.put("issverilogmultiplier", "timemultiplier.VERILOG");
        propMap.put("issverilogargs", "arguments.VERILOGTYPE");
        propMap.put("issveriloginlinefunc", "inlinefunction.VERILOGTYPE");
        propMap.put("issverilognameformat", "nameformat.VERILOG");
        propMap.put("issverilognesting", "maxnesting.VERILOG");
        propMap.put("issverilogtimeunit1", "timeunit1.VERILOG");
        propMap.put("issverilogtimeunit2", "timeunit2.VERILOG");
        propMap.put("issverilogtimeprecision1", "timeprecision1.VERILOG");
        propMap.put("issverilogtimeprecision2", "timeprecision2.VERILOG");
        propMap.put("issverilogconsolidatedwr", "consolidated.VERILOG");
        propMap.put("issverilogmultioutfile", "mout.VERILOG");
        propMap.put("issverilogvariable", "variable.VERILOGTYPE");
        propMap.put("issverilogconstant", "constant.VERILOGTYPE");
        //  CSV Seq Property mapping
        propMap.put("isscsvmultiplier", "timemultiplier.CSV");
        propMap.put("isscsvnesting", "maxnesting.CSV");
        propMap.put("isscsvnameformat", "nameformat.CSV");
        propMap.put("isscsvargs", "arguments.CSVTYPE");
        propMap.put("isscsvinlinefunc", "inlinefunction.CSVTYPE");
        propMap.put("isscsvconsolidatedwr", "consolidated.CSV");
        propMap.put("isscsvmultioutfile", "mout.CSV");
        propMap.put("isscsvvariable", "variable.CSVTYPE");
        propMap.put("isscsvconstant", "constant.CSVTYPE");
        // Firmware Seq Property mapping
        propMap.put("issfirmwaremultiplier", "timemultiplier.FIRMWARE");
        propMap.put("issfirmwarenameformat", "nameformat.FIRMWARE");
        propMap.put("issfirmwarenestimg", "maxnesting.FIRMWARE");
        propMap.put("issfirmwareargs", "arguments.FIRMWARETYPE");
        propMap.put("issfirmwareinlinefunc", "inlinefunction.FIRMWARETYPE");
        propMap.put("issfirmwareconsolidatedwr", "consolidated.FIRMWARE");
        propMap.put("issfirmwaremultioutfile", "mout.FIRMWARE");
        propMap.put("issfirmwarevariable", "variable.FIRMWARETYPE");
        propMap.put("issfirmwareconstant", "constant.FIRMWARETYPE");

        // A new read-only map is built on each call. Calling put on it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableMap(propMap);
    }

    /* Method: generateANDResolveIP(String refpath, Element seqElem, File topFile, String defsheet)
     * 
     * Description : find destination IP(packet) between different projects and if these file ref ips file is not 
     *  converted than use runAllIDSParsers and call convert it also in xrsl and then parse into table.
     * 
     */
    private static void generateANDResolveIP(String refpath, Element seqElem, File topFile, String defsheet)
    {
        // sheetName stays null unless the reference names a sheet or defsheet is given, and null
        // selects the cache name without a sheet suffix. link stays empty unless the reference
        // carries one.
        File refFile;
        Document inteDoc = null;
        String xrsl_path = "";
        String link = "";
        String sheetName = null;

        // The dots are escaped, so only a real extension matches.
        if (refpath.matches(".*(\\.csv|\\.xlsx|\\.xls|\\.rdl|\\.xrsl|\\.docx|\\.doc|\\.xml).*")) {

            // For struct references, defsheet supplies the default sheet name ('structs' from
            // structsRefResolve). A sheet named in the reference replaces it.
            if (defsheet != null) {
                sheetName = defsheet;
            }

            // A reference has the form file.ext:rest. After the separator is marked with ';', rest
            // is split on ':'. For xlsx, xls and rdl sources it means sheet[:link], and for the
            // others just the link. 'regs.xlsx:Regs:blk' gives sheet Regs and link blk,
            // 'top.rdl:chip' gives sheet chip, and 'ip.xml:core' gives link core with no sheet.
            refpath = refpath.replaceAll("(.csv|.xlsx|.xls|.rdl|.xrsl|.docx|.doc|.xml):", "$1;");

            String[] refpathArry = refpath.split(";");

            if (refpathArry.length == 2) {

                refpath = refpathArry[0];
                String[] heirrachy = refpathArry[1].split(":");
                String extension = FilenameUtils.getExtension(refpath);

                if (extension.equals("xlsx") || extension.equals("xls") || extension.equals("rdl")) {
                    if (heirrachy.length == 2) {
                        link = heirrachy[1];
                    }
                    sheetName = heirrachy[0];
                } else {
                    link = heirrachy[0];
                }
            }

            refFile = new File(refpath);

            // A relative path is resolved against topFile's directory. For sequences that is the
            // sequence's own workbook, and for structs it is sTopFile.
            if (refFile.getParent() != null && refFile.isAbsolute()) {
                xrsl_path = refFile.getParent();
            } else {
                refFile = new File(topFile.getParent().concat(File.separator).concat(refpath));
                xrsl_path = refFile.getParent();
            }

            // Struct references may only point at xlsx, xls or xrsl files. Any other source prints
            // an error and leaves the element without an ip attribute.
            if (defsheet != null) {
                String extension = FilenameUtils.getExtension(refpath);

                if (!extension.equals("xlsx") && !extension.equals("xls") && !extension.equals("xrsl")) {
                    System.out.println("ERROR-B :" + "Invalid file extension in packet Ref -> " + refpath + ". Please Specified valid extensions{xlsx|xls|xrsl}");
                    return;
                }
            }

            // A missing file is only printed. The element gets neither an ip nor a msg attribute.
            if (!refFile.exists()) {
                System.out.println("\n ERROR-REF(ip/packet) : Refered '" + refpath + "' document does not exists\n");
                return;
            }

            if (sheetName != null) {
                xrsl_path = xrsl_path.concat(File.separator).concat(".ids").concat(File.separator).concat(refFile.getName().concat("_" + sheetName + ".xrsl"));
            } else {
                xrsl_path = xrsl_path.concat(File.separator).concat(".ids").concat(File.separator).concat(refFile.getName().concat(".xrsl"));
            }

            // This compares the absolute paths, so a reference to the top workbook itself matches.
            if (refFile.getAbsoluteFile().equals(topFile.getAbsoluteFile())) {
                // isStructs is a shared flag of ExcelInterface. It is cleared while the top
                // workbook parses a sheet of itself and set back to true after the parse in both
                // branches.
                ExcelInterface.isStructs = false;
            }

            File refXRSLFile = new File(xrsl_path);

            // For struct references the resolved file becomes sTopFile, the base directory for the
            // next relative struct reference.
            if (defsheet != null) {
                sTopFile = refFile;
            }

            // seqRef false selects the format-specific parser in runAllIDSParsers instead of the
            // sequence parser.
            xrsl_path = runAllIDSParsers(refXRSLFile, refFile, sheetName, false);

            ExcelInterface.isStructs = true;

        } else {

            // Without a file extension the reference names a sheet of topFile: 'Regs:blk' gives
            // sheet Regs and link blk, and 'Regs' alone gives sheet Regs. The cache name here
            // always carries the sheet suffix.
            String[] herirarchy = refpath.split(":");

            if (herirarchy.length == 2) {
                sheetName = herirarchy[0];
                link = herirarchy[1];
            } else {
                sheetName = refpath;
            }

            xrsl_path = topFile.getParent().concat(File.separator).concat(".ids").concat(File.separator).concat(topFile.getName().concat("_" + sheetName + ".xrsl"));
            File refXRSLFile;

            refXRSLFile = new File(xrsl_path);

            if (defsheet != null) {
                // this concept only applied to structs
                sTopFile = topFile;
            }

            // The workbook is opened once only to check the sheet name. A missing sheet is just
            // printed, and the element is left unchanged.
            if (!isSheetAvailable(topFile, sheetName)) {
                System.out.println("\n ERROR-REF(ip/packet) : Refered '" + refpath + "' sheet does not exists\n");
                return;
            }

            ExcelInterface.isStructs = false;

            xrsl_path = runAllIDSParsers(refXRSLFile, topFile, sheetName, false);

            ExcelInterface.isStructs = true;
        }

        // -- exception handling
        if (xrsl_path != null) {
            // On success the element gets 'ip' with the absolute cache path, and also 'link' when
            // the reference named one. A null from runAllIDSParsers leaves a 'msg' attribute
            // instead, which displayISSErrors reports.
            seqElem.addAttribute("ip", xrsl_path);

            if (!link.equals("")) {
                seqElem.addAttribute("link", link);
            }
        } else {
            seqElem.addAttribute("msg", "ERROR-B : " + "Unable to parse specified ip '" + refpath + "'" + " Please fix above errors or contact to 'support@toolvendor.example'.");
        }
    }

    /* Method: isSheetAvailable(File excelFile, String sheetName)
     * 
     * Description : returns true or false if specified sheet is exist.
     * 
     */
    private static boolean isSheetAvailable(File excelFile, String sheetName)
    {
        // Any failure to open or read the file counts as the sheet being absent.
        boolean isSheetExist = false;
        FileInputStream excelStream = null;

        try {

            Workbook idsWorkbook = null;
            // determine the file extension
            boolean isOpenXMLFormat = true;

            // Same extension rule as parseISSExcel: only an exact '.xls' is read as a binary
            // workbook.
            int dotPos = excelFile.getName().lastIndexOf(".");
            String fileExt = excelFile.getName().substring(dotPos);

            if ((fileExt != null) && fileExt.equals(".xls")) {
                isOpenXMLFormat = false;
            }

            excelStream = new FileInputStream(excelFile);
            if (isOpenXMLFormat) {
                // The stream is closed on every path when this method returns.
                XSSFWorkbook wb = new XSSFWorkbook(excelStream);
                idsWorkbook = wb;
            } else {
                HSSFWorkbook wb = new HSSFWorkbook(excelStream);
                idsWorkbook = wb;
            }

            // The workbook's sheet names are trimmed and compared ignoring case, but sheetName is
            // used as given: a sheet saved as ' regs ' matches 'REGS'. The first match returns at
            // once.
            for (int i = 0; i < idsWorkbook.getNumberOfSheets(); i++) {

                if (idsWorkbook.getSheetName(i).trim().equalsIgnoreCase(sheetName)) {

                    return isSheetExist = true;
                }
            }

        } catch (Exception ex) {
            isSheetExist = false;
        } finally {
            if (excelStream != null) {
                try {
                    excelStream.close();
                } catch (IOException ex) {
                }
            }
        }

        return isSheetExist;
    }

    /* Method: issRefResolve(Document doc)
     * 
     * Description: find out reference node in specified element.
     * 
     */
    private static void issRefResolve(Document doc)
    {
        List<Element> refElement = doc.selectNodes("//refpath");

        if (refElement.size() > 0) {
            ListIterator<Element> listItr = refElement.listIterator();

            while (listItr.hasNext()) {
            }
        }
    }

    /* Method : runAllIDSParsers(File refXRSLFile, File refFile, String sheetName, boolean seqRef)
     * *
     * Description : refFile get converted into XRSL file using differenct parsers(currently supported formats are xlsx, csv, rdl, docx, xml), which is suffix is found accordingly. 
     *  then finsl write into refXRSLFile and return the absolute path.
     * 
     */
    private static String runAllIDSParsers(File refXRSLFile, File refFile, String sheetName, boolean seqRef)
    {
        // inteDoc holds whatever the chosen parser produced. It stays null when the extension
        // matches no parser or the parser fails, and then no cache file is written.
        Document inteDoc = null;

        // SOCEnable is a shared IDSBatch flag. It is raised while a referenced source is converted
        // and lowered before the normal return.
        IDSBatch.SOCEnable = true;

        // The cached .xrsl is regenerated when it is missing or when the source file is at least
        // as new as it. null is returned when no parser produced a document or the cache file
        // could not be written.
        if (!refXRSLFile.exists() || (refFile.lastModified() >= refXRSLFile.lastModified())) {

            // seqRef selects the sequence parser for references from a command table. All other
            // callers get the parser chosen by the source's extension, tested on the absolute path
            // with case-sensitive endsWith.
            if (!seqRef) {

                // The CSV template is loaded from resources only once and kept in
                // IDSBatch.excelTemplateSheet, where later CSV conversions reuse it.
                if (refFile.getAbsolutePath().endsWith(".csv")) {
                    new ExcelInterface();

                    if (IDSBatch.excelTemplateSheet == null) {
                        IDSBatch.excelTemplateSheet = IDSBatch.getFileFromResource("img/templates/excel2007/ids_template.csv");
                    }

                    inteDoc = ExcelInterface.transformCSV(refFile.getAbsolutePath(), IDSBatch.excelTemplateSheet);

                } else if (refFile.getAbsolutePath().endsWith(".xlsx") || refFile.getAbsolutePath().endsWith(".xls")) {
                    new ExcelInterface();
                    // transformExcel receives the source path and the sheet taken from the
                    // reference, which is null when none was named.
                    inteDoc = ExcelInterface.transformExcel(refFile.getAbsolutePath(), null, sheetName);
                } else if (refFile.getAbsolutePath().endsWith(".xrsl")) {

                    // An .xrsl source is read as it is, with external entities disabled. A read
                    // failure leaves inteDoc null.
                    try {
                        SAXReader reader = new SAXReader();
                        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        inteDoc = reader.read(refFile);
                    } catch (Exception ex) {
                    }

                } else if (refFile.getAbsolutePath().endsWith(".rdl")) {

                    Transformer rdlTransformer = new Transformer();
                    if (IDSBatch.verbose) {
                        System.out.println("Reading input rdl file '" + refFile.getAbsolutePath() + "'..");
                    }
                    FileInputStream rdlStream = null;
                    try {
                        rdlStream = new FileInputStream(refFile);
                    } catch (FileNotFoundException ex) {
                        System.out.println(IDSBatch.msgStore.getError(1509, Arrays.asList(refFile.getName(), ex.getLocalizedMessage())));
                        return null;
                    }
                    // For SystemRDL the sheet part of the reference is passed as the top element
                    // to convert. The source's own directory, with a trailing separator, is passed
                    // as the search path.
                    String topElem = sheetName;
                    String msgPrefix = "";
                    String search_path = "";
                    if (refFile != null) {
                        search_path = refFile.getParent();
                        search_path += File.separatorChar;
                        if (IDSBatch.debug || IDSBatch.verbose) {
                            System.out.println("INFO: Using search path '" + search_path + "' for systemRDL conversion.");
                        }
                    }
                    if (IDSBatch.verbose) {
                        System.out.println("Transforming SystemRDL to IDS format..");
                    }
                    inteDoc = rdlTransformer.doSysRdlTransform(search_path, rdlStream, topElem, msgPrefix);

                } else if (refFile.getAbsolutePath().endsWith(".docx") || refFile.getAbsolutePath().endsWith(".doc")) {
                    // Word documents are converted by DocExtractor directly from the source path.
                    inteDoc = DocExtractor.doDirectDocXTransformer(refFile.getAbsolutePath());
                } else if (refFile.getAbsolutePath().endsWith(".xml")) {

                    Transformer ipxactTransformer = new Transformer();

                    // IP-XACT conversion runs only when IDSBatch.ixq_file is null. Otherwise
                    // inteDoc stays null and no cache is written.
                    if (IDSBatch.ixq_file == null) {
                        if (IDSBatch.verbose) {
                            System.out.println("Reading input ipxact file '" + refFile.getAbsolutePath() + "'..");
                        }

                        String ipxactStr = Transformer.readFileAsString(refFile.getAbsolutePath());
                        // default version, replaced by the SPIRIT namespace version found below
                        String ipxactVer = "1.5";

                        try {
                            FileInputStream fileStream = new FileInputStream(refFile);
                            DataInputStream dataIn = new DataInputStream(fileStream);
                            BufferedReader br = new BufferedReader(new InputStreamReader(dataIn));

                            // The version comes from the first line declaring an xmlns:spirit
                            // namespace. SPIRIT/1.4 gives '1.4', while SPIRIT/1.5 and
                            // SPIRIT/1685-2009 both give '1.5'. If no line matches, the default
                            // set above remains, and any read failure is ignored.
                            Pattern spirit14Pattern = Pattern.compile(".*xmlns:spirit.*SPIRIT/1.4.*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
                            Pattern spirit15Pattern = Pattern.compile(".*xmlns:spirit.*SPIRIT/1.5.*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
                            Pattern spirit1685Pattern = Pattern.compile(".*xmlns:spirit.*SPIRIT/1685-2009*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

                            String strLine;

                            while ((strLine = br.readLine()) != null) {

                                Matcher spirit14Matcher = spirit14Pattern.matcher(strLine);
                                Matcher spirit15Matcher = spirit15Pattern.matcher(strLine);
                                Matcher spirit1685Matcher = spirit1685Pattern.matcher(strLine);

                                if (spirit14Matcher.matches()) {
                                    ipxactVer = "1.4";
                                    break;
                                } else if (spirit15Matcher.matches()) {
                                    ipxactVer = "1.5";
                                    break;
                                } else if (spirit1685Matcher.matches()) {
                                    ipxactVer = "1.5";
                                    break;
                                }
                            }// while loop end

                            dataIn.close();
                        }// try end
                        catch (Exception e) {
                        }

                        try {
                            // The document is parsed from the string read earlier, not from the
                            // line reader used for the version scan.
                            inteDoc = parseXMLText(ipxactStr);
                        } catch (DocumentException ex) {
                            System.out.println(IDSBatch.msgStore.getError(1509, Arrays.asList(refFile.getName(), ex.getLocalizedMessage())));
                        }
                        Validator ipxactValidator = new Validator();
                        // The parsed file is validated against the detected version. An invalid
                        // file prints message 1512 and returns null, so no cache is written and
                        // the caller records the failure.
                        boolean ipxact_valid = ipxactValidator.validateIPXACT(inteDoc, ipxactVer);
                        if (!ipxact_valid) {
                            inteDoc = null;
                            System.out.println(IDSBatch.msgStore.getError(1512, Arrays.asList(refFile.getName())));
                            return null;
                        }

                        // The stylesheet output goes to an in-memory buffer, which is parsed back
                        // into a dom4j document and becomes the cached result.
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        StreamResult sr = new StreamResult(os);

                        if (IDSBatch.verbose) {
                            System.out.println("Transforming ipxact to IDS xml format..");
                        }

                        // 1.4 files use their own stylesheet, and every other version uses
                        // ipxact2xml.xsl.
                        String xfrmFile = "ipxact2xml.xsl";
                        if (ipxactVer.equals("1.4")) {
                            xfrmFile = "ipxact1.4toxml.xsl";
                        }
                        ipxactTransformer.doTransform(inteDoc, xfrmFile, sr, "", refFile.getParent());
                        Document resultIDSXML = null;
                        try {
                            if (os != null) {
                                resultIDSXML = parseXMLText(os.toString());
                                inteDoc = resultIDSXML;
                            }
                        } catch (DocumentException ex) {
                            System.out.println("FATAL: Exception " + ex.getLocalizedMessage());
                        }
                    }
                }
            } else {
                // Sequence references are parsed with the full sequence chain. 'Unknown' only
                // fills in the sequence name in a missing-sheet error.
                inteDoc = parseISSExcel(refFile.getAbsolutePath(), null, sheetName, "Unknown");
            }

            // creating hidden directory
            File dot_ids_dir = new File(refFile.getParent().concat(File.separator).concat(".ids"));

            // The '.ids' folder is created next to the source file when it is missing. On Windows
            // it is also marked hidden with 'attrib +h', and a failure of that command is ignored.
            if (!dot_ids_dir.exists()) {

                dot_ids_dir.mkdir();

                // make dir hidden (windows)
                if (System.getProperty("os.name").startsWith("Windows")) {
                    String[] attribCmd = {"attrib", "+h", dot_ids_dir.getAbsolutePath()};

                    try {
                        Runtime.getRuntime().exec(attribCmd);
                    } catch (Exception ex) {
                    }

                }
            }
            // write .xrsl in ids dir
            try {
                if (inteDoc != null) {
                    // A write failure, like a missing document, yields a null result.
                    FileWriter fw = new FileWriter(refXRSLFile);
                    // The whole tree is serialised with asXML and written through FileWriter,
                    // which uses the platform's default character encoding.
                    fw.write(inteDoc.asXML());
                    fw.close();
                } else {
                    refXRSLFile = null;
                }
            } catch (Exception ex) {
                refXRSLFile = null;
            }
        }

        IDSBatch.SOCEnable = false;

        // When the cache was fresh nothing above ran, and the existing cache path is returned as
        // it is.
        return (refXRSLFile == null) ? null : refXRSLFile.getAbsolutePath();

    }

    /**
     * Parses XML text with external general entities, external parameter entities and external DTD
     * loading all turned off. If the parser rejects one of these features, the call fails with a
     * DocumentException that carries the original exception.
     */
    private static Document parseXMLText(String text) throws DocumentException
    {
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

    /* Method : parseStructsSheet(Sheet structsSheet)
     * 
     * *
     * Description : parse structs table in structsSheet and create element root node. 
     * 
     */
    public static Element parseStructsSheet(Sheet structsSheet)
    {
        // strutsElem is the struct currently open. It carries over between rows, so member rows
        // without a struct name attach to the last named struct.
        Document structsDoc = DocumentHelper.createDocument();
        Element rootElem = structsDoc.addElement("structs");
        Element strutsElem = null;

        Map<String, Integer> structsHeaderColIndex = new HashMap<String, Integer>();

        int headerRowIndex = -1;

        Iterator<Row> rit = structsSheet.rowIterator();

        while (rit.hasNext()) {

            Row row = rit.next();
            int activeRowIndex = row.getRowNum();
            int totalColSize = row.getLastCellNum();

            // Same row logic as the command table: rows below the header, or rows that are not a
            // structs header, are data, and rows above the header are skipped because the map is
            // still empty.
            if ((headerRowIndex >= 0) && (activeRowIndex > headerRowIndex) || !validateHeader(row, structsHeaderList)) {

                if (structsHeaderColIndex.size() > 0) {

                    String name = "";
                    String size = "";
                    String member = "";
                    String defaultValue = "";
                    String unit = "";
                    String line_length = "";
                    String desc = "";

                    Integer name_col = structsHeaderColIndex.get(structsHeaderList.get(0));

                    if (name_col != null) {
                        Cell name_c = row.getCell(name_col);
                        name = ExcelInterface.getCellStringValue(name_c);
                    }

                    Integer size_col = structsHeaderColIndex.get(structsHeaderList.get(1));

                    if (size_col != null) {
                        Cell size_c = row.getCell(size_col);
                        size = ExcelInterface.getCellStringValue(size_c);
                    }

                    Integer member_col = structsHeaderColIndex.get(structsHeaderList.get(2));

                    if (member_col != null) {
                        Cell member_c = row.getCell(member_col);
                        member = ExcelInterface.getCellStringValue(member_c);
                    }

                    Integer default_col = structsHeaderColIndex.get(structsHeaderList.get(3));

                    if (default_col != null) {
                        Cell default_c = row.getCell(default_col);
                        defaultValue = ExcelInterface.getCellStringValue(default_c);
                    }

                    Integer desc_col = structsHeaderColIndex.get(structsHeaderList.get(4));

                    if (desc_col != null) {
                        Cell desc_c = row.getCell(desc_col);
                        desc = ExcelInterface.getCellStringValue(desc_c);
                    }

                    Integer unit_col = structsHeaderColIndex.get(structsHeaderList.get(5));

                    if (unit_col != null) {
                        Cell unit_c = row.getCell(unit_col);
                        unit = ExcelInterface.getCellStringValue(unit_c);
                    }

                    Integer line_col = structsHeaderColIndex.get(structsHeaderList.get(6));

                    if (line_col != null) {
                        Cell line_c = row.getCell(line_col);
                        line_length = ExcelInterface.getCellStringValue(line_c);
                    }

                    name = (name == null) ? "" : name;
                    size = (size == null) ? "" : size;
                    member = (member == null) ? "" : member;
                    defaultValue = (defaultValue == null) ? "" : defaultValue;
                    unit = (unit == null) ? "" : unit;
                    line_length = (line_length == null) ? "" : line_length;
                    desc = (desc == null) ? "" : desc;

                    // A row with a struct name opens a new struct. Rows 'pkt' with member 'hdr'
                    // and size 8, then '' with member 'len' and size 16, give <struct name="pkt">
                    // with members hdr (size 8) and len (size 16).
                    if (!name.equals("")) {
                        strutsElem = rootElem.addElement("struct");
                        strutsElem.addAttribute("name", name);

                        if (!unit.equals("")) {
                            strutsElem.addAttribute("size_unit", unit);
                        }

                        if (!line_length.equals("")) {
                            strutsElem.addAttribute("line_length", line_length);
                        }

                        if (!desc.equals("")) {
                            // addDescription may resolve a 'ref' property found in the text, so a
                            // description can pull a referenced struct definition into the tree.
                            addDescription(strutsElem, desc);
                        }
                        strutsElem.addAttribute("sid", (row.getRowNum() + 1) + ":" + name_col);
                    }

                    // Member rows that come before the first named struct are dropped, because
                    // strutsElem is still null.
                    if (strutsElem != null && !member.equals("")) {
                        Element memberElem = strutsElem.addElement("member");
                        memberElem.addAttribute("name", member);

                        if (!size.equals("")) {
                            memberElem.addAttribute("size", size);
                        }

                        if (!unit.equals("")) {
                            strutsElem.addAttribute("size_unit", unit);
                        }

                        if (!defaultValue.equals("")) {
                            memberElem.addElement("value").setText(defaultValue);
                        }

                        if (!desc.equals("")) {
                            addDescription(memberElem, desc);
                        }
                        // The member's sid points at the member column. For a row that also names
                        // a struct, the struct's sid points at the struct column of the same row.
                        memberElem.addAttribute("sid", (row.getRowNum() + 1) + ":" + member_col);
                    }
                }

                continue;
            }

            headerRowIndex = fillHeaderColIndex(row, structsHeaderColIndex, structsHeaderList, activeRowIndex);
        }

        return rootElem;
    }

    /* Method : addDescription(Element currElem, String desc)
     * 
     * Description : find all attributes in desc string and set all other attributes to its respected element.
     * 
     */
    private static void addDescription(Element currElem, String desc)
    {
        // Adds the text as a 'doc' child and copies each property found by getPropFromText onto
        // the element. A property named 'ref' also triggers structsRefResolve, which appends a
        // second 'doc' child holding the resolved tree.
        currElem.addElement("doc").setText(desc);
        List<Attribute> allPropInDoc = ExcelInterface.getPropFromText(desc);

        if (allPropInDoc != null) {
            ListIterator<Attribute> aI = allPropInDoc.listIterator();

            while (aI.hasNext()) {
                Attribute attr = aI.next();
                currElem.add(attr);

                if (attr.getName().equals("ref")) {
                    structsRefResolve(attr.getValue(), currElem);
                }
            }
        }
    }

    /**
     * Base file for relative struct references. It is read from IDSBatch.inputFile once, when this
     * class is initialised, and generateANDResolveIP replaces it each time it resolves a struct
     * reference.
     */
    private static File sTopFile = IDSBatch.inputFile;

    /**
     * Compiles 'ref=<value>' with ISSCompiler into XML text and resolves every PATH element in it
     * as a struct reference relative to sTopFile, writing ip, link or msg attributes onto that
     * PATH element. The compiled root is then appended under a new 'doc' child of node. Any
     * exception is printed, and node then gains no doc child.
     */
    private static void structsRefResolve(String refVal, Element node)
    {
        try {
            Document doc = DocumentHelper.parseText(ISSCompiler.getISSXML("ref=" + refVal, false));

            List<Element> pathElementList = doc.selectNodes("//PATH");

            for (Element pathElem : pathElementList) {

                generateANDResolveIP(pathElem.getTextTrim().replace("\"", ""), pathElem, sTopFile, "structs");
                // Sets the shared isStructs flag back to true after each path is resolved.
                ExcelInterface.isStructs = true;
            }

            // detach takes the root out of the compiled document before it is placed under node's
            // new doc child.
            node.addElement("doc").add(doc.getRootElement().detach());
        } catch (Exception ex) {
            System.out.println("exception occur.." + ex.getLocalizedMessage());
        }
    }

    /**
     * Manual driver: it parses one named sheet of a fixed workbook and discards the result, then
     * extracts the custom-property configuration of a second workbook under a 'tester' element and
     * prints it as XML.
     */
    public static void main(String[] args) throws IOException
    {
        parseISSExcel("C:\\Users\\devuser\\Desktop\\UnitTesting\\ISS2.0\\ISS_example.xlsx", null, "EthX_INIT (2)", "");
        File excelFile = new File("C:\\Users\\devuser\\Desktop\\UnitTesting\\ISS2.0\\property\\refSeq.xlsx");
        System.out.println("file exist " + excelFile.getAbsolutePath());


        XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(excelFile));
        Workbook idsWorkbook = wb;

        Element rootSeq = DocumentHelper.createElement("tester");

        extractSeqConfigFromWorkBook(rootSeq, idsWorkbook);

        System.out.println("Final Sequences " + rootSeq.asXML());
    }
}
