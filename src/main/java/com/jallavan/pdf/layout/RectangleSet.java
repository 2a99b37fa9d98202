package com.jallavan.pdf.layout;

import java.util.LinkedHashSet;

/**
 * Rectangles derived from a page's lines, in the order they were found.
 */
public class RectangleSet extends LinkedHashSet {
}
