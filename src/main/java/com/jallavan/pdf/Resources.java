/*
 * Holds one scope's named fonts and XObjects and resolves a name in this scope first, then up the
 * parent chain, so a nearer entry shadows an inherited one with the same key.
 */
package com.jallavan.pdf;

import java.util.HashMap;

public class Resources{
	private final Resources parent;
	private HashMap fonts;
	private HashMap xObjects;
	
	Resources(Resources parent){
		this.parent = parent;
	}
	void putFont(String key, FontMapping fm){
		// The maps are created on first put; a scope that has none defers every lookup to its
		// parent.
		if (fonts==null) fonts = new HashMap();
		fonts.put(key, fm);
	}
	void putXObject(String key, PDFObj o){
		if (xObjects==null) xObjects = new HashMap();
		xObjects.put(key, o);
	}
	public FontMapping getFont(String key){
		FontMapping r = null;
		if (fonts!=null)
			r = (FontMapping)fonts.get(key);
		// A key mapped to null counts as absent and falls through to the parent.
		if (r==null && parent!=null)
			r = parent.getFont(key);
		return r;
	}
	public PDFObj getXObject(String key){
		PDFObj r = null;
		if (xObjects!=null)
			r = (PDFObj)xObjects.get(key);
		if (r==null && parent!=null)
			r = parent.getXObject(key);
		return r;
	}
}
