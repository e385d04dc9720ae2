package com.zenvinor.cca.awt.assess;

import static com.zenvinor.cca.awt.PlayerRun.*;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PlayerRun;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.host.PlayerHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assumptions.assumeFalse;

@Timeout(120)
class TopicTestRunTest {

    static PlayerRun run;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
        run = new PlayerRun(PlayerHost.DEFAULT_SEARCH);
        run.waitForFirstPage();
    }

    @AfterAll
    static void stop() {
        if (run != null) {
            run.close();
        }
    }

    static void dump(Component c, String indent) {
        System.out.println(indent + c.getClass().getName() + " " + c.getName() + " vis=" + c.isVisible() + " " + c.getBounds()
                + (c instanceof PageItemAwt ? " id=" + ((PageItemAwt) c).getID() : ""));
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                dump(k, indent + "  ");
            }
        }
    }

    @Test
    void explore() throws Exception {
        System.out.println("first: " + shown());
        open("sample01_t4mrv01");
        PageAwt p = page();
        System.out.println("shown: " + shown() + " " + p + " " + p.getLocID());
        dump(p, "");
    }
}
