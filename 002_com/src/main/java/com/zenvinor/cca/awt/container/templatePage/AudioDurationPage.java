package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.RadioRateItem;
import com.zenvinor.cca.io.courseinterface.CourseModule;

/**
 * Base class for assessment pages that use audio duration components.
 * Selecting a radio item stores it as the current item and enables the
 * feedback button unless an audio duration is in progress.
 */
public class AudioDurationPage extends AssessmentPage {
	/** Radio button */
	private RadioRateItem currentItem = null;

	private PageItemAwt feedbackButton = null;

	public boolean pendingEnable = false;

	/** Returns the feedback button of the given page. */
	static PageItemAwt getFeedbackButton(AudioDurationPage page) {
		return page.feedbackButton;
	}

	public void setStateAudioDurationItems(boolean enable) {
		if (enable) {
			// Enabling restores navigation mode 1 and clears the last visited page; disabling uses
			// mode 4.
			getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
			resetLastVisitedPage();
		} else {
			getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
		}

		if (feedbackButton != null) {
			if (enable) {
				// On enable the button follows pendingEnable, so it is only enabled if a radio
				// item was chosen while audio was playing.
				feedbackButton.setEnabled(pendingEnable);
			} else {
				feedbackButton.setEnabled(enable);
			}
		}
	}

	/** Method invoked when the page is shown */
	public void resetItemsVisibility() {
		super.resetItemsVisibility();
		// Assumes init has run, since feedbackButton is not null-checked here.
		feedbackButton.setVisible(true);
		// Clearing the selection does not reset pendingEnable.
		currentItem = null;
	}

	void updateFeedbackVisibility() {
		RadioRateItem myItem = getCurrentItem();

		if (myItem != null) {
			String itemId = myItem.getFeedbackText();

			PageItemAwt pItem = getPageItemById(itemId);
			setItemsVisibility(pItem, true);
		}
	}

	/**
	 * Method triggered when this page has been selected during normal course
	 * play
	 */
	public void setupPage(boolean enableScripts) {
		if (feedbackButton != null) {
			// The feedback button starts disabled each time the page is set up, until a radio item
			// is selected.
			feedbackButton.setEnabled(false);
		}
		super.setupPage(enableScripts);
	}

	/** Returns the current radio button */
	public RadioRateItem getCurrentItem() {
		return currentItem;
	}

	/** stores the current radio button into an internal variable */
	public void setCurrentItem(RadioRateItem aItem) {
		currentItem = aItem;
		// pendingEnable records the selection so a later setStateAudioDurationItems(true) can
		// enable the button once audio finishes.
		pendingEnable = true;
		if (!isAudioDurationInProgress()) {
			feedbackButton.setEnabled(true);
		}
	}

	/**
	 * Method invoked to execute the initialization of this page
	 */
	public void init(CourseModule pCra) {
		super.init(pCra);
		feedbackButton = getButton("getFeedback", new HidePanelTask(this));
	}

	/** Method invoked to free this page. */
	public void freePageResources() {
		super.freePageResources();
		feedbackButton = null;
		currentItem = null;
	}

}
