/*
 * Builds a course summary page by adding items to the lesson data before the base page builds its
 * components. On first init it appends two summary graphics, a hidden take-away button and a
 * container holding a completion-message text item. It also restyles caption text, then finds the
 * button and moves it to index 0. Each setupPage resets the stats session, fills the completion
 * text when notification is enabled, and shows the graphics. finishPage hides the graphics again,
 * and firing show behaviors reveals the button.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.event.CloseAction;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.io.coursestats.ResultsTracker;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.util.Hashtable;

public class ReportContainerPage extends PageAwt {

	/**
	 * Session object from PlayerContext, cast to ResultsTracker; it is reset in every setupPage
	 * and read for the completion percentage.
	 */
	ResultsTracker courseStats;
	/**
	 * Stays null until init finds the button, so it also marks whether the lesson data has already
	 * been extended.
	 */
	PageItem takeAwayButton;
			
	public ReportContainerPage() {
		super();
		courseStats = (ResultsTracker)PlayerContext.getInstance().createSession();		
	}

	public void startAnimation() {
		// With animation disabled or in edit mode, the button is shown at once.
		if (CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION") ||
			CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false))
		{
			if (takeAwayButton != null && !takeAwayButton.isVisible()) {
				takeAwayButton.setVisible(true);
			}
		} else {
			// Otherwise the work is handed to a DelayedVisibilityThread started with this page.
			DelayedVisibilityThread dv = new DelayedVisibilityThread(this);
			dv.start();
		}
	}

	public void finishPage(boolean refresh) {
		super.finishPage(refresh);
		// Hides the summary graphics after the base finish; setupPage shows them again.
		setSummaryVisible(false);
	}
	
	private void setSummaryVisible(boolean visible) {
		PageItemAwt pi = null;
		// Covers ids gi_summ1 and gi_summ2, which match the graphics added in init; a missing id
		// is skipped.
		for (int i=1;i<=2;i++) {
			pi = getPageItemById("gi_summ" + i);
			if (pi != null) pi.setVisible(visible);
		}
	}
	
	protected void fireShowBehaviors(){
		super.fireShowBehaviors();
		startAnimation();
	}

	public void setupPage(boolean inPlayer) {
		super.setupPage(inPlayer);
		CourseModule parentLesson = getPageData();
		// The session is reset before getCompletionMessage reads the percentage from it.
		courseStats.resetSession();

		if(CourseSettings.getInstance().isUserCompletionNotification()){
			String completionMessage = getCompletionMessage();
			// Relies on init having added the text item with id "completion" and on it being built
			// as a TextItem2.
			TextItem2 completionMsgItemAwt = (TextItem2)getPageItemById("completion");
			completionMsgItemAwt.setText(completionMessage);
		}
		setSummaryVisible(true);
	}
	
	private String getCompletionMessage(){
		String completionMessage = "";
		String contentVisitation = CourseSettings.getInstance().getContentVisitation();
		
		// A percentage is used only when visitation is neither AND nor NO; for example, 100 gives
		// the complete message and 99 gives the incomplete one.
		if (!(contentVisitation.equals("AND") ||
				contentVisitation.equals("NO"))){
			int percentComplete = courseStats.getPercentComplete(false);
			if (percentComplete>=100)
				completionMessage = PlayerContext.getResource("M_CourseComplete");
			else
				completionMessage = PlayerContext.getResource("M_CourseIncomplete");
		} else {
			// Joins two resource strings with ". " and ends them with a period.
			completionMessage = PlayerContext.getResource("M_ComplCriteriaTestUnavailable") +
				". " + 
				PlayerContext.getResource("M_ComplCriteriaAdmin") +
				".";
		}
		return completionMessage;
	}

	public void init(CourseModule parentLesson){
		// Prevents a second init from appending the same items again.
		if (takeAwayButton == null) {
			// Append the summary graphics and the take-away button to the lesson items
			int startIndex = 0;
			CourseTopic[] items = parentLesson.getItems();
			if (items != null) {
				startIndex=items.length;
			}
			// Leaves three extra slots; with 4 existing items the array has length 7 and the new
			// items fill indices 4, 5 and 6.
			CourseTopic[] allItems = new CourseTopic[startIndex+3];
			if (startIndex>0) System.arraycopy(items, 0, allItems, 0, startIndex);
			
			Asset item = CourseUtils.createStyledItem(
					"graphic_item", 
					"canned", 
					"gi_summ1", 
					"itemstyle_bisummary_graphic");
			item.setAttribute("isAsset", "true");
			item.setAttribute("order", "1");
			item.setAttribute("zorder", "1");

			allItems[startIndex+0] = item;

			item = CourseUtils.createStyledItem(
					"graphic_item", 
					"canned", 
					"gi_summ2", 
					"itemstyle_bisummary_keypoints");
			item.setAttribute("isAsset", "true");
			item.setAttribute("order", "1");
			item.setAttribute("zorder", "2");
			
			// The fly and fade show effects are attached only outside edit mode; duration and
			// delay are written twice with the same values.
			if (!CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false)) {
				Hashtable showEff = new Hashtable();
				Object effect = CourseUtils.createStyledContainer2("fly", "in", "n");
				showEff.put("fly", effect);
				showEff.put("duration", "18");
				showEff.put("delay", "0");
	
				effect = CourseUtils.createStyledContainer2("fade", "in", "n");
				showEff.put("fade", effect);
				showEff.put("duration", "18");
				showEff.put("delay", "0");
				item.setAttribute("ShowEffectItem", showEff);
			}
			
			allItems[startIndex+1] = item;

			
			item = CourseUtils.createStyledItem(
					"button_item", 
					"takeAway",
					"btn",
					"itemstyle_impact_takeaway");
			// Starts hidden; startAnimation later makes it visible.
			item.setAttribute("visible", "false");
			item.setAttribute("isAsset", "true");
			item.setAttribute("order", "7");
			item.setAttribute("tabAndReadOrder", "8");
			allItems[startIndex+2] = item;

			parentLesson.setItems(allItems);			
			
			// Append a container holding the completion message
			Asset completionContent = CourseUtils.createStyledItem("text_item", "standard", "completion", "itemstyle_bisummary_completion");
			completionContent.setAttribute("value", "temp string");
			completionContent.setAttribute("visible", "true");
			
			CourseTree completionMessageContainer = CourseUtils.createStyledContainer("completionContainer","containerstyle_bisummary_completion","text_item_container");
			int completionMessageOrderIndex = 2;
			completionMessageContainer.setAttribute("order", completionMessageOrderIndex+"");
			completionMessageContainer.addItem(completionContent);
			
			int startIndexIntro=0;
			CourseTree[] containerItems = parentLesson.getContainers();
			if(containerItems !=null){
				startIndexIntro=containerItems.length;
			}
			// Leaves one extra slot for the completion container after any existing containers.
			CourseTree[] allContainers = new CourseTree[startIndexIntro + 1];
			if(startIndexIntro>0) System.arraycopy(containerItems,0,allContainers,0,startIndexIntro);

			allContainers[startIndexIntro+0] = completionMessageContainer;
			parentLesson.setContainers(allContainers);			// Set the container in the parentLesson
			
			// The search runs after setContainers, so it includes the new container; standard text
			// items inside get their font size, centering and Y inset from resources.
			CourseTree captionContainer = CourseUtils.findCourseItem(parentLesson.getContainers(), "caption_text_container");
			if (captionContainer != null) {
				CourseTopic[] cChildren = captionContainer.getItems();
				CourseTopic ct;
				for (int i=0;i<cChildren.length;i++) {
					ct = cChildren[i];
					if (ct.getItemType().equalsIgnoreCase("text_item_standard")) {
						ct.getProperties().setStyle("textItem.font.size", PlayerContext.getResource("BI_BC_Caption_FONTSIZE"));
						ct.getProperties().setStyle("textItem.centered", PlayerContext.getResource("BI_BC_Caption_centered"));
						ct.getProperties().setStyle("textItem.insetY", PlayerContext.getResource("BI_BC_Caption_insetY"));
					}
				}
			}

		}
		
		// Runs after the data is extended so that the base init builds the added items.
		super.init(parentLesson);
		
		takeAwayButton = getButton("takeAway", new CloseAction());
		if (takeAwayButton != null) {
			Component c = ((Component)takeAwayButton);
			// Removes the button and re-adds it at index 0; AWT paints lower indices on top, so
			// the button sits above the summary graphics.
			remove(c);
			
			add(c,0);
			zb button = (zb)takeAwayButton;
			button.setPaintBackground(true);
		}
	}

}
