/*
 * Responds to an action on the resource list container's toggle button and does nothing unless the
 * button is selected. When it is selected, it runs the button's click handling and returns focus
 * to the button while hotspot focus on the current page is switched off. It then switches captions
 * off when that page has none.
 */
package com.zenvinor.cca.awt.container;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class CaptionsToggleActionListener implements ActionListener {
     private final ResourceListContainer container;
     
     public void actionPerformed(final ActionEvent pE) {
         if (container.toggleButton.isSelected()) {
             container.playerModel.getCurrentPage().setHotspotsFocusEnabled(
                     false);
             container.toggleButton.buttonClicked();
             container.toggleButton
                     .setSelected(container.toggleButton.isSelected());
             container.toggleButton.requestFocus();
             if ((!container.playerModel.getCurrentPage().hasCaptions())) {
                 container.playerModel.toggleCaptions(false);
             }
             container.playerModel.getCurrentPage().setHotspotsFocusEnabled(
                     true);
         }
     }
     
     public CaptionsToggleActionListener(final ResourceListContainer pClosure) {
         super();
         container = pClosure;
     }
 }
