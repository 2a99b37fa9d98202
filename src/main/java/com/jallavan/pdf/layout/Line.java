/*
 * Defines a line of text as a region made of an indexed sequence of text units that can be read,
 * removed, counted, listed and written to an output handler.
 */
package com.jallavan.pdf.layout;

import com.jallavan.pdf.OutputHandler;

import java.io.IOException;
import java.util.List;

public interface Line extends Region
{

	public abstract TextUnit getTextUnit(int i);

	public abstract TextUnit remove(int i);

	public abstract int getTextUnitCnt();

	public abstract List getTextUnits();
	
	public abstract void pipe(OutputHandler pageTextHandler) throws IOException;

}
