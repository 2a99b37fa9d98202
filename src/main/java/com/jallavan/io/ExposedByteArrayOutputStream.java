package com.jallavan.io;

import java.io.ByteArrayOutputStream;

/**
 * Version of the JDK's {@link ByteArrayOutputStream} that provides methods to
 * access the underlying byte[].
 * 
 */
public class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
	
	/**
	 * Create a new ExposedByteArrayOutputStream with the default initial size.
	 */
    public ExposedByteArrayOutputStream() {
        super();
    }

    /**
     * Create a new ExposedByteArrayOutputStream with initial size of the given size.
     * @param size size of the initial buffer
     */
    public ExposedByteArrayOutputStream(int size) {
        super(size);
    }

    /**
     * Create a new ExposedByteArrayOutputStream wrapping the given byte[].
     * The stream's count starts at the byte[]'s length.
     * @param buffer the backing byte[]
     */
    public ExposedByteArrayOutputStream(byte[] buffer) {
        // The array is used without copying. Because count equals its length, the stream counts as
        // full, and the next write grows into a new array.
        buf = buffer;
        count = buf.length;
    }

    /**
     * Get the backed byte[] of this ExposedByteArrayOutputStream.
     * @return byte[]
     */
    public final byte[] getBytes() {
        return buf;
    }

    /**
     * Set the buffer's count (<i>not size!</i>).
     * @param count internal count
     */
    public void setCount(int count) {
        // size(), toByteArray() and getString() all take this count as the number of valid bytes.
        this.count = count;
    }

    /**
     * Get the internal byte buffer as a String for the default charset.
     * @return String
     */
    public String getString() {
        // Decodes only the first size() bytes, using the platform default charset.
        return new String(buf, 0, size());
    }
}
