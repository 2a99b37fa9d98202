package com.jallavan.pdf;

import com.jallavan.pdf.layout.TextUnit;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.io.Writer;

/**
 * Extension of {@link OutputHandler} that pushes mapped character data, spaces and
 * linebreaks to an underlying {@code Writer} or {@code Appendable} target, and provides
 * helper methods that allow extensions to push raw character data to that target.
 * A reference to the target can also be retrieved via {@link #getObject()}.
 * 
 */
public class OutputTarget extends OutputHandler {
	
	private static Log log = LoggingRegistry.getLog(OutputTarget.class);
	
	private final Proxy proxy;
	/**
	 * Uses the default config until a page or setConfig supplies one.
	 */
	private PDFTextStreamConfig config = PDFTextStreamConfig.getDefaultConfig();
	private boolean pageConfigEnabled = true;
	/**
	 * Cached copy of config's linebreak string. applyConfig refreshes both together.
	 */
	private String linebreakString = config.getLinebreakString();
	
	/**
	 * Creates a new extension of {@code OutputHandler} that pushes raw character data
	 * to the underlying {@code writer}.
	 * 
	 * @param writer the backing writer that will be used to stream mapped character data
	 * out of the underlying page(s) and document.
	 */
	public OutputTarget(Writer writer) {
		this.proxy = new WriterProxy(writer);
	}
	
	public OutputTarget(Appendable buffer) {
		this.proxy = new BufferProxy(buffer);
	}

	public static OutputTarget forWriter(Writer writer) {
		return new OutputTarget(writer);
	}
	
	public static OutputTarget forBuffer(Appendable buffer) {
		return new OutputTarget(buffer);
	}

	/**
	 * Writes the specified {@code String} directly to the underlying target, without
	 * interpreting or otherwise manipulating any of the data therein.
	 * 
	 * @param str the {@code String} to be written directly to the underlying target
	 * @throws IOException
	 */
	public void write(String str) throws IOException {
		proxy.writeString(str);
	}

	/**
	 * Writes specified {@code sequence} directly to the underlying target, without
	 * interpreting or otherwise manipulating any of the data therein.
	 * 
	 * @param sequence the {@code CharSequence} to be written directly to the underlying target
	 * @throws IOException
	 */
	public void write(CharSequence sequence) throws IOException {
		proxy.writeSequence(sequence);
	}

	/**
	 * Writes the specified {@code buffer} of mapped character data directly to the underlying
	 * target, starting at {@code offset} and writing {@code length} characters.  Data
	 * in the {@code buffer} will be pushed directly to the underlying target without
	 * any modification.
	 *  
	 * @param buffer the character data to be written directly to the underlying target
	 * @param offset the first element in the {@code buffer} that will be written
	 * @param length the number of characters to write, starting at {@code offset}
	 * @throws IOException
	 */
	public void write(char[] buffer, int offset, int length)
			throws IOException {
		proxy.writeChars(buffer, offset, length);
	}
	
	/**
	 * Writes the whole specified {@code buffer} of mapped character data directly to the
	 * underlying target without any modification.
	 *  
	 * @param buffer the character data to be written directly to the underlying target
	 * @throws IOException
	 */
	public final void write(char[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}

	/**
	 * Writes the specified {@code c} character directly to the underlying target.
	 * 
	 * @param c a single character
	 * @throws IOException
	 */
	public void write(char c) throws IOException {
		proxy.writeChar(c);
	}
	
	/**
	 * Returns a reference to the underlying target, into which all mapped data is
	 * pushed.
	 * 
	 * @return the target underlying this handler
	 */
	public Object getObject() { return proxy.getTarget(); }
	
	/**
	 * Writes the text unit's characters to the underlying target.  Whitespace characters
	 * of a character sequence are skipped; a single character code is only written if it
	 * is not a control character.
	 */
	@Override
	public void textUnit(TextUnit textUnit) {
		try {
			char[] cseq = textUnit.getCharacterSequence();
			if (cseq == null) {
				int code = textUnit.getCharCode();
				// Codes below 32 are control characters and are dropped.
				if (code >= 32) write((char)code);
			} else {
				for (int i=0; i<cseq.length; i++) {
					// Whitespace inside a sequence is dropped; spacing between words comes only
					// from spaces().
					if (!Character.isWhitespace(cseq[i])) write(cseq[i]);
				}
			}
		} catch (IOException e) {
			log.error("Encountered IOException while writing text unit", e);
			// Handler events cannot throw checked exceptions, so write failures are rethrown
			// unchecked.
			throw new IllegalStateException("Encountered IOException while writing textunit: " + e.getMessage());
		}
	}
	
	/**
	 * Writes {@code ct} space characters to the underlying target.
	 */
	@Override
	public void spaces(int ct) {
		try {
			for (int i=0; i<ct; i++) write(' ');
		} catch (IOException e) {
			log.error("Encountered IOException while writing whitespace", e);
			throw new IllegalStateException("Encountered IOException while writing whitespace: " + e.getMessage());
		}
	}

	/**
	 * Writes the configured linebreak string {@code ct} times to the underlying target.
	 */
	@Override
	public void linebreaks(int ct) {
		try {
			for (int i=0; i<ct; i++) write(linebreakString);
		} catch (IOException e) {
			log.error("Encountered IOException while writing line breaks", e);
			throw new IllegalStateException("Encountered IOException while writing line breaks: " + e.getMessage());
		}
	}
	
	/**
	 * Applies the page's configuration, unless a configuration was set explicitly via
	 * {@link #setConfig(PDFTextStreamConfig)}, and then writes a single linebreak.
	 */
	@Override
	public void startPage(Page p) {
		// Writes one linebreak before each page's text, so output starts with a linebreak.
		if (pageConfigEnabled) applyConfig(p.getConfig());
		linebreaks(1);
	}

	@Override
	public void endPage(Page p) {
	}

	public PDFTextStreamConfig getConfig() {
		return config;
	}

	/**
	 * Explicitly sets the underlying {@code PDFTextStreamConfig} instance, setting all
	 * options as desired.  When an {@code OutputTarget} instance is configured using this
	 * method, the default page-by-page configuration logic will be disabled, as the
	 * user-supplied {@code PDFTextStreamConfig} object is used instead of the
	 * {@code PDFTextStreamConfig} object of each {@code Page} instance.
	 * @param config the configuration to use; must not be null
	 */
	public void setConfig(PDFTextStreamConfig config) {
		// Applied before the flag changes, so a null config throws and leaves page configs
		// enabled.
		applyConfig(config);
		pageConfigEnabled = false;
	}

	private final void applyConfig(PDFTextStreamConfig config) {
		if (config == null) throw new NullPointerException("Cannot set null PDFTextStreamConfig");
		this.config = config;
		linebreakString = config.getLinebreakString();
	}
	
	private static abstract class Proxy {
		public abstract Object getTarget();
		public abstract void writeString(String str) throws IOException;
		public abstract void writeChar(char c) throws IOException;
		public abstract void writeSequence(CharSequence sequence) throws IOException;
		public abstract void writeChars(char[] buffer, int offset, int length) throws IOException;
	}
	
	private static class WriterProxy extends Proxy {
		private final Writer writer;

		public WriterProxy(Writer writer) {
			super();
			this.writer = writer;
		}

		public Object getTarget() { return writer; }

		@Override
		public void writeSequence(CharSequence sequence) throws IOException {
			int len = sequence.length();
			// Writes one char at a time, from index 0 to length - 1.
			for (int i=0; i<len; i++) writer.write(sequence.charAt(i));
		}

		public void writeString(String str) throws IOException {
			writer.write(str);
		}

		public void writeChars(char[] buffer, int offset, int length) throws IOException {
			writer.write(buffer, offset, length);
		}

		public void writeChar(char c) throws IOException {
			writer.write(c);
		}
	}
	
	private static class BufferProxy extends Proxy {
		private final Appendable appendable;

		public BufferProxy(Appendable appendable) {
			super();
			this.appendable = appendable;
		}

		public Object getTarget() { return appendable; }

		@Override
		public void writeSequence(CharSequence sequence) throws IOException {
			appendable.append(sequence);
		}

		public void writeString(String str) throws IOException {
			appendable.append(str);
		}

		/**
		 * Declares no IOException because writeChar wraps it in IllegalStateException.
		 */
		public void writeChars(char[] buffer, int offset, int length) {
			// Covers indexes offset to offset + length - 1.
			for (int i=offset; i<offset + length; i++) writeChar(buffer[i]);
		}

		public void writeChar(char c) {
			try {
				appendable.append(c);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
	
}
