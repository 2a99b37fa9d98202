/*
 * Turns arithmetic, logical and comparison nodes of the parse tree into dom4j XML elements, using
 * static state shared with XMLGenerator, ExternalTaskMethodds, SelectionStatement and CodeParser.
 * enterLBAoperation reads a node's child texts, maps the operator symbol to an element name,
 * attaches that element at a place chosen from the current parsing context, then adds the operands
 * beneath it. XMLGenerator.LABTopComp holds the element that receives operands; exitLBAOperation
 * climbs it back up, so enter and exit calls need to come in matching pairs as the tree is walked.
 * Once set, arithmaticExpFlag keeps later operations nesting under the current one.
 */
package us.sollevo.issandips;

import org.antlr.v4.runtime.tree.ParseTree;
import org.dom4j.Element;

public class LBAresolver {
	/**
	 * Set after the first handled operation; while it is true and no argument list is open, a
	 * later operator nests under LABTopComp instead of starting at a declaration or condition.
	 */
	static boolean arithmaticExpFlag;
	/**
	 * Set once an operator is placed inside an argument list, so later operators there nest
	 * instead of opening another ARG.
	 */
	static boolean isInsideArgunmentArithmatic ;
	static boolean isInsideRelArithmatic ;
	static String operator;
	static String child0;
	static String child1;
	static String child2;
	/**
	 * EXPRESSION element kept as a right operand when the left operand produced no element;
	 * OperatorAdedd uses it to fix child order.
	 */
	static Element rightOperand;
    /**
     * Clears the flags, the operator name and the child texts, but not rightOperand.
     */
    LBAresolver() {
    	arithmaticExpFlag = false;
    	isInsideArgunmentArithmatic = false;
    	isInsideRelArithmatic = false;
    	operator = "";
    	child0 = "";
    	child1 = "";
    	child2 = "";
    }
	static void enterLBAoperation(ParseTree ctx) {
		
		try {
			// Nodes with fewer than two children hold a single operand and are skipped.
			if (ctx.getChildCount() >= 2) {
				child0 = ctx.getChild(0).getText();
				child1 = ctx.getChild(1).getText();
				if(ctx.getChild(2) != null)
						child2 = ctx.getChild(2).getText();

			
				// Binary form is tried first: for "a < b", child1 "<" gives LT with operands "a"
				// and "b"; otherwise a unary form such as "!x" takes child0 as the operator and
				// child1 as the only operand.
				boolean isOperatorSet = LBAoperator(child1);
				if (isOperatorSet) {
					OperatorAdedd(operator);
					ValueAddedd(child0, child2);
				} else {
					isOperatorSet = LBAoperator(child0);
					if (isOperatorSet) {
						OperatorAdedd(operator);
						ValueAddedd(child1, "");

					} else
						System.out.println("LAB operation is not performed correctaly..!!");
				}
				arithmaticExpFlag = true;
			}
		} catch (Exception e) {
			System.out.println("Exception at entrance of LABoperation..!!   " + e.getMessage());
		}
	}
	
	/**
	 * A match stores the name in the shared operator field, which the caller reads right after;
	 * any symbol not listed, such as "<<" or "^", returns false and leaves operator unchanged.
	 */
	private static boolean LBAoperator(String LABoprator) {
		boolean isOperatorSet = false;
		try {
			LABoprator = LABoprator.trim();
			if (LABoprator.equalsIgnoreCase("+")) {
				operator = "ADD";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase("-")) {
				operator = "SUB";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase("*")) {
				operator = "MUL";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase("/")) {
				operator = "DIV";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase("&&")) {
				operator = "LOGICAND";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase("||")) {
				operator = "LOGICOR";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase("&")) {
				operator = "BAND";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase("|")) {
				operator = "BOR";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase("!")) {
				operator = "LOGICNOT";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase("==")) {
				operator = "BEQUAL";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase("!=")) {
				operator = "NEQUAL";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase("%")) {
				operator = "MOD";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase("<")) {
				operator = "LT";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase("<=")) {
				operator = "LTEQUAL";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase(">")) {
				operator = "GT";
				isOperatorSet = true;
			} else if (LABoprator.equalsIgnoreCase(">=")) {
				operator = "GTEQUAL";
				isOperatorSet = true;
			}

		} catch (Exception ex) {
			System.out.println("Exception " + ex.getMessage() + " occured at Evaluating Arithmatic expressions..!!");
		}
		return isOperatorSet;
	}
	
	/**
	 * Moves from the operator element past its wrapper to the wrapper's parent; if no grandparent
	 * exists nothing moves, so a top-level element stays current.
	 */
	public static void exitLBAOperation()
	{
		try {
			if (XMLGenerator.LABTopComp != null && XMLGenerator.LABTopComp.getParent() != null && XMLGenerator.LABTopComp.getParent().getParent() != null)
				XMLGenerator.LABTopComp = XMLGenerator.LABTopComp.getParent().getParent();
		} catch (Exception ex) {
			System.out.println("ERROR:B " + ex.getMessage() + " at exitLABoperation method definition..!!");
		}
	}
	
	
	private static void OperatorAdedd(String operator) {
		try {
			// The array-index flag is cleared here, so only the first operator after it attaches
			// under ITRINDEX.
			if (ExternalTaskMethodds.arrayExpFlag) {
				XMLGenerator.LABTopComp = ExternalTaskMethodds.ITRINDEX.addElement(operator);
				ExternalTaskMethodds.arrayExpFlag = false;
			} else if (arithmaticExpFlag && XMLGenerator.ARGS == null) {
				Element operand = XMLGenerator.LABTopComp.addElement("EXPRESSION");
				// addElement put the new EXPRESSION after the existing children, so the right
				// operand is detached and appended again to come last.
				if (rightOperand != null && rightOperand.getParent() == XMLGenerator.LABTopComp)	// the plain right operand follows the compound left one
					XMLGenerator.LABTopComp.add(rightOperand.detach());
				XMLGenerator.LABTopComp = operand.addElement(operator);
			} else if (XMLGenerator.ARGS != null) {
				if (isInsideArgunmentArithmatic)
					XMLGenerator.LABTopComp = XMLGenerator.LABTopComp.addElement("EXPRESSION").addElement(operator);
				else {
					XMLGenerator.ARGument = XMLGenerator.ARGS.addElement("ARG");
					// In "lock" mode operands go straight under the operator element; otherwise an
					// EXPRESSION child beneath it receives them.
					if(CodeParser._ipsLock.equalsIgnoreCase("lock"))
						XMLGenerator.LABTopComp = XMLGenerator.ARGument.addElement(operator);
					else
						XMLGenerator.LABTopComp = XMLGenerator.ARGument.addElement(operator).addElement("EXPRESSION");
				}
				isInsideArgunmentArithmatic = true;
			} else if (XMLGenerator.declarationFlag) {
				if(CodeParser._ipsLock.equalsIgnoreCase("lock"))
					XMLGenerator.LABTopComp = XMLGenerator.DeclarationElem.addElement(operator);
				else
					XMLGenerator.LABTopComp = XMLGenerator.DeclarationElem.addElement(operator).addElement("EXPRESSION");
			} else if (SelectionStatement.isCaseStmt) {
				XMLGenerator.LABTopComp = XMLGenerator.CONDITION.addElement(operator);
			} else if (XMLGenerator.AssignmentRHS != null) {

				// When a condition is open it takes the operator even during an assignment.
				if (XMLGenerator.CONDITION == null)
					XMLGenerator.LABTopComp = XMLGenerator.AssignmentRHS.addElement(operator);
				else
					XMLGenerator.LABTopComp = XMLGenerator.CONDITION.addElement(operator);

			} else if (XMLGenerator.CONDITION != null) {
				XMLGenerator.LABTopComp = XMLGenerator.CONDITION.addElement(operator);
			} else {		//unknown place
				System.out.println("added in unknown place,,!!");
			}

		} catch (Exception ex) {
			System.out.println("ERROR:B " + ex.getMessage() + " occured at operator added of LBA operation.");
		}
	}
	
	private static void ValueAddedd(String operand1, String operand2) {
		try {
			operand1 = operand1.trim();
			ExternalTaskMethodds.SetTextORNumber(operand1, XMLGenerator.LABTopComp);
			// Checked between the two operand calls: no element yet means the left side added
			// none, and only then is an EXPRESSION child kept as rightOperand.
			boolean isLeftCompound = XMLGenerator.LABTopComp.elements().isEmpty();
			operand2 = operand2.trim();
			ExternalTaskMethodds.SetTextORNumber(operand2, XMLGenerator.LABTopComp);
			rightOperand = isLeftCompound ? XMLGenerator.LABTopComp.element("EXPRESSION") : null;

		} catch (Exception ex) {
			System.out.println("ERROR:B " + ex.getMessage() + " occured at Value added method of LBA operation.");
		}
}

}
