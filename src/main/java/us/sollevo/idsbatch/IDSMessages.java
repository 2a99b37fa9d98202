/*
 * Builds numbered error, warning and info texts: templates are loaded once from a properties
 * resource beside the class, looked up by kind letter plus code, and their {n} placeholders are
 * filled from a list of items.
 */
package us.sollevo.idsbatch;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The numbered messages of IDSBatch; their texts are in IDSMessages.properties.
 */
public class IDSMessages {

	private static final Pattern ITEM = Pattern.compile("\\{(\\d+)\\}");

	private final Properties texts = new Properties();

	public IDSMessages() {
		try (InputStream in = IDSMessages.class.getResourceAsStream("IDSMessages.properties")) {
			texts.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private String message(String prefix, String kind, long code, List<?> items) {
		// A missing key gives an empty template, so the text is just the prefix and the code.
		Matcher m = ITEM.matcher(texts.getProperty(kind + code, ""));
		StringBuffer text = new StringBuffer();
		while (m.find()) {
			int i = Integer.parseInt(m.group(1));
			// A placeholder past the end of the list, or any placeholder when there is no list,
			// becomes empty; e.g. E12='File {0} not found' with [a.xml] gives 'ERROR-B 12 : File
			// a.xml not found'.
			String item = (items != null && i < items.size()) ? String.valueOf(items.get(i)) : "";
			m.appendReplacement(text, Matcher.quoteReplacement(item));
		}
		m.appendTail(text);
		return prefix + " " + code + " : " + text;
	}

	public String getError(long code) {
		return message("ERROR-B", "E", code, null);
	}

	public String getError(long code, List<?> items) {
		return message("ERROR-B", "E", code, items);
	}

	public String getWarn(long code) {
		return message("WARN-B", "W", code, null);
	}

	public String getWarn(long code, List<?> items) {
		return message("WARN-B", "W", code, items);
	}

	public String getInfo(long code) {
		return message("INFO-B", "I", code, null);
	}

	public String getInfo(long code, List<?> items) {
		return message("INFO-B", "I", code, items);
	}
}
