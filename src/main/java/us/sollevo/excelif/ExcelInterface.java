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

		} catch (Exception ex){ }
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


}
