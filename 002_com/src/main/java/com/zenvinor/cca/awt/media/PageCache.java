/*
 * Precomputes a path animation between two SpriteDefinition endpoints as a list of PathSegment
 * frames, then plays it back frame by frame. generatePoints asks PathGenerator for points between
 * the endpoints' absolute positions. createSprites turns each point into a segment, shifted by an
 * interpolated spin centre and carrying keyframes blended from origin to destination. start builds
 * that list and registers the cache with AnimationRegistry under its group name. Playback state is
 * frameIndex, finished and lastPoint: nextSprite and getCurrentImage update it, and rewind resets
 * it.
 */
package com.zenvinor.cca.awt.media;

import com.zenvinor.shared.util.CourseSettings;
import java.awt.Image;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

public class PageCache
{
	private AnimationRegistry registry;
	private SpriteDefinition origin;
	private SpriteDefinition destination;
	/**
	 * Position of the latest frame shown; rewind leaves it as is, so getCurrentPoint keeps
	 * returning it until a frame sets it again.
	 */
	private Point lastPoint;
	private String groupName;
	private Point originOffset;
	private int easing = 0;
	private int spacing = 0;
	private int frameIndex = 0;
	private boolean finished = false;

	/**
	 * Filled by createSprites; empty after init, and null with the no-argument constructor, which
	 * runs no init.
	 */
	private Vector /*<PathSegment>*/ sprites;

	public static final int DEFAULT_SPACING = 20;
	
    public static final int MODE_ONCE = 0;
	public static final int MODE_FORWARD = 1;
	public static final int MODE_PINGPONG = 2;

    /**
     * Disposes the segments and both endpoints but keeps the origin and destination references.
     */
    public void clearSprites()
    {
		
		if (sprites != null)
		{
        	for(Enumeration e = sprites.elements(); e.hasMoreElements();)
			{
        		((PathSegment)e.nextElement()).dispose();
        	}
			sprites.removeAllElements();
		}
	
		if (origin != null)
		{
			origin.dispose();
		}

		if (destination != null)
		{
			destination.dispose();
		}
		
    }

	private void dumpSprites()
	{
		System.out.println("*** Generated Sprites:");

   		for(Enumeration e = sprites.elements(); e.hasMoreElements();)
		{
    		PathSegment sprite = (PathSegment)e.nextElement();
			System.out.println(sprite.toString());
		}
	}

	public void rewind() { frameIndex = 0; finished = false; }

    /**
     * With no segments, size minus one is -1, so this is true at once.
     */
    public boolean isLastFrame()
	{
		return frameIndex >= (sprites.size() - 1);
	}

	public boolean isFinished()
	{
		return finished;
	}

	public Point getCurrentPoint()
	{
		if (lastPoint == null) lastPoint = ((PathSegment)sprites.elementAt(0)).getPosition();
		return lastPoint;
	}

	public Point getEndPoint(boolean getStart)
	{
		Point p = null;
		if (sprites.size() > 0)
		{
			if (getStart)
				p = ((PathSegment)sprites.elementAt(0)).getPosition();
			else
				p = ((PathSegment)sprites.lastElement() ).getPosition();
		}
		return p;
	}
   
	
	public Image getCurrentImage()
	{
		Image i = null;
		if (frameIndex < sprites.size())
		{
			i = ((PathSegment)sprites.elementAt(frameIndex)).getImage();
			lastPoint = ((PathSegment)sprites.elementAt(frameIndex)).getPosition();
		}
		else
		{
			// Past the end no image is returned and the cache is marked finished; lastElement
			// throws on an empty list.
			lastPoint = ((PathSegment)sprites.lastElement()).getPosition();
			finished = true;
		}
		return i;
	}

	/**
	 * Returns the frame at frameIndex and advances the index on every call, so after the last
	 * frame each call returns null, pins lastPoint to the final segment and sets finished.
	 */
	public PathSegment nextSprite()
	{
		PathSegment s = null;
		if (frameIndex < sprites.size())
	    {
			s = (PathSegment)sprites.elementAt(frameIndex);
			lastPoint = ((PathSegment)sprites.elementAt(frameIndex)).getPosition();
		}
		else
		{
			lastPoint = ((PathSegment)sprites.lastElement()).getPosition();
			finished = true;
		}

		frameIndex++;
		return s;
	}


	public PathSegment getEndSprite(boolean getFirst)
	{
		PathSegment s = null;
		if (sprites.size() > 0)
		{
			if (getFirst)
			{
				s = (PathSegment)sprites.elementAt(0);
			}
			else
			{
				s = (PathSegment)sprites.lastElement();
			}
		}
		return s;
	}

	public Image getEndImage(boolean getFirst)
	{
		Image i = null;
		if (sprites.size() > 0)
		{
			if (getFirst)
			{
				i = ((PathSegment)sprites.elementAt(0)).getImage();
			}
			else
			{
				i = ((PathSegment)sprites.lastElement()).getImage();
			}
		}
		return i;
	}

    public Vector generatePoints()
	{
		Vector points = null;

		PathGenerator p;
		Point offset = null;
		// PathGenerator receives a copy, not the stored originOffset object.
		if (originOffset != null) offset = new Point(originOffset);
		p = new PathGenerator(origin.getAbsolutePosition(), offset, destination.getAbsolutePosition(), spacing);
		p.setMode(easing);
		points = p.getPath();

		// Dump debugging information
		boolean debug = CourseSettings.getInstance().isFlagSet("ANIMATION_DEBUG");
		if (debug)
		{
			System.out.println("Generated " + points.size() + " points:");
			System.out.println(" origin: " + origin.getPosition() + " Dest:" + destination.getPosition());
			for(Enumeration e = points.elements(); e.hasMoreElements();)
			{
				Point point = (Point)e.nextElement();
				System.out.println("  X: " + point.x + " Y: " + point.y);
			}
		}
        return points;
    }

	protected void createSprites()
	{
	    Vector points = generatePoints();
	    // Fraction of the path per point. With 5 points it is 0.25, so point i sits at i*0.25 of
	    // the way, reaching 1.0 at the last point. With one point the divisor is 0, progress is
	    // infinite, and 0 times infinity is NaN, which casts to 0 and leaves that point at the
	    // origin spin centre.
	    double progress = (1.0 / (points.size() - 1.0f));
		// Both deltas are signed, so the offset moves from the origin spin centre towards the
		// destination spin centre, whichever side the destination is on.
		int deltaX = destination.getSpinCenter().x - origin.getSpinCenter().x;
		int deltaY = destination.getSpinCenter().y - origin.getSpinCenter().y;
	    for (int i = 0; i < points.size(); i++)
		{
		    Point point = (Point)points.elementAt(i);
			// Offset the point by the spin center interpolated along the path
		    int x = origin.getSpinCenter().x + (int)((progress * i) * deltaX);
		    int y = origin.getSpinCenter().y + (int)((progress * i) * deltaY);
	        point.x -= x;
	        point.y -= y;

		    PathSegment s = null;

			try
			{
				// If creation fails s stays null and the keyframe loop below throws on
				// addFilter; the error print does not stop it.
				s = (PathSegment)Class.forName("com.zenvinor.cca.awt.media.Sprite").newInstance();
				s.reset(point);
			}
			catch(Exception e)
			{
				System.out.println("Unable to create the Sprite: " + e);
				e.printStackTrace();
			}

			// Interpolate each origin keyframe towards its counterpart in the destination
			for(Enumeration e = origin.getFilterElements(); e.hasMoreElements();)
			{
				Keyframe k = (Keyframe)e.nextElement();
			    Keyframe to = destination.findFilter(k);
			    if (to == null) continue;
			    // Keyframes that already match their counterpart are skipped unless animated; a
			    // missing counterpart is always skipped.
			    if (!k.isAnimated() && k.matches(to)) continue;
			    Keyframe f = k.interpolate(progress * i, to);
			    s.addFilter(f);
			}

		    sprites.addElement(s);
		}
	}

	/**
	 * Rebuilds from an emptied list, whereas start appends to whatever createSprites already
	 * added.
	 */
	public void setEndpoints(SpriteDefinition f1, SpriteDefinition f2)
	{
		sprites.removeAllElements();
		origin = f1;
		destination = f2;
		createSprites();
	}

	public SpriteDefinition getDestination()
	{
		return destination;
	}

	public SpriteDefinition getOrigin()
	{
		return origin;
	}

	public boolean isOriginReady()
	{
		boolean ready = false;
		if (origin != null) ready = origin.isFilterScaled();
		return ready;
	}

	public Image getImage(String state)
	{
		return origin.getImage(state);
	}

	public Image getDefaultImage()
	{
		return getImage(null);
	}

	public Vector getSprites() { return sprites; }

	public void setGroupName(String name) { groupName = name;	}

	public void setSpacing(int i) { spacing = i; }

	public void setEasing(int i) { easing = i; }

	public void setStartOffset(Point p) { originOffset = p; }

	public void start()
	{
		createSprites();

		// Dump debugging information
		boolean debug = CourseSettings.getInstance().isFlagSet("ANIMATION_DEBUG");
		if (debug) dumpSprites();
		// Registers under groupName, which init sets to the empty string unless setGroupName ran
		// first.
		AnimationRegistry.getInstance().addCache(this, groupName);
	}

	protected void init(SpriteDefinition f1, SpriteDefinition f2, Point p, int e, int s)
	{
		origin = f1;
		destination = f2;
		originOffset = p;
		easing = e;
		sprites = new Vector();
		frameIndex = 0;
		finished = false;
		spacing = s;
		groupName = "";
	}

	public PageCache(SpriteDefinition f1, SpriteDefinition f2, Point p, int e, int space)
	{
		init(f1, f2, p, e, space);
	}

    /**
     * The shorter constructors use DEFAULT_SPACING and easing 0; generatePoints passes easing to
     * PathGenerator.setMode.
     */
    public PageCache(SpriteDefinition f1, SpriteDefinition f2, Point offset, int e)
    {
		init(f1, f2, offset, e, DEFAULT_SPACING);
    }

    public PageCache(SpriteDefinition f1, SpriteDefinition f2, Point offset)
    {
		init(f1, f2, offset, 0, DEFAULT_SPACING);
    }

    public PageCache(SpriteDefinition f1, SpriteDefinition f2)
    {
		init(f1, f2, null, 0, DEFAULT_SPACING);
    }

	public PageCache()
	{
	}
}
