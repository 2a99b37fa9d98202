/*
 * Reads PDF syntax from a Tokenizer and turns it into objects and side effects: indirect objects
 * with their dictionaries, scalars, arrays and stream content, cross-reference entries, trailer
 * dictionaries, CMap bodies that fill a CMapFont's multi-byte encoding, and page content operators
 * that drive a GraphicsState and its renderer. A caller installs input with setInput, and calls
 * beginPage before page content, then calls parseObject. Stream content is parsed as a CMap while
 * setCMapFont has left a font set, and as operators otherwise. The tokenizer, its LookaheadBuffer,
 * currentObj, resources, graphicsState, the operand list and the last content array are mutable
 * state shared by all methods. Do operators recurse through processXObject, which swaps in the
 * XObject's bytes, object and resources and restores them afterwards, and parseContentSafely logs
 * content failures instead of throwing them.
 */
package com.jallavan.pdf.parser;

import com.jallavan.io.BackupInputStream;
import com.jallavan.io.ExposedByteArrayInputStream;
import com.jallavan.pdf.AbstractPage;
import com.jallavan.pdf.ByteOffset;
import com.jallavan.pdf.CMapFont;
import com.jallavan.pdf.CryptFilter;
import com.jallavan.pdf.GraphicsState;
import com.jallavan.pdf.PDFConstants;
import com.jallavan.pdf.PDFObj;
import com.jallavan.pdf.PDFObjRef;
import com.jallavan.pdf.PDFTextStreamCallback;
import com.jallavan.pdf.Resources;
import com.jallavan.pdf.StreamDecoder;
import com.jallavan.pdf.fonts.CMapEncodingFactory;
import com.jallavan.pdf.fonts.Codespace;
import com.jallavan.pdf.fonts.MultiByteEncoding;
import com.jallavan.pdf.util.PDFRedirectionOutputStream;
import com.jallavan.util.CappedLinkedList;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All methods read and change the same instance fields, so the state one call leaves behind
 * (lexical state, currentObj, graphicsState, operands, pendingArray) is what the next call starts
 * from.
 */
public class ObjectParser {
   private static final Log log;
   /**
    * Read once in the static block, so a log level changed later does not switch these debug
    * messages on or off.
    */
   private static final boolean debugEnabled;
   /**
    * Shared unmodifiable map given to every object whose header is not followed by a dictionary;
    * code that tries to put into such an object's dictionary gets an
    * UnsupportedOperationException.
    */
   private static final Map emptyMap;
   /**
    * Copied from the page in beginPage and used only in log messages about XObjects.
    */
   int pageNumber;
   private Tokenizer tokenizer;
   /**
    * Set by setInput; readObject uses it to redirect, size, filter and start stream data, so it
    * must be set before parsing an object that has a stream or a redirect target.
    */
   StreamDecoder streamDecoder;
   /**
    * The buffer the tokenizer currently reads from; setInput re-points this same buffer at a new
    * stream, while processXObject temporarily replaces it with a new buffer.
    */
   public LookaheadBuffer contentReader;
   /**
    * The object being parsed: set from each header in readObject and swapped for the XObject
    * during processXObject; error messages and CMap diagnostics read its id and key.
    */
   PDFObj currentObj;
   /**
    * Where font and XObject names from content operators are looked up; set per page by beginPage
    * and swapped per XObject.
    */
   Resources resources;
   final PDFTextStreamCallback textCallback;
   /**
    * When true, and the callback takes shortcuts, image XObjects that are not forms are returned
    * without reading their content.
    */
   private final boolean skipImages;
   /**
    * Current graphics state; pushGraphicsState and popGraphicsState replace this reference with
    * the saved or restored state, and beginPage starts a fresh one.
    */
   GraphicsState graphicsState;
   /**
    * Operands gathered while parsing content, read back newest first through the typed iterator by
    * each operator.
    */
   CappedLinkedList operands;
   /**
    * The last array read in a content stream; it is kept apart from operands and is read only by
    * the kind-82 text operator.
    */
   ArrayList pendingArray;
   private final String sourceName;
   /**
    * Cleared by each object header and set only once readObject has gone through content reading;
    * the early returns for skipped objects leave it false.
    */
   boolean objectParsed;
   /**
    * When non-null, parseContent treats the next stream as a CMap and writes mappings into this
    * font; it stays set until consumeCMapFont clears it.
    */
   private CMapFont cmapFont;
   // token kinds that drop the given number of preceding values when met inside an array
   private Map operandCounts;

   /**
    * The operand list is created with a capacity of six, the most values any operator here reads
    * (the six-value curve). The operandCounts map starts with a single entry, described below.
    */
   public ObjectParser(PDFTextStreamCallback callback, String sourceName, boolean skipImages) {
      this.sourceName = sourceName;
      this.textCallback = callback;
      this.skipImages = skipImages;
      this.tokenizer = new Tokenizer(this.sourceName);
      this.operands = new CappedLinkedList(6, this.sourceName);
      this.graphicsState = new GraphicsState(this.sourceName);
      this.contentReader = new LookaheadBuffer();
      this.operandCounts = new HashMap();
      // Kind 73 with count 1: inside an array such a token removes the value before it. Example:
      // array tokens 1, 2, a kind-73 token, then 3 leave [1, 3].
      this.operandCounts.put(new Integer(73), new Integer(1));
   }

   public Tokenizer getTokenizer() {
      return this.tokenizer;
   }

   public void setCMapFont(CMapFont font) {
      this.cmapFont = font;
   }

   /**
    * Returns the font and clears the field, so streams parsed afterwards go back to operator
    * parsing in parseContent.
    */
   public CMapFont consumeCMapFont() {
      CMapFont font = this.cmapFont;
      this.cmapFont = null;
      return font;
   }

   /**
    * Decryption is handed to the tokenizer; this class keeps no reference to the filter.
    */
   public void setCryptFilter(CryptFilter filter) {
      this.tokenizer.setDecrypter(filter);
   }

   /**
    * Puts back a previously saved buffer object unchanged, with whatever position and lookahead it
    * holds; processXObject uses it to return to the outer stream.
    */
   private void setContentReader(LookaheadBuffer reader) {
      this.contentReader = reader;
      this.tokenizer.setSource(this.contentReader);
   }

   /**
    * Builds a new buffer instead of re-pointing the current one, so a saved reference to the old
    * buffer still reads the outer stream afterwards.
    */
   private void setInputStream(BackupInputStream stream) {
      this.contentReader = new LookaheadBuffer(stream);
      this.tokenizer.setSource(this.contentReader);
   }

   /**
    * Re-points the existing buffer at the new stream and resets the tokenizer's source. Renderer
    * state is reset only when resetRenderer is true, so otherwise text state carries over from the
    * previous stream.
    */
   public void setInput(BackupInputStream stream, StreamDecoder decoder, boolean resetRenderer) {
      this.contentReader.setSource(stream);
      this.tokenizer.setSource(this.contentReader);
      this.streamDecoder = decoder;
      if (resetRenderer) {
         this.graphicsState.getRenderer().resetState();
      }

   }

   /**
    * Starts a new GraphicsState for each page, dropping any saved states and path left from the
    * previous page, then tells its renderer which page begins and loads the page's resources for
    * font and XObject lookups.
    */
   public void beginPage(AbstractPage page) {
      this.pageNumber = page.getPageNumber();
      this.graphicsState = new GraphicsState(this.sourceName);
      this.graphicsState.getRenderer().beginPage(page);
      this.resources = page.getPageObject().getResources();
   }

   /**
    * Only the renderer is told; graphics state and resources stay as they are until the next
    * beginPage.
    */
   public void endPage(AbstractPage page) {
      this.graphicsState.getRenderer().endPage();
   }

   /**
    * Reads one comment line: the first byte must be '%' (37), and bytes are appended until LF
    * (10), CR (13) or end of stream. The terminator is consumed but not returned, and each byte
    * becomes one char. Example: bytes "%abc" then LF give "%abc"; a first byte of 'x' throws a
    * ParseException with offset 0.
    */
   public static String readComment(InputStream stream) throws IOException, ParseException {
      int first = stream.read();
      if (first == 37) {
         StringBuilder builder = new StringBuilder(256);
         builder.append((char)first);

         int next;
         while((next = stream.read()) != 10 && next != 13 && next != -1) {
            builder.append((char)next);
         }

         return builder.toString();
      } else {
         throw new ParseException("Could not read comment; expected '%', was actually '" + (char)first + "' [" + first + "]", 0);
      }
   }

   /**
    * Reads bytes through the tokenizer until the whole marker has matched in order, then pushes
    * all marker bytes back, so the next read starts at the marker itself rather than after it.
    * Returns false at end of stream, and also on any other IOException, which is logged.
    */
   public boolean seekPast(char[] marker) {
      try {
         int matched = 0;
         int length = marker.length;

         while(matched < length) {
            if (marker[matched] == this.tokenizer.readByte()) {
               ++matched;
            } else {
               // After a partial match, the tokenizer is stepped back by the matched count before
               // matching restarts at the marker's first char.
               if (matched > 0) {
                  this.tokenizer.unreadBytes(matched);
               }

               matched = 0;
            }
         }

         this.tokenizer.unreadBytes(length);
         return true;
      } catch (EOFException eof) {
         return false;
      } catch (IOException e) {
         log.error("Error finding '" + new String(marker) + '\'', e);
         return false;
      }
   }

   /**
    * save returns the new current state and popGraphicsState takes whatever restore returns, so
    * pushes and pops have to pair up for the outer state to come back.
    */
   void pushGraphicsState() {
      this.graphicsState = this.graphicsState.save();
   }

   void popGraphicsState() {
      this.graphicsState = this.graphicsState.restore();
   }

   /**
    * Concatenates a six-number matrix onto the renderer's current matrix. A null value does
    * nothing; a non-list, a list of another length, or any null or non-Number element skips the
    * whole matrix with a debug message. Example: [2 0 0 2 10 20] is passed as floats 2, 0, 0, 2,
    * 10, 20 in that order.
    */
   private void applyMatrix(Object matrix, String description) {
      if (matrix != null) {
         if (matrix instanceof List) {
            List values = (List)matrix;
            if (values.size() == 6) {
               // All six elements are checked before any is used, so nothing is applied unless
               // every one is a Number.
               for(int index = 0; index < 6; ++index) {
                  if (values.get(index) == null) {
                     if (debugEnabled) {
                        log.debug("Encountered null in matrix value at position [" + index + "] in " + description + ", skipping matrix application (" + this.sourceName + ')');
                     }

                     return;
                  }

                  if (!(values.get(index) instanceof Number)) {
                     if (debugEnabled) {
                        log.debug("Encountered non-Number in matrix value [" + values.get(index).getClass().getName() + "] in " + description + ", skipping matrix application (" + this.sourceName + ')');
                     }

                     return;
                  }
               }

               this.graphicsState
                  .getRenderer()
                  .concatMatrix(
                     ((Number)values.get(0)).floatValue(),
                     ((Number)values.get(1)).floatValue(),
                     ((Number)values.get(2)).floatValue(),
                     ((Number)values.get(3)).floatValue(),
                     ((Number)values.get(4)).floatValue(),
                     ((Number)values.get(5)).floatValue()
                  );
            } else if (debugEnabled) {
               log.debug("Encountered matrix array value for " + description + " with improper length " + values.size() + " (" + this.sourceName + ')');
            }
         } else if (debugEnabled) {
            log.debug("Encountered non-array matrix value for " + description + ": " + matrix.getClass().getName() + " (" + this.sourceName + ')');
         }
      }

   }

   /**
    * Only byte-array content is parsed; null or other content is skipped with a debug message. For
    * a stream, state is saved in a fixed order and restored in reverse: graphics state pushed and
    * /Matrix applied, then buffer, current object and resources swapped for the XObject's own,
    * content parsed, and buffer, object, resources and graphics state put back.
    */
   void processXObject(PDFObj xObject, String name) throws ParseException {
      Object content = xObject.getContent();
      if (content == null) {
         if (debugEnabled) {
            log.debug(
               "Skipping XObject ["
                  + name
                  + "] referenced on page "
                  + this.pageNumber
                  + " in PDF obj ["
                  + xObject.getKeyedString()
                  + "] has no content. ("
                  + this.sourceName
                  + ')'
            );
         }
      } else if (!(content instanceof byte[])) {
         if (debugEnabled) {
            log.debug(
               "Skipping XObject ["
                  + name
                  + "] referenced on page "
                  + this.pageNumber
                  + " in PDF obj ["
                  + xObject.getKeyedString()
                  + "] has non-stream content ["
                  + content.getClass().getName()
                  + "] ("
                  + this.sourceName
                  + ')'
            );
         }
      } else {
         this.pushGraphicsState();
         this.applyMatrix(xObject.getDictEntry("/Matrix"), "XObject [" + xObject.getKeyedString() + ']');
         LookaheadBuffer savedReader = this.tokenizer.getSource();
         // Do operators inside this content call back into processXObject, each level keeping its
         // own saved reader, object and resources in local variables.
         this.setInputStream(new ExposedByteArrayInputStream((byte[])content));
         PDFObj savedObj = this.currentObj;
         Resources savedResources = this.resources;
         this.currentObj = xObject;
         this.resources = this.currentObj.getResources();
         // parseContentSafely catches every Throwable, so a failing nested stream still reaches
         // the restore steps below and the outer stream continues where it left off.
         this.parseContentSafely();
         this.setContentReader(savedReader);
         this.currentObj = savedObj;
         this.resources = savedResources;
         // Popping undoes the push above, so the /Matrix is in force only while the XObject's
         // content is parsed.
         this.popGraphicsState();
      }
   }

   /**
    * Turns hex text into UTF-16 chars: up to four digits make a single char, and longer text is
    * cut into groups of four digits, one char each. Example: "41" gives {0x41}; "00410042" gives
    * {0x0041, 0x0042}.
    */
   char[] decodeHex(int codeLength, String hex) {
      if (hex.length() <= 4) {
         return new char[]{(char)((int)Long.parseLong(hex, 16))};
      } else {
         char[] chars = new char[hex.length() / 4];
         int offset = 0;
         int length = hex.length();

         for(int index = 0; offset < length; ++index) {
            chars[index] = (char)((int)Long.parseLong(hex.substring(offset, offset + 4), 16));
            offset += 4;
         }

         return chars;
      }
   }

   /**
    * Forces the normal lexical state first, since stream or CMap handling can leave the tokenizer
    * in the stream state after an earlier object.
    */
   public PDFObj parseObject(boolean readContent, PDFRedirectionOutputStream redirect) throws ParseException {
      this.tokenizer.setLexicalState(Tokenizer.PDFToken.STATE_NORMAL);
      return this.readObject(readContent, redirect);
   }

   /**
    * Reads the object header, an optional dictionary and, when readContent is true, the object's
    * content. With a redirect target the decoder is pointed at it before anything is read, and
    * stream bytes are then not parsed as operators. Without readContent, or for objects skipped by
    * the shortcut rules, the object comes back with only its dictionary set.
    */
   private PDFObj readObject(boolean readContent, PDFRedirectionOutputStream redirect) throws ParseException {
      boolean redirected = redirect != null;
      if (redirected) {
         this.streamDecoder.redirectStreamTo(redirect);
      }

      this.currentObj = this.readObjectHeader();
      Object dictionary;
      // Kind 4 opens a dictionary; any other token means the object has none and gets the shared
      // empty map.
      switch(this.tokenizer.peekKind()) {
         case 4:
            dictionary = this.readDictionary();
            break;
         default:
            dictionary = emptyMap;
      }

      this.currentObj.setDictionary((Map)dictionary);
      if (readContent) {
         // Shortcuts apply only when the callback asks for them: XObjects are skipped when
         // skipImages is set and the object is an image and not a form, and other objects are
         // skipped when their /Type or /Subtype is in OBJ_TYPES_NONTEXT.
         if (this.textCallback.takeShortcuts()) {
            if (this.currentObj.isXObject()) {
               if (!this.currentObj.isFormXObject() && this.skipImages && this.currentObj.isImageXObject()) {
                  if (debugEnabled) {
                     log.debug(
                        "Skipping content handling of XObject at ["
                           + this.currentObj.getKeyedString()
                           + "] with "
                           + "/Subtype"
                           + " of ["
                           + ((Map)dictionary).get("/Subtype")
                           + "] and "
                           + "/Subtype2"
                           + " of ["
                           + ((Map)dictionary).get("/Subtype2")
                           + "] ("
                           + this.sourceName
                           + ')'
                     );
                  }

                  return this.currentObj;
               }
            } else {
               Object type = this.currentObj.getDictEntry("/Type");
               Object subtype = this.currentObj.getDictEntry("/Subtype");
               // && binds tighter than ||, so this is true when either a present /Type or a
               // present /Subtype is in the set.
               if (type != null && PDFConstants.OBJ_TYPES_NONTEXT.contains(type) || subtype != null && PDFConstants.OBJ_TYPES_NONTEXT.contains(subtype)) {
                  if (debugEnabled) {
                     log.debug("Skipping read of pdf content due to object type: " + this.currentObj.getDictEntry("/Type"));
                  }

                  return this.currentObj;
               }
            }
         }

         // Only these token kinds can start content; any other token leaves the object without
         // content but still marks it parsed.
         switch(this.tokenizer.peekKind()) {
            case 2:
            case 5:
            case 7:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
               this.readObjectContent(redirected);
               break;
            default:
         }

         // A trailing kind-1 token is discarded when present, so the next parse starts after this
         // object.
         if (this.tokenizer.peekKind() == 1) {
            this.tokenizer.discardToken();
         }

         this.objectParsed = true;
         return this.currentObj;
      } else {
         return this.currentObj;
      }
   }

   /**
    * Expects two number tokens and then a kind-3 token; anything else makes expect or consume
    * throw. Example: tokens 12 and 0 give PDFObj(12, 0). objectParsed is cleared here for the new
    * object.
    */
   private PDFObj readObjectHeader() throws ParseException {
      int id = ((Number)this.tokenizer.expect(2).getValue()).intValue();
      int genNum = ((Number)this.tokenizer.expect(2).getValue()).intValue();
      this.tokenizer.consume(3);
      this.objectParsed = false;
      return new PDFObj(id, genNum);
   }

   /**
    * Reads name keys and their values until kind 6, which is consumed. Values read as null are not
    * stored, so a null entry and a missing key look the same, and a repeated key keeps the later
    * value. Any other token where a key should be ends the dictionary early without being
    * consumed, returning the entries read so far.
    */
   private Map readDictionary() throws ParseException {
      HashMap dictionary = new HashMap();
      this.tokenizer.consume(4);

      while(true) {
         switch(this.tokenizer.peekKind()) {
            case 5:
               String key = this.tokenizer.expect(5).text;
               Object value = this.readValue();
               if (value != null) {
                  dictionary.put(key, value);
               }
               break;
            case 6:
               this.tokenizer.consume(6);
               return dictionary;
            default:
               if (debugEnabled) {
                  log.debug("Dictionary not terminated properly, encountered token of kind " + this.tokenizer.peekKind() + " (" + this.sourceName + ')');
               }

               return dictionary;
         }
      }
   }

   /**
    * Handles scalars and dictionaries only; for any other token an empty map is returned and the
    * token is left in place. So in readDictionary a key followed directly by kind 6 is stored with
    * an empty map as its value.
    */
   public final Object readValue() throws ParseException {
      switch(this.tokenizer.peekKind()) {
         case 2:
         case 5:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
            return this.readScalar();
         case 4:
            return this.readDictionary();
         default:
            if (debugEnabled) {
               log.debug("Failed to find dictionary or value at head of data  (" + this.sourceName + ')');
            }

            return new HashMap();
      }
   }

   /**
    * Content is either a scalar stored with setContent or, after a kind-7 token, stream data
    * handed to the decoder; any other kind throws.
    */
   private void readObjectContent(boolean redirected) throws ParseException {
      switch(this.tokenizer.peekKind()) {
         case 2:
         case 5:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
            this.currentObj.setContent(this.readScalar());
            break;
         default:
            throw new ParseException("content() production failed", 0);
         case 7:
            this.tokenizer.discardToken();
            if (debugEnabled) {
               log.debug("Starting stream for PDFObj(" + this.currentObj.getId() + ',' + this.currentObj.getGenNum() + ").");
            }

            // The text matrix is reset for every stream so a position from an earlier stream does
            // not carry into this one.
            this.graphicsState.getRenderer().resetTextMatrix();
            Object length = this.currentObj.getDictEntry("/Length");
            if (length != null) {
               // An indirect /Length is resolved through the callback; only on this path is the
               // lexical state switched to stream and, when not redirected, the decoder's redirect
               // cleared. An IOException is logged and parsing goes on without a length.
               if (length instanceof PDFObjRef) {
                  try {
                     StreamDecoder decoder = this.streamDecoder;
                     this.streamDecoder.setNextStreamLength(this.textCallback.getStreamLength((PDFObjRef)length));
                     this.streamDecoder = decoder;
                     this.tokenizer.setLexicalState(Tokenizer.PDFToken.STATE_STREAM);
                     if (!redirected) {
                        decoder.redirectStreamTo(null);
                     }
                  } catch (IOException e) {
                     log.error("Could not set stream length for pdf obj [" + this.currentObj.getKeyedString() + "] (" + this.sourceName + ')', e);
                  }
               } else if (length instanceof Number) {
                  // A direct number is used as the length as it is; a /Length of any other type
                  // sets no length and only logs at debug level.
                  this.streamDecoder.setNextStreamLength(((Number)length).intValue());
               } else if (debugEnabled) {
                  log.debug("Invalid object type for /Length entry on [" + this.currentObj.getKeyedString() + "]: " + length.getClass() + " (" + this.sourceName + ')');
               }
            }

            Object filter = this.currentObj.getDictEntry("/Filter");
            if (filter != null) {
               // A single filter name is wrapped in a one-element list so the decoder always
               // receives a list; other value types only log a warning.
               if (filter instanceof String) {
                  this.streamDecoder.setNextStreamFilters(Arrays.asList(filter));
               } else if (filter instanceof List) {
                  this.streamDecoder.setNextStreamFilters((List)filter);
               } else {
                  log.warn("Invalid /Filter value type for object " + this.currentObj.getKeyedString() + " [" + filter.getClass() + "] (" + this.sourceName + ')');
               }
            }

            try {
               // Per its error message, data the tokenizer read ahead is given back before the
               // stream data starts; a failure is logged and rethrown as a ParseException.
               this.tokenizer.flushUnread();
            } catch (IOException e) {
               String message = "Could not unread data before start of stream data for "
                  + this.currentObj.getKeyedString()
                  + " ("
                  + this.sourceName
                  + ')';
               log.error(message, e);
               throw new ParseException(message, 0);
            }

            try {
               // The decoder is started only after the length and filter settings above, which
               // apply to this next stream.
               this.streamDecoder.startStream();
            } catch (IOException e) {
               log.error(
                  "Could not initialize stream for pdf obj "
                     + this.currentObj.getKeyedString()
                     + " ("
                     + this.sourceName
                     + ')',
                  e
               );
               throw new ParseException(
                  "Could not initialize stream for pdf obj " + this.currentObj.getKeyedString() + " (" + this.sourceName + ')', 0
               );
            }

            // With a redirect target the stream is not parsed here; otherwise its data is parsed
            // as a CMap or as operators, with errors logged rather than thrown.
            if (!redirected) {
               this.parseContentSafely();
            }

            // A kind-8 token after the data is discarded when present.
            if (this.tokenizer.peekKind() == 8) {
               this.tokenizer.discardToken();
            }
      }

   }

   /**
    * Reads cross-reference lines while the next token is a number, filling offsets keyed by object
    * reference. A line with no kind-9 or kind-10 token is a subsection header; kind 9 only
    * advances the object number; kind 10 records the offset unless the reference is already in the
    * map, so an earlier entry is never overwritten. Example: header 5 2, then 120 0 kind-10, then
    * 0 1 kind-9 maps (5,0) to 120 and leaves the number at 7.
    */
   public final void readXref(Map offsets) throws ParseException {
      int objectNumber = 0;
      this.tokenizer.setLexicalState(Tokenizer.PDFToken.STATE_NORMAL);

      while(this.tokenizer.peekKind() == 2) {
         long offset = ((Number)this.tokenizer.nextToken().getValue()).longValue();
         int generation = ((Number)this.tokenizer.expect(2).getValue()).intValue();
         Tokenizer.PDFToken entryType;
         switch(this.tokenizer.peekKind()) {
            case 9:
            case 10:
               entryType = this.tokenizer.nextToken();
               break;
            default:
               entryType = null;
         }

         // For a header line the second number is read into generation but not used.
         if (entryType == null) {
            // subsection header: the first number is the starting object number
            objectNumber = (int)offset;
         } else if (entryType.kind == 9) {
            ++objectNumber;
         } else if (entryType.kind == 10) {
            PDFObjRef ref = new PDFObjRef(objectNumber++, generation);
            if (!offsets.containsKey(ref)) {
               offsets.put(ref, new ByteOffset(offset));
            }
         }
      }

   }

   /**
    * Toggles the tokenizer's raw-string setting; readTrailer turns it on only while reading the
    * trailer dictionary.
    */
   public void setTrailerMode(boolean enabled) {
      this.tokenizer.setRawStrings(enabled);
   }

   /**
    * Expects a kind-11 token and then a dictionary; the finally block turns raw strings off again
    * even when parsing throws, so later objects are read normally.
    */
   public final Map readTrailer() throws ParseException {
      Map trailer;
      try {
         this.setTrailerMode(true);
         this.tokenizer.setLexicalState(Tokenizer.PDFToken.STATE_NORMAL);
         this.tokenizer.consume(11);
         trailer = this.readDictionary();
      } finally {
         this.setTrailerMode(false);
      }

      return trailer;
   }

   /**
    * Reads object and generation numbers and then consumes the kind-12 token. The consume sits in
    * finally, so it runs even when a number is missing; if it throws there, its exception replaces
    * the first one.
    */
   private PDFObjRef readObjectRef() throws ParseException {
      PDFObjRef ref;
      try {
         ref = new PDFObjRef(((Number)this.tokenizer.expect(2).getValue()).intValue(), ((Number)this.tokenizer.expect(2).getValue()).intValue());
      } finally {
         this.tokenizer.consume(12);
      }

      return ref;
   }

   /**
    * Returns names as their text, kind-13 tokens as their value, true, false, null, or an array.
    * The reference check comes before the plain-number case, so when isCurveOperator reports true
    * a leading number is read together with the next one as an object reference rather than on its
    * own. Any other token throws.
    */
   public Object readScalar() throws ParseException {
      switch(this.tokenizer.peekKind()) {
         case 5:
            return this.tokenizer.expect(5).text;
         case 13:
            return this.tokenizer.expect(13).getValue();
         case 14:
            this.tokenizer.discardToken();
            return Boolean.TRUE;
         case 15:
            this.tokenizer.discardToken();
            return Boolean.FALSE;
         case 16:
            this.tokenizer.discardToken();
            // Null is returned here, and readDictionary drops entries with this value.
            return null;
         case 17:
            return this.readArray();
         default:
            if (this.tokenizer.isCurveOperator()) {
               return this.readObjectRef();
            } else {
               switch(this.tokenizer.peekKind()) {
                  case 2:
                     return this.tokenizer.expect(2).getValue();
                  default:
                     throw new ParseException("Current production failed", 0);
               }
            }
      }
   }

   /**
    * The top-level call: an array ended early by kind 82 comes back flattened instead of being
    * thrown upward.
    */
   private ArrayList readArray() throws ParseException {
      return this.readArrayBody(false);
   }

   /**
    * Recursively splices nested lists into one list, keeping order. Example: [1, [2, [3]], 4]
    * becomes [1, 2, 3, 4].
    */
   private static ArrayList flatten(List list) {
      ArrayList flat = new ArrayList(list.size());

      for(Object item : list) {
         if (item instanceof List) {
            for(Object nested : flatten((List)item)) {
               flat.add(nested);
            }
         } else {
            flat.add(item);
         }
      }

      return flat;
   }

   /**
    * Reads values until kind 18, reading nested arrays recursively. The nested flag tells a level
    * whether an enclosing array is waiting, which decides whether an early end is thrown upward or
    * returned.
    */
   private ArrayList readArrayBody(boolean nested) throws ParseException {
      ArrayList items = new ArrayList();
      this.tokenizer.consume(17);

      while(true) {
         int kind = this.tokenizer.peekKind();
         switch(kind) {
            case 2:
            case 4:
            case 5:
            case 13:
            case 14:
            case 15:
            case 16:
               // Kind 2 goes through readValue and readScalar, so references inside arrays are
               // recognised here too; kind 4 gives a nested dictionary.
               items.add(this.readValue());
               break;
            case 17:
               // Example of an early end: tokens [a [b [c followed by kind 82. The innermost level
               // throws with [c], the middle level prepends its items to get [b, c] and rethrows,
               // and the outer level appends them to return [a, b, c].
               try {
                  items.add(this.readArrayBody(true));
               } catch (ArrayTerminatedException terminated) {
                  if (nested) {
                     terminated.items.addAll(0, items);
                     throw terminated;
                  }

                  items.addAll(terminated.items);
                  return items;
               }
               break;
            case 18:
               this.tokenizer.discardToken();
               return items;
            default:
               // The map gives how many values to drop from the end of this array's items; the
               // token itself is discarded and reading continues.
               if (this.operandCounts.containsKey(new Integer(kind))) {
                  int count = ((Integer)this.operandCounts.get(new Integer(kind))).intValue();
                  int index = items.size() - 1;

                  for(int removed = 0; removed < count; ++removed) {
                     items.remove(index);
                     --index;
                  }

                  this.tokenizer.discardToken();
                  break;
               }

               // an unclosed array ended by kind 82 in lexical state 1: unwind all open arrays
               if (kind == 82 && this.tokenizer.getLexicalState() == 1) {
                  this.tokenizer.discardToken();
                  if (nested) {
                     throw new ArrayTerminatedException(items);
                  }

                  // At the outermost level, nested lists that were already complete are flattened
                  // as well: [a [b] c followed by kind 82 returns [a, b, c].
                  return flatten(items);
               }

               // Any other token, including kind 82 in another lexical state, is an error.
               throw new ParseException("Array not properly terminated; encountered token of kind " + this.tokenizer.peekKind() + " (" + this.sourceName + ')', 0);
         }
      }
   }

   /**
    * Package callers always apply /Registry and /Ordering strings.
    */
   final void parseCMapDefault() throws ParseException {
      this.parseCMapBody(true);
   }

   public final void parseCMap(boolean readCollection) throws ParseException {
      this.parseCMapBody(readCollection);
   }

   /**
    * Reads a CMap body into cmapFont's multi-byte encoding and its code maps. After an optional
    * kind-0 token and any leading numbers, a kind-19 token is required. With no cmapFont set, it
    * logs, switches the tokenizer to stream state and returns without reading the body. Otherwise
    * each pass handles one section chosen by the next token kind, then either starts another
    * section or requires kind 31 and returns. The last name key seen is kept between tokens so
    * following values can be matched to it.
    */
   private final void parseCMapBody(boolean readCollection) throws ParseException {
      Tokenizer.PDFToken numberToken = null;
      String registry = null;
      String key = null;
      if (this.tokenizer.peekKind() == 0) {
         this.tokenizer.consume(0);
      }

      while(this.tokenizer.peekKind() == 2) {
         this.tokenizer.discardToken();
      }

      this.tokenizer.expect(19);
      if (this.cmapFont == null) {
         if (debugEnabled) {
            log.debug(
               "cmapFont reference null, but cmap parsing began for pdf obj [" + this.currentObj.getKeyedString() + "] (" + this.sourceName + ')'
            );
         }

         this.tokenizer.setLexicalState(Tokenizer.PDFToken.STATE_STREAM);
         return;
      }

      while(true) {
         // break sections leaves this switch and goes to the check after it; the continue
         // statements inside the entry loops move to the next entry of the same section.
         sections:
         switch(this.tokenizer.peekKind()) {
            case 2: {
               Tokenizer.PDFToken valueToken = this.tokenizer.expect(2);
               // A number after /WMode sets the writing direction: 0 means horizontal, any other
               // value vertical. Numbers after other keys are ignored and leave the key in place.
               if (key != null && key.equals("/WMode")) {
                  int writingMode = ((Number)valueToken.getValue()).intValue();
                  this.cmapFont.getMBEncoding().setHorizontal(writingMode == 0);
                  key = null;
               }
               break;
            }
            case 5:
               key = this.tokenizer.expect(5).text;
               break;
            case 13: {
               Tokenizer.PDFToken valueToken = this.tokenizer.expect(13);
               // Strings count only when readCollection is true. The collection name joins the
               // last /Registry and the /Ordering with '-': Registry "X" and Ordering "Y" give
               // "X-Y"; if no /Registry came first, Java string concatenation gives "null-Y".
               if (readCollection && key != null) {
                  if (key.equals("/Registry")) {
                     registry = valueToken.text;
                  } else if (key.equals("/Ordering")) {
                     String collection = registry + '-' + valueToken.text;
                     this.cmapFont.getMBEncoding().setCharacterCollection(CMapEncodingFactory.instance().getCharacterCollection(collection));
                  }

                  key = null;
               }
               break;
            }
            case 20: {
               this.tokenizer.expect(20);
               // The name key read just before this token is the base encoding's name; when the
               // factory has none, a warning is logged and the body keeps parsing.
               MultiByteEncoding baseEncoding = CMapEncodingFactory.instance().getCMapEncoding(key, false);
               if (baseEncoding == null) {
                  log.warn("Could not find base encoding for cmap for font " + this.cmapFont.getPdfFontId() + " (" + this.sourceName + ')');
               } else {
                  this.cmapFont.getMBEncoding().applyBaseEncoding(baseEncoding);
               }

               key = null;
               break;
            }
            // Codespace ranges come as low/high pairs of hex names, repeated while another name
            // follows, and end with a required kind-22 token.
            case 21:
               this.tokenizer.discardToken();

               while(true) {
                  String low = this.readName();
                  String high = this.readName();
                  this.cmapFont.getMBEncoding().addCodespace(low, high);
                  switch(this.tokenizer.peekKind()) {
                     case 32:
                        continue;
                     default:
                        this.tokenizer.consume(22);
                        break sections;
                  }
               }
            // Single mappings: kind 23 maps codes to chars, kind 24 to CIDs. Each entry is a
            // source hex name followed by a number or a hex name, and the section ends with kind
            // 25 or 26.
            case 23:
            case 24: {
               int cidMode;
               switch(this.tokenizer.peekKind()) {
                  case 23:
                     this.tokenizer.discardToken();
                     cidMode = 0;
                     break;
                  case 24:
                     this.tokenizer.discardToken();
                     cidMode = 1;
                     break;
                  default:
                     throw new ParseException("Current production failed", 0);
               }

               while(true) {
                  switch(this.tokenizer.peekKind()) {
                     case 32: {
                        String source = this.readName();
                        String destination = null;
                        switch(this.tokenizer.peekKind()) {
                           case 2:
                              numberToken = this.tokenizer.expect(2);
                              break;
                           case 32:
                              destination = this.readName();
                              break;
                           default:
                              throw new ParseException("Current production failed", 0);
                        }

                        if (cidMode != 0) {
                           // For CIDs the destination is the number, or the hex name read as base
                           // 16. Example: source 0041 with number 17 maps code 0x41 to CID 17.
                           int cid = destination == null ? ((Number)numberToken.getValue()).intValue() : (int)Long.parseLong(destination, 16);
                           this.cmapFont.mapCodeToCID((int)Long.parseLong(source, 16), cid);
                           continue;
                        }

                        // For chars, a source code with no codespace of matching length gets a
                        // one-code codespace of its own, so the mapping below is still added.
                        Codespace codespace = this.cmapFont.getMBEncoding().getMatchingCodespace(source);
                        if (codespace == null || !codespace.codeMatchesCSLength(source)) {
                           codespace = this.cmapFont.getMBEncoding().addCodespace(source, source);
                           if (debugEnabled) {
                              log.debug(
                                 "No matching codespace found for source char code "
                                    + source
                                    + " for font "
                                    + this.cmapFont.getPdfFontId()
                                    + "; adding ad hoc codespace to ensure output ("
                                    + this.sourceName
                                    + ')'
                              );
                           }
                        }

                        // The destination hex becomes one or more UTF-16 chars through decodeHex.
                        char[] chars = this.decodeHex(codespace.getCodelength() * 2, destination);
                        this.cmapFont.mapCodeToChars((int)Long.parseLong(source, 16), chars, chars.length);
                        continue;
                     }
                     default:
                        switch(this.tokenizer.peekKind()) {
                           case 25:
                              this.tokenizer.discardToken();
                              break;
                           case 26:
                              this.tokenizer.discardToken();
                              break;
                           default:
                              throw new ParseException("Current production failed", 0);
                        }
                        break sections;
                  }
               }
            }
            // Range mappings: kind 27 maps to chars, kind 28 to CIDs, ending with kind 29 or 30.
            // Each entry is low and high hex codes and then a number, an array of hex names, or
            // one hex name. destinationCode is declared outside the entry loop, so its value
            // carries over between entries.
            case 27:
            case 28: {
               int cidMode;
               switch(this.tokenizer.peekKind()) {
                  case 27:
                     this.tokenizer.discardToken();
                     cidMode = 0;
                     break;
                  case 28:
                     this.tokenizer.discardToken();
                     cidMode = 1;
                     break;
                  default:
                     throw new ParseException("Current production failed", 0);
               }

               int destinationCode = 0;

               while(true) {
                  switch(this.tokenizer.peekKind()) {
                     case 32: {
                        ArrayList destinations = null;
                        String destination = null;
                        String low = this.readName();
                        String high = this.readName();
                        switch(this.tokenizer.peekKind()) {
                           case 2:
                              numberToken = this.tokenizer.expect(2);
                              break;
                           case 17:
                              this.tokenizer.expect(17);
                              destinations = new ArrayList();

                              // Only hex names are kept in the array; any other token is logged
                              // and dropped.
                              while(this.tokenizer.peekKind() != 18) {
                                 if (this.tokenizer.peekKind() == 32) {
                                    destinations.add(this.readName());
                                    continue;
                                 }

                                 log.debug("Non-code token encountered: " + this.tokenizer.peekKind() + " (" + this.sourceName + ")");
                                 this.tokenizer.discardToken();
                              }

                              this.tokenizer.expect(18);
                              break;
                           case 32:
                              destination = this.readName();
                              break;
                           default:
                              throw new ParseException("Current production failed: " + this.tokenizer.peekKind(), 0);
                        }

                        Codespace codespace = this.cmapFont.getMBEncoding().getMatchingCodespace(low);
                        int code = (int)Long.parseLong(low, 16);
                        int lastCode = (int)Long.parseLong(high, 16);
                        // A number destination is used as the first code directly; a hex-name
                        // destination needs a codespace matching the low code, otherwise the entry
                        // is skipped.
                        if (destination == null && destinations == null) {
                           destinationCode = ((Number)numberToken.getValue()).intValue();
                        } else if (destination != null) {
                           if (codespace == null) {
                              if (debugEnabled) {
                                 log.debug(
                                    "No matching codespace found for source char code "
                                       + low
                                       + " for font ["
                                       + this.cmapFont.getPdfFontId()
                                       + "] ("
                                       + this.sourceName
                                       + ')'
                                 );
                              }
                              continue;
                           }

                           // A destination longer than four hex digits maps only the low code to
                           // the whole char sequence, and the other codes of the range get
                           // nothing. Example: low 0010, high 0012, destination 00410042 maps only
                           // 0x10, to {0x41, 0x42}.
                           if (destination.length() > 4) {
                              char[] chars = this.decodeHex(codespace.getCodelength() * 2, destination);
                              this.cmapFont.mapCodeToChars(code, chars, chars.length);
                              if (debugEnabled && code != lastCode) {
                                 log.debug(
                                    "Long character sequence found in range section of cmap for font ["
                                       + this.cmapFont.getPdfFontId()
                                       + "] ("
                                       + this.sourceName
                                       + ')'
                                 );
                              }
                              continue;
                           }

                           // A name of up to four digits becomes the first destination code.
                           destinationCode = Integer.parseInt(destination, 16);
                        }

                        // CID ranges assign consecutive CIDs. Example: low 0010, high 0012, number
                        // 100 maps 0x10, 0x11, 0x12 to 100, 101, 102. The counter is a long, so
                        // stepping past high cannot overflow and loop again when high is the
                        // largest int.
                        if (cidMode != 0) {
                           for(long next = code; next <= lastCode; ++next) {
                              this.cmapFont.mapCodeToCID((int)next, destinationCode);
                              ++destinationCode;
                           }
                           continue;
                        }

                        // Array destinations need a codespace; code low+i maps to the i-th name
                        // for as many codes as both the array and the range allow. Example: low
                        // 0020, high 0022 and two names map only 0x20 and 0x21.
                        if (destinations != null) {
                           if (codespace == null) {
                              if (debugEnabled) {
                                 log.debug(
                                    "No matching codespace found for source char code "
                                       + low
                                       + " for font ["
                                       + this.cmapFont.getPdfFontId()
                                       + "] ("
                                       + this.sourceName
                                       + ')'
                                 );
                              }
                              continue;
                           }

                           int count = Math.min(destinations.size(), lastCode - code + 1);

                           for(int index = 0; index < count; ++index) {
                              String entry = (String)destinations.get(index);
                              // Names of up to four digits give one char; longer names go through
                              // decodeHex.
                              if (entry.length() <= 4) {
                                 this.cmapFont.mapCodeToChars(code + index, new char[]{(char)Integer.parseInt(entry, 16)}, 1);
                              } else {
                                 char[] chars = this.decodeHex(codespace.getCodelength() * 2, entry);
                                 this.cmapFont.mapCodeToChars(code + index, chars, chars.length);
                              }
                           }
                           continue;
                        }

                        // Char ranges map each code to one consecutive char, but only when the
                        // range does not map onto itself: low 0041, high 0043 with 0061 gives 0x41
                        // to 0x61, 0x42 to 0x62, 0x43 to 0x63, while low 0020 with 0020 adds
                        // nothing. Destination values below 32 are not mapped but still advance
                        // the count.
                        if (code != destinationCode) {
                           for(long next = code; next <= lastCode; ++next) {
                              if (destinationCode >= 32) {
                                 this.cmapFont.mapCodeToChars((int)next, new char[]{(char)destinationCode}, 1);
                              }

                              ++destinationCode;
                           }
                        }
                        continue;
                     }
                     default:
                        switch(this.tokenizer.peekKind()) {
                           case 29:
                              this.tokenizer.discardToken();
                              break;
                           case 30:
                              this.tokenizer.discardToken();
                              break;
                           default:
                              throw new ParseException("Current production failed", 0);
                        }
                        break sections;
                  }
               }
            }
            default:
               throw new ParseException("Current production failed", 0);
         }

         // Another section may follow directly; any other token must be kind 31, which ends the
         // body.
         switch(this.tokenizer.peekKind()) {
            case 2:
            case 5:
            case 13:
            case 20:
            case 21:
            case 23:
            case 24:
            case 27:
            case 28:
               continue;
            default:
               this.tokenizer.expect(31);
               return;
         }
      }
   }

   /**
    * CMap hex codes arrive as kind-32 tokens; callers read the returned text as base 16.
    */
   final String readName() throws ParseException {
      return this.tokenizer.expect(32).text;
   }

   /**
    * Reads content tokens until kind 0 or 8, which is left unconsumed. Numbers, names and kind-13
    * values are added to operands; other kinds are operators that read operands newest first, so
    * the last operand written is the first one read. An operator kind with no case below throws a
    * ParseException, which ends the loop.
    */
   final void parseContentOperators() throws ParseException {
      while(true) {
         switch(this.tokenizer.peekKind()) {
            case 0:
            case 8:
               return;
            case 2:
            case 5:
            case 13:
               this.operands.add(this.tokenizer.nextToken().getValue());
               break;
            case 17:
               // Arrays replace pendingArray instead of going to operands; only kind 82 reads it.
               this.pendingArray = this.readArray();
               break;
            // Kinds 33 and 34 save and restore the graphics state and read no operands.
            case 33:
               this.tokenizer.discardToken();
               this.pushGraphicsState();
               break;
            case 34:
               this.tokenizer.discardToken();
               this.popGraphicsState();
               break;
            case 35:
               this.tokenizer.discardToken();
               break;
            case 36:
               this.tokenizer.discardToken();
               break;
            case 37:
               this.tokenizer.discardToken();
               // Kind 37 first commits the current line, then starts a new subpath at the last two
               // operands, read y first then x. Too few operands only logs at debug level, and a
               // non-number operand is logged as a type error.
               this.graphicsState.commitLine();
               if (this.operands.size() >= 2) {
                  try {
                     CappedLinkedList.TypedIterator iterator = this.operands.iterator();
                     float y = iterator.nextNumber().floatValue();
                     float x = iterator.nextNumber().floatValue();
                     this.graphicsState.moveTo(x, y);
                  } catch (IllegalStateException e) {
                     log.error("Type error while processing <NEW_SUBPATH>, skipping", e);
                  }
               } else if (debugEnabled) {
                  log.debug(
                     "Too few graphics state parameters defined for new-subpath operand ["
                        + this.operands.size()
                        + "] ("
                        + this.sourceName
                        + ')'
                  );
               }
               break;
            case 38:
               this.tokenizer.discardToken();
               // Six operands, read in reverse: the last two are the end point, the two before
               // them the second control point, and the first two the first control point.
               if (this.operands.size() >= 6) {
                  try {
                     CappedLinkedList.TypedIterator iterator = this.operands.iterator();
                     float y3 = iterator.nextNumber().floatValue();
                     float x3 = iterator.nextNumber().floatValue();
                     float y2 = iterator.nextNumber().floatValue();
                     float x2 = iterator.nextNumber().floatValue();
                     float y1 = iterator.nextNumber().floatValue();
                     float x1 = iterator.nextNumber().floatValue();
                     this.graphicsState.curveTo(x1, y1, x2, y2, x3, y3);
                  } catch (IllegalStateException e) {
                     log.error("Type error while processing <BEZIER_C>, skipping", e);
                  }
               } else if (debugEnabled) {
                  log.debug(
                     "Too few graphics state parameters defined for c-type bezier operand ["
                        + this.operands.size()
                        + "] ("
                        + this.sourceName
                        + ')'
                  );
               }
               break;
            case 39:
               this.tokenizer.discardToken();
               // Kind 39 uses four operands: the second control point and the end point.
               if (this.operands.size() >= 4) {
                  try {
                     CappedLinkedList.TypedIterator iterator = this.operands.iterator();
                     float y3 = iterator.nextNumber().floatValue();
                     float x3 = iterator.nextNumber().floatValue();
                     float y2 = iterator.nextNumber().floatValue();
                     float x2 = iterator.nextNumber().floatValue();
                     this.graphicsState.quadTo(x2, y2, x3, y3);
                  } catch (IllegalStateException e) {
                     log.error("Type error while processing <BEZIER_V>, skipping", e);
                  }
               } else if (debugEnabled) {
                  log.debug(
                     "Too few graphics state parameters defined for v-type bezier operand ["
                        + this.operands.size()
                        + "] ("
                        + this.sourceName
                        + ')'
                  );
               }
               break;
            case 40:
               this.tokenizer.consume(40);
               // Kind 40 also uses four, passed to curveToV as the first control point and the end
               // point.
               if (this.operands.size() >= 4) {
                  try {
                     CappedLinkedList.TypedIterator iterator = this.operands.iterator();
                     float y3 = iterator.nextNumber().floatValue();
                     float x3 = iterator.nextNumber().floatValue();
                     float y1 = iterator.nextNumber().floatValue();
                     float x1 = iterator.nextNumber().floatValue();
                     this.graphicsState.curveToV(x1, y1, x3, y3);
                  } catch (IllegalStateException e) {
                     log.error("Type error while processing <BEZIER_Y>, skipping", e);
                  }
               } else if (debugEnabled) {
                  log.debug(
                     "Too few graphics state parameters defined for y-type bezier operand ["
                        + this.operands.size()
                        + "] ("
                        + this.sourceName
                        + ')'
                  );
               }
               break;
            case 41:
               this.tokenizer.discardToken();
               if (this.operands.size() >= 2) {
                  try {
                     CappedLinkedList.TypedIterator iterator = this.operands.iterator();
                     float y = iterator.nextNumber().floatValue();
                     float x = iterator.nextNumber().floatValue();
                     this.graphicsState.lineTo(x, y);
                  } catch (IllegalStateException e) {
                     log.error("Type error while processing <LINE>, skipping", e);
                  }
               } else if (debugEnabled) {
                  log.debug("Not enough graphics state parameters defined for line operand (" + this.sourceName + ')');
               }
               break;
            case 42:
               this.tokenizer.discardToken();
               // Rectangle from x, y, width and height, with negative sizes flipped so the first
               // corner is the lower one. Example: x 10, width -4 becomes x 6, width 4, giving a
               // rectangle from 6 to 10.
               if (this.operands.size() >= 4) {
                  try {
                     CappedLinkedList.TypedIterator iterator = this.operands.iterator();
                     float height = iterator.nextNumber().floatValue();
                     float width = iterator.nextNumber().floatValue();
                     float y = iterator.nextNumber().floatValue();
                     float x = iterator.nextNumber().floatValue();
                     if (width < 0.0F) {
                        width = -width;
                        x -= width;
                     }

                     if (height < 0.0F) {
                        height = -height;
                        y -= height;
                     }

                     this.graphicsState.addRect(x, y, x + width, y + height);
                  } catch (IllegalStateException e) {
                     log.error("Type error while processing <RE>, skipping", e);
                  }
               } else if (debugEnabled) {
                  log.debug("Invalid number of graphics state parameters going into 're' operand (" + this.sourceName + "): " + this.operands);
               }
               break;
            case 43:
               this.tokenizer.discardToken();
               this.graphicsState.stroke();
               break;
            case 44:
               this.tokenizer.discardToken();
               // Kind 44 commits the line before stroking; kind 43 strokes without a commit.
               this.graphicsState.commitLine();
               this.graphicsState.stroke();
               break;
            case 45:
               this.tokenizer.discardToken();
               this.graphicsState.clearPath();
               break;
            case 46:
               this.tokenizer.discardToken();
               this.graphicsState.commitLine();
               break;
            case 47:
               this.tokenizer.discardToken();
               // The renderer reads the matrix values straight from the operand list.
               this.graphicsState.getRenderer().setCtmFromOperands(this.operands);
               break;
            case 48:
               this.tokenizer.discardToken();

               try {
                  // The last operand names the XObject in the current resources; an undefined name
                  // only logs a warning that gives the page and object.
                  String name = this.operands.iterator().nextString();
                  PDFObj xObject = this.resources.getXObject(name);
                  if (xObject != null) {
                     this.processXObject(xObject, name);
                  } else {
                     log.warn(
                        "XObject ["
                           + name
                           + "] referenced on page "
                           + this.pageNumber
                           + " in PDF obj ["
                           + this.currentObj.getKeyedString()
                           + "] is undefined. ("
                           + this.sourceName
                           + ')'
                     );
                  }
               } catch (IllegalStateException e) {
                  log.error("Type error while processing <XOBJECT_DO>, skipping", e);
               }
               break;
            case 49:
            case 50:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
               // These operator kinds are accepted and ignored.
               this.tokenizer.discardToken();
               break;
            case 51:
               // The width is read before the token is dropped; a type error here is not caught
               // locally, so it ends the stream inside parseContentSafely.
               this.graphicsState.setLineWidth(this.operands.iterator().nextNumber().floatValue());
               this.tokenizer.discardToken();
               break;
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 101:
               // Text kinds go to applyStateOperator and color kinds to applyColorOperator; both
               // consume the operator token themselves.
               this.applyStateOperator();
               break;
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 97:
            case 98:
               this.applyColorOperator();
               break;
            case 99:
               this.tokenizer.discardToken();
               this.graphicsState.commitLine();
               // Kind 99 commits the line and fills; kind 100 fills and strokes without a commit.
               this.graphicsState.fill();
               break;
            case 100:
               this.tokenizer.discardToken();
               this.graphicsState.fillAndStroke();
               break;
            default:
               throw new ParseException("Current production failed (" + this.sourceName + ")", 0);
         }
      }
   }

   /**
    * Text kinds pass the whole operand list to the renderer, which picks its own values. Kind 77
    * needs at least two operands: the last is the size and the one before it the font name, looked
    * up in the current resources. Kind 82 shows pendingArray, the last array read, and kind 101
    * sets the render mode from the last operand.
    */
   private void applyStateOperator() throws ParseException {
      switch(this.tokenizer.peekKind()) {
         case 72:
            this.tokenizer.discardToken();
            this.graphicsState.getRenderer().resetTextMatrix();
            break;
         case 73:
            this.tokenizer.discardToken();
            this.graphicsState.getRenderer().setCharSpacing(this.operands);
            break;
         case 74:
            this.tokenizer.discardToken();
            this.graphicsState.getRenderer().setWordSpacing(this.operands);
            break;
         case 75:
            this.tokenizer.discardToken();
            this.graphicsState.getRenderer().setHorizontalScaling(this.operands);
            break;
         case 76:
            this.tokenizer.discardToken();
            this.graphicsState.getRenderer().setLeading(this.operands);
            break;
         case 77:
            this.tokenizer.discardToken();

            try {
               if (this.operands.size() > 1) {
                  CappedLinkedList.TypedIterator iterator = this.operands.iterator();
                  float size = iterator.nextNumber().floatValue();
                  String fontName = iterator.nextString();
                  this.graphicsState.getRenderer().setFont(this.resources.getFont(fontName), size, fontName);
               } else if (debugEnabled) {
                  log.debug("Font setting operator encountered with insufficient parameters: " + this.operands);
               }
            } catch (IllegalStateException e) {
               log.error("Type error while processing <FONT_CHANGE>, skipping", e);
            }
            break;
         case 78:
            this.tokenizer.discardToken();
            this.graphicsState.getRenderer().moveTextPosition(this.operands);
            break;
         case 79:
            this.tokenizer.discardToken();
            this.graphicsState.getRenderer().moveToNextLine();
            break;
         case 80:
            this.tokenizer.discardToken();
            this.graphicsState.getRenderer().moveTextLeading(this.operands);
            break;
         case 81:
            this.tokenizer.discardToken();
            this.graphicsState.getRenderer().setTextMatrix(this.operands);
            break;
         case 82:
            this.tokenizer.discardToken();
            this.graphicsState.getRenderer().showTextArray(this.pendingArray);
            break;
         case 83:
            this.tokenizer.discardToken();
            this.graphicsState.getRenderer().showText(this.operands);
            break;
         case 84:
            this.tokenizer.discardToken();
            this.graphicsState.getRenderer().showTextNextLine(this.operands);
            break;
         case 85:
            this.tokenizer.discardToken();
            this.graphicsState.getRenderer().showTextWithSpacing(this.operands);
            break;
         case 86:
            this.tokenizer.discardToken();
            break;
         case 101:
            this.tokenizer.discardToken();
            this.graphicsState.getRenderer().setRenderMode(this.operands.iterator().nextNumber().intValue());
            break;
         default:
            throw new ParseException("Current production failed", 0);
      }

   }

   /**
    * Each pair of kinds is one color operator in stroking and nonstroking form: the second kind of
    * a pair selects index 1 and the first index 0. Values are read newest first, so the last
    * operand is the last color component.
    */
   final void applyColorOperator() throws ParseException {
      switch(this.tokenizer.peekKind()) {
         case 87:
         case 88: {
            boolean nonStroking = this.tokenizer.nextToken().kind == 88;

            try {
               this.graphicsState.setColorSpace(this.operands.iterator().nextString(), nonStroking ? 1 : 0);
            } catch (IllegalStateException e) {
               log.error("Type error while setting nonstroking color space, skipping", e);
            }
            break;
         }
         case 89:
         case 90: {
            boolean nonStroking = this.tokenizer.nextToken().kind == 90;
            // Kinds 89 and 90 read as many components as the current space needs: 1 for
            // /DeviceGray, 3 for /DeviceRGB, 4 for /DeviceCMYK. Any other space, or a space that
            // is not a name, sets nothing.
            String colorSpace = this.graphicsState.getColorSpace(nonStroking ? 1 : 0);
            if (GraphicsState.isColorSpaceName(colorSpace)) {
               CappedLinkedList.TypedIterator iterator = this.operands.iterator();

               try {
                  if (colorSpace.equals("/DeviceGray")) {
                     this.graphicsState.setGrayColor(iterator.nextNumber().floatValue(), nonStroking ? 1 : 0);
                  } else if (colorSpace.equals("/DeviceRGB")) {
                     float blue = iterator.nextNumber().floatValue();
                     float green = iterator.nextNumber().floatValue();
                     float red = iterator.nextNumber().floatValue();
                     this.graphicsState.setRGBColor(red, green, blue, nonStroking ? 1 : 0);
                  } else if (colorSpace.equals("/DeviceCMYK")) {
                     float black = iterator.nextNumber().floatValue();
                     float yellow = iterator.nextNumber().floatValue();
                     float magenta = iterator.nextNumber().floatValue();
                     float cyan = iterator.nextNumber().floatValue();
                     this.graphicsState.setCMYKColor(cyan, magenta, yellow, black, nonStroking ? 1 : 0);
                  }
               } catch (IllegalStateException e) {
                  log.error("Type error while processing <SET_COLOR>, skipping", e);
               }
            }
            break;
         }
         case 91:
         case 92: {
            // Kinds 91 and 92 pick the space from how many operands at the end are numbers: four
            // or more give CMYK, three RGB, one gray, and exactly two set nothing.
            boolean nonStroking = this.tokenizer.nextToken().kind == 92;
            CappedLinkedList.TypedIterator iterator = this.operands.iterator();
            if (iterator.hasNext() && iterator.isNumberNext()) {
               float last = iterator.nextNumber().floatValue();
               if (iterator.hasNext() && iterator.isNumberNext()) {
                  float second = iterator.nextNumber().floatValue();
                  if (iterator.hasNext() && iterator.isNumberNext()) {
                     float third = iterator.nextNumber().floatValue();
                     if (iterator.hasNext() && iterator.isNumberNext()) {
                        float fourth = iterator.nextNumber().floatValue();
                        this.graphicsState.setCMYKColor(fourth, third, second, last, nonStroking ? 1 : 0);
                     } else {
                        this.graphicsState.setRGBColor(third, second, last, nonStroking ? 1 : 0);
                     }
                  }
               } else {
                  // For gray, the value is kept as it is in a /DeviceGray space and inverted
                  // otherwise: 0.25 becomes 0.75.
                  this.graphicsState
                     .setGrayColor(this.graphicsState.getColorSpace(nonStroking ? 1 : 0).equals("/DeviceGray") ? last : 1.0F - last, nonStroking ? 1 : 0);
               }
            }
            break;
         }
         case 93:
         case 94: {
            boolean nonStroking = this.tokenizer.nextToken().kind == 94;
            // The space is set before the value is read, so a type error leaves the new space with
            // the old color.
            this.graphicsState.setColorSpace("/DeviceGray", nonStroking ? 1 : 0);

            try {
               this.graphicsState.setGrayColor(this.operands.iterator().nextNumber().floatValue(), nonStroking ? 1 : 0);
            } catch (IllegalStateException e) {
               log.error("Type error while processing <SET_GRAY>, skipping", e);
            }
            break;
         }
         case 95:
         case 96: {
            Tokenizer.PDFToken token;
            switch(this.tokenizer.peekKind()) {
               case 95:
                  token = this.tokenizer.expect(95);
                  break;
               case 96:
                  token = this.tokenizer.expect(96);
                  break;
               default:
                  throw new ParseException("Current production failed", 0);
            }

            boolean nonStroking = token.kind == 96;
            // As with gray, the space changes first; components come off newest first as blue,
            // green, red.
            this.graphicsState.setColorSpace("/DeviceRGB", nonStroking ? 1 : 0);
            CappedLinkedList.TypedIterator iterator = this.operands.iterator();

            try {
               float blue = iterator.nextNumber().floatValue();
               float green = iterator.nextNumber().floatValue();
               float red = iterator.nextNumber().floatValue();
               this.graphicsState.setRGBColor(red, green, blue, nonStroking ? 1 : 0);
            } catch (IllegalStateException e) {
               log.error("Type error while processing <SET_RGB>, skipping", e);
            }
            break;
         }
         case 97:
         case 98: {
            Tokenizer.PDFToken token;
            switch(this.tokenizer.peekKind()) {
               case 97:
                  token = this.tokenizer.expect(97);
                  break;
               case 98:
                  token = this.tokenizer.expect(98);
                  break;
               default:
                  throw new ParseException("Current production failed", 0);
            }

            boolean nonStroking = token.kind == 98;
            // Components come off newest first: black, yellow, magenta, cyan.
            this.graphicsState.setColorSpace("/DeviceCMYK", nonStroking ? 1 : 0);
            CappedLinkedList.TypedIterator iterator = this.operands.iterator();

            try {
               float black = iterator.nextNumber().floatValue();
               float yellow = iterator.nextNumber().floatValue();
               float magenta = iterator.nextNumber().floatValue();
               float cyan = iterator.nextNumber().floatValue();
               this.graphicsState.setCMYKColor(cyan, magenta, yellow, black, nonStroking ? 1 : 0);
            } catch (IllegalStateException e) {
               log.error("Type error while processing <SET_CMYK>, skipping", e);
            }
            break;
         }
         default:
            throw new ParseException("Current production failed", 0);
      }

   }

   /**
    * The CMap grammar is chosen whenever a CMap font is set, so setCMapFont has to come before the
    * CMap stream is parsed and consumeCMapFont after it, or later content streams would be read as
    * CMaps too.
    */
   final void parseContent() throws ParseException {
      if (this.cmapFont != null) {
         this.parseCMapDefault();
      } else {
         this.parseContentOperators();
      }

   }

   /**
    * Catches any Throwable, so content errors never leave this method, and whatever was applied
    * before the failure stays in effect. With debug logging on, the message goes out at debug
    * level; otherwise the exception text is added to the message and it is logged as a warning, in
    * both cases with the throwable attached.
    */
   void parseContentSafely() {
      try {
         this.parseContent();
      } catch (Throwable t) {
         String message = "Could not parse content stream of object "
            + this.currentObj.getId()
            + ','
            + this.currentObj.getGenNum()
            + (debugEnabled ? "" : " due to exception {" + t + '}')
            + " ("
            + this.sourceName
            + ')';
         if (debugEnabled) {
            log.debug(message, t);
         } else {
            log.warn(message, t);
         }
      }

   }

   static {
      log = LoggingRegistry.getLog(ObjectParser.class);
      debugEnabled = log.isDebugEnabled();
      emptyMap = Collections.unmodifiableMap(new HashMap());
   }

   /**
    * Unchecked carrier for the values of arrays left open when kind 82 ends them; extending Error
    * lets it pass through methods that declare only ParseException. It is thrown only by a nested
    * level, and the outermost readArrayBody always catches it and returns.
    */
   private static final class ArrayTerminatedException extends Error {
      public final ArrayList items;

      public ArrayTerminatedException(ArrayList items) {
         this.items = items;
      }
   }
}
