/*
 * Hyperlink item that stores a link target, opens it through a HyperlinkActionListener, and takes
 * mouse events through a LinkMouseListener and focus events through itself. When its parent is an
 * EmbeddedTextItem, mouse events it gets are passed on to a sibling hyperlink whose hit area holds
 * the point, after moving the event into that sibling's coordinates. Focus changes update the
 * parent text painter's highlight color and focused link id, using the target taken from this
 * item's comma-separated ID. Its three-argument paint draws nothing.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.image.GifImageItem;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

/**
 * Represents an HTML-type hyperlink item.
 */
public class HyperlinkItem
    extends
        zb
    implements
        FocusListener
{

	////////////////////////////////////////////////////////////////////
	/**
	 * Custom hyperlink action that displays the completion criteria.
	 */
	public final static String COMPL_CRITERIA_ACTION = "display_compl_criteria";

	//
	// Class data members.
	//
	/**
	 * Implementation of custom hyperlink action for invoking test prep mode
	 * descriptions
	 */
	public final static String TESTPREP_MODE_DESCRIPTIONS_ACTION = "display_testprep_mode_descriptions";

	/**
	 * Static accessor that gives HyperlinkActionListener the private action name; it compares the
	 * result with the two action constants above.
	 */
	static String getCustomAction(HyperlinkItem item)
	{
		return item.customAction;
	}

	static String getTarget(HyperlinkItem item)
	{
		return item.target2;
	}

	////////////////////////////////////////////////////////////////////
	ActionListener actionListener3;
	/**
	 * Outline tested by isInside and used for the preferred size; while null, isInside is false
	 * and the size comes from the attributes.
	 */
	protected Polygon hitArea;
	/**
	 * Set in init only when the exclusivity id is "custom_launch"; activation then runs the custom
	 * action instead of opening the link.
	 */
	public boolean customLaunch = false;
	String link;
	/**
	 * Stays empty unless a custom launch reads "custom_hyperlink_action"; an empty value matches
	 * neither custom action constant, so activation does nothing.
	 */
	private String customAction = "";

	/**
	 * Second comma-separated token of the item ID, filled in init and handed to the parent painter
	 * as the focused link id.
	 */
	private String target2;
	private String pendingText = null;
	private String pendingTitle = null;

	private String label = null;
	private boolean loaded = true; // false == unloaded
	boolean active = false;
	private boolean hovered = false;
	boolean hidden = false;
	boolean visited = false;

	GifImageItem image2;

	////////////////////////////////////////////////////////////////////
	//
	// Constructors.
	//
	public HyperlinkItem()
	{

	}

	//init methods
	/**
	 * Initializes this item from the properties of the given course topic.
	 */
	public void init(CourseTopic o)
	{
		super.init(o);
		if (o != null)
		{
			this.attributes = o.getProperties();
			if (this.attributes != null)
			{
				String propName;
				// The width attribute is a double, so it is truncated to whole pixels for the
				// bounds.
				Rectangle bounds =
					new Rectangle(
						this.attrX,
						this.attrY,
						(int) this.attrWidth,
						this.attrHeight);
				if (bounds != null)
					this.setBounds(bounds);
				// The item is marked hidden only when it is both unloaded and drawn without a
				// border.
				if (!this.loaded && !this.paintBorder)
				{
					hidden = true;
				}
				this.link = this.attributes.getString("link");

				/*
				 * Pull out action type
				 */
				propName = this.data.getExclusivityId();
				// The exclusivity id picks the action type; any value other than "custom_launch"
				// keeps the plain link launch.
				if (propName != null)
				{
					if (propName.equals("custom_launch"))
					{
						customLaunch = true;
						customAction = this.attributes
								.getString("custom_hyperlink_action");
					}
				}

			}
		}
		// The action listener is installed even when no topic is given, so the item can still be
		// activated.
		initActionListener();
		// A comma after the first character splits the ID; for example "link3,intro" gives target2
		// "intro", and with "a,b,c" only "b" is kept.
		if (this.getID().indexOf(",") > 0)
		{
			StringTokenizer st = new StringTokenizer(this.getID(), ",");
			st.nextToken();
			target2 = st.nextToken();

		}
	}

    /**
     * After the superclass reset, the link also goes back to inactive and unvisited.
     */
    public void resetVisibility()
    {
        super.resetVisibility();
        setActive(false);
        visited = false;
    }

	/**
	 * Clears the link along with the other page references; a later activation then finds a null
	 * link and opens nothing.
	 */
	public void freePageResources()
	{
		super.freePageResources();
		pendingText = null;
		pendingTitle = null;
		label = null;
		hitArea = null;
		image2 = null;
		link = null;

	}

	/**
	 * Returns the preferred size of this component.
	 */
	public Dimension getPreferredSize()
	{
		// The hit area's bounding box sets the size when there is one; otherwise the size comes
		// from the truncated width and the height attributes.
		if (hitArea != null)
		{
			return new Dimension(hitArea.getBounds().width, hitArea
					.getBounds().height);
		}
		else
		{
			return new Dimension((int) this.attrWidth, this.attrHeight);
		}
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/**
	 * Installs the action listener that launches this hyperlink.
	 */
	protected void initActionListener()
	{
		// Kept in a field so a listener on an overlapping link can call this item's listener
		// directly when the click lands on this item's hit area.
		actionListener3 = new HyperlinkActionListener(this);
		this.addActionListener(actionListener3);

	}

	protected void initListeners()
	{
		// The item registers itself as focus listener so focus changes reach the parent text
		// painter.
		mouseHandler = new LinkMouseListener(this, this);
		this.addInteractionListener(mouseHandler);
		this.addFocusListener(this);
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	public void paint(Graphics g)
	{
		// Uses the stored offsets; the three-argument version below draws nothing.
		paint(g, offsetX, offsetY);
	}

	public void paint(Graphics g, int x, int y)
	{

	}

	public void setHitArea(Polygon polygon)
	{
		this.hitArea = polygon;
	}

	public boolean isInside(Point point)
	{
		if (hitArea != null)
		{
			return hitArea.contains(point);
		}
		return false;
	}
	
	public boolean isHyperlinkItem()
	{
		return true;
	}
	
	/**
	 * The reviewed state is the toggled flag.
	 */
	public boolean isReviewed()
	{
		return toggled;
	}

	public void setHovered(boolean hovered)
	{
		this.hovered = hovered;
	}

	public boolean isHovered()
	{
		return hovered;
	}

	/**
	 * Hands the move to the sibling under the point; if the sibling did not consume it and the
	 * moved point falls outside its hit area, the sibling also gets an exit.
	 */
	public void onMouseMove(MouseEvent me)
	{
		HyperlinkItem link = findItemAt(me.getPoint());
		if (link != null)
		{
			translateEventToItem(me, link);
			((ItemBase) link).mouseHandler.mouseMoved(me);
			if (!me.isConsumed() && !link.isInside(me.getPoint()))
			{
				((ItemBase) link).mouseHandler.mouseExited(me);
			}
		}
	}

	public void onMouseOver(MouseEvent me)
	{

		// The event is not moved here; the sibling is only made active.
		zb link = (zb) findItemAt(me.getPoint());
		if (link != null)
		{
			link.setActive(true);
		}
	}

	public void onMouseExit(MouseEvent me)
	{
		HyperlinkItem link = findItemAt(me.getPoint());
		if (link != null)
		{
			translateEventToItem(me, link);
			((ItemBase) link).mouseHandler.mouseExited(me);
		}
	}

	public void translateEventToItem(MouseEvent me, HyperlinkItem link)
	{
		// The event is changed in place, so every later handler sees the new point. Example: this
		// at x 100, link at x 120, event x 30 gives 130 and then 10.
		me.translatePoint(this.getBounds().x, this.getBounds().y);
		me.translatePoint(-link.getBounds().x, -link.getBounds().y);

	}

	/**
	 * Called when a mouse enter action occurs over a container or a component
	 * that delegates the event to this item.
	 * 
	 * @param me
	 *            ~ The MouseEvent
	 */
	public void onMouseEnter(MouseEvent me)
	{

		HyperlinkItem link = findItemAt(me.getPoint());
		if (link != null)
		{
			translateEventToItem(me, link);
			((ItemBase) link).mouseHandler.mouseEntered(me);
			// The hand cursor is set on this item, not on the sibling, and only when the moved
			// point lies in the sibling's hit area.
			if (link.isInside(me.getPoint()))
			{
				this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		}
	}

	/**
	 * Called when a mouse pressed action occurs over a container or a component
	 * that delegates the event to this item.
	 * 
	 * @param me
	 *            ~ The MouseEvent
	 */
	public void onMousePressed(MouseEvent me)
	{
		HyperlinkItem link = findItemAt(me.getPoint());
		if (link != null)
		{
			translateEventToItem(me, link);
			((ItemBase) link).mouseHandler.mousePressed(me);
		}
	}

	/**
	 * Searches only when the parent is an EmbeddedTextItem and skips this item and any sibling
	 * whose bounds don't intersect it. The point is moved into each candidate's space the same way
	 * as translateEventToItem, and the first match in list order is returned, or null.
	 */
	public HyperlinkItem findItemAt(Point me)
	{
		HyperlinkItem item = null;
		if (getParent() instanceof EmbeddedTextItem)
		{
			PageItemAwt[] list = ((EmbeddedTextItem) getParent()).getHyperlinkList();
			for (int j = 0; j < list.length; j++)
			{
				if (!list[j].equals(this))
				{
					Rectangle bounds = ((HyperlinkItem) list[j]).getBounds();
					if (this.getBounds().intersects(bounds))
					{
						Point x =
							new Point(
								this.getBounds().x + me.x - bounds.x,
								this.getBounds().y + me.y - bounds.y);
						if (((HyperlinkItem) list[j]).isInside(x))
						{
							item = (HyperlinkItem) list[j];
							break;
						}
					}
				}
			}
		}
		return item;
	}

	public void focusLost(FocusEvent fe)
	{
		// Losing focus clears both the highlight color and the focused link id on the parent's
		// painter.
		EmbeddedTextItem text = (EmbeddedTextItem) getParent();
		if (text != null)
		{
			if (text.textItem2 != null)
			{
				if (text.textItem2.painter != null)
				{
					text.textItem2.painter
							.setSelectedColor(null);
					text.textItem2.painter
							.setFocusedLinkId(null);
				}
			}
		}
	}

	public void focusGained(FocusEvent fe)
	{

		EmbeddedTextItem text = (EmbeddedTextItem) getParent();
		if (text != null)
		{
			if (text.textItem2 != null)
			{
				if (text.textItem2.painter != null)
				{
					// The selected color is a resource key joined by "||" with the tag for red;
					// the focused id is this item's target2.
					text.textItem2.painter
							.setSelectedColor(
						"M_TextPainterFocusedLinksTextColor||"
							+ SkinUtil.colorToTag(Color.red));

					text.textItem2.painter.setFocusedLinkId(target2);
				}
			}
		}
	}

	public void addToParent(Container parentContainer, Object constraints)
	{
		// Without a layout manager the item is placed by hand at its attribute position and
		// preferred size and added at index 0, which in AWT puts it first in the z-order.
		if (parentContainer.getLayout() == null)
		{
			setBounds(
				getAttrX(),
				getAttrY(),
				getPreferredSize().width,
				getPreferredSize().height);
			parentContainer.add(this, 0);
		}
		else
		{
			parentContainer.add(this, constraints);
		}
	}

}
