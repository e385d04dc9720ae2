/*
 * A runnable that restores the course bookmark through the course state; the player context must
 * be a CcaPlayerContext for the cast to succeed.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;

class RestoreBookmarkTask implements Runnable
{

    private final RestoreBookmarkListener owner;

    public void run()
    {
      ((CcaPlayerContext) PlayerContext.
          getInstance()).getCourseState().restoreCourseBookmark();
    }

    RestoreBookmarkTask(RestoreBookmarkListener listener)
    {
        owner = listener;
    }
}
