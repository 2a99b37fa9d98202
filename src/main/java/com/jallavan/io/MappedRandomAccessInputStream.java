package com.jallavan.io;

import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Reads content from a {@link File}. Relies on Java's memory mapped files for performance.
 * 
 * Close the stream to release the underlying file channel.
 * 
 */
public class MappedRandomAccessInputStream extends RandomAccessByteBufferInputStream {
    private static final Log log = LoggingRegistry.getLog(MappedRandomAccessInputStream.class);

    private final FileChannel channel;
    private final FileInputStream fileStream;

    /**
     * Initialize this instance with the given {@link File}.
     * 
     * @param file
     * @throws IOException
     */
    public MappedRandomAccessInputStream(File file) throws IOException {
        fileStream = new FileInputStream(file);
        channel = fileStream.getChannel();
        boolean mapped = false;
        try {
            // Maps the whole file read-only at its current length, so later growth of the file is not
            // seen. FileChannel.map rejects sizes above Integer.MAX_VALUE.
            init(channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length()));
            mapped = true;
        } finally {
            if (!mapped) {
                // Closing the file stream also closes its channel.
                fileStream.close();
            }
        }
    }

    @Override
    public void close() throws IOException {
        // super.close() drops the buffer reference first, and then the channel and the file stream
        // are closed.
        super.close();
        if (channel != null) {
            channel.close();
        }
        if (fileStream != null) {
            fileStream.close();
        }
    }

    @Override
    public void finalize() {
        try {
            // This may run after an explicit close. Closing an already closed channel or stream
            // has no effect.
            close();
        } catch (Exception x) {
            log.warn("Could not close FileChannel [" + channel + "]", x);
        }
    }
}
