package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;

/**
 * A layered panel that holds only one component and never shrinks below the size last given to
 * setSize.
 */
public class OverlayContainer extends LayeredPanel {

	private Dimension preferredSize = new Dimension(0, 0);

	/**
	 * Gets the height "hint" of the item.
	 */
	public int getPreferredHeight() {
		return preferredSize.height;
	}

	/**
	 * Gets the width "hint" of the item.
	 */
	public int getPreferredWidth() {
		return preferredSize.width;
	}

	/**
	 * Gets the preferred dimensions of this component, as last given to setSize.
	 */
	public Dimension getPreferredSize() {
		return preferredSize;
	}

	/**
	 * Takes only a single component.
	 */
	public Component add(Component component) {
		// Adding a new component replaces any existing one.
		if (getComponentCount() > 0) {
			removeAll();
		}
		return super.add(component);
	}

	/**
	 * Repaints the contained container after a resize.
	 */
	public void componentResized(ComponentEvent event) {
		// Assumes the single child is a ContainerAwt; a paint failure is logged and does not
		// propagate.
		try {
			if (getComponentCount() > 0)
				((ContainerAwt) getComponent(0)).clippedPaint();
		} catch (Exception e) {
			System.out.println("Error trying to paint the overlay container");
		}
	}

	/**
	 * The height is never set below the preferred height.
	 */
	public void setBounds(int x, int y, int width, int height) {
		if (height < preferredSize.height) {
			height = preferredSize.height;
		}
		super.setBounds(x, y, width, height);
	}

	public void setSize(int width, int height) {
		// The requested size becomes the minimum height that setBounds enforces later.
		preferredSize.height = height;
		preferredSize.width = width;
		super.setSize(width, height);
		// clear the cached offscreen image
		backBuffer = null;
	}

}
