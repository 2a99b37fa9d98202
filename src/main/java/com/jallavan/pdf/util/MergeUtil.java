package com.jallavan.pdf.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/** Provides static convenience methods for merging multiple PDF files
 *  into a single PDF file. */
public class MergeUtil {
	
	private MergeUtil() { }
	
	/** Writes the contents of a set of PDF files into a
	 *  single output PDF file. */
	public static void mergeDocuments(File[] input, final File output) throws IOException {
		// When merging fails with an IOException, the output file is deleted before the exception
		// is rethrown, so no truncated PDF is left behind.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(output));
		try {
			com.jallavan.pdf.MergeUtil.mergeDocuments(input, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			// close the stream and delete the partial output
			try {
				bos.flush();
				bos.close();
			} catch (Throwable t) { }
			output.delete();
			throw e;
		}
	}
	
	/** Writes the contents of a set of PDF files into a
	 *  single output PDF file. */
	public static void mergeDocuments(File[] input, OutputStream output) throws IOException {
		com.jallavan.pdf.MergeUtil.mergeDocuments(input, output);
	}
	
	/**
	 * The last argument is the output file and all others are inputs, so at least one argument is
	 * required.
	 */
	public static void main(String[] args) {
		File f = null;
		BufferedOutputStream bos = null;
		try {
			ArrayList acc = new ArrayList();
			for (int i = 0, cnt = args.length; i < cnt; i++) acc.add(new File(args[i]));
			f = (File)acc.remove(acc.size() - 1);
			bos = new BufferedOutputStream(new FileOutputStream(f));
			mergeDocuments((File[])acc.toArray(new File[acc.size()]), bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			System.err.println(e.getMessage());
			if (bos != null) try { bos.close(); } catch (IOException x) { }
			// f is always set here, because it is assigned before the output stream is opened. The
			// process then exits with status 1.
			f.delete();
			System.exit(1);
		}
	}
	
}
