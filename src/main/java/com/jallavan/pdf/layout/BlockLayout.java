/*
 * Turns a page's text units, rectangles and ruling lines into a tree of blocks, then writes that
 * tree out as text with spaces and line breaks between blocks. The add, rect, line and path
 * callbacks only collect input. Layout runs lazily, once, on the first getTextContent or pipe
 * call. layoutPage merges and deduplicates graphics and builds the separator interval trees. It
 * then segments units into lines and blocks for each rotation range, detects tables, nests
 * overlapping blocks, pulls out regions across full-width breaks, splits columns at gap rectangles
 * and orders the result. horizontalTree and verticalTree hold the separators that every blocker
 * query and segmentation rule reads, so they must be built before blocks are built.
 */
package com.jallavan.pdf.layout;

import com.jallavan.pdf.AbstractPage;
import com.jallavan.pdf.BasePageImpl;
import com.jallavan.pdf.OutputHandler;
import com.jallavan.pdf.Page;
import com.jallavan.pdf.SimplePointImpl;
import com.jallavan.pdf.VariableRotator;
import com.jallavan.pdf.VisualOutputTarget;
import com.jallavan.util.Counter;
import com.jallavan.util.FloatList;
import com.jallavan.util.IntList;
import com.jallavan.util.IntMap;
import com.jallavan.util.IntMask;
import com.jallavan.util.IntervalTree;
import com.jallavan.util.RTree;
import com.jallavan.util.ResettableIterator;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BlockLayout extends BasePageImpl implements BlockParent {

	private static final Log log = LoggingRegistry.getLog(BlockLayout.class);
	/**
	 * Read once when the class loads, so a log level changed later does not turn these debug
	 * messages on or off.
	 */
	protected static boolean LOG_DEBUG = log.isDebugEnabled();
	/**
	 * When true at construction, the trace lists below are allocated and filled with line, gap and
	 * unit geometry as layout runs.
	 */
	protected static boolean LAYOUT_TRACE = false;

	/**
	 * A single instance shared by every layout and returned for empty input, so code that receives
	 * it must not add children to it.
	 */
	private static final BlockList emptyBlocks = new BlockList(0);

	/**
	 * Set from an overridable hook during field initialisation. The value multiplies a unit's
	 * space threshold, or a line's thickness, to give the largest gap that still joins two pieces;
	 * the default is 1.75.
	 */
	private final float charLineSpaceFactor = getCharLineSpaceFactor();

	/**
	 * Public so the block types built here can sort lines and children vertically with the same
	 * ordering the layout uses.
	 */
	public final Comparator tUnitVertComparator = new Comparators.YPosComparator();
	private final Comparator xPosComparator = new Comparators.XPosComparator();
	private final Comparator endXPosComparator = new Comparators.EndXPosComparator();
	public final Comparator tUnitEndYposComparator = new Comparators.YPosExtentComparator();
	private final Comparator rotationComparator = new TextUnitImpl.RotationComparator();
	private final Comparator outputOrderComparator = new TextUnitImpl.OutputOrderComparator();

	/**
	 * Stamps each added unit with an increasing outputOrder, so outputOrderComparator can restore
	 * the order in which units were added.
	 */
	private final Counter outputCounter = new Counter(0L);

	/**
	 * Built on first use by getDecorationRects from the four edges of every DecorationRect in
	 * rects.
	 */
	private HashSet decorationRects;

	/**
	 * buildBlocksByRotation segments every rotation range with these rules; variableRotationRules
	 * is only read here for the rotator it hands to each RotationLayer.
	 */
	private final SegmentationRules standardRules = new StandardSegmentationRules();
	private final VariableRotationSegmentationRules variableRotationRules = new VariableRotationSegmentationRules();

	/**
	 * Units whose direction is horizontal; units in any other direction go to rotatedUnits.
	 */
	protected TextUnitList outputs = new TextUnitList(512);
	/**
	 * Stays null until add receives the first non-horizontal unit.
	 */
	private TextUnitList rotatedUnits;
	/**
	 * -1 means no estimate is available. buildBlocksFromIterator overwrites this field on each
	 * call: it stores the spacing estimate for unrotated text and -1 for rotated text.
	 * isVerticallyAdjacent reads it.
	 */
	private float lineSpacing = -1;
	/**
	 * Becomes true once any added unit has a nonzero theta and is never reset, even if that unit
	 * is later cropped away.
	 */
	private boolean hasRotation = false;
	private boolean detectColumnsEnabled = true;
	/**
	 * Set in buildBlocksByRotation when one range rotated by more than 2.5 degrees holds over 75%
	 * of the units. It decides whether rotated layers return to page space before or after column
	 * detection.
	 */
	private boolean rotationDominant = false;
	// Graphics observed on the page.
	protected ArrayList paths = new ArrayList();
	/**
	 * Decides which rectangles and lines are kept; anything it refuses is logged at debug level
	 * and dropped.
	 */
	private RegionGrid bucketer = new RegionGrid();
	protected RectList rects = new RectList();
	protected ArrayList glines_vert = new ArrayList();
	protected ArrayList glines_horiz = new ArrayList();

	// Blocks identified within the page, generally speaking.
	protected BlockList blocks;

	// Specialized support during segmentation.
	private IntervalTree verticalTree;
	/**
	 * Separators keyed by their x-interval: every rect plus every horizontal line, filled by
	 * buildHorizontalTree. findHorizontalBlocker and findVerticalBlocker read only this tree.
	 * verticalTree, above it, holds the same rects plus vertical lines keyed by y-interval and is
	 * built lazily.
	 */
	private IntervalTree horizontalTree;

	ArrayList traceColumnGaps = LAYOUT_TRACE ? new ArrayList() : null;
	ArrayList traceLines = LAYOUT_TRACE ? new ArrayList() : null;
	TextUnitList traceUnits = LAYOUT_TRACE ? new TextUnitList() : null;
	ArrayList traceRects = LAYOUT_TRACE ? new ArrayList() : null;

	// Thin placeholder blocks on the left and right page edges, used during
	// column detection.
	private BaseBlockImpl leftEdgeBlock;
	/**
	 * One-unit-wide strips down the left and right page edges, created in layoutPage only when
	 * column detection runs. splitColumns appends them so that gaps against the page margin are
	 * found, then removes them again.
	 */
	private BaseBlockImpl rightEdgeBlock;

	/**
	 * Simplified layout for visual targets. It skips graphics merging, deduplication, nesting and
	 * column detection. The new trees stay empty, so no separator blocks any join, and
	 * rotatedUnits are never segmented.
	 */
	private void layoutVisual() {
		horizontalTree = new IntervalTree();
		verticalTree = new IntervalTree();
		
		blocks = buildBlocks(outputs);
		transformBlocks(blocks, false, (int) mediaBox.width(), (int) mediaBox.height());
		unrollTextRegions(blocks);
	}

	/**
	 * Full layout. The steps run in a fixed order because each one reads what the earlier ones
	 * produced: the trees must exist before blocks are built, and lines must be joined before
	 * regions and columns are measured.
	 */
	private void layoutPage() {
		// Only horizontal units are counted here, so a page holding only vertically written units
		// ends with an empty block list.
		if (outputs.unitCount() == 0) {
			blocks = new BlockList();
			return;
		}

		if (LAYOUT_TRACE) {
			traceUnits.addAllUnits(outputs);
			if (rotatedUnits != null) {
				traceUnits.addAllUnits(rotatedUnits);
			}
		}

		// Graphics objects are identified within the page so they can be
		// used as separators during segmentation.
		mergeNearbyGLines();
		// Rectangles inferred from the page's lines are added to the drawn ones before
		// deduplication, so both kinds act as separators.
		for (Iterator it = new DerivedRectangleFinder(this).findRectangles().iterator(); it.hasNext();) {
			rects.add((RectImpl) it.next());
		}
		// Deduplication runs before and after the RectOrder sort. The final sort by area lets
		// buildHorizontalRegions visit smaller rects first; since each unit is claimed by only one
		// rect, a cell claims its text before an enclosing border does.
		rects = removeDuplicateRects(rects);
		rects.sort(new RectOrder(this).comparator());
		rects = removeDuplicateRects(rects);
		rects.sort(new RectImpl.AreaComparator());
		// Must come before buildBlocks: the segmentation rules call findVerticalBlocker and
		// findHorizontalBlocker, and both read horizontalTree.
		buildHorizontalTree();

		// Identify spatially significant groupings within the page.
		blocks = buildBlocks(outputs);

		// Vertical text is grouped separately into VerticalTextBlocks and appended after the
		// horizontal blocks.
		if (rotatedUnits != null) {
			blocks.addChildren(buildLineBlocks(rotatedUnits));
		}

		nestOverlappingBlocks(blocks, new HashSet());
		
		joinAllLines(blocks);

		// buildRegions is a hook; when it returns false, full-width section breaks are not pulled
		// out into TextRegions.
		if (buildRegions()) {
			extractTextRegions();
		}

		boolean normalized = false;
		// When rotation exists but does not dominate, rotated layers are moved back into page
		// space now, so column detection compares them with ordinary blocks. A dominant rotation
		// is split and ordered in its normalised frame and only transformed at the end.
		if (hasRotation && !rotationDominant) {
			transformBlocks(blocks, false, (int) mediaBox.width(), (int) mediaBox.height());
			normalized = true;
		}

		// The edge blocks are rebuilt from the media box on each layout. The RectImpl passed in is
		// scratch space that splitColumns overwrites for every candidate gap.
		if (detectColumns()) {
			leftEdgeBlock = new HorizontalTextBlock(tUnitEndYposComparator, new RectImpl(0f,
					0f, 1f, (int) mediaBox.height()));
			rightEdgeBlock = new HorizontalTextBlock(tUnitEndYposComparator, new RectImpl(
					(int) mediaBox.width() - 1, 0f, (int) mediaBox.width(), (int) mediaBox
							.height()));
			splitColumns(blocks, new RectImpl());
		}

		removeEmptyBlocks(blocks);

		Collections.sort(glines_horiz, new GLine.GLineYPosComparator());
		Collections.sort(glines_vert, new GLine.GLineXPosComparator());
		// The work list and mask are shared scratch for the whole orderBlocks recursion, to avoid
		// allocating them per level.
		orderBlocks(blocks, new BlockList(64), new IntMask(64));

		// Move rotations that were not transformed earlier back into the
		// page space after column detection and ordering.
		if (hasRotation && !normalized) {
			// The false flag makes transformLayerBlock call denormalize, which maps normalised
			// units back into page coordinates.
			transformBlocks(blocks, false, (int) mediaBox.width(), (int) mediaBox.height());
		}

		// Regions and columns exist only to group and order blocks during layout; unrolling
		// splices their children back into the list in the order they have reached.
		unrollTextRegions(blocks);
	}

	/**
	 * Builds a new, not yet laid-out page from the content inside region. Units are re-added
	 * through add, so they get fresh output numbers (horizontal ones first) and rotation is
	 * detected again. Units and rects must lie fully inside region, while lines only need to touch
	 * it. Copied rects bypass the bucketer.
	 */
	public Page crop(Region region) {

		BlockLayout layout = new BlockLayout();
		layout.setConfig(config);
		layout.setCropBox(region);
		layout.setMediaBox(mediaBox);
		layout.setRotator(rotator);
		layout.setStream(stream);

		int i = 0, l = outputs.unitCount();
		for (; i < l; i++) {
			if (RTree.contains(region, outputs.getUnit(i))) {
				layout.add(outputs.getUnit(i));
			}
		}

		if (rotatedUnits != null) {
			i = 0;
			l = rotatedUnits.unitCount();
			for (; i < l; i++) {
				if (RTree.contains(region, rotatedUnits.getUnit(i))) {
					layout.add(rotatedUnits.getUnit(i));
				}
			}
		}

		l = rects.size();
		for (i = 0; i < l; i++) {
			if (RTree.contains(region, rects.get(i))) {
				layout.rects.add(rects.get(i));
			}
		}

		GLine gl;
		for (i = 0, l = glines_vert.size(); i < l; i++) {
			if (RTree.intersects(region, gl = (GLine) glines_vert.get(i))) {
				layout.glines_vert.add(gl);
			}
		}
		for (i = 0, l = glines_horiz.size(); i < l; i++) {
			if (RTree.intersects(region, gl = (GLine) glines_horiz.get(i))) {
				layout.glines_horiz.add(gl);
			}
		}

		return layout;
	}

	/**
	 * Walks the block tree. Every RotationLayer found has all its units transformed, while other
	 * blocks are searched further down.
	 */
	static void transformBlocks(BlockParent blocks, boolean normalize, int w, int h) {
		int i = 0, l = blocks.getChildCnt();
		for (; i < l; i++) {
			Block blk = blocks.getChild(i);
			if (blk instanceof RotationLayer) {
				RotationLayer r = (RotationLayer) blk;
				transformLayerBlock(r, r, normalize, w, h);
			} else {
				transformBlocks(blk, normalize, w, h);
			}
		}
	}

	/**
	 * Transforms the baseline of every unit in blk and its descendants. Each block's bounds are
	 * recalculated after its children have been transformed, so a parent's bounds cover its
	 * children's new positions. The layer itself is recalculated at every level, so its bounds end
	 * up final once the walk is done.
	 */
	static void transformLayerBlock(RotationLayer origin, Block blk, boolean normalize, int w,
			int h) {
		int i = 0, j, l = blk.getLineCnt(), _l;

		Line ln;
		TextUnitImpl tu;
		for (; i < l; i++) {
			ln = blk.getLine(i);
			for (j = 0, _l = ln.getTextUnitCnt(); j < _l; j++) {
				tu = (TextUnitImpl) ln.getTextUnit(j);
				if (normalize) {
					tu.baseline.normalize(tu, w, h);
				} else {
					tu.baseline.denormalize(tu);
				}
			}
		}

		for (i = 0, l = blk.getChildCnt(); i < l; i++) {
			transformLayerBlock(origin, blk.getChild(i), normalize, w, h);
		}

		((BaseBlockImpl) blk).recalculateBounds();
		origin.recalculateBounds();
	}

	/**
	 * Interval tree whose add(Object) keys a region by its y-extent. buildHorizontalRegions uses
	 * it to find all units or blocks falling in a horizontal strip.
	 */
	private static class YRegionIntervalTree extends IntervalTree {
		private Region curr;

		@Override
		public boolean add(Object o) {
			curr = (Region) o;
			add(curr.ypos(), curr.endypos(), curr);
			return true;
		}
	}

	/**
	 * With no rectangles, all units are segmented by rotation alone. Otherwise units are first
	 * claimed by the rectangles they sit in, and only the rest are segmented freely.
	 */
	private BlockList buildBlocks(TextUnitList outputs) {
		if (rects.size() == 0) {
			return buildBlocksByRotation(outputs);
		}
		// buildHorizontalRegions removes claimed units from the list it is given, so it works on a
		// copy and the page's outputs list is left whole.
		TextUnitList remaining = new TextUnitList(outputs.unitCount());
		remaining.addAllUnits(outputs);
		outputs = remaining;
		YRegionIntervalTree tree = buildHorizontalRegions(rects, outputs, true);
		BlockList blocks = new BlockList(tree.size() * 2);
		Iterator it = tree.iterator();

		while (it.hasNext()) {
			blocks.addChild((Block) it.next());
		}

		// Table detection works on the rect blocks alone, before the free-standing text blocks are
		// appended.
		if (config.isTableDetectionEnabled()) {
			blocks = detectTables(blocks);
		}
		blocks.addChildren(buildBlocksByRotation(outputs));

		return blocks;
	}

	/**
	 * Estimates line spacing as the most common rounded distance between the ypos of consecutive
	 * lines, taken after sorting. Lines that overlap their predecessor are skipped but become the
	 * new reference. Example: distances 12, 12, 12 and 30 give 12, returned as 12 × 0.95 = 11.4.
	 * When two distances are equally common, the one the map yields first wins, because only a
	 * strictly greater count replaces the current best.
	 */
	private float estimateLineSpacing(LineList lines) {
		lines.sort(tUnitVertComparator);
		BaseLineImpl ln = lines.size() > 0 ? lines.get(0) : null, nextLn = null;
		int i = 0, l = lines.size(), max = 0;
		int dist = -1;
		IntMap map = new IntMap(32);
		int[] newObj;
		for (; i < l; i++) {
			nextLn = lines.get(i);
			// At i = 0 the first line is compared with itself, which always overlaps, so counting
			// starts with the second line.
			if (doesOverlap(nextLn.ypos(), nextLn.endypos(), ln.ypos(), ln.endypos())) {
				ln = nextLn;
				continue;
			}
			dist = Math.round(ln.ypos() - nextLn.ypos());
			if ((newObj = (int[]) map.get(dist)) != null) {
				newObj[0]++;
			} else {
				map.put(dist, new int[]{1});
			}
			ln = nextLn;
		}
		// The most frequent distance between consecutive lines wins.
		int maxKey = -1;
		Iterator entries = map.entries();
		IntMap.Entry e;
		int[] val;
		while (entries.hasNext()) {
			e = (IntMap.Entry) entries.next();
			val = (int[]) e.getValue();
			if (val[0] > max) {
				maxKey = e.getKey();
				max = val[0];
			}
		}
		return maxKey * 0.95f;
	}

	/**
	 * Cuts the vertically sorted top-level blocks at full-width section breaks. A break is a pair
	 * of consecutive blocks that do not overlap, are separated by at least four line breaks, and
	 * have a horizontal rule or rect between them. Everything before the break is moved into a
	 * TextRegion, and the scan restarts on what is left. The scan stops at the first large gap
	 * that has no separator.
	 */
	private void extractTextRegions() {
		blocks.sortChildren(tUnitVertComparator);

		BaseBlockImpl currBlock = null;
		BaseLineImpl lastLine = null;
		BlockList regionExtracts = new BlockList();

		int l = blocks.getChildCnt();
		for (int i = 0; i < l; i++) {
			BaseBlockImpl lastBlock = currBlock;
			currBlock = (BaseBlockImpl) blocks.getChild(i);
			if (lastBlock == null) {
				continue;
			}
			// Blocks with no lines of their own, such as rect blocks that hold only children, keep
			// the last known line, so the line-break count is measured from real text.
			BaseLineImpl candidate = lastBlock.getLastLine();
			if (candidate != null) {
				lastLine = candidate;
			}
			if (lastLine == null
					|| doesOverlap(lastBlock.ypos(), lastBlock.endypos(), currBlock.ypos(),
							currBlock.endypos())
					|| computeLinebreakCount(lastLine.ypos(), currBlock.endypos()
							- lastLine.height(), lastLine, lastLine) < 4) {
				continue;
			}

			// Search ahead for blocks overlapping and starting above the current
			// one. Such a block indicates that we don't have a full-width section
			// break.
			int j = i + 1;
			// A block further down the list that overlaps currBlock vertically but starts above it
			// means another column continues across the gap, so the pair is not treated as a
			// break.
			while (true) {
				if (j >= l) {
					// Confirm a barrier between lastBlock and currBlock.
					float blockerTop = currBlock.endypos();
					// The separator has to lie in the vertical gap between the two blocks and
					// within their shared x-range.
					float blockerBottom = lastBlock.ypos();
					float blockerLeft = Math.max(currBlock.xpos(), lastBlock.xpos());
					float blockerRight = Math.min(currBlock.endxpos(), lastBlock.endxpos());
					if (null == findHorizontalBlocker(blockerLeft, blockerRight, blockerTop,
							blockerBottom, false)) {
						blocks.addChildren(regionExtracts);
						return;
					}

					// With only one block before the break, that block is moved on its own;
					// otherwise the preceding blocks are removed from the highest index down, so
					// the indices still to be read stay valid.
					if (i == 1) {
						regionExtracts.addChild(lastBlock);
						blocks.removeChild(0);
					} else {
						TextRegion r = new TextRegion();
						for (int k = i - 1; k > -1; k--) {
							r.addChild(blocks.removeChild(k));
						}
						regionExtracts.addChild(r);
					}

					// Setting i to -1 lets the loop's increment restart at index 0 of the
					// shortened list. Clearing currBlock makes the first pass skip comparison,
					// just as at the very start.
					i = -1;
					l = blocks.getChildCnt();
					lastLine = null;
					currBlock = null;
					break;
				}
				BaseBlockImpl next = (BaseBlockImpl) blocks.getChild(j);
				if (doesOverlap(next.ypos(), next.endypos(), currBlock.ypos(), currBlock.endypos())
						&& next.ypos() < currBlock.ypos()) {
					break;
				}
				j++;
			}
		}

		// Extracted regions go after the remaining blocks; their order is settled later by
		// orderBlocks.
		blocks.addChildren(regionExtracts);
	}

	/**
	 * Replaces each TextRegion with its children at the same position. The index is stepped back,
	 * so the first spliced-in block is checked again and regions nested in regions are flattened
	 * too. Any other block with children is searched recursively.
	 */
	private void unrollTextRegions(BlockList blocks) {
		int i = 0, l = blocks.getChildCnt();
		BaseBlockImpl blk;
		for (; i < l; i++) {
			blk = (BaseBlockImpl) blocks.getChild(i);
			if (blk instanceof TextRegion) {
				blocks.removeChild(i);
				blk.unroll(blocks, i);
				l = blocks.getChildCnt();
				--i;
			} else if (blk.getChildCnt() > 0) {
				unrollTextRegions(blk.getChildBlockList());
			}
		}
	}

	/**
	 * Returns a copy in which rects that equal another rect within 2 units are removed. The scan
	 * runs from the end and removes each match from the tree as well, so the lowest-indexed rect
	 * of a group survives. Example: A at index 0 and B at index 1 lie within 2 units of each
	 * other. At i = 1, B finds A and is dropped; at i = 0, A finds only itself and stays.
	 */
	private static RectList removeDuplicateRects(RectList rects) {
		RTree tree = new RTree(rects.getItems());

		rects = new RectList(rects);
		int i = rects.size() - 1;
		RectImpl r = null;
		Iterator it;
		for (; i > -1; i--) {
			r = rects.get(i);
			it = tree.iterator(new RTree.SpatialEqualityConditional(r, 2f));
			while (it.hasNext()) {
				if (r != (RectImpl) it.next()) {
					rects.removeAt(i);
					tree.remove(r);
					break;
				}
			}
		}
		return rects;
	}

	/**
	 * Repeatedly takes the last remaining block and collects the cluster of blocks connected to it
	 * by shared borders. A cluster that is too small or too sparse gives up only that start block,
	 * which goes to the result unchanged. A cluster with no lines at all is dropped. Any other
	 * cluster becomes one TableImpl. Each pass removes at least the start block, so the loop ends.
	 */
	private BlockList detectTables(BlockList blocks) {
		final IntList currTable = new IntList(blocks.size());
		BlockList finalTables = new BlockList(blocks.size());
		int[] totalLines = new int[1];

		final IntMask tried = new IntMask(blocks.size());

		int r;
		while ((r = blocks.size() - 1) > -1) {
			collectConnectedBlocks(r, blocks, currTable, tried, totalLines);
			if (currTable.size() < config.getMinTableCellCount() || !isMostlyFilled(blocks,
					currTable)) {
				finalTables.addChild(blocks.removeChild(r));
				continue;
			}

			// Rule out cell groups that hold no content.
			currTable.sort();
			// The cluster indices were sorted just above, so removing them from the highest down
			// keeps each remaining index pointing at the same block.
			if (totalLines[0] == 0) {
				if (LOG_DEBUG) {
					log.debug("Ignoring " + currTable.size()
							+ " bounded blocks that hold no content (" + pdfName + ", "
							+ getPageNumber() + ')');
				}
				for (int z = currTable.size() - 1; z > -1; z--) {
					r = currTable.get(z);
					blocks.removeChild(r);
				}
				continue;
			}

			TableImpl table = new TableImpl(tUnitEndYposComparator, tUnitEndYposComparator,
					xPosComparator);
			int z = currTable.size() - 1;
			for (; z > -1; z--) {
				r = currTable.get(z);
				table.addChild(blocks.removeChild(r));
			}
			finalTables.addChild(table);
		}

		return finalTables;
	}

	/**
	 * Breadth-first search from strtIdx. discoveredRegion doubles as the queue and the result, and
	 * it always includes strtIdx. A block joins when it shares a border with an already found
	 * block without overlapping it. totalLines[0] returns the line total of every block found,
	 * through a one-element array.
	 */
	private void collectConnectedBlocks(int strtIdx, final BlockList workList,
			final IntList discoveredRegion, final IntMask tried, int[] totalLines) {
		tried.clear();
		int k = 0, i = 0, l = workList.getChildCnt();
		RectImpl strtRct;

		discoveredRegion.clear();
		discoveredRegion.add(strtIdx);
		tried.mark(strtIdx);
		totalLines[0] = 0;

		RectImpl r1, r2;
		boolean adjacent, overlaps;
		for (; k < discoveredRegion.size(); k++) {
			strtRct = ((BaseBlockImpl) workList.getChild(discoveredRegion.get(k))).rect;
			totalLines[0] += ((BaseBlockImpl) workList.getChild(discoveredRegion.get(k)))
					.getTotalLineCnt();
			for (i = 0; i < l; i++) {
				if (tried.isMarked(i)) {
					continue;
				}
				r1 = strtRct;
				r2 = ((BaseBlockImpl) workList.getChild(i)).rect;

				adjacent = r1.sharesBorder(r2);
				overlaps = r1.intersectsWith(r2);
				if (adjacent && !overlaps) {
					discoveredRegion.add(i);
					tried.mark(i);
				}
			}
		}
	}

	/**
	 * True when the cells' summed area exceeds 80% of the box around them. Example: four 10×10
	 * cells in a 2×2 grid give 400 of 400, which passes; two 10×10 cells placed diagonally give
	 * 200 of 400, and 200 does not exceed 320.
	 */
	private boolean isMostlyFilled(BlockParent bp, IntList cellCluster) {
		float minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
		float minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
		float totalArea = 0;
		RectImpl cellRect;

		int i = 0, l = cellCluster.size();
		for (; i < l; i++) {
			cellRect = ((BaseBlockImpl) bp.getChild(cellCluster.get(i))).rect;
			if (cellRect.xpos() < minX) {
				minX = cellRect.xpos();
			}
			if (cellRect.ypos() < minY) {
				minY = cellRect.ypos();
			}
			if (cellRect.endxpos() > maxX) {
				maxX = cellRect.endxpos();
			}
			if (cellRect.endypos() > maxY) {
				maxY = cellRect.endypos();
			}
			totalArea += cellRect.area();
		}

		float bboxArea = (maxX - minX) * (maxY - minY);
		return totalArea > 0.8f * bboxArea;
	}

	/**
	 * x positions that every accepted column gap must straddle. While the list is empty, every gap
	 * passes that check, and extendColumnGaps stops creating new gaps once an existing one has
	 * been extended.
	 */
	private IntList columnPartitions = new IntList();

	/**
	 * The codes -242, -241 and -240 stand for quarters, thirds and halves of the page width; any
	 * other value is taken as an x position. Example: on a 600-wide page, -241 adds 200 and 400.
	 */
	public void addColumnPartition(int x) {
		switch (x) {
			case -242:
				columnPartitions.add(getPageWidth() / 4);
				columnPartitions.add(2 * getPageWidth() / 4);
				columnPartitions.add(3 * getPageWidth() / 4);
				break;
			case -241:
				columnPartitions.add(getPageWidth() / 3);
				columnPartitions.add(2 * getPageWidth() / 3);
				break;
			case -240:
				columnPartitions.add(getPageWidth() / 2);
				break;
			default:
				columnPartitions.add(x);
				break;
		}
	}

	/**
	 * Finds vertical gaps between side-by-side blocks under bp and regroups the blocks into Column
	 * children, recursing into child blocks first. Candidate gaps come from every pair of blocks
	 * that overlap in y but not in x and have nothing between them. Gaps are merged, filtered and
	 * validated, then blocks left of each gap are gathered, in x order, into a column. Columns are
	 * appended after the blocks that did not go into any column.
	 */
	private void splitColumns(BlockParent bp, RectImpl curr) {
		// Descend into a lone child.
		if (bp.getChildCnt() == 1) {
			// A single child cannot form columns, so the search moves down into it with the same
			// scratch rect.
			splitColumns(bp.getChild(0), curr);
			return;
		}

		if (bp.getChildCnt() == 0) {
			return;
		} else if (((BaseBlockImpl) bp.getChild(0)).isType(BaseBlockImpl.TYPE_TABLE_CELL)) {
			int i = 0, l = bp.getChildCnt();
			for (; i < l; i++) {
				splitColumns(bp.getChild(i), curr);
			}
			return;
		}

		bp.sortChildren(tUnitEndYposComparator);

		IntervalTree regions = new IntervalTree();
		IntervalTree.LazySearchIterator lazySearch = regions.lazy_search();
		ArrayList searchResults = new ArrayList();
		Block blk;
		IntervalTree nestTree = new IntervalTree();
		int i = 0, l = bp.getChildCnt();
		for (; i < l; i++) {
			blk = bp.getChild(i);
			if (blk instanceof RotationLayer) {
				continue;
			}
			// Holds the non-rotated siblings by x-extent, for the checks that look for blocks
			// between or inside a gap.
			nestTree.add(blk.xpos(), blk.endxpos(), blk);
		}

		BlockList nestList;
		if (bp instanceof BlockList) {
			nestList = (BlockList) bp;
		} else if (bp instanceof BaseBlockImpl) {
			BaseBlockImpl b = (BaseBlockImpl) bp;
			nestList = b.getChildBlockList();
		} else {
			log.warn("Invalid block structure when searching for columns: " + bp.getClass().getName() + " (" + pdfName + ", " + pageNumber + ')');
			return;
		}

		// This lets us deal with column separators on the edges.
		nestList.addChild(rightEdgeBlock);
		nestList.addChild(leftEdgeBlock);

		// The two edge blocks are now the last two children. The outer loop stops before them, so
		// they only take part as the second block of a pair, and they are removed by position once
		// the search is over.
		l = nestList.getChildCnt();
		// Bail out of column detection for pages we consider to
		// be too complex.
		if (l < 1500) {
			// The pairwise search grows with the square of the child count, so lists of 1500 or
			// more skip it and get no columns at this level.
			outer: for (i = 0; i < l - 2; i++) {
				BaseBlockImpl currBlock = (BaseBlockImpl) nestList.getChild(i);

				// Children are split first, so a block's own columns are in place before it is
				// compared with its siblings.
				if (currBlock.getChildCnt() > 0) {
					splitColumns(currBlock, curr);
				}

				if (currBlock instanceof RotationLayer || isThinBlock(currBlock)) {
					continue;
				}

				int j = i + 1;
				BaseBlockImpl nestBlock;
				BaseBlockImpl left, right;
				for (; j < l; j++) {
					nestBlock = (BaseBlockImpl) nestList.getChild(j);
					if (nestBlock instanceof RotationLayer || isThinBlock(nestBlock)) {
						continue;
					}

					float yo = calcOverlap(currBlock.ypos(), currBlock.endypos(), nestBlock.ypos(),
							nestBlock.endypos());
					if (yo > 0) {
						if (doesOverlap(currBlock.xpos(), currBlock.endxpos(), nestBlock.xpos(), nestBlock
								.endxpos())) {
							continue;
						}

						if (!hasBlockBetween(nestTree, currBlock, nestBlock)) {
							if (currBlock.xpos() < nestBlock.xpos()) {
								left = currBlock;
								right = nestBlock;
							} else {
								left = nestBlock;
								right = currBlock;
							}

							float blockerLeft = left.endxpos();
							float blockerRight = right.xpos();
							float blockerTop = Math.min(currBlock.endypos(), nestBlock.endypos());
							float blockerBottom = Math.max(currBlock.ypos(), nestBlock.ypos());
							// The candidate gap spans from the left block's right edge to the
							// right block's left edge, and vertically over the range the two
							// blocks share.
							curr.set(blockerLeft, blockerRight, blockerBottom, blockerTop);
							if (LAYOUT_TRACE) {
								traceColumnGaps.add(new GLine(blockerLeft, blockerBottom, blockerRight,
										blockerTop));
							}
							// Only pairs overlapping by more than 1 unit vertically may create a
							// new gap; a smaller overlap may only extend a gap that already
							// exists.
							extendColumnGaps(regions, lazySearch, curr, left, right, nestTree,
									searchResults, yo > 1f);
						}
					}
					// More than 15000 candidate gaps abandons the search: the list is cleared, so
					// this level gets no columns.
					if (regions.size() > 15000) {
						regions.clear();
						break outer;
					}
				}
			}
		}

		// Sorting by end x and reversing puts the largest end x first. The merge loop below walks
		// from the back, so it starts with the gap that ends leftmost.
		searchResults.clear();
		searchResults.addAll(regions);
		Collections.sort(searchResults, endXPosComparator);
		Collections.reverse(searchResults);

		ColumnGapRect temp;
		nestList.removeChild(nestList.getChildCnt() - 1);
		nestList.removeChild(nestList.getChildCnt() - 1);

		i = searchResults.size() - 1;
		// Extend all column gap rects.
		for (; i > -1; --i) {
			// Each gap absorbs neighbours that overlap it on both axes and have no spanning
			// horizontal separator between them. After a merge the scan restarts from the nearest
			// neighbour, because the gap's x-range has narrowed. The break assumes that, in this
			// order, once a gap no longer overlaps in x, no later one does.
			ColumnGapRect crect = (ColumnGapRect) searchResults.get(i);
			int k = i - 1;
			for (; k > -1; k--) {
				temp = (ColumnGapRect) searchResults.get(k);
				if (doesOverlap(crect.xpos(), crect.endxpos(), temp.xpos(), temp.endxpos())) {
					if (doesOverlap(crect.ypos(), crect.endypos(), temp.ypos(), temp.endypos())
							&& findHorizontalBlocker(Math.max(crect.xpos(), temp.xpos()), Math
									.min(crect.endxpos(), temp.endxpos()),
									Math.min(crect.ypos(), temp.ypos()), Math.max(crect.endypos(),
											temp.endypos()), true) == null) {
						crect.extend(temp);
						searchResults.remove(k);
						i--;
						k = i;
					}
				} else {
					break;
				}
			}
			// Gaps shorter than 72 units, and gaps whose only block on one side is a page-edge
			// strip, are not column gaps.
			if (crect.height() < 72 || crect.isEdgeColumn(leftEdgeBlock, rightEdgeBlock)) {
				searchResults.remove(i);
			}
		}

		Collections.sort(searchResults, xPosComparator);
		BlockList lefts = new BlockList();
		BlockList rights = new BlockList();
		// The current list of finalized columns.
		BlockList columns = new BlockList();
		// Gaps are processed left to right. lastCrect is the previous accepted gap, which bounds
		// the next column on its left.
		ColumnGapRect crect = null;
		ColumnGapRect lastCrect = null;
		i = 0;
		for (l = searchResults.size(); i < l; i++) {
			crect = (ColumnGapRect) searchResults.get(i);
			// Removing the gap and stepping back both i and l keeps the loop on the element that
			// moved into slot i.
			if (!crosesColumnPartition(crect)) {
				searchResults.remove(i--);
				l--;
				continue;
			}

			rights.clear();
			lefts.clear();
			// Blocks left of the gap's midline are removed from bp. Blocks to its right are only
			// collected for validation and stay in bp.
			moveLeftBlocks(crect, bp, lefts);
			collectColumnRightBlocks(crect, searchResults, bp, rights);

			// A rejected gap returns its left-hand blocks to bp, so a later gap can claim them.
			if (!isColumnValid(crect, lefts, rights)) {
				int j = 0, k = lefts.getChildCnt();
				for (; j < k; j++) {
					bp.addChild(lefts.getChild(j));
				}
				searchResults.remove(i--);
				l--;
				continue;
			}

			forceMergeHorizBlocks(lefts);
			Column column;
			// For every gap after the first, the column holds only the blocks between the previous
			// gap and this one. Blocks still left in lefts wrap that column in an outer Column.
			if (lastCrect == null) {
				column = new Column(lefts);
			} else {
				column = new Column(lefts, lastCrect, crect);
				if (lefts.getChildCnt() > 0) {
					Column nested = column;
					column = new Column(lefts);
					column.addChild(nested);
				}
			}
			Column existing;
			while (true) {
				// Earlier columns that end before this gap and overlap the new column on both axes
				// become children of it, so columns stacked inside one wider column stay together.
				for (int k = columns.size() - 1; k > -1; k--) {
					existing = (Column) columns.getChild(k);
					if (existing.endxpos() <= crect.xpos()
							&& doesOverlap(column.xpos(), column.endxpos(), existing.xpos(), existing
									.endxpos())
							&& doesOverlap(column.ypos(), column.endypos(), existing.ypos(), existing
									.endypos())) {
						column.addChild(existing);
						columns.removeChild(k);
					}
				}

				columns.addChild(column);
				if (lefts.getChildCnt() <= 0) {
					break;
				}
				column = new Column(lefts);
			}

			lastCrect = crect;
			if (LAYOUT_TRACE) {
				traceRects.add(crect);
			}
		}

		// Blocks right of the last accepted gap form the final column. moveRightBlocks widens its
		// vertical band as it takes blocks.
		if (searchResults.size() > 0) {
			lefts.clear();

			moveRightBlocks((ColumnGapRect) searchResults.get(searchResults.size() - 1), bp, lefts);
			forceMergeHorizBlocks(lefts);
			columns.addChild(new Column(lefts));
		}

		forceMergeHorizBlocks(bp);
		int k;
		for (k = 0, l = columns.size(); k < l; k++) {
			bp.addChild(columns.getChild(k));
		}
	}

	// True only if every column partition lies strictly within the region.
	private boolean crosesColumnPartition(Region ctmp) {
		// Example: partitions 200 and 400 with a gap spanning x from 150 to 250 give false,
		// because 400 lies outside it. An empty partition list gives true.
		for (int k = 0; k < columnPartitions.size(); k++) {
			if (!(ctmp.xpos() < columnPartitions.get(k) && columnPartitions.get(k) < ctmp.endxpos())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Grouping block used only during layout: it never merges with another block and is unrolled
	 * into its children before output.
	 */
	private class TextRegion extends BaseBlockImpl {

		public TextRegion() {
			super(BlockLayout.this.tUnitEndYposComparator);
		}

		@Override
		public int canMerge() {
			return 0;
		}

		@Override
		public boolean canMerge(BaseBlockImpl blk) {
			return false;
		}

		@Override
		public void addChild(Block b) {
			super.addChild(b);
		}

		@Override
		protected BaseBlockImpl emptyInstance() {
			return new TextRegion();
		}
	}

	/**
	 * A TextRegion holding one column of blocks, built from gathered blocks or from the blocks
	 * between two gaps.
	 */
	private class Column extends TextRegion {

		public Column(BlockParent l) {
			super();
			addChildren(l, true);
		}

		/**
		 * Takes from l, and removes from it, each block lying between the midlines of the two gaps
		 * and overlapping both of them vertically.
		 */
		public Column(BlockParent l, ColumnGapRect lastCrect, ColumnGapRect crect) {
			super();
			BlockLayout.moveBetweenRects(lastCrect, crect, l, this, true);
		}

		/**
		 * Example: A spans y 0–10, B spans 5–12 and C spans 20–30. A and B form one run and are
		 * sorted by x; C does not overlap that run, so the index steps back and C opens a new run
		 * on its own.
		 */
		public void sortByYOverlap() {
			// Sort vertically, then sort each run of vertically overlapping
			// blocks horizontally.
			childBlocks.sortChildren(BlockLayout.this.tUnitVertComparator);
			int i = 0;
			int startIdx = 0;
			float min = 0;
			float max = 0;
			BaseBlockImpl prevBlk = null, blk = null;
			for (int l = getChildCnt(); i < l; i++) {
				if (prevBlk == null) {
					prevBlk = (BaseBlockImpl) getChild(i);
					startIdx = i;
					min = prevBlk.ypos();
					max = prevBlk.endypos();
				} else {
					blk = (BaseBlockImpl) getChild(i);
					if (AbstractPage.doesOverlap(min, max, blk.ypos(), blk.endypos())) {
						min = Math.min(min, blk.ypos());
						max = Math.max(max, blk.endypos());
					} else {
						if (i > startIdx + 1) {
							childBlocks.sortChildren(startIdx, i, BlockLayout.this.xPosComparator);
						}
						prevBlk = null;
						i--;
					}
				}
			}

			if (startIdx < getChildCnt() - 1) {
				childBlocks.sortChildren(startIdx, BlockLayout.this.xPosComparator);
			}
		}
	}

	/**
	 * Collects, without removing, the blocks that start at or past the gap's midline and overlap
	 * it vertically. A block is skipped when it is past the midline of another gap further right
	 * that is taller than 75% of this one, since that block belongs to a later column.
	 */
	private void collectColumnRightBlocks(ColumnGapRect rect, ArrayList gaps, BlockParent src,
			BlockParent dest) {
		int size = gaps.size();
		float minHeight = 0.75f * rect.height();
		outer: for (int i = src.getChildCnt() - 1; i > -1; i--) {
			BaseBlockImpl blk = (BaseBlockImpl) src.getChild(i);
			if (blk.xpos() >= rect.midline()
					&& doesOverlap(blk.ypos(), blk.endypos(), rect.ypos(), rect.endypos())) {
				// Skip blocks that belong to a further column to the right.
				for (int j = 0; j < size; j++) {
					ColumnGapRect other = (ColumnGapRect) gaps.get(j);
					if (other != rect && other.height() > minHeight && other.xpos() > rect.endxpos()
							&& blk.xpos() >= other.midline()
							&& doesOverlap(blk.ypos(), blk.endypos(), other.ypos(), other.endypos())) {
						continue outer;
					}
				}
				dest.addChild(blk);
			}
		}
	}

	/**
	 * Sorts src by x, then moves each block right of the midline that overlaps the current
	 * vertical band. The band grows to cover every block taken. Example: the band is 100–200 and a
	 * block spanning 180–260 is taken, so the band becomes 100–260 and later blocks can join
	 * through it.
	 */
	private void moveRightBlocks(ColumnGapRect rect, BlockParent src, BlockParent dest) {
		float ypos = rect.ypos();
		float endypos = rect.endypos();
		src.sortChildren(xPosComparator);
		for (int i = 0; i < src.getChildCnt(); i++) {
			BaseBlockImpl blk = (BaseBlockImpl) src.getChild(i);
			if (blk.xpos() >= rect.midline() && doesOverlap(blk.ypos(), blk.endypos(), ypos, endypos)) {
				ypos = Math.min(ypos, blk.ypos());
				endypos = Math.max(endypos, blk.endypos());
				dest.addChild(blk);
				src.removeChild(i);
				i--;
			}
		}
	}

	/**
	 * Moves blocks that end before the gap's midline and overlap it vertically. Walking from the
	 * end keeps the unvisited indices valid as blocks are removed.
	 */
	private void moveLeftBlocks(ColumnGapRect rect, BlockParent src, BlockParent dest) {
		for (int i = src.getChildCnt() - 1; i > -1; i--) {
			BaseBlockImpl blk = (BaseBlockImpl) src.getChild(i);
			if (blk.endxpos() < rect.midline()
					&& doesOverlap(blk.ypos(), blk.endypos(), rect.ypos(), rect.endypos())) {
				dest.addChild(blk);
				src.removeChild(i);
			}
		}
	}

	/**
	 * Merges sibling blocks that overlap vertically, when one accepts the other and no vertical
	 * separator lies between them. A denormalised rotation layer is normalised first, so the
	 * overlap tests compare positions in its upright frame, and it is transformed back afterwards.
	 */
	public void forceMergeHorizBlocks(BlockParent bp) {
		boolean denormalized = bp instanceof RotationLayer && !((RotationLayer) bp).isNormalized();
		if (denormalized) {
			transformLayerBlock((RotationLayer) bp, (RotationLayer) bp, true, (int) mediaBox.width(),
					(int) mediaBox.height());
		}
		int childCnt = bp.getChildCnt();
		for (int i = 0; i < childCnt; i++) {
			BaseBlockImpl blk = (BaseBlockImpl) bp.getChild(i);
			if (blk.canMerge() != 0) {
				for (int j = 0; j < childCnt; j++) {
					if (j != i) {
						BaseBlockImpl other = (BaseBlockImpl) bp.getChild(j);
						if (other.canMerge(blk)
								&& doesOverlap(blk.ypos(), blk.endypos(), other.ypos(), other.endypos())
								&& findBlockerBetween(blk, other) == null) {
							blk.addLinesFrom(other);
							blk.joinLines();
							bp.removeChild(j);
							childCnt--;
							// Removing a block before index i shifts blk down by one, so i is
							// moved with it. j is stepped back so the element now in slot j is
							// also checked.
							if (j < i) {
								i--;
							}
							j--;
						}
					}
				}
			}
		}
		if (denormalized) {
			transformLayerBlock((RotationLayer) bp, (RotationLayer) bp, false, (int) mediaBox.width(),
					(int) mediaBox.height());
		}
	}

	/**
	 * Tries to join a new gap to existing gaps in regions that overlap it in x, and creates a new
	 * gap only when allowed. An existing gap joins when its block bottom is within five average
	 * line thicknesses of the pair's larger end y. Example: bottom 500, larger end y 480 and
	 * thickness 10 give (500 − 480) / 10 = 2, which passes. The shared width must also be at least
	 * a space, with no block and no spanning rule in between.
	 */
	private void extendColumnGaps(IntervalTree regions, IntervalTree.LazySearchIterator lazy,
			Region gap, BaseBlockImpl left, BaseBlockImpl right, IntervalTree nestTree,
			ArrayList results, boolean createNew) {
		BaseLineImpl firstLine = left.getFirstLine();
		TextUnitImpl edgeUnit;
		if (firstLine == null) {
			BaseLineImpl rightFirstLine = right.getFirstLine();
			if (rightFirstLine == null) {
				edgeUnit = null;
			} else {
				edgeUnit = rightFirstLine.head();
			}
		} else {
			edgeUnit = firstLine.tail();
		}
		// Gaps narrower than a space are not column gaps.
		if (edgeUnit != null && gap.width() < edgeUnit.getSpaceThreshold()) {
			return;
		}
		// results gathers gaps to add back after the search, so the tree is not changed while the
		// lazy iterator walks it; more than 500 ends the search early.
		results.clear();
		lazy.reset(gap.xpos(), gap.endxpos());
		boolean addNew = createNew;
		while (lazy.hasNext()) {
			if (results.size() > 500) {
				break;
			}
			IntervalTree.Node node = lazy.nextNode();
			ColumnGapRect existing = (ColumnGapRect) node.getValue();
			if ((existing.getBlockBottomPos() - Math.max(left.endypos(), right.endypos()))
					/ existing.getAvgLineThickness() <= 5f
					&& (edgeUnit == null || !(existing.getExtendedWidth(gap.xpos(), gap.width())
							< edgeUnit.getSpaceThreshold()))
					&& !hasBlockSpanningGap(nestTree, existing, gap)
					&& findHorizontalBlocker(Math.max(existing.xpos(), gap.xpos()),
							Math.min(existing.endxpos(), gap.endxpos()),
							Math.min(existing.ypos(), gap.ypos()),
							Math.max(existing.endypos(), gap.endypos()), true) == null) {
				// When the new gap covers less than 90% of the existing gap's width, a copy is
				// kept first. The narrowing extend would otherwise lose the wider gap.
				if (calcOverlap(existing.xpos(), existing.endxpos(), gap.xpos(), gap.endxpos())
						< 0.9f * existing.width()) {
					results.add(new ColumnGapRect(existing));
				}
				float oldX = existing.xpos();
				if (!existing.extend(gap.xpos(), gap.ypos(), gap.width(), gap.height(), left, right)) {
					continue;
				}
				// A changed left edge changes the gap's interval key, so it is taken out and
				// re-added from results. Otherwise only the interval's high end is updated in
				// place.
				if (oldX != existing.xpos()) {
					results.add(existing);
					lazy.remove();
				} else {
					node.setHigh(existing.endxpos());
				}
				if (columnPartitions.size() == 0) {
					addNew = false;
				}
			}
		}
		if (addNew) {
			ColumnGapRect rect = new ColumnGapRect(gap.xpos(), gap.ypos(), gap.endxpos(),
					gap.endypos(), left, right);
			regions.add(rect.xpos(), rect.endxpos(), rect);
		}
		int size = results.size();
		for (int i = 0; i < size; i++) {
			ColumnGapRect rect = (ColumnGapRect) results.get(i);
			regions.add(rect.xpos(), rect.endxpos(), rect);
		}
	}

	/**
	 * True when a non-thin third block overlaps the horizontal gap between first and second by
	 * more than 2 units in x, and overlaps their shared y-range by more than 2 units. The tree
	 * query only finds blocks whose x-extent meets the gap.
	 */
	private boolean hasBlockBetween(IntervalTree tree, final Region first, final Region second) {
		final float top = Math.min(first.endypos(), second.endypos());
		final float bottom = Math.max(first.ypos(), second.ypos());
		final float gapLeft;
		final float gapRight;
		if (first.xpos() < second.xpos()) {
			gapLeft = first.endxpos();
			gapRight = second.xpos();
		} else {
			gapLeft = second.endxpos();
			gapRight = first.xpos();
		}
		return null != tree.first_match(gapLeft, gapRight, new IntervalTree.Conditional() {
			private BaseBlockImpl blk;

			@Override
			public boolean isTrueFor(Object o) {
				if (first != o && second != o) {
					blk = (BaseBlockImpl) o;
					return !BlockLayout.isThinBlock(blk)
							&& AbstractPage.calcOverlap(blk.xpos(), blk.endxpos(), gapLeft, gapRight) > 2f
							&& AbstractPage.calcOverlap(blk.ypos(), blk.endypos(), bottom, top) > 2f;
				}
				return false;
			}
		});
	}

	/**
	 * A block counts as thin, a rule-like sliver, when both its height and its average line
	 * thickness are at most 1.5. Written with negated comparisons, a NaN value also counts as
	 * thin.
	 */
	private static boolean isThinBlock(BaseBlockImpl blk) {
		return !(blk.height() > 1.5f) && !(blk.getAvgLineThickness() > 1.5f);
	}

	/**
	 * True when a non-thin block lies wholly in the vertical space between two gaps stacked one
	 * above the other, within their shared x-range. That x-range is shrunk by 0.001 at each side,
	 * so blocks that merely touch an edge do not count.
	 */
	private boolean hasBlockSpanningGap(IntervalTree tree, final Region first, final Region second) {
		final float gapTop;
		final float gapBottom;
		if (first.endypos() < second.endypos()) {
			gapTop = second.ypos();
			gapBottom = first.endypos();
		} else {
			gapTop = first.ypos();
			gapBottom = second.endypos();
		}
		return null != tree.first_match(Math.max(first.xpos(), second.xpos()) + 0.001f,
				Math.min(first.endxpos(), second.endxpos()) - 0.001f, new IntervalTree.Conditional() {
			private BaseBlockImpl blk;

			@Override
			public boolean isTrueFor(Object o) {
				if (first != o && second != o) {
					blk = (BaseBlockImpl) o;
					return !BlockLayout.isThinBlock(blk) && blk.endypos() <= gapTop
							&& blk.ypos() >= gapBottom;
				}
				return false;
			}
		});
	}

	/**
	 * Puts children in reading order, bottom-up. Tables order their cells and Columns sort by
	 * y-overlap, then each cell's contents are ordered. A list that is already in order after the
	 * end-y sort is left alone. Otherwise it is rebuilt in the order findNextBlock picks blocks.
	 */
	private void orderBlocks(BlockParent bp, BlockList work, IntMask mask) {
		int childCnt = bp.getChildCnt();
		for (int i = 0; i < childCnt; i++) {
			BaseBlockImpl blk = (BaseBlockImpl) bp.getChild(i);
			if (!(blk instanceof Table) && !(blk instanceof Column)) {
				if (blk.getChildCnt() > 0) {
					orderBlocks(blk, work, mask);
				}
			} else {
				if (blk instanceof TableImpl) {
					((TableImpl) blk).readOrderCells();
				} else {
					((Column) blk).sortByYOverlap();
				}
				int cellCnt = blk.getChildCnt();
				for (int j = 0; j < cellCnt; j++) {
					Block cell = blk.getChild(j);
					if (cell.getChildCnt() > 0) {
						orderBlocks(cell, work, mask);
					}
				}
			}
		}
		if (childCnt < 2) {
			return;
		}
		bp.sortChildren(tUnitEndYposComparator);
		float lastY = Integer.MAX_VALUE;
		int i = 0;
		// Only reorder when some block does not lie fully below its predecessor.
		while (i < childCnt) {
			Block blk = bp.getChild(i);
			// lastY keeps the previous block's ypos, so the list counts as ordered only while each
			// block's end y is below that value.
			if (blk.endypos() < lastY) {
				lastY = blk.ypos();
				i++;
				continue;
			}
			mask.reset(bp.getChildCnt());
			work.clear();
			BaseBlockImpl prev = null;
			while (bp.getChildCnt() > 0) {
				mask.clear();
				// Each pick removes one block, so the loop runs once per child and rebuilds the
				// whole list in work.
				int next = findNextBlock(bp, mask, prev);
				if (next != -1) {
					prev = (BaseBlockImpl) bp.removeChild(next);
					work.addChild(prev);
					continue;
				}
				log.warn("Received -1 from findNextBlock(), block read-ordering may be compromised ("
						+ pdfName + ", " + getPageNumber() + ')');
				int remaining = bp.getChildCnt();
				for (int j = 0; j < remaining; j++) {
					work.addChild(bp.getChild(j));
				}
				bp.removeAllChildren();
				break;
			}
			// The reordered blocks go back into the list's own storage, because sortChildren and
			// addChild may be unsupported on the parent itself.
			if (bp instanceof BlockList) {
				((BlockList) bp).addChildren(work);
			} else if (bp instanceof BaseBlockImpl) {
				((BaseBlockImpl) bp).getChildBlockList().addChildren(work);
			} else {
				if (LOG_DEBUG) {
					log.debug("Unexpected block parent type: " + bp.getClass() + " (" + pdfName + ", "
							+ getPageNumber() + ')');
				}
				int workCnt = work.getChildCnt();
				for (int j = 0; j < workCnt; j++) {
					bp.addChild(work.getChild(j));
				}
			}
			return;
		}
	}

	/**
	 * Starts from the first child and repeatedly switches to any later child that starts further
	 * left while overlapping the current choice by more than 2 units vertically. Example: A at x
	 * 300 comes first and B at x 50 overlaps A by 10 units, so B is returned. mask and prev are
	 * not read.
	 */
	private int findNextBlock(BlockParent bp, IntMask mask, BaseBlockImpl prev) {
		BaseBlockImpl best = (BaseBlockImpl) bp.getChild(0);
		int bestIdx = 0;
		int childCnt = bp.getChildCnt();
		for (int i = 1; i < childCnt; i++) {
			Block blk = bp.getChild(i);
			if (blk.xpos() < best.xpos()
					&& calcOverlap(blk.ypos(), blk.endypos(), best.ypos(), best.endypos()) > 2f) {
				bestIdx = i;
				best = (BaseBlockImpl) blk;
			}
		}
		return bestIdx;
	}

	/**
	 * Repeatedly tries to nest each non-cell child into, or under, a compatible sibling: rotation
	 * layers only with layers of the same theta, and other blocks only with other blocks. A
	 * successful nest removes the sibling and restarts the scan, because indices have shifted.
	 * visited stops a block's descendants from being processed again after a restart.
	 */
	private static final void nestOverlappingBlocks(BlockParent bp, HashSet visited) {
		outer: while (true) {
			for (int i = bp.getChildCnt() - 1; i > -1; i--) {
				BaseBlockImpl blk = (BaseBlockImpl) bp.getChild(i);
				if (!visited.contains(blk)) {
					if (blk instanceof Table) {
						int cellCnt = blk.getChildCnt();
						for (int j = 0; j < cellCnt; j++) {
							if (blk.getChild(j).getChildCnt() > 0) {
								nestOverlappingBlocks(blk.getChild(j), visited);
							}
						}
					} else if (blk.getChildCnt() > 0) {
						nestOverlappingBlocks(blk, visited);
					}
				}
				if (!blk.isType(BaseBlockImpl.TYPE_TABLE_CELL)) {
					for (int j = bp.getChildCnt() - 1; j > -1; j--) {
						if (j != i) {
							BaseBlockImpl other = (BaseBlockImpl) bp.getChild(j);
							if (!other.isType(BaseBlockImpl.TYPE_TABLE_CELL) && (blk instanceof RotationLayer
									? other instanceof RotationLayer
									&& ((RotationLayer) blk).getTheta() == ((RotationLayer) other).getTheta()
									: !(other instanceof RotationLayer)) && tryNest(blk, other)) {
								bp.removeChild(j);
								// The hierarchy changed; start over.
								continue outer;
							}
						}
					}
					visited.add(blk);
				}
			}
			return;
		}
	}

	/**
	 * Requires overlap on both axes. A bounded non-table container takes the candidate only if it
	 * largely covers it. Otherwise the container's children are tried from the last one down.
	 * Failing that, an unbounded, non-table candidate is merged in: as children, as one child, or
	 * as lines when the container is a leaf.
	 */
	private static final boolean tryNest(BaseBlockImpl container, BaseBlockImpl candidate) {
		if (doesOverlap(container.ypos(), container.endypos(), candidate.ypos(), candidate.endypos())
				&& doesOverlap(container.xpos(), container.endxpos(), candidate.xpos(), candidate.endxpos())) {
			if (!(container instanceof Table) && container.isBounded()) {
				if (isLargelyCoveredBy(candidate, container.getBoundingRectangle())) {
					container.addChild(candidate);
					return true;
				}
				return false;
			}
			for (int i = container.getChildCnt() - 1; i > -1; i--) {
				if (tryNest((BaseBlockImpl) container.getChild(i), candidate)) {
					return true;
				}
			}
			if (!(container instanceof Table) && !(candidate instanceof Table) && !candidate.isBounded()) {
				if (candidate.getChildCnt() > 0) {
					container.addChildren(candidate, false);
				} else if (container.getChildCnt() > 0) {
					container.addChild(candidate);
				} else {
					container.addLinesFrom(candidate);
				}
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Normalises r first so the width and height tests apply whatever the drawing direction. A
	 * rect at most 4 units in both directions is dropped. One at most 4 units in a single
	 * direction becomes a line through its middle: a 100×3 rect spanning y 50–53 becomes a line at
	 * y 51.5. Page-sized or larger rects skip the bucketer. Others are merged into the previous
	 * rect when it can expand over them.
	 */
	@Override
	public void rect(RectImpl r) {
		r.normalize();
		float height = Math.abs(r.height());
		float width = Math.abs(r.width());
		// Thin rects are treated as lines.
		if (height <= 4f) {
			if (width <= 4f) {
				return;
			}
			float y = Math.min(r.y, r.y2) + height / 2f;
			line(new GLine(r.x, y, r.x2, y));
		} else if (width <= 4f) {
			float x = Math.min(r.x, r.x2) + width / 2f;
			line(new GLine(x, r.y, x, r.y2));
		} else if (!(r.width() > getPageWidth()) && !(r.height() > getPageHeight())) {
			if (bucketer.tryAddRectangle(r, this)) {
				if (rects.size() <= 0 || !rects.get(rects.size() - 1).expandOn(r)) {
					rects.add(r);
				}
			} else if (LOG_DEBUG) {
				log.debug("Skipping rect; could not be bucketed: " + r + " (" + pdfName + ')');
			}
		} else {
			rects.add(r);
		}
	}

	@Override
	public void path(GeneralPath path) {
		paths.add(path);
	}

	/**
	 * Lines of length 4 or less are dropped. Type 0 goes to glines_horiz, type 1 to glines_vert,
	 * and any other type is treated as diagonal and dropped.
	 */
	@Override
	public void line(GLine line) {
		if (line.length() <= 4f) {
			return;
		}
		switch (line.type()) {
			case 0:
				if (bucketer.tryAddLine(line, this)) {
					glines_horiz.add(line);
					break;
				}
				if (LOG_DEBUG) {
					log.debug("Skipping line; could not be bucketed: " + line + " (" + pdfName + ')');
				}
				break;
			case 1:
				if (bucketer.tryAddLine(line, this)) {
					glines_vert.add(line);
					break;
				}
				if (LOG_DEBUG) {
					log.debug("Skipping line; could not be bucketed: " + line + " (" + pdfName + ')');
				}
				break;
			default:
				if (LOG_DEBUG) {
					log.debug("Skipping line, diagonal: " + line + " (" + pdfName + ')');
				}
				break;
		}
	}

	/**
	 * The horizontal gap between line and block may be at most 0.75 of the line's width. Example:
	 * width 10 allows 7.5, so a gap of 8 fails. The two must also share at least 65% of their
	 * y-extent, with no vertical separator between.
	 */
	private boolean belongsToVerticalBlock(VerticalLine line, VerticalTextBlock block) {
		if (line.xpos() < block.xpos()) {
			if (block.xpos() - line.endxpos() > line.width() * 0.75f) {
				return false;
			}
		} else if (line.xpos() - block.endxpos() > line.width() * 0.75f) {
			return false;
		}
		return calcOverlapPct(line.ypos(), line.endypos(), block.ypos(), block.endypos()) >= 0.65f
				&& findBlockerBetween(line, block) == null;
	}

	/**
	 * Stamps the output order before filing the unit, so even cropped or rotated units keep their
	 * relative order.
	 */
	@Override
	public void add(TextUnitImpl tu) {
		tu.outputOrder = outputCounter.nextInt();
		if (!hasRotation) {
			hasRotation = tu.getTheta() != 0f;
		}
		if (tu.getDirection().isHorizontal()) {
			outputs.addUnit(tu);
		} else {
			if (rotatedUnits == null) {
				rotatedUnits = new TextUnitList(128);
			}
			rotatedUnits.addUnit(tu);
		}
	}

	/**
	 * Groups units into VerticalLines in iteration order, comparing each unit only with the line
	 * currently being built. Each line then joins the first existing block that accepts it, or
	 * else starts a new block. Empty input returns the shared emptyBlocks.
	 */
	private BlockList buildLineBlocks(TextUnitList units) {
		if (units.unitCount() == 0) {
			return emptyBlocks;
		}
		LineList lines = new LineList();
		VerticalLine line = null;
		Iterator it = units.resettableIterator();
		while (it.hasNext()) {
			TextUnitImpl tu = (TextUnitImpl) it.next();
			if (line != null && belongsToVerticalLine(tu, line)) {
				line.add(tu);
				continue;
			}
			line = new VerticalLine(tu);
			lines.add(line);
		}
		if (LAYOUT_TRACE) {
			for (Iterator traceIt = lines.iterator(); traceIt.hasNext();) {
				VerticalLine vl = (VerticalLine) traceIt.next();
				traceLines.add(new GLine(vl.xpos(), vl.ypos(), vl.endxpos(), vl.ypos()));
			}
		}
		BlockList result = new BlockList();
		outer: for (Iterator lineIt = lines.iterator(); lineIt.hasNext();) {
			VerticalLine vl = (VerticalLine) lineIt.next();
			int childCnt = result.getChildCnt();
			for (int i = 0; i < childCnt; i++) {
				VerticalTextBlock blk = (VerticalTextBlock) result.getChild(i);
				if (belongsToVerticalBlock(vl, blk)) {
					blk.add(vl);
					continue outer;
				}
			}
			VerticalTextBlock blk = new VerticalTextBlock(xPosComparator);
			blk.add(vl);
			result.addChild(blk);
		}
		return result;
	}

	void removeGraphics(List graphics) {
		for (Object o : graphics) {
			if (o instanceof GLine) {
				switch (((GLine) o).type()) {
					case 0:
						glines_horiz.remove(o);
						continue;
					case 1:
						glines_vert.remove(o);
						continue;
					default:
						continue;
				}
			}
			if (o instanceof Rectangle) {
				rects.remove((RectImpl) o);
			}
		}
	}

	public BlockList getBlockList() {
		return blocks;
	}

	public List getBlocks() {
		return blocks.asList();
	}

	/**
	 * The page itself is returned as the BlockParent; its child methods delegate to blocks.
	 * Synchronised together with pipe, so concurrent callers trigger only one layout.
	 */
	public synchronized BlockParent getTextContent() {
		if (blocks == null) {
			layoutPage();
		}
		return this;
	}

	/**
	 * Only leaf blocks join their lines; blocks with children are searched recursively.
	 */
	private static void joinAllLines(BlockParent bp) {
		int childCnt = bp.getChildCnt();
		for (int i = 0; i < childCnt; i++) {
			BaseBlockImpl blk = (BaseBlockImpl) bp.getChild(i);
			if (blk.getChildCnt() > 0) {
				joinAllLines(blk);
			} else {
				blk.joinLines();
			}
		}
	}

	/**
	 * Sorts horizontal lines by x. Each line absorbs following lines that start no more than 2
	 * units past its end at a y within 2 units, extending its end point. Example: a line from 0 to
	 * 100 at y 50 and one from 101 to 200 at y 51 become one line from 0 to 200. Vertical lines
	 * are handled the same way along y.
	 */
	private void mergeNearbyGLines() {
		int size = glines_horiz.size();
		if (size > 1) {
			Collections.sort(glines_horiz, new GLine.GLineXPosComparator());
			for (int i = 0; i < size; i++) {
				GLine line = (GLine) glines_horiz.get(i);
				int j = i + 1;
				while (j < size) {
					GLine next = (GLine) glines_horiz.get(j);
					// Lines are sorted by start x, so once a line starts more than 2 units past
					// the current end, no later one can join.
					if (next.x1() - line.x2() > 2f) {
						break;
					}
					if (Math.abs(line.ypos() - next.ypos()) <= 2f) {
						if (next.x2() > line.x2()) {
							line.setx2(next.x2());
						}
						glines_horiz.remove(j);
						size--;
						continue;
					}
					j++;
				}
			}
		}
		int vertSize = glines_vert.size();
		if (vertSize > 1) {
			Collections.sort(glines_vert, new GLine.GLineYPosComparator());
			for (int i = 0; i < vertSize; i++) {
				GLine line = (GLine) glines_vert.get(i);
				int j = i + 1;
				while (j < vertSize) {
					GLine next = (GLine) glines_vert.get(j);
					if (next.ypos() - line.endypos() > 2f) {
						break;
					}
					if (Math.abs(line.xpos() - next.xpos()) <= 2f) {
						if (next.endypos() > line.endypos()) {
							line.sety1(next.y1());
						}
						glines_vert.remove(j);
						vertSize--;
						continue;
					}
					j++;
				}
			}
		}
	}

	/**
	 * Post-order, so a parent emptied by the removal of its children is removed as well. Table
	 * cells are kept even when empty, so a table keeps its cell grid.
	 */
	private void removeEmptyBlocks(BlockParent bp) {
		for (int i = bp.getChildCnt() - 1; i > -1; i--) {
			BaseBlockImpl blk = (BaseBlockImpl) bp.getChild(i);
			if (blk.getChildCnt() > 0) {
				removeEmptyBlocks(blk);
				if (blk.getChildCnt() == 0 && !blk.isType(BaseBlockImpl.TYPE_TABLE_CELL)) {
					bp.removeChild(i);
				}
			} else if (blk.getLineCnt() == 0 && !blk.isType(BaseBlockImpl.TYPE_TABLE_CELL)) {
				bp.removeChild(i);
			}
		}
	}

	/**
	 * The unit must overlap the line's x-span, and its width must be within 12.5% of the line's
	 * ascent. When the two are apart in y, the gap must be under the line's thickness ×
	 * charLineSpaceFactor (under 17.5 for thickness 10) with no horizontal separator between.
	 */
	private boolean belongsToVerticalLine(TextUnitImpl tu, VerticalLine line) {
		if (overlapsVerticalLine(tu, line) && isApproxEqual(tu.width(), line.ascent(), tu.width() * 0.125f)) {
			if (tu.ypos() > line.endypos()) {
				return tu.ypos() - line.endypos() < line.thickness() * charLineSpaceFactor
						&& findVerticalBlocker(tu, line, false) == null;
			}
			if (tu.endypos() < line.ypos()) {
				return line.ypos() - tu.endypos() < line.thickness() * charLineSpaceFactor
						&& findVerticalBlocker(tu, line, false) == null;
			}
			return true;
		}
		return false;
	}

	private static final boolean overlapsVerticalLine(TextUnitImpl tu, VerticalLine line) {
		return tu.xpos() <= line.endxpos() && tu.endxpos() >= line.xpos();
	}

	/**
	 * Two lines are on the same row when their y-extents overlap by more than 50%, as measured by
	 * calcOverlapPct.
	 */
	public static final boolean isOnSameLine(Line line, Line line1) {
		return isOnSameLine(line.ypos(), line.endypos(), line1.ypos(), line1.endypos());
	}

	public static final boolean isOnSameLine(float ypos, float endypos, float ypos1, float endypos1) {
		return calcOverlapPct(ypos, endypos, ypos1, endypos1) > 0.5f;
	}

	/**
	 * Looks for a vertical separator in the horizontal gap between two regions, searching the
	 * y-range they share. A rect counts when either of its vertical edges falls in the gap; a line
	 * counts when its x does. Returns the first one found, or null.
	 */
	Region findBlockerBetween(Region first, Region second) {
		if (verticalTree == null) {
			buildVerticalTree();
		}
		if (verticalTree.size() == 0) {
			return null;
		}
		Region leftRegion;
		Region rightRegion;
		if (first.xpos() < second.xpos()) {
			leftRegion = first;
			rightRegion = second;
		} else {
			leftRegion = second;
			rightRegion = first;
		}
		final float gapLeft = leftRegion.endxpos();
		final float gapRight = rightRegion.xpos();
		IntervalTree.Node node = verticalTree.first_match(Math.max(first.ypos(), second.ypos()),
				Math.min(first.endypos(), second.endypos()), new IntervalTree.Conditional() {
			private Region r;

			@Override
			public boolean isTrueFor(Object o) {
				r = (Region) o;
				if (r instanceof Rectangle) {
					return r.xpos() >= gapLeft && r.xpos() <= gapRight
							|| r.endxpos() >= gapLeft && r.endxpos() <= gapRight;
				}
				return r.xpos() >= gapLeft && r.xpos() <= gapRight;
			}
		});
		return node == null ? null : (Region) node.getValue();
	}

	/**
	 * The two one-unit strips at the region's left and right edges turn the search gap into the
	 * region's interior, so this finds a vertical separator running through the region itself.
	 */
	Region findBlockerAt(Region region) {
		return findBlockerBetween(new RectImpl(region.xpos(), region.ypos(), region.xpos() + 1f, region.endypos()),
				new RectImpl(region.endxpos() - 1f, region.ypos(), region.endxpos(), region.endypos()));
	}

	Region unionRegion(Region first, Region second) {
		return new RectImpl(Math.min(first.xpos(), second.xpos()), Math.min(first.ypos(), second.ypos()),
				Math.max(first.endxpos(), second.endxpos()), Math.max(first.endypos(), second.endypos()));
	}

	/**
	 * Looks for a horizontal separator within the shared x-range of the two regions and between
	 * the end of the lower one and the start of the upper one.
	 */
	Region findVerticalBlocker(Region first, Region second, boolean requireSpan) {
		if (horizontalTree.size() == 0) {
			return null;
		}
		Region lower;
		Region upper;
		if (first.ypos() < second.ypos()) {
			lower = first;
			upper = second;
		} else {
			lower = second;
			upper = first;
		}
		return findHorizontalBlocker(Math.max(first.xpos(), second.xpos()),
				Math.min(first.endxpos(), second.endxpos()), lower.endypos(), upper.ypos(), requireSpan);
	}

	/**
	 * A rect qualifies when its top or bottom edge lies within startY to endY; a line qualifies
	 * when its y does. With requireSpan the separator must cover the whole x-range; otherwise an
	 * overlap of more than 0.1 units is enough.
	 */
	private Region findHorizontalBlocker(final float startX, final float endX, final float startY,
			final float endY, final boolean requireSpan) {
		if (horizontalTree.size() == 0) {
			return null;
		}
		IntervalTree.Node node = horizontalTree.first_match(startX, endX, new IntervalTree.Conditional() {
			private Region r;

			@Override
			public boolean isTrueFor(Object o) {
				r = (Region) o;
				if (o instanceof Rectangle) {
					if ((!(r.ypos() >= startY) || !(r.ypos() <= endY))
							&& (!(r.endypos() >= startY) || !(r.endypos() <= endY))) {
						return false;
					}
				} else if (!(r.ypos() >= startY) || !(r.ypos() <= endY)) {
					return false;
				}
				if (requireSpan) {
					return r.xpos() <= startX && r.endxpos() >= endX;
				}
				return AbstractPage.calcOverlap(startX, endX, r.xpos(), r.endxpos()) > 0.1f;
			}
		});
		return node == null ? null : (Region) node.getValue();
	}

	private void buildHorizontalTree() {
		horizontalTree = new IntervalTree();
		int rectCnt = rects.size();
		for (int i = 0; i < rectCnt; i++) {
			Region region = rects.get(i);
			horizontalTree.add(region.xpos(), region.endxpos(), region);
		}
		int size = glines_horiz.size();
		for (int i = 0; i < size; i++) {
			Region region = (Region) glines_horiz.get(i);
			horizontalTree.add(region.xpos(), region.endxpos(), region);
		}
	}

	/**
	 * Built on the first findBlockerBetween call and not refreshed afterwards, so later changes to
	 * rects or glines_vert are not reflected in it.
	 */
	private void buildVerticalTree() {
		verticalTree = new IntervalTree();
		int rectCnt = rects.size();
		for (int i = 0; i < rectCnt; i++) {
			Region region = rects.get(i);
			verticalTree.add(region.ypos(), region.endypos(), region);
		}
		int size = glines_vert.size();
		for (int i = 0; i < size; i++) {
			Region region = (Region) glines_vert.get(i);
			verticalTree.add(region.ypos(), region.endypos(), region);
		}
	}

	private final void writePage(OutputHandler handler, LayoutParameters params) throws IOException {
		handler.startPage(this);
		writeBlocks(blocks, handler, params);
		handler.endPage(this);
	}

	/**
	 * The layout flavour is chosen by the first handler only; later calls reuse the existing
	 * blocks whatever kind of handler they pass.
	 */
	public final synchronized void pipe(OutputHandler handler) throws IOException {
		if (blocks == null) {
			if (handler instanceof VisualOutputTarget) {
				layoutVisual();
			} else {
				layoutPage();
			}
		}
		writePage(handler, LayoutParameters.DEFAULT_PARAMETERS);
	}

	/**
	 * Writes sibling blocks with separators between them. Vertical text gets two line breaks.
	 * Table cells in the same row get 5 spaces before a single-line cell, 2 spaces when either
	 * cell has no lines, and a line break otherwise. A block starting below the previous one's
	 * last line gets two breaks. Otherwise writeBlockSeparator decides; when it writes no break
	 * after a one-line block, spaces fill the horizontal gap, up to 50.
	 */
	static void writeBlocks(BlockParent bp, OutputHandler _out, LayoutParameters params) throws IOException {
		BaseBlockImpl currBlock = null;
		int childCnt = bp.getChildCnt();
		for (int i = 0; i < childCnt; i++) {
			BaseBlockImpl lastBlock = currBlock;
			currBlock = (BaseBlockImpl) bp.getChild(i);
			if (lastBlock != null) {
				if (!(lastBlock instanceof VerticalTextBlock) && !(currBlock instanceof VerticalTextBlock)) {
					if (lastBlock.isType(BaseBlockImpl.TYPE_TABLE_CELL) && currBlock.isType(BaseBlockImpl.TYPE_TABLE_CELL)) {
						if (currBlock.xpos() > lastBlock.xpos() && TableImpl.isOnSameTableRow(lastBlock, currBlock)) {
							if (lastBlock.getFirstLine() != null && currBlock.getFirstLine() != null) {
								if (currBlock.getTotalLineCnt() == 1
										&& currBlock.getFirstLine() instanceof HorizontalLine) {
									_out.spaces(5);
								} else {
									_out.linebreaks(1);
								}
							} else {
								_out.spaces(2);
							}
						} else {
							_out.linebreaks(1);
						}
					} else if (!(currBlock instanceof RotationLayer) && !(lastBlock instanceof RotationLayer)
							&& currBlock.getFirstLine() != null && lastBlock.getLastLine() != null
							&& currBlock.getFirstLine().ypos() > lastBlock.getLastLine().endypos()) {
						_out.linebreaks(2);
					} else if (writeBlockSeparator(lastBlock, currBlock, _out, params) == 0
							&& lastBlock.getLineCnt() == 1) {
						HorizontalLine firstLine = (HorizontalLine) lastBlock.getFirstLine();
						writeWhitespace(currBlock.xpos() - lastBlock.endxpos(), firstLine.spaceWidth(),
								firstLine.spaceWidth(), 50, _out);
					}
				} else {
					_out.linebreaks(2);
				}
			}
			currBlock.pipe(_out, params);
		}
	}

	/**
	 * Writes child blocks first, then the block's own lines. Line breaks come from ypos for
	 * horizontal blocks, from the units' line-break origin in rotation layers, and from xpos for
	 * vertical blocks. Each line of a plain horizontal block is indented by whitespace for its
	 * offset from the block's left edge.
	 */
	public static void writeBlock(BaseBlockImpl blk, OutputHandler _out, LayoutParameters params)
			throws IOException {
		writeBlocks(blk, _out, params);
		BaseLineImpl currLine = null;
		boolean horizontal = blk instanceof HorizontalTextBlock;
		int lineCnt = blk.getLineCnt();
		for (int i = 0; i < lineCnt; i++) {
			BaseLineImpl lastLine = currLine;
			currLine = (BaseLineImpl) blk.getLine(i);
			if (lastLine != null) {
				if (horizontal) {
					if (blk instanceof RotationLayer) {
						writeLinebreaks(lastLine.head().getLinebreakOrigin((RotationLayer) blk),
								currLine.head().getLinebreakOrigin((RotationLayer) blk), lastLine, currLine,
								_out, params, true);
					} else {
						writeLinebreaks(lastLine.ypos(), currLine.ypos(), lastLine, currLine, _out, params, true);
					}
				} else {
					writeLinebreaks(currLine.xpos(), lastLine.xpos(), lastLine, currLine, _out, params, true);
				}
			}
			if (horizontal && !(blk instanceof RotationLayer)) {
				writeWhitespace(currLine.xpos() - blk.xpos(), ((HorizontalLine) currLine).spaceWidth(),
						((HorizontalLine) currLine).spaceWidth(), 50, _out);
			}
			currLine.pipe(_out, params);
		}
	}

	/**
	 * Each rect, visited in area order, claims the units inside its band. A claimed unit is
	 * removed from both units and the tree, so it lands in at most one rect. Claimed units are
	 * segmented into child blocks of a bounded block for that rect. With includeEmptyRects, rects
	 * holding no text still yield blocks, which table detection needs for empty cells.
	 */
	private YRegionIntervalTree buildHorizontalRegions(RectList rects, TextUnitList units,
			boolean includeEmptyRects) {

		YRegionIntervalTree yttree = new YRegionIntervalTree();

		// Load the TextUnits into an interval tree so the members of the
		// horizontal strip defined by each rectangle can be found efficiently.
		int i = 0, l = units.unitCount();
		for (; i < l; i++) {
			yttree.add(units.getUnit(i));
		}

		TextUnitList itemList = new TextUnitList(64); // Scratch list
		TextUnitImpl currUnit = null;
		IntervalTree.LazySearchIterator lazy = yttree.lazy_search();
		YRegionIntervalTree blocks = new YRegionIntervalTree();

		BaseBlockImpl block;
		RectImpl currRect;
		for (i = 0, l = rects.size(); i < l; i++) {
			itemList.clearUnits();
			currRect = rects.get(i);

			lazy.reset(currRect.ypos(), currRect.endypos());
			while (lazy.hasNext()) {
				currUnit = (TextUnitImpl) lazy.next();
				if (isWithinRectBand(currUnit, currRect)) {
					itemList.addUnit(currUnit);
					units.removeUnit(currUnit);
					lazy.remove();
				}
			}

			if (itemList.unitCount() > 0) {
				block = new HorizontalTextBlock(tUnitEndYposComparator, currRect);
				block.setChildBlocks(buildBlocksByRotation(itemList));
				blocks.add(block);
			} else if (includeEmptyRects) {
				blocks.add(new HorizontalTextBlock(tUnitEndYposComparator, currRect));
			}
		}

		return blocks;
	}

	/**
	 * Segmentation rules for varied rotation that compare positions after passing points through a
	 * VariableRotator. The four scratch points are shared by every call and overwritten each time.
	 */
	private class VariableRotationSegmentationRules extends SegmentationRules {

		private final VariableRotator rotator = new VariableRotator();
		private final SimplePointImpl startPoint = new SimplePointImpl();
		private final SimplePointImpl endPoint = new SimplePointImpl();
		private final SimplePointImpl linePoint = new SimplePointImpl();
		private final SimplePointImpl lineEndPoint = new SimplePointImpl();

		/**
		 * The unit's rotated start must overlap the line by over 50%, and its line height must be
		 * within 12.5% of the line's thickness. A unit lying above or below the line in the
		 * rotated frame must be within its space threshold × charLineSpaceFactor.
		 */
		@Override
		public boolean belongsToLine(TextUnitImpl tu, HorizontalLine line) {
			if (!isRotatedOverlap(tu, line)) {
				return false;
			}
			// if it overlaps, is the same height, compare gaps
			else if (!isApproxEqual(tu.lineHeight(), line.thickness(), tu.lineHeight() * 0.125f)) {
				return false;
			}

			float start, end;
			startPoint.set(tu.getBaseline().x1(), tu.getBaseline().y1());
			rotator.rotate(startPoint, (int) mediaBox.width(), (int) mediaBox.height());

			// Check above
			lineEndPoint.set(line.xpos(), line.endypos());
			rotator.rotate(lineEndPoint, (int) mediaBox.width(), (int) mediaBox.height());
			if (startPoint.ypos() > lineEndPoint.ypos()) {
				start = startPoint.ypos() - lineEndPoint.ypos();
				end = tu.getSpaceThreshold() * charLineSpaceFactor;
				return start < end;
			}

			// Check below
			else {
				endPoint.set(tu.getBaseline().x1(), tu.getBaseline().y2());
				rotator.rotate(endPoint, (int) mediaBox.width(), (int) mediaBox.height());
				linePoint.set(line.xpos(), line.ypos());
				rotator.rotate(linePoint, (int) mediaBox.width(), (int) mediaBox.height());
				if (endPoint.ypos() < linePoint.ypos()) {
					start = linePoint.ypos() - endPoint.ypos();
					end = tu.getSpaceThreshold() * charLineSpaceFactor;
					return start < end;
				}
			}

			return true;
		}

		/**
		 * After the base check and a thickness match within 0.5, the line must lie at least 65%
		 * within the block's rotated horizontal band and be no more than 2 line breaks from the
		 * block's first or last line.
		 */
		@Override
		public boolean acceptsLine(HorizontalLine cl, HorizontalTextBlock ztb) {
			if (!super.acceptsLine(cl, ztb)) {
				return false;
			} else if (!isSameThickness(cl.height(), ztb.getAvgLineThickness())) {
				return false;
			}

			startPoint.set(ztb.xpos(), ztb.ypos());
			rotator.rotate(startPoint, (int) mediaBox.width(), (int) mediaBox.height());
			endPoint.set(ztb.endxpos(), ztb.ypos());
			rotator.rotate(endPoint, (int) mediaBox.width(), (int) mediaBox.height());
			linePoint.set(cl.xpos(), cl.ypos());
			rotator.rotate(linePoint, (int) mediaBox.width(), (int) mediaBox.height());
			lineEndPoint.set(cl.endxpos(), cl.ypos());
			rotator.rotate(lineEndPoint, (int) mediaBox.width(), (int) mediaBox.height());

			// Check that the line has at least 65 percent of its width
			// within the vertical band defined by the candidate block
			if (calcOverlapPct(linePoint.xpos(), lineEndPoint.xpos(), startPoint
					.xpos(), endPoint.xpos()) < 0.65f) {
				return false;
			}

			if (linePoint.ypos() > startPoint.ypos()) {
				return Math.abs(computeLinebreakCount(linePoint.ypos(), startPoint.ypos(), cl, ztb
						.getFirstLine())) <= 2;
			} else {
				HorizontalLine lastLine = (HorizontalLine) ztb.getLastLine();
				endPoint.set(lastLine.xpos(), lastLine.ypos());
				rotator.rotate(endPoint, (int) mediaBox.width(), (int) mediaBox.height());
				return Math.abs(computeLinebreakCount(endPoint.ypos(), linePoint.ypos(), lastLine,
						cl)) <= 2;
			}
		}

		public boolean isRotatedOverlap(TextUnitImpl tu, HorizontalLine ln) {
			startPoint.set(tu.getBaseline().x1(), tu.getBaseline().y1());
			rotator.rotate(startPoint, (int) mediaBox.width(), (int) mediaBox.height());
			linePoint.set(ln.xpos(), ln.ypos());
			rotator.rotate(linePoint, (int) mediaBox.width(), (int) mediaBox.height());
			return calcOverlapPct(startPoint.ypos(), startPoint.ypos() + tu.height(), linePoint
					.ypos(), linePoint.ypos() + ln.height()) > 0.5f;
		}
	}

	/**
	 * Rules for upright text, used by buildBlocksByRotation for every range once units have been
	 * normalised.
	 */
	private class StandardSegmentationRules extends SegmentationRules {

		public final boolean overlapsLine(TextUnitImpl tu, HorizontalLine cl) {
			return calcOverlapPct(tu.ypos(), tu.endypos(), cl.ypos(), cl.endypos()) > 0.5f;
		}

		/**
		 * The unit must overlap the line by over 50% vertically and either share its ypos or have
		 * an ascent within 12.5% of the line's height. A unit beside the line must be closer than
		 * its space threshold × 1.75 (under 7 for a threshold of 4) with no vertical separator
		 * between.
		 */
		@Override
		public final boolean belongsToLine(TextUnitImpl tu, HorizontalLine cl) {
			if (!overlapsLine(tu, cl)) {
				return false;
			} else if (tu.ypos() != cl.ypos()
					&& !isApproxEqual(tu.getAscent(), cl.height(), tu.getAscent() * 0.125f)) {
				return false;
			}

			float start, end;
			// Unit lies to the right of the line
			if (tu.xpos() > cl.endxpos()) {
				start = tu.xpos() - cl.endxpos();
				end = tu.getSpaceThreshold() * charLineSpaceFactor;
				return start < end && findBlockerBetween(tu, cl) == null;
			}
			// Unit lies to the left of the line
			else if (tu.endxpos() < cl.xpos()) {
				start = cl.xpos() - tu.endxpos();
				end = tu.getSpaceThreshold() * charLineSpaceFactor;
				return start < end && findBlockerBetween(tu, cl) == null;
			}

			// otherwise the two overlap horizontally.
			return true;
		}

		/**
		 * Beyond the base check, the line needs a thickness within 0.5 of the block's average, at
		 * least 65% horizontal overlap and vertical adjacency. There must also be no horizontal
		 * separator between line and block, and no vertical separator inside their union.
		 */
		@Override
		public final boolean acceptsLine(HorizontalLine cl, HorizontalTextBlock ztb) {
			if (!super.acceptsLine(cl, ztb)) {
				return false;
			} else if (!isSameThickness(cl.height(), ztb.getAvgLineThickness())) {
				return false;
			} else if (calcOverlapPct(cl.xpos(), cl.endxpos(), ztb.xpos(), ztb.endxpos()) < 0.65f) {
				return false;
			} else if (!isVerticallyAdjacent(cl, ztb)) {
				return false;
			}

			if (findVerticalBlocker(cl, ztb, false) != null) {
				return false;
			}

			Region l = unionRegion(cl, ztb);
			if (findBlockerAt(l) != null) {
				return false;
			}

			return true;
		}

		private boolean isVerticallyAdjacent(BaseLineImpl ln, BaseBlockImpl block) {
			// Without a spacing estimate, a gap of up to 2 line breaks is allowed; with one, the
			// gap must fit within a single lineSpacing. Overlapping line and block are always
			// adjacent.
			if (lineSpacing == -1) {
				// Allow a variance of <= 2 linebreaks
				if (ln.ypos() > block.endypos()) {
					return Math.abs(computeBlockLinebreaks(ln, block.getFirstLine())) <= 2;
				} else if (ln.endypos() < block.ypos()) {
					return Math.abs(computeBlockLinebreaks(block.getLastLine(), ln)) <= 2;
				}
				return true;
			} else {
				if (ln.ypos() > block.endypos()) {
					return ln.ypos() - lineSpacing <= block.endypos();
				} else if (ln.endypos() < block.ypos()) {
					return ln.endypos() + lineSpacing >= block.ypos();
				} else {
					return true;
				}
			}
		}
	}

	/**
	 * Half-open index range [start, end) into the rotation-sorted unit list, tagged with the theta
	 * of its first unit.
	 */
	private class Range {

		public final int start, end;
		public final float theta;

		public Range(int _start, int _end, float _theta) {
			start = _start;
			end = _end;
			theta = _theta;
		}
	}

	/**
	 * The blocker must be larger than 80% of the region's area and cover more than 70% of it.
	 * Example: a 10×10 region fully overlapped by a 9×10 blocker gives 90 > 80 and 90 > 70, so it
	 * is covered.
	 */
	private static final boolean isLargelyCoveredBy(final Region check, RectImpl blocker) {
		if (blocker.area() > check.area() * 0.8f
				&& calcOverlap(blocker.x, blocker.endxpos(), check.xpos(), check.endxpos())
						* calcOverlap(blocker.y, blocker.endypos(), check.ypos(), check.endypos()) > 0.7f * check.area()) {
			return true;
		}
		return false;
	}

	/**
	 * A unit is in a rect's band when the rect largely covers it, or when it starts inside the
	 * rect, has over 40% of its width inside and lies fully within it vertically. The rect must
	 * also be more than three times as wide as the unit.
	 */
	private static final boolean isWithinRectBand(TextUnitImpl unit, RectImpl rect) {
		return (isLargelyCoveredBy(unit, rect) || (unit.xpos() >= rect.xpos()
				&& calcOverlap(unit.xpos(), unit.endxpos(), rect.x, rect.endxpos()) / unit.width() > 0.4f
				&& unit.endypos() <= rect.endypos() && unit.ypos() >= rect.ypos()))
				&& rect.width() > unit.width() * 3;
	}

	/**
	 * Appends each unit to the current line when the rules accept it, and otherwise starts a new
	 * line. Units are never compared with earlier lines, so input order matters. The final line is
	 * always added, so an empty iterator would store a null line.
	 */
	private LineList buildLines(Iterator textUnits, SegmentationRules rules) {
		TextUnitImpl currUnit = null;
		LineList lines = new LineList();
		HorizontalLine cl = null;
		while (textUnits.hasNext()) {
			currUnit = (TextUnitImpl) textUnits.next();

			if (cl == null) {
				cl = new HorizontalLine(currUnit);
			} else if (rules.belongsToLine(currUnit, cl)) {
				cl.add(currUnit);
			} else {
				lines.add(cl);
				cl = new HorizontalLine(currUnit);
			}
		}
		lines.add(cl);

		if (LAYOUT_TRACE) {
			int k = 0, j = lines.size();
			Line u;
			for (; k < j; k++) {
				u = lines.get(k);
				traceLines.add(new GLine(u.xpos(), u.ypos(), u.endxpos(), u.ypos()));
			}
		}

		return lines;
	}

	/**
	 * Unrotated pages are segmented once, in output order. Otherwise units are sorted by
	 * rotationComparator and split into ranges, each opened by a unit whose theta exceeds the
	 * current range's first theta by more than 5. Example: thetas 0, 0, 3, 6, 90 give ranges
	 * [0,3), [3,4) and [4,5), anchored at 0, 6 and 90.
	 */
	private BlockList buildBlocksByRotation(TextUnitList outputs) {

		if (outputs.unitCount() == 0) {
			return emptyBlocks;
		} else if (!hasRotation) {
			outputs.sortUnits(outputOrderComparator);
			return buildBlocksFromIterator(outputs.resettableIterator(), standardRules, 0);
		}
		ArrayList rotationRanges = new ArrayList();

		// Group units into ranges spanning up to five degrees of rotation.
		outputs.sortUnits(rotationComparator);
		// Starting at Integer.MIN_VALUE makes the first unit always open a range, so anchor is set
		// before the final Range is added.
		float epsilon = Integer.MIN_VALUE;
		int anchor = -1;
		TextUnitImpl tu;
		int i = 0, l = outputs.unitCount();
		for (; i < l; i++) {
			tu = outputs.getUnit(i);
			if (tu.getTheta() > epsilon) {
				if (anchor > -1) {
					rotationRanges.add(new Range(anchor, i, outputs.getUnit(anchor).getTheta()));
				}
				anchor = i;
				epsilon = tu.getTheta() + 5;
			}
		}
		rotationRanges.add(new Range(anchor, outputs.unitCount(), outputs.getUnit(anchor).getTheta()));

		BlockList compositeBlocks = new BlockList();
		Range r;

		for (i = rotationRanges.size() - 1; i > -1; i--) {
			r = (Range) rotationRanges.get(i);
			// A range counts as dominant when it is rotated by more than 2.5 degrees and holds
			// over 75% of the units. Once set, the flag stays set.
			if (!rotationDominant && Math.abs(r.theta) > 2.5f) {
				rotationDominant = (r.end - r.start) > (0.75f * outputs.unitCount());
			}
			// Sort this range in output order before segmenting it.
			outputs.sortRange(r.start, r.end, outputOrderComparator);
			// The theta is read after the output-order sort, so it comes from whichever unit now
			// sits first, truncated to int.
			float theta = outputs.getUnit(r.start).getTheta();
			compositeBlocks.addChildren(buildBlocksFromIterator(outputs.rangeIterator(r.start,
					r.end), standardRules, (int) theta));
		}

		return compositeBlocks;
	}

	/**
	 * For nonzero theta, the origin is recorded and every unit's baseline is normalised into an
	 * upright frame; the iterator is reset before and after so it can be read again. Lines are
	 * then built, and each is packed into the first nearby block that accepts it, or into a new
	 * block. Rotated blocks become RotationLayers that keep the origin, for denormalising later.
	 */
	private BlockList buildBlocksFromIterator(ResettableIterator textUnits,
			SegmentationRules rules, int theta) {

		RotationLayer.TranslationPoint denormalizationPoint = null;

		if (theta != 0) {
			denormalizationPoint = RotationLayer.TranslationPoint.originOf(textUnits);
			TextUnitImpl tmp;

			textUnits.reset();
			while (textUnits.hasNext()) {
				tmp = (TextUnitImpl) textUnits.next();
				tmp.getBaseline().normalize(tmp, (int) mediaBox.width(), (int) mediaBox.height());

			}
			textUnits.reset();
		}

		LineList lines = buildLines(textUnits, rules);

		// A single line needs no packing, so it becomes one block directly and the lineSpacing
		// field is not touched.
		if (lines.size() == 1) {
			BlockList list = new BlockList(1);
			HorizontalTextBlock block;
			if (theta == 0) {
				block = new HorizontalTextBlock(lines.get(0), tUnitEndYposComparator);
			} else {
				block = new RotationLayer(tUnitEndYposComparator, theta, denormalizationPoint,
						variableRotationRules.rotator);
				block.add(lines.get(0));
			}
			list.addChild(block);

			return list;
		}

		// Establish the typical line spacing on this page.
		if (theta == 0) {
			lineSpacing = estimateLineSpacing(lines);
		} else {
			lineSpacing = -1;
		}

		BlockList blocks = new BlockList();
		IntervalTree packTree = new IntervalTree();
		IntervalTree.LazySearchIterator lazy = packTree.lazy_search(false);

		HorizontalTextBlock tblock = null;
		float removalOffset;
		for (int i = 0, l = lines.size(); i < l; i++) {
			HorizontalLine cl = (HorizontalLine) lines.get(i);
			// The search window extends 2.5 line thicknesses beyond the line on both sides:
			// thickness 10 searches from ypos − 25 to endypos + 25.
			removalOffset = cl.thickness * 2.5f;
			lazy.reset(cl.ypos() - removalOffset, cl.endypos() + removalOffset);
			// The first nearby block that accepts the line takes it.
			boolean added = false;
			while (lazy.hasNext()) {
				tblock = (HorizontalTextBlock) lazy.nextNode().getValue();
				if (tblock.isBounded() || !rules.acceptsLine(cl, tblock)) {
					continue;
				}

				float oldHeight = tblock.height();
				tblock.add(cl);
				// A block that grew must be re-keyed, because the tree indexes it by its old
				// y-interval.
				if (tblock.height() > oldHeight) {
					lazy.remove();
					packTree.add(tblock.ypos(), tblock.endypos(), tblock);
				}
				added = true;
				break;
			}
			if (!added) {
				HorizontalTextBlock block;
				if (theta == 0) {
					block = new HorizontalTextBlock(cl, tUnitEndYposComparator);
				} else {
					block = new RotationLayer(tUnitEndYposComparator, theta,
							denormalizationPoint, variableRotationRules.rotator);
					block.add(cl);
				}
				packTree.add(block.ypos(), block.endypos(), block);
			}
		}

		// A search over the full int range returns every packed block.
		lazy.reset((float) Integer.MIN_VALUE, (float) Integer.MAX_VALUE);
		while (lazy.hasNext()) {
			blocks.addChild((Block) lazy.next());
		}

		return blocks;
	}

	/**
	 * Heights within 0.5 of each other count as the same thickness.
	 */
	private static boolean isSameThickness(final float h1, final float h2) {
		return isEqual(h1, h2, 0.5f);
	}

	/**
	 * Candidate column gap that records the blocks on each side of it, their heights, the lowest
	 * block bottom, and summed line thicknesses. Merging and extending a gap keeps these totals
	 * current.
	 */
	public class ColumnGapRect extends RectImpl {

		private final HashSet leftBlocks = new HashSet(), rightBlocks = new HashSet();
		private float leftHeight, rightHeight, blockBottom;
		private float leftThickness = 0, rightThickness = 0;
		private float cachedAvgThickness = -1f;

		public ColumnGapRect(float xpos, float ypos, float endx, float endy,
				BaseBlockImpl leftBlk, BaseBlockImpl rightBlk) {
			super(xpos, ypos, endx, endy);
			leftBlocks.add(leftBlk);
			rightBlocks.add(rightBlk);
			leftHeight = leftBlk.height();
			rightHeight = rightBlk.height();
			blockBottom = Math.min(leftBlk.ypos(), rightBlk.ypos());
			leftThickness += leftBlk.getAvgLineThickness();
			rightThickness += rightBlk.getAvgLineThickness();
		}

		/**
		 * True when the gap is bounded, on its left or on its right, only by the page-edge strip,
		 * with the gap's edge at exactly that strip's edge.
		 */
		public boolean isEdgeColumn(BaseBlockImpl _left, BaseBlockImpl _right) {
			return (x == _left.endxpos && leftBlocks.size() == 1 && leftBlocks.contains(_left))
					|| (endxpos() == _right.xpos && rightBlocks.size() == 1 && rightBlocks
							.contains(_right));
		}

		public ColumnGapRect(final ColumnGapRect toCopy) {
			super(toCopy.x, toCopy.y, toCopy.x2, toCopy.y2);
			leftBlocks.addAll(toCopy.leftBlocks);
			rightBlocks.addAll(toCopy.rightBlocks);
			leftHeight = toCopy.leftHeight;
			rightHeight = toCopy.rightHeight;
			blockBottom = toCopy.blockBottom;
			cachedAvgThickness = toCopy.cachedAvgThickness;
			leftThickness = toCopy.leftThickness;
			rightThickness = toCopy.rightThickness;
		}

		/**
		 * Merges another gap into this one: the union of the two block sets, summed heights and
		 * thicknesses, and the lower block bottom. The cached average is cleared so it is computed
		 * again.
		 */
		public boolean extend(ColumnGapRect other) {
			if (!setBounds(xpos(), ypos(), width(), height(), other.x, other.y, other.width(), other
					.height())) {
				return false;
			}
			leftBlocks.addAll(other.leftBlocks);
			rightBlocks.addAll(other.rightBlocks);
			leftHeight += other.leftHeight;
			rightHeight += other.rightHeight;
			blockBottom = Math.min(blockBottom, other.blockBottom);
			cachedAvgThickness = -1f;
			leftThickness += other.leftThickness;
			rightThickness += other.rightThickness;
			return true;
		}

		/**
		 * Unlike the merge, this replaces the side heights with those of the new pair instead of
		 * adding them, while still adding the thicknesses.
		 */
		public boolean extend(float _x, float _y, float _w, float _h, BaseBlockImpl lft,
				BaseBlockImpl rgt) {

			if (!setBounds(xpos(), ypos(), width(), height(), _x, _y, _w, _h)) {
				return false;
			}
			leftBlocks.add(lft);
			rightBlocks.add(rgt);
			leftHeight = lft.height();
			rightHeight = rgt.height();
			blockBottom = Math.min(blockBottom, Math.min(lft.ypos(), rgt.ypos()));
			cachedAvgThickness = -1f;
			leftThickness += lft.getAvgLineThickness();
			rightThickness += rgt.getAvgLineThickness();
			return true;
		}

		// Narrows horizontally to the shared x-range, grows vertically to the union.
		private boolean setBounds(float x1, float y1, float w1, float h1, float otherX, float otherY,
				float otherW, float otherH) {
			x = Math.max(x1, otherX);
			y = Math.min(y1, otherY);
			x2 = Math.min(x1 + w1, otherX + otherW);
			y2 = Math.max(y1 + h1, otherY + otherH);
			return true;
		}

		/**
		 * Width of the overlap between this gap and the span from _x to _x + _w; negative when
		 * they are disjoint. Example: a gap from 100 to 120 and a span from 110 to 140 give 120 −
		 * 110 = 10.
		 */
		public float getExtendedWidth(float _x, float _w) {
			return Math.min(_x + _w, x2) - Math.max(_x, x);
		}

		public float getExtendedWidth(ColumnGapRect other) {
			return getExtendedWidth(other.xpos(), other.width());
		}

		public int getGapCnt() {
			return Math.max(leftBlocks.size(), rightBlocks.size());
		}

		/**
		 * Each of the two given blocks already found in its side's set lowers both counts by one;
		 * the larger count is returned.
		 */
		public int getGapCnt(BaseBlockImpl left, BaseBlockImpl right) {
			int _l = leftBlocks.size();
			int _r = rightBlocks.size();
			if (leftBlocks.contains(left)) {
				--_l;
				--_r;
			}
			if (rightBlocks.contains(right)) {
				--_l;
				--_r;
			}
			return Math.max(_l, _r);
		}

		public float getBlockBottomPos() {
			return blockBottom;
		}

		public float midline() {
			return x + width() / 2;
		}

		/**
		 * Summed thickness divided by the number of distinct blocks on both sides, kept until the
		 * next extend clears it.
		 */
		public float getAvgLineThickness() {
			if (cachedAvgThickness == -1) {
				cachedAvgThickness = (leftThickness + rightThickness)
						/ (leftBlocks.size() + rightBlocks.size());
			}
			return cachedAvgThickness;
		}
	}

	/**
	 * Gathers the lines of every leaf block under columns into toFill. Tables and vertical text
	 * blocks are skipped, and finding one makes the method return true.
	 */
	static boolean collectLines(BlockList columns, List toFill) {
		boolean hasTable = false;
		BaseBlockImpl blk;
		for (int i = 0, l = columns.getChildCnt(); i < l; i++) {
			blk = (BaseBlockImpl) columns.getChild(i);
			if ((blk instanceof Table) || (blk instanceof VerticalTextBlock)) {
				hasTable = true;
				continue;
			}
			if (blk.getChildCnt() > 0) {
				hasTable = collectLines(blk.getChildBlockList(), toFill) || hasTable;
			} else {
				blk.getAllLines(toFill);
			}
		}
		return hasTable;
	}

	/**
	 * Picks blocks that lie between the two gaps' midlines and overlap both gaps vertically. It
	 * walks from the end, so removing a block does not shift the ones still to be visited.
	 */
	static void moveBetweenRects(ColumnGapRect rect1, ColumnGapRect rect2, BlockParent src,
			BlockParent dest, boolean remove) {
		int i = src.getChildCnt() - 1;
		BaseBlockImpl curr;
		for (; i > -1; i--) {
			curr = (BaseBlockImpl) src.getChild(i);
			if (curr.xpos() >= rect1.midline() && curr.endxpos() <= rect2.midline()
					&& doesOverlap(curr.ypos(), curr.endypos(), rect1.ypos(), rect1.endypos())
					&& doesOverlap(curr.ypos(), curr.endypos(), rect2.ypos(), rect2.endypos())) {
				dest.addChild(curr);
				if (remove) {
					src.removeChild(i);
				}
			}
		}
	}

	/**
	 * Expects allLines sorted vertically, so lines on the same row are next to each other. Each
	 * run of same-row lines counts as one line, its units are added to the total, and the line
	 * breaks between consecutive rows are summed into the gap total.
	 */
	private LineMetrics computeLineMetrics(ArrayList allLines, ArrayList workList,
			ColumnGapRect rect, boolean isLeft) {
		float min = Integer.MAX_VALUE;
		float max = Integer.MIN_VALUE;
		int i = 0, l = allLines.size();

		HorizontalLine ln, last, currSegment = null;
		for (; i < l; i++) {
			ln = (HorizontalLine) allLines.get(i);
			min = ln.xpos() < min ? ln.xpos() : min;
			max = ln.endxpos() > max ? ln.endxpos() : max;
		}

		float totalUnits = 0;
		float totalGaps = 0;
		float lineCnt = 0;
		last = null;
		workList.clear();
		for (i = 0, l = allLines.size(); i < l; i++) {
			last = currSegment;
			currSegment = (HorizontalLine) allLines.get(i);

			// This is the first line encountered
			if (last == null) {
				++lineCnt;
				workList.add(currSegment);
				continue;
			} else if (i == l || !isOnSameLine(last, currSegment)) {
				Collections.sort(workList, xPosComparator);

				for (int m = 0, n = workList.size(); m < n; m++) {
					totalUnits += ((HorizontalLine) workList.get(m)).getTextUnitCnt();
				}

				workList.clear();
				if (i < l) {
					totalGaps += computeBlockLinebreaks(last, currSegment);
				}
				++lineCnt;
			}

			workList.add(currSegment);
		}

		for (int m = 0, n = workList.size(); m < n; m++) {
			totalUnits += ((HorizontalLine) workList.get(m)).getTextUnitCnt();
		}

		return new LineMetrics(totalUnits, totalGaps, lineCnt);
	}

	private static class LineMetrics {

		public final float textUnitTotal;
		public final float gapTotal;
		public final float lineCount;

		public LineMetrics(float _t, float _g, float _l) {
			textUnitTotal = _t;
			gapTotal = _g;
			lineCount = _l;
		}
	}

	/**
	 * A side counts as text when it has at least 4 lines averaging at least 10 units each.
	 * Example: 5 lines with 40 units average 8, which fails.
	 */
	private boolean isTextColumn(LineMetrics metrics) {

		if (metrics.lineCount < 4) {
			return false;
		} else if (metrics.textUnitTotal / metrics.lineCount < 10) {
			return false;
		} else {
			return true;
		}
	}

	private int countLines(BlockList blocks) {
		int cnt = 0;
		int i = 0, l = blocks.size();
		for (; i < l; i++) {
			cnt += ((BaseBlockImpl) blocks.getChild(i)).getTotalLineCnt();
		}
		return cnt;
	}

	/**
	 * Only leaf blocks contribute, one thickness per line.
	 */
	private void collectThicknesses(BaseBlockImpl blk, FloatList allThicknesses) {
		int i = 0, l = blk.getChildCnt();
		if (l > 0) {
			for (; i < l; i++) {
				collectThicknesses((BaseBlockImpl) blk.getChild(i), allThicknesses);
			}
		} else {
			int j = 0, total = blk.getLineCnt();
			for (; j < total; j++) {
				allThicknesses.add(((BaseLineImpl) blk.getLine(j)).thickness());
			}
		}
	}

	/**
	 * Sorts the line thicknesses from both sides and returns a value from the middle of the list.
	 * isColumnValid calls it only after checking that both sides have lines, so the list is never
	 * empty there.
	 */
	private float medianThickness(BlockList lefts, BlockList rights) {
		FloatList floats = new FloatList(128);
		int i = 0, l = lefts.getChildCnt();
		for (; i < l; i++) {
			collectThicknesses((BaseBlockImpl) lefts.getChild(i), floats);
		}
		for (i = 0, l = rights.getChildCnt(); i < l; i++) {
			collectThicknesses((BaseBlockImpl) rights.getChild(i), floats);
		}

		floats.sort();
		l = floats.size();
		if (l % 2 == 0) {
			return floats.get(l / 2);
		} else {
			int m = (l + 1) / 2;
			return (floats.get(m) + floats.get(m - 1)) / 2;
		}
	}

	/**
	 * Rejects a gap when either side has no lines, or when the gap is narrower than a quarter of
	 * the middle line thickness. A vertical separator inside the gap accepts it at once. Otherwise
	 * each side's lines must look like a column of text, except that tables or vertical text on
	 * both sides accept the gap.
	 */
	public boolean isColumnValid(ColumnGapRect rect, BlockList lefts, BlockList rights) {
		if (countLines(lefts) == 0 || countLines(rights) == 0) {
			return false;
		}

		if (rect.width() < medianThickness(lefts, rights) / 4) {
			return false;
		}

		if (findBlockerAt(rect) != null) {
			return true;
		}

		ArrayList workList = new ArrayList(32);
		ArrayList lineStorage = new ArrayList(32);
		ArrayList workList2 = new ArrayList(16);

		boolean hasTable = collectLines(lefts, workList);
		if (workList.size() > 0) {
			Collections.sort(workList, tUnitVertComparator);
			LineMetrics lineMetrics = computeLineMetrics(workList, workList2, rect, true);
			if (!isTextColumn(lineMetrics)) {
				return false;
			}
		}

		if (collectLines(rights, lineStorage) && hasTable) {
			return true;
		}

		if (lineStorage.size() > 0) {
			Collections.sort(lineStorage, tUnitVertComparator);
			LineMetrics lineMetrics = computeLineMetrics(lineStorage, workList2, rect, false);
			if (!isTextColumn(lineMetrics)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * blocks is null until layoutPage or layoutVisual has run, so these delegating methods need
	 * getTextContent or pipe to be called first.
	 */
	public int getChildCnt() {
		return blocks.getChildCnt();
	}

	public Block getChild(int idx) {
		return blocks.getChild(idx);
	}

	public Block removeChild(int idx) {
		return blocks.removeChild(idx);
	}

	/**
	 * The page exposes its blocks for reading and removal only; adding and sorting are refused.
	 */
	public void addChild(Block blk) {
		throw new UnsupportedOperationException(
				"Page implementation does not support addition to block hierarchy.");
	}

	public void sortChildren(Comparator comp) {
		throw new UnsupportedOperationException(
				"Page implementation does not support sorting of member blocks.");
	}

	public void removeAllChildren() {
		blocks.removeAllChildren();
	}

	protected float getCharLineSpaceFactor() {
		return 1.75F;
	}

	protected boolean detectColumns() {
		return detectColumnsEnabled;
	}

	protected boolean buildRegions() {
		return true;
	}

	@Override
	public boolean isUnderlined(TextUnitImpl tu) {
		return tu.isUnderlined(horizontalTree, verticalTree, getDecorationRects());
	}

	@Override
	public boolean isStruckThrough(TextUnitImpl tu) {
		return tu.isStruckThrough(horizontalTree, verticalTree, getDecorationRects());
	}

	/**
	 * Built once from the current rects; later changes to rects do not update it.
	 */
	private Set /* <Rectangle> */getDecorationRects() {
		if (decorationRects == null) {
			decorationRects = new HashSet();

			DecorationRect dr;
			for (int i = 0, l = rects.size(); i < l; i++) {
				if (rects.get(i) instanceof DecorationRect) {
					dr = (DecorationRect) rects.get(i);
					decorationRects.add(dr.getEdgeD());
					decorationRects.add(dr.getEdgeA());
					decorationRects.add(dr.getEdgeB());
					decorationRects.add(dr.getEdgeC());
				}
			}
		}

		return decorationRects;
	}

	/**
	 * Equal coordinates without forcing write a single space and return 0. Otherwise the computed
	 * count is capped at the limit, raised to at least 1 when forced, and truncated. Example: 2.6
	 * with a limit of 3 writes 2 breaks.
	 */
	static int writeLinebreaks(float start, float end, BaseLineImpl lastLine,
			BaseLineImpl currFirstLine, OutputHandler _out, LayoutParameters params,
			boolean forceLinebreaks) throws IOException {
		if (start == end && !forceLinebreaks) {
			_out.spaces(1);
			return 0;
		}
		float lbCnt = Math.min(computeLinebreakCount(start, end, lastLine, currFirstLine), params
				.getLinebreakLimit());
		lbCnt = forceLinebreaks ? Math.max(1, lbCnt) : lbCnt;
		_out.linebreaks((int) lbCnt);
		return (int) lbCnt;
	}
	
	public static int writeLineBreaks(BaseBlockImpl lastBlock, BaseBlockImpl currBlock, OutputHandler _out) throws IOException
	{
		return writeBlockSeparator(lastBlock, currBlock, _out, LayoutParameters.DEFAULT_PARAMETERS);	
	}

	/**
	 * Two rotation layers with the same theta are separated by line breaks computed from their
	 * units' line-break origins, swapped when the layer's axis is not sane. Two ordinary blocks
	 * use their y positions, with at least one break forced when either is bounded or they do not
	 * overlap. Every other case writes and returns 2 breaks.
	 */
	static int writeBlockSeparator(BaseBlockImpl lastBlock, BaseBlockImpl currBlock,
			OutputHandler _out, LayoutParameters params) throws IOException {
		BaseLineImpl lastLn, currLn;
		lastLn = lastBlock.getLastLine();
		currLn = currBlock.getFirstLine();

		if (lastLn != null && currLn != null) {
			if (lastBlock instanceof RotationLayer) {
				if (currBlock instanceof RotationLayer) {
					RotationLayer lastLayer = (RotationLayer) lastBlock;
					RotationLayer currLayer = (RotationLayer) currBlock;
					if (lastLayer.getTheta() == currLayer.getTheta() && lastLn.getTextUnitCnt() > 0
							&& currLn.getTextUnitCnt() > 0) {
						float start, end;
						start = lastLn.head().getLinebreakOrigin(lastLayer);
						end = currLn.head().getLinebreakOrigin(currLayer);
						if (!lastLayer.isRotationAxisSane()) {
							float temp = start;
							start = end;
							end = temp;
						}
						return writeLinebreaks(start, end, lastLn, currLn, _out, params, true);
					}
				}
			} else if (!(currBlock instanceof RotationLayer)) {
				return writeLinebreaks(lastBlock.ypos(), yPosForGap(currBlock), lastLn, currLn,
						_out, params, lastBlock.isBounded() || currBlock.isBounded()
								|| currBlock.isRotationLayer() || lastBlock.isRotationLayer()
								|| !doesOverlap(lastBlock.ypos(), lastBlock
										.endypos(), currBlock.ypos(), currBlock.endypos()));
			}
		}
		_out.linebreaks(2);
		return 2;
	}

	/**
	 * The gap is measured to a block's first line, except for bounded blocks, tables and blocks
	 * without lines, where the block's end y is used.
	 */
	private static float yPosForGap(BaseBlockImpl blk) {
		if (blk.isBounded() || blk instanceof Table) {
			return blk.endypos();
		} else {
			Line fst = blk.getFirstLine();
			return fst == null ? blk.endypos() : fst.ypos();
		}
	}

	abstract static class SegmentationRules {

		public abstract boolean belongsToLine(TextUnitImpl tu, HorizontalLine ln);

		/**
		 * The base rule refuses only blocks that already have child blocks; subclasses add their
		 * geometric checks after it.
		 */
		public boolean acceptsLine(HorizontalLine cl, HorizontalTextBlock ztb) {
			return ztb.getChildCnt() == 0;
		}
	}

	/**
	 * Computes ((startY − endY) − smaller ascent) / thickness + 1. Example: startY 700, endY 686,
	 * ascents 10 and 9 and thickness 12 give (14 − 9) / 12 + 1 ≈ 1.42. Equal coordinates, or a
	 * thickness of zero or less, give 0.
	 */
	static float computeLinebreakCount(float startY, float endY, BaseLineImpl l1, BaseLineImpl l2) {
		if (startY == endY) {
			return 0;
		}

		float lh = lineThickness(l1, l2);
		if (lh <= 0) {
			if (LOG_DEBUG) {
				log.debug("Zero line height encountered; coords " + startY + " & " + endY);
			}
			return 0;
		}

		float sAse = l1.ascent(), eAse = l2.ascent();
		float ascents = Math.min(sAse, eAse);
		float offset = Math.min(ascents, Math.min(sAse, eAse));
		float diff = (startY - endY) - offset;
		return (diff / lh) + 1;
	}

	/**
	 * Takes the thinner line's thickness unless the thicker one is at least four times it.
	 * Example: 10 and 30 give 10, since 40 > 30; 5 and 30 give 30, since 20 ≤ 30.
	 */
	private static float lineThickness(final BaseLineImpl l1, final BaseLineImpl l2) {
		float h1 = l1.thickness();
		float h2 = l2.thickness();

		if (h1 == h2)
			return h1;

		float min = Math.min(h1, h2);
		float max = Math.max(h1, h2);

		return min * 4 > max ? min : max;
	}

	/**
	 * Line breaks between two lines, measured from each line's ypos.
	 */
	static float computeBlockLinebreaks(BaseLineImpl l1, BaseLineImpl l2) {
		return computeLinebreakCount(l1.ypos(), l2.ypos(), l1, l2);
	}
}
