package com.fenletro.client.swing;

import com.fenletro.client.KCProposal;
import com.fenletro.shared.KGameType;
import com.fenletro.shared.KProposal;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.UIManager;

import org.garbefen.go.Game;
import org.garbefen.go.Rules;
import org.garbefen.garbefen.client.CChallenge;
import org.garbefen.garbefen.client.CChannel;
import org.garbefen.garbefen.client.CGameListEntry;
import org.garbefen.garbefen.client.CRoom;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.swing.ChallengePlayer;
import org.garbefen.garbefen.client.swing.GuiClientUtil;
import org.garbefen.garbefen.shared.GameAction;
import org.garbefen.garbefen.shared.GameType;
import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.garbefen.shared.Role;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.ATextField;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.LabelPair;
import org.garbefen.util.swing.SURes;

/**
 * The window of a challenge (an offer to play a game). Its creator sets the kind of game, the
 * rules, the colors and a note, and opens it in a room; users who join it see the terms and
 * offer to play on them; the creator picks one of them as the opponent (the first to offer is
 * picked if nobody is) and presses Play, which starts the game. Changed terms go to the
 * challengers first, who then offer again. Closing the window leaves the challenge (the
 * creator's closing takes it away).
 */
public class KChallengeWindow extends DFrame implements EventListener, ActionListener {
	/** The kinds of game a challenge can offer. */
	private static final GameType[] TYPES = {KGameType.RANKED, KGameType.FREE, KGameType.TEACHING};

	private final Client client;
	private final CRoom room;
	private CChallenge<KCProposal> chal;
	private final boolean isCreator;
	private KCProposal prop;
	private final KChallengePlayer[] players = new KChallengePlayer[2];
	private final LitRulesWidget rulesWidget;
	private final JComboBox<String> typeIn = new JComboBox<String>();
	private final JCheckBox privateIn = new JCheckBox(Defs.getString(KSRes.PRIVATE_GAME));
	private final ATextField textIn = new ATextField(20);
	private final JButton okBut;
	private final JButton cancelBut;
	private final EventListener playerListener = this::playerEvent;
	private boolean updating = false;

	/**
	 * Set up a new challenge in a room.
	 */
	public KChallengeWindow(Client client, CRoom room, Component parent) {
		this(client, room, null, parent);
	}

	/**
	 * The window of a challenge just joined.
	 */
	public KChallengeWindow(Client client, CChallenge<?> chal, Component parent) {
		this(client, null, chal, parent);
	}

	@SuppressWarnings("unchecked")
	private KChallengeWindow(Client client, CRoom room, CChallenge<?> newChal,
	 Component parent) {
		super(Defs.getString(KSRes.CHALLENGE_TITLE), parent);
		this.client = client;
		this.room = room;
		// Unchecked cast: a challenge given here is taken to hold KCProposals, as KClient builds
		// them.
		chal = (CChallenge<KCProposal>) newChal;
		User me = client.getMe();
		// A new challenge is always your own.
		isCreator = chal == null || chal.isOwner();
		if (chal == null) {
			// Guests and unranked users start with a free game, others with a ranked one.
			boolean rankedOk = me.getRank() != User.RANK_NONE && !me.isGuest();
			prop = newProposal(rankedOk ? KGameType.RANKED : KGameType.FREE, new Rules());
		} else {
			setTitle(Defs.getString(KSRes.CHALLENGE_OF,
			 chal.getPlayer(chal.gameType.owner).getNameAndRank()));
			// A copy, so the window's edits do not touch the challenge's proposal until sent; a
			// challenger also takes a free place in it.
			prop = takePlace(chal.getProposal().copy());
		}

		for (GameType type : TYPES)
			typeIn.addItem(IBundle.get().getGameTypeDescription(type));
		typeIn.setSelectedItem(IBundle.get().getGameTypeDescription(prop.getGameType()));
		// Type and privacy are fixed once the challenge exists.
		typeIn.setEnabled(chal == null);
		typeIn.addActionListener(this);
		LabelPair.Group group = new LabelPair.Group();
		getMainPanel().add("xGrow=t,yGrow=f",
		 new LabelPair(Defs.getString(KSRes.GAME_TYPE), typeIn, group));
		for (int i = 0; i < players.length; ++i) {
			players[i] = new KChallengePlayer(i);
			getMainPanel().add("x=0", players[i]);
		}
		// Only the creator edits the rules and handicap.
		rulesWidget = new LitRulesWidget(prop.getRules(), isCreator);
		rulesWidget.setRulesEditable(isCreator);
		rulesWidget.setHcapEditable(isCreator);
		getMainPanel().add("x=0,yGrow=t", rulesWidget);
		privateIn.setSelected(prop.isPrivate());
		privateIn.setEnabled(chal == null);
		getMainPanel().add("x=0,yGrow=f", privateIn);
		if (chal == null)
			getMainPanel().add("x=0",
			 new LabelPair(Defs.getString(KSRes.CHALLENGE_NOTE), textIn, group));

		// OK creates the challenge, starts the game for its creator, or sends a challenger's
		// offer.
		okBut = addButton(Defs.getString(chal == null ? KSRes.CREATE_CHALLENGE
		 : isCreator ? KSRes.PLAY : SURes.OK), this);
		cancelBut = addButton(Defs.getString(SURes.CLOSE), this);
		// A new challenge is attached in created, when the server answers.
		if (chal != null)
			attach();
		updateGui();
		GuiClientUtil.addToWindowList(client, this);
		pack(parent);
		setVisible(true);
	}

	/** @return a proposal of this kind with you in its first place. */
	private KCProposal newProposal(GameType type, Rules rules) {
		KCProposal p = new KCProposal(type);
		p.setRules(rules);
		p.getUserRole(0).setUser(client.getMe());
		return p;
	}

	/** As a challenger, take the first free place of the creator's proposal. */
	private KCProposal takePlace(KCProposal p) {
		// The creator, and a challenger already placed, keep the proposal as it is.
		if (isCreator || p.getRole(client.getMe().name) != null)
			return p;
		for (KProposal.KUserRole<User> ur : p.getUserRoles()) {
			// Only the first empty place is taken; with none free the proposal is unchanged.
			if (ur.getUser() == null) {
				ur.setUser(client.getMe());
				break;
			}
		}
		return p;
	}

	private void attach() {
		chal.addListener(this);
		// Every user but you can be picked as the opponent; names are compared in canonical form.
		if (isCreator)
			for (User u : chal.getUsers())
				if (!u.canonName().equals(client.getMe().canonName()))
					players[1].add(u);
	}

	/** @return your action in the challenge. */
	private GameAction action() {
		if (chal == null)
			return GameAction.CHALLENGE_SETUP;
		GameAction action = chal.getAction(client.getMe().name);
		// With no action from the challenge, you may offer.
		return action == null ? GameAction.CHALLENGE_SUBMIT : action;
	}

	private void updateGui() {
		// While set, playerEvent ignores the events the rows fire as they are redrawn.
		updating = true;
		try {
			GameAction action = action();
			for (KChallengePlayer p : players)
				p.updateGui(prop, action, chal != null);
			okBut.setEnabled(isCreator || action == GameAction.CHALLENGE_SUBMIT);
		} finally {
			updating = false;
		}
	}

	public void actionPerformed(ActionEvent event) {
		Object src = event.getSource();
		if (src == typeIn) {
			// The combo's items follow TYPES in order, so the index picks the type.
			GameType type = TYPES[typeIn.getSelectedIndex()];
			if (type != prop.getGameType()) {
				// A new type starts a fresh proposal with only you placed, keeping the rules now
				// in the widget.
				prop = newProposal(type, new Rules(rulesWidget.getRules()));
				updateGui();
			}
		} else if (src == okBut) {
			okPressed();
		} else if (src == cancelBut) {
			dispose();
		}
	}

	private void okPressed() {
		if (chal == null) {
			// Terms that fail verification are not sent.
			if (!rulesWidget.verifyInput(true))
				return;
			prop.setRules(new Rules(rulesWidget.getRules()));
			prop.setPrivate(privateIn.isSelected());
			// Disabled while the server answers; only created enables it again, when it shows an
			// error.
			okBut.setEnabled(false);
			room.sendNewGameRequest(prop, textIn.getText(), false, new EventListener() {
				public void handleEvent(Event event) {
					created(event);
				}
			});
		} else if (isCreator) {
			if (!rulesWidget.verifyInput(true))
				return;
			prop.setRules(new Rules(rulesWidget.getRules()));
			User opponent = players[1].getUser();
			// The chosen opponent's offer, by name; null if they have not offered.
			KCProposal offered = opponent == null ? null : chal.getSubmission(opponent.name);
			if (offered == null) {
				new Errout(Defs.getString(KSRes.CHOOSE_OPPONENT), this);
			} else if (sameTerms(prop, offered)) {
				chal.sendAccept(prop);
			} else {
				// The challengers must offer again on the new terms.
				chal.sendProposal(prop);
			}
		} else {
			chal.sendSubmit(prop);
			// Disabled after offering; updateGui sets it again on the next state change.
			okBut.setEnabled(false);
		}
	}

	/** The answer to the creation of the challenge. */
	@SuppressWarnings("unchecked")
	private void created(Event event) {
		if (event.type == CChannel.JOINED_EVENT && event.arg instanceof CChallenge) {
			// A window closed while waiting leaves the challenge just made.
			if (!isDisplayable()) {
				((CChallenge<?>) event.arg).sendUnjoinRequest();
				return;
			}
			chal = (CChallenge<KCProposal>) event.arg;
			typeIn.setEnabled(false);
			privateIn.setEnabled(false);
			okBut.setText(Defs.getString(KSRes.PLAY));
			attach();
			updateGui();
		} else if (event.type == 97) {
			okBut.setEnabled(true);
			new Errout((String) event.arg, this);
		}
	}

	/** @return true if both proposals put the same users in the same roles on the same rules. */
	private static boolean sameTerms(KCProposal a, KCProposal b) {
		// Rules must be equal and the places as many; a place without a user on either side never
		// matches.
		if (!a.getRules().equals(b.getRules()) || a.getUserRoles().size() != b.getUserRoles().size())
			return false;
		for (KProposal.KUserRole<User> ur : a.getUserRoles()) {
			// Places are matched by role, not by position, so swapped colors are different terms.
			KProposal.KUserRole<User> other = b.getUserRole(ur.getRole());
			if (other == null || ur.getUser() == null || other.getUser() == null
			 || !ur.getUser().canonName().equals(other.getUser().canonName()))
				return false;
		}
		return true;
	}

	/** Events of the challenge. */
	public void handleEvent(Event event) {
		switch (event.type) {
		case CChannel.USER_ADDED_EVENT:
			// Only the creator keeps the possible opponents.
			if (isCreator)
				players[1].add((User) event.arg);
			break;
		case CChannel.USER_REMOVED_EVENT:
			if (isCreator)
				players[1].remove((User) event.arg);
			break;
		case CGameListEntry.STATE_EVENT:
			stateChanged();
			break;
		// Leaving the challenge or its going away closes the window.
		case CChannel.UNJOINED_EVENT:
		case CGameListEntry.GONE_EVENT:
			dispose();
			break;
		}
	}

	private void stateChanged() {
		if (isCreator) {
			// The first user to offer becomes the opponent if none is chosen yet.
			if (players[1].getUser() == null) {
				// Submissions in the map's order; a name with no known user is passed over.
				for (String name : chal.getSubmissions().keySet()) {
					User u = client.getUser(name);
					if (u != null) {
						players[1].setUser(u);
						break;
					}
				}
			}
			User opponent = players[1].getUser();
			KCProposal offered = opponent == null ? null : chal.getSubmission(opponent.name);
			for (KChallengePlayer p : players)
				p.highlightChanges(offered == null ? null : prop, offered == null ? prop : offered);
			rulesWidget.highlightChanges(offered == null ? null : offered.getRules());
			updateGui();
		} else {
			// A challenger takes the creator's new terms, again claiming a free place.
			prop = takePlace(chal.getProposal().copy());
			rulesWidget.setRules(prop.getRules());
			updateGui();
		}
	}

	/** Events of the players' rows: a color, a user or a decline was chosen. */
	private void playerEvent(Event event) {
		if (updating)
			return;
		KChallengePlayer player = (KChallengePlayer) event.source;
		switch (event.type) {
		case ChallengePlayer.CHANGE_ROLE_EVENT:
			// Swap the colors of the two places.
			Role first = prop.getUserRole(0).getRole();
			prop.getUserRole(0).setRole(prop.getUserRole(1).getRole());
			prop.getUserRole(1).setRole(first);
			updateGui();
			break;
		case ChallengePlayer.CHANGE_USER_EVENT:
			prop.getUserRole(player.playerNum).setUser((User) event.arg);
			// A new opponent is handled as a state change, so highlights and the OK button are set
			// again.
			stateChanged();
			break;
		case ChallengePlayer.DECLINE_USER_EVENT:
			chal.sendDecline(((User) event.arg).name);
			break;
		}
	}

	@Override
	public void dispose() {
		if (chal != null) {
			chal.removeListener(this);
			// The listener is removed first, so the unjoin answer does not call dispose again;
			// only a joined challenge is left.
			if (chal.isJoined())
				chal.sendUnjoinRequest();
		}
		super.dispose();
	}

	/** One place of the proposal: its color, its user, and whether the user is ready. */
	private class KChallengePlayer
	 extends ChallengePlayer<KProposal.KUserRole<User>, KCProposal> {
		KChallengePlayer(int playerNum) {
			super(KChallengeWindow.this.client, KChallengeWindow.this.playerListener,
			 KChallengeWindow.this.isCreator, KChallengeWindow.this.prop, playerNum,
			 KChallengeWindow.this.chal);
		}

		/** The first place is the creator's own. */
		@Override
		protected boolean isPlayerFixed() {
			// The creator's place cannot change hands.
			return playerNum == 0;
		}

		/** Left the stone of the place's color, right its handicap (black) or komi (white). */
		@Override
		protected Icon buildIcon(KCProposal proposal, boolean isLeft) {
			Role role = proposal.getUserRole(playerNum).getRole();
			// A place without a role is drawn black.
			int color = role == null ? Game.BLACK : role.team;
			if (isLeft)
				return new StoneIcon(color, null);
			Rules rules = proposal.getRules();
			// Color -1 draws only the text: handicap for black, komi for white.
			return new StoneIcon(-1, color == Game.BLACK
			 ? Defs.getString(KSRes.HC) + rules.getHandicap()
			 : Defs.getString(KSRes.KM) + Game.SCORE_FORMATTER.format(rules.getKomi()));
		}
	}

	/** A stone of a color, or (color -1) a short text, one line high. */
	private static class StoneIcon implements Icon {
		private final int color;
		private final String text;

		StoneIcon(int color, String text) {
			this.color = color;
			this.text = text;
		}

		public int getIconHeight() {
			return UIManager.getInt("org.garbefen.fontH");
		}

		public int getIconWidth() {
			// A stone is square, one line high; text gets three line heights of width.
			return text == null ? getIconHeight() : getIconHeight() * 3;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			int h = getIconHeight();
			if (text == null) {
				g.setColor(color == Game.WHITE ? Color.white : Color.black);
				// Inset by one pixel so the outline fits inside the icon.
				g.fillOval(x + 1, y + 1, h - 2, h - 2);
				g.setColor(Color.black);
				g.drawOval(x + 1, y + 1, h - 2, h - 2);
			} else {
				g.setColor(c.getForeground());
				FontMetrics fm = g.getFontMetrics();
				// Centers the text line: with h 16, ascent 12 and descent 3 the baseline is y +
				// 12.
				g.drawString(text, x + 1, y + (h + fm.getAscent() - fm.getDescent()) / 2);
			}
		}
	}
}
