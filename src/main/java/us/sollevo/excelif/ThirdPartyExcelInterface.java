/*
 * Converts a spreadsheet that describes registers, fields, memories, parameters and sub-component
 * references into a dom4j XML document rooted at a "block" element. transformThirdPartyExcel opens
 * the workbook and picks the named sheet, then parseData walks its rows. For each row, the code in
 * the first column is looked up in excelHeaderMap to choose the element to build, and the
 * remaining fixed columns are read into it. Nesting depends on state carried from row to row: the
 * current section, the current register and a flag set by blank rows. Reference rows call
 * addRefNode, which converts the referenced file, either recursively through
 * transformThirdPartyExcel or through runIPXACTTransformer, writes the result under a ".ids"
 * directory and links it to the ref element.
 */
package us.sollevo.excelif;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.stream.StreamResult;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import us.sollevo.commons.SollevoUtils;
import us.sollevo.idsOoClone.IDSValidator;
import us.sollevo.idsbatch.IDSBatch;
import us.sollevo.idsbatch.Transformer;
import us.sollevo.idsbatch.Validator;

public class ThirdPartyExcelInterface {

    /**
     * Maps a first-column row code to the XML element name that parseData creates for it. Codes
     * missing from the map, including COMP and IF, which parseData handles on its own, never
     * produce an element.
     */
    public final static Map<String, String> excelHeaderMap = new HashMap<>();

    /**
     * Shared by every call to parseData, which uses it to check element names; parameter rows skip
     * the check.
     */
    static IDSValidator validator = new IDSValidator();

    static {
        // RA and RBA map to the same elements as R and RB; the only difference is that parseData
        // reads a repeat count for them. MEM also maps to "section" but gets memory handling, and
        // both PARM and PARAM add entries to the parameter list.
        excelHeaderMap.put("R", "reg");
        excelHeaderMap.put("RB", "section");
        excelHeaderMap.put("BF", "field");

        excelHeaderMap.put("MEM", "section");
        excelHeaderMap.put("RBA", "section");
        excelHeaderMap.put("RA", "reg");
        excelHeaderMap.put("PARM", "value");
        excelHeaderMap.put("PARAM", "value");
        
        excelHeaderMap.put("INST", "ref");
    }

    /**
     * Returns false as soon as any cell between the first and last cell index is present and not
     * blank. A null row throws inside the try and is reported as empty, and so is a row whose loop
     * finds nothing.
     */
    public static boolean isRowEmpty(Row row) {
        try {
            for (int c = row.getFirstCellNum(); c < row.getLastCellNum(); c++) {
                Cell cell = row.getCell(c);
                if (cell != null && cell.getCellType() != Cell.CELL_TYPE_BLANK) {
                    return false;
                }
            }
        } catch (Exception ex) {
            return true;
        }
        return true;
    }

    /**
     * Builds the block document from one sheet in a single pass over its rows. It returns null
     * when any row set the error flag. Rows that throw unexpectedly are reported and skipped
     * without setting that flag.
     */
    private static Document parseData(Sheet dataSheet, String blk_name, String baseDir) {
        final boolean debug = IDSBatch.debug;
        final boolean verbose = IDSBatch.verbose;

        if (debug || verbose) {
            System.out.println("Start parsing the data sheet '" + dataSheet.getSheetName() + "'... ");
        }

        int WIDTH = 3;
        int HEADER = 0;
        int NAME = 1;
        int SW_ACCESS = 4;
        int HW_ACCESS = 9;
        int EXTERNAL = 10;
        int SPECL_ACCESS = 5;
        int DESC = 8;
        int REPEAT = 6;              // we are going to use REPEAT as a link for xls comp
        int OFFSET = 2;
        int RESET_OR_SIZE = 7;
        String IDSTOPELEM = "block";

        Document document = DocumentHelper.createDocument();
        document.setXMLEncoding("ISO-8859-1");

        // The root starts out named after the file's base name. A COMP row may rename it, and the
        // first INST row renames the element itself to "chip".
        Element topNode = document.addElement(IDSTOPELEM);
        topNode.addAttribute("name", blk_name);
        // Parameter values collect under doc/list. convertParamName later searches this list, so a
        // parameter is only recognised in rows that come after its PARM row.
        Element list = topNode.addElement("doc").addElement("list");
        list.addAttribute("type", "param");

        // superNode is never reassigned and always points at the root. topSection starts at the
        // root and moves to each RB or RBA section, and topReg is the register that later BF rows
        // attach to.
        Element superNode = topNode;
        Element topReg = null;
        Element topSection = superNode;
        // Set by a blank row so that the next register goes under the root instead of the current
        // section. It is cleared after any row that passes name validation.
        boolean gotoTop = false;
        boolean errorFlag = false;
        // Filled from column G of an IF row and applied after the loop as a power of two.
        String block_size = "";

        Element elem;

        // For all Rows
        Iterator<Row> rit = dataSheet.rowIterator();

        while (rit.hasNext()) {
            try {
                // Per-row values start empty so that rows whose code is not in the map leave
                // nothing behind from the previous row.
                Row row = rit.next();

                String headerName = "";
                String name = "";
                String width = "32";            // default value for a bitfield
                String sw_access = "";
                String hw_access = "";
                String external = "";
                String repeat = "";
                String desc = "";
                String offset = "";
                String reset_or_size = "";
                String specl_access = "";

                headerName = ExcelInterface.getCellStringValue(row.getCell(HEADER));

                String IDSElem = null;
                if (headerName != null) {
                    // COMP and IF are not keys of the map, so for them IDSElem stays null and they
                    // never reach element creation below.
                    IDSElem = (String) excelHeaderMap.get(headerName);
                    // COMP describes the block itself. It overwrites the root name, adds a
                    // config/regwidth from column D and puts the description on the root doc
                    // element. Blank cells leave the existing values in place.
                    if (headerName.equals("COMP")) {
                        String c_name = ExcelInterface.getCellStringValue(row.getCell(NAME));
                        String c_width = ExcelInterface.getCellStringValue(row.getCell(WIDTH));
                        String c_desc = ExcelInterface.getCellStringValue(row.getCell(DESC));

                        c_name = (c_name == null) ? "" : c_name;
                        c_width = (c_width == null) ? "" : c_width;
                        c_desc = (c_desc == null) ? "" : c_desc;
                        if (debug) {
                            System.out.println("INFO-B : Adding component " + c_name);
                        }
                        if (!c_name.equals("")) {
                            topNode.attribute("name").setValue(c_name);
                        }
                        if (!c_width.equals("")) {

                            // This is the config element that the block-size step after the loop
                            // finds first through element("config"). Each COMP row with a width
                            // adds another one.
                            topNode.addElement("config").addElement("regwidth").setText(c_width);
                        }

                        if (!c_desc.equals("")) {
                            topNode.element("doc").setText(c_desc);
                        }
                        // For third party generation 
                        if (IDSBatch.out_d_Star) {
                            topNode.addAttribute("out_third_party", "d");
                            topNode.addAttribute("rtl.name_format", "%r");
                            topNode.addAttribute("uvm.name_format", "%b%r _t");
                        }
                        // The root always gets a reset_type, either the value from the batch
                        // settings or "async" when that value is empty.
                        if (!IDSBatch.default_reset.equals("")) {
                            topNode.addAttribute("reset_type", IDSBatch.default_reset);
                        } else {
                            topNode.addAttribute("reset_type", "async");
                        }
                    } else if (headerName.equals("IF")) {

                        // Column G of an IF row is taken as an exponent. For example "12" later
                        // becomes blocksize 4096.
                        block_size = ExcelInterface.getCellStringValue(row.getCell(REPEAT));
                    }
                }

                // Example: R A, RB S, R X, then a blank row, then R Y. X is placed in S, but Y is
                // placed directly under the root because gotoTop is set.
                if (isRowEmpty(row) && topSection != null) {
                // if row empty then section can goback to upper level ?
                    gotoTop = true;
                }

                if (IDSElem != null) {
                    // All columns are read only for mapped codes. Nulls are then turned into empty
                    // strings so the equals checks below cannot throw.
                    width = ExcelInterface.getCellStringValue(row.getCell(WIDTH));
                    name = ExcelInterface.getCellStringValue(row.getCell(NAME));
                    sw_access = ExcelInterface.getCellStringValue(row.getCell(SW_ACCESS));
                    hw_access = ExcelInterface.getCellStringValue(row.getCell(HW_ACCESS));
                    external = ExcelInterface.getCellStringValue(row.getCell(EXTERNAL));
                    repeat = ExcelInterface.getCellStringValue(row.getCell(REPEAT));
                    desc = ExcelInterface.getCellStringValue(row.getCell(DESC));
                    offset = ExcelInterface.getCellStringValue(row.getCell(OFFSET));
                    reset_or_size = ExcelInterface.getCellStringValue(row.getCell(RESET_OR_SIZE));
                    specl_access = ExcelInterface.getCellStringValue(row.getCell(SPECL_ACCESS));

                    // Convert withNULL data
                    name = (name == null) ? "" : name;
                    sw_access = (sw_access == null) ? "" : sw_access;
                    hw_access = (hw_access == null) ? "" : hw_access;
                    external = (external == null) ? "" : external;
                    width = (width == null) ? "" : width;
                    desc = (desc == null) ? "" : desc;
                    repeat = (repeat == null) ? "" : repeat;
                    offset = (offset == null) ? "" : offset;
                    reset_or_size = (reset_or_size == null) ? "" : reset_or_size;
                    specl_access = (specl_access == null) ? "" : specl_access;

                    // Parameter rows store the column D value as the element text and the name
                    // with a "$" prefix. They skip name validation and continue before gotoTop is
                    // reset.
                    if (IDSElem.equals("value")) {
                        if (debug) {
                            System.out.println("INFO-B : Adding parameter " + name);
                        }
                        // A parameter row with neither a name nor a value is dropped without an
                        // error.
                        if (name.equals("") && width.equals("")) {
                            continue;       // Nothing to do
                        }
                        elem = list.addElement("value");
                        elem.setText(width);
                        elem.addAttribute("name", "$" + name);
                        if (!desc.equals("")) {
                            elem.addAttribute("doc", desc);
                        }
                        continue;           // on to next row
                    }

                    String msg = validator.validateName(name);

                    // An empty or rejected name sets the error flag, which makes the whole parse
                    // return null. The message gets row and column context, and no element is
                    // built for the row.
                    if (name.equals("") || !msg.equals("")) {
                        errorFlag = true;
                        msg = addContextToMsg(msg, headerName, row.getRowNum(), NAME);
                        System.out.println(msg);
                    } else {

                        elem = null;
                        // Adding the element
                        if (IDSElem.equals("section")) {
                            // Every section, including a memory, is attached to the root. Only RB
                            // and RBA sections become the target for later registers. A MEM row
                            // leaves topSection unchanged, so registers after it still go into the
                            // earlier section.
                            elem = superNode.addElement(IDSElem);
                            if (!headerName.equals("MEM")) {
                                if (debug) {
                                    System.out.println("INFO-B : Adding Register Bundle " + name);
                                }
                                topSection = elem;
                            } else {
                                if (debug) {
                                    System.out.println("INFO-B : Adding Memory " + name);
                                }
                            }
                        } else if (IDSElem.equals("reg")) {
                            if (debug) {
                                System.out.println("INFO-B : Adding Register " + name);
                            }
                            // After a blank row the register goes under the root; otherwise it
                            // goes into the current section, which is the root until an RB or RBA
                            // row appears.
                            if (gotoTop) {
                                elem = superNode.addElement(IDSElem);
                            } else {
                                elem = topSection.addElement(IDSElem);
                            }
                            topReg = elem;
                        } else if (IDSElem.equals("field") && topReg != null) {
                            if (debug) {
                                System.out.println("INFO-B : Adding field " + name);
                            }
                            elem = topReg.addElement(IDSElem);
                        } else if (IDSElem.equals("ref")) {
                            if (debug) {
                                System.out.println("INFO-B : Adding ref " + name);
                            }
                            elem = superNode.addElement(IDSElem);
                        }

                        // Now add the details
                        if (elem != null) {
                            if (IDSElem.equals("field")) {
                                if (debug) {
                                    System.out.println("INFO-B : Adding field properties");
                                }
                                String hw = "ro";
                                boolean registered = true;
                                boolean reserved = false;
                                // The "reserved" check comes before the special-access conversion.
                                // For example "RW - Reserved" becomes "rw - reserved", splits on
                                // "-" into "rw " and " reserved", and ends up as "rw" with
                                // reserved set. Plain "reserved" has no second part and ends up as
                                // "ro".
                                if (!sw_access.equals("")) {
                                    sw_access = sw_access.toLowerCase();
                                    if (sw_access.contains("reserved")) {
                                        String accessAr[] = sw_access.split("-");
                                        sw_access = "ro";
                                        if (accessAr.length == 2) {
                                            sw_access = accessAr[0].trim().toLowerCase();
                                        }
                                        reserved = true;
                                    } else if (!specl_access.equals("")) {
                                        sw_access = accessConversion(sw_access, specl_access.toLowerCase());
                                    }
                                    elem.addElement("sw").setText(sw_access);
                                } else { //for field sw access is mandatory
                                    // A field with no access of its own inherits the register's
                                    // reg_sw. When the register carries f_reserved="true", the
                                    // first such field becomes reserved and removes the marker, so
                                    // later fields do not inherit it. The local sw_access stays
                                    // empty, so the inherited value does not affect the hardware
                                    // default below.
                                    if (topReg != null && topReg.attribute("reg_sw") != null) {
                                        elem.addElement("sw").setText(topReg.attributeValue("reg_sw"));
                                        if (topReg.attribute("f_reserved") != null) {
                                            if (topReg.attributeValue("f_reserved").equals("true")) {
                                                reserved = true;
                                                topReg.remove(topReg.attribute("f_reserved"));
                                            }
                                        }
                                    } else {
                                        errorFlag = true;
                                        String f_msg = "ERROR-B : Acces Type is must to specified field " + name;
                                        f_msg = addContextToMsg(f_msg, headerName, row.getRowNum(), SW_ACCESS);
                                        System.out.println(f_msg);
                                    }
                                }
                                // for field
                                if (reserved) {
                                    if (debug) {
                                        System.out.println("INFO-B : Reserved field  " + name);
                                    }
                                    hw = "na";
                                    elem.addAttribute("is_rsv", "true");

                                } else if (!hw_access.equals("")) {
                                    hw = hw_access.toLowerCase();
                                } else {
                                    if (sw_access.equals("ro")) {
                                        hw = "wo";
                                        registered = false;
                                    } // else ro is default 
                                }
                                String reset = "0";
                                if (!reset_or_size.equals("")) {
                                    reset = reset_or_size;
                                }
                                elem.addElement("hw").setText(hw);
                                elem.addElement("default").setText(reset);
                                // With numeric values, the field range is built from offset and
                                // width. For example offset 4 and width 3 give h_bits 6 and "6:4".
                                // A non-numeric value sets the error flag and leaves width
                                // unchanged.
                                if (!width.equals("")) {
                                    if (!offset.equals("")) {
                                        // calculate the offset
                                        try {
                                            int offst = Integer.parseInt(offset);
                                            int widh = Integer.parseInt(width);

                                            int h_bits = offst + widh - 1;

                                            width = String.valueOf(h_bits) + ":" + offst;
                                        } catch (Exception ex) {
                                            errorFlag = true;
                                            String f_msg = "ERROR-B : Specified Ivalid offset  " + offset;
                                            f_msg = addContextToMsg(f_msg, headerName, row.getRowNum(), OFFSET);
                                            System.out.println(f_msg);
                                        }
                                    }
                                    // Brackets and whitespace are stripped and ";" becomes ":".
                                    // For example "[7; 0]" in column D with no offset gives "7:0".
                                    // Fields take their offset from column D, which is why the
                                    // generic offset step below skips them.
                                    elem.addAttribute("offset", width.replaceAll("\\[|\\]|\\s+", "").replace(";", ":"));
                                }
                                // This can only be true when column J itself says "wo" and
                                // software access is "ro", because the defaulted "wo" case cleared
                                // registered above.
                                if (registered && sw_access.equals("ro") && hw.equals("wo")) {
                                    elem.addAttribute("registered", "false");       //unregistered field
                                }
                            } else if (IDSElem.equals("section")) {
                                // Memory rows take their repeat count from column G. They parse
                                // access the same way fields do, but the hardware access passed on
                                // is always "ro" and a reserved memory is only logged.
                                if (headerName.equals("MEM")) {
                                    if (debug) {
                                        System.out.println("INFO-B : Adding Memory properties");
                                    }
                                    if (!repeat.equals("")) {
                                        elem.addAttribute("count", convertParamName(repeat, list));
                                    }
                                    String hw = "ro";
                                    boolean reserved = false;
                                    if (!sw_access.equals("")) {
                                        sw_access = sw_access.toLowerCase();
                                        if (sw_access.contains("reserved")) {
                                            String accessAr[] = sw_access.split("-");
                                            sw_access = "ro";
                                            if (accessAr.length == 2) {
                                                sw_access = accessAr[0].trim().toLowerCase();
                                            }
                                            reserved = true;
                                        } else if (!specl_access.equals("")) {
                                            sw_access = accessConversion(sw_access, specl_access.toLowerCase());
                                        }
// for memory
                                        if (reserved) {
                                            if (debug) {
                                                System.out.println("INFO-B : Reserved memory  " + name);
                                            }
                                        }
                                        // Column H is used twice for memories: once as the field
                                        // default here and again below as the section size.
                                        String reset = "0";
                                        if (!reset_or_size.equals("")) {
                                            reset = reset_or_size;
                                        }
                                        doCompleteMemory(elem, sw_access, hw, width, name, reset);

                                    } else {
                                        // Unlike a field, a memory cannot inherit access, so an
                                        // empty column E is always an error.
                                        errorFlag = true;
                                        String f_msg = "ERROR-B : Acces Type is must to specified memory " + name;
                                        f_msg = addContextToMsg(f_msg, headerName, row.getRowNum(), SW_ACCESS);
                                        System.out.println(f_msg);
                                    }
                                } else if (IDSBatch.out_d_Star) {

                                    elem.addAttribute("uvm.name_format", "%b%s _t");
                                }
                                // This runs for every section, memories included, so column H also
                                // becomes config/sectionsize.
                                if (!reset_or_size.equals("")) {
                                    elem.addElement("config").addElement("sectionsize").setText(reset_or_size);
                                }
                            } else if (IDSElem.equals("reg")) {
                                if (debug) {
                                    System.out.println("INFO-B : Adding Register properties");
                                }
                                // The register's access is stored as reg_sw so that fields without
                                // their own access can inherit it. A reserved access also leaves
                                // the f_reserved marker for the first such field to consume.
                                if (!sw_access.equals("")) {
                                    sw_access = sw_access.toLowerCase();
                                    if (sw_access.contains("reserved")) {
                                        String accessAr[] = sw_access.split("-");
                                        sw_access = "ro";
                                        if (accessAr.length == 2) {
                                            sw_access = accessAr[0].trim().toLowerCase();
                                        }
                                        elem.addAttribute("f_reserved", "true");  // to later check for only reserved 
                                    } else if (!specl_access.equals("")) {
                                        sw_access = accessConversion(sw_access, specl_access.toLowerCase());
                                    }
                                    elem.addAttribute("reg_sw", sw_access.toLowerCase());
                                }
                                if (!hw_access.equals("")) {
                                    elem.addAttribute("reg_hw", hw_access.toLowerCase());
                                }
// for register
                                int f_wid = IDSBatch.regWidth;
                                if (!width.equals("")) {
                                    try {
                                        f_wid = Integer.parseInt(width);
                                    } catch (Exception ex) {
                                        System.out.println("WARN-B: Unable to parse width, Adding default width(32)\n You can change by command option -reg_width <width>");
                                    }
                                }
                                elem.addElement("config").addElement("regwidth").setText(String.valueOf(f_wid));

                                if (IDSBatch.out_d_Star) {

                                    elem.addAttribute("uvm.name_format", "%b%r _t");
                                }

                            } else if (IDSElem.equals("ref")) {
                                // A reference turns the root into a chip. Its name format
                                // attribute is removed only on the first reference, while the
                                // element is still named "block".
                                if (!superNode.getName().equals("chip")) {
                                    superNode.setName("chip");         /* mean the parent node has reference'ref' defined */

                                    if (superNode.attribute("uvm.name_format") != null) {

                                        superNode.remove(superNode.attribute("uvm.name_format"));
                                    }
                                }
                                // Column G must hold exactly "file:component". For example
                                // "sub:core" reads sub.xls as a spreadsheet, writes sub.xrsl and
                                // links component core. "sub.xml:core" is sent to the IP-XACT path
                                // and writes sub.xml.xrsl.
                                String[] comp = repeat.split(":");
                                if (comp.length == 2) {
                                    boolean dulogFRM = true;
                                    String compFilePath = comp[0];
                                    if (!compFilePath.endsWith(".xml")) {
                                        compFilePath = compFilePath + ".xls";
                                    } else {
                                        dulogFRM = false;
                                    }
                                    String compXRSLFilePath = comp[0] + ".xrsl";
                                    String compName = comp[1];

                                    addRefNode(elem, baseDir, compName, compFilePath, compXRSLFilePath, dulogFRM);
                                } else {
                                    // A malformed reference is reported but does not set the error
                                    // flag, so the document is still returned.
                                    String f_msg = "ERROR-B : Invalid syntax for specified component " + name;
                                    f_msg = addContextToMsg(f_msg, headerName, row.getRowNum(), REPEAT);
                                    System.out.println(f_msg);
                                }

                            }
                            // Only the array codes RA and RBA take a repeat count. Parameter names
                            // in it become "$" references through convertParamName.
                            if (headerName.equals("RA") || headerName.equals("RBA")) {
                                if (!repeat.equals("")) {

                                    elem.addAttribute("count", convertParamName(repeat, list));
                                }
                            }
                            // Offsets of sections, registers and refs also go through
                            // convertParamName, so an offset that names a parameter stays symbolic
                            // while plain numbers are converted.
                            if (!offset.equals("") && !IDSElem.equals("field")) {

                                elem.addAttribute("offset", convertParamName(offset, list));
                            }
                            if (!desc.equals("")) {
                                elem.addElement("doc").setText(desc);
                            }
                            // Spaces are removed only after the name has passed validation, so the
                            // stored name differs from the one that was checked.
                            if (name.contains(" ")) {
                                String msg1 = "WARN-B: Illegal name '" + name + "'."
                                        + "Name contains spaces. Ignored all spaces ";
                                msg1 = addContextToMsg(msg1, headerName, row.getRowNum(), NAME);
                                System.out.println(msg1);
                                name = name.replaceAll("\\s+", "");           //remove white space
                            }
                            // Ref elements carry their name as instname; every other element uses
                            // name.
                            if (elem.getName().equals("ref")) {
                                elem.addAttribute("instname", name);
                            } else {
                                elem.addAttribute("name", name);
                            }
                            // Only a case-insensitive "true" in column K marks an element
                            // external; any other value is ignored.
                            if (!external.equals("")) {
                                if (external.equalsIgnoreCase("true")) {
                                    elem.addAttribute("external", "true");
                                }
                            }
                        }
                        gotoTop = false;
                    }
                }
            } catch (Exception ex) {
                // Any exception ends processing of the current row only and does not set the error
                // flag, so the element may be left partly filled.
                System.out.println("ERROR-B: Unexpected data format found " + ex.getMessage());
            }
        }
        // Message 1511 is printed once, no matter how many rows failed.
        if (errorFlag) {
            System.out.println(IDSBatch.msgStore.getError(1511L));
            return null;
        }
        if (debug) {
            System.out.println("INFO-B : Done parsing and return dom.");
            System.out.println(document.asXML());
        }
        // add block size is passed by if header
        Element rootElem = document.getRootElement();
        // The block size is applied only while the root is still named "block", so a sheet with
        // any INST row gets no blocksize.
        if (!block_size.equals("") && rootElem.getName().equals("block")) {
            Element config = rootElem.element("config");
            if (config == null)
            {
            config = rootElem.addElement("config");
            }
            long blockSize = 0;
            try {
                // For example an IF value of "10" gives 2^10 = 1024. A non-integer value only
                // prints a warning.
                blockSize = (long) Math.pow(2, Long.parseLong(block_size));
                config.addElement("blocksize").setText(String.valueOf(blockSize));
            } catch (Exception ex) {
                System.out.println("WARN-B : Unable to add block Size " + block_size);
            }
        }

        return document;
    }

    /**
     * Resolves a referenced component file against the directory of the spreadsheet that names it.
     * It converts the file and links the stored result from the ref element. If conversion returns
     * null, nothing is written, the element gets no link attributes and no error is reported.
     */
    private static void addRefNode(Element elem, String basePath, String compName, String iPXACTFile, String compXRSLFilePath, boolean dulogeFrmt) {
        String xlsFilePath = basePath + File.separator + iPXACTFile;
        File path = new File(xlsFilePath);
        if (path.exists()) {
            Document refDom = null;
            if (dulogeFrmt) {
                // A referenced spreadsheet is read from the fixed sheet "bitwise_template". Its
                // own INST rows then resolve against that file's directory, so this recursion
                // follows nested references.
                refDom = transformThirdPartyExcel(path, "bitwise_template");
            } else {
                refDom = runIPXACTTransformer(path);
            }
            try {
                if (refDom != null) {
                    // The converted XML is kept in a ".ids" directory next to the referenced file.
                    // On Windows the directory is marked hidden the first time it is created, and
                    // any failure of that command is ignored.
                    File dot_ids_dir = new File(path.getParent().concat(File.separator).concat(".ids"));
                    if (!dot_ids_dir.exists()) {
                        dot_ids_dir.mkdir();
                        if (System.getProperty("os.name").startsWith("Windows")) {
                            String[] cmd1 = {"attrib", "+h", dot_ids_dir.getAbsolutePath()};  // hidden file option on windows
                            try {
                                Runtime.getRuntime().exec(cmd1);
                            } catch (Exception ex) {
                            }
                        }
                    }
                    // compXRSLFilePath is the column G file part with ".xrsl" appended, so the
                    // file is created directly inside ".ids".
                    File xrsl_path = new File(dot_ids_dir + File.separator + compXRSLFilePath);

                    xrsl_path.createNewFile();
                    FileWriter fw = new FileWriter(xrsl_path);
                    fw.write(refDom.asXML());                                // to create a corespounding xrsl to mimic translator
                    fw.close();
                    String xrlsPath = xrsl_path.getAbsolutePath();
                    // absolute_path, xrsl_path and path all receive the same absolute path of the
                    // written file. orig_path keeps the path as resolved from column G.
                    elem.addAttribute("link", compName);
                    elem.addAttribute("orig_path", iPXACTFile);
                    elem.addAttribute("refnodetype", "block");
                    elem.addAttribute("absolute_path", xrlsPath);
                    elem.addAttribute("xrsl_path", xrlsPath);
                    elem.addAttribute("path", xrlsPath);
                    if (dulogeFrmt) {
                        elem.addAttribute("in_third_party", "d");
                    }
                }
            } catch (Exception ex) {
                System.out.println("ERROR-B: Unable to create component file for '" + iPXACTFile + "'. " + ex.getMessage());
            }

        } else {
            System.out.println("ERROR-B: '" + iPXACTFile + "' component file not found. Please specify valid path.");
        }
    }

    /**
     * Appends the element code and the cell position to a message. The row index from POI is
     * zero-based and is shifted by one, while the column stays zero-based. For example row index 4
     * and NAME give "row 5 col 1".
     */
    private static String addContextToMsg(String msg, String forHeader, Integer rowIndex, Integer columnIndex) {
        String elemName = forHeader;
        String rowIndexStr = "unknown", colIndexStr = "unknown";
        rowIndex = rowIndex + 1;
        msg = msg + " (for " + elemName + " at, row " + rowIndex + " col " + columnIndex + ")";
        return msg;
    }

    /**
     * Reads an IP-XACT file, detects its version, parses and validates it, and then runs an XSL
     * transform to produce the block XML. It returns null when parsing or validation fails.
     */
    private static Document runIPXACTTransformer(File inputFile) {
        Transformer transformer = new Transformer();

        Document inteDoc = null;
        if (IDSBatch.verbose) {
            System.out.println("Reading input ipxact file '" + inputFile.getAbsolutePath() + "'..");
        }
        // The whole file is read as a string for parsing; the file is then read a second time,
        // line by line, only to find the version.
        String ipxactStr = Transformer.readFileAsString(inputFile.getAbsolutePath());
// get the ipxact file version
        String ipxactVer = "1.5";
        try {

            FileInputStream fstream = new FileInputStream(inputFile);
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            Pattern p1_4 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1.4.*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
            Pattern p1_5 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1.5.*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
            Pattern p1_5_2 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1685-2009*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

            String strLine;
            while ((strLine = br.readLine()) != null) {
                Matcher m1_4 = p1_4.matcher(strLine);
                Matcher m1_5 = p1_5.matcher(strLine);
                Matcher m1_5_2 = p1_5_2.matcher(strLine);
                if (m1_4.matches()) {
                    ipxactVer = "1.4";
                    break;
                } else if (m1_5.matches()) {
                    ipxactVer = "1.5";
                    break;
                } else if (m1_5_2.matches()) {
                    ipxactVer = "1.5";
                    break;
                }
            }
            in.close();
        } catch (Exception e) {
        }

        try {
            // When parsing fails, inteDoc is still null, so the method returns null after printing
            // message 1509.
            inteDoc = DocumentHelper.parseText(ipxactStr);
        } catch (DocumentException ex) {
            System.out.println(IDSBatch.msgStore.getError(1509L, Arrays.asList(inputFile.getName(), ex.getLocalizedMessage())));
            return inteDoc;
        }
        Validator ipxactValidator = new Validator();
        // Validation uses the detected version, and an invalid document prints message 1512 and
        // returns null.
        boolean ipxact_valid = ipxactValidator.validateIPXACT(inteDoc, ipxactVer);
        if (!ipxact_valid) {
            System.out.println(IDSBatch.msgStore.getError(1512L, Arrays.asList(inputFile.getName())));
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StreamResult sr = new StreamResult(os);
        if (IDSBatch.verbose) {
            System.out.println("Transforming ipxact to IDS xml format..");
        }
        // The 1.5 stylesheet is the default; only a detected 1.4 file uses the 1.4 stylesheet.
        String xfrmFile = "ipxact2xml.xsl";     // IPXACT 1.5 
        if (ipxactVer.equals("1.4")) {
            xfrmFile = "ipxact1.4toxml.xsl";    // IPXACT 1.4                                   
        }

        // The transform writes into the in-memory stream, and its text is parsed back into a dom4j
        // document below. The file's directory is also handed to the transform.
        transformer.doTransform(inteDoc, xfrmFile, sr, "", inputFile.getParent() /*file's location*/);
        Document resultIDSXML = null;
        try {
            if (os != null) {
                resultIDSXML = DocumentHelper.parseText(os.toString());
                inteDoc = resultIDSXML;
            }
        } catch (DocumentException ex) {
            System.out.println("FATAL: Exception " + ex.getLocalizedMessage());
        }
        return inteDoc;
    }

    // Maps a base access type (rw/ro/wo) and a special access qualifier to the IDS access value
    private static String accessConversion(String swAccess, String specialAccess) {
        // Only the base values rw, ro and wo are rewritten; any other base, or a qualifier not
        // listed, keeps the base value. For example rw with w1toclr gives "r/w1c", ro with rtoclr
        // gives "rc", and wo with wtoset gives "ws". Callers pass the qualifier lowercased, and
        // the final lowercasing turns "NA" into "na".
        try {
            if (!specialAccess.equals("")) {
                if (swAccess.equals("rw")) {
                    if (specialAccess.equals("rtoclr")) {
                        swAccess = "wrc";
                    } else if (specialAccess.equals("rtoset")) {
                        swAccess = "wrs";
                    } else if (specialAccess.equals("wctoclr")) {
                        swAccess = "r/wc";
                    } else if (specialAccess.equals("w1totoggle")) {
                        swAccess = "r/w1t";
                    } else if (specialAccess.equals("w0totoggle")) {
                        swAccess = "r/w0t";
                    } else if (specialAccess.equals("w1toclr")) {
                        swAccess = "r/w1c";
                    } else if (specialAccess.equals("w0toclr")) {
                        swAccess = "r/w0c";
                    } else if (specialAccess.equals("w1toset")) {
                        swAccess = "r/w1s";
                    } else if (specialAccess.equals("w0toset")) {
                        swAccess = "r/w0s";
                    } else if (specialAccess.equals("wtoset")) {
                        swAccess = "r/ws";
                    } else if (specialAccess.equals("rtoclr")) {
                        swAccess = "wrc";
                    }
                } else if (swAccess.equals("ro")) {
                    if (specialAccess.equals("rtoclr")) {
                        swAccess = "rc";
                    } else if (specialAccess.equals("rtoset")) {
                        swAccess = "rs";
                    } else if (specialAccess.equals("wctoclr")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("wctoset")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("wtoggle")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("w1totoggle")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("w0totoggle")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("wswreset")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("woco")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("wspecial")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("wtoclr")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("w1toclr")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("w0toclr")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("w1toset")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("w0toset")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("wtoset")) {
                        swAccess = "NA";
                    }
                } else if (swAccess.equals("wo")) {
                    if (specialAccess.equals("rtoclr")) {
                        swAccess = "rc";
                    } else if (specialAccess.equals("rtoset")) {
                        swAccess = "rs";
                    } else if (specialAccess.equals("rreturns0s")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("rreturns1s")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("rreturns")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("rspecial")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("rreturnsremote")) {
                        swAccess = "NA";
                    } else if (specialAccess.equals("wctoclr")) {
                        swAccess = "wc";
                    } else if (specialAccess.equals("wtoggle")) {
                        swAccess = "wt";
                    } else if (specialAccess.equals("w1totoggle")) {
                        swAccess = "w1t";
                    } else if (specialAccess.equals("w0totoggle")) {
                        swAccess = "w0t";
                    } else if (specialAccess.equals("wtoclr")) {
                        swAccess = "wc";
                    } else if (specialAccess.equals("w1toclr")) {
                        swAccess = "w1c";
                    } else if (specialAccess.equals("w0toclr")) {
                        swAccess = "w0c";
                    } else if (specialAccess.equals("w1toset")) {
                        swAccess = "w1s";
                    } else if (specialAccess.equals("w0toset")) {
                        swAccess = "w0s";
                    } else if (specialAccess.equals("wtoset")) {
                        swAccess = "ws";
                    }
                }
            }
        } catch (Exception ex) {
        }
        return swAccess.toLowerCase();
    }

    // Prefixes known parameter names with '$'; plain values are converted to the IDS numeric form
    private static String convertParamName(String offset, Element list) {

        // Each parameter in the list is stored with a "$" prefix. That prefix is stripped and
        // every whole-word use in the text is replaced with the prefixed form. For example, with
        // parameter DEPTH, "DEPTH*4" becomes "$DEPTH*4". Text that uses no parameter is converted
        // by convertToIDSNumericType instead. Any exception returns the text as rewritten so far.
        try {
            List<Element> valElemList = list.elements();
            boolean isExists = false;
            for (Element valElem : valElemList) {
                String paramName = valElem.attributeValue("name");
                paramName = paramName.replace("$", "");
                // fist check for exist
                if (Pattern.compile("\\b" + paramName + "\\b").matcher(offset).find()) {
                    isExists = true;
                }
                String regex = "\\b" + paramName + "\\b";
                offset = offset.replaceAll(regex, "\\$" + paramName);
            }
            if (isExists == false) {
                offset = SollevoUtils.convertToIDSNumericType(offset);
            }
        } catch (Exception ex) {
        }
        return offset;

    }

    /**
     * Fills a MEM section with the structure that memories use: the section is marked type mem and
     * external, and it gets a single reg and a single field, both named after the memory. The
     * width is taken from column D or from the batch register width. It is recorded as memwidth
     * and as the register width, and the field spans "0:" up to width minus one, so 16 gives
     * "0:15". Exceptions are swallowed, leaving the section partly filled.
     */
    private static void doCompleteMemory(Element mem, String sw_access, String hw_access, String width, String name, String defVal) {
        try {
            mem.addAttribute("type", "mem");
            mem.addAttribute("external", "true");
            Element reg = mem.addElement("reg");
            Element field = reg.addElement("field");
            reg.addAttribute("name", name);
            reg.addAttribute("type", "mem");
            field.addAttribute("name", name);
// for memory
            int f_wid = IDSBatch.regWidth;
            if (!width.equals("")) {
                try {
                    f_wid = Integer.parseInt(width);
                } catch (Exception ex) {
                    System.out.println("WARN-B: Unable to parse width, Adding default width(32)\n You can change by command line option -reg_width <width>");
                }
            }
            mem.addAttribute("memwidth", String.valueOf(f_wid));
            reg.addElement("config").addElement("regwidth").setText(String.valueOf(f_wid));

            field.addElement("sw").setText(sw_access.toLowerCase());

            field.addElement("hw").setText(hw_access);
            field.addElement("default").setText(defVal);
            field.addAttribute("offset", "0:" + String.valueOf(f_wid - 1));
        } catch (Exception ex) {
        }

    }

    /**
     * Chooses the POI reader by extension: exactly ".xls" uses the HSSF reader and anything else,
     * such as ".xlsx", uses the XSSF reader. The input stream is closed once the workbook is
     * built. A missing sheet or an I/O failure prints a message and returns null. Otherwise the
     * base name before the last dot becomes the block name and the file's directory becomes the
     * base for reference paths.
     */
    public static Document transformThirdPartyExcel(File excelFile, String sheetName) {
        try {
            int dotPos = excelFile.getName().lastIndexOf(".");
            String fileExt = excelFile.getName().substring(dotPos);
            boolean isOpenXMLFormat = true;
            if (fileExt != null && fileExt.equals(".xls")) {
                isOpenXMLFormat = false;
            }

            Workbook idsWorkbook;

            if (isOpenXMLFormat) {
                //construct the XSSFWorkbook object
                try (FileInputStream fis = new FileInputStream(excelFile)) {
                    XSSFWorkbook wb = new XSSFWorkbook(fis);
                    idsWorkbook = wb;
                }
            } else {
                //construct the HSSFWorkbook object
                try (FileInputStream fis = new FileInputStream(excelFile)) {
                    HSSFWorkbook wb = new HSSFWorkbook(fis);
                    idsWorkbook = wb;
                }
            }
            Sheet dataSheet = idsWorkbook.getSheet(sheetName);
            if (dataSheet == null) {
                System.out.println("ERROR-B: Specified sheet name does not exists.");
                return null;
            }
            Document doc = parseData(dataSheet, excelFile.getName().substring(0, dotPos), excelFile.getParent() /*file's location*/);
            return doc;
        } catch (IOException ex) {
            System.out.println("ERROR-B: Unable parse to excel file." + ex.getMessage());
            return null;
        }
    }

    /**
     * Runs the conversion on one fixed workbook and its "bitwise_template" sheet, and prints the
     * XML only when a document is returned.
     */
    public static void main(String[] args) {
        Document doc = transformThirdPartyExcel(new File("C:\\Users\\user1\\Desktop\\UnitTesting\\Samples\\sample_a\\drop_lat\\drop\\src\\SPE.xls"), "bitwise_template");
        if (doc != null) {
            System.out.println("doc " + doc.asXML());
        }
    }

}
