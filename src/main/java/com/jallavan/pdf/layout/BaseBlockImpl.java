/*
 * Base of layout blocks. A block holds lines kept sorted by an ordering comparator, plus a list of
 * child blocks, and tracks a bounding box that grows as lines and children are added. A block
 * built with a rectangle is bounded: its box stays fixed, and expandBounds and recalculateBounds
 * leave it alone. Type bits are OR-ed into a mask. Cropping, line counting and first or last line
 * lookups recurse through the children, and pipe hands the block to BlockLayout between the
 * handler's startBlock and endBlock calls.
 */
package com.jallavan.pdf.layout;

import com.jallavan.pdf.OutputHandler;
import com.jallavan.pdf.OutputTarget;
import com.jallavan.util.RTree;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public abstract class BaseBlockImpl implements Block
{
    private static final Log log;
    private static final boolean debugEnabled;
    private static final BlockList emptyBlockList;
    public static final int TYPE_BOUNDED = 1;
    public static final int TYPE_PARENT = 2;
    /**
     * 4098 is 4096 plus TYPE_PARENT (2). So isType(TYPE_TABLE_CELL) holds only when the parent bit
     * is also set, and adding this type also marks the block as a parent.
     */
    public static final int TYPE_TABLE_CELL = 4098;
    public static final int TYPE_HIDDEN = 8192;
    protected float xpos;
    protected float endxpos;
    protected float ypos;
    protected float endypos;
    /**
     * Non-null only for bounded blocks; isBounded tests this field.
     */
    protected RectImpl rect;
    /**
     * Orders the lines list and decides which lines are cached as first and last.
     */
    protected final Comparator orderingSpec;
    private int type;
    protected LineList lines;
    protected BlockList childBlocks;
    /**
     * Cached extremes of this block's own lines under orderingSpec; add, removeLine and
     * removeAllLines keep them current.
     */
    private BaseLineImpl firstLine;
    private BaseLineImpl lastLine;
    
    /**
     * Returns this block itself when the region fully contains it, and a fresh empty instance when
     * the two do not intersect. Otherwise it builds a new block of the same kind holding cropped
     * copies of the intersecting lines and children, and drops any that crop to nothing.
     */
    public Block crop(final Region region) {
        if (RTree.contains(region, this)) {
            return this;
        }
        if (RTree.intersects(region, this)) {
            final BaseBlockImpl ret = this.emptyInstance();
            for (int i = 0, sz = this.lines.size(); i < sz; ++i) {
                if (RTree.intersects(this.lines.get(i), region)) {
                    final Line l = this.lines.get(i).crop(region);
                    if (l.getTextUnitCnt() > 0) {
                        ret.add(l);
                    }
                }
            }
            for (int i = 0, sz = this.childBlocks.size(); i < sz; ++i) {
                if (RTree.intersects(this.childBlocks.getChild(i), region)) {
                    // Children are cropped recursively, so the result mirrors the block tree down
                    // to the region.
                    final Block cb = ((BaseBlockImpl)this.childBlocks.getChild(i)).crop(region);
                    if (cb.getLineCnt() > 0 || cb.getChildCnt() > 0) {
                        ret.addChild((BaseBlockImpl)cb);
                    }
                }
            }
            return ret;
        }
        return this.emptyInstance();
    }
    
    protected abstract BaseBlockImpl emptyInstance();
    
    /**
     * Starts unbounded and then adds the line, so the bounds equal the line's own bounds.
     */
    protected BaseBlockImpl(final Line l, final Comparator spec) {
        this(spec, null);
        this.add(l);
    }
    
    protected BaseBlockImpl(final Comparator spec, final RectImpl rect) {
        // Bounds start inverted, with minima at 2.14748365E9 and maxima at its negative, so the
        // first expandBounds replaces them; an empty unbounded block therefore reports negative
        // width and height.
        this.xpos = 2.14748365E9f;
        this.endxpos = -2.14748365E9f;
        this.ypos = 2.14748365E9f;
        this.endypos = -2.14748365E9f;
        this.lines = new LineList(16);
        this.childBlocks = new BlockList(16);
        this.orderingSpec = spec;
        if (rect != null) {
            // Sets exactly TYPE_BOUNDED and fixes the box to the rectangle's corners.
            this.type = 1;
            this.xpos = rect.x;
            this.endxpos = rect.x2;
            this.ypos = rect.y;
            this.endypos = rect.y2;
            this.rect = rect;
        }
    }
    
    protected BaseBlockImpl(final Comparator spec) {
        this(spec, null);
    }
    
    /**
     * Bounds, type and the cached first and last lines are copied whatever the flags say, and the
     * rectangle object is shared with src. With includeLines false the cache still points at src's
     * lines, but getFirstLine and getLastLine ignore the cache while the lines list is empty.
     */
    protected BaseBlockImpl(final BaseBlockImpl src, final boolean includeLines, final boolean includeChildren) {
        this(src.orderingSpec, src.rect);
        this.xpos = src.xpos;
        this.endxpos = src.endxpos;
        this.ypos = src.ypos;
        this.endypos = src.endypos;
        this.type = src.type;
        this.firstLine = src.firstLine;
        this.lastLine = src.lastLine;
        if (includeLines) {
            // The lines are appended directly, without insertSorted, because src already holds
            // them in order.
            this.lines.addAll(src.lines);
        }
        if (includeChildren) {
            this.childBlocks.addChildren(src.childBlocks);
        }
    }
    
    public Comparator getOrderingSpec() {
        return this.orderingSpec;
    }
    
    public final LineList getLineList() {
        return this.lines;
    }
    
    public final List getLines() {
        return this.lines.asList();
    }
    
    public final Line getLine(final int index) {
        return this.lines.get(index);
    }
    
    public final RectImpl getBoundingRectangle() {
        return this.rect;
    }
    
    public final Block removeChild(final int index) {
        return this.childBlocks.removeChild(index);
    }
    
    public final int getChildCnt() {
        return this.childBlocks.size();
    }
    
    public final Block getChild(final int index) {
        return this.childBlocks.getChild(index);
    }
    
    /**
     * Collects lines only from the leaves: a block with children contributes its children's lines
     * and skips its own lines list.
     */
    public void getAllLines(final Collection addTo) {
        if (this.getChildCnt() > 0) {
            for (int i = 0, ilen = this.getChildCnt(); i < ilen; ++i) {
                ((BaseBlockImpl)this.getChild(i)).getAllLines(addTo);
            }
        }
        else {
            for (int i = 0, ilen = this.lines.size(); i < ilen; ++i) {
                addTo.add(this.lines.get(i));
            }
        }
    }
    
    /**
     * Uses the cache when the block has its own lines. Otherwise it returns the first non-null
     * first line found by scanning the children in order, or null.
     */
    public final BaseLineImpl getFirstLine() {
        if (this.lines.size() > 0 && this.firstLine != null) {
            return this.firstLine;
        }
        if (this.childBlocks.size() > 0) {
            BaseLineImpl l = null;
            // The child call sits in the update clause, so the loop stops as soon as a child
            // yields a line.
            for (int i = 0, len = this.childBlocks.size(); i < len && l == null; l = ((BaseBlockImpl)this.childBlocks.getChild(i)).getFirstLine(), ++i) {}
            return l;
        }
        return null;
    }
    
    public BaseLineImpl getLastLine() {
        if (this.lines.size() > 0 && this.lastLine != null) {
            return this.lastLine;
        }
        if (this.childBlocks.size() > 0) {
            BaseLineImpl l = null;
            // Scans the children from the last one backwards, stopping at the first child that
            // yields a line.
            for (int i = this.childBlocks.size() - 1; i > -1 && l == null; l = ((BaseBlockImpl)this.childBlocks.getChild(i)).getLastLine(), --i) {}
            return l;
        }
        return null;
    }
    
    public int getLineCnt() {
        return this.lines.size();
    }
    
    /**
     * Counts the same leaf-only way as getAllLines: children holding 3 and 4 lines give 7,
     * whatever lines the parent holds itself.
     */
    public int getTotalLineCnt() {
        if (this.getChildCnt() > 0) {
            int ret = 0;
            for (int i = 0, ilen = this.getChildCnt(); i < ilen; ++i) {
                ret += ((BaseBlockImpl)this.getChild(i)).getTotalLineCnt();
            }
            return ret;
        }
        return this.getLineCnt();
    }
    
    BlockList getChildBlockList() {
        return this.childBlocks;
    }
    
    /**
     * Bounds are not expanded to the new children, and the parent bit, once set, is never cleared.
     */
    void setChildBlocks(final BlockList cs) {
        this.childBlocks = cs;
        if (cs.size() > 0) {
            this.type |= TYPE_PARENT;
        }
    }
    
    public float getSpaceWidth() {
        return 2.14748365E9f;
    }
    
    public float getAvgLineThickness() {
        return 10.0f;
    }
    
    public void joinLines() {
    }
    
    /**
     * Grows the bounds to the child, unless the block is bounded, and sets the parent bit.
     */
    public void addChild(final Block b) {
        this.childBlocks.addChild(b);
        this.expandBounds(b);
        this.type |= TYPE_PARENT;
    }
    
    /**
     * Children are added from the last index to the first. With consume set, the source then loses
     * all its children.
     */
    public void addChildren(final BlockParent blocks, final boolean consume) {
        for (int i = blocks.getChildCnt() - 1; i > -1; --i) {
            this.addChild(blocks.getChild(i));
        }
        if (consume) {
            blocks.removeAllChildren();
        }
    }
    
    /**
     * Does not shrink the bounds or clear the parent bit.
     */
    public void removeAllChildren() {
        this.childBlocks.clear();
    }
    
    /**
     * Clears the cached first and last lines along with the list; the bounds are kept.
     */
    public void removeAllLines() {
        this.lines.clear();
        this.lastLine = (this.firstLine = null);
    }
    
    /**
     * When a cached extreme is removed, it is refreshed from the ends of the lines list, which
     * insertSorted keeps in order.
     */
    public Line removeLine(final int i) {
        final Line removed = this.lines.remove(i);
        if (removed == this.firstLine) {
            this.firstLine = (this.lines.size() > 0) ? (BaseLineImpl)this.lines.get(0) : null;
        }
        if (removed == this.lastLine) {
            this.lastLine = (this.lines.size() > 0) ? (BaseLineImpl)this.lines.get(this.lines.size() - 1) : null;
        }
        return removed;
    }
    
    /**
     * The cache is replaced only when compare returns exactly -1 or 1, the same values
     * insertSorted switches on.
     */
    public void add(final Line l) {
        insertSorted(this.lines, (BaseLineImpl)l, this.orderingSpec);
        this.expandBounds(l);
        if (this.firstLine == null || this.orderingSpec.compare(l, this.firstLine) == -1) {
            this.firstLine = (BaseLineImpl)l;
        }
        if (this.lastLine == null || this.orderingSpec.compare(l, this.lastLine) == 1) {
            this.lastLine = (BaseLineImpl)l;
        }
    }
    
    void addLinesFrom(final BaseBlockImpl b) {
        for (int i = 0, ilen = b.getLineCnt(); i < ilen; ++i) {
            this.add(b.getLine(i));
        }
    }
    
    public void addAllLines(final List lines) {
        for (int i = 0, ilen = lines.size(); i < ilen; ++i) {
            this.add((Line)lines.get(i));
        }
    }
    
    /**
     * Inserts this block's children into bs at consecutive positions starting at offset, keeping
     * their order; own lines are not copied.
     */
    public void unroll(final BlockList bs, final int offset) {
        int j = offset;
        for (int i = 0, ilen = this.getChildCnt(); i < ilen; ++i, ++j) {
            bs.addChild(j, this.getChild(i));
        }
    }
    
    /**
     * Bounded blocks keep their fixed box. Otherwise the bounds are reset and rebuilt: each line
     * first recomputes its own bounds from its units, and children are taken as they stand,
     * without recalculating them.
     */
    void recalculateBounds() {
        if (this.isBounded()) {
            return;
        }
        this.xpos = (this.ypos = 2.14748365E9f);
        this.endxpos = (this.endypos = -2.14748365E9f);
        for (int i = 0, len = this.getLineCnt(); i < len; ++i) {
            final BaseLineImpl l = (BaseLineImpl)this.getLine(i);
            l.recalculateBounds();
            this.expandBounds(l);
        }
        for (int i = 0, len = this.getChildCnt(); i < len; ++i) {
            this.expandBounds(this.getChild(i));
        }
    }
    
    /**
     * The bottom edge is taken from r's ypos() plus height(), not from an endypos call.
     */
    void expandBounds(final Region r) {
        if (!this.isBounded()) {
            this.xpos = Math.min(this.xpos, r.xpos());
            this.endxpos = Math.max(this.endxpos, r.endxpos());
            this.ypos = Math.min(this.ypos, r.ypos());
            this.endypos = Math.max(this.endypos, r.ypos() + r.height());
        }
    }
    
    /**
     * Returns 1 when the block may merge and 0 when it is bounded or a table cell; canMerge(that)
     * needs 1 from both blocks.
     */
    int canMerge() {
        return (this.isBounded() || this.isType(TYPE_TABLE_CELL)) ? 0 : 1;
    }
    
    boolean canMerge(final BaseBlockImpl that) {
        return 1 == that.canMerge() && 1 == this.canMerge();
    }
    
    public final boolean isRotationLayer() {
        return this instanceof RotationLayer;
    }
    
    public final boolean isBounded() {
        return this.rect != null;
    }
    
    public final void addType(final int type) {
        this.type |= type;
    }
    
    /**
     * True only when every bit of the mask is set. For example, a type of 2 fails isType(4098),
     * while a type of 4098 passes isType(2).
     */
    public final boolean isType(final int type) {
        return (this.type & type) == type;
    }
    
    public final int getType() {
        return this.type;
    }
    
    public final float xpos() {
        return this.xpos;
    }
    
    public final float endxpos() {
        return this.endxpos;
    }
    
    public final float ypos() {
        return this.ypos;
    }
    
    public final float endypos() {
        return this.endypos;
    }
    
    public float area() {
        return this.height() * this.width();
    }
    
    public final float height() {
        return this.endypos - this.ypos;
    }
    
    public final float width() {
        return this.endxpos - this.xpos;
    }
    
    public void pipe(final OutputHandler handler) throws IOException {
        this.pipe(handler, LayoutParameters.DEFAULT_PARAMETERS);
    }
    
    /**
     * endBlock runs in finally, so the handler sees a closing call even when writeBlock throws.
     */
    public void pipe(final OutputHandler handler, final LayoutParameters p) throws IOException {
        handler.startBlock(this);
        try {
            BlockLayout.writeBlock(this, handler, p);
        }
        finally {
            handler.endBlock(this);
        }
    }
    
    /**
     * Renders the block with the default layout parameters into a string through an OutputTarget
     * that writes to the buffer.
     */
    public String _getOutput() throws IOException {
        final StringBuffer sb = new StringBuffer(256);
        this.pipe(new OutputTarget(sb));
        return sb.toString();
    }
    
    /**
     * Prints the header and own lines, then recurses into the children, adding "    |" to the
     * indent at each level.
     */
    private String describe(final String indent) {
        final StringBuffer sb = new StringBuffer(indent);
        sb.append(this.getClass().getName() + " (bounded:" + this.isBounded() + ", t" + this.type + ", x" + this.xpos() + ", ex" + this.endxpos() + ", y" + this.ypos() + ", ey" + this.endypos() + " ):\n");
        for (int i = 0, ilen = this.lines.size(); i < ilen; ++i) {
            sb.append(indent);
            sb.append(this.lines.get(i));
            sb.append('\n');
        }
        final String moreIndent = indent + "    |";
        for (int i = 0, ilen = this.childBlocks.size(); i < ilen; ++i) {
            sb.append(((BaseBlockImpl)this.childBlocks.getChild(i)).describe(moreIndent));
        }
        return sb.toString();
    }
    
    private String describeOwn() {
        final StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName() + " (bounded:" + this.isBounded() + ", t" + this.type + ", x" + this.xpos() + ", ex" + this.endxpos() + ", y" + this.ypos() + ", ey" + this.endypos() + " ):\n");
        for (int i = 0, ilen = this.lines.size(); i < ilen; ++i) {
            sb.append(this.lines.get(i));
            sb.append('\n');
        }
        return sb.toString();
    }
    
    @Override
    public String toString() {
        return this.describe("");
    }
    
    /**
     * Uses describeOwn, so each block prints only its own lines. Every output line is prefixed
     * with indent spaces and '|', children go 5 columns deeper, and dashed rules separate a block
     * from its children.
     */
    public static void printBlock(final BaseBlockImpl cb, final int indent, final StringBuffer sb) {
        final String b = cb.describeOwn();
        for (int i = 0; i < indent; ++i) {
            sb.append(' ');
        }
        sb.append('|');
        int flen = 0;
        int p = 0;
        flen = b.length();
        for (p = 0; p < flen; ++p) {
            sb.append(b.charAt(p));
            if (b.charAt(p) == '\n') {
                for (int j = 0; j < indent; ++j) {
                    sb.append(' ');
                }
                sb.append('|');
            }
        }
        if (cb.getChildCnt() == 0) {
            sb.append("---------\n");
        }
        else {
            sb.append("---------\n");
            for (int j = 0, ilen = cb.getChildCnt(); j < ilen; ++j) {
                printBlock((BaseBlockImpl)cb.getChild(j), indent + 5, sb);
            }
            sb.append("---------\n");
        }
    }
    
    public final void sortChildren(final Comparator c) {
        this.childBlocks.sortChildren(c);
    }
    
    /**
     * Walks from the start of the list. Next to an element that compares equal, the new line goes
     * right after it, so after the first equal element and not after all of them. Before the first
     * greater element, it goes in front of it; otherwise it is appended. For compare results -1, 0
     * and -1 against [A, B, C], the new line lands at index 2.
     */
    private static int insertSorted(final LineList ls, final BaseLineImpl b, final Comparator orderingSpec) {
        for (int i = 0, sz = ls.size(); i < sz; ++i) {
            switch (orderingSpec.compare(ls.get(i), b)) {
                case 0: {
                    if (i + 1 < sz) {
                        ls.add(i + 1, b);
                        return i + 1;
                    }
                    ls.add(b);
                    return sz;
                }
                case 1: {
                    ls.add(i, b);
                    return i;
                }
            }
        }
        ls.add(b);
        return ls.size() - 1;
    }
    
    static {
        log = LoggingRegistry.getLog(BaseBlockImpl.class);
        debugEnabled = BaseBlockImpl.log.isDebugEnabled();
        emptyBlockList = new BlockList();
    }
}
