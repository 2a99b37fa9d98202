/*
 * Holds the objects unpacked from one PDF object stream. The constructor reads the object count
 * from the stream dictionary's /N entry and rejects a missing or negative count. parseObjects must
 * then be called on the decoded stream data to fill the store, which it does by reading the header
 * of id/offset pairs first and then that many values in sequence. findObject serves lookups from
 * the parsed objects and returns null until parsing has produced a match.
 */
package com.jallavan.pdf;

import com.jallavan.io.BackupInputStream;
import com.jallavan.pdf.parser.ObjectParser;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Refers to an object stream, which holds several compressed but otherwise not
 * encrypted objects.
 */
class ObjectStream {

	static final Log log = LoggingRegistry.getLog(ObjectStream.class);

	private static final boolean debugEnabled = log.isDebugEnabled();

	private final String sourceName;

	private PDFObj streamObject;

	private final int objectCount;

	/**
	 * Parsed objects in stream order, so index i holds the i-th value read; it can be shorter than
	 * objectCount when parsing stops early.
	 */
	private final ArrayList parsedObjects;

	/**
	 * Same objects keyed by the id numbers read from the stream header; this is the fallback when
	 * the position lookup misses.
	 */
	private final HashMap objectsById;

	public ObjectStream(final PDFObj streamObj, final String sourceName) throws IOException {
		objectsById = new HashMap();
		final Number n = (Number) streamObj.getDictEntry("/N");
		if (n == null)
			throw new IOException("No object count specified for object stream [" + streamObj.getKeyedString() + "] ("
					+ sourceName + ')');
		objectCount = n.intValue();
		if (objectCount < 0)
			throw new IOException("Invalid object count [" + objectCount + "] for object stream ["
					+ streamObj.getKeyedString() + "] (" + sourceName + ')');
		parsedObjects = new ArrayList();
		this.sourceName = sourceName;
		streamObject = streamObj;
	}

	/**
	 * Tries the slot at objectIdx first and accepts it only if its id matches objectSeq; otherwise
	 * falls back to the id map, returning null when neither finds it. For example, objectIdx 5
	 * with only three objects parsed skips straight to the map.
	 */
	public PDFObj findObject(final int objectSeq, final int objectIdx) {
		// fewer objects than announced may have been parsed
		if (objectIdx < parsedObjects.size()) {
			final PDFObj ret = (PDFObj) parsedObjects.get(objectIdx);
			if (ret.getId() == objectSeq) {
				return ret;
			}
		}
		return (PDFObj) objectsById.get(new Integer(objectSeq));
	}

	@Override
	public String toString() {
		return "ObjectStream[" + objectCount + ", " + streamObject + ']';
	}

	public void parseObjects(final BackupInputStream fpdfStream, final ObjectParser objectParser) throws IOException,
			ParseException {
		// Objects inside an object stream are not encrypted individually, so decryption is turned
		// off for this parse.
		objectParser.setInput(fpdfStream, null, true);
		objectParser.setCryptFilter((CryptFilter) null);

		final ArrayList objIds = new ArrayList();
		Object o;
		for (int i = 0; i < objectCount; i++) {
			o = objectParser.readScalar();
			if (!(o instanceof Number))
				throw new ParseException("Invalid value type [" + o + "] in object stream [" + streamObject.getKeyedString()
						+ "] (" + sourceName + ')', 0);
			objIds.add(o);
			// Offsets are not needed because the values are read back to back in the same order as
			// the ids.
			objectParser.readScalar(); // discarding offset
		}
		// A parse error ends the loop, but the objects already added stay available to findObject.
		try {
			for (int i = 0; i < objectCount; i++) {
				o = objectParser.readValue();
				final Number objId = (Number) objIds.get(i);
				// Objects from an object stream always get generation 0 here.
				final PDFObj obj = new PDFObj(objId.intValue(), 0);
				if (o instanceof Map) {
					obj.setDictionary((Map) o);
				} else {
					obj.setContent(o);
				}
				parsedObjects.add(obj);
				objectsById.put(objId, obj);
			}
		} catch (final ParseException pe) {
			// don't except out, but keep moving as far as we got
			if (debugEnabled) {
				log.debug("Could not fully retrieve object stream [" + streamObject.getKeyedString() + "] (" + sourceName
						+ ')', pe);
			}
		}
	}
}
