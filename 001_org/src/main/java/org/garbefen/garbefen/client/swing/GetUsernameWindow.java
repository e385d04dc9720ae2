/*
 * Shows a dialog asking for a user name, with a message, a text field prefilled with a default,
 * and OK and Cancel buttons. The constructor registers the window in the client's window list and
 * makes it visible at once. OK checks the trimmed name and passes it to the caller's listener as
 * the action command. An invalid name opens an error box that names the maximum length, and the
 * dialog stays open.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.ATextField;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.TBlock;

public class GetUsernameWindow extends DFrame implements ActionListener {
	private final JButton cancelBut;
	private final ATextField nameIn;
	private final ActionListener listener;

	public GetUsernameWindow(int message, Component parent, ActionListener list,
	 Client client) {
		// Starts with an empty name field.
		this(message, parent, "", list, client);
	}

	public GetUsernameWindow(int message, Component parent, String defName,
	 ActionListener list, Client client) {
		super(Defs.getString(SCRes.GET_NAME_TITLE), parent);
		listener = list;

		getMainPanel().add(new TBlock(Defs.getString(message), 15));
		getMainPanel().add("x=0", nameIn = new ATextField(defName, this));

		addButton(Defs.getString(SURes.OK), this);
		cancelBut = addButton(Defs.getString(SURes.CANCEL), this);
		pack(parent);
		setResizable(false);
		GuiClientUtil.addToWindowList(client, this);
		setVisible(true);
	}

	/**
	 * Any source other than the cancel button counts as OK, including Enter in the text field,
	 * which also reports to this listener.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancelBut) {
			dispose();
		} else {
			String name = nameIn.getText().trim();
			if (User.nameValid(name)) {
				// The caller's listener gets this window as source and the trimmed name as command
				// before the window is disposed.
				listener.actionPerformed(new ActionEvent(this,
				 ActionEvent.ACTION_PERFORMED, name));
				dispose();
			} else {
				new Errout(Defs.getString(
				 SCRes.BAD_NAME, new Object[] {
					name,
					new Integer(User.MAX_NAME_LENGTH)
				 }), this);
			}
		}
	}

	public void firstPaint() {
		super.firstPaint();
		// Focus is requested once the window has been painted, so typing goes straight into the
		// name field.
		nameIn.requestFocus();
	}
}
