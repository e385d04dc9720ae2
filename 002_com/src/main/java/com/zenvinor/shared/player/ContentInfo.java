/*
 * Declares read-only accessors for a content item's enabled flag, topic title, path, locale,
 * prefix and loading-page flag.
 */
package com.zenvinor.shared.player;

public interface ContentInfo
{
    boolean            isEnabled();
    public String    getTopicTitle();
    public String    getPath();
    public String    getLocale();
    public String    getPrefix();
    boolean            isLoadingPage();

}
