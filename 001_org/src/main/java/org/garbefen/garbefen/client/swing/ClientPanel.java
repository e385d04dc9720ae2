package org.garbefen.garbefen.client.swing;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.Multicaster;
import org.garbefen.util.swing.GCLayout;
import org.garbefen.util.swing.SURes;

/**
 * A panel for some sort of client-side data object that might need to be
 * popped out or closed.
 * ***********************************************************************/
public abstract class ClientPanel
    extends JPanel
{
    /**
     * The event ids start high, presumably to keep them clear of subclass event types; EVENT_LIMIT
     * marks the first id after this range.
     */
    private static final int EVENT_BASE = 65537;
    public static final int ATTENTION_EVENT = EVENT_BASE;
    public static final int NO_ATTENTION_EVENT = EVENT_BASE + 1;
    public static final int POP_EVENT = EVENT_BASE + 2;
    public static final int CLOSE_ME_EVENT = EVENT_BASE + 3;

    public static final int EVENT_LIMIT = EVENT_BASE + 4;

    protected final JPanel titlePanel = new JPanel(new GCLayout());
    /**
     * closeBut has no action listener here, so subclasses must attach their own handler.
     */
    protected final JButton closeBut = new JButton(new GarbefenIcon(0));
    protected final JButton popBut = new JButton(new GarbefenIcon(1));

    private EventListener listener;

    public ClientPanel() {
        super(new GCLayout());
        Insets margin = new Insets(2, 2, 2, 2);
        closeBut.setToolTipText(Defs.getString(SURes.CLOSE));
        closeBut.setMargin(margin);
        popBut.setToolTipText(Defs.getString(SCRes.POP_OUT_TIP));
        popBut.setMargin(margin);
        popBut.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent ev) {
                emit(POP_EVENT);
            }
        });
    }


    /**
     * @return a short key String for sorting tabs
     */
    public abstract String getSortKey();


    /**
     * @return true if the panel agrees to close for a tournament, false
     * otherwise.
     */
    public abstract boolean closeForTournament();


    /**
     * Close the panel.
     */
    public abstract void close();


    /**
     * @param newListener add a new listener for events from this panel
     */
    public void addListener(EventListener newListener) {
        // The Multicaster allows several listeners; a null listener means emit does nothing.
        listener = Multicaster.add(listener, newListener);
    }

    /**
     * Fire an event if we have a listener
     */
    protected void emit(int type) {
        if (listener != null)
            listener.handleEvent(new Event(this, type));
    }



    /**
     * Enable or disable the pop-out ability.
     */
    public void setPopEnabled(boolean isEnabled) {
        popBut.setEnabled(isEnabled);
    }


    /**
     * Tell the client panel that we have disconnected from the server.
     * Does nothing by default.
     */
    public void logoutNotify() {
    }
}
