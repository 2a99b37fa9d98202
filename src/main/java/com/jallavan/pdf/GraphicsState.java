/*
 * Tracks the drawing state of a content stream: the fill and stroke colour spaces and colours, the
 * line width, and the path being built, and hands finished shapes to a TextStateProcessor. save
 * returns a copy whose parent is the state it was called on, and restore returns that parent, so
 * callers hold a stack of states through the references they get back. The path methods (moveTo,
 * lineTo, addRect and the curve methods) buffer geometry: a lone line waits in currentLine until a
 * second segment or a curve arrives, then moves into pendingShapes and currentPath becomes
 * non-null. stroke, fill and fillAndStroke choose from colour visibility whether to paint, and
 * each then clears the path.
 */
package com.jallavan.pdf;

import com.jallavan.pdf.layout.GLine;
import com.jallavan.pdf.layout.RectImpl;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;

public class GraphicsState {

    private static final Log log = LoggingRegistry.getLog(GraphicsState.class);
    /**
     * Read once when the class loads, so a log level changed later does not affect the debug
     * messages here.
     */
    private static final boolean debugEnabled = log.isDebugEnabled();
    /**
     * Grayscale(0) has a darkness of 1, so it is visible; it is the starting colour for both sides
     * and the value setColorSpace resets to.
     */
    private static final BaseColor black = new Grayscale(0F);

    private final String name;
    /**
     * The state that save was called on; null for a state made by the public constructor, which
     * makes restore return the state itself.
     */
    private GraphicsState parent;

    private final TextStateProcessor renderer;
    private String strokeColorSpace = "/DeviceGray";
    private String fillColorSpace = "/DeviceGray";
    private BaseColor fillColor = black;
    private BaseColor strokeColor = black;
    /**
     * Non-null marks a path that holds more than one segment or a curve; it only ever points at
     * the shared GeneralPath and carries no geometry itself.
     */
    private GeneralPath currentPath;
    /**
     * The first line of a path, kept apart until a second segment arrives.
     */
    private GLine currentLine;

    /**
     * Holds GLine, RectImpl or GeneralPath objects in the order they were added; paint relies on
     * that order.
     */
    private final ArrayList pendingShapes = new ArrayList();
    /**
     * lastX and lastY are the current point: the start of the next line and the point a new curve
     * path begins from.
     */
    private float lastX;
    private float lastY;
    /**
     * Scratch point overwritten by every curve call, so each transformed coordinate must be read
     * before the next set.
     */
    private final SimplePointImpl point = new SimplePointImpl();
    private float lineWidth = 1F;

    public GraphicsState(String nm) {
        name = nm;
        renderer = new TextStateProcessor(nm, this);
    }

    /**
     * Copies colours, width, current point and the currentLine and currentPath references, but not
     * pendingShapes, so the copy starts with an empty pending list; the renderer is copied and
     * bound to the new state.
     */
    private GraphicsState(GraphicsState cloneMe) {
        name = cloneMe.name;
        parent = cloneMe.parent;
        fillColorSpace = cloneMe.fillColorSpace;
        strokeColorSpace = cloneMe.strokeColorSpace;
        fillColor = cloneMe.fillColor;
        strokeColor = cloneMe.strokeColor;
        currentPath = cloneMe.currentPath;
        lineWidth = cloneMe.lineWidth;
        currentLine = cloneMe.currentLine;
        lastY = cloneMe.lastY;
        lastX = cloneMe.lastX;
        renderer = new TextStateProcessor(cloneMe.renderer, this);
    }

    /**
     * The copy is returned and changes go to it, so restore on the copy gives back this object
     * with its settings untouched.
     */
    public GraphicsState save() {
        GraphicsState g = new GraphicsState(this);
        g.parent = this;
        return g;
    }

    /**
     * On a state with no parent, logs when debug is on and returns this, so the caller keeps
     * working with the same state.
     */
    public GraphicsState restore() {
        if (parent == null) {
            if (debugEnabled)
                log.debug("Graphics state restore requested -- no graphics state stored (" + name + ')');
            return this;
        }
        return parent;
    }

    public TextStateProcessor getRenderer() {
        return renderer;
    }

    /**
     * which == 0 selects the fill side; any other value selects the stroke side.
     */
    public String getColorSpace(int which) {
        return which == 0 ? fillColorSpace : strokeColorSpace;
    }

    /**
     * Changing a colour space also resets that side's colour to black.
     */
    public void setColorSpace(String cs, int which) {
        if (which == 0) {
            fillColor = black;
            fillColorSpace = cs;
        } else {
            strokeColor = black;
            strokeColorSpace = cs;
        }
    }

    public void setGrayColor(float g, int which) {
        setColor(new Grayscale(g), which);
    }

    public void setRGBColor(float r, float g, float b, int which) {
        setColor(new RGB(r, g, b), which);
    }

    public void setCMYKColor(float c, float m, float y, float k, int which) {
        setColor(new CMYK(c, m, y, k), which);
    }

    public void setLineWidth(float w) {
        lineWidth = w;
    }

    private final void setColor(BaseColor c, int which) {
        if (which == 0)
            fillColor = c;
        else
            strokeColor = c;
    }

    /**
     * Exact, case-sensitive match on the three device names, leading slash included; a null name
     * throws NullPointerException.
     */
    public static boolean isColorSpaceName(String name) {
        return name.equals("/DeviceGray") || name.equals("/DeviceRGB") || name.equals("/DeviceCMYK");
    }

    public void moveTo(float x, float y) {
        lastX = x;
        lastY = y;
    }

    /**
     * Drops all buffered geometry without drawing it.
     */
    public void clearPath() {
        currentLine = null;
        currentPath = null;
        pendingShapes.clear();
    }

    /**
     * A lone line moves into pendingShapes; otherwise only the currentPath marker is dropped and
     * pendingShapes is left as it is.
     */
    public void commitLine() {
        if (currentLine != null) {
            pendingShapes.add(currentLine);
            currentLine = null;
        } else if (currentPath != null) {
            currentPath = null;
        }
    }

    /**
     * Paints only when the fill colour is visible; clearPath runs either way, so the next path
     * starts empty.
     */
    public void stroke() {
        if (isFillVisible()) {
            paint(true, false);
        }
        clearPath();
    }

    public boolean isFillVisible() {
        return fillColor.isVisible();
    }

    public boolean isStrokeVisible() {
        return strokeColor.isVisible();
    }

    /**
     * Draws currentLine first, then pendingShapes in insertion order; any entry that is not a
     * GLine or RectImpl is cast to GeneralPath. The flags decide which of this state's colours are
     * copied onto each rectangle before it is drawn.
     */
    private void paint(boolean fill, boolean stroke) {
        if (currentLine != null) {
            renderer.drawLine(currentLine);
        }
        if (currentPath != null) {
        }
        for (int i = 0, len = pendingShapes.size(); i < len; i++) {
            Object o = pendingShapes.get(i);
            if (o instanceof GLine) {
                renderer.drawLine((GLine) o);
            } else if (o instanceof RectImpl) {
                RectImpl rect = (RectImpl) o;
                if (fill)
                    rect.setStrokeColor(fillColor);
                if (stroke)
                    rect.setNonstrokingColor(strokeColor);
                renderer.drawRect(rect);
            } else {
                renderer.paintPath((GeneralPath) o);
            }
        }
    }

    /**
     * Paints if either colour is visible, with both flags set.
     */
    public void fillAndStroke() {
        if (isFillVisible() || isStrokeVisible()) {
            paint(true, true);
        }
        clearPath();
    }

    /**
     * Paints only when the stroke colour is visible, passing just the stroke flag.
     */
    public void fill() {
        if (isStrokeVisible()) {
            paint(false, true);
        }
        clearPath();
    }

    /**
     * Commits any lone line first so it stays ahead of the rectangle in paint order; the current
     * point becomes the rectangle's x, y corner.
     */
    public void addRect(float x, float y, float width, float height) {
        commitLine();
        pendingShapes.add(new RectImpl(x, y, width, height));
        moveTo(x, y);
    }

    /**
     * Example: after moveTo(0,0), lineTo(10,0) stores currentLine; lineTo(10,10) promotes that
     * line, appends the new one and sets currentPath; any later lineTo appends directly. The
     * stroke width is taken at the time of the call.
     */
    public void lineTo(float x, float y) {
        GLine line = newLine(x, y);
        line.setStrokeWidth(lineWidth);
        if (currentPath != null) {
            pendingShapes.add(line);
        } else if (currentLine != null) {
            promoteLine();
            pendingShapes.add(line);
        } else
            currentLine = line;
        moveTo(x, y);
    }

    private GLine newLine(float x, float y) {
        return new GLine(lastX, lastY, x, y);
    }

    /**
     * Expects currentLine to be non-null; moves it into pendingShapes and marks the path as
     * multi-segment.
     */
    private void promoteLine() {
        pendingShapes.add(currentLine);
        currentPath = emptyPath();
        currentLine = null;
    }

    /**
     * Both points go through the CTM and rotation. The locals are reused, so the transformed
     * control point ends up in p2x/p2y and the transformed end point in p1x/p1y, which becomes the
     * new current point.
     */
    public void quadTo(float p1x, float p1y, float p3x, float p3y) {
        point.set(p1x, p1y);
        renderer.toCtmSpace(point);
        renderer.rotatePoint(point);
        float p2x = point.xpos();
        float p2y = point.ypos();
        point.set(p3x, p3y);
        renderer.toCtmSpace(point);
        renderer.rotatePoint(point);
        p1x = point.xpos();
        p1y = point.ypos();
        appendCurve(lastX, lastY, p2x, p2y, p1x, p1y);
    }

    /**
     * The transformed first point is passed as the first control, and the transformed end point is
     * passed as both the second control and the end.
     */
    public void curveToV(float p2x, float p2y, float p3x, float p3y) {
        point.set(p2x, p2y);
        renderer.toCtmSpace(point);
        renderer.rotatePoint(point);
        float p1x = point.xpos();
        float p1y = point.ypos();
        point.set(p3x, p3y);
        renderer.toCtmSpace(point);
        renderer.rotatePoint(point);
        appendCurve(p1x, p1y, point.xpos(), point.ypos(), point.xpos(), point.ypos());
    }

    /**
     * Each of the three points is transformed in turn through the shared scratch point, and its
     * coordinates are read out before the next set overwrites them.
     */
    public void curveTo(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
        point.set(p1x, p1y);
        renderer.toCtmSpace(point);
        renderer.rotatePoint(point);
        p1x = point.xpos();
        p1y = point.ypos();
        point.set(p2x, p2y);
        renderer.toCtmSpace(point);
        renderer.rotatePoint(point);
        p2x = point.xpos();
        p2y = point.ypos();
        point.set(p3x, p3y);
        renderer.toCtmSpace(point);
        renderer.rotatePoint(point);
        appendCurve(p1x, p1y, p2x, p2y, point.xpos(), point.ypos());
    }

    /**
     * Only the third point is used, as the new current point. A lone line is promoted; otherwise,
     * with no path yet, the shared path is started at the current point.
     */
    private void appendCurve(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
        if (currentLine != null) {
            promoteLine();
        } else if (currentPath == null) {
            currentPath = emptyPath();
            currentPath.moveTo(lastX, lastY);
        }
        moveTo(p3x, p3y);
    }

    private static final GeneralPath sharedPath = new GeneralPath();

    // all paths share one instance; curve segments themselves are not recorded
    private static GeneralPath emptyPath() {
        return sharedPath;
    }

    /**
     * pctBlack is a darkness fraction set by each subclass; isVisible is true for any non-zero
     * value, negative ones included.
     */
    public static abstract class BaseColor extends Color {
        private final float pctBlack;

        public BaseColor(float pctBlack) {
            this.pctBlack = pctBlack;
        }

        public final float getPctBlack() {
            return pctBlack;
        }

        public final boolean isVisible() {
            return pctBlack != 0;
        }
    }

    private static class Grayscale extends BaseColor {
        private float gray;

        /**
         * Darkness is 1 - g: g = 1 gives 0, which is invisible, and g = 0.25 gives 0.75.
         */
        public Grayscale(float g) {
            super(1F - g);
            gray = g;
        }

        /**
         * hashCode and equals compare float bit patterns, so 0.0 and -0.0 differ and NaN equals
         * NaN.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + Float.floatToIntBits(gray);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Grayscale other = (Grayscale) obj;
            if (Float.floatToIntBits(gray) != Float.floatToIntBits(other.gray))
                return false;
            return true;
        }
    }

    private static class CMYK extends BaseColor {
        private float cyan, magenta, yellow, black;

        public CMYK(float c, float m, float y, float k) {
            // Averages the capped sums of each ink with black: c=0.2, m=0.5, y=0, k=0.6 gives (0.8
            // + 1 + 0.6) / 3 = 0.8; all zeros give 0, which is invisible.
            super((Math.min(1.0F, c + k) + Math.min(1.0F, m + k) + Math.min(1.0F, y + k)) / 3F);
            cyan = c;
            magenta = m;
            yellow = y;
            black = k;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + Float.floatToIntBits(cyan);
            result = prime * result + Float.floatToIntBits(black);
            result = prime * result + Float.floatToIntBits(magenta);
            result = prime * result + Float.floatToIntBits(yellow);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            CMYK other = (CMYK) obj;
            if (Float.floatToIntBits(cyan) != Float.floatToIntBits(other.cyan))
                return false;
            if (Float.floatToIntBits(black) != Float.floatToIntBits(other.black))
                return false;
            if (Float.floatToIntBits(magenta) != Float.floatToIntBits(other.magenta))
                return false;
            if (Float.floatToIntBits(yellow) != Float.floatToIntBits(other.yellow))
                return false;
            return true;
        }
    }

    private static class RGB extends BaseColor {
        private float red, green, blue;

        public RGB(float r, float g, float b) {
            // One minus the mean of the components: (1,1,1) gives 0 and is invisible, while
            // (1,0,0) gives about 0.667.
            super(1F - ((r + g + b) / 3F));
            red = r;
            green = g;
            blue = b;
        }

        @Override
        public String toString() {
            return super.toString() + " (r" + red + " g" + green + " b" + blue + ')';
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + Float.floatToIntBits(blue);
            result = prime * result + Float.floatToIntBits(green);
            result = prime * result + Float.floatToIntBits(red);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            RGB other = (RGB) obj;
            if (Float.floatToIntBits(blue) != Float.floatToIntBits(other.blue))
                return false;
            if (Float.floatToIntBits(green) != Float.floatToIntBits(other.green))
                return false;
            if (Float.floatToIntBits(red) != Float.floatToIntBits(other.red))
                return false;
            return true;
        }
    }
}
