/*
 * Supplies the KGS-specific pieces to the generic GUI client by overriding its build hooks: the
 * client object, room panels, game and playback windows, the resume menu, the utility class and
 * the global game list. Game windows are grouped: every simul board on which this user holds the
 * white role goes into one shared window, while each other game gets its own GameWindow. Once the
 * client reports it is fully initialized, an extra menu toggle may be added.
 */
package com.fenletro.client.swing;

import com.fenletro.client.KCBundle;
import com.fenletro.client.KCGame;
import com.fenletro.client.KClient;
import com.fenletro.shared.KGameType;
import com.fenletro.shared.KRole;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import org.garbefen.go.swing.GameWindow;
import org.garbefen.garbefen.client.CDetailsChannel;
import org.garbefen.garbefen.client.CGame;
import org.garbefen.garbefen.client.CGlobalGames;
import org.garbefen.garbefen.client.CPlayback;
import org.garbefen.garbefen.client.CRoom;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.ConnMutex;
import org.garbefen.garbefen.client.Connector;
import org.garbefen.garbefen.client.swing.GameList;
import org.garbefen.garbefen.client.swing.GlobalGamePanel;
import org.garbefen.garbefen.client.swing.GuiClient;
import org.garbefen.garbefen.client.swing.GuiClientUtil;
import org.garbefen.garbefen.client.swing.ResumeMenu;
import org.garbefen.garbefen.client.swing.RoomPanel;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.garbefen.shared.ClientType;
import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.util.Event;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.SingletonWindow;

/** GUI client for KGS */
public class KGuiClient extends GuiClient {

	/** Window for simultaneous sessions. */
    private final SingletonWindow simulWindow = new SingletonWindow();

	/** Create a new KGuiClient.
	 * @param u Username.
	 * @param p Password.
	 * @param type Client type.
	 * @param connMaker Connector.
	 */
	public KGuiClient(final String u, final String p, final ClientType type,
		final Connector connMaker) {

		// Passes straight to the base constructor, which is expected to call the build hooks
		// below.
		super(u, p, type, connMaker);
	}

	/** Create a new KGuiClient.
	 * @param u Username.
	 * @param p Password.
	 * @param type Client type.
	 * @param connMaker Connector.
	 * @param anonymousId Client id.
	 */
	public KGuiClient(
		final String u, final String p,
		final ClientType type, final Connector connMaker, final long anonymousId) {

		// Same as the other constructor, but carries a client id for anonymous sessions.
		super(u, p, type, connMaker, anonymousId);
	}

	@Override
	protected void buildViewUserWindow(CDetailsChannel details, AFrame parent) {
		// The new window is not kept by this class.
		new KViewUserWindow(details, parent, getClient());
	}

	@Override
	protected RoomPanel buildRoomPanel(CRoom room, ResumeMenu resumeMenu) {
		return new KRoomPanel(room, getClient(), getClientWindow(), resumeMenu);
	}

	@Override
	protected Client buildClient(final String u, final String p,
			final ClientType type, final long anonymousId, final ConnMutex mutex, final Connector connMaker) {
		// The mutex and connector are handed to the KClient so it can open and guard its
		// connection.
		return new KClient(u, p, type, anonymousId, mutex, connMaker);
	}

    @Override
	protected void buildGameWindow(final CGame game) {
        // A game opened again from a list already has its window; its panel raises it.
        if (getClient().objects.get(game) instanceof KGamePanel) {
            return;
        }
        KGamePanel gameP = new KGamePanel(getClient(), (KCGame)game, getClientWindow());
        // The panel is initialized before it is placed in any window.
        gameP.init();

        if (game.gameType == KGameType.SIMUL &&
            game.getRole() == KRole.WHITE) {
            // A simul window that is already open receives the extra board. Otherwise a new one is
            // created around this first panel and registered in the window list once.
            if (simulWindow.isOpen()) {
                ((KSimulWindow)simulWindow.getWindow()).addGame(gameP);
            } else {
                simulWindow.setWindow(
                	new KSimulWindow(getClientWindow(), gameP));

                GuiClientUtil.addToWindowList(
					getClient(), simulWindow.getWindow());
            }
        } else {
            // Non-simul games, and simuls where the user does not hold white, each get a
            // standalone window.
            GuiClientUtil.addToWindowList(
            	getClient(),
            	new GameWindow(
            		SCRes.GAME_TITLE, getClientWindow(),gameP));
        }
	}

    @Override
	protected void buildPlaybackWindow(final CPlayback playback) {
        new PlaybackWindow(getClient(), playback, getClientWindow());
	}

	@Override
	protected ResumeMenu buildResumeMenu() {
		return new KResumeMenu(getClient());
	}

	@Override
	protected GuiClientUtil buildGuiClientUtil() {
		return new KGuiClientUtil(getClient());
	}

	@Override
	public void handleEvent(final Event ev) {
		// The base class handles the event first, so the menu bar is already in place when the
		// initialization case runs.
		super.handleEvent(ev);
		switch (ev.type) {
		case 86: // client fully initialized
            final KCBundle bundle = (KCBundle) IBundle.get();
            // The menu item appears only when the bundle reports isApril1; its starting tick comes
            // from the stored setting.
            if (bundle.isApril1()) {
				final JCheckBoxMenuItem af = new JCheckBoxMenuItem("April Fools"); /*{$NON-NLS-$}*/
                af.setState(bundle.getAprilFools());
				// The toggle is appended, after a separator, to the first menu of the client
				// window's menu bar.
				final JMenu menu = getClientWindow().getJMenuBar().getMenu(0);
                menu.addSeparator();
                menu.add(af);
                // Each click copies the check box state back into the bundle.
                af.addActionListener((@SuppressWarnings("unused") ActionEvent e) ->
                    bundle.setAprilFools(af.getState()));
            }
			break;
		}
	}

	@Override
	protected GlobalGamePanel buildGlobalGamePanel(final CGlobalGames realGames) {
		// A null list is rejected before any panel is built.
		if (realGames == null) {
			throw new IllegalArgumentException();
		}
		// An anonymous subclass overrides only buildGameList, so the global game panel shows
		// KGameList rows.
		return new GlobalGamePanel(this.getClient(), realGames) {
			@Override
			public GameList buildGameList(
				final CGlobalGames cList,
				final Client client,
				final int options) {

				return new KGameList(cList, client, options);
			}
		};
	}

}
