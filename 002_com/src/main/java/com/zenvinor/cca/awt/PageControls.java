/*
 * Declares the control of a page's content: its identity and its base and content URLs, the
 * open/start/stop/close/reset lifecycle, loading a URL, setting the page list, whether it is
 * active or contains an item, and showing or playing items.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.PageItemAwt;

import java.util.Vector;

public interface PageControls {

	public boolean containsItem(PageItemAwt item);

	public boolean isActive();

	public abstract void reset();

	public abstract String getContentUrl();

	public abstract String getBaseUrl();

	public abstract String getPageTitle();

	public abstract String getPageId();

	public void start();

	public void stop();

	public void open();

	public void close();

	public void loadUrl(String url);

	public void setBaseUrl(String url);

	public void setContentUrl(String url);

	public void setPages(Vector pages);

	public void playItem(PageItemAwt item, boolean enableAudio);

	public abstract void showItem(PageItemAwt item);
}
