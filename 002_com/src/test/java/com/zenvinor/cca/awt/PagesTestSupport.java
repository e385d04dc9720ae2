package com.zenvinor.cca.awt;

import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.cca.player.CCAPlayer;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.LockUiTask;

import java.net.URL;

/**
 * The sample course opened in the player's host, as the browser opens it, for the tests of the
 * player's own pages and panels. One player serves every test class of a run (a closed player
 * cannot be opened again in the same JVM); navigation runs on the UI lock thread, as the player's
 * buttons run it.
 */
public class PagesTestSupport {

    private static PagesTestSupport shared;

    public CCAPlayer player;
    public PlayerHost host;

    /** The player of this run, opened on first use. */
    public static synchronized PagesTestSupport shared() throws Exception {
        if (shared == null) {
            PagesTestSupport support = new PagesTestSupport();
            support.open();
            shared = support;
        }
        return shared;
    }

    void open() throws Exception {
        URL codeBase = PlayerHost.defaultCodeBase();
        player = new CCAPlayer();
        host = new PlayerHost(player, codeBase, new URL(codeBase, PlayerHost.DEFAULT_PAGE),
                PlayerHost.DEFAULT_SEARCH, 800, 600);
        Thread opener = new Thread(() -> host.open(), "browser");
        opener.setDaemon(true);
        opener.start();
        long end = System.currentTimeMillis() + 60000;
        while ((!player.isReady() || CCAPlayer.playerContext == null
                || CCAPlayer.playerContext.getCourseState() == null
                || CCAPlayer.playerContext.getCourseState().getCurrentPage() == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        if (nav() == null || nav().getCurrentPage() == null) {
            throw new IllegalStateException("the sample course did not open");
        }
    }

    public NavigationMgr nav() {
        return CCAPlayer.playerContext == null ? null : CCAPlayer.playerContext.getCourseState();
    }

    /** Runs the work on the UI lock thread and waits until it is done. */
    public void onLockThread(Runnable work) throws InterruptedException {
        boolean[] done = new boolean[1];
        UiLockTask.lock(() -> {
            try {
                work.run();
            } finally {
                done[0] = true;
            }
        }, false).waitUntilReady();
        long end = System.currentTimeMillis() + 30000;
        while ((!done[0] || LockUiTask.running) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

}
