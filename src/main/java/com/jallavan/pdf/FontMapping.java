package com.jallavan.pdf;

import com.jallavan.io.ExposedByteArrayOutputStream;
import com.jallavan.pdf.afm.AfmInfo;
import com.jallavan.pdf.afm.AfmInfoFactory;
import com.jallavan.pdf.fonts.Encoding;
import com.jallavan.pdf.fonts.MultiByteEncoding;
import com.jallavan.pdf.fonts.SingleByteEncoding;
import com.jallavan.util.IntMap;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FontMapping implements Font {

  private static final Log log = LoggingRegistry.getLog(FontMapping.class);
  private static final boolean debugEnabled = log.isDebugEnabled();

  public static final int ONE_BYTE = 1;
  public static final int TWO_BYTE = 2;

  private static final char[] EMPTY_CHARS = new char[0];
  public static final CharacterSeq EMPTY_CHAR_SEQ = new CharacterSeq(EMPTY_CHARS);

  private static final CharacterSeq[] standardEncodingSeqs = new CharacterSeq[256];
  private static final CharacterSeq[] macRomanEncodingSeqs = new CharacterSeq[256];
  private static final CharacterSeq[] winAnsiEncodingSeqs = new CharacterSeq[256];
  private static final CharacterSeq[] macExpertEncodingSeqs = new CharacterSeq[256];
  private static final CharacterSeq[] pdfDocEncodingSeqs = new CharacterSeq[256];
  private static final CharacterSeq[] defaultEncodingSeqs = new CharacterSeq[256];
  private static final HashMap charsByName = new HashMap();
  private static final Map encodingMappings = new HashMap();
  private static Map encodingSeqsByName;
  private static final Pattern hexNamePattern;
  private static final Pattern charProcWidthPattern;
  private static final IntMap charByCode;

  static final FontMapping noOpMapping;
  static final FontMapping type3Mapping;


  public static final float DEFAULT_CHAR_WIDTH = .55f;
  public static final float DEFAULT_ASCENT = 750f;
  public static final float DEFAULT_DESCENT = 250f;

  private static final byte[] EMPTY_BYTES;

  private final String[] charNames = new String[256];
  private final String pdfFontId;
  private final PDFObjRef objRef;
  private final String fontName;
  private final String diagnosticLabel;
  private float ascent = DEFAULT_ASCENT;
  private float descent = DEFAULT_DESCENT;
  private float ascentMinusDescent;
  private boolean type3 = false;
  private float unitScale = (float) .001;
  private TextMatrix textMatrix;
  private float[] charProcWidths; //used for Type3 fonts only
  private Boolean cachedBold = null;
  private Boolean cachedItalic = null;

  List differences;
  private Map charProcRefs;
  protected Encoding encoding;

  static {
    HashMap m = new HashMap();
    m.put("/StandardEncoding", standardEncodingSeqs);
    m.put("/MacRomanEncoding", macRomanEncodingSeqs);
    m.put("/WinAnsiEncoding", winAnsiEncodingSeqs);
    m.put("/PDFDocEncoding", pdfDocEncodingSeqs);
    encodingSeqsByName = Collections.unmodifiableMap(m);

    hexNamePattern = Pattern.compile("");
    charProcWidthPattern = Pattern.compile("");

    charByCode = new IntMap(256);
    for (int i = 0; i < 256; i++)
      charByCode.put(i, new char[]{(char) i});

    try {
      charsByName.put("/0", new char[]{'0'});
      charsByName.put("/1", new char[]{'1'});
      charsByName.put("/2", new char[]{'2'});
      charsByName.put("/3", new char[]{'3'});
      charsByName.put("/4", new char[]{'4'});
      charsByName.put("/5", new char[]{'5'});
      charsByName.put("/6", new char[]{'6'});
      charsByName.put("/7", new char[]{'7'});
      charsByName.put("/8", new char[]{'8'});
      charsByName.put("/9", new char[]{'9'});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});

      charsByName.put("/Aacute", new char[]{});
      charsByName.put("/Abreve", new char[]{});
      charsByName.put("/Acircumflex", new char[]{});
      charsByName.put("/Adieresis", new char[]{});
      charsByName.put("/Agrave", new char[]{});
      charsByName.put("/Aogonek", new char[]{});
      charsByName.put("/Aring", new char[]{});
      charsByName.put("/Atilde", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/Cacute", new char[]{});
      charsByName.put("/Ccaron", new char[]{});
      charsByName.put("/Ccedilla", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/Dcaron", new char[]{});
      charsByName.put("/Dcroat", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/Eacute", new char[]{});
      charsByName.put("/Ecaron", new char[]{});
      charsByName.put("/Ecircumflex", new char[]{});
      charsByName.put("/Edieresis", new char[]{});
      charsByName.put("/Egrave", new char[]{});
      charsByName.put("/Eogonek", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/Euro", new char[]{});
      charsByName.put("/euro", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/Iacute", new char[]{});
      charsByName.put("/Icircumflex", new char[]{});
      charsByName.put("/Idieresis", new char[]{});
      charsByName.put("/Igrave", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/Lacute", new char[]{});
      charsByName.put("/Lcaron", new char[]{});
      charsByName.put("/Lslash", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/Nacute", new char[]{});
      charsByName.put("/Ncaron", new char[]{});
      charsByName.put("/Ntilde", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/Oacute", new char[]{});
      charsByName.put("/Ocircumflex", new char[]{});
      charsByName.put("/Odieresis", new char[]{});
      charsByName.put("/Ograve", new char[]{});
      charsByName.put("/Ohungarumlaut", new char[]{});
      charsByName.put("/Oslash", new char[]{});
      charsByName.put("/Otilde", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/Racute", new char[]{});
      charsByName.put("/Rcaron", new char[]{});

      charsByName.put("", new char[]{});
      charsByName.put("/Sacute", new char[]{});
      charsByName.put("/Scaron", new char[]{});
      charsByName.put("/Scedilla", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/Tcaron", new char[]{});
      charsByName.put("/Tcommaaccent", new char[]{});
      charsByName.put("/Thorn", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/Uacute", new char[]{});
      charsByName.put("/Ucircumflex", new char[]{});
      charsByName.put("/Udieresis", new char[]{});
      charsByName.put("/Ugrave", new char[]{});
      charsByName.put("/Uhungarumlaut", new char[]{});
      charsByName.put("/Uring", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/Yacute", new char[]{});
      charsByName.put("/Ydieresis", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/Zacute", new char[]{});
      charsByName.put("/Zcaron", new char[]{});
      charsByName.put("/Zdotaccent", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/aacute", new char[]{});
      charsByName.put("/abreve", new char[]{});
      charsByName.put("/acircumflex", new char[]{});
      charsByName.put("/acute", new char[]{});
      charsByName.put("/adieresis", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/agrave", new char[]{});
      charsByName.put("/ampersand", new char[]{});
      charsByName.put("/&", new char[]{});
      charsByName.put("/'", new char[]{});
      charsByName.put("/aogonek", new char[]{});
      charsByName.put("/aring", new char[]{});
      charsByName.put("/asciicircum", new char[]{});
      charsByName.put("/asciitilde", new char[]{});
      charsByName.put("/asterisk", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/atilde", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/backslash", new char[]{});
      charsByName.put("/bar", new char[]{});
      charsByName.put("/braceleft", new char[]{});
      charsByName.put("/braceright", new char[]{});
      charsByName.put("/bracketleft", new char[]{});
      charsByName.put("/bracketright", new char[]{});
      charsByName.put("/breve", new char[]{});
      charsByName.put("/brokenbar", new char[]{});
      charsByName.put("/bullet", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/cacute", new char[]{});
      charsByName.put("/caron", new char[]{});
      charsByName.put("/ccaron", new char[]{});
      charsByName.put("/ccedilla", new char[]{});
      charsByName.put("/cedilla", new char[]{});
      charsByName.put("/cent", new char[]{});
      charsByName.put("/circumflex", new char[]{});
      charsByName.put("/colon", new char[]{});
      charsByName.put("/:", new char[]{});
      charsByName.put("/comma", new char[]{','});
      charsByName.put("/,", new char[]{','});
      charsByName.put("/copyright", new char[]{});
      charsByName.put("/currency", new char[]{});

      charsByName.put("", new char[]{});
      charsByName.put("/dagger", new char[]{});
      charsByName.put("/daggerdbl", new char[]{});
      charsByName.put("/-", new char[]{});
      charsByName.put("/degree", new char[]{});
      charsByName.put("/dcaron", new char[]{});
      charsByName.put("/dcroat", new char[]{});
      charsByName.put("/dieresis", new char[]{});
      charsByName.put("/divide", new char[]{});
      charsByName.put("/dollar", new char[]{});
      charsByName.put("/dotaccent", new char[]{});
      charsByName.put("/dotlessi", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/eacute", new char[]{});
      charsByName.put("/ecaron", new char[]{});
      charsByName.put("/ecircumflex", new char[]{});
      charsByName.put("/edieresis", new char[]{});
      charsByName.put("/egrave", new char[]{});
      charsByName.put("/eight", new char[]{'8'});
      charsByName.put("/height", new char[]{'8'});
      charsByName.put("/ellipsis", new char[]{});
      charsByName.put("/emdash", new char[]{});
      charsByName.put("/endash", new char[]{});
      charsByName.put("/eogonek", new char[]{});
      charsByName.put("/equal", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/exclam", new char[]{});
      charsByName.put("/exclamdown", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/five", new char[]{'5'});
      charsByName.put("", new char[]{});
      charsByName.put("/florin", new char[]{});
      charsByName.put("/four", new char[]{'4'});
      charsByName.put("/fraction", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/germandbls", new char[]{});
      charsByName.put("/grave", new char[]{});
      charsByName.put("/greater", new char[]{});
      charsByName.put("/guillemotleft", new char[]{});
      charsByName.put("/guillemotright", new char[]{});
      charsByName.put("/guilsinglleft", new char[]{});
      charsByName.put("/guilsinglright", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/hungarumlaut", new char[]{});
      charsByName.put("/hyphen", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/iacute", new char[]{});
      charsByName.put("/icircumflex", new char[]{});
      charsByName.put("/idieresis", new char[]{});
      charsByName.put("/igrave", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/lacute", new char[]{});
      charsByName.put("/lcaron", new char[]{});
      charsByName.put("/less", new char[]{});
      charsByName.put("/logicalnot", new char[]{});
      charsByName.put("/lslash", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/macron", new char[]{});
      charsByName.put("/minus", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/multiply", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/nacute", new char[]{});
      charsByName.put("/ncaron", new char[]{});
      charsByName.put("/nine", new char[]{'9'});
      charsByName.put("/ntilde", new char[]{});
      charsByName.put("/numbersign", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/oacute", new char[]{});
      charsByName.put("/ocircumflex", new char[]{});
      charsByName.put("/odieresis", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/ogonek", new char[]{});
      charsByName.put("/ograve", new char[]{});
      charsByName.put("/ohungarumlaut", new char[]{});
      charsByName.put("/one", new char[]{'1'});
      charsByName.put("/onehalf", new char[]{});
      charsByName.put("/onequarter", new char[]{});
      charsByName.put("/onesuperior", new char[]{});
      charsByName.put("/ordfeminine", new char[]{});
      charsByName.put("/ordmasculine", new char[]{});
      charsByName.put("/oslash", new char[]{});
      charsByName.put("/otilde", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/paragraph", new char[]{});
      charsByName.put("/parenleft", new char[]{});
      charsByName.put("/parenright", new char[]{});
      charsByName.put("/percent", new char[]{});
      charsByName.put("/period", new char[]{});
      charsByName.put("/.", new char[]{});
      charsByName.put("/periodcentered", new char[]{});
      charsByName.put("/perthousand", new char[]{});
      charsByName.put("/plus", new char[]{});
      charsByName.put("/+", new char[]{});
      charsByName.put("/plusminus", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/question", new char[]{});
      charsByName.put("/?", new char[]{});
      charsByName.put("/questiondown", new char[]{});
      charsByName.put("/quotedbl", new char[]{});
      charsByName.put("/\"", new char[]{});
      charsByName.put("/quotedblbase", new char[]{});
      charsByName.put("/quotedblleft", new char[]{});
      charsByName.put("/quotedblright", new char[]{});
      charsByName.put("/quoteleft", new char[]{});
      charsByName.put("/quoteright", new char[]{});
      charsByName.put("/quotesinglbase", new char[]{});
      charsByName.put("/quotesingle", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/racute", new char[]{});
      charsByName.put("/rcaron", new char[]{});
      charsByName.put("/registered", new char[]{});
      charsByName.put("/ring", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/sacute", new char[]{});
      charsByName.put("/scaron", new char[]{});
      charsByName.put("/scedilla", new char[]{});
      charsByName.put("/section", new char[]{});
      charsByName.put("/semicolon", new char[]{});
      charsByName.put("/;", new char[]{});
      charsByName.put("/seven", new char[]{'7'});
      charsByName.put("", new char[]{'6'});
      charsByName.put("/slash", new char[]{});
      charsByName.put("/space", new char[]{});
      charsByName.put("/sterling", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/tcaron", new char[]{});
      charsByName.put("/tcommaaccent", new char[]{});
      charsByName.put("/thorn", new char[]{});
      charsByName.put("/three", new char[]{'3'});
      charsByName.put("/threequarters", new char[]{});
      charsByName.put("/threesuperior", new char[]{});
      charsByName.put("/tilde", new char[]{});
      charsByName.put("/trademark", new char[]{});
      charsByName.put("/two", new char[]{'2'});
      charsByName.put("/twosuperior", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/uacute", new char[]{});
      charsByName.put("/ucircumflex", new char[]{});
      charsByName.put("/udieresis", new char[]{});
      charsByName.put("/ugrave", new char[]{});
      charsByName.put("/uhungarumlaut", new char[]{});
      charsByName.put("/underscore", new char[]{});
      charsByName.put("/uring", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/yacute", new char[]{});
      charsByName.put("/ydieresis", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("/zacute", new char[]{});
      charsByName.put("/zcaron", new char[]{});
      charsByName.put("/zdotaccent", new char[]{});
      charsByName.put("/zero", new char[]{'0'});

      charsByName.put("/AEsmall", charsByName.get(""));
      charsByName.put("/Aacutesmall", charsByName.get("/Aacute"));
      charsByName.put("/Acircumflexsmall", charsByName.get("/Acircumflex"));
      charsByName.put("/Acutesmall", charsByName.get("/acute"));
      charsByName.put("/Adieresissmall", charsByName.get("/Adieresis"));
      charsByName.put("/Agravesmall", charsByName.get("/Agrave"));
      charsByName.put("/Aringsmall", charsByName.get("/Aring"));
      charsByName.put("/Asmall", charsByName.get(""));
      charsByName.put("/Atildesmall", charsByName.get("/Atilde"));
      charsByName.put("/Brevesmall", charsByName.get("/breve"));
      charsByName.put("/Bsmall", charsByName.get(""));
      charsByName.put("/Caronsmall", charsByName.get("/caron"));
      charsByName.put("/Ccedillasmall", charsByName.get("/Ccedilla"));
      charsByName.put("/Cedillasmall", charsByName.get("/cedilla"));
      charsByName.put("/Circumflexsmall", charsByName.get("/circumflex"));
      charsByName.put("/Csmall", charsByName.get(""));
      charsByName.put("/Dieresissmall", charsByName.get("/dieresis"));
      charsByName.put("/Dotaccentsmall", charsByName.get("/dotaccent"));
      charsByName.put("/Dsmall", charsByName.get(""));
      charsByName.put("/Eacutesmall", charsByName.get("/Eacute"));
      charsByName.put("/Ecircumflexsmall", charsByName.get("/Ecircumflex"));
      charsByName.put("/Edieresissmall", charsByName.get("/Edieresis"));
      charsByName.put("/Egravesmall", charsByName.get("/Egrave"));
      charsByName.put("/Esmall", charsByName.get(""));
      charsByName.put("/Ethsmall", charsByName.get(""));
      charsByName.put("/Fsmall", charsByName.get(""));
      charsByName.put("/Gravesmall", charsByName.get("/grave"));
      charsByName.put("/Gsmall", charsByName.get(""));
      charsByName.put("/Hsmall", charsByName.get(""));
      charsByName.put("/Hungarumlautsmall", charsByName.get("/hungarumlaut"));
      charsByName.put("/Iacutesmall", charsByName.get("/Iacute"));
      charsByName.put("/Icircumflexsmall", charsByName.get("/Icircumflex"));
      charsByName.put("/Idieresissmall", charsByName.get("/Idieresis"));
      charsByName.put("/Igravesmall", charsByName.get("/Igrave"));
      charsByName.put("/Ismall", charsByName.get(""));
      charsByName.put("/Jsmall", charsByName.get(""));
      charsByName.put("/Ksmall", charsByName.get(""));
      charsByName.put("/Lslashsmall", charsByName.get("/Lslash"));
      charsByName.put("/Lsmall", charsByName.get(""));
      charsByName.put("/Macronsmall", charsByName.get("/macron"));
      charsByName.put("/Msmall", charsByName.get(""));
      charsByName.put("/Nsmall", charsByName.get(""));
      charsByName.put("/Ntildesmall", charsByName.get("/Ntilde"));
      charsByName.put("/OEsmall", charsByName.get(""));
      charsByName.put("/Oacutesmall", charsByName.get("/Oacute"));
      charsByName.put("/Ocircumflexsmall", charsByName.get("/Ocircumflex"));
      charsByName.put("/Odieresissmall", charsByName.get("/Odieresis"));
      charsByName.put("/Ogoneksmall", charsByName.get("/ogonek"));
      charsByName.put("/Ogravesmall", charsByName.get("/Ograve"));
      charsByName.put("/Oslashsmall", charsByName.get("/Oslash"));
      charsByName.put("/Osmall", charsByName.get(""));
      charsByName.put("/Otildesmall", charsByName.get("/Otilde"));
      charsByName.put("/Psmall", charsByName.get(""));
      charsByName.put("/Qsmall", charsByName.get(""));
      charsByName.put("/Ringsmall", charsByName.get("/ring"));
      charsByName.put("/Rsmall", charsByName.get(""));
      charsByName.put("/Scaronsmall", charsByName.get("/Scaron"));
      charsByName.put("/Ssmall", charsByName.get(""));
      charsByName.put("/Thornsmall", charsByName.get("/Thorn"));
      charsByName.put("/Tildesmall", charsByName.get("/asciitilde"));
      charsByName.put("/Tsmall", charsByName.get(""));
      charsByName.put("/Uacutesmall", charsByName.get("/Uacute"));
      charsByName.put("/Ucircumflexsmall", charsByName.get("/Ucircumflex"));
      charsByName.put("/Udieresissmall", charsByName.get("/Udieresis"));
      charsByName.put("/Ugravesmall", charsByName.get("/Ugrave"));
      charsByName.put("/Usmall", charsByName.get(""));
      charsByName.put("/Vsmall", charsByName.get(""));
      charsByName.put("/Wsmall", charsByName.get(""));
      charsByName.put("/Xsmall", charsByName.get(""));
      charsByName.put("/Yacutesmall", charsByName.get("/Yacute"));
      charsByName.put("/Ydieresissmall", charsByName.get("/Ydieresis"));
      charsByName.put("/Ysmall", charsByName.get(""));
      charsByName.put("/Zcaronsmall", charsByName.get("/Zcaron"));
      charsByName.put("", charsByName.get(""));
      charsByName.put("/ampersandsmall", charsByName.get("/ampersand"));
      charsByName.put("/asuperior", charsByName.get(""));
      charsByName.put("/bsuperior", charsByName.get(""));
      charsByName.put("/centinferior", charsByName.get("/cent"));
      charsByName.put("/centoldstyle", charsByName.get("/cent"));
      charsByName.put("/centsuperior", charsByName.get("/cent"));
      charsByName.put("/colon", charsByName.get("/colon"));
      charsByName.put("/colonmonetary", charsByName.get("/colon"));
      charsByName.put("/comma", charsByName.get("/comma"));
      charsByName.put("/commainferior", charsByName.get("/comma"));
      charsByName.put("/commasuperior", charsByName.get("/comma"));
      charsByName.put("/dollarinferior", charsByName.get("/dollar"));
      charsByName.put("/dollaroldstyle", charsByName.get("/dollar"));
      charsByName.put("/dollarsuperior", charsByName.get("/dollar"));
      charsByName.put("/dsuperior", charsByName.get(""));
      charsByName.put("/eightinferior", charsByName.get("/eight"));
      charsByName.put("/eightoldstyle", charsByName.get("/eight"));
      charsByName.put("/eightsuperior", charsByName.get("/eight"));
      charsByName.put("/esuperior", charsByName.get(""));
      charsByName.put("/exclamdownsmall", charsByName.get("/exclamdown"));
      charsByName.put("/exlamsmall", charsByName.get("/exclam"));
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", new char[]{});
      charsByName.put("", charsByName.get(""));
      charsByName.put("/figuredash", charsByName.get("/hyphen"));
      charsByName.put("/fiveeighths", new char[]{});
      charsByName.put("/fiveinferior", charsByName.get("/five"));
      charsByName.put("/fiveoldstyle", charsByName.get("/five"));
      charsByName.put("/fivesuperior", charsByName.get("/five"));
      charsByName.put("", charsByName.get(""));
      charsByName.put("/fourinferior", charsByName.get("/four"));
      charsByName.put("/fouroldstyle", charsByName.get("/four"));
      charsByName.put("/foursuperior", charsByName.get("/four"));
      charsByName.put("/fraction", charsByName.get("/fraction"));
      charsByName.put("/hyphen", charsByName.get("/hyphen"));
      charsByName.put("/hypheninferior", charsByName.get("/hyphen"));
      charsByName.put("/hyphensuperior", charsByName.get("/hyphen"));
      charsByName.put("/isuperior", charsByName.get(""));
      charsByName.put("/lsuperior", charsByName.get(""));
      charsByName.put("/msuperior", charsByName.get(""));
      charsByName.put("/nineinferior", charsByName.get(""));
      charsByName.put("/nineoldstyle", charsByName.get("/nine"));
      charsByName.put("/ninesuperior", charsByName.get("/nine"));
      charsByName.put("/nsuperior", charsByName.get(""));
      charsByName.put("/onedotenleader", charsByName.get("/period"));
      charsByName.put("/oneeighth", new char[]{});
      charsByName.put("/onefitted", charsByName.get("/one"));
      charsByName.put("/onehalf", charsByName.get("/onehalf"));
      charsByName.put("/oneinferior", charsByName.get("/one"));
      charsByName.put("/oneoldstyle", charsByName.get("/one"));
      charsByName.put("/onequarter", charsByName.get("/onequarter"));
      charsByName.put("/onesuperior", charsByName.get("/one"));
      charsByName.put("/onethird", new char[]{});
      charsByName.put("/osuperior", charsByName.get(""));
      charsByName.put("/parenleftinferior", charsByName.get("/parenleft"));
      charsByName.put("/perenleftsuperior", charsByName.get("/parenleft"));
      charsByName.put("/parenrightinferior", charsByName.get("/parenright"));
      charsByName.put("/parenrightsuperior", charsByName.get("/parenright"));
      charsByName.put("/period", charsByName.get("/period"));
      charsByName.put("/periodinferior", charsByName.get("/period"));
      charsByName.put("/periodsuperior", charsByName.get("/period"));
      charsByName.put("/questiondownsmall", charsByName.get("/questiondown"));
      charsByName.put("/questionsmall", charsByName.get("/question"));
      charsByName.put("/rsuperior", charsByName.get(""));
      charsByName.put("/rupiah", new char[]{});
      charsByName.put("/semicolon", charsByName.get("/semicolon"));
      charsByName.put("/seveneighths", new char[]{});
      charsByName.put("/seveninferior", charsByName.get("/seven"));
      charsByName.put("/sevenoldstyle", charsByName.get("/seven"));
      charsByName.put("/sevensuperior", charsByName.get("/seven"));
      charsByName.put("/sixinferior", charsByName.get(""));
      charsByName.put("/sixoldstyle", charsByName.get(""));
      charsByName.put("/sixsuperior", charsByName.get(""));
      charsByName.put("/space", charsByName.get("/space"));
      charsByName.put("/ssuperior", charsByName.get(""));

      charsByName.put("/threeeighths", new char[]{});
      charsByName.put("/threeinferior", charsByName.get("/three"));
      charsByName.put("/threeoldstyle", charsByName.get("/three"));
      charsByName.put("/threequarters", charsByName.get("/three"));
      charsByName.put("/threequarteremdash", charsByName.get("/hyphen"));
      charsByName.put("/threesuperior", charsByName.get("/three"));
      charsByName.put("/tsuperior", charsByName.get(""));
      charsByName.put("/twodotenleader", new char[]{});
      charsByName.put("/twoinferior", charsByName.get("/two"));
      charsByName.put("/twooldstyle", charsByName.get("/two"));
      charsByName.put("/twosuperior", charsByName.get("/two"));
      charsByName.put("/twothirds", new char[]{});
      charsByName.put("/zeroinferior", charsByName.get("/zero"));
      charsByName.put("/zerooldstyle", charsByName.get("/zero"));
      charsByName.put("/zerosuperior", charsByName.get("/zero"));

      //map .notdef to no characters
      charsByName.put("/.notdef", EMPTY_CHARS);

      charsByName.put("/box2", new char[]{});
      charsByName.put("/blank", new char[]{});
      charsByName.put("/clear", new char[]{});


      encodingMappings.put("/StandardEncoding",
              loadEncodingProps(standardEncodingSeqs, "stdEncMapping.props"));
      encodingMappings.put("/MacRomanEncoding",
              loadEncodingProps(macRomanEncodingSeqs, "macRomanEncMapping.props"));
      encodingMappings.put("/WinAnsiEncoding",
              loadEncodingProps(winAnsiEncodingSeqs, "winAnsiEncMapping.props"));
      encodingMappings.put("/MacExpertEncoding",
              loadEncodingProps(macExpertEncodingSeqs, "macExpertMapping.props"));
      encodingMappings.put("/PDFDocEncoding",
              loadEncodingProps(pdfDocEncodingSeqs, "pdfDocMapping.props"));

    } catch (final Throwable ex) {
      log.error("An error occurred building up character encoding mappings for decoding PDF text: ",
              ex);
    }
    noOpMapping = buildFallbackMapping(null, "/NO_OP_MAPPING", "NO_OP_MAPPING", "");
    type3Mapping = new FontMapping(new SingleByteEncoding(new CharacterSeq[0], "", "", "", ""), null,
            "Useless Type 3 Font mapping", null, "", "") {
      @Override
      public CharacterSeq getCharacterSeqForCode(final int code) {
        return EMPTY_CHAR_SEQ;
      }
    };
    EMPTY_BYTES = new byte[0];
  }

  public static FontMapping buildFallbackMapping(final PDFObjRef objRef, final String pdfFontName, final String actualFontName, final String diagnosticLabel) {
    return createMapping("/StandardEncoding", null, objRef, pdfFontName, actualFontName, null, diagnosticLabel);
  }

  static FontMapping newNoOpMapping(final PDFObjRef objRef, final String pdfFontName, final String displayFontName, final String TSubtype,
                                    final String diagnosticLabel) {
    return new FontMapping(new SingleByteEncoding(new CharacterSeq[0], "Identity", null, pdfFontName, diagnosticLabel),
            objRef, pdfFontName, displayFontName, TSubtype, diagnosticLabel) {
      @Override
      public CharacterSeq getCharacterSeqForCode(final int code) {
        return null;
      }
    };
  }

  protected FontMapping(final Encoding encoding, final PDFObjRef objRef, final String pdfFontName,
                        final String displayFontName, final String TSubtype, final String diagnosticLabel) {
    this.encoding = encoding;
    this.objRef = objRef;
    this.pdfFontId = pdfFontName;
    this.fontName = displayFontName;
    this.diagnosticLabel = diagnosticLabel;
    setAscentDescent(DEFAULT_ASCENT, DEFAULT_DESCENT);
    updateType3Flag(TSubtype);
  }

  public String getFontName() {
    return fontName;
  }

  public boolean isBold() {
    if (cachedBold == null) {
      cachedBold = fontName.toLowerCase().indexOf("bold") > -1 ? Boolean.TRUE : Boolean.FALSE;
    }
    return cachedBold.booleanValue();
  }

  public boolean isItalic() {
    if (cachedItalic == null) {
      setItalic(fontName.toLowerCase().indexOf("italic") > -1);
    }
    return cachedItalic.booleanValue();
  }

  public void setItalic(final boolean b) {
    cachedItalic = (b ? Boolean.TRUE : Boolean.FALSE);
  }

  void setUnitScale(final float f) {
    unitScale = f;
  }

  void loadWidths(final int firstChar, final List w1) {
    final int numCharsToAdd = w1.size();
    for (int x = 0; x < numCharsToAdd; x++) {
      try {
        setCharWidth(x + firstChar, (((Number) w1.get(x)).floatValue()) * unitScale);
      } catch (final ClassCastException e) {
        log.warn("Non-number width [" + w1.get(x).getClass().getName()
                + "] specified for character in font mapping " + pdfFontId
                + ", spacings may be incorrect (" + diagnosticLabel + ')');
        if (debugEnabled)
          log.debug("Stack:", e);
      }
    }
  }

  public float getDefaultCharWidth() {
    return encoding.getDefaultCharWidth();
  }

  void setDefaultCharWidth(final float columnWidths) {
    encoding.setDefaultCharWidth(columnWidths);
  }

  void setCharWidth(final int charCode, final float charWidth) {
    encoding.setCharWidth(charCode, charWidth);
  }

  public float getCharWidth(final int charCode) {
    return encoding.getCharWidth(charCode);
  }

  public char[] getCharSeqForCode(final int code) {
    final CharacterSeq chars = encoding.getCharsForCode(code);
    return chars == null ? null : chars.sequence;

  }

  public CharacterSeq getCharacterSeqForCode(final int code) {
    return encoding.getCharsForCode(code);
  }

  public String getPdfFontId() {
    return pdfFontId;
  }

  void setAscentDescent(float a, float d) {
    applyAscentDescent(Math.abs(a), Math.abs(d));
  }

  private void applyAscentDescent(float asc, float desc) {
    if (asc != 0)
      this.ascent = asc * (asc < 1 ? 1 : unitScale);
    if (desc != 0)
      this.descent = desc * (desc < 1 ? 1 : unitScale);
    this.ascentMinusDescent = (asc - desc);
  }

  public float getAscent() {
    return ascent;
  }

  public float getDescent() {
    return descent;
  }

  void setAscent(float ascent) {
    this.ascent = ascent;
  }

  private void updateType3Flag(final String TSubtype) {
    type3 = TSubtype != null && TSubtype.equals("/Type3");
  }

  public static char[] getDefaultCharactersForName(final Object name) {
    return (char[]) charsByName.get(name);
  }

  private char[] lookupDefaultChars(final String charName) {
    return getDefaultCharactersForName(charName);
  }

  public static FontMapping buildStandardFont(final String stdFontName, final String diagnosticLabel) {
    final AfmInfo afm = AfmInfoFactory.lookup(stdFontName);
    if (afm == null)
      return null;
    final FontMapping mapping = createMapping("/StandardEncoding", null, null, stdFontName, stdFontName,
            "/Type1", diagnosticLabel);
    mapping.applyAfmInfo(afm, true, true);
    return mapping;
  }

  static boolean isSupportedEncoding(final String name) {
    return getEncodingSeqs(name) != null;
  }

  private static CharacterSeq[] getEncodingSeqs(final String name) {
    return (CharacterSeq[]) encodingSeqsByName.get(name);
  }

  static FontMapping createMapping(final String baseEncodingName, final String differencesEncName, final PDFObjRef objRef,
                                   final String pdfFontName, final String displayFontName, final String TSubtype,
                                   final String diagnosticLabel) {
    final CharacterSeq[] seqs = getEncodingSeqs(baseEncodingName);
    final CharacterSeq[] baseSeqs;
    if (seqs != null) {
      baseSeqs = seqs;
    } else {
      if (baseEncodingName != null) {
        log.warn("Found unsupported encoding name [" + baseEncodingName + "] (" + diagnosticLabel);
      }
      baseSeqs = defaultEncodingSeqs;
    }
    final FontMapping mapping = new FontMapping(new SingleByteEncoding
            (baseSeqs, baseEncodingName, differencesEncName, pdfFontName, diagnosticLabel),
            objRef, pdfFontName, displayFontName, TSubtype, diagnosticLabel);
    mapping.updateType3Flag(TSubtype);
    if (debugEnabled)
      log.debug("Built FontMapping with base encoding name '" + baseEncodingName
              + "' for font " + displayFontName);
    return mapping;
  }

  public static Encoding getPDFDocEncoding() {
    return createMapping("/PDFDocEncoding", null, null, null, null, null, null).getEncoding();
  }

  private static String[] loadEncodingProps(final CharacterSeq[] p_seqs, final String p_encMapping) {
    final Properties stdEncProps = new Properties();
    try {
      stdEncProps.load(FontMapping.class.getResourceAsStream(p_encMapping));
    } catch (final IOException ex) {
      log.error("Could not load character mapping(" + p_encMapping
              + "), encoded pdf text may not be decoded properly", ex);
      stdEncProps.clear();
    }
    final String[] charNames = new String[p_seqs.length];
    for (final Iterator it = stdEncProps.keySet().iterator(); it.hasNext(); ) {
      final String charCode = (String) it.next();
      final String charName = stdEncProps.getProperty(charCode);
      final int charCodeInt = Integer.parseInt(charCode, 8);
      charNames[charCodeInt] = charName;
      final char charrs[] = (char[]) charsByName.get(charName);
      if (charrs != null)
        p_seqs[charCodeInt] = new CharacterSeq(charrs);
      else
        log.warn("Error building encoding; null character array provided for (octal)char code: " + charCode
                + ", encoding: " + p_encMapping);
    }

    return charNames;
  }

  @Override
  public String toString() {
    return '[' + super.toString() + "], font name (" + pdfFontId + "), encoding (" + encoding.getName() + ')';
  }

  public Encoding getEncoding() {
    return encoding;
  }

  void setDifferences(final List differences, final Map charProcRefs) {
    this.differences = differences;
    this.charProcRefs = charProcRefs;
  }

  void applyDifferences(final PDFTextStreamCallback callback) throws IOException {

    if (differences == null || differences.size() == 0)
      return;

    //first number in differences array is where to start the char sequence
    MultiByteEncoding multiByteEnc = encoding instanceof MultiByteEncoding ? (MultiByteEncoding) encoding : null;
    boolean deriveType3BaseWidths = callback.getConfig().isDeriveType3Fonts();

    int differenceCharCode = 0;

    for (int x = 0, len = differences.size(); x < len; x++) {
      final Object seqTypeTok = differences.get(x);
      if (seqTypeTok instanceof Number) {
        differenceCharCode = ((Number) seqTypeTok).intValue();
        if (differenceCharCode < 0) {
          differenceCharCode = 999; //out of range, so the following named characters are not mapped
          if (debugEnabled)
            log.debug("Specified character code less than zero: " + seqTypeTok + ", ignoring next range of named characters.");
        }
      } else if (seqTypeTok instanceof String) {
        if (differenceCharCode < 256) {
          charNames[differenceCharCode] = (String) seqTypeTok;
          char[] charsMatchingName = lookupDefaultChars(charNames[differenceCharCode]);
          if (charsMatchingName == null && deriveType3BaseWidths) {
            //name may carry the character code in hex
            synchronized (hexNamePattern) {
              final Matcher m = hexNamePattern.matcher(charNames[differenceCharCode]);
              if (m.matches())
                charsMatchingName = (char[]) charByCode.get(Integer.parseInt(m.group(1), 16));
            }
          }

          if (charsMatchingName == null) {
            //chars matching name could not be found, but if we had it already, leave alone
            if (encoding.getCharsForCode(differenceCharCode) == null)
              encoding.setCharsForCode(differenceCharCode, EMPTY_CHAR_SEQ);
            differenceCharCode++;
            if (debugEnabled)
              log.debug("No available character mapping for character name [" + seqTypeTok
                      + "], while building font mapping [" + pdfFontId + ']');
          } else {
            if (type3 && charProcRefs != null) {
              //could be a Type3 font and as such contain charproc obj references
              final PDFObjRef charProcRef = (PDFObjRef) charProcRefs.get(charNames[differenceCharCode]);
              if (charProcRef != null) {
                Float charProcWidth = (Float) callback.getSharedObject(charProcRef);
                if (charProcWidth == null) {
                  //hasn't been loaded for other font instances with same obj ref
                  final PDFObj charProcStream = callback.getObjStream(charProcRef);
                  if (charProcStream.getContent() == null) {
                    log.warn("Could not load charproc object at [" + charProcStream.getKeyedString()
                            + "] (" + diagnosticLabel + ')');
                  } else if (charProcStream.getContent() instanceof ByteArrayOutputStream) {
                    if (deriveType3BaseWidths) {
                      final String charProcText = ((ExposedByteArrayOutputStream) charProcStream.getContent()).getString();
                      synchronized (charProcWidthPattern) {
                        final Matcher m = charProcWidthPattern.matcher(charProcText);
                        if (m.find()) {
                          charProcWidth = new Float(Float.parseFloat(m.group(1)));
                          callback.putSharedObject(charProcRef, charProcWidth);
                        }
                      }
                    }

                  } else
                    log.warn("Invalid content in character proc object [" + charProcStream.getKeyedString() + "]: "
                            + charProcStream.getContent().getClass().getName() + " (" + diagnosticLabel
                            + ')');
                }
                if (charProcWidth != null) {
                  if (charProcWidths == null) {
                    charProcWidths = new float[256];
                    Arrays.fill(charProcWidths, -1);
                  }
                  charProcWidths[differenceCharCode] = charProcWidth;
                }
              } else if (debugEnabled)
                log.debug("No charproc available for character " + charNames[differenceCharCode] + " in font "
                        + pdfFontId + " (" + diagnosticLabel + ')');
            }

            //this char code references a single character
            encoding.setCharsForCode(differenceCharCode++, new CharacterSeq(charsMatchingName));
          }
        } else {
          //code is out of range: the name is skipped until the next code
          if (debugEnabled)
            log.debug("Differences spec exceeded 255 character code limit, discarding named character: "
                  + seqTypeTok + " (font name " + fontName + ')');
        }

      } else
        if (debugEnabled) {
          log.debug("Encountered object in differences array that is not a Number or String: '"
                  + seqTypeTok + "' (font name " + fontName + ')');
          //if we're ignoring an item in differences, then the next int starts at one after current
          differenceCharCode++;
        }
    }
    //we don't need differences anymore
    differences = null;
    charProcRefs = null;

  }

  public boolean isHorizontal() {
    return true;
  }

  boolean isType3() {
    return type3;
  }

  void applyAfmInfo(final AfmInfo info, final boolean copyEncoding, final boolean applyWidths) {
    if (cachedBold == null && info.isWeightBold())
      cachedBold = Boolean.TRUE;
    if (cachedItalic == null && info.isWeightItalic())
      setItalic(true);

    final float asc = info.getAscent();
    final float desc = info.getDescent();

    if (asc != DEFAULT_ASCENT && desc != DEFAULT_DESCENT) {
      this.setAscentDescent(asc, desc);
    }

    if (copyEncoding) {
      //make sure everything that's mapped out for standard fonts is set up
      final CharacterSeq[] seqs = info.getCharacterMap();
      for (int x = 0, len = seqs.length; x < len; x++) {
        if (encoding.getCharsForCode(x) == null)
          encoding.setCharsForCode(x, seqs[x]);
      }
    }
    if (applyWidths) {
      final int[] validCharCodes = encoding.getValidCharCodes();
      for (int charCode : validCharCodes) {
        final CharacterSeq cs = encoding.getCharsForCode(charCode);
        if (cs != null && cs.sequence != null && cs.sequence.length != 0) {
          final Integer width = info.getCharWidth(cs.sequence[0]);
          if (width != null && width.intValue() > 0)
            setCharWidth(charCode, width.floatValue() * unitScale);
        }
      }
    }
  }

  void setTextMatrix(final TextMatrix matrix) {
    this.textMatrix = matrix;
  }

  TextMatrix getTextMatrix() {
    return textMatrix;
  }

  boolean hasCharProcWidth(final int charCode) {
    return charProcWidths == null ? false : charProcWidths[charCode] != -1;
  }

  float getCharProcWidth(final int charCode) {
    return charProcWidths == null || charProcWidths[charCode] == -1 ? ascent : charProcWidths[charCode];
  }

}
