/*
 * Loads build metadata once, when the class is initialised, from the classpath resource
 * pdfts.properties and exposes it through static getters. If loading fails, a fatal message is
 * logged, buildStr becomes empty, and fields not yet assigned keep their defaults (null, or 0).
 */
package com.jallavan.pdf;

import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.InputStream;
import java.util.Properties;

public class BuildInfo {
	private static final Log log = LoggingRegistry.getLog(BuildInfo.class);	
	private static long buildId;
	private static String buildStr;
	private static String version;
	
	static {
		try {
			Properties props = new Properties();
			// A missing resource gives null here, and the load then fails into the catch below.
			InputStream is = BuildInfo.class.getResourceAsStream("/pdfts.properties");
			props.load(is);
			is.close();
			
			version = props.getProperty("version");
			// A missing build_id yields -1, while a non-numeric value throws into the catch.
			buildId = Long.parseLong(props.getProperty("build_id", "-1"));
			String date = props.getProperty("release_date");
			String vmName = getVmName();
			buildStr = "PDFTextStream v" + version + ' ' + vmName + ", build " + buildId + " (" + date + ')';
		}
		catch (Exception e) {
			log.fatal("Error occurred while reading pdfts.properties; license files will not be recognized.  Your PDFTextStream installation is probably damaged.", e);

			buildStr = "";
		}		
	}
	
	public static long getBuildId() {
		return buildId;
	}
	
	public static String getBuildStr() {
		return buildStr;
	}
	
	public static String getVersion() {
		return version;
	}
	
	private static String getVmName() {
		// Reports ".NET" only for the IKVM.NET VM, otherwise "Java".
		return System.getProperty("java.vm.name", "").equals("IKVM.NET") ? ".NET" : "Java";
	}
	
	public static int getMajorBuildNumber() {
		return 2;
	}
}
