package us.sollevo.excelif;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.xml.transform.stream.StreamResult;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import us.sollevo.idsOoClone.IDSValidator;
import us.sollevo.idsbatch.IDSBatch;
import us.sollevo.idsbatch.Transformer;

public class ExcelInterface {

    public static Map<String, String> signalHeaderMap = new HashMap<String, String>();
    public static Map<String, String> mbdHeaderMap = new HashMap<String, String>();

    private static boolean checkSignalHeader(Row currRow) {
        boolean headerFlag = false;
        int count = 0;
        Iterator<Cell> cit = currRow.cellIterator();
        while (cit.hasNext()) {
            Cell cell = cit.next();
            int columnCount = cell.getColumnIndex();
            String anyCellStrVal = getCellStringValue(cell);
            if (anyCellStrVal != null && !anyCellStrVal.equalsIgnoreCase("")) {
                if (signalHeaderMap.containsKey(anyCellStrVal)) {
                    count++;
                }
            }
        }
        if (count >= 2) {
            headerFlag = true;
        }
        return headerFlag;
    }

    private static boolean checkMBDHeader(Row currRow) {
        boolean headerFlag = false;
        int count = 0;
        Iterator<Cell> cit = currRow.cellIterator();
        while (cit.hasNext()) {
            Cell cell = cit.next();
            int columnCount = cell.getColumnIndex();
            String anyCellStrVal = getCellStringValue(cell);
            if (anyCellStrVal != null && !anyCellStrVal.equalsIgnoreCase("")) {
                if (mbdHeaderMap.containsKey(anyCellStrVal)) {
                    count++;
                }
            }
        }
        if (count > 2) {
            headerFlag = true;
        }
        return headerFlag;
    }

    public static Document transformCustomCSV(String inputFilePath) {
        Transformer transformer = new Transformer();
        if (IDSBatch.debug || IDSBatch.verbose) {
            System.out.println("Start conversion csv to xml...");
        }
        Document docCSV = null;
        Document finalDoc = DocumentHelper.createDocument();
        finalDoc.addElement("root");
        docCSV = csvTOXML(inputFilePath, finalDoc);
        if (docCSV == null) {
            docCSV = finalDoc;
        }
        if (docCSV != null) {
            try {
                if (IDSBatch.debug || IDSBatch.verbose) {
                    System.out.println("Transformation csvxml to xrsl  " + docCSV.asXML());
                }
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                javax.xml.transform.stream.StreamResult sr = new StreamResult(os);
                transformer.doTransform(docCSV, "custom_csv_to_xrsl.xsl", sr, "ERROR-X", IDSBatch.inputFile.getParent());
                docCSV = DocumentHelper.parseText(os.toString());
            } catch (Exception ex) {
                docCSV = null;
            }
        }
        return docCSV;

    }

    private static Document csvTOXML(String csvFile, Document xmlDoc) {

        BufferedReader fileReader = null;

        final String DELIMITER = ",";
        try {
            String line = "";
            fileReader = new BufferedReader(new FileReader(csvFile));
            Element rootEle = xmlDoc.getRootElement();

            while ((line = fileReader.readLine()) != null) {
                Element row = rootEle.addElement("row");
                String[] tokens = line.split(DELIMITER);
                boolean unused = false;
                boolean des = false;
                for (String token : tokens) {
                    if (token.equalsIgnoreCase("unused")) {
                        unused = true;
                    } else if (token.equalsIgnoreCase("-")) {
                        des = true;
                    }
                    if (token.startsWith("\"") && token.endsWith("\"")) {
                        row.addElement("column").addText(token.substring(token.indexOf("\"") + 1, token.lastIndexOf("\"")).trim());
                    } else {
                        row.addElement("column").addText(token.trim());
                    }
                }
                if (des && unused) {
                    row.detach();
                }
            }
        } catch (Exception e) {
            xmlDoc = null;
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return xmlDoc;
    }

    static HSSFCellStyle creatStyle(HSSFWorkbook wb, short colorIndex) {
        HSSFCellStyle style = wb.createCellStyle();
        style.setFillForegroundColor((short) colorIndex);
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);
        return style;
    }

    static HSSFCellStyle creatTextStyle(HSSFWorkbook wb) {
        try {
            DataFormat fmt = wb.createDataFormat();
            HSSFCellStyle textStyle = wb.createCellStyle();
            textStyle.setDataFormat(fmt.getFormat("@"));
            return textStyle;
        } catch (Exception ex) {
            return null;
        }
    }

    private static void createIDSParamRow(Object[] objArr, Sheet datasheet,
            Element rootElem, HSSFCellStyle style) {
        List<Element> allList = rootElem.selectNodes("//doc/list");
        Row row = datasheet.createRow(rownum++);
        row.setHeight((short) HEADER_HEIGHT);
        if (allList.size() > 0) {
            int cellnum = 3;

            for (Object obj : objArr) {
                Cell cell = row.createCell(cellnum++);
                if (obj instanceof String) {
                    cell.setCellValue((String) obj);
                    cell.setCellStyle(style);
                }
            }
            for (Element listElem : allList) {
                String type = listElem.attributeValue("type");
                if (!type.equals("param") && !type.equals("define")) {
                    continue;
                }
                List<Element> valueElem = listElem.elements();
                for (Element valElem : valueElem) {
                    String name = valElem.attributeValue("name");
                    String private_v = valElem.attributeValue("private");
                    String desc = valElem.attributeValue("doc");
                    String value = valElem.getTextTrim();
                    Row r = datasheet.createRow(rownum++);
                    Cell n = r.createCell(3);
                    n.setCellValue(name);

                    Cell v = r.createCell(4);
                    v.setCellValue(value);

                    Cell p = r.createCell(5);
                    p.setCellValue(private_v);

                    Cell d = r.createCell(6);
                    d.setCellValue(desc);

                }

            }
        }
        rownum++;
    }

    private static String getDescription(Element docElem) {
        String docTxt = "";
        if (docElem != null) {
            StringBuffer sf = new StringBuffer();
            Element HDIV = (Element) docElem.selectSingleNode("HDIV");
            if (HDIV != null) {
                sf.append(HDIV.getText());
                Element SPAN = (Element) HDIV.selectSingleNode("SPAN");
                if (SPAN != null) {
                    sf.append(SPAN.getText());
                }
                docTxt = sf.toString();
            } else {
                docTxt = docElem.getText();
            }
        }
        return docTxt;
    }

    private static void createIDSSiganlsRow(Object[] objArr, Sheet datasheet,
            Element rootElem, HSSFCellStyle style) {
        List<Element> allList = rootElem.selectNodes("//signals");
        Row row = datasheet.createRow(rownum++);
        row.setHeight((short) HEADER_HEIGHT);
        if (allList.size() > 0) {
            int cellnum = 3;
            for (Object obj : objArr) {
                Cell cell = row.createCell(cellnum++);
                if (obj instanceof String) {
                    cell.setCellValue((String) obj);
                    cell.setCellStyle(style);
                }
            }
            for (Element listElem : allList) {

                List<Element> sigElemList = listElem.elements();
                for (Element sigElem : sigElemList) {
                    List<Attribute> attrList = sigElem.attributes();
                    String name = "";
                    String direct = "";
                    String desc = getDescription(sigElem.element("doc"));
                    for (Attribute attr : attrList) {
                        if (attr.getName().equals("name")) {
                            name = attr.getValue();
                        } else if (attr.getName().equals("direction")) {
                            direct = attr.getValue();
                        } else {
                            desc = desc + "{" + attr.getName() + "=" + attr.getValue() + "}";
                        }
                    }
                    Row r = datasheet.createRow(rownum++);
                    Cell n = r.createCell(3);
                    n.setCellValue(name);

                    Cell v = r.createCell(4);
                    v.setCellValue(direct);

                    Cell d = r.createCell(5);
                    d.setCellValue(desc);

                }

            }
        }
        rownum++;
    }
    static HSSFCellStyle textStyle = null;

    private static int setIDSExcelHeader(Sheet datasheet, Element rootElem) {
        Map<String, Object[]> header = new HashMap<String, Object[]>();
        header.put(
                "2", new Object[]{"chip", "block", "section name",
            "register", "width", "repeat", "field", "sw access",
            "hw access", "bits", "offset", "size", "field default", "ref",
            "refpath", "ref offset", "reg default", "description", "external"});
        header.put(
                "1", new Object[]{"name", "value", "private", "parameter description"});
        header.put(
                "3", new Object[]{"signal name", "port type", "signal description"});
        HSSFWorkbook wb = (HSSFWorkbook) datasheet.getWorkbook();
        HSSFCellStyle style = creatStyle(wb, (short) 54);
        try {
            textStyle = creatTextStyle(wb);
        } catch (Exception ex) {

        }
        createIDSSiganlsRow(header.get("3"), datasheet, rootElem, style);
        createIDSParamRow(header.get("1"), datasheet, rootElem, style);
        Row row = datasheet.createRow(rownum++);
        row.setHeight((short) HEADER_HEIGHT);
        Object[] objArr = header.get("2");
        int cellnum = 0;
        for (Object obj : objArr) {
            Cell cell = row.createCell(cellnum++);
            if (obj instanceof String) {
                if (obj == "bits" && textStyle != null) {
                    datasheet.setDefaultColumnStyle(cellnum - 1, textStyle);
                }
                cell.setCellValue((String) obj);
                cell.setCellStyle(style);
            }
        }
        return rownum + 1;
    }

    private static void addIDSTemplateSheet(Workbook data_Book) throws IOException {
        File default_ids_templ = IDSBatch.getFileFromResource("img/templates/excel2007/ids_template.csv");
        Sheet dataSheet = data_Book.createSheet("ids_template");
        CSVReader reader = new CSVReader(new FileReader(default_ids_templ));
        int rowCount = 0;
        String[] nextLine;
        HSSFCellStyle style = creatStyle((HSSFWorkbook) data_Book, (short) 10);
        HSSFCellStyle style1 = creatStyle((HSSFWorkbook) data_Book, (short) 17);
        HSSFCellStyle style2 = creatStyle((HSSFWorkbook) data_Book, (short) 23);
        while ((nextLine = reader.readNext()) != null) {
            Row row = dataSheet.createRow(rowCount);
            rowCount++;
            for (int i = 0; i < nextLine.length; i++) {
                String data = nextLine[i];
                Cell cell = row.createCell(i);
                cell.setCellValue(data);
                dataSheet.autoSizeColumn(i);
                if (rowCount >= 3) {
                    if (i == 2) {
                        cell.setCellStyle(style);
                    } else if (i == 1) {
                        cell.setCellStyle(style1);
                    } else if (i == 3) {
                        cell.setCellStyle(style2);
                    }
                }
            }
        }
        if (reader != null) {
            reader.close();
        }
    }

    private static void setCellValue(String childName,
            List<Attribute> attributeList, Row row, Element currNode) {
        int cellnum = 0;
        for (Attribute attr : attributeList) {
            if (attr.getName().equals("id") || attr.getName().equals("uid")
                    || attr.getName().equals("refnodetype") || attr.getName().equals("reg_temp_default") || attr.getName().equals("field_temp_default")
                    || attr.getName().equals("path") || attr.getName().equals("absolutepath")
                    || attr.getName().equals("absolute_path") || attr.getName().equals("sheetname")
                    || attr.getName().equals("refednode") || attr.getName().equals("xrsl_path") || attr.getName().equals("reg_hw") || attr.getName().equals("reset_type") || attr.getName().equals("reg_sw")) {
                continue;
            }
            if (childName.equals("block") && attr.getName().equals("name")) {
                cellnum = 1;
            } else if (childName.equals("chip") && attr.getName().equals("name")) {
                cellnum = 0;
            } else if (childName.equals("section") && attr.getName().equals("name")) {
                cellnum = 2;
            } else if (childName.equals("reg") && attr.getName().equals("name")) {
                cellnum = 3;
            } else if (childName.equals("reg") && attr.getName().equals("reg_default")) {
                cellnum = 16;
            } else if (childName.equals("field") && attr.getName().equals("name")) {
                cellnum = 6;
            } else if (childName.equals("field") && attr.getName().equals("offset")) {
                cellnum = 9;
            } else if (childName.equals("field") && attr.getName().equals("field_temp_sw")) {
                cellnum = 7;

            } else if (childName.equals("field") && attr.getName().equals("field_default")) {
                cellnum = 7;

            } else if (childName.equals("field") && attr.getName().equals("field_temp_hw")) {
                cellnum = 8;

            } else if (childName.equals("ref") && attr.getName().equals("instname")) {
                if (currNode.attribute("refnodetype") != null) {
                    if (currNode.attributeValue("refnodetype").equals("chip")) {
                        cellnum = 0;
                    } else if (currNode.attributeValue("refnodetype").equals("block")) {
                        cellnum = 1;
                    } else if (currNode.attributeValue("refnodetype").equals("section")) {
                        cellnum = 2;
                    } else if (currNode.attributeValue("refnodetype").equals("reg")) {
                        cellnum = 3;
                    }

                } else if (currNode.attribute("refednode") != null) {
                    if (currNode.attributeValue("refednode").equals("chip")) {
                        cellnum = 0;
                    } else if (currNode.attributeValue("refednode").equals("block")) {
                        cellnum = 1;
                    } else if (currNode.attributeValue("refednode").equals("section")) {
                        cellnum = 2;
                    } else if (currNode.attributeValue("refednode").equals("reg")) {
                        cellnum = 3;
                    }

                } else {
                    cellnum = 3;
                }

            } else if (childName.equals("ref") && attr.getName().equals("orig_path")) {
                cellnum = 14;

            } else if (childName.equals("ref") && attr.getName().equals("link")) {
                cellnum = 13;

            } else if (attr.getName().equals("offset")) {
                cellnum = 10;
            } else if (attr.getName().equals("count") || attr.getName().equals("repeat")) {
                cellnum = 5;
            } else if (attr.getName().equals("external")) {
                cellnum = 18;
            } else {
                cellnum = 17;
            }
            Cell cell = null;
            if (row.getCell(cellnum) == null) {
                cell = row.createCell(cellnum);
            } else {
                cell = row.getCell(cellnum);
            }
            Object obj = attr.getValue();
            if (cellnum == 17 || cellnum == 15) {
                String cellVal = cell.getStringCellValue() + "{" + attr.getName().replace("count", "repeat") + "=" + (String) obj + "}";
                cell.setCellValue(cellVal);
            } else if (cellnum == 10) {
                String cellVal = (String) obj;
                String tempOffset = cellVal;
                String offset = tempOffset;
                if (!offset.contains("$")) {
                    offset = IDSValidator.convertToIDSNumericType(cellVal);
                    if (!offset.trim().equalsIgnoreCase("")) {
                        if (Long.decode(offset) > 0) {
                            offset = "0x" + Long.toHexString(Long.decode(offset) / (addressUnit / 8)).toUpperCase();
                        }
                    } else {
                        offset = tempOffset;
                    }
                }
                cell.setCellValue(offset);
            } else {
                if (obj instanceof String) {
                    String cellVal = "";
                    cellVal = (String) obj;
                    if (cellnum == 14) {
                        String cellVal1 = cellVal.replaceAll("(.csv|.xls|.xlsx|.ods|.rdl):", "$1;");
                        if (!cellVal1.contains(";") && currNode.attribute("sheetname") != null) {
                            cellVal += ":" + currNode.attributeValue("sheetname");
                        }
                    }
                    cell.setCellValue(cellVal);
                } else if (obj instanceof Boolean) {
                    cell.setCellValue(((Boolean) obj).booleanValue());
                } else if (obj instanceof Date) {
                    cell.setCellValue((Date) obj);
                } else if (obj instanceof Double) {
                    cell.setCellValue(((Double) obj).doubleValue());
                }
            }
        } // attribute list completion
        Element config = currNode.element("config");
        Element doc = currNode.element("doc");
        Element size = null;
        if (config != null) {
            if (config.element("blocksize") != null) {
                size = config.element("blocksize");
                cellnum = 11;
            } else if (config.element("chipsize") != null) {
                size = config.element("chipsize");
                cellnum = 11;
            } else if (config.element("sectionsize") != null) {
                size = config.element("sectionsize");
                cellnum = 11;
            } else if (config.element("regwidth") != null) {
                size = config.element("regwidth");
                cellnum = 4;
            }
            if (size != null) {
                Cell cell = null;
                if (row.getCell(cellnum) == null) {
                    cell = row.createCell(cellnum);
                } else {
                    cell = row.getCell(cellnum);
                }
                String sizeVal = size.getTextTrim();
                if (cellnum == 11 && Long.decode(sizeVal) > 0) {
                    sizeVal = "0x" + Long.toHexString(Long.decode(sizeVal) / (addressUnit / 8)).toUpperCase();
                }
                cell.setCellValue(sizeVal);
            }
        }
        if (doc != null) {
            String desc = getDescription(doc);
            Cell cell = null;
            if (row.getCell(17) == null) {
                cell = row.createCell(17);
            } else {
                cell = row.getCell(17);
            }
            desc = desc.replaceAll("\\{.*\\}", "");
            cell.setCellValue(cell.getStringCellValue() + desc);
        }
    }
    static int rownum = 1;
    final static short HEADER_HEIGHT = 500;

    private static void convertXRSLDataTOIDSExcel(Sheet datasheet,
            Element rootElem) {
        List<Element> childNodes = rootElem.elements();
        for (Element child : childNodes) {
            String childName = child.getName();
            if (childName.equals("chip") || childName.equals("block") || childName.equals("section")
                    || childName.equals("reg") || childName.equals("field") || childName.equals("ref")) {
                Row row = datasheet.createRow(rownum++);
                List<Attribute> attributeList = child.attributes();
                setCellValue(childName, attributeList, row, child);
                convertXRSLDataTOIDSExcel(datasheet, child);
            } else if (childName.equals("hw")) {
                Row update_Row = datasheet.getRow(rownum - 1);
                Cell cell = update_Row.getCell(8);
                if (cell == null) {
                    cell = update_Row.createCell(8);
                }
                if (child.getTextTrim() != null && !child.getTextTrim().equals("")) {

                    cell.setCellValue(child.getTextTrim());
                }
            } else if (childName.equals("sw")) {
                Row update_Row = datasheet.getRow(rownum - 1);
                Cell cell = update_Row.getCell(7);
                if (cell == null) {
                    cell = update_Row.createCell(7);
                }
                if (child.getTextTrim() != null && !child.getTextTrim().equals("")) {

                    cell.setCellValue(child.getTextTrim());
                }
            } else if (childName.equals("default")) {
                Row update_Row = datasheet.getRow(rownum - 1);
                Cell cell = update_Row.getCell(12);
                if (cell == null) {
                    cell = update_Row.createCell(12);
                }
                if (child.getTextTrim() != null && !child.getTextTrim().equals("")) {

                    cell.setCellValue(child.getTextTrim());
                }
            }
        }

        if (rootElem.getName().equals("section")) {
            Row row_sec = datasheet.createRow(rownum++);

            row_sec.createCell(2).setCellValue("end section");

        }
    }
    static int addressUnit = 8;

    public static void createExcelFile(File excel, Element rootElement) throws IOException {
        HSSFWorkbook book1 = new HSSFWorkbook();
        Workbook book = book1;
        addIDSTemplateSheet(book);

        Sheet sheet = book.createSheet(rootElement.attributeValue("name"));
        rownum = setIDSExcelHeader(sheet, rootElement);

        Row row1 = sheet.createRow(rownum++);
        List<Attribute> attributeList = rootElement.attributes();
        Element config = rootElement.element("config");
        if (IDSBatch.userSpecifiedUnit) {
            addressUnit = IDSBatch.unit;
        } else if (config != null) {
            if (config.element("addressunit") != null) {
                addressUnit = Integer.parseInt(config.element("addressunit").getTextTrim());
            }
        }
        setCellValue(rootElement.getName(), attributeList, row1, rootElement);
        convertXRSLDataTOIDSExcel(sheet, rootElement);


        FileOutputStream os = new FileOutputStream(excel);
        book.write(os);
    }

    private static void addSID(Element idsElem, int rowNum, int colNum) {
        if (IDSBatch.inType.equals(IDSBatch.InputType.ods)) {
            idsElem.addAttribute("sid", rowNum + ":" + colNum);
        }
    }

    public static void main(String[] args) {
        try {
            String str = readAsXmlSTRFromFile(new File("C:\\Users\\sampleuser\\Desktop\\old_desktop\\csv_ref\\sample\\ids\\csregs.xrsl"));
            Element rootElem = DocumentHelper.parseText(str).getRootElement();
            File excel = null;
            createExcelFile(excel, rootElem);

        } catch (Exception ex) {
            System.out.println("Exception " + ex.getMessage());
        }
    }
}
