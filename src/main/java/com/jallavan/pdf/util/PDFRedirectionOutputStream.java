package com.jallavan.pdf.util;

import com.jallavan.io.ExposedByteArrayOutputStream;

/**
 * Byte array output stream carrying a flag that tells whether stream data
 * written to it should be decoded. The
 * {@link #setDecodeStreamData(boolean) decodeStreamData} property
 * defaults to <code>true</code>.
 */
public class PDFRedirectionOutputStream extends ExposedByteArrayOutputStream {

	private boolean decodeStreamEnabled = true;
	
	public PDFRedirectionOutputStream(int size) { super(size); }

	public boolean decodeStreamData() { return decodeStreamEnabled; }
	
	/**
	 * This class only stores the flag. Code that writes to the stream has to read
	 * decodeStreamData() and act on it.
	 */
	public void setDecodeStreamData(boolean stream) { decodeStreamEnabled = stream; }
}
