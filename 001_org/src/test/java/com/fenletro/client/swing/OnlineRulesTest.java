/*
 * Drives two Swing clients against a GameServer that is started once for the class, and checks
 * rules for challenges, play, resignation, unfinished games, refused conversations, uploaded
 * demonstrations and guest automatch. Each test logs its users in through GuiJobSupport and clicks
 * buttons and menu items found by their resource labels. Server replies arrive asynchronously, so
 * each test polls the client model with waitFor instead of reading it once. The server and a
 * preferences node are shared by all tests; windows are closed after every test, and both are torn
 * down once at the end. The offer helper builds the common start: one user's open challenge with
 * the other user's submitted offer on it.
 */
package com.fenletro.client.swing;

import static com.fenletro.client.swing.GuiJobSupport.button;
import static com.fenletro.client.swing.GuiJobSupport.closeAll;
import static com.fenletro.client.swing.GuiJobSupport.doubleClick;
import static com.fenletro.client.swing.GuiJobSupport.find;
import static com.fenletro.client.swing.GuiJobSupport.login;
import static com.fenletro.client.swing.GuiJobSupport.logout;
import static com.fenletro.client.swing.GuiJobSupport.menuItem;
import static com.fenletro.client.swing.GuiJobSupport.onEdt;
import static com.fenletro.client.swing.GuiJobSupport.waitFor;
import static com.fenletro.client.swing.GuiJobSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.prefs.Preferences;

import javax.swing.JTextField;

import com.fenletro.client.KCGame;
import com.fenletro.client.KCProposal;
import com.fenletro.shared.KRole;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import org.garbefen.go.Loc;
import org.garbefen.go.sgf.Prop;
import org.garbefen.garbefen.client.CChallenge;
import org.garbefen.garbefen.client.swing.ChatPane;
import org.garbefen.garbefen.client.swing.ConvoPanel;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.garbefen.server.standin.GameServer;
import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.Prefs;

/** The rules the online windows keep, against the stand-in server. */
@Timeout(60)
class OnlineRulesTest {
    /**
     * Shared by all tests; created in start and stopped in stop, which accepts null in case start
     * returned before creating it.
     */
    private static GameServer server;
    /**
     * Node returned by GuiJobSupport.setUp; it is removed once every test has run.
     */
    private static Preferences prefs;

    @BeforeAll
    static void start() throws Exception {
        // With no display no window can open, so the whole class is skipped instead of failed;
        // server and prefs then stay null.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        prefs = GuiJobSupport.setUp("rules");
        server = GuiJobSupport.startServer();
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Closing every window after each test keeps the window(...) lookups of the next test from
        // matching a window left over from this one.
        closeAll();
    }

    @AfterAll
    static void stop() throws Exception {
        if (server != null)
            server.stop();
        if (prefs != null) {
            // Prefs is pointed at another node before this one is removed, so later preference
            // writes do not go to the removed node.
            Prefs.setImpl(Preferences.userRoot().node("org/garbefen/client/swing/test/after"));
            prefs.removeNode();
        }
    }

    private static KRoomPanel room(KGuiClient kgc) throws Exception {
        // Takes get(0) with no check, so this throws if the client window shows no KRoomPanel.
        return onEdt(() -> find(kgc.getClientWindow(), KRoomPanel.class).get(0));
    }

    /** @return the challenge in a game list, or null. */
    private static org.garbefen.garbefen.client.CGameListEntry challenge(KGameList list) {
        // Walks the model in order and returns the first entry that is a CChallenge, passing over
        // plain game entries.
        for (int i = 0; i < list.getInnerList().getModel().getSize(); ++i)
            if (list.getInnerList().getModel().getElementAt(i) instanceof CChallenge)
                return list.getInnerList().getModel().getElementAt(i);
        return null;
    }

    /** alpha offers a game; bravo offers to play; both windows are returned. */
    private static KChallengeWindow[] offer(KGuiClient alpha, KGuiClient bravo) throws Exception {
        // alpha's New Game button opens a challenge window, and its create button publishes the
        // challenge; bravo can open it only once it reaches bravo's game list.
        onEdt(() -> button(room(alpha), Defs.getString(SCRes.NEW_GAME)).doClick());
        KChallengeWindow alphaChal = window(KChallengeWindow.class, w -> true);
        onEdt(() -> button(alphaChal, Defs.getString(KSRes.CREATE_CHALLENGE)).doClick());
        KGameList list = onEdt(() -> find(room(bravo), KGameList.class).get(0));
        waitFor("the challenge at bravo", () -> challenge(list) != null);
        doubleClick(list.getInnerList(), onEdt(() -> challenge(list)));
        // Double-clicking bravo's entry opens bravo's own challenge window; the predicate w !=
        // alphaChal keeps the lookup from returning alpha's window.
        KChallengeWindow bravoChal = window(KChallengeWindow.class, w -> w != alphaChal);
        // bravo clicks the button labeled by resource 1436228518 to submit an offer; index 0 of
        // the result is the challenger's window, index 1 the offerer's.
        onEdt(() -> button(bravoChal, Defs.getString(1436228518)).doClick());
        return new KChallengeWindow[] {alphaChal, bravoChal};
    }

    /**
     * Terms changed after an offer are sent to the challenger instead of starting the game; the
     * game starts once the challenger offers again on them. Out of turn, a player's click does
     * nothing; a resignation is told as such, not as a win by one point.
     */
    @Test
    void changedTermsNeedANewOfferAndPlayKeepsTheTurn() throws Exception {
        KGuiClient alpha = login(server, "alpha", "alpha1");
        KGuiClient bravo = login(server, "bravo", "bravo1");
        KChallengeWindow[] wins = offer(alpha, bravo);
        KGameList list = onEdt(() -> find(room(alpha), KGameList.class).get(0));
        @SuppressWarnings("unchecked")
        CChallenge<KCProposal> chal = (CChallenge<KCProposal>) onEdt(() -> challenge(list));
        // The terms are changed only after bravo's offer has reached alpha; changing them earlier
        // would race with that offer.
        waitFor("bravo's offer", () -> chal.getSubmission("bravo") != null);
        onEdt(() -> {
            // Komi is the fourth field of the rules.
            JTextField komi = find(find(wins[0], LitRulesWidget.class).get(0), JTextField.class).get(2);
            komi.setText("6.5");
            button(wins[0], Defs.getString(KSRes.PLAY)).doClick();
        });
        // All three must hold: the proposal carries komi 6.5, bravo's earlier submission is
        // cleared, and bravo's offer button can be pressed again. 6.5 is exact in float, so the ==
        // comparison matches exactly.
        waitFor("the new terms at bravo", () -> chal.getProposal().getRules().getKomi() == 6.5f
            && chal.getSubmission("bravo") == null
            && button(wins[1], Defs.getString(1436228518)).isEnabled());
        // alpha's challenge window is still open, which shows that no game started.
        assertTrue(onEdt(() -> wins[0].isDisplayable()));
        // bravo offers again on the new terms; alpha's Play starts the game only after that
        // submission has arrived.
        onEdt(() -> button(wins[1], Defs.getString(1436228518)).doClick());
        waitFor("bravo's new offer", () -> chal.getSubmission("bravo") != null);
        onEdt(() -> button(wins[0], Defs.getString(KSRes.PLAY)).doClick());

        // game(...) polls until a game panel is showing, so it also waits for the game to open.
        KGamePanel alphaGame = game(alpha);
        KCGame game = alphaGame.getCGame();
        assertEquals(6.5f, onEdt(() -> alphaGame.getGame().getRules().getKomi()));
        // White (alpha) may not move before black; the click sends nothing.
        onEdt(() -> alphaGame.getGobanWidget().getController().boardClicked(Loc.get(4, 4), 0, false));
        KGamePanel bravoGame = game(bravo);
        onEdt(() -> bravoGame.getGobanWidget().getController().boardClicked(Loc.get(2, 2), 0, false));
        // The stone is checked on alpha's board, so the poll also shows that black's move reached
        // alpha.
        waitFor("black's stone", () -> alphaGame.getGame().getColor(Loc.get(2, 2)) == 0);
        // The point alpha clicked out of turn still reads 2, so that click placed nothing.
        assertEquals(2, (int) onEdt(() -> alphaGame.getGame().getColor(Loc.get(4, 4))));
        // On an occupied point white's click does nothing either.
        assertEquals(2, (int) onEdt(() ->
            alphaGame.getGobanWidget().getController().getCursor(Loc.get(2, 2), 0, false)));

        // Resigning asks for confirmation: the message box is found by its confirm title, then its
        // button labeled by resource 1436228521 is clicked.
        onEdt(() -> button(bravoGame, Defs.getString(KSRes.RESIGN)).doClick());
        onEdt(() -> button(window(org.garbefen.util.swing.MsgOut.class, m -> m.getTitle()
            .equals(Defs.getString(SCRes.CONFIRM_TITLE))), Defs.getString(1436228521)).doClick());
        waitFor("the end", () -> game.isOver());
        Prop result = onEdt(() -> alphaGame.getSgfTree().root.findProp(Prop.RESULT));
        // resultText turns the root's result property into its shown text; black (bravo) resigned,
        // so white wins by resignation.
        assertEquals("W+Resignation", KGamePanel.resultText(result));
        // The lists learn it too: they show the resignation, not a win by the score of 1.
        waitFor("the summary", () -> ((com.fenletro.shared.KGameSummary<?>) game.getGameSummary())
            .isResigned());
        // Once the game is over, alpha's Resign button is disabled.
        assertFalse(onEdt(() -> button(alphaGame, Defs.getString(KSRes.RESIGN)).isEnabled()));
        logout(alpha);
        logout(bravo);
    }

    private static KGamePanel game(KGuiClient kgc) throws Exception {
        KGamePanel[] found = new KGamePanel[1];
        // Scans every object the client tracks and keeps the last showing KGamePanel. A panel that
        // is not showing, such as one closed earlier, is passed over, so a second call after a
        // resume finds the new panel.
        waitFor("a game window", () -> {
            for (Object o : kgc.getClient().objects.values())
                if (o instanceof KGamePanel && ((KGamePanel) o).isShowing())
                    found[0] = (KGamePanel) o;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * A game closed before its end is offered in "Finish Game", and picking it opens it again.
     * With "Accept Conversations" off, a stranger's conversation is refused, a buddy's is not.
     */
    @Test
    void unfinishedGamesAndRefusedConversations() throws Exception {
        KGuiClient alpha = login(server, "alpha", "alpha1");
        KGuiClient bravo = login(server, "bravo", "bravo1");
        KChallengeWindow[] wins = offer(alpha, bravo);
        KGameList list = onEdt(() -> find(room(alpha), KGameList.class).get(0));
        CChallenge<?> chal = (CChallenge<?>) onEdt(() -> challenge(list));
        waitFor("bravo's offer", () -> chal.getSubmission("bravo") != null);
        // alpha's Play on bravo's unchanged offer starts the game at once.
        onEdt(() -> button(wins[0], Defs.getString(KSRes.PLAY)).doClick());
        KGamePanel bravoGame = game(bravo);
        KCGame game = bravoGame.getCGame();
        javax.swing.AbstractButton resume = onEdt(() -> button(room(bravo), Defs.getString(SCRes.RESUME)));
        // While the game is open in its panel, Resume has nothing to offer and is disabled.
        assertFalse(onEdt(resume::isEnabled));
        // bravo leaves the game through the button labeled by resource 1436228514, before the game
        // has ended.
        onEdt(() -> button(bravoGame, Defs.getString(1436228514)).doClick());
        // Both must hold: bravo's panel is gone, and Resume now has a game to offer.
        waitFor("the game to be offered again", () -> !bravoGame.isShowing() && resume.isEnabled());
        onEdt(() -> {
            resume.doClick();
            javax.swing.JPopupMenu menu = null;
            // Resume shows a popup menu; it is found by scanning every window for a showing
            // JPopupMenu, keeping the last one found, and its first item is clicked.
            for (java.awt.Window w : java.awt.Window.getWindows())
                for (javax.swing.JPopupMenu p : find(w, javax.swing.JPopupMenu.class))
                    if (p.isShowing())
                        menu = p;
            find(menu, javax.swing.JMenuItem.class).get(0).doClick();
        });
        KGamePanel again = game(bravo);
        // A new panel opens for the same KCGame object, so reopening reuses the client's game
        // instead of making another.
        assertTrue(again != bravoGame && again.getCGame() == game);
        // With the only unfinished game reopened, Resume is disabled again.
        waitFor("nothing left to finish", () -> !resume.isEnabled());

        // The click toggles the Accept Conversations item, so the test relies on the item starting
        // on.
        onEdt(() -> menuItem(bravo.getClientWindow(), Defs.getString(SCRes.ACCEPT_CHATS)).doClick());
        onEdt(() -> alpha.getClient().createConvo("bravo", null));
        // The wait ends on either outcome, so a conversation opened by mistake fails the asserts
        // below instead of running into the timeout.
        waitFor("the refusal", () -> !find(bravo.getClientWindow(), ConvoPanel.class).isEmpty()
            || alpha.getClient().getConvo("bravo") == null);
        // The refusal may be seen before a late ConvoPanel appears, so the pause gives one time to
        // show before its absence is asserted.
        Thread.sleep(500);
        assertTrue(onEdt(() -> find(bravo.getClientWindow(), ConvoPanel.class).isEmpty()));
        assertNull(onEdt(() -> alpha.getClient().getConvo("bravo")));
        // A buddy may always start one.
        onEdt(() -> bravo.getClient().addFriend(0, "alpha", ""));
        // bravo's buddy list changes only when the server answers, so the test waits for alpha to
        // appear in group 0.
        waitFor("alpha as bravo's buddy", () -> bravo.getClient().getFriendsGroup(0).contains("alpha"));
        onEdt(() -> alpha.getClient().createConvo("bravo", null));
        ConvoPanel[] panel = new ConvoPanel[1];
        waitFor("the conversation at bravo", () -> {
            // Keeps the last ConvoPanel found in bravo's window.
            for (ConvoPanel c : find(bravo.getClientWindow(), ConvoPanel.class))
                panel[0] = c;
            return panel[0] != null;
        });
        // The conversation at bravo is with alpha and holds exactly one chat pane.
        assertEquals("alpha", panel[0].getConvo().peer.name);
        assertTrue(onEdt(() -> find(panel[0], ChatPane.class).size() == 1));
        // alpha is removed from bravo's group 0 again, so the buddy entry does not carry over to
        // later logins.
        onEdt(() -> bravo.getClient().removeFriend(0, "alpha"));
        logout(alpha);
        logout(bravo);
    }

    /**
     * A record shown to the room becomes a demonstration owned by its uploader, with the
     * record's moves; it is listed in the Active Games tab.
     */
    @Test
    void anUploadedRecordBecomesADemonstration() throws Exception {
        KGuiClient alpha = login(server, "alpha", "alpha1");
        // Builds a 9x9 record in memory: the rules at the root, then a move of color 0 at (2,2)
        // and a move of color 1 at (6,6), each on a new node that is made active.
        org.garbefen.go.sgf.Tree tree = new org.garbefen.go.sgf.Tree();
        tree.root.add(new Prop(Prop.RULES, new org.garbefen.go.Rules(9)));
        tree.setActiveNode(tree.addNode(tree.root));
        tree.getActiveNode().add(new Prop(Prop.MOVE, 0, Loc.get(2, 2)));
        tree.setActiveNode(tree.addNode(tree.getActiveNode()));
        tree.getActiveNode().add(new Prop(Prop.MOVE, 1, Loc.get(6, 6)));
        // What GuiClientUtil.uploadFile does once a file is read.
        onEdt(() -> ((KRoomPanel) alpha.getClient().objects.get(room(alpha).getRoom()))
            .upload(tree, "", false));
        KGamePanel demo = game(alpha);
        // The demonstration starts at the root; its owner goes to the last move.
        waitFor("the record", () -> demo.getSgfTree().root.countChildren() == 1);
        // root.getChild(0).getChild(0) is the node of the second move; making it active makes the
        // board show both stones.
        onEdt(() -> demo.changeActiveNode(demo.getSgfTree().root.getChild(0).getChild(0)));
        // Color 1 at (6,6) shows that the second move was applied.
        waitFor("the moves", () -> demo.getGame().getColor(Loc.get(6, 6)) == 1);
        assertEquals(9, (int) onEdt(() -> demo.getGame().size));
        assertTrue(onEdt(() -> demo.getCGame().gameType == com.fenletro.shared.KGameType.DEMONSTRATION
            && demo.getCGame().getRole() == KRole.OWNER));

        // The Active Games menu item's resource key is CONTAINER_BASE plus the ordinal of ACTIVES.
        onEdt(() -> menuItem(alpha.getClientWindow(), Defs.getString(SCRes.CONTAINER_BASE
            + org.garbefen.garbefen.shared.GameContainers.ACTIVES.ordinal())).doClick());
        // Searches every list in every GlobalGamePanel for the demonstration's own KCGame object,
        // comparing by identity.
        waitFor("the demonstration in Active Games", () -> {
            for (org.garbefen.garbefen.client.swing.GlobalGamePanel p : find(alpha.getClientWindow(),
                    org.garbefen.garbefen.client.swing.GlobalGamePanel.class))
                for (KGameList l : find(p, KGameList.class))
                    for (int i = 0; i < l.getInnerList().getModel().getSize(); ++i)
                        if (l.getInnerList().getModel().getElementAt(i) == demo.getCGame())
                            return true;
            return false;
        });
        logout(alpha);
    }

    /**
     * A guest starting automatch first gives a rank guess and may only ask for a free game;
     * refusing both kinds of game is not allowed. Automatch is then on until cancelled.
     */
    @Test
    void automatchForAGuest() throws Exception {
        // A null password logs in as a guest.
        KGuiClient guest = login(server, "visitor", null);
        onEdt(() -> menuItem(guest.getClientWindow(),
            Defs.getString(SCRes.AUTOMATCH_START)).doClick());
        KAutomatchWindow win = window(KAutomatchWindow.class, w -> true);
        javax.swing.JCheckBox ranked = onEdt(() -> (javax.swing.JCheckBox)
            button(win, Defs.getString(KSRes.RANKED_OK)));
        javax.swing.JCheckBox free = onEdt(() -> (javax.swing.JCheckBox)
            button(win, Defs.getString(KSRes.FREE_OK)));
        // For a guest the ranked box starts disabled.
        assertFalse(onEdt(ranked::isEnabled));
        onEdt(() -> {
            // With free games unchecked as well, no kind of game is allowed, so the start click
            // brings up an Errout window and automatch stays off.
            free.setSelected(false);
            button(win, Defs.getString(1436228518)).doClick();
        });
        // Returns once an Errout window shows.
        window(org.garbefen.util.swing.Errout.class, e -> true);
        assertFalse(guest.getClient().isAutomatchOn());
        onEdt(() -> {
            free.setSelected(true);
            // Index 19 of the first combo box is the rank guess chosen; it is read back below as
            // rankGuess 20, one more than the index.
            find(win, javax.swing.JComboBox.class).get(0).setSelectedIndex(19);
            button(win, Defs.getString(1436228518)).doClick();
        });
        waitFor("automatch", () -> guest.getClient().isAutomatchOn());
        assertEquals(20, guest.getClient().getAutomatchPrefs().rankGuess);
        assertEquals(com.fenletro.shared.KGameType.FREE,
            guest.getClient().getAutomatchPrefs().gameType);
        // The cancel menu item turns automatch off, which the poll below confirms from the client.
        onEdt(() -> menuItem(guest.getClientWindow(),
            Defs.getString(SCRes.AUTOMATCH_CANCEL)).doClick());
        waitFor("automatch off", () -> !guest.getClient().isAutomatchOn());
        logout(guest);
    }
}
