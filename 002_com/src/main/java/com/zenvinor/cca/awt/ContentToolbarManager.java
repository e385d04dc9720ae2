/*
 * Coordinates the player's toolbars: a CardToolbar container, a simulation Toolbar, two
 * AssessmentToolbar bars and a drilldown tc are each created by reflection on first use, with
 * failures printed and the field left null, while the content toolbar is whatever setPage, unlock
 * or addToolbar last set. Most content-toolbar methods forward to it after a null check. Focus
 * helpers pick the leftmost or rightmost item that the toolbar's addChild accepts, and
 * updateBackwardFocusListener moves a FocusOverrideKeyListener onto the leftmost one. refreshView
 * releases everything so that later getter calls rebuild fresh toolbars.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.ToggleButtonItem2;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.awt.ExtensionHelper;
import com.zenvinor.shared.awt.NavigationControl;
import com.zenvinor.shared.awt.PlayerWindowControl;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ContentToolbarManager
	implements ExtensionHelper
{
	
	/**
	 * The toolbar most methods act on; it stays null until setPage, unlock or addToolbar sets it,
	 * and refreshView clears it. While it is null those methods return false, 0 or do nothing,
	 * except getFirstItem, getLastItem and canClose, which need it set.
	 */
	protected ComponentPanel contentToolbar = null;
	
	
	/**
	 * Moves focus into the content toolbar: true picks the leftmost eligible item, false the
	 * rightmost. Returns true only when such an item was found and asked for focus, and false when
	 * there is no toolbar or no eligible item.
	 */
	public boolean setMuted(boolean f)
	{
		boolean muted = false;
		if (null != this.contentToolbar)
		{
			ItemControl item = null;
			if (f)
			{
				item = getFirstItem();	
			}
			else
			{
				item = getLastItem();
			}
			if (null != item)
			{				
				item.requestFocus();
				muted = true;
			}
		}
		return muted;
	}
	
	
	public void setVisible(boolean flag)
	{
		if(this.contentToolbar != null)
        {
            this.contentToolbar.setVisible(flag);
        }
	}
	
	/**
	 * Returns the content toolbar's preferred height in pixels, or 0 while there is no content
	 * toolbar.
	 */
	public int getCurrentIndex()
	{
		int index = 0;
		if(this.contentToolbar != null)
        {
            index =  this.contentToolbar.getPreferredSize().height;
        }
        return index;
	}
	
	/**
	 * True only when the item carrying the backward-focus listener exists and is both enabled and
	 * visible; the content toolbar itself is not consulted.
	 */
	public boolean isVisible2()
	{
		boolean	visible = false;
		if (this.backwardFocusItem != null &&
			this.backwardFocusItem.isEnabled() &&
			this.backwardFocusItem.isVisible())
			visible = true;

		return visible;
	}
	
	
	/**
	 * Delegates to the toolbar's isActive2; for a tc that means at least one of its items is
	 * visible and enabled.
	 */
	public boolean canGoBack()
	{
		boolean canBack = false;
		if (null != this.contentToolbar)
		{
			canBack = contentToolbar.isActive2();
		}
		return canBack;
	}
	
	
	/**
	 * When the content toolbar is the container's active card, the container must also be visible;
	 * otherwise only the toolbar's own visibility counts. Without a toolbar the result is false.
	 */
	public boolean canGoForward()
	{
		boolean canForward = false;
		if (null != this.contentToolbar)
		{
			if (canClose())
			{
				canForward = contentToolbar.isVisible() &&
							 getContainer2().isVisible();
			}
			else
			{
				canForward = contentToolbar.isVisible();
			}			
		}
		return canForward;
	}
	
		
	/**
	 * True when the content toolbar is the card the container currently shows; calling it creates
	 * the container if none exists yet.
	 */
	public boolean canClose()
	{
		CardToolbar container = getContainer2();
		return container.isActiveCard(this.contentToolbar);
	}
	
	
	public zb getFirstItem()
	{
		/* Find the leftmost focusable item
		* in the toolbar
		*/
		zb firstItem = null;
		
		// contentToolbar must be non-null here, and every listed item must be a zb, or the cast
		// below throws.
		List items = this.contentToolbar.getItems();		
		Iterator iter = items.iterator();
		
		while(iter.hasNext())
		{
			zb item = (zb)iter.next();
			if (this.contentToolbar.addChild(item))
			{
				// The strict comparison keeps the earlier item on equal x: items at x = 40, 10, 10
				// give the one at index 1. If no item passes addChild, null is returned.
				if (null == firstItem ||
					item.getLocation().x < firstItem.getLocation().x)
				{
					firstItem = item;
				}
			}
		}
		return firstItem;
	}
	
	
	/**
	 * Mirror of getFirstItem: the eligible item with the greatest x, the earlier item winning
	 * ties, null if none; contentToolbar must be set.
	 */
	public zb getLastItem()
	{
		zb lastItem = null;
		
		List items = this.contentToolbar.getItems();		
		Iterator iter = items.iterator();
		
		while(iter.hasNext())
		{
			zb item = (zb)iter.next();
			if (this.contentToolbar.addChild(item))
			{
				if (null == lastItem ||
					item.getLocation().x > lastItem.getLocation().x)
				{
					lastItem = item;
				}
			}
		}
		return lastItem;
	}
	
	/**
	 * Item that currently holds the FocusOverrideKeyListener installed by
	 * updateBackwardFocusListener; it is kept together with that listener so both can be detached
	 * when the leftmost item changes.
	 */
	private zb backwardFocusItem;
	
	private java.awt.event.KeyListener backwardFocusListener;
	
	
	/**
	 * Keeps this method's backward-focus listener on the current leftmost eligible item. The new
	 * listener is attached before the old one is removed and the old item's traversal keys are
	 * restored. Nothing changes when no item is eligible or the leftmost item is unchanged, so
	 * repeated calls do not stack listeners.
	 */
	public void updateBackwardFocusListener()
	{
		zb firstFocusItem = this.getFirstItem();
		
		if (firstFocusItem != null && !firstFocusItem.equals(this.backwardFocusItem))
		{				
			java.awt.event.KeyListener listener = new FocusOverrideKeyListener(this, firstFocusItem, false);
			firstFocusItem.addKeyListener(listener);
			SkinUtil.logIfFlag("FOCUS-LISTENER: Setting Tool Bar BACKWARD focus listener to " + firstFocusItem.toString(), "DB_FOCUS");
			SkinUtil.disableFocusTraversalKeys(firstFocusItem);
			
			if (this.backwardFocusItem != null)
			{
				this.backwardFocusItem.removeKeyListener(this.backwardFocusListener);
				SkinUtil.enableFocusTraversalKeys(this.backwardFocusItem);
			}
			this.backwardFocusItem = firstFocusItem;
			this.backwardFocusListener = listener;
		}
	}
	
	
	/**
	 * Despite returning a flag, this moves focus: when the content toolbar and its parent are
	 * visible it focuses the toolbar and then its leftmost eligible item, returning true only if
	 * such an item existed. The cast requires the content toolbar to be a ContainerAwt.
	 */
	public boolean isBusy()
	{
		boolean busy = false;
		if (this.contentToolbar != null && this.contentToolbar.isVisible() && (
             (ContainerAwt)this.contentToolbar).getParent().isVisible())
		{
			contentToolbar.requestFocus();
			ItemControl item = getFirstItem();
			if (null != item)
			{
				item.requestFocus();
				busy = true;
			}
			
		}
		return busy;
	}
	
	
	/**
	 * Reports the selected state of the named property only when it is a ToggleButtonItem2; a
	 * missing value, any other type or no toolbar gives false. A tc returns null from getProperty,
	 * so this is false while the drilldown toolbar is the content toolbar.
	 */
	public boolean hasItem(String propertyName)
	{
		boolean checked = false;
		
		if (null != this.contentToolbar)
		{
			Object property = this.contentToolbar.getProperty(propertyName);			
			if(property != null)
			{
				if(property instanceof ToggleButtonItem2)
					checked = ((ToggleButtonItem2)property).isSelected();
			}
		}
		return checked;
	}
	
	
	public void setEnabled(boolean enableFlag)
	{
		
	}

	
	public void hideControls()
	{
		if(this.contentToolbar != null)
			this.contentToolbar.reset2();
	}
	
	
	/**
	 * Paints at once when getGraphics yields a Graphics and falls back to a queued repaint when it
	 * returns null. The backward-focus listener is refreshed only if the toolbar is the
	 * container's active card.
	 */
	public void showControls()
	{
		if (this.contentToolbar != null)
		{
			this.contentToolbar.validate();
			
			if (contentToolbar.getGraphics() != null)
				contentToolbar.paint(contentToolbar.getGraphics());
			else				
				contentToolbar.repaint();
			if (getContainer2().isActiveCard(this.contentToolbar))
			{
				updateBackwardFocusListener();
			}
		}
	}
	
	
	/**
	 * Re-enables every item of the content toolbar; visibility is left unchanged.
	 */
	public void reset()
	{
		if (this.contentToolbar != null)
		{
			List itemList = contentToolbar.getItems();			
			Iterator itr = itemList.iterator();

			while (itr.hasNext())
			{
				Component item = (Component)itr.next();
				item.setEnabled(true);
			}
		}
		
	}
	
	
	public void applyOption(String name, boolean flag)
	{
		if (this.contentToolbar != null)
			contentToolbar.setItemVisible(name, flag);
	}
	
	
	/**
	 * openDialog and openWindow both pass position -1 and differ only in calling addItem versus
	 * insertItem; on a tc both have no effect.
	 */
	public void openDialog(String strName, String strClass, String strLabel, boolean bSetEnabled)
	{
        if(this.contentToolbar != null)
        {
            this.contentToolbar.addItem(strName, strClass, strLabel, bSetEnabled, -1);
        }
	}

	
	public void openWindow(String strName, String strClass, String strLabel, boolean bSetEnabled)
	{
        if(this.contentToolbar != null)
        {
            this.contentToolbar.insertItem(strName, strClass, strLabel, bSetEnabled, -1);
        }
	}
	
	
	public void setOptionFlags(String name, boolean selected, boolean enabled)
	{
		if(this.contentToolbar != null)
			this.contentToolbar.setItemState(name, selected, enabled);
	}
	
	
	public void setOption(String name, boolean flag)
	{
		if (this.contentToolbar != null)
			contentToolbar.setItemEnabled(name, flag);
	}

	
	/**
	 * Builds the drilldown tc on the first call. If reflection fails the field stays null, null is
	 * returned, and the next call tries again.
	 */
	public ComponentPanel getState()
	{
		if (drilldownToolbar == null)
			createDrilldownToolbar();
		return drilldownToolbar;
	}	
	private tc drilldownToolbar;
	
	/**
	 * Instantiates the class through its no-argument constructor; any failure, including a failed
	 * cast, is printed and leaves drilldownToolbar unchanged.
	 */
	private void createDrilldownToolbar()
	{
		String className = null ;
		if(PlayerContext.getInstance().isAccessibleAvailable() && CourseSettings.getInstance().isFlagSet("SECTION_508_MODE"))
		{
			className = new String("com.zenvinor.cca.awt.tc");
		}
		else
		{
			className = new String("com.zenvinor.cca.awt.tc");			
		}
		try
		{
			Object obj;
			obj = Class.forName(className).newInstance();
			this.drilldownToolbar = (tc)obj;
		}catch(Exception e)
		{ 	
			e.printStackTrace();
			System.out.println("ContentToolbarManager(): Error loading " + className + e.toString());
		}
	}
	
	
	/**
	 * Same reflective pattern, returning null on failure, so getNavigatorPanel and getNavigator
	 * try again on their next call.
	 */
	private AssessmentToolbar createButtonBar()
	{
		AssessmentToolbar assessToolbar = null;
		String className = null ;
		if(PlayerContext.getInstance().isAccessibleAvailable() && CourseSettings.getInstance().isFlagSet("SECTION_508_MODE"))
		{
			className = new String("com.zenvinor.cca.awt.AssessmentToolbar");
		}
		else
		{
			className = new String("com.zenvinor.cca.awt.AssessmentToolbar");			
		}
		try
		{
			Object obj;
			obj = Class.forName(className).newInstance();
			assessToolbar = (AssessmentToolbar)obj;
		}catch(Exception e)
		{ 	
			e.printStackTrace();
			System.out.println("ContentToolbarManager(): Error loading " + className + e.toString());
		}
		
		return assessToolbar;
	}
	
	/**
	 * Only bars already created are reset; none is created here.
	 */
	public void restart()
	{
		if(this.secondaryBar != null)
			this.secondaryBar.reset2();
		if(this.primaryBar != null)
			this.primaryBar.reset2();
	}
	
	private AssessmentToolbar primaryBar;
	
	public PlayerWindowControl getNavigatorPanel()
	{
		if (this.primaryBar == null)
		{
			this.primaryBar = createButtonBar();
		}
		return this.primaryBar;
	}


	private AssessmentToolbar secondaryBar;
	
	public PlayerWindowControl getNavigator()
	{
		if (this.secondaryBar == null)
		{
			this.secondaryBar = createButtonBar();
		}
		return this.secondaryBar;
	}
	
	/**
	 * The simulation toolbar; getFirstPage replaces it with a new Toolbar, and lock replaces it
	 * with the container's simulation card. The toggle-related methods below act only when it is a
	 * Toolbar.
	 */
	private ComponentPanel sideToolbar;
	
	/**
	 * Synchronized so that two callers of this method do not both build a toolbar. getFirstPage
	 * and lock are not synchronized and overwrite the field directly. The result can still be null
	 * if creation failed.
	 */
	public synchronized ComponentPanel getNextPage()
	{
		if (this.sideToolbar == null)
		{
			getFirstPage();
		}
		return this.sideToolbar;
	}

	
	/**
	 * On failure container stays null, and getContainer2 and getContainer return null; callers
	 * that dereference the result, such as canClose, lock and unlock, need this to succeed.
	 */
	private void createContainer()
	{
		String className = "com.zenvinor.cca.awt.CardToolbar";
		try
		{
			Object obj;
			obj = Class.forName(className).newInstance();
			this.container = (CardToolbar)obj;
		}catch(Exception e)
		{ 	
			e.printStackTrace();
			System.out.println("ContentToolbarManager(): Error loading " + className + e.toString());
		}
	}
	
	
	/**
	 * Replaces sideToolbar with the container's simulation card; unlock does the same for
	 * contentToolbar with the assessment card. Both create the container first if needed.
	 */
	public void lock()
	{
		this.sideToolbar = getContainer2().showSimToolbar();
	}


	public void unlock()
	{
		this.contentToolbar = getContainer2().showAssessToolbar();
	}

	
	private CardToolbar container;
	
	public CardToolbar getContainer2()
	{
		if (this.container == null)
		{
			createContainer();
		}
		return this.container;
	}
	
	
	/**
	 * Returns the same lazily created object as getContainer2, typed as a plain AWT Container.
	 */
	public Container getContainer()
	{
		if (this.container == null)
		{
			createContainer();
		}
		return this.container;
	}
	
	public ComponentPanel getPreviousPage()
	{
		return null;
	}
	
	
	/**
	 * Always builds a new Toolbar and stores it, discarding any existing sideToolbar; on failure
	 * the previous value is kept and returned.
	 */
	public ComponentPanel getFirstPage()
	{
		String className = null ;
		if(PlayerContext.getInstance().isAccessibleAvailable() && CourseSettings.getInstance().isFlagSet("SECTION_508_MODE"))
		{
			className = new String("com.zenvinor.cca.awt.Toolbar");
		}
		else
		{
			className = new String("com.zenvinor.cca.awt.Toolbar");			
		}
		try
		{
			Object obj;
			obj = Class.forName(className).newInstance();
			this.sideToolbar = (Toolbar)obj;
		}catch(Exception e)
		{ 	
			e.printStackTrace();
			System.out.println("ContentToolbarManager(): Error loading " + className + e.toString());
		}
		return this.sideToolbar;
	}
	
	
	/**
	 * Any panel can become the content toolbar; addToolbar calls this after showing the drilldown
	 * card.
	 */
	public void setPage(ComponentPanel panel)
	{
		this.contentToolbar = panel;		
	}
	
	
	public ComponentPanel getLastPage()
	{
		return null;
	}
	
	
	public ComponentPanel getCurrentItem()
	{
		return this.contentToolbar;
	}

	
	/**
	 * The toggle buttons of the simulation toolbar, as a table from button name to button; empty
	 * while there is no simulation toolbar.
	 */
	private Hashtable getSimulationToggles()
	{
		Hashtable toggles = new Hashtable();
		if (this.sideToolbar instanceof Toolbar)
		{
			Enumeration names = ((Toolbar)this.sideToolbar).getButtons().keys();
			while (names.hasMoreElements())
			{
				Object name = names.nextElement();
				// Names come from the Toolbar's button table, but each button is fetched again
				// through getProperty, and only ToggleButtonItem2 values are kept.
				Object button = this.sideToolbar.getProperty((String)name);
				if (button instanceof ToggleButtonItem2)
					toggles.put(name, button);
			}
		}
		return toggles;
	}

	/**
	 * True as soon as any simulation toggle is selected; false when there is no Toolbar or it has
	 * no toggles.
	 */
	public boolean isOpen()
	{
		Enumeration toggles = getSimulationToggles().elements();
		while (toggles.hasMoreElements())
		{
			if (((ToggleButtonItem2)toggles.nextElement()).isSelected())
				return true;
		}
		return false;
	}

	/**
	 * Deselects every simulation toggle; buttons that are not toggles are untouched.
	 */
	public void close()
	{
		Enumeration toggles = getSimulationToggles().elements();
		while (toggles.hasMoreElements())
		{
			((ToggleButtonItem2)toggles.nextElement()).setSelected(false);
		}
	}

	/**
	 * A toggle matches when its entry in the Toolbar's item-parameter table equals name, and the
	 * result is that toggle's selected state as "true" or "false". With no match the result is
	 * "false". If several toggles match, the last one enumerated wins, and that order follows the
	 * Hashtable.
	 */
	public String getState(String name)
	{
		boolean on = false;
		Hashtable toggles = getSimulationToggles();
		Hashtable params = (this.sideToolbar instanceof Toolbar) ? Toolbar.getItemParams((Toolbar)this.sideToolbar) : null;
		Enumeration names = toggles.keys();
		while (names.hasMoreElements())
		{
			Object buttonName = names.nextElement();
			if (params != null && name.equals(params.get(buttonName)))
				on = ((ToggleButtonItem2)toggles.get(buttonName)).isSelected();
		}
		return String.valueOf(on);
	}

	public void release()
	{
		if (this.sideToolbar != null)
			this.sideToolbar.reset2();
	}

	/**
	 * Card name under which addToolbar registers a drilldown panel in the CardToolbar.
	 */
	private static final String DRILLDOWN_CARD = "DrilldownTBCard";

	/**
	 * The panel is added to the card container only when it is not already a child, so repeated
	 * calls do not add it twice. It is then shown as the active card, the container is expanded,
	 * and the panel becomes the content toolbar. The casts require it to be a Component.
	 */
	public void addToolbar(ComponentPanel toolbar)
	{
		CardToolbar cards = getContainer2();
		if (((Component)toolbar).getParent() != cards)
			cards.add(DRILLDOWN_CARD, (Component)toolbar);
		cards.cards.show(cards, DRILLDOWN_CARD);
		cards.setCollapsed(false);
		setPage(toolbar);
	}

	/**
	 * beginButtonUpdate, setButtonState, setKeyButtonState and endButtonUpdate all go through
	 * getNextPage, so whichever runs first creates the simulation toolbar if needed. begin calls
	 * reset2 before any item changes; end validates and repaints after them.
	 */
	public void beginButtonUpdate()
	{
		getNextPage().reset2();
	}

	public void setButtonState(String name, boolean visible, boolean enabled)
	{
		getNextPage().setItemState(name, visible, enabled);
	}

	/**
	 * The toggle exists from the toolbar's start, so no key code is given for it here.
	 */
	public void setKeyButtonState(String group, String name, String params, boolean visible)
	{
		getNextPage().addItem(group, name, params, visible, 0);
	}

	public void endButtonUpdate()
	{
		getNextPage().validate();
		getNextPage().repaint();
	}

	/**
	 * Re-enables only the visible buttons of the simulation toolbar; hidden ones keep their
	 * enabled state.
	 */
	public void refreshButtons()
	{
		if (this.sideToolbar == null)
			return;
		for (Iterator iter = this.sideToolbar.getItems().iterator(); iter.hasNext(); )
		{
			Component button = (Component)iter.next();
			if (button.isVisible())
				button.setEnabled(true);
		}
	}

	/**
	 * True if any simulation toolbar item currently owns keyboard focus; false when there is no
	 * simulation toolbar.
	 */
	public boolean hasFocus()
	{
		if (this.sideToolbar == null)
			return false;
		for (Iterator iter = this.sideToolbar.getItems().iterator(); iter.hasNext(); )
		{
			if (((Component)iter.next()).hasFocus())
				return true;
		}
		return false;
	}

	/**
	 * Same answer as isOpen: whether any simulation toggle is selected.
	 */
	public boolean isDialogShowing()
	{
		return isOpen();
	}

    /**
     * Each created toolbar gets refresh and is nulled, the backward-focus item frees its
     * resources, and contentToolbar is dropped, so later getter calls build fresh toolbars.
     * backwardFocusListener is not cleared, but because backwardFocusItem is null afterwards, the
     * next updateBackwardFocusListener skips the removal step.
     */
    public void refreshView()
	{
		if (this.secondaryBar != null)
		{
			this.secondaryBar.refresh();
			this.secondaryBar = null;
		}
		if (this.primaryBar != null)
		{
			this.primaryBar.refresh();
			this.primaryBar = null;
		}
		if (this.sideToolbar != null)
		{
			this.sideToolbar.refresh();
			this.sideToolbar = null;
		}
		if (this.drilldownToolbar != null)
		{
			this.drilldownToolbar.refresh();
			this.drilldownToolbar = null;
		}		
		if (this.backwardFocusItem != null)
		{
			this.backwardFocusItem.freeAllResources();
			this.backwardFocusItem = null;
		}
		this.contentToolbar = null;
	}
}
