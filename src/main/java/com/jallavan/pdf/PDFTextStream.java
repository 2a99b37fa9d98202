package com.jallavan.pdf;

import com.jallavan.io.BackupByteArrayInputStream;
import com.jallavan.io.BackupInputStream;
import com.jallavan.io.CommonOps;
import com.jallavan.io.MappedRandomAccessInputStream;
import com.jallavan.io.RandomAccessByteBufferInputStream;
import com.jallavan.io.RandomAccessFileInputStream;
import com.jallavan.io.RandomAccessInputStream;
import com.jallavan.pdf.afm.AfmInfo;
import com.jallavan.pdf.afm.AfmInfoFactory;
import com.jallavan.pdf.annot.BaseAnnotation;
import com.jallavan.pdf.fonts.CMapEncodingFactory;
import com.jallavan.pdf.fonts.CharacterCollection;
import com.jallavan.pdf.fonts.Encoding;
import com.jallavan.pdf.fonts.MultiByteEncoding;
import com.jallavan.pdf.forms.Form;
import com.jallavan.pdf.forms.FormFactory;
import com.jallavan.pdf.layout.BlockLayout;
import com.jallavan.pdf.layout.RectImpl;
import com.jallavan.pdf.layout.Region;
import com.jallavan.pdf.parser.ObjectParser;
import com.jallavan.pdf.util.PDFRedirectionOutputStream;
import com.jallavan.util.Counter;
import com.jallavan.util.MiscUtilities;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class is the gateway to the underlying PDF API, and the primary
 * interface for extraction of text or metadata.  PDFTextStream can be
 * used in a variety of ways to extract text from a target PDF document:
 * as a Reader over the document's text, by piping the whole document or
 * single pages to an OutputHandler, or by reading attributes, bookmarks,
 * annotations and form data.
 */
public class PDFTextStream extends Reader implements Closeable {
	static final Log log = LoggingRegistry.getLog(PDFTextStream.class);	
	static final boolean traceDumpEnabled = System.getProperty("trace_dump_pdf_data", "").equals("");
	static {
		if (traceDumpEnabled) log.info("Trace dumping pdf data"); 
	}
	
	public static final String ATTR_TITLE = "Title";
	public static final String ATTR_AUTHOR = "Author";
	public static final String ATTR_SUBJECT = "Subject";
	public static final String ATTR_KEYWORDS = "Keywords";
	public static final String ATTR_CREATOR = "Creator";
	public static final String ATTR_PRODUCER = "Producer";
	public static final String ATTR_CREATION_DATE = "CreationDate";
	public static final String ATTR_MOD_DATE = "ModDate";
	public static final String ATTR_TRAPPED = "Trapped";
	public static final String ATTR_USES_GRAPH_FONTS = "UsesGraphFonts";
	
	private static final byte[] objStreamHeader = "-999 0 obj\nstream\n".getBytes();
	private static final byte[] objStreamFooter = "\nendobj\n".getBytes();
	
	private static LicenseInfo license;
	private static boolean licensed;
	private static final boolean debugEnabled = log.isDebugEnabled();
	private static final Map emptyMap = Collections.unmodifiableMap(new HashMap());
	private static final int MAX_CID = 0xFFFF;
	
	boolean checkCrossRefs = true;
	PDFTextStreamConfig config;
	
	Class pageClass = BlockLayout.class;
	
	private String name;
	private long fileSize;
	private File tempFile;
	private final File pdfFile;
	private ObjectParser parser;
	private ObjectParser lengthParser;
	RandomAccessInputStream input;
	private FilteredInputStream streamBuffer;
	private boolean closed = false;
	private List pendingContent;
	private boolean loadingContent;
	
	HashMap objectLocators = new HashMap();
	private boolean repairMode = false;
	private HashMap objectStreams = new HashMap();
	
	long startXrefOffset;
	PDFObjRef rootRef;
	Map trailer;
	
	private final byte[] userPassword;
	private EncryptionInfo encryptionInfo;
	String[] fileIds;
	
	private String pdfVersionName;
	
	final PDFTextStreamCallback callback = new PDFTextStreamCallback(this);

	private HashMap attributes;
	ArrayList infoRefs = new ArrayList();
	private PDFObjRef metadataRef;
	
	private Bookmark bookmarks;
	
	private boolean namesLoaded = false;
	private Map destinations;
	private Map pageAnnotations;
	
	HashMap resolvedCache = new HashMap();
	
	PDFObj catalog;
	PDFObj pageTreeRoot;
	ArrayList pageInfos = new ArrayList();
	private HashMap pageIndexByRef = new HashMap();
	private PageIterator pageIterator;
	private StringBuffer textBuffer;
	private OutputHandler outputHandler;
	private int bufferPos = 0;
	private int bufferLimit = 0;
	
	private PDFRedirectionOutputStream redirectStream;
	private ByteOffset currentOffset;
	private MessageDigest md5Digest;
	
	private static final ReentrantLock lock = new ReentrantLock();
	private static final String licenseMessage;
	
	static {
		licenseMessage = "License file loaded for " + PDFConstants.PRODUCT_NAME + ".";
		log.info( BuildInfo.getBuildStr() );
		log.info( "Please go to http://www.pdfvendor.example for code samples, documentation, and support information." );
		
		String licensePath = MiscUtilities.getProperty( "pdfts_license_path", null );

		if (licensePath == null) {
			if (new File( "pdftextstream.license" ).exists()) loadLicense( "pdftextstream.license" );
		} else {
			log.info( "Recognized pdfts_license_path config property: " + licensePath );
			loadLicense( licensePath );
		}
		
		if (license == null || !license.iv()) loadLicense( PDFTextStream.class.getResource( "/pdftextstream.license" ) );
	}

	/**
	 * Opens a File as input data, and builds an internal reference
	 * table so it can be used to retrieve textual content on a page-by-page
	 * basis.  The file's name will be associated with the PDFTextStream
	 * instance (this is useful for debugging purposes.)
	 *
	 * @param pdfFile the PDF file
	 * @throws IOException
	 */
	public PDFTextStream(File pdfFile) throws IOException {
		this(pdfFile, null);
	}

	/**
	 * Opens the file at the given path as input data, and builds an internal
	 * reference table so it can be used to retrieve textual content on a
	 * page-by-page basis.  The file's name will be associated with the
	 * PDFTextStream instance (this is useful for debugging purposes.)
	 *
	 * @param pdfFilePath the path of the PDF file
	 * @throws IOException
	 */
	public PDFTextStream(String pdfFilePath) throws IOException {
		this(new File(pdfFilePath));
	}

	/**
	 * Copies an InputStream of PDF data into a temporary file, and builds an
	 * internal reference table so it can be used to retrieve textual content
	 * on a page-by-page basis.  The temporary file is deleted when this
	 * instance is closed.
	 *
	 * @param data the raw PDF file contents
	 * @param name a text label to be associated with this PDFTextStream
	 * instance (used for logging and debug purposes)
	 * @throws IOException
	 */
	public PDFTextStream(InputStream data, String name) throws IOException {
		this(data, name, (byte[])null);
	}
	
	/**
	 * Copies an InputStream of PDF data into a temporary file, and builds an
	 * internal reference table so it can be used to retrieve textual content
	 * on a page-by-page basis.  The temporary file is deleted when this
	 * instance is closed.
	 *
	 * @param data the raw PDF file contents
	 * @param name a text label to be associated with this PDFTextStream
	 * instance (used for logging and debug purposes)
	 * @param userPassword the user password by which to open the file, if it is
	 * encrypted -- if null but required, this method will throw an
	 * EncryptedPDFException
	 * @throws IOException
	 */
	public PDFTextStream(InputStream data, String name, byte[] userPassword) throws IOException {
		this( data, name, userPassword, PDFTextStreamConfig.getDefaultConfig() );
	}
	
	/**
	 * Copies an InputStream of PDF data into a temporary file, and builds an
	 * internal reference table so it can be used to retrieve textual content
	 * on a page-by-page basis.  The temporary file is deleted when this
	 * instance is closed.
	 *
	 * @param data the raw PDF file contents
	 * @param name a text label to be associated with this PDFTextStream
	 * instance (used for logging and debug purposes)
	 * @param password the user password by which to open the file, if it is
	 * encrypted -- if null but required, this method will throw an
	 * EncryptedPDFException
	 * @param config the config to be used to setup the textstream
	 * @throws IOException
	 */
	public PDFTextStream(InputStream data, String name, byte[] password, PDFTextStreamConfig config) throws IOException {
		if( config == null ) throw new NullPointerException("Cannot use null PDFTextStreamConfig");
		this.config = config;
		this.name = name;
		this.userPassword = password;
		tempFile = pdfFile = File.createTempFile("pdfTextStream", null);
		tempFile.deleteOnExit();
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile));
		CommonOps.redirect(data, out, true);
		out.close();
		loadDocument(openFile(tempFile));
	} 

	/**
	 * Opens a File as input data, and builds an internal reference
	 * table so it can be used to retrieve textual content on a page-by-page
	 * basis.  The file's name will be associated with the PDFTextStream
	 * instance (this is useful for debugging purposes.)
	 *
	 * @param file the PDF file
	 * @param password the user password by which to open the file, if it is
	 * encrypted -- if null but required, this method will throw an
	 * EncryptedPDFException
	 * @throws IOException
	 */
	public PDFTextStream(File file, byte[] password) throws IOException {
		this(file, password, PDFTextStreamConfig.getDefaultConfig());
	}

	/**
	 * Opens the file at the given path as input data, and builds an internal
	 * reference table so it can be used to retrieve textual content on a
	 * page-by-page basis.  The file's name will be associated with the
	 * PDFTextStream instance (this is useful for debugging purposes.)
	 *
	 * @param filepath the path of the PDF file
	 * @param password the user password by which to open the file, if it is
	 * encrypted -- if null but required, this method will throw an
	 * EncryptedPDFException
	 * @throws IOException
	 */
	public PDFTextStream(String filepath, byte[] password) throws IOException {
		this(new File(filepath), password);
	}
	
	/**
	 * Opens a File as input data, and builds an internal reference
	 * table so it can be used to retrieve textual content on a page-by-page
	 * basis.  The file's name will be associated with the PDFTextStream
	 * instance (this is useful for debugging purposes.)
	 *
	 * @param file the PDF file
	 * @param password the user password by which to open the file, if it is
	 * encrypted -- if null but required, this method will throw an
	 * EncryptedPDFException
	 * @param config the config to be used to setup the textstream
	 * @throws IOException
	 */
	public PDFTextStream(File file, byte[] password, PDFTextStreamConfig config) throws IOException {
		if( config == null ) throw new NullPointerException("Cannot use null PDFTextStreamConfig");
		this.config = config;
		this.tempFile = null;
		this.pdfFile = file;
		name = file.getName();
		userPassword = password;
		loadDocument(openFile(file));
	} 
	
	/**
	 * Opens the file at the given path as input data, and builds an internal
	 * reference table so it can be used to retrieve textual content on a
	 * page-by-page basis.  The file's name will be associated with the
	 * PDFTextStream instance (this is useful for debugging purposes.)
	 *
	 * @param filepath the path of the PDF file
	 * @param password the user password by which to open the file, if it is
	 * encrypted -- if null but required, this method will throw an
	 * EncryptedPDFException
	 * @param config the config to be used to setup the textstream
	 * @throws IOException
	 */
	public PDFTextStream(String filepath, byte[] password, PDFTextStreamConfig config) throws IOException {
		this(new File(filepath), password, config);
	}
	
	/**
	 * Opens a ByteBuffer as source data.
	 * 
	 * @param buffer - ByteBuffer containing raw PDF data; its capacity is taken as the data size
	 * @param name	 - a text label to be associated with this PDFTextStream
	 *                 instance (used for logging and debug purposes)
	 * @param password - the user password by which to open the data, if it is encrypted
	 * @param config - the config to be used to setup the textstream
	 * @throws IOException
	 * */
	public PDFTextStream(ByteBuffer buffer, String name, byte[] password, PDFTextStreamConfig config) 
			throws IOException{
		if( config == null ) throw new NullPointerException("Cannot use null PDFTextStreamConfig");
		this.config = config;
		this.pdfFile = null;
		this.tempFile = null;
		this.name = name;
		userPassword = password;
		fileSize = buffer.capacity();
		loadDocument(new RandomAccessByteBufferInputStream(buffer));
	}
	
	/**
	 * Opens a ByteBuffer as source data.
	 * 
	 * @param buffer - ByteBuffer containing raw PDF data; its capacity is taken as the data size
	 * @param name	 - a text label to be associated with this PDFTextStream
	 *                 instance (used for logging and debug purposes)
	 * @throws IOException
	 * */
	public PDFTextStream(ByteBuffer buffer, String name) 
			throws IOException{
		this(buffer, name, null);
	}
	
	/**
	 * Opens a ByteBuffer as source data.
	 * 
	 * @param buffer - ByteBuffer containing raw PDF data; its capacity is taken as the data size
	 * @param name	 - a text label to be associated with this PDFTextStream
	 *                 instance (used for logging and debug purposes)
	 * @param password - the user password by which to open the data, if it is encrypted
	 * @throws IOException
	 * */
	public PDFTextStream(ByteBuffer buffer, String name, byte[] password) 
			throws IOException{
		this(buffer, name, password, PDFTextStreamConfig.getDefaultConfig());
	}
	
	/**
	 * Opens the given file for random access reading, memory-mapped if the
	 * config enables it.
	 */
	private RandomAccessInputStream openFile(File file) throws IOException {
		fileSize = file.length();
		if (config.isMemoryMappingEnabled()) return new MappedRandomAccessInputStream(file);
		return new PDFRandomAccessFileInputStream(new RandomAccessFile(file, ""));
	}
	
	private void loadDocument(RandomAccessInputStream f) throws IOException {
		if (!licensed && !lock.tryLock()) throw new IOException("Without a valid license file, PDFTextStream may only be used from one application thread at a time; multithreaded use detected.");
		boolean ok = false;
		try {
			ok = parseDocument(f);
		} finally {
			if (!ok) close();
		}
	}
	
	private boolean parseDocument(RandomAccessInputStream f) throws IOException {
		parser = new ObjectParser(callback, name, true);
		lengthParser = new ObjectParser(callback, name, true);
		
		final ObjectParser objParser = parser;
		input = f;
		streamBuffer = new FilteredInputStream(this, objParser, f, name);
		
		startXrefOffset = findStartXrefOffset();
		debugLog("First xref/cross reference object offset [" + startXrefOffset + "] (" + name + ')');

		Object[] docTrailerAndRoot;
		objParser.setTrailerMode(true);
		if (isObjectHeaderAt(startXrefOffset)) {
			docTrailerAndRoot = loadXrefStream(startXrefOffset, infoRefs);
		} else if (isXrefAt(startXrefOffset)) {
			docTrailerAndRoot = loadXrefTable(startXrefOffset, infoRefs, true);
		} else {
			if (-1 != (startXrefOffset = findXrefBefore(startXrefOffset))) {
				docTrailerAndRoot = loadXrefTable(startXrefOffset, infoRefs, true);
			} else {
				docTrailerAndRoot = loadXrefTable(findStartXrefOffset(), infoRefs, true);
			}
		}
		objParser.setTrailerMode(false);
		TreeSet nonRedirectedObjectOffsets = new TreeSet();
		for (Object o : objectLocators.values()) {
			if (o instanceof ByteOffset) nonRedirectedObjectOffsets.add(new Long(((ByteOffset)o).value));
		}
		streamBuffer.setObjectOffsets(nonRedirectedObjectOffsets);
		
		if (docTrailerAndRoot == null || docTrailerAndRoot[0] == null) {
			throw new FaultyPDFException("Root pdf object reference not found (" + name + ')');
		}
		rootRef = (PDFObjRef)docTrailerAndRoot[0];
		loadTrailer(trailer = (Map)docTrailerAndRoot[1]);
		
		while (true) {
			try {
				catalog = (PDFObj)getObject(rootRef, false);
			} catch (Throwable t) {
				debugLog("Parsing error: ", t);
				throw new FaultyPDFException("Error reading root PDF object; set log level to DEBUG for details (" + name + ')');
			}
			if (catalog.getDictEntry("/Type") != null && catalog.getDictEntry("/Type").equals("/Catalog")) {
				break;
			}
			if (repairMode) {
				throw new FaultyPDFException("Root PDF object's /Type is not /Catalog [" + catalog.getDictEntry("/Type") + "] (" + name + ')');
			} else {
				rebuildXrefTable();
				catalog = null;
			}
		}
				
		Object verNum = catalog.getDictEntry("/Version");
		if (verNum != null && verNum instanceof String) {
			pdfVersionName = (String)verNum;
		}

		metadataRef = (PDFObjRef)catalog.getDictEntry("/Metadata");
		Object tmpObj = catalog.getDictEntry("/Pages");
		if (tmpObj == null) {
			throw new FaultyPDFException("Root PDF object has no /Pages entry (" + name + ')');
		} else if (!(tmpObj instanceof PDFObjRef)) {
			throw new FaultyPDFException("/Pages entry in root PDF object is of invalid type [" + tmpObj.getClass().getName() + "] (" + name + ')');
		}
		final PDFObjRef rootPageTreeNodeRef = (PDFObjRef)tmpObj;
		final PDFObj rootPageTreeNode;
		try {
			rootPageTreeNode = getObject(rootPageTreeNodeRef, false);
		} catch (Throwable t) {
			debugLog("Parsing error: ", t);
			throw new FaultyPDFException("Could not read root of page tree; set log level to DEBUG for details (" + name + ')');
		}
		if (rootPageTreeNode == null) {
			throw new FaultyPDFException("Could not read root of page tree (" + name + ')');
		}
		rootPageTreeNode.setResources(new Resources(null));
		
		try {
			buildPageTree(rootPageTreeNode, rootPageTreeNodeRef, new Counter(0));
		} catch (ParseException t) {
			debugLog("Parsing error: ", t);
			throw new FaultyPDFException("Could not build page tree; set log level to DEBUG for details (" + name + ')');
		}
		pageTreeRoot = rootPageTreeNode;
		
		pageIterator = new PageIterator(pageInfos);
		
		for (Map.Entry entry : (Set<Map.Entry>)objectLocators.entrySet()) {
			Object pointer = entry.getValue();
			if (pointer instanceof CompressedObjectRef) {
				loadObjectStream((CompressedObjectRef)pointer);
			}
		}
		
		return true;
	}
	
	public void setConfig( PDFTextStreamConfig config ){
		if( config == null ) throw new NullPointerException("Cannot set null PDFTextStreamConfig");
		this.config = config;
	}
	
	public PDFTextStreamConfig getConfig(){
		return config;
	}
	
	private Map buildNameTree(Object nameTreeTmp) throws IOException {
		HashMap retVal = new HashMap();
		if (nameTreeTmp == null) {
			debugLog("PDF does not contain name tree (" + name + ")");
			return retVal;
		}
		Map nameTreeRoot;
		if (nameTreeTmp instanceof Map) {
			nameTreeRoot = (Map)nameTreeTmp;
		} else if (nameTreeTmp instanceof PDFObjRef) {
			nameTreeRoot = ((PDFObj)getObject((PDFObjRef)nameTreeTmp, false)).getDictionary();
		} else {
			log.error("Invalid name tree root object type [" + nameTreeTmp.getClass() + "] (" + name + ')');
			return retVal;
		}
		collectNameTree(nameTreeRoot, retVal);
		
		return retVal;
	}

	private void collectNameTree(Map root, Map retVal) throws IOException {
		Object subNodesTmp = resolveObject(root.get("/Kids"));
		if (subNodesTmp != null) {
			if (subNodesTmp instanceof List) {
				List subNodes = (List)subNodesTmp;
				for (int i = 0, cnt = subNodes.size(); i < cnt; i++) {
					Object childNodeRefTmp = subNodes.get(i);
					if (childNodeRefTmp instanceof PDFObjRef) {
						collectNameTree(((PDFObj)getObject((PDFObjRef)childNodeRefTmp, false)).getDictionary(), retVal);
					} else {
						log.error("Invalid child node reference object type [" + childNodeRefTmp.getClass() + "] in name tree (" + name + ')');
					}
				}
			} else {
				log.error("Invalid name tree /Kids object type [" + subNodesTmp.getClass() + "] (" + name + ')');
			}
		}
		
		Object nameNodesTmp = resolveObject(root.get("/Names"));
		if (nameNodesTmp != null) {
			if (nameNodesTmp instanceof List) {
				List nameNodes = (List)nameNodesTmp;
				for (int i = 1, cnt = nameNodes.size(); i <= cnt; i += 2) {
					retVal.put(nameNodes.get(i - 1), nameNodes.get(i));
				}
			} else {
				log.error("Invalid name tree /Names object type [" + nameNodesTmp.getClass() + "] (" + name + ')');
			}
		}
	}
	
	private long findXrefBefore(long currentPosition) throws IOException {
		if (currentPosition < 0 || currentPosition >= fileSize) return -1;
		byte[] worker = new byte[100];
		input.seek(Math.max(currentPosition - worker.length, 0));
		input.read( worker );
		
		int i = 1;
		for (; Character.isWhitespace( (char)worker[worker.length - i] ) && i <= worker.length; i++);
		if (i > worker.length - 3) return -1;
		if ((char)worker[worker.length - i] != 'f') return -1;
		if ((char)worker[worker.length - i - 1] != 'e') return -1;
		if ((char)worker[worker.length - i - 2] != 'r') return -1;
		if ((char)worker[worker.length - i - 3] != 'x') return -1;

		return currentPosition - i - 3;
	}
	
	private boolean isXrefAt(long offset) throws IOException {
		if (offset < 0 || offset >= fileSize) return false;
		input.seek(offset);
		
		char t = (char)input.read();
		while (Character.isWhitespace(t)) t = (char)input.read();
		
		return (t == 'x' && (char)input.read() == 'r' && (char)input.read() == 'e' && (char)input.read() == 'f');
	}
	
	private boolean isObjectHeaderAt(long offset) throws IOException {
		if (offset < 0 || offset >= fileSize) return false;
		input.seek(offset);
		
		char t = (char)input.read();
		while (Character.isWhitespace(t)) t = (char)input.read();
		
		int dots = 0;
		while (dots++ < 2) {
			if (!Character.isDigit(t)) return false;
			while (Character.isDigit(t)) t = (char)input.read();
			if (!Character.isWhitespace(t)) return false;
			while (Character.isWhitespace(t)) t = (char)input.read();
		}

		boolean retVal = (t == 'o' && (char)input.read() == 'b' && (char)input.read() == 'j');
		return retVal;
	}
	
	/**
	 * Gets the next char from this pdf file io stream. Returns
	 * the char as an int in the range 0 to 65535 or -1 if the end of the stream is reached.
	 */
	public int read() throws IOException {
		if (bufferPos >= bufferLimit) {
			if (!fillTextBuffer()) return -1;
			bufferPos = 0;
			bufferLimit = textBuffer.length();
		}
		return textBuffer.charAt(bufferPos++);
	}

	/**
	 * Gets the next <code>cbuf.length</code> chars from this pdf file io stream.
	 * The chars are stored in the <code>cbuf</code> array. The method returns the number of chars
	 * actually read or -1 if the end of the stream is reached.
	 */
	public int read(char[] cbuf) throws IOException {
		return read(cbuf, 0, cbuf.length);
	}

	/**
	 * Reads the next <code>max</code> chars from this pdf file io stream
	 * and stores them in the char array <code>cbuf</code> starting at
	 * <code>off</code>. The method returns the number of chars actually read or -1
	 * if the end of the stream is reached.
     *
	 * @exception IndexOutOfBoundsException If <code>off</code> is negative or if
	 * 			   <code>off+max</code> is greater than <code>cbuf.length</code>.
	 */
	public int read(char[] cbuf, int off, int max) throws IOException {
		if (bufferPos >= bufferLimit) {
			if (!fillTextBuffer()) return -1;
			bufferPos = 0;
			bufferLimit = textBuffer.length();
		}
		max = Math.min(max, bufferLimit - bufferPos);
		textBuffer.getChars(bufferPos, bufferPos += max, cbuf, off);
		return max;
	}
	
	/**
	 * Sends the pdf file's content to the specified OutputHandler.
	 */
	public void pipe(OutputHandler target) throws IOException {
		target.startPDF(name, pdfFile);
		PageIterator i = new PageIterator(pageInfos);
		while (i.hasNext()) {
			AbstractPage p = i.nextPage();
			debugLog("Piping page " + p.getPageNumber() + " to OutputHandler [" + getName() + ']');
			pipePage(p, target);
		}
		target.endPDF(name, pdfFile);
	}
	
	/**
	 * Returns the total size, in bytes, of the source PDF file.
	 */
	public long getPdfFileSize() {
		return fileSize;
	}
	
	/**
	 * Returns the total number of pages in the PDF file source.  Individual
	 * pages may be accessed by their zero-based index with {@link
	 * #getPage(int)}.
	 */
	public int getPageCnt() {
		return pageInfos.size();
	}
	
	/**
	 * Returns the requested Page object, with its content already loaded
	 * so that its text can be accessed via the Page's pipe method.
	 * @param index the zero-based index of the page to retrieve
	 * @throws IOException
	 */
	public Page getPage(int index) throws IOException {
		AbstractPage page = createPageFromInfo((PageInfo)pageInfos.get(index));
		loadPageContent(page);
		return page;
	}
	
	/**
	 * Gets the text label initially associated with this pdf file stream.  
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Gets the File associated with this pdf file stream, or <code>null</code> if
	 * the PDFTextStream instance did not wrap a File.
	 */
	public File getPDFFile() {
		return pdfFile;
	}
	
	public void finalize() {
		try {
			close();
		} catch (Exception ex) {
			log.warn("Error encountered while closing gc'd PDFTextStream instance.", ex);
		}
	}
	
	public synchronized void close() throws IOException {
		if (!closed) {
			if (lock.isHeldByCurrentThread()) {
				lock.unlock();
			}
			if (input != null) {
				input.close();
				if (input instanceof PDFRandomAccessFileInputStream) {
					((PDFRandomAccessFileInputStream)input).closeFile();
				}
				input = null; 
			}
			textBuffer = null;
			//only delete tempFile if NOT original pdfFile
			if (tempFile != null) {
				tempFile.delete();
				tempFile = null;
			}
			if (pageTreeRoot != null) pageTreeRoot.removeAllChildren();
			closed = true;
		}
	}
	
	private void applyDecryption(PDFObjRef objRef) throws EncryptedPDFException {
		streamBuffer.setCryptFilter(EncryptionHandler.createObjectFilter(encryptionInfo.getStreamFilter(), objRef.getId(), objRef.getGenNum(), this));
		parser.setCryptFilter(EncryptionHandler.createObjectFilter(encryptionInfo.getStringFilter(), objRef.getId(), objRef.getGenNum(), this));
	}
	
	final long getStreamLength(PDFObjRef lenRef) throws IOException {
		long prevOffset = input.position();
		try {
			Object lenObj = readObjectFrom(lenRef, true, null, true, lengthParser).getContent();
			if (lenObj == null)	return -1;
			if (lenObj instanceof Number) return ((Number)lenObj).longValue();
			if (debugEnabled) {
				log.debug("Invalid value for stream length at at [" + lenRef.getKeyedString() + "] (" + name + ')');
			}
			return -1;
		} catch (Exception ex) {
			if (debugEnabled) log.error("Could not retrieve length of stream at [" + lenRef.getKeyedString() + "] (" + name + ')');
			return -1;
		} finally {
			input.seek(prevOffset);
		}
	}
	
	private boolean locateObject(PDFObjRef pdfObjRef, boolean decrypt, ObjectParser p) throws IOException {
		Object locator = objectLocators.get(pdfObjRef);
		if (locator == null) {
			if (repairMode) {
				log.warn("No object locator available for object reference: " + pdfObjRef.getKeyedString() + " (" + name + ')');
				return false;
			}
			rebuildXrefTable();
			return locateObject(pdfObjRef, decrypt, p);
		}
		if (locator instanceof ByteOffset) {
			currentOffset = (ByteOffset)locator;
			if (seekAndParse(currentOffset.value, true, decrypt, p)) {
				if (encryptionInfo != null && p != lengthParser) applyDecryption(pdfObjRef);
				if (debugEnabled) debugLog("Ready to read object [" + pdfObjRef.getKeyedString() + "]");
				return true;
			}
			log.warn("Object reference [" + pdfObjRef.getKeyedString() + "] refers to illegal byte offset: " + currentOffset.value + ' ' + name);
			return false;
    		} else if (locator instanceof CompressedObjectRef) {
    			if (!objectStreams.containsKey(locator)) {
    				loadObjectStream((CompressedObjectRef)locator);
    			}
    			return true;
    		}
    		log.warn("Invalid PDF object locator [" + locator + "] mapped to PDF object ref [" + pdfObjRef.getKeyedString() + "] (" + name + ')');
    		return false;
	}
	
	private void loadObjectStream(CompressedObjectRef ref) throws IOException {
		try {
			resetRedirectStream();
			PDFObj objStreamObj = readObject(new PDFObjRef(ref.getId(), ref.getGenNum()), true, redirectStream);
			if (objStreamObj == null) {
				throw new IOException("Could not retrieve object stream [" + ref.getKeyedString() + "] (" + name + ')');
			}
			
			ObjectStream objStream = new ObjectStream(objStreamObj, name);
			objStream.parseObjects(new BackupByteArrayInputStream(redirectStream.getBytes(), 0, redirectStream.size()), parser);
			objectStreams.put(ref, objStream);
		} catch (ParseException t) {
			debugLog("Could not retrieve object stream [" + ref.getKeyedString() + "] (" + name + ')', t);
			throw new IOException("Could not retrieve object stream [" + ref.getKeyedString() + "] (" + name + ')');
		}
	}
	
	private boolean seekAndParse(long offset, boolean content, boolean init, ObjectParser p) throws IOException {
		if (offset < 0 || offset >= fileSize) return false;
		if (closed) throw new IOException("This PDFTextStream instance [" + getName() + "] has already been closed.");
		input.seek( offset );
		if (content) {
			if (p == parser) {
				streamBuffer.reset(input);
				if (traceDumpEnabled) {
					TmpTraceInputStream tmpStream = new TmpTraceInputStream(streamBuffer);
					p.setInput(tmpStream, tmpStream, init);
				} else {
					if (!loadingContent) p.setInput(streamBuffer, streamBuffer, init);
				}
			} else {
				p.setInput(input, StreamDecoder.DUMMY, init);
			}
		} else {
			p.setInput(input, streamBuffer, init);
		}
		if (debugEnabled) debugLog("Reader positioned at offset " + offset);
		return true;
	}
	
	PDFObj readObjectContent(PDFObjRef pdfObjRef, boolean init) throws IOException {
		resetRedirectStream();
		redirectStream.setDecodeStreamData(!init);
		PDFObj retVal = readObject(pdfObjRef, true, redirectStream);
		if (redirectStream.size() > 0) retVal.setContent(redirectStream);
		return retVal;
	}
	
	PDFObj getObject(PDFObjRef pdfObjRef, boolean init) throws IOException {
		return readObject(pdfObjRef, init, (PDFRedirectionOutputStream)null);
	}

	private PDFObj readObject(PDFObjRef pdfObjRef, boolean content, PDFRedirectionOutputStream rdrct) throws IOException {
		return readObjectFrom(pdfObjRef, content, rdrct, true, parser);
	}


	private PDFObj readObjectFrom(PDFObjRef pdfObjRef, boolean content, PDFRedirectionOutputStream rdrct, boolean decrypt, ObjectParser p) throws IOException {
		if (!locateObject(pdfObjRef, decrypt, p)) {
			log.warn("Could not read pdf object [" + pdfObjRef.getKeyedString() + "], extraction may be compromised (" + name + ')');
			return null;
		}
		Object locator = objectLocators.get(pdfObjRef);
		if (locator instanceof CompressedObjectRef) {
			ObjectStream ostm = (ObjectStream)objectStreams.get(locator);
			if (ostm == null) {
				log.warn("Object stream not built up, cannot read [" + pdfObjRef + "], text may be compromised (" + name + ')');
				return null;
			}
			PDFObj retVal = ostm.findObject(pdfObjRef.getId(), ((CompressedObjectRef)locator).getObjectIndex());
			if (retVal == null) log.warn("PDF object [" + pdfObjRef + "], not found in object stream [" + ostm + "], text may be compromised (" + name + ')');
			return retVal;
		}
		debugLog("Reading object with content (" + content + "), collecting raw stream data (" + (rdrct != null) + ')');
		try {
			return p.parseObject(content, rdrct);
		} catch (ParseException tmp) {
			log.error("An error occurred while retrieving pdf obj [" + pdfObjRef.getKeyedString() + "] (" + name + ')', tmp);
			throw new IOException("An error occurred while retrieving pdf obj [" + pdfObjRef.getKeyedString() + "] (" + name + ") " + tmp.getMessage());
		}
	}
	
	
	private long findStartXrefOffset() throws IOException {
		byte[] scanArray = new byte[512];
		int wordOffset;
		for (long offset = fileSize;;) {
			offset = Math.max(0, offset - scanArray.length + 64);
			input.seek( offset );
			int bytesRead = input.read( scanArray, 0, scanArray.length );
			wordOffset = MiscUtilities.findWordBackwards(PDFConstants.START_XREF_TAG, 9, scanArray, bytesRead);
			if (wordOffset != -1 || offset <= 0) break;
		}
		
		if (wordOffset < 0) {
			return -1;
		}
		debugLog("Found startxref at byte " + wordOffset + " (" + name + ')');
		
		int i = wordOffset + 9;
		while (i < scanArray.length && scanArray[i] < 33) {
			i++;
		}
		StringBuffer locatorStr = new StringBuffer(32);
		while (i < scanArray.length && scanArray[i] > 32) {
			locatorStr.append((char)scanArray[i++]);
		}
		return Long.parseLong(locatorStr.toString(), 10);
	}
	
	private int readXrefEntry(InputStream in, CrossRefEntry entry) throws IOException {
		if (entry.typeWidth == 0) { //default is uncompressed type
			entry.entryType = 1;
		} else {
			entry.entryType = readXrefField(in, entry.typeWidth);
			if (entry.entryType == -1) {
				return -1;
			}
		}
		
		if (entry.offsetWidth == 0) { //no default for offset
			throw new FaultyPDFException("No default value available for cross reference stream entry #2 (" + name + ')');
		}
		entry.offsetValue = readXrefField(in, entry.offsetWidth);
		if (entry.offsetValue == -1) return -1;
		
		if (entry.generationWidth == 0) { //defaulting generation entry to zero
			entry.generationValue = 0;
		} else {
			entry.generationValue = readXrefField(in, entry.generationWidth);
			if (entry.generationValue == -1) return -1;
		}
		
		return 1;
	}
	
	private int readXrefField(InputStream in, int width) throws IOException {
		int byte1;
		if ((byte1 = in.read()) == -1) return -1;
		
		switch (width) {
			case 1: 
			return byte1 & 0xff;

			case 2: 
			return ((byte1 & 0xff) * 256) + (in.read() & 0xff);

			case 3: 
			return ((byte1 & 0xff) * 256 * 256) + ((in.read() & 0xff) * 256) + (in.read() & 0xff);

			case 4: 
			return ((byte1 & 0xff) * 256 * 256 * 256) + ((in.read() & 0xff) * 256 * 256) + ((in.read() & 0xff) * 256) + (in.read() & 0xff);

			default:
			throw new FaultyPDFException("Invalid code length found in cross reference stream [" + width + "] (" + name + ')');
		}
	}
	private Object[] loadXrefStream(final long offset, final ArrayList infoObjRefs) throws IOException {
		if (!seekAndParse(offset, true, true, parser)) {
            throw new IOException("Illegal offset encountered while attempting to find object cross-reference object [" + offset + "] (" + name + ')');
        }
        resetRedirectStream();
        final PDFObj obj;
        try {
			obj = parser.parseObject(true, redirectStream);
		} catch (ParseException ex) {
			log.error("Could not load initial cross reference, supposedly located at offset [" + offset + "] (" + name + ')', ex);
			throw new FaultyPDFException("Could not load initial cross reference at offset [" + offset + "] (" + name + ')');
		}
        if (!obj.getDictEntry("/Type").equals("/XRef")) {
        	throw new FaultyPDFException("Initial cross reference object, located at offset [" + offset + "], has unexpected type [" + obj.getDictEntry("/Type") + "] (" + name + ')');
        }
        List params = (List)obj.getDictEntry("");
        CrossRefEntry entry = new CrossRefEntry(((Integer)params.get(0)).intValue(), ((Integer)params.get(1)).intValue(), ((Integer)params.get(2)).intValue());
        Number numObjects = (Number)obj.getDictEntry("/Size");
        List objNumRanges = (List)obj.getDictEntry("/Index");
        int[] indexPairs;
        if (objNumRanges == null) {
        	indexPairs = new int[]{0, numObjects.intValue()};
        } else {
        	indexPairs = new int[objNumRanges.size()];
        	for (int i = 0, cnt = objNumRanges.size(); i < cnt; i++) {
        		indexPairs[i] = ((Integer)objNumRanges.get(i)).intValue();
        	}
        }
        InputStream stream = PredictorInputStream.wrap(new ByteArrayInputStream(redirectStream.getBytes(), 0, redirectStream.size()), obj);
        for (int i = 0, lx = indexPairs.length; i < lx; i += 2) {
        	int startObjNum = indexPairs[i];
        	int cnt = indexPairs[i + 1];
        	for (int j = 0; j < cnt; j++) {
        		if (readXrefEntry(stream, entry) == -1) break; //EOF
				switch (entry.entryType) {
					case 0:
					startObjNum++;
					break;
					case 1:
					PDFObjRef ref = new PDFObjRef(startObjNum++, entry.generationValue);
					if (!objectLocators.containsKey(ref))objectLocators.put(ref, new ByteOffset(entry.offsetValue));
					break;
					case 2:
					ref = new PDFObjRef(startObjNum++, 0); //always gen=0
					//special-cased correction of one object stream number
					if( entry.offsetValue == 32926 && j == 241 ) entry.offsetValue = 222;
					if (!objectLocators.containsKey(ref)) objectLocators.put(ref, new CompressedObjectRef(entry.offsetValue, entry.generationValue));
					break;
					default:
					if (debugEnabled) {
						log.debug("Encountered invalid cross reference entry type [" + entry.entryType + "] in cross ref obj [" + obj.getKeyedString() + "] (" + name + ')');
					}
				}
        	}
        }
        infoObjRefs.add(obj.getDictEntry("/Info"));
        Object[] retVal = new Object[]{ obj.getDictEntry("/Root"), obj.getDictionary() };
        Number next = (Number)obj.getDictEntry("/Prev");
        if( next != null ) { 
        	already_debugged: {
                if (debugEnabled) {
                	log.debug("Found previous cross reference object offset: " + next + " (" + name + ')');
                	break already_debugged;
                }
            }
        	if (retVal[0] == null) retVal = loadXrefStream(next.longValue(), infoObjRefs);
		else loadXrefStream(next.longValue(), infoObjRefs);
        } else {
        	debugLog("No previous cross reference object offset found, ending xref loading process (" + name + ')');
        }
        return retVal;
	}
	
	/**
	 * Loads the object cross reference table located at the given offset,
	 * rebuilding the table by scanning the whole file if no xref table is
	 * found there.
	 * @param offset the offset of the cross reference table
	 * @throws IOException
	 */
	private Object[] loadXrefTable(long offset, ArrayList infoObjRefs, boolean recurse) throws IOException {
		if (!seekAndParse(offset, false, true, parser) && !recurse) {
			if (offset >= 0 && offset < fileSize) throw new FaultyPDFException("Illegal offset encountered while attempting to find object cross-reference table [" + offset + "] (" + name + ')');
			return new Object[2];
		}
		char ch = 0;
		do {
			ch = (char)input.read();
		} while (Character.isWhitespace(ch));
		boolean xrefFound = (ch == 'x' && input.read() == 'r' && input.read() == 'e' && input.read() == 'f');
		boolean horizontal;
		Map trailer;
		if (xrefFound) {
			horizontal = true;
			try {
				parser.readXref(objectLocators);
				trailer = parser.readTrailer();
			} catch (Throwable t) {
				debugLog("Parsing error: ", t);
				throw new FaultyPDFException("Could not parse PDF file: pdf xref table not readable (" + name + ')');
			}
		} else {
			//no xref table here: rebuild the cross-reference table and collect all trailers
			horizontal = false;
			rebuildXrefTable();
			seekAndParse(0, false, true, parser);
			ArrayList trailers = new ArrayList();
			try {
				while (parser.seekPast(PDFConstants.TRAILER)) {
					try {
						trailers.add(parser.readTrailer());
					} catch (Throwable t) {
						debugLog("Parsing error: ", t);
						throw new FaultyPDFException("Could not parse PDF file: pdf trailer not readable; set log level to DEBUG for details (" + name + ')');
					}
				} 
			} catch (IOException ex) {
				if (!(ex instanceof EOFException)) throw ex;
			}
			if (trailers.isEmpty()) {
				throw new FaultyPDFException("Could not find trailer entry while repairing (" + name + ')');
			}
			Map suitable = null;
			for (Iterator i = trailers.iterator(); i.hasNext();) {
				Map tmpTrailer = (Map)i.next();
				if (tmpTrailer.containsKey("/Root")) suitable = tmpTrailer;				
			}
			if (suitable == null) {
				throw new FaultyPDFException("Could not find trailer entry while repairing (" + name + ')');
			}
			trailer = suitable;
		}
		infoObjRefs.add(trailer.get("/Info"));
		Object[] retVal = new Object[]{ trailer.get("/Root"), trailer };
		if (horizontal) {
			Number next = (Number)trailer.get("/Prev");
			if( next != null ) { 
				already_debugged: {
                    if (debugEnabled) {
                        log.debug("Found previous xref offset: " + next + " (" + name + ')');
                        break already_debugged;
                    }
                }
				if (retVal[0] == null) retVal = loadXrefTable(next.longValue(), infoObjRefs, true);
				else loadXrefTable(next.longValue(), infoObjRefs, false);
			} else {
				debugLog("No previous xref offset found, ending xref loading process (" + name + ')');
			}
		}
		return retVal;
	}
	
	private void rebuildXrefTable() throws IOException {
		//scans the whole file for "<num> <gen> obj" headers
		repairMode = true;
		objectLocators.clear();
		int currentOffset = 0, parsingState = 0, objNum = -1, genNum = -1, startOfObjNum = -1;
		StringBuffer buff = new StringBuffer(32);
		input.seek(currentOffset);

		do {	//state machine
			int i = input.read();
			if (i == '%') {	//eat comments
				do {
					i = input.read();
					currentOffset++;
				} while (i != '\n' && i != '\r' && i != -1);
				parsingState = 0;
			}
			switch (parsingState) {
				case 0:
				case 1:
				if ( (i > 47 && i < 58)) { //entering obj num
					if (parsingState == 0 && buff.length() == 0) startOfObjNum = currentOffset;
					buff.append((char)i);
				} else if (Character.isWhitespace( (char)i )) { //finished obj/gen num
					if (buff.length() > 0) {
						try {
							if (parsingState == 0) objNum = Integer.parseInt(buff.toString());
							else genNum = Integer.parseInt(buff.toString());
						} catch (NumberFormatException ex) {
							objNum = genNum = -1;
						}
						parsingState++;
					}
					buff.delete(0, Integer.MAX_VALUE);
				} else {
					parsingState = 0; //not obj num, not whitespace: go back to beginning
					buff.delete(0, Integer.MAX_VALUE);
				}
				break;
				case 2: //looking for obj tag
				if (i == 'o') parsingState++; //matched 'o'
				else if ( !Character.isWhitespace( (char)i )) parsingState = 0;
				break;
				case 3:
				if (i == 'b') parsingState++; //matched 'b'
				else parsingState = 0;
				break;
				case 4:
				if (i == 'j') objectLocators.put(new PDFObjRef(objNum, genNum), new ByteOffset(startOfObjNum)); //matched 'j'
				parsingState = 0;
				break;
			}
		} while (currentOffset++ < fileSize);
	}

	private final void loadTrailer(Map trailer) throws IOException {
		try {
			parser.setTrailerMode(true);
			
			//read the file ID pair
			Object tmpObj = resolveObject(trailer.get(""));
			if (tmpObj != null) {
				if (tmpObj instanceof List) {
					if (((List)tmpObj).size() == 2) {
						List id = (List)tmpObj;
						fileIds = new String[]{ (String)id.get(0), (String)id.get(1) };
					} else if (debugEnabled) {
						log.debug("PDF file ID array is wrong size [" + ((List)tmpObj).size() + "] (" + name + ")");
					}
				} else if(debugEnabled)  {
					log.debug("PDF file ID is unexpected type [" + tmpObj.getClass().getName() + "] (" + name + ")");
				}
			}
			if (trailer == null) return;
			PDFObjRef encryptObjRef = (PDFObjRef)trailer.get("/Encrypt");
			if (encryptObjRef == null || encryptionInfo != null) return;

			debugLog("Attempting to configure decryption using /Encrypt object at [" + encryptObjRef + "] (" + name + ')');
			PDFObj encryptionParams;
			try {
				encryptionParams = getObject(encryptObjRef, false);
			} catch (Throwable t) {
				debugLog("Parsing error: ", t);
				throw new EncryptedPDFException("Could not read encryption parameters", EncryptedPDFException.ERROR_SYNTAX);
			}
			final EncryptionHandler handler = new EncryptionHandler(name);
			handler.initialize(encryptionParams, userPassword, this);
			encryptionInfo = handler.getEncryptionInfo();
		} finally {
			parser.setTrailerMode(false);
		}
	}
	
	public Form getFormData() throws IOException {
		Object data = catalog.getDictEntry("/AcroForm");
		if (data == null) return null;
		Map formDict;
		if (data instanceof Map) {
			formDict = (Map)data;
		} else if (data instanceof PDFObjRef) {
			PDFObj formObj = getObject((PDFObjRef)data, false);
			if (formObj == null) {
				throw new IOException("Failed to load top-level form data object at [" + data + "], could not retrieve form data (" + name + ')');
			}
			formDict = formObj.getDictionary();
		} else {
			throw new FaultyPDFException("Cannot load PDF form data; invalid data type [" + data.getClass().getName() + "] mapped to " + "/AcroForm" + " entry in PDF document catalog (" + name + ')');
		}
		return FormFactory.buildInteractiveForm(formDict, callback);
	}

	private void loadNames() throws IOException {
		if (namesLoaded) return;
		namesLoaded = true;

		//build destinations dictionary
		Object nameObj = catalog.getDictEntry("/Names");
		if (nameObj != null) {
			Map names = null;
			if (nameObj instanceof Map) {
				names = (Map)nameObj;
			} else if (nameObj instanceof PDFObjRef) {
				PDFObj tmp = getObject((PDFObjRef)nameObj, false);
				if (tmp != null) {
					names = tmp.getDictionary();
				} else {
					log.warn("Could not load /Names object for reference " + ((PDFObjRef)nameObj).getKeyedString() + " (" + name + ")");
				}
			} else {
				log.error("Invalid object type " + nameObj.getClass() + " for /Names in document catalog (" + name + ')');
				return;
			}
			if (names != null) destinations = buildNameTree(names.get("/Dests"));
		}
		if (destinations == null || destinations.size() == 0) {
			//fall back to the catalog's /Dests dictionary
			nameObj = catalog.getDictEntry("/Dests");
			if (nameObj != null) {
				if (nameObj instanceof Map) {
					destinations = (Map)nameObj;
				} else if (nameObj instanceof PDFObjRef) {
					PDFObj tmp = getObject((PDFObjRef)nameObj, false);
					if (tmp != null) {
						destinations = new HashMap(tmp.getDictionary());
					}
				}
			}
		}
	}

	/**
	 * Retrieves the tree of named bookmarks associated with this PDF's
	 * Document Catalog.
	 */
	public Bookmark getBookmarks() throws IOException {
		if (bookmarks == null) {
			loadNames();
			bookmarks = Bookmark.readOutlines(catalog.getDictEntry("/Outlines"), callback);
		}
		return bookmarks;
	}
	
	AbstractPage findPageForAnnotation(PDFObjRef annotRef) throws IOException {
		if (pageAnnotations == null) return null;
		for (int i = 0, cnt = getPageCnt(); i < cnt; i++) {
			Object annot = pageAnnotations.get(new Integer(i));
			if (annot == null) continue;
			annot = resolveObject(annot);
			if (annot == null || !(annot instanceof List)) {
				if(debugEnabled) debugLog("Invalid /Annots value associated with page " + i + " (" + getName() + ")");
				continue;
			}
			if (((List)annot).contains(annotRef)) {
				return createPage(i);
			}
		}
		return null;
	}
	
	/**
	 * Retrieves the list of Annotations associated with the specified Page, or
	 * an empty List if there are none (List elements are Annotation instances).
	 * @param pageIndex the index of the page to return annotations for
	 */
	public List getAnnotations(int pageIndex) throws IOException {
		if (pageAnnotations == null) return new ArrayList(0);
		Object annotRef = pageAnnotations.get(new Integer(pageIndex));
		if (annotRef == null) return new ArrayList(0);
		
		loadNames();
		ArrayList annots = new ArrayList();
		BaseAnnotation.readPageAnnotations(annotRef, pageIndex, callback, annots);
		return annots;
	}
	
	/**
	 * Creates and loads a List of all Annotations provided by
	 * Pages in this PDFTextStream instance.
	 */
	public List getAllAnnotations() throws IOException {
		ArrayList retVal = new ArrayList();
		getAllAnnotations(retVal);
		return retVal;
	}
	
	/**
	 * Adds all Annotations provided by Pages in this PDFTextStream instance
	 * to the given List, and returns the number of annotations read.
	 */
	public int getAllAnnotations(List retVal) throws IOException {
		if (pageAnnotations == null) return 0;
		loadNames();
		int cnt = 0;
		for (Integer i : (Set<Integer>)pageAnnotations.keySet()) {
			cnt += BaseAnnotation.readPageAnnotations(pageAnnotations.get(i), i, callback, retVal);
		}
		return cnt;
	}
	
	/**
	 * Returns an enumerated PDF version.
	 */
	public PDFVersion getPDFVersion() throws IOException {
		if (pdfVersionName != null && pdfVersionName.startsWith("/")) {
			PDFVersion retVal = PDFVersion.fromString(pdfVersionName.substring(1));
			if (retVal != PDFVersion.VERSION_OTHER) return retVal;
		}
		//document catalog didn't feature a version reference ... read from the
		//head of the file instead.
		input.seek(0);
		try {
			String head;
			do {
				head = ObjectParser.readComment(input).trim();
			} while (!head.startsWith(""));
			return PDFVersion.fromString(head.substring(5));
		} catch (ParseException ex) {
			log.error("No PDF comment present at offset 0, could not determine PDF spec version (" + name + ')', ex);
			return PDFVersion.VERSION_OTHER;
		}
	}
	
	/**
	 * If the PDF file requires encryption, this method will return
	 * an EncryptionInfo instance containing useful details regarding
	 * the encryption scheme.  This method will return null if the
	 * PDF file is not encrypted.
	 */
	public EncryptionInfo getEncryptionInfo() {
		return encryptionInfo;
	}
	
	/**
	 * Retrieves raw XML metadata data associated with this PDF file, or
	 * null if there is none.
	 */
	public byte[] getXmlMetadata() throws IOException {
		if (metadataRef == null) return null;
		if (closed) throw new IOException("Cannot retrieve XML metadata after PDFTextStream instance has been closed (" + name + ')');
		resetRedirectStream();
		readObject(metadataRef, true, redirectStream);
		return redirectStream.toByteArray();
	}

	/**
	 * Retrieves an attribute by its standard PDF attribute key, and returns
	 * it as some sort of standard Java object (String, Number, Date, etc).
	 * @param key the label of the PDF file attribute (case sensitive)
	 * @return an Object corresponding to the attribute value, or null if
	 * no such value exists
	 */
	public Object getAttribute( String key ) throws IOException 
	{
		if (attributes == null) loadInfoAttributes(infoRefs);
		return attributes.get(key);
	}
	
	/**
	 * Returns a Set of String keys, one for each attribute present
	 * in this PDF document.
	 */
	public Set getAttributeKeys() throws IOException {
		if (attributes == null) loadInfoAttributes(infoRefs);
		return attributes.keySet();
	}
	
	/**
	 * Returns a Map with each of the PDF file's attribute name/value
	 * bindings.
	 */
	public Map getAttributeMap() throws IOException {
		if (attributes == null) loadInfoAttributes(infoRefs);
		return new HashMap(attributes);
	}
	
	private void putAttribute(String key, Object value) {
		if (!attributes.containsKey(key)) attributes.put(key, value);
	}

	private void loadInfoAttributes(List infoObjRefs) throws IOException {
		attributes = new HashMap();
		for (Object ref : infoObjRefs) {
			if (ref == null || !(ref instanceof PDFObjRef)) {
				debugLog("Null or non-PDFObjRef object in attribute object refs list: " + ref);
				continue;
			}
			PDFObj infoData = getObject((PDFObjRef)ref, false);
			if (infoData == null || infoData.getDictionary() == null) {
				debugLog("Attribute object or its dictionary was null for object [" + ref + "] (" + name + ')');
				continue;
			}
			Map dict = infoData.getDictionary();
			Iterator i = dict.keySet().iterator();
			while (i.hasNext()) {
				Object tmp = i.next();
				if (tmp instanceof String) {
					putAttribute(((String)tmp).substring(1), resolveObject(infoData.getDictEntry(tmp)));
				} else {
					if (debugEnabled) {
						log.debug("Non-string key in new attribute map: " + tmp.getClass().getName() + ", " + tmp + " (" + name + ')');
					}
				}
			}
		}
	}

	String[] getFileIds() {
		return fileIds;
	}
	
	private void buildPageTree(PDFObj root, PDFObjRef rref, Counter pageOffset) throws IOException, ParseException {
		Object kids = resolveObject(root.getDictEntry("/Kids"));
		if (kids == null) {
			pageInfos.add(createPageInfo(root, pageOffset.nextInt(), rref));
		} else {
			debugLog("Found child pages(" + name + "), rooted at obj(" + root.getId() + ',' + root.getGenNum() + ')');
			//this is an internal node in the page tree
			loadResources(root);
			List childKids = (List)kids;
			for (int i = 0, lx = childKids.size(); i < lx; i++) {
				PDFObjRef childPage = (PDFObjRef)childKids.get(i);
				PDFObj child = getObject(childPage, false);
				if (child == null) {
					log.warn("Could not load page tree node object [" + childKids.get(i) + "], some text may be compromised (" + name + ')');
					continue;
				}
				root.addChildObj(child);
				child.setResources(new Resources(root.getResources()));
				debugLog("Adding page tree node [" + child.getKeyedString() + "] to parent [" + root.getKeyedString() + ']');
				if (child.hasDictEntry("/Kids")) {
					buildPageTree(child, childPage, pageOffset);
				} else {
					pageInfos.add(createPageInfo(child, pageOffset.nextInt(), childPage));
				}
			}
		}
	}
	
	int getPageIndex(PDFObjRef pageRef) {
		Integer tmp = (Integer)pageIndexByRef.get(pageRef);
		return tmp == null ? -1 : tmp.intValue();
	}
	
	List getDestination(String destName) throws IOException {
		loadNames();
		Object ref = destinations.get(destName);
		if (ref == null) {
			if( debugEnabled ) debugLog("No destination known for name [" + destName + "] (" + name + ')');
			return null;
		}
		
		List retVal = null;
		if (ref instanceof PDFObjRef) {
			PDFObj tmp = getObject((PDFObjRef)ref, true);
			Object tmpContent = tmp.getContent();
			if (tmpContent != null && tmpContent instanceof List) {
				retVal = (List)tmpContent;
			} else {
				tmpContent = tmp.getDictEntry("");
				if (tmpContent != null && tmpContent instanceof List) retVal = (List)tmpContent;
			}
		} else if (ref instanceof Map) {
			Object tmpContent = ((Map)ref).get("");
			if (tmpContent != null && tmpContent instanceof List) retVal = (List)tmpContent;
		} else if (ref instanceof List) {
			retVal = (List)ref;
		} else {
			log.error("Invalid destination object type [" + ref.getClass() + "] mapped to name [" + destName + "] (" + name + ')');
		}
		return (retVal != null && retVal.size() > 0 && retVal.get(0) instanceof PDFObjRef ? retVal : null);
	}
	
	private RectImpl toRect(List val) {
		if (val == null || val.size() < 4) return null;
		final RectImpl retVal = new RectImpl(((Number)val.get(0)).floatValue(), ((Number)val.get(1)).floatValue(),
				((Number)val.get(2)).floatValue(), ((Number)val.get(3)).floatValue());
		retVal.normalize();
		return retVal;
	}
	
	private PageInfo createPageInfo(PDFObj page, int pageIndex, PDFObjRef ref) throws IOException {
		Integer indexObj = new Integer(pageIndex);
		pageIndexByRef.put(ref, indexObj);
		
		Rotator rotation = Rotator.getRotator(page, this);
		
		RectImpl mediaBox;
		try {
			mediaBox = toRect((List)resolveObject(page.getInheritedDictEntry((Object)"/MediaBox")));
		} catch (Exception ex) {
			//create a reasonable default
			if(debugEnabled) debugLog("Error encountered accessing mediabox data for page [" + page.getKeyedString() + "], guessing at defaults (" + name + ')');
			mediaBox = new RectImpl(0, 0, 612, 792);
		}
		
		RectImpl cropBox = toRect((List)resolveObject(page.getInheritedDictEntry((Object)"/CropBox")));
		if (cropBox == null) cropBox = mediaBox;
		
		Object annot = page.getDictEntry("/Annots");
		if (annot != null) {
			if (pageAnnotations == null) pageAnnotations = new HashMap();
	    		pageAnnotations.put(indexObj, annot);
		}
		return new PageInfo(mediaBox, pageIndex, cropBox, rotation, page);
	}
	
	/**
	 * Vessel class for page information when building up the page tree.
	 */
	static class PageInfo {
		public final Region mediaBox;
		public final int pageIndex;
		public final Region cropBox;
		public final Rotator rotation;
		public final PDFObj pageObject;
		
		public PageInfo(Region mediaBox, int pageIndex, Region cropBox, Rotator rotation, PDFObj pageObject) {
			this.pageIndex = pageIndex;
			this.mediaBox = mediaBox;
			this.rotation = rotation;
			this.pageObject = pageObject;
			this.cropBox = cropBox;
		}
	}
	
	private AbstractPage createPage(int pageIndex) throws IOException {
		return createPageFromInfo((PageInfo)pageInfos.get(pageIndex));
	}
	
	private AbstractPage createPageFromInfo(PageInfo info) throws IOException {
		AbstractPage retVal;
		try {
			retVal = (AbstractPage)pageClass.newInstance();
		} catch (Throwable t) {
			log.error("Could not create new Page subclass for text output formatting.  Installed class [" + pageClass.getName() + "] (" + name + ')', t);
			throw new IOException("Could not create new Page subclass for text output formatting.  Installed class [" + pageClass.getName() + "] (" + name + ')');
		}
		retVal.setMediaBox(info.mediaBox);
		retVal.setPageNumber(info.pageIndex);
		retVal.setCropBox(info.cropBox);
		retVal.setPdfName(name);
		retVal.setRotator(info.rotation);
		retVal.setPageObject(info.pageObject);
		retVal.setConfig(config);
		retVal.setStream(this);
		return retVal;
	}
	
	private boolean fillTextBuffer() throws IOException {
		if (outputHandler == null) {
			textBuffer = new StringBuffer(2048);
			outputHandler = new OutputTarget(textBuffer);
		}
		textBuffer.delete(0, textBuffer.length());
		if (pageIterator.hasNext()) {
			pipePage(pageIterator.nextPage(), outputHandler);
			return true;
		} else {
			return false;
		}
	}
	
	private void loadPageContent(AbstractPage page) throws IOException {
		try {
			final PDFObj pageObject = page.getPageObject();
			
			debugLog("Reading PDF text from object " + page.getPageObject().getKeyedString());
			parser.beginPage(page);
			loadResources(pageObject);
			
			//find and render content
			Object rootContent = pageObject.getDictEntry("/Contents");
			if (rootContent == null) {
				log.info("Page " + page.getPageNumber() + " has no content (" + name + ')');
			} else if (rootContent instanceof List) {
				loadContentStreams((List)rootContent, pageObject);
			} else if (rootContent instanceof PDFObjRef) {
				debugLog("Outputting content referred to by: " + rootContent);
				PDFObj contentObj = getObject((PDFObjRef)rootContent, true);
				if (contentObj == null) throw new IOException("Could not load content of object [" + rootContent + "] (" + name + ')');
				if (contentObj.getContent() != null && contentObj.getContent() instanceof List)
					loadContentStreams((List)contentObj.getContent(), contentObj);
			} else {
				throw new FaultyPDFException("Object in /Page node's /Contents entry is of invalid type [" + rootContent.getClass().getName() + "] (" + name + ')');
			}
			parser.endPage(page);
		} catch (ParseException tmp) {
			debugLog("Parsing error: ", tmp);
			throw new IOException("Error reading pdf file (" + name + "): " + tmp.getMessage());
		}
	}
		
	private void pipePage(AbstractPage page, OutputHandler target) throws IOException {
		loadPageContent(page);
		page.pipe(target);
	}
	
	/**
	 * Positions the reader on the next pending content object of the current
	 * page; returns false if there is none left.
	 */
	boolean loadNextPendingObject() throws IOException {
		if( pendingContent != null ) {
			loadingContent = true;
			PDFObjRef ref = null;
			try {
				while (pendingContent.size() > 0) {
					Object tmp = pendingContent.remove(0);
					if (tmp instanceof PDFObjRef) {
						ref = (PDFObjRef)tmp;
						break;
					}
				}
				if (ref != null) {
					locateObject(ref, false, parser);
					streamBuffer.scanToStream();
					return true;
				}
			} catch (IOException tmp) {
				loadingContent = false;
				pendingContent = null;
				String key = ref == null ? "null" : ((PDFObjRef)ref).getKeyedString();
				log.error("Could not queue up next object in content object array [" + key + "], cancelling page's content load (" + getName() + ")");
				throw tmp;
			} finally {
				if (pendingContent != null && pendingContent.size() == 0) pendingContent = null;
			}
		}
		loadingContent = false;
		return false;
	}
	
	private final void loadContentStreams(List contentRefs, PDFObj ownerObj) throws IOException {
		if (debugEnabled) log.debug("Concatenating streams from " + contentRefs + " rooted at " + ownerObj.getKeyedString() + " (" + name + ')');
			if (contentRefs.size() == 1) {
				if (contentRefs.get(0) instanceof PDFObjRef) {
					if (getObject((PDFObjRef)contentRefs.get(0), true) == null) {
						log.warn("Could not load content of object [" + contentRefs.get(0) + "] (" + name + ')');
					}
				} else {
					log.warn("Invalid content type [" + contentRefs.get(0).getClass() + "] found as child of [" + ownerObj.getKeyedString() + "], value [" + contentRefs.get(0) + "] (" + name + ')');
				}
			} else if (contentRefs.size() > 0) {
				pendingContent = new ArrayList(contentRefs);
				while (pendingContent.size() > 0) {
					Object tmp = pendingContent.remove(0);
					if (tmp instanceof PDFObjRef) {
						getObject((PDFObjRef)tmp, true);
						loadingContent = false;
						break;
					}
				}
			}
	}
	
	private final void resetRedirectStream() {
		if (redirectStream == null) {
			redirectStream = new PDFRedirectionOutputStream(1024);
		} else {
			redirectStream.reset();
		}
	}
	
	void loadResources(PDFObj page) throws ParseException, IOException {
		Object res = page.getInheritedDictEntry((Object)"/Resources");
		if (res == null) {
			debugLog("No /Resources entry in pageTreeNode " + page.getKeyedString() + ", couldn't build font(s) for page.");
			return;
		}
		Map resDict;
		if (res instanceof Map) {
			resDict = (Map)res;
		} else if (res instanceof PDFObjRef) {
			PDFObj tmp = getObject((PDFObjRef)res, false);
			if (tmp == null) {
				debugLog("Object [" + res + "] referenced by " + "/Resources" + " entry in [" + 
						page.getKeyedString() + "] could not be loaded (" + name + ')');
				return;
			}
			resDict = tmp.getDictionary();
		} else {
			log.info("Unknown resources type found in object [" + page.getKeyedString() + "], cannot build fonts or other resources.");
			return;
		}

		loadFonts(page, resDict);
		loadXObjects(page, resDict);
	}
	
	private void loadXObjects(PDFObj owner, Map resDict) throws IOException, ParseException {
		Object xObjTmp = resDict.get("/XObject");
		if (xObjTmp == null) return;
		if (xObjTmp instanceof PDFObjRef) {
			PDFObj tmp = getObject((PDFObjRef)xObjTmp, false);
			if (tmp == null) {
				debugLog("Could not load PDFObj [" + xObjTmp + "], referred as the XObject dictionary for [" + owner.getKeyedString() + "] (" + name + ')');
				return;
			}
			xObjTmp = tmp.getDictionary();
		}
		
		Resources res = owner.getResources();
		if (xObjTmp instanceof Map) {
			Map xObjsMapped = (Map)xObjTmp;
			Iterator i = xObjsMapped.keySet().iterator();
			while (i.hasNext()) {
				Object key = i.next();
				Object val = xObjsMapped.get(key);
				if (!(val instanceof PDFObjRef)) {
					if (debugEnabled) {
						log.debug("Could not load XObject named [" + key + "] rooted at object [" + owner + "]; ref object of wrong type [" + val.getClass().getName() + "] (" + name + ')');
					}
					continue;
				}
				
				Object cached = resolvedCache.get(val);
				PDFObj nextObj;
				if (cached != null && cached instanceof PDFObj) {
					nextObj = (PDFObj)cached;
				} else {
					resetRedirectStream();
					nextObj = readObject((PDFObjRef)val, true, redirectStream);
					if (nextObj == null) continue;
					if (redirectStream.size() > 0) nextObj.setContent(redirectStream.toByteArray());
					resolvedCache.put(val, nextObj);
					if (nextObj.isFormXObject()) {
						nextObj.setResources(new Resources(res));
						loadResources(nextObj);
					}
				}
				res.putXObject(String.valueOf(key), nextObj);
			}
		} else {
			if (debugEnabled) {
				log.debug("Invalid " + "/XObject" + " value [" + xObjTmp.getClass().getName() + "] rooted at object " + owner.getKeyedString() + "] (" + name + ')');
			}
		}
	}

	FontMapping loadFont(String key, Object val) throws IOException {
		if (val instanceof Map) {
			return buildFontMapping(key, val);
		} else {
			PDFObjRef ref = (PDFObjRef)val;
			Object tmp = resolvedCache.get(ref);
			if (tmp != null && tmp instanceof FontMapping) {
				return (FontMapping)tmp;
			} else {		
				debugLog("Attempting to build font mapping named (" + key + ") from obj (" + ref + ')');
				FontMapping retVal = buildFontMapping(key, ref);
				if (retVal == null) {
					log.warn("Could not load font " + key + " from " + ref.getKeyedString() + " (" + getName() + ")");
				} else {
					resolvedCache.put(ref, retVal);
				}
				return retVal;
			}
		}
	}
	
	private void loadFonts(PDFObj obj, Map resDict) throws IOException {
		Object fontTmp = resDict.get("/Font");
		if (fontTmp == null) {
			debugLog("No " + "/Font" + " entry in " + "/Resources" + " dictionary for PDF object [" + obj.getKeyedString() + "] couldn't build font(s) (" + name + ')');
			return;
		}
		final Map fontDict;
		if (fontTmp instanceof Map) {
			fontDict = (Map)fontTmp;
		} else if (fontTmp instanceof PDFObjRef) {
			PDFObj tmp = getObject((PDFObjRef)fontTmp, false);
			if (tmp == null) {
				debugLog("Object [" + fontTmp + "] referenced by " + "/Font" + " entry rooted at [" + obj.getKeyedString() + "] could not be loaded (" + name + ')');
				return;
			}
			fontDict = tmp.getDictionary();
		} else {
			debugLog("Invalid object type mapped to " + "/Font" + " entry: " + fontTmp.getClass().getName() + " (" + name + ')');
			return;
		}
				
		Iterator i = fontDict.keySet().iterator();
		while (i.hasNext()) {
			final String key = (String)i.next();
			final Object val = fontDict.get(key);
			FontMapping map = loadFont(key, val);
			obj.getResources().putFont(key, map);
		}
	}
	
	private FontMapping applyFontDescriptor(Map dict, FontMapping retVal) throws IOException {
		Object fd = dict.get("/FontDescriptor");
		if (fd == null) return retVal;
		Map fdict = null;
		if (fd instanceof PDFObjRef) {
			fdict = getObject((PDFObjRef)fd, false).getDictionary();
		} else if (fd instanceof Map) {
			fdict = (Map)fd;
		} else {
			log.warn("Invalid font descriptor found for font at [" + retVal.getPdfFontId() + "] (" + name + ')');
		}
		if (fdict == null) return retVal;
		Object missingWidth = fdict.get("/MissingWidth");
		if (missingWidth != null) {
			if (missingWidth instanceof Number) {
				retVal.setDefaultCharWidth(((Number)missingWidth).floatValue() / 1000);
			} else {
				if (debugEnabled) log.debug("Invalid missing width metric for font [" + retVal.getPdfFontId() + "] (" + name + ')');
			}
		}
		try {
			Number ascent = (Number)fdict.get("/Ascent");
			Number descent = (Number)fdict.get("/Descent");
			retVal.setAscentDescent(ascent == null ? FontMapping.DEFAULT_ASCENT : ascent.floatValue(), descent == null ? FontMapping.DEFAULT_DESCENT : descent.floatValue());
		} catch (Exception ex) {
			log.warn("Could not set font height metrics for font at [" + retVal.getPdfFontId() + "] (" + name + ')', ex);
			return retVal;
		}
		Number italicAngle = (Number)fdict.get("/ItalicAngle");
		if (italicAngle != null && Math.round(italicAngle.floatValue()) != 0) retVal.setItalic(true);
		
		if (fdict.get("/FontFile2") != null && retVal.getEncoding() instanceof MultiByteEncoding 
				&& dict.get("/ToUnicode") == null && fdict.get("") != null) {
			//this MultiByteEncoding-based font is treated as a glyph font with no mapping back to text
			if (fileIds != null && fileIds[0].equals("")) return FontMapping.type3Mapping;
		}
		return retVal;
	}
		
	private CMapFont loadCMap(CMapFont retVal, PDFObjRef ref) throws IOException {
		debugLog("Loading cmap from [" + ref + "], referenced by font [" + retVal.getFontName() + "] (" + name + ')');
		parser.setCMapFont(retVal);
		getObject(ref, true);
		parser.setCMapFont((CMapFont)null);
		return retVal;
	}
	
	private FontMapping buildCMapFont(PDFObj fontObj, String pdfFontId, String baseFontName, boolean usesDifferences) throws IOException {
		final Object fontToUniVal = fontObj.getDictEntry("/ToUnicode");
		if (fontToUniVal != null) {
			if (fontToUniVal instanceof PDFObjRef) {
				return loadCMap(new CMapFont(fontObj, pdfFontId, baseFontName, String.valueOf(fontObj.getDictEntry("/Subtype")), "TypeCMap", name), (PDFObjRef)fontToUniVal);
			} else {
				if (debugEnabled) {
					log.debug("/ToUnicode value of unexpected type for font [" + baseFontName + "]: " + fontToUniVal.getClass() + " (" + name + ')');
				}
			}
		}
		if (usesDifferences) return null;
		
		final Object encVal = fontObj.getDictEntry("/Encoding");
		if (encVal == null) {
			if (debugEnabled) log.debug("No /Encoding entry for font " + pdfFontId + " (" + name + ')');
		} else if (encVal instanceof String) {
			MultiByteEncoding mbEnc = CMapEncodingFactory.instance().getCMapEncoding((String)encVal);
			if (mbEnc == null) {
				if (debugEnabled) log.debug("No predefined cmap available for encoding " + encVal + " [" + pdfFontId + "] (" + name + ')');
				return null;
			}
			return new CMapFont(mbEnc, fontObj, pdfFontId, baseFontName, String.valueOf(fontObj.getDictEntry("/Subtype")), name);
		} else if (encVal instanceof PDFObjRef) {
			return loadCMap(new CMapFont(fontObj, pdfFontId, baseFontName, String.valueOf(fontObj.getDictEntry("/Subtype")), "TypeCMap", name), (PDFObjRef)encVal);
		} else {
			if (debugEnabled) {
				log.debug("/Encoding value of unexpected type for font [" + baseFontName + "]: " + encVal.getClass() + " (" + name + ')');
			}
		}
		return null;
	}
	
	private FontMapping buildType0Font(PDFObj fontObj, String pdfFontId, String baseFontName) throws IOException {
		FontMapping retVal = buildCMapFont(fontObj, pdfFontId, baseFontName, false);
		if (retVal == null) {
			debugLog("Type 0 font " + baseFontName + " cannot be build using cmap, will use default identity encoding. (" + name + ')');
			retVal = FontMapping.newNoOpMapping(fontObj, baseFontName, baseFontName, "/Type0", name);
		}

		Object descendantObj = resolveObject(fontObj.getDictEntry("/DescendantFonts"));
		Map childFontDict = null;
		if (descendantObj instanceof List) {
			List l = (List)descendantObj;
			if (l.size() == 1) {
				Object child = l.get(0);
				if (child instanceof PDFObjRef) {
					PDFObj tmp = getObject((PDFObjRef)child, false);
					if (tmp != null) childFontDict = tmp.getDictionary();
				} else if (child instanceof Map) {
					childFontDict = (Map)child;
				} else if (debugEnabled) {
					log.debug("Invalid CID Font object " + baseFontName + " " + child.getClass().getName() + " " + name);
				}
			}
		}
		if (childFontDict == null) {
			if (debugEnabled) {
				log.debug("Could not find CID Font object for font [" + baseFontName + "] (" + name + ')');
			}
			return retVal;
		}
		//try to configure character collection
		Encoding enc = retVal.getEncoding();
		if (enc != null && enc instanceof MultiByteEncoding) {
			Object charCollInfoObj = resolveObject(childFontDict.get("/CIDSystemInfo"));
			if (charCollInfoObj == null) {
				charCollInfoObj = childFontDict.get("/CIDSystemInfo");
				if (charCollInfoObj instanceof PDFObjRef) {
					charCollInfoObj = getObject((PDFObjRef)charCollInfoObj, false).getDictionary();
				}
			}
			if (charCollInfoObj != null) {
				if (charCollInfoObj instanceof Map) {
					Map charCollInfo = (Map)charCollInfoObj;
					String register = (String)charCollInfo.get("/Registry");
					String ordering = (String)charCollInfo.get("/Ordering");
					if (register == null || ordering == null) {
						if (debugEnabled) {
							log.debug("Invalid character collection info provided by font [" + pdfFontId + "] (" + name + ')');
						}
					} else {
						CharacterCollection collection = CMapEncodingFactory.instance().getCharacterCollection(register + '-' + ordering);
						if (collection != null) ((MultiByteEncoding)enc).setCharacterCollection(collection);
					}
				} else {
					if (debugEnabled) {
						log.debug("Character collection info provided by font [" + pdfFontId + "] of wrong type [" + charCollInfoObj.getClass() + "] (" + name + ')');
					}
				}
			} else {
				if (debugEnabled) {
					log.debug("No character collection info explicitly provided by font [" + pdfFontId + "] (" + name + ')');
				}
			}
		} else {
			if (debugEnabled) {
				log.debug("Cannot apply character collection info for font [" + pdfFontId + "] to encoding [" + enc + "] (" + name + ')');
			}
		}

		retVal = applyFontDescriptor(childFontDict, retVal);
		Object missingWidth = childFontDict.get("");
		if (missingWidth == null) {
			retVal.setDefaultCharWidth(1.0f);
		} else {
			missingWidth = resolveObject(missingWidth);
			if (missingWidth instanceof Number) {
				retVal.setDefaultCharWidth(((Number)missingWidth).floatValue() / 1000.0f);
			} else {
				retVal.setDefaultCharWidth(1.0f);
				if (debugEnabled) {
					log.debug("Unexpected object type encountered for /DW entry on CID font [" + pdfFontId + "]: " + missingWidth + " (" + name + ')');
				}
			}
		}
		
		Object _wObj = childFontDict.get("");
		if (_wObj == null) {
			if (debugEnabled) log.debug("No characters widths specified for CID font [" + pdfFontId + "] (" + name + ')');
		} else {
			_wObj = resolveObject(_wObj);
			if (_wObj instanceof List) {
				List _w = (List)_wObj;
				Number begin = null;
				Number end = null;
				try {
					for (int i = 0, lx = _w.size(); i < lx; i++) {
						if (begin == null) {
							begin = (Number)_w.get(i);
						} else {
							if (_w.get(i) instanceof List) {
								//second char format type: an_array_of_numbers
								int c = begin.intValue();
								List charWidths = (List)_w.get(i);
								for (int j = 0, cx = charWidths.size(); j < cx; j++)
									retVal.setCharWidth(c++, ((Number)charWidths.get(j)).floatValue() / 1000.0f);
								begin = null;
							} else {
								if (end == null) {
									end = (Number)_w.get(i);
								} else {
									//first char format type: a_begin_char end_char same_width
									float width = ((Number)_w.get(i)).floatValue() / 1000.0f;
									int first = begin.intValue();
									for (int j = first, lx1 = Math.min(end.intValue(), MAX_CID); j <= lx1; j++)
										retVal.setCharWidth(j, width);
									end = begin = null;
								}
							}
						}
					}
				} catch (ClassCastException ex) {
					log.warn("Character width data for CID font [" + pdfFontId + "] has illegal data element (" + name + ')', ex);
				}
			} else {
				if (debugEnabled) {
					log.debug("Unexpected object type encountered for /W entry on CID font [" + baseFontName + "]: " + _wObj + " (" + name + ')');
				}
			}
		}
		
		if ((retVal.getEncoding() instanceof MultiByteEncoding)) {
			MultiByteEncoding mbEnc = (MultiByteEncoding)retVal.getEncoding();
			if (!mbEnc.isHorizontal()) {
				//vertical type-2 fonts to define default vertical metrics for chars not defined in W2
				Object _dw2Obj = childFontDict.get("");
				if (_dw2Obj != null) {
					_dw2Obj = resolveObject(_dw2Obj);
					if (_dw2Obj instanceof List) {
						List _dw2 = (List)_dw2Obj;
						if (_dw2.size() != 2 || !(_dw2.get(0) instanceof Number) || !(_dw2.get(1) instanceof Number)) {
							if (debugEnabled) {
								log.debug("Unexpected array length or element types encountered for /DW2 entry on CID font [" + pdfFontId + "] (" + name + ')');
							}
						} else {
							mbEnc.setDefaultCharMetricsV(((Number)_dw2.get(0)).floatValue() / 1000.0f, ((Number)_dw2.get(1)).floatValue() / 1000.0f);
						}
					} else {
						if (debugEnabled) {
							log.debug("Unexpected object type encountered for /DW2 entry on CID font [" + pdfFontId + "]: " + _dw2Obj + " (" + name + ')');
						}
					}
				}
				
				//vertical type-2 fonts load character metrics vector for non-standard chars
				_dw2Obj = childFontDict.get("");
				if (_dw2Obj == null) {
					if (debugEnabled) {
						log.debug("No vertical character metrics found on CID font [" + pdfFontId + "]: " + _dw2Obj + " (" + name + ')');
					}
				} else {
					_dw2Obj = resolveObject(_dw2Obj);
					if (_dw2Obj instanceof List) {
						List _w2 = (List)_dw2Obj;
						try {
							for (int i = 0, lx = _w2.size(); i < lx; i++) {
								int nextCharBegin = ((Number)_w2.get(i)).intValue();
								if (i + 1 >= lx) continue;

								Object _w2Obj = _w2.get(++i);
								if (_w2Obj instanceof Number) {
									//format is c_first c_last w1y v1x v1y
									int nextCharEnd = ((Number)_w2Obj).intValue();
									if (i + 3 >= lx) {
										//terminates filling vertical metrics data with not enough info for next char metrics
										if (debugEnabled) {
											log.debug("Not enough elements remaining in /W2 entry on CID font [" + pdfFontId + "] to complete type-2 character metric definition. (" + name + ')');
										}
										return retVal;
									}
									float w1y = ((Number)_w2.get(++i)).floatValue();
									float v1x = ((Number)_w2.get(++i)).floatValue();
									float v1y = ((Number)_w2.get(++i)).floatValue();
									
									for (int j = nextCharBegin, lastChar = Math.min(nextCharEnd, MAX_CID); j <= lastChar; j++) {
										mbEnc.setCharMetricsV(j, w1y, v1x, v1y);
									}
								} else {
									//format is c [w1y v1x v1y w1y v1x v1y ...], one triple per consecutive char
									List _w2_2 = (List)_w2Obj;
									for (int j = 0, ox = _w2_2.size(); j + 2 < ox; j += 3) {
										mbEnc.setCharMetricsV(nextCharBegin++, ((Number)_w2_2.get(j)).floatValue(), ((Number)_w2_2.get(j + 1)).floatValue(), ((Number)_w2_2.get(j + 2)).floatValue());
									}
								}
							}
						} catch (ClassCastException ex) {
							log.warn("Vertical character metrics for CID font [" + pdfFontId + "] has illegal data element (" + name + ')', ex);
						}
					} else {
						if (debugEnabled) {
							log.debug("Unexpected object type encountered for /W2 entry on CID font [" + pdfFontId + "]: " + _dw2Obj + " (" + name + ')');
						}
					}
				}
			}
		}
		return retVal;
	}
	
	private FontMapping type3Fallback(String fontName) throws IOException {
		debugLog("Font [" + fontName + "] is Type 3 with no /ToUnicode entry and could not be derived from encoding; " +
				"skipping content block. (" + name + ')');
		if (attributes == null) loadInfoAttributes(infoRefs);
		attributes.put(ATTR_USES_GRAPH_FONTS, Boolean.TRUE);
		return FontMapping.type3Mapping;
	}
	
	private FontMapping buildFontMapping(String fontId, Object val) throws IOException {
		if (fontId == null || val == null) {
			debugLog("Cannot build font mapping for font name '" + fontId + "', no font data (" + name + ')');
			return null;
		}
		PDFObj fontObj;
		if (val instanceof PDFObjRef) {
			fontObj = getObject((PDFObjRef)val, false);
		} else if (val instanceof Map) {
			fontObj = new PDFObj(-1, -1);
			fontObj.setDictionary((Map)val);
		} else {
			debugLog("Cannot build font mapping for font name '" + fontId + "', data of invalid type " + val.getClass().getName() + " (" + name + ')');
			return null;
		}
		if (fontObj == null || !String.valueOf(fontObj.getDictEntry("/Type")).equals("/Font")) {
			debugLog("Cannot build font mapping for font name '" + fontId + "; object not available or is not of type /Font (" + name + ')');
			return null;
		}
		
		final Object subType = fontObj.getDictEntry("/Subtype");
		String baseFontName = (String)resolveObject(fontObj.getDictEntry("/BaseFont"));
		if (baseFontName == null) baseFontName = "UnknownFontName";
		FontMapping retVal;

		if (subType == null) {
			log.warn("No /Subtype specified for font name [" + fontId + "], using default font attributes. (" + name + ')');
			return FontMapping.buildFallbackMapping(fontObj, fontId, baseFontName, name);
		}
		
		if (subType.equals("/Type3")) {
			retVal = buildCMapFont(fontObj, fontId, baseFontName, true);
			if (retVal == null) {
				retVal = buildSimpleFont(fontObj, fontId, baseFontName, String.valueOf(subType), true);
				if (retVal == null || retVal.differences == null || retVal.differences.size() == 0) return type3Fallback(fontId);
			}
			if (retVal == null) return type3Fallback(fontId);
			List fontMatrixList = (List)resolveObject(fontObj.getDictEntry("/FontMatrix"));
			if (fontMatrixList == null || fontMatrixList.size() != 6) {
				debugLog("Cannot determine glyph space factor for Type3 font " + fontId + " (" + name + ')');
				return type3Fallback(fontId);
			}
			retVal.setUnitScale(1f);
			try {
				retVal.setTextMatrix(new TextMatrix(((Number)fontMatrixList.get(0)).floatValue(),((Number)fontMatrixList.get(1)).floatValue(),
						((Number)fontMatrixList.get(2)).floatValue(),((Number)fontMatrixList.get(3)).floatValue(),
						((Number)fontMatrixList.get(4)).floatValue(),((Number)fontMatrixList.get(5)).floatValue()));
			} catch (ClassCastException ex) {
				log.error("Invalid value in /FontMatrix array for font " + retVal.getPdfFontId() + " (" + name + ')', ex);
				return type3Fallback(fontId);
			}
			
			List fontBBox = (List)resolveObject(fontObj.getDictEntry("/FontBBox"));
			if (fontBBox == null || fontBBox.size() != 4) {
				debugLog("Illegal font bbox values for font " + fontId + " (" + name + ')');
				return type3Fallback(fontId);
			}
			Object ascentObj = fontBBox.get(1);
			Object descentObj = fontBBox.get(3);
			if (ascentObj == null || descentObj == null || !(ascentObj instanceof Number) || !(descentObj instanceof Number)) {
				debugLog("Illegal font bbox values for font " + fontId + " (" + name + ')');
				return type3Fallback(fontId);
			}
			float descent = ((Number)descentObj).floatValue(), ascent = ((Number)ascentObj).floatValue();
			descent = descent == 0 ? ascent : descent;
			ascent = ascent == 0 ? descent : ascent;
			retVal.setAscentDescent(descent, ascent);
		} else if (subType.equals("/Type0")) {
			retVal = buildType0Font(fontObj, fontId, baseFontName);
			if (retVal == null) {
				debugLog("Could not build FontMapping for Type 0 font [" + fontId + "] located at [" + fontObj + "] (" + name + ')');
				retVal = FontMapping.buildFallbackMapping(fontObj, fontId, baseFontName, name);
			}
		} else {
			retVal = buildCMapFont(fontObj, fontId, baseFontName, true);
		}
		
		boolean widthsFromBase = false;
		boolean simpleFont = false;
		if (retVal == null) {
			retVal = buildSimpleFont(fontObj, fontId, baseFontName, String.valueOf(subType), false);
			simpleFont = true;
		}
		
		if (!subType.equals("/Type0")) retVal = applyFontDescriptor(fontObj.getDictionary(), retVal);
		
		Number firstChar = (Number)resolveObject(fontObj.getDictEntry("/FirstChar"));
		List widths = (List)resolveObject(fontObj.getDictEntry("/Widths"));	
		if (widths == null || firstChar == null) {
			widthsFromBase = true;
			if( debugEnabled) {
                log.debug("No character widths found for font " + fontId + ", will attempt to load from base font info.");
            }
		} else {
			retVal.loadWidths(firstChar.intValue(), widths);
		}
		
		if (baseFontName != null) {
			AfmInfo afmInfo = AfmInfoFactory.lookup(baseFontName);
			if (afmInfo == null) {
				if ((simpleFont || widthsFromBase) && debugEnabled) {
					debugLog("Could not determine base AFM font info to use for font name [" + baseFontName + "]; spacing metrics may be compromised (" + name + ')');
				}
			} else {
				retVal.applyAfmInfo(afmInfo, simpleFont, widthsFromBase);
			}
		}
		
		Object[] diffStuff = readEncoding(fontObj);
		retVal.setDifferences((List)diffStuff[1], (Map)diffStuff[2]);
		retVal.applyDifferences(callback);
		
		return retVal;
	}
	
	private FontMapping buildSimpleFont(PDFObj fontObj, String fontId, String baseFontName, String subType, boolean requireDifferences) throws IOException {
		final Object[] diffStuff = readEncoding(fontObj);
		final String encoding = (String)diffStuff[0];
		List differences = (List)diffStuff[1];
		if (differences == null) {
			if (requireDifferences) {
				debugLog("Cannot build font " + fontId + "; no /Differences available, but /Differences are required.");
				return null;
			} else {
				debugLog("No /Differences array available for font [" + fontId + "] rooted at [" + fontObj.getKeyedString() + "] (" + name + ')');
			}
		}
		
		final FontMapping retVal = FontMapping.createMapping(encoding, encoding, fontObj, fontId, baseFontName, String.valueOf(subType), name);
		retVal.setDifferences(differences, (Map)diffStuff[2]);
		return retVal;
	}
	
	private Object[] readEncoding(PDFObj fontObj) throws IOException {
		Object encObj = fontObj.getDictEntry("/Encoding");
		String predefName = null;
		Map encDict = emptyMap;
		if (encObj != null) {
			if (encObj instanceof String) {
				predefName = (String)encObj;
			} else if (encObj instanceof Map) {
				encDict = (Map)encObj;
			} else if (encObj instanceof PDFObjRef) {
				PDFObj tmp = (PDFObj)resolvedCache.get(encObj);
				if (tmp == null) {
					tmp = getObject((PDFObjRef)encObj, true);
					resolvedCache.put(encObj, tmp);
				}
				if (tmp != null) {
					encDict = tmp.getDictionary();
					if (tmp.getContent() instanceof String) predefName = (String)tmp.getContent();
				}
			}
		}
		List differences = (List)resolveObject(encDict.get("/Differences"));
		String predef = predefName;
		if (predef == null || !FontMapping.isSupportedEncoding(predef)) {
			predef = (String)resolveObject(encDict.get("/BaseEncoding"));
		}
		if (predef == null || !FontMapping.isSupportedEncoding(predef)) {
			predef = "/StandardEncoding";
		}
		Object charProcs = fontObj.getDictEntry("/CharProcs");
		if (charProcs != null && !(charProcs instanceof Map)) {
			if (charProcs instanceof PDFObjRef) {
				PDFObj tmpObj = getObject((PDFObjRef)charProcs, false);
				if (tmpObj == null) {
					log.warn("Could not load char procs object for font @" + fontObj.getKeyedString() + " (" + name + ')');
					charProcs = null;
				} else {
					charProcs = tmpObj.getDictionary();
				}
			} else {
				log.warn("Could not load char procs object for font @" + fontObj.getKeyedString() + ", invalid object type [" + charProcs.getClass().getName() + "] (" + name + ')');
				charProcs = null;
			}
		}
		return new Object[] { predef, differences, charProcs };
	}
	
	private static final void debugLog(String msg, Throwable ex) {
		if (debugEnabled) log.debug(msg, ex);
	}

	private static final void debugLog(String msg) {
		if (debugEnabled) log.debug(msg);
	}

	Object resolveObject(Object obj) throws IOException {
		if (obj == null) {
			debugLog("Null object provided to resolveObject (" + name + ')');
			return null;
		}
		if (obj instanceof PDFObjRef) {
			PDFObj tmpObj = getObject((PDFObjRef)obj, true);
			if (tmpObj == null) {
				log.error("No pdf object loaded for reference " + obj);
				return null;
			}
			return tmpObj.getContent();
		}
		return obj;
	}
	
	MessageDigest getMd5Digest() throws EncryptedPDFException {
		if (md5Digest == null) {
			md5Digest = MiscUtilities.createMD5Digester();
			if (md5Digest == null) throw new EncryptedPDFException("Could not retrieve MD5 hash digest implementation.", EncryptedPDFException.ERROR_SECURITY_API_FAILURE);
		}
		return md5Digest;
	}
	
	/**
	 * Loads a PDFTextStream license file and returns whether the operation succeeded, and the
         * license is valid.
	 */
	public static boolean loadLicense(String licenseFilePath) {
		File licenseFile = new File(licenseFilePath);
		if (!licenseFile.exists()) {
			log.error("No license file exists at [" + licenseFilePath + "][" + licenseFile.getAbsoluteFile() + ']');
		} else if (!licenseFile.canRead()) {
			log.error("License file cannot be read -- check permissions at [" + licenseFilePath + "][" + licenseFile.getAbsoluteFile() + ']');
		} else {
			try {
				return loadLicense(licenseFile.toURL());
			} catch (MalformedURLException ex) {
				log.error("Cannot load license file, invalid path [" + licenseFilePath + "][" + licenseFile.getAbsoluteFile() + ']', ex);
			}
		}
		return false;
	}

	/**
	 * Loads a PDFTextStream license file from the provided URL.
	 */
	public static boolean loadLicense(URL licenseURL) {
		LicenseInfo l = LicenseInfo.unlicensed();
		InputStream in = null;
		try {
			if (licenseURL != null) in = licenseURL.openStream();
			if (in != null) {
				try {
					l = LicenseInfo.read(in);
					String p = l.p();
					if (!p.startsWith("PDFTextStream")) {
						log.error(String.format("Product license mismatch; license keyed for %s instead of %s", p, "PDFTextStream"));
						l = LicenseInfo.unlicensed();
					} else if (l.o() < BuildInfo.getMajorBuildNumber()) {
						log.error("Old license file -- not valid for this version of PDFTextStream (licensed for v" + l.o() + ", this is v" + BuildInfo.getVersion() + ").");
						l = LicenseInfo.unlicensed();
					} else if (l.x()) {
						log.error(MiscUtilities.replace("The provided license file expired on ${expDt}; please visit http://www.pdfvendor.example to purchase a perpetual license.", 
								"", String.valueOf(l.ed())));
					} else if (!l.iv()) {
						log.error("Invalid license file.");
						l = LicenseInfo.unlicensed();
					}
				} catch (Exception ex) {
					log.error("Error encountered loading license file.", ex);
					l = LicenseInfo.unlicensed();
				}
			}
		} catch (Throwable t) {
			log.error("Error encountered while verifying PDFTextStream license file.", t);
			l = LicenseInfo.unlicensed();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException iox) {}
		}
		license = l;
		if (in == null) {
			if (licenseURL != null) log.info("No license file found at " + licenseURL.toExternalForm());
		} else if (!license.iv()) {
			log.info("Invalid license file found at " + licenseURL.toExternalForm());
		} else {
			log.info((license.x() ? "Expired" : "Verified") + " license file found at " + licenseURL.toExternalForm());
		}
		logLicenseInfo();
		return license.iv();
	}
	
	public static boolean isLicensed() {
		return license.iv() && !license.e();
	}
	
	private static void logLicenseInfo() {
		if (license.iv()) {
			log.info(licenseMessage);
			log.info("Licensed to: " + license.n());
			log.info("License type: " + license.t());
			Date exp = license.ed();
			if (exp != null) {
				log.info(MiscUtilities.replace("Current license file will expire on ${expDt}.", "", exp.toString()));
			}
		}
		licensed = license.iv() && !license.e();

		if (!licensed) {
			log.info(
			"This PDFTextStream runtime is unlicensed, and may therefore " + 
			"only be used in single-threaded applications (use from multiple concurrent threads " + 
			"will result in an exception).  This limitation does not apply when PDFTextStream is " + 
			"fully licensed; please visit http://www.pdfvendor.example to purchase a license.");
		}
	}
	
	/**
	 * Extracts the text of a PDF file to the given output path (as UTF-8),
	 * or to standard output if no output path is given.
	 */
	public static void main(String[] args) {
		if (args.length < 1) {
			System.out.println("Usage: java PDFTextStream [pdfFile] [optional outputpath]");
			System.exit(1);
		}
		File inputFile = new File(args[0]);
		if (!inputFile.exists()) {
			System.out.println("Input PDF file does not exist: [" + args[0] + ']');
			System.exit(1);
		} else if (!inputFile.canRead()) {
			System.out.println("Input PDF file cannot be read, check permissions: [" + args[0] + ']');
			System.exit(1);
		}
		BufferedWriter out;
		if (args.length > 1) {
			File outFile = new File(args[1]);
			outFile.delete();
			try {
				if (!outFile.createNewFile()) {
					System.out.println("Could not create new file at output path: [" + args[1] + ']');
					System.exit(1);
				}
				out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				OutputStreamWriter fallback = new OutputStreamWriter(System.out);
				out = new BufferedWriter(fallback);
				System.err.println("Could not output to stdout as UTF-8; falling back to " + fallback.getEncoding());
				ex.printStackTrace(System.err);
			} catch (FileNotFoundException ex) {
				System.out.println("Target output file path invalid: [" + args[1] + ']');
				System.exit(1);
				return;
			} catch (IOException ex) {
				System.out.println("Error occurred while preparing output file to recieve PDF text [" + args[1] + ']');
				ex.printStackTrace(System.out);
				System.exit(1);
				return;
			}
		} else {
			try {
				out = new BufferedWriter(new OutputStreamWriter(System.out, "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				OutputStreamWriter fallback = new OutputStreamWriter(System.out);
				out = new BufferedWriter(fallback);
				System.err.println("Could not output to stdout as UTF-8; falling back to " + fallback.getEncoding());
				ex.printStackTrace(System.err);
			}
		}
		try {
			PDFTextStream stream = new PDFTextStream(inputFile);
			stream.pipe(new OutputTarget(out));
			stream.close();
			out.flush();
			if (args.length > 1) {
				out.close();
			}
		} catch (Exception ex) {
			System.out.println("Error encountered while extracting text from PDF file: " + inputFile.getAbsolutePath());
			ex.printStackTrace(System.out);
		}
	}
	
	private class PageIterator {
		private final Iterator pageInfoIterator;
		
		public PageIterator(List pages) {
			pageInfoIterator = pages.iterator();
		}
		
		public boolean hasNext() {
			return pageInfoIterator.hasNext();
		}
		
		public AbstractPage nextPage() throws IOException {
			return createPageFromInfo((PageInfo)pageInfoIterator.next());
		}
	}
	
	private class CrossRefEntry {
		public final int typeWidth;
		public final int offsetWidth;
		public final int generationWidth;
		public int entryType;
		public int offsetValue;
		public int generationValue;
		
		public CrossRefEntry(int typeWidth, int offsetWidth, int generationWidth) {
			this.typeWidth = typeWidth;
			this.offsetWidth = offsetWidth;
			this.generationWidth = generationWidth;
		}
	}
	
	private class PDFRandomAccessFileInputStream extends RandomAccessFileInputStream {
		
		public PDFRandomAccessFileInputStream(RandomAccessFile _raf) throws IOException {
			super(_raf);
		}
		
		public void close() throws IOException {
			//no-op; the file is closed by closeFile() when the PDFTextStream instance is closed
		}
		
		public void closeFile() throws IOException {
			super.close();
		}
		
	}
	
	private class TmpTraceInputStream extends InputStream implements StreamDecoder, BackupInputStream {
		private final FilteredInputStream wrapped;
		private FileOutputStream traceFile;
		private int lastByte;
		
		public TmpTraceInputStream(FilteredInputStream wrapped) throws IOException {
			this.wrapped = wrapped;
			traceFile = new FileOutputStream(File.createTempFile("", ".tmp"));
		}
		
		public int read() throws IOException {
			lastByte = wrapped.read();
			if (lastByte == -1) {
				traceFile.flush();
				return -1;
			}
			traceFile.write(lastByte);
			return lastByte & 0xff;
		}
		
		public void finalize() {
			try {
				super.close();
				close();
			} catch (Exception ex) {
				log.error("Couldn't close temp trace input stream", ex);
			}
		}
		
		public void close() throws IOException {
			traceFile.flush();
			traceFile.close();
		}
		
		public void redirectStreamTo(PDFRedirectionOutputStream out) {
			wrapped.redirectStreamTo(new PDFRedirectionOutputStream(0) {
				public void write(byte[] bytes, int offset, int length) {
					out.write(bytes, offset, length);
					try {
						traceFile.write(bytes, offset, length);
					} catch (IOException ioex) {
						log.error(ioex, ioex);
						throw new IllegalStateException("IOException thrown in TmpTraceInputStream");
					}
				}
				public void write(int x) {
					out.write(x);
					try {
						traceFile.write(x);
					} catch (IOException ioex) {
						log.error(ioex, ioex);
						throw new IllegalStateException("IOException thrown in TmpTraceInputStream");
					}
				}
				public void write(byte[] bytes) {
					write(bytes, 0, bytes.length);
				}
			});
		}
		
		public void setNextStreamLength(long length) {
			wrapped.setNextStreamLength(length);
		}
		
		public void setNextStreamFilters(List filters) {
			wrapped.setNextStreamFilters(filters);
		}
		
		public void startStream() throws IOException {
			wrapped.startStream();
		}
		
		public void unread(byte[] data) throws IOException {
			wrapped.unread(data);
		}
		public void unread(byte[] data, int offset, int length) throws IOException {
			wrapped.unread(data, offset, length);
		}
		public void unread(int singleByte) throws IOException {
			wrapped.unread(singleByte);
		}
		
	}

	static void checkPageClass(Class pageClass) throws IllegalArgumentException {
		if (!com.jallavan.pdf.Page.class.isAssignableFrom(pageClass)) {
			throw new IllegalArgumentException("Illegal Page class specified [" + pageClass.getName() + "; should be subclass of com.jallavan.pdf.Page.");
		}
	}
	
}
