package com.jallavan.pdf.afm;

import com.jallavan.pdf.CharacterSeq;
import com.jallavan.pdf.FontMapping;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Reads the AFM metrics of the standard 14 fonts, as the pdfbox library ships them, through the
 * AFM token manager. Each font is read once.
 */
public class AfmInfoFactory implements AFMParserConstants {

	private static final Log log = LoggingRegistry.getLog(AfmInfoFactory.class);
	private static final String AFM_PATH = "/org/apache/pdfbox/resources/afm/";
	private static final HashMap cache = new HashMap();

	private AfmInfoFactory() { }

	/**
	 * @param baseFontName a standard font name, with or without the leading slash
	 * @return the font's metrics, or null if it is not a standard font
	 */
	public static synchronized AfmInfo lookup(String baseFontName) {
		String name = baseFontName.startsWith("/") ? baseFontName.substring(1) : baseFontName;
		if (cache.containsKey(name)) return (AfmInfo) cache.get(name);
		AfmInfo info = null;
		InputStream in = AfmInfoFactory.class.getResourceAsStream(AFM_PATH + name + ".afm");
		if (in != null) {
			try {
				info = parse(new AFMParserTokenManager(new SimpleCharStream(new InputStreamReader(in, "ISO-8859-1"))));
			} catch (IOException | TokenMgrError e) {
				log.error("Could not read AFM metrics for font " + name, e);
			} finally {
				try {
					in.close();
				} catch (IOException ignored) { }
			}
		}
		cache.put(name, info);
		return info;
	}

	/**
	 * Header keys come with their value as one text token. In the character metrics each glyph's
	 * name is read as the text after N, up to the end of its line.
	 */
	static AfmInfo parse(AFMParserTokenManager tm) {
		AfmInfo info = new AfmInfo();
		String key = null;
		int pending = -1, code = -1, width = -1;
		for (Token t = tm.getNextToken(); t.kind != EOF; t = tm.getNextToken()) {
			switch (t.kind) {
			case KEY:
				key = t.image;
				break;
			case VALUE_TEXT:
				readHeader(info, key, t.image.trim());
				key = null;
				break;
			case CODE:
			case WIDTH_X:
				pending = t.kind;
				break;
			case NUMBER:
				if (pending == CODE) code = (int) Float.parseFloat(t.image);
				else if (pending == WIDTH_X) width = Math.round(Float.parseFloat(t.image));
				pending = -1;
				break;
			case NAME:
				tm.SwitchTo(VALUE);
				String glyph = tm.getNextToken().image.trim().split("[\\s;]+")[0];
				tm.SwitchTo(CHARMETRICS);
				// Variants such as "onesuperior" share their base glyph's character; the first
				// glyph listed, the base one, keeps the width.
				char[] chars = FontMapping.getDefaultCharactersForName("/" + glyph);
				if (chars != null) {
					if (code >= 0 && code < 256) info.characterMap[code] = new CharacterSeq(chars);
					if (chars.length > 0 && width >= 0 && !info.widthsByChar.containsKey(Character.valueOf(chars[0])))
						info.widthsByChar.put(Character.valueOf(chars[0]), Integer.valueOf(width));
				}
				code = width = -1;
				break;
			}
		}
		return info;
	}

	private static void readHeader(AfmInfo info, String key, String value) {
		if ("Ascender".equals(key)) {
			info.ascent = Float.parseFloat(value);
		} else if ("Descender".equals(key)) {
			info.descent = Float.parseFloat(value);
		} else if ("Weight".equals(key)) {
			info.bold = value.indexOf("Bold") > -1;
		} else if ("ItalicAngle".equals(key)) {
			info.italic = Float.parseFloat(value) != 0;
		}
	}
}
