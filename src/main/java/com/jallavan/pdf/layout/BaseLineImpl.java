/*
 * Base of layout lines. A line holds text units in a TextUnitList and keeps a bounding box that
 * grows with each added unit. add expands the bounds first and then hands the unit to the
 * subclass's doInsert, which decides its position; the protected add(index, unit) inserts at a
 * given index. crop and mergeInto build on add. pipe streams the units to an output handler
 * between startLine and endLine, letting the subclass's checkWriteChar filter each unit given the
 * one before it.
 */
package com.jallavan.pdf.layout;

import com.jallavan.pdf.OutputHandler;
import com.jallavan.util.RTree;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.util.List;

public abstract class BaseLineImpl implements Line
{
    private static final Log log;
    private static final boolean debugEnabled;
    protected TextUnitList list;
    protected float xpos;
    protected float ypos;
    protected float endxpos;
    protected float endypos;
    /**
     * Created on the first mergeInto call; records each line whose units were merged into this
     * one.
     */
    protected LineList mergeSources;
    
    protected BaseLineImpl(final TextUnitImpl ce) {
        this.list = new TextUnitList(32);
        // Inverted starting bounds, so the first unit sets them; an empty line reports negative
        // width and height.
        this.xpos = 2.14748365E9f;
        this.ypos = 2.14748365E9f;
        this.endxpos = -2.14748365E9f;
        this.endypos = -2.14748365E9f;
        this.add(ce);
    }
    
    protected BaseLineImpl() {
        this.list = new TextUnitList(32);
        this.xpos = 2.14748365E9f;
        this.ypos = 2.14748365E9f;
        this.endxpos = -2.14748365E9f;
        this.endypos = -2.14748365E9f;
    }
    
    /**
     * Rebuilds the box from the current units; with no units, the inverted starting values remain.
     */
    public void recalculateBounds() {
        this.endypos = (this.endxpos = -2.14748365E9f);
        this.ypos = (this.xpos = 2.14748365E9f);
        for (int i = 0, ilen = this.list.unitCount(); i < ilen; ++i) {
            this.expandBounds(this.list.getUnit(i));
        }
    }
    
    /**
     * Builds an empty line of the same kind and adds every unit the region intersects. The result
     * may hold no units, and BaseBlockImpl.crop discards such lines.
     */
    public BaseLineImpl crop(final Region region) {
        final BaseLineImpl ret = this.emptyInstance();
        for (int i = 0, sz = this.list.unitCount(); i < sz; ++i) {
            if (RTree.intersects(region, this.list.getUnit(i))) {
                ret.add(this.list.getUnit(i));
            }
        }
        return ret;
    }
    
    protected abstract BaseLineImpl emptyInstance();
    
    public float area() {
        return this.height() * this.width();
    }
    
    public float width() {
        return this.endxpos - this.xpos;
    }
    
    public float endypos() {
        return this.endypos;
    }
    
    public abstract float thickness();
    
    public abstract float ascent();
    
    /**
     * Throws on an empty line instead of returning null; tail does the same.
     */
    public TextUnitImpl head() {
        if (this.list.unitCount() > 0) {
            return this.list.getUnit(0);
        }
        throw new IndexOutOfBoundsException();
    }
    
    public TextUnitImpl tail() {
        if (this.list.unitCount() > 0) {
            return this.list.getUnit(this.list.unitCount() - 1);
        }
        throw new IndexOutOfBoundsException();
    }
    
    /**
     * Only the upper bound is checked here; a negative index goes straight to getUnit.
     */
    public TextUnit getTextUnit(final int index) {
        if (index < this.list.unitCount()) {
            return this.list.getUnit(index);
        }
        throw new IndexOutOfBoundsException();
    }
    
    public int getTextUnitCnt() {
        return this.list.unitCount();
    }
    
    public List getTextUnits() {
        return this.list.toList();
    }
    
    public float xpos() {
        return this.xpos;
    }
    
    public float endxpos() {
        return this.endxpos;
    }
    
    public float ypos() {
        return this.ypos;
    }
    
    public float height() {
        return this.endypos - this.ypos;
    }
    
    private void expandBounds(final TextUnitImpl inc) {
        this.ypos = Math.min(this.ypos, inc.ypos());
        this.endypos = Math.max(this.endypos, inc.endypos());
        this.xpos = Math.min(this.xpos, inc.xpos());
        this.endxpos = Math.max(this.endxpos, inc.endxpos());
    }
    
    public void add(final TextUnitImpl inc) {
        this.expandBounds(inc);
        this.doInsert(inc);
    }
    
    /**
     * Each unit of that goes through add, and so through doInsert, which places it; that keeps its
     * own units.
     */
    public void mergeInto(final BaseLineImpl that) {
        if (this.mergeSources == null) {
            this.mergeSources = new LineList();
        }
        this.mergeSources.add(that);
        for (int i = 0, ilen = that.list.unitCount(); i < ilen; ++i) {
            this.add(that.list.getUnit(i));
        }
    }
    
    protected abstract void doInsert(final TextUnitImpl p0);
    
    protected void add(final int index, final TextUnitImpl unit) {
        this.list.insertUnit(index, unit);
    }
    
    /**
     * The bounds are not shrunk; subclasses react to the removal through the removed hook.
     */
    public TextUnit remove(final int index) {
        final TextUnitImpl ret = this.list.removeUnitAt(index);
        this.removed(ret);
        return ret;
    }
    
    protected void removed(final TextUnitImpl unit) {
    }
    
    public float getLineBreakCnt(final BaseLineImpl secondLine) {
        return BlockLayout.computeBlockLinebreaks(this, secondLine);
    }
    
    public void pipe(final OutputHandler handler) throws IOException {
        this.pipe(handler, LayoutParameters.DEFAULT_PARAMETERS);
    }
    
    public void pipe(final OutputHandler handler, final LayoutParameters p) throws IOException {
        handler.startLine(this);
        try {
            TextUnitImpl current = null;
            for (int i = 0, sz = this.getTextUnitCnt(); i < sz; ++i) {
                // prev is null for the first unit, so checkWriteChar must accept a missing
                // predecessor.
                TextUnitImpl prev = current;
                current = (TextUnitImpl)this.getTextUnit(i);
                if (this.checkWriteChar(handler, current, prev, p)) {
                    handler.textUnit(current);
                }
            }
        }
        finally {
            // endLine runs even if a unit fails to write.
            handler.endLine(this);
        }
    }
    
    protected abstract boolean checkWriteChar(final OutputHandler p0, final TextUnitImpl p1, final TextUnitImpl p2, final LayoutParameters p3) throws IOException;
    
    /**
     * For a non-empty line, x comes from the head unit's xpos and ex from the tail unit's endxpos;
     * y and ey always come from the line's bounds.
     */
    protected String buildToStringHeader() {
        final boolean empty = this.list.unitCount() == 0;
        return "Line (x" + (empty ? this.xpos() : this.head().xpos()) + ", ex" + (empty ? this.endxpos() : this.tail().endxpos()) + ", y" + this.ypos() + ", ey" + this.endypos() + ")";
    }
    
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer(this.buildToStringHeader());
        sb.append(" [");
        for (int i = 0, len = this.getTextUnitCnt(); i < len; ++i) {
            final char[] cs = this.getTextUnit(i).getCharacterSequence();
            // Units without a character sequence print their charCode cast to a char.
            if (cs == null) {
                sb.append((char)((TextUnitImpl)this.getTextUnit(i)).charCode);
            }
            else {
                sb.append(cs);
            }
        }
        return sb.append(']').toString();
    }
    
    static {
        log = LoggingRegistry.getLog(BaseLineImpl.class);
        debugEnabled = BaseLineImpl.log.isDebugEnabled();
    }
}
