/*
 * Builds and refreshes the test summary page as a course map. It has a north header with a badge,
 * the learner name, optional test-prep mode controls, instruction text, and a score or completion
 * status with take and retake buttons. It also has the superclass's containers and a south footer
 * with feedback text and a skip or goto-end toolbar. addContainersFromData builds these containers
 * after init has read the display flags. releasePageState then stores the playback mode from the
 * navigation state and sets the texts and visibility for the before-test or after-test view.
 * setNavButtons, setToolbarButtons, next and getFirstItemFocus branch on that stored mode, so they
 * rely on releasePageState having run first.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.AssessmentToolbar;
import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.cmap.CourseMapBase;
import com.zenvinor.cca.awt.cmap.CourseMapContainer;
import com.zenvinor.cca.awt.cmap.CourseMapPage2;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.ScrollableContainerAwt;
import com.zenvinor.cca.awt.image.ImageItem;
import com.zenvinor.cca.awt.item.ButtonItem;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.Course;
import com.zenvinor.cca.io.course.TestSession;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.io.coursestats.ResultsTracker;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationState;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.player.IdleTimer;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.StringUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * Class used for rendering a course map view of the test summary page.
 */

public class AssessPage extends CourseMapPage2 {
	/**
	 * Resource texts resolved once in the constructor and combined into the instruction line by
	 * releasePageState; retakeText and retakeFailedText are only used for assessment-only courses.
	 */
	private final String retakeFailedText;
  private final String retakeText;
  private final String topicRetakeText;
  private final String topicReviewText;
  private final String startTestText;

	/**
	 * Listener registered on instructionItem by createNorthCenterContainer and kept so
	 * freeAllResources can detach it before freeing the item.
	 */
	private ComponentListener resizeListener;
	protected TextItem2 instructionItem;
  protected TextItem2 elapsedTimeItem;
  protected ContainerAwt modeSelectionContainer;
  ContainerAwt testprepChooseContainer;
	protected ImageItem statusIcon;
	/**
	 * Static, so shared by every instance: loadStatusImages fills them once, and freeAllResources
	 * on any page clears them for all instances, so the next init loads them again.
	 */
	protected static TrackedImage completeImage;
	protected static TrackedImage startedImage;
	/**
	 * Toolbar buttons built by createToolbar; setToolbarButtons hides both and then shows them
	 * again according to the playback mode.
	 */
	ButtonItem skipTestButton;
	ButtonItem gotoEndButton;
	zb retakeButton;
	zb takeTestButton;
	ScrollableContainerAwt footerContainer;
	ContainerAwt centerContainer;
	ContainerAwt northContainer;
	TextItem2 footerItem;
	zb completionStatusButton;
	protected TextItem2 courseScoreItem;
	protected TextItem2 badgeItem;
	TextItem2 courseScoreLabelItem;
	private ContainerAwt toolbarContainer;
	private ContainerAwt headerContainer;
	/**
	 * Display flags read from course settings in init; courseScoreEnabled takes precedence, so the
	 * completion status button and icon are built only when the course score is disabled.
	 */
	boolean completionNotificationEnabled;
	boolean courseScoreEnabled;
	/**
	 * Playback mode copied from the navigation state in releasePageState; the constructor's 50
	 * matches neither 83 nor 84, so until then setNavButtons takes its non-83 branch and
	 * setToolbarButtons shows nothing.
	 */
	private int playbackMode;
	/**
	 * Session cache filled by getCourseNavigator; setToolbarButtons reads this field directly, so
	 * it needs releasePageState to have called getCourseNavigator first.
	 */
	private TestSession courseNavigator = null;

	public boolean isTestSummaryPage() {
		return true;
	}

	public void freeAllResources() {
		// Superclass resources are released first; each owned item is then freed and nulled, so a
		// second call skips it.
		super.freeAllResources();
		courseNavigator = null;
		if (courseScoreLabelItem != null) {
			courseScoreLabelItem.freeAllResources();
			courseScoreLabelItem = null;
		}
		if (badgeItem != null) {
			badgeItem.freeAllResources();
			badgeItem = null;
		}
		if (courseScoreItem != null) {
			courseScoreItem.freeAllResources();
			courseScoreItem = null;
		}
		if (footerItem != null) {
			footerItem.freeAllResources();
			footerItem = null;
		}
		if (completionStatusButton != null) {
			completionStatusButton.freeAllResources();
			completionStatusButton = null;
		}
		if (takeTestButton != null) {
			takeTestButton.freeAllResources();
			takeTestButton = null;
		}
		if (retakeButton != null) {
			retakeButton.freeAllResources();
			retakeButton = null;
		}
		if (skipTestButton != null) {
			skipTestButton.freeAllResources();
			skipTestButton = null;
		}
		if (gotoEndButton != null) {
			gotoEndButton.freeAllResources();
			gotoEndButton = null;
		}
		if (headerContainer != null) {
			headerContainer.freeAllResources();
			headerContainer = null;
		}
		if (toolbarContainer != null) {
			toolbarContainer.freeAllResources();
			toolbarContainer = null;
		}
		if (footerContainer != null) {
			footerContainer.freeAllResources();
			footerContainer = null;
		}
		if (northContainer != null) {
			northContainer.freeAllResources();
			northContainer = null;
		}
		if (centerContainer != null) {
			centerContainer.freeAllResources();
			centerContainer = null;
		}
		if (testprepChooseContainer != null) {
			testprepChooseContainer.freeAllResources();
			testprepChooseContainer = null;
		}
		if (modeSelectionContainer != null) {
			modeSelectionContainer.freeAllResources();
			modeSelectionContainer = null;
		}
		if (elapsedTimeItem != null) {
			elapsedTimeItem.freeAllResources();
			elapsedTimeItem = null;
		}
		if (instructionItem != null) {
			// The page's listener is detached from the item before the item itself is freed.
			if (resizeListener != null) {
				instructionItem.removeComponentListener(resizeListener);
				resizeListener = null;
			}
			instructionItem.freeAllResources();
			instructionItem = null;
		}
		// These fields are static, so clearing them here affects every instance; loadStatusImages
		// reloads both on the next init because startedImage is null.
		completeImage = null;
		startedImage = null;
		statusIcon = null;
	}

	/**
	 * Returns the course navigator, looked up once and then cached.
	 */
	protected TestSession getCourseNavigator() {
		// A null cache, including after freeAllResources, triggers a fresh lookup from the
		// navigation manager's session manager.
		if (courseNavigator == null) {
			courseNavigator = getNavigationMgr().getSessionManager();
		}
		return courseNavigator;
	}

	private ContainerAwt createScoreContainer() {
		// Builds the header's right-hand grid. Row 0 holds either the best-score label and value,
		// or (when the score is disabled and completion notification is on) the status button and
		// icon. Row 1 holds take-test and row 2 holds retake, each spanning both columns. With the
		// score enabled, the label sits at (0,0), the value at (1,0), take-test at (0,1) and
		// retake at (0,2).
		ContainerAwt scoreContainer = (ContainerAwt) ItemFactory.createItemFromInfoOnly(
			CourseUtils.createStyledContainer("score_container", "containerstyle_testsummary_score",
				"text_item_container"));
		GridBagConstraints gbc = getGridBagConstraints();
		GridBagLayout gbl = new GridBagLayout();
		scoreContainer.setLayout(gbl);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		// Left inset is the container's horizontal padding and bottom inset its vertical padding;
		// only row 0 uses them, since the insets are reset to zero before the buttons.
		gbc.insets = new Insets(0, scoreContainer.getPadX(), scoreContainer.getPadY(), 0);
		if (courseScoreEnabled) {
			createCourseScoreLabel();
			gbl.setConstraints(courseScoreLabelItem, gbc);
			scoreContainer.add(courseScoreLabelItem, gbc);
			scoreContainer.addChildComponent(courseScoreLabelItem);
			// The second column gets zero horizontal weight, so all spare width goes to the first
			// column and the right-anchored value stays at the right edge.
			gbc.gridx++;
			gbc.weightx = 0;
			courseScoreItem = (TextItem2) ItemFactory.createItemFromPropertiesOnly(
				CourseUtils.createStyledItem2("text_item", "", "score_id", "textstyle_course_score"));
			courseScoreItem.setText("");
			gbl.setConstraints(courseScoreItem, gbc);
			scoreContainer.add(courseScoreItem, gbc);
			scoreContainer.addChildComponent(courseScoreItem);
			// Later rows get no vertical weight, leaving row 0 to absorb spare height; if neither
			// branch runs, weighty stays 1 for the take-test row.
			gbc.weighty = 0;
		} else if (completionNotificationEnabled) {
			completionStatusButton = zb.createWithToolTip("com.zenvinor.cca.awt.item.ButtonItem2",
				"CompletionStatusButton", KeyEvent.VK_P, true, true, false);
			completionStatusButton.setLabelHidden(false);
			PlayerActionTask action = new PlayerActionTask(this);
			completionStatusButton.setActionListener(action);
			gbl.setConstraints(completionStatusButton, gbc);
			scoreContainer.add(completionStatusButton, gbc);
			scoreContainer.addChildComponent(completionStatusButton);
			gbc.gridx++;
			gbc.weightx = 0;
			statusIcon = (ImageItem) ItemFactory.createDefaultValueItem(
				"com.zenvinor.cca.awt.image.ImageItem", "StatusIconHeader");
			// Without a loaded complete image the icon keeps its default width.
			if (completeImage != null) {
				statusIcon.setAttrWidth(completeImage.getWidth());
			}
			gbl.setConstraints(statusIcon, gbc);
			scoreContainer.add(statusIcon, gbc);
			scoreContainer.addChildComponent(statusIcon);
			gbc.weighty = 0;
		}
		// Buttons start in column 0, span both columns and are anchored bottom-right, so they line
		// up under the score row.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(0, 0, 0, 0);
		takeTestButton = (zb) ItemFactory.createAccessibleItemDefault(
			"com.zenvinor.cca.awt.item.ButtonItem2", "TakeTestHdrButton", "CourseBeginTestButton",
			KeyEvent.VK_S, true, true);
		takeTestButton.setRolloverEnabled(true);
		// Take-test clicks go to a DialogActionListener and retake clicks to a NavigationRunner,
		// each constructed with this page.
		DialogActionListener action = new DialogActionListener(this);
		takeTestButton.setActionListener(action);
		gbl.setConstraints(takeTestButton, gbc);
		scoreContainer.add(takeTestButton, gbc);
		scoreContainer.addChildComponent(takeTestButton);
		gbc.gridy++;
		retakeButton = (zb) ItemFactory.createAccessibleItemDefault(
			"com.zenvinor.cca.awt.item.ButtonItem2", "RetakeTestHdrButton", "RetakeTestHeader", KeyEvent.VK_A,
			true, true);
		retakeButton.setRolloverEnabled(true);
		NavigationRunner retakeAction = new NavigationRunner(this);
		retakeButton.setActionListener(retakeAction);
		gbl.setConstraints(retakeButton, gbc);
		scoreContainer.add(retakeButton, gbc);
		scoreContainer.addChildComponent(retakeButton);
		return scoreContainer;
	}

	/**
	 * @return com.zenvinor.cca.awt.container.ContainerAwt
	 */

	public ContainerAwt getModeSelectionContainer() {
		// Built once on first request: a container with two mode selector items whose labels come
		// from the study-mode and certification-mode resources. releasePageState only toggles its
		// visibility, so the same items persist across page refreshes.
		if (modeSelectionContainer == null) {
			CourseNode c = CourseUtils.createStyledContainer(
				"container_testprep_mode_selection", "containerstyle_testprep_mode_selection",
				"testprep_mode_selection_container");
			c.setAttribute("topicPath", "topic");
			CourseTopic[] items = new CourseTopic[2];
			Asset asset = CourseUtils.createStyledItem("button_item_testprep_mode_selector", "",
				"tp_mode_id_0", "itemstyle_testprep_mode_radio_button");
			asset.setAttribute("value", PlayerContext.getResource("M_TestPrep_Study_Mode"));
			asset.setAttribute("isPageTextElement", "true");
			items[0] = asset;
			asset = CourseUtils.createStyledItem("button_item_testprep_mode_selector", "", "tp_mode_id_1",
				"itemstyle_testprep_mode_radio_button");
			asset.setAttribute("value", PlayerContext.getResource("M_TestPrep_Certification_Mode"));
			asset.setAttribute("isPageTextElement", "true");
			items[1] = asset;
			c.setItems(items);
			modeSelectionContainer = (ContainerAwt) ItemFactory.createItemFromInfoOnly(c);
		}
		return modeSelectionContainer;
	}

	protected ContainerAwt getTestprepChooseContainer() {
		// Built once: the choose-mode resource text has the token "|1" replaced by the path
		// assets/noop.htm, so a text such as "Read |1 first" becomes "Read assets/noop.htm first".
		// The item then gets the custom_launch id and a custom hyperlink action before being
		// created and cast to ContainerAwt.
		if (testprepChooseContainer == null) {
			String value = PlayerContext.getResource("M_TestPrepChooseMode");
			String modeDescriptionsHref = "assets/noop.htm";
			StringBuffer replaceString = new StringBuffer();
			replaceString.append("|");
			replaceString.append("1");
			value = StringUtil.replace(value, replaceString.toString(), modeDescriptionsHref);

			Asset asset = CourseUtils.createStyledItem("text_item", "", "testprepChooseText_id",
				"itemstyle_testprep_mode_choose");
			asset.setAttribute("value", value);
			asset.setId("custom_launch");
			asset.setAttribute("custom_hyperlink_action", "display_testprep_mode_descriptions");
			asset.setAttribute("topicPath", "topic");
			testprepChooseContainer = (ContainerAwt) ItemFactory.createItemFromPropertiesOnly(asset);
		}
		return testprepChooseContainer;
	}

	protected void updateElapsedTime() {
		// Formats the session's time spent, read through Date.getHours and getMinutes, into the
		// elapsed-time item. Both parts are zero-padded to two digits and hours appear only when
		// above zero. For 1 h 5 min the text is label + " 01 " + hour unit + " 05 " + minute unit;
		// for 0 h 7 min it is label + "  07 " + minute unit. elapsedTimeItem must exist, which
		// getElapsedTimeItem ensures in test-prep courses.
		Date timeSpent = getNavigationMgr().getSessionManager().getTimeSpent();
		String mins;
		String hours;
		String elapsedTimeLabel;
		int hoursNum = 0;
		try {
			// A null time shows 00 minutes with no hour part.
			if (timeSpent != null) {
				Integer i = new Integer(timeSpent.getMinutes());
				mins = i.toString();
				hoursNum = timeSpent.getHours();
				if (hoursNum <= 9) {
					StringBuffer sb = new StringBuffer("0");
					sb.append(new Integer(hoursNum).toString());
					hours = sb.toString();
				} else
					hours = (new Integer(hoursNum)).toString();
				if (i.intValue() <= 9) {
					StringBuffer sb = new StringBuffer("0");
					sb.append(mins);
					mins = sb.toString();
				}
			} else {
				mins = "00";
				hours = "00";
			}
		} catch (Exception e1) {
			System.out.println(
				"TestSummaryHeaderContainer.updateElapsedTime(): exception formatting elapsed time for display");
			mins = "00";
			hours = "00";
			hoursNum = 0;
		}
		elapsedTimeLabel = PlayerContext.getResource("M_HeaderElapsedTimeLabel");
		StringBuffer elapsedTimeString = new StringBuffer(elapsedTimeLabel);
		elapsedTimeString.append(" ");

		if (hoursNum > 0) {
			elapsedTimeString.append(hours);
			elapsedTimeString.append(" ");
			elapsedTimeString.append(
				PlayerContext.getResource("M_HeaderElapsedTimeHourUnitLabel"));
		}
		elapsedTimeString.append(" ");
		elapsedTimeString.append(mins);
		elapsedTimeString.append(" ");
		elapsedTimeString.append(
			PlayerContext.getResource("M_HeaderElapsedTimeMinuteUnitLabel"));
		elapsedTimeItem.setText(elapsedTimeString.toString());
	}

	/**
	 * @return com.zenvinor.cca.awt.item.TextItemAwt
	 */

	protected TextItem2 getElapsedTimeItem() {
		// Created once with the placeholder text label + " 00 " + minute unit; updateElapsedTime
		// overwrites it after a certification-mode test.
		if (elapsedTimeItem == null) {
			String elapsedTimeLabel = PlayerContext.getResource("M_HeaderElapsedTimeLabel");
			StringBuffer elapsedTimeString = new StringBuffer(elapsedTimeLabel);
			elapsedTimeString.append(" 00 ");
			elapsedTimeString.append(
				PlayerContext.getResource("M_HeaderElapsedTimeMinuteUnitLabel"));
			Asset asset = CourseUtils.createStyledItem("text_item", "", "testprepElapsedTime_id",
				"itemstyle_testprep_elapsed_time");
			asset.setAttribute("value", elapsedTimeString.toString());
			asset.setAttribute("topicPath", "topic");
			elapsedTimeItem = (TextItem2) ItemFactory.createItemFromPropertiesOnly(asset);
		}
		return elapsedTimeItem;
	}

	public void resizeInstructionItem() {
		// Copies the laid-out width into the item's width attribute and invalidates it, so the
		// next layout uses the width the item actually received; does nothing before the item is
		// built or after it is freed.
		if (instructionItem != null) {
			int actualWidth = instructionItem.getBounds().width;
			instructionItem.setAttrWidth(actualWidth);
			instructionItem.invalidate();
		}
	}

	private ContainerAwt createNorthCenterContainer() {
		// Builds the header's middle grid top to bottom: an optional learner-name row, then in
		// test-prep courses the choose-mode text, mode selector and elapsed time, and last the
		// instruction text. With the name shown in a test-prep course, the rows are 0 name, 1
		// choose text, 2 modes, 3 elapsed time and 4 instruction, with every row after the first
		// in column 1.
		CourseNode center = CourseUtils.createStyledContainer("center_container",
			"containerstyle_testsummary_northcenter", "text_item_container");
		center.setAttribute("topicPath", "");
		// This local shadows the field of the same name; createNorthContainer assigns the returned
		// container to the field.
		ContainerAwt centerContainer = (ContainerAwt) ItemFactory.createItemFromInfoOnly(center);

		GridBagConstraints gbc = this.getGridBagConstraints();
		GridBagLayout gbl = new GridBagLayout();
		centerContainer.setLayout(gbl);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;

		int xOffset = 0;
		TextItem2 nameLabelItem, nameValueItem;
		if (CourseSettings.getInstance().isDisplayStudentName()) {
			// Later rows start in column 1, so they line up under the name value rather than the
			// label.
			xOffset = 1;
			String nameLabel = PlayerContext.getResource("M_LearnerNameLabel");
			nameLabelItem = (TextItem2) ItemFactory.createItemFromPropertiesOnly(
				CourseUtils.createStyledItem("text_item", "", "namelabel_id", "textstyle_name_label"));
			nameLabelItem.setText(nameLabel);
			gbl.setConstraints(nameLabelItem, gbc);
			centerContainer.add(nameLabelItem, gbc);
			centerContainer.addChildComponent(nameLabelItem);

			String nameValue = PlayerContext.getInstance().getLearnerName();
			gbc.gridx++;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			nameValueItem = (TextItem2) ItemFactory.createDefaultValueItem(
				"com.zenvinor.cca.awt.item.TextItem2", "LearnerNameLabel");
			nameValueItem.setText(nameValue);
			gbl.setConstraints(nameValueItem, gbc);
			centerContainer.add(nameValueItem, gbc);
			centerContainer.addChildComponent(nameValueItem);
			gbc.gridy++;
		}
		gbc.gridx = xOffset;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;

		if (CourseSettings.getInstance().isCcaTestPrep()) {
			ContainerAwt testprepChooseCtr = getTestprepChooseContainer();
			gbl.setConstraints(testprepChooseCtr, gbc);
			centerContainer.add(testprepChooseCtr, gbc);
			centerContainer.addChildComponent(testprepChooseCtr);
			gbc.gridy++;

			ContainerAwt modeCtr = getModeSelectionContainer();
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5, 0, 5, 0);
			gbl.setConstraints(modeCtr, gbc);
			centerContainer.add(modeCtr, gbc);
			centerContainer.addChildComponent(modeCtr);
			gbc.gridy++;

			// getElapsedTimeItem also fills the elapsedTimeItem field, which updateElapsedTime and
			// releasePageState use.
			TextItem2 elapsedTimeItem = getElapsedTimeItem();
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 0, 10, 0);
			gbl.setConstraints(elapsedTimeItem, gbc);
			centerContainer.addChildComponent(elapsedTimeItem);
			centerContainer.add(elapsedTimeItem, gbc);
			gbc.gridy++;
		}

		// The instruction row gets all remaining height and is anchored bottom-left with
		// horizontal fill, so it sits at the foot of the column at full width.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		instructionItem = (TextItem2) ItemFactory.createItemFromPropertiesOnly(
			CourseUtils.createStyledItem("text_item", "", "instruct_id", "textstyle_testsumm_instruct"));
		gbl.setConstraints(instructionItem, gbc);
		centerContainer.addChildComponent(instructionItem);
		centerContainer.add(instructionItem, gbc);
		resizeListener = new LayoutResizeAdapter(this);
		instructionItem.addComponentListener(resizeListener);

		return centerContainer;
	}

	private ContainerAwt createBadgeContainer() {
		// Holds a single centered text item with placeholder text; releasePageState replaces that
		// text with the badge string each time it runs.
		CourseNode badgeContainer = CourseUtils.createStyledContainer("badge_container",
			"containerstyle_badge", "top_container");
		badgeContainer.setAttribute("topicPath", "");
		ContainerAwt container = (ContainerAwt) ItemFactory.createItemFromInfoOnly(badgeContainer);
		GridBagConstraints gbc = getGridBagConstraints();
		GridBagLayout gbl = new GridBagLayout();
		container.setLayout(gbl);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, 0);
		Asset a = CourseUtils.createStyledItem("text_item", "", "badge_id", "textstyle_badge");
		a.setAttribute("value", "Badge");
		badgeItem = (TextItem2) ItemFactory.createItemFromPropertiesOnly(a);
		gbl.setConstraints(badgeItem, gbc);
		container.add(badgeItem, gbc);
		container.addChildComponent(badgeItem);
		return container;
	}

	private void createNorthContainer() {
		// Places the badge on top, the middle grid in the center and the score grid on the right.
		// The middle container is kept in a field because releasePageState invalidates it after
		// changing its texts. The header is appended to childComponents, so that list must already
		// exist.
		northContainer = (ContainerAwt) ItemFactory.createItemFromInfoOnly(CourseUtils.createStyledContainer(
			"cmap_north_container", "containerstyle_testsummary_north", "top_container"));
		ContainerAwt badgeContainer = createBadgeContainer();
		northContainer.addChildComponent(badgeContainer);
		northContainer.add(badgeContainer, "North");
		centerContainer = createNorthCenterContainer();
		northContainer.addChildComponent(centerContainer);
		northContainer.add(centerContainer, "Center");
		ContainerAwt scoreContainer = createScoreContainer();
		northContainer.addChildComponent(scoreContainer);
		northContainer.add(scoreContainer, "East");
		northContainer.setPosition("north");
		childComponents.addElement(northContainer);
	}

	protected void addContainersFromData(CourseTree[] trees) {
		// The list is created here because createNorthContainer appends to it before the
		// superclass adds its containers; the resulting order is north, the superclass's
		// containers, then the footer.
		if (childComponents == null) {
			childComponents = new Vector();
		}
		createNorthContainer();
		super.addContainersFromData(trees);
		createFooter();
	}

	private void createFooter() {
		// Builds the south area, with a scrollable region wrapping the feedback text in the center
		// and the toolbar below it. The footer text is a placeholder that releasePageState
		// replaces with course feedback or hides.
		ContainerAwt bottomContainer = (ContainerAwt) ItemFactory.createItemFromInfoOnly(
			CourseUtils.createStyledContainer("footer_cont", "containerstyle_testsummary_footer",
				"text_item_container"));
		footerContainer = (ScrollableContainerAwt) ItemFactory.instantiate(
			"com.zenvinor.cca.awt.container.ScrollableContainerAwt");
		Asset a = CourseUtils.createStyledItem("text_item", "", "footer_id", "textstyle_no_insets");
		a.setAttribute("value", "default text");
		footerItem = (TextItem2) ItemFactory.createItemFromPropertiesOnly(a);
		footerContainer.init(footerItem, true);
		bottomContainer.add(footerContainer, "Center");
		bottomContainer.addChildComponent(footerContainer);
		// createToolbar fills toolbarContainer and the two toolbar buttons that setToolbarButtons
		// later shows or hides.
		createToolbar();
		bottomContainer.add(toolbarContainer, "South");
		bottomContainer.addChildComponent(toolbarContainer);
		bottomContainer.setPosition("south");
		childComponents.addElement(bottomContainer);
	}

	public boolean shouldShowFooter() {
		// True only when the session is graded, the playback mode is 83 and the current interface,
		// cast to Course, reports feedback; any other case hides the footer.
		boolean showFooter = false;
		int playbackMode = getNavigationMgr().getCourseState().getPlaybackMode();
		if (getNavigationMgr().getSessionManager().isGraded() && playbackMode == 83) {
			if (((Course) getNavigationMgr().getCourseState().getCurrentInterface()).hasFeedback())
				showFooter = true;
		}
		return showFooter;
	}

	public void releasePageState() {
		// Refreshes everything that depends on the current test state; it expects the containers
		// built by addContainersFromData and the toolbar to exist.
		super.releasePageState();
		if (CourseSettings.getInstance().isFlagSet("RESULT_FILTERING_ENABLED") && CcaPlayerContext.isEnabled()) {
			// With result filtering on, content-panel children re-read their page status, so the
			// visibility check on scores below sees current values.
			if (getNavigationMgr().getCourseState().getPlaybackMode() == MODE_TEST_SUMMARY) {
				refreshChildStates();
			}
		}
		// Assessment-only courses flush pending scores through the session's ResultsTracker and
		// turn off the idle timer when an idle limit is configured.
		if (CourseSettings.getInstance().isCcaAssessmentOnly()) {
			((ResultsTracker) PlayerContext.getInstance().createSession()).flushPendingScores();
			if (CourseSettings.getInstance().getProperty("IDLE_SECONDS") != null) {
				IdleTimer.getInstance().setEnabled(false);
			}
		}
		setPageTitle(getCourseNavigator().getTitle());
		NavigationState navigationState = getNavigationMgr().getCourseState();
		// Stored for setNavButtons, setToolbarButtons, next and getFirstItemFocus, which branch on
		// it afterwards.
		playbackMode = navigationState.getPlaybackMode();
    
		// 84: the test has been taken and its results are shown; 83: the test is still to be taken
		if (playbackMode == 84) {
			super.badge = PlayerContext.getResource("M_TestResultsLabel");
	    
			takeTestButton.setVisible(false);
			// Retake is made visible only for non-course tests outside assessment-only courses;
			// otherwise it keeps its earlier visibility.
			if (!getNavigationMgr().getSessionManager().isCourseTest()
          && !CourseSettings.getInstance().isCcaAssessmentOnly())
			{
				retakeButton.setVisible(true);
			}
	    
			// The instruction text starts as the topic review text and is cleared when filtering
			// hides every score. In an assessment-only course with both flags set and a retry
			// available, it becomes retakeText + " " + retakeFailedText; with only the retry flag
			// it is " " + retakeFailedText. For a non-course test with summary retest allowed,
			// topicRetakeText is appended after a space.
			String instructStr = topicReviewText;
	    
			if (CourseSettings.getInstance().isFlagSet("RESULT_FILTERING_ENABLED") && CcaPlayerContext.isEnabled()) {
				boolean scoreItemVisible = false;
				// A score counts as visible when a child has a page and its result is shown; the
				// loop stops at the first such child.
				for (int i = 0; i < contentPanel.getChildComponents().size(); i++) {
					f scoreItem = (f) contentPanel.getChildComponents().elementAt(i);
					if (scoreItem != null && scoreItem.getCourseItem() != null && scoreItem.isResultVisible()) {
						scoreItemVisible = true;
						break;
					}
				}
	      // hide instruction text if no score item is showing
				if (!scoreItemVisible)
					instructStr = "";
			}
	    
			if (CourseSettings.getInstance().isCcaAssessmentOnly()) {
				instructStr = "";
				if (CourseSettings.getInstance().getBooleanProperty("CCA_DISPLAY_RETAKE_TEST_BUTTON_ON_TEST_SUMMARY", false)) {
					instructStr = retakeText;
				}
				if (CourseSettings.getInstance().getBooleanProperty("CCA_DISPLAY_RETRY_BUTTON_ON_TEST_SUMMARY", false)) {
					if (getNavigationMgr().getSessionManager().canRetry())
						instructStr += " " + retakeFailedText;
				}
			} else if (!getNavigationMgr().getSessionManager().isCourseTest() && CourseSettings.isSummaryTopicRetestAllowed())	{
				instructStr += " " + topicRetakeText;
			}
	    
			instructionItem.setText(instructStr);
			if (testprepChooseContainer != null) {
				testprepChooseContainer.setVisible(false);
			}
			if (modeSelectionContainer != null) {
				modeSelectionContainer.setVisible(false);
			}
			// Elapsed time is shown only after a certification-mode test in a test-prep course;
			// otherwise its visibility is left as it was.
			if (CourseSettings.getInstance().isCcaTestPrep()) {
				if (getNavigationMgr().getSessionManager().getTestMode() == TestSession.CERTIFICATION_MODE) {
					updateElapsedTime();
					elapsedTimeItem.setVisible(true);
				}
			}
		} else {
			// Any mode other than 84 gets the start-test view: start text, the session label as
			// badge, take-test visible, retake hidden, test-prep choosers shown and elapsed time
			// hidden.
			instructionItem.setText(startTestText);
			super.badge = getCourseNavigator().getLabel();
	    
			takeTestButton.setVisible(true);
			retakeButton.setVisible(false);
			if (testprepChooseContainer != null) {
				testprepChooseContainer.setVisible(true);
			}
			if (modeSelectionContainer != null) {
				modeSelectionContainer.setVisible(true);
			}
			if (elapsedTimeItem != null) {
				elapsedTimeItem.setVisible(false);
			}
		}
    
		badgeItem.setText(super.badge);
		// The score text starts with "|> "; a negative best score means none is recorded, so it
		// shows "---" when the course has scored lessons or the no-assessment resource text
		// otherwise.
		if (courseScoreItem != null && courseScoreEnabled) {
			// The course score, the best (score mode 1), is kept in the superclass field zoom.
			super.zoom = course.getBestScore();
			if (super.zoom >= 0) {
				courseScoreItem.setText(
					"|> " + CourseUtils.formatScoreWithPlaces(super.zoom, 1) + CourseUtils.getPercentSuffix());
			} else if (course.hasScoredLessons()) {
				courseScoreItem.setText("|> " + "---");
			} else {
				courseScoreItem.setText("|> " + PlayerContext.getResource("M_ItemNoAssessment"));
			}
		}
		// Completion is re-read from the player context; the icon switches between the complete
		// and started images and is absent when the score row shows the course score instead.
		if (completionNotificationEnabled) {
			String status = "";
			PlayerContext.getInstance().refreshState();
			if (PlayerContext.getInstance().isExitComplete()) {
				status = PlayerContext.getResource("M_CompletionStatusCompleted");
				if (statusIcon != null)
					statusIcon.setImage(completeImage);
			} else {
				status = PlayerContext.getResource("M_CompletionStatusStarted");
				if (statusIcon != null)
					statusIcon.setImage(startedImage);
			}
		}
		// Invalidated because the instruction text and the visibility of the choosers inside it
		// may have changed.
		centerContainer.invalidate();
    
		// The footer shows the current course's feedback only when shouldShowFooter allows it;
		// otherwise both the text and its scroll region are hidden.
		if (shouldShowFooter() && footerItem != null) {
			footerItem.setVisible(true);
			footerContainer.setVisible(true);
			footerItem.setText(((Course) navigationState.getCurrentInterface()).getFeedback());
		} else {
			footerItem.setVisible(false);
			footerContainer.setVisible(false);
		}
		validate();
	}

	private void refreshChildStates() {
		// Passes each content-panel child its page's current status through onStateChanged;
		// children without a page are skipped, and a missing panel or child list makes this a
		// no-op.
		if (contentPanel == null || contentPanel.getChildComponents() == null) {
			return;
		}
		for (int i = 0; i < contentPanel.getChildComponents().size(); i++) {
			f scoreItem = (f) contentPanel.getChildComponents().elementAt(i);
			CoursePage page = scoreItem.getCourseItem();
			if (page != null) {
				scoreItem.onStateChanged(page.getStatus());
			}
		}
	}

	public boolean next() {
		// After a test (mode 84) in a topic SCO launch, it jumps to the course's
		// getSection05Locator target. In course test mode, it navigates to the current interface's
		// own locator. Both cases return false without calling super.next; any other case uses the
		// superclass behaviour.
		CourseSettings courseSettings = CourseSettings.getInstance();
		if (courseSettings.isCcaTopicScoLaunch() && playbackMode == 84) {
			CoursePage currentPage = getNavigationMgr().getCourseState().getCurrentInterface();
			getNavigationMgr().navigateToItem(((Course) currentPage).getSection05Locator(), true);
			return false;
		}

		if (getNavigationMgr().isCourseTestMode()) {
			CcaLocator ccaLocator = getNavigationMgr().getCourseState().getCurrentInterface().getLocator();
			getNavigationMgr().navigateToItem(ccaLocator, true);
			return false;
		}

		return super.next();
	}

	public void setNavButtons() {
		// Before a test (83), the toolbar is enabled in course test mode. It is shown disabled for
		// a certification-mode course test, an active override or when navigation is not allowed,
		// and enabled otherwise. In other modes, course test mode gives shown disabled with state
		// (false, false), and allowed navigation gives shown disabled with state (true, true).
		// Otherwise the state is (false, false), and the toolbar is shown disabled if navigation
		// is blocked or hidden if not.
		NavigationState navigationState = getNavigationMgr().getCourseState();
		if (playbackMode == 83) {
			if (getNavigationMgr().isCourseTestMode()) {
				getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
			} else if ((getNavigationMgr().getSessionManager().getTestMode() == TestSession.CERTIFICATION_MODE
					&& getNavigationMgr().getSessionManager().isCourseTest())
					|| navigationState.isOverrideActive()
					|| !getNavigationMgr().canNavigate()) {
				getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
			} else {
				getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
			}
		} else {
			if (getNavigationMgr().isCourseTestMode()) {
				getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
				getNavigationMgr().setToolbarState(false, false);
			} else {
				if (getNavigationMgr().canNavigate()) {
					getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
					getNavigationMgr().setToolbarState(true, true);
				} else {
					getNavigationMgr().setToolbarState(false, false);
					if (getNavigationMgr().isNavigationBlocked()) {
						getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
					} else {
						getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
					}
				}
			}
		}
	}

	public void setToolbarButtons() {
		// Starts with the toolbar container and both buttons hidden, then shows parts for the
		// stored mode; nothing is shown when the extension helper returns no toolbar or the mode
		// is neither 83 nor 84.
		super.setToolbarButtons();
		toolbarContainer.setVisible(false);
		skipTestButton.setVisible(false);
		gotoEndButton.setVisible(false);
		AssessmentToolbar toolbar = ((AssessmentToolbar) ((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().getNavigatorPanel());
		if (playbackMode == 83) {
			if (toolbar != null) {
				toolbar.setVisible(true);
				toolbarContainer.setVisible(true);
				// Skip-test appears before a test only when navigation is allowed or in course
				// test mode.
				if (getNavigationMgr().canNavigate() || getNavigationMgr().isCourseTestMode()) {
					skipTestButton.setVisible(true);
				}
				validate();
			}
		} else if (playbackMode == 84) {
			if (toolbar != null) {
				toolbar.setVisible(true);
				boolean needValidate = false;
				// Each summary flag changes the toolbar only when its condition holds, and
				// validate runs only if at least one of them did.
				if (CourseSettings.getInstance().getBooleanProperty("CCA_DISPLAY_STATUS_BUTTON_ON_TEST_SUMMARY", false)) {
					if (getCourseNavigator().isStatusAvailable()) {
						toolbar.setHighlighted(true);
						needValidate = true;
					}
				}
				if (CourseSettings.getInstance().getBooleanProperty("CCA_DISPLAY_RETAKE_TEST_BUTTON_ON_TEST_SUMMARY", false)) {
					toolbar.setReadOnly(true);
					needValidate = true;
				}
				if (CourseSettings.getInstance().getBooleanProperty("CCA_DISPLAY_RETRY_BUTTON_ON_TEST_SUMMARY", false)) {
					if (courseNavigator.canRetry()) {
						toolbar.setMuted(true);
						needValidate = true;
					}
				}
				// Goto-end appears for topic-scope or lesson-scope tests outside assessment and
				// test-prep courses.
				if ((courseNavigator.getTestLocator().isTopicScope()
            || courseNavigator.getTestLocator().isLessonScope())
            && !CourseSettings.getInstance().isAssessmentOrTestPrep()
            && !CourseSettings.getInstance().isCcaTestPrep())
				{
					toolbarContainer.setVisible(true);
					gotoEndButton.setVisible(true);
					needValidate = true;
				}
				if (needValidate)
					validate();
			}
		}
	}

	public Component getFirstItemFocus() {
		// Chooses the initial focus: the nav bar controller's focus item before a test, and the
		// toolbar's first interactive item after a test in an assessment-only course. Otherwise,
		// including when there is no toolbar, it is this page's first interactive item.
		AssessmentToolbar toolbar = ((AssessmentToolbar) ((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().getNavigatorPanel());
		if (toolbar != null) {
			if (playbackMode == 83) {
				return (Component) NavBarController.getInstance().getFocusItem();
			} else if (playbackMode == 84 && CourseSettings.getInstance().isCcaAssessmentOnly()) {
				return toolbar.getFirstInteractiveItem(toolbar);
			}
		}
		return getFirstInteractiveItem(this);
	}

	protected CourseMapContainer createContentPanel() {
		// Created once by class name and reused; releasePageState and refreshChildStates read this
		// panel's children.
		if (contentPanel == null) {
			contentPanel = (CourseMapContainer) ItemFactory.instantiate("com.zenvinor.cca.awt.assess.TestSummaryPanel");
		}
		return contentPanel;
	}

	protected CourseMapBase createHeader() {
		// Created once by class name; the player is set before init receives the styled header
		// node.
		if (headerPanel == null) {
			CourseMapBase component = (CourseMapBase) ItemFactory.instantiate("com.zenvinor.cca.awt.assess.ScoreColumnsPanel");
			component.setPlayer(getNavigationMgr());
			headerPanel = component;
			CourseNode courseNode = CourseUtils.createStyledContainer2("map_container",
				"containerstyle_testsummary_header", "text_item_container");
			headerPanel.init(courseNode);
		}
		return headerPanel;
	}

	protected ContainerAwt createContainer() {
		// Appends the center container to childComponents, so that list must exist when this is
		// called.
		ContainerAwt container = (ContainerAwt) ItemFactory.createItemFromInfoOnly(
			CourseUtils.createStyledContainer("testsummary_container", "containerstyle_testsummary",
				"center_container"));
		container.setPosition("center");
		childComponents.addElement(container);
		return container;
	}

	private void createCourseScoreLabel() {
		// Builds the best-score label from its resource; the text is cleared when the course score
		// is disabled.
		String scoreLabel = PlayerContext.getResource("M_BestCourseScoreLabel");
		Asset a = CourseUtils.createStyledItem2("text_item", "", "score_id",
			"textstyle_course_score_label");
		a.setAttribute("value", scoreLabel);
		courseScoreLabelItem = (TextItem2) ItemFactory.createItemFromPropertiesOnly(a);
		if (!courseScoreEnabled) {
			courseScoreLabelItem.setText("");
		}
	}

	private void createToolbar() {
		// Lays out two borderless buttons in one row: skip-test at column 0 anchored top-left and
		// goto-end at column 1 centered, both hidden until setToolbarButtons. The buttons are
		// added without constraints, so the setConstraints calls on the layout are what place
		// them.
		toolbarContainer = (ContainerAwt) ItemFactory.createItemFromInfoOnly(
			CourseUtils.createStyledContainer("toolbar_container", "containerstyle_testsummary_toolbar",
				"text_item_container"));
		GridBagConstraints gbc = getGridBagConstraints();
		GridBagLayout gbl = new GridBagLayout();
		toolbarContainer.setLayout(gbl);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, 0);
		skipTestButton = (ButtonItem) ItemFactory.createAccessibleItemDefault(
			"com.zenvinor.cca.awt.item.ButtonItem", "TestSummarySkipTestButton", "AssessmentSkipTestButton",
			KeyEvent.VK_K, true, true);
		skipTestButton.setPaintBorder(false);
		skipTestButton.setVisible(false);
		skipTestButton.setFocusTraversable(true);
		SkipTestListener listener1 = new SkipTestListener(this);
		skipTestButton.setActionListener(listener1);
		gbl.setConstraints(skipTestButton, gbc);
		toolbarContainer.add(skipTestButton);
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gotoEndButton = (ButtonItem) ItemFactory.createAccessibleItemDefault(
			"com.zenvinor.cca.awt.item.ButtonItem", "TestSummaryGotoEndButton", "GotoCourseEnd", 0, false, false);
		gotoEndButton.setPaintBorder(false);
		gotoEndButton.setVisible(false);
		gotoEndButton.setFocusTraversable(true);
		GotoEndListener listener2 = new GotoEndListener(this);
		gotoEndButton.setActionListener(listener2);
		gbl.setConstraints(gotoEndButton, gbc);
		toolbarContainer.add(gotoEndButton);
	}

	private void loadStatusImages() {
		// Loads both status images once and waits on a shared tracker until they finish. Only
		// startedImage is checked, so both reload together after freeAllResources clears them. An
		// IOException is ignored, leaving any unloaded image null.
		if (startedImage == null) {
			String startedImageName = PlayerContext.getResource(
				"M_CCAItemStatus_IMAGE_STARTED");
			String completeImageName = PlayerContext.getResource(
				"M_CCAItemStatus_IMAGE_COMPLETE");
			MediaTracker tracker = ImageCache.newTracker();
			try {
				startedImage = ImageCache.loadImageTracked(startedImageName, tracker);
				completeImage = ImageCache.loadImageTracked(completeImageName, tracker);
				ImageCache.waitForImages(tracker);
			} catch (IOException ex) {
				// do nothing
			}
		}
	}

	public void init(CourseModule module) {
		// The course score is shown by default and completion notification is off unless
		// configured; these values replace the constructor's defaults before super.init runs, and
		// the status images load after it.
		courseScoreEnabled = CourseSettings.getInstance().getBooleanProperty(
			"CCA_DISPLAY_COURSE_SCORE_IN_SUMMARY_HEADER", true);
		completionNotificationEnabled = CourseSettings.getInstance().getBooleanProperty(
			"CCA_USER_COMPLETION_NOTIFICATION_ON_TEST_SUMMARY", false);
		super.init(module);
		loadStatusImages();
	}

	public AssessPage() {
		// Sets defaults that init may replace and resolves the instruction texts once, so a page
		// keeps the texts current at construction.
		super();
		playbackMode = 50;
		courseScoreEnabled = true;
		completionNotificationEnabled = false;
		skipTestButton = null;
		gotoEndButton = null;
		statusIcon = null;
		modeSelectionContainer = null;
		elapsedTimeItem = null;
		resizeListener = null;

		startTestText = PlayerContext.getResource("M_HeaderStartTest");

		topicReviewText = PlayerContext.getResource("M_HeaderTopicReview");

		topicRetakeText = PlayerContext.getResource("M_HeaderTopicRetake");

		retakeText = PlayerContext.getResource("M_TestPrepRetake");

		retakeFailedText = PlayerContext.getResource("M_TestPrepRetakeFailed");
	}
}
