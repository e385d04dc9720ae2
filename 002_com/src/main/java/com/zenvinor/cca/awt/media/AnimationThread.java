/*
 * Background loop that advances every started AnimationItem in its sprite list at a fixed interval
 * and idles between playing stretches; the flags and interval it uses come from PausableTask and
 * are handled inside synchronized methods.
 */
package com.zenvinor.cca.awt.media;

import com.zenvinor.shared.util.PausableTask;
import java.util.Enumeration;
import java.util.Vector;

public class AnimationThread extends PausableTask
{
	public Vector /*<AnimationItem>*/ sprites;

	public void reset()
	{
		clearSprites();
		
		if (sprites != null) sprites.removeAllElements();
		
	}
	
    public synchronized boolean isReady()
	{
	    return started;
	}

	@Override
    public synchronized void pause()
	{
		started = false;
		super.pause();
	}

	@Override
    public synchronized void run()
	{
        running = false;
        
        try
		{
			while (true)
			{
                finished = true;
				// run holds this object's monitor for the whole loop; wait releases it, so
				// synchronized calls such as pause and isReady can get in.
				wait();

				if (stopRequested) return;

                // Steps the sprites once per interval until running turns true elsewhere; started
                // then becomes true for isReady and the loop goes back to idle.
                while (! running)
			    {
					updateSprites();
                	wait(interval);
                }
                started = true;
                running = false;
             }
		}
        catch (InterruptedException e)
		{
			// interrupted: leave the animation loop
        }
    }

	private void updateSprites()
	{
		if (sprites != null)
		{
			for(Enumeration e = sprites.elements(); e.hasMoreElements();)
				{
				AnimationItem s = (AnimationItem)e.nextElement();
				if (s.isStarted())
					{
					s.updateFrame();
				}
			}
		}
	}

  	public Vector getSprites() { return sprites; }

	public AnimationItem getSprite(int i)
	{
		return (AnimationItem) sprites.elementAt(i);
	}

	public void clearSprites()
	{
		if (sprites != null) sprites.removeAllElements();
	}

	public void clearAll()
	{
		if (sprites != null) sprites.removeAllElements();
	}

	public void setSprites(Vector s)
	{
		sprites = s;
	}

	public static Thread startThread(int frameRate, String name,
                                     int priority, AnimationThread t)
    {
        t.setInterval((long)frameRate);
        Thread thread = new Thread(t, name);
        thread.setPriority(priority);
        thread.start();
	    // run sets finished just before each idle wait, and awaitFinished is called on the task
	    // before the thread is returned.
	    t.awaitFinished();
	    return thread;
	}

	public AnimationThread()
	{
		started = true;
	    sprites = new Vector();
    }
}
