/*
 * Base class for the Swing helper of one client. Each instance stores itself in its client's
 * objects map under a private key, so the static helpers can reach it from a Client alone. It also
 * owns the window list that the GUI windows join. The static messageReceived maps message event
 * types to MsgOut dialog kinds and titles. Avatars are cached in a static map shared by all
 * instances, keyed by user name, that holds either a pending loader or a finished image. Several
 * file operations throw UnsupportedOperationException unless a subclass overrides them.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.client.CRoom;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.CacheMap;
import org.garbefen.util.Defs;
import org.garbefen.util.Emitter;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.MsgOut;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.WindowList;

public abstract class GuiClientUtil {
	static private Object KEY = new Object();
	static private final int EVENT_BASE = 65536;
	static public final int AVATAR_READY_EVENT = EVENT_BASE;
	/**
	 * Event types start at 65536 for events raised by the Swing layer; EVENT_LIMIT, 65537, is the
	 * first number after those defined here.
	 */
	static public final int EVENT_LIMIT = AVATAR_READY_EVENT + 1;
	final public WindowList windowList;
	protected final Client client;

	protected GuiClientUtil(Client newClient, String windowListTitle) {
		newClient.objects.put(KEY, this);
		windowList = new WindowList(windowListTitle);
		// The window list starts disabled.
		windowList.setEnabled(false);
		client = newClient;
	}

	static public MsgOut messageReceived(Event event, Component parent) {
		return messageReceived((String) event.arg, event.type, parent);
	}

	static public MsgOut
	 messageReceived(String msg, int type, Component parent) {
		// An unmatched type leaves mType at -1 and the title null.
		int mType = -1;
		String mTitle = null;
		switch (type) {
		case 12:
			mType = 1;
			mTitle = Defs.getString(SCRes.NOTICE_TITLE);
			break;
		case 13:
			mType = 2;
			mTitle = Defs.getString(SCRes.WARNING_TITLE);
			break;
		case 14:
			mType = 0;
			mTitle = Defs.getString(SURes.ERROR);
			break;
		}
		return new MsgOut(mTitle, msg, mType, parent);
	}

	static public void addToWindowList(Client client, JFrame window) {
		get(client).windowList.add(window);
	}

	static public GuiClientUtil get(Client client) {
		return (GuiClientUtil) client.objects.get(KEY);
	}

	/**
	 * Each user name has one of three states. With no entry, a new PicHandler starts a fetch and l
	 * subscribes to it. A PicHandler entry means a fetch is pending, so l only subscribes.
	 * Anything else is the finished image, which is sent to l at once as an avatar-ready event.
	 */
	public void getUserPic(User u, Toolkit tk, EventListener l) {
		PicHandler picHandler = null;
		Object p = userPics.get(u.name);
		if (p == null) {
			picHandler = new PicHandler(tk, u);
			userPics.put(u.name, picHandler);
			picHandler.addListener(l);
			client.requestAvatarData(u.name, picHandler);
		} else if (p instanceof PicHandler) {
			((PicHandler) p).addListener(l);
		} else {
			l.handleEvent(new Event(u, AVATAR_READY_EVENT, p));
		}
	}

	public void download(AFrame parent, String fileUrl, String defFileName) {
		throw new UnsupportedOperationException();
	}

	public void save(
	 Component parent, GameSummary<?> game, Object tree) {
		throw new UnsupportedOperationException();
	}

	public abstract AFrame createPrefsWindow(AFrame clientWin);

	public void uploadFile(
	 CRoom room, AFrame parent, boolean avatarMode) {
		throw new UnsupportedOperationException();
	}

	private static class PicHandler extends Emitter implements EventListener {
		private Toolkit toolkit;
		private User user;

		public PicHandler(Toolkit tk, User u) {
			toolkit = tk;
			user = u;
		}

		public void handleEvent(Event e) {
			byte[] data = (byte[]) e.arg;
			final Image img;
			// Missing data and GIF data get a blank placeholder image.
			if (data == null
			 || (data[0] == 'G' && data[1] == 'I' && data[2] == 'F'))
				img = new BufferedImage(
				 141, 200, BufferedImage.TYPE_INT_RGB);
			else
				img = toolkit.createImage((byte[]) e.arg);
			// Replacing the handler with the image lets later getUserPic calls deliver it
			// directly; listeners already waiting hear of it through emit.
			GuiClientUtil.userPics
			 .put(user.name, img);
			emit(new Event(user, AVATAR_READY_EVENT, img));
		}
	}

	private static final CacheMap<String, Object> userPics
	 = new CacheMap<String, Object>();
	
	public JMenuItem createUploadPicMenuItem(final AFrame clientWin) {
		JMenuItem result = new JMenuItem(Defs.getString(SCRes.UPLOAD_PIC));
		result.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Picture uploads are not done here; the item always shows an error that points to
				// the web host.
				String errMsg = Defs.getString(SCRes.UPLOAD_PIC_WEB, Config
				 .get("webHost"));
				new MsgOut(Defs.getString(SURes.ERROR), errMsg,
				 0, clientWin);
			}
		});
		return result;
	}

	public void showLoadWarnings(String warnings, Component source) {
		throw new UnsupportedOperationException();
	}

	public boolean isRecordSupported() {
		return false;
	}
	
	protected abstract void buildChallengeWindow(
	 Client client, CRoom room, JComponent parent);
	
	protected abstract AFrame buildAutomatchWindow(
	 Client client, JComponent spawner);
	
	protected void sendAutomatchCreate(JComponent mainWin) {
		// Sends the client's stored automatch preferences.
		client.sendAutomatchCreate(client.getAutomatchPrefs());
	}
}
