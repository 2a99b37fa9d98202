package com.jallavan.pdf.layout;

import java.util.Comparator;

/**
 * Reading order of a page's rectangles: by distance of the top edge from the page's top, then
 * from the left edge.
 */
class RectOrder {

   private final BlockLayout page;

   RectOrder(BlockLayout page) {
      this.page = page;
   }

   Comparator comparator() {
      final float top = page.getPageHeight();
      return new Comparator() {
         public int compare(Object a, Object b) {
            RectImpl ra = (RectImpl)a, rb = (RectImpl)b;
            float da = top - ra.endypos(), db = top - rb.endypos();
            if (da != db) return da < db ? -1 : 1;
            return ra.xpos() < rb.xpos() ? -1 : ra.xpos() > rb.xpos() ? 1 : 0;
         }
      };
   }
}
