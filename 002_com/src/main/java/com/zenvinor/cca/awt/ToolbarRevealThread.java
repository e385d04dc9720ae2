/*
 * Thread that, once started, sleeps 5.5 seconds, carrying on even if interrupted, and then makes
 * the given page item visible if it exists and is still hidden.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.PageItem;

class ToolbarRevealThread extends Thread 
{
	private final PageAwt toolbar;
	private final PageItem item;
	
	public void run()
	{
		try
		{
			Thread.sleep(5500L);
		}
		catch(InterruptedException interruptedexception) { }
		if(this.item != null && !this.item.isVisible())
			this.item.setVisible(true);
	}

	ToolbarRevealThread(PageAwt host, PageItem pageitem)
	{
		toolbar = host;
		item = pageitem;
	}
}
