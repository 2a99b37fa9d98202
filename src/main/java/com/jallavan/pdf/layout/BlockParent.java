package com.jallavan.pdf.layout;

import java.util.Comparator;

/**
 * Contract for objects which support parenting Block instances
 */
public interface BlockParent {
    
    
    int getChildCnt();
    
    
    Block getChild(int child);
    
    
    /**
     * Returns the removed Block. In BlockList, later children move down one index.
     */
    Block removeChild(int child);
    
    void addChild(Block child);
    
    
    public void sortChildren(Comparator c);
    
    void removeAllChildren();
}
