/*
 * Shows one user's details from a details channel in a window: name and rank, online or last-seen
 * time, self-description, a picture for subscribers, and a list of recent games whose list events
 * download the game's record into "games/". The window listens to the channel and to the avatar
 * loader through handleEvent; a loaded picture fills the image viewer, and the channel's unjoin
 * closes the window. The Talk button opens or rejoins a conversation with the user. dispose is the
 * one exit path: the first call stops listening and asks the server to leave the channel.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.garbefen.garbefen.client.CChannel;
import org.garbefen.garbefen.client.CConvo;
import org.garbefen.garbefen.client.CDetailsChannel;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.shared.Avatars;
import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.AList;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.ImageViewer;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.TBlock;

/**
 * The details of a user: name and rank, picture, when last seen, what the user wrote about
 * themselves and their recent games. Double-clicking a game copies its record from the file
 * server. Closing the window leaves the details channel.
 */
public abstract class ViewUserWindow extends DFrame implements EventListener, ActionListener {
	private final CDetailsChannel details;
	private final Client client;
	private final JButton talkBut;
	private final JButton closeBut;
	private final ImageViewer avatar = new ImageViewer(Avatars.WIDTH, Avatars.HEIGHT);
	/**
	 * Set by the first dispose call so that the listener removal and unjoin request run once;
	 * later calls go straight to the superclass.
	 */
	private boolean closing = false;

	public ViewUserWindow(CDetailsChannel details, AFrame parent, Client client) {
		super(Defs.getString(SCRes.VIEW_USER_TITLE, details.getUser().name), parent);
		this.details = details;
		this.client = client;
		User user = details.getUser();

		JPanel main = getMainPanel();
		UserRenderer userOut = new UserRenderer(client);
		userOut.setUser(user);
		main.add("xGrow=t,yGrow=f", userOut);
		// A user never seen has no time of last login.
		main.add("x=0", new JLabel(details.isOnline() ? Defs.getString(SCRes.ONLINE_NOW)
		 : details.getLastOn() == 0 ? " "
		 : Defs.getString(SCRes.LAST_ON, new Date(details.getLastOn()))));
		main.add("x=0,yGrow=t", new TBlock(details.getInfo(), 30));
		// Pictures are kept for subscribers.
		if (user.isSubscribed()) {
			main.add("x=1,y=0,ySpan=3,xGrow=f", avatar);
			new PicPopup(user.name, avatar);
			avatar.setToolTipText(Defs.getString(SCRes.AVATAR_TIP));
		}

		DefaultListModel<GameSummary<?>> games = new DefaultListModel<GameSummary<?>>();
		for (GameSummary<?> game : details.getGames())
			games.addElement(game);
		AList<GameSummary<?>> gamesOut =
		 new AList<GameSummary<?>>(buildGameSummaryRenderer(), 6, games, null, false);
		gamesOut.addListener(new EventListener() {
			public void handleEvent(Event event) {
				GameSummary<?> game = (GameSummary<?>) event.arg;
				GuiClientUtil.get(ViewUserWindow.this.client).download(
				 ViewUserWindow.this, "games/", game.getFileName());
			}
		});
		main.add("x=0,y=3,xSpan=2,ySpan=1,yGrow=f", new JLabel(Defs.getString(SCRes.GAMES)));
		main.add("x=0,yGrow=t", gamesOut);

		talkBut = addButton(Defs.getString(SCRes.TALK), this);
		// Talk works only while the user is online and is not the logged-in user; names are
		// compared in canonical form, so case differences still count as the same user.
		talkBut.setEnabled(details.isOnline()
		 && !user.canonName().equals(client.getMe().canonName()));
		closeBut = addButton(Defs.getString(SURes.CLOSE), this);

		// Registered only after every component exists, because handleEvent writes to avatar and
		// may dispose the window.
		details.addListener(this);
		if (user.isSubscribed())
			GuiClientUtil.get(client).getUserPic(user, getToolkit(), this);
		GuiClientUtil.addToWindowList(client, this);
		pack(parent);
		setVisible(true);
	}

	/** @return the renderer of the games in the list. */
	protected abstract GameSummaryRenderer buildGameSummaryRenderer();

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == talkBut) {
			CConvo convo = client.getConvo(details.getUser().name);
			// With no conversation open, a new one is created; otherwise the existing one is
			// rejoined rather than duplicated.
			if (convo == null)
				client.createConvo(details.getUser().name, null);
			else
				convo.rejoin();
		} else if (event.getSource() == closeBut) {
			dispose();
		}
	}

	public void handleEvent(Event event) {
		if (event.type == GuiClientUtil.AVATAR_READY_EVENT) {
			avatar.setImage((Image) event.arg);
		} else if (event.source == details && event.type == CChannel.UNJOINED_EVENT) {
			dispose();
		}
	}

	@Override
	public Dimension getDefaultPreferredSize() {
		Dimension size = super.getDefaultPreferredSize();
		// The height is raised to at least three quarters of the width: 400×200 becomes 400×300,
		// while 400×500 is kept.
		size.height = Math.max(size.height, size.width * 3 / 4);
		return size;
	}

	@Override
	public void dispose() {
		if (!closing) {
			closing = true;
			details.removeListener(this);
			// The unjoin request goes out only while the channel still reports joined, so a close
			// caused by the server's unjoin sends none.
			if (details.isJoined())
				details.sendUnjoinRequest();
		}
		super.dispose();
	}
}
