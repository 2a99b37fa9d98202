/*
 * Models a radio button group whose allowed values are the normal appearance names of its kid
 * widgets, gathered once in the constructor. setValue accepts null or one of those names and
 * reports whether the stored value changed.
 */
package com.jallavan.pdf.forms;

import com.jallavan.pdf.PDFObj;
import com.jallavan.pdf.PDFObjRef;
import com.jallavan.pdf.PDFTextStreamCallback;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AcroRadioButtonGroupField extends AcroButtonField {

    private HashSet possibleValues = new HashSet();
    
    AcroRadioButtonGroupField(PDFObj obj, BaseFormField parent, PDFTextStreamCallback callback, String name) throws IOException {
        super(obj, parent, callback, name);

        // Each /Kids entry is cast to an object reference and loaded, and all of its appearance
        // names are collected, /Off included when present.
        List kids = (List)callback.resolveObject(obj.getDictEntry("/Kids"));
        Iterator it = kids.iterator();
        while (it.hasNext()) {
            PDFObjRef ref = (PDFObjRef)it.next();
            PDFObj kid = callback.getObj(ref, false);
            Set set = getAppearanceNames(kid, callback);
            this.possibleValues.addAll(set);
        }
    }

    /**
     * Returns the internal set itself, not a copy.
     */
    public Set getPossibleValues() {
        return this.possibleValues;
    }
    
    @Override
    public boolean setValue(String value) throws IllegalArgumentException {
        if ((value != null) && (!this.possibleValues.contains(value))) {
            throw new IllegalArgumentException("Value [" + value + "] is not a possible value for the AcroRadioButtonGroupField " + "named [" + getName() + "]");
        }
        if (String.valueOf(getValue()).equals(String.valueOf(value)))
            return false;
        storeValue(value);
        return true;
    }
    
    @Override
    public boolean canChangeValue() {
        return true;
    }
    
}
