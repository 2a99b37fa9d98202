package com.jallavan.pdf.fonts;

/**
 * This class provides a facility for splitting character sequences into
 * their constituent character codes, accounting for different encodings
 * that specify differing numbers of bytes per character.
 */
public class MultiByteCharacterIterator extends CharacterIterator {

   private MultiByteEncoding encoding;
   private Codespace codespace;
   private int codeLength, charCode;
   private char currentChar;

   @Override
   public int getCodeLength() {
      return codeLength;
   }


   /**
    * An encoding must be set this way before nextChar is called.
    */
   public void setString(String s, MultiByteEncoding e) {
      setString(s);
      encoding = e;
   }

   /**
    * A char outside every codespace, or in a one-byte codespace, is returned as is. Otherwise the
    * following chars are folded in big-endian, e.g. 0x81, 0x40 in a two-byte space give 0x8140. A
    * lead char that ends the string is returned alone. A code cut short keeps its high-byte
    * scaling.
    */
   @Override
   public int nextChar() {
      currentChar = str.charAt(cursor++);
      if((codespace = encoding.getMatchingCodespace(currentChar)) == null) {
         codeLength = 1;
         return currentChar;
      }
      if((codeLength = codespace.getCodelength()) == 1)
         return currentChar;
      if(hasNext()) {
         int remaining = codeLength;
         charCode = currentChar * (int)Math.pow(256, --remaining);
         while(remaining > 0 && hasNext())
            charCode = (int)(charCode + str.charAt(cursor++) * Math.pow(256, --remaining));
         return charCode;
      }
      return currentChar;
   }
}
