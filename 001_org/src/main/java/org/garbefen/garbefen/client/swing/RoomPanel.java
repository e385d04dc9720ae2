package org.garbefen.garbefen.client.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.garbefen.garbefen.client.CChannel;
import org.garbefen.garbefen.client.CRoom;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.shared.ChatMode;
import org.garbefen.garbefen.shared.GameType;
import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.GCLayout;

/**
 * A room: its games above its chat, the users in it beside them, and buttons to start a game, to
 * upload a game record to show it to the room, and to finish one of your unfinished games. The
 * moderators of a moderated room also get the moderation tab beside the chat. The panel is kept
 * in client.objects under its room while it is open (GuiClientUtil.uploadFile finds it there).
 */
public abstract class RoomPanel extends ClientPanel
 implements EventListener, ActionListener {
	protected final CRoom room;
	protected final Client client;
	protected final ClientWindow clientWin;
	private final ResumeMenu resumeMenu;
	private final GameList gameList;
	private final UserList userList;
	private final RoomChat chatPane;
	private final JButton newGameBut = new JButton(Defs.getString(SCRes.NEW_GAME));
	private final JButton uploadBut;
	private final JButton resumeBut = new JButton(Defs.getString(SCRes.RESUME));

	public RoomPanel(CRoom room, Client client, ClientWindow clientWin, ResumeMenu resumeMenu) {
		this.room = room;
		this.client = client;
		this.clientWin = clientWin;
		this.resumeMenu = resumeMenu;
		setName(room.getName());
		// Registered here and removed only in closed(). Until then GuiClientUtil.uploadFile can
		// find this panel by its room.
		client.objects.put(room, this);

		titlePanel.add("xGrow=t", new JLabel(room.getName()));
		titlePanel.add("xGrow=f", popBut);
		titlePanel.add(closeBut);
		closeBut.addActionListener(this);
		add("xGrow=t,yGrow=f", titlePanel);

		// 0 asks for no GameList options.
		gameList = buildGameList(0);
		chatPane = new RoomChat();
		JComponent chat = chatPane;
		// Only the owner of a moderated room gets the moderation tabs; everyone else gets the
		// plain chat. The input line goes under either one.
		if (room.getChatMode() == ChatMode.MODERATED && room.isOwner())
			chat = ModerationPane.buildModerationTabs(client, chatPane, room);
		JPanel chatPanel = new JPanel(new GCLayout());
		chatPanel.setOpaque(false);
		chatPanel.add("xGrow=t,yGrow=t", chat);
		chatPanel.add("x=0,yGrow=f", chatPane.getInput());
		JSplitPane gamesAndChat = new JSplitPane(JSplitPane.VERTICAL_SPLIT, gameList, chatPanel);
		// The games get 40% of any extra height, the chat 60%.
		gamesAndChat.setResizeWeight(0.4);
		userList = new UserList(client, null, room);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, gamesAndChat, userList);
		// All extra width goes to games and chat; the user list keeps its width.
		split.setResizeWeight(1);
		add("x=0,yGrow=t", split);

		JPanel buttons = new JPanel(new GCLayout());
		buttons.setOpaque(false);
		uploadBut = new JButton(Defs.getString(SCRes.UPLOAD_GAME,
		 IBundle.get().getGameTypeDescription(getUploadGameType())));
		buttons.add("xGrow=t", newGameBut);
		buttons.add(uploadBut);
		buttons.add(resumeBut);
		add("x=0,yGrow=f", buttons);
		newGameBut.addActionListener(this);
		uploadBut.addActionListener(this);
		resumeBut.addActionListener(this);
		// With no menu the button starts disabled. Only events from the menu enable it again.
		if (resumeMenu != null) {
			resumeMenu.addListener(this);
			resumeBut.setEnabled(resumeMenu.hasGames());
		} else
			resumeBut.setEnabled(false);
		room.addListener(this);
	}

	public CRoom getRoom() {
		return room;
	}

	/** @return the list of the games of the room, with the given GameList flags. */
	protected abstract GameList buildGameList(int options);

	/** @return the kind of game an uploaded record becomes. */
	protected abstract GameType getUploadGameType();

	@Override
	public String getSortKey() {
		// "1 " sorts rooms before conversations, whose keys start with "2 ".
		return "1 " + room.getName();
	}

	@Override
	public boolean closeForTournament() {
		return false;
	}

	@Override
	public void close() {
		// A joined room only asks to leave. closed() runs when UNJOINED_EVENT arrives.
		if (room.isJoined())
			room.sendUnjoinRequest();
		else
			closed();
	}

	/**
	 * Undoes the constructor's registrations, so the room, the menu and client.objects no longer
	 * hold this panel.
	 */
	private void closed() {
		room.removeListener(this);
		if (resumeMenu != null)
			resumeMenu.removeListener(this);
		client.objects.remove(room);
		emit(CLOSE_ME_EVENT);
	}

	public void actionPerformed(ActionEvent event) {
		Object src = event.getSource();
		if (src == closeBut) {
			close();
		} else if (src == newGameBut) {
			GuiClientUtil.get(client).buildChallengeWindow(client, room, this);
		} else if (src == uploadBut) {
			GuiClientUtil.get(client).uploadFile(room, clientWin, false);
		} else if (src == resumeBut) {
			// Opens the menu just below the button.
			resumeMenu.show(resumeBut, 0, resumeBut.getHeight());
		}
	}

	public void handleEvent(Event event) {
		if (event.source == resumeMenu) {
			resumeBut.setEnabled(resumeMenu.hasGames());
		} else if (event.source == room && event.type == CChannel.UNJOINED_EVENT) {
			closed();
		}
	}

	@Override
	public void logoutNotify() {
		newGameBut.setEnabled(false);
		uploadBut.setEnabled(false);
		resumeBut.setEnabled(false);
		chatPane.getInput().setEnabled(false);
	}

	/**
	 * The chat of the room. It leaves out the chats of censored users, and the chats that wait
	 * for a moderator unless they are your own (the moderators see those in the moderation tab).
	 */
	private class RoomChat extends ChatPane {
		RoomChat() {
			super(RoomPanel.this.client, RoomPanel.this.room, 500);
		}

		@Override
		protected void handleChat(CChannel.Chat chat) {
			// Announcements and chats with no user always show. A chat waiting for a moderator
			// shows only to its writer. A censored user's chats never show.
			if (chat.user != null && !chat.announcement) {
				if (chat.moderated
				 && !chat.user.canonName().equals(client.getMe().canonName()))
					return;
				if (getChannel().isCensored(chat.user))
					return;
			}
			super.handleChat(chat);
		}
	}
}
