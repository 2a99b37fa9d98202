/*
 * evalRalTclScript runs the RALF file in a fresh Tcl interpreter in which the RALF keywords are
 * Java commands. A first pass at file level only records each definition's body under its kind and
 * name. Evaluating the chosen system or block then builds the tree. For each instance,
 * RalObjectCommand pushes a new element and property map onto the paired scope and props stacks,
 * evaluates the body so that nested commands attach under it, pops both, and only then computes
 * offsets. As each child finishes, it advances the '#next' entry in its parent's map. The result
 * is the xrsl document as a string, or text that begins with 'Error :'.
 */
package us.sollevo.ids.tcl;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

import us.sollevo.ids.tcl.core.TclInterpManager;
import us.sollevo.ids.tcl.exceptions.RALNoInterpreterSetException;

/**
 * Reads a RALF file into xrsl. RALF is Tcl syntax: its keywords are Tcl
 * commands here. At the top of the file 'system', 'block', 'regfile',
 * 'register', 'memory' and 'field' define a type; inside a body they place an
 * instance ('name' or 'type=name', '@offset', an optional body of its own).
 * A system becomes a chip, a regfile a section, a memory a section of type mem.
 * The properties bytes, bits, access, reset (hard_reset), size and doc are kept;
 * other RALF commands (constraint, enum, coverage, ...) are ignored.
 */
public class RalTclTransformer {

    /**
     * KINDS and XRSL are parallel arrays, so index i gives both the RALF command and the xrsl
     * element it produces. RalObjectCommand tests kinds by these indexes: 0 system, 1 block, 2
     * regfile, 4 memory and 5 field.
     */
    static final String[] KINDS = {"system", "block", "regfile", "register", "memory", "field"};
    static final String[] XRSL = {"chip", "block", "section", "reg", "section", "field"};
    /**
     * Both reset and hard_reset are registered; a field uses reset when present and hard_reset
     * only otherwise.
     */
    static final String[] PROPS = {"bytes", "bits", "access", "reset", "hard_reset", "size", "doc"};

    /**
     * Each key is the kind and name separated by a space, for example 'register CTRL'. The value
     * is the definition's body, or an empty string when it has none.
     */
    Map<String, String> definitions = new HashMap<String, String>();
    /**
     * scope and props are pushed and popped together, so props.peek() is always the map of the
     * element at scope.peek(). The document itself sits at the bottom of scope.
     */
    LinkedList<Branch> scope = new LinkedList<Branch>();
    LinkedList<Map<String, String>> props = new LinkedList<Map<String, String>>();
    /**
     * These hold the names of the last system and block defined at file level, and are used when
     * no top element is given.
     */
    String lastSystem = null;
    String lastBlock = null;

    /**
     * A missing file, an unknown top element, or a Tcl error while evaluating the file or the top
     * element is reported as text beginning 'Error :' and not thrown.
     */
    public String evalRalTclScript(String ralfPath, String topElem) throws TclException {
        if (!new File(ralfPath).exists()) {
            return "Error : RALF file '" + ralfPath + "' not found";
        }
        // Whatever the outcome, this interpreter is disposed in the finally block below.
        Interp ralInterp = new TclInterpManager().getTclInterp();
        if (ralInterp == null) {
            throw new RALNoInterpreterSetException();
        }
        try {
            for (int i = 0; i < KINDS.length; i++) {
                ralInterp.createCommand(KINDS[i], new RalObjectCommand(i));
            }
            for (String prop : PROPS) {
                ralInterp.createCommand(prop, new RalPropertyCommand());
            }
            // Any command with no definition returns its words in brackets instead of failing, so
            // RALF commands that have no handler here evaluate without error.
            ralInterp.eval("proc unknown args {return \"\\[$args\\]\"}");
            String kind = null;
            try {
                // State left by an earlier call on this instance is cleared before the file runs.
                scope.clear();
                props.clear();
                definitions.clear();
                lastSystem = null;
                lastBlock = null;
                // scope is empty throughout this pass, so each keyword at file level only records
                // its definition and no bodies are evaluated yet.
                ralInterp.evalFile(ralfPath);
                // An explicit topElem must name a defined system or, failing that, a block. For
                // example, 'top' is looked up as 'system top' and then as 'block top'.
                if (topElem != null && !topElem.trim().equals("")) {
                    kind = definitions.containsKey("system " + topElem) ? "system"
                            : definitions.containsKey("block " + topElem) ? "block" : null;
                } else if (lastSystem != null) {
                    kind = "system";
                    topElem = lastSystem;
                } else if (lastBlock != null) {
                    kind = "block";
                    topElem = lastBlock;
                }
                if (kind == null) {
                    return "Error : no system or block '" + (topElem == null ? "" : topElem) + "' in " + ralfPath;
                }
                // The document is pushed as the outermost scope with an empty property map, so the
                // top command takes the instance path and its element becomes the document root.
                Document xrsl = DocumentHelper.createDocument();
                scope.push(xrsl);
                props.push(new HashMap<String, String>());
                // For example, 'system top' has no '=' and no body word, so it evaluates the body
                // recorded as 'system top'.
                ralInterp.eval(kind + " " + topElem);
                return xrsl.asXML();
            } catch (TclException ex) {
                // The interpreter result holds the Tcl message, including the errors that
                // RalObjectCommand throws.
                return "Error : " + ralfPath + " : " + ralInterp.getResult().toString();
            }
        } finally {
            ralInterp.dispose();
        }
    }

    // a number of RALF: decimal, 0x.., Verilog style (8'hFF, 'b101) or a size with k, M or G
    static long toLong(String val) {
        // Underscores are dropped first, so '1_000' reads as 1000.
        val = val.replace("_", "").trim();
        // This matches a Verilog literal. The width and 's' are ignored, and the letter after the
        // quote picks the radix from 'bodh'. For example, 8'hFF gives 255 and 'b101 gives 5.
        Matcher m = Pattern.compile("\\d*'[sS]?([bBoOdDhH])([0-9a-fA-F]+)").matcher(val);
        if (m.matches()) {
            int[] radix = {2, 8, 10, 16};
            return Long.parseLong(m.group(2), radix["bodh".indexOf(m.group(1).toLowerCase())]);
        }
        // A trailing k, M or G gives shift 1, 2 or 3 and multiplies by 2 to the power 10 * shift,
        // so '4k' is 4 << 10 = 4096. Any other last character, including lower-case m or g, gives
        // shift 0.
        int shift = "kMG".indexOf(val.charAt(val.length() - 1)) + 1;
        if (shift > 0) {
            return Long.decode(val.substring(0, val.length() - 1)) << (10 * shift);
        }
        // Long.decode accepts decimal, 0x, 0X or # hex, and leading-0 octal, so '010' reads as 8.
        return Long.decode(val);
    }

    /**
     * For example, 4096 gives 0x1000; a negative value prints as sixteen two's-complement hex
     * digits.
     */
    static String toHex(long val) {
        return "0x" + Long.toHexString(val).toUpperCase();
    }

    class RalPropertyCommand implements Command {
        public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
            // The last word is stored under the command name in the innermost map, so 'bits 8'
            // stores bits=8. A command with only its name, or one run outside any object, stores
            // nothing.
            if (!props.isEmpty() && argv.length > 1) {
                props.peek().put(argv[0].toString(), argv[argv.length - 1].toString());
            }
        }
    }

    class RalObjectCommand implements Command {
        /**
         * This is the index into KINDS and XRSL; each keyword gets its own instance.
         */
        int kind;

        RalObjectCommand(int kind) {
            this.kind = kind;
        }

        public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
            if (argv.length < 2) {
                throw new TclException(interp, "wrong # args: should be \"" + KINDS[kind] + " name ?@offset? ?body?\"");
            }
            String name = argv[1].toString();
            String offset = null;
            String incr = null;
            String body = null;
            // After the name, a word starting with '@' is the offset and one starting with '+' is
            // the step between repeated instances. A word starting with '(' is skipped, and any
            // other word is the body, with the last one winning.
            for (int i = 2; i < argv.length; i++) {
                String arg = argv[i].toString();
                if (arg.startsWith("@")) {
                    offset = arg.substring(1);
                } else if (arg.startsWith("+")) {
                    incr = arg.substring(1);
                } else if (!arg.startsWith("(")) {
                    body = arg;
                }
            }
            // At file level the command only defines a type: its body is recorded, replacing any
            // earlier one with the same kind and name, and nothing is built.
            if (scope.isEmpty()) {
                definitions.put(KINDS[kind] + " " + name, body == null ? "" : body);
                if (kind == 0) {
                    lastSystem = name;
                } else if (kind == 1) {
                    lastBlock = name;
                }
                return;
            }
            String type = name;
            // 'type=name' splits into the defined type and the instance name. Because eq must be
            // above 0, a leading '=' leaves the whole word as both type and name.
            int eq = name.indexOf('=');
            if (eq > 0) {
                type = name.substring(0, eq);
                name = name.substring(eq + 1);
            }
            String count = null;
            // For 'r[4]', the text between '[' and the last character becomes the count '4', and
            // the name becomes 'r'.
            int br = name.indexOf('[');
            if (br > 0) {
                count = name.substring(br + 1, name.length() - 1);
                name = name.substring(0, br);
            }
            // Without an inline body, the instance reuses the body recorded for its kind and type.
            // For example, 'register CTRL=ctrl0 @0x10' evaluates the body of 'register CTRL'.
            if (body == null) {
                body = definitions.get(KINDS[kind] + " " + type);
                if (body == null) {
                    throw new TclException(interp, KINDS[kind] + " '" + type + "' is not defined");
                }
            }
            // The parent's map is taken before the push, because addObject must advance the
            // parent's '#next' and not the child's.
            Map<String, String> parentProps = props.peek();
            Element elem = scope.peek().addElement(XRSL[kind]);
            elem.addAttribute("name", name);
            Map<String, String> p = new HashMap<String, String>();
            // Pushing before eval makes commands in the body attach to elem and store their
            // properties in p. The finally block pops both even when the body fails, which keeps
            // the two stacks paired.
            scope.push(elem);
            props.push(p);
            try {
                interp.eval(body);
            } finally {
                scope.pop();
                props.pop();
            }
            // This runs after the body, so that p holds this object's own properties and its
            // children's final '#next'.
            addObject(elem, p, parentProps, offset, count, incr);
        }

        // writes the properties of the object; parentProps keep the next free bit or address
        void addObject(Element elem, Map<String, String> p, Map<String, String> parentProps, String offset, String count, String incr) {
            // The default width is the parent's bytes property, or 4 bytes.
            String parentBytes = parentProps.containsKey("bytes") ? parentProps.get("bytes") : "4";
            // For a field, lsb is the '@' offset or the parent's next free bit, and bits defaults
            // to 1. For example, bits 4 after a next of 8 gives offset '11:8' and sets next to 12.
            if (kind == 5) {
                long bits = p.containsKey("bits") ? toLong(p.get("bits")) : 1;
                long lsb = offset != null ? toLong(offset)
                        : parentProps.containsKey("#next") ? toLong(parentProps.get("#next")) : 0;
                // In a register's map '#next' counts bits, while in a block's or regfile's map it
                // counts bytes.
                parentProps.put("#next", String.valueOf(lsb + bits));
                elem.addAttribute("offset", (lsb + bits - 1) + ":" + lsb);
                String sw = p.containsKey("access") ? p.get("access").toLowerCase() : "rw";
                elem.addElement("sw").setText(sw);
                // hw becomes 'wo' only for a read-only field and 'ro' for every other access.
                elem.addElement("hw").setText(sw.equals("ro") ? "wo" : "ro");
                String reset = p.containsKey("reset") ? p.get("reset") : p.get("hard_reset");
                // The reset value is normalised through toLong, so 4'b1010 is written as 0xA, and
                // a missing reset is written as 0.
                elem.addElement("default").setText(reset == null ? "0" : toHex(toLong(reset)));
            } else if (kind > 0 && scope.size() > 1) {
                long addr = offset != null ? toLong(offset)
                        : parentProps.containsKey("#next") ? toLong(parentProps.get("#next")) : 0;
                // The width is the object's own bytes, else the parent's, else 4. A block or
                // regfile grows to the end of its children if that end is larger.
                long bytes = toLong(p.containsKey("bytes") ? p.get("bytes") : parentBytes);
                if ((kind == 1 || kind == 2) && p.containsKey("#next")) {
                    bytes = Math.max(bytes, toLong(p.get("#next")));
                }
                // A memory's size is bytes per word times the number of words; for example, bits
                // 32 and size 1k give 4 * 1024 = 4096.
                if (kind == 4) {
                    bytes = (toLong(p.containsKey("bits") ? p.get("bits") : "32") + 7) / 8
                            * toLong(p.containsKey("size") ? p.get("size") : "1");
                }
                long n = count != null ? toLong(count) : 1;
                // Next advances by the '+' step if one is given, otherwise by the width, times the
                // count. For example, 'r[4] @0x100 +0x10' sets next to 0x100 + 0x10 * 4 = 0x140.
                parentProps.put("#next", String.valueOf(addr + (incr != null ? toLong(incr) : bytes) * n));
                elem.addAttribute("offset", toHex(addr));
            }
            if (count != null) {
                elem.addAttribute("count", String.valueOf(toLong(count)));
            }
            // A regfile with a '+' step records that step as config/sectionsize; makeElement
            // creates config if it is missing.
            if (kind == 2 && incr != null) {
                DocumentHelper.makeElement(elem, "config/sectionsize").setText(toHex(toLong(incr)));
            }
            if (kind == 4) {
                String bits = p.containsKey("bits") ? p.get("bits") : "32";
                elem.addAttribute("type", "mem");
                // For a memory, the word count from size replaces any count set from a '[n]' name
                // above.
                elem.addAttribute("count", String.valueOf(toLong(p.containsKey("size") ? p.get("size") : "1")));
                elem.addAttribute("memwidth", bits);
                // The memory gets one register and one field, both named after it and spanning the
                // whole word. For example, bits 16 gives field offset '15:0' and regwidth 16.
                Element reg = elem.addElement("reg");
                reg.addAttribute("name", elem.attributeValue("name"));
                Element field = reg.addElement("field");
                field.addAttribute("name", elem.attributeValue("name"));
                field.addAttribute("offset", (toLong(bits) - 1) + ":0");
                field.addElement("sw").setText(p.containsKey("access") ? p.get("access").toLowerCase() : "rw");
                field.addElement("hw").setText("rw");
                field.addElement("default").setText("0");
                reg.addElement("config").addElement("regwidth").setText(bits);
            } else if (kind != 5 && p.containsKey("bytes")) {
                elem.addElement("config").addElement("regwidth").setText(String.valueOf(toLong(p.get("bytes")) * 8));
            }
            // The doc text is trimmed of leading and trailing whitespace before it is written.
            if (p.containsKey("doc")) {
                elem.addElement("doc").setText(p.get("doc").trim());
            }
        }
    }
}
