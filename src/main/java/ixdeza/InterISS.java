package ixdeza;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.TreeAdaptor;

/** Tree building for the ISS parser. */
public class InterISS {

	/** Makes ISSParser build its trees of ISSAST nodes, error nodes included. */
	public static final TreeAdaptor ISSAdaptor = new CommonTreeAdaptor() {
		public Object create(Token payload) {
			return new ISSAST(payload);
		}

		public Object errorNode(TokenStream input, Token start, Token stop, RecognitionException e) {
			return create(start);
		}
	};
}
