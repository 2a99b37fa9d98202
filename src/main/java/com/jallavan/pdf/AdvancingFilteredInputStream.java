package com.jallavan.pdf;

import com.jallavan.io.RandomAccessInputStream;
import com.jallavan.pdf.parser.ObjectParser;

import java.io.IOException;

/**
 * Advances to the underlying stream before reading when none is active and
 * nothing has been pushed back.
 */
final class AdvancingFilteredInputStream extends FilteredInputStream {

	AdvancingFilteredInputStream(PDFTextStream tstream, ObjectParser objectSource, RandomAccessInputStream stream, String label) {
		super(tstream, objectSource, stream, label);
	}

	@Override
	public int read() throws IOException {
		// Advances only when no decoded stream is open and the pushback buffer is empty.
		if (this.decodedStream == null && this.pushbackStream.pushbackLength() == 0) {
			advanceToStream();
		}
		return super.read();
	}
}
