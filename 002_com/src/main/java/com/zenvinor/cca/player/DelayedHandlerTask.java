/*
 * Runnable that hands the stored CcaLocator to dispatchItem on the player of the stored
 * PlayerStartup.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.util.CcaLocator;

class DelayedHandlerTask implements Runnable
{
    DelayedHandlerTask (PlayerStartup playerStartup, CcaLocator locator)
    {
        _playerStartup = playerStartup; 
        _locator = locator;
    }

    public void run()
    {
        // The player field is read when run executes, not when the task is built.
        _playerStartup.player.dispatchItem(_locator);
    }

    private final PlayerStartup _playerStartup;
    private final CcaLocator _locator;
}
