/*
 * Reads SGF game records from text through FileIo, checks the parsed tree and its properties, and
 * writes the records back to compare them. read wraps a UTF-8 string in a stream, with the File
 * supplying only a name. assertSameTree compares two trees node by node, with property lists
 * compared in order and children compared by index. The tests cover a full round trip, the
 * modified flag, and bad input that either throws SgfException or loads with warnings.
 */
package org.garbefen.go.sgf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.garbefen.go.Loc;
import org.garbefen.go.Rules;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileIoTest {
    /**
     * The record contains an escaped ']' inside values, a point range AW[ee:ef], a pass W[], two
     * variations after the first move, and an unknown XX property that has to survive saving.
     */
    static final String GAME = "(;FF[4]GM[1]SZ[9]HA[2]KM[0.5]RU[Japanese]TM[600]OT[5x30 byo-yomi]"
        + "PB[Black \\] player]PW[White]RE[W+R]AB[cc][gg]AW[ee:ef]C[Setup\nand a \\] bracket]XX[kept]"
        + ";W[ge]BL[12.5]OB[3](;B[gc]LB[gc:A]TR[ee];W[]C[pass])(;B[cg]N[other line]))";

    static FileIo read(String sgf) throws Exception {
        return new FileIo(new File("test.sgf"),
                          new ByteArrayInputStream(sgf.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Children are compared by index, so a difference in branch order also fails.
     */
    static void assertSameTree(Node a, Node b) {
        assertEquals(props(a), props(b));
        assertEquals(a.countChildren(), b.countChildren());
        for (int i = 0; i < a.countChildren(); i++)
            assertSameTree(a.getChild(i), b.getChild(i));
    }

    static java.util.List<Prop> props(Node n) {
        java.util.List<Prop> list = new java.util.ArrayList<Prop>();
        // Node iterates over its properties, and the list keeps that order.
        n.forEach(list::add);
        return list;
    }

    @Test
    void readsAndWritesBackUnchangedInMeaning(@TempDir Path dir) throws Exception {
        FileIo io = read(GAME);
        // null means that no warnings were collected.
        assertEquals(null, io.getLoadWarnings());
        Tree tree = io.tree;
        Rules rules = tree.root.findProp(Prop.RULES).getRules();
        assertEquals(9, rules.getSize());
        assertEquals(Rules.TIME_BYO_YOMI, rules.getTimeSystem());
        assertEquals(5, rules.getByoYomiPeriods());
        // The backslash escape is removed when the comment is read.
        assertEquals("Setup\nand a ] bracket", tree.root.findProp(Prop.COMMENT).getText());
        // The range ee:ef expands to single points, so (4,5) holds a stone of color 1, the AW
        // color.
        assertEquals(1, tree.root.findProp(Prop.ADD_STONE, Loc.get(4, 5)).getColor());
        Node move1 = tree.root.getChild(0);
        assertEquals(2, move1.countChildren());
        // The empty W[] reads as Loc.PASS.
        assertEquals(Loc.PASS, move1.getChild(0).getChild(0).findProp(Prop.MOVE).getLoc());
        assertEquals(3, move1.findProp(Prop.TIME_LEFT).getInt());

        File file = dir.resolve("out.sgf").toFile();
        io.save(file);
        // Passing null as the stream makes FileIo read the saved file itself.
        FileIo again = new FileIo(file, null);
        assertEquals(null, again.getLoadWarnings());
        assertSameTree(tree.root, again.tree.root);
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
            .contains("XX[kept]"));
    }

    @Test
    void modifiedFollowsEditsAndSaves(@TempDir Path dir) throws Exception {
        FileIo io = read(GAME);
        // Setting the active node does not count as a change; adding a property to it does, and
        // saving clears the flag again.
        io.tree.setActiveNode(io.tree.root.getChild(0));
        assertFalse(io.isModified());
        io.tree.add(new Prop(Prop.COMMENT, "new"));
        assertTrue(io.isModified());
        io.save(dir.resolve("m.sgf").toFile());
        assertFalse(io.isModified());
    }

    @Test
    void malformedFilesGiveExceptionsOrWarnings() throws Exception {
        assertThrows(SgfException.class, () -> read("this is no game"));
        // A GM value other than 1 is rejected.
        assertThrows(SgfException.class, () -> read("(;GM[3]SZ[8])"));
        // A point off the board and a file cut short are warnings; the rest is read.
        FileIo io = read("(;SZ[9];B[cc];W[zz];B[dd]C[unfinished");
        assertNotNull(io.getLoadWarnings());
        // The root is followed by B[cc], W[zz] and B[dd]; the off-board move still takes up a
        // node, so the third child is the move at dd, (3,3).
        Node last = io.tree.root.getChild(0).getChild(0).getChild(0);
        assertEquals(Loc.get(3, 3), last.findProp(Prop.MOVE).getLoc());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        io.save(out);
        // Saving writes the cut-off comment with its closing bracket.
        assertTrue(out.toString("UTF-8").contains("C[unfinished]"));
    }
}
