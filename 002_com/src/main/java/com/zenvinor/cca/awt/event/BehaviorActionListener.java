/*
 * Forwards a page action to PageAwt.fireBehaviorAction with the item id, behavior id and behavior
 * name captured at construction. When painting is not suppressed, the event goes through the
 * ScreenRefreshListener base handling, and run() here fires the behavior after the base run().
 * When painting is suppressed, the behavior fires directly.
 */
package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.shared.awt.BufferedContainer;

import java.awt.event.ActionEvent;

public class BehaviorActionListener extends ScreenRefreshListener {
    PageAwt page;
    String itemId;
    String behaviorId;
    String behaviorName;
    public void run(){
        super.run();
        page.fireBehaviorAction(behaviorName,itemId,behaviorId);
    }
    public void actionPerformed(ActionEvent e) {
        // An action command of "invalid_action", in any letter case, is dropped without firing
        // anything; a null command passes on.
        if (e.getActionCommand() != null && e.getActionCommand().equalsIgnoreCase("invalid_action"))
            return;
        // While painting is suppressed, the base refresh path is skipped and the behavior fires at
        // once.
        if (!BufferedContainer.suppressPaint)
            super.actionPerformed(e);
        else
            page.fireBehaviorAction(behaviorName,itemId,behaviorId);
    }
    public BehaviorActionListener(PageAwt page,String itemId,String behaviorId,String behaviorName) {
        super();
        this.page = page;
        this.itemId = itemId;
        this.behaviorId = behaviorId;
        this.behaviorName = behaviorName;
    }
}
