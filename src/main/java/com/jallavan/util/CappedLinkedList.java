/*
 * Keeps at most capacity values in a doubly linked list with the newest at the head. Once the list
 * is full, add unlinks the tail entry and reuses it as the new head, so the oldest value is
 * dropped without allocating. A single TypedIterator is kept and rewound by iterator(). That
 * iterator can also pull the next value checked as a Number or String, naming the list in the
 * error.
 */
package com.jallavan.util;

import java.util.Iterator;

public class CappedLinkedList {
	private final int capacity;
	private final String name;
	
	private int count;
	private Entry head, tail;

	/**
	 * Shared by every iterator() call, so starting a new iteration rewinds any one still in
	 * progress.
	 */
	private TypedIterator cachedIterator = new TypedIterator();

	public CappedLinkedList(int capacity, String name) {
		this.capacity = capacity;
		this.name = name;
	}

	public int size() {
		return count;
	}

	public Object getFirst() {
		return head == null ? null : head.value;
	}

	public void add(Object o) {
		Entry e;

		// With capacity 3 holding [C, B, A], adding D detaches A's entry and the code below
		// relinks it as the head, giving [D, C, B]. With capacity 0, tail stays null and add does
		// nothing.
		if (count == capacity) {
			// already a full list; "add" means replace-last
			if (tail == null) {
				return;
			}
			e = tail;
			tail = tail.previous;
			// Capacity 1: the only entry was just detached, so the reused entry becomes both head
			// and tail.
			if (tail == null) {
				head = null;
				tail = e;
			}
			else {
				tail.next = null;
			}
		}
		else {
			// still building the list
			e = new Entry();
			
			// assert that if tail is null, then we're on the first load and so head == tail
			if (tail == null) {
				// On the first add the new entry is both head and tail.
				tail = e;
			}
			count++;
		}

		e.next = head;
		e.value = o;
		e.previous = null;
		if (head != null) {
			head.previous = e;
		}
		head = e;
	}

	public String toString() {
		StringBuffer b = new StringBuffer(256);
		b.append("CappedLinkedList: [");
		// A fresh iterator keeps toString from rewinding the shared cached one.
		for (Iterator i = new TypedIterator(); i.hasNext(); ) {
			b.append(i.next());
			b.append(", ");
		}
		// Drops the trailing ", " after the last value; an empty list prints as [].
		if (head != null) {
			b.setLength(b.length() - 2);
		}
		b.append(']');
		return b.toString();
	}
	
	public TypedIterator iterator() {
		cachedIterator.reset();
		return cachedIterator;
	}

	public class TypedIterator implements Iterator {
		private Entry current = head;
		
		void reset() {
			current = head;
		}

		public boolean hasNext() {
			return current != null;
		}

		public boolean isNumberNext() {
			return hasNext() && current.value instanceof Number;
		}

		public boolean isStringNext() {
			return hasNext() && current.value instanceof String;
		}

		public Number nextNumber() throws IllegalStateException {
			if (current.value instanceof Number) {
				return (Number) next();
			}
			else {
				throw new IllegalStateException("Number requested from capped list; " + 
						"encountered [" + current.value.getClass().getName() + "] instead (" + name + ')');
			}
		}

		public String nextString() throws IllegalStateException {
			if (current.value instanceof String) {
				return (String) next();
			}
			else {
				throw new IllegalStateException("String requested from capped list; " + 
						"encountered [" + current.value.getClass().getName() + "] instead (" + name + ')');
			}			
		}

		public Object next() {
			// The value is read first and the finally block then advances, so the caller gets the
			// value from before the step.
			try {
				return current.value;
			}
			finally {
				if (current != null) {
					current = current.next;
				}
			}
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

	}
	
	private class Entry {
		public Object value;
		public Entry next, previous;
	}
}
