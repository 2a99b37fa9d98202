package com.jallavan.pdf.layout;

/** 
 * A region with a layout location and size. See classes implementing this interface for 
 * more specific return information and semantics.
 */
public interface Region
{

	public float xpos();
	public float endxpos();
	public float ypos();
	public float endypos();
	public float width();
	public float height();
	public float area();

}
