/*
 * Holds two integer limits, a space count and a line-break count, that layout code reads through
 * getters and may change through setters after construction.
 */
package com.jallavan.pdf.layout;

public class LayoutParameters
{
    
    /**
     * Both limits are Integer.MAX_VALUE, so comparisons against them are not reached for any
     * realistic count; setters on this shared instance would change the default seen by every
     * holder.
     */
    public static final LayoutParameters DEFAULT_PARAMETERS = new LayoutParameters(Integer.MAX_VALUE, Integer.MAX_VALUE);
    
    private int spaceCntLimit;
    private int linebreakLimit;
    
    public LayoutParameters(final int spaceCntLimit, final int linebreakLimit)
    {
        super();
        this.spaceCntLimit = spaceCntLimit;
        this.linebreakLimit = linebreakLimit;
    }
    
    public int getSpaceCntLimit()
    {
        return spaceCntLimit;
    }
    
    public void setSpaceCntLimit(final int spaceCntLimit)
    {
        this.spaceCntLimit = spaceCntLimit;
    }
    
    public int getLinebreakLimit()
    {
        return linebreakLimit;
    }
    
    public void setLinebreakLimit(final int linebreakLimit)
    {
        this.linebreakLimit = linebreakLimit;
    }
    
}
