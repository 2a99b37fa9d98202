package com.jallavan.pdf;

import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Instances are built only by readOutlines. Every node read there gets a non-null destination, so
 * the destination getters never hit null.
 */
public class Bookmark {
	private static final Log log = LoggingRegistry.getLog(Bookmark.class);
	private static final boolean infoEnabled = log.isInfoEnabled();
	private static final boolean debugEnabled = log.isDebugEnabled();
	private static final Random random = new Random();

	private String title;
	private Destination destination;

	// Ordered list of child outlines of type Bookmark
	private ArrayList children;

	private Bookmark() {
	}

	/**
	 * Returns the title of this outline item, for display on screen.
	 * 
	 * @return title of this outline item.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * If specified by this outline item, returns the named destination to which it refers, {@code null} otherwise.
	 * 
	 * @return the destination to which this outline item points, if specified.
	 */
	public String getDestinationName() {
		return destination.getName();
	}

	/**
	 * Returns the page number to which the outline points.  If the destination cannot be resolved, -1 is returned.
	 *
	 * @return page number to which outline points.
	 */
	public int getPageNumber() {
		return destination.getPageNumber();
	}

	/**
	 * Returns left bounds of destination, in default user-space coords.
	 * 
	 * @return left bounds of destination view
	 */
	public float getLeftBound() {
		return destination.getLeftBound();
	}

	/**
	 * Returns right bounds of destination, in default user-space coords.
	 * 
	 * @return right bounds of destination view
	 */
	public float getRightBound() {
		return destination.getRightBound();
	}

	/**
	 * Returns top bounds of destination, in default user-space coords.
	 * 
	 * @return top bounds of destination view
	 */
	public float getTopBound() {
		return destination.getTopBound();
	}

	/**
	 * Returns bottom bounds of destination, in default user-space coords.
	 * 
	 * @return bottom bounds of destination view
	 */
	public float getBottomBound() {
		return destination.getBottomBound();
	}

	/**
	 * Adds a child node
	 * 
	 * @param child
	 *          the child node to add
	 */
	private void addChild(Bookmark child) {
		if (children == null) {
			children = new ArrayList();
		}
		children.add(child);
	}

	/**
	 * 
	 * @return the number of children.
	 */
	public int getChildCnt() {
		if (children == null) {
			return 0;
		}
		return children.size();
	}

	/**
	 * 
	 * @param num
	 * @return the num-th child node
	 * @throws IndexOutOfBoundsException
	 *           if there is no child for the specified argument
	 */
	public Bookmark getChild(int num) {
		if (children == null)
			throw new IndexOutOfBoundsException("Bookmark [" + title + "] has no children, cannot retrieve child #" + num);
		return (Bookmark) children.get(num);
	}

	/**
	 * Adds all child nodes of this node to the specified argument.
	 * 
	 * @param col
	 *          must be non-null
	 * @return the number of children (successively added)
	 */
	public int getAllChildren(List col) {
		if (children == null) {
			return 0;
		}
		col.addAll(children);
		return getChildCnt();
	}

	/**
	 * Returns a <b>new</b> list of all the child nodes of this node. If the child list is empty, a <b>new</b> empty list
	 * is returned.
	 * 
	 * @return all child nodes as a List
	 */
	public List getAllChildren() {
		if (children == null) {
			return new ArrayList();
		}
		return new ArrayList(children);
	}

	/**
	 * Adds all descendants of this node (children, childrens' children, etc.) to the specified List.
	 * 
	 * @param col
	 * @return total number of descendants (successively added)
	 */
	public int getAllDescendants(List col) {
		// The length is captured before recursing, so only this node's own children are walked.
		// The list order is all children first, then each child's descendants in turn.
		int cnt = getAllChildren(col);
		for (int i = 0, len = cnt; i < len; i++) {
			Bookmark b = (Bookmark) children.get(i);
			cnt += b.getAllDescendants(col);
		}

		return cnt;
	}

	/**
	 * Creates a <b>new</b> list of all descendants of this node (children, childrens' children, etc.) If the child list
	 * is empty, a <b>new</b> empty list is returned.
	 * 
	 * @return a list of all descendants, starting with the children of this node
	 */
	public List getAllDescendants() {
		ArrayList al = new ArrayList();
		getAllDescendants(al);
		return al;
	}

	static Bookmark readOutlines(final Object rootOutline, final PDFTextStreamCallback callback) throws IOException {
		// A document without an outline root yields null rather than an empty tree.
		if (rootOutline == null) {
			if (debugEnabled) {				
				log.info("Could not retrieve bookmarks, none defined in PDF ("+callback.getName()+")");
			}
			return null;
		}

		if (!(rootOutline instanceof PDFObjRef)) {
			log.error("Could not retrieve bookmarks, root outline object not of type PDFObjRef ["
					+ rootOutline.getClass() + "] ("+callback.getName()+")");
			return null;
		}

		// The root outline's /Type entry, if present, should have a value of '/Outlines'
		PDFObj outlineObj = callback.getObj((PDFObjRef) rootOutline, false);
		if (outlineObj == null) {
			return null;
		}
		// A missing /Type is accepted; only a present value other than /Outlines is rejected.
		Object type = callback.resolveObject(outlineObj.getDictEntry("/Type"));
		if (type != null && !type.equals("/Outlines")) {
			log.error("Could not retrieve bookmarks, root outline object dict not of type /Outlines [" + type + "] ("+callback.getName()+")");
			return null;
		}

		// Build hierarchy
		Bookmark root = new Bookmark();

		// The root's own title and destination are read as well. The /Next it returns is ignored,
		// because the root has no siblings.
		readBookmarkData(root, outlineObj, callback);
		readChildren(root, outlineObj, callback);

		return root;
	}

	private static PDFObj readBookmarkData(Bookmark outline, PDFObj cur, PDFTextStreamCallback callback) throws IOException {
		Object obj = callback.resolveObject(cur.getDictEntry("/Title"));
		if (obj != null) {
			if (obj instanceof String) {
				outline.title = (String) obj;
			}
			else {
				log.error("Invalid title object type [" + obj.getClass() + "] for bookmark at [" + cur.getKeyedString() + "] ("+callback.getName()+")");
			}
		}

		// /Dest takes precedence; /A is consulted only when /Dest is absent, and only a /GoTo
		// action supplies a destination.
		Object dest = callback.resolveObject(cur.getDictEntry("/Dest"));
		if (dest == null) {
			obj = cur.getDictEntry("/A");
			if (obj != null) {
				Map action = null;
				if (obj instanceof PDFObjRef) {
					PDFObj actionObj = callback.getObj((PDFObjRef) obj, false);
					if (actionObj != null) {
						action = actionObj.getDictionary();
					}
				}
				else if (obj instanceof Map) {
					action = (Map) obj;
				}
				else {
					log.error("Invalid /A object type [" + obj.getClass() + "] for bookmark at [" + cur.getKeyedString() + "] ("+callback.getName()+")");
				}

				if (action != null) {
					obj = callback.resolveObject(action.get("/S"));
					if (obj != null) {
						if (obj instanceof String) {
							if (obj.equals("/GoTo")) {
								dest = callback.resolveObject(action.get("/D"));
							}
						} else {
							log.error("Invalid /S object type [" + obj.getClass() + "] for action referred to by bookmark at [" + cur.getKeyedString() + "] ("+callback.getName()+")");
						}
					}
				}
			}
		}

		if (dest != null) {
			String destName = null;
			// A name is resolved through the document's named destinations. If that fails, dest
			// remains a String, is logged as invalid below, and the bookmark gets an empty
			// Destination.
			if (dest instanceof String) {
				destName = (String) dest;
				List namedDest = callback.getDestinationInfo(destName);
				if (namedDest == null) {
					log.info("No destination specified for bookmark with title ["+outline.getTitle()+"] at [" + cur.getKeyedString() + "] ("+callback.getName()+")");
				} else {
					dest = namedDest;
				}
			}

			if (dest instanceof List) {
				final List l = (List) dest;
				outline.destination = new Destination(destName, l, cur, "bookmark", callback);
				if (outline.destination.getPageNumber() == -1) {
					log.info("No page number specified for bookmark with title ["+outline.getTitle()+"] at [" + cur.getKeyedString() + "] ("+callback.getName()+")");
				}
			}
			else {
				log.error("Invalid page number object type [" + dest.getClass() + "] for bookmark at [" + cur.getKeyedString() + "] ("+callback.getName()+")");
			}
		}

		// Guarantees a destination object, so getPageNumber and the bound getters can be called on
		// every bookmark.
		if (outline.destination == null) {
			outline.destination = new Destination();
			log.info("No destination information specified for bookmark with title ["+outline.getTitle()+"] at [" + cur.getKeyedString()
				+ "] ("+callback.getName()+")");
		}

		// Return the 'Next' linked outline item
		return getLinkedObj(cur, "/Next", callback);
	}

	private static PDFObj getLinkedObj(PDFObj cur, String key, PDFTextStreamCallback callback) throws IOException {
		Object obj = cur.getDictEntry(key);
		if (obj != null) {
			if (obj instanceof PDFObjRef)
				return callback.getObj((PDFObjRef) obj, false);
			else
				log.error("Invalid " + key + " object type [" + obj.getClass() + "] in bookmark at [" + cur.getKeyedString()
					+ "] ("+callback.getName()+")");
		}

		return null;
	}

	/**
	 * Builds out a Bookmark (outline) hierarchy: reads the children of the given node, following their /Next links, and
	 * recursively their descendants.
	 * 
	 * @param outline
	 *          the Bookmark in the hierarchy for which to build descendants
	 * @param cur
	 *          the PDFObj corresponding to the Bookmark
	 * @param callback
	 *          the PDFTextStreamCallback for the current document. cannot be null.
	 * @throws IOException
	 */
	private static void readChildren(final Bookmark outline, final PDFObj cur, final PDFTextStreamCallback callback) throws IOException {
		// The root's key is added first so a child chain that links back to the root stops there.
		Set visited = new HashSet();
		visited.add(cur.getKeyedString());
		readChildren(outline, cur, callback, visited);
	}

	private static void readChildren(final Bookmark outline, final PDFObj cur, final PDFTextStreamCallback callback,
			final Set visited) throws IOException {
		PDFObj child = getLinkedObj(cur, "/First", callback);
		while (child != null) {
			// A single visited set is shared across the whole tree. An item reached twice, by a
			// cycle or by two parents, is read only once and ends that sibling chain.
			if (!visited.add(child.getKeyedString())) {
				log.error("Bookmark hierarchy refers back to item at [" + child.getKeyedString() + "]; not following further ("
					+ callback.getName() + ")");
				break;
			}
			Bookmark er = new Bookmark();
			// Reads the child's data and gets its /Next sibling before the child's own subtree is
			// built.
			PDFObj sib = readBookmarkData(er, child, callback);
			outline.addChild(er);
			readChildren(er, child, callback, visited);

			child = sib;

			// When mungeStrings() is on, each child title has about a 50% chance of being passed
			// through LicenseInfo.insertNoise. The root title is never changed.
			if (callback.mungeStrings() && (random.nextFloat() < 0.5f)) {
				er.title = LicenseInfo.insertNoise(er.title);
			}
		}
	}
}
