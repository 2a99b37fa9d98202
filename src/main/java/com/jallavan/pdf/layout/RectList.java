/*
 * Holds a page's rectangles in insertion order, with indexed access, removal and sorting by any
 * comparator.
 */
package com.jallavan.pdf.layout;

import com.jallavan.util.TypedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * List of the rectangles drawn on a page.
 */
public class RectList implements TypedList {

   private final ArrayList rects;

   public RectList() {
      rects = new ArrayList();
   }

   public RectList(RectList other) {
      // Copies the entry list, so later changes to either list's order or membership stay apart,
      // while the RectImpl objects themselves are shared.
      rects = new ArrayList(other.rects);
   }

   public Iterator getItems() {
      return rects.iterator();
   }

   public int size() {
      return rects.size();
   }

   public RectImpl get(int idx) {
      return (RectImpl)rects.get(idx);
   }

   public void add(RectImpl r) {
      rects.add(r);
   }

   public RectImpl removeAt(int idx) {
      return (RectImpl)rects.remove(idx);
   }

   /**
    * Removes the first entry identical to r.
    */
   public void remove(RectImpl r) {
      rects.remove(r);
   }

   public void sort(Comparator c) {
      // Collections.sort is stable, so rectangles the comparator ranks equal keep their earlier
      // relative order.
      Collections.sort(rects, c);
   }
}
