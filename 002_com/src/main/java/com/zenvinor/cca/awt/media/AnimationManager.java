/*
 * Keeps named groups of AnimationItem objects and plays one group at a time on a single background
 * AnimationThread, through one lazily created shared instance. Items join groups with addSprite.
 * playGroup makes a group current, refills AnimationRegistry for it and hands the group's own
 * Vector to the animator, which then steps those items. initialize starts the thread unless the
 * DISABLE_ANIMATION course flag is set. shutdown tears things down in order: stop, release, clear
 * the table, then reset the item factory and dispose the registry.
 */
package com.zenvinor.cca.awt.media;

import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PausableTask;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AnimationManager
{
  	/**
  	 * Passed to AnimationThread.startThread, which stores it with setInterval as the wait between
  	 * the animator's update passes.
  	 */
  	private static int FRAME_RATE = 75;
	private static AnimationManager instance = null;

	private String currentGroup;
    /**
     * Maps each group name to a Vector of AnimationItem; once a group is played, the animator's
     * sprite list is this same Vector object.
     */
    private Hashtable groups = null;
    private AnimationThread animator = null;
    private Thread thread = null;

    /**
     * The factory reset and registry dispose run even when no instance exists; a later getInstance
     * builds a fresh manager with a new table and, if the flag allows, a new thread.
     */
    public static void shutdown()
	{
		if (instance != null)
		{
			instance.stopSprites();
			instance.releaseAll();
			instance.currentGroup = "";

			if (instance.groups != null)
			{
                instance.groups.clear();
                instance.groups = null;
   		    }
            instance = null;
        }

        if (AnimationItem.factory != null)
        {
            AnimationItem.factory.reset();
            AnimationItem.factory = null;
        }
        
    	AnimationRegistry.dispose();
	}

	public void resetAll()
	{
	    AnimationRegistry.getInstance().clear();
		if (groups != null) groups.clear();
  	}
	
 	public void stopSprites()
	{
		// Stopping is done by resume, which wakes the animator so its loop can end. The stopped
		// group is no longer the one playing, so showing its page again plays it again.
		if (animator != null) animator.resume();
		currentGroup = "";
  	}

	public void releaseAll()
	{
		for(Enumeration e = groups.elements(); e.hasMoreElements();)
		{
			resetSprites((Vector)e.nextElement());
		}

		if (animator != null)
		{
			// reset empties the Vector last given to setSprites, which after playGroup is the
			// current group's own list in groups.
			animator.stop();
			animator.reset();
			animator = null;
			thread = null;
		}

	}

	private void resetSprites(Vector sprites)
	{
		if (sprites != null)
		{
			for (Enumeration e = sprites.elements(); e.hasMoreElements();)
			{
				AnimationItem s = (AnimationItem)e.nextElement();
				s.resetState();
       		}
   		}
	}

	 public void removeGroup(String name)
	{
		if (groups != null) groups.remove(name);
	}

	public void clearCurrentGroup()
	{
	    if (animator != null) PausableTask.awaitStart(animator);
		if ((currentGroup != null) && (groups != null))
	    {
			resetSprites((Vector) groups.get(currentGroup));
			currentGroup = "";
		}
	}

	public static int getFrameRate() { return FRAME_RATE;	}

    public boolean isGroupActive()
	{
		Vector g = (Vector)groups.get(currentGroup);
		if (g != null)
		{
			return !g.isEmpty() && ! currentGroup.equals("");
		}
		return false;
	}

	private void ensureAnimator()
	{
		if (animator == null)
		{
			animator = new AnimationThread();
			thread = AnimationThread.startThread(FRAME_RATE, "__ANIMATION_MGR", 4, animator);
 	    }
	}

	public void playGroup(String name)
	{
		// Example: with "intro" current, playGroup("Intro") returns at once even if "Intro" is a
		// separate key, because the current-group test ignores case; an absent or empty name does
		// nothing.
		if ( !groups.isEmpty() && name != null && groups.containsKey(name) == true
                && ! name.equals("") && ! currentGroup.equalsIgnoreCase(name))
		{
		    // The group is activated in the registry even when animation is disabled; only the
		    // thread hand-off is skipped. A registry cleared since (the end of a page's audio
		    // clears it) gets the caches of the group's items back first.
		    if (!AnimationRegistry.getInstance().hasCache(name))
		    {
			for (Enumeration e = ((Vector)groups.get(name)).elements(); e.hasMoreElements();)
			{
				Vector paths = ((AnimationItem)e.nextElement()).getPaths();
				// an item whose page was freed has no paths left
				for (int i = 0; paths != null && i < paths.size(); i++)
					AnimationRegistry.getInstance().addCache((PageCache)paths.elementAt(i), name);
			}
		    }
		    AnimationRegistry.getInstance().fillPage(name);
			if (CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION")) return;
            currentGroup = name;
			if (animator != null)
			{
		    	animator.resume();
    			// The Vector is stored as is, not copied, so later addSprite or removeSprite calls
    			// on this group change what the animator updates.
    			animator.setSprites((Vector)groups.get(currentGroup));
				animator.pause();
  			}
		}
	}

	public boolean isPlayingGroup(String name)
	{
		boolean rc = false;
		// Reports false while animation is disabled, even though playGroup still filled the
		// registry for the group.
		if (CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION")) return rc;

		if (groups != null && ! groups.isEmpty() && name != null && groups.containsKey(name) == true
				&& ! name.equals("") && currentGroup.equalsIgnoreCase(name) )
		{
			rc = true;
		}
		return rc;
	}

	public void removeSprite(AnimationItem sprite, String name)
	{
		if (groups != null)
		{
			Vector sprites = (Vector)groups.get(name);
			if(sprites != null)
			{
				sprites.removeElement(sprite);
			}
		}
	}

   	public void addSprite(AnimationItem sprite, String name)
	{
		Vector sprites = (Vector)groups.get(name);
		if (sprites == null)
		{
			sprites = new Vector();
			groups.put(name, sprites);
		}
		// Duplicates are skipped through Vector.contains; the group entry is created on first add,
		// so groups must already exist from initialize.
		if (! sprites.contains(sprite)) sprites.addElement(sprite);
	}

	public void initialize()
	{
		groups = new Hashtable();
		currentGroup = "";
		if (CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION")) return;

		ensureAnimator();

	}

    public static AnimationManager getInstance()
	{
		if (instance == null)
	    {
			instance = new AnimationManager();
	    }
 	    return instance;
    }

	private AnimationManager()
	{
		animator = null;
		thread = null;
    	initialize();
	}
}
