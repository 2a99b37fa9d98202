/*
 * Treats a text block as a table whose children are cells, each tagged as a table cell when added,
 * and which never merges with other blocks. Rows are grouped from the cells on the first call to
 * getRowCnt or getRow and that list is kept from then on. readOrderCells is a separate pass over
 * the children themselves: it sorts them into reading order and, within each group of cells that
 * share a bottom edge, drops empty cells that cover non-empty ones and sorts the rest by position.
 */
package com.jallavan.pdf.layout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class TableImpl extends HorizontalTextBlock implements Table
{

	/**
	 * Orders objects by hashCode, so a TreeSet built on it keeps at most one cell per hash code
	 * and holds cells in hash order rather than position order.
	 */
	private static Comparator hashComparator = new Comparator()
	{
		public int compare(final Object a, final Object b)
		{
			int shc = a.hashCode(), dhc = b.hashCode();
			if (shc == dhc)
			{
				return 0;
			}
			else if (shc < dhc)
			{
				return -1;
			}
			else
			{
				return 1;
			}
		}
	};

	private final Comparator readOrderComparator;
	private final Comparator positionComparator;

	private List rows;

	public TableImpl(final Comparator lineOrder, final Comparator readOrder, final Comparator positionOrder)
	{
		super(lineOrder);
		this.readOrderComparator = readOrder;
		this.positionComparator = positionOrder;
	}

	protected BaseBlockImpl emptyInstance()
    	{
        	return new TableImpl(orderingSpec, readOrderComparator, positionComparator);
    	} 

	public int getRowCnt()
	{
		if (rows == null)
			rows = buildRows();
		return rows.size();
	}

	public BlockParent getRow(final int r)
	{
		if (rows == null)
			rows = buildRows();
		return (BlockParent) rows.get(r);
	}

	public int canMerge()
	{
		return 0;
	}

	public boolean canMerge(final BaseBlockImpl b)
	{
		return false;
	}

	public void addChild(final Block b)
	{
		((BaseBlockImpl)b).addType(BaseBlockImpl.TYPE_TABLE_CELL);
		super.addChild(b);
	}

	/**
	 * Prints each row as [a,b] plus a newline; deleteCharAt removes the comma left after the row's
	 * last cell.
	 */
	public String _toString() throws IOException
	{
		final int rows = getRowCnt();
		final StringBuffer sb = new StringBuffer(1024);
		for (int i = 0; i < rows; i++)
		{
			BlockParent row = getRow(i);
			sb.append('[');
			for (int j = 0, len = row.getChildCnt(); j < len; j++)
			{
				sb.append(((BaseBlockImpl) row.getChild(j))._getOutput()).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append("]\n");
		}
		return sb.toString();
	}

	/**
	 * Builds rows in three passes over the children in their current order. The first puts a cell
	 * in the current row when it does not start left of the previous cell and overlaps it
	 * vertically; otherwise it opens a new row. The second adds each cell taller than 1.25 times
	 * the shortest cell to every row whose representative it overlaps, so spanning cells join all
	 * their rows; for example, with a shortest cell of 10 the threshold is 12.5. The third turns
	 * each row into a BlockList sorted by positionComparator.
	 */
	private List buildRows()
	{
		final List rows = new ArrayList(32);
		Row curr_row = null;
		BaseBlockImpl last = null, curr;
		float min_h = Integer.MAX_VALUE;
		for (int i = 0, len = getChildCnt(); i < len; i++)
		{
			curr = (BaseBlockImpl) getChild(i);
			min_h = Math.min(min_h, curr.height());
			if (last != null && !(curr.xpos() < last.xpos()) && overlapsVertically(last, curr))
			{
				// When two cells start at the same x and one has no first line, only the one with
				// a line is kept; skipping an empty current cell leaves last unchanged.
				if (last != null && curr.xpos() == last.xpos() && (curr.getFirstLine() == null || last.getFirstLine() == null))
				{
					// A cell that starts at exactly the same position as the previous cell.
					// Only keep the non-empty cell.
					if (curr.getFirstLine() == null)
					{
						continue;
					}
					curr_row.removeCell(last);
				}
				curr_row.addCell(curr);
				last = curr;
			}
			else
			{
				last = curr;
				curr_row = new Row(curr);
				rows.add(curr_row);
			}
		}
		int rowcnt = rows.size();
		if (rowcnt == 0)
			return rows;
		min_h *= 1.25f;
		for (int i = 0, len = getChildCnt(); i < len; i++)
		{
			curr = (BaseBlockImpl) getChild(i);
			if (curr.height() <= min_h)
				continue;
			for (int j = 0; j < rowcnt; j++)
			{
				curr_row = (Row) rows.get(j);
				if (!overlapsVertically(curr, curr_row.getRepresentative()))
					continue;
				curr_row.addCell(curr);
			}
		}
		List final_rows = new ArrayList(rows.size());
		for (int i = 0; i < rowcnt; i++)
		{
			BlockList row = new BlockList(((Row) rows.get(i)).getCells());
			row.sortChildren(positionComparator);
			final_rows.add(row);
		}
		return final_rows;
	}

	/**
	 * Scans the read-ordered cells in runs whose bottom edges each lie within 4 units of the
	 * previous cell's. A run of two or more cells goes to dropEmptyCells, which can remove cells,
	 * so i is reset to its returned end and len is re-read before the next run starts at index i.
	 */
	public void readOrderCells()
	{
		sortChildren(readOrderComparator);
		Block sof = null, eof = null;
		int sofi = 0;
		for (int i = 0, len = getChildCnt(); i < len; i++)
		{
			Block b = getChild(i);
			if (sof == null)
			{
				eof = sof = b;
				sofi = i;
			}
			else if (!isOnSameTableRow(eof, b))
			{
				if (i > sofi + 1)
				{
					i = dropEmptyCells(sofi, i);
					len = getChildCnt();
				}
				eof = sof = getChild(i);
				sofi = i;
			}
			else
			{
				eof = b;
			}
		}
		// The last run is not closed inside the loop, so it is handled here when it holds more
		// than one cell.
		if (sofi < getChildCnt() - 1)
		{
			dropEmptyCells(sofi, getChildCnt());
		}
	}

	/**
	 * Removes empty cells that overlap a non-empty cell, then sorts the range by position.
	 * @return the end index of the range after removals
	 */
	private int dropEmptyCells(final int start, int stop)
	{
		for (int i = start; i < stop; i++)
		{
			final Block sty = childBlocks.getChild(i);
			if (sty.getChildCnt() > 0 || sty.getLineCnt() > 0)
				continue;
			boolean collision = false;
			for (int j = start; j < stop; j++)
			{
				if (j == i)
					continue;
				final BaseBlockImpl def = (BaseBlockImpl) childBlocks.getChild(j);
				if (def.getChildCnt() <= 0 && def.getLineCnt() <= 0)
					continue;
				if (RectImpl.calcOverlapArea(sty, def) > def.getBoundingRectangle().area() * 0.1f)
				{
					collision = true;
					break;
				}
			}
			if (collision)
			{
				childBlocks.removeChild(i);
				i--;
				stop--;
			}
		}
		childBlocks.sortChildren(start, stop, positionComparator);
		return stop;
	}

	/**
	 * Two blocks count as sharing a row band when their bottoms are equal or their vertical
	 * overlap is at least 4 units.
	 */
	private static boolean overlapsVertically(final Block b, final Block ref)
	{
		if (b.endypos() == ref.endypos())
		{
			return true;
		}
		if (BlockLayout.calcOverlap(b.ypos(), b.endypos(), ref.ypos(), ref.endypos()) >= 4)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static boolean isOnSameTableRow(final Block ref, final Block b)
	{
		if (ref.endypos() == b.endypos())
			return true;
		if (Math.abs(ref.endypos() - b.endypos()) <= 4.0f)
			return true;
		return false;
	}

	/**
	 * Collects the cells of one row; ref tracks the shortest cell added so far, and buildRows'
	 * second pass tests tall cells against it.
	 */
	private class Row
	{

		private Block ref;
		private final TreeSet cells;

		public Row(final Block firstcell)
		{
			cells = new TreeSet(hashComparator);
			cells.add(firstcell);
			ref = firstcell;
		}

		public boolean removeCell(final Block b)
		{
			return cells.remove(b);
		}

		public boolean addCell(final Block b)
		{
			if (b.height() < ref.height())
			{
				ref = b;
			}
			return cells.add(b);
		}

		public Block getRepresentative()
		{
			return ref;
		}

		public TreeSet getCells()
		{
			return cells;
		}
	}

}
