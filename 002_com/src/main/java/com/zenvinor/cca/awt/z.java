package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.event.ExitActionListener;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The main toolbar of the player window: the header (logo, course title, help and exit buttons)
 * over a row with the home button. The display hands it out through getToolbar(), the navigation
 * manager through getPanel(). The drilldown toolbar of drilldown child pages and the caption
 * containers of the pages are shown through it.
 */
public class z extends ContainerAwt implements ComponentPanel
{
	/** Logo, title, help and exit buttons. */
	protected HeaderContainer header;

	/** The row under the header, holding the home button. */
	protected ContainerAwt buttonRow;

	/** Leaves the current page (and a running test) for the course map. */
	protected zb homeButton;

	/** Built on first use by a drilldown child page. */
	protected tc drilldownToolbar;

	private boolean collapsed = false;

	public z()
	{
		// The header takes the top; the button row fills the rest.
		setLayout(new BorderLayout(0, 0));

		header = (HeaderContainer) ItemFactory.instantiate("com.zenvinor.cca.awt.HeaderContainer");
		if (header != null)
		{
			add(header, BorderLayout.NORTH);
		}

		buttonRow = (ContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ContainerAwt");
		buttonRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		add(buttonRow, BorderLayout.CENTER);

		homeButton = zb.createDefault("CoursemapButton", KeyEvent.VK_M, false, true, true);
		if (homeButton != null)
		{
			homeButton.addToParent(buttonRow, null);
			homeButton.setActionListener(new ExitActionListener());
			// Responds even while a modal dialog makes other items inactive.
			homeButton.setOverrideModalDialog(true);
			// The home button stays hidden until a page calls showHome(true).
			homeButton.setVisible(false);
		}
	}

	public HeaderContainer getHeader()
	{
		return header;
	}

	public Dimension getPreferredSize()
	{
		if (collapsed)
		{
			// Collapsed, the toolbar keeps its width but asks for no height, so the layout gives
			// it no room.
			return new Dimension(super.getPreferredSize().width, 0);
		}
		return super.getPreferredSize();
	}

	// ------------------------------------------------------------------
	// focus
	// ------------------------------------------------------------------

	public void focusHelpButton()
	{
		if (header != null)
		{
			header.focusHelpButton();
		}
	}

	/** Tabbing forward out of the navigation bar lands on the help button. */
	public void h()
	{
		focusHelpButton();
	}

	public void focusFirstButton()
	{
		focusHelpButton();
	}

	public void focusLastItem()
	{
		if (header != null)
		{
			header.focusExitButton();
		}
	}

	/** The help button; it and the exit button take their hotkeys even over dialogs. */
	public ItemControl getFocusControl()
	{
		return header != null ? header.getHelpButtonItem() : null;
	}

	public ItemControl getNavContainer()
	{
		return header != null ? header.getExitButtonItem() : null;
	}

	/** Focuses and returns the first button of the toolbar. */
	public ItemControl getNextControl()
	{
		ItemControl first = getFocusControl();
		if (first != null && first.isEnabled())
		{
			first.requestFocus();
		}
		return first;
	}

	// ------------------------------------------------------------------
	// buttons
	// ------------------------------------------------------------------

	public zb getActionButton()
	{
		return homeButton;
	}

	public void showHome(boolean show)
	{
		if (homeButton != null)
		{
			homeButton.setEnabled(show);
			homeButton.setVisible(show);
			// The button row uses a flow layout, so it is laid out again when the button comes or
			// goes.
			validate();
		}
	}

	/** The drilldown toolbar, created on first use. */
	public ComponentPanel getToolbarPanel()
	{
		if (drilldownToolbar == null)
		{
			// Made by class name through the factory.
			drilldownToolbar = (tc) ItemFactory.instantiate("com.zenvinor.cca.awt.tc");
		}
		return drilldownToolbar;
	}

	/** Hides the drilldown toolbar and the home button before a page sets its own buttons. */
	public void resetButtons()
	{
		if (drilldownToolbar != null)
		{
			drilldownToolbar.setVisible(false);
		}
		showHome(false);
	}

	public void showDefaultButtons()
	{
		if (header != null)
		{
			header.setEnabled(true);
		}
	}

	public void setCollapsed(boolean collapse)
	{
		collapsed = collapse;
		setVisible(!collapse);
		if (getParent() != null)
		{
			// The parent is laid out again so that it reads the new preferred size.
			getParent().validate();
		}
	}

	// ------------------------------------------------------------------
	// captions
	// ------------------------------------------------------------------

	/** Shows the caption container of the current page in the display; null removes it. */
	public void setCaptionContainer(ContainerAwt container)
	{
		// The display can be missing; the caption is then not shown.
		ContainerView display = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay();
		if (display != null)
		{
			display.showCaptionContainer(container);
		}
	}

	public void closeCaptions()
	{
		setCaptionContainer(null);
	}

	// ------------------------------------------------------------------
	// ComponentPanel
	// ------------------------------------------------------------------

	public void reset2()
	{
		resetButtons();
	}

	public void refresh()
	{
		// This releases the toolbar: the header and the buttons are dropped, and getItems is empty
		// afterwards.
		release();
	}

	public void setTitle2(String title)
	{
		if (header != null)
		{
			header.setTitle(title);
		}
	}

	public boolean isActive2()
	{
		boolean active = false;
		// Stops at the first item that is both visible and enabled.
		for (Iterator it = getItems().iterator(); it.hasNext() && !active;)
		{
			Component c = (Component) it.next();
			active = c.isVisible() && c.isEnabled();
		}
		return active;
	}

	public boolean addChild(ItemControl child)
	{
		// Adds nothing: true only when the child is one of these buttons and the toolbar and the
		// child are shown and the child is enabled.
		return child != null && isVisible() && getItems().contains(child) && child.isVisible() && child.isEnabled();
	}

	/** The help, exit and home buttons that exist. */
	public List getItems()
	{
		// A new list on every call; after release it is empty.
		List items = new ArrayList();
		if (getFocusControl() != null)
		{
			items.add(getFocusControl());
		}
		if (getNavContainer() != null)
		{
			items.add(getNavContainer());
		}
		if (homeButton != null)
		{
			items.add(homeButton);
		}
		return items;
	}

	public String getLabel()
	{
		return getName();
	}

	/**
	 * The item methods of ComponentPanel do nothing here, since the toolbar holds a fixed set of
	 * buttons.
	 */
	public void addItem(String id, String instText, String mac, boolean enabled, int selected)
	{
	}

	public void setItemState(String id, boolean state, boolean updateState)
	{
	}

	public void setItemEnabled(String id, boolean state)
	{
	}

	public void insertItem(String id, String instText, String mac, boolean enabled, int selected)
	{
	}

	public void setItemVisible(String id, boolean state)
	{
	}

	public String getValue()
	{
		return null;
	}

	public Object getProperty(String key)
	{
		return null;
	}

	// ------------------------------------------------------------------
	// release
	// ------------------------------------------------------------------

	public void release()
	{
		if (header != null)
		{
			// Each part is freed and then dropped, so a second release only calls removeAll.
			header.releaseHeader();
			header = null;
		}
		if (homeButton != null)
		{
			homeButton.freeAllResources();
			homeButton = null;
		}
		if (drilldownToolbar != null)
		{
			drilldownToolbar.refresh();
			drilldownToolbar = null;
		}
		removeAll();
	}

	public void cleanup()
	{
		release();
	}
}
