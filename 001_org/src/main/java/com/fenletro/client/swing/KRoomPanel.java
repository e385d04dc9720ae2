/*
 * Room panel that builds KGameList lists and uploads a game record as a demonstration. upload
 * saves the warnings and the tree in the client's object map under keys shared with KGamePanel,
 * then asks the room for a new game. If creation fails, the saved tree is removed and a warning
 * dialog is shown.
 */
package com.fenletro.client.swing;

import com.fenletro.client.KCProposal;
import com.fenletro.shared.KGameType;
import com.fenletro.shared.KProposal;
import com.fenletro.shared.KRole;

import org.garbefen.go.Rules;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.garbefen.client.CRoom;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.ClientRes;
import org.garbefen.garbefen.client.swing.ClientWindow;
import org.garbefen.garbefen.client.swing.GameList;
import org.garbefen.garbefen.client.swing.ResumeMenu;
import org.garbefen.garbefen.client.swing.RoomPanel;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.garbefen.shared.GameType;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.MsgOut;

/** RoomPanel for KGS games. */
public class KRoomPanel extends RoomPanel {

	/**
	 * @param room The room shown.
	 * @param client The client.
	 * @param clientWin The client window.
	 * @param resumeMenu The resume menu.
	 */
	public KRoomPanel(
			CRoom room, Client client, ClientWindow clientWin, ResumeMenu resumeMenu) {
		super(room, client, clientWin, resumeMenu);
	}

	/**
	 * The warnings are stored before the request so they are available once the game starts.
	 */
	public void upload(final Tree tree, final String warnings, final boolean isPrivate) {
		this.client.objects.put(this.getUploadWarningKey(), warnings);

		final KCProposal prop = new KCProposal(KGameType.DEMONSTRATION);
		// The proposal is always a demonstration marked as uploaded.
		prop.setUploaded(true);

		// The rules are copied from the RULES property on the tree's root node.
		final Rules rules = new Rules(tree.root.findProp(Prop.RULES).getRules());
		// When the rules use fixed handicap, the handicap is reset to 0 before the rules go into
		// the proposal.
		if (rules.isFixedHandicap()) {
			rules.setHandicap(0);
		}
		prop.setRules(rules);
		((KProposal.KUserRole)prop.getUserRole(KRole.OWNER)).setUser(this.client.getMe());
		prop.setPrivate(isPrivate);

		// The tree must be in place before sending, since the start of the game is handled after
		// the request; on failure it is removed.
		this.client.objects.put(this.getGameStartKey(), tree);
		this.room.sendNewGameRequest(prop, "", true, new EventListener() {
			@Override
			public void handleEvent(final Event ev) {
				switch (ev.type) {
				case 97: // game creation failed
					KRoomPanel.this.client.objects.remove(KRoomPanel.this.getGameStartKey());

					new MsgOut(
						Defs.getString(SCRes.WARNING_TITLE),
						Defs.getString(ClientRes.GAME_NOT_CREATED),
						2, KRoomPanel.this
					);
					break;
				}
			}
		});

	}

	@Override
	protected GameList buildGameList(final int options) {
		return new KGameList(this.room, this.client, options);
	}

	protected Object getUploadWarningKey() {
		// Both keys come from KGamePanel, so the panel and this room agree on where the upload
		// data is kept.
		return KGamePanel.UPLOAD_WARNING_KEY;
	}

	protected Object getGameStartKey() {
		return KGamePanel.GAME_START_KEY;
	}

	@Override
	protected GameType getUploadGameType() {
		return KGameType.DEMONSTRATION;
	}

}
