/*
 * Represents an editable text form field. The constructor reads the rich-text value and the
 * maximum length through lookupEntry, so each falls back to the nearest ancestor field's
 * dictionary when absent. setValue writes a new string into the field dictionary through
 * storeValue, and the boolean queries test bits of the field flags.
 */
package com.jallavan.pdf.forms;

import com.jallavan.pdf.PDFObj;
import com.jallavan.pdf.PDFTextStreamCallback;

import java.io.IOException;

public class AcroTextField extends BaseFormField {
    private final String richTextValue;
    private final int maxLength;

    AcroTextField(PDFObj dict, BaseFormField par, PDFTextStreamCallback callback, String type) throws IOException {
        super(dict, par, callback, type);
        richTextValue = (String) callback.resolveObject(lookupEntry("/RV"));
        Integer len = (Integer) callback.resolveObject(lookupEntry("/MaxLen"));
        // A value of -1 means neither this field nor any ancestor has a /MaxLen entry.
        maxLength = len == null ? -1 : len.intValue();
    }
    @Override
    public boolean setValue(String newValue) throws IllegalArgumentException {
        if (newValue != null) {
            // An unchanged value returns false without touching the dictionary or valueChanged;
            // the current value is compared through String.valueOf, so a null current value
            // compares as the text "null".
            if (String.valueOf(getValue()).equals(newValue)) return false;
            // The callback decides whether the string passes through mungeString before it is
            // stored.
            storeValue(this.callback.mungeStrings() ? this.callback.mungeString(newValue) : newValue);
            return true;
        }
        throw new IllegalArgumentException("AcroTextField.setValue() cannot accept a null argument.");
    }
    @Override
    public boolean canChangeValue() {
        return true;
    }
    public int getMaxLength() {
        return maxLength;
    }

    public String getRichTextValue() {
        return richTextValue;
    }

    public boolean isMultiline() {
        return AcroFormImpl.isFlagSet(flags, 13);
    }

    public boolean isPasswordEntry() {
        return AcroFormImpl.isFlagSet(flags, 14);
    }

    public boolean isFileSelection() {
        return AcroFormImpl.isFlagSet(flags, 21);
    }

    public boolean hasRichTextValue() {
        return AcroFormImpl.isFlagSet(flags, 26);
    }
}
