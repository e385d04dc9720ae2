/*
 * Contract for items that report whether they are visible and drawn on top, can reset that state,
 * and release either page-level or all of their resources.
 */
package com.zenvinor.cca.awt.item;

public interface ItemVisibility
{
    public abstract boolean isVisible();
    public abstract boolean isDisplayedOnTop();
    public abstract void resetVisibility();
    public abstract void freeAllResources();
    public abstract void freePageResources();
}
