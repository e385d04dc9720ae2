/*
 * Estimates the score of a 19x19 position. It copies the stones into the yoshikawa engine, reads
 * back the engine's score map for each point, and reduces each point to owner code 0, 1 or 2. The
 * tally is shown in an EstimateOutput window, whose board is then marked with the estimated
 * ownership. Any exception closes that window and reports failure. The class also acts as the
 * engine's GobanInterface, whose display callback does nothing.
 */
package org.garbefen.go.swing.sgf;

import java.awt.Component;
import java.util.Iterator;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.Rules;
import org.garbefen.go.swing.Estimator;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.Errout;

import yoshikawa.GobanInterface;
import yoshikawa.gorule;

/**
 * Class to call up the yoshikawa package's code for estimating scores.
 */

public class YoshikawaEstimator implements Estimator, GobanInterface {
	public void estimate(Game game, Component parent, String gameTitle) {
		EstimateOutput output = null;
		try {
			/* Calculate the actual board position. */
			gorule engine = computeEstimate(game);

			/* Tally the results. */
			Rules rules = game.getRules();
			// Example: komi 6.5 with caps(WHITE) 3 and caps(BLACK) 1 starts the total at 8.5. Each
			// point then shifts it by whole points.
			float finalEstimate = rules.getKomi() +
								 (float)game.caps(Game.WHITE) -
								 (float)game.caps(Game.BLACK);
			for (Iterator<Loc> locs = game.allLocs(); locs.hasNext(); ) {
				Loc loc = locs.next();
				int owner = whoseTerritory(engine, loc);
				// For empty points, owner 0 subtracts one, owner 1 adds one, and owner 2 leaves
				// the total unchanged.
				if (game.getColor(loc) == Game.EMPTY) {
					if (owner == 0)
						--finalEstimate;
					else if (owner == 1)
						++finalEstimate;
				} else {
					// When captures are scored, a stone whose owner code differs from its color
					// moves the total by 2: up for a BLACK stone, down otherwise.
					if (rules.isScoreCaptures()) {
						if (owner != game.getColor(loc)) {
							if (game.getColor(loc) == Game.BLACK)
								finalEstimate += 2;
							else
								finalEstimate -= 2;
						}
					} else {
						// Otherwise each stone's point counts 1 for the color that owns that
						// point.
						if (owner != 2) {
							if (owner == 0)
								--finalEstimate;
							else
								++finalEstimate;
						}
					}
				}
			}

			/* Give the results to the user. */
			output = new EstimateOutput(game, parent, gameTitle, finalEstimate);

			/* Paint the estimated territories. */
			for (Iterator<Loc> locs = game.allLocs(); locs.hasNext(); ) {
				Loc loc = locs.next();
				int owner = whoseTerritory(engine, loc);
				// Only points whose owner code differs from the stone color are marked: 128 for
				// owner 2, otherwise 32 or 64.
				if (game.getColor(loc) != owner) {
					int mark;
					if (owner == 2)  mark = 128;
					else mark = owner == 0 ? 32 : 64;
					output.goban.getStoneWidget(loc).setMark(mark);
				}
			}
		} catch (Exception excep) {
			// A half-built result window is closed before the error is shown.
			if (output != null) output.dispose();
			new Errout(Defs.getString(SSgfRes.ESTIMATE_FAILED), parent);
		}
	}

	private gorule computeEstimate(Game game) {
		gorule engine = new gorule(this);
		for (Iterator<Loc> locs = game.allLocs(); locs.hasNext(); ) {
			Loc loc = locs.next();
			switch (game.getColor(loc)) {
				// The engine uses one-based coordinates, hence the +1. Empty points are skipped.
				case Game.BLACK: engine.PlaceStone(loc.x+1, loc.y+1, 1); break;
				case Game.WHITE: engine.PlaceStone(loc.x+1, loc.y+1, 2); break;
			}
		}
		// The side to move is passed as 1 for BLACK and 2 otherwise.
		engine.SetTeban(game.getWhoseMove() == Game.BLACK ? 1 : 2);
		engine.setDispMode(false);
		engine.scoreCalculation();
		return engine;
	}

	protected int whoseTerritory(gorule engine, Loc loc) {
		char yoshiCode = engine.getScoreMap(loc.x+1, loc.y+1);

		// Map the estimator's score code for this point to the owning color.
		switch (yoshiCode) {
			// Only these listed codes give 0 or 1. Every other character, listed below or not,
			// gives 2.
			case 'A': case 'D': case 'J': case 'P': case 'T':
				return 0;
			case 'B': case 'C': case 'K': case 'Q': case 'U':
				return 1;
			case 'E': case 'F': case 'G': case 'H': case 'I': case 'L': case 'M':
			case 'N': case 'O': case 'R': case 'S': case 'V': case 'W': case 'X':
			case 'Y':	default:
				return 2;
		}
	}
	
	public void display(int x, int y, int t, int s) { }
	public boolean possible(Game game) {
		// Only 19x19 boards are offered to this estimator.
		return game.size == 19;
	}

}
