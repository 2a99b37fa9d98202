/*
 * Looks up a system element's name or doc by appending "/@name" or "/doc" to the reference XPath
 * and returning ObjectMapHandler.getXPathValue's result, with no default when nothing is found.
 */
package us.sollevo.ids.tcl.attributes;

import us.sollevo.ids.tcl.ObjectMapHandler;

public class SystemAttributes 
{ 
    ObjectMapHandler objMapHandler;

    String name;
    String doc;

    SystemAttributes(ObjectMapHandler handler)
    {
	objMapHandler = handler;
    }

    private enum supportedAttrib {name, doc};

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

    String getAttributeValue(String refXPath, String attribute)
    {
	String attribVal = null;
	// Unsupported names throw IllegalArgumentException here, so callers check isAttribSupported
	// first; the enum holds only name and doc, so every accepted name gets a suffix.
	supportedAttrib attrib = supportedAttrib.valueOf(attribute);
	boolean isValAvailableFromXPath = true;
	String usableXPath = refXPath;

	if (attrib == supportedAttrib.name) {
	    usableXPath = usableXPath.concat("/@name");
	} else if (attrib == supportedAttrib.doc) {
	    usableXPath = usableXPath.concat("/doc");
	}

	if (isValAvailableFromXPath) {
	    attribVal = objMapHandler.getXPathValue(usableXPath);
	}

	return attribVal;
    }
 }
