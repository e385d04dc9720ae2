/*
 * Shows a message window as soon as it is constructed: the body, a string or any component, sits
 * in a JOptionPane with one button per given label, by default a single OK. Pressing a button
 * closes the window and, if a listener is set, reports that button's label as the action command
 * of a new event whose source is this window.
 */
package org.garbefen.util.swing;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class MsgOut extends AFrame implements ActionListener {
    private static final String[] okButton = new String[] { org.garbefen.util.Defs.getString(SURes.OK) };

    /**
     * This is used for informational messages.
     */
    public final static int INFORMATION_MESSAGE = 1;

    /**
     * This is used for warning messages.
     */
    public final static int WARNING_MESSAGE = 2;

    /**
     * This is used for error messages.
     */

    public final static int ERROR_MESSAGE   = 0;
    /**
     * This is used for questions.
     */
    public final static int QUESTION_MESSAGE= 3;

    /**
     * Kept so actionPerformed can match the event source to a button and getButton can return one
     * by index.
     */
    private final JButton[] buttons;

    private ActionListener listener = null;

    public MsgOut(String title, String message, int msgType) {
        this(title, message, msgType, null, okButton, null);
    }

    public MsgOut(String title, Component body, int msgType) {
        this(title, body, msgType, null, okButton, null);
    }

    public MsgOut(String title, String message, int msgType,
                                                Component parent) {
        this(title, message, msgType, parent, okButton, null);
    }

    public MsgOut(String title, Component body, int msgType,
                                                Component parent) {
        this(title, body, msgType, parent, okButton, null);
    }

    public MsgOut(String title, String message, int msgType, Component parent,
                  String[] buttons, ActionListener listener) {
        this(title, new TBlock(message, 30), msgType, parent, buttons, listener);
    }

    public MsgOut(String title, Component body, int msgType, Component parent,
                  String[] buttons, ActionListener listener) {
        super(title, parent);
        this.listener = listener;
        this.buttons = new JButton[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            this.buttons[i] = new JButton(buttons[i]);
            this.buttons[i].setActionCommand(buttons[i]);
            this.buttons[i].addActionListener(this);
        }

        // msgType is handed straight to JOptionPane, whose numbering the MsgOut constants use; the
        // custom buttons replace the pane's yes/no buttons.
        JOptionPane opPane = new JOptionPane(body, msgType, JOptionPane.YES_NO_OPTION,
                                             null, this.buttons);
        setContentPane(opPane);
        pack(parent);

        setResizable(false);
        // A listener added with addActionListener after this point still receives presses, since
        // the listener is looked up only when a button fires.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent evt) {
        // The window is disposed before the listener runs, whichever button was pressed.
        dispose();
        if (listener != null) {
            Object source = evt.getSource();
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i] == source) {
                    listener.actionPerformed(
                            new ActionEvent(this,
                                            ActionEvent.ACTION_PERFORMED,
                                            buttons[i].getActionCommand()));
                    return;
                }
            }
        }
    }

    public JButton getButton(int index) {
        return buttons[index];
    }

    /**
     * Listeners are chained with AWTEventMulticaster, so each added listener, plus any given to
     * the constructor, is called.
     */
    public void addActionListener(ActionListener newListener) {
        listener = AWTEventMulticaster.add(listener, newListener);
    }
}
