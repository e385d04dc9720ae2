/*
 * Declares a handler that is bound to a display, answers string requests given the player context
 * and applet, and can be reset.
 */
package com.zenvinor.shared.player;

import java.applet.Applet;
import com.zenvinor.shared.awt.NavBarManager;

public interface RemoteControl
{
    void setDisplay(NavBarManager display);
    String process(String request, PlayerContext context, Applet applet);
    void reset();
    
}
