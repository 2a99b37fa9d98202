/*
 * Reads a button form field and derives its export value from the field's current value and its
 * option list. A value of the form /n is taken as an index into the export values: for example, /2
 * with options [A, B, C] yields C. Other values leave the export value null and are only logged.
 * getAppearanceNames reads the names of a widget's normal appearances and is also used by the
 * checkbox and radio-group subclasses. buttonTypeFromFlags classifies a field from its flags.
 */
package com.jallavan.pdf.forms;

import com.jallavan.pdf.PDFObj;
import com.jallavan.pdf.PDFTextStreamCallback;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AcroButtonField extends BaseFormField {

    private static final Log log = LoggingRegistry.getLog(AcroButtonField.class);
    private static final boolean debugEnabled = log.isDebugEnabled();
    
    public static final String DEFAULT_UNSELECTED_VALUE = "/Off";
    public static final int BUTTON_TYPE_PUSHBUTTON = 1;
    public static final int BUTTON_TYPE_CHECKBOX = 2;
    public static final int BUTTON_TYPE_RADIO_GROUP = 4;

    // The export values for this field:
    final List exportValues = options;
    // The export value matching the field's current value, if any:
    String exportValue;
    
    AcroButtonField(PDFObj obj, BaseFormField parent, PDFTextStreamCallback callback, String name) throws IOException {
        super(obj, parent, callback, name);

        // exportValues is assigned from options only after the superclass constructor returns, so
        // it holds whatever that constructor left in options.
        if (this.exportValues == null)
            this.exportValue = null;
        else {
            Object value = getValue();
            if (value != null) {
                String valueString = String.valueOf(value);
                // Requires a leading slash followed by at least one more character. A bare slash,
                // or a value without one, goes to the info log instead.
                if ((valueString.length() > 1) && (valueString.charAt(0) == '/'))
                    try {
                        int index = Integer.parseInt(valueString.substring(1));
                        if (index < this.exportValues.size())
                            this.exportValue = String.valueOf(this.exportValues.get(index));
                        else
                            log.info("Out-of-range value for button field at " + obj.getKeyedString() + ": [" + valueString + "] (" + callback.getName() + ')');
                    }
                    catch (NumberFormatException e) {
                        // Non-numeric names such as /Yes end up here and leave exportValue null.
                        if (debugEnabled)
                            log.debug("Invalid value for button field at " + obj.getKeyedString() + ": [" + valueString + "] (" + callback.getName() + ')');
                    }
                else
                    log.info("Cannot determine export value for button field at " + obj.getKeyedString() + ": [" + valueString + "] (" + callback.getName() + ')');
            }
        }
    }
    
    static Set getAppearanceNames(PDFObj obj, PDFTextStreamCallback callback) throws IOException {
        // Resolves /AP and then its /N entry, and returns the keys of /N. An empty set comes back
        // when either entry is missing or is not a dictionary.
        Object appearance = callback.resolveObject(obj.getDictEntry("/AP"));
        if ((appearance != null) && ((appearance instanceof Map))) {
            Object normalAppearance = callback.resolveObject(((Map)appearance).get("/N"));
            if ((normalAppearance != null) && ((normalAppearance instanceof Map)))
                return ((Map)normalAppearance).keySet();
        }
        return new HashSet();
    }
    
    public List getExportValues() {
        return this.exportValues;
    }
    
    public String getExportValue() {
        return this.exportValue;
    }
    public int getButtonType() {
        return buttonTypeFromFlags(this.flags);
    }
    
    static int buttonTypeFromFlags(int flags) {
        // The radio test runs first, so flags that pass both tests give a radio group. Flags that
        // pass neither give a checkbox.
        if (AcroFormImpl.isFlagSet(flags, 16))
            return BUTTON_TYPE_RADIO_GROUP;
        if (AcroFormImpl.isFlagSet(flags, 17))
            return BUTTON_TYPE_PUSHBUTTON;
        return BUTTON_TYPE_CHECKBOX;
    }
    
    @Override
    public Object getValue() {
        return super.getValue();
    }
}
