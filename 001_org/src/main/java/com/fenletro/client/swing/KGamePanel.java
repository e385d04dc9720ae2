package com.fenletro.client.swing;

import com.fenletro.client.KCGame;
import com.fenletro.shared.KRole;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.sgf.FileIo;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.SgfRes;
import org.garbefen.go.sgf.Tree;
import org.garbefen.go.swing.Editor;
import org.garbefen.go.swing.GameWindow;
import org.garbefen.go.swing.GamePanel;
import org.garbefen.go.swing.GobanController;
import org.garbefen.go.swing.GobanWidget;
import org.garbefen.go.swing.PlayerWidget;
import org.garbefen.go.swing.StoneWidget;
import org.garbefen.go.swing.Updater;
import org.garbefen.go.swing.sgf.SSgfRes;
import org.garbefen.go.swing.sgf.SgfGamePanel;
import org.garbefen.go.swing.sgf.gameInfo.DisplayWindow;
import org.garbefen.garbefen.client.CChannel;
import org.garbefen.garbefen.client.CGameListEntry;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.swing.ClientWindow;
import org.garbefen.garbefen.client.swing.CommentViewer;
import org.garbefen.garbefen.client.swing.GameAccessList;
import org.garbefen.garbefen.client.swing.GuiClientUtil;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.garbefen.shared.Role;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.MsgOut;
import org.garbefen.util.swing.Prefs;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.SingletonWindow;

/**
 * A go game on the server, to play, watch or (as the owner of a demonstration or review) edit.
 * The record is the game's own tree, kept in step with the server's. A player moves by clicking
 * when it is their move, passes with the pass button, resigns, and after two passes marks dead
 * stones (shift-click to mark a group alive again) and presses Done. The owner of an editable
 * game edits it with the editing tools; every change goes to the server. Watchers, and
 * everybody once the game is over, may move through the record. Under the comments is the game's
 * chat. While its window is open the panel is kept in client.objects under its game.
 * <p>
 * A record uploaded to a room (KRoomPanel.upload) is left in client.objects under GAME_START_KEY
 * (its load warnings under UPLOAD_WARNING_KEY); the panel of the demonstration it starts puts it
 * into the game.
 */
public class KGamePanel extends GamePanel implements EventListener {
	/** Key in client.objects of a record waiting to go into a new demonstration. */
	public static final Object GAME_START_KEY = new Object();
	/** Key in client.objects of the load warnings of that record. */
	public static final Object UPLOAD_WARNING_KEY = new Object();

	private final Client client;
	private final KCGame cGame;
	private final ClientWindow clientWin;
	private KGameUpdater updater;
	private CommentViewer commentViewer;
	private final JButton resignBut = new JButton(Defs.getString(KSRes.RESIGN));
	private final JButton doneBut = new JButton(Defs.getString(KSRes.DONE));
	private final JMenuItem saveAsMI = new JMenuItem(Defs.getString(SCRes.SAVE_AS));
	private final JMenuItem viewOfflineMI = new JMenuItem(Defs.getString(SCRes.VIEW_OFFLINE));
	private final JMenuItem setPlayersMI = new JMenuItem(Defs.getString(KSRes.SET_PLAYERS));
	private final JMenuItem accessListMI = new JMenuItem(Defs.getString(KSRes.ACCESS_LIST_MI));
	private final SingletonWindow accessListWin = new SingletonWindow();
	private boolean wasOver;

	/**
	 * Call init before the panel is shown.
	 */
	public KGamePanel(Client client, KCGame cGame, ClientWindow clientWin) {
		this.client = client;
		this.cGame = cGame;
		this.clientWin = clientWin;
	}

	/** Build the panel for the game. */
	public void init() {
		// Must come first: it builds the updater used below.
		init(cGame.getTree(), null);
		// Registered under its game until closed removes it.
		client.objects.put(cGame, this);
		// Starts at the game's state now, so a game already over when opened shows no result
		// notice.
		wasOver = cGame.isOver();
		Role role = cGame.getRole();
		updater.setIAmPlaying(isPlayer());
		updater.setSoundEnabled(true);

		ArrayList<JMenuItem> items = new ArrayList<JMenuItem>();
		items.add(rulesMI);
		items.add(scoreEstMI);
		items.add(null);
		items.add(saveAsMI);
		items.add(viewOfflineMI);
		saveAsMI.addActionListener(this);
		viewOfflineMI.addActionListener(this);
		// Only the owner gets these items: set players for editable games, the access list for
		// private ones.
		if (role != null && role == cGame.gameType.owner) {
			items.add(null);
			if (cGame.gameType.isEditable()) {
				items.add(setPlayersMI);
				setPlayersMI.addActionListener(this);
			}
			if (cGame.isPrivate()) {
				items.add(accessListMI);
				accessListMI.addActionListener(this);
			}
		}
		setGameInfoMenuItems(items.toArray(new JMenuItem[0]));
		resignBut.addActionListener(this);
		doneBut.addActionListener(this);

		// The owner edits with all tools; everybody else gets the map and the play controller.
		if (isEditor()) {
			Editor editor = new Editor(this);
			editor.addToolMenu(new JComponent[0]);
			editor.addMap();
			editor.setTool(Editor.PLAY);
			setNodeChangeEnabled(true);
			// After the editor is set up, so the uploaded record reaches the server through the
			// tree's listener.
			startUpload();
		} else {
			new Editor(this).addMap();
			getGobanWidget().setController(new PlayController());
		}
		cGame.addListener(this);
		updateState();
	}

	/** @return the client game shown. */
	public KCGame getCGame() {
		return cGame;
	}

	/** @return true if you play a color in this game. */
	private boolean isPlayer() {
		Role role = cGame.getRole();
		// Editable games have no players, even for a role with a color; team below 0 is a role
		// without one.
		return role != null && role.team >= 0 && cGame.gameType.isMainRole(role)
		 && !cGame.gameType.isEditable();
	}

	/** @return true if you own this demonstration or review, so you edit its record. */
	private boolean isEditor() {
		Role role = cGame.getRole();
		return cGame.gameType.isEditable() && role != null && role == cGame.gameType.owner;
	}

	/** @return the color you move for now, or -1 if you may not move. */
	private int myMove() {
		if (!isPlayer() || cGame.isOver() || cGame.isScoring())
			return -1;
		int team = cGame.getRole().team;
		// Also -1 while it is the other color's move.
		return getGame().getWhoseMove() == team ? team : -1;
	}

	/** A record uploaded to a room waits for this demonstration: put it in. */
	private void startUpload() {
		// Both keys are taken out whether used or not, so a record goes into at most one
		// demonstration.
		Object tree = client.objects.remove(GAME_START_KEY);
		Object warnings = client.objects.remove(UPLOAD_WARNING_KEY);
		// Only into an empty record, so reopening a demonstration with moves adds nothing.
		if (tree instanceof Tree && getSgfTree().root.countChildren() == 0) {
			cGame.sendUpload((Tree) tree);
			if (warnings != null && warnings.toString().length() > 0)
				GuiClientUtil.get(client).showLoadWarnings(warnings.toString(), this);
		}
	}

	@Override
	protected Updater buildUpdater(GobanWidget goban, Tree tree) {
		updater = new KGameUpdater(cGame, goban, tree);
		return updater;
	}

	@Override
	protected PlayerWidget buildPlayerWidget(int color, Game game) {
		User user = cGame.getPlayer(color == Game.WHITE ? KRole.WHITE : KRole.BLACK);
		KPlayerWidget widget = new KPlayerWidget(color, game, null,
		 user == null ? getPlayerName(color) : user.getNameAndRank(),
		 user == null ? 0 : user.getRank());
		// Pictures are kept for subscribers.
		if (user != null && user.isSubscribed())
			widget.setImage(user, GuiClientUtil.get(client));
		return widget;
	}

	@Override
	protected JComponent buildCommentWidget() {
		commentViewer = new CommentViewer(client, cGame);
		// The updater must already be built here.
		updater.setCommentViewer(commentViewer);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(commentViewer, BorderLayout.CENTER);
		panel.add(commentViewer.getInput(), BorderLayout.SOUTH);
		return panel;
	}

	@Override
	protected void buildControlButtonList(ArrayList<JComponent> buttons) {
		buttons.add(helpBut);
		buttons.add(gameInfoBut);
		buttons.add(getGobanWidget().passBut);
		buttons.add(resignBut);
		buttons.add(doneBut);
		// Button order: help, info, pass, resign, done, those of the superclass, close last.
		super.buildControlButtonList(buttons);
		buttons.add(closeBut);
	}

	@Override
	protected String helpUrl() {
		return "client/game.html";
	}

	@Override
	protected AFrame buildGameInfoWindow() {
		return new DisplayWindow(getSgfTree(), this, false);
	}

	/** Leave the game; the window goes when the server says you left. */
	@Override
	public void closePressed() {
		// A joined game closes when the UNJOINED_EVENT calls closed; otherwise at once.
		if (cGame.isJoined())
			cGame.sendUnjoinRequest();
		else
			closed();
	}

	private void closed() {
		cGame.removeListener(this);
		client.objects.remove(cGame);
		emit(CLOSE_EVENT);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object src = event.getSource();
		if (src == resignBut) {
			final String yes = Defs.getString(SURes.YES);
			new MsgOut(Defs.getString(SCRes.CONFIRM_TITLE), Defs.getString(KSRes.RESIGN_SURE),
			 3, this, new String[] {yes, Defs.getString(SURes.CANCEL)}, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only the yes button resigns.
					if (e.getActionCommand().equals(yes))
						cGame.sendResign();
				}
			});
		} else if (src == doneBut) {
			cGame.sendDone();
		} else if (src == saveAsMI) {
			GuiClientUtil.get(client).save(this, cGame.getGameSummary(), getSgfTree());
		} else if (src == viewOfflineMI) {
			// A copy of the tree, so offline edits leave the game's record alone.
			new GameWindow(SSgfRes.EDITOR_TITLE, null,
			 new SgfGamePanel(new FileIo(new Tree(getSgfTree()))));
		} else if (src == setPlayersMI) {
			new SetPlayersWindow(cGame, (javax.swing.JFrame) SwingUtilities.getWindowAncestor(this));
		} else if (src == accessListMI) {
			if (!accessListWin.raiseIfOpen())
				accessListWin.setWindow(new GameAccessList(client, cGame, this));
		} else
			super.actionPerformed(event);
	}

	public void handleEvent(Event event) {
		switch (event.type) {
		case CChannel.JOINED_EVENT:
			// The game was opened again from a list: show its window.
			Window win = SwingUtilities.getWindowAncestor(this);
			if (win != null)
				win.toFront();
			break;
		case CChannel.UNJOINED_EVENT:
			closed();
			break;
		case CGameListEntry.STATE_EVENT:
			updateState();
			break;
		}
	}

	/** The state of play changed: set the buttons, and tell the result when the game ends. */
	private void updateState() {
		boolean over = cGame.isOver();
		boolean player = isPlayer();
		resignBut.setEnabled(player && !over);
		// getRole() is only read when player is true, and isPlayer has checked it is not null.
		doneBut.setEnabled(player && cGame.isScoring() && !cGame.isDoneSent(cGame.getRole().team));
		if (!isEditor())
			setNodeChangeEnabled(!player || over);
		getGobanWidget().enablePassBut();
		// Told once, when the game changes to over.
		if (over && !wasOver) {
			Prop result = getSgfTree().root.findProp(Prop.RESULT);
			if (result != null)
				new MsgOut(Defs.getString(SCRes.NOTICE_TITLE),
				 Defs.getString(KSRes.GAME_OVER, resultText(result)), 1, this);
		}
		wasOver = over;
	}

	/** @return a result as games are scored in the lists ("W+6.5"), or the way it was won. */
	static String resultText(Prop result) {
		float score = result.getFloat();
		switch (result.getInt()) {
		case Prop.RESULT_SCORE:
			return IBundle.get().formatScore(score);
		case Prop.RESULT_RESIGN:
			// The sign of the score picks the winner: above zero gives 1, zero or less 0.
			return Defs.getString(KSRes.RESULT_WIN_BY, new Object[] {
				score > 0 ? 1 : 0, Defs.getString(SgfRes.RESIGNATION)});
		case Prop.RESULT_TIME:
			return Defs.getString(KSRes.RESULT_WIN_BY, new Object[] {
				score > 0 ? 1 : 0, Defs.getString(SgfRes.TIME)});
		case Prop.RESULT_FORFEIT:
			return Defs.getString(KSRes.RESULT_WIN_BY, new Object[] {
				score > 0 ? 1 : 0, Defs.getString(SgfRes.FORFEIT)});
		case Prop.RESULT_VOID:
			return Defs.getString(SgfRes.VOID);
		default:
			return Defs.getString(SgfRes.UNKNOWN);
		}
	}

	// ------------------------------------------------------------------
	// What the board and the buttons may change: only the owner of an editable game changes
	// the record; everybody else only moves through it.
	// ------------------------------------------------------------------

	@Override
	public void changeActiveNode(Node node) {
		// Anybody may move through the record; only changes of it are kept to the editor.
		getSgfTree().setActiveNode(node);
	}

	@Override
	public void addProp(Node node, Prop prop) {
		if (!isEditor())
			return;
		// Null means the active node.
		if (node == null)
			node = getSgfTree().getActiveNode();
		// A move goes into a new node, as does a stone added to a node that holds a move.
		if (prop.type == Prop.MOVE || (prop.type == Prop.ADD_STONE && node.findProp(Prop.MOVE) != null)) {
			Node child = getSgfTree().addNode(node);
			// The new node becomes active only if it was added below the active one.
			if (node == getSgfTree().getActiveNode())
				getSgfTree().setActiveNode(child);
			node = child;
		}
		node.add(prop);
	}

	@Override
	public void removeProp(Node node, Prop prop) {
		if (isEditor())
			node.remove(prop);
	}

	@Override
	public void addNode(Node parent, boolean makeChildActive) {
		if (!isEditor())
			return;
		Node child = getSgfTree().addNode(parent);
		if (makeChildActive)
			getSgfTree().setActiveNode(child);
	}

	@Override
	protected boolean changeWhoseMove(int newWhoseMove) {
		// Not once play is over.
		if (!isEditor() || getGame().isPlayOver())
			return false;
		// Replaces any earlier whose-move property, so the node holds one.
		getSgfTree().getActiveNode().removeType(Prop.WHOSE_MOVE);
		getSgfTree().getActiveNode().add(new Prop(Prop.WHOSE_MOVE, newWhoseMove));
		getGame().setWhoseMove(newWhoseMove);
		return true;
	}

	@Override
	protected void changeScoreMarks(boolean removingScore) {
		// Only removal of marks is handled; every dame, then every territory mark, is taken off
		// the node one by one.
		if (!isEditor() || !removingScore)
			return;
		Node node = getSgfTree().getActiveNode();
		Prop mark;
		while ((mark = node.findProp(Prop.DAME)) != null)
			node.remove(mark);
		while ((mark = node.findProp(Prop.TERRITORY)) != null)
			node.remove(mark);
	}

	/**
	 * The board of players and watchers: a player clicks to move when it is their move, and
	 * marks dead stones while the game is scored; watchers' clicks do nothing.
	 */
	private class PlayController implements GobanController {
		public void boardClicked(Loc loc, int modifiers, boolean shifted) {
			int cursor = getCursor(loc, modifiers, shifted);
			if (cursor == 2) {
				org.garbefen.util.swing.Defs.ringBell();
			} else if (cursor == StoneWidget.COLOR_CURSOR) {
				// Shift marks the group alive, a plain click dead.
				cGame.sendMarkLife(loc, shifted);
			} else {
				cGame.sendMove(loc);
			}
		}

		public int getCursor(Loc loc, int modifiers, boolean shifted) {
			Game game = getGame();
			if (!cGame.isJoined())
				return 2;
			// While scoring only stones can be clicked, not pass.
			if (isPlayer() && cGame.isScoring() && !cGame.isOver()) {
				return !loc.equals(Loc.PASS) && game.getColor(loc) != Game.EMPTY
				 ? StoneWidget.COLOR_CURSOR : 2;
			}
			int color = myMove();
			// Passing is always allowed on your move; other points must be legal.
			if (color < 0 || (!loc.equals(Loc.PASS) && game.isLegal(loc) != Game.LEGAL))
				return 2;
			return color;
		}

		public boolean useAntiSkid() {
			return Prefs.getBoolean(SetPrefsWindow.ANTI_SKID_ON_PREF, false);
		}

		public boolean isCapsLockShift() {
			return false;
		}

		public void setGame(Game newGame) {
			// The board always shows the panel's game, which getCursor reads.
		}
	}
}
