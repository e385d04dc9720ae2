/*
 * Shows player errors in a dialog with a read-only scrolling text area, an informational link and
 * a single OK button. The static helpers build a title from the player version and navigation
 * title. They then either open a dialog on PlayerDialogBridge.parentComponent or, when no parent
 * is set, print to standard output. logMessage also queues such messages in
 * PlayerDialogBridge.messageQueue, and constructing an ErrorDialog records its component as the
 * shared parent.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.ItemButton;
import com.zenvinor.shared.awt.item.RoundedPanel;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.PlayerDialogBridge;
import com.zenvinor.shared.util.VmInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextArea;
import java.lang.reflect.Method;

public class ErrorDialog
extends PlayerDialog {
    /**
     * Lazily filled cache of the java.lang.String class, used for the OK button's constructor
     * signature.
     */
    static Class class$java$lang$String;

    static Class class$(String string) {
        try {
            Class clazz = Class.forName(string);
            return clazz;
        }
        catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    /**
     * Places the message text in grid row 0 and the link in row 1, with the OK button alone in the
     * bottom panel, then centres the dialog and hands the message to buildSingleMessage.
     */
    protected void buildContent(Object object) {
        this.setBackground(this.getColor(PlayerDialog.dialogBgColorKey, dialogBgColor));
        this.setLayout(new BorderLayout(10, 10));
        Container cp = new RoundedPanel();
        if (screenReader) {
            Class c = cp.getClass();
            String methodName = "getAccessibleContext";
            try {
                Method m = c.getMethod(methodName, null);
                m.invoke(cp, null);
            }
            catch (Exception e) {
            }
        }
        int PADDING = 20;
        cp.setLayout(new FlowLayout(1, PADDING, PADDING - 5));
        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // fill 3 is VERTICAL; ipadx comes from a resource key chosen by VmInfo, testing
        // isLegacyJava first, then isNotJava13Or14, then the default key.
        c.fill = 3;
        if (VmInfo.isLegacyJava) {
            c.ipadx = PlayerContext.getInt("M_PlayerDialogComplMessage_jre1_7_IPADX");
        } else if (VmInfo.isNotJava13Or14) {
            c.ipadx = PlayerContext.getInt("M_PlayerDialogComplMessage_jre1_5_IPADX");
        } else {
            c.ipadx = PlayerContext.getInt("M_PlayerDialogComplMessage_IPADX");
        }
        c.ipady = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        int insetWidth = PlayerContext.getInt("M_Dialog_INSET_X");
        int insetHeight = PlayerContext.getInt("M_Dialog_INSET_X");
        // The top and both side insets come from the M_Dialog_INSET_X resource; the bottom inset
        // is 0.
        c.insets = new Insets(insetHeight, insetWidth, 0, insetWidth);
        cp.setLayout(bag);
        // Five rows by 40 columns with only a vertical scrollbar (constant 1); the placeholder
        // text is replaced by extractText(object).
        TextArea ta = new TextArea(" ", 5, 40, 1);
        String text = this.extractText(object);
        ta.setText(text);
        ta.addFocusListener(new FocusHighlightListener(this, (Component)ta));
        ta.addKeyListener(new TabKeyHandler(this, ta));
        ta.setEditable(false);
        bag.setConstraints((Component)ta, c);
        cp.add((Component)ta);
        ItemButton otherOptions = null;
        try {
            // The link is created by class name and used as an ItemButton; any exception during
            // loading, creation or labelling is ignored.
            Class cls = Class.forName("com.zenvinor.shared.awt.item.HyperlinkItem");
            otherOptions = (ItemButton)cls.newInstance();
            otherOptions.setLabel(PlayerContext.getResource("M_ErrorMsgInfoText"));
        }
        catch (Exception e) {
        }
        otherOptions.setBackground(this.getBackground());
        c.gridy = 1;
        bag.setConstraints((Component)otherOptions, c);
        cp.add((Component)otherOptions);
        this.add("Center", (Component)cp);
        Panel buttons = new Panel();
        if (PlayerContext.useLocalColors()) {
            buttons.setBackground(this.getColor(PlayerDialog.dialogBgColorKey, dialogBgColor));
        }
        GridBagLayout bag2 = new GridBagLayout();
        buttons.setLayout(bag2);
        GridBagConstraints c2 = new GridBagConstraints();
        c2.fill = 0;
        c2.gridy = 0;
        c2.gridx = 0;
        c2.insets = new Insets(0, 0, PADDING - 10, PADDING);
        Class[] cls2 = new Class[]{class$java$lang$String == null ? (ErrorDialog.class$java$lang$String = ErrorDialog.class$("java.lang.String")) : class$java$lang$String};
        Object[] args2 = new Object[]{null};
        this.okButton = this.createButton(cls2, args2, false, false);
        this.styleItem(this.okButton);
        // ErrorDialog defines no performAction, so the OK button's action id 3 is handled by
        // PlayerDialog.
        this.okListener = new ItemMouseListener(this, 3, this.okButton);
        this.okButton.addKeyListener(this.okListener);
        this.okButton.addMouseListener(this.okListener);
        this.okButton.addFocusListener(new FocusHighlightListener(this, (Component)this.okButton));
        this.okButton.setLabel(PlayerContext.strings.getValue("M_DialogOK"));
        bag2.setConstraints((Component)this.okButton, c2);
        buttons.add((Component)this.okButton);
        this.add("South", buttons);
        this.centerOnScreen();
        this.buildSingleMessage(object);
    }

    /**
     * The title is the version resource, a space, the navigation title, " - ", then the
     * player-error resource; it is passed with msg to PlayerDialog.showMessage.
     */
    protected static void showPlayerError(String msg) {
        StringBuffer title = new StringBuffer(PlayerContext.getResource("M_DialogPlayerVersion"));
        title.append(" ");
        title.append(PlayerContext.getInstance().getNavTitle());
        title.append(" - ");
        title.append(PlayerContext.getResource("M_DialogPlayerError"));
        PlayerDialog.showMessage(title.toString(), msg);
    }

    public static void showInternalError(String msg) {
        ErrorDialog.showInternalErrorDialog(msg, true);
    }

    /**
     * Uses " -- " as separator; additionalMsg appends the M_DialogExtraMsgs text to msg for the
     * dialog only, while the console fallback prints the title followed by the bare msg.
     */
    public static void showInternalErrorDialog(String msg, boolean additionalMsg) {
        StringBuffer title = new StringBuffer(PlayerContext.getResource("M_DialogPlayerVersion"));
        title.append(" ");
        title.append(PlayerContext.getInstance().getNavTitle());
        title.append(" -- ");
        title.append(PlayerContext.getResource("M_DialogInternalError"));
        StringBuffer extra = new StringBuffer(msg);
        if (additionalMsg) {
            extra.append(PlayerContext.getResource("M_DialogExtraMsgs"));
        }
        if (PlayerDialogBridge.parentComponent != null) {
            new ErrorDialog(PlayerDialogBridge.parentComponent, title.toString(), extra.toString()).show();
        } else {
            System.out.println(title.append(msg).toString());
        }
    }

    /**
     * Prints the stack trace, then shows e.toString() with the extra messages appended.
     */
    public static void showException(Exception e) {
        e.printStackTrace();
        ErrorDialog.showInternalError(e.toString());
    }

    /**
     * Without a parent component the message is printed and also kept in
     * PlayerDialogBridge.messageQueue.
     */
    public static void logMessage(String msg) {
        if (PlayerDialogBridge.parentComponent != null) {
            ErrorDialog.showPlayerError(msg);
        } else {
            System.out.println(msg);
            PlayerDialogBridge.messageQueue.addElement(msg);
        }
    }

    /**
     * Sets the shared parent component before building, so later static helpers open their dialogs
     * on it.
     */
    public ErrorDialog(Component component, String title, Object msg) {
        super(PlayerDialog.findFrame(component), title);
        PlayerDialogBridge.parentComponent = component;
        this.buildContent(msg);
    }
}
