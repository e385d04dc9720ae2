package com.zenvinor.cca.awt;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.player.PlayerContext;

/**
 * Refreshes the toolbar and goes to the topic.
 */
class PlayerStartTask implements Runnable
{
    /**
     * Owner of this task.
     * @see com.zenvinor.cca.awt.TaskStartListener
     */
    private final TaskStartListener host;

    /**
     * Refreshes the toolbar and goes to the topic.
     */
    public void run()
    {
        // The cast assumes the player context is a CcaPlayerContext.
        final NavigationMgr manager = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();
        // The toolbar is refreshed before navigation, so the topic opens with current toolbar
        // state.
        manager.refreshToolbar();
        manager.goToTopic(true);
    }

    /**
     * Local constructor.
     */
    PlayerStartTask(TaskStartListener host)
    {
        this.host = host;
    }
}
