package com.jallavan.io;

import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Version of the JDK's {@link PushbackInputStream} that exposes the state of
 * its pushback buffer.
 * 
 */
public class ExposedPushbackInputStream extends PushbackInputStream implements BackupInputStream {
    public ExposedPushbackInputStream(InputStream in, int size) {
        // size is the pushback capacity. Unreading more bytes than are free in it throws
        // IOException.
        super(in, size);
    }
    
    public int pushbackLength() {
        return pos - buf.length;
    }    

}
