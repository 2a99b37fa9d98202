/*
 * Runs CodeParser.main on small sequence programs and checks the XML it writes. translate writes
 * the code to seq.txt, passes "lock" as a second argument when asked, and reads
 * seq_output/seq_output.xml back. Each statement becomes a row of nested expression elements,
 * while a case block becomes a CASE element beside the rows. With lock, MINTERMS elements listing
 * the compared variables come before the rows.
 */
package us.sollevo.issandips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CodeParserTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Five statements: an assignment with a trailing comment, a for loop, an if/else-if/else
	 * chain, a case block and a call. They become rows 1 to 4 plus a CASE under seqsteps, because
	 * the case does not count as a row.
	 */
	static final String CODE = "ready = mode == 2 && en || reg.busy != 1; // ready flag\n"
			+ "for (int i = 0; i < count; i++) {\n  total = total + i;\n}\n"
			+ "if (mode == 1 && en) {\n  x = 1;\n} else if (mode == 2 || mode > 5) {\n  x = x + 2 * y;\n} else {\n  x = 0;\n}\n"
			+ "case (mode) {\n  0: seqA : \"seq/a.txt\"\n  1: seqB : \"seq/b.txt\"\n}\n"
			+ "init(mode, count);\n";

	/**
	 * Only seq.txt is created, so the output goes to seq_output. A second call in one test would
	 * throw, since newFile refuses an existing file, and only the first lock argument is passed
	 * on.
	 */
	private Document translate(String code, String... lock) throws Exception {
		File txt = dir.newFile("seq.txt");
		Files.write(txt.toPath(), code.getBytes());
		String[] args = lock.length == 0 ? new String[] { txt.getPath() } : new String[] { txt.getPath(), lock[0] };
		CodeParser.main(args);
		return new SAXReader().read(new File(dir.getRoot(), "seq_output/seq_output.xml"));
	}

	private static String value(Document doc, String xpath) {
		return doc.valueOf(xpath);
	}

	@Test
	public void translatesStatementsIntoRows() throws Exception {
		Document doc = translate(CODE);
		// The text of the // comment becomes the row's doc attribute.
		assertEquals("ready flag", value(doc, "/seqsteps/row[1]/@doc"));
		assertEquals("reg.busy", value(doc, "/seqsteps/row[1]/ASSIGNMENT/RHS/EXPRESSION/LOGICOR/EXPRESSION/NEQUAL/EXPRESSION[1]"));
		assertEquals("1", value(doc, "/seqsteps/row[3]/IF/CONDITION/LOGICAND/EXPRESSION/BEQUAL/EXPRESSION[2]"));
		assertEquals("5", value(doc, "/seqsteps/row[3]/ELSEIF/CONDITION/LOGICOR/EXPRESSION/GT/EXPRESSION[2]"));
		assertEquals("y", value(doc, "/seqsteps/row[3]/ELSEIF/STATEMENTS/STATEMENT/ASSIGNMENT/RHS/EXPRESSION/ADD/EXPRESSION/MUL/EXPRESSION[2]"));
		assertEquals("0", value(doc, "/seqsteps/row[3]/ELSE/STATEMENTS/STATEMENT/ASSIGNMENT/RHS/EXPRESSION/EXPRESSION"));
		// The else-if branch is an ELSEIF element, so only the final else counts as ELSE.
		assertEquals("1", value(doc, "count(//ELSE)"));
		assertEquals("for", value(doc, "/seqsteps/row[2]/LOOP/@name"));
		assertEquals("0", value(doc, "/seqsteps/row[2]/LOOP/CONDITION/INIT/ASSIGNMENT/VAR[@name='i' and @type='int']"));
		assertEquals("count", value(doc, "/seqsteps/row[2]/LOOP/CONDITION/LT/EXPRESSION[2]"));
		assertEquals("i", value(doc, "/seqsteps/row[2]/LOOP/CONDITION/INCR/EXPRESSION/ASSIGN/LHS"));
		assertEquals("i", value(doc, "/seqsteps/row[2]/LOOP/STATEMENTS/STATEMENT/ASSIGNMENT/RHS/EXPRESSION/ADD/EXPRESSION[2]"));
		assertEquals("mode", value(doc, "/seqsteps/CASE/CONDITION/EXPRESSION"));
		// The case label is the STATEMENT text, and the sequence file is its path attribute.
		assertEquals("seq/b.txt", value(doc, "/seqsteps/CASE/STATEMENT[.='1']/@path"));
		assertEquals("call", value(doc, "/seqsteps/row[4]/SUBROUTINE[@name='init']/@command"));
		assertEquals("count", value(doc, "/seqsteps/row[4]/SUBROUTINE/ARGS/ARG[2]"));
		// Without lock, no MINTERMS are written.
		assertTrue(doc.selectNodes("//MINTERMS").isEmpty());
	}

	@Test
	public void lockListsMinterms() throws Exception {
		Document doc = translate(CODE, "lock");
		// mode == 2 && en forms one term, with mode compared BEQUAL to 2 and en taken as 1.
		// reg.busy != 1 forms the second term.
		assertEquals("2", value(doc, "/seqsteps/row[1]/preceding-sibling::MINTERMS[1]/TERM[1]/VARIABLE[@name='mode' and @type='BEQUAL']"));
		assertEquals("1", value(doc, "/seqsteps/row[1]/preceding-sibling::MINTERMS[1]/TERM[1]/VARIABLE[@name='en']"));
		assertEquals("NEQUAL", value(doc, "/seqsteps/row[1]/preceding-sibling::MINTERMS[1]/TERM[2]/VARIABLE[@name='reg.busy']/@type"));
		// With lock, LOGICOR sits directly under RHS, without the EXPRESSION wrapper that the
		// unlocked output has.
		assertEquals("en", value(doc, "/seqsteps/row[1]/ASSIGNMENT/RHS/LOGICOR/EXPRESSION/LOGICAND/EXPRESSION[2]"));
		assertEquals("1", value(doc, "/seqsteps/row[3]/IF/STATEMENTS/STATEMENT/ASSIGNMENT/RHS/EXPRESSION"));
	}

	@Test
	public void lockListsANegatedComparisonAsItsOpposite() throws Exception {
		Document doc = translate("x = !(mode == 2) && en;\n", "lock");
		// The negation is folded into the comparison, so !(mode == 2) is listed as NEQUAL.
		assertEquals("NEQUAL", value(doc, "/seqsteps/MINTERMS/TERM/VARIABLE[@name='mode']/@type"));
	}

	@Test
	public void leftOperandComesFirst() throws Exception {
		Document doc = translate("x = (a+b)/c;\ny = a*b-c;\ns = m[i] - 1;\nx = rd(2) + 1;\n");
		// The parenthesised sum is the first operand of DIV, so b is the second operand of the
		// nested ADD.
		assertEquals("b", value(doc, "/seqsteps/row[1]/ASSIGNMENT/RHS/EXPRESSION/DIV/EXPRESSION[1]/ADD/EXPRESSION[2]"));
		assertEquals("c", value(doc, "/seqsteps/row[1]/ASSIGNMENT/RHS/EXPRESSION/DIV/EXPRESSION[2]"));
		assertEquals("c", value(doc, "/seqsteps/row[2]/ASSIGNMENT/RHS/EXPRESSION/SUB/EXPRESSION[2]"));
		assertEquals("1", value(doc, "/seqsteps/row[3]/ASSIGNMENT/RHS/EXPRESSION/SUB/EXPRESSION[2]"));
		// *[2] accepts any element kind as the right operand of rd(2) + 1.
		assertEquals("1", value(doc, "/seqsteps/row[4]/ASSIGNMENT/RHS/EXPRESSION/ADD/*[2]"));
	}

	@Test
	public void statementsAroundTernaryKeepTheirPlace() throws Exception {
		Document doc = translate("y = s ? 1 : 2;\nif (a) {\n  x = 1;\n} else {\n  x = 2;\n}\nif (go) {\n  n = s ? 1 : 2;\n} else {\n  n = 3;\n}\n");
		// Both the ternary branches and the following if branches are checked, so the ternary
		// cannot shift statements of the if after it.
		assertEquals("2", value(doc, "/seqsteps/row[1]/ASSIGNMENT/RHS/EXPRESSION/ELSE/STATEMENTS/STATEMENT"));
		assertEquals("2", value(doc, "/seqsteps/row[2]/ELSE/STATEMENTS/STATEMENT/ASSIGNMENT/RHS/EXPRESSION/EXPRESSION"));
		assertEquals("1", value(doc, "count(/seqsteps/row[3]/IF/STATEMENTS/STATEMENT)"));
		assertEquals("3", value(doc, "/seqsteps/row[3]/ELSE/STATEMENTS/STATEMENT/ASSIGNMENT/RHS/EXPRESSION/EXPRESSION"));
	}

	@Test
	public void callsAreSubroutinesWhereTheyStand() throws Exception {
		Document doc = translate("if (a) {\n  f(x);\n}\nz = 1;\nwait_us(10);\ng((a + b) / c);\n");
		assertEquals("x", value(doc, "/seqsteps/row[1]/IF/STATEMENTS/STATEMENT/SUBROUTINE[@name='f']/ARGS/ARG"));
		assertEquals("z", value(doc, "/seqsteps/row[2]/ASSIGNMENT/LHS"));
		assertEquals("10", value(doc, "/seqsteps/row[3]/SUBROUTINE[@name='wait_us' and @command='call']/ARGS/ARG"));
		assertEquals("b", value(doc, "/seqsteps/row[4]/SUBROUTINE[@name='g' and @command='call']/ARGS/ARG//ADD/EXPRESSION[2]"));
		// The call with a nested expression is the only child of its row.
		assertEquals("1", value(doc, "count(/seqsteps/row[4]/*)"));
	}

	@Test
	public void caseInsideAnIfBodyIsACase() throws Exception {
		Document doc = translate("if (go) {\n  case (mode) {\n    0: seqA : \"seq/a.txt\"\n  }\n}\n");
		assertEquals("seq/a.txt", value(doc, "/seqsteps/row[1]/IF/STATEMENTS/STATEMENT/CASE/STATEMENT[.='0']/@path"));
	}

	@Test
	public void twoDimensionalArrayTakesNoIndexFromTheNextStatement() throws Exception {
		Document doc = translate("s = m[i][j];\nt = r.f.g;\n");
		// m[i][j] has exactly two indices; the member access r.f.g on the next line adds none.
		assertEquals("2", value(doc, "count(/seqsteps/row[1]//ARRAY[@name='m']/ITRINDEX)"));
	}

	@Test
	public void doWhileKeepsItsCondition() throws Exception {
		Document doc = translate("do {\n  i = i + 1;\n} while (i < 4);\nz = 1;\n");
		// The while condition after the body stays on the do loop, and the next statement is a
		// separate row.
		assertEquals("4", value(doc, "/seqsteps/row[1]/LOOP[@name='do']/CONDITION/LT/EXPRESSION[2]"));
		assertEquals("1", value(doc, "/seqsteps/row[1]/LOOP/STATEMENTS/STATEMENT/ASSIGNMENT/RHS/EXPRESSION/ADD/EXPRESSION[2]"));
		assertEquals("z", value(doc, "/seqsteps/row[2]/ASSIGNMENT/LHS"));
	}

	@Test
	public void statementsAfterInnerLoopStayInOuterBody() throws Exception {
		Document doc = translate("for (i = 0; i < 4; i++) {\n  for (j = 0; j < 2; j++) {\n    s = s + j;\n  }\n  s = s * 2;\n}\nz = 3;\n");
		// The statement after the inner loop is the second STATEMENT of the outer body, and z = 3
		// is row 2.
		assertEquals("2", value(doc, "/seqsteps/row[1]/LOOP/STATEMENTS/STATEMENT[2]/ASSIGNMENT/RHS/EXPRESSION/MUL/EXPRESSION[2]"));
		assertEquals("z", value(doc, "/seqsteps/row[2]/ASSIGNMENT/LHS"));
	}

	@Test
	public void forStepAssignmentIsAnIncr() throws Exception {
		Document doc = translate("for (j = 0; j < 8; j = j + 2) {\n  s = s + j;\n}\n");
		// j = j + 2 becomes an INCR holding an ASSIGN, while INIT is still a single element.
		assertEquals("2", value(doc, "/seqsteps/row[1]/LOOP/CONDITION/INCR/EXPRESSION/ASSIGN[LHS='j']/RHS/EXPRESSION/ADD/EXPRESSION[2]"));
		assertEquals("1", value(doc, "count(/seqsteps/row[1]/LOOP/CONDITION/INIT)"));
	}

	@Test
	public void declarationWithoutInitializerNamesItsVariable() throws Exception {
		Document doc = translate("int q;\n");
		// A declaration on its own still yields an ASSIGNMENT that carries the variable's name and
		// type.
		assertEquals("int", value(doc, "/seqsteps/row[1]/ASSIGNMENT/VAR[@name='q']/@type"));
	}

	@Test
	public void syntaxErrorIsReportedAndNothingWritten() throws Exception {
		File txt = dir.newFile("bad.txt");
		Files.write(txt.toPath(), "x = 1;\nif (x == 1 {\n  y = 2;\n}\n".getBytes());
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.err is redirected to capture the message and is restored in finally, even if main
		// throws.
		System.setErr(new PrintStream(buf, true));
		try {
			CodeParser.main(new String[] { txt.getPath() });
		} finally {
			System.setErr(err);
		}
		// Column 11 is the zero-based position of the { that stands where ) is expected in "if (x
		// == 1 {".
		assertTrue(buf.toString(), buf.toString().startsWith("ERROR:S line 2:11 missing ')'"));
		// The bad_output folder is absent, so nothing is written when parsing fails.
		assertFalse(new File(dir.getRoot(), "bad_output").exists());
	}
}
