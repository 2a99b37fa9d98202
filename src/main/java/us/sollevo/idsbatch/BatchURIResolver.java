/*
 * Resolves the references an XSLT transformer asks for by choosing where to load each href from.
 * The fixed name math.power.template.xsl is read from a classpath folder. Names ending in xsl, fo
 * or cxsl are read from the classpath under img/xrsl, unless a file of that name exists in a
 * directory listed in IDS_XFORM_PATH, which then takes its place. Other names are tried as a file
 * relative to the working directory, then under the base directory given to the constructor (only
 * for xrsl), and last from the classpath under img/, unless the shared static docFlag is set, in
 * which case null is returned.
 */
package us.sollevo.idsbatch;

import java.io.File;
import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

public class BatchURIResolver implements URIResolver {
	String IDSbase;
	/**
	 * Static, so setting it affects every resolver; when true, the final classpath fallback is
	 * skipped and resolve returns null.
	 */
	public static boolean docFlag = false;
	public BatchURIResolver (String root) {
		IDSbase = root;
	}
    public Source resolve(String href, String base)
        throws TransformerException {
      Source source = null;
      InputStream input = null;
      String filename = "";
      // Text after the last dot; with no dot, lastIndexOf gives -1, so the whole href is used,
      // e.g. "foo" gives "foo".
      String fileExtension = href.substring(href.lastIndexOf('.')+1, href.length());
      if (href.equals("math.power.template.xsl")) {
    	  filename = "img/xrsl/exslt/math/functions/power/" + href;
    	  if (IDSBatch.debug) System.out.println("BatchURIResolver: Using file : " + filename);
    	  input = ClassLoader.getSystemResourceAsStream(filename);
    	  source = new javax.xml.transform.stream.StreamSource(input);
      } else {
    	  boolean isXfromFile = false;
    	  if (fileExtension.equalsIgnoreCase("xsl") || fileExtension.equalsIgnoreCase("fo") || fileExtension.equalsIgnoreCase("cxsl")) {
    		  isXfromFile = true;
    	  }
    	  if (isXfromFile) {
    		  filename = "img/xrsl/" + href;
    		  if (IDSBatch.debug) System.out.println("BatchURIResolver: Using file : " + filename);
    		  input = ClassLoader.getSystemResourceAsStream(filename);
    		  source = new javax.xml.transform.stream.StreamSource(input);
    		  
    		  // Semicolon-separated directories searched in order, so the first match wins; e.g.
    		  // "a;b" checks a/href before b/href, and blank entries are ignored.
    		  String xform_root = System.getenv("IDS_XFORM_PATH");
    		  if (xform_root != null && !xform_root.trim().equals("")) {
    			  String[] dirs = xform_root.split(";");
    			  for (String dir : dirs) {
    				  dir = dir.trim();
    				  if (!dir.equalsIgnoreCase("")) {
    					  File f = new File(dir + File.separatorChar + href);
    					  if (f != null && f.exists()) {
    						  if (IDSBatch.debug || IDSBatch.verbose) {
    							  System.out.println("INFO: Using user defined xform file '" + f.getAbsolutePath() + "'.");   							  
    						  }
    						  // The classpath stream opened above is closed here because the
    						  // file-based source replaces it.
    						  if (input != null) {
    							  try {
    								  input.close();
    							  } catch (java.io.IOException e) {
    							  }
    						  }
    						  source = new StreamSource(f);
    						  return source;
    					  }    				
    				  }
    			  }
    		  }
    	  } else {
        	  File hrefF = new File(href);
        	  File hrefF2 = new File(IDSbase + File.separatorChar + href);
        	  if (hrefF != null && hrefF.exists()) {
        		  if (IDSBatch.debug) System.out.println("BatchURIResolver: Using file : " + hrefF.getAbsolutePath());
        		  if (IDSBatch.verbose) System.out.println("INFO: Using external file '" + hrefF.getAbsolutePath() + "'.");
        		  source = new javax.xml.transform.stream.StreamSource(hrefF);
        	  } else if (hrefF2 != null && hrefF2.exists() && fileExtension.equalsIgnoreCase("xrsl")) {        	  
        		  source = new javax.xml.transform.stream.StreamSource(hrefF2);
        	  } else {        		  
        		  if (!docFlag) {
	        		  filename = "img/" + href;
	        		  if (IDSBatch.debug) System.out.println("BatchURIResolver: Using file : " + filename);
	            	  input = ClassLoader.getSystemResourceAsStream(filename);
	            	  source = new javax.xml.transform.stream.StreamSource(input);
        		  }
        	  }
           }
      }
      return source;
   }
}
