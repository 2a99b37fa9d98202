package com.jallavan.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * a map, keyed on integers
 */
public class IntMap {
	private int tableSize = 0;
	private int count = 0;
	private int threshold;
	private Entry table[];

	public IntMap() {
		this(64);
	}

	/**
	 * Create a new object with an initial capacity a minimum of that given by
	 * <tt>size</tt>.
	 */
	public IntMap(int size) {
		// Rounds up to a listed prime at least size: 64 gives 97, and anything up to 53 gives 53.
		tableSize = nextPrime(size);
		if (tableSize <= 0)
			tableSize = DEFAULT_INIT_SIZE;
		table = new Entry[tableSize];
		// Load factor 1: a rehash happens once count reaches the table size.
		threshold = tableSize * 1;
	}

	// copy constructor!
	public IntMap(IntMap from) {
		tableSize = from.tableSize;
		count = from.count;
		table = new Entry[from.table.length];
		threshold = from.threshold;

		if (count == 0)
			return; // no entries

		int n = table.length;
		for (int i = 0; i < n; i++) {
			// Chains are copied entry by entry; keys are copied, values are shared.
			if (from.table[i] != null)
				table[i] = new Entry(from.table[i]);
		}
	}

	/** return the number of entries in the table */
	public final int size() {
		return count;
	}

	/**
	 * Clear the hashtable so that it contains no entries.
	 */
	public void clear() {
		if (count == 0)
			return; // already empty (no work to do)
		count = 0;
		// The table keeps its current size.
		Arrays.fill(table, (Entry) null);
	}

	/**
	 * Return the Object associated with the given integer key.
	 */
	public Object get(int key) {
		Entry e = getEntry(key);
		return (e == null ? null : e.value);
	}

	/**
	 * return the IntMap.Entry object associated with the key
	 */
	protected final Entry getEntry(int key) {
		int index = indexFor(key);
		Entry e = table[index];
		for (; e != null; e = e.next) {
			if (e.key == key) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Add the given key-value pair to the hashtable.
	 */
	public void put(int key, Object value) {
		putEntry(new Entry(key, value));
	}

	/**
	 * insert a IntMap.Entry into the map
	 */
	protected final void putEntry(Entry p) {
		// rehash if reached threshold
		if (count >= threshold)
			rehash();

		// No lookup first: a repeated key adds another entry, counted by size and found first by
		// getEntry since entries go at the bucket head.
		int index = indexFor(p.key);
		p.next = table[index]; // link to head of each list position
		table[index] = p; // add to head of each list position
		count++; // increase element count
	}

	// re-alloc table of more space and reinsert elements
	private void rehash() {
		// Moves to the next listed prime, about double: 53 becomes 97.
		IntMap newHashTable = new IntMap(nextPrime(tableSize + 1));

		// insert all entries into the new hash table
		EntryIterator iter = this.new EntryIterator();
		Entry[] all = new Entry[count];
		int n = 0;
		while (iter.hasNext()) {
			all[n++] = iter.nextEntry();
		}
		while (n > 0) {
			// The same Entry objects are relinked, so subclass entries and their values carry
			// over. Inserting in reverse keeps newest first within each bucket.
			newHashTable.putEntry(all[--n]);
		}

		// copy all the values over to our current hash table
		this.tableSize = newHashTable.tableSize;
		// count is left as is, since the same entries were moved.
		this.table = newHashTable.table;
		this.threshold = newHashTable.threshold;
	}

	/**
	 * base iterator walking all entries bucket by bucket.
	 */
	private class Itr {
		private Entry next;
		private int bucket = 0;

		public Itr() {
			next = advance(null);
		}

		public boolean hasNext() {
			return next != null;
		}

		public Entry nextEntry() {
			if (next == null) {
				throw new NoSuchElementException();
			}
			final Entry _e = next;
			// The following entry must be read before returning: rehash relinks the returned entry
			// and overwrites its next.
			next = advance(next);
			return _e;
		}

		private Entry advance(Entry current) {
			if (current != null) {
				current = current.next;
			}
			// Skips empty buckets; order is by bucket index, then newest first within a bucket.
			while (current == null && bucket < tableSize) {
				current = table[bucket++];
			}
			return current;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

	}

	private class EntryIterator extends Itr implements Iterator {
		public Object next() {
			return nextEntry();
		}
	}

	private class ValueIterator extends Itr implements Iterator {
		public Object next() {
			return nextEntry().value;
		}
	}

	/**
	 * Return an iterator of IntMap.Entry objects
	 */
	public Iterator entries() {
		return this.new EntryIterator();
	}

	/**
	 * Return an iterator of all Objects value in the hashtable.
	 */
	public Iterator valueIterator() {
		return this.new ValueIterator();
	}

	public IntMapKeyIterator keys() {
		return this.new IntMapKeyIterator();
	}

	/**
	 * Calculates the appropriate bucket for a given key using the division
	 * method.
	 */
	private final int indexFor(int key) {
		// Java's % keeps the dividend's sign: -60 % 53 is -7, giving bucket 7, so k and -k share a
		// bucket.
		int tmp = key % tableSize;
		/*
		 * the mod operation can produce negative numbers, which cannot be used
		 * to index into our table.
		 */
		return (tmp < 0 ? -tmp // clear sign bit
				: tmp);
	}

	/* static inner class. */
	/**
	 * used to store mappings.
	 */
	public static class Entry {
		Object value;
		protected Entry next;
		protected int key;

		public Entry() {
		}

		public Entry(int k, Object v) {
			key = k;
			value = v;
		}

		public Entry(Entry copy) {
			this.key = copy.key;
			this.value = copy.value;
			// Copies the rest of the chain recursively, one stack frame per entry.
			if (copy.next != null)
				this.next = new Entry(copy.next);
		}

		public Object getValue() {
			return value;
		}

		public int getKey() {
			return key;
		}
	}

	public class IntMapKeyIterator extends EntryIterator {
		public int nextKey() {
			return nextEntry().key;
		}
	}

	// ------------------------------------------------------------------
	// static method nextPrime: finds next greater prime
	// ------------------------------------------------------------------
	private static final int PRIMES[] = new int[] { 53, 97, 193, 389, 769, 1543, 3079, 6151, 12289, 24593, 49157, 98317, 196613, 393241,
			786433, 1572869, 3145739, 6291469, 12582917, 25165843, 50331653, 100663319, 201326611, 402653189, 805306457, 1610612741,
			2147483647, };

	/**
	 * Returns n if listed, else the next larger listed prime. PRIMES must stay above
	 * DEFAULT_INIT_SIZE, since static fields initialise in textual order.
	 */
	public static int nextPrime(int n) {
		int i = Arrays.binarySearch(PRIMES, n);
		return (i < 0) ? PRIMES[(-i) - 1] : PRIMES[i];
	}

	/**
	 * Default initial size for hashtable.
	 */
	public static final int DEFAULT_INIT_SIZE = nextPrime(64);

}
