/*
 * Draws and drives one clickable area of a course page: an image hotspot, a highlight box or a
 * highlight over a run of embedded text, which can also take part in drag and drop. init reads the
 * topic's properties into the colour, alpha, click and drag flags, and paint uses those flags to
 * choose between the loaded image, the text-run highlight, the fill-and-border images or the
 * selection frame. Translucent images are built lazily on paint, cached against the current width,
 * and flushed again in freePageResources. When hotspots overlap inside an EmbeddedTextItem, mouse
 * and action events that miss this item are re-based into a sibling's coordinates and handed to
 * the first sibling that contains the point. Drag state is kept in the DragState singleton, with
 * dragItem and dragTarget holding this item's side of a drop.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.DragState;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.event.ButtonItemListener;
import com.zenvinor.cca.awt.event.MouseActionEvent;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.HotspotRenderer;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.item.ItemBorder;
import com.zenvinor.shared.awt.text.TextPainter;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.ImageGraphics;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

public class HotspotItem extends zb
	implements DragTarget, InteractiveItem, ItemDataSource
{
	private boolean showText;
	private boolean asset;
	/**
	 * Set by a drop onto this item; cleared again by resetDrag, resetVisibility and
	 * freePageResources.
	 */
	protected InteractiveItem dragItem;
	protected DragTarget dragTarget;
	protected boolean imagePropDragTarget;
	protected boolean imagePropDragSource;
	protected Image cachedImage;
	/**
	 * Bounds width the cached fill images were built for, so a width change forces a rebuild.
	 */
	private int sizedWidth;
	private boolean staticItem;
	boolean textHighlighter;
	boolean selected;
	/**
	 * True when init finds both fill and border turned off; paint then draws the focus frame only
	 * while the item has focus and is not selected.
	 */
	boolean outlineOnly;
	private String editFillColor;
	private String editOutlineColor;
	private String tabHighlighterColor;
	protected boolean highlighter2;
	protected boolean loaded;
	private boolean focusGranted;
	private boolean focusRequired;
	private boolean clickable;
	private boolean correct;
	private boolean sized;
	private Image editFillImage;
	private Image loliteVerticalImage;
	private Image hiliteVerticalImage;
	private Image loliteHorizontalImage;
	private Image hiliteHorizontalImage;
	private Image middleFillImage;
	private Image bottomFillImage;
	private Image fillImage;
	/**
	 * Alpha values on the 0–255 scale: init converts percentages from the topic, while the
	 * constructor defaults are set directly.
	 */
	protected int fillBorderAlpha;
	protected int fillAlpha;
	private int editFillAlpha;
	private boolean fillEnabled;
	protected String fillColorLolite;
	protected String fillColorHilite;
	protected String fillColor;
	/**
	 * Optional outline in item coordinates; when set it replaces the bounds for hit testing and
	 * the focus frame.
	 */
	protected Polygon outline;
	int clickCount = 0;

	public PageItemAwt getDragOwnerItem()
	{
		return null;
	}

	public void dropItem(InteractiveItem inInteractiveItem)
	{
		dragItem = inInteractiveItem;
	}

	public InteractiveItem getDragItem()
	{
		return dragItem;
	}

	public int getDragStatus()
	{
		return 2;
	}
	
	/**
	 * Completes a drop: if this item accepts drops and a drag is running, the dragged item is
	 * linked to this target and kept as dragItem. The page is repainted and the drag is marked
	 * inactive in every case, even when the drop was not accepted.
	 */
	public void handleEvent(InputEvent ev)
	{
		if (isDragTargetItem())
		{
			if (DragState.getInstance().isActive())
			{
				InteractiveItem droppedItem = DragState.getInstance().getDragItem();
				droppedItem.setItemLayout(this);

				dragItem = droppedItem;
			}
		}
		
		getParentPage().repaint();
		DragState.getInstance().setActive(false);
	}

	public DragTarget getItemLayout()
	{
		return dragTarget;
	}

	public void setItemLayout(DragTarget target)
	{
		dragTarget = target;
	}

	/**
	 * Returns only frame 0, so for a multi-frame strip this is the first state's image.
	 */
	public Image getImage()
	{
		if (super.image != null)
		{
			return super.image.getFrame(0);
		}

		return null;
	}

	/**
	 * Clears both selection and drag links before ending the global drag, so a later paint sees no
	 * stale drop.
	 */
	public void resetDrag()
	{
		selected = false;
		dragItem = null;
		dragTarget = null;
		setActive(false);
		DragState.getInstance().endDrag();

		if (getParentPage() != null)
		{
			getParentPage().clippedPaint();
		}
	}

	/**
	 * Only drag sources report mouse motion to the drag state; other hotspots ignore it.
	 */
	public void handleMouse(ContainerAwt c, MouseEvent ev)
	{
		if (isDragSourceItem())
		{
			DragState.getInstance().dragOverItem(c, (InteractiveItem)this, ev);
		}
	}

	public void handleInput(InputEvent ev)
	{
		if (isDragSourceItem())
		{
			DragState.getInstance().beginDrag(this, false);
		}
	}

	public boolean isDragTargetItem()
	{
		return imagePropDragTarget;
	}

	public boolean isDragSourceItem()
	{
		return imagePropDragSource;
	}

	/*
	 * Forwards a mouse exit to the focused hotspots of the parent text item
	 * that no longer contain the mouse point.
	 */
	public void forwardMouseExit(MouseEvent ev)
	{
		// Only hotspots inside an embedded text item have siblings to notify; elsewhere the call
		// does nothing.
		if (getParent() instanceof EmbeddedTextItem)
		{
			EmbeddedTextItem textItem = (EmbeddedTextItem)getParent();

			PageItemAwt[] items = textItem.getHighlighters();

			for (int i = 0; i < items.length; i++)
			{
				if (items[i].isHotspotItem() &&
					items[i] != this &&
				    items[i].hasFocus() &&
					items[i].getBounds().contains(ev.getPoint()) == false)
				{
					((ItemBase)(HotspotItem)items[i]).mouseHandler.mouseExited(ev);
				}
			}
		}
	}
	
	/*
	 * Forwards a mouse move to the overlapping hotspot in the text item
	 * that contains the mouse point.
	 */
	public void forwardMouseMove(MouseEvent ev)
	{
		// The event is re-based into the sibling's coordinates before dispatch, so the event
		// object is changed for the caller too.
		HotspotItem item = findHighlighterAt(ev.getPoint());
		if (item != null)
		{
			translateEventTo(ev, item);
			((ItemBase)item).mouseHandler.mouseMoved(ev);
		}
	}
	
	public void forwardMousePress(MouseEvent ev)
	{
		// Unlike move and enter, the press is not translated, because only the sibling's active
		// state changes.
		HotspotItem item = findHighlighterAt(ev.getPoint());
		if (item != null)
		{
			item.setActive(true);
		}
	}

	public void forwardMouseEnter(MouseEvent ev)
	{
		HotspotItem item = findHighlighterAt(ev.getPoint());
		if (item != null)
		{
			translateEventTo(ev, item);
			((ItemBase)item).mouseHandler.mouseEntered(ev);
		}
	}

	/**
	 * Moves the point from this item's coordinates into item's: add this origin, subtract item's.
	 * For example, with this at (40,20), item at (30,10) and point (5,5), the result is (15,15).
	 */
	private void translateEventTo(MouseEvent ev, HotspotItem item)
	{
		ev.translatePoint(getBounds().x, getBounds().y);
		ev.translatePoint(-item.getBounds().x, -item.getBounds().y);
	}

	/**
	 * Returns the first sibling highlighter, in getHighlighters order, whose bounds overlap this
	 * item's and whose isInside accepts the point after conversion to its coordinates. Every
	 * non-self entry is cast to HotspotItem, so the list is expected to hold only hotspots. It
	 * returns null outside an EmbeddedTextItem or when no sibling matches.
	 */
	public HotspotItem findHighlighterAt(Point p)
	{
		HotspotItem result = null;

		if (getParent() instanceof EmbeddedTextItem)
		{
			EmbeddedTextItem textItem = (EmbeddedTextItem)getParent();

			PageItemAwt[] items = textItem.getHighlighters();

			for (int i = 0; i < items.length; i++)
			{
				if (items[i].equals(this) == false)
				{
					Rectangle r1 = ((HotspotItem)items[i]).getBounds();

					if (getBounds().intersects(r1))
					{
						Point p2 = new Point(getBounds().x + p.x - r1.x,
											 getBounds().y + p.y - r1.y);

						if (((HotspotItem)items[i]).isInside(p2))
						{
							result = (HotspotItem)items[i];

							break;
						}
					}
				}
			}
		}

		return result;
	}
	
	public void setClickable(boolean b)
	{
		clickable = b;
	}
	
	public boolean isStatic()
	{
		return staticItem;
	}
	
	public boolean isClickable()
	{
		return clickable;
	}

	public boolean isClickinHotspot()
	{
		return true;
	}

	public boolean isHotspotItem()
	{
		return true;
	}
	
	/**
	 * In edit mode the outline-only style is ignored, so the full fill and border are shown while
	 * editing.
	 */
	public boolean isOutlineOnly()
	{
		if (CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false))
		{
			return false;
		}
		
		return outlineOnly;
	}

	/**
	 * Images of asset hotspots are not released here, only those the item loaded itself.
	 */
	public void freePageResources()
	{
		if (asset == false)
		{	
			if (super.image != null)
			{
				super.image.releaseFrames();
				super.image.dispose();
			}
		}

		super.freePageResources();
		
		fillColor = null;
		fillColorHilite = null;
		fillColorLolite = null;
		tabHighlighterColor = null;
		editFillColor = null;
		editOutlineColor = null;
		
		// Colour names, outline and cached images are dropped so that the next page build
		// recreates them from init and paint.
		outline = null;

		if (loliteHorizontalImage != null)
		{
			loliteHorizontalImage.flush();
			loliteHorizontalImage = null;
		}

		if (hiliteHorizontalImage != null)
		{
			hiliteHorizontalImage.flush();
			hiliteHorizontalImage = null;
		}

		if (hiliteVerticalImage != null)
		{
			hiliteVerticalImage.flush();
			hiliteVerticalImage = null;
		}

		if (loliteVerticalImage != null)
		{
			loliteVerticalImage.flush();
			loliteVerticalImage = null;
		}

		if (fillImage != null)
		{
			fillImage.flush();
		}
		fillImage = null;
		
		if (bottomFillImage != null)
		{
			bottomFillImage.flush();
		}
		bottomFillImage = null;
		
		if (middleFillImage != null)
		{
			middleFillImage.flush();
		}
		middleFillImage = null;
		
		if (editFillImage != null)
		{
			editFillImage.flush();
		}
		editFillImage = null;

		if (cachedImage != null)
		{
			cachedImage.flush();
		}
		cachedImage = null;
		
		dragItem = null;
		dragTarget = null;
	}

	public void setOutline(Polygon inPolygon)
	{
		outline = inPolygon;
	}
	
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}
	
	public Dimension getPreferredSize()
	{
		// The size comes from the topic attributes, not from the current bounds.
		return new Dimension((int)attrWidth, attrHeight);
	}

	public boolean isReviewed()
	{
		return toggled;
	}
	
	/**
	 * Shares the correct flag with isItemReady; init first reads it from the isCorrect property.
	 */
	public void setVisibleState(boolean b3)
	{
		correct = b3;
	}

	public boolean isItemReady()
	{
		return correct;
	}
	
	public void setDragTargetItem(boolean b2)
	{
		imagePropDragTarget = b2;
	}
	
	public void setDragSourceItem(boolean b2)
	{
		imagePropDragSource = b2;
	}

	public void setLoaded(boolean b2)
	{
		loaded = b2;
	}

	public boolean isloaded()
	{
		return loaded;
	}
	
	public void flushReference()
	{
		if (super.image != null)
		{
			super.image.releaseFrames();
			super.image.dispose();
		}
	}
	
	public boolean isAsset()
	{
		return asset;
	}
	
	/**
	 * Loads at most once per item, because loaded is set before the attempt, and only while
	 * CourseSettings reports no ready session. The file is looked up under the topic path's
	 * media/graphics folder; a load failure is printed and leaves the image null.
	 */
	public void loadImage()
	{
		if (loaded == false &&
			CourseSettings.isSessionReady() == false)
		{
			loaded = true;

			String f = attributes.getString("file");
			if (f != null && f.length() > 0)
			{
				String topicPath = getAttributes().getString("topicPath");

				StringBuffer filename = new StringBuffer();

				filename.append(topicPath)
					.append("media/graphics/");

				try
				{
					super.image = ImageCache.loadImageAsset(filename.toString() + f, true);
				}
				catch (Exception e)
				{
					System.out.println("Unable to load image from course for animation: " + f);
					e.printStackTrace();
				}
				
				if (super.image != null)
				{
					// With attrWidth 50 and attrHeight 30 the strip becomes 200 by 30 pixels,
					// which splits into four 50-pixel frames. A zero width or height skips the
					// scaling and splits the image at its own size.
					if (attrWidth != 0 && attrHeight != 0)
					{
						// Scales the strip to four times the item width, one frame per item width.
						super.image.replicateScale((int)attrWidth * 4, attrHeight);
					}

					// the asset holds four frames side by side
					super.image.splitFrames(super.image.getHeight(), 
								  super.image.getWidth() / 4);
					
					setImage(super.image);
				}
			}
		}
	}

	/**
	 * Calls the superclass first, then replaces attributes with the topic's properties and derives
	 * every paint and behaviour flag from them. A null topic or null properties leave the
	 * constructor defaults in place, except for the category default further down.
	 */
	public void init(CourseTopic topic)
	{
		super.init(topic);
		
		if (topic != null)
		{
			attributes = topic.getProperties();
			if (attributes != null)
			{
				setPaintBorder(attributes.getBool("hotspotItem.border"));
				if (paintBorder)
				{
					borderWidth = attributes.getIntValue("hotspotItem.border.width");
					setBorderColorPropName(attributes.getStyleString("hotspotItem.border.color"));
				}

				fillEnabled = attributes.getBool("hotspotItem.fill");
				textHighlighter = attributes.getBool("hotspotItem.isTextHighlighter");
				// Percentages become 0–255 with integer division, for example 40 becomes 40 * 255
				// / 100 = 102.
				fillAlpha = attributes.getIntValue("hotspotItem.fill.alpha") * 255 / 100;
				fillBorderAlpha = attributes.getIntValue("hotspotItem.fill.border.alpha") * 255 / 100;

				// Edit alpha copies the topic value before any course-wide highlight alpha can
				// replace fillAlpha below.
				editFillAlpha =  fillAlpha;

				CourseDocument courseDoc = 
					((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getCourseState().getCourseModel();

				if (textHighlighter == false)
				{
					// For non-text hotspots a course-wide highlight colour takes precedence over
					// the topic's fill colour. Its alpha, when present, is stored into fillAlpha
					// as given.
					if (courseDoc.getHighlightColor() != null)
					{
						fillColor = courseDoc.getHighlightColor();

						Integer alpha = courseDoc.getHighlightAlpha();
						if (alpha != null)
						{
							fillAlpha = alpha.intValue();
						}
					}
					else
					{
						fillColor = attributes.getStyleString("hotspotItem.fillColor");
					}
				}
				else
				{
					fillColor = attributes.getStyleString("hotspotItem.fillColor");
				}
				fillColorHilite = attributes.getStyleString("hotspotItem.fillColor.hilite");
				fillColorLolite = attributes.getStyleString("hotspotItem.fillColor.lolite");
				correct = attributes.getBoolean("isCorrect");

				clickable = attributes.getBoolean("clickable");

				// A link makes the hotspot clickable even if the clickable property is false.
				if (clickable == false)
				{
					if (attributes.getString("link") != null)
					{
						clickable = true;
					}
				}

				asset = attributes.getBoolean("isAsset");
				showText = attributes.getBoolean("showText");
				Rectangle rect = new Rectangle(attrX, 
				    attrY, 
					(int)attrWidth, 
				    attrHeight);
				
				if (rect != null)
				{
					setBounds(rect);
				}

				highlighter2 = attributes.getBoolean("highlighter");

				staticItem = attributes.getBoolean("static");
				
				// Hotspots that are not highlighters are always clickable, whatever the properties
				// said.
				if (highlighter2 == false)
				{
					clickable = true;
				}

				String color = attributes.getStyleString("hotspotItem.tabHighlighterColor");
				if (color != null)
				{
					tabHighlighterColor = color;
				}

				editFillColor = attributes.getStyleString("hotspotItem.editFillColor");
				editOutlineColor = attributes.getStyleString("hotspotItem.editOutlineColor");
				// Outline-only is only ever switched on here, never back off, so it stays set
				// until a new item is built.
				if (fillEnabled == false)
				{
					if (super.paintBorder == false)
					{
						outlineOnly = true;
					}
				}
				
				setDragSourceItem(attributes.getBoolean("isDragSource"));
				setDragTargetItem(attributes.getBoolean("isDragTarget"));
			}
				
			if (category2 == null || 
				category2.length() == 0)
			{
				category2 = "hotspot_default";
			}
		}
	}
		
	/**
	 * Activating first resets the page's list items. The superclass is called only when the state
	 * differs from toggled, which isReviewed returns.
	 */
	public void setActive(boolean b)
	{
		if (getParentPage() != null && b)
		{
			getParentPage().resetListItems();
		}

		// Calls the superclass only when the state actually changes, because isReviewed() mirrors
		// toggled. Activating also resets the page's list items first.
		if (b != isReviewed())
		{
			super.setActive(b);
		}
	}

	/**
	 * Ends a drag in progress and repaints the page.
	 */
	public void reset()
	{
		DragState.getInstance().endDrag();
		if (getParentPage() != null)
			getParentPage().repaint();
	}

	public void resetState()
	{
		toggled = false;
	}
	
	public boolean isHighlighter()
	{
		return highlighter2;
	}	

	/**
	 * Returns the item to its unvisited, inactive, unselected state and drops any drop links.
	 */
	public void resetVisibility()
	{
		super.resetVisibility();
		setActive(false);
		setVisited(false);
		
		selected = false;
		
		dragItem = null;
		dragTarget = null;
	}

	/*
	 * Draws a dashed line downwards from y to y2 at column x.
	 */
	private void displayLineHorizontal(Graphics g, int x, int y, int y2)
	{
		// Dashes and gaps are both focusBoxLineLength long. A dash that would end at or past y2 is
		// not drawn: with length 2, y 0 and y2 10, dashes start at 0 and 4 only.
		int currentY = y;
		while (currentY+focusBoxLineLength < y2)
		{
			g.fillRect(x, currentY, focusBoxLineWidth, focusBoxLineLength);
			currentY=currentY+2*focusBoxLineLength;
		}
	}

	/*
	 * Draws a dashed line to the right from x to x2 at row y.
	 */
	private void displayDashedRow(Graphics g, int x, int y, int x2)
	{
		// Same stepping as the vertical version: with length 2, x 0 and x2 10, dashes start at 0
		// and 4, because 8 + 2 is not below 10.
		int currentX = x;
		while (currentX+focusBoxLineLength < x2)
		{
			g.fillRect(currentX, y, focusBoxLineLength, focusBoxLineWidth);
			currentX = currentX+2*focusBoxLineLength;
		}
	}

	/**
	 * Reads points 0 to 7 of the outline field, so the outline needs at least eight points. The
	 * polygon argument is only tested for null.
	 */
	protected void paintPolygonBorder(Graphics g, int x, int y, Color fillColor, Polygon tempPolygon)
	{
		if (g != null && tempPolygon != null)
		{
			Graphics g1 = g.create();

			g1.setColor(fillColor);

			int xpoints1[] = outline.xpoints;
			int ypoints1[] = outline.ypoints;

			int lineAx = xpoints1[2] - xpoints1[1];
			int lineAy = ypoints1[5] - ypoints1[4];
			int lineBx = xpoints1[5] - xpoints1[6];
			int lineBy = ypoints1[0] - ypoints1[1];
			
			// The dashed path is drawn when point 4 lies below point 0, or on the same row and not
			// to its left. Otherwise two focus boxes are drawn from points 1 and 7.
			if (ypoints1[4] - ypoints1[0] > 0 ||
					(ypoints1[4] == ypoints1[0] &&
					 xpoints1[4] >= xpoints1[0]))
			{
				int lineCx = xpoints1[3] - xpoints1[4];
				int lineCy = ypoints1[3] - ypoints1[2];
				int lineDx = xpoints1[0] - xpoints1[7];
				int lineDy = ypoints1[6] - ypoints1[7];

				int ax1 = x + xpoints1[1];
				int ay1 = y + ypoints1[1];

				displayLineHorizontal(g1, ax1, ay1, ay1 + lineBy);
				displayDashedRow(g1, ax1, ay1, ax1 + lineAx);

				int cx1 = x + xpoints1[4];
				int cy1 = y + ypoints1[4];

				displayLineHorizontal(g1, cx1, cy1, cy1 + lineAy);

				// A negative width means point 3 lies left of point 4, so the row is drawn from
				// point 3 with the absolute length to keep the loop stepping forward.
				if (lineCx < 0)
				{
					lineCx = -lineCx;

					displayDashedRow(g1, x + xpoints1[3], cy1, x + xpoints1[3] + lineCx);
				}
				else
				{
					displayDashedRow(g1, cx1, cy1, cx1 + lineCx);
				}

				int cx2 = x + xpoints1[2];
				int cy2 = y + ypoints1[2];

				displayLineHorizontal(g1, cx2, cy2, cy2 + lineCy);

				int dx1 = x + xpoints1[7];
				int dy1 = y + ypoints1[7];

				displayDashedRow(g1, dx1, dy1, dx1 + lineDx);
				displayLineHorizontal(g1, dx1, dy1, dy1 + lineDy);
				
				int bx1 = x + xpoints1[6];
				int by1 = y + ypoints1[6];

				displayDashedRow(g1, bx1, by1, bx1 + lineBx);
			}
			else
			{
				paintFocusBox(g, xpoints1[1], ypoints1[1], fillColor, lineAx, lineBy);
				paintFocusBox(g, xpoints1[7], ypoints1[7], fillColor, lineBx, lineAy);
			}
			
			g1.dispose();
		}
	}
	
	/*
	 * Paints the focus frame of the hotspot, following the outline polygon when one is set.
	 */
	public void paintFill(Graphics g, Rectangle b, String fillColor)
	{
		// The colour is resolved before the null check, so a missing name falls back the same way
		// for both branches.
		Color tempFillColor = PlayerContext.getInstance().getColorWithFallback(fillColor); 

		if (g != null)
		{
			if (outline != null)
			{
				paintPolygonBorder(g, b.x, b.y, tempFillColor, outline);
			}
			else
			{
				// A white rectangle is drawn first so the focus box's pattern shows against any
				// background.
				Graphics g1 = g.create();
				
				g1.setColor(Color.white);
				g1.drawRect(b.x, b.y, b.width, b.height);
				g1.dispose();

				super.paintFocusBox(g, b.x, b.y, tempFillColor, 
					b.width, b.height);
			}
		}
	}

	/**
	 * Returns null unless width is positive and height is above 2, so callers must allow a missing
	 * image.
	 */
	protected Image createFillImage(int width, int height)
	{
		Image img = null;

		if (width > 0 && height > 2)
		{
			Color fillColor1 = PlayerContext.getInstance().getColorWithFallback(fillColor);

			img = ImageGraphics.getInstance().createTranslucentImage(
								width, 
								height, 
								fillColor1, 
								fillAlpha);
		}

		return img;
	}

	/**
	 * Rebuilds the three images only on first use or after a width change, sizing them from the
	 * border's coordinates. Each setLocation call moves this item, leaving it at border point 6
	 * horizontally and point 7 vertically.
	 */
	protected void layoutFillImages(ItemBorder border, TextPainter painter)
	{
		if (sized == false || sizedWidth != getBounds().width)
		{
			sized = true;
			sizedWidth =  getBounds().width;

			setLocation(border.xCoords[1], border.yCoords[1]);
			fillImage = createFillImage(border.xCoords[2] - border.xCoords[1], 
								border.yCoords[0] - border.yCoords[1]);

			setLocation(border.xCoords[6], border.yCoords[4]);
			bottomFillImage = createFillImage(border.xCoords[5] - border.xCoords[6], 
								border.yCoords[5] - border.yCoords[4]);
			
			setLocation(border.xCoords[6], border.yCoords[7]);
			middleFillImage = createFillImage(border.xCoords[2] - border.xCoords[7], 
								border.yCoords[4] - border.yCoords[7]);
		}

		// The fill shows unless a clickable hotspot has been toggled; isFillVisible holds the
		// same rule.
		if (clickable == false ||
			(clickable == true && 
			 toggled == false))
		{
			if (fillImage != null)
			{
				painter.drawItemImages(this, border, fillImage, bottomFillImage, middleFillImage);
			}
		}
	}

	/**
	 * Draws the highlight only when a painter run's id, the text item's id plus the run text,
	 * starts with this hotspot's id and the run's level is above zero. It returns whether that
	 * happened, so paint can fall back to a box.
	 */
	protected boolean applyTextHighlight(Color c)
	{
		boolean found = false;

		TextItem2 parentItem = findTextSpan();

		String id = parentItem.getID() + ",";
		
		ItemBorder border = findMatchingRun(parentItem);
		if (border != null)
		{
			id = id + border.getText();
			
			if (id != null &&
					id.startsWith(getID()) &&
					border.level > 0 && 
					parentItem.painter != null)
			{
				layoutFillImages(border, parentItem.painter);		
				
				parentItem.painter.drawItemBorder(c, border);

				found = true;
			}
		}
			
		return found;
	}

	private TextItem2 findTextSpan()
	{
		Container parent = getParent();

		TextItem2 parentItem = null;
		if (parent != null && parent instanceof EmbeddedTextItem)
		{
			parentItem = ((EmbeddedTextItem)parent).textItem2;
		}

		return parentItem;
	}

	/**
	 * If no run matches, the loop ends holding the last element read rather than null, which is
	 * why applyTextHighlight checks the id prefix again.
	 */
	private ItemBorder findMatchingRun(TextItem2 parentItem)
	{
		ItemBorder border = null;

		if (parentItem != null)
		{
			if (parentItem.getPainterProperties() != null)
			{
				for (Enumeration e = parentItem.getPainterProperties().elements(); 
					e.hasMoreElements();)
				{
					border = (ItemBorder)e.nextElement();
					if (border != null)
					{
						String id = parentItem.getID() + ","
							+ border.getText();

						if (id != null && id.startsWith(getID()))
						{
							break;
						}
					}
				}
			}
		}

		return border;
	}

	/**
	 * The plain style draws cached border images plus a four-sided border; the other style hands
	 * the whole frame to HotspotRenderer.
	 */
	private void paintSelectionFrame(Graphics g, int x, int y)
	{
		if (HotspotRenderer.isPlainStyle())
		{
			paintOutline(g, x, y);

			paintBorder4(g, x, y, 
				PlayerContext.getInstance().getColorWithFallback(getBorderColorPropName()));
		}
		else
		{
			HotspotRenderer.drawFadeoutFrame(g, this, x, y);
		}
	}

	/**
	 * Used only in edit mode; each part is drawn only when its colour was set by init.
	 */
	private void paintEditOverlay(Graphics g, int x, int y)
	{
		if (editFillColor != null)
		{
			paintBorderImages(g, x, y, true);
		}

		if (editOutlineColor != null)
		{
			paintBorder4(g, x, y, 
				PlayerContext.getInstance().getColorWithFallback(editOutlineColor));
		}
	}

	/**
	 * Highlighters that are not text highlighters shrink by the renderer's inset on every side:
	 * inset 3 turns 100 by 40 into 94 by 34, moved 3 right and down.
	 */
	private Rectangle getPaintBounds(int x, int y, int width, int height)
	{
		Rectangle b = null;

		b = new Rectangle(x, y, width, height);

		if (isHighlighter() && textHighlighter == false)
		{
			int inset = HotspotRenderer.getFadeoutBorderInset();

			b.x += inset;
			b.y += inset;
			b.width -= (inset * 2);
			b.height -= (inset * 2);
		}

		return b;
	}

	/*
	 * Draw graphics for this hotspot image including any fades and fill color.
	 */
	public void paint(Graphics g, int x, int y)
	{
		if (g == null)
		{
			g = getGraphics();
		}

		if (isVisible())
		{
			// The image is loaded lazily on first paint, so a hotspot that is never painted never
			// reads its file.
			if (loaded == false)
			{
				loadImage();
			}

			if (super.image != null)
			{
				paintImage(g, x, y, super.image);
			}
			else if (highlighter2)
			{
				if (textHighlighter)
				{
					boolean noHiContrast = false;
					if (super.labelItem != null)
					{
						noHiContrast = super.labelItem.isNoHiContrast();
					}

					Color borderColor =
						PlayerContext.getInstance().getColorWithFallback(getBorderColorPropName(), noHiContrast);

					// When no text run matches, a plain translucent box and rectangle are drawn
					// over the bounds instead.
					boolean done = applyTextHighlight(borderColor);
					if (done == false)
					{
						paintFillBorder(g, x, y);

						borderColor = 
							PlayerContext.getInstance().getColorWithFallback(getBorderColorPropName(), noHiContrast);

						paintBorderRect(g, x, y, borderColor);
					}
				}
				else
				{
					paintSelectionFrame(g, x, y);
				}
			}

			if (showText == true)
			{
				if (super.labelItem != null)
				{
					// The font offset is applied once per item; fontApplied stops repeated shifts
					// on later paints.
					if (super.fontApplied == false)
					{
						super.fontApplied = true;
						adjustTextY(currentFont);
					}

					super.labelItem.setForegroundColorName(getForegroundColor());

					super.labelItem.paint(g, super.textOffset, labelOffsetY);
				}
			}
			
			if (CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false))
			{
				paintEditOverlay(g, x, y);
			}
		}

		// A clickable, image-less hotspot in button state 1 gets the focus frame; outline-only
		// items get it only while focused and unselected.
		if (outlineOnly == false && buttonState == 1 &&
			super.image == null && clickable == true)
		{
			paintFill(g, getPaintBounds(x, y, 
					getBounds().width - 1, getBounds().height - 1),
					tabHighlighterColor);
		}
		else if (outlineOnly == true && selected == false && hasFocus())
		{
			paintFill(g, getPaintBounds(x, y, 
					getBounds().width - 1, getBounds().height - 1),
					tabHighlighterColor);
		}
	}

	public boolean isInside(Point p)
	{
		// Non-clickable hotspots never claim a point, so overlap forwarding skips them too.
		if (clickable == false)
		{
			return false;
		}
		
		if (outline != null)
		{
			return outline.contains(p);
		}
		else
		{
			return super.isInside(p);
		}
	}

	private void createBorderImages()
	{
		sizedWidth = getBounds().width;
		
		fillImage = ImageGraphics.getInstance().createTranslucentImage(
							getBounds().width - 2 * borderWidth - 2, 
							getBounds().height - 2 * borderWidth - 2, 
							PlayerContext.getInstance().getColorWithFallback(fillColor), fillAlpha);

		// The edit fill image exists only in edit mode, so paintBorderImages should request it
		// only there.
		if (CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false))
		{
			editFillImage = ImageGraphics.getInstance().createTranslucentImage(
								getBounds().width - 2, 
								getBounds().height - 2,
								PlayerContext.getInstance().getColorWithFallback(editFillColor), editFillAlpha);
		}

		hiliteHorizontalImage = ImageGraphics.getInstance().createTranslucentImage(
							getBounds().width - 2 * borderWidth, 1, 
							PlayerContext.getInstance().getColorWithFallback(fillColorHilite), fillBorderAlpha);

		hiliteVerticalImage = ImageGraphics.getInstance().createTranslucentImage(
							1, 
							getBounds().height - 2 * borderWidth - 2,
							PlayerContext.getInstance().getColorWithFallback(fillColorHilite), fillBorderAlpha);

		loliteVerticalImage = ImageGraphics.getInstance().createTranslucentImage(
							1, 
							getBounds().height - 2 * borderWidth - 2,
							PlayerContext.getInstance().getColorWithFallback(fillColorLolite), fillBorderAlpha);
		
		loliteHorizontalImage = ImageGraphics.getInstance().createTranslucentImage(
							getBounds().width - 2 * borderWidth, 1, 
							PlayerContext.getInstance().getColorWithFallback(fillColorLolite), fillBorderAlpha);

		sized = true;
	}

	/**
	 * Height is two pixels short of the bounds, matching the one-pixel offset in paintFillBorder.
	 */
	private void createHighlightImage()
	{
		sized = true;
		sizedWidth = getBounds().width;

		fillImage = ImageGraphics.getInstance().createTranslucentImage(
							getBounds().width, 
							getBounds().height - 2, 
							PlayerContext.getInstance().getColorWithFallback(fillColor, isNoHiContrast()), fillAlpha);

	}

	/**
	 * Focus is possible only when it is both required and granted; requestFocus uses this for
	 * items that require it.
	 */
	public boolean canTakeFocus()
	{
		return focusRequired && focusGranted;
	}

	public void setFocusGranted(boolean b)
	{
		focusGranted = b;
	}
	
	public void requestFocus()
	{
		if (isFocusRequired())
		{
			if (canTakeFocus())
			{
				super.requestFocus();
			}
		}
		else
		{
			super.requestFocus();
		}
	}
	
	public boolean isFocusRequired()
	{
		return focusRequired;
	}
	
	public void setFocusRequired(boolean b)
	{
		focusRequired = b;
	}

	/**
	 * A mouse action that misses this hotspot is re-based and passed to the first overlapping
	 * sibling that contains the point, and this item does nothing more. Items that require focus
	 * never fire here.
	 */
	public void fireActionEvent(ActionEvent ev)
	{
		if (ev instanceof MouseActionEvent)
		{
			Point p = ((MouseActionEvent)ev).getMouseEvent().getPoint();

			if (isInside(p) == false)
			{
				HotspotItem item = findHighlighterAt(p);
				if (item != null)
				{
					translateEventTo(((MouseActionEvent)ev).getMouseEvent(), 
						item);
						
					item.fireActionEvent(ev);

					return;
				}
			}
		}

		if (focusRequired == false)
		{		
			if (BufferedContainer.suppressPaint == false)
			{
				// With painting enabled the listener call runs under the UI lock and the caller
				// waits for it; with painting suppressed the superclass fires directly.
				if (actionListener != null)
				{
					UiLockTask.lock(new ActionEventRunner(this, ev), false).waitUntilReady();
				}
			}
			else
			{
				super.fireActionEvent(ev);
			}
		}
	}
	
	public boolean isInvalidActionEnabled()
	{
		boolean enabled = false;

		if (getParentPage() != null && 
			getParentPage().isSkillTryPage())
		{
			enabled = true;
		}
		else
		{
			enabled = false;
		}

		return enabled;
	}

	private void paintFillBorder(Graphics g, int x, int y)
	{
		// Rebuilds when unsized, when the width changed, or when the cached image's height no
		// longer matches the bounds minus two.
		if (sized == false || sizedWidth  != getBounds().width ||
				(fillImage != null && fillImage.getHeight(this) != (getBounds().height - 2)))
		{
			if (fillImage != null)
			{
				fillImage.flush();
				fillImage = null;
			}

			createHighlightImage();
		}
		
		if (clickable == false)
		{
			g.drawImage(fillImage, x + 1, y + 1, this);
		}
		else if (clickable == true && toggled == false)
		{
			g.drawImage(fillImage, x + 1, y + 1, this);
		}
	}
	
	private void paintBorderImages(Graphics g, int x, int y, boolean canvasSizeAligned)
	{
		if (ImageItemAwt.loadOnDemand == false)
		{
			if (sized == false || sizedWidth  != getBounds().width)
			{
				createBorderImages();
			}
			
			// The edit fill covers the item at full size, while the normal fill sits inside the
			// border and respects isFillVisible.
			if (canvasSizeAligned == true)
			{
				g.drawImage(editFillImage, x + 1, y + 1, this);
			}
			else if (isFillVisible())
			{
				g.drawImage(fillImage, x + borderWidth + 1, y + borderWidth + 1, this);
			}

			g.drawImage(hiliteHorizontalImage, x + borderWidth, y + borderWidth, this);

			g.drawImage(loliteHorizontalImage, x + borderWidth, 
				y + getBounds().height - borderWidth - 1, this);

			g.drawImage(hiliteVerticalImage, x + borderWidth, y + borderWidth + 1, this);

			g.drawImage(loliteVerticalImage, x + getBounds().width - borderWidth - 1, 
				y + borderWidth + 1, this);
		}
	}
	
	/**
	 * Same rule as layoutFillImages: the fill hides only once a clickable hotspot has been
	 * toggled.
	 */
	protected boolean isFillVisible()
	{
		return clickable == false || (clickable == true && toggled == false);
	}

	public void setVisited(boolean b)
	{
		// Looks up the style key buttonItem.text followed by the category, plus .visited when
		// visited, for example buttonItem.text.hotspot_default.visited. If the lookup is empty,
		// the previous value2 is applied again.
		if (showText)
		{
			if (category2 != null)
			{
				String state = category2;

				if (b)
				{
					state+= ".visited";
				}
				
				String value = attributes.getStyleString("buttonItem.text." + state);

				if (value != null && value.length() > 0)
				{
					value2 = PlayerContext.getResource(value);
				}
			}

			if (value2 != null  && value2.length() > 0)
			{
				setTextWithFlag(value2, true);
			}
		}
	}

	/**
	* Returns the alttextValue resource associated with the item.
	* @return java.lang.String - May be null.
	*/
	public String getAltText()
	{
		if (attributes != null)
		{
			return attributes.getString("alttextValue");
		}
		else
		{
			return null;
		}
	}

	public void setOwner(PageItem inowner) { }

	protected void paintOutline(Graphics g, int x, int y)
	{
		paintBorderImages(g, x, y, false);
	}
	
	/**
	 * Outside edit mode, the rectangle inset by one pixel is paired with outer edge lines that
	 * stop two pixels short of each corner, which leaves the corners cut off. In edit mode only
	 * the inset rectangle is drawn.
	 */
	public void paintBorder4(Graphics g, int x, int y, Color color)
	{
		if (g != null && (paintBorder ||
			CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false)))
		{
			Graphics g1 = g.create();
			g1.setColor(color);

			if (CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false))
			{
				g1.drawRect(x + 1, y + 1, getBounds().width - 2 - 1, getBounds().height - 2 - 1);
			}
			else
			{
				g1.drawRect(x + 1, y + 1, getBounds().width - 2 - 1, getBounds().height - 2 - 1);
				g1.drawLine(x + 2, y, x + getBounds().width - 2 - 1, y);
				g1.drawLine(x + 2, y + getBounds().height - 1, 
					x + getBounds().width - 2 - 1, y + getBounds().height - 1);
				g1.drawLine(x, y + 2, x, y + getBounds().height - 2 - 1);
				g1.drawLine(x + getBounds().width - 1, y + 2, 
					x + getBounds().width - 1, y + getBounds().height - 2 - 1);
			}

			g1.dispose();
		}
	}

	/**
	 * Draws on the outer pixel edge; like paintBorder4, it draws only when a border is enabled or
	 * edit mode is on.
	 */
	public void paintBorderRect(Graphics g, int x, int y, Color color)
	{
		if (g != null && (paintBorder ||
			CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false)))
		{
			Graphics g1 = g.create();
			g1.setColor(color);

			g1.drawRect(x, y, getBounds().width - 1, getBounds().height - 1);
		
			g1.dispose();
		}
	}
	
	/**
	 * Paints at the item's stored offsets, so callers without their own position use this entry.
	 */
	public void paint(Graphics g)
	{
		this.paint(g, offsetX, offsetY);
	}

	public boolean isDragTarget()
	{
		return (imagePropDragTarget);
	}
	
	public boolean isDragEnabled()
	{
		return (isEnabled() && imagePropDragSource);
	}

	/**
	 * The same ButtonItemListener becomes mouseHandler, which the forwarding methods call directly
	 * on sibling hotspots.
	 */
	protected void initListeners()
	{
		mouseHandler = new ButtonItemListener(this);

		addInteractionListener(mouseHandler);
	}

	public boolean isActionEnabled()
	{
		return BufferedContainer.inactive == false;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public boolean isSelected()
	{
		return selected;
	}
	
	/**
	 * With no layout manager the item is placed at its attribute position and size, and added at
	 * index 0, which AWT paints on top of earlier siblings.
	 */
	public void addToParent(Container parent, Object constraints)
	{
		if (parent.getLayout() == null)
		{
			setBounds(getAttrX(), getAttrY(), 
				getPreferredSize().width, getPreferredSize().height);

			parent.add(this, 0);
		}
		else
		{
			parent.add(this, constraints);
		}
	}

	/**
	 * Alpha defaults here are raw 0–255 values, and staticItem starts true; init replaces most of
	 * them from the topic.
	 */
	public HotspotItem()
	{
		super();

		outline = null;
		fillColor = null;
		fillColorHilite = null;
		fillColorLolite = null;
		fillEnabled = true;
		editFillAlpha = 40;
		fillAlpha = 60;
		fillBorderAlpha = 60;
		sized = false;
		correct = false;
		clickable = false;
		focusGranted = focusRequired = false;
		loaded = false;
		highlighter2 = false;
		tabHighlighterColor = SkinUtil.colorToTag(Color.black);
		editOutlineColor = null;
		editFillColor = null;
		outlineOnly = false;
		selected = false;
		textHighlighter = false;
		staticItem = true;
		sizedWidth = 0;
		cachedImage = null;
		imagePropDragSource = imagePropDragTarget = false;
		dragTarget = null;
		dragItem = null;
		asset = false;
		showText = false;
	}
}
