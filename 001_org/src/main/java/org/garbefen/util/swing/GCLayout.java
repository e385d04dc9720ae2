package org.garbefen.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.UIManager;

/**
 * A grid layout driven by constraint strings such as "x=0,xSpan=2,xGrow=t,fill=v".
 * <p>
 * The layout keeps a current setting for every key, and each string given to
 * <code>add</code> changes only the keys it names; everything else carries over from the
 * component added before (a null or missing string changes nothing). Keys:
 * <ul>
 * <li><code>x</code>, <code>y</code>: the cell. Without them a component goes right of the one
 * before it. Setting <code>x</code> without <code>y</code> starts a new row.
 * <li><code>xSpan</code>, <code>ySpan</code>: how many columns/rows the component covers (1).
 * <li><code>xGrow</code>, <code>yGrow</code> (<code>t</code>/<code>f</code>): the columns/rows of
 * the component share the space left over when the container is larger than preferred (f).
 * <li><code>fill</code>: <code>1</code> the component fills its cells (the default),
 * <code>h</code> only across, <code>v</code> only down, <code>0</code> neither (it is centred at
 * its preferred size).
 * <li><code>xBorder</code>, <code>yBorder</code>: the gap after the component's columns/rows:
 * <code>0</code> none, <code>s</code> small (the default), <code>l</code> large. The gap between
 * two columns (rows) is the largest asked for by the components ending before it.
 * </ul>
 */
public class GCLayout implements LayoutManager2 {
    /**
     * Fill values are compared by equality, not as bit flags.
     */
    public static final int FILL_NONE = 0, FILL_H = 1, FILL_V = 2, FILL_BOTH = 3;
    public static final int BORDER_NONE = 0, BORDER_SMALL = 1, BORDER_LARGE = 2;

    /** Where and how one component is laid out. */
    private static class Cell {
        int x, y, xSpan, ySpan, fill, xBorder, yBorder;
        boolean xGrow, yGrow;
    }

    /**
     * Insertion order is kept, so spanning components widen their columns in the order they were
     * added, with the same result on every layout.
     */
    private final Map<Component, Cell> cells = new LinkedHashMap<Component, Cell>();

    // The current settings, changed by each constraint string.
    private int nextX = 0, lastY = 0, xSpan = 1, ySpan = 1;
    private int fill = FILL_BOTH, xBorder = BORDER_SMALL, yBorder = BORDER_SMALL;
    private boolean xGrow = false, yGrow = false;
    /**
     * This is false only before the first add, so "x=0" on the first component stays in row 0.
     */
    private boolean anyAdded = false;

    public GCLayout() {
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        // A null constraint is allowed and changes no setting.
        if (constraints != null && !(constraints instanceof String)) {
            throw new IllegalArgumentException("GCLayout: constraints must be a String, not " +
                    constraints);
        }
        // Adding a component again replaces its cell, and the current settings still move on.
        cells.put(comp, parse((String) constraints));
    }

    /**
     * The name given to add(String, Component) is taken as the constraint string.
     */
    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, name);
    }

    /**
     * Removing a component does not roll back the current settings; the next component still goes
     * after the removed one.
     */
    public void removeLayoutComponent(Component comp) {
        cells.remove(comp);
    }

    /**
     * Apply one constraint string to the current settings and return the cell for the component
     * being added.
     */
    private Cell parse(String desc) {
        int x = nextX, y = lastY;
        boolean xSet = false, ySet = false;
        // For a blank string, the component goes right of the previous one with every setting
        // carried over.
        if (desc != null && desc.trim().length() > 0) {
            for (String part : desc.split(",")) {
                // Each part must be key=value, with spaces around either side trimmed. Values
                // cannot hold commas, and keys are case-sensitive.
                int eq = part.indexOf('=');
                if (eq < 0) {
                    throw new IllegalArgumentException("GCLayout: bad constraint \"" + part +
                            "\" in \"" + desc + "\"");
                }
                String key = part.substring(0, eq).trim();
                String val = part.substring(eq + 1).trim();
                if (key.equals("x")) {
                    x = parseInt(val, desc);
                    xSet = true;
                } else if (key.equals("y")) {
                    y = parseInt(val, desc);
                    ySet = true;
                } else if (key.equals("xSpan")) {
                    // A span carries over: after "xSpan=2", every later component also spans two
                    // columns until xSpan is given again.
                    xSpan = parseInt(val, desc);
                } else if (key.equals("ySpan")) {
                    ySpan = parseInt(val, desc);
                } else if (key.equals("xGrow")) {
                    xGrow = parseBool(val, desc);
                } else if (key.equals("yGrow")) {
                    yGrow = parseBool(val, desc);
                } else if (key.equals("fill")) {
                    fill = parseFill(val, desc);
                } else if (key.equals("xBorder")) {
                    xBorder = parseBorder(val, desc);
                } else if (key.equals("yBorder")) {
                    yBorder = parseBorder(val, desc);
                } else {
                    throw new IllegalArgumentException("GCLayout: unknown key \"" + key +
                            "\" in \"" + desc + "\"");
                }
            }
        }
        // A column given without a row starts the next row (the first row if nothing is placed).
        if (xSet && !ySet && anyAdded) {
            y = lastY + 1;
        }
        if (xSpan < 1 || ySpan < 1 || x < 0 || y < 0) {
            throw new IllegalArgumentException("GCLayout: bad cell in \"" + desc + "\"");
        }
        Cell cell = new Cell();
        cell.x = x;
        cell.y = y;
        cell.xSpan = xSpan;
        cell.ySpan = ySpan;
        cell.xGrow = xGrow;
        cell.yGrow = yGrow;
        cell.fill = fill;
        cell.xBorder = xBorder;
        cell.yBorder = yBorder;
        // For example, a component at x=1 with xSpan=2 puts the next component without x at column
        // 3.
        nextX = x + xSpan;
        lastY = y;
        anyAdded = true;
        return cell;
    }

    private static int parseInt(String val, String desc) {
        try {
            return Integer.parseInt(val);
        } catch (NumberFormatException excep) {
            throw new IllegalArgumentException("GCLayout: bad number \"" + val + "\" in \"" +
                    desc + "\"");
        }
    }

    /**
     * Only "t" and "f" are accepted, not "true" or "false".
     */
    private static boolean parseBool(String val, String desc) {
        if (val.equals("t")) {
            return true;
        } else if (val.equals("f")) {
            return false;
        }
        throw new IllegalArgumentException("GCLayout: bad flag \"" + val + "\" in \"" + desc +
                "\"");
    }

    /**
     * "1" means filling both ways.
     */
    private static int parseFill(String val, String desc) {
        if (val.equals("1")) {
            return FILL_BOTH;
        } else if (val.equals("h")) {
            return FILL_H;
        } else if (val.equals("v")) {
            return FILL_V;
        } else if (val.equals("0")) {
            return FILL_NONE;
        }
        throw new IllegalArgumentException("GCLayout: bad fill \"" + val + "\" in \"" + desc +
                "\"");
    }

    private static int parseBorder(String val, String desc) {
        if (val.equals("0")) {
            return BORDER_NONE;
        } else if (val.equals("s")) {
            return BORDER_SMALL;
        } else if (val.equals("l")) {
            return BORDER_LARGE;
        }
        throw new IllegalArgumentException("GCLayout: bad border \"" + val + "\" in \"" + desc +
                "\"");
    }

    /**
     * Gap sizes follow the font height the look and feel puts under "org.garbefen.fontH".
     */
    private static int gapSize(int border) {
        int fontH = UIManager.getInt("org.garbefen.fontH");
        if (fontH <= 0) {
            fontH = 15;
        }
        switch (border) {
        case BORDER_LARGE:
            return fontH;
        case BORDER_SMALL:
            // This is the font height over four, rounded up: 4 pixels for both 15 and 16. A large
            // gap is the full font height.
            return (fontH + 3) / 4;
        default:
            return 0;
        }
    }

    /**
     * Sizes of the columns or rows of one container, worked out along one axis.
     */
    private static class Axis {
        int[] size;
        /**
         * The gap after the last column (row) counts in neither total() nor span(), so it never
         * adds to a size.
         */
        int[] gap; // gap[i] lies after column (row) i
        boolean[] grow;

        /**
         * The sizes plus the gaps between them: sizes 10 and 20 with gaps 4 and 4 give 34.
         */
        int total() {
            int sum = 0;
            for (int i = 0; i < size.length; i++) {
                sum += size[i];
                if (i < size.length - 1) {
                    sum += gap[i];
                }
            }
            return sum;
        }

        int span(int start, int count) {
            int sum = 0;
            for (int i = start; i < start + count; i++) {
                sum += size[i];
                if (i < start + count - 1) {
                    sum += gap[i];
                }
            }
            return sum;
        }

        /**
         * The offset of a column (row) from the start, with the gaps before it included: with the
         * sizes above, start(2) is 10+4+20+4 = 38.
         */
        int start(int index) {
            int pos = 0;
            for (int i = 0; i < index; i++) {
                pos += size[i] + gap[i];
            }
            return pos;
        }
    }

    private static final int MIN = 0, PREF = 1;

    /**
     * Only visible components placed in cont count. A column (row) with no visible component has
     * size 0 and no gap, unless a spanning component widens it.
     */
    private Axis computeAxis(Container cont, boolean horiz, int which) {
        ArrayList<Map.Entry<Component, Cell>> visible =
            new ArrayList<Map.Entry<Component, Cell>>();
        int n = 0;
        for (Map.Entry<Component, Cell> entry : cells.entrySet()) {
            if (entry.getKey().getParent() == cont && entry.getKey().isVisible()) {
                visible.add(entry);
                Cell c = entry.getValue();
                n = Math.max(n, horiz ? c.x + c.xSpan : c.y + c.ySpan);
            }
        }
        Axis axis = new Axis();
        axis.size = new int[n];
        axis.gap = new int[n];
        axis.grow = new boolean[n];
        // Gaps and growth first, then sizes of single cells, then widen for spanning cells.
        for (Map.Entry<Component, Cell> entry : visible) {
            Cell c = entry.getValue();
            int start = horiz ? c.x : c.y;
            int span = horiz ? c.xSpan : c.ySpan;
            int end = start + span - 1;
            // The gap after a column (row) is the largest asked for by the components ending
            // there.
            axis.gap[end] = Math.max(axis.gap[end], gapSize(horiz ? c.xBorder : c.yBorder));
            // Single-cell growth is marked first, so a spanning component marks its columns as
            // growing only when none of them already grows.
            if (span == 1 && (horiz ? c.xGrow : c.yGrow)) {
                axis.grow[start] = true;
            }
        }
        for (Map.Entry<Component, Cell> entry : visible) {
            Cell c = entry.getValue();
            int start = horiz ? c.x : c.y;
            int span = horiz ? c.xSpan : c.ySpan;
            if (span > 1 && (horiz ? c.xGrow : c.yGrow)) {
                boolean anyGrow = false;
                for (int i = start; i < start + span; i++) {
                    anyGrow |= axis.grow[i];
                }
                if (!anyGrow) {
                    Arrays.fill(axis.grow, start, start + span, true);
                }
            }
        }
        for (Map.Entry<Component, Cell> entry : visible) {
            Cell c = entry.getValue();
            if ((horiz ? c.xSpan : c.ySpan) == 1) {
                int start = horiz ? c.x : c.y;
                axis.size[start] = Math.max(axis.size[start], length(entry.getKey(), horiz, which));
            }
        }
        for (Map.Entry<Component, Cell> entry : visible) {
            Cell c = entry.getValue();
            int start = horiz ? c.x : c.y;
            int span = horiz ? c.xSpan : c.ySpan;
            if (span > 1) {
                // A spanning component only ever widens its columns. For example, columns of 30
                // and 40 with a gap of 4 give 74, so a component wanting 100 adds 26, which is 13
                // each when neither or both grow.
                int need = length(entry.getKey(), horiz, which) - axis.span(start, span);
                if (need > 0) {
                    spread(axis, start, span, need);
                }
            }
        }
        return axis;
    }

    /**
     * Add <code>extra</code> pixels (which may be negative) to columns start..start+count-1,
     * to the growing ones if there are any, else to all of them.
     */
    private static void spread(Axis axis, int start, int count, int extra) {
        int targets = 0;
        for (int i = start; i < start + count; i++) {
            if (axis.grow[i]) {
                targets++;
            }
        }
        boolean growOnly = targets > 0;
        if (!growOnly) {
            targets = count;
        }
        // This happens only when count is 0.
        if (targets == 0) {
            return;
        }
        int done = 0;
        int seen = 0;
        for (int i = start; i < start + count; i++) {
            if (growOnly && !axis.grow[i]) {
                continue;
            }
            seen++;
            // The last target gets the rounding remainder.
            int share = (seen == targets) ? extra - done : extra / targets;
            done += share;
            // Sizes never go below 0, so shrinking past zero leaves the total larger than the
            // space asked for.
            axis.size[i] = Math.max(0, axis.size[i] + share);
        }
    }

    private static int length(Component comp, boolean horiz, int which) {
        Dimension d = (which == MIN) ? comp.getMinimumSize() : comp.getPreferredSize();
        return horiz ? d.width : d.height;
    }

    private Dimension layoutSize(Container cont, int which) {
        // The tree lock is held while sizes are read, as AWT layout managers are expected to do.
        synchronized (cont.getTreeLock()) {
            Insets insets = cont.getInsets();
            return new Dimension(
                    computeAxis(cont, true, which).total() + insets.left + insets.right,
                    computeAxis(cont, false, which).total() + insets.top + insets.bottom);
        }
    }

    public Dimension preferredLayoutSize(Container cont) {
        return layoutSize(cont, PREF);
    }

    public Dimension minimumLayoutSize(Container cont) {
        return layoutSize(cont, MIN);
    }

    public Dimension maximumLayoutSize(Container cont) {
        // There is no maximum size.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void layoutContainer(Container cont) {
        synchronized (cont.getTreeLock()) {
            Insets insets = cont.getInsets();
            int w = cont.getWidth() - insets.left - insets.right;
            int h = cont.getHeight() - insets.top - insets.bottom;
            // Layout starts from preferred sizes, never minimum ones. The difference from the
            // container's size is spread over the growing columns (rows), or over all of them when
            // none grows, whether it adds room or takes it away.
            Axis cols = computeAxis(cont, true, PREF);
            Axis rows = computeAxis(cont, false, PREF);
            if (cols.size.length > 0) {
                spread(cols, 0, cols.size.length, w - cols.total());
            }
            if (rows.size.length > 0) {
                spread(rows, 0, rows.size.length, h - rows.total());
            }
            for (Map.Entry<Component, Cell> entry : cells.entrySet()) {
                Component comp = entry.getKey();
                if (comp.getParent() != cont || !comp.isVisible()) {
                    continue;
                }
                Cell c = entry.getValue();
                int cx = cols.start(c.x), cy = rows.start(c.y);
                int cw = cols.span(c.x, c.xSpan), ch = rows.span(c.y, c.ySpan);
                Dimension pref = comp.getPreferredSize();
                int compW = cw, compH = ch;
                // FILL_V keeps the preferred width and FILL_H keeps the preferred height, never
                // more than the cells. The component is centred: at 60 wide in a 100-wide cell it
                // is offset by 20.
                if (c.fill == FILL_NONE || c.fill == FILL_V) {
                    compW = Math.min(cw, pref.width);
                }
                if (c.fill == FILL_NONE || c.fill == FILL_H) {
                    compH = Math.min(ch, pref.height);
                }
                comp.setBounds(insets.left + cx + (cw - compW) / 2,
                        insets.top + cy + (ch - compH) / 2, compW, compH);
            }
        }
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * Nothing is cached; every size and layout is worked out anew from the cells.
     */
    public void invalidateLayout(Container target) {
    }
}
