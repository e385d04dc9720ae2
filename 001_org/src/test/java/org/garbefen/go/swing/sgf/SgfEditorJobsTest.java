/*
 * Runs whole editor jobs as a user would, through the main window's code on the event thread. The
 * jobs are opening a file written to a temporary directory and stepping through its moves and
 * variations, then adding moves and a comment and saving. Creating a new record, estimating the
 * score, editing the game info and result, and showing the warning for a broken file are covered
 * as well. Buttons are found by text or tooltip, and menu items by text across every menu bar
 * inside the panel. The static score estimator that one test sets is cleared in tearDown.
 */
package org.garbefen.go.swing.sgf;

import static com.fenletro.client.swing.GuiJobSupport.find;
import static com.fenletro.client.swing.GuiJobSupport.onEdt;
import static com.fenletro.client.swing.GuiJobSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.garbefen.cgoban.MainWindow;
import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.sgf.FileIo;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.go.swing.CommentWidget;
import org.garbefen.go.swing.GamePanel;
import org.garbefen.go.swing.GameWindow;
import org.garbefen.go.swing.GobanController;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.fenletro.client.swing.GuiJobSupport;

/**
 * The SGF editor's jobs through CGoban's own code: a file opened by MainWindow.makeSgfGameWindow
 * (what -edit F and Edit SGF File call), a record made with the main window's Create SGF File,
 * and so on.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class SgfEditorJobsTest {
    /**
     * The main line runs pd, dp, pq, dd, fq, cn, jp, and after dd a side line plays qk, fc. The
     * root, pq, jp and qk carry the comments and name the tests read back.
     */
    private static final String GAME =
        "(;FF[4]GM[1]SZ[19]KM[6.5]RU[Japanese]PB[Bravo]BR[3d]PW[Alpha]WR[4d]GN[Test Game]"
        + "C[A game record.];B[pd];W[dp];B[pq]C[Black takes the corner.];W[dd]"
        + "(;B[fq];W[cn];B[jp]N[Main line])(;B[qk]C[A side variation.];W[fc]))";

    /**
     * JUnit makes a fresh directory for each test, so every test writes its own game.sgf.
     */
    @TempDir
    Path dir;
    private Preferences prefs;

    @BeforeEach
    void setUp() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        prefs = GuiJobSupport.setUp("SgfEditorJobsTest");
    }

    @AfterEach
    void tearDown() throws Exception {
        GuiJobSupport.closeAll();
        // estimator is static on GamePanel, so the one estimateTheScore sets would otherwise stay
        // in place for later tests.
        GamePanel.estimator = null;
        prefs.removeNode();
    }

    /** Open a file as CGoban does with -edit F (and the main window's Edit SGF File). */
    private GameWindow open(String sgf) throws Exception {
        // Every test uses the name game.sgf, which is also the file Save writes back to.
        File file = dir.resolve("game.sgf").toFile();
        Files.write(file.toPath(), sgf.getBytes(StandardCharsets.UTF_8));
        return onEdt(() -> MainWindow.makeSgfGameWindow(file, null, null));
    }

    private static JButton button(java.awt.Container cont, String textOrTip) {
        for (JButton b : find(cont, JButton.class)) {
            // Icon buttons have no text, so their tooltip is matched instead.
            if (textOrTip.equals(b.getText()) || textOrTip.equals(b.getToolTipText()))
                return b;
        }
        throw new AssertionError("No button " + textOrTip);
    }

    private static JMenuItem menuItem(GamePanel panel, String text) {
        for (JMenuBar bar : find(panel, JMenuBar.class)) {
            for (int m = 0; m < bar.getMenuCount(); m++) {
                JMenu menu = bar.getMenu(m);
                for (int i = 0; i < menu.getItemCount(); i++) {
                    // JMenu.getItem returns null for separators, hence the null check before
                    // reading the text.
                    if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
                        return menu.getItem(i);
                }
            }
        }
        throw new AssertionError("No menu item " + text);
    }

    private static String comment(GamePanel panel) {
        return ((CommentWidget) panel.getCommentWidget()).getTextArea().getText();
    }

    @Test
    void openAFileAndStepThroughIt() throws Exception {
        GameWindow win = open(GAME);
        GamePanel panel = win.getGamePanel();
        assertEquals("CGoban: Test Game", win.getTitle());
        assertEquals("A game record.", onEdt(() -> comment(panel)));

        onEdt(() -> {
            // Three steps forward play pd, dp and pq. Black's pq at (15,16) is then on the board
            // and it is white's turn (1).
            for (int i = 0; i < 3; i++)
                button(panel, "Go forward one move").doClick();
        });
        Game game = panel.getGame();
        assertEquals(0, game.getColor(Loc.get(15, 16)));
        assertEquals(1, game.getWhoseMove());
        assertEquals("Black takes the corner.", onEdt(() -> comment(panel)));

        // The end of the main line, then the variation beside its fifth move.
        onEdt(() -> button(panel, "Go to the end").doClick());
        // Go to the end follows first children down to jp, the node named Main line.
        assertEquals("Main line", panel.getSgfTree().getActiveNode().findProp(Prop.NODE_NAME).getText());
        onEdt(() -> {
            // Two steps back reach fq, the fifth move, and the variation below it starts with qk.
            button(panel, "Go back one move").doClick();
            button(panel, "Go back one move").doClick();
            button(panel, "Go to the variation below").doClick();
        });
        assertEquals(0, game.getColor(Loc.get(16, 10)));
        // qk at (16,10) is black, while fq at (5,16) is empty because that line is not on the
        // board now.
        assertEquals(2, game.getColor(Loc.get(5, 16)));
        assertEquals("A side variation.", onEdt(() -> comment(panel)));
        // The side line is the last variation, so the button is disabled there.
        assertTrue(onEdt(() -> !button(panel, "Go to the variation below").isEnabled()));
    }

    @Test
    void addMovesAVariationAndACommentThenSave() throws Exception {
        GameWindow win = open(GAME);
        SgfGamePanel panel = (SgfGamePanel) win.getGamePanel();
        Tree tree = panel.getSgfTree();
        onEdt(() -> {
            for (int i = 0; i < 3; i++)
                button(panel, "Go forward one move").doClick();
            GobanController editor = panel.getGobanWidget().getController();
            // After three steps the active node is pq, the third move.
            Node third = tree.getActiveNode();
            // The move already recorded is followed, not added again.
            editor.boardClicked(Loc.get(3, 3), 0, false);
            assertEquals(1, third.countChildren());
            panel.changeActiveNode(third);
            // Back on pq, white's cd at (2,3) is new and opens a second child, and black's qf at
            // (16,5) continues inside that line.
            editor.boardClicked(Loc.get(2, 3), 0, false);
            editor.boardClicked(Loc.get(16, 5), 0, false);
            assertEquals(2, third.countChildren());
            ((CommentWidget) panel.getCommentWidget()).getTextArea().setText("White takes the other corner.");
            // Save writes to the file the record was opened from, with the typed comment stored on
            // the qf node.
            button(panel, "Save").doClick();
        });

        File out = dir.resolve("game.sgf").toFile();
        String saved = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // The new line is written as its own variation holding both moves and the comment.
        assertTrue(saved.contains("(;W[cd];B[qf]C[White takes the other corner.])"), saved);
        Tree reread = new FileIo(out, null).tree;
        // Three first-child steps from the root of the re-read tree reach pq, which must keep both
        // children.
        Node third = reread.root.getChild(0).getChild(0).getChild(0);
        assertEquals(2, third.countChildren());
    }

    @Test
    void createARecordWithSizeHandicapAndKomi() throws Exception {
        MainWindow main = onEdt(() -> new MainWindow());
        onEdt(() -> button(main.getContentPane(), "Create SGF File").doClick());
        CreateWindow create = (CreateWindow) window("New Game Record");
        onEdt(() -> {
            List<JTextField> fields = find(create.getContentPane(), JTextField.class);
            // The three fields are size, handicap and komi in that order: a 13×13 board, 3 stones
            // and 0.5 komi.
            fields.get(0).setText("13");
            fields.get(1).setText("3");
            fields.get(2).setText("0.5");
            button(create.getContentPane(), "OK").doClick();
        });
        Tree tree = create.getTree();
        assertNotNull(tree);
        // The settings end up in the RULES prop of the new tree's root.
        assertEquals(13, tree.root.findProp(Prop.RULES).getRules().getSize());
        assertEquals(0.5f, tree.root.findProp(Prop.RULES).getRules().getKomi());

        // The main window opens the new record once the create window has closed.
        GameWindow win = (GameWindow) window("CGoban: Untitled");
        Game game = win.getGamePanel().getGame();
        // The three handicap stones sit at (9,3), (3,9) and (9,9), all black, and white moves
        // first.
        assertEquals(0, game.getColor(Loc.get(9, 3)));
        assertEquals(0, game.getColor(Loc.get(3, 9)));
        assertEquals(0, game.getColor(Loc.get(9, 9)));
        assertEquals(1, game.getWhoseMove());
        assertEquals("CGoban: Untitled", win.getTitle());
        // A record that has no file yet is saved with Save As.
        assertTrue(onEdt(() -> !button(win.getGamePanel(), "Save").isEnabled()));
    }

    @Test
    void estimateTheScore() throws Exception {
        // Black's wall encloses the bottom, white's the top; one white stone is dead at D4.
        StringBuilder sgf = new StringBuilder("(;FF[4]GM[1]SZ[19]KM[6.5]PB[Black]PW[White]AB");
        // Black stones fill row k, y = 10, from column a to s.
        for (char c = 'a'; c <= 's'; c++)
            sgf.append('[').append(c).append("k]");
        sgf.append("AW");
        // White stones fill row i, y = 8. The extra white stone at dp, (3,15), lies inside black's
        // area below.
        for (char c = 'a'; c <= 's'; c++)
            sgf.append('[').append(c).append("i]");
        sgf.append("[dp])");
        // The estimator must be in place before the menu item is used, and tearDown resets it.
        GamePanel.estimator = new YoshikawaEstimator();
        GameWindow win = open(sgf.toString());
        onEdt(() -> menuItem(win.getGamePanel(), "Estimate Score").doClick());

        // The result window's title names white first.
        Frame out = window("Score Estimate: White vs. Black");
        assertNotNull(out);
        // Black: 151 points and the dead stone (2); white: 152 and 6.5 komi.
        assertTrue(onEdt(() -> {
            for (JLabel l : find(((EstimateOutput) out).getContentPane(), JLabel.class))
                if (l.getText().equals("White is ahead by 5.5 points."))
                    return true;
            return false;
        }));
        EstimateOutput est = (EstimateOutput) out;
        // The dead stone at (3,15) and the point (3,9) on row j, between the two walls, are
        // checked through bits of their goban marks.
        assertEquals(32, est.goban.getMark(Loc.get(3, 15)) & 96);
        assertEquals(0, est.goban.getMark(Loc.get(3, 9)) & 0xe0);
    }

    @Test
    void editTheGameInfoAndTheResult() throws Exception {
        GameWindow win = open(GAME);
        SgfGamePanel panel = (SgfGamePanel) win.getGamePanel();
        onEdt(() -> button(panel, "Game Info").doClick());
        Frame info = window("Game Information");
        assertNotNull(info);
        onEdt(() -> {
            List<JTextField> fields = find(((javax.swing.JFrame) info).getContentPane(), JTextField.class);
            // Field 0 holds the white player's name, Alpha from PW.
            assertEquals("Alpha", fields.get(0).getText());
            fields.get(0).setText("Alice");
            fields.get(6).setText("Tokyo");
            List<JComboBox> boxes = find(((javax.swing.JFrame) info).getContentPane(), JComboBox.class);
            // Setting both boxes to index 1 gives a resignation result stored with a negative
            // float, which the saved file writes as B+R.
            boxes.get(0).setSelectedIndex(1);
            boxes.get(1).setSelectedIndex(1);
            button(((javax.swing.JFrame) info).getContentPane(), "OK").doClick();
        });
        Node root = panel.getSgfTree().root;
        assertEquals("Tokyo", root.findProp(Prop.PLACE).getText());
        Prop result = root.findProp(Prop.RESULT);
        assertEquals(Prop.RESULT_RESIGN, result.getInt());
        assertTrue(result.getFloat() < 0);
        // The title comes from the game name, which is unchanged.
        assertEquals("CGoban: Test Game", win.getTitle());
        // Player widget 1 shows the new white name together with the rank from WR.
        assertEquals("Alice [4d]", panel.getPlayerWidget(1).getPlayerName());

        onEdt(() -> button(panel, "Save").doClick());
        String saved = new String(Files.readAllBytes(dir.resolve("game.sgf")), StandardCharsets.UTF_8);
        assertTrue(saved.contains("PW[Alice]") && saved.contains("PC[Tokyo]")
            && saved.contains("RE[B+R]"), saved);
    }

    @Test
    void aFileThatCannotBeReadShowsTheLoadWarning() throws Exception {
        // The file has a move at zz, off a 19×19 board, and ends inside an unclosed comment, yet a
        // window still opens with a panel.
        GameWindow win = open("(;FF[4]GM[1]SZ[19];B[pd];W[zz];B[dd]C[cut sho");
        assertNotNull(win.getGamePanel());
        Frame warn = window("Problems in the Game Record");
        assertNotNull(warn);
        String text = onEdt(() -> find(((javax.swing.JFrame) warn).getContentPane(), JTextArea.class)
            .get(0).getText());
        // The warning text names the off-board move.
        assertTrue(text.contains("off the board"), text);
        assertNull(LoadWarningWindow.create(null, win));
    }
}
