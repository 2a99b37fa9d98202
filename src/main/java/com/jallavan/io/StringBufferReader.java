/*
 * Reads characters from a StringBuffer through one cursor shared by both read methods, stopping at
 * the length taken at construction; close moves the cursor to that end, so later reads return -1.
 */
package com.jallavan.io;

import java.io.IOException;
import java.io.Reader;

public class StringBufferReader extends Reader {

    private final StringBuffer buf;
    private int pos = 0;
    private final int length;;

    public StringBufferReader(StringBuffer buf) {
        super();
        this.buf = buf;
        this.length = buf.length();
    }

    @Override
    public int read() throws IOException {
        if (pos == length)
            return -1;
        return buf.charAt(pos++);
    }

    @Override
    public int read(char[] cbuf) throws IOException {
        return read(cbuf, 0, cbuf.length);
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        if (pos == length)
            return -1;

        len = Math.min(len, length - pos);
        // The end argument also advances pos, so pos 3 with len 4 copies chars 3 to 6 and leaves
        // pos at 7.
        buf.getChars(pos, pos += len, cbuf, off);
        return len;
    }

    @Override
    public void close() {
        pos = length;
    }

}
