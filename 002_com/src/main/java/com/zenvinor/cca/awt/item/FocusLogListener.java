/*
 * Writes every focus-gained event to the log, prefixed with "FOCUS: ", through SkinUtil.logIfFlag
 * under the "DB_FOCUS" flag; focus loss does nothing.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.shared.util.SkinUtil;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusLogListener implements FocusListener {
    
    public void focusGained(FocusEvent e) {
        SkinUtil.logIfFlag("FOCUS: " + e.toString(), "DB_FOCUS");
    }
    
    public void focusLost(FocusEvent focusEvent) {
    }
    
    private final PageItemAwt pageItem;
    
    FocusLogListener(PageItemAwt pageItem) {
        this.pageItem = pageItem;
    }
}
