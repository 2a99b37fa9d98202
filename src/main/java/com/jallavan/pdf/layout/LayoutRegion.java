/*
 * Marker interface in the layout package: a Region that adds no members.
 */
package com.jallavan.pdf.layout;

interface LayoutRegion extends Region {
}
