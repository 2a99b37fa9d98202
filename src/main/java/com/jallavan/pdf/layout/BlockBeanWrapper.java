/*
 * Snapshots a block tree as a plain bean. The constructor copies a BaseBlockImpl's bounds and
 * type, then wraps each child the same way, so the whole tree is copied depth-first. The no-arg
 * constructor and setters let a bean tool fill an instance instead. equals and hashCode compare
 * every field, including the whole child array, so two snapshots match only when their trees have
 * the same shape and values.
 */
package com.jallavan.pdf.layout;

import java.util.Arrays;

/**
 * Bean (inspected class) for a Block object.
 */
public class BlockBeanWrapper {

    private int type;
    private float xpos;
    private float endxpos;
    private float ypos;
    private float endypos;
    /**
     * Wrapped copies of the source block's children in the same order; null only when built
     * through the no-arg constructor and never set.
     */
    private BlockBeanWrapper[] children;

    /**
     * Hashes the array like Arrays.hashCode: null gives 0, a null element adds 0, and hashes 2 and
     * 3 give 31*(31*1+2)+3 = 1026.
     */
    private static int hashCode(Object[] a) {
        final int prime = 31;
        if(a==null) return 0;
        int result = 1;
        for(int i=0; i< a.length;i++)
            result = 31 * result + ((a[i] == null) ? 0 : a[i].hashCode());
        return result;
    }

    /**
     * Each child is cast to BaseBlockImpl, so a child of any other Block type throws
     * ClassCastException here.
     */
    public BlockBeanWrapper(BaseBlockImpl input) {
        this.xpos = input.xpos();
        this.endxpos = input.endxpos();
        this.ypos = input.ypos();
        this.endypos = input.endypos();
        this.type = input.getType();
        children = new BlockBeanWrapper[input.getChildCnt()];
        for(int i=0, cnt=input.getChildCnt();i<cnt;i++)
            children[i] = new BlockBeanWrapper((BaseBlockImpl) input.getChild(i));
    }

    public BlockBeanWrapper() { }

    /**
     * Floats are hashed by their bit patterns to match equals, which compares the same bits.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + hashCode(children);
        result = prime * result + Float.floatToIntBits(endxpos);
        result = prime * result + Float.floatToIntBits(endypos);
        result = prime * result + type;
        result = prime * result + Float.floatToIntBits(xpos);
        result = prime * result + Float.floatToIntBits(ypos);
        return result;
    }

    /**
     * Comparing float bits means NaN equals NaN, while 0.0 and -0.0 differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BlockBeanWrapper other = (BlockBeanWrapper) obj;
        // Arrays.equals calls equals on each child, so this check recurses through the whole
        // subtree.
        if (!Arrays.equals(children, other.children))
            return false;
        if (Float.floatToIntBits(endxpos) != Float.floatToIntBits(other.endxpos))
            return false;
        if (Float.floatToIntBits(endypos) != Float.floatToIntBits(other.endypos))
            return false;
        if (type != other.type)
            return false;
        if (Float.floatToIntBits(xpos) != Float.floatToIntBits(other.xpos))
            return false;
        if (Float.floatToIntBits(ypos) != Float.floatToIntBits(other.ypos))
            return false;
        return true;
    }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public float getXpos() { return xpos; }

    public void setXpos(float xpos) { this.xpos = xpos; }

    public float getEndxpos() { return endxpos; }

    public void setEndxpos(float endxpos) { this.endxpos = endxpos; }

    public float getYpos() { return ypos; }

    public void setYpos(float ypos) { this.ypos = ypos; }

    public float getEndypos() { return endypos; }

    public void setEndypos(float endypos) { this.endypos = endypos; }

    public BlockBeanWrapper[] getChildren() { return children; }

    public void setChildren(BlockBeanWrapper[] children) { this.children = children; }
}
