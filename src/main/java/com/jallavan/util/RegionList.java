/*
 * Keeps an ordered, growable array of Region objects, with count marking how many leading slots
 * are in use. Adds grow the array through ensureCapacity, removals shift later elements left, and
 * the sort methods order only the live range, so every operation works on indices below count.
 */
package com.jallavan.util;

import com.jallavan.pdf.layout.Region;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class RegionList implements TypedList
{
	private Region regions[];

	private int count;

	public RegionList() {
		this(10);
	}

	public RegionList(int cap) {
		regions = new Region[10];
		count = 0;
	}

	public RegionList(RegionList r) {
		regions = new Region[ count = r.count ];
		System.arraycopy(r.regions, 0, regions, 0, count);
	}

	public RegionList(Collection ts) {
		count = ts.size();
		// Reserves about ten percent spare room, e.g. 20 elements give 22 slots; toArray then
		// fills the first count slots in the collection's iteration order.
		regions = new Region[ (int)(count * 1.1) ];
		ts.toArray(regions);
	}

	public int getChildCnt() {
		return count;
	}

	public Region get(int i) {
		if (i >= count) {
			throw new IndexOutOfBoundsException();
		}
		return regions[i];
	}

	public Region remove (int i) {
	    if (i >= count) {
            throw new IndexOutOfBoundsException();
        }
        Region o = regions[i];
        // Number of elements after i that move one slot left, e.g. count 5 and i 1 move 3
        // elements.
        int m = count - i - 1;
        if (m > 0) {
            System.arraycopy(regions, i + 1, regions, i, m);
        }
        count--;
        return o;
	}

	public boolean contains(Region t) {
		for (int i = 0; i < count; i++) {
			if (regions[i].equals(t)) {
				return true;
			}
		}
		return false;
	}

	public void add(Region t) {
		ensureCapacity(count + 1);
		regions[count++] = t;
	}

	public void add(int idx, Region q) {
		ensureCapacity(count + 1);
		// Shifts the elements from idx onward one slot right to open the gap; idx must lie between
		// 0 and count.
		System.arraycopy(regions, idx, regions, idx + 1, count - idx);
		regions[idx] = q;
		count++;
	}

	public final void ensureCapacity(int capacity) {
		if (regions.length < capacity) {
			// Grows by half plus one or straight to the requested size, whichever is larger, e.g.
			// length 10 asked for 11 becomes 16.
			Region temp[] = new Region[Math.max(capacity, regions.length * 3 / 2 + 1)];
			System.arraycopy(regions, 0, temp, 0, count);
			regions = temp;
		}
	}

	public List asList() {
	    Region[] run = new Region[count];
	    System.arraycopy(regions, 0, run, 0, count);
	    return Arrays.asList(run);
	}

	public void removeAllChildren() {
		count = 0;
	}

	public void clear() {
	    count = 0;
	}

	public void sort(Comparator cmp) {
		Arrays.sort(regions, 0, count, cmp);
	}

	public void sort(int fromIdx, Comparator cmp) {
	    if (fromIdx >= count) {
            throw new IndexOutOfBoundsException();
        }
	    Arrays.sort(regions, fromIdx, count, cmp);
	}

	public void sort(int fromIdx, int toIdx, Comparator cmp) {
	    if (fromIdx >= count || toIdx > count) {
            throw new IndexOutOfBoundsException();
        }
	    Arrays.sort(regions, fromIdx, toIdx, cmp);
	}

	public int size() {
	    return count;
	}

	public void remove(Region r) {
	    for (int i = 0; i < count; i++) {
	        // Matches by identity, unlike contains, which uses equals; only the first match is
	        // removed.
	        if (r == regions[i]) {
	            remove(i);
	            return;
	        }
	    }
	}

	public void addAll(RegionList rl) {
		ensureCapacity(count + rl.count);
		System.arraycopy(rl.regions, 0, regions, count, rl.count);
		count += rl.count;
	}
}
