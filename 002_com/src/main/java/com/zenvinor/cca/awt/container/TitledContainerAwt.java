package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

/**
 * Contains other CourseComponents and has an optional titlebar and an
 * optional colorbox background.
 */
public class TitledContainerAwt extends ContainerAwt
{
	/**
	 * Built lazily by getResizeHandler and dropped by freePageResources, so the next call after a
	 * free builds a fresh one.
	 */
	protected Runnable resizeHandler;
	private ScrollableContainerAwt scrollContainer;

	/**
	 * Guards initScrollbar so the scroll container is created and added to this container only
	 * once.
	 */
	private boolean scrollbarInitialized;

	/**
	 * Read from the "scrollable" attribute in init; when set, the center container is wrapped in a
	 * scroll container and gets the flag as well.
	 */
	private boolean scrollable3;
	/**
	 * Passed to the title item as its label text.
	 */
	private String macro2;

	/**
	 * Passed to the title item as its hint.
	 */
	private String macro1;

	/**
	 * It is the container for the stuff.
	 */
	protected ContainerAwt centerContainer3 = null;

	boolean hasTitleBar = false;

	/**
	 * Item type of the topic this container was made from; "drilldown" keeps the header text out
	 * of the title.
	 */
	String titleKey;

	/**
	 * It is the title.
	 */
	protected TextItem2 title2 = null;

	/**
	 * Returns the scroll container of the given titled container. Used by
	 * ResizeHandler.
	 * 
	 * @param titledAwt
	 *            The titled container.
	 * @return The scroll container.
	 */
	static ScrollableContainerAwt scrollOf(TitledContainerAwt titledAwt)
	{
		// May be null before a scroll container is built or after freePageResources; callers must
		// not run before then.
		return titledAwt.scrollContainer;
	}

	/**
	 * Free page resources to allow them to be garbage collected.
	 */
	public void freePageResources()
	{
		// The parent is freed first, then the title, center and scroll parts; each field is nulled
		// so a second call does nothing more.
		super.freePageResources();
		if (scrollContainer != null)
			scrollContainer.freePageResources();
		scrollContainer = null;
		if (centerContainer3 != null)
			centerContainer3.freePageResources();
		centerContainer3 = null;
		if (title2 != null)
			title2.freePageResources();
		title2 = null;
		macro1 = null;
		macro2 = null;
		resizeHandler = null;

	}

	/**
	 * This method finds the component and scrolls it into view of the
	 * ScrollableContainer.
	 * 
	 * @param child
	 *            The CComponent to scroll into view.
	 * 
	 */
	public void scrollIfNeeded(Component child)
	{
		// Does nothing when the container is not scrollable or was already freed.
		if (null != scrollContainer)
			scrollContainer.showItem(child);
	}

	public void clearPageItems()
	{
		// Clears the center container first, because the page items live there and not directly in
		// this container.
		if (getCenterContainer() != null)
			getCenterContainer().clearPageItems();
		if (childComponents != null)
		{
			childComponents.removeAllElements();
			childComponents = null;
		}
		if (pageItems != null)
		{
			// Each page item frees its own resources before the list is dropped, so none are left
			// holding page data.
			for (int i = 0; i < pageItems.size(); i++)
				((PageItem) pageItems.elementAt(i)).freePageResources();
			pageItems.removeAllElements();
			pageItems = null;
		}
	}

	public ContainerAwt getCenterContainer()
	{
		return centerContainer3;
	}

	/**
	 * Form the call to enable layoutNullContainer() to be called recursively.
	 * 
	 */
	public void layoutNullContainer()
	{

		// The center container is laid out before this one, so its size is known when the border
		// layout runs.
		if (centerContainer3 != null)
			centerContainer3.layoutNullContainer();

		super.layoutNullContainer();
	}

	/**
	 * Gets the resize handler. Pops the resizeHandler field if it isn't
	 * populated already. This will create a new one if it doesn't already
	 * exist.
	 * 
	 * @return The resize handler.
	 */
	public Runnable getResizeHandler()
	{
		// Created on first use only, so repeated calls return the same handler until
		// freePageResources.
		if (resizeHandler == null)
			resizeHandler = new ResizeHandler(this);
		return resizeHandler;
	}

	public void initScrollbar()
	{
		if (!scrollbarInitialized)
		{
			// The scroll container goes in at index 0 in the center slot. It wraps
			// centerContainer3, so buildContainer must run before this.
			scrollContainer = (ScrollableContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ScrollableContainerAwt");
			add(scrollContainer, BorderLayout.CENTER, 0);
			scrollContainer.init(centerContainer3, true);
			scrollContainer.initSize();
			scrollbarInitialized = true;
		}
	}

	private Component addContainer(String posn, ContainerAwt c, boolean option)
	{
		// When scrolling is on, c is shown inside a new scroll container and the returned
		// component is the wrapper, not c.
		if (option)
		{
			scrollContainer = (ScrollableContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ScrollableContainerAwt");
			scrollContainer.init(c, false);
			return add(posn, scrollContainer);
		}
		else
			return add(posn, c);

	}

	private void buildContainer()
	{
		// The center container starts from a copy of this container's attributes, so the overrides
		// below leave this container's own settings unchanged.
		centerContainer3 = (ContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ContainerAwt");
		CourseTree tempNode = new CourseNode();

		CoursePropertySet tempAtts = (CoursePropertySet) this.attributes.clone();
		if (scrollable3)
			tempAtts.setStyle("scrollable", "true");
		/***********************************************************************
		 * Place any values that we want to override here.
		 **********************************************************************/
		tempAtts.setStyle("tabAndReadOrder", "0");
		// Size settings are reset to 0 so that the inner container takes its size from the border
		// layout rather than from the outer sizes.
		tempAtts.setStyle("width", "0");
		tempAtts.setStyle("width.widePageStyle", "0");
		tempAtts.setStyle("width.narrowPageStyle", "0");
		tempAtts.setStyle("width.min", "0");
		tempAtts.setStyle("height", "0");
		tempAtts.setStyle("height.min", "0");
		tempAtts.setStyle("height.max", "0");
		tempAtts.setStyle("container.paintBackground", "false");
		tempAtts.setStyle("isDraggable", "false");
		/***********************************************************************
		 * Place properties here that should be removed so that they won't cause
		 * the property to be applied.
		 **********************************************************************/
		tempAtts.removeStyle("container.border");
		tempAtts.removeStyle("container.dropShadow");
		tempAtts.removeStyle("container.insetX");
		tempAtts.removeStyle("container.insetY");
		tempAtts.removeStyle("container.inset.top");
		tempAtts.removeStyle("container.inset.bottom");
		tempAtts.removeStyle("container.inset.right");
		tempAtts.removeStyle("container.inset.left");

		tempAtts.removeStyle("container.border");
		tempAtts.removeStyle("container.padX");
		tempAtts.removeStyle("container.padY");

		// Only the cloned, trimmed attributes reach the center container; this.attributes keeps
		// its insets and border.
		tempNode.setProperties(tempAtts);

		centerContainer3.init(tempNode);
		addContainer(BorderLayout.CENTER, centerContainer3, scrollable3);

	}

	private void buildColorboxContainer()
	{
		// Unlike buildContainer, this one keeps the background paint and drag flags, so a colorbox
		// still draws its fill. The background image is taken off instead.
		centerContainer3 = (ColorboxContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ColorboxContainerAwt");
		CourseTree tempNode = new CourseNode();

		CoursePropertySet tempAtts = (CoursePropertySet) this.attributes.clone();
		if (scrollable3)
			tempAtts.setStyle("scrollable", "true");
		/***********************************************************************
		 * Place any values that we want to override here.
		 **********************************************************************/
		tempAtts.setStyle("tabAndReadOrder", "0");
		tempAtts.setStyle("width", "0");
		tempAtts.setStyle("width.widePageStyle", "0");
		tempAtts.setStyle("width.narrowPageStyle", "0");
		tempAtts.setStyle("width.min", "0");
		tempAtts.setStyle("height", "0");
		tempAtts.setStyle("height.min", "0");
		tempAtts.setStyle("height.max", "0");
		/***********************************************************************
		 * Place properties here that should be removed so that they won't cause
		 * the property to be applied.
		 **********************************************************************/
		tempAtts.removeStyle("container.insetX");
		tempAtts.removeStyle("container.insetY");
		tempAtts.removeStyle("container.inset.top");
		tempAtts.removeStyle("container.inset.bottom");
		tempAtts.removeStyle("container.inset.right");
		tempAtts.removeStyle("container.inset.left");
		tempAtts.removeStyle("container.dropShadow");
		tempAtts.removeStyle("container.border");
		tempAtts.removeStyle("container.padX");
		tempAtts.removeStyle("container.padY");
		tempAtts.removeStyle("container.background.image");

		tempNode.setProperties(tempAtts);

		centerContainer3.init(tempNode);
		// Dragging is moved to this outer container, so the whole titled box moves as one and the
		// inner listener is removed.
		if (centerContainer3.isDraggable())
		{
			draggable = true;
			addDraggableListener();
			centerContainer3.removeDraggableListener();
		}
		addContainer(BorderLayout.CENTER, centerContainer3, scrollable3);
	}

	public TextItem2 getTitle()
	{
		return title2;
	}

	public void setTitle(String titleText)
	{
		if (title2 != null)
			title2.setText(titleText);
	}

	public void setMacro2(String m)
	{
		macro2 = m;
		if (title2 != null)
			title2.setLabelText(macro2);
	}

	public void setMacro(String m)
	{
		macro1 = m;
		if (title2 != null)
			title2.setHint(macro1);
	}

	protected void initTitle(CoursePropertySet attributes, String typeKey)
	{

		CourseTopic tempTopic = new Asset();
		CoursePropertySet tempAtts = (CoursePropertySet) attributes.clone();
		String hvStr = attributes.getString("headertextValue");
		// A drilldown never uses the header text from the attributes; its title comes only from
		// the resources below.
		if (typeKey != null && typeKey.equalsIgnoreCase("drilldown")) hvStr = null;
		boolean hasSteps = attributes.getBoolean("useSteps");

		// With no header text, the title is found in two steps: a key names a resource, whose
		// value names the text. When nothing resolves, the value stays null.
		if (hvStr == null)
		{
			if (typeKey != null)
			{
				String propStr = null;
				if (hasSteps)
				{
					// Step containers use one shared resource instead of the "text." plus typeKey
					// name.
					propStr = PlayerContext.getResource("text.steps_container");
					if (propStr != null) hvStr = PlayerContext.getResource(propStr);
				}
				else
				{
					propStr = "text." + typeKey;
					String tmp = PlayerContext.getResource(propStr);
					if (tmp != null) hvStr = PlayerContext.getResource(tmp);
				}
			}
		}

		tempAtts.setStyle("value", hvStr);
		tempAtts.setStyle("tabAndReadOrder", "0");
		tempTopic.setCategory("");
		tempTopic.setItemType("titlebar_text_item");
		tempTopic.setProperties(tempAtts);
		Object temp = ItemFactory.createItemFromPropertiesOnly(tempTopic);
		if (temp != null)
		{
			// When the factory returns null, title2 stays null and no title is added later.
			title2 = (TextItem2) temp;
			title2.setHint(macro1);
			title2.setLabelText(macro2);
			title2.setPosition("north");
		}
	}

	protected void layoutChildrenDefault(Vector children)
	{
		// A null or empty list is ignored. Children are laid out in the center container, which
		// keeps its own copy of the list.
		if ((children != null) && (children.size() > 0))
		{
			if (centerContainer3 != null)
			{
				centerContainer3.layoutChildrenDefault(children);
				centerContainer3.childComponents = (Vector) children.clone();
			}
		}

	}

	protected void setLayoutType(String layout)
	{
		// The layout parameter is ignored; this class always uses a border
		// layout.
		setLayout(new BorderLayout(padX, padY));
	}

	private void addPageItem(CourseTopic pageItem)
	{
		// The topic is cloned so that the overrides below do not change the caller's data.
		pageItem = (CourseTopic) pageItem.clone();
		pageItem.setCategory((String) null);
		pageItem.setAttribute("tabAndReadOrder", "0");
		pageItem.getProperties().setStyle("width", "0");
		pageItem.getProperties().setStyle("width.min", "0");
		pageItem.getProperties().setStyle("width.widePageStyle", "0");
		pageItem.getProperties().setStyle("width.narrowPageStyle", "0");
		Object temp = ItemFactory.createItemFromPropertiesOnly(pageItem);

		if (childComponents == null)
			childComponents = new Vector<Component>();
		PageItem newItem = (PageItem) temp;
		// A submitted text item makes this container draggable.
		if (newItem instanceof TextItem2) if (((TextItem2) newItem).isSubmitted())
		{
			draggable = true;
			addDraggableListener();
		}
		childComponents.addElement(newItem);
	}

	public void hideContainer(boolean b)
	{
		// re-implemented hide container only for page items
		if (childComponents != null)
			for (int i = 0; i < childComponents.size(); i++)
				if (childComponents.elementAt(i) instanceof PageItemAwt)
					((PageItemAwt) childComponents.elementAt(i)).setVisible(!b);
		// The nearest ancestor is validated, so the layout can close up or reopen the space of the
		// hidden items.
		Container parent = CourseUtils.findOffsetAncestor(this, getBounds());
		if (parent != null) parent.validate();
	}

	public void setVisible(boolean b)
	{
		// On becoming visible, the title is shown again if any child is visible, so a hidden title
		// does not stay hidden beside shown content.
		if (b && !isVisible())
		{
			if (childComponents != null)
			{
				for (int i = 0; i < childComponents.size(); i++)
				{

					if (((Component) childComponents.elementAt(i)).isVisible())
						if (title2 != null && !title2.isVisible())
						{
							title2.setVisible(true);
							break;
						}
				}

			}
		}
		super.setVisible(b);
	}

	public ScrollableContainerAwt getScrollContainer()
	{
		return scrollContainer;
	}

	/**
	 * This method returns a boolean always showing it as a titledContainer.
	 * 
	 * @return Always returns true. This is a titled container!
	 */
	public boolean isTitledContainer()
	{
		return true;
	}

	private void setupContainers(CoursePropertySet attributes, String typeKey)
	{
		if (attributes != null)
		{
			// The title must be made before the center container is built, because addTitle uses
			// title2 later in init.
			hasTitleBar = attributes.getBoolean("container.titlebar");
			if (hasTitleBar) initTitle(attributes, typeKey);

			if (attributes.getBoolean("container.colorbox")) buildColorboxContainer();
			else buildContainer();
		}
	}

	public TitledContainerAwt()
	{
		centerContainer3 = null;
		title2 = null;
		// Defaults to empty strings; init replaces them with the attribute values, which may be
		// null.
		macro1 = "";
		macro2 = "";
		scrollable3 = false;
	}

	/**
	 * Always false for the container itself; scrolling is done by the inner scroll container.
	 */
	public boolean isScrollable()
	{
		return false;
	}

	public void init(CourseTree xml)
	{
		if (xml != null)
		{
			attributes = xml.getProperties();
			// Must be read before super.init, because setupContainers uses scrollable3 once
			// super.init has run.
			if (attributes != null) scrollable3 = attributes.getBoolean("scrollable");

			super.init(xml);
			if (attributes != null)
			{
				macro1 = attributes.getString("macro_value1");
				macro2 = attributes.getString("macro_value2");

				setupContainers(attributes, titleKey);
			}

			// The title is added after layout, so it is never handed to the center container as a
			// child.
			layoutChildrenDefault(childComponents);
			if (title2 != null) addTitle();
		}//if(xml != null)
	}

	/**
	 * Typically, set before initial passing of data，then try to keep it any
	 * time when it add child components.
	 */
	protected void addTitle()
	{
		if (title2 != null)
		{
			if (childComponents == null)
			{
				childComponents = new Vector<Component>();
				childComponents.addElement(title2);
			}
			else childComponents.insertElementAt(title2, 0);
		}

		// This runs even when title2 is null; callers check title2 first.
		add(title2, CourseUtils.toBorderLayoutPosition(title2.getPosition()), 0);
	}

	public void init(CourseTopic topic)
	{
		if (topic != null)
		{
			attributes = topic.getProperties();
			titleKey = topic.getItemType();
			containerData = new CourseNode();
			containerData.setProperties(attributes);
			super.init(containerData);
			// Set after super.init, so only later layout reads see "flow".
			attributes.setStyle("layout", "flow");

			setupContainers(attributes, topic.getItemType());

			addPageItem(topic);

			layoutChildrenDefault(childComponents);
			if (title2 != null) addTitle();
			// A topic container starts hidden; setVisible(true) later also shows the title.
			setVisible(false);
		}// if(topic != null)
	}
}
