package com.jallavan.pdf.parser;

import com.jallavan.io.BackupInputStream;
import com.jallavan.io.ExposedByteArrayOutputStream;

import java.io.EOFException;
import java.io.IOException;

/**
 * Byte buffer over a BackupInputStream that keeps recent bytes so the tokenizer can rewind with
 * unread. Bytes before markStart may be dropped once the buffer fills.
 */
public final class LookaheadBuffer {

	private static final EOFException EOF_EXCEPTION = new EOFException();
	private byte[] initialBuffer = new byte[256];
	private byte[] buffer;
	private int pos, tokenStart, markStart, limit, bufferLength, lastByte;
	private BackupInputStream source;
	private boolean retainBackup;

	public LookaheadBuffer() {
		super();
	}

	public LookaheadBuffer(BackupInputStream bis) {
		setSource(bis);
	}

	public final void setSource(BackupInputStream bis) {
		source = bis;
		markStart = limit = tokenStart = pos = 0;
		retainBackup = false;
		buffer = initialBuffer;
		bufferLength = buffer.length;
	}

	public final byte read() throws IOException {
		if (pos < limit) {
			return buffer[pos++];
		}
		else {
			// This is reached only when pos has caught up with limit, so the new byte is appended
			// at the end.
			lastByte = source.read();
			if (lastByte == -1) {
				if (retainBackup) {
					return read();
				}
				throw EOF_EXCEPTION;
			}
			else if (retainBackup) {
				// A caller-supplied buffer is dropped once it is used up, and reading continues in
				// the owned buffer from offset 0.
				setBuffer(initialBuffer, 0, 0, false);
			}
			// When the buffer is full with no mark, the array doubles (256, 512, ...). Otherwise
			// the bytes from markStart on shift to offset 0 and every position moves down by
			// markStart.
			if (limit == bufferLength) {
				if (markStart == 0) {
					initialBuffer = new byte[bufferLength *= 2];
					System.arraycopy(buffer, 0, initialBuffer, 0, limit);
					buffer = initialBuffer;
				}
				else {
					System.arraycopy(buffer, markStart, buffer, 0, limit
							- markStart);
					pos -= markStart;
					tokenStart -= markStart;
					limit -= markStart;
					markStart = 0;
				}
			}
			limit++;
			return buffer[pos++] = (byte) lastByte;
		}
	}

	public boolean isRetaining() {
		return retainBackup;
	}

	public final void markToken() {
		tokenStart = pos;
	}

	public final void markBackup() {
		markStart = pos;
	}

	/**
	 * There is no bounds check, so callers must keep pos at or above 0, and after a shift at or
	 * above the old mark.
	 */
	public final void unread(int bytes) {
		pos -= bytes;
	}

	/**
	 * Hands the unconsumed bytes from pos to limit back to the source without changing pos or
	 * limit.
	 */
	public final void pushBack() throws IOException {
		source.unread(buffer, pos, limit - pos);
	}

	public int writeTokenTo(ExposedByteArrayOutputStream baos) {
		// Uses limit rather than pos, so bytes read ahead past the token are included.
		int len = limit - tokenStart;
		baos.write(buffer, tokenStart, len);
		return len;
	}

	public void setBuffer(byte[] newBuffer, int limit, int pos,
			boolean retainBacking) {
		buffer = newBuffer;
		markStart = 0;
		this.pos = pos;
		this.limit = limit;
		tokenStart = 0;
		bufferLength = buffer.length;
		retainBackup = retainBacking;
	}

	public final byte[] getBuffer() {
		return buffer;
	}

	public final int getTokenLength() {
		return pos - tokenStart;
	}

	public final int getTokenStart() {
		return tokenStart;
	}

	public final String getTokenText() {
		byte[] src = this.buffer;
		int sLen = pos - tokenStart;
		if (sLen == 0)
			return "";
		else
			return new String(src, tokenStart, sLen);
	}
}
