package us.sollevo.idsbatch;
import com.sollevo.commons.SollevoToolsSecure;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import us.sollevo.arv.HtmlFormat;
import us.sollevo.arv.IDSFileUtils;
import us.sollevo.commons.SollevoUtils;
import us.sollevo.doc.DocExtractor;
import us.sollevo.excelif.ExcelInterface;
import us.sollevo.excelif.SOCExcelInterface;
import us.sollevo.excelif.ThirdPartyExcelInterface;
import us.sollevo.html.HtmlParser;
import us.sollevo.ids.tcl.DomExploreImpl;
import us.sollevo.idsmac.IDSMacUtils;
import us.sollevo.velocity.VelocityTransformer;

/* ============================================
 * IDSBatch Main Class 
 * ============================================
 */
public class IDSBatch {
    static SollevoToolsSecure LICENSE_INSTANCE = null;
    static List featurelist = null;
    static String IDSBatchProduct = "IDSBatch";

    public static IDSMessages msgStore = new IDSMessages();
 
	 public enum BusType {
	        axi4lite,axi4full,
	        apb,
	        avalon,
	        amba,
	        ocp,
	        custom, amba3ahblite,
	        wishbone,
	        spi,
	        i2c
	    };
	 
    public enum OutputType {        
        sv,verilog,verilog2001,vhdl,vhdlalt2,ovm,vmm,
        header,headeralt2,classes,html,htmlalt2,xrsl,pdf,pdfalt2,
        ipxact1_4,ipxact1_5,ipxact2014,
        rdl, word2007, word2010,excel,uvm, svg, erm, ivs, arv,
        autoseq,misrac,rtl_sysc,rtl_sysc_alt2,cmsis, perl,
        python, svheader, cpp, vheader, vhdheader, custom,
        csharp, ivs_html, ivs_graph, formal, customcsv,
        iss_sv, iss_uvm, iss_csv, iss_firmware, iss_html, worddatasheet,
        word
    }
    public static InputType inType = null;
    public static List<OutputType> OutputList = new ArrayList<OutputType>();
    public static  String topElemForSysRDL = null;
    public static List<String> CustomGenerators = null;
    public static boolean userSpecifiedOutputs = false;
    public static BusType busType = null;
    public static boolean annotateonly = false;
    private static boolean cannotate = false;
    public static File inputFile = null;
    public static boolean force = false;
    public static boolean debug = false;
    public static boolean verbose = false;
    public static Integer excelSheetIndex = null;
    public static String excelSheetName = null;
    public static File excelTemplateSheet = null;
    public static File ixq_file = null;
    public static File xquery_file = null;
    public static boolean BackdoorLicense = false;
    private static boolean ids_internal_lic = false;
    public static boolean hdlpath = false;
    public static boolean coverage = false;
    public static boolean illegalbins = false;
    public static File IDS_OUT_DIR = null;
    public static boolean designReg = false;
    public static List<String> ipxactrefFileList;
    public static String busCompFileList = null;
    public static boolean ipxactRefParamFlag = false;
    public static boolean ipxactdesign = false;
    public static Document refDoc = null;
    public static boolean ipxact_2014 = false;
    public static boolean IDSFree = false;
    public static boolean fastest = false;    
    private static boolean arvEnable = false;
    private static String arvOutDir;
    private static boolean arvOutEnable = false;
    private static boolean propDriverBitEnable = false;
    public static boolean arvEncrypt = false;
    private static List<BusType> busList = new ArrayList<BusType>();
    
    private static boolean nocache = false;
    public static boolean moutFile_pdf = false;
    public static boolean vheader = false;
    public static boolean vhdheader = false;
    public static boolean svheader = false;
    public static boolean SOCEnable = false;
    private static boolean customcsv = false;
    public static boolean customCheck = false;
    public static boolean C_API = false;
    public static File resultXMLFile = null;    // result XML File for IVS-Coverage Report
    static boolean issCheck = false;
    static boolean checkOnly = false;
    static List<Element> variantElem = null;
    public static boolean NO_FORMATTING = false;
    private static boolean idsMac = false;
	 private static boolean d_Star = false;
	 public static List<File> CustomGeneratorsForVelo = null;
	 public static List<File> CustomGeneratorsForVelo_chip = null;

    static File crvDir = null;
	
    public static int idsBatchMain(String[] args) {
         
        if (debug) {
            System.out.println("Debug: Start processing...");
        }

        Document doc = null;
        Document annotatedDoc = DocumentHelper.createDocument();
        
        if(System.getProperty("os.name").startsWith("Windows")){
        	annotatedDoc.setXMLEncoding("ISO-8859-1");
        }else {
        	annotatedDoc.setXMLEncoding("UTF-8");
        }
        Validator validator = new Validator();
        Transformer transformer = new Transformer();
        boolean processPassVal;
        switch (inType) {            

            case ivsplan_xml:
                {
                    String planxmlStr = Transformer.readFileAsString(inputFile.getAbsolutePath());
                    try {
                        doc = DocumentHelper.parseText(planxmlStr);
                    } catch (DocumentException ex) {
                        System.out.println(msgStore.getError(1509L,
                                Arrays.asList(inputFile.getName(), ex.getLocalizedMessage())));
                        return -1;
                    }
                    
                }
                break;
            case xrsl:
                {
                    if (verbose) {System.out.println("Reading input xrsl file '" + inputFile.getAbsolutePath() + "'..");}
                    String xmlStr = Transformer.readFileAsString(inputFile.getAbsolutePath());
                    try {
                        doc = DocumentHelper.parseText(xmlStr);

                        if (verbose) {System.out.println("Updating configuration for input xrsl file..");}
                    updateDocWithConfig(doc);
                        
                    } catch (DocumentException ex) {
                    	System.out.println(msgStore.getError(1509L,
                                Arrays.asList(inputFile.getName(), ex.getLocalizedMessage())));
                        return -1;
                    }
                    
                    if ((debug||verbose)&&(doc != null)) {
                       if(debug){System.out.println("Validating xrsl   = " + doc.asXML());}
                       if(verbose){System.out.println("Validating input xrsl file..");}
                   }
                    boolean xml_valid=false;
                    if( cannotate || (ids_internal_lic && BackdoorLicense)){  
                    	xml_valid = true;
                    }else{
                     	xml_valid = validator.validateIDSXML(doc);
                    }
                    if (!xml_valid) {
                    	System.out.println(msgStore.getError(1510L,
                                Arrays.asList(inputFile.getName())));
                        return -1;
                    }
                    boolean processPass1=true;
                    try{
                    	if(verbose){System.out.println("Annotating input xrsl file..");}
                    	if( cannotate || (ids_internal_lic && BackdoorLicense)){
                    		annotatedDoc =doc; 
                    	}else{
                    			annotatedDoc = transformer.processIDSXML(doc,inputFile.getParent());
                    	}
                    	
                    } catch (Transformer.IDSAnnotationRuleViolException e) {
                        processPass1=false;
                    }
                    if (!processPass1) {
                        System.out.println(msgStore.getError(1511L));
                        return -1;
                    }
                    if (annotateonly) {
                        return 0;
                    }
                    
                }
                break;
                
            case ipxact:
                {
					if(designReg && ipxactrefFileList.size()> 0){
						try{
							File currFile = null;
                            refDoc = DocumentHelper.createDocument();
                            refDoc.addElement("componentRefs");
                            Iterator<String> itrfiles = ipxactrefFileList.iterator();                         
							String ipxactRefStr = Transformer.readFileAsString(inputFile.getAbsolutePath());
							Document ipxactInputDoc = DocumentHelper.parseText(ipxactRefStr);	
							List<Element> compInstElemList = ipxactInputDoc.selectNodes("//spirit:componentInstance");
							ipxactdesign = true;
							int retVal;
							do {
								if (!itrfiles.hasNext()) {
									break;
								}
                                String currFilePath = itrfiles.next();
                                currFile = new File(currFilePath);
                                if(currFile.getParent() == null){
                                    String parent = inputFile.getParent();
                                    currFile = new File (parent,currFilePath);
                                }
                                retVal = ipxactRefResolve(currFilePath,currFile,refDoc.getRootElement(),compInstElemList);
								if(retVal == -1 ){
									return -1;
								}
                            } while(true);							
						 }catch(Exception ex){
						 }                          						   
						ipxactdesign = false;
                        ipxactRefParamFlag = true;
					 }
					if(ixq_file == null){
					                    	
                    if (verbose) {System.out.println("Reading input ipxact file '" + inputFile.getAbsolutePath() + "'..");}

                       String ipxactStr = Transformer.readFileAsString(inputFile.getAbsolutePath());
                       String ipxactVer = "1.5";
                       try {
                           FileInputStream fstream = new FileInputStream(inputFile);
                           DataInputStream in = new DataInputStream(fstream);
                           BufferedReader br = new BufferedReader(new InputStreamReader(in));
                           String strLine;
                           Pattern p1_4 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1.4.*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
                           Pattern p1_5 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1.5.*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
                           Pattern p1_5_2 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1685-2009*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
                           Pattern p2_14 = Pattern.compile(".*xmlns:ipxact.*IPXACT/1685-2014.*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
                           while ((strLine = br.readLine()) != null) {
                               Matcher m1_4 = p1_4.matcher(strLine);
                               Matcher m1_5 = p1_5.matcher(strLine);
                               Matcher m1_5_2 = p1_5_2.matcher(strLine);
                               Matcher m2_14 = p2_14.matcher(strLine);
                               if (m1_4.matches()) {
                                   ipxactVer = "1.4";
                                   break;
                               } else if (m1_5.matches()) {
                                   ipxactVer = "1.5";
                                   break;
                               } else if (m1_5_2.matches()) {
                                   ipxactVer = "1.5";
                                   break;
                               } else if (m2_14.matches()) { // IPXACT 2014
                                   ipxactVer = "2014";
                                   break;
                               }
                           }
                           in.close();
                       } catch (Exception e) {
                       }
                      
                      try {
                      	 doc = DocumentHelper.parseText(ipxactStr);
                      } catch (DocumentException ex) {
                      	  System.out.println(msgStore.getError(1509L, Arrays.asList(inputFile.getName(), ex.getLocalizedMessage())));
                      	  return -1;
                      }
					   //validate IPXACT File
						boolean ipxact_valid = validator.validateIPXACT(doc, ipxactVer);
                      if (!ipxact_valid) {
                          System.out.println(msgStore.getError(1512L, Arrays.asList(inputFile.getName())));
                          return -1;
                      }
					  ByteArrayOutputStream os = new ByteArrayOutputStream();
                      StreamResult sr = new StreamResult(os);
                      if (verbose) {
                          System.out.println("Transforming ipxact to IDS xml format..");
                      }
					        
                      String xfrmFile = "ipxact2xml.xsl";
                      if (ipxactVer.equals("1.4")) {
                          xfrmFile = "ipxact1.4toxml.xsl";
                      }
                      if (ipxactVer.equals("2014")) {
                          ipxact_2014 = true;
                          transformer = new Transformer();
                      }
					   transformer.doTransform(doc, xfrmFile, sr, "",inputFile.getParent());
                   Document resultIDSXML = null;
                      try {
                          if (os != null) {
                          	resultIDSXML = DocumentHelper.parseText(os.toString());
                              doc = resultIDSXML;
                          }
                      } catch (DocumentException ex) {
                      	  System.out.println("FATAL: Exception " + ex.getLocalizedMessage());
                      }
						
                      	if (doc ==null){
                             return -1;
             			 } 
                    
                    boolean processPass2=true;
                   try{     
                	   if(BackdoorLicense && designReg){
                           annotatedDoc = doc;
                	   }else{
                 	   		updateDocWithConfig(doc);
						   	if(busCompFileList !=null){
							    if(verbose){System.out.println("Adding properties ipxact.design and ipxact.buscomp ");}
                            	Element rootElem = doc.getRootElement();
                            	rootElem.addAttribute("ipxact.topdesign",inputFile.getAbsolutePath());
                            	rootElem.addAttribute("ipxact.buscomp",busCompFileList);
					   		}
            	   		  if(verbose){System.out.println("Annotating intermediate xrsl file..");}
            	   		    annotatedDoc = transformer.processIDSXML(doc,inputFile.getParent());
					   }	  
                   } catch (Transformer.IDSAnnotationRuleViolException e) {
                       processPass2=false;
                   }
                   if (!processPass2) {
                       System.out.println(msgStore.getError(1511L));
                       return -1;
                   }
					
                }else{
					if (verbose) {
						System.out.println("Using Xquery to do the input XML processing ...");
					}
					try {
						OutputStream xrslFileStream = getFileStream(".xrsl");
						RunXquery.run(inputFile.getAbsolutePath(), ixq_file.getAbsolutePath(), xrslFileStream);
					} catch (Exception e) {
						System.err.println("Error: While creating XRSL file " + e.getMessage());
					} 
					
				}
                    
            
                }
                break;


            case rdl:
                {
                    if (verbose) {System.out.println("Reading input rdl file '" + inputFile.getAbsolutePath()  + "'..");}

                    FileInputStream rdlStream = null;
                    try {
                        rdlStream = new FileInputStream(inputFile);
        
                    } catch (FileNotFoundException ex) {
                        System.out.println(msgStore.getError(1509L,Arrays.asList(inputFile.getName(), ex.getLocalizedMessage())));
                        return -1;
                    }
 
                                      
                    String topElem = topElemForSysRDL;
                    String msgPrefix = "";              
                    String search_path="";
                   
                if(inputFile != null ){
                	
                	   search_path = inputFile.getParent();
                   	   search_path = search_path+File.separatorChar;
                   	if (debug||verbose) {System.out.println("INFO: Using search path '" + search_path + "' for systemRDL conversion.");}
                }
                if (verbose) {System.out.println("Transforming SystemRDL to IDS format..");}

                doc = transformer.doSysRdlTransform(search_path, rdlStream, topElem, msgPrefix);
                  
                if (doc == null) {
                    return -1;
                }
                   
                if (verbose) {System.out.println("Updating configuration for intermediate xrsl file..");}
                updateDocWithConfig(doc);
  
                if ((debug||verbose)&&(doc != null)) {
                    if(debug){System.out.println("Validating ids xml = " + doc.asXML());}
                    if(verbose){System.out.println("Validating ids xml ..");}
                }

                boolean rdlXmlValid = validator.validateIDSXML(doc);
                    if (!rdlXmlValid) {
                    	System.out.println(msgStore.getError(1510L,
                                Arrays.asList(inputFile.getName())));
                        return -1;
                    }
                    processPassVal=true;
                    try{
                    	if(verbose){System.out.println("Annotating intermediate xrsl file..");}
                        annotatedDoc = transformer.processIDSXML(doc,inputFile.getParent());
                    } catch (Transformer.IDSAnnotationRuleViolException e) {
                        processPassVal=false;
                    }
                    if (!processPassVal) {
                        System.out.println(msgStore.getError(1511L));
                        return -1;
                    }
                   
                    
                }
                break;
            case ralf:
                {
                
                    String topAddrMap =  topElemForSysRDL;
                    String ralfMsgPrefix = "";     
                    
                        if (verbose) {System.out.println("Transforming RALF to IDS format..");}
                        doc = transformer.doRalfTransform(inputFile.getAbsolutePath(),topAddrMap,ralfMsgPrefix);
                        if (doc == null) {
                        	return -1;
                        }
                              
                        SollevoUtils.extractUDPFromIDSDoc(doc.getRootElement());
                       
                if(verbose){System.out.println("Updating configuration for intermediate xrsl file..");}
                updateDocWithConfig(doc);
  
                if ((debug||verbose)&&(doc != null)) {
                    if(debug){System.out.println("Validating ids xml = " + doc.asXML());}
                    if(verbose){System.out.println("Validating ids xml ..");}
                }

                boolean ralfXmlValid = validator.validateIDSXML(doc);
                    if (!ralfXmlValid) {
                    	System.out.println(msgStore.getError(1510L,
                                Arrays.asList(inputFile.getName())));
                        return -1;
                    }
                    boolean ralfProcessPass=true;
                    try{
                    	if(verbose){System.out.println("Annotating intermediate xrsl file..");}
                        annotatedDoc = transformer.processIDSXML(doc,inputFile.getParent());
                    } catch (Transformer.IDSAnnotationRuleViolException e) {
                        ralfProcessPass=false;
                    }
                    if (!ralfProcessPass) {
                        System.out.println(msgStore.getError(1511L));
                        return -1;
                    }
                    
                
                }
                break;
                
            case odt:
                {
                    if(verbose){System.out.println("Reading input odt file '" + inputFile.getAbsolutePath()  + "'..");}

                    if(verbose){System.out.println("Transforming odt to IDS xml format..");}
                    doc = new RunOO().transformODT(inputFile.getAbsolutePath());
                    if (doc != null) {
                        if(verbose){System.out.println("Updating intermediate xrsl with configuration..");}
                        updateDocWithConfig(doc);
                          
                        if ((debug||verbose) && (doc != null)) {
                            if (debug) {System.out.println("Validating xml   = " + doc.asXML());}
                            if (verbose) {System.out.println("Validating intermediate xrsl file..");}
                        }
                        boolean odt_xml_valid = validator.validateIDSXML(doc);
                        if (!odt_xml_valid) {
                        	System.out.println("FATAL: Internal error while validating generated IDS XML for input file '"+inputFile.getName() + "'.");
                            return -1;
                        }            
                        boolean processPass3=true;   
                        try{
                        	if (verbose) {System.out.println("Annotating intermediate xrsl file..");}
                            annotatedDoc = transformer.processIDSXML(doc, inputFile.getParent());
                        } catch (Transformer.IDSAnnotationRuleViolException e) {
                            processPass3=false;
                        }
                        if (!processPass3) {
                        	System.out.println(msgStore.getError(1511L));
                            return -1;
                        }
                    }
                }
                break;
               
            case docx:
                {
                    if(verbose){System.out.println("Reading input docx file '" + inputFile.getAbsolutePath()  + "'..");}

                    if(verbose){System.out.println("Transforming docx to IDS xml format..");}
                    
                    if (ixq_file == null) {
                    	if (nocache) {
							doc = DocExtractor.doDirectDocXTransformer(inputFile.getAbsolutePath());
							if (doc != null) {
								 if (verbose) {System.out.println("Start GUI Checking...");}
								 boolean gui_Checks = DocExtractor.displayGUIWithContext(doc);
								 if(gui_Checks){
									 System.out.println(msgStore.getError(1511L));
	                                 return -1;
								 }
							}
							if (verbose) System.out.println("Final xrsl from DocExtractor " + doc.asXML());
						} else {

							if (!force) {
								boolean timeStampCheck = RunWord.checkRefXRSLTimeStamp(inputFile.getName(), null,
										inputFile.getParent());
								if (!timeStampCheck) {
									System.err.println(" Exiting because timestamp check failed.");
									System.err.println(
											"  Solution of Above Error : Run idsbatch with -nocache option " +
							                            " or Open your document and click 'Check' button in IDSWord.");
									System.exit(1);
								}
							}

							doc = RunWord.transformDocX(inputFile.getAbsolutePath());
						}

                    if (doc != null) {
                        if(verbose){System.out.println("Updating intermediate xrsl with configuration..");}
                        updateDocWithConfig(doc);
                          
                        if ((debug||verbose) && (doc != null)) {
                            if (debug) {System.out.println("Validating xml   = " + doc.asXML());}
                            if (verbose) {System.out.println("Validating intermediate xrsl file..");}
                        }
                        boolean odt_xml_valid = validator.validateIDSXML(doc);
                        if (!odt_xml_valid) {
                        	System.out.println("FATAL: Internal error while validating generated IDS XML for input file '"+inputFile.getName() + "'.");
                            return -1;
                        }            
                        boolean processPass3=true;   
                        try{
                        	if (verbose) {System.out.println("Annotating intermediate xrsl file..");}
                            annotatedDoc = transformer.processIDSXML(doc, inputFile.getParent());
                        } catch (Transformer.IDSAnnotationRuleViolException e) {
                            processPass3=false;
                        }
                        if (!processPass3) {
                        	System.out.println(msgStore.getError(1511L));
                            return -1;
                        }
                    } 
                  }else{
						if (verbose) {
							System.out.println("Using Xquery to do the input docx processing ...");
						}
						try {
							String dirPath = DocExtractor.extractDocx(inputFile);
							File documentFile = new File(dirPath + File.separator + "word" + File.separator + "document.xml");
							OutputStream xrslFileStream = getFileStream(".xrsl");
							RunXquery.run(documentFile.getAbsolutePath(), ixq_file.getAbsolutePath(), xrslFileStream);
							DocExtractor.recursiveDelete(new File(dirPath));
						} catch (Exception e) {
							System.err.println("Error: While creating XRSL file " + e.getMessage());
						}
						
					}   
                }
                break;
                
            case gdoc:
                {   
                	force = true;
                    if(verbose){System.out.println("Reading input gdoc file '" + inputFile.getAbsolutePath()  + "'..");}

                    if(verbose){System.out.println("Transforming gdoc to IDS xml format..");}
                
                    if (!force) {
                    	boolean timeStampCheck = RunGdoc.checkTimeStamp(inputFile);
                        if (!timeStampCheck) {
                        	System.out.println("Error D: Make sure you should click on check button and wait while you d'not get back message.");
                          	System.exit(1);
                        }
                    }
                    doc = RunGdoc.transformGDoc(inputFile.getAbsolutePath());                 
                   
                    String configFilePathName = inputFile.getParent()+File.separator+".ids"+File.separator+"config_"+inputFile.getName().replaceAll(".gdoc", ".xml") ;
                    if(new File(configFilePathName).exists() && !userSpecifiedOutputs  ){
                    	new RunOO().updateSettingsFromConfigFile(configFilePathName,false,false);
                    }

                    if (doc != null) {
                        if(verbose){System.out.println("Updating intermediate xrsl with configuration..");}
                        updateDocWithConfig(doc);
                          
                        if ((debug||verbose) && (doc != null)) {
                            if (debug) {System.out.println("Validating xml   = " + doc.asXML());}
                            if (verbose) {System.out.println("Validating intermediate xrsl file..");}
                        }
                        boolean gdoc_xml_valid = validator.validateIDSXML(doc);
                        if (!gdoc_xml_valid) {
                        	System.out.println("FATAL: Internal error while validating generated IDS XML for input file '"+inputFile.getName() + "'.");
                            return -1;
                        }            
                        boolean processPass3=true;   
                        try{
                        	if (verbose) {System.out.println("Annotating intermediate xrsl file..");}
                            annotatedDoc = transformer.processIDSXML(doc, inputFile.getParent());
                        } catch (Transformer.IDSAnnotationRuleViolException e) {
                            processPass3=false;
                        }
                        if (!processPass3) {
                        	System.out.println(msgStore.getError(1511L));
                            return -1;
                        }
                    } 
                  
              
                }
                break;
            
               
            case gsheet:
            {   
            	force = true;
                if(verbose){System.out.println("Reading input gdoc file '" + inputFile.getAbsolutePath()  + "'..");}

                if(verbose){System.out.println("Transforming gsheet to IDS xml format..");}
            
                if (!force) {
                	boolean timeStampCheck = RunGsheet.checkTimeStamp(inputFile);
                    if (!timeStampCheck) {
                    	System.out.println("Error D: Make sure you should click on check button and wait while you d'not get back message.");
                      	System.exit(1);
                    }
                }
                doc = RunGsheet.transformGSheet(inputFile.getAbsolutePath());  
            	 String gconfigFilePathName = inputFile.getParent()+File.separator+".ids"+File.separator+"config_"+inputFile.getName().replaceAll(".gsheet", ".xml") ;
                 if(new File(gconfigFilePathName).exists() && !userSpecifiedOutputs  ){
                 	new RunOO().updateSettingsFromConfigFile(gconfigFilePathName,false,false);
                 }

                if (doc != null) {
                    if(verbose){System.out.println("Updating intermediate xrsl with configuration..");}
                    updateDocWithConfig(doc);
                      
                    if ((debug||verbose) && (doc != null)) {
                        if (debug) {System.out.println("Validating xml   = " + doc.asXML());}
                        if (verbose) {System.out.println("Validating intermediate xrsl file..");}
                    }
                    boolean gdoc_xml_valid = validator.validateIDSXML(doc);
                    if (!gdoc_xml_valid) {
                    	System.out.println("FATAL: Internal error while validating generated IDS XML for input file '"+inputFile.getName() + "'.");
                        return -1;
                    }            
                    boolean processPass3=true;   
                    try{
                    	if (verbose) {System.out.println("Annotating intermediate xrsl file..");}
                        annotatedDoc = transformer.processIDSXML(doc, inputFile.getParent());
                    } catch (Transformer.IDSAnnotationRuleViolException e) {
                        processPass3=false;
                    }
                    if (!processPass3) {
                    	System.out.println(msgStore.getError(1511L));
                        return -1;
                    }
                } 
              
          
            }
            
            break;
               
            case excel:
                {
                    if (verbose) {System.out.println("Reading input excel file '" + inputFile.getAbsolutePath()  + "'..");}

                    if (verbose) {System.out.println("Transforming excel to IDS xml format..");}
                    ExcelInterface.topFile = inputFile;
                  if(SOCEnable)
					{
						doc =  SOCExcelInterface.runMainSOCBatch(inputFile.getAbsolutePath());
						return 0;
					}
					
					if(d_Star){
						NO_FORMATTING = true;
						if(excelSheetName == null) {
							excelSheetName = "bitwise_template";
							System.out.println("WARN-B : Sheet name does not specified. Continue with default Sheet 'bitwise_template'.");
						}
						doc = ThirdPartyExcelInterface.transformThirdPartyExcel(inputFile, excelSheetName);
					}
                    else {
						if ( excelSheetName != null ){
							doc = ExcelInterface.transformExcel(inputFile.getAbsolutePath(),null,excelSheetName);
						}else {
							doc = ExcelInterface.transformExcel(inputFile.getAbsolutePath(),excelSheetIndex,null);
						}
	                	if(doc !=null ){
	                	ExcelInterface.refResolve(doc);
	                	}
                    }
                    if (doc != null) {
                        if(verbose){System.out.println("Updating intermediate xrsl with configuration..");}
                        updateDocWithConfig(doc);
                          
                        if ((debug||verbose) && (doc != null)) {
                            if (debug) {System.out.println("Validating xml   = " + doc.asXML());}
                            if (verbose) {System.out.println("Validating intermediate xrsl file..");}
                        }
                        boolean odt_xml_valid = validator.validateIDSXML(doc);
                        if (!odt_xml_valid) {
                        	System.out.println("FATAL: Internal error while validating generated IDS XML for input file '"+inputFile.getName() + "'.");
                            return -1;
                        }            
                        boolean processPass3=true;   
                        try{
                        	if (verbose) {System.out.println("Annotating intermediate xrsl file..");}
                            annotatedDoc = transformer.processIDSXML(doc, inputFile.getParent());
                        } catch (Transformer.IDSAnnotationRuleViolException e) {
                            processPass3=false;
                        }
                        if (!processPass3) {
                        	System.out.println(msgStore.getError(1511L));
                            return -1;
                        }
                    }
                }
                break;
                  
            case csv:
            {
                if (verbose) {
                    System.out.println("Reading input csv file '" + inputFile.getAbsolutePath() + "'..");
                }

                if (verbose) {
                    System.out.println("Transforming csv to IDS xml format..");
                }
                if(customcsv){
					doc = ExcelInterface.transformCustomCSV(inputFile.getAbsolutePath());
				}else{
	                ExcelInterface.topFile = inputFile;
	                doc = ExcelInterface.transformCSV(inputFile.getAbsolutePath(), excelTemplateSheet);
	                if(doc !=null ){
	                	ExcelInterface.refResolve(doc);
	                }
				}

                if (doc != null) {
                    if (verbose) {
                        System.out.println("Updating intermediate xrsl with configuration..");
                    }
                    updateDocWithConfig(doc);

                    if ((debug || verbose) && (doc != null)) {
                        if (debug) {
                            System.out.println("Validating xml   = " + doc.asXML());
                        }
                        if (verbose) {
                            System.out.println("Validating intermediate xrsl file..");
                        }
                    }
                    boolean odt_xml_valid = validator.validateIDSXML(doc);
                    if (!odt_xml_valid) {
                    	System.out.println("FATAL: Internal error while validating generated IDS XML for input file '"+inputFile.getName() + "'.");
                        return -1;
                    }
                    boolean processPass3 = true;
                    try {
                        if (verbose) {
                            System.out.println("Annotating intermediate xrsl file..");
                        }
                        annotatedDoc = transformer.processIDSXML(doc, inputFile.getParent());
                    } catch (Transformer.IDSAnnotationRuleViolException e) {
                        processPass3 = false;
                    }
                    if (!processPass3) {
                    	System.out.println(msgStore.getError(1511L));
                        return -1;
                    }
                }
            }
            break;
            
            case html:
                {
                    if (verbose) {System.out.println("Reading input html file '" + inputFile.getAbsolutePath()  + "'..");}

                    if (verbose) {System.out.println("Transforming html to IDS xml format..");}
                    ExcelInterface.topFile = inputFile;
                    try {
                        doc = HtmlParser.htmlTransfromer(inputFile);
                    } catch (IOException ex) {
                        return  -1;
                    } catch (DocumentException ex) {
                        return  -1;
                    } catch (Transformer.IDSAnnotationRuleViolException ex) {
                        return  -1;
                    }
                    if (doc != null) {
                        if(verbose){System.out.println("Updating intermediate xrsl with configuration..");}
                        updateDocWithConfig(doc);
                          
                        if ((debug||verbose) && (doc != null)) {
                            if (debug) {System.out.println("Validating xml   = " + doc.asXML());}
                            if (verbose) {System.out.println("Validating intermediate xrsl file..");}
                        }
                        boolean odt_xml_valid = validator.validateIDSXML(doc);
                        if (!odt_xml_valid) {
                        	System.out.println("FATAL: Internal error while validating generated IDS XML for input file '"+inputFile.getName() + "'.");
                            return -1;
                        }            
                        boolean processPass3=true;   
                        try{
                        	if (verbose) {System.out.println("Annotating intermediate xrsl file..");}
                            annotatedDoc = transformer.processIDSXML(doc, inputFile.getParent());
                        } catch (Transformer.IDSAnnotationRuleViolException e) {
                            processPass3=false;
                        }
                        if (!processPass3) {
                        	System.out.println(msgStore.getError(1511L));
                            return -1;
                        }
                    }
                }
                break;
            case ods:
            {
            	
                if (verbose) {System.out.println("Reading input ods file '" + inputFile.getAbsolutePath()  + "'..");}

                if (verbose) {System.out.println("Transforming ods to IDS xml format..");}
                ExcelInterface.topFile =inputFile;
                if (excelSheetName == null) {
                    doc = ExcelInterface.transformODS(inputFile.getAbsolutePath(), null);
                } else {
                    doc = ExcelInterface.transformODS(inputFile.getAbsolutePath(), excelSheetName);
                }
                    
                if(doc !=null ){
                	ExcelInterface.refResolve(doc);
                }

                if (doc != null) {
                    if(verbose){System.out.println("Updating intermediate xrsl with configuration..");}
                    updateDocWithConfig(doc);
                    if(variantElem != null){
                    	addVariantTable(doc);
                    }
                      
                    if ((debug||verbose) && (doc != null)) {
                        if (debug) {System.out.println("Validating xml   = " + doc.asXML());}
                        if (verbose) {System.out.println("Validating intermediate xrsl file..");}
                    }
                    boolean odt_xml_valid = validator.validateIDSXML(doc);
                    if (!odt_xml_valid) {
                    	System.out.println("FATAL: Internal error while validating generated IDS XML for input file '"+inputFile.getName() + "'.");
                        return -1;
                    }            
                    boolean processPass3=true;   
                    try{
                    	if (verbose) {System.out.println("Annotating intermediate xrsl file..");}
                        annotatedDoc = transformer.processIDSXML(doc, inputFile.getParent());
                        if (annotatedDoc != null) {
                            transformer.writeXRSL(inputFile.getParent(),annotatedDoc);
                        }
                    } catch (Transformer.IDSAnnotationRuleViolException e) {
                        processPass3=false;
                    }
                    if (!processPass3) {
                    	System.out.println(msgStore.getError(1511L));
                        return -1;
                    }
                } 
              
            }
            break;

            default:
                break;
             
        }

        // If the doc was parsed and was also able to annotate the doc
        // Now proceed through other steps
        if ((doc != null) && (annotatedDoc!= null)) {
        	if(checkOnly){
            System.out.println(msgStore.getInfo(500L));
            return 0;
            }

            Document withOutAnno = doc;
            doc = annotatedDoc; // Use the annnotated document
            
            if (debug||verbose) {System.out.println("INFO : The Annotated intermediate xrsl ..");
            System.out.println(doc.asXML());}
            
            if(!System.getProperty("os.name").startsWith("Windows")){
             doc.setXMLEncoding("UTF-8");
             annotatedDoc.setXMLEncoding("UTF-8");
	         }
            if(cannotate){
                File dot_ids = new File(inputFile.getParent() + File.separator
                        + ".ids");
                if (!dot_ids.exists()) {
                    dot_ids.mkdir();
                }
                String annotateFilePath = dot_ids.getAbsolutePath()
                        + File.separator + inputFile.getName() + ".xml";
                try {
                    PrintWriter writer = new PrintWriter(annotateFilePath, "UTF-8");
                    writer.println(doc.asXML());
                    writer.close();
                } catch (Exception ex) {
                }
            }

            if(verbose){System.out.println("Stage 1 finished. Initial pre-prossing complete.");}

            boolean anyOutputFailed=false;
  
            if((debug||verbose)){System.out.println("Outputs selected to be generated = "+OutputList);}

            
            /*
             * If custom generators, run them now
             */
            if (CustomGenerators!=null) {
                DomExploreImpl.setPropertyCheck = false;
                ListIterator li = CustomGenerators.listIterator();
                while(li.hasNext()) {
                    File genfile = (File)li.next();
                     if((debug||verbose)){System.out.println("Generating custom output for '" + genfile + "' ..");}
                    String fName = genfile.getName() ;
                    String outFileExt ="";
                     String[] nameElem = fName.split("\\.");
                     try{
                    String tmpStr = nameElem[1];
                    outFileExt ="." + tmpStr;
                    }catch(ArrayIndexOutOfBoundsException e){
                    	return -1;
                     }
                                  
                    if (outFileExt  == null || outFileExt .equalsIgnoreCase("")) {
                       outFileExt = ".ids";
                    }
                    
                    
                    if(verbose){System.out.println("Setting configuration environment..");}
                    File f1 = initOutFile(outFileExt);
                    String msgPrefix = "ERROR-X ("+fName+")";
                  
                    Document idsConfigDoc = transformer.createXMLConfig(doc);
                    PrintStream ps = null;
                    FileOutputStream outFile = null;
                    try {
                        outFile = new FileOutputStream(f1);
                        PrintStream pr = new PrintStream(outFile);

                        if (verbose) {System.out.println("Transforming using custom file..");}
                                           
                        transformer.doTclTransform(doc,idsConfigDoc,genfile.getAbsolutePath(), outFileExt,pr);
                        if (customCheck && Transformer.displayXMLErrorsWithContext(doc)){
                        	System.out.println(msgStore.getError(4000L));
                            return -1;
                        }
                        if (pr != null) {
                            pr.flush();
                            pr.close();
                        }
                    } catch (FileNotFoundException ex) {
                        
                        if (verbose) {System.out.println("ERROR: " + ex.getLocalizedMessage());}

                    }
                }
                if (debug||verbose) {System.out.println( "Updated annotated document at runtime  " + doc.asXML());}
            }
            
            // Velocity template code generation
            if(( CustomGeneratorsForVelo != null) || ( CustomGeneratorsForVelo_chip != null)){
            	Document localDoc = null;
                Element rootElem =  doc.getRootElement();
                try {
                    //Transform xrsl with CHeader.
                	 localDoc = transformer.processIDSXML("c_header_pass.xsl",doc,inputFile.getParent());
                	 if(debug){System.out.println("Doc After C header pass \n "+ localDoc.asXML());}

                } catch (Transformer.IDSAnnotationRuleViolException e) {

                    localDoc = doc;
                }

                rootElem =  localDoc.getRootElement();
            	if(rootElem.attribute("out_third_party") != null){
            		String outDirPath = initOutDir("cheader").getAbsolutePath();
            		if(rootElem.getName().equals("chip")){
                	String chipName = rootElem.attributeValue("name");
                	//CHIP LEVEL GENERATION ALL THE BLOCK LEVEL
                	      if(	CustomGeneratorsForVelo != null && CustomGeneratorsForVelo.size() > 0 ){
                	           List<Element> blockElemList = rootElem.elements("block");
            		     for(Element blkElem : blockElemList){
                             String blkName = blkElem.attributeValue("name");
                    		 if(debug || verbose) System.out.println("Generating custom output for block '" + blkName + "' ..");
                    		 Document blkDoc = DocumentHelper.createDocument(blkElem.createCopy());
                    		 VelocityTransformer.doVeloTransformer(blkDoc,blkName,chipName,outDirPath,CustomGeneratorsForVelo);
                             }
                	}
                		if(CustomGeneratorsForVelo_chip != null && CustomGeneratorsForVelo_chip.size() > 0 ){
                		//CHIP LEVEL GENERATION ALL THE FULL CHIP
                       VelocityTransformer.doVeloTransformer(localDoc,"",chipName,outDirPath,CustomGeneratorsForVelo_chip);
                		}
                	
                	}else if( CustomGeneratorsForVelo != null  &&  rootElem.getName().equals("block")) {
                		String blkName = rootElem.attributeValue("name");
                		VelocityTransformer.doVeloTransformer(localDoc,blkName,"",outDirPath,CustomGeneratorsForVelo);
                	}else {
                		System.out.println("ERROR-B : Invalid top node. IDS velocity template does support only \"block | chip\" node");
                	}
            		}else{
            		String chipName = "";
               	    String block_name = "";
                	
                    if( rootElem.getName().equals("block") ){
                		block_name = rootElem.attributeValue("name");
                    } else{
            		chipName = rootElem.attributeValue("name");
            		}
                    ListIterator li = CustomGeneratorsForVelo.listIterator();
                while(li.hasNext()) {
                    File genfile = (File)li.next();
		
                     if((debug||verbose)){System.out.println("Generating custom output for '" + genfile + "' ..");}
                    String fName = genfile.getName() ;
                    String outFileExt   = VelocityTransformer.getOutFileName(fName, block_name, chipName);
                                      
                    if(verbose){System.out.println("Setting Velocity configuration environment..");}
                    String msgPrefix = "ERROR-X ("+fName+")";
                    
                    PrintStream ps = null;
                    String outDirPath = initOutDir("cheader").getAbsolutePath();
                	File f1 = new File(outDirPath+ File.separator+outFileExt);
                	FileOutputStream outFile = null;
                    try {
                        outFile = new FileOutputStream(f1);
                        PrintStream pr = new PrintStream(outFile);

                        if (verbose) {System.out.println("Transforming using custom file..");}
                                           
                       boolean status =  VelocityTransformer.transform(genfile,localDoc,pr);
                        if (pr != null) {
                            pr.flush();
                            pr.close();
                        }
						if(!status){
							System.out.println("ERROR-B : Please fix above error at "+genfile.getAbsolutePath()); 
							return -1;
						}
                    } catch (FileNotFoundException ex) {
                        
                        if (verbose) {System.out.println("ERROR: " + ex.getLocalizedMessage());}

                    }
                }
                if(CustomGeneratorsForVelo_chip != null && CustomGeneratorsForVelo_chip.size() > 0){
                		//CHIP LEVEL GENERATION ALL THE FULL CHIP
						 VelocityTransformer.doVeloTransformer(localDoc,"",chipName,initOutDir(null).getAbsolutePath(),CustomGeneratorsForVelo_chip); 
					}	
                }
					
            }
			               //CUSTOM GENERATION END 
            
            if( OutputList.contains(OutputType.arv)){
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("arv"));
                	if(!featureAvailable){
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("arvencrypt"));
                	arvEncrypt = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("arvencrypt")); 
                	}
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "arv") 
                		|| AvailableFeatureCheck.featureCheck(featurelist, "arvencrypt") || ids_internal_lic )) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.arv)));
                } else {
                	coverage = true; //always set coverage on for arv option
                	hdlpath = true;   //always set hdlpath on for arv option
                	illegalbins = true;  //always set illegalbins on for arv option
                	if(doc.getRootElement().attribute("rtl.bit_enable")!=null) {
                		String value = doc.getRootElement().attribute("rtl.bit_enable").getText().trim();
                		if ( value.equalsIgnoreCase("true")||value.equalsIgnoreCase("1"))  {
                			propDriverBitEnable = true;
                		}
                	}               
                	if(doc.getRootElement().attribute("bus.domain") !=null) {
                		Element busDomains = (Element) doc.getRootElement().selectSingleNode("//doc/busdomains");
            			String value = doc.getRootElement().attributeValue("bus.domain");
            			String[] busArray = value.split(",");
            			for (String val : busArray) {
            				val = val.trim();
            				String convertedBus = SollevoUtils.busConversion(val, busDomains);
            				if(!convertedBus.equals("")) {
                				BusType bus =BusType.valueOf(convertedBus);
                				busList.add(bus);
                			}
            			}            			
                	}else {            	
                		busList.add(busType);
                	}
                	if(!arvEncrypt){
                		arvEncrypt = AvailableFeatureCheck.featureCheck(featurelist, "arvencrypt");
                	}
                	arvEnable =  true;                	
                    
                    String arvDir = "arv";
                    initOutFile(".txt");
                    arvEnable= false;
                    File tmpFile = inputFile;
                    
                    int index = tmpFile.getName().lastIndexOf('.');
                	String newFileName = "";
                	if (index > 0 && index <= tmpFile.getName().length() - 2 ) {
                		newFileName = tmpFile.getName().substring(0, index);
                	}else{
                		newFileName = tmpFile.getName();
                	}
                	arvOutEnable = true;
                    if(verbose){System.out.println("Generating output '" + OutputType.arv + "' ..");}                   
                	for (Map.Entry<String, String> entry : IDSFileUtils.arvXSLFileMap.entrySet()) {
                		String outFileName =  entry.getKey();
                		String xslFile =  entry.getValue();
                		runARVTransformer(annotatedDoc,arvDir,xslFile,outFileName,transformer);
                	}

                	// Bus package file
                	arvOutDir = arvDir + File.separator + (busType.name().toLowerCase().replaceAll("custom", "prop").replaceAll("\\s*^amba\\s*$", "ambaahb").replaceAll("(apb|axi4lite)", "amba$1")+"_pkg.sv");     
                	BufferedWriter outFile = getFileWriter(".sv");
                    if (outFile != null) {
                        StreamResult sr = new StreamResult(outFile);
                        String msgPrefix = "ERROR-X ("+OutputType.arv+")";
                        transformer.doTransform(annotatedDoc, "arv_bus_pkg.xsl", sr, msgPrefix,inputFile.getParent());
                        if (outFile != null ) {
                            try {
                                outFile.close();
                            } catch (java.io.IOException e) {
                                return -1;
                            }
                        }
                    } 
                    
                    //arv_interface.xsl
                    arvOutDir = arvDir + File.separator + "common"+ File.separator + (busType.name().toLowerCase().replaceAll("custom", "prop").replaceAll("\\s*^amba\\s*$", "ambaahb").replaceAll("(apb|axi4lite)", "amba$1")+"_if.sv");     
                	BufferedWriter ifOutFile = getFileWriter(".sv");
                    if (ifOutFile != null) {
                        StreamResult sr = new StreamResult(ifOutFile);
                        String msgPrefix = "ERROR-X ("+OutputType.arv+")";
                        transformer.doTransform(annotatedDoc, "arv_interface.xsl", sr, msgPrefix,inputFile.getParent());
                        if (ifOutFile != null ) {
                            try {
                            	ifOutFile.close();
                            } catch (java.io.IOException e) {
                                return -1;
                            }
                        }
                    } 
                                      
                    arvOutDir = arvDir + File.separator + newFileName + "_vplan_cadence.csv"; 
                    BufferedWriter csvOutFile = getFileWriter(".csv");
                    if (csvOutFile  != null) {
                        StreamResult sr = new StreamResult(csvOutFile );
                        String msgPrefix = "ERROR-X ("+OutputType.arv+")";
                        transformer.doTransform(annotatedDoc, "v_plan_csv.xsl", sr, msgPrefix,inputFile.getParent());
                        if (csvOutFile != null ) {
                            try {
                            	csvOutFile.close();
                            } catch (java.io.IOException e) {
                                return -1;
                            }
                        }
                    }
                    
                    if(crvDir != null){
                    	setPermission(crvDir);
                    }
                    
                    arvOutEnable = false;
                    
                    runInternXSLTransformWFileEXEt("ivs_cad.xsl", doc,transformer,"ARV","_cadence.xml");
                    
                    // To generate undefine macro of undefine file 
                    BufferedWriter undefineOutFile = getFileWriter(".undefine");
 					StringWriter sw = new StringWriter();
                    StreamResult sr = new StreamResult(sw);
                    String msgPrefix = "ERROR-X ("+OutputType.arv+")";
                	transformer.doTransform(annotatedDoc, "arv_external_mod.xsl", sr, msgPrefix,inputFile.getParent());
                	if (undefineOutFile != null ) {
                        try {
                        	undefineOutFile.close();
                        } catch (java.io.IOException e) {
                            return -1;
                        }
                    }
                	
                	if(!OutputList.contains(OutputType.ivs)){
                		runInternXSLTransformWFileEXEt("ivs.xsl", doc, transformer, "IVS", ".ivs.xml");
                	}
                	if ((verbose)) {
                        System.out.println("Finished generating output for '" + OutputType.arv + "'.");
                    }
                }

            } // End - For Generating 'arv'
            
            
            if( OutputList.contains(OutputType.rtl_sysc_alt2) ){
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("rtl_sysc"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "rtl_sysc"))) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.rtl_sysc_alt2)));
                } else {
                    if(verbose){System.out.println("Generating output '" + OutputType.rtl_sysc_alt2+ "' ..");}                   
                  
                    // To generate undefine macro of undefine file 
                    BufferedWriter outFile = getFileWriter(".undefine");
 					StringWriter sw = new StringWriter();
                    StreamResult sr = new StreamResult(sw);
                    String msgPrefix = "ERROR-X ("+OutputType.rtl_sysc_alt2+")";
                	transformer.doTransform(doc, "d_sysc_rtl.xsl", sr, msgPrefix,inputFile.getParent());
                	if (outFile != null ) {
                        try {
                        	outFile.close();
                        } catch (java.io.IOException e) {
                            return -1;
                        }
                    }
                    if ((verbose)) {
                        System.out.println("Finished generating output for '" + OutputType.rtl_sysc_alt2+ "'.");
                    }
                }
            } // End - For Generating 'rtl_sysc_alt2'
            
            
            if ( OutputList.contains(OutputType.rtl_sysc) ) {
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("rtl_sysc"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "rtl_sysc"))) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.rtl_sysc)));
                } else {
                   
                    BufferedWriter outFile = getFileWriter("_sc.h");
                    if (outFile != null ) {
                        StreamResult sr = new StreamResult(outFile);
                        String msgPrefix = "ERROR-X ("+OutputType.rtl_sysc+")";
                        String xsl_file = "sysc_rtl.xsl";
                         
                        transformer.doTransform(doc, xsl_file, sr, msgPrefix,inputFile.getParent());
                        try {
                            outFile.close();
                        } catch (java.io.IOException e) {
                        }
                        if ((verbose)) {
                            System.out.println("Finished generating output for '" + OutputType.rtl_sysc+ "'.");
                        }
                    }                    
                    if ((verbose)) {
                        System.out.println("Finished generating output for '" + OutputType.rtl_sysc+ "'.");
                    }

                }
            } // End - For Generating 'sysc_rtl'
            
            
            if( (OutputList.contains(OutputType.perl)) ) {
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("perl_ds"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "perl_ds"))) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.perl)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.perl + "' ..");}                   
                      
                	BufferedWriter outFile = getFileWriter(".pl");
    	            if (outFile != null ) {
    	                StreamResult sr = new StreamResult(outFile);
    	                String msgPrefix = "ERROR-X ("+OutputType.perl+")";
    	                transformer.doTransform(annotatedDoc, "perl_ds.xsl", sr, msgPrefix,inputFile.getParent());
    	                if (outFile != null ) {
    	                    try {
    	                        outFile.close();
    	                    } catch (java.io.IOException e) {
    	                
    	                    }
    	                }
    	                if ((verbose)) {
                            System.out.println("Finished generating output for '" + OutputType.perl + "'.");
                        }
    	            }else{
    	            	System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.perl)));
    	            } 
              
                } // End else
            } // End - Generate perl header
            
          
            if((OutputList.contains(OutputType.python)) ) {
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("python_ds"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "python_ds"))) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.python)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.python + "' ..");}                   
                      
                	BufferedWriter outFile = getFileWriter(".py");
    	            if (outFile != null ) {
    	                StreamResult sr = new StreamResult(outFile);
    	                String msgPrefix = "ERROR-X ("+OutputType.python+")";
    	                transformer.doTransform(annotatedDoc, "python_ds.xsl", sr, msgPrefix,inputFile.getParent());
    	                if (outFile != null ) {
    	                    try {
    	                        outFile.close();
    	                    } catch (java.io.IOException e) {
    	                
    	                    }
    	                }
    	                if ((verbose)) {
                            System.out.println("Finished generating output for '" + OutputType.python + "'.");
                        }
    	            }else{
    	            	System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.python)));
    	            }
                } // End else
            } // End - Generate python header
            
            if( (OutputList.contains(OutputType.csharp)) ){
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("csharp"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "csharp"))) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.csharp)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.csharp + "' ..");}                   
                      
                	BufferedWriter outFile = getFileWriter(".cs");
    	            if (outFile != null ) {
    	                StreamResult sr = new StreamResult(outFile);
    	                String msgPrefix = "ERROR-X ("+OutputType.csharp+")";
    	                transformer.doTransform(annotatedDoc, "chk_csharp.xsl", sr, msgPrefix,inputFile.getParent());
    	                if (outFile != null ) {
    	                    try {
    	                        outFile.close();
    	                    } catch (java.io.IOException e) {
    	                
    	                    }
    	                }
    	                if ((verbose)) {
                            System.out.println("Finished generating output for '" + OutputType.csharp + "'.");
                        }
    	            }else{
    	            	System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.csharp)));
    	            }
                } // End else
            } // End - Generate csharp header
            
              if( OutputList.contains(OutputType.ivs_html)){
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("arv"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "arv"))) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.ivs_html)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.ivs_html + "' ..");}                   
                  
                	File outFile = initOutFile("_ivs.html"); 
    	            if (outFile != null ) {
    	            	File cssFile;
    	            	try{
    	            		cssFile = getFileFromResource("img/IvsFiles/showPlan.css");
        	            	File cssDir = new File(outFile.getParent() + File.separator +"css" );
        	            	 if(!cssDir.exists()){cssDir.mkdir();}
  	            	        FileUtils.copyFileToDirectory(cssFile, cssDir);
    	            	}catch(Exception ex){
    	            		System.out.println("ERROR-B Unable to create css file." + ex.getMessage());
    	            	}
    	            	
    	            	// Create the IVS html report
    	            	HtmlFormat.generateIVSReport(inputFile.getAbsolutePath(),resultXMLFile.getAbsolutePath(),"html", outFile.getAbsolutePath());
    	                if ((verbose)) {
                              System.out.println("Finished generating output for '" + OutputType.ivs_html + "'.");
                         }
    	            }else{
    	            	System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.ivs_html)));
    	            }
                } // End else
            } // End - Generate ivs html
            
              if( OutputList.contains(OutputType.ivs_graph)){
              	boolean featureAvailable = false;
                  if (LICENSE_INSTANCE != null) {
                  	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("arv"));
                  }
                  if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "arv"))) {
                      System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.ivs_graph)));
                  } else {
                  	if(verbose){System.out.println("Generating output '" + OutputType.ivs_graph+ "' ..");}                   
                  	File outFile = initOutFile("_graph.html"); 
                  	File readmeJson = null;
      	            if (outFile != null ) {
      	            	try{
  	            		File jsFile = getFileFromResource("img/IvsFiles/d3.v3.min.js");
  	            		File jqFile = getFileFromResource("img/IvsFiles/jquery-3.1.1.min.js");
      	            		File jsDir = new File(outFile.getParent() + File.separator +"d3js" );
      	            		 if(!jsDir.exists()){jsDir.mkdir();}
      	            		 readmeJson = new File (jsDir+File.separator+"readme.json");
      	            		FileUtils.copyFileToDirectory(jsFile, jsDir);
      	            		FileUtils.copyFileToDirectory(jqFile, jsDir);
      	            		createFile("img/IvsFiles/graph.html",outFile);
      	            		
      	            	}catch(Exception ex){
      	            		System.out.println("ERROR-B Unable to create intermediate files." + ex.getMessage());
      	            		return -1;
      	            	}
      	            	HtmlFormat.generateIVSReport(inputFile.getAbsolutePath(),resultXMLFile.getAbsolutePath(),"Graph", readmeJson.getAbsolutePath());
      	            	if ((verbose)) {
  	                              System.out.println("Finished generating output for '" + OutputType.ivs_graph + "'.");
  	                         }
      	            }else{
      	            	System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.ivs_graph)));
      	            	
      	            }
                  } // End else
              } // End - Generate d3js graph
            

           
            if (OutputList.contains(OutputType.ivs)) {
            	boolean featureAvailable = true;
                if (featureAvailable) {
                    if(verbose){System.out.println("Generating output '" + OutputType.ivs + "' ..");}                   
                  
                	BufferedWriter outFile = getFileWriter(".ivs.xml"); 
    	            if (outFile != null ) {
    	                StreamResult sr = new StreamResult(outFile);
    	                String msgPrefix = "ERROR-X ("+OutputType.ivs+")";
    	                transformer.doTransform(doc, "ivs.xsl", sr, msgPrefix,inputFile.getParent());
    	                if (outFile != null ) {
    	                    try {
    	                        outFile.close();
    	                    } catch (java.io.IOException e) {
    	                
    	                    }
    	                }
    	                if ((verbose)) {
                            System.out.println("Finished generating output for '" + OutputType.ivs+ "'.");
                        }
    	            }else{
    	            	System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.ivs)));
    	            }
                } else {
                	 System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.ivs)));}
            } // End - For Generating 'ivs'
            
            
            if( OutputList.contains(OutputType.header) || OutputList.contains(OutputType.headeralt2) || OutputList.contains(OutputType.misrac)){
                OutputType usableOutputType = null;
                String xfromFile = null;
                if( OutputList.contains(OutputType.header) ){
                    usableOutputType = OutputType.header; 
                    xfromFile = "cheader.xsl";
                } else if( OutputList.contains(OutputType.headeralt2) ) {
                    usableOutputType = OutputType.headeralt2;
                    xfromFile = "cheaderalt2.xsl";
                } else if( OutputList.contains(OutputType.misrac) ) {
                    usableOutputType = OutputType.misrac;
                    xfromFile = "misrac.xsl";
                }
                
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	if(usableOutputType == OutputType.misrac) {
                		featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("MISRAC"));
                	}
                	else {
                	   featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("CHEADER"));
                	}
                }else {
                	if(usableOutputType == OutputType.misrac) {
                		featureAvailable = AvailableFeatureCheck.featureCheck(featurelist, "MISRAC");
                	}
                	else {
                		featureAvailable = AvailableFeatureCheck.featureCheck(featurelist, "CHEADER");
                	}
                }
                if (!(featureAvailable )) { 
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(usableOutputType)));
                } else {
                    if(verbose){System.out.println("Generating output '" + usableOutputType + "' ..");}                   
                      
                	BufferedWriter outFile = getFileWriter(".undefine"); 
 					StringWriter sw = new StringWriter();
                    StreamResult sr = new StreamResult(sw);
                    String msgPrefix = "ERROR-X ("+usableOutputType+")";

                	transformer.doTransform(doc, xfromFile, sr, msgPrefix,inputFile.getParent());
                	if (outFile != null ) {
                        try {
                        	outFile.close();
                        } catch (java.io.IOException e) {
                    
                        }
                    }
                    if ((verbose)) {
                        System.out.println("Finished generating output for '" + usableOutputType+ "'.");
                    }
                }
            } // End - For Generating 'cheader'
			
			if(C_API ){
                String usableOutputType = "C API";
				String xfromFile  = "c_api.xsl";
                
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                   featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("CHEADER"));
                }else {
                		featureAvailable = AvailableFeatureCheck.featureCheck(featurelist, "CHEADER");
                }
                if (!(featureAvailable )) { 
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(usableOutputType )));
                } else {
                    if(verbose){System.out.println("Generating output '" + usableOutputType + "' ..");}                   
                      
                	BufferedWriter outFile = getFileWriter(".api.h"); 
    	            if (outFile != null ) {
    	                StreamResult sr = new StreamResult(outFile);
    	                String msgPrefix = "ERROR-X ("+usableOutputType+")";
    	                transformer.doTransform(doc, xfromFile, sr, msgPrefix,inputFile.getParent());
    	                if (outFile != null ) {
    	                    try {
    	                        outFile.close();
    	                    } catch (java.io.IOException e) {
    	                
    	                    }
    	                }
    	                if ((verbose)) {
                            System.out.println("Finished generating output for '" + usableOutputType + "'.");
                        }
    	            }else{
    	            	System.out.println(msgStore.getWarn(1513L, Arrays.asList(usableOutputType)));
    	            }
                } // End else
            
			}							
             
            if (OutputList.contains(OutputType.uvm)) {
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("uvm"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "uvm") || IDSFree)) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.uvm)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.uvm + "' ..");}                   
                  
                	BufferedWriter outFile = getFileWriter(".undefine"); 
 					StringWriter sw = new StringWriter();
                    StreamResult sr = new StreamResult(sw);
                    String msgPrefix = "ERROR-X ("+OutputType.uvm+")";
                	
                	transformer.doTransform(doc, "uvm_regmem_1.0.xsl", sr, msgPrefix,inputFile.getParent());
                	if (outFile != null ) {
                        try {
                        	outFile.close();
                        } catch (java.io.IOException e) {
                        }
                    }
                    if ((verbose)) {
                        System.out.println("Finished generating output for '" + OutputType.uvm + "'.");
                    }
                } // End else
                
            } // End - Generate UVM header
			            
            
             

            if (OutputList.contains(OutputType.html)) {
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("html"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "html"))) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.html)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.html + "' ..");}                   
                      
                	String msgPrefix = "ERROR-X ("+OutputType.html+")";

                    if(fastest){
                        File outFile = initOutFile(".htm");
                        if (outFile != null) {

                            transformer.doSAXTransform(doc, "html.xsl", outFile, msgPrefix, inputFile.getParent());
                            try{
                           		String[] filelist = {"html.css"};
                  			   createHtmlSupptFiles(IDS_OUT_DIR,filelist); 	
                          }catch(IOException e){
                       	   System.out.println("Warn-B : Unable to generate 'html' supporting files.");
                          }    
                            if ((verbose)) {
                                System.out.println("Finished generating output for '" + OutputType.html + "'.");
                            }
                        } else {
                            System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.html)));
                        }
                    }else {

                     	BufferedWriter outFile = getFileWriter(".htm");
                     	if (outFile != null ) {
                            StreamResult sr = new StreamResult(outFile);
                            transformer.doTransform(doc, "html.xsl", sr, msgPrefix,inputFile.getParent());
                            if (outFile != null ) {
                                try {
                                	outFile.close();
				    String[] filelist = {"html.css"};
                  			   createHtmlSupptFiles(IDS_OUT_DIR,filelist); 	
                                } catch (java.io.IOException e) {
                                    return -1;
                                }
                            }
                            if ((verbose)) {
                                System.out.println("Finished generating output for '" + OutputType.html + "'.");
                            }
                        } else {
                            System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.html)));
                        }
                    }
                }
            } // End - Generate output file html
  
            if (OutputList.contains(OutputType.htmlalt2)) {
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("html"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "html"))) { 
                	System.out.println(msgStore.getWarn(412L,Arrays.asList(OutputType.htmlalt2)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.htmlalt2 + "' ..");}                   
                      
                	String msgPrefix = "ERROR-X ("+OutputType.htmlalt2+")";
                    String[] filelist = {"plus.png","minus.png","print.png","html2.css","file.png","jquery-3.1.1.min.js","CollapseAll16.png","ExpandAll16.png" };
                    if(fastest){

                    	File outFile = initOutFile(".htm");
                        if (outFile != null) {
                            transformer.doSAXTransform(doc, "html2.xsl", outFile, msgPrefix, inputFile.getParent());
                            try{
                            	            	
                      			   createHtmlSupptFiles(IDS_OUT_DIR,filelist); 	
                              }catch(IOException e){
                           	   System.out.println("Warn-B : Unable to generate 'html' supporting files.");
                              }    
                            if ((verbose)) {
                                System.out.println("Finished generating output for '" + OutputType.htmlalt2 + "'.");
                            }
                        }else{
                     	   System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.htmlalt2)));
                        }
                        
                    }else {
                    	BufferedWriter outFile = getFileWriter(".htm");
                        if (outFile != null ) {
                            StreamResult sr = new StreamResult(outFile);
                            transformer.doTransform(doc, "html2.xsl", sr, msgPrefix,inputFile.getParent());
                            if (outFile != null ) {
                                try {
                                	outFile.close();
                            		createHtmlSupptFiles(IDS_OUT_DIR,filelist);
                                } catch (java.io.IOException e) {
                            	   System.out.println("Warn-B : Unable to generate 'html' supporting files.");
                                }
                            }
                            if ((verbose)) {
                                System.out.println("Finished generating output for '" + OutputType.htmlalt2 + "'.");
                            }
                        } else {
                            System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.htmlalt2)));
                        }
                    	
                    }
                }
            } // End - Generate output file htmlalt2
 	                                     
            if( OutputList.contains(OutputType.ipxact1_4) || OutputList.contains(OutputType.ipxact1_5)){
                OutputType usableType = OutputType.ipxact1_4;
                String xslFile = "ip_xact.xsl";
                
                if(OutputList.contains(OutputType.ipxact1_5)){
                	usableType = OutputType.ipxact1_5;
                    xslFile = "ip_xact1.5.xsl";
                }
                
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("ipxact"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "ipxact")|| BackdoorLicense )) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(usableType)));
                } else {
                	if ((verbose)) {System.out.println("Generating output '" + usableType + "' ..");}
                      
                	BufferedWriter outFile = getFileWriter(".ipxact.xml");
                	if (outFile != null ) {
                        StreamResult sr = new StreamResult(outFile);
                        String msgPrefix = "ERROR-X ("+usableType+")";
                        
                        transformer.doTransform(doc, xslFile, sr, msgPrefix,inputFile.getParent());
                        if (outFile != null ) {
                            try {
                            	outFile.close();
                            } catch (java.io.IOException e) {
                                return -1;
                            }
                        }
                        if ((verbose)) {
                            System.out.println("Finished generating output for '" + usableType + "'.");
                        }
                    } else {
                        System.out.println(msgStore.getWarn(1513L, Arrays.asList(usableType)));
                    }
                }
            } // End - For Generating 'ipxact'
            
            if( OutputList.contains(OutputType.pdfalt2) || OutputList.contains(OutputType.pdf) ){
	             OutputType usableType = null;
	             String xslFile = null;
	            	// keep single pdfalt2.xsl for pdfalt2 and pdf otpion
	         if(OutputList.contains(OutputType.pdf)){
	             	usableType = OutputType.pdf;
	             	xslFile = "pdfalt2.xsl";
	          }else if(OutputList.contains(OutputType.pdfalt2)){
	             	usableType = OutputType.pdfalt2;
	             	xslFile = "pdfalt2.xsl";
	          }
	             	
	            	boolean featureAvailable = false;
	                if (LICENSE_INSTANCE != null) {
	                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("pdf"));
	                }
	                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "pdf")|| ids_internal_lic)) {
	                    System.out.println(msgStore.getWarn(412L, Arrays.asList(usableType)));
	                } else {
	                	if ((verbose || debug)) {System.out.println("Generating output '" + usableType + "' ..");}
	                      
	                	OutputStream pdfFileStream = getFileStream(".pdf");
	                	if (pdfFileStream!= null ) {
	                        
	                        String msgPrefix = "ERROR-X ("+usableType+")";
	                        transformer.doPdfTransform(annotatedDoc, xslFile, pdfFileStream, msgPrefix,inputFile.getParent());
	                        if (pdfFileStream != null ) {
	                            try {
	                            	pdfFileStream.close();
	                            } catch (java.io.IOException e) {
	                                return -1;
	                            }
	                        }
	                        
	                        try{
	                           if(moutFile_pdf){
	                        	if(annotatedDoc.getRootElement().getName().equals("chip")){
	                                String outDirPath = initOutDir(null).getAbsolutePath();
	                                Element rootElem = annotatedDoc.getRootElement();
	                                List<Element> blockElemList = rootElem.elements("block");
	                                List<String> skipModule = new ArrayList<String>();
	                                for(Element elem : blockElemList){
	                                	Element blkElem = elem.createCopy();
	                                	Attribute link = blkElem.attribute("link");
	                                	if(link != null){
	                                	 blkElem.attribute("name").setValue(link.getValue());
	                                	}
	                                	String blkName = blkElem.attributeValue("name");
	                            		File outFile = new File(outDirPath + File.separator + blkName + ".pdf");
	                                	if((blkElem.attribute("generate") != null && blkElem.attributeValue("generate").equals("false") && outFile.exists()) || SollevoUtils.isObjectAvailable(skipModule,blkName) ) continue;
	                                	
	                                	if ((debug||verbose)) {System.out.println("Generating pdf output for block '" + blkName + "' ..");}
	                                	Document blkDoc = DocumentHelper.createDocument(blkElem.createCopy());
	                                	runPdfTransform(blkDoc,transformer,xslFile,outFile,msgPrefix);
	                                	skipModule.add(blkName);
	                                }
			    	          }
			    	   }
	                            
	                      } catch (Exception ex) {
	                		System.out.println("ERROR-B: Unable to generate module level pdf " + ex.getMessage());
	                		return -1;
	                	
					        }
		                   if ((verbose || debug)) {
		                      System.out.println("Finished generating output for '" + usableType + "'.");
		                   }
	                    } else {
	                        System.out.println(msgStore.getWarn(1513L, Arrays.asList(usableType)));
	                    }
	                }
        } // End - For Generating 'pdf'
            
          if (OutputList.contains(OutputType.ovm)) {
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("ovm"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "ovm"))) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.ovm)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.ovm + "' ..");}                   
                  
                	BufferedWriter outFile = getFileWriter(".regdef.sv"); 
    	            if (outFile != null ) {
    	                StreamResult sr = new StreamResult(outFile);
    	                String msgPrefix = "ERROR-X ("+OutputType.ovm+")";
    	                transformer.doTransform(doc, "ovm_register.xsl", sr, msgPrefix,inputFile.getParent());
    	                if (outFile != null ) {
    	                    try {
    	                        outFile.close();
    	                    } catch (java.io.IOException e) {
    	                        return -1;
    	                    }
    	                }
    	                if ((verbose)) {
                            System.out.println("Finished generating output for '" + OutputType.ovm + "'.");
                        }
    	            }else{
    	            	System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.ovm)));
    	            }
                } // End else
                
            } // End - Generate ovm header
            
          
          if( OutputList.contains(OutputType.rdl) ){
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("systemrdl"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "systemrdl") || BackdoorLicense)) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.rdl)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.rdl + "' ..");}                   
                      
                	BufferedWriter outFile = getFileWriter(".rdl"); 
    	            if (outFile != null ) {
    	                StreamResult sr = new StreamResult(outFile);
    	                String msgPrefix = "ERROR-X ("+OutputType.rdl+")";
    	                
    	                transformer.doTransform(doc, "system_rdl.xsl", sr, msgPrefix,inputFile.getParent());  
    	                if (outFile != null ) {
    	                    try {
    	                        outFile.close();
    	                    } catch (java.io.IOException e) {
    	                        return -1;
    	                    }
    	                }
    	                if ((verbose)) {
                            System.out.println("Finished generating output for '" + OutputType.rdl + "'.");
                        }
    	                
    	               
    	            }else{
    	            	System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.rdl)));
    	            }
                }  // End else
            } // End - For Generating 'systemrdl'
          
          if( OutputList.contains(OutputType.cmsis)){
              	boolean featureAvailable = false;
                  if (LICENSE_INSTANCE != null) {
                  	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("cmsis"));
                  }
                  if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "cmsis")|| BackdoorLicense)) {
                      System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.cmsis)));
                  } else {
                  	if(verbose){System.out.println("Generating output '" + OutputType.cmsis + "' ..");}                   
                  
                  	BufferedWriter outFile = getFileWriter(".undefine");
                  	StringWriter sw = new StringWriter();
                    StreamResult sr = new StreamResult(sw); 
     	            String msgPrefix = "ERROR-X ("+OutputType.cmsis+")";
      	            transformer.doTransform(doc, "svd.xsl", sr, msgPrefix,inputFile.getParent());
                      	if (outFile != null ) {
                              try {
                              	outFile.close();
                              } catch (java.io.IOException e) {
                                  return -1;
                              }
                          }
                      	if ((verbose)) {
                      		System.out.println("Finished generating output for '" + OutputType.cmsis + "'.");
                      	}
      	           }  // End else
              } // End - For Generating 'cmsis'

            //SystemVerilog generation
            if((OutputList.contains(OutputType.sv)) ){
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("sv"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "sv"))) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.sv)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.sv + "' ..");}                   
                
                	BufferedWriter outFile = getFileWriter(".sv");
    	            if (outFile != null ) {
    	                StreamResult sr = new StreamResult(outFile);
    	                String msgPrefix = "ERROR-X ("+OutputType.sv+")";

    	                transformer.doTransform(doc, "system_verilog.xsl", sr, msgPrefix,inputFile.getParent());
    	                if (outFile != null ) {
    	                    try {
    	                        outFile.close();
    	                    } catch (java.io.IOException e) {
    	                        return -1;
    	                    }
    	                }
                  	if ((verbose)) {
                    		System.out.println("Finished generating output for '" + OutputType.sv + "'.");
                    	}
    	            }else{
    	            	System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.sv)));
    	            }
                	} // End else
           
            }
            
          //UVM SEQUENCE
        if (!issCheck && OutputList.contains(OutputType.iss_uvm)) {
            boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
                featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("sequence_uvm"));
            }
            if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "sequence_uvm"))) {
                System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.iss_uvm)));
            } else {
                if ((verbose)) {
                    System.out.println("Generating output '" + OutputType.iss_uvm + "' ..");
                }
                BufferedWriter outFile = getFileWriter(".undefine");
                StringWriter sw = new StringWriter();
                StreamResult sr = new StreamResult(sw);
                String msgPrefix = "ERROR-X (" + OutputType.iss_uvm + ")";
                transformer.doTransform(doc, "iss_uvm.xsl", sr, msgPrefix, inputFile.getParent());
                if (outFile != null) {
                    try {
                        outFile.close();
                    } catch (java.io.IOException e) {
                        return -1;
                    }
                }
                if ((verbose)) {
                    System.out.println("Finished generating output for '" + OutputType.iss_uvm + "'.");
                }
            }
        }

         if (!issCheck &&OutputList.contains(OutputType.iss_html)) {
            boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
                featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("sequence_html"));
            }
            if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "sequence_html"))) {
                System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.iss_html)));
            } else {
            	 if ((verbose)) {
                     System.out.println("Generating output '" + OutputType.iss_html + "' ..");
                 }
                 BufferedWriter outFile = getFileWriter("_iss.htm");
                 if (outFile != null) {
                     StreamResult sr = new StreamResult(outFile);
                     String msgPrefix = "ERROR-X (" + OutputType.iss_html + ")";
                     transformer.doTransform(doc, "iss_html.xsl", sr, msgPrefix, inputFile.getParent());

                     try {
                         outFile.close();
                     } catch (java.io.IOException e) {
                         return -1;
                     }

                     if ((verbose)) {
                         System.out.println("Finished generating output for '" + OutputType.iss_html + "'.");
                     }
                 } else {
                     System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.iss_html)));
                 }
                	if(!OutputList.contains(OutputType.htmlalt2)) {            		            	
            		runInternXSLTransformWFileEXEt("html2.xsl", doc, transformer, "htmlalt2", ".htm");
            	}
            }
        }

         

        if (!issCheck && OutputList.contains(OutputType.iss_csv)){
            boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
                featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("sequence_csv"));
            }
            if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "sequence_csv"))) {
                System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.iss_csv)));
            } else {
            	if ((verbose)) {
                    System.out.println("Generating output '" + OutputType.iss_csv + "' ..");
                }
                BufferedWriter outFile = getFileWriter(".undefine");
                StringWriter sw = new StringWriter();
                StreamResult sr = new StreamResult(sw);
                String msgPrefix = "ERROR-X (" + OutputType.iss_csv + ")";
                transformer.doTransform(doc, "iss_csv.xsl", sr, msgPrefix, inputFile.getParent());

                if (outFile != null) {
                    try {
                        outFile.close();
                    } catch (java.io.IOException e) {
                        return -1;
                    }
                }

                if ((verbose)) {
                    System.out.println("Finished generating output for '" + OutputType.iss_csv + "'.");
                }
            }
        }
 
        if (!issCheck && OutputList.contains(OutputType.iss_sv)) {
            boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
                featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("sequence_verilog"));
            }
            if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "sequence_verilog"))) {
                System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.iss_sv)));
            } else {
            	if ((verbose)) {
                    System.out.println("Generating output '" + OutputType.iss_sv + "' ..");
                }
                BufferedWriter outFile = getFileWriter(".undefine");
                StringWriter sw = new StringWriter();
                StreamResult sr = new StreamResult(sw); 
                String msgPrefix = "ERROR-X (" + OutputType.iss_sv + ")";
                transformer.doTransform(doc, "iss_sv.xsl", sr, msgPrefix,inputFile.getParent());
                if (outFile != null) {
                    try {
                        outFile.close();
                    } catch (java.io.IOException e) {
                        return -1;
                    }
                }
                if ((verbose)) {
                    System.out.println("Finished generating output for '" + OutputType.iss_sv + "'.");
                }
                if(!OutputList.contains(OutputType.svheader)) {            		            	
            		runInternalTclTransform("img/tcl/sv_header.svh.tcl",annotatedDoc,transformer,"SVHEADER");
            	}
            }
        }

        if (!issCheck && OutputList.contains(OutputType.iss_firmware)) {
            boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
                featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("sequence_firmware"));
            }
            if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "sequence_firmware"))) {
                System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.iss_firmware)));
            } else {
            	if ((verbose)) {
                    System.out.println("Generating output '" + OutputType.iss_firmware + "' ..");
                }
                BufferedWriter outFile = getFileWriter(".undefine");
                StringWriter sw = new StringWriter();
                StreamResult sr = new StreamResult(sw);
                
                String msgPrefix = "ERROR-X (" + OutputType.iss_firmware + ")";

                transformer.doTransform(doc, "iss_firmware.xsl", sr, msgPrefix, inputFile.getParent());
                if (outFile != null) {
                    try {
                        outFile.close();
                    } catch (java.io.IOException e) {
                        return -1;
                    }
                }

                if ((verbose)) {
                    System.out.println("Finished generating output for '" + OutputType.iss_firmware + "'.");
                }
                if(!OutputList.contains(OutputType.header)){
                	runInternXSLTransform("cheader.xsl", doc, transformer, "HEADER");
                }
            }
        }

            
       
        if (OutputList.contains(OutputType.verilog)) {
        	boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
            	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("verilog"));
            	if(!featureAvailable) {
            		featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("sv"));
            	}
            }
            if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "verilog") 
            		|| AvailableFeatureCheck.featureCheck(featurelist, "sv"))) {
                System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.verilog)));
            } else {
            	if(verbose){System.out.println("Generating output '" + OutputType.verilog + "' ..");}                   

            	// To generate undefine macro of undefine file 
                BufferedWriter outFile = getFileWriter(".undefine");
 				StringWriter sw = new StringWriter();
                StreamResult sr = new StreamResult(sw);
                String msgPrefix = "ERROR-X ("+OutputType.verilog+")";
            	
            	transformer.doTransform(doc, "verilog.xsl", sr, msgPrefix,inputFile.getParent());
            	if (outFile != null ) {
                    try {
                    	outFile.close();
                    } catch (java.io.IOException e) {
                        return -1;
                    }
                }
                 if ((verbose)) {
                    System.out.println("Finished generating output for '" + OutputType.verilog+ "'.");
                }
            }  // End else
        } // End - For Generating 'verilog'
          
        
        if ((OutputList.contains(OutputType.vhdl) || OutputList.contains(OutputType.vhdlalt2))) {
        	 OutputType usableOutputType = OutputType.vhdl; 
             String xfromFile = "vhdl.xsl";
        	boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
            	if(usableOutputType == OutputType.vhdl) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("vhdl"));
            	}else {
            		featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("vhdlalt2"));	
            	}
            }else {
            	if(usableOutputType == OutputType.vhdl) {
                	featureAvailable = AvailableFeatureCheck.featureCheck(featurelist, "vhdl");
            	}
            	else {
            		featureAvailable = AvailableFeatureCheck.featureCheck(featurelist, "vhdlalt2");
            	}

            }
            if (!(featureAvailable) ) {
                System.out.println(msgStore.getWarn(412L, Arrays.asList(usableOutputType)));
            } else {
            	if(verbose){System.out.println("Generating output '" + usableOutputType + "' ..");}                   

            	// To generate undefine macro of undefine file 
                BufferedWriter outFile = getFileWriter(".undefine");
 				StringWriter sw = new StringWriter();
                StreamResult sr = new StreamResult(sw);
                String msgPrefix = "ERROR-X ("+usableOutputType+")";
            	
            	transformer.doTransform(doc, xfromFile, sr, msgPrefix,inputFile.getParent());
            	if (outFile != null ) {
                    try {
                    	outFile.close();
                    } catch (java.io.IOException e) {
                        return -1;
                    }
                }
                 if ((verbose)) {
                    System.out.println("Finished generating output for '" + usableOutputType+ "'.");
                }
            }  // End else
        } // End - For Generating 'vhdl'    
             
        if( OutputList.contains(OutputType.vmm)){  
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                 	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("vmm"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "vmm"))) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.vmm)));
                } else 
                {

                if(verbose){System.out.println("Generating output '" + OutputType.vmm + "' ..");}                   

                BufferedWriter outFile = getFileWriter(".ralf");
            	if (outFile != null ) {
                    StreamResult sr = new StreamResult(outFile);
                    String msgPrefix = "ERROR-X ("+OutputType.vmm+")";
                    transformer.doTransform(doc, "vmm.xsl", sr, msgPrefix,inputFile.getParent());
                    if (outFile != null ) {
                        try {
                            outFile.close();
                        } catch (java.io.IOException e) {
                            return -1;
                        }
                    }
                    if ((verbose)) {
                        System.out.println("Finished generating output for '" + OutputType.vmm+ "'.");
                    }
                } else {
                	System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.vmm)));
                }
                } // End else
            } // End - Generate vmm
           
            if( OutputList.contains(OutputType.formal)) {
                boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                    featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("formal"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "formal"))) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.formal)));
                } else {
                    if ((verbose)) {
                        System.out.println("Generating output '" + OutputType.formal + "' ..");
                    }

                    BufferedWriter outFile = getFileWriter(".undefine");
                    try {
                        doc = DocumentHelper.parseText(doc.asXML());
                    } catch (Exception ex) {

                    }
                    StringWriter sw = new StringWriter();
                    StreamResult sr = new StreamResult(sw);
                    String msgPrefix = "ERROR-X (" + OutputType.formal + ")";
                    transformer.doTransform(doc, "formal_assertion.xsl", sr, msgPrefix, inputFile.getParent());

                    if (outFile != null) {
                        try {
                            outFile.close();
                        } catch (java.io.IOException e) {
                            return -1;
                        }
                    }
                    if ((verbose)) {
                        System.out.println("Finished generating output for '" + OutputType.formal + "'.");
                    }
                }

            }

           
           
            if(OutputList.contains(OutputType.xrsl)){
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("xrsl"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "xrsl") || BackdoorLicense)) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.xrsl)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.xrsl+ "' ..");}                   
                	File f1 = initOutFile(".xrsl");
                	try {
            			FileWriter fstream = new FileWriter(f1);
            			BufferedWriter out = new BufferedWriter(fstream);
            			if (out != null && doc != null) {
            				out.write(withOutAnno.asXML());
            			} 
        	            if (out != null ) {
        	                out.close();
        	            }
        	            if(idsMac){
        	            	File f2 = initOutFile(".text.mac");
        	            	IDSMacUtils.xrslToTextFormat(f2, doc);
        	            }

        	            if ((verbose)) {
        	                System.out.println("Finished generating output for '" + OutputType.xrsl+ "'.");
        	            }
            		 } catch (java.io.IOException e) {
            			 System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.xrsl)));
                     }
                	
                }
            }
            
            if(OutputList.contains(OutputType.svg)){
            	boolean featureAvailable = true;
                if(featureAvailable){
                    if(verbose){System.out.println("Generating output '" + OutputType.svg + "' ..");}
                   
                       File genfile = getFileFromResource("img/tcl/svg_gen.svg.tcl");
                        try {
                            if (genfile != null ) {
                               if (debug||verbose) {System.out.println("Generating eRM output ..");}

                               String outFileExt=".e";

                                if(verbose){System.out.println("Setting configuration environment..");}
                            	String msgPrefix = "ERROR-X ("+OutputType.svg+")";
                            	Document idsConfigDoc = transformer.createXMLConfig(doc);
                                PrintStream ps = null;
                                File f1 = initOutFile(".svg");
                             	FileOutputStream outFile = null;
                                try {
                                    outFile = new FileOutputStream(f1);
                                    PrintStream pr = new PrintStream(outFile);

                                    if (verbose) {System.out.println("Transforming using svg tcl file..");}
                                    if(debug) System.out.println("Using svg "+ genfile.getAbsolutePath());
                                    transformer.doTclTransform(annotatedDoc,idsConfigDoc,genfile.getAbsolutePath(), outFileExt,pr);
                                    if (pr != null) {
                                        pr.flush();
                                        pr.close();
                                    }
                                } catch (FileNotFoundException ex) {
                                    
                                    if (verbose) {System.out.println("ERROR: " + ex.getLocalizedMessage());}

                                }
                            }

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        } finally{
                            if (genfile != null) {
	                        	genfile.delete();
	                        }
                        }
                       
  
                }else {
                	 System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.svg)));}
            }  	
            
           
            if(OutputList.contains(OutputType.erm)){
            	boolean featureAvailable = true;
                if(featureAvailable){
                    if(verbose){System.out.println("Generating output '" + OutputType.erm + "' ..");}
                   
                       File genfile = getFileFromResource("img/tcl/vr_ad.e.tcl");
                        try {
                            if (genfile != null ) {
                               if (debug||verbose) {System.out.println("Generating eRM output ..");}

                               String outFileExt=".e";

                                if(verbose){System.out.println("Setting configuration environment..");}
                            	String msgPrefix = "ERROR-X ("+OutputType.erm+")";
                            	Document idsConfigDoc = transformer.createXMLConfig(doc);
                                PrintStream ps = null;
                                File f1 = initOutFile(".e");
                             	FileOutputStream outFile = null;
                                try {
                                    outFile = new FileOutputStream(f1);
                                    PrintStream pr = new PrintStream(outFile);

                                    if (verbose) {System.out.println("Transforming using erm tcl file..");}
                                    if(debug) System.out.println("Using eRM "+ genfile.getAbsolutePath());
                                    transformer.doTclTransform(annotatedDoc,idsConfigDoc,genfile.getAbsolutePath(), outFileExt,pr);
                                    if (pr != null) {
                                        pr.flush();
                                        pr.close();
                                    }
                                } catch (FileNotFoundException ex) {
                                    
                                    if (verbose) {System.out.println("ERROR: " + ex.getLocalizedMessage());}

                                }
                            }

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        } finally{
                            if (genfile != null) {
	                        	genfile.delete();
	                        }
                        }
                       
  
                }else {
                	 System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.erm)));}
            }  	
            
         if (OutputList.contains(OutputType.svheader)) {
            	boolean featureAvailable = false;
            	boolean featureword2010 = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("svheader"));
                }
                if (ids_internal_lic || (featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "svheader"))) {
			
                    File genfile = getFileFromResource("img/tcl/sv_header.svh.tcl");
                        try {
                            if (genfile != null ) {
                               if (debug||verbose) {System.out.println("Generating svheader output ..");}

                               String outFileExt=".e";

                                if(verbose){System.out.println("Setting configuration environment..");}
                            	String msgPrefix = "ERROR-X ("+OutputType.svheader+")";
                            	Document idsConfigDoc = transformer.createXMLConfig(doc);
                                PrintStream ps = null;
                                File f1 = initOutFile(".svh");
                             	FileOutputStream outFile = null;
                                try {
                                    outFile = new FileOutputStream(f1);
                                    PrintStream pr = new PrintStream(outFile);

                                    if (verbose) {System.out.println("Transforming using svheader tcl file..");}
                                    if(debug) System.out.println("Using svheader "+ genfile.getAbsolutePath());
                                    svheader = true;
                                    transformer.doTclTransform(annotatedDoc,idsConfigDoc,genfile.getAbsolutePath(), outFileExt,pr);
                                    if (pr != null) {
                                        pr.flush();
                                        pr.close();
                                    }
                                } catch (FileNotFoundException ex) {
                                    
                                    if (verbose) {System.out.println("ERROR: " + ex.getLocalizedMessage());}

                                }
                            
                            }

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        } finally{
                            if (genfile != null) {
	                        	genfile.delete();
	                        }
                        }
                       
  
                }else {
                	 System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.svheader)));}
            }  	
          
		  if ( OutputList.contains(OutputType.customcsv)) {
            	boolean featureAvailable = false;
            	boolean featureword2010 = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("customcsv"));
                }
                if (ids_internal_lic || (featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "customcsv"))) {
			
                    File genfile = getFileFromResource("img/tcl/custom_csv.tcl");
                        try {
                            if (genfile != null ) {
                               if (debug||verbose) {System.out.println("Generating csv output ..");}

                               String outFileExt=".e";

                                if(verbose){System.out.println("Setting configuration environment..");}
                            	String msgPrefix = "ERROR-X ("+OutputType.customcsv+")";
                            	Document idsConfigDoc = transformer.createXMLConfig(doc);
                                PrintStream ps = null;
                                File f1 = initOutFile(".csv");
                             	FileOutputStream outFile = null;
                                try {
                                    outFile = new FileOutputStream(f1);
                                    PrintStream pr = new PrintStream(outFile);

                                    if (verbose) {System.out.println("Transforming using customcsv tcl file..");}
                                    if(debug) System.out.println("Using customcsv "+ genfile.getAbsolutePath());
                                    transformer.doTclTransform(annotatedDoc,idsConfigDoc,genfile.getAbsolutePath(), outFileExt,pr);
                                    if (pr != null) {
                                        pr.flush();
                                        pr.close();
                                    }
                                } catch (FileNotFoundException ex) {
                                    
                                    if (verbose) {System.out.println("ERROR: " + ex.getLocalizedMessage());}
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        } finally{
                            if (genfile != null) {
	                        	genfile.delete();
	                        }
                        }
                }else {
                	 System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.customcsv)));}
            }
             
            if (OutputList.contains(OutputType.vhdheader)) {
            	boolean featureAvailable = false;
            	boolean featureword2010 = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("vhdl"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "vhdl") || ids_internal_lic ) ) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.vhdheader)));
                } else {
               	
                	File genfile = getFileFromResource("img/tcl/sv_header.svh.tcl");// shared header generator script
                    try {
                        if (genfile != null ) {							
                           if (debug||verbose) {System.out.println("Generating vhdheader output ..");}

                           String outFileExt=".e";
                            if(verbose){System.out.println("Setting configuration environment..");}
                        	String msgPrefix = "ERROR-X ("+OutputType.vhdheader+")";
                        	Document idsConfigDoc = transformer.createXMLConfig(doc);
                            PrintStream ps = null;
                            File f1 = initOutFile("_const.vhd");
                         	FileOutputStream outFile = null;
                            try {
                                outFile = new FileOutputStream(f1);
                                PrintStream pr = new PrintStream(outFile);

                                if (verbose) {System.out.println("Transforming using vhdheader tcl file..");}
                                if(debug) System.out.println("Using vhdheader "+ genfile.getAbsolutePath());
								vhdheader = true;
                                transformer.doTclTransform(annotatedDoc,idsConfigDoc,genfile.getAbsolutePath(), outFileExt,pr);
                                if (pr != null) {
                                    pr.flush();
                                    pr.close();
                                }
                            } catch (FileNotFoundException ex) {
                                
                                if (verbose) {System.out.println("ERROR: " + ex.getLocalizedMessage());}

                            }
                        }

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    } finally{
                        if (genfile != null) {
                        	genfile.delete();
                        }
                    }
                }// End else
            } // End - Generate Vhdheader
            if (OutputList.contains(OutputType.vheader)) {
            	boolean featureAvailable = false;
            	boolean featureword2010 = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("verilog"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "verilog") || ids_internal_lic ) ) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.vheader)));
                } else {
               	
                	File genfile = getFileFromResource("img/tcl/sv_header.svh.tcl");// shared header generator script
                    try {
                        if (genfile != null ) {							
                           if (debug||verbose) {System.out.println("Generating vheader output ..");}

                           String outFileExt=".e";
                            if(verbose){System.out.println("Setting configuration environment..");}
                        	String msgPrefix = "ERROR-X ("+OutputType.vheader+")";
                        	Document idsConfigDoc = transformer.createXMLConfig(doc);
                            PrintStream ps = null;
                            File f1 = initOutFile(".vh");
                         	FileOutputStream outFile = null;
                            try {
                                outFile = new FileOutputStream(f1);
                                PrintStream pr = new PrintStream(outFile);

                                if (verbose) {System.out.println("Transforming using vheader tcl file..");}
                                if(debug) System.out.println("Using vheader "+ genfile.getAbsolutePath());
								vheader = true;
                                transformer.doTclTransform(annotatedDoc,idsConfigDoc,genfile.getAbsolutePath(), outFileExt,pr);
                                if (pr != null) {
                                    pr.flush();
                                    pr.close();
                                }
                            } catch (FileNotFoundException ex) {
                                
                                if (verbose) {System.out.println("ERROR: " + ex.getLocalizedMessage());}

                            }
                        }

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    } finally{
                        if (genfile != null) {
                        	genfile.delete();
                        }
                    }
                }// End else
            } // End - Generate Vheader
            
            if (OutputList.contains(OutputType.cpp)) {
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("cpp"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "cpp"))) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.cpp)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.cpp+ "' ..");}                   
                  
                	// To generate undefine macro of undefine file 
                    BufferedWriter outFile = getFileWriter(".undefine");
     				StringWriter sw = new StringWriter();
                    StreamResult sr = new StreamResult(sw);
                    String msgPrefix = "ERROR-X ("+OutputType.cpp+")";
                	
                	transformer.doTransform(doc, "cpp_header.xsl", sr, msgPrefix,inputFile.getParent());
                	if (outFile != null ) {
                        try {
                        	outFile.close();
                        } catch (java.io.IOException e) {
                            return -1;
                        }
                    }
                    if ((verbose)) {
                        System.out.println("Finished generating output for '" + OutputType.cpp+ "'.");
                    }	
                }
            } // End - Generate cpp header
            
            if( OutputList.contains(OutputType.custom) ){ //Custom option to run the given xquery file
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("custom"));
                }
				
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "custom")) ){
                }
				   if(verbose){System.out.println("Generating output '" + OutputType.custom + "' ..");}                   
                      
                	BufferedWriter outFile = getFileWriter(".xml");
            	if (outFile != null ) {
                    StreamResult sr = new StreamResult(outFile);
                    String msgPrefix = "ERROR-X ("+OutputType.custom+")";
                    
                    RunXquery.runXQ(doc, xquery_file.getAbsolutePath(), sr);
                    if (outFile != null ) {
                        try {
                        	outFile.close();
                        } catch (java.io.IOException e) {
                            return -1;
                        }
                    }
                    if ((verbose)) {
                        System.out.println("Finished generating output for '" + OutputType.custom + "'.");
                    }
                } else {
                	System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.custom)));
                }
            } // End - For Generating 'custom' xml
               
           
             if ( (OutputList.contains(OutputType.word2007)) || (OutputList.contains(OutputType.word2010)) ) {
            	boolean featureAvailable = false;
            	boolean featureword2010 = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("word2007"));
                	featureword2010 = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("word2010"));  
                }
                if (!(featureword2010||featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "word2007") || AvailableFeatureCheck.featureCheck(featurelist, "word2010") )) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.word2007)));
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.word2010)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.word2007 + " | " + OutputType.word2010 + "' ..");}                   
                	
                	
                	File f1 = initOutFile(".docx");
                	if (debug) {System.out.println("Word output file name will be = " + f1.getAbsolutePath());}
                	if (f1.exists()){f1.delete();}

                	
				//Creating intermediate xml File for word file
					String tempDir = System.getProperty("java.io.tmpdir");
					if (tempDir == null) {
					tempDir = ".";
					}
					String xmlFileName = f1.getName();
					xmlFileName = xmlFileName.replaceAll("\\.[^\\.]+$", ".xml");
					Document annoXML = withOutAnno;
					if (debug) {System.out.println("Intermediate xml for word is at " + tempDir + File.separatorChar + xmlFileName);}
					String xmlData = "";
					if (annoXML != null) {
						xmlData = annoXML.asXML();
					}

					//Creating xml file 
					File xmlFile = new File(tempDir + File.separatorChar + xmlFileName);
					try {
						FileWriter fstream = new FileWriter(xmlFile);
						BufferedWriter out = new BufferedWriter(fstream);
						if (out != null && doc != null) {
							out.write(xmlData);
						}
						if (out != null) {
							out.close();
						}
					} catch (java.io.IOException e) {
						return -1;
					}

					try {
						transformer.doWordTransform(xmlFile, doc, f1);
						if ((verbose)) {
							System.out.println("Finished generating output for '" + OutputType.word2007 + " | " + OutputType.word2010 + "'.");
						}
					} catch (Exception e) {
						if ((verbose)) {
							System.out.println("ERROR: " + e.getLocalizedMessage());
						}
					} finally {
						if (!debug) {
							xmlFile.delete();
						}

					}
                }         
            }	// End - Generate word2007 or word2010
             
             
            if ( OutputList.contains(OutputType.excel)) {
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("excel"));
                	if(!featureAvailable){
                		featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("word2007"));
                	}
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "excel") || AvailableFeatureCheck.featureCheck(featurelist, "word2007") )) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.excel)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.excel + "' ..");}                   
                	
                	
                	File f1 = initOutFile(".xls");
                	if (debug) {System.out.println("Excel output file name will be = " + f1.getAbsolutePath());}
                	if (f1.exists()){f1.delete();}

                	Document annoXML = withOutAnno;                	
		
                    try {                       
                        transformer.doExcelTransform(annoXML,f1);
                        
                        if ((verbose)) {
                            System.out.println("Finished generating output for '" + OutputType.excel + "'.");
                        }
                      } catch (Exception e) {
                          if ((verbose)) {System.out.println("ERROR: " + e.getLocalizedMessage());}
                      }
                } 
            }	// End - Generate excel
            
             
            if ( OutputList.contains(OutputType.worddatasheet)) {
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("worddatasheet"));
                	if(!featureAvailable){
                		featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("word2007"));
                		if (!featureAvailable) {
				        	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("word"));
				        }
                	}
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "worddatasheet") || AvailableFeatureCheck.featureCheck(featurelist, "word2007") || AvailableFeatureCheck.featureCheck(featurelist, "word") )) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.worddatasheet)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.worddatasheet + "' ..");}                   
                	
                	
                	File f1 = initOutFile("_soc.docx");
                	if (debug) {System.out.println("word datasheet output file name will be = " + f1.getAbsolutePath());}
                	if (f1.exists()){f1.delete();}
                	
                    try {
	                	 ByteArrayOutputStream os = new ByteArrayOutputStream();
	                     StreamResult sr = new StreamResult(os);
	                     String msgPrefix = "ERROR-X ("+OutputType.ipxact1_5+")";
	                     transformer.doTransform(doc, "ip_xact1.5.xsl", sr, msgPrefix,inputFile.getParent());
	                     
	                     if (os != null) {
	                         Document resultDoc = DocumentHelper.parseText(os.toString());
	                         if(resultDoc != null){
	                        	 transformer.doWordDatasheetTransform(resultDoc,f1);
	                        	 resultDoc = null;
	 			            	
	                         }
	                     }	                 
                    	 if ((verbose)) {
                             System.out.println("Finished generating output for '" + OutputType.worddatasheet + "'.");
                         }
	                 } catch (Exception e) {
	                     if ((verbose)) {System.out.println("ERROR: " + e.getLocalizedMessage());}
	                 }
                  
                } 
            }	// End - Generate word document datasheet 
            
            
            if ( OutputList.contains(OutputType.word)) {
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("word2007"));
                	if(!featureAvailable){
                		featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("word"));
                	}
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "word2007") || AvailableFeatureCheck.featureCheck(featurelist, "word") )) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.word)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.word + "' ..");}                   
                	
                	
                	File f1 = initOutFile(".docx");
                	if (debug) {System.out.println("word output file name will be = " + f1.getAbsolutePath());}
                	if (f1.exists()){f1.delete();}
                	
                    try {
                    	
                    	if(designReg && BackdoorLicense){                 
                    		transformer.doWordTransform(withOutAnno, f1);
                    	}else{
                    		transformer.doWordTransform(doc, f1);                                             
                    	}
                    	
                    	if ((verbose)) {
                            System.out.println("Finished generating output for '" + OutputType.word + "'.");
                        }
	                 } catch (Exception e) {
	                     if ((verbose)) {System.out.println("ERROR: " + e.getLocalizedMessage());}
	                 }
                } 
            }	// End - Generate word document
            
            if(OutputList.contains(OutputType.autoseq)){
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("arv"));
                }
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "arv"))) {
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.autoseq)));
                } else {
                	if(verbose){System.out.println("Generating output '" + OutputType.autoseq + "' ..");}                   
                  
                	BufferedWriter outFile = getFileWriter(".autoseq.sv"); 
    	            if (outFile != null ) {
    	                StreamResult sr = new StreamResult(outFile);
    	                String msgPrefix = "ERROR-X ("+OutputType.autoseq +")";
    	                transformer.doTransform(doc, "auto_sequence.xsl", sr, msgPrefix,inputFile.getParent());
    	                if (outFile != null ) {
    	                    try {
    	                        outFile.close();
    	                    } catch (java.io.IOException e) {
    	                        return -1;
    	                    }
    	                }
    	                if ((verbose)) {
                            System.out.println("Finished generating output for '" + OutputType.autoseq + "'.");
                        }
    	            }else{
    	            	System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType.autoseq)));
    	            }
                }
            } // End - For Generating 'autoseq'         
            
            if (debug||verbose) {System.out.println("IDSBatch exiting now");
                                 System.out.flush();
            }
            return 0;
        } else {
            // Error in processing/generating  doc
            return -1;
        }
     
    }
    
}
