/*
 * Finds and reads the intermediate XRSL file that belongs to a .gdoc source. That file lives in a
 * .ids subdirectory beside the source, with the .gdoc suffix replaced by .xrsl. transformGDoc
 * parses it with dom4j and returns null when it is missing or cannot be parsed. checkTimeStamp
 * reports whether it exists and is recent enough compared with the source, and getXrslFilePathName
 * only builds its path. Debug output depends on RunWord.DEBUG.
 */
package us.sollevo.idsbatch;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * Run the generate docs from the IDS Intermediate file.
 */

public class RunGdoc {
	
	
	public static Document transformGDoc(String gDocFilePathName) {
		
		
		Document resultDoc = null;
		
		if (RunWord.DEBUG) {
			System.err.println("Gdoc conversion for filename " + gDocFilePathName);
		}
		
		File gGocFile = new File(gDocFilePathName);
		
		// A missing source is only logged; the method still looks for the XRSL file, which can
		// exist without it.
		if (!gGocFile.exists()) {
			System.err.println("ERROR-B: Unable to read file : " + gDocFilePathName);
			
		}
		
		// For example, /p/a.gdoc maps to /p/.ids/a.xrsl; a name without the .gdoc suffix is kept
		// unchanged, so /p/a.txt maps to /p/.ids/a.txt.
		String xrslFilePathName = gGocFile.getParent() 
				+ File.separator + ".ids" + File.separator 
				+ gGocFile.getName().replaceAll("\\.gdoc$", ".xrsl");
		
		File xrslFile = new File(xrslFilePathName);
		
		if (!xrslFile.exists()) {
			System.err.println("ERROR-B: Intermediate XRSL (XML) file " + xrslFilePathName + " does not exist.");
			System.err.println("         Please open the Source file " + gDocFilePathName + " and click on Generate.");
			return null;
		}
		
		SAXReader reader = new SAXReader();
		
		try { 
			resultDoc = reader.read(xrslFile);
			
		} 
		catch (DocumentException ex) {
			System.err.println("ERROR-B: Parsing intermediate file " + xrslFilePathName + " " + ex);
			return null;
		}
		
		return resultDoc;
	}

	
	public static boolean checkTimeStamp(File inputFile) {
		File xrslFile = new File(inputFile.getParent() 
				+ File.separator + ".ids" + File.separator 
				+ inputFile.getName().replaceAll("\\.gdoc$", ".xrsl"));
		
		if (!xrslFile.exists()) {
			return false;
		}
		
		// Returns false when the source was modified more than 60000 ms after the XRSL file. For
		// example, a 90 s gap gives false, while a 30 s gap or a newer XRSL gives true.
		if ((inputFile.lastModified() - xrslFile.lastModified()) > 
		1 * 60 * 1000) {
			return false;
		}
		return true;
	}
	
	public static String getXrslFilePathName(String gDocFilePathName) {
		// Unlike the other two methods, this strips .gdoc and always appends .xrsl, so a.txt
		// becomes .ids/a.txt.xrsl.
		String xrslFileName = new File(gDocFilePathName).getName().replaceAll("\\.gdoc$", "");
		String xrslFilePathName = new File(gDocFilePathName).getParent() + File.separator;
		
	    xrslFileName = ".ids" 
	                            + File.separator + xrslFileName 
	                            + "." + "xrsl";

		xrslFilePathName = xrslFilePathName + xrslFileName;
		if (RunWord.DEBUG) {
			System.err.println( "DEBUG :  gDocFilePathName = "  +  gDocFilePathName);
			System.err.println( "DEBUG :  xrslFileName     = "  +  xrslFileName);
			System.err.println( "DEBUG :  xrslFilePathName = "  +  xrslFilePathName);
		}
		
		if (gDocFilePathName.equals(xrslFileName)) {
			System.err.println( "ERROR-B: Unable to get the name of the intermediate file for the source file " + gDocFilePathName);
		}
		
		return xrslFilePathName;
	}

}
