package com.fenletro.client.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.garbefen.games.Clock;
import org.garbefen.go.Game;
import org.garbefen.go.swing.PlayerWidget;
import org.garbefen.garbefen.client.swing.GuiClientUtil;
import org.garbefen.garbefen.client.swing.PicPopup;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.ImageViewer;

/** Player widget for KGS. */
public class KPlayerWidget extends PlayerWidget implements EventListener {

	/** Widget to display user avatar. */
	private ImageViewer avatar;

	/** Create a new KPlayerWidget.
	 * @param role Player color.
	 * @param game Underlying game.
	 * @param clock Player clock, or null.
	 * @param name Player name.
	 * @param rank Player rank.
	 */
	public KPlayerWidget(final int role,
		final Game game, final Clock clock, final String name, final int rank) {

		super(role, game, clock, name, rank);
		setLayout(new PlayerBoxLayout());
	}

	/** Set the user icon for this player.
	 * @param who User whose image is being set.
	 * @param util Side-effect: GuiClientUtil.getUserPic() invoked.
	 */
	public void setImage(final User who, final GuiClientUtil util) {
		// Created without an image; the picture arrives later through event 65536.
		avatar = new ImageViewer(null);
		avatar.setToolTipText(Defs.getString(SCRes.AVATAR_TIP));
		new PicPopup(who.name, avatar);
		add(avatar);
		// This widget is passed as listener for the picture-loaded event.
		util.getUserPic(who, getToolkit(), this);
	}

	@Override
	protected JComponent getMainPanel() {
		// The main panel is always child 0; one is added on demand so the avatar, added later,
		// stays at index 1.
		if (getComponentCount() == 0) {
			add(new JPanel());
		}
		return (JComponent)getComponent(0);
	}

	// EventListener interface

	/** {@inheritDoc} */
	@Override
	public void handleEvent(final Event ev) {
		switch (ev.type) {
		case 65536: // user picture loaded
			// A picture event before setImage has built the avatar is ignored.
			if (avatar != null) {
				avatar.setImage((Image)ev.arg);
			}
			break;
		}
	}

	/** Layout placing the main panel and, if present, the avatar to its right. */
	private static class PlayerBoxLayout implements LayoutManager {
		/** Create a new PlayerBoxLayout. */
		public PlayerBoxLayout() {
			// nothing
		}

		/** {@inheritDoc} */
		@Override
		public void addLayoutComponent(final String name, final Component comp) {
			// nothing
		}

		/** {@inheritDoc} */
		@Override
		public void removeLayoutComponent(final Component comp) {
			// nothing
		}

		/** {@inheritDoc} */
		@Override
		public void layoutContainer(final Container parent) {
			final Insets insets = parent.getInsets();
			final Dimension size = parent.getSize();
			final int h = size.height-(insets.top + insets.bottom);
			final int w = size.width-(insets.left + insets.right);
			// A single child fills the whole inner area.
			if (parent.getComponentCount() == 1) {
				parent.getComponent(0).setBounds(
					insets.left, insets.top, w, h);
			} else {
				// Avatar width is h times 141/200, rounded; h of 100 gives 71. It hugs the right
				// inset with a 2 pixel gap before the main panel.
				final int picW = (h * 141 + 100) / 200;
				parent.getComponent(0).setBounds(
					insets.left, insets.top, w - (picW+2), h);
				parent.getComponent(1).setBounds(
					size.width - (insets.right + picW),
					insets.top, picW, h);
			}
		}

		/** {@inheritDoc} */
		@Override
		public Dimension minimumLayoutSize(final Container parent) {
			final Insets insets = parent.getInsets();
			final Dimension size = parent.getComponent(0).getMinimumSize();
			final Dimension result = new Dimension(
				size.width+insets.left+insets.right,
				size.height+insets.top+insets.bottom
			);
			// Only the main panel's size is measured; the avatar width comes from that panel's
			// height by the same ratio.
			if (parent.getComponentCount() == 2) {
				result.width += 2+((size.height*141+100)/200);
			}
			return result;
		}

		/** {@inheritDoc} */
		@Override
		public Dimension preferredLayoutSize(final Container parent) {
			final Insets insets = parent.getInsets();
			final Dimension size = parent.getComponent(0).getPreferredSize();
			final Dimension result = new Dimension(
				size.width+insets.left+insets.right,
				size.height+insets.top+insets.bottom
			);
			if (parent.getComponentCount() == 2) {
				result.width += 2+((size.height*141+100)/200);
			}
			return result;
		}
	}

}
