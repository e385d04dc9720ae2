/*
 * Singleton keyboard shortcut handler for the player. Ctrl+Alt+P cancels the player, directly
 * while painting is suppressed and otherwise through a UI-locked ShutdownTask. Ctrl+Alt+N shows
 * the final screen unless a PSV course is mid-interface. Ctrl+Alt+K without Shift shows the page's
 * keyboard hint when hints are enabled. Every other key goes to the superclass.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.NavigationState;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.KeyShortcutHandler;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PlayerDialogBridge;

import java.awt.event.KeyEvent;

public class PlayerKeyHandler extends KeyShortcutHandler {

    protected boolean handleKey(KeyEvent e, int modifier) {

        if ((e.getKeyCode() == KeyEvent.VK_P)
	    && e.isControlDown() && e.isAltDown()) {

	    // Releases of the shortcut are reported as handled without acting, so only the press
	    // triggers it and the release never reaches the superclass.
	    if (e.getID() == KeyEvent.KEY_RELEASED) {
		return true;
	    }
	    // A blocked shortcut returns false and skips the superclass too.
	    if (!isKeyHandlingAllowed()) {
		return false;
	    }
	    if (BufferedContainer.suppressPaint) {
		PlayerContext.getInstance().onCancel();
	    } // if
	    else {
		UiLockTask.lock(new ShutdownTask(this), false).waitUntilReady();
	    }
	    return true;
	}
        if ((e.getKeyCode() == KeyEvent.VK_N)
	    && e.isControlDown() && e.isAltDown()) {

	    if (e.getID() == KeyEvent.KEY_RELEASED) {
		return true;
	    }
	    if (!isKeyHandlingAllowed()) {
		return false;
	    }

	    NavigationState state
		= ((CcaPlayerContext)PlayerContext.getInstance())
		  .getCourseState().getCourseState();

	    if (CcaPlayerContext.isEnabled()
		&& CcaPlayerContext.getCourseInfo().isPsvCourse()) {
		CoursePage currentInterface = state.getCurrentInterface();
		// For PSV courses a current interface with any status other than 4 blocks ending; a null
		// interface does not.
		if (currentInterface != null && currentInterface.getStatus() != 4) {
		    return false;
		}
	    }

	    PlayerContext.getInstance().showFinal();
	    return true;
	}
        if (CourseSettings.getInstance().isKeyboardHintEnabled()
            && (e.getKeyCode() == KeyEvent.VK_K)
            && e.isControlDown()
            && !e.isShiftDown()
            && e.isAltDown()) {

            PageAwt page = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getCurrentPage();
            String s = page.getKeyboardHint();
            // A null hint falls through: a message is printed and the key goes to the superclass.
            if (s != null) {
                PlayerDialogBridge.showMessage(PlayerContext.getResource("M_KeyboardHint"), TextParser.toPlainText(s));
                return true;
            }
            System.out.println("Keyboard hint not found for " + page.getClass().toString());
        }

        return super.handleKey(e, modifier);

    } // handleKey
                                      

    private boolean isKeyHandlingAllowed() {
	boolean isAllowed = true;

        NavigationMgr navigationMgr = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();

        // Any assessment, test-prep or business course type, or a pending or active test, blocks
        // the shortcuts regardless of playback.
        if (CourseSettings.getInstance().isAssessmentOrTestPrep()
	    || CourseSettings.getInstance().isCcaBusChall()
	    || CourseSettings.getInstance().isCcaBusImpact()
	    || CourseSettings.getInstance().isTestPrepLaunch()
	    || navigationMgr.canStartTest()
	    || navigationMgr.isCourseTestMode()) {
            isAllowed = false;

	}
	else {

            NavigationState state = navigationMgr.getCourseState();
            // For example state 2 with mode 84 is blocked, while state 2 with mode 86 and state 0
            // in any mode are allowed.
            int pbState = state.getPlaybackState();
            int pbMode = state.getPlaybackMode();

	    // Blocked in playback state 1, and in state 2 for modes 83, 84 and 85.
	    if (pbState == 1
		|| pbState == 2 && (pbMode == 85 || pbMode == 83 || pbMode == 84)) {
		isAllowed = false;

	    }
	}

	return isAllowed;

    } // isKeyHandlingAllowed


    private PlayerKeyHandler() {
    }

    public static KeyShortcutHandler getInstance() {
        // Created on first call and reused afterwards; the private constructor makes this the only
        // way to get one.
        if (instance == null) {
            instance = new PlayerKeyHandler();
        }
        return instance;
    }

} // PlayerKeyHandler
