/*
 * Contract for an accessible item's lifecycle: loading, which may throw IOException, refresh,
 * reset, show and hide, highlight, focus, select and release.
 */
package com.zenvinor.shared.awt;

import java.io.IOException;

public interface AccessibleItem {
    public String getName();

    public void refresh();

    public void freeResources();

    public Object load()
    throws IOException;

    public void reset();

    public void showItem();

    public void hideItem();

    public void highlight();

    public void focus();

    public void select();

    public void dispose();
}
