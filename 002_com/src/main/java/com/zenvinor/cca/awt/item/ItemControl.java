package com.zenvinor.cca.awt.item;

/**
 * This interface defines expected methods used to control Item behaviors.
 */
public interface ItemControl {
	/**
	 * Return flag determining if component currently has a clickOn behavior
	 * @return Returns clickOnFlag as a boolean value.
	 */
	abstract boolean hasClickOnBehavior();
	
	
	/**
	 * Restores the item's visibility to its starting state, as when a page is re-entered.
	 */
	abstract void resetVisibility();
	
	/**
	 * Enables or disables the item.
	 * @param enabledFlag
	 */
	abstract void setEnabled(boolean enabledFlag);

	/**
	 * Shows or hides the item.
	 */
	abstract void setVisible(boolean visible);
	
	/**
	 * Updates the item's state.
	 * @param state - the new state flag
	 * @param caller - identifies the caller of the update
	 */
	abstract void updateState(boolean state, int caller);
	
	/**
	 * is Enabled has been set
	 */
	abstract boolean isEnabledState();
	
	/**
	 * Sets the transient selected flag without touching the enabled flag; setOptions sets both at
	 * once.
	 */
	abstract void setSelectedFlag(boolean flag);
	
	/**
	 * This method is using to set the state to the next position 
	 */
	abstract void resetState2();
	
	/**
	 * Helper method to set most common transient options quickly.
	 * 
	 * @param enabledFlag If <code>true</code> then the transient 'enabled' flag is set, false otherwise
	 * @param selectedFlag If <code>true</code> then the transient 'selected' flag is set, false otherwise
	 */
	abstract void setOptions(boolean enabledFlag, boolean selectedFlag);
	
	/**
	 * Control item's visibility in the page.
	 */
	abstract void setVisibleInPage(boolean visible);
	
	/**
	 * Identifier of the item within its page; it is used as part of configuration keys by
	 * implementers.
	 */
	abstract String getID();
	
	/**
	 * Determines if this component has been marked by the users review flag.
	 * 
	 * @return <code>true</code> if component has review flag set, <code>false</code>
	 * otherwise.
	 */
	abstract boolean isReviewed();
	
	//returns item index
	abstract int getIndex();
	
	//returns number of attempts
	abstract int getAttemptCount();
	
	/**
	 * Position of the item among its siblings; getIndex returns the value set here.
	 */
	abstract void setIndex(int index);
	
	/**
	 * Is true if the item is set to locked.
	 * @return  returns true if the item is set to locked
	 */
	abstract boolean isLocked();
	
	/**
	 * Repaints the item within its own clip region rather than the whole page.
	 */
	abstract void clippedPaint();
	

    /**
     * Marks the item active or inactive; implementers may ignore key or mouse input while active.
     */
    abstract void setActive(boolean flag);
    
    
}
