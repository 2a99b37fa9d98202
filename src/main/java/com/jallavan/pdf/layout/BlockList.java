/*
 * Keeps Blocks in a growable array in which only the first size slots are live. Appends, inserts
 * and bulk adds all call ensureCapacity first, and removals shift later slots left so no gaps
 * form. Sorting, iteration, copying and cropping all cover just the live range.
 */
package com.jallavan.pdf.layout;

import com.jallavan.util.TypedList;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of BlockParent contract supporting a sortable list of Blocks.
 */
public class BlockList implements BlockParent, TypedList {

    /**
     * Slots at size and beyond may still hold old references, and they are never read.
     */
    private Block[] blocks;
    private int size;

    public BlockList() {
        this(10);
    }

    public BlockList(int capacity) {
	this.blocks = new Block[10];
	this.size = 0;
    }

    /**
     * The array gets about ten percent more room than the collection needs, so the first few adds
     * do not have to grow it.
     */
    public BlockList(Collection startVals) {
	this.size = startVals.size();
	this.blocks = new Block[(int) (size * 1.1)];
	startVals.toArray(blocks);
    }

    public Iterator iterator() {
	return iterator(0, size());
    }

    /**
     * The end index is fixed when the iterator is made. Each step reads through getChild, so an
     * end beyond the current size throws there.
     */
    public Iterator iterator(final int start, final int end) {
	return new Iterator() {

	    private int pos = start;

	    public boolean hasNext() {
		return pos < end;
	    }

	    public Object next() {
		return getChild(pos++);
	    }

	    public void remove() {
		throw new UnsupportedOperationException();
	    }
	};
    }

    public int getChildCnt() {
	return size;
    }

    public Block getChild(int indx) {
	if (indx >= size)
	    throw new IndexOutOfBoundsException();
	return blocks[indx];
    }

    /**
     * Removing index 1 when size is 4 gives lenleft 2. Slots 2 and 3 move to 1 and 2, and size
     * becomes 3.
     */
    public Block removeChild(int indx) {
	if (indx >= size)
	    throw new IndexOutOfBoundsException();
	Block ret = blocks[indx];
	int lenleft = size - indx - 1;
	if (lenleft > 0)
	    System.arraycopy(blocks, indx + 1, blocks, indx, lenleft);
	size--;
	return ret;
    }

    public boolean contains(Block bl) {
	for (int i = 0; i < size; i++) {
	    if (blocks[i].equals(bl))
		return true;
	}
	return false;
    }

    public void addChild(Block bl) {
	ensureCapacity(size + 1);
	blocks[size++] = bl;
    }

    /**
     * Slots from index up to size move right by one. Index must be between 0 and size.
     */
    public void addChild(int index, Block bl) {
	ensureCapacity(size + 1);
	System.arraycopy(blocks, index, blocks, index + 1, size - index);
	blocks[index] = bl;
	size++;
    }

    /**
     * The parameter shadows the field, so the field is written as this.size. For example, a length
     * of 10 that needs 11 grows to max(11, 16) = 16.
     */
    public final void ensureCapacity(int size) {
	if (blocks.length < size) {
	    Block[] tmp = new Block[Math.max(size,
		    blocks.length * 3 / 2 + 1)];
	    System.arraycopy(blocks, 0, tmp, 0, this.size);
	    this.blocks = tmp;
	}
    }

    /**
     * The list is a fixed-size view of a fresh array copy, so changes to it do not affect this
     * list.
     */
    public List asList() {
	return Arrays.asList(asArray());
    }

    public Block[] asArray() {
        Block[] ret = new Block[size];
	System.arraycopy(blocks, 0, ret, 0, size);
        return ret;
    }

    /**
     * Only the count is reset. The old references stay in the array until they are overwritten.
     */
    public void removeAllChildren() {
        size = 0;
    }

    public void clear() {
        size = 0;
    }

    public void sortChildren(Comparator comp) {
	Arrays.sort(blocks, 0, size, comp);
    }

    /**
     * Sorts from sinx to the end of the live range and leaves earlier slots in place.
     */
    public void sortChildren(int sinx, Comparator comp) {
	if (sinx >= size)
	    throw new IndexOutOfBoundsException();
	Arrays.sort(blocks, sinx, size, comp);
    }

    public void sortChildren(int sinx, int einx, Comparator comp) {
	if (sinx >= size || einx > size)
	    throw new IndexOutOfBoundsException();
	Arrays.sort(blocks, sinx, einx, comp);
    }

    public int size() {
        return size;
    }

    /**
     * Appends the other list's live blocks in order, after growing the array enough to hold them
     * all.
     */
    public void addChildren(BlockList other) {
	ensureCapacity(size + other.size);
	System.arraycopy(other.blocks, 0, blocks, size, other.size);
	size += other.size;
    }

    /**
     * Every child is cropped. A cropped block is kept only if it still has lines or child blocks,
     * so blocks outside the area are dropped.
     */
    public BlockParent crop(Region within) {
        // clip lines from blocks
        BlockList bl = new BlockList();
	for (int i = 0; i < this.size; i++) {
	    Block nb = getChild(i).crop(within);
            if (nb.getLineCnt() > 0 || nb.getChildCnt() > 0)
                bl.addChild(nb);
        }
        return bl;
    }
}
