package com.fenletro.client.swing.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * The client's button: Metal's button drawn over a light gradient of the control colour. The
 * gradient is drawn whatever background the button was given, so a button that must show its
 * own background colour needs another UI (see ChallengePlayer).
 */
public class ButtonUI extends MetalButtonUI {
    public static ComponentUI createUI(JComponent c) {
        return new ButtonUI();
    }

    @Override
    public void update(Graphics g, JComponent c) {
        AbstractButton button = (AbstractButton) c;
        ButtonModel model = button.getModel();
        // A pressed button is left to Metal, which fills it with the select colour.
        if (!button.isContentAreaFilled() || (model.isArmed() && model.isPressed())) {
            super.update(g, c);
            return;
        }
        Color base = UIManager.getColor("Button.background");
        // Without a theme Button.background, the button's own colour is the base of the gradient.
        if (base == null) {
            base = c.getBackground();
        }
        // A copy, so the gradient paint is not left on g for paint below.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setPaint(new GradientPaint(0, 0, base.brighter(), 0, c.getHeight(), base));
        g2d.fillRect(0, 0, c.getWidth(), c.getHeight());
        g2d.dispose();
        // paint, not super.update, so nothing fills the background again over the gradient.
        paint(g, c);
    }
}
