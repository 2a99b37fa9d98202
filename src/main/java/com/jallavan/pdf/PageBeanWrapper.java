/*
 * Captures a page's number, width, height and the text that a factory-made handler writes for it
 * into a buffer. The wrapper can then be compared and hashed by value, with no link kept to the
 * Page itself.
 */
package com.jallavan.pdf;

import java.io.IOException;

/**
 * Bean (inspected class) for a Page object: its number, size and the text that a handler from
 * the factory writes for it.
 */
public class PageBeanWrapper {

    private int pageNumber;
    private int pageWidth;
    private int pageHeight;
    private String text;

    public PageBeanWrapper(Page input, OutputHandlerFactory factory) {
        this.pageNumber = input.getPageNumber();
        this.pageWidth = input.getPageWidth();
        this.pageHeight = input.getPageHeight();
        // The page's text is collected in memory before the field is set, so text holds the whole
        // page output.
        StringBuffer sb = new StringBuffer();
        try {
            input.pipe(factory.forBuffer(sb));
        } catch (IOException e) {
            // An IOException from the pipe makes the constructor throw, so no wrapper exists with
            // partial text.
            throw new IllegalStateException("Could not write the text of page " + pageNumber, e);
        }
        this.text = sb.toString();
    }

    /**
     * Leaves the numbers at 0 and text null; equals treats null text as matching only null, and
     * hashCode counts it as 0.
     */
    public PageBeanWrapper() { }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + pageNumber;
        result = prime * result + pageWidth;
        result = prime * result + pageHeight;
        result = prime * result + (text == null ? 0 : text.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        PageBeanWrapper other = (PageBeanWrapper) obj;
        return pageNumber == other.pageNumber && pageWidth == other.pageWidth && pageHeight == other.pageHeight
                && (text == null ? other.text == null : text.equals(other.text));
    }
}
