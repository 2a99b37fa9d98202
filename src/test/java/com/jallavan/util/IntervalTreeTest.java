/*
 * Tests IntervalTree's eager search, first_match and the reusable lazy iterator over four
 * intervals, added out of order so results are seen to come back sorted by start. In the default
 * searches bounds are closed: an interval that only touches the query at an end still matches.
 */
package com.jallavan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IntervalTreeTest {

	private static List values(IntervalTree.LazySearchIterator it) {
		List l = new ArrayList();
		while (it.hasNext()) {
			l.add(it.next());
		}
		return l;
	}

	private static IntervalTree tree() {
		IntervalTree t = new IntervalTree();
		t.add(30, 40, "c");
		t.add(0, 10, "a");
		t.add(5, 50, "b");
		t.add(60, 70, "d");
		return t;
	}

	@Test
	public void searchFindsOverlapsInIntervalOrder() {
		IntervalTree t = tree();
		List out = new ArrayList();
		t.search(10, 35, out, new IntervalTree.Conditional() {
			public boolean isTrueFor(Object o) {
				return true;
			}
		});
		// 10 touches the end of a [0,10], so a is found; from 11 it is not, and from -5 to 5 the
		// query touches b's start.
		assertEquals(Arrays.asList("a", "b", "c"), out);
		assertEquals(Arrays.asList("b", "c"), values(t.lazy_search(11, 35)));
		assertEquals(Arrays.asList("a", "b"), values(t.lazy_search(-5, 5)));
		// 51 to 59 falls in the gap between b's end and d's start.
		assertEquals(Arrays.asList(), values(t.lazy_search(51, 59)));
	}

	@Test
	public void firstMatchAppliesConditional() {
		IntervalTree t = tree();
		IntervalTree.Conditional notA = new IntervalTree.Conditional() {
			public boolean isTrueFor(Object o) {
				return !"a".equals(o);
			}
		};
		// a comes first by start but fails the condition, so the next overlap, b, is returned;
		// from 0 to 4 only a overlaps, giving null.
		assertEquals("b", t.first_match(0, 100, notA).getValue());
		assertNull(t.first_match(0, 4, notA));
	}

	@Test
	public void lazyIteratorSeesAddsAfterResetAndRemoves() {
		IntervalTree t = tree();
		IntervalTree.LazySearchIterator it = t.lazy_search();
		assertEquals(Arrays.asList("a", "b", "c", "d"), values(it));
		for (int i = 0; i < 100; i++) {
			t.add(100 + i, 101 + i, Integer.valueOf(i));
		}
		t.add(20, 25, "x");
		// Reset reuses the iterator with new bounds; b, x and c overlap 20 to 30, c only touching
		// at 30.
		it.reset(20, 30);
		assertEquals("b", it.nextNode().getValue());
		it.remove();
		assertEquals(Arrays.asList("x", "c"), values(it));
		// Four intervals plus 100 plus x, less the removed b, make 104.
		assertEquals(104, t.size());
		it.reset(0, 200);
		assertEquals(Arrays.asList("a", "x", "c", "d", Integer.valueOf(0)), values(it).subList(0, 5));
	}

	@Test
	public void setHighMovesIntervalEndAndOpenSearchSkipsTouching() {
		IntervalTree t = tree();
		// The first hit from 0 to 1 is a, since b starts at 5; a's end becomes 80.
		t.lazy_search(0, 1).nextNode().setHigh(80);
		assertEquals(Arrays.asList("a", "d"), values(t.lazy_search(65, 90)));
		IntervalTree.LazySearchIterator open = t.lazy_search(false);
		// With false the bounds are open: d ends at 70 and only touches, so just a [0,80] is
		// found.
		open.reset(70, 75);
		assertEquals(Arrays.asList("a"), values(open));
	}
}
