/*
 * Represents one object in a tree of PDF objects. It builds on PDFObjRef's object number and
 * generation, and adds an optional dictionary, a content value, resources and parent and child
 * links. addChildObj sets the child's parent, and that link lets getInheritedDictEntry walk up the
 * chain. The dictionary type tests read the /Type, /Subtype and /Subtype2 values as strings.
 * Objects sort by object number and then by generation.
 */
package com.jallavan.pdf;

import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Comparable is raw, so compareTo casts its argument. Passing anything that is not a PDFObj throws
 * ClassCastException.
 */
public class PDFObj extends PDFObjRef implements Comparable {

    private static final Log log =
            LoggingRegistry.getLog(PDFObj.class);
    private static final boolean debugEnabled = log.isDebugEnabled();

    /**
     * LinkedList<PDFObj> children
     */
    private LinkedList children;
    private PDFObj parent;

    private Resources resources;

    private Object content;

    /**
     * This stays null unless the three-argument constructor gets true or setDictionary is called.
     * Of the methods that read it, only getDictEntry and toString check for null; the type tests
     * and setDictEntry, getInheritedDictEntry and hasDictEntry throw NullPointerException while it
     * is null.
     */
    private Map dictionary;

    public PDFObj(int id, int g) {
      this(id,g,false);
    }

    public PDFObj(int id, int g, boolean hasDictionary)
    {
      super( id, g );
      if (hasDictionary)
        dictionary = new HashMap();
    }
    public void setParent(PDFObj parent) {
        this.parent = parent;
    }

    /**
     * Sets the resources for this object.
     *
     * @param res
     *            the resources to use
     */
    public void setResources(Resources res) {
      resources = res;
    }

    public Resources getResources()
    {
      return resources;
    }

    public void addChildObj(PDFObj obj) {
        if (children == null) {
            children = new LinkedList();
        }

        children.add(obj);
        obj.setParent(this);
    }

    /**
     * This first detaches each child and clears that child's subtree recursively, then installs an
     * empty list. Afterwards getChildIterator returns an empty iterator, not null, and getChildCnt
     * returns 0.
     */
    public void removeAllChildren() {
      if (children == null)
        return;
      Iterator childIter = children.iterator();
      PDFObj child;
      while (childIter.hasNext()) {
        child = (PDFObj)childIter.next();
        child.setParent(null);
        child.removeAllChildren();
      }
      children = new LinkedList();
    }

    public Iterator getChildIterator() {
        return children == null ? null : children.iterator();
    }

    public int getChildCnt() {
        return children == null ? 0 : children.size();
    }

    public boolean isXObject() {
        // String.valueOf turns a missing entry into "null", which fails the equals test and
        // returns false.
        return String.valueOf(dictionary.get(PDFConstants.NAME_TYPE)).equals(PDFConstants.OBJ_TYPE_XOBJECT);
    }

    public boolean isFormXObject() {
        // For example, Subtype "/Form" with no Subtype2 compares "null" against "/PS" and returns
        // true, while Subtype2 "/PS" returns false.
        return String.valueOf(dictionary.get(PDFConstants.NAME_SUBTYPE)).equals(PDFConstants.NAME_XOBJECT_FORM_SUBTYPE)
            && !String.valueOf(dictionary.get(PDFConstants.NAME_SUBTYPE2)).equals(PDFConstants.NAME_XOBJECT_FORM_PS_SUBTYPE2);
    }

    public boolean isImageXObject() {
        return String.valueOf(dictionary.get(PDFConstants.NAME_SUBTYPE)).equals(PDFConstants.OBJ_TYPE_IMAGE);
    }

    public String getKeyedString() {
      return getKeyedString(id, genNum);
    }

    /**
     * PDFObj does not override equals, so the returned reference equals this object by
     * PDFObjRef.equals.
     */
    public PDFObjRef getRef()
    {
      return new PDFObjRef(id,genNum);
    }

    /**
     * For example, id 12 and generation 0 give "12 0 R".
     */
    public static String getKeyedString(int id, int genNum) {
        return new StringBuilder().append(Integer.toString(id)).append(' ')
                .append(Integer.toString(genNum)).append(' ').append('R').toString();
    }

    public String toString() {
        String str = "PDFObj [id=" + id + ", gen id=" + genNum
                + ", content=" + content + ']';

        // Only in debug mode, each dictionary key and value is appended on its own line.
        if (debugEnabled && dictionary != null) {
            Object key, val;

            StringBuffer dbgStr = new StringBuffer(str);

            dbgStr.append("\nAttributes:");

            for (Iterator itor = dictionary.keySet().iterator(); itor.hasNext();) {
                key = itor.next();
                val = dictionary.get(key);
                dbgStr.append("\n    ").append(key).append(" | ").append(val);
            }

            return dbgStr.toString();
        }

        return str;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setDictionary(Map attrsIn)
    {
      // A null map is replaced by an empty HashMap. A non-null map is stored as given, so later
      // changes to it show through.
      dictionary = (attrsIn == null ? new HashMap() : attrsIn);
    }

    public Map getDictionary()
    {
      return dictionary;
    }

    /**
     * Returns the dictionary entry for the given key, or null if none exists.
     */
    public Object getDictEntry(Object key) {
        return dictionary == null ? null : dictionary.get(key);
    }

    public void setDictEntry(String key, Object value)
    {
      dictionary.put(key,value);
    }

    /**
     * Searches backwards through the inheritance tree to find entry
     *
     * @param key the dictionary key
     * @return the token if found
     */
    Object getInheritedDictEntry(Object key)
    {
        // A key mapped to null counts as missing. For example, a page without /Resources returns
        // its parent's entry, and a root without one returns null.
        Object obj = dictionary.get(key);
        if (obj == null && parent != null) {
            obj = parent.getInheritedDictEntry(key);
        }
        return obj;
    }

    boolean hasDictEntry(String key) {
        return dictionary.containsKey(key);
    }

    public int getId() {
        return id;
    }

    public int getGenNum() {
        return genNum;
    }

    public Object getContent() {
        return content;
    }

    public int compareTo(Object other) {
        PDFObj runTheyOther = (PDFObj)other;
        // For example, (5,0) against (7,0) gives -1, and (5,2) against (5,1) gives 1.
        if (runTheyOther.id == id) {
            if (runTheyOther.genNum == genNum) {
                return 0;
            }
            else if (runTheyOther.genNum > genNum) {
                return -1;
            }
            else
                return 1;
        }
        else if (runTheyOther.id > id) {
            return -1;
        }
        return 1;
    }

}
