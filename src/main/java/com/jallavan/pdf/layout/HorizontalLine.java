/*
 * Holds one line of text units kept in baseline order. Each insert updates the summed ascent, the
 * largest ascent, and the largest line height, which serves as thickness. During output,
 * checkWriteChar drops a character that repeats the previous one with enough baseline overlap;
 * otherwise it writes whitespace sized by spaceWidth, which is cached per unit count and derived
 * from gaps between neighbouring units. interleaves decides whether another line's units fall
 * between this line's units and overlap them in x. compareTo puts higher lines first.
 */
package com.jallavan.pdf.layout;

import com.jallavan.pdf.BasePageImpl;
import com.jallavan.pdf.OutputHandler;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.util.Arrays;

public class HorizontalLine extends BaseLineImpl {
   private static final Log log = LoggingRegistry.getLog(HorizontalLine.class);
   private static final boolean debugEnabled = log.isDebugEnabled();
   private float ascentSum = 0.0F;
   private HorizontalLine.SpaceWidthState spaceWidthState;
   /**
    * Largest lineHeight among inserted units.
    */
   protected float thickness;
   /**
    * Largest ascent seen by doInsert.
    */
   private float maxAscent;

   public HorizontalLine(TextUnitImpl tu) {
      super(tu);
      this.spaceWidthState = new HorizontalLine.SpaceWidthState();
      this.maxAscent = 0.0F;
   }

   private HorizontalLine() {
      this.spaceWidthState = new HorizontalLine.SpaceWidthState();
      this.maxAscent = 0.0F;
   }

   protected BaseLineImpl emptyInstance() {
      return new HorizontalLine();
   }

   public float thickness() {
      return this.thickness;
   }

   public float ascent() {
      return this.maxAscent;
   }

   public static float findVerticalDistance(HorizontalLine line1, HorizontalLine line2) {
      return line1.ypos() - line2.ypos();
   }

   /**
    * True only when other is on the same line as this line and as every entry in mergeSources.
    */
   boolean isOnSameLineAs(HorizontalLine other) {
      if (!BlockLayout.isOnSameLine(this, other)) {
         return false;
      } else {
         if (this.mergeSources != null) {
            int len = this.mergeSources.size();

            for(int i = 0; i < len; ++i) {
               if (!BlockLayout.isOnSameLine(other, this.mergeSources.get(i))) {
                  return false;
               }
            }
         }

         return true;
      }
   }

   // cached until the number of text units changes
   float spaceWidth() {
      if (this.getTextUnitCnt() != this.spaceWidthState.textUnitCount) {
         this.spaceWidthState.textUnitCount = this.getTextUnitCnt();
         this.spaceWidthState.spaceWidth = this.computeSpaceThreshold();
      }

      return this.spaceWidthState.spaceWidth;
   }

   /**
    * Distance between each neighbouring pair of units from baseline_dist: n units give n-1 values,
    * and fewer than 2 give an empty array.
    */
   double[] baselineDistances() {
      int cnt = this.getTextUnitCnt();
      if (cnt < 2) {
         return new double[0];
      } else {
         double[] baselineDists = new double[cnt - 1];
         TextUnitImpl tu1 = this.head();

         for(int i = 1; i < cnt; ++i) {
            TextUnitImpl tu2 = tu1;
            tu1 = (TextUnitImpl)this.getTextUnit(i);
            baselineDists[i - 1] = tu2.baseline_dist(tu1);
         }

         return baselineDists;
      }
   }

   double[] widths() {
      double[] w = new double[this.getTextUnitCnt()];

      for(int i = 0; i < w.length; ++i) {
         w[i] = (double)this.getTextUnit(i).width();
      }

      return w;
   }

   /**
    * Sorts the array in place and returns the upper middle value, index 2 for four values; an
    * empty array throws.
    */
   double median(double[] array) {
      Arrays.sort(array);
      return array[array.length / 2];
   }

   /**
    * Expects sorted values and returns the first one that differs from its predecessor, is at
    * least twice it, and exceeds referenceDist/5.75. With gaps 1.0, 1.2, 3.0 and reference 10,
    * 1.2/1.0 fails, while 3.0/1.2 = 2.5 and 3.0*5.75 = 17.25 > 10, so the result is 3.0.
    * Double.MAX_VALUE means none qualified. The Math.max guard turns a non-positive predecessor
    * into Double.MIN_VALUE.
    */
   double findGapThreshold(double[] array, double referenceDist) {
      for(int i = 1; i < array.length; ++i) {
         if (array[i] != array[i - 1] && array[i] / Math.abs(Math.max(array[i - 1], Double.MIN_VALUE)) >= 2.0D && array[i] * 5.75D > referenceDist) {
            return array[i];
         }
      }

      return Double.MAX_VALUE;
   }

   /**
    * A single unit uses its own threshold; otherwise the median unit width is the reference passed
    * to findGapThreshold.
    */
   private float computeSpaceThreshold() {
      if (this.getTextUnitCnt() < 2) {
         return this.head().getSpaceThreshold();
      } else {
         double[] blDists = this.baselineDistances();
         Arrays.sort(blDists);
         double result = this.findGapThreshold(blDists, this.median(this.widths()));
         return (float)result;
      }
   }

   protected void removed(TextUnitImpl tu) {
      this.ascentSum -= tu.getAscent();
   }

   private static boolean sameCharAndOverlap(TextUnitImpl tu1, TextUnitImpl tu2) {
      return tu1.charCode == tu2.charCode && tu1.calcBaselineOverlapPct(tu2) > 0.3F;
   }

   /**
    * Returns false to suppress tu when it has the same char code as last and more than 0.3
    * baseline overlap; otherwise writes spacing before it.
    */
   protected boolean checkWriteChar(OutputHandler h, TextUnitImpl tu, TextUnitImpl last, LayoutParameters lp) {
      if (last != null) {
         if (sameCharAndOverlap(tu, last)) {
            return false;
         }

         this.writeSpacing(tu, last, h, lp);
      }

      return true;
   }

   private void writeSpacing(TextUnitImpl tu, TextUnitImpl last, OutputHandler h, LayoutParameters lp) {
      BasePageImpl.writeWhitespace(last.baseline_dist(tu), this.spaceWidth(), Math.max(last.getSpaceThreshold(), tu.getSpaceThreshold()) * 1.25F, lp.getSpaceCntLimit(), h);
   }

   /**
    * Updates the running measures, then places tu at insertionIndex so units stay in baseline
    * order.
    */
   public void doInsert(TextUnitImpl tu) {
      this.ascentSum += tu.getAscent();
      if (tu.lineHeight > this.thickness) {
         this.thickness = tu.lineHeight;
      }

      if (tu.getAscent() > this.maxAscent) {
         this.maxAscent = tu.getAscent();
      }

      int insert = this.insertionIndex(tu);
      this.add(insert, tu);
   }

   /**
    * Scans from the end and returns the slot after the last unit whose baseline_cmp with tu is
    * non-negative, or 0 if there is none.
    */
   public int insertionIndex(TextUnitImpl tu) {
      for(int i = this.list.unitCount() - 1; i > -1; --i) {
         if (this.list.getUnit(i).baseline_cmp(tu) >= 0) {
            return i + 1;
         }
      }

      return 0;
   }

   /**
    * Returns false early if there is no x overlap, if o's last unit would go before all of this
    * line's units, or if o's first unit would go after all of them. Each unit of o is then
    * compared with the unit at its insertion slot and the unit before it. An overlap of at least
    * minOverlap with either returns true, and a slot past the end returns false.
    */
   public boolean interleaves(HorizontalLine o, float minOverlap) {
      if (BlockLayout.calcOverlap(this.xpos(), this.endxpos(), o.xpos(), o.endxpos()) == 0.0F) {
         return false;
      } else if (this.insertionIndex(o.list.getUnit(o.getTextUnitCnt() - 1)) == 0) {
         return false;
      } else if (this.insertionIndex(o.head()) >= this.getTextUnitCnt()) {
         return false;
      } else {
         int otc = o.getTextUnitCnt();

         for(int i = 0; i < otc; ++i) {
            TextUnitImpl otu = o.list.getUnit(i);
            int tui = this.insertionIndex(otu);
            if (tui >= this.getTextUnitCnt()) {
               return false;
            }

            TextUnitImpl tu = (TextUnitImpl)this.getTextUnit(tui);
            if (BlockLayout.calcOverlapPct(otu.xpos(), otu.endxpos(), tu.xpos(), tu.endxpos()) >= minOverlap) {
               return true;
            }

            // The previous unit is ignored when it is a duplicate glyph of otu.
            if (tui > 0) {
               TextUnitImpl previousTu = (TextUnitImpl)this.getTextUnit(tui - 1);
               if (!sameCharAndOverlap(otu, previousTu) && BlockLayout.calcOverlapPct(otu.xpos(), otu.endxpos(), previousTu.xpos(), previousTu.endxpos()) >= minOverlap) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   public boolean interleaves(HorizontalLine o) {
      return this.interleaves(o, 0.85F);
   }

   /**
    * A higher first-unit y sorts earlier; equal y gives 0.
    */
   public int compareTo(Object obj) {
      HorizontalLine otherLine = (HorizontalLine)obj;
      float other = otherLine.head().ypos();
      if (this.head().ypos() < other) {
         return 1;
      } else {
         return this.head().ypos() > other ? -1 : 0;
      }
   }

   /**
    * spaceWidth starts at -1 and textUnitCount at 0 until spaceWidth recomputes them.
    */
   private static class SpaceWidthState {
      public int textUnitCount;
      public float spaceWidth;

      private SpaceWidthState() {
         this.spaceWidth = -1.0F;
      }
   }
}
