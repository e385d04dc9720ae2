/*
 * Declares activation plus setting the ComponentEventSource a listener works with.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.cca.awt.ComponentEventSource;

public interface ItemActivationListener {
    public void activate();

    public void setEventSource(ComponentEventSource eventSource);
}
