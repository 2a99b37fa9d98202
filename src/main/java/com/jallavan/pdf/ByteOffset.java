package com.jallavan.pdf;

/**
 * Represents a true byte offset within a PDF document.
 *
 */
public class ByteOffset {
	/**
	 * Immutable; the type keeps file byte offsets apart from other long values.
	 */
	public final long value;
	public ByteOffset(long value) {
		this.value = value;
	}
	
	public String toString() {
		return "ByteOffset:" + value;
	}
}
