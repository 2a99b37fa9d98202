package us.sollevo.excelif;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.dom4j.Attribute;
import org.dom4j.CDATA;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;
import us.sollevo.idsOoClone.IDSValidator;
import us.sollevo.idsbatch.IDSBatch;

/**
 * Converts one spreadsheet data sheet into a dom4j document. The static maps below hold column
 * layout state that is shared by every call, and parseData only ever adds entries to them.
 */
public class ExcelInterface {

    static IDSValidator validator = new IDSValidator();
    static RTFToHtml rtfToHtml = null;
    static RTFToHtml_XSSFW rtfToHtml_xssfW = null;
    static boolean RTF_TO_HTML = false;
    public enum SystemElem {

        $ref,
        $refpath,
        $ref_desc,
        $ref_offset,
        $system_name,
        $system_desc,
        $system_offset,
        $system_size,
        $system_property,
        $system_coverage,
        $system_variant
    }

    public enum BoardElem {


        $ref,
        $refpath,
        $ref_desc,
        $ref_offset,
        $board_name,
        $board_desc,
        $board_offset,
        $board_size,
        $board_property,
        $board_coverage,
        $board_variant
    }

    public enum ChipElem {

        $ref,
        $refpath,
        $ref_desc,
        $ref_offset,
        $chip_name,
        $chip_desc,
        $chip_offset,
        $chip_size,
        $chip_property,
        $chip_coverage,
        $chip_constraint,
        $chip_variant
    }

    public enum BlockElem {

        $ref,
        $refpath,
        $in_third_party,
        $ref_desc,
        $ref_offset,
        $block_name,
        $block_desc,
        $block_offset,
        $block_size,
        $block_property,
        $block_coverage,
        $block_clock_edge,
        $block_reset_type,
        $block_constraint,
        $block_variant,
        $block_reset_level
    }

    public enum RegElem {
        $ref,
        $refpath,
        $ref_desc,
        $ref_offset,
        $reg_name,
        $reg_desc,
        $reg_offset,
        $reg_count,
        $reg_default,
        $reg_external,
        $reg_property,
        $reg_coverage,
        $reg_index,
        $reg_depth,
        $reg_constraint,
        $reg_variant,
        $reg_width,
        $reg_reset_type,
        $reg_reset_level
    }

    public enum SeqElem {

        $sequence_name,
        $seq_parameter,
        $seq_desc
    }

    public enum StepElem {

        $seq_step,
        $seq_step_desc
    }

    public enum FieldElem {

        $field_name,
        $field_desc,
        $field_offset,
        $field_sw_access,
        $field_default,
        $field_hw_access,
        $field_property,
        $field_coverage,
        $field_constraint,
        $field_variant
    }

    public enum SectionElem {

        $ref,
        $refpath,
        $ref_desc,
        $ref_offset,
        $section_name,
        $section_desc,
        $section_offset,
        $section_size,
        $section_count,
        $section_external,
        $section_property,
        $section_coverage,
        $section_constraint,
        $section_variant
    }

    public enum CommonElem {

        $bus,
        $bus_desc,
        $bus_domain_name,
        $address_unit,
        $enum_name,
        $mnemonic_name,
        $enum_desc,
        $enum_value,
        $define_desc,
        $define_name,
        $define_value,
        $private,
        $offset,
        $size,
        $external,
        $count,
        $desc,
        $coverage,
        $uvm,
        $hdl_path,
        $uvm_class,
        $constraint,
        $variant,
        $signal_name,
        $port_type,
        $signal_desc

    }
    /**
     * Maps a lower-cased header text to its IDS identifier. Header detection looks cells up here,
     * so keys must be lower case.
     */
    public static Map<String, String> excelHeaderMap = new HashMap<>();
    /**
     * Holds template defaults keyed by IDS identifier. These are used only after both the specific
     * column and the common column are empty.
     */
    private static Map<String, String> defaultValMap = new HashMap<>();
    private static Map<String, String> userHeadPropNameMap = new HashMap<>(); // This map contains userheader as key and property name as value.
    private static Map<Integer, String> colIndexUserHeadMap = new HashMap<>(); // This map contains column index as key and user header as value.
    /**
     * Maps an IDS identifier to the single column that holds it. If a header appears twice, the
     * later column wins.
     */
    private static Map<String, Integer> userHeaderColIndex = new HashMap<>();
    /**
     * Property identifiers can span several columns, so each one keeps a list of column indices in
     * header order.
     */
    private static Map<String, ArrayList> propertiesColIndex = new HashMap<>(); // Property identifier as key and its column indices as value.

    /**
     * Scans rows in order. The first row that holds a known header becomes the header row and
     * fills the column maps. Every later row may yield one element per element type, and each
     * element is nested under currentEntryPoint, which carries the nesting state from row to row.
     * Errors go to errorList and to stdout; nothing is thrown for bad cell data.
     */
    private static Document parseData(Sheet dataSheet, List errorList, Map propMap) {
        String endSectionText = "end section";
        if (IDSBatch.debug || IDSBatch.verbose) {
            System.out.println("Start parsing the data sheet '" + dataSheet.getSheetName() + "'... ");
        }
        // A value of -1 means no header row has been found yet, so every row is scanned for
        // headers until one matches.
        int headerRowIndex = -1;


        Element currentEntryPoint = null;
        Element root = null;
        String documentRootElem = "";
        Document document = DocumentHelper.createDocument();
        // The XML declaration written for this document carries ISO-8859-1.
        document.setXMLEncoding("ISO-8859-1");


        Iterator<Row> rit = dataSheet.rowIterator();
        while (rit.hasNext()) {
            Row row = rit.next();
            int activeRowIndex = row.getRowNum();
            int templateLastValidCol = row.getLastCellNum();
            if (templateLastValidCol == 0) {
                templateLastValidCol = row.getPhysicalNumberOfCells();
            }

            // Data rows are only those strictly below the header row. Rows above it, and the
            // header row itself, fall through to the header scan at the end of the loop.
            if (headerRowIndex >= 0 && activeRowIndex > headerRowIndex) {
                Element row_system_elem = null;
                Element row_board_elem = null;
                Element row_chip_elem = null;
                Element row_block_elem = null;
                Element row_reg_elem = null;
                Element row_field_elem = null;
                Element row_section_elem = null;
                Element row_seq_elem = null;
                Element row_step_elem = null;

                // This flag is reset on every row and set to true only while a description cell is
                // re-read for rich-text conversion.
                RTF_TO_HTML = false;




                Cell name_c;

                ///// Start of system configuration /////
                Integer sys_name_col = userHeaderColIndex.get(SystemElem.$system_name.name());
                // A system element is built only when a system name column exists and this row's
                // cell in it is not empty. The same gate applies to every other element type
                // below.
                if (sys_name_col != null) {
                    String elementTypeDisplayName = IDSXmlBuilder.ElementType.system.getDisplayName();
                    name_c = row.getCell(sys_name_col);
                    String name = ExcelInterface.getCellStringValue(name_c);
                    if (name != null && !name.equals("")) {

                        String msg;
                        // This section capture all system related information begin here
                        String offset = "", size = "", desc = "", coverage = "", variant = "";
                        Cell offset_c, size_c, desc_c, cov_c, variant_c;
                        String ref = "", refpath = "", refoffset = "", refdoc = "";
                        Cell ref_c, refpath_c, refoffset_c, refdoc_c;

                        Integer ref_col, refpath_col, refoffset_col, refdoc_col;
                        Integer offset_col, size_col, desc_col, cov_col, variant_col;
                        // Reference columns are read only when a $ref column exists. A non-empty
                        // ref makes the row a <ref> node instead of a real element.
                        ref_col = userHeaderColIndex.get(SystemElem.$ref.name());
                        Cell descColumn = null;


                        if (ref_col != null) {
                            refpath_col = userHeaderColIndex.get(SystemElem.$refpath.name());
                            refoffset_col = userHeaderColIndex.get(SystemElem.$ref_offset.name());
                            refdoc_col = userHeaderColIndex.get(SystemElem.$ref_desc.name());
                            ref_c = row.getCell(ref_col);
                            ref = ExcelInterface.getCellStringValue(ref_c);
                            if (refpath_col != null) {
                                refpath_c = row.getCell(refpath_col);
                                refpath = ExcelInterface.getCellStringValue(refpath_c);
                            }
                            if (refoffset_col != null) {
                                refoffset_c = row.getCell(refoffset_col);
                                refoffset = ExcelInterface.getCellStringValue(refoffset_c);
                            }
                            if (refdoc_col != null) {
                                refdoc_c = row.getCell(refdoc_col);
                                refdoc = ExcelInterface.getCellStringValue(refdoc_c);
                            }
                        }

                        // Each value is resolved in this order: the type-specific column, then the
                        // shared common column, then the template default. A column that is
                        // present but empty counts the same as a missing one.
                        offset_col = userHeaderColIndex.get(SystemElem.$system_offset.name());
                        if (offset_col != null) {
                            offset_c = row.getCell(offset_col);
                            offset = ExcelInterface.getCellStringValue(offset_c);
                        }
                        if (offset == null || offset.equals("")) { //Look if $system_offset column is not found or not valid.
                            offset_col = userHeaderColIndex.get(CommonElem.$offset.name()); //Look for $offset column
                            if (offset_col != null) {
                                offset_c = row.getCell(offset_col);
                                offset = ExcelInterface.getCellStringValue(offset_c);
                            }

                        }


                        if (offset == null || offset.equals("")) {
                            // The template default is announced only in verbose mode and only when
                            // it is non-blank.
                            offset = defaultValMap.get(SystemElem.$system_offset.name());
                            if (IDSBatch.verbose && offset != null && !offset.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(offset, elementTypeDisplayName, "offset", SystemElem.$system_offset.name(), SystemElem.$system_offset.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.system, activeRowIndex, sys_name_col);
                                System.out.println(infoMsg);
                            }
                        }


                        size_col = userHeaderColIndex.get(SystemElem.$system_size.name());
                        if (size_col != null) {
                            size_c = row.getCell(size_col);
                            size = ExcelInterface.getCellStringValue(size_c);
                        }
                        if (size == null || size.equals("")) { //Look if $system_size column is not found or not valid.
                            size_col = userHeaderColIndex.get(CommonElem.$size.name()); //Look for $size column
                            if (size_col != null) {
                                size_c = row.getCell(size_col);
                                size = ExcelInterface.getCellStringValue(size_c);
                            }
                        }
                        if (size == null || size.equals("")) {
                            size = defaultValMap.get(SystemElem.$system_size.name());
                            if (IDSBatch.verbose && size != null && !size.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(size, elementTypeDisplayName, "size", SystemElem.$system_size.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.system, activeRowIndex, sys_name_col);
                                System.out.println(infoMsg);
                            }
                        }

                        cov_col = userHeaderColIndex.get(SystemElem.$system_coverage.name());
                        if (cov_col != null) {
                            cov_c = row.getCell(cov_col);
                            coverage = ExcelInterface.getCellStringValue(cov_c);
                        }
                        if (coverage == null || coverage.equals("")) { //Look if $system_coverage column is not found or not valid.
                            cov_col = userHeaderColIndex.get(CommonElem.$coverage.name()); //Look for $coverage column
                            if (cov_col != null) {
                                cov_c = row.getCell(cov_col);
                                coverage = ExcelInterface.getCellStringValue(cov_c);
                            }
                        }

                        if (coverage == null || coverage.equals("")) {
                            coverage = defaultValMap.get(SystemElem.$system_coverage.name());
                            // Coverage and variant have an extra fallback to the common default;
                            // offset and size do not.
                            if (coverage == null || coverage.equals("")) {
                                coverage = defaultValMap.get(CommonElem.$coverage.name());
                            }
                        }

                        desc_col = userHeaderColIndex.get(SystemElem.$system_desc.name());
                        if (desc_col != null) {
                            desc_c = row.getCell(desc_col);
                            desc = ExcelInterface.getCellStringValue(desc_c);
                            if (rtfToHtml != null || rtfToHtml_xssfW != null) {
                                // The cell is kept only when a rich-text converter is set up, so
                                // that the description can be re-read as markup later. A null cell
                                // means plain text is used.
                                descColumn = desc_c;
                            }
                        }
                        if (desc == null || desc.equals("")) { //Look if $system_desc column is not found or not valid.
                            desc_col = userHeaderColIndex.get(CommonElem.$desc.name()); //Look for $desc column
                            if (desc_col != null) {
                                desc_c = row.getCell(desc_col);
                                desc = ExcelInterface.getCellStringValue(desc_c);
                                if (rtfToHtml != null || rtfToHtml_xssfW != null) {
                                    descColumn = desc_c;
                                }
                            }
                        }
                        if (desc == null || desc.equals("")) {
                            desc = defaultValMap.get(SystemElem.$system_desc.name());
                        }
                        variant_col = userHeaderColIndex.get(SystemElem.$system_variant.name());
                        if (variant_col != null) {
                            variant_c = row.getCell(variant_col);
                            variant = ExcelInterface.getCellStringValue(variant_c);
                        }
                        if (variant == null || variant.equals("")) {
                            variant_col = userHeaderColIndex.get(CommonElem.$variant.name());
                            if (variant_col != null) {
                                variant_c = row.getCell(variant_col);
                                variant = ExcelInterface.getCellStringValue(variant_c);
                            }
                        }

                        if (variant == null || variant.equals("")) {
                            variant = defaultValMap.get(SystemElem.$system_variant.name());
                            if (variant == null || variant.equals("")) {
                                variant = defaultValMap.get(CommonElem.$variant.name());
                            }
                        }
                        // This section capture all system related information end here
                        name = (name == null ? "" : name);
                        offset = (offset == null ? "" : offset);
                        size = (size == null ? "" : size);
                        desc = (desc == null ? "" : desc);
                        coverage = (coverage == null ? "" : coverage);
                        variant = (variant == null ? "" : variant);
                        ref = (ref == null ? "" : ref);
                        refpath = (refpath == null ? "" : refpath);
                        refoffset = (refoffset == null ? "" : refoffset);
                        refdoc = (refdoc == null ? "" : refdoc);

                        // A non-empty ref turns the row into a <ref> node tagged with the node
                        // type, in place of a named element.
                        if (!ref.equals("")) { //IDSLIB
                            row_system_elem = DocumentHelper.createElement("ref");
                            row_system_elem.addAttribute("refnodetype", "system");
                        } else { //IDS top
                            row_system_elem = DocumentHelper.createElement("system"); //Create a system element
                        }
                        ExcelInterface.addSID(row_system_elem, row.getRowNum(), sys_name_col); //Add SID on a element
                        msg = validator.validateName(name); //validates system name
                        if (msg.equals("")) {
                            // Ref nodes never get a name attribute, even when the name is valid.
                            if (!row_system_elem.getName().equals("ref")) {
                                row_system_elem.addAttribute("name", name);
                            }
                        }
                        else {
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.system, activeRowIndex, sys_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                        }


                        // The ref's own description and offset replace the row's values. Clearing
                        // them here stops the same data from also being written onto the element.
                        if (!ref.equals("")) { //IDSLIB
                            addRefNode(row_system_elem, ref, refpath, refoffset, refdoc, propMap, name);
                            if (!refdoc.equals("")) {
                                desc = "";

                            }
                            if (!refoffset.equals("")) {
                                offset = "";

                            }
                        }
                        if (!offset.equals("")) {
                            msg = validator.validateOffSet(offset); //validates system offset
                            if (msg.equals("")) {
                                if (!offset.trim().equalsIgnoreCase("")) {
                                    String tempOffset = offset;
                                    // If numeric conversion returns blank, the original text is
                                    // kept unchanged. Otherwise the value is scaled by the unit
                                    // settings in propMap.
                                    offset = ExcelInterface.validator.convertToIDSNumericType(offset);

                                    if (!offset.trim().equalsIgnoreCase("")) {
                                        offset = String.valueOf(ExcelInterface.validator.restoreFromUserSepecifiedUnit(offset, propMap));
                                    }
                                    else {
                                        offset = tempOffset;
                                    }

                                    row_system_elem.addAttribute("offset", offset); //Add offset info on a element
                                }
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.system, activeRowIndex, sys_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }
                        }

                        if (!size.equals("")) { //IDSLIB
                            msg = validator.validateSizeProperty(size); //validates system size
                            if (msg.equals("")) {
                                // Ref nodes get no size element.
                                if (!size.trim().equalsIgnoreCase("") && !row_system_elem.getName().equals("ref")) { //IDSLIB
                                    String tempSize = size;
                                    size = ExcelInterface.validator.convertToIDSNumericType(size);

                                    if (!size.trim().equalsIgnoreCase("")) {
                                        size = String.valueOf(ExcelInterface.validator.restoreFromUserSepecifiedUnit(size, propMap));
                                    }
                                    else {
                                        size = tempSize;
                                    }
                                    Element confElem = DocumentHelper.createElement("config"); //Create <config> element
                                    Element sizeElem = confElem.addElement("systemsize"); //Add or create child <systemsize>
                                    sizeElem.setText(size); //Add size info on a element
                                    row_system_elem.add(confElem);
                                }
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.system, activeRowIndex, sys_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }
                        }

                        Element docElem = null;
                        if (desc != null && !desc.equals("")) { //IDS top

                            docElem = DocumentHelper.createElement("doc");

                            // When a converter is active, the description cell is read again as
                            // markup. If that text cannot be parsed as XML, the code falls back to
                            // plain text.
                            if (descColumn != null) {
                                ExcelInterface.RTF_TO_HTML = true;
                                String descStr = ExcelInterface.getCellStringValue(descColumn);
                                try {
                                    Element divElem = parseDescText(descStr).getRootElement();
                                    docElem.add(divElem.detach());
                                }
                                catch (Exception ex) {
                                    // Removes {...} groups, allowing one level of nesting, before
                                    // the text is stored. For example, "Reset {a{b}} value"
                                    // becomes "Reset  value".
                                    docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));

                                }
                            }
                            else {
                                docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));
                            }
                            row_system_elem.add(docElem);
                        }

                        if (coverage != null && !coverage.equals("")) { //IDS top
                            row_system_elem.addAttribute("coverage", coverage); //Add coverage info on a element
                        }
                        if (variant != null && !variant.equals("")) {   //IDS top
                            row_system_elem.addAttribute("variant", variant); //Add variant info on a element
                        }

                        // Each property column's header text is mapped to a property name. Only
                        // non-blank values are written, as trimmed attributes.
                        List propCols = propertiesColIndex.get(SystemElem.$system_property.name());
                        if (propCols != null) {
                            ListIterator pI = propCols.listIterator();
                            while (pI.hasNext()) {
                                Integer colNum = (Integer) pI.next();
                                Cell prop_val_c = row.getCell(colNum);
                                String propValue = ExcelInterface.getCellStringValue(prop_val_c);
                                String userHeading = colIndexUserHeadMap.get(colNum);
                                String propName = userHeadPropNameMap.get(userHeading);
                                if (propName != null && !propName.trim().equals("")) {
                                    if (propValue != null && !propValue.trim().equals("")) {
                                        propName = removeInvalidCharFromProperty(propName);

                                        row_system_elem.addAttribute(propName, propValue.trim());
                                    }
                                }
                            }
                        }

                        // This runs after the doc element is built, so the UVM text pulled from
                        // the description can join the existing <doc> rather than create a second
                        // one.
                        addIDSProperties(row_system_elem, desc, IDSXmlBuilder.ElementType.system, activeRowIndex, desc_col);

                        Element uvmElem = extractUVMElemFromText(desc);
                        if (uvmElem != null) {
                            if (docElem == null) {
                                docElem = row_system_elem.addElement("doc");
                            }
                            docElem.add(uvmElem);



                        }
                    }
                }
                ///// End of system configuration /////

                ///// Start of board configuration /////
                Integer board_name_col = userHeaderColIndex.get(BoardElem.$board_name.name());
                if (board_name_col != null) {
                    String elementTypeDisplayName = IDSXmlBuilder.ElementType.board.getDisplayName();
                    name_c = row.getCell(board_name_col);
                    String name = ExcelInterface.getCellStringValue(name_c);
                    if (name != null && !name.equals("")) {
                        String msg;


                        String offset = "", coverage = "", size = "", desc = "", variant = "";
                        Cell offset_c, size_c, desc_c, cov_c, variant_c;
                        String ref = "", refpath = "", refoffset = "", refdoc = "";
                        Cell ref_c, refpath_c, refoffset_c, refdoc_c;

                        Integer ref_col, refpath_col, refoffset_col, refdoc_col;
                        Integer offset_col, size_col, desc_col, cov_col, variant_col;
                        ref_col = userHeaderColIndex.get(BoardElem.$ref.name());
                        Cell descColumn = null;



                        if (ref_col != null) {
                            refpath_col = userHeaderColIndex.get(BoardElem.$refpath.name());
                            refoffset_col = userHeaderColIndex.get(BoardElem.$ref_offset.name());
                            refdoc_col = userHeaderColIndex.get(BoardElem.$ref_desc.name());
                            ref_c = row.getCell(ref_col);
                            ref = ExcelInterface.getCellStringValue(ref_c);
                            if (refpath_col != null) {
                                refpath_c = row.getCell(refpath_col);
                                refpath = ExcelInterface.getCellStringValue(refpath_c);
                            }
                            if (refoffset_col != null) {
                                refoffset_c = row.getCell(refoffset_col);
                                refoffset = ExcelInterface.getCellStringValue(refoffset_c);
                            }
                            if (refdoc_col != null) {
                                refdoc_c = row.getCell(refdoc_col);
                                refdoc = ExcelInterface.getCellStringValue(refdoc_c);
                            }
                        }

                        offset_col = userHeaderColIndex.get(BoardElem.$board_offset.name());
                        if (offset_col != null) {
                            offset_c = row.getCell(offset_col);
                            offset = ExcelInterface.getCellStringValue(offset_c);
                        }
                        if (offset == null || offset.equals("")) { //Look if $board_offset column is not found or not valid.
                            offset_col = userHeaderColIndex.get(CommonElem.$offset.name()); //Look for $offset column
                            if (offset_col != null) {
                                offset_c = row.getCell(offset_col);
                                offset = ExcelInterface.getCellStringValue(offset_c);
                            }
                        }
                        if (offset == null || offset.equals("")) {
                            offset = defaultValMap.get(BoardElem.$board_offset.name());
                            if (IDSBatch.verbose && offset != null && !offset.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(offset, elementTypeDisplayName, "offset", BoardElem.$board_offset.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.board, activeRowIndex, board_name_col);
                                System.out.println(infoMsg);
                            }
                        }
                        size_col = userHeaderColIndex.get(BoardElem.$board_size.name());
                        if (size_col != null) {
                            size_c = row.getCell(size_col);
                            size = ExcelInterface.getCellStringValue(size_c);
                        }
                        if (size == null || size.equals("")) { //Look if $board_size column is not found or not valid.
                            size_col = userHeaderColIndex.get(CommonElem.$size.name()); //Look for $size column
                            if (size_col != null) {
                                size_c = row.getCell(size_col);
                                size = ExcelInterface.getCellStringValue(size_c);
                            }
                        }
                        if (size == null || size.equals("")) {
                            size = defaultValMap.get(BoardElem.$board_size.name());
                            if (IDSBatch.verbose && size != null && !size.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(size, elementTypeDisplayName, "size", BoardElem.$board_size.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.board, activeRowIndex, board_name_col);
                                System.out.println(infoMsg);
                            }
                        }
                        cov_col = userHeaderColIndex.get(BoardElem.$board_coverage.name());
                        if (cov_col != null) {
                            cov_c = row.getCell(cov_col);
                            coverage = ExcelInterface.getCellStringValue(cov_c);
                        }


                        if (coverage == null || coverage.equals("")) { //Look if $board_coverage column is not found or not valid.
                            cov_col = userHeaderColIndex.get(CommonElem.$coverage.name()); //Look for $coverage column
                            if (cov_col != null) {
                                cov_c = row.getCell(cov_col);
                                coverage = ExcelInterface.getCellStringValue(cov_c);
                            }
                        }
                        if (coverage == null || coverage.equals("")) {
                            coverage = defaultValMap.get(BoardElem.$board_coverage.name());
                            if (coverage == null || coverage.equals("")) {
                                coverage = defaultValMap.get(CommonElem.$coverage.name());
                            }
                        }


                        desc_col = userHeaderColIndex.get(BoardElem.$board_desc.name());
                        if (desc_col != null) {
                            desc_c = row.getCell(desc_col);
                            desc = ExcelInterface.getCellStringValue(desc_c);
                            if (rtfToHtml != null || rtfToHtml_xssfW != null) {
                                descColumn = desc_c;
                            }
                        }
                        if (desc == null || desc.equals("")) { //Look if $board_desc column is not found or not valid.
                            desc_col = userHeaderColIndex.get(CommonElem.$desc.name()); //Look for $desc column
                            if (desc_col != null) {
                                desc_c = row.getCell(desc_col);
                                desc = ExcelInterface.getCellStringValue(desc_c);
                                if (rtfToHtml != null || rtfToHtml_xssfW != null) {
                                    descColumn = desc_c;
                                }
                            }
                        }
                        if (desc == null || desc.equals("")) {
                            desc = defaultValMap.get(BoardElem.$board_desc.name());
                        }

                        variant_col = userHeaderColIndex.get(BoardElem.$board_variant.name());
                        if (variant_col != null) {
                            variant_c = row.getCell(variant_col);
                            variant = ExcelInterface.getCellStringValue(variant_c);
                        }
                        if (variant == null || variant.equals("")) {
                            variant_col = userHeaderColIndex.get(CommonElem.$variant.name());
                            if (variant_col != null) {
                                variant_c = row.getCell(variant_col);
                                variant = ExcelInterface.getCellStringValue(variant_c);
                            }
                        }

                        if (variant == null || variant.equals("")) {
                            variant = defaultValMap.get(BoardElem.$board_variant.name());
                            if (variant == null || variant.equals("")) {
                                variant = defaultValMap.get(CommonElem.$variant.name());
                            }
                        }

                        name = (name == null ? "" : name);
                        offset = (offset == null ? "" : offset);
                        size = (size == null ? "" : size);
                        desc = (desc == null ? "" : desc);
                        coverage = (coverage == null ? "" : coverage);
                        variant = (variant == null ? "" : variant);
                        ref = (ref == null ? "" : ref);
                        refpath = (refpath == null ? "" : refpath);
                        refoffset = (refoffset == null ? "" : refoffset);
                        refdoc = (refdoc == null ? "" : refdoc);

                        if (!ref.equals("")) {//IDSLIB
                            row_board_elem = DocumentHelper.createElement("ref");
                            row_board_elem.addAttribute("refnodetype", "board");
                        } else { //IDS top
                            row_board_elem = DocumentHelper.createElement("board"); //Create a board element
                        }

                        ExcelInterface.addSID(row_board_elem, row.getRowNum(), board_name_col); //Add SID on a element
                        msg = validator.validateName(name); //validates board name
                        if (msg.equals("")) {
                            if (!row_board_elem.getName().equals("ref")) {
                                row_board_elem.addAttribute("name", name);
                            }
                        }
                        else {
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.board, activeRowIndex, board_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                        }

                        if (!ref.equals("")) {//IDSLIB
                            addRefNode(row_board_elem, ref, refpath, refoffset, refdoc, propMap, name);
                            if (!refdoc.equals("")) {
                                desc = "";

                            }
                            if (!refoffset.equals("")) {
                                offset = "";

                            }
                        }
                        if (!offset.equals("")) {

                            msg = validator.validateOffSet(offset); //validates board offset
                            if (msg.equals("")) {
                                if (!offset.trim().equalsIgnoreCase("")) {
                                    String tempOffset = offset;
                                    offset = ExcelInterface.validator.convertToIDSNumericType(offset);


                                    if (!offset.trim().equalsIgnoreCase("")) {
                                        offset = String.valueOf(ExcelInterface.validator.restoreFromUserSepecifiedUnit(offset, propMap));
                                    }
                                    else {
                                        offset = tempOffset;
                                    }

                                    row_board_elem.addAttribute("offset", offset); //Add offset info on a element
                                }
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.board, activeRowIndex, board_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }
                        }

                        if (!size.equals("")) {
                            msg = validator.validateSizeProperty(size); //validates board size
                            if (msg.equals("")) {
                                if (!size.trim().equalsIgnoreCase("") && !row_board_elem.getName().equals("ref")) {//IDSLIB
                                    String tempSize = size;
                                    size = ExcelInterface.validator.convertToIDSNumericType(size);

                                    if (!size.trim().equalsIgnoreCase("")) {
                                        size = String.valueOf(ExcelInterface.validator.restoreFromUserSepecifiedUnit(size, propMap));
                                    }
                                    else {
                                        size = tempSize;
                                    }

                                    Element confElem = DocumentHelper.createElement("config"); //Create <config> element
                                    Element sizeElem = confElem.addElement("boardsize"); //Add or create child <boardsize>
                                    sizeElem.setText(size); //Add size info on a element
                                    row_board_elem.add(confElem);
                                }
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.board, activeRowIndex, board_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }
                        }

                        if (coverage != null && !coverage.equals("")) { //IDS
                            row_board_elem.addAttribute("coverage", coverage); //Add coverage info on a element
                        }
                        Element docElem = null;

                        if (desc != null && !desc.equals("")) { //IDS
                            docElem = DocumentHelper.createElement("doc"); //Create <doc> element

                            if (descColumn != null) {
                                ExcelInterface.RTF_TO_HTML = true;
                                String descStr = ExcelInterface.getCellStringValue(descColumn);
                                try {
                                    Element divElem = parseDescText(descStr).getRootElement();
                                    docElem.add(divElem.detach());
                                }
                                catch (Exception ex) {
                                    docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));

                                }
                            }
                            else {
                                docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));
                            }
                            row_board_elem.add(docElem);
                        }

                        if (variant != null && !variant.equals("")) {
                            row_board_elem.addAttribute("variant", variant); //Add variant info on a element
                        }

                        List propCols = propertiesColIndex.get(BoardElem.$board_property.name());
                        if (propCols != null) {
                            ListIterator pI = propCols.listIterator();
                            while (pI.hasNext()) {
                                Integer colNum = (Integer) pI.next();
                                Cell prop_val_c = row.getCell(colNum);
                                String propValue = ExcelInterface.getCellStringValue(prop_val_c);
                                String userHeading = colIndexUserHeadMap.get(colNum);
                                String propName = userHeadPropNameMap.get(userHeading);
                                if (propName != null && !propName.trim().equals("")) {
                                    if (propValue != null && !propValue.trim().equals("")) {
                                        propName = removeInvalidCharFromProperty(propName);
                                        row_board_elem.addAttribute(propName, propValue.trim());
                                    }
                                }
                            }
                        }

                        addIDSProperties(row_board_elem, desc, IDSXmlBuilder.ElementType.board, activeRowIndex, desc_col);
                        Element uvmElem = extractUVMElemFromText(desc);
                        if (uvmElem != null) {
                            if (docElem == null) {
                                docElem = row_board_elem.addElement("doc");
                            }
                            docElem.add(uvmElem);
                        }

                    }
                }
                ///// End of board configuration ///// 

                ///// Start of chip configuration /////
                Integer chip_name_col = userHeaderColIndex.get(ChipElem.$chip_name.name());
                if (chip_name_col != null) {
                    String elementTypeDisplayName = IDSXmlBuilder.ElementType.chip.getDisplayName();
                    name_c = row.getCell(chip_name_col);
                    String name = ExcelInterface.getCellStringValue(name_c);
                    if (name != null && !name.equals("")) {
                        String msg;


                        String offset = "", coverage = "", constraintStr = "", size = "", desc = "", variant = "";
                        Cell offset_c, size_c, desc_c, cov_c, constr_c, variant_c;
                        String ref = "", refpath = "", refoffset = "", refdoc = "";
                        Cell ref_c, refpath_c, refoffset_c, refdoc_c;

                        Integer ref_col, refpath_col, refoffset_col, refdoc_col, constraint_col;
                        Integer offset_col, size_col, desc_col, cov_col, variant_col;
                        ref_col = userHeaderColIndex.get(ChipElem.$ref.name());
                        Cell descColumn = null;



                        if (ref_col != null) {
                            refpath_col = userHeaderColIndex.get(ChipElem.$refpath.name());
                            refoffset_col = userHeaderColIndex.get(ChipElem.$ref_offset.name());
                            refdoc_col = userHeaderColIndex.get(ChipElem.$ref_desc.name());
                            ref_c = row.getCell(ref_col);
                            ref = ExcelInterface.getCellStringValue(ref_c);
                            if (refpath_col != null) {
                                refpath_c = row.getCell(refpath_col);
                                refpath = ExcelInterface.getCellStringValue(refpath_c);
                            }
                            if (refoffset_col != null) {
                                refoffset_c = row.getCell(refoffset_col);
                                refoffset = ExcelInterface.getCellStringValue(refoffset_c);
                            }
                            if (refdoc_col != null) {
                                refdoc_c = row.getCell(refdoc_col);
                                refdoc = ExcelInterface.getCellStringValue(refdoc_c);
                            }
                        }

                        offset_col = userHeaderColIndex.get(ChipElem.$chip_offset.name());
                        if (offset_col != null) {
                            offset_c = row.getCell(offset_col);
                            offset = ExcelInterface.getCellStringValue(offset_c);
                        }
                        if (offset == null || offset.equals("")) { //Look if $chip_offset column is not found or not valid.
                            offset_col = userHeaderColIndex.get(CommonElem.$offset.name()); //Look for $offset column
                            if (offset_col != null) {
                                offset_c = row.getCell(offset_col);
                                offset = ExcelInterface.getCellStringValue(offset_c);
                            }
                        }
                        if (offset == null || offset.equals("")) {
                            offset = defaultValMap.get(ChipElem.$chip_offset.name());
                            if (IDSBatch.verbose && offset != null && !offset.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(offset, elementTypeDisplayName, "offset", ChipElem.$chip_offset.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.chip, activeRowIndex, chip_name_col);
                                System.out.println(infoMsg);
                            }
                        }


                        size_col = userHeaderColIndex.get(ChipElem.$chip_size.name());
                        if (size_col != null) {
                            size_c = row.getCell(size_col);
                            size = ExcelInterface.getCellStringValue(size_c);
                        }
                        if (size == null || size.equals("")) { //Look if $chip_size column is not found or not valid.
                            size_col = userHeaderColIndex.get(CommonElem.$size.name()); //Look for $size column
                            if (size_col != null) {
                                size_c = row.getCell(size_col);
                                size = ExcelInterface.getCellStringValue(size_c);
                            }
                        }
                        if (size == null || size.equals("")) {
                            size = defaultValMap.get(ChipElem.$chip_size.name());
                            if (IDSBatch.verbose && size != null && !size.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(size, elementTypeDisplayName, "size", ChipElem.$chip_size.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.chip, activeRowIndex, chip_name_col);
                                System.out.println(infoMsg);
                            }
                        }

                        cov_col = userHeaderColIndex.get(ChipElem.$chip_coverage.name());
                        if (cov_col != null) {
                            cov_c = row.getCell(cov_col);
                            coverage = ExcelInterface.getCellStringValue(cov_c);
                        }


                        if (coverage == null || coverage.equals("")) { //Look if $chip_coverage column is not found or not valid.
                            cov_col = userHeaderColIndex.get(CommonElem.$coverage.name()); //Look for $coverage column
                            if (cov_col != null) {
                                cov_c = row.getCell(cov_col);
                                coverage = ExcelInterface.getCellStringValue(cov_c);
                            }
                        }
                        if (coverage == null || coverage.equals("")) {
                            coverage = defaultValMap.get(ChipElem.$chip_coverage.name());
                            if (coverage == null || coverage.equals("")) {
                                coverage = defaultValMap.get(CommonElem.$coverage.name());
                            }
                        }


                        constraint_col = userHeaderColIndex.get(ChipElem.$chip_constraint.name());
                        if (constraint_col != null) {
                            constr_c = row.getCell(constraint_col);
                            constraintStr = ExcelInterface.getCellStringValue(constr_c);
                        }
                        if (constraintStr == null || constraintStr.equals("")) {
                            constraint_col = userHeaderColIndex.get(CommonElem.$constraint.name());
                            if (constraint_col != null) {
                                constr_c = row.getCell(constraint_col);
                                constraintStr = ExcelInterface.getCellStringValue(constr_c);
                            }
                        }
                        if (constraintStr == null || constraintStr.equals("")) {
                            constraintStr = defaultValMap.get(ChipElem.$chip_constraint.name());
                        }

                        desc_col = userHeaderColIndex.get(ChipElem.$chip_desc.name());
                        if (desc_col != null) {
                            desc_c = row.getCell(desc_col);
                            desc = ExcelInterface.getCellStringValue(desc_c);
                            if (rtfToHtml != null || rtfToHtml_xssfW != null) {
                                descColumn = desc_c;
                            }

                        }
                        if (desc == null || desc.equals("")) { //Look if $chip_desc column is not found or not valid.
                            desc_col = userHeaderColIndex.get(CommonElem.$desc.name()); //Look for $desc column
                            if (desc_col != null) {
                                desc_c = row.getCell(desc_col);
                                desc = ExcelInterface.getCellStringValue(desc_c);
                                if (rtfToHtml != null || rtfToHtml_xssfW != null) {
                                    descColumn = desc_c;
                                }
                            }
                        }
                        if (desc == null || desc.equals("")) {
                            desc = defaultValMap.get(ChipElem.$chip_desc.name());
                        }


                        variant_col = userHeaderColIndex.get(ChipElem.$chip_variant.name());
                        if (variant_col != null) {
                            variant_c = row.getCell(variant_col);
                            variant = ExcelInterface.getCellStringValue(variant_c);
                        }
                        if (variant == null || variant.equals("")) {
                            variant_col = userHeaderColIndex.get(CommonElem.$variant.name());
                            if (variant_col != null) {
                                variant_c = row.getCell(variant_col);
                                variant = ExcelInterface.getCellStringValue(variant_c);
                            }
                        }

                        if (variant == null || variant.equals("")) {
                            variant = defaultValMap.get(ChipElem.$chip_variant.name());
                            if (variant == null || variant.equals("")) {
                                variant = defaultValMap.get(CommonElem.$variant.name());
                            }
                        }
                        name = (name == null ? "" : name);
                        offset = (offset == null ? "" : offset);
                        size = (size == null ? "" : size);
                        desc = (desc == null ? "" : desc);
                        coverage = (coverage == null ? "" : coverage);
                        constraintStr = (constraintStr == null ? "" : constraintStr);
                        variant = (variant == null ? "" : variant);
                        ref = (ref == null ? "" : ref);
                        refpath = (refpath == null ? "" : refpath);
                        refoffset = (refoffset == null ? "" : refoffset);
                        refdoc = (refdoc == null ? "" : refdoc);

                        if (!ref.equals("")) {//IDSLIB
                            row_chip_elem = DocumentHelper.createElement("ref");
                            row_chip_elem.addAttribute("refnodetype", "chip");
                        } else {//IDS top
                            row_chip_elem = DocumentHelper.createElement("chip"); //Create a chip element
                        }

                        ExcelInterface.addSID(row_chip_elem, row.getRowNum(), chip_name_col); //Add SID on a element
                        msg = validator.validateName(name); //validates chip name
                        if (msg.equals("")) {
                            if (!row_chip_elem.getName().equals("ref")) {
                                row_chip_elem.addAttribute("name", name);
                            }
                        }
                        else {
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.chip, activeRowIndex, chip_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                        }


                        if (!ref.equals("")) {//IDSLIB
                            addRefNode(row_chip_elem, ref, refpath, refoffset, refdoc, propMap, name);
                            if (!refdoc.equals("")) {
                                desc = "";

                            }
                            if (!refoffset.equals("")) {
                                offset = "";

                            }
                        }

                        if (!offset.equals("")) {



                            msg = validator.validateOffSet(offset); //validates chip offset
                            if (msg.equals("")) {
                                if (!offset.trim().equalsIgnoreCase("")) {
                                    String tempOffset = offset;

                                    offset = ExcelInterface.validator.convertToIDSNumericType(offset);

                                    if (!offset.trim().equalsIgnoreCase("")) {
                                        offset = String.valueOf(ExcelInterface.validator.restoreFromUserSepecifiedUnit(offset, propMap));
                                    }
                                    else {
                                        offset = tempOffset;
                                    }


                                    row_chip_elem.addAttribute("offset", offset); //Add offset info on a element
                                }
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.chip, activeRowIndex, chip_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }

                        }



                        if (!size.equals("")) {
                            msg = validator.validateSizeProperty(size); //validates chip size
                            if (msg.equals("")) {

                                if (!size.trim().equalsIgnoreCase("") && !row_chip_elem.getName().equals("ref")) {//IDSLIB
                                    String tempSize = size;

                                    size = ExcelInterface.validator.convertToIDSNumericType(size);

                                    if (!size.trim().equalsIgnoreCase("")) {
                                        size = String.valueOf(ExcelInterface.validator.restoreFromUserSepecifiedUnit(size, propMap));
                                    }
                                    else {
                                        size = tempSize;
                                    }

                                    Element confElem = DocumentHelper.createElement("config"); //Create <config> element
                                    Element sizeElem = confElem.addElement("chipsize"); //Add or create child <chipsize>
                                    sizeElem.setText(size); //Add size info on a element
                                    row_chip_elem.add(confElem);
                                }
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.chip, activeRowIndex, chip_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }
                        } else {
                            // When a real chip has no size, one is derived from propMap
                            // "BlockAddr" and run through the same conversion. The <config>
                            // element is attached only when the result is above 0.
                            if (!row_chip_elem.getName().equals("ref")) {
                                Element confElem = DocumentHelper.createElement("config");
                                Element sizeElem = confElem.addElement("chipsize");
                                String chipSize = String.valueOf(propMap.get("BlockAddr"));
                                if (chipSize.trim().equals("") || chipSize == null) {
                                    chipSize = "0";

                                }
                                chipSize = ExcelInterface.validator.convertToIDSNumericType(chipSize);
                                chipSize = String.valueOf(ExcelInterface.validator.restoreFromUserSepecifiedUnit(chipSize, propMap));
                                sizeElem.setText(chipSize);
                                if (ExcelInterface.validator.restoreFromUserSepecifiedUnit(chipSize, propMap) > 0) {
                                    row_chip_elem.add(confElem);

                                }
                            }
                        }

                        if (coverage != null && !coverage.equals("")) { //IDS
                            row_chip_elem.addAttribute("coverage", coverage); //Add coverage info on a element
                        }

                        Element docElem = null;
                        if (desc != null && !desc.equals("")) { //IDS
                            docElem = DocumentHelper.createElement("doc"); //Create <doc> element

                            if (descColumn != null) {
                                ExcelInterface.RTF_TO_HTML = true;
                                String descStr = ExcelInterface.getCellStringValue(descColumn);
                                try {
                                    Element inputDoc = parseDescText(descStr).getRootElement();
                                    docElem.add(inputDoc.detach());
                                }
                                catch (Exception ex) {
                                    docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));

                                }
                            }

                            else {
                                docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));
                            }
                            row_chip_elem.add(docElem);
                        }

                        if (variant != null && !variant.equals("")) { //IDS
                            row_chip_elem.addAttribute("variant", variant); //Add variant info on a element
                        }

                        // An enum or constraint from the constraint column takes priority over one
                        // found in the description text. Only one of the two is attached.
                        Element docConstrElem = getEnumFromText(desc);
                        Element constrColElem = getEnumFromText(constraintStr);
                        Element finalConstrElem = null;
                        if (constrColElem != null) {
                            finalConstrElem = constrColElem;
                        } else if (docConstrElem != null) {
                            finalConstrElem = docConstrElem;
                        }
                        if (finalConstrElem != null) {
                            if (docElem == null) {
                                docElem = DocumentHelper.createElement("doc");
                                row_chip_elem.add(docElem);
                            }
                            docElem.add(finalConstrElem);
                        }

                        List propCols = propertiesColIndex.get(ChipElem.$chip_property.name());
                        if (propCols != null) {
                            ListIterator pI = propCols.listIterator();
                            while (pI.hasNext()) {
                                Integer colNum = (Integer) pI.next();
                                Cell prop_val_c = row.getCell(colNum);
                                String propValue = ExcelInterface.getCellStringValue(prop_val_c);
                                String userHeading = colIndexUserHeadMap.get(colNum);
                                String propName = userHeadPropNameMap.get(userHeading);
                                if (propName != null && !propName.trim().equals("")) {
                                    if (propValue != null && !propValue.trim().equals("")) {
                                        propName = removeInvalidCharFromProperty(propName);
                                        row_chip_elem.addAttribute(propName, propValue.trim());
                                    }
                                }
                            }
                        }


                        addIDSProperties(row_chip_elem, desc, IDSXmlBuilder.ElementType.chip, activeRowIndex, desc_col);

                        Element uvmElem = extractUVMElemFromText(desc);
                        if (uvmElem != null) {
                            if (docElem == null) {
                                docElem = row_chip_elem.addElement("doc");
                            }
                            docElem.add(uvmElem);

                        }
                    }
                }
                ///// End of chip configuration /////

                ///// Start of block configuration /////
                Integer block_name_col = userHeaderColIndex.get(BlockElem.$block_name.name());
                if (block_name_col != null) {
                    String elementTypeDisplayName = IDSXmlBuilder.ElementType.block.getDisplayName();
                    name_c = row.getCell(block_name_col);
                    String name = ExcelInterface.getCellStringValue(name_c);
                    if (name != null && !name.equals("")) {
                        String msg;


                        String offset = "", clock_edge = "", reset_type = "", reset_level = "", size = "", desc = "", coverage = "", constraintStr = "", variant = "";
                        Cell offset_c, size_c, desc_c, clkEdge_c, resetType_c, cov_c, constr_c, resetLevel_c, variant_c;
                        String ref = "", refpath = "", in_third_party = "", refoffset = "", refdoc = "", count = "";
                        Cell ref_c, refpath_c, refoffset_c, refdoc_c, count_c;

                        Integer ref_col, refpath_col, in_third_p_col, refoffset_col, refdoc_col, count_col;
                        Integer offset_col, size_col, desc_col, clk_edge_col, reset_type_col, cov_col, constraint_col, variant_col, reset_level_col;
                        ref_col = userHeaderColIndex.get(BlockElem.$ref.name());
                        Cell descColumn = null;



                        if (ref_col != null) {
                            refpath_col = userHeaderColIndex.get(BlockElem.$refpath.name());
                            refoffset_col = userHeaderColIndex.get(BlockElem.$ref_offset.name());
                            refdoc_col = userHeaderColIndex.get(BlockElem.$ref_desc.name());
                            // The in_third_party column is read only for rows that carry a ref.
                            in_third_p_col = userHeaderColIndex.get((BlockElem.$in_third_party.name()));
                            ref_c = row.getCell(ref_col);
                            ref = ExcelInterface.getCellStringValue(ref_c);
                            if (refpath_col != null) {
                                refpath_c = row.getCell(refpath_col);
                                refpath = ExcelInterface.getCellStringValue(refpath_c);
                            }
                            if (refoffset_col != null) {
                                refoffset_c = row.getCell(refoffset_col);
                                refoffset = ExcelInterface.getCellStringValue(refoffset_c);
                            }
                            if (refdoc_col != null) {
                                refdoc_c = row.getCell(refdoc_col);
                                refdoc = ExcelInterface.getCellStringValue(refdoc_c);
                            }
                            if (in_third_p_col != null) {
                                refdoc_c = row.getCell(in_third_p_col);
                                in_third_party = ExcelInterface.getCellStringValue(refdoc_c);
                            }
                        }

                        offset_col = userHeaderColIndex.get(BlockElem.$block_offset.name());
                        if (offset_col != null) {
                            offset_c = row.getCell(offset_col);
                            offset = ExcelInterface.getCellStringValue(offset_c);
                        }
                        if (offset == null || offset.equals("")) { //Look if $block_offset column is not found or not valid.
                            offset_col = userHeaderColIndex.get(CommonElem.$offset.name()); //Look for $offset column
                            if (offset_col != null) {
                                offset_c = row.getCell(offset_col);
                                offset = ExcelInterface.getCellStringValue(offset_c);
                            }
                        }
                        if (offset == null || offset.equals("")) {
                            offset = defaultValMap.get(BlockElem.$block_offset.name());
                            if (IDSBatch.verbose && offset != null && !offset.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(offset, elementTypeDisplayName, "offset", BlockElem.$block_offset.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.block, activeRowIndex, block_name_col);
                                System.out.println(infoMsg);
                            }
                        }
                        clk_edge_col = userHeaderColIndex.get(BlockElem.$block_clock_edge.name());
                        if (clk_edge_col != null) {
                            clkEdge_c = row.getCell(clk_edge_col);
                            clock_edge = ExcelInterface.getCellStringValue(clkEdge_c);
                        }

                        if (clock_edge != null && clock_edge.equals("")) {
                        }
                        reset_level_col = userHeaderColIndex.get(BlockElem.$block_reset_level.name());
                        if (reset_level_col != null) {
                            resetLevel_c = row.getCell(reset_level_col);
                            reset_level = ExcelInterface.getCellStringValue(resetLevel_c);
                        }
                        reset_type_col = userHeaderColIndex.get(BlockElem.$block_reset_type.name());
                        if (reset_type_col != null) {
                            resetType_c = row.getCell(reset_type_col);
                            reset_type = ExcelInterface.getCellStringValue(resetType_c);
                        }
                        size_col = userHeaderColIndex.get(BlockElem.$block_size.name());
                        if (size_col != null) {
                            size_c = row.getCell(size_col);
                            size = ExcelInterface.getCellStringValue(size_c);
                        }
                        if (size == null || size.equals("")) { //Look if $block_size column is not found or not valid.
                            size_col = userHeaderColIndex.get(CommonElem.$size.name()); //Look for $size column
                            if (size_col != null) {
                                size_c = row.getCell(size_col);
                                size = ExcelInterface.getCellStringValue(size_c);
                            }
                        }

                        if (size == null || size.equals("")) {
                            size = defaultValMap.get(BlockElem.$block_size.name());
                            if (IDSBatch.verbose && size != null && !size.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(size, elementTypeDisplayName, "size", BlockElem.$block_size.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.block, activeRowIndex, block_name_col);
                                System.out.println(infoMsg);
                            }
                        }

                        cov_col = userHeaderColIndex.get(BlockElem.$block_coverage.name());
                        if (cov_col != null) {
                            cov_c = row.getCell(cov_col);
                            coverage = ExcelInterface.getCellStringValue(cov_c);
                        }


                        if (coverage == null || coverage.equals("")) { //Look if $block_coverage column is not found or not valid.
                            cov_col = userHeaderColIndex.get(CommonElem.$coverage.name()); //Look for $coverage column
                            if (cov_col != null) {
                                cov_c = row.getCell(cov_col);
                                coverage = ExcelInterface.getCellStringValue(cov_c);
                            }
                        }
                        if (coverage == null || coverage.equals("")) {
                            coverage = defaultValMap.get(BlockElem.$block_coverage.name());
                            if (coverage == null || coverage.equals("")) {
                                coverage = defaultValMap.get(CommonElem.$coverage.name());
                            }
                        }


                        constraint_col = userHeaderColIndex.get(BlockElem.$block_constraint.name());
                        if (constraint_col != null) {
                            constr_c = row.getCell(constraint_col);
                            constraintStr = ExcelInterface.getCellStringValue(constr_c);
                        }
                        if (constraintStr == null || constraintStr.equals("")) {
                            constraint_col = userHeaderColIndex.get(CommonElem.$constraint.name());
                            if (constraint_col != null) {
                                constr_c = row.getCell(constraint_col);
                                constraintStr = ExcelInterface.getCellStringValue(constr_c);
                            }
                        }
                        if (constraintStr == null || constraintStr.equals("")) {
                            constraintStr = defaultValMap.get(BlockElem.$block_constraint.name());
                        }

                        count_col = userHeaderColIndex.get(CommonElem.$count.name());
                        if (count_col != null) {
                            count_c = row.getCell(count_col);
                            count = ExcelInterface.getCellStringValue(count_c);
                        }

                        desc_col = userHeaderColIndex.get(BlockElem.$block_desc.name());
                        if (desc_col != null) {
                            desc_c = row.getCell(desc_col);
                            desc = ExcelInterface.getCellStringValue(desc_c);
                            if (rtfToHtml != null || rtfToHtml_xssfW != null) {
                                descColumn = desc_c;
                            }
                        }
                        if (desc == null || desc.equals("")) { //Look if $block_desc column is not found or not valid.
                            desc_col = userHeaderColIndex.get(CommonElem.$desc.name()); //Look for $desc column
                            if (desc_col != null) {
                                desc_c = row.getCell(desc_col);
                                desc = ExcelInterface.getCellStringValue(desc_c);
                                if (rtfToHtml != null || rtfToHtml_xssfW != null) {
                                    descColumn = desc_c;
                                }
                            }
                        }
                        if (desc == null || desc.equals("")) {
                            desc = defaultValMap.get(BlockElem.$block_desc.name());
                        }


                        variant_col = userHeaderColIndex.get(BlockElem.$block_variant.name());
                        if (variant_col != null) {
                            variant_c = row.getCell(variant_col);
                            variant = ExcelInterface.getCellStringValue(variant_c);
                        }
                        if (variant == null || variant.equals("")) {
                            variant_col = userHeaderColIndex.get(CommonElem.$variant.name());
                            if (variant_col != null) {
                                variant_c = row.getCell(variant_col);
                                variant = ExcelInterface.getCellStringValue(variant_c);
                            }
                        }

                        if (variant == null || variant.equals("")) {
                            variant = defaultValMap.get(BlockElem.$block_variant.name());
                            if (variant == null || variant.equals("")) {
                                variant = defaultValMap.get(CommonElem.$variant.name());
                            }
                        }
                        name = (name == null ? "" : name);
                        offset = (offset == null ? "" : offset);
                        size = (size == null ? "" : size);
                        desc = (desc == null ? "" : desc);
                        coverage = (coverage == null ? "" : coverage);

                        reset_type = (reset_type == null ? "" : reset_type);
                        reset_level = (reset_level == null ? "" : reset_level);
                        constraintStr = (constraintStr == null ? "" : constraintStr);
                        variant = (variant == null ? "" : variant);

                        ref = (ref == null ? "" : ref);
                        refpath = (refpath == null ? "" : refpath);
                        in_third_party = (in_third_party == null ? "" : in_third_party);
                        refoffset = (refoffset == null ? "" : refoffset);
                        refdoc = (refdoc == null ? "" : refdoc);
                        count = (count == null ? "" : count);

                        if (!ref.equals("")) {//IDSLIB
                            row_block_elem = DocumentHelper.createElement("ref");
                            row_block_elem.addAttribute("refnodetype", "block");
                        } else {//IDS top
                            row_block_elem = DocumentHelper.createElement("block"); //Create a block element
                        }
                        ExcelInterface.addSID(row_block_elem, row.getRowNum(), block_name_col); //Add SID on a element
                        msg = validator.validateName(name); //validates block name
                        if (msg.equals("")) {
                            if (!row_block_elem.getName().equals("ref")) {
                                row_block_elem.addAttribute("name", name);
                            }
                        }
                        else {
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.block, activeRowIndex, block_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                        }


                        if (!ref.equals("")) {//IDSLIB
                            addRefNode(row_block_elem, ref, refpath, refoffset, refdoc, propMap, name);
                            // Only the value "d", in any case, is recorded, and it is always
                            // written in lower case.
                            if (in_third_party.equalsIgnoreCase("d")) {
                                row_block_elem.addAttribute("in_third_party", "d");

                            }
                            if (!refdoc.equals("")) {
                                desc = "";

                            }
                            if (!refoffset.equals("")) {
                                offset = "";

                            }
                        }

                        if (!offset.equals("")) {



                            msg = validator.validateOffSet(offset); //validates block offset
                            if (msg.equals("")) {
                                if (!offset.trim().equalsIgnoreCase("")) {
                                    String tempOffset = offset;
                                    offset = ExcelInterface.validator.convertToIDSNumericType(offset);
                                    if (!offset.trim().equalsIgnoreCase("")) {
                                        offset = String.valueOf(ExcelInterface.validator.restoreFromUserSepecifiedUnit(offset, propMap));
                                    }
                                    else {
                                        offset = tempOffset;
                                    }
                                    row_block_elem.addAttribute("offset", offset); //Add offset info on a element
                                }
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.block, activeRowIndex, block_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }

                        }

                        if (!size.equals("")) {
                            msg = validator.validateSizeProperty(size); //validates block size
                            if (msg.equals("")) {
                                if (!size.trim().equalsIgnoreCase("")) {
                                    String tempSize = size;
                                    size = ExcelInterface.validator.convertToIDSNumericType(size);
                                    if (!size.trim().equalsIgnoreCase("")) {
                                        size = String.valueOf(ExcelInterface.validator.restoreFromUserSepecifiedUnit(size, propMap));
                                    }
                                    else {
                                        size = tempSize;
                                    }
                                    // A real block gets a <config>/<blocksize> element. A ref
                                    // block keeps its size as the u_size attribute instead.
                                    if (!row_block_elem.getName().equals("ref")) {
                                        Element confElem = DocumentHelper.createElement("config"); //Create <config> element
                                        Element sizeElem = confElem.addElement("blocksize"); //Add or create child <blocksize>
                                        sizeElem.setText(size); //Add size info on a element
                                        row_block_elem.add(confElem);

                                    } else {//add as a attribute for ref block
                                        row_block_elem.addAttribute("u_size", size);
                                    }
                                }
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.block, activeRowIndex, block_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }

                        } else {
                            if (!row_block_elem.getName().equals("ref")) {
                                Element confElem = DocumentHelper.createElement("config");
                                Element sizeElem = confElem.addElement("blocksize");
                                // Same fallback as for chips, but the size is read from propMap
                                // "ChipAddr".
                                String blockSize = String.valueOf(propMap.get("ChipAddr"));
                                if (blockSize.trim().equals("") || blockSize == null) {
                                    blockSize = "0";


                                }
                                blockSize = ExcelInterface.validator.convertToIDSNumericType(blockSize);
                                blockSize = String.valueOf(ExcelInterface.validator.restoreFromUserSepecifiedUnit(blockSize, propMap));
                                sizeElem.setText(blockSize);
                                if (ExcelInterface.validator.restoreFromUserSepecifiedUnit(blockSize, propMap) > 0) {
                                    row_block_elem.add(confElem);
                                }
                            }
                        }

                        if (clock_edge != null && !clock_edge.equals("")) { //IDS
                            msg = validator.validateClockEdge(clock_edge);
                            if (msg.equals("")) {
                                row_block_elem.addAttribute("clock_edge", clock_edge); //Add clock edge info on a element
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.block, activeRowIndex, block_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }
                        }

                        if (!reset_type.equals("")) { //IDS
                            msg = validator.validateResetType(reset_type);
                            if (msg.equals("")) {
                                row_block_elem.addAttribute("reset_type", reset_type); //Add reset type info on a element
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.block, activeRowIndex, block_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }

                        }

                        if (!reset_level.equals("")) { //IDS
                            msg = validator.validateResetLevel(reset_level);
                            if (msg.equals("")) {
                                row_block_elem.addAttribute("reset_level", reset_level); //Add reset level info on a element
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.block, activeRowIndex, block_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }

                        }



                        if (coverage != null && !coverage.equals("")) { //IDS
                            row_block_elem.addAttribute("coverage", coverage); //Add coverage info on a element
                        }
                        // Block count is read only from the common $count column, with no
                        // block-specific column or default.
                        if (count != null && !count.equals("")) { //IDS
                            row_block_elem.addAttribute("count", count); //Add count info on a element
                        }
                        Element docElem = null;
                        if (desc != null && !desc.equals("")) { //IDS top
                            docElem = DocumentHelper.createElement("doc"); //Create <doc> element

                            if (descColumn != null) {
                                ExcelInterface.RTF_TO_HTML = true;
                                String descStr = ExcelInterface.getCellStringValue(descColumn);
                                try {
                                    Element divElem = parseDescText(descStr).getRootElement();
                                    docElem.add(divElem.detach());
                                }
                                catch (Exception ex) {
                                    docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));

                                }
                            }
                            else {
                                docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));
                            }


                            row_block_elem.add(docElem);
                        }
                        if (variant != null && !variant.equals("")) {   //IDS top
                            row_block_elem.addAttribute("variant", variant); //Add variant info on a element
                        }
                        Element docConstrElem = getEnumFromText(desc);
                        Element constrColElem = getEnumFromText(constraintStr);
                        Element finalConstrElem = null;
                        if (constrColElem != null) {
                            finalConstrElem = constrColElem;
                        } else if (docConstrElem != null) {
                            finalConstrElem = docConstrElem;
                        }
                        if (finalConstrElem != null) {
                            if (docElem == null) {
                                docElem = DocumentHelper.createElement("doc");
                                row_block_elem.add(docElem);
                            }
                            docElem.add(finalConstrElem);
                        }


                        List propCols = propertiesColIndex.get(BlockElem.$block_property.name());
                        if (propCols != null) {
                            ListIterator pI = propCols.listIterator();
                            while (pI.hasNext()) {
                                Integer colNum = (Integer) pI.next();
                                Cell prop_val_c = row.getCell(colNum);
                                String propValue = ExcelInterface.getCellStringValue(prop_val_c);
                                String userHeading = colIndexUserHeadMap.get(colNum);
                                String propName = userHeadPropNameMap.get(userHeading);
                                if (propName != null && !propName.trim().equals("")) {
                                    if (propValue != null && !propValue.trim().equals("")) {
                                        propName = removeInvalidCharFromProperty(propName);
                                        row_block_elem.addAttribute(propName, propValue.trim());
                                    }
                                }
                            }
                        }

                        addIDSProperties(row_block_elem, desc, IDSXmlBuilder.ElementType.block, activeRowIndex, desc_col);

                        Element uvmElem = extractUVMElemFromText(desc);
                        if (uvmElem != null) {
                            if (docElem == null) {
                                docElem = row_block_elem.addElement("doc");
                            }
                            docElem.add(uvmElem);
                        }
                    }
                }
                ///// End of block configuration ///// 

                ///// Sequence  row_seq_elem/////
                Integer seg_name_col = userHeaderColIndex.get(SeqElem.$sequence_name.name());
                if (seg_name_col != null) {
                    IDSXmlBuilder.ElementType.reg.getDisplayName();
                    name_c = row.getCell(seg_name_col);
                    String name = ExcelInterface.getCellStringValue(name_c);
                    if (name != null && !name.equals("")) {
                        String msg;
                        String seqParam = "", desc = "";
                        Cell seqP_c, seqD_c;
                        Integer seqParam_col, seqDesc_col;
                        seqParam_col = userHeaderColIndex.get(SeqElem.$seq_parameter.name());
                        if (seqParam_col != null) {
                            seqP_c = row.getCell(seqParam_col);
                            seqParam = ExcelInterface.getCellStringValue(seqP_c);
                        }
                        seqDesc_col = userHeaderColIndex.get(SeqElem.$seq_desc.name());
                        if (seqDesc_col != null) {
                            seqD_c = row.getCell(seqDesc_col);
                            desc = ExcelInterface.getCellStringValue(seqD_c);
                        }
                        name = (name == null ? "" : name);
                        desc = (desc == null ? "" : desc);
                        seqParam = (seqParam == null ? "" : seqParam);
                        // A sequence carries only a name and a doc; the parameter value is read
                        // but not written.
                        row_seq_elem = DocumentHelper.createElement("sequence"); //Create a sequence element

                        if (!name.equals("")) {
                            row_seq_elem.addAttribute("name", name); //Add name info on a element
                        }
                        if (!seqParam.equals("")) {
                        }
                        if (!desc.equals("")) {
                            row_seq_elem.addElement("doc").setText(desc); //Add desc info on a element
                        }
                    }
                }
                ///////////////////////////
                ///// Sequence step configuration /////
                Integer step_name_col = userHeaderColIndex.get(StepElem.$seq_step.name());
                if (step_name_col != null) {
                    IDSXmlBuilder.ElementType.reg.getDisplayName();
                    name_c = row.getCell(step_name_col);
                    String name = ExcelInterface.getCellStringValue(name_c);
                    if (name != null && !name.equals("")) {
                        String msg;
                        String desc = "";
                        Cell seqD_c;
                        Integer seqDesc_col;

                        seqDesc_col = userHeaderColIndex.get(StepElem.$seq_step_desc.name());
                        if (seqDesc_col != null) {
                            seqD_c = row.getCell(seqDesc_col);
                            desc = ExcelInterface.getCellStringValue(seqD_c);
                        }
                        name = (name == null ? "" : name);
                        desc = (desc == null ? "" : desc);
                        // Each step row becomes a <row> element with <step> and <doc> children.
                        // Nesting it under a sequence is handled further down.
                        row_step_elem = DocumentHelper.createElement("row"); //Create a row element

                        if (!name.equals("")) {
                            row_step_elem.addElement("step").setText(name); //Add name info on a element
                        }
                        if (!desc.equals("")) {
                            row_step_elem.addElement("doc").setText(desc); //Add desc info on a element
                        }
                    }
                }
                ///////////////////////////
                ///// Start of register configuration /////
                Integer reg_name_col = userHeaderColIndex.get(RegElem.$reg_name.name());
                if (reg_name_col != null) {
                    String elementTypeDisplayName = IDSXmlBuilder.ElementType.reg.getDisplayName();
                    name_c = row.getCell(reg_name_col);
                    String name = ExcelInterface.getCellStringValue(name_c);
                    if (name != null && !name.equals("")) {
                        String msg;
                        String offset = "", external = "", desc = "", defaultVal = "", count = "", constraintStr = "", coverage = "", regindex = "", regdepth = "", reset_type = "", reset_level = "", variant = "", regwidth = "";
                        Cell offset_c, width_c, def_c, desc_c, ext_c, count_c, constr_c, cov_c, regindex_c, regdepth_c, regLevel_c, regType_c, variant_c;
                        String ref = "", refpath = "", refoffset = "", refdoc = "";
                        Cell ref_c, refpath_c, refoffset_c, refdoc_c;
                        Integer ref_col, refpath_col, refoffset_col, refdoc_col;
                        Integer offset_col, width_col, default_col, desc_col, ext_col, count_col, constraint_col, cov_col, regindex_col, regdepth_col, regLevel_col, regType_col, variant_col;
                        boolean templ_reg_def = false;
                        ref_col = userHeaderColIndex.get(RegElem.$ref.name());
                        Cell descColumn = null;


                        if (ref_col != null) {
                            refpath_col = userHeaderColIndex.get(RegElem.$refpath.name());
                            refoffset_col = userHeaderColIndex.get(RegElem.$ref_offset.name());
                            refdoc_col = userHeaderColIndex.get(RegElem.$ref_desc.name());
                            ref_c = row.getCell(ref_col);
                            ref = ExcelInterface.getCellStringValue(ref_c);
                            if (refpath_col != null) {
                                refpath_c = row.getCell(refpath_col);
                                refpath = ExcelInterface.getCellStringValue(refpath_c);
                            }
                            if (refoffset_col != null) {
                                refoffset_c = row.getCell(refoffset_col);
                                refoffset = ExcelInterface.getCellStringValue(refoffset_c);
                            }
                            if (refdoc_col != null) {
                                refdoc_c = row.getCell(refdoc_col);
                                refdoc = ExcelInterface.getCellStringValue(refdoc_c);
                            }
                        }

                        offset_col = userHeaderColIndex.get(RegElem.$reg_offset.name());
                        if (offset_col != null) {
                            offset_c = row.getCell(offset_col);
                            offset = ExcelInterface.getCellStringValue(offset_c);
                        }
                        if (offset == null || offset.equals("")) { //Look if $reg_offset column is not found or not valid.
                            offset_col = userHeaderColIndex.get(CommonElem.$offset.name()); //Look for $offset column
                            if (offset_col != null) {
                                offset_c = row.getCell(offset_col);
                                offset = ExcelInterface.getCellStringValue(offset_c);
                            }
                        }
                        if (offset == null || offset.equals("")) {
                            offset = defaultValMap.get(RegElem.$reg_offset.name());
                            if (IDSBatch.verbose && offset != null && !offset.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(offset, elementTypeDisplayName, "offset", RegElem.$reg_offset.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.reg, activeRowIndex, reg_name_col);
                                System.out.println(infoMsg);
                            }
                        }

                        width_col = userHeaderColIndex.get(RegElem.$reg_width.name());
                        if (width_col != null) {
                            width_c = row.getCell(width_col);
                            regwidth = ExcelInterface.getCellStringValue(width_c);
                        }
                        if (regwidth == null || regwidth.trim().equals("")) {
                            // When the width cell is blank, the register width falls back to
                            // propMap "RegWidth".
                            regwidth = (String) propMap.get("RegWidth");
                        }
                        default_col = userHeaderColIndex.get(RegElem.$reg_default.name());
                        if (default_col != null) {
                            def_c = row.getCell(default_col);
                            defaultVal = ExcelInterface.getCellStringValue(def_c);
                        }
                        if (defaultVal == null || defaultVal.equals("")) { //Look if $reg_default column is not found or not valid.
                            // This marks that the default came from the template, so it is written
                            // as reg_temp_default rather than reg_default.
                            templ_reg_def = true;
                            defaultVal = defaultValMap.get(RegElem.$reg_default.name());
                            if (IDSBatch.verbose && defaultVal != null && !defaultVal.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(defaultVal, elementTypeDisplayName, "default", RegElem.$reg_default.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.reg, activeRowIndex, reg_name_col);
                                System.out.println(infoMsg);
                            }
                        }


                        ext_col = userHeaderColIndex.get(RegElem.$reg_external.name());
                        if (ext_col != null) {
                            ext_c = row.getCell(ext_col);
                            external = ExcelInterface.getCellStringValue(ext_c);
                        }
                        if (external == null || external.equals("")) { //Look if $reg_external column is not found or not valid.
                            ext_col = userHeaderColIndex.get(CommonElem.$external.name()); //Look for $external column
                            if (ext_col != null) {
                                ext_c = row.getCell(ext_col);
                                external = ExcelInterface.getCellStringValue(ext_c);
                            }
                        }
                        if (external == null || external.equals("")) {
                            external = defaultValMap.get(RegElem.$reg_external.name());
                            if (IDSBatch.verbose && external != null && !external.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(external, elementTypeDisplayName, "external", RegElem.$reg_external.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.reg, activeRowIndex, reg_name_col);
                                System.out.println(infoMsg);
                            }
                        }

                        count_col = userHeaderColIndex.get(RegElem.$reg_count.name());
                        if (count_col != null) {
                            count_c = row.getCell(count_col);
                            count = ExcelInterface.getCellStringValue(count_c);
                        }
                        if (count == null || count.equals("")) { //Look if $reg_count column is not found or not valid.
                            count_col = userHeaderColIndex.get(CommonElem.$count.name()); //Look for $count column
                            if (count_col != null) {
                                count_c = row.getCell(count_col);
                                count = ExcelInterface.getCellStringValue(count_c);
                            }
                        }
                        if (count == null || count.equals("")) {
                            count = defaultValMap.get(RegElem.$reg_count.name());
                            if (IDSBatch.verbose && count != null && !count.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(count, elementTypeDisplayName, "count", RegElem.$reg_count.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.reg, activeRowIndex, reg_name_col);
                                System.out.println(infoMsg);
                            }
                        }

                        constraint_col = userHeaderColIndex.get(RegElem.$reg_constraint.name());
                        if (constraint_col != null) {
                            constr_c = row.getCell(constraint_col);
                            constraintStr = ExcelInterface.getCellStringValue(constr_c);
                        }
                        if (constraintStr == null || constraintStr.equals("")) {
                            constraint_col = userHeaderColIndex.get(CommonElem.$constraint.name());
                            if (constraint_col != null) {
                                constr_c = row.getCell(constraint_col);
                                constraintStr = ExcelInterface.getCellStringValue(constr_c);
                            }
                        }
                        if (constraintStr == null || constraintStr.equals("")) {
                            constraintStr = defaultValMap.get(RegElem.$reg_constraint.name());
                        }


                        cov_col = userHeaderColIndex.get(RegElem.$reg_coverage.name());
                        if (cov_col != null) {
                            cov_c = row.getCell(cov_col);
                            coverage = ExcelInterface.getCellStringValue(cov_c);
                        }


                        if (coverage == null || coverage.equals("")) { //Look if $reg_coverage column is not found or not valid.
                            cov_col = userHeaderColIndex.get(CommonElem.$coverage.name()); //Look for $coverage column
                            if (cov_col != null) {
                                cov_c = row.getCell(cov_col);
                                coverage = ExcelInterface.getCellStringValue(cov_c);
                            }
                        }
                        if (coverage == null || coverage.equals("")) {
                            coverage = defaultValMap.get(RegElem.$reg_coverage.name());
                            if (coverage == null || coverage.equals("")) {
                                coverage = defaultValMap.get(CommonElem.$coverage.name());
                            }
                        }

                        regindex_col = userHeaderColIndex.get(RegElem.$reg_index.name());
                        if (regindex_col != null) {
                            regindex_c = row.getCell(regindex_col);
                            regindex = ExcelInterface.getCellStringValue(regindex_c);
                        }
                        if (regindex == null || regindex.equals("")) {
                            regindex = defaultValMap.get(RegElem.$reg_index.name());
                        }


                        regLevel_col = userHeaderColIndex.get(RegElem.$reg_reset_level.name());
                        if (regLevel_col != null) {
                            regLevel_c = row.getCell(regLevel_col);
                            reset_level = ExcelInterface.getCellStringValue(regLevel_c);
                        }

                        regType_col = userHeaderColIndex.get(RegElem.$reg_reset_type.name());
                        if (regType_col != null) {
                            regType_c = row.getCell(regType_col);
                            reset_type = ExcelInterface.getCellStringValue(regType_c);
                        }
                        regdepth_col = userHeaderColIndex.get(RegElem.$reg_depth.name());
                        if (regdepth_col != null) {
                            regdepth_c = row.getCell(regdepth_col);
                            regdepth = ExcelInterface.getCellStringValue(regdepth_c);
                        }
                        if (regdepth == null || regdepth.equals("")) {
                            regdepth = defaultValMap.get(RegElem.$reg_depth.name());
                        }


                        desc_col = userHeaderColIndex.get(RegElem.$reg_desc.name());
                        if (desc_col != null) {
                            desc_c = row.getCell(desc_col);
                            desc = ExcelInterface.getCellStringValue(desc_c);
                            if (rtfToHtml != null || rtfToHtml_xssfW != null) {
                                descColumn = desc_c;
                            }
                        }
                        if (desc == null || desc.equals("")) { //Look if $reg_desc column is not found or not valid.
                            desc_col = userHeaderColIndex.get(CommonElem.$desc.name()); //Look for $desc column
                            if (desc_col != null) {
                                desc_c = row.getCell(desc_col);
                                desc = ExcelInterface.getCellStringValue(desc_c);
                                if (rtfToHtml != null || rtfToHtml_xssfW != null) {
                                    descColumn = desc_c;
                                }
                            }
                        }
                        if (desc == null || desc.equals("")) {
                            desc = defaultValMap.get(RegElem.$reg_desc.name());
                        }

                        variant_col = userHeaderColIndex.get(RegElem.$reg_variant.name());
                        if (variant_col != null) {
                            variant_c = row.getCell(variant_col);
                            variant = ExcelInterface.getCellStringValue(variant_c);
                        }
                        if (variant == null || variant.equals("")) {
                            variant_col = userHeaderColIndex.get(CommonElem.$variant.name());
                            if (variant_col != null) {
                                variant_c = row.getCell(variant_col);
                                variant = ExcelInterface.getCellStringValue(variant_c);
                            }
                        }

                        if (variant == null || variant.equals("")) {
                            variant = defaultValMap.get(RegElem.$reg_variant.name());
                            if (variant == null || variant.equals("")) {
                                variant = defaultValMap.get(CommonElem.$variant.name());
                            }
                        }

                        name = (name == null ? "" : name);
                        defaultVal = (defaultVal == null ? "" : defaultVal);
                        offset = (offset == null ? "" : offset);
                        external = (external == null ? "" : external);
                        desc = (desc == null ? "" : desc);
                        count = (count == null ? "" : count);
                        constraintStr = (constraintStr == null ? "" : constraintStr);
                        coverage = (coverage == null ? "" : coverage);
                        regindex = (regindex == null ? "" : regindex);
                        regdepth = (regdepth == null ? "" : regdepth);
                        reset_level = (reset_level == null ? "" : reset_level);
                        reset_type = (reset_type == null ? "" : reset_type);
                        variant = (variant == null ? "" : variant);
                        regwidth = (regwidth == null ? "" : regwidth);

                        ref = (ref == null ? "" : ref);
                        refpath = (refpath == null ? "" : refpath);
                        refoffset = (refoffset == null ? "" : refoffset);
                        refdoc = (refdoc == null ? "" : refdoc);

                        if (!ref.equals("")) {//IDSLIB
                            row_reg_elem = DocumentHelper.createElement("ref");
                            row_reg_elem.addAttribute("refnodetype", "reg");
                        } else {//IDS top
                            row_reg_elem = DocumentHelper.createElement("reg"); //Create a reg element
                        }

                        ExcelInterface.addSID(row_reg_elem, row.getRowNum(), reg_name_col); //Add SID on a element
                        msg = validator.validateName(name); //validates reg name
                        if (msg.equals("")) {
                            if (!row_reg_elem.getName().equals("ref")) {
                                row_reg_elem.addAttribute("name", name);
                            }
                        }
                        else {
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.reg, activeRowIndex, reg_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                        }


                        if (!ref.equals("")) {//IDSLIB
                            addRefNode(row_reg_elem, ref, refpath, refoffset, refdoc, propMap, name);


                            if (!refdoc.equals("")) {
                                desc = "";

                            }
                            if (!refoffset.equals("")) {
                                offset = "";

                            }
                        }
                        if (!offset.equals("")) {

                            msg = validator.validateOffSet(offset); //validates reg offset
                            if (msg.equals("")) {
                                if (!offset.trim().equalsIgnoreCase("")) {
                                    // An offset containing "$" is passed through verbatim and is
                                    // not converted numerically.
                                    if (!offset.contains("$")) {
                                        String tempOffset = offset;
                                        offset = ExcelInterface.validator.convertToIDSNumericType(offset);

                                        if (!offset.trim().equalsIgnoreCase("")) {
                                            offset = String.valueOf(ExcelInterface.validator.restoreFromUserSepecifiedUnit(offset, propMap));
                                        }
                                        else {
                                            offset = tempOffset;
                                        }
                                    }


                                    row_reg_elem.addAttribute("offset", offset); //Add offset info on a element

                                }
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.reg, activeRowIndex, reg_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }



                        }

                        if (!defaultVal.equals("")) {
                            msg = validator.validateDefault(defaultVal); //validates reg default
                            if (msg.equals("")) {
                                if (!defaultVal.trim().equalsIgnoreCase("")) {
                                    String tempDefault = defaultVal;
                                    defaultVal = ExcelInterface.validator.convertToIDSNumericType(defaultVal);

                                    if (defaultVal.trim().equalsIgnoreCase("")) {
                                        defaultVal = tempDefault;
                                    }
                                    // Template defaults and explicit defaults go to different
                                    // attributes. This lets later stages tell them apart.
                                    if (templ_reg_def) {
                                        row_reg_elem.addAttribute("reg_temp_default", defaultVal); //Add default info on a element
                                    } else {
                                        row_reg_elem.addAttribute("reg_default", defaultVal); //Add default info on a element
                                    }
                                }
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.reg, activeRowIndex, reg_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }

                        }

                        if (regwidth != null && !regwidth.equals("")) { //IDS top
                            // Ref registers get no <config>/<regwidth> element.
                            if (!row_reg_elem.getName().equals("ref")) {
                                Element confElem = row_reg_elem.addElement("config");
                                confElem.addElement("regwidth").setText(regwidth);
                            }
                        }
                        if (external != null && !external.equals("")) { //IDS top
                            row_reg_elem.addAttribute("external", external); //Add external info on a element
                        }

                        if (coverage != null && !coverage.equals("")) { //IDS
                            row_reg_elem.addAttribute("coverage", coverage); //Add coverage info on a element
                        }

                        if (regindex != null && !regindex.equals("")) { //IDS top
                            row_reg_elem.addAttribute("index_reg", regindex); //Add index info on a element
                        }
                        if (regdepth != null && !regdepth.equals("")) { //IDS top
                            row_reg_elem.addAttribute("depth", regdepth); //Add depth info on a element
                        }

                        if (!reset_level.equals("")) { //IDS
                            msg = validator.validateResetLevel(reset_level);
                            if (msg.equals("")) {
                                row_reg_elem.addAttribute("reset_level", reset_level); //Add reset level info on a element
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.reg, activeRowIndex, reg_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }

                        }

                        if (!reset_type.equals("")) { //IDS
                            msg = validator.validateResetType(reset_type);
                            if (msg.equals("")) {
                                row_reg_elem.addAttribute("reset_type", reset_type); //Add reset type info on a element
                            }
                            else {
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.reg, activeRowIndex, reg_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }

                        }
                        if (count != null && !count.equals("")) { //IDS top
                            row_reg_elem.addAttribute("count", count); //Add count info on a element
                        }
                        Element docElem = null;
                        if (desc != null && !desc.equals("")) { //IDS top
                            docElem = DocumentHelper.createElement("doc"); //Create <doc> element

                            if (descColumn != null) {
                                ExcelInterface.RTF_TO_HTML = true;
                                String descStr = ExcelInterface.getCellStringValue(descColumn);
                                try {
                                    Element divElem = parseDescText(descStr).getRootElement();
                                    docElem.add(divElem.detach());
                                }
                                catch (Exception ex) {
                                    docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));

                                }

                            }
                            else {
                                docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));
                            }
                            row_reg_elem.add(docElem);

                        }

                        if (variant != null && !variant.equals("")) {   //IDS 
                            row_reg_elem.addAttribute("variant", variant); //Add variant info on a element
                        }

                        Element docConstrElem = getEnumFromText(desc);
                        Element constrColElem = getEnumFromText(constraintStr);
                        Element finalConstrElem = null;
                        if (constrColElem != null) {
                            finalConstrElem = constrColElem;
                        } else if (docConstrElem != null) {
                            finalConstrElem = docConstrElem;
                        }
                        if (finalConstrElem != null) {
                            if (docElem == null) {
                                docElem = DocumentHelper.createElement("doc");
                                row_reg_elem.add(docElem);
                            }
                            docElem.add(finalConstrElem);
                        }


                        List propCols = propertiesColIndex.get(RegElem.$reg_property.name());
                        if (propCols != null) {
                            ListIterator pI = propCols.listIterator();
                            while (pI.hasNext()) {
                                Integer colNum = (Integer) pI.next();
                                Cell prop_val_c = row.getCell(colNum);
                                String propValue = ExcelInterface.getCellStringValue(prop_val_c);
                                String userHeading = colIndexUserHeadMap.get(colNum);
                                String propName = userHeadPropNameMap.get(userHeading);
                                if (propName != null && !propName.trim().equals("")) {
                                    if (propValue != null && !propValue.trim().equals("")) {
                                        propName = removeInvalidCharFromProperty(propName);
                                        row_reg_elem.addAttribute(propName, propValue.trim());
                                    }
                                }
                            }
                        }

                        addIDSProperties(row_reg_elem, desc, IDSXmlBuilder.ElementType.reg, activeRowIndex, desc_col);

                        Element uvmElem = extractUVMElemFromText(desc);
                        if (uvmElem != null) {
                            if (docElem == null) {
                                docElem = row_reg_elem.addElement("doc");
                            }
                            docElem.add(uvmElem);

                        }
                    }
                }
                ///// End of register configuration /////

                ///// Start of field configuration /////
                Integer field_name_col = userHeaderColIndex.get(FieldElem.$field_name.name());
                if (field_name_col != null) {
                    String elementTypeDisplayName = IDSXmlBuilder.ElementType.field.getDisplayName();
                    name_c = row.getCell(field_name_col);
                    String name = ExcelInterface.getCellStringValue(name_c);
                    if (name != null && !name.equals("")) {
                        String msg;

                        String offset = "", defaultVal = "", constraintStr = "", coverage = "", hw = "", sw = "", desc = "", variant = "";
                        boolean templ_field_def = false, templ_sw_def = false, templ_hw_def = false;
                        Cell offset_c, default_c, constr_c, desc_c, hw_c, sw_c, cov_c, variant_c;
                        Integer offset_col, default_col, desc_col, hw_col, sw_col, cov_col, constraint_col, variant_col;

                        Cell descColumn = null;




                        offset_col = userHeaderColIndex.get(FieldElem.$field_offset.name());
                        if (offset_col != null) {
                            offset_c = row.getCell(offset_col);
                            offset = ExcelInterface.getCellStringValue(offset_c);
                        }
                        if (offset == null || offset.equals("")) {
                            offset = defaultValMap.get(FieldElem.$field_offset.name());
                            if (IDSBatch.verbose && offset != null && !offset.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(offset, elementTypeDisplayName, "offset", FieldElem.$field_offset.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.field, activeRowIndex, field_name_col);
                                System.out.println(infoMsg);
                            }
                        }
                        default_col = userHeaderColIndex.get(FieldElem.$field_default.name());
                        if (default_col != null) {
                            default_c = row.getCell(default_col);
                            defaultVal = ExcelInterface.getCellStringValue(default_c);
                        }
                        if (defaultVal == null || defaultVal.equals("")) {
                            templ_field_def = true;
                            defaultVal = defaultValMap.get(FieldElem.$field_default.name());
                            if (IDSBatch.verbose && defaultVal != null && !defaultVal.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(defaultVal, elementTypeDisplayName, "default", FieldElem.$field_default.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.field, activeRowIndex, field_name_col);
                                System.out.println(infoMsg);
                            }
                        }

                        hw_col = userHeaderColIndex.get(FieldElem.$field_hw_access.name());
                        if (hw_col != null) {
                            hw_c = row.getCell(hw_col);
                            hw = ExcelInterface.getCellStringValue(hw_c);
                        }
                        if (hw == null || hw.equals("")) {
                            hw = defaultValMap.get(FieldElem.$field_hw_access.name());
                            if (hw != null && !hw.equals("")) {
                                templ_hw_def = true;
                            }
                        }
                        sw_col = userHeaderColIndex.get(FieldElem.$field_sw_access.name());
                        if (sw_col != null) {
                            sw_c = row.getCell(sw_col);
                            sw = ExcelInterface.getCellStringValue(sw_c);
                        }
                        if (sw == null || sw.equals("")) {
                            sw = defaultValMap.get(FieldElem.$field_sw_access.name());
                            if (sw != null && !sw.equals("")) {
                                templ_sw_def = true;
                            }
                        }
                        cov_col = userHeaderColIndex.get(FieldElem.$field_coverage.name());
                        if (cov_col != null) {
                            cov_c = row.getCell(cov_col);
                            coverage = ExcelInterface.getCellStringValue(cov_c);
                        }


                        if (coverage == null || coverage.equals("")) { //Look if $field_coverage column is not found or not valid.
                            cov_col = userHeaderColIndex.get(CommonElem.$coverage.name()); //Look for $coverage column
                            if (cov_col != null) {
                                cov_c = row.getCell(cov_col);
                                coverage = ExcelInterface.getCellStringValue(cov_c);
                            }
                        }
                        if (coverage == null || coverage.equals("")) {
                            coverage = defaultValMap.get(FieldElem.$field_coverage.name());
                            if (coverage == null || coverage.equals("")) {
                                coverage = defaultValMap.get(CommonElem.$coverage.name());
                            }
                        }



                        constraint_col = userHeaderColIndex.get(FieldElem.$field_constraint.name());
                        if (constraint_col != null) {
                            constr_c = row.getCell(constraint_col);
                            constraintStr = ExcelInterface.getCellStringValue(constr_c);
                        }
                        if (constraintStr == null || constraintStr.equals("")) {
                            constraint_col = userHeaderColIndex.get(CommonElem.$constraint.name());
                            if (constraint_col != null) {
                                constr_c = row.getCell(constraint_col);
                                constraintStr = ExcelInterface.getCellStringValue(constr_c);
                            }
                        }
                        if (constraintStr == null || constraintStr.equals("")) {
                            constraintStr = defaultValMap.get(FieldElem.$field_constraint.name());
                        }
                        desc_col = userHeaderColIndex.get(FieldElem.$field_desc.name());
                        if (desc_col != null) {
                            desc_c = row.getCell(desc_col);
                            desc = ExcelInterface.getCellStringValue(desc_c);
                            if (rtfToHtml != null || rtfToHtml_xssfW != null) {
                                descColumn = desc_c;
                            }
                        }
                        if (desc == null || desc.equals("")) { //Look if $field_desc column is not found or not valid.
                            desc_col = userHeaderColIndex.get(CommonElem.$desc.name()); //Look for $desc column
                            if (desc_col != null) {
                                desc_c = row.getCell(desc_col);
                                desc = ExcelInterface.getCellStringValue(desc_c);
                                if (rtfToHtml != null || rtfToHtml_xssfW != null) {
                                    descColumn = desc_c;
                                }
                            }
                        }
                        if (desc == null || desc.equals("")) {
                            desc = defaultValMap.get(FieldElem.$field_desc.name());
                        }

                        variant_col = userHeaderColIndex.get(FieldElem.$field_variant.name());
                        if (variant_col != null) {
                            variant_c = row.getCell(variant_col);
                            variant = ExcelInterface.getCellStringValue(variant_c);
                        }
                        if (variant == null || variant.equals("")) {
                            variant_col = userHeaderColIndex.get(CommonElem.$variant.name());
                            if (variant_col != null) {
                                variant_c = row.getCell(variant_col);
                                variant = ExcelInterface.getCellStringValue(variant_c);
                            }
                        }
                        if (variant == null || variant.equals("")) {
                            variant = defaultValMap.get(FieldElem.$field_variant.name());
                            if (variant == null || variant.equals("")) {
                                variant = defaultValMap.get(CommonElem.$variant.name());
                            }
                        }
                        name = (name == null ? "" : name);
                        offset = (offset == null ? "" : offset);
                        // Square brackets are stripped from bit offsets before validation. For
                        // example, "[7:0]" becomes "7:0".
                        offset = offset.replaceAll("\\[", "");
                        offset = offset.replaceAll("\\]", "");
                        defaultVal = (defaultVal == null ? "" : defaultVal);
                        constraintStr = (constraintStr == null ? "" : constraintStr);
                        hw = (hw == null ? "" : hw);
                        sw = (sw == null ? "" : sw);
                        desc = (desc == null ? "" : desc);
                        coverage = (coverage == null ? "" : coverage);
                        variant = (variant == null ? "" : variant);


                        row_field_elem = DocumentHelper.createElement("field"); //Create a field element
                        ExcelInterface.addSID(row_field_elem, row.getRowNum(), field_name_col); //Add SID on a element
                        msg = validator.validateName(name); //validates field name
                        if (msg.equals("")) {

                            row_field_elem.addAttribute("name", name); //Add name info on a element

                        }
                        else {
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.field, activeRowIndex, field_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                        }


                        boolean field_offset_err = false;
                        msg = validator.validateRequiredField(offset, "bits"); //Validates offset
                        if (!msg.equalsIgnoreCase("")) {
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.field, activeRowIndex, field_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                            field_offset_err = true;
                        }
                        // The bit-range check is skipped for "$" offsets. Either this check or the
                        // required-field check can suppress the offset attribute.
                        if (!offset.contains("$")) {
                            String validBitMsg = validator.validateRegBits(offset);
                            if (!validBitMsg.equalsIgnoreCase("")) {
                                msg = addContextToMsg(validBitMsg, IDSXmlBuilder.ElementType.field, activeRowIndex, field_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                                field_offset_err = true;
                            }
                        }
                        if (!field_offset_err) {
                            row_field_elem.addAttribute("offset", offset); //Add offset info on a element
                        }

                        msg = validator.validateRequiredField(defaultVal, "default"); //Validates default
                        // A <default> element is always added to a field. It is empty when the
                        // default is invalid or came from the template; in the template case the
                        // value goes to field_temp_default instead.
                        Element defElem = DocumentHelper.createElement("default"); //Create or child <default>
                        if (msg.equals("")) {
                            if (templ_field_def) {
                                row_field_elem.addAttribute("field_temp_default", defaultVal); //Add default info on a element
                            } else {
                                defElem.setText(defaultVal); //Add default info on a element
                            }

                            row_field_elem.add(defElem);
                        }
                        else {
                            row_field_elem.add(defElem); //Add default even it is a empty
                        }

                        msg = validator.validateRequiredField(sw, "sw access"); //Validates sw access
                        // A <sw> or <hw> element is added when the value validates or is empty.
                        // Template values go to an attribute, "$" values keep their case, and all
                        // other values are lower-cased.
                        if (msg.equals("") || sw.equals("")) {
                            Element swElem = DocumentHelper.createElement("sw"); //Create or child <sw>
                            if (templ_sw_def) {
                                row_field_elem.addAttribute("field_temp_sw", sw); //Add sw info on a element
                            } else if (sw.startsWith("$")) {
                                swElem.setText(sw); //Add sw info on a element
                            } else {
                                swElem.setText(sw.toLowerCase()); //Add sw info on a element
                            }
                            row_field_elem.add(swElem); //Add
                        }
                        msg = validator.validateRequiredField(hw, "hw access"); //Validates hw access
                        if (msg.equals("") || hw.equals("")) {
                            Element hwElem = DocumentHelper.createElement("hw"); //Create or child <hw>
                            if (templ_hw_def) {
                                row_field_elem.addAttribute("field_temp_hw", hw); //Add hw info on a element
                            } else if (hw.startsWith("$")) {
                                hwElem.setText(hw); //Add hw info on a element
                            } else {
                                hwElem.setText(hw.toLowerCase()); //Add hw info on a element
                            }

                            row_field_elem.add(hwElem);
                        }

                        if (coverage != null && !coverage.equals("")) { //IDS top
                            row_field_elem.addAttribute("coverage", coverage); //Add coverage info on a element
                        }

                        Element docElem = null;
                        if (desc != null && !desc.equals("")) { //IDS top
                            docElem = DocumentHelper.createElement("doc"); //Create <doc> element

                            if (descColumn != null) {
                                ExcelInterface.RTF_TO_HTML = true;
                                String descStr = ExcelInterface.getCellStringValue(descColumn);
                                try {
                                    Element divElem = parseDescText(descStr).getRootElement();
                                    docElem.add(divElem.detach());
                                }
                                catch (Exception ex) {
                                    docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));

                                }

                            }
                            else {
                                docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));
                            }
                            row_field_elem.add(docElem);
                        }

                        Element docConstrElem = getEnumFromText(desc);
                        Element constrColElem = getEnumFromText(constraintStr);
                        Element finalConstrElem = null;
                        if (constrColElem != null) {
                            finalConstrElem = constrColElem;
                        } else if (docConstrElem != null) {
                            finalConstrElem = docConstrElem;
                        }
                        if (finalConstrElem != null) {
                            if (docElem == null) {
                                docElem = DocumentHelper.createElement("doc");
                                row_field_elem.add(docElem);
                            }
                            docElem.add(finalConstrElem);
                        }

                        if (variant != null && !variant.equals("")) {   //IDS top
                            row_field_elem.addAttribute("variant", variant); //Add variant info on a element
                        }



                        List propCols = propertiesColIndex.get(FieldElem.$field_property.name());
                        if (propCols != null) {
                            ListIterator pI = propCols.listIterator();
                            while (pI.hasNext()) {
                                Integer colNum = (Integer) pI.next();
                                Cell prop_val_c = row.getCell(colNum);
                                String propValue = ExcelInterface.getCellStringValue(prop_val_c);
                                String userHeading = colIndexUserHeadMap.get(colNum);
                                String propName = userHeadPropNameMap.get(userHeading);
                                if (propName != null && !propName.trim().equals("")) {
                                    if (propValue != null && !propValue.trim().equals("")) {
                                        propName = removeInvalidCharFromProperty(propName);
                                        row_field_elem.addAttribute(propName, propValue.trim());
                                    }
                                }
                            }
                        }
                        addIDSProperties(row_field_elem, desc, IDSXmlBuilder.ElementType.field, activeRowIndex, desc_col);

                        Element uvmElem = extractUVMElemFromText(desc);
                        if (uvmElem != null) {
                            if (docElem == null) {
                                docElem = row_field_elem.addElement("doc");
                            }
                            docElem.add(uvmElem);

                        }


                    }
                }
                ///// End of field configuration //////////

                ///// Start of section configuration /////
                boolean closeSection = false;
                Integer sec_name_col = userHeaderColIndex.get(SectionElem.$section_name.name());
                if (sec_name_col != null) {
                    String elementTypeDisplayName = IDSXmlBuilder.ElementType.section.getDisplayName();
                    name_c = row.getCell(sec_name_col);
                    String name = ExcelInterface.getCellStringValue(name_c);
                    // The literal text "end section" in the name column is not a section. It
                    // instead marks that the open section should be closed for this row.
                    if (name != null && !name.equals("") && !name.equals(endSectionText)) {
                        String msg;
                        String offset = "", external = "", count = "", size = "", desc = "", coverage = "", constraintStr = "", variant = "";
                        Cell offset_c, size_c, desc_c, cov_c, constr_c, variant_c, count_c, ext_c;
                        String ref = "", refpath = "", refoffset = "", refdoc = "";
                        Cell ref_c, refpath_c, refoffset_c, refdoc_c;

                        Integer ref_col, refpath_col, refoffset_col, refdoc_col;
                        Integer offset_col, size_col, desc_col, cov_col, constraint_col, variant_col, count_col, ext_col;
                        ref_col = userHeaderColIndex.get(SectionElem.$ref.name());
                        Cell descColumn = null;



                        if (ref_col != null) {
                            refpath_col = userHeaderColIndex.get(SectionElem.$refpath.name());
                            refoffset_col = userHeaderColIndex.get(SectionElem.$ref_offset.name());
                            refdoc_col = userHeaderColIndex.get(SectionElem.$ref_desc.name());
                            ref_c = row.getCell(ref_col);
                            ref = ExcelInterface.getCellStringValue(ref_c);
                            if (refpath_col != null) {
                                refpath_c = row.getCell(refpath_col);
                                refpath = ExcelInterface.getCellStringValue(refpath_c);
                            }
                            if (refoffset_col != null) {
                                refoffset_c = row.getCell(refoffset_col);
                                refoffset = ExcelInterface.getCellStringValue(refoffset_c);
                            }
                            if (refdoc_col != null) {
                                refdoc_c = row.getCell(refdoc_col);
                                refdoc = ExcelInterface.getCellStringValue(refdoc_c);
                            }
                        }

                        offset_col = userHeaderColIndex.get(SectionElem.$section_offset.name());
                        if (offset_col != null) {
                            offset_c = row.getCell(offset_col);
                            offset = ExcelInterface.getCellStringValue(offset_c);
                        }
                        if (offset == null || offset.equals("")) { //Look if $section_offset column is not found or not valid.
                            offset_col = userHeaderColIndex.get(CommonElem.$offset.name()); //Look for $offset column
                            if (offset_col != null) {
                                offset_c = row.getCell(offset_col);
                                offset = ExcelInterface.getCellStringValue(offset_c);
                            }
                        }
                        if (offset == null || offset.equals("")) {
                            offset = defaultValMap.get(SectionElem.$section_offset.name());
                            if (IDSBatch.verbose && offset != null && !offset.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(offset, elementTypeDisplayName, "offset", SectionElem.$section_offset.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                                System.out.println(infoMsg);
                            }
                        }
                        size_col = userHeaderColIndex.get(SectionElem.$section_size.name());
                        if (size_col != null) {
                            size_c = row.getCell(size_col);
                            size = ExcelInterface.getCellStringValue(size_c);
                        }
                        if (size == null || size.equals("")) { //Look if $section_size column is not found or not valid.
                            size_col = userHeaderColIndex.get(CommonElem.$size.name()); //Look for $size column
                            if (size_col != null) {
                                size_c = row.getCell(size_col);
                                size = ExcelInterface.getCellStringValue(size_c);
                            }
                        }
                        if (size == null || size.equals("")) {
                            size = defaultValMap.get(SectionElem.$section_size.name());
                            if (IDSBatch.verbose && size != null && !size.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(size, elementTypeDisplayName, "size", SectionElem.$section_size.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                                System.out.println(infoMsg);
                            }
                        }


                        count_col = userHeaderColIndex.get(SectionElem.$section_count.name());
                        if (count_col != null) {
                            count_c = row.getCell(count_col);
                            count = ExcelInterface.getCellStringValue(count_c);
                        }
                        if (count == null || count.equals("")) { //Look if $section_count column is not found or not valid.
                            count_col = userHeaderColIndex.get(CommonElem.$count.name()); //Look for $count column
                            if (count_col != null) {
                                count_c = row.getCell(count_col);
                                count = ExcelInterface.getCellStringValue(count_c);
                            }
                        }
                        if (count == null || count.equals("")) {
                            count = defaultValMap.get(SectionElem.$section_count.name());
                            if (IDSBatch.verbose && count != null && !count.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(count, elementTypeDisplayName, "count", SectionElem.$section_count.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                                System.out.println(infoMsg);
                            }
                        }

                        ext_col = userHeaderColIndex.get(SectionElem.$section_external.name());
                        if (ext_col != null) {
                            ext_c = row.getCell(ext_col);
                            external = ExcelInterface.getCellStringValue(ext_c);
                        }
                        if (external == null || external.equals("")) { //Look if $section_external column is not found or not valid.
                            ext_col = userHeaderColIndex.get(CommonElem.$external.name()); //Look for $external column
                            if (ext_col != null) {
                                ext_c = row.getCell(ext_col);
                                external = ExcelInterface.getCellStringValue(ext_c);
                            }
                        }
                        if (external == null || external.equals("")) {
                            external = defaultValMap.get(SectionElem.$section_external.name());
                            if (IDSBatch.verbose && external != null && !external.trim().equals("")) {
                                String infoMsg = IDSBatch.msgStore.getInfo(1524, Arrays.asList(external, elementTypeDisplayName, "external", SectionElem.$section_external.name()));
                                infoMsg = addContextToMsg(infoMsg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                                System.out.println(infoMsg);
                            }
                        }

                        cov_col = userHeaderColIndex.get(SectionElem.$section_coverage.name());
                        if (cov_col != null) {
                            cov_c = row.getCell(cov_col);
                            coverage = ExcelInterface.getCellStringValue(cov_c);
                        }


                        if (coverage == null || coverage.equals("")) { //Look if $section_coverage column is not found or not valid.
                            cov_col = userHeaderColIndex.get(CommonElem.$coverage.name()); //Look for $coverage column
                            if (cov_col != null) {
                                cov_c = row.getCell(cov_col);
                                coverage = ExcelInterface.getCellStringValue(cov_c);
                            }
                        }
                        if (coverage == null || coverage.equals("")) {
                            coverage = defaultValMap.get(SectionElem.$section_coverage.name());
                            if (coverage == null || coverage.equals("")) {
                                coverage = defaultValMap.get(CommonElem.$coverage.name());
                            }
                        }


                        constraint_col = userHeaderColIndex.get(SectionElem.$section_constraint.name());
                        if (constraint_col != null) {
                            constr_c = row.getCell(constraint_col);
                            constraintStr = ExcelInterface.getCellStringValue(constr_c);
                        }
                        if (constraintStr == null || constraintStr.equals("")) {
                            constraint_col = userHeaderColIndex.get(CommonElem.$constraint.name());
                            if (constraint_col != null) {
                                constr_c = row.getCell(constraint_col);
                                constraintStr = ExcelInterface.getCellStringValue(constr_c);
                            }
                        }
                        if (constraintStr == null || constraintStr.equals("")) {
                            constraintStr = defaultValMap.get(SectionElem.$section_constraint.name());
                        }
                        desc_col = userHeaderColIndex.get(SectionElem.$section_desc.name());
                        if (desc_col != null) {
                            desc_c = row.getCell(desc_col);
                            desc = ExcelInterface.getCellStringValue(desc_c);
                            if (rtfToHtml != null || rtfToHtml_xssfW != null) {
                                descColumn = desc_c;
                            }
                        }
                        if (desc == null || desc.equals("")) { //Look if $section_desc column is not found or not valid.
                            desc_col = userHeaderColIndex.get(CommonElem.$desc.name()); //Look for $desc column
                            if (desc_col != null) {
                                desc_c = row.getCell(desc_col);
                                desc = ExcelInterface.getCellStringValue(desc_c);
                                if (rtfToHtml != null || rtfToHtml_xssfW != null) {
                                    descColumn = desc_c;
                                }
                            }
                        }
                        if (desc == null || desc.equals("")) {
                            desc = defaultValMap.get(SectionElem.$section_desc.name());
                        }


                        variant_col = userHeaderColIndex.get(SectionElem.$section_variant.name());
                        if (variant_col != null) {
                            variant_c = row.getCell(variant_col);
                            variant = ExcelInterface.getCellStringValue(variant_c);
                        }
                        if (variant == null || variant.equals("")) {
                            variant_col = userHeaderColIndex.get(CommonElem.$variant.name());
                            if (variant_col != null) {
                                variant_c = row.getCell(variant_col);
                                variant = ExcelInterface.getCellStringValue(variant_c);
                            }
                        }
                        if (variant == null || variant.equals("")) {
                            variant = defaultValMap.get(SectionElem.$section_variant.name());
                            if (variant == null || variant.equals("")) {
                                variant = defaultValMap.get(CommonElem.$variant.name());
                            }
                        }


                        name = (name == null ? "" : name);
                        offset = (offset == null ? "" : offset);
                        external = (external == null ? "" : external);
                        size = (size == null ? "" : size);
                        count = (count == null ? "" : count);
                        desc = (desc == null ? "" : desc);
                        coverage = (coverage == null ? "" : coverage);
                        constraintStr = (constraintStr == null ? "" : constraintStr);
                        variant = (variant == null ? "" : variant);

                        ref = (ref == null ? "" : ref);
                        refpath = (refpath == null ? "" : refpath);
                        refoffset = (refoffset == null ? "" : refoffset);
                        refdoc = (refdoc == null ? "" : refdoc);

                        if (!ref.equals("")) {//IDSLIB
                            row_section_elem = DocumentHelper.createElement("ref");
                            row_section_elem.addAttribute("refnodetype", "section");
                        } else {//IDS top
                            row_section_elem = DocumentHelper.createElement("section"); //Create a section element
                        }
                        ExcelInterface.addSID(row_section_elem, row.getRowNum(), sec_name_col); //Add SID on a element

                        msg = validator.validateName(name); //validates section name
                        if (msg.equals("")) {
                            if (!row_section_elem.getName().equals("ref")) {
                                row_section_elem.addAttribute("name", name);
                            }
                        }
                        else {
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                        }


                        if (!ref.equals("")) {//IDSLIB
                            addRefNode(row_section_elem, ref, refpath, refoffset, refdoc, propMap, name);
                            if (!refdoc.equals("")) {
                                desc = "";

                            }
                            if (!refoffset.equals("")) {
                                offset = "";

                            }
                        }


                        // Unlike the other element types, the section offset and size are
                        // validated even when they are empty.
                        msg = validator.validateOffSet(offset); //validates section offset
                        if (IDSBatch.debug) {
                            System.out.println("Debug:  (at, row " + ++activeRowIndex + " col " + ++sec_name_col + ")");
                        }
                        if (msg.equals("")) {
                            if (!offset.trim().equalsIgnoreCase("")) {
                                if (!offset.contains("$")) {
                                    String tempOffset = offset;
                                    offset = ExcelInterface.validator.convertToIDSNumericType(offset);

                                    if (!offset.trim().equalsIgnoreCase("")) {
                                        offset = String.valueOf(ExcelInterface.validator.restoreFromUserSepecifiedUnit(offset, propMap));
                                    }
                                    else {
                                        offset = tempOffset;
                                    }
                                }
                                row_section_elem.addAttribute("offset", offset); //Add offset info on a element
                            }
                        } else {
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                        }

                        if (external != null && !external.equals("")) { //IDS top
                            row_section_elem.addAttribute("external", external); //Add external info on a element
                        }

                        msg = validator.validateSizeProperty(size); //validates section size
                        if (msg.equals("")) {
                            if (!size.trim().equalsIgnoreCase("") && !row_section_elem.getName().equals("ref")) {//IDSLIB
                                size = ExcelInterface.validator.convertToIDSNumericType(size);
                                size = String.valueOf(ExcelInterface.validator.restoreFromUserSepecifiedUnit(size, propMap));
                                Element confElem = DocumentHelper.createElement("config"); //Create <config> element
                                Element sizeElem = confElem.addElement("sectionsize"); //Add or create child <sectionsize>
                                sizeElem.setText(size); //Add size info on a element
                                row_section_elem.add(confElem);

                            }
                        }
                        else {
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                        }
                        if (coverage != null && !coverage.equals("")) { //IDS
                            row_section_elem.addAttribute("coverage", coverage); //Add coverage info on a element
                        }
                        if (count != null && !count.equals("")) { //IDS top
                            row_section_elem.addAttribute("count", count); //Add count info on a element
                        }
                        Element docElem = null;
                        if (desc != null && !desc.equals("")) { //IDS top
                            docElem = DocumentHelper.createElement("doc"); //Create <doc> element

                            if (descColumn != null) {
                                ExcelInterface.RTF_TO_HTML = true;
                                String descStr = ExcelInterface.getCellStringValue(descColumn);
                                try {
                                    Element divElem = parseDescText(descStr).getRootElement();
                                    docElem.add(divElem.detach());
                                }
                                catch (Exception ex) {
                                    docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));

                                }
                            }
                            else {
                                docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));
                            }
                            row_section_elem.add(docElem);
                        }

                        if (variant != null && !variant.equals("")) {   //IDS
                            row_section_elem.addAttribute("variant", variant); //Add variant info on a element
                        }

                        Element docConstrElem = getEnumFromText(desc);
                        Element constrColElem = getEnumFromText(constraintStr);
                        Element finalConstrElem = null;
                        if (constrColElem != null) {
                            finalConstrElem = constrColElem;
                        } else if (docConstrElem != null) {
                            finalConstrElem = docConstrElem;
                        }
                        if (finalConstrElem != null) {
                            if (docElem == null) {
                                docElem = DocumentHelper.createElement("doc");
                                row_section_elem.add(docElem);
                            }
                            docElem.add(finalConstrElem);
                        }


                        List propCols = propertiesColIndex.get(SectionElem.$section_property.name());
                        if (propCols != null) {
                            ListIterator pI = propCols.listIterator();
                            while (pI.hasNext()) {
                                Integer colNum = (Integer) pI.next();
                                Cell prop_val_c = row.getCell(colNum);
                                String propValue = ExcelInterface.getCellStringValue(prop_val_c);
                                String userHeading = colIndexUserHeadMap.get(colNum);
                                String propName = userHeadPropNameMap.get(userHeading);
                                if (propName != null && !propName.trim().equals("")) {
                                    if (propValue != null && !propValue.trim().equals("")) {
                                        propName = removeInvalidCharFromProperty(propName);
                                        row_section_elem.addAttribute(propName, propValue.trim());
                                    }
                                }
                            }
                        }

                        addIDSProperties(row_section_elem, desc, IDSXmlBuilder.ElementType.section, activeRowIndex, desc_col);

                        Element uvmElem = extractUVMElemFromText(desc);
                        if (uvmElem != null) {
                            if (docElem == null) {
                                docElem = row_section_elem.addElement("doc");
                            }
                            docElem.add(uvmElem);

                        }
                    } // Close section
                    else if (name != null) {
                        if (!name.equals("") && name.equals(endSectionText)) {
                            closeSection = true;
                        }
                    }
                }
                ///// End of section configuration /////

                ///// start of uvm, variant, hdl_path and etc
                Element uvm_code_elem = null;
                Cell uvm_c;
                String uvm_code;
                Integer uvm_col;
                // The columns below apply to whichever elements this row produced. Each one is
                // added only when the element does not already have that child or attribute, so
                // row-specific values set earlier take priority.
                uvm_col = userHeaderColIndex.get(CommonElem.$uvm.name());
                if (uvm_col != null) {
                    uvm_c = row.getCell(uvm_col);
                    uvm_code = ExcelInterface.getCellStringValue(uvm_c);
                    if (uvm_code != null && !uvm_code.trim().equals("")) {
                        uvm_code_elem = DocumentHelper.createElement("uvm"); //Create <uvm> element
                        CDATA data = DocumentHelper.createCDATA(uvm_code);

                        uvm_code_elem.add(data); //Add uvm code in CDATA section
                    }
                }

                Attribute internal_variant_attr = null;
                Cell variant_c;
                String variant;
                Integer variant_col;
                variant_col = userHeaderColIndex.get(CommonElem.$variant.name());
                if (variant_col != null) {
                    variant_c = row.getCell(variant_col);
                    variant = ExcelInterface.getCellStringValue(variant_c);
                    if (variant != null && !variant.trim().equals("")) {
                        internal_variant_attr = DocumentHelper.createAttribute(null, "variant", variant);
                    }
                }

                Attribute hdl_path_attr = null;
                Cell hdl_c;
                String hdl;
                Integer hdl_col;
                hdl_col = userHeaderColIndex.get(CommonElem.$hdl_path.name());
                if (hdl_col != null) {
                    hdl_c = row.getCell(hdl_col);
                    hdl = ExcelInterface.getCellStringValue(hdl_c);
                    if (hdl != null && !hdl.trim().equals("")) {
                        hdl_path_attr = DocumentHelper.createAttribute(null, "hdl_path", hdl);
                    }
                }

                Attribute uvm_class_attr = null;
                Cell uvm_class_c;
                String uvm_class;
                Integer uvm_class_col;
                uvm_class_col = userHeaderColIndex.get(CommonElem.$uvm_class.name());
                if (uvm_class_col != null) {
                    uvm_class_c = row.getCell(uvm_class_col);
                    uvm_class = ExcelInterface.getCellStringValue(uvm_class_c);
                    if (uvm_class != null && !uvm_class.trim().equals("")) {
                        uvm_class_attr = DocumentHelper.createAttribute(null, "uvm_class", uvm_class);
                    }
                }

                if (row_system_elem != null) {
                    if (uvm_code_elem != null) {
                        // The <doc> element is found through the document rather than the element.
                        // An element created on this row but not yet attached will not be found,
                        // and in that case a new <doc> is added.
                        XPath docP = DocumentHelper.createXPath(row_system_elem.getUniquePath() + "/doc");
                        Element docElem = (Element) docP.selectSingleNode(document);
                        if (docElem == null) {
                            docElem = row_system_elem.addElement("doc");
                        }

                        // At most one <uvm> element is added to each <doc>.
                        if (docElem.element(uvm_code_elem.getName()) == null) {
                            docElem.add(uvm_code_elem);
                        }
                    }

                    if (internal_variant_attr != null && row_system_elem.attribute(internal_variant_attr.getName()) == null) {
                        row_system_elem.add(internal_variant_attr);
                    }

                    if (hdl_path_attr != null && row_system_elem.attribute(hdl_path_attr.getName()) == null) {
                        row_system_elem.add(hdl_path_attr);
                    }

                    if (uvm_class_attr != null && row_system_elem.attribute(uvm_class_attr.getName()) == null) {
                        row_system_elem.add(uvm_class_attr);
                    }

                    if (IDSBatch.debug) {
                        System.out.println("Debug: Add System " + row_system_elem.asXML());
                    }
                }

                if (row_board_elem != null) {
                    if (uvm_code_elem != null) {
                        XPath docP = DocumentHelper.createXPath(row_board_elem.getUniquePath() + "/doc");
                        Element docElem = (Element) docP.selectSingleNode(document);
                        if (docElem == null) {
                            docElem = row_board_elem.addElement("doc");
                        }

                        if (docElem.element(uvm_code_elem.getName()) == null) {
                            docElem.add(uvm_code_elem);
                        }
                    }

                    if (internal_variant_attr != null && row_board_elem.attribute(internal_variant_attr.getName()) == null) {
                        row_board_elem.add(internal_variant_attr);
                    }

                    if (hdl_path_attr != null && row_board_elem.attribute(hdl_path_attr.getName()) == null) {
                        row_board_elem.add(hdl_path_attr);
                    }

                    if (uvm_class_attr != null && row_board_elem.attribute(uvm_class_attr.getName()) == null) {
                        row_board_elem.add(uvm_class_attr);
                    }

                    if (IDSBatch.debug) {
                        System.out.println("Debug: Add Board " + row_board_elem.asXML());
                    }
                }

                if (row_chip_elem != null) {
                    if (uvm_code_elem != null) {
                        XPath docP = DocumentHelper.createXPath(row_chip_elem.getUniquePath() + "/doc");
                        Element docElem = (Element) docP.selectSingleNode(document);
                        if (docElem == null) {
                            docElem = row_chip_elem.addElement("doc");
                        }

                        if (docElem.element(uvm_code_elem.getName()) == null) {
                            docElem.add(uvm_code_elem);
                        }
                    }

                    if (internal_variant_attr != null && row_chip_elem.attribute(internal_variant_attr.getName()) == null) {
                        row_chip_elem.add(internal_variant_attr);
                    }

                    if (hdl_path_attr != null && row_chip_elem.attribute(hdl_path_attr.getName()) == null) {
                        row_chip_elem.add(hdl_path_attr);
                    }

                    if (uvm_class_attr != null && row_chip_elem.attribute(uvm_class_attr.getName()) == null) {
                        row_chip_elem.add(uvm_class_attr);
                    }

                    if (IDSBatch.debug) {
                        System.out.println("Debug: Add Chip " + row_chip_elem.asXML());
                    }
                }

                if (row_block_elem != null) {
                    if (uvm_code_elem != null) {
                        XPath docP = DocumentHelper.createXPath(row_block_elem.getUniquePath() + "/doc");
                        Element docElem = (Element) docP.selectSingleNode(document);
                        if (docElem == null) {
                            docElem = row_block_elem.addElement("doc");
                        }

                        if (docElem.element(uvm_code_elem.getName()) == null) {
                            docElem.add(uvm_code_elem);
                        }
                    }

                    if (internal_variant_attr != null && row_block_elem.attribute(internal_variant_attr.getName()) == null) {
                        row_block_elem.add(internal_variant_attr);
                    }

                    if (hdl_path_attr != null && row_block_elem.attribute(hdl_path_attr.getName()) == null) {
                        row_block_elem.add(hdl_path_attr);
                    }

                    if (uvm_class_attr != null && row_block_elem.attribute(uvm_class_attr.getName()) == null) {
                        row_block_elem.add(uvm_class_attr);
                    }

                    if (IDSBatch.debug) {
                        System.out.println("Debug: Add Block " + row_block_elem.asXML());
                    }
                }

                if (closeSection) {
                    if (IDSBatch.debug) {
                        System.out.println("Debug: Close the last found Section ");
                    }
                }

                if (row_section_elem != null) {
                    if (uvm_code_elem != null) {
                        XPath docP = DocumentHelper.createXPath(row_section_elem.getUniquePath() + "/doc");
                        Element docElem = (Element) docP.selectSingleNode(document);
                        if (docElem == null) {
                            docElem = row_section_elem.addElement("doc");
                        }

                        if (docElem.element(uvm_code_elem.getName()) == null) {
                            docElem.add(uvm_code_elem);
                        }
                    }

                    if (internal_variant_attr != null && row_section_elem.attribute(internal_variant_attr.getName()) == null) {
                        row_section_elem.add(internal_variant_attr);
                    }

                    if (hdl_path_attr != null && row_section_elem.attribute(hdl_path_attr.getName()) == null) {
                        row_section_elem.add(hdl_path_attr);
                    }

                    if (uvm_class_attr != null && row_section_elem.attribute(uvm_class_attr.getName()) == null) {
                        row_section_elem.add(uvm_class_attr);
                    }

                    if (IDSBatch.debug) {
                        System.out.println("Debug: Add Section " + row_section_elem.asXML());
                    }
                }

                if (row_reg_elem != null) {
                    if (uvm_code_elem != null) {
                        XPath docP = DocumentHelper.createXPath(row_reg_elem.getUniquePath() + "/doc");
                        Element docElem = (Element) docP.selectSingleNode(document);
                        if (docElem == null) {
                            docElem = row_reg_elem.addElement("doc");
                        }

                        if (docElem.element(uvm_code_elem.getName()) == null) {
                            docElem.add(uvm_code_elem);
                        }
                    }

                    if (internal_variant_attr != null && row_reg_elem.attribute(internal_variant_attr.getName()) == null) {
                        row_reg_elem.add(internal_variant_attr);
                    }

                    if (hdl_path_attr != null && row_reg_elem.attribute(hdl_path_attr.getName()) == null) {
                        row_reg_elem.add(hdl_path_attr);
                    }

                    if (uvm_class_attr != null && row_reg_elem.attribute(uvm_class_attr.getName()) == null) {
                        row_reg_elem.add(uvm_class_attr);
                    }

                    if (IDSBatch.debug) {
                        System.out.println("Debug: Add Reg " + row_reg_elem.asXML());
                    }
                }

                if (row_field_elem != null) {
                    if (uvm_code_elem != null) {
                        XPath docP = DocumentHelper.createXPath(row_field_elem.getUniquePath() + "/doc");
                        Element docElem = (Element) docP.selectSingleNode(document);
                        if (docElem == null) {
                            docElem = row_field_elem.addElement("doc");
                        }

                        if (docElem.element(uvm_code_elem.getName()) == null) {
                            docElem.add(uvm_code_elem);
                        }
                    }

                    if (internal_variant_attr != null && row_field_elem.attribute(internal_variant_attr.getName()) == null) {
                        row_field_elem.add(internal_variant_attr);
                    }

                    if (hdl_path_attr != null && row_field_elem.attribute(hdl_path_attr.getName()) == null) {
                        row_field_elem.add(hdl_path_attr);
                    }

                    if (uvm_class_attr != null && row_field_elem.attribute(uvm_class_attr.getName()) == null) {
                        row_field_elem.add(uvm_class_attr);
                    }

                    if (IDSBatch.debug) {
                        
                    }
                }


                ///// end of uvm, variant, hdl_path and etc


                ///// Start of document schema and root element population /////	
                if (currentEntryPoint == null) {
                    // Elements are attached in the fixed order system, board, chip, block, section
                    // close, section, sequence, step, reg, field. Each one moves currentEntryPoint
                    // so the next one nests correctly.
                    currentEntryPoint = root;
                }
                if (row_system_elem != null) {
                    String currNodeName = row_system_elem.getName();
                    // A second element with the same name as the document root element is reported
                    // as an error.
                    if (currNodeName.equalsIgnoreCase(documentRootElem)) {
                        String msg = IDSBatch.msgStore.getError(2019);
                        msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                        errorList.add(msg);
                        System.out.println(msg);
                    } else {
                        if (documentRootElem.equalsIgnoreCase("")) {
                            currentEntryPoint = root;
                        } else {
                            String msg = IDSBatch.msgStore.getError(2020);
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                        }
                    }

                    // The first element attached becomes the document root, and its name is
                    // recorded in documentRootElem.
                    if (currentEntryPoint == null) {
                        document.add(row_system_elem);
                        currentEntryPoint = row_system_elem;
                        documentRootElem = currNodeName;
                    } else {
                        currentEntryPoint.add(row_system_elem);
                        currentEntryPoint = row_system_elem;
                    }
                }
                if (row_board_elem != null) {
                    String currNodeName = row_board_elem.getName();
                    if (currNodeName.equalsIgnoreCase(documentRootElem)) {
                        String msg = IDSBatch.msgStore.getError(2018, Arrays.asList(currNodeName));
                        msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                        errorList.add(msg);
                        System.out.println(msg);
                    } else {
                        XPath xpathSelector = null;
                        try {
                            // A board is placed under the last top-level system. If there is no
                            // system, it becomes the root only when no root exists yet.
                            xpathSelector = DocumentHelper.createXPath("/system[last()]");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        List results = null;
                        results = xpathSelector.selectNodes(document);
                        if (results.size() == 0) {


                            if (documentRootElem.equalsIgnoreCase("")) {
                                currentEntryPoint = root;
                            } else {
                                String displayName = currNodeName;
                                if (currNodeName.equalsIgnoreCase("section")) {
                                    displayName = "RegGroup";
                                }
                                String msg = IDSBatch.msgStore.getError(2017, Arrays.asList(displayName, "system"));
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }
                        } else {
                            Element newE = (Element) results.get(0);
                            currentEntryPoint = (Element) results.get(0);
                        }
                    }

                    if (currentEntryPoint == null) {
                        document.add(row_board_elem);
                        currentEntryPoint = row_board_elem;
                        documentRootElem = currNodeName;
                    } else {
                        currentEntryPoint.add(row_board_elem);
                        currentEntryPoint = row_board_elem;
                    }
                }
                if (row_chip_elem != null) {
                    String currNodeName = row_chip_elem.getName();
                    if (currNodeName.equalsIgnoreCase(documentRootElem)) {
                        String displayName = currNodeName;
                        if (currNodeName.equalsIgnoreCase("section")) {
                            displayName = "RegGroup";
                        }
                        String msg = IDSBatch.msgStore.getError(2018, Arrays.asList(displayName));
                        msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                        errorList.add(msg);
                        System.out.println(msg);
                    } else {
                        XPath xpathSelector = null;

                        // A chip is placed under the last board anywhere in the document.
                        xpathSelector = DocumentHelper.createXPath("//board[last()]");

                        List results = xpathSelector.selectNodes(document);
                        if (results.size() == 0) {
                            if (documentRootElem.equalsIgnoreCase("")) {
                                currentEntryPoint = root;
                            } else {
                                String displayName = currNodeName;
                                if (currNodeName.equalsIgnoreCase("section")) {
                                    displayName = "RegGroup";
                                }
                                String msg = IDSBatch.msgStore.getError(2017, Arrays.asList(displayName, "board"));
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }
                        } else {
                            Element newE = (Element) results.get(0);
                            currentEntryPoint = (Element) results.get(0);
                        }
                    }
                    if (currentEntryPoint == null) {
                        document.add(row_chip_elem);
                        currentEntryPoint = row_chip_elem;
                        documentRootElem = currNodeName;
                    } else {
                        currentEntryPoint.add(row_chip_elem);
                        currentEntryPoint = row_chip_elem;
                    }
                }
                if (row_block_elem != null) {
                    String currNodeName = row_block_elem.getName();
                    if (currNodeName.equalsIgnoreCase(documentRootElem)) {
                        String displayName = currNodeName;
                        if (currNodeName.equalsIgnoreCase("section")) {
                            displayName = "RegGroup";
                        }
                        String msg = IDSBatch.msgStore.getError(2018, Arrays.asList(displayName));
                        msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                        errorList.add(msg);
                        System.out.println(msg);
                    } else {
                        XPath xpathSelector = null;

                        // A block is placed under the last chip anywhere in the document.
                        xpathSelector = DocumentHelper.createXPath("(//chip[last()])[last()]");

                        List results = xpathSelector.selectNodes(document);
                        if (results.size() == 0) {
                            if (documentRootElem.equalsIgnoreCase("")) {
                                currentEntryPoint = root;
                            } else {
                                String displayName = currNodeName;
                                if (currNodeName.equalsIgnoreCase("section")) {
                                    displayName = "RegGroup";
                                }
                                String msg = IDSBatch.msgStore.getError(2017, Arrays.asList(displayName, "chip"));
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }
                        } else {
                            currentEntryPoint = (Element) results.get(0);
                        }
                    }

                    if (currentEntryPoint == null) {
                        document.add(row_block_elem);
                        currentEntryPoint = row_block_elem;
                        documentRootElem = currNodeName;
                    } else {
                        currentEntryPoint.add(row_block_elem);
                        currentEntryPoint = row_block_elem;
                    }
                }
                if (closeSection) {
                    // Closing a section moves up one level from the section. If the current entry
                    // is a register or ref inside a section, it moves up two levels; if that
                    // register or ref is not inside a section, error 2034 is reported.
                    if (currentEntryPoint.getName().equals("section")) {
                        currentEntryPoint = currentEntryPoint.getParent();
                    }
                    else if (currentEntryPoint.getName().equals("reg") || currentEntryPoint.getName().equals("ref")) {
                        Element enclosingElem = currentEntryPoint.getParent();
                        if (enclosingElem.getName().equalsIgnoreCase("section")) {
                            currentEntryPoint = enclosingElem.getParent();
                        } else {
                            String msg = IDSBatch.msgStore.getError(2034);
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                        }
                    }
                    closeSection = false;
                }
                if (row_section_elem != null) {
                    String currNodeName = row_section_elem.getName();
                    if (currNodeName.equalsIgnoreCase(documentRootElem)) {
                        String displayName = currNodeName;
                        if (currNodeName.equalsIgnoreCase("section")) {
                            displayName = "RegGroup";
                        }
                        String msg = IDSBatch.msgStore.getError(2018, Arrays.asList(displayName));
                        msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                        errorList.add(msg);
                        System.out.println(msg);
                    } else {
                        if (currentEntryPoint == null) {
                            String displayName = currNodeName;
                            if (currNodeName.equalsIgnoreCase("section")) {
                                displayName = "RegGroup";
                            }
                            String msg = IDSBatch.msgStore.getError(2009, Arrays.asList(displayName));
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                            currentEntryPoint = root;
                        } else {
                            String uniq_path = currentEntryPoint.getUniquePath();
                            XPath xpathSel = DocumentHelper.createXPath(uniq_path);
                            Element elm = (Element) xpathSel.selectSingleNode(document);
                            // A new section must sit under a block or a section. A current
                            // register or ref is first replaced by its parent, so the section
                            // becomes its sibling.
                            if (elm.getName().equals("reg") || elm.getName().equals("ref")) {
                                elm = elm.getParent();
                            }
                            if (elm.getName().equalsIgnoreCase("block") || elm.getName().equalsIgnoreCase("section")) {
                                currentEntryPoint = elm;
                            } else {
                                String displayName = elm.getName();
                                if (elm.getName().equalsIgnoreCase("section")) {
                                    displayName = "RegGroup";
                                }
                                String displayName2 = currNodeName;
                                if (currNodeName.equalsIgnoreCase("section")) {
                                    displayName2 = "RegGroup";
                                }
                                String msg = IDSBatch.msgStore.getError(2016, Arrays.asList(displayName2, displayName));
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }
                        }
                    }

                    if (currentEntryPoint == null) {
                        document.add(row_section_elem);
                        currentEntryPoint = row_section_elem;
                        documentRootElem = currNodeName;
                    } else {
                        currentEntryPoint.add(row_section_elem);
                        currentEntryPoint = row_section_elem;
                    }
                }

                if (row_seq_elem != null) {
                    String currNodeName = row_seq_elem.getName();
                    if (currNodeName.equalsIgnoreCase(documentRootElem)) {
                        String displayName = currNodeName;
                        if (currNodeName.equalsIgnoreCase("section")) {
                            displayName = "RegGroup";
                        }
                        String msg = IDSBatch.msgStore.getError(2018, Arrays.asList(displayName));
                        msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                        errorList.add(msg);
                        System.out.println(msg);
                    } else {
                        if (currentEntryPoint == null) {
                            String displayName = currNodeName;
                            if (currNodeName.equalsIgnoreCase("section")) {
                                displayName = "RegGroup";
                            }
                            String msg = IDSBatch.msgStore.getError(2009, Arrays.asList(displayName));
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                            currentEntryPoint = root;
                        } else {
                            String uniq_path = currentEntryPoint.getUniquePath();
                            XPath xpathSel = DocumentHelper.createXPath(uniq_path);
                            Element elm = (Element) xpathSel.selectSingleNode(document);
                            if (elm.getName().equalsIgnoreCase("block") || elm.getName().equalsIgnoreCase("section") || elm.getName().equalsIgnoreCase("reg") || elm.getName().equalsIgnoreCase("ref")) {
                                currentEntryPoint = elm;
                            } else {
                                String displayName = currNodeName;
                                if (currNodeName.equalsIgnoreCase("section")) {
                                    displayName = "RegGroup";
                                }
                                String displayName2 = elm.getName();
                                if (elm.getName().equalsIgnoreCase("section")) {
                                    displayName2 = "RegGroup";
                                }
                                String msg = IDSBatch.msgStore.getError(2016, Arrays.asList(displayName, displayName2));
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }
                        }
                    }

                    if (currentEntryPoint == null) {
                        document.add(row_seq_elem);
                        currentEntryPoint = row_seq_elem;
                        documentRootElem = currNodeName;
                    } else {
                        // A sequence that follows a register or ref becomes its sibling rather
                        // than its child.
                        if (currentEntryPoint.getName().equals("reg") || currentEntryPoint.getName().equals("ref")) {
                            currentEntryPoint = currentEntryPoint.getParent();
                        }
                        currentEntryPoint.add(row_seq_elem);
                        currentEntryPoint = row_seq_elem;
                    }
                }



                if (row_step_elem != null) {
                    String currNodeName = row_step_elem.getName();
                    if (currNodeName.equalsIgnoreCase(documentRootElem)) {
                        String displayName = currNodeName;
                        if (currNodeName.equalsIgnoreCase("section")) {
                            displayName = "RegGroup";
                        }

                    } else {
                        if (currentEntryPoint == null) {

                            currentEntryPoint = root;
                        } else {
                            String uniq_path = currentEntryPoint.getUniquePath();
                            XPath xpathSel = DocumentHelper.createXPath(uniq_path);
                            Element elm = (Element) xpathSel.selectSingleNode(document);
                            // A step nests only under the current sequence. The step does not move
                            // currentEntryPoint, so consecutive steps all join the same sequence.
                            if (elm.getName().equalsIgnoreCase("sequence")) {
                                currentEntryPoint = elm;
                            } else {
                                String displayName = currNodeName;

                            }
                        }
                    }



                    if (currentEntryPoint == null) {
                        document.add(row_step_elem);
                        documentRootElem = currNodeName;
                    } else {
                        currentEntryPoint.add(row_step_elem);
                    }
                }
                if (row_reg_elem != null) {
                    String currNodeName = row_reg_elem.getName();
                    if (currNodeName.equalsIgnoreCase(documentRootElem)) {
                        String displayName = currNodeName;
                        if (currNodeName.equalsIgnoreCase("section")) {
                            displayName = "RegGroup";
                        }
                        String msg = IDSBatch.msgStore.getError(2018, Arrays.asList(displayName));
                        msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                        errorList.add(msg);
                        System.out.println(msg);
                    } else {
                        if (currentEntryPoint == null) {
                            String displayName = currNodeName;
                            if (currNodeName.equalsIgnoreCase("section")) {
                                displayName = "RegGroup";
                            }
                            String msg = IDSBatch.msgStore.getError(2009, Arrays.asList(displayName));
                            msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                            errorList.add(msg);
                            System.out.println(msg);
                            currentEntryPoint = root;
                        } else {
                            String uniq_path = currentEntryPoint.getUniquePath();
                            XPath xpathSel = DocumentHelper.createXPath(uniq_path);
                            Element elm = (Element) xpathSel.selectSingleNode(document);
                            // A register that follows a sequence goes to the sequence's parent, so
                            // the register does not nest inside the sequence.
                            if (elm.getName().equalsIgnoreCase("sequence")) {
                                elm = elm.getParent();
                            }
                            if (elm.getName().equalsIgnoreCase("block") || elm.getName().equalsIgnoreCase("section") || elm.getName().equalsIgnoreCase("reg") || elm.getName().equalsIgnoreCase("ref")) {
                                currentEntryPoint = elm;
                            } else {
                                String displayName = currNodeName;
                                if (currNodeName.equalsIgnoreCase("section")) {
                                    displayName = "RegGroup";
                                }
                                String displayName2 = elm.getName();
                                if (elm.getName().equalsIgnoreCase("section")) {
                                    displayName2 = "RegGroup";
                                }
                                String msg = IDSBatch.msgStore.getError(2016, Arrays.asList(displayName, displayName2));
                                msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.section, activeRowIndex, sec_name_col);
                                errorList.add(msg);
                                System.out.println(msg);
                            }

                        }
                    }

                    if (currentEntryPoint == null) {
                        document.add(row_reg_elem);
                        currentEntryPoint = row_reg_elem;
                        documentRootElem = currNodeName;
                    } else {
                        // Registers are siblings: when the current entry is a register or ref, the
                        // new one is added to its parent.
                        if (currentEntryPoint.getName().equals("reg") || currentEntryPoint.getName().equals("ref")) {
                            currentEntryPoint = currentEntryPoint.getParent();
                        }
                        currentEntryPoint.add(row_reg_elem);
                        currentEntryPoint = row_reg_elem;
                    }
                }

                if (row_field_elem != null) {
                    String currNodeName = row_field_elem.getName();
                    if (currNodeName.equalsIgnoreCase(documentRootElem)) {
                        String displayName = currNodeName;
                        if (currNodeName.equalsIgnoreCase("section")) {
                            displayName = "RegGroup";
                        }
                    } else {
                        if (currentEntryPoint == null) {

                            currentEntryPoint = root;
                        } else {
                            String uniq_path = currentEntryPoint.getUniquePath();
                            XPath xpathSel = DocumentHelper.createXPath(uniq_path);
                            Element elm = (Element) xpathSel.selectSingleNode(document);
                            // A field attaches only under the current register. Fields do not move
                            // currentEntryPoint, so all fields on later rows join the same
                            // register.
                            if (elm.getName().equalsIgnoreCase("reg")) {
                                currentEntryPoint = elm;
                            } else {
                                String displayName = currNodeName;

                            }
                        }
                    }



                    if (currentEntryPoint == null) {
                        document.add(row_field_elem);
                        documentRootElem = currNodeName;
                    } else {
                        currentEntryPoint.add(row_field_elem);
                    }
                }
                // Data rows skip the header scan below.
                continue; // start next row
            }

            Iterator<Cell> cit = row.cellIterator();
            while (cit.hasNext()) {
                Cell cell = cit.next();

                int activeColIndex = cell.getColumnIndex();
                String anyCellStrVal = ExcelInterface.getCellStringValue(cell);



                if (anyCellStrVal == null || anyCellStrVal.equalsIgnoreCase("")) {
                    continue;
                }
                // A cell counts as a header only before the header row is fixed, or when it lies
                // on that same row. The row must also pass checkHeader, otherwise the cell is
                // skipped.
                if ((headerRowIndex == -1 || (activeRowIndex == headerRowIndex)) && ExcelInterface.excelHeaderMap.containsKey(anyCellStrVal.toLowerCase())) {
                    if (!checkHeader(row)) {
                        continue;
                    }
                    headerRowIndex = activeRowIndex;
                    String idsIdentifier = ExcelInterface.excelHeaderMap.get(anyCellStrVal.toLowerCase());
                    // Property headers can repeat across columns, so each column index is appended
                    // to a list instead of replacing the previous one.
                    if (idsIdentifier != null && (idsIdentifier.equals(SystemElem.$system_property.name()) || idsIdentifier.equals(BoardElem.$board_property.name()) || idsIdentifier.equals(ChipElem.$chip_property.name()) || idsIdentifier.equals(BlockElem.$block_property.name()) || idsIdentifier.equals(RegElem.$reg_property.name()) || idsIdentifier.equals(FieldElem.$field_property.name()) || idsIdentifier.equals(SectionElem.$section_property.name()))) {
                        ArrayList colNums = null;
                        if (propertiesColIndex.containsKey(idsIdentifier)) {
                            colNums = propertiesColIndex.get(idsIdentifier);
                        } else {
                            colNums = new ArrayList();
                        }
                        colNums.add(activeColIndex);
                        propertiesColIndex.put(idsIdentifier, colNums);

                    } else {
                        ExcelInterface.userHeaderColIndex.put(idsIdentifier, activeColIndex);
                    }
                    // The lower-cased header text is stored per column so that property values can
                    // later be mapped to property names.
                    colIndexUserHeadMap.put(activeColIndex, anyCellStrVal.toLowerCase());
                }


                // The debug dump of the column mapping runs once, when the last cell of the header
                // row is reached.
                if (activeRowIndex == headerRowIndex && (activeColIndex == (row.getLastCellNum() - 1))) {
                    if (IDSBatch.debug) {
                        System.out.println("Debug: Mapping between IDS Identifiers and Column Numbers:");
                        System.out.println(String.format("%20s\t|\t%20s", "IdsIdentifier", "ColNum(DataSheet)"));
                        System.out.println(String.format("%20s\t|\t%20s", "-----------------", "-------------"));
                        Iterator i = ExcelInterface.userHeaderColIndex.entrySet().iterator();
                        while (i.hasNext()) {
                            Map.Entry pair = (Map.Entry) i.next();
                            System.out.println(String.format("%20s\t|\t%20s", pair.getKey(), pair.getValue()));
                        }
                        System.out.println("");

                        System.out.println("Debug: Mapping between Column Number and User Header: ");
                        System.out.println(String.format("%20s\t|\t%20s", "ColNum(DataSheet)", "User Header"));
                        System.out.println(String.format("%20s\t|\t%20s", "-----------------", "-------------"));
                        Iterator i1 = colIndexUserHeadMap.entrySet().iterator();
                        while (i1.hasNext()) {
                            Map.Entry pair = (Map.Entry) i1.next();
                            System.out.println(String.format("%20s\t|\t%20s", pair.getKey(), pair.getValue()));
                        }
                        System.out.println("");
                    }

                }
            }

        }
        if (IDSBatch.debug || IDSBatch.verbose) {
            System.out.println("Finished parsing the data sheet '" + dataSheet.getSheetName() + "'. ");
        }

        return document;
    }

    /**
     * Parses description markup. External general entities, parameter entities and external DTD
     * loading are all turned off, so text from the sheet cannot pull in outside content.
     */
    private static Document parseDescText(String text) throws DocumentException, SAXException {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader.read(new StringReader(text));
    }
}
