package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.io.coursestats.ScoreRoundingMgr;

/**
 * Object designed to hold score results for a particular item.
 *
 * @see com.zenvinor.cca.util.CcaLocator
 */
public class ScoreEntry {
	protected boolean negative;
	protected double score;
	protected CcaLocator objective;

	/**
	 * Formats the entry for printing.
	 *
	 * @return printable objective and score string.
	 */
	public String toString() {
		return new StringBuffer().append(this.objective.toString()).append(" | score: ").append(formatScore()).toString();
	}

	protected Object clone() {
		ScoreEntry copy = new ScoreEntry();
		// This is a shallow copy, so the locator is shared between the copies.
		copy.objective = this.objective;
		copy.score = this.score;
		copy.negative = this.negative;
		return copy;
	}

	/**
	 * Formats the score rounded to 6 digits.  When the negative flag is
	 * set, the score plus one is written prefixed with a minus sign ("-").
	 * <p>
	 * @return String representation of the score associated with this
	 * score entry.
	 * @see com.zenvinor.shared.io.coursestats.ScoreRoundingMgr
	 */
	public String formatScore() {
		String s = "";
		String result = s;
		// Negative entries write -(score+1), so a score of 2.5 is written as "-3.5".
		if (this.negative) {
			double tmp = this.score + 1.0D;
			result = new StringBuffer().append(result).append("-").append(ScoreRoundingMgr.roundAndFormatScore(tmp, 6)).toString();
		} else {
			result = new StringBuffer().append(result).append(ScoreRoundingMgr.roundAndFormatScore(this.score, 6)).toString();
		}
		return result;
	}

	public double getScore() {
		return this.score;
	}

	public boolean isNegative() {
		return this.negative;
	}

	public CcaLocator getObjective() {
		return this.objective;
	}

	public void setObjective(CcaLocator id) {
		this.objective = id;
	}
}
