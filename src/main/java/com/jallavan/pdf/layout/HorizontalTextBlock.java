/*
 * A block of horizontal lines that keeps a running total height and average line thickness. It
 * never holds its own lines alongside child blocks: adding a child first moves the existing lines
 * into a child copy. After lines are added, joinLines merges neighbouring lines that lie on the
 * same line and rebuilds the totals.
 */
package com.jallavan.pdf.layout;

import java.util.Comparator;
import java.util.List;

public class HorizontalTextBlock extends BaseBlockImpl {
   private float avgLineThickness;
   float totalHeight;

   private HorizontalTextBlock(HorizontalTextBlock copyFrom) {
      super(copyFrom, true, false);
      this.avgLineThickness = copyFrom.avgLineThickness;
      this.totalHeight = copyFrom.totalHeight;
   }

   public HorizontalTextBlock(Comparator comp, RectImpl rect) {
      super(comp, rect);
   }

   public HorizontalTextBlock(Comparator comp) {
      super(comp);
   }

   public HorizontalTextBlock(Line line, Comparator orderingSpec) {
      super(line, orderingSpec);
   }

   protected BaseBlockImpl emptyInstance() {
      return new HorizontalTextBlock(this.orderingSpec, this.rect);
   }

   /**
    * With children, this is the unweighted mean of each child's average; otherwise it is the value
    * kept by add and joinLines.
    */
   public float getAvgLineThickness() {
      if (this.getChildCnt() > 0) {
         float sum = 0.0F;
         int tc = this.getChildCnt();

         for(int i = 0; i < tc; ++i) {
            sum += ((BaseBlockImpl)this.getChild(i)).getAvgLineThickness();
         }

         return sum / (float)this.getChildCnt();
      } else {
         return this.avgLineThickness;
      }
   }

   public void add(Line l) {
      super.add(l);
      this.totalHeight += l.height();
      this.avgLineThickness = this.totalHeight / (float)this.lines.size();
   }

   public void addChildren(BlockParent other, boolean sort) {
      this.splitIntoChildBlock();
      super.addChildren(other, sort);
   }

   public void addChild(Block b) {
      this.splitIntoChildBlock();
      super.addChild(b);
   }

   /**
    * If the block already has children, lines that remain after joining are moved into a child.
    */
   void addLinesFrom(BaseBlockImpl other) {
      super.addLinesFrom(other);
      this.joinLines();
      if (this.getChildCnt() > 0 && this.lines.size() > 0) {
         this.splitIntoChildBlock();
      }

   }

   public void addAllLines(List l) {
      super.addAllLines(l);
      this.joinLines();
      if (this.getChildCnt() > 0 && l.size() > 0) {
         this.splitIntoChildBlock();
      }

   }

   // moves this block's own lines into a child block
   private void splitIntoChildBlock() {
      // removeAllLines must run before addChild, because addChild calls back here and the
      // recursion stops only once no lines remain.
      if (this.getLineCnt() > 0) {
         HorizontalTextBlock childCopy = new HorizontalTextBlock(this);
         this.removeAllLines();
         this.addChild(childCopy);
      }

   }

   /**
    * Walks the lines in order. When previous and last are on the same line, and previous has fewer
    * than 3 units or the two do not interleave, they are merged unless kept separate. After a
    * merge the entry at i is removed and i and ls step back, so the next entry is compared with
    * previous and a run collapses into one line.
    */
   public void joinLines() {
      HorizontalLine last = null;
      boolean changed = false;
      int ls = this.lines.size();

      for(int i = 0; i < ls; ++i) {
         HorizontalLine previous = last;
         last = (HorizontalLine)this.lines.get(i);
         if (previous != null && previous.isOnSameLineAs(last)
               && (previous.getTextUnitCnt() < 3 || previous.getTextUnitCnt() < 3 || !previous.interleaves(last))) {
            boolean keepSeparate = false;
            HorizontalLine first;
            HorizontalLine second;
            // first is the thicker line: thickness 20 against 4 exceeds 4 times 4, so the two stay
            // apart if the thinner one lies strictly inside the thicker one's y range.
            if (previous.thickness() > last.thickness()) {
               first = previous;
               second = last;
            } else {
               first = last;
               second = previous;
            }

            // a much thicker line that vertically encloses the thinner one is not merged with it
            if (first.thickness() > 4.0F * second.thickness() && second.endypos() < first.endypos() && second.ypos() > first.ypos()) {
               keepSeparate = true;
            }

            if (!keepSeparate) {
               previous.mergeInto(last);
               this.removeLine(i--);
               --ls;
               changed = true;
               last = previous;
            }
         }
      }

      // Totals are rebuilt from the remaining lines because merges change both heights and count.
      if (changed) {
         this.totalHeight = 0.0F;
         int hs = this.lines.size();

         for(int i = 0; i < hs; ++i) {
            this.totalHeight += this.lines.get(i).height();
         }

         this.avgLineThickness = this.totalHeight / (float)this.lines.size();
      }

   }
}
