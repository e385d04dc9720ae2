/*
 * Window that shows a game's access list and lets the user ask for names to be added or removed.
 * The game's own events rebuild the list or report a failed addition. EditableUserList events are
 * checked here and turned into sendAddAccess or sendRemoveAccess calls. The constructor packs and
 * shows the window at once, and addNotify then registers with the game and loads its current list.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.garbefen.garbefen.client.CGame;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.SURes;

/**
 * Window that controls access to a game.
 */
public class GameAccessList extends DFrame
							implements ActionListener, EventListener {
	
	private final Client client;
	private final CGame game;
	private final EditableUserList accessList;
	
	public GameAccessList(Client client, CGame game, Component parent) {
		super(Defs.getString(112, game.getGameSummary().getLocalDesc()), parent);
		this.client = client;
		this.game = game;
		accessList = new EditableUserList(client, Defs.getString(SCRes.ACCESS_LIST_DESC));
		getMainPanel().add("xGrow=t,yGrow=t", accessList);
		accessList.addListener(this);
		addButton(Defs.getString(SURes.CLOSE), this);
		pack();
		setVisible(true);
	}

	public void handleEvent(Event event) {
		switch (event.type) {
			// The list is rebuilt from the game's whole map rather than patched, so after this
			// event it matches getAccessList exactly.
			case 23:
				accessList.clear();
				accessList.addAll(game.getAccessList().values());
				break;
			case 25:
				// The rejected name goes back into the name field so it can be corrected and
				// resent; setAddText only does this when the field is empty, so text typed
				// meanwhile is kept.
				final String name = (String)event.arg;
				accessList.setAddText(name);
				new Errout(Defs.getString(SCRes.ACCESS_ADD_FAILED, name), this);
				break;
			case EditableUserList.NAME_ADDED_EVENT:
				game.sendAddAccess((String)event.arg);
				break;
			case EditableUserList.USER_REMOVED_EVENT:
				User u = (User)event.arg;
				// Removing your own name, or a user holding a main role in the game, is refused
				// with an error and no request is sent.
				if (u.name.equals(client.getMe().name)) {
					new Errout(Defs.getString(SCRes.CANT_REMOVE_SELF), this);
				} else if (game.gameType.isMainRole(game.getRole(u.name))) {
					new Errout(Defs.getString(149, u.name), this);
				} else {
					game.sendRemoveAccess(u.name);
				}
				break;
		}
	}
	
	public void actionPerformed(ActionEvent event) {
		dispose();
	}
	
	public void addNotify() {
		game.addListener(this);
		accessList.clear();
		accessList.addAll(game.getAccessList().values());
		super.addNotify();
	}
	
	public void removeNotify() {
		game.removeListener(this);
		super.removeNotify();
	}
	
	protected String getSavePositionPref() {
		return "JaX@ryJM";
	}
	
}
