/*
 * Returns consecutive values from the start value, incrementing after each read.
 */
package com.jallavan.util;

/**
 * Thread-safety: NOT thread safe
 */
public class Counter {
	private long value;
	
	public Counter(long startValue) {
		value = startValue;
	}
	
	public long nextValue() {
		return value++;
	}
	
	public int nextInt() {
		return (int) value++;
	}
}
