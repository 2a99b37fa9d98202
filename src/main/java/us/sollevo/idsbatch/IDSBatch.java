package us.sollevo.idsbatch;

import com.sollevo.agnilic.model.MachineUUID;
import com.sollevo.commons.SollevoToolsSecure;
import com.sollevo.license.LicenseApi;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import us.sollevo.excelif.ExcelInterface;

public class IDSBatch {

   public static String INSTALLPATH = null;
   static final int FAIL = -1;
   static final int PASS = 0;
   static SollevoToolsSecure LICENSE_INSTANCE = null;
   static LicenseApi NEWLICENSE_INSTANCE = null;
   static List featurelist = null;
   static String IDSBatchProduct = "IDSBatch";
   public static Document mbdTable;
   public static boolean mbdc;
   private static String top_properties = "";

   private static void addDefaultVariant(Element configEle) {
      Element variants = configEle.element("variants");
      boolean noneVarFlag = true;
      List<String> selectedVarLst = null;
      if (userSpecifiedVariants != null) {
         selectedVarLst = ExcelInterface.getVariantListFromString(userSpecifiedVariants);
      }
      if(variants == null) {
         variants = configEle.addElement("variants");
         if (selectedVarLst != null) {
            System.out.println(msgStore.getWarn(5000L, Arrays.asList(userSpecifiedVariants)));
         }
      } else {
         List<Element> varintElemList = variants.elements();
         for (Element variantElem : varintElemList) {
            if (variantElem.attribute("name") != null && variantElem.attributeValue("name").equals("none")) {
               noneVarFlag = false;
               if (selectedVarLst == null) {
                  break;
               }
            }
            if (selectedVarLst != null && selectedVarLst.size() > 0) {
               boolean isSelected = selectedVarLst.contains(variantElem.attributeValue("name"));
               if (isSelected) {
                  variantElem.attribute("isselected").setValue(String.valueOf(isSelected));
               }
            }
         }
      }
      if (noneVarFlag) {
         Element noneV = variants.addElement("variant");
         noneV.addAttribute("name", "none");
         noneV.addAttribute("isselected", "true");
         noneV.addElement("doc").setText("'none' variant states including all templates which are not assigned any \n  variant property.");
      }
   }

   private static void updateConfigElem(final Document doc, final Element confNode, String appendPath, final boolean check, final Element elem) {
      XPath path = DocumentHelper.createXPath(appendPath);
      if (path.selectSingleNode(doc) != null && check) {
         path.selectSingleNode(doc).detach();
         confNode.add(elem);
      } else if (path.selectSingleNode(doc) == null) {
         // Now, for the ones for which user has not explicitly specified, we check if the default value is greater than 1. If yes, then
         // add the elem to our document, else do not.
         if (Long.parseLong(elem.getTextTrim()) > 1) {
            confNode.add(elem);
         }
      }
   }

   private static void updateDocWithConfig(final Document document) {
      if (debug) {
         System.out.println("update doc w/ conf doc = ");
      }
      Element rootE = document.getRootElement();
      if (rootE != null) {
         if (out_d_Star) {
            rootE.addAttribute("out_third_party", "d");
            rootE.addAttribute("rtl.name_format", "%r");
            if (! default_reset.equals("")) {
               rootE.addAttribute("reset_type", default_reset);
            } else {
               rootE.addAttribute("reset_type", "async");
            }
         }
         //add top properties to input xml
         if (! top_properties.equals("")) {
            List<Attribute> allPropInDoc = ExcelInterface.getPropFromText(top_properties);
            if (allPropInDoc != null) {
               ListIterator attrIterator = allPropInDoc.listIterator();
               while (attrIterator.hasNext()) {
                  Attribute attribute = (Attribute) attrIterator.next();
                  if (attribute.getValue().contains("=")) {
                     System.out.println(msgStore.getWarn(1022L, Arrays.asList(top_properties.subSequence(1, top_properties.length()-1))));
                     break;
                  }
                  if (rootE.attribute(attribute.getName()) != null) {
                     rootE.attribute(attribute.getName()).detach();
                  }
                  rootE.add(attribute);
               }
            }
         }
         if (mbdc && mbdTable != null) {
            List<Element> docElemList = rootE.elements("doc");
            for (Element docElem : docElemList) {
               Element busDomains = docElem.element("busdomains");
               if (busDomains != null)
                  busDomains.detach();
            }
            Element docElem = rootE.element("doc");
            if (docElem == null)
               docElem = rootE.addElement("doc");
            docElem.add(mbdTable.getRootElement().createCopy());
         }
         // Get the path where you want to create/look for a config element.
         String rootPath = rootE.getUniquePath();
         XPath rootSel = DocumentHelper.createXPath(rootPath);
         String rootElementType = rootE.getName();
         Element root = (Element) rootSel.selectSingleNode(document);
         String confPath = rootPath + "/config";
         if (debug) {
            System.out.println("Extract conf from input xml using path = " + confPath);
         }
         XPath confSel = DocumentHelper.createXPath(confPath);
         Element confNode = (Element) confSel.selectSingleNode(document);
         if (debug) {
            System.out.println("Conf elem found in input xml = " + confNode);
         }

         if (confNode != null) {
            addDefaultVariant(confNode);
         }

         int regAddrBit = regAddrBits;
         if (userSpecifiedBlockSize) {
            regAddrBit = Validator.getBlockAddrBits(String.valueOf(blockSize));
            if(regAddrBit < 0) {
               // -ve values are not allowed for address bits size.
               regAddrBit = 0;
            }
            if(verbose) {
               System.out.println("Using user specified block size " + blockSize + "(regAddrBit = " + regAddrBit + ")");
            }
         } else {
            // block size is 2 ^ default register address bits.
            blockSize = (long) Math.pow(2, regAddrBits);
         }

         int blockAddrBit = blockAddrBits;
         if (userSpecifiedChipSize) {
            blockAddrBit = Validator.getChipAddrBits(String.valueOf(chipSize)) - regAddrBit;
            if(blockAddrBit < 0) {
               // -ve values are not allowed for address bits size.
               blockAddrBit = 0;
            }
            if(verbose) {
               System.out.println("Using user specified chip size " + chipSize + "(blockAddrBit = " + blockAddrBit + ")");
            }
         } else {
            // multiple blocks by 2 ^ default blocks in a chip.
            chipSize = (long) Math.pow(2, blockAddrBits) * blockSize;
         }

         int chipAddrBit = chipAddrBits;
         if (userSpecifiedBoardSize) {
            chipAddrBit = Validator.getBoardAddrBits(String.valueOf(boardSize)) - (blockAddrBit + regAddrBit);
            if(chipAddrBit < 0) {
               // -ve values are not allowed for address bits size.
               chipAddrBit = 0;
            }
            if(verbose) {
               System.out.println("Using user specified board size " + boardSize + "(chipAddrBit = " + chipAddrBit + ")");
            }
         } else {
            // multiple chips by 2 ^ default chips in a board.
            boardSize = (long) Math.pow(2, chipAddrBits) * chipSize;
         }

         Element unitElem = null;
         Element boardSizeElem = null;
         Element regWidthElem = DocumentHelper.createElement("regwidth");
         regWidthElem.setText(String.valueOf(regWidth));
         Element busWidthElem = DocumentHelper.createElement("buswidth");
         busWidthElem.setText(String.valueOf(busWidth));

         unitElem = DocumentHelper.createElement("addressunit");
         unitElem.setText(String.valueOf(unit));
         Element blockSizeElem = DocumentHelper.createElement("blocksize");
         blockSizeElem.setText(String.valueOf(blockSize));
         Element chipSizeElem = DocumentHelper.createElement("chipsize");
         chipSizeElem.setText(String.valueOf(chipSize));
         boardSizeElem = DocumentHelper.createElement("boardsize");
         boardSizeElem.setText(String.valueOf(boardSize));

         if (confSel.selectSingleNode(document) == null) {
            if (debug) {
               System.out.println("Debug : No configuration found in the final given xml using defaults");
            }
            Element confElem = DocumentHelper.createElement("config");
            confElem.add(regWidthElem);
            confElem.add(busWidthElem);
            confElem.add(unitElem);
            if (rootElementType.equals("block") && blockSize > 0) {
               confElem.add(blockSizeElem);
            }
            if (rootElementType.equals("chip") && chipSize > 0) {
               confElem.add(chipSizeElem);
            }
            if (rootElementType.equals("board") && boardSize > 0) {
               confElem.add(boardSizeElem);
            }
            if (debug) {
               System.out.println("Created conf elem = " + confElem.asXML());
            }
            root.add(confElem);
         } else {
            if(confNode.element("regbits") != null) {
               if (userSpecifiedRegAddrBits || userSpecifiedBlockSize) {
                  confNode.element("regbits").setText(String.valueOf(regAddrBit));
               }
            }
            if(confNode.element("blockbits") != null)  {
               if (userSpecifiedBlockAddrBits || userSpecifiedChipSize) {
                  confNode.element("blockbits").setText(String.valueOf(blockAddrBit));
               }
            }
            if(confNode.element("chipbits") != null) {
               if (userSpecifiedChipAddrBits || userSpecifiedBoardSize) {
                  confNode.element("chipbits").setText(String.valueOf(chipAddrBit));
               }
            }
            if (debug) {
               System.out.println("Debug : config already exists in the final given xml. Will update if required.");
            }
            updateConfigElem(document, confNode, confPath + "/regwidth", userSpecifiedRegWidth, regWidthElem);
            updateConfigElem(document, confNode, confPath + "/buswidth", userSpecifiedBusWidth, busWidthElem);
            updateConfigElem(document, confNode, confPath + "/addressunit", userSpecifiedUnit, unitElem);
            if (rootElementType.equals("block")) {
               updateConfigElem(document, confNode, confPath + "/blocksize"
                       , (userSpecifiedRegAddrBits || userSpecifiedBlockSize), blockSizeElem);
            }
            if (rootElementType.equals("chip")) {
               updateConfigElem(document, confNode, confPath + "/chipsize"
                       , (userSpecifiedBlockAddrBits || userSpecifiedChipSize), chipSizeElem);
            }
            if (rootElementType.equals("board")) {
               updateConfigElem(document, confNode, confPath + "/boardsize"
                       , (userSpecifiedChipAddrBits || userSpecifiedBoardSize), boardSizeElem);
            }
         }
      }
   }

   public static IDSMessages msgStore = new IDSMessages();

   private static void printSampleConfig() {
      Document data = DocumentHelper.createDocument();

      InputStream is = ClassLoader.getSystemResourceAsStream("us/sollevo/idsbatch/config.template");
      String xmlStr = "";

      try {
         xmlStr = Transformer.readInputStreamAsString(is);
      } catch (IOException ex) {
         return;
      }
      try {
         data = DocumentHelper.parseText(xmlStr);
      } catch (DocumentException ex) {
      }
      System.out.println("\n####################### CONFIG FILE TEMPLATE #######################");
      System.out.println(data.asXML());
      System.out.println("\n########################### END OF FILE ############################");

   }

   // Print the license info
   private static void printSollevoLicenseInfo(SollevoToolsSecure lic) {
      String licStatus = "Activated";
      String notActReason = "";
      if (lic != null) {
         boolean licActive = true;
         if (lic.isAvailable()) {
            if (lic.isLicFileValid()) {
               if (lic.isUUIDValid()) {
                  if (!lic.isProductAvailable("IDSBatch")) {
                     licActive = false;
                     notActReason = "Product is not available in the license file.";
                  }
               } else {
                  licActive = false;
                  notActReason = "License file not valid for this machine.";
               }
            } else {
               licActive = false;
               notActReason = "License file is not valid.";
            }
         } else {
            notActReason = "License file not available.";
            licActive = false;
         }
         // Main details from here
         System.out.println("");
         System.out.println("############################# SOLLEVO LICENSE INFO #############################");
         System.out.println("");
         if (licActive) {
            licStatus = "Activated";

            if (lic.isExpired("IDSBatch")) {
               licStatus = licStatus.concat(" [ Expired ]");
            } else {
               long expD = lic.getExpiryInDays("IDSBatch");
               licStatus = licStatus.concat(" [ Expires in " + expD + " day(s) ]");
            }
            System.out.println("\tLicense Status : " + licStatus);
            System.out.println("");
         } else {
            licStatus = "Not Activated";
            System.out.println("\tLicense Status : " + licStatus + " ( " + notActReason + " )");
            System.out.println("");
         }
         if (licActive) {
            String licText = Transformer.readFileAsString(lic.getLicenseLocation());
            if (licText != null) {
               String[] licLine = licText.split("\r\n");
               for(int i = 0; i < licLine.length; i++) {
                  String line = licLine[i];
                  System.out.println(String.format("%-23s", line));
               }
            }
         } else {
            String contactText = "\tIf you do not have a license file you may obtain it by sending \n\tan email to 'support@licensing.example' specifying the 'System UUID'.";
            System.out.println(contactText);
            System.out.println("");
            String envText = "\tIf you already have a license file make sure that the 'AGNI_LICENSE_FILE' \n\tenvironment variable points to the license file.";
            System.out.println(envText);
         }
         System.out.println("");
         System.out.println("############################# SOLLEVO LICENSE INFO #############################");
      } else {
         // No license object: print only the system UUID.
         String uuid = MachineUUID.getSystemUUIDData();
         System.out.println("\n\t\t[System UUID : " + uuid + " ]\n");
         System.out.println("");
      }
   }

   public static enum InputType {
      xrsl,
      ipxact,
      rdl,
      odt,
      docx,
      excel,
      csv,
      gdoc,
      ralf,
      gsheet,
      ods,
      ivsplan_xml,
      html;
   }

   public static enum BusType {
      axi4lite,
      axi4full,
      apb,
      avalon,
      amba,
      ocp,
      custom,
      amba3ahblite,
      wishbone,
      spi,
      i2c;
   }

   public static enum OutputType {
      sv,
      verilog,
      verilog2001,
      vhdl,
      vhdlalt2,
      ovm,
      vmm,
      header,
      headeralt2,
      classes,
      html,
      htmlalt2,
      xrsl,
      pdf,
      pdfalt2,
      ipxact1_4,
      ipxact1_5,
      ipxact2014,
      rdl,
      word2007,
      word2010,
      excel,
      uvm,
      svg,
      erm,
      ivs,
      arv,
      autoseq,
      misrac,
      rtl_sysc,
      rtl_sysc_alt2,
      cmsis,
      perl,
      python,
      svheader,
      cpp,
      vheader,
      vhdheader,
      custom,
      csharp,
      ivs_html,
      ivs_graph,
      formal,
      customcsv,
      iss_sv,
      iss_uvm,
      iss_csv,
      iss_firmware,
      iss_html,
      worddatasheet,
      word;
   }

   public static String BATCHMODE_VERSION = " 4.16.26.2 ";
   public static InputType inType = null;

   public static List<IDSBatch.OutputType> OutputList = new ArrayList<>();

   public static String transform_types = "";
   public static String topElemForSysRDL = null;
   public static List<String> CustomGenerators = null;
   public static String config_file_loc = null;
   public static boolean userSpecifiedOutputs = false;
   public static boolean userSpecifiedTCLOutputs = false;


   public static BusType busType = null;
   public static boolean userSpecifiedBusType = false;

   public static int regWidth = 32;
   public static int busWidth = 32;
   public static boolean userSpecifiedRegWidth = false;
   public static boolean userSpecifiedBusWidth = false;

   public static int chipAddrBits = 0;
   public static boolean userSpecifiedChipAddrBits = false;

   public static int blockAddrBits = 0;
   public static boolean userSpecifiedBlockAddrBits = false;

   public static int regAddrBits = 0;

   public static long chipSize = 0;
   public static long blockSize = 0;
   public static long boardSize = 0;

   public static boolean userSpecifiedBoardSize = false;
   public static boolean userSpecifiedChipSize = false;
   public static boolean userSpecifiedBlockSize = false;
   public static boolean userSpecifiedRegAddrBits = false;

   public static boolean preserve_names = false;
   public static boolean userSpecifiedPreserveNames = false;

   public static boolean distributed_decode_readback = false;
   public static boolean userSpecifiedDistDecodeNRead = false;

   public static String cTypeInt = "hwint";
   public static boolean userSpecifiedCTypeInt = false;

   public static boolean bigEndian = true;
   public static boolean userSpecifiedBigEndian = false;

   public static boolean littleEndian = true;
   public static boolean userSpecifiedLittleEndian = false;
   public static int unit = 8;
   public static boolean userSpecifiedUnit = false;



   public static boolean annotateonly = false;
   private static boolean cannotate = false;
   public static File inputFile = null;
   public static boolean use_existing_oo_instance = false;
   public static boolean force = false;
   public static boolean force_out = false;

   public static boolean isExternalFileMode = false;

   public static String company = "";
   public static boolean userSpecifiedCompany = false;

   public static String copyright = "";
   public static boolean userSpecifiedCopyright = false;
   public static boolean debug = false;
   public static boolean verbose = false;
   public static String oo_port = "8102";
   public static String oo_host = "localhost";
   public static String output_dir = null;
   public static String log_file = null;
   public static String templatePath = null;
   public static Integer excelSheetIndex = null;
   public static String excelSheetName = null;
   public static File excelTemplateSheet = null;
   public static File ixq_file = null;
   public static File xquery_file = null;

   public static String userSpecifiedVariants = null;

   public static boolean BackdoorLicense = false;
   private static boolean ids_internal_lic = false;

   public static String in_file = null;
   public static boolean hdlpath = false;
   public static boolean coverage = false;
   public static boolean illegalbins = false;
   public static boolean arv_coverage = false;
   public static boolean arv_constraint = false;
   public static boolean arv_assertion = false;
   public static boolean rtl_wire = false;
   public static boolean svinterface = false;
   public static boolean memtechmapping = false;
   public static boolean lowpower = false;


   public static File IDS_OUT_DIR = null;
   public static boolean designReg = false;
   public static List<String> ipxactrefFileList;
   public static String busCompFileList = null;
   public static boolean ipxactRefParamFlag = false;
   private static String sub_output = "";
   static boolean deep = false;
   public static boolean ipxactdesign = false;
   public static org.dom4j.Document refDoc = null;
   public static boolean ipxact_2014 = false;
   public static String ipxactCompType = "block";
   public static boolean noheirarchy = false;

   public static boolean advd = false;
   public static boolean arv = false;

   public static Map<String, Object> rdl_define_macros = new HashMap<>();
   public static List<String> rdl_undefine_macros = new ArrayList<>();
   public static boolean IDSFree = false;
   public static boolean fastest = false;

   private static boolean arvEnable = false;
   private static String arvOutDir;
   private static boolean arvOutEnable = false;
   private static boolean propDriverBitEnable = false;
   public static boolean arvEncrypt = false;


   private static List<IDSBatch.BusType> busList = new ArrayList<>();
   private static boolean nocache = false;
   public static boolean rowo = false;
   public static boolean mbd = false;
   public static boolean alias = false;
   public static boolean lock = false;
   public static boolean counter = false;
   public static boolean scs = false;
   public static boolean param = false;
   public static boolean struct = false;
   public static boolean fifo = false;
   public static boolean moutFile = false;
   public static boolean moutFile_v = false;
   public static boolean moutFile_u = false;
   public static boolean moutFile_h = false;
   public static boolean moutFile_pdf = false;
   public static boolean moutFile_svh = false;
   public static boolean ltocInPdf = false;
   public static boolean addrSort = false;
   public static boolean vheader = false;
   public static boolean vhdheader = false;
   public static boolean svheader = false;
   public static boolean   SOCEnable=false;
   public static boolean notAnnotate = false;

   public static boolean ipxactGenWithERROR = false;
   public static String SOCOut="";
   public static boolean designTempl = false;
   private static boolean customcsv = false;
   public static String  csvHeader = null;
   public static boolean customCheck = false;
   public static StringBuffer allSetterTCLFiles = null;
   public static boolean verilog2001 = false;
   public static boolean vhdlAlt2=false;
   public static boolean ipxact2014 =false;
   private static String TEMP_LIC_PATH = null;
   public static boolean C_API = false;
   public static boolean exclude_define = false;
   public static boolean exclude_enum = false;
   public static boolean exclude_variant = false;
   public static boolean exclude_property = false;
   public static File resultXMLFile = null;
   static boolean issCheck = false;
   static boolean checkOnly = false;
   static List<org.dom4j.Element> variantElem = null;
   public static boolean  NO_FORMATTING=  false;
   public static boolean customWord = false;
   private static boolean idsMac  = false;
   public static boolean explict_nm = false;
   private static boolean d_Star = false;
   public static boolean out_d_Star = false;
   public static String default_reset = "";
   public static String bus_port_case = "";
   public static boolean rtl_no_error = false;
   public static boolean userSpecifiedVELOCITYOutputs = false;
   public static List<File> CustomGeneratorsForVelo = null;
   public static List<File> CustomGeneratorsForVelo_chip = null;
}
