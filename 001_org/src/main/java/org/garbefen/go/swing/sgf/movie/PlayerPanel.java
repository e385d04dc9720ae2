package org.garbefen.go.swing.sgf.movie;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.StyleConstants;

import org.garbefen.go.Game;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.go.swing.CommentLogViewer;
import org.garbefen.go.swing.GameLayout;
import org.garbefen.go.swing.GamePanel;
import org.garbefen.go.swing.GobanWidget;
import org.garbefen.go.swing.Sounds;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.LabelPair;
import org.garbefen.util.swing.SmartClip;

/**
 * The panel for playing an SGF. Editing operations are not supported.
 */
public class PlayerPanel extends GamePanel implements EventListener, ChangeListener {
    /** Controls speed */
    private Controller controller;

    /** Our version of the stone click sound for player */
    private SmartClip moveSound;

    /** Volume sliders */
    private JSlider stoneVol;

    /** Sliders */
    private JSlider voiceVol;

    /** Plays the voice track - may be null */
    private SpeexPlayer speexPlayer;

    /** Supress the audio? */
    private boolean audioSuppressed = false;


    ///////////
    //
    // CONSTRUCTORS
    //

    public PlayerPanel(Tree tree, Controller controller, SpeexPlayer speexPlayer) {
        this.controller = controller;

        this.speexPlayer = speexPlayer;

        moveSound = Sounds.get("stone");

        init(tree, new GameLayout(this));
        tree.addListener(this);
    }


    //////////
    //
    // PUBLIC METHODS
    //

    /** Clear the comments pane */
    public void clearComments() {
        ((CommentLogViewer)getCommentWidget()).clear();
    }

    /** Simply clears the whole tree - no undo or redo */
    public void clearTree() {
        // We can't delete the root node, so remove its first child until
        // none are left.
        while (getSgfTree().root.countChildren() > 0) {
            // The root cannot be deleted, so its children are removed one at a time until none
            // remain.
            getSgfTree().delete(getSgfTree().root.getChild(0));
        }

        // Remove every root property except those of type 0, using the
        // iterator's remove.
        Iterator<Prop> iter = getSgfTree().root.iterator();
        while (iter.hasNext()) {
            // Properties of type 0 on the root are kept; all others are removed through the
            // iterator so iteration stays valid.
            if (iter.next().type != Prop.RULES) {
                iter.remove();
            }
        }
    }


    //////////
    //
    // PROTECTED METHODS
    //

    protected JComponent buildCommentWidget() {
        CommentLogViewer comments = new CommentLogViewer(getSgfTree());
        StyleConstants.setForeground(
            comments.getAttributes(2), Color.black
        );
        return comments;
    }

    /**
     * This panel only plays back; editing and navigation hooks log a stack trace and do nothing.
     */
    public void changeActiveNode(Node node) {
        System.err.println("UNSUPPORTED OPERATION");
        Thread.dumpStack();
    }

    public void closePressed() {
        System.err.println("UNSUPPORTED OPERATION");
        Thread.dumpStack();
    }

    protected AFrame buildGameInfoWindow() {
        System.err.println("UNSUPPORTED OPERATION");
        Thread.dumpStack();
        return null;
    }

    protected String helpUrl() {
        System.err.println("UNSUPPORTED OPERATION");
        Thread.dumpStack();
        return null;
    }


    public void addProp(Node node, Prop prop) {
        System.err.println("UNSUPPORTED OPERATION");
        Thread.dumpStack();
    }

    public void removeProp(Node node, Prop prop) {
        System.err.println("UNSUPPORTED OPERATION");
        Thread.dumpStack();
    }

    public void addNode(Node parent, boolean makeActive) {
        System.err.println("UNSUPPORTED OPERATION");
        Thread.dumpStack();
    }

    protected void changeScoreMarks(boolean tryToRemove) {
        System.err.println("UNSUPPORTED OPERATION");
        Thread.dumpStack();
    }

    protected boolean changeWhoseMove(int newWhoseMove) {
        System.err.println("UNSUPPORTED OPERATION");
        Thread.dumpStack();
        return false;
    }


    protected  void buildControlButtonList(ArrayList<JComponent> list) {
        list.add(controller);
        list.add(controller.getReadoutPanel());
        list.add(controller.getButtonPanel());

        LabelPair.Group grp = new LabelPair.Group();

        // The sliders are built once and reused when the button list is rebuilt.
        if (stoneVol == null) {
            if (isStoneVolumeSliderNeeded()) {
                stoneVol = new JSlider(0, 1000);
                stoneVol.addChangeListener(this);
                // Slider range 0 to 1000 maps to volume 0.0 to 1.0, e.g. 0.75 becomes 750.
                stoneVol.setValue((int)(moveSound.getVolume() * 1000));
            }

            if (speexPlayer != null) {
                voiceVol = new JSlider(0, 1000);
                voiceVol.addChangeListener(this);
                // If the voice is not open yet the slider stays disabled until the player's type 0
                // event arrives and handleEvent enables it.
                if (speexPlayer.isOpened()) {
                    voiceVol.setValue((int)(speexPlayer.getVolume() * 1000));
                    voiceVol.setEnabled(true);
                } else {
                    voiceVol.setEnabled(false);
                    speexPlayer.addListener(this);
                }
            }
        }

        if ((voiceVol != null) || (stoneVol != null)) {
            list.add(new JLabel(Defs.getString(MSRes.VOLUME), SwingConstants.CENTER));
        }

        if (voiceVol != null) {
            list.add(new LabelPair(Defs.getString(MSRes.VOICE), voiceVol, grp));
        }

        if (stoneVol != null) {
            list.add(new LabelPair(Defs.getString(MSRes.MOVES), stoneVol, grp));
        }
    }


    protected void buildButtonPanel(
        JPanel buttonPanel, ArrayList<JComponent> buttons, boolean wide
    ) {
        // Always use the narrow layout.
        super.buildButtonPanel(buttonPanel, buttons, false);
    }


    //////////
    //
    // INSTANCE METHODS
    //

    protected GobanWidget buildGobanWidget(Game game) { return new PointerGoban(game); }

    public Controller getController() {
        return controller;
    }

    /** Handle voice start events and new props added - for stone moves */
    public void handleEvent(Event event) {
        if (event.source == speexPlayer) {
            if (event.type == 0) {
                voiceStarted();
                // The listener is removed after the first start, so the slider is set up only
                // once.
                speexPlayer.removeListener(this);
            }
        } else {
            if (event.type == 0) {
                Prop prop = (Prop) event.arg;
                // Property type 14 is a move
                if (prop.type == Prop.MOVE) {
                    // The click plays only at normal speed and while audio is not suppressed, so
                    // fast-forward and seeks stay silent.
                    if (
                        (controller.getPlaybackSpeed() == 1) && (!audioSuppressed)
                    ) {
                        moveSound.play();
                    }
                }
            }
        }
    }

    /** Handle a volume change event: set the volume to reflect the change */
    public void stateChanged(ChangeEvent event) {
        if (event.getSource() == stoneVol) {
            moveSound.setVolume(stoneVol.getValue() / 1000.0f);
        } else {
            // Only the two volume sliders register this listener, so any other source is the voice
            // slider.
            speexPlayer.setVolume(voiceVol.getValue() / 1000.0f);
        }
    }

    /** Enable the voice volume slider once the voice has started. */
    public void voiceStarted() {
        voiceVol.setEnabled(true);
        voiceVol.setValue((int)(speexPlayer.getVolume() * 1000));
    }

    /** Suppress the audio (move sound and voice) */
    public void setAudioSuppressed(boolean val) {
        audioSuppressed = val;
    }

    /** Should we have the stone volume slider? */
    protected boolean isStoneVolumeSliderNeeded() { return true; }
}
