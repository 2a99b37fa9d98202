/*
 * Treats a block of text drawn at angle theta as a horizontal text block that carries that angle,
 * a translation point and a rotator, and recreates itself with the same three through
 * emptyInstance. It merges only with layers of exactly the same angle. joinLines temporarily
 * transforms its contents through BlockLayout when the first line's baseline is not normalized,
 * and transforms them back afterwards.
 */
package com.jallavan.pdf.layout;

import com.jallavan.pdf.Point;
import com.jallavan.pdf.SimplePointImpl;
import com.jallavan.pdf.VariableRotator;

import java.util.Comparator;
import java.util.Iterator;

public class RotationLayer extends HorizontalTextBlock
{
	final float theta;
	final TranslationPoint translationPoint;
	
	private VariableRotator rotator;
	
	RotationLayer(final Comparator ord, final float theta, final TranslationPoint tp, final VariableRotator rotator)
	{
		super(ord);
		this.theta = theta;
		this.translationPoint = tp;
		this.rotator = rotator;
	}
	
	protected BaseBlockImpl emptyInstance()
	{
		return new RotationLayer(orderingSpec, theta, translationPoint, rotator);
	}
	
	public float getTheta() 
    {
        return theta;
    }
    
    public TranslationPoint getTranslationPoint()
    {
        return translationPoint;
    }
    
	public VariableRotator getRotator() 
	{
		return this.rotator;
	}

	int canMerge()
	{
		return 2;
	}
	
	/**
	 * Angles are compared with float ==, so layers at 90 and 90.0001 stay separate.
	 */
	boolean canMerge(final BaseBlockImpl b)
	{
		return b instanceof RotationLayer && ((RotationLayer) b).theta == theta;
	}
	
	/**
	 * Casting to int truncates toward zero, so -90.5 becomes -90 and is rejected like -90, 180 and
	 * 270; any other angle, including 90 and 0, passes.
	 */
	public boolean isRotationAxisSane()
	{
		final float lowerBound = theta;
		switch((int) lowerBound)
		{
			case -90:
			case 180:
			case 270:
				return false;
		}
		return true;
	}
	
	/**
	 * The transform with true must precede super.joinLines and the one with false must follow it,
	 * so joining runs on transformed geometry and the block is left in its original frame.
	 */
	public void joinLines()
	{
		boolean rev = !isNormalized();
		if (rev)
		{
			BlockLayout.transformLayerBlock(this, this, true, 1000, 1000);
		}
		super.joinLines();
		if (rev)
		{
			BlockLayout.transformLayerBlock(this, this, false, 1000, 1000);
		}
	}
	
	/**
	 * Wraps a target point shifted by a fixed offset: writes add the offset and reads subtract it,
	 * so offset (5, 7) with set(1, 2) stores (6, 9) and xpos() returns 1. A new instance reads (0,
	 * 0), since the target starts at the offset.
	 */
	static class TranslationPoint implements Point
	{
		private Point target;
		private final float offsetX;
		private final float offsetY;
		
		public TranslationPoint(final float offsetX, final float offsetY)
		{
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.target = new SimplePointImpl(offsetX, offsetY);
		}
		
		public void set(final float x, final float y) {
			target.set(x + offsetX, y + offsetY);
		}
		
		public void setxpos(final float x) {
			target.setxpos(x + offsetX);
		}
		
		public void setypos(final float y) {
			target.setypos(y + offsetY);
		}
		
		public float xpos() {
			return target.xpos() - offsetX;
		}
		
		public float ypos() {
			return target.ypos() - offsetY;
		}
		
        /**
         * Scans every element, which must be a TextUnitImpl, for the smallest x and y and uses
         * them as offsets; an empty iterator leaves both at Integer.MAX_VALUE.
         */
        public static final TranslationPoint originOf(final Iterator _cur)
        {
            float x = Integer.MAX_VALUE;
            float y = Integer.MAX_VALUE;
            while (_cur.hasNext())
            {
                TextUnitImpl tu = (TextUnitImpl) _cur.next();
                x = Math.min(x, tu.xpos());
                y = Math.min(y, tu.ypos());
            }
            return new TranslationPoint(x, y);
        }
	}
	
    public boolean isNormalized() {
        return getFirstLine().head().baseline.isNormalized();
    }
}
