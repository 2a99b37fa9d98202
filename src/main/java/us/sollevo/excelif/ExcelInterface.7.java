package us.sollevo.excelif;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.transform.stream.StreamResult;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import us.sollevo.doc.DocExtractor;
import us.sollevo.html.HtmlParser;
import us.sollevo.idsOoClone.IDSValidator;
import us.sollevo.idsbatch.IDSBatch;
import us.sollevo.idsbatch.Transformer;
import us.sollevo.idsbatch.Validator;

public class ExcelInterface {
	
   static IDSValidator validator = new IDSValidator(); 
   public static File topFile = null;
   
   /**
    * Map which holds the MS excel Header names.
    */ 
   public static Map<String,String> excelHeaderMap = new HashMap<String,String>();
   
   /**
    * Map which holds the MS excel Header names in define template.
    */ 
   public static Map<String,String> defineHeaderMap = new HashMap<String,String>();
   
   /**
    * Map which holds the MS excel Header names in Enumuration template.
    */ 
   public static Map<String,String> enumHeaderMap = new HashMap<String,String>();
   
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
				      regDefAttr.detach();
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
            	// backslashes are doubled so replaceAll does not treat them as escapes.
            	String regex = ".*\\$ENV\\s*\\{\\s*(\\w+)\\s*\\}.*";
            	if (Pattern.matches(regex, refpath)) 
                {
                    Matcher matcher = Pattern.compile(regex).matcher(refpath);
                    while (matcher.find()) 
                    {
                         String str1 = matcher.group(1);
                         String envVarPath = System.getenv(str1);
                         if (envVarPath != null)
                         {
                              String str3 = envVarPath.replace("\\","\\\\");
                              // replaceAll substitutes every $ENV token with the first variable's
                              // value, so paths with two different variables end up with the first
                              // value in both places.
                              refpath = refpath.replaceAll("\\$ENV\\s*\\{\\s*(\\w+)\\s*\\}", str3);
                         } 
                         else
                         {
                              System.out.println("Error-Ref : Specified environment variable does not exists in " + refpath);
                         }
                     }
                 }
		 // A path with no dot and no known extension is taken as a sheet inside the top file,
		 // written as "topfile:sheet".
		 if(!(refpath.matches(".*(.csv|.xlsx|.xls|.ods|.rdl|.xrsl|.docx|.doc|.xml|.html|.htm|.idsng).*")) 
				 && !(refpath.contains(".")))
		 {	 
			 refpath = topFile.getAbsolutePath().concat(":").concat(refpath);
		 }
		 if(refpath.matches(".*(.csv|.xlsx|.xls|.ods|.rdl|.xrsl|.docx|.doc|.xml|.html|.htm|.idsng).*")){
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
			   // Unlike checkHeader, cell text is matched case-sensitively, and more than two
			   // matches are enough.
			   if(enumHeaderMap.containsKey(anyCellStrVal)){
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
			   if(defineHeaderMap.containsKey(anyCellStrVal)){
				 count++;
			   }
		   }
	   }
	   
	   // More than two case-sensitive matches against defineHeaderMap mark a define header row.
	   if(count > 2 ){
		   headerFlag = true;
	   }
	   
	   return headerFlag;
}
  
	
}
