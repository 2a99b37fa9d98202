/*
 * Models a checkbox whose on state is named in its appearance dictionary. The constructor scans
 * the normal appearance names: /Off records that an off state exists, and any other string becomes
 * the checked value, with the last one iterated winning when there are several. setValue(boolean)
 * and isChecked compare the stored value with that checked value. setValue(String) accepts only
 * null, /Off or the checked value, or any string when no checked value was found.
 */
package com.jallavan.pdf.forms;

import com.jallavan.pdf.PDFObj;
import com.jallavan.pdf.PDFTextStreamCallback;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

public class AcroCheckboxField extends AcroButtonField {

    private static final Log log = LoggingRegistry.getLog(AcroCheckboxField.class);
    private static final boolean debugEnabled = log.isDebugEnabled();
    private String checkedValue = null;
    private boolean offAllowed;
    
    AcroCheckboxField(PDFObj obj, BaseFormField parent, PDFTextStreamCallback callback, String name) throws IOException {    
        super(obj, parent, callback, name);

        Set appearanceNames = getAppearanceNames(obj, callback);
        Iterator it = appearanceNames.iterator();
        while (it.hasNext()) {
            Object appearanceName = it.next();
            if (!(appearanceName instanceof String)) {
                if (debugEnabled)
                    log.debug("Non-string value found in appearance names list for form field " + obj.getKeyedString() + " (" + callback.getName() + ").");
            }
            else if (appearanceName.equals("/Off"))
                this.offAllowed = true;
            else
                this.checkedValue = ((String)appearanceName);
        }
    }

    public String getCheckedValue() {
        return this.checkedValue;
    }

    public boolean setValue(boolean checked) {
        if (checked) {
            // Returns false without storing anything when there is no checked value or the field
            // already holds it.
            if ((this.checkedValue != null) && (!String.valueOf(getValue()).equals(this.checkedValue))) {
                storeValue(this.checkedValue);
                return true;
            }
        }
        else if ((getValue() != null) && (!getValue().equals("/Off"))) {
            // Without an /Off appearance, the value is cleared to null instead.
            storeValue(this.offAllowed ? "/Off" : null);
            return true;
        }
        return false;
    }

    public boolean isChecked() {
        return (this.checkedValue != null) && (String.valueOf(getValue()).equals(this.checkedValue));
    }
    
    @Override
    public boolean setValue(String value) throws IllegalArgumentException {
        // String.valueOf turns both sides into text, so null compared with an absent value counts
        // as unchanged and returns false.
        if (String.valueOf(value).equals(String.valueOf(getValue())))
            return false;
        if ((value == null) || (value.equals("/Off")) || (this.checkedValue == null) || (value.equals(this.checkedValue))) {
            storeValue(value);
            return true;
        }
        throw new IllegalArgumentException("Invalid value string [" + value + "] for checkbox [" + getFullName() + "]; must either be null, " + "/Off" + ", or " + this.checkedValue);
    }

    @Override
    public boolean canChangeValue() {
        return true;
    }
}
