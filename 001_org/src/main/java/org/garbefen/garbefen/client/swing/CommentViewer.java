package org.garbefen.garbefen.client.swing;

import org.garbefen.garbefen.client.CChannel;
import org.garbefen.garbefen.client.CGame;
import org.garbefen.garbefen.client.Client;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.ATextField;

/**
 * A ChatPane specifically designed for game comments.
 * ***********************************************************************/
public class CommentViewer extends ChatPane
{
    public CommentViewer(Client client, CGame game) {
        super(client, game, 100);
        setShowRanks(true);
    }

    /**
     * Append a chat to our scroll area
     */
    @Override protected void handleChat(CChannel.Chat chat) {
        // Don't display censored or moderated chat
        if (!chat.moderated
            && (chat.announcement || !getChannel().isCensored(chat.user)))
        {
            StringBuilder sb = new StringBuilder();
            if (chat.user != null) {
                sb.append(chat.user.getNameAndRank());
                // Every space is replaced, the same as in ChatPane.append, so the name and rank
                // wrap as one unit.
                for (int i = sb.length() - 1; i >= 0; --i) {
                    if (sb.charAt(i) == ' ')
                        sb.setCharAt(i, '\u00a0');
                }
                sb.append(':').append('\u00a0');
            }
            sb.append(chat.text).append('\n');
            append(
                sb.toString(), chat.announcement ? 1 : 0, getCommentMoveNum());
        }
    }


    /**
     * Append a comment in the normal format.
     * @param comment Comment text
     * @param moveNum Move number the comment belongs to
     */
    public void append(String comment, int moveNum)
    {
        append(comment, 0, moveNum);
    }


    /**
     * Append a comment--we'll match the user name at the start of each line
     * to skip lines of censored users.
     * @param comment Comment text
     * @param format FORMAT_NORMAL, FORMAT_BOLD, or FORMAT_DIM
     * @param moveNum Move number the comment belongs to
     */
    public void append(String comment, int format, int moveNum)
    {
        StringBuilder line = new StringBuilder();
        int cLen = comment.length();
        int charNum = 0;
        while (charNum < cLen) {
            int lineStart = charNum;
            line.setLength(0);
            // spcIndex marks the first character that isn't an ASCII letter or digit; the text
            // before it is taken as the speaker's name.
            int spcIndex = -1;
            char c;
            while (
                charNum < cLen
                && (c = comment.charAt(charNum)) != '\n')
            {
                line.append(c);
                if (spcIndex == -1
                    && !((c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9')))
                {
                    spcIndex = charNum;
                }
                ++charNum;
            }
            String userName =
                spcIndex < 0 ? "*" : comment.substring(lineStart, spcIndex);
            while (charNum < cLen && comment.charAt(charNum) == '\n') {
                // Format 1 (bold) lines are never filtered. A censored line also loses its
                // newlines, so it leaves no blank lines behind.
                if (format == 1 || !getChannel().isCensored(userName))
                    line.append('\n');
                ++charNum;
            }

            if (format == 1 || !getChannel().isCensored(userName)) {
                append(line.toString(), format, false);
            }
        }
    }


    @Override protected String handleInput(ATextField src) {
        String text = super.handleInput(src);
        // Chat sent without chat access is echoed locally, dimmed, so the sender can still see it.
        if (text != null && !((CGame)getChannel()).hasChatAccess()) {
            append(
                Defs.getString(SCRes.NO_CHAT_ACCESS, text) + '\n', 2, getCommentMoveNum());
        }
        return text;
    }


    public int getCommentMoveNum() {
        CGame cGame = (CGame)getChannel();
        // -1 is used as the move number once the game is over.
        return cGame.isOver() ? -1 : cGame.getMoveNum();
    }
}
