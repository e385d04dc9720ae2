/*
 * Mouse listener for a discovery zone item: entering highlights the owner and exiting clears a
 * highlight, each before the base ButtonItemListener handling.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.event.ButtonItemListener;
import com.zenvinor.shared.awt.item.ItemControl;

import java.awt.event.MouseEvent;

class HoverListener extends ButtonItemListener {
	private final DiscoveryZoneItem owner;

	public void mouseEntered(MouseEvent e) {
		owner.setHighlighted(true);
		super.mouseEntered(e);
	}


	public void mouseExited(MouseEvent e) {
		buttonItem3.setHighlighted(false);

		super.mouseExited(e);
	}


	public HoverListener(DiscoveryZoneItem item, ItemControl control) {
		super(control);
		owner = item;
	}

}
