/*
 * Follows a fixed chain of dictionary keys from the document catalog to a stream object and wraps
 * that stream's bytes. It returns null as soon as any link is missing, cannot be loaded or has an
 * unexpected type. /HDIG_ImageSmartDM and /HDIG_PrintTicket may each be an inline dictionary or an
 * object reference. /HDIG_KDKDSC must be a reference to a stream whose content is an
 * ExposedByteArrayOutputStream.
 */
package com.jallavan.pdf.util;

import com.jallavan.io.ExposedByteArrayOutputStream;
import com.jallavan.pdf.PDFObj;
import com.jallavan.pdf.PDFObjRef;
import com.jallavan.pdf.PDFTextStream;
import com.jallavan.pdf.PDFTextStreamCallback;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.util.Map;

/** Provides methods for extracting Kodak print data embedded in a PDF document. */
public class KodakPrintData {
	
	private static final Log log = LoggingRegistry.getLog(KodakPrintData.class);
	private static final boolean debugEnabled = log.isDebugEnabled();
	
	/**
	 * Stored as given, and getData returns this same array.
	 */
	private final byte[] data;
	
	private KodakPrintData(byte[] data) { this.data = data; }
	
	/** Returns the raw data stored in this print data */
	public byte[] getData() { return data; }
	
	/** Returns a KodakPrintData object containing the Kodak printer data
	 *  contained in the provided PDFTextStream, or null if not found. */
	public static KodakPrintData extract(PDFTextStream pdf) throws IOException {
		return parseKodakData(pdf);
	}
	
	private static KodakPrintData parseKodakData(PDFTextStream stream) throws IOException {
		// Every object lookup and the optional string munging go through this callback wrapper
		// around the stream.
		PDFTextStreamCallback pdf = new PDFTextStreamCallback(stream);
		
		Object val = pdf.getDocumentCatalog().getDictEntry("/HDIG_ImageSmartDM");
		if (val == null) {
			if (debugEnabled) log.debug("No Kodak data object found in document catalog (" 
					+ stream.getName() + ")");
			return null;
		}
		Map m = null;
		// A Map is used directly, a reference is loaded and its dictionary taken, and anything
		// else ends the search; the print ticket step repeats this pattern.
		if (val instanceof Map) m = (Map)val;
		else if (val instanceof PDFObjRef) {
			PDFObj o = pdf.getObj((PDFObjRef)val, false);
			if (o == null) {
				if (debugEnabled) log.debug("Kodak root object could not be loaded [" 
						+ ((PDFObjRef)val).getKeyedString() + "] (" + stream.getName() + ")");
				return null;
			}
			m = o.getDictionary();
		} else {
			if (debugEnabled) log.debug("Kodak root object reference of unexpected type [" 
					+ val.getClass().getName() + "] (" + stream.getName() + ")");
			return null;
		}
		val = m.get("/HDIG_PrintTicket");
		if (val == null) {
			if (debugEnabled) log.debug("No print ticket found in Kodak data root object ("
					+ stream.getName() + ")");
			return null;
		}
		if (val instanceof Map) m = (Map)val;
		else if (val instanceof PDFObjRef) {
			PDFObj o = pdf.getObj((PDFObjRef)val, false);
			if (o == null) {
				if (debugEnabled) log.debug("Print ticket object could not be loaded [" 
						+ ((PDFObjRef)val).getKeyedString() + "] (" + stream.getName() + ")");
				return null;
			}
			m = o.getDictionary();
		} else {
			if (debugEnabled) log.debug("Kodak print ticket object reference of unexpected type [" 
					+ val.getClass().getName() + "] (" + stream.getName() + ")");
			return null;
		}
		val = m.get("/HDIG_KDKDSC");
		if (val == null) {
			if (debugEnabled) log.debug("Kodak data does not contain reference to KDK_DSC stream ("
					+ stream.getName() + ")");
			return null;
		}
		// Only a reference is accepted, because the bytes come from the content loaded by
		// getObjStream.
		if (val instanceof PDFObjRef) {
			PDFObj o = pdf.getObjStream((PDFObjRef)val);
			if (o == null) {
				if (debugEnabled) log.debug("KDK_DSC object could not be loaded [" 
						+ ((PDFObjRef)val).getKeyedString() + "] (" + stream.getName() + ")");
				return null;
			}
			Object content = o.getContent();
			if (content == null) {
				// Missing or mistyped content is logged at error level, whereas missing links only
				// log at debug.
				log.error("No content found in KDK_DSC object [" 
						+ ((PDFObjRef)val).getKeyedString() + "] (" + stream.getName() + ")");
				return null;
			} else if (content instanceof ExposedByteArrayOutputStream) {
				ExposedByteArrayOutputStream baos = (ExposedByteArrayOutputStream)content;
				if (pdf.mungeStrings()) {
					// Only the first size() bytes are decoded. ISO-8859-1 maps each byte to one
					// char in 0–255, so the munged string can be turned back into bytes one char
					// at a time.
					String sv = pdf.mungeString(new String(baos.getBytes(), 0, baos.size(), "ISO-8859-1"));
					byte[] sav = new byte[sv.length()];
					// The cast keeps the low 8 bits of each char, so chars above 255 from munging
					// do not survive unchanged.
					for (int i = 0, cnt = sv.length(); i < cnt; i++) sav[i] = (byte)sv.charAt(i);
					return new KodakPrintData(sav);
				} else return new KodakPrintData(baos.toByteArray());
			} else {
				log.error("Content found in KDK_DSC object [" 
						+ ((PDFObjRef)val).getKeyedString() + "] of unexpected type [" 
						+ content.getClass().getName() + "] (" + stream.getName() + ")");
				return null;
			}
		} else {
			if (debugEnabled) log.debug("Kodak KDK_DSC reference of unexpected type [" 
					+ val.getClass().getName() + "] (" + stream.getName() + ")");
			return null;
		}
	}
}
