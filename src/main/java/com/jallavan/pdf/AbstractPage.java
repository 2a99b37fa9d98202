package com.jallavan.pdf;

import com.jallavan.pdf.layout.GLine;
import com.jallavan.pdf.layout.RectImpl;
import com.jallavan.pdf.layout.Region;
import com.jallavan.pdf.layout.TextUnitImpl;

import java.awt.geom.GeneralPath;

/**
 * Geometry fields are set after construction. The page-size and isOnPage methods need mediaBox,
 * and getRotationTheta needs rotator.
 */
public abstract class AbstractPage implements Page {
	protected String pdfName;
	protected int pageNumber;
	protected Region mediaBox;
	protected Region cropBox;
	protected Rotator rotator;
	protected PDFObj pageObject;
	protected PDFTextStreamConfig config;
	protected PDFTextStream stream;

	public Region getMediaBox() {
		return mediaBox;
	}

	public void setMediaBox(Region mediaBox) {
		this.mediaBox = mediaBox;
	}

	public void setCropBox(Region cropBox) {
		this.cropBox = cropBox;
	}

	public Region getCropBox() {
		return cropBox;
	}

	public PDFObj getPageObject() {
		return pageObject;
	}

	void setPageObject(PDFObj pageObject) {
		this.pageObject = pageObject;
	}

	public int getRotationTheta() {
		return rotator.getTheta();
	}

	public Rotator getRotator() {
		return rotator;
	}

	public void setRotator(Rotator rotator) {
		this.rotator = rotator;
	}

	public String getPdfName() {
		return pdfName;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * Truncates the media box size toward zero, so a width of 612.9 gives 612.
	 */
	public int getPageWidth() {
		return (int) mediaBox.width();
	}

	public int getPageHeight() {
		return (int) mediaBox.height();
	}

	void setPdfName(String pdfName) {
		this.pdfName = pdfName;
	}

	void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public PDFTextStream getStream() {
		return stream;
	}

	public void setStream(PDFTextStream stream) {
		this.stream = stream;
	}

	/**
	 * Edges are inclusive, so a region that only touches the media box border counts as on the
	 * page.
	 */
	public final boolean isOnPage(Region r) {
		return r.xpos() <= mediaBox.endxpos() && r.endxpos() >= mediaBox.xpos() && r.ypos() <= mediaBox.endypos() && r
			.endypos() >= mediaBox.ypos();
	}

	public final boolean isOnPage(float x, float y) {
		return x <= mediaBox.endxpos() && x >= mediaBox.xpos() && y <= mediaBox.endypos() && y >= mediaBox.ypos();
	}

	/**
	 * @param x1
	 *          one end of a line
	 * @param x2
	 *          other end of a line
	 * @param y1
	 *          one end of another line
	 * @param y2
	 *          other end of another line
	 * 
	 * @return pct overlap between the the two line segments normalized by the <b>shorter</b> segment's length
	 */
	public static float calcOverlapPct(float x1, float x2, float y1, float y2) {
		// Each segment must be given low end first (x1 <= x2, y1 <= y2).
		float overlap = calcOverlap(x1, x2, y1, y2);
		// Returning early also avoids dividing by a zero-length segment, which can only overlap by
		// 0.
		if (overlap == 0)
			return 0;

		// Example: [0,10] and [5,20] overlap by 5; the shorter length is 10, giving 0.5.
		return overlap / Math.min(x2 - x1, y2 - y1);
	}

	/**
	 * @param x1
	 *          one end of a line
	 * @param x2
	 *          other end of a line
	 * @param y1
	 *          one end of another line
	 * @param y2
	 *          other end of another line
	 * 
	 * @return length of the overlap between the two line segments
	 */
	public static final float calcOverlap(float x1, float x2, float y1, float y2) {
		// Orders the segments so the one starting first is passed first, as overlap() expects.
		if (x1 < y1)
			return overlap(x1, x2, y1, y2);

		return overlap(y1, y2, x1, x2);
	}

	private static final float overlap(float x1, float x2, float y1, float y2) {
		if (y1 > x2)
			return 0;

		// The second segment lies wholly inside the first, so its full length is the overlap.
		if (y2 < x2)
			return y2 - y1;

		return x2 - y1;
	}

	public static boolean doesOverlap(float x1, float x2, float y1, float y2) {
		// Strict comparison: segments that only share an endpoint do not overlap.
		return x1 < y2 && y1 < x2;
	}

	/*
	 * Abstract methods to be implemented
	 */
	public abstract void add(TextUnitImpl tu);

	public abstract void line(GLine line);

	public abstract void rect(RectImpl path);

	public abstract void path(GeneralPath path);

	public abstract boolean isUnderlined(TextUnitImpl line);

	public abstract boolean isStruckThrough(TextUnitImpl line);
	
	public void setConfig(PDFTextStreamConfig config) {
		this.config = config;
	}

	public PDFTextStreamConfig getConfig() {
		return config;
	}
}
