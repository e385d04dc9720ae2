package com.fenletro.client.swing;

import com.fenletro.client.KCGame;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.go.swing.GobanWidget;
import org.garbefen.go.swing.Sounds;
import org.garbefen.go.swing.Updater;
import org.garbefen.garbefen.client.swing.CommentViewer;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.Prefs;

/** Updater for KGS games.  Adds sounds on moves. */
public class KGameUpdater extends Updater {

    // Preference keys.
    public static final String NOISY_MOVES_PREF =
        "bPL-wjB5" /*{$NON-NLS-$}*/;

    /**
     * When true, moves in games the user is not playing also make sounds.
     */
    public static final String ALL_GAMES_NOISY_PREF =
        "$gr^6i1Q" /*{$NON-NLS-$}*/;

    private KCGame cGame;
    private boolean iAmPlayer;
    // Whether sounds are enabled in general.
    private boolean soundEnabled = false;
    private CommentViewer commentViewer;
    private AFrame undoWindow;
    private final EventListener scoreListener = new EventListener() {
        public void handleEvent(Event e) {
            // Score changed in the master game.
            if (e.type == Game.SCORE_EVENT) {
                updateScores();
            }
        }
    };

    // True if the sounds are loaded.
    private static boolean soundsLoaded = false;

    /**
     * Construct a new KGameUpdater.
     * @param cGame The KCGame for which this is the updater.
     * @param goban The GobanWidget this updater drives.
     * @param tree The tree to which this updater listens.
     */
    public KGameUpdater(KCGame cGame, GobanWidget goban, Tree tree) {
        // Scores are copied once now and again on every score-change event from the master game,
        // so this view stays in step with it.
        super(goban, tree, true, null, null);
        this.cGame = cGame;
        cGame.getGoGame().addListener(scoreListener);
        updateScores();
    }

    /** Copy the scores of the CGame's Game into the game of this
     * updater.
     */
    private void updateScores() {
        // The updater's game can be null before the tree is loaded, in which case nothing is
        // copied.
        Game game = getGame();
        if (game != null) {
            Game masterGame = cGame.getGoGame();
            game.setScore(Game.BLACK, masterGame.getScore(Game.BLACK));
            game.setScore(Game.WHITE, masterGame.getScore(Game.WHITE));
        }
    }

    /** Set whether the user is playing in this game, and hence whether
     * sounds should be made for moves.
     * @param newVal New flag.
     */
    public void setIAmPlaying(boolean newVal) {
        iAmPlayer = newVal;
    }

    /** Set whether sounds are enabled.
     * @param newVal New sound flag.
     */
    public void setSoundEnabled(boolean newVal) {
        soundEnabled = newVal;
    }

    /** Set the CommentViewer to which comments should be directed.
     * @param newViewer The new comment viewer.
     */
    public void setCommentViewer(CommentViewer newViewer) {
        commentViewer = newViewer; 
    }

    /** Set a new CGame for the updater to use.
     * @param newCGame The new CGame.
     */
    public void setCGame(KCGame newCGame) {
        cGame.getGoGame().removeListener(scoreListener);
        cGame = newCGame;
        newCGame.getGoGame().addListener(scoreListener);
        updateScores();
    }

    /** Event handler.
     * @param e The Event.
     */
    @Override
    protected void treeEvent(Event e) {
        switch (e.type) {
        case Tree.PROP_ADDED_EVENT:
            {
                Prop prop = (Prop)e.arg;
                switch (prop.type) {
                case Prop.MOVE: // stones
                    // Any new stone closes a pending undo window, since the position it referred
                    // to has moved on.
                    if (undoWindow != null) {
                        undoWindow.dispose();
                    }
                    undoWindow = null;
                    // Sound needs both this updater's flag and the global sound setting.
                    if (!soundEnabled || !Defs.isSoundEnabled()) {
                        break;
                    }
                    // Noisy moves default to on; other people's games are silent unless the
                    // all-games preference is set.
                    if (Prefs.getBoolean(NOISY_MOVES_PREF, true) &&
                        (iAmPlayer || Prefs.getBoolean(ALL_GAMES_NOISY_PREF, false))) {
                        Sounds.get(prop.getLoc().equals(Loc.PASS) ? "pass" /*{$NON-NLS-$}*/ :
                            "stone" /*{$NON-NLS-$}*/).play();
                    }
                    break;
                // Comments after play is over, or in a finished game, are appended with move
                // number -1 rather than the node's move.
                case Prop.COMMENT: // comment
                    {
                        Game game = getGame();
                        if (game != null && commentViewer != null) {
                            commentViewer.append(prop.getText(),
                                game.isPlayOver() || cGame.isOver() ?
                                    -1 : ((Node)e.source).getMoveNum());
                        }
                    }
                    break;
                }
            }
            break;
        case Tree.PROP_CHANGED_EVENT:
            {
                Prop prop = (Prop)e.arg;
                // An edited comment is appended again just like a new one.
                if (prop.type == Prop.COMMENT) {
                    Game game = getGame();
                    if (game != null && commentViewer != null) {
                        commentViewer.append(prop.getText(),
                            game.isPlayOver() || cGame.isOver() ?
                                -1 : ((Node)e.source).getMoveNum());
                    }
                }
            }
            break;
        }
        // The base updater still sees every event after the sounds and comments are handled here.
        super.treeEvent(e);
    }

    /** Set the undo window to dismiss if it exists.
     * @param newUndoWindow The window to dismiss when the tree changes.
     */
    public void setUndoWindow(AFrame newUndoWindow) {
        undoWindow = newUndoWindow;
    }
}
