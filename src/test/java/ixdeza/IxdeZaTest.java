/*
 * Exercises the static entry points of IxdeZa: getString and getConstraintXML parse assertion
 * steps and constraints into XML trees, calAddress lays out register addresses of an XRSL block
 * per bus domain, and the eval and sub methods resolve parameters, variants and conditions inside
 * expressions. Results are checked either as exact strings or through dom4j XPath queries on the
 * returned document.
 */
package ixdeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Test;

public class IxdeZaTest {

	@Test
	public void stepsBecomeXml() {
		// |-> becomes SAME_CYCLE and |=> NEXT_CYCLE, and chained delays nest to the left: ##[1:3]
		// ack forms the inner DELAY, which is then the first child of the ##1 delay.
		assertEquals("<STEPS><AT><EXPRESSION>posedge</EXPRESSION><IDENTIFIER>clk</IDENTIFIER>"
				+ "<SAME_CYCLE><DOLLAR_ROSE><IDENTIFIER>req</IDENTIFIER></DOLLAR_ROSE>"
				+ "<DELAY><DELAY><RANGE><EXPRESSION>1</EXPRESSION><EXPRESSION>3</EXPRESSION></RANGE>"
				+ "<IDENTIFIER>ack</IDENTIFIER></DELAY><EXPRESSION>1</EXPRESSION>"
				+ "<EQUAL><IDENTIFIER>blk.reg.data[7:0]</IDENTIFIER><EXPRESSION>8'hFF</EXPRESSION></EQUAL>"
				+ "</DELAY></SAME_CYCLE></AT></STEPS>",
				IxdeZa.getString("@(posedge clk) $rose(req) |-> ##[1:3] ack ##1 blk.reg.data[7:0] == 8'hFF"));
		// ';' separates steps; operators bind as in SystemVerilog
		assertEquals("<STEPS><ASSIGN><IDENTIFIER>a</IDENTIFIER><EXPRESSION>5</EXPRESSION></ASSIGN>"
				+ "<NEXT_CYCLE><THROUGHOUT><REPEAT_CONS><IDENTIFIER>b</IDENTIFIER><EXPRESSION>3</EXPRESSION></REPEAT_CONS>"
				+ "<GROUP><OR><AND><IDENTIFIER>c</IDENTIFIER><IDENTIFIER>d</IDENTIFIER></AND>"
				+ "<LOGICAND><IDENTIFIER>e</IDENTIFIER><ADD><IDENTIFIER>f</IDENTIFIER>"
				+ "<MUL><IDENTIFIER>g</IDENTIFIER><EXPRESSION>2</EXPRESSION></MUL></ADD></LOGICAND></OR></GROUP>"
				+ "</THROUGHOUT><NOT><IDENTIFIER>order</IDENTIFIER></NOT></NEXT_CYCLE></STEPS>",
				IxdeZa.getString("a = 5; b[*3] throughout (c and d or e && f + g * 2) |=> not order"));
	}

	@Test
	public void constraintsBecomeXml() {
		// Semicolons split the text into sibling expressions under one CONSTRAINT element.
		assertEquals("<CONSTRAINT><LOGICAND><GT><IDENTIFIER>value</IDENTIFIER><EXPRESSION>2</EXPRESSION></GT>"
				+ "<LT><IDENTIFIER>value</IDENTIFIER><EXPRESSION>10</EXPRESSION></LT></LOGICAND>"
				+ "<NOT_EQ><MOD><IDENTIFIER>value</IDENTIFIER><EXPRESSION>4</EXPRESSION></MOD><EXPRESSION>0</EXPRESSION></NOT_EQ></CONSTRAINT>",
				IxdeZa.getConstraintXML("value > 2 && value < 10; value % 4 != 0"));
		// Input already written as a named block is not parsed; it is kept whole in the
		// old_constraint attribute, escaped by the XML writer.
		assertEquals("<CONSTRAINT old_constraint=\"c { value &lt; 3; }\"/>", IxdeZa.getConstraintXML("c { value < 3; }"));
	}

	@Test
	public void syntaxErrorGivesErrorMessage() {
		// Inside the error element the message is XML-escaped, while ISSParser.error_msg, a static
		// field set as a side effect, keeps it raw.
		assertEquals("<error source=\"ERROR-A(seq)\">Parsing Error: line 1:8 mismatched input '&lt;EOF&gt;' expecting ')'</error>",
				IxdeZa.getString("a |-> (b"));
		assertEquals("line 1:8 mismatched input '<EOF>' expecting ')'", ISSParser.error_msg);
	}

	@Test
	public void calAddressLaysOutRegisters() throws Exception {
		String xrsl = ISSUtil.readFile("src/test/resources/ixdeza/count_16.xrsl");
		Document out = DocumentHelper.parseText(IxdeZa.calAddress(xrsl, "apb"));
		// Addresses are hex strings and endaddress is inclusive: 0x04 to 0x43 spans 0x40, or 64,
		// bytes; the block size checked below is decimal, 132 being 0x84.
		assertEquals("0x04", out.valueOf("/block/reg[@name='data']/@address"));
		assertEquals("0x08", out.valueOf("/block/reg[@name='data']/@address2"));
		assertEquals("0x43", out.valueOf("/block/reg[@name='data']/@endaddress"));
		assertEquals("0x54", out.valueOf("/block/section/reg[@name='s1']/@address"));
		assertEquals("0x58", out.valueOf("/block/emptyspace/@address"));
		assertEquals("0x7F", out.valueOf("/block/emptyspace/@endaddress"));
		assertEquals("132", out.valueOf("/block/@size"));
		// The bus name passed to calAddress is recorded on registers under the default_map domain.
		assertEquals("apb", out.valueOf("/block/reg[@name='status']/config/busdomains/busdomain[@name='default_map']/@bus"));
	}

	@Test
	public void calAddressPerBusDomain() throws Exception {
		String xrsl = "<block name='dual' bus.domain='cpu,dbg' clock_name='clk'><doc><busdomains>"
				+ "<busdomain name='cpu'><bus>axi</bus><addressunit>8</addressunit></busdomain>"
				+ "<busdomain name='dbg'><bus>apb</bus><addressunit>32</addressunit></busdomain></busdomains></doc>"
				+ "<config><addressunit>8</addressunit><regwidth>32</regwidth></config>"
				+ "<reg name='ctrl' bus.domain='cpu,dbg'/><reg name='data' bus.domain='cpu,dbg' offset.dbg='0x4'/>"
				+ "<reg name='dbgonly' bus.domain='dbg'/></block>";
		Document out = DocumentHelper.parseText(IxdeZa.calAddress(xrsl, "axi"));
		// In the 8-bit cpu domain ctrl takes 0x0 and data follows at 0x4, one 32-bit register
		// later.
		assertEquals("0x4", out.valueOf("/block/reg[@name='data']/@cpu.address"));
		// the given offset counts in the domain's address unit (32 bits)
		assertEquals("0x10", out.valueOf("/block/reg[@name='data']/@dbg.address"));
		// dbgonly follows data in the dbg domain: 0x10 plus one 4-byte register gives 0x14.
		assertEquals("0x14", out.valueOf("/block/reg[@name='dbgonly']/@dbg.address"));
		assertEquals("apb", out.valueOf("/block/reg[@name='dbgonly']/config/busdomains/busdomain/@bus"));
		// The clock domain entry is named from the block's clock_name and the bus passed in: clk
		// plus _axi.
		assertEquals("clk_axi", out.valueOf("/block/config/busdomains/busdomain[@clock.domain]/@name"));
		// A block without bus domain information yields an error string rather than an exception.
		assertTrue(IxdeZa.calAddress("<block/>", "axi").startsWith("<error>ERROR-102"));
	}

	@Test
	public void evalParamStringResolvesParameters() {
		String param = "<list type=\"param\"><value name=\"$CHAN\">32</value><value name=\"$DCHAN\">$CHAN * 2</value>"
				+ "<value name=\"$HDL_PATH\">\"/top\" + $DCHAN</value></list>";
		// $DCHAN resolves through $CHAN to 32 * 2 = 64, so adding 2 gives 66.
		assertEquals("66", IxdeZa.evalParamString("$DCHAN + 2", param));
		// 64 % 3 is 1, which is not <= 0, so the conditional picks $CHAN, 32.
		assertEquals("32", IxdeZa.evalParamString("$DCHAN % 3 <= 0 ? $DCHAN : $CHAN", param));
		// A quoted string plus a number concatenates to /top64, and the bare word module is
		// appended as text.
		assertEquals("/top64module", IxdeZa.evalParamString("$HDL_PATH + module", param));
		assertTrue(IxdeZa.evalParamString("$CHAN *", param).startsWith("ERROR101: "));
	}

	@Test
	public void calAddressOfAnEmptySectionUnderRegAlignAndOfAnUnknownBusDomain() throws Exception {
		String xrsl = "<block name='b' addressing='regalign'><config><addressunit>8</addressunit><regwidth>32</regwidth></config>"
				+ "<reg name='r0'/><section name='empty'/><reg name='r1'/></block>";
		Document out = DocumentHelper.parseText(IxdeZa.calAddress(xrsl, "axi"));
		// The empty section takes no space, so r1 directly follows r0's four bytes.
		assertEquals("0x4", out.valueOf("/block/reg[@name='r1']/@address"));
		// a second run numbers the nodes from 1 again
		assertEquals(out.asXML(), DocumentHelper.parseText(IxdeZa.calAddress(xrsl, "axi")).asXML());
		String unknown = IxdeZa.calAddress("<block name='d' bus.domain='cpu'><doc><busdomains><busdomain name='cpu'><bus>axi</bus>"
				+ "<addressunit>8</addressunit></busdomain></busdomains></doc><config><addressunit>8</addressunit><regwidth>32</regwidth>"
				+ "</config><reg name='r' bus.domain='dbg'/></block>", "axi");
		assertTrue(unknown, unknown.startsWith("<error>ERROR-102 : Bus domain dbg not found"));
	}

	@Test
	public void expressionsTakeTheirParametersVariantsAndVariables() {
		// subParamString only substitutes values; the arithmetic is left unevaluated.
		assertEquals("5 + 1", IxdeZa.subParamString("$A + 1", "<list><param name='$A'>5</param></list>"));
		assertEquals("false", IxdeZa.evalVariant("<variants><variant name='a' isselected='true'/><variant name='b' isselected='false'/></variants>",
				"a AND b"));
		// The right side of the matching assignment is returned as text, not evaluated.
		assertEquals("2-3", IxdeZa.evalConditionalStatement("v", "v=2-3"));
		// 'b with a one and 31 zeros is 2^31, one past the largest int, and is still printed as
		// unsigned decimal.
		assertEquals("2147483648", IxdeZa.convertToIDSNumericType("'b10000000000000000000000000000000"));
	}
}
