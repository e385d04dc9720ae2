/*
 * Drives playback with a slider whose value is the position in milliseconds, plus a readout label
 * and speed buttons. Subclasses supply the playback through getPlaybackLength, getPlaybackPosition
 * and setPlaybackParams, and init must be called once the length is known. Buttons and slider
 * drags request changes through setPlaybackParams, and the player reports the actual speed back
 * through speedChanged. speedChanged highlights the active button and starts or stops a
 * half-second timer that moves the slider to the current position. The timer exists only between
 * addNotify and removeNotify.
 */
package org.garbefen.go.swing.sgf.movie;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.garbefen.go.sgf.movie.MovieRes;
import org.garbefen.go.swing.FwdBackIcon;
import org.garbefen.util.Defs;

/**
 * The playback control part of the player panel.
 */
public abstract class Controller extends JSlider {
    /**
     * Shows position and length in minutes and seconds; its text is set in
     * SliderListener.stateChanged.
     */
    private JLabel playbackProgressReadout = new JLabel("", SwingConstants.CENTER);
    private JButton homeBut;
    private JButton pauseBut;
    private JButton fwdBut;
    private JButton ffBut;
    private JButton endBut;
    /**
     * The last speed requested by a button or a drag, kept apart from playbackSpeed, the reported
     * speed; fast forward steps up from it.
     */
    private float speedWanted = 1;

    /** Current playback speed as set by speedChanged() */
    private float playbackSpeed = -1;

    /** Timer updating the progress - null while not displayed */
    private Timer playbackProgressTimer;


    //////////
    //
    // CONSTRUCTORS
    //

    public Controller() {
        // One listener handles both value changes and mouse presses so it can tell user drags
        // apart from timer updates.
        SliderListener listener = new SliderListener();
        addChangeListener(listener);
        addMouseListener(listener);

        // Each button's listener gets the same id as its icon, and ChangeSpeedListener maps that
        // id to a speed and an optional seek.
        homeBut = new JButton(new FwdBackIcon(7));
        homeBut.addActionListener(new ChangeSpeedListener(7));

        pauseBut = new JButton(new FwdBackIcon(6));
        pauseBut.addActionListener(new ChangeSpeedListener(6));

        fwdBut = new JButton(new FwdBackIcon(2));
        fwdBut.addActionListener(new ChangeSpeedListener(2));

        ffBut = new JButton(new FwdBackIcon(3));
        ffBut.addActionListener(new ChangeSpeedListener(3));
        ffBut.setToolTipText(Defs.getString(MovieRes.FAST_FORWARD));

        endBut = new JButton(new FwdBackIcon(8));
        endBut.addActionListener(new ChangeSpeedListener(8));
    }


    //////////
    //
    // PUBLIC METHODS
    //

    /** Set the slider range to the playback length and show a paused state */
    public void init() {
        // Slider units are milliseconds. Because playbackSpeed starts at -1, speedChanged(0)
        // always gets past its equality check here.
        setMaximum((int)getPlaybackLength());
        speedChanged(0);
    }

    /** Set positiona and speed - units are MS and 1.0 = real speed */
    protected abstract void setPlaybackParams(float speed, long pos);

    /** Update button to show speed */
    public void speedChanged(float newSpeed) {
        // A repeated report of the same speed does nothing.
        if (playbackSpeed == newSpeed) {
            return;
        }

        playbackSpeed = newSpeed;

        Color current = Color.red;
        Color normal = Color.black;

        // Red marks the active button: pause at 0, play at 1, fast forward above 1.
        pauseBut.setForeground(newSpeed == 0 ? current : normal);
        fwdBut.setForeground(newSpeed == 1 ? current : normal);
        ffBut.setForeground(newSpeed > 1 ? current : normal);

        if (playbackProgressTimer != null) {
            if (newSpeed == 0) {
                // On pause the slider is synced once more before the timer stops, so it shows the
                // exact stop position.
                updatePlaybackProgress();
                playbackProgressTimer.stop();
            } else {
                playbackProgressTimer.start();
            }
        }
    }

    /** Get the current position in the playback in milliseconds */
    protected abstract long getPlaybackPosition();

    /** Get the total playback length in milliseconds */
    protected abstract long getPlaybackLength();

    /** Update the progress display */
    public void updatePlaybackProgress() {
        // While the user holds the knob its value is left alone, so timer updates don't move it
        // mid-drag.
        if (!getValueIsAdjusting()) {
            setValue((int)getPlaybackPosition());
        }
    }

    /** Get the panel for displaying readout like "3:45/110:54" */
    public JComponent getReadoutPanel() {
        // CardLayout shows the first card, the live readout, but sizes itself to its largest card.
        // The sample label in the same format therefore keeps the width steady as the digits
        // change.
        JPanel result = new JPanel(new CardLayout());
        String minTxt = Defs.getString(MovieRes.MIN_SEC, new Object[] {199, 59});
        result.add("a", playbackProgressReadout);
        result.add("b", new JLabel(minTxt + '/' + minTxt));
        return result;
    }

    /** Get the panel for the buttons */
    public JComponent getButtonPanel() {
        // Only pause, play and fast forward are placed in this panel.
        JPanel speedPanel = new JPanel(new GridLayout(1, 3));
        speedPanel.add(pauseBut);
        speedPanel.add(fwdBut);
        speedPanel.add(ffBut);
        return speedPanel;
    }

    public void addNotify() {
        if (playbackProgressTimer == null) {
            // Fires every 500 ms, and starts only if the speed is non-zero, which includes the
            // initial -1 before init.
            playbackProgressTimer = new Timer(
                500,
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        updatePlaybackProgress();
                    }
                }
            );

            if (playbackSpeed != 0) {
                playbackProgressTimer.start();
            }
        }

        super.addNotify();
    }

    public void removeNotify() {
        if (playbackProgressTimer != null) {
            // A final sync, then the timer is dropped so speedChanged skips timer work while the
            // slider is not displayed.
            updatePlaybackProgress();
            playbackProgressTimer.stop();
            playbackProgressTimer = null;
        }

        super.removeNotify();
    }

    /** Get playback speed: 1 = normal; 0 = paused */
    public float getPlaybackSpeed() {
        return playbackSpeed;
    }


    //////////
    //
    // SUB-CLASSES
    //

    private class SliderListener extends MouseAdapter implements ChangeListener {
        /** Is there an in-progress drag? */
        private boolean dragging;

        /** Is the mouse down? */
        private boolean mouseDown;

        /** The position, if there is a drag */
        private int startPos;

        /** The displayed slider value - in seconds - last value */
        private int displayedValue = -1;

        /** The max value - just update when changed */
        private String maxText;
        private int maxValue = -1;

        /**
         * Runs on every value change, from a drag or from updatePlaybackProgress.
         */
        public void stateChanged(ChangeEvent e) {
            int newPos = getValue();

            if (mouseDown) {
                // A drag counts only while the mouse is down, the slider is adjusting and the
                // value differs from the press position. The first such change pauses once, with
                // position -1, the same value the speed buttons pass when they don't seek.
                if (getValueIsAdjusting() && (startPos != newPos)) {
                    dragging = true;
                    if (speedWanted != 0) {
                        speedWanted = 0;
                        setPlaybackParams(0, -1);
                    }
                }
            }

            // Reduced to whole seconds so the readout is rebuilt at most once per displayed
            // second.
            newPos /= 1000;
            int newMax = getMaximum();

            // A new maximum resets displayedValue so the readout is rebuilt with the new total; a
            // maximum of 125000 ms gives 2 minutes and 5 seconds.
            if (maxValue != newMax) {
                displayedValue = -1;
                maxValue = newMax;
                // Example: "2:05"
                maxText =
                    '/' +Defs.getString(
                        MovieRes.MIN_SEC, new Object[] {newMax / 60000, newMax / 1000 % 60}
                    );
            }

            // A value of 75500 ms becomes 75 seconds and shows as 1 minute 15 seconds before the
            // total.
            if (newPos != displayedValue) {
                displayedValue = newPos;
                // Example: "0:15"
                Object[] args = {newPos / 60, newPos % 60};
                int len = (int)getPlaybackLength();
                args[0] = len / 60000;
                args[1] = len / 1000 % 60;
                // Example: "0:15/1:59"
                playbackProgressReadout.setText(
                    Defs.getString(MovieRes.MIN_SEC, new Object[] {newPos / 60, newPos % 60}) +
                    maxText
                );
            }
        }

        public void mousePressed(MouseEvent event) {
            // Records where the knob was pressed so a drag can be told apart from a plain click.
            dragging = false;
            mouseDown = true;
            startPos = getValue();
        }

        public void mouseReleased(MouseEvent event) {
            mouseDown = false;
            // After a real drag, release seeks to the knob position and stays paused; a drag that
            // ends where it started sends nothing.
            if (dragging) {
                dragging = false;
                int newPos = getValue();
                if (newPos != startPos) {
                    speedWanted = 0;
                    setPlaybackParams(0, newPos);
                }
            }
        }

    }

    private class ChangeSpeedListener implements ActionListener {
        /**
         * Matches the icon ids given in the constructor: 2 play, 3 fast forward, 6 pause, 7 home,
         * 8 end.
         */
        private final int butId;

        public ChangeSpeedListener(int butId) {
            this.butId = butId;
        }

        public void actionPerformed(ActionEvent event) {
            long newPos = -1;
            switch (butId) {
                case 2:
                    speedWanted = 1; break;
                case 3:
                    // From 0 fast forward jumps to 2, and otherwise adds 1, so 1 becomes 2 and 2
                    // becomes 3.
                    speedWanted =
                        speedWanted < 1 ? 2 : speedWanted + 1; break;
                case 6:
                    speedWanted = 0; break;
                case 7:
                    speedWanted = 0;
                    // Home pauses and seeks to the start.
                    newPos = 0;
                    break;
                case 8:
                    speedWanted = 0;
                    // End pauses and seeks one millisecond past the playback length.
                    newPos = getPlaybackLength() + 1;
                    break;
                default:
                    throw new RuntimeException();
            }

            setPlaybackParams(speedWanted, newPos);
            // On a seek the knob jumps to the target without waiting for a progress update.
            if (newPos != -1) {
                setValue((int)newPos);
            }
        }
    }
}
