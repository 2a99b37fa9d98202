/*
 * Exposes a block as a table whose rows can be fetched by index below the row count.
 */
package com.jallavan.pdf.layout;

public interface Table extends Block 
{

	public abstract BlockParent getRow(int r);

	public abstract int getRowCnt();

}
