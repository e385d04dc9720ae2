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
import org.garbefen.garbefen.client.swing.ClientWindow;
import org.garbefen.garbefen.client.swing.ConvoPanel;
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
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        prefs = GuiJobSupport.setUp("online");
        server = GuiJobSupport.startServer();
    }

    @AfterEach
    void closeWindows() throws Exception {
        closeAll();
    }

    @AfterAll
    static void stop() throws Exception {
        if (server != null)
            server.stop();
        if (prefs != null)
            prefs.removeNode();
        org.garbefen.util.swing.Prefs.setImpl(Preferences.userRoot().node("org/garbefen/client/swing/test/after"));
    }

    private static KRoomPanel room(KGuiClient kgc) throws Exception {
        return onEdt(() -> find(kgc.getClientWindow(), KRoomPanel.class).get(0));
    }

    private static String chatText(ChatPane pane) throws Exception {
        return onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()));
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
        waitFor("the chat at bravo", () -> chatText(bravoChat).contains("alpha: hello, room"));
        // Both are listed in the room.
        UserList users = onEdt(() -> find(alphaRoom, UserList.class).get(0));
        waitFor("bravo in alpha's list", () -> users.getInnerList().getModel().getSize() == 2);
        logout(alpha);
        logout(bravo);
    }
}
