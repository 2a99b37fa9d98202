package com.jallavan.io;

import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Reads data from a RandomAccessFile. This is not memory mapped, and relies on
 * a 2K ByteBuffer.
 * 
 */
public class RandomAccessFileInputStream extends RandomAccessInputStream {

    private static final Log log = LoggingRegistry.getLog(RandomAccessFileInputStream.class);
    private static final boolean debugEnabled = log.isDebugEnabled();

    public static final int DEFAULT_BUFFER_SZ = 2 * 1024;

    private final ByteBuffer buffer;
    private final RandomAccessFile file;
    private final FileChannel channel;
    private int bytesRead;
    private long length;

    public RandomAccessFileInputStream(RandomAccessFile file) throws IOException {
        // A limit of 0 leaves nothing remaining, so the first read fills the buffer from the
        // channel.
        this.buffer = ByteBuffer.allocate(DEFAULT_BUFFER_SZ);
        this.file = file;
        this.channel = file.getChannel();
        // The length is taken once here, so bytes appended to the file later are not seen by seek,
        // copyTo or length().
        this.length = file.length();

        // Prime the pump.
        buffer.limit(0);
    }

    @Override
    public long copyTo(OutputStream out) throws IOException {
        WritableByteChannel wbc = Channels.newChannel(out);
        // transferTo always starts at file offset 0, whatever the read position is, and does not
        // move the channel position. A short transfer is reported as an IOException.
        long n = channel.transferTo(0, length, wbc);
        if (length != n) {
            throw new IOException("Could not transfer data to new OutputStream; byte count mismatch. Actually transferred " + n + " bytes.");
        }
        return length;
    }

    @Override
    public void close() throws IOException {
        if (channel != null) {
            channel.close();
        }

        if (file != null) {
            file.close();
        }
    }

    @Override
    public void finalize() {
        try {
            close();
        } catch (IOException x) {
            log.error("An exception was thrown while attempting to release resources.", x);
        }
    }

    @Override
    public long length() throws IOException {
        return length;
    }

    @Override
    public long position() throws IOException {
        // The channel has already moved past everything buffered, so the unread part is
        // subtracted. After one 2048-byte fill from offset 0 and 100 bytes read, this gives 2048 -
        // 1948 = 100.
        return channel.position() - buffer.remaining();
    }

    @Override
    public void seek(long read_pos) throws IOException {
        // Positions from length on are refused here. Negative ones reach the channel, which throws
        // IllegalArgumentException.
        if (read_pos >= length) {
            throw new IOException("Invalid position (" + read_pos + "), data has length " + length);
        }
        channel.position(read_pos);
        buffer.limit(0); // Reset the buffer on seek.
    }

    @Override
    public int read() throws IOException {
        // Refills only when the buffer is empty, and returns -1 once the channel is at end of
        // file.
        if (!buffer.hasRemaining() && !fillBuffer()) {
            return -1;
        } else {
            return (int) buffer.get() & 0xff;
        }
    }

    @Override
    public int read(byte[] bytes) throws IOException {
        return read(bytes, 0, bytes.length);
    }

    @Override
    public int read(byte[] bytes, int offset, int maxLength) throws IOException {
        if (!buffer.hasRemaining() && !fillBuffer()) {
            return -1;
        } else {
            // Returns only what the buffer holds, even if more of the file follows. With 48 bytes
            // buffered, a request for 100 returns 48.
            bytesRead = Math.min(maxLength, buffer.remaining());
            buffer.get(bytes, offset, bytesRead);
            return bytesRead;
        }
    }

    private final boolean fillBuffer() throws IOException {
        // flip() runs in finally, so the buffer is left readable even when the read throws. At end
        // of file, flip leaves limit 0, and later reads keep returning -1.
        buffer.clear();

        try {
            return channel.read(buffer) > -1;
        } finally {
            buffer.flip();
        }
    }

    /**
     * Rewind the stream, decreasing the reading offset by the given buffer's
     * length.
     * 
     * @param bytes
     *            not used, execpt for length
     */
    @Override
    public void unread(byte[] bytes) throws IOException {
        // Rewinding works only inside the current buffer fill. Right after a refill or a seek the
        // buffer position is 0, so unreading throws even though earlier file bytes exist.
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
    @Override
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
        // The value is ignored, and the buffer position moves back one byte within the current
        // fill.
        if (buffer.position() == 0)
            throw new IOException("Cannot back up one byte; cursor already at zero");

        buffer.position(buffer.position() - 1);
    }
}
