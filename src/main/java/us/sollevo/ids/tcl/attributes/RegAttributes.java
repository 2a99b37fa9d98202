/*
 * Looks up register attributes by appending an attribute-specific suffix to a reference XPath and
 * reading it through ObjectMapHandler.getXPathValue. When that lookup returns null, offset and
 * external fall back to the IDSConstants register defaults. width skips XPath and instead asks
 * AttributeHandler for the "regwidth" configuration of the object found at the XPath. Callers
 * should test a name with isAttribSupported first, because getAttributeValue passes it straight to
 * valueOf.
 */
package us.sollevo.ids.tcl.attributes;

import us.sollevo.ids.tcl.ObjectMapHandler;
import us.sollevo.ids.tcl.core.IDSConstants;
import us.sollevo.ids.tcl.core.IdsTemplate;

public class RegAttributes 
{
    ObjectMapHandler objMapHandler;
    AttributeHandler attribHandler;

    RegAttributes(ObjectMapHandler handler, AttributeHandler attribHandler)
    {
	objMapHandler = handler;
	this.attribHandler = attribHandler;
    }

    /**
     * The constant names must match attribute names exactly, because both methods resolve them
     * with the case-sensitive valueOf.
     */
    private enum supportedAttrib {name, offset, address, address2, external, doc, width};

    public boolean isAttribSupported(String attrib)
    {
	boolean res = true;
	
	try{
	    supportedAttrib sa = supportedAttrib.valueOf(attrib);
	}
	catch(IllegalArgumentException e) {
	    res = false;
	}

	return res;
    }

    String getAttributeValue(String refXPath, String attribute, boolean indirect)
    {
	IdsTemplate refObj = objMapHandler.getObjByXPath(refXPath);
	String attribVal = null;
	// An unsupported name throws IllegalArgumentException here and a null name throws
	// NullPointerException, before any attribute is read.
	supportedAttrib attrib = supportedAttrib.valueOf(attribute);
	String usableXPath = refXPath;

	if (attrib == supportedAttrib.name) {
	    usableXPath = usableXPath.concat("/@name");
	    attribVal = objMapHandler.getXPathValue(usableXPath);
	} else if (attrib == supportedAttrib.address) {
	    usableXPath = usableXPath.concat("/@address");
	    attribVal = objMapHandler.getXPathValue(usableXPath);
	} else if (attrib == supportedAttrib.address2) {
	    usableXPath = usableXPath.concat("/@address2");
	    attribVal = objMapHandler.getXPathValue(usableXPath);
	} else if (attrib == supportedAttrib.offset) {
	    usableXPath = usableXPath.concat("/@offset");
	    attribVal = objMapHandler.getXPathValue(usableXPath);
	    if(attribVal == null) {
		attribVal = IDSConstants.REG_OFFSET;
	    }
	} else if (attrib == supportedAttrib.doc) {
	    // indirect only matters for doc: with refXPath "/s/r" it reads "/s/r/indirect_doc" instead
	    // of "/s/r/doc".
	    if (indirect) {
		usableXPath = usableXPath.concat("/indirect_doc");
	    } else {
		usableXPath = usableXPath.concat("/doc");
	    }
	    attribVal = objMapHandler.getXPathValue(usableXPath);
	} else if (attrib == supportedAttrib.external) {
	    usableXPath = usableXPath.concat("/@external");
	    attribVal = objMapHandler.getXPathValue(usableXPath);
	    if(attribVal == null) {
		attribVal = IDSConstants.REG_EXTERNAL;
	    }
	} else if (attrib == supportedAttrib.width) {
	    // width reads no XPath attribute; it uses the object looked up from refXPath at the start
	    // of the method.
	    attribVal = attribHandler.getConfValueForObject(refObj, "regwidth");
	}
	

	return attribVal;
    }
 }
