/*
 * Sets offset and size attributes on blocks in an IDS XML string, using address data from IP-XACT
 * files named by the root attributes ipxact.topdesign and ipxact.buscomp. Each bus component file
 * is first condensed into a busComp element holding its vendor, library, name, version, a fileName
 * key and copies of its bus interfaces. Then each component instance of the top design is walked
 * through its interconnections. The far end of each interconnection is matched to a busComp by
 * fileName, and that end's interface gives remapAddress and range under
 * mirroredSlave/baseAddresses. These values are converted and written onto the block or ref
 * element of the same name in the IDS document.
 */
package us.sollevo.commons;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.jaxen.SimpleVariableContext;
import org.xml.sax.SAXException;

@SuppressWarnings("unchecked")
public class IPXactUtils {
	
	/**
	 * When true, offsets, instance names and names with no block element are printed to standard
	 * output; the flag is static and shared by every call.
	 */
	static boolean debug = false;
	/**
	 * Returns the re-serialised IDS document, which is unchanged in content when either root
	 * attribute is absent or the top design file does not exist; any exception, such as a missing
	 * componentInstances or interconnections element, makes it return the original input string
	 * instead.
	 */
	public static String  updateOffset(String nodsAsString, String baseDir)
	{	try {
			Document inputDoc = parseXml(nodsAsString);
			
			Element idsRoot = inputDoc.getRootElement();
			
			String ipxact_top_prop = idsRoot.attributeValue("ipxact.topdesign");
			
			String ipxact_busInter_prop = idsRoot.attributeValue("ipxact.buscomp");
			if(ipxact_top_prop != null && ipxact_busInter_prop != null) {
				// A bare file name with no directory part is resolved against baseDir; a path with
				// a directory part is used as written.
				File topDesignFile = new File(ipxact_top_prop.trim());
	            if (topDesignFile.getParent() == null)
	            	topDesignFile = new File (baseDir, ipxact_top_prop.trim());
	                
				if(topDesignFile.exists()) {
					
					 // Bus files are read only when the top design file exists, so a missing top
					 // design skips them entirely.
					 Element allBusElements = parseAllBusFiles (ipxact_busInter_prop, baseDir);
					
					Element topDesign = parseXml(
		                 readDataFromFile(topDesignFile)).getRootElement();
				
					Element interConntnsElem = topDesign.element("interconnections");
					Element compInstncs = topDesign.element("componentInstances");
					
					List<Element> compInstList = compInstncs.elements ();
					for (Element compElem : compInstList) {
						String instName = compElem.elementText ("instanceName");
						
						List <Element> interConnLits = getActiveInterfList(interConntnsElem, instName);
					 	// The flag is reset for each instance, so an instance receives at most one
					 	// offset; later connections that also yield an offset are reported and
					 	// ignored.
					 	boolean mul_remap_found = false;
						for (Element interConn : interConnLits) {
							List <Element> actIntrfList =  interConn.elements ("activeInterface");
							for (Element actIntrf : actIntrfList) {
								// Only the opposite end of each interconnection is used; ends that
								// name this instance itself are skipped.
								if (!actIntrf.attributeValue("componentRef").equals(instName)) {
									String compRef = actIntrf.attributeValue("componentRef");
									String busRef = actIntrf.attributeValue("busRef");
									
									// bus component whose file name matches the referenced component
									Element busComp = selectByValue(allBusElements, "//fileName[text()=$value]", compRef);
									// The match is the fileName element, so its parent is the
									// busComp wrapper that holds the copied busInterface elements;
									// for example, componentRef "uart0" matches a bus file named
									// uart0.xml.
									if(busComp != null) {
										String offset = "";
										String range = "";
										Element busInterFace = selectBusInterface(busComp.getParent(), busRef);
										if(busInterFace != null) {
											offset = SollevoUtils.convertToIDSNumericType(getOffset(busInterFace));
											range = SollevoUtils.convertToIDSNumericType(getRange(busInterFace));
										}
										if(debug) {
											
											System.out.println("offset " + offset);
											
											System.out.println("instName " + instName);
										}
										// An empty offset means there was no matching interface or
										// no remapAddress; nothing is written, and a later
										// connection of the same instance may still supply the
										// offset.
										if(!offset.equals("")) {
											if(! mul_remap_found) {
												mul_remap_found = true;
												updateORAddOffset(idsRoot, instName, offset, range);
											}
											else {
												System.out.println("WARN-B: Ignoring '" + instName +
														"=>" + compRef + "' connection because IDS does not support MBD.");
											}
										}
									}
								}
							}	
						}
					}
				}
				else {
					System.out.println("WARN-B : Specified top component file " + ipxact_top_prop + " not found." ); 
				}
			}
			return inputDoc.asXML ();
		} catch (Exception ex) {
			System.out.println("WARN-B : Offset update failed: " + ex.getMessage());
		}
		return nodsAsString;
		
	}

	// parses XML text without resolving external entities or DTDs
	private static Document parseXml(String text) throws DocumentException {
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

	// evaluates the expression with the given value bound to $value
	private static Element selectByValue(Element context, String expr, String value) {
		XPath xpath = context.createXPath(expr);
		SimpleVariableContext vars = new SimpleVariableContext();
		vars.setVariableValue("value", String.valueOf(value));
		xpath.setVariableContext(vars);
		return (Element) xpath.selectSingleNode(context);
	}

	// get the interconnections having an active interface whose componentRef is the name passed as argument.
	private static List <Element> getActiveInterfList(Element interConntnsElem, String compName) {
		List <Element> activeInterfList = new ArrayList<>();
		List <Element> childs = interConntnsElem.elements ();
		// interConnection
		for (Element interConn : childs) {
			List <Element> actIntrfList = interConn.elements ("activeInterface");
			for (Element actIntrf : actIntrfList) {
				String compRef = actIntrf.attributeValue("componentRef");
				if (compRef.equals(compName)) {
					activeInterfList.add(interConn);
				}
			}
		}
		
		return activeInterfList;
	}
	
	// returns the componentRef element of the named component instance
	private static Element getCompVLNV(Element allCompElems, String compName) {
		List <Element> compList = allCompElems.elements("componentInstance");
		Element compRef = null;
		for (Element compElem : compList) {
			Element instName = compElem.element ("instanceName");
			if (instName.getTextTrim().equals(compName)) {
				compRef  = compElem.element("componentRef");
				break;
			}
		}
		return compRef;
		
	}
	/**
	 * Compares the four VLNV attributes of a componentRef element with the child texts of a
	 * busComp built by getBusInterfaceNode; all four must be equal exactly, and compVLNV must
	 * carry all four attributes.
	 */
	private static boolean isVLNVEqual(Element compVLNV,
			Element busCompVLNV) {
		String cVendor = compVLNV.attributeValue("vendor");
		String cLib = compVLNV.attributeValue("library");
		String cName = compVLNV.attributeValue("name");
		String cVersion = compVLNV.attributeValue("version");
		
		return	cVendor.equals(getElementValue(busCompVLNV, "vendor")) && 
				cLib.equals(getElementValue(busCompVLNV, "library")) &&
				cName.equals(getElementValue(busCompVLNV, "name")) &&
				cVersion.equals(getElementValue(busCompVLNV, "version"));
	}
	private static String getElementValue(Element elem, String name) {
		return elem.elementText(name);
	}
	/**
	 * A block whose name attribute matches is looked up first, then a ref whose instname matches;
	 * if neither exists, nothing changes. The offset is always written, but size is written only
	 * when non-empty, so an interface without a range keeps any existing size.
	 */
	private static void updateORAddOffset(Element idsTopElem, String elemName, String offsetVal, String size ) {
		Element idsElem = selectByValue(idsTopElem, "//block[@name=$value]", elemName);
		if (idsElem == null) {
			if(debug)
				System.out.println(" compName " + elemName );
			
			idsElem = selectByValue(idsTopElem, "//ref[@instname=$value]", elemName);
			
		}
		if(idsElem != null) {
			Attribute offsetAttr = idsElem.attribute("offset");
			if(offsetAttr!= null) {
	            // update 'offset' attribute value with offsetVal
				offsetAttr.setValue(offsetVal);
	          }
	          else {
	            // add new 'offset' attribute and set offsetVal as its value.
				idsElem.addAttribute("offset", offsetVal);
	          } 
			
			if(!size.equals("")) {
				Attribute sizeAttr = idsElem.attribute("size");
				if(sizeAttr!= null) {
		            // update 'size' attribute value with size
					sizeAttr.setValue(size);
		          }
		          else {
		            // add new 'size' attribute and set size as its value.
					idsElem.addAttribute("size", size);
		          } 
			}
		}
	}
	
	/**
	 * The list is split on commas and each entry is trimmed, so "a.xml, b.xml" yields two files;
	 * each existing file adds one busComp child to a fresh busInterfaces root, and a missing file
	 * only prints a warning.
	 */
	private static Element parseAllBusFiles(String allPaths, String baseDir) throws DocumentException {
		String allFiles[] = allPaths.split(",");
		Document busDom = DocumentHelper.createDocument();
		Element busElem = busDom.addElement("busInterfaces");
		
        for(String path : allFiles) {
        	path = path.trim();
        	File f = new File (path);
        	
            if (f.getParent() == null)
            	f = new File (baseDir, path);
                
        	
        	if(f.exists()) {
        		Element busCompElem = busElem.addElement("busComp");
        		getBusInterfaceNode(readDataFromFile(f), busCompElem, f.getName() );
        		
        	}
        	else {
        		System.out.println("WARN-B : Specified bus component file " + path + " not found." ); 
        	}
        }
        return busElem;
	}
	
	/**
	 * The busComp is filled only when the component root has all of vendor, library, name and
	 * version; otherwise it stays empty and cannot match any fileName lookup. For example,
	 * "dma.xml" gives the key "dma", and the children of busInterfaces are copied directly under
	 * busComp, where selectBusInterface searches.
	 */
	private static void getBusInterfaceNode(String xmlSTR, Element busCompElem, String fileName)
	throws DocumentException {
		Document inputDoc = parseXml (xmlSTR);
		Element componentElem = inputDoc.getRootElement ();
		Element vendor = componentElem.element ("vendor");
		Element lib = componentElem.element ("library");
		Element name = componentElem.element ("name");
		Element version = componentElem.element ("version");
		
		if (vendor != null && lib != null && name !=null && version != null) {
			busCompElem.addElement ("vendor").setText(vendor.getTextTrim ());
			busCompElem.addElement ("library").setText(lib.getTextTrim ());
			busCompElem.addElement ("name").setText(name.getTextTrim ());
			busCompElem.addElement ("version").setText(version.getTextTrim ());
			busCompElem.addElement ("fileName").setText(fileName.replace (".xml", "")); // to match with active interface in the top component design.
			Element busIntrfElem = componentElem.element ("busInterfaces");
			if(busIntrfElem != null) {
				List <Element> allElem = busIntrfElem.elements ();
				for (Element elem : allElem)
					busCompElem.add (elem.createCopy ());
			}
		}
	}
	
	// select the named child of the mirrored slave's base addresses
	private static Element getOffsetOrRangeNode(Element busInterf, String name) {
		Element mirroredSlave = busInterf.element ("mirroredSlave");
		if(mirroredSlave != null) {
			Element basAddr = mirroredSlave.element ("baseAddresses" );
			return basAddr == null ? null : basAddr.element (name );
		}
		
		return null;
	}
	// select bus interface element
	private static Element selectBusInterface (Element busCompElem, String busComp) {
		List <Element> busInterfList = busCompElem.elements ("busInterface");
		for (Element busInterf : busInterfList) {
			if (busInterf.elementTextTrim ("name").equals(busComp))
				return busInterf;
		}
		
		return  null;
	} 
	// return remapAddress value
	private static String getOffset(Element busInterf) {
		Element remapAddr = getOffsetOrRangeNode (busInterf, "remapAddress");
		if(remapAddr != null)
			return remapAddr.getTextTrim ();
		return "";
	}
	
	// return range value
	private static String getRange(Element busInterf) {
		Element remapAddr = getOffsetOrRangeNode (busInterf, "range");
		if(remapAddr != null)
			return remapAddr.getTextTrim ();
		return "";
	}
	
	/**
	 * Matches bus components by VLNV instead of by file name, then returns the first remapAddress
	 * found on an interface named busComp, printing it, or "" if none is found.
	 */
	private static String getOffsetWithVLNVCheck (Element allBusComp, Element compVLNV, String busComp) {
		
		List <Element> busCompList = allBusComp.elements ("busComp");
		
		for (Element busCompElem : busCompList) {
			if (isVLNVEqual(compVLNV, busCompElem)) {
				List <Element> busInterfList = busCompElem.elements ("busInterface");
				for (Element busInterf : busInterfList) {
					if (busInterf.elementTextTrim ("name").equals(busComp)) {
						Element remapAddr = getOffsetOrRangeNode (busInterf, "remapAddress");
						if(remapAddr != null) {
							System.out.println("remap " + remapAddr.asXML ());
							
							return remapAddr.getTextTrim ();
						}
					}
						
						
				}
				
			}
		}
		
		return "";
		
	}
	
	/**
	 * Each line is trimmed and rejoined with "\n", so leading and trailing whitespace on every
	 * line is lost; the platform default charset is used, and on a read error the message is
	 * printed and null is returned.
	 */
	public static String readDataFromFile(File file) {
        // opens and reads data from specified file.
        // return read data as a string.
        String input = null;
        StringBuilder inputBuf = new StringBuilder();
        try (FileInputStream file_in = new FileInputStream(file);
             BufferedReader br = new BufferedReader(new InputStreamReader(file_in))) {
            String line;

            // read data from file and store it into
            // StringBuilder inputBuf data structure.
            while ((line = br.readLine()) != null) {
                inputBuf.append(line.trim());
                inputBuf.append("\n");
            }
            // set data read from file into input string.
            input = inputBuf.toString();
        } catch (Exception ex) {
            System.out.println("Exception " + ex.getMessage() + " ocurred in issInputFile..!!");
        }
        return input;
      }
	
	/**
	 * Runs updateOffset on a fixed sample file with its folder as the base directory and prints
	 * the result.
	 */
	public static void main (String[] args) {
		try {
		File xrslFile = new File("C:\\Users\\user\\Desktop\\UnitTesting\\IPXACT\\sample\\soc.xrsl");
		
		System.out.println(
				updateOffset(readDataFromFile(xrslFile), "C:\\Users\\user\\Desktop\\UnitTesting\\IPXACT\\sample\\"));
		}
		catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage ());
		}
	}
}
