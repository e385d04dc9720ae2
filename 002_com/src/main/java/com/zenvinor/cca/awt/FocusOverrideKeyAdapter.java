/*
 * Redirects Tab and Shift+Tab presses on one watched control so focus moves between the navigation
 * bar, the toolbar, caption overlays and the page. On an HTML page it acts only while the
 * currently focused item is the watched control, and the route depends on whether that control
 * belongs to the navigation bar. On other pages forward Tab goes to the panel's h() call and
 * reverse Tab to the previous component. Each route is logged under the DB_FOCUS flag, and a
 * missing target is only logged.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.FocusNavigator;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FocusOverrideKeyAdapter extends KeyAdapter {

    public FocusOverrideKeyAdapter(NavBarController owner, ItemControl item, boolean fromNavBar) {
        this.owner = owner;
        // The item must also be an AWT Component, or this cast throws ClassCastException; the
        // stored component is later compared by identity with the focused page item.
        navComponent = (Component) item;
        this.fromNavBar = fromNavBar;
    }

    public void keyPressed(KeyEvent e) {

        int code = e.getKeyCode();
        int mod = e.getModifiers();
        // Forward needs no modifiers at all, while reverse only needs the Shift bit: Shift+Tab
        // (mod 1) and Ctrl+Shift+Tab (mod 3) both count as reverse, but Ctrl+Tab (mod 2) is
        // neither and falls through unhandled.
        boolean tabbingForward = ((code == KeyEvent.VK_TAB) && (mod == 0));
        boolean tabbingReverse = ((code == KeyEvent.VK_TAB) && ((mod & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK));
        Component nextControl = null;
        PageAwt currentPage = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getCurrentPage();

        if (currentPage.isPageHtml()) {

            PageItem currentItem = PageItemAwt.getCurrentlyFocusedItem();

            // Simple sanity check
            if ((currentItem != null) && (currentItem == navComponent)) {
                // Navigation-bar controls: forward Tab hands focus into the page through
                // flashFocus, and reverse Tab moves to the preceding component.
                if (fromNavBar) {
                    if (tabbingForward) {
                        SkinUtil.logIfFlag("FOCUS-OVERRIDE: Nav Bar Setting FORWARD to HTML from " + currentItem.toString(), "DB_FOCUS");
                        currentPage.flashFocus();
                    } else if (tabbingReverse) {
                        nextControl = FocusNavigator.focusPrevious(navComponent, 0);
                        if (null == nextControl) {
                            SkinUtil.logIfFlag("FOCUS-OVERRIDE: Nav Bar Failed to find BACKWARD focus from " + currentItem.toString(), "DB_FOCUS");
                        } else {
                            SkinUtil.logIfFlag("FOCUS-OVERRIDE: Nav Bar Setting BACKWARD from " + currentItem.toString() + " to " + nextControl.toString(), "DB_FOCUS");
                        }
                    }
                } else if (tabbingReverse) {
                    // Reverse Tab from a non-nav-bar item goes to the toolbar first, when the
                    // toolbar is shown with a usable item and no overlay takes the focus.
                    if (((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().canGoForward()
                            && ((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().canGoBack()
                            && ((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().isVisible2()
                            && (!((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getDisplay().consumeOverlayFocus())) {

                        // Reached only when all four checks pass; because of short-circuit
                        // evaluation, consumeOverlayFocus is called only after the three toolbar
                        // checks have already succeeded.
                        SkinUtil.logIfFlag("FOCUS-OVERRIDE: Nav Bar Setting BACKWARD to Toolbar from " + currentItem.toString(), "DB_FOCUS");
                        // focus the toolbar's last (rightmost) item
                        ((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().setMuted(false);

                    } else if (((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getDisplay().hasCaptionContainer()) {
                        // A true result means the caption container took the focus; otherwise the
                        // page itself receives it.
                        if (((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getDisplay().requestContainerFocus(false)) {
                            SkinUtil.logIfFlag("FOCUS-OVERRIDE: Nav Bar Setting BACKWARD to Overlay from " + currentItem.toString(), "DB_FOCUS");
                        } else {
                            SkinUtil.logIfFlag("FOCUS-OVERRIDE: Nav Bar Setting BACKWARD to HTML from " + currentItem.toString(), "DB_FOCUS");
                            // With the 508 flag set and a page transcripts attribute of true,
                            // focus goes to the transcript; a missing attribute counts as false
                            // and leads to exitFocus.
                            if (CourseSettings.getInstance().isFlagSet("SECTION_508_MODE")
				&& currentPage.getAttributes().getBooleanOrDefault("transcripts", false)) {
                                currentPage.pageTranscriptFocus();
                            } else {
                                currentPage.exitFocus();
                            }
                        }
                    } else {
                        SkinUtil.logIfFlag("FOCUS-OVERRIDE: Nav Bar Setting BACKWARD to HTML from " + currentItem.toString(), "DB_FOCUS");
                        currentPage.exitFocus();
                    }
                } else if (tabbingForward) {
                    // Forward Tab from a non-navigation-bar item asks for the next component; a
                    // null result is only logged.
                    nextControl = FocusNavigator.focusNext(navComponent);
                    if (null == nextControl) {
                        SkinUtil.logIfFlag("FOCUS-OVERRIDE: Nav Bar Failed to find FORWARD focus from " + currentItem.toString(), "DB_FOCUS");
                    } else {
                        SkinUtil.logIfFlag("FOCUS-OVERRIDE: Nav Bar Setting FORWARD from " + currentItem.toString() + " to " + nextControl.toString(), "DB_FOCUS");
                    }
                }
            }
        } else if (tabbingForward) {
            // On a non-HTML page the focused-item check is skipped, so forward Tab here always
            // ends in the panel's h() call.
            SkinUtil.logIfFlag("FOCUS-OVERRIDE: Nav Bar WARNING *** Setting FORWARD from " + PageItemAwt.getCurrentlyFocusedItem().toString() + " to Help Button", "DB_FOCUS");
            ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getPanel().h();
        } else if (tabbingReverse) {
            // Reverse Tab uses the same focusPrevious call as the navigation-bar branch, with 0 as
            // its second argument.
            nextControl = FocusNavigator.focusPrevious(navComponent, 0);
            if (null == nextControl) {
                SkinUtil.logIfFlag("FOCUS-OVERRIDE: Nav Bar WARNING *** Failed to find FORWARD focus from " + PageItemAwt.getCurrentlyFocusedItem().toString(), "DB_FOCUS");
            } else {
                SkinUtil.logIfFlag("FOCUS-OVERRIDE: Nav Bar WARNING *** Setting FORWARD from " + PageItemAwt.getCurrentlyFocusedItem().toString() + " to " + nextControl.toString(), "DB_FOCUS");
            }
        }
    }
    private final NavBarController owner;
    Component navComponent;
    boolean fromNavBar;
} // FocusOverrideKeyAdapter
