package us.sollevo.ids.tcl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;

import us.sollevo.ids.tcl.core.IdsTemplate;

/**
 * Some of the APIs require object mapping. Object mapping refers to assigning a
 * object handle to a particular xpath (of an IDS Object) specification. An
 * object belongs to a particular type, which is equivalent to the element name
 * (in XML) of the xpath specification. The difficulty comes when multiple
 * elements having different xpaths have same name. For them to fit in the same
 * class, they need to be differentiated by some attribute localizing the
 * category used. We are using the 'type' attribute currently. A section of type
 * mem goes in the mem class, other sections in the reggroup class; an
 * indirect_section of type indirect_mem goes in the indirect_mem class, other
 * indirect_sections in the indirect_reggroup class.
 *
 *
 */
public class ObjectMapHandler {

    Document _DOM = null;
    private Map ObjToDomMap = null;
    private Map DomToObjMap = null;
    private static int ObjCount = 1;

    /**
     * Constructor for the class. This is only for internal use, to register
     * object handles to xpath
     * @param dom
     */
    ObjectMapHandler(Document dom) {
        ObjToDomMap = new HashMap();
        DomToObjMap = new HashMap();
        _DOM = dom;
        Element rootElem = dom.getDocument().getRootElement();
        IdsTemplate objRef = this.getUsableObject();
        String objVal = rootElem.getUniquePath();
        ObjToDomMap.put(objRef, objVal);
        DomToObjMap.put(objVal, objRef);
        this.iterateDom(rootElem);
    }

    /** This API will return the map of Objects and their xpaths so far. returns
     * null if it is not set
     * @return
     */
    public Map getObjToDomMap() {
        return ObjToDomMap;
    }

    public Map getDomToObjMap() {
        return DomToObjMap;
    }

    public List getXPathResults(XPath xpath) {
        return xpath.selectNodes(_DOM);
    }

    public List getXPathResults(String xpathString) {
        XPath xp = DocumentHelper.createXPath(xpathString);
        return this.getXPathResults(xp);
    }
    public String getXPathValue (XPath xpath) {
        String attribVal = null;
        Node node = xpath.selectSingleNode(_DOM);
        if (node != null && node instanceof Attribute) {
            Attribute attr = (Attribute) node;
            attribVal = attr.getStringValue();
        }
        else if (node != null && node instanceof Element) {
            Element elem = (Element) node;
            attribVal = elem.getText();
        }
        return attribVal;
    }
    public String getXPathValue (String xpathString) {
        XPath xp = DocumentHelper.createXPath(xpathString);
        return this.getXPathValue(xp);
    }
    
    private static IdsTemplate getUsableObject() {
        IdsTemplate r = new IdsTemplate();
        return r;
    }

    private void iterateDom(Element elem) {

        Iterator iter = elem.elementIterator();

        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            try {
                IdsTemplate objRef = this.getUsableObject();
                String objVal = element.getUniquePath();
                ObjToDomMap.put(objRef, objVal);
                DomToObjMap.put(objVal, objRef);
                if (element != null) {
                    this.iterateDom(element);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isObjectNull(IdsTemplate anyObj) {
        boolean res = true;
        if (anyObj != null) {
            res = anyObj.isNull();
        }
        return res;
    }

    public String getXPathByObj(IdsTemplate obj) {
        return (String) ObjToDomMap.get(obj);
    }

    public IdsTemplate getObjByXPath(String xpath) {
        IdsTemplate obj = null;
        String lookupPath = "";
        if (this._DOM != null) {
            List resLst = getXPathResults(xpath);
            if (resLst != null && resLst.size() > 0) {
                Element e = (Element) resLst.get(0);
                lookupPath = e.getUniquePath();
            }
        }
        obj = (IdsTemplate) DomToObjMap.get(lookupPath);
        return obj;
    }

    public DomExploreImpl.IDSElems getObjType(IdsTemplate anyObj) {
        boolean isnull = this.isObjectNull(anyObj);
        if (isnull) {
            return null;
        }
        String path = this.getXPathByObj(anyObj);
        XPath xpath = DocumentHelper.createXPath(path);
        Element objElem = (Element) xpath.selectSingleNode(_DOM);
        String name = objElem.getName();
        if (name.equalsIgnoreCase("section")) {
            Attribute secTypeAttr = objElem.attribute("type");
            if (secTypeAttr != null && secTypeAttr.getValue() != null && secTypeAttr.getValue().equals (DomExploreImpl.IDSElems.mem.name () )) {
                name = DomExploreImpl.IDSElems.mem.name ();
            }
            else {
                name = DomExploreImpl.IDSElems.reggroup.name();
            }
        }
        else if (name.equalsIgnoreCase("indirect_section")) {
            Attribute secTypeAttr = objElem.attribute("type");
            if (secTypeAttr != null && secTypeAttr.getValue() != null && secTypeAttr.getValue().equals (DomExploreImpl.IDSElems.indirect_mem.name ())) {
                name = DomExploreImpl.IDSElems.indirect_mem.name();
            }
            else {
                name = DomExploreImpl.IDSElems.indirect_reggroup.name();
            }
        }
        DomExploreImpl.IDSElems elem = null;
        try {
            elem = DomExploreImpl.IDSElems.valueOf(name);
        } catch (IllegalArgumentException e) {
        }
        return elem;
    }

    public IdsTemplate getParentObj(IdsTemplate anyObj) {
        IdsTemplate resultObj = null;
        String objpath = this.getXPathByObj(anyObj);
        XPath xpath = DocumentHelper.createXPath(objpath);
        Element objElem = (Element) xpath.selectSingleNode(_DOM);
        Element parent = null;
        if (objElem != null) {
            parent = objElem.getParent();
            if (parent != null) {
                String parentXP = parent.getUniquePath();
                resultObj = this.getObjByXPath(parentXP);
            }
        }
        return resultObj;
    }
}
