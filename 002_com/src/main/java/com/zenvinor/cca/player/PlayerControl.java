/*
 * Contract for a player that can be started, paused, resumed and closed, reports whether it is
 * active, and is given pages to show.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.PageAwt;

public abstract interface  PlayerControl
{
    public abstract void pause();
    
    public abstract void resume();
    
    public abstract void setPageState(boolean paramBoolean, PageAwt paramPageAwt);
    
    public abstract boolean isActive();
    
    public abstract void start();
    
    public abstract void setPage(PageAwt paramPageAwt);
    
    public abstract void close();
}
