/*
 * Finds rectangles formed where horizontal and vertical lines cross. The constructor collects the
 * layout's drawn lines and the four edges of every layout rectangle. When implicit line detection
 * is on, it also adds vertical lines implied by horizontal lines that share a start or end x.
 * Vertical lines are then sorted by x, and horizontal lines are sorted by y and reversed, into
 * arrays. findRectangles takes each horizontal line as a top and uses three iterators over those
 * arrays in turn to choose a left side, a lower bottom, and a right side beyond the left. Each
 * combination that is accepted becomes a DecorationRect.
 */
package com.jallavan.pdf.layout;

import com.jallavan.util.IntervalTree;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Both arrays are null when the layout has no horizontal and no vertical lines; findRectangles
 * tests only horizontalLines for that case.
 */
class DerivedRectangleFinder {
   private static final Log log = LoggingRegistry.getLog(DerivedRectangleFinder.class);
   private static final boolean debugEnabled = log.isDebugEnabled();
   /**
    * Ordered by GLineYPosComparator and then reversed; bottoms for a top are searched only at
    * later indexes.
    */
   private final GLine[] horizontalLines;
   /**
    * Ordered by x, so a right side is searched only after the chosen left side's index.
    */
   private final GLine[] verticalLines;

   DerivedRectangleFinder(BlockLayout layout) {
      if (layout.glines_horiz.size() == 0 && layout.glines_vert.size() == 0) {
         this.horizontalLines = null;
         this.verticalLines = null;
      } else {
         ArrayList vlines;
         // Implied vertical lines come from the horizontal lines alone; text units are indexed by
         // their x extent so the gap beside each candidate can be checked for text.
         if (layout.getConfig().isImplicitLineDetectionEnabled()) {
            IntervalTree textUnitTree = new IntervalTree();
            int cnt = layout.outputs.unitCount();

            for(int i = 0; i < cnt; ++i) {
               TextUnit tu = layout.outputs.getUnit(i);
               textUnitTree.add(tu.xpos(), tu.endxpos(), tu);
            }

            // Two passes: one groups horizontal lines by start x and one by end x, each adding
            // implied lines at the shared x. groupImpliedGLines sorts layout.glines_horiz in
            // place.
            vlines = groupImpliedGLines(layout.glines_horiz, textUnitTree, new GLine.GLineXPosComparator(), CoordinateCalc.coordinateOf);
            vlines.addAll(groupImpliedGLines(layout.glines_horiz, textUnitTree, new GLine.GLineEXPosComparator(), CoordinateCalc.endXPosCalc));
            // Reserves room for the drawn vertical lines plus two edges per rectangle, with some
            // slack.
            vlines.ensureCapacity(vlines.size() + layout.glines_vert.size() + (int)((double)layout.rects.size() * 2.1));
         } else {
            vlines = new ArrayList(layout.glines_vert.size() + (int)((double)layout.rects.size() * 2.1));
         }

         ArrayList<GLine> hlines = new ArrayList(layout.glines_horiz.size() + (int)((double)layout.rects.size() * 2.1));
         hlines.addAll(layout.glines_horiz);
         vlines.addAll(layout.glines_vert);
         int hc = layout.glines_horiz.size();
         int vc = layout.glines_vert.size();
         int rc = layout.rects.size();

         // Each rectangle adds its top and bottom as horizontal lines and its two sides as
         // vertical lines; the views keep the rectangle so isValidRectangle can recognise all four
         // edges of one rectangle.
         for(int i = 0; i < rc; ++i) {
            RectImpl r = layout.rects.get(i);
            hlines.add(DerivedRectangleFinder.RectangleLineView.ofEdge(r, 2));
            hlines.add(DerivedRectangleFinder.RectangleLineView.ofEdge(r, 3));
            vlines.add(DerivedRectangleFinder.RectangleLineView.ofEdge(r, 0));
            vlines.add(DerivedRectangleFinder.RectangleLineView.ofEdge(r, 1));
            vc += 2;
            hc += 2;
         }

         Collections.sort(vlines, new GLine.GLineXPosComparator());
         Collections.sort(hlines, new GLine.GLineYPosComparator());
         Collections.reverse(hlines);
         this.horizontalLines = (GLine[])hlines.toArray(new GLine[hlines.size()]);
         this.verticalLines = (GLine[])vlines.toArray(new GLine[vlines.size()]);
      }

   }

   /**
    * glineForAxis carries the group's shared x as its start x. For each neighbouring pair in y order, adds an
    * implied vertical line at its x unless text lies between the pair on both sides of that x.
    */
   private static void addImpliedGLines(final GLine glineForAxis, ArrayList glineGroup, IntervalTree textUnitTree, ArrayList implied) {
      // Neighbouring pairs are taken in this y order, and each pair's two y values become the
      // implied line's ends.
      Collections.sort(glineGroup, new GLine.GLineYPosComparator());
      int ts = glineGroup.size();
      GLine gline1 = null;
      ArrayList<TextUnit> tunits = new ArrayList();
      // Despite the names these bound an x window 9 wide on each side of the axis; an axis at 100
      // searches 91 to 109.
      final float gline1EndY = glineForAxis.xpos() - 9.0F;
      final float gline2EndY = glineForAxis.xpos() + 9.0F;

      for(int i = 0; i < ts; ++i) {
         GLine gline2 = gline1;
         gline1 = (GLine)glineGroup.get(i);
         if (gline2 != null) {
            final float t = gline2.ypos();
            final float b = gline1.ypos();
            final boolean[] foundLeftRight = new boolean[2];
            // The callback only sets flags and returns false. A unit counts when it lies between
            // the pair's y values (ypos >= t and endypos <= b): on the left if it starts before
            // the axis, otherwise on the right.
            textUnitTree.search(gline1EndY, gline2EndY, tunits, new IntervalTree.Conditional() {
               public boolean isTrueFor(Object o) {
                  TextUnit tu = (TextUnit)o;
                  if (tu.ypos() >= t && tu.endypos() <= b) {
                     if (tu.xpos() < glineForAxis.xpos()) {
                        foundLeftRight[0] = true;
                     } else {
                        foundLeftRight[1] = true;
                     }
                  }

                  return false;
               }
            });
            // Text found on both sides suppresses the line; text on one side or none still adds
            // it.
            if (!foundLeftRight[0] || !foundLeftRight[1]) {
               implied.add(new ImpliedGLine(glineForAxis.xpos(), gline2.ypos(), glineForAxis.xpos(), gline1.ypos()));
            }
         }
      }

   }

   /**
    * Sorts lines in place by axisComparator and splits them into runs whose coordinate is within 2
    * of the run's first line. Each run of two or more goes to addImpliedGLines with its axis at
    * that first coordinate. Start x values 50, 51.5, 51.9 and 60 give the run {50, 51.5, 51.9}
    * with axis 50, and 60 starts a new run.
    */
   private static ArrayList groupImpliedGLines(ArrayList lines, IntervalTree textUnitTree, Comparator axisComparator, CoordinateCalc coordinateCalc) {
      Collections.sort(lines, axisComparator);
      int ls = lines.size();
      GLine last = null;
      ArrayList<GLine> group = new ArrayList();
      ArrayList<GLine> implied = new ArrayList();

      for(int i = 0; i < ls; ++i) {
         GLine gline = (GLine)lines.get(i);
         if (last != null) {
            // last is set only when a run starts, so closeness is measured from the run's first
            // line rather than chained from line to line.
            if (Math.abs(coordinateCalc.coordinate(last) - coordinateCalc.coordinate(gline)) < 2.0F) {
               group.add(gline);
               continue;
            }

            if (group.size() > 1) {
               float axisX = coordinateCalc.coordinate(last);
               // Only the axis line's xpos is read by addImpliedGLines; its y values do not
               // matter.
               addImpliedGLines(new ImpliedGLine(axisX, last.ypos(), axisX, last.ypos()), group, textUnitTree, implied);
            }
         }

         group.clear();
         last = gline;
         group.add(gline);
      }

      // Flushes the final run, which the loop leaves open.
      if (group.size() > 1) {
         float axisX = coordinateCalc.coordinate(last);
         addImpliedGLines(new ImpliedGLine(axisX, last.ypos(), axisX, last.ypos()), group, textUnitTree, implied);
      }

      return implied;
   }

   public RectangleSet findRectangles() {
      RectangleSet out = new RectangleSet();
      if (this.horizontalLines == null) {
         return out;
      } else {
         this.collectRectangles(out);
         return out;
      }
   }

   /**
    * Each vertical that crosses top is tried as left. Later horizontals that cross left are bottom
    * candidates. For each bottom, the first vertical beyond left that crosses both top and bottom
    * is taken as right. The first bottom that has such a right ends the search for that left,
    * whether or not the rectangle is valid.
    */
   private void collectRectangles(RectangleSet sink) {
      int hc = this.horizontalLines.length;

      for(int hIndex = 0; hIndex < hc; ++hIndex) {
         GLine top = this.horizontalLines[hIndex];
         DerivedRectangleFinder.ReadIterator vti = this.intersectingIterator(top);

         while(vti.seekNext()) {
            GLine left = vti.next();
            DerivedRectangleFinder.ReadIterator hti = this.lowerLineIterator(top, left, hIndex + 1);

            while(hti.seekNext()) {
               GLine bottom = hti.next();
               // After next(), vti.getIndex() is one past left, so the right-side search starts at
               // the following vertical.
               DerivedRectangleFinder.ReadIterator vti2 = this.rightLineIterator(top, left, bottom, vti.getIndex());
               if (vti2.seekNext()) {
                  GLine right = vti2.next();
                  if (isValidRectangle(left, top, right, bottom)) {
                     sink.add(new DecorationRect(left, top, right, bottom));
                     break;
                  }

                  if (debugEnabled) {
                     log.debug("Set of lines indicated as invalid for DerivedRectangle creation:\ntop: " + top + "\nleft: " + left + "\nbottom: " + bottom + "\nright: " + right);
                  }
                  break;
               }
            }
         }
      }

   }

   private DerivedRectangleFinder.ReadIterator intersectingIterator(GLine horizontalLine) {
      return new IntersectingLineIterator(this, this.verticalLines, horizontalLine);
   }

   private DerivedRectangleFinder.ReadIterator lowerLineIterator(GLine topLine, GLine leftLine, int startIndex) {
      return new LowerLineIterator(this, this.horizontalLines, startIndex, topLine, leftLine);
   }

   private DerivedRectangleFinder.ReadIterator rightLineIterator(GLine topLine, GLine leftLine, GLine bottomLine, int startIndex) {
      return new RightLineIterator(this, this.verticalLines, startIndex, leftLine, topLine, bottomLine);
   }

   /**
    * Rejects four edges of one rectangle, two implied vertical sides, and areas under 48. Width 6
    * by height 8 gives 48 and passes; 6 by 7 gives 42 and fails. Height is top.ypos() minus
    * bottom.ypos(), so top must have the larger y.
    */
   private static boolean isValidRectangle(GLine left, GLine top, GLine right, GLine bottom) {
      // four edges of one and the same source rectangle do not form a new one
      if (left instanceof DerivedRectangleFinder.RectangleLineView && top instanceof DerivedRectangleFinder.RectangleLineView && bottom instanceof DerivedRectangleFinder.RectangleLineView && right instanceof DerivedRectangleFinder.RectangleLineView) {
         RectImpl rr = ((DerivedRectangleFinder.RectangleLineView)left).normalize();
         if (rr == ((DerivedRectangleFinder.RectangleLineView)right).normalize() && rr == ((DerivedRectangleFinder.RectangleLineView)bottom).normalize() && rr == ((DerivedRectangleFinder.RectangleLineView)top).normalize()) {
            return false;
         }
      }

      if (left instanceof ImpliedGLine && right instanceof ImpliedGLine) {
         return false;
      } else if ((right.xpos() - left.xpos()) * (top.ypos() - bottom.ypos()) < 48.0F) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * A GLine that keeps the rectangle it was taken from; normalize returns that rectangle so edges
    * can be compared by identity.
    */
   private static class RectangleLineView extends GLine {
      private final RectImpl rect;

      private RectangleLineView(RectImpl r, float x1, float y1, float x2, float y2) {
         super(x1, y1, x2, y2);
         this.rect = r;
      }

      // edges 0 and 1 are the vertical sides, 2 and 3 the horizontal ones
      public static DerivedRectangleFinder.RectangleLineView ofEdge(RectImpl r, int edge) {
         // Any other edge number gives the same line as edge 2.
         switch(edge) {
         case 0:
            return new DerivedRectangleFinder.RectangleLineView(r, r.xpos(), r.endypos(), r.xpos(), r.ypos());
         case 1:
            return new DerivedRectangleFinder.RectangleLineView(r, r.endxpos(), r.endypos(), r.endxpos(), r.ypos());
         case 2:
            return new DerivedRectangleFinder.RectangleLineView(r, r.xpos(), r.endypos(), r.endxpos(), r.endypos());
         case 3:
            return new DerivedRectangleFinder.RectangleLineView(r, r.xpos(), r.ypos(), r.endxpos(), r.ypos());
         default:
            return new DerivedRectangleFinder.RectangleLineView(r, r.xpos(), r.endypos(), r.endxpos(), r.endypos());
         }
      }

      public RectImpl normalize() {
         return this.rect;
      }
   }

   /**
    * Selects which x of a line groupImpliedGLines groups on: coordinateOf gives the start x and
    * endXPosCalc the end x.
    */
   private abstract static class CoordinateCalc {
      public static final CoordinateCalc coordinateOf = new CoordinateCalc() {
         public float coordinate(GLine gline) {
            return gline.xpos();
         }
      };
      public static final CoordinateCalc endXPosCalc = new CoordinateCalc() {
         public float coordinate(GLine gline) {
            return gline.endxpos();
         }
      };

      public abstract float coordinate(GLine gline);
   }

   /**
    * An inner class, so subclasses are built with finder.super(...). seekNext moves position onto
    * the next match without consuming it; next() returns that line and steps past it.
    */
   abstract class ReadIterator {
      protected final GLine[] lines;
      protected int position;
      protected final int end;

      public ReadIterator(GLine[] arr) {
         this(arr, 0);
      }

      public ReadIterator(GLine[] arr, int startIndex) {
         this.position = startIndex;
         this.end = arr.length;
         this.lines = arr;
      }

      public abstract boolean seekNext();

      public final GLine current() {
         return this.lines[this.position];
      }

      public final int getIndex() {
         return this.position;
      }

      public final GLine next() {
         return this.lines[this.position++];
      }

      public final boolean hasMore() {
         return this.position < this.end;
      }
   }
}
