package org.garbefen.garbefen.client.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import org.garbefen.garbefen.client.CChannel;
import org.garbefen.garbefen.client.CConvo;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.FriendsGroup;
import org.garbefen.garbefen.shared.Friend;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.AList;
import org.garbefen.util.swing.APopupMenu;
import org.garbefen.util.swing.SortedListModel;

/**
 * A list of users with a popup menu to talk with one, see the details of one, put one in a
 * friends group, or (for administrators) keep one out. Double-clicking a user shows the user's
 * details. Given a channel, the list shows the users in it while it is displayed; given a
 * friends group, the users are sorted by name and the renderer shows the notes of that group.
 * Otherwise the buddies come first, above a bar, then everyone else by rank.
 */
public class UserList extends AList<User> implements EventListener, ActionListener {
	protected final Client client;
	private final FriendsGroup friendsGroup;
	private final CChannel channel;
	private final FriendsGroup buddies;
	private final SortedListModel<User> model;
	private final UserPop userPop;
	private final JMenuItem talkMI;
	private final JMenuItem infoMI;
	private final JCheckBoxMenuItem[] groupMIs = new JCheckBoxMenuItem[3];
	private final JMenuItem keepOutMI;
	private boolean isAdded = false;

	/**
	 * @param client the client
	 * @param friendsGroup the friends group this list shows, or null
	 * @param channel the channel whose users this list shows, or null to fill it with add
	 */
	public UserList(Client client, FriendsGroup friendsGroup, CChannel channel) {
		super(new UserRenderer(client, friendsGroup), 6, null, null, false);
		this.client = client;
		this.friendsGroup = friendsGroup;
		this.channel = channel;
		buddies = client.getFriendsGroup(Friend.BUDDY);
		model = new SortedListModel<User>(new UserSorter());
		setListModel(model);
		addListener(this);

		userPop = new UserPop();
		addPopup(userPop);
		talkMI = addItem(new JMenuItem(Defs.getString(SCRes.TALK)));
		infoMI = addItem(new JMenuItem(Defs.getString(SCRes.USER_INFO)));
		userPop.addSeparator();
		for (int i = 0; i < groupMIs.length; ++i)
			groupMIs[i] = (JCheckBoxMenuItem) addItem(new JCheckBoxMenuItem(
				Defs.getString(SCRes.FRIENDS_GROUP_BASE + i)));
		if (client.getMe().getAuthLevel() >= 3) {
			userPop.addSeparator();
			keepOutMI = addItem(new JMenuItem(Defs.getString(SCRes.KEEP_OUT_MI)));
		} else
			keepOutMI = null;
	}

	private JMenuItem addItem(JMenuItem item) {
		userPop.add(item);
		item.addActionListener(this);
		return item;
	}

	/** Add a menu item to the end of the popup menu. */
	public void addMenuItem(JMenuItem item) {
		userPop.add(item);
	}

	/** @return the entry the popup menu was last opened over, or null. */
	public User getMenuTarget() {
		return (User) userPop.getTarget();
	}

	public void add(User user) {
		// A listener is attached only when the model takes the user, which keeps it in step with
		// remove.
		if (model.add(user))
			user.addListener(this);
		updateBuddyBar();
	}

	public void remove(User user) {
		if (model.remove(user))
			user.removeListener(this);
		updateBuddyBar();
	}

	public void clear() {
		for (User user : model)
			remove(user);
	}

	public void sortNow() {
		model.sortNow();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getInnerList().setEnabled(enabled);
	}

	/**
	 * Enable the popup's items for the user it opens over (null over empty space).
	 */
	protected void prepUserPop(User user) {
		// The bar is a placeholder entry, not a real user.
		boolean real = user != null && user != UserRenderer.BUDDY_BAR;
		// Talking, grouping and keeping out are disabled for oneself. The names are compared in
		// canonical form.
		boolean other = real && !user.canonName().equals(client.getMe().canonName());
		talkMI.setEnabled(other);
		infoMI.setEnabled(real);
		for (int i = 0; i < groupMIs.length; ++i) {
			groupMIs[i].setEnabled(other);
			groupMIs[i].setSelected(real && client.getFriendsGroup(i).contains(user));
		}
		if (keepOutMI != null)
			keepOutMI.setEnabled(other);
	}

	/**
	 * An entry was double-clicked: show the user's details.
	 */
	protected void handleClick(Object clickedUser) {
		if (clickedUser instanceof User && clickedUser != UserRenderer.BUDDY_BAR)
			client.requestUserDetails(((User) clickedUser).name);
	}

	public void actionPerformed(ActionEvent event) {
		Object src = event.getSource();
		User user = getMenuTarget();
		// Nothing happens when the menu was opened over empty space.
		if (user == null)
			return;
		if (src == talkMI) {
			CConvo convo = client.getConvo(user.name);
			if (convo == null)
				client.createConvo(user.name, null);
			else
				convo.rejoin();
		} else if (src == infoMI) {
			client.requestUserDetails(user.name);
		} else if (src == keepOutMI) {
			new KeepOutWindow(user.name, client, this);
		} else {
			for (int i = 0; i < groupMIs.length; ++i) {
				if (src == groupMIs[i]) {
					// The check box has already toggled when the action fires, so its new state
					// tells whether to add or remove.
					if (groupMIs[i].isSelected())
						client.addFriend(i, user.name, "");
					else
						client.removeFriend(i, user.name);
				}
			}
		}
	}

	public void handleEvent(Event event) {
		if (event.source == this) {
			handleClick(event.arg);
		} else if (event.source instanceof User) {
			// A user's own change may alter its rank or name, so the model re-places that entry.
			model.changed((User) event.source);
		} else if (event.source == buddies) {
			// A change in the buddies group moves users across the bar, so the order and the bar
			// both need redoing.
			sortNow();
			updateBuddyBar();
		} else if (event.source == channel) {
			switch (event.type) {
			case CChannel.JOINED_EVENT:
				reload();
				break;
			case CChannel.UNJOINED_EVENT:
				clear();
				break;
			case CChannel.USER_ADDED_EVENT:
				add((User) event.arg);
				break;
			case CChannel.USER_REMOVED_EVENT:
				remove((User) event.arg);
				break;
			}
		}
	}

	private void reload() {
		clear();
		for (User user : channel.getUsers())
			add(user);
	}

	/**
	 * The bar between buddies and the others is shown only in lists sorted by rank that hold
	 * both.
	 */
	private void updateBuddyBar() {
		// Friends group lists sort by name only, so they never show the bar.
		if (friendsGroup != null)
			return;
		boolean hasBuddy = false, hasOther = false;
		for (User user : model) {
			if (user == UserRenderer.BUDDY_BAR)
				continue;
			if (buddies.contains(user))
				hasBuddy = true;
			else
				hasOther = true;
		}
		if (hasBuddy && hasOther)
			model.add(UserRenderer.BUDDY_BAR);
		else
			model.remove(UserRenderer.BUDDY_BAR);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Swing may call addNotify more than once. The flag keeps the listeners from being
		// registered twice.
		if (!isAdded) {
			isAdded = true;
			buddies.addListener(this);
			if (channel != null) {
				channel.addListener(this);
				// A channel that is already joined sends no JOINED_EVENT, so its users are loaded
				// here.
				if (channel.isJoined())
					reload();
			}
		}
	}

	@Override
	public void removeNotify() {
		if (isAdded) {
			isAdded = false;
			buddies.removeListener(this);
			if (channel != null) {
				channel.removeListener(this);
				// Only channel lists are emptied. This detaches the per-user listeners while the
				// list is not displayed, and a list filled with add keeps its users.
				clear();
			}
		}
		super.removeNotify();
	}

	/** Buddies, the bar, then the others by rank; or everyone by name in a friends group. */
	private class UserSorter implements Comparator<User> {
		public int compare(User a, User b) {
			if (friendsGroup == null) {
				// Buddies take place 0, the bar 1 and others 2, so a buddy compared with another
				// user gives 0 - 2 = -2 and sorts first, and the bar always falls between the two
				// groups.
				int diff = place(a) - place(b);
				if (diff != 0)
					return diff;
				// Higher rank first: ranks 5 and 3 give 3 - 5 = -2, so the rank 5 user comes
				// first. Equal ranks fall through to the name.
				if (a.getRank() != b.getRank())
					return b.getRank() - a.getRank();
			}
			return a.canonName().compareTo(b.canonName());
		}

		private int place(User u) {
			if (u == UserRenderer.BUDDY_BAR)
				return 1;
			return buddies.contains(u) ? 0 : 2;
		}
	}

	private class UserPop extends APopupMenu {
		UserPop() {
			super(Defs.getString(SCRes.USER_MENU));
		}

		@Override
		public void show(Component comp, int x, int y, Object target) {
			prepUserPop((User) target);
			super.show(comp, x, y, target);
		}
	}
}
