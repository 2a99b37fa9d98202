package us.sollevo.isscompiler;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.dom4j.Element;

/**
 * Syntax error listener of ISSCompiler: each error becomes an {@code <error>} element under the
 * {@code <seqsteps>} root and marks the compile as failed.
 */
public class ISSErrorHandle extends BaseErrorListener {

    private final Element root;

    public ISSErrorHandle(Element root) {
        this.root = root;
    }

    @Override
    public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line,
            int charPositionInLine, String msg, RecognitionException e) {
        root.addElement("error").setText("line " + line + ":" + charPositionInLine + " " + msg);
        ISSCompiler.isError = true;
    }
}
