/*
 * Growable list of primitive floats in an array where only the first count slots are live. Adds
 * grow the array by doubling, removals shift later values left, and lookups, equality and hashing
 * scan only the live slots.
 */
package com.jallavan.util;

import java.util.Arrays;

/**
 * Float list backed by a primitive array, avoiding autoboxing.
 * 
 * Thread-safety: NOT thread safe
 */
public class FloatList {
	private float[] values;
	private int capacity, count = 0;

	/**
	 * values is still null here, so reallocate just allocates, and a request of 0 becomes 10.
	 */
	public FloatList(int initialCapacity) {
		reallocate(initialCapacity);
		capacity = values.length;
	}

	public FloatList() {
		this(10);
	}

	public FloatList(float[] list) {
		this(Math.max(list.length, 10));
		System.arraycopy(list, 0, values, 0, list.length);
		count = list.length;
	}

	/**
	 * Combines the values in float arithmetic and truncates the result to int at the end.
	 */
	public int hashCode() {
		float h = 1f;
		for (int i = 0; i < count; i++) {
			h = 31f * h + values[i];
		}
		return (int) h;
	}

	public boolean equals(Object obj) {
		if (obj instanceof FloatList) {
			FloatList fl = (FloatList) obj;
			if (fl.count == count) {
				for (int i = 0; i < count; i++) {
					// Uses float == comparison, so NaN never matches itself and 0.0f matches
					// -0.0f.
					if (values[i] != fl.values[i]) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	public final void trim() {
		values = toArray();
		capacity = values.length;
	}

	public void add(float f) {
		growIfFull();
		values[count++] = f;
	}

	public void remove(int idx) {
		checkIndex(idx);
		System.arraycopy(values, idx + 1, values, idx, count - idx - 1);
		count--;
	}

	public void removeValue(float value) {
		// Searching from the end and removing there leaves earlier indices unshifted; each pass
		// rescans until no copy remains.
		for (int i; (i = lastIndexOf(value)) > -1;) {
			remove(i);
		}
	}

	public final void removeAll(FloatList values) {
		for (int i = 0, sz = values.size(); i < sz; i++) {
			removeValue(values.get(i));
		}
	}

	public final void addAll(float[] vals) {
		for (int i = 0; i < vals.length; i++) {
			add(vals[i]);
		}
	}

	public final int lastIndexOf(float value) {
		for (int i = count - 1; i > -1; i--) {
			if (value == values[i]) {
				return i;
			}
		}
		return -1;
	}

	public final int indexOf(float value) {
		for (int i = 0; i < count; i++) {
			if (value == values[i]) {
				return i;
			}
		}
		return -1;
	}

	public final int indexOf(Float i) {
		return indexOf(i.floatValue());
	}

	public final boolean contains(Float i) {
		return contains(i.floatValue());
	}

	public boolean contains(float i) {
		return (indexOf(i) > -1);
	}

	public final void add(Integer i) {
		add(i.floatValue());
	}

	public final float get(int i) {
		checkIndex(i);
		return values[i];
	}

	public void set(int i, float v) {
		checkIndex(i);
		values[i] = v;
	}

	/**
	 * Keeps the array and its capacity; the old values simply sit beyond count.
	 */
	public void clear() {
		count = 0;
	}

	public final int size() {
		return count;
	}

	private final void checkIndex(int i) {
		if (i < 0 || i >= count) {
			throw new IndexOutOfBoundsException("Bad index into IntList of size " + count + ": " + i);
		}
	}

	private final void growIfFull() {
		ensureCapacity(count);
	}

	private final void ensureCapacity(final int min) {
		// Grows once the minimum reaches capacity, to twice that minimum: count 10 with capacity
		// 10 reallocates to 20.
		if (min >= capacity) {
			reallocate(min * 2);
		}
	}

	private final void reallocate(final int newCap) {
		int reallyNewCap = newCap == 0 ? 10 : newCap;
		if (values == null) {
			values = new float[reallyNewCap];
		}
		else if (reallyNewCap >= capacity) {
			float[] vn = new float[reallyNewCap];
			System.arraycopy(values, 0, vn, 0, capacity);
			values = vn;
		}
		capacity = values.length;
	}

	public void sort() {
		// Sorts only the live prefix; slots beyond count are left alone.
		Arrays.sort(values, 0, count);
	}

	public final float[] toArray() {
		float[] ar = new float[count];
		System.arraycopy(values, 0, ar, 0, count);
		return ar;
	}

	public final String toString() {
		StringBuffer b = new StringBuffer(super.toString());
		b.append("  Values: {");
		for (int i = 0; i < count; i++) {
			b.append(values[i]);
			b.append(',');
		}
		if (size() > 0) {
			b.deleteCharAt(b.length() - 1);
		}
		b.append('}');
		return b.toString();
	}
}
