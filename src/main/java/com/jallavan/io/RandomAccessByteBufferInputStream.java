package com.jallavan.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/*
 * RandomAccessByteBufferInputStream. Reads from a ByteBuffer, using the buffer's
 * position as the reading offset. Not synchronized.
 */

public class RandomAccessByteBufferInputStream extends RandomAccessInputStream {

    private ByteBuffer buffer;
    private byte[] singleByte = new byte[1];
    private long capacity;

    /**
     * For subclasses that call init once their buffer exists, as the mapped-file stream does.
     */
    protected RandomAccessByteBufferInputStream() {
    }

    /**
     * Create InputStream to read from the provided ByteBuffer.
     * 
     * @param buffer
     */
    public RandomAccessByteBufferInputStream(ByteBuffer buffer) {
        init(buffer);
    }

    @Override
    public void close() throws IOException {
        // Clearing the field also means a later init call would accept a new buffer.
        buffer = null;
    }

    protected void init(ByteBuffer buffer) {
        // A buffer is accepted only once while one is set.
        if (this.buffer != null) {
            throw new IllegalStateException("Cannot reset inputstream with new ByteBuffer");
        }
        this.buffer = buffer;
        // clear() sets position to 0 and limit to capacity. Reading then spans the whole buffer,
        // whatever position or limit the caller left, and the caller's buffer state changes.
        buffer.clear();
        capacity = buffer.capacity();
    }

    @Override
    public long copyTo(OutputStream out) throws IOException {
        // Absolute get(i) leaves the position untouched, so copying does not move the read cursor.
        // Bytes are written one at a time.
        for (int i = 0; i < capacity; i++) {
            out.write(buffer.get(i));
        }
        return capacity;
    }

    public void seek(long read_pos) {
        // The value is cast to int. ByteBuffer.position throws IllegalArgumentException for a
        // negative value or one beyond the limit.
        buffer.position((int) read_pos);
    }

    public long position() {
        return buffer.position();
    }

    public long length() {
        return capacity;
    }

    public int read() {
        if (read(singleByte, 0, 1) == -1) {
            return -1;
        } else {
            return (int) (singleByte[0] & 0xff);
        }
    }

    @Override
    public int read(byte[] bytes) {
        return read(bytes, 0, bytes.length);
    }

    public int read(byte[] buf, int off, int len) {
        // Reads at most the bytes between position and limit. When none remain, or len is 0, it
        // returns -1.
        int na = Math.min(len, buffer.remaining());
        if (na == 0) {
            return -1;
        }
        buffer.get(buf, off, na);
        return na;
    }

    /**
     * Rewind the stream, decreasing the reading offset by the given buffer's
     * length.
     * 
     * @param bytes
     *            not used, execpt for length
     */
    public void unread(byte[] bytes) throws IOException {
        if (buffer.position() < bytes.length)
            throw new IOException("Cannot back up " + bytes.length + "; cursor already at " + buffer.position());

        buffer.position(buffer.position() - bytes.length);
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
        if (buffer.position() < length)
            throw new IOException("Cannot back up " + length + "; cursor already at " + buffer.position());

        buffer.position(buffer.position() - length);
    }

    /**
     * Rewind the stream, decreasing the reading offset by a single byte
     * 
     * @param value
     *            byte that will be read on the next {@link #read()} call
     */
    @Override
    public void unread(int value) throws IOException {
        if (buffer.position() == 0)
            throw new IOException("Cannot back up one byte; cursor already at zero");

        buffer.position(buffer.position() - 1);
    }
}
