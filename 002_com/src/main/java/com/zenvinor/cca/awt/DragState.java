/*
 * Tracks one drag gesture: the dragged item, an optional target frame, whether the drag is pinned
 * to that frame and where the drag image sits. beginDrag starts it, and the dragOver methods move
 * the image and repaint the area it left. paintDragImage draws the image while the drag is active,
 * and endDrag or cancelDrag stop it. getInstance builds the shared instance lazily and
 * releaseInstance drops it.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.DragTarget;
import com.zenvinor.cca.awt.item.InteractiveItem;
import com.zenvinor.cca.awt.item.PageItemAwt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class DragState
{
	/**
	 * Sentinel meaning no image position has been drawn yet; beginDrag sets both coordinates to
	 * it.
	 */
	private final	static		int		NO_POSITION = -10000;

	private			InteractiveItem	dragItem		= null;
	boolean		active = false;
	int			dragX, dragY, popupOffset;
	boolean		pinned;
	DragTarget	targetFrame;

	private static	DragState	instance = new DragState();

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isActive()
	{
		return this.active;
	}

	public void paintDragImage( Graphics g, ContainerAwt observer )
	{
		if( isActive() && dragItem != null )
		{
			Image	img = dragItem.getImage();

			if( img != null )
				g.drawImage( img, dragX, dragY, null, observer );
		}
	}

	private void moveDragImage( Point screenLocation,
						MouseEvent e, ContainerAwt c, Point location, InteractiveItem dragger )
	{
		Image			dragImage = dragger.getImage();
		int x, y, cx, cy;

		if( dragImage != null )
		{
			Rectangle lr = null;

			// The image is centred on the event point, shifted by where location sits inside the
			// page. Example: a 20x10 image, location (150,200) and page at (100,100) give x=50,
			// y=100, cx=10, cy=5; an event at (5,7) places the image at (45,102).
			cx = dragImage.getWidth( null )/2;
			cy = dragImage.getHeight( null )/2;

			x = (location.x - screenLocation.x);
			y = (location.y - screenLocation.y);

			if( dragX == NO_POSITION )
			{
				dragX = e.getX() + (x - (dragImage.getWidth( null )*2));
			}

			if( dragY == NO_POSITION )
				dragY = e.getY() + (y - (dragImage.getHeight( null )*2));

			// The rectangle is taken at the old position, six image sizes wide and high, so the
			// repaint covers where the image was. On the first move, that old position is seeded
			// two image sizes up and left of the pointer.
			lr = new Rectangle( dragX, dragY, dragImage.getWidth( null )*6, dragImage.getHeight( null )*6 );

			dragX = e.getX() + (x - cx);
			dragY = e.getY() + (y - cy);

			c.clippedPaint( lr );
		}
	}

	public Point getDragLocation( int xOff, int yOff, ContainerAwt container )
	{
		Point dragAt = null;

		// An unpinned drag follows the dragged item; a pinned one, or one without an item, uses
		// the target frame. The point becomes container-relative plus the offsets: item at
		// (300,220), container at (100,100) and offsets (5,5) give (205,125). With neither
		// available the result is (0,0).
		if( !isPinned() && dragItem != null )
			dragAt = dragItem.getLocationOnScreen();
		else if( targetFrame != null )
			dragAt = targetFrame.getLocationOnScreen();

		if( dragAt != null )
		{
			Point containerAt = container.getLocationOnScreen();
			int newX = dragAt.x - containerAt.x;
			int newY = dragAt.y - containerAt.y;

			return new Point( xOff + newX, yOff + newY );
		}
		else
			return new Point( 0, 0 );
	}


	public void cancelDrag( ContainerAwt container, PageItemAwt startItem, InputEvent e )
	{
		// Only the active flag is cleared; the drag item stays set until endDrag.
		active = false;
	}

	public void dragOverTarget( ContainerAwt container, InteractiveItem dragger, DragTarget target, MouseEvent e )
	{
		PageAwt		parentPage;

		parentPage = container.getParentPage();
		moveDragImage( parentPage.getLocationOnScreen(), e, parentPage, target.getLocationOnScreen(), dragger );
	}

	public void dragOverItem( ContainerAwt container, InteractiveItem dragger, MouseEvent e )
	{
		PageAwt		parentPage;

		parentPage = container.getParentPage();
		moveDragImage( parentPage.getLocationOnScreen(), e, parentPage, dragger.getLocationOnScreen(), dragger );
	}

    public InteractiveItem getDragItem()
    {
    	return dragItem;
	}


    public DragTarget getTargetFrame()
    {
    	return targetFrame;
	}

	public boolean isPinned()
	{
		return pinned;
	}

	public void beginDrag( InteractiveItem startItem, boolean pinned, DragTarget target )
	{
		// No drag starts while BufferedContainer.inactive is set, and any earlier drag state is
		// left as it was.
		if( com.zenvinor.shared.awt.BufferedContainer.inactive )
			return;

		dragX = NO_POSITION;
		dragY = NO_POSITION;
		active = true;

		this.dragItem = startItem;
		this.pinned = pinned;
		this.targetFrame = target;
	}

	public void beginDrag( InteractiveItem startItem, boolean pinned )
	{
		beginDrag( startItem, pinned, null );
	}

	public void beginDrag( InteractiveItem startItem )
	{
		beginDrag( startItem, false, null );
	}

	public void endDrag()
	{
		dragItem = null;
		setActive(false);
	}


	public static	void releaseInstance()
	{
		if ( instance != null )
		{
			instance.targetFrame = null;
			instance.dragItem = null;
			instance = null;
		}
	}

	public static DragState getInstance()
	{
		if ( instance == null )
		{
			instance = new DragState();
		}

		return instance;
    }

	public DragState()
	{
	}
}
