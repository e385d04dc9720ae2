package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.shared.awt.BufferedContainer;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Listens for a page item gaining focus and updates the page buffer for it,
 * running the update through a lock task unless painting is suppressed.
 */

public class ItemFocusHandler implements Runnable, FocusListener {
    
    /**
     * Page item focus handler that refreshes the page buffer for the focused item.
     */
    private final SkillTryPage page;
    PageItemAwt currentItem;
    
    public void run(){
        page.updateBuffer(currentItem, false, true);
        page.onStepItemFocus(currentItem);
    }

    /**
     * Ignored during review or while BufferedContainer is inactive. With painting suppressed the
     * buffer is updated directly on the calling thread; otherwise the update runs via a UI lock
     * task.
     */
    public void focusGained(FocusEvent e){
        //check flags, if necessary, return.
        if(page.inReview || BufferedContainer.inactive){return;}
        
        currentItem = (PageItemAwt)e.getSource();
            
        if(!BufferedContainer.suppressPaint){
            UiLockTask.lock(this).waitUntilReady();
        } else{
            page.updateBuffer(currentItem, false, true);
            page.onStepItemFocus(currentItem);
        }
    }

    public void focusLost(FocusEvent e){;}

    protected ItemFocusHandler(SkillTryPage page){
        this.page = page;
        currentItem = null;
    }

}
