/*
 * Looks up section attributes by appending a suffix to a reference XPath and reading it through
 * ObjectMapHandler.getXPathValue. When that lookup returns null, offset and external fall back to
 * the IDSConstants block defaults, and repeat and count fall back to CHIP_COUNT. name, address,
 * address2, size and doc return the lookup result unchanged, so they can come back null.
 */
package us.sollevo.ids.tcl.attributes;

import us.sollevo.ids.tcl.ObjectMapHandler;
import us.sollevo.ids.tcl.core.IDSConstants;

public class SectionAttributes 
{
     
    ObjectMapHandler objMapHandler;

    SectionAttributes(ObjectMapHandler handler)
    {
	objMapHandler = handler;
    }

    /**
     * Names must match exactly because both methods resolve them with valueOf, and an unknown name
     * makes getAttributeValue throw IllegalArgumentException.
     */
    private enum supportedAttrib {name, offset, address, address2, external, size, repeat, count, doc};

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
	objMapHandler.getObjByXPath(refXPath);
	String attribVal = null;
	supportedAttrib attrib = supportedAttrib.valueOf(attribute);
	boolean isValAvailableFromXPath = false;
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
		attribVal = IDSConstants.BLOCK_OFFSET;
	    }
	} else if ((attrib == supportedAttrib.repeat) || (attribute.equals("count"))) {
	    usableXPath = usableXPath.concat("/@count");
	    attribVal = objMapHandler.getXPathValue(usableXPath);
	    if(attribVal == null) {
		attribVal = IDSConstants.CHIP_COUNT;
	    }
	} else if (attrib == supportedAttrib.external) {
	    usableXPath = usableXPath.concat("/@external");
	    attribVal = objMapHandler.getXPathValue(usableXPath);
	    if(attribVal == null) {
		attribVal = IDSConstants.BLOCK_EXTERNAL;
	    }
	} else if (attrib == supportedAttrib.size) {
	    usableXPath = usableXPath.concat("/@size");
	    attribVal = objMapHandler.getXPathValue(usableXPath);
	} else if (attrib == supportedAttrib.doc) {
	    // indirect only switches this case between the indirect_doc and doc child elements.
	    if (indirect) {
		usableXPath = usableXPath.concat("/indirect_doc");
	    } else {
		usableXPath = usableXPath.concat("/doc");
	    }
	    attribVal = objMapHandler.getXPathValue(usableXPath);
	}

	return attribVal;
    }
 }
