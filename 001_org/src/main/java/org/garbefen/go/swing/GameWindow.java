package org.garbefen.go.swing;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.AFrame;

/**
 * A window holding a game panel. Its title is the string titleId with the panel's title text
 * ("CGoban: {0}"); closing the window asks the panel (closePressed), and the window goes once
 * the panel says it is done (GamePanel.CLOSE_EVENT).
 */
public class GameWindow extends AFrame {
    private final int titleId;
    private GamePanel gamePanel = null;

    private final EventListener listener = new EventListener() {
        @Override
        public void handleEvent(Event event) {
            GamePanel source = (GamePanel) event.source;
            switch (event.type) {
            case GamePanel.TITLE_EVENT:
                // Title events from a panel that has since been replaced are ignored, so they
                // cannot overwrite the current title.
                if (source == gamePanel)
                    retitle(event.arg);
                break;
            case GamePanel.REPLACE_EVENT:
                setGamePanel(source, (GamePanel) event.arg);
                break;
            case GamePanel.CLOSE_EVENT:
                gameClosed(source);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Open a window for a game panel. With a null panel nothing is shown yet; the subclass
     * fills the window and shows it.
     */
    public GameWindow(int titleId, AFrame parent, GamePanel gamePanel) {
        super(parent);
        this.titleId = titleId;
        // The close box must not dispose the window directly; closePressed lets the panel decide,
        // and the window goes only on its CLOSE_EVENT.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                closePressed();
            }
        });
        if (gamePanel != null) {
            setGamePanel(null, gamePanel);
            pack();
            setVisible(true);
        }
    }

    /** @return the listener a game panel in this window must tell of its events. */
    protected EventListener getListener() {
        return listener;
    }

    public GamePanel getGamePanel() {
        return gamePanel;
    }

    /** Put a new panel where the old one was (either may be null). */
    public void setGamePanel(GamePanel oldPanel, GamePanel newPanel) {
        // The old panel loses the listener first, so its later events do not reach this window.
        if (oldPanel != null) {
            oldPanel.removeListener(listener);
            getContentPane().remove(oldPanel);
        }
        gamePanel = newPanel;
        if (newPanel != null) {
            getContentPane().add(newPanel, BorderLayout.CENTER);
            newPanel.addListener(listener);
            retitle(newPanel.getTitleText());
        }
        // Validate after the add and remove so the layout takes in the new panel.
        validate();
        repaint();
    }

    /** The window's close box was used. */
    protected void closePressed() {
        if (gamePanel == null)
            dispose();
        else
            gamePanel.closePressed();
    }

    /** Show a new title text. */
    protected void retitle(Object title) {
        setTitle(Defs.getString(titleId, title));
    }

    /** A panel in this window is done. */
    protected void gameClosed(GamePanel panel) {
        // A CLOSE_EVENT from a panel that is no longer shown leaves the window open.
        if (panel == gamePanel)
            dispose();
    }

    @Override
    public void dispose() {
        // The panel stays in use after disposal, so it must stop telling this window of events.
        if (gamePanel != null)
            gamePanel.removeListener(listener);
        super.dispose();
    }
}
