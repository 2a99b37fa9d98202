package com.jallavan.pdf;

import java.io.IOException;

/**
 * Advances to the underlying stream before reading when none is active and
 * nothing has been pushed back.
 */
final class AdvancingFilteredInputStream extends FilteredInputStream {

	@Override
	public int read() throws IOException {
		// Advances only when no decoded stream is open and the pushback buffer is empty.
		if (this.decodedStream == null && this.pushbackStream.pushbackLength() == 0) {
			advanceToStream();
		}
		return super.read();
	}
}
