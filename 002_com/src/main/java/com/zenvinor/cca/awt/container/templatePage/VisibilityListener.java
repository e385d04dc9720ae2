package com.zenvinor.cca.awt.container.templatePage;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

    /**
     * ComponentListener that clears or activates the owner page's audio
     * when the component is hidden or shown.
     */
    public class VisibilityListener implements ComponentListener {
        /**
         * Move and resize events are ignored. Only show and hide change which audio is active.
         */
        private final AudioFocusPage owner;

        public void componentHidden(ComponentEvent event) {
            owner.clearActiveAudio();
        }
        public void componentShown(ComponentEvent event) {
            owner.activateDefaultAudio();
        }
        public void componentMoved(ComponentEvent event) {
        }
        public void componentResized(ComponentEvent event) {
        }

        protected VisibilityListener(AudioFocusPage owner) {
            this.owner = owner;
        }
    }
