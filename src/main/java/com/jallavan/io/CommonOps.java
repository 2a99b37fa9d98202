package com.jallavan.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Static utility methods useful for performing common I/O operations. This is a
 * final utility class, not meant to be extended or instantiated.
 * 
 */
public final class CommonOps {

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private CommonOps() {

    };

    /**
     * Write the given bytes to the given file.
     * 
     * @param file
     *            the file to write to
     * @param bytes
     *            the byte[] content to write
     * @throws IOException
     */
    public static final void writeFile(File file, byte[] bytes) throws IOException {
        if (bytes == null)
            throw new IOException("Cannot write null content.");
        if (file == null)
            throw new IOException("Cannot write using null File reference.");

        // Opening the stream creates the file, or truncates an existing one, before any bytes are
        // written.
        FileOutputStream fout = new FileOutputStream(file);
        try {
            fout.write(bytes, 0, bytes.length);

            fout.flush();
        } finally {
            fout.close();
        }
    }

    /**
     * Write the given String to the given file using the given encoding.
     * 
     * @param file
     *            the file to write to
     * @param content
     *            the text String to write
     * @param encoding
     *            encoding to use
     * @throws IOException
     */
    public static final void writeFile(File file, String content, String encoding) throws IOException {
        FileOutputStream fout = new FileOutputStream(file);
        try {
            // An unsupported encoding name throws UnsupportedEncodingException, which is an
            // IOException.
            Writer w = new OutputStreamWriter(fout, encoding);

            w.write(content);

            w.flush();
            // Closing the writer also closes the underlying file stream.
            w.close();
        } finally {
            fout.close();
        }
    }

    /**
     * Read all characters from the given file using the given encoding.
     * 
     * @param file
     *            the File to read from
     * @param encoding
     *            the byte encoding to use
     * @return New String with the contents of the File
     * @throws IOException
     */
    public static String readFile(File file, String encoding) throws IOException {
        checkReadable(file);
        if (encoding == null)
            throw new IOException("Cannot read file with null encoding.");

        FileInputStream fin = new FileInputStream(file);
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(fin, encoding));
            // The starting capacity guesses one char per two bytes, so a 10,000-byte file starts at
            // 5,000 chars. The buffer grows if the guess is low.
            StringBuffer ret = new StringBuffer((int) (file.length() / 2));
            char[] buf = new char[512];
            int cr = -1;
            while ((cr = br.read(buf, 0, buf.length)) > -1) {
                ret.append(buf, 0, cr);
            }
            return ret.toString();
        } finally {
            fin.close();
        }
    }

    /**
     * Read all content from the given file.
     * 
     * @param file
     *            the File to read from
     * @return New byte[] with the content of the File
     * @throws IOException
     */
    public static final byte[] readFile(File file) throws IOException {
        checkReadable(file);

        long l = file.length();
        int blksz;
        // Files under 256 bytes still get a 256-byte start, and files of Integer.MAX_VALUE bytes
        // or more fall back to 8192. Otherwise the buffer is exactly the file length. A 5,000-byte
        // file then fills its 5,000-byte buffer exactly, and readStream returns that array without
        // copying.
        if (l < 256) {
            blksz = 256;
        } else if (l >= Integer.MAX_VALUE) {
            blksz = 8192;
        } else {
            blksz = (int) l;
        }

        return readStream(new BufferedInputStream(new FileInputStream(file)), blksz);
    }

    /**
     * The checks run in this order: null, missing, directory, unreadable. The first one that fails
     * sets the message.
     */
    private static void checkReadable(File file) throws IOException {
        if (file == null) {
            throw new IOException("Cannot read from null File reference.");
        } else if (!file.exists()) {
            throw new IOException("File '" + file.getAbsolutePath() + "' does not exist.");
        } else if (file.isDirectory()) {
            throw new IOException(file.getAbsolutePath() + " is a directory, cannot be read.");
        } else if (!file.canRead()) {
            throw new IOException("Cannot read " + file.getAbsolutePath() + ", check permissions.");
        }
    }

    /**
     * Read the entire contents of 'in' to 'out' using a 1K buffer. Closes
     * 'input' automatically.
     * 
     * @param in
     *            the inputstream to read from
     * @param out
     *            the outputstream to write to
     * @param close_output
     *            whether or not to close the output stream provided
     * @return the number of bytes read from inputstream, written to outputstream
     * @throws IOException
     */
    public static final long redirect(InputStream in, OutputStream out, boolean close_output) throws IOException {
        // The input is closed only after the copy completes without error. When close_output is
        // true, the output is closed in finally, even if reading or writing throws.
        try {
            int cr = -1;
            long ttl = 0;
            byte[] buf = new byte[1024];
            while ((cr = in.read(buf, 0, buf.length)) > -1) {
                out.write(buf, 0, cr);
                ttl += cr;
            }
            // Flushing matters when close_output is false, because nothing else pushes buffered
            // output through.
            out.flush();
            in.close();
            return ttl;
        } finally {
            if (close_output) {
                out.close();
            }
        }
    }

    /**
     * Read the entire contents of 'rdr' to 'wtr' using a 1K buffer. Closes
     * 'rdr' and optionally closes wtr.
     * 
     * @param rdr
     *            the Reader to read from
     * @param wtr
     *            the Writer to write to
     * @param close_output
     *            whether or not to close the Writer after the method completes
     * @return the total number of chars read from rdr, written to wtr.
     * @throws IOException
     */
    public static final long redirect(Reader rdr, Writer wtr, boolean close_output) throws IOException {
        // The Reader is closed only after the copy completes. The Writer is closed in finally only
        // when close_output is true.
        try {
            int cr = -1;
            long ttl = 0;
            char[] buf = new char[1024];
            while ((cr = rdr.read(buf, 0, buf.length)) != -1) {
                ttl += cr;
                wtr.write(buf, 0, cr);
            }
            rdr.close();
            wtr.flush();
            return ttl;
        } finally {
            if (close_output) {
                wtr.close();
            }
        }
    }

    /**
     * Read an entire InputStream. Closes 'in'.
     * 
     * @param in
     *            InputStream to read.
     * @return Byte array of contents of InputStream.
     * @throws IOException
     */
    public static final byte[] readStream(InputStream in) throws IOException {
        return readStream(in, 1024);
    }

    /**
     * Read an entire InputStream. Closes 'in'.
     * 
     * @param in
     *            InputStream to read.
     * @param bufferSize
     *            Initial starting buffer size. You should guess the size of the
     *            inputstream if you can.
     * @return byte[] that was read from InputStream
     * @throws IOException
     */
    public static final byte[] readStream(InputStream in, int bufferSize) throws IOException {
        ExposedByteArrayOutputStream out = new ExposedByteArrayOutputStream(bufferSize);
        pumpStream(in, out);
        out.close();
        // When the written size equals the backing array's length, that array is returned as is.
        // Otherwise toByteArray returns a copy trimmed to the bytes written.
        return out.size() == out.getBytes().length ? out.getBytes() : out.toByteArray();
    }

    /**
     * 'in' is always closed, even when reading or writing throws. A null stream gives
     * IllegalArgumentException, not IOException.
     */
    private static final long pumpStream(InputStream in, OutputStream out) throws IOException {
        try {
            if (in == null)
                throw new IllegalArgumentException("Cannot read from null inputstream.");

            int cr = -1;
            long ttl = 0;
            byte[] buf = new byte[1024];
            while ((cr = in.read(buf, 0, buf.length)) > -1) {
                out.write(buf, 0, cr);
                ttl += cr;
            }
            return ttl;
        } finally {
            if (in != null)
                in.close();
        }
    }

    /**
     * Returns -1 only when the stream is already at its end. Otherwise it returns the number of
     * bytes stored from buf[offset] on. At least one byte is stored when one is available, even if
     * max_length is 0.
     */
    public static final int readIntoBuffer(InputStream in, byte[] buf, int offset, int max_length) throws IOException {
        int ch = in.read();
        if (ch == -1)
            return -1;
        buf[offset] = (byte) ch;

        int cr = 1;
        // End of stream stops the loop early, so a count below max_length only means the data ran
        // out.
        while (cr < max_length) {
            ch = in.read();
            if (ch == -1)
                break;
            buf[offset + cr] = (byte) ch;
            cr++;
        }
        return cr;
    }
}
