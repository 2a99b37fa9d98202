package com.jallavan.pdf.layout;

import java.util.Comparator;

/**
 * Holds vertical lines (text written top to bottom), ordered across the page; the vertical
 * counterpart of HorizontalTextBlock.
 */
public class VerticalTextBlock extends BaseBlockImpl {

   public VerticalTextBlock(Comparator orderingSpec) {
      super(orderingSpec);
   }

   protected BaseBlockImpl emptyInstance() {
      return new VerticalTextBlock(this.orderingSpec);
   }
}
