/*
 * Single shared UI-lock task: lock stores the work on one instance whose worker thread, named
 * "__LOCK_UI_TASK", is created on the first call. While an audio scan is active, trackObject holds
 * back graphic label objects in pendingElements. The epilogue releases them and clears override
 * focus on the current page's last control. The transition hooks act on the course's current page:
 * they prepare it, add its title to its text buffer and make it visible.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.AudioItem;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;

import java.util.Enumeration;
import java.util.Vector;

public class UiLockTask extends LockUiTask implements Runnable
{
	protected static Vector pendingElements;

	/**
	 * Only the last graphic label object in the vector gets finishLoad, and the vector is emptied
	 * afterwards. audioScanActive is cleared first, so trackObject stops adding entries.
	 */
	protected static void releaseAll(Vector elements)
	{
		if (elements != null)
		{
			Enumeration e;
			AudioItem itemToNotify = null;
			
			LockUiTask.audioScanActive = false;
			e = elements.elements ();
			
			while (e.hasMoreElements ())
			{
				Object obj = e.nextElement ();
				
				if (CourseUtils.isGraphicLabelObject (obj))
					itemToNotify = (AudioItem)obj;
			}

			if (itemToNotify != null)
				itemToNotify.finishLoad ();
			
			elements.removeAllElements ();
		}
	}

	protected void epilogue ()
	{
		// The base epilogue runs before the held objects are released and focus override is
		// cleared.
		super.epilogue ();
		
		releaseAll (pendingElements);
		ItemControl control = NavBarController.getInstance().getCurrentPage() != null ? NavBarController.getInstance().getCurrentPage().getLastControl() : null;
		if ( control != null )
		{
			control.setOverrideFocus( false );
		}
		
	}

	/**
	 * Returns the base status, except that during an audio scan a graphic label object is queued
	 * and given status 1. LayeredPanel then skips copying its buffer.
	 */
	public static int trackObject (Object tracked)
	{
		int status = LockUiTask.trackObject (tracked);
		
		if (LockUiTask.audioScanActive && CourseUtils.isGraphicLabelObject (tracked))
		{
			status = 1;
			pendingElements.addElement (tracked);
		}

	    return status;
	}

	protected boolean canBegin ()
	{
		return true;
	}

	protected void startTransition ()
	{
		PageAwt rootPage = 
			((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getCurrentPage();
		
		if (rootPage != null)
			rootPage.setVisible (true);
	}

	protected boolean hasPendingTransition ()
	{
		PageAwt rootPage = 
			((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getCurrentPage();
		
		// A transition is pending only when a current page exists and is an HTML page.
		boolean anyHtml = rootPage != null && 
			rootPage.isPageHtml ();
		
		return anyHtml;
	}

	protected void stopTransition ()
	{
		PageAwt rootPage = ((CcaPlayerContext)PlayerContext.
			getInstance()).getCourseState().getCurrentPage();
		
		if (rootPage != null)
		{
			// The page is prepared before its title is added to the text and before it is made
			// visible.
			rootPage.prepareForDisplay();
			// The page title is read aloud after the page text; if that fails the title is skipped,
			// and the page is still made visible.
			if (rootPage.getPageTextBuffer() != null) 
			{
				try
				{
					String pageTitle = rootPage.getPageTitle();
					rootPage.getPageTextBuffer().appendBody(" " + pageTitle);
				} 
				catch (NullPointerException npe) 
				{
				}
			}
			rootPage.setVisible (true);
		}
	}

	public void execute ()
	{
		// The display is repainted with the state the work left, Back, Next and the toolbar's
		// buttons as the page set them.
		((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().paintDisplay();
	}

	private UiLockTask ()
	{
		// A new instance starts with ready set to false.
		ready = false;
	}

	public static UiLockTask lock (Runnable work)
	{
		// Suppressing paint here also makes SwfStopListener ignore actions until the flag is
		// cleared.
		BufferedContainer.suppressPaint = true;
		
		return lock (work,false);
	}

	public static UiLockTask lock (Runnable work, 
				boolean advisoryLock)
	{
		// Both lock flags are overwritten on each call, even when the instance already exists.
		uiLocked = advisoryLock;
		savedLock = advisoryLock;
		
		// The instance, its queues and the worker thread are created only on the first call. Later
		// calls reuse the running thread and only replace the work.
		if (instance == null)
		{
			instance = new UiLockTask ();
			pendingAudio = new Vector ();
			pendingElements = new Vector ();
			paintQueue = new Vector ();
			componentListeners = new Vector ();
			repaintQueue = new Vector ();
			audioScanActive = false;

			workerThread = new Thread (instance,"__LOCK_UI_TASK");
			workerThread.start ();
		}
		
		instance.setWork (work);

		return (UiLockTask) instance;
	}

	public static void clearAll()
	{
		LockUiTask.clearAll();
		// pendingElements is dropped along with the base state, after the base clearAll has run.
		if ( pendingElements != null )
		{
			pendingElements.removeAllElements( );
			pendingElements = null;
		}
	}
	
}
