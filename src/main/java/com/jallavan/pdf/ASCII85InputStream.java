package com.jallavan.pdf;

import com.jallavan.io.CommonOps;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream which decodes an ASCII base-85 coded stream (the ASCII85Decode filter).
 */
public class ASCII85InputStream extends FilterInputStream {

    private final byte[] group = new byte[4];
    private int groupLen;
    private int groupPos;
    private boolean eod;

    public ASCII85InputStream(InputStream wrappedStream) {
        super(wrappedStream);
    }

    @Override
    public final int read() throws IOException {
        if (groupPos == groupLen && !readGroup())
            return -1;
        return group[groupPos++] & 0xff;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        return CommonOps.readIntoBuffer(this, b, off, len);
    }

    /**
     * Decodes the next five digits (or 'z') into up to four bytes; a final group of n digits gives
     * n - 1 bytes. "~>" or the end of input ends the data.
     */
    private boolean readGroup() throws IOException {
        groupPos = groupLen = 0;
        long value = 0;
        int digits = 0;
        while (!eod && digits < 5) {
            int c = in.read();
            if (c == -1 || c == '~') {
                eod = true;
            } else if (c == 'z' && digits == 0) {
                groupLen = 4;
                group[0] = group[1] = group[2] = group[3] = 0;
                return true;
            } else if (c >= '!' && c <= 'u') {
                value = value * 85 + (c - '!');
                digits++;
            }
        }
        if (digits < 2)
            return false;
        for (int i = digits; i < 5; i++)
            value = value * 85 + 84;
        groupLen = digits - 1;
        for (int i = 3; i >= 0; i--, value >>= 8)
            group[i] = (byte) value;
        return true;
    }
}
