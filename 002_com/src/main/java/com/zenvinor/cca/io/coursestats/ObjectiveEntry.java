package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.util.CcaLocator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Object that encapsulates a lesson ID, and the list of all
 * scores associated with it.
 * 
 * @see com.zenvinor.cca.util.CcaLocator
 * @see ScoreEntry
 */
public class ObjectiveEntry {
	protected Vector entries;
	private CcaLocator objective;

	/**
	 * Each ScoreEntry is cloned, but the locator is shared with the original.
	 */
	protected Object copy() {
		ObjectiveEntry copy = new ObjectiveEntry(this.objective);
		Enumeration e = this.entries.elements();
		while (e.hasMoreElements()) {
			copy.addEntry((ScoreEntry) ((ScoreEntry) e.nextElement()).clone());
		}
		return copy;
	}

	protected Object clone() {
		return copy();
	}

	public Vector getEntries() {
		return this.entries;
	}

	public void addEntry(ScoreEntry entry) {
		this.entries.addElement(entry);
	}

	public CcaLocator getObjective() {
		return this.objective;
	}

    /**
     * Creates a new instance of the ObjectiveEntry class with an
     * empty list of scores.
     * @param id The {@link com.zenvinor.cca.util.CcaLocator CcaLocator} associated
     * with the objective data record.
     */
	public ObjectiveEntry(CcaLocator id) {
		this.objective = id;
		// The list starts out empty and addEntry appends entries in call order.
		this.entries = new Vector();
	}
}
