/*
 * Prints a game record on a single page, acting as both the Pageable and its one Printable. print
 * replays the tree's main line from the root to the active node on a fresh Game, recording which
 * move number was last played at each point. It then draws a centred title, the board scaled to
 * the page with numbers on stones whose colour matches their last move, and finally a wrapped line
 * of notes for moves whose numbers were overwritten by later moves on the same point.
 */
package org.garbefen.go.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Iterator;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.Rules;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.util.Defs;

/**
 * Prints a game on one page: its title, the board at the active node with the number of every
 * move on its stone, and under the board the moves whose stones are not shown, as "54 at 51"
 * (move 54 was played where move 51 is shown).
 */
public class GobanPrinter implements Pageable, Printable {
    /**
     * Column letters for board coordinates; the letter for a column is chosen by its x index,
     * taken modulo the string length.
     */
    private static final String COLUMN_LETTERS = "ABCDEFGHJKLMNOPQRSTUVWXYZabcdefghjklmnopqrstuvwxyz";

    private final Tree tree;
    /**
     * A default PageFormat, handed to the print system for the only page.
     */
    private final PageFormat pageFormat = new PageFormat();

    public GobanPrinter(Tree tree) {
        this.tree = tree;
    }

    // Pageable methods
    @Override
    public int getNumberOfPages() {
        return 1;
    }

    @Override
    public PageFormat getPageFormat(int pageIndex) {
        return pageFormat;
    }

    @Override
    public Printable getPrintable(int pageIndex) {
        return this;
    }

    // Printable methods
    @Override
    public int print(Graphics graphics, PageFormat format, int pageIndex) {
        // Only page 0 exists; any other index ends printing.
        if (pageIndex != 0)
            return NO_SUCH_PAGE;
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        double x0 = format.getImageableX();
        double y0 = format.getImageableY();
        double w = format.getImageableWidth();
        double h = format.getImageableHeight();

        // Play the game from the start to the active node, noting where each move's stone went.
        ArrayList<Node> path = new ArrayList<Node>();
        // Walks up from the active node and inserts each node at the front, so path runs from the
        // root down to the active node.
        for (Node n = tree.getActiveNode(); n != null; n = n.parent)
            path.add(0, n);
        Prop rulesProp = tree.root.findProp(Prop.RULES);
        Rules rules = rulesProp == null ? new Rules() : rulesProp.getRules();
        Game game = new Game(rules);
        if (rules.isFixedHandicap() && tree.root.findProp(Prop.ADD_STONE) != null) {
            for (Loc loc : Game.handicapLocs(rules.getSize(), rules.getHandicap()))
                game.addStone(Game.EMPTY, loc);
        }
        int size = game.size;
        // Both arrays are indexed by x * size + y; a 0 in numberAt means no numbered move has been
        // played at that point.
        int[] numberAt = new int[size * size];
        int[] colorOfNumber = new int[size * size];
        ArrayList<int[]> hidden = new ArrayList<int[]>();
        for (Node n : path) {
            for (Prop p : n) {
                if (p.type == Prop.ADD_STONE && p.getLoc().isOnBoard(size))
                    game.addStone(p.getColor(), p.getLoc());
            }
            Prop move = n.findProp(Prop.MOVE);
            if (move != null && (move.getLoc() == Loc.PASS || move.getLoc().isOnBoard(size))) {
                game.move(move.getColor(), move.getLoc());
                if (move.getLoc() != Loc.PASS) {
                    int i = move.getLoc().x * size + move.getLoc().y;
                    // A later move on a point that already carries a number keeps the earlier
                    // number and its point as a note. For example, move 51 then move 54 at the
                    // same point adds {51, i}, and the board shows 54.
                    if (numberAt[i] != 0)
                        hidden.add(new int[] {numberAt[i], i});
                    numberAt[i] = n.getMoveNum();
                    colorOfNumber[i] = move.getColor();
                }
            }
        }

        Font titleFont = new Font("Serif", Font.BOLD, 14);
        g.setFont(titleFont);
        g.setColor(Color.black);
        FontMetrics fm = g.getFontMetrics();
        String title = title();
        g.drawString(title, (float) (x0 + (w - fm.stringWidth(title)) / 2),
            (float) (y0 + fm.getAscent()));
        // The board starts one and a half title line heights below the top of the imageable area.
        double top = y0 + fm.getHeight() * 1.5;

        // The board is at most 80% of the height left under the title. It is split into size + 1
        // grid widths and centred across the page width. For example, w = 468, usable height 622.5
        // and size 19 give boardW = 468, gridW = 23.4 and a left margin of 11.7.
        double boardW = Math.min(w, (h - (top - y0)) * 0.8);
        double gridW = boardW / (size + 1);
        double boardX = x0 + (w - gridW * size) / 2;
        StonePrinter printer = new StonePrinter(gridW);
        AffineTransform saved = g.getTransform();
        for (Iterator<Loc> it = game.allLocs(); it.hasNext();) {
            Loc loc = it.next();
            int i = loc.x * size + loc.y;
            int color = game.getColor(loc);
            // The saved transform is restored before each translate, so the per-point offsets do
            // not add up from one point to the next.
            g.setTransform(saved);
            g.translate(boardX + loc.x * gridW, top + loc.y * gridW);
            g.setColor(Color.black);
            printer.paintGrid(g, loc, size);
            String label = null;
            int marks = 0;
            // A number is shown only when the stone now on the point has the colour of the last
            // move recorded there. Colour 2 gets no label.
            if (color != 2 && numberAt[i] != 0 && colorOfNumber[i] == color) {
                label = Integer.toString(numberAt[i]);
                marks = 2;
            }
            printer.paintStone(g, color, marks, color == 0 ? 0 : 2, label, 0);
        }
        g.setTransform(saved);

        // The moves whose stones are not shown.
        StringBuilder notes = new StringBuilder();
        for (int[] note : hidden) {
            int i = note[1];
            // Since i = x * size + y, i / size gives the column and size - i % size the row
            // counted from the bottom.
            String where = numberAt[i] != 0 ? Integer.toString(numberAt[i])
                : COLUMN_LETTERS.charAt(i / size % COLUMN_LETTERS.length())
                  + Integer.toString(size - i % size);
            if (notes.length() > 0)
                notes.append(",  ");
            notes.append(Defs.getString(SGRes.MOVE_AT, new Object[] {note[0], where}));
        }
        g.setFont(new Font("Serif", Font.PLAIN, 10));
        fm = g.getFontMetrics();
        double y = top + gridW * size + fm.getHeight() * 1.5;
        for (String line : wrap(notes.toString(), fm, w)) {
            // Lines that would start below the imageable area are dropped.
            if (y > y0 + h)
                break;
            g.drawString(line, (float) x0, (float) y);
            y += fm.getHeight();
        }
        return PAGE_EXISTS;
    }

    /**
     * Uses the game name when it is non-empty. Otherwise it uses the root's player names, with
     * white first in the TITLE_VS text. A missing name falls back to the colour's word, and with
     * no names at all the title is UNTITLED.
     */
    private String title() {
        Prop name = tree.root.findProp(Prop.GAME_NAME);
        if (name != null && name.getText().length() > 0)
            return name.getText();
        String[] players = new String[2];
        for (Prop p : tree.root) {
            if (p.type == Prop.PLAYER_NAME && p.getColor() < 2)
                players[p.getColor()] = p.getText();
        }
        if (players[0] == null && players[1] == null)
            return Defs.getString(SGRes.UNTITLED);
        return Defs.getString(SGRes.TITLE_VS, new Object[] {
            players[1] == null ? Defs.getString(SGRes.WHITE) : players[1],
            players[0] == null ? Defs.getString(SGRes.BLACK) : players[0]});
    }

    /**
     * Greedy word wrap on single spaces: a word goes on a new line only when the current line is
     * non-empty and would grow wider than width. A single word that is too wide still gets its own
     * line, and empty text gives no lines.
     */
    private static ArrayList<String> wrap(String text, FontMetrics fm, double width) {
        ArrayList<String> lines = new ArrayList<String>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && fm.stringWidth(line + " " + word) > width) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0)
                line.append(' ');
            line.append(word);
        }
        if (line.length() > 0)
            lines.add(line.toString());
        return lines;
    }
}
