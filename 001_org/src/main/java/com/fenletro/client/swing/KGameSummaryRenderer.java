/*
 * Paints one game-list row for a game summary, using two text lines for rengo games. The row shows
 * a type label, the players with a dot marking the winner, board size and handicap, komi, the
 * result, a start date and an optional tag. paint moves a running x cursor rightward through
 * fixed-width columns sized from lgGap, so that rows line up with each other. getMinimumSize sizes
 * the component from fontH. It widens the row when a tag map is present and doubles the height for
 * rengo, matching the second line that paint draws.
 */
package com.fenletro.client.swing;

import com.fenletro.shared.KGameSummary;
import com.fenletro.shared.KGameType;
import com.fenletro.shared.KRole;
import com.fenletro.shared.KSharedRes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.UIManager;

import org.garbefen.garbefen.client.ClientRes;
import org.garbefen.garbefen.client.swing.GameSummaryRenderer;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.garbefen.client.swing.UserRenderer;
import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.GuiUtil;

/** Renderer/editor to insert GameSummaries into GameLists and/or picklists. */
public class KGameSummaryRenderer extends GameSummaryRenderer {

	@Override
	public Dimension getMinimumSize() {
        // Width is 18 font heights without tags and 50 with them, plus 2 pixels; with fontH 12
        // that is 218 or 602.
        int w = 2 + fontH *
    		    (tags == null ? 18 : 50);
        
        // currentGame is inherited. Rengo needs a second line because each side has two players,
        // and paint draws the partners one fontH lower.
        if (currentGame != null &&
        	currentGame.getGameType() == KGameType.RENGO) {
            return new Dimension(w, fontH * 2);
        }

        return new Dimension(w, fontH);
	}

	@Override
	protected void paint(Graphics g, GameSummary<?> rawGame) {
		// Any summary that is not a KGameSummary fails here with a ClassCastException.
		KGameSummary<?> game = (KGameSummary<?>)rawGame;
        boolean isRengo;
        // The whole bounds are filled first, so text from a previously rendered row cannot show
        // through.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        isRengo = game != null && game.getGameType() == KGameType.RENGO;

        // ascent is the baseline of the first name line. rowY is the baseline for the single-line
        // columns; for rengo it moves down half a font height so those columns sit between the two
        // name lines.
        int x = 2, ascent = g.getFontMetrics().getAscent(), rowY = ascent; 
        if (isRengo) rowY += fontH / 2;

        int lgGap = UIManager.getInt("org.garbefen.fontH");
        // The win mark is half the gap, rounded up; a gap of 13 gives 7.
        int winMarkSize = (lgGap + 1) / 2;

        // The font shows game state: bold while in play, plain when finished or for editable
        // types, italic otherwise.
        if (game.isInPlay()) {
            g.setFont(boldFont);
        } else if (game.isFinished() ||
            game.getGameType().isEditable()) {
            g.setFont(stdFont);
        } else {
            g.setFont(italFont);
        }

        g.setColor(UIManager.getColor("Label.foreground"));

        // The label is the private-game string or, for other games, the type's id offset by
        // GAME_TYPE_BASE to select its resource.
        g.drawString(Defs.getString(
        	game.isPrivate() ? ClientRes.PRIVATE : game.getGameType().id + KSharedRes.GAME_TYPE_BASE),
        	x, rowY
        );
        // Draw the players.
        x += lgGap;
        int userW = UserRenderer.getMinimumWidth(false);
        IBundle bundle = IBundle.get();
        // Demonstrations show only the owner, yet x still advances by the full two-player width so
        // later columns stay aligned.
        if (game.getGameType() == KGameType.DEMONSTRATION) {
            x += winMarkSize;
            g.drawString(game.getPlayer(KRole.OWNER).getNameAndRank(bundle), x, ascent);
	        x += userW * 2 + winMarkSize;
        } else if (game.getGameType() == KGameType.REVIEW) {
            x += winMarkSize;
            // makeStringFit trims the combined title to the two-player width plus one mark.
            g.drawString(GuiUtil.makeStringFit(Defs.getString(KSharedRes.REVIEW_TITLE, new Object[] {
        		game.getPlayer(KRole.OWNER).getNameAndRank(bundle), game.getPlayer(KRole.WHITE).getNameAndRank(bundle), game.getPlayer(KRole.BLACK).getNameAndRank(bundle)}),
        		g, userW * 2 + winMarkSize), x, ascent
        	);
	        x += userW * 2 + winMarkSize;
        } else if (game.getGameType() == KGameType.RENGO_REVIEW) {
            x += winMarkSize;
            g.drawString(GuiUtil.makeStringFit(Defs.getString(KSharedRes.RENGO_REVIEW_TITLE, new Object[] {
        		game.getPlayer(KRole.OWNER).getNameAndRank(bundle),
        		game.getPlayer(KRole.WHITE).getNameAndRank(bundle),
        		game.getPlayer(KRole.WHITE_2).getNameAndRank(bundle),
        		game.getPlayer(KRole.BLACK).getNameAndRank(bundle),
        		game.getPlayer(KRole.BLACK_2).getNameAndRank(bundle)}),
        		g, userW * 2 + winMarkSize), x, ascent
        	);
	        x += userW * 2 + winMarkSize;
        } else {
            // Ordinary games: a filled dot goes in front of the winner's name.
            if (game.getWinner() == KRole.WHITE) {
                // The dot is centred vertically in the gap: with lgGap 13 and a mark of 7 it
                // starts 3 pixels below the row top.
                g.fillOval(x, rowY - ascent + (lgGap - winMarkSize) / 2, winMarkSize, winMarkSize);
            }

            x += winMarkSize;
            g.drawString(nameAndRank(game, KRole.WHITE, bundle), x, ascent);
            // Rengo partners use the same x, one font height lower.
            if (isRengo) g.drawString(nameAndRank(game, KRole.WHITE_2, bundle), x, ascent + fontH);
	        x += userW;
            if (game.getWinner() == KRole.BLACK) {
                g.fillOval(x, rowY - ascent + (lgGap - winMarkSize) / 2, winMarkSize, winMarkSize);
            }

            x += winMarkSize;
            g.drawString(nameAndRank(game, KRole.BLACK, bundle), x, ascent);
            if (isRengo) g.drawString(nameAndRank(game, KRole.BLACK_2, bundle), x, ascent + fontH);
	        x += userW;
        }

        Object args[] = new Object[] {
    		game.getBoardSize(), game.getHandicap(), null
        };

        g.drawString(Defs.getString(KSharedRes.BOARD_HANDICAP, args), x, rowY);
        // The board and handicap column is 5.5 gaps wide; lgGap 12 advances x by 66.
        x += lgGap * 11 / 2;

        g.drawString(Defs.getString(SCRes.KOMI, game.getKomi()), x, rowY);
        // After komi, x is not advanced again, so the date and tag are placed by offsets from the
        // result column.
        x += lgGap * 4;

        // A result is drawn only for finished games of a played type, not for demonstrations or
        // reviews.
        if (game.isFinished()			&&
        	game.getGameType() != KGameType.DEMONSTRATION &&
        	game.getGameType() != KGameType.REVIEW &&
        	game.getGameType() != KGameType.RENGO_REVIEW) {
            // For a resignation, the format receives 1 when the score is positive and 0 otherwise.
            // Any other result is formatted from the score by the bundle.
            g.drawString(game.isResigned() ? Defs.getString(KSRes.RESULT_WIN_BY, new Object[] {
                game.getScore() > 0 ? 1 : 0, Defs.getString(KSRes.RESIGNED_SHORT)})
                : bundle.formatScore(game.getScore()), x, rowY);
        }

        // game.id is read as a millisecond timestamp and shown as a short date with a medium time,
        // 4 gaps past the result.
        g.drawString(
        	DateFormat.getDateTimeInstance(
        		DateFormat.SHORT, DateFormat.MEDIUM).format(new Date(game.id)),
        	x + lgGap * 4, rowY
        );

        if (tags != null) {
            // Tags are looked up by game id and drawn 15 gaps past the result column.
            g.drawString(tags.get(game.id), x + lgGap * 15, rowY);
        }
	}

	/** @return the player's name and rank, or nothing for a place still open (a challenge's). */
	private static String nameAndRank(KGameSummary<?> game, KRole role, IBundle bundle) {
		User player = game.getPlayer(role);
		// An unfilled seat yields an empty string rather than a NullPointerException.
		return player == null ? "" : player.getNameAndRank(bundle);
	}
}
