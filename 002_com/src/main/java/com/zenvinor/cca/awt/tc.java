/*
 * Drilldown toolbar panel made of three flow-layout strips (left, center, right) in a
 * GridBagLayout, with a page-info item in the left strip and a close button in the right strip
 * whose clicks go to CloseDrilldownListener. The constructor reads insets, padding and background
 * settings from player resources before building the strips. getItems flattens the strips, and
 * isActive2 and addChild judge those items. The item add, insert and state methods do nothing, and
 * refresh frees the button and the left and right strips.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.PageInfoItem;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class tc extends ContainerAwt 
								implements PlayerConstants,
											ComponentPanel 
{
	/**
	 * Course state taken from the CcaPlayerContext at construction; it is exposed through the
	 * static getPlayerOptions and nulled by refresh.
	 */
	private NavigationMgr playerOptions;
	
	String closeButtonName = "CloseDrilldownButton";

	String closeButtonClass = "com.zenvinor.cca.awt.item.ButtonItem";
	
	private String pageInfoText = "";
	com.zenvinor.cca.awt.item.ButtonItem closeButton;
	ContainerAwt rightContainer;
	ContainerAwt centerContainer;
	String pageInfoName;
	PageInfoItem pageInfoItem;
	ContainerAwt leftContainer;
	
	static NavigationMgr getPlayerOptions(tc toolbar)
	{
		return toolbar.playerOptions;
	}
	
	/**
	 * Stops at the first item that is both visible and enabled; an empty toolbar gives false.
	 */
	public boolean isActive2()
	{
		boolean active = false;
		Iterator itr = getItems().iterator();
		Component cmp;
		
		while (itr.hasNext() && !active)
		{
			cmp = (Component)itr.next();
			active = cmp.isVisible() && cmp.isEnabled();
		}
		return active;
	}
	
	
	/**
	 * Nothing is added here: the method only tests whether child may take focus. The contains test
	 * runs before getParent, so the parent is known to exist, because getItems only lists children
	 * of the strips.
	 */
	public boolean addChild(ItemControl child)
	{
		boolean added = false;

		if (null != child &&
			isVisible() &&
			this.getItems().contains(child) &&
			child.getParent().isVisible() &&
			child.isVisible() &&
			child.isEnabled())
		{
			added = true;
		}
		return added;
	}
	
	/**
	 * Builds a new list on each call in left, center, right order, each strip in component order,
	 * so changes to the list do not affect the toolbar. It needs all three strips, so it cannot
	 * run after refresh.
	 */
	public List getItems()
	{
		List childList = new ArrayList();
		for (int i=0; i < this.leftContainer.getComponents().length; ++i)
		{
			childList.add(this.leftContainer.getComponent(i));
		}
		for (int i=0; i < this.centerContainer.getComponents().length; ++i)
		{
			childList.add(this.centerContainer.getComponent(i));
		}
		for (int i=0; i < this.rightContainer.getComponents().length; ++i)
		{
			childList.add(this.rightContainer.getComponent(i));
		}
		return childList;
	}

	
	/**
	 * The item editing methods below are empty, so ContentToolbarManager calls such as
	 * applyOption, openDialog, setOptionFlags and setOption have no effect on this toolbar.
	 */
	public void addItem(String name, String classname, String label, boolean page, int position)
	{
		
	}
	
	
	public void setItemVisible(String name, boolean enabled)
	{
		
	}
	
	
	public void insertItem(String name, String classname, String label, boolean page, int position)
	{
		
	}
	
	
	public void setItemState(String name, boolean flag1, boolean flag2)
	{
		
	}
	
	
	public void setItemEnabled(String name, boolean flag)
	{
		
	}
	
	
	public Object getProperty(String key)
	{
		return null;
	}
	
	
	public String getLabel()
	{
		return null;
	}
	
	
	public void setTitle2(String title)
	{
	}

	
	/**
	 * reset2 only hides the panel, and hideSelf does the same by calling it.
	 */
	public void reset2()
	{
		setVisible(false);
	}
	
	
	public void hideSelf()
	{
		reset2();	
	}
	
	
	public void setEnabledFlag(boolean enableFlag)
	{
		
	}
	
	/**
	 * Read by loadBackgroundConfig; when false, the fill settings are skipped and only
	 * paintBackground is applied.
	 */
	protected boolean useBackground = true;
	
	
	public String getValue()
	{
		return this.pageInfoText;
	}
	
	
	public Component getCloseComponent()
	{
		return this.closeButton;
	}
	
	
	/**
	 * Joins two resource strings with the numbers: if the resources resolve to words A and B, (2,
	 * 5) gives "A 2 B 5". The text is stored for getValue and pushed to the page-info item, which
	 * the constructor has already created.
	 */
	public void updatePageText(int currPage, int pageCount)
	{
		StringBuffer pageText = new StringBuffer();
		pageText.append(PlayerContext.getInstance().getResource("M_Drilldown"));
		pageText.append(" ");
		pageText.append(currPage);
		pageText.append(" ");
		pageText.append(PlayerContext.getInstance().getResource("M_of"));
		pageText.append(" ");
		pageText.append(pageCount);
	  	this.pageInfoText = pageText.toString();
		this.pageInfoItem.setText(this.pageInfoText);
	}
	
	
	/**
	 * The item starts with the current pageInfoText, which is empty at construction, and is placed
	 * in the left strip.
	 */
	private void createPageInfoItem()
	{
		this.pageInfoItem = (PageInfoItem)ItemFactory.createValueItemWithText("com.zenvinor.cca.awt.item.PageInfoItem", this.pageInfoName, this.pageInfoText);
		this.pageInfoItem.setText(this.pageInfoText);
		this.pageInfoItem.addToParent(this.leftContainer, null);
	}
	

	protected static final String CLOSE_BUTTON_NAME = "CloseDrilldownButton";
	
	/**
	 * Key code 73 and two true flags go to the factory; the button gets a CloseDrilldownListener
	 * bound to this toolbar and is placed in the right strip.
	 */
	private void createCloseButton()
	{
		int keyID = 73;
		
		this.closeButton = (com.zenvinor.cca.awt.item.ButtonItem)ItemFactory.createAccessibleItemDefault(
					this.closeButtonClass,
					CLOSE_BUTTON_NAME,
					"CloseDrillDown",
					keyID,
					true,
					true);
		
		final java.awt.event.ActionListener listener = new CloseDrilldownListener(this);
		this.closeButton.setActionListener(listener);
		
		this.closeButton.addToParent(this.rightContainer, null);
	}
	
	
	/**
	 * Frees the close button and the left and right strips, then nulls them along with the button
	 * class and the course state. The center strip and the page-info item stay in place.
	 */
	public void refresh()
	{
		if (this.closeButton != null)
		{
			this.closeButton.freeAllResources();
			this.closeButton = null;
		}
		
		if (this.leftContainer != null)
		{
			this.leftContainer.freeAllResources();
			this.leftContainer = null;
		}
		
		if (this.rightContainer != null)
		{
			this.rightContainer.freeAllResources();
			this.rightContainer = null;
		}
		
		this.closeButtonClass = null;
		this.playerOptions = null;
	}
	

	/**
	 * Reads <property_name>.paintBackground and then the fill type: 1 sets a colour property name,
	 * 2 sets two gradient colour property names, and 3 loads the named image and its scale flag,
	 * but only when that resource is non-null. Any other value sets nothing more. For
	 * "drilldownToolbar" with fill 2 the names are drilldownToolbar.background.gradColor.1 and
	 * drilldownToolbar.background.gradColor.2.
	 */
	protected void loadBackgroundConfig(String property_name)
	{
		setPaintBackground(PlayerContext.getInstance().getBoolean(property_name + ".paintBackground"));
		if(useBackground)
		{
			setBgFill(PlayerContext.getInt(property_name + ".background.fill"));
			switch(getBgFill())
			{
				case 1:
					setBackgroundColorPropName(property_name + ".background.color");
					break;

				case 2:
					setBgGradientColor1PropName(property_name + ".background.gradColor.1");
					setBgGradientColor2PropName(property_name + ".background.gradColor.2");
					break;

				case 3:
					String resourceName = PlayerContext.getResource(property_name + ".background.image");
					if(resourceName != null)
					{
						ImageItemAwt tempImageRef = CourseUtils.createAssetImage(resourceName, true);
						tempImageRef.reloadImage(resourceName);
						setBgImageObj(tempImageRef.getSourceImage());
						scaleBgImage = PlayerContext.getBoolean(property_name + ".background.image.scale");
					}
					break;
			}
		}
	}
	
	
    /**
     * The order matters: the course state comes first, then insets, padding and background from
     * resources, then the three strips. The page-info item and close button come last because they
     * are added to the left and right strips.
     */
    public tc()
	{
		this.leftContainer = null;
		this.pageInfoItem = null;
	   	this.pageInfoName = "DDPageInfoItem";
		this.centerContainer = null;
		this.rightContainer = null;
		this.closeButton = null;
		this.closeButtonClass = "com.zenvinor.cca.awt.item.ButtonItem";
		this.closeButtonName = CLOSE_BUTTON_NAME;
		this.playerOptions = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState();
		setInsets(PlayerContext.getInstance().getIntFromResource("DrilldownToolbar_INSET_X"), PlayerContext.getInstance().getIntFromResource("DrilldownToolbar_INSET_Y"));
		padX = ((CcaPlayerContext)PlayerContext.getInstance()).getIntFromResource("DrilldownToolbar_PADX");
		loadBackgroundConfig("drilldownToolbar");		
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		// fill 1 is GridBagConstraints.BOTH and weighty is 1, so every strip fills the height;
		// only the center strip gets weightx 1, so it takes the spare width.
		gc.fill = 1;
		gc.weighty = 1D;
		this.leftContainer = (ContainerAwt)ItemFactory.instantiate("com.zenvinor.cca.awt.container.ContainerAwt");
		// FlowLayout alignments 0, 1 and 2 are LEFT, CENTER and RIGHT, each strip using padX as
		// the horizontal gap.
		this.leftContainer.setLayout(new FlowLayout(0, padX, 0));
		gc.weightx = 0D;
		add(this.leftContainer, gc);
		this.centerContainer = (ContainerAwt)ItemFactory.instantiate("com.zenvinor.cca.awt.container.ContainerAwt");
		this.centerContainer.setLayout(new FlowLayout(1, padX, 0));
		gc.weightx = 1.0D;
		add(this.centerContainer, gc);
		this.rightContainer = (ContainerAwt)ItemFactory.instantiate("com.zenvinor.cca.awt.container.ContainerAwt");
		this.rightContainer.setLayout(new FlowLayout(2, padX, 0));
		gc.weightx = 0D;		
		add(this.rightContainer, gc);
	
		createPageInfoItem();
		createCloseButton();
		
		validate();
	}
}
