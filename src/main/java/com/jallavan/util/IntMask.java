package com.jallavan.util;

import java.util.Arrays;

/**
 * IntMask tracks whether integer indices have been "seen" or marked in some
 * way. It has only a fixed capacity (and no code to handle attempts to over-
 * extend that capacity), so reset must be called with a larger size whenever
 * it may need to accommodate more indices than it already can.
 */
public class IntMask {
	private boolean[] marks;
	private int markedCount = 0;

	public IntMask(int initialSize) {
		marks = new boolean[initialSize];
	}
	
	/**
	 * Resets all marks, and resizes the internal "bucket" array if necessary 
	 * to expressly accommodate the value passed.  This method does not allocate
	 * a new array unless greater space is being requested.
	 * 
	 * @param newSize the capacity to set this mask instance to
	 */
	public void reset(int newSize) {
		// A smaller size keeps the larger array, so markAll still counts its full length: reset(5)
		// after reset(10), then markAll, gives 10.
		if (newSize > marks.length) {
			marks = new boolean[newSize];
		}
		else {
			Arrays.fill(marks, false);
		}
		markedCount = 0;
	}
	
	/**
	 * Marks all indices from 0 to this instance's 'capacity'
	 */
	public void markAll() {
		Arrays.fill(marks, true);
		markedCount = marks.length;
	}
	
	/**
	 * Unmarks all indices.
	 */
	public void clear() {
		Arrays.fill(marks, false);
		markedCount = 0;
	}

	public void mark(int i) {
		// Counts calls, not distinct indices: marking one index twice adds 2.
		marks[i] = true;
		markedCount++;
	}
	
	public void unmark(int i) {
		marks[i] = false;
		markedCount--;
	}

	public boolean isMarked(int i) {
		// Indices outside the array length throw ArrayIndexOutOfBoundsException.
		return marks[i];
	}

	public int markedCnt() {
		return markedCount;
	}
	
	public void removeAll(IntList l) {
		for (int i = 0, sz = l.size(); i < sz; i++) {
			// An index listed twice is unmarked twice, lowering the count each time.
			unmark(l.get(i));
		}
	}
}
