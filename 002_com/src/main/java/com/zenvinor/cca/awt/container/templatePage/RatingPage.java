/*
 * Assessment page where every Likert item must be rated before the getFeedback button, created in
 * init with a UrlLoadTask, becomes enabled. onRatingSelected records each distinct rated item
 * while a submit is awaited, and resetItemsVisibility clears both the radio buttons and that
 * record.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.item.LikertItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseModule;

import java.util.Vector;

public class RatingPage extends AssessmentPage {

    private Vector selectedItems;

    public RatingPage() {
    }

    // enables the done button once every item has been rated
    public void onRatingSelected(LikertItem item) {
        if (awaitingSubmit) {
            // Duplicates are ignored, so with 4 items a re-rated item is not counted twice; the
            // button is enabled only at the fourth distinct item.
            if (!selectedItems.contains(item)) {
                selectedItems.addElement(item);
                if (selectedItems.size() == interactiveItems.length) {
                    // The flag is recorded even while audio plays, when the button itself stays
                    // disabled.
                    doneButtonWasEnabled = true;
                    if (!isAudioDurationInProgress()) {
                        doneButton.setEnabled(true);
                    }
                }
            }
        }
    }

    public void resetItemsVisibility() {
        super.resetItemsVisibility();
        if (interactiveItems != null) {
            for (int i = 0; i < interactiveItems.length; i++) {
                ((LikertItem) interactiveItems[i]).resetRadioButtons();
            }
        }
        selectedItems.removeAllElements();
    }

    public void setupPage(boolean fresh) {
        // The null check covers a setup that runs before init has created the button.
        if (doneButton != null) {
            doneButton.setEnabled(false);
        }
        super.setupPage(fresh);
    }

    public void init(CourseModule mod) {
        super.init(mod);
        selectedItems = new Vector();
        doneButton = getButton("getFeedback",
                new UrlLoadTask(this));
        nasbaPrompt = (TextItem2) getPageItemById("prompt_rate_multi");
        keyboardHintKey = "M_RatingPageScreenHint";
    }

    public void freePageResources() {
        super.freePageResources();
        selectedItems = null;
    }
}
