/*
 * Holds the PDF name keys, object type names, filter names and color space names shared across the
 * package, along with raw keyword byte and char sequences, all as constants. Every name keeps the
 * leading slash that PDF names carry. Only two members are computed: PRODUCT_NAME, which is built
 * at interface initialization from a BuildInfo call, and OBJ_TYPES_NONTEXT, which is filled by its
 * nested class's constructor. Several constants share one value, such as NAME_S and
 * NAME_SUBTYPE_S, which are both "/S", so a lookup with either one finds the same dictionary
 * entry.
 */
package com.jallavan.pdf;

import java.util.HashSet;
import java.util.Set;

/**
 * Every field here is implicitly public, static and final, even where those modifiers are left
 * off. Implementing classes can use the names unqualified, while other code, such as PDFObj,
 * writes them as PDFConstants.NAME_TYPE.
 */
public interface PDFConstants
{
    public static final String PRODUCT_CLASS = "PDFTextStream";
    /**
     * Because it calls BuildInfo.getVersion(), this is not a compile-time constant. It is
     * evaluated once, when the interface is initialized, instead of being inlined into the classes
     * that read it. The char ' ' is appended as text because the left operand is already a String.
     */
    public static final String PRODUCT_NAME = PRODUCT_CLASS + ' ' + BuildInfo.getVersion();

    /** Font dictionary name. */
    static final String NAME_FONT = "/Font";
    /** Base font name. */
    static final String NAME_BASE_FONT = "/BaseFont";
    /** FirstChar dictionary entry name. */
    static final String NAME_FIRSTCHAR = "/FirstChar";
    /** Widths dictionary entry name. */
    static final String NAME_CHAR_WIDTHS = "/Widths";
    /** MissingWidth dictionary entry name. */
    static final String NAME_MISSING_WIDTH = "/MissingWidth";
    /** Resources dictionary entry name. */
    static final String NAME_RESOURCES = "/Resources";
	/** Recon gen'l key */
	static final String NAME_KIDS = "/Kids";
	/** Recon gen'l key */
	static final String NAME_NAMES = "/Names";

    /** Type dictionary entry name. */
    static final String NAME_TYPE = "/Type";
    
    /* ========================== General Doc ====================================== */
    static final String NAME_PARENT = "/Parent";
    static final String NAME_VERSION = "/Version";
    static final String NAME_SUBTYPE = "/Subtype";
    /**
     * PDFObj.isFormXObject reads this key to leave out form XObjects whose Subtype2 is "/PS".
     */
    static final String NAME_SUBTYPE2 = "/Subtype2";
    /**
     * This has the same value as NAME_S below, so both constants address one key.
     */
    static final String NAME_SUBTYPE_S = "/S";
    /**
     * These are the two entries of an encoding dictionary: a base encoding name, and a Differences
     * array that overrides codes of that base.
     */
    static final String NAME_BASE_ENCODING = "/BaseEncoding";
    static final String NAME_DIFFERENCES = "/Differences";
    static final String NAME_CONTENTS = "/Contents";

    
    /* ========================== Streams ====================================== */
    static final String NAME_FILTER = "/Filter";
    /**
     * Stream dictionaries give the byte count of the data between the stream and endstream
     * keywords under this key.
     */
    static final String NAME_LENGTH = "/Length";

    
    /* ========================== Additional Fonts ====================================== */
    static final String NAME_MATRIX = "/Matrix";
    /**
     * Registry and Ordering together name a CID system. WMode is 0 for horizontal writing and 1
     * for vertical.
     */
    static final String NAME_REGISTRY = "/Registry";
    static final String NAME_ORDERING = "/Ordering";
    static final String NAME_WRITING_MODE = "/WMode";
    
    /* ====================== Outlines ================================== */
    static final String NAME_COUNT = "/Count";
    static final String NAME_OUTLINES = "/Outlines";
    static final String NAME_FIRST = "/First";
    static final String NAME_LAST = "/Last";
    static final String NAME_TITLE = "/Title";
    static final String NAME_NEXT = "/Next";

    
    /* =========================== Destinations and Actions ===================== */
    static final String NAME_DEST = "/Dest";
    static final String NAME_DESTS = "/Dests";
    
    /**
     * These are short keys: /D holds a destination, /A an action, and /S the action type, such as
     * /GoTo.
     */
    static final String NAME_D = "/D";
    static final String NAME_A = "/A";
    static final String NAME_S = "/S";
    
    static final String NAME_GOTO = "/GoTo";
    /**
     * These are destination types: XYZ gives a position and zoom, while FitR fits a rectangle.
     */
    static final String NAME_XYZ = "/XYZ";
    static final String NAME_FIT_R = "/FitR";
    
    /* ========================== Annotations ====================================== */
    static final String NAME_ANNOTS = "/Annots";
    /**
     * M holds a modification date, and NM holds an annotation name unique within its page.
     */
    static final String NAME_M = "/M";
    static final String NAME_NM = "/NM";
    static final String NAME_RECT = "/Rect";
    static final String NAME_TEXT = "/Text";
    static final String NAME_NAME = "/Name";
    static final String NAME_DS = "/DS";
    static final String NAME_RC = "/RC";
    /**
     * Q selects text justification: 0 is left, 1 is centered and 2 is right.
     */
    static final String NAME_Q = "/Q";
    static final String NAME_FREE_TEXT = "/FreeText";
    static final String NAME_LINK = "/Link";
    static final String NAME_URI = "/URI";
    static final String NAME_PA = "/PA";

    
    /* ======================== Crossref =========================== */
    static final String NAME_XREF_CODELENGTHS = "/W";
    /**
     * Index lists pairs of a first object number and a count. When it is absent, one subsection
     * covers objects 0 up to Size.
     */
    static final String NAME_XREF_INDEX = "/Index";
    /**
     * This has the same value as NAME_SIZE in the trailer group.
     */
    static final String NAME_XREF_SIZE = "/Size";

    
    /* ========================== Trailers ====================================== */
    static final String NAME_ENCRYPT = "/Encrypt";
    /**
     * Prev holds the byte offset of the previous cross-reference section, which chains incremental
     * updates.
     */
    static final String NAME_PREV = "/Prev";
    static final String NAME_ROOT = "/Root";
    static final String NAME_SIZE = "/Size";
    static final String NAME_ATTRS_INFO = "/Info";
    /**
     * ID holds an array of two file identifier strings.
     */
    static final String NAME_FILE_ID = "/ID";

    
    /* ========================== Catalog ====================================== */
    static final String NAME_METADATA = "/Metadata";
    static final String NAME_ACROFORM = "/AcroForm";
    static final String NAME_XFA = "/XFA";
    
    /* ========================== Fonts Forms Images XObjects ====================================== */
    static final String NAME_AP = "/AP";
    static final String NAME_AS = "/AS";
    static final String NAME_N = "/N";
    static final String NAME_I = "/I";
    static final String NAME_BBOX = "/BBox";
    static final String NAME_DA = "/DA";
    static final String NAME_DR = "/DR";
    

    /* =============================== Filters ================================= */
    static final String NAME_DECODE_ASCII_85 = "/ASCII85Decode";
    static final String NAME_DECODE_ASCII_85_ABBV = "/A85";
    static final String NAME_DECODE_ASCII_HEX = "/ASCIIHexDecode";
    static final String NAME_DECODE_ASCII_HEX_ABBV = "/AHx";
    static final String NAME_DECODE_FLATE = "/FlateDecode";
    static final String NAME_DECODE_FLATE_ABBV = "/Fl";
    static final String NAME_DECODE_LZW = "/LZWDecode";
    static final String NAME_DECODE_LZW_ABBV = "/LZW";
    static final String NAME_DECODE_RUNLENGTH = "/RunLengthDecode";
    static final String NAME_DECODE_RUNLENGTH_ABBV = "/RL";
    static final String NAME_DECODE_CCITT_FAX = "/CCITTFaxDecode";
    static final String NAME_DECODE_CCITT_FAX_ABBV = "/CCF";
    static final String NAME_DECODE_JBIG2 = "/JBIG2Decode";
    static final String NAME_DECODE_DCT = "/DCTDecode";
    static final String NAME_DECODE_DCT_ABBV = "/DCT";
    static final String NAME_DECODE_JPX = "/JPXDecode";
    static final String NAME_DECODE_CRYPT = "/Crypt";
    
    
	/* ========================== Crypt Filters ====================================== */
	static final String NAME_CRYPT_FILTERS = "/CF";
	/**
	 * These are values of the CFM entry of a crypt filter dictionary, which names the decryption
	 * method.
	 */
	static final String NAME_CRYPT_FILTER_METHOD = "/CFM";
	static final String NAME_CRYPT_FILTER_METHOD_V2 = "/V2";
	static final String NAME_CRYPT_FILTER_METHOD_V3 = "/V3";
	static final String NAME_CRYPT_FILTER_METHOD_AESV2 = "/AESV2";
	static final String NAME_CRYPT_FILTER_METHOD_AESV3 = "/AESV3";

	/**
	 * StrF and StmF name the default crypt filters for strings and for streams.
	 */
	static final String NAME_CRYPT_STRING_FILTER = "/StrF";
	static final String NAME_CRYPT_STREAM_FILTER = "/StmF";
	
    
    
    /* ========================== Filter Params ====================================== */
    static final String NAME_DECODE_PARAMS = "/DecodeParms";
    /**
     * A Predictor of 10 or more selects PNG-style row predictors. Columns gives the samples per
     * row those predictors use, and is 1 when it is absent.
     */
    static final String NAME_DECODE_PREDICTOR = "/Predictor";
    static final String NAME_DECODE_COLUMNS = "/Columns";
    
    
    /* ============================== COLORSPACES =============================================== */
    static final String NAME_COLORSPACE_DeviceGray = "/DeviceGray";
    static final String NAME_COLORSPACE_DeviceRGB = "/DeviceRGB";
    static final String NAME_COLORSPACE_DeviceCMYK = "/DeviceCMYK";
    static final String NAME_COLORSPACE_CalGray = "/CalGray";
    static final String NAME_COLORSPACE_CalRGB = "/CalRGB";
    static final String NAME_COLORSPACE_Lab = "/Lab";
    static final String NAME_COLORSPACE_ICCBased = "/ICCBased";
    static final String NAME_COLORSPACE_Indexed = "/Indexed";
    static final String NAME_COLORSPACE_Pattern = "/Pattern";
    static final String NAME_COLORSPACE_Separation = "/Separation";
    static final String NAME_COLORSPACE_DeviceN = "/DeviceN";
    
    
    
    /* ========================== Obj Streams ====================================== */
    public static final String OBJ_TYPE_OBJ_STREAM = "/ObjStm";
    /**
     * N is the count of objects packed in an object stream, and Extends points to another object
     * stream. NAME_N carries the same "/N" string.
     */
    static final String NAME_OBJ_STREAM_CNT = "/N";
    static final String NAME_OBJ_STREAM_EXTENDS = "/Extends";
    
    
    /* ========================== Encryption ====================================== */
	static final String NAME_ENCRYPT_VERSION = "/V";

	/**
	 * These are keys of the standard security handler: O and U hold the owner and user password
	 * data, P the permission flags and R the handler revision.
	 */
	static final String NAME_STD_SEC = "/Standard";
	static final String NAME_STD_SEC_O = "/O";
	static final String NAME_STD_SEC_P = "/P";
	static final String NAME_STD_SEC_R = "/R";
	static final String NAME_STD_SEC_U = "/U";
    


    /* ========================== Object types ========================= */
    public static final String OBJ_TYPE_ACTION = "/Action";
    public static final String OBJ_TYPE_ANNOTATION = "/Annot";
    public static final String OBJ_TYPE_BEAD = "/Bead";
    public static final String OBJ_TYPE_BORDER = "/Border";
    public static final String OBJ_TYPE_CATALOG = "/Catalog";
    public static final String OBJ_TYPE_CMAP = "/CMap";
    public static final String OBJ_TYPE_CRYPT_FILTER = "/CryptFilter";
    public static final String OBJ_TYPE_CRYPT_FILTER_DECODE_PARAMS = "/CryptFilterDecodeParams";
    public static final String OBJ_TYPE_EMBEDDED_FILE = "/EmbeddedFile";
    public static final String OBJ_TYPE_ENCODING = "/Encoding";
    public static final String OBJ_TYPE_EXT_G_STATE = "/ExtGState";
    public static final String OBJ_TYPE_FILE_SPEC = "/Filespec";
    public static final String OBJ_TYPE_FONT = "/Font";
    public static final String OBJ_TYPE_FONT_DESCRIPTOR = "/FontDescriptor";
    public static final String OBJ_TYPE_FW_PARAMS = "/FWParams";
    public static final String OBJ_TYPE_GROUP = "/Group";
    public static final String OBJ_TYPE_HALFTONE = "/Halftone";
    public static final String OBJ_TYPE_IMAGE = "/Image";
    public static final String OBJ_TYPE_MASK = "/Mask";
    public static final String OBJ_TYPE_MCR = "/MCR";
    public static final String OBJ_TYPE_MEDIACLIP = "/MediaClip";
    public static final String OBJ_TYPE_MEDIA_DURATION = "/MediaDuration";
    public static final String OBJ_TYPE_MEDIA_OFFSET = "/MediaOffset";
    public static final String OBJ_TYPE_MEDIA_PERMISSIONS = "/MediaPermissions";
    public static final String OBJ_TYPE_MEDIA_PLAYER_INFO = "/MediaPlayerInfo";
    public static final String OBJ_TYPE_MEDIA_PLAYERS = "/MediaPlayers";
    public static final String OBJ_TYPE_MEDIA_PLAY_PARAMS = "/MediaPlayParams";
    public static final String OBJ_TYPE_MEDIA_SCREEN_PARAMS = "/MediaScreenParams";
    public static final String OBJ_TYPE_METADATA = "/Metadata";
    public static final String OBJ_TYPE_MIN_BIT_DEPTH = "/MinBitDepth";
    public static final String OBJ_TYPE_MIN_SCREEN_SIZE = "/MinScreenSize";
    public static final String OBJ_TYPE_NAV_NODE = "/NavNode";
    public static final String OBJ_TYPE_OBJR = "/OBJR";
    /**
     * This has the same value as OBJ_TYPE_OBJ_STREAM above.
     */
    public static final String OBJ_TYPE_OBJ_STM = "/ObjStm";
    public static final String OBJ_TYPE_OCG = "/OCG";
    public static final String OBJ_TYPE_OCMD = "/OCMD";
    public static final String OBJ_TYPE_OPI = "/OPI";
    public static final String OBJ_TYPE_OUTLINES = "/Outlines";
    public static final String OBJ_TYPE_OUTPUT_INTENT = "/OutputIntent";
    public static final String OBJ_TYPE_PAGE = "/Page";
    public static final String OBJ_TYPE_PAGE_LABEL = "/PageLabel";
    public static final String OBJ_TYPE_PAGES = "/Pages";
    public static final String OBJ_TYPE_PATTERN = "/Pattern";
    public static final String OBJ_TYPE_RENDITION = "/Rendition";
    public static final String OBJ_TYPE_SIG = "/Sig";
    public static final String OBJ_TYPE_SIG_FIELD_LOCK = "/SigFieldLock";
    public static final String OBJ_TYPE_SIG_REF = "/SigRef";
    public static final String OBJ_TYPE_SLIDE_SHOW = "/SlideShow";
    public static final String OBJ_TYPE_SOFTWARE_IDENTIFIER = "/SoftwareIdentifier";
    public static final String OBJ_TYPE_SOUND = "/Sound";
    public static final String OBJ_TYPE_SPIDER_CONTENT_SET = "/SpiderContentSet";
    public static final String OBJ_TYPE_STRUCT_ELEM = "/StructElem";
    public static final String OBJ_TYPE_STRUCT_TREE_ROOT = "/StructTreeRoot";
    public static final String OBJ_TYPE_SVCERT = "/SVCert";
    public static final String OBJ_TYPE_TEMPLATE = "/Template";
    public static final String OBJ_TYPE_THREAD = "/Thread";
    public static final String OBJ_TYPE_TIMESPAN = "/Timespan";
    public static final String OBJ_TYPE_TRANS = "/Trans";
    public static final String OBJ_TYPE_TRANSFORM_PARAMS = "/TransformParams";
    public static final String OBJ_TYPE_XOBJECT = "/XObject";
    public static final String OBJ_TYPE_XREF = "/XRef";

    /**
     * A form XObject has Subtype "/Form". PDFObj.isFormXObject also checks Subtype2 against "/PS".
     */
    public static final String NAME_XOBJECT_FORM_SUBTYPE = "/Form";
    public static final String NAME_XOBJECT_FORM_PS_SUBTYPE2 = "/PS";
    public static final String NAME_FORM_TYPE = "/FormType";
    
    /**
     * These are font Subtype values. Type0 marks a composite font whose glyphs come from
     * DescendantFonts.
     */
    public static final String NAME_TYPE_3_FONT_SUBTYPE = "/Type3";
    public static final String NAME_TYPE_1C_FONT_SUBTYPE = "/Type1C";
    public static final String NAME_TYPE_1_FONT_SUBTYPE = "/Type1";
    
    public static final String NAME_TRUE_TYPE_FONT_SUBTYPE = "/TrueType";

    public static final String NAME_TYPE_0_FONT_SUBTYPE = "/Type0";

    public static final String NAME_CID_SYSTEM_INFO = "/CIDSystemInfo";

    /**
     * FontFile3 holds an embedded font program. CharProcs holds the glyph procedures of a Type3
     * font, which FontMatrix maps into text space.
     */
    public static final String NAME_FONTFILE_3 = "/FontFile3";
    public static final String NAME_CHARPROCS = "/CharProcs";
    public static final String NAME_FONT_MATRIX = "/FontMatrix";
    public static final String NAME_FONT_BBOX = "/FontBBox";

    /**
     * The Identity-H and Identity-V encodings map two-byte codes straight to CIDs for horizontal
     * and vertical writing. ToUnicode maps codes to text.
     */
    public static final String NAME_ENCODING_IDENTITY_V = "/Identity-V";
    public static final String NAME_ENCODING_IDENTITY_H = "/Identity-H";
    public static final String NAME_TO_UNICODE = "/ToUnicode";
    public static final String NAME_DECENDANT_FONTS = "/DescendantFonts";
    
    /**
     * DW and W give the default and per-CID horizontal widths. DW2 and W2 are their
     * vertical-writing counterparts.
     */
    public static final String NAME_CID_DEFAULT_WIDTH = "/DW";
    public static final String NAME_CID_WIDTHS = "/W";
    public static final String NAME_CID_DEFAULT_WIDTH_VMODE = "/DW2";
    public static final String NAME_CID_WIDTHS_VMODE = "/W2";
    
    public static final String NAME_FONT_DESCRIPTOR = "/FontDescriptor";
    /**
     * These font descriptor metrics are given in glyph space units.
     */
    public static final String NAME_FONT_ASCENT = "/Ascent";
    public static final String NAME_FONT_DESCENT = "/Descent";
    public static final String NAME_FONT_ITALIC_ANGLE = "/ItalicAngle";
    
    
    
    /* =========================== Non text types =================== */
    public static final Set OBJ_TYPES_NONTEXT = new NontextTypesHashSet();
    /**
     * An interface cannot hold a static initializer block, so a HashSet subclass fills the set in
     * its constructor. The nested class is implicitly public and static.
     */
    class NontextTypesHashSet extends HashSet {
        public NontextTypesHashSet () {
            // The trailing comma after the last element is legal in a Java array initializer.
            String[] types = {
                OBJ_TYPE_ACTION,
                OBJ_TYPE_ANNOTATION,
                OBJ_TYPE_BEAD,
                OBJ_TYPE_BORDER,
                OBJ_TYPE_CRYPT_FILTER,
                OBJ_TYPE_CRYPT_FILTER_DECODE_PARAMS,
                OBJ_TYPE_EXT_G_STATE,
                OBJ_TYPE_FILE_SPEC,
                OBJ_TYPE_FONT,
                OBJ_TYPE_FONT_DESCRIPTOR,
                OBJ_TYPE_FW_PARAMS,
                OBJ_TYPE_GROUP,
                OBJ_TYPE_HALFTONE,
                OBJ_TYPE_IMAGE,
                OBJ_TYPE_MASK,
                OBJ_TYPE_MCR,
                OBJ_TYPE_MEDIACLIP,
                OBJ_TYPE_MEDIA_DURATION,
                OBJ_TYPE_MEDIA_OFFSET,
                OBJ_TYPE_MEDIA_PERMISSIONS,
                OBJ_TYPE_MEDIA_PLAY_PARAMS,
                OBJ_TYPE_MEDIA_PLAYER_INFO,
                OBJ_TYPE_MEDIA_PLAYERS,
                OBJ_TYPE_MEDIA_SCREEN_PARAMS,
                OBJ_TYPE_MIN_BIT_DEPTH,
                OBJ_TYPE_MIN_SCREEN_SIZE,
                OBJ_TYPE_NAV_NODE,
                OBJ_TYPE_OBJR,
                OBJ_TYPE_OPI,
                OBJ_TYPE_OUTLINES,
                OBJ_TYPE_OUTPUT_INTENT,
                OBJ_TYPE_PAGE_LABEL,
                OBJ_TYPE_PATTERN,
                OBJ_TYPE_RENDITION,
                OBJ_TYPE_SIG,
                OBJ_TYPE_SIG_FIELD_LOCK,
                OBJ_TYPE_SIG_REF,
                OBJ_TYPE_SLIDE_SHOW,
                OBJ_TYPE_SOFTWARE_IDENTIFIER,
                OBJ_TYPE_SOUND,
                OBJ_TYPE_SPIDER_CONTENT_SET,
                OBJ_TYPE_STRUCT_ELEM,
                OBJ_TYPE_STRUCT_TREE_ROOT,
                OBJ_TYPE_SVCERT,
                OBJ_TYPE_TEMPLATE,
                OBJ_TYPE_THREAD,
                OBJ_TYPE_TIMESPAN,
                OBJ_TYPE_TRANS,
                OBJ_TYPE_TRANSFORM_PARAMS,
            };
            
            // Each name is added once, and the HashSet keeps one copy of any equal string.
            for (int i = 0; i < types.length; i++) {
                add(types[i]);
            }
        }
    }
    
    /* ============================== Misc ============================== */
    static final String TRUE = "true";
    static final String SPACE = " ";
    static final String STR_BOLD = "bold";
    static final String STR_ITALIC = "italic";
    static final String STR_ROMAN = "roman";
    static final String STR_REGULAR = "regular";
    /**
     * getBytes() with no argument uses the platform default charset. For these ASCII words on an
     * ASCII-compatible default, that gives one byte per letter.
     */
    static final byte[] ENDSTREAM_B_ARR = "endstream".getBytes();
    static final char[] ENDSTREAM_C_ARR = "endstream".toCharArray();
    /**
     * There are three variants because the end-of-line after the stream keyword may be CRLF, LF or
     * CR, and a scanner can test each one.
     */
    static final byte[] STREAM_CRLF = "stream\r\n".getBytes();
    static final byte[] STREAM_LF = "stream\n".getBytes();
    static final byte[] STREAM_CR = "stream\r".getBytes();
    /**
     * As ints, these compare directly with int byte values without a cast.
     */
    static final int CR = 0x0D; // 13
    static final int LF = 0x0A; // 10
    static final String ENDOBJ = "endobj";
    static final byte[] ENDOBJ_B_ARR = ENDOBJ.getBytes();
    /**
     * TRAILER and XREF are char arrays for matching against char data, while START_XREF_TAG is
     * bytes for matching raw data.
     */
    static final char[] TRAILER = "trailer".toCharArray();
    static final byte[] START_XREF_TAG = "startxref".getBytes();
    static final char[] XREF = "xref".toCharArray();
    /**
     * In a cross-reference table, "n" marks an entry in use, as opposed to "f" for a free entry.
     */
    static final String XREF_N = "n";
    
    static final String PAGE_ROTATE = "/Rotate";
    /**
     * MediaBox and CropBox are rectangles, and Rotate is a page rotation in degrees.
     */
    static final String PAGE_MEDIABOX = "/MediaBox";
    static final String PAGE_CROPBOX = "/CropBox";

}
