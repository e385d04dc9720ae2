/*
 * When run, makes the given item visible on the target ChallengeReflectionPage, then calls that
 * page's resized so its resize handling follows the change.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.item.PageItemAwt;

class ShowItemRunnable implements Runnable {
    private final ChallengeReflectionPage owner;
    private final PageItemAwt item;
    private final ChallengeReflectionPage target;

    public void run() {
        target.setItemsVisibility(item, true);
        target.resized();
    }

    ShowItemRunnable(ChallengeReflectionPage owner, ChallengeReflectionPage target, PageItemAwt item) {
        this.owner = owner;
        this.target = target;
        this.item = item;
    }

}
