/*
 * Runs PdfToXrsl.pdfToXrslMain on generated PDFs with small XQuery files; it returns 0 on success
 * and 1 when the query file is missing. The result is written to the working directory as the
 * PDF's base name plus .xrsl, so each test deletes it in finally, and no intermediate .xml may
 * remain next to the PDF.
 */
package com.sollevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallavan.pdf.PDFTextStream;
import com.jallavan.pdf.PdfFixtures;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PdfToXrslTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pageTextIsTurnedIntoXrslByTheXQuery() throws Exception {
		File pdf = PdfFixtures.save(PdfFixtures.pages("UART", 2), tmp.newFile("uart-spec.pdf"));
		File xq = tmp.newFile("regs.xq");
		// The query reads the page and line elements the converter produces: the first word of
		// page 1's first line names the block, and each page's second line names a register.
		Files.write(xq.toPath(), ("<chip><block name='{tokenize(normalize-space((//page[1]//line)[1]), \" \")[1]}'>"
				+ "{for $p in //page return <reg name='{normalize-space(($p//line)[2])}'/>}</block></chip>").getBytes());
		File xrsl = new File("uart-spec.xrsl");
		try {
			assertEquals(0, new PdfToXrsl().pdfToXrslMain(pdf.getPath(), xq.getPath()));
			// Whitespace runs are collapsed so the output's indentation does not matter.
			String out = new String(Files.readAllBytes(xrsl.toPath()), "UTF-8").replaceAll("\\s+", " ");
			assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <chip> <block name=\"UART\"> "
					+ "<reg name=\"line two of 1\"/> <reg name=\"line two of 2\"/> </block> </chip>", out.trim());
			assertFalse(new File(tmp.getRoot(), "uart-spec.xml").exists());
		} finally {
			xrsl.delete();
		}
	}

	@Test
	public void upperCaseExtensionKeepsThePdf() throws Exception {
		// The upper-case .PDF extension is stripped to give SPEC.xrsl, and the PDF itself must
		// still exist afterwards.
		File pdf = PdfFixtures.save(PdfFixtures.pages("UART", 1), tmp.newFile("SPEC.PDF"));
		File xq = tmp.newFile("q.xq");
		Files.write(xq.toPath(), "<block name='{tokenize(normalize-space((//line)[1]), \" \")[1]}'/>".getBytes());
		File xrsl = new File("SPEC.xrsl");
		try {
			assertEquals(0, new PdfToXrsl().pdfToXrslMain(pdf.getPath(), xq.getPath()));
			assertTrue(pdf.exists());
			assertTrue(new String(Files.readAllBytes(xrsl.toPath()), "UTF-8").contains("<block name=\"UART\"/>"));
		} finally {
			xrsl.delete();
		}
	}

	@Test
	public void missingXQueryFailsAndLeavesNoXml() throws Exception {
		File pdf = PdfFixtures.save(PdfFixtures.pages("UART", 1), tmp.newFile("spec.pdf"));
		// none.xq is never created, so the run must fail.
		assertEquals(1, new PdfToXrsl().pdfToXrslMain(pdf.getPath(), new File(tmp.getRoot(), "none.xq").getPath()));
		assertFalse(new File(tmp.getRoot(), "spec.xml").exists());
	}

	/** the PDF is closed, so the unlicensed library serves another thread afterwards */
	@Test
	public void pdfIsClosedAfterTheRun() throws Exception {
		final File pdf = PdfFixtures.save(PdfFixtures.pages("UART", 1), tmp.newFile("spec.pdf"));
		new PdfToXrsl().pdfToXrslMain(pdf.getPath(), new File(tmp.getRoot(), "none.xq").getPath());
		// run cannot throw checked exceptions, so the other thread stores any failure here; join
		// makes it visible before the assert.
		final Exception[] other = new Exception[1];
		Thread t = new Thread() {
			public void run() {
				try {
					new PDFTextStream(pdf).close();
				} catch (Exception e) {
					other[0] = e;
				}
			}
		};
		t.start();
		t.join();
		assertNull(other[0]);
	}
}
