package org.garbefen.garbefen.client.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.garbefen.garbefen.client.CChannel;
import org.garbefen.garbefen.client.CConvo;
import org.garbefen.garbefen.client.Client;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.Prefs;

/**
 * A private conversation with one user: the chat, a line to type in, and a button to see the
 * user's details. A chat from the other user while the panel is not shown asks for attention
 * (and sounds the tell alarm if the user wants it).
 */
public class ConvoPanel extends ClientPanel implements EventListener, ActionListener {
	/** The preference SetPrefsWindow keeps the tell alarm under. */
	private static final String ALARM_FOR_TELLS_PREF = ":14_`9Lf";

	private final CConvo convo;
	private final Client client;
	private final ClientWindow clientWin;
	private final ChatPane chatPane;
	private final JButton infoBut = new JButton(Defs.getString(SCRes.USER_INFO));

	public ConvoPanel(CConvo convo, Client client, ClientWindow clientWin) {
		this.convo = convo;
		this.client = client;
		this.clientWin = clientWin;
		setName(convo.peer.name);
		titlePanel.add("xGrow=t", new JLabel(Defs.getString(SCRes.CONVO_TITLE,
		 convo.peer.getNameAndRank())));
		titlePanel.add("xGrow=f", infoBut);
		titlePanel.add(popBut);
		titlePanel.add(closeBut);
		infoBut.addActionListener(this);
		closeBut.addActionListener(this);
		add("xGrow=t,yGrow=f", titlePanel);

		chatPane = new ChatPane(client, convo, 200);
		add("x=0,yGrow=t", chatPane);
		add("x=0,yGrow=f", chatPane.getInput());
		convo.addListener(this);
	}

	public CConvo getConvo() {
		return convo;
	}

	/**
	 * The "2 " prefix sorts conversations after rooms, whose keys start with "1 ".
	 */
	@Override
	public String getSortKey() {
		return "2 " + convo.peer.canonName();
	}

	@Override
	public boolean closeForTournament() {
		return true;
	}

	/**
	 * Closing a joined conversation only asks the server to leave. The panel goes away when
	 * UNJOINED_EVENT comes back; an unjoined one closes at once.
	 */
	@Override
	public void close() {
		if (convo.isJoined())
			convo.sendUnjoinRequest();
		else
			emit(CLOSE_ME_EVENT);
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == infoBut)
			client.requestUserDetails(convo.peer.name);
		else if (event.getSource() == closeBut)
			close();
	}

	public void handleEvent(Event event) {
		switch (event.type) {
		case CChannel.JOINED_EVENT:
			// The conversation was opened again (talk to the same user): show it.
			clientWin.addChat(this, true);
			break;
		case CChannel.UNJOINED_EVENT:
			// Stop listening before asking to be closed, so a closed panel gets no further convo
			// events.
			convo.removeListener(this);
			emit(CLOSE_ME_EVENT);
			break;
		case CChannel.CHAT_EVENT:
			CChannel.Chat chat = (CChannel.Chat) event.arg;
			// Only the peer's chats count. Your own lines and chats with no user raise neither
			// attention nor the alarm. Names are compared in canonical form.
			if (chat.user != null && chat.user.canonName().equals(convo.peer.canonName())) {
				if (!isShowing())
					emit(ATTENTION_EVENT);
				// The bell rings even while the panel is shown; attention is asked only while it
				// is not. The preference defaults to on.
				if (Prefs.getBoolean(ALARM_FOR_TELLS_PREF, true))
					org.garbefen.util.swing.Defs.ringBell();
			}
			break;
		}
	}

	@Override
	public void logoutNotify() {
		chatPane.getInput().setEnabled(false);
		infoBut.setEnabled(false);
	}
}
