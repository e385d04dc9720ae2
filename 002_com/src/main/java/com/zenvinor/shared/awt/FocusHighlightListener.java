/*
 * Recolors a single component as focus moves, taking each color from dialog.getColor with a key
 * and a default constant. It then paints the component at once through the component's own
 * Graphics instead of waiting for a repaint.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.LinkControl;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.TextArea;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusHighlightListener extends FocusAdapter {
    
    /**
     * Reference to the dialog to be viewed.
     */
	private final PlayerDialog dialog;
    /**
     * Reference to the component on which the focus listener is to be added.
     */
    private Component component;

    public void focusLost(FocusEvent e) {
        // Focus loss restores colors only for LinkControl components while the dialog is not
        // hidden; buttons get a foreground and a background, other links only a foreground.
        if (component != null && component instanceof LinkControl && !dialog.hidden)
        {
          if (component instanceof Button) {
                component.setForeground(dialog.getColor(PlayerDialog.noImageFgColorKey, PlayerDialog.noImageFgColor));
                component.setBackground(dialog.getColor(PlayerDialog.btnBgColorKey, PlayerDialog.btnBgColor));

          } else {
                component.setForeground(dialog.getColor(PlayerDialog.btnFgColorKey, PlayerDialog.btnFgColor));
          }
          component.paint(component.getGraphics());
        }
    }

    public void focusGained(FocusEvent e) {
        if (component instanceof TextArea) {
            // For a text area the foreground is set to the background color and straight back
            // again, so it ends unchanged before the direct paint.
            Color c = component.getForeground();
            component.setForeground(component.getBackground());
            component.setForeground(c);
            component.paint(component.getGraphics());
        } else {
            // Unlike focusLost, this branch applies to any component that is not a TextArea,
            // whether or not it is a LinkControl and whether or not the dialog is hidden.
            if (component instanceof Button) {
                component.setForeground(dialog.getColor(PlayerDialog.rolloverFgColorKey, PlayerDialog.noImageRolloverFgColor));
                component.setBackground(dialog.getColor(PlayerDialog.btnRolloverBgColorKey, PlayerDialog.btnRolloverBgColor));

            } else {
                component.setForeground(dialog.getColor(PlayerDialog.btnErrorFgColorKey, PlayerDialog.btnErrorFgColor));
            }
            component.paint(component.getGraphics());
        }
    }

    public FocusHighlightListener(PlayerDialog playerDialog, Component component) {
        this.dialog = playerDialog;
        this.component = component;
    }
}
