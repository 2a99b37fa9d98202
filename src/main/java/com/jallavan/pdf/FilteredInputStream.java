package com.jallavan.pdf;

import com.jallavan.io.BackupInputStream;
import com.jallavan.io.CommonOps;
import com.jallavan.io.ExposedByteArrayInputStream;
import com.jallavan.io.ExposedByteArrayOutputStream;
import com.jallavan.io.ExposedPushbackInputStream;
import com.jallavan.io.RandomAccessInputStream;
import com.jallavan.pdf.parser.LookaheadBuffer;
import com.jallavan.pdf.parser.ObjectParser;
import com.jallavan.pdf.util.PDFRedirectionOutputStream;
import com.jallavan.util.MiscUtilities;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * A subclass of InputStream that maintains a small char buffer (for stream header tokenization)
 * and automatically applies Filters to the input data, returning the decoded stream.
 */
class FilteredInputStream extends InputStream implements StreamDecoder, BackupInputStream {
	
	private static final Log LOG = LoggingRegistry.getLog(FilteredInputStream.class);
	
	private static final boolean DEBUG_ENABLED = LOG.isDebugEnabled();
	
	//shared empty stream used when no data can be decoded
	private static final InputStream EMPTY_STREAM = new ByteArrayInputStream(new byte[0]);

	private static final char[] FILTER_KEY = "/Filter".toCharArray();
	private static final char[] CCITT_FAX_NAME = "/CCITTFaxDecode".toCharArray();
	private static final char[] DCT_NAME = "/DCTDecode".toCharArray();
	private static final char[] JBIG2_NAME = "/JBIG2Decode".toCharArray();
	private static final char[] RUN_LENGTH_NAME = "/RunLengthDecode".toCharArray();
	private static final char[] JPX_NAME = "/JPXDecode".toCharArray();
	private static final char[] CRYPT_NAME = "/Crypt".toCharArray();
	private static final char[] STANDARD_NAME = "/Standard".toCharArray();
	private static final char[] ASCII85_NAME = "/ASCII85Decode".toCharArray();
	private static final char[] ASCII_HEX_NAME = "/ASCIIHexDecode".toCharArray();
	private static final char[] FLATE_NAME = "/FlateDecode".toCharArray();
	private static final char[] LZW_NAME = "/LZWDecode".toCharArray();
	
	private static final char[] ASCII85_ABBREV = "/A85".toCharArray();
	private static final char[] ASCII_HEX_ABBREV = "/AHx".toCharArray();
	private static final char[] FLATE_ABBREV = "/Fl".toCharArray();
	private static final char[] LZW_ABBREV = "/LZW".toCharArray();
	
	//for classifying the filter names passed to setNextStreamFilters()
	private static Pattern FLATE_PATTERN = compilePatterns(new String[]{"/FlateDecode", "/Fl"});
	private static Pattern ASCII85_PATTERN = compilePatterns(new String[]{"/ASCII85Decode", "/A85"});
	private static Pattern ASCII_HEX_PATTERN = compilePatterns(new String[]{"/ASCIIHexDecode", "/AHx"});
	private static Pattern LZW_PATTERN = compilePatterns(new String[]{"/LZWDecode", "/LZW"});
	private static Pattern NON_TEXT_PATTERN = compilePatterns(new String[]{"/CCITTFaxDecode", "/CCF", "/DCTDecode", "/DCT", "/JBIG2Decode", "/RunLengthDecode", "/RL", "/JPXDecode",
		"/Crypt", "/Standard"});
		
	
	//named filter types
	public static final Integer FLATE_FILTER = new Integer(1);
	public static final Integer ASCII_HEX_FILTER = new Integer(2);	
	public static final Integer ASCII85_FILTER = new Integer(4);
	public static final Integer LZW_FILTER = new Integer(8);
	public static final Integer OTHER_FILTER = new Integer(16);
	
	private final EndstreamSeeker endstreamSeeker = new EndstreamSeeker();
	private final StreamSeeker streamSeeker = new StreamSeeker();
	
	private final Inflater inflater = new Inflater();

	private final String label;
	
	private ArrayList activeFilters = new ArrayList(4);
	private boolean needsFilterScan;
	private int streamLength = -1;
	private CryptFilter cryptFilter;
	
	private int lastByte;
	private byte[] buffer = new byte[512];
	private boolean endOfFile = false;
	
	protected ExposedPushbackInputStream pushbackStream;
	protected InputStream decodedStream;
	
	private final ObjectParser objectSource;
	private final FasterStringBuffer charBuffer = new FasterStringBuffer(1024);
	private final ExposedByteArrayOutputStream streamData = new ExposedByteArrayOutputStream(1024);
	private final ExposedByteArrayOutputStream decodeBuffer = new ExposedByteArrayOutputStream(1024);
	private PDFRedirectionOutputStream redirect;
	private final PDFTextStream textStream;
	private RandomAccessInputStream rawStream;
	//offsets of known objects, used to validate stream lengths
	private TreeSet objectOffsets;
	
	
	public FilteredInputStream(PDFTextStream tstream, ObjectParser objectSource, RandomAccessInputStream stream, String label) {
		this.pushbackStream = new ExposedPushbackInputStream(stream, 256);
		this.rawStream = stream;
		this.label = label;
		this.objectSource = objectSource;
		this.needsFilterScan = true;
		this.textStream = tstream;
	}
	
	public void reset(RandomAccessInputStream stream) {
		this.pushbackStream = new ExposedPushbackInputStream(stream, 256);
		this.rawStream = stream;
		this.endOfFile = false;
		this.decodedStream = null;
		this.charBuffer.clear();
		this.streamData.reset();
		this.activeFilters.clear();
		this.redirect = null;
		this.needsFilterScan = true;
		this.streamLength = -1;
	}
	
	public void setCryptFilter(CryptFilter crypt) {
		this.cryptFilter = crypt;
	}
	
	public void redirectStreamTo(PDFRedirectionOutputStream redirect) {
		this.redirect = redirect;
	}

	public void setNextStreamLength(long length) {
		if (length < 10) {
			if (DEBUG_ENABLED) {
				LOG.debug("Attempted to set stream length to " + length + " bytes; switching to manually finding end of stream data"
					+ " to prevent stream data extent underrun (" + this.label + ')');
			}
			return;
		}
		
		try {
			//subtract the bytes pushed back but not yet consumed
			final long start = this.rawStream.position() - this.pushbackStream.pushbackLength();
			
			//if no known object starts at or after this offset, the length
			//cannot overrun another object
			final Long sToken = ceilingOffset(new Long(start));
			
			if (sToken != null) {
				//the length is rejected unless the same object is also the first
				//one starting at or after the end of the stream data
				if (!sToken.equals(ceilingOffset(new Long(start + length)))) {
					if (DEBUG_ENABLED) {
						LOG.debug("Attempted to set stream length to " + length + " bytes; exceeds length of current object (" + this.label + ')');
					}
					return;
				}
			}
		}
		//if the position can't be read, leave the length unset
		catch(IOException ioe) {
			if (DEBUG_ENABLED) {
				LOG.debug("Could not get current inputstream's position", ioe);
			}
			return;
		}

		
		this.streamLength = (int)length;
	}
	
	private Long ceilingOffset(Long comp) {
		if (this.objectOffsets == null) {
			return null;
		}
		SortedSet ss = this.objectOffsets.tailSet(comp);
		return (Long)(ss.isEmpty()? null : ss.first());	
	}
	
	public void setNextStreamFilters(List filters) {
		parseFilters(filters);
		this.needsFilterScan = false;
	}
	
	public void setObjectOffsets(TreeSet offsets) {
		this.objectOffsets = offsets;
	}
	
	protected boolean advanceToStream() throws IOException {
		if (this.streamSeeker.seekStream()) {
			prepareStream(false);
			return true;
		}
		return false;
	}
	
	public void startStream() throws IOException {
		prepareStream(true);
	}
	
	private void prepareStream(boolean skipLineEnd) throws IOException {
		if (skipLineEnd) {
			//consume a space or a newline after the "stream" delimiter
			
			//handle the rare case that the PDF is not compliant and
			//uses a single CR as the end-of-line marker instead of an LF or CRLF
			if ((this.lastByte = this.pushbackStream.read()) != ' ') {
				this.pushbackStream.unread(this.lastByte);
			}

			if ((this.lastByte = this.pushbackStream.read()) == '\r') {
				if ((this.lastByte = this.pushbackStream.read()) != '\n') {
					this.pushbackStream.unread(this.lastByte);
				}
			} else if (this.lastByte != '\n') {
				this.pushbackStream.unread(this.lastByte);
			}
		}
		
		if (this.needsFilterScan) {
			detectFilters();
		}
		this.needsFilterScan = true; //reset for next stream
		
		this.charBuffer.clear(); //preserve no data
		
		//if a redirect has been set, stream bytes out to the redirect stream instead of
		//leaving them to be read from this stream
		if (this.redirect == null) {
			loadStreamData(true);
		} else {
			loadStreamData(this.redirect.decodeStreamData());
			if (DEBUG_ENABLED) {
				LOG.debug("Redirecting contents of stream to outputstream... (" + this.label + ')');
			}
			//copy a byte array stream out in one go; otherwise read
			//in chunks from the open stream
			if (this.decodedStream instanceof ExposedByteArrayInputStream) {
				final ExposedByteArrayInputStream eba = (ExposedByteArrayInputStream)this.decodedStream;
				redirect.write(eba.getBytes(), 0, eba.size());
			} else {
				while((this.lastByte = this.decodedStream.read(this.buffer,  0, 512)) != -1) {
					this.redirect.write(this.buffer, 0, this.lastByte);
				}
			}
			restoreEndstream();
		}

	}
	

	
	/**
	 * A class for finding the "stream" keyword of a PDF stream. On success the keyword and
	 * its end-of-line are consumed; otherwise the bytes read are pushed back.
	 */
	private class StreamSeeker {
		
		private int value;
		
		public boolean seekStream() throws IOException {
		
			this.value = pushbackStream.read();
			if (this.value == -1) {
				endOfFile = true;
				return false;
			} 
			else if (this.value != 's') {
				pushbackStream.unread(this.value);
				return false;
			}
			     	
			this.value = pushbackStream.read();
			if (this.value == -1) {
				endOfFile = true;
				return false;
			} 
         	else if (this.value != 't') {
				pushbackStream.unread(this.value);
				pushbackStream.unread('s');
				return false;
			}
		         		
			this.value = pushbackStream.read();
 			if (this.value == -1) {
				endOfFile = true;
				return false;
			} 
			else if (this.value != 'r') {
				pushbackStream.unread(this.value);
				pushbackStream.unread(PDFConstants.STREAM_CRLF, 0, 2);
				return false;
			}
			     		
			this.value = pushbackStream.read();
			if (this.value == -1) {
				endOfFile = true;
				return false;
			} 
			else if (this.value != 'e') {
				pushbackStream.unread(this.value);
				pushbackStream.unread(PDFConstants.STREAM_CRLF, 0, 3);
				return false;
			} 	
			
			this.value = pushbackStream.read();
			if (this.value == -1) {
				endOfFile = true;
				return false;
			} 
			else if (this.value != 'a') {
				pushbackStream.unread(this.value);
				pushbackStream.unread(PDFConstants.STREAM_CRLF, 0, 4);
				return false;
			}
			     
			this.value = pushbackStream.read();
			
			if (this.value == -1) {
				endOfFile = true;
				return false;
			}
			else if (this.value != 'm') {
				pushbackStream.unread(this.value);
				pushbackStream.unread(PDFConstants.STREAM_CRLF, 0, 5);
				return false;
			}

			this.value = pushbackStream.read();
			switch(this.value) {
				case -1: {
					endOfFile = true;
					return false;
				} 
				case '\n': {
					break;
				}
				case '\r': {
					if ((this.value = pushbackStream.read()) != '\n') {
						pushbackStream.unread(this.value);
					}
					break;
				} 
				default: {
					pushbackStream.unread(this.value);
					pushbackStream.unread(PDFConstants.STREAM_CRLF, 0, 6);
					return false;
				}
	     	}
		   	return true;
		   }	     
	}
	
	/**
	 * A class for determining if a PDF stream's data has reached its end, either at an
	 * "endstream" marker or at the header of a following object
	 */
	private class EndstreamSeeker {
		
		/* 
		 * Buffers the bytes read while matching an object header. Reset before each match;
		 * its content is pushed back into the pushback input stream unless it grew large.
		 */
		private ExposedByteArrayOutputStream buffer = new ExposedByteArrayOutputStream(20);
		
		//last values read in
		private int 
			current,
			first, 
			second;
		
		// reads in up to two bytes and places any
		// non-EOL chars back into the stream
		private void readEol() throws IOException {
			switch((first = pushbackStream.read())) {
				case '\r':
				case '\n':
					switch((second = pushbackStream.read())) {
						case '\r':
						case '\n':
							break; //do nothing
						default:
							pushbackStream.unread(second);					
					}
					break;
				default:
					pushbackStream.unread(first);
			}
		}
		
		//pushes back the given char only if it is an end-of-line char
		private final void unreadEol(int token) throws IOException {
			switch(token) {
				case '\n':
				case '\r':
					pushbackStream.unread(token);
			}
		}
		
		//unreads the two tokens scanned during EOL scanning
		private final void unreadPending() throws IOException {
			unreadEol(second);
			unreadEol(first);
		}
		
		/* 
		 * Reads ahead to check for an object header ("N N obj"),
		 * writing every byte read into the buffer
		 */
		private boolean matchObjHeader() throws IOException {
			
			int start = 0, end;
			
			//number(s) must appear at beginning of sequence
			do {
				buffer.write(this.current = pushbackStream.read());
			}
			while(Character.isDigit((char)this.current));
	
			if (start == (end = buffer.size())) { //no sequence detected
				return false;
			}
			
			//whitespace separator
			int ws = 0;
			do {
				buffer.write(this.current = pushbackStream.read());
			}
			while(Character.isWhitespace((char)this.current) && ++ws < 3);
			start = end; 
			
			//if nothing was read in this step, no sequence was found
			if (start == (end = buffer.size())) {
				return false;
			}
			
			//match second number sequence
			do {
				buffer.write(this.current = pushbackStream.read());
			}
			while(Character.isDigit((char)this.current));
			start = end; 

			if (start == (end = buffer.size())) {
				return false;
			}
			
			ws = 0;
			do {
				buffer.write(this.current = pushbackStream.read());
			}
			while(Character.isWhitespace((char)this.current) && ++ws < 3);
			start = end; 
			
			if (start == (end = buffer.size())) {
				return false;
			}
			
			//match 'o'
			if ((this.current = pushbackStream.read()) == 'o') {
				buffer.write(this.current);
			}
			else {
				buffer.write(this.current);
				return false;
			}
			
			//match 'b'
			if ((this.current = pushbackStream.read()) == 'b') {
				buffer.write(this.current);
			}
			else {
				buffer.write(this.current);
				return false;
			}
			
			//match 'j'
			if ((this.current = pushbackStream.read()) == 'j') {
				buffer.write(this.current);
			}
			else {
				buffer.write(this.current);
				return false;
			}
			
			return true;
		}
	
		/* 
		 * Seeks an endstream marker
		 */
		public boolean seekEndstream() throws IOException {
			
			this.second = -1;
			this.first = -1;
			
			//read past EOL to set up for header match
			readEol();
			
			//try to match an object header
			this.buffer.reset();
			if (matchObjHeader()) {
				
				//more than 16 bytes read: don't push them back
				if (this.buffer.size() > 16) {
					return true;
				}
				
				//unread the buffer contents
				else {
					pushbackStream.unread(this.buffer.getBytes(), 0, this.buffer.size());
					return true;
				}
			}
			//match failed - scan for an endstream before returning
			else {
				
				//unread buffer content before continuing
				if (this.buffer.size() > 16) {
					return true;
				}
				pushbackStream.unread(this.buffer.getBytes(), 0, this.buffer.size());	
				
				//look for an endstream marker
					
				//match 'e'
				if ((this.current = pushbackStream.read()) == -1) {
					endOfFile = true;
					return false;
				}
				else if (this.current != 'e') {
						pushbackStream.unread(this.current);
						unreadPending();
						return false;
				}
					
				//match 'n'
				if ((this.current = pushbackStream.read()) == -1) {
					endOfFile = true;
					return false;
				}
				else if (this.current != 'n') {
					pushbackStream.unread(this.current);
					pushbackStream.unread('e');
					unreadPending();
					return false;
				}
						
				//match 'd'
				if ((this.current = pushbackStream.read()) == -1) {
					endOfFile = true;
					return false;
				}
				else if (this.current != 'd') {
					pushbackStream.unread(this.current);
					pushbackStream.unread(PDFConstants.ENDSTREAM_B_ARR, 0, 2);
					unreadPending();
					return false;
				}
						
				//match 's'
				if ((this.current = pushbackStream.read()) == -1) {
					endOfFile = true;
					return false;
				}
				else if (this.current != 's') {
					pushbackStream.unread(this.current);
					pushbackStream.unread(PDFConstants.ENDSTREAM_B_ARR, 0, 3);
					unreadPending();
					return false;
				}
						
				//match 't'
				if ((this.current = pushbackStream.read()) == -1) {
					endOfFile = true;
					return false;
				}
				else if (this.current != 't') {
					pushbackStream.unread(this.current);
					pushbackStream.unread(PDFConstants.ENDSTREAM_B_ARR, 0, 4);
					unreadPending();
					return false;
				}
						
				//match 'r'
				if ((this.current = pushbackStream.read()) == -1) {
					endOfFile = true;
					return false;
				}
				else if (this.current != 'r') {
					pushbackStream.unread(this.current);
					pushbackStream.unread(PDFConstants.ENDSTREAM_B_ARR, 0, 5);
					unreadPending();
					return false;
				}

				//match 'e'
				if ((this.current = pushbackStream.read()) == -1) {
					endOfFile = true;
					return false;
				}
				else if (this.current != 'e') {
					pushbackStream.unread(this.current);
					pushbackStream.unread(PDFConstants.ENDSTREAM_B_ARR, 0, 6);
					unreadPending();
					return false;
				}
						
				//match 'a'
				if ((this.current = pushbackStream.read()) == -1) {
					endOfFile = true;
					return false;
				}
				else if (this.current != 'a') {
					pushbackStream.unread(this.current);
					pushbackStream.unread(PDFConstants.ENDSTREAM_B_ARR, 0, 7);
					unreadPending();
					return false;
				}
						
				//match 'm'
				if ((this.current = pushbackStream.read()) == -1) {
					endOfFile = true;
					return false;
				}
				else if (this.current != 'm') {
					pushbackStream.unread(this.current);
					pushbackStream.unread(PDFConstants.ENDSTREAM_B_ARR, 0, 8);
					unreadPending();
					return false;
				}
				
				return true;
			}
		}
	}
	
	private void detectFilters() {
		this.activeFilters.clear();
		final int spot = this.charBuffer.lastIndexOf(FILTER_KEY);

		if (spot >= 0) {
			final int start = spot + 6;
			char[] name;
			
			// test for unsupported filter first
			if (this.charBuffer.indexOf((name = CCITT_FAX_NAME), start) > -1 
			||  this.charBuffer.indexOf((name = DCT_NAME), start) > -1
			||  this.charBuffer.indexOf((name = JBIG2_NAME), start) > -1
			||	this.charBuffer.indexOf((name = RUN_LENGTH_NAME), start) > -1
			||  this.charBuffer.indexOf((name = JPX_NAME), start) > -1
			||  this.charBuffer.indexOf((name = CRYPT_NAME), start) > -1
			||  this.charBuffer.indexOf((name = STANDARD_NAME), start) > -1) {
			
				if (DEBUG_ENABLED) {
					LOG.debug("Non-text filter found [" + new String(name) + "] (" + this.label + ')');
				}
				this.activeFilters.add(OTHER_FILTER);
				return;
			} 
			
			FilterOffset off;
			//no unsupported filters found - check for supported filters
			final ArrayList offsets = new ArrayList(4);
			
			//find and add all supported filters
			if ((off = FilterOffset.find(ASCII85_NAME, ASCII85_ABBREV, ASCII85_FILTER, this.charBuffer, start)) != null) {
				offsets.add(off);	
			} 
			if ((off = FilterOffset.find(ASCII_HEX_NAME, ASCII_HEX_ABBREV, ASCII_HEX_FILTER, this.charBuffer, start)) != null) {
				offsets.add(off);

			} 
			if ((off = FilterOffset.find(FLATE_NAME, FLATE_ABBREV, FLATE_FILTER, this.charBuffer, start)) != null) {
				offsets.add(off);
			} 
			if ((off = FilterOffset.find(LZW_NAME, LZW_ABBREV, LZW_FILTER, this.charBuffer, start)) != null) {
				offsets.add(off);

			} 
			if (offsets.size() > 0) {
			   //order filters by where their names appear
			   Collections.sort(offsets); 
			   Collections.reverse(offsets);
			   for (int i = 0, size = offsets.size(); i < size; i++) {
				this.activeFilters.add(((FilterOffset)offsets.get(i)).filter);
				}
			}			
		}
	}
	
	/**
	 * The offset at which a supported filter name was found in the
	 * stream dictionary, so that filters can be ordered by position
	 */
	private static class FilterOffset implements Comparable {
		
		private final int offset;
		public final Integer filter;
		
		public static FilterOffset find(final char[] name, final char[] abbrev, final Integer filter, final FasterStringBuffer spaceToSearch, final int start) {
			final int spot = spaceToSearch.indexOf(name, start);
			if (spot > -1) {
				return new FilterOffset(spot, filter);
			}		
			else if (abbrev != null) {
				return find(abbrev, (char[])null, filter, spaceToSearch, start);
			}
			else {
				return null;
			}
		}
		
		public FilterOffset(int offset, Integer filter) {
			this.offset = offset; this.filter = filter;
		}
		
		public int compareTo(Object obj) {
			final FilterOffset off = (FilterOffset)obj;
			return (off.offset < this.offset? -1 : (off.offset > this.offset? 1 : 0));	
		}
	}
	
	private static Pattern compilePatterns(String[] s) {
		final StringBuffer b = new StringBuffer(64);
		for (int i = 0; i < s.length; i++) {
			b.append(s[i]).append('|');
		}
		b.deleteCharAt(b.length() - 1); //remove trailing '|'
		return Pattern.compile(b.toString());		
	}
	
	private void parseFilters(final List filtersToParse) {
		this.activeFilters.clear();
 
		synchronized(FilteredInputStream.class) {
			for (int i = 0, size = filtersToParse.size(); i < size; i++) {
				final String filterName = (String)filtersToParse.get(i);
				if (filterName == null) {
					LOG.warn("Null filter name in filters list (" + this.label + ')');
				}
				else if (FLATE_PATTERN.matcher(filterName).matches()) {
					this.activeFilters.add(FLATE_FILTER);					
				}
				else if (ASCII85_PATTERN.matcher(filterName).matches()) {
					this.activeFilters.add(ASCII85_FILTER);
				}
				else if (ASCII_HEX_PATTERN.matcher(filterName).matches()) {
					this.activeFilters.add(ASCII_HEX_FILTER);
				}
				else if (LZW_PATTERN.matcher(filterName).matches()) {
					this.activeFilters.add(LZW_FILTER);
				}
				else if (NON_TEXT_PATTERN.matcher(filterName).matches()) {
					if (DEBUG_ENABLED) {
						LOG.debug("Non-text filter found in filter list [" + filterName + "] (" + this.label + ')');
					}
					this.activeFilters.add(OTHER_FILTER);
				}
				else {
					LOG.warn("Unknown filter name in filters list [" + filterName + "] (" + this.label + ')');
					this.activeFilters.add(OTHER_FILTER);	
				}	
			}
		}
	}
	
	private void loadStreamData(boolean determineFilters) throws IOException {
		this.streamData.reset();
		
		if (this.cryptFilter == null) {
		
			//if we know how long the stream is going to be, use it!
			if (this.streamLength != -1) {
				int used = 0;
				int read;
				while ((read = this.pushbackStream.read(this.buffer, 0, Math.min(512, this.streamLength - used))) != -1) {
					used += read;
					this.streamData.write(this.buffer, 0, read);

					if (used == this.streamLength) {
						break;
					}
				}

				if (read == -1) {
					endOfFile = true;
				}
			}
			
			//make sure we've found the end of the stream before continuing;
			//this also writes the stream data if a length was not provided
			while (!this.endstreamSeeker.seekEndstream()) {
				if (this.endOfFile) {
					break;
				}
				this.streamData.write(this.pushbackStream.read());
			}
		}
		else {
			final Cipher cipher;
			//we know where to stop reading - don't exceed the specified length
			if (this.streamLength != -1) {
				
				final LimitedInputStream lis = new LimitedInputStream(this.pushbackStream, this.streamLength);
				cipher = this.cryptFilter.getCipher(lis);
				CommonOps.redirect(new CipherInputStream(lis, cipher), this.streamData, false);
			} else {
				cipher = this.cryptFilter.getCipher(this.pushbackStream);
			}
			
			while (!endstreamSeeker.seekEndstream()) {
				if (endOfFile) {
					break;
				}
				
				this.streamData.write(cipher.update(new byte[]{(byte)this.pushbackStream.read()}));
			}
		}
		//reset stream length for next stream
		this.streamLength = -1;
			
		if (this.endOfFile) {
			this.decodedStream = new ExposedByteArrayInputStream(new byte[0]);
			if (DEBUG_ENABLED) {
				LOG.debug("Encountered premature end-of-file while looking for the end of a stream.");
			}
			return;
		} else {
			this.decodedStream = new ExposedByteArrayInputStream(this.streamData.getBytes(), 0, this.streamData.size());
			
			// filters are only applied when decoding was requested
			if (determineFilters) {
				if (DEBUG_ENABLED) {
					LOG.debug("Filtering stream built with stream object of size: " + this.streamData.size() + " using filters: " + describeFilters());
				}
								
				if (this.activeFilters.size() != 0) {
					if (this.activeFilters.contains(OTHER_FILTER)) {
						this.decodedStream = EMPTY_STREAM;
					} else {
						for (int x = 0, size = this.activeFilters.size(); x < size; x++) {
							if (this.activeFilters.get(x) == FLATE_FILTER) {
								if (x == 0) {
									this.decodedStream = inflateStream(this.streamData, x, size);
								} else {
									this.inflater.reset();
									this.decodedStream = new InflaterInputStream(this.decodedStream, this.inflater, 1024);
								}
							} else if (this.activeFilters.get(x) == LZW_FILTER) {
								this.decodedStream = new LzwInputStream(this.decodedStream);
							} else if (this.activeFilters.get(x) == ASCII85_FILTER) {
								this.decodedStream = new ASCII85InputStream(this.decodedStream);
							} else if (this.activeFilters.get(x) == ASCII_HEX_FILTER) {
								this.decodedStream = new ASCIIHexInputStream(this.decodedStream);
							} else {
								//nothing further is supported; set stream to empty input stream
								this.decodedStream = EMPTY_STREAM;
								if (LOG.isDebugEnabled()) {
									LOG.debug("Unsupported filter type indicated in active filters: " + this.activeFilters.get(x));
								}
								break;
							}
						}
					}
				}
			}
		}
		
		//clear the raw stream data
		this.streamData.reset();
	}
	
	private InputStream inflateStream(ExposedByteArrayOutputStream streamData, int filterIndex, int filterCount)
		throws IOException {

		int retries = 0;
		
		do {
			try {
				this.inflater.reset();
				//the retry leaves out the last byte of the data
				this.inflater.setInput(streamData.getBytes(), 0, streamData.size() - (retries == 0 ? 0 : 1));
				
				this.decodeBuffer.reset();
				
				try {
					//we have a token stream, and have not been redirected to a new stream
					if (this.objectSource != null && filterCount == 1 && this.redirect == null) {
						final LookaheadBuffer b = this.objectSource.getTokenizer().getSource();
						final int flate = b.writeTokenTo(this.decodeBuffer);
						inflateInto(this.inflater, this.decodeBuffer);
						b.setBuffer(this.decodeBuffer.getBytes(), this.decodeBuffer.size(), flate, true);
						return EMPTY_STREAM;
					} else {
						inflateInto(this.inflater, this.decodeBuffer);
						return new ExposedByteArrayInputStream(this.decodeBuffer.getBytes(), 0, this.decodeBuffer.size());
					}
				} catch (DataFormatException e) {
					if (retries > 0) {
						LOG.warn("Error deflating stream data", e);
					}
				}
			} catch (IOException e) {
				if (filterIndex == 1) {
					throw e;
				} else {
					//cut the data at an embedded endstream marker and retry
					final int stop = MiscUtilities.findWord(
							PDFConstants.ENDSTREAM_B_ARR, 9, streamData.getBytes(), streamData.size());

					if (stop == -1) {
						throw e;
					} else {
						streamData.setCount(stop);
					}
				}
			}
		} while (retries++ == 0);

		return EMPTY_STREAM;
	}
	
	private static class LimitedInputStream extends InputStream {
		
		private int remaining;
		private InputStream source;
		
		public LimitedInputStream(final InputStream source, final int limit) {
			this.source = source; this.remaining = limit;
		}
		
		public int read() throws IOException {
			return this.remaining-- > 0? this.source.read() : -1;
		}
		
		public int read(byte[] b) throws IOException {
			return read(b, 0, b.length);
		}
		
		public int read(byte[] b, int off, int len) throws IOException {
			if (this.remaining <= 0) {
				return -1;
			}
			final int read = this.source.read(b, off, Math.min(this.remaining, len));
			this.remaining -= read;
			return read;
		}
			
	}
	
	//inflates into the given buffer, filling its current array first
	//and growing it if more data remains
	private void inflateInto(final Inflater inflater, final ExposedByteArrayOutputStream streamData) 
		throws IOException, DataFormatException {
		
		final byte[] buffer = streamData.getBytes();
		final int len = buffer.length;
		int curLen = streamData.size(), inflated;
		
		while(true) {
			inflated = inflater.inflate(buffer, curLen, len - curLen);
			curLen += inflated;
			if (inflated == 0) {
				streamData.setCount(curLen);
				return;
			}
			else if (curLen == len) { //must resize
				break;
			}
		}

		streamData.setCount(curLen);
		final byte[] dataBuffer = new byte[1024];
		while ((inflated = inflater.inflate(dataBuffer, 0, 1024)) > 0) {
			streamData.write(dataBuffer, 0, inflated);
		}
	}
	
	private void restoreEndstream() throws IOException {
		this.activeFilters.clear();
		this.decodedStream = null;
		
		//push back the endstream keyword followed by a newline
		pushbackStream.unread(PDFConstants.ENDSTREAM_B_ARR, 0, 9);
		pushbackStream.unread('\n');
	}
		
	//advances to the next stream, buffering the chars read before it
	public void scanToStream() throws IOException {
		this.charBuffer.clear();
		while(!advanceToStream()) {
			this.lastByte = pushbackStream.read();
			if (this.lastByte == -1) {
				this.endOfFile = true;
				return;
			}
			this.charBuffer.append((char)this.lastByte);
		}
	}
	
	public int read() throws IOException {
		if (this.endOfFile) {
			return -1;
		}
		else if (this.decodedStream != null) {
			this.lastByte = this.decodedStream.read();
			if (this.lastByte == -1) {
				this.decodedStream = null;
				
				//if the text stream has more content and the tokenizer is retaining
				//data, report end-of-stream
				if (textStream != null && textStream.loadNextPendingObject()) {
					if (this.objectSource.getTokenizer().getSource().isRetaining()) {
						return -1;
					} 
				} 
				
				if (this.decodedStream == null) {
					restoreEndstream();
				}
				return read();
			}
		} else {
			this.lastByte = pushbackStream.read();
			this.charBuffer.append((char)lastByte);
		}

		return this.lastByte;
	}
	
	public String describeFilters() {
		if (this.activeFilters.size() == 0) {
			return "{}";
		}
		final StringBuffer b = new StringBuffer();
		b.append('{');
		for (int i = 0, size = this.activeFilters.size(); i < size; i++) {
			
			final Object filter = this.activeFilters.get(i);
			if (filter == FLATE_FILTER) {
				b.append("Flate");
			}
			else if (filter == ASCII85_FILTER) {
				b.append("ASCII85");
			}
			else if (filter == ASCII_HEX_FILTER) {
				b.append("ASCII_HEX");
			} 
			else if (filter == LZW_FILTER) {
				b.append("LZW");
			}
			else {
				b.append("Other filter (unsupported)");
			}
			b.append(',');
		}
		b.deleteCharAt(b.length() - 1); //remove trailing comma
		return b.append('}').toString();		
	}
	
	public void close() throws IOException {	
		this.pushbackStream.close();
	}
	
	
	/**
	 * A minimal unsynchronized char buffer that supports appending chars
	 * and searching for char sequences.
	 */
	private class FasterStringBuffer {
		
		//the chars in the buffer
		private char[] chars;
		
		//the count of valid chars in the buffer
		private int length = 0;
		
		//the length of the char array
		private int capacity;
		
		public FasterStringBuffer(int capacity) {
			this.chars = new char[capacity];
			this.capacity = capacity;
		}
		
		public void append(char value) {
			if (this.length == this.capacity) {
				grow();
			}
			
			this.chars[this.length++] = value;
		}
		
		/**
		 * Grows the char buffer by a factor of 2
		 */
		private void grow() {
			final char[] newBuffer = new char[this.capacity * 2];
			System.arraycopy(this.chars, 0, newBuffer, 0, this.capacity);
			this.chars = newBuffer;
			
			this.capacity *= 2;
		}
		
		//returns the offset of the first matching sequence at or after
		//start, or '-1' if the sequence could not be found
		public int indexOf(char[] s, int start) {
			int head = start - 1, c, len = s.length;
			char headToken = s[0];
			while(++head != this.length) {
				
				//we have a match for the first character in the pattern
				if (headToken == this.chars[head]) {
					
					c = 1; //one match so far
					
					while(s[c] == this.chars[head + c]) {
						if (++c == len) {
							return head;
						}
					}
					//match failed, continue on
				}
			}
		
			return -1;	
		}
		
		//searches backwards; returns the offset of the last matching
		//sequence found, or '-1' if the sequence could not be found
		public int lastIndexOf(char[] s) {
			int head = this.length - s.length, c, len = s.length, tail = 0;
			char headToken = s[0];
			while(--head >= tail) {
				
				//we have a match for the first character in the pattern
				if (headToken == this.chars[head]) {
					
					c = 1; //one match so far
					
					while(s[c] == this.chars[head + c]) {
						if (++c == len) {
							return head;
						}
					}
					//match failed, continue on
				}
			}
		
			return -1;
		}
		
		public void clear() {
			this.length = 0; //nothing more needs to be done to clear it
		}
	
		public String toString() {
			return new String(this.chars, 0, this.length);
		}		
	}

	public void unread(byte[] bytes) throws IOException {
		if (this.decodedStream != null) {
			throw new IOException("Cannot back up PDFInputStream while it's reading out of a decoded stream.");
		}
		
		this.pushbackStream.unread(bytes);
	}

	public void unread(byte[] bytes, int offset, int length) throws IOException {
		if (this.decodedStream != null) {
			throw new IOException("Cannot back up PDFInputStream while it's reading out of a decoded stream.");
		}

		this.pushbackStream.unread(bytes, offset, length);
	}

	public void unread(int value) throws IOException {
		if (this.decodedStream != null) {
			throw new IOException("Cannot back up PDFInputStream while it's reading out of a decoded stream.");
		}
		
		this.pushbackStream.unread(value);
	}
}
