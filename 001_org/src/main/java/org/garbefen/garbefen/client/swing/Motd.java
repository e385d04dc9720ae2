/*
 * Scroll pane around a read-only auto-linking text pane that shows a per-locale message of the
 * day. The constructor shows a loading text and calls showLocale, which downloads the message on a
 * new thread and hands the result to the event thread with invokeLater. changeMotd applies a
 * result only if it came from the latest load, and keeps it in realMotd so that setMessage can
 * show a bold message in its place and setMotd can switch back.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.client.ClientRes;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.AutolinkTextPane;

public class Motd extends JScrollPane
{
    public Motd()
    {
        super(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        setViewportView(text);
        text.setEditable(false);
        text.setText(realMotd = Defs.getString(SCRes.MOTD_LOADING));
        textFont = text.getFont();
        boldFont = textFont.deriveFont(Font.BOLD);
        text.setFont(textFont);

        text.setBackground(UIManager.getColor("org.garbefen.outputBg"));

        // Load the localized message of the day in the background
        showLocale(Defs.getString(ClientRes.LOCALE_ID));
    }

    /**
     * Each call replaces loadingThread, so a result from an earlier load that is still running is
     * discarded in changeMotd.
     */
    public void showLocale(final String localeName)
    {
        loadingThread = new Thread(new Runnable() {
            public void run()
            {
                doShowLocale(localeName);
            }
        });
        loadingThread.start();
    }

    private void doShowLocale(String localeName)
    {
        String newMotd;

        try {
            StringBuilder motdBuffer = new StringBuilder();
            // The locale is joined into the file name, e.g. "en" gives motd-en.txt on the
            // configured file host; it is read as UTF-8, one character at a time, until the end of
            // the stream.
            URL motdURL = new URL("http://" + Config.get("fileHost") + "/motd-" + localeName +
                ".txt");
            Reader reader = new BufferedReader(new InputStreamReader(
                motdURL.openStream(), "UTF-8"));

            while (true) {
                int ch = reader.read();
                if (ch == -1)
                    break;
                motdBuffer.append((char) ch);
            }

            reader.close();
            newMotd = motdBuffer.toString();
        }
        catch (IOException ioe) {
            // Any I/O failure becomes a localized message that includes the exception text and is
            // shown in place of the message of the day.
            newMotd = Defs.getString(SCRes.MOTD_FAILED, ioe.toString());
        }

        // The thread identity is passed along so changeMotd can tell whether this load is still
        // the current one.
        final Thread me = Thread.currentThread();
        final String finalNewMotd = newMotd;
        Runnable handler = new Runnable() {
            public void run()
            {
                changeMotd(me, finalNewMotd);
            }
        };
        SwingUtilities.invokeLater(handler);
    }

    private void changeMotd(Thread loadedBy, String newMotd)
    {
        if (loadedBy != loadingThread)
            return;

        loadingThread = null;
        realMotd = newMotd;

        // While setMessage is showing something else, the new text is only stored until setMotd.
        if (showingMotd) {
            text.setText(newMotd);
            text.setCaretPosition(0); // text.setText scrolls to end
        }
    }

    public void setEditable(boolean isEditable)
    {
        text.setEditable(isEditable);
        text.setBackground(UIManager.getColor("org.garbefen.inputBg"));
    }

    /**
     * Takes focus only when the text is editable.
     */
    public boolean isFocusTraversable()
    {
        return text.isEditable();
    }

    public void setMessage(String newMessage)
    {
        // Clearing showingMotd stops a load that finishes later from overwriting this message.
        showingMotd = false;
        text.setFont(boldFont);
        text.setText(newMessage);
        text.setCaretPosition(0); // Move to start since caret might be at end
    }

    public void setMotd()
    {
        if (showingMotd)
            return;

        showingMotd = true;
        text.setFont(textFont);
        text.setText(realMotd);
        text.setCaretPosition(0); // Move to start since caret might be at end
    }

    public boolean isEditable()
    {
        return text.isEditable();
    }

    public String getText()
    {
        return text.getText();
    }

    private final AutolinkTextPane text = new AutolinkTextPane();
    private boolean showingMotd = true;
    private final Font textFont;
    private final Font boldFont;
    private Thread loadingThread = null;
    private String realMotd;
}
