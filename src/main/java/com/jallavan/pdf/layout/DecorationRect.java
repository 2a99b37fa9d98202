/*
 * Rectangle built from four edge lines, taking its coordinates from the left and right lines' x1
 * and the bottom and top lines' y1. It keeps those GLine objects so it can tell whether it shares
 * a border with another such rectangle. Two decoration rectangles share a border when one's top
 * edge is the same GLine instance as the other's bottom edge, or one's left is the same as the
 * other's right. Any other pair falls back to RectImpl's own test.
 */
package com.jallavan.pdf.layout;

class DecorationRect extends RectImpl {
        final private GLine left,top,right,bottom;
        public DecorationRect(GLine left, GLine top, GLine right, GLine bottom) {
            super(left.x1(),bottom.y1(),right.x1(),top.y1());
            this.left=left; this.right=right;
            this.top=top; this.bottom=bottom;
        }

        public GLine getEdgeD() {
            return bottom;
        }

        public GLine getEdgeA() {
            return left;
        }

        public GLine getEdgeC() {
            return right;
        }

        public GLine getEdgeB() {
            return top;
        }

        @Override
        public boolean sharesBorder(RectImpl r) {
            if (r instanceof DecorationRect) {
                DecorationRect lb = (DecorationRect) r;
                if (top == lb.bottom || bottom == lb.top || left == lb.right || right == lb.left) return true;
            }
            return super.sharesBorder(r);
        }
}
