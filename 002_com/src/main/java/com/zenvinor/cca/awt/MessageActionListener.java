/*
 * On a click, stops the current audio when allowed, then sends a toolbar status as hidden
 * JavaScript built from the flash function URL and the parameter stored under this listener's key.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.NavigationAudioController;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.DynamicClassHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageActionListener implements ActionListener {

    public void sendStatus(String as /*statusString*/) {
        // A key missing from the map yields null, which the concatenation turns into the text
        // "null".
        String s1 = (String) Toolbar.getItemParams(owner).get(as);
        String s2 = Toolbar.getFlashFunctionUrl(owner) + s1;

        PlayerContext.getInstance().executeHiddenJs(s2);
    }

    public void actionPerformed(ActionEvent e) {
        // While painting is suppressed the click is ignored entirely, audio included.
        if (!BufferedContainer.suppressPaint) {
            if (NavigationAudioController.isAudioAllowed()) {
                DynamicClassHelper.invokeSSAudioMethod(null, "StopCurrentAudioStat", null, null, "LockUITask.prologue()");
            }
            sendStatus(messageKey);
        }
    }

    private final Toolbar owner;
    String messageKey;

    public MessageActionListener(Toolbar toolbar, String s) {
        owner = toolbar;
        messageKey = s;
    }
}
