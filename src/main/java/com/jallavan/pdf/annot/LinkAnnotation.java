/*
 * Reads a link annotation's target from its dictionary and exposes the target page, the bounds and
 * any action URIs. loadSubtypeFields resolves /Dest directly through setDestination. It then
 * passes /PA and /A to resolveActionUri, which records the action name and either sets the
 * destination for a /GoTo action or returns the string from a /URI action. All three paths can
 * write the shared destination and actionName fields. Because /A is handled last, its action can
 * replace what /Dest or /PA set. The page and bound getters return -1 while no destination has
 * been set.
 */
package com.jallavan.pdf.annot;

import com.jallavan.pdf.Destination;
import com.jallavan.pdf.PDFObj;
import com.jallavan.pdf.PDFObjRef;
import com.jallavan.pdf.PDFTextStreamCallback;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LinkAnnotation extends BaseAnnotation {
   private static final Log log = LoggingRegistry.getLog(LinkAnnotation.class);
   private static final boolean debugEnabled = log.isDebugEnabled();
   private static final Random random = new Random();

   /**
    * Null until setDestination succeeds with a list; each getter below checks it and falls back to
    * -1.
    */
   private Destination destination;
   private String uri;
   private String previousURI;
   /**
    * Holds the /S name, without its leading slash, of the most recently resolved action, so /A's
    * name wins over /PA's when both carry one.
    */
   private String actionName;


   public LinkAnnotation() { }


   public String getPreviousURI() {
      return previousURI;
   }

   public String getURI() {
      return uri;
   }

   public String getLinkActionName() {
      return actionName;
   }

   public int getTargetPageNumber() {
      return destination == null ? -1 : destination.getPageNumber();
   }

   public float getLeftBound() {
      return destination == null ? -1 : destination.getLeftBound();
   }

   public float getRightBound() {
      return destination == null ? -1 : destination.getRightBound();
   }

   public float getTopBound() {
      return destination == null ? -1 : destination.getTopBound();
   }

   public float getBottomBound() {
      return destination == null ? -1 : destination.getBottomBound();
   }


   @Override
   boolean loadSubtypeFields(Map dict, PDFObj ref, PDFTextStreamCallback cbk) throws IOException {
      Object obj;
      // /Dest is resolved here, but /PA and /A are passed unresolved because resolveActionUri
      // itself accepts both object references and inline dictionaries.
      obj = cbk.resolveObject(dict.get("/Dest"));
      if(obj != null)  setDestination(obj, ref, cbk);
      obj = dict.get("/PA");
      // This call can also set actionName and the destination as side effects, and the later /A
      // call may overwrite them.
      if(obj != null)  previousURI = resolveActionUri(obj, ref, cbk);
      obj = dict.get("/A");
      if(obj != null)  uri = resolveActionUri(obj, ref, cbk);

      if(cbk.mungeStrings() && random.nextFloat() < 0.5f)  uri = cbk.mungeString(uri);

      if(debugEnabled)
         log.debug("No action and no destination specified for link annotation on page " + pageNumber + " [" + ref.getKeyedString() + "] (" + cbk.getName() + ')');
      // Always returns true, whether or not any destination or action was found.
      return true;
   }

   /**
    * Accepts an object reference, fetched through the callback and yielding null if missing, or an
    * inline dictionary; any other type is logged and yields null. It returns a string only for a
    * /URI action whose /URI entry is a string. A /GoTo action returns null and sets the
    * destination instead.
    */
   private String resolveActionUri(Object obj, PDFObj ref, PDFTextStreamCallback cbk) throws IOException {
      Map actionDict;
      if(obj instanceof PDFObjRef) {
         obj = cbk.getObj((PDFObjRef)obj, false);
         if(obj == null)  return null;
         actionDict = ((PDFObj)obj).getDictionary();
      }
      else if(obj instanceof Map) {
         actionDict = (Map)obj;
      }
      else {
         log.error("Invalid /A object type [" + obj.getClass() + "] for link annotation on page " + pageNumber + " (" + cbk.getName() + ')');
         return null;
      }

      obj = cbk.resolveObject(actionDict.get("/S"));
      if(obj == null)
         log.error("No /S type defined for action for link annotation on page " + pageNumber + " (" + cbk.getName() + ')');
      else if(obj instanceof String) {
         actionName = (String)obj;
         // For example "/URI" is stored as "URI"; the comparisons below use the original obj,
         // which still carries the slash.
         if(actionName.startsWith("/"))  actionName = actionName.substring(1);
         if(obj.equals("/GoTo"))  {
            // /D goes through the same setDestination used for /Dest, so it replaces any
            // destination set earlier.
            setDestination(cbk.resolveObject(actionDict.get("/D")), ref, cbk);
         }
         else if(obj.equals("/URI")) {
            obj = cbk.resolveObject(actionDict.get("/URI"));
            if(obj != null) {
               if(obj instanceof String)
                  return (String)obj;
               // A non-string /URI is only logged; control falls through to the null return.
               log.error("Invalid /URI type [" + obj.getClass() + "] for action referred to by link annotation on page " + pageNumber + " (" + cbk.getName() + ')');
            }
         }
      }
      else
         log.error("Invalid /S type [" + obj.getClass() + "] for action referred to by link annotation on page " + pageNumber + " (" + cbk.getName() + ')');
      return null;
   }

   @SuppressWarnings("unchecked")
   private boolean setDestination(Object obj, PDFObj ref, PDFTextStreamCallback cbk) throws IOException {
      if(obj == null) {
         if(debugEnabled)
            log.info("No destination data specified for link annotation at [" + ref + "] (" + cbk.getName() + ')');
         return false;
      }
      String name = null;
      // The name is kept so the Destination built below can record which named destination it came
      // from.
      if(obj instanceof String) {
         name = (String)obj;
         obj = cbk.getDestinationInfo(name);
         if(obj == null) {
            log.debug("No destination specified for link annotation at [" + ref.getKeyedString() + "] (" + cbk.getName() + ')');
            return false;
         }
      }

      // Explicit destination arrays reach here directly; named ones arrive after the lookup above.
      if(obj instanceof List) {
         destination = new Destination(name, (List)obj, ref, "link_annotation", cbk);
         if(destination.getPageNumber() == -1)
            log.info("No destination specified for link annotation at [" + ref.getKeyedString() + "] (" + cbk.getName() + ')');
         return true;
      }
      else {
         log.error("Invalid destination object type [" + obj.getClass() + "] for link annotation at [" + ref.getKeyedString() + "] (" + cbk.getName() + ')');
         return false;
      }
   }
}
