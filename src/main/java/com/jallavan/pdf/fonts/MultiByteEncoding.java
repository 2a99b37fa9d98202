/*
 * Maps multi-byte character codes to character sequences, CIDs, widths and vertical metrics for a
 * font. A code is looked up in the optional base encoding first, then in this encoding's own
 * code-to-characters map. Widths are stored per CID and reached from a code through the
 * code-to-CID map, with the code itself used when no CID is mapped. setCIDForCode reads the
 * current character collection, so setCharacterCollection or applyBaseEncoding must run before
 * codes are mapped. setDefaultCharWidth clears stored widths, so it must run before setCharWidth.
 * Codespaces are kept sorted so that lookups by high byte try shorter code lengths first.
 */
package com.jallavan.pdf.fonts;

import com.jallavan.pdf.ASCIIHexInputStream;
import com.jallavan.pdf.CharacterSeq;
import com.jallavan.pdf.FontMapping;
import com.jallavan.util.IntFloatMap;
import com.jallavan.util.IntIntMap;
import com.jallavan.util.IntMap;
import com.jallavan.util.MiscUtilities;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public class MultiByteEncoding implements Encoding {

	private static final Log log = LoggingRegistry.getLog(MultiByteEncoding.class);
	private static final boolean debugEnabled = log.isDebugEnabled();

	// Character sequences keyed on character code:
	private final IntMap/*CharacterSeq*/charsByCode;
	
	// Character widths mapped on value obtained from encoding's code-to-CID map:
	private IntFloatMap charWidths;
	// A map of CIDs to character codes:
	private final IntIntMap cidToCode;
	// A map of character codes to CIDs:
	private final IntIntMap codeToCid;
	// Vertical character metrics keyed on character code:
	private IntMap charMetricsV;
	
	// The character collection (might be a dummy collection):
	protected CharacterCollection charCollection = CharacterCollection.DUMMY;
	
	// The code space ranges used by the encoding:
	private ArrayList codespaces = new ArrayList(10);
	
	// Encoding consulted first when looking up the characters for a code:
	private MultiByteEncoding baseEncoding;
	
	private final String encodingName;
	
	/**
	 * Kept apart from the per-CID widths: getCIDWidth reads only charWidths and never reads this
	 * field.
	 */
	private float defaultCharWidth = 1.0f;
	private boolean horizontal = true;
	
	// The default origin vector of character glyphs in vertical fonts
	private float defaultOriginVectorV = 0.88f;
	// The default height of character glyphs in vertical fonts
	private float defaultHeightV = -1f;
	
	/**
	 * Covers codes through the wide identity codespace but returns FontMapping.EMPTY_CHAR_SEQ for
	 * every code, ignoring any base encoding or stored characters.
	 */
	public static class EmptyEncoding extends MultiByteEncoding {
	
	    public EmptyEncoding(String name) {
	        super(name);
	        addCodespace(Codespace.WIDE_IDENTITY_CS);
	    }
	    
	    EmptyEncoding(EmptyEncoding source) {
	        super(source);
	    }
	    
		@Override
		public CharacterSeq getCharsForCode(int code) {
			return FontMapping.EMPTY_CHAR_SEQ;
		}
        @Override
        MultiByteEncoding copy() {
            return new EmptyEncoding(this);
        }
	}
	
	/**
	 * Treats each code as its own CID. It names itself /Identity-H or /Identity-V from the
	 * direction and resolves characters and widths straight from that CID, bypassing the
	 * code-to-CID map and any base encoding.
	 */
	public static class IdentityEncoding extends MultiByteEncoding {
	
	    public IdentityEncoding(boolean horizontal) {
	        super(horizontal ? "/Identity-H" : "/Identity-V");
	        setHorizontal(horizontal);
	        addCodespace(Codespace.WIDE_IDENTITY_CS);
	    }
	    IdentityEncoding(IdentityEncoding source) {
	        super(source);
	    }
	    
		@Override
		public CharacterSeq getCharsForCode(int code) {
			return charCollection.getCharSeq(code);
		}
		
	    @Override
	    public float getCharWidth(int code) {
	        return getCIDWidth(code);
	    }
	    
        @Override
        MultiByteEncoding copy() {
            return new IdentityEncoding(this);
        }
	}

	/**
	 * Subclasses override this so that a copy keeps its runtime type and its overridden lookups.
	 */
	MultiByteEncoding copy() {
	    return new MultiByteEncoding(this);
	}
	
	public MultiByteEncoding(String name) {
	    this.charsByCode = new IntMap(128);
	    this.charWidths = new IntFloatMap(128);
	    this.cidToCode = new IntIntMap(128);
	    this.codeToCid = new IntIntMap(128);
	    this.encodingName = name;
	}
	
	/**
	 * Shares the characters map, both CID maps, the codespace list, the collection and the base
	 * encoding with the source, so mappings added later through either object show in both. Widths
	 * start from a new empty map. Vertical metrics and vertical defaults are not copied, so the
	 * copy starts from the field initializer values.
	 */
	MultiByteEncoding(MultiByteEncoding source) {
	    this.defaultCharWidth = source.defaultCharWidth;
	    this.horizontal = source.horizontal;
	    this.encodingName = source.encodingName;
	    this.charCollection = source.charCollection;
	    this.charsByCode = source.charsByCode;
	    this.cidToCode = source.cidToCode;
	    this.codeToCid = source.codeToCid;
	    this.baseEncoding = source.baseEncoding;
	    this.codespaces = source.codespaces;
	    this.charWidths = new IntFloatMap(128);
	}
	
	public boolean isHorizontal() {
	    return this.horizontal;
	}
	
	public void setHorizontal(boolean horizontal) {
	    this.horizontal = horizontal;
	}
	
	public String getName() {
	    return this.encodingName;
	}
	
	public IntMap getEncoding() {
	    return this.charsByCode;
	}
	
	/**
	 * Takes over the base's character collection and a copy of each base codespace. The copies are
	 * appended after any existing codespaces without re-sorting, so getMatchingCodespace checks
	 * them after those. The base is then consulted before the local map in getCharsForCode.
	 */
	public void applyBaseEncoding(MultiByteEncoding base) {
		this.charCollection = base.charCollection;
		for (Iterator it = base.codespaces.iterator(); it.hasNext(); ) 
		    this.codespaces.add(new Codespace((Codespace)it.next()));
		this.baseEncoding = base;
	}
	
	public Codespace addCodespace(String startCode, String endCode) {
	    Codespace codespace = new Codespace(startCode, endCode);
		addCodespace(codespace);
		return codespace;
	}
	
	protected void addCodespace(Codespace codespace) {
		MiscUtilities.addSorted(this.codespaces, codespace, codespaceOrder);
	}
	
	public Codespace getMatchingCodespace(String hex) {
		// Only the first two characters are used: they go to ASCIIHexInputStream.decode and the
		// result is matched as the high byte, so the string needs at least two characters.
		return this.codespaces == null ? null : getMatchingCodespace(ASCIIHexInputStream.decode(hex.charAt(0), hex.charAt(1)));
	}
	
	public Codespace getMatchingCodespace(int hiByte) {
	    int count = this.codespaces.size();
	    // Scans in the order kept by addCodespace, so when ranges overlap the codespace with the
	    // shorter code length is returned. Null means no codespace covers the byte.
	    for (int i = 0; i < count; i++) {
	        Codespace codespace = (Codespace)this.codespaces.get(i);
	        if ((hiByte >= codespace.startHiByte) && (hiByte <= codespace.endHiByte))
	            return codespace;
	    }
	    return null;
	}
	
	public int[] getValidCharCodes() {
	    // Lists only codes stored in this encoding's own map, not codes answered by the base
	    // encoding. The order follows IntMap key iteration.
	    int[] codes = new int[this.charsByCode.size()];
	    int i = 0;
	    for (IntMap.IntMapKeyIterator keys = this.charsByCode.keys(); keys.hasNext(); i++)
	        codes[i] = keys.nextKey();
	    return codes;
	}
	
	public CharacterSeq getCharsForCode(int code) {
	    // The base encoding wins whenever it returns non-null; the local map is only a fallback.
	    // Null comes back when neither knows the code.
	    if (this.baseEncoding != null) {
	        CharacterSeq chars = this.baseEncoding.getCharsForCode(code);
	        if (chars != null)
	            return chars;
	    }
        return (CharacterSeq)this.charsByCode.get(code);
	}
	
	public void setCharsForCode(int code, CharacterSeq chars) {
		this.charsByCode.put(code, chars);
	}
	
	public void setCIDForCode(int code, int cid) {
	    // Both directions are recorded. If two codes share a CID, cidToCode keeps the later code,
	    // and that is the code setCharMetricsV will use.
	    this.cidToCode.put(cid, code);
	    this.codeToCid.put(code, cid);
	    // Characters come from the collection current at call time, so a collection set afterwards
	    // does not change codes already mapped.
	    setCharsForCode(code, this.charCollection.getCharSeq(cid));
	}
	
	public void setDefaultCharMetricsV(float originVector, float height) {
	    this.defaultOriginVectorV = originVector;
	    this.defaultHeightV = height;
	}
	
	public float getDefaultOriginVectorV() {
	    return this.defaultOriginVectorV;
	}
	
	public float getDefaultHeightV() {
	    return this.defaultHeightV;
	}
	
	/**
	 * Metrics are stored per code, found through cidToCode, so the CID must already have been
	 * mapped with setCIDForCode.
	 */
	public void setCharMetricsV(int cid, float vHeight, float vOriginVectorHoriz, float vOriginVectorVert) {
	    if (this.charMetricsV == null)
	        this.charMetricsV = new IntMap(128);
	    int code = this.cidToCode.getInt(cid);
	    // A -1 from getInt is treated as no mapping. The metrics are then dropped, and only a
	    // debug message is logged.
	    if (code == -1) {
	        if (debugEnabled)
	            log.debug("No char code mapped to cid " + cid + ", cannot set character metrics.");
	    }
	    else
	        this.charMetricsV.put(code, new VCharMetrics(vHeight, vOriginVectorHoriz, vOriginVectorVert));
	}
	
	public VCharMetrics getCharMetricsV(int code) {
	    return this.charMetricsV == null ? null : (VCharMetrics)this.charMetricsV.get(code);
	}
	
	public float getDefaultCharWidth() {
	    return this.defaultCharWidth;
	}
	
	public void setDefaultCharWidth(float width) {
		// Clearing discards every per-CID width set so far, so setCharWidth calls must come after
		// this one.
		this.defaultCharWidth = width;
		if (this.charWidths.size() > 0)
		    this.charWidths.clear();
	}
	
	public void setCharWidth(int cid, float width) {
		this.charWidths.put(cid, width);
	}

	public float getCharWidth(int code) {
	    int cid = this.codeToCid.getInt(code);
	    // Unmapped codes are used as CIDs themselves. For example, if code 0x0102 maps to CID 7,
	    // the width stored for CID 7 is returned, while an unmapped code 0x0103 reads the width
	    // stored for CID 0x0103.
	    return getCIDWidth(cid == -1 ? code : cid);
	}
	
	public float getCIDWidth(int cid) {
	    return this.charWidths.getFloat(cid);
	}
	
	public void setCharacterCollection(CharacterCollection collection) {
	    // Null is ignored and the previous collection is kept, which is CharacterCollection.DUMMY
	    // until one is set.
	    if (collection != null)
	        this.charCollection = collection;
	}
	
	/**
	 * Per-code vertical metrics: glyph height and the horizontal and vertical parts of the origin
	 * vector, as passed to setCharMetricsV.
	 */
	public static class VCharMetrics {
		public final float vHeight;
		public final float vOriginVectorHoriz;
		public final float vOriginVectorVert;
		
		public VCharMetrics(float vHeight, float vOriginVectorHoriz, float vOriginVectorVert) {
			this.vHeight = vHeight;
			this.vOriginVectorHoriz = vOriginVectorHoriz;
			this.vOriginVectorVert = vOriginVectorVert;
		}
	}
	
	// Orders codespaces by code length, then by starting high byte
	private static final Comparator codespaceOrder = new Comparator() {
		// Both keys sort ascending. For example, a one-byte range starting at 0x00 sorts before a
		// two-byte range at 0x00, which sorts before a two-byte range at 0x81.
		public int compare(Object first, Object second) {
			Codespace left = (Codespace)first;
			Codespace right = (Codespace)second;
			if (right.codelength > left.codelength)
				return -1;
			if (right.codelength < left.codelength)
				return 1;
			if (right.startHiByte > left.startHiByte)
				return -1;
			if (right.startHiByte < left.startHiByte)
				return 1;
			return 0;
		}
	};

}
