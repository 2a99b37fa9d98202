/*
 * Models an axis-aligned rectangle whose start corner (x, y) and end corner (x2, y2) are public
 * fields, plus optional stroke and fill colours. Width and height are end minus start, so they are
 * negative until normalize swaps reversed corners. Comparisons (shared border, equality,
 * intersection) take a tolerance that defaults to 2. expandOn grows this rectangle into a
 * same-coloured neighbour that lines up with it along one axis, using checkExpandOn2 to pick the
 * axis.
 */
package com.jallavan.pdf.layout;

import com.jallavan.pdf.Color;

import java.util.Comparator;

public class RectImpl implements Rectangle, LayoutRegion {

	public float x, y, x2, y2;

	private Color strokeColor;
	private Color nonstrokingColor;
	
	public RectImpl() {
    }
    
	public RectImpl(final float x, final float y, final float x2, final float y2) {
		this.x = x;
		this.y = y;
		this.x2 = x2;
		this.y2 = y2;
	}

	/**
	 * The argument order here is x, x2, y, y2, unlike the constructor's x, y, x2, y2.
	 */
	public void set(final float x, final float x2, final float y, final float y2) {
		this.x = x;
		this.x2 = x2;
		this.y = y;
		this.y2 = y2;
	}
	
	public final void setxpos(final float xpos) {
		this.x = xpos;
	}
	
	public final void setypos(final float ypos) {
		this.y = ypos;
	}
	
	public final void setendxpos(final float endxpos) {
		this.x2 = endxpos;
	}
	
	public final void setendypos(final float endypos) {
		this.y2 = endypos;
	}
	
	public final float xpos() {
		return x;
	}
	
	public final float endxpos() {
		return x2;
	}
	
	public final float ypos() {
		return y;
	}
	
	public final float width() {
		return x2 - x;
	}

	public final float endypos() {
		return y2;
	}
	
	public final float height() {
		return y2 - y;
	}

	public final float area() {
		return height() * width();
	}

	public final void normalize() {
		float tmp;
		if (x2 < x) { tmp = x; x = x2; x2 = tmp; }
		if (y2 < y) { tmp = y; y = y2; y2 = tmp; }
	}

	public String toString() {
		return
		"Rectangle (" +
		"x" + x + ", " +
		"y" + y + ", " +
		"ex" + x2 + ", " +
		"ey" + y2 + ", " +
		"width" + width() + ", " +
		"height" + height() + ", " +
		"area" + area() + ')';
	}
	
	public boolean sharesBorder(final RectImpl r) {
		return sharesBorder(r, 2f);
	}
	
	/**
	 * Finds which edge pair lies within tolerance (this top against r's bottom, this bottom
	 * against r's top, then the left/right pairs) and requires overlap along the other axis; only
	 * the first matching edge pair is tested.
	 */
	public final boolean sharesBorder(final RectImpl r, final float tolerance) {
		if (Math.abs(y - r.endypos()) < tolerance)
			return overlapsHorizontally(this, r, tolerance);
		else if (Math.abs(endypos() - r.y) < tolerance)
			return overlapsHorizontally(this, r, tolerance);
		else if (Math.abs(x - r.endxpos()) < tolerance)
			return overlapsVertically(this, r, tolerance);
		else if (Math.abs(endxpos() - r.x) < tolerance)
			return overlapsVertically(this, r, tolerance);
		else
			return false;
	}
	
	/**
	 * All four coordinates must differ by strictly less than tolerance.
	 */
	public final boolean isEqual(final RectImpl r, final float tolerance) {
		return Math.abs(r.x - x) < tolerance &&
			Math.abs(r.y - y) < tolerance &&
			Math.abs(r.x2 - x2) < tolerance &&
			Math.abs(r.y2 - y2) < tolerance;
	}
	
	public final boolean isEqual(final RectImpl r) {
		return isEqual(r, 2f);
	}
	
	public final boolean intersectsWith(final RectImpl r, final float tolerance) {
		return overlapsHorizontally(this, r, tolerance) && overlapsVertically(this, r, tolerance);
	}
	
	public final boolean intersectsWith(final RectImpl r) {
		return intersectsWith(r, 2f);
	}
	
	/**
	 * Shrinks r1 by tolerance on both sides before testing, so spans 0..10 and 9..20 with
	 * tolerance 2 do not count: 10 - 2 = 8 is not greater than 9.
	 */
	private static boolean overlapsHorizontally(final RectImpl r1, final RectImpl r2, final float tolerance) {
		return r1.x + tolerance < r2.endxpos() && r1.endxpos() - tolerance > r2.x;
	}

	private static boolean overlapsVertically(final RectImpl r1, final RectImpl r2, final float tolerance) {
		return r1.y + tolerance < r2.endypos() && r1.endypos() - tolerance > r2.y;
	}
	
	/**
	 * Multiplies the x and y overlaps from BlockLayout.calcOverlap, skipping the y computation
	 * when the x overlap is zero.
	 */
	public static float calcOverlapArea(final Region region1, final Region region2) {
		final float xoverlap = BlockLayout.calcOverlap(region1.xpos(), region1.endxpos(), region2.xpos(), region2.endxpos());
		if (xoverlap == 0)
			return 0;
		else
			return xoverlap * BlockLayout.calcOverlap(region1.ypos(), region1.endypos(), region2.ypos(), region2.endypos());
	}
	
	/**
	 * Sorts regions by ascending area; the compare step writes its two areas into instance fields
	 * before comparing them.
	 */
	public static class AreaComparator implements Comparator {

		private float areaA;
		private float areaB;

		public int compare(final Object a, final Object b) {
			areaA = ((Region) a).area();
			areaB = ((Region) b).area();
			if (areaA > areaB)
				return 1;
			else if (areaA < areaB)
				return -1;
			else
				return 0;
		}

	}

	/**
	 * Two null colours count as equal; one null and one non-null never do.
	 */
	private static boolean colorsEqual(final Color a, final Color b) {
	    if(a != null && b != null) {
	        return a.equals(b);
	    } else {
	        return a == null && b == null;
	    }
	}
	
	/**
	 * Case 1 unions the vertical extents of rectangles stacked one above the other, case 2 unions
	 * the horizontal extents of rectangles side by side; the other axis is left as is because
	 * checkExpandOn2 has already required it to match within 2.
	 */
	public boolean expandOn(final RectImpl r)
	{
		switch (checkExpandOn2(r))
		{
		case 0:
			return false;
		case 1:
			y = Math.min(y, r.y);
			y2 = Math.max(y2, r.y2);
			break;
		case 2:
			x = Math.min(x, r.x);
			x2 = Math.max(x2, r.x2);
			break;
		default:
			throw new IllegalStateException("Invalid return value from checkExpandOn(Rect)");
		}
		return true;
	}

	/**
	 * Returns 0 for no merge, 1 for a vertical join and 2 for a horizontal join. Stroke colours
	 * must match, and either this stroke colour is null with matching fill colours, or it equals
	 * this rectangle's own fill colour. With widths within 2, the x overlap must cover nearly all
	 * of this width and the vertical gap must be under 2: this at y 10..20 and r at 21..30 over
	 * the same x span give r.y - y2 = 1, so 1 is returned.
	 */
	private int checkExpandOn2(final RectImpl r)
	{
		if (!colorsEqual(strokeColor, r.strokeColor) || 
			!(strokeColor == null && colorsEqual(nonstrokingColor, r.nonstrokingColor) || colorsEqual(strokeColor, nonstrokingColor)))
			return 0;
		if (Math.abs(r.width() - width()) < 2)
		{
			if (Math.abs(BlockLayout.calcOverlap(x, x2, r.x, r.x2) - width()) >= 2)
				return 0;
			else if (y > r.y)
			{
				if (y - r.y2 < 2)
					return 1;
				else
					return 0;
			}
			else if (r.y - y2 < 2)
				return 1;
			else
				return 0;
		}
		else if (Math.abs (r.height() - height()) < 2)
		{
			if (Math.abs(BlockLayout.calcOverlap(y, y2, r.y, r.y2) - height()) >= 2)
				return 0;
			else if (x > r.x)
			{
				if (x - r.x2 < 2)
					return 2;
				else
					return 0;
			}
			else if (r.x - x2 < 2)
				return 2;
			else
				return 0;
		}
		else
			return 0;
	}

	public void setStrokeColor(final Color strokeColor)
    {
        this.strokeColor = strokeColor;
    }

    public void setNonstrokingColor(final Color nonstrokingColor)
    {
        this.nonstrokingColor = nonstrokingColor;
    }

    public Color getStrokeColor()
    {
        return strokeColor;
    }
    
    public Color getNonstrokingColor()
    {
        return nonstrokingColor;
    }

}
