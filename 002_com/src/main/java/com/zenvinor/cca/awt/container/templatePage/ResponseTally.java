/*
 * Keeps attempt counts for a page's items. The constructor creates one AttemptTracker per item,
 * keyed by item id. finishItem raises one tracker's count and resetAll resets every tracker.
 * isMajorityCorrect and hasAnyScore read the counts. With a null or empty item array the table
 * stays null, and every method then acts as if nothing was counted.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.item.PageItem;

import java.util.Enumeration;
import java.util.Hashtable;

class ResponseTally  {
  private Hashtable entries;
  private final RoleplayScoring scoring;

  /**
    increments the tally of the item with the given id
  */
  public void finishItem (String ID) {
    if ( entries != null ) {
      AttemptTracker t = (AttemptTracker)entries.get(ID);
      // An id with no tracker is ignored.
      if ( t != null ) t.increment();
    }
  }


  public void resetAll() {
    if ( entries != null ) {
      Enumeration e = entries.elements();
      while (e.hasMoreElements()) ((AttemptTracker)e.nextElement()).reset();
    }
  }



  /**
    score is correct if the count is greater for the designated correct answer.    
  */
  public boolean isMajorityCorrect () {
    int correct = 0;
    int incorrect = 0;
    if (entries != null) {
      Enumeration e = entries.elements();
      while (e.hasMoreElements()) {
        AttemptTracker t = (AttemptTracker)e.nextElement();
        if (t.getName().equals(RoleplayScoring.getPrimaryId(scoring))) correct += t.getCount();
        else incorrect += t.getCount();
      }
    }
    // A tie is not a majority: 2 correct against 2 incorrect gives false.
    return (correct) > (incorrect);
  }


  public boolean hasAnyScore () {
    if ( entries != null ) {
      Enumeration e = entries.elements();
      while (e.hasMoreElements()) {
        AttemptTracker t = (AttemptTracker)e.nextElement();
        if ( t.getCount() > 0 ) return true;
      }
    }
    return false;
  }  


  ResponseTally (RoleplayScoring scoreDef, PageItem[] items) {
    super();
    scoring = scoreDef;
    if (items != null && items.length > 0 ) {
      int length = items.length;
      if ( entries != null ) entries.clear();
      entries = new Hashtable(length);
      PageItem thisItem;
      for (int i=0; i<length;i++) {
        thisItem = items[i];
        // If two items share an id, the later tracker replaces the earlier one.
        entries.put(thisItem.getID(), new AttemptTracker(scoreDef, thisItem.getID()));
      }
    }
  }
}
