/*
 * Builds the online client's main window. Menus are filled in the constructor according to the
 * user's auth level, and actionPerformed dispatches each menu item to a client request or a child
 * window. Every shown ClientPanel is a key in panels, valued null while it sits in the tabs or
 * with its own frame after it pops out. panelEvent moves panels between those states and
 * highlights tabs that want attention. The window listens to the client: on disconnect it tells
 * every panel, and dispose closes the popped frames and singleton windows once.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TreeMap;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.garbefen.garbefen.client.CRoom;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.PlaybackInfo;
import org.garbefen.garbefen.shared.Friend;
import org.garbefen.garbefen.shared.GameContainers;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.GuiUtil;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.SingletonWindow;

/**
 * The main window of the online client: a tab for each room, conversation and global game list
 * you are in (a tab can be moved into a window of its own), and the menus that reach the rest:
 * your settings and lists of users, the rooms, the game lists, automatch and the lectures.
 * Closing the window logs out.
 */
public class ClientWindow extends AFrame
 implements EventListener, ActionListener, ChangeListener {
	private final Client client;
	private final JTabbedPane tabs = new JTabbedPane();
	/** The panels shown, each in the tabs or in a window of its own (the value; null in the tabs). */
	private final HashMap<ClientPanel, AFrame> panels = new HashMap<ClientPanel, AFrame>();
	/**
	 * One listener object, so every panel is registered with the same instance.
	 */
	private final EventListener panelListener = this::panelEvent;

	private final JMenu userMenu = new JMenu(Defs.getString(SCRes.USER_MENU_TITLE));
	private final JMenu roomsMenu = new JMenu(Defs.getString(SCRes.ROOMS_MENU));
	private final JMenu gamesMenu = new JMenu(Defs.getString(SCRes.GAMES_MENU));
	private final JMenuItem prefsMI = new JMenuItem(Defs.getString(SCRes.PREFS_MI));
	/**
	 * Sized for all groups, but the constructor fills only the groups the auth level allows, and
	 * later entries stay null.
	 */
	private final JMenuItem[] friendsMIs = new JMenuItem[Friend.GROUP_COUNT];
	private final JMenuItem findUserMI = new JMenuItem(Defs.getString(SCRes.FIND_USER));
	private final JMenuItem talkToMI = new JMenuItem(Defs.getString(SCRes.TALK_TO));
	private final JMenuItem leaveMessageMI = new JMenuItem(Defs.getString(SCRes.LEAVE_MESSAGE_MI));
	private final JMenuItem messagesMI = new JMenuItem(Defs.getString(SCRes.MESSAGES_MI));
	private final JCheckBoxMenuItem newChatsMI =
	 new JCheckBoxMenuItem(Defs.getString(SCRes.ACCEPT_CHATS), true);
	private final JMenuItem keepOutMI = new JMenuItem(Defs.getString(SCRes.KEEP_OUT_MI));
	private final JMenuItem motdMI = new JMenuItem(Defs.getString(SCRes.MOTD_MI));
	private final JMenuItem logoutMI = new JMenuItem(Defs.getString(SCRes.LOG_OUT));
	/**
	 * Indexed by GameContainers ordinal.
	 */
	private final JMenuItem[] globalMIs = new JMenuItem[GameContainers.values().length];
	private final JMenuItem automatchMI = new JMenuItem();
	private final JMenuItem automatchPrefsMI =
	 new JMenuItem(Defs.getString(SCRes.AUTOMATCH_PREFS_MI));
	private final JMenuItem lecturesMI = new JMenuItem(Defs.getString(SCRes.LECTURES_MI));
	private final JMenuItem helpMI = new JMenuItem(Defs.getString(SURes.HELP));
	private final SingletonWindow prefsWin = new SingletonWindow();
	private final SingletonWindow motdWin = new SingletonWindow();
	private final SingletonWindow automatchWin = new SingletonWindow();
	private final SingletonWindow lecturesWin = new SingletonWindow();
	private final SingletonWindow[] friendsWins = new SingletonWindow[Friend.GROUP_COUNT];
	/**
	 * Keeps the child-window cleanup in dispose from running twice.
	 */
	private boolean closed = false;

	public ClientWindow(Client client) {
		super((String) null);
		this.client = client;
		// Closing is handled by the listener below, which closes the client before disposing, so
		// the window cannot vanish while still connected.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				ClientWindow.this.client.close();
				dispose();
			}
		});
		updateMe();

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		menuBar.add(userMenu);
		addItem(userMenu, prefsMI);
		userMenu.add(GuiClientUtil.get(client).createUploadPicMenuItem(this));
		userMenu.addSeparator();
		// Auth level 3 or above gets every group; otherwise only the groups numbered below
		// Friend.ADMIN_TRACK get items and windows.
		int groups = client.getMe().getAuthLevel() >= 3 ? Friend.GROUP_COUNT
		 : Friend.ADMIN_TRACK;
		for (int i = 0; i < groups; ++i) {
			friendsMIs[i] = addItem(userMenu, new JMenuItem(
			 Defs.getString(SCRes.FRIENDS_GROUP_BASE + i)));
			friendsWins[i] = new SingletonWindow();
		}
		userMenu.addSeparator();
		addItem(userMenu, findUserMI);
		addItem(userMenu, talkToMI);
		userMenu.add(newChatsMI);
		addItem(userMenu, leaveMessageMI);
		addItem(userMenu, messagesMI);
		// Enabled only if messages exist; the item is also stored in client.objects under
		// MESSAGE_MENU_ITEM_KEY.
		messagesMI.setEnabled(MessagesWindow.hasMessages(client));
		client.objects.put(MessagesWindow.MESSAGE_MENU_ITEM_KEY, messagesMI);
		if (client.getMe().getAuthLevel() >= 3)
			addItem(userMenu, keepOutMI);
		userMenu.addSeparator();
		addItem(userMenu, motdMI);
		addItem(userMenu, helpMI);
		addItem(userMenu, logoutMI);

		menuBar.add(roomsMenu);
		// Rebuilt each time the menu opens, so it lists the rooms and joined states as they are
		// now.
		roomsMenu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent event) {
				buildRoomsMenu();
			}

			public void menuDeselected(MenuEvent event) {
			}

			public void menuCanceled(MenuEvent event) {
			}
		});

		menuBar.add(gamesMenu);
		// Labels come from SCRes.CONTAINER_BASE plus the ordinal, one item per container type.
		for (GameContainers type : GameContainers.values())
			globalMIs[type.ordinal()] = addItem(gamesMenu,
			 new JMenuItem(Defs.getString(SCRes.CONTAINER_BASE + type.ordinal())));
		gamesMenu.addSeparator();
		addItem(gamesMenu, automatchMI);
		addItem(gamesMenu, automatchPrefsMI);
		// Sets the automatch item's text, which starts empty.
		updateAutomatchStatus();
		gamesMenu.addSeparator();
		addItem(gamesMenu, lecturesMI);

		menuBar.add(GuiClientUtil.get(client).windowList);

		tabs.addChangeListener(this);
		getContentPane().add(tabs, BorderLayout.CENTER);
		client.addListener(this);
		pack();
	}

	private JMenuItem addItem(JMenu menu, JMenuItem item) {
		menu.add(item);
		item.addActionListener(this);
		return item;
	}

	@Override
	public Dimension getDefaultPreferredSize() {
		// At least 50 font heights wide and 36 high; with fontH 12 that is 600 by 432 unless the
		// content needs more.
		int fontH = UIManager.getInt("org.garbefen.fontH");
		Dimension size = super.getDefaultPreferredSize();
		size.width = Math.max(size.width, fontH * 50);
		size.height = Math.max(size.height, fontH * 36);
		return size;
	}

	@Override
	protected String getSavePositionPref() {
		return "Kx$4f@zq";
	}

	/**
	 * Called once the client has logged in and this window shows. The lectures of this month
	 * and the last are asked for, so the newest can be named (and the lecture window opens on
	 * its month).
	 */
	public void loginSuccess() {
		GuiClientUtil.get(client).windowList.add(this);
		updateMe();
		Calendar cal = Calendar.getInstance();
		// Moves to midnight on the first of this month, then forward one month for the end and
		// back two for the start. The request runs from the first of last month to the first of
		// next month, covering last month and this one. Calendar carries across year ends.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.MONTH, 1);
		long end = cal.getTimeInMillis();
		cal.add(Calendar.MONTH, -2);
		client.sendPlaybackListReq(cal.getTimeInMillis(), end);
	}

	/** Your details changed: show them in the title. */
	public void updateMe() {
		User me = client.getMe();
		setTitle(Defs.getString(SCRes.CLIENT_TITLE, me == null ? "" : me.getNameAndRank()));
	}

	/**
	 * @return true if a conversation that someone else starts with you (not a buddy, not an
	 *     administrator) may open
	 */
	public boolean isNewChatOk(User peer) {
		// The peer is not consulted; only the checkbox decides.
		return newChatsMI.isSelected();
	}

	/** The lectures known changed; the lectures item names the newest. */
	public void setPlaybackList(TreeMap<Long, PlaybackInfo> playbacks) {
		// The tooltip describes the entry with the largest key, or is cleared when there are none.
		lecturesMI.setToolTipText(playbacks.isEmpty() ? null
		 : playbacks.lastEntry().getValue().gameSummary.getLocalDesc());
	}

	/** Automatch was started or stopped. */
	public void updateAutomatchStatus() {
		automatchMI.setText(Defs.getString(client.isAutomatchOn() ? SCRes.AUTOMATCH_CANCEL
		 : SCRes.AUTOMATCH_START));
	}

	/** @return the widget that stays enabled after a final error, so the tabs can still be read. */
	public Component getAlwaysEnabledWidget() {
		return tabs;
	}

	/**
	 * Show a panel: in a tab (ordered by the panels' sort keys) or, if it already shows, raise
	 * it.
	 * @param raise true to bring the panel to the front
	 */
	public void addChat(ClientPanel panel, boolean raise) {
		// A panel already shown gets no second listener or tab, only an optional raise.
		if (panels.containsKey(panel)) {
			if (raise)
				raise(panel);
			return;
		}
		panels.put(panel, null);
		panel.addListener(panelListener);
		addTab(panel);
		if (raise)
			raise(panel);
	}

	private void addTab(ClientPanel panel) {
		panel.setPopEnabled(true);
		// Walks past every tab whose sort key is less than or equal to the new one, so equal keys
		// keep the order they were added in. With tabs keyed "b", "d", a panel keyed "c" goes in
		// at index 1. Every tab component is assumed to be a ClientPanel.
		int index = 0;
		while (index < tabs.getTabCount()
		 && ((ClientPanel) tabs.getComponentAt(index)).getSortKey()
		 .compareTo(panel.getSortKey()) <= 0)
			++index;
		tabs.insertTab(panel.getName(), null, panel, null, index);
	}

	private void raise(ClientPanel panel) {
		AFrame win = panels.get(panel);
		// A null value means the panel is in the tabs.
		if (win == null) {
			tabs.setSelectedComponent(panel);
			toFront();
		} else
			win.toFront();
	}

	private void panelEvent(Event event) {
		final ClientPanel panel = (ClientPanel) event.source;
		// CLOSE_ME_EVENT removes the panel from the map without removing this listener, so later
		// events from it stop here.
		if (!panels.containsKey(panel))
			return;
		// -1 when the panel is in its own frame, which the cases below use to tell the two states
		// apart.
		int index = tabs.indexOfComponent(panel);
		switch (event.type) {
		case ClientPanel.ATTENTION_EVENT:
			// The selected tab is not highlighted, since it is already being looked at.
			if (index >= 0 && index != tabs.getSelectedIndex())
				tabs.setBackgroundAt(index, UIManager.getColor("org.garbefen.selTextBg"));
			break;
		case ClientPanel.NO_ATTENTION_EVENT:
			if (index >= 0)
				tabs.setBackgroundAt(index, null);
			break;
		case ClientPanel.POP_EVENT:
			// Only a panel still in the tabs can pop, so a repeated POP_EVENT does nothing.
			if (index >= 0) {
				tabs.remove(index);
				panel.setPopEnabled(false);
				AFrame win = new AFrame(getTitle() + " - " + panel.getName(), this);
				win.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				win.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						// Closing the frame asks the panel to close rather than disposing the
						// frame directly.
						panel.close();
					}
				});
				win.getContentPane().add(panel);
				panels.put(panel, win);
				win.pack();
				win.setVisible(true);
			}
			break;
		case ClientPanel.CLOSE_ME_EVENT:
			// Removal from the map comes first; then either the own frame is disposed or the tab
			// is removed.
			AFrame win = panels.remove(panel);
			if (win != null)
				win.dispose();
			else if (index >= 0)
				tabs.remove(index);
			break;
		}
	}

	/** The tab shown changed: it needs no more attention. */
	public void stateChanged(ChangeEvent event) {
		// The newly selected tab loses its attention colour.
		int index = tabs.getSelectedIndex();
		if (index >= 0)
			tabs.setBackgroundAt(index, null);
	}

	private void buildRoomsMenu() {
		roomsMenu.removeAll();
		// Sorted by name; rooms that share a name keep only the last one read.
		TreeMap<String, CRoom> rooms = new TreeMap<String, CRoom>();
		for (CRoom room : client.getRooms())
			rooms.put(room.getName(), room);
		for (final CRoom room : rooms.values()) {
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(room.getName(), room.isJoined());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// A room you are in is shown; another is entered.
					Object panel = client.objects.get(room);
					if (room.isJoined() && panels.containsKey(panel))
						raise((ClientPanel) panel);
					else
						room.sendJoinRequest();
				}
			});
			roomsMenu.add(item);
		}
	}

	public void actionPerformed(ActionEvent event) {
		Object src = event.getSource();
		GuiClientUtil util = GuiClientUtil.get(client);
		if (src == prefsMI) {
			// Each SingletonWindow either raises its open window or gets a newly built one, so
			// only one of each exists.
			if (!prefsWin.raiseIfOpen()) {
				AFrame win = util.createPrefsWindow(this);
				prefsWin.setWindow(win);
			}
		} else if (src == findUserMI) {
			new GetUsernameWindow(SCRes.FIND_USER_HINT, this, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					client.requestUserDetails(e.getActionCommand());
				}
			}, client);
		} else if (src == talkToMI) {
			new GetUsernameWindow(SCRes.TALK_TO_HINT, this, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					client.createConvo(e.getActionCommand(), null);
				}
			}, client);
		} else if (src == leaveMessageMI) {
			new LeaveMessageWindow(client, this);
		} else if (src == messagesMI) {
			new MessagesWindow(this, null, client);
		} else if (src == keepOutMI) {
			new KeepOutWindow(null, client, this);
		} else if (src == motdMI) {
			if (!motdWin.raiseIfOpen())
				motdWin.setWindow(new MotdWindow(client, this));
		} else if (src == helpMI) {
			GuiUtil.loadHelp("client/main.html");
		} else if (src == logoutMI) {
			client.close();
		} else if (src == automatchMI) {
			// The same item toggles automatch by the current state, and updateAutomatchStatus
			// swaps its text.
			if (client.isAutomatchOn())
				client.sendAutomatchCancel();
			else
				util.sendAutomatchCreate(tabs);
		} else if (src == automatchPrefsMI) {
			if (!automatchWin.raiseIfOpen())
				automatchWin.setWindow(util.buildAutomatchWindow(client, tabs));
		} else if (src == lecturesMI) {
			if (!lecturesWin.raiseIfOpen())
				lecturesWin.setWindow(new PlaybackChooser(client, this));
		} else {
			for (int i = 0; i < friendsMIs.length; ++i) {
				// Entries never filled are null and never equal the source, so the null windows
				// beside them are never touched.
				if (src == friendsMIs[i] && !friendsWins[i].raiseIfOpen()) {
					FriendListWindow win = new FriendListWindow(this, client, i);
					win.pack(this);
					win.setVisible(true);
					friendsWins[i].setWindow(win);
				}
			}
			for (GameContainers type : GameContainers.values()) {
				if (src == globalMIs[type.ordinal()]) {
					// The list is requested from the server only if no panel of that type is
					// shown.
					GlobalGamePanel open = findGlobal(type);
					if (open == null)
						client.sendGlobalListReq(type);
					else
						raise(open);
				}
			}
		}
	}

	private GlobalGamePanel findGlobal(GameContainers type) {
		for (ClientPanel panel : panels.keySet())
			if (panel instanceof GlobalGamePanel && ((GlobalGamePanel) panel).getType() == type)
				return (GlobalGamePanel) panel;
		return null;
	}

	public void handleEvent(Event event) {
		switch (event.type) {
		case Client.DISCONNECTED_EVENT:
			client.removeListener(this);
			// Iterates a copy, so the map may change while the panels are notified.
			for (ClientPanel panel : new ArrayList<ClientPanel>(panels.keySet()))
				panel.logoutNotify();
			break;
		}
	}

	@Override
	public void dispose() {
		// Later calls skip the cleanup but still reach super.dispose.
		if (!closed) {
			closed = true;
			for (AFrame win : new ArrayList<AFrame>(panels.values()))
				if (win != null)
					win.dispose();
			for (SingletonWindow win : new SingletonWindow[] {
				prefsWin, motdWin, automatchWin, lecturesWin})
				win.dispose();
			for (SingletonWindow win : friendsWins)
				if (win != null)
					win.dispose();
		}
		super.dispose();
	}
}
