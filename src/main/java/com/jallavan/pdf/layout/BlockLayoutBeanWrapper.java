/*
 * Snapshots a BlockLayout as a bean that extends the page bean. The parent handles the page data
 * through the factory, and this class adds a copied array of top-level blocks. equals and hashCode
 * extend the parent's result with that array.
 */
package com.jallavan.pdf.layout;

import com.jallavan.pdf.OutputHandlerFactory;
import com.jallavan.pdf.PageBeanWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Bean (inspected class) for a BlockLayout object.
 */
public class BlockLayoutBeanWrapper extends PageBeanWrapper {

    /**
     * One wrapper per top-level block, in the order getBlocks returns them.
     */
    private BlockBeanWrapper[] blocks;

    private static int hashCode(Object[] a) {
        final int prime = 31;
        if(a==null) return 0;
        int result = 1;
        for(int i=0; i< a.length;i++)
            result = 31 * result + ((a[i] == null) ? 0 : a[i].hashCode());
        return result;
    }

    /**
     * Every element of getBlocks must be a BaseBlockImpl, or the cast throws ClassCastException.
     */
    public BlockLayoutBeanWrapper(BlockLayout input, OutputHandlerFactory factory) {
        super(input, factory);
        List blockList =  input.getBlocks();

        blocks = new BlockBeanWrapper[blockList.size()];

        for(int i=0, cnt=blockList.size(); i < cnt; i++)
            blocks[i] = new BlockBeanWrapper((BaseBlockImpl) blockList.get(i));
    }

    public BlockLayoutBeanWrapper() { }

    public BlockBeanWrapper[] getBlocks() { return blocks; }

    public void setBlocks(BlockBeanWrapper[] blocks) { this.blocks = blocks; }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the parent's hash so that page fields and blocks both count.
        int result = super.hashCode();
        result = prime * result + hashCode(blocks);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The parent's check runs first, so the block arrays are compared only after the page
        // fields match.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        BlockLayoutBeanWrapper other = (BlockLayoutBeanWrapper) obj;
        if (!Arrays.equals(blocks, other.blocks))
            return false;
        return true;
    }
}
