/*
 * A row of toolbar buttons centered by a FlowLayout with toolbar.padX gaps, kept in a table keyed
 * by button name. The constructor creates each of them hidden: seven plain buttons, a keyboard
 * toggle and one or two close buttons, each with its key code. Named items get a
 * MessageActionListener, and the parameter strings are kept in itemParams by name.
 * flashFunctionUrl holds the function page prefix, which getLabel returns and package code reads
 * through the static accessors. The show and set methods look buttons up by name and change their
 * visibility or enabled state; refresh frees the container's resources and drops the button and
 * parameter tables.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.ToggleButtonItem2;
import com.zenvinor.cca.awt.item.ButtonItem;
import com.zenvinor.cca.io.course.Course2;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Toolbar of buttons laid out in a row.
 */
public class Toolbar extends ContainerAwt implements ComponentPanel
{
	/**
	 * Built once by getItems from the buttons present at that time; buttons added later are not in
	 * it.
	 */
	List items;
	private boolean          backgroundPending;
	/**
	 * When set, it replaces the inherited insets; the constructor sets it from toolbar.insetX and
	 * toolbar.insetY.
	 */
	private Insets           insets2;
	/**
	 * Item name to parameter string, e.g. "SkipButton" to "skip".
	 */
	private Hashtable        itemParams;
	private String           flashFunctionUrl;
	/**
	 * Item type names passed to ItemFactory when toggle and plain buttons are created.
	 */
	protected static final String toggleButtonType = "ToolbarToggleButton";
	protected static final String buttonType = "ToolbarButton";

	private Hashtable buttons = null;

	static String getFlashFunctionUrl(Toolbar toolbar)
	{
		return toolbar.flashFunctionUrl;
	}

	static Hashtable getItemParams(Toolbar toolbar)
	{
		return toolbar.itemParams;
	}

	public String getValue(){
		return null;
	}

	/**
	 * Width follows the parent when there is one, else mainPanel.width; height is always
	 * toolbar.height, e.g. 800x40.
	 */
	public Dimension getPreferredSize()
	{
		// try to use the parent container
		int w = PlayerContext.getInt("mainPanel.width");

		if (getParent() != null) {
			w = getParent().getBounds().width;
		}

		return (new Dimension(w, PlayerContext.getInt("toolbar.height")));
	}

	private ToggleButtonItem2 addToggleButton(String group, String name, ActionListener listener, int keyCode)
	{
		// The item is built by class name through ItemFactory, stored under name, added to the row
		// and laid out again.
		ToggleButtonItem2 button = (ToggleButtonItem2) ItemFactory.createAccessibleItemDefault  ("com.zenvinor.cca.awt.item.ToggleButtonItem2", Toolbar.toggleButtonType, name, keyCode, true, true);
		button.setActionListener(listener);
		buttons.put(name, button);
		add(button);
		this.validate();
		return button;
	}

	private void showToggleButton(String group, String name, ActionListener listener, boolean supported, int keyCode)
	{
		// An existing button under name is reused; otherwise one is created. Its visibility then
		// follows supported, and showing it applies the pending background first.
		ToggleButtonItem2 button = (ToggleButtonItem2) buttons.get(name);

		if (button == null) {
			button = addToggleButton(group, name, listener, keyCode);
		}

		if (button != null) {
			if(supported){
				applyBackground();
			}
			button.setVisible(supported);
		}
	}

	private ButtonItem addButton(String group, ActionListener listener, int keyCode)
	{
		// The table key is the group argument; showButton passes the button name there, so buttons
		// are stored under their names.
		ButtonItem button =  (ButtonItem) ItemFactory.createAccessibleItemDefault("com.zenvinor.cca.awt.item.ButtonItem", Toolbar.buttonType, group, keyCode, true, true);
		button.setActionListener(listener);
		buttons.put(group, button);
		add(button);
		this.validate();
		return button;
	}

	private void showButton(String group, String name, ActionListener listener, boolean enabled, int keyCode)
	{
		ButtonItem button = (ButtonItem) buttons.get(name);

		if (button == null) {
			button = addButton(name, listener, keyCode);
		}

		if (button != null) {
			if(enabled){
				applyBackground();
			}
			button.setVisible(enabled);
		}
	}

	public void addItem(String group, String name, String params, boolean enabled, int keyCode)
	{
		// Parameters are kept only when both the name and the params are non-null; a null params
		// keeps any earlier entry.
		if(name != null && params != null)
			itemParams.put(name, params);

		showToggleButton(group, name, new MessageActionListener(this, name), enabled, keyCode);
	}

	public void insertItem(String group, String name, String params, boolean enabled, int keyCode)
	{
		if(name != null && params != null)
			itemParams.put(name, params);

		showButton(group, name, new MessageActionListener(this, name), enabled, keyCode);
	}

	public void setItemVisible(String name, boolean visible)
	{
		// Changes the named button's enabled state; unknown names are ignored.
		ButtonItem button = (ButtonItem) buttons.get(name);

		if (button != null) {
		     button.setEnabled(visible);
		 }
	}

	public void setItemState(String name, boolean visible, boolean enabled)
	{
		// Because setItemEnabled changes visibility and setItemVisible changes the enabled state,
		// visible ends up controlling visibility and enabled the enabled state.
		setItemEnabled(name, visible);
		setItemVisible(name, enabled);
	}

	public void setItemEnabled(String name, boolean enabled)
	{
		// Changes the named button's visibility; showing it applies the pending background first,
		// and unknown names are ignored.
		ButtonItem button = (ButtonItem) buttons.get(name);

		if (button != null) {
			if(enabled){
				applyBackground();
			}
			button.setVisible(enabled);
		 }
	}

	public void reset2()
	{
		// Hides every button in the table, whatever its earlier state.
		for (Enumeration iter = buttons.elements(); iter.hasMoreElements();)
		{
			ButtonItem button = (ButtonItem) iter.nextElement();

			button.setVisible(false);
		}
	}

   	public String getLabel(){
		return flashFunctionUrl;
	}

	/**
	 * The button stored under name, or null when there is none.
	 */
	public Object getProperty (String name)
	{
		return buttons.get(name);
	}

	public void setTitle2 (String directory)
	{
		flashFunctionUrl = directory;
	}

	public void refresh()
	{
		// The superclass frees its resources first; afterwards the button and parameter tables are
		// null and the prefix is cleared.
		super.freeAllResources();

		if (buttons != null) {
			buttons.clear();
			buttons = null;
		}

		if (itemParams != null) {
			itemParams.clear();
			itemParams = null;
		}

		flashFunctionUrl = null;
	}

	protected void paintBackground(Graphics g)
	{
		if (getBackgroundColorPropName() != null) {
			g.setColor(PlayerContext.getInstance().getColorWithFallback(getBackgroundColorPropName()));

			try {
				// Fills only the preferred size; exceptions from the fill are swallowed so the
				// image still draws.
				g.fillRect(0,0, this.getPreferredSize().width, this.getPreferredSize().height);
			} catch (Exception e) {}
		}

		if (bgImageObj != null) {
			g.drawImage(bgImageObj.getImage(), 0, 0, getSize().width, getSize().height, this);
		}
	}

	private ImageItemAwt loadBackgroundImage(String srcPropName)
	{
		ImageItemAwt imageItem = null;

		// An image is loaded only before the session is ready and when local colors are not in
		// use; a missing or empty resource gives null.
		if (!CourseSettings.isSessionReady() && !PlayerContext.useLocalColors()) {
			PlayerContext context = PlayerContext.getInstance();
			String imageURL = context.getResource(srcPropName);

			if (imageURL != null && !imageURL.equals("")) {
				ImageItemAwt backgroundImage = new ImageItemAwt();
				imageItem = CourseUtils.createAssetImage(imageURL, true);

				// widen the image if needed to fill width
				int width = getPreferredSize().width;

				// A narrower image is replicated out to the toolbar width at its own height, e.g.
				// 200 wide on an 800-wide toolbar becomes 800 wide.
				if (imageItem != null && imageItem.getSourceImage() != null &&
					imageItem.getSourceImage().getWidth() < width) {

					imageItem.getSourceImage().replicateScale(width,
						imageItem.getSourceImage().getHeight());
				}
			}
		}

		return imageItem;
	}

	private void applyBackground(){
		// Acts only while backgroundPending is true, then clears it so the setup runs at most
		// once.
		if (backgroundPending) {
			ImageItemAwt bgImage = loadBackgroundImage("toolbar.background.image");
			if (bgImage != null) {
				setBackgroundImage(bgImage.getSourceImage());
			}
			else {
				setBackgroundColorPropName("toolbar.color");
			}

			backgroundPending = false;
		}
	}

	public void setBackgroundImage(TrackedImage image)
	{
		bgImageObj = image;
	}

	/**
	 * A Toolbar is determined active if any child is visible and enabled.
	 */
	public boolean isActive2() {
		boolean ret = false;

		Component item;
		// The loop stops at the first item that is both visible and enabled; an empty toolbar
		// gives false.
		for (Iterator iter=getItems().iterator(); iter.hasNext() && !ret; ) {
			item = (Component)iter.next();
			ret = item.isVisible() && item.isEnabled();
		}

		return ret;
	}

	/**
	 * Whether the item is a visible, enabled item of this visible toolbar.
	 */
	public boolean addChild(ItemControl item) {
		boolean ret = false;

		// A null item, a hidden toolbar or an item not in getItems gives false.
		if (null!=item && isVisible() && getItems().contains(item) &&
			item.isVisible() && item.isEnabled()){
			ret = true;
		}
		return ret;
	}

	/**
	 * Return this toolbar's children.
	 */
	public List getItems()
	{
		if (null==items) {
			items = new ArrayList();
			items.addAll(getButtons().values());
		}
		return items;
	}

	public Hashtable getButtons()
	{
		return buttons;
	}

	   public Insets getInsets()
	   {
		   if (insets2 != null) {
			   return (insets2);
		   } else {
			   return (super.getInsets());
		   }
	   }

	   public void setInsets(int x, int y)
	   {
		   // x sets the left and right insets and y the top and bottom, e.g. (4, 2) gives top 2,
		   // left 4, bottom 2, right 4.
		   insets2 = new Insets(y, x, y, x);
	   }

    public Toolbar()
    {
        flashFunctionUrl = "";
        itemParams = new Hashtable();
        insets2 = null;
        backgroundPending = true;
        items = null;
        
        // setup toolbar button insets
		setInsets(PlayerContext.getInt("toolbar.insetX"),
				PlayerContext.getInt("toolbar.insetY"));
        
		int padX = PlayerContext.getInt("toolbar.padX");

		if (CourseSettings.isSessionReady()) {
			backgroundPending = false;
		}

		backgroundPending = false;
		setBackgroundColorPropName("toolbar.color");

        // set up the FlowLayout for our buttons
        setLayout(new FlowLayout(FlowLayout.CENTER, padX, 0));

        // The table must exist before insertItem and addItem run below, as they store the new
        // buttons in it.
        buttons = new Hashtable();

        setTitle2("assets/html/e3flashfunctions.htm?x-e3function=");

		// add the buttons
        insertItem("toolbar", "SkipButton", "skip", false, KeyEvent.VK_K);
        insertItem("toolbar", "ShowMeButton", "showme", false, KeyEvent.VK_M);
        insertItem("toolbar", "StepsButton", "steps", false, KeyEvent.VK_S);
        insertItem("toolbar", "TryAgainButton", "tryagain", false, KeyEvent.VK_Y);
        insertItem("toolbar", "DoneButton", "done", false, KeyEvent.VK_D);
        insertItem("toolbar", "HintButton", "hint", false, KeyEvent.VK_Z);
        insertItem("toolbar", "TaskButton", "task", false, KeyEvent.VK_A);
        
        addItem("kbd_toggle", "KybdAltButton", "keyboard", false, KeyEvent.VK_U);
        // CloseIndexButton is added only when the course info has a color value and the course is
        // neither an assessment nor a test prep; it and CloseAboutButton both use the C key.
        if(CcaPlayerContext.getCourseInfo().hasColorValue() && !CourseSettings.getInstance().isAssessmentOrTestPrep()){
        	showButton("toolbar", "CloseIndexButton", new com.zenvinor.cca.awt.ActionPage(this), false, KeyEvent.VK_C);
        } 
        
       	showButton("toolbar", "CloseAboutButton", new com.zenvinor.cca.awt.ActionPage(this), false, KeyEvent.VK_C);

		SkinUtil.disableFocusTraversalKeys((Component) this);
    }
}
