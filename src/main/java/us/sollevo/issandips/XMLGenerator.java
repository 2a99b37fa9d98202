/*
 * Walks a parse tree from ISSParser as an ANTLR listener and builds a dom4j XML tree under
 * issG.root, with one row element per top-level statement and nested ASSIGNMENT, LOOP, SUBROUTINE,
 * VAR/CONST and IF elements. Element fields such as STATEMENTS, CONDITION, AssignmentRHS,
 * FUNCTION, LOOP and DeclarationElem act as cursors: an enter handler opens one, and the matching
 * exit handler clears or restores it, so nodes visited in between attach where the cursors point.
 * Operator nodes go to LBAresolver, if/else and case structure to SelectionStatement, and literal,
 * name and array text to ExternalTaskMethodds. Most cursors are static, so every generator
 * instance shares them, which is why the constructor resets them. Most handlers catch exceptions
 * and print one line, so the walk goes on with whatever cursor state the failing handler left.
 */
package us.sollevo.issandips;

import org.antlr.v4.runtime.tree.ParseTree;
import org.dom4j.Element;

/**
 * Relies on the walker's depth-first order: a node's enter handler runs before those of its
 * children and its exit handler runs after them, and the cursor fields depend on that nesting.
 */
public class XMLGenerator extends ISSBaseListener {
	/**
	 * Owns the output document, and its root is the parent of every top-level row element added
	 * below.
	 */
	ISSDataStructure issG = new ISSDataStructure();// created ISSDataStructure
													// object
	Element topComponent = issG.root;// created first elemental object
	/**
	 * When true, handlers print trace lines to standard output; nothing else depends on it.
	 */
	static boolean debugProcess = false;

	boolean isLOGAndExp = false;
	boolean isLOGOrExp = false;

	boolean funcStmtFlag = false;
	boolean normalStmtFlag = false;
	static Boolean check = false;
	/**
	 * Public static flags shared with other classes of the program; the constructor clears them.
	 */
	public static Boolean elseIf = false, ifElse = false, ifStatus = false;
	Element ADDITIVE = null, LHS = null;
	/**
	 * Static cursors into the XML tree that are open while the parser is inside an if, a
	 * condition, or a statement list; null means no such element is open.
	 */
	static Element RHS = null, IF = null, LOGICAND = null, LOGICOR = null, ELSEIF = null, ELSE = null, CONDITION = null,
			STATEMENTS = null;
	Element ECONDITION = null;
	static Element ESTATEMENTS = null, STATEMENT = null, EqualityExpElem = null,
			EXPRESSIONS = null, EXPRESSION = null, AssignmentLHS = null, AssignmentRHS = null;
	boolean isOldstep = false;
	int isElseAddedd = 0;
	static Element AssignmentExpression = null;
	boolean isForLoop = false;
	static Element LABTopComp = null;

	/**
	 * Also resets static fields declared further down the class, such as ARGS, DeclarationElem and
	 * loopFlag, because Java lets the constructor use them wherever they are declared.
	 */
	XMLGenerator() {
		// shared static parse state starts fresh for each generator
		check = false;
		elseIf = false;
		ifElse = false;
		ifStatus = false;
		RHS = null;
		IF = null;
		LOGICAND = null;
		LOGICOR = null;
		ELSEIF = null;
		ELSE = null;
		CONDITION = null;
		STATEMENTS = null;
		ESTATEMENTS = null;
		STATEMENT = null;
		EqualityExpElem = null;
		EXPRESSIONS = null;
		EXPRESSION = null;
		AssignmentLHS = null;
		AssignmentRHS = null;
		AssignmentExpression = null;
		LABTopComp = null;
		ARGS = null;
		ARGument = null;
		isExpInARG = false;
		DeclarationElem = null;
		declarationFlag = false;
		loopFlag = false;
		ipsCaseFlag = false;
	}

	@Override
	public void exitStatement(ISSParser.StatementContext ctx) {
		super.exitStatement(ctx);
		try {
			ParseTree stmtParent = ctx.getParent();
			// Index of the parent's last child, not the count: a parent with seven children gives
			// 6.
			int childCount = stmtParent.getChildCount() - 1;
			if (childCount >= 6) {
				// With an index of 6, the statement checked is child 4, two places before the last
				// child; only when an IF is open and no ELSE exists yet is the else branch added
				// here, on exit of that statement.
				if (ELSE == null && IF != null && stmtParent.getChild(childCount - 2) == ctx) {
					SelectionStatement.AddElse(ctx, childCount);
					ELSE = null;
				}
			} else if (childCount == 4 || childCount == 5) {
				// With five or six children in the parent, the last child's text is recorded as a
				// plain STATEMENT.
				String caseStmtName = ctx.getParent().getChild(childCount).getText();
				// Literal-like text such as 4'b1010, 42 or 0x12 becomes element text, while a name
				// such as a.b becomes the name attribute; text matching neither pattern adds
				// nothing.
				if ((caseStmtName.matches("[a-z0-9A-F]\\'(b|h)[0-9]+")) | (caseStmtName.matches("[0-9]+")) | (caseStmtName.matches("[0-9][x][0-9]*"))) {
					STATEMENTS.addElement("STATEMENT").setText(caseStmtName);
				} else if (caseStmtName.matches("\\w+(\\.?\\w+)*")) {
					STATEMENTS.addElement("STATEMENT").addAttribute("name", caseStmtName);
				}
			}
			// Child 1 of a statement is checked for a trailing // comment, which is passed on as
			// command and documentation text.
			if (ctx.getChild(1) != null) {
				String commentText = ctx.getChild(1).getText();
				if (commentText.startsWith("//")) {
					// Splits around the quoted span, from the first quote to the last; Java's
					// split drops trailing empty strings, so //a "b" gives one piece, //a "b" c
					// gives two, and the piece after the quotes is piece 1.
					String[] commentStringArray = commentText.split("\\\".*\\\"");
					if (commentStringArray.length == 1) {
						// A one-piece comment not ending in / becomes documentation only: //a "b"
						// passes "" and a "b".
						if (!commentStringArray[0].endsWith("/")) {
							ExternalTaskMethodds.cmndDocAdded("", commentStringArray[0].replaceAll("//", ""));

						} else {
							ExternalTaskMethodds.cmndDocAdded(commentText.replaceAll("//", ""), "");
						}
					} else {
						// Removes the text after the quotes, so //a "b" c gives the command a "b"
						// and the documentation c, each keeping its surrounding spaces.
						String commandText = commentText.replace("//", "").replace(commentStringArray[1], "");
						ExternalTaskMethodds.cmndDocAdded(commandText, commentStringArray[1]);
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("ERROR:B " + ex.getMessage() + " at exit of statement..!!");
		}
	}

	@Override
	public void enterCompoundStatement(ISSParser.CompoundStatementContext ctx) {
		super.enterCompoundStatement(ctx);
		// Entering a block ends the loop header, so assignments in the body go to STATEMENTS
		// instead of the for-loop CONDITION.
		isForLoop = false;
		CONDITION = null;
	}

	@Override
	public void exitCompoundStatement(ISSParser.CompoundStatementContext ctx) {
		super.exitCompoundStatement(ctx);
		// Reads the first child of the grandparent node; it reuses the CONDITION element made when
		// the loop was entered instead of adding a new one.
		if (ctx.getParent().getParent().getChild(0).getText().equals("do"))
			CONDITION = LOOP.element("CONDITION");	// the do-while's condition follows its body
	}

	/**
	 * True while a five-child conditional expression is being built as an IF under AssignmentRHS;
	 * the outer IF and STATEMENTS are kept in the two fields below and put back on exit.
	 */
	static boolean ipsCondStmtFlag = false;
	Element ipsCondOuterSTATEMENTS = null, ipsCondOuterIF = null;

	@Override
	public void enterConditionalExpression(ISSParser.ConditionalExpressionContext ctx) {
		super.enterConditionalExpression(ctx);
		try {
			// An open CONDITION takes the whole expression text, but not while a conditional IF is
			// being built, an assignment RHS is open, or an ITRINDEX is pending, because those
			// paths write the text themselves.
			if (CONDITION != null) {
				if (!ipsCondStmtFlag)
					if (AssignmentRHS == null)
						if (ExternalTaskMethodds.ITRINDEX == null)
							ExternalTaskMethodds.SetTextORNumber(ctx.getText(), CONDITION);

			} else if (ctx.getChildCount() == 5) {
				ipsCondOuterIF = IF;
				// Needs an open AssignmentRHS; if it is null, the exception is caught below and no
				// IF is built.
				IF = AssignmentRHS.addElement("IF");
				CONDITION = IF.addElement("CONDITION");
				ipsCondOuterSTATEMENTS = STATEMENTS;
				STATEMENTS = IF.addElement("STATEMENTS");
				ipsCondStmtFlag = true;
				String ipsIfdata = ctx.getChild(2).getText();
				String ipsIFcondData = ctx.getChild(0).getText();
				ExternalTaskMethodds.SetTextORNumber(ipsIFcondData, CONDITION);
				ExternalTaskMethodds.SetTextORNumber(ipsIfdata, STATEMENTS.addElement("STATEMENT"));
			}
		} catch (Exception ex) {
			System.out.println("ERROR:B " + ex.getMessage() + " occured at enter conditional expression");
		}

	}

	@Override
	public void exitConditionalExpression(ISSParser.ConditionalExpressionContext ctx) {
		super.exitConditionalExpression(ctx);
		try {
			// Clearing CONDITION here ends a while or if condition once its expression is done;
			// for a for loop it stays open so that the step part can still reach it.
			EXPRESSIONS = null;
			// Restores the cursors saved by enterConditionalExpression; this check also matches
			// four-child nodes, for which the saved values are whatever is currently in those
			// fields.
			if (ctx.getChildCount() >= 4) {
				CONDITION = null;
				IF = ipsCondOuterIF;
				ELSE = null;
				STATEMENTS = ipsCondOuterSTATEMENTS;
				ipsCondStmtFlag = false;
			}
			if ((IF != null || LOOP != null) && !isForLoop) {
				CONDITION = null;
			}
			if (debugProcess)
				System.out.println("exit of conditional..");
		} catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage() + " " + "occured at exitConditionalExpression..!!");
		}
	}

	@Override
	public void enterAssignmentExpression(ISSParser.AssignmentExpressionContext ctx) {
		super.enterAssignmentExpression(ctx);
		try {
			if (ctx.getChildCount() == 3) {
				// Minterms are listed once per assignment in lock mode; isMinTermEval is reset in
				// exitAssignmentExpression, so the next assignment lists again.
				if (CodeParser._ipsLock.trim().equalsIgnoreCase("lock") && !ListMinterms.isMinTermEval) {
					ListMinterms lisMin = new ListMinterms();
					lisMin.minTermListed(ctx);
				}
				String assignRhsText = "";
				// Inside a for header, assignments go into the loop's CONDITION as INIT or INCR
				// instead of becoming statements.
				if (isForLoop) {
					String lhsValue = ctx.getChild(0).getText();
					assignRhsText = ctx.getChild(2).getText().trim();
					ParseTree loopStmt = ctx.getParent().getParent();
					if (loopStmt.getChild(loopStmt.getChildCount() - 3) == ctx.getParent()) {	// the step: an INCR as i++ gives; without CONDITION its expression goes to the RHS
						AssignmentExpression = CONDITION.addElement("INCR").addElement("EXPRESSION").addElement("ASSIGN");
						CONDITION = null;
					} else
						AssignmentExpression = CONDITION.addElement("INIT");
					// The last pattern already covers plain names and digits, so an LHS is set for
					// those and for forms like 4'b1010; any other LHS text leaves the LHS element
					// out.
					if ((lhsValue.matches("[a-z0-9A-F]\\'(b|h)[0-9]+")) | (lhsValue.matches("[0-9]+"))
							| (lhsValue.matches("[0-9][x][0-9]*")) | (lhsValue.matches("\\w+(\\.?\\w+)*")))
						AssignmentExpression.addElement("LHS").setText(lhsValue);
					// In lock mode, RHS holds the value directly; otherwise the value sits in
					// RHS/EXPRESSION. The same rule is used for every RHS in this class.
					if (CodeParser._ipsLock.equalsIgnoreCase("lock")) {
						AssignmentRHS = AssignmentExpression.addElement("RHS");
					} else {
						AssignmentRHS = AssignmentExpression.addElement("RHS").addElement("EXPRESSION");
					}
					if ((assignRhsText.matches("[a-z0-9A-F]\\'(b|h)[0-9]+")) | (assignRhsText.matches("[0-9]+"))
							| (assignRhsText.matches("[0-9][x][0-9]*")) | (assignRhsText.matches("\\w+(\\.?\\w+)*"))) {
						if (debugProcess)
							System.out.println("rhs value is " + assignRhsText);
						AssignmentRHS.setText(assignRhsText);
					}
				} else {
					String lhsValue = ctx.getChild(0).getText();
					// Inside a block or loop, the assignment becomes a new STATEMENT; at top level
					// it gets its own row.
					if (STATEMENTS != null) {
						STATEMENT = STATEMENTS.addElement("STATEMENT");
						AssignmentExpression = STATEMENT.addElement("ASSIGNMENT");
					} else {
						ISSDataStructure.row = issG.root.addElement("row");
						AssignmentExpression = ISSDataStructure.row.addElement("ASSIGNMENT");
					}
					// AssignmentLHS and AssignmentRHS stay set after this handler, so array and
					// call nodes inside the assignment attach to them until
					// exitAssignmentExpression.
					AssignmentLHS = AssignmentExpression.addElement("LHS");
					ExternalTaskMethodds.SetTextORNumber(lhsValue, AssignmentLHS);
					assignRhsText = ctx.getChild(2).getText();
					if (CodeParser._ipsLock.equalsIgnoreCase("lock")) {
						AssignmentRHS = AssignmentExpression.addElement("RHS");
					} else {
						AssignmentRHS = AssignmentExpression.addElement("RHS").addElement("EXPRESSION");
					}

					ExternalTaskMethodds.SetTextORNumber(assignRhsText, AssignmentRHS);
					if (debugProcess) {
						System.out.println("New Assignment addedd within " + AssignmentExpression.getParent().getPath());
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception in enterAssignmentExpression...!!");
		}
	}

	@Override
	public void enterAssignmentOperator(ISSParser.AssignmentOperatorContext ctx) {
		super.enterAssignmentOperator(ctx);
		// The operator is visited after the LHS and before the RHS, so setting exitAssignmentOp
		// here lets enterPostfixExpression send arrays met before it to the LHS and arrays met
		// after it to the RHS.
		ExternalTaskMethodds.arrayExpFlag = false;
		exitAssignmentOp = true;
		LBAresolver.arithmaticExpFlag = false;
	}

	/**
	 * True from the assignment operator until the assignment exits.
	 */
	static boolean exitAssignmentOp = false;
	boolean EqualityExpLBAFlag = true;

	@Override
	public void exitAssignmentExpression(ISSParser.AssignmentExpressionContext ctx) {
		super.exitAssignmentExpression(ctx);

		try {
			if (ctx.getChildCount() >= 3) {
				// Closing the RHS means later calls and arrays attach by the other rules in
				// enterPostfixExpression instead of to a finished assignment.
				AssignmentRHS = null;
				LBAresolver.arithmaticExpFlag = false;
				if (debugProcess)
					System.out.println("Assignment at " + AssignmentExpression.getParent().getPath() + " Ended..");

				ListMinterms.isMinTermEval = false;
				exitAssignmentOp = false;
			}
		} catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage() + " occured at exitAssignmentExpression..!!");
		}
	}

	@Override
	public void enterRelationalExpression(ISSParser.RelationalExpressionContext ctx) {
		super.enterRelationalExpression(ctx);

		try {
			// Every relational node goes to LBAresolver whatever its child count, but only the
			// binary three-child form triggers the matching exit call.
			LBAresolver.enterLBAoperation(ctx);
		} catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage() + " occured at enterRelationalExpression..!!");
		}
	}

	@Override
	public void exitRelationalExpression(ISSParser.RelationalExpressionContext ctx) {
		super.exitRelationalExpression(ctx);

		try {
			if (ctx.getChildCount() == 3) {
				LBAresolver.exitLBAOperation();
			}
		} catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage() + " occured at exitRelationalExpression..!!");
		}
	}

	@Override
	public void enterEqualityExpression(ISSParser.EqualityExpressionContext ctx) {
		super.enterEqualityExpression(ctx);
		try {
			LBAresolver.enterLBAoperation(ctx);
		} catch (Exception e) {
			System.out.println("Exception enterEqualityExpression " + e.getMessage());
		}
	}

	@Override
	public void exitEqualityExpression(ISSParser.EqualityExpressionContext ctx) {
		super.exitEqualityExpression(ctx);

		try {
			// Exit is paired only with binary nodes; a one-child pass-through node calls
			// enterLBAoperation but never exitLBAOperation.
			if (ctx.getChildCount() == 3) {
				LBAresolver.exitLBAOperation();
			}
		} catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage() + " occured at exitEqualityExpression..!!");
		}
	}

	@Override
	public void exitAdditiveExpression(ISSParser.AdditiveExpressionContext ctx) {
		super.exitAdditiveExpression(ctx);

		// Unlike the relational and equality handlers, the arithmetic and bitwise handlers have no
		// try block, so an exception from LBAresolver leaves the tree walk.
		if (ctx.getChildCount() == 3) {
			LBAresolver.exitLBAOperation();
		}
	}

	@Override
	public void enterAdditiveExpression(ISSParser.AdditiveExpressionContext ctx) {
		super.enterAdditiveExpression(ctx);

		LBAresolver.enterLBAoperation(ctx);
	}

	@Override
	public void enterMultiplicativeExpression(ISSParser.MultiplicativeExpressionContext ctx) {
		super.enterMultiplicativeExpression(ctx);

		LBAresolver.enterLBAoperation(ctx);
	}

	@Override
	public void exitMultiplicativeExpression(ISSParser.MultiplicativeExpressionContext ctx) {
		super.exitMultiplicativeExpression(ctx);

		if (ctx.getChildCount() == 3) {
			if (debugProcess)
				System.out.println("Output of Multiplicative ");

			LBAresolver.exitLBAOperation();
		}
	}

	@Override
	public void enterSelectionStatement(ISSParser.SelectionStatementContext ctx) {
		super.enterSelectionStatement(ctx);
		try {
			// The node's depth in the parse tree is passed so that SelectionStatement can tell
			// nested selections apart.
			SelectionStatement.enterSelectionStatement(ctx, ctx.depth());
		} catch (Exception e) {
			System.out.println("Exception in enterSelectionStatement: " + e.getMessage());
		}
	}

	@Override
	public void exitSelectionStatement(ISSParser.SelectionStatementContext ctx) {
		super.exitSelectionStatement(ctx);

		isOldstep = false;
		// isElseAddedd is cleared only when it is exactly 1; any other value is kept.
		if (isElseAddedd == 1) {
			isElseAddedd = 0;
		}
		SelectionStatement.exitSelectionStatement();
	}

	@Override
	public void exitExpression(ISSParser.ExpressionContext ctx) {
		super.exitExpression(ctx);

		if (IF != null) {
			LBAresolver.arithmaticExpFlag = false;
		}
		// When the parent is a conditional being built as an IF, child 4 is its else value, and it
		// is added on exit of an expression under that parent; the single & means getChild(4) is
		// evaluated even when the flag is false.
		if (ctx.getParent().getChild(4) != null & ipsCondStmtFlag) {
			String IpscondElseData = ctx.getParent().getChild(4).getText();
			// An else value of null adds no ELSE; an identifier becomes a name attribute and
			// digits become text, while any other text, such as a+1, leaves the new STATEMENTS
			// empty.
			if (!IpscondElseData.equalsIgnoreCase("null")) {
				// ELSE goes beside the IF under the same parent, which is the assignment RHS; for
				// children c, a and b this gives IF with CONDITION c and STATEMENT a, followed by
				// ELSE with STATEMENT name b.
				ELSE = IF.getParent().addElement("ELSE");
				STATEMENTS = ELSE.addElement("STATEMENTS");
				if ((IpscondElseData.matches("[a-zA-Z][a-zA-Z0-9_]*"))) {
					STATEMENTS.addElement("STATEMENT").addAttribute("name", IpscondElseData);
				} else if ((IpscondElseData.matches("[0-9][0-9]*"))) {
					STATEMENTS.addElement("STATEMENT").setText(IpscondElseData);
				}
			}
		}
	}

	@Override
	public void enterUnaryExpression(ISSParser.UnaryExpressionContext ctx) {
		super.enterUnaryExpression(ctx);

		// Only a unary node with an operator child goes to LBAresolver; a one-child node is a
		// pass-through.
		if (ctx.getChildCount() >= 2) {
			LBAresolver.enterLBAoperation(ctx);
		}
	}

	@Override
	public void exitUnaryExpression(ISSParser.UnaryExpressionContext ctx) {
		super.exitUnaryExpression(ctx);

		try {
			if (ctx.getChildCount() >= 2) {
				if (debugProcess)
					System.out.println("At Exit of UnaryExpression..!! ");
				LBAresolver.exitLBAOperation();
			} else if (ctx.getChild(0).getChildCount() >= 4) {
				ExternalTaskMethodds.multiDimArrayFlag = false;
			}
		} catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage() + " occured at exitUnaryExpression..!!");
		}
	}

	@Override
	public void enterLogicalAndExpression(ISSParser.LogicalAndExpressionContext ctx) {
		super.enterLogicalAndExpression(ctx);
		LBAresolver.enterLBAoperation(ctx);
	}

	@Override
	public void exitLogicalAndExpression(ISSParser.LogicalAndExpressionContext ctx) {
		super.exitLogicalAndExpression(ctx);

		if (ctx.getChildCount() == 3) {
			if (debugProcess)
				System.out.println("exit of LogicalAndExpression... ");
			LBAresolver.exitLBAOperation();
		}
	}

	@Override
	public void enterLogicalOrExpression(ISSParser.LogicalOrExpressionContext ctx) {
		super.enterLogicalOrExpression(ctx);

		LBAresolver.enterLBAoperation(ctx);
	}

	@Override
	public void exitLogicalOrExpression(ISSParser.LogicalOrExpressionContext ctx) {
		super.exitLogicalOrExpression(ctx);
		if (ctx.getChildCount() == 3) {
			if (debugProcess)
				System.out.println("At Exit of LogicalOrExpression..!! ");
			LBAresolver.exitLBAOperation();
		}
	}

	@Override
	public void enterAndExpression(ISSParser.AndExpressionContext ctx) {
		super.enterAndExpression(ctx);

		LBAresolver.enterLBAoperation(ctx);
	}

	@Override
	public void exitAndExpression(ISSParser.AndExpressionContext ctx) {
		super.exitAndExpression(ctx);
		if (ctx.getChildCount() == 3) {
			if (debugProcess)
				System.out.println("At Exit of AndExpression..!! ");
			LBAresolver.exitLBAOperation();
		}
	}

	@Override
	public void enterInclusiveOrExpression(ISSParser.InclusiveOrExpressionContext ctx) {
		super.enterInclusiveOrExpression(ctx);

		LBAresolver.enterLBAoperation(ctx);
	}

	@Override
	public void exitInclusiveOrExpression(ISSParser.InclusiveOrExpressionContext ctx) {
		super.exitInclusiveOrExpression(ctx);

		if (ctx.getChildCount() == 3) {
			if (debugProcess)
				System.out.println("At Exit of InclusiveOrExpression..!! ");
			LBAresolver.exitLBAOperation();
		}
	}

	@Override
	public void enterExclusiveOrExpression(ISSParser.ExclusiveOrExpressionContext ctx) {
		super.enterExclusiveOrExpression(ctx);

		LBAresolver.enterLBAoperation(ctx);
	}

	@Override
	public void exitExclusiveOrExpression(ISSParser.ExclusiveOrExpressionContext ctx) {
		super.exitExclusiveOrExpression(ctx);
		if (ctx.getChildCount() == 3) {
			if (debugProcess)
				System.out.println("At Exit of ExclusiveOrExpression..!! ");
			LBAresolver.exitLBAOperation();
		}
	}

	/**
	 * ARGS is the argument list of the call in FUNCTION; it is created once per call and reused by
	 * the nested argument list nodes until the call's postfix node exits.
	 */
	static Element ARGS = null, ARGument = null;
	static boolean isExpInARG = false;
	/**
	 * FUNCTION is the open SUBROUTINE element, and LOOP is the innermost open LOOP element,
	 * restored to the enclosing LOOP on exit.
	 */
	Element FUNCTION = null, LOOP;

	@Override
	public void enterPostfixExpression(ISSParser.PostfixExpressionContext ctx) {
		super.enterPostfixExpression(ctx);

		try {
			if (ctx.getChildCount() >= 3) {
				String postfixText = ctx.getText().trim();
				if (debugProcess) {
					System.out.println("Entered in postfix expression..!!" + postfixText);
				}
				// A call looks like foo(a,b), optionally followed by a member part; the branches
				// below choose a parent for its SUBROUTINE in priority order: declaration,
				// arithmetic expression, assignment RHS, statement list, then a new row.
				if (postfixText.matches("[a-zA-Z_]\\w*\\(.*\\)(\\.[^\\)]*\\))?")) {
					String functionName = ctx.getChild(0).getText();
					if (declarationFlag) {
						if (LBAresolver.arithmaticExpFlag) {
							FUNCTION = LABTopComp.addElement("SUBROUTINE").addAttribute("name", functionName);
						} else {
							FUNCTION = DeclarationElem.addElement("SUBROUTINE").addAttribute("name", functionName);
						}
					} else if (LBAresolver.arithmaticExpFlag) {
						FUNCTION = LABTopComp.addElement("SUBROUTINE").addAttribute("name", functionName);
					} else if (AssignmentRHS != null) {
						FUNCTION = AssignmentRHS.addElement("SUBROUTINE").addAttribute("name", functionName);
					} else if (STATEMENTS != null) {
						FUNCTION = STATEMENTS.addElement("STATEMENT").addElement("SUBROUTINE").addAttribute("name", functionName);
					} else {
						ISSDataStructure.row = issG.root.addElement("row");
						FUNCTION = ISSDataStructure.row.addElement("SUBROUTINE").addAttribute("name", functionName);
					}
					FUNCTION.addAttribute("command", "call");
					if (debugProcess)
						System.out.println("subroutine added at");
				} else if (postfixText.matches("\\w(\\w|\\d|'_')*(\\s?\\[\\s?(.*)\\s?\\])")) {
					if (debugProcess)
						System.out.println("Entered in array expression ");
					if (CONDITION != null) {
						ExternalTaskMethodds.setArray(postfixText, CONDITION);
					} else if (!exitAssignmentOp) {
						ExternalTaskMethodds.setArray(postfixText, AssignmentLHS);
					} else if (LBAresolver.arithmaticExpFlag) {
						ExternalTaskMethodds.setArray(postfixText, LABTopComp.addElement("EXPRESSION"));
					} else {
						ExternalTaskMethodds.setArray(postfixText, AssignmentRHS);
					}
				}
				if (LBAresolver.rightOperand != null && LBAresolver.rightOperand.getParent() == LABTopComp)	// the plain right operand follows the array or call left one
					LABTopComp.add(LBAresolver.rightOperand.detach());
			}
			// In a for header, i++ or i-- becomes INCR or DECR holding ASSIGN with LHS i and an
			// RHS of ADD or SUB applied to i and 1.
			if (ctx.getChildCount() == 2 && isForLoop) {
				Element loopParamChange = null;
				// Any two-child postfix other than ++ is treated as a decrement.
				if (ctx.getChild(1).getText().equalsIgnoreCase("++")) {
					loopParamChange = CONDITION.addElement("INCR");
				} else {
					loopParamChange = CONDITION.addElement("DECR");
				}
				loopParamChange.addElement("EXPRESSION");
				String lhsValue = ctx.getChild(0).getText();
				String rhsValue = ctx.getChild(1).getText();
				loopParamChange.element("EXPRESSION").addElement("ASSIGN");
				loopParamChange.element("EXPRESSION").element("ASSIGN").addElement("LHS").setText(lhsValue);
				Element incrementRhs;
				if (CodeParser._ipsLock.equalsIgnoreCase("lock")) {
					incrementRhs = loopParamChange.element("EXPRESSION").element("ASSIGN").addElement("RHS");
				} else {
					incrementRhs = loopParamChange.element("EXPRESSION").element("ASSIGN").addElement("RHS")
							.addElement("EXPRESSION");
				}
				String operatorPostfix = "";
				if (rhsValue.equalsIgnoreCase("++")) {
					operatorPostfix = "ADD";
				} else {
					operatorPostfix = "SUB";
				}
				incrementRhs.addElement(operatorPostfix);
				incrementRhs.element(operatorPostfix).addElement("EXPRESSION").setText(lhsValue);
				// Two EXPRESSION children are added under one operator element, so i-- gives SUB
				// with i first and 1 second.
				incrementRhs.element(operatorPostfix).addElement("EXPRESSION").setText("1");
			}
		} catch (Exception e) {
			System.out.println("Exception in enterPostfixExpression: " + e.getMessage());
		}
	}

	@Override
	public void enterArgumentExpressionList(ISSParser.ArgumentExpressionListContext ctx) {
		super.enterArgumentExpressionList(ctx);
		try {
			if (ctx.getChildCount() >= 1) {
				if (ARGS == null) {
					// Needs an open FUNCTION; if it is null, the exception is caught below and no
					// ARGS element is made.
					ARGS = FUNCTION.addElement("ARGS");
					if (debugProcess)
						System.out.println("ARGS element addedd..");
				}
			}
		} catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage() + " occured at enterArgumentExpressionList..!!");
		}
	}

	@Override
	public void exitArgumentExpressionList(ISSParser.ArgumentExpressionListContext ctx) {
		super.exitArgumentExpressionList(ctx);

		try {
			if (FUNCTION != null) {
				String leftArg = ctx.getChild(0).getText();
				String rightArg = "";
				// Argument lists nest to the left, so an inner list exits first: for foo(a,b), the
				// one-child list a adds ARG a, then the three-child list a,b adds ARG b, keeping
				// the source order.
				if (ctx.getChildCount() == 3) {
					rightArg = ctx.getChild(2).getText();
					// An argument containing +, -, * or / adds no ARG here, including a negative
					// number such as -1.
					if (!rightArg.contains("+") && !rightArg.contains("-") && !rightArg.contains("*")
							&& !rightArg.contains("/")) {
						ARGument = ARGS.addElement("ARG");
						ARGument.setText(rightArg);
					}
				} else {
					if (!leftArg.contains("+") && !leftArg.contains("-") && !leftArg.contains("*")
							&& !leftArg.contains("/")) {
						ARGument = ARGS.addElement("ARG");
						ARGument.setText(leftArg);
					}
				}
				LBAresolver.isInsideArgunmentArithmatic = false;
				if (debugProcess)
					System.out.println("Argument Expression List Ended..");
			}
		} catch (Exception e) {
			System.out.println("exception in exitArgumentExpression: " + e.getMessage());
		}
	}

	@Override
	public void exitPostfixExpression(ISSParser.PostfixExpressionContext ctx) {
		super.exitPostfixExpression(ctx);

		try {
			if (FUNCTION != null) {
				// A call's postfix node closes FUNCTION and ARGS; inside an arithmetic expression
				// LABTopComp moves up three ancestors, back above the SUBROUTINE that was added
				// beneath it.
				if (ctx.getChildCount() > 1) {
					ARGS = null;
					FUNCTION = null;
					if (LBAresolver.arithmaticExpFlag) {
						LABTopComp = LABTopComp.getParent().getParent().getParent();
					}
					if (debugProcess)
						System.out.println("postifix expression ended..!!");
				}
			} else if (ctx.getChildCount() >= 3) {
				if (ExternalTaskMethodds.multiDimArrayFlag) {
					ExternalTaskMethodds.arrayExpFlag = true;
					// For a further index of a multi-dimensional array, a new ITRINDEX sibling is
					// added after the current one and filled with the parent's child 2 text;
					// ITRINDEX must already be set.
					if (ctx.getParent().getChild(2) != null) {
						ExternalTaskMethodds.ITRINDEX = ExternalTaskMethodds.ITRINDEX.getParent()
								.addElement("ITRINDEX");
						String arrayText = ctx.getParent().getChild(2).getText();
						ExternalTaskMethodds.SetTextORNumber(arrayText, ExternalTaskMethodds.ITRINDEX);
					}
				}
			}
		} catch (Exception ex) {
			System.out.println(
					"ERROR:B " + ex.getMessage() + " occured at exit of PostfixExpression method..!! ");
		}
	}

	/**
	 * DeclarationElem is the VAR or CONST element of the current declaration, and declarationFlag
	 * stays true from the specifiers until the declaration exits, so calls in an initializer
	 * attach to it.
	 */
	static Element DeclarationElem = null;
	static boolean declarationFlag = false;

	@Override
	public void enterDeclarationSpecifiers(ISSParser.DeclarationSpecifiersContext ctx) {
		super.enterDeclarationSpecifiers(ctx);

		try {
			int declartionCount = ctx.getChildCount();
			String DeclarationForm = "";
			String DeclartionType = "UNIT";
			// int gives a VAR element with type int, const int gives CONST with type int, a lone
			// var keeps the type UNIT, and void adds nothing.
			if (declartionCount == 1) {
				DeclarationForm = ctx.getText();
			} else if (declartionCount == 2) {
				DeclarationForm = ctx.getChild(0).getText();
				DeclartionType = ctx.getChild(1).getText();
			}
			if (!DeclarationForm.equalsIgnoreCase("void")) {
				if (!DeclarationForm.equalsIgnoreCase("var") & !DeclarationForm.equalsIgnoreCase("const")) {
					DeclartionType = DeclarationForm;
					DeclarationForm = "var";
				}
				// A declaration in a for header becomes an INIT of the loop's CONDITION; elsewhere
				// it follows the same statement-or-row placement as assignments.
				if (isForLoop && CONDITION != null) {
					AssignmentExpression = CONDITION.addElement("INIT").addElement("ASSIGNMENT");
				} else if (STATEMENTS != null) {
					AssignmentExpression = STATEMENTS.addElement("STATEMENT").addElement("ASSIGNMENT");
				} else {
					ISSDataStructure.row = issG.root.addElement("row");
					AssignmentExpression = ISSDataStructure.row.addElement("ASSIGNMENT");
				}
				DeclarationElem = AssignmentExpression.addElement(DeclarationForm.toUpperCase());
				// The name is filled in later by enterInitDeclarator.
				DeclarationElem.addAttribute("name", "").addAttribute("type", DeclartionType);
				if (debugProcess)
					System.out.println("inside the enterDeclartionSpecifier..!!");
				declarationFlag = true;
			}
		} catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage() + " occured at enterDeclarationSpecifier Method..!!");
		}
	}

	@Override
	public void enterInitDeclarator(ISSParser.InitDeclaratorContext ctx) {
		super.enterInitDeclarator(ctx);
		try {
			String DeclartionName = ctx.getChild(0).getText();
			if (DeclarationElem != null) {
				if (DeclarationElem.attribute("name") != null)
					DeclarationElem.attribute("name").setValue(DeclartionName);
			}
		} catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage() + " occured at enterInitDeclarator Method..!!");
		}
	}

	@Override
	public void exitInitDeclarator(ISSParser.InitDeclaratorContext ctx) {
		super.exitInitDeclarator(ctx);
		try {
			if (ctx.getChild(2) != null) {
				String declarationValue = ctx.getChild(2).getText();
				// Only an initializer that is a plain identifier or digits becomes the element's
				// text; other initializers are left to the handlers of their own nodes.
				if ((declarationValue.matches("[a-zA-Z][a-zA-Z0-9_]*")) | (declarationValue.matches("[0-9]+"))) {
					DeclarationElem.setText(declarationValue);
				}
			}
		} catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage() + " occured at exitInitDeclarator");
		}
	}

	@Override
	public void exitDeclaration(ISSParser.DeclarationContext ctx) {
		super.exitDeclaration(ctx);
		try {
			if (ctx.getChild(2) != null && DeclarationElem != null) {
				String DeclElemDoc = ctx.getChild(2).getText();
				// When child 2 is the semicolon, child 3 is used instead: for int x = 5; // count,
				// the doc attribute becomes count.
				if (DeclElemDoc.equalsIgnoreCase(";")) {
					if (ctx.getChild(3) != null)
						DeclElemDoc = ctx.getChild(3).getText();
				}
				DeclElemDoc = DeclElemDoc.replaceAll("//", "").replace(";", "").trim();
				if (!DeclElemDoc.isEmpty()) {
					DeclarationElem.addAttribute("doc", DeclElemDoc);
				}
			}
			// Runs even when no declaration element exists, so the flags never carry over into the
			// next statement.
			declarationFlag = false;
			LBAresolver.arithmaticExpFlag = false;
		} catch (Exception ex) {
			System.out.println("Excetption " + ex.getMessage() + " occured at exitDeclaration method..!!");
		}
	}

	/**
	 * True from a loop's entry until its exit.
	 */
	static boolean loopFlag = false;

	@Override
	public void enterIterationStatement(ISSParser.IterationStatementContext ctx) {
		super.enterIterationStatement(ctx);
		String loopType = ctx.getChild(0).getText().trim();
		try {
			// A top-level loop gets its own row, and a nested one becomes a STATEMENT in the
			// current list; STATEMENTS then points inside the loop so its body nests there.
			if (STATEMENTS == null) {
				ISSDataStructure.row = issG.root.addElement("row");
				LOOP = ISSDataStructure.row.addElement("LOOP");
			} else {
				STATEMENT = STATEMENTS.addElement("STATEMENT");
				LOOP = STATEMENT.addElement("LOOP");
			}
			LOOP.addAttribute("name", loopType);
			CONDITION = LOOP.addElement("CONDITION");
			STATEMENTS = LOOP.addElement("STATEMENTS");
			loopFlag = true;
			if (loopType.equalsIgnoreCase("for")) {
				isForLoop = true;
				if (debugProcess)
					System.out.println("processing for loop..!!");

			} else if (loopType.equalsIgnoreCase("while")) {
				if (debugProcess)
					System.out.println("processing while loop..!!");
			} else if (loopType.equalsIgnoreCase("do")) {
				if (debugProcess)
					System.out.println("processing do-while loop..!!");
			} else {
				// An unknown loop keyword is only reported, and the LOOP element built above stays
				// in the tree.
				System.out.println("ERROR:B loop defintion is not correct..");
			}
		} catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage() + " occured at enterIterationStatement..!!");
		}
	}

	String referenceName;

	@Override
	public void exitIterationStatement(ISSParser.IterationStatementContext ctx) {
		super.exitIterationStatement(ctx);
		try {
			if (LOOP != null) {
				if (LOOP.getParent() != null) {
					// A nested loop's parent STATEMENT sits in the enclosing STATEMENTS, which
					// becomes current again; a top-level loop sits in a row, so STATEMENTS becomes
					// null.
					if (LOOP.getParent().getName().equalsIgnoreCase("STATEMENT")) {
						if (debugProcess) {
							System.out.println("New statements are inside the ");
						}
						if (LOOP.getParent().getParent() != null) {
							STATEMENTS = LOOP.getParent().getParent();
							STATEMENT = null;
						}
					} else
						STATEMENTS = null;
					isForLoop = false;
					loopFlag = false;
					// The ancestor axis counts outward, so [1] is the nearest enclosing LOOP, or
					// null when the loop was top-level.
					LOOP = (Element) LOOP.selectSingleNode("ancestor::LOOP[1]");
				}
			}
		} catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage() + " occured " + "at exitIterationStatement..!!");
		}
	}

	static boolean ipsCaseFlag = false;
	/**
	 * Parts of the current case label, kept between the enter and exit handlers of a labeled
	 * statement.
	 */
	String caseNumber = null, caseStmtName = null, caseStmtPath = null;
	boolean debugIPS = false;

	@Override
	public void enterLabeledStatement(ISSParser.LabeledStatementContext ctx) {
		super.enterLabeledStatement(ctx);
		try {
			if (SelectionStatement.isCaseStmt) {
				if (ctx.getChildCount() > 1) {
					// The first child of a labeled statement inside a case statement is the case
					// value.
					caseNumber = ctx.getChild(0).getText().trim();
				}
			}
		} catch (Exception ex) {
			System.out.println("ERROR:B " + ex.getMessage() + " occured at start of Labeled statement");
		}
	}

	@Override
	public void enterCase_statement(ISSParser.Case_statementContext ctx) {
		super.enterCase_statement(ctx);
		try {
			caseStmtName = ctx.getChild(0).getText().trim();
			// A one-child case statement leaves caseStmtPath with the value from the previous case
			// statement.
			if (ctx.getChildCount() > 1) {
				caseStmtPath = ctx.getChild(2).getText().replace("\"", "").trim();
			}
			// Outside a case statement, the name is written as a STATEMENT of the open IF, using
			// the name as its text.
			if (!SelectionStatement.isCaseStmt) {

				if (IF != null) {
					if (STATEMENTS != null) {
						STATEMENTS.addElement("STATEMENT").addAttribute("name", caseStmtName)
								.addAttribute("path", caseStmtPath).setText(caseStmtName);
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("ERROR:B " + ex.getMessage() + " occured at start of case statement");
		}
	}

	@Override
	public void exitLabeledStatement(ISSParser.LabeledStatementContext ctx) {
		super.exitLabeledStatement(ctx);
		try {
			if (SelectionStatement.isCaseStmt) {
				if (debugProcess)
					System.out.println("at exit of labled statement: \n" + caseNumber + " " + caseStmtName + " "
							+ caseStmtPath);
				// The STATEMENT goes to SelectionStatement's current CASE, using the case value as
				// text and the name and path last set by enterCase_statement.
				SelectionStatement.CASE.addElement("STATEMENT").addAttribute("name", caseStmtName)
						.addAttribute("path", caseStmtPath).setText(caseNumber);
			}
		} catch (Exception ex) {
			System.out.println("ERROR:B " + ex.getMessage() + " occured at exit of Labeled statement");
		}
	}
}
