/*
 * Stores Regions in an R-tree whose Nodes are bounding boxes, and answers spatial queries by
 * walking only the subtrees whose bounds pass a Conditional. An insert descends through
 * chooseLeaf, adds the region to a leaf, splits any node that reaches M children using the chosen
 * SplitImpl, and adjustTree widens the ancestors and carries each split upward, growing a new root
 * when the root splits. A removal finds the region's leaf by identity, and condenseTree unlinks
 * underfull nodes and reinserts their regions. Itr walks the matching leaves lazily and
 * depth-first, keeping a stack of child indexes, and can remove the region it last returned or
 * widen that region's leaf.
 */
package com.jallavan.util;

import com.jallavan.pdf.layout.BlockLayout;
import com.jallavan.pdf.layout.RectImpl;
import com.jallavan.pdf.layout.Region;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * R-Tree of Regions, with selectable node splitting strategies.
 */
public class RTree {

    private static final Log log = LoggingRegistry.getLog(RTree.class);
    private static final boolean debugEnabled = log.isDebugEnabled();

    /**
     * Inset used by the directional queries, so that with the inclusive tests in intersects,
     * regions that only touch the reference's parallel edges or start exactly at its near edge are
     * not matched.
     */
    public static final float ADJACENCY_MARGIN = 0.001f;
    private static final SplitImpl basicSplit = new SplitImpl();
    /**
     * The split strategies have no fields, so every tree shares these instances.
     */
    private static final SplitImpl marginLengthSplit = new MarginLengthSplitImpl();
    private static final SplitImpl linearSplit = new LinearSplitImpl();
    protected Node root;

    private final SplitImpl splitter;
    /**
     * Minimum child count for every node except the root, enforced by condenseTree and checked by
     * checkNode.
     */
    public final int m;
    /**
     * A node is split as soon as it reaches M children, so after an insert nodes hold fewer than
     * M; checkNode accepts up to M.
     */
    public final int M;
    /**
     * Number of regions added minus those removed; the reinsertions done by condenseTree go
     * through addImpl and so leave it unchanged.
     */
    private int count = 0;
    /**
     * Scratch list reused by every splitNode call; each split empties it, because the distribution
     * loop runs until no entries are left.
     */
    private transient RegionList splitBuffer = new RegionList();

    /**
     * Defaults to m = 2, M = 8 and the linear split strategy.
     */
    public RTree() {
        this(2, 8, false);
    }

    /**
     * Passing marginLength = true pairs the perimeter-based pickNext with the quadratic pickSeeds
     * inherited from SplitImpl; false selects the linear strategy.
     */
    public RTree(int m, int M, boolean marginLength) {
        if (m < 2) {
            log.warn("Invalid m value provided to RTree constructor [" + m + "], defaulting to 2");
            this.m = 2;
        } else {
            this.m = m;
        }
        // M must be at least 2m so that a split of M entries can give both halves m entries; for
        // example, RTree(1, 3, false) becomes m = 2, M = 4.
        if (M < (2 * this.m)) {
            this.M = 2 * this.m;
            log.warn("Invalid M value provided to RTree constructor [" + M + "], defaulting to " + this.M);
        } else {
            this.M = M;
        }
        splitter = marginLength ? marginLengthSplit : linearSplit;
    }

    public RTree(RTree other) {
        this.m = other.m;
        this.M = other.M;
        splitter = other.splitter;
        // Nodes are rebuilt recursively, so the inner nodes and their parent links belong to the
        // new tree and later splits in either tree do not affect the other's nodes.
        root = other.root == null ? null : new Node(other.root, null);
        this.count = other.count;
    }

    /**
     * Each element must be a Region; anything else fails the cast in addAll.
     */
    public RTree(Iterator iter) {
        this();
        addAll(iter);
    }

    public void clear() {
        count = 0;
        root = null;
    }

    public Node root() {
        return root;
    }

    public final RTree addAll(Iterator iter) {
        while (iter.hasNext()) {
            add((Region) iter.next());
        }
        return this;
    }

    public final void addAll(RegionList lst) {
        int count = lst.size();
        for (int i = 0; i < count; i++) {
            add(lst.get(i));
        }
    }

    public final void addAll(Collection col) {
        addAll(col.iterator());
    }

    /**
     * The first region creates a leaf root. No duplicate check is made: adding the same Region
     * twice stores and counts it twice.
     */
    public final void add(Region r) {
        if (root == null) {
            root = new Node(true);
            root.addChild(r);
        } else {
            addImpl(r);
        }
        count++;

    }

    public int size() {
        return count;
    }

    /**
     * Requires a non-null root. The leaf is split only after the new entry is added, so it briefly
     * holds M entries.
     */
    protected void addImpl(Region r) {
        Node n = chooseLeaf(r);
        Node nn = null;
        n.addChild(r);
        if (n.size() >= M) {
            nn = splitNode(n);
        }
        // Widens every ancestor of n and attaches nn to n's parent; when n is the root the loop in
        // adjustTree does nothing, which is why the root split is handled next.
        adjustTree(n, nn);
        if (n == root && nn != null) {
            growRoot(n, nn);
        }
    }

    /**
     * addChild sets the parent links of both halves and gives the new root their combined bounds.
     */
    private void growRoot(Node n, Node nn) {
        Node newRoot = new Node(false);
        newRoot.addChild(n);
        newRoot.addChild(nn);
        root = newRoot;
    }

    public Itr iterator() {
        return iterator(Conditional.ALWAYS_TRUE);
    }

    public Itr iterator(Conditional c) {
        return new Itr(this, c);
    }

    /**
     * Edges are inclusive, so regions that only share a border with r also match.
     */
    public Itr intersectsWith(Region r) {
        return new Itr(this, new IntersectionConditional(r));
    }

    /**
     * Inner nodes are tested by intersection in ContainmentConditional, so a node that sticks out
     * of r is still searched.
     */
    public Itr boundedBy(Region r) {
        return new Itr(this, new ContainmentConditional(r));
    }

    /**
     * Queries a box reaching from far left to just short of r's left edge, inset vertically within
     * r's y span; for r = (10,20)-(30,40) that is x up to 9.999 and y from 20.001 to 39.999.
     */
    public Itr leftOf(Region r) {
        return new Itr(this, new IntersectionConditional(
                new RectImpl(-Integer.MAX_VALUE, r.ypos() + ADJACENCY_MARGIN, r.xpos() - ADJACENCY_MARGIN,
                        r.endypos() - ADJACENCY_MARGIN)));
    }

    /**
     * Same as leftOf, mirrored: the box starts just past r's right edge and runs to
     * Integer.MAX_VALUE.
     */
    public Itr rightOf(Region r) {
        return new Itr(this, new IntersectionConditional(
                new RectImpl(r.endxpos() + ADJACENCY_MARGIN, r.ypos() + ADJACENCY_MARGIN, Integer.MAX_VALUE,
                        r.endypos() - ADJACENCY_MARGIN)));
    }

    /**
     * Above means larger y here: the box starts just past endypos and is inset horizontally within
     * r's x span.
     */
    public Itr above(Region r) {
        return new Itr(this, new IntersectionConditional(
                new RectImpl(r.xpos() + ADJACENCY_MARGIN, r.endypos() + ADJACENCY_MARGIN, r.endxpos() - ADJACENCY_MARGIN,
                        Integer.MAX_VALUE)));
    }

    /**
     * Below means smaller y: the box ends just short of r's ypos.
     */
    public Itr below(Region r) {
        return new Itr(this, new IntersectionConditional(
                new RectImpl(r.xpos() + ADJACENCY_MARGIN, -Integer.MAX_VALUE, r.endxpos() - ADJACENCY_MARGIN,
                        r.ypos() - ADJACENCY_MARGIN)));
    }

    /**
     * Base filter that accepts everything; subclasses override spatialMatch, and may override
     * isTrueFor to filter leaf entries on other grounds.
     */
    public static class Conditional {
        public static final Conditional ALWAYS_TRUE = new Conditional();

        /**
         * Only applied to leaf entries in Itr.advance, never to Nodes, so it cannot prune
         * subtrees.
         */
        public boolean isTrueFor(Region r) {
            return true;
        }

        /**
         * Applied to Nodes to decide whether to descend and to leaf entries to decide whether to
         * return them.
         */
        public boolean spatialMatch(Region r) {
            return true;
        }
    }

    /**
     * The same test works for nodes and entries, because any region intersecting r lies inside a
     * node that also intersects r.
     */
    public static class IntersectionConditional extends Conditional {
        private final Region r;

        public IntersectionConditional(Region r) {
            this.r = r;
        }

        public boolean spatialMatch(Region rr) {
            return RTree.intersects(r, rr);
        }
    }

    /**
     * A node only partly inside r can still hold regions wholly inside r, so nodes are tested by
     * intersection and only entries by containment.
     */
    public static class ContainmentConditional extends Conditional {
        private final Region r;

        public ContainmentConditional(Region r) {
            this.r = r;
        }

        public boolean spatialMatch(Region rr) {
            return rr instanceof Node ? RTree.intersects(r, rr) : RTree.contains(r, rr);
        }
    }

    /**
     * An entry matches when r's area exceeds 80% of the entry's area and the product of the x and
     * y overlaps from BlockLayout.calcOverlap exceeds 80% of the entry's area.
     */
    public static class FuzzyContainmentConditional extends Conditional {
        private final Region r;

        public FuzzyContainmentConditional(Region r) {
            this.r = r;
        }

        public boolean spatialMatch(Region rr) {
            return rr instanceof Node ? RTree.intersects(r, rr) : RTree.fuzzyContains(r, rr);
        }
    }

    /**
     * Entries match when each of their four coordinates differs from r's by less than fuzzyFactor.
     */
    public static class SpatialEqualityConditional extends Conditional {
        private final Region r;
        private final float fuzzyFactor;

        public SpatialEqualityConditional(Region r, float fuzzyFactor) {
            this.r = r;
            this.fuzzyFactor = fuzzyFactor;
        }

        /**
         * Float.MIN_VALUE demands exact equality, since any nonzero difference between two floats
         * is at least that large.
         */
        public SpatialEqualityConditional(Region r) {
            this(r, Float.MIN_VALUE);
        }

        public boolean spatialMatch(Region rr) {
            return rr instanceof Node ? RTree.intersects(r, rr) : RTree.fuzzyEquals(rr, r, fuzzyFactor);
        }
    }

    /**
     * Entries match when they intersect r but do not fully enclose it.
     */
    public static class SpanningConditional extends Conditional {
        private final Region r;

        public SpanningConditional(Region r) {
            this.r = r;
        }

        public boolean spatialMatch(Region rr) {
            return rr instanceof Node ? RTree.intersects(r, rr) : RTree.spans(r, rr);
        }
    }

    /**
     * Lazy depth-first iterator that always keeps the next matching region prefetched in nr.
     */
    public static class Itr implements Iterator {

        /**
         * Current leaf; iteration only ever reads entries from leaves.
         */
        private Node n;
        /**
         * Index in n of the next entry to examine.
         */
        private int ci;
        /**
         * Child indexes from the root down to n, one per level below the root; empty when the root
         * itself is the leaf.
         */
        private IntList path = new IntList();
        private final Conditional c;
        private final RTree tree;

        /**
         * Prefetched next region; null means the iteration is finished.
         */
        private Region nr;

        /**
         * lr, ln and li record the last returned region, the leaf it came from and its index
         * there, for remove and updatePrevNodeExpansion.
         */
        private Region lr;
        private Node ln;
        private int li;


        /**
         * Leaves nr null, giving an empty iterator, when the tree is empty or the root's bounds
         * fail the test.
         */
        private Itr(RTree tree, Conditional t) {
            c = t;
            this.tree = tree;
            // The size check covers a root leaf left empty after every region was removed.
            if (tree.root == null || tree.size() == 0 || !t.spatialMatch(tree.root)) {
                return;
            }
            // A non-leaf root is searched for its first matching leaf, which fills path on the way
            // down.
            n = tree.root.isLeaf() ? tree.root : findNextChild(tree.root, -1);
            if (n != null) {
                ci = 0;
                advance();
            }
        }

        /**
         * Consumes the iterator; later calls to hasNext return false.
         */
        public List toList() {
            List rv = new ArrayList();
            fillList(rv);
            return rv;
        }

        public int fillList(List lst) {
            int ct = 0;
            while (hasNext()) {
                lst.add(next());
                ct++;
            }
            return ct;
        }

        /**
         * Widens the leaf of the last returned region to cover r and then every ancestor through
         * adjustTree with no split; bounds only grow. ln is null only when no leaf was found at
         * construction.
         */
        public void updatePrevNodeExpansion(Region r) {
            if (ln == null) {
                throw new IllegalStateException("No previous node to update bounds on");
            }
            ln.expandBounds(r);
            tree.adjustTree(ln, null);
        }

        public boolean hasNext() {
            return nr != null;
        }


        /**
         * Moves the prefetched region into the last-returned slots, then scans forward from ci,
         * skipping entries that fail either test; when a leaf runs out it moves to the next
         * matching leaf through ascend and restarts at index 0.
         */
        private boolean advance() {
            lr = nr;
            ln = n;
            // The prefetched region was read at ci - 1, so that is its index in ln.
            li = ci - 1;
            nr = null;
            if (n == null) {
                return false;
            }
            while (true) {
                if (ci < n.size()) {
                    nr = n.get(ci++);
                    if (!c.isTrueFor(nr) || !c.spatialMatch(nr)) {
                        nr = null;
                        continue;
                    }
                }
                if (nr != null) {
                    return true;
                }
                n = ascend();
                ci = 0;
                if (n == null) {
                    return false;
                }
            }
        }

        /**
         * Prefetches the following region before returning the current one.
         */
        public Region nextRegion() {
            if (nr == null) {
                throw new NoSuchElementException();
            }
            advance();
            return lr;
        }

        public Object next() {
            return nextRegion();
        }

        /**
         * removeEntry can condense the tree and reinsert regions; only the index shift within the
         * current leaf is accounted for here.
         */
        public void remove() {
            if (lr == null) {
                throw new IllegalStateException("Previous returned Region already removed.");
            }
            tree.removeEntry(ln, li, lr);
            if (ln == n) {
                ci--; // the prefetched entry moved down with the rest of the leaf
            }
            // Clearing lr makes a second remove without an intervening next throw.
            lr = null;
        }

        /**
         * Searches n's children after index after, depth-first, pushing each matching child's
         * index and popping it again if its subtree holds no matching leaf; returns the first leaf
         * reached through matching nodes only, or null. n must be an inner node.
         */
        private Node findNextChild(Node n, int after) {
            while (++after < n.size()) {
                Node rv = (Node) n.get(after);
                if (c.spatialMatch(rv)) {
                    path.add(after);
                    if (rv.isLeaf()) {
                        return rv;
                    }
                    Node kid = findNextChild(rv, -1);
                    if (kid != null) {
                        return kid;
                    }
                    path.pop();
                }
            }
            return null;
        }

        /**
         * Climbs from the finished leaf, popping at each parent the index of the child just
         * finished and resuming the search after it; with path [1, 0], the leaf's parent is
         * searched after child 0, then the root after child 1.
         */
        private Node ascend() {
            if (n == null) {
                return null;
            }
            Node pp = n;
            Node rv;
            do {
                pp = pp.parent();
                if (pp == null) {
                    return null;
                }
                rv = findNextChild(pp, path.pop());
            } while (rv == null && path.size() > 0);
            return rv;
        }
    }

    /**
     * Checks child counts, that each child lies within its parent's bounds and that parent links
     * agree; an empty tree is valid.
     */
    public boolean isValid() {
        if (root != null) {
            return checkNode(root);
        } else {
            return true;
        }
    }

    private boolean checkNode(Node n) {
        if (n.size() > M) {
            return false;
        }
        // The root alone may hold fewer than m children.
        if (n != root && n.size() < m) {
            return false;
        }
        int ct = n.size();
        for (int i = 0; i < ct; i++) {
            Region r = n.get(i);
            if (!contains(n, r)) {
                return false;
            }
            if (r instanceof Node) {
                if (((Node) r).parentNode != n) {
                    return false;
                }
                if (!checkNode((Node) r)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Walks from the leaf that lost an entry up to the root, unlinking underfull nodes and
     * queueing their regions for reinsertion; the queued regions are added back only after the
     * walk, once the path no longer changes.
     */
    private void condenseTree(Node from, Region fromRegion) {
        RegionList toReinsert = new RegionList();
        Node n = from;
        Node pn;
        while (n != root) {
            pn = n.parent();
            // The starting leaf gives its direct entries, while an underfull inner node gives
            // every leaf region beneath it, since its child nodes are discarded with it.
            if (n.size() < m) {
                //delete n from parent
                for (int i = 0, ii = pn.size(); i < ii; i++) {
                    if (pn.get(i) == n) {
                        pn.removeChild(i);
                        break;
                    }
                }
                if (n == from) {
                    n.copyChildrenTo(toReinsert);
                } else {
                    collectRegions(toReinsert, n);
                }
            } else {
                // Bounds are rebuilt only when the node shares an edge coordinate with the removed
                // region, since only then could that region have set the node's extent.
                if (n.xpos() == fromRegion.xpos()
                        || n.endxpos() == fromRegion.endxpos()
                        || n.ypos() == fromRegion.ypos()
                        || n.endypos() == fromRegion.endypos()) {
                    // The node holds at least m children here, so index 0 exists.
                    n.setBounds(n.get(0));
                    for (int i = 1, ii = n.size(); i < ii; i++) {
                        n.expandBounds(n.get(i));
                    }
                }
            }
            n = pn;
        }
        for (int i = 0, ii = toReinsert.size(); i < ii; i++) {
            addImpl(toReinsert.get(i));
        }
    }

    /**
     * Hook run after each removal, once the tree has been restructured; does nothing by default.
     */
    protected void wasRemoved(Region r) {

    }

    /**
     * Matches by identity, not coordinates; returns false when r is absent and removes a single
     * occurrence if r was added more than once.
     */
    public boolean remove(Region r) {
        int[] inx = new int[1];
        Node n = findLeaf(r, inx);
        if (n == null) {
            return false;
        }
        removeEntry(n, inx[0], r);
        return true;
    }

    /**
     * Requires n to be the leaf holding r at index inx.
     */
    private void removeEntry(Node n, int inx, Region r) {
        n.removeChild(inx);
        count--;
        condenseTree(n, r);
        // A non-leaf root left with one child is replaced by that child, shortening the tree by
        // one level.
        if (!root.isLeaf() && root.size() == 1) {
            root = (Node) root.get(0);
            root.parentNode = null;
        }
        wasRemoved(r);
    }

    public void removeAll(RegionList lst) {
        for (int i = 0, ii = lst.size(); i < ii; i++) {
            remove(lst.get(i));
        }
    }

    /**
     * inx is a one-element out parameter that receives r's index in the returned leaf.
     */
    private Node findLeaf(Region r, int[] inx) {
        return root != null ? findLeafIn(r, inx, root) : null;
    }

    private Node findLeafIn(Region r, int[] inx, Node n) {
        if (n.isLeaf()) {
            for (int i = 0, ii = n.size(); i < ii; i++) {
                if (n.get(i) == r) {
                    inx[0] = i;
                    return n;
                }
            }
        } else {
            for (int i = 0, ii = n.size(); i < ii; i++) {
                Region c = n.get(i);
                if (contains(c, r)) {
                    Node nn = findLeafIn(r, inx, (Node) c);
                    if (nn != null) {
                        return nn;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Walks from n to the root, widening each parent to cover its child; a non-null kid, the new
     * sibling from a split, is attached at the first level and may split that parent in turn,
     * carrying the new node upward. A root split grows a new root, which has no ancestors to
     * widen.
     */
    private void adjustTree(Node n, Node kid) {
        while (n != root) {
            Node pn = n.parentNode;
            pn.expandBounds(n);
            if (kid != null) {
                pn.addChild(kid);
                kid = null;
                if (pn.size() >= M) {
                    kid = splitNode(pn);
                    if (pn == root) {
                        growRoot(pn, kid);
                        return;
                    }
                }
            }
            n = pn;
        }
    }

    /**
     * Returns the new sibling, still unattached; the caller links it into the tree.
     */
    private Node splitNode(Node n) {
        splitBuffer.clear();
        // Because addChild resets the bounds of an empty node, n's bounds are rebuilt from the
        // entries it gets back.
        n.copyChildrenTo(splitBuffer);
        n.clearChildren();
        Node rv = new Node(n.isLeaf());
        splitter.pickSeeds(splitBuffer, n, rv);
        while (splitBuffer.size() > 0) {
            // When one side needs every remaining entry to reach m, they all go to it; for
            // example, with m = 2, if n holds one entry and one remains, that entry goes to n.
            if (m - n.size() == splitBuffer.size()) {
                for (int i = splitBuffer.size() - 1; i > -1; i--) {
                    n.addChild(splitBuffer.remove(i));
                }
                break;
            } else if (m - rv.size() == splitBuffer.size()) {
                for (int i = splitBuffer.size() - 1; i > -1; i--) {
                    rv.addChild(splitBuffer.remove(i));
                }
                break;
            }
            splitter.pickNext(splitBuffer, n, rv);
        }
        return rv;
    }


    /**
     * Uses the quadratic seeds of SplitImpl and assigns entries by the perimeter of the combined
     * box.
     */
    private static class MarginLengthSplitImpl extends SplitImpl {

        /**
         * Picks the entry that gives the smallest combined perimeter with either group and adds it
         * to that group; when both groups give the same perimeter it goes to nn.
         */
        public void pickNext(RegionList lst, Node n, Node nn) {
            Node target = n;
            int ind = 0;
            float dist = Float.POSITIVE_INFINITY;
            Region r;
            float nd, nnd;
            for (int i = 0, ii = lst.size(); i < ii; i++) {
                r = lst.get(i);
                nd = unionPerimeter(r, n);
                nnd = unionPerimeter(r, nn);
                if (nd < nnd) {
                    if (nd < dist) {
                        target = n;
                        dist = nd;
                        ind = i;
                    }
                } else {
                    if (nnd < dist) {
                        target = nn;
                        dist = nnd;
                        ind = i;
                    }
                }
            }
            target.addChild(lst.remove(ind));
        }

        /**
         * Perimeter of the box covering both regions; (0,0)-(2,1) with (3,0)-(4,3) gives a 4 by 3
         * box, so 14.
         */
        private static float unionPerimeter(Region r1, Region r2) {
            return (2 * (Math.max(r1.endxpos(), r2.endxpos()) - Math.min(r1.xpos(), r2.xpos())))
                    + (2 * (Math.max(r1.endypos(), r2.endypos()) - Math.min(r1.ypos(), r2.ypos())));
        }
    }


    /**
     * Seeds are chosen in one pass over the entries, and the rest are assigned in list order from
     * the end.
     */
    private static class LinearSplitImpl extends SplitImpl {

        /**
         * For each axis, finds the entry with the greatest start and the one with the smallest
         * end, and seeds with the pair on the axis whose gap, greatest start minus smallest end,
         * is larger. Because of the else-if, an entry that raises the greatest start is not tested
         * for the smallest end in the same pass.
         */
        public void pickSeeds(RegionList lst, Node n, Node nn) {
            int minXi, maxXi, minYi, maxYi;
            float minX, minY, maxX, maxY;
            maxXi = minXi = maxYi = minYi = 0;
            maxX = maxY = Float.NEGATIVE_INFINITY;
            minX = minY = Float.POSITIVE_INFINITY;
            Region r;
            int i, ii;
            for (i = 0, ii = lst.size(); i < ii; i++) {
                r = lst.get(i);
                if (r.xpos() > maxX) {
                    maxX = r.xpos();
                    maxXi = i;
                } else if (r.endxpos() < minX) {
                    minX = r.endxpos();
                    minXi = i;
                }
                if (r.ypos() > maxY) {
                    maxY = r.ypos();
                    maxYi = i;
                } else if (r.endypos() < minY) {
                    minY = r.endypos();
                    minYi = i;
                }
            }
            int i2, i1;
            // Throws when a single entry holds both extremes on the chosen axis.
            if (maxX - minX > maxY - minY) {
                //doesn't guarantee separation, will split along the shortest side if they're in an L
                if (maxXi == minXi) {
                    throw new IllegalStateException("Duplicate x separation indices.");
                }
                if (maxXi < minXi) {
                    i2 = maxXi;
                    i1 = minXi;
                } else {
                    i2 = minXi;
                    i1 = maxXi;
                }
            } else {
                if (maxYi == minYi) {
                    throw new IllegalStateException("Duplicate y separation indices.");
                }
                if (maxYi < minYi) {
                    i2 = maxYi;
                    i1 = minYi;
                } else {
                    i2 = minYi;
                    i1 = maxYi;
                }
            }
            // The higher index is removed first so that the lower index still points at the same
            // entry; the higher one goes to n and the lower to nn.
            r = lst.remove(i1);
            n.addChild(r);
            r = lst.remove(i2);
            nn.addChild(r);
        }

        /**
         * Takes the last entry and adds it to the group whose area grows less; ties go to the
         * group with the smaller area, then to nn.
         */
        public void pickNext(RegionList lst, Node n, Node nn) {
            Region r = lst.remove(lst.size() - 1);

            float na = enlargedArea(r, n) - n.area();
            float nna = enlargedArea(r, nn) - nn.area();

            Node target;
            if (na < nna) {
                target = n;
            } else if (na > nna) {
                target = nn;
            } else {
                if (n.area() < nn.area()) {
                    target = n;
                } else {
                    target = nn;
                }
            }
            target.addChild(r);
        }
    }

    /**
     * Quadratic strategy: seeds are the pair that wastes the most area, and each further entry is
     * the one with the strongest preference between the groups.
     */
    private static class SplitImpl {

        /**
         * Waste is the area of the box covering both entries minus the two entries' own areas; the
         * entry at bestRight goes to nn and the one at bestLeft to n.
         */
        public void pickSeeds(RegionList lst, Node n, Node nn) {
            int bestLeft = 0;
            int bestRight = 0;
            float waste;
            Region l, r;
            float endwaste = Float.NEGATIVE_INFINITY;
            int ii = lst.size();
            int lastIndex = ii - 1;
            for (int i = 0; i < lastIndex; i++) {
                l = lst.get(i);
                for (int i2 = 1; i2 < ii; i2++) {
                    r = lst.get(i2);
                    // For (0,0)-(1,1) and (3,3)-(4,4) the covering box is 4 by 4, so waste is 16
                    // minus the two areas.
                    waste = enlargedArea(l, r) - l.area() - r.area();
                    if (waste > endwaste) {
                        endwaste = waste;
                        bestLeft = i;
                        bestRight = i2;
                    }
                }
            }
            if (bestLeft == 0 && bestRight == 0) {
                throw new IllegalStateException("Could not find seeds from list of size [" + lst.size() + "]");
            }
            nn.addChild(lst.remove(bestRight));
            n.addChild(lst.remove(bestLeft));
        }

        /**
         * Finds the entry whose area growth differs most between the two groups and adds it to the
         * group it enlarges less; ties go to the smaller group by area, then to nn.
         */
        public void pickNext(RegionList lst, Node n, Node nn) {
            Region r;
            float na, nna;
            Node target = null;
            float greatest = Float.NEGATIVE_INFINITY;
            float nd = 0, nnd = 0;
            float diff;
            int bestRemoval = 0;
            for (int i = 0, ii = lst.size(); i < ii; i++) {
                r = lst.get(i);
                na = enlargedArea(r, n) - n.area();
                nna = enlargedArea(r, nn) - nn.area();

                diff = Math.abs(na - nna);
                if (diff > greatest) {
                    greatest = diff;
                    bestRemoval = i;
                    nd = na;
                    nnd = nna;
                }
            }

            if (nd < nnd) {
                target = n;
            } else if (nd > nnd) {
                target = nn;
            } else {
                if (n.area() < nn.area()) {
                    target = n;
                } else {
                    target = nn;
                }
            }
            target.addChild(lst.remove(bestRemoval));
        }
    }

    /**
     * At each level, descends into the child for which the absolute difference between its area
     * and the area of its box widened to cover r is smallest; the first child wins ties. For a
     * child (0,0)-(10,10) and r = (12,0)-(13,1), the widened area is 13 * 10 = 130.
     */
    private Node chooseLeaf(Region r) {
        Node n = root;
        while (!n.isLeaf()) {
            Node cand;
            int nc = -1;
            // Roughly Integer.MAX_VALUE as a float, so any child with a smaller growth is chosen.
            float mineg = 2.1474836E9f;
            for (int i = 0, ii = n.size(); i < ii; i++) {
                cand = (Node) n.get(i);
                float ea = enlargedArea(cand, r);

                float eg = Math.abs(cand.area() - ea);
                if (eg < mineg) {
                    mineg = eg;
                    nc = i;
                }
            }
            n = (Node) n.get(nc);
        }
        return n;
    }

    /**
     * Area of the smallest axis-aligned box covering both regions.
     */
    private static float enlargedArea(Region r1, Region r2) {
        return (Math.max(r1.endxpos(), r2.endxpos()) - Math.min(r1.xpos(), r2.xpos()))
                * (Math.max(r1.endypos(), r2.endypos()) - Math.min(r1.ypos(), r2.ypos()));
    }

    /**
     * Unlike remove, this matches by coordinates, descending into children that intersect r.
     */
    public boolean contains(Region r) {
        return root != null && containsIn(r, root);
    }

    private boolean containsIn(Region r, Node n) {
        Region kid;
        boolean leaf = n.isLeaf();
        for (int i = 0, ii = n.size(); i < ii; i++) {
            kid = n.get(i);
            if (leaf) {
                if (equals(r, kid)) {
                    return true;
                }
            } else if (intersects(kid, r)) {
                if (containsIn(r, (Node) kid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Exact float equality of all four coordinates.
     */
    public static boolean equals(Region self, Region other) {
        return (self.xpos() == other.xpos() && self.ypos() == other.ypos() && self.endxpos() == other.endxpos()
                && self.endypos() == other.endypos());
    }

    /**
     * Lists every stored region in depth-first leaf order.
     */
    public RegionList universe() {
        RegionList rv = new RegionList();
        universe(rv);
        return rv;
    }

    public void universe(RegionList lst) {
        if (root != null) {
            collectRegions(lst, root);
        }
    }

    /**
     * Appends to lst; inner nodes contribute only the leaf regions beneath them.
     */
    private void collectRegions(RegionList lst, Node n) {
        Region r;
        boolean leaf = n.isLeaf();
        for (int i = 0, ii = n.size(); i < ii; i++) {
            r = n.get(i);
            if (leaf) {
                lst.add(r);
            } else {
                collectRegions(lst, (Node) r);
            }
        }
    }

    /**
     * Both tests use region's area as the reference, so the 80% thresholds are relative to the
     * region being tested.
     */
    public static final boolean fuzzyContains(Region self, Region region) {
        return (self.area() > (region.area() * .8f)) && ((BlockLayout.calcOverlap(self.xpos(), self.endxpos(), region.xpos(),
                region.endxpos()) * BlockLayout.calcOverlap(self.ypos(), self.endypos(), region.ypos(), region.endypos())) > (.8f * region.area()));
    }

    /**
     * Comparisons are strict, so a fuzzyFactor of zero never matches.
     */
    public static final boolean fuzzyEquals(Region self, Region other, float fuzzyFactor) {
        return (Math.abs(self.xpos() - other.xpos()) < fuzzyFactor && Math.abs(self.ypos() - other.ypos()) < fuzzyFactor
                && Math.abs(self.endxpos() - other.endxpos()) < fuzzyFactor && Math.abs(self.endypos()
                - other.endypos()) < fuzzyFactor);
    }

    /**
     * Inclusive on every edge, so boxes that share only a border or a corner intersect.
     */
    public static boolean intersects(Region self, Region region) {
        return (self.xpos() <= region.endxpos() && self.endxpos() >= region.xpos()
                && self.ypos() <= region.endypos() && self.endypos() >= region.ypos());
    }

    /**
     * Inclusive, so a region contains itself.
     */
    public static boolean contains(Region self, Region region) {
        return (region.xpos() >= self.xpos() && region.endxpos() <= (self.endxpos())
                && region.ypos() >= self.ypos() && region.endypos() <= (self.endypos()));
    }

    /**
     * True when the two regions overlap but region does not enclose self.
     */
    public static boolean spans(Region self, Region region) {
        return intersects(self, region) && !contains(region, self);
    }

    /**
     * A tree node whose bounding box is held in the inherited RectImpl coordinates; its children
     * are stored Regions on a leaf and Nodes otherwise.
     */
    public static class Node extends RectImpl {

        /**
         * Package-private so that the tree can unlink a node promoted to root.
         */
        Node parentNode;
        private final RegionList children;
        private final boolean leaf;

        Node(boolean leaf) {
            this.leaf = leaf;
            children = new RegionList();
        }

        Node(Node n, Node pn) {
            this.parentNode = pn;
            leaf = n.leaf;
            setBounds(n);
            if (leaf) {
                children = new RegionList(n.children);
            } else {
                children = new RegionList(n.children.size());
                for (int i = 0, ii = n.children.size(); i < ii; i++) {
                    children.add(new Node((Node) n.children.get(i), this));
                }
            }
        }

        /**
         * The first child sets the bounds outright and later children only widen them; a Node
         * child is re-parented to this node.
         */
        void addChild(Region r) {
            if (children.size() == 0) {
                setBounds(r);
            } else {
                expandBounds(r);
            }
            children.add(r);
            if (r instanceof Node) {
                ((Node) r).parentNode = this;
            }
        }

        /**
         * Leaves the bounds unchanged; condenseTree rebuilds them when they may have shrunk.
         */
        public void removeChild(int inx) {
            children.remove(inx);
        }

        void copyChildrenTo(RegionList tgt) {
            tgt.addAll(children);
        }

        void clearChildren() {
            children.clear();
        }

        public int size() {
            return children.size();
        }

        public Region get(int inx) {
            return children.get(inx);
        }

        public Node parent() {
            return parentNode;
        }

        void setBounds(Region r) {
            x = r.xpos();
            y = r.ypos();
            x2 = r.endxpos();
            y2 = r.endypos();
        }

        /**
         * Bounds only ever grow here.
         */
        void expandBounds(Region r) {
            x2 = Math.max(r.endxpos(), x2);
            y2 = Math.max(r.endypos(), y2);
            x = Math.min(x, r.xpos());
            y = Math.min(y, r.ypos());
        }

        public boolean isLeaf() {
            return leaf;
        }
    }
}
