package com.jallavan.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Version of the JDK's {@link ByteArrayInputStream} that provides methods to
 * access the underlying byte[].
 * 
 * Also implements the {@link BackupInputStream} interface, which is not
 * supported by the JDK's ByteArrayInputStream, and
 * allows the user specify desired number of bytes to rewind.
 * 
 */
public class ExposedByteArrayInputStream extends ByteArrayInputStream implements BackupInputStream {

	/**
	 * Create a new ExposedByteArrayInputStream wrapping the provided byte[]
	 * 
	 * @param buffer
	 *            the byte[] to wrap
	 * @param offset
	 *            initial reading offset
	 * @param length
	 *            max number of bytes to read
	 */
	public ExposedByteArrayInputStream(byte[] buffer, int offset, int length) {
		super(buffer, offset, length);
	}

	/**
	 * Create a new ExposedByteArrayInputStream wrapping the provided byte[],
	 * using all bytes.
	 * 
	 * @param buffer
	 *            the byte[] to wrap
	 */
	public ExposedByteArrayInputStream(byte[] buffer) {
		super(buffer);
	}

	/**
	 * Get the backed byte[] of this ExposedByteArrayInputStream.
	 * 
	 * @return byte[]
	 */
	public byte[] getBytes() {
		// Returns the live array, not a copy. It may hold bytes outside the range set by the
		// offset and length constructor.
		return buf;
	}

	/**
	 * Get the buffer's size (<i>not capacity</i>!).
	 * 
	 * @return number of bytes in the backing byte[]
	 */
	public int size() {
		// For the three-argument constructor, count is offset + length capped at the array length.
		// For offset 10, length 50 over a 40-byte array, this returns 40.
		return count;
	}

	/**
	 * Rewind the stream, decreasing the reading offset by the given buffer's
	 * length.
	 * 
	 * @param bytes
	 *            not used, execpt for length
	 */
	public void unread(byte[] bytes) throws IOException {
		// Only a rewind below index 0 is refused. The cursor may still move back before the
		// constructor's offset: with offset 10 and pos 12, unreading 5 bytes leaves pos at 7.
		if (pos < bytes.length)
			throw new IOException("Cannot back up " + bytes.length + ", cursor already at " + pos);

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
		if (pos < length)
			throw new IOException("Cannot back up " + length + ", cursor already at " + pos);

		pos -= length;
	}

	public void unread(int value) throws IOException {
		// The value is ignored, and the byte at pos - 1 is read again.
		if (pos == 0)
			throw new IOException("Cannot back up 1, cursor already at " + pos);

		--pos;
	}
}
