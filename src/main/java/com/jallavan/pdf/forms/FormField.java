/*
 * Gives read access to a form field's name, user-facing name and value.
 */
package com.jallavan.pdf.forms;

public interface FormField {
    public abstract String getName();

    public abstract String getUIName();

    public abstract Object getValue();
}
