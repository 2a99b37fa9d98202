package com.jallavan.pdf.layout;

class LineBox extends RectImpl {
        final private GLine left,top,right,bottom;
        public LineBox(GLine left, GLine top, GLine right, GLine bottom) {
            // The bounds come from the left and right lines' x1 and the bottom and top lines' y1.
            super(left.x1(),bottom.y1(),right.x1(),top.y1());
            this.left=left; this.right=right;
            this.top=top; this.bottom=bottom;
        }

        public GLine getBottom() {
            return bottom;
        }

        public GLine getLeft() {
            return left;
        }

        public GLine getRight() {
            return right;
        }

        public GLine getTop() {
            return top;
        }

        @Override
        public boolean sharesBorder(RectImpl r) {
            if (r instanceof LineBox) {
                LineBox lb = (LineBox) r;
                // Boxes built from the same GLine instances share a border when one box's edge is
                // the very same object as the opposite edge of the other. Otherwise the geometric
                // check in RectImpl decides.
                if (top == lb.bottom || bottom == lb.top || left == lb.right || right == lb.left) return true;
            }
            return super.sharesBorder(r);
        }
}
