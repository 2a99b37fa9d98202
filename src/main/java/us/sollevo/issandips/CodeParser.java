package us.sollevo.issandips;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Translates the ISS code of a .txt file into IPS rows: <name>_output/<name>_output.xml beside
 * it. With "lock", an assignment's right side is also listed as boolean minterms.
 */
public class CodeParser {

	public static String _ipsLock = "";

	public static void main(String[] args) {
		if (args.length < 1) {
			System.out.println("Usage: CodeParser <file.txt> [lock]");
			return;
		}
		_ipsLock = args.length > 1 ? args[1] : "";
		try {
			File inputFile = new File(args[0]).getAbsoluteFile();
			String code = new String(Files.readAllBytes(inputFile.toPath()));
			// the code is the body of a main function; error lines are counted in the file
			ISSLexer lexer = new ISSLexer(CharStreams.fromString("void main() {\n" + code + "\n}"));
			ISSParser parser = new ISSParser(new CommonTokenStream(lexer));
			BaseErrorListener errors = new BaseErrorListener() {
				@Override
				public void syntaxError(Recognizer<?, ?> recognizer, Object symbol, int line, int column, String msg,
						RecognitionException e) {
					SymanticErrorHandler.displayError("line " + (line - 1) + ":" + column + " " + msg,
							symbol instanceof Token ? ((Token) symbol).getText() : "");
				}
			};
			lexer.removeErrorListeners();
			lexer.addErrorListener(errors);
			parser.removeErrorListeners();
			parser.addErrorListener(errors);
			ParseTree tree = parser.compilationUnit();
			if (parser.getNumberOfSyntaxErrors() > 0)
				return;
			new LBAresolver();
			ParseTreeWalker.DEFAULT.walk(new XMLGenerator(), tree);
			SaveOutputFiles.writeStrToFile(inputFile.getPath());
		} catch (IOException ex) {
			System.out.println("ERROR:B " + ex.getMessage() + " reading " + args[0]);
		}
	}
}
