/*
 * Shows and edits a game result stored as a property on the root node, using two combo boxes. The
 * first box says who won (white, black, jigo, void, unknown, no result), and the second says how
 * (score margin, resignation, time, forfeit). The constructor reads any existing result into the
 * boxes, and selection changes enable the second box only for a white or black win. parse(true)
 * writes the choice back, with the winner as the sign of the float score and the method as the
 * property's int value.
 */
package org.garbefen.go.swing.sgf.gameInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.garbefen.go.Game;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.SgfRes;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.GCLayout;

/**
 * A panel providing access to the Sgf Result property inside dialogs.
 */
public class ResultEditor extends JPanel implements ActionListener {

    /** The root node - there might not be a result property now */
    private final Node rootNode;

    /**
     * Holds the last error window so printErr can dispose of it before opening another; null until
     * the first bad score.
     */
    private Errout errWin = null;
    /**
     * Indices are used by number throughout: 0 white wins, 1 black wins, 2 jigo, 3 void, 4
     * unknown, 5 no result.
     */
    private final JComboBox<String> whoWonBox;
    /**
     * Index 0 is the editable score margin, 1 resignation, 2 time, 3 forfeit; index -1 means typed
     * text that is not a list entry.
     */
    private final JComboBox<String> wonByBox;
    private final JLabel byLabel;

    /**
     * Constructor.
     *
     * @param rootNode The root node (result, if any, is there)
     */
    public ResultEditor(Node rootNode) {
        super(new GCLayout());
        this.rootNode = rootNode;

        // The score slot starts with 0.5 in the game's score format as its sample value.
        wonByBox = new JComboBox<>(
            new String[] {
                Game.SCORE_FORMATTER.format(0.5),
                Defs.getString(SgfRes.RESIGNATION),
                Defs.getString(SgfRes.TIME),
                Defs.getString(SgfRes.FORFEIT)
            }
        );

        // Editable at first because index 0, the score, is selected; wonByChanged turns editing
        // off for the other choices.
        wonByBox.setEditable(true);

        whoWonBox = new JComboBox<>(
            new String[] {
                Defs.getString(SgfRes.WHITE_WINS),
                Defs.getString(SgfRes.BLACK_WINS),
                Defs.getString(SgfRes.JIGO),
                Defs.getString(SgfRes.VOID),
                Defs.getString(SgfRes.UNKNOWN),
                Defs.getString(SgfRes.NO_RESULT)
            }
        );

        add("xGrow=f,yGrow=f", whoWonBox);
        byLabel = new JLabel(Defs.getString(SgfRes.BY));
        add(byLabel);
        add("xGrow=t", wonByBox);
        // Listeners are added before the selections below, so each setSelectedIndex call fires
        // actionPerformed and sets the initial enabled and editable states.
        wonByBox.addActionListener(this);
        whoWonBox.addActionListener(this);

        // Property type 25 holds the game result
        Prop prop = rootNode.findProp(Prop.RESULT);
        if (prop == null) {
            // No result property selects 'no result', which disables the 'by' controls through the
            // listener.
            whoWonBox.setSelectedIndex(5);
        } else {
            // The winner is the sign of the float: positive selects index 0 and negative selects
            // index 1. For a score result its magnitude is the margin, so -3.5 selects black and
            // shows 3.5.
            float score = prop.getFloat();
            int winIndex = score > 0 ? 0 : 1;
            switch (prop.getInt()) {
                case Prop.RESULT_SCORE:
                    if (score == 0) {
                        whoWonBox.setSelectedIndex(2);
                    } else if (score > 0) {
                        whoWonBox.setSelectedIndex(0);
                        // A margin not in the list leaves the index at -1, so wonByChanged
                        // validates it and moves it into slot 0 in place of the old score.
                        wonByBox.setSelectedItem(Game.SCORE_FORMATTER.format(score));
                    } else {
                        whoWonBox.setSelectedIndex(1);
                        wonByBox.setSelectedItem(Game.SCORE_FORMATTER.format(-score));
                    }
                    break;
                case Prop.RESULT_RESIGN:
                    whoWonBox.setSelectedIndex(winIndex);
                    wonByBox.setSelectedIndex(1);
                    break;
                case Prop.RESULT_TIME:
                    whoWonBox.setSelectedIndex(winIndex);
                    wonByBox.setSelectedIndex(2);
                    break;
                case Prop.RESULT_FORFEIT:
                    whoWonBox.setSelectedIndex(winIndex);
                    wonByBox.setSelectedIndex(3);
                    break;
                case Prop.RESULT_VOID:
                    whoWonBox.setSelectedIndex(3);
                    break;
                case Prop.RESULT_UNKNOWN:
                    whoWonBox.setSelectedIndex(4);
                    break;
                // Other int values leave the boxes at their defaults.
                default:
                    break;
            }
        }
    }

    public void actionPerformed(ActionEvent event) {
        // Both boxes share this listener, and any other source is taken to be wonByBox.
        if (event.getSource() == whoWonBox) {
            whoWonChanged();
        } else {  // Must be wonByBox
            wonByChanged();
        }
    }

    /** The 'who won' choice was changed */
    private void whoWonChanged() {
        // Only a white or black win has a method, so jigo, void, unknown and no result disable the
        // label and box.
        boolean useAll = (whoWonBox.getSelectedIndex() < 2);
        byLabel.setEnabled(useAll);
        wonByBox.setEnabled(useAll);
    }

    /** The "won by" (victory type, and score, if applicable) was changed */
    private void wonByChanged() {
        String curVal = (String)wonByBox.getSelectedItem();
        int index = wonByBox.getSelectedIndex();
        // The typed text is checked with parse(false), which reports a bad value. A valid value is
        // inserted at 0 and the old score is removed, so index 0 stays the score slot and the list
        // keeps four entries.
        if (index == -1) { // Custom text was entered
            if (parse(false)) {
                DefaultComboBoxModel<String> model =
                    (DefaultComboBoxModel<String>)wonByBox.getModel();
                model.insertElementAt(curVal, 0);
                model.removeElementAt(1);
            }
        } else {
            // Only the score slot is editable; picking resignation, time or forfeit locks the
            // text.
            wonByBox.setEditable(index == 0);
        }
    }

    /**
     * Parse the result box.
     *
     * @param changeNode Should the result property in the node be changed to
     *                   reflect what was parse?
     * @return True if parse succeeded. False if any field was bad. Error
     *         message is put up displaying the bad field.
     */
    public boolean parse(boolean changeNode) {
        // These defaults encode a jigo (score type, score 0), which is what index 2 leaves
        // unchanged.
        int winType = Prop.RESULT_SCORE;
        float score = 0;
        switch (whoWonBox.getSelectedIndex()) {
            // Only the sign is set here; a score win later multiplies it by the parsed margin.
            case 0: score = 1; break;
            case 1: score = -1; break;
            case 3: winType = Prop.RESULT_VOID; break;
            case 4: winType = Prop.RESULT_UNKNOWN; break;
            // 'No result' removes any result property instead of writing one, and skips the second
            // box.
            case 5:
                if (changeNode) {
                    rootNode.removeType(Prop.RESULT);
                }
                return true;
            default:
                break;
        }

        // Only a win reads the second box; jigo, void and unknown keep score 0.
        if (score != 0) {
            switch (wonByBox.getSelectedIndex()) {
                // Typed text and the stock score entry are parsed by the same formatter. Negative
                // margins are rejected, and black winning by 6.5 gives score -6.5.
                case -1:  // Custom score - see if we can compute it
                case 0:
                    String str = (String)wonByBox.getSelectedItem();
                    try {
                        float val = Game.SCORE_FORMATTER.parse(str).floatValue();
                        if (val < 0) {
                            printErr(str);
                            return false;
                        } else {
                            score *= val;
                        }
                    } catch (ParseException excep) {
                        printErr(str);
                        return false;
                    }
                    break;
                // For these methods the score stays at +1 or -1 and records only the winner, which
                // matches how the constructor reads the sign.
                case 1: winType = Prop.RESULT_RESIGN; break;
                case 2: winType = Prop.RESULT_TIME; break;
                case 3: winType = Prop.RESULT_FORFEIT; break;
                default:
                    throw new IllegalArgumentException(
                        "Index " + wonByBox.getSelectedIndex() + "?"
                    );
            }
        }

        if (changeNode) {
            // Writes the same pair the constructor reads: the method as the int value and the
            // signed score as the float.
            rootNode.add(new Prop(Prop.RESULT, winType, score));
        }
        return true;
    }

    /** Pop up error message about the bad string */
    private void printErr(String badVal) {
        // At most one error window stays open, because the previous one is disposed of first.
        if (errWin != null) {
            errWin.dispose();
        }

        // The top-level ancestor is cast to AFrame, so the panel must be inside such a window when
        // a bad score is reported.
        errWin = new Errout(
            Defs.getString(SgfRes.BAD_SCORE, badVal),
            (AFrame)getTopLevelAncestor()
        );
    }
}
