package org.garbefen.garbefen.client.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;

import org.garbefen.garbefen.client.CChannel;
import org.garbefen.garbefen.client.CGame;
import org.garbefen.garbefen.client.CGameListEntry;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.Multicaster;
import org.garbefen.util.swing.APopupMenu;

/**
 * The "finish your game" menu: the games you play in that are not over and whose window you do
 * not have open (you closed it, or lost the connection). Picking one joins it again. Listeners
 * hear CHANGED_EVENT whenever the games in it change, so a button that shows the menu can be
 * enabled only while there is one.
 */
public abstract class ResumeMenu implements EventListener {
	public static final int CHANGED_EVENT = 0;

	protected final Client client;
	private final ArrayList<CGame> games = new ArrayList<CGame>();
	/**
	 * Null while nobody listens; update() checks for that before firing.
	 */
	private EventListener listener = null;

	public ResumeMenu(Client client) {
		this.client = client;
		client.addListener(this);
	}

	/** @return the text of the menu item of a game. */
	protected abstract String getResumeMenuText(GameSummary<?> gsum);

	public void addListener(EventListener newListener) {
		listener = Multicaster.add(listener, newListener);
	}

	public void removeListener(EventListener victim) {
		listener = Multicaster.remove(listener, victim);
	}

	/** @return true if there is a game to finish. */
	public boolean hasGames() {
		return !games.isEmpty();
	}

	/** Show the menu at x, y over comp. */
	public void show(Component comp, int x, int y) {
		APopupMenu menu = new APopupMenu(Defs.getString(SCRes.RESUME_TITLE));
		for (final CGame game : games) {
			JMenuItem item = new JMenuItem(getResumeMenuText(game.getGameSummary()));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// The menu may be older than the game's state, so the game is checked again
					// when the item is picked.
					if (!game.isJoined() && !game.isClosed())
						game.sendJoinRequest();
				}
			});
			menu.add(item);
		}
		menu.show(comp, x, y, null);
	}

	public void handleEvent(Event event) {
		if (event.source == client) {
			// A new game list entry: follow it.
			if (event.type == Client.GAME_ENTRY_EVENT
			 && event.arg instanceof CGame) {
				((CGame) event.arg).addListener(this);
				update((CGame) event.arg);
			}
		} else if (event.source instanceof CGame) {
			switch (event.type) {
			case CChannel.JOINED_EVENT:
			case CChannel.UNJOINED_EVENT:
			case CGameListEntry.STATE_EVENT:
			case CGameListEntry.CHANGED_EVENT:
				update((CGame) event.source);
				break;
			case CGameListEntry.GONE_EVENT:
				((CGame) event.source).removeListener(this);
				update((CGame) event.source);
				break;
			}
		}
	}

	private void update(CGame game) {
		// A game is offered only if you hold a main role with a team (0 or more) in it, and it is
		// not joined, closed or over.
		boolean resumable = !game.isJoined() && !game.isClosed() && !game.isOver()
		 && game.gameType.isMainRole(game.getRole())
		 && game.getRole().team >= 0;
		// contains() before add() keeps a game from being listed twice. add and remove return true
		// only on a real change, so CHANGED_EVENT fires only then.
		boolean changed = resumable ? !games.contains(game) && games.add(game)
		 : games.remove(game);
		if (changed && listener != null)
			listener.handleEvent(new Event(this, CHANGED_EVENT));
	}
}
