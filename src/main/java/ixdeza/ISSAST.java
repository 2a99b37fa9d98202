package ixdeza;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

/** A node of the step and constraint trees that ISSParser builds. */
public class ISSAST extends CommonTree {

	public ISSAST(Token t) {
		super(t);
	}
}
