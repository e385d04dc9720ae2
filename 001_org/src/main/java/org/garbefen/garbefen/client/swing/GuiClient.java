/*
 * Links a network Client to its Swing front end. The constructor builds the client through a
 * subclass hook with a GuiConnMutex, creates the per-client GuiClientUtil and subscribes to client
 * events; go() then starts the client. handleEvent routes each numeric event type to a window or
 * dialog, and opens the main ClientWindow when login succeeds. Game and playback entries get a
 * separate listener that opens their windows. A fatal error marks a final-error dialog and
 * disables the widgets in every other window.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.client.CChannel;
import org.garbefen.garbefen.client.CConvo;
import org.garbefen.garbefen.client.CDetailsChannel;
import org.garbefen.garbefen.client.CGame;
import org.garbefen.garbefen.client.CGameListEntry;
import org.garbefen.garbefen.client.CGlobalGames;
import org.garbefen.garbefen.client.CPlayback;
import org.garbefen.garbefen.client.CRoom;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.ClientRes;
import org.garbefen.garbefen.client.ConnMutex;
import org.garbefen.garbefen.client.Connector;
import org.garbefen.garbefen.shared.ClientType;
import org.garbefen.garbefen.shared.Friend;
import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.MsgOut;
import org.garbefen.util.swing.Prefs;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.SingletonWindow;
import org.garbefen.util.swing.TBlock;

/**
 * Builds a Swing client and drive it.
 * After calling the constructor, you can make as many calls as you want
 * to do any setup you wish on the components,
 * then you call {@link #go} to drive the client.
 */
public abstract class GuiClient implements EventListener {
	/**
	 * Preferences key under which the id from event 106 is saved; the four-argument constructor
	 * reads it back, using 0 if it is absent.
	 */
	private static final String CLIENT_ID_PREF = "Z}TC_?~D";
	/**
	 * Window name given to the final-error dialog so disableAllWidgets can skip it.
	 */
	private static final String FINAL_ERROR_NAME = "bsYpZ5fJ";

	private ClientWindow clientWin; // builtin main client window
	private final Client client;
	/**
	 * Once set, event 87 disables widgets instead of closing the main window, and no second final
	 * error comes from that event.
	 */
	private boolean finalErr = false;
	private ResumeMenu resumeMenu;
	private final SingletonWindow tournNotifyWin = new SingletonWindow();
	/**
	 * One shared method reference, so the same listener object is added to every game and playback
	 * entry.
	 */
	private final EventListener gameListener = this::gameEvent;
	
	/**
	 * Constructor
	 * @param userName the username to login with.
	 * @param password the password (cleartext) to login with.
	 * @param clientType the client type.
	 * @param connector the connector for the client.
	 */
	public GuiClient(String userName, String password, ClientType clientType,
	 Connector connector) {
		this(userName, password, clientType, connector,
		 Prefs.getLong(CLIENT_ID_PREF, 0));
	}

	/**
	 * Constructor
	 * @param userName the username to login with.
	 * @param password the password (cleartext) to login with.
	 * @param clientType the client type.
	 * @param connector the connector for the client.
	 * @param clientId the client id.
	 */
	public GuiClient(String userName, String password, ClientType clientType,
	 Connector connector, long clientId) {
		client = buildClient(
		 userName, password, clientType,
		 clientId, new GuiConnMutex(), connector
		);
		// Called for its side effect: the GuiClientUtil constructor stores itself in the client's
		// objects map, which the static helpers such as addToWindowList and get look up.
		buildGuiClientUtil();
		client.addListener(this);
	}

	/**
	 * Drive this client.
	 */
	public void go() {
		client.go();
	}

	public void handleEvent(Event event) {
		switch (event.type) {
		// Types 12 to 14 are notice, warning and error messages; GuiClientUtil.messageReceived
		// maps them to dialog kinds.
		case 12:
		case 13:
		case 14:
			GuiClientUtil.messageReceived(event, clientWin);
			break;
		// Rooms subscribed under type 90 send 15 here, which adds their panel to the main window.
		case 15:
			clientWin.addChat(
			 buildRoomPanel((CRoom) event.source, resumeMenu), true
			);
			break;
		case 86: // login succeeded
			// The main window is created only here; before login clientWin is null, a case that
			// event 87 and disableAllWidgets check for.
			clientWin = new ClientWindow(client);
			clientWin.setVisible(true);
			clientWin.loginSuccess();
			resumeMenu = buildResumeMenu();
			client.getMyTags();
			client.getMe().addListener(e -> clientWin.updateMe());
			break;
		case 87:
			// After a final error, or when the event carries a message, every window is disabled
			// so the error dialog stays usable. A bare event with no message only closes the main
			// window. A message becomes the final error only if none was set yet.
			if (finalErr || event.arg != null)
				disableAllWidgets();
			else if (clientWin != null) clientWin.dispose();
			if (!finalErr && event.arg != null)
				setFinalError(GuiClientUtil.messageReceived(
				 (String) event.arg, 14, null));
			break;
		case 88:
			buildViewUserWindow((CDetailsChannel) event.arg, clientWin);
			break;
		case 90:
			((CRoom) event.arg).addListener(this);
			break;
		case 91:
			ChatPane.announce(event, clientWin);
			break;
		case 93:
			setFinalError(GuiClientUtil.messageReceived(
			 (String) event.arg, 14, null));
			break;
		case 94: // new conversation
			CConvo convo = (CConvo) event.arg;
			// An unrequested conversation from a peer who is not a buddy and has an auth level
			// below 3 is refused with a no-chats reply if the main window rejects new chats. If
			// the peer is in the censored group, it is left instead. Buddies and peers at level 3
			// or above always get a panel.
			if (!convo.isRequested
			 && !client.getFriendsGroup(Friend.BUDDY)
			 .contains(convo.peer.name) && convo.peer.getAuthLevel() < 3) {
				if (!clientWin.isNewChatOk(convo.peer)) {
					convo.sendNoChats();
					convo = null;
				} else if (client.getFriendsGroup(Friend.CENSORED)
				 .contains(convo.peer.name)) {
					convo.sendUnjoinRequest();
					convo = null;
				}
			}
			if (convo != null) clientWin.addChat(
			 new ConvoPanel(convo, client, clientWin), convo.isRequested);
			break;
		case 95:
			GuiClientUtil.messageReceived(Defs.getString(ClientRes.IDLE_WARNING),
			 13, clientWin).addWindowListener(
			 new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					client.sendKeepAlive();
				}
			 }
			);
			break;
		case 97:
			GuiClientUtil.messageReceived(
			 Defs.getString(ClientRes.GAME_NOT_CREATED), 13, clientWin);
			break;
		case 96:
			((CGameListEntry) event.arg).addListener(gameListener);
			break;
		case 112:
		case 113:
			clientWin.setPlaybackList(client.getPlaybackList());
			break;
		case 120:
			((CPlayback) event.arg).addListener(gameListener);
			break;
		case 121:
			clientWin.addChat(buildGlobalGamePanel((CGlobalGames) event.arg), true);
			break;
		case 100:
			new MessagesWindow(
			 clientWin, (ArrayList) event.arg, client);
			break;
		case 104:
			// Kept final for the lambda, which sends a join request only when the Yes label comes
			// back as the action command.
			final GameSummary<?> gsum = (GameSummary<?>) event.arg;
			new MsgOut(Defs.getString(SCRes.JOIN_TITLE),
			 Defs.getString(ClientRes.GAME_READY, gsum.getLocalDesc()),
			 3, clientWin,
			 new String[] {
				Defs.getString(SURes.YES),
				Defs.getString(SURes.NO)
			 }, e -> {
				if (e.getActionCommand().equals(
				 Defs.getString(SURes.YES)))
					client.sendJoinRequest(gsum.id);
			 });
			break;
		case 105:
			internalError((Throwable) event.arg);
			break;
		case 129:
			clientWin.updateAutomatchStatus();
			break;
		case 106: // store the client id for later logins
			Prefs.putLong(CLIENT_ID_PREF, ((Long) event.arg).longValue());
			break;
		case 109:
			{
				Object[] arg = (Object[]) event.arg;
				final CRoom room = (CRoom) arg[0];
				final CGame game = (CGame) arg[1];
				final boolean isLate = ((Boolean) arg[2]).booleanValue();
				// A late tournament game gets a warning title and text, and any other game a
				// notice; answering Yes joins the game.
				tournNotifyWin.setWindow(new MsgOut(
				 Defs.getString(isLate ? SCRes.WARNING_TITLE : SCRes.NOTICE_TITLE),
				 Defs.getString(isLate ? SCRes.TOURN_LATE : SCRes.TOURN_READY,
				 room.getName()), 3, clientWin,
				 new String[] {
					Defs.getString(SURes.YES),
					Defs.getString(SURes.NO)
				 }, e -> {
					if (e.getActionCommand().equals(
					 Defs.getString(SURes.YES))) game.sendJoinRequest();
				 }));
			}
			break;
		case 110:
			GuiClientUtil.messageReceived(Defs.getString(
			 Defs.isApp() ? SCRes.NEW_VERSION_APP : SCRes.NEW_VERSION_WEB,
			 Defs.getString(ClientRes.LOCALE_ID)), 13, clientWin);
			break;
		case 111:
			setFinalError(GuiClientUtil.messageReceived(Defs.getString(
			 Defs.isApp() ? SCRes.TOO_OLD_APP : SCRes.TOO_OLD_WEB,
			 Defs.getString(ClientRes.LOCALE_ID)), 14, null));
			break;
		case 127:
			CChannel c = (CChannel) event.arg;
			// A null channel is shown as "-" in the refusal message.
			GuiClientUtil.messageReceived(Defs.getString(
			 ClientRes.CHANNEL_REFUSED, c == null ? "-" : c.getDescription()),
			 14, clientWin);
			break;
		case 134:
			GuiClientUtil.messageReceived(
			Defs.getString(event.arg instanceof CRoom ? SCRes.ROOM_PLUS_ONLY : ClientRes.PLUS_ONLY,
			 Config.get("webHost")), 13, clientWin);
			break;
		}
	}

	public ClientWindow getClientWindow() {
		return clientWin;
	}

	private void gameEvent(Event event) {
		Object channel = event.source;
		switch (event.type) {
		case 15:
			if (channel instanceof CGame) {
				CGame cGame = (CGame) channel;
				// Only games without an original game get a window of their own.
				if (cGame.getOriginalGame() == null) buildGameWindow(cGame);
			} else if (channel instanceof CPlayback) {
				buildPlaybackWindow((CPlayback) channel);
			}
			break;
		}
	}

	protected abstract void buildViewUserWindow(CDetailsChannel uc, AFrame c);
	protected abstract RoomPanel buildRoomPanel(
	 CRoom room, ResumeMenu endRematch);
	protected abstract Client buildClient(
	 String userName, String password, ClientType clientType,
	 long clientId, ConnMutex mutex, Connector connector);

	/**
	 * Get our client.
	 * @return our client object.
	 */
	public Client getClient() {
		return client;
	}

	protected abstract void buildGameWindow(CGame game);
	protected abstract void buildPlaybackWindow(CPlayback playback);
	protected abstract ResumeMenu buildResumeMenu();
	protected abstract GuiClientUtil buildGuiClientUtil();
	
	/**
	 * Marks the final error and names the dialog so disableAllWidgets leaves it enabled. Closing
	 * the dialog later disposes the main window.
	 */
	private void setFinalError(MsgOut msgOut) {
		finalErr = true;
		msgOut.setName(FINAL_ERROR_NAME);
		msgOut.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				if (clientWin != null) clientWin.dispose();
			}
		});
		GuiClientUtil.addToWindowList(client, msgOut);
	}

	protected abstract GlobalGamePanel buildGlobalGamePanel(CGlobalGames g);

	private void disableAllWidgets() {
		// Walks the component tree depth-first with an explicit stack, starting from the content
		// pane children of each listed window except the final-error dialog. Every component
		// except the main window's always-enabled widget is disabled, and each container pushes
		// its children in turn.
		Stack<Component[]> compLists = new Stack<Component[]>();
		for (JFrame w: GuiClientUtil.get(client).windowList.getWindows())
			if (!FINAL_ERROR_NAME.equals(w.getName()))
				compLists.push(w.getContentPane().getComponents());
		Component stillEnabledWidget = (clientWin == null) ? null
		 : clientWin.getAlwaysEnabledWidget();
		while (!compLists.isEmpty()) {
			Component[] comps = compLists.pop();
			for (Component comp: comps) {
				if (comp != stillEnabledWidget) comp.setEnabled(false);
				if (comp instanceof Container)
					compLists.push(((Container) comp).getComponents());
			}
		}
	}

	/**
	 * Prints the trace to standard error and opens a scrollable error frame. Out-of-memory errors
	 * get a short message with the admin address; other errors get the stack dump, version numbers
	 * and Java vendor and version.
	 */
	static public void internalError(Throwable t) {
		t.printStackTrace();
		CharArrayWriter stackDump = new CharArrayWriter();
		t.printStackTrace(new PrintWriter(stackDump, true));
		AFrame f = new AFrame(Defs.getString(SURes.ERROR));
		String msg;
		if (t instanceof OutOfMemoryError)
			msg = Defs.getString(
			 SCRes.OUT_OF_MEMORY, Config.get("adminEmail"));
		else {
			String beta = Config.get("version.beta");
			String bugfix = Config.get("version.bugfix");
			msg = Defs.getString(
			 SCRes.INTERNAL_ERROR, new Object[] {
				stackDump.toString(),
				Integer.valueOf(Config.get("version.major")),
				Integer.valueOf(Config.get("version.minor")),
				(beta == null) ? Integer.valueOf(bugfix) : (bugfix + beta),
				System.getProperty("java.vendor"),
				System.getProperty("java.version"),
				Config.get("adminEmail")
			 });
		}
		f.getContentPane().add(new JScrollPane(
		 new TBlock(msg, 60), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
		 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
		f.pack();
		f.setVisible(true);
	}
}
