/*
 * Keeps key-value pairs sorted by a comparator in a skip list of up to 16 levels, allowing
 * duplicate keys. add and findNode descend from the highest used level, moving right while keys
 * are smaller and dropping a level otherwise; entries also keep a previous link at level 0. One
 * static sentinel ends every level of every instance, and compareKey treats it as larger than any
 * key. Iterators walk level 0 from head, and their remove goes through unlink.
 */
package com.jallavan.util;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;

public class SkipList
{

	private static final Random random = new Random();
	private static final Entry sentinel = new Entry(null,null,1);

	static {
		sentinel.setNextAt(0,sentinel);
	}

	private final int levels, levelMask;
	private int level = 0, size = 0;
	private final Comparator comparator;
	private final Entry head;
	private final Entry[] update;

	public SkipList() {
		this(new DefaultComparator());
	}

	public SkipList(Comparator c) {
		levels = 16;
		levelMask = levels - 1;
		comparator = c;
		update = new Entry[levels];
		head = new Entry(null,null,levels);
		head.fillLinks(sentinel);
	}

	public Collection asCollection() {
		return new AbstractCollection() {
			public Iterator iterator() {
				return valueIterator();
			}

			public int size() {
				return SkipList.this.size();
			}
		};
	}

	private void unlink(Entry n) {
		Entry x = head;
		for (int i = level; i >= 0; i--) {
			if (i >= n.levelCount()) {
				// Levels above n's height only narrow the search by key; at the levels n belongs
				// to, the walk matches n by identity, so a different entry with an equal key is
				// not unlinked.
				while (compareKey(x.nextAt(i), n.key) < 0) {
					x = x.nextAt(i);
				}
			} else {
				while (x.nextAt(i) != n) {
					x = x.nextAt(i);
				}
				x.setNextAt(i, n.nextAt(i));
			}
		}
		n.nextAt(0).previous = n.previous;
		size--;
	}

	public Iterator valueIterator() {
		return new ValueIterator();
	}

	public Iterator entryIterator() {
		return new EntryIterator();
	}

	private abstract class BaseIterator implements Iterator {
		protected Entry next;
		private Entry last;
		private Entry[] path;

		public BaseIterator() {
			init();
		}

		protected final void init() {
			next = firstNode();
			path = new Entry[update.length];
			Arrays.fill(path, head);
		}

		public final boolean hasNext() {
			return next != sentinel;
		}

		public Entry firstNode() {
			return head.nextAt(0);
		}

		public abstract Object next();

		public Entry advance() {
			if (hasNext()) {
				last = next;
				next = next.nextAt(0);
				return last;
			}
			return null;
		}

		public final void remove() {
			if (last == null) {
				throw new IllegalStateException("No entry to remove");
			}
			unlink(last);
			last = null;
		}
	}

	private class ValueIterator extends BaseIterator {
		private Entry last;

		public Object next() {
			last = advance();
			return last == null ? null : last.getValue();
		}
	}

	private class EntryIterator extends BaseIterator {
		public Object next() {
			return advance();
		}
	}

	public Iterator rangeSearchValueIterator(Object from, Object to) {
		return new RangeSearchValueIterator(findNode(from,to), to);
	}

	private class RangeSearchValueIterator extends ValueIterator {
		private final Object limit;
		private final Entry startNode;

		public RangeSearchValueIterator(Entry n, Object limit) {
			this.limit = limit;
			startNode = n;
			// The superclass constructor already ran init while startNode was still null, so init
			// is repeated here to start at the real first node.
			init();
		}

		public Entry firstNode() {
			return startNode;
		}

		public Entry advance() {
			Entry entry = super.advance();
			// Stopping once the next key passes limit makes the range inclusive at both ends, e.g.
			// keys 1, 3, 5, 7 searched from 2 to 5 yield 3 and 5.
			if (next != sentinel && compareKey(next, limit) > 0) {
				next = sentinel;
			}
			return entry;
		}
	}

	/**
	 * Returns the first entry whose key is not less than from, or the sentinel when there is no
	 * such entry or its key is greater than to.
	 */
	private Entry findNode(Object from, Object to) {
		Entry x = head;
		for (int i = level; i >= 0; i--) {
			while (i <= x.levelCount()) {
				Entry y = x.nextAt(i);
				if (compareKey(y, from) < 0) {
					x = y;
				} else {
					break;
				}
			}
		}
		Entry y = x.nextAt(0);
		return compareKey(y,to) <= 0 ? y : sentinel;
	}

	public Object findFirst(Object key) {
		Entry n = findNode(key, key);
		return n == sentinel ? null : n.getValue();
	}

	public int size() { return size; }

	public void add(Object key, Object value) {
        Arrays.fill(update, head);
		Entry x = head;
		for (int i = level; i >= 0; i--) {
			while (i <= x.levelCount()) {
				Entry y = x.nextAt(i);
				// Moving right past equal keys places a new entry after any entries with the same
				// key, so duplicates keep insertion order.
				if (compareKey(y, key) > 0) {
					break;
				} else {
					x = y;
				}
			}
			// update[i] records the last entry at level i before the insertion point; these are
			// the links the new entry is spliced into.
			update[i] = x;
		}
		x.nextAt(0);
		int rl = randomLevel();
		if (rl > level) {
			// Levels unused until now take head as their predecessor.
			for (int i = level + 1; i <= rl; i++) {
				update[i] = head;
			}
			level = rl;
		}
		Entry n = new Entry(key,value,rl + 1);
		n.previous = update[0];
		Entry start = n.previous.nextAt(0);
		if (start != sentinel) {
			start.previous = n;
		}
		Entry entry = null;
		for (int i = rl; i >= 0; i--) {
			entry = update[i];
			n.setNextAt(i, entry.nextAt(i));
			entry.setNextAt(i, n);
		}
		size++;
	}

	private int randomLevel() {
		int l = 0;
		// Each extra level has probability one half, capped at levelMask, so the result lies from
		// 0 to 15 and the entry gets that many plus one links.
		form: for (; l < levelMask; l++) {
			if (random.nextFloat() >= .5f) {
				break form;
			}
		}
		return l;
	}

	private int compareKey(Entry o1, Object o2) {
		if (o1 == sentinel) {
			return 1;
		} else {
			return comparator.compare(o1.key, o2);
		}
	}

	public static class Entry {
		private final Object key;
		private Object value;
		Entry previous;
		Entry[] forward;

		Entry(Object k, Object v, int levelCount) {
			key = k;
			value = v;
			forward = new Entry[levelCount];
		}

		void fillLinks(Entry n) {
			Arrays.fill(forward, n);
		}

		Entry nextAt(int l) {
			return forward[l];
		}

		void setNextAt(int l,	Entry e) {
			forward[l] = e;
		}

		int levelCount() {
			return forward.length;
		}

		public Object getKey() {
			return key;
		}

		public Object getValue() {
			return value;
		}
	}

	static class DefaultComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return ((Comparable)o1).compareTo(o2);
		}
	}

	public Iterator iterator() {
		return valueIterator();
	}
}
