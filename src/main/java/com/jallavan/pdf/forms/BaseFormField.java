/*
 * Holds the state common to all interactive form fields, read once in the constructor from the
 * field dictionary through the callback's resolveObject. Flags, value, default value and options
 * missing from the field come from the parent field, and lookupEntry does the same for any key, so
 * a parent must be fully constructed before its children. The full name joins the parent's full
 * name and the local name with a dot. setValue refuses updates at this level; editable subclasses
 * call storeValue, which writes /V back into the dictionary and sets valueChanged.
 */
package com.jallavan.pdf.forms;

import com.jallavan.pdf.PDFObj;
import com.jallavan.pdf.PDFTextStreamCallback;

import java.io.IOException;
import java.util.List;

class BaseFormField implements AcroFormField {

    private final BaseFormField parent;
    private final PDFObj dict;

    private final String rawName;

    final int flags;
    private String localName;
    private String fullName;
    private String uiName;
    private String mappingName;
    Object value;
    private Object defaultValue;
    boolean valueChanged = false;
    protected final PDFTextStreamCallback callback;

    List options;
    BaseFormField(PDFObj dict, BaseFormField parent, PDFTextStreamCallback callback, String inheritedType) throws IOException {
        this.callback = callback;
        this.dict = dict;
        this.parent = parent;
        this.rawName = inheritedType;
        // Flags are read first because readFlags needs only the dictionary and parent, and
        // subclasses query them.
        this.flags = readFlags(dict, parent, callback);
        localName = (String) callback.resolveObject(dict.getDictEntry("/T"));
        // The full name is built before the local name falls back to the parent's. For a parent
        // named "a.b" and a field without /T, fullName becomes "a.b" rather than "a.b.b", and
        // localName becomes "b".
        fullName = joinFullName(parent, localName);
        if (localName == null && parent != null) {
            localName = parent.getLocalName();
        }
        uiName = (String) callback.resolveObject(dict.getDictEntry("/TU"));
        mappingName = (String) callback.resolveObject(dict.getDictEntry("/TM"));
        value = callback.resolveObject(dict.getDictEntry("/V"));
        if (value == null && parent != null) value = parent.getValue();
        // A /V array resolved as a List is turned into Object[]; a value inherited from the parent
        // was already converted when the parent was built.
        if (value != null && value instanceof List) {
            List list = (List)value;
            value = list.toArray(new Object[list.size()]);
        }
        defaultValue = callback.resolveObject(dict.getDictEntry("/DV"));
        if (defaultValue == null && parent != null) defaultValue = parent.getDefaultValue();
        options = (List) callback.resolveObject(dict.getDictEntry("/Opt"));
        // The child holds the very same List object as its parent, not a copy.
        if (options == null && parent != null) options = parent.options;
    }

    /**
     * Returns /Ff as an int; when it is absent, it returns the parent's flags, or 0 for a
     * top-level field.
     */
    static int readFlags(PDFObj dict, BaseFormField par, PDFTextStreamCallback callback) throws IOException {
        Number flags = (Number) callback.resolveObject(dict.getDictEntry("/Ff"));
        if (flags == null) {
            // field flags are inherited from the parent field when absent
            if (par != null) {
                return par.getFlags();
            }
            return 0x0;
        } else {
            return flags.intValue();
        }
    }

    PDFObj getDict() {
        return dict;
    }

    /**
     * Walks up the parent chain until some dictionary has the key. It returns the raw entry
     * without resolving it, so callers pass the result to resolveObject themselves, as
     * AcroTextField does.
     */
    Object lookupEntry(String key) {
        Object obj = dict.getDictEntry(key);
        if (obj == null && parent != null) obj = parent.lookupEntry(key);
        return obj;
    }

    /**
     * For example, parent "form" with local "name" gives "form.name"; a top-level field gives its
     * local name, which may be null.
     */
    private static String joinFullName(BaseFormField parent, String local) {
        if (parent == null) {
            return local;
        }
        if (local == null) {
            return parent.getFullName();
        }
        return parent.getFullName() + '.' + local;
    }

    public boolean isReadOnly() {
        return AcroFormImpl.isFlagSet(flags, 1);
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLocalName() {
        return localName;
    }

    public String getMappingName() {
        return mappingName;
    }

    public String getName() {
        return getLocalName();
    }

    /**
     * Picks the FIELD_TYPE constant from the runtime class; any subclass not listed maps to
     * FIELD_TYPE_OTHER.
     */
    public Object getType() {
        if (this instanceof AcroButtonField) return FIELD_TYPE_BUTTON;
        if (this instanceof AcroTextField) return FIELD_TYPE_TEXT;
        if (this instanceof AcroChoiceField) return FIELD_TYPE_CHOICE;
        if (this instanceof AcroSignatureField) return FIELD_TYPE_SIGNATURE;
        return FIELD_TYPE_OTHER;
    }

    /**
     * The checkbox and radio group tests run only for AcroButtonField instances; unknown kinds
     * show the type string passed to the constructor.
     */
    String describeType() {
        if (this instanceof AcroButtonField) {
            if (this instanceof AcroCheckboxField) return "Checkbox";
            if (this instanceof AcroRadioButtonGroupField) return "Radio Group";
            return "Button";
        }
        if (this instanceof AcroTextField) return "Text";
        if (this instanceof AcroChoiceField) return "Choice";
        if (this instanceof AcroSignatureField) return "Signature";
        return "Other (" + this.rawName + ")";
    }

    /**
     * Default for kinds that cannot be edited; the message names the kind through describeType.
     */
    public boolean setValue(String newValue) throws UnsupportedOperationException {
        throw new UnsupportedOperationException(
                           "PDFTextStream does not support updating " +
                           describeType() + " form fields.");
    }

    /**
     * Updates the cached value and the dictionary's /V together and marks the field changed; no
     * comparison with the old value happens here.
     */
    void storeValue(Object newValue) {
        PDFObj d = dict;
        value = newValue;
        d.setDictEntry("/V", value);
        valueChanged = true;
    }

    public boolean hasValueChanged() {
        return valueChanged;
    }

    /**
     * Returns false unless a subclass overrides it, in line with setValue throwing at this level.
     */
    public boolean canChangeValue() {
        return false;
    }

    public String getUIName() {
        return uiName;
    }

    public Object getValue() {
        return this.value;
    }

    int getFlags() {
        return flags;
    }
}
