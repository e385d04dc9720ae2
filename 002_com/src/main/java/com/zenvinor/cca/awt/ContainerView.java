package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.PageWrapper;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.awt.Page2;
import com.zenvinor.shared.awt.Refreshable2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A view hosting pages, toolbars and navigation; several methods share their signatures with
 * java.awt.Component so an AWT container can implement them directly.
 */
public interface ContainerView extends Refreshable2 {
	public boolean isReady();

	public boolean applyState(boolean value);

	public boolean isOpen();

	public void open();

	public boolean isLoaded();

	public boolean isBusy();

	public String getLabel();

	public void setLabel(String label);

	public boolean isDisplayed();

	public void setBounds(int x, int y, int width, int height);

	public void validate();

	public Graphics getGraphics();

	public void update(Graphics g);

	public void setVisible(boolean visible);

	public Component add(Component comp, int pos);

	public Component getComponent(int i);

	public void remove(Component comp);

	public void remove(int i);

	public Dimension getPreferredSize();

	public abstract void start();

	public abstract void stop();

	public void refreshView();

	public void resetView();

	public boolean hasContent();

	public Page2 getNextPage();

	public Page2 getPreviousPage();

	public void setReady(boolean value);

	/**
	 * getToolbar returns the view's toolbar; getActiveToolbar returns the one currently in use,
	 * which may be different.
	 */
	public ComponentPanel getToolbar();

	public ComponentPanel getActiveToolbar();

	public void clear();

	/**
	 * release is separate from clear, which only empties the view.
	 */
	public void release();

	public ContainerState getContainerState();

	public void setPage(PageAwt page);

	public void dropAt(int dropX, int dropY);

	public void setControlsEnabled(boolean enabled);

	public void showPage();

	public boolean isPageShowing();

	public void hidePage();

	public void removePage(ContainerAwt page);

	public void addPage(ContainerAwt page);

	public void setNavigationMgr(NavigationMgr navMgr);

	public PageWrapper getPageWrapper();

	public void refreshPage();

	public PageAwt getPage();
}
