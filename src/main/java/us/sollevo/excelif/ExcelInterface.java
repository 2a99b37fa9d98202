package us.sollevo.excelif;

import au.com.bytecode.opencsv.CSVReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.jopendocument.dom.spreadsheet.MutableCell;
import org.jopendocument.dom.spreadsheet.SpreadSheet;
import us.sollevo.idsOoClone.IDSValidator;
import us.sollevo.idsbatch.IDSBatch;
import java.util.Iterator;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import us.sollevo.idsbatch.RunOO;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import java.io.StringReader;
import org.dom4j.CDATA;
import org.dom4j.DocumentException;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;
import java.util.Set;
import javax.script.ScriptException;
import org.apache.poi.POIXMLProperties;
import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperties;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperty;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.math.BigInteger;
import javax.xml.transform.stream.StreamResult;
import us.sollevo.doc.DocExtractor;
import us.sollevo.html.HtmlParser;
import us.sollevo.idsbatch.Transformer;
import us.sollevo.idsbatch.Validator;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;

/**
 * Turns spreadsheet and CSV content into IDS documents and detects the
 * headers of the different tables in a sheet.
 */
public class ExcelInterface
{
	static IDSValidator validator = new IDSValidator();
	public static File topFile = null;
	public static boolean isExistsSocSheets = false;
	public static boolean isStructs = true;

	static RTFToHtml rtfToHtml = null;
	static RTFToHtml_XSSFW rtfToHtml_xssfW = null;
	static boolean RTF_TO_HTML = false;

	private static String addContextToMsg(String msg,
			IDSXmlBuilder.ElementType forElement, Integer rowIndex,
			Integer columnIndex) {
		String elemName = forElement.getDisplayName();
		String rowIndexStr = "unknown";
		String colIndexStr = "unknown";
		if (rowIndex != null) {
			rowIndexStr = String.valueOf(rowIndex += 1);
		}

		if (columnIndex != null) {
			colIndexStr = String.valueOf(columnIndex += 1);
		}

		msg += " (for " + elemName + " at, row " + rowIndexStr + " col "
				+ colIndexStr + ")";
		return msg;
	}

	private static String removeInvalidCharFromProperty(String propertyName) {

		String val = null;
		if (propertyName != null) {
			// spaces inbetween propery name will be removed from all other
			// spaces will be maintained
			propertyName = propertyName.trim();
			val = propertyName.replaceAll("\\s+", "");
			// Adding $ to property means that it is a reference. So
			// add refparam keyword to in xml at place of $.
			if (propertyName.startsWith("$")) {
				val = propertyName.replace("$", "refparam.");
			}
		}
		return val;
	}

	private static Element getEnumFromText(String text) {
		Element enumElement = null;
		List<Node> elemList = extractNodesFromText(text);
		if (elemList != null) {
			ListIterator i = elemList.listIterator();
			while(i.hasNext()){
				Object o = i.next();
				if(o instanceof Element){
					Element e = (Element) o;
					if(("list".equals(e.getName())) &&
							(e.attribute("type") != null &&
							e.attribute("type").getText().equals("enum"))){
								enumElement = e;
								return enumElement;
					  	}
				}
			}
		}
		return enumElement;
	}

	private static void addAttribute(Element currElem, String attrName, String attrVal) {
		Attribute pre_attr = currElem.attribute(attrName);
		if (pre_attr == null) {
			currElem.addAttribute(attrName, attrVal);
		} else {
			// Override old attribute value
			pre_attr.setValue(attrVal);
		}
	}

	private static void addIDSProperties(Element currElem, String desc,
			IDSXmlBuilder.ElementType elementType, Integer activeRowIndex, Integer desc_col) {
		List<Attribute> allPropInDoc = getPropFromText(desc);
		if (allPropInDoc != null) {
			ListIterator propIter = allPropInDoc.listIterator();
			while(propIter.hasNext()){
				Attribute prop = (Attribute) propIter.next();
				if (currElem.attribute(prop.getName()) == null)
					currElem.add(prop);
				else {
					String msg = "Warn : Duplicate property \""
							+ prop.getName() + "\" found ";
					msg = addContextToMsg(msg, elementType, activeRowIndex,
							desc_col);
					System.out.println(msg);
				}
			}
		}
	}

	public static List<Attribute> getPropFromText(String text) {
		List<Attribute> propElemList= null;

		if (text == null) {
			return propElemList;
		}
		List elemList = extractNodesFromText(text);
		if (elemList != null) {
			ListIterator i = elemList.listIterator();
			while(i.hasNext()){
				Node n = (Node) i.next();
				if(n instanceof Attribute){
					if (propElemList == null)
						 propElemList = new ArrayList<Attribute>();
					Attribute prop = (Attribute) n;
					String validPropNm = removeInvalidCharFromProperty(prop
							.getName());
					Attribute idsprop = DocumentHelper.createAttribute(null,
							validPropNm.replace("repeat","count"), prop.getValue());
					propElemList.add(idsprop);
				}
			}
		}
		return propElemList;
	}

	private static List<Node> extractNodesFromText(String desc) {
		List<Node> newelemList = null;

		if (desc != null) {
			String code = IDSValidator.extractIDSCodeStringFromText(desc);
			if ((code != null) && (!code.trim().equals(""))) {
				newelemList = IDSValidator
						.convertFieldCodeStringToXML(code);
			}
		}
		return newelemList;
	}

	public static Element extractUVMElemFromText(String desc) {
		Element newUVMElem = null;

		if ((desc == null) || (desc.trim().equals(""))) {
			return newUVMElem;
		}
		String str = IDSValidator.extractUvmStringFromText(desc);
		if ((str != null) && (!str.equals(""))) {
			newUVMElem = DocumentHelper.createElement("uvm");
			newUVMElem.addCDATA(str);
		}
		return newUVMElem;
	}

	public static void extractAllelemFromText(String desc, Element docElem) {
		String str = null;
		// Insert space before and after enum and uvm keywords for regex
		desc = desc.replaceAll("\\]", "\\] ");
		desc = desc.replaceAll("\\[", " \\[");
		// Mark every closing tag with ~, so the regex stops at the first one
		desc = desc.replaceAll("\\[\\s*/", " ~\\[/");
		Matcher uvmTemp = Pattern
				.compile(
						"(\\[\\s*(uvm|vmm|cheader|firmware|sv)\\s*([loc\\s*=\\s*\\w+]*)\\s*\\]([^\\~]*)\\~\\[(/uvm|/cheader|/vmm|/firmware|/sv)\\s*\\])")
				.matcher(desc);
		Element uvm_vmm_cheader = null;
		while (uvmTemp.find()) {
			uvm_vmm_cheader = null;
			String grp1_txt = uvmTemp.group(1);
			String grp2_txt = uvmTemp.group(2);
			String grp3_txt = uvmTemp.group(3);
			String grp4_txt = uvmTemp.group(4);

			if (grp2_txt.endsWith("uvm")) {
				uvm_vmm_cheader = docElem.addElement("uvm");
			} else if (grp2_txt.endsWith("vmm")) {
				uvm_vmm_cheader = docElem.addElement("vmm");
			} else if (grp2_txt.endsWith("firmware")) {
				uvm_vmm_cheader = docElem.addElement("firmware");
			} else if (grp2_txt.endsWith("sv")) {
				uvm_vmm_cheader = docElem.addElement("sv");
			} else
				uvm_vmm_cheader = docElem.addElement("cheader");

			if (grp3_txt != null) {
				String[] intWord = grp3_txt.split("=", 2);
				if (intWord.length > 1) {
					uvm_vmm_cheader.addAttribute("loc", intWord[1].trim());
				}

			}

			if (grp4_txt != null) {
				uvm_vmm_cheader.addCDATA(grp4_txt.replaceAll("<br/>", "\n"));
			} else {
				uvm_vmm_cheader.addCDATA(grp3_txt.replaceAll("<br/>", "\n"));
			}
			// Remove data in contained in [uvm] from description text.
			if (grp1_txt != null) {
				desc = desc.replace(grp1_txt, " ");
			}
		}

		// Remove IDS code from description
		desc = desc.replaceAll("\\{.*\\}", " ");
		// Replace <br/> with actual new line
		desc = desc.replaceAll("<br/>", "\n");

		str = desc;
		docElem.setText(str);
	}

	private static String convertToInt(String defValue) {
		String newVal = null;
		if (defValue != null) {
			try {
				double d = Double.parseDouble(defValue);
				long l = (long) d;
				newVal = String.valueOf(l);
			} catch (NumberFormatException e) {
				newVal = defValue;
			}
		}
		return newVal;
	}



	public static Document transformCSV(String absolutePath, File excelTemplateSheet)
	{
		Document doc = null;
		Workbook idsWorkbook = new HSSFWorkbook();
		try
		{

			Sheet dataSheet = idsWorkbook.createSheet("datasheet");
			CSVReader reader = new CSVReader(new FileReader(absolutePath));
			String[] nextLine;
			int rowCount = 0;

			while ((nextLine = reader.readNext()) != null)
			{
				// nextLine[] is an array of values from the line
				Row row = dataSheet.createRow(rowCount);
				rowCount++;
				for(int i=0; i<nextLine.length; i++)
				{
					String data = nextLine[i];
					Cell cell = row.createCell(i);
					cell.setCellValue(data);
				}
			}
			if (reader != null)
				reader.close();

		} catch (Exception ex){
			System.out.println("ERROR-B: Unable to read csv file '" + absolutePath + "': " + ex.getMessage());
			return null;
		}
		finally { }
		
		try
		{
			Sheet dataSheet = idsWorkbook.createSheet("ids_template");
			CSVReader reader = new CSVReader(new FileReader(excelTemplateSheet));
			String[] nextLine;
			int rowCount = 0;
			
			while ((nextLine = reader.readNext()) != null)
			{
				// nextLine[] is an array of values from the line
				Row row = dataSheet.createRow(rowCount);
				rowCount++;
				for(int i=0; i<nextLine.length; i++)
				{
					String data = nextLine[i];
					Cell cell = row.createCell(i);
					cell.setCellValue(data);
				}
			}
			if (reader != null)
				reader.close();
			
		} catch (Exception ex){ }
		finally { }

		if (idsWorkbook != null)
		{
			if (IDSBatch.debug)
			{
				File tmpExcelFile = IDSBatch.initOutFile(".debug.xls");
				if (tmpExcelFile != null)
				{
					FileOutputStream fileOut = null;
					try
					{
						fileOut = new FileOutputStream(tmpExcelFile);
						idsWorkbook.write(fileOut);
						System.out.println("Created temp excel file '"
								+ tmpExcelFile.getAbsolutePath() + "' from "
								+ IDSBatch.InputType.csv + " input.");
					} catch (IOException ex)
					{
						// ignore, just can't produce extra debug output
					} finally { if (fileOut != null){
						try { fileOut.close(); } catch (IOException e){}}
																	 }
				}
			}
			doc = parseIDSExcel(idsWorkbook, null);
		}
		return doc;
	}

	public static Document transformODS(String absolutePath, String sheetName)
	{
		Document doc = null;
		Workbook idsWorkbook = new HSSFWorkbook();
		try
		{

			Sheet dataSheet = idsWorkbook.createSheet("datasheet");

			if (sheetName == null) {
				System.out.println("ERROR-B: Please specified sheet name.");
				return null;
			}

			// Get the workbook object.
			SpreadSheet spreadSheet = SpreadSheet.createFromFile(new File(
					absolutePath));
			org.jopendocument.dom.spreadsheet.Sheet odsSheet = spreadSheet.getSheet(sheetName);
			if (odsSheet == null) {
				System.out
						.println("ERROR-B: Specified sheet name not found in document "
								+ absolutePath);
				return null;
			}
			// Assume number of columns should not exceed 250.
			int colCount = 250;
			int docColCount = odsSheet.getColumnCount();
			if (docColCount < colCount) {
				colCount = docColCount;
			}
			for (int nRowIndex = 0; nRowIndex < odsSheet.getRowCount(); nRowIndex++) {
				Row row = null;
				try {
					row = dataSheet.createRow(nRowIndex);
				}catch(Exception ex){}

				if (row == null){
					continue;
				}

				for (int nColIndex = 0; nColIndex < colCount; nColIndex++) {
					MutableCell mCell = null;
					try {
						mCell = odsSheet.getCellAt(nColIndex, nRowIndex);
					}catch(Exception ex){}
					if (mCell == null){
						continue;	// for nColIndex
					}
					mCell.unmerge();
					String cellValue = mCell.getTextValue();

					if (cellValue == null || row == null) {

						continue;
					}
					Cell cell = row.createCell(nColIndex);
					if (cell == null){
						continue;
					}else{
						cell.setCellValue(cellValue);					}
					}
				}
		} catch (Exception ex) {
			System.out.println("ERROR-B: Unable to parse ods file "
					+ ex.getMessage());
			return null;
		}
		
		try
		{
			SpreadSheet spreadSheet = SpreadSheet.createFromFile(new File(
					absolutePath));
			org.jopendocument.dom.spreadsheet.Sheet odsSheet = spreadSheet.getSheet("ids_template");
			if(odsSheet != null)
			{
				Sheet dataSheet = idsWorkbook.createSheet("ids_template");
				for (int nRowIndex = 0; nRowIndex < odsSheet.getRowCount(); nRowIndex++) {
					Row row = null;
					try {
						row = dataSheet.createRow(nRowIndex);
					}catch(Exception ex){}
										
					if (row == null){
						continue;
					}
					
					for (int nColIndex = 0; nColIndex < 250; nColIndex++) {
						MutableCell mCell = null;
						try {
							mCell = odsSheet.getCellAt(nColIndex, nRowIndex);
						}catch(Exception ex){}
						if (mCell == null){
							continue;	// for nColIndex
						}
						mCell.unmerge();
						String cellValue = mCell.getTextValue();
	
						if (cellValue == null || row == null) {
	
							continue;
						}
						Cell cell = row.createCell(nColIndex);
						
						if (cell == null){
							continue;
						}else{
							cell.setCellValue(cellValue);					}
						}
					}

			}
		} catch (Exception ex) {
			System.out.println("ERROR-B: Unable to parse ods file "
					+ ex.getMessage());
		}
		
		if (idsWorkbook != null)
		{
			if (IDSBatch.debug)
			{
				File tmpExcelFile = IDSBatch.initOutFile(".debug.xls");
				if (tmpExcelFile != null)
				{
					FileOutputStream fileOut = null;
					try
					{
						fileOut = new FileOutputStream(tmpExcelFile);
						idsWorkbook.write(fileOut);
						System.out.println("Created temp excel file '"
								+ tmpExcelFile.getAbsolutePath() + "' from "
								+ IDSBatch.InputType.csv + " input.");
					} catch (IOException ex)
					{
						// ignore, just can't produce extra debug output
					} finally { if (fileOut != null){
						try { fileOut.close(); } catch (IOException e){}}
																	 }
				}
			}
			doc = parseIDSExcel(idsWorkbook, null);
		}
		return doc;
	}

	public static enum SystemElem
	{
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

	public static enum BoardElem
	{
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

	public static enum ChipElem
	{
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

	public static enum BlockElem
	{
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

	public static enum RegElem
	{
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

	public static enum SeqElem
	{
		$sequence_name,
		$seq_parameter,
		$seq_desc
	}

	public static enum StepElem
	{
		$seq_step,
		$seq_step_desc
	}

	public static enum FieldElem
	{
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

	public static enum SectionElem
	{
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

	public static enum CommonElem
	{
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

	public static Map<String, String> excelHeaderMap = new HashMap<String, String>();
	public static Map<String, String> signalHeaderMap = new HashMap<String, String>();
	public static Map<String, String> defineHeaderMap = new HashMap<String, String>();
	public static Map<String, String> enumHeaderMap = new HashMap<String, String>();
	public static Map<String, String> mbdHeaderMap = new HashMap<String, String>();
	private static Map<String, String> defaultValMap = new HashMap<String, String>();
	private static Map<String, String> userHeadPropNameMap = new HashMap<String, String>();
	private static Map<Integer, String> colIndexUserHeadMap = new HashMap<Integer, String>();
	private static Map<String, Integer> userHeaderColIndex = new HashMap<String, Integer>();
	private static Map<String, ArrayList> propertiesColIndex = new HashMap<String, ArrayList>();


	private static final String excelTemplateUserHeaderMarker = "User Header";
	private static final String excelTemplateIDSIdentMarker = "IDS Identifier";
	private static final String excelTemplateIDSDefValMarker = "Default values";
	private static final String excelTemplateIDSPropNameMarker = "property name";
	private static List<String> allVariantList = new ArrayList<String>();

	public ExcelInterface()
	{
		signalHeaderMap = new HashMap<String, String>();
		mbdHeaderMap = new HashMap<String, String>();
		enumHeaderMap = new HashMap<String, String>();
		defineHeaderMap = new HashMap<String, String>();
		excelHeaderMap = new HashMap<String, String>();
		defaultValMap = new HashMap<String, String>();
		userHeadPropNameMap = new HashMap<String, String>();
		colIndexUserHeadMap = new HashMap<Integer, String>();
		userHeaderColIndex = new HashMap<String, Integer>();
		propertiesColIndex = new HashMap<String, ArrayList>();
		allVariantList = new ArrayList<String>();
	}

	private static boolean isNewHeaderStart(String headerName, Row row, String sheetname)
	{

		if (headerName.equals("define"))
		{
			if (checkHeader(row) || checkEnumHeader(row) || checkMBDHeader(row)
					|| checkSignalHeader(row))
				return true;
		}
		else if (headerName.equals("enum"))
		{
			if (checkHeader(row) || checkDefineHeader(row) || checkMBDHeader(row)
					|| checkSignalHeader(row))
				return true;
		}
		else if (headerName.equals("mbd"))
		{
			if (checkHeader(row) || checkEnumHeader(row) || checkDefineHeader(row)
					|| checkSignalHeader(row))
				return true;
		}
		else if (headerName.equals("signal"))
		{
			if (checkHeader(row) || checkEnumHeader(row) || checkDefineHeader(row)
					|| checkMBDHeader(row))
				return true;
		}

		return false;
	}
	
	
	private static Element parseSignalHeader (Sheet dataSheet) {
		 Element subDocRoot = DocumentHelper.createElement("subdoc");
		 Element signalListNode = null;

	     Map<String, Integer> signalHeaderColIndex = new HashMap<String, Integer>();
	        
	     int headerRowIndex = -1;
	        
	     /*
         * Get all the signal node values from excel if found
         */
        Iterator<Row> rit = dataSheet.rowIterator();
        while (rit.hasNext())   {
            Row row = rit.next();
            int activeRowIndex = row.getRowNum();
            row.getLastCellNum();
            
            if (headerRowIndex >= 0 && activeRowIndex > headerRowIndex) {
                // Data may be found here
                Integer signal_name_col = signalHeaderColIndex.get(CommonElem.$signal_name.name());
                if (signal_name_col != null) {
                	Cell name_c = row.getCell(signal_name_col);   		
               		String name = getCellStringValue(name_c);
               		if (isNewHeaderStart ("signal", row, name))
               			return subDocRoot;
               		if (name != null && !name.equals("")) {
			        	String msg = "";
                        String desc = "";	                        
                        String port_type = "";
                       
			        	Integer port_col = signalHeaderColIndex.get(CommonElem.$port_type.name());
			        	if (port_col != null) {
	               			Cell p_c = row.getCell(port_col);
	               			port_type = getCellStringValue(p_c);
	                    }
			        	
	                    Integer desc_col = signalHeaderColIndex.get(CommonElem.$signal_desc.name());
	               		if (desc_col != null) {
	               			Cell desc_c = row.getCell(desc_col);
	               			desc = getCellStringValue(desc_c);
	                    }
	               		
	                    name      = (name == null)        ? "" : name;
	                    port_type = (port_type == null)   ? "" : port_type;
	                    desc      = (desc == null)        ? "" : desc;
	                    Element row_signal_elem = null;
	               		
			        	msg = validator.validateName(name);
			        	if (msg.equals("")) {
			        		if (signalListNode == null) {
			        			// Create signal node to keep the created signal element as a child
			        			signalListNode = subDocRoot.addElement("signals");
			        			signalListNode.addAttribute("name", "signals");
			        		}
			        		row_signal_elem = signalListNode.addElement("signal");
			        		row_signal_elem.addAttribute("name", name);
			        	} else {
		               		msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.signal, activeRowIndex, signal_name_col);
	                        System.out.println(msg);
		                }
                        
			        	if (row_signal_elem != null) {
			        		if (!port_type.equals("")) row_signal_elem.addAttribute("direction", port_type);
	                        
	                		if (!desc.equals(""))   
	                			row_signal_elem.addElement("doc").setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));
		        		}
               		}
                }

            } else {
                Iterator<Cell> cit = row.cellIterator();
                while (cit.hasNext())   {
                    Cell cell = cit.next();
                    int activeColIndex = cell.getColumnIndex();
                    String anyCellStrVal = getCellStringValue(cell);
                    if (anyCellStrVal != null && !anyCellStrVal.equalsIgnoreCase("")) {
	                    // Check the all values as key in signalHeaderMap
	                    if ((headerRowIndex == -1 || activeRowIndex == headerRowIndex) && signalHeaderMap.containsKey(anyCellStrVal.toLowerCase())) {
	                    	if (checkSignalHeader(row)) {
	                    		headerRowIndex = activeRowIndex;
	                    		String idsIdentifier = signalHeaderMap.get(anyCellStrVal.toLowerCase() + "");
	                    		signalHeaderColIndex.put(idsIdentifier, activeColIndex);
	                    	}
	                    }
                    }
                } // while cit
            } // If header row analysis
        } // while rit
        
        return subDocRoot;
	}


	private static Element parseDefineEnumANDParam (Sheet dataSheet, boolean enumFlag, boolean mbdFlag) {
		 Element subDocRoot = DocumentHelper.createElement("subdoc");
		 Element defineListNode = null;
		 Element paramListNode = null;
		 Element enumListNode = null;

		 Map<String, Integer> defineHeaderColIndex = new HashMap<String, Integer>();
		 Map<String, Integer> enumHeaderColIndex = new HashMap<String, Integer>();
		 Map<String, Integer> mbdHeaderColIndex = new HashMap<String, Integer>();
	        
	     int headerRowIndex = -1;
	        
	     /*
         * Get all the define node values from excel if found
         */
        Iterator<Row> rit = dataSheet.rowIterator();
        while (rit.hasNext())   {
            Row row = rit.next();
            int activeRowIndex = row.getRowNum();
            row.getLastCellNum();
           
            if (headerRowIndex >= 0 && activeRowIndex > headerRowIndex) {
                // Data may be found here
            	if (enumFlag) {
	                 Integer enum_name_col = enumHeaderColIndex.get(CommonElem.$enum_name.name());
	                 String name = "";
	                 if (enum_name_col != null) {
	                	 Cell name_c = row.getCell(enum_name_col);   		
                		 name = getCellStringValue(name_c);
                	 }
                 	if (isNewHeaderStart ("enum", row, name))
               			return subDocRoot;
                 	
                 	Integer mnemonic_col = enumHeaderColIndex.get(CommonElem.$mnemonic_name.name());
                 	Integer val_col = enumHeaderColIndex.get(CommonElem.$enum_value.name());
	                 String mnemonic = "";
	                 String value = "";
	                 
	                 if (mnemonic_col != null) {
	                	 Cell val_c = row.getCell(mnemonic_col);   		
                		 mnemonic = getCellStringValue(val_c);
                	 }
	                 
                 	if (isNewHeaderStart ("enum", row, name))
               			return subDocRoot;

                 	if (val_col != null) {
	                	 Cell val_c = row.getCell(val_col);   		
                		 value = getCellStringValue(val_c);
                	 }
                 	
                 	if (mnemonic != null && !mnemonic.equals("") && value != null && !value.equals("")) {
	                    Integer desc_col = enumHeaderColIndex.get(CommonElem.$enum_desc.name());
	                    String msg = "";
	                    String desc = "";
	               		if (desc_col != null) {
	               			Cell desc_c = row.getCell(desc_col);
	               			desc = getCellStringValue(desc_c);
	                    }
	               		
	               		name     = (name == null)      ? "" : name;
	               		value    = (value == null)     ? "" : value;
	                    mnemonic = (mnemonic == null)  ? "" : mnemonic;
	               		desc     = (desc == null)      ? "" : desc;
	               		Element row_enum_elem = null;
	               		
	               		if (!name.equals("")) {
				        	msg = validator.validateName(name);
				        	if (msg.equals("")) {
			        			enumListNode = subDocRoot.addElement("list");
			        			enumListNode.addAttribute("name", name);
			        			enumListNode.addAttribute("type", "enum");
				        	} else {
			               		msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.value, activeRowIndex, enum_name_col);
		                        System.out.println(msg);
		                        enumListNode = null;
			                }
	               		}
	                    
                        
			        	if (enumListNode != null) {
			        		row_enum_elem = enumListNode.addElement("value");
			        		if (!value.equals(""))
			        			row_enum_elem.setText(value);
			        		if (mnemonic != null && !mnemonic.equals(""))
			        			row_enum_elem.addAttribute("name", mnemonic);
	                        
	                		if (desc != null && !desc.equals(""))   
	                			row_enum_elem.addAttribute ("doc", desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));
		        		}
               		}
                	
             	} else if (mbdFlag) {
                 Integer bus_domain_name_col = mbdHeaderColIndex.get(CommonElem.$bus_domain_name.name());
	                 if (bus_domain_name_col != null) {
	                	 IDSXmlBuilder.ElementType.value.getDisplayName();
	                	 Cell name_c = row.getCell(bus_domain_name_col);   		
                		 String name = getCellStringValue(name_c);
               			if (isNewHeaderStart ("mbd", row, name))
               				return subDocRoot;
               		 

	                 	Integer unit_col = mbdHeaderColIndex.get(CommonElem.$address_unit.name());
	                 	Integer bus_col = mbdHeaderColIndex.get(CommonElem.$bus.name());
		                 String unit = "";
		                 String bus = "";
		                 
		                 if (unit_col != null) {
		                	 Cell unit_c = row.getCell(unit_col);   		
		                	 unit = getCellStringValue(unit_c);
	                	 }
		                 
	                 	 if (bus_col != null) {
		                	 Cell priv_c = row.getCell(bus_col);   		
	                		 bus = getCellStringValue(priv_c);
	                	 }
		                 
			        	if (name != null && !name.equals("") && unit != null && !unit.equals("") && bus != null && !bus.equals("")) {
		                    Integer desc_col = mbdHeaderColIndex.get(CommonElem.$bus_desc.name());
		                    String msg = "";
		                    String desc = "";
		               		if (desc_col != null) {
		               			Cell desc_c = row.getCell(desc_col);
		               			desc = getCellStringValue(desc_c);
		                    }
		               		
		               		name     = (name == null)      ? "" : name;
		               		bus      = (bus == null) ? "" : bus;
		               		unit   = (unit == null)  ? "" : unit;
		               		
		               		desc     = (desc == null)      ? "" : desc;
		               		
		               		Element row_busdomains_elem = null;
		               		
				        	msg = validator.validateParam(name);
				        	if (msg.equals("")) {
				        		row_busdomains_elem = subDocRoot.addElement("busdomain");
				        		row_busdomains_elem.addAttribute("name", name);
				        	} else {
			               		msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.value, activeRowIndex, bus_domain_name_col);
		                        System.out.println(msg);
			                }
	                        
				        	if (row_busdomains_elem != null)
				        	{
				        		if (unit != null)   
		                			row_busdomains_elem.addElement("addressunit").setText(unit);
				        		if (bus != null)         			
		                			row_busdomains_elem.addElement(CommonElem.$bus.name().substring(1)).setText(bus);
		                		if (desc != null) {
		                			row_busdomains_elem.addElement("doc").setText(desc);
		                		}
		                    }
	                	}
                	}
             	} else {
            
	                 Integer define_name_col = defineHeaderColIndex.get(CommonElem.$define_name.name());
	                 if (define_name_col != null) {
	                	 IDSXmlBuilder.ElementType.value.getDisplayName();
	                	 Cell name_c = row.getCell(define_name_col);   		
                		 String name = getCellStringValue(name_c);
               			if (isNewHeaderStart ("define", row, name))
               				return subDocRoot;
               		 
                 	
	                 	Integer val_col = defineHeaderColIndex.get(CommonElem.$define_value.name());
		                 String value = "";
		                 
		                 if (val_col != null) {
		                	 Cell val_c = row.getCell(val_col);   		
	                		 value = getCellStringValue(val_c);
	                	 }
		                 
				        	if (name != null && !name.equals("") && value != null && !value.equals("")) {
			                    Integer private_col = defineHeaderColIndex.get(CommonElem.$private.name());
			                    String msg = "";
			                    String privateText = "";
			                    String desc = "";
	                        
				        		if (private_col != null) {
				                	 Cell priv_c = row.getCell(private_col);   		
			                		 privateText = getCellStringValue(priv_c);
			                	 }
			                	 
			                    Integer desc_col = defineHeaderColIndex.get(CommonElem.$define_desc.name());
			               		if (desc_col != null) {
			               			Cell desc_c = row.getCell(desc_col);
			               			desc = getCellStringValue(desc_c);
			                    }
			               		
			               		name     = (name == null)      ? "" : name;
			               		value    = (value == null)     ? "" : value;
			                    privateText  = (privateText == null)  ? "" : privateText;
			               		desc     = (desc == null)      ? "" : desc;
			               		
			               		Element row_define_elem = null;
			               		
					        	msg = validator.validateParam(name);
					        	if (msg.equals("")) {
					        		if (name.startsWith("$"))
					        		{
					        			if (paramListNode == null) {
					        				paramListNode = subDocRoot.addElement("list");
					        				paramListNode.addAttribute("type", "param");
								        }
							        	row_define_elem = paramListNode.addElement("value");
					        		} else {
					        			if (defineListNode == null) {
					        				defineListNode = subDocRoot.addElement("list");
					        				defineListNode.addAttribute("type", "define");
								        }
							        	row_define_elem = defineListNode.addElement("value");
					        		}
					        		row_define_elem.addAttribute("name", name);
					        	} else {
				               		msg = addContextToMsg(msg, IDSXmlBuilder.ElementType.value, activeRowIndex, define_name_col);
			                        System.out.println(msg);
				                }
			                        
					        	if (row_define_elem != null)
					        	{
					        		if (!value.equals(""))
					        			row_define_elem.setText(value);
					        		if (privateText != null && !privateText.equals(""))
					        		{
					        			if (privateText.equalsIgnoreCase("true") || privateText.equalsIgnoreCase("1")) {
				        					row_define_elem.addAttribute("private", "1");
					        			}
				        				else if (privateText.equalsIgnoreCase("false") || privateText.equalsIgnoreCase("0")) {
				        					row_define_elem.addAttribute("private", "0");
				        				} else {
				        					msg = addContextToMsg("ERROR-B: Private col value does not valid ", IDSXmlBuilder.ElementType.private1, activeRowIndex, private_col);
				                            System.out.println(msg);
				        				}
					        		}
					        		else {
			        					row_define_elem.addAttribute("private", "0");
				        			}
					        		if (desc != null && !desc.equals(""))   
			                			row_define_elem.addAttribute ("doc", desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", ""));
				                }
			               	}
	                	}
                	}
            } else {
                Iterator<Cell> cit = row.cellIterator();
                while (cit.hasNext())   {
                    Cell cell = cit.next();
                    int activeColIndex = cell.getColumnIndex();
                    String anyCellStrVal = getCellStringValue(cell);
                    if (anyCellStrVal != null && !anyCellStrVal.equalsIgnoreCase("")) {
                    
	                    // Check the all values as key in enumHeaderMap, defineHeaderMap or mbdHeaderMap
	                    if ((headerRowIndex == -1 || activeRowIndex == headerRowIndex) && enumHeaderMap.containsKey(anyCellStrVal.toLowerCase()) && enumFlag && !mbdFlag) {
	                    	if (checkEnumHeader(row)) {
	                    		headerRowIndex = activeRowIndex;
	                    		String idsIdentifier = enumHeaderMap.get(anyCellStrVal.toLowerCase() + "");
	                    		enumHeaderColIndex.put(idsIdentifier, activeColIndex);
	                    	}
	                    } else if ((headerRowIndex == -1 || activeRowIndex == headerRowIndex)  && defineHeaderMap.containsKey(anyCellStrVal.toLowerCase()) && !enumFlag && !mbdFlag) {
	                    	if (checkDefineHeader(row)) {
	                    		headerRowIndex = activeRowIndex;
	                    		String idsIdentifier = defineHeaderMap.get(anyCellStrVal.toLowerCase());
	                    		defineHeaderColIndex.put(idsIdentifier, activeColIndex);
	                    	} 
	                    }else if ((headerRowIndex == -1 || activeRowIndex == headerRowIndex)  && mbdHeaderMap.containsKey(anyCellStrVal.toLowerCase()) && !enumFlag && mbdFlag) {
	                    	if (checkMBDHeader(row)) {
	                    		headerRowIndex = activeRowIndex;
	                    		String idsIdentifier = mbdHeaderMap.get(anyCellStrVal.toLowerCase());
	                    		mbdHeaderColIndex.put(idsIdentifier, activeColIndex);
	                    	} 
	                    }
                    }
                } // while cit
            } // If header row analysis
        } // while rit
        
        return subDocRoot;
	}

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
                    return doc; //since doc is null.
                } catch (Exception e) {
                    e.printStackTrace();
                    return doc; //since doc is null.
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
        if (isExistsSocSheets && !IDSBatch.SOCEnable && socSheetsData == null && strcutsSheet == null) {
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
                    excludefilteredVariant(eng, rootE, errorList);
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
                    rtfToHtml = null; rtfToHtml_xssfW = null; // the converters read this workbook only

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


                        // Unlike the other element types, the section offset is validated
                        // even when it is empty.
                        msg = validator.validateOffSet(offset); //validates section offset
                        if (IDSBatch.debug) {
                            System.out.println("Debug:  (at, row " + (activeRowIndex + 1) + " col " + (sec_name_col + 1) + ")");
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

                        msg = size.equals("") ? "" : validator.validateSizeProperty(size); //validates section size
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
    /*
        Reads configuration from custom properties of excel file and returns the configuration data
        as a map of key value pairs in Java Map
     */
    private static Map<String, String> extractIDSProperties(Workbook idsWorkbook) {
        Map<String,String> excelPropIDSXMlMap = new HashMap<String,String>();


        excelPropIDSXMlMap.put("OCP", "false");
        excelPropIDSXMlMap.put("Classes", "false");
        excelPropIDSXMlMap.put("PROPRIETARY", "false");
        excelPropIDSXMlMap.put("OVM", "false");
        excelPropIDSXMlMap.put("TypeInt", IDSBatch.cTypeInt);
        excelPropIDSXMlMap.put("PreserveNames", String.valueOf(IDSBatch.preserve_names));
        excelPropIDSXMlMap.put("DistributedDecode", "false");
        excelPropIDSXMlMap.put("BigEdian", String.valueOf(IDSBatch.bigEndian));
        excelPropIDSXMlMap.put("VERSION", "");
        excelPropIDSXMlMap.put("TCL", "");
        excelPropIDSXMlMap.put("Header", "false");
        excelPropIDSXMlMap.put("HTML", "false");
        excelPropIDSXMlMap.put("UVM", "false");
        excelPropIDSXMlMap.put("Copyright", "");
        excelPropIDSXMlMap.put("Company", "");
        excelPropIDSXMlMap.put("Verilog", "false");
        excelPropIDSXMlMap.put("AMBA", "false");
        excelPropIDSXMlMap.put("VHDL", "false");
        excelPropIDSXMlMap.put("UNIT", String.valueOf(IDSBatch.unit));
        excelPropIDSXMlMap.put("PDF", "false");
        excelPropIDSXMlMap.put("AVALON", "false");
        excelPropIDSXMlMap.put("LittleEdian", String.valueOf(IDSBatch.littleEndian));
        excelPropIDSXMlMap.put("RDL", "false");
        excelPropIDSXMlMap.put("BlockAddr", String.valueOf(IDSBatch.chipSize));
        excelPropIDSXMlMap.put("RegAddr", String.valueOf(IDSBatch.boardSize));
        excelPropIDSXMlMap.put("ChipAddr", String.valueOf(IDSBatch.blockSize));
        excelPropIDSXMlMap.put("XML", "false");
        excelPropIDSXMlMap.put("IP-XACT", "false");
        excelPropIDSXMlMap.put("RegWidth", String.valueOf(IDSBatch.regWidth));
        excelPropIDSXMlMap.put("VMM", "false");
        excelPropIDSXMlMap.put("Variant", "");
        excelPropIDSXMlMap.put("OutDir", "");


         if(idsWorkbook!=null)
        {
            if(idsWorkbook instanceof HSSFWorkbook)
            {
            HSSFWorkbook wb=(HSSFWorkbook)idsWorkbook;
            DocumentSummaryInformation summ=wb.getDocumentSummaryInformation();
            if(summ!=null)
            {
                CustomProperties custProp=summ.getCustomProperties();
                if(custProp!=null)
                {
                    Set <String> ks=custProp.nameSet();
                    Iterator <String>i=ks.iterator();
                    while(i.hasNext())
                    {
                        String propName=i.next();
                        Object propObj=custProp.get(propName);
                        String propVal="";
                        if(propObj!=null)
                        {
                         propVal=String.valueOf(propObj);
                        }

                        if(propVal==null) propVal="";

                        if(excelPropIDSXMlMap.containsKey(propName))
                        {

                            excelPropIDSXMlMap.put(propName, propVal);
                        }
                        else if(propVal!=null && !propVal.trim().equals(""))
                        {
                            if(Pattern.matches("^variant[\\d]+$", propName))
                            {
                                propVal=propVal+" , "+excelPropIDSXMlMap.get("Variant");
                                excelPropIDSXMlMap.put("Variant", propVal);
                            }
                            else
                            {
                                if(IDSBatch.debug) System.out.println("Found unknown config entry "+propName+" in Excel. Ignoring ");
                            }

                        }

                    }

                }
            }
        }
        else if (idsWorkbook instanceof XSSFWorkbook)
        {
            XSSFWorkbook wb=(XSSFWorkbook) idsWorkbook;
            POIXMLProperties xmlProps=wb.getProperties();
            if(xmlProps!=null)
            {
                POIXMLProperties.CustomProperties cp=xmlProps.getCustomProperties();
                if(cp!=null)
                {
                    CTProperties uProps=cp.getUnderlyingProperties();
                    if(uProps!=null)
                    {
                        List propLst=uProps.getPropertyList();
                        if(propLst!=null)
                        {
                            ListIterator i=propLst.listIterator();
                            while(i.hasNext())
                            {
                                CTProperty p=(CTProperty)i.next();
                                String propName=p.getName();
                                String propVal=getIDSPropStrValue(p);
                                if(propVal==null) propVal="";

                                if(excelPropIDSXMlMap.containsKey(propName))
                                {
                                    excelPropIDSXMlMap.put(propName, propVal);
                                }
                                else if(propVal!=null && !propVal.trim().equals(""))
                                {
                                    if(Pattern.matches("^variant[\\d]+$", propName))
                                    {
                                        propVal=propVal+" , "+excelPropIDSXMlMap.get("Variant");
                                        excelPropIDSXMlMap.put("Variant", propVal);
                                    }
                                    else
                                    {
                                        if(IDSBatch.debug) System.out.println("Found unknown config entry "+propName+" in Excel. Ignoring ");
                                    }

                                }
                            }
                        }
                    }
                }
            }

        }
        if(IDSBatch.debug) System.out.println("Debug: Property list extracted from excel file: "+excelPropIDSXMlMap );
      }

        return excelPropIDSXMlMap;
    }
    /*
    Takes configuration in shallow data structure from the Excel custom properties and returns the 
    settings XML document
     */
    private static Document convertIDSPropertiesToXML(Map<String,String> excelPropIDSXMlMap)
    {
        Document root = DocumentHelper.createDocument();
        Element settingElem = root.addElement("settings");

        if(excelPropIDSXMlMap.get("Company")!=null) settingElem.addElement("company").setText(String.valueOf(excelPropIDSXMlMap.get("Company")));
        if(excelPropIDSXMlMap.get("Copyright")!=null) settingElem.addElement("copyright").setText(String.valueOf(excelPropIDSXMlMap.get("Copyright")));
        if(excelPropIDSXMlMap.get("PROPRIETARY")!=null && excelPropIDSXMlMap.get("PROPRIETARY").equals("true"))  settingElem.addElement("bus").setText("custom");
        if(excelPropIDSXMlMap.get("AMBA")!=null && excelPropIDSXMlMap.get("AMBA").equals("true")) settingElem.addElement("bus").setText("amba");
        if(excelPropIDSXMlMap.get("AVALON")!=null && excelPropIDSXMlMap.get("AVALON").equals("true")) settingElem.addElement("bus").setText("avalon");
        if(excelPropIDSXMlMap.get("TypeInt")!=null) settingElem.addElement("c_type").setText(String.valueOf(excelPropIDSXMlMap.get("TypeInt")));
        if(excelPropIDSXMlMap.get("PreserveNames")!=null) settingElem.addElement("preserve_names").setText(String.valueOf(excelPropIDSXMlMap.get("PreserveNames")));
        if(excelPropIDSXMlMap.get("DistributedDecode")!=null) settingElem.addElement("ddnr").setText(String.valueOf(excelPropIDSXMlMap.get("DistributedDecode")));
        if(excelPropIDSXMlMap.get("BigEdian")!=null) settingElem.addElement("big_endian").setText(String.valueOf(excelPropIDSXMlMap.get("BigEdian")));
        if(excelPropIDSXMlMap.get("LittleEdian")!=null) settingElem.addElement("little_endian").setText(String.valueOf(excelPropIDSXMlMap.get("LittleEdian")));

        Element outputs = settingElem.addElement("outputs");
        if(excelPropIDSXMlMap.get("OVM")!=null) outputs.addElement("ovm").setText(String.valueOf(excelPropIDSXMlMap.get("OVM")));
        if(excelPropIDSXMlMap.get("Header")!=null) outputs.addElement("header").setText(String.valueOf(excelPropIDSXMlMap.get("Header")));
        if(excelPropIDSXMlMap.get("HTML")!=null) outputs.addElement("html").setText(String.valueOf(excelPropIDSXMlMap.get("HTML")));
        if(excelPropIDSXMlMap.get("UVM")!=null) outputs.addElement("uvm").setText(String.valueOf(excelPropIDSXMlMap.get("UVM")));
        if(excelPropIDSXMlMap.get("Verilog")!=null) outputs.addElement("verilog").setText(String.valueOf(excelPropIDSXMlMap.get("Verilog")));
        if(excelPropIDSXMlMap.get("VHDL")!=null) outputs.addElement("vhdl").setText(String.valueOf(excelPropIDSXMlMap.get("VHDL")));
        if(excelPropIDSXMlMap.get("PDF")!=null) outputs.addElement("pdf").setText(String.valueOf(excelPropIDSXMlMap.get("PDF")));
        if(excelPropIDSXMlMap.get("RDL")!=null) outputs.addElement("rdl").setText(String.valueOf(excelPropIDSXMlMap.get("RDL")));
        if(excelPropIDSXMlMap.get("XML")!=null) outputs.addElement("xrsl").setText(String.valueOf(excelPropIDSXMlMap.get("XML")));

        if(excelPropIDSXMlMap.get("IP-XACT")!=null && excelPropIDSXMlMap.get("VERSION")!=null )
        {
            if(String.valueOf(excelPropIDSXMlMap.get("IP-XACT")).equalsIgnoreCase("true"))
            {
                String ver = String.valueOf(excelPropIDSXMlMap.get("VERSION"));
                if(ver.equals("v1.4"))
                {
                    outputs.addElement("ipxact1_4").setText("true");
                    outputs.addElement("ipxact1_5").setText("false");
                }
                else
                {
                    outputs.addElement("ipxact1_5").setText("true");
                    outputs.addElement("ipxact1_4").setText("false");
                }
            }
        }
        if(excelPropIDSXMlMap.get("VMM")!=null) {outputs.addElement("vmm").setText(String.valueOf(excelPropIDSXMlMap.get("VMM")));}

        if(excelPropIDSXMlMap.get("TCL")!=null) {
            String[] tclFiles = ((String)excelPropIDSXMlMap.get("TCL")).split(";");
            if(tclFiles!=null)
            {
                for(int c=0;c<tclFiles.length;c++)
                {
                    String fName= tclFiles[c];
                    if(fName!=null && !fName.trim().equals(""))
                      {

                        outputs.addElement("custom").setText(fName);
                      }

                }

            }
        }

        return root;
    }
    public static String getIDSPropStrValue(CTProperty prop)
    {
        String value = null;

        if(prop.isSetBool())
        {
            value =String.valueOf( prop.getBool());
        }
        else if (prop.isSetDecimal())
        {
            value=String.valueOf(prop.getDecimal());
        }
        else if (prop.isSetInt())
        {
            value=String.valueOf(prop.getInt());
        }
        else if (prop.isSetI1())
        {
            value=String.valueOf(prop.getI1());
        }
        else if (prop.isSetI2())
        {
            value=String.valueOf(prop.getI2());
        }
        else if (prop.isSetI4())
        {
            value=String.valueOf(prop.getI4());
        }
        else if (prop.isSetI8())
        {
            value=String.valueOf(prop.getI8());
        }
        else if(prop.isSetLpwstr())
        {
            value=String.valueOf(prop.getLpwstr());
        }
        else if(prop.isSetLpstr())
        {
            value=String.valueOf(prop.getLpstr());
        }


        return value;
    }
    public static void updateDocumentWithConfig( Document document, Map conf)
    {
        if(document==null) return;
        if(document.getRootElement()==null) return;

        if(conf!=null)
        {
        String RegWidth = String.valueOf(conf.get("RegWidth"));
        String blockSize = String.valueOf(conf.get("ChipAddr"));
        String chipSize = String.valueOf(conf.get("BlockAddr"));
        String boardSize = String.valueOf(conf.get("RegAddr"));

        if(blockSize.equals("") || blockSize==null) blockSize="0";
        if(chipSize.equals("") || chipSize==null) chipSize="0";
        if(boardSize.equals("") || boardSize==null) boardSize="0";

        String addressunit = String.valueOf(conf.get("UNIT"));

        blockSize=validator.convertToIDSNumericType(blockSize);
        chipSize=validator.convertToIDSNumericType(chipSize);
        boardSize=validator.convertToIDSNumericType(boardSize);

        long rb=(long) (Math.ceil(Math.log(Double.parseDouble(blockSize)) / Math.log(2)) );
        long bb = ((long) (Math.ceil(Math.log(Double.parseDouble(chipSize)) / Math.log(2) )) ) -rb;
        long cb = (long) (Math.ceil(Math.log(Double.parseDouble(boardSize)) /Math.log(2) )) - (bb+rb) ;

        // address bit counts as base-2 logarithms of the sizes
        long rb_text =(long) Math.ceil(Math.log(Long.parseLong(blockSize)) / Math.log(2));
        double r = (Math.log(Long.parseLong(chipSize)) / Math.log(2))  -   (Math.log(Long.parseLong(blockSize)) / Math.log(2)) ;
        long bb_text = (long) Math.ceil(r);
        long cb_text = (long) Math.ceil( (Math.log(Long.parseLong(boardSize))) / Math.log(2)  -  (Math.log(Long.parseLong(chipSize)) / Math.log(2)) );

        String rootPath=document.getRootElement().getUniquePath();
        XPath rootSel= DocumentHelper.createXPath(rootPath);
        Element root = (Element) rootSel.selectSingleNode(document);

        String confXPath=rootPath+"/config";
        XPath confP = DocumentHelper.createXPath(confXPath);

        boolean isNewConf=false;
        Element confElem = null;
        if(confP.selectSingleNode(document)!=null)
        {
         confElem= (Element) confP.selectSingleNode(document);
        }
        else
        {
            confElem=DocumentHelper.createElement("config");
            isNewConf=true;
        }

        Element chipbitsElem=DocumentHelper.createElement("chipbits");
        if(((long)Long.parseLong(chipSize))==0)
        {
            cb_text=0;
        }
         chipbitsElem.setText(String.valueOf(cb_text));
        Element blockbitsElem=DocumentHelper.createElement("blockbits");
        if(((long)Long.parseLong(blockSize))==0)
        {
            bb_text=0;
        }
         blockbitsElem.setText(String.valueOf(bb_text));
        Element regbitsElem=DocumentHelper.createElement("regbits");
        if(rb_text < 0) rb_text=0;
        regbitsElem.setText(String.valueOf(rb_text));
        Element regsizeElem=DocumentHelper.createElement("regwidth");
        regsizeElem.setText(RegWidth);
        Element addrunitElem=DocumentHelper.createElement("addressunit");
        addrunitElem.setText(addressunit);

        confElem.add(regsizeElem);
        confElem.add(chipbitsElem);
        confElem.add(blockbitsElem);
        confElem.add(regbitsElem);
        confElem.add(addrunitElem);
        if(isNewConf)
        root.add(confElem);
        }
    }
    public static void excludefilteredVariant( ScriptEngine eng,Element element, List errorList)
    {
        if(element==null) return;
        String elemType=element.getName();
        if(elemType.equalsIgnoreCase(IDSXmlBuilder.ElementType.system.name()) || elemType.equalsIgnoreCase(IDSXmlBuilder.ElementType.board.name()) ||
           elemType.equalsIgnoreCase(IDSXmlBuilder.ElementType.chip.name()) || elemType.equalsIgnoreCase(IDSXmlBuilder.ElementType.block.name())||
           elemType.equalsIgnoreCase(IDSXmlBuilder.ElementType.reg.name()) || elemType.equalsIgnoreCase(IDSXmlBuilder.ElementType.field.name()) ||
           elemType.equalsIgnoreCase(IDSXmlBuilder.ElementType.section.name())
             )
        {

            Attribute  variantAttr=element.attribute("variant");
            String appliedVariantExpr = null;
            if(variantAttr!=null)
            {
                 appliedVariantExpr=variantAttr.getValue();

            }
           boolean includeElem=true;
           if(appliedVariantExpr!=null)
           {

               appliedVariantExpr=appliedVariantExpr.replaceAll("," ,"||");
               appliedVariantExpr=appliedVariantExpr.toLowerCase();

               try
               {
                   if(!isPlainVariantExpr(eng, appliedVariantExpr)) throw new ScriptException("only variant names, true, false and the operators || && ! == != ? : ( ) are allowed");
                   Object o =eng.eval(appliedVariantExpr);
                   if(o!=null)
                   {
                       if(o instanceof Boolean)
                       {
                        includeElem=(Boolean)o;
                       }
                       else
                       {
                           String raw ="Expression returned invalid data of type '"+o.getClass()+"'";
                           String msg=IDSBatch.msgStore.getError(1523L,Arrays.asList(new String[]{appliedVariantExpr,raw}));
                           String msg2=IDSBatch.msgStore.getInfo(1522L);
                           errorList.add(msg);
                           System.out.println(msg);
                           System.out.println(msg2);
                       }

                   }
                   else
                   {
                       includeElem=false;
                   }
               }
               catch(ScriptException e)
               {
                   String rawMsg=e.getLocalizedMessage();
                   if(rawMsg!=null)
                   {
                       try
                       {
                           rawMsg=rawMsg.replaceAll("\\(<Unknown source>.*","");
                       }
                       catch(Exception e1)
                       {
                           //Oops could not extract sensible data
                       }
                   }
                   String msg=IDSBatch.msgStore.getError(1523L,Arrays.asList(new String[]{appliedVariantExpr,rawMsg}));
                   String msg2=IDSBatch.msgStore.getInfo(1522L);
                   errorList.add(msg);
                   System.out.println(msg);
                   System.out.println(msg2);
               }
               catch(Exception e)
               {
                   String msg=IDSBatch.msgStore.getError(1523L,Arrays.asList(new String[]{appliedVariantExpr,e.getLocalizedMessage()}));
                   errorList.add(msg);
                   System.out.println(msg);
               }
           }
           if(!includeElem)
            {

               element.detach();   //element is excluded. No need to check its children

               return;
            }

           Iterator <Element> eI=element.elementIterator();
           while(eI.hasNext())
           {
              Element childElem=eI.next();
              excludefilteredVariant(eng,childElem,errorList);
           }
        }

    }
    private static boolean isPlainVariantExpr(ScriptEngine eng, String expr)
    {
        if(!expr.matches("(?U)[\\w\\s|&!=?:()]*"))
            return false;
        Matcher m = Pattern.compile("(?U)\\w+").matcher(expr);
        while(m.find())
        {
            String word = m.group();
            if(!word.equals("true") && !word.equals("false") && !(eng.get(word) instanceof Boolean))
                return false;
        }
        return true;
    }
    public static List<String> getVariantListFromString(String variantString)
    {
        List<String> varLst =null;
        if(variantString!=null)
        {
            variantString=variantString.toLowerCase();
            variantString = variantString.replaceAll("\r\n", " ").replaceAll("\n", " ");
            variantString = variantString.replaceAll(",", " ");
            String[] vars=variantString.split("[\\s]+");
            if (vars!=null)
            {
                for(int i=0; i < vars.length;i++)
                 {
                     String varient = vars[i];

                     if(varient!=null && !varient.trim().equals(""))
                     {
                         varient = varient.trim();
                        if(varLst==null)
                        {
                        varLst= new ArrayList<String>();
                        }
                         varLst.add(varient.trim() );
                     }
                 }
            }
        }
        return varLst;
    }
   
   /**
    * Walks the element tree depth first, pushing a register's numeric default down into its
    * fields; errorList is passed along but never written here.
    */
   public static void processAndValidateDocument(Element element,List errorList)
   {
	   if(element == null)
		   return;
	   String elemType = element.getName();
	   // Container kinds and section/field fall through to the child walk; any other element kind
	   // returns early and its subtree is skipped.
	   if(elemType.equalsIgnoreCase("system")|| elemType.equalsIgnoreCase("board") || elemType.equalsIgnoreCase("chip") 
           || elemType.equalsIgnoreCase("block"))
       {  
     
       }
       else if(elemType.equalsIgnoreCase("reg"))
       { 
       
		   if(element.attribute("name")==null)
			   return;
		   element.attribute("name").getValue();
		   
		
		    Attribute regDefAttr = element.attribute("default");
		    if(regDefAttr != null)
		    {	
		    	BigInteger regDefaultNumber = null;
		    	try
		    	{
		    		// Long.parseLong accepts only plain decimal text in the long range; hex,
		    		// prefixed or oversized defaults throw, are swallowed, and leave
		    		// regDefaultNumber null, so no field defaults are derived and the attribute is
		    		// kept.
		    		regDefaultNumber = BigInteger.valueOf(Long.parseLong(regDefAttr.getValue()));
		    	}catch(Exception ex)
		    	{
			      
		    	}
			    if(regDefaultNumber != null)
			    {
			    	Iterator fI = element.elementIterator("field");
	        	    while(fI.hasNext())    
	        	    {
				      Element field = (Element)fI.next();
					  String fieldOffset = field.attribute("offset").getValue();
					  // Offsets may be written "high:low" or "high-low"; either order is accepted
					  // because the larger end becomes h_bit below.
					  String elem[]=fieldOffset.split(":|-");
				      int h_bit = 0, l_bit = 0;
				      if(elem.length==2)
				      {
				         // A non-numeric two-part offset leaves both bits at 0, so the field is
				         // treated as the single bit 0.
				         try
				         {
				     		int first = Integer.parseInt(elem[0].trim());
							int last = Integer.parseInt(elem[1].trim());
							h_bit = Math.max(first, last);
							l_bit = Math.min(first, last);
				         }catch(NumberFormatException e2)
				         {
				    	
				         }
				      }else
				      {
				     	 // A single bit such as "5" gives a one-bit field; a non-numeric value
				     	 // here is not caught and throws out of the method.
				     	 h_bit = Integer.parseInt(elem[0].trim());
					     l_bit = h_bit;
				      }
				
				      // Worked example: offset "7:4" gives bitsize 4, mask 2^4-1 = 15; default
				      // 0xAB (171) shifted right by 4 is 10, and 10 & 15 = 10.
				      int bitsize = h_bit - l_bit + 1;
				      int location = l_bit;
				      BigInteger tmp1 = new BigInteger("2");
				      tmp1 = (tmp1.pow(bitsize)).subtract(BigInteger.ONE);
				      BigInteger tmp2 = regDefaultNumber.shiftRight(location);
				      BigInteger fieldDef = tmp1.and(tmp2);
				      String defVal = String.valueOf(fieldDef);
				      Element fieldDefaultElem = field.element("default");
				      // A default element already on the field wins; its own text is written back
				      // unchanged, so only fields without one receive the derived value.
				      if(fieldDefaultElem == null)
				      {
				    	  fieldDefaultElem = field.addElement("default");
				      }else
				      {
				    	  defVal = fieldDefaultElem.getText();
				      }
				    	  fieldDefaultElem.setText(defVal);
				     }
				    	 
	        	    }
				      // The register-level default is removed only after it was parsed and spread
				      // over its fields; an unparsable default stays in place.
				      if(regDefaultNumber != null) regDefAttr.detach();
			    }
        } // for reg
        else if(elemType.equalsIgnoreCase("section"))
        { 
        	
        }
        else if(elemType.equalsIgnoreCase("field"))
        {
          		
        }
        else
        {
        	// Unknown element kinds stop the recursion, so nothing below them is processed.
        	return;
        }
    	Iterator i = element.elementIterator();
    	while (i.hasNext())
    	{
    		Element childElem = (Element)i.next();
    		processAndValidateDocument(childElem,errorList);
    	}
   }
   
   /**
    * Loads each ref element's target file into a document, caches it as an .xrsl beside the source
    * under ".ids", and recurses into refs found in the loaded document.
    */
   public static void refResolve(Document doc)
    {
        List<Element> refElement =doc.selectNodes("//ref");
        File xrsl_path = null;
        if(refElement.size() > 0)
        {
           ListIterator<Element> listItr = refElement.listIterator();
           while(listItr.hasNext())
           {    String sheetName =null;
	        Element refele = (Element)listItr.next();
                if(refele.attribute("sheetname")!=null){
	        sheetName =refele.attribute("sheetname").getStringValue();
	        }
               if((refele.attribute("orig_path")!=null)&&(refele.attribute("xrsl_path")!=null))
               {  
           	   File refFile = new File(refele.attribute("orig_path").getStringValue());
           	   File refXRSLFile = new File(refele.attribute("xrsl_path").getStringValue());
           	   // topFile is shared static state; addRefNode resolves relative ref paths against
           	   // it, so it must point at the file being read before nested refs are built.
           	   topFile = refFile;
           	   Document inteDoc = null;
           	   // A cached .xrsl newer than its source is reused unless force_out is set; in that
           	   // case nothing is regenerated and xrsl_path stays as set by an earlier ref, if any.
           	   if(refXRSLFile.exists() && !IDSBatch.force_out && refFile.lastModified()< refXRSLFile.lastModified())
           	   {
           		   Attribute genrAttr = refele.attribute("generate");
           		   if(genrAttr == null){
           			   // An existing generate attribute is left as is; only a missing one is
           			   // defaulted.
           			   refele.addAttribute("generate","false");
           		   }
           		   if(IDSBatch.inType==IDSBatch.InputType.html){
           			   try{
           				   SAXReader reader = new SAXReader();
           				   reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
           				   reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           				   inteDoc = reader.read(refXRSLFile);
           			   }
           			   catch(Exception ex){}
           			   if(inteDoc != null)
           				   HtmlParser.refRelocate(inteDoc, refele);
           			   
           			   // Clearing inteDoc keeps the cached document from being written again or
           			   // searched for nested refs below.
           			   inteDoc = null;
           		   }
           	   }else
           	   {
           		   if(IDSBatch.force_out)
           		   {
           			   // force_out always overwrites generate with "true", even if the ref set it
           			   // otherwise.
           			   refele.addAttribute("generate","true");
           		   }
           		   else
           		   {
           			   Attribute genrAttr = refele.attribute("generate");
           			   if(genrAttr== null)
           				   refele.addAttribute("generate","true");
           		   }
           		   
           		   String refFilePath = refFile.getAbsolutePath();
           		   if(refFilePath.endsWith(".csv")){
           			   ExcelInterface excelInt = new ExcelInterface();
		   			if(IDSBatch.excelTemplateSheet == null)
		   				IDSBatch.excelTemplateSheet = IDSBatch.getFileFromResource("img/templates/excel2007/ids_template.csv");
		   			inteDoc = excelInt.transformCSV(refFilePath,IDSBatch.excelTemplateSheet);
           		   }
           		   else if(refFilePath.endsWith(".ods")&&(sheetName!=null))
           		   {
           			   ExcelInterface excelInt = new ExcelInterface();
           			   inteDoc = excelInt.transformODS(refFilePath,sheetName);
		   			
           		   }
           		   else if(refFilePath.endsWith(".ods")&&(sheetName==null))
           		   {
           			   // An .ods reference needs a sheet name; without one the whole resolve stops
           			   // and the remaining refs are not processed.
           			   inteDoc = null;
           			   System.out.println("ERROR-B : Sheet name does not specified in referred file \""+refFilePath+"\".");
           			   return;
           		   }
           		   else if(refFilePath.endsWith(".xlsx") || refFilePath.endsWith(".xls"))
           		   {
           			   if(refele.attribute("in_third_party") != null )
           			   {
           				   IDSBatch.NO_FORMATTING=true;
           				   inteDoc = ThirdPartyExcelInterface.transformThirdPartyExcel(refFile,"bitwise_template");
           			   }
           			   else
           			   {
           				   ExcelInterface excelInt = new ExcelInterface();
		   				inteDoc = excelInt.transformExcel(refFilePath,null,sheetName);
           			   }
           		   }
					
                                   else if (refFilePath.endsWith(".html") || refFilePath.endsWith(".htm") || refFilePath.endsWith(".idsng")){
                                       try{
                                            inteDoc = HtmlParser.htmlToXRSL(refFile);
                                       } catch(Exception ex){}
                                   }else if (refFilePath.endsWith(".xrsl"))
                                   {
                                       try {
                                           SAXReader reader = new SAXReader();
                                           reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                           reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                           inteDoc = reader.read(refFile);
                                       } catch (Exception ex) {
                                       }
                                   }
                                   
                                   else if (refFilePath.endsWith(".rdl"))
                                   {
                                       Transformer transformer = new Transformer();
                                       if(IDSBatch.verbose) {
                                          System.out.println("Reading input rdl file '" + refFilePath + "'..");
                                       }
                                        FileInputStream is = null;
                                        try {
                                                   is = new FileInputStream(refFile);
                                        } catch (FileNotFoundException ex) {
                                                   System.out.println(IDSBatch.msgStore.getError(1509L,
                                                                        Arrays.asList(refFile.getName(),ex.getLocalizedMessage())));
                                                   // A missing .rdl file aborts the resolve for all
                                                   // remaining refs, not just this one.
                                                   return;
                                        }
                                       
                                        // For SystemRDL the sheet name slot carries the top
                                        // element name.
                                        String topElem=sheetName;
                                        String msgPrefix="";
                                        String search_path = "";
                                        if (refFile != null)
                                        {
                                              search_path = refFile.getParent();
                                              search_path = search_path + File.separatorChar;
                                              if (IDSBatch.debug || IDSBatch.verbose) 
                                              {
                                                 System.out.println("INFO: Using search path '" + search_path + "' for systemRDL conversion.");
                                              }
                                        } 
                                       if(IDSBatch.verbose) {
                                                   System.out.println("Transforming SystemRDL to IDS format..");
                                       }
                                       inteDoc = transformer.doSysRdlTransform(search_path,is,topElem,msgPrefix);
                                   }else if (refFilePath.endsWith(".docx") || refFilePath.endsWith(".doc"))
                                   {
                                       inteDoc = DocExtractor.doDirectDocXTransformer(refFilePath);
                                   }
                                   else if (refFilePath.endsWith(".xml"))
                                   {  
					   Transformer transformer = new Transformer();
					   if(IDSBatch.ixq_file == null)
					   {
						   if(IDSBatch.verbose)
							   System.out.println("Reading input ipxact file '" + refFilePath + "'..");
						   String ipxactStr = Transformer.readFileAsString (refFilePath);
						
						   // The IP-XACT version defaults to 1.5 when no spirit namespace line
						   // matches or the file cannot be read.
						   String ipxactVer = "1.5";
						   try
						   {
							   FileInputStream fstream = new FileInputStream(refFile);
							   DataInputStream in = new DataInputStream(fstream);
							   BufferedReader br = new BufferedReader(new InputStreamReader(in));
							   String strLine;
							   Pattern p1_4   = Pattern.compile(".*xmlns:spirit.*SPIRIT/1.4.*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);	   
							   Pattern p1_5   = Pattern.compile(".*xmlns:spirit.*SPIRIT/1.5.*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE); 
							   Pattern p1_5_2 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1685-2009*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
							   // Only the first line naming a recognised spirit namespace decides
							   // the version; later lines are not read.
							   while ((strLine = br.readLine()) != null)   
							   {
								   Matcher m1_4  = p1_4.matcher(strLine);
								   Matcher m1_5 = p1_5.matcher(strLine);
								   Matcher m1_5_2 = p1_5_2.matcher(strLine);
								   if(m1_4.matches())
								   {
									   ipxactVer = "1.4";
									   break;
								   }
								   else if(m1_5.matches())
								   {
									   ipxactVer = "1.5";
									   break;
								   }
								   else if(m1_5_2.matches())
								   {
									   ipxactVer = "1.5";
									   break;
								   }
							   }
							   in.close();
						   }
						   catch (Exception e)
						   {
						   }
						   try
						   {
							   inteDoc = parseXmlText(ipxactStr);
						   }
						   catch (DocumentException ex)
						   {
							   System.out.println(IDSBatch.msgStore.getError(1509L,
									   Arrays.asList(refFile.getName(),ex.getLocalizedMessage())));
						   }

						   //schema validation of IPXACT
						   Validator validator = new Validator ();
						   // Validation runs on inteDoc even if parsing failed and left it null.
						   boolean ipxact_valid = validator.validateIPXACT (inteDoc,ipxactVer);
						   if(!ipxact_valid)
						   {
							   // Assigning doc here only clears the local parameter; the caller's
							   // document is unaffected.
							   doc = null;
							   System.out.println(IDSBatch.msgStore.getError(1512L,
									   Arrays.asList(refFile.getName())));
							   return;
						   }
						   else
   						   {
							   ByteArrayOutputStream os = new ByteArrayOutputStream();
							   StreamResult sr = new StreamResult(os);	
							   if (IDSBatch.verbose)
							   {
								   System.out.println("Transforming ipxact to IDS xml format..");
							   }
							
							   String xfrmFile = "ipxact2xml.xsl";
							   // Only 1.4 needs its own stylesheet; 1.5 and the 1685-2009
							   // namespace share the default one.
							   if(ipxactVer.equals("1.4"))
								   xfrmFile = "ipxact1.4toxml.xsl";

							   transformer.doTransform(inteDoc,xfrmFile,sr,"",refFile.getParent());
	
							   Document resultIDSXML = null;
							   try 
							   {
								   if(os != null)
								   {
									   resultIDSXML = DocumentHelper.parseText(os.toString());
									   inteDoc = resultIDSXML;
								   }
							   } catch (DocumentException ex) 
							   {
								   System.out.println("FATAL: Exception " + ex.getLocalizedMessage());
							   }
							
						   }
					   }									
                                   }
           		   // Set only on the regenerate path, so only freshly transformed documents are
           		   // written to the cache file.
           		   xrsl_path = refXRSLFile;
           		   
           	   }
           	   
		   // The ".ids" cache directory sits next to the referenced source file, matching the
		   // xrsl_path built in addRefNode.
		   File dot_ids_dir = new File(refFile.getParent().concat(File.separator).concat(".ids"));
		   if(!dot_ids_dir.exists())
		   {
			   dot_ids_dir.mkdir();
			   if(System.getProperty("os.name").startsWith("Windows"))
			   {			
				   // mark the .ids directory as hidden on Windows
				   String [] cmd = {"attrib","+h",dot_ids_dir.getAbsolutePath()};
				   try
				   {
					   Runtime.getRuntime().exec(cmd);
				   }
				   catch(Exception ex){}
			   }
            }
		   

		   
		   try
		   {
			   if (inteDoc!= null)
			   {
				   if (xrsl_path != null)
				   {
					   xrsl_path.createNewFile();
					   FileWriter fw = new FileWriter(xrsl_path);
					   fw.write(inteDoc.asXML());
					   fw.close();
					   if(IDSBatch.inType == IDSBatch.InputType.html)
					   {
						   HtmlParser.refRelocate(inteDoc, refele);
					   }
				   }
				   // Nested references are resolved recursively; a file that refers back to itself
				   // would recurse without end.
				   List<Element> recRefElement = inteDoc.selectNodes("//ref");
				   
				   if(recRefElement.size() > 0)
					   refResolve(inteDoc);
			   }
		   }
		   catch (Exception ex)
		   {
		   }
               }	
               else
               {
            	   // Refs missing orig_path or xrsl_path were not resolvable by addRefNode; for
            	   // HTML input they are still relocated within the current document.
            	   if(IDSBatch.inType==IDSBatch.InputType.html)
            		   HtmlParser.refRelocate(doc, refele);
               }
          }

                     
        }
    }
   
   
   @SuppressWarnings("unchecked")
   
   
   
   public static void addRefNode(Element idsEle,String ref,String refpath,String refOffset,String desc,Map propMap,String idsEleName)
   { 
           Element refEle = idsEle;
	   if(refpath.equals(""))
	   {
	       refEle.addAttribute("instname",idsEleName);
	       refEle.addAttribute("link",ref);	 
	   }
	   else
	   {
            	// $ENV{NAME} in the path is replaced by the environment variable value;
            	// it is quoted so replaceAll does not treat its backslashes or dollar signs as escapes.
            	String regex = ".*\\$ENV\\s*\\{\\s*(\\w+)\\s*\\}.*";
            	if (Pattern.matches(regex, refpath)) 
                {
                    Matcher matcher = Pattern.compile("\\$ENV\\s*\\{\\s*(\\w+)\\s*\\}").matcher(refpath);
                    while (matcher.find()) 
                    {
                         String str1 = matcher.group(1);
                         String envVarPath = System.getenv(str1);
                         if (envVarPath != null)
                         {
                              String str3 = Matcher.quoteReplacement(envVarPath);
                              // Only the $ENV tokens naming this variable are replaced with its value.
                              refpath = refpath.replaceAll("\\$ENV\\s*\\{\\s*" + str1 + "\\s*\\}", str3);
                         } 
                         else
                         {
                              System.out.println("Error-Ref : Specified environment variable does not exists in " + refpath);
                         }
                     }
                 }
		 // A path with no dot and no known extension is taken as a sheet inside the top file,
		 // written as "topfile:sheet".
		 if(!(refpath.matches(".*(\\.csv|\\.xlsx|\\.xls|\\.ods|\\.rdl|\\.xrsl|\\.docx|\\.doc|\\.xml|\\.html|\\.htm|\\.idsng).*")) 
				 && !(refpath.contains(".")))
		 {	 
			 refpath = topFile.getAbsolutePath().concat(":").concat(refpath);
		 }
		 if(refpath.matches(".*(\\.csv|\\.xlsx|\\.xls|\\.ods|\\.rdl|\\.xrsl|\\.docx|\\.doc|\\.xml|\\.html|\\.htm|\\.idsng).*")){
                        // "file.xlsx:Sheet" becomes "file.xlsx;Sheet" so the split below separates
                        // path and sheet without breaking drive letters such as "C:".
                        refpath = refpath.replaceAll("(.csv|.xls|.xlsx|.ods|.rdl):", "$1;");
                        
		        String sheetName = null;
			String[] refpathArry = refpath.split(";");
			if(refpathArry.length ==2){
			    refpath =  refpathArry[0]; 
			    sheetName = refpathArry[1];
			}
 		        File refFile = new File(refpath);
		   	String xrsl_path = "";
		   	
		   	// Relative paths are resolved against the directory of topFile.
		   	if(refFile.getParent()!= null && refFile.isAbsolute())
		   		xrsl_path = refFile.getParent();
		   	else
		   	{
		   		refFile = new File(topFile.getParent().concat(File.separator).concat(refpath));
		   		xrsl_path = refFile.getParent();
		   	}
		   	if(refFile.exists()){
	                      refEle.addAttribute("orig_path",xrsl_path.concat(File.separator).concat(refFile.getName()));
			      if(sheetName!=null){
                                  // Example: "regs.xlsx" with sheet "Blk" gives
                                  // "<dir>/.ids/regs.xlsx_Blk.xrsl"; without a sheet it is
                                  // "<dir>/.ids/regs.xlsx.xrsl".
                                  xrsl_path = xrsl_path.concat(File.separator).concat(".ids").concat(File.separator).concat(refFile.getName().concat("_"+sheetName +".xrsl"));
			      } else{
		   		  xrsl_path = xrsl_path.concat(File.separator).concat(".ids").concat(File.separator).concat(refFile.getName().concat(".xrsl"));
			      }  
                              refEle.addAttribute("instname",idsEleName);
                              refEle.addAttribute("link",ref);
                              refEle.addAttribute("path",xrsl_path);
                              refEle.addAttribute("absolutepath",xrsl_path);
                              refEle.addAttribute("xrsl_path",xrsl_path);
			      if(sheetName!=null){
			          refEle.addAttribute("sheetname",sheetName);
		 	      }
                        }else{
		           System.out.println("\n ERROR-REF : Refered "+ refpath + " document does not exists\n");
                           return ;
                        }
                }else
                {
                    System.out.println("\nERROR-REF : Invalid refered file "+ refpath + " in top file "+ topFile.getAbsolutePath());
                    System.out.println("Currentlly we are supporting files extensions(.rdl|.xrsl|.xlsx|.ods|.xls|.csv|.docx|.doc|.xml(ipxact).\n");
		}
	   }
	   
	   if(refEle != null)
	   {                 
		   // This condition is true for any non-null offset, and an empty offset is then filtered
		   // by the check below.
		   if(!refOffset.equals("") || refOffset != null){
			   String msg = validator.validateOffSet(refOffset);
			   if(msg.equals("")&& !(refOffset.trim().equalsIgnoreCase(""))){
				   /**
				    * converts the user specified offset to IDS specific number type
				    */
				   String tempOffset = refOffset;
				   refOffset = validator.convertToIDSNumericType(refOffset);
				   if(!(refOffset.trim().equalsIgnoreCase(""))){
						   // The offset is normalised to the IDS number form, then converted from
						   // the unit given in propMap; if normalising yields an empty string the
						   // original text is kept.
						   refOffset = String.valueOf(validator.restoreFromUserSepecifiedUnit(refOffset,propMap));
				   }else{
					   refOffset = tempOffset;
				   }
				   
				   refEle.addAttribute("offset", refOffset);
			   }
		   }
		   Element docElem = null;
		   if(desc != null && !desc.equals(""))
		   {
			   docElem = DocumentHelper.createElement("doc");
			   // Text inside braces, including one level of nesting, is removed from the
			   // description; the braced parts are read separately as enums, properties and UVM
			   // settings below.
			   docElem.setText(desc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", "")); //to remove {} and inside text
			   refEle.add(docElem);
		   }

		   Element docConstrElem = getEnumFromText(desc);
		   Element finalConstrElem = null;
		   if(docConstrElem != null)
		   {
			   finalConstrElem = docConstrElem;
		   }
               
		   if(finalConstrElem != null)
		   {
			   if(docElem == null)
			   {
				   docElem = DocumentHelper.createElement("doc");
				   refEle.add(docElem);
			   }
			   docElem.add(finalConstrElem);
		   }
		   
		   List<Attribute> allPropInDoc = getPropFromText(desc);
		   if(allPropInDoc != null)
		   {
			   ListIterator aI = allPropInDoc.listIterator();
			   while(aI.hasNext())
			   {
				   Attribute a = (Attribute)aI.next();
				   // Properties already set on the ref element are not overwritten by ones parsed
				   // from the description.
				   if(refEle.attribute(a.getName())== null)
				   {
					   refEle.add(a);
				   }
			   }
		   }
		   
		   Element uvmElem = extractUVMElemFromText(desc);
		   if (uvmElem != null)
		   {
			   if(docElem == null){
				   docElem = refEle.addElement("doc");
			   }
			   docElem.add(uvmElem);
		   }
	}
  }
  
   
   	/**
   	 * Copies the parent's attributes other than name onto the ref only when there is more than one
   	 * attribute and the ref has no doc yet, then copies the parent's first doc child if the ref
   	 * lacks one.
   	 */
   	private static void overridedocANDPropInRef(Element parNode,Element refNode)
	{
		List attributeNode = parNode.attributes();
		if(attributeNode.size() > 1)
		{
			if(refNode.element("doc") == null)
			{
				Iterator<Attribute> lstAttr = attributeNode.iterator();
				while(lstAttr.hasNext())
				{
					Attribute attr = (Attribute)lstAttr.next();
					if(!attr.getName().equals("name"))
						refNode.addAttribute(attr.getName(),attr.getStringValue());
				}
			}
		}
		List childNode = parNode.elements();
		ListIterator<Element> lstChld = childNode.listIterator();
		while(lstChld.hasNext())
		{
			Element Elem = lstChld.next();
			if(Elem.getName().equals("doc"))
			{
				if(refNode.element(Elem.getName())== null)
				{
					refNode.add(Elem.createCopy());
					break;
				}
			}
		}
	}
	
   private static Document parseXmlText(String text) throws DocumentException {
       SAXReader reader = new SAXReader();
       try {
           reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
           reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           // External DTDs and entities are not loaded, so parsing never fetches outside files.
           reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
       } catch (SAXException ex) {
           throw new DocumentException(ex.getMessage(), ex);
       }
       return reader.read(new StringReader(text));
   }

   private static String readAsXmlSTRFromFile(File xmlfile)  {
       StringBuffer stringBuffer =null;
       try {

       FileReader fileReader = new FileReader(xmlfile);

       BufferedReader bufferedReader = new BufferedReader(fileReader);
       String line;
       stringBuffer = new StringBuffer();
       while ((line = bufferedReader.readLine()) != null) {
            stringBuffer.append(line);
            stringBuffer.append("\n");
       }

       fileReader.close();
      } catch (IOException e) {
          e.printStackTrace();
      }
       // If the file cannot be read the buffer stays null and this line throws.
       return stringBuffer.toString();
   }
   
   /**
    * A row counts as the main header when more than three cells match known header names, compared
    * in lower case.
    */
   private static boolean checkHeader(Row currRow){
	   boolean headerFlag = false;
	   Iterator<Cell> cit = currRow.cellIterator();
	   int count =0;
	   while(cit.hasNext()){
		   Cell cell = (Cell)cit.next();
		   cell.getColumnIndex();
		   String anyCellStrVal = getCellStringValue(cell);
		   if(anyCellStrVal != null && !anyCellStrVal.equalsIgnoreCase("") ){
			   if(excelHeaderMap.containsKey(anyCellStrVal.toLowerCase())){
				 count++;
			   }
		   }
	   }
	   
	   if(count > 3 ){
		   headerFlag = true;
	   }
	   
	   return headerFlag;
   }
   
private static boolean checkEnumHeader(Row currRow){
	   boolean headerFlag = false;
	   Iterator<Cell> cit = currRow.cellIterator();
	   int count =0;
	   while(cit.hasNext()){
		   Cell cell = (Cell)cit.next();
		   cell.getColumnIndex();
		   String anyCellStrVal = getCellStringValue(cell);
		   if(anyCellStrVal != null && !anyCellStrVal.equalsIgnoreCase("") ){
			   // As in checkHeader, cell text is compared in lower case, but more than two
			   // matches are enough.
			   if(enumHeaderMap.containsKey(anyCellStrVal.toLowerCase())){
				 count++;
			   }
		   }
	   }
	   
	   if(count > 2 ){
		   headerFlag = true;
	   }
	   
	   return headerFlag;
}
   
private static boolean checkDefineHeader(Row currRow){
	   boolean headerFlag = false;
	   Iterator<Cell> cit = currRow.cellIterator();
	   int count =0;
	   while(cit.hasNext()){
		   Cell cell = (Cell)cit.next();
		   cell.getColumnIndex();
		   String anyCellStrVal = getCellStringValue(cell);
		   if(anyCellStrVal != null && !anyCellStrVal.equalsIgnoreCase("") ){
			   if(defineHeaderMap.containsKey(anyCellStrVal.toLowerCase())){
				 count++;
			   }
		   }
	   }
	   
	   // More than two lower-case matches against defineHeaderMap mark a define header row.
	   if(count > 2 ){
		   headerFlag = true;
	   }
	   
	   return headerFlag;
}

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
        rownum = 1; // a new workbook's rows start at the top, also for the second one of a run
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
        try {
            book.write(os);
        } finally {
            os.close();
        }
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
