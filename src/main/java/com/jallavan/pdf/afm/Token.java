package com.jallavan.pdf.afm;

/**
 * A token of the AFM token manager: its kind, text and position (JavaCC's plain form).
 */
public class Token {

	public int kind;
	public int beginLine, beginColumn, endLine, endColumn;
	public String image;

	public static Token newToken(int ofKind) {
		return new Token();
	}

	public String toString() {
		return image;
	}
}
