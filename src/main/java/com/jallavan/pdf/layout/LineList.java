/*
 * Keeps lines in a growable array where only the first count slots are live; slots past count may
 * still hold old references but are never returned by get, the iterators, asList or the sort
 * methods. Insertions grow the array through ensureCapacity, removals shift later elements left,
 * and clearing only resets count.
 */
package com.jallavan.pdf.layout;

import com.jallavan.util.TypedList;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class LineList implements TypedList
{
	
	private BaseLineImpl[] lines;
	private int count;
	
	public LineList()
	{
		this(10);
	}
	
	public LineList(final int initialSize)
	{
		super();
		lines = new BaseLineImpl[10];
		count = 0;
	}
	
	/**
	 * The capacity count * 1.1 truncates but is never below count (5 gives 5.5, then 5), so
	 * toArray fills this array rather than allocating another.
	 */
	public LineList(final Collection c)
	{
		super();
		count = c.size();
		lines = new BaseLineImpl[(int) (count * 1.1)];
		c.toArray(lines);
	}
	
	public Iterator iterator()
	{
		return iterator(0, size());
	}
	
	/**
	 * len acts as an exclusive end index, not a count: iterator(2, 5) yields indexes 2, 3 and 4.
	 */
	public Iterator iterator(final int start, final int len)
	{
		return new Iterator()
		{
			private int i = start;
			public boolean hasNext()
			{
				return i < len;
			}
			public Object next()
			{
				return get(i++);
			}
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
		};
	}
	
	public int getChildCnt()
	{
		return count;
	}
	
	public BaseLineImpl get(final int idx)
	{
		if (idx >= count) throw new IndexOutOfBoundsException();
		return lines[idx];
	}
	
	/**
	 * Elements after idx move one slot left and count drops, so indexes of later lines shift down
	 * by one.
	 */
	public BaseLineImpl remove(final int idx)
	{
		if (idx >= count) throw new IndexOutOfBoundsException();
		final BaseLineImpl result = lines[idx];
		final int numMoved = count - idx - 1;
		if (numMoved > 0)
			System.arraycopy(lines, idx+1, lines, idx, numMoved);
		count--;
		return result;
	}
	
	public boolean contains(final BaseLineImpl baseLineImpl)
	{
	    for(int i = 0; i < count; i++)
	    {
	        if(lines[i].equals(baseLineImpl))
	            return true;
	    }
	    return false;
	}
	
	public void add(final BaseLineImpl baseLineImpl)
	{
		ensureCapacity(count + 1);
		lines[count++] = baseLineImpl;
	}
	
	/**
	 * Shifts the count - idx elements from idx one slot right before writing, so the new line ends
	 * up at idx and the old occupant at idx + 1.
	 */
	public void add(final int idx, final BaseLineImpl baseLineImpl)
	{
		ensureCapacity(count + 1);
		System.arraycopy(lines, idx, lines, idx + 1, count - idx);
		lines[idx] = baseLineImpl;
		count++;
	}
	
	/**
	 * Grows to the larger of minCapacity and 1.5 times the old size plus one, so a full array of
	 * 10 becomes 16, then 25, and only the live count elements are copied.
	 */
	public final void ensureCapacity(final int minCapacity) {
		final int oldCapacity = lines.length;
		if (oldCapacity < minCapacity) {
			final BaseLineImpl oldData[] = lines;
			final int newCapacity = Math.max(minCapacity, (oldCapacity * 3)/2+1);
			lines = new BaseLineImpl[newCapacity];
			System.arraycopy(oldData, 0, lines, 0, count);
		}
	}
	
	/**
	 * Copies the live elements into a new exact-size array, so the returned fixed-size list does
	 * not follow later changes to this list.
	 */
	public List asList()
	{
		BaseLineImpl[] _l = new BaseLineImpl[count];
		System.arraycopy(lines, 0, _l, 0, count);
		return Arrays.asList(_l);
	}
	
	public void removeAllChildren()
	{
		count = 0;
	}
	
	public void clear()
	{
		count = 0;
	}
	
	public void sort(final Comparator c)
	{
		Arrays.sort(lines, 0, count, c);
	}
	
	public void sort(final int from, final Comparator c)
	{
		if (from >= count) throw new IndexOutOfBoundsException();
		Arrays.sort(lines, from, count, c);
	}
	
	public void sort(final int from, final int to, final Comparator c)
	{
		if (from >= count || to > count) throw new IndexOutOfBoundsException();
		Arrays.sort(lines, from, to, c);
	}
	
	public int size()
	{
		return count;
	}
	
	/**
	 * Appends only the other list's live elements, after making room for all of them at once.
	 */
	public void addAll(final LineList other)
	{
		ensureCapacity(count + other.count);
		System.arraycopy(other.lines, 0, lines, count, other.count);
		count += other.count;
	}
	
}
