/*
 * Marker GLine subtype; a rectangle whose left and right sides are both ImpliedGLine is rejected.
 */
package com.jallavan.pdf.layout;

public class ImpliedGLine extends GLine {
   public ImpliedGLine(float x1, float y1, float x2, float y2) {
      super(x1, y1, x2, y2);
   }
}
