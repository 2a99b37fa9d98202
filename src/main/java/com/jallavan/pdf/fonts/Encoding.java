/*
 * The contract every font encoding meets: lookup and replacement of the characters for a code,
 * per-code and default glyph widths, the list of valid codes, and the writing direction.
 */
package com.jallavan.pdf.fonts;

import com.jallavan.pdf.CharacterSeq;

public interface Encoding {

   public String getName();

   public CharacterSeq getCharsForCode(int code);

   public void setCharsForCode(int code, CharacterSeq charSeq);

   public int[] getValidCharCodes();

   public float getDefaultCharWidth();

   public void setDefaultCharWidth(float width);

   public void setCharWidth(int code, float width);

   public float getCharWidth(int code);

   public boolean isHorizontal();
}
