/*
 * Keeps text units in a growable array where only the first count slots are live, with appends,
 * positional inserts and removals, range sorting and range iterators. Removal shifts later units
 * left and clearing only resets count, so stale references can remain past count.
 */
package com.jallavan.pdf.layout;

import com.jallavan.util.ResettableIterator;
import com.jallavan.util.TypedList;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class TextUnitList implements TypedList {

	private TextUnitImpl[] units = new TextUnitImpl[10];
	private int count = 0;
	
	public TextUnitList() {
		this(10);
	}
	
	public TextUnitList(final int initialSize) {}

	public ResettableIterator resettableIterator() {
		return rangeIterator(0, unitCount());
	}
	
	public ResettableIterator rangeIterator(final int start, final int len) {
		return new ResettableIterator(units, start, len);
	}
	
	public TextUnitImpl getUnit(final int u) {
		if (u >= count)
			throw new IndexOutOfBoundsException();
		return units[u];
	}

	public TextUnitImpl removeUnitAt(final int u) {
		if (u >= count) throw new IndexOutOfBoundsException();
		TextUnitImpl o = units[u];
		final int numMoved = count - u - 1;
		if (numMoved > 0)
			System.arraycopy(units, u+1, units, u, numMoved);
		count--;
		return o;
	}

	public void addUnit(final TextUnitImpl tu) {
		ensureCapacity(count + 1);
		units[count++] = tu;
	}

	public void insertUnit(final int pos, final TextUnitImpl tu) {
		ensureCapacity(count + 1);
		// Moves the count - pos units from pos one slot right so tu can be placed at pos.
		System.arraycopy(units, pos, units, pos+1, count-pos);
		units[pos] = tu;
		count++;
	}

	/**
	 * Growth is the larger of minCapacity and 1.5 times the old size plus one: 10 becomes 16, then
	 * 25.
	 */
	public final void ensureCapacity(final int minCapacity) {
		final int oldCapacity = units.length;
		if (oldCapacity < minCapacity) {
			final TextUnitImpl oldData[] = units;
			final int newCapacity = Math.max(minCapacity, (oldCapacity * 3)/2+1);
			units = new TextUnitImpl[newCapacity];
			System.arraycopy(oldData, 0, units, 0, count);
		}
	}

	/**
	 * Returns a fixed-size list over a copy of the live units, unaffected by later changes to this
	 * list.
	 */
	public List toList() {
        TextUnitImpl[] ret = new TextUnitImpl[count];
        System.arraycopy(units, 0, ret, 0, count);
        return Arrays.asList(ret);
	}
	
	public void clearUnits() {
		count = 0;
	}

	public void sortUnits(final Comparator c) {
		Arrays.sort(units, 0, count, c);
	}

	/**
	 * start must be below count, so even an empty range at the end, such as sortRange(5, 5) with
	 * five units, throws.
	 */
	public void sortRange(final int start, final int stop, final Comparator c) {
	    if (start >= count || stop > count) throw new IndexOutOfBoundsException();
		Arrays.sort(units, start, stop, c);
	}

	public int unitCount() {
		return count;
	}

    /**
     * Matches by identity, removes only the first occurrence and does nothing if the unit is
     * absent.
     */
    public void removeUnit(final TextUnitImpl tu)
    {
        for (int i = 0; i < count; i++)
        {
            if (tu == units[i])
            {
                removeUnitAt(i);
                return;
            }
        }
    }

    public void addAllUnits(final TextUnitList tlist)
    {
        ensureCapacity(count + tlist.count);
        System.arraycopy(tlist.units, 0, units, count, tlist.count);
        count += tlist.count;
    }

}
