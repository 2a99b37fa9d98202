/*
 * Parses a PDF number from a LookaheadBuffer into an Integer, Long, Float or Double, and returns
 * null when the bytes do not form a number.
 */
package com.jallavan.pdf.parser;

import java.io.EOFException;
import java.io.IOException;

class NumberParser {

	private NumberParser() {
		super();
	}

	/**
	 * Digits build whole with the point dropped, while decimal gains a factor of ten per digit
	 * after it: -3.25 gives whole 325 and decimal 100, so Float -3.25. Bytes read before a null
	 * return are not put back.
	 */
	static Number parseNumber(LookaheadBuffer source)
			throws NumberFormatException, IOException {
		Number ret = null;
		int sign = 0;
		long whole = 0L;
		double exp = 0D;
		float decimal = 1F;
		boolean isReal = false;
		int scanned = 0;

		try {
			scan: while (true) {
				byte b = source.read();
				switch (b) {
				case 43:
				case 45:
					if (sign != 0 || scanned != 0)
						return null;
					sign = b == 43 ? 1 : -1;
					break;
				case 46:
					if (isReal)
						return null;
					isReal = true;
					scanned++;
					break;
				case 0x30:
				case 49:
				case 50:
				case 51:
				case 52:
				case 53:
				case 54:
				case 55:
				case 56:
				case 57:
					whole = whole * 10 + (b - 48);
					if (isReal)
						decimal *= 10.0F;
					scanned++;
					break;
				case 69:
				case 101:
					if (scanned > 0) {
						// The recursive call parses the exponent, sign included, so 2e-3 turns
						// Integer 2 into Double 0.002.
						Number e = parseNumber(source);
						if (e == null)
							return null;
						exp = e.doubleValue();
						break;
					}
					return null;
				default:
					if (Tokenizer.isDelimiter(b) || Tokenizer.isWhitespace(b)) {
						// The terminator is left unread for the next token.
						source.unread(1);
						break scan;
					}
					return null;
				}
			}
		}
		catch (EOFException ee) {
		}
		ret = null;
		if (scanned > 0) {
			if (decimal > 1F)
				ret = new Float((float) (sign == -1 ? -whole : whole)
						/ decimal);
			else if (whole > 2147483647L)
				ret = new Long((sign == -1 ? -whole : whole));
			else
				ret = new Integer((int) (sign == -1 ? -whole : whole));
			if (exp != 0)
				ret = new Double(ret.doubleValue() * Math.pow(10.0, exp));
		}
		return ret;
	}

}
