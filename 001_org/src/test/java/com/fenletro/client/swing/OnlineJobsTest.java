/*
 * Drives the Swing client end to end against an in-process game server, with real windows on a
 * display. The class sets up one server and one preferences node and tears both down after all
 * tests. Each test logs users in, works their windows on the event thread through GuiJobSupport,
 * and ends by logging users out. closeWindows disposes every frame after each test, so later
 * window lookups cannot match a leftover frame. Helpers find components by type under a client
 * window and poll with waitFor wherever a component or message only appears after the server has
 * answered.
 */
package com.fenletro.client.swing;

import static com.fenletro.client.swing.GuiJobSupport.button;
import static com.fenletro.client.swing.GuiJobSupport.closeAll;
import static com.fenletro.client.swing.GuiJobSupport.doubleClick;
import static com.fenletro.client.swing.GuiJobSupport.find;
import static com.fenletro.client.swing.GuiJobSupport.login;
import static com.fenletro.client.swing.GuiJobSupport.logout;
import static com.fenletro.client.swing.GuiJobSupport.onEdt;
import static com.fenletro.client.swing.GuiJobSupport.waitFor;
import static com.fenletro.client.swing.GuiJobSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JMenuItem;
import javax.swing.JTextField;

import com.fenletro.client.KCGame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import org.garbefen.go.Loc;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.swing.GameWindow;
import org.garbefen.garbefen.client.CGameListEntry;
import org.garbefen.garbefen.client.swing.ChatPane;
import org.garbefen.garbefen.client.swing.ConvoPanel;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.garbefen.client.swing.UserList;
import org.garbefen.garbefen.server.standin.GameServer;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.MsgOut;

/**
 * The online jobs through the client's windows, with two or three users logged in to the
 * stand-in server in this JVM.
 */
@Timeout(60)
class OnlineJobsTest {
    private static GameServer server;
    private static Preferences prefs;

    @BeforeAll
    static void start() throws Exception {
        // Without a display the whole class is skipped rather than failed. server and prefs then
        // stay null, which is why stop checks them.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        prefs = GuiJobSupport.setUp("online");
        server = GuiJobSupport.startServer();
    }

    @AfterEach
    void closeWindows() throws Exception {
        // This also disposes windows that a failed test left open, so window(...) in the next test
        // cannot pick up a stale frame.
        closeAll();
    }

    @AfterAll
    static void stop() throws Exception {
        if (server != null)
            server.stop();
        if (prefs != null)
            prefs.removeNode();
        // Writing to a removed Preferences node throws IllegalStateException, so Prefs is pointed
        // at a fresh node for any code that runs after this class.
        org.garbefen.util.swing.Prefs.setImpl(Preferences.userRoot().node("org/garbefen/client/swing/test/after"));
    }

    private static KRoomPanel room(KGuiClient kgc) throws Exception {
        // login has already waited for at least one room panel, so get(0) finds the room shown
        // after login.
        return onEdt(() -> find(kgc.getClientWindow(), KRoomPanel.class).get(0));
    }

    private static String chatText(ChatPane pane) throws Exception {
        // Returns the pane's whole text, including lines other users sent.
        return onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()));
    }


    /** @return the game panel the client shows, waiting for it. */
    private static KGamePanel gamePanel(KGuiClient kgc) throws Exception {
        // The lambda cannot assign a local variable, so the match is passed out through a
        // one-element array.
        KGamePanel[] found = new KGamePanel[1];
        waitFor("a game window", () -> {
            // The client's objects map holds its open panels. The last showing game panel found
            // wins.
            for (Object o : kgc.getClient().objects.values())
                if (o instanceof KGamePanel && ((KGamePanel) o).isShowing())
                    found[0] = (KGamePanel) o;
            return found[0] != null;
        });
        return found[0];
    }

    /** @return the game list entry of a kind in the client's room, waiting for it. */
    private static <T extends CGameListEntry> T entry(KGuiClient kgc, Class<T> type)
            throws Exception {
        KGameList list = onEdt(() -> find(room(kgc), KGameList.class).get(0));
        Object[] found = new Object[1];
        waitFor("a " + type.getSimpleName() + " in the list", () -> {
            // Entries are matched only by type, and the last match in the model wins.
            for (int i = 0; i < list.getInnerList().getModel().getSize(); ++i)
                if (type.isInstance(list.getInnerList().getModel().getElementAt(i)))
                    found[0] = list.getInnerList().getModel().getElementAt(i);
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static KGameList gameList(KGuiClient kgc) throws Exception {
        return onEdt(() -> find(room(kgc), KGameList.class).get(0));
    }

    /**
     * alpha offers a game with New Game, bravo answers it from the room's list, alpha starts it;
     * charlie watches it from the list; bravo plays a stone, both pass, mark no stone dead and
     * press Done: the game ends with its result.
     */
    @Test
    void challengeWatchAndPlayAGameToItsEnd() throws Exception {
        KGuiClient alpha = login(server, "alpha", "alpha1");
        KGuiClient bravo = login(server, "bravo", "bravo1");
        KGuiClient charlie = login(server, "charlie", "charlie1");
        onEdt(() -> button(room(alpha), Defs.getString(SCRes.NEW_GAME)).doClick());
        // At this point alpha has the only challenge window, so any challenge window will do.
        KChallengeWindow alphaChal = window(KChallengeWindow.class, w -> true);
        onEdt(() -> button(alphaChal, Defs.getString(KSRes.CREATE_CHALLENGE)).doClick());

        org.garbefen.garbefen.client.CChallenge<?> chal =
            entry(bravo, org.garbefen.garbefen.client.CChallenge.class);
        doubleClick(gameList(bravo).getInnerList(), chal);
        // Both clients run in this JVM and Frame.getFrames sees both windows, so alpha's is
        // excluded to get bravo's.
        KChallengeWindow bravoChal = window(KChallengeWindow.class, w -> w != alphaChal);
        onEdt(() -> button(bravoChal, Defs.getString(1436228518)).doClick());
        // The first to offer becomes alpha's opponent; Play starts the game.
        waitFor("bravo's offer", () -> chal.getSubmission("bravo") != null);
        onEdt(() -> button(alphaChal, Defs.getString(KSRes.PLAY)).doClick());
        KGamePanel alphaGame = gamePanel(alpha);
        KGamePanel bravoGame = gamePanel(bravo);
        // Starting the game closes both challenge windows.
        waitFor("the challenge windows to go", () -> !alphaChal.isDisplayable()
            && !bravoChal.isDisplayable());
        KCGame game = alphaGame.getCGame();
        assertEquals("bravo", onEdt(() -> game.getPlayer(com.fenletro.shared.KRole.BLACK).name));

        // Black (bravo) plays; alpha may not move now.
        onEdt(() -> {
            assertEquals(2, alphaGame.getGobanWidget().getController().getCursor(Loc.get(3, 3), 0, false));
            // The click goes through bravo's controller as a user's click would, so the move is
            // sent to the server.
            bravoGame.getGobanWidget().getController().boardClicked(Loc.get(3, 3), 0, false);
        });
        // alpha's board learns of the move only through the server, so it is polled.
        waitFor("the stone at alpha", () -> alphaGame.getGame().getColor(Loc.get(3, 3)) == 0);

        // charlie finds the game in the room's list and watches it.
        KCGame watched = entry(charlie, KCGame.class);
        doubleClick(gameList(charlie).getInnerList(), watched);
        KGamePanel charlieGame = gamePanel(charlie);
        waitFor("the stone at charlie", () -> charlieGame.getGame().getColor(Loc.get(3, 3)) == 0);
        // A watched game opens in its own GameWindow, not inside charlie's client window.
        assertTrue(onEdt(() -> javax.swing.SwingUtilities.getWindowAncestor(charlieGame) instanceof GameWindow));

        onEdt(() -> alphaGame.getGobanWidget().passBut.doClick());
        // bravo's pass button being enabled is taken as the sign that white's pass has reached
        // bravo.
        waitFor("white's pass at bravo", () -> bravoGame.getGobanWidget().passBut.isEnabled());
        onEdt(() -> bravoGame.getGobanWidget().passBut.doClick());
        // Two passes in a row move the game into scoring. Both players then press Done without
        // marking any stone dead.
        waitFor("scoring", () -> game.isScoring());
        onEdt(() -> button(alphaGame, Defs.getString(KSRes.DONE)).doClick());
        onEdt(() -> button(bravoGame, Defs.getString(KSRes.DONE)).doClick());
        waitFor("the end", () -> game.isOver());
        // The result comes from alpha's SGF tree. The text built from it must match what the
        // MsgOut window shows, or the wait in window(...) times out.
        Prop result = onEdt(() -> alphaGame.getSgfTree().root.findProp(Prop.RESULT));
        String shown = Defs.getString(KSRes.GAME_OVER, KGamePanel.resultText(result));
        window(MsgOut.class, m -> find(m, javax.swing.JTextArea.class).stream()
            .anyMatch(t -> t.getText().equals(shown)));
        // Black holds the whole empty board by area: B+361 minus nothing.
        assertTrue(result.getFloat() < 0, "black won: " + result.getFloat());
        logout(alpha);
        logout(bravo);
        logout(charlie);
    }


    /** Open the popup menu of a user list over a user and pick an item. */
    private static void userMenu(UserList list, String name, String item) throws Exception {
        onEdt(() -> {
            // If several rows share the name, the last one is used.
            User target = null;
            for (int i = 0; i < list.getInnerList().getModel().getSize(); ++i)
                if (list.getInnerList().getModel().getElementAt(i).name.equals(name))
                    target = list.getInnerList().getModel().getElementAt(i);
            // Only row 0's bounds are fetched and the row height is multiplied by the index, which
            // assumes rows of equal height. With 16-pixel rows, r.y 0 and index 2, the press lands
            // at y 33, one pixel into row 2. The event sets popup trigger and button 3 so the list
            // handles it as a right-button press.
            java.awt.Rectangle r = list.getInnerList().getCellBounds(0, 0);
            javax.swing.JPopupMenu pop = null;
            // The list's own popup, opened the way a right click opens it.
            list.getInnerList().dispatchEvent(new java.awt.event.MouseEvent(list.getInnerList(),
                java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 1, r.y + 1 + r.height
                    * indexOf(list, target), 1, true, java.awt.event.MouseEvent.BUTTON3));
            // The popup may be in a window of its own or inside a frame, so all windows are
            // searched. The last popup found showing is used.
            for (java.awt.Window w : java.awt.Window.getWindows())
                for (javax.swing.JPopupMenu p : find(w, javax.swing.JPopupMenu.class))
                    if (p.isShowing())
                        pop = p;
            assertTrue(pop != null, "no popup");
            // A JMenuItem is an AbstractButton, so button() finds the item by its text.
            button(pop, item).doClick();
        });
    }

    private static int indexOf(UserList list, String name) {
        for (int i = 0; i < list.getInnerList().getModel().getSize(); ++i)
            if (list.getInnerList().getModel().getElementAt(i).name.equals(name))
                return i;
        return -1;
    }

    /**
     * Matches by identity, unlike the overload above, which matches by name.
     */
    private static int indexOf(UserList list, User u) {
        for (int i = 0; i < list.getInnerList().getModel().getSize(); ++i)
            if (list.getInnerList().getModel().getElementAt(i) == u)
                return i;
        return -1;
    }

    /**
     * alpha talks to bravo from the room's user list; bravo's window opens the conversation with
     * the first message, and bravo answers.
     */
    @Test
    void privateConversation() throws Exception {
        KGuiClient alpha = login(server, "alpha", "alpha1");
        KGuiClient bravo = login(server, "bravo", "bravo1");
        UserList users = onEdt(() -> find(room(alpha), UserList.class).get(0));
        waitFor("bravo in the list", () -> indexOf(users, "bravo") >= 0);
        userMenu(users, "bravo", Defs.getString(SCRes.TALK));
        ConvoPanel alphaConvo = convo(alpha, "bravo");
        onEdt(() -> {
            ChatPane chat = find(alphaConvo, ChatPane.class).get(0);
            chat.getInput().setText("hi bravo");
            // postActionEvent fires the field's action listeners as Enter would, which sends the
            // text.
            chat.getInput().postActionEvent();
        });
        // bravo's conversation panel appears only once the first message arrives.
        ConvoPanel bravoConvo = convo(bravo, "alpha");
        ChatPane bravoChat = onEdt(() -> find(bravoConvo, ChatPane.class).get(0));
        waitFor("the message at bravo", () -> chatText(bravoChat).contains("hi bravo"));
        onEdt(() -> {
            bravoChat.getInput().setText("hi alpha");
            bravoChat.getInput().postActionEvent();
        });
        ChatPane alphaChat = onEdt(() -> find(alphaConvo, ChatPane.class).get(0));
        waitFor("the answer at alpha", () -> chatText(alphaChat).contains("hi alpha"));
        logout(alpha);
        logout(bravo);
    }

    /** @return the conversation panel with a user in the client window, waiting for it. */
    private static ConvoPanel convo(KGuiClient kgc, String peer) throws Exception {
        ConvoPanel[] found = new ConvoPanel[1];
        waitFor("a conversation with " + peer, () -> {
            // If several panels have this peer, the last one wins.
            for (ConvoPanel c : find(kgc.getClientWindow(), ConvoPanel.class))
                if (c.getConvo().peer.name.equals(peer))
                    found[0] = c;
            return found[0] != null;
        });
        return found[0];
    }

    /** alpha leaves a message for charlie, who is away; charlie gets it when logging in. */
    @Test
    void leaveAMessage() throws Exception {
        KGuiClient alpha = login(server, "alpha", "alpha1");
        // The item is found by its localized text, so this depends on the English bundle installed
        // in setUp.
        onEdt(() -> GuiJobSupport.menuItem(alpha.getClientWindow(), Defs.getString(SCRes.LEAVE_MESSAGE_MI)).doClick());
        java.awt.Frame win = window(Defs.getString(SCRes.LEAVE_MESSAGE_TITLE));
        onEdt(() -> {
            // The first text field takes the recipient. Only editable text areas are considered
            // for the message body, so read-only areas are skipped.
            find(win, JTextField.class).get(0).setText("charlie");
            find(win, javax.swing.JTextArea.class).stream().filter(t -> t.isEditable())
                .findFirst().get().setText("See you at the club");
            button(win, Defs.getString(1436228518)).doClick();
        });
        // The window being disposed shows that the message was handed over.
        waitFor("the message to be left", () -> !win.isDisplayable());
        // charlie logs in only after the message was left, so it has to reach charlie at login
        // through the messages window.
        KGuiClient charlie = login(server, "charlie", "charlie1");
        java.awt.Frame messages = window(Defs.getString(SCRes.MESSAGES_TITLE));
        assertTrue(onEdt(() -> find(messages, javax.swing.text.JTextComponent.class).stream()
            .anyMatch(t -> t.getText().contains("See you at the club"))));
        logout(alpha);
        logout(charlie);
    }

    /**
     * alpha puts bravo among the buddies in the friends window, looks at bravo's details, and
     * (as admin) keeps bravo out.
     */
    @Test
    void friendsDetailsAndKeepOut() throws Exception {
        KGuiClient alpha = login(server, "alpha", "alpha1");
        KGuiClient bravo = login(server, "bravo", "bravo1");
        // The menu item that carries the first friends group's name opens that group's window.
        onEdt(() -> GuiJobSupport.menuItem(alpha.getClientWindow(),
            Defs.getString(SCRes.FRIENDS_GROUP_BASE)).doClick());
        java.awt.Frame buddies = window(Defs.getString(-903340569) + Defs.getString(SCRes.FRIENDS_GROUP_BASE));
        onEdt(() -> {
            // The first field takes the user and the second the notes. The action event on the
            // notes field submits both.
            List<JTextField> fields = find(buddies, JTextField.class);
            fields.get(0).setText("bravo");
            fields.get(1).setText("plays on Sundays");
            fields.get(1).postActionEvent();
        });
        UserList list = onEdt(() -> find(buddies, UserList.class).get(0));
        // Waits until the window's list and the client's group 0 both show bravo.
        waitFor("bravo among the buddies", () -> list.getInnerList().getModel().getSize() == 1
            && alpha.getClient().getFriendsGroup(0).contains("bravo"));
        assertEquals("plays on Sundays", onEdt(() -> alpha.getClient().getFriendsGroup(0)
            .getNotes(alpha.getClient().getUser("bravo"))));

        // Details, from the room's user list.
        UserList users = onEdt(() -> find(room(alpha), UserList.class).get(0));
        userMenu(users, "bravo", Defs.getString(SCRes.USER_INFO));
        KViewUserWindow details = window(KViewUserWindow.class, w -> true);
        assertEquals(Defs.getString(SCRes.VIEW_USER_TITLE, "bravo"), details.getTitle());

        // Keep out needs an administrator.
        assertFalse(onEdt(() -> ((javax.swing.JMenu) alpha.getClientWindow().getJMenuBar()
            .getMenu(0)).getPopupMenu().getComponentIndex(null) >= 0
            || java.util.Arrays.stream(alpha.getClientWindow().getJMenuBar().getMenu(0)
                .getMenuComponents()).anyMatch(m -> m instanceof JMenuItem
                && Defs.getString(SCRes.KEEP_OUT_MI).equals(((JMenuItem) m).getText()))));
        // dave is the user who gets kept out, so alpha and bravo stay logged in for their logouts.
        KGuiClient dave = login(server, "dave", "dave1");
        KGuiClient admin = login(server, "admin", "admin1");
        UserList adminUsers = onEdt(() -> find(room(admin), UserList.class).get(0));
        waitFor("dave at admin", () -> indexOf(adminUsers, "dave") >= 0);
        userMenu(adminUsers, "dave", Defs.getString(SCRes.KEEP_OUT_MI));
        java.awt.Frame keepOut = window(Defs.getString(SCRes.KEEP_OUT_TITLE));
        onEdt(() -> {
            // The keep-out window opens with the chosen user already filled in.
            assertEquals("dave", find(keepOut, JTextField.class).get(0).getText());
            find(keepOut, javax.swing.JComboBox.class).get(0).setSelectedItem("spam");
            button(keepOut, Defs.getString(1436228518)).doClick();
        });
        // dave is not logged out at the end because the server has already ended his session.
        waitFor("dave to be thrown out", () -> !dave.getClient().isLoggedIn());
        logout(alpha);
        logout(bravo);
        logout(admin);
    }

    /**
     * In a moderated room a user's chat waits for the moderator, who accepts it from the
     * moderation tab; then everybody in the room sees it.
     */
    @Test
    void moderation() throws Exception {
        KGuiClient dave = login(server, "dave", "dave1");
        KGuiClient admin = login(server, "admin", "admin1");
        KGuiClient alpha = login(server, "alpha", "alpha1");
        for (KGuiClient kgc : new KGuiClient[] {admin, alpha}) {
            onEdt(() -> {
                // The rooms menu is menu 1, and the room's item is found in its popup by the room
                // name.
                javax.swing.JMenu rooms = (javax.swing.JMenu) kgc.getClientWindow().getJMenuBar()
                    .getMenu(1);
                rooms.setSelected(true);
                button(rooms.getPopupMenu(), "Quiet Corner").doClick();
                rooms.setSelected(false);
            });
        }
        // Each client's panel for the room appears only after the server lets it join, so it is
        // polled.
        KRoomPanel adminRoom = roomNamed(admin, "Quiet Corner");
        KRoomPanel alphaRoom = roomNamed(alpha, "Quiet Corner");
        // The two users are admin and alpha; dave never joins this room.
        waitFor("alpha in the room", () -> alphaRoom.getRoom().getUsers().size() == 2);
        onEdt(() -> {
            ChatPane chat = find(alphaRoom, ChatPane.class).get(0);
            chat.getInput().setText("may I speak?");
            // The room is set to MODERATED in startServer, so this line goes to the moderator
            // first.
            chat.getInput().postActionEvent();
        });
        // chatText accepts the moderation pane, so it is a ChatPane too. It is excluded below so
        // that the room's own chat is found.
        org.garbefen.garbefen.client.swing.ModerationPane mod = onEdt(() ->
            find(adminRoom, org.garbefen.garbefen.client.swing.ModerationPane.class).get(0));
        waitFor("the waiting chat", () -> chatText(mod).contains("may I speak?"));
        ChatPane adminChat = onEdt(() -> find(adminRoom, ChatPane.class).stream()
            .filter(c -> !(c instanceof org.garbefen.garbefen.client.swing.ModerationPane))
            .findFirst().get());
        // Before acceptance, the line shows only in the moderation pane.
        assertFalse(chatText(adminChat).contains("may I speak?"));
        // A double click on the line accepts it.
        onEdt(() -> {
            javax.swing.JTextPane pane = mod.getTextPane();
            // The rectangle at offset 1 lies inside the first waiting line, and the click lands
            // one pixel below its top.
            java.awt.Rectangle r = pane.modelToView(1);
            pane.dispatchEvent(new java.awt.event.MouseEvent(pane,
                java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                r.x, r.y + 1, 2, false, java.awt.event.MouseEvent.BUTTON1));
        });
        // After acceptance, the line reaches the room chat of admin, who is also a room member.
        waitFor("the chat to pass", () -> chatText(adminChat).contains("may I speak?"));
        logout(admin);
        logout(alpha);
    }

    private static KRoomPanel roomNamed(KGuiClient kgc, String name) throws Exception {
        KRoomPanel[] found = new KRoomPanel[1];
        // Waits until the panel for the named room exists; the last match wins.
        waitFor("the room " + name, () -> {
            for (KRoomPanel r : find(kgc.getClientWindow(), KRoomPanel.class))
                if (r.getRoom().getName().equals(name))
                    found[0] = r;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    void chatInARoom() throws Exception {
        KGuiClient alpha = login(server, "alpha", "alpha1");
        KGuiClient bravo = login(server, "bravo", "bravo1");
        KRoomPanel alphaRoom = room(alpha);
        ChatPane bravoChat = onEdt(() -> find(room(bravo), ChatPane.class).get(0));
        onEdt(() -> {
            ChatPane chat = find(alphaRoom, ChatPane.class).get(0);
            chat.getInput().setText("hello, room");
            chat.getInput().postActionEvent();
        });
        // A chat line shows the speaker's name and a colon, then a no-break space, then the text.
        waitFor("the chat at bravo", () -> chatText(bravoChat).contains("alpha:\u00a0hello, room"));
        // Both are listed in the room.
        UserList users = onEdt(() -> find(alphaRoom, UserList.class).get(0));
        waitFor("bravo in alpha's list", () -> indexOf(users, "bravo") >= 0);
        logout(alpha);
        logout(bravo);
    }
}
