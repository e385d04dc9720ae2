/*
 * Declares what a player-level item needs: visibility, attaching to a container, binding to a
 * navigation manager and releasing resources.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.player.NavigationMgr;

import java.awt.Container;

public interface PlayerItem {	
	public boolean isVisible();
	public void setVisible(boolean visible);
	public void addToParent(Container parent, Object layoutManagerConstraints);
	public void setPage(NavigationMgr page);
	public void freeAllResources();
};
