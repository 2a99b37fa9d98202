package com.jallavan.pdf.forms;

public interface AcroFormField extends FormField {
    /** The value associated with a button field object **/
    public static Object FIELD_TYPE_BUTTON = "/Btn";
    
    /** The value associated with a text field object **/
    public static Object FIELD_TYPE_TEXT = "/Tx";
    
    /** The value associated with a choice field object **/
    public static Object FIELD_TYPE_CHOICE = "/Ch";
    
    /** The value associated with a signature field object **/
    public static Object FIELD_TYPE_SIGNATURE = "/Sig";
    
    /** The type assigned to field object types that aren't supported **/
    public static Object FIELD_TYPE_OTHER = "FIELD_TYPE_OTHER";

    /**
     * Retrieves the string that identifies the type of this field. 
     * Some examples are /Btn and /Ch. For valid types see FIELD_TYPE_* 
     * (e.g. FIELD_TYPE_BUTTON etc.).
     */
	public Object getType();
	
    /**
     * Retrieves the partial field name for this field.
     */
	public String getLocalName();

    /**
     * Retrieves the full, dot-qualified field name for this field.
     */	
	public String getFullName();
	
	/**
	 * Retrieves the text to display to the user when prompting for data
	 * destined for this field.
     */	
    public String getUIName();

    /**
     * @return the name used when this field is mapped to an element of an
     * XFA document, or null
     */
    public String getMappingName();
    
    /**
     * Retrieves the value associated with this field.
     */
    public Object getValue();
    
    /**
     * Retrieves the default value for this field.
     */
    public Object getDefaultValue();
	
	public boolean hasValueChanged();
	
	public boolean canChangeValue();
	
	public boolean setValue(String value) throws UnsupportedOperationException, IllegalArgumentException;
	
	/**
	 * An attribute describing the mutability of the form field.
	 */
	public boolean isReadOnly();
}
