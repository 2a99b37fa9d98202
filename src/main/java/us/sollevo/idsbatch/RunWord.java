/*
 * Locates the xrsl generated for a Word document into an '.ids' folder beside it, checks that it
 * is current, and parses it, also applying the settings of a matching config file.
 */
package us.sollevo.idsbatch;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * Reads the intermediate xrsl (and its settings) that is kept for a Word
 * document in the ".ids" folder beside it.
 */
public class RunWord {

	/**
	 * Set to print debug traces on stderr.
	 */
	public static boolean DEBUG = false;

	private static File getXrslFile(String docFileName, String sheetName, String parentDir) {
		// E.g. spec.docx with sheet 'regs' under /w gives /w/.ids/spec_regs.xrsl; with no sheet it
		// gives /w/.ids/spec.xrsl.
		String xrslName = FilenameUtils.getBaseName(docFileName);
		if (sheetName != null) {
			xrslName = xrslName + "_" + sheetName;
		}
		return new File(parentDir + File.separator + ".ids" + File.separator + xrslName + ".xrsl");
	}

	/**
	 * True when the intermediate xrsl of the document exists and is not older
	 * than the document.
	 */
	public static boolean checkRefXRSLTimeStamp(String docFileName, String sheetName, String parentDir) {
		File docFile = new File(parentDir, docFileName);
		File xrslFile = getXrslFile(docFileName, sheetName, parentDir);
		if (DEBUG) {
			System.err.println("DEBUG :  timestamp check of " + xrslFile + " against " + docFile);
		}
		// Equal modification times count as current.
		return xrslFile.exists() && xrslFile.lastModified() >= docFile.lastModified();
	}

	public static Document transformDocX(String docFilePathName) {
		File docFile = new File(docFilePathName);
		// No sheet name is passed, so the xrsl is named after the document only.
		File xrslFile = getXrslFile(docFile.getName(), null, docFile.getParent());
		if (DEBUG) {
			System.err.println("Docx conversion for filename " + docFilePathName);
		}
		if (!xrslFile.exists()) {
			System.err.println("ERROR-B: Intermediate XRSL (XML) file " + xrslFile.getPath() + " does not exist.");
			System.err.println("         Please open the Source file " + docFilePathName + " and click on Generate.");
			return null;
		}
		Document resultDoc = null;
		try {
			resultDoc = new SAXReader().read(xrslFile);
		} catch (DocumentException ex) {
			System.err.println("ERROR-B: Parsing intermediate file " + xrslFile.getPath() + " " + ex);
			return null;
		}
		// E.g. /w/spec.docx gives /w/.ids/config_spec.xml.
		String configFilePathName = docFile.getParent() + File.separator + ".ids" + File.separator + "config_"
				+ FilenameUtils.getBaseName(docFile.getName()) + ".xml";
		// Settings are taken from the config file only after the xrsl has parsed, and not when the
		// user named the outputs, so those stay as given.
		if (new File(configFilePathName).exists() && !IDSBatch.userSpecifiedOutputs) {
			new RunOO().updateSettingsFromConfigFile(configFilePathName, false, false);
		}
		return resultDoc;
	}
}
