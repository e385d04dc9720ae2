/*
 * Shows one channel's chat and any client-wide announcements in a scrolling log, and supplies an
 * input field whose text is sent to that channel. One inner Listener does all the work: it is
 * registered on the current channel and on the client's announcement chain only while the pane is
 * displayed, and it also receives the input field's actions. The announcement chain is stored in
 * client.objects under a private key, so every pane on one client joins the same chain. announce()
 * dispatches through that chain, or pops up a message box if no pane is attached.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.UIManager;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.garbefen.garbefen.client.CChannel;
import org.garbefen.garbefen.client.CRoom;
import org.garbefen.garbefen.client.Client;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.Multicaster;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.ATextField;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.MsgOut;
import org.garbefen.util.swing.TextLog;

/**
 * A swing component for chatting in some CChannel.
 * ***********************************************************************/
public class ChatPane extends TextLog
{
    /**
     * Private identity key for the combined announcement listener in client.objects, shared by
     * every ChatPane on the same client.
     */
    private static final Object ANNC_LISTENER_KEY = new Object();
    public static final int FORMAT_NORMAL = 0;
    public static final int FORMAT_BOLD = 1;
    public static final int FORMAT_DIM = 2;
    public static final int FORMAT_COUNT = FORMAT_DIM + 1;
    protected final Client client;
    private CChannel channel;
    private boolean showRanks;
    private boolean isAdded = false;
    private final Listener listener = new Listener();
    private ATextField input;

    /**
     * Indexed by FORMAT_NORMAL, FORMAT_BOLD and FORMAT_DIM, so the format int passed to append
     * selects the entry; built once for all instances.
     */
    private static final SimpleAttributeSet [] attrs =
        new SimpleAttributeSet[FORMAT_COUNT];

    static {
        // Every format starts from the same basic attributes; bold and dim then each change a
        // single attribute.
        for (int i = 0; i < FORMAT_COUNT; ++i)
            attrs[i] = TextLog.getBasicAttributeSet(true);
        StyleConstants.setBold(attrs[FORMAT_BOLD], true);
        StyleConstants.setForeground(
            attrs[FORMAT_DIM], UIManager.getColor("org.garbefen.stdBg").darker());
    }

    /**
     * @param newClient For announcements
     * @param newChannel The channel to which we are listening
     * @param maxMessages Number of messages to keep
     */
    public ChatPane(
        Client newClient, CChannel newChannel, int maxMessages)
    {
        super(attrs, maxMessages);
        client = newClient;
        // isAdded is still false here, so no listener is registered yet; addNotify attaches it
        // once the pane is shown.
        setChannel(newChannel);
    }


    public void setShowRanks(boolean newShowRanks) {
        showRanks = newShowRanks;
    }


    @Override public void addNotify() {
        // isAdded prevents registering the listener twice if addNotify runs again before
        // removeNotify.
        if (!isAdded) {
            isAdded = true;
            // Adds this pane's listener to the chain held by the client and stores the returned
            // chain back under the key.
            setAnncListener(Multicaster.add(getAnncListener(), listener));
            if (channel != null)
                channel.addListener(listener);
        }
        super.addNotify();
    }

    @Override public void removeNotify() {
        // Mirrors addNotify, so a pane taken off the display stops receiving channel and
        // announcement events.
        if (isAdded) {
            isAdded = false;
            setAnncListener(Multicaster.remove(getAnncListener(), listener));
            if (channel != null)
                channel.removeListener(listener);
        }
        super.removeNotify();
    }


    /**
     * Take events from the channel.
     * For game channels, override handleChat(), not this!
     */
    protected void handleChannelEvent(Event event) {
        // Only channel events of type 17 are chat, with arg cast to CChannel.Chat; other event
        // types are ignored.
        if (event.type == 17)
            handleChat((CChannel.Chat)event.arg);
    }


    /**
     * Chat to append
     */
    protected void handleChat(CChannel.Chat chat) {
        append(chat);
    }


    /**
     * Append a chat to our scroll area
     */
    protected void append(CChannel.Chat chat) {
        if (chat.user == null)
            append(" ");
        else {
            String text = chat.text;
            // With ranks on, spaces in the name-and-rank become non-breaking spaces, so the prefix
            // never splits across lines; announcements use format 1 (bold).
            append(
                (showRanks
                ? chat.user.getNameAndRank().replace(' ', '\u00a0')
                : chat.user.name) + ":\u00a0" + text,
                chat.announcement ? 1 : 0,
                true);
        }
    }


    private void setAnncListener(EventListener anncListener) {
        if (client != null)
            client.objects.put(ANNC_LISTENER_KEY, anncListener);
    }

    private EventListener getAnncListener() {
        return client == null
            ? null
            : (EventListener)client.objects.get(ANNC_LISTENER_KEY);
    }

    /**
     * The event source must be a Client; its stored chain receives the announcement, otherwise the
     * String arg appears in a message box.
     */
    public static void announce(Event event, AFrame parent) {
        EventListener listener =
            (EventListener)((Client)event.source).objects.get(ANNC_LISTENER_KEY);
        if (listener == null) {
            new MsgOut(
                Defs.getString(SCRes.ANNOUNCEMENT), (String)event.arg, 1, parent);
        } else
            listener.handleEvent(event);
    }


    /**
     * Switch logging to a new channel.
     */
    public void setChannel(CChannel newChannel) {
        // Detaches from the old channel first; the new one is listened to at once only if the pane
        // is displayed, otherwise addNotify does it later.
        if (channel != null)
            channel.removeListener(listener);
        channel = newChannel;
        if (isAdded && newChannel != null)
            newChannel.addListener(listener);

        // A null channel disables both the log and any input field already created.
        boolean enable = newChannel != null;
        setEnabled(enable);
        if (input != null)
            input.setEnabled(enable);
    }


    /**
     * @return the channel to which we are currently listening
     */
    public CChannel getChannel() {
        return channel;
    }


    /**
     * @return the listener for the chat channel
     */
    public final EventListener getChannelListener() {
        return listener;
    }


    public ATextField getInput() {
        if (input == null) {
            // Created on first request; the field's actions reach the shared Listener, which calls
            // handleInput.
            input = new ATextField(listener);
            input.setEnabled(isEnabled());
        }
        return input;
    }

    /**
     * Send the text of the input field to the channel.
     * @return the text sent as normal chat, or null
     */
    protected String handleInput(ATextField src) {
        // Returns null for no channel, empty text, over-long text or an announcement; the field is
        // cleared only when something was sent.
        if (channel == null)
            return null;
        String msg = src.getText();
        if (!msg.isEmpty()) {
            // Over 1000 characters only shows an error and leaves the text in the field.
            if (msg.length() > 1000) {
                new Errout(Defs.getString(SCRes.CHAT_TOO_LONG, 1000.0));
                return null;
            } else if (
                msg.charAt(0) == '!'
                && (client.getMe().getAuthLevel() >= 3
                || (channel.isOwner()
                    && channel instanceof CRoom)))
            {
                // A leading '!' from auth level 3 or higher, or from a room's owner, sends an
                // announcement; "!! hi" becomes "hi" with toAll true. Text that is empty after
                // trimming is not sent.
                boolean toAll = msg.length() > 1 && msg.charAt(1) == '!';
                msg = msg.substring(toAll ? 2 : 1).trim();
                if (!msg.isEmpty())
                    channel.sendChat(msg, true, toAll);
                // A null result tells subclasses such as comment views that no normal chat was
                // sent.
                msg = null;
            } else
                channel.sendChat(msg);

            src.setText("");
            return msg;
        }
        return null;
    }


    /**
     * Listens to channel events, announcements and the input field
     */
    public class Listener
        implements ActionListener, EventListener
    {
        @Override public void handleEvent(Event event) {
            // Events from the current channel are chat; any other event is an announcement with a
            // String arg, given a trailing newline and shown bold.
            if (event.source == getChannel())
                handleChannelEvent(event);
            else {
                String msg = (String)event.arg;
                if (!msg.endsWith("\n"))
                    msg = msg + '\n';
                append(msg, 1, true);
            }
        }

        /**
         * Input was entered
         */
        @Override public void actionPerformed(ActionEvent event) {
            handleInput((ATextField)event.getSource());
        }
    }
}
