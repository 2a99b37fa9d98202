/*
 * Iterates a shared array from startAt up to, but not including, the index passed as length; reset
 * rewinds to startAt so the same range can be read again, and removal is unsupported.
 */
package com.jallavan.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ResettableIterator implements Iterator {

	private final Object[] _things;
	private final int _start, _end;
	private int _cur;
	
	public ResettableIterator(Object[] objects, int startAt, int length) {
		_things = objects;
		_end = length;
		_start = startAt;
		_cur = _start;
	}
	
	public void reset() {
		_cur = _start;
	}
	
	public boolean hasNext() {
		return _cur < _end;
	}
	
	public Object next() {
		if (hasNext()) {
			return _things[_cur++];
		}
		throw new NoSuchElementException();
	}
	
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
