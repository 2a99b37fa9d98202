package com.jallavan.pdf.forms;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Set;

public interface AcroForm extends Form {
    
    FormField getField(String name);
    Enumeration getFieldNames();
    boolean writeUpdatedDocument(File outputFile) throws IOException;
    boolean writeUpdatedDocument(OutputStream out) throws IOException;
    
    /** 
     * Returns a set of String objects representing the names of XFA packets found in
     * this document.
     * 
     * @return the Set of XFA packet names found in the document
     */
    Set getXFAPacketNames() throws IOException;
    
    /**
     * Returns the raw byte contents of the XFA packet with the specified
     * name, if present.
     *
     * @return the raw byte contents of the specified XFA packet
     */
    byte[] getXFAPacketContents(String packetName) throws IOException;
    
    /**
     * Returns the raw byte contents of the document's XFA data, if present.
     *
     * @return the XFA contents of this document
     */
    byte[] getXFAContents() throws IOException;
    
}
