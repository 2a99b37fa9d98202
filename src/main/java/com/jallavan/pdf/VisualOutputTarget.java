/*
 * Renders a page's text as plain text on a fixed-width column grid, so that words land roughly
 * where they sit horizontally on the page. startPage rebuilds the page's lines as one horizontal
 * block: it merges lines that share a height and, if enabled, re-attaches rotated units. The
 * textUnit, spaces, linebreaks and startLine callbacks then collect VLines of Words. endPage
 * places those words in grid rows, inserts columns where words collide, and writes the rows to the
 * OutputTarget. Calls must run startPage, then the content callbacks, then endPage, because
 * startPage resets the per-page lists.
 */
package com.jallavan.pdf;

import com.jallavan.pdf.layout.BaseBlockImpl;
import com.jallavan.pdf.layout.BaseLineImpl;
import com.jallavan.pdf.layout.Block;
import com.jallavan.pdf.layout.BlockLayout;
import com.jallavan.pdf.layout.BlockList;
import com.jallavan.pdf.layout.HorizontalLine;
import com.jallavan.pdf.layout.HorizontalTextBlock;
import com.jallavan.pdf.layout.Line;
import com.jallavan.pdf.layout.LineList;
import com.jallavan.pdf.layout.TextUnit;
import com.jallavan.pdf.layout.TextUnitImpl;
import com.jallavan.util.FloatList;
import com.jallavan.util.IntMap;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;

/**
 * THREADED MODEL This class and its members are NOT thread-safe. They should be
 * confined to a single thread.
 */
public class VisualOutputTarget extends OutputHandler {
    private static Log log = LoggingRegistry.getLog(VisualOutputTarget.class);

    /**
     * Receives all output; endPage writes spaces and line breaks to it and replays each word's
     * units into it.
     */
    private final OutputTarget target;

    /**
     * VLines in the order startLine created them for the current page; endPage turns each into one
     * grid row.
     */
    private final ArrayList lines = new ArrayList(128);

    /**
     * Scratch list of every line of the page's blocks, regrouped and sorted inside startPage.
     */
    private final ArrayList pageLines = new ArrayList(128);

    private VLine currentLine;

    private Word currentWord;

    private TextUnit currentUnit;
    
    /**
     * Space opened by spaces(); the next textUnit fills in its end x and clears this reference.
     */
    private Space pendingSpace;

    /**
     * blockX and blockEndX hold the x range of the latest startBlock call; endPage sizes rows from
     * blockEndX and skips columns left of blockX.
     */
    private float blockX;

    private float blockEndX;

    /**
     * Positive widths of every text unit on the page; their median sets the column width.
     */
    private FloatList widths = new FloatList(512);

    /**
     * Divides the median width, so a larger scale gives narrower columns and more of them.
     */
    private float spacingScale = 1;

    private boolean includingRotatedChars = true;

    /**
     * Word placements that hit an occupied cell; endPage inserts a column for each.
     */
    private ArrayList forcedSpaces = new ArrayList(128);
    
    /**
     * Maps a column index to an identity map from grid row to the ForcedSpace at that column.
     */
    private IntMap spaceMap = new IntMap(512);

    /**
     * One entry per output line: a row of cells holding a Word, SPACE_MARKER or null, or a null
     * entry for an extra blank line.
     */
    private ArrayList grid = new ArrayList(32);

    /**
     * Identity sentinel for a cell that must print as a space, as distinct from an empty null
     * cell; both count toward the gap before the next word.
     */
    private static final Object SPACE_MARKER = new Object();

    /**
     * Shared by Word.getText, which is why Word is an inner class rather than a static one.
     */
    private final StringBuilder textBuffer = new StringBuilder();

    public VisualOutputTarget(Writer writer) {
        target = new OutputTarget(writer);
    }

    public VisualOutputTarget(Appendable appendable) {
        target = new OutputTarget(appendable);
    }

    public void setSpacingScale(float scale) {
        spacingScale = scale;
    }

    public float getSpacingScale() {
        return spacingScale;
    }

    public boolean isIncludingRotatedChars() {
        return includingRotatedChars;
    }

    public void setIncludingRotatedChars(boolean include) {
        this.includingRotatedChars = include;
    }

    @Override
    public void endPage(Page page) {
        target.linebreaks(1);
        grid.ensureCapacity((int) (lines.size() * 1.5));
        // Example: a median of 5 with scale 2 gives 2.5, which is raised to the minimum of 3.
        float fw = 1 / spacingScale;
        float w = 0;
        // column width: median text unit width, scaled, at least 3
        switch (widths.size()) {
        // With no measured units, the page gets only its opening line break.
        case 0:
            target.endPage(page);
            return; 
        case 1:
            w = Math.max(widths.get(0) * fw, 3);
            break;
        default:
            widths.sort();
            // Takes the upper median: sorted widths {2,4,6,8} give index 2, the value 6.
            w = Math.max(widths.get(widths.size() / 2) * fw, 3);
        }
        // Each row starts as a copy of this null-filled template. With blockEndX 600 and w 6, it
        // has 100 × 1.2 = 120 cells, which leaves spare cells for words pushed right.
        ArrayList template = new ArrayList(Arrays.asList(new Object[(int) (Math.ceil(this.blockEndX/w)*1.2)]));
        for (int i = 0, L = lines.size(); i < L; i++) {
            ArrayList ln = new ArrayList(template);
            VLine vl = (VLine) lines.get(i);
            vl.layoutWords(ln, w, forcedSpaces);
            grid.add(ln);
            // A line whose break count is n is followed by n-1 blank rows; a count of 0 or 1 adds
            // none.
            for (int j = 1; j < vl.getBreaks(); j++)
                grid.add(null);
        }
        Collections.sort(forcedSpaces);
        spaceMap.clear();
        ForcedSpace sp;
        for (int i = 0, L = forcedSpaces.size(); i < L; i++) {
            sp = (ForcedSpace) forcedSpaces.get(i);
            IdentityHashMap clm = (IdentityHashMap) spaceMap.get(sp.column);
            if (clm == null)
                spaceMap.put(sp.column, clm = new IdentityHashMap());
            // Rows are keyed by identity; a second forced space for the same row and column
            // replaces the first.
            clm.put(sp.row, sp);
        }
        int[] clms = new int[spaceMap.size()];
        int ii = 0;
        for(IntMap.IntMapKeyIterator it = spaceMap.keys() ; it.hasNext(); ) {
        	clms[ii] = ((IntMap.Entry) it.next()).getKey();
        	ii++;
        }
        // Columns are handled right to left, so inserting at column n shifts only cells at n and
        // beyond, and the smaller column indices still queued stay valid.
        Arrays.sort(clms);
        // insert forced spaces from the rightmost column to the left, shifting the other rows accordingly
        for (int i = clms.length - 1; i > -1; i--) {
            int n = clms[i];
            IdentityHashMap clm = (IdentityHashMap) spaceMap.get(n);
            for (int y = 0, L = grid.size(); y < L; y++) {
                ArrayList ln = (ArrayList) grid.get(y);
                if (ln == null)
                    continue;
                sp = (ForcedSpace) clm.remove(ln);
                // A row with no forced space at n gets a null inserted at its first empty cell at
                // or after n. That row also grows by one cell, so its later words stay aligned
                // with rows that received the space. If there is no empty cell, the row is left
                // unchanged.
                if (sp == null) {
                    for (int j = n, K = ln.size(); j < K; j++) {
                        if (ln.get(j) == null) {
                            ln.add(j, null);
                            break;
                        }
                    }
                    continue;
                }
                // The colliding row gets SPACE_MARKER when needsSpace held and null otherwise;
                // both print as gap.
                ln.add(sp.column, sp.useMarker ? SPACE_MARKER : null);
            }
        }
        Word w0 = null;
        Word w1;
        // Example: blockX 72 and w 6 give 12-1 = 11, so columns 0 to 10 are never printed.
        int minX = (int)Math.max(0, Math.floor(this.blockX / w)-1);
        for (int i = 0, L = grid.size(); i < L; i++) {
            ArrayList ln = (ArrayList) grid.get(i);
            if (ln == null) {
                target.linebreaks(1);
                continue;
            }
            int spcs = 0;
            // Consecutive cells of one Word print it once. Gap cells accumulate in spcs, and at
            // least one space is written before every new word, including the first word of a row.
            for (int col = minX, L2 = ln.size(); col < L2; col++) {
                Object o = ln.get(col);
                if (o == SPACE_MARKER)
                    spcs++;
                else {
                    if ((w1 = (Word) ln.get(col)) == null)
                        spcs++;
                    else if (w1 == w0)
                        continue;
                    else {
                        target.spaces(Math.max(spcs, 1));
                        spcs = 0;
                        w1.replay(this, target);
                    }
                    w0 = w1;
                }
            }
            target.linebreaks(1);
        }

        target.endPage(page);
    }

    @Override
    public void startBlock(Block block) {
        // Only the latest block's bounds are kept; endPage reads them after all blocks have been
        // seen.
        blockX = block.xpos();
        blockEndX = block.endxpos();
    }

    @Override
    public void textUnit(TextUnit unit) {
    	// A pending space ends where the next unit begins.
    	if (pendingSpace != null) {
    		pendingSpace.setEndX(unit.xpos());
    		pendingSpace = null;
    	}
    	// A new Word begins after spaces() cleared currentWord or after startLine.
    	if (currentWord == null) {
            currentWord = new Word(unit);
            currentLine.addWord(currentWord);
        } else {
            currentWord.addUnit(unit);
        }
        currentUnit = unit;
        // Zero-width units are kept out of the median so they cannot shrink the columns.
        if ((unit).width() > 0)
            widths.add((unit).width());
    }

    @Override
    public void spaces(int count) {
        if (currentLine != null) {
        	// Relies on a textUnit call earlier on this page, since startPage sets currentUnit to
        	// null and endxpos() would then throw.
        	pendingSpace = new Space(currentUnit.endxpos(),count);
            currentLine.addSpace(pendingSpace);
            if (currentWord != null) {
                // The Word keeps its trailing space count for needsSpace, then closes so the next
                // unit starts a new Word.
                currentWord.setBreaks(count);
                currentWord = null;
            }
        }
    }

    @Override
    public void linebreaks(int count) {
        // This count decides how many blank grid rows follow the line in endPage.
        if (currentLine != null)
            currentLine.setBreaks(count);
    }

    @Override
    public void startLine(Line line) {
        currentLine = new VLine(line);
        lines.add(currentLine);
        // Words never continue across lines.
        currentWord = null;
    }

    @Override
    public void endLine(Line beginline) {
    }

    @Override
    public void startPage(Page p) {
        lines.clear();
        pageLines.clear();
        currentLine = null;
        currentWord = null;
        currentUnit = null;
        pendingSpace = null;
        widths.clear();
        grid.clear();
        forcedSpaces.clear();
        // Requires the page to be a BlockLayout whose children are BaseBlockImpl.
        BlockLayout bl = (BlockLayout) p;
        BlockList bp = bl.getBlockList();
        if (bp.size() > 0) {
            for (int i = 0, L = bp.size(); i < L; i++) {
                ((BaseBlockImpl) bp.getChild(i)).getAllLines(pageLines);
            }
            ArrayList ungrouped = new ArrayList();
            // Walks backwards so remove(i) does not skip entries; lines whose first unit has
            // nonzero theta are treated as rotated, and their units are set aside.
            for (int i = pageLines.size() - 1; i > -1; i--) {
                BaseLineImpl line = (BaseLineImpl) pageLines.get(i);
                if (line.head().getTheta() == 0)
                    continue;
                int c = line.getTextUnitCnt();
                for (int j = 0; j < c; j++)
                    ungrouped.add(line.getTextUnit(j));
                pageLines.remove(i);
            }
            Collections.sort(pageLines, bl.tUnitVertComparator);
            HorizontalLine l0 = null;
            HorizontalLine l1 = null;
            // Walking from the end, l0 is the neighbour after l1. When both share a line and do
            // not interleave, mergeInto is called and l1 is removed, and l0 becomes l1 so it can
            // meet the next neighbour.
            for (int i = pageLines.size() - 1; i > -1; i--) {
                l0 = l1;
                l1 = (HorizontalLine) pageLines.get(i);
                if (l0 != null && BlockLayout.isOnSameLine(l0, l1)) {
                    if (!l0.interleaves(l1)) {
                        l0.mergeInto(l1);
                        pageLines.remove(i);
                        l1 = l0;
                    }
                }
            }
            // All lines go into one block built with the first original block's ordering spec, and
            // it replaces the whole block list.
            HorizontalTextBlock htb = new HorizontalTextBlock(
                    ((BaseBlockImpl) bp.getChild(0)).getOrderingSpec());
            for (int i = 0, L = pageLines.size(); i < L; i++) {
                htb.add((Line) pageLines.get(i));
            }
            bp.clear();
            bp.addChild(htb);
            if (includingRotatedChars) {
                // Rotated units are first placed on existing lines by vertical overlap, iterating
                // backwards so removals are safe.
                for (int i = ungrouped.size() - 1; i > -1; i--)
                    if (attachUnit((TextUnitImpl) ungrouped.get(i), htb))
                        ungrouped.remove(i);
                LineList rotLines = new LineList();
                TextUnitImpl tu;
                // Remaining units join the first rotated line whose y range overlaps theirs;
                // otherwise they start a new one.
                for (int i = 0, L = ungrouped.size(); i < L; i++) {
                    tu = (TextUnitImpl) ungrouped.get(i);
                    boolean h = false;
                    for (int j = 0, M = rotLines.size(); j < M; j++) {
                        HorizontalLine rl = (HorizontalLine) rotLines.get(j);
                        if (AbstractPage.doesOverlap(tu.ypos(), tu.endypos(),
                                rl.ypos(), rl.endypos())) {
                            rl.add(tu);
                            h = true;
                            break;
                        }
                    }
                    if (!h)
                        rotLines.add(new HorizontalLine(tu));
                }
                for (int i = 0, L = rotLines.size(); i < L; i++)
                    htb.add(rotLines.get(i));
            }
        }
    }

    /**
     * Chooses the line of bb with the largest positive vertical overlap with tu. It scans lines in
     * order and stops at the first whose endypos is below tu.ypos. Only if no line overlaps does
     * it try child blocks, depth first. It returns true once the unit has been added.
     */
    private boolean attachUnit(TextUnitImpl tu, BaseBlockImpl bb) {
        Line ls = null;
        Line l;
        float ct = 0;
        float ctt;
        final int M = bb.getLineCnt();
        for (int i = 0; i < M; i++) {
            l = bb.getLine(i);
            if (l.endypos() < tu.ypos())
                break;
            if ((ctt = AbstractPage.calcOverlap(tu.ypos(), tu.endypos(), l
                    .ypos(), l.endypos())) > ct) {
                ct = ctt;
                ls = l;
            }
        }
        if (ls != null) {
            ((BaseLineImpl) ls).add(tu);
            return true;
        }
        final int N = bb.getChildCnt();
        for (int i = 0; i < N; i++)
            if (attachUnit(tu, (BaseBlockImpl) bb.getChild(i)))
                return true;
        return false;
    }

    /**
     * A word that landed on or right after an occupied cell. The row is the grid row list itself,
     * and compareTo orders by descending column.
     */
    private static class ForcedSpace implements Comparable {
        public final ArrayList row;

        public final int column;

        public final float width;
        
        public final boolean useMarker;

        public ForcedSpace(ArrayList row, int column, float width, boolean useMarker) {
            this.row = row;
            this.column = column;
            this.width = width;
            this.useMarker = useMarker;
        }

        @Override
        public int compareTo(Object o) {
            int c = ((ForcedSpace) o).column;
            if (column < c)
                return 1;
            if (column > c)
                return -1;
            return 0;
        }

    }

    /**
     * Run of units between spaces() calls. It gets one grid column per unit; startCol and endCol
     * are set by layoutWords, and breaks stays -1 until spaces() is called.
     */
    private class Word {
        private ArrayList units = new ArrayList(16);

        private float xStart;

        private float xEnd;

        private final float baseY;

        public int startCol;

        public int endCol;

        public int breaks = -1;

        private String text;

        public Word(TextUnit first) {
            addUnit(first);
            xStart = first.xpos();
            baseY = first.ypos();
        }

        public void setBreaks(int breaks) {
            this.breaks = breaks;
        }

        public int getBreaks() {
            return breaks;
        }

        public void addUnit(TextUnit tu) {
            units.add(tu);
            xEnd = tu.endxpos();
        }

        public int unitCount() {
            return units.size();
        }

        public float getXStart() {
            return xStart;
        }

        public void replay(VisualOutputTarget vot, OutputTarget tar) {
            for (int i = 0, L = units.size(); i < L; i++)
                tar.textUnit((TextUnit) units.get(i));
        }

        /**
         * Built once and cached; a unit with no character sequence contributes its char code as a
         * single char.
         */
        public String getText() {
            if (text != null)
                return text;
            textBuffer.delete(0, Integer.MAX_VALUE);
            TextUnit u;
            for (int i = 0, L = units.size(); i < L; i++) {
                if ((u = (TextUnit) units.get(i))
                        .getCharacterSequence() == null)
                    textBuffer.append((char) u.getCharCode());
                else
                    textBuffer.append(u.getCharacterSequence());
            }
            return text = textBuffer.toString();
        }

        public String toString() {
            return new StringBuilder("Word(").append(getText()).append(")(")
                    .append(xStart).append(':').append(xEnd).append(';')
                    .append(startCol).append(':').append(endCol).append(';')
                    .append(breaks).append(')').toString();
        }

    }

    /**
     * Start x, count and following unit's x of one run of spaces.
     */
    private static class Space {
    	private int count;
    	private float x;
    	private float endX;
    	
    	public Space(float x, int count) {
    		this.x = x;
    		this.count = count;
    	}
    	
    	public void setEndX(float endX) {
    		this.endX = endX;
    	}
    }
    
    /**
     * Words of one source line in order, plus the line-break count set by linebreaks().
     */
    private static class VLine {
        private final float xStart;

        private final float xEnd;

        private int breaks;

        private ArrayList words = new ArrayList(32);

        public VLine(Line start) {
            xStart = start.xpos();
            xEnd = start.endxpos();
        }

        public String toString() {
            StringBuilder sb = new StringBuilder(
                    "VisualOutputTarget$VLine: ");
            for (int i = 0, L = words.size(); i < L; i++) {
                sb.append(((Word) words.get(i)).toString());
            }
            return sb.toString();
        }

        public void addSpace(Space s) {
        }

        public void addWord(Word w0) {
            words.add(w0);
        }

        public void setBreaks(int breaks) {
            this.breaks = breaks;
        }

        public int getBreaks() {
            return breaks;
        }

        // places this line's words into the column grid; collisions are recorded as forced spaces
        public void layoutWords(ArrayList lnStart, float w, ArrayList forcedSpaces) {
            Word last = null;
            Word word = null;
            int cutoff = words.size();
            for (int i = 0; i < cutoff; i++) {
                last = word;
                word = (Word) words.get(i);
                if (word.getXStart() < 0)
                    continue;
                // Example: xStart 30 and w 6 give column 5. If the previous word started at 5,
                // this one moves to 6, so the left-to-right order is kept.
                word.startCol = Math.max((int) Math.floor(word.getXStart()/w), last == null ? 0 : last.startCol+1);
                // One column per unit, whatever its width.
                word.endCol = word.startCol+word.unitCount()-1;
                boolean needsSpace = needsSpace(last, word);
                // A collision means the cell at startCol, or the one just left of it, is taken, so
                // no gap separates the words. It is queued as a forced space, and the word is
                // still written over those cells.
                if (lnStart.get(word.startCol) != null || (word.startCol > 0 && lnStart.get(word.startCol-1) != null)) {
                	forcedSpaces.add(new ForcedSpace(lnStart, word.startCol, word.getXStart(), needsSpace));
                } else {
                	// needsSpace is true only when last is non-null, so last.endCol is safe here.
                	if (needsSpace)
                		for (int col = last.endCol+1; col < word.startCol && col < lnStart.size(); col++)
                			lnStart.set(col, SPACE_MARKER);
                }
                // Cells past the row end are dropped.
                for (int col = word.startCol; col <= word.endCol && col < lnStart.size(); col++)
                	lnStart.set(col, word);
                int L = lnStart.size();
                // Clears the run of occupied cells directly after the word, stopping at the first
                // empty cell.
                for (int col = word.endCol+1; col < L && lnStart.get(col) != null; col++) {
                	lnStart.set(col, null);
                }
                
            }
        }

        /**
         * Decided by the trailing space count of word0: 0 or 1 keep a space, more than 2 drop it,
         * and 2 or -1 fall through to the text check.
         */
        private boolean needsSpace(Word word0, Word word1) {
            if (word0 == null || word1 == null)
                return false;
            int bs = word0.getBreaks();
            if (bs == -1) {
            	int span = word1.startCol - word0.endCol;
            }
            else if (bs < 2)
                return true;
            else if (bs > 2)
                return false;

            String s0 = word0.getText();
            String s1 = word1.getText();
            // A space is kept unless digits meet, and never for empty text. For example, "12" then
            // "34" gives false, while "a" then "1" gives true.
            return s0.length() > 0
                    && s1.length() > 0
                    && (!Character.isDigit(s0.charAt(s0.length() - 1)) || !Character
                            .isDigit(s1.charAt(0)));
        }

    }
}
