/*
 * Keeps the input states of a choice item's items in one sorted array and applies group-wide steps
 * to them: visibility, enabling with default text, hiding behavior targets, validation and submit
 * actions. The nested-groups constructor puts the items of non-empty nested groups ahead of the
 * top-level items and attaches a TypingKeyListener to each nested item. Most loops skip null
 * states and states without an item, and they stop when items is null, which it becomes after
 * removeKeyHandlers. setItemsVisible ends by calling setItemsEnabled, so enabling always follows a
 * visibility change.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Vector;

public class ItemGroup {

private final ChoiceItem owner;
/**
 * Sorted states; null when built from a null vector or after removeKeyHandlers.
 */
ItemInputState[] items;
private TypingKeyListener keyHandler;
/**
 * True once any nested group has items; validateItems needs it for skilltry_sb, and it holds back
 * hotspot enabling in setItemsEnabled.
 */
private boolean hasNested;
private boolean hasFocusItems;

/**
 * Resets every state and detaches the listener if one exists, then drops the array so null-guarded
 * methods do nothing.
 */
public void removeKeyHandlers() {
	if (items != null && items.length > 0) {
		for (int loop=0; loop < items.length; loop++) {
			if (keyHandler != null) {
				items[loop].getItem().removeKeyListener(keyHandler);
			}
			items[loop].reset();
		}

		items = null;
	}

	keyHandler = null;
}


public void refreshAll() {
	if (items != null && items.length > 0) {
		for (int loop=0; loop < items.length; loop++) {
			items[loop].clearInput();
		}
	}
}


/**
Hides the items targeted by the hotspot's behaviors.
*/
private void hideTargetItems(HotspotItem hotspot) {
	CourseMetadata[] behaviorList = hotspot.getBehaviors();
	Object nested;

	if (behaviorList != null) {
		for (int loop=0; loop < behaviorList.length; loop++) {
			if (behaviorList[loop].isShowAction() || behaviorList[loop].getAction().equals("onFocusShow")) {
				nested = hotspot.getParentPage().targetItems.get(behaviorList[loop].getTarget());
				// A missing target or one that is not a PageItemAwt is skipped; the owner is
				// revalidated after each hide.
				if (nested != null && nested instanceof PageItemAwt) {
					((PageItemAwt)nested).setVisible(false);
					owner.validate();
				}
			}
		}
	}
}

/**
 * Passes clickable as false, so code text items are hidden too unless their codeGrows attribute is
 * set.
 */
public void applyBehaviors() {
	// hide all items, then hide the targets of the unlinked hotspots
	setItemsVisible(false, false, false);
	for (int loop=0; items != null && loop < items.length; loop++) {
		if (items[loop] != null && items[loop].getItem() != null && items[loop].isNotLinked()) {
			hideTargetItems((HotspotItem)items[loop].getItem());
		}

	}
}

/**
 * getActiveItems never returns null, so this is the number of answerable states, zero for an empty
 * group.
 */
public int countActiveItems() {
	// get list of items still active
	Vector activeList = getActiveItems();

	if (activeList != null) {
		return activeList.size();
	}

	return 0;
}

public Vector getActiveItems() {
	// get list of items still active
	Vector result = new Vector();

	for (int loop=0; items != null && loop < items.length; loop++) {
		if (items[loop] != null && items[loop].getItem() != null) {
			ItemInputState itemState = items[loop];
			if (itemState.isAnswerable()) {
				result.addElement(itemState);
			}
		}
	}

	return result;
}

public void activateItems() {
	for (int loop=0; items != null && loop < items.length; loop++) {
		if (items[loop] != null && items[loop].getItem() != null) {
			ItemInputState itemState = items[loop];

			if (itemState.isSubmitAction()) {
				itemState.triggerAction();
			}
		}
	}
}

/**
 * Unlike setItemsEnabled, enables every unlinked non-submit hotspot and sets it inactive, with no
 * nested-group hold-back.
 */
public void enableItems() {
	for (int targetnum=0; items != null && targetnum < items.length; targetnum++) {
		if (items[targetnum] != null && items[targetnum].getItem() != null) {
			ItemInputState nestedItem = items[targetnum];
			PageItemAwt item = nestedItem.getItem();

			if (!nestedItem.isSubmitAction()) {
				if (nestedItem.isNotLinked()) {
					((HotspotItem)item).setEnabled(true);
					((HotspotItem)item).setActive(false);
				}
			}
		}
	}
}

/**
 * In screen-reader mode this returns at once, so focus traversal is left as it was, also during
 * setItemsVisible.
 */
public void setHotspotFocus(boolean newMode) {
	if (CourseSettings.getInstance().isScreenReader()) {
		return;
	}
	
	PageItemAwt item = null;
	for (int targetnum=0; items != null && targetnum < items.length; targetnum++) {
		if (items[targetnum] != null) {
			item = items[targetnum].getItem();
			if (item != null && item.isHotspotItem()) {
				item.setFocusTraversable(newMode);
			}
		}
	}
}


/**
 * Disabling reaches every non-submit state. On enable, linked inputs get their default text or ""
 * and a caret at 0, and scrolled limits the focus request to the first one with a default that
 * selects on focus.
 */
public void setItemsEnabled(boolean newMode) {
	boolean linkedInputs = false;
	boolean scrolled = false;

	for (int targetnum=0; items != null && targetnum < items.length; targetnum++) {
		if (items[targetnum] != null && items[targetnum].getItem() != null) {
			ItemInputState nestedItem = items[targetnum];
			InputItemView editText = null;
			PageItemAwt item = nestedItem.getItem();;

			if (!nestedItem.isSubmitAction()) {
				if (nestedItem.isNotLinked()) {
					// When enabling a nested group, a hotspot is enabled only once a code input
					// state came earlier in the array. For example, [hotspot, code input, hotspot]
					// leaves the first hotspot alone and enables and deactivates the last.
					if (!(newMode && hasNested && !linkedInputs)) {
						((HotspotItem)item).setEnabled(newMode);

						if (newMode) {
							((HotspotItem)item).setActive(false);
						}
					}
				} else {
					// For a code input item, the owner supplies the view for this state's link
					// index, and linkedInputs is set; any other linked item is its own view.
					if (nestedItem.getItem().isCodeInputItem()) {
						editText = owner.getInputItem(item, nestedItem.getLinkIndex());
						linkedInputs = true;
					} else {
						editText = (InputItemView)item;
					}

					((PageItemAwt)editText).setEnabled(newMode);

					if (newMode) {
						if (nestedItem.getDefaultValue() != null) {
							editText.setText(nestedItem.getDefaultValue());

							if (ItemInputState.selectOnFocusOf(nestedItem) && !scrolled) {
								item.requestFocus();
								scrolled = true;
							}
						} else {
							editText.setText("");
						}

						editText.setCaretIndex(0);
					}
				}
			}
		}
	}
}


/**
 * Focus traversal is off for the pass and back on at the end. Unlinked hotspots are clickable when
 * not interactive and need focus when interactive. Their enabled flag comes from SynergyEditMode
 * (false by default), which setItemsEnabled then overrides where it reaches them.
 */
public void setItemsVisible(boolean visible, boolean interactive, boolean clickable) {
	PageItemAwt item = null;

	setHotspotFocus(false);

	for (int index=0; items != null && index < items.length; index++) {
		if (items[index] != null && items[index].getItem() != null) {
			ItemInputState nestedItem = items[index];

			item = nestedItem.getItem();
			if (!nestedItem.isSubmitAction()) {
				if (nestedItem.isNotLinked()) {
					((HotspotItem)item).setVisible(visible);
					((HotspotItem)item).setClickable(!interactive);
					((HotspotItem)item).setFocusRequired(interactive);
					((HotspotItem)item).setEnabled(CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false));
				} else if (item.isInputTextItem()){
					InputItemView graphicItem = (InputItemView)item;
					(graphicItem).setVisible(visible);
					((TextItem2)graphicItem).setEditable(!interactive);
				} else if (item.isTextItem()) {
					// Hiding also keeps a text item shown when clickable is passed, so
					// visible=false with clickable true still calls setVisible(true).
					TextItem2 textItem = (TextItem2)item;
					// growing code text stays visible
					boolean scrollPresent = item.getAttributes().getBoolean("codeGrows") || clickable;
					(textItem).setVisible(visible?visible:scrollPresent);
					(textItem).setEditable(!interactive);
				}
			}
		}
	}

	setItemsEnabled(visible);

	setHotspotFocus(true);
}

/**
 * skilltry_sb fails outright for a group without nested items. Otherwise every present state must
 * be correct for the try type, so an empty or null array passes.
 */
public boolean validateItems(String tryType) {
	// validate only if there are nested items in the group
	if (tryType.equals("skilltry_sb") && !isNested()) {
		return false;
	}

	for (int loop=0; items != null && loop < items.length; loop++) {
		if (items[loop] != null && items[loop].getItem() != null) {
			ItemInputState targetItem = items[loop];

			if (!targetItem.isCorrect(tryType)) {
				return false;
			}
		}
	}

	return true;
}


/**
 * Needs a non-null items array, as nothing checks it here; returns the item of the first linked,
 * non-submit state that selects on focus, or null.
 */
public PageItemAwt findFirstEditable() {
	for (int i=0; i < items.length; i++) {
		if (!items[i].isSubmitAction() && items[i].isLinked() &&
				ItemInputState.selectOnFocusOf(items[i])) {
			return items[i].getItem();
		}
	}
	return null;
}

public void showAllItems() {
	for (int i=0; i < items.length; i++) {
		if (!items[i].isSubmitAction()) { items[i].getItem().setInitiallyVisible(true); }
	}
}

/**
 * One pass: a select-on-focus state after the first is appended when the link index at position
 * loop-1 of the result is not larger than its own, else inserted before that entry. E.g. link
 * indices [2, 1] with the second selecting on focus give [1, 2]. A null vector gives a null array.
 */
private ItemInputState[] sortItems(Vector list) {
	Vector resultList = new Vector();
	ItemInputState[] result = null;

	if (list != null) {

		result = new ItemInputState[list.size()];
		for (int loop=0; loop < list.size(); loop++) {
			if (((ItemInputState)list.elementAt(loop)).isSelectOnFocus() && loop > 0) {
				if (ItemInputState.linkIndexOf((ItemInputState)resultList.elementAt(loop-1)) <=
						ItemInputState.linkIndexOf((ItemInputState)list.elementAt(loop))) {
					resultList.addElement(list.elementAt(loop));
				} else {
					resultList.insertElementAt(list.elementAt(loop), loop-1);
				}
			} else {
				resultList.addElement(list.elementAt(loop));
			}

			// This fill in input order is overwritten below, since resultList ends with one entry
			// per input element.
			result[loop] = (ItemInputState)list.elementAt(loop);
		}

		for (int loop=0; loop < resultList.size(); loop++) {
			result[loop] = (ItemInputState)resultList.elementAt(loop);
		}
	}

	return result;
}


public boolean containsItem(String itemId) {
	for (int loop=0; items != null && loop < items.length; loop++) {
		if (items[loop].matchesItemId(itemId)) {
			return true;
		}
	}

	return false;
}


public void updateCodeText() {
	TextItem2 currentItem;
	for (int loop=0; items != null && loop < items.length; loop++) {
		if (items[loop] != null && items[loop].getItem() != null) {
			ItemInputState targetItem = items[loop];
			PageItemAwt item = targetItem.getItem();

			if (targetItem.isLinked() && item instanceof InputItemView) {
				currentItem = (TextItem2)item;
				currentItem.setText(currentItem.getText2());
			}
		}
	}
}


public boolean isFocusItemsEnabled() {
	return hasFocusItems;
}

public boolean isNested() {
	return hasNested;
}

/**
 * Nested groups come first in their order, then top-level items; null or empty groups are skipped.
 */
public ItemGroup(ChoiceItem cItem, Vector nestedGroups, Vector topLevelItems) {
	Vector group;
	Vector combined = new Vector();
	owner = cItem;
	hasNested = false;
	hasFocusItems = false;

	if (nestedGroups != null) {
		for (int loop=0; loop < nestedGroups.size(); loop++) {
			group = (Vector)nestedGroups.elementAt(loop);
			// insert nested subgroup items into items list...
			if (group != null && group.size() > 0) {
				hasNested = true;

				int nlevel = 0;

				// A new listener is made for each non-empty group, and the field keeps the last
				// one.
				keyHandler = new TypingKeyListener(owner, this);

				for (nlevel=0; nlevel < group.size(); nlevel++) {
					combined.addElement(group.elementAt(nlevel));

					ItemInputState linkedState = (ItemInputState)(group.elementAt(nlevel));

					if (linkedState.isSelectOnFocus()) {
						hasFocusItems = true;
					}
					linkedState.getItem().addKeyListener(keyHandler);
				}
			}
		}
	}

	if (topLevelItems != null) {
		for (int loop=0; loop < topLevelItems.size(); loop++) {
			combined.addElement(topLevelItems.elementAt(loop));
		}
	}

	items = sortItems(combined);
}


public ItemGroup(ChoiceItem cItem, Vector topLevelItems) {
	owner = cItem;
	hasNested = false;
	hasFocusItems = false;

	items = sortItems(topLevelItems);
}

}
