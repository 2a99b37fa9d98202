package com.jallavan.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Very basic abstraction of a single RandomAccessInputStream.
 * Nobody should be able to tell if this is memory mapped, channel-based, backed by a byte[], etc.
 * 
 */
public abstract class RandomAccessInputStream extends InputStream implements BackupInputStream {
    /**
     * Positions are byte offsets from the start of the data, and seek sets where the next read
     * starts.
     */
    public abstract long position() throws IOException;
    public abstract void seek(long read_pos) throws IOException;
    public abstract long length() throws IOException;
    public abstract long copyTo(OutputStream out) throws IOException;
}
