/*
 * Command-line driver that converts a register description (XRSL, IP-XACT, SystemRDL, RALF,
 * spreadsheet, word-processor or HTML input) into the requested generated outputs. idsBatchWrapper
 * expands abbreviated options and sets up licensing. It then parses every option into static
 * fields, checks the combination, and can redirect stdout and stderr to a log before calling
 * idsBatchMain. idsBatchMain converts the input into an XML document and merges command-line
 * configuration into it through updateDocWithConfig. It then validates and annotates the document
 * and runs each requested generator that the license permits, mostly XSL, Tcl or Velocity
 * transforms that write through initOutFile and getFileWriter. All state lives in static fields
 * shared by every method, so a second run in the same JVM starts from whatever the previous run
 * left unless resetingStaticVar runs, for example through the -reset option.
 */
package us.sollevo.idsbatch;

import com.sollevo.license.MachineUUID;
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
import java.util.Vector;
import java.util.regex.Pattern;
import com.sollevo.main.PdfToXrsl;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import us.sollevo.doc.DocExtractor;
import us.sollevo.idsmac.License;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.regex.Matcher;
import javax.xml.transform.stream.StreamResult;
import org.apache.commons.io.FileUtils;
import us.sollevo.arv.HtmlFormat;
import us.sollevo.arv.IDSFileUtils;
import us.sollevo.commons.SollevoUtils;
import us.sollevo.excelif.SOCExcelInterface;
import us.sollevo.excelif.ThirdPartyExcelInterface;
import us.sollevo.html.HtmlParser;
import us.sollevo.ids.tcl.DomExploreImpl;
import us.sollevo.idsmac.IDSMacUtils;
import us.sollevo.velocity.VelocityTransformer;
import java.io.BufferedOutputStream;
import java.net.URI;

public class IDSBatch {

   /**
    * Install directory from -installpath. The license setup looks for license.dat here, and it is
    * the root of the default templates folders used for the word, word2007 and word2010 outputs
    * and for word sub-outputs of referenced IP-XACT components.
    */
   public static String INSTALLPATH = null;
   static final int FAIL = -1;
   static final int PASS = 0;
   /**
    * Node-locked license object, created when the license-file environment variable is set or a
    * license.dat is found through -installpath. It stays null when the license server is used or
    * when both internal license options skip the setup.
    */
   static SollevoToolsSecure LICENSE_INSTANCE = null;
   /**
    * Floating-license client, created only when the license-server environment variable is set.
    * idsBatchWrapper checks the license in and out after parsing, and main checks it in again
    * before exiting.
    */
   static LicenseApi NEWLICENSE_INSTANCE = null;
   /**
    * Feature names granted by the license server or by the -backdoor option.
    * AvailableFeatureCheck.featureCheck is asked about this list whenever the node-locked license
    * alone does not decide an output.
    */
   static List featurelist = null;
   static String IDSBatchProduct = "IDSBatch";
   /**
    * Bus-domain table built from the -mbdc value: a busdomains root with one busdomain child per
    * entry. When mbdc is true, updateDocWithConfig attaches a copy of it to the input's doc
    * element.
    */
   public static Document mbdTable;
   public static boolean mbdc;
   /**
    * Value of -top_property wrapped in braces, for example {a=1 b=2} for the value a=1 b=2. The
    * empty string means no top-level properties are applied.
    */
   private static String top_properties = "";

   /**
    * Makes sure the config element has a variants child that holds a 'none' variant, and marks the
    * variants the user chose with -variant. The -variant text is parsed by
    * ExcelInterface.getVariantListFromString, and only variants found in that list are touched:
    * their existing isselected attribute is set to true, while other variants keep whatever value
    * they had. If no variants element existed, one is created, and warning 5000 is printed when
    * variants were requested, because there is nothing to select. Example: -variant naming A, with
    * variants A, C and none, sets A to true and leaves C and none alone.
    */
   private static void addDefaultVariant(Element configEle) {
      Element variants = configEle.element("variants");
      boolean noneVarFlag = true;
      List<String> selectedVarLst = null;
      if (userSpecifiedVariants != null) {
         selectedVarLst = ExcelInterface.getVariantListFromString(userSpecifiedVariants);
      }
      // A missing variants element is created first, so the default 'none' variant added at the
      // end always has a parent element.
      if(variants == null) {
         variants = configEle.addElement("variants");
         if (selectedVarLst != null) {
            System.out.println(msgStore.getWarn(5000L, Arrays.asList(userSpecifiedVariants)));
         }
      } else {
         List<Element> varintElemList = variants.elements();
         // Each variant is checked for the name 'none'. Finding one suppresses the default, and
         // without a user list nothing else needs checking, so the scan stops at that point.
         for (Element variantElem : varintElemList) {
            if (variantElem.attribute("name") != null && variantElem.attributeValue("name").equals("none")) {
               noneVarFlag = false;
               if (selectedVarLst == null) {
                  break;
               }
            }
            // Precondition: every variant named in the user list already carries an isselected
            // attribute, because its value is set through the attribute object directly. Variants
            // missing from the list are not reset to false here.
            if (selectedVarLst != null && selectedVarLst.size() > 0) {
               boolean isSelected = selectedVarLst.contains(variantElem.attributeValue("name"));
               if (isSelected) {
                  variantElem.attribute("isselected").setValue(String.valueOf(isSelected));
               }
            }
         }
      }
      // The default 'none' variant is added with isselected true, so documents that never declared
      // variants still select every template with no variant assigned.
      if (noneVarFlag) {
         Element noneV = variants.addElement("variant");
         noneV.addAttribute("name", "none");
         noneV.addAttribute("isselected", "true");
         noneV.addElement("doc").setText("'none' variant states including all templates which are not assigned any \n  variant property.");
      }
   }

   /**
    * Merges one computed setting into an existing config element. If the document already has the
    * node at appendPath, that node is replaced by elem only when check says the user gave the
    * value on the command line; otherwise the document's own value wins. If the node is absent,
    * elem is appended only when its numeric text exceeds 1. Example: a missing regwidth of 32 is
    * added, while a default blocksize of 1 (from 2^0) is not. elem's text must parse as a long, or
    * NumberFormatException propagates to the caller.
    */
   private static void updateConfigElem(final Document doc, final Element confNode, String appendPath, final boolean check, final Element elem) {
      XPath path = DocumentHelper.createXPath(appendPath);
      // Detaching the old node before adding keeps a single element of that name. The replacement
      // is appended at the end of confNode, so the element order inside config can change.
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

   /**
    * Applies command-line configuration to a freshly converted input document, before validation.
    * It covers third-party output attributes, -top_property attributes, the -mbdc bus-domain
    * table, the variants table, and the config element with register width, bus width, address
    * unit and block, chip or board size. Every input branch of idsBatchMain calls it right after
    * conversion, so the validator and annotator see the merged values. As a side effect it writes
    * derived defaults back into the static blockSize, chipSize and boardSize fields, which later
    * calls then see as current values.
    */
   private static void updateDocWithConfig(final Document document) {
      if (debug) {
         System.out.println("update doc w/ conf doc = ");
      }
      Element rootE = document.getRootElement();
      // A document without a root element is returned unchanged, with no config, variants or
      // properties added.
      if (rootE != null) {
         // -out_third_party d asks for third-party styled output. The root gets out_third_party=d,
         // an rtl.name_format of %r and a reset_type taken from -default_reset, or async when that
         // option was not given. The Velocity stage in idsBatchMain later checks for
         // out_third_party.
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
            // getPropFromText turns the brace-wrapped text into attributes. Each attribute
            // replaces a root attribute of the same name, so command-line properties override
            // those in the input file.
            List<Attribute> allPropInDoc = ExcelInterface.getPropFromText(top_properties);
            if (allPropInDoc != null) {
               ListIterator attrIterator = allPropInDoc.listIterator();
               while (attrIterator.hasNext()) {
                  Attribute attribute = (Attribute) attrIterator.next();
                  // A value that still contains '=' is reported with warning 1022, showing
                  // top_properties without its surrounding braces, and the loop stops there.
                  // Attributes earlier in the list have already been applied and stay on the root.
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
         // With -mbdc, every busdomains table under any doc element is removed first, so the
         // command-line table is the only one left. A copy of mbdTable's root then goes into the
         // first doc element, which is created when missing. The shared mbdTable itself is never
         // attached, so it can be reused.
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
         // rootPath is the root's unique XPath, for example /block, so confPath selects only the
         // root's direct config child and not nested ones.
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

         // Variants are normalised only when the input already has a config element. A config
         // created below has no variants element, so addVariantTable and the variant options only
         // act on inputs that carry their own config.
         if (confNode != null) {
            addDefaultVariant(confNode);
         }

         // Register address bits come from -block_size when it was given; a negative result from
         // the conversion is clamped to 0. Otherwise the block size is rebuilt from the register
         // bits: the default regAddrBits 0 gives blockSize 2^0 = 1, and regAddrBits 8 gives 256.
         int regAddrBit = regAddrBits;
         if (userSpecifiedBlockSize) {
            regAddrBit = Transformer.getBlockAddrBits(String.valueOf(blockSize));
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
         // Block address bits come from the chip size minus the register bits; a negative
         // difference is clamped to 0. Without -chip_size, chipSize = 2^blockAddrBits * blockSize;
         // for example 4 block bits over a 256-byte block give 16 * 256 = 4096.
         if (userSpecifiedChipSize) {
            blockAddrBit = Transformer.getChipAddrBits(String.valueOf(chipSize)) - regAddrBit;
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
         // Same rule one level up: chip bits are the board bits minus the block and register bits,
         // or boardSize = 2^chipAddrBits * chipSize. For example 2 chip bits over a 4096-byte chip
         // give 4 * 4096 = 16384.
         if (userSpecifiedBoardSize) {
            chipAddrBit = Transformer.getBoardAddrBits(String.valueOf(boardSize)) - (blockAddrBit + regAddrBit);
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
         // Candidate config elements are built from the current static values. Which of them
         // actually reach the document is decided below, depending on whether the input already
         // has a config element.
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

         // No config in the input: a new one gets register width, bus width and address unit, plus
         // only the size element that matches the root type (block, chip or board), and only when
         // that size is positive. The bit counts are not added in this case.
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
            // regbits, blockbits and chipbits are rewritten only when the input already has them,
            // and only when the user gave either that bit count or the size it was derived from.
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
            // Width, bus width and unit follow the updateConfigElem rule: an existing value is
            // replaced only when user-specified, and a missing one is added when its value is
            // above 1.
            updateConfigElem(document, confNode, confPath + "/regwidth", userSpecifiedRegWidth, regWidthElem);
            updateConfigElem(document, confNode, confPath + "/buswidth", userSpecifiedBusWidth, busWidthElem);
            updateConfigElem(document, confNode, confPath + "/addressunit", userSpecifiedUnit, unitElem);
            // Each size element is merged using the same user-specified test as its bits, so
            // -reg_addr_bits alone also replaces an existing blocksize, and -block_addr_bits alone
            // replaces an existing chipsize.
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

   /**
    * Source of every numbered ERROR, WARN and INFO text printed by this class. getError, getWarn
    * and getInfo take a message code and optional arguments and return the text, which callers
    * print themselves.
    */
   public static IDSMessages msgStore = new IDSMessages();

   /**
    * Prints the bundled config.template resource between banner lines. A read failure returns
    * silently. A parse failure leaves data as the empty document created first, so only an XML
    * declaration is printed between the banners.
    */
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
      // The checks run in order: file available, file valid, machine UUID valid, product listed.
      // The first failing check sets notActReason and marks the license inactive, and the checks
      // after it are skipped.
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
         // An active license also shows its expiry: either an Expired marker, or the number of
         // days left for the product, for example 'Activated [ Expires in 30 day(s) ]'.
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
         // An active license echoes the license file line by line. The text is split on CRLF and
         // each line is padded to at least 23 characters; a null read prints nothing.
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
            // An inactive license gets instructions instead: how to obtain a license file using
            // the system UUID, and which environment variable must point to an existing file.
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

   /**
    * Input formats. -input_type passes its value to valueOf, so the value must match a constant
    * name exactly and in lower case. ivsplan_xml is only selected by -result, and ipxact is also
    * forced by -design; otherwise the type is inferred from the file extension.
    */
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

   /**
    * Bus interfaces for RTL and arv output. -bus maps 'proprietary' to custom and 'axi' to
    * axi4lite before valueOf, and any other value must match a constant name exactly or the run
    * fails with error 1001.
    */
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

   /**
    * Output formats named in -output. validateOutputs turns verilog2001, vhdlalt2 and ipxact2014
    * into verilog, vhdl and ipxact1_5 and records the choice in a flag; it stores sv as both sv
    * and verilog. Each remaining constant is handled by its own block in idsBatchMain.
    */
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

   /**
    * Version text printed by -version and in the verbose banner. -ids_ver replaces it for the
    * current run.
    */
   public static String BATCHMODE_VERSION = " 4.16.26.2 ";
   /**
    * Selected input format, set by -input_type, -result or -design, or else inferred from the
    * input's extension. If it is still null after parsing, the run fails with error 1007;
    * idsBatchMain switches on it.
    */
   public static InputType inType = null;

   /**
    * Outputs requested with -output, already passed through validateOutputs. Each -output option
    * replaces the whole list rather than adding to it.
    */
   public static List<IDSBatch.OutputType> OutputList = new ArrayList<>();

   /**
    * Raw -transform_path value. The text is only checked for 'arv', which switches on hdlpath,
    * coverage and illegalbins.
    */
   public static String transform_types = "";
   /**
    * Top element name from -top_element. It selects the SystemRDL top element, and for RALF input
    * it is the top address map.
    */
   public static String topElemForSysRDL = null;
   /**
    * Tcl generator files from -tcl, excluding setter scripts that end in .set.tcl, which go to
    * allSetterTCLFiles instead.
    */
   public static List<String> CustomGenerators = null;
   public static String config_file_loc = null;
   public static boolean userSpecifiedOutputs = false;
   public static boolean userSpecifiedTCLOutputs = false;


   /**
    * Most settings below pair a value with a userSpecified flag. updateDocWithConfig uses the flag
    * to decide whether the command line overrides a value already in the input's config.
    */
   public static BusType busType = null;
   public static boolean userSpecifiedBusType = false;

   /**
    * Register and bus widths default to 32 bits. -reg_width and -bus_width accept only 8, 16, 32,
    * 64 or 128; any other number ends the run.
    */
   public static int regWidth = 32;
   public static int busWidth = 32;
   public static boolean userSpecifiedRegWidth = false;
   public static boolean userSpecifiedBusWidth = false;

   /**
    * Address-bit counts per hierarchy level. With the default of 0, each level is 2^0 = 1 times
    * the level below when updateDocWithConfig derives the sizes.
    */
   public static int chipAddrBits = 0;
   public static boolean userSpecifiedChipAddrBits = false;

   public static int blockAddrBits = 0;
   public static boolean userSpecifiedBlockAddrBits = false;

   public static int regAddrBits = 0;

   /**
    * Sizes in bytes per level. 0 means not set until updateDocWithConfig derives them from the bit
    * counts; values given on the command line may be decimal or 0x-prefixed hex.
    */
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

   /**
    * Both endianness outputs are on by default. -big_endian false or -little_endian false switches
    * one of them off and marks the choice as user-specified.
    */
   public static boolean bigEndian = true;
   public static boolean userSpecifiedBigEndian = false;

   public static boolean littleEndian = true;
   public static boolean userSpecifiedLittleEndian = false;
   public static int unit = 8;
   public static boolean userSpecifiedUnit = false;



   /**
    * -annotate_only stops after an XRSL input has been validated and annotated. Any other input
    * type is rejected with error 1011.
    */
   public static boolean annotateonly = false;
   /**
    * -cannotate: XRSL input skips validation and annotation, and the annotated document is also
    * written to .ids/<input name>.xml beside the input file.
    */
   private static boolean cannotate = false;
   /**
    * Input file, made absolute against user.dir when it is given without a parent directory. With
    * -design it is the design file, and later plain arguments go to ipxactrefFileList instead.
    */
   public static File inputFile = null;
   public static boolean use_existing_oo_instance = false;
   public static boolean force = false;
   public static boolean force_out = false;

   /**
    * True for odt, gdoc, gsheet and docx inputs; docx is switched back off with -nocache. It
    * relaxes the rule that outputs must be named on the command line, and odt, gdoc, gsheet and
    * docx inputs do not need -bus for RTL outputs.
    */
   public static boolean isExternalFileMode = false;

   public static String company = "";
   public static boolean userSpecifiedCompany = false;

   public static String copyright = "";
   public static boolean userSpecifiedCopyright = false;
   public static boolean debug = false;
   public static boolean verbose = false;
   /**
    * Host and port from -host and -port. -port is checked as an integer and stored back as text.
    */
   public static String oo_port = "8102";
   public static String oo_host = "localhost";
   /**
    * Absolute output directory from -dir. When null, outputs go to an ids folder beside the input
    * file.
    */
   public static String output_dir = null;
   public static String log_file = null;
   public static String templatePath = null;
   /**
    * Zero-based sheet index from -sheet_number, which users give one-based: -sheet_number 2 stores
    * 1.
    */
   public static Integer excelSheetIndex = null;
   public static String excelSheetName = null;
   public static File excelTemplateSheet = null;
   public static File ixq_file = null;
   public static File xquery_file = null;

   public static String userSpecifiedVariants = null;

   /**
    * Set by -backdoor. Combined with -ids_underground, license setup is skipped and features come
    * from featurelist; several outputs also accept it alone as permission.
    */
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


   /**
    * Output directory last used by initOutFile for a real file, that is one with an extension
    * other than .undefine. HTML support files are placed relative to it.
    */
   public static File IDS_OUT_DIR = null;
   /**
    * Set by -design: the input is an IP-XACT design, and every later plain argument is a
    * referenced component file.
    */
   public static boolean designReg = false;
   public static List<String> ipxactrefFileList;
   public static String busCompFileList = null;
   public static boolean ipxactRefParamFlag = false;
   /**
    * -sub_output: the intermediate format built for each referenced IP-XACT component (word or
    * excel). deep makes each component reference point at that generated file instead of the
    * source file.
    */
   static String sub_output = "";
   static boolean deep = false;
   public static boolean ipxactdesign = false;
   /**
    * Document collecting one componentRef element per resolved component reference in design mode.
    * addCompRefElem appends to its root.
    */
   public static org.dom4j.Document refDoc = null;
   public static boolean ipxact_2014 = false;
   public static String ipxactCompType = "block";
   public static boolean noheirarchy = false;

   public static boolean advd = false;
   public static boolean arv = false;

   /**
    * -D macros for SystemRDL: NAME=VALUE stores VALUE, and a bare NAME stores 1. -U names are
    * collected in rdl_undefine_macros.
    */
   public static Map<String, Object> rdl_define_macros = new HashMap<>();
   public static List<String> rdl_undefine_macros = new ArrayList<>();
   public static boolean IDSFree = false;
   /**
    * -fast: the html and htmlalt2 outputs use the SAX transform that writes straight to a file
    * instead of through a writer.
    */
   public static boolean fastest = false;

   /**
    * ARV generation state read by initOutFile. arvEnable builds the arv folder tree, arvOutEnable
    * makes initOutFile return the path named by arvOutDir, and propDriverBitEnable is passed on
    * when bus files are copied.
    */
   private static boolean arvEnable = false;
   private static String arvOutDir;
   private static boolean arvOutEnable = false;
   private static boolean propDriverBitEnable = false;
   public static boolean arvEncrypt = false;


   /**
    * Bus types for which ARV bus files are copied. It is filled from the root's bus.domain
    * attribute, or from the -bus type when that attribute is absent.
    */
   private static List<IDSBatch.BusType> busList = new ArrayList<>();
   static boolean nocache = false;
   /**
    * Licensed feature flags, filled from the node-locked license or from featurelist after
    * parsing. They start false and are not set by options.
    */
   public static boolean rowo = false;
   public static boolean mbd = false;
   public static boolean alias = false;
   public static boolean lock = false;
   public static boolean counter = false;
   public static boolean scs = false;
   public static boolean param = false;
   public static boolean struct = false;
   public static boolean fifo = false;
   /**
    * -if family: separate output files per block and chip. moutFile_pdf is acted on by the pdf
    * block in idsBatchMain.
    */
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
   static boolean customcsv = false;
   public static String  csvHeader = null;
   public static boolean customCheck = false;
   /**
    * Absolute paths of .set.tcl files found by resolveGenerators, each followed by ';'. The buffer
    * is recreated for each -tcl option.
    */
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
   /**
    * Result file from -result. It forces ivsplan_xml input and is required by the ivs_html and
    * ivs_graph outputs.
    */
   public static File resultXMLFile = null;
   static boolean issCheck = false;
   static boolean checkOnly = false;
   /**
    * Variant elements that addVariantTable copies into an ods input's config once, after which the
    * field is cleared.
    */
   static List<org.dom4j.Element> variantElem = null;
   public static boolean  NO_FORMATTING=  false;
   public static boolean customWord = false;
   private static boolean idsMac  = false;
   public static boolean explict_nm = false;
   /**
    * -in_third_party d and -out_third_party d: third-party spreadsheet input and third-party
    * styled output. Only the value 'd' sets them.
    */
   static boolean d_Star = false;
   public static boolean out_d_Star = false;
   public static String default_reset = "";
   public static String bus_port_case = "";
   public static boolean rtl_no_error = false;
   public static boolean userSpecifiedVELOCITYOutputs = false;
   /**
    * Velocity templates from -velocity: block-level ones in CustomGeneratorsForVelo, and those
    * prefixed with chip: in CustomGeneratorsForVelo_chip.
    */
   public static List<File> CustomGeneratorsForVelo = null;
   public static List<File> CustomGeneratorsForVelo_chip = null;
	
	
	/**
	 * Expands abbreviated options to their full names. Each argument starting with '-' is compared
	 * with the known names: an exact match or a single prefix match is replaced by the full name,
	 * no match keeps the argument as is, and several matches print error 1507 and make the method
	 * return null. Examples: -out becomes -output, -inp becomes -input_type, -lic becomes
	 * -license_info and -top becomes -top_element, while -d is ambiguous. It also switches on
	 * verbose for -verbose, and debug plus verbose for -debug, before any other option is parsed.
	 */
	private static String[] expandOpts(String[] in)
	{
		List AutoCompleteOptions = new ArrayList();
		AutoCompleteOptions.add("-output");
		AutoCompleteOptions.add("-tcl");
		AutoCompleteOptions.add("-input_type");
		AutoCompleteOptions.add("-top_element");
		AutoCompleteOptions.add("-annotate_only");
		AutoCompleteOptions.add("-bus");
		AutoCompleteOptions.add("-reg_width");
		AutoCompleteOptions.add("-bus_width");
		AutoCompleteOptions.add("-chip_addr_bits");
		AutoCompleteOptions.add("-block_addr_bits");
		AutoCompleteOptions.add("-reg_addr_bits");
		AutoCompleteOptions.add("-block_size");
		AutoCompleteOptions.add("-chip_size");
		AutoCompleteOptions.add("-board_size");
		AutoCompleteOptions.add("-variant");
		AutoCompleteOptions.add("-dir");
		AutoCompleteOptions.add("-config_file");
		AutoCompleteOptions.add("-unit");
		AutoCompleteOptions.add("-preserve_names");
		AutoCompleteOptions.add("-distributed_decode_n_readback");
		AutoCompleteOptions.add("-c_type");
		AutoCompleteOptions.add("-big_endian");
		AutoCompleteOptions.add("-little_endian");
		AutoCompleteOptions.add("-company");
		AutoCompleteOptions.add("-copyright");
		AutoCompleteOptions.add("-no_start_soffice");
		AutoCompleteOptions.add("-port");
		AutoCompleteOptions.add("-host");
		AutoCompleteOptions.add("-version");
		AutoCompleteOptions.add("-license_info");
		AutoCompleteOptions.add("-log");
		AutoCompleteOptions.add("-template_dir");
		AutoCompleteOptions.add("-sheet_number");
		AutoCompleteOptions.add("-template_file");
		AutoCompleteOptions.add("-force");
		AutoCompleteOptions.add("-ixq");
		AutoCompleteOptions.add("-backdoor");
		AutoCompleteOptions.add("-hdlpath");
		AutoCompleteOptions.add("-coverage");
		AutoCompleteOptions.add("-illegalbins");
		AutoCompleteOptions.add("-arv_constraint");
		AutoCompleteOptions.add("-arv_coverage");
		AutoCompleteOptions.add("-arv_assertion");
		AutoCompleteOptions.add("-rtl_wire");
		AutoCompleteOptions.add("-lowpower");
		AutoCompleteOptions.add("-design");
		AutoCompleteOptions.add("-bus_comp");
		AutoCompleteOptions.add("-noheirarchy");
		AutoCompleteOptions.add("-svinterface");
		AutoCompleteOptions.add("-memtechmapping");
		AutoCompleteOptions.add("-nocache");
		AutoCompleteOptions.add("-if");
		AutoCompleteOptions.add("-if_verilog");
		AutoCompleteOptions.add("-if_uvm");
		AutoCompleteOptions.add("-if_header");
		AutoCompleteOptions.add("-if_pdf");
		AutoCompleteOptions.add("-if_svheader");
		AutoCompleteOptions.add("-ltoc");
		AutoCompleteOptions.add("-addr_sort");
		AutoCompleteOptions.add("-csvheader");
		AutoCompleteOptions.add("-mbdc");
		AutoCompleteOptions.add("-c_api");
		AutoCompleteOptions.add("-docexclude");
		AutoCompleteOptions.add("-result");
		AutoCompleteOptions.add("-no_formatting");
		AutoCompleteOptions.add("-ipxact_comp");
		AutoCompleteOptions.add("-bus_comp");
		AutoCompleteOptions.add("-in_third_party");
		AutoCompleteOptions.add("-default_reset");
		AutoCompleteOptions.add("-rtl_no_error");
		AutoCompleteOptions.add("-bus_port_case");
		AutoCompleteOptions.add("-velocity");
		
		String[] result = null;
		Vector  tmpVector = new Vector();
		boolean errFound = false;
		for(int i=0 ; i<in.length ; i++)
		{
			String arg = in[i];
			// The argument itself is used as a regular-expression prefix, so every argument
			// beginning with '-' is checked, including option values that happen to start with a
			// dash.
			if(Pattern.matches("^-.*", arg))
			{
				/* Handle the user giving a shorthand notation for an option */
				/* Save which partial matches they could have meant */
				List foundList = new ArrayList();
				/* Did they try to enter a full command argument? */
				ListIterator autoCompIter = AutoCompleteOptions.listIterator();
				while(autoCompIter.hasNext() == true)
				{
					String existingOption = (String)autoCompIter.next();
					// An exact name stops the scan at once. A prefix match only collects the
					// candidate, so a short argument can gather several names.
					if (arg.equals(existingOption))
					{
						foundList.add(existingOption);
						break;
					}
					/* Check to see if the current argument is a prefix of one of the options */
					else if (Pattern.matches(arg+".*", existingOption))
					{
						foundList.add(existingOption);
					}
				}
				
				/* If the user did not match any of the arguments with the tab-complete */
				/* then add the arguments as is */
				if(foundList.size()==0)
				{
					// Options absent from the list, such as -debug, -verbose, -D, -U or
					// -installpath, pass through unchanged and are recognised later.
					tmpVector.add(arg);
				}
				else
				{
					if(foundList.size() == 1)
					{
						tmpVector.add(foundList.get(0));
					}
					else
					{
						// Ambiguous prefix: every candidate is listed in error 1507 and expansion
						// stops for the remaining arguments.
						ListIterator iter = foundList.listIterator();
						String resolved_options = "";
						while(iter.hasNext() == true)
						{
							String opt = (String)iter.next();
							resolved_options = resolved_options.concat(opt+" ");
						}
						/* Can't resolve between multiple arguments */
						System.out.print(msgStore.getError(1507L, Arrays.asList(arg,resolved_options)));
						errFound = true;
						break;
					}
				}
			}
			else
				tmpVector.add(arg);
		}
		
		if(tmpVector != null)
		{
			int size = tmpVector.size();	
			// Verbosity is decided here so that parsing messages in idsBatchWrapper already honour
			// it; -debug implies -verbose.
			if (tmpVector.contains("-verbose")) {
					verbose=true;
			}
			if(tmpVector.contains("-debug")) {
					debug=true;
					verbose=true;
			}
			 result = new String[size];
			 tmpVector.copyInto(result);
		}
		
		// Any ambiguity discards the whole result, so the caller prints nothing more and exits
		// with -1.
		if(errFound == true)
			result  = null;
		
		return result;
	}
	
	/**
	 * Prints usage text. It is called with no arguments, for -help, and when nothing but
	 * -installpath and its value was given.
	 */
	private static void printHelp() {
		System.out.println("Usage: idsbatch [optional arguments] [out \"format(s)\" | -tcl \"<list of TCL files>\"] |  -velocity \"<list of velocity template files>\"] input_file");
		System.out.println("Where:");
		System.out.println("input_file:");
		System.out.println("       this is the input file to be transformed. Input files can be");
		System.out.println("       any one of the following types:\n");
		System.out.println("       IPXACT (.xml), XRSL (.xrsl), SystemRDL (.rdl), OpenOffice (.odt), ");
		System.out.println("       Excel(.xls, .xlsx, .csv), Word(.docx), Ralf(.ralf), Calc(.ods). \n");
		System.out.println("       The input type is automatically picked up by the file extension. ");
		System.out.println("       However, it can be forced by using the option -inp format.");
		System.out.println("");
		System.out.println("-out \"format(s)\":");
		System.out.println("       this is a space separated list of output formats. Output formats can "); 
		System.out.println("       be one or the following types:\n");
		System.out.println("       sv (verilog | verilog2001) (vhdl | vhdlalt2) ovm vmm uvm (header | headeralt2) html xrsl (pdf | pdfalt2) ipxact1_4 ipxact1_5 ipxact2014 rdl (word2007 | word)" + 
				"excel svg erm rtl_sysc  rtl_sysc_alt2  perl python svheader vheader vhdheader csharp worddatasheet" );
		System.out.println("       verilog|verilog2001      : Synthesizable Verilog RTL");
		System.out.println("       vhdl|vhdlalt2            : Synthesizable VHDL RTL");
		System.out.println("       sv                       : Synthesizable SV RTL");
		System.out.println("       rtl_sysc                 : Synthesizable  SYSTEMC RTL");
		System.out.println("       rtl_sysc_alt2            : Non-Synthesizable  SYSTEMC RTL");
		System.out.println("       ovm                      : Mentor Graphics OVM 1.0 Register Package");
		System.out.println("       vmm                      : Synopsys RALF version 1.13 for VMM");
		System.out.println("       uvm                      : UVM 1.1");
		System.out.println("       header|headeralt2|misrac : C Headers");
		System.out.println("       html|htmlalt2            : HTML");
		System.out.println("       xrsl                     : Internal XML format");
		System.out.println("       pdf|pdfalt2              : Adobe PDF format");
		System.out.println("       ipxact1_4                : IPXACT 1.4");
		System.out.println("       ipxact1_5                : IPXACT 1.5");
		System.out.println("       ipxact2014               : IPXACT 2014");
		System.out.println("       word2007|word2010        : Microsoft Word 2007 or Word 2010(IDSWord Format and Generate windows platform only)");
		System.out.println("       word                     : Microsoft Word(Generate windows/linux/mac platform)");
		System.out.println("       excel                    : Microsoft Excel(IDSExcel format)");
		System.out.println("       svg                      : SVG memory map");
		System.out.println("       erm                      : eRM register description");
		System.out.println("       ivs                      : IVerifySpec plan xml");
		System.out.println("       autoseq                  : Automatically generate register sequence");
		System.out.println("       cmsis                    : System view description format- ARM standard");
		System.out.println("       arv                      : Automatically generates register verification environment");
		System.out.println("       perl                     : Generates perl data structure");
		System.out.println("       python                   : Generates python data structure");
		System.out.println("       svheader                 : Generates sv header");
		System.out.println("       cpp                      : Generates c++ header");
		System.out.println("       vheader                  : Generates verilog header");
		System.out.println("       vhdheader                : Generates vhdl header");
		System.out.println("       formal                   : Assertion for formal verification ");
		System.out.println("       customcsv                : Generates custom csv ");
		System.out.println("       csharp                   : Generates csharp ");
		System.out.println("       worddatasheet            : Generates Microsoft(docx) format for SOC ");
		System.out.println("       iss_sv                   : Generates sequences in sv for validation ");
		System.out.println("       iss_firmware             : Generates c for firmware ");
		System.out.println("       iss_uvm                  : Generates sequences in uvm for verification ");
		System.out.println("       iss_csv                  : Generates csv for ATE ");
		System.out.println("       iss_html                 : ISS Html  ");

		System.out.println("");
		System.out.println("\nOptional Arguments for SV output  \n");
		System.out.println("  -memtechmapping      : Memory technology mapping");
		System.out.println("");
		System.out.println("\nArguments for automatic register verification in uvm:\n");
		System.out.println("  -hdlpath         : Automatically generates hdlpath");
		System.out.println("  -coverage        : Automatically turn coverage on");
		System.out.println("  -illegalbins     : Automatically generates illegalbins in coverage");
		System.out.println("  -arv_constraint  : Automatically generates constraint from constraint expression");
		System.out.println("  -arv_coverage    : Automatically generates coverage from  constraint expression");
		System.out.println("  -arv_assertion   : Automatically generates assertion from  constraint expression");
		System.out.println("");
		System.out.println("\nOptional Arguments for VERILOG output  \n");
		System.out.println("  -rtl_wire        : Generates wire datatype instead of wor");
		System.out.println("");
		System.out.println("\nOptional Arguments for PDF output  \n");
		System.out.println("  -ltoc            : Limit of hierarchy in pdf output.");
		System.out.println("");
		System.out.println("");
		System.out.println("\nOptional Arguments for HTML output  \n");
		System.out.println("  -no_formatting            : Discard formatting from (excel | word) input.");
		System.out.println("");

		System.out.println("\nOptional arguments :\n");
		System.out.println("");
		System.out.println("-tcl \"<list of TCL files>\":");
		System.out.println("       List of Tcl transformation files. Note that an output for each of the ");
		System.out.println("       specified file is created.");
		System.out.println("-velocity \"<list of velocity template files>\":");
		System.out.println("       List of velocity transformation files. Note that an output for each of the ");
		System.out.println("       specified file is created.");
		System.out.println("-inp <ipxact|xrsl|rdl|odt|docx|gdoc|excel|gsheet|csv|ralf>:"); 
		System.out.println("       Forces the input format to be the specified format. This option is useful");
		System.out.println("       when input files have non standard extensions."); 
		System.out.println("-top <top_elem_name>:");  
		System.out.println("       Name of the top element that needs to be transformed. This option is used");
		System.out.println("       for input files where there can be more than one top level elements. If there"); 
		System.out.println("       is only one top level element, then that is transformed automatically.");
		System.out.println("-dir <output_dir>:");
		System.out.println("       If specified, all outputs are created in the specified directory. "); 
		System.out.println("       Default output dir is \"ids\".");
		System.out.println("-template <dir>:"); 
		System.out.println("       For Word2007 | word  output - specifies the directory for user-defined-templates.");
		System.out.println("-template_file <csv_template_file>:");
		System.out.println("       For CSV input - Override the default csv template.");
		System.out.println("-sheet_name <sheet_name>:"); 
		System.out.println("       For Excel input - Name of the sheet name that needs to be transformed.");
		System.out.println("-preserve:");  
		System.out.println("       Do not compact the names in the output.");
		System.out.println("-lowpower:");  
		System.out.println("       Generate low power rtl design.");
		System.out.println("-bus <axi4lite|axi4full|apb|amba|avalon|amba3ahblite|i2c|ocp|proprietary|spi|wishbone>:");  
		System.out.println("       For RTL (verilog or vhdl or sv) code output the specified bus interface is generated.");
		System.out.println("-c_type <val>:");  
		System.out.println("       For C header output, the specified data type is used in the output.");
		System.out.println("-big_endian <true|false>:");
		System.out.println("       For C hearder output, if true, big endian output is generated. If false, it ");  
		System.out.println("       overrides the setting in the XRSL or ODT file and does not generate the output.");
		System.out.println("-little_endian <true|false>:");
		System.out.println("       For C hearder output, if true, little endian output is generated. If false, it"); 
		System.out.println("       overrides the setting in the XRSL or ODT file and does not generate the output.");
		System.out.println("-block_size <val>:"); 
		System.out.println("       Default block size in bytes");
		System.out.println("-chip_size <val>:"); 
		System.out.println("       Default chip size in bytes");
		System.out.println("-unit <8|16|32|64|128>:"); 
		System.out.println("       Default address unit");
		System.out.println("-reg_width <8|16|32|64|128>:");
		System.out.println("-bus_width <8|16|32|64|128>:");
		System.out.println("       Default register width");
		System.out.println("-variant \"<list of variants>\":");
		System.out.println("       Specify a comma separated list of variants.");
		System.out.println("-force :");
		System.out.println("       Used when input is MS Word .docx file. Generates outputs without checking time-stamps of intermediate XRSL (XML) files.");
		System.out.println("-nocache :");
		System.out.println("         Used when input is MS Word .docx file. Generates outputs without checking cache files (intermediate XRSL (XML)).");
		System.out.println("-company \"<company name>\":");
		System.out.println("       Specify company name which you want to show in all outputs");
		System.out.println("-copyright \"<copyright>\":");
		System.out.println("       Specify copyright which you want to show in all outputs");
		System.out.println("-help: Displays the help message.");
		System.out.println("-version:");
		System.out.println("       Displays the version.");
		System.out.println("-log <file_name> :");
		System.out.println("       Create a log for the run in the specified filename.");
		System.out.println("-lic:  Displays the license information.");
		System.out.println("-ixq <file_name>:  Input XQ file. Uses this file as the Xquery input processing file.");
		System.out.println("-design <file_name>:  Specified design ipxact xml file.");
		System.out.println("-bus_comp \"<comma seprated files>\":  Specified Bus Component files for Ipxact.");
		System.out.println("-ipxact_comp \"<block | board>\":  Specified Heirarchy for Ipxact.");
		System.out.println("-D <macro_name=value  or macro_name> :     Specified preDefined Macro with their value or default.");
		System.out.println("-U <macro_name> :  Specified unDefined Macro.");
		System.out.println("-if:  Generates seperate file for each block and chip [VERILOG|VHDL|UVM|HEADER]");
		System.out.println("-if_header:  Generates seperate file for each block and chip [HEADER]");
		System.out.println("-if_uvm:  Generates seperate file for each block and chip [UVM]");
		System.out.println("-if_verilog:  Generates seperate file for each block and chip [VERILOG]");
		System.out.println("-addr_sort: To sort registers in ascending order.");
		System.out.println("-c_api : Generate C API.");
		System.out.println("-check_only : Error checking only");
		System.out.println("-csvheader  \"<block:<userblock>,section:<usersection>,....,field<userfield>>\" : Specified user defined headers. ");
		System.out.println("-docexclude \"format(s)\":");
		System.out.println("       this is a space separated list of tables name. Tables name formats can ");  
		System.out.print  ("         be one of the following types:\n");
		System.out.println("       define | enum | variant | udp");
		System.out.println("-force_out :");
		System.out.println("       Generate all outputs forcefully.");
	}
	

	/**
	 * Turns a space-separated -output value into OutputType constants. Aliases are folded into
	 * their base output with a flag, unknown names only warn, and word2007 or word2010 are dropped
	 * with warning 1018 when a plain word output is also requested. The result replaces OutputList
	 * in the caller.
	 */
	static public List validateOutputs(String unvalidatedStr) {
		List<OutputType> outputLst = new ArrayList();
		String tempOut = unvalidatedStr;
    	// tempOut decides whether word2007 or word2010 clash with the plain word output:
    	// worddatasheet is renamed so it no longer contains 'word', and the two versioned names
    	// are removed. For 'word word2007' the remainder 'word ' still contains word, so word2007
    	// is warned about and dropped; for 'worddatasheet word2007' the remainder has no 'word',
    	// so word2007 is kept.
    	tempOut = tempOut.replaceAll("worddatasheet", "socdatasheet").replaceAll("word2007|word2010", "");
		// The original string is split on single spaces; empty pieces from repeated spaces are
		// trimmed and skipped.
		String[] elems = unvalidatedStr.split(" ");
		for (String elem: elems) {
			elem = elem.trim();
			if (!elem.equalsIgnoreCase("")) {
				try {
					// valueOf is case-sensitive. An unknown name throws IllegalArgumentException,
					// which becomes warning 1000, and that name is skipped.
					OutputType tmpV=OutputType.valueOf(elem);
					// Alias outputs set their flag and store the base output instead: verilog2001
					// stores verilog, vhdlalt2 stores vhdl, and ipxact2014 stores ipxact1_5.
					if(OutputType.valueOf(elem).name().equals("verilog2001"))
					{
						verilog2001=true;
						tmpV=OutputType.verilog;
					}
					if(OutputType.valueOf(elem).name().equals("vhdlalt2"))
					{
						vhdlAlt2=true;
						tmpV=OutputType.vhdl;
					}
					if(OutputType.valueOf(elem).name().equals("ipxact2014"))
					{
						ipxact2014=true;
						tmpV=OutputType.ipxact1_5;
					}
					// sv also adds verilog here, and is then added itself by the common step
					// below, so 'sv' yields both entries.
					if(OutputType.valueOf(elem).name().equals("sv"))
					{
						outputLst.add(OutputType.verilog);
					}
			        if((OutputType.valueOf(elem).name().equals("word2007") || OutputType.valueOf(elem).name().equals("word2010")) && tempOut.contains("word"))
			        	System.out.println(msgStore.getWarn(1018L,Arrays.asList(elem)));
                    else
					outputLst.add(tmpV);
					
				} catch(IllegalArgumentException e) {
					System.out.println(msgStore.getWarn(1000L,Arrays.asList(elem)));
				}
			}
		}	
		return outputLst;
	}
	
	/**
	 * Resolves a space-separated list of Velocity templates. An entry may carry a level prefix
	 * such as chip:path; a chip prefix sends the file to CustomGeneratorsForVelo_chip, and
	 * anything else goes to the returned block list. A file not found as given is looked up under
	 * the folder in the IDS_XFORM_PATH environment variable; if still missing, warning 1515 is
	 * printed and the entry skipped. CustomGeneratorsForVelo_chip must be created before the call.
	 */
	static public List resolveGenerators_Velo(String generators) {
		List<File> genLst = new ArrayList();
		String[] elems = generators.split(" ");
		for (String elem: elems) {
			elem = elem.trim();
			if (!elem.equalsIgnoreCase("")) {
				try {
						// Only a two-part split is treated as prefix:path. 'chip:t.vm' gives a
						// chip template t.vm, 'block:t.vm' a block template, and a name without
						// ':' stays whole as a block template.
						String[] pathArry=elem.split(":");
						String fileType="block";
						if(pathArry.length==2)
						{
							elem=pathArry[1];
							if(pathArry[0].equalsIgnoreCase("chip"))
							{
								fileType=pathArry[0];
							}
						}
							File f = new File(elem);
								if (f.exists()) {
										if(fileType.equalsIgnoreCase("chip"))
										CustomGeneratorsForVelo_chip.add(f);
										else
										genLst.add(f);
								} else {
									String ids_xform_path = System.getenv("IDS_XFORM_PATH");
									if(ids_xform_path != null && !ids_xform_path.equalsIgnoreCase("")) {
										String path = ids_xform_path.concat(File.separator).concat(elem);
										File f1 = new File(path);
										if (f1.exists()) {
											if(fileType.equalsIgnoreCase("chip"))
												CustomGeneratorsForVelo_chip.add(f1);
												else
												   genLst.add(f1);
										} else {
											System.out.println(msgStore.getWarn(1515L, Arrays.asList(elem)));											
										}
									}
									else
									{
										System.out.println(msgStore.getWarn(1515L, Arrays.asList(elem)));
									}
								}
					
				} catch (IllegalArgumentException e) {
					System.out.println(msgStore.getWarn(1000L,Arrays.asList(elem)));
				}
			}
		}
		return genLst;
	}
	
	
	/**
	 * Resolves a space-separated list of Tcl generator files, trying each as given and then under
	 * the IDS_XFORM_PATH environment folder. Files whose names end in .set.tcl are not returned;
	 * instead their absolute paths, each followed by ';', are appended to allSetterTCLFiles, which
	 * the caller must create first. Missing files produce warning 1515 and are skipped.
	 */
	static public List resolveGenerators(String generators) {
		List<File> genLst = new ArrayList();
		String[] elems = generators.split(" ");
		for (String elem: elems) {
			elem = elem.trim();
			if (!elem.equalsIgnoreCase("")) {
				
				try {
						File f = new File(elem);
						if (f.exists()) {
							if (f.getName().endsWith(".set.tcl")) {
								allSetterTCLFiles.append(f.getAbsolutePath());
								allSetterTCLFiles.append(";");
							} else {
								genLst.add(f);
							}
						} else {
							String ids_xform_path = System.getenv("IDS_XFORM_PATH");
							if(ids_xform_path != null && !ids_xform_path.equalsIgnoreCase("")) {
								String path = ids_xform_path.concat(File.separator).concat(elem);
								File f1 = new File(path);
								if (f1.exists()) {
									if (f.getName().endsWith(".set.tcl")) {
										allSetterTCLFiles.append(f1.getAbsolutePath());
										allSetterTCLFiles.append(";");
									} else {
										genLst.add(f1);
									}
								} else {
										System.out.println(msgStore.getWarn(1515L, Arrays.asList(elem)));											
								}
							}
							else
							{
								System.out.println(msgStore.getWarn(1515L, Arrays.asList(elem)));
							}
						}
					
				} catch (IllegalArgumentException e) {
					System.out.println(msgStore.getWarn(1000L,Arrays.asList(elem)));
				}
			}
		}
		return genLst;
	}

	/**
	 * Joins the array with the separator between elements. null or an empty array gives an empty
	 * string; {a, b, c} with ' ' gives 'a b c'.
	 */
	public static String arrayToString(String a[], String separator) {
	    StringBuffer result = new StringBuffer();
	    if (a != null && a.length>0) {
	        result.append(a[0]);
	        for (int i=1; i<a.length; i++) {
	            result.append(separator);
	            result.append(a[i]);
	        }
	    }
	    return result.toString();
	}
	
	/**
	 * Entry point. Runs the whole batch through idsBatchWrapper, checks a floating license back in
	 * when the license server is in use, and exits with the wrapper's code: 0 for success, -1 for
	 * failure.
	 */
	public static void main(String[] args) {
		final int retVal = idsBatchWrapper(args);
		if(System.getenv("AGNI_LICENSE_SERVER")!=null && NEWLICENSE_INSTANCE!=null ){
			NEWLICENSE_INSTANCE.checkinLicense(); 
		}
		System.exit(retVal);
	}

    /**
     * Parses options and checks them, then runs idsBatchMain. A first pass reads only -installpath
     * and the internal license flags, and the license objects are created from them. A second pass
     * sets the static fields for every option. Afterwards the input file, input type and outputs
     * are checked, node-locked licenses are validated, licensed feature flags are read, template
     * paths are defaulted and an optional log redirect is set up. Returns 0 on success and -1 on
     * any failure; several options, such as -version or -help, end the run early with 0.
     */
    public static int idsBatchWrapper(String[] args) {
        // No arguments at all prints help and counts as success.
        if (args.length == 0) {
            printHelp();
            return 0;
        }

        String[] usr_arguments = expandOpts(args);
        if (usr_arguments == null) {
            return -1;
        }
        // First pass: install path and license switches
        for (int i = 0; i < usr_arguments.length; i++) {
            String arg = usr_arguments[i];
            // -installpath is handled before licensing because it decides where license.dat is
            // looked for. That file is used only when neither license environment variable is set.
            if (arg.equalsIgnoreCase("-installpath")) {
                i++;
                try {
                    String val = usr_arguments[i];
                    if ((val != null) && !val.trim().equalsIgnoreCase("")) {
                        INSTALLPATH = val.trim();
                    }
                    // Find a license augmented with the -installpath option
                    if ((System.getenv("AGNI_LICENSE_SERVER") == null) && (System.getenv("AGNI_LICENSE_FILE") == null)) {
                        File licFile = new File(INSTALLPATH + File.separator + "license.dat");
                        if (licFile.exists()) {
                            TEMP_LIC_PATH = licFile.getAbsolutePath();
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-backdoor", arg)) {
                // Only the flags are noted in this pass; -backdoor's value is read in the main
                // pass.
                BackdoorLicense = true;
            } else if (Pattern.matches("^-ids_underground", arg)) {
                ids_internal_lic = true;
            }
        }

        // License objects are created unless both -backdoor and -ids_underground were given. The
        // server variable selects floating licensing and the file variable node-locked; otherwise
        // a license.dat found through -installpath is used. With none of these, the UUID is
        // printed and the run fails.
        if ((!BackdoorLicense) || (!ids_internal_lic)) {
            if (System.getenv("AGNI_LICENSE_SERVER") != null) {
                NEWLICENSE_INSTANCE = new LicenseApi("IDSBatch");
            } else if (System.getenv("AGNI_LICENSE_FILE") != null) {
                LICENSE_INSTANCE = new SollevoToolsSecure();
            } else {
                if (TEMP_LIC_PATH != null) {
                    SollevoToolsSecure.internalLicensePath = TEMP_LIC_PATH;
                    LICENSE_INSTANCE = new SollevoToolsSecure();
                } else {
                    System.out.println("IDesignSpec license file not found. To get license file, Send below UUID to support@vendor.example");
                    printSollevoLicenseInfo(LICENSE_INSTANCE);
                    return -1;
                }
            }
        }

        // Echoes the command line with -installpath and its value removed. If nothing else
        // remains, help is printed and the run fails with -1.
        ArrayList<String> displayArgs = new ArrayList<>();
        for (int i = 0; i < usr_arguments.length; i++) {
            String arg = usr_arguments[i];
            if (arg.equalsIgnoreCase("-installpath")) {
                i++;
            } else {
                displayArgs.add(arg);
            }
        }
        String[] disp = displayArgs.toArray(new String[0]);
        System.out.println("<CMD> idsbatch " + arrayToString(disp, " "));
        if (disp.length == 0) {
            printHelp();
            return -1;
        }

        // Main option pass. Pattern.matches needs the whole argument to match, so a branch such as
        // ^-bus fires only for exactly -bus and never for -bus_width, and branch order does not
        // matter. Options that take a value advance i past it, so the value is never taken as the
        // input file.
        for (int i = 0; i < usr_arguments.length; i++) {
            String arg = usr_arguments[i];

            // -reset restores defaults for everything parsed so far; options after it apply to the
            // cleared state.
            if (Pattern.matches("^-reset", arg)) {
                resetingStaticVar();
            } else if (Pattern.matches("^-installpath", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    if ((val != null) && !val.trim().equalsIgnoreCase("")) {
                        INSTALLPATH = val.trim();
                    }
                    // Second chance for a node-locked license when the first pass created none; a
                    // missing license.dat then fails the run.
                    if ((NEWLICENSE_INSTANCE == null) && (LICENSE_INSTANCE == null)) {
                        File licFile = new File(INSTALLPATH + File.separator + "license.dat");
                        if (licFile.exists()) {
                            SollevoToolsSecure.internalLicensePath = licFile.toString();
                            LICENSE_INSTANCE = new SollevoToolsSecure();
                        } else {
                            System.out.println("IDesignSpec license file not found. Please contact support@vendor.example for further help.");
                            return -1;
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-debug", arg)
                    || Pattern.matches("^-verbose", arg)) {
                // no action in this pass
            } else if (Pattern.matches("^-input_type", arg)) {
                // -input_type: an unknown name is fatal with error 1013, and a missing value with
                // error 1002.
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        inType = InputType.valueOf(val);
                    } catch (final IllegalArgumentException e) {
                        System.out.println(msgStore.getError(1013L));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-result", arg)) {
                // -result names a result XML that must exist; it forces the ivsplan_xml input
                // type, and ivs_html and ivs_graph read it later.
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        resultXMLFile = new File(val);
                        if (resultXMLFile.exists()) {
                            inType = InputType.valueOf("ivsplan_xml");
                        } else {
                            System.out.println("ERROR-B Specified result file \'" + val + "\' not found");
                            return -1;
                        }
                    } catch (final IllegalArgumentException e) {
                        System.out.println(msgStore.getError(1013L));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-top_element", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    topElemForSysRDL = val;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-output", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    // -output replaces any earlier output list. If the text contains 'arv'
                    // anywhere, hdlpath, coverage and illegalbins are switched on as well.
                    OutputList = IDSBatch.validateOutputs(val);
                    userSpecifiedOutputs = true;
                    if (val.contains("arv")) {
                        hdlpath = true;
                        coverage = true;
                        illegalbins = true;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-transform_path", arg)) {
                i++;
                try {
                    transform_types = usr_arguments[i];
                    if (transform_types.contains("arv")) {
                        hdlpath = true;
                        coverage = true;
                        illegalbins = true;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-c_api", arg)) {
                /* C_API output */
                C_API = true;
            } else if (Pattern.matches("^-tcl", arg)) {
                i++;
                try {
                    // The setter buffer is recreated for each -tcl option before resolveGenerators
                    // appends to it.
                    allSetterTCLFiles = new StringBuffer();
                    String val = usr_arguments[i];
                    CustomGenerators = IDSBatch.resolveGenerators(val);
                    userSpecifiedTCLOutputs = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-velocity", arg)) {
                i++;
                try {
                    // The chip list is recreated before resolveGenerators_Velo, which adds chip
                    // templates to it directly.
                    CustomGeneratorsForVelo_chip = new ArrayList<>();
                    String val = usr_arguments[i];
                    CustomGeneratorsForVelo = IDSBatch.resolveGenerators_Velo(val);
                    userSpecifiedVELOCITYOutputs = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("-config_file", arg)) {
                // This pattern has no ^, but a whole match is still required, so it behaves
                // exactly like the others.
                i++;
                try {
                    String val = usr_arguments[i];
                    config_file_loc = val;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-annotate_only", arg)) {
                annotateonly = true;
            } else if (Pattern.matches("^-cannotate", arg)) {
                cannotate = true;
            } else if (Pattern.matches("^-iss_check", arg)) {
                issCheck = true;
            } else if (Pattern.matches("^-check_only", arg)) {
                checkOnly = true;
            } else if (Pattern.matches("^-mbdc", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    if (val != null) {
                        // -mbdc value: whitespace is removed first. The value must then consist of
                        // entries of the form domain:bus, where the bus part may have further
                        // -name parts and an optional :unit, separated by ',' or ';', with each
                        // name starting with a letter. Each entry becomes a busdomain with a name,
                        // bus text and an addressunit that defaults to 8; for example
                        // 'd1:apb,d2:axi:32' gives d1/apb/8 and d2/axi/32. A mismatch is routed
                        // through the index exception to error 1016.
                        val = val.trim().replaceAll("\\s+", "");
                    }
                    if ((val != null) && (val.matches("([a-zA-Z][a-zA-Z0-9_]+:[a-zA-Z][a-zA-Z0-9_]+(\\-[a-zA-Z][a-zA-Z0-9_]+)*(:\\d+)?)((\\,|\\;)[a-zA-Z][a-zA-Z0-9_]+:[a-zA-Z][a-zA-Z0-9_]+(\\-[a-zA-Z][a-zA-Z0-9_]+)*(:\\d+)?)*"))) {
                        mbdc = true;
                        mbdTable = DocumentHelper.createDocument();
                        Element busdomains = mbdTable.addElement("busdomains");
                        String[] mbdData = val.split("(\\,|\\;)");
                        for (String mbd : mbdData) {
                            Element busdomain = busdomains.addElement("busdomain");
                            String[] tableArray = mbd.split(":");
                            if (tableArray.length > 1) {
                                busdomain.addAttribute("name", tableArray[0]);
                                busdomain.addElement("bus").setText(tableArray[1]);
                                if (tableArray.length > 2) {
                                    busdomain.addElement("addressunit").setText(tableArray[2]);
                                } else {
                                    busdomain.addElement("addressunit").setText("8");
                                }
                            }
                        }
                    } else {
                        throw new ArrayIndexOutOfBoundsException();
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1016L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-top_property", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    // The value is wrapped in braces.
                    top_properties = "{" + val + "}";
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                    continue;
                }
            } else if (Pattern.matches("^-reg_width", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        // -reg_width: a non-numeric value is only reported as info 1003 and
                        // skipped, but a number other than 8, 16, 32, 64 or 128 ends the run with
                        // error 1001. A missing value only warns.
                        regWidth = Integer.parseInt(val);
                        ArrayList validData = new ArrayList<>(Arrays.asList(8, 16, 32, 64, 128));
                        if (validData.contains(regWidth)) {
                            userSpecifiedRegWidth = true;
                        } else {
                            System.out.println(msgStore.getError(1001L, Arrays.asList(val, arg)));
                            return -1;
                        }
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                        continue;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                    continue;
                }
            } else if (Pattern.matches("^-bus_width", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        busWidth = Integer.parseInt(val);
                        ArrayList validData = new ArrayList<>(Arrays.asList(8, 16, 32, 64, 128));
                        if (validData.contains(busWidth)) {
                            userSpecifiedBusWidth = true;
                        } else {
                            System.out.println(msgStore.getError(1001L, Arrays.asList(val, arg)));
                            return -1;
                        }
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                        continue;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                    continue;
                }
            } else if (Pattern.matches("^-chip_addr_bits", arg)) {
                // Address-bit counts: a bad or missing value is reported and the previous value
                // kept; a good one also marks the count as user-specified for updateDocWithConfig.
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        chipAddrBits = Integer.parseInt(val);
                        userSpecifiedChipAddrBits = true;
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-block_addr_bits", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        blockAddrBits = Integer.parseInt(val);
                        userSpecifiedBlockAddrBits = true;
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-reg_addr_bits", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        regAddrBits = Integer.parseInt(val);
                        userSpecifiedRegAddrBits = true;
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-chip_size", arg)) {
                // Sizes accept decimal or 0x-prefixed hex through parseLongRadix, so 0x1000 and
                // 4096 are the same size.
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        chipSize = parseLongRadix(val);
                        userSpecifiedChipSize = true;
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-block_size", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        blockSize = parseLongRadix(val);
                        userSpecifiedBlockSize = true;
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-board_size", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        boardSize = parseLongRadix(val);
                        userSpecifiedBoardSize = true;
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-unit", arg)) {
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        unit = Integer.parseInt(val);
                        userSpecifiedUnit = true;
                    } catch (final NumberFormatException e) {
                        System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-preserve_names", arg)) {
                preserve_names = true;
                userSpecifiedPreserveNames = true;
            } else if (Pattern.matches("^-distributed_decode_n_readback", arg)) {
                distributed_decode_readback = true;
                userSpecifiedDistDecodeNRead = true;
            } else if (Pattern.matches("^-c_type", arg)) {
                i++;
                try {
                    cTypeInt = usr_arguments[i];
                    userSpecifiedCTypeInt = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
            } else if (Pattern.matches("^-big_endian", arg)) {
                // -big_endian needs true or false in any letter case. Anything else, including a
                // missing value, only prints info 1003 and leaves the setting unchanged.
                i++;
                String tmpVal = "";
                try {
                    tmpVal = usr_arguments[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
                if (tmpVal.equalsIgnoreCase("true")) {
                    bigEndian = true;
                    userSpecifiedBigEndian = true;
                } else if (tmpVal.equalsIgnoreCase("false")) {
                    bigEndian = false;
                    userSpecifiedBigEndian = true;
                } else {
                    System.out.println(msgStore.getInfo(1003L, Arrays.asList(tmpVal, arg)));
                }
            } else if (Pattern.matches("^-little_endian", arg)) {
                i++;
                String tmpVal = "";
                try {
                    tmpVal = usr_arguments[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getWarn(1004L, Arrays.asList(arg)));
                }
                if (tmpVal.equalsIgnoreCase("true")) {
                    littleEndian = true;
                    userSpecifiedLittleEndian = true;
                } else if (tmpVal.equalsIgnoreCase("false")) {
                    littleEndian = false;
                    userSpecifiedLittleEndian = true;
                } else {
                    System.out.println(msgStore.getInfo(1003L, Arrays.asList(tmpVal, arg)));
                }
            } else if (Pattern.matches("^-bus", arg)) {
                // -bus aliases: proprietary becomes custom and axi becomes axi4lite. Other names
                // must equal a BusType constant, or the run ends with error 1001.
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        if (val.equalsIgnoreCase("proprietary")) {
                            val = "custom";
                        }
                        if (val.equalsIgnoreCase("axi")) {
                            val = "axi4lite";
                        }
                        busType = BusType.valueOf(val);
                        userSpecifiedBusType = true;
                    } catch (final IllegalArgumentException e) {
                        System.out.println(msgStore.getError(1001L, Arrays.asList(val, arg)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-no_start_soffice", arg)) {
                use_existing_oo_instance = true;
            } else if (Pattern.matches("^-force", arg)) {
                // -force and -force_out are separate exact matches, so -force does not set
                // force_out.
                force = true;
            } else if (Pattern.matches("^-force_out", arg)) {
                force_out = true;
            } else if (Pattern.matches("^-help", arg)) {
                printHelp();
                return 0;
            } else if (Pattern.matches("^-dir", arg)) {
                // -dir is stored as an absolute path so that later output paths do not depend on
                // the working directory.
                i++;
                try {
                    output_dir = usr_arguments[i];
                    File f = new File(output_dir);
                    File f2 = f.getAbsoluteFile();
                    output_dir = f2.getAbsolutePath();
                    if (debug || verbose) {
                        System.out.println("INFO: Output(s) will be generated in '" + output_dir + "'.");
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-log", arg)) {
                i++;
                try {
                    log_file = usr_arguments[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-port", arg)) {
                // -port must be an integer; it is stored as its canonical text, so 08102 becomes
                // 8102.
                i++;
                try {
                    String val = usr_arguments[i];
                    try {
                        int num = Integer.parseInt(val);
                        oo_port = String.valueOf(num);
                    } catch (final IllegalArgumentException e) {
                        System.out.println(msgStore.getError(1001L, Arrays.asList(val, arg)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-host", arg)) {
                i++;
                try {
                    oo_host = usr_arguments[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-company", arg)) {
                i++;
                try {
                    company = usr_arguments[i];
                    userSpecifiedCompany = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("-copyright", arg)) {
                i++;
                try {
                    copyright = usr_arguments[i];
                    userSpecifiedCopyright = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-template_dir", arg)) {
                i++;
                try {
                    templatePath = usr_arguments[i];
                    File f = new File(templatePath);
                    File f2 = f.getAbsoluteFile();
                    templatePath = f2.getAbsolutePath();
                    if (debug || verbose) {
                        System.out.println("INFO: Using Word2007, Word2010 or word templates from path :\'" + templatePath + "\'.");
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-sheet_number", arg)) {
                // Sheet numbers are one-based on the command line and stored zero-based; a
                // non-numeric value is reported and ignored.
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    Integer sheetNo = Integer.parseInt(val);
                    excelSheetIndex = sheetNo - 1;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                } catch (final NumberFormatException e) {
                    System.out.println(msgStore.getInfo(1003L, Arrays.asList(val, arg)));
                }
            } else if (Pattern.matches("^-sheet_name", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    // Double quotes are removed from the sheet name before it is stored.
                    excelSheetName = val.replace("\"","");
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-template_file", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    excelTemplateSheet = new File(val);
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-variant", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    userSpecifiedVariants = val;
                } catch (ArrayIndexOutOfBoundsException e) {
                    // a missing value is ignored
                }
            } else if (Pattern.matches("^-D", arg)) {
                // -D NAME=VALUE stores VALUE as text, and only word characters are allowed on
                // either side. Anything else, such as a bare NAME, is stored with the value 1; -D
                // WIDTH=32 stores '32', while -D DEBUG stores 1.
                i++;
                String val = "";
                try {
                    val = usr_arguments[i].trim();
                    if (val.matches("[\\w]+=[\\w\\d]+")) {
                        String word[] = val.split("=");
                        if (word[0] != null) {
                            rdl_define_macros.put(word[0], word[1]);
                        }
                    } else if (val != null) {
                        rdl_define_macros.put(val, 1);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // a missing value is ignored
                }
            } else if (Pattern.matches("^-U", arg)) {
                // -U adds the trimmed macro name to rdl_undefine_macros; a missing value is
                // ignored.
                i++;
                String val = "";
                try {
                    val = usr_arguments[i].trim();
                    if ((val != null) || val.equals("")) {
                        rdl_undefine_macros.add(val);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // a missing value is ignored
                }
            } else if (Pattern.matches("^-version", arg)) {
                System.out.println("IDesignSpec Batch v" + BATCHMODE_VERSION);
                return 0;
            } else if (Pattern.matches("^-license_info", arg)) {
                // -license_info prints the license state and ends the run with 0. Floating-license
                // users only get a message that the check applies to node-locked licensing.
                if ((NEWLICENSE_INSTANCE == null) && (LICENSE_INSTANCE != null)) {
                    printSollevoLicenseInfo(LICENSE_INSTANCE);
                } else if (IDSFree) {
                    System.out.println("\n" + "You are using Free version of IDesignSpec");
                    printSollevoLicenseInfo(LICENSE_INSTANCE);
                } else if (NEWLICENSE_INSTANCE != null) {
                    System.out.println("'-lic' command is only available for node lock licensing scheme. But you are using floating license server. If you want to check the status of the license goto  ALM at https://<ip address of the license server eg:localhost or 192.168.5.236>:2464");
                } else {
                    System.out.println("IDesignSpec license file not found. To get license file, Send below UUID to support@vendor.example");
                    printSollevoLicenseInfo(LICENSE_INSTANCE);
                }
                return 0;
            } else if (Pattern.matches("^-xquery", arg)) {
                // -xquery names the XQuery file for the custom output; it must exist, or the run
                // fails with error 416.
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    xquery_file = new File(val);
                    if (!xquery_file.exists()) {
                        System.out.println(msgStore.getError(416L, Arrays.asList(val)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
                if (debug) {
                    System.out.println("Reading input file XQ file :" + val);
                }
            } else if (Pattern.matches("^-ixq", arg)) {
                // -ixq names an XQuery that converts an ipxact or docx input itself into XRSL; it
                // must exist.
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    ixq_file = new File(val);
                    if (!ixq_file.exists()) {
                        System.out.println(msgStore.getError(416L, Arrays.asList(val)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
                if (debug) {
                    System.out.println("Reading input file XQ file :" + val);
                }
            } else if (Pattern.matches("^-inpdf", arg)) {
                // -inpdf takes two values, a PDF and an XQuery file, converts them, and exits the
                // JVM directly: 1 after a conversion, 0 when a file or value is missing.
                i++;
                String val = "";
                String val1 = "";
                try {
                    val = usr_arguments[i];// Get PDF file Path
                    val1 = usr_arguments[i + 1];// Get XQ file Path
                    File pdf_file = new File(val);
                    File xquery = new File(val1);
                    if (xquery.exists() && pdf_file.exists()) {
                        PdfToXrsl px = new PdfToXrsl();
                        px.pdfToXrslMain(pdf_file.getAbsolutePath(), xquery.getAbsolutePath());
                        System.out.println("*********************************************************");
                        System.out.println("Xrsl file has created succesfully in pdf file directory ");
                        System.out.println("**********************************************************");
                        System.exit(1);
                    } else {
                        System.out.println("pdffile or xquery fil not found");
                        System.exit(0);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    System.exit(0);
                }
                if (debug) {
                    System.out.println("Reading input file pdf file :" + val);
                    System.out.println("Reading input file XQ file :" + val1);
                }
            } else if (Pattern.matches("^-backdoor", arg)) {
                // -backdoor reads the next argument as a space-separated list whose first word is
                // compared with a fixed key. On a match every word is recorded in featurelist, and
                // 'arvencrypt' also turns on arvEncrypt; errors in handling the list are ignored.
                BackdoorLicense = true;
                String backCheck = "BACKDOOR_KEY_PLACEHOLDER";
                i++;
                String val = usr_arguments[i];
                try {
                    String comigFeatureList[] = val.split("\\s+");
                    if (comigFeatureList[0].equalsIgnoreCase(backCheck)) {
                        if (featurelist == null) {
                            featurelist = new ArrayList<String>();
                        }
                        for (String feature : comigFeatureList) {
                            if (feature.equalsIgnoreCase("arvencrypt")) {
                                arvEncrypt = true;
                            }
                            featurelist.add(feature);
                        }
                    }
                } catch (Exception ex) {
                    // a malformed feature list is ignored
                }
                if (debug) {
                    System.out.println("Backdoor License is avaialble :" + BackdoorLicense);
                }
            } else if (Pattern.matches("^-ids_underground", arg)) {
                ids_internal_lic = true;
            } else if (Pattern.matches("^-mac_lic", arg)) {
                // -mac_lic prints details of the license file given as its value and ends the run
                // with 0.
                SollevoToolsSecure lic = null;
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // a missing value is ignored
                }
                SollevoToolsSecure.internalLicensePath = val;
                lic = new SollevoToolsSecure();
                License.printLicDetail(lic);
                return 0;
            } else if (Pattern.matches("^-mac", arg)) {
                idsMac = true;
            } else if (Pattern.matches("^-explicit_name", arg)) {
                explict_nm = true;
            } else if (Pattern.matches("^-infile", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    in_file = val;
                } catch (ArrayIndexOutOfBoundsException e) {
                    // a missing value is ignored
                }
            } else if (Pattern.matches("^-ids_ver", arg)) {
                // -ids_ver replaces the version text shown by -version and in the banners.
                i++;
                String val = "";
                val = usr_arguments[i];
                BATCHMODE_VERSION = val;
            } else if (Pattern.matches("^-fast", arg)) {
                fastest = true;
            } else if (Pattern.matches("^-nocache", arg)) {
                nocache = true;
            } else if (Pattern.matches("^-if", arg)) {
                // -if and its variants each need an exact match, so -if_uvm sets only moutFile_u
                // and not moutFile.
                moutFile = true;//All outfiles
            } else if (Pattern.matches("^-if_verilog", arg)) {
                moutFile_v = true;
            } else if (Pattern.matches("^-if_uvm", arg)) {
                moutFile_u = true;
            } else if (Pattern.matches("^-if_header", arg)) {
                moutFile_h = true;
            } else if (Pattern.matches("^-if_svheader", arg)) {
                moutFile_svh = true;
            } else if (Pattern.matches("^-if_pdf", arg)) {
                moutFile_pdf = true;
            } else if (Pattern.matches("^-ltoc", arg)) {
                ltocInPdf = true;
            } else if (Pattern.matches("^-addr_sort", arg)) {
                addrSort = true;
            } else if (Pattern.matches("^-csvheader", arg)) {
                // -csvheader and -customcsv both switch on custom CSV input and need key:value
                // pairs separated by commas, for example 'block:blk,field:fld'. A malformed value
                // is fatal with warning 1015.
                customcsv = true;
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    if (val.matches("(\\s*\\w+\\s*:\\s*\\w+,?)+")) {
                        csvHeader = val;
                    } else {
                        System.out.println(msgStore.getWarn(1015L, Arrays.asList(val)));
                        return -1;
                    }

                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-soc", arg)) {
                // -soc turns SOC mode on and stores its value, if any, in SOCOut. In SOC mode an
                // .xml input is read as excel, and excel input goes to the SOC path.
                SOCEnable = true;
                i++;
                try {
                    SOCOut = usr_arguments[i];
                } catch (Exception ex) {
                    // a missing value is ignored
                }
            } else if (Pattern.matches("^-notannotate", arg)) {
                notAnnotate = true;
            } else if (Pattern.matches("^-ignore_error", arg)) {
                ipxactGenWithERROR = true;
            } else if (Pattern.matches("^-socdesign", arg)) {
                designTempl = true;
            } else if (Pattern.matches("^-no_formatting", arg)) {
                NO_FORMATTING = true;
            } else if (Pattern.matches("^-custom_word", arg)) {
                customWord = true;
            } else if (Pattern.matches("^-customcsv", arg)) {
                customcsv = true;
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    if (val.matches("(\\s*\\w+\\s*:\\s*\\w+,?)+")) {
                        csvHeader = val;
                    } else {
                        System.out.println(msgStore.getWarn(1015L, Arrays.asList(val)));
                        return -1;
                    }

                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-docexclude", arg)) {
                // -docexclude names tables to leave out: define, enum, variant or udp, where udp
                // sets exclude_property. Unknown names only warn with 1017.
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    String docTableArray[] = (val.trim()).split("\\s+");
                    for (String docTable : docTableArray) {
                        if (docTable.equalsIgnoreCase("define")) {
                            exclude_define = true;
                        } else if (docTable.equalsIgnoreCase("enum")) {
                            exclude_enum = true;
                        } else if (docTable.equalsIgnoreCase("variant")) {
                            exclude_variant = true;
                        } else if (docTable.equalsIgnoreCase("udp")) {
                            exclude_property = true;
                        } else {
                            System.out.println(msgStore.getWarn(1017L, Arrays.asList(docTable)));
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-in_third_party", arg)) {
                // Third-party options recognise only 'd', in any letter case; other values are
                // accepted without effect.
                i++;
                String val = "";
                try {
                    val = usr_arguments[i].toLowerCase();
                    if (val.equals("d")) {
                        d_Star = true;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-out_third_party", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i].toLowerCase();
                    if (val.equals("d")) {
                        out_d_Star = true;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-default_reset", arg)) {
                // -default_reset must be sync or async; updateDocWithConfig later writes it to the
                // root's reset_type for third-party output.
                i++;
                String val = "";
                try {
                    val = usr_arguments[i].toLowerCase();
                    if (val.equals("sync") || val.equals("async")) {
                        default_reset = val;
                    } else {
                        System.out.println(msgStore.getError(1020L, Arrays.asList(arg)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-bus_port_case", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i].toLowerCase();
                    if (val.equals("upper") || val.equals("lower")) {
                        bus_port_case = val;
                    } else {
                        System.out.println(msgStore.getError(1021L, Arrays.asList(arg)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-rtl_no_error", arg)) {
                try {
                    rtl_no_error = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-turbo", arg)) {
                // -turbo converts a .docx file straight to XRSL, prints the resulting path and
                // ends the run without generating outputs.
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    File docxFile = new File(val).getAbsoluteFile();
                    if (docxFile.exists()) {
                        inputFile = docxFile;
                        String xrslFilePath = DocExtractor.getXrsl(docxFile.getPath(), null);
                        System.out.println("XRSL filePath = " + xrslFilePath);
                        return 0;
                    } else {
                        System.out.println(msgStore.getError(416L, Arrays.asList(val)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-hdlpath", arg)) {
                try {
                    hdlpath = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-coverage", arg)) {
                try {
                    coverage = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-illegalbins", arg)) {
                try {
                    illegalbins = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-arv_coverage", arg)) {
                try {
                    arv_coverage = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-rtl_wire", arg)) {
                try {
                    rtl_wire = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("-arv_constraint", arg)) {
                try {
                    arv_constraint = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("-arv_assertion", arg)) {
                try {
                    arv_assertion = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("-svinterface", arg)) {
                try {
                    svinterface = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("-memtechmapping", arg)) {
                try {
                    memtechmapping = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-lowpower", arg)) {
                try {
                    lowpower = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-noheirarchy", arg)) {
                try {
                    noheirarchy = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-sub_output", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    sub_output = val;
                    deep = true;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-design", arg)) {
                // -design makes its value the input file and forces ipxact input; every plain
                // argument after it becomes a referenced component file.
                ipxactrefFileList = new ArrayList<String>();
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    inputFile = new File(val);
                    designReg = true;
                    if (inputFile.getParent() == null) {
                        String parent = System.getProperty("user.dir");
                        inputFile = new File(parent, val);

                    }

                    inType = InputType.ipxact;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-bus_comp", arg)) {
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    busCompFileList = val;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-ipxact_comp", arg)) {
                // -ipxact_comp accepts only block or board, in any letter case; anything else ends
                // the run.
                i++;
                String val = "";
                try {
                    val = usr_arguments[i];
                    if (val.equalsIgnoreCase("block") || (val.equalsIgnoreCase("board"))) {
                        ipxactCompType = val;
                    } else {
                        System.out.println(msgStore.getWarn(1019L, Arrays.asList(val)));
                        return -1;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(msgStore.getError(1002L, Arrays.asList(arg)));
                    return -1;
                }
            } else if (Pattern.matches("^-.*", arg)) {
                // Any other dash argument is unknown and only produces warning 1005.
                System.out.println(msgStore.getWarn(1005L, Arrays.asList(arg)));
            } else {
                // A plain argument is the input file; the last one wins, except in design mode,
                // where it is added to the reference list instead.
                String inputfileName = arg;
                if (designReg == false) {
                    inputFile = new File(inputfileName);
                } else {
                    ipxactrefFileList.add(inputfileName);
                }
                if (inputFile.getParent() == null) {
                    String parent = System.getProperty("user.dir");
                    inputFile = new File(parent, inputfileName);
                }
                if (debug || verbose) {
                    System.out.println("Input file type set to \'" + inType + "\'.");
                }

                if (inType == null) {
                    // Without an explicit type, the text after the last dot picks it,
                    // case-insensitively: regs.XLSX gives excel. .xml gives ipxact (or excel with
                    // -soc) and also turns on address sorting. An unknown extension leaves inType
                    // null, which fails below.
                    String fileExtension = null;
                    String filename = inputFile.getName();
                    fileExtension = filename.substring((filename.lastIndexOf(46)
                            + 1), filename.length());

                    if (debug) {
                        System.out.println("File w/ extension " + fileExtension + " found.");
                    }
                    if (fileExtension != null) {
                        if (fileExtension.equalsIgnoreCase("xrsl")) {
                            inType = InputType.xrsl;
                        } else if (fileExtension.equalsIgnoreCase("xml")) {
                            addrSort = true;
                            if (SOCEnable) {
                                inType = InputType.excel;
                            } else {
                                inType = InputType.ipxact;
                            }
                        } else if (fileExtension.equalsIgnoreCase("rdl")) {
                            inType = InputType.rdl;
                        } else if (fileExtension.equalsIgnoreCase("odt")) {
                            inType = InputType.odt;
                        } else if (fileExtension.equalsIgnoreCase("docx")) {
                            inType = InputType.docx;
                        } else if (fileExtension.equalsIgnoreCase("gdoc")) {
                            inType = InputType.gdoc;
                        } else if (fileExtension.equalsIgnoreCase("gsheet")) {
                            inType = InputType.gsheet;
                        } else if ((fileExtension.equalsIgnoreCase("xls"))
                                || (fileExtension.equalsIgnoreCase("xlsx"))) {
                            inType = InputType.excel;
                        } else if (fileExtension.equalsIgnoreCase("csv")) {
                            inType = InputType.csv;
                        } else if (fileExtension.equalsIgnoreCase("ralf")) {
                            inType = InputType.ralf;
                        } else if (fileExtension.equalsIgnoreCase("ods")) {
                            inType = InputType.ods;
                        } else if (fileExtension.equalsIgnoreCase("html") || fileExtension.equalsIgnoreCase("htm") || fileExtension.equalsIgnoreCase("idsng")) {
                            inType = InputType.html;
                        }
                        if (verbose) {
                            System.out.println("Infered Input file type is \'" + inType + ".");
                        }
                    }
                }

                // These inputs set isExternalFileMode, which relaxes the output checks below.
                if ((inType == InputType.odt) || (inType == InputType.gdoc || inType == InputType.gsheet) || (inType == InputType.docx)) {
                    isExternalFileMode = true;
                }
            }
        }

        if (debug || verbose) {
            System.out.println("Setting IDSBatch install path = '" + INSTALLPATH + "'.");
        }
        // With -nocache, docx is converted directly and must name its outputs like ordinary
        // inputs.
        if (nocache && (inType == InputType.docx)) {
            isExternalFileMode = false;
        }
        // A -config_file is applied after all options have been read. The last argument tells it
        // whether outputs were already given on the command line.
        if (config_file_loc != null) {
            new RunOO().updateSettingsFromConfigFile(config_file_loc, true, userSpecifiedOutputs || userSpecifiedTCLOutputs);
        }
        // The floating license is checked in and out again after parsing, and its feature list
        // replaces featurelist when the feature is reported active.
        if ((System.getenv("AGNI_LICENSE_SERVER") != null) && ((!BackdoorLicense) || (!ids_internal_lic))) {
            NEWLICENSE_INSTANCE.checkinLicense();
            NEWLICENSE_INSTANCE.checkoutLicense();
            if (NEWLICENSE_INSTANCE.isIsFeatureActive()) {
                featurelist = NEWLICENSE_INSTANCE.getFeatureList();
            }
        }
        // Node-locked checks in order, each failure printing its own error and ending the run: not
        // available 411 (with license details), invalid file 413, wrong machine 414, product
        // missing 417, expired 404.
        if ((LICENSE_INSTANCE != null) && ((!BackdoorLicense) || (!ids_internal_lic))) {
            boolean licAvailable = LICENSE_INSTANCE.isAvailable();
            if (!licAvailable) {
                System.out.println(msgStore.getError(411L));
                printSollevoLicenseInfo(LICENSE_INSTANCE);
                return -1;
            }
            boolean licIsValid = LICENSE_INSTANCE.isLicFileValid();
            if (!licIsValid) {
                System.out.println(msgStore.getError(413L));
                return -1;
            }
            boolean hasValidUUID = LICENSE_INSTANCE.isUUIDValid();
            if (!hasValidUUID) {
                System.out.println(msgStore.getError(414L));
                return -1;
            }
            boolean licProdAvail = LICENSE_INSTANCE.isProductAvailable(IDSBatchProduct);
            if (!licProdAvail) {
                System.out.println(msgStore.getError(417L));
                return -1;
            }
            boolean hasExpired = LICENSE_INSTANCE.isExpired(IDSBatchProduct);
            if (hasExpired) {
                System.out.println(msgStore.getError(404L));
                return -1;
            }
        }

        // Input checks: a file must be given, must exist, and must have a known type.
        if (inputFile == null) {
            System.out.println(msgStore.getError(1006L));
            return -1;
        }
        if (!inputFile.exists()) {
            System.out.println(msgStore.getError(1508L, Arrays.asList(inputFile)));
            return -1;
        }
        if (inType == null) {
            System.out.println(msgStore.getError(1007L));
            return -1;
        }
        // CSV input needs a template; the bundled one is extracted to the temp folder when
        // -template_file was not given. Any template must then be an existing regular file.
        if ((inType == InputType.csv) && (excelTemplateSheet == null)) {
            excelTemplateSheet = getFileFromResource("img/templates/excel2007/ids_template.csv");
            if (verbose || debug) {
                System.out.println("Using default excel template file '" + excelTemplateSheet
                        + "'. Use '-template_file <csv_template_file>' option to override.");
            }
        }
        if ((excelTemplateSheet != null) && (!excelTemplateSheet.exists() || !excelTemplateSheet.isFile())) {
            System.out.println(msgStore.getError(1526L, Arrays.asList(excelTemplateSheet.getAbsolutePath())));
            return -1;
        }
        // Unless in external mode or annotating only, at least one output must resolve: a built-in
        // output, a Tcl generator or a Velocity template.
        if (!isExternalFileMode && ((CustomGenerators == null) || (CustomGenerators.size() < 1))
                && ((CustomGeneratorsForVelo == null) || (CustomGeneratorsForVelo.size() < 1))
                && ((CustomGeneratorsForVelo_chip == null) || (CustomGeneratorsForVelo_chip.size() < 1))
                && ((OutputList == null) || (OutputList.size() == 0)) && !annotateonly) {
            System.out.println(msgStore.getError(1008L));
            return -1;
        }
        // In external mode the check fails only when outputs were requested but none of them
        // resolved.
        boolean customOutFail = userSpecifiedTCLOutputs && ((CustomGenerators == null) || (CustomGenerators.size() < 1))
                && ((CustomGeneratorsForVelo == null) || (CustomGeneratorsForVelo.size() < 1))
                && ((CustomGeneratorsForVelo_chip == null) || (CustomGeneratorsForVelo_chip.size() < 1));
        boolean outFail = userSpecifiedOutputs && ((OutputList == null) || (OutputList.size() == 0));
        if (isExternalFileMode && (outFail || customOutFail) && !annotateonly) {
            System.out.println(msgStore.getError(1008L));
            return -1;
        }
        if ((inType != InputType.xrsl) && annotateonly) {
            System.out.println(msgStore.getError(1011L, Arrays.asList(new Serializable[]{"-annotate_only", InputType.xrsl})));
            return -1;
        }
        // RTL and arv outputs need a -bus type, unless only annotating or in external mode.
        if (!annotateonly && !isExternalFileMode && (OutputList != null) && (OutputList.contains(OutputType.sv)
                || OutputList.contains(OutputType.verilog) || OutputList.contains(OutputType.vhdl)
                || OutputList.contains(OutputType.vhdlalt2) || OutputList.contains(OutputType.arv)) && (busType == null)) {
            System.out.println(msgStore.getError(1009L));
            return -1;
        }
        // The custom output runs the -xquery file, so it cannot be requested without one.
        if ((OutputList != null) && OutputList.contains(OutputType.custom) && (xquery_file == null)) {
            System.out.println(msgStore.getError(1014L));
            return -1;
        }

        // Read the licensed features
        if (!rowo || !IDSBatch.mbd || !alias || !lock || !counter || !scs || !struct || !fifo) {
            // Feature flags are refreshed unless all of them were already true. The server or
            // backdoor list is consulted after the node-locked license, so when both apply, the
            // list's answer stands.
            if (LICENSE_INSTANCE != null) {
                rowo = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "ROWO");
                IDSBatch.mbd = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "MBD");
                lock = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "LOCK");
                alias = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "ALIAS");
                counter = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "COUNTER");
                scs = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "SCS");
                param = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "PARAM");
                struct = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "STRUCT");
                fifo = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "FIFO");
            }
            if ((NEWLICENSE_INSTANCE != null) || (BackdoorLicense && ids_internal_lic)) {
                rowo = AvailableFeatureCheck.featureCheck(featurelist, "ROWO");
                IDSBatch.mbd = AvailableFeatureCheck.featureCheck(featurelist, "MBD");
                lock = AvailableFeatureCheck.featureCheck(featurelist, "LOCK");
                alias = AvailableFeatureCheck.featureCheck(featurelist, "ALIAS");
                counter = AvailableFeatureCheck.featureCheck(featurelist, "COUNTER");
                scs = AvailableFeatureCheck.featureCheck(featurelist, "SCS");
                param = AvailableFeatureCheck.featureCheck(featurelist, "PARAM");
                struct = AvailableFeatureCheck.featureCheck(featurelist, "STRUCT");
                fifo = AvailableFeatureCheck.featureCheck(featurelist, "fifo");
            }
        }
        // Constraint, coverage and assertion generation need the arv or arvencrypt feature from
        // either source; otherwise all three are switched off with warning 412.
        if (arv_coverage || arv_constraint || arv_assertion) {
            boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
                featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "arv");
                if (!featureAvailable) {
                    featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "arvencrypt");
                }
            }
            if (!featureAvailable && !AvailableFeatureCheck.featureCheck(featurelist, "arv")
                    && !AvailableFeatureCheck.featureCheck(featurelist, "arvencrypt")) {
                if (arv_coverage) {
                    arv_coverage = false;
                }
                if (arv_constraint) {
                    arv_constraint = false;
                }
                if (arv_assertion) {
                    arv_assertion = false;
                }
                System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.arv)));
            }
        }
        // Memory technology mapping needs the advd feature and is switched off otherwise.
        if (memtechmapping) {
            boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
                featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "advd");
            }
            if (!featureAvailable && !AvailableFeatureCheck.featureCheck(featurelist, "advd")) {
                memtechmapping = false;
                System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.arv)));
            }
        }
        // advd and arv become true when licensed; this block only switches them on.
        if (!advd) {
            boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
                featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "advd");
            }
            if (featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "advd")) {
                advd = true;
            }
        }
        if (!arv) {
            boolean featureAvailable = false;
            if (LICENSE_INSTANCE != null) {
                featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "arv");
                if (!featureAvailable) {
                    featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, "arvencrypt");
                }
            }
            if (featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "arv")
                    || AvailableFeatureCheck.featureCheck(featurelist, "arvencrypt")) {
                arv = true;
            }
        }

        // Default template folders under the install path: templates/datasheet/ for word, and
        // templates/ for word2007 and word2010, unless -template_dir was given.
        if (OutputList.contains(OutputType.word)) {
            if ((templatePath == null) || templatePath.equalsIgnoreCase("")) {
                templatePath = INSTALLPATH + File.separatorChar + "templates" + File.separatorChar + "datasheet"
                        + File.separatorChar;
            }
        } else if ((OutputList.contains(OutputType.word2007) || OutputList.contains(OutputType.word2010))
                && ((templatePath == null) || templatePath.equalsIgnoreCase(""))) {
            templatePath = INSTALLPATH + File.separatorChar + "templates" + File.separatorChar;
        }
        if (isExternalFileMode) {
            System.out.println(msgStore.getInfo(1010L, Arrays.asList(inType)));
        }

        // -log redirects both stdout and stderr into a fresh file for the run. An existing log is
        // deleted first, and on any failure output stays on the console. The original streams are
        // restored once idsBatchMain returns.
        FileOutputStream outFile = null;
        PrintStream stdOut = System.out;
        PrintStream stdErr = System.err;
        int retCode = 0;
        if (log_file != null) {
            File lF = new File(log_file);
            System.out.println("Redirecting stdout to file '" + lF.getAbsolutePath() + "'.");
            if (lF.exists()) {
                lF.delete();
            }
            try {
                if (lF.createNewFile()) {
                    try {
                        outFile = new FileOutputStream(log_file);
                        PrintStream pr = new PrintStream(outFile);
                        System.setOut(pr);
                        System.setErr(pr);
                    } catch (FileNotFoundException e) {
                        // output stays on the console
                    }
                }
            } catch (IOException e) {
                // output stays on the console
            }
        }
        if (verbose || debug) {
            System.out.println("*********************************************************************************************");
            System.out.println("                    Generated By : IDSBATCH VER - " + BATCHMODE_VERSION);
            System.out.println("*********************************************************************************************");
        }
        // The arguments are passed along, but idsBatchMain works only from the static fields set
        // above.
        retCode = idsBatchMain(args);
        if (log_file != null) {
            try {
                if (outFile != null) {
                    outFile.close();
                }
            } catch (IOException ex) {
                // nothing to do on close failure
            }
            System.setOut(stdOut);
            System.setErr(stdErr);
        }
        return retCode;
    }

    /**
     * Root of the generated ARV tree, set by initOutFile while arvEnable is on; its contents get
     * open permissions after ARV generation.
     */
    static File crvDir = null;
	
    /**
     * Runs conversion and generation for the parsed settings. The switch on inType turns the input
     * into doc, merges configuration, validates it and annotates it into annotatedDoc, returning
     * -1 at most failures. If both documents exist, custom Tcl and Velocity generators run first,
     * then each requested built-in output, most of them gated by a license feature; a missing
     * feature only prints warning 412 and skips that output. Returns 0 after the outputs, or -1
     * when no document was produced.
     */
    public static int idsBatchMain(String[] args) {
         
        if (debug) {
            System.out.println("Debug: Start processing...");
        }

        Document doc = null;
        Document annotatedDoc = DocumentHelper.createDocument();
        
        // The annotated document's declared encoding follows the platform: ISO-8859-1 on Windows,
        // UTF-8 elsewhere.
        if(System.getProperty("os.name").startsWith("Windows")){
        	annotatedDoc.setXMLEncoding("ISO-8859-1");
        }else {
        	annotatedDoc.setXMLEncoding("UTF-8");
        }
        Validator validator = new Validator();
        Transformer transformer = new Transformer();
        boolean processPassVal;
        switch (inType) {            

            // ivsplan_xml input (from -result) is only parsed; no configuration merge or
            // annotation takes place, so annotatedDoc stays the empty document created above.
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
                    // -cannotate, or both internal license options together, treat the XRSL as
                    // already valid and already annotated.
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
                    // -annotate_only succeeds here, after validation and annotation, without
                    // producing outputs.
                    if (annotateonly) {
                        return 0;
                    }
                    
                }
                break;
                
            case ipxact:
                {
					// Design mode: each referenced component file is resolved against the design's
					// componentInstance list before the design itself is converted. Relative
					// reference paths are taken from the design's folder, and the first failure
					// ends the run.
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
							System.out.println(msgStore.getError(1509L, Arrays.asList(inputFile.getName(), ex.getLocalizedMessage())));
							return -1;
						 }                          						   
						// ipxactdesign is true only while references are resolved;
						// ipxactRefParamFlag stays set for later stages.
						ipxactdesign = false;
                        ipxactRefParamFlag = true;
					 }
					if(ixq_file == null){
					                    	
                    if (verbose) {System.out.println("Reading input ipxact file '" + inputFile.getAbsolutePath() + "'..");}

                       String ipxactStr = Transformer.readFileAsString(inputFile.getAbsolutePath());
                       // The version is read from the first line declaring a spirit or ipxact
                       // namespace: SPIRIT/1.4 gives 1.4, SPIRIT/1.5 or 1685-2009 give 1.5, and
                       // IPXACT/1685-2014 gives 2014. No matching line keeps 1.5, and read
                       // failures are ignored.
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
					        
                      // 1.4 files use their own stylesheet; 1.5 and 2014 share ipxact2xml.xsl,
                      // with 2014 recorded in ipxact_2014.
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
                          	// The stylesheet output is parsed back into a document, which replaces
                          	// doc for the rest of the run.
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
                	   // A design run with -backdoor skips configuration and annotation. Otherwise
                	   // configuration is merged, -bus_comp adds the design path and the
                	   // bus-component list as root attributes, and the document is annotated.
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
						// With -ixq, the XQuery writes an .xrsl file into the output folder
						// instead of building doc.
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
 
                                      
                    // SystemRDL is read from a stream. The input's folder, ending in a separator,
                    // is the include search path, and -top_element selects the top element.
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
                        // RALF conversion takes the file path and -top_element as the top address
                        // map; user-defined properties are extracted from the result before
                        // configuration is merged.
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
                    // odt conversion may return null, in which case this case produces no document
                    // and the method ends with -1.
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
                    	// -nocache converts the docx directly and then runs the context checks,
                    	// where a true result means errors were found. Otherwise the cached XRSL
                    	// is used after a timestamp check, unless -force was given; a failed check
                    	// exits the JVM with 1.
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
							// With -ixq, the docx is unpacked, word/document.xml is run through
							// the XQuery into an .xrsl file, and the unpacked folder is removed.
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
                	// gdoc input always sets force, so it is converted without a timestamp check.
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
                   
                    // Settings saved beside the input in .ids/config_<name>.xml are applied unless
                    // -output was given, after conversion but before the configuration merge.
                    // regs.gdoc uses .ids/config_regs.xml.
                    String configFilePathName = inputFile.getParent()+File.separator+".ids"+File.separator+"config_"+inputFile.getName().replaceAll("\\.gdoc$", ".xml") ;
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
            	 String gconfigFilePathName = inputFile.getParent()+File.separator+".ids"+File.separator+"config_"+inputFile.getName().replaceAll("\\.gsheet$", ".xml") ;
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
                  // SOC mode hands the whole file to the SOC spreadsheet path and ends the run
                  // with 0; the normal pipeline is skipped.
                  if(SOCEnable)
					{
						doc =  SOCExcelInterface.runMainSOCBatch(inputFile.getAbsolutePath());
						return 0;
					}
					
					// Third-party spreadsheet input forces NO_FORMATTING, and defaults to the
					// bitwise_template sheet with a warning when no sheet name was given.
					if(d_Star){
						NO_FORMATTING = true;
						if(excelSheetName == null) {
							excelSheetName = "bitwise_template";
							System.out.println("WARN-B : Sheet name does not specified. Continue with default Sheet 'bitwise_template'.");
						}
						doc = ThirdPartyExcelInterface.transformThirdPartyExcel(inputFile, excelSheetName);
					}
                    else {
						// A sheet name takes precedence over -sheet_number; references in the
						// result are then resolved with refResolve.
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
                // Custom CSV uses the -csvheader mapping; otherwise the template from
                // -template_file, or the bundled one, drives the conversion.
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
                    // Any listed HTML conversion error ends the run with -1, without a message
                    // here.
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
                    // Variant rows held in variantElem are added after the merge, which guarantees
                    // a variants element whenever config exists.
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
                        // ods input also saves the annotated XRSL beside the input via writeXRSL.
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
        	// -check_only stops after successful conversion, validation and annotation with info
        	// 500.
        	if(checkOnly){
            System.out.println(msgStore.getInfo(500L));
            return 0;
            }

            // withOutAnno keeps the unannotated document for the xrsl, word2007/word2010 and excel
            // outputs; every other output uses the annotated one through doc.
            Document withOutAnno = doc;
            doc = annotatedDoc; // Use the annnotated document
            
            if (debug||verbose) {System.out.println("INFO : The Annotated intermediate xrsl ..");
            System.out.println(doc.asXML());}
            
            if(!System.getProperty("os.name").startsWith("Windows")){
             doc.setXMLEncoding("UTF-8");
             annotatedDoc.setXMLEncoding("UTF-8");
	         }
            // -cannotate saves the annotated XML as .ids/<input name>.xml beside the input,
            // creating the folder if needed; write errors are ignored.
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
                     // Each -tcl generator writes a file whose extension is the part of the
                     // generator's name after its first dot: regs.h.tcl gives <input base>.h. A
                     // name without a dot ends the run with -1.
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
                  
                    // Each generator gets a config document derived from doc and prints into its
                    // own output file. With customCheck, errors recorded in doc end the run with
                    // error 4000.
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
            	// Velocity stage: the document first passes c_header_pass.xsl; if that raises a
            	// rule violation, the annotated document is used unchanged.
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
            	// Third-party output (out_third_party on the root) writes into the cheader
            	// subfolder. A chip root renders block templates once per child block, each from a
            	// copy of that block, and chip templates once for the whole chip; a block root
            	// renders block templates only.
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
            		// Otherwise each block template is rendered into cheader under a name from
            		// VelocityTransformer.getOutFileName, and a failed render ends the run with
            		// -1. Chip templates then render into the main output folder.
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
            	// arv output needs the arv or arvencrypt feature, or the internal license option.
            	// It forces coverage, hdlpath and illegalbins on, picks bus types, builds the arv
            	// tree and writes the stylesheet outputs into it.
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
                	// An rtl.bit_enable of true or 1 on the root selects bit-enable driver files
                	// when bus files are copied.
                	if(doc.getRootElement().attribute("rtl.bit_enable")!=null) {
                		String value = doc.getRootElement().attribute("rtl.bit_enable").getText().trim();
                		if ( value.equalsIgnoreCase("true")||value.equalsIgnoreCase("1"))  {
                			propDriverBitEnable = true;
                		}
                	}               
                	// bus.domain lists domain names separated by commas. Each is converted against
                	// the document's busdomains table, and an empty conversion is skipped; without
                	// the attribute, only the -bus type is used.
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
                	// initOutFile with arvEnable on creates the arv folder tree and copies the
                	// fixed support files; the returned .txt path is not used.
                	arvEnable =  true;                	
                    
                    String arvDir = "arv";
                    initOutFile(".txt");
                    arvEnable= false;
                    File tmpFile = inputFile;
                    
                    // Base name without extension: regs.xlsx gives regs, while .hidden or regs.
                    // keep the whole name.
                    int index = tmpFile.getName().lastIndexOf('.');
                	String newFileName = "";
                	if (index > 0 && index <= tmpFile.getName().length() - 2 ) {
                		newFileName = tmpFile.getName().substring(0, index);
                	}else{
                		newFileName = tmpFile.getName();
                	}
                	// From here on, each getFileWriter call writes to the output folder plus
                	// arvOutDir, so arvOutDir must be set before each call.
                	arvOutEnable = true;
                    if(verbose){System.out.println("Generating output '" + OutputType.arv + "' ..");}                   
                	// Each entry of arvXSLFileMap maps an output path inside arv to the stylesheet
                	// that produces it.
                	for (Map.Entry<String, String> entry : IDSFileUtils.arvXSLFileMap.entrySet()) {
                		String outFileName =  entry.getKey();
                		String xslFile =  entry.getValue();
                		runARVTransformer(annotatedDoc,arvDir,xslFile,outFileName,transformer);
                	}

                	// Bus package file
                	arvOutDir = arvDir + File.separator + (busType.name().toLowerCase().replaceAll("custom", "prop").replaceAll("\\s*^amba\\s*$", "ambaahb").replaceAll("(apb|axi4lite)", "amba$1")+"_pkg.sv");     
                	// Bus package name: custom becomes prop, amba becomes ambaahb, and apb and
                	// axi4lite get an amba prefix. apb gives arv/ambaapb_pkg.sv, and custom gives
                	// arv/prop_pkg.sv.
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
                	// The interface file follows the same naming in arv/common, with an _if.sv
                	// suffix.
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
                                      
                    // The verification plan CSV inside arv is named after the input's base name.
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
                    
                    // All files and folders under the arv tree are made readable, writable and
                    // executable for everyone.
                    if(crvDir != null){
                    	setPermission(crvDir);
                    }
                    
                    // arvOutEnable is cleared before the remaining files, which go to the normal
                    // output folder.
                    arvOutEnable = false;
                    
                    // A plan XML is written with ivs_cad.xsl under the input's base name.
                    runInternXSLTransformWFileEXEt("ivs_cad.xsl", doc,transformer,"ARV","_cadence.xml");
                    
                    // To generate undefine macro of undefine file 
                    BufferedWriter undefineOutFile = getFileWriter(".undefine");
 					// getFileWriter('.undefine') only makes sure the output folder exists and
 					// returns null. The stylesheet's main result goes to this StringWriter and is
 					// not saved.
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
                	
                	// The ivs plan is also produced unless ivs was requested separately.
                	if(!OutputList.contains(OutputType.ivs)){
                		runInternXSLTransformWFileEXEt("ivs.xsl", doc, transformer, "IVS", ".ivs.xml");
                	}
                	if ((verbose)) {
                        System.out.println("Finished generating output for '" + OutputType.arv + "'.");
                    }
                }

            } // End - For Generating 'arv'
            
            
            // rtl_sysc_alt2 uses the rtl_sysc feature and d_sysc_rtl.xsl, whose main result is
            // kept in memory only.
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
                   
                    // rtl_sysc writes <input base>_sc.h with sysc_rtl.xsl; a close failure is
                    // ignored.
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
            
            
            // perl, python and csharp each write one file (.pl, .py, .cs) from the annotated
            // document under their own feature. An unopenable file gives warning 1513.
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
            
          
            // python output uses the python_ds feature and python_ds.xsl.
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
            
            // csharp output uses the csharp feature and chk_csharp.xsl.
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
            
              // ivs_html needs the arv feature and a -result file. It copies showPlan.css into a
              // css folder next to the report, then builds the report from the input and result
              // files.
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
            
              // ivs_graph copies the d3 and jQuery scripts into a d3js folder and writes the
              // bundled graph.html as <input base>_graph.html. The report is then built with
              // d3js/readme.json as its target; a copy failure ends the run.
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
            

           
            // ivs output is not license-gated: featureAvailable is fixed to true.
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
            
            
            // Only one C header flavour is produced: header wins over headeralt2, which wins over
            // misrac. With a node-locked license only that license is asked; otherwise featurelist
            // decides, using MISRAC or CHEADER.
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
			
			// -c_api writes <input base>.api.h with c_api.xsl under the CHEADER feature.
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
             
            // uvm is also allowed for the free edition (IDSFree); its stylesheet result is kept in
            // memory only.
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
			            
            
             

            // html: with -fast the SAX transform writes the file directly; otherwise a writer is
            // used. html.css is then placed in the output folder, and html_img is emptied of
            // files.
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
                    // htmlalt2 needs these images, stylesheet and script beside the page; a
                    // failure to copy them only warns.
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
 	                                     
            // ipxact1_5 takes precedence when both IP-XACT versions are requested; ipxact2014 was
            // already folded into ipxact1_5 by validateOutputs.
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
            
            // pdf and pdfalt2 share pdfalt2.xsl and render from the annotated document; pdf takes
            // precedence for naming.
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
	                           // With -if_pdf on a chip, each child block also gets <block
	                           // name>.pdf in the output folder, using its link attribute as the
	                           // name when present. A block is skipped when its name was already
	                           // rendered, or when generate='false' and the file exists. Any
	                           // failure ends the run with -1.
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
            
          // ovm writes <input base>.regdef.sv with ovm_register.xsl under the ovm feature.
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
            
          
          // rdl writes <input base>.rdl with system_rdl.xsl; it is also allowed with -backdoor.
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
          
          // cmsis runs svd.xsl with its main result kept in memory; it is also allowed with
          // -backdoor.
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
            	// sv writes <input base>.sv with system_verilog.xsl under the sv feature; the
            	// verilog block also runs, because validateOutputs added verilog for sv.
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
            // Sequence outputs are skipped entirely with -iss_check, and each one needs its own
            // sequence_* feature.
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
                	// iss_html also produces the htmlalt2 page with its support files, unless
                	// htmlalt2 was requested.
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
                // iss_sv also produces the SystemVerilog header through the bundled Tcl script,
                // unless svheader was requested.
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
                // iss_firmware also runs cheader.xsl, unless header was requested.
                if(!OutputList.contains(OutputType.header)){
                	runInternXSLTransform("cheader.xsl", doc, transformer, "HEADER");
                }
            }
        }

            
       
        // verilog is allowed by either the verilog or the sv feature; verilog.xsl's main result is
        // kept in memory.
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
          
        
        // Both vhdl and vhdlalt2 run vhdl.xsl under the vhdl feature; vhdlAlt2 records an
        // alternate request.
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
             
        // vmm writes <input base>.ralf with vmm.xsl.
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
           
            // formal output uses the formal feature and formal_assertion.xsl.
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
                    // formal works on a fresh parse of doc's XML, and the copy replaces doc for
                    // all later outputs. A parse failure keeps the current document.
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

           
           
            // xrsl writes the unannotated input document, and is also allowed with -backdoor.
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
        	            // With -mac, a text form of the annotated document is written to <input
        	            // base>.text.mac.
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
            
            // svg is not license-gated. The bundled Tcl script is extracted to the temp folder,
            // run against the annotated document into <input base>.svg, and deleted afterwards.
            if(OutputList.contains(OutputType.svg)){
            	boolean featureAvailable = true;
                if(featureAvailable){
                    if(verbose){System.out.println("Generating output '" + OutputType.svg + "' ..");}
                   
                       File genfile = getFileFromResource("img/tcl/svg_gen.svg.tcl");
                        try {
                            if (genfile != null ) {
                               if (debug||verbose) {System.out.println("Generating svg output ..");}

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
            
           
            // erm is not license-gated; the bundled script writes <input base>.e.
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
            
         // svheader needs the svheader feature or the internal license option, and svheader is set
         // before the script runs.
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
          
		  // customcsv runs the bundled CSV script into <input base>.csv under the customcsv
		  // feature.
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
             
            // vhdheader reuses the sv_header script under the vhdl feature, writing <input
            // base>_const.vhd. The vhdheader flag is set before the call; it and the output
            // extension are what differ from the svheader run.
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
            // vheader reuses the same script under the verilog feature, writing <input base>.vh
            // with the vheader flag set.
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
            
            // cpp runs cpp_header.xsl, whose main result is kept in memory.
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
            
            // custom runs the -xquery file over doc into <input base>.xml; the file was required
            // earlier when custom was listed.
            if( OutputList.contains(OutputType.custom) ){ //Custom option to run the given xquery file
            	boolean featureAvailable = false;
                if (LICENSE_INSTANCE != null) {
                	featureAvailable = LICENSE_INSTANCE.isFeatureActive(IDSBatchProduct, ("custom"));
                }
				
                if (!(featureAvailable || AvailableFeatureCheck.featureCheck(featurelist, "custom")) ){
                    System.out.println(msgStore.getWarn(412L, Arrays.asList(OutputType.custom)));
                } else {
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
                }
            } // End - For Generating 'custom' xml
               
           
             // word2007/word2010: the unannotated document is written as XML to the temp folder
             // under the output's base name, converted with doWordTransform, and the temporary XML
             // deleted unless -debug is on. Conversion errors are only shown with -verbose.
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
					// The temporary name swaps the output's last extension for .xml, so regs.docx
					// gives regs.xml.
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
             
             
            // excel converts the unannotated document into <input base>.xls, replacing an existing
            // file; either the excel or the word2007 feature allows it.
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
            
             
            // worddatasheet converts the annotated document to IP-XACT 1.5 in memory and builds
            // <input base>_soc.docx from that.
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
            
            
            // word uses the unannotated document for a -design run with -backdoor, and the
            // annotated one otherwise; errors only show with -verbose.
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
            
            // autoseq writes <input base>.autoseq.sv with auto_sequence.xsl under the arv feature.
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
	/**
	 * componentRef element most recently added by addCompRefElem; ipxactRefResolve sets its text
	 * and xrsl_path right afterwards. Null when no instance matched.
	 */
	static Element fnode;

	// Returns the output directory (output_dir, or "ids" beside the input
	// file), with the optional sub directory appended; creates it if missing
	public static File initOutDir(String subDir) {
		// Only the input's parent folder is used; its URI path ends with '/', so the default is
		// <input dir>/ids.
		File tmpFile = new File(inputFile.getAbsolutePath());
		URI baseDir = tmpFile.getParentFile().toURI();

		// Create output directory
		String outDirPath = null;
		if (output_dir != null)
			outDirPath = output_dir;
		else
			outDirPath = baseDir.getPath().concat(File.separator + "ids");

		if (subDir != null) {
			outDirPath = outDirPath.concat(File.separator + subDir);
		}
		File outDir = new File(outDirPath);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}

		return outDir;
	}

	/**
	 * Returns the path for an output named after the input with the given extension, e.g.
	 * regs.xlsx with .sv gives <out>/regs.sv, moving an existing file to <name>.bak first.
	 * '.undefine' only ensures the folder exists and returns null. With arvEnable it also builds
	 * the arv tree; with arvOutEnable it returns the folder plus arvOutDir as the file;
	 * 'readme.json' is used as the whole name.
	 */
	public static File initOutFile(String FileExtension) {
		File tmpFile = new File(inputFile.getAbsolutePath());
		URI baseDir = tmpFile.getParentFile().toURI();

		// Create output directory
		String outDirPath = null;
		if (output_dir != null)
			outDirPath = output_dir;
		else
			outDirPath = baseDir.getPath().concat(File.separator + "ids");

		File outDir = new File(outDirPath);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}

		// if no extension has been set, then file won't be created
		if (FileExtension.equals(".undefine"))
			return null;

		// IDS_OUT_DIR is only updated for real files, after the .undefine return.
		IDS_OUT_DIR = outDir;
		// ARV tree: arv with agents/hardware_agent, script, common, env, sequences and test, plus
		// bus files for each entry in busList.
		if (arvEnable) {
			crvDir = new File(outDir.getAbsolutePath().concat(File.separator)
					.concat("arv"));
			if (!crvDir.exists()) {
				crvDir.mkdirs();
			}
			File agent_hw_ag = new File(crvDir.getAbsolutePath()
					.concat(File.separator).concat("agents")
					.concat(File.separator).concat("hardware_agent"));
			if (!agent_hw_ag.exists()) {
				agent_hw_ag.mkdirs();
			}
			File scripts = new File(crvDir.getAbsolutePath()
					.concat(File.separator).concat("script"));
			if (!scripts.exists()) {
				scripts.mkdirs();
			}
			Iterator<BusType> busItr = busList.iterator();
			while(busItr.hasNext()){
				BusType bType = busItr.next();
				IDSFileUtils.copyARVFilesToDir(crvDir, bType, propDriverBitEnable);
			}
			
			File common = new File(crvDir.getAbsolutePath()
					.concat(File.separator).concat("common"));
			if (!common.exists()) {
				common.mkdirs();
			}
			File env = new File(crvDir.getAbsolutePath()
					.concat(File.separator).concat("env"));
			if (!env.exists()) {
				env.mkdirs();
			}
			File sequences = new File(crvDir.getAbsolutePath()
					.concat(File.separator).concat("sequences"));
			if (!sequences.exists()) {
				sequences.mkdirs();
			}
			File test = new File(crvDir.getAbsolutePath()
					.concat(File.separator).concat("test"));
			if (!test.exists()) {
				test.mkdirs();
			}
			// Each support file comes from the jar through the temp folder, is copied into place,
			// and the temp copy is deleted; a missing resource only prints a message.
			try {
				String arvOut = "arv";
				// Copy Makefile.vcs to arv dir
				File make_file_vcs = getFileFromResource("img/" + arvOut
						+ "/Makefile.vcs");
				if (make_file_vcs != null) {
					FileUtils
							.copyFileToDirectory(make_file_vcs,
									crvDir);
					make_file_vcs.delete();
				} else {
					System.out.println("Makefile file not found.");
				}
				// Copy Makefile.ius to arv dir
				File make_file_ius = getFileFromResource("img/" + arvOut
						+ "/Makefile.ius");
				if (make_file_ius != null) {
					FileUtils
							.copyFileToDirectory(make_file_ius,
									crvDir);
					make_file_ius.delete();
				} else {
					System.out.println("Makefile file not found.");
				}
				// Copy Makefile.questa to arv dir
				File make_file_questa = getFileFromResource("img/" + arvOut
						+ "/Makefile.questa");
				if (make_file_questa != null) {
					FileUtils.copyFileToDirectory(make_file_questa,
							crvDir);
					make_file_questa.delete();
				} else {
					System.out.println("Makefile file not found.");
				}
				// Copy Makefile.xcelium to arv dir
				File make_file_xcellm = getFileFromResource("img/" + arvOut
						+ "/Makefile.xcelium");
				if (make_file_xcellm != null) {
					FileUtils.copyFileToDirectory(make_file_xcellm,
							crvDir);
					make_file_xcellm.delete();
				} else {
					System.out.println("Makefile file not found.");
				}
				// Copy arv_seq_lib.sv to sequences dir
				if (arvEncrypt) {
					// Copy simulator specific arv_seq_lib.sv to sequences sub dirs
					File ques_seq_file = getFileFromResource("img/" + arvOut
							+ "/sequences/questa/arv_seq_lib.sv");
					if (ques_seq_file != null) {
						File seqQuest = new File(crvDir.getAbsolutePath()
								.concat(File.separator).concat("sequences")
								.concat(File.separator).concat("questa"));
						if (!seqQuest.exists()) {
							seqQuest.mkdirs();
						}
						FileUtils.copyFileToDirectory(ques_seq_file,
								seqQuest);
						ques_seq_file.delete();
					} else {
						System.out.println("questa/arv_seq_lib.sv file not found.");
					}
					File vcs_seq_file = getFileFromResource("img/" + arvOut
							+ "/sequences/vcs/arv_seq_lib.sv");
					if (vcs_seq_file != null) {
						File seqVcs = new File(crvDir.getAbsolutePath()
								.concat(File.separator).concat("sequences")
								.concat(File.separator).concat("vcs"));
						if (!seqVcs.exists()) {
							seqVcs.mkdirs();
						}
						FileUtils.copyFileToDirectory(vcs_seq_file,
								seqVcs);
						vcs_seq_file.delete();
					} else {
						System.out.println("vcs/arv_seq_lib.sv file not found.");
					}
				} else {
					// Copy arv_seq_lib.sv to sequences dir
					File seq_file = getFileFromResource("img/" + arvOut
							+ "/sequences/arv_seq_lib.sv");
					if (seq_file != null) {
						FileUtils.copyFileToDirectory(seq_file,
								sequences);
						seq_file.delete();
					} else {
						System.out.println("arv_seq_lib.sv file not found.");
					}
				}
				// Copy hw_adapter.svh to hardware agent dir
				File hw_adapter_file = getFileFromResource("img/" + arvOut
						+ "/agents/hardware_agent/hw_adapter.svh");
				File hw_txn_file = getFileFromResource("img/" + arvOut
						+ "/agents/hardware_agent/hw_txn.svh");
				if (hw_adapter_file != null) {
					FileUtils.copyFileToDirectory(hw_adapter_file,
							agent_hw_ag);
					hw_adapter_file.delete();
				} else {
					System.out.println("hw_adapter.svh file not found.");
				}
				// Copy hw_txn.svh to hardware agent dir
				if (hw_txn_file != null) {
					FileUtils.copyFileToDirectory(hw_txn_file,
							agent_hw_ag);
					hw_txn_file.delete();
				} else {
					System.out.println("hw_txn.svh file not found.");
				}
				File ivsTcl_file = getFileFromResource("img/" + arvOut
						+ "/script/ivs.tcl");
				if (ivsTcl_file != null) {
					FileUtils.copyFileToDirectory(ivsTcl_file, scripts);
					ivsTcl_file.delete();
				} else {
					System.out.println("ivs.tcl file not found.");
				}
				// Copy agni_knobs.sv to output dir
				File agni_knobs_file = getFileFromResource("img/" + arvOut
						+ "/agni_knobs.sv");
				if (agni_knobs_file != null) {
					FileUtils.copyFileToDirectory(agni_knobs_file,
							outDir);
					agni_knobs_file.delete();
				} else {
					System.out.println("agni_knobs.sv file not found.");
				}

				// The arv folder itself is opened to everyone; setPermission later does the same
				// for its contents.
				crvDir.setExecutable(true, false);
				crvDir.setReadable(true, false);
				crvDir.setWritable(true, false);
			} catch (Exception ex) {
				System.out
						.println("Error: Internal error in copying one dir to another dir."
								+ ex.getMessage());

			}
		}

		// In ARV output mode the file path is the output folder plus arvOutDir, e.g.
		// <out>/arv/ambaapb_pkg.sv.
		if (arvOutEnable) {
			File crvinternal_outDir = new File(outDir.getPath()
					+ File.separator + arvOutDir);
			outDir = crvinternal_outDir;
		}
		// Base-name rule: the last extension is stripped only when its dot is neither the first
		// nor the last character. regs.xlsx gives regs, while .hidden and regs. stay whole.
		int index = tmpFile.getName().lastIndexOf('.');
		String newFileName = "";
		if (index > 0 && index <= tmpFile.getName().length() - 2) {
			newFileName = tmpFile.getName().substring(0, index);
		} else {
			newFileName = tmpFile.getName();
		}

		File f1;
		if (arvOutEnable) {
			f1 = outDir;
		} else {
			if (FileExtension.equals("readme.json")) {
				f1 = new File(outDir.getPath().concat(File.separator)
						.concat(FileExtension));				
			} else {
				f1 = new File(outDir.getPath().concat(File.separator)
						.concat(newFileName).concat(FileExtension));
					}
		}

		if (debug) {
			System.out.println("Debug: Creating outfile " + f1.getAbsolutePath());
		}
		
		// The previous output is kept as a .bak, replacing any older backup.
		if (f1.exists()) {
			File back_file = new File(f1.getPath().concat(".bak"));
			back_file.delete();
			f1.renameTo(back_file);
		}
		return f1;
	}

	/**
	 * Opens a buffered writer on initOutFile's path. Returns null for .undefine, or when the file
	 * cannot be opened (the exception is printed); callers must close it.
	 */
	public static BufferedWriter getFileWriter(String FileExtension) {
		File f1 = initOutFile(FileExtension);
		if (f1 == null)
			return null;

		FileWriter fileWriter = null;
		BufferedWriter outFile = null;

		try {
			fileWriter = new FileWriter(f1);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (fileWriter != null) {
			outFile = new BufferedWriter(fileWriter);
		}
		return outFile;

	}

	// Returns null when the output file cannot be opened
	protected static OutputStream getFileStream(String FileExtension) {
		// The null path from '.undefine' also ends in the catch, so that extension yields null
		// too.
		OutputStream outFile = null;
		File f1 = initOutFile(FileExtension);
		try {
			FileOutputStream fo = new FileOutputStream(f1);
			outFile = new BufferedOutputStream(fo);
		} catch (FileNotFoundException ex) {
		} catch (Exception e) {
		}
		return outFile;
	}

	/**
	 * Get the file object for a resouce within jar, copied to the temp dir
	 */
	public static File getFileFromResource(String res) {
		InputStream is = ClassLoader.getSystemResourceAsStream(res);
		File resFile = null;
		// A missing resource returns null without touching the temp folder.
		if (is != null) {
			// The copy goes to the temp folder under the resource's own file name, so two
			// resources with the same name share one file. Copy errors are ignored and the file is
			// returned anyway; callers delete it after use.
			String tmpDir = System.getProperty("java.io.tmpdir");
			File _tmp = new File(res);
			String fileName = _tmp.getName();
			resFile = new File(tmpDir, fileName);
			try {
				OutputStream out = new FileOutputStream(resFile);
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				is.close();
			} catch (Exception e) {
			}
		}

		return resFile;
	}

	/**
	 * Copy a resouce within jar to the given destination file
	 */
	public static File createFile(String res, File des) {
		InputStream is = ClassLoader.getSystemResourceAsStream(res);
		File resFile = null;
		if (is != null) {
			System.getProperty("java.io.tmpdir");
			new File(res);

			resFile = des;

			// Copies in 1 KB chunks. Any error prints the permission message and des is still
			// returned.
			try {
				OutputStream out = new FileOutputStream(resFile);

				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				is.close();
			} catch (Exception e) {
				System.out.println("ERROR-B : Permission denied!!");
			}
		}
		return resFile;
	}

	/**
	 * Get the file object for a resouce within jar, copied to the temp dir
	 * with the given prefix on its name
	 */
	public static File getFileFromResource_f(String res, String inf) {
		InputStream is = ClassLoader.getSystemResourceAsStream(res);
		File resFile = null;
		if (is != null) {
			String tmpDir = System.getProperty("java.io.tmpdir");
			File _tmp = new File(res);
			String fileName = _tmp.getName();
			// The inf prefix keeps copies apart: inf 'blk' with res img/x.tcl gives
			// <tmp>/blk_x.tcl.
			resFile = new File(tmpDir, inf + "_" + fileName);
			try {
				OutputStream out = new FileOutputStream(resFile);
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				is.close();
			} catch (Exception e) {
			}
		}

		return resFile;
	}

	// Check the string starts with 0x or 0X, if so convert that to corresponding
	// long
	public static Long parseLongRadix(String val) {
		// 0x1000 gives 4096 and 0XfF gives 255; other text parses as decimal. Invalid text throws
		// NumberFormatException, which the option parser reports.
		if (val.startsWith("0x") || val.startsWith("0X")) {
			val = val.replace("0x", "");
			val = val.replace("0X", "");
			return Long.parseLong(val, 16);
		} else
			return Long.parseLong(val);
	}

	/**
	 * Links one referenced IP-XACT component file into the design. The component's name is matched
	 * to a design instance by addCompRefElem, which records a componentRef in fnode. Unless
	 * -noheirarchy, the component is converted into .ids beside it when outdated. fnode's text
	 * then points at the source or generated file. Returns -1 on a parse or conversion failure,
	 * else 0.
	 */
	private static int ipxactRefResolve(String orig_path, File infile,
			Element rootEle, List<Element> instElemList) {
		Document doc = null;

		// fnode is cleared so an element from an earlier call is not reused.
		fnode = null;

		if (verbose == true) {
			System.out.println("Reading input ipxact file '"
					+ infile.getAbsolutePath() + "'..");
		}
		String ipxactStr = Transformer.readFileAsString(infile.getAbsolutePath());
		try {
			doc = DocumentHelper.parseText(ipxactStr);
			// The component's name is the first spirit:name under spirit:component; it is matched
			// against the instances still in the list.
			Element nameEle = (Element) doc
					.selectSingleNode("//spirit:component//spirit:name");

			// If referred component name matches with any instance of current
			// ips component,
			// then add it to fsubimport of instances which matches with the
			// referred component name.
			boolean isInstanceAvailable = addCompRefElem(nameEle.getText(), rootEle, instElemList);
			// A reference file matching no instance only warns (1529) and counts as success.
			if (!isInstanceAvailable) {
				System.out.println(msgStore.getWarn(
						1529L,
						Arrays.asList(infile.getAbsolutePath())));
			} else {

				File subFile = null;
				File xrslFile = null;
					String userPath = null;
					Validator validator = new Validator();
					Transformer transformer = new Transformer();
					String fileExtension = ".xrsl";

					// Unless -noheirarchy, the component is converted into an .ids folder beside
					// the reference file; on Windows the folder is hidden with attrib +h.
					if (!noheirarchy) {
						if (infile.getParent() == null) {
							userPath = System.getProperty("user.dir");
						} else {
							userPath = infile.getParent();
						}
						File f2 = new File(userPath + File.separator + ".ids");
						if (!f2.exists())
							f2.mkdir();
						if (System.getProperty("os.name").startsWith("Windows")) {
							String[] cmd1 = { "attrib", "+h", f2.getAbsolutePath() };
							try {
								Runtime.getRuntime().exec(cmd1);
							} catch (Exception ex) {
							}
						}

						// -sub_output word or excel picks the intermediate file type; any other
						// value keeps .xrsl, so the sub file and the XRSL file are the same file.
						if (sub_output.equals("word")) {

							if (templatePath == null
									|| templatePath.equalsIgnoreCase(""))
								templatePath = IDSBatch.INSTALLPATH
										+ File.separatorChar + "templates"
										+ File.separatorChar + "datasheet"
										+ File.separatorChar;

							fileExtension = ".docx";
						} else if (sub_output.equals("excel")) {
							fileExtension = ".xls";
						}

						// Names swap .xml for the new extension: comp.xml gives .ids/comp.xrsl and
						// .ids/comp.docx.
						xrslFile = new File(f2.getAbsolutePath() + File.separator
								+ infile.getName().replaceAll(".xml", ".xrsl"));
						subFile = new File(f2.getAbsolutePath() + File.separator
								+ infile.getName().replaceAll(".xml", fileExtension));
						// Regenerate only if the intermediate output is missing or
						// older than the input file
						if (subFile.exists() == false
								|| ((infile.lastModified() > subFile
										.lastModified()))
								|| xrslFile.exists() == false) {

							// Conversion runs only when the sub file or XRSL file is missing, or
							// the input is newer than the sub file. A conversion failure returns
							// -1, while write errors only warn.
							String ipxactVer = getIPXactVersion(infile.getAbsolutePath());
							if ((doc = cnvtIpxactToXrsl(infile, doc, ipxactVer, transformer, validator)) == null)
								return -1;

							try {
								FileWriter fstream = new FileWriter(xrslFile);
								BufferedWriter out = new BufferedWriter(fstream);
								if (out != null)
									out.write(doc.asXML());
								if (out != null)
									out.close();

								if (verbose == true) {
									System.out
											.println("Finished generating output for '"
													+ OutputType.xrsl + "'.");
								}

								if (fileExtension.equals(".docx")) {
									if (debug) {
										System.out
												.println("Intermediate word output file name will be = "
														+ subFile.getAbsolutePath());
									}

									if (subFile.exists()) {
										subFile.delete();
									}

									try {
										transformer.doWordTransform(doc, subFile);

										if (verbose == true) {
											System.out
													.println("Finished generating output for '"
															+ OutputType.word
															+ "'.");
										}
									} catch (Exception e) {
										if (verbose) {
											System.out.println("ERROR: "
													+ e.getLocalizedMessage());
										}
									}
								} else if (fileExtension.equals(".xls")) {
									if (verbose) {
										System.out.println("Generating output '"
												+ OutputType.excel + "' ..");
									}
									if (debug) {
										System.out
												.println("Excel output file name will be = "
														+ subFile.getAbsolutePath());
									}

									if (subFile.exists()) {
										subFile.delete();
									}

									try {
										transformer.doExcelTransform(doc, subFile);
										if (verbose) {
											System.out
													.println("Finished generating output for '"
															+ OutputType.excel
															+ "'.");
										}
									} catch (Exception e) {
										if (verbose) {
											System.out.println("ERROR: "
													+ e.getLocalizedMessage());
										}
									}
								}

							} catch (IOException e) {
								System.out.println(msgStore.getWarn(
										1513L,
										Arrays.asList(OutputType.xrsl)));
							}
						}
					}

					// componentRef text is the reference path relative to the design's folder (or
					// as given when none is found). With -sub_output and hierarchy it is the
					// generated file's absolute path instead.
					if (!deep || noheirarchy) {
						String relativePath = SollevoUtils.getRelativePath(
								inputFile.getParent(), infile.getAbsolutePath());
						if (relativePath != null)
							orig_path = relativePath;

						fnode.setText(orig_path);
					} else {
						fnode.setText(subFile.getAbsolutePath());
					}

					// xrsl_path records the intermediate XRSL when hierarchy processing ran.
					if (xrslFile != null)
						fnode.addAttribute("xrsl_path", xrslFile.getAbsolutePath());
			}
		} catch (DocumentException ex) {
			System.out.println(msgStore.getError(
					1509L,
					Arrays.asList(infile.getName(), ex.getLocalizedMessage())));
			return -1;
		}
		return 0;
	}

	/**
	 * Convert IP-XACT to xrsl format.
	 */
	private static Document cnvtIpxactToXrsl(File infile, Document doc,
			String ipxactVer, Transformer transformer, Validator validator) {
		// Validates an IP-XACT document for the given version, converts it to the IDS XML form
		// with that version's stylesheet, and checks it with processIDSXML. That call's return
		// value is not used: the converted, unannotated document is returned, or null on a
		// validation, parse or rule failure.
		boolean processPass2;
		boolean ipxact_valid = validator.validateIPXACT(doc, ipxactVer);
		if (ipxact_valid == false) {
			System.out.println(msgStore.getError(
					1512L,
					Arrays.asList(infile.getName())));
			return null;
		}

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		StreamResult sr = new StreamResult(os);

		if (verbose == true) {
			System.out.println("Transforming ipxact to IDS xml format..");
		}

		String xfrmFile = "ipxact2xml.xsl";
		if (ipxactVer.equals("1.4")) {
			xfrmFile = "ipxact1.4toxml.xsl";
		}
		// The reference's .ids folder is passed as the transform's base folder.
		transformer.doTransform(doc, xfrmFile, sr, "", infile.getParent()
				+ File.separator + ".ids");

		Document resultIDSXML = null;
		try {
			if (os != null) {
				resultIDSXML = DocumentHelper.parseText(os.toString());
				doc = resultIDSXML;
			}
		} catch (DocumentException ex) {
			System.out.println("FATAL: Exception " + ex.getLocalizedMessage());
		}
		if (doc == null) {
			return null;
		}

		processPass2 = true;
		try {
			if (verbose == true) {
				System.out.println("Annotating intermediate xrsl file..");
			}

			transformer.processIDSXML(doc, infile.getParent());
		} catch (Transformer.IDSAnnotationRuleViolException e) {
			processPass2 = false;
		}
		if (!processPass2) {
			System.out.println("   At Referred file : " + infile);
			System.out.println(msgStore.getError(1511L));
			return null;
		}

		return doc;
	}

	/**
	 * Get the IPXACT version
	 *
	 * @param infile
	 * @return version, 1.4 or 1.5
	 */
	private static String getIPXactVersion(String infile) {
		// The same line scan as for the main input, but with no 2014 pattern; unreadable files or
		// files with no matching line count as 1.5.
		String ver = "1.5";

		try {
			FileInputStream fstream = new FileInputStream(infile);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			Pattern p1_4 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1.4.*",
					Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
			Pattern p1_5 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1.5.*",
					Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
			Pattern p1_5_2 = Pattern.compile(".*xmlns:spirit.*SPIRIT/1685-2009*",
					Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

			while ((strLine = br.readLine()) != null) {
				Matcher m1_4 = p1_4.matcher(strLine);
				Matcher m1_5 = p1_5.matcher(strLine);
				Matcher m1_5_2 = p1_5_2.matcher(strLine);

				if (m1_4.matches()) {
					ver = "1.4";
					break;
				} else if (m1_5.matches()) {
					ver = "1.5";
					break;
				} else if (m1_5_2.matches()) {
					ver = "1.5";
					break;
				}
			}
			in.close();
		} catch (Exception e) {
		}

		return ver;
	}

	/**
	 * URI relativize gives path relative to base when base is a prefix of it, e.g. base /a/ and
	 * path /a/b/c.xml give b/c.xml; otherwise path's URI path comes back unchanged.
	 */
	private static String getRelativePath(String path, String base) {
		String relative = new File(base).toURI().relativize(new File(path).toURI()).getPath();
		return relative;
	}



    /**
     * Finds the first instance whose componentRef name equals refName. It adds a componentRef
     * under rootEle with that instance's vendor, library, name, version and instance name, stores
     * it in fnode and removes the instance, so each instance is linked once. Returns false when
     * nothing matches or an instance lacks the expected children.
     */
    private static boolean     addCompRefElem(String refName, Element rootEle,  List<Element> instElemList){
        boolean check     = false;
        fnode             = null;
        try{
            for( Element instElem : instElemList ){
                Element compRefElem         = instElem.element("componentRef");
                Element instNameElem        = instElem.element("instanceName");

                if (compRefElem.attributeValue("name").equals(refName)){
                    String name			= compRefElem.attributeValue("name");
                    String version		= compRefElem.attributeValue("version");
                    String vendor		= compRefElem.attributeValue("vendor");
                    String library		= compRefElem.attributeValue("library");

                    fnode			= rootEle.addElement("componentRef");
                    fnode.addAttribute("name", name);
                    fnode.addAttribute("version", version);
                    fnode.addAttribute("vendor", vendor);
                    fnode.addAttribute("library", library);
                    fnode.addAttribute("instance", instNameElem.getTextTrim());
                    check		= true;
                    // Removing the instance during iteration works only because the loop breaks
                    // immediately afterwards.
                    instElemList.remove(instElem);
                    break;
                }
            }
        }catch(Exception ex){
            check                 = false;
            System.out.println("Error in ipxactRefResolve: "+ex.getMessage());
        }
        return check;
    }


    /**
     * Recursively grants read, write and execute to everyone on every entry below dir; dir itself
     * is not changed here.
     */
    private static void setPermission(File dir){
        File[] subdirs = dir.listFiles();

        for (File subdir : subdirs) {
            if (subdir.isDirectory()){
                subdir.setExecutable(true,false);
                subdir.setReadable(true,false);
                subdir.setWritable(true,false);
                setPermission(subdir);
            }
            else{
                subdir.setExecutable(true,false);
                subdir.setReadable(true,false);
                subdir.setWritable(true,false);
            }
        }
    }

    

    /**
     * Copies every variant except 'none' from variantElem into config/variants, then clears
     * variantElem so it is used once. Requires a root with config and variants, which
     * updateDocWithConfig provides when config exists.
     */
    static void addVariantTable(Document doc) {
       if(doc.getRootElement()!=null){
            Element variantElem1 = doc.getRootElement().element("config").element("variants");
            for (Element variant : IDSBatch.variantElem) {
                // skip the "none" variant
                if (!variant.attribute("name").getValue().equals("none"))
                    variantElem1.add(variant.createCopy());
            }
        }
       IDSBatch.variantElem=null;
    }

    /**
     * Runs a stylesheet whose main result is kept in memory only; used for side outputs such as
     * the C header for iss_firmware.
     */
    private static void runInternXSLTransform(String xslFile, Document doc,  Transformer transformer, String OutputType) {
        BufferedWriter outFile = IDSBatch.getFileWriter(".undefine");
        // the transform result is kept in memory only
        StringWriter sw = new StringWriter();
        StreamResult sr = new StreamResult(sw);
        String msgPrefix = "ERROR-X (" + OutputType + ")";
        transformer.doTransform(doc, xslFile, sr, msgPrefix,IDSBatch.inputFile.getParent());
        if (outFile != null) {
            try {
                outFile.close();
            } catch (IOException e) {
            }
        }
        if (IDSBatch.verbose)
            System.out.println("Finished generating output for '" + OutputType + "'.");
    }

    /**
     * Deletes the files in html_img, then copies each resource through the temp folder: .css files
     * go into the output folder (removing an old html2.css first), and others go into html_img.
     * Temp copies are deleted.
     */
    private static void createHtmlSupptFilesO(File html_out, String[] filelist)
            throws IOException {
        File html_img = new File(html_out.getAbsolutePath().concat("/html_img"));
        if (html_img.exists()) {
            File[] allFiles = html_img.listFiles();

            for (File f : allFiles) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
        html_img.mkdir();
        for (String file : filelist) {
            File source = IDSBatch.getFileFromResource("img/html/" + file);
            File destination = null;
            if (source.getName().endsWith(".css")) {

                destination = new File(html_out.getPath());
                File html2 = new File(destination.getPath() + File.separator + "html2.css");
                if (html2.exists()) {
                    html2.delete();
                }
            } else {
                destination = new File(html_img.getPath());
            }
            FileUtils.copyFileToDirectory(source, destination);
            try{
                if (source.exists()) {
                source.delete();
                }
            }catch(Exception ex){
            }

        }

    }

    /**
     * Same layout, written straight from the jar: html_img is emptied of files, and each .css goes
     * to the output folder, replacing any file of the same name and removing html_alt2.css.
     * Everything else goes to html_img.
     */
    private static void createHtmlSupptFiles(File html_out, String[] filelist)
            throws IOException {
        File html_img = new File(html_out.getAbsolutePath().concat("/html_img"));
        if (html_img.exists()) {
            File[] allFiles = html_img.listFiles();

            for (File f : allFiles) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
        html_img.mkdir();
        for (String file : filelist) {
            File dest =null;
            String res = "img/html/" + file;
            if(file.endsWith(".css")){
                dest = new File(html_out.getPath() + File.separator + file);

                if (dest.exists()) {
                    dest.delete();
                }
                File html_alt2 = new File(html_out.getPath() + File.separator + "html_alt2.css");

                if (html_alt2.exists()) {
                    html_alt2.delete();
                }
            }
            else{
                dest= new File(html_img.getPath() + File.separator + file);
            }
            IDSBatch.createFile(res, dest);
        }

    }

    /**
     * Points arvOutDir at arv/<outFileName> and writes the stylesheet result there. It relies on
     * arvOutEnable being on, so that initOutFile returns that exact path.
     */
    private static void runARVTransformer(Document annotatedDoc, String arvDir, String xslFile, String outFileName, Transformer transformer) {
        IDSBatch.arvOutDir =arvDir.concat(File.separator).concat(outFileName);
        BufferedWriter outFile = IDSBatch.getFileWriter(".sv");
        if (outFile != null) {
            StreamResult sr = new StreamResult(outFile);
            String msgPrefix = "ERROR-X (" + IDSBatch.OutputType.arv + ")";
            transformer.doTransform(annotatedDoc, xslFile, sr, msgPrefix,IDSBatch.inputFile.getParent());
            if (outFile != null) {
                try {
                    outFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Renders one document into the given PDF file; a close failure is rethrown as a new
     * IOException with the same message.
     */
    private static void runPdfTransform(Document doc, Transformer transformer, String xslFile, File outFile, String msgPrefix) throws FileNotFoundException, IOException {
        OutputStream pdfFileStream = new FileOutputStream(outFile);
        transformer.doPdfTransform(doc, xslFile, pdfFileStream, msgPrefix,IDSBatch.inputFile.getParent());
        try {
            pdfFileStream.close();
        } catch (IOException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Writes a stylesheet result to <input base><outExtsn>; for htmlalt2 it also installs the
     * page's support files. An unopenable file gives warning 1513.
     */
    private static void runInternXSLTransformWFileEXEt(String xslFile, Document doc,Transformer transformer, String OutputType, String outExtsn) {
        BufferedWriter outFile = IDSBatch.getFileWriter(outExtsn);
        if (outFile != null) {
            StreamResult sr = new StreamResult(outFile);
            String msgPrefix = "ERROR-X (" + OutputType + ")";
            transformer.doTransform(doc, xslFile, sr, msgPrefix,IDSBatch.inputFile.getParent());
            try {
                outFile.close();
                if(OutputType.equals("htmlalt2")){
                    String[] filelist = {"plus.png", "minus.png", "print.png", "html2.css","file.png", "iss_header.png", "header.png", "jquery-3.1.1.min.js", "CollapseAll16.png", "ExpandAll16.png"};
                    createHtmlSupptFiles(IDS_OUT_DIR,filelist);
                }
            } catch (IOException e) {
            }
            if (IDSBatch.verbose) {
                System.out.println("Finished generating output for '" + OutputType + "'.");
            }
        } else {
            System.out.println(msgStore.getWarn(1513L, Arrays.asList(OutputType)));
        }
    }

    /**
     * Runs a bundled Tcl script against doc into <input base>.svh, whatever the script is named,
     * setting svheader first. The script's temp copy is deleted afterwards, and errors are printed
     * rather than returned.
     */
    private static void runInternalTclTransform(String tclFile,Document doc, Transformer transformer, String OutputType) {

        File genfile = IDSBatch.getFileFromResource(tclFile);
        try{
            if (genfile != null) {
                if (IDSBatch.debug || IDSBatch.verbose) {
                    System.out.println("Generating " + OutputType + " output ..");
                }
                String outFileExt = ".e";
                if (IDSBatch.verbose) {
                    System.out.println("Setting configuration environment..");
                }
                String msgPrefix = "ERROR-X (" + OutputType + ")";
                Document idsConfigDoc = transformer.createXMLConfig(doc);
                PrintStream ps = null;
                File svhFile = IDSBatch.initOutFile(".svh");
                FileOutputStream outFile = null;
                try {
                    outFile = new FileOutputStream(svhFile);
                    PrintStream pr = new PrintStream(outFile);
                    if (IDSBatch.verbose) {
                        System.out.println("Transforming using svheader tcl file..");
                    }
                    if (IDSBatch.debug) {
                        System.out.println("Using svheader " + genfile.getAbsolutePath());
                    }
                    IDSBatch.svheader = true;
                    transformer.doTclTransform(doc, idsConfigDoc, genfile.getAbsolutePath(), outFileExt, pr);
                    if (pr != null) {
                        pr.flush();
                        pr.close();
                    }
                } catch (FileNotFoundException ex) {
                    if (IDSBatch.verbose) {
                        System.out.println("ERROR: " + ex.getLocalizedMessage());
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
             if(genfile != null){
                genfile.delete();
            }
        }
    }
    /**
     * Restores parse results and flags to their defaults so that a new option set starts clean.
     * Some fields are left alone, among them INSTALLPATH, the license objects, featurelist,
     * inputFile, output_dir, cTypeInt, the host and port, the sheet settings, the xquery files and
     * config_file_loc.
     */
    public static void resetingStaticVar() {
        OutputList.clear();
        inType = null;
        topElemForSysRDL = null;
        CustomGenerators = null;
        userSpecifiedOutputs = false;
        userSpecifiedTCLOutputs = false;
        busType = null;
        userSpecifiedBusType = false;
        regWidth = 32;
        busWidth = 32;
        userSpecifiedRegWidth = false;
        userSpecifiedBusWidth = false;
        chipAddrBits = 0;
        userSpecifiedChipAddrBits = false;
        blockAddrBits = 0;
        userSpecifiedBlockAddrBits = false;
        regAddrBits = 0;
        chipSize = 0;
        blockSize = 0;
        boardSize = 0;
        userSpecifiedBoardSize = false;
        userSpecifiedChipSize = false;
        userSpecifiedBlockSize = false;
        userSpecifiedRegAddrBits = false;
        preserve_names = false;
        userSpecifiedPreserveNames = false;
        distributed_decode_readback = false;
        userSpecifiedDistDecodeNRead = false;
        userSpecifiedCTypeInt = false;
        bigEndian = true;
        userSpecifiedBigEndian = false;
        littleEndian = true;
        userSpecifiedLittleEndian = false;
        unit = 8;
        userSpecifiedUnit = false;
        force = false;
        company =  "";
        userSpecifiedCompany = false;
        copyright = "";
        userSpecifiedCopyright = false;
        // debug and verbose are cleared too, although expandOpts set them before parsing started.
        debug = false;
        verbose = false;

        log_file = null;
        templatePath = null;
        userSpecifiedVariants = null;
        hdlpath = false;
        coverage = false;
        illegalbins = false;
        arv_coverage = false;
        arv_constraint = false;
        arv_assertion = false;
        rtl_wire = false;
        svinterface = false;
        memtechmapping = false;
        lowpower = false;
        designReg= false;
        deep = false;
        ipxactdesign = false;
        ipxact_2014 = false;
        ipxactCompType = "block";
        noheirarchy = false;
        advd = false;
        arv = false;
        rdl_define_macros = new HashMap<String,Object>();
        rdl_undefine_macros = new ArrayList<String>();
        IDSFree = false;
        fastest = false;
        arvEnable = false;
        arvOutDir = null;
        arvOutEnable = false;
        propDriverBitEnable = false;
        arvEncrypt = false;
        busList =  new ArrayList<BusType>();
        nocache = false;
        rowo = false;
        mbd = false;
        alias = false;
        lock = false;
        counter = false;
        scs = false;
        param = false;
        struct = false;
        fifo = false;
        moutFile = false;
        moutFile_v = false;
        moutFile_u = false;
        moutFile_h = false;
        moutFile_pdf = false;
        moutFile_svh = false;
        ltocInPdf = false;
        addrSort = false;
        vheader = false;
        vhdheader = false;
        svheader = false;
        SOCEnable = false;
        notAnnotate = false;
        ipxactGenWithERROR = false;
        SOCOut = "";
        designTempl = false;
        customCheck = false;
        allSetterTCLFiles = null;
        verilog2001 = false;
        vhdlAlt2 = false;
        ipxact2014 = false;
        C_API = false;
        exclude_define = false;
        exclude_enum = false;
        exclude_variant = false;
        exclude_property = false;
        issCheck = false;
        checkOnly = false;
        variantElem = null;
        NO_FORMATTING = false;
        customWord = false;
        explict_nm = false;
        d_Star = false;
        out_d_Star = false;
        default_reset = "";
        bus_port_case = "";
        rtl_no_error = false;
        userSpecifiedVELOCITYOutputs = false;
        CustomGeneratorsForVelo = null;
        CustomGeneratorsForVelo_chip = null;
        top_properties = "";
    }
}
