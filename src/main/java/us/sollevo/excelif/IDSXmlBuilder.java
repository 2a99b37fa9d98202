/*
 * Builds a register-description XML document from a flat stream of element-type, attribute and
 * value calls. Each type keeps one active element that addAttribute writes to; when that element
 * already has the attribute, a fresh element of the type is started, so repeating "name" begins
 * the next record. A new element is placed by climbing from the most recently inserted element to
 * the first ancestor whose type isInsertionValid accepts as its parent. printXML writes the
 * document to standard output.
 */
package us.sollevo.excelif;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class IDSXmlBuilder {

    /**
     * Constant names double as XML tag names and are read back with valueOf, so renaming a
     * constant changes the output tags, and an element whose name is not a constant makes valueOf
     * throw IllegalArgumentException.
     */
    public enum ElementType {

        system("System"),
        board("Board"),
        chip("Chip"),
        block("Block"),
        reg("Register"),
        section("RegGroup"),
        field("Field"),
        value("Value"),
        private1("Private"),
        signal("signal");

        private ElementType(String displayName) {
            this.displayName = displayName;
        }

        private String displayName;

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Allowed parents: board in system, chip in board, block in chip, reg in block or section,
     * field in reg, section in reg or section. system, value, private1 and signal have none, so
     * for them the result is always false.
     */
    private boolean isInsertionValid(ElementType container, ElementType elem) {
        boolean res = false;

        List lookupParent = new ArrayList();

        if (elem == ElementType.system) {
            // do not consider
        } else if (elem == ElementType.board) {
            lookupParent.add(ElementType.system);
        } else if (elem == ElementType.chip) {
            lookupParent.add(ElementType.board);
        } else if (elem == ElementType.block) {
            lookupParent.add(ElementType.chip);
        } else if (elem == ElementType.reg) {
            lookupParent.add(ElementType.block);
            lookupParent.add(ElementType.section);
        } else if (elem == ElementType.field) {
            lookupParent.add(ElementType.reg);
        } else if (elem == ElementType.section) {
            lookupParent.add(ElementType.reg);
            lookupParent.add(ElementType.section);
        }

        if (lookupParent.contains(container)) {
            res = true;
        }

        return res;
    }

    /**
     * The search starts at lastInsertedElemPointer whatever container is, and climbs through
     * getParent. If the last element is a field inside a reg inside a block, a new reg is refused
     * by the field and by the reg and is added to the block beside the first reg. When no ancestor
     * accepts, newElem stays outside the document.
     */
    private void addNewElem(Element container, Element newElem) {
        ElementType newElemType = ElementType.valueOf(newElem.getName());
        ElementType containerType = ElementType.valueOf(container.getName());

        boolean insertionDone = false;
        Element backup = lastInsertedElemPointer;
        while (!insertionDone && backup != null) {

            containerType = ElementType.valueOf(backup.getName());
            if (isInsertionValid(containerType, newElemType)) {
                backup.add(newElem);
                insertionDone = true;
            } else
                backup = backup.getParent();

        }

    }

    private Document idsxml = null;
    /**
     * Most recently placed element; addNewElem starts every parent search here.
     */
    private Element lastInsertedElemPointer = null;

    /**
     * The current element of each type, which addAttribute writes to; each stays null until an
     * element of that type is created.
     */
    private Element activeSystem;
    private Element activeBoard;
    private Element activeChip;
    private Element activeBlock;
    private Element activeReg;
    private Element activeSection;
    private Element activeField;

    public IDSXmlBuilder() {

        activeSystem = null;
        activeBoard = null;
        activeChip = null;
        activeBlock = null;
        activeReg = null;
        activeSection = null;
        activeField = null;
        idsxml = DocumentHelper.createDocument();
        // The encoding is written into the XML declaration that asXML produces.
        idsxml.setXMLEncoding("ISO-8859-1");

    }

    /**
     * Makes the new element the active one for its type, then places it in the document.
     */
    private Element createElement(ElementType elem) {
        Element newElem = DocumentHelper.createElement(elem.name());

        Element currElem = null;
        List lookupParent = new ArrayList();

        if (elem == ElementType.system) {
            currElem = activeSystem;
            activeSystem = newElem;
            // do not consider
        } else if (elem == ElementType.board) {
            currElem = activeBoard;
            activeBoard = newElem;
            lookupParent.add(ElementType.system);
        } else if (elem == ElementType.chip) {
            currElem = activeChip;
            activeChip = newElem;
            lookupParent.add(ElementType.board);
        } else if (elem == ElementType.block) {
            currElem = activeBlock;
            activeBlock = newElem;
            lookupParent.add(ElementType.chip);
        } else if (elem == ElementType.reg) {
            currElem = activeReg;
            activeReg = newElem;
            lookupParent.add(ElementType.block);
            lookupParent.add(ElementType.section);
        } else if (elem == ElementType.field) {
            currElem = activeField;
            activeField = newElem;
            lookupParent.add(ElementType.reg);
        } else if (elem == ElementType.section) {
            currElem = activeSection;
            activeSection = newElem;
            lookupParent.add(ElementType.reg);
            lookupParent.add(ElementType.section);
        }

        if (currElem == null) {
            // The very first element created becomes the document root.
            if (lastInsertedElemPointer == null) {
                lastInsertedElemPointer = newElem;
                idsxml.add(lastInsertedElemPointer);
            } else {
                addNewElem(lastInsertedElemPointer, newElem);
                lastInsertedElemPointer = newElem;
            }
        } else {
            // A previous element of this type exists, so the new one is placed only if that
            // element has a parent. When the previous one is the root, such as a second block
            // after a root block, the new one stays detached and lastInsertedElemPointer is
            // unchanged.
            Element parent = currElem.getParent();
            if (parent != null) {
                addNewElem(parent, newElem);
                lastInsertedElemPointer = newElem;
            }
        }

        return newElem;
    }

    /**
     * Writes to the active element of the given type, creating and placing one first when none
     * exists yet.
     */
    public void addAttribute(ElementType elem, String attributeName, String attrVal) {

        Element currElem = null;

        if (elem == ElementType.system) {
            currElem = activeSystem;
            // do not consider
        } else if (elem == ElementType.board) {
            currElem = activeBoard;
        } else if (elem == ElementType.chip) {
            currElem = activeChip;
        } else if (elem == ElementType.block) {
            currElem = activeBlock;
        } else if (elem == ElementType.reg) {
            currElem = activeReg;
        } else if (elem == ElementType.field) {
            currElem = activeField;
        } else if (elem == ElementType.section) {
            currElem = activeSection;
        }
        if (currElem == null) {
            currElem = createElement(elem);
        }

        Attribute existsingval = currElem.attribute(attributeName);
        // In main, field "name" RECSMALL followed later by field "name" PAD finds the name already
        // set, so PAD starts a new field and RECSMALL's attributes are left unchanged.
        if (existsingval != null) {
            // create new element
            currElem = createElement(elem);
        }

        currElem.addAttribute(attributeName, attrVal);

    }

    /**
     * idsxml is set in the constructor, so this prints the whole document, declaration included.
     */
    public void printXML() {

        if (idsxml != null) {
            System.out.println(idsxml.asXML());
        }

    }

    /**
     * Feeds a sample sequence of block, reg and field attributes through addAttribute and prints
     * the result.
     */
    public static void main(String args[]) {

        IDSXmlBuilder builder = new IDSXmlBuilder();

        builder.addAttribute(ElementType.block, "name", "Ethernet");
        builder.addAttribute(ElementType.field, "name", "RECSMALL");
        builder.addAttribute(ElementType.field, "bits", "16");
        builder.addAttribute(ElementType.reg, "name", "MODER");
        builder.addAttribute(ElementType.field, "sw_access", "default");
        builder.addAttribute(ElementType.field, "default", "0x0");
        builder.addAttribute(ElementType.reg, "desc", "Mode Register");
        builder
                .addAttribute(
                        ElementType.field,
                        "desc",
                        "Receive Small Packets 0 = Packets smaller than MINFL are ignored. 1 = Packets smaller than MINFL are accepted.");
        builder.addAttribute(ElementType.field, "name", "PAD");
        builder.addAttribute(ElementType.field, "bits", "15");
        builder.addAttribute(ElementType.field, "sw_access", "rw");
        builder.addAttribute(ElementType.field, "default", "0x1");
        builder
                .addAttribute(
                        ElementType.field,
                        "desc",
                        "Padding enabled 0 = Do not add pads to short frames. 1 = Add pads to short frames (until the minimum frame length is equal to MINFL).");
        builder.addAttribute(ElementType.field, "name", "HUGEN");
        builder.addAttribute(ElementType.field, "bits", "14");
        builder.addAttribute(ElementType.field, "sw_access", "rw");
        builder.addAttribute(ElementType.field, "default", "0x0");
        builder
                .addAttribute(
                        ElementType.field,
                        "desc",
                        "Huge Packets Enable 0 = The maximum frame length is MAXFL. All additional bytes are discarded. 1 = Frames up 64 KB are transmitted.");
        builder.addAttribute(ElementType.field, "name", "RXC");
        builder.addAttribute(ElementType.field, "bits", "6");
        builder.addAttribute(ElementType.reg, "name", "NT_SOURCE");
        builder.addAttribute(ElementType.field, "sw_access", "rw");
        builder.addAttribute(ElementType.field, "default", "0x0");
        builder.addAttribute(ElementType.reg, "desc", "Interrupt Source Register");
        builder
                .addAttribute(
                        ElementType.field,
                        "desc",
                        "Receive Control Frame This bit indicates that the control frame was received. It is cleared by writing 1 to it. Bit RXFLOW (CTRLMODER register) must be set to 1 in order to get the RXC bit set.");
        builder.printXML();
    }

}
