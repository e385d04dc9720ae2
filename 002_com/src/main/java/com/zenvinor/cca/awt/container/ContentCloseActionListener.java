/*
 * Close action for caption content. It marks both pages as no longer shown, turns captions off
 * through the course navigation state, and then relays out the nav bar.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContentCloseActionListener implements ActionListener
{
    private final CaptionContainer container;
    CaptionContainer secondContainer;

    public void actionPerformed(final ActionEvent e) {
        final NavBarController nav = NavBarController.getInstance();
        // These state changes come before updateLayout so that the layout reflects the closed
        // state.
        nav.setBothPagesShown(false);
        final CcaPlayerContext courseCtx = (CcaPlayerContext)PlayerContext.getInstance();
        final NavigationMgr navManager = courseCtx.getCourseState();
        navManager.toggleCaptions(false);
        // Layout is refreshed last, after both the page flag and the captions flag are cleared.
        nav.updateLayout();
    }

    public ContentCloseActionListener(final CaptionContainer thisContainer, final CaptionContainer container) {
        this.container = thisContainer;
        this.secondContainer = container;
    }
}
