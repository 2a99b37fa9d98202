package com.jallavan.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * ByteArrayInputstream that implements the {@link BackupInputStream} contract.
 * 
 */
public class BackupByteArrayInputStream extends ByteArrayInputStream implements BackupInputStream {

	/**
	 * Create a new BackupByteArrayInputStream wrapping the given byte[]
	 * 
	 * @param buf
	 *            byte[]
	 */
	public BackupByteArrayInputStream(byte[] buf) {
		super(buf);
	}

	/**
	 * Create a new BackupByteArrayInputStream wrapping the given byte[]
	 * 
	 * @param buf
	 *            byte[]
	 * @param offset
	 *            initial reading offset
	 * @param length
	 *            maximum length
	 */
	public BackupByteArrayInputStream(byte[] buf, int offset, int length) {
		super(buf, offset, length);
	}

	/**
	 * Rewind the stream, decreasing the reading offset by the given buffer's
	 * length.
	 * 
	 * @param bytes
	 *            not used, execpt for length
	 */
	public void unread(byte[] bytes) throws IOException {
		// Only the array's length is used. The bytes are not copied back, so the next reads return
		// whatever the wrapped array already holds at those offsets.
		pos -= bytes.length;
	}

	/**
	 * Rewind the stream, decreasing the reading offset by the given length.
	 * 
	 * @param bytes
	 *            not used
	 * @param offset
	 *            not used
	 * @param length
	 *            value to decrese the reading offset by
	 */
	public void unread(byte[] bytes, int offset, int length) throws IOException {
		pos -= length;
	}

	public void unread(int value) throws IOException {
		// The value is ignored, and the next read returns the byte already stored just before the
		// current offset.
		--pos;
	}
}
