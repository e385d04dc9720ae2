package org.garbefen.go.swing;

import java.awt.GridLayout;
import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.garbefen.go.Game;
import org.garbefen.go.Rules;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.Multicaster;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.GuiUtil;
import org.garbefen.util.swing.SingletonWindow;
import org.garbefen.util.swing.SURes;

/**
 * The panel that shows a game: the board, the players, the comments and the buttons, laid out
 * by a GameLayout. A subclass decides what the game is for (editing a record, playing back a
 * recording, playing on a server) by how it answers the callbacks: the editing tools and the
 * buttons ask it through addProp, removeProp, addNode, changeActiveNode, changeWhoseMove and
 * changeScoreMarks rather than changing the tree themselves.
 * <p>
 * Listeners (the window that holds the panel) hear these events: TITLE_EVENT (arg the new title
 * text) when the players or the name of the game change, REPLACE_EVENT (arg the new panel) when
 * another panel should take this one's place, and CLOSE_EVENT when the panel is done.
 */
public abstract class GamePanel extends JPanel implements ActionListener {
    public static final int TITLE_EVENT = 0;
    public static final int REPLACE_EVENT = 1;
    public static final int CLOSE_EVENT = 2;

    /** How many moves the "many" buttons go back and forward. */
    private static final int MANY_MOVES = 10;

    /** The score estimator of every board window; null if there is none. */
    public static Estimator estimator = null;

    protected final JButton helpBut = new JButton(Defs.getString(SURes.HELP));
    protected final JButton gameInfoBut = new JButton(Defs.getString(SGRes.GAME_INFO));
    protected final JButton closeBut = new JButton(Defs.getString(SURes.CLOSE));
    protected final JMenuItem rulesMI = new JMenuItem(Defs.getString(SGRes.RULES));
    protected final JMenuItem scoreEstMI = new JMenuItem(Defs.getString(SGRes.ESTIMATE_SCORE));

    private Tree tree;
    private Game game;
    private GobanWidget goban;
    private JComponent commentWidget;
    private final PlayerWidget[] players = new PlayerWidget[2];
    private JPanel playersPanel;
    private JPanel navPanel;
    private JComponent mapComponent = null;
    private JPanel buttonPanel;
    private final JMenuBar menuBar = new JMenuBar();
    private JMenu gameMenu = null;
    private final JButton[] navButtons = new JButton[8];

    private EventListener listeners = null;
    private final SingletonWindow gameInfoWin = new SingletonWindow();
    private final SingletonWindow rulesWin = new SingletonWindow();
    private boolean nodeChangeEnabled = false;

    private final EventListener treeListener = new EventListener() {
        @Override
        public void handleEvent(Event event) {
            // Only changes to the root's properties can alter player names or the title. Any other
            // tree event still refreshes the navigation buttons.
            if (event.source == tree.root && event.arg instanceof Prop) {
                int type = ((Prop) event.arg).type;
                if (type == Prop.PLAYER_NAME || type == Prop.PLAYER_RANK
                    || type == Prop.GAME_NAME) {
                    for (int color = 0; color < 2; color++) {
                        if (players[color] != null)
                            players[color].setPlayerName(getPlayerName(color));
                    }
                    emit(TITLE_EVENT, getTitleText());
                }
            }
            updateNavButtons();
        }
    };

    // ------------------------------------------------------------------
    // Building the panel
    // ------------------------------------------------------------------

    protected GamePanel() {
        setOpaque(false);
    }

    /**
     * Build the panel for a tree. Subclasses call this from their constructors, once what their
     * build methods need is set.
     *
     * @param layout the layout, or null for a GameLayout
     */
    protected void init(Tree tree, LayoutManager2 layout) {
        this.tree = tree;
        // A record without a RULES property gets default rules.
        Prop rulesProp = tree.root.findProp(Prop.RULES);
        game = new Game(rulesProp == null ? new Rules() : rulesProp.getRules());
        goban = buildGobanWidget(game);
        goban.addLabelAccelerator();
        buildUpdater(goban, tree);

        playersPanel = new JPanel(new GridLayout(1, 2, gap(), 0));
        playersPanel.setOpaque(false);
        for (int color = 0; color < 2; color++) {
            players[color] = buildPlayerWidget(color, game);
            playersPanel.add(players[color]);
        }

        commentWidget = buildCommentWidget();

        navPanel = new JPanel(new GridLayout(1, 0));
        navPanel.setOpaque(false);
        // The order must match the codes in navigate and the keys in setNodeChangeEnabled: index i
        // is the same action in all three. Change them together.
        int[] navIcons = {7, 1, 0, 2, 3, 8, 4, 5};
        int[] navTips = {
            SGRes.NAV_START, SGRes.NAV_BACK_MANY, SGRes.NAV_BACK, SGRes.NAV_FWD,
            SGRes.NAV_FWD_MANY, SGRes.NAV_END, SGRes.NAV_PREV_VAR, SGRes.NAV_NEXT_VAR
        };
        for (int i = 0; i < navButtons.length; i++) {
            navButtons[i] = new JButton(new FwdBackIcon(navIcons[i]));
            navButtons[i].setToolTipText(Defs.getString(navTips[i]));
            navButtons[i].addActionListener(this);
            navPanel.add(navButtons[i]);
        }
        // Hidden until setNodeChangeEnabled(true). GameLayout skips hidden components, so the row
        // takes no height.
        navPanel.setVisible(false);

        helpBut.addActionListener(this);
        gameInfoBut.addActionListener(this);
        closeBut.addActionListener(this);
        rulesMI.addActionListener(this);
        scoreEstMI.addActionListener(this);
        // Decided once, when the panel is built. An estimator set after init does not enable the
        // item in existing panels.
        scoreEstMI.setEnabled(estimator != null && estimator.possible(game));

        buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        ArrayList<JComponent> buttons = new ArrayList<JComponent>();
        buildControlButtonList(buttons);
        buildButtonPanel(buttonPanel, buttons, true);

        // Hidden until a menu is added, so the board gets the full height.
        menuBar.setVisible(false);
        setLayout(layout == null ? new GameLayout(this) : layout);
        add(menuBar);
        add(goban);
        add(playersPanel);
        add(navPanel);
        add(commentWidget);
        add(buttonPanel);

        // Added last because the listener touches the player widgets and the navigation buttons,
        // which must exist by now.
        tree.addListener(treeListener);
    }

    private static int gap() {
        int fontH = UIManager.getInt("org.garbefen.fontH");
        return (fontH > 0 ? fontH : 15) / 2;
    }

    /** @return the board widget for the game; subclasses may return their own kind. */
    protected GobanWidget buildGobanWidget(Game game) {
        return new GobanWidget(game);
    }

    /** Make what keeps the board showing the active node of the tree. */
    protected Updater buildUpdater(GobanWidget goban, Tree tree) {
        return new Updater(goban, tree, true, null, null);
    }

    /** @return the box of the player of this color. */
    protected PlayerWidget buildPlayerWidget(int color, Game game) {
        return new PlayerWidget(color, game, null, getPlayerName(color), 0);
    }

    /** @return the widget that shows the comments; an editable CommentWidget by default. */
    protected JComponent buildCommentWidget() {
        return new CommentWidget(this);
    }

    /**
     * Add the buttons under the comments to the list. Subclasses add theirs, before or after
     * calling this.
     */
    protected void buildControlButtonList(ArrayList<JComponent> list) {
    }

    /**
     * Put the buttons into the button panel: two to a row when wide, else one.
     */
    protected void buildButtonPanel(JPanel buttonPanel, ArrayList<JComponent> buttons,
                                    boolean wide) {
        // Half the panel gap: at font height 15, gap() is 7 and this is 3.
        int gap = gap() / 2;
        buttonPanel.setLayout(new GridLayout(0, wide ? 2 : 1, gap, gap));
        for (JComponent button : buttons) {
            // A null entry becomes an invisible placeholder. It keeps its grid cell empty, so the
            // next button moves to the next cell.
            if (button == null)
                buttonPanel.add(new JPanel()).setVisible(false);
            else
                buttonPanel.add(button);
        }
    }

    /**
     * Set the items of the Game menu; a null item puts a line between the items.
     */
    public void setGameInfoMenuItems(JMenuItem[] items) {
        // The Game menu is made once and kept first in the menu bar. Later calls only replace its
        // items.
        if (gameMenu == null) {
            gameMenu = new JMenu(Defs.getString(SGRes.GAME_MENU));
            menuBar.add(gameMenu, 0);
        }
        gameMenu.removeAll();
        for (JMenuItem item : items) {
            if (item == null)
                gameMenu.addSeparator();
            else
                gameMenu.add(item);
        }
        menuBar.setVisible(true);
        revalidate();
    }

    /** Add a menu to the menu bar (the Editor's tools). */
    void addMenu(JMenu menu) {
        menuBar.add(menu);
        menuBar.setVisible(true);
        revalidate();
    }

    /** Show the map of the game tree (the Editor's). */
    void setMapComponent(JComponent map) {
        // The previous map is removed first so that at most one map is in the panel.
        if (mapComponent != null)
            remove(mapComponent);
        mapComponent = map;
        if (map != null)
            add(map);
        revalidate();
    }

    /**
     * Whether the user may move through the game: the buttons that go back and forward, and
     * the keys that do the same (left, right, home, end, page up, page down, up and down).
     */
    public void setNodeChangeEnabled(boolean enabled) {
        nodeChangeEnabled = enabled;
        navPanel.setVisible(enabled);
        String[] keys = {"HOME", "PAGE_UP", "LEFT", "RIGHT", "PAGE_DOWN", "END", "UP", "DOWN"};
        for (int i = 0; i < keys.length; i++) {
            KeyStroke key = KeyStroke.getKeyStroke(keys[i]);
            if (enabled) {
                // Final copy of the index for the action below; the key order matches the navigate
                // codes 0 to 7.
                final int button = i;
                getInputMap(WHEN_IN_FOCUSED_WINDOW).put(key, "nav" + i);
                getActionMap().put("nav" + i, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        navigate(button);
                    }
                });
            } else {
                // Disabling removes only the key bindings. navigate also checks nodeChangeEnabled.
                getInputMap(WHEN_IN_FOCUSED_WINDOW).remove(key);
            }
        }
        updateNavButtons();
        revalidate();
    }

    // ------------------------------------------------------------------
    // What the panel shows
    // ------------------------------------------------------------------

    public Tree getSgfTree() {
        return tree;
    }

    public Game getGame() {
        return game;
    }

    public GobanWidget getGobanWidget() {
        return goban;
    }

    public JComponent getCommentWidget() {
        return commentWidget;
    }

    public PlayerWidget getPlayerWidget(int color) {
        return players[color];
    }

    JComponent getMenuBarComponent() {
        return menuBar;
    }

    JComponent getPlayersPanel() {
        return playersPanel;
    }

    JComponent getNavPanel() {
        return navPanel;
    }

    JComponent getMapComponent() {
        return mapComponent;
    }

    JComponent getButtonPanel() {
        return buttonPanel;
    }

    /**
     * @return the player's name from the game record, with the rank after it when the record
     *         has one
     */
    protected String getPlayerName(int color) {
        String name = null;
        String rank = null;
        for (Prop p : tree.root) {
            if (p.getColor() == color) {
                if (p.type == Prop.PLAYER_NAME)
                    name = p.getText();
                else if (p.type == Prop.PLAYER_RANK)
                    rank = p.getText();
            }
        }
        // An empty name counts as none, so the title falls back to the color or to "Untitled".
        if (name == null || name.length() == 0)
            return null;
        // Example: name "Lee" and rank "3d" give "Lee [3d]".
        return rank == null || rank.length() == 0 ? name : name + " [" + rank + "]";
    }

    /**
     * @return the title of the game: its name if it has one, else the players ("white vs.
     *         black"), else "Untitled"
     */
    public String getTitleText() {
        Prop gameName = tree.root.findProp(Prop.GAME_NAME);
        if (gameName != null && gameName.getText().length() > 0)
            return gameName.getText();
        // Color 1 is white and 0 is black; white comes first in the "vs." title.
        String white = getPlayerName(1);
        String black = getPlayerName(0);
        if (white == null && black == null)
            return Defs.getString(SGRes.UNTITLED);
        return Defs.getString(SGRes.TITLE_VS, new Object[] {
            white == null ? Defs.getString(SGRes.WHITE) : white,
            black == null ? Defs.getString(SGRes.BLACK) : black});
    }

    // ------------------------------------------------------------------
    // Listeners
    // ------------------------------------------------------------------

    public synchronized void addListener(EventListener listener) {
        listeners = Multicaster.add(listeners, listener);
    }

    public synchronized void removeListener(EventListener listener) {
        listeners = Multicaster.remove(listeners, listener);
    }

    /** Tell the listeners of an event of this type. */
    public void emit(int type) {
        emit(type, null);
    }

    public void emit(int type, Object arg) {
        // Reads the field once, so a listener removed on another thread between the check and the
        // call cannot leave a null.
        EventListener l = listeners;
        if (l != null)
            l.handleEvent(new Event(this, type, arg));
    }

    // ------------------------------------------------------------------
    // Buttons and menu items
    // ------------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == helpBut) {
            GuiUtil.loadHelp(helpUrl());
        } else if (source == gameInfoBut) {
            if (!gameInfoWin.raiseIfOpen())
                gameInfoWin.setWindow(buildGameInfoWindow());
        } else if (source == closeBut) {
            closePressed();
        } else if (source == rulesMI) {
            if (!rulesWin.raiseIfOpen())
                rulesWin.setWindow(new RulesWindow());
        } else if (source == scoreEstMI) {
            if (estimator != null)
                estimator.estimate(game, this, getTitleText());
        } else {
            // A navigation button's index is its navigate code.
            for (int i = 0; i < navButtons.length; i++) {
                if (source == navButtons[i])
                    navigate(i);
            }
        }
    }

    /**
     * Move through the game: 0 to the start, 1 back ten moves, 2 back one, 3 forward one, 4
     * forward ten, 5 to the end, 6 the variation above, 7 the variation below. Going forward
     * follows the variation last visited.
     */
    private void navigate(int how) {
        // Nothing moves while navigation is off, whatever the source of the call.
        if (!nodeChangeEnabled)
            return;
        Node node = tree.getActiveNode();
        Node target = node;
        switch (how) {
        case 0:
            target = tree.root;
            break;
        case 1:
        case 2:
            // Stops at the root, so near the start "back ten" goes fewer than ten moves.
            for (int i = how == 1 ? MANY_MOVES : 1; i > 0 && target.parent != null; i--)
                target = target.parent;
            break;
        case 3:
        case 4:
            // Follows the active child at each step and stops at a node without children.
            for (int i = how == 4 ? MANY_MOVES : 1; i > 0 && target.countChildren() > 0; i--)
                target = target.getActiveChild();
            break;
        case 5:
            while (target.countChildren() > 0)
                target = target.getActiveChild();
            break;
        default:
            Node sibling = sibling(node, how == 6 ? -1 : 1);
            if (sibling != null)
                target = sibling;
            break;
        }
        // When nothing changes (already at the root, at the end, or no sibling), the subclass is
        // not called.
        if (target != node)
            changeActiveNode(target);
    }

    /** @return the sibling above (-1) or below (+1) the node, or null if there is none. */
    private static Node sibling(Node node, int direction) {
        if (node.parent == null)
            return null;
        // Position among the parent's children plus the direction; out of range means there is no
        // such sibling.
        int i = node.parent.children().indexOf(node) + direction;
        return i >= 0 && i < node.parent.countChildren() ? node.parent.getChild(i) : null;
    }

    private void updateNavButtons() {
        // Returns early until init has set the tree.
        if (tree == null)
            return;
        Node node = tree.getActiveNode();
        boolean back = nodeChangeEnabled && node.parent != null;
        boolean fwd = nodeChangeEnabled && node.countChildren() > 0;
        // Buttons 0 to 2 go back and 3 to 5 go forward, matching the navigate codes.
        for (int i = 0; i < 3; i++)
            navButtons[i].setEnabled(back);
        for (int i = 3; i < 6; i++)
            navButtons[i].setEnabled(fwd);
        navButtons[6].setEnabled(nodeChangeEnabled && sibling(node, -1) != null);
        navButtons[7].setEnabled(nodeChangeEnabled && sibling(node, 1) != null);
    }

    // ------------------------------------------------------------------
    // What subclasses decide
    // ------------------------------------------------------------------

    /** The close button was pressed: finish, and emit CLOSE_EVENT when done. */
    public abstract void closePressed();

    /** @return the help page, relative to the help folder (see GuiUtil.loadHelp). */
    protected abstract String helpUrl();

    /** @return the game information window, or null if there is none. */
    protected abstract AFrame buildGameInfoWindow();

    /** Make a node the active one. */
    public abstract void changeActiveNode(Node node);

    /** Add a property to a node (null for the active node). */
    public abstract void addProp(Node node, Prop prop);

    public abstract void removeProp(Node node, Prop prop);

    /** Add an empty child to a node, and maybe make it the active node. */
    public abstract void addNode(Node parent, boolean makeChildActive);

    /**
     * Let the other player move next.
     *
     * @return false if that cannot be done now
     */
    protected abstract boolean changeWhoseMove(int newWhoseMove);

    /**
     * Count the score of the active node from the dead stones marked (false), or take the score
     * marks away (true).
     */
    protected abstract void changeScoreMarks(boolean removingScore);

    // ------------------------------------------------------------------
    // The rules window
    // ------------------------------------------------------------------

    /**
     * The rules of the game, to read and change; the board size stays as it is. OK hands new
     * rules to addProp on the root.
     */
    private class RulesWindow extends DFrame implements ActionListener {
        private final RulesWidget rulesWidget;
        private final JButton okBut;

        RulesWindow() {
            super(Defs.getString(SGRes.RULES), GamePanel.this);
            rulesWidget = new RulesWidget(game.getRules(), false, true, true);
            getMainPanel().add("x=0,xGrow=t,yGrow=t", rulesWidget);
            okBut = addButton(Defs.getString(SURes.OK), this);
            addButton(Defs.getString(SURes.CANCEL), this);
            pack(GamePanel.this);
            setVisible(true);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == okBut) {
                // Input that fails the check keeps the window open.
                if (!rulesWidget.verifyInput(true))
                    return;
                Rules newRules = new Rules(rulesWidget.getRules());
                // A RULES property is added only when the rules really changed.
                if (!newRules.equals(game.getRules()))
                    addProp(tree.root, new Prop(Prop.RULES, newRules));
            }
            // Cancel, and OK with valid input, both close the window.
            dispose();
        }
    }
}
