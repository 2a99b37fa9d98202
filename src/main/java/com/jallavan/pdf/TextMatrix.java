/*
 * Holds a 2D affine matrix as the linear part a, b, c, d plus the translation xpos, ypos, with
 * points treated as row vectors [x y 1]. The default constructor and reset give the identity.
 * Every product goes through multiplyInto, which computes first × second and writes the result
 * into a target. The fields are package-private, so code in the same package reads them directly.
 */
package com.jallavan.pdf;

import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

public class TextMatrix{
	private static final Log LOG = LoggingRegistry.getLog(TextMatrix.class);
	private static final boolean DEBUG_ENABLED = LOG.isDebugEnabled();
	float tma, tmb, tmc, tmd, xpos, ypos;
			
	public TextMatrix(){
		reset();
	}
	public TextMatrix(float tma, float tmb, float tmc, float tmd, float x, float y){
		set(tma, tmb, tmc, tmd, x, y);
	}
	public TextMatrix(TextMatrix o){
		this(o.tma, o.tmb, o.tmc, o.tmd, o.xpos, o.ypos);
	}
	public void reset(){
		tma = 1.0f;
		tmb = 0.0f;
		tmc = 0.0f;
		tmd = 1.0f;
		xpos = 0.0f;
		ypos = 0.0f;
	}
	public void set_xy(float x, float y){
		xpos = x;
		ypos = y;		
	}
	public final void set(float _tma, float _tmb, float _tmc, float _tmd, float _x, float _y){
		xpos = _x;
		ypos = _y;
		tma = _tma;
		tmb = _tmb;
		tmc = _tmc;
		tmd = _tmd;
	}
	public final void set(TextMatrix o){
		set(o.tma, o.tmb, o.tmc, o.tmd, o.xpos, o.ypos);
	}
	/**
	 * Makes this o × this; with this a translation by 5 and o a scale of 2, the result has a = 2
	 * and x = 5, so the translation is not scaled.
	 */
	public void reverseMultiply(TextMatrix o){
		multiplyInto(this, 
			o.tma, o.tmb, 
			o.tmc, o.tmd, 
			o.xpos, o.ypos,
			tma, tmb, 
			tmc, tmd, 
			xpos, ypos
		);
	}	
	public void reverseMultiply(float otma, float otmb, float otmc, float otmd, float ox, float oy){
		multiplyInto(this,
			otma, otmb, 
			otmc, otmd, 
			ox, oy, 
			tma, tmb, 
			tmc, tmd, 
			xpos, this.ypos		
		);
	}
	/**
	 * The operands arrive as copied floats, so targ may also be one of the matrices being
	 * multiplied.
	 */
	private void multiplyInto(TextMatrix targ, float tma1, float tmb1, float tmc1, float tmd1, float x1, float y1, float tma2, float tmb2, float tmc2, float tmd2, float x2, float y2){	
		targ.set(tma1*tma2 + tmb1*tmc2,        // tma
			tma1*tmb2 + tmb1*tmd2,        // tmb
			tmc1*tma2 + tmd1*tmc2,        // tmc
			tmc1*tmb2 + tmd1*tmd2,        // tmd
			x1*tma2 + y1*tmc2+x2,      // x
			x1*tmb2 + y1*tmd2+y2       // y
		);
	}
	public void setFromProductOf(TextMatrix m1, TextMatrix m2){
		multiplyInto(this, m1.tma, m1.tmb, m1.tmc, m1.tmd, m1.xpos, m1.ypos, 
		m2.tma, m2.tmb, m2.tmc, m2.tmd, m2.xpos, m2.ypos);
	}
	/**
	 * Only the origin changes: m1 at (1, 0) under m2, a scale of 2 with offset (10, 0), gives (12,
	 * 0), and a to d stay as they were.
	 */
	public void setXYFromProductOf(TextMatrix m1, TextMatrix m2){
		set_xy(m1.xpos * m2.tma + m1.ypos * m2.tmc + m2.xpos, 
		m1.xpos * m2.tmb + m1.ypos * m2.tmd + m2.ypos);
	}
	public void translate(float x, float y){
		// The offset is taken along the matrix's own axes: with tma 2 and xpos 10, translate(3, 0)
		// gives xpos 16.
		float newX = x * tma + y * tmc + xpos;
		float newY = x * tmb + y * tmd + ypos;
		xpos = newX;
		ypos = newY;
	}
	public float getTma(){
		return tma;
	}
	public float getTmb(){
		return tmb;
	}
	public float getTmc(){
		return tmc;
	}
	public float getTmd(){
		return tmd;
	}
	public float getXpos(){
		return xpos;
	}
	public float getYpos(){
		return ypos;
	}
	public String toString(){
		return super.toString() + " [" + tma + ',' + tmb + ',' + tmc + ',' + tmd + ',' + xpos + ',' + ypos + ']';
	}
}
