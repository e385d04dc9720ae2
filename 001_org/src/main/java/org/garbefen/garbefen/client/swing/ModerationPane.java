/*
 * Moderation view for one channel: moderated, non-announcement chats are appended to the text
 * pane, a click highlights a line, and Accept or a double click greys that line out and sends its
 * author and text through the channel. posChats keeps each chat's line start as a Position, so a
 * selection can be mapped back to its chat. While Pause is checked, chats queue in pausedComments
 * and are replayed when it is unchecked. Panes are cached per channel in client.objects.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.garbefen.garbefen.client.CChannel;
import org.garbefen.garbefen.client.Client;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.swing.GCLayout;

public class ModerationPane extends ChatPane
{
    public ModerationPane(Client client, CChannel channel)
    {
        super(client, channel, MAX_BUFFERED_COMMENTS);

        setShowRanks(true);

        acceptBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                acceptPressed();
            }
        });

        // Enabled only while an unsent line is selected.
        acceptBut.setEnabled(false);

        pauseBut.setSelected(false);
        pauseBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                pausePressed();
            }
        });

        getTextPane().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event)
            {
                handleTextPaneClick(event);
            }
        });
    }

    /**
     * Null until setTabPane runs; handleChat checks it before colouring the tab.
     */
    private JTabbedPane tabPane;

    private void setTabPane(JTabbedPane jtp)
    {
        tabPane = jtp;

        // Selecting a tab clears the colour that handleChat puts on the hidden moderation tab; -1
        // means no tab is selected.
        jtp.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event)
            {
                int curIndex = tabPane.getSelectedIndex();
                if (curIndex >= 0)
                    tabPane.setBackgroundAt(curIndex, null);
            }
        });
    }

    private static final SimpleAttributeSet SELECTED_ATTRIBUTE =
        new SimpleAttributeSet();

    private static final SimpleAttributeSet NONSELECTED_ATTRIBUTE =
        new SimpleAttributeSet();

    /**
     * handleTextPaneClick recognises sent lines by this darker foreground.
     */
    private static final SimpleAttributeSet SENT_ATTRIBUTE;

    static {
        StyleConstants.setBackground(SELECTED_ATTRIBUTE,
            UIManager.getColor("org.garbefen.selTextBg"));

        StyleConstants.setBackground(NONSELECTED_ATTRIBUTE,
            UIManager.getColor("org.garbefen.outputBg"));

        SENT_ATTRIBUTE = new SimpleAttributeSet(NONSELECTED_ATTRIBUTE);

        StyleConstants.setForeground(SENT_ATTRIBUTE,
            UIManager.getColor("org.garbefen.stdBg").darker());
    }

    /**
     * The prefix plus the channel id is the cache key, e.g. id 7 gives "a7".
     */
    private static final String SAVED_MODERATION_PANES_PREFIX = "a";

    /**
     * Swing Positions follow later edits, so the stored line start stays correct as text is
     * appended.
     */
    private static class PosChatPair {
        public PosChatPair(Position position, CChannel.Chat chat)
        {
            this.position = position;
            this.chat = chat;
        }

        public final Position position;
        public final CChannel.Chat chat;
    }

    public static JComponent buildModerationTabs(Client client,
        JComponent mainChatPane, CChannel channel)
    {
        JTabbedPane jtp = new JTabbedPane();
        jtp.add(Defs.getString(SCRes.CHAT_TAB), mainChatPane);

        ModerationPane mp;
        // Reusing the cached pane keeps its text, selection and queue across tab rebuilds; it only
        // needs the new tab pane and a restart.
        String chanKey = SAVED_MODERATION_PANES_PREFIX + channel.id;
        mp = (ModerationPane) client.objects.get(chanKey);

        if (mp == null) {
            mp = new ModerationPane(client, channel);
            mp.setTabPane(jtp);
            client.objects.put(chanKey, mp);
        }
        else {
            mp.setTabPane(jtp);
            mp.restart();
        }

        JPanel panel = new JPanel(new GCLayout());
        panel.add("xSpan=2,xGrow=t,yGrow=t", mp);
        panel.add("x=0,xSpan=1,yGrow=f", mp.pauseBut);
        panel.add("xGrow=f", mp.acceptBut);

        jtp.add(Defs.getString(SCRes.MODERATION_TAB), panel);
        return jtp;
    }

    private final LinkedList<CChannel.Chat> pausedComments =
        new LinkedList<CChannel.Chat>();
    private final LinkedList<PosChatPair> posChats = new LinkedList<PosChatPair>();
    private static final int MAX_BUFFERED_COMMENTS = 100;
    private final JCheckBox pauseBut =
        new JCheckBox(Defs.getString(SCRes.PAUSE));
    private final JButton acceptBut =
        new JButton(Defs.getString(SCRes.ACCEPT));
    /**
     * Bounds of the highlighted line; both are null when nothing is selected.
     */
    private Position selectionStart, selectionEnd;

    protected void handleChat(CChannel.Chat chat)
    {
        if (!chat.moderated || chat.announcement)
            return;

        // getParent() is the panel placed in the tab, so the tab is coloured only while another
        // tab is showing.
        if (tabPane != null && tabPane.getSelectedComponent() != getParent()) {
            int ioc = tabPane.indexOfComponent(getParent());
            if (ioc >= 0) {
                tabPane.setBackgroundAt(ioc,
                    UIManager.getColor("org.garbefen.selTextBg"));
            }
        }

        // Past the cap the oldest queued chat is dropped, so a 101st chat pushes out the first;
        // the bold label marks a waiting queue.
        if (pauseBut.isSelected()) {
            if (pausedComments.isEmpty())
                pauseBut.setFont(pauseBut.getFont().deriveFont(Font.BOLD));
            pausedComments.add(chat);
            if (pausedComments.size() > MAX_BUFFERED_COMMENTS)
                pausedComments.removeFirst();
        }
        else {
            dirty = true;

            // Selection length before the append, or -1 with no selection, so the span can be
            // restored if the append moves its end.
            int delta = -1;
            if (selectionStart != null)
                delta = selectionEnd.getOffset() - selectionStart.getOffset();

            append(chat);
            try {
                Position newStart;

                // The scan starts text plus name length before the end: with 9 characters, a text
                // of 2 and a name of 3 it starts at 4, and a newline at 1 gives a line start of 2;
                // the first chat just uses the document start.
                if (posChats.isEmpty())
                    newStart = getDocument().getStartPosition();
                else {
                    // Scan back to the start of the line holding the new chat.
                    int newOff = getDocument().getLength() -
                        (chat.text.length() + chat.user.name.length());
                    while (newOff > 0 &&
                        getDocument().getText(newOff, 1).charAt(0) != '\n')
                    {
                        --newOff;
                    }
                    newStart = getDocument().createPosition(
                        newOff == 0 ? 0 : newOff + 1);
                }

                posChats.add(new PosChatPair(newStart, chat));
            }
            catch (BadLocationException excep) {
                throw new RuntimeException(excep);
            }

            // Entries sharing an offset collapse to the later one, so acceptPressed finds the
            // newest chat for that line.
            while (posChats.size() > 1 &&
                posChats.get(1).position.getOffset() ==
                    posChats.get(0).position.getOffset())
            {
                posChats.removeFirst();
            }

            if (delta >= 0 &&
                delta != selectionEnd.getOffset() - selectionStart.getOffset())
            {
                try {
                    selectionEnd = getDocument().createPosition(
                        selectionStart.getOffset() + delta);
                }
                catch (BadLocationException excep) {
                    throw new RuntimeException(excep.toString());
                }
            }

            // A selection that has collapsed to nothing is dropped.
            if (selectionStart != null &&
                selectionStart.getOffset() == selectionEnd.getOffset())
            {
                selectionStart = null;
                selectionEnd = null;
                acceptBut.setEnabled(false);
            }
        }
    }

    private void acceptPressed()
    {
        if (selectionStart == null)
            return;

        int start = selectionStart.getOffset();
        int len = selectionEnd.getOffset() - start;
        if (len < 4)
            return;

        // Keeps the last entry starting at or before the selection: with starts 0, 10 and 25 and a
        // selection at 12, the chat at 10 is chosen; none is found if the selection precedes the
        // first entry.
        CChannel.Chat chat = null;
        for (PosChatPair posChat : posChats) {
            if (start < posChat.position.getOffset())
                break;
            chat = posChat.chat;
        }

        if (chat == null)
            return;

        // Greying the line first keeps handleTextPaneClick from selecting it again.
        getDocument().setCharacterAttributes(start, len, SENT_ATTRIBUTE, false);
        selectionStart = null;
        selectionEnd = null;

        getChannel().sendModeratedComment(chat.user.name, chat.text);
        acceptBut.setEnabled(false);
    }

    private void pausePressed()
    {
        // Checking needs no work here; unchecking replays the queue through handleChat in arrival
        // order.
        if (pauseBut.isSelected())
            return;

        pauseBut.setFont(pauseBut.getFont().deriveFont(Font.PLAIN));

        for (CChannel.Chat c : pausedComments)
            handleChat(c);
        pausedComments.clear();
    }

    private void handleTextPaneClick(MouseEvent event)
    {
        int clickOffset = getTextPane().viewToModel(event.getPoint());
        Element paragraph = getDocument().getParagraphElement(clickOffset);

        // A click on another line restores the old line's background and clears the selection; a
        // click on the same line keeps it.
        if (selectionStart != null) {
            int start = selectionStart.getOffset();

            if (start != paragraph.getStartOffset()) {
                getDocument().setCharacterAttributes(start,
                    selectionEnd.getOffset() - start, NONSELECTED_ATTRIBUTE,
                    false);
                selectionStart = null;
                selectionEnd = null;
            }
        }

        // Sent text cannot be selected again.
        if (StyleConstants.getForeground(SENT_ATTRIBUTE).equals(
            StyleConstants.getForeground(getDocument().getCharacterElement(
                clickOffset).getAttributes()))
        )
        {
            acceptBut.setEnabled(false);
            return;
        }

        // The selection runs from the paragraph's start to its end offset.
        if (selectionStart == null) {
            int paraStart = paragraph.getStartOffset();
            int paraEnd = paragraph.getEndOffset();

            try {
                selectionStart = getDocument().createPosition(paraStart);
                selectionEnd = getDocument().createPosition(paraEnd);
            }
            catch (BadLocationException excep) {
                throw new RuntimeException(excep.toString());
            }

            getDocument().setCharacterAttributes(paraStart,
                paraEnd - paraStart, SELECTED_ATTRIBUTE, false);
        }

        acceptBut.setEnabled(true);

        if (event.getClickCount() == 2)
            acceptPressed();
    }

    protected void handleChannelEvent(Event event)
    {
        // Dropping the cache entry makes the next buildModerationTabs create a fresh pane; other
        // events go to ChatPane.
        if (event.type == 16)
            client.objects.remove(SAVED_MODERATION_PANES_PREFIX+getChannel().id);
        else
            super.handleChannelEvent(event);
    }

    private boolean dirty = false;

    private void restart()
    {
        // Appends a space if chats arrived since the last restart, then, if the queue's last chat
        // has a user, passes handleChat a chat built from nulls and flags.
        if (dirty)
            append(" ");
        if (!pausedComments.isEmpty() && pausedComments.getLast().user != null)
            handleChat(new CChannel.Chat(null, null, false, true));
        dirty = false;
    }
}
