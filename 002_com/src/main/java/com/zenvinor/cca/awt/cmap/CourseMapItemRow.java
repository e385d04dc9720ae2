/*
 * Builds one row of the course map in its own grid-bag layout and keeps the row's type text, score
 * texts, status icon and buttons in step with what it shows: a topic page, a lesson chapter or a
 * test document. initRow reads the row's resource settings, sets up the layout and calls
 * addButtonItem, which runs the subclass's addContent. The add methods place each item with one
 * shared constraints object, so a field set by one call carries over to the next. attach supplies
 * the navigation manager, locator and owning page that the navigation, scrolling and focus code
 * use later. updateScoredState turns the item's status into setState, which picks the status icon
 * and button state, while the update score methods read the first available score source and
 * formatScore turns it into text.
 */
package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.image.ImageItem;
import com.zenvinor.cca.awt.item.jc;
import com.zenvinor.cca.awt.item.MenuTopicItem;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.io.coursestats.LessonSummaryConstants;
import com.zenvinor.shared.io.coursestats.ScoreRoundingMgr;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;

/**
   A row of the course map: the item's caption button with its type,
   scores, status image and test button.
  */

public abstract class CourseMapItemRow extends ContainerAwt implements FocusListener,
        PageItem, LessonSummaryConstants {

    /**
     * Layout values reused by the add methods: the grid width and weights given to the row's
     * items, with expandWeight used for the caption button alone.
     */
    private int gridWidth;
    private float weightX;
    private float expandWeight;
    private double weightY;
    /**
     * One constraints object serves every child; GridBagLayout stores a copy at setConstraints, so
     * a change made after an item is added only affects items added later.
     */
    private GridBagConstraints constraints;
    private GridBagLayout layout4;
    private Insets rowInsets;
    /**
     * Returned from getInsets as the row's own margin; setBottomInset writes its top and bottom.
     */
    private Insets pageInsets;
    /**
     * Last value given to setState; it starts at 8, which setState handles with its default
     * branch.
     */
    private int state;
    private boolean scored;
    private boolean lessonMode;
    private boolean attempted;
    private boolean active;
    /**
     * Score values start at -1, and formatScore treats any negative value as no score.
     */
    private double currentScoreValue;
    private double bestScoreValue;
    private double firstScoreValue;
    /**
     * Shared by every row and loaded once by loadStatusImages; any row's freeAllResources clears
     * them for all rows.
     */
    protected static TrackedImage completeImage; // status icons
    protected static TrackedImage startedImage;
    protected static TrackedImage notStartedImage;
    String typeLabel;
    private TrackedImage statusImage;
    protected NavigationMgr navigation;
    private CcaLocator playerInfo;
    private TextItem2 retestLabel;
    protected MenuTopicItem retestButton;
    private TextItem2 firstScoreItem;

    private TextItem2 bestScoreItem;

    protected TextItem2 currentScoreItem;
    protected ImageItem statusItem;
    protected TextItem2 typeItem;

    protected PageAwt page = null; // Parent Page.

    protected jc buttonItem2;

    private boolean postTest;
    private boolean preTest;

    protected String label;
    protected CoursePage courseItem;
    protected CourseChapter courseLesson;
    protected CourseDocument courseTest;
    protected String rowType;
    private CourseMapPage2 owner;

    public boolean isLocked() {
        return false;
    }

    /**
     * The caption resource is the lesson test label for lesson rows and the retake label
     * otherwise. The style named by buttonID is applied to a fresh Asset, which then initialises
     * the button, and the button keeps itemMgr as its row.
     */
    public MenuTopicItem createTestButton(String buttonID, CourseMapItemRow itemMgr) {
        // The menu item that takes its caption from the resource named by setLabel.
        MenuTopicItem tb = (MenuTopicItem)ItemFactory.instantiate("com.zenvinor.cca.awt.item.ToggleItem2");
        Asset asset = new Asset();
        if (itemMgr.isLessonRow()) {
            tb.setLabel("M_TopicLessonTestButton");
        }
        else {
            tb.setLabel("M_RetakeTestButton");
        }
        ItemFactory.applyItemStyle(asset, buttonID);

        tb.setCmapItem(itemMgr);
        tb.init(asset);

        return tb;
    }

    public String getLabel() {
        // Never returns null: with no label set, the result is an empty string.
        if (label != null) {
            return label;
        }
        else {
            return "";
        }
    }

    public void setLabel(String label) {
        // A null argument is ignored, so the previous label stays.
        if (label != null) {
            this.label = label;
        }
    }

    /**
     * Copies each child's laid-out width into its width attribute so that the next layout keeps
     * it. A width of 0, as before the first layout, is skipped. For example, a caption laid out at
     * 120 with attribute 100 gets attribute 120 and makes the result true; a second call with
     * nothing changed returns false. The row itself is invalidated either way.
     */
    public boolean updateItemWidths() {
        boolean changed = false;
        double w;

        if (buttonItem2 != null) {
            w = buttonItem2.getBounds().width;
            if (w > 0 && w != buttonItem2.getAttrWidth()) {
                buttonItem2.setAttrWidth(w);
                buttonItem2.invalidate();
                changed = true;
            }
        }

        if (typeItem != null) {
            w = typeItem.getBounds().width;
            if (w > 0 && w != typeItem.getAttrWidth()) {
                typeItem.setAttrWidth(w);
                typeItem.invalidate();
                changed = true;
            }
        }

        if (firstScoreItem != null) {
            w = firstScoreItem.getBounds().width;
            if (w > 0 && w != firstScoreItem.getAttrWidth()) {
                firstScoreItem.setAttrWidth(w);
                firstScoreItem.invalidate();
                changed = true;
            }
        }

        if (bestScoreItem != null) {
            w = bestScoreItem.getBounds().width;
            if (w > 0 && w != bestScoreItem.getAttrWidth()) {
                bestScoreItem.setAttrWidth(w);
                bestScoreItem.invalidate();
                changed = true;
            }
        }

        if (currentScoreItem != null) {
            w = currentScoreItem.getBounds().width;
            if (w > 0 && w != currentScoreItem.getAttrWidth()) {
                currentScoreItem.setAttrWidth(w);
                currentScoreItem.invalidate();
                changed = true;
            }
        }

        if (retestButton != null) {
            w = retestButton.getBounds().width;
            if (w > 0 && w != retestButton.getAttrWidth()) {
                retestButton.setAttrWidth(w);
                retestButton.invalidate();
                changed = true;
            }
        }

        if (retestLabel != null) {
            w = retestLabel.getBounds().width;
            if (w > 0 && w != retestLabel.getAttrWidth()) {
                retestLabel.setAttrWidth(w);
                retestLabel.invalidate();
                changed = true;
            }
        }
        invalidate();
        return changed;
    }

    public void freeAllResources() {
        super.freeAllResources();

        page = null;
        statusImage = null;
        // These three are static, so clearing them here affects every row; loadStatusImages loads
        // them again on the next addStatusItem call from any row.
        completeImage = null;
        notStartedImage = null;
        startedImage = null;
        constraints = null;
        layout4 = null;
        courseTest = null;
        courseLesson = null;
        courseItem = null;
        playerInfo = null;
        navigation = null;
        bestScoreItem = null;
        currentScoreItem = null;
        firstScoreItem = null;
        buttonItem2 = null;
        statusItem = null;
        typeItem = null;
        retestButton = null;
        typeLabel = null;
        retestLabel = null;
        owner = null;
    }

    public boolean isLessonOnly() {
        // True only for a row that shows a lesson chapter with no topic page and is neither a
        // pre-test nor a post-test.
        if (courseLesson != null && courseItem == null && !isPreTest() && !isPostTest()) {
            return true;
        }
        return false;
    }

    public abstract boolean isLessonRow();

    public boolean isItemCompleted() {
        if (courseItem != null) {
            return courseItem.isComplete();
        }
        return false;
    }

    public CoursePage getCourseItem() {
        return courseItem;
    }

    public void setCourseItem(CoursePage item) {
        this.courseItem = item;
        // attempted follows the item when one is given; a null item leaves attempted as it was.
        if (item != null) {
            setAttempted(item.isAttempted());
        }
    }

    public CourseChapter getCourseLesson() {
        return courseLesson;
    }

    public void setCourseLesson(CourseChapter val) {
        this.courseLesson = val;
        // As with setCourseItem, a null chapter leaves attempted unchanged.
        if (courseLesson != null) {
            setAttempted(courseLesson.isAttempted());
        }
    }

    public void setCourseTest(CourseDocument item) {
        this.courseTest = item;

        if (courseTest != null) {
            // A test counts as attempted once it has at least one bookmark.
            setAttempted(courseTest.getBookmarkCount() > 0);
        }
    }

    public boolean isTestRow() {
        // A row is a test row either when it has a test document, or when it has neither a lesson
        // nor a topic page and its locator has the custom-type flag set.
        return (courseTest != null
                || (((courseLesson == null) && (courseItem == null))
                && (getPlayerInfo() != null) && (getPlayerInfo().isCustomType())));
    }

    public boolean isPostTest() {
        return postTest;
    }

    public void setPostTest(boolean val) {
        this.postTest = val;
        // Turning the flag on makes the row inactive, so isAttemptEnabled becomes false, and puts
        // it in lesson mode while the lesson has unfinished topics; turning it off changes nothing
        // else.
        if (isPostTest()) {
            setActive(false);
            setLessonMode((courseLesson != null) && (!courseLesson.allTopicsComplete()));
        }
    }

    public boolean isPreTest() {
        return preTest;
    }

    public void setPreTest(boolean val) {
        this.preTest = val;

        // Setting the flag has the same effects as setPostTest.
        if (isPreTest()) {
            setActive(false);

            setLessonMode((courseLesson != null) && (!courseLesson.allTopicsComplete()));
        }
    }

    public boolean isLessonMode() {
        return lessonMode;
    }

    public void setLessonMode(boolean val) {
        this.lessonMode = val;
    }

    /**
     * Picks the navigation target. Pre-test and post-test rows use their own locator. A
     * lesson-only row goes to the pre-test when pre-tests are allowed and the lesson state is 8,
     * and otherwise to the post-test. A topic row goes to its topic's test, and the target stays
     * null if there is none. It is the action of the row's test button.
     */
    public void updateNavigation(boolean compCont, boolean compBack) {
        // The target stays null for a topic row with no topic page, and navigateWithFlags is still
        // called with it. navigation comes from attach, which must have run first.
        CcaLocator l = null;
        if (isPreTest() || isPostTest()) {
            l = playerInfo;
        }
        else {
            if (isLessonOnly() && courseLesson != null) {
                if (CourseSettings.getInstance().isPreTestAllowed()
                        && courseLesson.getLastStatus() == 8) {
                    l = courseLesson.getLastLocation();
                }
                else {
                    l = courseLesson.getFinalLocation();
                }
            }
            else {
                if (courseItem != null) {
                    l = courseItem.getMrLocator();
                }
            }
        }
        navigation.navigateWithFlags(l, true, compCont, compBack, true);
    }

    /**
     * Opens the row's item when its caption is activated: a topic row starts its topic, a test row
     * or a lesson heading goes to its test.
     */
    public void open() {
        if (courseItem != null) {
            // updateRetestButton starts the row's locator as a course item for lesson rows and as
            // a test otherwise.
            updateRetestButton();
        }
        else {
            // A row with no topic page goes through updateNavigation with the continue flag set
            // and the back flag clear.
            updateNavigation(true, false);
        }
    }

    /**
     * Selects the row without opening it: scrolls it into view and, when asked, focuses its
     * caption.
     */
    public void select(boolean scroll, boolean focus) {
        if (scroll) {
            // owner is set by attach, so scrolling before attach throws a NullPointerException.
            owner.scrollToItem(this);
        }
        if (focus && buttonItem2 != null) {
            buttonItem2.requestFocus();
        }
    }

    public void updateRetestButton() {
        // Does nothing for rows without a topic page; both branches pass the row's own locator,
        // not the topic page's locator.
        if (courseItem != null) {
            if (isLessonRow()) {
                navigation.startCourseItem(playerInfo);
            }
            else {
                navigation.startCourseTest(playerInfo);
            }
        }
    }

    /**
       Add the retest button.
     */
    protected void addRetestButton() {
        retestButton = createTestButton("CCARetestButton", this);

        constraints.weighty = weightY;
        constraints.weightx = weightX;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = gridWidth;
        // The insets object assigned here is rowInsets itself, so the padding added below stays in
        // rowInsets for any item placed after this one.
        constraints.insets = rowInsets;

        // Allow for padding the Retest button.
        int iPadX = PlayerContext.getInstance().getIntFromResource("CCARetestButton_iPadX");

        constraints.insets.left += iPadX;
        constraints.insets.right += iPadX;

        layout4.setConstraints(retestButton, constraints);
        // Adding focus border for rows not in lesson mode.
        if (!isLessonMode()) {
            retestButton.setFocusBorder(true);
        }
        add(retestButton, constraints);
        // The button is disabled unless the row is both active and attempted.
        retestButton.setDisabled(!isAttemptEnabled());
    }

    /**
     * Places an empty text item with no background, built with the retest button's id and given
     * the same horizontal padding as addRetestButton, which also lands in rowInsets.
     */
    protected void addRetestLabel() {
        constraints.weighty = weightY;
        constraints.weightx = weightX;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        retestLabel = (TextItem2)ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.TextItem2", "CCARetestButton");

        constraints.insets = rowInsets;

        // Allow for padding the Retest button.
        int iPadX = PlayerContext.getInstance().getIntFromResource("CCARetestButton_iPadX");

        constraints.insets.left += iPadX;
        constraints.insets.right += iPadX;

        retestLabel.setText("");
        retestLabel.setPaintBackground(false);
        layout4.setConstraints(retestLabel, constraints);
        add(retestLabel, constraints);
    }

    protected void addTestButton() {
        // Adds nothing when no testing is allowed or a retest button already exists, so calling it
        // after addRetestButton has no effect. rowType must already be set by initRow.
        if (CourseSettings.isAnyTestingAllowed() && (retestButton == null)) {
            constraints.insets = rowInsets;
            String buttonId = "CCATestButton";

            // Topic rows use their own button id; lesson rows keep CCATestButton.
            if (rowType.equalsIgnoreCase("CCACourseMapTopicRow")) {
                buttonId = "CCATopicTestButton";
            }
            retestButton = createTestButton(buttonId, this);

            constraints.weighty = weightY;
            constraints.weightx = weightX;
            constraints.anchor = GridBagConstraints.NORTH;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridwidth = gridWidth;
            // The padding comes from the button's own x offset and, as in addRetestButton, is
            // added to rowInsets itself.
            constraints.insets.left += retestButton.getOffsetX();
            constraints.insets.right += retestButton.getOffsetX();

            layout4.setConstraints(retestButton, constraints);
            // adding focus border for rows not in lesson mode
            if (!isLessonMode()) {
                retestButton.setFocusBorder(true);
            }
            add(retestButton, constraints);
            retestButton.setActionListener(new TestButtonTask(this));
            // The button is disabled when the row cannot be attempted, when it is a test row, or
            // when it is a lesson-only row whose lesson has unfinished topics. Because && binds
            // tighter than ||, the three lesson checks form one case. For example, an active,
            // attempted lesson-only row with two of three topics done stays disabled.
            retestButton.setDisabled(!isAttemptEnabled() ||
                    isTestRow() || isLessonOnly() && courseLesson != null && !courseLesson.allTopicsComplete());
        }
    }

    protected void addBestScore() {
        constraints.weightx = weightX;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = rowInsets;

        bestScoreItem = (TextItem2)ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.TextItem2", "CCATestSummaryBestScore");
        bestScoreItem.setFocusTraversable(false);

        updateBestScore();
        layout4.setConstraints(bestScoreItem, constraints);
        add(bestScoreItem, constraints);
    }

    protected void addFirstScore() {
        constraints.insets = rowInsets;

        constraints.weightx = weightX;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        firstScoreItem = (TextItem2)ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.TextItem2", "CCATestSummaryFirstScore");
        updateFirstScore();
        firstScoreItem.setFocusTraversable(false);

        layout4.setConstraints(firstScoreItem, constraints);

        add(firstScoreItem, constraints);
    }

    protected void addCurrentScore() {
        // Lesson rows show the current score only when CMAP_DISPLAY_CURR_SCORE is on, which
        // defaults to true; other rows always show it. Once the item exists, a second call adds
        // nothing.
        if (! isLessonRow() || CourseSettings.getInstance().getBooleanProperty("CMAP_DISPLAY_CURR_SCORE", true)) {
            if (currentScoreItem == null) {
                String id;

                constraints.insets = rowInsets;
                constraints.weighty = weightY;
                constraints.weightx = weightX;
                constraints.anchor = GridBagConstraints.NORTH;
                constraints.fill = GridBagConstraints.HORIZONTAL;
                constraints.gridwidth = gridWidth;
                if (isLessonRow()) {
                    id = "CCAItemCurrentScore";
                }
                else {
                    id = "CCATestSummaryCurrentScore";
                }

                currentScoreItem = (TextItem2)ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.TextItem2", id);

                updateCurrentScore();
                currentScoreItem.setFocusTraversable(false);

                layout4.setConstraints(currentScoreItem, constraints);

                add(currentScoreItem, constraints);
            }
        }
    }

    /**
     * Pre-test and post-test rows always get an empty string. Otherwise a negative value gives the
     * no-assessment text, or --- once the row is attempted. A value of 0 or more is rounded with a
     * mode picked by row kind (1 for test rows, 3 for lesson-only rows, 5 otherwise) and followed
     * by the percent suffix. With the initial -1 on an unattempted topic row, the text is the
     * M_ItemNoAssessment resource.
     */
    private String formatScore(double val) {
        if (isPostTest() || isPreTest()) { // Lessons post tests
            return ""; //$NON-NLS-1$
        }
        else {
            String s = PlayerContext.getResource("M_ItemNoAssessment");

            if (isAttempted()) {
                s = "---";
            }

            if (val >= 0) {
                String v;
                if (isTestRow()) {
                    v = ScoreRoundingMgr.roundAndFormatScore(val, 1);
                }
                else if (isLessonOnly()) {
                    v = ScoreRoundingMgr.roundAndFormatScore(val, 3);
                }
                else {
                    v = ScoreRoundingMgr.roundAndFormatScore(val, 5);
                }
                String suffix = CourseUtils.getPercentSuffix();
                // Russian and French put a space before the percent sign
                if ("ru".equals(PlayerContext.getInstance().getLocale()) || "fr".equals(PlayerContext.getInstance().getLocale())) {
                    suffix = " %"; //$NON-NLS-1$
                }
                // Rounding only runs for non-negative values, so the no-assessment text or --- is
                // kept whenever the value is still negative.
                s = v + suffix;
            }
            return s;
        }
    }

    public CcaLocator getPlayerInfo() {
        return playerInfo;
    }

    public void setAttempted(boolean val) {
        this.attempted = val;
    }

    public boolean isAttempted() {
        return (attempted);
    }

    public boolean isAttemptEnabled() {
        // The retest and test buttons use this to decide whether they start disabled.
        return (active && attempted);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean val) {
        this.active = val;
    }

    public String getCurrentScoreText() {
        return formatScore(currentScoreValue);
    }

    public String getBestScoreText() {
        return formatScore(bestScoreValue);
    }

    public String getFirstScoreText() {
        return formatScore(firstScoreValue);
    }

    /**
     * A test row from the custom-type case with no document keeps the previous value, as does a
     * row where no source matches.
     */
    public void updateFirstScore() {
        if (firstScoreItem != null) {
            if (courseItem != null) {
                firstScoreValue = courseItem.getFirstScore();
            }
            else if (isLessonOnly() && courseLesson != null) {
                firstScoreValue = courseLesson.getFirstScore();
            }
            else if (isTestRow() && courseTest != null) {
                firstScoreValue = courseTest.getFirstScore();
            }
            firstScoreItem.setText(getFirstScoreText());
        }
    }

    /**
     * The score is read from the topic page first, then from the lesson for lesson-only rows, then
     * from the test document. If none applies, the previous value, initially -1, is formatted
     * again.
     */
    public void updateBestScore() {
        if (bestScoreItem != null) {
            if (courseItem != null) {
                bestScoreValue = courseItem.getBestScore();
            }
            else if (isLessonOnly() && courseLesson != null) {
                bestScoreValue = courseLesson.getBestScore();
            }
            else if (isTestRow() && courseTest != null) {
                bestScoreValue = courseTest.getBestScore();
            }
            bestScoreItem.setText(getBestScoreText());
        }
    }

    /**
     * Uses the same source order as the other update methods and reads the second score as the
     * current one.
     */
    public void updateCurrentScore() {
        if (currentScoreItem != null) {
            if (courseItem != null) {
                currentScoreValue = courseItem.getSecondScore();
            }
            else if (isLessonOnly() && courseLesson != null) {
                currentScoreValue = courseLesson.getSecondScore();
            }
            else if (isTestRow() && courseTest != null) {
                currentScoreValue = courseTest.getSecondScore();
            }
            currentScoreItem.setText(getCurrentScoreText());
        }
    }

    public void updateStatusItem() {
        if (statusItem != null) {
            statusItem.setImage(getStatusImage());
        }
    }

    private TrackedImage getStatusImage() {
        // Lesson-only rows get null, so updateStatusItem passes them no icon.
        if (!isLessonOnly()) {
            return statusImage;
        }
        else {
            return null; // no images for lesson-only nodes
        }
    }

    protected void addStatusItem() {
        // The item is added at most once per row and only when CMAP_DISPLAY_STATUS is on, which
        // defaults to true; the shared images are loaded first if no row has loaded them yet.
        if (CourseSettings.getInstance().getBooleanProperty("CMAP_DISPLAY_STATUS", true) && statusItem == null) {
            loadStatusImages();

            constraints.weighty = weightY;
            constraints.weightx = weightX;
            constraints.anchor = GridBagConstraints.NORTH;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.gridwidth = gridWidth;

            statusItem = (ImageItem)ItemFactory.createDefaultValueItem(
                    "com.zenvinor.cca.awt.image.ImageItem", "CCAItemStatus");

            updateStatusItem();

            layout4.setConstraints(statusItem, constraints);
            // The item is attached through addToParent rather than add, with fill BOTH so the icon
            // fills its cell.
            statusItem.addToParent(this, constraints);
        }
    }

    public void setState(int val) {
        state = val;
        // A value of 2 shows the started icon, 4 marks the row complete through enableNextRetest,
        // and 16 puts the row in lesson mode, disables the caption and shows not started. Every
        // other value shows not started. Cases 4 and 16 need buttonItem2 to be set.
        switch (state) {
        case 2:
            showStarted();
            break;
            case 4:
            enableNextRetest();
            break;
            case 16:
            setLessonMode(true);
            buttonItem2.setDisabled(true);
            showNotStarted();
            break;
        default:
            showNotStarted();
            break;
        }
    }

    protected void setStatusImage(TrackedImage i) {
        statusImage = i;
    }

    protected void setButtonState(boolean disabled) {
        // showStarted sets the caption's video-disabled flag and showNotStarted clears it.
        buttonItem2.setVideoDisabled(disabled);
    }

    public void showNotStarted() {
        setStatusImage(notStartedImage);
        setButtonState(false);
    }

    public void showStarted() {
        setStatusImage(startedImage);
        setButtonState(true);
    }

    public boolean isComplete() {
        // Completion is read from the icon: the result is true only after enableNextRetest set the
        // shared complete image.
        if (statusImage != null && statusImage.equals(completeImage)) {
            return true;
        }
        return false;
    }

    public void setRetestEnabled(boolean enableItem) {
        // Acts on the caption button, not retestButton, and returns quietly before the caption
        // exists. Afterwards the foreground is reset to the new normal colour so the change shows
        // at once.
        if (buttonItem2 == null) {
            return;
        }
        buttonItem2.setEnabled(enableItem);
        if (enableItem == false) {
            buttonItem2.setNormalForeground("buttonItem.foreground.disabled");
            buttonItem2.setClickOnForeground("buttonItem.foreground.disabled");
            buttonItem2.setRolloverForeground("buttonItem.foreground.disabled");
        }
        else {
            buttonItem2.setNormalForeground("rowTitleButtonItem.foreground.normal");
            buttonItem2.setClickOnForeground("rowTitleButtonItem.foreground.clickon");
            buttonItem2.setRolloverForeground("rowTitleButtonItem.foreground.rollover");
        }
        buttonItem2.setForegroundColor(buttonItem2.getNormalForeground());
        buttonItem2.setInteractive(enableItem);
    }

    public void enableNextRetest() {

        // A pre-test row also enters lesson mode with its caption disabled before being marked
        // complete.
        if (isPreTest()) {
            setLessonMode(true);
            buttonItem2.setDisabled(true);
        }
        setStatusImage(completeImage);
        setButtonState(true);

        buttonItem2.onDeselect();

        // The later rows are only unlocked when the player context is enabled and the course topic
        // is not navigable.
        if (CcaPlayerContext.isEnabled()
                && !owner.getContentPanel().getCourseTopic().isNavigable()) {
            // Only topic rows unlock the rows after them.
            if (getCourseItem() == null) {
                return;
            }
            int sindex = owner.getContentPanel().getChildComponents().indexOf(this);
            // Scans the content panel's rows after this one. Each lesson post-test row passed on
            // the way is enabled if lesson testing is allowed. The first row with a topic page is
            // enabled and ends the scan. For rows [this, post-test, topic B, topic C], the
            // post-test and B are enabled and C is not.
            for (int index = sindex + 1; index < owner
                    .getContentPanel().getChildComponents().size(); index++) {
                if (owner.getContentPanel().getChildComponents().elementAt(
                        index) instanceof CourseMapItemRow) {
                    CourseMapItemRow r = (CourseMapItemRow)owner
                            .getContentPanel().getChildComponents().elementAt(index);
                    if (r != null && r.getCourseItem() != null) {
                        r.setRetestEnabled(true);
                        break;
                    }
                    else if (r != null && r.getCourseLesson() != null) {
                        if (r.isPostTest()
                                && CourseSettings.isLessonTestingAllowed()) {
                            r.setRetestEnabled(true);
                        }
                    }
                }

            }
        }
    }

    protected void addTypeItem() {
        // The item is added once and only when CMAP_DISPLAY_TYPE is on, which defaults to true.
        // Besides the label, this sets active: topic rows need topic testing and an assessment,
        // lesson-only rows need lesson testing, and pre-test and post-test rows keep their current
        // active state. The page, lesson and test flags must therefore be set before this runs.
        if (CourseSettings.getInstance().getBooleanProperty("CMAP_DISPLAY_TYPE", true) && typeItem == null) {
            if (courseItem != null) {
                typeLabel = CcaPlayerContext.getTopicTypeLabel(courseItem.getTopicType());

                // A row is active (it has a test to take) only for a topic with testable objectives.
                setActive(CourseSettings.isTopicTestingAllowed() && courseItem.hasAssessment());
                CourseSettings.isAnyTestingAllowed();
            }
            else {
                typeLabel = ""; //$NON-NLS-1$

                if (isLessonOnly()) {
                    setActive(CourseSettings.isLessonTestingAllowed());
                }
                else if (isPreTest()) {
                    typeLabel = PlayerContext.getResource("M_ItemPreTestScore");
                }
            else if (isPostTest()) {
                typeLabel = PlayerContext.getResource("M_TopicTypePostTest");
            }
            }

            // A lesson-only row keeps an empty label, while every other row gets at least a single
            // space.
            if ((!isLessonOnly()) && (typeLabel == null || typeLabel.equals(""))) {
                typeLabel = " ";
            }

            constraints.insets = rowInsets;
            constraints.weighty = weightY;
            constraints.weightx = weightX;
            constraints.anchor = GridBagConstraints.NORTH;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridwidth = gridWidth;

            typeItem = (TextItem2)ItemFactory.createDefaultValueItem(
                    "com.zenvinor.cca.awt.item.TextItem2", "CCAItemType");

            typeItem.setText(typeLabel);
            typeItem.setFocusTraversable(false);

            layout4.setConstraints(typeItem, constraints);
            add(typeItem, constraints);
        }
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public boolean isScored() {
        return scored;
    }

    protected void setScored(boolean val) {
        this.scored = val;
    }

    public NavigationMgr getNavigation() {
        return navigation;
    }

    public void updateScoredState() {
        // Pre-test and post-test rows need courseLesson set. A row matching no case keeps its
        // state and scored flag, but the caption is still given the scored value.
        if (isPreTest()) {
            int cpstate = courseLesson.getLastStatus();
            setState(cpstate);
            // A pre-test row is scored when the navigation's current item is either of the two
            // lesson locations checked here; post-test rows follow the same pattern with the final
            // and alternate locations.
            setScored(navigation.isCurrentItem(courseLesson.getLastLocation())
                || navigation.isCurrentItem(courseLesson.getAltLocation2()));
        }
        else if (isPostTest()) {
            setState(courseLesson.getFinalStatus());
            setScored(navigation.isCurrentItem(courseLesson.getFinalLocation())
                || navigation.isCurrentItem(courseLesson.getAltLocation()));
        }
        else if (courseItem != null) {
            setState(courseItem.getStatus());
            // A topic row is scored when navigation is on the same topic and not at a test
            // location.
            setScored(navigation.isSameTopic(courseItem.getLocator())
                && !navigation.getCurrentItem().isTestLocation());
        }
        buttonItem2.setLastVisited(scored);
    }

    public void refreshCurrentScore() {
        updateCurrentScore();
    }

    public void onLayoutChange(boolean heldScreen) {
        refreshCurrentScore();
    }

    /**
     * Loads the three shared icons once, waiting on one media tracker for all of them. An
     * IOException is ignored: images assigned before it stay, and another load happens only while
     * notStartedImage is still null.
     */
    private void loadStatusImages() {
        if (notStartedImage == null) {
            String clrNotStarted = PlayerContext.getResource("M_CCAItemStatus_IMAGE_NOTSTARTED");
            String clrStarted = PlayerContext.getResource("M_CCAItemStatus_IMAGE_STARTED");
            String clrComplete = PlayerContext.getResource("M_CCAItemStatus_IMAGE_COMPLETE");

            MediaTracker mediaTracker = ImageCache.newTracker();
            try {
                notStartedImage = ImageCache.loadImageTracked(clrNotStarted, mediaTracker);
                startedImage = ImageCache.loadImageTracked(clrStarted, mediaTracker);
                completeImage = ImageCache.loadImageTracked(clrComplete, mediaTracker);
                ImageCache.waitForImages(mediaTracker);
            }
            catch (IOException ex1) {
            }
        }
    }

    /**
       Add the item's caption button - all rows have one these.
     */
    protected void addButtonItem() {
        // addContent runs between these settings and setConstraints, so the caption button is laid
        // out with whatever constraint fields addContent leaves. With gridx RELATIVE, items that
        // addContent adds come before the caption in the row.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = expandWeight;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        addContent(); // add the row-specific items
        layout4.setConstraints(buttonItem2, constraints);
        add(buttonItem2, constraints);
    }

    protected abstract void addContent();

    public void focusLost(FocusEvent e) {
    }

    public void focusGained(FocusEvent e) {
        // Both the caption and any retest button present after initRow report focus here, so
        // moving focus to either one scrolls the row into view; owner must already be set by
        // attach.
        owner.scrollToItem(this);
    }

    public Insets getInsets() {
        return pageInsets;
    }

    private void setBottomInset(int p) {
        // The same value is written to both the top and the bottom margin.
        pageInsets.bottom = p;
        pageInsets.top = p;
    }

    /**
     * Must run before any add method, because it creates layout4 and constraints and sets rowType.
     * Resource keys are built from rowType, for example CCACourseMapLessonRow_INSETY and
     * M_CCACourseMapLessonRow_Arc for a lesson row.
     */
    protected void initRow(boolean isLesson) {
        // load property values and do standard setups
        if (isLesson) {
            rowType = "CCACourseMapLessonRow";
        }
        else {
            rowType = "CCACourseMapTopicRow";
        }

        setBottomInset(PlayerContext.getInstance().getIntFromResource(rowType + "_INSETY"));
        rowInsets = new Insets(0, PlayerContext.getInstance().getIntFromResource(rowType
                + "_PADX"), 0, 0);

        roundCorners = PlayerContext.getBoolean("M_" + rowType + "_MakeRound");
        if (roundCorners) {
            arcHeight = arcWidth = PlayerContext.getInt("M_" + rowType
                    + "_Arc");
        }

        setPaintBackground(PlayerContext.getBoolean("M_" + rowType +
                "_PaintBackground"));
        setBackgroundColorPropName(rowType);

        layout4 = new GridBagLayout();
        constraints = new GridBagConstraints();

        constraints.gridx = GridBagConstraints.RELATIVE;
        constraints.gridy = 0;
        constraints.weighty = weightY;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;

        setLayout(layout4);

        addButtonItem();

        if (buttonItem2 != null) {
            buttonItem2.addFocusListener(this);
        }

        // Only a retest button created during addButtonItem gets the focus listener; one added
        // later does not.
        if (retestButton != null) {
            retestButton.addFocusListener(this);
        }
    }

    public abstract boolean isTopicRowMode();

    public void attach(PageAwt parent, CcaLocator pageInfo) {
        // parent must be a CourseMapPage2 or the cast throws. The navigation manager cached here
        // is used by the navigation, scoring and unlocking methods.
        navigation = parent.getNavigationMgr(); // cache
        playerInfo = pageInfo;
        owner = (CourseMapPage2)parent;
    }

    /**
     * The layout is left unset for initRow to build. The defaults are: active, not attempted,
     * state 8 and scores of -1. The caption takes all spare width through expandWeight 1, and
     * other items get weight 0.
     */
    public CourseMapItemRow() {
        courseTest = null;
        courseLesson = null;
        courseItem = null;

        preTest = false;
        postTest = false;

        buttonItem2 = null;
        typeItem = null;
        statusItem = null;
        currentScoreItem = null;
        bestScoreItem = null;
        firstScoreItem = null;
        retestButton = null;
        retestLabel = null;
        playerInfo = null;
        navigation = null;
        typeLabel = null;

        firstScoreValue = -1;
        bestScoreValue = -1;
        currentScoreValue = -1;
        active = true;
        attempted = false;
        lessonMode = false;
        scored = false;
        state = 8;

        pageInsets = new Insets(0, 0, 0, 0);
        weightY = 0.0;
        expandWeight = 1.0f;
        weightX = 0.0f;
        gridWidth = 1;

        label = ""; //$NON-NLS-1$
    }
}
