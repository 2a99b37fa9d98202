/*
 * Checks that AfmInfoFactory.lookup reads standard font metrics, accepts names with or without a
 * leading slash, and returns null for an unknown font.
 */
package com.jallavan.pdf.afm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AfmInfoFactoryTest {

	@Test
	public void standardFontMetricsAreReadFromTheAfmFiles() {
		AfmInfo helvetica = AfmInfoFactory.lookup("/Helvetica");
		assertEquals(718f, helvetica.getAscent(), 0f);
		assertEquals(-207f, helvetica.getDescent(), 0f);
		assertFalse(helvetica.isWeightBold() || helvetica.isWeightItalic());
		// the glyph named after N in each metrics line ("one" at code 49) maps code and width
		assertEquals('1', helvetica.getCharacterMap()[49].sequence[0]);
		// Widths are in thousandths of the font size, so 556 means 0.556 of the size.
		assertEquals(Integer.valueOf(556), helvetica.getCharWidth('1'));
		assertTrue(AfmInfoFactory.lookup("Helvetica-BoldOblique").isWeightBold());
		assertTrue(AfmInfoFactory.lookup("Helvetica-BoldOblique").isWeightItalic());
		assertNull(AfmInfoFactory.lookup("/NoSuchFont"));
	}
}
