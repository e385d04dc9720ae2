/*
 * Interface for fade state: fading and completion flags, plus a stepping call.
 */
package com.zenvinor.shared.awt;

public interface StateHolder {
    boolean isFading();
    void setFadeComplete(boolean fadeComplete);
    boolean stepFade();
    void setFading(boolean fading);
}
