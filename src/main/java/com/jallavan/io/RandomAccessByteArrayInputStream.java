package com.jallavan.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * RandomAccessByteArrayInputStream. Makes use of System.arraycopy to minimize copying costs.
 * Implements the {@link BackupInputStream} interface, which is not supported by the JDK's
 * ByteArrayInputStream, and allows the user to specify desired number
 * of bytes to rewind.
 * 
 */
public class RandomAccessByteArrayInputStream extends RandomAccessInputStream {
    private final byte[] data;
    private int position = 0;
    private final int length;
    
    public RandomAccessByteArrayInputStream(byte[] data) {
        // The array is kept without copying, so changes made through the caller's reference show
        // up in later reads.
        this.data = data;
        this.length = data.length;
    }
    
    public long copyTo(OutputStream out) throws IOException {
        // Writes the whole array whatever the current position is, and leaves the position
        // unchanged.
        out.write(data);
        return length;
    }
    
    public void seek(long read_pos) throws IOException {
        // Valid positions are 0 to length - 1. Seeking to the end throws, so an empty array
        // accepts no seek at all.
        if(read_pos < 0 || read_pos >= length) throw new IOException("Invalid position (" + read_pos + "), data has length " + length);
        position = (int) read_pos;
    }
    
    public long position() {
        return position;
    }
    
    public long length() {
        return data.length;
    }
    
    public int read(byte[] buf, int off, int len) {    
        if(position >= length) return -1;
        // Clamps to the bytes left. With 100 bytes at position 90, a request for 32 copies 10 and
        // returns 10. A request for 0 with data left returns 0, not -1.
        len = Math.min(len, length - position);
        System.arraycopy(data, position, buf, off, len);
        position += len;
        return len;
    }
    
    public int read() {    
        if(position >= length) return -1;
        // The mask turns bytes 0x80 to 0xFF into 128 to 255, so -1 only ever means end of data.
        return data[position++] & 0xff;
    }
    
    /**
     * Rewind the stream, decreasing the reading offset by the given buffer's
     * length.
     * 
     * @param bytes
     *            not used, execpt for length
     */
    public void unread(byte[] bytes) throws IOException {
        if (position < bytes.length)
            throw new IOException("Cannot back up " + bytes.length + "; cursor already at " + position);

        position -= bytes.length;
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
        if (position < length)
            throw new IOException("Cannot back up " + length + "; cursor already at " + position);

        position -= length;
    }

    /**
     * Rewind the stream, decreasing the reading offset by a single byte
     * 
     * @param value
     *            byte that will be read on the next {@link #read()} call
     */
    public void unread(int value) throws IOException {
        if (position == 0)
            throw new IOException("Cannot back up one byte; cursor already at zero");

        --position;
    }
}
