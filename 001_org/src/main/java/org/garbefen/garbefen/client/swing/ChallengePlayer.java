package org.garbefen.garbefen.client.swing;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.metal.MetalButtonUI;

import org.garbefen.garbefen.client.CChallenge;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.shared.GameAction;
import org.garbefen.garbefen.shared.Proposal;
import org.garbefen.garbefen.shared.Role;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.GCLayout;

/**
 * The visual representation of one player in a Challenge.
 *
 * @param <UserRoleT>
 * The type of a user-role pair of the proposal.
 * @param <PropT>
 * The type of proposal used in this challenge
 * ***********************************************************************/
public abstract class ChallengePlayer
    <UserRoleT extends Proposal.UserRole<User>, PropT extends Proposal<
        User, UserRoleT, PropT>>
    extends JPanel
    implements ActionListener
{
    // EVENTS
    public static final int CHANGE_ROLE_EVENT = 0;
    public static final int CHANGE_USER_EVENT = 1;
    public static final int DECLINE_USER_EVENT = 2;

    // The key names for cards
    private static final String ROLE_BUTTON_KEY = "a";
    private static final String ROLE_LABEL_KEY  = "b";

    /** The index of this player's user role in the proposal */
    final public int playerNum;

    private CChallenge<PropT> chal;

    protected final Client client;

    final public boolean isCreator;
    private final CardLayout leftRoleLayout = new CardLayout();
    private final JPanel leftRolePanel = new JPanel(leftRoleLayout);
    private JLabel leftRoleLabel;
    private JButton leftRoleButton;
    private JButton playerInfoBut;
    private JComboBox<User> playerChooser;
    private UserRenderer playerViewer;
    private JLabel readyLabel;
    private final JButton declineBut;
    private final CardLayout rightRoleLayout = new CardLayout();
    private final JPanel rightRolePanel = new JPanel(rightRoleLayout);
    private JLabel rightRoleLabel;
    private JButton rightRoleButton;

    private final EventListener listener;

    public ChallengePlayer(
        Client newClient,
        EventListener newListener,
        boolean newIsCreator,
        PropT proposal,
        int newPlayerNum,
        CChallenge<PropT> newChal)
    {
        super(new GCLayout());
        client = newClient;
        listener = newListener;
        playerNum = newPlayerNum;
        isCreator = newIsCreator;
        chal = newChal;

        // Subclasses get this call before any field they declare is initialized, so
        // buildExtraWidget must rely only on the proposal and the fields already set above.
        JComponent extraWidget = buildExtraWidget(proposal);

        Icon icon = buildIcon(proposal, true);
        // The icon on the far left can span both player info and the extra
        // widget
        String iconDesc = "xGrow=f,yGrow=f,ySpan=2,fill=v";
        String playerInfoDesc = "ySpan=1,yGrow=t";

        // If there is no extra widget, don't span player info
        if (extraWidget == null) {
            iconDesc = "xGrow=f,yGrow=f,fill=v";
            playerInfoDesc = null;
        }

        Border border = BorderFactory.createLineBorder(new Color(0x999999));
        // Each role side is a CardLayout with a label card and a button card built from the same
        // icon; updateRoleCards picks which one is shown.
        leftRolePanel.add(ROLE_LABEL_KEY, leftRoleLabel = new JLabel(icon));
        leftRoleLabel.setBorder(border);
        leftRoleLabel.setOpaque(true);

        leftRolePanel.add(
            ROLE_BUTTON_KEY, leftRoleButton = new JButton(icon));
        // The Metal button UI is installed directly, regardless of the current look and feel, so
        // that setOpaque and setBackground in highlightChanges actually paint the highlight
        // colour.
        leftRoleButton.setUI(
            (ButtonUI)MetalButtonUI.createUI(leftRoleButton));
        leftRoleButton.setOpaque(true);
        leftRoleButton.addActionListener(this);

        add(iconDesc, leftRolePanel);

        playerInfoBut = new JButton(Defs.getString(SCRes.PLAYER_INFO));
        playerInfoBut.setToolTipText(Defs.getString(SCRes.PLAYER_INFO_TIP));
        playerInfoBut.addActionListener(this);
        add(playerInfoDesc, playerInfoBut);

        playerViewer = new UserRenderer(newClient);
        playerViewer.setShowHelpful(true);
        // A chooser appears only for the creator when the player isn't fixed; every other case
        // shows a read-only renderer, and the chooser and declineBut stay null.
        if (newIsCreator && !isPlayerFixed()) {
            playerChooser = new JComboBox<>();
            playerChooser.setRenderer(playerViewer);
            // Index 0 always holds NULL_USER, so remove() can reset the selection to index 0 and
            // getUser() maps it back to null.
            playerChooser.addItem(UserRenderer.NULL_USER);
            playerChooser.addActionListener(this);
            add("fill=h,xGrow=t", playerChooser);
            declineBut = new JButton(new GarbefenIcon(0));
            declineBut.setToolTipText(Defs.getString(SCRes.DECLINE_TIP));
            declineBut.addActionListener(this);
            add("xGrow=f,yGrow=f", declineBut);
        } else {
            add("fill=h,xGrow=t", playerViewer);
            playerViewer.setBorder(border);
            declineBut = null;
        }

        // The check mark is always present so the layout never shifts; updateGui hides it by
        // painting it in the background colour.
        readyLabel = new JLabel("\u2713");
        Font curFont = readyLabel.getFont();
        readyLabel.setFont(curFont.deriveFont(curFont.getSize() * 2f));
        add("fill=0,xGrow=f", readyLabel);

        icon = buildIcon(proposal, false);
        rightRolePanel.add(ROLE_LABEL_KEY, rightRoleLabel = new JLabel(icon));
        rightRoleLabel.setBorder(border);
        rightRoleLabel.setOpaque(true);

        rightRolePanel.add(
            ROLE_BUTTON_KEY, rightRoleButton = new JButton(icon));
        rightRoleButton.setUI(
            (ButtonUI)MetalButtonUI.createUI(rightRoleButton));
        rightRoleButton.setOpaque(true);
        rightRoleButton.addActionListener(this);
        // The same iconDesc is used on both sides, so the right icon spans two rows exactly when
        // the left one does.
        add(iconDesc, rightRolePanel);

        if (extraWidget != null) {
            // The extra widget sits in row 1 under the three middle columns (info, chooser or
            // viewer, decline), between the two spanning icons.
            add("x=1,y=1,yGrow=t,ySpan=1,xSpan=3,fill=1", extraWidget);
        }
    }


    /**
     * Update our GUI, based on changes to this challenge
     */
    public void updateGui(PropT proposal, GameAction action, boolean isCurrent)
    {
        boolean roleEnabled = isRoleEnabled(proposal, action);
        leftRoleButton.setEnabled(roleEnabled);
        rightRoleButton.setEnabled(roleEnabled);

        if (playerChooser != null)
            playerChooser.setEnabled(action == GameAction.CHALLENGE_SETUP);

        // This assumes the proposal has an entry at playerNum; unlike the highlight methods,
        // nothing here checks the size of the list.
        UserRoleT userRole = proposal.getUserRole(playerNum);
        User user = userRole.getUser();

        // The player is marked ready only while the challenge is current and the server reports
        // CHALLENGE_WAIT for that user.
        readyLabel.setForeground(
            isCurrent
            && chal != null
            && user != null
            && chal.getAction(user.name) == GameAction.CHALLENGE_WAIT
                ?getForeground()
                : readyLabel.getBackground());

        if (declineBut != null) {
            // Declining is allowed only for a user that the challenge has not yet assigned a role.
            declineBut.setEnabled(
                chal != null
                && user != null
                && chal.getRole(user.name) == null);
        }

        if (playerChooser == null) {
            playerViewer.setUser(user);
            playerViewer.repaint();
        } else {
            // Selecting an item programmatically fires the chooser's action listener, so this also
            // emits CHANGE_USER_EVENT through actionPerformed.
            playerChooser.setSelectedItem(user);
        }

        updateRoleCards(proposal);
        Icon icon = buildIcon(proposal, true);
        leftRoleButton.setIcon(icon);
        leftRoleLabel.setIcon(icon);
        icon = buildIcon(proposal, false);
        rightRoleButton.setIcon(icon);
        rightRoleLabel.setIcon(icon);
    }

    /**
     * @return true if the role buttons are enabled
     */
    protected boolean isRoleEnabled(PropT proposal, GameAction action) {
        return isCreator && action == GameAction.CHALLENGE_SETUP;
    }

    /**
     * @return The user who we are playing, or null if none is chosen
     */
    public User getUser() {
        User result =
            playerChooser == null
            ? playerViewer.getUser()
            : (User)playerChooser.getSelectedItem();
        // NULL_USER is only a placeholder entry in the chooser, so it is reported as null.
        return result == UserRenderer.NULL_USER ? null : result;
    }

    /**
     * Set the user shown for this player.
     */
    public void setUser(User user) {
        if (playerChooser == null) {
            playerViewer.setUser(user);
            // With no chooser, nothing else would fire the event, so it is sent here. The chooser
            // path fires it through actionPerformed.
            listener.handleEvent(
                new Event(this, CHANGE_USER_EVENT, user));
        } else {
            playerChooser.setSelectedItem(user == null ? UserRenderer.NULL_USER : user);
        }
    }

    private void updateRoleCards(PropT proposal) {
        // Labels replace buttons when roles are fixed, which by default means for the creator.
        String key = isRoleFixed(proposal) ? ROLE_LABEL_KEY : ROLE_BUTTON_KEY;
        leftRoleLayout.show(leftRolePanel, key);
        rightRoleLayout.show(rightRolePanel, key);
    }


    /**
     * @return a role icon for the left or right side
     */
    protected abstract Icon buildIcon(PropT proposal, boolean isLeft);


    /**
     * @return True if the roles are shown as labels instead of buttons.
     */
    protected boolean isRoleFixed(PropT proposal) {
        return isCreator;
    }


    /**
     * @return True if the user is fixed when this panel is created--this
     * forces that there is not player chooser.
     */
    protected abstract boolean isPlayerFixed();


    /**
     * @return some game-specific widget that might be applicable, or return
     * null
     */
    protected JComponent buildExtraWidget(PropT proposal) {
        return null;
    }


    /**
     * Handle clicks on the role buttons, the info button, the player chooser
     * and the decline button.
     */
    @Override public void actionPerformed(ActionEvent event) {
        Object src = event.getSource();
        if (src == leftRoleButton || src == rightRoleButton)
            listener.handleEvent(new Event(this, CHANGE_ROLE_EVENT));
        else if (src == playerInfoBut) {
            // This reads the raw selection, so NULL_USER can get through the null check and be
            // sent to requestUserDetails.
            User u =
                playerChooser == null
                ? playerViewer.getUser()
                : (User)playerChooser.getSelectedItem();
            if (u != null)
                client.requestUserDetails(u.name);
        } else if (src == playerChooser)
            listener.handleEvent(new Event(this, CHANGE_USER_EVENT, getUser()));
        else if (src == declineBut) {
            User u = getUser();
            if (chal != null && u != null)
                listener.handleEvent(new Event(this, DECLINE_USER_EVENT, u));
        }
    }


    /**
     * @return the Challenge this player belongs to.
     */
    protected CChallenge<PropT> getChallenge() {
        return chal;
    }


    /**
     * Set the Challenge this player belongs to.
     */
    void setChallenge(CChallenge<PropT> newChal) {
        chal = newChal;
    }

    /**
     * Add a user to the possible set.
     */
    public void add(User user) {
        // Only an identity comparison is made against the object returned by getMe(); offering
        // that exact object as a candidate throws.
        if (user == client.getMe())
            throw new RuntimeException();
        if (playerChooser != null)
            playerChooser.addItem(user);
    }

    /**
     * Remove a user from the possible set.
     */
    public void remove(User user) {
        if (playerChooser != null) {
            // The selection is moved to the NULL_USER entry first, so removing the selected user
            // leaves a defined selection and emits a change event.
            if (playerChooser.getSelectedItem() == user)
                playerChooser.setSelectedIndex(0);
            playerChooser.removeItem(user);
        }
    }

    /**
     * Tell us which roles or users have been updated recently, so we can light
     * them.
     *
     * @param expectedProposal Our current expectations
     * @param proposal The Prop we were just passed
     */
    public void highlightChanges(PropT expectedProposal, PropT proposal) {
        // A role is highlighted when the expectation named a role or user and the new proposal
        // differs from it; null expectations never highlight.
        Color roleBg =
            (isRoleLit(expectedProposal, proposal)
                ? UIManager.getColor("org.garbefen.highlightBg")
                : getBackground());
        leftRoleButton.setBackground(roleBg);
        rightRoleButton.setBackground(roleBg);
        leftRoleLabel.setBackground(roleBg);
        rightRoleLabel.setBackground(roleBg);

        Color userBg =
            (isUserLit(expectedProposal, proposal)
                ? UIManager.getColor("org.garbefen.highlightBg")
                : getBackground());
        if (playerChooser != null)
            playerChooser.setBackground(userBg);
        // playerViewer is always created in the constructor, so this check always passes.
        if (playerViewer != null)
            playerViewer.setBackground(userBg);
    }

    protected boolean isRoleLit(PropT expected, PropT found) {
        // The size checks protect getUserRole when proposals have fewer entries than this player's
        // index. found itself must be non-null.
        if (expected == null
            || playerNum >= expected.getUserRoles().size()
            || playerNum >= found.getUserRoles().size()) {
            return false;
        }

        UserRoleT expectedUR = expected.getUserRole(playerNum);
        UserRoleT foundUR = found.getUserRole(playerNum);

        Role expectedRole = expectedUR.getRole();

        // Roles and users are compared by identity, not by equals.
        if (expectedRole != null && expectedRole != foundUR.getRole())
            return true;

        User expectedPlayer = expectedUR.getUser();

        return expectedPlayer != null && expectedPlayer != foundUR.getUser();
    }

    protected boolean isUserLit(PropT expected, PropT found) {
        if (expected == null
            || playerNum >= expected.getUserRoles().size()
            || playerNum >= found.getUserRoles().size())
        {
            return false;
        }

        User expectedUser = expected.getUserRole(playerNum).getUser();
        return expectedUser != null
            && expectedUser != found.getUserRole(playerNum).getUser();
    }


    /**
     * Normally, just return true--override to check the player's settings.
     *
     * @return true if the player is set to something reasonable
     */
    public boolean isPlayerValid() {
        return true;
    }


    /**
     * Read the data in the prop into our GUI. Does nothing by default.
     */
    public void read(PropT proposal) {
    }
}
