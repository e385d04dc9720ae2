/*
 * Builds the resume-menu text for a game summary. It lists the four rengo players or the two
 * ordinary players, followed by the date taken from the summary id.
 */
package com.fenletro.client.swing;

import com.fenletro.shared.KGameType;
import com.fenletro.shared.KRole;

import java.util.Date;

import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.swing.ResumeMenu;
import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;

/** Menu for resuming games for KGS. */
public class KResumeMenu extends ResumeMenu {

	/** Create a new KResumeMenu.
	 * @param client Client.
	 */
	public KResumeMenu(final Client client) {
		super(client);
	}

	@Override
	protected String getResumeMenuText(final GameSummary<?> gsum) {
		// Each seat is cast to User and its name read, so an empty seat would throw a
		// NullPointerException.
		if (gsum.getGameType() == KGameType.RENGO) {
			return Defs.getString(-809883783, new Object[] {
				((User)gsum.getPlayer(KRole.WHITE)).name,
				((User)gsum.getPlayer(KRole.WHITE_2)).name,
				((User)gsum.getPlayer(KRole.BLACK)).name,
				((User)gsum.getPlayer(KRole.BLACK_2)).name,
				new Date(gsum.id)
			});
		}
		// Non-rengo games list only the white and black names, followed by the date.
		return Defs.getString(-809883784, new Object[] {
			((User)gsum.getPlayer(KRole.WHITE)).name,
			((User)gsum.getPlayer(KRole.BLACK)).name,
			new Date(gsum.id)
		});
	}

}
