package com.jallavan.pdf.annot;

import com.jallavan.pdf.PDFObj;
import com.jallavan.pdf.PDFObjRef;
import com.jallavan.pdf.PDFTextStreamCallback;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * An annotation of a page: its subtype and text, and, in the subclasses, the fields of link and
 * text annotations. Other subtypes are read as plain annotations.
 */
public abstract class BaseAnnotation {
   private static final Log log = LoggingRegistry.getLog(BaseAnnotation.class);

   protected int pageNumber;
   private String subtype;
   private String contents;

   /**
    * @return the zero-based index of the page holding the annotation
    */
   public int getPageNumber() {
      return pageNumber;
   }

   /**
    * @return the /Subtype name, e.g. "/Link"
    */
   public String getSubtype() {
      return subtype;
   }

   /**
    * @return the /Contents text, or null
    */
   public String getContents() {
      return contents;
   }

   /**
    * Reads the subtype's own entries; an annotation for which this returns false is dropped.
    */
   abstract boolean loadSubtypeFields(Map dict, PDFObj ref, PDFTextStreamCallback cbk) throws IOException;

   /**
    * Reads the annotations of a page's /Annots array (or a reference to it) into out.
    *
    * @return the number of annotations added
    */
   public static int readPageAnnotations(Object annots, int pageNumber, PDFTextStreamCallback cbk, List out) throws IOException {
      Object list = cbk.resolveObject(annots);
      if(!(list instanceof List)) {
         log.warn("Invalid /Annots value [" + list + "] for page " + pageNumber + " (" + cbk.getName() + ')');
         return 0;
      }
      int cnt = 0;
      for(Object o : (List)list) {
         PDFObj obj = null;
         if(o instanceof PDFObjRef) {
            obj = cbk.getObj((PDFObjRef)o, false);
         } else if(o instanceof Map) {
            obj = new PDFObj(-1, -1);
            obj.setDictionary((Map)o);
         }
         if(obj == null || obj.getDictionary() == null) {
            log.warn("Could not read annotation [" + o + "] on page " + pageNumber + " (" + cbk.getName() + ')');
            continue;
         }
         Map dict = obj.getDictionary();
         Object subtype = cbk.resolveObject(dict.get("/Subtype"));
         BaseAnnotation annot;
         if("/Link".equals(subtype)) {
            annot = new LinkAnnotation();
         } else if("/Text".equals(subtype)) {
            annot = new TextAnnotation();
         } else {
            annot = new BaseAnnotation() {
               boolean loadSubtypeFields(Map d, PDFObj r, PDFTextStreamCallback c) {
                  return true;
               }
            };
         }
         annot.pageNumber = pageNumber;
         annot.subtype = subtype instanceof String ? (String)subtype : null;
         Object text = cbk.resolveObject(dict.get("/Contents"));
         annot.contents = text instanceof String ? (String)text : null;
         if(annot.loadSubtypeFields(dict, obj, cbk)) {
            out.add(annot);
            cnt++;
         }
      }
      return cnt;
   }
}
