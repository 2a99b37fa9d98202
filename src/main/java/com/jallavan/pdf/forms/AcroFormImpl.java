/*
 * Reads a PDF form's field tree into named field objects, exposes its XFA data, and writes a new
 * document in which changed field values and their appearances replace the originals. The
 * constructor walks the /Fields tree depth first and registers fields by full name in a map and a
 * list. The same constructor optionally munges values and indexes the XFA packets. On write, each
 * changed field's dictionary is updated by field kind; text fields get a regenerated appearance
 * stream. Every modified object is collected in an override set that MergeUtil merges with the
 * source stream.
 */
package com.jallavan.pdf.forms;

import com.jallavan.io.ExposedByteArrayOutputStream;
import com.jallavan.pdf.AbstractPage;
import com.jallavan.pdf.FontMapping;
import com.jallavan.pdf.MergeUtil;
import com.jallavan.pdf.PDFObj;
import com.jallavan.pdf.PDFObjRef;
import com.jallavan.pdf.PDFTextStream;
import com.jallavan.pdf.PDFTextStreamCallback;
import com.jallavan.pdf.SimplePointImpl;
import com.jallavan.util.Counter;
import com.jallavan.util.IntList;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AcroFormImpl implements AcroForm {

    /**
     * Bits are numbered from 1, and subtraction binds tighter than the shift, so the mask is 1 <<
     * (bit - 1): bit 1 tests mask 1, bit 3 tests mask 4; the result is true only when that bit is
     * set in n.
     */
    public static boolean isFlagSet(int n, int bit) {
        int mask = 1 << bit - 1;
        return (n & mask) == mask;
    }
    /**
     * Shared generator used only by mungeFieldValue to decide whether a value is altered and by
     * how much.
     */
    public static final Random random = new Random();
    private static final Log log = LoggingRegistry.getLog(AcroFormImpl.class);
    private static final boolean debugEnabled = log.isDebugEnabled();
    
    private static final Object[] integerDefaults = new Object[] {
        new Integer(1), new Integer(0), new Integer(0),
        new Integer(1), new Integer(0), new Integer(0)
    };
    /**
     * textObjectPattern finds BT or ET operators set off by whitespace; fontSetPattern captures
     * the font resource name and size of a "/Name size Tf" operator; rectPattern captures the four
     * operands of an "x y w h re" operator.
     */
    private static final Pattern
        textObjectPattern = Pattern.compile("[\\s\\n\\r]+(?:BT|ET)[\\s\\n\\r]+"),
        fontSetPattern = Pattern.compile("(/[^\\s\\n\\r]+)[\\s\\n\\r]+(\\d*\\.\\d+|\\d+)[\\s\\n\\r]+Tf"),
        rectPattern = Pattern.compile("(\\d*\\.\\d+|\\d+)[\\s\\n\\r]+(\\d*\\.\\d+|\\d+)[\\s\\n\\r]+(\\d*\\.\\d+|\\d+)[\\s\\n\\r]+(\\d*\\.\\d+|\\d+)[\\s\\n\\r]+re");
    
    /**
     * fieldsByName and fieldList hold the same registered fields; the map enforces unique full
     * names and the list keeps registration order for iteration and change detection.
     */
    private HashMap fieldsByName = new HashMap();
    private ArrayList fieldList = new ArrayList();
    /**
     * Holds the keyed strings of the references on the current path from a root to the node being
     * visited, so a kid that points back to an ancestor is detected.
     */
    private final Set fieldTreePath = new HashSet();
    
    private final boolean hasSignatures;
    private final Map acroFormDict;
    /**
     * Lazily filled by loadDefaultFonts from the form's /DR /Font dictionary; it stays null until
     * a write loads it.
     */
    private Map defaultFonts;
    private final PDFTextStreamCallback callback; 
    
    /**
     * Init the acroform wrapper object from its document catalog dict entry
     *
     * @param formDict  dict entry containing (or generating) content entries for acroform
     * @param callback  callback into the document being read
     */
    public AcroFormImpl(Map formDict, PDFTextStreamCallback callback) throws IOException {
        acroFormDict = formDict;
        this.callback = callback;
        // Bit 1 of /SigFlags marks that the document holds signature fields; a missing entry
        // counts as no signatures.
        Integer flags = (Integer) callback.resolveObject(formDict.get("/SigFlags"));
        hasSignatures = flags != null && isFlagSet(flags.intValue(), 1);
        
        // A form without a resolvable /Fields array cannot be read at all, so construction fails
        // instead of producing an empty form.
        List roots = (List) callback.resolveObject(formDict.get("/Fields"));
        if (roots == null) {
            throw new IOException("Could not retrieve array of root field references ("+ callback.getName() +')');
        }
        
        // Null entries and entries that are not references are skipped with a debug message; each
        // valid root is walked with no parent.
        for (int i = 0, n = roots.size(); i < n; i++) {
            if (roots.get(i) == null) {
                if (debugEnabled) log.debug("Null root form field reference encountered, skipping ("+ callback.getName() +')');
            } else if (roots.get(i) instanceof PDFObjRef) {
                addFieldTree((PDFObjRef)roots.get(i), null, callback);
            } else if (debugEnabled) {
                log.debug("Invalid child form field reference encountered, skipping ["+
                          roots.get(i).getClass().getName() +"] ("+ callback.getName() +')');
            }
        }
        
        // Munging runs only after the whole tree is registered, so it sees every field exactly
        // once through the registration-order iterator.
        if ( callback.mungeStrings() ) {
            for (Iterator it = iterator(); it.hasNext(); ) {
                BaseFormField fld = (BaseFormField)it.next();
                mungeFieldValue(fld, callback);
            }
        }
        
        // xfaPackets stays null unless /XFA resolves to a list, which getXFAPacketNames and
        // getXFAContents use to tell the packet form from the single-stream form.
        List xfaList = getXfaList();
        if (xfaList != null) {
            xfaPackets = new HashMap();
            Iterator elements = xfaList.listIterator();
            // The list alternates packet names and contents; these two calls pass over the first
            // name/value pair without storing it.
            if (elements.hasNext()) elements.next();
            if (elements.hasNext()) elements.next();
            while (elements.hasNext()) {
                Object key = elements.next();
                if (elements.hasNext()) {
                    Object value = elements.next();
                    // When the pair just read is the last one in the list, the loop ends before
                    // storing it, so the final pair is left out of xfaPackets like the first.
                    if (!elements.hasNext()) break;
                    if (key instanceof String && value instanceof PDFObjRef) {
                        xfaPackets.put(key, value);
                        continue;
                    }
                    if (debugEnabled) log.debug("Invalid XFA List classes, skipping "+
                                                key +" in ("+ callback.getName() +")");
                } else if (debugEnabled) {
                    log.debug("Encountered key with no value in XFA List, skipping "+
                              key + " in ("+ callback.getName() +")");
                }
            }
        }
    }
    
    /**
     * Find and load all default fonts for the form into memory.
     *
     * @param callback reader callback from which to load fonts
     */
    private void loadDefaultFonts(PDFTextStreamCallback callback)
        throws IOException
    {
        // The map is set to an empty map before any lookup, so a missing or unresolvable /DR
        // leaves defaultFonts empty but non-null and later calls do not retry.
        if (defaultFonts == null) {
            defaultFonts = new HashMap();
            Object tmp = acroFormDict.get("/DR");
            Map dr;
            
            if (tmp instanceof Map) {
                dr = (Map) tmp;
            } else if (tmp instanceof PDFObjRef) {
                PDFObj obj = callback.getObj((PDFObjRef)tmp, false);
                if (obj == null) {
                    return;
                }
                dr = obj.getDictionary();
            } else {
                return;
            }
            
            // /Font may be inline or an indirect reference; when it cannot be resolved the empty
            // map from above is kept.
            tmp = dr.get("/Font");
            if (tmp instanceof PDFObjRef) {
                PDFObj obj = callback.getObj((PDFObjRef)tmp, false);
                tmp = obj == null ? null : obj.getDictionary();
            }
            Map fonts = (Map) tmp;
            if (fonts != null) {
                defaultFonts = fonts;
            }
        }
    }
    
    /**
     * Outputs new document by combining source document
     * and modified form fields to the specified <code>File</code>.  
     * Implementation is mostly identical to {@link #writeUpdatedDocument(java.io.OutputStream)},
     * except that nothing is written when no field has changed.
     *
     * @param out A <code>File</code> to store the new document.
     */
    public boolean writeUpdatedDocument(File out) throws IOException {
        // Unlike the stream overload, the check happens before the file is opened, so no file is
        // created or truncated when nothing changed.
        List fields = getChangedFields();
        if (fields == null || fields.size() == 0) return false;
        
        OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
        try {
            return writeDocument(os, fields);
        }
        finally {
          if(os != null) { os.flush(); os.close(); }
        }
    }
    
    /**
     * Writes new document by combining source document
     * and modified form fields to the specified <code>OutputStream</code>.
     *
     * @param out An <code>OutputStream</code> to which the new document will be written.
     */
    public boolean writeUpdatedDocument(OutputStream out) throws IOException {
        return writeDocument(out, getChangedFields());
    }
    
    /**
     * Returns false and writes nothing when the list is null or empty; otherwise it mutates the
     * in-memory objects of the source document and hands them to the merge as overrides.
     */
    private boolean writeDocument(OutputStream out, List fields) throws IOException {
        if (fields == null || fields.size() == 0) return false;
        
        HashSet overrides = new HashSet();
        // When the form carries /XFA, that entry is removed from the catalog's /AcroForm
        // dictionary; an indirect /AcroForm object is added to the overrides so the removal
        // reaches the output.
        if (acroFormDict.containsKey("/XFA")) {
            Object acroFormRef = callback.getDocumentCatalog().getDictEntry("/AcroForm");
            if (acroFormRef instanceof PDFObjRef) {
                PDFObj acroForm = callback.getObj((PDFObjRef)acroFormRef, false);
                acroForm.getDictionary().remove("/XFA");
                overrides.add(acroForm);
            } else if (acroFormRef instanceof Map) {
                ((Map) acroFormRef).remove("/XFA");
            } else {
                throw new IllegalStateException("/AcroForm value in catalog object of invalid type, "+
                                                "even though we're in a form now: "+
                                                 acroFormRef.getClass() +" ("+ callback.getName() +')');
            }
        }
        // New objects must not collide with existing ones, so the counter starts one past the
        // highest object number in use: with a largest id of 57 the first new appearance stream
        // gets 58.
        int maxRefNum = 0;
        Set objRefs = callback.getAllObjRefs();
        for (Iterator it = objRefs.iterator(); it.hasNext(); ) {
            int curNum = ((PDFObjRef)it.next()).getId();
            if (curNum > maxRefNum) maxRefNum = curNum;
        }
        Counter refCounter = new Counter(maxRefNum + 1);
        
        // Must run before the field loop, because updateTextAppearance reads defaultFonts.size()
        // and would fail on a null map.
        loadDefaultFonts(callback);
        
        for (Iterator it = fields.iterator(); it.hasNext(); ) {
            BaseFormField fld = (BaseFormField) it.next();
            PDFObj fldDict = fld.getDict();
            
            // A null value removes /V rather than writing a null entry; either way the field
            // dictionary becomes an override.
            Object val = fld.getValue();
            if (val != null) {
                fldDict.setDictEntry("/V", val);
            } else {
                fldDict.getDictionary().remove("/V");
            }
            overrides.add(fldDict);
            
            if (fld instanceof AcroTextField) {
                updateTextAppearance((AcroTextField)fld, (String)val, refCounter, overrides);
            } else if (fld instanceof AcroCheckboxField) {
                fldDict.setDictEntry("/AS", val);
            } else if (fld instanceof AcroRadioButtonGroupField) {
                // Each radio kid gets /AS equal to the value when it has an appearance of that
                // name, otherwise /Off when it has one, otherwise no /AS; a group without kids is
                // logged and left with only its /V updated.
                List kids = (List) callback.resolveObject(fldDict.getDictEntry("/Kids"));
                if (kids == null || kids.size() == 0) {
                    log.warn("Could not update appearance of radio button group ["+ fld.getFullName() +
                             "]; no /Kids found ("+ callback.getName() +')');
                    continue;
                }
                for (Iterator kidsIter = kids.iterator(); kidsIter.hasNext(); ) {
                    PDFObj kid = callback.getObj((PDFObjRef)kidsIter.next(), false);
                    Set apNames = AcroButtonField.getAppearanceNames(kid, callback);
                    if (apNames.contains(val)) {
                        kid.setDictEntry("/AS", val);
                    } else if (apNames.contains("/Off")) {
                        kid.setDictEntry("/AS", "/Off");
                    } else {
                        kid.getDictionary().remove("/AS");
                    }
                    overrides.add(kid);
                }
            } else if (fld instanceof AcroChoiceField && val != null) {
                // Option indices are gathered for a single string or for each string of a List or
                // Object[] value, then written sorted as /I; when none are collected /I is left as
                // it was.
                ArrayList indeces = new ArrayList();
                AcroChoiceField cfld = (AcroChoiceField) fld;
                if (val instanceof String) {
                    Integer optIdx = cfld.getOptionIndex( (String)val );
                    if (optIdx != null) indeces.add(optIdx);
                    else if (debugEnabled) log.debug("No selection index available for value ["+ val +
                                                     "] for field ["+ fld.getFullName() +"] ("+
                                                     callback.getName() +")");
                } else {
                    List vals = null;
                    if (val instanceof List) {
                        vals = (List) val;
                    } else if (val instanceof Object[]) {
                        vals = Arrays.asList((Object[])val);
                    }
                    if (vals != null) {
                        for (Iterator valIter = vals.iterator(); valIter.hasNext(); ) {
                            String item = (String) valIter.next();
                            Integer optIdx = cfld.getOptionIndex(item);
                            if (optIdx != null) indeces.add(optIdx);
                            else {
                                if (debugEnabled) log.debug("No selection index available for value ["+ item +
                                          "] for field ["+ fld.getFullName() +"] ("+
                                          callback.getName() +")");
                                // A value without an option index drops the partial selection list.
                                indeces.clear();
                            }
                        }
                    }
                }
                if (indeces.size() > 0) {
                    Collections.sort(indeces);
                    fldDict.setDictEntry("/I", indeces);
                }
            }
        }
        // The merge takes parallel arrays of source streams and override sets; here there is a
        // single source, the document being read.
        Set[] overridesTmp = new Set[] { overrides };
        PDFTextStream[] streamTmp = new PDFTextStream[] { callback.getStream() };
        MergeUtil.mergeDocuments(streamTmp, overridesTmp, out);
        return true;
    }
    
    /**
     * Resolves the field's /AP dictionary, inline or indirect, and returns the stream object
     * referenced by its /N entry, or null when either entry is missing; /N is expected to be a
     * reference.
     */
    private PDFObj getAppearanceStream(AcroTextField fld) throws IOException {
        Object apObj = callback.resolveObject(
                           fld.getDict().getDictEntry("/AP"));
        Map apDict;
        if (apObj instanceof Map) {
             apDict = (Map) apObj;
        } else if (apObj instanceof PDFObj) {
            apDict = ((PDFObj) apObj).getDictionary();
        } else {
            if (debugEnabled) {
                log.debug("No /AP entry in text field ["+ fld.getName() +"] ("+
                          callback.getName() +')');
            }
            return null;
        }
        PDFObjRef apRef = (PDFObjRef) apDict.get("/N");
        if (apRef == null) {
             if (debugEnabled) {
                 log.debug("No /N reference in text field ["+ fld.getName() +"] ("+
                           callback.getName() +')');
             }
            return null;
        }
        return callback.getObjStream(apRef);
    }
    
    /**
     * Update the text appearance of the form field
     */
    private void updateTextAppearance(final AcroTextField fld, String value, Counter refCounter, HashSet updates)
        throws IOException
    {
        // The page is looked up before anything else because a newly built appearance needs its
        // rotation to orient the bounding box.
        PDFObj fldDict = fld.getDict();
        AbstractPage page = callback.findPageWithAnnotation(fldDict);
        PDFObj apData = getAppearanceStream(fld);
        String origAppearance = null;
        if (apData != null) {
            Object stream = apData.getContent();
            // Only an ExposedByteArrayOutputStream is read as existing appearance text; any other
            // content is treated as if no appearance existed and a fresh one is built below.
            if (stream == null || !(stream instanceof ExposedByteArrayOutputStream)) {
                if (debugEnabled) {
                    log.debug("No stream data in appearance object ["+ apData.getKeyedString()+
                              "] for field [" + fld.getName() +"] (" + callback.getName() + ')');
                }
            } else {
                origAppearance = ((ExposedByteArrayOutputStream)stream).toString();
            }
        }
        // Builds a new form XObject numbered from the counter and points the field's /AP /N at it,
        // so the field gets an appearance even if it had none before.
        if (origAppearance == null) {
            apData = new PDFObj( refCounter.nextInt(), 0, true );
            apData.setDictEntry("/Type", "/XObject");
            apData.setDictEntry("/Subtype", "/Form");
            apData.setDictEntry("/FormType", new Integer(1));
            float[] fldRect = new float[4];
            Object rect = fldDict.getDictEntry("/Rect");
            if (rect == null || !(rect instanceof List) || ((List)rect).size() != 4) {
                log.warn("Could not update appearance stream for text field ["+ fld.getFullName() +
                         "]; invalid annotation /Rect in field object ("+ callback.getName() +')');
                return;
            }
            // The corners are rotated into page orientation and the de-rotation matrix is stored
            // as /Matrix; the BBox is then the absolute size: /Rect [100 200 300 220] unrotated
            // gives /BBox [0 0 200 20].
            for (int i = 0; i < 4; i++) fldRect[i] = ((Number)((List)rect).get(i)).floatValue();
            if (page == null) {
                log.warn("Could not find page where text form field ["+ fld.getFullName() +
                         "] lays; updating appearance may be compromised ("+ callback.getName() + ')');
            } else {
                SimplePointImpl topLeft = new SimplePointImpl(fldRect[0], fldRect[1]);
                SimplePointImpl btmRight = new SimplePointImpl(fldRect[2], fldRect[3]);
                page.getRotator().rotate(topLeft, page.getPageWidth(), page.getPageHeight());
                page.getRotator().rotate(btmRight, page.getPageWidth(), page.getPageHeight());
                fldRect[0] = topLeft.xpos();
                fldRect[1] = topLeft.ypos();
                fldRect[2] = btmRight.xpos();
                fldRect[3] = btmRight.ypos();
                apData.setDictEntry("/Matrix", page.getRotator().getDeRotationMatrix()); 
            }
            apData.setDictEntry("/BBox", Arrays.asList(new Object[]{
                new Float(0),
                new Float(0),
                new Float(Math.abs(fldRect[2] - fldRect[0])),
                new Float(Math.abs(fldRect[3] - fldRect[1]))
            }));
            HashMap apDict = new HashMap();
            apDict.put("/N", new PDFObjRef(apData.getId(), apData.getGenNum()));
            fldDict.setDictEntry("/AP", apDict);
            // An empty original makes the text-object search and the rectangle search below find
            // nothing, so the result is just the generated text object.
            origAppearance = "";
        }
        // The field's own /DA wins over the form-level /DA; a non-string value counts as no
        // default appearance.
        Object defaultAppearance = fldDict.getDictEntry("/DA");
        if (defaultAppearance == null) defaultAppearance = acroFormDict.get("/DA");
        String defaultStr = "";
        if (defaultAppearance != null && defaultAppearance instanceof String) {
            defaultStr = (String) defaultAppearance;
        }
        // The default appearance string is appended after the existing stream, so a later Tf wins:
        // the last positive size and its font are kept, and a zero-size font name is used only
        // while no positive size has been seen.
        Matcher fontSetMatcher = fontSetPattern.matcher(origAppearance + " " + defaultStr);
        float fontSize = 0;
        String fontName = null;
        while (fontSetMatcher.find()) {
            float curFontSize = Float.parseFloat( fontSetMatcher.group(2) );
            if (curFontSize > 0) {
                fontSize = curFontSize;
                fontName = fontSetMatcher.group(1);
            } else if (fontSize == 0) {
                fontName = fontSetMatcher.group(1);
            }
        }
        FontMapping font = null;
        // Font resources are attached only when a font name was found and the form has default
        // fonts; the copy of defaultFonts keeps later edits to the appearance's map from touching
        // the shared map.
        if (fontName != null && defaultFonts.size() > 0) {
            HashMap fontDict = new HashMap();
            fontDict.put("/Font", new HashMap(defaultFonts));
            apData.setDictEntry("/Resources", fontDict);
            Object defaultFont = defaultFonts.get(fontName);
            if (defaultFont != null) font = callback.getFont(fontName, defaultFont);
            if (font == null && debugEnabled) {
                log.debug("Could not use specified font name "+ fontName +" for appearance for text field ["+
                          fld.getFullName() +"]; no mapping for it in form font resources. Falling back to default font.");
            }
        }
        // Without a mapped font, a standard Helvetica mapping is built so text can still be
        // measured and drawn.
        if (font == null) {
            log.warn("Could not find any default or existing font to use for text field ["+ fld.getFullName() +
                     "]; its new appearance may be compromised ("+ callback.getName() +")");
            String standardFont = "/Helvetica";
            font = FontMapping.buildStandardFont(standardFont, callback.getName());
        }
        
        // The BBox is read back from the appearance object, whether it came from the original
        // stream object or was just built above.
        Object rect = apData.getDictEntry("/BBox");
        float[] fldRect = new float[4];
        if (rect == null || !(rect instanceof List) || ((List)rect).size() != 4) {
            log.warn("Could not update appearance of text field ["+ fld.getName() +
                     "]; invalid BBox in appearance object ("+ callback.getName() +')');
            return;
        }
        for (int i = 0; i < 4; i++) fldRect[i] = ((Number)((List)rect).get(i)).floatValue();
        
        float[] largestRect = findLargestRect(origAppearance, fldRect);
        // A zero size from the Tf operators means auto size: multiline fields start at 11, others
        // at 80% of the chosen rectangle's height truncated to an integer, so a height of 20 gives
        // 16.
        if (fontSize == 0f) fontSize = fld.isMultiline() ? 11f : (int)(largestRect[3] * 0.8f);
        Object q = fldDict.getDictEntry("/Q");
        int align = 0;
        // /Q gives the text alignment; a missing or non-numeric value means 0, and
        // TextAppearanceStream maps anything outside 0 to 2 to 0.
        if (q != null && q instanceof Number) align = ((Number)q).intValue();
        
        StringBuffer appearance = new StringBuffer(origAppearance.length() * 2);
        new TextAppearanceStream(value, largestRect, fontSize, fld.isMultiline(), align, font)
                .appendTo(appearance);
        
        // The span from the first BT or ET to the end of the last one is replaced by the new text
        // object, keeping content before and after it: "q BT ... ET Q" becomes "q" + new text +
        // "Q".
        Matcher textObjMatcher = textObjectPattern.matcher(origAppearance);
        int textStart = -1;
        int textEnd = -1;
        while (textObjMatcher.find()) {
            if (textStart == -1) textStart = textObjMatcher.start();
            textEnd = textObjMatcher.end();
        }
        if (textStart > -1) {
            appearance.insert(0, origAppearance.substring(0, textStart));
            appearance.append(origAppearance.substring(textEnd));
        } else {
            appearance.insert(0, origAppearance);
        }
        // The new content is written as plain bytes, so any filter from the original stream is
        // removed along with it, and /Length is recomputed.
        apData.getDictionary().remove("/Filter");
        apData.setDictEntry("/Length", new Integer(appearance.length()));
        apData.setContent(appearance.toString().getBytes());
        updates.add(apData);
    }
    
    /**
     * Returns the rectangle with the largest width times height among the given box and every "re"
     * operator in the stream; the given box wins ties, and with no "re" operators it is returned
     * unchanged.
     */
    private static float[] findLargestRect(String origAppearance, float[] rect) {
        float[] largestRect = rect;
        float largestArea = largestRect[2] * largestRect[3];
        Matcher rectMatcher = rectPattern.matcher(origAppearance);
        while (rectMatcher.find()) {
            float[] tmpRect = new float[4];
            for (int i = 0; i < 4; i++) {
                tmpRect[i] = Float.parseFloat( rectMatcher.group(i + 1) );
            }
            if (tmpRect[2] * tmpRect[3] > largestArea) {
                largestArea = tmpRect[2] * tmpRect[3];
                largestRect = tmpRect;
            }
        }
        return largestRect;
    }
    
    /**
     * Lays out one text value inside a bounding box as a PDF text object: it shrinks the font
     * until the text fits, wraps lines, and emits each line positioned for the alignment.
     */
    private static class TextAppearanceStream {
        
        private final FontMapping font;
        private final float[] bbox;
        private final int quadding;
        private final String text;
        private final float fontHeight;
        private float fontSize;
        
        public TextAppearanceStream(String text, float[] bbox, float fontSize, boolean multiline,
                                    int quadding, FontMapping font)
        {
            // Carriage returns become newlines so they act as hard wraps, and tab, form feed and
            // backspace become spaces so they can serve as soft-wrap points.
            this.text = text.replace('\r', '\n').replaceAll("\t|\f|\b", " ");
            this.font = font;
            this.fontSize = fontSize;
            this.bbox = bbox;
            this.quadding = (quadding < 0 || quadding > 2) ? 0 : quadding;
            this.fontHeight = 1.08f * (font.getAscent() + font.getDescent()) / 1000.0f;
        }
        
        /**
         * A width of -1 means the font has no entry for the character, so the font's default width
         * is used; the result is scaled by the current font size.
         */
        private float charWidth(char c) {
            float w = font.getCharWidth(c);
            if (w == -1) w = font.getDefaultCharWidth();
            return w * fontSize;
        }
        
        private float textWidth(String word) {
            float width = 0;
            for (int i = 0, ii = word.length(); i < ii; i++) {
                width += charWidth( word.charAt(i) );
            }
            return width;
        }
        
        /**
         * Returns the indices at which lines start, excluding the first line; without force it
         * returns null as soon as the accumulated height exceeds wrapHeight at a non-space
         * character, which fitFontSize reads as "does not fit".
         */
        private IntList wrapLines(float wrapWidth, float wrapHeight, boolean force) {
            float lineHeight = fontSize * 1.08f;
            float lineWidth = 0;
            float textHeight = 0;
            int lastWhitespace = -1;
            int lineStart = 0;
            IntList wrapPoints = new IntList();
            for (int i = 0, ii = text.length(); i < ii; i++) {
                char c = text.charAt(i);

                if (c == ' ') {
                    lastWhitespace = i;
                } else if (!force && textHeight > wrapHeight) {
                    return null;
                }
                // Each newline records its own index as a wrap point and adds a line height; its
                // width is not counted.
                if (c == '\n') {
                    // hard wrap
                    wrapPoints.add(i);
                    lineStart = i + 1;
                    textHeight += lineHeight;
                } else {
                    lineWidth += charWidth(c);
                    // Overflow on a space does not wrap, so trailing spaces never start a new
                    // line; on other characters the break goes after the last space of the line,
                    // and the loop resumes at the break: line starting at 0 with a space at 5
                    // overflowing at 8 breaks at 6 and continues from index 6.
                    if (lineWidth > wrapWidth && c != ' ') {
                        // soft wrap (on word boundary)
                        textHeight += lineHeight;
                        // If no space has been seen on this line, the break falls at the current
                        // character, or after it when it starts the line.
                        int breakAt = lastWhitespace >= lineStart ? lastWhitespace + 1 : Math.max(i, lineStart + 1);
                        wrapPoints.add(breakAt);
                        lineStart = breakAt;
                        lineWidth = 0;
                        i = breakAt - 1;
                    }
                }
            }
            return wrapPoints;
        }
        
        /**
         * Tries sizes one point apart, leaving a 2-point margin on each side of the box, and stops
         * once the text fits or the size would reach 6; the final quarter-point cut is applied in
         * every case, so a size of 12 that fits at once ends at 11.75.
         */
        private void fitFontSize() {
            float height = bbox[3] - 4;
            float width = bbox[2] - 4;
            float minFontSize = 6.0f;
            while (fontSize - 0.25f > minFontSize && wrapLines(width, height, false) == null) {
                fontSize = Math.max(minFontSize, fontSize - 1);
            }
            fontSize -= 0.25f;
        }
        
        private float appendLineStart(StringBuffer out, float lineWidth, float yPos) {
            out.append("\n1 0 0 1 ");
            float xPos;
            switch (quadding) {
                case 1:
                    xPos = bbox[0] + (bbox[2] - lineWidth) / 2;
                    break;
                case 2:
                    xPos = bbox[0] + bbox[2] - lineWidth - 2;
                    break;
                default:
                    xPos = bbox[0] + 2;
            }
            out.append(xPos);
            out.append(' ');
            yPos -= fontSize * 1.08f;
            out.append(Float.toString(yPos));
            out.append(" Tm\n");
            return yPos;
        }
        
        public void appendTo(StringBuffer appearance) {
            // Sizing must run before the Tf operator is written and before wrapping, since both
            // use the final font size.
            fitFontSize();
            appearance.append("\nBT ");
            appearance.append(font.getPdfFontId());
            appearance.append(' ');
            appearance.append(fontSize);
            appearance.append(" Tf 0 g");
            // The starting y is placed above the box top (y plus height, less 2 points) by the
            // scaled descent, because appendLineStart lowers it by one line before the first line
            // is drawn.
            float yPos = bbox[3] + bbox[1] - 2 + Math.abs(font.getDescent()) * fontSize * 1.08f;
            // Wrapping is forced here so a text that still overflows at the minimum size is laid
            // out anyway, and the text length is appended so the last line is emitted too.
            IntList wrapLocations = wrapLines(bbox[2] - 4, bbox[3] - 4, true);
            wrapLocations.add(text.length());
            int lastWrapPoint = 0;
            for (int i = 0, ii =  wrapLocations.size(); i < ii; i++) {
                int previousWrapPoint = lastWrapPoint;
                lastWrapPoint = wrapLocations.get(i);
                String line = text.substring(previousWrapPoint, lastWrapPoint);
                // Each line is trimmed, then backslashes and parentheses are escaped so the text
                // is a valid PDF literal string inside the Tj operator.
                line = line.trim().replaceAll("\\\\", "\\\\\\\\")
                           .replaceAll("\\(", "\\\\(")
                           .replaceAll("\\)", "\\\\)");
                float lineWidth = textWidth(line);
                yPos = appendLineStart(appearance, lineWidth, yPos);
                appearance.append('(');
                appearance.append(line);
                appearance.append(") Tj");
            }
            appearance.append("\nET\n");
        }
    }
    
    /**
     * Returns /XFA as a list when it is one inline or as the content of a referenced stream; a
     * single XFA stream yields null.
     */
    private List getXfaList() throws IOException {
        Object xfaData = acroFormDict.get("/XFA");
        if (xfaData instanceof PDFObjRef) xfaData = callback.getObjStream( (PDFObjRef)xfaData ).getContent();
        if (xfaData instanceof java.util.List) return (List)xfaData;
        return null;
    }
    
    /**
     * Unwraps a reference to its stream content; anything other than a byte stream yields an empty
     * array, not null.
     */
    private byte[] getXfaBytes(Object xmlObj) throws IOException {
        if (xmlObj instanceof PDFObjRef) xmlObj = callback.getObjStream( (PDFObjRef)xmlObj ).getContent();
        if (xmlObj instanceof ByteArrayOutputStream) {
            return ((ByteArrayOutputStream)xmlObj).toByteArray();
        } else {
            if (debugEnabled) log.debug("Unrecognized class of XFA byte data. Skipping "+ xmlObj);
        }
        return new byte[0];
    }
    
    /**
     * Gives the packet map's live key set, or an empty set when /XFA is not a packet list.
     */
    public Set getXFAPacketNames() throws IOException {
        if (xfaPackets == null) return Collections.EMPTY_SET;
        return xfaPackets.keySet();
    }
    
    /**
     * Returns null for unknown names or a non-list /XFA, and the packet's bytes otherwise.
     */
    public byte[] getXFAPacketContents(String packetName) throws IOException {
        if (xfaPackets == null || !xfaPackets.containsKey(packetName)) return null;
        return getXfaBytes( xfaPackets.get(packetName) );
    }
    
    private Map xfaPackets;
    /**
     * Reused on each call and reset first, so every call returns a fresh copy of the concatenated
     * packets.
     */
    ByteArrayOutputStream xfaBuffer = new ByteArrayOutputStream();
    public byte[] getXFAContents() throws IOException {
        // Without a packet list, /XFA is a single stream whose bytes are returned directly.
        if (xfaPackets == null) return getXfaBytes(acroFormDict.get("/XFA"));
        
        // Unlike xfaPackets, this walk concatenates the contents of every pair in the list, the
        // first and last included, in list order.
        List xfaData = getXfaList();
        
        xfaBuffer.reset();
        Iterator elements = xfaData.listIterator();
        while (elements.hasNext()) {
            // skip the packet name, keep its contents
            elements.next();
            Object val = elements.next();
            if (val instanceof PDFObjRef) {
                val = callback.getObjStream((PDFObjRef)val).getContent();
            }
            if (val instanceof ExposedByteArrayOutputStream) {
                ExposedByteArrayOutputStream bytes = (ExposedByteArrayOutputStream) val;
                xfaBuffer.write(bytes.getBytes(), 0, bytes.size());
            } else {
                if (debugEnabled) {
                    log.debug("Encountered unrecognized class of XML Data. "+
                              "Skipping XML contents of "+ val);
                }
            }
        }
        return xfaBuffer.toByteArray();
    }
    
    
    
    /**
     * Collects, in registration order, every registered field whose value changed since it was
     * read.
     */
    private List getChangedFields() {
        List fields = new LinkedList(); 
        for (int i = 0, ii = fieldList.size(); i < ii; i++) {
            if ( ((AcroFormField)fieldList.get(i)).hasValueChanged() )
                fields.add( fieldList.get(i) );
        } 
        return fields;
    }
    
    /**
     * Returns true when this node or one of its descendants was registered as a field. A parent is registered
     * only when no kid registered, so widget-only kids leave the parent as the field.
     * fieldTreePath holds the current ancestry to catch reference cycles.
     */
    private boolean addFieldTree(PDFObjRef ref, BaseFormField parent, PDFTextStreamCallback pdf)
        throws IOException
    {
        // A node already on the current ancestry path is a cycle, so it is skipped and counts as
        // not registered.
        String refKey = ref.getKeyedString();
        if (fieldTreePath.contains(refKey)) {
            log.warn("Circular form field reference encountered at ["+ refKey +"], skipping ("+ pdf.getName() +')');
            return false;
        }
        PDFObj obj = pdf.getObj(ref, false);
        if (obj == null) {
            log.warn("Could not retrieve dictionary for field at ["+ ref +"] ("+ pdf.getName() +')');
            return false;
        }
        Map fields = obj.getDictionary();
        BaseFormField field;
        
        Object type = pdf.resolveObject(fields.get("/FT"));
        // A field without its own /FT inherits the parent's type, so widget kids of a typed parent
        // are built as that type.
        if (type == null && parent != null) type = parent.getType();
        if (type != null && type instanceof String) {
            if ( type.equals(AcroFormField.FIELD_TYPE_BUTTON) ) {
                int flags = BaseFormField.readFlags(obj, parent, pdf);
                int buttonType = AcroButtonField.buttonTypeFromFlags(flags);
                if (buttonType == AcroButtonField.BUTTON_TYPE_CHECKBOX) {
                    field = new AcroCheckboxField(obj, parent, pdf, (String) type);
                } else if (buttonType == AcroButtonField.BUTTON_TYPE_RADIO_GROUP) {
                    // A radio group is registered as a whole and returns at once, so its kids are
                    // never walked as separate fields; writeDocument reaches them through /Kids.
                    AcroRadioButtonGroupField radio = new AcroRadioButtonGroupField(obj, parent, pdf, (String) type);
                    registerField(radio);
                    return true;
                } else {
                    field = new AcroButtonField(obj, parent, pdf, (String) type);
                }
            } else if ( type.equals(AcroFormField.FIELD_TYPE_TEXT)) {
                field = new AcroTextField(obj, parent, pdf, (String) type);
            } else if ( type.equals(AcroFormField.FIELD_TYPE_CHOICE)) {
                field = new AcroChoiceField(obj, parent, pdf, (String) type);
            } else if ( type.equals(AcroFormField.FIELD_TYPE_SIGNATURE)) {
                field = new AcroSignatureField(obj, parent, pdf, (String) type);
            } else {
                field = new BaseFormField(obj, parent, pdf, (String) type);
            }
        } else {
            field = new BaseFormField(obj, parent, pdf, null);
        }
        
        // Kids are walked with this node as parent; the node stays on fieldTreePath only while its
        // kids are processed and is removed in finally even if a kid fails.
        List kids = (List) pdf.resolveObject(fields.get("/Kids"));
        if (kids != null && kids.size() != 0) {
            boolean onlyFields = true;
            fieldTreePath.add(refKey);
            try {
                for (int i = 0, n = kids.size(); i < n; i++) {
                    if (kids.get(i) == null) {
                        if (debugEnabled) log.debug("Null child form field reference encountered, skipping ("+ pdf.getName() +')');
                    } else if (kids.get(i) instanceof PDFObjRef) {
                        if (addFieldTree((PDFObjRef)kids.get(i), field, pdf))
                            onlyFields = false;
                    } else if (debugEnabled) {
                        log.info("Invalid child form field reference encountered in ["+
                                 ref.getKeyedString() +"], skipping ["+
                                 kids.get(i).getClass().getName() +"] ("+ pdf.getName() +')');
                    }
                }
            } finally {
                fieldTreePath.remove(refKey);
            }
            // The node itself is registered only when none of its kids registered, so a node whose
            // kids are all skipped, unresolved or duplicate names stands in for them; a leaf is
            // always offered for registration.
            if (onlyFields) return registerField(field);
        } else {
            return registerField(field);
        }
        return true;
    }
    
    /**
     * With probability one half, a string value is passed through the callback's munging, each
     * string in an Object[] is replaced in place, and a Float or Integer gets a random 0 to 9
     * added; other types and null are left alone.
     */
    private static void mungeFieldValue(BaseFormField fld, PDFTextStreamCallback cb) {
        if (random.nextFloat() < 0.5) {
            Object value = fld.getValue();
            if (value == null) return;
    
            if (value instanceof String) {
                fld.value = cb.mungeString( (String) value );
            } else if (value instanceof Object[]) {
                Object[] arr = (Object[])value;
                for (int i = 0, n = arr.length; i < n; i++) {
                    if (arr[i] instanceof String) {
                        arr[i] = cb.mungeString( (String)(arr[i]) );
                    }
                }
            } else if (value instanceof Float) {
                fld.value = new Float( ((Float)value).floatValue() + random.nextInt(10) );
            } else if (value instanceof Integer) {
                fld.value = new Integer( ((Integer)value).intValue() + random.nextInt(10) );
            }
        }
    }
    
    /**
     * The first field with a given full name wins; a later duplicate is dropped and reported as
     * not registered, which addFieldTree uses to decide whether a parent registers.
     */
    private boolean registerField(BaseFormField fld) {
        if ( fieldsByName.containsKey(fld.getFullName()) ) {
            return false;
        } else {
            fieldsByName.put(fld.getFullName(), fld);
            fieldList.add(fld);
            return true;
        }
    }

    /** returns the form field with the given full name, or null */
    public FormField getField(String fullName) {
        FormField fld = (FormField) fieldsByName.get(fullName);
        return fld;
    }
    
    /** returns an Enumeration of the form fields by their full names */
    public Enumeration getFieldNames() {
        // The names come in the map's key order, which is not registration order.
        return new Enumeration() {
            private final Iterator names = fieldsByName.keySet().iterator();
            
            public boolean hasMoreElements() {
                return names.hasNext();
            }
            
            public Object nextElement() {
                return names.next();
            }
        };
    }
    
    /**
     * Iterator of ordered AcroFormFields.
     *
     * @return non <code>null</code> iterator over the registered form fields, in registration order
     */
    public Iterator iterator() {
        // The iterator reads fieldList by index at each call, so fields registered after it was
        // created are still visited, and removal is refused.
        return new Iterator() {
            private int index = 0;
            
            public boolean hasNext() { return index < fieldList.size(); }
            public Object next() { return fieldList.get(index++); }
            public void remove() { throw new UnsupportedOperationException("Iterator.remove() not supported"); }
        };
        
    }
    
}
