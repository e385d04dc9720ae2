package org.garbefen.go;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GameTest {
    private static Loc at(int x, int y) {
        return Loc.get(x, y);
    }

    /**
     * Each row is {color, x, y}, played in order; color 0 is black and 1 is white, as the tests'
     * own comments show.
     */
    private static Game play(Rules rules, int[][] moves) {
        Game game = new Game(rules);
        for (int[] m : moves)
            game.move(m[0], at(m[1], m[2]));
        return game;
    }

    @Test
    void captureTakesTheStoneAndCountsIt() {
        // White stone at (1,1) surrounded by black on all four sides.
        Game game = play(new Rules(9), new int[][] {
            {1, 1, 1}, {0, 0, 1}, {0, 2, 1}, {0, 1, 0}, {0, 1, 2}});
        // A captured point reads 2, the same as an empty point.
        assertEquals(2, game.getColor(at(1, 1)));
        // caps is indexed by the capturing color, so only black's count rises.
        assertEquals(1, game.caps(0));
        assertEquals(0, game.caps(1));
    }

    @Test
    void koMayNotBeRetakenAtOnce() {
        // Black (1,0) (0,1) (1,2) and white (2,0) (3,1) (2,2) (1,1): black takes (1,1) by playing
        // (2,1), and white may not take back at (1,1) at once.
        Game game = play(new Rules(9), new int[][] {
            {0, 1, 0}, {0, 0, 1}, {0, 1, 2},
            {1, 2, 0}, {1, 3, 1}, {1, 2, 2}, {1, 1, 1},
            {0, 2, 1}});
        assertEquals(2, game.getColor(at(1, 1)));
        assertEquals(1, game.getWhoseMove());
        assertEquals(Game.KO, game.isLegal(at(1, 1)));
        // After a move elsewhere and an answer, the ko may be taken back.
        game.move(1, at(8, 8));
        game.move(0, at(7, 8));
        // The ko ban lasts a single turn: after white's move at (8,8) and black's answer, the
        // retake is legal.
        assertEquals(Game.LEGAL, game.isLegal(at(1, 1)));
        game.move(1, at(1, 1));
        assertEquals(2, game.getColor(at(2, 1)));
    }

    @Test
    void suicideDependsOnTheRules() {
        int[][] eye = {{0, 1, 0}, {0, 0, 1}};  // black around the corner point (0,0)
        Game japanese = play(new Rules(9), eye);
        // Setting the turn lets white play without recording a pass.
        japanese.setWhoseMove(1);
        assertEquals(Game.SUICIDE, japanese.isLegal(at(0, 0)));

        Rules nz = new Rules(9);
        nz.setType(Rules.NEW_ZEALAND);
        Game game = play(nz, eye);
        game.setWhoseMove(1);
        assertEquals(Game.LEGAL, game.isLegal(at(0, 0)));
        game.move(at(0, 0));
        // Under New Zealand rules the suicide stone comes off at once, and black is credited with
        // it.
        assertEquals(2, game.getColor(at(0, 0)));
        assertEquals(1, game.caps(0));
    }
}
