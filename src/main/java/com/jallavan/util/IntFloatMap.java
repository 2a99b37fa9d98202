/*
 * Maps int keys to primitive floats by storing an entry subclass that carries a float in the
 * IntMap table; the Object put and get overloads throw instead.
 */
package com.jallavan.util;

/** a map of integer keys to float values */
public class IntFloatMap extends IntMap {
	public IntFloatMap(int size) {
		super(size);
	}

	private static class FloatEntry extends Entry {
		float value2;

		public FloatEntry(int key, float value) {
			this.key = key;
			this.value2 = value;
		}
	}

    public void put(int key, Object value) {
    	throw new UnsupportedOperationException("IntFloatMap doesn't map ints to objects");
    }

    public Object get(int key) {
    	throw new UnsupportedOperationException("IntFloatMap doesn't map ints to objects");
    }

    public float getFloat(int key) {
    	FloatEntry e = (FloatEntry) getEntry(key);
        // A missing key reads as -1f, the same as a stored -1f.
        return e == null ? -1f : e.value2;
    }

    public void put(int key, float val) {
    	putEntry(new FloatEntry(key, val));
    }
}
