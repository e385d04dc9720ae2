/*
 * Builds and refreshes the course map page: a north area holding tab buttons, a goal and
 * instruction block and, outside table-of-contents mode, a score panel, plus an optional graphics
 * sidebar. init reads tocMode and the score and completion flags from CourseSettings, loads the
 * shared status icons, then hands off to the superclass. addContainersFromData builds the north
 * container before the superclass handles the children. releasePageState is the refresh path: it
 * switches panels by tocMode, fills in score, status icon, test button and instruction text, and
 * once the topic is loaded runs isFadeWithBehavior to limit which lesson rows can be retested.
 * freeAllResources releases every item the page built, including the static icons shared across
 * instances.
 */
package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.ScrollableContainerAwt;
import com.zenvinor.cca.awt.image.GifImageItem;
import com.zenvinor.cca.awt.image.ImageItem;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.item.ToggleButtonItem2;
import com.zenvinor.cca.awt.item.de;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Vector;

/**
 * Course map variant that adds score, completion status, goal text and navigation enforcement on
 * top of CourseMapPage2; most of its fields are declared at the bottom of the class and are filled
 * by the create methods below.
 */
public class CourseMapPage extends CourseMapPage2
{
    /**
     * Built only by createScoreContainer when completionNotification is on; releasePageState picks
     * one of the three static icons for it.
     */
    protected ImageItem statusIcon = null;

    /**
     * Static, so every course map page shares one set of icons. loadStatusImages fills them once,
     * keyed on startedIcon being null, and freeAllResources clears them for all instances, so the
     * next init loads them again.
     */
    protected static TrackedImage completeIcon;
    protected static TrackedImage startedIcon;
    protected static TrackedImage notStartedIcon;

    /**
     * Set the first time releasePageState sees the topic loaded, so isFadeWithBehavior runs once
     * per page even though releasePageState is called on every refresh.
     */
    boolean navigationBuilt = false;

    /**
     * Navigates only when the playback state is neither 1 nor 2, or is 2 while the playback mode
     * is MODE_COURSE_MAP; otherwise it does nothing. In pre-test mode the target is the pre-test
     * item, else the item from getUndenaryIdentifierFactory, each passed with the flags true,
     * false, false and the caller's animate value.
     */
    void navigateToStartPage(boolean animate)
    {
        if ((getNavigationMgr().getCourseState().getPlaybackState() != 1) &&
                ((getNavigationMgr().getCourseState().getPlaybackState() != 2) || (getNavigationMgr().getCourseState().getPlaybackMode() == PlayerConstants.MODE_COURSE_MAP)))
        {
            if (isPreTestMode()) {
                getNavigationMgr().navigateWithFlags(course.getPreTestItem(), true, false, false, animate);
            }
            else {
                getNavigationMgr().navigateWithFlags(course.getUndenaryIdentifierFactory(), true, false, false, animate);
            }
        }
    }

    public boolean isCourseMapPage() {
        return true;
    }

    /**
     * Creates the lesson list reflectively on the first call and caches it in the superclass
     * field, so repeated calls return the same instance.
     */
    protected CourseMapContainer createContentPanel()
    {
        if (super.contentPanel == null)
            super.contentPanel = (CourseMapContainer) ItemFactory.instantiate("com.zenvinor.cca.awt.cmap.CourseMapLessonList");
        return super.contentPanel;
    }

    /**
     * Built once; setPlayer runs before init so the header has its navigation manager when it
     * applies the styled container properties. Later calls return the cached header.
     */
    protected CourseMapBase createHeader()
    {
        if (super.headerPanel == null)
        {
            CourseMapBase header = (CourseMapBase) ItemFactory.instantiate("com.zenvinor.cca.awt.cmap.CourseMapHeader");
            header.setPlayer(getNavigationMgr());
            super.headerPanel = header;
            CourseNode props = CourseUtils.createStyledContainer2("map_container", "containerstyle_coursemap_header", "text_item_container");
            super.headerPanel.init(props);
        }

        return super.headerPanel;
    }

    /**
     * Initial focus goes to the course map button on the nav bar window, not to any item on this
     * page.
     */
    public Component getFirstItemFocus()
    {
        return (Component) NavBarController.getInstance().getNavBarWindow().getCoursemapButton();
    }

    /**
     * All three must hold: course testing allowed globally, pre-tests allowed in the settings
     * instance, and a course test type other than 4. The result decides both the start target in
     * navigateToStartPage and the test button label in releasePageState.
     */
    private boolean isPreTestMode()
    {
        return CourseSettings.isCourseTestingAllowed() &&
                CourseSettings.getInstance().isPreTestAllowed() &&
                course.getTestType() != 4;
    }

    /**
     * Returns the completed text once the player context reports exit complete, otherwise the
     * started text; there is no not-started variant, unlike the status icon.
     */
    public String getCompletionStatusText()
    {
        String text;

        if (PlayerContext.getInstance().isExitComplete())
            text = PlayerContext.getResource("M_CompletionStatusCompleted");
        else
            text = PlayerContext.getResource("M_CompletionStatusStarted");

        return text;
    }

    /**
     * Refreshes the page for the current mode. TOC mode swaps the score panel for the graphics
     * sidebar; the other branch opens a session, shows the score panel (building it if needed) and
     * updates score, status icon and test button. Both branches then have their instruction text
     * replaced by the common block below, which also sets content visibility and triggers the
     * one-time navigation enforcement.
     */
    public void releasePageState()
    {
        if (this.tocMode)
        {
            if (this.scoreContainer != null)
                this.scoreContainer.setVisible(false);

            if (this.testButton != null)
                this.testButton.setVisible(false);

            if (this.graphicsContainer != null)
                this.graphicsContainer.setVisible(true);

            if (this.instructItem != null)
            {
                this.instructItem.setText(PlayerContext.getResource("M_InstructionReturn") +
                        " " + getInstructionText());
            }
        }
        else
        {
            PlayerContext pc = PlayerContext.getInstance();

            pc.createSession();
            if (CourseSettings.isUserCompletionNotification())
                pc.refreshState();

            if (this.graphicsContainer != null)
                this.graphicsContainer.setVisible(false);

            // createNorthContainer builds the score panel only when tocMode is false at build
            // time, so a page built in TOC mode gets it here on its first non-TOC refresh.
            // createScoreContainer can still leave it null when score, completion notification and
            // course testing are all off, hence the second null check.
            if (this.scoreContainer == null)
            {
                createScoreContainer();
                if (this.scoreContainer != null)
                {
                    this.northContainer.addChildComponent(this.scoreContainer);
                    this.northContainer.add(scoreContainer, BorderLayout.EAST);
                }
            }

            if (this.scoreContainer != null)
                this.scoreContainer.setVisible(true);

            if (this.scoreValue2 != null)
            {
                // A negative score means no score. 0.0 still shows as a formatted score. An
                // assessed course without a score shows dashes, and an unassessed one shows the
                // no-assessment text. The score shown is the course's best (score mode 1).
                super.zoom = course.getBestScore();

                // Example: a best score of 85.0 yields " |> " plus formatScore(85.0) plus the
                // percent suffix; -1.0 on an assessed course yields " |> ---".
                if (super.zoom >= 0.0)
                {
                    scoreValue2.setText(" |> " + CourseUtils.formatScore(super.zoom) + CourseUtils.getPercentSuffix());
                }
                else if (course.isAssessment())
                {
                    scoreValue2.setText(" |> ---");
                }
                else
                {
                    scoreValue2.setText(" |> " + PlayerContext.getResource("M_ItemNoAssessment"));
                }
            }

            // Checked in order: exit complete gives completeIcon, else isAllowed gives
            // startedIcon, else notStartedIcon. statusIcon exists only when the score panel was
            // built with completion notification on.
            if (completionNotification && statusIcon != null)
            {
                if (pc.isExitComplete()) {
                    statusIcon.setImage(completeIcon);
                }
                else if (pc.isAllowed()) {
                    statusIcon.setImage(startedIcon);
                }
                else {
                    statusIcon.setImage(notStartedIcon);
                }
            }

            if (testButton != null)
            {
                this.testButton.setVisible(true);
                // The same resource string is used for both the button text and its label, the
                // pre-test or the course test wording depending on isPreTestMode.
                if (isPreTestMode()) {
                    testButton.setTextWithFlag(PlayerContext.getResource("M_CoursePreTestButton"), true);
                    testButton.setLabelText(PlayerContext.getResource("M_CoursePreTestButton"));
                }
                else {
                    testButton.setTextWithFlag(PlayerContext.getResource("M_CourseTestButton"), true);
                    testButton.setLabelText(PlayerContext.getResource("M_CourseTestButton"));
                }
                // Enabled colors only when the course exists, allows retests and is an assessment;
                // every other case applies the disabled colors while the button stays visible.
                if (this.course != null && this.course.isRetestAllowed() && this.course.isAssessment())
                    testButton.applyEnabledColors(true);
                else testButton.applyEnabledColors(false);
            }

            if (this.instructItem != null)
            {
                this.instructItem.setText(PlayerContext.getResource("M_InstructionReturn") +
                        " " + getInstructionText());
            }
        }

        String text;

        // This overwrites the instruction text set in either branch above. It reads "start" until
        // the navigation manager has a current item (a page shown, or the LMS bookmark), and
        // "return" after that, as the Resume button's label does.
        if (getNavigationMgr().getCurrentItem() != null)
        {
            // A current item means loading has finished, so the loading animation from the tab
            // container is stopped and hidden here as well as in setBookmarkLoaded.
            hideLoadingAnimation();
            text = PlayerContext.getResource("M_InstructionReturn") +
                    " " + getInstructionText();
            if (this.instructItem != null)
                this.instructItem.setText(text);
        }
        else
        {
            text = PlayerContext.getResource("M_InstructionStart") +
                    " " + getInstructionText();
            if (this.instructItem != null)
                this.instructItem.setText(text);
        }

        // Content visibility follows tocMode.
        super.setContentVisible(tocMode);
        // Enforcement runs only after the topic is loaded, and only once, because navigationBuilt
        // is set before the call.
        if ((course.isTopicLoaded()) && (!navigationBuilt))
        {
            navigationBuilt = true;
            isFadeWithBehavior(getContentPanel());
        }
    }

    /**
     * Reads the instruction container's current width and stores it as its width attribute, then
     * resets the text item's height so the instruction text is measured again against that width.
     * The container is invalidated first so a later layout pass picks up the change. Does nothing
     * until both the item and the container exist.
     */
    public void updateLayoutWidth()
    {
        if (this.instructItem != null && this.instructContainer != null)
        {
            this.instructContainer.invalidate();
            Rectangle bounds = this.instructContainer.getBounds();
            int widthy = bounds.width;
            this.instructContainer.setAttrWidth(widthy);
            this.instructItem.resetHeight();
            this.instructItem.invalidate();
        }
    }

    /**
     * Both fields exist only when the tab container was built in TOC mode without
     * RESULTS_DISABLED, so each is null-checked; the animation is stopped before it is hidden so
     * it does not keep running unseen.
     */
    private void hideLoadingAnimation()
    {
        if (animImage != null)
        {
            animImage.stopAnimation();
            animImage.setVisible(false);
        }
        if (loadingLabel != null)
            loadingLabel.setVisible(false);
    }

    /**
     * Called when bookmark loading ends. Only a successful load (true) refreshes the page state
     * and swaps the nav bar page order; either way the loading indicator is hidden and the page is
     * repainted.
     */
    public void setBookmarkLoaded(boolean state)
    {
        if (state)
        {
            releasePageState();
            NavBarController.getInstance().swapPageOrder();
        }
        hideLoadingAnimation();
        clippedPaint();
    }

    /**
     * Turns the toolbar off for this page through a style; nothing happens when no attributes are
     * set.
     */
    protected void configureResizable()
    {
        if (this.attributes != null)
        {
            this.attributes.setStyle("useToolbar", "false");
        }
    }

    /**
     * Sets no navigation buttons on this page.
     */
    public void setNavButtons()
    {
    }

    /**
     * The label made here and the value item made in createScoreContainer are both created with
     * the id score_id.
     */
    private void createBestScoreLabel() {
        String labelText = PlayerContext.getResource("M_BestCourseScoreLabel");

        Asset labelProps = CourseUtils.createStyledItem2("text_item", "", "score_id", "textstyle_course_score_label");
        labelProps.setAttribute("value", labelText);
        bestScoreLabel = (TextItem2) ItemFactory.createItemFromPropertiesOnly(labelProps);
    }

    /**
     * Builds the score panel as a GridBagLayout of up to three rows, each enabled feature taking
     * the next row: best score label and value, then completion button and status icon, then the
     * test button spanning both columns. Example: score shown, no completion notification, testing
     * allowed gives label and value in row 0 and the test button in row 1. When none of the three
     * features is on, it builds nothing and returns the existing field, which may be null.
     */
    private ContainerAwt createScoreContainer()
    {
        if (!showCourseScore && !completionNotification && !CourseSettings.isCourseTestingAllowed())
        {
            return scoreContainer;
        }

        CourseNode props = CourseUtils.createStyledContainer2("score_container", "containerstyle_coursescore", "text_item_container");
        this.scoreContainer = (ContainerAwt)ItemFactory.createItemFromInfoOnly(props);

        GridBagConstraints c = getGridBagConstraints();
        GridBagLayout gb = new GridBagLayout();
        scoreContainer.setLayout(gb);

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weighty = 0.0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.fill = GridBagConstraints.NONE;
        // A fresh Insets object, so the later in-place edits to c.insets.right do not touch any
        // other constraints.
        c.insets = new Insets(0,0,0,0);

        //-----Add best score label and score value
        if (showCourseScore)
        {
            // Without a completion row the score row takes the vertical weight; otherwise the
            // completion row takes it.
            if (!completionNotification)
                c.weighty = 1.0;

            createBestScoreLabel();

            gb.setConstraints(bestScoreLabel, c);
            scoreContainer.add(bestScoreLabel, c);
            scoreContainer.addChildComponent(bestScoreLabel);

            // Column 1 takes no extra width, so the value stays at its preferred size and the
            // label column absorbs the slack.
            c.gridx = 1;
            c.weightx = 0.0;

            Asset valueProps =CourseUtils.createStyledItem2("text_item", "", "score_id", "textstyle_course_score");
            scoreValue2 = (TextItem2) ItemFactory.createItemFromPropertiesOnly(valueProps);
            gb.setConstraints(scoreValue2, c);
            scoreContainer.add(scoreValue2, c);
            scoreContainer.addChildComponent(scoreValue2);

            // Reset for the next row: column 0, next gridy, weights back to the label column's
            // values.
            c.gridx = 0;
            c.gridy++;
            c.weighty = 0.0;
            c.weightx = 1.0;
        }

        //-----Add completion status button and tick image
        if (completionNotification)
        {
            // The completion button gets a right inset from a resource to separate it from the
            // status icon; the inset is set back to 0 before the icon is placed.
            c.weighty = 1.0;
            c.insets.right = PlayerContext.getInt("M_8x6CompletionStatusButton_INSET_RIGHT");
            completionButton =
                    de.createWithTooltip("CompletionStatusButton",
                    80, true, true, false);
            completionButton.setLabelHidden(false);
            completionButton.setUnderlined(false);
            completionButton.setToggleOnClick(true);

            completionButton.setActionListener(new PlayerRefreshTask(this));
            gb.setConstraints(completionButton, c);
            scoreContainer.add(completionButton, c);
            c.gridx = 1;
            c.weightx = 0.0;
            c.insets.right = 0;

            // Created by class name with default values for the StatusIconHeader item; its image
            // is chosen later in releasePageState.
            statusIcon = (ImageItem) ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.image.ImageItem", "StatusIconHeader");
            gb.setConstraints(statusIcon, c);
            scoreContainer.add(statusIcon, c);
            scoreContainer.addChildComponent(statusIcon);

            c.gridx = 0;
            c.gridy++;
            c.weighty = 0.0;
            c.weightx = 1.0;
        }

        //----- Add test button
        if (CourseSettings.isCourseTestingAllowed())
        {
            // Anchored bottom right and spanning both columns, so it sits under whichever of the
            // score and completion rows exist.
            c.anchor = GridBagConstraints.SOUTHEAST;
            c.gridwidth = 2;

            testButton = (zb) ItemFactory.createAccessibleItemDefault("com.zenvinor.cca.awt.item.ButtonItem",
                    "CourseTestButton", "CourseTestButton",
                            67, true, true);
            testButton.setActionListener(new NavigationHandler(this));
            testButton.setRolloverEnabled(true);
            gb.setConstraints(testButton, c);
            scoreContainer.add(testButton, c);
            scoreContainer.addChildComponent(testButton);
        }

        return scoreContainer;
    }

    /**
     * The instruction text is seeded with the return prefix; releasePageState later replaces it
     * with the start or return wording. The text item's id instruct_id is what init uses to find
     * it.
     */
    private ContainerAwt createInstructContainer()
    {
        CourseNode props = CourseUtils.createStyledContainer2("instruct_container", "containerstyle_course_instr", "text_item_container");
        props.setAttribute("topicPath", "");
        Asset textProps = CourseUtils.createStyledItem2("text_item", "", "instruct_id", "textstyle_instruct");

        textProps.setAttribute("value", PlayerContext.getResource("M_InstructionReturn") +
                " " +getInstructionText());
        props.setItems(new Asset[] { textProps });

        return(ContainerAwt)ItemFactory.createItemFromInfoOnly(props);
    }

    /**
     * Leaves goalContainer null when the course has no goal text. Otherwise it wraps a styled text
     * container holding the goal in a ScrollableContainerAwt created by class name.
     */
    private void createGoalContainer()
    {
        String goalText = course.getGoal();

        if ((goalText == null) || (goalText.length() == 0))
        {
            return;
        }

        goalContainer = (ScrollableContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ScrollableContainerAwt");

        CourseNode props = CourseUtils.createStyledContainer2("goal_container", "containerstyle_coursegoal_text", "text_item_container");
        props.setAttribute("topicPath", "");

        Asset textProps = CourseUtils.createStyledItem2("text_item", "", "goal_id", "textstyle_goal");
        textProps.setAttribute("value", goalText);

        props.setItems(new Asset []{textProps});

        ContainerAwt panel = (ContainerAwt)ItemFactory.createItemFromInfoOnly(props);

        goalContainer.init (panel, true);
    }

    /**
     * Lays out the goal and instructions: with a goal, the goal label sits at (0,0) spanning two
     * rows, the scrollable goal text at (1,0) and the instructions at (1,1). Without a goal,
     * column 0 and row 0 hold nothing and the instructions are indented by the
     * CourseMenuTopicIndent resource instead. Example: an indent of 20 gives the instruction
     * container a 20 pixel left inset.
     */
    private ContainerAwt createCenterContainer()
    {
        CourseNode props = CourseUtils.createStyledContainer2("center_container", "containerstyle_coursegoal_instr", "text_item_container");
        props.setAttribute("topicPath", "");

        ContainerAwt panel = (ContainerAwt)ItemFactory.createItemFromInfoOnly(props);
        GridBagConstraints c = getGridBagConstraints();
        GridBagLayout gb = new GridBagLayout();
        panel.setLayout(gb);

        //---Add goal label and text (only if goal text exists)
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;

        int extraIndent = 0;

        if (hasGoalText())
        {
            c.gridheight = 2;
            c.weightx = 0.0;
            c.weighty = 1.0;
            // Bottom padding from the panel's vertical pad keeps the label off the row below.
            c.insets = new Insets(0, 0, panel.getPadY(), 0);

            TextItem2 goalLabelText = (TextItem2)ItemFactory.createItemFromPropertiesOnly(
                    CourseUtils.createStyledItem2("text_item", "", "goallabel_id", "textstyle_goal_label"));
            goalLabelText.setText(PlayerContext.getResource("M_GoalLabel"));

            gb.setConstraints(goalLabelText, c);
            panel.add(goalLabelText, c);
            panel.addChildComponent(goalLabelText);

            // hasGoalText has already passed, so goalContainer is set here before it is added.
            createGoalContainer();

            c.gridx = 1;
            c.gridheight = 1;
            c.weightx = 1.0;
            c.weighty = 0.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, 0, 0, 0);

            gb.setConstraints(goalContainer, c);
            panel.add(goalContainer, c);
            panel.addChildComponent(goalContainer);
        }
        else
        {
            extraIndent = PlayerContext.getInstance().getIntFromResource("CourseMenuTopicIndent");
        }

        //--- Add instruction (with extra left margin if necessary)
        c.gridx = 1;
        c.gridy = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        // extraIndent stays 0 when there is a goal, so the instructions line up with the goal text
        // column.
        c.insets = new Insets(0, extraIndent, 0, 0);
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        this.instructContainer = createInstructContainer();

        gb.setConstraints(instructContainer, c);
        panel.add(instructContainer, c);
        panel.addChildComponent(instructContainer);

        // The listener is bound to this page and kept in resizeListener2, which freeAllResources
        // clears.
        resizeListener2 = new ResizeListener(this);
        this.instructContainer.addComponentListener(resizeListener2);

        return panel;
    }

    /**
     * Builds the tab row: the table-of-contents tab only while the topic is not loaded, the course
     * menu tab always, and in TOC mode without RESULTS_DISABLED an animated loading image and
     * label to their right. Each tab is bound to a SelectItemTask for itself and given a hotkey, T
     * or M, with the same modifier flags.
     */
    private ContainerAwt createTabContainer()
    {
        CourseNode props = CourseUtils.createStyledContainer2("tab_container", "containerstyle_coursemap_tabs", "button_container");
        props.setAttribute("topicPath", "");

        ContainerAwt panel = (ContainerAwt)ItemFactory.createItemFromInfoOnly(props);
        GridBagConstraints c = getGridBagConstraints();
        GridBagLayout gb = new GridBagLayout();
        panel.setLayout(gb);

        //----- Add toc tab
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weighty = 1.0;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0,0,0,panel.getPadX());

        if (!course.isTopicLoaded())
        {
            Asset tocTabProps = CourseUtils.createStyledItem2("button_item", "tableOfContents", tocTabId, "itemstyle_coursemap_tab");

            tocTab = (ToggleButtonItem2) ItemFactory.createItemFromPropertiesOnly(tocTabProps);
            tocTab.setHotkey(KeyEvent.VK_T, false, true, true);
            tocTab.addActionListener(new SelectItemTask(this, tocTab));
            tocTab.setLabelHidden(true);
            tocTab.setSelected2(true);

            gb.setConstraints(tocTab, c);
            panel.add(tocTab, c);
        }

        //----- Add course menu tab
        c.insets.left = 0;
        // Incremented whether or not the toc tab was added, so the course menu tab is always in
        // column 1; an empty column 0 takes no width.
        c.gridx++;
        c.weightx = 0.1;

        Asset cmTabProps = CourseUtils.createStyledItem2("button_item", "courseMenu",cmTabId, "itemstyle_coursemap_tab");
        courseMenuTab = (ToggleButtonItem2) ItemFactory.createItemFromPropertiesOnly(cmTabProps);
        courseMenuTab.setHotkey(KeyEvent.VK_M, false, true, true);
        courseMenuTab.addActionListener(new SelectItemTask(this, courseMenuTab));

        // With the topic loaded, the tab's own mouse handler is removed as mouse, motion and key
        // listener, so that handler no longer receives pointer or keyboard input; in screen reader
        // mode the tab also gets an accessible description when the resource exists.
        if(course.isTopicLoaded()){
            courseMenuTab.removeMouseListener(courseMenuTab.getMouseHandler());
            courseMenuTab.removeMouseMotionListener(courseMenuTab.getMouseHandler());
            courseMenuTab.removeKeyListener(courseMenuTab.getMouseHandler());
            if (CourseSettings.getInstance().isScreenReader()){
                String description = PlayerContext.getResource("M_CoursemapTabDescription_Compliance");
                if(description != null){
                    courseMenuTab.getAccessibleContext().setAccessibleDescription(description);
                }
            }
        }
        courseMenuTab.setLabelHidden(true);
        // Both tabs are created selected; init then marks which one is active from tocMode.
        courseMenuTab.setSelected2(true);

        gb.setConstraints(courseMenuTab, c);
        panel.add(courseMenuTab, c);

        //------- Add animated image panel
        if (tocMode && !(CourseSettings.getInstance().isFlagSet("RESULTS_DISABLED")))
        {
            c.gridx++;
            c.weightx = 1.0;
            c.anchor = GridBagConstraints.NORTHEAST;
            c.insets = new Insets(0,0,0,0);

            // The animated image is described by properties: the anim_gif resource is the
            // animation, file points at the empty image resource, and width and height come from
            // resources.
            CourseTopic animImageProps = new Asset();
            animImageProps.setItemType("animatedImage_item");

            animImageProps.setAttribute("anim_gif", PlayerContext.getResource("M_TOC_Anim_IMAGEON"));
            animImageProps.setAttribute("autostart", "true");
            animImageProps.setAttribute("isAsset", "true");

            animImageProps.setAttribute("file", PlayerContext.getResource("M_EmptyImage"));
            CoursePropertySet attrs = animImageProps.getProperties();
            attrs.setStyle("width", PlayerContext.getResource("M_8x6TOC_Anim_WIDTH"));
            attrs.setStyle("height", PlayerContext.getResource("M_8x6TOC_Anim_HEIGHT"));

            animImage = (GifImageItem)ItemFactory.createItemFromPropertiesOnly(animImageProps);

            gb.setConstraints(animImage, c);
            panel.add(animImage, c);
            animImage.setVisible(true);

            c.gridx++;
            c.weightx = 0.0;
            c.anchor = GridBagConstraints.NORTHEAST;

            String labelText = PlayerContext.getResource("M_LoadingBookmark");

            Asset labelProps = CourseUtils.createStyledItem2("text_item", "", "loading_id", "textstyle_loading_label");
            labelProps.setAttribute("value", labelText);

            loadingLabel = (TextItem2) ItemFactory.createItemFromPropertiesOnly(labelProps);

            gb.setConstraints(loadingLabel, c);
            panel.add(loadingLabel, c);
        }

        return panel;
    }

    /**
     * Assembles the north container with BorderLayout: tabs north, goal and instructions center,
     * and the score panel east only outside TOC mode. The tab and center containers are registered
     * as child components, while the score panel is only added to the layout here. The container
     * itself is appended to childComponents with position north.
     */
    private void createNorthContainer()
    {
        CourseNode props = CourseUtils.createStyledContainer2("cmap_north_container", "containerstyle_coursemap_north", "text_item_container");
        this.northContainer = (ContainerAwt) ItemFactory.createItemFromInfoOnly(props);

        ContainerAwt comp = createTabContainer();
        this.northContainer.addChildComponent(comp);
        this.northContainer.add(comp, BorderLayout.NORTH);

        comp = createCenterContainer();
        this.northContainer.addChildComponent(comp);
        this.northContainer.add(comp, BorderLayout.CENTER);

        if (!tocMode)
        {
            createScoreContainer();
            if (this.scoreContainer != null)
            {
                this.northContainer.add(this.scoreContainer, BorderLayout.EAST);
            }
        }

        this.northContainer.setPosition("north");
        super.childComponents.addElement(this.northContainer);
    }

    /**
     * TOC mode gets its own instruction suffix; either one is appended after the start or return
     * prefix.
     */
    private String getInstructionText()
    {
        if (tocMode)
            return PlayerContext.getResource("M_Instruction2TOC");
        else
            return PlayerContext.getResource("M_Instruction2");
    }

    /**
     * Builds the sidebar holding one image item from the M_TOC_IMAGEON resource, anchored top
     * left. releasePageState shows it in TOC mode and hides it otherwise.
     */
    protected ContainerAwt createSideBar() {
        CourseNode props = CourseUtils.createStyledContainer2("graphics_container", "containerstyle_toc_graphics", "graphics_item_container");
        props.setAttribute("topicPath", "");
        this.graphicsContainer = (ContainerAwt)ItemFactory.createItemFromInfoOnly(props);

        GridBagConstraints c = getGridBagConstraints();
        GridBagLayout gb = new GridBagLayout();
        graphicsContainer.setLayout(gb);

        c.weighty = 1.0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;

        CourseTopic imageProps = new Asset();
        imageProps.setItemType("graphic_item");

        imageProps.setAttribute("file", PlayerContext.getResource("M_TOC_IMAGEON"));
        imageProps.setAttribute("isAsset", "true");

        PageItemAwt image = (PageItemAwt) ItemFactory.createItemFromPropertiesOnly(imageProps);

        gb.setConstraints(image, c);
        graphicsContainer.add(image, c);
        graphicsContainer.addChildComponent(image);

        image.setVisible(true);
        return this.graphicsContainer;
    }

//----------- Utility functions for goal

    private boolean hasGoalText()
    {
        // True unless the goal is null or empty, the same test createGoalContainer applies, so the
        // two agree on whether a goal container is built.
        boolean hasText = true;

        String goalText = course.getGoal();
        if ((goalText == null) || (goalText.length() == 0))
        {
            hasText = false;
        }
        return hasText;
    }

    /**
     * Builds the main center container, registers it in childComponents with position center and
     * keeps it in centerContainer2, which freeAllResources releases.
     */
    protected ContainerAwt createContainer() {
        // Create the main panel and attach it to the player.
        this.centerContainer2 = (ContainerAwt)ItemFactory.createItemFromInfoOnly(
                CourseUtils.createStyledContainer2("coursemap_container", "containerstyle_coursemap", "center_container"));

        this.centerContainer2.setPosition("center");
        super.childComponents.addElement(this.centerContainer2);
        return centerContainer2;
    }

    /**
     * The vector is created if missing because createNorthContainer appends to it, and
     * createNorthContainer runs before the superclass handles the children.
     */
    protected void addContainersFromData(CourseTree[] children)
    {
        if (super.childComponents == null)
            super.childComponents = new Vector<Component>();

        createNorthContainer();
        super.addContainersFromData(children);
    }

    /**
     * Draws the top border image in up to three horizontal strips that skip the tabs: from the
     * left corner image to the first tab, between the two tabs, and from the course menu tab to
     * the right inset. Tab x values are relative to their container, so xOffset shifts them into
     * this page's coordinates using screen locations. For example, a container at screen x 110 and
     * a page at 100 give 10, so a tab at x 5 starts at 15. getLocationOnScreen needs both
     * components to be showing.
     */
    protected void paintTabDividers(Graphics g, int w, int h)
    {
        if (topMidImage != null)
        {
            int xOffset;
            int startX;
            int tocStart=0;
            int tocStop=0;
            int cmStart;

            // The offset comes from whichever tab exists; both tabs were added to the same tab
            // container.
            xOffset = (tocTab != null) ? tocTab.getParent().getLocationOnScreen().x - getLocationOnScreen().x : courseMenuTab.getParent().getLocationOnScreen().x - getLocationOnScreen().x;
            if (tocTab != null)
            {
                tocStart=tocTab.getX()+xOffset;
                tocStop=tocStart;
            }
            cmStart=courseMenuTab.getX()+xOffset;

            // Strips start to the right of the top-left corner image.
            startX=leftInset+topLeftImage.getWidth();

            // Paint the top border segments between the tabs
            g.drawImage(topMidImage.getImage(),startX,topInset,((tocTab != null)?(tocStart-startX):(cmStart-startX)),topMidImage.getHeight(),this);

            if (tocTab != null)
                g.drawImage(topMidImage.getImage(),tocStop+tocTab.getWidth(),topInset,cmStart-(tocStop+tocTab.getWidth()),topMidImage.getHeight(),this);

            g.drawImage(topMidImage.getImage(),cmStart+courseMenuTab.getWidth(),topInset,w-upperRightInset-(cmStart+courseMenuTab.getWidth()), topMidImage.getHeight(),this);
        }
    }

    /**
     * Walks the lesson list rows in order to limit retesting. A row counts when its item is
     * complete, or when it is a post test lesson in an E3 launch. The first counted row, and each
     * counted row whose predecessor was complete, is compared with the bookmark's raw id. A
     * counted row after an incomplete counted row gets retest disabled, unless it is complete
     * itself, which disables the player context and ends the walk.
     */
    private void isFadeWithBehavior(CourseMapContainer contentPanel)
    {
        // if enforcement is not configured, turn it off
        if (!CourseSettings.getInstance().getBooleanProperty("CCA_ENFORCE_NAVIGATION", true))
        {
            CcaPlayerContext.setEnabled (false);
            return;
        }

        boolean lessonFound = false;
        boolean lastCompleted = false;
        // -1 means no row had retest disabled, so the re-enable loop below runs no iterations.
        int prevId = -1;
        boolean activateId = false;
        String activeId = "";

        // With no bookmark the id stays empty.
        if (getNavigationMgr().getBookmarkItem() != null)
            activeId = getNavigationMgr().getBookmarkItem().getRawId();

        CourseMapItemRow row = null;
        for (int i = 0; i < contentPanel.getChildComponents().size(); i++)
        {
            if (contentPanel.getChildComponents().elementAt(i) instanceof CourseMapItemRow)
            {
                row = (CourseMapItemRow)contentPanel.getChildComponents().elementAt(i);
                // check is false for a row whose course item is complete.
                boolean check = true;
                if ((row!=null) && (row.getCourseItem() !=null) && (row.getCourseItem().isComplete()))
                {
                   check = false;
                }

                // only completed items and post tests are taken into account
                if ((!check) || ((row != null) && (row.getCourseLesson() != null) && row.isPostTest() && CourseSettings.getInstance().isE3Launch()))
                {
                    // Example: rows A complete, B an incomplete post test, C complete. A sets
                    // lessonFound; B still compares the bookmark because A was complete; C follows
                    // the incomplete B and is complete, so the context is disabled and the loop
                    // stops with activateId true.
                    if ((lessonFound) && (!lastCompleted))
                    {
                        if (row.isComplete())
                        {
                            CcaPlayerContext.setEnabled (false); // disable back/fwd buttons
                            activateId = true;
                            break;
                        }
                        // Rows reaching here are counted rows that follow an incomplete one and
                        // are not complete themselves; prevId records the last such index.
                        row.setRetestEnabled(false);
                        prevId = i;
                    }
                    else
                    {
                        lessonFound = true;

                        if (activeId.equalsIgnoreCase(row.getPlayerInfo().getRawId()))
                            activateId = true;
                    }
                    lastCompleted = row.isComplete();
                }
            }
        }

        // the active item was not found among the rows; the learner's place (the current item,
        // which Resume goes to) stays
        if (!activateId)
            getNavigationMgr().setBookmarkItem(null);

        // re-enable the rows disabled above that are not interactive
        if (!CcaPlayerContext.isEnabled())
        {
            // Covers rows 0 through prevId, restoring retest on item rows and on E3 post test rows
            // whose button is not interactive; rows with an interactive button keep their current
            // retest state.
            for (int i = 0; i <= prevId; i++)
            {
                if (contentPanel.getChildComponents().elementAt(i) instanceof CourseMapItemRow)
                {
                    row = (CourseMapItemRow)contentPanel.getChildComponents().elementAt(i);
                    if ((row != null) && (row.getCourseItem() != null) && (!row.buttonItem2.isInteractive2()))
                    {
                        row.setRetestEnabled(true);
                    }
                    else if ((row != null) && (row.getCourseLesson() != null) && row.isPostTest() && CourseSettings.getInstance().isE3Launch())
                    {
                        if (!row.buttonItem2.isInteractive2())
                            row.setRetestEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * tocMode, the status icons and the score and completion flags are set before super.init; the
     * create methods and releasePageState read them.
     */
    public void init(CourseModule access)
    {
        this.tocMode = CourseSettings.getInstance().isDisplayTableOfContents();
        loadStatusImages();

        showCourseScore = CourseSettings.getInstance().getBooleanProperty("CMAP_DISPLAY_COURSE_SCORE", true);
        completionNotification=CourseSettings.getInstance().getBooleanProperty("USER_COMPLETION_NOTIFICATION", false);

        super.init(access);

        // Found by the id createInstructContainer gives its text item.
        this.instructItem = (TextItem2)getPageItemById("instruct_id");

        // tocTab is null when the topic was loaded at build time; the course menu tab is always
        // created, so only the toc tab needs the check.
        if (tocTab != null)
            tocTab.setActive(tocMode);
        courseMenuTab.setActive(!tocMode);
    }

    /**
     * Loads the three icons through one MediaTracker and waits for all of them. It runs only while
     * startedIcon is null; an IOException leaves the failing icon and those after it unassigned,
     * and if startedIcon is among them the next call tries again.
     */
    private void loadStatusImages()
    {
        if (startedIcon == null)
        {
            String notStartedPath = PlayerContext.getResource("M_CCAItemStatus_IMAGE_NOTSTARTED");
            String startedPath = PlayerContext.getResource("M_CCAItemStatus_IMAGE_STARTED");
            String completePath = PlayerContext.getResource("M_CCAItemStatus_IMAGE_COMPLETE");
            MediaTracker tracker = ImageCache.newTracker();
            try
            {
                notStartedIcon = ImageCache.loadImageTracked(notStartedPath, tracker);
                startedIcon = ImageCache.loadImageTracked(startedPath, tracker);
                completeIcon = ImageCache.loadImageTracked(completePath, tracker);
                ImageCache.waitForImages(tracker);
            }
            catch(IOException e) { }
        }
    }

    /**
     * Calls the superclass first, then frees and nulls each container and item this page built, so
     * a repeated call skips them. The static icons are cleared for every instance; the next
     * loadStatusImages call reloads them.
     */
    public void freeAllResources()
    {
        super.freeAllResources();

        if (resizeListener2 != null)
        {
            removeComponentListener(resizeListener2);
            resizeListener2 = null;
        }
        if (centerContainer2 != null)
        {
            this.centerContainer2.freeAllResources();
            centerContainer2 = null;
        }
        if (this.extraContainer != null)
        {
            this.extraContainer.freeAllResources();
            this.extraContainer = null;
        }
        if (this.northContainer != null)
        {
            this.northContainer.freeAllResources();
            this.northContainer = null;
        }
        if (this.scoreContainer != null)
        {
            this.scoreContainer.freeAllResources();
            this.scoreContainer = null;
        }
        if (this.goalContainer != null)
        {
            this.goalContainer.freeAllResources();
            this.goalContainer = null;
        }
        if (this.instructContainer != null)
        {
            this.instructContainer.freeAllResources();
            this.instructContainer = null;
        }
        if (this.bestScoreLabel != null)
        {
            this.bestScoreLabel.freeAllResources();
            this.bestScoreLabel = null;
        }
        if (this.scoreValue2 != null)
        {
            this.scoreValue2.freeAllResources();
            this.scoreValue2 = null;
        }
        if (this.testButton != null)
        {
            this.testButton.freeAllResources();
            this.testButton = null;
        }
        if (this.completionButton != null)
        {
            this.completionButton.freeAllResources();
            this.completionButton = null;
        }
        if (tocTab != null)
        {
            tocTab.freeAllResources();
            tocTab = null;
        }
        if (courseMenuTab != null)
        {
            courseMenuTab.freeAllResources();
            courseMenuTab = null;
        }
        if (animImage !=null)
        {
            animImage.freeAllResources();
            animImage = null;
        }
        if (loadingLabel !=null)
        {
            loadingLabel.freeAllResources();
            loadingLabel = null;
        }
        if (instructItem !=null)
        {
            instructItem.freeAllResources();
            instructItem = null;
        }

        completeIcon = null;
        startedIcon = null;
        notStartedIcon = null;

        statusIcon = null;
    }

    /**
     * Defaults until init reads CMAP_DISPLAY_COURSE_SCORE (default true) and
     * USER_COMPLETION_NOTIFICATION (default false).
     */
    boolean showCourseScore = false;
    boolean completionNotification = false;

    // The goal container
    ScrollableContainerAwt goalContainer = null;

    // The score area
    ContainerAwt scoreContainer;
    /**
     * The score label, score value and the two buttons exist only when createScoreContainer built
     * the matching row.
     */
    TextItem2 bestScoreLabel;
    protected TextItem2 scoreValue2;
    zb completionButton;
    zb testButton;

    ContainerAwt northContainer;
    ContainerAwt centerContainer2;
    ContainerAwt extraContainer;

    // The tabs
    ToggleButtonItem2 tocTab = null;
    /**
     * Always created by createTabContainer; init and paintTabDividers use it without a null check.
     */
    ToggleButtonItem2 courseMenuTab = null;
    /**
     * Ids given to the two tab items when they are created.
     */
    String tocTabId = "toc_tab_id";
    String cmTabId = "cm_tab_id";

    // Flag indicating whether the lessons are in TOC mode. i.e., not active
    boolean tocMode = true;
    /**
     * The animation and loading label are created only in TOC mode without RESULTS_DISABLED, so
     * hideLoadingAnimation null-checks them.
     */
    GifImageItem animImage = null;
    TextItem2 loadingLabel = null;
    /**
     * Found by id in init after the superclass has run.
     */
    TextItem2 instructItem = null;
    ContainerAwt graphicsContainer = null;
    ContainerAwt instructContainer = null;

    /**
     * Created in createCenterContainer and attached to the instruction container.
     */
    private ComponentListener resizeListener2 = null;

}
