package com.fenletro.client.swing;

import com.fenletro.client.KCGame;
import com.fenletro.shared.KRole;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.garbefen.go.Game;
import org.garbefen.go.swing.GameLayout;
import org.garbefen.go.swing.GamePanel;
import org.garbefen.go.swing.GameWindow;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.garbefen.shared.Role;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.Prefs;

/**
 * The window for a Swing simul.
 */
public class KSimulWindow extends GameWindow {
    /**
     * Preference key under which the auto-next checkbox state is saved on dispose and read back on
     * open.
     */
    private final String AUTO_NEXT_PREF = "ng,<[MI{";
    /**
     * The tab pane
     */
    private final JTabbedPane tabPane = new JTabbedPane();

    /**
     * Automatically go to the next game I'm ready for?
     */
    private final JCheckBox skipIn = new JCheckBox(Defs.getString(SCRes.SIMUL_AUTO_NEXT));

    /**
     * Should we be skipping? If so, leave the board alone for now.
     */
    private boolean skipDelayed = false;

    /**
     * @param parent the parent frame
     * @param gameP the game panel
     */
    public KSimulWindow(AFrame parent, KGamePanel gameP) {
        // The window title passed here is replaced just below, and retitle is overridden to do
        // nothing so game panels cannot change it.
        super(SCRes.GAME_TITLE, parent, null);

        setTitle(Defs.getString(SCRes.SIMUL_TITLE));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabPane);
        getContentPane().add("South", skipIn);
        // Any manual or automatic tab change cancels a pending jump, so a later ready game will
        // not pull the user off the tab now shown.
        tabPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                skipDelayed = false;
            }
        });
        // Restores the checkbox from the last session; false on first run.
        skipIn.setSelected(Prefs.getBoolean(AUTO_NEXT_PREF, false));
        skipIn.setBorderPainted(true);
        skipIn.setBorderPaintedFlat(false);
        addGame(gameP);
        pack();
        setVisible(true);
    }

    /**
     * Add a game to the window
     *
     * @param gamePanel the game to add
     */
    public void addGame(KGamePanel gamePanel) {
        KCGame cGame = gamePanel.getCGame();

        gamePanel.setLayout(new GameLayout(gamePanel));
        // The tab is labelled with the opponent's name, found from this user's own role.
        tabPane.add(cGame.getPlayer(KRole.opponent(cGame.getRole())).name, gamePanel);
        addListeners(gamePanel);
    }

    /**
     * Replace one game with another
     *
     * @param rawOldGamePanel the old game
     * @param rawNewGamePanel the new game
     */
    @Override
    public void setGamePanel(GamePanel rawOldGamePanel,
            GamePanel rawNewGamePanel) {
        KGamePanel newGamePanel = (KGamePanel) rawNewGamePanel;
        // With no old panel this acts as an add; if both are null nothing happens.
        if (rawOldGamePanel == null) {
            if (newGamePanel != null) {
                addGame(newGamePanel);
            }
        } else {
            KGamePanel oldGamePanel = (KGamePanel) rawOldGamePanel;
            oldGamePanel.removeListener(getListener());
            // The new panel takes the old tab's place, so the tab keeps its old title and
            // position.
            tabPane.setComponentAt(tabPane.indexOfComponent(oldGamePanel),
                    newGamePanel);
            addListeners(newGamePanel);
            validate();
        }
    }

    /**
     * Set the listener for events from a given game panel
     *
     * @param gamePanel The game panel to listen to
     */
    private void addListeners(final KGamePanel gamePanel) {
        // Three listeners feed recolorTab; the final call sets the color for the state the game is
        // already in.
        gamePanel.addListener(getListener());
        gamePanel.getGame().addListener(new EventListener() {
            @Override
            public void handleEvent(Event event) {
                // Every game event except type 4 may change whose turn it is
                if (event.type != Game.SCORE_EVENT) {
                    recolorTab(gamePanel);
                }
            }
        });
        gamePanel.getCGame().addListener(new EventListener() {
            @Override
            public void handleEvent(Event event) {
                // Only event type 40 from the client game affects the tab color
                if (event.type == 40) {
                    recolorTab(gamePanel);
                }
            }
        });
        recolorTab(gamePanel);
    }

    /**
     * Update the color of a simul tab to indicate whose move it is and go to
     * the tab if the user asked us to.
     *
     * @param gamePanel the GamePanel of the changed tab
     */
    private void recolorTab(KGamePanel gamePanel) {
        // The panel may already have been removed from the pane, in which case there is no tab to
        // color.
        int myIndex = tabPane.indexOfComponent(gamePanel);
        if (myIndex == -1) {
            return;
        }

        KCGame cGame = gamePanel.getCGame();
        if (!cGame.isJoined()) {
            return;
        }
        Role myRole = cGame.getRole();
        Game game = gamePanel.getGame();
        // A tab is highlighted only while the game runs and this user plays a color, and either it
        // is this user's turn or play is over and this user has sent done.
        boolean isSelected = !cGame.isOver()
                && (myRole == KRole.BLACK || myRole == KRole.WHITE)
                && ((game.isPlayOver() && cGame.isDoneSent(myRole.team)) || game.getWhoseMove() == myRole.team);
        Color selColor = UIManager.getColor("org.garbefen.selTextBg");
        // Read before the new color is set, so the jump below fires only when this tab just
        // stopped being ready.
        boolean wasSelected = selColor.equals(tabPane.getBackgroundAt(myIndex));
        tabPane.setBackgroundAt(myIndex, isSelected ? selColor : null);
        int curIndex = tabPane.getSelectedIndex();
        // A jump was left waiting because no tab was ready earlier; the first tab to become ready
        // takes it.
        if (isSelected && skipDelayed) {
            if (myIndex != curIndex) {
                tabPane.setSelectedIndex(myIndex);
            }
            skipDelayed = false;
        } else if (!isSelected && wasSelected && myIndex == curIndex
                && skipIn.isSelected()) {
            skipDelayed = false;
            int totalTabs = tabPane.getTabCount();
            // Searches the tabs after this one, wrapping past the end; with 4 tabs and myIndex 2
            // it tries 3, 0, 1, then stops back at 2.
            int i = myIndex + 1;
            while (true) {
                if (i == totalTabs) {
                    i = 0;
                }
                if (i == myIndex) {
                    // no other boards are ready. Prepare for the first one to be
                    // ready.
                    skipDelayed = true;
                    return;
                }
                if (selColor.equals(tabPane.getBackgroundAt(i))) {
                    tabPane.setSelectedIndex(i);
                    return;
                }
                i++;
            }
        }
    }

    /**
     * Event sent when pressing close
     */
    @Override
    protected void closePressed() {
        // make sure all games are resigned or over
        for (int i = tabPane.getTabCount() - 1; i >= 0; i--) {
            KGamePanel panel = (KGamePanel) tabPane.getComponentAt(i);
            if (!panel.getGame().isPlayOver() && !panel.getCGame().isOver()) {
                new Errout(Defs.getString(SCRes.SIMUL_NOT_OVER), this);
                return;
            }
        }
        for (int i = tabPane.getTabCount() - 1; i >= 0; i--) {
            KGamePanel cGamePanel = (KGamePanel) tabPane.getComponentAt(i);
            cGamePanel.closePressed();
        }
    }

    @Override
    protected void retitle(@SuppressWarnings("unused")
    Object title) {
        // Do nothing
    }

    /**
     * A game's panel was closed, so remove the tab. If that's the last tab,
     * close this window.
     *
     * @param gamePanel the closed game
     */
    @Override
    protected void gameClosed(GamePanel gamePanel) {
        if (tabPane.indexOfComponent(gamePanel) >= 0) {
            // Closing the last tab closes the window rather than leaving it empty.
            if (tabPane.getTabCount() == 1) {
                dispose();
            } else {
                tabPane.remove(gamePanel);
            }
        }
    }

    /**
     * Free up any resources used by this window
     */
    @Override
    public void dispose() {
        // Saves the auto-next choice so the next simul window starts with it.
        if (skipIn != null) {
            Prefs.putBoolean(AUTO_NEXT_PREF, skipIn.isSelected());
        }
        super.dispose();
    }
}
