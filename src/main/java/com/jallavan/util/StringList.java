/*
 * Stores strings in a growable array behind the AbstractList interface; add converts each value
 * with String.valueOf, so null is stored as the text null.
 */
package com.jallavan.util;

import java.util.AbstractList;

public class StringList extends AbstractList
{

	protected String[] list;
	protected int size = 0;

	public StringList() {
		this(10);
	}

	public StringList(int size) {
		list = new String[size];
	}

	public void clear() {
		size = 0;
	}

	public boolean add(Object o) {
		addString(String.valueOf(o));
		return true;
	}

	public void addString(String o) {
		if (list.length == size) {
			expand();
		}
		list[size++] = o;
	}

	protected void expand() {
		// Doubling plus one still grows an array created with size 0, e.g. 0 becomes 1 and 10
		// becomes 21.
		String[] newList = new String[list.length * 2 + 1];
		System.arraycopy(list, 0, newList, 0, list.length);
		list = newList;
	}

	public Object remove(int index) {
		return removeString(index);
	}

	public String removeString(int index) {
		String o = list[index];
		// very inefficient!
		for (int i = index; i < size - 1; i++) {
			list[i] = list[i + 1];
		}
		size--;
		return o;
	}

	public Object get(int index) {
		return getString(index);
	}

	public String getString(int index) {
		return list[index];
	}

	public int size() {
		return size;
	}

	public String toString() {
		// Wraps the usual bracketed element listing.
		return "StringList (" + super.toString() + ')';
	}
}
