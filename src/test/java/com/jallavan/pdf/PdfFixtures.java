/*
 * Builds small PDF documents for the tests, either through pdfbox's page and content-stream API or
 * by writing raw content streams, font dictionaries and file text directly. Methods that return a
 * PDDocument leave it open for the caller, while those that return a File pass it through save,
 * which writes and closes it. The private helpers are shared: fit makes page destinations for
 * outlines and links, stream writes a string into a stream byte for byte in ISO-8859-1, and hex
 * pulls a hex string out of raw PDF text.
 */
package com.jallavan.pdf;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

/**
 * Small PDFs for the tests, written with pdfbox in an embedded font that carries a ToUnicode map.
 */
public class PdfFixtures {

	/**
	 * A document whose page n holds the lines "label page n" and "line two of n".
	 */
	public static PDDocument pages(String label, int count) throws IOException {
		PDDocument d = new PDDocument();
		// The TrueType font is read from a resource inside the pdfbox jar and embedded as a Type 0
		// font, which gives extracted text a ToUnicode map; one font object serves all pages.
		PDFont f = PDType0Font.load(d, PDDocument.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf"));
		for (int p = 1; p <= count; p++) {
			PDPage page = new PDPage();
			d.addPage(page);
			try (PDPageContentStream cs = new PDPageContentStream(d, page)) {
				cs.beginText();
				cs.setFont(f, 12);
				// Text starts 72 units from the left and 700 up; the next offset is relative, so
				// the second line sits at 680.
				cs.newLineAtOffset(72, 700);
				cs.showText(label + " page " + p);
				cs.newLineAtOffset(0, -20);
				cs.showText("line two of " + p);
				cs.endText();
			}
		}
		// Setting title and author gives every document built here an info dictionary to read.
		d.getDocumentInformation().setTitle("Fixture");
		d.getDocumentInformation().setAuthor("Tester");
		return d;
	}

	/**
	 * Writes d to file and closes it, so the caller must not use d afterwards; the same file is
	 * returned for chaining.
	 */
	public static File save(PDDocument d, File file) throws IOException {
		d.save(file);
		d.close();
		return file;
	}

	/**
	 * Two pages with a bookmark to each, a URI link, a link to page 2 and a note on page 1, and a
	 * text field "name" holding "Alice" on page 2.
	 */
	public static File features(File file) throws IOException {
		PDDocument d = pages("Features", 2);
		PDDocumentOutline outline = new PDDocumentOutline();
		d.getDocumentCatalog().setDocumentOutline(outline);
		for (int p = 0; p < 2; p++) {
			PDOutlineItem item = new PDOutlineItem();
			// Titles come out as Chapter1 and Chapter2, with no space.
			item.setTitle("Chapter" + (p + 1));
			item.setDestination(fit(d, p));
			outline.addLast(item);
		}
		PDAnnotationLink uri = new PDAnnotationLink();
		// This rectangle spans 690 to 710, over the first text line at baseline 700; the jump link
		// below, at 600 to 620, lies over no text.
		uri.setRectangle(new PDRectangle(72, 690, 100, 20));
		PDActionURI action = new PDActionURI();
		action.setURI("spec");
		uri.setAction(action);
		PDAnnotationLink jump = new PDAnnotationLink();
		jump.setRectangle(new PDRectangle(72, 600, 100, 20));
		jump.setDestination(fit(d, 1));
		PDAnnotationText note = new PDAnnotationText();
		note.setRectangle(new PDRectangle(300, 690, 20, 20));
		note.setName("Comment");
		d.getPage(0).getAnnotations().add(uri);
		d.getPage(0).getAnnotations().add(jump);
		d.getPage(0).getAnnotations().add(note);

		PDAcroForm form = new PDAcroForm(d);
		d.getDocumentCatalog().setAcroForm(form);
		PDResources dr = new PDResources();
		dr.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
		form.setDefaultResources(dr);
		// Marking the font dictionary direct writes it inline in the default resources rather than
		// as a separate object.
		dr.getCOSObject().getCOSDictionary(COSName.FONT).setDirect(true);
		// setValue builds the widget's appearance from this default appearance and the /Helv
		// resource, so both are set before the value.
		form.setDefaultAppearance("/Helv 10 Tf 0 g");
		PDTextField field = new PDTextField(form);
		field.setPartialName("name");
		form.getFields().add(field);
		// A new text field carries one widget, which is placed on page 2 and listed among that
		// page's annotations so it is shown.
		PDAnnotationWidget w = field.getWidgets().get(0);
		w.setRectangle(new PDRectangle(72, 500, 200, 20));
		w.setPage(d.getPage(1));
		d.getPage(1).getAnnotations().add(w);
		field.setValue("Alice");
		return save(d, file);
	}

	/**
	 * page is zero-based, so fit(d, 1) targets the second page.
	 */
	private static PDPageFitDestination fit(PDDocument d, int page) {
		PDPageFitDestination dest = new PDPageFitDestination();
		dest.setPage(d.getPage(page));
		return dest;
	}

	/**
	 * One page whose content stream holds the given operators, with Helvetica as /F1.
	 */
	public static PDDocument content(String operators) throws IOException {
		// The operators are not checked; the page is returned open and unsaved, so a test can use
		// it in memory or pass it to save.
		PDDocument d = new PDDocument();
		PDPage page = new PDPage();
		d.addPage(page);
		PDResources r = new PDResources();
		r.put(COSName.getPDFName("F1"), PDType1Font.HELVETICA);
		page.setResources(r);
		page.setContents(stream(d, operators));
		return d;
	}

	/**
	 * One page with a 2 x 2 table ruled by stroked lines: "A1" "B1" above "A2" "B2".
	 */
	public static File ruledTable(File file) throws IOException {
		return ruledTable(file, new String[][] {{"A1", "B1"}, {"A2", "B2"}});
	}

	/**
	 * Only cells[0][0..1] and cells[1][0..1] are drawn, so cells needs at least two rows of two;
	 * extra entries are ignored.
	 */
	public static File ruledTable(File file, String[][] cells) throws IOException {
		PDDocument d = new PDDocument();
		PDFont f = PDType0Font.load(d, PDDocument.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf"));
		PDPage page = new PDPage();
		d.addPage(page);
		try (PDPageContentStream cs = new PDPageContentStream(d, page)) {
			// Horizontal rules at 700, 660 and 620 and vertical ones at 72, 172 and 272 make two
			// rows 40 high and two columns 100 wide; one stroke paints all the subpaths.
			for (int y = 700; y >= 620; y -= 40) {
				cs.moveTo(72, y);
				cs.lineTo(272, y);
			}
			for (int x = 72; x <= 272; x += 100) {
				cs.moveTo(x, 700);
				cs.lineTo(x, 620);
			}
			cs.stroke();
			for (int r = 0; r < 2; r++) {
				for (int c = 0; c < 2; c++) {
					cs.beginText();
					cs.setFont(f, 12);
					// Each cell's text starts 8 right of its left rule: row 0 at 675 lies between
					// 700 and 660, row 1 at 635 between 660 and 620.
					cs.newLineAtOffset(80 + 100 * c, 675 - 40 * r);
					cs.showText(cells[r][c]);
					cs.endText();
				}
			}
		}
		return save(d, file);
	}

	/**
	 * One page showing text in Helvetica, whose ToUnicode map has the given mappings (e.g. a
	 * beginbfchar ... endbfchar section).
	 */
	public static File toUnicode(File file, String mappings, String text) throws IOException {
		PDDocument d = new PDDocument();
		PDPage page = new PDPage();
		d.addPage(page);
		COSDictionary font = new COSDictionary();
		// The standard Helvetica entries are copied into a new dictionary so the ToUnicode stream
		// goes into this copy only.
		font.addAll(PDType1Font.HELVETICA.getCOSObject());
		// The CMap has a one-byte codespace from 00 to FF, and mappings is spliced in verbatim
		// between the codespace range and endcmap.
		font.setItem(COSName.TO_UNICODE, stream(d, "/CIDInit /ProcSet findresource begin\n12 dict begin\nbegincmap\n/CMapName /Test def\n/CMapType 2 def\n"
				+ "1 begincodespacerange\n<00> <FF>\nendcodespacerange\n" + mappings
				+ "\nendcmap\nCMapName currentdict /CMap defineresource pop\nend\nend\n"));
		COSDictionary fonts = new COSDictionary();
		fonts.setItem("F1", font);
		PDResources resources = new PDResources();
		resources.getCOSObject().setItem(COSName.FONT, fonts);
		page.setResources(resources);
		// text goes into a literal string as is, so callers must escape parentheses and
		// backslashes themselves.
		page.setContents(stream(d, "BT /F1 12 Tf 72 700 Td (" + text + ") Tj ET"));
		return save(d, file);
	}

	private static PDStream stream(PDDocument d, String content) throws IOException {
		PDStream s = new PDStream(d);
		try (OutputStream out = s.createOutputStream()) {
			// ISO-8859-1 turns each char below 256 into exactly one byte, so operators and raw
			// codes reach the stream unchanged.
			out.write(content.getBytes("ISO-8859-1"));
		}
		return s;
	}

	/**
	 * The AES-256 test document (user password "user") with an update that adds an info dictionary
	 * whose title is an encrypted literal string and whose author is ().
	 */
	public static File aes256WithTitle(File file, String title) throws Exception {
		// Held as one char per byte, so string offsets equal file offsets.
		String pdf = new String(PdfFixtures.class.getResourceAsStream("aes256.pdf").readAllBytes(), "ISO-8859-1");
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		sha.update("user".getBytes());
		// The digest of the password and bytes 40 to 47 of /U, the user key salt in the AES-256
		// security handler, is the key that unwraps /UE into the file key, with a zero IV and no
		// padding.
		sha.update(hex(pdf, "/U <"), 40, 8);
		Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sha.digest(), "AES"), new IvParameterSpec(new byte[16]));
		byte[] key = c.doFinal(hex(pdf, "/UE <"));
		c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
		// Object 7 is appended right after the original file, so its offset is pdf.length().
		StringBuilder b = new StringBuilder(pdf).append("7 0 obj << /Title (");
		// An encrypted string begins with its 16-byte IV; sixteen zero bytes here match the zero
		// IV the cipher below uses.
		for (int i = 0; i < 16; i++) b.append("\\000");
		// Each ciphertext byte becomes a three-digit octal escape, masked to 0..255 so negative
		// bytes do not print sign-extended.
		for (byte x : c.doFinal(title.getBytes("ISO-8859-1"))) b.append(String.format("\\%03o", x & 255));
		// Since every char is one byte, the builder's length after object 7 is the byte offset
		// where the xref section starts.
		int xref = b.append(") /Author () >> endobj\n").length();
		b.append(String.format("xref\n7 1\n%010d 00000 n \n", pdf.length()));
		// The trailer keeps the original /Root and /Encrypt and points back through /Prev, so
		// readers decrypt the new title with the same key.
		b.append("trailer << /Root 1 0 R /Size 8 /Info 7 0 R /Prev 1111 /Encrypt 6 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		Files.write(file.toPath(), b.toString().getBytes("ISO-8859-1"));
		return file;
	}

	private static byte[] hex(String pdf, String key) {
		// Takes the hex digits after the first occurrence of key up to the next '>' and parses
		// them in pairs; e.g. "/U <0aFF>" yields bytes 0x0a and 0xff.
		int at = pdf.indexOf(key) + key.length();
		String h = pdf.substring(at, pdf.indexOf('>', at));
		byte[] bytes = new byte[h.length() / 2];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}
}
