package com.jallavan.pdf.afm;

/**
 * Thrown by the AFM token manager on input it cannot match (JavaCC's plain form).
 */
public class TokenMgrError extends Error {

	static final int LEXICAL_ERROR = 0;
	static final int INVALID_LEXICAL_STATE = 2;

	int errorCode;

	public TokenMgrError(String message, int reason) {
		super(message);
		errorCode = reason;
	}

	public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason) {
		this("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
				+ (EOFSeen ? "<EOF> " : ("\"" + curChar + "\"") + " (" + (int) curChar + "), ")
				+ "after : \"" + errorAfter + "\"", reason);
	}
}
