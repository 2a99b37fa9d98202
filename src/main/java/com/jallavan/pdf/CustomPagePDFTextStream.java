package com.jallavan.pdf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Supports a custom page class in place of the default one.
 */
public class CustomPagePDFTextStream extends PDFTextStream {

    public CustomPagePDFTextStream(InputStream input, String sourceName) throws IOException {
        super(input, sourceName);
    }

    public CustomPagePDFTextStream(File file) throws IOException {
        super(file);
    }

    public CustomPagePDFTextStream(InputStream input, String sourceName, byte[] ownerPassword) throws IOException {
        super(input, sourceName, ownerPassword);
    }

    public CustomPagePDFTextStream(File file, byte[] ownerPassword) throws IOException {
        super(file, ownerPassword);
    }

    public CustomPagePDFTextStream(ByteBuffer data, String sourceName, byte[] ownerPassword) throws IOException {
        super(data, sourceName, ownerPassword);
    }

    public CustomPagePDFTextStream(ByteBuffer data, String sourceName) throws IOException {
        super(data, sourceName);
    }

    /**
     * Set the page class to use, after checking it.
     * 
     * @throws IllegalArgumentException If the class is not accepted.
     */
    public void setPageClass(Class newPageClass) throws IllegalArgumentException {
        checkPageClass(newPageClass);
        this.pageClass = newPageClass;
    }

    /**
     * Get the page class in use.
     */
    public Class getPageClass() {
        return pageClass;
    }

}
