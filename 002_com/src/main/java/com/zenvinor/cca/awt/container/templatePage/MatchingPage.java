/*
 * Drag-and-drop matching assessment page. init reads the startingNumber, ranking and
 * reusableOptions attributes, numbers the matchingText items, locks option items when options are
 * reusable, notes whether any matchingReusable target exists, and picks the keyboard hint from
 * these flags. Option items are disabled whenever answers are switched on or off, and are enabled
 * again when interactive items reset. setupPage ends any drag left in DragState.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.DragState;
import com.zenvinor.cca.awt.item.DraggableItem;
import com.zenvinor.cca.awt.item.MatchingOptionItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.shared.player.PlayerContext;

import java.util.Vector;

public class MatchingPage extends AssessmentPage {
    static final String matchSuffix = ".match";
    public int startingNumber = 0;
    public int itemOffset = 1;
    private boolean ranking2 = false;
    private boolean reusableOptions2 = false;
    private boolean reusableTargets2 = false;

    /**
     * Options are disabled whatever the flag is; only resetInteractiveItems turns them back on.
     */
    public void setAnswersEnabled(boolean enabled) {
        setOptionsEnabled(false);
        super.setAnswersEnabled(enabled);
    }

    protected void resetInteractiveItems() {
        setOptionsEnabled(true);
        super.resetInteractiveItems();
    }

    public void setOptionsEnabled(boolean enabled) {
        PageItemAwt[] items = itemsInCategory("option_matching");
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                items[i].setEnabled(enabled);
            }
        }
    }

    public PageItemAwt[] itemsInCategory(String category) {
        return getPageItemsByCategory(category);
    }

    public String getStandardPrompt() {
        String prompt = "";
        if (getPageAttributes() != null) {
            String text = getPageAttributes().getString("text.prompt_std" + matchSuffix);
            if (text != null && text.length() > 0) {
                prompt = PlayerContext.getResource(text);
            }
        }
        return prompt;
    }

    public boolean isReusableOptions() {
        return reusableOptions2;
    }

    public boolean isRanking() {
        return ranking2;
    }

    // ========= Reusable Options Implementation ===============
    private void setReusableOptions(boolean enable) {
        // Only the true case touches items, locking each option, and every option_matching item
        // must then be a DraggableItem. False just clears the flag and leaves the items as they
        // are.
        reusableOptions2 = enable;
        if (reusableOptions2) {

            PageItemAwt[] items =
                    getPageItemsByCategory("option_matching");
            for (int i = 0; i < items.length; i++) {
                ((DraggableItem) items[i]).setLocked2(reusableOptions2);
            }
        }
    }


    // ========= Numbering Matching Items Implementation =======
    private void setupMatchingItems(boolean setValues) {
        Vector items = getPageItems();
        int number = 1;
        // 0 and 96 both restart numbering at 1; other values are used as given. Example:
        // startingNumber 5 with three matchingText items gives 5, 6, 7.
        if (startingNumber == 0) {
            startingNumber = 1;
        }
        else if (startingNumber == 96) {
            startingNumber = 1;
        }
        number = startingNumber;
        PageItemAwt item;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                item = (PageItemAwt) items.elementAt(i);
                if (item.getCategory() != null && item.getCategory().equals("matchingText")) {
                    ((MatchingOptionItem) item).setShowAnswer(setValues);
                    // Values are set only on ranking pages, but the number still advances for
                    // every matchingText item.
                    if (setValues) {
                        ((MatchingOptionItem) item).setValue(number);
                    }
                    number++;
                }
            }
        }
    }

    private void detectReusableTargets() {
        PageItemAwt[] targets;
        targets = getPageItemsByCategory("matchingReusable");
        // One matchingReusable item is enough to switch to the reusable-target hint.
        if (targets != null && targets.length > 0) {
            reusableTargets2 = true;
        }
    }

    public void setupPage(boolean fresh) {
        super.setupPage(fresh);
        // Clears any drag carried over from before this setup.
        DragState.getInstance().endDrag();
    }

    public boolean isDragContainer() {
        return true;
    }

    public void init(CourseModule module) {
        super.init(module);
        // Without attributes nothing is numbered or locked, and the plain matching hint is chosen.
        if (getPageAttributes() != null) {
            startingNumber = getPageAttributes().getInt("startingNumber");
            ranking2 = getPageAttributes().getBoolean("ranking");
            setupMatchingItems(ranking2);
            setReusableOptions(getPageAttributes().getBoolean("reusableOptions"));
            detectReusableTargets();
        }
        // Ranking takes precedence over reusable targets when choosing the hint.
        if (ranking2) {
            keyboardHintKey = "M_SequencePageScreenHint";
        }
        else {
            keyboardHintKey = reusableTargets2 ?
                    "M_MatchingReusableTargetPageScreenHint" : "M_MatchingPageScreenHint";
        }
    }
}
