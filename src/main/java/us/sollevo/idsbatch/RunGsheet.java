/*
 * Locates and parses the xrsl generated for a Google sheet into an '.ids' folder beside it, and
 * checks whether that xrsl is current.
 */
package us.sollevo.idsbatch;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * Reads the intermediate xrsl kept for a Google sheet in the ".ids" folder
 * beside it.
 */
public class RunGsheet {

	/**
	 * E.g. /work/regs.gsheet maps to /work/.ids/regs.xrsl; a name not ending in .gsheet is kept
	 * unchanged.
	 */
	private static File getXrslFile(File gSheetFile) {
		return new File(gSheetFile.getParent() + File.separator + ".ids" + File.separator
				+ gSheetFile.getName().replaceAll("\\.gsheet$", ".xrsl"));
	}

	public static Document transformGSheet(String gSheetFilePathName) {
		File xrslFile = getXrslFile(new File(gSheetFilePathName));
		if (!xrslFile.exists()) {
			System.err.println("ERROR-B: Intermediate XRSL (XML) file " + xrslFile.getPath() + " does not exist.");
			System.err.println("         Please open the Source file " + gSheetFilePathName + " and click on Generate.");
			return null;
		}
		try {
			return new SAXReader().read(xrslFile);
		} catch (DocumentException ex) {
			System.err.println("ERROR-B: Parsing intermediate file " + xrslFile.getPath() + " " + ex);
			return null;
		}
	}

	public static boolean checkTimeStamp(File inputFile) {
		File xrslFile = getXrslFile(inputFile);
		// True when the xrsl exists and the sheet was modified no more than 60000 ms (one minute)
		// after it.
		return xrslFile.exists() && (inputFile.lastModified() - xrslFile.lastModified()) <= 1 * 60 * 1000;
	}
}
