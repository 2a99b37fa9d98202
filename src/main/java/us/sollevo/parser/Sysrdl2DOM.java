/*
 * Converts SystemRDL text in three stages. First, preprocess resolves backtick directives and
 * macros into one buffer with a location per line. Next, tokenize splits that buffer into tokens
 * tied to those lines. Then a recursive-descent parser (body, definition, property, instances)
 * builds Comp definitions that hold Inst placements. cnvt picks the top addrmap, and fill writes
 * its elements depth first; each call returns the byte size its parent uses to place the next
 * instance. src, toks and pos are never reset, so each instance serves one cnvt call.
 */
package us.sollevo.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import us.sollevo.idsbatch.IDSBatch;

/**
 * Reads a SystemRDL description into the IDS xml (xrsl) that the other inputs give:
 * addrmap becomes chip or block (board, system when nested deeper), regfile becomes section,
 * reg and field stay. The preprocessor takes the -D/-U macros of IDSBatch.
 */
public class Sysrdl2DOM {

    /**
     * These keywords open a definition in body; an external or internal before one of them marks
     * its inline instances.
     */
    static final List<String> TYPES = Arrays.asList("addrmap", "regfile", "reg", "field");
    /**
     * fill maps these properties to elements, a doc or bit widths rather than attributes; any
     * other property becomes an attribute of its element.
     */
    static final List<String> KNOWN = Arrays.asList("name", "desc", "sw", "hw", "reset", "regwidth", "fieldwidth");
    /**
     * Indexed by addrmap nesting depth: 0 is block, 1 is chip, 2 is board, and 3 or more is
     * system.
     */
    static final String[] LEVELS = {"block", "chip", "board", "system"};
    /**
     * Alternatives are tried in order, so 8'hFF or 0x1F stays one token instead of being split by
     * the decimal branch. Whitespace and comments are matched only so tokenize can drop them. The
     * final \S takes any other single character, so no input is skipped. DOTALL lets a block
     * comment span lines.
     */
    static final Pattern TOKEN = Pattern.compile("\\s+|//[^\\n]*|/\\*.*?\\*/|\"(?:\\\\.|[^\"\\\\])*\""
            + "|\\d*'[bodhBODH][0-9a-fA-F_]+|0[xX][0-9a-fA-F_]+|\\d[\\d_]*|[A-Za-z_]\\w*|\\+=|%=|->|\\S", Pattern.DOTALL);
    static final Pattern VERILOG_NUMBER = Pattern.compile("\\d*'([bodhBODH])(\\w+)");
    static final Pattern MACRO = Pattern.compile("`(\\w+)");

    /** A component definition with its properties, the defaults of its scope and its instances. */
    static class Comp {
        String type, name;
        Comp scope;
        Map<String, Object> props = new LinkedHashMap<String, Object>();
        Map<String, Object> defaults = new HashMap<String, Object>();
        Map<String, Comp> defs = new LinkedHashMap<String, Comp>();
        List<Inst> insts = new ArrayList<Inst>();
    }

    /**
     * One placement of a definition. count is the product of all array sizes, hi and lo are a
     * field's bit range, width is a field's [n], and at, stride and align hold the values after @,
     * += and %=.
     */
    static class Inst {
        Comp comp;
        String name;
        boolean external;
        BigInteger count, hi, lo, width, reset, at, stride, align;
    }

    private String searchPath = "";
    private final Map<String, String> macros = new HashMap<String, String>();
    /**
     * Each line appended to src adds its location to lineLoc, so line n of src is described by
     * lineLoc.get(n); toks and tokLines are parallel lists.
     */
    private final StringBuilder src = new StringBuilder();
    private final List<String> lineLoc = new ArrayList<String>();
    private final List<String> toks = new ArrayList<String>();
    private final List<Integer> tokLines = new ArrayList<Integer>();
    private int pos;

    public Document cnvt(String searchPath, FileInputStream in, String top) throws IOException {
        this.searchPath = searchPath == null ? "" : searchPath;
        // Undefines are applied after the defines, so a name that appears in both lists ends up
        // undefined.
        for (Map.Entry<String, Object> m : IDSBatch.rdl_define_macros.entrySet()) {
            macros.put(m.getKey(), String.valueOf(m.getValue()));
        }
        for (String u : IDSBatch.rdl_undefine_macros) {
            macros.remove(u);
        }
        preprocess(in, null);
        tokenize();
        Comp root = new Comp();
        root.type = "root";
        body(root, "<EOF>");

        Comp topComp = null;
        // A named top must be an addrmap defined at file level; nested definitions are not
        // searched.
        if (top != null && !top.trim().equals("")) {
            topComp = root.defs.get(top.trim());
            if (topComp == null || !topComp.type.equals("addrmap")) {
                throw new IOException("Error : top element '" + top + "' is not an addrmap defined in the input");
            }
        } else {
            // Without a name, the last file-level addrmap wins, since each one overwrites topComp.
            for (Comp c : root.defs.values()) {
                if (c.type.equals("addrmap")) {
                    topComp = c;
                }
            }
            if (topComp == null) {
                throw new IOException("Error : no addrmap found in the input");
            }
        }
        Document doc = DocumentHelper.createDocument();
        Element rootElem = doc.addElement(kind(topComp));
        rootElem.addAttribute("name", topComp.name);
        fill(rootElem, topComp);
        return doc;
    }

    /** Copies the lines of the input, with directives resolved and macros expanded, into src. */
    private void preprocess(InputStream in, String file) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        // Each entry is {enclosing branch active, this branch taken}. A line is kept only when the
        // innermost entry has both true, so nested blocks inside a skipped branch stay skipped
        // even after their `else.
        Deque<boolean[]> conds = new ArrayDeque<boolean[]>();
        String line;
        int n = 0;
        try {
            while ((line = r.readLine()) != null) {
                n++;
                String loc = "line " + n + (file == null ? "" : " of " + file);
                boolean active = conds.isEmpty() || (conds.peek()[0] && conds.peek()[1]);
                // Splits into at most three words (directive, argument and rest), so a `define
                // value keeps its inner spaces.
                String[] w = line.trim().split("\\s+", 3);
                String arg = w.length > 1 ? w[1] : "";
                if (w[0].equals("`ifdef") || w[0].equals("`ifndef")) {
                    // `ifdef takes the branch when the macro exists and `ifndef when it does not.
                    // These four directives are handled even in skipped regions so that nesting
                    // stays balanced.
                    conds.push(new boolean[]{active, macros.containsKey(arg) == w[0].equals("`ifdef")});
                } else if (w[0].equals("`else") || w[0].equals("`endif")) {
                    if (conds.isEmpty()) {
                        throw new IOException("Error : " + loc + " : " + w[0] + " without `ifdef");
                    }
                    if (w[0].equals("`else")) {
                        conds.peek()[1] = !conds.peek()[1];
                    } else {
                        conds.pop();
                    }
                } else if (!active) {
                    // skipped by `ifdef/`ifndef
                } else if (w[0].equals("`define")) {
                    macros.put(arg, w.length > 2 ? w[2] : "");
                } else if (w[0].equals("`undef")) {
                    macros.remove(arg);
                } else if (w[0].equals("`include")) {
                    String name = arg.replace("\"", "");
                    File f = new File(name);
                    if (!f.isAbsolute() && !searchPath.isEmpty()) {
                        f = new File(searchPath, name);
                    }
                    if (!f.isFile()) {
                        throw new IOException("Error : " + loc + " : include file '" + name + "' not found");
                    }
                    // The included file goes into the same src and lineLoc with its own locations,
                    // and continue skips the newline so the include line adds none. Its `ifdef
                    // blocks must close inside that file, because conds is local to each call.
                    preprocess(new FileInputStream(f), name);
                    continue;
                } else {
                    // Values are inserted quoted and are not scanned again, so a backtick name
                    // inside a macro value stays as written.
                    Matcher m = MACRO.matcher(line);
                    StringBuffer sb = new StringBuffer();
                    while (m.find()) {
                        String val = macros.get(m.group(1));
                        if (val == null) {
                            throw new IOException("Error : " + loc + " : macro `" + m.group(1) + " is not defined");
                        }
                        m.appendReplacement(sb, Matcher.quoteReplacement(val));
                    }
                    m.appendTail(sb);
                    src.append(sb);
                }
                // Directive and skipped lines still add a newline and a location, which keeps
                // token lines aligned with input lines.
                src.append('\n');
                lineLoc.add(loc);
            }
        } finally {
            r.close();
        }
        if (!conds.isEmpty()) {
            throw new IOException("Error : line " + n + (file == null ? "" : " of " + file) + " : `endif missing");
        }
    }

    /**
     * Each kept token records the number of newlines before it, which is its index into lineLoc;
     * newlines inside comments and strings are counted too.
     */
    private void tokenize() {
        Matcher m = TOKEN.matcher(src);
        int line = 0;
        while (m.find()) {
            String t = m.group();
            if (!Character.isWhitespace(t.charAt(0)) && !t.startsWith("//") && !t.startsWith("/*")) {
                toks.add(t);
                tokLines.add(line);
            }
            line += t.length() - t.replace("\n", "").length();
        }
        toks.add("<EOF>");
        // src ends with a newline, so the count is one past the last lineLoc entry: three lines
        // give 3, which is clamped to 2.
        tokLines.add(Math.max(0, Math.min(line, lineLoc.size() - 1)));
    }

    private IOException error(String msg) {
        String loc = lineLoc.isEmpty() ? "line 1" : lineLoc.get(tokLines.get(pos));
        return new IOException("Error : " + loc + " : " + msg + " near '" + toks.get(pos) + "'");
    }

    private String peek() {
        return toks.get(pos);
    }

    private boolean accept(String t) {
        if (!peek().equals(t)) {
            return false;
        }
        pos++;
        return true;
    }

    private void expect(String t) throws IOException {
        if (!accept(t)) {
            throw error("'" + t + "' expected");
        }
    }

    private String ident() throws IOException {
        if (!peek().matches("[A-Za-z_]\\w*")) {
            throw error("name expected");
        }
        return toks.get(pos++);
    }

    private BigInteger number() throws IOException {
        BigInteger v = toNumber(peek());
        if (v == null) {
            throw error("number expected");
        }
        pos++;
        return v;
    }

    /**
     * Underscores are removed first. In the sized form the letter picks the base: 8'hFF gives
     * index 3 in bodh, so base 16 and value 255, and the width before the quote is ignored. Digits
     * invalid for the base, or a name, give null.
     */
    static BigInteger toNumber(String t) {
        t = t.replace("_", "");
        Matcher m = VERILOG_NUMBER.matcher(t);
        try {
            if (m.matches()) {
                return new BigInteger(m.group(2), new int[]{2, 8, 10, 16}["bodh".indexOf(m.group(1).toLowerCase())]);
            }
            if (t.startsWith("0x") || t.startsWith("0X")) {
                return new BigInteger(t.substring(2), 16);
            }
            return t.matches("\\d+") ? new BigInteger(t) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Statements of a component body (or of the file) up to the given closing token. */
    private void body(Comp c, String end) throws IOException {
        while (!peek().equals(end)) {
            if (peek().equals("<EOF>")) {
                throw error("'" + end + "' expected");
            }
            String t = peek();
            if (TYPES.contains(t)) {
                definition(c, false);
            } else if (t.equals("enum") || t.equals("property")) {
                // enumerations and user property definitions carry nothing the xrsl holds
                pos++;
                ident();
                expect("{");
                // depth counts brace nesting. The loop's pos++ also runs after the closing brace,
                // which leaves pos on the token after it.
                for (int depth = 1; depth > 0; pos++) {
                    if (peek().equals("<EOF>")) {
                        throw error("'}' expected");
                    }
                    depth += peek().equals("{") ? 1 : peek().equals("}") ? -1 : 0;
                }
                expect(";");
            } else if (accept("default")) {
                property(c.defaults, ident());
            } else if (accept("external") || accept("internal")) {
                if (TYPES.contains(peek())) {
                    definition(c, t.equals("external"));
                } else {
                    instances(c, lookup(c, ident()), t.equals("external"));
                }
            } else {
                String id = ident();
                // A name followed by = or ; is a property assignment; otherwise the name refers to
                // a definition to instantiate.
                if (peek().equals("=") || peek().equals(";")) {
                    property(c.props, id);
                } else {
                    instances(c, lookup(c, id), false);
                }
            }
        }
    }

    private void property(Map<String, Object> props, String name) throws IOException {
        // A bare name; stores the string true. A string has only its escaped quotes unescaped, a
        // number becomes a BigInteger and a name a String. A later assignment to the same name
        // replaces the value.
        Object val = "true";
        if (accept("=")) {
            String t = peek();
            if (t.startsWith("\"")) {
                val = t.substring(1, t.length() - 1).replace("\\\"", "\"");
                pos++;
            } else {
                val = toNumber(t) != null ? number() : ident();
            }
        }
        props.put(name, val);
        expect(";");
    }

    private void definition(Comp scope, boolean external) throws IOException {
        Comp d = new Comp();
        d.type = toks.get(pos++);
        d.scope = scope;
        // A definition opened directly by a brace is anonymous and is not stored in defs, so only
        // the instances right after it can use it.
        if (!peek().equals("{")) {
            d.name = ident();
            scope.defs.put(d.name, d);
        }
        // Defaults are copied at this point, so default statements that come later in the
        // enclosing scope do not reach this definition.
        d.defaults.putAll(scope.defaults);
        for (Map.Entry<String, Object> p : scope.defaults.entrySet()) {
            // A field takes every scope default except regwidth as a property, a reg takes only
            // regwidth, and other types take none. The body parsed next can override them.
            if (d.type.equals("field") ? !p.getKey().equals("regwidth") : d.type.equals("reg") && p.getKey().equals("regwidth")) {
                d.props.put(p.getKey(), p.getValue());
            }
        }
        expect("{");
        body(d, "}");
        expect("}");
        if (!accept(";")) {
            instances(scope, d, external);
        }
    }

    private Comp lookup(Comp scope, String name) throws IOException {
        // Searches outward from the current scope, so the innermost definition of a name wins.
        for (Comp s = scope; s != null; s = s.scope) {
            if (s.defs.containsKey(name)) {
                return s.defs.get(name);
            }
        }
        pos--;
        throw error("component '" + name + "' is not defined");
    }

    private void instances(Comp scope, Comp def, boolean external) throws IOException {
        do {
            Inst i = new Inst();
            i.comp = def;
            i.external = external;
            i.name = ident();
            // A bracket holds either a bit range [a:b] in either order, a field width [n], or an
            // array size for other types. Array sizes multiply, so r[2][3] gives count 6.
            while (accept("[")) {
                BigInteger a = number();
                if (accept(":")) {
                    BigInteger b = number();
                    i.hi = a.max(b);
                    i.lo = a.min(b);
                } else if (def.type.equals("field")) {
                    i.width = a;
                } else {
                    i.count = i.count == null ? a : i.count.multiply(a);
                }
                expect("]");
            }
            // The optional parts are accepted only in this order: =, @, +=, %=.
            if (accept("=")) {
                i.reset = number();
            }
            if (accept("@")) {
                i.at = number();
            }
            if (accept("+=")) {
                i.stride = number();
            }
            if (accept("%=")) {
                i.align = number();
            }
            scope.insts.add(i);
        } while (accept(","));
        expect(";");
    }

    private static String kind(Comp c) {
        if (!c.type.equals("addrmap")) {
            return c.type.equals("regfile") ? "section" : c.type;
        }
        return LEVELS[Math.min(depth(c), LEVELS.length - 1)];
    }

    /**
     * Only addrmap instances are followed; an addrmap that holds none has depth 0 and is written
     * as block.
     */
    private static int depth(Comp c) {
        int d = 0;
        for (Inst i : c.insts) {
            if (i.comp.type.equals("addrmap")) {
                d = Math.max(d, depth(i.comp) + 1);
            }
        }
        return d;
    }

    /** Fills the element of a component; returns the size in bytes of one instance of it. */
    private BigInteger fill(Element e, Comp c) {
        for (Map.Entry<String, Object> p : c.props.entrySet()) {
            if (!KNOWN.contains(p.getKey())) {
                e.addAttribute(p.getKey(), String.valueOf(p.getValue()));
            }
        }
        Element conf = e.addElement("config");
        addDoc(e, c.props);
        if (c.type.equals("reg")) {
            Object w = c.props.get("regwidth");
            // A regwidth that is absent or not a number counts as 32.
            BigInteger regwidth = w instanceof BigInteger ? (BigInteger) w : BigInteger.valueOf(32);
            conf.addElement("regwidth").setText(regwidth.toString());
            BigInteger next = BigInteger.ZERO;
            for (Inst f : c.insts) {
                Object fw = f.comp.props.get("fieldwidth");
                // Width comes from [hi:lo], then [n], then the definition's fieldwidth, else 1.
                // The low bit comes from lo, then @, else the bit after the previous field. For
                // example, a[4] followed by b places a at 3:0 and b at 4.
                BigInteger width = f.hi != null ? f.hi.subtract(f.lo).add(BigInteger.ONE) : f.width != null ? f.width
                        : fw instanceof BigInteger ? (BigInteger) fw : BigInteger.ONE;
                BigInteger lo = f.lo != null ? f.lo : f.at != null ? f.at : next;
                BigInteger hi = lo.add(width).subtract(BigInteger.ONE);
                next = hi.add(BigInteger.ONE);
                Element fe = e.addElement("field");
                fe.addAttribute("name", f.name);
                fe.addAttribute("offset", hi.equals(lo) ? lo.toString() : hi + ":" + lo);
                for (Map.Entry<String, Object> p : f.comp.props.entrySet()) {
                    if (!KNOWN.contains(p.getKey())) {
                        fe.addAttribute(p.getKey(), String.valueOf(p.getValue()));
                    }
                }
                Object reset = f.reset != null ? f.reset : f.comp.props.get("reset");
                fe.addElement("default").setText(reset == null ? "" : reset.toString());
                fe.addElement("sw").setText(access(f.comp.props.get("sw")));
                fe.addElement("hw").setText(access(f.comp.props.get("hw")));
                addDoc(fe, f.comp.props);
            }
            // Bytes per register: 32 bits shifted right by 3 gives 4.
            return regwidth.shiftRight(3);
        }
        BigInteger next = BigInteger.ZERO, end = BigInteger.ZERO;
        for (Inst i : c.insts) {
            Element ce = e.addElement(kind(i.comp));
            ce.addAttribute("name", i.name);
            // This placeholder is replaced by the computed offset once fill has sized the child.
            ce.addAttribute("offset", "");
            if (i.count != null) {
                ce.addAttribute("count", i.count.toString());
            }
            if (i.external) {
                ce.addAttribute("external", "true");
            }
            BigInteger size = fill(ce, i.comp);
            if (i.stride != null && !i.comp.type.equals("reg")) {
                // A stride on anything except a reg sets the child's config size element, and
                // makeElement creates that element when it is missing.
                DocumentHelper.makeElement(ce, "config/" + ce.getName() + "size").setText(i.stride.toString());
            }
            BigInteger align = i.align != null ? i.align : size;
            BigInteger at = i.at;
            if (at == null) {
                // Without @, next is rounded up to a multiple of the alignment, which defaults to
                // the child's size: next 6 with size 4 gives (6 + 3) / 4 * 4 = 8.
                at = align.signum() > 0 ? next.add(align).subtract(BigInteger.ONE).divide(align).multiply(align) : next;
            }
            ce.addAttribute("offset", at.toString());
            BigInteger count = i.count == null ? BigInteger.ONE : i.count;
            // This is the end of the last copy, at + step * (count - 1) + size, where step is the
            // stride or else the size. Size 4, count 3 and at 8 give 20; stride 16 gives 44.
            next = at.add((i.stride != null ? i.stride : size).multiply(count.subtract(BigInteger.ONE))).add(size);
            end = end.max(next);
        }
        // Rounds end up to a power of two through the bit length of end - 1. End 20 gives 19,
        // which is 5 bits, so 32; end 16 gives 16; end 0 stays 0 and the config element is
        // removed.
        BigInteger size = end.signum() > 0 ? BigInteger.ONE.shiftLeft(end.subtract(BigInteger.ONE).bitLength()) : end;
        if (size.signum() > 0) {
            conf.addElement(e.getName() + "size").setText(size.toString());
        } else {
            e.remove(conf);
        }
        return size;
    }

    private static void addDoc(Element e, Map<String, Object> props) {
        // desc is preferred; name becomes the doc only when no desc is set.
        Object desc = props.containsKey("desc") ? props.get("desc") : props.get("name");
        if (desc != null) {
            e.addElement("doc").setText(desc.toString().trim());
        }
    }

    private static String access(Object v) {
        // Missing access counts as rw; r and w become ro and wo, and other values are lowercased.
        String s = v == null ? "rw" : v.toString().toLowerCase();
        return s.equals("r") ? "ro" : s.equals("w") ? "wo" : s;
    }
}
