package org.garbefen.go.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

import javax.swing.UIManager;

/**
 * The layout of a game panel: the menu bar across the top, the board on the left as large as
 * the height allows, and down the right the players, the buttons that move through the game,
 * the map of the game tree, the comments and the control buttons. The map and the comments
 * share the height left over. Extra width goes to the right-hand column once the board is as
 * tall as the panel.
 */
public class GameLayout implements LayoutManager2 {
    private final GamePanel panel;

    public GameLayout(GamePanel panel) {
        this.panel = panel;
    }

    private static int fontH() {
        int fontH = UIManager.getInt("org.garbefen.fontH");
        return fontH > 0 ? fontH : 15;
    }

    private static int gap() {
        return fontH() / 2;
    }

    /**
     * A component counts only when it is non-null, visible and added to a container. This skips
     * the hidden menu bar and navigation row, and a map that was never set.
     */
    private static boolean shown(Component comp) {
        return comp != null && comp.isVisible() && comp.getParent() != null;
    }

    /** @return the components of the right-hand column, top to bottom (any may be null). */
    private Component[] column() {
        return new Component[] {
            panel.getPlayersPanel(), panel.getNavPanel(), panel.getMapComponent(),
            panel.getCommentWidget(), panel.getButtonPanel()
        };
    }

    private int columnWidth(boolean preferred) {
        // The column is never narrower than 16 font heights, 240 at the default 15.
        int w = fontH() * 16;
        for (Component comp : column()) {
            if (shown(comp)) {
                Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
                w = Math.max(w, d.width);
            }
        }
        return w;
    }

    @Override
    public void layoutContainer(Container cont) {
        Insets in = cont.getInsets();
        int x0 = in.left;
        int y0 = in.top;
        int w = cont.getWidth() - in.left - in.right;
        int h = cont.getHeight() - in.top - in.bottom;
        int gap = gap();

        Component menuBar = panel.getMenuBarComponent();
        if (shown(menuBar)) {
            int mbH = menuBar.getPreferredSize().height;
            menuBar.setBounds(x0, y0, w, mbH);
            y0 += mbH + gap;
            h -= mbH + gap;
        }

        // The column gets its preferred width, capped at a third of the panel, but never less than
        // its minimum width. Example: w = 900, minimum 240, preferred 400 gives max(240, min(400,
        // 300)) = 300.
        int colW = Math.max(columnWidth(false), Math.min(columnWidth(true), w / 3));
        // The board is square: no wider than it is tall.
        int boardW = Math.max(0, Math.min(h, w - colW - gap));
        // The column then takes all the width the board leaves. Example: w = 900, h = 500, colW =
        // 300, gap 7: boardW = min(500, 593) = 500, so colW becomes 900 - 500 - 7 = 393.
        colW = Math.max(0, w - boardW - gap);
        Component goban = panel.getGobanWidget();
        if (shown(goban))
            goban.setBounds(x0, y0, boardW, h);
        int colX = x0 + boardW + gap;

        Component[] col = column();
        Component players = col[0], nav = col[1], map = col[2], comments = col[3], buttons = col[4];
        int top = y0;
        int bottom = y0 + h;
        if (shown(players)) {
            int ph = players.getPreferredSize().height;
            players.setBounds(colX, top, colW, ph);
            top += ph + gap;
        }
        if (shown(nav)) {
            int nh = nav.getPreferredSize().height;
            nav.setBounds(colX, top, colW, nh);
            top += nh + gap;
        }
        // The buttons are pinned to the bottom before the map and comments are placed, so those
        // two share only the height between the top rows and the buttons.
        if (shown(buttons)) {
            int bh = buttons.getPreferredSize().height;
            buttons.setBounds(colX, bottom - bh, colW, bh);
            bottom -= bh + gap;
        }
        // Clamped at 0 when the top rows and the buttons already fill the column.
        int rest = Math.max(0, bottom - top);
        if (shown(map) && shown(comments)) {
            // The map gets 2/5 of the shared height after one gap, and the comments get the rest.
            // Example: rest = 307, gap 7: mapH = 120, and the comments get 180.
            int mapH = (rest - gap) * 2 / 5;
            map.setBounds(colX, top, colW, mapH);
            comments.setBounds(colX, top + mapH + gap, colW, rest - mapH - gap);
        } else if (shown(map)) {
            map.setBounds(colX, top, colW, rest);
        } else if (shown(comments)) {
            comments.setBounds(colX, top, colW, rest);
        }
    }

    private Dimension layoutSize(Container cont, boolean preferred) {
        Insets in = cont.getInsets();
        int gap = gap();
        int colW = columnWidth(preferred);
        int colH = 0;
        for (Component comp : column()) {
            if (shown(comp)) {
                Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
                colH += d.height + gap;
            }
        }
        // Room for a few lines of comments and of the map.
        colH += fontH() * (preferred ? 8 : 2);
        Component goban = panel.getGobanWidget();
        int boardW = 0;
        if (shown(goban)) {
            Dimension d = goban.getMinimumSize();
            // The board's minimum is treated as a square of its larger side. Its preferred size is
            // at least 40 font heights, 600 at the default.
            boardW = Math.max(d.width, d.height);
            if (preferred)
                boardW = Math.max(boardW, fontH() * 40);
        }
        // The content is as tall as the taller of the column and the board.
        int h = Math.max(colH, boardW);
        Component menuBar = panel.getMenuBarComponent();
        int mbH = shown(menuBar) ? menuBar.getPreferredSize().height + gap : 0;
        return new Dimension(in.left + in.right + boardW + gap + colW,
            in.top + in.bottom + mbH + h);
    }

    @Override
    public Dimension preferredLayoutSize(Container cont) {
        return layoutSize(cont, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container cont) {
        return layoutSize(cont, false);
    }

    @Override
    public Dimension maximumLayoutSize(Container cont) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Components are not registered here; the layout fetches them from the panel's getters each
     * time.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
