/*
 * Shows one server-wide game container as a panel, with a title bar holding its localized name and
 * a close button above a game list built by a subclass. The container feeds events both to that
 * list and to this panel. For the fans container only, the panel tracks which game ids are
 * present. It emits 65537 when a new id arrives and 65538 when removals leave the set empty. Any
 * list reset emits 65540. Closing sends an unjoin request to the server and removes nothing
 * itself.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

import org.garbefen.garbefen.client.CGameListEntry;
import org.garbefen.garbefen.client.CGlobalGames;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.shared.GameContainers;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.IntHashSet;

public abstract class GlobalGamePanel extends ClientPanel
 implements EventListener, ActionListener {
	private final GameList gameList;
	private final CGlobalGames games;
	private IntHashSet knownGames;

	public GlobalGamePanel(Client client, CGlobalGames newGames) {
		setLayout(new BorderLayout());
		// Column flags for buildGameList: challenges give 1, fans 0, other types 4, and bit 2 is
		// always added, so the results are 3, 2 and 6.
		final int colTypes = (
		 (newGames.type == GameContainers.CHALLENGES) ? 1
		 : (newGames.type == GameContainers.FANS) ? 0 : 4)
		| 2;
		games = newGames;
		add("North", titlePanel);
		final String name = Defs.getString(SCRes.CONTAINER_BASE + newGames.type.ordinal());
		setName(name);
		titlePanel.add("xGrow=t", new JLabel(name));
		titlePanel.add("xGrow=f", popBut);
		titlePanel.add(closeBut);
		closeBut.addActionListener(this);

		gameList = buildGameList(newGames, client, colTypes);
		newGames.addListener(gameList);
		newGames.addListener(this);

		add(gameList);
		// Only the fans container tracks ids; for other types knownGames stays null and the add
		// and remove cases in handleEvent do nothing.
		if (newGames.type == GameContainers.FANS) knownGames = new IntHashSet();
	}

	@Override
	public String getSortKey() {
		return "0 " + games.type;
	}

	@Override
	public boolean closeForTournament() {
		return false;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == closeBut) close();
	}

	public void handleEvent(Event event) {
		switch (event.type) {
		case 16: // game list reset
			emit(65540);
			break;
		case 57: // game added
			if (knownGames != null
			 && knownGames.add(((CGameListEntry) event.arg).id))
				emit(65537);
			break;
		case 58: // game removed
			if (knownGames != null) {
				knownGames.remove(((CGameListEntry) event.arg).id);
				if (knownGames.isEmpty())
					emit(65538);
			}
			break;
		}
	}

	@Override
	public void close() {
		// Only the unjoin request is sent here; the panel is not removed directly.
		games.sendUnjoinRequest();
	}

	public GameContainers getType() {
		return games.type;
	}

	public abstract GameList buildGameList(
	 CGlobalGames newGames, Client client, int colTypes);
}
