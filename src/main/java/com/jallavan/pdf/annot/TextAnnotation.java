/*
 * Reads a text annotation's icon name from /Name, keeping "Note" when the entry is absent or is
 * not a string.
 */
package com.jallavan.pdf.annot;

import com.jallavan.pdf.PDFObj;
import com.jallavan.pdf.PDFTextStreamCallback;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.util.Map;

public class TextAnnotation extends BaseAnnotation {
   private static final Log log = LoggingRegistry.getLog(TextAnnotation.class);
   private static final boolean debugEnabled = log.isDebugEnabled();

   /**
    * Default used when /Name is missing or invalid.
    */
   private String iconName = "Note";


   public TextAnnotation() { }


   public String getIconName() {
      return iconName;
   }

   @Override
   boolean loadSubtypeFields(Map dict, PDFObj ref, PDFTextStreamCallback cbk) throws IOException {
      Object obj = cbk.resolveObject(dict.get("/Name"));
      if(obj != null) {
         // Non-string values are ignored and reported only when debug logging is on.
         if(obj instanceof String)
            iconName = (String)obj;
         else if(debugEnabled)
            log.debug("Invalid data [" + obj.getClass() + "] for " + "/Name" + " for annotation on page "
               + pageNumber + " (" + cbk.getName() + ')');
      }
      return true;
   }
}
