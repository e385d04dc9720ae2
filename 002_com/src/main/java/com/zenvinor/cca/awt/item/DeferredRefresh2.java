/*
 * Runnable that refreshes a ResourceListItem's player display and then opens its resource.
 */
package com.zenvinor.cca.awt.item;

class DeferredRefresh2 implements Runnable
{
    private final ResourceListItem item;

    public void run()
    {
        item.player.refreshDisplay();
        item.openResource();
    }

    DeferredRefresh2( final ResourceListItem item )
    {
        this.item = item;
    }
}
