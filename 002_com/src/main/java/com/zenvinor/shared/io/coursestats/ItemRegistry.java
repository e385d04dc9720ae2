package com.zenvinor.shared.io.coursestats;

import java.util.Hashtable;

/**
* lists all "checked" items for a score or interaction
* provides tracking of the total count of checked items
* incorporates limits on updating a score
*
*/

public class ItemRegistry implements LessonSummaryConstants {

	/**
	 * The count can be overwritten through setCount, so it may drift from the number of entries
	 * actually stored.
	 */
	private int limit;
	private int count;
	//contains a list of all "checked" objectives
	private Hashtable entries;

	/**
	* checks to see if the specified id is in the list
	*
	* @param id		identifies the objective to check
	*/

	public boolean hasItem(String id) {

		if (entries.containsKey(id)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	* adds the specified id to the list of checked items.
	*
	* @param id		identifies the objective to check
	*/

   public int addEntry(String id) {

		// A duplicate id neither changes the map nor the count, but the limit status is still
		// returned.
		if (!entries.containsKey(id)) {
			entries.put(id, id);
			count++;
		}

		//4 = limit reached, 2 = continue
		if (count >= limit) return 4;

		return 2;
   }

   //gets the list of entries
   public Hashtable getEntries() {

   	return entries;
   }

   public void setCount(int value) {

   	count = value;
   }

   public int getCount() {

   	return count;
   }

   /**
   * creates and initializes a new registry
   *
   * @param limit	the maximum number of items allowed in the registry.
   */

	public ItemRegistry(int limit) {

		count = 0;
		this.limit = limit;
		entries = new Hashtable();
	}

}
