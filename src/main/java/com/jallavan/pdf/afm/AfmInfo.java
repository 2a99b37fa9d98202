package com.jallavan.pdf.afm;

import com.jallavan.pdf.CharacterSeq;
import com.jallavan.pdf.FontMapping;

import java.util.HashMap;

/**
 * Metrics of a standard font from its AFM file: ascent and descent (in 1000ths of the font size),
 * weight and slant, the characters of its built-in encoding and their widths.
 */
public class AfmInfo {

	float ascent = FontMapping.DEFAULT_ASCENT;
	float descent = FontMapping.DEFAULT_DESCENT;
	boolean bold;
	boolean italic;
	final CharacterSeq[] characterMap = new CharacterSeq[256];
	final HashMap widthsByChar = new HashMap();

	public float getAscent() {
		return ascent;
	}

	public float getDescent() {
		return descent;
	}

	public boolean isWeightBold() {
		return bold;
	}

	public boolean isWeightItalic() {
		return italic;
	}

	/**
	 * @return the characters of each code of the font's built-in encoding; null where the AFM
	 *         names no character
	 */
	public CharacterSeq[] getCharacterMap() {
		return characterMap;
	}

	/**
	 * @return the width (in 1000ths of the font size) of the glyph for c, or null
	 */
	public Integer getCharWidth(char c) {
		return (Integer) widthsByChar.get(Character.valueOf(c));
	}
}
