/*
 * JUnit tests of PDFTextStream. Each test builds or copies a PDF into a TemporaryFolder, opens it,
 * and checks one area: extracted text, layout blocks, bookmarks, annotations, AcroForm fields, CSV
 * tables, decryption, ToUnicode maps or license gating. Documents come from PdfFixtures, some
 * altered with PDFBox before saving. Text is mostly compared through squeeze or inOrder, so
 * spacing and stray characters do not matter.
 */
package com.jallavan.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallavan.pdf.annot.BaseAnnotation;
import com.jallavan.pdf.annot.LinkAnnotation;
import com.jallavan.pdf.annot.TextAnnotation;
import com.jallavan.pdf.forms.AcroForm;
import com.jallavan.pdf.forms.AcroFormField;
import com.jallavan.pdf.layout.BlockLayout;
import com.jallavan.pdf.layout.BlockParent;
import com.jallavan.pdf.layout.RectImpl;
import com.jallavan.pdf.layout.RotationLayer;
import com.jallavan.pdf.util.TableUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The text extraction jobs, run without a licence file (the unlicensed runtime).
 */
public class PDFTextStreamTest {

	/**
	 * Gives each test a fresh folder that JUnit deletes afterwards, so file names can repeat
	 * across tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Drops all whitespace, so comparisons ignore the spacing and line breaks that layout adds.
	 */
	static String squeeze(CharSequence s) {
		return s.toString().replaceAll("\\s+", "");
	}

	/** true if the chars of expected occur in s in order (noise may lie between them) */
	static boolean inOrder(String expected, String s) {
		// Greedy scan in which i advances on each match. For example, inOrder("ab", "xaybz")
		// matches a at index 1 and b at index 3, so i reaches 2 and the result is true.
		int i = 0;
		for (int j = 0; j < s.length() && i < expected.length(); j++) {
			if (s.charAt(j) == expected.charAt(i)) i++;
		}
		return i == expected.length();
	}

	@Test
	public void mainWritesTheTextOfAllPagesInOrder() throws Exception {
		File in = PdfFixtures.save(PdfFixtures.pages("Doc", 2), tmp.newFile("in.pdf"));
		File out = new File(tmp.getRoot(), "out.txt");
		PDFTextStream.main(new String[] { in.getPath(), out.getPath() });
		// The text of both pages, page 1 first, must appear in the file written by main.
		assertEquals("Docpage1linetwoof1Docpage2linetwoof2", squeeze(new String(Files.readAllBytes(out.toPath()), "UTF-8")));
	}

	@Test
	public void pagesAreLaidOutAndPipedToEachTarget() throws Exception {
		PDFTextStream s = new PDFTextStream(PdfFixtures.save(PdfFixtures.pages("Doc", 2), tmp.newFile("in.pdf")));
		try {
			assertEquals(2, s.getPageCnt());
			Page p = s.getPage(1);
			// Index 1 is the second page, and its text content must be a single child block.
			assertEquals(1, p.getTextContent().getChildCnt());
			StringBuffer text = new StringBuffer();
			p.pipe(new OutputTarget(text));
			assertEquals("Docpage2linetwoof2", squeeze(text));
			StringWriter visual = new StringWriter();
			s.getPage(0).pipe(new VisualOutputTarget(visual));
			assertEquals("Docpage1linetwoof1", squeeze(visual.toString()));
			StringBuffer selected = new StringBuffer();
			// The given rectangle must yield only the first line's text.
			s.getPage(0).pipe(new SelectionOutputTarget(selected, 70, 715, 200, 712));
			assertEquals("Docpage1", squeeze(selected));
			assertEquals("Fixture", s.getAttribute(PDFTextStream.ATTR_TITLE));
			assertEquals(PDFVersion.VERSION_1_4, s.getPDFVersion());
		} finally {
			s.close();
		}
	}

	@Test
	public void bookmarksAndAnnotationsPointAtTheirPages() throws Exception {
		PDFTextStream s = new PDFTextStream(PdfFixtures.features(tmp.newFile("f.pdf")));
		try {
			List marks = s.getBookmarks().getAllDescendants();
			assertEquals(2, marks.size());
			for (int i = 0; i < 2; i++) {
				Bookmark b = (Bookmark) marks.get(i);
				// Bookmark i must point at zero-based page index i and have a title containing
				// ChapterN in order.
				assertEquals(i, b.getPageNumber());
				assertTrue(b.getTitle(), inOrder("Chapter" + (i + 1), b.getTitle()));
			}
			List annots = s.getAnnotations(0);
			// Page 0 must hold three annotations in this order: a link with a URI, a link to page
			// index 1 and a text annotation. Page 1 must start with a widget.
			assertEquals(3, annots.size());
			assertTrue(inOrder("spec", ((LinkAnnotation) annots.get(0)).getURI()));
			assertEquals(1, ((LinkAnnotation) annots.get(1)).getTargetPageNumber());
			assertEquals("/Comment", ((TextAnnotation) annots.get(2)).getIconName());
			assertEquals("/Widget", ((BaseAnnotation) s.getAnnotations(1).get(0)).getSubtype());
		} finally {
			s.close();
		}
	}

	@Test
	public void formValueIsSetWrittenAndReadBack() throws Exception {
		PDFTextStream s = new PDFTextStream(PdfFixtures.features(tmp.newFile("f.pdf")));
		File filled = tmp.newFile("filled.pdf");
		AcroForm form = (AcroForm) s.getFormData();
		AcroFormField field = (AcroFormField) form.getField("name");
		assertTrue(inOrder("Alice", (String) field.getValue()));
		assertTrue(field.setValue("Bob"));
		assertTrue(form.writeUpdatedDocument(filled));
		// The first stream is closed before the written copy is reopened; the new value and both
		// pages must survive the round trip.
		s.close();
		PDFTextStream again = new PDFTextStream(filled);
		try {
			String value = (String) again.getFormData().getField("name").getValue();
			assertTrue(value, inOrder("Bob", value));
			assertEquals(2, again.getPageCnt());
		} finally {
			again.close();
		}
	}

	@Test
	public void formWithIndirectFontResourcesIsWritten() throws Exception {
		PDDocument d = PDDocument.load(PdfFixtures.features(tmp.newFile("f.pdf")));
		// The font dictionary of the form's default resources is made indirect before saving, and
		// filling and writing must still succeed.
		d.getDocumentCatalog().getAcroForm().getDefaultResources().getCOSObject().getCOSDictionary(COSName.FONT).setDirect(false);
		PDFTextStream s = new PDFTextStream(PdfFixtures.save(d, tmp.newFile("indirect.pdf")));
		AcroForm form = (AcroForm) s.getFormData();
		assertTrue(((AcroFormField) form.getField("name")).setValue("Bob"));
		assertTrue(form.writeUpdatedDocument(tmp.newFile("filled.pdf")));
		s.close();
	}

	@Test
	public void formWithBareChoiceAndNestedFieldsLoads() throws Exception {
		PDDocument d = PDDocument.load(PdfFixtures.features(tmp.newFile("f.pdf")));
		PDAcroForm pd = d.getDocumentCatalog().getAcroForm();
		// Adds a combo box with no options and a non-terminal tree top.mid.leaf. Fields must be
		// found by their full dotted name, a non-terminal is not a field itself, and there are no
		// XFA packets.
		PDComboBox pick = new PDComboBox(pd);
		pick.setPartialName("pick");
		PDNonTerminalField top = new PDNonTerminalField(pd);
		top.setPartialName("top");
		PDNonTerminalField mid = new PDNonTerminalField(pd);
		mid.setPartialName("mid");
		PDTextField leaf = new PDTextField(pd);
		leaf.setPartialName("leaf");
		mid.setChildren(Arrays.<PDField>asList(leaf));
		top.setChildren(Arrays.<PDField>asList(mid));
		pd.getFields().add(pick);
		pd.getFields().add(top);
		PDFTextStream s = new PDFTextStream(PdfFixtures.save(d, tmp.newFile("tree.pdf")));
		try {
			AcroForm form = (AcroForm) s.getFormData();
			assertNotNull(form.getField("pick"));
			assertNotNull(form.getField("top.mid.leaf"));
			assertNull(form.getField("top"));
			assertTrue(form.getXFAPacketNames().isEmpty());
			assertNull(form.getXFAPacketContents("template"));
		} finally {
			s.close();
		}
	}

	/**
	 * The test fails if setting and writing the value take more than 60 seconds.
	 */
	@Test(timeout = 60000)
	public void longWordValueIsWrapped() throws Exception {
		PDFTextStream s = new PDFTextStream(PdfFixtures.features(tmp.newFile("f.pdf")));
		File filled = tmp.newFile("filled.pdf");
		AcroForm form = (AcroForm) s.getFormData();
		// Eighty W characters with no space give the wrapper no break point; the value read back
		// must keep all of them in order.
		String word = String.join("", Collections.nCopies(80, "W"));
		assertTrue(((AcroFormField) form.getField("name")).setValue(word));
		assertTrue(form.writeUpdatedDocument(filled));
		s.close();
		PDFTextStream again = new PDFTextStream(filled);
		try {
			String value = (String) again.getFormData().getField("name").getValue();
			assertTrue(value, inOrder(word, value));
		} finally {
			again.close();
		}
	}

	@Test
	public void ruledTableKeepsItsCellsWithExtraEdgesAndWhenCropped() throws Exception {
		PDDocument d = PDDocument.load(PdfFixtures.ruledTable(tmp.newFile("t.pdf")));
		// Uncompressed strokes are appended: short vertical pieces at x 72 between y 610 and 640,
		// a top rule tilted from 740.5 to 740, and vertical lines at x 72, 172 and 272 down to
		// 700.
		try (PDPageContentStream cs = new PDPageContentStream(d, d.getPage(0), PDPageContentStream.AppendMode.APPEND, false)) {
			cs.moveTo(72, 610);
			cs.lineTo(72, 625);
			cs.moveTo(72, 630);
			cs.lineTo(72, 640);
			cs.moveTo(272, 740.5f);
			cs.lineTo(72, 740);
			for (int x = 72; x <= 272; x += 100) {
				cs.moveTo(x, 740);
				cs.lineTo(x, 700);
			}
			cs.stroke();
		}
		PDFTextStream s = new PDFTextStream(PdfFixtures.save(d, tmp.newFile("edges.pdf")));
		try {
			String[] csv = TableUtils.convertTablesToCSV(s.getPage(0), ',');
			// Despite the extra strokes there must be one table, and the asserted CSV gains an
			// empty first row while keeping A1 to B2.
			assertEquals(1, csv.length);
			assertEquals("\"\",\"\"\n\"A1\",\"B1\"\n\"A2\",\"B2\"\n", csv[0]);
		} finally {
			s.close();
		}
		s = new PDFTextStream(PdfFixtures.ruledTable(tmp.newFile("t2.pdf")));
		try {
			BlockLayout page = (BlockLayout) s.getPage(0);
			page.getTextContent();
			StringBuffer text = new StringBuffer();
			// Cropping to a rectangle around the cells must keep exactly their text.
			page.crop(new RectImpl(60, 600, 300, 720)).pipe(new OutputTarget(text));
			assertEquals("A1B1A2B2", squeeze(text));
		} finally {
			s.close();
		}
	}

	@Test
	public void textOperatorsAndFiltersKeepEveryLine() throws Exception {
		// The first block shows Alpha; then the " operator sets both spacings to 0, moves down by
		// the leading 14 and shows Beta. The second block starts at x -10 with char spacing 30 and
		// must yield only Y. The third hex string has an odd number of digits, and PDF pads the
		// last digit with 0, giving the @ after ABC.
		PDDocument d = PdfFixtures.content("BT /F1 12 Tf 14 TL 1 0 0 1 72 700 Tm (Alpha) Tj 0 0 (Beta) \" ET"
				+ " BT /F1 12 Tf 30 Tc 1 0 0 1 -10 600 Tm (XY) Tj ET BT /F1 12 Tf 1 0 0 1 72 500 Tm <4142434> Tj ET");
		// An empty LZW-filtered stream is placed before the real content, and the page's text must
		// be unaffected.
		PDStream emptyLzw = new PDStream(d);
		emptyLzw.createOutputStream().close();
		emptyLzw.getCOSObject().setItem(COSName.FILTER, COSName.LZW_DECODE);
		PDPage page = d.getPage(0);
		page.setContents(Arrays.asList(emptyLzw, page.getContentStreams().next()));
		PDFTextStream s = new PDFTextStream(PdfFixtures.save(d, tmp.newFile("ops.pdf")));
		try {
			StringBuffer text = new StringBuffer();
			s.pipe(new OutputTarget(text));
			// Whitespace around each line break is collapsed before comparing.
			assertEquals("Alpha\nBeta\nY\nABC@", text.toString().trim().replaceAll("\\s*\n\\s*", "\n"));
		} finally {
			s.close();
		}
	}

	@Test
	public void visualOutputShowsEachRotatedCharOnce() throws Exception {
		PDFTextStream s = new PDFTextStream(PdfFixtures.save(PdfFixtures.content("BT /F1 12 Tf 1 0 0 1 72 700 Tm (Alpha Beta Gamma) Tj ET"
				+ " q 0 1 -1 0 300 690 cm BT /F1 12 Tf (Side) Tj ET Q"), tmp.newFile("rot.pdf")));
		try {
			StringWriter visual = new StringWriter();
			s.getPage(0).pipe(new VisualOutputTarget(visual));
			// Both arrays are sorted, so the test checks only that each character appears exactly
			// once, not their order.
			char[] found = squeeze(visual.toString()).toCharArray();
			char[] expected = "AlphaBetaGammaSide".toCharArray();
			Arrays.sort(found);
			Arrays.sort(expected);
			assertEquals(new String(expected), new String(found));
		} finally {
			s.close();
		}
	}

	@Test
	public void translationPointOfARotatedBlockTakesAPosition() throws Exception {
		PDFTextStream s = new PDFTextStream(PdfFixtures.save(PdfFixtures.content("BT /F1 12 Tf 1 0 0 1 72 700 Tm (Alpha) Tj ET"
				+ " q 0 1 -1 0 300 690 cm BT /F1 12 Tf (Side) Tj ET Q"), tmp.newFile("rot.pdf")));
		try {
			BlockParent blocks = s.getPage(0).getTextContent();
			// The rotated Side text is expected as the last child, a RotationLayer whose
			// translation point can be set and read back.
			Point p = ((RotationLayer) blocks.getChild(blocks.getChildCnt() - 1)).getTranslationPoint();
			p.set(5, 7);
			assertEquals("5.0 7.0", p.xpos() + " " + p.ypos());
		} finally {
			s.close();
		}
	}

	@Test
	public void columnEdgeImpliedByRulesEndingAtOneXClosesATable() throws Exception {
		// the rules at y 700, 660 and 620 end at x 272, where no line is drawn; the longer rule at
		// y 300 is drawn between them
		File f = PdfFixtures.save(PdfFixtures.content("72 700 m 272 700 l 72 300 m 472 300 l 72 660 m 272 660 l 72 620 m 272 620 l"
				+ " 72 700 m 72 620 l 172 700 m 172 620 l S BT /F1 12 Tf 80 675 Td (A1) Tj ET BT /F1 12 Tf 180 675 Td (B1) Tj ET"
				+ " BT /F1 12 Tf 80 635 Td (A2) Tj ET BT /F1 12 Tf 180 635 Td (B2) Tj ET"), tmp.newFile("implied.pdf"));
		PDFTextStreamConfig config = new PDFTextStreamConfig();
		// Enables implicit line detection; the two rows must come out as one table.
		config.setImplicitLineDetectionEnabled(true);
		PDFTextStream s = new PDFTextStream(f, null, config);
		try {
			assertEquals(Arrays.asList("\"A1\",\"B1\"\n\"A2\",\"B2\"\n"), Arrays.asList(TableUtils.convertTablesToCSV(s.getPage(0), ',')));
		} finally {
			s.close();
		}
	}

	@Test
	public void differencesAfterAnUnusableCodeAndAMissingXObjectKeepTheText() throws Exception {
		PDDocument d = PdfFixtures.content("BT /F1 12 Tf 72 700 Td (AB) Tj ET /X1 Do BT /F1 12 Tf 72 600 Td (end) Tj ET");
		COSDictionary encoding = new COSDictionary();
		COSArray differences = new COSArray();
		// Differences pairs a starting code with glyph names. Since -1 is no usable code, its name
		// x is passed over, and code 65 is renamed to glyph 7. The text must read 7, then the
		// unchanged B, then end.
		differences.add(COSInteger.get(-1));
		differences.add(COSName.getPDFName("x"));
		differences.add(COSInteger.get(65));
		differences.add(COSName.getPDFName("7"));
		encoding.setItem(COSName.DIFFERENCES, differences);
		PDResources resources = d.getPage(0).getResources();
		COSDictionary font = new COSDictionary();
		font.addAll(PDType1Font.HELVETICA.getCOSObject());
		font.setItem(COSName.ENCODING, encoding);
		resources.getCOSObject().getCOSDictionary(COSName.FONT).setItem("F1", font);
		PDFormXObject form = new PDFormXObject(d);
		form.setBBox(new PDRectangle(0, 0, 10, 10));
		resources.put(COSName.getPDFName("X1"), form);
		File f = PdfFixtures.save(d, tmp.newFile("diff.pdf"));
		// ISO-8859-1 maps each byte to one char and back, so the binary file survives the string
		// edit.
		String pdf = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
		// the form's object number becomes one that the file does not hold
		Files.write(f.toPath(), pdf.replaceFirst("/X1 \\d+ 0 R", "/X1 99 0 R").getBytes("ISO-8859-1"));
		PDFTextStream s = new PDFTextStream(f);
		try {
			StringBuffer text = new StringBuffer();
			s.pipe(new OutputTarget(text));
			assertEquals("7Bend", squeeze(text));
		} finally {
			s.close();
		}
	}

	@Test
	public void ruledTableBecomesCsv() throws Exception {
		PDFTextStream s = new PDFTextStream(PdfFixtures.ruledTable(tmp.newFile("t.pdf")));
		try {
			String[] csv = TableUtils.convertTablesToCSV(s.getPage(0), ',');
			assertEquals(1, csv.length);
			// Each cell is quoted, cells are separated by the given comma, and each row ends in a
			// newline.
			assertEquals("\"A1\",\"B1\"\n\"A2\",\"B2\"\n", csv[0]);
		} finally {
			s.close();
		}
	}

	@Test
	public void quoteInATableCellIsDoubledInCsv() throws Exception {
		PDFTextStream s = new PDFTextStream(PdfFixtures.ruledTable(tmp.newFile("q.pdf"), new String[][] {{"A\"1", "B1"}, {"A2", "B2"}}));
		try {
			// An embedded quote is doubled, so A"1 becomes "A""1".
			assertEquals("\"A\"\"1\",\"B1\"\n\"A2\",\"B2\"\n", TableUtils.convertTablesToCSV(s.getPage(0), ',')[0]);
		} finally {
			s.close();
		}
	}

	@Test
	public void aes256PdfOpensOnlyWithItsUserPassword() throws Exception {
		File f = tmp.newFile("aes.pdf");
		// The encrypted file is read from the test resources beside this class.
		Files.copy(getClass().getResourceAsStream("aes256.pdf"), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		PDFTextStream s = new PDFTextStream(f, "user".getBytes());
		StringBuffer text = new StringBuffer();
		s.pipe(new OutputTarget(text));
		s.close();
		assertEquals("47110815", squeeze(text));
		// fail runs only if the wrong password opens the file; the expected exception must report
		// a bad password.
		try {
			new PDFTextStream(f, "wrong".getBytes());
			fail("opened with a wrong password");
		} catch (EncryptedPDFException expected) {
			assertEquals(EncryptedPDFException.ERROR_BAD_PASSWORD, expected.getErrorType());
		}
	}

	@Test
	public void toUnicodeHexCodesMayBreakBetweenDigits() throws Exception {
		// The destination hex codes in the bfchar entries are broken by a tab and a newline
		// between digits; the shown AB must still map to XY.
		File in = PdfFixtures.toUnicode(tmp.newFile("cmap.pdf"), "2 beginbfchar\n<41> <00\t58>\n<42> <00\n59>\nendbfchar", "AB");
		PDFTextStream s = new PDFTextStream(in);
		StringBuffer text = new StringBuffer();
		s.pipe(new OutputTarget(text));
		s.close();
		assertEquals("XY", squeeze(text));
	}

	@Test
	public void aesLiteralStringIsDecryptedToItsOwnLength() throws Exception {
		PDFTextStream s = new PDFTextStream(PdfFixtures.aes256WithTitle(tmp.newFile("title.pdf"), "Fixture"), "user".getBytes());
		try {
			// trim drops the cipher's padding bytes
			assertEquals("Fixture", ((String) s.getAttribute(PDFTextStream.ATTR_TITLE)).trim());
			// An author that is not set comes back as an empty string.
			assertEquals("", s.getAttribute(PDFTextStream.ATTR_AUTHOR));
		} finally {
			s.close();
		}
	}

	@Test
	public void unlicensedRuntimeServesOneThreadAtATime() throws Exception {
		assertFalse(PDFTextStream.isLicensed());
		final File f = PdfFixtures.save(PdfFixtures.pages("Doc", 1), tmp.newFile("in.pdf"));
		PDFTextStream open = new PDFTextStream(f);
		// The thread stores its exception in a final array; join ensures the thread has finished
		// before the asserts read it.
		final Exception[] other = new Exception[1];
		Thread t = new Thread() {
			public void run() {
				try {
					new PDFTextStream(f).close();
				} catch (Exception e) {
					other[0] = e;
				}
			}
		};
		t.start();
		t.join();
		open.close();
		// While one stream is open, the unlicensed runtime must refuse a second stream from
		// another thread with that message.
		assertNotNull(other[0]);
		assertTrue(other[0].getMessage(), other[0].getMessage().contains("one application thread"));
	}

	@Test
	public void licenceFileWithWrongKeyIsRefused() throws IOException {
		File lic = tmp.newFile("pdftextstream.license");
		// The file has the expected fields but a key that does not match, so loading fails and the
		// runtime stays unlicensed.
		Files.write(lic.toPath(), "name=Tester\ntype=Production\nproduct=PDFTextStream v2\norder_number=1\nkey=0123456789abcdef0123456789abcdef\n".getBytes());
		assertFalse(PDFTextStream.loadLicense(lic.getPath()));
		assertFalse(PDFTextStream.isLicensed());
	}
}
