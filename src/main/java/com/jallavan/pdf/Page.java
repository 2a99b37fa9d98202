package com.jallavan.pdf;

import com.jallavan.pdf.layout.BlockParent;
import com.jallavan.pdf.layout.Region;

import java.io.IOException;

/**
 * One page of a PDF document, as {@link PDFTextStream#getPage(int)} returns it: its text laid out
 * in blocks, and the page's geometry.
 */
public interface Page {

	/**
	 * @return the page's text blocks, laid out on first call
	 */
	public BlockParent getTextContent();

	/**
	 * Sends the page's text to the handler.
	 */
	public void pipe(OutputHandler handler) throws IOException;

	public PDFTextStreamConfig getConfig();

	/**
	 * @return the zero-based index of the page in its document
	 */
	public int getPageNumber();

	public String getPdfName();

	public Region getMediaBox();

	public Region getCropBox();

	public int getPageWidth();

	public int getPageHeight();

	public int getRotationTheta();
}
