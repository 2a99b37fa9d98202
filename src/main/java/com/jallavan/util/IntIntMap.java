/*
 * Maps int keys to primitive ints through IntMap, using an entry subclass that holds the int and
 * rejecting the Object put and get overloads.
 */
package com.jallavan.util;

/** a map of integer keys to integer values */
public class IntIntMap extends IntMap {
	/**
	 * Returned by getInt for absent keys; it is -1 unless the two-argument constructor sets it.
	 */
	private final int defaultValue;
	
	public IntIntMap(int size) {
		this(size, -1);
	}
	
	public IntIntMap(int size, int defaultValue) {
		super(size);
		this.defaultValue = defaultValue;
	}

	private static class IntEntry extends Entry {
		int value3;

		public IntEntry(int key, int value) {
			this.key = key;
			this.value3 = value;
		}
	}

    public void put(int key, Object value) {
    	throw new UnsupportedOperationException("IntIntMap doesn't map ints to objects");
    }

    public Object get(int key) {
    	throw new UnsupportedOperationException("IntIntMap doesn't map ints to objects");
    }

    public int getInt(int key) {
    	IntEntry e = (IntEntry) getEntry(key);
        // getEntry returns the first matching entry in the bucket, and putEntry links new entries
        // at the bucket head, so the latest put for a key is the one read.
        return e == null ? defaultValue : e.value3;
    }

    public void put(int key, int val) {
    	putEntry(new IntEntry(key, val));
    }
}
