package com.jallavan.pdf;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Gives the library's parsers, fonts, forms, annotations and utilities access to the document
 * that a PDFTextStream has opened.
 */
public class PDFTextStreamCallback {

	private final PDFTextStream stream;

	public PDFTextStreamCallback(PDFTextStream stream) {
		this.stream = stream;
	}

	public String getName() {
		return stream.getName();
	}

	public PDFTextStream getStream() {
		return stream;
	}

	public PDFTextStreamConfig getConfig() {
		return stream.getConfig();
	}

	/**
	 * @param content whether the object's content (stream data included) is read too
	 */
	public PDFObj getObj(PDFObjRef ref, boolean content) throws IOException {
		return stream.getObject(ref, content);
	}

	/**
	 * @return the object with its decoded stream data as content
	 */
	public PDFObj getObjStream(PDFObjRef ref) throws IOException {
		return stream.readObjectContent(ref, false);
	}

	public Object resolveObject(Object obj) throws IOException {
		return stream.resolveObject(obj);
	}

	public PDFObj getDocumentCatalog() {
		return stream.catalog;
	}

	public List getDestinationInfo(String name) throws IOException {
		return stream.getDestination(name);
	}

	/**
	 * @return the zero-based index of the page object, or -1
	 */
	public int getPageNumber(PDFObjRef pageRef) {
		return stream.getPageIndex(pageRef);
	}

	public FontMapping getFont(String name, Object fontRefOrDict) throws IOException {
		return stream.loadFont(name, fontRefOrDict);
	}

	public AbstractPage findPageWithAnnotation(PDFObj annot) throws IOException {
		return stream.findPageForAnnotation(annot);
	}

	public Set getAllObjRefs() {
		return stream.objectLocators.keySet();
	}

	public Object getSharedObject(Object key) {
		return stream.resolvedCache.get(key);
	}

	public void putSharedObject(Object key, Object value) {
		stream.resolvedCache.put(key, value);
	}

	public long getStreamLength(PDFObjRef lengthRef) throws IOException {
		return stream.getStreamLength(lengthRef);
	}

	/**
	 * True but while a merge reads the document: the parser then skips the content of images and
	 * of other objects that carry no text.
	 */
	public boolean takeShortcuts() {
		return stream.checkCrossRefs;
	}

	/**
	 * True while the runtime is not licensed: names, links and form values handed out are then
	 * mixed with noise.
	 */
	public boolean mungeStrings() {
		return !PDFTextStream.isLicensed();
	}

	public String mungeString(String s) {
		return LicenseInfo.insertNoise(s);
	}
}
