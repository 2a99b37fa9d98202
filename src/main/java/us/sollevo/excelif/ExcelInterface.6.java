package us.sollevo.excelif;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.apache.poi.POIXMLProperties;
import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperties;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperty;
import us.sollevo.idsOoClone.IDSValidator;
import us.sollevo.idsbatch.IDSBatch;

public class ExcelInterface {
    static IDSValidator validator=new IDSValidator();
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
}
