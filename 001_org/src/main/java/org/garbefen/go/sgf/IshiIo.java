/*
 * Turns an Ishi .go text file into a Tree whose root holds the game information and whose moves
 * form one line of child nodes. Each line loses its comment and is trimmed. Header lines before
 * the first move go to header, which adds root properties or sets a shared Rules object. The first
 * move line attaches that Rules object to the root, and later moves are checked against its board
 * size; any other line throws an SgfException naming the line.
 */
package org.garbefen.go.sgf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.garbefen.go.Loc;
import org.garbefen.go.Rules;

/**
 * Reads the Ishi ".go" text format: header lines "$$Name value" ($$Black, $$White, $$Size or
 * $$Board, $$Handicap or $$Hcp, $$Komi, $$Result, $$Date, $$Event, $$Place; others are
 * skipped), then one move per line: an optional move number, B or W, and a point in board
 * notation (column letter A-T without I, row 1 at the bottom, such as Q16) or "pass". Text after
 * a ';' and blank lines are ignored.
 */
public class IshiIo {
    private IshiIo() {
    }

    /**
     * ISO-8859-1 maps each byte to one char, so no byte fails to decode; the finally closes the
     * file whether parsing returns or throws.
     */
    public static Tree read(File file) throws IOException, SgfException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
            new FileInputStream(file), StandardCharsets.ISO_8859_1));
        try {
            return read(in);
        } finally {
            in.close();
        }
    }

    static Tree read(BufferedReader in) throws IOException, SgfException {
        Tree tree = new Tree();
        Rules rules = new Rules();
        Node node = tree.root;
        boolean movesStarted = false;
        int lineNum = 0;
        String line;
        while ((line = in.readLine()) != null) {
            ++lineNum;
            // The comment is cut before trimming, so "B Q16 ; good" reads as "B Q16", and a
            // comment-only line is skipped as blank.
            int semi = line.indexOf(';');
            if (semi >= 0)
                line = line.substring(0, semi);
            line = line.trim();
            if (line.isEmpty())
                continue;
            if (line.startsWith("$$")) {
                String[] parts = line.substring(2).split("\\s+", 2);
                String key = parts[0].toLowerCase(Locale.US);
                String value = parts.length > 1 ? parts[1].trim() : "";
                // After the first move, header lines are ignored, so the Rules already attached
                // and the board size used for moves stay unchanged.
                if (movesStarted)
                    continue;
                // A bad number such as "$$Komi six" throws NumberFormatException, which becomes an
                // SgfException naming the line and value.
                try {
                    header(tree.root, rules, key, value);
                } catch (RuntimeException excep) {
                    throw new SgfException("Line " + lineNum + ": bad value \"" + value + "\"");
                }
                continue;
            }
            if (!movesStarted) {
                movesStarted = true;
                tree.root.add(new Prop(Prop.RULES, rules));
            }
            String[] tokens = line.split("\\s+");
            int t = 0;
            // A leading move number, with or without a dot, is skipped; exactly a color and a
            // point must remain, so "12. B Q16" gives t = 1 and three tokens.
            if (tokens[t].matches("\\d+\\.?"))
                ++t;
            if (tokens.length != t + 2)
                throw new SgfException("Line " + lineNum + ": \"" + line + "\" is not a move");
            String c = tokens[t].toUpperCase(Locale.US);
            int color = c.equals("B") || c.equals("BLACK") ? 0
                : c.equals("W") || c.equals("WHITE") ? 1 : -1;
            Loc loc = point(tokens[t + 1], rules.getSize());
            if (color < 0 || loc == null)
                throw new SgfException("Line " + lineNum + ": \"" + line + "\" is not a move");
            // Each move becomes a child of the previous move's node, starting at the root, so the
            // moves form one line.
            node = tree.addNode(node);
            node.add(new Prop(Prop.MOVE, color, loc));
        }
        if (!movesStarted)
            tree.root.add(new Prop(Prop.RULES, rules));
        // The root has children only if a move was read, so a file with neither a move nor a
        // $$Black or $$White line is rejected.
        if (tree.root.findProp(Prop.PLAYER_NAME) == null && tree.root.countChildren() == 0)
            throw new SgfException("No game found in the file");
        return tree;
    }

    /**
     * Keys arrive lowercased and unknown keys do nothing. For size, only the first token counts,
     * so "19 x 19" gives 19. A result FileIo.parseResult cannot read is kept as an unknown RE
     * property with its raw text.
     */
    private static void header(Node root, Rules rules, String key, String value) {
        switch (key) {
        case "black":
            root.add(new Prop(Prop.PLAYER_NAME, 0, value));
            break;
        case "white":
            root.add(new Prop(Prop.PLAYER_NAME, 1, value));
            break;
        case "size":
        case "board":
            rules.setSize(Integer.parseInt(value.split("\\s+")[0]));
            break;
        case "handicap":
        case "hcp":
            rules.setHandicap(Integer.parseInt(value));
            break;
        case "komi":
            rules.setKomi(Float.parseFloat(value));
            break;
        case "result":
            Prop result = FileIo.parseResult(value);
            root.add(result != null ? result
                     : Prop.unknown("RE", java.util.Collections.singletonList(value)));
            break;
        case "date":
            root.add(new Prop(Prop.DATE, value));
            break;
        case "event":
            root.add(new Prop(Prop.EVENT, value));
            break;
        case "place":
            root.add(new Prop(Prop.PLACE, value));
            break;
        default:
            break;
        }
    }

    /** "Q16" on a board of this size, or "pass"; null if it is neither. */
    private static Loc point(String s, int size) {
        String u = s.toUpperCase(Locale.US);
        if (u.equals("PASS") || u.equals("PA"))
            return Loc.PASS;
        if (u.length() < 2)
            return null;
        char col = u.charAt(0);
        if (col < 'A' || col > 'Z' || col == 'I')
            return null;
        // Columns skip I, so letters after it shift down one: Q gives 16 - 1 = 15, and K on a 9
        // board gives x = 9, which is rejected below.
        int x = col > 'I' ? col - 'A' - 1 : col - 'A';
        int row;
        try {
            row = Integer.parseInt(u.substring(1));
        } catch (NumberFormatException excep) {
            return null;
        }
        // Row 1 is the bottom, so Q16 on a 19 board gives y = 19 - 16 = 3; row 0 gives y = 19 and
        // a row above the size gives a negative y, and both are rejected.
        int y = size - row;
        if (x >= size || y < 0 || y >= size)
            return null;
        return Loc.get(x, y);
    }
}
