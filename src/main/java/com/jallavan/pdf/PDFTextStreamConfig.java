package com.jallavan.pdf;

import com.jallavan.util.MiscUtilities;

/**
 * Settings of a PDFTextStream and of the pages and output targets it creates.
 * <p>
 * CJK support (the predefined CJK CMaps and character collections) is read once, from the system
 * property <code>pdfts.cjk</code>: set it to <code>Y</code> before the library is first used to
 * turn it on.
 */
public class PDFTextStreamConfig {

	private String linebreakString = System.getProperty("line.separator");
	private int minTableCellCount = 4;
	private boolean implicitLineDetectionEnabled = false;
	private boolean memoryMappingEnabled = true;
	private boolean tableDetectionEnabled = true;
	private boolean deriveType3Fonts = false;

	/**
	 * @return a new config with the default settings: platform linebreaks, memory-mapped input,
	 *         table detection for tables of at least 4 cells, no implicit line detection and no
	 *         derived Type 3 font widths
	 */
	public static PDFTextStreamConfig getDefaultConfig() {
		return new PDFTextStreamConfig();
	}

	public static boolean isCJKSupportEnabled() {
		return MiscUtilities.getProperty("pdfts.cjk", "N").equals("Y");
	}

	public String getLinebreakString() {
		return linebreakString;
	}

	public void setLinebreakString(String linebreakString) {
		this.linebreakString = linebreakString;
	}

	/**
	 * @return the fewest adjoining bounded cells that make a table
	 */
	public int getMinTableCellCount() {
		return minTableCellCount;
	}

	public void setMinTableCellCount(int minTableCellCount) {
		this.minTableCellCount = minTableCellCount;
	}

	/**
	 * @return whether column edges implied by aligned rules and text are added to the drawn ones
	 */
	public boolean isImplicitLineDetectionEnabled() {
		return implicitLineDetectionEnabled;
	}

	public void setImplicitLineDetectionEnabled(boolean implicitLineDetectionEnabled) {
		this.implicitLineDetectionEnabled = implicitLineDetectionEnabled;
	}

	/**
	 * @return whether PDF files are read through memory-mapped buffers
	 */
	public boolean isMemoryMappingEnabled() {
		return memoryMappingEnabled;
	}

	public void setMemoryMappingEnabled(boolean memoryMappingEnabled) {
		this.memoryMappingEnabled = memoryMappingEnabled;
	}

	public boolean isTableDetectionEnabled() {
		return tableDetectionEnabled;
	}

	public void setTableDetectionEnabled(boolean tableDetectionEnabled) {
		this.tableDetectionEnabled = tableDetectionEnabled;
	}

	/**
	 * @return whether Type 3 glyph names and widths are derived from hex names and char procs
	 */
	public boolean isDeriveType3Fonts() {
		return deriveType3Fonts;
	}

	public void setDeriveType3Fonts(boolean deriveType3Fonts) {
		this.deriveType3Fonts = deriveType3Fonts;
	}
}
