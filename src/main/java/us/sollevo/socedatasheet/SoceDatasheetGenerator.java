/*
 * Builds a docx datasheet. createDatasheet takes an IP-XACT document, or derives one from an xrsl
 * through an XSL transform, hands it to SoceDatasheetFactory and writes the result.
 * createWordDatasheet first extracts and processes an xrsl from a Word file, then takes that same
 * path. Read and parse failures print an error and return without writing a file.
 */
package us.sollevo.socedatasheet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.transform.stream.StreamResult;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

import us.sollevo.doc.DocExtractor;
import us.sollevo.idsbatch.IDSBatch;
import us.sollevo.idsbatch.Transformer;

/**
 * Writes a Word (docx) datasheet of a component from its IP-XACT description
 * through SoceDatasheetFactory.
 */
public class SoceDatasheetGenerator {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Returns null after printing the parse error, so callers must check the result.
     */
    public static Document loadIPXACT(File ipxactFile) {
        try {
            return new SAXReader().read(ipxactFile);
        } catch (DocumentException ex) {
            System.out.println("ERROR: Unable to read IP-XACT file '" + ipxactFile + "' : " + ex.getMessage());
            return null;
        }
    }

    /**
     * The datasheet of the IP-XACT document; without one, of the IP-XACT 1.5
     * form of the xrsl document.
     */
    public static void createDatasheet(File outFile, Document ipxact, String templateDir, Document xrsl) throws IOException {
        // The xrsl is converted only when no IP-XACT document is given; a given IP-XACT document
        // takes precedence.
        if (ipxact == null && xrsl != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // basedir is the folder of IDSBatch.inputFile, or null when no input file is set.
            String basedir = IDSBatch.inputFile == null ? null : IDSBatch.inputFile.getParent();
            new Transformer().doTransform(xrsl, "ip_xact1.5.xsl", new StreamResult(os), "ERROR-X (word)", basedir);
            try {
                // The transform writes into memory, and those bytes are parsed back into a
                // Document.
                ipxact = new SAXReader().read(new ByteArrayInputStream(os.toByteArray()));
            } catch (DocumentException ex) {
                System.out.println("ERROR: No IP-XACT description for the datasheet : " + ex.getMessage());
                return;
            }
        }
        XWPFDocument datasheet = SoceDatasheetFactory.ipxactParse(ipxact);
        // A null from the factory means no file is written.
        if (datasheet == null) {
            return;
        }
        // The stream is closed even if write throws.
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            datasheet.write(out);
        } finally {
            out.close();
        }
        if (RunSoceDatasheet.isDebug) {
            System.out.println("SoCE Datasheet written to " + outFile.getAbsolutePath());
        }
    }

    /**
     * The datasheet of the registers that a Word document describes.
     */
    public static void createWordDatasheet(String docxPath, File outFile, String templateDir) throws IOException {
        Document xrsl = DocExtractor.doDirectDocXTransformer(docxPath);
        if (xrsl == null) {
            System.out.println("ERROR: No register description found in '" + docxPath + "'.");
            return;
        }
        try {
            // Processing receives the Word file's folder. An annotation rule violation prints
            // message 1511 and stops.
            xrsl = new Transformer().processIDSXML(xrsl, new File(docxPath).getAbsoluteFile().getParent());
        } catch (Transformer.IDSAnnotationRuleViolException ex) {
            System.out.println(IDSBatch.msgStore.getError(1511L));
            return;
        }
        // ipxact is null here, so createDatasheet converts the xrsl.
        createDatasheet(outFile, null, templateDir, xrsl);
    }
}
