/*
 * Declares what a navigation panel must offer: refreshing its view, showing or hiding itself and
 * its controls, reporting and moving between pages, opening dialogs and windows by resource and
 * package name, setting options, and locking and unlocking. The interface fixes only signatures,
 * so the boolean results of setMuted, canGoBack, canGoForward and canClose take their meaning from
 * each implementation.
 */
package com.zenvinor.shared.awt;

import java.awt.Container;

/**
 * Methods to manage the content of the navigation panel.  
 */

public interface NavigationControl {

    public void refreshView();
    public boolean isVisible2();
    public boolean setMuted(boolean b);
    public boolean isBusy();
    public int getCurrentIndex();
    public ComponentPanel getCurrentItem(); 
    public boolean hasItem(String id);
    public void setEnabled(boolean b); 
    public void hideControls(); 
    public void showControls(); 
    public void reset();
    public void applyOption(String opt, boolean enabled); 
    public void openDialog(String resource, String resKey, String packageName, boolean toFront);
    public void openWindow(String resource, String resKey, String packageName, boolean toFront);
    public void setOptionFlags(String page, boolean title, boolean toolbar);
    public void setOption(String option, boolean enabled);
    public boolean canGoBack();
    public boolean canGoForward();
    public boolean canClose();
    public PlayerWindowControl getNavigator();
    public ComponentPanel getState();
	public void restart();
	public Container getContainer();
	public PlayerWindowControl getNavigatorPanel();
	public void lock();
	public void unlock ();
	public ComponentPanel getNextPage();
	public ComponentPanel getPreviousPage();
	public ComponentPanel getFirstPage();
	public ComponentPanel getLastPage();
	public void setPage(ComponentPanel page);
	public void setVisible(boolean visible);
    
}
