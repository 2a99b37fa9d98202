package com.jallavan.util;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;

/**
 * Interval tree over float intervals: a treap ordered by the intervals' low ends, each node
 * holding the highest high end of its subtree. Searches list values in interval order; an
 * interval [lo, hi] matches a search range that it overlaps, end points included.
 * 
 * Thread-safety: NOT thread safe
 */
public class IntervalTree extends AbstractCollection {

	private static final Random random = new Random();

	private Node root;
	private int size = 0;

	/**
	 * Filters the values found by a search.
	 */
	public static interface Conditional {
		public boolean isTrueFor(Object o);
	}

	public static class Node {
		private float low, high, max;
		private final Object value;
		private final int priority = random.nextInt();
		private Node left, right, parent;

		private Node(float low, float high, Object value) {
			this.low = low;
			this.high = max = high;
			this.value = value;
		}

		public Object getValue() {
			return value;
		}

		/**
		 * Changes the high end of this node's interval in place.
		 */
		public void setHigh(float high) {
			this.high = high;
			for (Node n = this; n != null; n = n.parent) {
				n.update();
			}
		}

		private void update() {
			max = high;
			if (left != null && left.max > max) {
				max = left.max;
			}
			if (right != null && right.max > max) {
				max = right.max;
			}
		}
	}

	public int size() {
		return size;
	}

	public Iterator iterator() {
		return lazy_search();
	}

	/**
	 * Adds value under the interval [low, high].
	 */
	public void add(float low, float high, Object value) {
		Node n = new Node(low, high, value), p = null;
		for (Node c = root; c != null; c = low < c.low ? c.left : c.right) {
			p = c;
		}
		n.parent = p;
		if (p == null) {
			root = n;
		} else if (low < p.low) {
			p.left = n;
		} else {
			p.right = n;
		}
		while (n.parent != null && n.priority < n.parent.priority) {
			rotateUp(n);
		}
		for (; n != null; n = n.parent) {
			n.update();
		}
		size++;
	}

	private void remove(Node n) {
		while (n.left != null && n.right != null) {
			rotateUp(n.left.priority < n.right.priority ? n.left : n.right);
		}
		Node c = n.left != null ? n.left : n.right, p = n.parent;
		if (c != null) {
			c.parent = p;
		}
		replaceChild(p, n, c);
		for (; p != null; p = p.parent) {
			p.update();
		}
		size--;
	}

	private void rotateUp(Node n) {
		Node p = n.parent;
		if (n == p.left) {
			p.left = n.right;
			if (n.right != null) {
				n.right.parent = p;
			}
			n.right = p;
		} else {
			p.right = n.left;
			if (n.left != null) {
				n.left.parent = p;
			}
			n.left = p;
		}
		n.parent = p.parent;
		replaceChild(p.parent, p, n);
		p.parent = n;
		p.update();
		n.update();
	}

	private void replaceChild(Node p, Node old, Node n) {
		if (p == null) {
			root = n;
		} else if (p.left == old) {
			p.left = n;
		} else {
			p.right = n;
		}
	}

	/**
	 * Adds to out the values of the intervals overlapping [low, high] for which c is true.
	 */
	public void search(float low, float high, Collection out, Conditional c) {
		ArrayList nodes = new ArrayList();
		scan(root, low, high, true, c, nodes);
		for (int i = 0; i < nodes.size(); i++) {
			out.add(((Node) nodes.get(i)).value);
		}
	}

	/**
	 * @return the first node in interval order that overlaps [low, high] and whose value c is
	 *         true for, or null
	 */
	public Node first_match(float low, float high, Conditional c) {
		return scan(root, low, high, true, c, null);
	}

	/**
	 * Walks the subtree in interval order; collects the matching nodes into nodes, or, where
	 * nodes is null, stops at the first match and returns it.
	 */
	private static Node scan(Node n, float low, float high, boolean closed, Conditional c, ArrayList nodes) {
		if (n == null || n.max < low || !closed && n.max == low) {
			return null;
		}
		Node found = scan(n.left, low, high, closed, c, nodes);
		if (found != null || n.low > high || !closed && n.low == high) {
			return found;
		}
		if ((n.high > low || closed && n.high == low) && (c == null || c.isTrueFor(n.value))) {
			if (nodes == null) {
				return n;
			}
			nodes.add(n);
		}
		return scan(n.right, low, high, closed, c, nodes);
	}

	/**
	 * @return an iterator over all values, in interval order, to be reset to other ranges
	 */
	public LazySearchIterator lazy_search() {
		return lazy_search(true);
	}

	/**
	 * @param closed whether intervals that only touch the searched range match
	 */
	public LazySearchIterator lazy_search(boolean closed) {
		return new LazySearchIterator(-Float.MAX_VALUE, Float.MAX_VALUE, closed);
	}

	public LazySearchIterator lazy_search(float low, float high) {
		return new LazySearchIterator(low, high, true);
	}

	/**
	 * Iterates the values overlapping a range; the search runs at the first hasNext after
	 * creation or reset, so one iterator serves many searches while the tree grows.
	 */
	public class LazySearchIterator implements Iterator {
		private float low, high;
		private final boolean closed;
		private final ArrayList nodes = new ArrayList();
		private boolean searched;
		private int pos;
		private Node last;

		private LazySearchIterator(float low, float high, boolean closed) {
			this.closed = closed;
			reset(low, high);
		}

		public void reset(float low, float high) {
			this.low = low;
			this.high = high;
			searched = false;
			last = null;
		}

		public boolean hasNext() {
			if (!searched) {
				nodes.clear();
				pos = 0;
				scan(root, low, high, closed, null, nodes);
				searched = true;
			}
			return pos < nodes.size();
		}

		public Node nextNode() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			return last = (Node) nodes.get(pos++);
		}

		public Object next() {
			return nextNode().value;
		}

		/**
		 * Removes the last node returned from the tree.
		 */
		public void remove() {
			if (last == null) {
				throw new IllegalStateException();
			}
			IntervalTree.this.remove(last);
			last = null;
		}
	}
}
