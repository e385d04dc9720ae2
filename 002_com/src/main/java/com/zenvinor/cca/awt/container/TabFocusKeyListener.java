/*
 * Key listener for a caption container that redirects Tab and Shift+Tab away from one watched
 * component. It acts only while that component is the focused page item.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TabFocusKeyListener extends KeyAdapter
{
    private final CaptionContainer container;
    /**
     * The component whose keys are handled. Set once by the constructor.
     */
    protected Component focusComponent;

    public void keyPressed(final KeyEvent e) {
        final int keyCode = e.getKeyCode();
        final int modifiers = e.getModifiers();
        final PageItem focusItem = PageItemAwt.getCurrentlyFocusedItem();
        if (focusItem == null) {
            return;
        }
        // Keys pressed while any other item has focus are ignored and left to other listeners.
        if (!focusItem.equals(this.focusComponent)) {
            return;
        }
        if (keyCode == 9) {
            if (modifiers == 0) {
                // With a screen reader, a plain Tab is not consumed and follows its default path.
                // Otherwise focus moves forward from the watched component.
                if (!CourseSettings.getInstance().isScreenReader()) {
                    e.consume();
                    this.focusComponent.transferFocus();
                }
            }
            else if ((modifiers & 0x1) == 0x1) {
                e.consume();
                // On an HTML page focus leaves the page. Otherwise it wraps back to the last
                // toolbar item.
                if (this.container.parentPage.isPageHtml()) {
                    this.container.parentPage.exitFocus();
                }
                else {
                    NavigationMgr nav = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();
                    nav.getDisplay().getToolbar().focusLastItem();
                }
            }
        }
    }

    public TabFocusKeyListener(final CaptionContainer thisContainer, final Component component) {
        this.focusComponent = null;
        this.container = thisContainer;
        this.focusComponent = component;
    }
}
