/*
 * Decodes a whole LZW-compressed stream in the constructor and then serves the decoded bytes from
 * memory. The constructor drains the wrapped stream into input; decode pulls variable-width codes
 * from readCode, grows a string table and writes output; the read methods copy from output while
 * readPos advances. Code 256 resets the table and 257 ends the data, and running out of input also
 * returns 257.
 */
package com.jallavan.pdf;

import com.jallavan.io.ExposedByteArrayOutputStream;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class LzwInputStream extends FilterInputStream {
    private static final Log log = LoggingRegistry.getLog(LzwInputStream.class);
    private static final boolean debugEnabled = log.isDebugEnabled();

    /**
     * The complete compressed data; readCode walks it with inputPos.
     */
    private final byte[] input;
    private byte[] output;
    /**
     * Only the first outputLength bytes of output are decoded data.
     */
    private int outputLength;
    private int readPos = 0;
    private byte[][] codeTable;
    /**
     * Next free table index; addToTable also uses it to set the code width.
     */
    private int nextCode;
    private int codeBits = 9;
    private int inputPos = 0;
    /**
     * The low bitCount bits of bitBuffer are the bits not yet returned as a code.
     */
    private int bitBuffer = 0;
    private int bitCount = 0;

    /**
     * Masks for 9- to 12-bit codes, indexed by codeBits - 9; the last entry also caps the table at
     * code 4095.
     */
    private static int[] bitMasks = {0x01ff, 0x03ff, 0x07ff, 0x0fff};

    /**
     * Blocks until the wrapped stream reaches end of file; an IOException from decode leaves the
     * constructor.
     */
    public LzwInputStream(InputStream in) throws IOException {
        super(in);
        ExposedByteArrayOutputStream bos = new ExposedByteArrayOutputStream(1 << 9);
        byte[] b = new byte[1024];
        int bytesRead;
        while ((bytesRead = in.read(b, 0, 1024)) != -1) bos.write(b, 0, bytesRead);
        bos.flush();
        input = bos.toByteArray();
        decode();
    }

    public void close() throws IOException {
        if (in != null) in.close();
    }

    public int read() throws IOException {
        if (readPos == outputLength) return -1;
        return output[readPos++] & 0xff;
    }

    public int read(byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    /**
     * Returns -1 once everything is consumed; a zero len returns 0 before then.
     */
    public int read(byte[] buf, int off, int len) throws IOException {
        if (readPos == outputLength) return -1;
        len = Math.min(len, outputLength - readPos);
        System.arraycopy(output, readPos, buf, off, len);
        readPos += len;
        return len;
    }

    private void decode() throws IOException {
        if (output != null) return; // already called
        // Data starting with the bytes 0x00 0x01 is rejected.
        if (input.length >= 2 && input[0] == 0 && input[1] == 1) throw new IOException("Invalid LZW compression type -- probably TIFF");

        resetTable();
        ExposedByteArrayOutputStream baos = new ExposedByteArrayOutputStream((int) (input.length * 1.5));
        byte[] strPlusByte;
        byte[] newString;
        int priorCode = 0;
        int nextCode;
        while ((nextCode = readCode()) != 257) {
            // After a reset the first code is written without adding an entry, since there is no
            // prior string to extend.
            if (nextCode == 256) {
                resetTable();
                if ((nextCode = readCode()) == 257) break;
                newString = codeTable[nextCode];
                if (newString == null) continue;
                baos.write(newString);
                priorCode = nextCode;
            } else {
                // Known code: write its string, then add the prior string plus the first byte of
                // this one.
                if (nextCode < this.nextCode) {
                    newString = codeTable[nextCode];
                    if (newString == null) continue;
                    baos.write(newString);
                    addStringPlusByte(codeTable[priorCode], newString[0]);
                    priorCode = nextCode;
                } else {
                    strPlusByte = codeTable[priorCode];
                    if (strPlusByte == null) continue;
                    newString = appendByte(strPlusByte, strPlusByte[0]);
                    baos.write(newString);
                    addToTable(newString);
                    priorCode = nextCode;
                }
            }
        }
        output = baos.getBytes();
        outputLength = baos.size();
    }

    /**
     * Codes 256 and 257 stay null and are never looked up as strings.
     */
    public void resetTable() {
        codeTable = new byte[8192][];
        for (int i = 0; i < 256; i++) {
            codeTable[i] = new byte[1];
            codeTable[i][0] = (byte) i;
        }
        nextCode = 258;
        codeBits = 9;
    }

    public void addStringPlusByte(byte[] oldString, byte b) {
        if (oldString == null) {
            if (debugEnabled) log.debug("Null old string encountered, table index " + nextCode);
            oldString = new byte[0];
        }
        int i = oldString.length;
        byte[] newString = new byte[i + 1];
        System.arraycopy(oldString, 0, newString, 0, i);
        newString[i] = b;
        addToTable(newString);
    }

    public void addToTable(byte[] newString) {
        if (nextCode > bitMasks[bitMasks.length - 1]) return;
        codeTable[nextCode++] = newString;
        // The width grows one code early: once 511 entries exist, the next code is read with 10
        // bits.
        if (nextCode == 511) codeBits = 10;
        else if (nextCode == 1023) codeBits = 11;
        else if (nextCode == 2047) codeBits = 12;
    }

    public byte[] appendByte(byte[] theString, byte b) {
        int i = theString.length;
        byte[] res = new byte[i + 1];
        System.arraycopy(theString, 0, res, 0, i);
        res[i] = b;
        return res;
    }

    /**
     * Reads one byte, and a second if still short; the leftover bitCount stays between 0 and 7.
     * Example: width 9, bitCount 0: two bytes give 16 bits, the top 9 are returned and 7 remain.
     */
    public int readCode() {
        try {
            bitBuffer = (bitBuffer << 8) | (input[inputPos++] & 0xff);
            bitCount += 8;
            if (bitCount < codeBits) {
                bitBuffer = (bitBuffer << 8) | (input[inputPos++] & 0xff);
                bitCount += 8;
            }
            int res = (int) (bitBuffer >> (bitCount - codeBits)) & bitMasks[codeBits - 9];
            bitCount -= codeBits;
            return res;
        } catch (ArrayIndexOutOfBoundsException e) {
            // Reading past the end of input is treated as end of data.
            return 257;
        }
    }
}
