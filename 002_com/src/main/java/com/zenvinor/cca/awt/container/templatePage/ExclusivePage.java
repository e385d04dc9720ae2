package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.container.DialogController;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.LabelItem;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A simulation page whose image items may be shown exclusively within graphics transition areas.
 */
public class ExclusivePage extends SimulationTemplatePage
{
	/** A reference to the Skip button. */
	protected PageItemAwt skipItem = null;
	/** exclusive transition graphics on this page (optional media) */
	PageItem[] transitionItems = null;
	/** A table of the knowledge base items on this page. */
	protected Hashtable kbItems = new Hashtable();
	/** The element ID of the caption prompt. */
	protected String captionId;
	/** The prefix used to create exclusive item Id's */
	final String exclusivePrefix = "excl_";
	  
	/**
	 * Hides the build item at the current item counter (if there is one).
	 */
	protected void stepBackItem()
	{
		// Build items are keyed by the decimal string of their counter, so the lookup must use the
		// same String.valueOf form used when they were stored.
		PageItemAwt item = (PageItemAwt)buildItems.get(String.valueOf(getItemCounter()));
		if (item != null)
		{
			// Only the item at the current counter is hidden; the counter itself is not changed
			// here.
			setItemsVisibility(item, false);
			resized();
		}
		setNavButtonOverride();
	}

	/**
	 * Fires the show behaviors of the page.
	 */
	protected void prepareBuildItems()
	{
		fireShowBehaviors();
	}

	/**
	 * Does nothing on this page.
	 */
	protected void showAllBuildItems()
	{ // empty
	}

	/**
	 * Collects the numbered knowledge base items and the dialog build items.
	 */
	public void setupBuildItems()
	{
		// Dialog build items are numbered from the current itemCounter upward, so setupBuildItems
		// continues the numbering rather than starting at zero.
		int dialogItemCount = itemCounter;
		// Knowledge base keys start at "1" and follow page order; every LabelItem is counted,
		// whatever its category.
		int kbCounter = 1;
		Vector items = getPageItems();
		if (items != null)
		{
			for (int i = 0; i < items.size(); i++)
			{
				PageItemAwt item = (PageItemAwt)items.elementAt(i);
				if (item instanceof LabelItem)
				{
					kbItems.put(String.valueOf(kbCounter), item);
					kbCounter++;
				}
				else if (item.getCategory() != null)
				{
					// Items without a category, or with any category other than "dialog", are not
					// collected.
					if (item.getCategory().equals("dialog"))
					{
						buildItems.put(String.valueOf(dialogItemCount), item);
						dialogItemCount++;
					}
				}
			}
		}
	}

	/**
	 * Disposes of this page's resources.
	 */
	public void freePageResources()
	{
		super.freePageResources();
		// Released after the superclass so that super.freePageResources still sees the container.
		dialogContainer4 = null;
		skipItem = null;
		// kbItems is set to null here, so the page must not be reused after freeing.
		if (kbItems != null)
		{
			kbItems.clear();
			kbItems = null;
		}
		transitionItems = null;
	}

	/**
	 * Translates the coordinates of items and, when there is no layout, moves the
	 * skip button's parent container to the origin.
	 */
	public void translateCoordinates()
	{
		super.translateCoordinates();

		// The skip container is only moved to the origin when the page has no layout manager,
		// since with a layout its position is computed.
		if ((getLayout() == null) && (skipItem != null) && (skipItem.getParentContainer() != null))
			skipItem.getParentContainer().setLocation(0, 0);
	}

	/**
	 * Returns the ordered list of knowledge base items for this page.
	 */
	public Hashtable getNumberedItems()
	{
		return kbItems;
	}

	/**
	 * Builds show/hide attributes for exclusive item animations
	 */
	protected Hashtable buildEffectAttributes(String param, String effectType)
	{
		Hashtable effectAtts = new Hashtable();
		// Attributes are read as "<param>.duration", "<param>.delay" and "<param>.mode", e.g.
		// "ShowEffectItem.delay".
		effectAtts.put("duration",com.zenvinor.shared.player.PlayerContext.getResource(param + "." + "duration"));
		effectAtts.put("delay",com.zenvinor.shared.player.PlayerContext.getResource(param + "." + "delay"));		
		Hashtable modeAtts = new Hashtable();
		String mode = com.zenvinor.shared.player.PlayerContext.getResource(param + "." + "mode");
		modeAtts.put("mode", mode);
		modeAtts.put("type", effectType);
		// The mode settings are stored under a key equal to the mode value itself, so a null mode
		// gives a null key.
		effectAtts.put(mode,modeAtts);
		return effectAtts;
	}
	  
	/**
	 * Add an instance of the ImageItemAwt which could be exclusively shown in this page
	 * Not all image items will be exclusive, it depends on the transition items available
	 * created for the shown/hidden animation purposes
	 */
	  protected void registerExclusiveItem(ImageItemAwt item, int transitionIndex)
	  {
		  // The group id is the prefix plus the transition index, e.g. index 2 gives "excl_2";
		  // items inside the same transition area share it.
		  item.setExclusivityId(exclusivePrefix + transitionIndex);
		  // The table key also appends the item ID, so one item can be registered once per group
		  // without clashing with others.
		  exclusiveItems.put(exclusivePrefix + transitionIndex + item.getID(), item);
		  
		  // create default properties for the autoshow/hide of this item after it is exclusively flipped
		  CoursePropertySet attrs = item.getAttributes();		  
		  attrs.setAttribute("ShowEffectItem", buildEffectAttributes("ShowEffectItem", com.zenvinor.shared.player.PlayerContext.getResource("ShowEffectItem.type")));
		  attrs.setAttribute("HideEffectItem", buildEffectAttributes("HideEffectItem",com.zenvinor.shared.player.PlayerContext.getResource("HideEffectItem.type")));
		  // The effect is created after both effect properties are set, because it reads them from
		  // the item's attributes.
		  item.createEffect(this, null);
	  }

	/**
	 * Turns off all of the exclusive items except for the one with the specified ID.
	 */
	public void turnOffExclusiveItems(String itemId, String group)
	{	
		// A null group turns nothing off, so an item without an exclusivity id never hides the
		// others.
		if (targetItems == null || group==null)
			return;

  	    PageItemAwt item;
  	    
		Enumeration it = exclusiveItems.elements();
		while (it.hasMoreElements())
		{
			item = (PageItemAwt)it.nextElement();

			// The item being shown is skipped so that only its siblings in the same group are
			// hidden.
			if (item.getID().equals(itemId))
				continue;
			if (item.getExclusivityId()==null)
				continue;

			if (item.getExclusivityId().equals(group))
			{
				// An item that is hidden but still has a visible animation effect is hidden again
				// so the effect is cleared as well.
				if (item.isVisible()){
					item.setVisible(false);
				}else if ((item.isAnimated()) && (((ImageItemAwt)item).getEffect().isVisible())){
						// item is animated and its effect is still visible
						item.setVisible(false);
				}
			}
		}
		validate();
	}
	
	/**
	 * Registers the image items lying inside a graphics transition area as exclusive items.
	 * Does nothing once the transition items have been collected.
	 */
	protected void applyGraphicsTransitions()
	{
		// A non-null array marks the work as done; loadImages and resetItemsVisibility both call
		// this, and the first call wins.
		if (transitionItems != null)
			return;
		transitionItems = getPageItemsByCategory("graphics_transition");
		// With no transition areas the (empty) array is still kept, so the search is not repeated.
		if (transitionItems.length<=0)
			return;
		

		boolean itemInContainer = false;
	    PageItemAwt item;
	    Enumeration it = targetItems.elements();
		while (it.hasMoreElements())
		{	
			item = (PageItemAwt)it.nextElement();
			if (!(item instanceof ImageItemAwt))
				continue;
			
			for (int i = 0; i < transitionItems.length; i++)
			{
				// An image is bound to the first transition area that contains its bounds; later
				// overlapping areas are ignored.
				if (CourseUtils.containsBounds((Component)transitionItems[i], item))
				{
					registerExclusiveItem((ImageItemAwt)item,i);
					itemInContainer = true;
					break;
				}
			}	
		}

		if (itemInContainer && skipItem != null)
		{
			// move the skip items to front of the container...
			Container c = skipItem.getParent();
			if (c != null)
			{
				// Re-adding at index 0 puts the skip container first in z-order so it stays above
				// the exclusive images.
				remove(c);
				add(c, 0);
			}
		}
		validate();
	}
	
	/**
	 * Loads the images needed for this page.
	 */
	
	public void loadImages()
	{	
		super.loadImages();
		applyGraphicsTransitions();
	}

	public void resetItemsVisibility()
	{
		super.resetItemsVisibility();
		// Skip mode is cleared every time visibility is reset, before the skip button state is set
		// again.
		super.simulationContainer.setSkip(false);
		// The build counter restarts at 1 when the page is shown again.
		itemCounter = 1;
		if (skipItem != null)
		{
			// With audio navigation the skip button is hidden; otherwise it is only re-enabled and
			// its visibility left as is.
			if (CourseSettings.getInstance().isAudioNavigationEnabled())
			{
				skipItem.setVisible(false);
			}
			else
			{
				skipItem.setEnabled(true);
			}
		}
		applyGraphicsTransitions();
	}

	/**
	 * Called by the init method to initialize the simulation container and its knowledge bases.
	 */
	protected void initSimulationContainer()
	{
		// captionContainer must be a DialogController here or this cast fails.
		super.simulationContainer = (DialogController)captionContainer;
		super.simulationContainer.initSimDia(this, kbItems, captionId);
	}

	/**
	 * Class constructor
	 */
	public ExclusivePage()
	{
		captionId = "prompt_simdia_caption";
	}
	
	/**
	 * Sets up components on the page.
	 * @param cra This module content.
	 */
	public void init(CourseModule cra)
	{
		super.init(cra);
		PageItemAwt[] skipbuttons = getPageItemsByCategory("skip");
		// Only the first item of category "skip" is used as the skip button.
		if (skipbuttons != null && skipbuttons.length > 0 && skipbuttons[0] != null)
			skipItem = skipbuttons[0];
	}

}
