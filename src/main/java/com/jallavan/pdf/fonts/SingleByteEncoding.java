/*
 * Maps single-byte character codes to character sequences and widths, using two arrays indexed by
 * code. The character array may be shared with the caller and is copied on first write:
 * setCharsForCode calls cloneEncoding, which clones once and marks the array as owned. setEncoding
 * instead adopts the passed array directly. Widths live in a separate array of at least 256 slots,
 * so width indexes can reach past the character table. Out-of-range codes are logged at debug
 * level and are ignored or answered with null or -1.
 */
package com.jallavan.pdf.fonts;

import com.jallavan.pdf.CharacterSeq;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.util.Arrays;
import java.util.Iterator;

public class SingleByteEncoding implements Encoding {

	private static final Log log = LoggingRegistry.getLog(SingleByteEncoding.class);
	private static final boolean debugEnabled = log.isDebugEnabled();

	// A table that maps character codes(single bytes) to internal character representation:
	private CharacterSeq[] charsByCode;
	private float[] charWidths;
	private float defaultCharWidth = .55f;
	
	private final String fontName, fontInfo, encodingName, localName;
	
	private boolean ownsCharsArray = false;
	
	public SingleByteEncoding(CharacterSeq[] chars, String encodingName, String localName, String fontName, String fontInfo) {
		this.fontName = fontName;
		this.fontInfo = fontInfo;
		this.encodingName = encodingName;
		this.localName = localName;
		this.charsByCode = chars;
		// At least 256 slots. For example, a 128-entry character table still accepts widths for
		// codes 128 to 255, while getCharsForCode returns null for those codes.
		this.charWidths = new float[Math.max(256, chars.length)];
        Arrays.fill(this.charWidths, this.defaultCharWidth);
	}
	
	public boolean isHorizontal() {
	    return true;
	}
	
	public String getName() {
	    return this.encodingName;
	}
	
	public String getLocalName() {
		return this.localName;
	}
	
	public float getDefaultCharWidth() {
	    return this.defaultCharWidth;
	}
	
	public void setDefaultCharWidth(float width) {
		this.defaultCharWidth = width;
		// Overwrites every slot and discards widths set earlier, so per-code widths must be set
		// after this call.
		Arrays.fill(this.charWidths, this.defaultCharWidth);
	}
	
	public void setCharWidth(int code, float width) {
		if ((code < 0) || (code >= this.charWidths.length)) {
			if (debugEnabled)
				log.debug("Out-of-range character code " + code + " encountered while setting char width for font [" + this.fontName + "] (" + this.fontInfo + ')');
			return;
		}
		this.charWidths[code] = width;
	}
	
	public float getCharWidth(int code) {
		if ((code < 0) || (code >= this.charWidths.length)) {
			if (debugEnabled)
				log.debug("Out-of-range character code " + code + " encountered while getting char width for font [" + this.fontName + "] (" + this.fontInfo + ')');
			return -1.0f;
		}
		return this.charWidths[code];
	}
	
	public Iterator iterator() {
	    return new Iterator() {
	        private int index = 0;
	        private CharacterSeq next;

	        public boolean hasNext() {
	            // Skips null slots. next() only returns what hasNext() staged, so calling next()
	            // without hasNext() yields null.
	            while ((this.next == null) && (this.index < SingleByteEncoding.this.charsByCode.length))
	                this.next = SingleByteEncoding.this.charsByCode[(this.index++)];
	            return this.next != null;
	        }

	        public Object next() {
	            CharacterSeq result = this.next;
	            this.next = null;
	            return result;
	        }

	        public void remove() {
	            throw new UnsupportedOperationException("Cannot remove items from a SingleByteEncoding.");
	        }
	    };
	}
	
	public void setEncoding(CharacterSeq[] chars) {
	    // Fills null slots of the new array from the old one wherever both cover that code,
	    // writing into the passed array itself. That array is then kept without copying and marked
	    // owned, so later writes go straight into the caller's array.
	    int oldLength = this.charsByCode.length;
	    int newLength = chars.length;
	    for (int code = 0; code < oldLength; code++)
	        if ((code < newLength) && (chars[code] == null))
	            chars[code] = this.charsByCode[code];
	    this.charsByCode = chars;
	    this.ownsCharsArray = true;
	}
	
	public int[] getValidCharCodes() {
	    // Every index of the table is returned, including codes whose slot is null.
	    int[] codes = new int[this.charsByCode.length];
	    int count = codes.length;
	    for (int code = 0; code < count; code++)
	        codes[code] = code;
	    return codes;
	}
	
	public CharacterSeq getCharsForCode(int code) {
		if ((code < 0) || (code >= this.charsByCode.length)) {
			if (debugEnabled)
				log.debug("Out-of-range character code " + code + " encountered for font [" + this.fontName + "] (" + this.fontInfo + ')');
			return null;
		}
		return this.charsByCode[code];
	}
	
	public void setCharsForCode(int code, CharacterSeq chars) {
		// Cloning happens before the range check, so even an out-of-range call leaves this
		// encoding holding its own copy.
		cloneEncoding();
		if ((code < 0) || (code >= this.charsByCode.length)) {
			if (debugEnabled)
				log.debug("Out-of-range character code " + code + " encountered for font [" + this.fontName + "] (" + this.fontInfo + ')');
			return;
		}
		this.charsByCode[code] = chars;
	}

	@Override
	public String toString() {
	    StringBuffer buffer = new StringBuffer("Single byte encoding:\n");
	    int count = this.charsByCode.length;
	    for (int code = 0; code < count; code++) {
	        buffer.append(code);
	        buffer.append(": ");
	        buffer.append(this.charsByCode[code] == null ? "null" : this.charsByCode[code].toString());
	        buffer.append('\n');
	    }
	    buffer.append("\n\n");
	    return buffer.toString();
	}
	
	public final void cloneEncoding() {
	    // Clones at most once. After the first clone, or after setEncoding, writes go into the
	    // array already held.
	    if (this.ownsCharsArray)
	        return;
	    this.charsByCode = this.charsByCode.clone();
	    this.ownsCharsArray = true;
	}
	
}
