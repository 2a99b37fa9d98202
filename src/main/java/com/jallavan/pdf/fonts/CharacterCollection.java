/*
 * Maps character codes to character sequences through an IntMap, returning a shared "?" sequence
 * for unmapped codes. DUMMY has no map and returns null for every code.
 */
package com.jallavan.pdf.fonts;

import com.jallavan.pdf.CharacterSeq;
import com.jallavan.util.IntMap;

public class CharacterCollection {
   private static final CharacterSeq questionMarkSeq = new CharacterSeq(new char[] { '?' }, 0);
   public static final CharacterCollection DUMMY = new CharacterCollection(null, "EMPTY_CHAR_COLLECTION") {
      @Override
      public CharacterSeq getCharSeq(int code) {
         return null;
      }
   };

   private final IntMap map;
   private final String name;


   CharacterCollection(IntMap map, String name) {
      this.map = map;
      this.name = name;
   }


   /**
    * An unmapped code returns questionMarkSeq, not null; DUMMY overrides this method because its
    * map is null.
    */
   CharacterSeq getCharSeq(int code) {
      final CharacterSeq s = (CharacterSeq)map.get(code);
      return s == null ? questionMarkSeq : s;
   }


   public String getName() {
      return name;
   }
}
