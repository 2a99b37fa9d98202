/*
 * Looks up form fields by name, and lists field names or iterates over the fields.
 */
package com.jallavan.pdf.forms;

import java.util.Enumeration;
import java.util.Iterator;

public interface Form {

    public abstract FormField getField(String s);

    public abstract Enumeration getFieldNames();

    public abstract Iterator iterator();
}
