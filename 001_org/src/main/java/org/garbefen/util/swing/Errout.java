package org.garbefen.util.swing;

import java.awt.Component;

/**
 * An error box: a MsgOut of type ERROR_MESSAGE with the standard error title and an OK button.
 * It shows itself as soon as it is made.
 */
public class Errout extends MsgOut {
    public Errout(String message) {
        this(message, null);
    }

    public Errout(String message, Component parent) {
        // The title is the string under SURes.ERROR; the box shows itself as soon as it is made.
        super(org.garbefen.util.Defs.getString(SURes.ERROR), message, ERROR_MESSAGE, parent);
    }
}
