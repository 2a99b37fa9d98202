/*
 * Command-line tool that turns a PDF into an XML dump of its text and then runs an XQuery over
 * that dump. main takes the PDF path and the XQuery path, calls pdfToXrslMain and exits with the
 * code it returns. pdfToXrslMain reads each page through PDFTextStream and has
 * CommonsMethods.dumpBlock write the page's text blocks under a "page" element. It saves the
 * document beside the PDF with an .xml name, hands that file and the XQuery to
 * CommonsMethods.xqueryEvaluator, and then deletes the intermediate XML.
 */
package com.sollevo.main;

import com.sollevo.commons.CommonsMethods;
import com.jallavan.pdf.PDFTextStream;
import com.jallavan.pdf.Page;
import com.jallavan.pdf.layout.BlockParent;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class PdfToXrsl {   
    private File pdfFile;
    private File xqueryFile;    
    private List registerData;
    /**
     * These two values are returned by pdfToXrslMain and passed unchanged to System.exit, so
     * scripts see 0 for success and 1 for any failure.
     */
    private int PASS=0;
    private int FAIL=1;
    
    
    
    public static void main( String[] args ) {
        PdfToXrsl ptx = new PdfToXrsl();
        PrintStream console; 
        console = System.out;
        // With fewer than two arguments this throws ArrayIndexOutOfBoundsException before any work
        // starts.
        String arg1 = args[0];
        String arg2 = args[1];
	int sysExt=ptx.pdfToXrslMain(arg1,arg2);
	// The success banner is printed only for exit code 0, and failure messages come from
	// pdfToXrslMain itself.
	if (sysExt==0) {
            System.out.println("\n********************************************************");
            System.out.println("Successfully Generated xrsl file in current directory");
            System.out.println("********************************************************"); 
            System.exit( sysExt );
        } else {
            System.exit( sysExt );
        }
	
    }
    
    /**
     * Returns PASS only when both the PDF and the XQuery file exist and the evaluation completes
     * without throwing. Any exception is printed and turned into FAIL.
     */
    public int pdfToXrslMain(String pdffile,String xqueryfile){
        try {
                CommonsMethods cm = new CommonsMethods();
                String register = "PIXIS";
                Document document = DocumentHelper.createDocument();
                Element rootele = document.addElement( "doc" );
                String xmlfile=null;
                pdfFile = new File(pdffile);
                xqueryFile = new File(xqueryfile);
                
                // Load the PDF and dump its text blocks into an XML document
                if(pdfFile.exists()){
                
                PDFTextStream stream = new PDFTextStream(pdfFile);
                try {
                
                xmlfile=stream.getName();
                
                // Pages are read in order from index 0, and each gets its own "page" element under
                // the root "doc", so page order in the XML matches the PDF.
                for (int i = 0; i < stream.getPageCnt(); i++)
                {
                    Element doc = rootele.addElement( "page" );
                    Page fifthPage = stream.getPage(i);
                    // To open a Page and access its content.
                    BlockParent bp=fifthPage.getTextContent();
                    
                    stream.getName();
                    cm.dumpBlock(bp,doc);
                }            
                
                } finally {
                    stream.close();
                }
                System.out.println("\nPlease Wait while generating xrsl file...");
                // The XML is written in the PDF's directory, named as the PDF with its ".pdf" (any
                // case) replaced, e.g. "/docs/SPEC.PDF" becomes "/docs/SPEC.xml".
                File finalxmlfile = new File(pdfFile.getAbsoluteFile().getParentFile(), pdfFile.getName().replaceFirst("(?i)\\.pdf$", "") + ".xml");
                CommonsMethods.FormatXML(document,finalxmlfile.getAbsolutePath());
                // Run the XQuery against the generated XML file
                if(xqueryFile.exists()&& finalxmlfile.exists()){
                    CommonsMethods.xqueryEvaluator(finalxmlfile.getAbsolutePath(),xqueryFile.getAbsolutePath());
                    // The intermediate XML is deleted on both branches once it has been used, so
                    // only what the evaluator produces remains.
                    finalxmlfile.delete();
                    return PASS;
                 }else{
                    finalxmlfile.delete();
                    System.out.println("\n********************************************************");
                    System.out.println("Error : Xquery file does not exists in given directory.");
                    System.out.println("********************************************************");
                    return FAIL;
                 }
                 
                }else{
                    System.out.println("\n********************************************************");
                    System.out.println("Error : Pdf file does not exists in given directory."); 
                    System.out.println("********************************************************");
                    return FAIL;
                }
        } catch(Exception ex) {
            System.out.print("ERROR"+ex);
            return FAIL;
        }
    }    
}
