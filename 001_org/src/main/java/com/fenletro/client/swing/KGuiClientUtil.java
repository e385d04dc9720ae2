/*
 * Supplies the KGS versions of the one-off windows (preferences, challenge and automatch) to the
 * shared GUI utility, and changes how automatch creation starts. Window titles use the
 * SCRes.TITLE_PREFIX string.
 */
package com.fenletro.client.swing;

import javax.swing.JComponent;

import org.garbefen.garbefen.client.CRoom;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.swing.GuiClientUtil;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.AFrame;

/** GuiClientUtil for KGS-specific one-off windows. */
public class KGuiClientUtil extends GuiClientUtil {

	/** Create a new KGuiClientUtil.
	 * @param newClient The Client.
	 */
	public KGuiClientUtil(final Client newClient) {
		super(newClient, Defs.getString(SCRes.TITLE_PREFIX));
	}

	@Override
	public AFrame createPrefsWindow(final AFrame parent) {
		return new SetPrefsWindow(parent);
	}

	@Override
	protected void buildChallengeWindow(Client localClient, CRoom room, JComponent parent) {
		new KChallengeWindow(localClient, room, parent);
	}

	@Override
	protected AFrame buildAutomatchWindow(Client localClient, JComponent parent) {
		// false opens the window in its normal mode; sendAutomatchCreate passes true instead.
		return new KAutomatchWindow(localClient, parent, false);
	}

	@Override
	protected void sendAutomatchCreate(JComponent mainWin) {
		// A user whose rank is 0 gets the automatch window opened with true instead of the base
		// class's create request.
		if (client.getMe().getRank() == 0) {
			new KAutomatchWindow(client, mainWin, true);
		} else {
			super.sendAutomatchCreate(mainWin);
		}
	}
}
