/*
 * Declares a single activate operation for objects that can be activated.
 */
package com.zenvinor.shared.awt;

public interface Activatable {
    public void activate();
}
