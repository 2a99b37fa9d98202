package us.sollevo.excelif;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import us.sollevo.idsOoClone.IDSValidator;

/**
 * This class reads Excel sheets and
 * parses the valid content
 * 
 */
public class ExcelInterface {

	public static Map<String, String> signalHeaderMap = new HashMap<String, String>();	
	public static Map<String, String> defineHeaderMap = new HashMap<String, String>();
	public static Map<String, String> enumHeaderMap   = new HashMap<String, String>();
	public static Map<String, String> mbdHeaderMap   = new HashMap<String, String>();
	
	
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

static IDSValidator validator = new IDSValidator();


}
