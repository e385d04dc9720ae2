/*
 * Hosts one course page in a layered panel sized from the page.width and page.height settings,
 * with a footer anchored to the bottom and an optional toolbar holder created on demand. The
 * constructor reads colour keys and background and shadow images from player resources once.
 * paintBackground then fills the backdrop, frames fixed-size pages and lays drop-shadow images
 * around them. doLayout places the footer before calling positionPage, because a resizeable page
 * is sized from the footer's height. Under tracking, the frame colour and background image are
 * never set and drop shadows are turned off.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ContainerView;
import com.zenvinor.cca.awt.LayeredPanel;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.VmInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class PageWrapper extends LayeredPanel
{

	/**
	 * Colour lookup key of the form property||fallback tag, passed to getColorWithFallback to fill
	 * the whole panel; the constructor picks the property by VM vendor type, with white as the
	 * fallback.
	 */
	private String backgroundColor;
	/**
	 * Colour property set by setBackgroundColor; when non-null, getPageName returns it unchanged
	 * and paintBackground fills the page rectangle with it.
	 */
	private String pageColor;
	/**
	 * Key for the rounded frame behind fixed-size pages; it is only assigned when tracking is
	 * inactive, so under tracking it stays null.
	 */
	private String frameColor;
	/**
	 * Drawn at the panel origin; doLayout widens it with replicateScale whenever it is narrower
	 * than the panel.
	 */
	private TrackedImage backgroundImage;
	/**
	 * Drop-shadow pieces loaded from the page.dropShadowImage.image.* resources; a piece whose
	 * resource name is null stays null and is skipped when painting.
	 */
	protected TrackedImage topLeftShadow;
	protected TrackedImage topMidShadow;
	protected TrackedImage topRightShadow;
	protected TrackedImage rightMidLowerShadow;
	protected TrackedImage rightMidShadow;
	protected TrackedImage bottomRightShadow;
	
	/**
	 * Read from page.dropShadowImage and forced to false under tracking; when false no piece is
	 * loaded, so the null checks in paintBackground skip every shadow.
	 */
	protected boolean dropShadowEnabled;

	/**
	 * Falls back in steps when the layered size is degenerate (either side at most 1): first the
	 * current bounds, then the page.width and page.height settings, and 100x100 if any of that
	 * throws. Example: a preferred size of 0x0 with bounds of 800x1 falls through to the
	 * configured page size.
	 */
	public java.awt.Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		if (d.height <= 1 || d.width <= 1)
		{
			try
			{
				d = new Dimension(getBounds().width, getBounds().height);
				if (d.height <= 1 || d.width <= 1)
					d = new Dimension(PlayerContext.getInt("page.width"), PlayerContext.getInt("page.height"));
			}
			catch (Exception e)
			{
				d = new Dimension(100, 100);
			}
		}
		 
		return d;
	}
	/**
	 * Set by addPage and cleared by dispose; the methods below check it for null before reading
	 * page attributes.
	 */
	private PageAwt page = null;
	/**
	 * Outer holder created lazily by ensureToolbar; the toolbar itself is the holder's child at
	 * index 0.
	 */
	private ContainerAwt toolbar = null;
	/**
	 * Created in the constructor and freed in dispose; doLayout anchors it to the bottom edge.
	 */
	private MainPanelContainerAwt footer = null;

	/**
	 * Scans all direct children rather than only page, so every PageAwt child is re-read when
	 * force is set and is then marked visible through the nav bar controller.
	 */
	public void onActivate(boolean force)
	{
		for (int i = 0; i < this.getComponents().length; i++)
		{
			Component c = this.getComponent(i);
			if (c instanceof PageAwt)
			{
				if (force)
					((PageAwt) c).readAll();// update all item data
				NavBarController.getInstance().setPageAwtVisible((PageAwt) c, true);
			}
		}
	}

	/**
	 * Re-reads the item data of every PageAwt child without changing nav bar visibility.
	 */
	public void onUpdate()
	{
		for (int i = 0; i < this.getComponents().length; i++)
		{
			Component c = this.getComponent(i);
			if (c instanceof PageAwt)
			{
				((PageAwt) c).readAll();// update all item data
			}
		}
	}

	/**
	 * Stores the image as the inherited centerBorderImage, which paintBackground draws right after
	 * the left border image; backgroundImage is not touched.
	 */
	public void setBackgroundImage(TrackedImage bg)
	{
		centerBorderImage = bg;
	}

	/**
	 * Sets the background color property of the hosted page; null falls back to the enclosing view.
	 */
	public void setBackgroundColor(String colorProperty)
	{
		pageColor = colorProperty;
	}

	public void addFooterComponent(Component c)
	{
		// validate lets the panel lay itself out again, so doLayout can re-anchor the footer at
		// its new preferred height.
		footer.setContent(c);
		validate();
	}

	/**
	 * Returns the colour property for the page rectangle. It returns pageColor when set.
	 * Otherwise, with no page, no attributes, or page.paintBackground true, it returns the title
	 * of the nearest ContainerView ancestor, or null if there is none. A page with paintBackground
	 * false gets null, so paintBackground skips the fill.
	 */
	public String getPageName()
	{
		String color = null;
		if (pageColor != null)
			color = pageColor;
		else
		{
			if (page == null || page.getPageAttributes() == null || page.getPageAttributes().getBoolean("page.paintBackground"))
			{
				// use the color of the nearest enclosing container view
				for (Component parent = getParent(); parent != null; parent = parent.getParent())
				{
					if (parent instanceof ContainerView)
						return ((ContainerView) parent).getTitle();
				}
				return color;
			}
			color = null;
		}
		return color;
	}

	public PageWrapper()
	{
		super();
		setLayout(null);
		// The footer starts with zero bounds; doLayout later gives it its real size and position.
		footer = (MainPanelContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.MainPanelContainerAwt");
		footer.setPaintBackground(false);//paints its own images handled in here
		super.add(footer);
		footer.setBounds(0, 0, 0, 0);
		if (getParent() != null)
		{
			Rectangle r = getParent().getBounds();
			// When the parent is no larger than the page in both directions, the panel is centred
			// on it, which gives zero or negative offsets. For example, a 600x400 parent and an
			// 800x600 page give x=-100 and y=-100. Otherwise the panel sits at the origin.
			if ((r.width <= PlayerContext.getInt("page.width")
					&& r.height <= PlayerContext.getInt("page.height")))
			{
				setBounds((r.width - PlayerContext.getInt("page.width")) / 2,
						(r.height - PlayerContext.getInt("page.height")) / 2,
						PlayerContext.getInt("page.width"),
						PlayerContext.getInt("page.height"));
			}
			else
				setBounds(0, 0, PlayerContext.getInt("page.width"), PlayerContext.getInt("page.height"));
		}
		else
			setBounds(0, 0, PlayerContext.getInt("page.width"), PlayerContext.getInt("page.height"));

		// Vendor type 3 selects a separate colour property; both keys carry white as the fallback
		// tag.
		if (VmInfo.getVendorType() == 3)
			backgroundColor = "pageWrapper.bgColorMac||" + SkinUtil.colorToTag(Color.white);
		else
			backgroundColor = "pageWrapper.bgColor||" + SkinUtil.colorToTag(Color.white);
		if (CourseSettings.isTrackingActive() == false)
		{
			frameColor = "pageWrapper.bgFrameColor||" + SkinUtil.colorToTag(Color.lightGray);
			String imgName = PlayerContext.getResource("pageWrapper.bgImage");
			// A missing or empty resource name leaves backgroundImage null.
			if (imgName != null && !imgName.equals(""))
			{
				// The image is loaded through an ImageItemAwt initialised from a new Asset topic
				// marked as a background asset; only its source image is kept.
				ImageItemAwt pageBgImage = new ImageItemAwt();
				CourseTopic imgTopic = new Asset();
				imgTopic.setAttribute("file", imgName);
				imgTopic.setAttribute("isAsset", "true");
				imgTopic.setAttribute("isBackground", "true");
				pageBgImage.init(imgTopic);
				backgroundImage = pageBgImage.getSourceImage();
			}
		}
		dropShadowEnabled = PlayerContext.getBoolean("page.dropShadowImage");
		if (CourseSettings.isTrackingActive())
			dropShadowEnabled = false;// no shadows on tracking
		if( dropShadowEnabled )
		{
			// name is reused for each lookup, so each null check applies to the resource read just
			// before it.
			String name = PlayerContext.getResource("page.dropShadowImage.image.topLeft");
			if( name != null )
				this.topLeftShadow = ImageCache.getImage(name, true);
			
			name = PlayerContext.getResource("page.dropShadowImage.image.topMid");
			if( name != null )
				this.topMidShadow = ImageCache.getImage(name, true);
				
				name = PlayerContext.getResource("page.dropShadowImage.image.topRight");
			if( name != null )
				this.topRightShadow = ImageCache.getImage(name, true);
				
			name = PlayerContext.getResource("page.dropShadowImage.image.rightMid");
			if( name != null )
				this.rightMidShadow = ImageCache.getImage(name, true);
					
			name = PlayerContext.getResource("page.dropShadowImage.image.rightMidLower");
			if( name != null )
				this.rightMidLowerShadow = ImageCache.getImage(name, true);
				
			name = PlayerContext.getResource("page.dropShadowImage.image.rightBottom");
			if( name != null )
				this.bottomRightShadow = ImageCache.getImage(name, true);
		}
		// The panel itself never takes keyboard focus.
		SkinUtil.setComponentFocusable(this, false);
	}

	/**
	 * Paints in layers: background colour over the whole panel, the background image, the frame
	 * and page colour for fixed-size pages, the inherited border images, then drop shadows. x, y,
	 * w and h start as the full panel and are narrowed to the configured page rectangle only when
	 * page sizing is on and the attached page is not resizeable.
	 */
	protected void paintBackground(Graphics g)
	{
		int sideBorder = 0;
		int topBottomBorder = 0;
		int x = 0; int y = 0;
		int w = getBounds().width;
		int h = getBounds().height;
		boolean resizablePage = false;
		boolean preAccommodatedPage = false;
		if(PlayerContext.getInstance().isPageSizingEnabled())
		{
		 if(page != null && page.getPageAttributes() != null)
		 {
	
			resizablePage = (page.getPageAttributes().getBoolean("resizeable"));
			preAccommodatedPage = (page.getPageAttributes().getBoolean("page.playerPage"));
			if(!resizablePage)
			{
				w = PlayerContext.getInt("page.width");
				// The painted height adds toolbar.height to the page height, so frame and fill
				// also cover the toolbar strip.
				h = PlayerContext.getInt("page.height") + PlayerContext.getInt("toolbar.height");
				x = PlayerContext.getInt("pageWrapper.insetX");
				// Tracking uses its own vertical inset, the same choice positionPage makes for the
				// page itself.
				if (CourseSettings.isTrackingActive())
					y = PlayerContext.getInt("pageWrapper.wysiwyg.insetY");
				else
					y = PlayerContext.getInt("pageWrapper.insetY"); 
				sideBorder = PlayerContext.getInt("pageWrapper.frame.sideBorderWidth");
				topBottomBorder = PlayerContext.getInt("pageWrapper.frame.topBottomBorderHeight");
			}
		 }
		}
		g.setColor(PlayerContext.getInstance().getColorWithFallback(backgroundColor));
		// Exceptions from each fill are swallowed, so one failed layer does not stop the later
		// ones.
		try
		{
			g.fillRect(0, 0, getBounds().width, getBounds().height);
		}
		catch (Exception err)
		{
		}
		
		// Y position where the right shadow changes from rightMidShadow to rightMidLowerShadow.
		int bgBottom = PlayerContext.getInt("pageWrapper.bgBottom.offsetY");
		
		if (backgroundImage != null)
			backgroundImage.drawImage(g, 0, 0);

		// Runs for any attached page that is neither resizeable nor a player page. With page
		// sizing off, both flags stay false and x, y, w and h still cover the whole panel, so the
		// frame and fill cover it too.
		if (page != null && page.getPageAttributes() != null && !resizablePage && !preAccommodatedPage)
		{
			g.setColor(PlayerContext.getInstance().getColorWithFallback(this.frameColor));
			try
			{
				// The frame extends the page rectangle by the border sizes on each side, with
				// 20-pixel corner arcs. For example, x=40, sideBorder=10 and w=800 give a frame
				// from 30 to 850.
				g.fillRoundRect(x - sideBorder, y - topBottomBorder, w + 2 * sideBorder, h + 2 * topBottomBorder, 20, 20);
			}
			catch (Exception err)
			{
			}

			// A null page colour leaves the frame colour showing inside the frame.
			if (getPageName() != null)
			{
				g.setColor(PlayerContext.getInstance().getColorWithFallback(getPageName()));
				try
				{
					g.fillRect(x, y, w, h);
				}
				catch (Exception err)
				{
				}
			}
		}
		
		
		// Inherited border images are drawn left to right from x, each offset by the widths before
		// it.
		if (leftBorderWidth > 0)
			leftBorderImage.drawImage(g, x, y);

		if (centerBorderImage != null)
			centerBorderImage.drawImage(g, leftBorderWidth + x, y);

		if (rightBorderWidth > 0)
			rightBorderImage.drawImage(g, leftBorderWidth + borderWidth + x, y);
		// Shadows are drawn unless an attached page sets page.dropShadowImage to false; with no
		// page or no attributes they are drawn. Only the pieces that were loaded are painted.
		if( ! (this.page != null && this.page.getPageAttributes() != null && 
				! this.page.getPageAttributes().getBoolean("page.dropShadowImage") ) )
		{// handle dropShadows
			// A resizeable page takes the real page height minus its insets, and the width loses
			// the right shadow column when rightMidShadow is loaded.
			if (resizablePage)
			{
				w = w - (rightMidShadow != null ? rightMidShadow.getWidth() : 0) ;
				h = page.getHeight();
				try
				{
					// If reading the insets fails, the unadjusted page height is kept.
					Insets insets = page.getInsets();
					h = h - (insets.top + insets.bottom);
				}
				catch(Exception excn)
				{
					
				}
			}
			//paint each element appropriately
			if( topLeftShadow != null )
			{
				// Starts at the frame's left edge; when that edge is exactly 0, it moves 3 pixels
				// right.
				int curX = x - sideBorder;
				
				// top left
				if (curX == 0)
				{
					curX += 3;
				}
				topLeftShadow.drawImage(g, curX, 0);
			}
				
			// top mid
			if( topMidShadow != null )
			{
				// Starts after topLeftShadow when it is loaded.
				int curX = (x - sideBorder) + (topLeftShadow != null ? topLeftShadow.getWidth() : 0);
				// Stretched to sideBorder + w at the image's own height; for example, sideBorder
				// 10 and w 800 give 810 pixels.
				int avail = ( (sideBorder + w) );
				g.drawImage( topMidShadow.getImage(), curX, 0, avail, topMidShadow.getHeight(), this );
			}
				
			if( rightMidShadow != null )
			{
				// The mid piece runs from y down to bgBottom, and the lower piece runs from
				// bgBottom for the rest of the framed height. For example, y=20 and bgBottom=500
				// give a 480-pixel mid strip.
				int endY = bgBottom - y;
				int avail = ( x+ sideBorder + w );
				g.drawImage( rightMidShadow.getImage(), avail, y,rightMidShadow.getWidth(),  endY, this );
				if (rightMidLowerShadow != null )
					g.drawImage( rightMidLowerShadow.getImage(), avail, bgBottom,  rightMidLowerShadow.getWidth() ,  h+ 2*topBottomBorder - bgBottom, this );
			}
				
			if( topRightShadow != null )
			{
				// Aligns the piece so it ends one pixel short of the right shadow column. For
				// example, x=40, sideBorder=10, w=800, a top-right width of 20 and a right-mid
				// width of 8 give curX=837, an image ending at 857, and a column ending at 858.
				int curX = x+ sideBorder + w - (topRightShadow.getWidth() - (rightMidShadow != null ? rightMidShadow.getWidth() : 0) ) - 1;
				topRightShadow.drawImage(g, curX, 0);
					
			}
			if( bottomRightShadow != null )
			{
				bottomRightShadow.drawImage(g, 0, 0);
			}
		}// end of dropShadows

	}

	/**
	 * Lays out first, so the clipped repaint of the whole panel uses current child positions.
	 */
	public void repaintClipped()
	{
		doLayout();
		clippedPaint(new Rectangle(0, 0, getBounds().width, getBounds().height));
	}

	/**
	 * With page sizing on and a non-resizeable page, player pages go to the playerPageInset
	 * position and other pages to the pageWrapper inset (the wysiwyg Y under tracking), both at
	 * preferred size. Otherwise the page fills the panel above the footer.
	 */
	public void positionPage()
	{
		if (page != null)
		{
			if (PlayerContext.getInstance().isPageSizingEnabled() && page.getPageAttributes() != null && !page.getPageAttributes().getBoolean("resizeable"))
			{
				if(page.getPageAttributes().getBoolean("page.playerPage"))
				{
					page.setBounds(PlayerContext.getInt("pageWrapper.playerPageInsetX"),
						PlayerContext.getInt("pageWrapper.playerPageInsetY"), page.getPreferredWidth(), page.getPreferredHeight());
				}
				else
				{
					int yPos;
					if (CourseSettings.isTrackingActive())
						yPos = PlayerContext.getInt("pageWrapper.wysiwyg.insetY");
					else
						yPos = PlayerContext.getInt("pageWrapper.insetY");
					page.setBounds(PlayerContext.getInt("pageWrapper.insetX"), yPos, page.getPreferredWidth(), page.getPreferredHeight());
				}
			}
			else
				page.setBounds(0, 0, getBounds().width, getBounds().height - footer.getBounds().height);
		}
	}
	/*
	 * #1 ensure footer is bottom anchored
	 * #2 position page above footer
	 * #3 size toolbar below page
	 */
	public void doLayout()
	{
		//#1
		footer.setBounds(0,
			getBounds().height - footer.getPreferredSize().height,
			footer.getPreferredSize().width,
			footer.getPreferredSize().height);
		//#2
		positionPage();
		//#3
		if (toolbar != null && toolbar.isVisible() )
		{
			//correct toolbar sizing
			int compTBarHeight = 0;
			// The toolbar height comes from its child's preferred height when there is a child,
			// else from its current height; an assessment child also reserves
			// getToolbarHeightForAssessments below the toolbar.
			int tBarHeight = toolbar.getBounds().height;
			if(toolbar.getComponentCount() > 0)
			{
				tBarHeight = toolbar.getComponent(0).getPreferredSize().height;
				compTBarHeight = getComponentToolbarHeight(toolbar.getComponent(0));
			}
			// For example, a panel height of 600, a child height of 40 and an assessment reserve
			// of 30 put the toolbar at y=530, 40 high.
			toolbar.setBounds(0, getBounds().height - (tBarHeight + compTBarHeight), getBounds().width, tBarHeight);
		}
		// The background image is only ever widened, never narrowed, and keeps its height.
		if (backgroundImage != null)
			if (backgroundImage.getWidth() < getBounds().width)
				backgroundImage.replicateScale(getBounds().width, backgroundImage.getHeight());
	}

	public Component addPage(PageAwt p)
	{
		// Inserts the page at index 0. An existing toolbar is hidden when the page has no
		// captions; a page with captions does not make it visible again here.
		page = (PageAwt) super.add(p, 0);
		if (p.hasCaptions() == false && toolbar != null)
			ensureToolbar().setVisible(false); //no caption then hide toolbar
		positionPage();
		return page;
	}
	
	/**
	 * Creates the holder if needed and returns its first child, or null when no toolbar child is
	 * present.
	 */
	public ContainerAwt getToolbarContainer()
	{
		ContainerAwt toolbarCont = null;
		if (ensureToolbar().getComponentCount() > 0)
			toolbarCont = (ContainerAwt) toolbar.getComponent(0);
		return toolbarCont;
	}
	
	/**
	 * Components that are not ContainerAwt add no extra height.
	 */
	private int getComponentToolbarHeight(Component c)
	{
		int toolbarHeight = 0;
		if(c instanceof ContainerAwt)
		{
			toolbarHeight = ((ContainerAwt)c).getToolbarHeightForAssessments();
		}
		return toolbarHeight;
	}
	
	/**
	 * A null tbar hides and removes the current toolbar child; a non-null tbar is added into the
	 * holder, which is itself re-added at index 0. Both paths compute a dirty rectangle, move the
	 * holder to the bottom above the assessment reserve, and repaint only that area before
	 * validating.
	 */
	public void setToolbar(ContainerAwt tbar)
	{
		// Passing null before any toolbar exists does nothing.
		if (tbar != null && toolbar == null)
			ensureToolbar();
		if (toolbar != null)
		{
			Rectangle invalid = null;
			int compTBarHeight = 0;
			compTBarHeight = getComponentToolbarHeight(tbar);
			if (tbar == null)
			{ //dispose and hide
				// With nothing to remove, this early return also skips the repaint and validate.
				if (toolbar.isVisible() == false || toolbar.getComponentCount()< 1)
					return;
				invalid = toolbar.getBounds();
				toolbar.getComponent(0).setVisible(false);
				toolbar.remove(0);
				toolbar.setSize(getPreferredSize().width, 0);
				toolbar.setVisible(false);
			}
			else
			{
				int H = toolbar.getBounds().height;
				// Adding at index 0 moves the holder to the front even if it was already a child.
				super.add(toolbar, 0);
				toolbar.add(tbar);
				toolbar.setVisible(true);
				tbar.setVisible(true);
				
				toolbar.setSize(getBounds().width, tbar.getPreferredHeight());
				tbar.setBounds(0, 0, getBounds().width, tbar.getPreferredHeight());
				
				// The dirty height grows to the preferred height minus the assessment reserve when
				// that is at least the old height, and y is then recomputed from the panel bottom;
				// otherwise the old height and y are kept.
				int iPrefHeight = tbar.getPreferredHeight() - compTBarHeight;
				int y = toolbar.getBounds().y;
				if (H <= iPrefHeight)
				{
					H = iPrefHeight;
					y = getBounds().height - compTBarHeight - toolbar.getBounds().height;
				}
				int w = toolbar.getBounds().width;
				
				invalid = new Rectangle(toolbar.getBounds().x, y, w, H);
			}
			
			// Uses this panel's preferred height, which getPreferredSize may derive from bounds or
			// page settings.
			toolbar.setLocation(0, this.getPreferredSize().height - toolbar.getBounds().height - compTBarHeight);
			toolbar.validate();
			
			clippedPaint(invalid);
			validate();
		}
	}
	
	/**
	 * Creates the holder with zero bounds and a null layout; it is not added to the panel here,
	 * and setToolbar adds it.
	 */
	private ContainerAwt ensureToolbar()
	{
		if (toolbar == null)
		{
			toolbar = (ContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.SingleChildContainer");
			toolbar.setBounds(0, 0, 0, 0);
			toolbar.setLayout(null);
			toolbar.setPaintBackground(true);
		}
		return toolbar;
	}
	
	/**
	 * Drops the page reference and frees the footer's resources before clearing it.
	 */
	public void dispose()
	{
		super.dispose();
		page = null;
		if (footer != null)
		{
			footer.freeAllResources();
			footer = null;
		}
	}

}
