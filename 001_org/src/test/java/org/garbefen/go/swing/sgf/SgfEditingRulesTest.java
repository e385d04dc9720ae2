/*
 * Drives the SGF editor in a real window on the event thread and checks the rules it keeps. These
 * are scoring after two passes and marking dead groups, refusal of moves on occupied points and ko
 * retakes, the stone and mark tools, and how the comment box is saved when the active node
 * changes. Input checks in the rules widget and the save prompt on close are covered too. Each
 * test builds its own panel from an SGF string and sends clicks through the goban widget's
 * controller cast to Editor. Setup skips every test when no display exists, and teardown closes
 * all windows and removes the preferences node made for the run.
 */
package org.garbefen.go.swing.sgf;

import static com.fenletro.client.swing.GuiJobSupport.find;
import static com.fenletro.client.swing.GuiJobSupport.onEdt;
import static com.fenletro.client.swing.GuiJobSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.Rules;
import org.garbefen.go.sgf.FileIo;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.go.swing.CommentWidget;
import org.garbefen.go.swing.Editor;
import org.garbefen.go.swing.GameWindow;
import org.garbefen.go.swing.RulesWidget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.fenletro.client.swing.GuiJobSupport;

/** The rules the editor's tools, comments, rules window and close button follow. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class SgfEditingRulesTest {
    private Preferences prefs;

    @BeforeEach
    void setUp() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The preferences node is kept so that tearDown can remove it once the windows are closed.
        prefs = GuiJobSupport.setUp("SgfEditingRulesTest");
    }

    @AfterEach
    void tearDown() throws Exception {
        GuiJobSupport.closeAll();
        prefs.removeNode();
    }

    private static SgfGamePanel panel(String sgf) throws Exception {
        // The FileIo, the window and the panel are created on the event thread, and the panel is
        // read back from the window so the test works on the one the window shows.
        return onEdt(() -> {
            // No file is given, so the record comes only from the UTF-8 bytes of the string.
            FileIo fileIo = new FileIo(null,
                new ByteArrayInputStream(sgf.getBytes(StandardCharsets.UTF_8)));
            return (SgfGamePanel) new GameWindow(1096335315, null, new SgfGamePanel(fileIo))
                .getGamePanel();
        });
    }

    private static Editor editor(SgfGamePanel panel) {
        // This holds only while the panel's controller is an Editor; otherwise the cast throws
        // ClassCastException.
        return (Editor) panel.getGobanWidget().getController();
    }

    /**
     * Searches the whole container for a button whose text matches exactly and fails the test when
     * none does.
     */
    private static JButton button(java.awt.Container cont, String text) {
        for (JButton b : find(cont, JButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("No button " + text);
    }

    @Test
    void twoPassesCountTheScoreAndClickingAGroupMarksItDead() throws Exception {
        // Black's wall on the E line, white's on the F line, a white stone at B5.
        SgfGamePanel panel = panel("(;FF[4]GM[1]SZ[9]KM[0.5]RU[Japanese]"
            + "AB[ea][eb][ec][ed][ee][ef][eg][eh][ei]AW[fa][fb][fc][fd][fe][ff][fg][fh][fi][be])");
        Game game = panel.getGame();
        onEdt(() -> {
            // Two passes in a row end play, which isPlayOver then confirms.
            editor(panel).boardClicked(Loc.PASS, 0, false);
            editor(panel).boardClicked(Loc.PASS, 0, false);
        });
        assertTrue(game.isPlayOver());
        // The left side touches the white stone, so only white's side is counted yet.
        assertEquals(0f, game.getScore(0));
        // White's side is columns g to i: 3 × 9 = 27 points, plus 0.5 komi, gives 27.5.
        assertEquals(27.5f, game.getScore(1));
        Node active = panel.getSgfTree().getActiveNode();
        // Points the unsettled side can't claim are marked dame, for example the corner (0,0).
        assertNotNull(active.findProp(Prop.DAME, Loc.get(0, 0)));

        // Clicking the white stone at (1,4) marks it dead, which settles the left side for black.
        onEdt(() -> editor(panel).boardClicked(Loc.get(1, 4), 0, false));
        // Columns a to d give black 4 × 9 = 36 points, and the dead stone adds one prisoner, so
        // the score is 37. White's score doesn't move.
        assertEquals(37f, game.getScore(0));
        assertEquals(27.5f, game.getScore(1));
        // The dead stone's point is now black territory, color 0.
        assertEquals(0, active.findProp(Prop.TERRITORY, Loc.get(1, 4)).getColor());

        // Clicking it again brings it back to life; removing the score takes every mark away.
        onEdt(() -> editor(panel).boardClicked(Loc.get(1, 4), 0, false));
        assertEquals(0f, game.getScore(0));
        // Passing true removes every score mark from the active node, territory and dame alike.
        onEdt(() -> panel.changeScoreMarks(true));
        assertNull(active.findProp(Prop.TERRITORY));
        assertNull(active.findProp(Prop.DAME));
    }

    @Test
    void occupiedPointsAndKoRetakesAreRefused() throws Exception {
        // Black at ba, ab, cb and bc and white at ca, db and cc, with white to play, set up a ko
        // at bb.
        SgfGamePanel panel = panel("(;FF[4]GM[1]SZ[9]AB[ba][ab][cb][bc]AW[ca][db][cc]PL[W])");
        Tree tree = panel.getSgfTree();
        // White plays (1,1) and takes the black stone at (2,1), whose other neighbours are all
        // white, so white's capture count becomes 1.
        onEdt(() -> editor(panel).boardClicked(Loc.get(1, 1), 0, false));
        Node take = tree.getActiveNode();
        assertEquals(2, panel.getGame().getColor(Loc.get(2, 1)));
        assertEquals(1, panel.getGame().caps(1));
        onEdt(() -> {
            // Black's immediate retake at (2,1) is a ko, and (1,0) already holds a black stone, so
            // both clicks are refused.
            editor(panel).boardClicked(Loc.get(2, 1), 0, false);
            editor(panel).boardClicked(Loc.get(1, 0), 0, false);
        });
        // A refused move neither adds a child nor leaves the node, so the capturing node stays
        // active with no children.
        assertSame(take, tree.getActiveNode());
        assertEquals(0, take.countChildren());
    }

    @Test
    void theStoneToolAddsAndTakesAwayStones() throws Exception {
        SgfGamePanel panel = panel("(;FF[4]GM[1]SZ[9])");
        Node root = panel.getSgfTree().root;
        Game game = panel.getGame();
        onEdt(() -> {
            // The stone tool edits setup stones on the current node instead of playing moves.
            editor(panel).setTool(Editor.STONES);
            editor(panel).boardClicked(Loc.get(0, 0), 0, false);
            // The last argument true places white (1) where false placed black (0).
            editor(panel).boardClicked(Loc.get(1, 1), 0, true);
        });
        assertEquals(0, game.getColor(Loc.get(0, 0)));
        assertEquals(1, game.getColor(Loc.get(1, 1)));
        // Setting stones adds no node, so the root stays active.
        assertSame(root, panel.getSgfTree().getActiveNode());
        // Clicking a placed stone again removes it: the point is empty (2) and no ADD_STONE prop
        // is left for it.
        onEdt(() -> editor(panel).boardClicked(Loc.get(0, 0), 0, false));
        assertEquals(2, game.getColor(Loc.get(0, 0)));
        assertNull(root.findProp(Prop.ADD_STONE, Loc.get(0, 0)));
    }

    @Test
    void labelsTakeTheNextFreeLetterAndAPointHoldsOneMark() throws Exception {
        SgfGamePanel panel = panel("(;FF[4]GM[1]SZ[9])");
        Node root = panel.getSgfTree().root;
        onEdt(() -> {
            // With the letter tool, each click labels a point with the lowest letter not yet used
            // on the node.
            editor(panel).setTool(Editor.LETTER);
            editor(panel).boardClicked(Loc.get(0, 0), 0, false);
            editor(panel).boardClicked(Loc.get(1, 0), 0, false);
            // Clicking the labelled point again removes A and frees it. (2,0) then gets A while
            // (1,0) keeps B.
            editor(panel).boardClicked(Loc.get(0, 0), 0, false);
            editor(panel).boardClicked(Loc.get(2, 0), 0, false);
        });
        assertNull(root.findProp(Prop.LABEL, Loc.get(0, 0)));
        assertEquals("B", root.findProp(Prop.LABEL, Loc.get(1, 0)).getText());
        assertEquals("A", root.findProp(Prop.LABEL, Loc.get(2, 0)).getText());
        // The label shows on the goban widget as well as in the tree.
        assertEquals("A", panel.getGobanWidget().getLabel(Loc.get(2, 0)));
        onEdt(() -> {
            editor(panel).setTool(Editor.TRIANGLE);
            // A point holds one mark, so a triangle on (1,0) replaces its B label.
            editor(panel).boardClicked(Loc.get(1, 0), 0, false);
        });
        assertNull(root.findProp(Prop.LABEL, Loc.get(1, 0)));
        assertNotNull(root.findProp(Prop.TRIANGLE, Loc.get(1, 0)));
        assertEquals(4, panel.getGobanWidget().getMark(Loc.get(1, 0)) & 6);
    }

    @Test
    void aCommentIsKeptWhenAnotherNodeBecomesActiveAndAnEmptyOneRemoved() throws Exception {
        SgfGamePanel panel = panel("(;FF[4]GM[1]SZ[9];B[ee]C[old])");
        Tree tree = panel.getSgfTree();
        Node move = tree.root.getChild(0);
        onEdt(() -> {
            ((CommentWidget) panel.getCommentWidget()).getTextArea().setText("at the start");
            panel.changeActiveNode(move);
        });
        assertEquals("at the start", tree.root.findProp(Prop.COMMENT).getText());
        assertEquals("old", onEdt(() -> ((CommentWidget) panel.getCommentWidget()).getTextArea().getText()));
        onEdt(() -> {
            ((CommentWidget) panel.getCommentWidget()).getTextArea().setText("  ");
            panel.changeActiveNode(tree.root);
        });
        assertNull(move.findProp(Prop.COMMENT));
    }

    @Test
    void theRulesWidgetTakesOnlyValidRules() throws Exception {
        // The widget is built on its own and tested only through its fields and verifyInput.
        RulesWidget widget = onEdt(() -> new RulesWidget(new Rules(), true, true, true));
        List<JTextField> fields = find(widget, JTextField.class);
        @SuppressWarnings("rawtypes")
        List<JComboBox> boxes = find(widget, JComboBox.class);
        assertFalse(onEdt(() -> {
            // Field 0 is the board size, and 40 is refused.
            fields.get(0).setText("40");
            return widget.verifyInput(false);
        }));
        assertFalse(onEdt(() -> {
            fields.get(0).setText("9");
            // Size 9 passes, but field 2, the komi, must be a number.
            fields.get(2).setText("lots");
            return widget.verifyInput(false);
        }));
        assertFalse(onEdt(() -> {
            fields.get(2).setText("5.5");
            // With byo-yomi timing chosen, field 3 takes a minutes:seconds time, and 1:75 is
            // refused.
            boxes.get(1).setSelectedIndex(Rules.TIME_BYO_YOMI);
            fields.get(3).setText("1:75");
            return widget.verifyInput(false);
        }));
        assertTrue(onEdt(() -> {
            // With every field valid, the widget accepts 10:00 of main time, 0:30 per period and 5
            // periods.
            fields.get(3).setText("10:00");
            fields.get(4).setText("0:30");
            fields.get(5).setText("5");
            return widget.verifyInput(false);
        }));
        Rules rules = widget.getRules();
        assertEquals(9, rules.getSize());
        assertEquals(5.5f, rules.getKomi());
        // 10:00 is read as 10 × 60 = 600 seconds, and 0:30 as 30.
        assertEquals(600, rules.getMainTime());
        assertEquals(30, rules.getByoYomiTime());
        assertEquals(5, rules.getByoYomiPeriods());
    }

    @Test
    void closingAsksToSaveOnlyAChangedGame() throws Exception {
        SgfGamePanel panel = panel("(;FF[4]GM[1]SZ[9])");
        GameWindow win = (GameWindow) panel.getTopLevelAncestor();
        onEdt(() -> {
            // One move marks the record as changed, so Close has to ask about saving before the
            // window goes.
            editor(panel).boardClicked(Loc.get(4, 4), 0, false);
            button(panel, "Close").doClick();
        });
        Frame ask = window("CGoban: Save Changes?");
        assertNotNull(ask);
        // While the question is open, the game window stays displayable.
        assertTrue(win.isDisplayable());
        // Answering No closes the game window without saving.
        onEdt(() -> button(((javax.swing.JFrame) ask).getContentPane(), "No").doClick());
        assertFalse(win.isDisplayable());

        SgfGamePanel unchanged = panel("(;FF[4]GM[1]SZ[9])");
        GameWindow win2 = (GameWindow) unchanged.getTopLevelAncestor();
        // With nothing changed, Close disposes of the window at once and no question appears.
        onEdt(() -> button(unchanged, "Close").doClick());
        assertFalse(win2.isDisplayable());
    }
}
