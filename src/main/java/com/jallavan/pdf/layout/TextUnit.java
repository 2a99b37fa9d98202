package com.jallavan.pdf.layout;

import com.jallavan.pdf.Font;

/**
 * A character or contiguous sequence of characters within a block of text, with its location,
 * angle, dimensions and the standard Java <code>char</code> representation of the character sequence.
 */
public interface TextUnit extends Region
{

    /**
     * Returns the integer representation of the character code. The equivalent Java <code>char</code> values are 
     * available from the {@link #getCharacterSequence()} method.
     * @return the integer representation of the character code
     */
    public int getCharCode();
    
    /**
     * Returns the sequence of <code>char</code>s of this <code>TextUnit</code> 
     */
    public char[] getCharacterSequence();
	
    /**
     * @return the font instance used to render this character
     */
	public Font getFont();

    /**
     * @return true if the character was drawn with an underline
     */
	public boolean isUnderlined();

    /**
     * @return true if the character was drawn with a strike-through
     */
	public boolean isStruckThrough();

	/**
	 * The angle in degrees by which the <code>TextUnit</code> is rotated.
	 * */
	public float getTheta();

	/**
	 * @return the height of the unit above its baseline
	 */
	public float getAscent();

	/**
	 * @return the depth of the unit below its baseline
	 */
	public float getDescent();

	public float getFontSize();
	
}
