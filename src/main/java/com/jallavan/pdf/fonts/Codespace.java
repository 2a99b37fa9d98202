/*
 * A code range given as two hex strings of equal length, from which the numeric bounds, the code
 * length in bytes and the high bytes of both ends are derived.
 */
package com.jallavan.pdf.fonts;

public class Codespace {
   public static final Codespace WIDE_IDENTITY_CS = new Codespace("0000", "FFFF");

   protected final String startHex, endHex;
   protected final int startCd, endCd;
   protected final int startHiByte, endHiByte;
   protected final int codelength;

   public Codespace(Codespace s) {
      this(s.startHex, s.endHex);
   }

   /**
    * For "0000" and "FFFF" this gives startCd 0, endCd 65535, codelength 2, startHiByte 0 and
    * endHiByte 255. Strings of different length throw. An odd length rounds down, so a three-digit
    * string gives codelength 1.
    */
   public Codespace(String start, String end) {
      if(start.length() != end.length())
         throw new IllegalStateException("Code length mismatch: [" + start + ", " + end + "]");
      startHex = start;
      endHex = end;
      startCd = (int)Long.parseLong(start, 16);
      endCd = (int)Long.parseLong(end, 16);
      codelength = startHex.length() / 2;
      // For a one-byte range the high byte is the whole code.
      if(codelength == 1) {
         startHiByte = startCd;
         endHiByte = endCd;
      }
      else {
         startHiByte = Integer.parseInt(startHex.substring(0, 2), 16);
         endHiByte = Integer.parseInt(endHex.substring(0, 2), 16);
      }
   }


   public int getCodelength() {
      return codelength;
   }

   public int getEndCd()  { return endCd; }
   public int getEndHiByte() { return endHiByte; }
   public int getStartHiByte() { return startHiByte; }
   public int getStartCd() { return startCd; }

   /**
    * Compares bytes, not hex digits, so "0A1B" matches a two-byte codespace.
    */
   public boolean codeMatchesCSLength(String code) {
      return codelength == code.length() / 2;
   }

   @Override
   public String toString() {
      return super.toString() + " [" + startHex + ';' + endHex + ']';
   }
}
