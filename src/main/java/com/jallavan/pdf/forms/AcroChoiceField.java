/*
 * Models a combo or list choice field and checks new values against the options read from its /Opt
 * array. Each option is either an [export, display] pair or a single string used as both, and it
 * is indexed three ways: export to display, display to export, and export to position. Both
 * setValue overloads go through setValueInternal. It returns false when the new value matches the
 * current one, validates a String or a list of Strings against the export values, and then stores
 * the value. Flags decide whether custom strings and multiple selections are accepted.
 */
package com.jallavan.pdf.forms;

import com.jallavan.pdf.PDFObj;
import com.jallavan.pdf.PDFTextStreamCallback;
import com.jallavan.util.MiscUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AcroChoiceField extends BaseFormField {

    public static final int CHOICE_TYPE_COMBO = 1;
    public static final int CHOICE_TYPE_LIST = 2;
    
    // Display values keyed on export values (an option without a pair maps to itself):
    private final HashMap/*String*/displayByExport = new HashMap();
    // Export values keyed on display values:
    private final HashMap/*String*/exportByDisplay = new HashMap();
    // Option indexes keyed on export values:
    private final HashMap indexByOption = new HashMap();
    
    AcroChoiceField(PDFObj obj, BaseFormField parent, PDFTextStreamCallback callback, String name) throws IOException {
        super(obj, parent, callback, name);

        List opts = (List)callback.resolveObject(obj.getDictEntry("/Opt"));
        // A missing /Opt gives no options, so afterwards only an editable field can accept a
        // non-null string.
        int count = (opts == null) ? 0 : opts.size();
        for (int index = 0; index < count; index++)
            if ((opts.get(index) instanceof List)) {
                List pair = (List)opts.get(index);
                this.displayByExport.put(pair.get(0), pair.get(1));
                this.exportByDisplay.put(pair.get(1), pair.get(0));
                // When an export value repeats, the later entry wins in the export-keyed maps. For
                // example, [[a, x], [a, y]] shows a as y at index 1, while both x and y still map
                // back to a.
                this.indexByOption.put(pair.get(0), new Integer(index));
            } else {
                this.displayByExport.put(opts.get(index), opts.get(index));
                this.exportByDisplay.put(opts.get(index), opts.get(index));
                this.indexByOption.put(opts.get(index), new Integer(index));
            }
    }

    /**
     * Returns null for a string that is not an export value.
     */
    Integer getOptionIndex(String option) {
        return (Integer)this.indexByOption.get(option);
    }

    @Override
    public boolean setValue(String value) throws IllegalArgumentException {
        return setValueInternal(value);
    }
    
    public boolean setValue(String[] values) throws IllegalArgumentException {
        return setValueInternal(values);
    }
    
    private boolean setValueInternal(Object value) throws IllegalArgumentException {
        Object current = getValue();
        // Both null counts as unchanged. Two Strings are compared with equals, and two lists or
        // arrays with MiscUtilities.setsEqual.
        if ((value == null) && (value == current))
            return false;
        if (((value instanceof String)) && ((current instanceof String))) {
            if (value.equals(current))
                return false;
        }
        else if (((value instanceof List) || ((value instanceof Object[]))) && ((current instanceof List) || ((current instanceof Object[]))) && (MiscUtilities.setsEqual(value, current)))
            return false;
        if (value != null) {
            List list;
            if (((value instanceof List)) || ((value instanceof Object[]))) {
                if (!allowsMultipleChoices())
                    throw new IllegalArgumentException("Array or List argument provided to AcroChoiceField.setValue(); field [" + getName() + "] does not allow multiple values.");
                // Arrays are copied into an ArrayList, so a List is stored whichever form the
                // caller passed.
                if ((value instanceof Object[])) {
                    list = new ArrayList(Arrays.asList((Object[])value));
                    value = list;
                } else {
                    list = (List)value;
                }
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Object item = it.next();
                    // Every item must be a non-null String that is an export value. The first
                    // failing item throws, and nothing is stored.
                    if (item == null)
                        throw new IllegalArgumentException("Array or list provided to AcroChoiceField.setValue() contains null value.");
                    if (!(item instanceof String))
                        throw new IllegalArgumentException("Array or list provided to AcroChoiceField.setValue() contains non-String [" + item.getClass().getName() + "].");
                    if (!this.displayByExport.containsKey(item))
                        throw new IllegalArgumentException("Array or List argument provided to AcroChoiceField.setValue() contains value not found in available options; field [" + getName() + "].");
                }
            }
            else if (!(value instanceof String))
                throw new IllegalArgumentException("Argument provided to AcroChoiceField.setValue() is not a String, list, or array.");
            if ((value instanceof String)) {
                // An editable field stores any string, including strings outside the options; a
                // non-editable field needs an export value.
                if ((!isEditable()) && (!this.displayByExport.containsKey(value)))
                    throw new IllegalArgumentException("String argument provided to AcroChoiceField.setValue() is not in available options; field [" + getName() + "] is not editable, does not allow custom values.");
            }
        }
        // A null value reaches this point only when the current value is non-null, and it clears
        // that value.
        storeValue(value);
        return true;
    }
    
    @Override
    public boolean canChangeValue() {
        return true;
    }
    
    public String getDisplayValue(String exportValue) {
        return (String)this.displayByExport.get(exportValue);
    }
    
    public String getExportValue(String displayValue) {
        return (String)this.exportByDisplay.get(displayValue);
    }
    
    public Map getOptions() {
        // Returns a copy keyed on export values, so changes to it do not affect the field.
        return new HashMap(this.displayByExport);
    }
    
    public boolean isEditable() {
        return AcroFormImpl.isFlagSet(this.flags, 19);
    }
    
    public int getWidgetType() {
        // 1 and 2 match CHOICE_TYPE_COMBO and CHOICE_TYPE_LIST.
        return AcroFormImpl.isFlagSet(this.flags, 18) ? 1 : 2;
    }

    public boolean allowsMultipleChoices() {
        return AcroFormImpl.isFlagSet(this.flags, 22);
    }
}
