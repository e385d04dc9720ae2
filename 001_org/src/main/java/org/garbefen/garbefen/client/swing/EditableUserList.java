package org.garbefen.garbefen.client.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.FriendsGroup;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.Multicaster;
import org.garbefen.util.swing.ATextField;
import org.garbefen.util.swing.GCLayout;
import org.garbefen.util.swing.SizeLimitDoc;
import org.garbefen.util.swing.TBlock;

/**
 * A list of users which can be edited.
 */

public class EditableUserList extends JPanel
		implements ActionListener {
	
	/**
	 * Event IDs run from EVENT_BASE up to but not including EVENT_LIMIT, so these numbers must not
	 * collide with other event ranges that share the same listeners.
	 */
	private static final int EVENT_BASE = 135;
	
	/**
	 * The ID of the event emitted when a name is entered.
	 */
	public static final int NAME_ADDED_EVENT = EVENT_BASE;
	
	/**
	 * Its arg is a two-element String array holding the trimmed name and the notes text; it is
	 * only emitted when the list is bound to a friends group.
	 */
	public static final int NAME_AND_NOTES_ADDED_EVENT = EVENT_BASE + 1;
	
	/**
	 * The ID of the event emitted when the menu item
	 * "remove" is pushed.  The arg is the Object that was right-
	 * clicked.
	 */
	public static final int USER_REMOVED_EVENT = EVENT_BASE + 2;
	
	/**
	 * One past the last event ID used here; any new event must go below it and this limit must be
	 * raised to match.
	 */
	public static final int EVENT_LIMIT = EVENT_BASE + 3;
	
	private EventListener listener = null;
	private final JTextField nameIn = new JTextField("", 10);
	private final JTextField notesIn = new ATextField("", 50);
	private final EUList userList;
	private final FriendsGroup friendsGroup;

	public EditableUserList(Client client) {
		this(client, null, -1);
	}

	public EditableUserList(Client client, String description) {
		this(client, description, -1);
	}

	
	/**
	 * @param client
	 * @param description  If not null, then display at the top of the panel
	 *  in a small font.  May be HTML.
	 * @param friendType if >=0, then it indicates that the user list corresponds
	 *  to a friends group.  The meaning of this number is defined in the Friend
	 *  class.
	 */
	public EditableUserList(Client client, String description, int friendType) {
		super(new GCLayout());
		// A negative friendType means there is no friends group, which switches the panel to
		// name-only entry without a notes field.
		friendsGroup = friendType < 0 ? null : client.getFriendsGroup(friendType);
		
		if (description != null) {
			add("xSpan=2,xGrow=f",
					description.startsWith("<html>") ?
							new TBlock(description, 10) :
							new JLabel(description));
		}
		
		userList = new EUList(client, friendsGroup);
		add("x=0,xSpan=2,yGrow=t,xGrow=f", userList);
		add("x=0,xSpan=1,yGrow=f", new JLabel(Defs.getString(SCRes.ADD_USER)));
		add("xGrow=t", nameIn);
		// Without a friends group, Enter in the name field submits; with one, only Enter in the
		// notes field submits, so that notes get sent with the name.
		if (friendsGroup == null) {
			nameIn.addActionListener(this);
		} else {
			add("x=0,xGrow=f", new JLabel(Defs.getString(SCRes.NOTES)));
			notesIn.setDocument(new SizeLimitDoc(50));
			add("xGrow=t", notesIn);
			notesIn.addActionListener(this);
		}
		
	}
	
	/**
	 * An invalid name is silently ignored and both fields keep their text so the user can correct
	 * it.
	 */
	protected void addPressed(String name, String notes) {
		name = name.trim();
		if (User.nameValid(name)) {
			if (notes == null) {
				emit(NAME_ADDED_EVENT, name);
			} else {
				emit(NAME_AND_NOTES_ADDED_EVENT, new String[] {name, notes});
				notesIn.setText("");
			}
			nameIn.setText("");
		}
	}
	
	public void add(User user) {
		userList.add(user);
		userList.sortNow();
	}
	
	public void remove(User user) {
		userList.remove(user);
		userList.sortNow();
	}

	/**
	 * The selection is cleared before the items are removed, so that no selection points at a row
	 * that no longer exists.
	 */
	public void clear() {
		userList.getInnerList().clearSelection();
		userList.clear();
	}
	
	/**
	 * This replaces the contents rather than appending; a null collection leaves the list empty.
	 * Sorting happens once at the end instead of after every add.
	 */
	public void addAll(Collection<User> coll) {
		userList.clear();
		if (coll == null)
			return;
		Iterator<User> iter = coll.iterator();
		while (iter.hasNext()) {
			userList.add(iter.next());
		}
		userList.sortNow();
	}
	
	
	/**
	 * Add a listener to account changes.  Note teh following events:
	 * {@link #NAME_ADDED_EVENT}
	 * {@link #USER_REMOVED_EVENT}
	 */
	public void addListener(EventListener newListener) {
		listener = Multicaster.add(listener, newListener);
	}
	
	public void removeListener(EventListener victim) {
		listener = Multicaster.remove(listener, victim);
	}
	
	protected void emit(int type, Object arg) {
		if (listener != null) {
			listener.handleEvent(new Event(this, type, arg));
		}
	}
	
	/**
	 * Any source other than the two text fields is taken to be the remove menu item, the only
	 * other component this panel listens to.
	 */
	public void actionPerformed(ActionEvent event) {
		Object src = event.getSource();
		if (src == nameIn) {
			addPressed(nameIn.getText().trim(), null);
		} else if (src == notesIn) {
			addPressed(nameIn.getText().trim(), notesIn.getText());
		} else {
			emit(USER_REMOVED_EVENT, userList.getMenuTarget());
		}
	}
	
	/** Set the name field to text -- but only if the name field is blank */
	public void setAddText(String text) {
		// A name the user has already typed is never overwritten.
		if (nameIn.getText().length() == 0) {
			nameIn.setText(text);
		}
	}
	
	public void setEnabled(boolean val) {
		super.setEnabled(val);
		nameIn.setEnabled(val);
		userList.setEnabled(val);
	}

	private class EUList extends UserList {
		public final JMenuItem rmMI = new JMenuItem(Defs.getString(SCRes.REMOVE));

		public EUList(Client client, final FriendsGroup friendsGroup) {
			super(client, friendsGroup, null);
			addMenuItem(rmMI);
			rmMI.addActionListener(EditableUserList.this);
		}

		protected void prepUserPop(User user) {
			// Remove is disabled for the buddy bar placeholder row and for clicks on empty space.
			rmMI.setEnabled(user != null && user != UserRenderer.BUDDY_BAR);
			super.prepUserPop(user);
		}

		/**
		 * In a friends group, clicking a user loads their name and notes into the fields for
		 * editing; every other click keeps the default behaviour.
		 */
		protected void handleClick(Object clickedUser) {
			if (EditableUserList.this.friendsGroup != null &&
					clickedUser != null &&
					clickedUser instanceof User &&
					clickedUser != UserRenderer.BUDDY_BAR) {
				User u = (User)clickedUser;
				nameIn.setText(u.name);
				String notes = EditableUserList.this.friendsGroup.getNotes(u);
				notesIn.setText(notes == null ? "" : notes);
			} else {
				super.handleClick(clickedUser);
			}
		}

	}	// class EUList

}
