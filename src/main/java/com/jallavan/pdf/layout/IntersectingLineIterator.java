/*
 * Steps through vertical lines in x order, stopping at each one that intersects the base within
 * tolerance 4 and starts before the base's end x.
 */
package com.jallavan.pdf.layout;

class IntersectingLineIterator extends DerivedRectangleFinder.ReadIterator {
   final GLine base;
   final DerivedRectangleFinder owner;

   IntersectingLineIterator(DerivedRectangleFinder finder, GLine[] lines, GLine base) {
      finder.super(lines);
      this.owner = finder;
      this.base = base;
   }

   public boolean seekNext() {
      while(this.hasMore()) {
         GLine g = this.current();
         if (GLine.linesIntersect(this.base, g, 4.0F) && g.xpos() < this.base.endxpos()) {
            return true;
         }

         ++this.position;
      }

      return false;
   }
}
