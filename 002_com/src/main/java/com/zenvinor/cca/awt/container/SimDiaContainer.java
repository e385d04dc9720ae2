package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.item.MediaItemBase;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.image.FadeImageItem;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Observable;

/**
 * Container that builds a simulated dialog line by line, with optional autoplay and skip.
 */
public class SimDiaContainer extends TitledContainerAwt implements DialogController, Runnable {

	private boolean staticPage;

	private String altPrompt;

	private boolean suspended;
	protected Hashtable itemTable;
	protected PageAwt page;

	boolean allowSkip;
	boolean allowAutoPlay;

	private DialogContainer dialogContainer2;

	// True while autoplay is running, independent of the enabled state of autoPlayButton.
	private boolean autoPlaying;

	/* Prompt item on page; gets the alternate prompt when autoplay is disabled */
	private TextItem2 promptItem;

	private PageItemAwt autoPlayButton;

	protected PageItemAwt skipButton;
	private boolean skipped = false;

	public SimDiaContainer() {
		skipButton = null;
		autoPlayButton = null;
		promptItem = null;
		autoPlaying = false;

		allowAutoPlay = true;
		allowSkip = true;
		suspended = false;
		staticPage = false;
	}

	public void initSimDia(PageAwt a_page, Hashtable a_hashtable, String a_altPrompt) {}

	public void initSimDia(PageAwt a_page, Hashtable a_hashtable) {
		// administer page items
		// Set up the skip button even if it is not used
		skipButton = a_page.getButton("skip", new AutoPlayCommand(this, "skip"));
		// With audio navigation on, skipping is turned off entirely. Otherwise the skip button
		// stays usable but does not take content focus.
		if (CourseSettings.getInstance().isAudioNavigationEnabled()) {
			allowSkip = false;
		}
		else {
			skipButton.setAllowContentFocus(false);
		}

		autoPlayButton = a_page.getButton("autoplay", new AutoPlayCommand(this, "autoplay"));

		skipped = false;
		page = a_page;
		promptItem = (TextItem2) a_page.getPageItemById("prompt_simdia");
		itemTable = a_page.getBuildItems();
		PageItemAwt endDialogItem;
		if (!getReviewMode() && !CcaPlayerContext.getCourseInfo().isAssessment()) {
			endDialogItem = page.getPageItemById("endDialog");
			if ((endDialogItem != null) && !CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false)) {
				((TextItem2) endDialogItem).setText(" |r " + ((TextItem2) endDialogItem).getText2());
				// Appends endDialog under the next 1-based key, so with 4 lines it is stored under
				// "5". Later checks against itemTable.size() - 1 rely on this entry being the last
				// one.
				itemTable.put(String.valueOf(itemTable.size() + 1), endDialogItem);
			}
		}

		getDialogContainer().refreshItems(itemTable, a_hashtable);
	}

	static void refreshButtons(SimDiaContainer container) {
		container.updateAutoPlayButton();
	}

	/**
	 * Stores the flag and returns the value that was assigned.
	 */
	static boolean setAutoPlayFlag(SimDiaContainer container, boolean isAutoplaying) {
		return container.autoPlaying = isAutoplaying;
	}

	static boolean setSkipFlag(SimDiaContainer container, boolean isSkipped) {
		return container.skipped = isSkipped;
	}

	public void stopAutoPlay() {
		autoPlaying = false;
		updateAutoPlayButton();

		/*
		 * Stop any audio of the page that is still playing.
		 */
		if ((page != null) && (page.getAudioObj() != null)) {
			page.getAudioObj().refresh();
		}
	}

	/*
	 * Hide a newly added, or newly loaded item.
	 */
	protected void hideCurrentItem() {
		// The item at the current counter is the one the last decrement exposed, so hiding it
		// undoes the most recent build.
		PageItemAwt item = (PageItemAwt) itemTable.get(String.valueOf(getItemCounter()));
		if (item != null) {
			item.setVisible(false);
			/*
			 * Repaint any blank space left by the hidden item.
			 */
			getDialogContainer().resized();
		}
		page.setNavButtonOverride();
	}

	private void firePlayWith(int index) {

		MediaItemBase mib = findPlayWithItem(index);
		if (mib != null) {
			mib.highlight();
		}
	}

	private MediaItemBase findPlayWithItem(int index) {
		PageItemAwt playWithOwner = null;
		if (index != 0) {
			// itemTable is using 1-based indexing.
			playWithOwner = (PageItemAwt) itemTable.get(String.valueOf(index));
		}
		else {
			// Index 0 refers to the first stem line.
			PageItemAwt[] stems = page.getPageItemsByCategory("stem");
			if (stems != null && stems.length > 0) {
				playWithOwner = stems[0];
			}
		}
		if (playWithOwner != null) {
			CourseMetadata[] metadata = playWithOwner.getData()
					.getBehaviors();
			if (metadata != null) {
				for (int i = 0; i < metadata.length; i++) {
					if (metadata[i].getName()
							.equals("playWith")) {
						// Only the first playWith entry whose target is a MediaItemBase is used.
						// Entries whose target is missing or of another type are skipped.
						PageItemAwt targetItem = (PageItemAwt) getTargetItems().get(metadata[i].getTarget());
						if (targetItem != null && targetItem instanceof MediaItemBase) {
							return (MediaItemBase) targetItem;
						}
					}
				}
			}
		}
		return null;
	}

	private FadeImageItem findFadeImageFor(PageItemAwt owner) {
		if (owner != null) {
			CourseMetadata[] metadata = owner.getData()
					.getBehaviors();
			if (metadata != null) {
				for (int i = 0; i < metadata.length; i++) {
					if (metadata[i].getName()
							.equals("fadeWith")) {
						PageItemAwt targetItem = (PageItemAwt) getTargetItems().get(metadata[i].getTarget());
						if (targetItem != null && targetItem.isFadeImage()) {
							return (FadeImageItem) targetItem;
						}
					}
				}
			}
		}
		return null;
	}

	private FadeImageItem findFadeImage(int index) {
		PageItemAwt playWithOwner = (PageItemAwt) itemTable.get(String.valueOf(index));
		if (playWithOwner != null) {
			CourseMetadata[] metadata = playWithOwner.getData()
					.getBehaviors();
			if (metadata != null) {
				for (int i = 0; i < metadata.length; i++) {
					if (metadata[i].getName()
							.equals("fadeWith")) {
						PageItemAwt targetItem = (PageItemAwt) getTargetItems().get(metadata[i].getTarget());
						if (targetItem != null && targetItem.isFadeImage()) {
							return (FadeImageItem) targetItem;
						}
					}
				}
			}
		}
		return null;
	}

	private Hashtable getTargetItems() {
		return page != null ? page.targetItems : null;
	}

	/**
	 * Fade out previous img.
	 * 
	 * @return always true.
	 */
	private boolean fadeOutPrevious() {
		FadeImageItem fii = findFadeImage(getItemCounter() - 1);
		if (fii != null) {
			fii.setVisible(false);
		}
		return true;
	}

	/**
	 * Fade in current img.
	 */
	private void fadeInCurrent() {
		FadeImageItem fii = findFadeImage(getItemCounter());
		if (fii != null) {
			fii.setVisible(true);
		}
	}

	private String getAltPrompt() {
		if (altPrompt == null) {
			altPrompt = PlayerContext.getResource(page.getAttributes().getString("text.prompt_simdia_alt"));
		}
		return altPrompt;
	}

	public void setAllowAutoPlayLocal(boolean b) {
		allowAutoPlay = b;
	}

	public boolean allowsAutoPlayLocal() {
		return allowAutoPlay;
	}

	/*
	 * Disables autoplay if audio is off, auto-advance is on, or a dialog line has no playable audio.
	 */
	private void checkAutoPlayAllowed() {
		if (!CourseSettings.getInstance().isAudioEnabled() || CourseSettings.getInstance().isCcaAutoAdvance()) {
			allowAutoPlay = false;
		}
		else {

			// disable autoplay if the audio of a line could not be loaded
			for (int i = 1; i <= itemTable.size() - 1; i++) {
				MediaItemBase mib = findPlayWithItem(i);

				if (mib != null) {
					try {
						if (mib.getAudioData() == null) {
							allowAutoPlay = false;
							break;
						}
					}
					catch (Exception exc) {
						allowAutoPlay = false;
						break;
					}
				}
				else if (mib == null) {
					// No play-with media for this line
					allowAutoPlay = false;
				}
			}
		}

		// When autoplay is not allowed, the button is hidden and the prompt text is swapped for
		// the alternate prompt, which is loaded once and cached.
		if (!allowAutoPlay) {
			autoPlayButton.setVisible(false);
			if (promptItem != null) {
				promptItem.setText(getAltPrompt());
			}
		}
	}

	/**
	 * Sets simDia UI to static state.
	 */
	private void finishDialogUi() {
		forceEndDialog();
		autoPlayButton.setVisible(false);
		skipButton.setVisible(false);
		if (promptItem != null) {
			promptItem.setText("");
		}
	}

	@Override
	public void finishPage() {
		int index = getItemCounter();
		// A counter of 0 is treated as 1, so the first line's fade image is still stopped.
		if (index == 0) {
			index = 1;
		}
		if (findFadeImage(index) != null) {
			findFadeImage(index)
					.stopAnimation();
		}
		// stop observing navigation audio events if the page does not autoplay globally.
		if (!page.allowsAutoPlayGlobal()) {
			NavigationAudioController.getInstance()
					.deleteObserver(page);
		}
	}

	public void finishPage(boolean b) {
		finishPage();
	}

	public void startPage() {
		if (staticPage) {
			finishDialogUi();
		}
		else {
			checkAutoPlayAllowed();
		}
		// Resizes the dialog only after static-page or autoplay setup, then loads images before
		// fading in the current line.
		getDialogContainer().resized();
		page.loadImages();
		fadeInCurrent();
		// observe navigation audio events if the page does not autoplay globally.
		if (!page.allowsAutoPlayGlobal()) {
			NavigationAudioController.getInstance()
					.addObserver(page);
		}
	}

	private void resetFadeVisibility() {
		FadeImageItem fii = findFadeImage(getItemCounter());

		if (fii != null) {
			fii.resetVisibility();
			fii.fadeDisabled = false;
		}
	}

	/**
	 * Hook for subclasses, called while stepping back in previous().
	 */
	protected void onPreviousStep() {}

	public boolean previous() {
		boolean dontGoBack = false;

		if (autoPlaying) {
			stopAutoPlay();
		}
		if (staticPage) {

			// single dialog and just let the PlayerContainer back out of the class
			dontGoBack = true;

		}
		else {
			FadeImageItem fii = findFadeImage(getItemCounter());
			if (fii != null) {
				fii.stopAnimation();
			}
			/*
			 * If the counter is past the end of the item table, decrement twice so that next time Next is pressed the
			 * last item will be shown.
			 */
			if (page.getItemCounter() > itemTable.size()) {
				page.decrementItemCounter();
				hideCurrentItem();
			}
			page.decrementItemCounter();
			hideCurrentItem();

			onPreviousStep();

			// A counter of 1 or more means a line is still on screen after stepping back. The
			// media or behaviors of the item before it are replayed, and at counter 1 that item is
			// the stem line.
			if (getItemCounter() >= 1) {
				if (allowSkip && (skipButton != null)) {
					skipButton.setEnabled(true);
				}

				if (promptItem != null) {
					promptItem.setVisible(true);
				}

				resetFadeVisibility();

				// determine the previous item
				PageItemAwt playWithOwner = (PageItemAwt) itemTable.get(String.valueOf(getItemCounter() - 1));

				// if the previous item is associated with a fade image,
				// we need to disable it from fading as it belongs to
				// a group
				FadeImageItem fadeImage = findFadeImageFor(playWithOwner);
				if (fadeImage != null) {
					fadeImage.fadeDisabled = true;
				}

				if (playWithOwner != null) {
					playWithOwner.fireBehaviors();
				}
				else if (getItemCounter() == 1) { // must be the stem line
					PageItemAwt[] stems = page.getPageItemsByCategory("stem");
					if (stems != null && stems.length > 0) {
						playWithOwner = stems[0];
						playWithOwner.fireBehaviors();
					}
					PageItemAwt[] fadeItems = page.getPageItemsByCategory("fade");
					for (int i = 0; i < fadeItems.length; i++) {
						PageItemAwt fadeMeBaby = fadeItems[i];
						if (fadeMeBaby.isInitiallyVisible()) {
							fadeMeBaby.resetVisibility();
						}
					}
				}
				else {
					// play the media that goes with the previous item
					firePlayWith(getItemCounter() - 1);
				}
				// In review mode, stepping back to the first line also lets the player container
				// leave the page.
				if (getItemCounter() == 1 && getReviewMode()) {
					dontGoBack = true;
				}

				fadeInCurrent();
			}
			else {

				// enter here if we are at first item of simDia and going back
				// let the PlayerContainer back out of the class
				dontGoBack = true;
			}

			updateAutoPlayButton();

		}

		return dontGoBack;
	}

	public boolean isStaticPage() {
		return staticPage;
	}

	public void setItemsVisibility(PageItemAwt item, boolean visible) {
		if (page != null) {
			page.setItemsVisibility(item, visible);
		}
	}

	public void nextAutoplay() {
		BufferedContainer.resetIdleTimers();

		if (autoPlaying) {
			// If current item counter is greater than last item, don't scroll anymore, and return.
			// This prevents an attempt to scroll to an item after user has hit the skip button.
			if (getItemCounter() > itemTable.size() || skipped) {
				return;
			}
			int count = 0;
			// fadeOutPrevious() always returns true, so this loop body never runs and the fade-out
			// happens exactly once.
			while (!fadeOutPrevious() && count < 20) {
				try {
					Thread.sleep(200);
					++count;
				}
				catch (Exception e) {}
			}

			buildDialogItem(getItemCounter());
			updateAutoPlayButton();
		}
	}

	/**
	 * @return counter of the current item in the itemTable the last visible item in the page.
	 */
	public int getItemCounter() {
		// Defaults to 1 when there is no page, such as after freePageResources().
		int nItemCounter = 1;
		if (page != null) {
			nItemCounter = page.getItemCounter();
		}

		return nItemCounter;
	}

	/**
	 * Only clears the flag. The argument is ignored, so this cannot be used to set skip.
	 */
	public void setSkip(boolean b_skip) {
		// always clears the skip flag, whatever is passed in
		skipped = false;
	}

	public boolean getSkip() {
		return skipped;
	}

	/**
	 * Sets whether the user can skip dialog lines or not.
	 */
	public void setAllowSkip(boolean activate) {
		allowSkip = activate;
	}

	/**
	 * Next() is triggered by the next button Adds the next item to be displayed and make it visible
	 * 
	 * @return true if there are no more items to show
	 */
	public boolean next() {
		// get current item to be made visible
		int itemIndex = getItemCounter();
		
		FadeImageItem fii = findFadeImage(itemIndex - 1);
		if (fii != null) {
			fii.stopAnimation();
		}
		
		
		// Disables the skip and autoplay buttons and hides the prompt once the counter reaches the
		// second to last item, because building that item also builds the last one. Example: with
		// 5 entries in itemTable, this happens when next() is called with itemIndex 4 or higher.
		if (itemIndex >= (itemTable.size() - 1) && !CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false)) {
			disableNavigation();
		}

		boolean isDialogEnd = true;
		if ((itemIndex <= itemTable.size()) && !skipped) {
			// stop autoPlaying if it was on
			if (autoPlaying) {
				stopAutoPlay();
			}
			isDialogEnd = buildDialogItem(itemIndex);
			fadeInCurrent();
			updateAutoPlayButton();
		}

		clippedPaint();

		return isDialogEnd;
	}

	public boolean isDialogAtEnd() {
		boolean isDialogEnd = false;
		if(getItemCounter() > itemTable.size() || skipped)
			isDialogEnd = true;
		
		return isDialogEnd;
	}
	
	public void resetBuild() {
		page.resetItemCounter();
		// Reset the visibility of all the dialogContainer TextItems
		for (int i = 1; i <= itemTable.size(); i++) {
			PageItemAwt itemToHide = (PageItemAwt) itemTable.get(String.valueOf(i));
			if (itemToHide != null)
				itemToHide.setVisible(false);
		}
		skipped = false;
	}

	/**
	 * Resets the visibility of the dialog and the state of autoplay and skip.
	 */
	public void resetVisibility() {
		super.resetVisibility();
		skipped = false;
		autoPlaying = false;
		updateAutoPlayButton();
		if (allowSkip)
			skipButton.setEnabled(true);
		else {
			skipButton.setVisible(false);
			if (promptItem != null) {
				promptItem.setVisible(false);
			}
		}
	}

	public boolean buildDialogItem(int itemIndex) {
		PageItemAwt item;
		// True if this is the last item in the build order
		boolean isDialogEnd = true;

		item = (PageItemAwt) itemTable.get(String.valueOf(itemIndex));
		if (item != null) {
			setItemsVisibility(item, true);
			isDialogEnd = false;
			// The counter advances only when an item exists under this key, so a missing key ends
			// the dialog without moving the counter.
			page.incrementItemCounter();
			// Resize in case an earlier unload left blank space in the dialogContainer.
			getDialogContainer().resized();

			// When the second to last item is built, the last item of the dialog box is built as well.
			if ((itemIndex == (itemTable.size() - 1)) && !CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false) && !getReviewMode()
					&& !CcaPlayerContext.getCourseInfo().isAssessment()) {
				isDialogEnd = buildDialogItem(itemIndex + 1);
			}
			page.setNavButtonOverride();
		}
		return isDialogEnd;
	}

	/**
	 * This method is used to jump straight to the end of a simDia. It will loop through all the dialog items and make
	 * them all visible.
	 */
	public void forceEndDialog() {
		PageItemAwt item;

		int nDialogLines = itemTable.size();
		// Makes every remaining line visible, advancing the page counter past the end of the
		// table. Lines that are already visible are left as they are.
		if (getItemCounter() <= nDialogLines) {
			while (getItemCounter() <= nDialogLines) {
				item = (PageItemAwt) itemTable.get(String.valueOf(getItemCounter()));
				if (item != null && !item.isVisible()) {
					setItemsVisibility(item, true);
				}

				page.incrementItemCounter();
			}

			getDialogContainer().resized();
			getDialogContainer().validate();
			page.setNavButtonOverride();
		}
	}

	public void freePageResources() {
		super.freePageResources();

		if (itemTable != null) {
			itemTable.clear();
		}
		itemTable = null;
		dialogContainer2 = null;
		autoPlayButton = null;
		skipButton = null;
		dialogContainer2 = null;
		page = null;
		promptItem = null;
		altPrompt = null;

	}

	public void run() {
		nextAutoplay();
	}

	/**
	 * Updates the autoplay state when a navigation audio event arrives.
	 */
	public void update(Observable o, Object arg) {
		if (arg instanceof NavigationAudioEvent) {
			NavigationAudioEvent event = (NavigationAudioEvent) arg;
			switch (event.getStatus()) {
				// Status 0 clears a pending suspension and ends autoplay. Status 1 marks playback
				// as suspended. Status 10 resumes autoplay only if it was suspended while autoplay
				// was running.
				case NavigationAudioEvent.STOP:
					if (suspended) {
						// if there was a halt on the audioplayback,
						// stop this halt
						suspended = false;
					}

					if (autoPlaying) {
						stopAutoPlay();
					}

					break;

				case NavigationAudioEvent.PLAY_STARTED:
					suspended = true;
					break;

				case NavigationAudioEvent.TOGGLED_ON:
					if (!autoPlaying) {
						updateAutoPlayButton();
					}
					break;

                case NavigationAudioEvent.TOGGLED_OFF:
                    if(autoPlaying) {
                        stopAutoPlay();
                    }
                    // Status 3 disables the autoplay button regardless of whether autoplay was
                    // running.
                    autoPlayButton.setEnabled(false);
                    break;
                
				case NavigationAudioEvent.PLAY_DONE:
					if (autoPlaying && suspended) {
						suspended = false;
						// Autoplay is restarted on a UI lock task, which calls run() and so
						// nextAutoplay(). This is skipped while painting is suppressed.
						if (!BufferedContainer.suppressPaint) {
							UiLockTask.lock(this).waitUntilReady();
						}
					}
					break;

				default:
					break;
			}
		}
	}

	public boolean isAutoPlayInProgress() {
		return autoPlaying;
	}

	public DialogContainer getDialogContainer() {
		// The dialog container is found lazily as the parent of item "1". It stays null if that
		// item is absent, and callers then dereference it.
		if (dialogContainer2 == null) {
			// itemTable is using 1-based indexing.
			Component item = (TextItem2) itemTable.get(String.valueOf(1));
			if (item != null) {
				// The parent of these text items is the dialogContainer.
				dialogContainer2 = (DialogContainer) item.getParent();
			}
		}
		return dialogContainer2;
	}

	/**
	 * This method is in charge of updating the status of the autoplay button based on the state of Audio Enabling.
	 */
	private void updateAutoPlayButton() {
		if (autoPlayButton != null) {
			// Auto-advance always hides the button and also leaves it disabled through the else
			// branch.
			if (CourseSettings.getInstance().isCcaAutoAdvance()) {
				autoPlayButton.setVisible(false);
			}
			if (allowAutoPlay && !CourseSettings.getInstance().isCcaAutoAdvance()) {
				// Outside review mode, reaching the last table item disables all dialog navigation
				// rather than just updating the autoplay button.
				if (!getReviewMode() && page.getItemCounter() >= itemTable.size()) {
					disableNavigation();
				}
				else {
					if (!NavigationAudioController.getInstance()
							.isAudioEnabled()) {
						autoPlayButton.setEnabled(false);
					}
					else {
						if (!autoPlaying) {
							autoPlayButton.setEnabled(true);
						}
						else {
							autoPlayButton.setEnabled(false);
						}
					}
				}
			}
			else {
				autoPlayButton.setEnabled(false);
			}
		}
	}

	private void disableNavigation() {
		if (autoPlayButton != null) {
			autoPlayButton.setEnabled(false);
			autoPlaying = false;
		}
		if (skipButton != null) {
			skipButton.setEnabled(false);
		}
		// hide the prompt
		if (promptItem != null) {
			promptItem.setVisible(false);
		}
	}

	public boolean getReviewMode() {
		boolean inReviewMode = false;
		if (page != null) {
			inReviewMode = page.getReviewMode();
		}
		return inReviewMode;
	}

	/**
	 * Sets whether the container is for a static page or not.
	 */
	public void setIsStaticPage(boolean staticPage) {
		this.staticPage = staticPage;
	}
}
