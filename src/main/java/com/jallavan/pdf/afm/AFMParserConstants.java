package com.jallavan.pdf.afm;

/**
 * Token kinds and lexical states of the AFM token manager.
 */
public interface AFMParserConstants {

	int EOF = 0;
	/** a header key, in DEFAULT; its value follows as VALUE_TEXT */
	int KEY = 4;
	int CODE = 21;
	int WIDTH_X = 23;
	int NAME = 24;
	int NUMBER = 29;
	int VALUE_TEXT = 36;

	int DEFAULT = 0;
	int CHARMETRICS = 3;
	int VALUE = 4;
}
