package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.image.GifImageItem;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.CourseProperties;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Hotspot item for a discovery zone, optionally with a tooltip and an
 * animation.
 */
public class DiscoveryZoneItem
	extends HotspotItem
{

	//
	// Class data members.
	//
	private GifImageItem animation;
	private boolean isAsset = false;

	private boolean hasTooltip = false;

	////////////////////////////////////////////////////////////////////
	//
	// Class implementation methods and api.
	//
	/**
	 * Repositions a sized tooltip next to this zone in edit mode.
	 */
	private void refreshEditMode()
	{
		if (CourseSettings
			.getInstance()
			.getBooleanProperty("SynergyEditMode", false))
		{
			// Only a tooltip that is already sized is moved, so its position stays tied to the
			// zone's new bounds.
			if (this.toolTip != null
					&& this.toolTip.sized)
			{
				((TooltipItem2)this.toolTip).positionNearAnchor();
			}
		}
	}

	/**
	* Moves and resizes this component. The new location of the top-left corner is
	* specified by x and y, and the new size is specified by width and height.
	* @param x the new x-coordinate of this component 
	* @param y the new y-coordinate of this component 
	* @param width the new width of this component 
	* @param height the new height of this component 
	*/
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		refreshEditMode();
	}

	/**
	 * Moves and resizes this component to conform to the new bounding
	 * rectangle r. This component's new position is specified by r.x and r.y,
	 * and its new size is specified by r.width and r.height
	 */
	public void setBounds(Rectangle r)
	{
		super.setBounds(r);
		refreshEditMode();
	}

	/**
	 * The fill is drawn only while focused, and never while selected with an animation present.
	 */
	public void paintFill(
		Graphics g,
		Rectangle parentSize,
		String parentBackgroundPropName)
	{
		/*
		 * The fill is drawn only while focused, and not while selected with
		 * an animation present.
		 */
		if (!this.selected || this.animation == null)
		{
			if (this.hasFocus())
			{
				super.paintFill(g, parentSize, parentBackgroundPropName);
			}
		}
	}

	protected boolean isFillVisible()
	{
		return true;
	}

	/**
	 * Renders the plane.
	 */
	public void paint(Graphics g, int offsetX, int offsetY)
	{

		if (g == null)
		{
			g = this.getGraphics();
		}

		// Plane contents and border.
		if (this.isVisible())
		{
			this.paintOutline(g, offsetX, offsetY);
		}

		super.paint(g, offsetX, offsetY);
	}

	protected void initListeners()
	{
		mouseHandler = new HoverListener(this, this);
		this.addInteractionListener(mouseHandler);
	}

	/**
	 * The animation's visibility follows the zone's; the edit overlay is only shown, never hidden,
	 * here and only in edit mode.
	 */
	public void setVisible(boolean visibility)
	{
		if (animation != null)
		{
			animation.setVisible(visibility);
		}
		super.setVisible(visibility);

		if (this.toolTip != null
				&& visibility
				&& CourseSettings.getInstance().getBooleanProperty(
					"SynergyEditMode", false))
		{
			this.toolTip.setVisible(visibility);
		}
	}

	/**
	 * Returns the animation image that accompanies this zone.
	 */
	public PageItemAwt getDragOwnerItem()
	{
		return animation;
	}

	//init methods
	/**
	 * Initializes this item from the properties of the given course topic,
	 * creating its tooltip and animation when requested.
	 */
	public void init(CourseTopic o)
	{

		super.init(o);
		if (o != null)
		{
			this.attributes = o.getProperties();
			if (this.attributes != null)
			{
				hasTooltip = this.attributes.getBoolean("tooltip");
				if (hasTooltip)
				{
					TooltipItem2 toolTip = new TooltipItem2();
					toolTip.init(o);
					toolTip.setAnchor(this);
					toolTip
						.setID("tt_" + this.getID());
					setToolTip(toolTip);
					toolTip.setText(this.getAltText());
				}
			}
			this.setZOrder(1);
			if (this.attributes == null)
			{
				return;
			}
			// Runs only when attributes are present.
			this.isAsset = this.attributes.getBoolean("isAsset");
			if (this.isAsset)
			{
				Asset asset = new Asset();
				// A copy of the attributes is changed so the zone's own properties keep their size
				// and background.
				CourseProperties assetProps =
					(CourseProperties) this.attributes.clone();

				assetProps.setStyle(
					"width",
					PlayerContext.getResource("M_8x6DiscoveryZone_Anim_WIDTH"));
				assetProps.setStyle(
					"height",
					PlayerContext.getResource("M_8x6DiscoveryZone_Anim_HEIGHT"));
				assetProps.setStyle("item.paintBackground", "false");

				asset.setProperties(assetProps);
				asset.setId("anim_" + this.getID());
				asset.setKey("anim_" + this.getGroupId());
				asset.setItemType("animatedImage_item");

				asset.setAttribute(
					"anim_gif",
					PlayerContext.getResource("M_DiscoveryZone_Anim_IMAGEON"));
					asset.setAttribute("autostart", "true");
					asset.setAttribute("zorder", "0");
					asset.setAttribute(
					"file",
					PlayerContext.getResource("M_DiscoveryZone_IMAGEON"));

				animation = (GifImageItem) ItemFactory.createItemFromPropertiesOnly(asset);

			}

			this.fillColor = this.attributes.getStdColorRef("hotspotItem.fillColor");
			// The alpha is stored as a percentage; 50 becomes 127 on the 0 to 255 scale.
			this.fillAlpha = 
				(this.attributes.getIntValue("hotspotItem.fill.alpha") * 255) / 100;
			this.fillBorderAlpha = 
				(this.attributes.getIntValue("hotspotItem.fill.border.alpha") * 255) / 100;
		}

	}

}
