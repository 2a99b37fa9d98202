/*
 * Splits PDF bytes from a LookaheadBuffer into tokens, and a lexical state picks the scanner set:
 * normal, stream, CMap or CMap character. scanToken skips whitespace and comments, marks the token
 * start, and fills a token taken from a pooled free list. Failures are logged and give a shared
 * undefined token. Scanned tokens form a lookahead chain through next, which peekKind,
 * isCurveOperator and the consuming methods walk, and consumed tokens go back to the pool. Strings
 * are unescaped and, outside stream state, decrypted when a CryptFilter is set. Literal strings
 * are then decoded as UTF-16 or PDFDocEncoding, and hex strings as UTF-16 or byte values.
 */
package com.jallavan.pdf.parser;

import com.jallavan.io.ExposedByteArrayOutputStream;
import com.jallavan.pdf.ASCIIHexInputStream;
import com.jallavan.pdf.CharacterSeq;
import com.jallavan.pdf.CryptFilter;
import com.jallavan.pdf.FontMapping;
import com.jallavan.pdf.fonts.Encoding;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Arrays;

public class Tokenizer {

	private static final Log LOG = LoggingRegistry.getLog(Tokenizer.class);

	private static final boolean DEBUG = LOG.isDebugEnabled();
	private static final PDFToken NULL_TOKEN = new PDFToken(PDFToken.UNDEFINED_KIND);

	private LookaheadBuffer source;
	/**
	 * Changing the state affects only tokens not yet scanned, not those already in the lookahead
	 * chain.
	 */
	private int lexicalState = PDFToken.STATE_NORMAL;
	private PDFToken currentToken;
	private TokenPool tokenPool = new TokenPool();
	private CryptFilter decrypter;
	private final String debugName;
	private boolean rawStrings = false;
	private StringBuilder octalBuffer = new StringBuilder(3);
	private ExposedByteArrayOutputStream literalBytes = new ExposedByteArrayOutputStream(
			120);
	private StringBuilder literalChars = new StringBuilder(120);
	private static Encoding pdfDocEncoding = FontMapping.getPDFDocEncoding();

	public Tokenizer(String debugName) {
		super();
		this.debugName = debugName;
	}

	/**
	 * The pending lookahead token goes back to the pool, so no token scanned from the previous
	 * source is returned afterwards.
	 */
	void setSource(LookaheadBuffer source) {
		this.source = source;
		if (currentToken != null)
			tokenPool.recycle(currentToken);
		currentToken = null;
	}

	int peekKind() {
		if (currentToken == null)
			currentToken = scanToken();
		return currentToken.kind;
	}

	/**
	 * Returns the chain head and advances to its next link; when that link is null, the following
	 * call scans afresh. The returned token is recycled at once, so its fields stay valid only
	 * until the pool hands it out again.
	 */
	PDFToken nextToken() {
		if (currentToken == null) {
			currentToken = scanToken();
		}
		PDFToken ret = currentToken;
		tokenPool.recycle(ret);
		currentToken = currentToken.next;
		return ret;
	}

	PDFToken expect(int kind) throws ParseException {
		if (currentToken == null) {
			currentToken = scanToken();
		}
		if (currentToken.kind != kind) {
			throw new ParseException("Token kind mismatch; expected " + kind
					+ ", was " + currentToken.kind + " (" + debugName + ')', 0);
		}
		return nextToken();
	}

	void consume(int kind) throws ParseException {
		if (currentToken == null) {
			currentToken = scanToken();
		}
		if (currentToken.kind != kind) {
			throw new ParseException("Token kind mismatch; expected " + kind
					+ ", was " + currentToken.kind + " (" + debugName + ')', 0);
		}
		discardToken();
	}

	void discardToken() {
		if (currentToken == null) {
			currentToken = scanToken();
		}
		tokenPool.recycle(currentToken);
		currentToken = currentToken.next;
	}

	public LookaheadBuffer getSource() {
		return source;
	}

	void setDecrypter(CryptFilter filter) {
		decrypter = filter;
	}

	private void throwError(String msg) throws ParseException {
		byte[] buffer = source.getBuffer();
		throw new ParseException(msg + " ["
				+ new String(buffer, source.getTokenStart(), buffer.length
						- source.getTokenStart()) + "] (" + debugName + ')', 0);
	}

	public void setLexicalState(int newState) {
		lexicalState = newState;
	}

	int getLexicalState() {
		return lexicalState;
	}

	String getDebugName() {
		return debugName;
	}

	byte readByte() throws IOException, EOFException {
		return source.read();
	}

	void unreadBytes(int count) {
		source.unread(count);
	}

	void flushUnread() throws IOException {
		source.pushBack();
	}

	/**
	 * Any parse, end-of-file or I/O failure recycles the token and returns NULL_TOKEN, whose kind
	 * is UNDEFINED_KIND. Callers therefore see the end or the error as a token kind, not as an
	 * exception.
	 */
	private PDFToken scanToken() {

		PDFToken t = tokenPool.take();

		try {
			skipWhitespace();
			while (skipComment())
				;

			source.markToken();

			switch (lexicalState) {
			case PDFToken.STATE_NORMAL:
				if (!scanNonStream(t))
					throw new ParseException(
							"No proper nonstream token found", 0);
				break;
			case PDFToken.STATE_STREAM:
				if (!scanStream(t))
					throw new ParseException("No proper stream token found", 0);
				break;
			case PDFToken.STATE_CMAP:
				if (!scanCMap(t))
					throw new ParseException("No proper cmap token found", 0);
				break;
			case PDFToken.STATE_CMAP_CHAR:
				if (!scanCMapChar(t))
					throw new ParseException(
							"No proper cmapChar token found", 0);
				break;
			default:
				LOG.error("Invalid lexical state " + lexicalState + "  ("
						+ debugName + ')');
				return releaseToken(t);
			}
		}
		catch (ParseException pe) {
			LOG.error("Tokenizer error (" + debugName + ')', pe);
			return releaseToken(t);
		}
		catch (EOFException eofe) {
			return releaseToken(t);
		}
		catch (IOException ioe) {
			LOG.error("I/O error occurred (" + debugName + ')', ioe);
			return releaseToken(t);
		}

		source.markBackup();

		return t;
	}

	private PDFToken releaseToken(PDFToken t) {
		tokenPool.recycle(t);
		return NULL_TOKEN;
	}

	private boolean tryDelimitedToken(PDFToken token) throws IOException,
			EOFException {
		// When TokenLexer rejects the input, the position is rewound to the token start so the
		// next scanner sees the same bytes.
		if (TokenLexer.readToken(this, token)) {
			return true;
		}
		source.unread(source.getTokenLength());
		return false;
	}

	/**
	 * Unrecognised words are skipped rather than reported, so the loop ends only with a token or
	 * with an exception from the source.
	 */
	private boolean scanCMap(PDFToken token) throws IOException, EOFException {
		while (!scanLiteralString(token) && !scanName(token)
				&& !tryDelimitedToken(token) && !scanNumber(token)) {
			skipToNextToken();
		}
		return true;
	}

	private boolean scanCMapChar(PDFToken token) throws IOException,
			EOFException {

		if (tryDelimitedToken(token)) {
			return true;
		}

		// Tries a hex code such as < 0A 1b >. Whitespace between digits is allowed and later
		// stripped, and the mark moves past the opening byte.
		byte b;
		if ((b = source.read()) == '<') {
			source.markToken();

			do {
				skipWhitespace();
				b = source.read();
			} while ((b >= '0' && b <= '9') || (b >= 'A' && b <= 'F')
					|| (b >= 'a' && b <= 'f'));

			if (b == '>') {
				// Steps back off the closing byte so the text excludes it, then reads it again
				// once the text is taken.
				source.unread(1);
				if (source.getTokenLength() > 0) {
					String s = source.getTokenText();
					s = s.replaceAll("[ \t\r\n]", "");
					token.set(PDFToken.TYPE_CMAP_HEXSTRING, s);
					token.text = s;
					source.read();
					return true;
				}
			}
			// On failure, including an empty pair, the extra one rewinds the opening byte before
			// the moved mark, so scanNumber starts from it.
			source.unread(source.getTokenLength() + 1);
		}
		else {
			source.unread(1);
		}

		return scanNumber(token);
	}

	private boolean scanStream(PDFToken token) throws IOException,
			ParseException {
		while (!scanNonStream(token)) {
			skipToNextToken();
		}
		// After an IMAGE_KIND token, the inline data is skipped and the same token object is
		// refilled with the token that follows.
		if (token.kind == PDFToken.IMAGE_KIND) {
			skipInlineImage();
			scanStream(token);
		}
		return true;
	}

	private boolean scanNonStream(PDFToken token) throws IOException,
			ParseException {
		return tryDelimitedToken(token) || scanName(token)
				|| scanString(token) || scanNumber(token);
	}

	private void skipInlineImage() throws IOException, EOFException {
		while (true) {
			// Stops right after byte 69 followed by 73. A 69 not followed by 73 has its second
			// byte unread, so a run like 69 69 73 is still found.
			if (source.read() == 69) {
				if (source.read() == 73) {
					break;
				}
				source.unread(1);
			}
		}
		source.markToken();
	}

	private void skipToNextToken() throws IOException, EOFException {
		while (!isWhitespace(source.read())) {
		}
		skipWhitespace();
		source.markToken();
	}

	private void skipWhitespace() throws IOException {
		while (isWhitespace(source.read())) {
		}
		source.unread(1);
	}

	public void setRawStrings(boolean raw) {
		rawStrings = raw;
	}

	private static boolean isEndOfLine(int c) {
		return c == 10 || c == 13;
	}

	static boolean isDelimiter(int c) {
		switch (c) {
		case ')':
		case '(':
		case 60:
		case 62:
		case '[':
		case ']':
		case '{':
		case '}':
		case '/':
		case '%':
			return true;
		default:
			return false;
		}
	}

	static boolean isWhitespace(int c) {
		switch (c) {
		case 32:
		case 9:
		case 13:
		case 10:
			return true;
		default:
			return false;
		}
	}

	/**
	 * True if the next three tokens are two numbers followed by a token of
	 * kind 12.
	 */
	boolean isCurveOperator() {
		// Each scanned token is linked through next, so nextToken later returns these lookahead
		// tokens without scanning them again.
		if (currentToken == null)
			currentToken = scanToken();
		if (currentToken.kind != PDFToken.NUMBER_KIND)
			return false;
		if (currentToken.next == null)
			currentToken.next = scanToken();
		if (currentToken.next.kind != PDFToken.NUMBER_KIND)
			return false;
		if (currentToken.next.next == null)
			currentToken.next.next = scanToken();
		return currentToken.next.next.kind == 12;
	}

	private boolean scanNumber(PDFToken token) throws IOException, EOFException {
		// parseNumber does not restore the position on failure, so the bytes it consumed are
		// unread back to the token start.
		Number num = NumberParser.parseNumber(source);
		if (num != null) {
			token.set(PDFToken.NUMBER_KIND, num);
			return true;
		}
		source.unread(source.getTokenLength());
		return false;
	}

	private boolean scanName(PDFToken token) throws IOException, EOFException {
		// A name runs from its leading byte up to the first whitespace or delimiter byte, which is
		// unread so it starts the next token.
		if (source.read() == 47) {
			byte b;
			do {
				b = source.read();
			} while (!(isWhitespace(b) || isDelimiter(b)));
			source.unread(1);
			String s = source.getTokenText();
			token.set(PDFToken.NAME_KIND, s);
			token.text = s;
			return true;
		}
		source.unread(1);
		return false;
	}

	private boolean skipComment() throws IOException, EOFException {
		if (source.read() == 37) {
			while (!isEndOfLine(source.read())) {
			}
			skipWhitespace();
			return true;
		}
		source.unread(1);
		return false;
	}

	private boolean scanString(PDFToken token) throws IOException,
			EOFException, ParseException {
		String s;
		if ((s = readLiteralString()) == null && (s = readHexString()) == null) {
			return false;
		}
		token.set(PDFToken.STRING_KIND, s);
		token.text = s;
		return true;
	}

	private boolean scanLiteralString(PDFToken token) throws IOException,
			EOFException {
		String sstring;
		if ((sstring = readLiteralString()) != null) {
			token.set(PDFToken.STRING_KIND, sstring);
			token.text = sstring;
			return true;
		}
		return false;
	}

	private String readLiteralString() throws IOException, EOFException {
		if (source.read() == 40) {
			// level counts unescaped parentheses, so (a(b)c) keeps its inner pair and ends only at
			// the balancing close.
			int level = 1;
			char c;
			byte[] rawBytes = null;
			int size = 0;
			literalBytes.reset();

			while (true) {
				c = (char) source.read();
				if (c == ')') {
					level--;
					if (level == 0)
						break;
				}
				else if (c == '(')
					level++;
				else if (c == '\\') {
					c = (char) source.read();
					// Up to three octal digits form one byte, so \101 gives 65, and a fourth digit
					// stays in the stream as ordinary text.
					if (c >= '0' && c <= '7') {
						octalBuffer.delete(0, octalBuffer.length());
						octalBuffer.append(c);
						c = (char) source.read();
						if (c >= '0' && c <= '7') {
							octalBuffer.append(c);
							c = (char) source.read();
							if (c >= '0' && c <= '7') {
								octalBuffer.append(c);
							}
							else {
								source.unread(1);
							}
						}
						else {
							source.unread(1);
						}
						c = (char) Integer.parseInt(octalBuffer.toString(), 8);
					}
					else if (isEndOfLine(c)) {
						while (isEndOfLine((char) source.read()))
							;
						source.unread(1);
						continue;
					}
					else {
						switch (c) {
						case 'n':
							c = '\n';
							break;
						case 'r':
							c = '\r';
							break;
						case 't':
							c = '\t';
							break;
						case 'b':
							c = '\b';
							break;
						case 'f':
							c = '\f';
							break;
						case '(':
						case ')':
						case '\\':
							break;
						default:
							if (DEBUG) {
								LOG.debug("Illegal backslash escape in literal string starting with ["
										+ literalBytes.toString()
										+ "] ("
										+ debugName + ')');
							}
							// Unknown escapes keep the backslash and unread the next character, so
							// that character is read as ordinary text.
							source.unread(1);
							c = '\\';
						}
					}
				}
				literalBytes.write(c);
			}
			rawBytes = literalBytes.getBytes();
			size = literalBytes.size();
			literalChars.delete(0, Integer.MAX_VALUE);

			// Stream state and raw mode map each byte straight to the char of the same value, with
			// no decryption.
			if ((lexicalState == PDFToken.STATE_STREAM || rawStrings)) {
				for (int i = 0; i < size; i++) {
					c = (char) (rawBytes[i] & 255);
					literalChars.append(c);
				}
			}
			else {
				if (decrypter != null && size > 0) {
					// Only the filled part of the reused buffer is copied for decryption, and a
					// null result counts as empty.
					rawBytes = decrypter.decrypt(Arrays.copyOf(rawBytes, size));
					size = rawBytes == null ? 0 : rawBytes.length;
				}

				// A leading 254 255 byte-order mark selects UTF-16 for the whole string. Otherwise
				// each byte goes through PDFDocEncoding and falls back to its own value when it
				// has no mapping.
				if (size > 1 && (rawBytes[0] & 255) == 254
						&& (rawBytes[1] & 255) == 255) {
					return new String(rawBytes, 0, size, "UTF-16");
				}
				else {
					for (int i = 0; i < size; i++) {
						int b = rawBytes[i] & 255;
						CharacterSeq seq = pdfDocEncoding.getCharsForCode(b);
						if (seq == null) {
							c = (char) b;
							literalChars.append(c);
						}
						else
							literalChars.append(seq.sequence, 0, seq.seqLength);
					}
				}

			}

			return literalChars.toString();
		}
		else {
			source.unread(1);
			return null;
		}
	}

	private String readHexString() throws IOException, EOFException,
			ParseException {
		// Accepts hex digits and whitespace until some other byte arrives. Only byte 62 makes a
		// hex string; any other byte rewinds through the opening byte, so for 60 60 both bytes are
		// unread.
		if (source.read() == 60) {
			byte b;
			do {
				b = source.read();
			} while ((b >= '0' && b <= 57) || (b >= 'A' && b <= 'F')
					|| (b >= 'a' && b <= 'f') || isWhitespace(b));
			if (b == 62) {
				// The slice starts after the opening byte and includes the closing one, which the
				// hex decoder reads along with the digits.
				InputStream input = new ASCIIHexInputStream(
						new ByteArrayInputStream(source.getBuffer(),
								source.getTokenStart() + 1,
								source.getTokenLength() - 1));
				if (decrypter != null && lexicalState != PDFToken.STATE_STREAM)
					input = decrypter.decrypt(input);
				int i;
				StringBuilder sb = new StringBuilder(source.getTokenLength() / 2);
				try {
					while ((i = input.read()) != -1)
						sb.append((char) i);
				}
				catch (Exception ie) {
					String msg = "Error parsing hex string ["
							+ source.getTokenText() + "] (" + debugName + ')';
					LOG.error(msg, ie);
					throwError(msg);
				}
				// Each decoded byte is held as one char, and a 254 255 start rebuilds the bytes
				// and decodes them as UTF-16.
				if (sb.length() > 1 && sb.charAt(0) == 254
						&& sb.charAt(1) == 255) {
					byte[] by = new byte[sb.length()];
					for (i = 0; i < by.length; i++)
						by[i] = (byte) sb.charAt(i);
					return new String(by, "UTF-16");
				}
				return sb.toString();
			}
			source.unread(source.getTokenLength());
			return null;
		}
		else {
			source.unread(1);
			return null;
		}
	}

	static class PDFToken {
		static final int UNDEFINED_KIND = 0;
		static final int NUMBER_KIND = 2;
		static final int NAME_KIND = 5;
		public static final int STRING_KIND = 13;
		static final int IMAGE_KIND = 35;

		static final int TYPE_CMAP_HEXSTRING = 32;

		static final int STATE_NORMAL = 0;
		static final int STATE_STREAM = 1;
		static final int STATE_CMAP = 2;
		static final int STATE_CMAP_CHAR = 3;

		int kind;
		String text;
		private Object value;
		/**
		 * next links tokens in the lookahead chain and poolNext links free tokens in TokenPool;
		 * reset clears both, so a reused token carries no stale links.
		 */
		PDFToken next;
		PDFToken poolNext;

		public PDFToken() {
		}

		public PDFToken(int kind) {
			this(kind, null);
		}

		public PDFToken(int kind, Object value) {
			set(kind, value);
		}

		public Object getValue() {
			return value;
		}

		void set(int kind, Object value) {
			this.kind = kind;
			this.value = value;
		}

		void reset() {
			this.value = null;
			this.kind = UNDEFINED_KIND;
			this.text = null;
			this.next = null;
			this.poolNext = null;
		}

	}

	/**
	 * A free list linked through poolNext: take removes from head and recycle appends at tail. It
	 * starts with 34 tokens and grows by 32 whenever take finds fewer than five, so take never
	 * empties it.
	 */
	private class TokenPool {

		private PDFToken head = new PDFToken();
		private PDFToken tail = head.poolNext = new PDFToken();
		private int size = 2;

		private TokenPool() {
			super();
			grow(32);
		}

		void grow(int n) {
			for (int i = 0; i < n; i++) {
				tail = tail.poolNext = new PDFToken();
			}
			size += n;
		}

		public void recycle(PDFToken t) {
			// The tail is skipped because appending it again would link it to itself. NULL_TOKEN
			// is shared and never enters the list.
			if (t == tail || t == NULL_TOKEN)
				return;
			if (head == null) {
				LOG.warn("Had to refill token pool for (" + debugName + ')');
				grow(32);
			}
			tail.poolNext = t;
			tail = t;
			size++;
		}

		public PDFToken take() {
			if (size < 5) {
				LOG.warn("Had to refill token pool for (" + debugName + ')');
				grow(32);
			}
			PDFToken ret = head;
			head = head.poolNext;
			// Tokens are reset only when handed out, so a recycled token keeps its values until
			// then.
			ret.reset();
			size--;
			return ret;
		}
	}

}
