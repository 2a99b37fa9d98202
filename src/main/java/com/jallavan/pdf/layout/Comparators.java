package com.jallavan.pdf.layout;

import java.util.Comparator;

/**
 * Orders of regions on a page, in page space (y grows upward). Each answers -1, 0 or 1, as
 * BaseBlockImpl's sorted insert expects.
 */
public class Comparators {

   private Comparators() { }

   private static int descending(float a, float b) {
      return a > b ? -1 : a < b ? 1 : 0;
   }

   private static int ascending(float a, float b) {
      return a < b ? -1 : a > b ? 1 : 0;
   }

   /**
    * Top to bottom by lower edge (baseline), then left to right.
    */
   public static class YPosComparator implements Comparator {
      public int compare(Object a, Object b) {
         Region ra = (Region)a, rb = (Region)b;
         int c = descending(ra.ypos(), rb.ypos());
         return c != 0 ? c : ascending(ra.xpos(), rb.xpos());
      }
   }

   /**
    * Top to bottom by upper edge, then left to right.
    */
   public static class YPosExtentComparator implements Comparator {
      public int compare(Object a, Object b) {
         Region ra = (Region)a, rb = (Region)b;
         int c = descending(ra.endypos(), rb.endypos());
         return c != 0 ? c : ascending(ra.xpos(), rb.xpos());
      }
   }

   /**
    * Left to right by left edge.
    */
   public static class XPosComparator implements Comparator {
      public int compare(Object a, Object b) {
         return ascending(((Region)a).xpos(), ((Region)b).xpos());
      }
   }

   /**
    * Left to right by right edge.
    */
   public static class EndXPosComparator implements Comparator {
      public int compare(Object a, Object b) {
         return ascending(((Region)a).endxpos(), ((Region)b).endxpos());
      }
   }
}
