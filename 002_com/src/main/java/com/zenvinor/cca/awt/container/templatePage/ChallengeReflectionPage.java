/*
 * Challenge child page that reveals groups of text items one step at a time, a "build".
 * setupBuildItems files standard and challenge_response_text items by video group ID into
 * itemsByGroup, numbered from 0 in page order. setupPage and clickOnShow behaviors choose
 * currentItem, whose group is then walked with itemIndex. next, previous, resetPage and finished
 * narration show or hide one step and set the toolbar; narration events arrive through the audio
 * observer that setupPage registers and finishPage removes. With no build active, next hands over
 * to returnToPage and previous to the parent class. Question and solution numbers from a challenge
 * returnToPage are filled into canned texts.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.CannedTextItem;
import com.zenvinor.cca.awt.item.RadioButtonItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.StringUtil;

import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

public class ChallengeReflectionPage extends MultiChoicePage {
    /**
     * Position of the shown step within currentItem's group; -1 until a group is chosen, then 0
     * for the first step.
     */
    protected int itemIndex;
    /**
     * Item whose video group is being stepped through; while null no build is active and next,
     * previous and resetPage take their non-build paths.
     */
    protected PageItemAwt currentItem;
    /**
     * Maps a video group ID to a Hashtable of that group's items keyed "0", "1", ... in page
     * order, as filled by setupBuildItems.
     */
    protected Hashtable itemsByGroup;

    /**
     * Next-question button fetched in init; deselectOthers relabels, enables and shows it, so init
     * must have run before any answer is clicked.
     */
    private zb nextButton = null;
    /**
     * These three hold 1-based numbers copied from returnToPage in setupPage; they stay 1 when
     * returnToPage is not a challenge page.
     */
    private int solutionNumber;
    private int questionNumber;
    private int questionCount;

    public ChallengeReflectionPage() {
        super();
        questionCount = 1;
        questionNumber = 1;
        solutionNumber = 1;
        itemsByGroup = new Hashtable();
        currentItem = null;
        itemIndex = -1;
    }

    /**
     * Rewinds the current build to its first step: steps 1 to size-1 are hidden, step 0's
     * behaviors fire again, and the item counter is reset; with no build the parent's reset runs
     * instead.
     */
    public void resetPage() {
        if (itemsByGroup.size() > 0 && currentItem != null) {
            String groupID = currentItem.getVideoGroupID();
            Hashtable groupTable = (Hashtable) itemsByGroup.get(groupID);
            if (groupTable != null) {
                PageItemAwt item;
                // Starts at 1 so the first step stays visible.
                for (int step = 1; step < groupTable.size(); step++) {
                    item = (PageItemAwt) groupTable.get(String.valueOf(step));
                    if (item != null) {
                        setItemsVisibility(item, false);
                    }
                }
                itemIndex = 0;
                item = (PageItemAwt) groupTable.get(String.valueOf(itemIndex));
                if (item != null) {
                    item.fireBehaviors();
                }
                // A one-item group has nothing to step to, so the toolbar mode is left unchanged.
                if (groupTable.size() > 1) {
                    getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
                }
                resized();
                resetItemCounter();
            }
        }
        else {
            super.resetPage();
        }
    }

    /**
     * Steps back within a build: hides the current step, lowers itemIndex and re-fires the earlier
     * step's behaviors, returning false. Example: at index 2, step 2 is hidden, the index becomes
     * 1 and step 1's behaviors fire. At step 0 or with no build, the parent decides.
     */
    public boolean previous() {
        if (itemsByGroup.size() > 0 && currentItem != null && itemIndex > 0) {
            String groupID = currentItem.getVideoGroupID();
            Hashtable groupTable = (Hashtable) itemsByGroup.get(groupID);
            if (groupTable != null) {
                PageItemAwt item = (PageItemAwt) groupTable.get(String.valueOf(itemIndex));
                if (item != null) {
                    setItemsVisibility(item, false);
                    resized();
                }
                itemIndex--;
                decrementItemCounter();
                item = (PageItemAwt) groupTable.get(String.valueOf(itemIndex));
                if (item != null) {
                    item.fireBehaviors();
                }
                getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
                setStopFocusForward(true);
            }
            return false;
        }
        else {
            return super.previous();
        }
    }

    /**
     * If playback has not ended and returnToPage is null, this call does nothing.
     */
    public void goNextChildPage() {
        // course state type 82 leaves the player instead of moving on
        if (getNavigationMgr().getCourseState().getPlaybackMode() == MODE_END_PLAYBACK) {
            PlayerContext.getInstance().exitDefault();
            return;
        }

        if (returnToPage != null) {
            returnToPage.nextChildPage();
        }
    }

    /**
     * Always returns false. Inside a build it reveals the next step and counts it; otherwise it
     * hands over to goNextChildPage and resets the counter.
     */
    public boolean next() {
        if (itemsByGroup.size() > 0 && currentItem != null) {
            showNextItem();
            incrementItemCounter();
        }
        else {
            goNextChildPage();
            resetItemCounter();
        }
        return false;
    }

    public boolean allowsVideoDisable() {
        return false;
    }

    /**
     * itemsByGroup becomes null here, and most methods read its size without a null check, so they
     * must not run after this.
     */
    public void freePageResources() {
        super.freePageResources();
        nextButton = null;
        itemsByGroup = null;
        currentItem = null;
    }

    public boolean isReflectionPage() {
        return true;
    }

    /**
     * deselects the first other selected item, disables items when tracking
     * is inactive and shows the next button.
     */
    public void deselectOthers(String id) {
        RadioButtonItem iItem;
        // Every interactive item is cast to RadioButtonItem, so only radio button items may be
        // interactive on this page. The break ends the whole loop, so items after the first other
        // pending one are neither deactivated nor disabled.
        for (int i = 0; i < interactiveItems.length; i++) {
            iItem = (RadioButtonItem) interactiveItems[i];
            if (!iItem.getID().equals(id)) {
                if (iItem.isPending()) {
                    iItem.setActive(false);
                    break;
                }
            }
            if (!CourseSettings.isTrackingActive()) {
                iItem.setEnabled(false);
            }
        }
        // On the last question of the solution, e.g. question 3 of 3, the button is relabelled
        // with the M_Summation resource text.
        if (questionCount == questionNumber) {
            nextButton.setTextWithFlag(PlayerContext.getResource("M_Summation"), true);
        }
        nextButton.setEnabled(true);
        nextButton.setVisible(true);

        resetItemCounter();
    }

    /**
     * After the parent's handling, a clickOnShow action deselects other answers. If builds exist,
     * the target item becomes the current build at step 0, and the toolbar shows the step control
     * only when the target's group has more than one item. A target that is not a page item leaves
     * the build state unchanged.
     */
    public void fireBehaviorAction(String id, String target, String action) {
        super.fireBehaviorAction(id, target, action);
        if (target == null || action == null) return;
        if (action.equals("clickOnShow")) {
            deselectOthers(id);
            if (itemsByGroup.size() > 0) {
                PageItemAwt item = getPageItemById(target);
                if (item != null) {
                    itemIndex = 0;
                    currentItem = item;
                    boolean isBuild = false;
                    if (itemsByGroup.size() > 0 && currentItem != null && currentItem.getVideoGroupID() != null) {
                        Hashtable groupTable = (Hashtable) itemsByGroup.get(currentItem.getVideoGroupID());
                        if (groupTable != null && groupTable.size() > 1) {
                            isBuild = true;
                        }
                    }
                    if (isBuild) {
                        getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
                    }
                    else {
                        getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
                    }
                }
            }
        }
    }

    /**
     * Empty override: selecting an item on this page does nothing beyond what callers do
     * themselves.
     */
    protected void selectOnlyItem(String id) {

    }

    /**
     * Advances one step in the current group. Example with a group of 3: index 0 becomes 1, item 1
     * is shown and the toolbar stays in show mode; from 1 to 2 the last step is shown and the
     * toolbar switches to hide; from 2 to 3 is out of range, so the index is clamped back to 2 and
     * nothing is shown.
     */
    protected void showNextItem() {
        if (currentItem != null) {
            itemIndex++;
            String groupID = currentItem.getVideoGroupID();
            Hashtable groupTable = (Hashtable) itemsByGroup.get(groupID);
            if (itemIndex < groupTable.size()) {
                PageItemAwt item = (PageItemAwt) groupTable.get(String.valueOf(itemIndex));
                if (item != null) {
                    // When already on the lock thread or while a lock task runs, the item is shown
                    // directly. Otherwise the work goes through UiLockTask, and this call waits
                    // until it is ready before updating the toolbar.
                    if (LockUiTask.isOnLockThread() || LockUiTask.running) {
                        setItemsVisibility(item, true);
                        resized();
                    }
                    else {
                        UiLockTask.lock(new ShowItemRunnable(this, this, item), false).waitUntilReady();
                    }
                }
                if (itemIndex == groupTable.size() - 1) {
                    getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
                }
                else {
                    getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
                    setStopFocusForward(true);
                }
            }
            else {
                itemIndex = groupTable.size() - 1;
            }
        }
    }

    /**
     * handle audio controller events
     */
    public void update(Observable audiocontroller, Object status) {
        // Only while a build is active, a PLAY_DONE event from the navigation audio advances to
        // the next step, so finished narration drives the build; other statuses are ignored.
        if (itemsByGroup.size() > 0 && currentItem != null) {
            if (status instanceof NavigationAudioEvent) {
                NavigationAudioEvent navaudio = (NavigationAudioEvent) status;
                int audiostate = navaudio.getStatus();
                switch (audiostate) {
                    case NavigationAudioEvent.PLAY_DONE :
                        showNextItem();
                        break;
                }
            }
        }
    }

    /**
     * Grows whenever any build group exists, even when none is current.
     */
    public boolean isPageScrollGrow() {
        return (itemsByGroup.size() != 0) || super.isPageScrollGrow();
    }

    public void setNavButtons() {
        if (itemsByGroup.size() == 0 || currentItem == null) {
            getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
        }
        else {
            getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
        }
    }

    /**
     * Removes the observer that setupPage adds, so audio events stop reaching a finished page.
     */
    public void finishPage() {
        super.finishPage();
        NavigationAudioController.getInstance().deleteObserver(this);
    }

    public void setupPage(boolean fresh) {
        super.setupPage(fresh);
        if (returnToPage != null) {
            // The challenge page's indices are 0-based, so 1 is added; e.g. question index 1 in a
            // 4-question solution gives question 2 of 4.
            if (returnToPage.isChallengePage()) {
                questionCount = ((ChallengePage) returnToPage).getNumQuestionsInCurrentSolution();
                questionNumber = ((ChallengePage) returnToPage).getCurrentQuestionIndex() + 1;
                solutionNumber = ((ChallengePage) returnToPage).getCurrentSolutionIndex() + 1;
            }
        }
        PageItemAwt[] items = getPageItemsByCategory("canned");
        TextItem2 item;
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                // The solution text fills only the "|1" placeholder, and only when the item is a
                // CannedTextItem; the item is shown either way.
                if (items[i].getID().equalsIgnoreCase("solution")) {
                    if (items[i] instanceof CannedTextItem) {
                        item = (CannedTextItem) items[i];
                        item.setText(StringUtil.replace(item.getText2(), "|1", String.valueOf(solutionNumber)));
                    }
                    items[i].setVisible(true);
                }
                else if (items[i].getID().equalsIgnoreCase("challenge_question")) {
                    item = (CannedTextItem) items[i];
                    // The second replace works on the result of the first, so both numbers are
                    // filled in.
                    item.setText(StringUtil.replace(StringUtil.replace(item.getText2(), "|1",
                            String.valueOf(questionNumber)), "|2", String.valueOf(questionCount)));
                    items[i].setVisible(true);
                }
            }
        }
        // Picks the first initially visible text item in the caption container that belongs to a
        // video group as the current build, starting at step 0.
        if (itemsByGroup.size() > 0 && captionContainer != null) {
            Vector pItems = captionContainer.getPageItems();
            if (pItems != null) {
                PageItem thisItem;
                for (int i = 0; i < pItems.size(); i++) {
                    thisItem = (PageItem) pItems.get(i);
                    if (thisItem.isTextItem()) {
                        if (thisItem.isInitiallyVisible()) {
                            PageItemAwt sub = (TextItem2) thisItem;
                            if (sub.getVideoGroupID() != null) {
                                currentItem = sub;
                                itemIndex = 0;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Paired with deleteObserver in finishPage.
        NavigationAudioController.getInstance().addObserver(this);
    }

    /**
     * Returns the current group's items other than currentItem, renumbered from "1" in group
     * order; e.g. group {0:A, 1:B, 2:C} with A current gives {"1":B, "2":C}. The result is empty
     * when there is no current item or it has no group.
     */
    public Hashtable getBuildItems() {
        Hashtable extras = new Hashtable();
        if (currentItem != null) {
            if (currentItem.getVideoGroupID() != null) {
                Hashtable itemTable = (Hashtable) itemsByGroup.get(currentItem.getVideoGroupID());
                int numExtras = 1;
                PageItemAwt item;
                for (int index = 0; index < itemTable.size(); index++) {
                    item = (PageItemAwt) itemTable.get(String.valueOf(index));
                    if (item != currentItem) {
                        extras.put(String.valueOf(numExtras), item);
                        numExtras++;
                    }
                }
            }
        }
        return extras;
    }

    /**
     * Keys come from the group's size at insertion, so each group is numbered 0, 1, 2, ... without
     * gaps in page order, and the String.valueOf(index) lookups in the stepping methods depend on
     * that. Items outside the two categories, or without a video group, are not grouped.
     */
    public void setupBuildItems() {
        Vector items = getPageItems();
        PageItemAwt item;
        if (items != null) {
            String groupID;
            Hashtable groupTable;
            for (int index = 0; index < items.size(); index++) {
                item = (PageItemAwt) items.elementAt(index);
                if (item.getCategory() != null && (item.getCategory().equals("standard") ||
                        item.getCategory().equals("challenge_response_text"))) {
                    if ((groupID = item.getVideoGroupID()) != null) {
                        if (!itemsByGroup.containsKey(groupID)) {
                            itemsByGroup.put(groupID, new Hashtable());
                        }
                        groupTable = (Hashtable) itemsByGroup.get(groupID);
                        groupTable.put(String.valueOf(groupTable.size()), item);
                    }
                }
            }
        }
    }

    public boolean isChallengeChild() {
        return true;
    }

    public void init(CourseModule mod) {
        // add the reflection graphic to the left container before the page is built
        CourseTopic asset = new Asset();
        asset.setItemType("graphic_item");
        asset.setKey("gi");
        asset.setAttribute("isAsset", "true");
        asset.setAttribute("file", PlayerContext.getResource("M_8x6ChallengeReflection"));
        asset.setAttribute("order", "2");
        asset.setAttribute("zorder", "1");
        asset.setAttribute("visible", "true");
        asset.setAttribute("isBackground", "false");
        // The container lookup's result is used directly, so the module must have a
        // left_container.
        CourseUtils.findContainerByCategory(mod.getContainers(), "left_container").addItem(asset);

        // nextButton is fetched only after super.init has built the page.
        super.init(mod);
        nextButton = getButton("nextQuestion", new ActionRunnable(this));
    }

    // does nothing on this page
    protected void setupFeedbackItems() {
    }
}
