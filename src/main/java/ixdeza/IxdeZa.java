/*
 * Collects static helpers around a register-map XML format and the code generated from it: a
 * keyword-driven re-indenter for VHDL, SystemVerilog, C, UVM and the "sc" and "fw" modes;
 * converters that turn parameter and index expressions into Groovy scripts or SystemVerilog
 * $sformatf calls; an ANTLR parse of assertion and constraint text into dom4j XML; and parsers for
 * brace property blocks, variant selections and numeric literals. The largest path is calAddress.
 * It resets the shared static fields, then runs addNodeSizeOffsetAddress post-order to give each
 * node a csize, an offset and bus-domain data. It then walks the tree again through
 * setAllAddressesAttr and calculateFinalAddress to write hex address, endaddress and address2
 * attributes and to insert emptyspace elements into gaps. These passes must run in that order,
 * because each one reads attributes the previous one wrote. Many public methods report failures as
 * error text or <error> elements instead of throwing.
 */
package ixdeza;

import groovy.lang.GroovyShell;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.TokenRewriteStream;
import org.apache.commons.io.FileUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class IxdeZa {

	/**
	 * Single instance created when the class loads. getString and getConstraintXML go through it
	 * because getXMLString and getXML are instance methods and the parser is constructed with this
	 * instance.
	 */
	static IxdeZa me;
	static {
		try {
			new Date();
		} catch (Exception e) {
			System.err.println(" error = "+e.getMessage());
		}

		me = new IxdeZa();
	}

	/**
	 * Each entry is a regex prefix: stringRegExArray wraps it as ^\s*entry.* so it only has to
	 * match the start of a line. A line matching a right keyword is printed at the current level
	 * and raises the level for the lines after it, so "entity foo is" opens one level.
	 */
	static String[] vhdl_right_keywords = {
		"package\\b",
		"entity\\b", "architecture\\b", "begin\\b", "type.*record",
		"type.*is\\s*\\(", "generic\\b",
		"port\\b", "if\\b", "generate", "loop\\b", "else\\b", "elsif\\b",
		"constant.*:=\\s*\\($", "read_back_mux"
	};
	/**
	 * Left keywords lower the level before the line is printed, so "end", ")" or "-- end_arch"
	 * line up with their opener. Entries found in both lists, such as else and elsif, print one
	 * level out and then restore the level for the following lines.
	 */
	static String[] vhdl_left_keywords = { "end\\b", "else\\b",
	 "elsif\\b", "-- end_arch\\b", "\\)" };

	/**
	 * UVM openers include a bare "{" prefix, which is how constraint and covergroup bodies indent;
	 * "}" in the left list closes them.
	 */
	static String[] uvm_right_keywords = {
		"package\\b", "class\\b", "typedef\\b", "covergroup\\b", "function\\b",
		"task\\b", "if\\b", "protected\\b", "virtual\\s*(function|task|class)\\b",
		"begin\\b", "case\\b", "\\{"};
	static String[] uvm_left_keywords = {
		"\\}", "endgroup\\b", "end\\b", "endfunction\\b", "endclass\\b", "endpackage\\b",
		"endcase\\b", "endtask\\b", "else\\b"};

	/**
	 * The ".*\s*:\s*begin" entry lets labelled blocks such as "gen_x : begin" open a level even
	 * though they do not start with a keyword. if and else sit in both lists, so those lines print
	 * one level out and leave the level unchanged after them.
	 */
	static String[] sv_right_keywords = { "module\\b", "generate\\b", "always\\b", "begin\\b", ".*\\s*:\\s*begin\\b", "case\\b" ,"if\\b", "interface\\b", "else\\b"};
	static String[] sv_left_keywords = { "endgenerate\\b", "end\\b","endcase\\b","if\\b", "endinterface\\b","else\\b"};

	/**
	 * #else is in both lists, so its line prints at the #ifdef level while the branch body stays
	 * indented; #endif only dedents.
	 */
	static String[] c_right_keywords = {"function\\b", "typedef\\b", "#ifdef\\b", "#else\\b", "struct\\b", "union\\b", "\\{" };
	static String[] c_left_keywords = { "#endif\\b", "#else\\b","\\}" };
	/**
	 * The sc mode indents purely on braces.
	 */
	static String[] sc_right_keywords = { "\\{" };
	static String[] sc_left_keywords = { "\\}" };
	/**
	 * Firmware openers written without a trailing \b, such as "for" or "void", match any line that
	 * begins with those letters.
	 */
	static String[] firm_right_keywords = { "void", "while","if\\b","else if\\b", "else\\b", "for", "#ifdef", "#ifndef" };
	static String[] firm_left_keywords = { "\\}","#endif" };

	/**
	 * Read-only lookup from operator or keyword token text in the parse tree to the element name
	 * execXML emits; tokens not listed keep their own text as the element name.
	 */
	static final Map<String, String> XMLnodeRemap = createXMLnodeRemap();

	/**
	 * Lexer, token stream, parser and tree from the most recent getXML call; they are static, so
	 * each call replaces the previous ones.
	 */
	static ISSLexer lex;
	static ISSParser parser;
	static TokenRewriteStream tokens;
	static ISSAST root;

	//Globally declared document root element
	static Element rootElement = null;
	/**
	 * When true, the address passes print progress lines to standard output.
	 */
	static boolean debug = false;
	/**
	 * Bus name passed to calAddress; it is written into the default_map bus domain and into the
	 * names of clock domains built by calculateClockDomain.
	 */
	static String defaultBus = "";
	/**
	 * Text of the root config/addressunit element, set by calAddress; it replaces regwidth under
	 * maxRegAlign and is copied into generated busdomain elements.
	 */
	static String topAddrUnit ;
	/**
	 * Template <busdomains> holding one default_map entry, built by calAddress when the root has
	 * no bus.domain; nodes later receive their own copy carrying their offset and csize.
	 */
	static Element commonBusdomains ;
	/**
	 * Counter for the hwmapaddr attribute; calAddress resets it to 1 and each node visit
	 * increments it in pre-order, so the root gets 1.
	 */
	static int regCount=1;
	/**
	 * True when the root carries bus.domain; it switches sizing and offsets to the per-bus
	 * csize.<bus> and offset.<bus> attributes.
	 */
	static boolean busDomainFlag=false;
	/**
	 * Set from addressing="maxregalign" on the root; register size then comes from the top address
	 * unit instead of regwidth, and setEmptySpace inserts no gaps.
	 */
	static boolean maxRegAlign=false;
	static boolean REG_ALIGN=false; // Align offsets to the register size
	/**
	 * Output document and its <lookup> root for getLookUpTable; setPathName appends entries to
	 * hashDomRoot, so getLookUpTable must create it first.
	 */
	static Document hashDom ;
	static Element hashDomRoot=null;


	/**
	 * Runs calAddress on one register-map file with bus "axi", writes the annotated XML to a
	 * second file and terminates the process with status 1.
	 */
	public static void main(String[] args) throws IOException {

		String inputFile1="C:\\Users\\user\\Desktop\\UnitTesting\\calAddr\\count_16.xrsl";
		String s10=readFile(inputFile1);
		String outFile1="C:\\Users\\user\\Desktop\\UnitTesting\\calAddr\\out.xrsl";
		String so_p=calAddress(s10,"axi");
		writeFile(outFile1, so_p);

		System.out.println("Done");
		System.exit(1);

		String inputFile="C:\\Users\\user\\Desktop\\UnitTesting\\preety\\unindented_code.regmem.sv";
		String s11=readFile(inputFile);

		long startTime = System.currentTimeMillis();
		String p = IxdeZa.preetyPrint(s11, 4, "sv");
		long endTime = System.currentTimeMillis();
		System.out.println("end Time " + (endTime-startTime));

		String outFile="C:\\Users\\user\\Desktop\\UnitTesting\\preety\\out.sv";
		writeFile(outFile, p);

		System.out.println("Done");
		System.exit(1);


		String input = ISSUtil.readFile("input1.txt");
		IxdeZa iss = IxdeZa.me;
		String constraintXml = getConstraintXML(input);
		System.out.println("Output = " + constraintXml);

		String param="<list type=\"param\" aa=\"aa\"><value name=\"v2\">0xfff7931e</value><value name=\"v1\">v2+1</value><value name=\"$REG_WIDTH\">v1*2+6+9*6</value><value name=\"$$REG_WIDTH\">$$REG_WIDTH+1</value></list>";

		String out=evalParamString("$REG_WIDTH+6+v1", param);
		System.out.println(" return evalParamString = "+ out);
		String output=insertDoubleQuotes("reg+$hdl3+_+$hdl5+$hdl4+data[#2][#1][#3]");
		System.out.println(" insertDoubleQuotes = "+output);

		String output1= evalParamString("$HDL_PATH + \"module\" + $CHAN + 2", "<list type=\"param\"><value name=\"$CHAN\">32</value><value name=\"$DCHAN\">$CHAN * 2</value><value name=\"$HDL_PATH\">\"/top\" + $DCHAN</value></list>");
		System.out.println("HDL_PATH = "+ output1);

		String output2= evalParamString("$DCHAN % 3 <= 0 ? $CHAN : $DCHAN", "<list type=\"param\"><value name=\"$CHAN\">32</value><value name=\"$DCHAN\">$CHAN * 2</value><value name=\"$HDL_PATH\">123 + \"/top\"</value></list>");
		System.out.println(output2);

		String output3= evalParamString("reg+$hdl3+_+$hdl3+$hdl3+data[#2][#1][#3]",
				"<list type=\"param\"><value name=\"$CHAN\">32</value><value name=\"$DCHAN\">$CHAN * 2</value><value name=\"$hdl3\">/hdl3</value></list>");
		System.out.println("problem "+output3);

		String iterString=getIterString("$a + /abc#1 + $tmp + /abc/ + $tmp2","reg_i");
		System.out.println(iterString);

		String iterString1=getIterString("$abc == gate ? $a + /abc#1 + $tmp + /abc/ + $tmp2  : something_else","reg_i");
		System.out.println(iterString1);

		String param_1="";
		String output4= subParamString("$DCHAN - $DCHAN",param_1);
		System.out.println(output4);


		String completeCode = "package abc;\narchitecture abc;\nsomething;\nend\nend";
		BufferedReader reader = new BufferedReader(new FileReader("C:\\Users\\user\\Desktop\\CSHARP_OUT.cs"));

		String line     = null;
		StringBuilder stringBuilder = new StringBuilder();
		String         ls       = "\n";

		while( ( line = reader.readLine() ) != null ) {
		    stringBuilder.append( line );
		    stringBuilder.append( ls );
		}
		String calcCS = IxdeZa.preetyPrint(stringBuilder.toString(),4,"c");
		System.out.println(calcCS);


		String entityPara = "<block><doc>$reg + $uvm * $ovm - $arv</doc>" +
				"<doc>$reg + $uvm * $test - ksdks asdkmasklklaskldskladklasdlksadlkas</doc>" +
				"<doc><list type='param'>$abn + $dvn + $avn</list></doc>" +
				"$abn + $dvn + $avn</block>";

		System.out.println(paramList(entityPara));


		String variants = "<variants><variant name='and_1' isselected='false'/><variant name='or_1' isselected='false'/><variant name='p3' isselected='false'/><variant name='p4sdfds_dsfa' isselected='false'/><variant name='p5' isselected='false'/><variant name='p6' isselected='false'/><variant name='p4sdfds-dsfa' isselected='false'/><variant name='p8' isselected='false'/><variant name='p9' isselected='false'/><variant name='p10' isselected='false'/><variant name='p11' isselected='false'/><variant name='p12' isselected='false'/><variant name='p13' isselected='false'/><variant name='p14' isselected='true'/><variant name='p15' isselected='true'/><variant name='p16' isselected='false'/><variant name='p17' isselected='false'/><variant name='p18' isselected='false'/><variant name='p19' isselected='false'/><variant name='p20' isselected='false'/><variant name='p21' isselected='false'/><variant name='p22' isselected='false'/><variant name='p23' isselected='false'/><variant name='p24' isselected='false'/><variant name='p25' isselected='false'/><variant name='p26' isselected='false'/><variant name='p27' isselected='false'/><variant name='p28' isselected='false'/><variant name='p29' isselected='false'/><variant name='p30' isselected='false'/> </variants>";


		String result = evalVariant(variants, "!(or_1 or and_1) or (p12&p13)");
		System.out.println("Result " + result);

	}

	/**
	 * Line-array form of preetyPrint. It uses the same keyword tables and language special cases,
	 * but every rule tests lang itself, and the generic left-keyword dedent runs before the
	 * special cases.
	 */
	private static String preetyPrint_OLD(String text, int indent, String lang)
	{

		String[] lines = text.split("\n");

		String[] right_keywords = null;
		String[] left_keywords = null;
		if (lang.equalsIgnoreCase("vhdl")) {
			right_keywords = vhdl_right_keywords;
			left_keywords = vhdl_left_keywords;
		}
		else if (lang.equalsIgnoreCase("verilog") || lang.equalsIgnoreCase("sv")) {
			right_keywords = sv_right_keywords;
			left_keywords = sv_left_keywords;
		}
		else if (lang.equalsIgnoreCase("c") || lang.equalsIgnoreCase("c++")) {
			right_keywords = c_right_keywords;
			left_keywords = c_left_keywords;
		}
		else if (lang.equalsIgnoreCase("uvm")) {
			right_keywords = uvm_right_keywords;
			left_keywords = uvm_left_keywords;
		}
		StringBuilder prettyText = new StringBuilder();

		int indentSpaces = 0;

		for (int n=0; n<lines.length; n++) {

			if (IxdeZa.stringRegExArray(lines[n], left_keywords)) {
				indentSpaces -= indent;
				if (indentSpaces < 0) indentSpaces = 0;
			}

			if (((lines[n].matches("\\s*end\\s*//\\s*always\\s*.*")) || (lines[n].matches("\\s*endmodule\\s*"))) && lang.equalsIgnoreCase("sv")){
				indentSpaces -= indent;
			}
			if (lines[n].matches("\\s*endmodule\\s*") && lang.equalsIgnoreCase("sv")){
				prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(lines[n].trim()).append("\n");
				indentSpaces = 0;
				continue;
			}
			else if (lines[n].matches("\\s*\\/\\*\\-*") && lang.equalsIgnoreCase("c")){
				prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(lines[n].trim()).append("\n");
				indentSpaces += indent;
				continue;
			}
			else if (lines[n].matches("\\s*\\-*\\*\\/") && lang.equalsIgnoreCase("c")){
				indentSpaces -= indent;
			}

			if (lines[n].matches("\\s*.*_widget\\s*#.*") && lang.equalsIgnoreCase("sv")){
				prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(lines[n].trim()).append("\n");
				indentSpaces += indent*2;
				continue;
			}
			else if (lines[n].matches("\\s*//\\s*end\\s*widget\\s*") && lang.equalsIgnoreCase("sv")){
				indentSpaces -= indent*2;
			}

			//vhdl widget drivers
			if (lines[n].matches("\\s*loop_.*\\s*:\\s*for\\s*.*") && lang.equalsIgnoreCase("vhdl")){
				prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(lines[n].trim()).append("\n");
				indentSpaces += indent;
				continue;
			}
			else if (lines[n].matches("\\s*external_rd_ack.*") && lang.equalsIgnoreCase("vhdl")){
				prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(lines[n].trim()).append("\n");
				indentSpaces = (indent*8)+1;
				continue;
			}
			else if ((lines[n].matches("\\s*assign\\s*.*_external_rd_ack\\s*=\\s*.*") ||
					lines[n].matches("\\s*assign\\s*.*_external_wr_req\\s*=.*") ||
					lines[n].matches("\\s*assign\\s*.*_external_access\\s*=.*")) && lang.equalsIgnoreCase("sv")){
				prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(lines[n].trim()).append("\n");
				indentSpaces = indent*8;
				continue;
			}
			else if ((lines[n].matches("\\s*//\\s*END\\s*external_rd_ack\\s*") ||
					lines[n].matches("\\s*//\\s*END\\s*external_wr_req\\s*") ||
					lines[n].matches("\\s*//\\s*END\\s*external_access\\s*"))&& lang.equalsIgnoreCase("sv")){
				prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(lines[n].trim()).append("\n");
				indentSpaces = indent;
				continue;
			}
			else if (lines[n].matches("\\s*external_wr_req.*") && lang.equalsIgnoreCase("vhdl")){
				prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(lines[n].trim()).append("\n");
				indentSpaces = (indent*8)+1;
				continue;
			}
			else if (lines[n].matches("\\s*external_access.*") && lang.equalsIgnoreCase("vhdl")){
				prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(lines[n].trim()).append("\n");
				indentSpaces = (indent*8)+1;
				continue;
			}
			else if (lines[n].matches("\\s*else\\s*'0'.*") && lang.equalsIgnoreCase("vhdl")){
				prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(lines[n].trim()).append("\n");
				indentSpaces -= ((indent*7)-3);
				continue;
			}

			if (lang.equalsIgnoreCase("uvm") && (lines[n].matches("\\}") && lines[n++].matches(".*endgroup.*"))){
				indentSpaces += indent;
			}
			if (IxdeZa.stringRegExArray(lines[n], right_keywords)) {
				prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(lines[n].trim()).append("\n");
				indentSpaces += indent;
			}
			else {
				prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(lines[n].trim()).append("\n");
			}

		}
		return prettyText.toString();
	}
	/**
	 * Re-indents text line by line: each line is trimmed and prefixed with indentSpaces blanks.
	 * Language-specific rules run first and may print the line and skip the generic rules.
	 * Otherwise a left-keyword match lowers the level, never below zero, before printing, and a
	 * right-keyword match raises it after printing. With indent 4 in sv mode, "module m;" prints
	 * at 0, "always begin" at 4 and the closing "end" at 4. An unknown lang leaves the keyword
	 * arrays null, which throws on the first line; the catch prints a message and the text built
	 * so far is returned.
	 */
	public static String preetyPrint(String text, int indent, String lang)
	{
		StringBuilder prettyText = new StringBuilder();
		BufferedReader reader = null;

		try {
			String[] right_keywords = null;
			String[] left_keywords = null;

			// At most one flag is set, and it picks which block of special cases applies.
			boolean vhdl_flag = false;
			boolean c_flag = false;
			boolean sv_flag = false;
			boolean sc_flag= false;
			boolean fw_flag= false;
			boolean uvm_flag = false;

			if (lang.equalsIgnoreCase("vhdl")) {
				vhdl_flag = true;
				right_keywords = vhdl_right_keywords;
				left_keywords = vhdl_left_keywords;
			}
			else if (lang.equalsIgnoreCase("verilog") || lang.equalsIgnoreCase("sv")) {
				sv_flag = true;
				right_keywords = sv_right_keywords;
				left_keywords = sv_left_keywords;
			}
			else if (lang.equalsIgnoreCase("c") || lang.equalsIgnoreCase("c++")) {
				c_flag = true;
				right_keywords = c_right_keywords;
				left_keywords = c_left_keywords;
			}
			else if (lang.equalsIgnoreCase("uvm")) {
				uvm_flag = true;
				right_keywords = uvm_right_keywords;
				left_keywords = uvm_left_keywords;
			}
			else if (lang.equalsIgnoreCase("sc")) {
				sc_flag = true;
				right_keywords = sc_right_keywords;
				left_keywords = sc_left_keywords;
			}
			else if (lang.equalsIgnoreCase("fw")) {
				fw_flag = true;
				right_keywords = firm_right_keywords;
				left_keywords = firm_left_keywords;
			}

			int indentSpaces = 0;
			String line;

			// Reading through a BufferedReader rather than splitting the text lets the uvm rule
			// peek at the next line with mark and reset.
			reader = new BufferedReader (new StringReader(text));

			while ((line = reader.readLine()) != null) {
				if(sv_flag){
					// These lines lose one level here, on top of any generic left-keyword match,
					// so "end // always" drops two levels. This extra drop is not clamped, and
					// getSpaces prints nothing for a negative count.
					if ((line.matches("\\s*end\\s*//\\s*always\\s*.*")) || (line.matches("\\s*endmodule\\s*")) ){
						indentSpaces -= indent;
					}
					else if (line.matches("\\s*.*_widget\\s*#.*") ){
						prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(line.trim()).append("\n");
						indentSpaces += indent*2;
						continue;
					}
					else if (line.matches("\\s*//\\s*end\\s*widget\\s*") ){
						indentSpaces -= indent*2;
					}
					else if ((line.matches("\\s*assign\\s*.*_external_rd_ack\\s*=\\s*.*") ||
							line.matches("\\s*assign\\s*.*_external_wr_req\\s*=.*") ||
							line.matches("\\s*assign\\s*.*_external_access\\s*=.*")) ){
						prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(line.trim()).append("\n");
						indentSpaces = indent*8;
						continue;
					}
					else if ((line.matches("\\s*//\\s*END\\s*external_rd_ack\\s*") ||
							line.matches("\\s*//\\s*END\\s*external_wr_req\\s*") ||
							line.matches("\\s*//\\s*END\\s*external_access\\s*")) ){
						prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(line.trim()).append("\n");
						indentSpaces = indent;
						continue;
					}

				}
				else if(c_flag){
					if (line.matches("\\s*\\/\\*\\-*") ){
						prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(line.trim()).append("\n");
						indentSpaces += indent;
						continue;
					}
					else if (line.matches("\\s*\\-*\\*\\/")){
						indentSpaces -= indent;
					}

				}

				else if(vhdl_flag){
					// A loop_ labelled for statement opens one level without going through the
					// generic keyword rules.
					if (line.matches("\\s*loop_.*\\s*:\\s*for\\s*.*") ){
						prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(line.trim()).append("\n");
						indentSpaces += indent;
						continue;
					}
					else if (line.matches("\\s*external_rd_ack.*")){
						prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(line.trim()).append("\n");
						indentSpaces = (indent*8)+1;
						continue;
					}
					else if (line.matches("\\s*external_wr_req.*") ){
						prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(line.trim()).append("\n");
						indentSpaces = (indent*8)+1;
						continue;
					}
					else if (line.matches("\\s*external_access.*") ){
						prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(line.trim()).append("\n");
						indentSpaces = (indent*8)+1;
						continue;
					}
					else if (line.matches("\\s*else\\s*'0'.*")){
						prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(line.trim()).append("\n");
						indentSpaces -= ((indent*7)-3);
						continue;
					}
				}
				else if (uvm_flag && line.matches("\\}")){
					// A read-ahead limit of the whole text length plus one keeps the mark valid
					// after reading a line of any length, so reset returns to the peeked line.
					reader.mark(text.length() + 1);
					String nextLine = reader.readLine();
					reader.reset();
					if (nextLine != null && nextLine.matches(".*endgroup.*"))
						indentSpaces += indent;
				}

				if (IxdeZa.stringRegExArray(line, left_keywords)) {
					indentSpaces -= indent;
					if (indentSpaces < 0) indentSpaces = 0;
				}

				if (IxdeZa.stringRegExArray(line, right_keywords)) {
					prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(line.trim()).append("\n");
					indentSpaces += indent;
				}

				else {
					prettyText.append(IxdeZa.getSpaces(indentSpaces)).append(line.trim()).append("\n");
				}
			}
            reader.close();

			}catch(Exception e)
            {
                System.out.println("Exception in prettyPrint" + e);
            }
		return prettyText.toString();
	}

	/**
	 * Returns true when str, after optional leading whitespace, begins with any of the patterns.
	 * Each pattern is wrapped as ^\s*pattern.* because String.matches needs the whole string to
	 * match. An empty array gives false.
	 */
	private static boolean stringRegExArray(String str,String[] patterns) {
		for (int n=0; n<patterns.length; n++) {
			String s = "^\\s*" + patterns[n] + ".*";

			if (str.matches(s))
				return true;
		}
		return false;
	}


	/**
	 * Turns an index or path expression into a SystemVerilog string expression. Splitting on ? and
	 * : gives three pieces only for a single ternary. The condition gets its bare words quoted and
	 * $ dropped, the true branch goes to getIterString_internal, and the false branch re-enters
	 * here, which passes it on since it has no ? or : left. For "$abc == gate ? X : Y" the
	 * condition becomes abc == "gate". Any other piece count sends the whole text to
	 * getIterString_internal, including nested ternaries or a ':' inside a branch.
	 */
	public static String getIterString(String exp, String arList) {

		String[] var1=null;
		String ans;
		String[] var = exp.split("[\\?:]");
		if(var.length==3){
			int i_var=0;
			StringBuilder str=new StringBuilder();
			for(String s : var){
				i_var++;
				if(i_var==1){
					s=IxdeZa.insertDoubleQuotes(s);
					str.append(s.replace("$", "")).append(" ? ");
				}
				else if(i_var==2)
					str.append(getIterString_internal(s,arList)).append(" : ");
				else
				str.append(getIterString(s,arList));
			}
			ans=str.toString();
		}
		else
		ans=getIterString_internal(exp,arList);
		return ans;
	}

	/**
	 * Wraps each bare word in double quotes so Groovy reads it as a string literal, leaving
	 * numbers, $-prefixed names and quoted text alone. A word starts outside quotes, after the
	 * start, a space or an isOp operator, at a character that is not a digit, quote, $, space, '!'
	 * or operator. It ends before the next space or operator, or at the end.
	 * "reg+$hdl3+_+data[#2]" becomes "reg"+$hdl3+"_"+"data[#2]", since [, ] and # are not
	 * operators.
	 */
	public static String insertDoubleQuotes(String in) {
		String[] var=null;

		char[] var_chars=in.toCharArray();
		StringBuilder str=new StringBuilder();
		char prev=0;
		boolean varFound=false;
		int var_i=0;
		boolean quoteFound=false;
		for(char c:var_chars){
			var_i++;
			// quoteFound flips on each quote character, marking the text between a pair of quotes
			// so that it is never quoted again.
			if(c=='\"'){
				if(quoteFound)
				quoteFound=false;
				else	quoteFound=true;
			}


			if((prev==0||isOp(prev)||prev==' ')&&(quoteFound==false)&&c!='\"'&&c!='$'&&(c<48||c>57)&&c!='$'&&
					!isOp(c)&&c!=' '&&c!='!'){
				varFound=true;
				str.append("\"");
			}

			str.append(c);

			// var_i already points one past the current character, so var_chars[var_i] is the next
			// one; the word closes when that is a space or operator, or when the current character
			// is the last.
			if(varFound&&(var_i==var_chars.length||isOp(var_chars[var_i])||var_chars[var_i]==' ')){
				varFound=false;
				str.append("\"");
			}
			prev=c;
		}
		return str.toString();

		}

	/**
	 * Characters that end or start a bare word in insertDoubleQuotes. '/', '.', '[', ']', '#' and
	 * '_' are absent, so path and index text stays inside one quoted word.
	 */
	private static boolean isOp( char c) {

		if((c=='*')||(c==':')||(c=='<')||(c=='>')||(c=='?')||(c=='=')||
				(c=='%')||(c=='-')||(c=='+')||(c=='(')||
				(c==')')||(c=='&')||(c=='!')||(c=='|')){

			return true;
		}		else
			return false;
	}
	/**
	 * Parses an XML string into a W3C DOM document for the <value> and <param> list readers below;
	 * parse failures surface as exceptions that those callers catch.
	 */
	private static org.w3c.dom.Document loadXMLFromString(String xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs while parsing the string
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputSource is = new InputSource(new StringReader(xml));
		return builder.parse(is);
	}
	/**
	 * Builds a $sformatf call. Each $word becomes %s with the word as an argument, and each #n
	 * becomes %0d with the n-th (1-based) entry of the ", "-separated arList as its argument; +
	 * signs and whitespace vanish from the format. "$a + /abc#1 + $tmp" with arList "reg_i" gives
	 * $sformatf("%s/abc%0d%s", a, reg_i, tmp). With no #n, one [%0d] per arList entry is appended
	 * and arList follows the arguments: "$x" with "i, j" gives $sformatf("%s[%0d][%0d]", x, i, j).
	 * With no arguments at all, the format is returned as a plain quoted string.
	 */
	private static String getIterString_internal(String exp, String arList) {

		String formatString1, formatString1_args, formatString2, formatString2_args, s;
		String[] args2=null;
		String[] arg3=null;
		if (arList==null || arList.equals(""))
			arg3=null;
		else
			arg3= arList.split(", ");

		// Construct formatString1, replace all occurence of $word with %s
		// e.g. $abc+$ddd[#1] gives %s+%s[#1]
		formatString1 = exp.replaceAll("\\$\\w+", "%s");

		// Fetch all variable from exp and store it in formatString1_args
		// with delimiter ' ' this will be used to get argument for formatString1
		// formatString1 = '%s+%s[%d]'	formatString1_args = 'abcd tmp tmp3'
		formatString1_args = exp.replace("+", " ").replaceAll("[^$]*\\s*\\$(\\w+)[^$]*", "$1 ");

		args2= formatString1_args.split(" "); // now string to array

		// Only a single digit after # is recognised as an index placeholder.
		formatString2 = formatString1.replaceAll("#\\d", "%d");

		// formatString2_args keeps just the digits after each #, separated by spaces. Without any
		// # the replacement leaves the string equal to formatString2, and that equality is the "no
		// index" test used below.
		formatString2_args=formatString1.replaceAll("[^#]*#(\\d)[^#]*", "$1 ");

		String[] farg2= formatString2_args.split(" ");
		String[] farg3= new String[farg2.length];

		if(!formatString2.equals(formatString2_args)){


			int i=0;
			for(String ts:farg2){
				// An index past the end of arList, an index of zero or an empty arList yields null
				// from getIndexStr, which then appears as the text null in the argument list.
				farg3[i]=getIndexStr(arg3,Integer.parseInt(ts));
				i++;

			}
		}
		StringBuffer formatBuf = new StringBuffer();
		String concat = null;
		int n1 = 0, n2 = 0, n3 = 0;
		int i = 0;
		// Walks the placeholders left to right so that the %s and %d arguments interleave exactly
		// as they appear in the format.
		while (i < formatString2.length()) {
			n1 = formatString2.indexOf("%", i);
			if (n1 == -1)
				break;
			if (formatString2.charAt(n1 + 1) == 's') {
				if (formatBuf.length() > 0)
					formatBuf.append(", ");
				formatBuf.append(args2[n2]);
				n2++;
			}
			if (formatString2.charAt(n1 + 1) == 'd') {
				if (formatBuf.length() > 0)
					formatBuf.append(", ");
				formatBuf.append(farg3[n3]);
				n3++;
			}

			i = n1 + 1;
		}

		concat = formatBuf.toString();
		if(formatString2.equals(formatString2_args)){
		StringBuffer str1=new StringBuffer();
				if(arg3!=null)
		for(int j=0;j<arg3.length;j++)
			str1.append("[%d]");
		formatString2=formatString2+str1;
		if(concat==null||concat.equals(""))
			concat=arList;
		else if(arList!=null&&!arList.equals(""))
			concat=concat+", "+arList;
		}
		String format = null;
		// + and whitespace are dropped because the pieces are joined inside a single string
		// literal; %d becomes %0d so that indices print without padding.
		format = formatString2.replaceAll("[\\+\\s]", "");
		format = format.replace("%d", "%0d");

		if(concat==null||concat.equals(""))
			s="\""+format+"\"";
		else
			s="$sformatf(\""+format+"\", "+concat+")";

		return s;

	}
	/**
	 * Variant of getIterString_internal in which only parenthesised ($word) groups become %s. +
	 * signs and spaces stay in the format, %d is not widened to %0d, and each intermediate string
	 * is printed to standard output.
	 */
	private static String getIterStringBRAC(String exp, String arList) {

		String formatString1, formatString1_args, formatString2, formatString2_args, s;
		String[] arg3=null;
		if (arList==null || arList.equals(""))
			arg3=null;
		else
			arg3= arList.split(", ");
		// Construct formatString1, replace all occurence of ($word) with %s
		formatString1 = exp.replaceAll("\\(\\s*\\$\\w+\\s*\\)", "%s");
		System.out.println(" formatString1 = '"+formatString1+"'");
		// Fetch all variable from exp and store it in formatString1_args
		// with delimiter ' ' this will be used to get argument for formatString1
		formatString1_args = exp.replaceAll("[^($]*\\(\\s*\\$(\\w+)\\s*\\)[^($]*", "$1 ");
		System.out.println(" formatString1_args = '"+formatString1_args+"'");

		String[] farg1= formatString1_args.split(" ");
		formatString2 = formatString1.replaceAll("#\\d", "%d");
		System.out.println(" formatString2 = '"+formatString2+"'");

		formatString2_args=formatString1.replaceAll("[^#]*#(\\d)[^#]*", "$1 ");
		System.out.println(" formatString2_args = '"+formatString2_args+"'");

		String[] farg2= formatString2_args.split(" ");
		String[] farg3= new String[farg2.length];

		if(!formatString2.equals(formatString2_args)){


			int i=0;
			for(String ts:farg2){
				farg3[i]=getIndexStr(arg3,Integer.parseInt(ts));
				i++;

			}
		}
		StringBuffer formatBuf = new StringBuffer();
		String concat = null;
		int n1 = 0, n2 = 0, n3 = 0;
		int i = 0;
		while (i < formatString2.length()) {
			n1 = formatString2.indexOf("%", i);
			if (n1 == -1)
				break;
			if (formatString2.charAt(n1 + 1) == 's') {
				if (formatBuf.length() > 0)
					formatBuf.append(", ");
				formatBuf.append(farg1[n2]);
				n2++;
			}
			if (formatString2.charAt(n1 + 1) == 'd') {
				if (formatBuf.length() > 0)
					formatBuf.append(", ");
				formatBuf.append(farg3[n3]);
				n3++;
			}
			i = n1 + 1;
		}
		concat = formatBuf.toString();
		if(formatString2.equals(formatString2_args)){
			StringBuffer str1=new StringBuffer();
			if(arg3!=null)
			for(int j=0;j<arg3.length;j++)
				str1.append("[%d]");
			formatString2=formatString2+str1;
			if(concat==null||concat.equals(""))
				concat=arList;
			else if(arList!=null && !arList.equals(""))
				concat=concat+", "+arList;
		}

		if(concat==null||concat.equals(""))
			s="\""+formatString2+"\"";
		else
			s="$sformatf(\""+formatString2+"\", "+concat+")";

		return s;
	}

	/**
	 * Joins the items with delimiter; the check is on buffer length, so leading empty items add no
	 * delimiter.
	 */
	private static String join(String[] s, String delimiter) {
		StringBuffer buffer = new StringBuffer();
		for (String item : s) {
			if (buffer.length() != 0)
				buffer.append(delimiter);
			buffer.append(item);
		}
		return buffer.toString();
	}
	/**
	 * 1-based lookup: returns array[index-1], or null for a null array, an index of 0 or below, or
	 * an index past the end.
	 */
	private static String getIndexStr(String[] array, int index) {
		if (array == null || index > array.length || index <= 0)
			return null;
		return array[index-1];
	}

	/**
	 * Evaluates exp in a fresh GroovyShell after binding variables from var, given as
	 * "a=1;b=true". Numeric results come back as integer text, with BigDecimal and Double
	 * truncated: 7/2, which Groovy evaluates to BigDecimal 3.5, gives "3". Booleans give "true" or
	 * "false", a null result gives "", and any exception gives "ERROR-G : " plus its message.
	 */
	public static String evalConditionalStatement(String exp, String var) {
		String eval = "";
		try {
			GroovyShell gs= new GroovyShell();

			if (var!=null){

				setVariableInShell(var, gs);
			}
			Object oo1 = gs.evaluate(exp);
			if (oo1 != null) {
				if(oo1 instanceof BigDecimal){
					eval = Integer.toString(((BigDecimal)oo1).intValue());
				}else if(oo1 instanceof Integer){
					eval = Integer.toString(((Integer)oo1).intValue());
				}else if(oo1 instanceof Long){
					eval = Long.toString(((Long)oo1).longValue());
				}
				else if(oo1 instanceof Double) {
					eval = Integer.toString(((Double) oo1).intValue());
				}
				else if (oo1 instanceof Boolean)
					eval = Boolean.toString(((Boolean)oo1).booleanValue()) ;
				else
					eval = oo1.toString();
			}
		} catch (Exception e) {
		eval = "ERROR-G : "+ e.getMessage();
		}
		return eval;
	}
	/**
	 * Binds each name=value pair from a ;-separated list. Pairs that do not split into exactly two
	 * parts on '=', such as "a==b", are skipped. true and false become Boolean, all-digit values
	 * Long, digits.digits Double, and anything else stays a String. Names and values are not
	 * trimmed, so "w = 8" binds "w " to the String " 8".
	 */
	private static void setVariableInShell(String var, GroovyShell gs) {
		String[] var_array = var.split(";");
		Object oo;
		if(var_array.length>0){

			for(String scr:var_array){
				String s[]=scr.split("=");
				if (s.length == 2) {
					if((s[1].equals("true"))||s[1].equals("false"))//checking boolean value
						oo = Boolean.parseBoolean(s[1]);

					else if(s[1].matches("\\d+"))//checking numeric value
						oo = Long.parseLong(s[1]);
					else if(s[1].matches("\\d+\\.\\d+"))
					oo = Double.parseDouble(s[1]);
					else
					oo = s[1];
					gs.setVariable(s[0], oo);
				}
			}
		}
	}


	/**
	 * Resolves an expression against a <value name=...> list by building one Groovy script. Each
	 * value becomes "name = value;" in list order, the expression is appended, and the script's
	 * last value is the result. References to listed names are marked with $ so that
	 * insertDoubleQuotes leaves them unquoted, and then every $ is removed. With $CHAN=32,
	 * $DCHAN=$CHAN * 2 and $HDL_PATH="/top" + $DCHAN, the expression $HDL_PATH + "module" + $CHAN
	 * + 2 yields "/top64module322". A value that uses a name assigned later fails at run time and
	 * is reported as ERROR101.
	 */
	public static String evalParamString(String exp, String param){
	GroovyShell gs = new GroovyShell();
		String out = null;
		String exp_bk=exp;
		Object oo1 = null;
		try {

			org.w3c.dom.Document doc= loadXMLFromString(param);
			NodeList nodes=doc.getElementsByTagName("value");
			StringBuffer sb1=new StringBuffer();
			Boolean sv=false;
			// Builds an alternation of every listed name as a whole word, used below to find
			// references inside the values.
			for(int i=0;i<nodes.getLength();i++){
				String name= ((org.w3c.dom.Element)nodes.item(i)).getAttribute("name");
				if(sv)
					sb1.append("|");
				sb1.append("\\b").append(name).append("\\b");
				sv=true;

			}
			String subName="("+sb1+")";
			StringBuffer sb= new StringBuffer("");
			for(int i=0;i<nodes.getLength();i++){
				String s;
				org.w3c.dom.Element nn=(org.w3c.dom.Element)nodes.item(i);
				String name=(nn).getAttribute("name");
				String value=nn.getTextContent();
				// Bare names used in exp gain a leading $ so the quoting step treats them as
				// variables.
				exp=exp.replaceAll("(\\b"+name+"\\b)","\\$$1").replaceAll("\\$$","\\$");
				name=name.replaceAll("\\$", "");
				value=value.replaceAll(subName,"\\$$1");
			value=IxdeZa.insertDoubleQuotes(value).replaceAll("\\$","");
				s=(name+" = "+ value+";");
				sb.append(s);

			}
			String expression=IxdeZa.insertDoubleQuotes(exp).replaceAll("\\$","");
			sb.append(expression);
			oo1=gs.evaluate(sb.toString());

			// Integer, BigDecimal and Double results are truncated to integer text. A null result
			// fails on toString and is reported through the catch as ERROR101.
			if(oo1 instanceof Integer)
				out =Integer.toString(((Integer)oo1).intValue());


			else if(oo1 instanceof BigDecimal)
			out = Integer.toString(((BigDecimal)oo1).intValue());
			else if(oo1 instanceof Double)
				out = Integer.toString(((Double)oo1).intValue());
			else
			out=oo1.toString();

		}catch(Exception e){
			out="ERROR101"+": "+e.getMessage()+" input = "+exp_bk;
		}finally{
		oo1=null;
		gs=null;
		}
		// An empty result string is reported as ERROR102 together with the original input.
		if(out==null||out.equals("")){
			out="ERROR102"+": Null expression found inputs = "+exp_bk;
		}
		return out;
	}

	/**
	 * Substitutes $name references in exp with the trimmed text of matching <value name="name">
	 * entries, without evaluating anything. Every $ first becomes the marker dol.par so that each
	 * name can be matched as a whole word after it, and leftover markers then turn back into $. A
	 * value W=8 turns "$W+1" into "8+1". If parsing or a replacement throws, exp is returned as
	 * processed so far.
	 */
	public static String evalDefineString(String param, String exp){
		try{
			org.w3c.dom.Document doc= loadXMLFromString(param);

			NodeList nodes=doc.getElementsByTagName("value");
			exp=exp.replaceAll("\\$","dol.par");
			for(int i=0;i<nodes.getLength();i++){
				org.w3c.dom.Element nn=(org.w3c.dom.Element)nodes.item(i);
				String name="dol.par"+nn.getAttribute("name");
				exp=exp.replaceAll("\\b"+name+"\\b", nn.getTextContent().trim());
				}
			exp=exp.replaceAll("dol.par","\\$");
			}catch(Exception e){}
		return exp;
	}

	/**
	 * Replaces literal occurrences of each <param name=...> with its text, using plain string
	 * replacement with no word boundaries and no evaluation. A null or empty param returns exp
	 * unchanged. For duplicate names, the last element's text wins because it overwrites the map
	 * entry. A parse failure leaves exp unchanged, and an empty result is reported as ERROR105.
	 */
	public static String subParamString(String exp, String param){

		String exp_bk=exp;
		String out;
		Map<String,String> stringMap = new HashMap<String, String>();
		if(param==null||param.equals("")){
			return exp;
		}
		try{

		org.w3c.dom.Document doc= loadXMLFromString(param);

		NodeList nodes=doc.getElementsByTagName("param");
		StringBuffer sb= new StringBuffer("");
		for(int i=0;i<nodes.getLength();i++){
			org.w3c.dom.Element nn=(org.w3c.dom.Element)nodes.item(i);
			String name=(nn).getAttribute("name");
			String value=nn.getTextContent();
		stringMap.put(name, value);

		}
		// Replacement order follows HashMap iteration, not document order.
		Iterator it = stringMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();
			exp=exp.replace((CharSequence) pairs.getKey(), (CharSequence) pairs.getValue());
			it.remove();
		}

		}
		catch(Exception e){
			String err="ERROR104"+": "+e.getMessage()+" input = "+exp_bk+" param = "+param;
		}
		finally{
			// The substituted expression is returned
			out=exp;
			stringMap=null;
		}

		if(out==null||out.equals(""))
			out="ERROR105: Null expression found inputs = "+exp_bk;
	return out;
	}

	/**
	 * Parses exp with the parser's step rule and returns the resulting XML, or an <error> element,
	 * as text.
	 */
	public static String getString(String s) {
		return me.getXMLString(s,"iss");
	}

	/**
	 * Text shaped like "name { ... }" is not parsed; it is returned as a CONSTRAINT element
	 * carrying the whole input in its old_constraint attribute. Anything else goes through the
	 * parser's constraints rule.
	 */
	public static String getConstraintXML(String s) {

		if (s.matches("\\s*\\w+\\s*\\{.*\\}.*")) {
			Element ele = DocumentHelper.createElement("CONSTRAINT");
			Attribute attr = DocumentHelper.createAttribute(ele, "old_constraint", s);
			ele.add(attr);
			return (ele.asXML());
		}
		return me.getXMLString(s,"constraint");
	}



	/**
	 * Feeds exp to getXML as bytes in the platform default charset. An exception becomes an
	 * <error> element holding the message, and a null element, as from an unknown type, becomes
	 * <error source="ERROR-A(seq)"> with a generic parsing message.
	 */
	private String getXMLString(String exp,String type) {
		ByteArrayInputStream in = null;

		in = new ByteArrayInputStream(exp.getBytes());
		Element ele=null;
		try {
			ele=getXML(in,type);
			ele=xmlpass1(ele);
		} catch (Exception e) {
			ele = DocumentHelper.createElement("error");
			ele.addText(e.getMessage());
		}

		if (ele == null) {
			ele = DocumentHelper.createElement("error");
			ele.addText("Parsing Error 1: Please check syntax");
			Attribute attr = DocumentHelper.createAttribute(ele, "source", "ERROR-A(seq)");
			ele.add(attr);
		}
		return ele.asXML();

	}

	private Element xmlpass1(Element ele) {

		if(ele.getName().equals("ASSIGN")) {
		}
		return ele;
	}

	/**
	 * Builds a fresh lexer, rewrite token stream and parser and stores them in the static fields.
	 * It picks the step rule for "iss" or the constraints rule for "constraint" and converts the
	 * tree with execXML when the parser counted no syntax errors. Otherwise it returns an <error>
	 * element with the parser's message. Any other type returns null.
	 */
	private Element getXML(InputStream stdin,String type)
			throws Exception {

		lex = (new ISSLexer(new ANTLRInputStream(stdin)));
		tokens = new TokenRewriteStream(lex);
		parser = new ISSParser(tokens, this);
		parser.setTreeAdaptor(InterISS.ISSAdaptor);
		Element ele=null;
		if(type.equalsIgnoreCase("iss")){
			root = (ISSAST) parser.step().getTree();
			if (parser.getNumberOfSyntaxErrors() == 0) {
				ele = execXML(null, root);
			}else{

				ele = DocumentHelper.createElement("error");
				Attribute attr = DocumentHelper.createAttribute(ele, "source", "ERROR-A(seq)");
				ele.add(attr);
				ele.addText("Parsing Error: " + ISSParser.error_msg);
			}
			}
		if(type.equalsIgnoreCase("constraint")){
			root = (ISSAST) parser.constraints().getTree();
			execXML(null, root);
			if (parser.getNumberOfSyntaxErrors() == 0) {
				ele = execXML(null, root);
			}else{

				ele = DocumentHelper.createElement("error");
				Attribute attr = DocumentHelper.createAttribute(ele, "source", "ERROR-A(seq)");
				ele.add(attr);
				ele.addText("Parsing Error: " + ISSParser.error_msg);
			}

		}
		return ele;
	}

	/**
	 * Recursively turns the parse tree into dom4j elements. A node with children becomes an
	 * element named by its token text, remapped through XMLnodeRemap, or STEPS when that text is
	 * empty; its children are converted into it. A leaf becomes <EXPRESSION>text</EXPRESSION>,
	 * unless its parent is already EXPRESSION or IDENTIFIER, in which case the text goes straight
	 * into the parent. && over a and b gives <LOGICAND> holding two EXPRESSION elements. The
	 * method returns the parent when one is passed, else the new element.
	 */
	@SuppressWarnings("unchecked")
	private static Element execXML(Element ele, ISSAST bast) {

		boolean ki = false;

		Element ele2 = null;
		if (bast.getChildren() != null && bast.getChildren().size() > 0) {
			ki = true;
		}
		String name=bast.getText();
		if(XMLnodeRemap.get(name)!=null)
			name=XMLnodeRemap.get(name);
		if (ki) {
			if (name != null && !name.equals(""))
				ele2 = DocumentHelper.createElement(name);
			else
				ele2 = DocumentHelper.createElement("STEPS");

			for (ISSAST bast1 : (List<ISSAST>) bast.getChildren()) {
				execXML(ele2, bast1);
			}
		}
		else if (!ele.getName().equals("EXPRESSION")&& !ele.getName().equals("IDENTIFIER")){
			ele2= DocumentHelper.createElement("EXPRESSION");
			ele2.addText(name);
			}
		else
			ele.addText(name);
		if (ele != null && ele2 != null)
			ele.add(ele2);
		else
			ele = ele2;

		return ele;
	}

	/**
	 * Both "!" and "not" map to NOT. The map is wrapped as unmodifiable, so its contents cannot
	 * change after class load.
	 */
	private static Map<String, String> createXMLnodeRemap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("|->", "SAME_CYCLE");
		map.put("|=>", "NEXT_CYCLE");
		map.put("[*", "REPEAT_CONS");
		map.put("[=", "REPEAT_NCONS");
		map.put("[->", "REPEAT_GOTO");
		map.put("##", "DELAY");
		map.put("&&", "LOGICAND");
		map.put("!", "NOT");
		map.put("@", "AT");
		map.put("(", "GROUP");
		map.put("+", "ADD");
		map.put("-", "SUB");
		map.put("*", "MUL");
		map.put("/", "DIV");
		map.put("||", "LOGICOR");
		map.put("$rose", "DOLLAR_ROSE");
		map.put("$fell", "DOLLAR_FELL");
		map.put("and", "AND");
		map.put("or", "OR");
		map.put("not", "NOT");
		map.put("first_match", "FIRST_MATCH");
		map.put("intersect", "INTERSECT");
		map.put("throughout", "THROUGHOUT");
		map.put("within", "WITHIN");
		map.put("disable", "DISABLE");
		map.put("<=", "LE");
		map.put("<", "LT");
		map.put(">=", "GE");
		map.put(">", "GT");
		map.put("&", "BAND");
		map.put("|", "BOR");
		map.put("~&", "BNAND");
		map.put("~|", "BNOR");
		map.put("^", "BXOR");
		map.put("~^", "BXNOR");
		map.put("==", "EQUAL");
		map.put("!=", "NOT_EQ");
		map.put("===", "EQ_CASE");
		map.put("!==", "NOT_EQ_CASE");
		map.put("=?=", "WEQUAL");
		map.put("!?=", "NOT_WEQUAL");
		map.put("=", "ASSIGN");
		map.put("%", "MOD");
		map.put("?", "QUESTION");

		return Collections.unmodifiableMap(map);
	}

	/**
	 * A count of zero or below, including the negative levels preetyPrint can reach, gives an
	 * empty string.
	 */
	private static String getSpaces(int n) {

		if (n <= 0) return "";
		StringBuilder local = new StringBuilder();
		for (int i=1; i<=n; i++) {
			local = local.append(" ");
		}
		return local.toString();
	}
	//***************************** Remove Redundant binding(value) from documentation *******************
	public static String removeRedundancy(String document){
		Document doc=null;

	try{
	Map<String,Integer> stringMap = new HashMap<String, Integer>();
	SAXReader reader = new SAXReader();
	doc=reader.read( new StringReader( document ) );
	List value_list=doc.selectNodes("//value");
	for(Iterator iter = value_list.iterator(); iter.hasNext();){
		Element e=(Element)iter.next();
		String name=e.attributeValue("name");
		name=name.replaceAll("\\$", "");
		if(!stringMap.containsKey(name)){
			stringMap.put(name,value_list.indexOf(e));
		}

		else if(stringMap.containsKey(name)&&e.attribute("private")!=null){
			if(e.attributeValue("private").trim().equals("1")){
				Node node=(Node)value_list.get((Integer)stringMap.get(name));
				node.detach();
				stringMap.remove(name);
				stringMap.put(name,value_list.indexOf(e));
		}
			else{
				e.detach();
			}
		}
	else
	e.detach();

	}
	String ss=doc.asXML();
	return ss;
	}catch(Exception e){
		System.out.println("Error : "+e.getMessage());
		return null;}
	finally{
		doc=null;
	}
	}

	//-----------------------------get prams list -------------------
	public static String paramList(String entityPara) {
		Document doc = null;
		StringBuffer list = new StringBuffer();
		try{
		SAXReader reader = new SAXReader();
		doc = reader.read( new StringReader( entityPara ) );
		List docList = doc.selectNodes("//doc/text()");
		for(Iterator iter = docList.iterator(); iter.hasNext();){
			((Node)iter.next()).detach();
		}
		entityPara=doc.asXML();

		Pattern p = Pattern.compile("\\$(\\w+)");
		Matcher m = p.matcher(entityPara);
		while (m.find()) {
					String name=m.group(1);
					list.append(name).append(",");

		}
		if(list.length()>0){
			list.deleteCharAt(list.lastIndexOf(","));
			return list.toString();
		}

		}catch(Exception e){
			return e.getMessage();
		}
		finally{
			doc=null;
			list=null;
		}
		return null;
	}

	/**
	 * Returns the values of root attributes whose names start with "param.", each prefixed with $
	 * and comma-separated in attribute order, or null when there are none.
	 */
	public static String paramList1(String entityPara) {
		Document doc = null;
		StringBuffer list = new StringBuffer();
		try{
		SAXReader reader = new SAXReader();
		doc = reader.read( new StringReader( entityPara ) );
		List docList = doc.selectNodes("//doc/text()");
		for(Iterator iter = docList.iterator(); iter.hasNext();){
			((Node)iter.next()).detach();
		}
		entityPara=doc.asXML();

		boolean i=false;
		List list1=doc.getRootElement().attributes();
		for(Iterator iter = list1.iterator(); iter.hasNext();){
			Attribute at=(Attribute)iter.next();
			if(at.getName().startsWith("param.")){
			if(i)
				list.append(",");
			list.append("$"+at.getValue());
			i=true;
			}
		}

		if(list.length()>0){
			return list.toString();
		}

		}catch(Exception e){
			return e.getMessage();
		}
		finally{
			doc=null;
			list=null;
		}
		return null;
	}



	/**
	 * Evaluates a variant selection expression against a <variants> list. Commas and the words
	 * or/OR become ||, and/AND become &&, all whitespace is dropped, and the whole is wrapped in
	 * parentheses. Each variant name found among the tokens is then replaced by its isselected
	 * text, and Groovy evaluates the result. "!(or_1 or and_1) or (p12&p13)", with all four
	 * unselected, runs (!(false||false)||(false&false)) and returns "true". Null inputs and parse
	 * or evaluation errors return an <error> document; a null result returns an ERROR 103 message.
	 */
	public static String evalVariant(String list,String variant){
		GroovyShell gs = new GroovyShell();
		Object eval_var = null;
		Document doc= DocumentHelper.createDocument();
		Element ele= doc.addElement("error");
		String errMsg = null;
		try{
		if(list==null){
			ele.addText("Error 101: variantlist is null");
			return doc.asXML();
		}
		if(variant==null){
			ele.addText("Error 101: variant is null");
			return doc.asXML();
		}

		Element ele1= DocumentHelper.parseText(list).getRootElement();
		variant=variant.replaceAll(",", "||");
		variant=variant.replaceAll("\\s+OR\\s+","||");
		variant=variant.replaceAll("\\s+or\\s+","||");
		variant=variant.replaceAll("\\s+AND\\s+","&&");
		variant=variant.replaceAll("\\s+and\\s+","&&");
		variant=variant.replaceAll("\\s+","");
		// The outer parentheses give names at the very start or end a bounding character, which
		// the replacement below requires on both sides of a name.
		variant="("+variant+")";

		String temp[]=variant.split("[|&!]");
		//loop to set on off in variant
		for(Iterator iter = ele1.elementIterator(); iter.hasNext();){
			Element ele3= (Element) iter.next();
			for(String s:temp){
				String name=ele3.attributeValue("name");
				// Tokens are compared case-insensitively after stripping brackets, '*' and '!', so
				// "(or_1" or "!p12" still find their variant.
				if(name.equalsIgnoreCase(s.replaceAll("[(\\(*\\)*\\{*\\}*\\[*\\]*\\!)]", ""))){
					variant=variant.replaceAll("([\\(|&!\\) ])("+name+")([\\(|&!\\) ])", "$1"+ele3.attributeValue("isselected")+"$3");
				}
			}
		}
		eval_var = gs.evaluate(variant);
		}catch(Exception e){
			ele.addText("Parsing Error 102: "+e.getMessage());
			return doc.asXML();
		}
		if(eval_var!=null)
			return eval_var.toString();

		else{
			if(errMsg!=null){
				ele.addText(errMsg);
				return doc.asXML();}
			else
			return "ERROR 103 : Groovy sheel Could not resolve variant expression.";}
	}

	//*************************************************************
	public static String getParameterAttrFromDoc(String x){
		// The leading blank lets a marker at the very start satisfy uvmPattern, which needs one
		// character before the opening [.
		x=" "+x;
		  Document out=DocumentHelper.createDocument();
		  Element root = out.addElement( "parameter" );
		  Element ele1 = root.addElement( "list" );
		  Element ele2 = root.addElement( "list" );
		  Element ele3= root.addElement( "list" );
		  Element prop= root.addElement("prop");
		 Pattern p = Pattern.compile("\\s*\\{([^}]+)\\}\\s*");
		  String uvmPattern="\\s*[^;,{}]\\s*\\[(uvm|vmm|cheader)\\s*([loc\\s*=\\s*\\w+]*)\\s*\\]\\s*([\\w\\s\\$\\d\\+\\-\\*\\/\\%\\@\\#\\~\\`]*)\\s*\\[(/uvm|/cheader|/vmm)\\]";
		   Pattern pp = Pattern.compile(uvmPattern);
		   Pattern ppp= Pattern.compile("\\s*(bus.domain\\s*=\\s*\\w+\\s*[,\\s*\\w+]*)\\s*");

	  Matcher m = p.matcher(x);
	  Matcher m1,m2;
	  while (m.find()) {
		  String out1=m.group(1);
		  String[] par=null;
		  boolean semicolon=false;
		  // Trim the pieces around the separators
		  for(String position:out1.split("=|:|,|;")){
			  out1=out1.replace(position, position.trim());
		  }
		  // ; is the separator when the block contains one or starts with name=, and , otherwise.
		  // The lookahead splits only where an even number of double quotes follows, so separators
		  // inside quoted strings stay: a="x;y";b=2 splits into a="x;y" and b=2.
		  if(out1.contains(",")) semicolon=true;
		  if(out1.contains(";")&&!semicolon)
			  par=out1.split(";(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
		  else if(out1.matches("\\s*\\$?\\w+\\s*=.*;?")||out1.matches("\\s*\\$?\\w+[.\\w+]*\\s*=.*;?"))
			  par=out1.split(";(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
		  else if(out1.contains(",")&&!out1.contains(";"))
			  par=out1.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
		 else if (out1.contains(";")&&out1.contains(","))
			  par=out1.split(";(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
		  else
		 par=out1.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");

		  boolean notfound=true;
		  for(String s:par)  {
			  // A name=value piece becomes a prop <value>. Straight quotes are removed, and the
			  // name is lowercased, with the word repeat turned into count and $ into "refparam.".
			  // Typographic quotes become straight ones and are stripped when they wrap the whole
			  // value. "$Width=8" gives the name refparam.width with the text 8.
			  if(s.matches("\\s*\\$?\\w+\\s*=.*")||s.matches("\\s*\\$?\\w+[.\\w+]*\\s*=.*"))
			  {
				  s=s.replace("\"", "");
				  String[] ss=s.split("=",2);
				  Element val=prop.addElement("value");
				  val.addAttribute("name", ss[0].toLowerCase().replaceAll("\\brepeat\\b", "count").replace("$", "refparam."));
				  ss[1]=ss[1].replaceAll("\u201D|\u201C","\"");//replace typographic quotes with "
				  if(ss[1].startsWith("\"")&&ss[1].endsWith("\""))
				  ss[1]=ss[1].substring(ss[1].indexOf("\"")+1, ss[1].lastIndexOf("\""));

				  val.addText(ss[1]);
			  }
			  else if(!(s.matches("\\s*.*?\\w+\\s*\\:\\s*\\w+\\s*\\:.*")||s.matches("\\s*.*?\\w+\\s*\\:\\s*\\w+\\s*")) || !notfound || semicolon) {
				  if(s.matches("\\s*.*?\\w+\\s*\\:\\s*\\w+\\s*\\:.*")||s.matches("\\s*.*?\\w+\\s*\\:\\s*\\w+\\s*")) {
					  if(!s.substring(s.indexOf(":")+1, s.length()).startsWith("$")){

					  String name=null;String option=null;
					  String[] ss=s.split(":",2);
					  if(ss[1].contains(":")){
						  String[] dec=ss[1].split(":");
						  name=dec[0];
						  option=dec[1];}
					  else {
						  name=ss[1];
					  }

					  ele3.addAttribute("type", "enum");
					  Element val=ele3.addElement("value");
					  val.addAttribute("name", name);
					  if(option!=null)
						  val.addAttribute("doc", option);
					  val.addText(ss[0]);
					  }
				  }
			  }
			  else {
					  if(!s.substring(s.indexOf(":")+1, s.length()).startsWith("$")){

					  String name=null;String option=null;
					  String[] ss=s.split(":",2);
					  if(ss[1].contains(":")){
						  String[] dec=ss[1].split(":");
						  name=dec[0];
						  option=dec[1];}
					  else {
						  name=ss[1];
					  }
					  ele1.addAttribute("type", "define");
					  Element val=ele1.addElement("value");
					  val.addAttribute("name", name);
					  if(option!=null)
						  val.addAttribute("doc", option);
					  val.addText(ss[0]);
					  notfound=false;
				  }

			  }//end of if(define)

				  // digits:$name pieces, with an optional :doc part, become entries of the param
				  // list, and the name keeps its $.
				  if(s.matches("\\s*\\d+\\s*\\:\\s*\\$\\w+\\s*\\:.*")||s.matches("\\s*\\d+\\s*\\:\\s*\\$\\w+\\s*")) {
					  String name=null;String option=null;
					  String[] ss=s.split(":",2);
					  if(ss[1].contains(":")){
						  String[] dec=ss[1].split(":");
						  name=dec[0];
						  option=dec[1];}
					  else {
						  name=ss[1];
					  }

					  ele2.addAttribute("type", "param");
					  Element val=ele2.addElement("value");
					  val.addAttribute("name", name);
					  if(option!=null)
						  val.addAttribute("doc", option);
					  val.addText(ss[0]);
			  }
				  //uvm matching
				  if(s.matches("\\s*\\[\\s*uvm.*")||s.matches("\\s*\\[\\s*vmm.*")||s.matches("\\s*\\[\\s*cheader.*")){

				  m2=pp.matcher(s);
				  while (m2.find()){
					   Element ele4 = null;
					  if(m2.group(1).endsWith("uvm"))
						   ele4=  out.getRootElement().addElement("uvm");
					  else if(m2.group(1).endsWith("vmm"))
				  	      ele4=  out.getRootElement().addElement("vmm");
					  else
						  ele4=out.getRootElement().addElement("cheader");
				  	  // Group 2 holds what sits between the tag and ]; when it contains =, the
				  	  // part after the first = becomes the loc attribute.
				  	  if(m2.group(2)!=null){
				  	    String[] str= m2.group(2).split("=",2);
				  	    if(str.length>1)
				  	      ele4.addAttribute("loc", str[1]);
				  	  }
				  	  if(m2.group(3)!=null)
				  	   ele4.addText(m2.group(3));
				  	  else
				  	    ele4.addText(m2.group(2));

				  }
				  }

			  }//end of for
	   }//end of while
	  // Scans the whole text for uvm, vmm and cheader markers and adds each body as CDATA, so
	  // markup characters in the embedded code are kept as written when serialised.
	  m1 = pp.matcher(x);
	  while (m1.find()){
		   Element ele4 = null;
		  if(m1.group(1).endsWith("uvm"))
			   ele4=  out.getRootElement().addElement("uvm");
		  else if(m1.group(1).endsWith("vmm"))
	  	      ele4=  out.getRootElement().addElement("vmm");
		  else
			  ele4=out.getRootElement().addElement("cheader");
	  	  if(m1.group(2)!=null){
	  	    String[] str= m1.group(2).split("=",2);
	  	    if(str.length>1)
	  	      ele4.addAttribute("loc", str[1]);
	  	  }
	  	  if(m1.group(3)!=null)
	  	   ele4.addCDATA(m1.group(3));
	  	  else
	  	    ele4.addCDATA(m1.group(2));

	  }
	  // A bus.domain=... setting anywhere in the text replaces the text of a prop value named
	  // bus.domain (case-insensitive) with the part after the first =. Without such a prop entry
	  // it has no effect.
	  m1 = ppp.matcher(x);
	  while (m1.find()){
	  	    	if(m1!=null){

	  	    		String[] ss=m1.group(0).split("=");
	  	    	if(ss.length>=2){

	  	    		for(Iterator iter = prop.elementIterator(); iter.hasNext();){

	  	    		Element eleX=(Element)iter.next();

	  	    		if(eleX.attribute("name")!=null){
	  	    			if(eleX.attributeValue("name").equalsIgnoreCase("bus.domain")){
	  	    				if(ss[1]!=null)
	  	    				eleX.setText(ss[1].trim());
	  	    			break;
		  	    		}
	  	    		}
	  	    	}
	  	    }
	  	    	  	  }
	}

	  // Selects root children that have no child node with a non-empty string value, so unused
	  // lists and an empty prop are dropped from the output.
	  List node = out.selectNodes(
      "parameter/child::node()[not(child::node() != '')]" );
  // Remove the empty child nodes
  for (Iterator iter=node.iterator();iter.hasNext();)
  {
    out.getRootElement().remove((Element)iter.next());
  }
  return out.asXML();


}
	/**
	 * Normalises a numeric literal to decimal text. Underscores, apostrophes and double quotes are
	 * removed, and Long.decode is tried first for decimal, 0x, # and leading-0 octal forms.
	 * Otherwise Verilog-style base letters are tried in the order h, d, o, b: "8'hFF" gives "255",
	 * "8'd12" gives "12" and "4'b1010" gives "10". Text that no form accepts gives an empty
	 * string, which callers such as getAttrib then fail to parse.
	 */
	public static String convertToIDSNumericType(String exp){
		if(exp != null){
			exp = exp.trim();
		}
		Long out = 0L ;
		String values = "";

		exp = exp.replaceAll("_", "");
		exp = exp.replaceAll("'", "");
		exp = exp.replaceAll("\"", "");

		// Leading zeros of an all-digit literal are dropped, keeping at least one digit, so "010"
		// decodes as 10 rather than as octal 8; a single "0" does not match and decodes directly.
		Pattern pt = Pattern.compile("([0]+)[0-9]+",Pattern.CASE_INSENSITIVE);
		Matcher mc = pt.matcher(exp);
		if (mc.matches()){
			exp=exp.replaceFirst(mc.group(1), "");

		}

		try{
			out = Long.decode(exp);
			return String.valueOf(out.longValue());
		}catch(Exception e){}
		Pattern pd = Pattern.compile(".*d(.+)",Pattern.CASE_INSENSITIVE);
		Pattern ph = Pattern.compile(".*h([0123456789ABCDEFabcdef]+$)",Pattern.CASE_INSENSITIVE);
		Pattern po = Pattern.compile(".*o([01234567]+$)",Pattern.CASE_INSENSITIVE);
		Pattern pb = Pattern.compile(".*b([10]+$)",Pattern.CASE_INSENSITIVE);
		boolean match = false;
		Matcher mh = ph.matcher(exp);
		if(match == false && mh.matches()){
			values = mh.group(1);
			// The hex digits are prefixed with 0x again so that Long.decode below reads them in
			// base 16.
			values = values.replaceAll("^0x", "");
			values="0x"+values;
			match = true;
		}
		Matcher md = pd.matcher(exp);

		if(match == false && md.matches()){
			values = md.group(1);
			match = true;
		}
		Matcher mo = po.matcher(exp);
		if(match == false && mo.matches()){
			values = mo.group(1);
			values="0"+values;
			match = true;
		}

		Matcher mb = pb.matcher(exp);
		if(match == false && mb.matches()){
			values = mb.group(1);
			long i=0;
			try{
				i=Long.parseLong(values,2);
				return Long.toString(i);
			}catch(Exception ex){

			}
		}
		try{
			out = Long.decode(values);
		}catch(Exception e){
			return "";
		}
		return Long.toString(out.longValue());


	}

	/**
	 * Annotates a register-map XML document with sizes, offsets and addresses and returns it as
	 * text. The root must have config/addressunit. addressing="maxregalign" sets maxRegAlign, and
	 * config/regalign or addressing="regalign" sets REG_ALIGN. Without a root bus.domain, the root
	 * offset defaults to 0 and the default_map template is built from bus_prm. A null input or any
	 * exception returns an <error> element as text.
	 */
	public static String calAddress(String rootNode_prm,String bus_prm){
		String out = null;
		defaultBus=bus_prm;
		regCount=1;
		Document doc =  DocumentHelper.createDocument();
		Element err = doc.addElement("error");
		Element rootNode ;
		try{
		if(rootNode_prm==null){
			err.addText("Error 101: Input node can not be null");
			return err.asXML();
		}
		rootNode = DocumentHelper.parseText(rootNode_prm).getRootElement();
		rootElement = rootNode;//assign document root node to global rootElement
		topAddrUnit = rootElement.element("config").elementTextTrim("addressunit");

		//max_reg alignment calculation
		 maxRegAlign = (null != rootNode.attribute("addressing") && rootNode.attributeValue("addressing").equalsIgnoreCase("maxregalign") ?true:false);

		// && binds tighter than ||, so REG_ALIGN is true when config/regalign exists or when the
		// addressing attribute says regalign.
		REG_ALIGN = (null != rootElement.element("config").element("regalign") || null != rootNode.attribute("addressing") && rootNode.attributeValue("addressing").equalsIgnoreCase("regalign") ?true:false);

		if(rootNode.attribute("bus.domain")==null){
			busDomainFlag=false;
			//Root node offset
			Long offset = 0L ;
			Attribute offAttr = rootNode.attribute("offset");
			// A blank offset is treated as missing and replaced by 0.
			if(offAttr != null && offAttr.getValue().trim().equals("")){
				rootNode.remove(offAttr);
				offAttr=null;
			}
			if(offAttr == null){
				rootNode.addAttribute("offset","0");
				offset = 0L;
			}else{
				offset = getAttrib(rootNode, "offset");
			}
			rootNode.addAttribute("caddress", Long.toString((offset)));

			//Common bus domain
			commonBusdomains = DocumentHelper.createElement("busdomains");
			commonBusdomains.addElement("busdomain")
				.addAttribute("name", "default_map")
					.addAttribute("bus", defaultBus)
						.addAttribute("addressUnit", topAddrUnit);


		}else{
			busDomainFlag = true;
		}

		// First pass: sizes bottom-up, plus offsets, bus domains and hwmapaddr on each node; the
		// address passes below read the csize and offset values it writes.
		addNodeSizeOffsetAddress(rootNode,null);
		if(debug)System.out.println("End processing");
		// The root has no parent, so its address equals its own offset, and it gets no gap
		// padding.
		setAllAddressesAttr(rootNode, null, false, false, null, null,rootNode);
		//Calculate final addresses from the relative offsets
		calculateFinalAddress(rootNode,rootNode);
		out=rootNode.asXML();
		}
		catch(Exception e){
			System.out.println("ERROR : "+e.getMessage());
			err.addText("ERROR-102 : "+e.getMessage());
			out = err.asXML();
		}
			return out;
	}



	//Sets offset and caddress on each node
		private static void setOffsetAddress(Element childNode, Element prevNode){

			  if(debug)System.out.println("setOffsetAddress: adding offset/address on " +getStringAttrib(childNode, "name"));

			  Attribute offAttr = childNode.attribute("offset");
			  if(offAttr != null && offAttr.getValue().trim().equals("")){
					childNode.remove(offAttr);
					offAttr=null;
				}
			  long offset=0;
			  if(offAttr!=null){
				  offset = Long.parseLong(convertToIDSNumericType(offAttr.getValue()));
			  }else{
				  if (prevNode==null) /* The first preceding-sibling does not exist, don't need an offset */
					offset = 0;
					else{
					  long psize = getAttrib(prevNode, "csize");
					  offset = getAttrib(prevNode,"offset") + psize;

					  //Reg offset based on entire reg size
					  Attribute countattr = childNode.attribute("count");
					  if(REG_ALIGN){
						  if(childNode.getName().equals("reg")){
							  long regSize = getRegSize(childNode, 8);
							  // Dividing by count turns a register array's total size back into
							  // the size of one element.
							  if (countattr!=null) regSize = regSize / Integer.parseInt(countattr.getValue());

							  long regal = offset % regSize;
							  if(regal != 0)
							  {
								  offset = offset + (regSize - regal);
								  if((regSize - regal) > 0){
									  childNode.addAttribute("shift",Long.toString(regSize - regal));
								  }
							  }
						  }else if(!childNode.getName().equals("reg") && REG_ALIGN){
							  //get first reg child regsize
							  Element firstReg = (Element) childNode.selectSingleNode(childNode.getPath()+"/descendant::reg[1]");
							  Attribute countattr2 = firstReg != null ? firstReg.attribute("count") : null;
							  long firstRegSize=0;
							  if(firstReg !=null){
								  firstRegSize=getAttrib(firstReg, "csize");
								  if (countattr2!=null){
									  firstRegSize = firstRegSize / Integer.parseInt(countattr2.getValue());
								  }

								  long regal = offset % firstRegSize;
								  if(regal != 0)
								  {
									  offset = offset + (firstRegSize - regal);
									  if((firstRegSize - regal) > 0){
										  childNode.addAttribute("shift",Long.toString(firstRegSize - regal));
									  }
								  }
							  }
						  }
					  }
					}
				  childNode.addAttribute("offset",Long.toString(offset));
			}

			   // caddress adds the parent's caddress as it currently stands; getAttrib gives 0
			   // when the parent has none yet.
			   childNode.addAttribute("caddress", Long.toString(offset+getAttrib(childNode.getParent(),"caddress")));

		}

		//Gets long value of attribute, 0 if null attribute
		private static long getAttrib(Element element,String attrName){
			if(element==null)return 0;
			long out = 0L;
			Attribute at = element.attribute(attrName);
			if(at!=null){
				out = Long.parseLong(convertToIDSNumericType(at.getValue()));
			}
			return out;
		}

		//Gets String value of attribute, "" if null attribute
		private static String getStringAttrib(Element element,String attrName){
			String out = "";
			if(element==null)return out;
			Attribute at = element.attribute(attrName);
			if(at!=null){
				out = at.getValue();
			}
			return out;
		}

		//Gets size of the reg including count
		private static long  getRegSize(Element reg,int widthReg_param){
			long regSize = 0;

			int widthReg =widthReg_param  ;
			Element width = null;

			if((null != reg.element("config") )){

				width = reg.element("config").element("regwidth");

			}if(width == null) {
				width=  rootElement.element("config").element("regwidth");
			}

			Attribute countAttr = reg.attribute("count");

			long sizeAttr = getAttrib(reg, "nextnodesize");
			if(width!=null){
				if(maxRegAlign){
					regSize = Integer.parseInt(topAddrUnit) / widthReg;
				}
				else{
					regSize = Integer.parseInt(width.getTextTrim()) / widthReg;
					}
				if(countAttr!=null)
					regSize = regSize * (Integer.parseInt(countAttr.getValue()));

				}
				else regSize = 0;
				return regSize;
			}

		//Overrides blocksize if block size has been modified by tool user
			private static void overrideSize(Element block){

				if(block.getName().equals("block") && block.attribute("size")!=null){
					String value = convertToIDSNumericType(block.attributeValue("size"));

					Element config = block.element("config");
					if(config==null)config = block.addElement("config");
					Element blockSize = config.element("blocksize");
					if(blockSize==null)blockSize = config.addElement("blocksize");
					blockSize.setText(value);
				}
			}

			//Gets Size of section, block, chip
			private static long getNodeSize(Element node,boolean hasBus,boolean calculateFromApi,String addressUnit,String bus,Element prev){
				long size=0;
				Element sectionSize = null,blockSize=null,chipSize=null;
				if(!hasBus)overrideSize(node);//Override block size

				Element config = node.element("config");
				Element config1 = rootElement.element("config");
				Element regbits = config1.element("regbits");
				Element blockbits = config1.element("blockbits");
				Element addressunit = config1.element("addressunit");


				if(config!=null){
					sectionSize = config.element("sectionsize");
					blockSize = config.element("blocksize");
					chipSize = config.element("chipsize");
				}

				long regByte = 1;

				if(hasBus){
					regByte=Long.parseLong(convertToIDSNumericType(addressUnit));
				}else{
					regByte = Long.parseLong(convertToIDSNumericType(addressunit.getTextTrim()))/8;
				}

				if(node.getName().equals("section")){
					if(calculateFromApi && sectionSize!=null)
					size = Long.parseLong(convertToIDSNumericType(sectionSize.getTextTrim()));
					else{
						Attribute attr =  null;
						if(hasBus)
						 attr = node.attribute("csize."+bus);
						else
						attr = node.attribute("csize");

						if(attr!=null)
							size = Long.parseLong(convertToIDSNumericType(attr.getValue()));
					}
				}
				else if(node.getName().equals("block")){
					if(blockSize!=null){
						size = Long.parseLong(convertToIDSNumericType(blockSize.getTextTrim()));
						if(debug)System.out.println(" Block size 1 = "+size);
					}else{
						if(regbits!=null){
							if((Double.parseDouble(convertToIDSNumericType(regbits.getTextTrim())) <= 0) && prev!=null){
								size = getAttrib(prev, "csize") + getAttrib(prev, "offset");
							}else{
								size = regByte * ((long) Math.pow(2, Double.parseDouble(convertToIDSNumericType(regbits.getTextTrim()))));
							}
						}
						else
							size = getAttrib(prev, "csize") + getAttrib(prev, "offset");

						if(debug)System.out.println(" Block size 2 = "+size+"  name = "+node.attributeValue("name"));
					}
				}
				else if(node.getName().equals("chip")){
					if(chipSize!=null){
						size = Long.parseLong(convertToIDSNumericType(chipSize.getTextTrim()));
						}
					else{

						if(regbits!=null && blockbits!=null){
							if((Double.parseDouble(convertToIDSNumericType(regbits.getTextTrim())) <= 0 || Double.parseDouble(convertToIDSNumericType(blockbits.getTextTrim())) <=0) && prev!=null){
								size = getAttrib(prev, "csize") + getAttrib(prev, "offset");
							}else{
							size = regByte * ((long) Math.pow(2, (Double.parseDouble(convertToIDSNumericType(regbits.getTextTrim())) + Double.parseDouble(convertToIDSNumericType(blockbits.getTextTrim())))));
							}
						}
						else
							size = getAttrib(prev, "csize") + getAttrib(prev, "offset");
					}
				}
				return size;
			}


			//Calculates final address from sizes and offset calculated before
			@SuppressWarnings("unchecked")
			private static void calculateFinalAddress( Element par,Element chip){

				Element prevElement = null;
				for(Iterator iter = par.elements().iterator();iter.hasNext();){
					Element child = (Element)iter.next();

					String childName = child.getName();

					if(!(childName.equals("reg")||(childName.equals("section"))||(childName.equals("block"))||(childName.equals("chip"))
							||(childName.equals("board")) )  )
						//not a reg/section/block/chip/board
						continue;


					if(childName.equals("chip")) {
						chip = child;
					}
					boolean usePrev=true;
					// When there is no real previous node, the parent stands in and usePrev is
					// false, so any gap is measured from the parent's start address rather than
					// from a sibling's end. That covers no sibling at all, or a config, doc or
					// list element, or an emptyspace inserted for an earlier gap.
					prevElement = (Element)child.selectSingleNode(child.getUniquePath()+"/preceding-sibling::*[1]");
					{
						String pName = prevElement != null ? prevElement.getName() : "";
					if(prevElement == null || pName.equals("config") || pName.equals("doc") || pName.equals("emptyspace") || pName.equals("list")){
						prevElement = child.getParent();
						usePrev=false;
					}}

					setAllAddressesAttr(child,par,usePrev,true,child.getParent().elements(),prevElement,chip);
					if(! childName.equals("reg")){
						calculateFinalAddress(child,chip);
					}
				}
			}



		//Sets address based on offset and size
		private static void setAllAddressesAttr(Element childNode, Element parNode, boolean useParAddr,boolean setPaddinig,List<Element> parElements,Element prev,Element chip){
			if(childNode.attribute("bus.domain")==null && childNode.attribute("clock_name") ==null ){

				long size = getAttrib(childNode, "csize");		//Size of the node
				long parAddr=getAttrib(parNode,"address");		//Parent address
				if(parNode!=null && (parNode.getName().equals("system") || parNode.getName().equals("board")))
					parAddr=0;							  		//Address of parent to be removed for top level(system and board)
				long address = getAttrib(childNode, "offset") + parAddr;	//Set childs address
				long endAddr = address+size-1;					//End address of the childNode

					if(endAddr < 0){
						endAddr = 0;
					}
				long csizeChip = 0 ;

					if(chip.attribute("csize") != null)
					{
						csizeChip = getAttrib(chip, "csize");
					}

				childNode.addAttribute("address", convertLongToHexWithPadding(address, csizeChip));
				childNode.addAttribute("endaddress", convertLongToHex(endAddr));
				childNode.addAttribute("size", Long.toString(size));

				//add addresses in bus domain
				Element busdomain = (Element)childNode.selectSingleNode(childNode.getUniquePath()+"/config/busdomains/busdomain[@name = 'default_map']");

				if(busdomain!=null){
					busdomain.addAttribute("address", convertLongToHexWithPadding(address, csizeChip));
					busdomain.addAttribute("endaddress", convertLongToHex(endAddr));
					busdomain.addAttribute("size", Long.toString(size));
					if(busdomain.attribute("csize")!=null){
						busdomain.remove(busdomain.attribute("csize"));
					}

				}
				//If it is a repeated node
				if(!(childNode.attribute("count")==null && (parNode==null || parNode.attribute("count")==null))){
					long count = getAttrib(childNode, "count");
					boolean calCulatedFromChild=true;
					if(count==0 && parNode!=null && parNode.attribute("count") != null){
						count = getAttrib(parNode, "count");
						size = getAttrib(parNode, "csize");
						calCulatedFromChild = false;
					}

					if(count > 1){
						long address2 = size/count + address;
						childNode.addAttribute("address2", convertLongToHexWithPadding(address2, csizeChip));//Address 2 attribute
						if(calCulatedFromChild){
							childNode.addAttribute("size", Long.toString(size/count));	//Set size
						}
						if(busdomain!=null){
							if(calCulatedFromChild){
								busdomain.addAttribute("size", Long.toString(size/count));
							}
							busdomain.addAttribute("address2", convertLongToHexWithPadding(address2, csizeChip));
						}
					}
				}

				if(setPaddinig){

					//For support of shift
					if(REG_ALIGN && childNode.attribute("shift")!=null)
					{
						// The alignment padding that setOffsetAddress added is subtracted before
						// the gap test, and the shift attribute is removed once it has been used.
						address = address - getAttrib(childNode, "shift");
						childNode.remove(childNode.attribute("shift"));
					}
					// A gap before the node becomes an emptyspace. It is measured from one past
					// the previous sibling's endaddress, or from the parent's start when no
					// sibling stands before the node.
					if(prev!=null&&(prev.getName().equals("reg")||prev.getName().equals("board")||prev.getName().equals("system")||prev.getName().equals("section")||prev.getName().equals("chip")||prev.getName().equals("block")||prev.getName().equals("field")) ){
							if(!useParAddr){
							if((address - getAttrib(prev,"address")) > 1){
								setEmptySpace(childNode,busdomain,address,getAttrib(prev,"address"),parElements,parElements.indexOf(childNode));
							}
						}else{
							if((address - getAttrib(prev,"endaddress")) > 1){
								setEmptySpace(childNode,busdomain,address,getAttrib(prev,"endaddress")+1,parElements,parElements.indexOf(childNode));
							}
					}}

					// For the last sibling, trailing space becomes an emptyspace placed after the
					// node. It runs up to the parent's end, or, for a repeated parent, up to the
					// parent's address2, the start of its second instance.
					Element parent = childNode.getParent();

					//For repeated node
					if(parNode.attribute("count")!=null && parent.attribute("address2") != null && parElements.indexOf(childNode)==parElements.size()-1 && parent!=null && ((getAttrib(parent, "address2")- getAttrib(childNode, "endaddress")-1) > 1)){
						//for order of siblings
						setEmptySpace(childNode,busdomain,getAttrib(parent, "address2"),getAttrib(childNode, "endaddress")+1,parElements,parElements.indexOf(childNode)+1);
					}else if(parent.attribute("address2") == null && parElements.indexOf(childNode)==parElements.size()-1 && parent!=null && (getAttrib(parent, "endaddress")- getAttrib(childNode, "endaddress")) > 1){
						setEmptySpace(childNode,busdomain,getAttrib(parent, "endaddress")+1,getAttrib(childNode, "endaddress")+1,parElements,parElements.indexOf(childNode)+1);
					}
				}
			}else{
				// Bus-domain mode. Each offset.<bus> attribute yields <bus>.address,
				// <bus>.endaddress and <bus>.size, using csize.<bus> when the node has bus.domain
				// and the chip's csize.<bus> for padding. For a node with clock_name, the first
				// such bus also sets the plain address, endaddress and size.
				boolean firstBus = true;
				for(Iterator iter=childNode.attributes().listIterator();iter.hasNext();){
					Attribute attr = (Attribute)iter.next();
					if(attr.getName().startsWith("offset.")){
						long parAddr=getAttrib(parNode,attr.getName().replaceFirst("offset.(.*)","$1.address"));
						if(parNode!=null && (parNode.getName().equals("system") || parNode.getName().equals("board")))
							parAddr=0;
						boolean calCulatedFromChild = true;
						long count=0;long size=0;
						if(childNode.attribute("bus.domain")!=null){
							size = getAttrib(childNode, attr.getName().replaceFirst("offset.","csize."));		//Size of the node
						}else
							size = getAttrib(childNode, "csize");

					    long address = getAttrib(childNode, attr.getName()) + parAddr;	//Set childs address

						long endAddr = address+size-1;					//End address of the childNode

							if(endAddr < 0){
								endAddr = 0;
							}
						long csizeChip = 0 ;

							if(chip.attribute(attr.getName().replaceFirst("offset.", "csize.")) != null)
							{
								csizeChip = getAttrib(chip, attr.getName().replaceFirst("offset.", "csize."));
							}

						childNode.addAttribute(attr.getName().replaceFirst("offset.(.*)","$1.address"), convertLongToHexWithPadding(address, csizeChip));
						childNode.addAttribute(attr.getName().replaceFirst("offset.(.*)","$1.endaddress"), convertLongToHex(endAddr));
						childNode.addAttribute(attr.getName().replaceFirst("offset.(.*)","$1.size"), Long.toString(size));

						// For top level module the first bus domain also sets the plain address attributes
						if(firstBus && childNode.attribute("clock_name") !=null){

						childNode.addAttribute("address", convertLongToHexWithPadding(address, csizeChip));
						childNode.addAttribute("endaddress", convertLongToHex(endAddr));
						childNode.addAttribute("size", Long.toString(size));
						firstBus = false;

					}
						//add addresses in bus domain
						Element busdomain = (Element)childNode.selectSingleNode(childNode.getUniquePath()+"/config/busdomains/busdomain[@name = '"+attr.getName().replaceFirst("offset.","")+"']");
						if(busdomain!=null){
							busdomain.addAttribute("address", convertLongToHexWithPadding(address, csizeChip));
							busdomain.addAttribute("endaddress", convertLongToHex(endAddr));
							busdomain.addAttribute("size", Long.toString(size));
							if(busdomain.attribute("csize")!=null){
								busdomain.remove(busdomain.attribute("csize"));
							}
						}
						//For repeated node
						if(!(childNode.attribute("count")==null && (parNode==null || parNode.attribute("count")==null))){
							count = getAttrib(childNode, "count");
							if(count==0 && parNode!=null && parNode.attribute("count") != null){
								count = getAttrib(parNode, "count");
								size = getAttrib(parNode, attr.getName().replaceFirst("offset.","csize."));
								calCulatedFromChild = false;
							}
							if(count > 1){
								long address2 = size/count + address;

								childNode.addAttribute(attr.getName().replaceFirst("offset.(.*)","$1.address2"), convertLongToHexWithPadding(address2, csizeChip));//Address 2 attribute
								if(calCulatedFromChild)
								{
									childNode.addAttribute(attr.getName().replaceFirst("offset.(.*)","$1.size"), Long.toString(size/count));//Size
								}

								if(busdomain!=null){
									if(calCulatedFromChild)busdomain.addAttribute("size", Long.toString(size/count));
									busdomain.addAttribute("address2", convertLongToHexWithPadding(address2, csizeChip));
								}
							}
						}
					}
				}
			}
		}


		//Calculates and sets address for emptyspaces
		@SuppressWarnings("unchecked")
		private static void setEmptySpace(Element childNode, Element busdomain,long endAddr, long startAddr,List list,int order){
			if(maxRegAlign) return;
			if(childNode.getName().equals("board") ||childNode.getName().equals("system") ){
				return;
			}
			Element newSpace=DocumentHelper.createElement("emptyspace");

			Element config = newSpace.addElement("config");
			Element newBusdomains=config.addElement("busdomains");
			Element newBusdomain = null;

				newBusdomain = (Element)busdomain.createCopy();
				if(newBusdomain.attribute("offset")!=null)
					newBusdomain.remove(newBusdomain.attribute("offset"));
				if(newBusdomain.attribute("csize")!=null)
					newBusdomain.remove(newBusdomain.attribute("csize"));
				if(newBusdomain.attribute("size")!=null)
					newBusdomain.remove(newBusdomain.attribute("size"));
			newBusdomains.add(newBusdomain.addAttribute("address", convertLongToHex(startAddr))
			.addAttribute("endaddress",convertLongToHex(endAddr-1)));
			newSpace.addAttribute("address", convertLongToHex(startAddr));
					newSpace.addAttribute("endaddress",convertLongToHex(endAddr-1));

			// The list is the parent's live element list, so the copy becomes a real sibling in
			// the document.
			list.add(order, newSpace.createCopy());
		}

		// Gets a hex vale as a String for a long number
		private static String convertLongToHex(long num){
			return "0x"+Long.toHexString(num).toUpperCase();
		}

		// Gets a hex value padded with zeros to the digit count of the chip size
		private static String convertLongToHexWithPadding(long num, long csizeChip){
			long csizeChip_copy= csizeChip;
			if(csizeChip_copy<=0)
			{
				return "0x"+Long.toHexString(num).toUpperCase();
			}
			else
			{
				double appendlength =Math.floor((Math.log(csizeChip)/Math.log(2))/4);
				String str=Long.toHexString(num).toUpperCase();
				int len = str.length();
				StringBuilder s = new StringBuilder("0x");
				for(int i=len;i<=appendlength;i++) s.append("0");
				s.append(Long.toHexString(num).toUpperCase());
				return s.toString();
				}

		}

		//Set clocks domain when a module is reached
		private static void calculateClockDomain(Element node){
			String clk = node.attributeValue("clock_name");
			clk = clk.replaceAll("\\s*", "");
			String[] clkArray = clk.split(",");
			Element config = node.element("config");
			if(config==null) config = node.addElement("config");
			Element busDomains = config.element("busdomains");
			if(busDomains==null)busDomains=config.addElement("busdomains");

			for(String name:clkArray){
				Element busDomain = busDomains.addElement("busdomain");
				busDomain.addAttribute("name", name.trim()+"_"+defaultBus);
				busDomain.addAttribute("clock.domain", "default_map");
				busDomain.addAttribute("bus", defaultBus);
				busDomain.addAttribute("addressUnit", topAddrUnit);
				if(node.attribute("param.offset")!=null)
					busDomain.addAttribute("param.offset", getStringAttrib(node, "param.offset"));
				if(node.attribute("uvm.map")!=null)
					busDomain.addAttribute("uvm.map", node.attributeValue("uvm.map"));
				if(node.attribute("offset")!=null){
					busDomain.addAttribute("offset", getStringAttrib(node, "offset"));
					node.addAttribute("offset."+name.trim()+"_"+defaultBus, getStringAttrib(node, "offset"));
				}
				if(node.attribute("csize")!=null)
					busDomain.addAttribute("csize", getStringAttrib(node, "csize"));
			}
		}


		//Multiple Bus Domain
		@SuppressWarnings("unchecked")
		private static void calculateMultipleBusDomain(Element node) throws Exception{
			Attribute busDomainAttr = node.attribute("bus.domain");
			if(busDomainAttr==null)busDomainAttr = node.getParent().attribute("bus.domain");
			boolean foundFirstBus = true;
			if(busDomainAttr!=null){
				String bd = busDomainAttr.getStringValue().trim();
				if(bd.equals("")){
					throw new Exception("Specified bus domain value was null -> at "+node.getUniquePath()+"("+node.attributeValue("name")+")");
				}
				String[] busDomain = busDomainAttr.getValue().replaceAll("\\s*", "").split(",");
				for(int i=0;i<busDomain.length;i++){
					Attribute offAttr = node.attribute("offset."+busDomain[i]);
					Element busdomain = (Element)node.selectSingleNode("config/busdomains/busdomain[@name='"+busDomain[i]+"']");
					if(offAttr==null){
						//Get address of preceding node with the same bus domain
						Element prevNode = getPrevElemWithBus(node,"offset."+busDomain[i]);
						if((prevNode!=null && node.attribute("offset")==null) || !foundFirstBus){
							long csize = getAttrib(prevNode,"csize."+busDomain[i]);
							long prevOffset = getAttrib(prevNode,"offset."+busDomain[i]);
							long offset = prevOffset + csize;
							node.addAttribute("offset."+busDomain[i], Long.toString(offset));
						}else{
							//Add offset value
							long offset = 0L;
							if(foundFirstBus && i==0){
								offset = getAttrib(node, "offset");
							}
							node.addAttribute("offset."+busDomain[i], Long.toString(offset));
							foundFirstBus = false;
						}
					}else{
						//Get hex and convert to number
						long addrUnit = 1;
						// addressUnit is divided by 8 to turn an offset given in address units
						// into bytes.
						if(busdomain!=null)addrUnit = (getAttrib(busdomain,"addressUnit"));
						offAttr.setValue(String.valueOf(Long.parseLong(convertToIDSNumericType(offAttr.getStringValue()))*(addrUnit/8)));
					}
					if(busdomain!=null && node.attribute("offset."+busDomain[i])!=null){
						busdomain.addAttribute("offset",node.attributeValue("offset."+busDomain[i]));
						if(node.attribute("uvm.map")!=null)
							busdomain.addAttribute("uvm.map", node.attributeValue("uvm.map"));
						if(node.attribute("param.offset."+busDomain[i])!=null)
							busdomain.addAttribute("param.offset", node.attributeValue("param.offset."+busDomain[i]));
					}
					if(busdomain!=null && node.attribute("csize."+busDomain[i])!=null){
						busdomain.addAttribute("csize",getStringAttrib(node, "csize."+busDomain[i]));
					}
				}
			}
		}

		//Gets the last preceding sibling which has the given bus attribute
		@SuppressWarnings("unchecked")
		private static Element getPrevElemWithBus(Element node, String busAttr){
			XPath xPath = null;
			List result = null;
			Element out = null;
			try {
				xPath = node.createXPath(node.getUniquePath()+"/preceding-sibling::node()[not(self::text())]");
				result = node.getDocument().selectNodes( xPath.getText() );
				if(result.size()>0){
					for(Iterator iter=result.iterator();iter.hasNext();){
						Element temp = (Element)iter.next();
						if(temp.attribute(busAttr)!=null)out=temp;
					}
				}
			} catch (Exception e) {
				System.out.println( "Exception " + e.getMessage() );
			} finally {
				xPath = null;
				result = null;
			}
			return out;
		}

		//Get registers from within Node
		@SuppressWarnings("unchecked")
		private static Element getChildRegWithSameBus(Element node, String childAttr){
			Element out= null;
			XPath xPath1 = null;
			List result1 = null;
		try{
			xPath1 = node.createXPath(node.getUniquePath()+"/descendant::reg");
			result1 = node.getDocument().selectNodes( xPath1.getText() );
			if(result1.size()>0){
				for(Iterator iter=result1.iterator();iter.hasNext();){
					Element temp = (Element)iter.next();
					if(temp.attribute(childAttr)!=null)out = temp;
				}
			}
		} catch (Exception e) {
			System.out.println( "Exception " + e.getMessage() );
		} finally {
			xPath1 = null;
			result1 = null;
		}
		return out;
		}


		/**
		 * Adds a config/busdomains block with one busdomain per name in bus.domain, copying name,
		 * bus and addressUnit from the root's doc/busdomains table, and writes csize.<bus> for
		 * each domain. A reg uses getRegSize. A container uses its explicit size when it is a
		 * block, a chip or a section with sectionsize, or else the end of its last child, scaled
		 * by count. An empty bus.domain, a domain missing from the table or one without
		 * addressunit throws with the node's path.
		 */
		@SuppressWarnings("unchecked")
		private static void setRegAndNodeSizeWithBus(Element node, Element prev, boolean isReg) throws Exception{
			Attribute busDomainAttr = node.attribute("bus.domain");
			if(busDomainAttr==null)busDomainAttr = node.getParent().attribute("bus.domain");

			if(busDomainAttr!=null){
				String bd = busDomainAttr.getStringValue().trim();
				if(bd.equals("")){
					throw new Exception("Specified bus domain value was null -> at "+node.getUniquePath()+"("+node.attributeValue("name")+")");
				}
				Element config = node.element("config");
				if(config==null)config=node.addElement("config");
				Element busdomains = config.addElement("busdomains");
				String[] busDomain = busDomainAttr.getValue().replaceAll("\\s*", "").split(",");
				for(int i=0;i<busDomain.length;i++){
					// The lookup is anchored at the document root, so the table must sit under the
					// root's own doc element.
					Element ele = (Element)rootElement.selectSingleNode("/"+rootElement.getName()+"/doc/busdomains/busdomain[@name='"+busDomain[i]+"']");
					if(ele==null){
						throw new Exception("Bus domain "+busDomain[i]+" not found in the bus domain table -> at "+node.getUniquePath()+"("+node.attributeValue("name")+")");
					}
					Element busdomain = busdomains.addElement("busdomain");
					busdomain.addAttribute("name", ele.attributeValue("name"));
					busdomain.addAttribute("bus", ele.elementTextTrim("bus"));
					busdomain.addAttribute("addressUnit", ele.elementTextTrim("addressunit"));
					if(ele!=null){
						Element addressunit = (Element)ele.element("addressunit");
						long size = 0;
						if(addressunit==null || addressunit.getTextTrim()==null || addressunit.getTextTrim().equals("") ){
							throw new Exception("AddressUnit not specified  for bus domain   "+busDomain[i]+" -> using at "+node.getUniquePath()+"("+node.attributeValue("name")+").Please check bus domain table.");
						}
						int widthBits=8;
						if(isReg){
							size = getRegSize(node,widthBits);
							node.addAttribute("csize."+busDomain[i],Long.toString(size));
						}else{
							Element config_1= node.element("config");
							Element secSize_2 = null;
							if(config_1!=null)
								secSize_2=config_1.element("sectionsize");
							if(prev.getName().equals("reg")){
								if(node.getName().equals("block") || node.getName().equals("chip") || secSize_2!=null)
								{
									 size= getNodeSize(node,true,true,addressunit.getTextTrim(),busDomain[i],prev);
								}
								else
								{
									size= getRegSize(prev,widthBits) + getAttrib(prev,"offset."+busDomain[i]);
								}
							}else{
								if(node.getName().equals("chip") || node.getName().equals("block") || secSize_2!=null){
									  size= getNodeSize(node,true,true,addressunit.getTextTrim(),busDomain[i],prev);
								}else{
									 size =   getNodeSize(prev,true,false,addressunit.getTextTrim(),busDomain[i],null) + getAttrib(prev,"offset."+busDomain[i]);
								}
							}
							long count = 1;
							Attribute countAttr = node.attribute("count");
							if(countAttr!=null){
								count = Long.parseLong(convertToIDSNumericType(countAttr.getValue()));
								size = count * size;

							}
							node.addAttribute("csize."+busDomain[i],Long.toString(size));
						}

					}
				}
			}else{
				throw new Exception("Bus domain not found  -> at "+node.getUniquePath()+"("+node.attributeValue("name")+")");
			}
		}

		//Adds the size and offset attribute to all registers and sections
		@SuppressWarnings("unchecked")
		private static void addNodeSizeOffsetAddress(Element node, Element prevNode) throws Exception{
			//Adds size for each section
			Attribute sizeAttr = node.attribute("csize");
			Attribute busAttr = node.attribute("bus.domain");

			node.addAttribute("hwmapaddr", Integer.toString(regCount));
			regCount++;

			if(sizeAttr!=null && busAttr == null){
				if(debug)System.out.println("addNodeSize: size already exists = "+getAttrib(node, "csize")+" on "+getStringAttrib(node, "name"));
			}else{
				if(debug)System.out.println("addNodeSize: adding size on " +getStringAttrib(node, "name"));
				long size = 0;
				if(node.getName().equals("reg")){
					if(busDomainFlag){
						setRegAndNodeSizeWithBus(node,null,true);
					}else{
						int widthReg = 8;

						size = getRegSize(node,widthReg);

						if(debug)System.out.println("addNodeSize: Adding size = "+size+" on "+ getStringAttrib(node,"name"));
						node.addAttribute("csize",Long.toString(size));
					}
				}else{

					//Gets size from section,block,chip and also set size for registers
					List childList = node.elements();

					boolean isEmpty=true;
					Element prev=null;
					for(Iterator childIter=childList.iterator();childIter.hasNext();){
					Element childNode = (Element)childIter.next();
					if(childNode.getName().equals("reg")|| childNode.getName().equals("section") || childNode.getName().equals("block") || childNode.getName().equals("chip") || childNode.getName().equals("board") ){
					isEmpty=false;
					addNodeSizeOffsetAddress(childNode,prev);
					prev=childNode;
					}
					}
					// With no sized children, the node itself stands in as prev.
					if(isEmpty==true){
						prev = node;
					}

					Element config = node.element("config");
					Element secSize = null;
					if(config!=null)
						secSize=config.element("sectionsize");
					if(busDomainFlag){
						setRegAndNodeSizeWithBus(node,prev,false);
					}else{
						if(prev.getName().equals("reg"))
						{
							if(node.getName().equals("block") || node.getName().equals("chip") || secSize!=null){
								size = getNodeSize(node,false,true,null,null,prev);
							}
							else
							{
								size= getRegSize(prev,8) + getAttrib(prev,"offset");
							}
						}else{
							if(node.getName().equals("chip") || node.getName().equals("block") || secSize!=null){
								size = getNodeSize(node,false,true,null,null,prev);
							}else{
								 size= getNodeSize(prev,false,false,null,null,null) + getAttrib(prev,"offset");
							}
						}

						Element tmp = null;
						long count = 1;
							tmp =  node;

						Attribute countAttr = tmp.attribute("count");
						if(countAttr!=null){
							 count = Long.parseLong(convertToIDSNumericType(countAttr.getValue()));
							  size = count * size;
						}

						if(debug)System.out.println("addNodeSize: Adding size = "+size+" on "+getStringAttrib(node, "name"));
						node.addAttribute("csize" ,Long.toString(size));
					}
				}
				if(busDomainFlag){
					try{
						calculateMultipleBusDomain(node);
					}catch(Exception e){
						throw new Exception(e.getMessage());
					}
				}else{
						setOffsetAddress(node,prevNode);
				}
			}
			if(debug)System.out.println("addNodeSize: retuning "+getStringAttrib(node, "name"));

			 // Without bus domains, every node not marked with clock_name gets its own copy of the
			 // default_map template, holding its offset and csize for the address pass.
			 if((!busDomainFlag) && node.attribute("clock_name") == null ){
				//Add common bus domain
				Element config = node.element("config");
				if(config==null) config = node.addElement("config");
				Element commonCopy = (Element)commonBusdomains.createCopy();
				if(node.attribute("offset")!=null)
				{
					commonCopy.element("busdomain").addAttribute("offset", node.attributeValue("offset"));
					if(node.attribute("uvm.map")!=null)
						commonCopy.element("busdomain").addAttribute("uvm.map", node.attributeValue("uvm.map"));
					if(node.attribute("param.offset")!=null)
						commonCopy.element("busdomain").addAttribute("param.offset", node.attributeValue("param.offset"));
				}
				if(node.attribute("csize")!=null){
					commonCopy.element("busdomain").addAttribute("csize", getStringAttrib(node, "csize"));
				}
				config.add(commonCopy);
			}else{

				if(node.attribute("clock_name") !=null){
					calculateClockDomain(node);
				}
			}
		}

		/**
		 * Returns the file with each line followed by "\n", or null on any read error.
		 */
		private static String readFile (String path)
		{
		    BufferedReader reader = null;
		    try
		    {
		        reader = new BufferedReader( new FileReader (path));
		        String         line = null;
		        StringBuilder  stringBuilder = new StringBuilder();
		        String         ls = "\n";

		        while( ( line = reader.readLine() ) != null ) {
		            stringBuilder.append( line );
		            stringBuilder.append( ls );
		        }

		        return stringBuilder.toString();
		    }
		    catch (Exception e)
		    {
		        return null;
		    }
		    finally
		    {
		        if (reader != null) try { reader.close(); } catch (IOException e) { }
		    }
		}
		/**
		 * Overwrites the file; an IOException is printed and not rethrown.
		 */
		private static void writeFile(String filePath, String content){
			FileWriter writer = null;
			try {
			    File file = new File(filePath);
			    writer = new FileWriter(file);
			    writer.write(content);
			    writer.close();
			} catch (IOException e) {
			    e.printStackTrace();
			} finally {
			    if (writer != null) try { writer.close(); } catch (IOException e) { }
			}
		 }

		/**
		 * Strips generator markup from documentation text before it is embedded. uvm, vmm and
		 * cheader markers with their bodies, <list> elements and brace blocks with up to one
		 * nested level are removed. Whitespace runs collapse to one blank, and every remaining
		 * whitespace character becomes the &#32; entity.
		 */
		public static String removePropertiesFromDoc(String doc, String lang) {
			String prettyDoc;
			prettyDoc = doc.replaceAll("\\[uvm.*\\].*\\[/uvm\\]", "");
			prettyDoc = prettyDoc.replaceAll("\\[vmm.*\\].*\\[/vmm\\]", "");
			prettyDoc = prettyDoc.replaceAll("\\[cheader.*\\].*\\[/cheader\\]", "");
			prettyDoc = prettyDoc.replaceAll("\\<list.*\\>.*\\</list\\>", "");
			prettyDoc = prettyDoc.replaceAll("\\{((?:[^\\{\\}]++|\\{[^\\}\\}]*+\\})*+)\\}", "");
			prettyDoc = prettyDoc.replaceAll("\\s+", " ");
			if(lang.equalsIgnoreCase("vhdl")){
				prettyDoc =	prettyDoc.replaceAll("\\n", "&#10;--                  ");
			}else if(lang.equalsIgnoreCase("verilog")){
				prettyDoc =	prettyDoc.replaceAll("\\n", "&#10;//                  ");
			}else{
				prettyDoc =	prettyDoc.replaceAll("\\n", "&#10;");
			}
			prettyDoc =	prettyDoc.replaceAll("\\s", "&#32;");
			prettyDoc =	prettyDoc.replaceAll("^\\s$", "");
			return prettyDoc;
		}

		public static String getNode() throws FileNotFoundException{
			System.exit(0);
			FileInputStream fis2 = new FileInputStream("C:\\Users\\user\\Desktop\\cal_add\\example1000.xrsl");
			for(int z=0;z<1000;z++){
			 	String xpath="/root()/descendant-or-self::node()[@name='foo']/child::node()[@name='bar0']/child::node()[@name='blech4']/@offset";
				System.out.println(z);
			}
			return null;
		}

		/**
		 * Depth-first walk that adds a lookup entry for each system, board, chip, block, section,
		 * reg, field or signal, named by the dot-joined names from the top, with the uid as text.
		 * A signals element is descended into but adds no name, so its children start a fresh path
		 * with just their own name. system s > chip c > reg r gives s, s.c and s.c.r.
		 */
		private static void setPathName(Element parent, String fullLP){
			List children = parent.elements();
			for (int i =0; i<children.size(); i++) {
				Element child = (Element) children.get(i);
				String childName = child.getName();
				StringBuilder out = new StringBuilder("");
				if ( childName.equals("system") || childName.equals("board") || childName.equals("chip") || childName.equals("block") || childName.equals("section") || childName.equals("reg") || childName.equals("field")|| childName.equals("signal")){
					String name = child.attributeValue("name");
					String uid = child.attributeValue("uid");

					if(fullLP.equals("")){
						out = out.append(name);
					}else{
						out = out.append(fullLP).append(".").append(name);
					}
					Element entry = hashDomRoot.addElement("entry");
					entry.addAttribute("name", out.toString());
					if(uid!=null){
						entry.setText(uid);
					}

				}

				if (childName.equals("system") || childName.equals("board") || childName.equals("chip") || childName.equals("block") || childName.equals("section") || childName.equals("reg") ||childName.equals("signals")){
					setPathName(child, out.toString());
				}
			}
		}


		/**
		 * Builds the name-to-uid lookup document, resetting hashDom on each call. A parse failure
		 * is printed and the empty <lookup/> is returned. The local rootElement hides the static
		 * field, leaving the calAddress state untouched.
		 */
		public static String getLookUpTable(String inputDocument){
			Document idoc=null;
			Map<String,Element> hashMap=null;

			try{
			//Create empty dom
		    hashDom = DocumentHelper.createDocument();
			Element lookup=hashDom.addElement("lookup");
			hashDomRoot = lookup;
			hashMap=new HashMap<String, Element>();

			//Gets the root node
			idoc =  DocumentHelper.parseText(inputDocument);
			Element rootElement = idoc.getRootElement();


			setPathName(rootElement, "");

		}catch(Exception e){
			System.out.println("Exception "+ e);
		}
			return hashDom.asXML();

		}

		/**
		 * Propagates the attributes named in the comma-separated property list down the container
		 * tree and returns the result, or an ERROR string for a null input or a failure.
		 */
		public static String setPropOnAllChilds(String inputXml, String property){

			Document outDoc = null;
			try{
				if(inputXml==null){
					return "ERROR : Input xml string should not null.";
				}
				outDoc =  DocumentHelper.parseText(inputXml);
				updateAllNodes(outDoc.getRootElement(), property);
			 }catch(Exception e){
				 return "ERROR : Exception occur during iterate "+e.getMessage();
			 }
			return outDoc.asXML();
		}

		/**
		 * For each system, board, chip, block, section or reg child, a parent attribute of the
		 * form "v,*" is copied down: containers get the whole "v,*" so it keeps spreading, and
		 * regs get just v. When the last element child is one of these kinds, the parent's own
		 * value is then cut to v. A block with access="RW,*", section s and reg r gives s "RW,*",
		 * r "RW" and the block "RW".
		 */
		private static void updateAllNodes(Element parent, String property) throws Exception{
			List children = parent.elements();
			for (int i =0; i<children.size(); i++) {
				Element child = (Element) children.get(i);
				String childName = child.getName();

				if (childName.equals("system") || childName.equals("board") || childName.equals("chip") || childName.equals("block") || childName.equals("section") || childName.equals("reg") ){
					String[] propArray = property.split(",");
					for(int x=0; x <propArray.length; x++){
						String attrValue = null;
						String[] newAttr;
						if(parent.attribute(propArray[x]) != null){
							 newAttr = parent.attribute(propArray[x]).getStringValue().split(",");
							 if(newAttr.length==2 && newAttr[1].trim().equals("*") ){
								 if(childName.equals("reg")){
									 child.addAttribute(parent.attribute(propArray[x]).getName(), newAttr[0]);
								 }else{
									 child.addAttribute(parent.attribute(propArray[x]).getName(), parent.attribute(propArray[x]).getStringValue());
								 }
								 if(i==children.size()-1 && !newAttr[1].trim().equals("+")){
									parent.attribute(propArray[x]).setValue(newAttr[0]);
								 }
							 }
						}
					}
				}
				if ((childName.equals("system") || childName.equals("board") || childName.equals("chip") || childName.equals("block") || childName.equals("section") ) ){
					updateAllNodes(child, property);
				}
			}

		}

		 /**
		  * Resolves environment variables in a path.
		  *
		  * @param value path that may contain $ENV{ENV_VAR_NAME}
		  * @return the resolved path, or null if the variable is not set
		  */

		 public static String resolvePathFromEnvVar(String value){

			 // Every $ENV{NAME} is replaced with that variable's value, quoted so that $ or \ in
			 // the value stays literal. If any referenced variable is unset, the whole result is
			 // null; text without such a reference is returned unchanged.
			 String expr2=".*\\$ENV\\s*\\{\\s*(\\w+)\\s*\\}.*";
			 if(Pattern.matches(expr2, value)){
				    Pattern pt = Pattern.compile("\\$ENV\\s*\\{\\s*(\\w+)\\s*\\}");
					Matcher mc = pt.matcher(value);
					StringBuffer sb = new StringBuffer();
					while(mc.find()){
						String env = System.getenv(mc.group(1));
						if(env != null){
							 mc.appendReplacement(sb, Matcher.quoteReplacement(env));
						}else{
							 return null;
						}
					}
					mc.appendTail(sb);
					value = sb.toString();
			 }
			 return value;
		 }

		 /**
		  * When dir exists, copies dir/filename up into dir's parent, unless the parent already
		  * has a file of that name: with dir /a/b, /a/b/x.txt is copied to /a/x.txt. Errors are
		  * printed, and "done" is returned in every case.
		  */
		 public static String copyFileToDir(String filename, String dir){
				try {

					File file = new File(dir);
					if(file.exists() && !(new File(file.getParent().concat(File.separator).concat(filename))).exists()){
						File filedummy = new File(file.getAbsolutePath().concat(File.separator).concat(filename));
						if (filedummy.exists()) {
							FileUtils.copyFileToDirectory(filedummy, file.getParentFile());
						}

					}

				} catch (Exception e) {

					System.out.println("Exception occur : "+e.getMessage());

				}
				return "done";
			}
		 /**
		  * Builds the index combinations for the given comma separated dimensions.
		  */
		 public static String getDimArray(String name, String value, String width){
			 if(name==null) name = "";
			 if(value==null) value = "";
			 if(width==null) width = "";
			 // Enumerates every index tuple of the dimensions in width, with the first dimension
			 // changing fastest: "2,3" gives [0][0], [1][0], [0][1], [1][1], [0][2], [1][2]. With
			 // a name or value, each tuple becomes name[..][..] == value, joined by &&. With both
			 // empty, the tuples are written as 0_0, 1_0 and so on, separated by " , ". A
			 // non-numeric width throws.
			 String[] dim = width.split(",");
				int mul = 1, n = dim.length,index;
				int[] ref,ref1 ;
				 ref = new int[n];
				 ref1 = new int[n];

				 StringBuilder res = new StringBuilder("");
				 boolean puncflag = true;
				 index = 1;
				 for(int x = 0; x < n; x++){
					 // ref holds the product of the earlier dimensions, which is how many tuples
					 // pass before each position advances; ref1 counts down to that point.
					 ref[x] = mul;
					 ref1[x] = mul;
					 mul = mul * Integer.parseInt(dim[x]);
				 }//End of for loop

				 String[] ref2 = new String[mul];
				 int[] itr = new int[n];
				 for(int m=0 ; m<mul; m++){
					 puncflag =true;
					 StringBuilder val = new StringBuilder("");
					 for(int i = 0; i < n; i++){
						 if(i==n-1) puncflag = false;
						 if(itr[i] < (Integer.parseInt(dim[i])-1)){
							 if(ref1[i]==0){
								 itr[i]++;
								 ref1[i] = ref[i];
							 }
						 }else if(i==0){
							 itr[i] = 0;
						 }else if(i < n-1){
							 if(ref1[i]==0){
								 itr[i] = 0;
								 ref1[i] = ref[i];
							 }
						 }
						 if(ref1[i]!=0)
						 ref1[i]--;
						 if(value.equals("") && name.equals("")){
						 	val.append(itr[i]);
						 	if(puncflag) val.append("_");
						 }else{
							 val.append("[").append(itr[i]).append("]");
						 }
					 }
					 res.append(name).append(val).append(" == ").append(value);
					 if(m!=mul-1 && !(value.equals("") && name.equals("")) )res.append(" && ");
					 ref2[m] = val.toString();
				 }
				 String out = res.toString();
				 if(value.equals("") && name.equals("")){
					 String com = ",";
					 String out1 = out.replaceAll("==", com);
					 int index2 = out1.lastIndexOf(com);
					 out =  out1.substring(0, index2);
				 }
				 return out;
		 }

		 @SuppressWarnings("unused")
		public static String parseDefaultVal(String data){
			 String beat="\\s*\\d+\\{\\s*\\d+\\s*\\}";
			 String exp ="(\\d+)*[\\s*\\{\\s*]?("+beat+"["+","+beat+"]*)[\\s*\\}]?";
			 if(Pattern.matches(exp, data)){
				 int repeat = 1;String array= "";

				 Pattern pt = Pattern.compile(exp);
				 Matcher mc = pt.matcher(data);
					 while(mc.find()){
						 array = mc.toMatchResult().group(2);
						if(mc.toMatchResult().group(1)!=null) repeat = Integer.parseInt(mc.toMatchResult().group(1));
					 }//End of while

					 StringBuilder out = new StringBuilder("");
					 boolean punc = false;
					 if(array!=null && !array.equals("")){
						 String[] split = array.split(",");
						 String exp1 = "\\s*(\\d+)\\{\\s*(\\d+)\\s*\\}+";
						for(String str : split){
							if(Pattern.matches(exp1, str)){
								mc = Pattern.compile(exp1).matcher(str);
								while(mc.find()){
									String loopexp = mc.toMatchResult().group(1);
									int loop = Integer.parseInt(loopexp);
									for(int z = 1 ; z<= loop ; z++){
										if(punc) out.append(",");
										out.append(mc.toMatchResult().group(2));
										punc = true;
									}

								}
							}
						}
					 }
					 if(repeat > 1){
						 boolean punc1 = false;
						 StringBuilder temp = new StringBuilder("");
						 for(int x = 1; x<=repeat; x++){
							 if(punc1)temp.append(",");
							 temp.append(out);
							 punc1 = true;
						 }
						 data = temp.toString();
					 }else{
						 data = out.toString();
					 }
			 }
			return data;
		 }

		 /**
		  * Converts a decimal value to its saturated fixed-point integer value.
		  */

		 public static String fi(double value, long signedValue, long width, long frac){
		 	// Scales value by 2^frac, or divides by 2^-frac for a negative frac, rounds to the
		 	// nearest integer, then saturates. Signed results are kept only strictly between
		 	// -2^(width-1) and 2^(width-1)-1, and are otherwise clamped to that max or min by the
		 	// sign of value. Unsigned results must lie from 0 up to below 2^width-1, or take that
		 	// maximum. 1.3 with width 8 and frac 4 gives round(20.8) = 21, while 10 gives 160,
		 	// clamped to 127. A negative unsigned value returns an error message, and a
		 	// signedValue other than 0 or 1 gives "0".
		 	long out = 0;
		 	long max_val =0;
		 	long val = 0;
		 	try{
		 		if( (signedValue == 0) && (value < 0) ){
		 			return  "Error occure! Negative value cannot be driven for unsigned type";
		 		}

		 		if(frac>=0){
					 val =  Math.round(value *  Math.pow(2, frac));
				}
				 else if(frac<0){
					 val =Math.round(value * (1.0/Math.pow(2, -frac))); // Value change to nearest integer
				 }

				if (signedValue==1){
				if( val < (Math.pow(2, width-1)-1) && val>(-Math.pow(2, width -1)) ){
							 out=val;
						 }else if (value >= 0){
							 out = (long) (Math.pow(2,width-1)-1); //Max value is taken
						 }else if(value<0) {
							 out = (long) -Math.pow(2,width-1);//Min value is taken
						 }
				} else if(signedValue==0){

					 if (val < (Math.pow(2,width)-1) && val >=0){
						 out =val;
					 }else{
						 out =(long) (Math.pow(2,width)-1);
					 }
				}
		 	}catch(Exception e){
		 		return "ERROR : Exception occur "+e.getMessage();
		 	}
		 	return String.valueOf(out);
		}
	}
