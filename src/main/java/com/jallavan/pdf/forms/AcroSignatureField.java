/*
 * Marks a form field as a signature field; it adds nothing to the shared field setup, so setValue
 * still refuses updates.
 */
package com.jallavan.pdf.forms;

import com.jallavan.pdf.PDFObj;
import com.jallavan.pdf.PDFTextStreamCallback;

import java.io.IOException;

public class AcroSignatureField extends BaseFormField {

	AcroSignatureField(PDFObj parent, BaseFormField par, PDFTextStreamCallback callback, String inheritedType) throws IOException {
		super(parent, par, callback, inheritedType);
	}
}
