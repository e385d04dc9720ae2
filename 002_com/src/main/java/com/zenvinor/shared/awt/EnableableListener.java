/*
 * Declares setEnabled2, which takes the enabled state to apply.
 */
package com.zenvinor.shared.awt;

public interface EnableableListener {
    public void setEnabled2(boolean enabled);
}
