/*
 * Turns the logical expression in a parse-tree node into sum-of-products form and records each
 * product term as XML under a MINTERMS element of the shared document root. minTermListed rewrites
 * && and || to the single-character operators the jbool_expressions parser reads and passes the
 * text through ExternalTaskMethodds.convertToVariable. It then converts the result with
 * RuleSet.toSop, splits the flattened text on | into terms and on & into literals, and hands each
 * literal to addVarElem, which decodes the _ips_<OP>_ comparison markers into one VARIABLE
 * element. All state lives in static fields, so the constructor resets it before a new expression,
 * and isMinTermEval becomes true only after a run finishes.
 */
package us.sollevo.issandips;

import com.bpodgursky.jbool_expressions.Expression;
import com.bpodgursky.jbool_expressions.parsers.ExprParser;
import com.bpodgursky.jbool_expressions.rules.RuleSet;

import org.antlr.v4.runtime.tree.ParseTree;
import org.dom4j.Element;

public class ListMinterms {
	
	/**
	 * MINTERMS element, replaced on each call to minTermListed; static, so every instance shares
	 * it.
	 */
	static Element MinTermSElem;
	static Element MinTerm;	
	static boolean isMinTermEval;	
	static String LogicalExpr;
	static boolean debugListMinterms=false;
	
	/**
	 * Clears the current term, the success flag and the expression text; MinTermSElem is left as
	 * is until the next call replaces it.
	 */
	public ListMinterms()
	{
		MinTerm=null;
		isMinTermEval=false;
		 LogicalExpr="";
	}
	
	/**
	 * Expects the expression as the third child (index 2) of ctx. Any exception is printed with an
	 * ERROR:B prefix and leaves isMinTermEval unchanged, while the MINTERMS element and any terms
	 * added before the failure stay in the document.
	 */
	public void minTermListed(ParseTree ctx)
	{
		try
		{
			MinTermSElem=ISSDataStructure.root.addElement("MINTERMS");
			LogicalExpr= ctx.getChild(2).getText();	
			LogicalExpr=LogicalExpr.replace("&&", "&");
			LogicalExpr=LogicalExpr.replace("||", "|");
			if(debugListMinterms)
			System.out.println("Input Logical Exp:Before "+LogicalExpr);

			LogicalExpr= ExternalTaskMethodds.convertToVariable(LogicalExpr);
			
			if(debugListMinterms)
			System.out.println("Input Logical Exp:after "+LogicalExpr);
			 
			 if(debugListMinterms)
				 System.out.println("Input Logical Exp in boolean form: "+LogicalExpr);
			 Expression xyz=ExprParser.parse(LogicalExpr);
			 Expression sopForm= RuleSet.toSop(xyz);
			 
			// Stripping parentheses and spaces leaves a flat text such as a&!b|c, which the plain
			// string splits below can take apart without parsing.
			String sopResolvedForm= sopForm.toString().replace("(", "").replace(")", "").replace(" ", "");
			 if(debugListMinterms)
			 System.out.println("sop of input after conver && to & etc.: "+LogicalExpr);
			 
			 // restore the dots that convertToVariable encoded
			 sopResolvedForm=sopResolvedForm.replace("Dd_Oo_Tt", ".");
			 // The pipe sits in a character class because a bare | is regex alternation; a&!b|c
			 // gives the terms a&!b and c.
			 String sopParts[]=sopResolvedForm.split("[|]");
			 for(String sopPart : sopParts)
			 {
				 MinTerm=MinTermSElem.addElement("TERM");
				 if(debugListMinterms)
				 System.out.println("sop's: "+sopPart);
				 // A term with no & is a single literal and becomes a TERM with one VARIABLE.
				 if(sopPart.contains("&"))
				 {
					 String andSplit[]=sopPart.split("[&]");
					 for(String andSplitPart : andSplit)
					 {
						// 1 marks a plain literal and 0 a negated one; for a&!b this gives a with
						// 1 and b with 0.
						String termVarType="1";
						if(andSplitPart.contains("!"))
						{
							andSplitPart=andSplitPart.replace("!","");
							termVarType="0";
						}
						addVarElem(MinTerm,andSplitPart,termVarType);
					 }
				 }
				 else
				 {
					 String termVarType="1";
					 if(sopPart.contains("!"))
						{
						 	sopPart=sopPart.replace("!","");
						 termVarType="0";
						}

					 addVarElem(MinTerm,sopPart,termVarType);
				 }
			 }
			// Reached only when every term was written without an exception.
			isMinTermEval=true;
		}
		catch(Exception ex)
		{
			System.out.println("ERROR:B "+ex.getMessage()+" occured at minTermListed method");
		}
	}

	/**
	 * For a literal such as x_ips_LT_5, the text before the marker becomes the name attribute and
	 * the text after it the element text. A negated literal gets the complementary operator, so
	 * !x_ips_LT_5 is stored as GTEQUAL with text 5. Any other literal keeps its whole text as name
	 * and carries 1 or 0 as text.
	 */
	private void addVarElem(Element MinTerm, String andSplitPart, String termVarType) {
		// Comparison operators are encoded as _ips_<OP>_ between variable name and value
		Element varElem=MinTerm.addElement("VARIABLE");
		String equalPart[];
		// These tests never overlap: in _ips_LTEQ_ an E, not an underscore, follows LT, and the
		// same holds for GTEQ against GT, while _ips_NEQ_ does not contain _ips_EQ_, so the order
		// of the checks does not matter.
		if(andSplitPart.contains("_ips_EQ_"))
		{
			equalPart=andSplitPart.split("_ips_EQ_");
			varElem.addAttribute("name", equalPart[0]).addAttribute("type", "1".equals(termVarType) ? "BEQUAL" : "NEQUAL").setText(equalPart[1]);
		}
		else if(andSplitPart.contains("_ips_NEQ_"))
		{
			equalPart=andSplitPart.split("_ips_NEQ_");
			varElem.addAttribute("name", equalPart[0]).addAttribute("type", "1".equals(termVarType) ? "NEQUAL" : "BEQUAL").setText(equalPart[1]);
		}
		else if(andSplitPart.contains("_ips_LT_"))
		{
			equalPart=andSplitPart.split("_ips_LT_");
			varElem.addAttribute("name", equalPart[0]).addAttribute("type", "1".equals(termVarType) ? "LT" : "GTEQUAL").setText(equalPart[1]);
		}
		else if(andSplitPart.contains("_ips_LTEQ_"))
		{
			equalPart=andSplitPart.split("_ips_LTEQ_");
			varElem.addAttribute("name", equalPart[0]).addAttribute("type", "1".equals(termVarType) ? "LTEQUAL" : "GT").setText(equalPart[1]);
		}
		else if(andSplitPart.contains("_ips_GT_"))
		{
			equalPart=andSplitPart.split("_ips_GT_");
			varElem.addAttribute("name", equalPart[0]).addAttribute("type", "1".equals(termVarType) ? "GT" : "LTEQUAL").setText(equalPart[1]);
		}
		else if(andSplitPart.contains("_ips_GTEQ_"))
		{
			equalPart=andSplitPart.split("_ips_GTEQ_");
			varElem.addAttribute("name", equalPart[0]).addAttribute("type", "1".equals(termVarType) ? "GTEQUAL" : "LT").setText(equalPart[1]);
		}
		else
			varElem.addAttribute("name", andSplitPart).setText(termVarType);
	}

}
