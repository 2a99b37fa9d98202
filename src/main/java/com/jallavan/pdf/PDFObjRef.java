/*
 * Identifies a PDF object by its object number and generation number, both fixed once the object
 * is built. equals and hashCode use only these two numbers, and toString gives the keyed "id gen
 * R" form.
 */
package com.jallavan.pdf;

import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

public class PDFObjRef {

    private static final Log log =
        LoggingRegistry.getLog(PDFObjRef.class);
    private static final boolean debugEnabled = log.isDebugEnabled();

    protected final int id;
    protected final int genNum;

    public PDFObjRef(int id, int g)
    {
      this.id = id;
      this.genNum = g;
    }

    public int getId() {
        return id;
    }

    public int getGenNum() {
        return genNum;
    }

    public String getKeyedString() {
      return PDFObj.getKeyedString(id, genNum);
    }

    public String toString() {
      return getKeyedString();
    }

    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // For example, id 12 and generation 0 give 31*(31*1+0)+12 = 973.
      result = prime * result + genNum;
      result = prime * result + id;
      return result;
    }

    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      // The instanceof test lets a PDFObj and a plain reference with the same numbers count as
      // equal.
      if (!(obj instanceof PDFObjRef)) return false;
      PDFObjRef other = (PDFObjRef) obj;
      if (genNum != other.genNum) return false;
      if (id != other.id) return false;
      return true;
    }

}
