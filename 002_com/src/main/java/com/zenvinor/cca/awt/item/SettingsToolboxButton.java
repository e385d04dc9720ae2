package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.SettingsContainerAwt;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar button that opens and closes the settings container (high contrast, animation,
 * keyboard access, video) as a modal dialog over the page. The container and both label texts
 * are static, so every instance shares them, as with the resources button.
 */
public class SettingsToolboxButton extends ToggleButtonItem implements ActionListener {

	/**
	 * Fetched when the button is made; freePageResources drops it and setResourcesShown fetches it
	 * again when it is null.
	 */
	NavigationMgr player = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState();

	protected static SettingsContainerAwt settingsContainer = null;

	// label texts for turning the toolbox off and on
	static String offTooltip = null;
	static String onTooltip = null;

	/** Whether the settings dialog counts as open for this button. */
	private boolean dialogOpen = false;

	public void freeAllResources() {
		super.freeAllResources();
		// The label texts are static, so this clears them for every instance; init loads them
		// again only while the session is not ready.
		onTooltip = offTooltip = null;
	}

	public void freePageResources() {
		super.freePageResources();
		this.player = null;
		if (settingsContainer != null) {
			// The container is static and shared, so it is freed for every instance; the next
			// getSettingsContainer builds a new one.
			settingsContainer.freeAllResources();
			settingsContainer = null;
		}
	}

	/**
	 * Updates the label text to match the new state. Does nothing while the UI is locked from
	 * another thread.
	 */
	public void setActive(boolean active) {
		// Runs when no lock task is running, or from the lock task's own thread.
		if (!LockUiTask.running || LockUiTask.isOnLockThread()) {
			super.setActive(active);
			// The label names the next action: an inactive button offers to open the toolbox.
			setLabelText(active ? offTooltip : onTooltip);
			clippedPaint();
		}
	}

	public boolean isDialogOpen() {
		return dialogOpen;
	}

	/**
	 * Records the dialog state and shows it on the button.
	 */
	public void setDialogOpen(boolean open) {
		dialogOpen = open;
		setActive(open);
	}

	/** True while the settings container is shown in the player. */
	public boolean isDialogShowing() {
		// A container that was built but never added, or was removed, has no parent and does not
		// count as shown.
		return settingsContainer != null && settingsContainer.getParent() != null && settingsContainer.isVisible();
	}

	/**
	 * Lazily creates the one shared settings container.
	 */
	public static SettingsContainerAwt getSettingsContainer() {
		if (settingsContainer == null) {
			CourseNode settingsInfo = CourseUtils.createStyledContainer("container_settings_dialog", "containerstyle_settings_dialog", "settings_item_container");
			settingsInfo.setAttribute("topicPath", "topic");
			// a dialog over the page: filled with its style's background colour
			settingsInfo.setAttribute("container.paintBackground", "true");
			settingsInfo.setAttribute("container.background.fill", "1");
			settingsContainer = (SettingsContainerAwt) ItemFactory.createItemFromInfoOnly(settingsInfo);
		}
		return settingsContainer;
	}

	/**
	 * Shows the settings container as a modal dialog (show) or removes it.
	 */
	public void setResourcesShown(boolean show) {
		if (player == null) {
			player = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState();
		}
		SettingsContainerAwt container = getSettingsContainer();
		PageSection section = (PageSection) NavBarController.getInstance().getCurrentSection();
		if (show) {
			// the other side panels close first (their buttons show them closed)
			NavBarController.getInstance().hideIfShown();
			NavBarController.getInstance().dismissWaiting();
			container.setCurrentItem(this);
			container.initSettingStates();
			if (section != null) {
				section.showTickMark(section.getLeftContainer(), this);
			}
			NavigationAudioController.stopAudioInternal(
					CourseSettings.getInstance().isCcaDialogueLaunch() || player.isDialogue());
			// Only items that override modal dialogs respond while the dialog is shown.
			BufferedContainer.inactive = true;
			// Sized to its preferred size before the display takes it as the modal container.
			container.setSize(container.getPreferredSize());
			container.validate();
			player.getDisplay().setModalContainer((ContainerAwt) container);
			// laid out again once shown, when the centre has its width: the check boxes take it
			container.invalidate();
			container.validate();
			container.requestFocus();
		} else {
			// closed: the button shows the dialog closed (OK and Cancel read this after closing it)
			dialogOpen = false;
			BufferedContainer.inactive = false;
			player.getDisplay().setModalContainer(null);
			if (section != null) {
				section.removeTickMark();
			}
		}
	}

	/**
	 * Toggles the button; OK, Cancel and close in the dialog call this to close the dialog it
	 * opened (a click on the button itself closes it through actionPerformed).
	 */
	public void buttonClicked() {
		super.buttonClicked();
		// isReviewed() is the toggle state after the click; when it is off and the dialog is still
		// up, the dialog is closed here.
		if (!isReviewed() && isDialogShowing()) {
			setResourcesShown(false);
		}
	}

	public void actionPerformed(ActionEvent ae) {
		// A click is ignored while a lock task runs; otherwise the dialog follows the toggle and
		// the page is told under a new UI lock.
		if (LockUiTask.running) {
			return;
		}
		// The dialog follows the toggle: shown when the toggle is on, removed when it is off.
		setResourcesShown(isReviewed());
		// Blocks until the page open task under the new lock is ready.
		UiLockTask.lock(new PageOpenTask(this), false).waitUntilReady();
	}

	public void init(CourseTopic topic) {
		super.init(topic);
		// The texts and the tooltip are static and shared, so they are loaded only while the
		// session is not yet ready.
		if (!CourseSettings.isSessionReady()) {
			onTooltip = PlayerContext.getInstance().getResource("M_SettingsToolboxOn");
			offTooltip = PlayerContext.getInstance().getResource("M_SettingsToolboxOff");

			TextItem2 item = (TextItem2) ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.ToolTipTextItem", "SettingsToolboxButtonToolTip");
			if (item != null) {
				setToolTip(item);
			}
		}

		setActionListener(this);
		// The button must keep responding while its own dialog sets BufferedContainer.inactive, or
		// it could not close the dialog.
		setOverrideModalDialog(true);
		// Starts closed, which also sets the label to the "on" text.
		setActive(false);
		winRunnerTag = "Settings Toolbox Button";
	}
}
