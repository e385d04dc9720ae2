package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.PageAwt;

import java.util.Hashtable;
import java.util.Observable;

/**
 * Drives a page of dialog items built over time, with skipping, autoplay and stepwise navigation.
 */
public interface DialogController {
    
    /**
     * Builds the dialog item for the given time.
     * @param pStartTime
     */
    public boolean buildDialogItem(int pStartTime);

    /**
     * @see Observable
     * @param pObservable
     */
    public void update(Observable pObservable, Object pObject);

    /**
     * @param pSkip
     */
    public void setAllowSkip(boolean pSkip);

    /**
     * @param pSkip
     */
    public void setSkip(boolean pSkip);

    public boolean getSkip();

    public boolean isDialogAtEnd();

    public void forceEndDialog();

    /**
     * Determines if any autoplay operations are in progress.
     */
    public boolean isAutoPlayInProgress();

    public void setAllowAutoPlayLocal(boolean pAllow);

    public boolean allowsAutoPlayLocal();

    public void stopAutoPlay();

    /**
     * pAlways presumably forces the finish even when normal conditions are not met; the
     * no-argument form lets the implementation decide.
     */
    public void finishPage(boolean pAlways);

    public void finishPage();

    public void startPage();

    /**
     * Build back one dialog item.
     */
    public boolean previous();

    /**
     * Build forward one dialog item.
     */
    public boolean next();

    public DialogContainer getDialogContainer();
    /**
     * @param pSimDiaPage
     * @param pAttrs
     */
    void initSimDia(PageAwt pSimDiaPage, Hashtable pAttrs, String pParentID);
    /**
     * @param pSimDiaPage
     * @param pAttrs
     */
    void initSimDia(PageAwt pSimDiaPage, Hashtable pAttrs);

    public void resetBuild();

    /**
     * Used to set the page as a Static or Interactive page.
     */
    public void setIsStaticPage(boolean pIsStatic);
}
