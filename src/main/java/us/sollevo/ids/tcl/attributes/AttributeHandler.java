package us.sollevo.ids.tcl.attributes;

import java.util.Arrays;
import java.util.Collection;

import org.dom4j.Document;

import us.sollevo.ids.tcl.DomExploreImpl;
import us.sollevo.ids.tcl.IDSConfigXMLHandler;
import us.sollevo.ids.tcl.ObjectMapHandler;
import us.sollevo.ids.tcl.core.IdsTemplate;

/**
 * Gives the value of a named property of an IDS object. System, board and chip
 * objects go to SystemAttributes, blocks and sections to SectionAttributes,
 * registers to RegAttributes. Fields, and the properties those do not know, are
 * read from the object's attribute of that name, else from its child element
 * (sw_access and hw_access from sw and hw).
 */
public class AttributeHandler
{
    // bookkeeping attributes of the tool, not properties of the design (as the spreadsheet export skips them)
    public static Collection<String> propExclusion = Arrays.asList("id", "uid", "refnodetype", "reg_temp_default",
	    "field_temp_default", "path", "absolutepath", "absolute_path", "sheetname", "refednode", "xrsl_path",
	    "reg_hw", "reset_type", "reg_sw");

    private ObjectMapHandler objMapHandler;
    private IDSConfigXMLHandler confHandler;

    Document _DOM;
    SystemAttributes sysAttribs;
    SectionAttributes secAttribs;
    RegAttributes regAttribs;

    public AttributeHandler(Document dom, ObjectMapHandler handler)
    {
	_DOM = dom;
	objMapHandler = handler;
	confHandler = null;
	sysAttribs = new SystemAttributes(handler);
	secAttribs = new SectionAttributes(handler);
	regAttribs = new RegAttributes(handler, this);
    }

    public void setIDSConfigHandler(IDSConfigXMLHandler handler)
    {
	confHandler = handler;
    }

    public String getAttributeValueForObject(IdsTemplate anyObj, String name)
    {
	String path = objMapHandler.getXPathByObj(anyObj);
	DomExploreImpl.IDSElems type = objMapHandler.getObjType(anyObj);
	if (path == null || type == null) {
	    return null;
	}
	boolean indirect = type.name().startsWith("indirect_");
	switch (type) {
	case system: case board: case chip:
	    if (sysAttribs.isAttribSupported(name)) {
		return sysAttribs.getAttributeValue(path, name);
	    }
	    break;
	case block: case reggroup: case mem: case indirect_reggroup: case indirect_mem:
	    if (secAttribs.isAttribSupported(name)) {
		return secAttribs.getAttributeValue(path, name, indirect);
	    }
	    break;
	case reg: case indirect_reg:
	    if (regAttribs.isAttribSupported(name)) {
		return regAttribs.getAttributeValue(path, name, indirect);
	    }
	    break;
	default:
	    break;
	}
	String elemName = name;
	if (name.equals("sw_access") || name.equals("hw_access")) {
	    elemName = name.substring(0, 2);
	} else if (indirect && (name.equals("doc") || name.equals("default"))) {
	    elemName = "indirect_" + name;
	}
	String attribVal = objMapHandler.getXPathValue(path + "/@" + name);
	if (attribVal == null) {
	    attribVal = objMapHandler.getXPathValue(path + "/" + elemName);
	}
	return attribVal;
    }

    /* The value of a configuration item (such as regwidth) for an object: from
     * the nearest config element of the object or its ancestors, else from the
     * configuration document. */
    public String getConfValueForObject(IdsTemplate anyObj, String name)
    {
	String attribVal = null;
	String path = objMapHandler.getXPathByObj(anyObj);
	while (attribVal == null && path != null && path.length() > 0) {
	    attribVal = objMapHandler.getXPathValue(path + "/config/" + name);
	    path = path.replaceAll("/[^/]+$", "");
	}
	if (attribVal == null && confHandler != null) {
	    attribVal = confHandler.getConfElemValue(name);
	}
	return attribVal;
    }
}
