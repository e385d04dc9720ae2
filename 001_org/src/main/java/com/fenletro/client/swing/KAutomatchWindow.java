/*
 * Shows the automatch preferences and acts on them. The constructor reads the user's rank and the
 * client's kept preferences to set the check boxes, and adds a rank list only for users without a
 * rank. On OK, actionPerformed checks that at least one game type is ticked and builds new
 * preferences. In start mode it sends them to start automatch; otherwise it copies them into the
 * client's kept preferences. Cancel closes the window and changes nothing.
 */
package com.fenletro.client.swing;

import com.fenletro.shared.KGameType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.swing.GuiClientUtil;
import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.GCLayout;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.TBlock;

/**
 * The automatch preferences: whether a ranked or a free game is wanted, and, for users without
 * a rank (guests among them), a guess at their rank. Opened to start automatch (startMode), OK
 * also starts it; otherwise OK only keeps the preferences for the next start.
 */
public class KAutomatchWindow extends DFrame implements ActionListener {
	/** The rank guessed if none was before: 20k. */
	private static final int DEFAULT_GUESS = User.RANK_1K + 1 - 20;

	private final Client client;
	private final boolean startMode;
	private final JCheckBox rankedIn = new JCheckBox(Defs.getString(KSRes.RANKED_OK));
	private final JCheckBox freeIn = new JCheckBox(Defs.getString(KSRes.FREE_OK));
	private final JComboBox<String> rankIn = new JComboBox<String>();
	private final JButton okBut;
	private final JButton cancelBut;

	/**
	 * @param startMode true to start automatch when OK is pressed
	 */
	public KAutomatchWindow(Client client, JComponent parent, boolean startMode) {
		super(Defs.getString(KSRes.AUTOMATCH_TITLE), parent);
		this.client = client;
		this.startMode = startMode;
		User me = client.getMe();
		Client.AutomatchPrefs prefs = client.getAutomatchPrefs();
		// Decides both which hint is shown and whether the rank list below is built.
		boolean unranked = me.getRank() == User.RANK_NONE;

		getMainPanel().add("xGrow=t,yGrow=f", new TBlock(Defs.getString(
		 me.isGuest() ? KSRes.AUTOMATCH_GUEST_HINT
		 : unranked ? KSRes.AUTOMATCH_UNRANKED_HINT : KSRes.AUTOMATCH_PREFS), 30));

		JPanel typePanel = new JPanel(new GCLayout());
		typePanel.setOpaque(false);
		typePanel.setBorder(BorderFactory.createTitledBorder(Defs.getString(KSRes.GAME_TYPE)));
		typePanel.add("xGrow=t", rankedIn);
		typePanel.add(freeIn);
		// A guest gets ranked unticked and locked and free ticked, so a guest's OK always has a
		// game type.
		rankedIn.setSelected(prefs.gameType == KGameType.RANKED && !me.isGuest());
		rankedIn.setEnabled(!me.isGuest());
		freeIn.setSelected(prefs.gameType != KGameType.RANKED || me.isGuest());
		getMainPanel().add("x=0", typePanel);

		if (unranked) {
			JPanel rankPanel = new JPanel(new GCLayout());
			rankPanel.setOpaque(false);
			rankPanel.setBorder(BorderFactory.createTitledBorder(Defs.getString(KSRes.EST_RANK)));
			// Items hold ranks 1 to RANK_1K in order, so index i is rank i + 1; actionPerformed
			// reverses this with getSelectedIndex() + 1.
			for (int rank = 1; rank <= User.RANK_1K; ++rank)
				rankIn.addItem(User.formatRank(IBundle.get(), rank));
			int guess = prefs.rankGuess == User.RANK_NONE ? DEFAULT_GUESS : prefs.rankGuess;
			// The guess is clamped to 1..RANK_1K and turned into an index: the default RANK_1K -
			// 19 selects index RANK_1K - 20, and a guess of 0 or below selects index 0.
			rankIn.setSelectedIndex(Math.min(Math.max(guess, 1), User.RANK_1K) - 1);
			rankPanel.add("xGrow=t", rankIn);
			getMainPanel().add("x=0", rankPanel);
		}

		okBut = addButton(Defs.getString(SURes.OK), this);
		cancelBut = addButton(Defs.getString(SURes.CANCEL), this);
		GuiClientUtil.addToWindowList(client, this);
		pack(parent);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == cancelBut) {
			dispose();
			return;
		}
		// Neither box ticked: the error is shown and the window stays open for another choice.
		if (!rankedIn.isSelected() && !freeIn.isSelected()) {
			new Errout(Defs.getString(KSRes.FREE_OR_RANKED), this);
			return;
		}
		// Ranked wins when both boxes are ticked. An empty rank list means the user has a rank, so
		// RANK_NONE is sent as the guess.
		Client.AutomatchPrefs prefs = new Client.AutomatchPrefs(
		 rankedIn.isSelected() ? KGameType.RANKED : KGameType.FREE,
		 rankIn.getItemCount() == 0 ? User.RANK_NONE : rankIn.getSelectedIndex() + 1);
		if (startMode) {
			client.sendAutomatchCreate(prefs);
		} else {
			// The fields are written into the object getAutomatchPrefs returns, so the change
			// lands in the client's own preferences.
			Client.AutomatchPrefs kept = client.getAutomatchPrefs();
			kept.gameType = prefs.gameType;
			kept.rankGuess = prefs.rankGuess;
		}
		dispose();
	}
}
