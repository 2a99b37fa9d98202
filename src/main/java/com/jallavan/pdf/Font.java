/*
 * Exposes a font's name, bold and italic flags, and the character sequence for each code.
 */
package com.jallavan.pdf;

public interface Font {
  
  public String getFontName();
  
  public boolean isBold();
  
  public boolean isItalic();
  
  public char[] getCharSeqForCode(int code);
  
}
