/*
 * Declares a single refreshView operation for views that redraw their content.
 */
package com.zenvinor.shared.awt;

public interface Refreshable2 {
    public void refreshView();
}
