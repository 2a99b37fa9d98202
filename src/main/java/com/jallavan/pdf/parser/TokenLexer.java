/*
 * Recognises PDF keywords, operators and delimiters by walking a per-byte trie chosen by the
 * tokenizer's current lexical state. The constructor fills all four tries once, through
 * addKeyword, on the single static instance. readToken then follows bytes from that state's root
 * as far as children exist and reports the token type stored where it stopped. Some keywords also
 * switch the tokenizer's state, so each call must look up the state afresh.
 */
package com.jallavan.pdf.parser;

import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;

/** Keyword lexer built as one character trie per lexical state:
 *  0 = default, 1 = content stream, 2 = cmap, 3 = cmap range/char section. */
class TokenLexer {
	
	/**
	 * log and debugEnabled are declared before instance so they are already set when the
	 * constructor and getChild run during class initialisation.
	 */
	private static final Log log = LoggingRegistry.getLog(TokenLexer.class);
	private static final boolean debugEnabled = log.isDebugEnabled();
	private static final TokenLexer instance = new TokenLexer();
	
	private CharNode defaultRoot = new CharNode((char)0), 
		contentRoot = new CharNode((char)0), 
		cmapBeginRoot = new CharNode((char)0), 
		cmapEndRoot = new CharNode((char)0);
	
	/**
	 * tokenType -1 marks a node where no keyword ends; pushBack -1 means a match here leaves the
	 * lexical state unchanged.
	 */
	private class CharNode {
		
		private final char ch;
		/**
		 * Allocated lazily with 128 slots on the first setChild, so leaves keep null and only
		 * 7-bit characters can be stored.
		 */
		private CharNode[] children;
		private int tokenType = -1;
		private int pushBack = -1;
		
		public CharNode(char ch) {
			this.ch = ch;
		}
		
		public CharNode getChild(int ch) {
			if (children == null) return null;
			// Bytes 128–255 coming from readToken end the match here instead of indexing past the
			// array.
			if (ch >= children.length) {
				if (debugEnabled) log.debug("Invalid child character index " + ch);
				return null;
			}
			return children[ch];
		}
		
		public void setChild(int ch, CharNode child) {
			// Keywords must be 7-bit ASCII; a larger char throws, which the constructor catches
			// and logs, leaving the tries partly built.
			if (ch >= 128) throw new IllegalArgumentException("Invalid child character index " + ch);
			if (children == null) children = new CharNode[128];
			children[ch] = child;
		}
		
	}
	
	/**
	 * Any state outside 0–3 is logged and handled as the default state; debugName is used only in
	 * that message.
	 */
	private CharNode getStateRoot(int state, String debugName) {
		switch (state) {
			case 0:
				return defaultRoot;
			case 1:
				return contentRoot;
			case 2:
				return cmapBeginRoot;
			case 3:
				return cmapEndRoot;
			default:
				log.error("Invalid lexical state " + state + " (" + debugName + ")");
				return defaultRoot;
		}
	}
	
	/**
	 * Longest match without backtracking: the walk descends while the next byte has a child. For
	 * example, in the content state the input "Tj(" follows T and j, then '(' has no child. The
	 * "Tj" node has type 83, so '(' is unread and token is set to 83. Returns false without
	 * touching token when the stop node ends no keyword.
	 */
	public static boolean readToken(Tokenizer t, Tokenizer.PDFToken token)
			throws IOException, EOFException {
		
		CharNode c = instance.getStateRoot(t.getLexicalState(), t.getDebugName());
		boolean atEOF = false;
		char ch;
		CharNode cur = c, next = null;
		while (true) {
			try {
				ch = (char)(t.readByte() & 255);
			} catch (EOFException eof) {
				// End of input after at least one matched byte ends the token normally; at the
				// root there is nothing to return, so the EOFException propagates.
				if (cur != c) {
					atEOF = true;
					break;
				}
				throw eof;
			}
			next = cur.getChild(ch);
			if (next == null) break;
			cur = next;
		}
		// For example, "end " in the default state stops inside "endobj" on a node with no type,
		// so no token is produced.
		if (cur.tokenType == -1) return false;

		// the byte that ended the match belongs to the next token
		if (!atEOF) t.unreadBytes(1);
		// Keywords carry no value, so the payload is null.
		token.set(cur.tokenType, null);
		// For example, "endstream" returns to state 0 and "beginbfrange" enters state 3, so the
		// next readToken uses that trie.
		if (cur.pushBack != -1) t.setLexicalState(cur.pushBack);
		return true;

	}
	
	/**
	 * Creates missing nodes along the keyword's characters and marks the last one. Keywords may
	 * share prefixes, as "f" and "f*" do, and adding the same keyword twice to one state
	 * overwrites its type and state switch.
	 */
	private void addKeyword(StringReader sr, int root, int tokenType, int pushContext) throws IOException {
		CharNode cur = getStateRoot(root, null);
		CharNode next = null;
		int ch = -1;
		while (true) {
			if ((ch = sr.read()) == -1) break;
			next = cur.getChild((char)ch);
			if (next == null) {
				next = new CharNode((char)ch);
				cur.setChild((char)ch, next);
			}
			cur = next;
		}
		cur.tokenType = tokenType;
		cur.pushBack = pushContext;
	}

	
	/**
	 * Each state has its own trie, so a string can map differently per state: "n" is 10 in state 0
	 * and 45 in state 1, and "[" and "]" are registered in states 0, 1 and 3.
	 */
	private TokenLexer() {
		try {
			addKeyword(new StringReader("stream"), 0, 7, 1);
			addKeyword(new StringReader("null"), 0, 16, -1);
			addKeyword(new StringReader("true"), 0, 14, -1);
			addKeyword(new StringReader("false"), 0, 15, -1);
			addKeyword(new StringReader("<<"), 0, 4, -1);
			addKeyword(new StringReader(">>"), 0, 6, -1);
			addKeyword(new StringReader("["), 0, 17, -1);
			addKeyword(new StringReader("["), 1, 17, -1);
			addKeyword(new StringReader("["), 3, 17, -1);
			addKeyword(new StringReader("]"), 0, 18, -1);
			addKeyword(new StringReader("]"), 1, 18, -1);
			addKeyword(new StringReader("]"), 3, 18, -1);
			addKeyword(new StringReader("R"), 0, 12, -1);
			addKeyword(new StringReader("endobj"), 0, 1, -1);
			addKeyword(new StringReader("obj"), 0, 3, -1);
			addKeyword(new StringReader("f"), 0, 9, -1);
			addKeyword(new StringReader("n"), 0, 10, -1);
			addKeyword(new StringReader("trailer"), 0, 11, -1);
			addKeyword(new StringReader("q"), 1, 33, -1);
			addKeyword(new StringReader("Q"), 1, 34, -1);
			addKeyword(new StringReader("endstream"), 1, 8, 0);
			addKeyword(new StringReader("/CIDInit"), 1, 19, 2);
			addKeyword(new StringReader("cm"), 1, 47, -1);
			addKeyword(new StringReader("Do"), 1, 48, -1);
			addKeyword(new StringReader("m"), 1, 37, -1);
			addKeyword(new StringReader("l"), 1, 41, -1);
			addKeyword(new StringReader("c"), 1, 38, -1);
			addKeyword(new StringReader("v"), 1, 39, -1);
			addKeyword(new StringReader("y"), 1, 40, -1);
			addKeyword(new StringReader("re"), 1, 42, -1);
			addKeyword(new StringReader("h"), 1, 46, -1);
			addKeyword(new StringReader("n"), 1, 45, -1);
			addKeyword(new StringReader("S"), 1, 43, -1);
			addKeyword(new StringReader("f"), 1, 99, -1);
			addKeyword(new StringReader("F"), 1, 99, -1);
			addKeyword(new StringReader("f*"), 1, 99, -1);
			addKeyword(new StringReader("s"), 1, 44, -1);
			addKeyword(new StringReader("B*"), 1, 100, -1);
			addKeyword(new StringReader("B"), 1, 100, -1);
			addKeyword(new StringReader("b"), 1, 100, -1);
			addKeyword(new StringReader("b*"), 1, 100, -1);
			addKeyword(new StringReader("BI"), 1, 35, -1);
			addKeyword(new StringReader("CS"), 1, 87, -1);
			addKeyword(new StringReader("cs"), 1, 88, -1);
			addKeyword(new StringReader("SC"), 1, 89, -1);
			addKeyword(new StringReader("sc"), 1, 90, -1);
			addKeyword(new StringReader("SCN"), 1, 91, -1);
			addKeyword(new StringReader("scn"), 1, 92, -1);
			addKeyword(new StringReader("G"), 1, 93, -1);
			addKeyword(new StringReader("g"), 1, 94, -1);
			addKeyword(new StringReader("RG"), 1, 95, -1);
			addKeyword(new StringReader("rg"), 1, 96, -1);
			addKeyword(new StringReader("K"), 1, 97, -1);
			addKeyword(new StringReader("k"), 1, 98, -1);
			addKeyword(new StringReader("BT"), 1, 72, -1);
			addKeyword(new StringReader("ET"), 1, 86, -1);
			addKeyword(new StringReader("Td"), 1, 80, -1);
			addKeyword(new StringReader("TD"), 1, 81, -1);
			addKeyword(new StringReader("Tm"), 1, 78, -1);
			addKeyword(new StringReader("T*"), 1, 79, -1);
			addKeyword(new StringReader("Tr"), 1, 101, -1);
			addKeyword(new StringReader("TL"), 1, 76, -1);
			addKeyword(new StringReader("Tj"), 1, 83, -1);
			addKeyword(new StringReader("'"), 1, 84, -1);
			addKeyword(new StringReader("\""), 1, 85, -1);
			addKeyword(new StringReader("TJ"), 1, 82, -1);
			addKeyword(new StringReader("Tc"), 1, 73, -1);
			addKeyword(new StringReader("Tf"), 1, 77, -1);
			addKeyword(new StringReader("Tw"), 1, 74, -1);
			addKeyword(new StringReader("Tz"), 1, 75, -1);
			addKeyword(new StringReader("W"), 1, 49, -1);
			addKeyword(new StringReader("W*"), 1, 50, -1);
			addKeyword(new StringReader("w"), 1, 51, -1);
			addKeyword(new StringReader("J"), 1, 52, -1);
			addKeyword(new StringReader("j"), 1, 53, -1);
			addKeyword(new StringReader("M"), 1, 54, -1);
			addKeyword(new StringReader("d"), 1, 55, -1);
			addKeyword(new StringReader("i"), 1, 56, -1);
			addKeyword(new StringReader("ri"), 1, 57, -1);
			addKeyword(new StringReader("gs"), 1, 58, -1);
			addKeyword(new StringReader("Ts"), 1, 60, -1);
			addKeyword(new StringReader("d0"), 1, 61, -1);
			addKeyword(new StringReader("d1"), 1, 62, -1);
			addKeyword(new StringReader("sh"), 1, 63, -1);
			addKeyword(new StringReader("ID"), 1, 64, -1);
			addKeyword(new StringReader("MP"), 1, 65, -1);
			addKeyword(new StringReader("DP"), 1, 66, -1);
			addKeyword(new StringReader("BX"), 1, 67, -1);
			addKeyword(new StringReader("EX"), 1, 68, -1);
			addKeyword(new StringReader("BMC"), 1, 69, -1);
			addKeyword(new StringReader("BDC"), 1, 70, -1);
			addKeyword(new StringReader("EMC"), 1, 71, -1);
			addKeyword(new StringReader("beginbfchar"), 2, 23, 3);
			addKeyword(new StringReader("beginbfrange"), 2, 27, 3);
			addKeyword(new StringReader("begincidchar"), 2, 24, 3);
			addKeyword(new StringReader("begincidrange"), 2, 28, 3);
			addKeyword(new StringReader("begincodespacerange"), 2, 21, 3);
			addKeyword(new StringReader("usecmap"), 2, 20, -1);
			addKeyword(new StringReader("endcmap"), 2, 31, 1);
			addKeyword(new StringReader("endbfchar"), 3, 25, 2);
			addKeyword(new StringReader("endbfrange"), 3, 29, 2);
			addKeyword(new StringReader("endcidchar"), 3, 26, 2);
			addKeyword(new StringReader("endcidrange"), 3, 30, 2);
			addKeyword(new StringReader("endcodespacerange"), 3, 22, 2);
		} catch (Throwable t) { 
			log.fatal("Error occurred building parsing apparatus", t);
		}
	}

}
