/*
 * Passes each text unit of a page through the parent target into a StringBuffer and tracks the
 * unit nearest the selection start and the unit nearest the selection end by the distance to each
 * unit's centre. At endPage, the page's output is cut down to the text from the start unit through
 * the end unit, or removed entirely if either was not found.
 */
package com.jallavan.pdf;

import com.jallavan.pdf.layout.TextUnit;

public class SelectionOutputTarget extends OutputTarget{
	private final float startX, startY, endX, endY;
	private int baseLength;
	private int startMarkEnd, endMarkStart;
	private TextUnit startUnit, endUnit;
	private float startDistance, endDistance;
	
	public SelectionOutputTarget(StringBuffer out, float startX, float startY, float endX, float endY){
		super(out);
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}
	private StringBuffer outputBuffer(){
		return (StringBuffer)getObject();
	}
	public void startPage(Page page){
		int len = outputBuffer().length();
		baseLength = len;
		startMarkEnd = endMarkStart = len;
		endUnit = startUnit = null;
	}
	public void endPage(Page page){
		if (startUnit!=null && endUnit!=null){
			// Cuts the tail first; deleting the head first would shift text left and make
			// endMarkStart stale.
			outputBuffer().setLength(endMarkStart);
			outputBuffer().delete(baseLength, startMarkEnd);
		}else
			outputBuffer().setLength(baseLength);
	}
	private float distance(float x1, float y1, float x2, float y2){
		x1 -= x2;
		y1 -= y2;
		return (float)Math.sqrt(x1*x1 + y1*y1);
	}
	private float midpoint(float a, float b){
		return a + ((b - a) / 2.0f);
	}
	public void textUnit(TextUnit u){
		float d;
		// Start candidates end right of startX and lie below startY.
		if (u.endxpos() > startX && u.ypos() < startY){
			d = distance(startX, startY, midpoint(u.xpos(), u.endxpos()), midpoint(u.ypos(), u.endypos()));
			if (startUnit==null || d < startDistance){
				startDistance = d;		
				startUnit = u;
				// Taken before the parent writes the unit, so it marks where this unit's text
				// begins.
				startMarkEnd = outputBuffer().length();
			}
		}
		super.textUnit(u);
		if (u.xpos() < endX || u.endypos() < endY){
			d = distance(endX, endY, midpoint(u.xpos(), u.endxpos()), midpoint(u.ypos(), u.endypos()));			
			// A unit whose box contains the end point replaces the current end unit whatever its
			// distance.
			if (endUnit==null || d < endDistance || (endX < u.endxpos() && endX > u.xpos() && endY > u.ypos() && endY < u.endypos())){
				endDistance = d;
				endUnit = u;
				// Taken after the write, so it marks where this unit's text ends.
				endMarkStart = outputBuffer().length();
			}
		}
	}
}
