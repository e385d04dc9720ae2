/*
 * A runnable that starts a test session only when the course state's test-attempt check returns
 * nonzero. It starts the session timer first and then the session; a zero result starts neither.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.player.PlayerContext;

class StartTestSessionTask implements Runnable
{

    private final DialogActionListener owner;

    public void run()
    {
      NavigationMgr nav = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();
      if (nav.checkTestAttempts() != 0)
      {
        nav.getSessionManager().startTimer();
        nav.startTestSession();
      }
    }

    StartTestSessionTask(DialogActionListener dialogactionlistener)
    {
        owner = dialogactionlistener;
    }
}
