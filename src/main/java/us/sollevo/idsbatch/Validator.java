package us.sollevo.idsbatch;

import java.util.Arrays;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Checks that a document is a register description the program can work on.
 */
public class Validator {

    static final List<String> IDS_TOP_ELEMENTS = Arrays.asList("system", "board", "chip", "block");

    static final List<String> IPXACT_TOP_CHILDREN = Arrays.asList("vendor", "library", "name", "version");

    /**
     * An IDS xml (xrsl) has a system, board, chip or block as its top element.
     */
    public boolean validateIDSXML(Document doc) {
        if (doc == null || doc.getRootElement() == null) {
            System.out.println("ERROR-B : The IDS xml has no top element.");
            return false;
        }
        String top = doc.getRootElement().getName();
        if (!IDS_TOP_ELEMENTS.contains(top)) {
            System.out.println("ERROR-B : The top element '" + top + "' of the IDS xml is not one of " + IDS_TOP_ELEMENTS + ".");
            return false;
        }
        return true;
    }

    /**
     * An IP-XACT document of the given version ("1.4", "1.5" with the 1.5 and
     * 1685-2009 namespaces, "2014") has its top element in that version's
     * namespace, with vendor, library, name and version.
     */
    public boolean validateIPXACT(Document doc, String version) {
        if (doc == null || doc.getRootElement() == null) {
            System.out.println("ERROR-B : The IP-XACT document has no top element.");
            return false;
        }
        Element root = doc.getRootElement();
        String ns = root.getNamespaceURI();
        boolean nsValid;
        if (version.equals("1.4")) {
            nsValid = ns.contains("SPIRIT/1.4");
        } else if (version.equals("2014")) {
            nsValid = ns.contains("IPXACT/1685-2014");
        } else {
            nsValid = ns.contains("SPIRIT/1.5") || ns.contains("SPIRIT/1685-2009");
        }
        if (!nsValid) {
            System.out.println("ERROR-B : The top element '" + root.getQualifiedName() + "' is not in the IP-XACT " + version + " namespace.");
            return false;
        }
        for (String child : IPXACT_TOP_CHILDREN) {
            if (root.element(child) == null) {
                System.out.println("ERROR-B : The top element '" + root.getQualifiedName() + "' has no '" + child + "'.");
                return false;
            }
        }
        return true;
    }
}
