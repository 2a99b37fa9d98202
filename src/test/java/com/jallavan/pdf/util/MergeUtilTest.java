/*
 * Runs MergeUtil.main with two input PDFs followed by the output path, then checks through
 * PDFTextStream and through pdfbox that the result has three pages and that the text comes in
 * input order.
 */
package com.jallavan.pdf.util;

import static org.junit.Assert.assertEquals;

import com.jallavan.pdf.OutputTarget;
import com.jallavan.pdf.PDFTextStream;
import com.jallavan.pdf.PdfFixtures;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MergeUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainMergesThePagesOfAllInputsInOrder() throws Exception {
		File a = PdfFixtures.save(PdfFixtures.pages("First", 2), tmp.newFile("a.pdf"));
		File b = PdfFixtures.save(PdfFixtures.pages("Second", 1), tmp.newFile("b.pdf"));
		File out = new File(tmp.getRoot(), "out.pdf");
		MergeUtil.main(new String[] { a.getPath(), b.getPath(), out.getPath() });
		PDFTextStream merged = new PDFTextStream(out);
		StringBuffer text = new StringBuffer();
		merged.pipe(new OutputTarget(text));
		assertEquals(3, merged.getPageCnt());
		merged.close();
		// an independent reader opens the result as well
		org.apache.pdfbox.pdmodel.PDDocument check = org.apache.pdfbox.pdmodel.PDDocument.load(out);
		assertEquals(3, check.getNumberOfPages());
		check.close();
		// Whitespace is dropped before comparing, so only the order and content of the words are
		// checked, not how the extractor spaces or breaks lines.
		assertEquals("Firstpage1linetwoof1Firstpage2linetwoof2Secondpage1linetwoof1", text.toString().replaceAll("\\s+", ""));
	}
}
