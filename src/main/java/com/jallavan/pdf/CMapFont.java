/*
 * Wraps a MultiByteEncoding as a font mapping: the first constructor builds one from the ToUnicode
 * name, and both constructors pass it to the superclass. Code-to-characters and code-to-CID
 * mappings, and the writing direction, all go straight to that one encoding object.
 */
package com.jallavan.pdf;

import com.jallavan.pdf.fonts.MultiByteEncoding;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

public class CMapFont extends FontMapping {

	private static final Log log = LoggingRegistry.getLog(CMapFont.class);
	private static final boolean debugEnabled = log.isDebugEnabled();

	/**
	 * The same object given to the superclass, held here with its multi-byte type so mappings can
	 * be added without a cast.
	 */
	private MultiByteEncoding encoding;

	public CMapFont(PDFObjRef parent, String baseFontName,
			String subtypeName, String encodingName, String toUnicodeName, String cidSystemInfoName) {
		this(new MultiByteEncoding(toUnicodeName), parent, baseFontName, subtypeName, encodingName, cidSystemInfoName);
	}

	public CMapFont(MultiByteEncoding encoding, PDFObjRef parent, String baseFontName,
			String subtypeName, String encodingName, String cidSystemInfoName) {
		super(encoding, parent, baseFontName, subtypeName, encodingName, cidSystemInfoName);
		this.encoding = encoding;
	}

	public MultiByteEncoding getMBEncoding() {
		return encoding;
	}

	public void mapCodeToChars(int codeToMap, char[] chars, int len) {
		encoding.setCharsForCode(codeToMap, new CharacterSeq(chars, len));
	}

	public void mapCodeToCID(int codeToMap, int cid) {
		encoding.setCIDForCode(codeToMap, cid);
	}

	@Override
	public boolean isHorizontal() {
		return encoding.isHorizontal();
	}

}
