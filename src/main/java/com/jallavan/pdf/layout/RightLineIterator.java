/*
 * From startIndex, stops at each vertical line whose x1 is at least 4 beyond the base's x1 and
 * that intersects both crossCompare and collinear within tolerance 4; collectRectangles passes
 * left, top and bottom.
 */
package com.jallavan.pdf.layout;

class RightLineIterator extends DerivedRectangleFinder.ReadIterator {
   final GLine base;
   final GLine first;
   final GLine second;
   final DerivedRectangleFinder owner;

   RightLineIterator(DerivedRectangleFinder finder, GLine[] lines, int startIndex, GLine base, GLine crossCompare, GLine collinear) {
      finder.super(lines, startIndex);
      this.owner = finder;
      this.base = base;
      this.first = crossCompare;
      this.second = collinear;
   }

   public boolean seekNext() {
      while(this.hasMore()) {
         GLine g = this.current();
         if (g.x1 - this.base.x1 >= 4.0F && GLine.linesIntersect(this.first, g, 4.0F) && GLine.linesIntersect(this.second, g, 4.0F)) {
            return true;
         }

         ++this.position;
      }

      return false;
   }
}
