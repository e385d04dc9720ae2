package com.fenletro.client.swing.plaf;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * The client's tabbed pane: Metal's, except that a tab given its own background colour (as the
 * client does to mark tabs that need attention) shows that colour even while it is selected.
 */
public class TabbedPaneUI extends MetalTabbedPaneUI {
    public static ComponentUI createUI(JComponent c) {
        return new TabbedPaneUI();
    }

    @Override
    protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y,
            int w, int h, boolean isSelected) {
        Color own = tabPane.getBackgroundAt(tabIndex);
        // Metal fills a selected tab with selectColor, which would hide a colour set on the tab. A
        // tab left at the pane's own background keeps Metal's look.
        if (isSelected && own != null && !own.equals(tabPane.getBackground())) {
            Color saved = selectColor;
            selectColor = own;
            super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
            // Restored so later paints fall back to Metal's select colour.
            selectColor = saved;
        } else {
            super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
        }
    }
}
