/*
 * Follows the text and graphics state of a page content stream and turns shown text into
 * positioned TextUnitImpl objects, and lines and rectangles into page geometry. beginPage must run
 * before any drawing because it supplies the page, its rotator and its dimensions. A glyph's
 * position is the text matrix plus an accumulated textOffset, mapped through the CTM; glyph
 * advances grow textOffset, while line moves and Tm reset it. showString walks the character
 * codes, and drawGlyph takes start and end points around each advance, rotates them for the page,
 * adds a text unit, and then applies char and word spacing.
 */
package com.jallavan.pdf;

import com.jallavan.pdf.fonts.CharacterIterator;
import com.jallavan.pdf.fonts.MultiByteCharacterIterator;
import com.jallavan.pdf.fonts.MultiByteEncoding;
import com.jallavan.pdf.layout.GLine;
import com.jallavan.pdf.layout.RectImpl;
import com.jallavan.pdf.layout.TextUnitImpl;
import com.jallavan.util.CappedLinkedList;
import com.jallavan.util.MiscUtilities;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.awt.geom.GeneralPath;
import java.util.List;
import java.util.Random;

public class TextStateProcessor {

	private static final Log log = LoggingRegistry.getLog(TextStateProcessor.class);

	private static final boolean debugEnabled = log.isDebugEnabled();

	private static final boolean infoEnabled = log.isInfoEnabled();

	private static final Random random = new Random();

	private static final CharacterSeq[] digitSeqs = { new CharacterSeq("0".toCharArray()),
			new CharacterSeq("1".toCharArray()), new CharacterSeq("2".toCharArray()),
			new CharacterSeq("3".toCharArray()), new CharacterSeq("4".toCharArray()),
			new CharacterSeq("5".toCharArray()), new CharacterSeq("6".toCharArray()),
			new CharacterSeq("7".toCharArray()), new CharacterSeq("8".toCharArray()),
			new CharacterSeq("9".toCharArray()) };

	private static final CharacterSeq[] lowerVowelSeqs = { new CharacterSeq("a".toCharArray()),
			new CharacterSeq("e".toCharArray()), new CharacterSeq("i".toCharArray()), new CharacterSeq("o".toCharArray()),
			new CharacterSeq("u".toCharArray()) };

	private static final CharacterSeq[] upperVowelSeqs = { new CharacterSeq("A".toCharArray()),
			new CharacterSeq("E".toCharArray()), new CharacterSeq("I".toCharArray()), new CharacterSeq("O".toCharArray()),
			new CharacterSeq("U".toCharArray()) };

	/**
	 * True unless the property pdfts.ignoreUnfilledText is "Y"; while true, isTextVisible reports
	 * every glyph as visible regardless of render mode.
	 */
	private final boolean showUnfilledText = !MiscUtilities.getProperty("pdfts.ignoreUnfilledText", "N").equals("Y");

	/**
	 * charIterator serves single-byte encodings and multiByteIterator serves MultiByteEncoding
	 * fonts; both are reused for every string and shared with copies.
	 */
	private final CharacterIterator charIterator;
	private final MultiByteCharacterIterator multiByteIterator;
	/**
	 * Scratch points reused by drawLine, drawRect, glyph width and height calculations; any call
	 * may overwrite them, and copies share them.
	 */
	private final SimplePointImpl tmpPoint, tmpPointEnd;
	private final String streamName;

	private final GraphicsState renderer;
	private AbstractPage page;
	private Rotator rotator;
	/**
	 * rotatedWidth and rotatedHeight are the page size as seen after rotation, swapped for quarter
	 * turns.
	 */
	private int pageWidth, pageHeight, rotatedWidth, rotatedHeight;
	private final TextMatrix textMatrix, ctm;
	private TextMatrix glyphMatrix;
	// these two deal with the translations that
	// occur AFTER the text matrices have been applied.
	private final Coordinate textOffset, extentOffset, charPosition;
	private TextMatrix scratchMatrix; // used wherever we transform a point.
	private final TextUnitImpl.OriginBaselinePoint originPoint;
	private final TextUnitImpl.ExtentBaselinePoint extentPoint;
	/**
	 * Points at whichever iterator the current showString call chose.
	 */
	private transient CharacterIterator activeIterator;

	FontMapping fontMapping;

	float charSpacing, wordSpacing, horizontalScale = 1.0f, fontSize = 1.0f, leading;
	int renderMode = 0;
	/**
	 * Working baseline endpoints and angle of the glyph drawGlyph is currently placing.
	 */
	float startX, startY, endX, endY, theta;

	/**
	 * Keeps the source's iterators, scratch points, font mapping, glyphMatrix and page references,
	 * but builds its own matrices and Coordinates from the source's values. Later position changes
	 * therefore stay separate, while the shared scratch objects must not be used by both at once.
	 * Only the renderer is replaced.
	 */
	public TextStateProcessor(final TextStateProcessor copy, final GraphicsState renderer) {
		this.renderer = renderer;
		charIterator = copy.charIterator;
		multiByteIterator = copy.multiByteIterator;
		streamName = copy.streamName;
		page = copy.page;
		tmpPoint = copy.tmpPoint;
		tmpPointEnd = copy.tmpPointEnd;
		originPoint = copy.originPoint;
		extentPoint = copy.extentPoint;
		rotator = copy.rotator;
		pageWidth = copy.pageWidth;
		pageHeight = copy.pageHeight;
		rotatedWidth = copy.rotatedWidth;
		rotatedHeight = copy.rotatedHeight;
		fontMapping = copy.fontMapping;
		charSpacing = copy.charSpacing;
		wordSpacing = copy.wordSpacing;
		fontSize = copy.fontSize;
		leading = copy.leading;
		glyphMatrix = copy.glyphMatrix;
		renderMode = copy.renderMode;
		horizontalScale = copy.horizontalScale;
		textMatrix = new TextMatrix(copy.textMatrix);
		ctm = new TextMatrix(copy.ctm);
		textOffset = new Coordinate(copy.textOffset);
		extentOffset = new Coordinate(copy.extentOffset);
		charPosition = new Coordinate(copy.charPosition);
		scratchMatrix = new TextMatrix(copy.scratchMatrix);
	}

	/**
	 * Ends with resetState so the font mapping and spacing defaults are set before the first
	 * operator.
	 */
	public TextStateProcessor(final String streamName, final GraphicsState renderer) {
		this.streamName = streamName;
		this.renderer = renderer;
		textMatrix = new TextMatrix();
		ctm = new TextMatrix();
		tmpPoint = new SimplePointImpl();
		tmpPointEnd = new SimplePointImpl();
		charIterator = new CharacterIterator();
		multiByteIterator = new MultiByteCharacterIterator();
		textOffset = new Coordinate();
		extentOffset = new Coordinate();
		charPosition = new Coordinate();
		scratchMatrix = new TextMatrix();
		originPoint = new TextUnitImpl.OriginBaselinePoint();
		extentPoint = new TextUnitImpl.ExtentBaselinePoint();
		resetState();
	}

	/**
	 * Restores text state to defaults: no-op font mapping, identity text matrix with zero offsets,
	 * zero spacing and leading, size and scale 1, render mode 0. The CTM and page geometry are
	 * left alone.
	 */
	public void resetState() {
		fontMapping = FontMapping.noOpMapping;
		activeIterator = null;
		resetTextMatrix();
		charSpacing = 0.0f;
		wordSpacing = 0.0f;
		leading = 0;
		fontSize = 1.0f;
		horizontalScale = 1.0f;
		leading = 0;
		renderMode = 0;
	}

	/**
	 * Initializes the text matrix to the identity matrix. Should be called
	 * before operations on the Tm matrix takes place.
	 */
	public void resetTextMatrix() {
		textMatrix.reset();
		resetOffsets();
	}

	private void resetOffsets() {
		textOffset.reset();
		extentOffset.reset();
	}

	/**
	 * A line move changes the text matrix itself and drops the accumulated glyph advance, so the
	 * next glyph starts at the new line origin.
	 */
	private void translateLine(final float tx, final float ty) {
		textMatrix.translate(tx, ty);
		resetOffsets();
	}

	/**
	 * Lets the text matrix apply its scale and rotation to the advance, then moves the resulting
	 * change into textOffset and restores the matrix position. For example, if translate moves
	 * xpos from 100 to 110, textOffset.xCoord grows by 10 and xpos returns to 100.
	 */
	private void advanceTextPosition(final float cx, final float cy) {
		final float mx = textMatrix.xpos, my = textMatrix.ypos;
		textMatrix.translate(cx, cy);
		// the translation is accumulated in textOffset; the text matrix
		// position itself is restored
		textOffset.xCoord += (textMatrix.xpos - mx);
		textOffset.yCoord += (textMatrix.ypos - my);
		textMatrix.xpos = mx;
		textMatrix.ypos = my;
	}

	/**
	 * Works on scratchMatrix so the real text matrix is not touched; only the position part of the
	 * product with the CTM is read.
	 */
	private void computeTextPosition(final Coordinate ret) {
		scratchMatrix.set(textMatrix);

		scratchMatrix.xpos += textOffset.xCoord;
		scratchMatrix.ypos += textOffset.yCoord;
		scratchMatrix.setXYFromProductOf(scratchMatrix, ctm);

		ret.xCoord = scratchMatrix.xpos;
		ret.yCoord = scratchMatrix.ypos;
	}

	/**
	 * Maps a displacement rather than a position. Type 3 fonts use the glyph or font matrix alone;
	 * other fonts use the text matrix with its origin zeroed, combined with the CTM. Subtracting
	 * prepend's own translation from the result leaves only the scaled and rotated vector.
	 */
	private void transformPoint(final Point point, final TextMatrix output, final boolean glyphSpace) {
		final TextMatrix prepend;
		if (fontMapping.isType3()) {
			output.reset();
			prepend = glyphSpace ? glyphMatrix : fontMapping.getTextMatrix();
		} else {
			output.set(textMatrix);
			prepend = ctm;
		}
		output.set_xy(0, 0);
		output.translate(point.xpos(), point.ypos());
		output.setFromProductOf(output, prepend);
		point.set(output.xpos - prepend.xpos, output.ypos - prepend.ypos);
	}

	/**
	 * Applies the CTM as an affine map; x is saved first because setxpos would otherwise change
	 * the input to the y formula. For example, a CTM scaling by 2 and moving x by 10 maps (3, 4)
	 * to (16, 8).
	 */
	void toCtmSpace(final Point point) {
		final float tx = point.xpos();
		point.setxpos(tx * ctm.tma + point.ypos() * ctm.tmc + ctm.xpos);
		point.setypos(tx * ctm.tmb + point.ypos() * ctm.tmd + ctm.ypos);
	}

	/**
	 * The rotator is given the unrotated page size.
	 */
	void rotatePoint(final Point point) {
		rotator.rotate(point, pageWidth, pageHeight);
	}

	void paintPath(final GeneralPath gp) {
		page.path(gp);
	}

	/**
	 * Sets the text rendering mode of the renderer (stroke text, fill text, not
	 * visible, etc.)
	 */
	public void setRenderMode(final int i) {
		renderMode = i;
	}

	/**
	 * Concatenates the CTM with a new transformation matrix.
	 */
	public void concatMatrix(final float m1, final float m2, final float m3, final float m4, final float m5,
			final float m6) {
		ctm.reverseMultiply(m1, m2, m3, m4, m5, m6);
	}

	/**
	 * Concatenates the CTM with the Matrix generated from the Operands.
	 */
	public void setCtmFromOperands(final CappedLinkedList operands) {
		// The first number the iterator returns becomes the sixth matrix entry and the last one
		// the first. On a type error the CTM is left unchanged.
		try {
			final CappedLinkedList.TypedIterator it = operands.iterator();
			final float f = it.nextNumber().floatValue(), e = it.nextNumber().floatValue(), d = it.nextNumber().floatValue(), c = it
					.nextNumber().floatValue(), b = it.nextNumber().floatValue(), a = it.nextNumber().floatValue();
			ctm.reverseMultiply(a, b, c, d, e, f);
		} catch (final IllegalStateException e) {
			log.error("Type error while processing Opcm, skipping", e);
		}
	}

	/**
	 * For example, bounds 0..612 turn -5 into 0 and 700 into 612.
	 */
	private float clampToRange(final float lower, final float upper, final float value) {
		if (lower > value) {
			return lower;
		} else if (upper < value) {
			return upper;
		} else {
			return value;
		}
	}

	/**
	 * Draws a line from (x1, y1) to (x2, y2). If the line doesn't intersect the
	 * page bounds, it will be either be taken out completely or clipped.
	 */
	public void drawLine(final GLine gLine) {
		this.tmpPoint.set(gLine.x1(), gLine.y1());
		this.tmpPointEnd.set(gLine.x2(), gLine.y2());
		// Endpoints are written back in CTM space before the on-page test, so that test uses
		// unrotated coordinates.
		toCtmSpace(tmpPoint);
		toCtmSpace(tmpPointEnd);
		gLine.setx1(tmpPoint.xpos());
		gLine.sety1(tmpPoint.ypos());
		gLine.setx2(tmpPointEnd.xpos());
		gLine.sety2(tmpPointEnd.ypos());

		if (page.isOnPage(gLine)) {
			rotatePoint(tmpPoint);
			rotatePoint(tmpPointEnd);
			// Clamping uses the rotated dimensions because the points are now in the rotated
			// frame.
			gLine.setx1(clampToRange(0, rotatedWidth, tmpPoint.xpos()));
			gLine.sety1(clampToRange(0, rotatedHeight, tmpPoint.ypos()));
			gLine.setx2(clampToRange(0, rotatedWidth, tmpPointEnd.xpos()));
			gLine.sety2(clampToRange(0, rotatedHeight, tmpPointEnd.ypos()));
			// Called only after all four endpoints have their final values.
			gLine.updateType();
			page.line(gLine);
		} else if (debugEnabled) {
			log.debug("Line ignored, off of page " + page.getPageNumber() + " [" + gLine + "] (" + streamName + ')');
		}
	}

	/**
	 * Draws a rectangle from (x1, y1) to (x2, y2). If the rectangle doesn't
	 * intersect the page bounds, it is ignored.
	 */
	public void drawRect(final RectImpl rect) {

		this.tmpPoint.set(rect.x, rect.y);
		this.tmpPointEnd.set(rect.endxpos(), rect.endypos());
		toCtmSpace(tmpPoint);
		toCtmSpace(tmpPointEnd);
		rect.setxpos(tmpPoint.xpos());
		rect.setypos(tmpPoint.ypos());
		rect.setendxpos(tmpPointEnd.xpos());
		rect.setendypos(tmpPointEnd.ypos());

		// Unlike drawLine, rectangle corners are rotated but not clamped to the page.
		if (page.isOnPage(rect)) {
			rotatePoint(tmpPoint);
			rotatePoint(tmpPointEnd);
			rect.setxpos(tmpPoint.xpos());
			rect.setypos(tmpPoint.ypos());
			rect.setendxpos(tmpPointEnd.xpos());
			rect.setendypos(tmpPointEnd.ypos());
			page.rect(rect);
		} else if (debugEnabled) {
			log.debug("Rectangle ignored, off of page " + page.getPageNumber() + " [" + rect + "] (" + streamName + ')');
		}
	}

	/**
	 * Moves the current line by tx and ty and resets the text offsets. Also
	 * sets the line leading to -ty.
	 */
	public void moveTextLeading(final CappedLinkedList operands) {
		try {
			// The first number returned is the vertical move, so "0 -14" gives a leading of 14;
			// moveTextPosition then reads the operands again with a fresh iterator.
			leading = -operands.iterator().nextNumber().floatValue();
			moveTextPosition(operands);
		} catch (final IllegalStateException e) {
			log.error("Type error while processing OpTD, skipping", e);
		}
	}

	/**
	 * Moves the current line by tx and ty and resets the text offsets.
	 */
	public void moveTextPosition(final CappedLinkedList operands) {
		try {
			final CappedLinkedList.TypedIterator it = operands.iterator();
			// ty comes out of the iterator before tx.
			final float ty = it.nextNumber().floatValue(), tx = it.nextNumber().floatValue();
			translateLine(tx, ty);
		} catch (final IllegalStateException e) {
			log.error("Type error while processing OpTd, skipping", e);
		}
	}

	/**
	 * Overrides the current text matrix with one built from the operands.
	 */
	public void setTextMatrix(final CappedLinkedList operands) {
		try {
			final CappedLinkedList.TypedIterator it = operands.iterator();
			final float f = it.nextNumber().floatValue(), e = it.nextNumber().floatValue(), d = it.nextNumber().floatValue(), c = it
					.nextNumber().floatValue(), b = it.nextNumber().floatValue(), a = it.nextNumber().floatValue();
			textMatrix.set(a, b, c, d, e, f);
		} catch (final IllegalStateException e) {
			log.error("Type error while processing OpTm, skipping", e);
		}
		// Runs even if the operands failed to parse, so any glyph advance is always dropped.
		resetOffsets();
	}

	/**
	 * Moves the current line down by this line's leading.
	 */
	public void moveToNextLine() {
		// With a leading of 14 this moves the line origin by (0, -14).
		translateLine(0, -leading);
	}

	/**
	 * Moves the current line down by this line's leading and shows the supplied
	 * text string.
	 */
	public void showTextNextLine(final CappedLinkedList operands) {
		moveToNextLine();
		try {
			showText(operands);
		} catch (final IllegalStateException e) {
			log.error("Type error while processing OpQuote, skipping", e);
		}
	}

	/**
	 * Sets the fonts of this renderer.
	 */
	public void setFont(final FontMapping mapping, final float size, final String fontMappingId) {
		// The size is kept even when the mapping is null and the no-op mapping takes over.
		fontSize = size;
		this.fontMapping = mapping;

		if (this.fontMapping == null) {
			log.warn("No character mapping found for font name: '" + fontMappingId + "', reverting to default mapping.");
			this.fontMapping = FontMapping.noOpMapping;
		}
	}

	/**
	 * Sets the inter-character spacing. This is used to change the char spacing
	 * (Tc) value.
	 */
	public void setCharSpacing(final CappedLinkedList operands) {
		try {
			charSpacing = operands.iterator().nextNumber().floatValue();
		} catch (final IllegalStateException e) {
			log.error("Type error while processing OpTc, skipping", e);
		}
	}

	/**
	 * Sets the inter-word spacing. This is used to change the word spacing (Tw)
	 * value.
	 */
	public void setWordSpacing(final CappedLinkedList operands) {
		try {
			wordSpacing = operands.iterator().nextNumber().floatValue();
		} catch (final IllegalStateException e) {
			log.error("Type error while processing OpTw, skipping", e);
		}
	}

	/**
	 * Sets the horizontal scaling. This is used to change the horizontal
	 * scaling (Tz) value.
	 */
	public void setHorizontalScaling(final CappedLinkedList operands) {
		try {
			// The operand is a percentage, so 50 becomes a factor of 0.5.
			horizontalScale = operands.iterator().nextNumber().floatValue() / 100.0f;
		} catch (final IllegalStateException e) {
			log.error("Type error while processing OpTz, skipping", e);
		}
	}

	/**
	 * Sets the leading value. This is used to change the leading (TL) value.
	 */
	public void setLeading(final CappedLinkedList operands) {
		try {
			leading = operands.iterator().nextNumber().floatValue();
		} catch (final IllegalStateException e) {
			log.error("Type error while processing OpTl, skipping", e);
		}
	}

	/**
	 * Takes over the geometry of the given page and resets the CTM.
	 */
	public void beginPage(final AbstractPage page) {

		rotator = page.getRotator();
		pageWidth = page.getPageWidth();
		pageHeight = page.getPageHeight();
		// The width and height are swapped for a quarter turn; abs makes -90 and 270 count too.
		// For example, a 612x792 page rotated 90 gives rotatedWidth 792 and rotatedHeight 612.
		rotatedWidth = Math.abs(page.getRotationTheta() % 180) == 90 ? pageHeight : pageWidth;
		rotatedHeight = Math.abs(page.getRotationTheta() % 180) == 90 ? pageWidth : pageHeight;
		this.page = page;
		// The CTM starts from identity on each page so no transform carries over from the previous
		// one.
		ctm.reset();
	}

	public void endPage() {
	}

	// For Type 3 fonts only: combines the font matrix with the text matrix.
	private void updateGlyphMatrix() {
		// Created on first use and recomputed before each show operator so it reflects the current
		// text matrix.
		if (fontMapping.isType3()) {
			if (glyphMatrix == null) {
				glyphMatrix = new TextMatrix();
			}
			glyphMatrix.setFromProductOf(fontMapping.getTextMatrix(), textMatrix);
		}
	}

	/**
	 * Shows a series of text on the page. Sets the character and word spacing
	 * from the operands and shows the supplied string.
	 */
	public void showTextWithSpacing(final CappedLinkedList operands) {
		// The line move comes before updateGlyphMatrix so the glyph matrix includes the new line
		// position. The string is read first, then char spacing and word spacing, and both
		// spacings keep their new values after the call.
		moveToNextLine();
		updateGlyphMatrix();
		try {
			final CappedLinkedList.TypedIterator it = operands.iterator();
			final String str = it.nextString();
			charSpacing = it.nextNumber().floatValue();
			wordSpacing = it.nextNumber().floatValue();
			showString(str);
		} catch (final IllegalStateException e) {
			log.error("Type error while processing OpDoubleQuote, skipping", e);
		}
	}

	public void showText(final CappedLinkedList operands) {
		updateGlyphMatrix();
		try {
			showString(operands.iterator().nextString());
		} catch (final IllegalStateException e) {
			log.error("Type error while processing OpTj, skipping", e);
		}
	}

	/**
	 * Numbers shift the position by thousandths of the font size, negated; for example, -250 at
	 * size 12 and scale 1 advances by 3.0 horizontally. Other element types are ignored, and a
	 * null array returns only after the glyph matrix has been updated.
	 */
	public void showTextArray(final List array) {
		updateGlyphMatrix();

		if (array == null) {
			if (debugEnabled) {
				log.debug("Null array, can't do anything with <TJ> operator.");
			}
			return;
		}

		final int count = array.size();
		Object obj;
		for (int i = 0; i < count; i++) {
			obj = array.get(i);
			if (obj instanceof Number) {
				if (fontMapping.isHorizontal()) {
					advanceTextPosition((((-(((Number) obj).floatValue())) * 0.001f) * fontSize) * horizontalScale, 0.0f);
				} else {
					advanceTextPosition(0.0f, (((-(((Number) obj).floatValue())) * 0.001f) * fontSize));
				}
			} else if (obj instanceof String) {
				showString((String) obj);
			}
		}
	}

	/**
	 * Modes 3 and 7 are never visible; the others depend on the renderer's fill or stroke
	 * visibility, and an unknown mode is treated as visible after a warning.
	 */
	private boolean isTextVisible() {
		if (showUnfilledText)
			return true;
		switch (renderMode) {
		case 0:
		case 4:
			return renderer.isFillVisible();
		case 1:
		case 5:
			return renderer.isStrokeVisible();
		case 2:
		case 6:
			return renderer.isStrokeVisible() || renderer.isFillVisible();
		case 3:
		case 7:
			return false;
		default:
			log.warn("Invalid text rendering mode [" + renderMode + "] (" + streamName + ")");
			return true;
		}
	}

	private void showString(String str) {
		if (fontMapping.getEncoding() instanceof MultiByteEncoding) {
			activeIterator = multiByteIterator;
			multiByteIterator.setString(str, (MultiByteEncoding) fontMapping.getEncoding());
		} else {
			activeIterator = charIterator;
			charIterator.setString(str);
		}

		int c;
		while (activeIterator.hasNext()) {
			c = activeIterator.nextChar();
			// When the mapping is type3Mapping or the text is not visible, the code only advances
			// by width plus char spacing, so no text unit is made and word spacing is not applied.
			if (fontMapping == FontMapping.type3Mapping || !isTextVisible()) {
				advanceTextPosition(((getGlyphWidth(c) * fontSize + charSpacing) * horizontalScale), 0.0f);
			} else {
				final CharacterSeq cs = fontMapping.getCharacterSeqForCode(c);
				if (fontMapping.isType3()) {
					if (fontMapping.hasCharProcWidth(c)) {
						// The charproc width briefly stands in as the ascent for the height
						// calculation in drawGlyph, and the original ascent is restored
						// afterwards.
						final float ascent = fontMapping.getAscent();
						fontMapping.setAscent(fontMapping.getCharProcWidth(c));
						drawGlyph(c, cs, activeIterator.getCodeLength() == 1);
						fontMapping.setAscent(ascent);
					} else {
						drawGlyph(c, cs, activeIterator.getCodeLength() == 1);
						if (debugEnabled) {
							log.debug("No charproc available for charcode [" + c + "] for font " + fontMapping.getPdfFontId()
									+ " (" + streamName + ')');
						}
					}
				} else {
					drawGlyph(c, cs, activeIterator.getCodeLength() == 1);
				}
			}
		}
	}

	/**
	 * A width of -1 means no width is known, so the default is used. Type 3 widths are run through
	 * the font matrix with transformPoint, and the x part of the result is returned.
	 */
	private float getGlyphWidth(final int code) {
		float glyphWidth = fontMapping.getCharWidth(code);
		if (glyphWidth == -1)
			glyphWidth = fontMapping.getDefaultCharWidth();
		if (fontMapping.isType3()) {
			tmpPoint.set(glyphWidth, 0);
			transformPoint(tmpPoint, scratchMatrix, false);
			return tmpPoint.xpos();
		} else
			return glyphWidth;
	}

	private float getVerticalAdvance(final int code) {
		// The cast requires a MultiByteEncoding whenever the mapping is vertical; when the code
		// has no vertical metrics, the default height is used.
		final MultiByteEncoding mbe = (MultiByteEncoding) fontMapping.getEncoding();
		final MultiByteEncoding.VCharMetrics vcm = mbe.getCharMetricsV(code);
		return vcm == null ? mbe.getDefaultHeightV() : vcm.vHeight;
	}

	/**
	 * Treats code 8 as blank as well as anything Java counts as whitespace.
	 */
	private boolean isBlankChar(final char c) {
		switch (c) {
		case 8:
			return true;
		default:
			return Character.isWhitespace(c);
		}
	}

	/**
	 * Visibility comes from the mapped sequence: with no mapping the raw code is tested, an empty
	 * sequence is invisible, one character is tested for blankness, and longer sequences always
	 * count as visible. Invisible glyphs still advance.
	 */
	private void drawGlyph(final int code, final CharacterSeq cs, final boolean singleByte) {
		boolean visible = true;
		// This could be done better (more accurate) if we parsed fonts to get
		// more glyph info
		if (cs == null) {
			visible = !isBlankChar((char) code);
		} else {
			switch (cs.seqLength) {
			case 0:
				visible = false;
				break;
			case 1:
				visible = !isBlankChar(cs.sequence[0]);
				break;
			default:
				// all other types of characters are non-blank
			}
		}
		if (visible) {
			// The start point is taken before the advance and the end point after it, so they
			// bracket the glyph.
			computeTextPosition(charPosition);
			startX = charPosition.xCoord;
			startY = charPosition.yCoord;
		}
		if (fontMapping.isHorizontal()) {
			advanceTextPosition(((getGlyphWidth(code) * fontSize) * horizontalScale), 0.0f);
		} else {
			advanceTextPosition(0.0f, (getVerticalAdvance(code) * fontSize));
		}
		if (visible) {
			computeTextPosition(charPosition);
			endX = charPosition.xCoord;
			endY = charPosition.yCoord;
			// if the character is off the page
			// we ignore drawing a TextUnit
			if (!page.isOnPage(startX, startY)) {
				if (debugEnabled) {
					log.debug("Character positioned off of page " + page.getPageNumber() + " [" + code + "] ("
							+ streamName + ')');
				}
				// No TextUnit is added, but the char and word spacing below still apply.
				visible = false;
			}
		}
		if (visible) {
			if (rotator.getTheta() != 0) {
				charPosition.set(startX, startY);
				rotator.rotate(charPosition, pageWidth, pageHeight);
				startX = charPosition.xCoord;
				startY = charPosition.yCoord;
				charPosition.set(endX, endY);
				rotator.rotate(charPosition, pageWidth, pageHeight);
				endX = charPosition.xCoord;
				endY = charPosition.yCoord;
			}
			theta = TextUnitImpl.calcTheta(startX, startY, endX, endY);

			float ascentDistance, descentDistance, totalHeight;
			if (fontMapping.isHorizontal()) {
				ascentDistance = getAscentHeight(tmpPoint);
				descentDistance = getDescentHeight(tmpPoint);
				totalHeight = ascentDistance + descentDistance;
			} else {
				// For vertical text, the height is the vertical distance travelled, and the
				// baseline is centred on the start x using the glyph width. For example, startX
				// 100 with width 10 gives startX 95 and endX 105, with startY set to endY.
				ascentDistance = totalHeight = startY - endY;
				descentDistance = 0;
				tmpPoint.set(getGlyphWidth(code) * fontSize, 0);
				transformPoint(tmpPoint, scratchMatrix, false);
				startX -= tmpPoint.xpos() / 2;
				startY = endY;
				endX = startX + tmpPoint.xpos();
			}

			// theta 0 gets a plain Baseline; any other angle gets a RotatedBaseline.
			final TextUnitImpl textUnit = new TextUnitImpl(page, code, cs, fontMapping, fontSize, theta, theta == 0 ? new TextUnitImpl.Baseline(
					startX, startY, endX, endY) : new TextUnitImpl.RotatedBaseline(startX, startY, endX, endY));
			textUnit.setHeightMetrics(ascentDistance, descentDistance, totalHeight);

			page.add(textUnit);
		}

		// Char spacing applies after every glyph that reaches this point. Word spacing applies
		// only to a single-byte code 32, so wordSpacing 2 at scale 0.5 adds 1.
		if (fontMapping.isHorizontal()) {
			advanceTextPosition((charSpacing * horizontalScale), 0);
		} else {
			advanceTextPosition(0, charSpacing);
		}
		if (singleByte && (32 == code)) {
			if (fontMapping.isHorizontal()) {
				advanceTextPosition((wordSpacing * horizontalScale), 0);
			} else {
				advanceTextPosition(0, wordSpacing);
			}
		}
	}

	/**
	 * Ascent and descent are the lengths of the vertical font metric after transformPoint in glyph
	 * space; the point passed in is overwritten.
	 */
	private float getAscentHeight(final SimplePointImpl ascenderPoint) {
		ascenderPoint.set(0, fontMapping.getAscent() * fontSize);
		transformPoint(ascenderPoint, scratchMatrix, true);
		return distance(0, 0, ascenderPoint.xpos(), ascenderPoint.ypos());
	}

	private float getDescentHeight(final SimplePointImpl ascenderPoint) {
		ascenderPoint.set(0, fontMapping.getDescent() * fontSize);
		transformPoint(ascenderPoint, scratchMatrix, true);
		return distance(0, 0, ascenderPoint.xpos(), ascenderPoint.ypos());
	}

	/**
	 * Axis-aligned pairs skip the square root; otherwise the Euclidean distance is used, so (0, 0)
	 * to (3, 4) gives 5.
	 */
	public static float distance(final float x1, final float y1, final float x2, final float y2) {
		if (x1 == x2) {
			return Math.abs(y1 - y2);
		} else if (y1 == y2) {
			return Math.abs(x1 - x2);
		}
		return (float) Math.sqrt(Math.pow(y1 - y2, 2) + Math.pow(x1 - x2, 2));
	}

	// used to represent both the text offsets and
	// coordinates on the page (without any theta transformation).
	// The class basically exists to have one place to store a pair of point
	// variables
	private class Coordinate implements Point {
		/**
		 * Mutable pair reused for text offsets and computed positions; each setter writes its
		 * field directly.
		 */
		public float xCoord, yCoord;

		public Coordinate() {
		}

		public Coordinate(final Coordinate copy) {
			this.yCoord = copy.yCoord;
			this.xCoord = copy.xCoord;
		}

		public void reset() {
			yCoord = xCoord = 0;
		}

		@Override
		public String toString() {
			return super.toString() + " [" + this.xCoord + ", " + this.yCoord + ']';
		}

		public void set(final float x, final float y) {
			xCoord = x;
			yCoord = y;
		}

		// implement Point
		public void setxpos(final float x) {
			xCoord = x;
		}

		public void setypos(final float y) {
			yCoord = y;
		}

		public float xpos() {
			return xCoord;
		}

		public float ypos() {
			return yCoord;
		}
	}

}
