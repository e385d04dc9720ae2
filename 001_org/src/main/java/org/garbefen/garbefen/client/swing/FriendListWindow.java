/*
 * Shows one friends group in a window. When the window is displayed, it fills an EditableUserList
 * from the client's group and then mirrors the group's later changes into it. It also turns the
 * list's add and remove events into client requests. addNotify registers on the group and fills
 * the list, and removeNotify unregisters and clears it, so reopening the window does not list
 * members twice.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;

import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.shared.Friend;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.SURes;

public class FriendListWindow extends DFrame
					   implements ActionListener, EventListener {

	private int userGroupId;
	private Client client;
	private EditableUserList userList;
					   
	public FriendListWindow(Component parent, Client client, int userGroupId) {
		super(Defs.getString(SCRes.TITLE_PREFIX) + Defs.getString(SCRes.FRIENDS_GROUP_BASE + userGroupId), parent);
		// Passing userGroupId as the friend type gives the list a notes field, so a new name here
		// arrives as NAME_AND_NOTES_ADDED_EVENT with a two-element array, not as NAME_ADDED_EVENT.
		userList = new EditableUserList(client, null, userGroupId);
		this.client = client;
		this.userGroupId = userGroupId;
		getMainPanel().setLayout(new BorderLayout());
		getMainPanel().add(userList);
		JButton closeBut = new JButton(Defs.getString(SURes.CLOSE));
		addButton(closeBut);
		closeBut.addActionListener(this);
		userList.addListener(this);
	}

	protected String getSavePositionPref() {
		return "c`Ev)2qza%";
	}

	public void actionPerformed(ActionEvent event) {
		dispose();
	}

	/**
	 * This receives events both from the friends group registered in addNotify and from userList.
	 * Types 6 and 7 carry a User in arg and only change what is shown, while the list's events
	 * become client requests.
	 */
	public void handleEvent(Event event) {
		switch (event.type) {
			case 6:
				userList.add((User)event.arg);
				break;
			case 7:
				userList.remove((User)event.arg);
				break;
			case EditableUserList.NAME_AND_NOTES_ADDED_EVENT:
				String[] info = (String[])event.arg;
				client.addFriend(userGroupId, info[0], info[1]);
				break;
			case EditableUserList.USER_REMOVED_EVENT:
				client.removeFriend(userGroupId, ((User)event.arg).name);
		}
	}

	public Dimension getDefaultPreferredSize() {
		Dimension dim = super.getDefaultPreferredSize();
		// Example: a default size of 300 by 200 becomes 300 by 400.
		dim.height *= 2;
		return dim;
	}

	public void addNotify() {
		client.getFriendsGroup(userGroupId).addListener(this);
		Iterator<Friend<User>> i = client.getFriendsGroup(userGroupId).getUsers().iterator();
		while (i.hasNext()) {
			Friend<User> f = i.next();
			userList.add(f.user);
		}
		
		super.addNotify();
	}

	public void removeNotify() {
		// The listener is removed before clearing so no group event can refill the list after it
		// is emptied.
		client.getFriendsGroup(userGroupId).removeListener(this);
		userList.clear();
		super.removeNotify();
	}
}
