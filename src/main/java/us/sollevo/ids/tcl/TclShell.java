/*
 * Runs a Tcl console in an AWT text area: each Enter adds the text after the prompt to a pending
 * command, which is evaluated once it is complete, and Tcl stdout output is appended to the same
 * area.
 */
package us.sollevo.ids.tcl;

import java.awt.TextArea;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.OutputStream;
import java.io.PrintStream;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.channel.StdChannel;

import us.sollevo.ids.tcl.core.TclInterpManager;

/**
 * A Tcl console on an interpreter: the command typed after the prompt is
 * evaluated on Enter (once complete), and its result, error or output shown.
 */
public class TclShell extends TextArea {

    Interp shellInterp = new TclInterpManager().getTclInterp();
    StringBuffer command = new StringBuffer();
    /**
     * Offset in the text where the user's input starts, set after each prompt is written.
     */
    int promptEnd = 0;

    public TclShell() {
        StdChannel.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                append(String.valueOf((char) b));
            }

            @Override
            public void write(byte[] b, int off, int len) {
                append(new String(b, off, len));
            }
        }, true));
        prompt();
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Consumed so that the text area inserts no newline of its own; evalLine
                    // appends it.
                    e.consume();
                    evalLine();
                }
            }
        });
    }

    void prompt() {
        append(command.length() == 0 ? "% " : "> ");
        promptEnd = getText().length();
    }

    void evalLine() {
        String text = getText();
        // Math.min keeps substring in range if the text was cut back before promptEnd.
        command.append(text.substring(Math.min(promptEnd, text.length()))).append('\n');
        append("\n");
        // A line such as 'proc f {} {' leaves the command incomplete, so it stays buffered under a
        // '> ' prompt until a later line closes it.
        if (Interp.commandComplete(command.toString())) {
            try {
                shellInterp.eval(command.toString());
            } catch (TclException ex) {
            }
            // On a TclException the interpreter's result holds the error message, so this same
            // line shows errors too.
            String result = shellInterp.getResult().toString();
            append(result.length() > 0 ? result + "\n" : "");
            command.setLength(0);
        }
        prompt();
    }
}
