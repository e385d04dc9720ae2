/*
 * Button that opens and closes a resources list container shared by all instances, shown as a
 * modal panel over the current page section. A click is ignored while a UI lock runs; otherwise a
 * ToggleResourcesRunnable runs under a new lock and the call waits for it. Showing closes the
 * other panels, sizes the container, makes it modal, hands this button to its resource list items
 * and focuses it. Hiding clears the modal container and the tick mark.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.ItemContainer;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

public class ToggleResourcesButtonItem extends ToggleButtonItem implements ActionListener {

	com.zenvinor.cca.player.NavigationMgr page = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();
  /**
   * Static and shared by every instance; created lazily by getResourcesContainer and freed by
   * freePageResources.
   */
  protected static ItemContainer resourcesContainer = null;

  // label texts for turning the toolbox off and on
	static String offTooltip = null;
	/**
	 * Static too, so freeAllResources on any instance clears them for all.
	 */
	static String onTooltip = null;


	public void freeAllResources() {
		super.freeAllResources();
		onTooltip = offTooltip = null;
	}


	public void freePageResources() {
		super.freePageResources();
		this.page = null;
		if (resourcesContainer != null) {
			resourcesContainer.freeAllResources();
			resourcesContainer = null;
		}
	}



	/**
	Sets the label to the text for turning the toolbox off.
	*/
	private void showOffTooltip() {
		setLabelText(offTooltip);
	}

	/**
	Sets the label to the text for turning the toolbox on.
	*/
	private void showOnTooltip() {
		setLabelText(onTooltip);
	}


	/**
	Updates the label text to match the new state. Does nothing while the UI
	 is locked from another thread.
	*/
	public void setActive(boolean active) {
		if (!LockUiTask.running || LockUiTask.isOnLockThread()) {

			super.setActive(active);
				// Inactive shows the text for turning the toolbox on and active the text for
				// turning it off, replacing the superclass label.
				if (!active) {
					showOnTooltip();
				} else {
					showOffTooltip();
				}

			clippedPaint();
		}
	}

	/**
	 * Needs resourcesContainer to exist; setResourcesShown creates it first.
	 */
	private void notifyListeners() {
		// notify the resource list items in this container
		Enumeration e = resourcesContainer.getItems().elements();
		ResourceListItem resourceList = null;
		Object item;
		while (e.hasMoreElements()) {
			item = e.nextElement();
			if (item instanceof ResourceListItem) {
				((ResourceListItem) item).setToggleButton(this);
			}
		}
	}

	public void setResourcesShown(boolean show) {
		getResourcesContainer();
		// On the course index page, CloseIndexButton is set to the opposite of show.
		if (page.getCurrentPage() != null && page.getCurrentPage().isCourseIndex()) {
			((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().setOption("CloseIndexButton", !show);
		}

		PageSection section = (PageSection)NavBarController.getInstance().getCurrentPage();
		if (show) {
			// the other side panels close first (their buttons show them closed)
			NavBarController.getInstance().dismissWaiting();
			NavBarController.getInstance().dismissIfBusy();
			resourcesContainer.updateLayout();
			section.showTickMark(section.getLeftContainer(), this);

			// In dialogue launches or dialogue pages, auto-advance is updated with 0, and the same
			// condition goes to stopAudioInternal.
			if (com.zenvinor.shared.util.CourseSettings.getInstance().isCcaDialogueLaunch() || page.isDialogue()) {
				page.getCourseState().updateAutoAdvance(0);
			}
			resourcesContainer.setToggleResourcesButton(this);

			com.zenvinor.cca.awt.NavigationAudioController.stopAudioInternal(
					com.zenvinor.shared.util.CourseSettings.getInstance().isCcaDialogueLaunch() ||
					page.isDialogue());

			BufferedContainer.inactive = true;
			resourcesContainer.invalidate();
			// Sized to its preferred size, then invalidated again after toggleSizeOfItems before
			// validate.
			resourcesContainer.setSize(resourcesContainer.getPreferredWidth(), resourcesContainer.getPreferredHeight());
			resourcesContainer.toggleSizeOfItems();
			resourcesContainer.invalidate();
			validate();
			((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getDisplay().setModalContainer((ContainerAwt)resourcesContainer);

			notifyListeners();
			resourcesContainer.requestFocus();
		} else {
			BufferedContainer.inactive = false;
			((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getDisplay().setModalContainer( null );
			section.removeTickMark();
		}
	}


	public static boolean handleMnemonic(KeyEvent e) {
		// Creates the container if needed, so a key works before the panel was ever shown.
		return getResourcesContainer().handleKeyEvent(e);
	}

	public static ItemContainer getResourcesContainer() {
		if (resourcesContainer == null) {
			CourseNode resourcesInfo = CourseUtils.createStyledContainer("container_reslist_dialog", "containerstyle_reslist_dialog", "resource_item_container");
			resourcesInfo.setAttribute("topicPath", "topic");
			// a list over the page: filled with its style's background colour
			resourcesInfo.setAttribute("container.paintBackground", "true");
			resourcesInfo.setAttribute("container.background.fill", "1");
			resourcesContainer = (ItemContainer)ItemFactory.createItemFromInfoOnly(resourcesInfo);
		}

		return resourcesContainer;
	}


	public void updateEnabled() {
		// In isCcaBusChall or isCcaBusImpact mode the button is hidden and disabled. Otherwise,
		// once setup is complete or a session is active, it is enabled only if the laid-out
		// container has focusable items; in any other case its state stays.
		if (com.zenvinor.shared.util.CourseSettings.getInstance().isCcaBusChall() || com.zenvinor.shared.util.CourseSettings.getInstance().isCcaBusImpact()) {
			setEnabled(false);
			setVisible(false);
		}
		else if (PlayerContext.getInstance().isSetupComplete2() || PlayerContext.getInstance().isSessionActive()) {
			getResourcesContainer();
			resourcesContainer.updateLayout();
			setEnabled(resourcesContainer.hasFocusableItems());
		}
	}

	public void actionPerformed(ActionEvent ae) {
		if (LockUiTask.running) { return; }

		UiLockTask.lock(new ToggleResourcesRunnable(this), false).waitUntilReady();
	}


  public void init(CourseTopic topic) {
		super.init(topic);
		// Tooltip texts and the tooltip item load only before the session is ready.
		if (!com.zenvinor.shared.util.CourseSettings.isSessionReady()) {
			onTooltip = PlayerContext.getInstance().getResource("M_ResourcesToolboxOn");
			offTooltip = PlayerContext.getInstance().getResource("M_ResourcesToolboxOff");

			TextItem2 item = (TextItem2)ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.ToolTipTextItem", "ResourcesToolboxButtonToolTip");
			if (item != null) {
				setToolTip(item);
			}
		}

		setActionListener(this);
		setOverrideModalDialog(true);
		// Sets the initial inactive state and its label.
		setActive(false);
		winRunnerTag = "Resources Toolbox Button";
	}

}
