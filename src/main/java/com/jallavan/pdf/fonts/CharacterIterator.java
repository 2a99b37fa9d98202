/*
 * Walks a string one char at a time and yields each char's low eight bits as a one-byte code.
 * setString must be called before nextChar or hasNext.
 */
package com.jallavan.pdf.fonts;

public class CharacterIterator {
   protected String str;
   protected int cursor;
   protected int length;

   public int getCodeLength() {
      return 1;
   }


   public void setString(String s) {
      str = s;
      cursor = 0;
      length = s.length();
   }

   public int nextChar() {
      return str.charAt(cursor++) & 0xFF;
   }

   public boolean hasNext() {
      return cursor < length;
   }
}
