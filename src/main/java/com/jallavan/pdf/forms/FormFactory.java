/*
 * Builds an AcroForm from an AcroForm dictionary map and a callback; the private constructor
 * prevents instances.
 */
package com.jallavan.pdf.forms;

import com.jallavan.pdf.PDFTextStreamCallback;

import java.io.IOException;
import java.util.Map;

public class FormFactory {
	private FormFactory() {}
	
	public static AcroForm buildInteractiveForm(Map acroFormDict, PDFTextStreamCallback callback) throws IOException {
		return new AcroFormImpl(acroFormDict, callback);
	}
}
