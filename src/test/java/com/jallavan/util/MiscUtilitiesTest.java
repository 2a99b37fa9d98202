/*
 * Covers MiscUtilities' forward and backward search for a byte word, IntMap replacement across a
 * table growth, and RTree iterator removal.
 */
package com.jallavan.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.jallavan.pdf.layout.RectImpl;

public class MiscUtilitiesTest {

	private static final byte[] WORD = "startxref".getBytes();

	@Test
	public void findsWordAtBufferEdges() {
		byte[] buf = "startxref 12\nstartxref".getBytes();
		assertEquals(0, MiscUtilities.findWord(WORD, 9, buf, buf.length));
		// The second startxref begins after 9 + 3 + 1 bytes, at 13.
		assertEquals(13, MiscUtilities.findWordBackwards(WORD, 9, buf, buf.length));
		// the word cut by the length limit is not found
		assertEquals(0, MiscUtilities.findWordBackwards(WORD, 9, buf, buf.length - 1));
		// A limit of 8 is shorter than the 9-byte word, so neither direction finds it.
		assertEquals(-1, MiscUtilities.findWord(WORD, 9, buf, 8));
		assertEquals(-1, MiscUtilities.findWordBackwards(WORD, 9, buf, 8));
	}

	@Test
	public void intMapGivesTheNewestValueAfterARehash() {
		IntMap m = new IntMap(53);
		m.put(1, "old");
		m.put(1, "new");
		// the 54th put grows the table
		for (int k = 2; k <= 53; k++) m.put(k, "v");
		assertEquals("new", m.get(1));
	}

	@Test
	public void iteratorRemoveKeepsTheRestOfTheLeaf() {
		RTree tree = new RTree();
		// Three disjoint 5 by 5 boxes at x = 0, 10 and 20.
		for (int i = 0; i < 3; i++) tree.add(new RectImpl(10 * i, 0, 10 * i + 5, 5));
		RTree.Itr it = tree.iterator();
		it.next();
		it.remove();
		int rest = 0;
		// Counts what the iterator yields after the remove; both untouched entries must remain.
		for (; it.hasNext(); it.next()) rest++;
		assertEquals(2, rest);
	}
}
