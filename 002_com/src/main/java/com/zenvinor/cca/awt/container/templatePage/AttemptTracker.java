/*
 * Named integer counter held for a RoleplayScoring owner. The count starts at zero, increment()
 * adds one and reset() sets it back to zero.
 */
package com.zenvinor.cca.awt.container.templatePage;

//counter kept under a name.
class AttemptTracker {


  public int getCount() {
    return count;
  }
  
  public String getName() {
    return name;
  }
  
  public void increment() {
    count++;
  }
  
  public void reset() {
    count = 0;
  }
  
  AttemptTracker (RoleplayScoring owner, String name) {

    this.owner = owner;
    this.name = name;
    count = 0;
  }
  
    private final RoleplayScoring owner;
    private int count;
    private String name;

  
  
}
