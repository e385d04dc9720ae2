package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.DialogContainer;
import com.zenvinor.cca.awt.container.DialogController;
import com.zenvinor.cca.awt.item.LabelItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseModule;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

public class SimulationTemplatePage extends PageAwt {
	protected DialogContainer dialogContainer4;
	protected DialogController simulationContainer;	//	Container which manages the shared display panel

	public SimulationTemplatePage() {
		super();
	}

	public void fireStatusChangeAction(String targetTag, String objectTag, String behavior, boolean enable) {

		Object item = targetItems.get(objectTag);
		if (item != null && behavior != null && behavior.equals("showWith")){
			// While the counter is not 1, requests to show the fade images are dropped. All other
			// requests pass through unchanged.
			if ((item.equals(rightFadeImage) || item.equals(leftFadeImage)) && enable && itemCounter != 1){
				return;
			}
			super.fireStatusChangeAction(targetTag, objectTag, behavior, enable);
		}
		else
		{
			super.fireStatusChangeAction(targetTag, objectTag, behavior, enable);
		}
	}



	/**
	 * Reset item visibility and restart the item counter.
	 */
	public void resetVisibility() {
		super.resetItemsVisibility();

		itemCounter = 1;
	}

	/**
	 * Ask simulation container to stop audio and other activities
	 */
	public void finishPage() {
		super.finishPage();
		if (simulationContainer != null) {
			simulationContainer.stopAutoPlay();
			simulationContainer.finishPage();
		}
	}

	/**
	 * Start the simulation container page
	 */

	public void startContainerPage() {
		if (simulationContainer != null) {
			simulationContainer.startPage();
		}
	}

	public void setupPage(boolean redisplayCompletionMessage) {

		// Visibility is reset before the super setup, so the container page starts from a clean
		// state.
		resetItemsVisibility();

		super.setupPage(redisplayCompletionMessage);
		startContainerPage();
	}

	/**
	 * These templates do not show build items on display.
	 */
	protected void showAllBuildItems(){

	}


	public boolean previous(){
		boolean allowNav = simulationContainer.previous();

		// The navigation override is set when the container allows it or on the first item.
		if(allowNav || itemCounter == 1){
			setNavButtonOverride();
		}

		// Inside a drilldown at counter 0, navigation goes to the parent's previous child and this
		// page consumes the move.
		if( itemCounter == 0 && isDrilldownChild() && returnToPage != null){
			returnToPage.prevChildPage();
			return false;
		}

		return allowNav;
	}


	public boolean next(){
		boolean allowNav = simulationContainer.next();


		if( allowNav && isDrilldownChild() && returnToPage != null){
			returnToPage.nextChildPage();
			return false;
		}

		return allowNav;
	}

	/**
	 * Design pattern specific to Simulation Templates
	 *
	 * This creates the buildItems Hashtable for the TemplatePage using keys
	 * in order beginning from the current item counter.
	 *
	 * This implementation of setupBuildItems also populates a Hashtable to
	 * hold numbered label items, with keys beginning from 1
	 */
	public void setupBuildItems() {
		int i = itemCounter;
		int j = 1;

		Vector v = getPageItems();
		if (v != null) {
			PageItemAwt item = null;
			for (int k = 0; k < v.size(); k++) {
				item = (PageItemAwt) v.elementAt(k);
				if (item instanceof LabelItem) {
					numberedItems.put(String.valueOf(j), item);
					j++;
				}
				else {
					if (item.getCategory() != null && item.getCategory().equals("dialog")) {
						// Dialog items are keyed from the current itemCounter upward, while label
						// items are numbered separately from 1.
						buildItems.put(String.valueOf(i), item);
						i++;
					}
				}
			}
		}
	}

	public void update(Observable obs, Object obj) {
		if (autoPlayGlobal) {
			super.update(obs, obj);
		}
		else {
			if (isVisible() && simulationContainer != null)
				simulationContainer.update(obs, obj);
		}
	}

	/**
	 * Auto play is always allowed for this template
	 */
	protected boolean isAutoPlayAllowed() {
		return true;
	}

	public void freePageResources() {
		super.freePageResources();

		if(numberedItems != null){
			numberedItems.clear();
			numberedItems = null;
		}

		if(dialogContainer4 != null)
			dialogContainer4.freePageResources();

		dialogContainer4 = null;
		simulationContainer = null;
	}

	public Hashtable getNumberedItems() {
		return numberedItems;
	}

	public DialogContainer getDialogContainer() {
		if (dialogContainer4 == null) {
			// The dialog container is found through the parent of build item 1, which is assumed
			// to be a TextItemAwt.
			TextItem2 o = (TextItem2) buildItems.get(String.valueOf(1));
			if (o != null)
				dialogContainer4 = (DialogContainer) o.getParent(); // get the parent DialogContainer
		}

		return dialogContainer4;
	}

	protected void initSimulationContainer() {
		Component childComponent = getComponent(0);
		if (childComponent instanceof DialogController) {
			simulationContainer = (DialogController) childComponent;
			simulationContainer.initSimDia(this, numberedItems);
		}
	}

	/**
	 * Call super first, then set up the blend items.
	 */
	public void loadImages() {
		super.loadImages();
		setupBlendItems();
	}

	private Hashtable numberedItems = new Hashtable();

	public void init(CourseModule m) {
		super.init(m);
		initSimulationContainer();

		// Build keys must be consecutive from 1, because a gap would yield null and fail on
		// isVisible. Any visible build item marks the simulation as static.
		for (int i = 1; i <= buildItems.size(); i++) {
			PageItemAwt img = (PageItemAwt) buildItems.get(String.valueOf(i));
			if (img.isVisible()) {
				simulationContainer.setIsStaticPage(true);
				break;
			}
		}
	}
}
