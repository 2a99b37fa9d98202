/*
 * From startIndex, stops at each horizontal line whose y1 is at least 4 less than the base's y1
 * and that intersects other within tolerance 4; collectRectangles uses it for bottom edges.
 */
package com.jallavan.pdf.layout;

class LowerLineIterator extends DerivedRectangleFinder.ReadIterator {
   final GLine base;
   final GLine other;
   final DerivedRectangleFinder owner;

   LowerLineIterator(DerivedRectangleFinder finder, GLine[] lines, int startIndex, GLine base, GLine other) {
      finder.super(lines, startIndex);
      this.owner = finder;
      this.base = base;
      this.other = other;
   }

   public boolean seekNext() {
      while(this.hasMore()) {
         GLine g = this.current();
         if (this.base.y1 - g.y1 >= 4.0F && GLine.linesIntersect(g, this.other, 4.0F)) {
            return true;
         }

         ++this.position;
      }

      return false;
   }
}
