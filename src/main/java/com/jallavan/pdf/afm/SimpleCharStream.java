package com.jallavan.pdf.afm;

import java.io.IOException;
import java.io.Reader;

/**
 * The characters of the AFM input with their line and column, read ahead and backed up by the
 * token manager (JavaCC's plain form, holding the whole input).
 */
public class SimpleCharStream {

	private final char[] buffer;
	private final int[] bufline, bufcolumn;
	private final int length;
	private int bufpos = -1;
	private int tokenBegin;

	public SimpleCharStream(Reader in) throws IOException {
		StringBuffer sb = new StringBuffer(8192);
		char[] chunk = new char[4096];
		for (int n; (n = in.read(chunk)) != -1; )
			sb.append(chunk, 0, n);
		length = sb.length();
		buffer = new char[length];
		sb.getChars(0, length, buffer, 0);
		bufline = new int[length];
		bufcolumn = new int[length];
		int line = 1, column = 0;
		for (int i = 0; i < length; i++) {
			// A '\r' followed by '\n' ends the line only once, at the '\n'.
			boolean prevBreak = i > 0 && (buffer[i - 1] == '\n' || buffer[i - 1] == '\r' && buffer[i] != '\n');
			if (prevBreak) {
				line++;
				column = 0;
			}
			bufline[i] = line;
			bufcolumn[i] = ++column;
		}
	}

	public char BeginToken() throws IOException {
		tokenBegin = bufpos + 1;
		return readChar();
	}

	public char readChar() throws IOException {
		if (bufpos + 1 >= length)
			throw new IOException("end of AFM input");
		return buffer[++bufpos];
	}

	public void backup(int amount) {
		bufpos -= amount;
	}

	public String GetImage() {
		return new String(buffer, tokenBegin, bufpos + 1 - tokenBegin);
	}

	public int getBeginLine() {
		return tokenBegin < length ? bufline[tokenBegin] : 0;
	}

	public int getBeginColumn() {
		return tokenBegin < length ? bufcolumn[tokenBegin] : 0;
	}

	public int getEndLine() {
		return bufpos >= 0 ? bufline[bufpos] : 0;
	}

	public int getEndColumn() {
		return bufpos >= 0 ? bufcolumn[bufpos] : 0;
	}
}
