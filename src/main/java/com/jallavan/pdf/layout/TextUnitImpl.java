/*
 * Models one positioned run of text on a page: a character code or character sequence with its
 * font mapping, font size, baseline endpoints and height metrics. The constructor picks a
 * TextUnitMetrics strategy from the rotation angle, and every geometric query (extent, ordering,
 * gap, overlap, same-line, underline and strike-through tests) is forwarded to that strategy with
 * the unit passed in. RotatedBaseline can turn the baseline to horizontal and back, swapping the
 * unit's strategy to StdMetrics in between, so callers must pair normalize with denormalize. The
 * Point adapters let other code write baseline endpoints, and the comparators sort units by angle
 * or output order.
 */
package com.jallavan.pdf.layout;

import com.jallavan.pdf.AbstractPage;
import com.jallavan.pdf.CharacterSeq;
import com.jallavan.pdf.Font;
import com.jallavan.pdf.FontMapping;
import com.jallavan.pdf.Point;
import com.jallavan.pdf.TextStateProcessor;
import com.jallavan.pdf.VariableRotator;
import com.jallavan.util.IntervalTree;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.util.Comparator;
import java.util.Set;

public final class TextUnitImpl implements TextUnit {
    
    private final static Log log = LoggingRegistry.getLog(TextUnitImpl.class);
    private final static boolean debugEnabled = log.isDebugEnabled();
    
    public final int charCode;
    public final CharacterSeq charSeq;
    
    
    /**
     * Ascent above the baseline as set by setHeightMetrics; getAscent returns it directly, while
     * height() may return a baseline length instead, depending on the strategy.
     */
    protected float height;
    protected float lineHeight;

    protected final FontMapping fontMapping;
    /**
     * Only used to ask the page for the underline and strike-through answers that isUnderlined()
     * and isStruckThrough() cache.
     */
    private final AbstractPage page;
    protected float fontSize;
    
    /**
     * theta is in degrees, for example as produced by calcTheta; baseline must be assigned before
     * the switch so strategies can read it. Angles are truncated to int before matching, so 90.4
     * selects Right90Metrics and 0.7 selects StdMetrics, while any other truncated value, such as
     * 45, goes to a DiagonalMetrics.
     */
    public TextUnitImpl(AbstractPage page, int charCode, CharacterSeq charSeq, FontMapping mapping, float fontSize, float theta, Baseline baseline) {
        
        this.charCode = charCode;
        this.charSeq = charSeq;
        this.page = page;
        this.fontSize = fontSize;
        this.fontMapping = mapping;
        this.baseline = baseline;

        switch((int)theta) {
            case 0:
                metrics = StdMetrics.INSTANCE;
                break;
            case 90:
            case -270:
                metrics = Right90Metrics.INSTANCE;
                break;
            case -90:
            case 270:
                metrics = Left90Metrics.INSTANCE;
                break;
            case 180:
                metrics = Flipped180Metrics.INSTANCE;
                break;
            default:
                metrics = DiagonalMetrics.forAngle(theta);
                break;
        }

    }
    
    // -------------------  start   TextUnit impl
    
    public int getCharCode() {
        return charCode;
    }

    public char[] getCharacterSequence() {
        // A unit built from a single code has no sequence, so this returns null and callers fall
        // back to getCharCode.
        return charSeq == null ? null : charSeq.sequence;
    }
    
    public Font getFont() {
        // The mapping is returned as the Font; getDirection below hands out the same object.
        return fontMapping;
    }
    
    FontMapping getDirection() { return fontMapping; }
    
    // -------------------  end   TextUnit impl
    
    protected final Baseline baseline;
    
    /**
     * Derived in setHeightMetrics as a quarter of the line height, so it is zero until that method
     * has been called.
     */
    protected float spaceThreshold;
    
    /**
     * Position in output order; only OutputOrderComparator reads it here.
     */
    public int outputOrder;

    private boolean initialized = false;

    /**
     * Not final because RotatedBaseline.normalize temporarily replaces it with StdMetrics and
     * denormalize restores it.
     */
    private TextUnitMetrics metrics;
    
    public Baseline getBaseline() {
        return baseline;
    }
    
    public float getSpaceThreshold() {
        return spaceThreshold;
    }



    /**
     * Metrics for unrotated text: the baseline runs left to right from (x1,y1) to (x2,y2), and the
     * ascent sits above y1.
     */
    static class StdMetrics implements TextUnitMetrics {
        
        public static final StdMetrics INSTANCE = new StdMetrics();
        
        private StdMetrics() {}
        
        public float width(TextUnitImpl impl) {
            return impl.baseline.x2 - impl.baseline.x1;
        } 

        public float endypos(TextUnitImpl impl) {
            return impl.baseline.y1 + impl.height;
        }

        public float xpos(TextUnitImpl impl) {
            return impl.baseline.x1;
        }

        public float endxpos(TextUnitImpl impl) {
            return impl.baseline.x2;
        }

        public float ypos(TextUnitImpl impl) {
            return impl.baseline.y1;
        }
        public float height(TextUnitImpl impl) {
            return impl.height;
        }

        public float getTheta(TextUnitImpl impl) {
            return 0;
        }

        /**
         * Orders units by baseline start x: the result is 1 when the other unit starts further
         * right.
         */
        public int baseline_cmp(TextUnitImpl self, TextUnitImpl impl) {
            if (impl.baseline.x1 > self.baseline.x1) return 1;
            if (impl.baseline.x1 < self.baseline.x1) return -1;
            return 0;
        }

        /**
         * Horizontal gap from this unit's end to the other unit's start; it is negative when the
         * two overlap.
         */
        public float baseline_dist(TextUnitImpl self, TextUnitImpl impl) {
            return impl.baseline.x1 - self.baseline.x2;
        }
        
        public float calcBaselineOverlapPct(TextUnitImpl self, TextUnitImpl impl) {
            return BlockLayout.calcOverlapPct(self.baseline.x1, self.baseline.x2,
                    impl.baseline.x1, impl.baseline.x2);
        }
        
        /**
         * Looks for a horizontal line below the text within 1.25 times the descent. For ypos 100
         * and descent 4 the band is 95 to 100; a line there counts if it is not in deadLines and
         * covers more than 75 percent of the text's x range.
         */
        public boolean isUnderlined(TextUnitImpl self, IntervalTree hori, IntervalTree vert, Set deadLines) {
            float undtop = self.ypos();
            float undbot = undtop - self.descent * 1.25f;

            
            IntervalTree.LazySearchIterator iter = hori.lazy_search(self.xpos(), self.endxpos());
            while (iter.hasNext()) {
                Object l = iter.next();
                if (l instanceof GLine && !deadLines.contains(l)) {
                    GLine li = (GLine)l;
                    if (li.ypos() >= undbot && li.ypos() <= undtop) {
                        if (AbstractPage.calcOverlapPct(self.xpos(), self.endxpos(), li.xpos(), li.endxpos()) > .75f) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * The strike band lies from 20 to 60 percent of the height above the baseline: ypos 100
         * and height 10 give 102 to 106. The height check also avoids dividing by zero before the
         * stroke ratio is taken.
         */
        public boolean isStruckThrough(TextUnitImpl self, IntervalTree hori, IntervalTree vert, Set deadLines) {
            float top = self.ypos() + self.height * 0.2f;
            float bot = self.ypos() + self.height * 0.6f;
            IntervalTree.LazySearchIterator iter = hori.lazy_search(self.xpos(), self.endxpos());
            while (iter.hasNext()) {
                Object l = iter.next();
                if (l instanceof GLine && !deadLines.contains(l)) {
                    GLine li = (GLine)l;
                    // only thin lines relative to the text height count as strike-through
                    if (self.height > 0 && li.getStrokeWidth() / self.height < 0.18) {
                        if (li.ypos() >= top && li.ypos() <= bot) {
                            if (AbstractPage.calcOverlapPct(self.xpos(), self.endxpos(), li.xpos(), li.endxpos()) > .75f) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Each axis-aligned strategy returns the baseline's cross-axis coordinate here: y1 for
         * upright and flipped text, x1 for text turned by 90 degrees either way.
         */
        public float getLinebreakOrigin(TextUnitImpl self, RotationLayer rotationLayer) {
            return ypos(self);
        }
        
        /**
         * Same line means the vertical extents overlap by more than half.
         */
        public boolean isOnSameLine(TextUnitImpl self, TextUnitImpl o) {
            return BlockLayout.calcOverlapPct(self.ypos(), self.endypos(), o.ypos(), o.endypos()) > 0.5f;
        }
        
    }
    
    /**
     * Metrics for any angle other than the four right angles. Positions are the bounding box of
     * the baseline, and the baseline length is the width.
     */
    static class DiagonalMetrics implements TextUnitMetrics {
        
        /**
         * One instance per whole degree from 0 to 359, built once in the static block so integral
         * angles share objects.
         */
        private final static DiagonalMetrics[] cache = new DiagonalMetrics[360];
        
        static {
            for (int i = 0; i < cache.length; i++) {
                cache[i] = new DiagonalMetrics(i);
            }
        }
        
        /**
         * Only whole angles strictly between 0 and 360 use the cache; 45.5, -45 or 360 each get a
         * new instance.
         */
        public static DiagonalMetrics forAngle(float theta) {
            return theta < 360 && theta > 0 && theta == Math.round(theta) ? cache[(int)theta] : new DiagonalMetrics(theta);
        }
        
        private final float theta;
        private final int quadrant;
        
        /**
         * Quadrant numbers do not follow the usual order: [0,90) is 2, [90,180) is 3, [180,270) is
         * 4, and everything else, including negative angles and 270 up to 360, is 1.
         */
        public DiagonalMetrics(float theta) {
            this.theta = theta;
            if (theta >= 0 && theta < 90) {
                quadrant = 2;
            }
            else if (theta >= 90 && theta < 180) {
                quadrant = 3;                
            }
            else if (theta >= 180 && theta < 270) {
                quadrant = 4;
            }
            else {
                quadrant = 1;
            }
        }
        
        public float width(TextUnitImpl impl) {
            return TextStateProcessor.distance(impl.baseline.x1, impl.baseline.y1, impl.baseline.x2, impl.baseline.y2);
        }

        public float endypos(TextUnitImpl impl) {
            return Math.max(impl.baseline.y1, impl.baseline.y2);
        }
        
        public float xpos(TextUnitImpl impl) {
            return Math.min(impl.baseline.x1, impl.baseline.x2);
        }

        public float endxpos(TextUnitImpl impl) {
            return Math.max(impl.baseline.x1, impl.baseline.x2);
        }
        
        public float ypos(TextUnitImpl impl) {
            return Math.min(impl.baseline.y1, impl.baseline.y2);
        }
        
        public float height(TextUnitImpl impl) {
            return impl.height;
        }
        
        public float getTheta(TextUnitImpl impl) {
            return theta;
        }

        /**
         * For angles from 0 up to 180 the x comparison is inverted, as it is for 180-degree text,
         * so ordering follows the reading direction.
         */
        public int baseline_cmp(TextUnitImpl self, TextUnitImpl impl) {
            switch(quadrant) {
                // note reverse of standard case for q2 and q3
                case 2: 
                case 3: if (impl.baseline.x1 > self.baseline.x1) return -1;
                        if (impl.baseline.x1 < self.baseline.x1) return 1;
                        return 0;
                default: if (impl.baseline.x1 > self.baseline.x1) return 1;
                         if (impl.baseline.x1 < self.baseline.x1) return -1;
                         return 0;
            }
        }

        /**
         * Straight-line distance from this unit's baseline end to the other unit's baseline start,
         * so unlike the axis-aligned strategies it is never negative.
         */
        public float baseline_dist(TextUnitImpl self, TextUnitImpl impl) {
            return TextStateProcessor.distance(self.baseline.x2, self.baseline.y2, impl.baseline.x1, impl.baseline.y1);
        }

        /**
         * Treats the x overlap and the y overlap of the two baselines as the legs of a right
         * triangle and divides the hypotenuse by the shorter of the two baseline lengths.
         */
        public float calcBaselineOverlapPct(TextUnitImpl self, TextUnitImpl impl) {
            float x = BlockLayout.calcOverlap(self.baseline.x1, self.baseline.x2,
                    impl.baseline.x1, impl.baseline.x2);
            float y = BlockLayout.calcOverlap(self.baseline.y1, self.baseline.y2,
                    impl.baseline.y1, impl.baseline.y2);
            float angled = (float)Math.sqrt( (Math.pow(x,2)+Math.pow(y, 2)) ); 
            
            return angled / Math.min(width(self), width(impl));
            
        }
        
        public boolean isUnderlined(TextUnitImpl self, IntervalTree hori, IntervalTree vert, Set deadLines) {
            return false;

        }

        public boolean isStruckThrough(TextUnitImpl self, IntervalTree hori, IntervalTree vert, Set deadLines) {
            return false;
        }

        /**
         * With a RotatedBaseline the baseline is turned to horizontal inside a 1000 by 1000 frame,
         * its lower y is read, and the original coordinates are put back; a plain Baseline does
         * nothing on normalize, so the bounding-box minimum y is returned.
         */
        public float getLinebreakOrigin(TextUnitImpl self, RotationLayer rotationLayer) {
            self.baseline.normalize(self, 1000, 1000);
            float o = ypos(self);
            self.baseline.denormalize(self);
            return o;
        }
        
        /**
         * Both units are normalized before comparing vertical extents and restored afterwards; if
         * self and o are the same unit, the second normalize and the second denormalize return
         * early on the normalized flag.
         */
        public boolean isOnSameLine(TextUnitImpl self, TextUnitImpl o) {
            self.baseline.normalize(self, 1000, 1000);
            o.baseline.normalize(o, 1000, 1000);
            boolean b = BlockLayout.calcOverlapPct(self.ypos(), self.endypos(), o.ypos(), o.endypos()) > 0.5f;
            self.baseline.denormalize(self);
            o.baseline.denormalize(o);
            return b;
        }
        
    }
    
    /**
     * Metrics for upside-down text: the baseline runs right to left, so x2 is the left edge and
     * the ascent hangs below y1.
     */
    public static class Flipped180Metrics implements TextUnitMetrics {

        public final static Flipped180Metrics INSTANCE = new Flipped180Metrics();
        
        private Flipped180Metrics() {}
        
        public float width(TextUnitImpl impl) {
            return impl.baseline.x1 - impl.baseline.x2;
        }

        public float endypos(TextUnitImpl impl) {
            return impl.baseline.y1;
        }

        public float xpos(TextUnitImpl impl) {
            return impl.baseline.x2;
        }

        public float endxpos(TextUnitImpl impl) {
            return impl.baseline.x1;
        }

        public float ypos(TextUnitImpl impl) {
            // The ascent extends downward from the baseline at 180 degrees.
            return impl.baseline.y1 - impl.height;
        }

        public float height(TextUnitImpl impl) {
            return impl.height;
        }

        public float getTheta(TextUnitImpl impl) {
            return 180;
        }

        /**
         * Inverted against StdMetrics because reading order runs toward smaller x.
         */
        public int baseline_cmp(TextUnitImpl self, TextUnitImpl impl) {
            if (impl.baseline.x1 > self.baseline.x1) return -1;
            if (impl.baseline.x1 < self.baseline.x1) return 1;
            return 0;
        }

        /**
         * Gap measured leftward, from this unit's end x2 to the other unit's start x1.
         */
        public float baseline_dist(TextUnitImpl self, TextUnitImpl impl) {
            return self.baseline.x2 - impl.baseline.x1;
        }

        public float calcBaselineOverlapPct(TextUnitImpl self, TextUnitImpl impl) {
            return BlockLayout.calcOverlapPct(self.baseline.x1, self.baseline.x2, impl.baseline.x1, impl.baseline.x2);
        }

        public boolean isUnderlined(TextUnitImpl self, IntervalTree hori, IntervalTree vert, Set deadLines) {
            // The descent lies above the baseline when flipped, so the band runs from y1 up to y1
            // plus 1.25 times the descent; y1 100 and descent 4 give 100 to 105.
            return self.isUnderlined(hori, self.baseline.y1 + (self.descent * 1.25f), self.baseline.y1, deadLines);
        }

        public boolean isStruckThrough(TextUnitImpl self, IntervalTree hori, IntervalTree vert, Set deadLines) {
            return false;
        }

        public float getLinebreakOrigin(TextUnitImpl self, RotationLayer rotationLayer) {
            return endypos(self);
        }

        public boolean isOnSameLine(TextUnitImpl self, TextUnitImpl o) {
            return BlockLayout.calcOverlapPct(self.ypos(), self.endypos(), o.ypos(), o.endypos()) > 0.5f;
        }
        
    }
    
    /**
     * Metrics for text turned by 90 degrees: the baseline runs downward from y1 to y2, and the
     * ascent extends to the right of x1, so width and height swap roles.
     */
    public static class Right90Metrics implements TextUnitMetrics {
        
        public final static Right90Metrics INSTANCE = new Right90Metrics();
        
        private Right90Metrics() {}
        
        public float width(TextUnitImpl impl) {
            return impl.height;
        }

        public float endypos(TextUnitImpl impl) {
            return impl.baseline.y1;
        }

        public float xpos(TextUnitImpl impl) {
            return impl.baseline.x1;
        }

        public float endxpos(TextUnitImpl impl) {
            return impl.baseline.x1 + impl.height;
        }

        public float ypos(TextUnitImpl impl) {
            return impl.baseline.y2;
        }

        public float height(TextUnitImpl impl) {
            // Returns the baseline length, not the ascent; width above returns the ascent, so area
            // still multiplies the two.
            return impl.baseline.y1 - impl.baseline.y2;
        }

        public float getTheta(TextUnitImpl impl) {
            return 90;
        }

        /**
         * Units higher up (larger y1) sort first, following the downward reading direction.
         */
        public int baseline_cmp(TextUnitImpl self, TextUnitImpl impl) {
            if (impl.baseline.y1 > self.baseline.y1) return -1;
            if (impl.baseline.y1 < self.baseline.y1) return 1;
            return 0;
        }

        public float baseline_dist(TextUnitImpl self, TextUnitImpl impl) {
            return self.baseline.y2 - impl.baseline.y1;
        }

        public float calcBaselineOverlapPct(TextUnitImpl self, TextUnitImpl impl) {
            return BlockLayout.calcOverlapPct(self.baseline.y1, self.baseline.y2, impl.baseline.y1, impl.baseline.y2);
        }

        /**
         * The underline sits left of the baseline, from x1 minus 1.25 times the descent up to x1,
         * and is searched in the vertical-line tree over the text's y range.
         */
        public boolean isUnderlined(TextUnitImpl self, IntervalTree hori, IntervalTree vert, Set deadLines) {
            float undbot = self.xpos() - (self.descent * 1.25f);
            float undtop = self.xpos();

            
            IntervalTree.LazySearchIterator iter = vert.lazy_search(self.ypos(), self.endypos());
            while (iter.hasNext()) {
                Object l = iter.next();
                if (l instanceof GLine && !deadLines.contains(l)) {
                    GLine li = (GLine)l;
                    if (li.xpos() >= undbot && li.xpos() <= undtop) {
                        if (AbstractPage.calcOverlapPct(self.ypos(), self.endypos(), li.ypos(), li.endypos()) > .75f) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        public boolean isStruckThrough(TextUnitImpl self, IntervalTree hori, IntervalTree vert, Set deadLines) {
            return false;
        }

        public float getLinebreakOrigin(TextUnitImpl self, RotationLayer rotationLayer) {
            return xpos(self);
        }

        public boolean isOnSameLine(TextUnitImpl self, TextUnitImpl o) {
            // Same line means the x extents, not the y extents, overlap by more than half.
            return BlockLayout.calcOverlapPct(self.xpos(), self.endxpos(), o.xpos(), o.endxpos()) > 0.5f;
        }
        
    }
    
    /**
     * Metrics for text turned by -90 degrees: the baseline runs upward from y1 to y2, and the
     * ascent extends to the left of x1.
     */
    public static class Left90Metrics implements TextUnitMetrics {
        
        public final static Left90Metrics INSTANCE = new Left90Metrics();
        
        private Left90Metrics() {}
        
        public float width(TextUnitImpl impl) {
            return impl.height;
        }

        public float endypos(TextUnitImpl impl) {
            return impl.baseline.y2;
        }

        public float xpos(TextUnitImpl impl) {
            return impl.baseline.x1 - impl.height;
        }

        public float endxpos(TextUnitImpl impl) {
            return impl.baseline.x1;
        }

        public float ypos(TextUnitImpl impl) {
            return impl.baseline.y1;
        }

        public float height(TextUnitImpl impl) {
            return impl.baseline.y2 - impl.baseline.y1;
        }

        public float getTheta(TextUnitImpl impl) {
            return -90;
        }

        public int baseline_cmp(TextUnitImpl self, TextUnitImpl impl) {
            if (impl.baseline.y1 > self.baseline.y1) return 1;
            if (impl.baseline.y1 < self.baseline.y1) return -1;
            return 0;
        }

        /**
         * Gap measured upward, from this unit's end y2 to the other unit's start y1.
         */
        public float baseline_dist(TextUnitImpl self, TextUnitImpl impl) {
            return impl.baseline.y1 - self.baseline.y2;
        }

        public float calcBaselineOverlapPct(TextUnitImpl self, TextUnitImpl impl) {
            return BlockLayout.calcOverlapPct(self.baseline.y1, self.baseline.y2, impl.baseline.y1, impl.baseline.y2);
        }

        /**
         * The underline sits right of the baseline, from x1 to x1 plus 1.25 times the descent; x1
         * 50 and descent 4 give 50 to 55.
         */
        public boolean isUnderlined(TextUnitImpl self, IntervalTree hori, IntervalTree vert, Set deadLines) {
            float undtop = self.endxpos();
            float undbot = self.endxpos() + (self.descent * 1.25f);

            
            IntervalTree.LazySearchIterator iter = vert.lazy_search(self.ypos(), self.endypos());
            while (iter.hasNext()) {
                Object l = iter.next();
                if (l instanceof GLine && !deadLines.contains(l)) {
                    GLine li = (GLine)l;
                    if (li.xpos() >= undtop && li.xpos() <= undbot) {
                        if (AbstractPage.calcOverlapPct(self.ypos(), self.endypos(), li.ypos(), li.endypos()) > .75f) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        public boolean isStruckThrough(TextUnitImpl self, IntervalTree hori, IntervalTree vert, Set deadLines) {
            return false;
        }

        public float getLinebreakOrigin(TextUnitImpl self, RotationLayer rotationLayer) {
            return endxpos(self);
        }

        public boolean isOnSameLine(TextUnitImpl self, TextUnitImpl o) {
            return BlockLayout.calcOverlapPct(self.xpos(), self.endxpos(), o.xpos(), o.endxpos()) > 0.5f;
        }
        
    }
    
    /**
     * The methods from here on delegate to the current strategy, so their results change while a
     * RotatedBaseline is normalized.
     */
    public int baseline_cmp(TextUnitImpl impl) {
        return metrics.baseline_cmp(this, impl);
    }
    
    public float baseline_dist(TextUnitImpl impl) {
        return metrics.baseline_dist(this, impl);
    }

    public float getLinebreakOrigin(RotationLayer rotationLayer) {
        return metrics.getLinebreakOrigin(this, rotationLayer);
    }
    
    public float calcBaselineOverlapPct(TextUnitImpl impl) {
        return metrics.calcBaselineOverlapPct(this, impl);
    }
    
    public float width() {
        return metrics.width(this);
    }
    
    public float endypos() {
        return metrics.endypos(this);
    }
    
    public float xpos() {
        return metrics.xpos(this);
    }
    
    public float endxpos() {
        return metrics.endxpos(this);
    }
    
    public float ypos() {
        return metrics.ypos(this);
    }

    public float height() {
        return metrics.height(this);
    }
    
    
    /**
     * Ascent of main type.  For example, box from baseline to tip of digits 
     * here.
     */
    @Override
    public float getAscent() {
        // Returns the stored ascent regardless of rotation, unlike height(), which for 90-degree
        // text returns the baseline length.
        return height;
    }
    
    /**
     * Descent of main type.  For example, box from baseline to bottom of 'y'
     * descender here.
     */
    @Override
    public float getDescent() {
        return descent;
    }

    /**
     * Spacing between baselines. For example, box from +baseline to -baseline
     */
    public float lineHeight() {
        return lineHeight;
    }

    public float area() {
        return width() * height();
    }
    
    /**
     * Allows to set the height metrics with basically setting the ascent, the descent and the line height.
     * 
     * @param height
     *            equating the ascent
     * @param descent
     *            the descent below the baseline
     * @param lineheight
     */
    public void setHeightMetrics(float height, float descent, float lineheight) {
        this.height = height;
        this.descent = descent;
        this.lineHeight = lineheight;
        // For a line height of 12 the space threshold becomes 3.
        spaceThreshold = this.lineHeight / 4f;
    }

    protected float descent;

    @Override
    public float getFontSize() {
        return fontSize;
    }


    /**
     * Near-horizontal (y differs by under 0.5) gives 0, or 180 when the baseline runs leftward.
     * Near-vertical gives -90 when y increases and 90 when it decreases. Otherwise the angle comes
     * from the arc cosine, and a positive y change maps it to 360 minus that angle.
     */
    public static float calcTheta(float x1, float y1, float x2, float y2) {
        float theta;
        
        if (Math.abs(y1 - y2) < .5f) {
            if (x2 < x1) {
                theta = 180;
            }
            else {
                theta = 0;
            }
        }
        else if (Math.abs(x1 - x2) < .5f) {
            if (y2 > y1) {
                theta = -90; 
            }
            else {
                theta = 90;
            }
        }
        else {
            double cos = x2 - x1;
            double sin = y2 - y1;
            
            // The product equals |dx| times the baseline length, and the numerator below is |dx|
            // times dx, so the arc cosine argument reduces to dx over the length.
            double hyp = Math.sqrt(Math.pow(Math.abs(cos), 2)) * Math.sqrt(Math.pow(cos, 2) + Math.pow(sin, 2));

            // For (0,0) to (1,1): acos of 1 over root 2 is 45, and dy is positive, so the result
            // is 315; for (0,0) to (-1,1) it is 135, which becomes 225.
            theta = (float)Math.toDegrees(Math.acos((Math.abs(cos)*cos)/(hyp)));
            if (sin > 0) {
                theta = 360 - theta;
            }
            // Snaps angles lying within 0.5 above a multiple of 90: 180.2 gives 180.2 mod 90 =
            // 0.2, so it becomes 90 times 2, which is 180.
            if (Math.abs(theta % 90) < .5f) {
                theta = (90 * Math.round(theta / 90)) % 360;
            }
        }
        return theta;
        
    }
    
    


    // cached result of the page's underline check
    private Boolean underlinedCache;
    /**
     * The page's answer is computed on first call and then kept for the life of the unit.
     */
    public boolean isUnderlined() {
        if (underlinedCache == null) {
            if (page.isUnderlined(this)) underlinedCache = Boolean.TRUE;
            else underlinedCache = Boolean.FALSE;
        }
        return underlinedCache.booleanValue();
    }

    /**
     * A set of GLine objects that are to be ignored during underline detection can be
     * specified in 'deadLines'. This is because of how hard it is to determine
     * if something like:
     * 
     * ---------------------------------
     * a                         e      
     * b                         f      
     * ---------------------------------
     * 
     * is a set of boxes around a and b, or just a line under a and b, 
     * and the box around e and f
     * 
     * @param deadLines
     */
    protected boolean isUnderlined(IntervalTree hori, float undtop, float undbot, Set deadLines) {
        // Shared band test used by Flipped180Metrics: the band is given with undtop above undbot,
        // and a line must also cover more than 75 percent of the text's x range.
        IntervalTree.LazySearchIterator iter = hori.lazy_search(this.xpos(), this.endxpos());
        while (iter.hasNext()) {
            Object l = iter.next();
            if (l instanceof GLine && !deadLines.contains(l)) {
                GLine li = (GLine)l;
                if (li.ypos() >= undbot && li.ypos() <= undtop) {
                    
                    if (AbstractPage.calcOverlapPct(this.xpos(), this.endxpos(), li.xpos(), li.endxpos()) > .75f) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    private Boolean struckThroughCache;
    
    /**
     * Cached the same way as isUnderlined: the page is consulted once.
     */
    public boolean isStruckThrough() {
        if (struckThroughCache == null) {
            if (page.isStruckThrough(this)) struckThroughCache = Boolean.TRUE;
            else struckThroughCache = Boolean.FALSE;
        }
        return struckThroughCache.booleanValue();
    }


    /**
     * Rotation in degrees from horizontal
     */
    public float getTheta() {
        return metrics.getTheta(this);
    }
    
    @Override
    public String toString() {
        // Produces the characters, then their numeric codes in parentheses, then the baseline x
        // range, height and space threshold.
        StringBuffer sb = new StringBuffer(128);
        sb.append("TextOutput '");
        if (charSeq == null) {
            sb.append((char)charCode);
            sb.append("' (");
            sb.append(charCode);
        }
        else {
            sb.append(charSeq.sequence);
            sb.append("' (");
            for (int i = 0; i < charSeq.seqLength; i++) {
                sb.append((int)charSeq.sequence[i]);
                sb.append(',');
            }
            // Removes the comma appended after the last code.
            sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString() + ") bx1" + baseline.x1 + " bx2" + baseline.x2 + " h" + height + " spcT" + getSpaceThreshold();
        
    }
    

    
    
    /**
     * Baseline endpoints, with (x1,y1) as the origin and (x2,y2) as the extent end. In this base
     * form normalize and denormalize do nothing, and the o_ accessors return the current
     * coordinates, so callers can treat both baseline kinds alike.
     */
    public static class Baseline {
        protected float x1,y1,x2,y2;
        
        public Baseline(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }
        public void normalize(TextUnitImpl tu, int w, int h) {}
        public void denormalize(TextUnitImpl tu) {}
        public boolean isNormalized() {return true;}
        
        public float x1() {return x1;}
        public float y1() {return y1;}
        public float x2() {return x2;}
        public float y2() {return y2;}
        
        public float o_x1() {return x1;}
        public float o_y1() {return y1;}
        public float o_x2() {return x2;}
        public float o_y2() {return y2;}
    }
    
    /**
     * A baseline that can be temporarily rotated to horizontal. It implements Point so the rotator
     * can write through it, and the rotating flag routes each Point call to either the origin or
     * the extent end.
     */
    public static class RotatedBaseline extends Baseline implements Point {

        /**
         * Hold the coordinates saved by the last normalize, and the unit's strategy at that
         * moment, for denormalize to restore.
         */
        private float savedX1, savedY1, savedX2, savedY2;
        private boolean normalized = false;
        private boolean rotating;
        private TextUnitMetrics savedMetrics;
        
        public RotatedBaseline(float x1, float y1, float x2, float y2) {
            super(x1, y1, x2, y2);
        }
        
        public boolean isNormalized() {
            return normalized;
        }
        
        /**
         * Does nothing if already normalized, which keeps the first saved coordinates from being
         * overwritten, or if the unit is unrotated. The rotator, set to the negative angle, is run
         * twice: first with rotating true so it moves (x1,y1), then with it false so it moves
         * (x2,y2).
         */
        public void normalize(TextUnitImpl tu, int w, int h) {
            if (normalized || tu.getTheta() == 0) {
                return;
            }
            savedX1 = x1;
            savedY1 = y1;
            savedX2 = x2;
            savedY2 = y2;
            
            VariableRotator rotator = VariableRotator.getThreadLocalInstance();
            rotator.setTheta(-tu.getTheta());
            
            savedMetrics = tu.metrics;
            // While normalized the unit must be measured as horizontal text; this also makes
            // getTheta return 0, so a repeated normalize stops early.
            tu.metrics = StdMetrics.INSTANCE;
            
            rotating = true;
            rotator.rotate(this, w, h);
            rotating = false;
            rotator.rotate(this, w, h);
            
            normalized = true;
        }
        
        /**
         * Restores the saved coordinates and strategy; without a prior normalize on a rotated unit
         * nothing is changed.
         */
        public void denormalize(TextUnitImpl tu) {
            if (!normalized || savedMetrics == null || savedMetrics.getTheta(tu) == 0) {
                return;
            }
            x1 = savedX1;
            y1 = savedY1;
            x2 = savedX2;
            y2 = savedY2;
            
            normalized = false;
            tu.metrics = savedMetrics;
        }
        
        /**
         * These accessors return the saved pre-rotation coordinates, so they are only meaningful
         * after normalize has run at least once.
         */
        public float o_x1() {return savedX1;}
        public float o_y1() {return savedY1;}
        public float o_x2() {return savedX2;}
        public float o_y2() {return savedY2;}
        
        // impl of Point
        
        public void set(float x, float y) {
            if (rotating) {
                x1 = x;
                y1 = y;
            }
            else {
                x2 = x;
                y2 = y;
            }
        }
        
        public void setxpos(float x) {
            if (rotating) {
                x1 = x;
            }
            else {
                x2 = x;
            }
        }
        
        public void setypos(float y) {
            if (rotating) {
                y1 = y;
            }
            else {
                y2 = y;
            }
        }
        
        public float xpos() {
            return rotating ? x1 : x2;
        }
        
        public float ypos() {
            return rotating ? y1 : y2;
        }
        
    }
    
    
    /**
     * Point adapter that reads and writes the baseline end (x2,y2) of whichever unit was last
     * given to setOutput; setOutput must be called before any other method.
     */
    public static class ExtentBaselinePoint implements Point {

        private TextUnitImpl output;
        
        public void setOutput(TextUnitImpl output) {
            this.output = output;
        }
        
        public void set(float x, float y) {
            output.baseline.x2 = x;
            output.baseline.y2 = y;
        }
        
        public void setxpos(float x) {
            output.baseline.x2 = x;
        }
        
        public void setypos(float y) {
            output.baseline.y2 = y;
        }
        
        public float xpos() {
            return output.baseline.x2;
        }
        
        public float ypos() {
            return output.baseline.y2;
        }
        
    }
    
    
    

    /**
     * Point adapter for the baseline origin (x1,y1), reused across units through setOutput in the
     * same way.
     */
    public static class OriginBaselinePoint implements Point {

        private TextUnitImpl output;
        
        public void setOutput(TextUnitImpl output) {
            this.output = output;
        }
        
        public void set(float x, float y) {
            output.baseline.x1 = x;
            output.baseline.y1 = y;
        }
        
        public void setxpos(float x) {
            output.baseline.x1 = x;
        }
        
        public void setypos(float y) {
            output.baseline.y1 = y;
        }
        
        public float xpos() {
            return output.baseline.x1;
        }
        
        public float ypos() {
            return output.baseline.y1;
        }
        
    }
    
    
    
    /**
     * Sorts units by ascending rotation angle; the two fields only hold the angles of the latest
     * comparison.
     */
    public static class RotationComparator implements Comparator {

        private float firstTheta, secondTheta;
        
        public int compare(Object o, Object o1) {
            firstTheta = ((TextUnitImpl)o).getTheta();
            secondTheta = ((TextUnitImpl)o1).getTheta();

            return firstTheta == secondTheta ? 0 : firstTheta > secondTheta ? 1 : -1;
        }
        
    }
    
    
    /**
     * Sorts units by ascending outputOrder.
     */
    public static class OutputOrderComparator implements Comparator {

        public int compare(Object o, Object o1) {
            return ((TextUnitImpl)o).outputOrder > ((TextUnitImpl)o1).outputOrder ? 1 : -1;
        }

        
    }

    /**
     * Variant using line trees from the caller, with no caching; 180 and 90-degree strategies
     * search different trees, and the diagonal strategy always answers false.
     */
    public boolean isUnderlined(IntervalTree hori, IntervalTree vert, Set deadLines) {
        return metrics.isUnderlined(this, hori, vert, deadLines);
    }
    
    public boolean isStruckThrough(IntervalTree hori, IntervalTree vert, Set deadLines) {
        return metrics.isStruckThrough(this, hori, vert, deadLines);
    }
    
    /**
     * Strategy interface for rotation-dependent geometry. Each call takes the unit as an argument,
     * so one shared instance per orientation, or per angle for diagonals, can serve every unit.
     */
    public interface TextUnitMetrics {
        float width(TextUnitImpl impl);

        float endypos(TextUnitImpl impl);

        float xpos(TextUnitImpl impl);

        float endxpos(TextUnitImpl impl);

        float ypos(TextUnitImpl impl);

        float height(TextUnitImpl impl);

        float getTheta(TextUnitImpl impl);

        int baseline_cmp(TextUnitImpl self, TextUnitImpl impl);

        float baseline_dist(TextUnitImpl self, TextUnitImpl impl);

        float calcBaselineOverlapPct(TextUnitImpl self, TextUnitImpl impl);

        boolean isUnderlined(TextUnitImpl self, IntervalTree hori, IntervalTree vert, Set deadLines);

        boolean isStruckThrough(TextUnitImpl self, IntervalTree hori, IntervalTree vert, Set deadLines);

        float getLinebreakOrigin(TextUnitImpl self, RotationLayer rotationLayer);

        boolean isOnSameLine(TextUnitImpl self, TextUnitImpl o);
    }
    
}
