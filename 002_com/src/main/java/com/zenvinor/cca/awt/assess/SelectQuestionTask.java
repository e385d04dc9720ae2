/*
 * A runnable that opens the review page for the given index entry's assessment page; k.activate
 * runs it under the UI lock.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;

class SelectQuestionTask implements Runnable
{
    private final k owner;

    public void run()
    {
      ((CcaPlayerContext) PlayerContext.
       getInstance()).getCourseState().showReviewPage(owner.page);
    }

    SelectQuestionTask(k item)
    {
        owner = item;
    }
}
