/*
 * Represents a vertical run of text units kept in descending order of bottom edge. Ascent and
 * thickness both report the line's width. When the line is written out, a single space separates
 * two units whose vertical gap is larger than the next unit's height.
 */
package com.jallavan.pdf.layout;

import com.jallavan.pdf.OutputHandler;

class VerticalLine extends BaseLineImpl {

	public VerticalLine(final TextUnitImpl tu) {
		super(tu);
	}
	
	private VerticalLine() {}
	
	protected BaseLineImpl emptyInstance()
	{
	    return new VerticalLine();
	}
	
	public float ascent() {
		return width();
	}
	
	public float thickness() {
		return width();
	}

	/**
	 * Walks back from the tail and inserts after the last unit whose bottom is at least tu's, so
	 * bottoms [30, 20, 10] with a new bottom of 15 put it at index 2; if none qualifies it goes
	 * first.
	 */
	protected void doInsert(final TextUnitImpl tu) {
		for (int i = getTextUnitCnt() - 1; i > -1; i--) {
			if (tu.endypos() <= list.getUnit(i).endypos()) {
				add(i+1, tu);
				return;
			}
		}
		add(0, tu);
	}
	
	protected String buildToStringHeader() {
		final boolean empty = getTextUnitCnt() == 0;
		return "VerticalLine (ey" + (empty ? endypos() : head().endypos()) + ", y" + (empty ? ypos() : tail().ypos()) + ", x" + xpos() + ")";
	}

	/**
	 * Writes one space when the gap from cur's bottom to next's top exceeds next's height, and
	 * always returns true; a null next never adds a space.
	 */
	protected boolean checkWriteChar(final OutputHandler pageTextHandler, final TextUnitImpl cur, final TextUnitImpl next, final LayoutParameters lp) {
		if ((null != next) && (next.ypos() - cur.endypos()) > next.height()) {
			pageTextHandler.spaces(1);
		}
		return true;
	}

}
