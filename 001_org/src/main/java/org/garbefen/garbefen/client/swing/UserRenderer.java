/*
 * Draws one user per row in a list, or on its own through setUser, using a single reused
 * component. getListCellRendererComponent stores the user, the image observer, the background and
 * the notes in fields, and the following paint call reads them back. paint fills the background,
 * lays status icons from one shared sprite image over each other, then writes the name and rank
 * and any notes. Width and height are fixed from the UI font height, and the tooltip gathers notes
 * from every friends group of the client.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.FriendsGroup;
import org.garbefen.garbefen.shared.Friend;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.swing.AList;
import org.garbefen.util.swing.GuiUtil;
import org.garbefen.util.xml.HtmlUtil;

/**
 * A Widget used for fast rendering user names, ranks, icons, etc.
 */
public class UserRenderer extends JComponent implements ListCellRenderer<User> {
	/**
	 * Read once from UIManager in the constructor; of the size fields only stdW is recomputed
	 * later, by setShowHelpful.
	 */
	private final Font stdFont;	// These two are standard
	private final int stdH;
	private int stdW;
	
	/**
	 * These fields are overwritten on every getListCellRendererComponent call, so paint and
	 * getMinimumSize describe whichever user was set last.
	 */
	private User currentUser;		// Variables that depend on the current user
	/**
	 * Image observer passed to the sprite calls: the list while rendering cells, otherwise this
	 * component, so sprite load notifications reach the list rather than the renderer.
	 */
	private JComponent imageUpdateWidget;
	private String notes;
	
	// Constants for some of the icons
	public static final int ICON_SR_ADMIN = 0, ICON_JR_ADMIN = 1, ICON_TOURN_WINNER = 2,
		ICON_TOURN_RUNNER_UP = 3, ICON_ROBOT = 4, ICON_CENSORED = 5,
		ICON_SUBSCRIBED = 6, ICON_FAN = 7, ICON_LOW_BANDWIDTH = 8,
		ICON_ADMIN_TRACK = 9, ICON_MEIJIN = 10, ICON_COUNT = 11;

	// Special magic users to assign
	public static final User BUDDY_BAR = new User(" "),
			NULL_USER = new User(" ");
	private boolean showHelpful;

	private Client client;
	private FriendsGroup friendsGroup;
	
	public UserRenderer(Client client) {
		this(client, null);
	}
			
	public UserRenderer(Client client, FriendsGroup friendsGroup) {
		this.currentUser = null;
		stdFont = UIManager.getFont("Label.font");
		this.client = client;
		this.friendsGroup = friendsGroup;
		stdH = UIManager.getInt("org.garbefen.fontH");
		stdW = getMinimumWidth(true);
	}
	
	/**
	 * If true, use the selection background and mark users who are not helpful
	 * with a '~'; the icon is then left out of the minimum width.
	 * @param showHelpful
	 */
	public void setShowHelpful(boolean showHelpful) {
		this.showHelpful = showHelpful;
		stdW = getMinimumWidth(!showHelpful, stdH);
	}
	
	/** (non-Javadoc)
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent(JList list, User value, 
		int index, 
		boolean isSelected, 
		boolean cellHasFocus)
	{
		currentUser = value;
		imageUpdateWidget = list != null
			? list : this;
		// With showHelpful the background follows list selection; otherwise only the row under the
		// mouse is highlighted, and when list is non-null and the user is not a magic user, list
		// must be an AList.InnerList for the cast to succeed.
		if (showHelpful)
			setBackground(UIManager.getColor(isSelected ? "ComboBox.selectionBackground"
				: "org.garbefen.stdBg"));
		else
			setBackground(UIManager.getColor(
				list == null || currentUser == BUDDY_BAR || currentUser == NULL_USER
					|| ((AList.InnerList)list).mouseUnder() != currentUser
				? (list == null || list.isEnabled()
					? "org.garbefen.inputBg"
					: "org.garbefen.outputBg")
				: "org.garbefen.selTextBg"));
		// Notes come only from the friendsGroup given to the constructor, while the tooltip
		// consults every group.
		notes = friendsGroup != null && currentUser != null ? friendsGroup.getNotes(currentUser)
						: null;
		// A null list counts as enabled, which is the setUser case.
		setEnabled(list == null || list.isEnabled());
		return this;
	}
	
	public static int getMinimumWidth(boolean hasIcon) {
		return getMinimumWidth(hasIcon, UIManager.getInt("org.garbefen.fontH"));
	}
	
	public static int getMinimumWidth(boolean hasIcon, int stdH) {
		// With stdH 16 this gives (288 + 3) / 2 = 145 with an icon and (256 + 1) / 2 = 128
		// without.
		return (hasIcon ? 18 * stdH + 3 : 16 * stdH + 1) / 2;
	}
	
	/**
	 * Return the mimimum size of this widget.
	 */
	@Override
	public Dimension getMinimumSize() {
		// BUDDY_BAR rows are a 5 pixel separator; every other user gets one font height.
		return new Dimension(stdW, currentUser == BUDDY_BAR ? 5 : stdH);
	}
	
	/**
	 * Return the preferred size of this widget, which equals
	 * the minimum size.
	 */
	@Override
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
	
	/**
	 * Paint this widget using the currently set User
	 */
	@Override
	public void paint(Graphics g) {
		// Null and NULL_USER paint nothing, not even the background.
		if (currentUser == null || currentUser == NULL_USER)
			return;
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (currentUser == BUDDY_BAR) {
			g.setColor(Color.black);
			// The separator line sits at y 2, the middle of its 5 pixel row.
			g.drawLine(0, 2, getWidth(), 2);
			return;
		}
		int textOffset = 2;
		g.setFont(stdFont);
		drawIcon(currentUser, (Graphics2D)g, stdH);
		// Text starts after a 2 pixel margin plus the stdH-wide icon square, even when no icon was
		// drawn.
		textOffset += stdH;
		// Sleeping users are greyed out, but not in showHelpful mode.
		if (!showHelpful && currentUser.isSleeping())
			g.setColor(UIManager.getColor("org.garbefen.stdBg").darker());
		else
			g.setColor(UIManager.getColor("Label.foreground"));
			
		String text = currentUser.getNameAndRank();
		if (showHelpful && !currentUser.isHelpful()) {
			User me = client.getMe();
			if (!me.isRankWanted() || currentUser.getRank() <= client.getMe().getRank())
				text += '~';
		}
		int ascent = g.getFontMetrics().getAscent();
		g.drawString(text, textOffset, ascent);
		if (notes == null)
			return;
		// Notes start in a second column 10 font heights after the start of the name.
		g.drawString(notes, textOffset + stdH * 10, ascent);
	}
	
	/**
	 * One sprite shared by all renderers, loaded on first need.
	 */
	private static Image iconImage = null;
	private final static int SMALLEST_PRERENDERED_ICON = 12;
	
	/**
	 * Picks one main icon by priority robot, meijin, tournament winner, runner-up; admin levels 3,
	 * 4 and 5 replace it and hide the subscribed mark, and low bandwidth replaces everything.
	 * Layers are drawn in a fixed order, later ones covering earlier: subscribed, main, censored,
	 * fan, admin track.
	 */
	private void drawIcon(User who, Graphics g, int size) {
		boolean isSubscribed = who.isSubscribed();
		int iconNum = -1;
		if (who.isRobot())
			iconNum = ICON_ROBOT;
		else if (who.isMeijin())
			iconNum = ICON_MEIJIN;
		else if (who.isTournWinner())
			iconNum = ICON_TOURN_WINNER;
		else if (who.isTournRunnerUp())
			iconNum = ICON_TOURN_RUNNER_UP;
		// Admin levels override the other icons
		switch(who.getAuthLevel()) {			
			case 3:
				iconNum = ICON_JR_ADMIN;
				isSubscribed = false;
				break;
				
			case 4:
			case 5:
				iconNum = ICON_SR_ADMIN;
				isSubscribed = false;
				break;
				
			default: break;
		}
		
		if (who.isLowBandwidth())
			iconNum = ICON_LOW_BANDWIDTH;
		
		boolean isCensored = client.getFriendsGroup(Friend.CENSORED).contains(who);
		boolean isFan = client.getFriendsGroup(Friend.FAN).contains(who);
		boolean isAdminWatch = client.getFriendsGroup(Friend.ADMIN_TRACK).contains(who); 
		
		// Returning before the load keeps users with no mark from forcing the sprite to load.
		if (iconNum == -1 && !isCensored && !isFan && !isSubscribed && !isAdminWatch)
			return;
		// If needed, load the icon graphic
		if (iconImage == null)
			iconImage = GuiUtil.loadImage("org/garbefen/garbefen/client/swing/userIcons.png");
		
		// AWT reports a negative width while the image is still loading; this paint is skipped and
		// the observer is told when it arrives.
		int rawSize = iconImage.getWidth(imageUpdateWidget);
		if (rawSize <= 0)
			return;
		// The top row holds ICON_COUNT square cells side by side, so this is one cell's side.
		rawSize /= ICON_COUNT;
		
		// Fetch a pre-scaled icon if possible
		int yOffset;
		if (size < SMALLEST_PRERENDERED_ICON)
			yOffset = 0;
		else {
			// Pre-scaled rows sit below the raw row, one per size from 12 up, each as tall as its
			// size, so size s starts at rawSize + 12 + 13 + ... + (s - 1). With rawSize 16, size
			// 12 gives 66 + 16 - 66 = 16 and size 13 gives 78 + 16 - 66 = 28.
			yOffset = (size * (size - 1)) / 2 + rawSize - 66;
			int rawHeight = iconImage.getHeight(imageUpdateWidget);
			if (rawHeight <= 0)
				return;
			// Sizes past the last pre-scaled row fall back to scaling the raw row.
			if (yOffset + size > rawHeight)
				yOffset = 0;
		}
		
		// The child graphics is clipped to one size-square at x 1, so drawing the sprite at a
		// negative offset shows just one cell.
		g = g.create(1, 0, size, size);
		// yOffset 0 means the raw cells are scaled to size with quality hints.
		if (yOffset == 0) {
			Graphics2D g2d = (Graphics2D)g;
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			
			if (isSubscribed)
				g2d.drawImage(iconImage, 0, 0, size, size,
					rawSize * ICON_SUBSCRIBED, 0, rawSize * (ICON_SUBSCRIBED + 1), rawSize,
					imageUpdateWidget);
			if (iconNum >= 0)
				g2d.drawImage(iconImage, 0, 0, size, size, 
					rawSize * iconNum, 0, rawSize * (iconNum + 1), rawSize, 
					imageUpdateWidget);
			if (isCensored)
				g2d.drawImage(iconImage, 0, 0, size, size, 
					rawSize * ICON_CENSORED, 0, rawSize * (ICON_CENSORED + 1), rawSize,
					imageUpdateWidget);
			if (isFan)
				g2d.drawImage(iconImage, 0, 0, size, size, 
					rawSize * ICON_FAN, 0, rawSize * (ICON_FAN + 1), rawSize,
					imageUpdateWidget);
			if (isAdminWatch)
				g2d.drawImage(iconImage, 0, 0, size, size, 
					rawSize * ICON_ADMIN_TRACK, 0, rawSize * (ICON_ADMIN_TRACK + 1), rawSize,
					imageUpdateWidget);
		} else {
			// The pre-scaled path shifts the whole sprite left by cell index times size and up by
			// yOffset.
			if (isSubscribed)
				g.drawImage(iconImage, -ICON_SUBSCRIBED * size, -yOffset, imageUpdateWidget);
			if (iconNum >= 0)
				g.drawImage(iconImage, -iconNum * size, -yOffset, imageUpdateWidget);
			if (isCensored)
				g.drawImage(iconImage, -ICON_CENSORED * size, -yOffset, imageUpdateWidget);
			if (isFan)
				g.drawImage(iconImage, -ICON_FAN * size, -yOffset, imageUpdateWidget);
			if (isAdminWatch)
				g.drawImage(iconImage, -ICON_ADMIN_TRACK * size, -yOffset, imageUpdateWidget);
		}
	}
	
	/**
	 * Set the User displayed by this class 
	 */
	public void setUser(User user) {
		// A null list selects the input background, the enabled state and this component as image
		// observer.
		getListCellRendererComponent(null, user, -1, false, false);
	}

	/**
	 * @return the current user
	 */
	public User getUser() {
		return currentUser; 
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getToolTipText()
	 */
	@Override
	public String getToolTipText() {
		// Joins the non-empty notes of all GROUP_COUNT friends groups with newlines and converts
		// them to HTML; with none, the component's own tooltip is returned.
		StringBuilder sb = null;
		if (currentUser != null) {
			String fgNotes;
			for (int i = 0; i < Friend.GROUP_COUNT; i++) {
				fgNotes = client.getFriendsGroup(i).getNotes(currentUser);
				if (fgNotes != null && fgNotes.length() > 0) {
					if (sb == null)
						sb = new StringBuilder(fgNotes);
					else
						sb.append('\n').append(fgNotes);
				}
			}
		}
		return sb == null
			? super.getToolTipText()
			: HtmlUtil.textToHtml(sb.toString(), false, true);
	}
}
