/*
 * Redirects focus that lands on the main panel to a component inside it. On a page that is not
 * HTML it moves focus to the toolbar's first button, unless a UI lock task is running with a lock
 * component. On an HTML page it picks a content-panel control by the traversal direction named in
 * the event's string form. Losing focus does nothing, and any exception while forwarding is caught
 * and written to debug output.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Handle focus gained set focus to component we should see the focus on.
 */
class MainPanelFocusListener implements FocusListener
{
    /**
     * The panel whose page and toolbar are consulted on each focus event; set once by the
     * constructor.
     */
    private final MainPanel mainPanel;

    public void focusLost(FocusEvent event)
    {
    }

    public void focusGained(final FocusEvent focusEvent)
    {
        SkinUtil.logIfFlag("FOCUS: MainPanel     " + focusEvent.toString(), "DB_FOCUS");

        try
        {
            if (null != mainPanel.getPage() && !mainPanel.getPage().isPageHtml())
            {
                // do not move focus while a UI lock holds a lock component
                if (
                    !LockUiTask.running ||
                    !LockUiTask.hasLockComponent())
                {
                    mainPanel.getToolbar().focusFirstButton();
                }
            }
            else if (
                null != mainPanel.getPage() && 
                mainPanel.getPage().isPageHtml() &&
                focusEvent.toString().indexOf("TRAVERSAL_BACKWARD") > 0)
            {
                // Backward traversal, meaning the event string contains TRAVERSAL_BACKWARD at an
                // index above zero, hands focus to the content panel's focus control, reached
                // through the player context's course state and display.
                ItemControl firstCtrl =
                    ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getDisplay().getContentPanel().getFocusControl();

                if (null != firstCtrl)
                    firstCtrl.requestFocus();
            }
            else if (
                null != mainPanel.getPage() && 
                mainPanel.getPage().isPageHtml() &&
                focusEvent.toString().indexOf("TRAVERSAL_FORWARD") > 0)
            {
                // Forward traversal hands focus to the content panel's last control; if that
                // control is null, focus stays where it is.
                ItemControl lastCtrl =
                    ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getDisplay().getContentPanel().getLastControl();
                
                if (null != lastCtrl)
                {
                    lastCtrl.requestFocus();
                }
            }
        }
        catch (Exception e)
        {
        	SkinUtil.debugPrint("FOCUS: MainPanel - WARNING - Exception forwarding focus!");
        	SkinUtil.debugPrint(e.toString());
        }
    }

    MainPanelFocusListener(MainPanel panel)
    {
    	
        super();
        mainPanel = panel;
    }
}
