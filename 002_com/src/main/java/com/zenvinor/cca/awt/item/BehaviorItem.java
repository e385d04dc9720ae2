package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;

import java.awt.Dimension;

/**
 * Item that fires change-listener behaviors when it is selected.
 * 
 */
public class BehaviorItem extends ChoiceItem {

	/**
	 * Whether the item has been selected.
	 */
	protected boolean selectedFlag = false;

	/**
	 * Frees the resources held for the current page.
	 */
	public void freePageResources() {
		super.freePageResources();
	}

	/**
	 * If the user resets the page, and the link button was previously 
	 * clicked, then we need to reset this. 
	 */
	public void resetState() {
		// Clearing the flag makes isSelected, and so every later change behavior, report false
		// until refresh runs again.
		selectedFlag = false;
		super.resetState();
	}

	/**
	 * Retrieves the minimum size, which is the preferred size.
	 * 
	 * @return {@ see java.awt.Dimension}
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * Fires the "showKBD" behaviors of this item.
	 */
	public void fireBehaviors() {
		applyShowBehaviors();
	}

	/**
	 * Applies the "showKBD" behavior.
	 */
	protected void applyShowBehaviors() {
		// Only apply behaviors when the parent page is visible
		if (getParentPage() != null && getParentPage().isVisible()) {
			// An item with no behaviors fires nothing.
			CourseMetadata[] b = this.getData().getBehaviors();
			if (b == null) {
				return;
			}
			for (int j = 0; j < b.length; j++) {
				if (getParentPage().isChangeListenerBehavior(b[j])) {
					if (b[j].getName().equals("showKBD")) {
						// showKBD passes the item's own visibility, not its selection state.
						getParentPage().fireStatusChangeAction(this.getID(),
								b[j].getTarget(), b[j].getType(), this.isVisible());
					}
				}
			}// end for
		}

	}

	/**
	 * Calls the parent page's fireStatusChangeActions methods with a boolean
	 * argument indicating if there should also be a new visibility behavior
	 * fired off.
	 * 
	 */
	private void applyChangeBehaviors() {
		// Only apply behaviors when the parent page is visible
		if (getParentPage() != null && getParentPage().isVisible()) {
			CourseMetadata[] b = this.getData().getBehaviors();
			if (b == null) {
				return;
			}
			//Show behaviors must be applied first
			for (int j = 0; j < b.length; j++) {
				if (getParentPage().isChangeListenerBehavior(b[j])) {
					// The first pass skips every showWith type and every showKBD name, so showKBD
					// behaviors fire only from applyShowBehaviors.
					if (!b[j].getType().equals("showWith")
							&& !b[j].getName().equals("showKBD")) {
						getParentPage().fireStatusChangeAction(this.getID(),
								b[j].getTarget(), b[j].getType(), doFireShowBehaviors());
					}
				}
			}// end for

			// showWith behaviors run in a second pass, so every other change behavior has fired
			// before any of them.
			for (int j = 0; j < b.length; j++) {
				// Now apply the showWith action behaviors
				if (getParentPage().isChangeListenerBehavior(b[j])) {
					if (b[j].getType().equals("showWith")) {
						getParentPage().fireStatusChangeAction(this.getID(),
								b[j].getTarget(), b[j].getType(), doFireShowBehaviors());
					}
				}
			}// end for

		}

	}

	/**
	 * flag to determine if an action of visibility should be fired off
	 * 
	 * @return true if a visibility action should be fired off, false otherwise
	 */
	public boolean doFireShowBehaviors() {
		return isSelected();
	}

	/**
	 * Clears the selection and makes the item visible.
	 */
	public void disableAfterClick(boolean settings) {
		// Unselects without firing behaviors. The visibility change goes through the parent page
		// when there is one.
		selectedFlag = false;
		// Show the item through the parent page if there is one
		if (getParentPage() != null)
			getParentPage().setItemsVisibility(this, true);
		else
			setVisible(true);
		super.disableAfterClick(settings);
	}

	/**
	 * Checks to see if this current item should be scrolled to.
	 * 
	 * @return {@see java.lang.Boolean}
	 */
	public boolean ignoreAsCurrentScrollItem() {
		// When the item is neither selected nor clicked, the scroll logic passes over it.
		if (!selectedFlag && !clickedOn) {
			return true;
		}
		return false;
	}

	/**
	 * Retrieves the boolean value of selectedFlag.
	 * 
	 * @return selectedFlag which is true indicating currently selected
	 */
	public boolean isSelected() {
		return selectedFlag;
	}

	/**
	 * Marks the item as selected and applies its change behaviors.
	 */
	public void refresh() {
		// The flag is set first so doFireShowBehaviors reports true while the behaviors fire.
		selectedFlag = true;
		applyChangeBehaviors();
	}

	/**
	 * Initializes the item from the topic's linked page.
	 * 
	 * @param topic
	 *            {@see com.zenvinor.cca.io.courseinterface.CourseTopic}
	 */
	public void init(CourseTopic topic) {
		if (topic != null) {
			CoursePropertySet linkedPage = topic.getProperties();
			// Without properties the item keeps its text and skips super.init.
			if (linkedPage == null)
				return;

			setText(linkedPage.getString("linkwith"));

			super.init(topic);
		}
	}
}
