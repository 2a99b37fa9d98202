package us.sollevo.excelif;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.dom4j.Document;
import org.dom4j.Element;
import us.sollevo.idsbatch.IDSBatch;

/**
 * Opens Excel workbooks, picks the data sheet to parse and reads cell values as strings.
 */
public class ExcelInterface {

    static RTFToHtml  rtfToHtml  = null;                                                                                   
    static RTFToHtml_XSSFW  rtfToHtml_xssfW  = null;
    static boolean RTF_TO_HTML = false;                                                                                    

    private static Document parseIDSExcel(String excelFilePath, Integer dataSheetIndex, String sheetName) {

        Document doc = null;
        Element rootElem = null;

        if( IDSBatch.debug || IDSBatch.verbose ) 
            System.out.println("Parsing Excel file " + excelFilePath  + ". User specified data sheet index " + dataSheetIndex);


        if (excelFilePath != null) {
            File excelFile = new File(excelFilePath);
            if (excelFile != null && excelFile.exists() && excelFile.isFile()) {
                try {
                    Workbook idsWorkbook = null;
                    int dotPos = excelFile.getName().lastIndexOf(".");
                    String fileExt = excelFile.getName().substring(dotPos);
                    boolean isOpenXMLFormat = true;
                    if (fileExt != null && fileExt.equals(".xls")) {
                        isOpenXMLFormat = false;
                    }
                    if (isOpenXMLFormat) {
                        idsWorkbook = new XSSFWorkbook(new FileInputStream(excelFile));
                        if( !IDSBatch.NO_FORMATTING ) {
                            rtfToHtml_xssfW = new RTFToHtml_XSSFW((XSSFWorkbook)idsWorkbook);
                        }
                    } else {
                        idsWorkbook = new HSSFWorkbook(new FileInputStream(excelFile));
                        if( !IDSBatch.NO_FORMATTING )
                            rtfToHtml = new RTFToHtml((HSSFWorkbook)idsWorkbook);
                    }
                    if (sheetName != null) {
                        dataSheetIndex = idsWorkbook.getSheetIndex(sheetName);
                        if (dataSheetIndex < 0) {
                            // Warn the user and fall back to the default sheet.
                            System.out.println("WARN-B : Specified '" + sheetName + "' sheet does not exists in the document. So it will refere default sheet. ");
                            dataSheetIndex = null;
                        }
                    }

                    // Create an instance of formula evaluator
                    try {
                        evaluator = idsWorkbook.getCreationHelper().createFormulaEvaluator();
                    } catch (Exception ex) {
                        evaluator = null;
                    }

                    // Now parse it.
                    doc = parseIDSExcel(idsWorkbook, dataSheetIndex);

                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return doc;
    }
    public static FormulaEvaluator evaluator = null;

    public static Document transformExcel(String filename, Integer dataSheetIndex, String sheetName) {

        Document doc = null;

        doc = parseIDSExcel(filename, dataSheetIndex, sheetName);

        return doc;
    }

    public static String getCellStringValue(Cell cell) {
        String cellVal = null;
        double d; long l;
        if (cell == null)
            return cellVal;
        
        if (evaluator != null) {
            try {
                cell = evaluator.evaluateInCell(cell);
            } catch (Exception ex) {
            }
        }
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {

                    Date date = cell.getDateCellValue();

                    DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
                    cellVal = df.format(date);
                } else {
                    d = cell.getNumericCellValue();
                    cellVal = String.valueOf(d);
                    // Whole numbers are read as e.g. 5.0; print them as an integer instead,
                    // as well as values in exponent notation.
                    if (cellVal.matches("^\\d+\\.0$") || cellVal.contains("E") || cellVal.contains("e")) {
                        l = (long) d;
                        cellVal = String.valueOf(l);
                    }
                }
                break;
            case Cell.CELL_TYPE_STRING:
                if (rtfToHtml != null && RTF_TO_HTML) {
                    try {
                        cellVal = "<HDIV>" + rtfToHtml.formatCell(cell)+ "</HDIV>";
                    }catch(Exception ex) {
                        System.out.println("Warn-B: Ignore formatting.");
                        cellVal = cell.getRichStringCellValue().getString();
                        cellVal = cellVal.trim();
                    }
                    RTF_TO_HTML = false;
                }else if (rtfToHtml_xssfW != null && RTF_TO_HTML) {
                    try {
                        cellVal = "<HDIV>" + rtfToHtml_xssfW.formatCell(cell)+ "</HDIV>";
                    }catch(Exception ex) {
                        System.out.println("Warn-B: Ignore formatting." + ex.getMessage());
                        cellVal = cell.getRichStringCellValue().getString();
                        cellVal = cellVal.trim();
                    }
                    RTF_TO_HTML = false;
                }
                 else {
                    cellVal = cell.getRichStringCellValue().getString();
                    cellVal = cellVal.trim();
                }
                break;
            case Cell.CELL_TYPE_FORMULA:
                try {
                    cellVal = cell.getStringCellValue();
                } catch (Exception ex) {
                    System.out.println("Warn-B : Unable to solve formula(" + cell.getCellFormula() + ") at  cell( " + (cell.getRowIndex() + 1) + "," + (cell.getColumnIndex() + 1) + " )" + ex.getMessage());
                }
                break;
            case Cell.CELL_TYPE_BOOLEAN:
                try {
                    cellVal = cell.getStringCellValue();
                } catch (Exception ex) {
                    cellVal = cell.toString();
                }
                break;
            case Cell.CELL_TYPE_BLANK:
                break;
            default:
                break;
        }
        if (cellVal != null) {  // Replace typographic characters with plain ones
            cellVal = cellVal.
                    replace("\u2013", "-").replace("\u2026", "...") // en dash, ellipsis
                    .replace("\u201c", "\"").replace("\u201d", "\"") // double quote
                    .replace("\u2019", "'") // single quote
                    ;

            // Quotes and dashes, e.g. from text pasted out of a word processor.
            try {
                cellVal = cellVal.replace('\u0091', '\'').replace('\u2018', '\''); // single quote
                cellVal = cellVal.replace('\u0092', '\'').replace('\u2019', '\'');// single quote
                cellVal = cellVal.replace('\u0093', '"').replace('\u0094', '"');   // double quote
                cellVal = cellVal.replace('\u201c', '"').replace('\u201d', '"');   // double quote
                cellVal = cellVal.replace('\u2013', '-').replace('\u0096', '-');   // en dash
            } catch (Exception ex) {
                // skip it.
            }
        }
        return cellVal;
    }
}
