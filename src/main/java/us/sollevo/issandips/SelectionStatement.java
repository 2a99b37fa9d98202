/*
 * Builds the XML for if, else-if, else and case statements as the parse-tree walk enters and
 * leaves them, sharing the current IF, ELSEIF, ELSE, CONDITION and STATEMENTS elements with
 * XMLGenerator through static fields. enterSelectionStatement notes whether the statement is a
 * case and passes it to AddSelectionStatement, which decides where the new element goes. AddElse
 * opens an ELSE branch, and exitSelectionStatement clears state so the next top-level statement
 * starts fresh. isCaseStmt and CASE stay set from enter to exit, so the calls must come in that
 * order.
 */
package us.sollevo.issandips;

import org.antlr.v4.runtime.tree.ParseTree;
import org.dom4j.Element;

public class SelectionStatement {
	
	static boolean SlctnStmtDebugFlag=false;
	/**
	 * Set on entering a case statement and cleared only by exitSelectionStatement when loopFlag is
	 * false.
	 */
	static boolean isCaseStmt=false;
	static boolean itMaybeElse=false;
	static Element CASE=null;
	
	/**
	 * depth is only printed when debugging.
	 */
	public static void enterSelectionStatement(ParseTree ctx, int depth){
		
try {			
		String stmtName=ctx.getChild(0).getText();
		if(SlctnStmtDebugFlag){
			System.out.println("Statement is of type- "+stmtName);
		}
		int childCount=ctx.getChildCount();
		
		if(SlctnStmtDebugFlag){
			System.out.println("child count of conditional statement is: "+childCount);
			System.out.println("depth of conditional statement is: "+depth);
		}
		
		if(stmtName.equalsIgnoreCase("case"))
		{
			isCaseStmt=true;
		}
		
		AddSelectionStatement(ctx);
}
catch(Exception ex)
{
System.out.println("ERROR:B "+ex.getMessage()+" occured at enterSelectionStatement method");
}
		
	}
	
	public static void AddSelectionStatement(ParseTree ctx)
	{
		try
		{
			//not the else part of an enclosing if
			if(ctx.getParent().getParent().getChild(6)!=ctx.getParent())
			{
				//if statement is the first statement in always block
				if(XMLGenerator.STATEMENTS==null)
				{
					// With no open STATEMENTS, the new IF or CASE nests under the pending
					// assignment right-hand side if there is one, otherwise at the document root;
					// a root-level IF gets its own row element, while a CASE does not.
					if(XMLGenerator.AssignmentRHS!=null)
					{
						if(isCaseStmt)
						{
							CASE=XMLGenerator.AssignmentRHS.addElement("CASE");
						}
						else
							XMLGenerator.IF=XMLGenerator.AssignmentRHS.addElement("IF");
					}
					else
					{
						if(isCaseStmt)
						{
							CASE=ISSDataStructure.root.addElement("CASE");
						}
						else
						{
							ISSDataStructure.row=ISSDataStructure.root.addElement("row");
							XMLGenerator.IF=ISSDataStructure.row.addElement("IF");	
						}
					}
				}
				else
				{ 
					// Inside an open block, the statement is wrapped in a STATEMENT element under
					// the current STATEMENTS.
					if(isCaseStmt)
						CASE= XMLGenerator.STATEMENTS.addElement("STATEMENT").addElement("CASE");
					else
						XMLGenerator.IF= XMLGenerator.STATEMENTS.addElement("STATEMENT").addElement("IF");
				}
				if(isCaseStmt)
				{				
					XMLGenerator.CONDITION= CASE.addElement("CONDITION");	
				}
				else
				{				
					// Only IF replaces STATEMENTS, so the statements that follow nest inside the
					// IF; a CASE keeps the enclosing STATEMENTS.
					XMLGenerator.CONDITION= XMLGenerator.IF.addElement("CONDITION");
					XMLGenerator.STATEMENTS= XMLGenerator.IF.addElement("STATEMENTS");	
				}
			}
			else
			{
				//ELSEIF goes into a new row, or next to the current IF when inside statements
				if(XMLGenerator.STATEMENTS==null)
				{
					ISSDataStructure.row=ISSDataStructure.root.addElement("row");
					XMLGenerator.ELSEIF= ISSDataStructure.row.addElement("ELSEIF");	
				}
				else
				{				
					// Places ELSEIF beside the current IF under the same parent, so
					// XMLGenerator.IF must already have been set by an earlier IF.
					XMLGenerator.ELSEIF= XMLGenerator.IF.getParent().addElement("ELSEIF");			
				}
				XMLGenerator.CONDITION= XMLGenerator.ELSEIF.addElement("CONDITION");
				XMLGenerator.STATEMENTS= XMLGenerator.ELSEIF.addElement("STATEMENTS");	
			}
		}	
		catch(Exception ex)
		{
			System.out.println("ERROR:B "+ex.getMessage()+" occured at AddSelectionStatement method");
		}
	}
	
	/**
	 * childCount indexes the else branch within the parent of ctx, and the child two positions
	 * before it is read as the branch ahead of the else. Any exception is caught with no output.
	 */
	public static void AddElse(ParseTree ctx, int childCount){
		try{
		ParseTree stmtParent = ctx.getParent();
		String stmtText=stmtParent.getChild(childCount).getText().trim();
		// Even an empty {} else opens an ELSE beside the IF or ELSEIF that owns the current
		// STATEMENTS, and makes the STATEMENTS of the ELSE current.
		if(stmtText.equalsIgnoreCase("{}")){
			
			XMLGenerator.ELSE= XMLGenerator.STATEMENTS.getParent().getParent().addElement("ELSE");
			XMLGenerator.STATEMENTS=XMLGenerator.ELSE.addElement("STATEMENTS");
			
		}else{
			
			String ifText="";
			// Finds the first token of the else branch, going one level deeper when the branch
			// opens with a brace, to tell an else-if, which is left alone, from a plain else.
			if(stmtParent.getChild(childCount).getChild(0).getChild(0).getText().equalsIgnoreCase("{")){
				ifText=stmtParent.getChild(childCount).getChild(0).getChild(1).getChild(0).getChild(0).getChild(0).getText();
			}else{
				ifText=stmtParent.getChild(childCount).getChild(0).getChild(0).getChild(0).getChild(0).getChild(0).getText();	
			}
			
			
			 if(!ifText.equalsIgnoreCase("if")){
			
			 String caseStmtName=stmtParent.getChild(childCount-2).getText();
			 // Literals such as 4'b1010, 12 or 0x10 are stored as STATEMENT text, identifiers
			 // (dotted ones like a.b included) as a name attribute, and anything else is skipped.
			 if(caseStmtName.matches("[a-z0-9A-F]\\'(b|h)[0-9]+") | caseStmtName.matches("[0-9]+") | caseStmtName.matches("[0-9][x][0-9]*" )){
				XMLGenerator.STATEMENTS.addElement("STATEMENT").setText(caseStmtName);
			}else if(caseStmtName.matches("\\w+(\\.?\\w+)*")){
				XMLGenerator.STATEMENTS.addElement("STATEMENT").addAttribute("name", caseStmtName);	
			}
			
			XMLGenerator.ELSE= XMLGenerator.STATEMENTS.getParent().getParent().addElement("ELSE");
			XMLGenerator.STATEMENTS=XMLGenerator.ELSE.addElement("STATEMENTS");
			
			caseStmtName=ctx.getParent().getChild(childCount).getText();
			if(caseStmtName.matches("[a-z0-9A-F]\\'(b|h)[0-9]+") | caseStmtName.matches("[0-9]+") |  caseStmtName.matches("[0-9][x][0-9]*" )){
				XMLGenerator.STATEMENTS.addElement("STATEMENT").setText(caseStmtName);
			}else if(caseStmtName.matches("\\w+(\\.?\\w+)*")){
				XMLGenerator.STATEMENTS.addElement("STATEMENT").addAttribute("name", caseStmtName);	
				}
			}
		}
	}catch(Exception ex){
	}
	}
	
	public static void exitSelectionStatement()
	{
		// While loopFlag is set, nothing is reset, so the current elements stay in place for the
		// loop.
		if(XMLGenerator.loopFlag)
		{
			//no code needed...
		}
		else
		{
			if(isCaseStmt){
				CASE=null;
				isCaseStmt=false;
			}else{
				// Clearing STATEMENTS makes the next selection statement take the top-level branch
				// in AddSelectionStatement.
				XMLGenerator.STATEMENTS=null;
				XMLGenerator.CONDITION=null;
			}
		}
	}
	
}
