package com.jallavan.pdf.layout;

/** 
 * A bounding rectangle. See classes implementing this interface for 
 * more specific return information and semantics.
 */
public interface Rectangle extends Region
{
	
}
