package com.jallavan.pdf.layout;

import com.jallavan.pdf.BasePageImpl;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.awt.geom.Line2D;
import java.util.Comparator;

/**
 * GLine class that extends Line2D.Float.
 * <p>
 * Supports horizontal, vertical, and diagonal lines. Diagonal lines are treated
 * as {@link #TYPE_OTHER}. The ends of horizontal and vertical lines are
 * normalized by {@link #updateType()}.
 * 
 * @see Line2D.Float
 */
public class GLine extends Line2D.Float implements Region {
    private static final Log log = LoggingRegistry.getLog(GLine.class);
    /**
     * Read once when the class loads, so later changes to the log level do not affect
     * linesIntersect.
     */
    private static final boolean debugEnabled = log.isDebugEnabled();

    /**
     * Screen representation from left to right (in terms of x coordinates).
     */
    public static final int TYPE_HORIZ = 0;

    /**
     * Screen representation from top to bottom (in terms of y coordinates).
     */
    public static final int TYPE_VERT = 1;

    /**
     * Slope is such that line cannot be defined as horizontal or vertical.
     */
    public static final int TYPE_OTHER = 2;

    private int lineType;
    private float strokeWidth = 1;

    /**
     * Leaves lineType at 0, which is TYPE_HORIZ, with every endpoint at 0. updateType is not
     * called.
     */
    public GLine() {}

    public GLine(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
        updateType();
    }

    public boolean isVertical() {
        return this.lineType == TYPE_VERT;
    }

    public boolean isHorizontal() {
        return this.lineType == TYPE_HORIZ;
    }

    /**
     * Stored only. No geometry method here reads it.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Sets {@link #lineType} to the proper constant value, based on the x,y 1/2
     * starting values. <br>
     * NOTE: After calling this method, the ends of the line segment may have
     * been swapped. For example, if this line is {@link #TYPE_VERT} and
     * y1 < y2, after this method returns y1 > y2.
     * <p>
     * The four-argument constructor calls this method.
     */
    public void updateType() {
        float ang = TextUnitImpl.calcTheta(x1, y1, x2, y2);
        // Folds the angle so that anything within 1 of a multiple of 90 counts as axis-aligned.
        // Example: 45 gives TYPE_OTHER, 90.5 gives 0.5.
        ang = ang % 90f;
        // Near-axis lines are horizontal when their y values agree within 1.5, and vertical
        // otherwise.
        if (ang > 1 && ang < 89)
            lineType = TYPE_OTHER;
        else if (BasePageImpl.isApproxEqual(y1, y2, 1.5f))
            lineType = TYPE_HORIZ;
        else
            lineType = TYPE_VERT;

        normalize();
    }

    /**
     * After normalize, both axis-aligned cases are non-negative. Diagonals use the Euclidean
     * distance, so (0,0)-(3,4) gives 5.
     */
    public float length() {
        switch (lineType) {
        case TYPE_VERT:
            return y1 - y2;
        case TYPE_HORIZ:
            return x2 - x1;
        }
        return calcDistance(x1, y1, x2, y2);
    }

    public static final float calcDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(Math.abs(x1 - x2), 2)
                + Math.pow(Math.abs(y1 - y2), 2));
    }

    /**
     * Swaps the ends of horizontal and vertical line segments so that the start
     * of the line is to the left or top (respectively) of the end of the line.
     * Diagonal lines are left unchanged.
     */
    private void normalize() {
        switch (lineType) {
        case (TYPE_HORIZ):
            if (x1 > x2) {
                swapEndpoints();
            }
            break;
        case (TYPE_VERT):
            // y1 decreases 'left to right'
            if (y1 < y2) {
                swapEndpoints();
            }
        }
    }

    private void swapEndpoints() {
        float mx = x1, my = y1;
        x1 = x2;
        y1 = y2;
        x2 = mx;
        y2 = my;
    }

    /**
     * The setters neither recompute the type nor re-normalize, so callers must call updateType
     * after moving endpoints.
     */
    public void setx1(float x1f) {
        x1 = x1f;
    }

    public void sety1(float y1f) {
        y1 = y1f;
    }

    public void setx2(float x2f) {
        x2 = x2f;
    }

    public void sety2(float y2f) {
        y2 = y2f;
    }

    public float x1() {
        return x1;
    }

    public float y1() {
        return y1;
    }

    public float x2() {
        return x2;
    }

    public float y2() {
        return y2;
    }

    public int type() {
        return lineType;
    }

    public float xpos() {
        return x1;
    }

    public float endxpos() {
        return x2;
    }

    /**
     * For a normalized vertical line y2 is the lower y, so ypos is the minimum and endypos the
     * maximum.
     */
    public float ypos() {
        return y2;
    }

    public float area() {
        return length();
    }

    public float height() {
        return y1 - y2;
    }

    public float width() {
        return x2 - x1;
    }

    public float endypos() {
        return y1;
    }

    public String toString() {
        return "GLineImpl (x1 " + x1 + ", y1 " + y1 + ", x2 " + x2 + ", y2 "
                + y2 + ")";
    }

    /**
     * Keeps state in fields between calls, so one instance should not be shared across threads.
     */
    public static class GLineXPosComparator implements Comparator {
        private float xpos1;
        private float xpos2;

        public int compare(Object ob1, Object ob2) {
            xpos1 = ((GLine) ob1).xpos();
            xpos2 = ((GLine) ob2).xpos();
            if (xpos1 < xpos2)
                return -1;
            if (xpos1 > xpos2)
                return 1;
            return 0;
        }
    }

    public static class GLineEXPosComparator implements Comparator {

        /**
         * Sorts by descending end x.
         */
        public int compare(Object arg0, Object arg1) {
            return -java.lang.Float.compare(((GLine) arg0).endxpos(), ((GLine) arg1).endxpos());
        }
    }

    public static class GLineYPosComparator implements Comparator {
        private float ypos1;
        private float ypos2;

        public int compare(Object ob1, Object ob2) {
            ypos1 = ((GLine) ob1).ypos();
            ypos2 = ((GLine) ob2).ypos();
            if (ypos1 < ypos2)
                return -1;
            if (ypos1 > ypos2)
                return 1;
            return 0;
        }
    }

    public static class LengthComparator implements Comparator {

        private double len1, len2;

        public int compare(Object ob1, Object ob2) {
            len1 = ((GLine) ob1).length();
            len2 = ((GLine) ob2).length();
            if (len1 < len2)
                return -1;
            if (len1 > len2)
                return 1;
            return 0;
        }
    }

    /**
     * Expects normalized lines: horiz with x1 <= x2 and vert with y1 >= y2. The spans are widened
     * by tol on each side. Example: horiz (0,10)-(100,10) and vert (50,20)-(50,0) with tol 1 give
     * true.
     */
    public static boolean linesIntersect(GLine horiz, GLine vert, float tol) {
        if (horiz.lineType == GLine.TYPE_HORIZ
                && vert.lineType == GLine.TYPE_VERT) {
            return horiz.x1 - tol <= vert.x1 && horiz.x2 + tol >= vert.x1
                    && horiz.y1 >= vert.y2 - tol && horiz.y1 <= vert.y1 + tol;
        }
        // Any other pair of types always yields false.
        if (debugEnabled) {
            log.debug("Improper line types provided to"
                    + " GLine.intersects(GLine, GLine):\n" + "horiz[" + horiz
                    + "]\nvert[" + vert + ']');
        }
        return false;
    }
}
