package com.jallavan.pdf;

/**
 * The PDF specification versions, ranked oldest first; VERSION_OTHER stands for any version
 * string that is not known.
 */
public enum PDFVersion {
	VERSION_1_0("1.0"), VERSION_1_1("1.1"), VERSION_1_2("1.2"), VERSION_1_3("1.3"), VERSION_1_4("1.4"),
	VERSION_1_5("1.5"), VERSION_1_6("1.6"), VERSION_1_7("1.7"), VERSION_2_0("2.0"), VERSION_OTHER(null);

	private final String versionInd;

	private PDFVersion(String versionInd) {
		this.versionInd = versionInd;
	}

	/**
	 * @param s a version such as "1.4", as the file header or the catalog's /Version give it
	 */
	public static PDFVersion fromString(String s) {
		for (PDFVersion v : values()) {
			if (v.versionInd != null && v.versionInd.equals(s.trim())) return v;
		}
		return VERSION_OTHER;
	}

	/**
	 * @return the version as the file header writes it, e.g. "1.4"
	 */
	public String getVersionInd() {
		return versionInd;
	}

	public int getRank() {
		return ordinal();
	}
}
