/*
 * Shows a small AWT window with a single button; each click opens a new 400x200 frame holding a
 * fresh TclShell. Closing the main window ends the whole JVM, while closing a shell window only
 * disposes that frame.
 */
package us.sollevo.ids.tcl;

import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OpenShell{
    Frame mainFrame;
    Button openButton = new Button();
    public OpenShell(){
        openButton.setLabel("Open Tcl Shell");
        openButton.addActionListener(new ShellOpener());
        mainFrame = new Frame();
        mainFrame.pack();
        mainFrame.setSize(200, 200);
        mainFrame.add(openButton);
        mainFrame.show();
        mainFrame.addWindowListener(new WindowAdapter(){
            @Override
            public void windowClosing(WindowEvent e){
                System.exit(0);
            }
        });
    }
    /**
     * Each click builds an independent shell and frame that nothing keeps track of, so several
     * shells can be open at once and each closes on its own.
     */
    class ShellOpener implements ActionListener{
        public void actionPerformed(ActionEvent e){
            TclShell tclShell = new TclShell();
            final Frame shellFrame = new Frame();
            shellFrame.pack();
            shellFrame.setSize(400, 200);
            shellFrame.add(tclShell);
            shellFrame.show();
            shellFrame.addWindowListener(new WindowAdapter(){
                @Override
                public void windowClosing(WindowEvent e){
                    shellFrame.dispose();
                }
            });
        }
    }
}
