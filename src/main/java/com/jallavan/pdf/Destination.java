/*
 * Parses a PDF /Dest array into a page number and up to four bounds, logging rather than throwing
 * on malformed input. The constructor resolves the first element to a page through the callback.
 * It then chooses which bounds to read from the array length and the fit-type name in element 1,
 * and anything not found keeps -1. The getters only report the parsed values, and the no-argument
 * constructor gives a null name with every value at -1.
 */
package com.jallavan.pdf;

import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.util.List;

public class Destination {
  
  private static final Log log = LoggingRegistry.getLog(Destination.class);
  private static final boolean debugEnabled = log.isDebugEnabled();
  
  /**
   * Substituted for a null obj so the error messages below can still call getKeyedString; it is
   * read nowhere else.
   */
  private static final PDFObj defaultObj = new PDFObj(-999, 0);
  
  private final String name;
  /**
   * -1 here and in each bound means the destination did not supply that value; the getters return
   * it unchanged.
   */
  private int pageNumber = -1;
  private float topBound = -1f;
  private float leftBound = -1f;
  private float rightBound = -1f;
  private float bottomBound = -1f;
  /**
   * dest and callback must be non-null: dest.size() is called first, and callback is used for the
   * page lookup and in every error message. Bad entries are never thrown; each problem is logged
   * and bound parsing stops there.
   */
  public Destination(String name, List dest, PDFObj obj, String objType, PDFTextStreamCallback callback) {
    this.name = name;
    obj = (obj == null ? defaultObj : obj);
    if (dest.size() == 0){
      log.error("Zero-length page number array object found for " + objType + " at [" + obj.getKeyedString() + "] (" + callback.getName() + ')');
    }else if (dest.get(0) == null){
      // A null page reference leaves the page number and every bound at -1 without logging
      // anything.
      ;
    }else if (dest.get(0) instanceof PDFObjRef) {
      pageNumber = callback.getPageNumber((PDFObjRef) dest.get(0));
      
      // The label lets the /FitR type check leave the whole switch at once, skipping all four
      // assignments.
      BOUNDS_CHECK:
      switch (dest.size()) {
        // Two elements, such as a page followed by /Fit, carry no bounds.
        case 2:
          break;
        case 3:
          if (dest.get(2) instanceof Number) {
            if (dest.get(1) instanceof String) {
              String boundsTypeIndicator = (String) dest.get(1);
              // Only the last letter is tested, so /FitH and /FitBH both set the top bound and
              // /FitV and /FitBV both set the left bound.
              if (boundsTypeIndicator.endsWith("H")) {
                topBound = ((Number)dest.get(2)).floatValue();
              }else if (boundsTypeIndicator.endsWith("V")) {
                leftBound = ((Number)dest.get(2)).floatValue();	
              }else{
                log.error("Invalid bounds type indicator in /Dest array [" + boundsTypeIndicator + "] for " + objType + " at [" + obj.getKeyedString() + "] (" + callback.getName() + ')');
              }
            }else{
              log.error("Invalid object type at index 1 in /Dest array [" + getElementClass(dest, 1) + "] for " + objType + " at [" + obj.getKeyedString() + "] (" + callback.getName() + ')');
            }
          }else{
            log.error("Invalid bounding value object in /Dest array [" + getElementClass(dest, 2) + "] for " + objType + " at [" + obj.getKeyedString() + "] (" + callback.getName() + ')');
          }
          break;
        case 5:
          // /XYZ gives left, top and zoom; element 4, the zoom, is never read. A null left or top
          // is allowed and keeps -1.
          if (dest.get(1) instanceof String && dest.get(1).equals("/XYZ")) {
            if (dest.get(2) != null){
              if (dest.get(2) instanceof Number){
                leftBound = ((Number) dest.get(2)).floatValue();
              }else{
                log.error("Invalid top bound value in /Dest array [" + getElementClass(dest, 2) + "] for " + objType + " at [" + obj.getKeyedString() + "] (" + callback.getName() + ')');
              }
            }
            if (dest.get(3) != null){
              if (dest.get(3) instanceof Number){
                topBound = ((Number) dest.get(3)).floatValue();
              }else{
                log.error("Invalid top bound value in /Dest array [" + getElementClass(dest, 3) + "] for " + objType + " at [" + obj.getKeyedString() + "] (" + callback.getName() + ')');
              }
            }
          }else{
            log.error("Invalid bounds type indicator in /Dest array [" + dest.get(1) + "] for " + objType + " at [" + obj.getKeyedString() + "] (" + callback.getName() + ')');
          }
          break;
        case 6:
          // A wrong or missing /FitR name is only logged; the four values are still read.
          if (!(dest.get(1) instanceof String) || !dest.get(1).equals("/FitR")){
            log.error("Invalid bounds type indicator in /Dest array [" + dest.get(1) + "] for " + objType + " at [" + obj.getKeyedString() + "] (" + callback.getName() + ')');
          }
          // All four values are type-checked before any is assigned, so one bad entry leaves every
          // bound at -1 rather than a partial set.
          for (int i = 2; i < 6; ++i){
            if (dest.get(i) != null && !(dest.get(i) instanceof Number)){
              log.error("Invalid bounding value in /Dest array [" + getElementClass(dest, i) + "] for " + objType + " at [" + obj.getKeyedString() + "] (" + callback.getName() + ')');
              break BOUNDS_CHECK;
            }
          }
          // assign 2:left 3:bottom 4:right 5:top
          if (dest.get(2) != null) {
            leftBound = ((Number) dest.get(2)).floatValue();
          }
          if (dest.get(3) != null) {
            bottomBound = ((Number) dest.get(3)).floatValue();
          }
          if (dest.get(4) != null) {
            rightBound = ((Number) dest.get(4)).floatValue();
          }
          if (dest.get(5) != null) {
            topBound = ((Number) dest.get(5)).floatValue();
          }
          break;
        default:
          log.error("Invalid /Dest array size [" + dest.size() + "] for " + objType + " at [" + obj.getKeyedString() + "] (" + callback.getName() + ')');
      }
    }else{
      log.error("Invalid page number object type [" + getElementClass(dest, 0) + "] for " + objType + " at [" + obj.getKeyedString() + "] (" + callback.getName() + ')');
    }
  }
  public Destination() {
    name = null;
  }
  public int getPageNumber() {
    return pageNumber;
  }
  public float getLeftBound() {
    return leftBound;
  }
  public float getRightBound() {
    return rightBound;
  }
  public float getTopBound() {
    return topBound;
  }
  public float getBottomBound() {
    return bottomBound;
  }
  public String getName() {
    return name;
  }
  /**
   * Gives the element's class for error messages, or null when the element is null or the index is
   * past the end.
   */
  private Class getElementClass(List arr, int index){
    Object o = getElementOrNull(arr, index);
    return (o == null ? null : o.getClass());
  }
  /**
   * A null list or an index at or past size yields null instead of an exception.
   */
  private Object getElementOrNull(List arr, int index){
    return (arr == null || index >= arr.size() ? null : (arr.get(index) == null ? null : arr.get(index)));
  }
}
