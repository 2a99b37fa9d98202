package com.jallavan.io;

import java.io.IOException;

/**
 * Defines operations potentially needed by a stream's clients that are not
 * supported by JDK's {@link java.io.InputStream}. Primarily, the ability to
 * &quot;rewind&quot; one or more bytes once they have been read.
 * 
 */
public interface BackupInputStream {

	/**
	 * Same contract as {@link java.io.InputStream#read()}.
	 * 
	 * @return The next byte of data, or <code>-1</code> if the end of the
	 *         stream is reached.
	 * @exception IOException
	 */
    public abstract int read() throws IOException;
    
    /**
     * Push back / rewind / unread the provided bytes.  When read() is invoked,
     * the last byte from the given byte[] should be read first.
     * 
     * @param bytes bytes to be rewound
     * @throws IOException
     */
    public abstract void unread(byte[] bytes) throws IOException;
    
    /**
     * Push back / rewind / unread the provided bytes.  When read() is invoked,
     * the last byte from the given byte[] should be read first.
     * 
     * @param bytes bytes to be rewound
     * @param offset offset in bytes
     * @param length max number of bytes to read
     * @throws IOException
     */
    public abstract void unread(byte[] bytes, int offset, int length) throws IOException;
    
    /**
     * Push back a single byte.
     * 
     * @param value value of the byte (0-255)
     * @throws IOException
     */
    public abstract void unread(int value) throws IOException;
}
