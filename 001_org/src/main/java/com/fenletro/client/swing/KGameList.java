package com.fenletro.client.swing;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import org.garbefen.garbefen.client.CChallenge;
import org.garbefen.garbefen.client.CGameContainer;
import org.garbefen.garbefen.client.CGameListEntry;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.swing.GameList;
import org.garbefen.util.swing.AList;

/** A list of go games; each row is drawn by a KGameSummaryRenderer from the game's summary. */
public class KGameList extends GameList {

	/**
	 * @param container the room or global list whose games are shown
	 * @param client the client
	 * @param flags the GameList flags
	 */
	public KGameList(CGameContainer container, Client client, int flags) {
		// One renderer is shared by every row.
		super(container, client, flags, new EntryRenderer());
	}

	/**
	 * A challenge was joined from this list: open its window.
	 */
	@Override
	protected void buildChalWin(CChallenge<?> chal) {
		// The window is placed by this list.
		new KChallengeWindow(client, chal, this);
	}

	/** Draws an entry by its game summary; the entry under the mouse is highlighted. */
	private static class EntryRenderer implements ListCellRenderer<CGameListEntry> {
		private final KGameSummaryRenderer summaryRenderer = new KGameSummaryRenderer();

		@SuppressWarnings({"unchecked", "rawtypes"})
		public Component getListCellRendererComponent(JList<? extends CGameListEntry> list,
		 CGameListEntry entry, int index, boolean isSelected, boolean cellHasFocus) {
			// The summary renderer reads the row under the mouse from the list (an AList's).
			summaryRenderer.getListCellRendererComponent((JList) list, entry.getGameSummary(),
			 index, isSelected, cellHasFocus);
			// Only the row under the mouse gets the selection color, whatever isSelected says; the
			// cast holds for the AList inner lists this renders.
			summaryRenderer.setBackground(UIManager.getColor(
			 ((AList<?>.InnerList) list).mouseUnder() == entry
			 ? "org.garbefen.selTextBg" : "org.garbefen.inputBg"));
			// The same component serves every row, so each call must set all of it.
			return summaryRenderer;
		}
	}
}
