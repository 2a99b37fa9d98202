/*
 * Decodes a hex-text stream into bytes, two digits per byte, skipping whitespace and stopping at
 * '>' or at the end of the wrapped stream. Single-byte reads pull two non-whitespace characters
 * through a helper that records the last character seen, and that shared field makes the '>' end
 * marker sticky across calls. Bulk reads are passed to CommonOps.readIntoBuffer with this stream.
 */
package com.jallavan.pdf;

import com.jallavan.io.CommonOps;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream which decodes an ASCII-HEX coded stream.
 */
public class ASCIIHexInputStream extends FilterInputStream {
    private static final Log log = LoggingRegistry.getLog(ASCII85InputStream.class);
    private static final boolean debugEnabled = log.isDebugEnabled();

    private int lastChar;
    private int firstDigit;
    private int secondDigit;

    public ASCIIHexInputStream(InputStream wrappedStream) {
        super(wrappedStream);
    }

    /**
     * Stores each character in lastChar as well as returning it, so the next read() call can tell
     * that '>' was already consumed.
     */
    private int readNonWhitespace() throws IOException {
        do {
            lastChar = in.read();
        } while (lastChar != -1 && Character.isWhitespace((char) lastChar));

        return lastChar;
    }

    @Override
    public final int read() throws IOException {
        // Once '>' has been seen the data has ended, so later calls keep returning -1.
        if (lastChar == '>')
            return -1;

        // At end of input this is -1, which digitValue rejects, so the end-of-stream result comes
        // back through the NumberFormatException path below.
        firstDigit = readNonWhitespace();

        if (firstDigit == '>')
            return -1;

        secondDigit = readNonWhitespace();

        // An odd final digit before end of input or '>' is padded with '0', so a trailing "7"
        // decodes to 0x70.
        if (secondDigit == -1 || secondDigit == '>')
            secondDigit = '0';

        try {
            // For "4F": 4 * 16 + 15 = 79 (0x4F); the mask keeps the value within 0..255.
            return (digitValue((byte) firstDigit) * 16 + digitValue((byte) secondDigit)) & 0xff;
        } catch (NumberFormatException nfe) {
            // Any non-hex character ends decoding as if the stream had ended.
            if (debugEnabled)
                log.debug("Could not read hex content: ", nfe);

            return -1;
        }
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        return CommonOps.readIntoBuffer(this, b, off, len);
    }

    /**
     * Converts one digit pair without skipping or padding; a non-hex character throws
     * NumberFormatException.
     */
    public static final char decode(char high, char low) {
        return (char) (digitValue((byte) high) * 16 + digitValue((byte) low));
    }

    /**
     * Accepts upper- and lower-case letters alike.
     */
    private static final int digitValue(byte b) throws NumberFormatException {
        switch (b) {
        case '0':
            return 0;
        case '1':
            return 1;
        case '2':
            return 2;
        case '3':
            return 3;
        case '4':
            return 4;
        case '5':
            return 5;
        case '6':
            return 6;
        case '7':
            return 7;
        case '8':
            return 8;
        case '9':
            return 9;
        case 'a':
        case 'A':
            return 10;
        case 'b':
        case 'B':
            return 11;
        case 'c':
        case 'C':
            return 12;
        case 'd':
        case 'D':
            return 13;
        case 'e':
        case 'E':
            return 14;
        case 'f':
        case 'F':
            return 15;
        }

        throw new NumberFormatException("Illegal hex byte: " + b + "(" + b + ')');
    }
}
