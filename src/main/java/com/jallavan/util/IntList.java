/*
 * Growable list of primitive ints in an array whose first count slots are live. It can act as a
 * stack through add and pop, grows by doubling, and shifts values left on removal.
 */
package com.jallavan.util;

import java.util.Arrays;

/**
 * Int list backed by a primitive array, avoiding autoboxing.
 * 
 * Thread-safety: NOT thread safe
 */
public class IntList {
	private int[] values;
	private int capacity, count = 0;

	public IntList(int initialCapacity) {
		reallocate(initialCapacity);
		capacity = values.length;
	}

	public IntList() {
		this(10);
	}

	public IntList(int[] list) {
		this(Math.max(list.length, 10));
		System.arraycopy(list, 0, values, 0, list.length);
		count = list.length;
	}

	/**
	 * Same 31-multiplier scheme as java.util.List.hashCode, with int overflow wrapping silently.
	 */
	public int hashCode() {
		int h = 1;
		for (int i = 0; i < count; i++) {
			h = 31 * h + values[i];
		}
		return h;
	}

	public boolean equals(Object obj) {
		if (obj instanceof IntList) {
			IntList fl = (IntList) obj;
			if (fl.count == count) {
				for (int i = 0; i < count; i++) {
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

	public void add(int f) {
		growIfFull();
		values[count++] = f;
	}

	public void remove(int idx) {
		checkIndex(idx);
		// Shifts the values after idx one slot left: removing index 1 of [4, 5, 6] copies one
		// value and leaves [4, 6].
		System.arraycopy(values, idx + 1, values, idx, count - idx - 1);
		count--;
	}
	
	public int pop() {
		// On an empty list, get(-1) throws IndexOutOfBoundsException before anything is removed.
		int pop = get(count - 1);
		remove(count - 1);
		return pop;
	}

	public void removeValue(int value) {
		// Removing from the last match backwards leaves earlier match positions valid for the next
		// pass.
		for (int i; (i = lastIndexOf(value)) > -1;) {
			remove(i);
		}
	}

	public final void removeAll(IntList values) {
		for (int i = 0, sz = values.size(); i < sz; i++) {
			removeValue(values.get(i));
		}
	}

	public final void addAll(int[] vals) {
		// Reserves room for the whole array at once. For example, count 8, capacity 10 and five
		// new values give a minimum of 13, so the array grows to 26 before one bulk copy.
		ensureCapacity(size() + vals.length);
		System.arraycopy(vals, 0, values, count, vals.length);
		count += vals.length;
	}

	public final int lastIndexOf(int value) {
		for (int i = count - 1; i > -1; i--) {
			if (value == values[i]) {
				return i;
			}
		}
		return -1;
	}

	public final int indexOf(int value) {
		for (int i = 0; i < count; i++) {
			if (value == values[i]) {
				return i;
			}
		}
		return -1;
	}

	public final int indexOf(Integer i) {
		return indexOf(i.intValue());
	}

	public final boolean contains(Integer i) {
		return contains(i.intValue());
	}

	public boolean contains(int i) {
		return (indexOf(i) > -1);
	}

	public final void add(Integer i) {
		add(i.intValue());
	}

	public final int get(int i) {
		checkIndex(i);
		return values[i];
	}

	public void set(int i, int v) {
		checkIndex(i);
		values[i] = v;
	}

	/**
	 * Only resets count; the array and its capacity stay.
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
		// Growth doubles the requested minimum, so an add at count 10 and capacity 10 asks for 20.
		if (min >= capacity) {
			reallocate(min * 2);
		}
	}

	private final void reallocate(final int newCap) {
		int reallyNewCap = newCap == 0 ? 10 : newCap;
		if (values == null) {
			values = new int[reallyNewCap];
		}
		else if (reallyNewCap >= capacity) {
			int[] vn = new int[reallyNewCap];
			System.arraycopy(values, 0, vn, 0, capacity);
			values = vn;
		}
		capacity = values.length;
	}

	public void sort() {
		Arrays.sort(values, 0, count);
	}

	public final int[] toArray() {
		int[] ar = new int[count];
		System.arraycopy(values, 0, ar, 0, count);
		return ar;
	}

	public final String toString() {
		// Starts from Object.toString, so the class name and identity hash come before the values.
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
