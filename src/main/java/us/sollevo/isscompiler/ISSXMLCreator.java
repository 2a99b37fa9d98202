/*
 * Turns an ISS parse tree into an XML document by listening to a tree walk: each enter hook
 * appends opening tags to one shared StringBuilder and the matching exit hook appends the closing
 * tags, so the XML nesting follows the tree nesting. Operator nodes become EXPRESSION wrappers
 * whose inner element name comes from XMLnodeRemap, looked up by the operator text. Some
 * constructs, such as identifiers, macros, commands and case paths, are written whole on enter. A
 * few boolean fields carry state from one callback to a later one, such as marking the next
 * identifier as an assignment target. A caller walks the tree once with a new instance and then
 * reads xmlData.
 */
package us.sollevo.isscompiler;

import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class ISSXMLCreator extends ISSBaseListener {

	/**
	 * Holds the whole output from <seqsteps> to </seqsteps>. Nothing clears it, so each instance
	 * serves a single walk.
	 */
	StringBuilder xmlData;
	/**
	 * Maps operator or keyword text as written in source to an element name. Text missing from the
	 * map produces no element, and each enter/exit pair checks the same key, so tags stay paired
	 * either way.
	 */
	final static Map<String, String> XMLnodeRemap = ISSUtils.createXMLnodeRemap();
	/**
	 * Set by enterAssignmentExpression and used up by the next simple or array hierarchy entered,
	 * which then wraps itself in LHS.
	 */
	private boolean isAssignmentEXP = false;
	/**
	 * True between enterCase_def and exitCase_def; while set, enterPrimaryExpression writes no
	 * literals.
	 */
	private boolean CASE_DEF = false;
	private boolean FALSE = false;
	/**
	 * Records that the current array hierarchy opened an LHS element. It is needed because
	 * isAssignmentEXP is already cleared on enter, so exitArrayHierarchy needs its own flag to
	 * know whether to close LHS.
	 */
	private boolean LHS;
	/**
	 * Starts true. A macro condition that writes its own sid sets it false, so the following
	 * enterOidDefination for the same oid skips the sid element and then sets it back to true.
	 */
	private boolean SID = true;

	public ISSXMLCreator() {

		xmlData = new StringBuilder();
	}

	@Override
	public void enterCompilationUnit(ISSParser.CompilationUnitContext ctx) {
		super.enterCompilationUnit(ctx);
		xmlData.append("<seqsteps>");
	}

	@Override
	public void exitCompilationUnit(ISSParser.CompilationUnitContext ctx) {
		super.exitCompilationUnit(ctx);
		xmlData.append("</seqsteps>");
	}

	@Override
	public void enterStatement(ISSParser.StatementContext ctx) {
		super.enterStatement(ctx);
		// Compound statements and macro definitions are skipped because they write their own
		// wrappers, either STATEMENTS or a self-contained row from the macro hooks. exitStatement
		// tests the same condition, so the row and STATEMENT tags always pair.
		if (ctx.compoundStatement() == null && ctx.macroDefination() == null) {
			xmlData.append("<row>");
			xmlData.append("<STATEMENT>");
		}
	}

	@Override
	public void exitStatement(ISSParser.StatementContext ctx) {
		super.exitStatement(ctx);
		if (ctx.compoundStatement() == null && ctx.macroDefination() == null) {
			xmlData.append("</STATEMENT>");
			xmlData.append("</row>");
		}
	}

	@Override
	public void enterCompoundStatement(ISSParser.CompoundStatementContext ctx) {
		super.enterCompoundStatement(ctx);
		xmlData.append("<STATEMENTS>");
	}

	@Override
	public void exitCompoundStatement(ISSParser.CompoundStatementContext ctx) {
		super.exitCompoundStatement(ctx);
		xmlData.append("</STATEMENTS>");
	}

	@Override
	public void enterLogicalAndExpression(ISSParser.LogicalAndExpressionContext ctx) {
		super.enterLogicalAndExpression(ctx); // AND expr
		// A single child means the rule only passes through to the next precedence level, so no
		// element is written. For "a && b" there are three children and a LOGICAND wrapper. A
		// chain such as "a && b && c" has five children and still gets only one wrapper around all
		// operands.
		if (ctx.children.size() > 1) {
			xmlData.append("<EXPRESSION>");
			xmlData.append("<" + "LOGICAND"+ ">");
		}
	}

	@Override
	public void exitLogicalAndExpression(ISSParser.LogicalAndExpressionContext ctx) {
		super.exitLogicalAndExpression(ctx);
		if (ctx.children.size() > 1) {
			xmlData.append("</" + "LOGICAND"+ ">");
			xmlData.append("</EXPRESSION>");
		}

	}

	@Override
	public void enterPrimaryExpression(ISSParser.PrimaryExpressionContext ctx) {
		super.enterPrimaryExpression(ctx);
		// Inside a case definition no literal is written here; enterCase_def writes the case text
		// itself.
		if (!CASE_DEF) {
			if (ctx.getChildCount() == 1) // Just constant; no (), array etc added
			{
				if (ctx.Constant() != null) {
					xmlData.append("<EXPRESSION>");
					xmlData.append("<EXPRESSION type="+'"'+"number"+'"'+">");
					// The token is appended as written, with no escaping.
					xmlData.append(ctx.Constant());
					xmlData.append("</EXPRESSION>");
					xmlData.append("</EXPRESSION>");
				} else if (ctx.StringLiteral(0) != null) {
					// The token text still has its quotes. The substring below drops the first and
					// last character before XML-escaping, so "a<b" becomes a&lt;b, and an empty
					// literal "" becomes empty content.
					String str = ctx.StringLiteral(0).toString();
					xmlData.append("<EXPRESSION>");
					xmlData.append("<EXPRESSION type="+'"'+"string"+'"'+">");
					xmlData.append(StringEscapeUtils.escapeXml(str.substring(1, str.length() - 1)));
					xmlData.append("</EXPRESSION>");
					xmlData.append("</EXPRESSION>");
				}
			}
		}
	}

	@Override
	public void enterSimpleHeirarchy(ISSParser.SimpleHeirarchyContext ctx) {
		super.enterSimpleHeirarchy(ctx);
		// The whole node text is used as the identifier, with the tokens joined without
		// whitespace.
		String ID = ctx.getText();
		// For "x = y", enterAssignmentExpression has set the flag, so x is wrapped in LHS. The
		// flag is then cleared, which leaves y as a plain id.
		if (isAssignmentEXP) {
			xmlData.append("<LHS>");
		}
		xmlData.append("<EXPRESSION>");
		// A leading backtick marks a macro reference, so "`FOO" is written with type macro.
		if (ID.startsWith("`")) {
			xmlData.append("<EXPRESSION type=" + '"' + "macro" + '"' + ">");
		} else {
			xmlData.append("<EXPRESSION type=" + '"' + "id" + '"' + ">");
		}
		xmlData.append(ID);
		xmlData.append("</EXPRESSION>");
		xmlData.append("</EXPRESSION>");
		if (isAssignmentEXP) {
			xmlData.append("</LHS>");
			isAssignmentEXP = false;
		}
	}

	@Override
	public void exitSimpleHeirarchy(ISSParser.SimpleHeirarchyContext ctx) {
		super.exitSimpleHeirarchy(ctx);
	}

	@Override
	public void enterArrayHeirarchy(ISSParser.ArrayHeirarchyContext ctx) {
		super.enterArrayHeirarchy(ctx);
		// Unlike the simple case, the LHS here must stay open while the index expressions below
		// are written. Its closing therefore moves to exitArrayHierarchy, which the LHS field
		// tracks.
		if (isAssignmentEXP) {
			xmlData.append("<LHS>");
			isAssignmentEXP = false;
			LHS = true;
		}
		xmlData.append("<TOPARRAY>");
	}

	@Override
	public void exitArrayHeirarchy(ISSParser.ArrayHeirarchyContext ctx) {
		super.exitArrayHeirarchy(ctx);
		xmlData.append("</TOPARRAY>");
		if (LHS) {
			xmlData.append("</LHS>");
			LHS = false;
		}
	}

	@Override
	public void enterArrayDefination(ISSParser.ArrayDefinationContext ctx) {
		super.enterArrayDefination(ctx);
		// The array name is written first as an id expression, so child output such as DIM
		// elements follows it inside ARRAY.
		xmlData.append("<ARRAY>");
		xmlData.append("<EXPRESSION>");
		xmlData.append("<EXPRESSION type="+'"'+"id"+'"'+">");
		xmlData.append(ctx.Identifier());
		xmlData.append("</EXPRESSION>");
		xmlData.append("</EXPRESSION>");

	}

	@Override
	public void exitArrayDefination(ISSParser.ArrayDefinationContext ctx) {
		super.exitArrayDefination(ctx);
		xmlData.append("</ARRAY>");
	}

	@Override
	public void enterArrayAssigment(ISSParser.ArrayAssigmentContext ctx) {

		super.enterArrayAssigment(ctx);
		xmlData.append("<DIM>");

	}

	@Override
	public void exitArrayAssigment(ISSParser.ArrayAssigmentContext ctx) {
		super.exitArrayAssigment(ctx);
		xmlData.append("</DIM>");
	}

	@Override
	public void enterLogicalOrExpression(ISSParser.LogicalOrExpressionContext ctx) {
		super.exitLogicalOrExpression(ctx);
		// This follows the same rule as the logical AND hook: only a node with an operator, three
		// or more children, gets a LOGICOR wrapper.
		if (ctx.children.size() > 1) {
			xmlData.append("<EXPRESSION>");
			xmlData.append("<" + "LOGICOR" + ">");
		}
	}

	@Override
	public void exitLogicalOrExpression(ISSParser.LogicalOrExpressionContext ctx) {
		super.exitLogicalOrExpression(ctx);
		if (ctx.children.size() > 1) {
			xmlData.append("</" + "LOGICOR" + ">");
			xmlData.append("</EXPRESSION>");
		}
	}

	@Override
	public void enterAdditiveExpression(ISSParser.AdditiveExpressionContext ctx) {
		super.enterAdditiveExpression(ctx);
		if (ctx.children.size() > 1) {
			// In "a + b" child 1 is the operator token, and its text is the lookup key. If the
			// text is not in the map, no wrapper is written and the operands appear unwrapped. The
			// exit hook repeats the lookup, so it closes exactly what was opened here.
			String KEY = ctx.getChild(1).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("<EXPRESSION>");
				xmlData.append("<" + XMLnodeRemap.get(KEY) + ">");
			}
		}
	}

	@Override
	public void exitAdditiveExpression(ISSParser.AdditiveExpressionContext ctx) {
		super.exitAdditiveExpression(ctx);
		if (ctx.children.size() > 1) {
			String KEY = ctx.getChild(1).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("</" + XMLnodeRemap.get(KEY) + ">");
				xmlData.append("</EXPRESSION>");
			}
		}
	}

	@Override
	public void enterMultiplicativeExpression(ISSParser.MultiplicativeExpressionContext ctx) {
		super.enterMultiplicativeExpression(ctx);
		if (ctx.children.size() > 1) {
			// This uses the same operator lookup as the additive rule, applied to the
			// multiplicative operators.
			String KEY = ctx.getChild(1).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("<EXPRESSION>");
				xmlData.append("<" + XMLnodeRemap.get(KEY) + ">");
			}
		}
	}

	@Override
	public void exitMultiplicativeExpression(ISSParser.MultiplicativeExpressionContext ctx) {
		super.exitMultiplicativeExpression(ctx);
		if (ctx.children.size() > 1) {
			String KEY = ctx.getChild(1).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("</" + XMLnodeRemap.get(KEY) + ">");
				xmlData.append("</EXPRESSION>");
			}
		}
	}

	@Override
	public void enterSelectionStatement(ISSParser.SelectionStatementContext ctx) {
		super.enterSelectionStatement(ctx);
		// Child 0 is the statement keyword. It maps straight to an element name with no EXPRESSION
		// wrapper, and CONDITION, ELSEIF and ELSE children nest inside it.
		if (ctx.getChild(0) != null) {
			String KEY = ctx.getChild(0).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("<" + XMLnodeRemap.get(KEY) + ">");
			}
		}
	}

	@Override
	public void exitSelectionStatement(ISSParser.SelectionStatementContext ctx) {
		super.exitSelectionStatement(ctx);
		if (ctx.getChild(0) != null) {
			String KEY = ctx.getChild(0).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("</" + XMLnodeRemap.get(KEY) + ">");
			}
		}
	}

	@Override
	public void enterIfCondition(ISSParser.IfConditionContext ctx) {
		super.enterIfCondition(ctx);
		xmlData.append("<CONDITION>");
	}

	@Override
	public void exitIfCondition(ISSParser.IfConditionContext ctx) {
		super.exitIfCondition(ctx);
		xmlData.append("</CONDITION>");
	}

	@Override
	public void enterElseIfStatement(ISSParser.ElseIfStatementContext ctx) {
		super.enterElseIfStatement(ctx);
		xmlData.append("<ELSEIF>");
	}

	@Override
	public void exitElseIfStatement(ISSParser.ElseIfStatementContext ctx) {
		super.exitElseIfStatement(ctx);
		xmlData.append("</ELSEIF>");
	}

	@Override
	public void enterElseStatement(ISSParser.ElseStatementContext ctx) {
		super.enterElseStatement(ctx);
		// ELSE opens only when the node has a first child.
		if (ctx.getChild(0) != null) {

			xmlData.append("<ELSE>");
		}
	}

	@Override
	public void exitElseStatement(ISSParser.ElseStatementContext ctx) {
		super.exitElseStatement(ctx);
		xmlData.append("</ELSE>");

	}

	@Override
	public void enterDeclaration(ISSParser.DeclarationContext ctx) {
		super.enterDeclaration(ctx);
		if (ctx.declarationSpecifiers() != null) {
			// The specifier text becomes the type attribute, with tokens joined without spaces.
			// "int x = 3;" opens <VAR type="int">, and the ID and initializer follow inside it.
			xmlData.append("<VAR type=" + '"' + ctx.declarationSpecifiers().getText() + '"' + ">");
		}

	}

	@Override
	public void exitDeclaration(ISSParser.DeclarationContext ctx) {

		super.exitDeclaration(ctx);
		if (ctx.declarationSpecifiers() != null) {
			xmlData.append("</VAR>");
		}

	}

	@Override
	public void enterInitDeclarator(ISSParser.InitDeclaratorContext ctx) {
		super.enterInitDeclarator(ctx);
		if (ctx.declarator() != null) {
			// The name is written on enter, before the initializer's children are walked, so ID
			// always precedes the value inside VAR.
			xmlData.append("<ID>");
			xmlData.append(ctx.declarator().getText());
			xmlData.append("</ID>");
		}
	}

	@Override
	public void enterEqualityExpression(ISSParser.EqualityExpressionContext ctx) {
		super.enterEqualityExpression(ctx);
		if (ctx.children.size() > 1) {
			String KEY = ctx.getChild(1).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("<EXPRESSION>");
				xmlData.append("<" + XMLnodeRemap.get(KEY) + ">");
			}
		}
	}

	@Override
	public void exitEqualityExpression(ISSParser.EqualityExpressionContext ctx) {
		super.exitEqualityExpression(ctx);
		if (ctx.children.size() > 1) {
			String KEY = ctx.getChild(1).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("</" + XMLnodeRemap.get(KEY) + ">");
				xmlData.append("</EXPRESSION>");
			}
		}
	}

	@Override
	public void enterIterationStatement(ISSParser.IterationStatementContext ctx) {
		super.enterIterationStatement(ctx);
		if (ctx.children.size() > 1) {
			String loopName = "";
			// The first child is written through its string form; for a keyword token that is its
			// text, so a "for" loop opens <LOOP type="for">.
			xmlData.append("<LOOP type="+'"'+ctx.getChild(0)+'"'+">");

		}
	}

	@Override
	public void exitIterationStatement(ISSParser.IterationStatementContext ctx) {
		super.exitIterationStatement(ctx);
		if (ctx.children.size() > 1) {
			if (ctx.children.size() > 1) {
				xmlData.append("</LOOP>");
			}
		}

	}

	@Override
	public void enterLoopCondition(ISSParser.LoopConditionContext ctx) {
		super.enterLoopCondition(ctx);
		// A loop's condition, initialization and step each get their own wrapper inside LOOP, in
		// the order the walker visits them.
		xmlData.append("<CONDITION>");
	}

	@Override
	public void exitLoopCondition(ISSParser.LoopConditionContext ctx) {
		super.exitLoopCondition(ctx);
		xmlData.append("</CONDITION>");
	}

	@Override
	public void enterForLoopIntialization(ISSParser.ForLoopIntializationContext ctx) {
		super.enterForLoopIntialization(ctx);
		xmlData.append("<INIT>");
	}

	@Override
	public void exitForLoopIntialization(ISSParser.ForLoopIntializationContext ctx) {
		super.exitForLoopIntialization(ctx);
		xmlData.append("</INIT>");
	}

	@Override
	public void enterLoopDirection(ISSParser.LoopDirectionContext ctx) {
		super.enterLoopDirection(ctx);
		xmlData.append("<LOOPSTEP>");

	}

	@Override
	public void exitLoopDirection(ISSParser.LoopDirectionContext ctx) {
		super.exitLoopDirection(ctx);
		xmlData.append("</LOOPSTEP>");

	}

	@Override
	public void enterPostfixExpression(ISSParser.PostfixExpressionContext ctx) {
		super.enterPostfixExpression(ctx);
		{
			// Decrement is tested before increment, and the exit hook tests in the same order, so
			// the closing tag always matches the opening one.
			if (ctx.decrOp() != null) {
				xmlData.append("<DECREMENT>");
			} else if (ctx.increOp() != null) {
				xmlData.append("<INCREMENT>");
			}
		}
	}

	@Override
	public void exitPostfixExpression(ISSParser.PostfixExpressionContext ctx) {
		super.exitPostfixExpression(ctx);
		if (ctx.decrOp() != null) {
			xmlData.append("</DECREMENT>");
		} else if (ctx.increOp() != null) {
			xmlData.append("</INCREMENT>");
		}

	}

	@Override
	public void enterAssignmentExpression(ISSParser.AssignmentExpressionContext ctx) {
		super.enterAssignmentExpression(ctx);
		// Command forms are excluded because enterIssCommand writes them as COMMAND. Otherwise the
		// operator element from the map wraps both sides of the assignment, and the flag makes the
		// first identifier visited next the LHS.
		if (ctx.getChildCount() > 1 &&( ctx.issCommand() == null)) {
			String KEY = ctx.getChild(1).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("<" + XMLnodeRemap.get(KEY) + ">");
			}
			isAssignmentEXP = true;
		}
	}

	@Override
	public void enterOidDefination(ISSParser.OidDefinationContext ctx) {
		super.enterOidDefination(ctx);
		// A path is written from its first string literal. Doubled backslashes are collapsed to
		// single ones, so a\\b becomes a\b; the text is then XML-escaped, and its quotes become
		// &quot;.
		if (ctx.oid().xrsl_Path() != null) {
			xmlData.append("<xrsl_path>");
			xmlData.append(StringEscapeUtils.escapeXml(ctx.oid().xrsl_Path().StringLiteral(0).getText().replace("\\\\", "\\")));
			xmlData.append("</xrsl_path>");
		} else if (SID) {
			xmlData.append("<sid>");
			xmlData.append(ctx.oid().getText());
			xmlData.append("</sid>");
		}
		// SID suppresses only one oid; after that the default is restored.
		if (!SID)
			SID = true;
	}

	@Override
	public void exitAssignmentExpression(ISSParser.AssignmentExpressionContext ctx) {
		super.exitAssignmentExpression(ctx);
		// The flag is cleared here as well, so it cannot leak past an assignment whose target was
		// never visited as a hierarchy.
		if (ctx.getChildCount() > 1 && (ctx.issCommand() == null)) {
			String KEY = ctx.getChild(1).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("</" + XMLnodeRemap.get(KEY) + ">");
				isAssignmentEXP = false;
			}
		}
	}

	@Override
	public void enterIssCommand(ISSParser.IssCommandContext ctx) {
		super.enterIssCommand(ctx);
		// Child 1 is the token after the command keyword. The element is complete on enter, so no
		// exit hook is needed.
		if (ctx.getChildCount() > 1) {
			xmlData.append("<COMMAND>");
			xmlData.append(ctx.getChild(1).getText());
			xmlData.append("</COMMAND>");
		}
	}

	@Override
	public void enterCallCommand(ISSParser.CallCommandContext ctx) {
		super.enterCallCommand(ctx);
		if (ctx.getChildCount()>1) {
			xmlData.append("<"+"COMMAND"+">");
			xmlData.append(ctx.getChild(1).getText());
			xmlData.append("</"+"COMMAND"+">");
		}
	}

	@Override
	public void enterFunctionCall(ISSParser.FunctionCallContext ctx) {
		super.enterFunctionCall(ctx);
		// Arguments are written by the child hooks and land inside SUBROUTINE, which
		// exitFunctionCall closes under the same identifier test.
		if (ctx.Identifier() != null) {
			xmlData.append("<EXPRESSION>");
			xmlData.append("<SUBROUTINE name="+'"'+ctx.Identifier().getText()+'"'+">");
		}
	}
	
	@Override
	public void exitFunctionCall(ISSParser.FunctionCallContext ctx) {
		super.exitFunctionCall(ctx);
     	if (ctx.Identifier() != null) {
			xmlData.append("</SUBROUTINE>");
			xmlData.append("</EXPRESSION>");
 	}
	}
	
	@Override
	public void enterSizeOFORAlignOFExp(ISSParser.SizeOFORAlignOFExpContext ctx) {
		super.enterSizeOFORAlignOFExp(ctx);
		// The whole element is written on enter, with the operand type text as an id and the first
		// child's string form as the name.
		xmlData.append("<EXPRESSION>");
		xmlData.append("<SUBROUTINE name="+'"'+ctx.getChild(0)+'"'+">");		
		xmlData.append("<EXPRESSION type="+'"'+"id"+'"'+">");		
		xmlData.append(ctx.typeName().getText());		
		xmlData.append("</EXPRESSION>");		
		xmlData.append("</SUBROUTINE>");
		xmlData.append("</EXPRESSION>");
     		
	}
	
	@Override
	public void enterRelationalExpression(ISSParser.RelationalExpressionContext ctx) {
		super.enterRelationalExpression(ctx);
		// This follows the same rule as the other binary operators: a map hit on child 1's text
		// opens the wrapper.
		if (ctx.getChildCount() > 1) {
			String KEY = ctx.getChild(1).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("<EXPRESSION>");
				xmlData.append("<" + XMLnodeRemap.get(KEY) + ">");
			}
		}
	}

	@Override
	public void exitRelationalExpression(ISSParser.RelationalExpressionContext ctx) {
		super.exitRelationalExpression(ctx);
		if (ctx.getChildCount() > 1) {
			String KEY = ctx.getChild(1).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("</" + XMLnodeRemap.get(KEY) + ">");
				xmlData.append("</EXPRESSION>");
			}
		}
	}

	@Override
	public void enterInclusiveOrExpression(ISSParser.InclusiveOrExpressionContext ctx) {
		super.enterInclusiveOrExpression(ctx);
		// Bitwise OR needs no map lookup; any node with more than one child is wrapped in BOR.
		if (ctx.getChildCount() > 1) {
			xmlData.append("<EXPRESSION>");
			xmlData.append("<BOR>");
		}

	}

	@Override
	public void exitInclusiveOrExpression(ISSParser.InclusiveOrExpressionContext ctx) {
		super.exitInclusiveOrExpression(ctx);
		if (ctx.getChildCount() > 1) {
			xmlData.append("</BOR>");
			xmlData.append("</EXPRESSION>");
		}
	}

	@Override
	public void enterAndExpression(ISSParser.AndExpressionContext ctx) {
		super.enterAndExpression(ctx);
		// Bitwise AND follows the same rule, with BAND.
		if (ctx.getChildCount() > 1) {
			xmlData.append("<EXPRESSION>");
			xmlData.append("<BAND>");
		}

	}

	@Override
	public void exitAndExpression(ISSParser.AndExpressionContext ctx) {
		super.exitAndExpression(ctx);
		if (ctx.getChildCount() > 1) {
			xmlData.append("</BAND>");
			xmlData.append("</EXPRESSION>");
		}
	}

	@Override
	public void enterUnaryExpression(ISSParser.UnaryExpressionContext ctx) {
		super.enterUnaryExpression(ctx);
		// In a unary form the operator comes before its operand, so the key comes from the
		// unaryOperator subrule rather than from child 1.
		if (ctx.getChildCount() > 1
				&& ctx.unaryOperator() != null) {
			String KEY = ctx.unaryOperator().getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("<EXPRESSION>");
				xmlData.append("<" + XMLnodeRemap.get(KEY) + ">");
			}
		}
	}

	@Override
	public void exitUnaryExpression(ISSParser.UnaryExpressionContext ctx) {

		super.exitUnaryExpression(ctx);
		if (ctx.getChildCount() > 1
				&& ctx.unaryOperator() != null) {
			String KEY = ctx.unaryOperator().getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("</" + XMLnodeRemap.get(KEY) + ">");
				xmlData.append("</EXPRESSION>");
			}
		}
	}
	
	@Override
	public void enterShiftExpression(ISSParser.ShiftExpressionContext ctx) {
		super.enterShiftExpression(ctx);
		if (ctx.getChildCount() > 1) {
			// Shift operators use the same child-1 lookup as the other binary rules.
			String KEY = ctx.getChild(1).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("<EXPRESSION>");
				xmlData.append("<" + XMLnodeRemap.get(KEY) + ">");
			}
		}
	}

	@Override
	public void exitShiftExpression(ISSParser.ShiftExpressionContext ctx) {
		super.exitShiftExpression(ctx);
		if (ctx.getChildCount() > 1) {
			String KEY = ctx.getChild(1).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("</" + XMLnodeRemap.get(KEY) + ">");
				xmlData.append("</EXPRESSION>");
			}
		}
	}
	
	@Override
	public void enterConditionalExpression(ISSParser.ConditionalExpressionContext ctx) {
		super.enterConditionalExpression(ctx);
		// QUESTION wraps the whole ternary; the TRUE, FALSE and COLON hooks write the branches
		// inside it.
		if (ctx.getChildCount() > 1) {
			xmlData.append("<EXPRESSION>");
			xmlData.append("<" + "QUESTION" + ">");
		}
	}

	@Override
	public void exitConditionalExpression(ISSParser.ConditionalExpressionContext ctx) {
		super.exitConditionalExpression(ctx);
		if (ctx.getChildCount() > 1) {
			xmlData.append("</" + "QUESTION" + ">");
			xmlData.append("</EXPRESSION>");
		}
	}
	
	@Override
	public void enterColonExpression(ISSParser.ColonExpressionContext ctx) {
			super.enterColonExpression(ctx);
				// COLON is written for every colon expression, with no child-count test.
				xmlData.append("<" + "COLON" + ">");
	}

	@Override
	public void exitColonExpression(ISSParser.ColonExpressionContext ctx) {
		super.exitColonExpression(ctx);
			xmlData.append("</" + "COLON" + ">");
 
	}
	
	@Override
	public void enterTrueCondition(ISSParser.TrueConditionContext ctx) {
		super.enterTrueCondition(ctx);
				// Wraps the branch taken when the condition holds.
				xmlData.append("<" + "TRUE" + ">");
 
	}

	@Override
	public void exitTrueCondition(ISSParser.TrueConditionContext ctx) {
		super.exitTrueCondition(ctx);
			xmlData.append("</" + "TRUE" + ">");
			} 
	
	@Override
	public void enterFalseCondition(ISSParser.FalseConditionContext ctx) {
		super.enterFalseCondition(ctx);	
			xmlData.append("<" + "FALSE" + ">");
		// The flag is true only while the false branch is being walked.
		FALSE = true;
	}

	@Override
	public void exitFalseCondition(ISSParser.FalseConditionContext ctx) {
		super.exitFalseCondition(ctx);
			FALSE = false;
			xmlData.append("</" + "FALSE" + ">");
	} 
	
	@Override
	public void enterMacroIncludeDef(ISSParser.MacroIncludeDefContext ctx) {
		super.enterMacroIncludeDef(ctx);
		String val = null;
		// The include name comes from a bare identifier or from a string literal with all double
		// quotes removed, so "lib.iss" becomes lib.iss.
		if (ctx.Identifier() != null) {
			val = ctx.Identifier().getText();
		} else {
			val = ctx.StringLiteral().getText().replace("\"", "");
		}

		if (val != null) {
			// The row is self-contained; enterStatement skips macro definitions, so no outer row
			// wraps this one.
			xmlData.append("<" + "row" + ">");
			xmlData.append("<" + "STATEMENT" + ">");
			xmlData.append("<" + "MACRO type="+'"'+"include"+'"'+ " name=" + '"' + val + '"' + "/>");
			xmlData.append("</" + "STATEMENT" + ">");
			xmlData.append("</" + "row" + ">");
		}

	}

	@Override
	public void enterMacroIfnDef(ISSParser.MacroIfnDefContext ctx) {
		super.enterMacroIfnDef(ctx);
		if (ctx.macroIdentifier() != null) {
			xmlData.append("<" + "row" + ">");
			xmlData.append("<" + "STATEMENT" + ">");
			// The directive name comes from the macro identifier's Identifier token.
			xmlData.append("<" + "MACRO type="+'"'+"ifndef"+'"' + " name=" + '"' + ctx.macroIdentifier().Identifier().getText() + '"' + "/>");
			xmlData.append("</" + "STATEMENT" + ">");
			// When the condition carries an oid, the sid is written inside this row. SID is set
			// false because the walker will enter that oid's definition node next, and without the
			// flag it would be written a second time.
			if(ctx.macroIdentifier().oidDefination() != null) {
				xmlData.append("<sid>");
				xmlData.append(ctx.macroIdentifier().oidDefination().oid().getText());
				xmlData.append("</sid>");
				SID = false;
			}
			xmlData.append("</" + "row" + ">");
		}
	}

	@Override
	public void enterMacroIfDef(ISSParser.MacroIfDefContext ctx) {
		super.enterMacroIfDef(ctx);
		if (ctx.macroIdentifier() != null) {
			xmlData.append("<" + "row" + ">");
			xmlData.append("<" + "STATEMENT" + ">");
			// This works the same way as ifndef, with type ifdef.
			xmlData.append("<" + "MACRO type="+'"'+"ifdef"+'"' + " name=" + '"' + ctx.macroIdentifier().Identifier().getText() + '"' + "/>");
			xmlData.append("</" + "STATEMENT" + ">");
			if(ctx.macroIdentifier().oidDefination() != null) {
				xmlData.append("<sid>");
				xmlData.append(ctx.macroIdentifier().oidDefination().oid().getText());
				xmlData.append("</sid>");
				SID = false;
			}
			xmlData.append("</" + "row" + ">");
		}
	}

	@Override
	public void enterMacroElse(ISSParser.MacroElseContext ctx) {
		super.enterMacroElse(ctx);
		xmlData.append("<" + "row" + ">");
		xmlData.append("<" + "STATEMENT" + ">");
		// The else marker has no name, so only the type attribute is written.
		xmlData.append("<" + "MACRO type="+'"'+"else"+'"'+ "/>");
		xmlData.append("</" + "STATEMENT" + ">");
		xmlData.append("</" + "row" + ">");
	}

	@Override
	public void enterMacroElseIF(ISSParser.MacroElseIFContext ctx) {
		super.enterMacroElseIF(ctx);
		// The directive keyword is taken from child 0, and its backticks are removed so the type
		// attribute holds the bare word.
		String macroType = ctx.getChild(0).getText();
		if ((ctx.macroIdentifier() != null) && (macroType != null)) {
			xmlData.append("<" + "row" + ">");
			xmlData.append("<" + "STATEMENT" + ">");
			xmlData.append("<" + "MACRO type=" + '"' + macroType.replace("`", "") + '"' + " name=" + '"' + ctx.macroIdentifier().Identifier().getText() + '"' + "/>");
			xmlData.append("</" + "STATEMENT" + ">");
			// This applies the same sid handling as ifdef and ifndef, so the nested oid is not
			// written twice.
			if(ctx.macroIdentifier().oidDefination() != null) {
				xmlData.append("<sid>");
				xmlData.append(ctx.macroIdentifier().oidDefination().oid().getText());
				xmlData.append("</sid>");
				SID = false;
			}
			xmlData.append("</" + "row" + ">");
		}
	}

	@Override
	public void enterMacroEnd(ISSParser.MacroEndContext ctx) {
		super.enterMacroEnd(ctx);
		xmlData.append("<" + "row" + ">");
		xmlData.append("<" + "STATEMENT" + ">");
		// This writes a closing marker row with no name.
		xmlData.append("<" + "MACRO type="+'"'+"endif"+'"' + "/>");
		xmlData.append("</" + "STATEMENT" + ">");
		xmlData.append("</" + "row" + ">");
	}

	@Override
	public void enterDocWithProperties(ISSParser.DocWithPropertiesContext ctx) {
		super.enterDocWithProperties(ctx);
		xmlData.append("<" + "doc" + ">");
		// Child 1 is the quoted doc string. Everything from index 1 up to the last quote is kept,
		// which strips the surrounding quotes, and the text is then XML-escaped.
		String docVal = ctx.getChild(1).getText();
		String docSTR = StringEscapeUtils.escapeXml(docVal.substring(1, docVal.lastIndexOf('"')));
		xmlData.append(docSTR);

	}

	@Override
	public void exitDocWithProperties(ISSParser.DocWithPropertiesContext ctx) {
		super.exitDocWithProperties(ctx);
		// The element is closed only when child 1 exists, which is the same condition enter relies
		// on to read the text.
		if (ctx.getChildCount() > 1)
			xmlData.append("</" + "doc" + ">");
	}

	@Override
	public void enterCaseCondition(ISSParser.CaseConditionContext ctx) {
		super.enterCaseCondition(ctx);
		// Wraps a case's condition expression.
		xmlData.append("<" + "CONDITION" + ">");
	}

	@Override
	public void exitCaseCondition(ISSParser.CaseConditionContext ctx) {
		super.exitCaseCondition(ctx);
		xmlData.append("</" + "CONDITION" + ">");
	}

	@Override
	public void enterJumpStatement(ISSParser.JumpStatementContext ctx) {
		super.enterJumpStatement(ctx);
		if (ctx.getChildCount() >= 1) {
			// The keyword is upper-cased into an empty element, so "break" becomes <BREAK/>; there
			// is no exit hook.
			String KEY = ctx.getChild(0).getText();
				xmlData.append("<" + KEY.toUpperCase() + "/>");
		}
	}

	@Override
	public void enterLabeledStatement(ISSParser.LabeledStatementContext ctx) {
		super.enterLabeledStatement(ctx);
		if (ctx.getChildCount() > 1) {
			// Child 0 is the label keyword, mapped to an element name that the exit hook closes
			// after the same lookup.
			String KEY = ctx.getChild(0).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("<" + XMLnodeRemap.get(KEY) + ">");
			}
		}
	}

	@Override
	public void exitLabeledStatement(ISSParser.LabeledStatementContext ctx) {
		super.exitLabeledStatement(ctx);
		if (ctx.getChildCount() > 1) {
			String KEY = ctx.getChild(0).getText();
			if (XMLnodeRemap.containsKey(KEY)) {
				xmlData.append("</" + XMLnodeRemap.get(KEY) + ">");
			}
		}
	}

	@Override
	public void enterCase_def(ISSParser.Case_defContext ctx) {
		super.enterCase_def(ctx);
		// The level attribute comes from the case expression text and the case ID text is the
		// leading content. Children follow inside this STATEMENT, and literals under it are
		// suppressed through CASE_DEF.
		CASE_DEF = true;
		String level = ctx.caseExpr().getText();
		String val = ctx.case_statement().case_ID().getText();
		xmlData.append("<STATEMENT level=" + '"' + level + '"' + ">");
		xmlData.append(val);

	}

	@Override
	public void exitCase_def(ISSParser.Case_defContext ctx) {
		super.exitCase_def(ctx);
		CASE_DEF = false;
		xmlData.append("</STATEMENT" + ">");
	}

	@Override
	public void enterCase_path(ISSParser.Case_pathContext ctx) {
		super.enterCase_path(ctx);
		xmlData.append("<" + "PATH" + ">");
		// The literal keeps its quotes, so after escaping they appear as &quot; in PATH.
		xmlData.append(StringEscapeUtils.escapeXml(ctx.StringLiteral().getText()));
		xmlData.append("</" + "PATH" + ">");
	}

}
