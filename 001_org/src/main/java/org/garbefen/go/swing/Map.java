package org.garbefen.go.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Tree;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.IntHashMap;
import org.garbefen.util.swing.Prefs;

/**
 * A panel to make a map of moves. The map controls all of it's NodeWidget
 * children, including adding them and removing them from itself and, when necessary,
 * setting their parents and children.
 *
 */
public class Map extends JPanel
    implements LayoutManager2, EventListener, Scrollable, PropertyChangeListener {
    private Tree tree;

    /**
     * Maximum location of the map of any node or intermediate widget.
     */
    private int
        maxX = 0,
        maxY = 0;

    /**
     * This is set by invalidateLayout. Until then placeNodes reuses the last positions, maxX and
     * maxY.
     */
    private boolean placeNodesNeeded = true;

    /**
     * Store all the LayoutInfo indexed by node id.
     */
    private final IntHashMap<LayoutInfo> nodeIdToLayoutInfo =
        new IntHashMap<LayoutInfo> ();

    /**
     * The listener to notify about clicks on this map.
     */
    private ActionListener listener = null;

    /**
     * Should we force the active node into visibility when
     * we are at rest?
     */
    private boolean
        forceScrollPending = false,
        forceScrollNeeded = true;

    /**
     * The size of each node is determined by the size of the font.
     */
    private final int WIDGET_SIZE_MULTIPLIER = 3;

    /**
     * This is also the stroke width of connectors and the margin added around each node widget.
     */
    public static final int connectorW = 2;

    /**
     * A popupMenu for each node.
     */
    private JPopupMenu nodePopup;

    // Constructors
    public Map(Tree tree, JPopupMenu nodePopup) {
        setOpaque(false);
        this.tree = tree;
        tree.addListener(this);
        setLayout(this);

        this.nodePopup = nodePopup;

        // Widgets built here have no listener until setListener is called. Widgets added later in
        // handleEvent get the current one.
        Node.NodeIterator nodes = tree.nodes();
        while (nodes.hasNext()) {
            NodeWidget widget = new NodeWidget(nodes.nextNode(), null);
            widget.setPopupMenu(nodePopup);
            nodeIdToLayoutInfo.put(widget.node.id, new LayoutInfo(widget));
            add(widget);
        }
    }

    // methods
    /**
     * Set the listener to hear from the nodes that a new node has been chosen.
     */
    public void setListener(ActionListener newListener) {
        if (listener != newListener) {
            listener = newListener;
            for (int i = 0; i < getComponentCount(); i++) {
                Component widget = getComponent(i);

                // widget can be a connector, so check type
                if (widget instanceof NodeWidget)
                    ((NodeWidget) widget).setListener(listener);
            }
        }
    }

    // Overrides of JPanel methods
    @Override
    public Dimension getMinimumSize() {
        // Nodes are placed first so maxX and maxY are current.
        placeNodes();

        Dimension min = new Dimension();
        Insets i = getInsets();
        // With a 12-point font, nodeSize is 36. For maxX 4 the width is 36*5 + 6 plus insets. The
        // nodeSize/6 margin matches the offset used in layoutContainer.
        int nodeSize = getFont().getSize() * WIDGET_SIZE_MULTIPLIER;
        min.width = i.left + nodeSize * (maxX + 1) + (nodeSize / 6) +
            i.right;
        min.height = i.top + nodeSize * (maxY + 1) + (nodeSize / 6) +
            i.bottom;

        return min;
    }

    @Override
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    // Overrides from EventListener
    @Override
    public void handleEvent(Event e) {
        // Every structural change forces a relayout followed by a scroll to the active node. Type
        // 7 only schedules the scroll.
        switch (e.type) {
        case 4:
            forceScrollNeeded = true;
            revalidate();
            break;
        case 5:
            {
                forceScrollNeeded = true;
                // args[0] is the id of the node to add.
                int [] args = (int []) e.arg;
                NodeWidget widget = new NodeWidget(tree.getNode(args[0]), listener);
                widget.setPopupMenu(nodePopup);
                nodeIdToLayoutInfo.put(widget.node.id, new LayoutInfo(widget));
                add(widget);
                revalidate();
            }
            break;
        case 6:
            {
                forceScrollNeeded = true;
                // The event source is the root of the removed subtree. Every node under it is
                // dropped.
                Node.NodeIterator nodes = new Node.NodeIterator((Node) e.source);
                while (nodes.hasNext())
                    nodeRemoved(nodes.nextNode());
                revalidate();
                repaint();
            }
            break;
        case 7:
            delayedForceScroll();
            break;
        }
    }


    // Implementation
    private void nodeRemoved(Node node) {
        // Unknown ids are ignored. A node's connector is removed along with its widget.
        LayoutInfo layoutInfo = nodeIdToLayoutInfo.remove(node.id);
        if (layoutInfo != null) {
            remove(layoutInfo.widget);

            if (layoutInfo.connectorToParent != null)
                remove(layoutInfo.connectorToParent);
        }
    }

    /**
     * Clearing the flag lets the next change queue another scroll.
     */
    private void newActiveNode() {
        forceScrollPending = false;
        // scroll the new current node into view, centered if possible
        Rectangle visible = nodeIdToLayoutInfo.get(
            tree.getActiveNode().id)
            .widget.getBounds();
        // The node's bounds are grown to the 3x3 block of cells around it, then clipped to the
        // panel. A node at x 36, width 36, becomes x 0, width 108. A node at x 0 becomes x 0,
        // width 72.
        visible.x -= visible.width;
        visible.y -= visible.height;
        visible.width *= 3;
        visible.height *= 3;

        if (visible.x < 0) {
            visible.width += visible.x;
            visible.x = 0;
        }
        if (visible.y < 0) {
            visible.height += visible.y;
            visible.y = 0;
        }

        Dimension size = getSize();
        if (visible.x + visible.width > size.width)
            visible.width = size.width - visible.x;
        if (visible.y + visible.height > size.height)
            visible.height = size.height - visible.y;
        scrollRectToVisible(visible);
    }

    private void delayedForceScroll() {
        // While a layout is pending, its own call after clearing forceScrollNeeded queues the
        // scroll. That way scrolling uses the new bounds.
        if (!forceScrollNeeded &&
            !forceScrollPending) {
            forceScrollPending = true;
            // This runs later so it happens after the current layout pass has set widget bounds.
            SwingUtilities.invokeLater(
                new Runnable() {
                        @Override
                    public void run() {
                        newActiveNode();
                    }
                });
        }
    }

    // Overrides of Component methods
    // -- LayoutManager methods
    @Override
    public void layoutContainer(Container cont) {
        placeNodes();
        int nodeSize = getFont().getSize() * WIDGET_SIZE_MULTIPLIER;

        Insets insets = getInsets();
        int xOff = insets.left + nodeSize / 6;
        int yOff = insets.top + nodeSize / 6;
        for (int i = 0; i < getComponentCount(); i++) {
            Component widget = getComponent(i);

            // widget can be a connector, so check type
            if (widget instanceof NodeWidget) {
                LayoutInfo layoutInfo =
                    nodeIdToLayoutInfo.get(((NodeWidget) widget).node.id);

                // Each widget covers its cell plus connectorW on every side. With nodeSize 36 it
                // is 40x40, starting 2 pixels up and left of the cell.
                widget.setBounds(xOff + layoutInfo.x * nodeSize -
                                      connectorW,
                                  yOff + layoutInfo.y * nodeSize -
                                      connectorW,
                                  nodeSize + 2 * connectorW,
                                  nodeSize + 2 * connectorW);

                if (layoutInfo.connectorToParent != null) {
                    // The connector fills the column left of the node and ends at the node's row.
                    // For node (3,5) with connectorH 2, it spans column 2, rows 3 to 4.
                    layoutInfo.connectorToParent.setBounds(xOff +
                                                          (layoutInfo.x - 1) *
                                                          nodeSize,
                                                         yOff +
                                                        (layoutInfo.y -
                                                         layoutInfo.connectorH) *
                                                         nodeSize,
                                                         nodeSize,
                                                         layoutInfo.connectorH *
                                                         nodeSize);
                }
            }
        }

        // The flag is cleared first so delayedForceScroll will queue the scroll.
        if (forceScrollNeeded) {
            forceScrollNeeded = false;
            delayedForceScroll();
        }
    }

    /**
     * Find the (x,y) coordinates for each node in a simple, O(n) algorithm.
     */
    private void placeNodes() {
        if (!placeNodesNeeded)
            return;

        maxX = 0;
        maxY = 0;
        // Starting at x = -1 puts the root in column 0. The component count is at least the node
        // count, so it bounds every column index. Heights start at 0, so the first row stored is
        // 0.
        placeNodes(tree.root, -1, 0, new int[getComponentCount()]);
        placeNodesNeeded = false;
    }

    /**
     * Place 'node' and its descendants. 'heights' caches the last used y
     * for each x; it is modified for the caller's convenience.
     */
    private void placeNodes(Node node, final int x, final int y, int [] heights) {
        // step 1. Place node at the bottom: go as far right and down as possible
        int nMaxX = x + 1, nMaxY = y;
        Node current = node;

        int maxHop = 0;
        while (true) {
            if (heights[nMaxX] + 1 > nMaxY)
                nMaxY = heights[nMaxX] + 1;

            {
               // The hop is how far this column's required row lies below the diagonal from (x,
               // y). The largest hop shifts the whole main line down so that no column collides.
               int hop = nMaxY - y - (nMaxX - x);
               if (hop > maxHop)
                   maxHop = hop;
            }

            if (current.countChildren() <= 0)
                break;
            current = current.getChild(0);
            ++nMaxX;
        }
        if (nMaxY > maxY)
            maxY = nMaxY;
        if (nMaxX > maxX)
            maxX = nMaxX;

        // step 2. traverse up from the bottom node (which has now been
        // determined) putting parents one level above and
        // one level left for each node iterated

        while (true) {
            // place each node on the diagonal set by maxHop, but no lower
            // than nMaxY
            int thisY = y + maxHop + (nMaxX - x);
            // thisY is one-based. It is stored as thisY - 1 below.
            if (thisY > nMaxY)
                thisY = nMaxY;

            int parentY;
            if (current == node) {
                parentY = y;
            } else {
                parentY = y + maxHop + (nMaxX - 1 - x);
                if (parentY > nMaxY)
                    parentY = nMaxY;
            }

            LayoutInfo layoutInfo = nodeIdToLayoutInfo.get(current.id);
            NodeWidget widget = layoutInfo.widget;

            // The column height is recorded before side branches are placed, so they start below
            // this node.
            heights[nMaxX] = thisY;

            // do children before parents so we don't mess up heights[]
            for (int i = 1; i < current.countChildren(); i++)
                placeNodes(current.getChild(i), nMaxX, thisY, heights);

            layoutInfo.x = nMaxX;
            layoutInfo.y = thisY - 1;

            if (nMaxX > 0) {
                // connectorH counts the rows between parent and node minus one. A node directly
                // diagonal to its parent gets 0 and no connector component.
                layoutInfo.connectorH = thisY - parentY - 1;
                widget.setParentLines(
                    thisY - parentY,
                    nodeIdToLayoutInfo.get(current.parent.id).widget);
            } else {
                widget.setParentLines(-1, null);
            }

            // Connectors are created or removed so that one exists only when connectorH is
            // positive.
            if (layoutInfo.connectorH > 0) {
                if (layoutInfo.connectorToParent == null) {
                    layoutInfo.connectorToParent =
                            new NodeConnector();
                    add(layoutInfo.connectorToParent);
                }
            } else if (layoutInfo.connectorToParent != null) {
                remove(layoutInfo.connectorToParent);
                layoutInfo.connectorToParent = null;
            }

            // Just before we rewind the stack, let's update
            // heights based on where our parents will be, since after
            // we rewind the stack, we won't have this knowledge.
            --nMaxX;

            if (current == node) {
                // Only a branch that dropped below its diagonal reserves the parent's column, one
                // row above its top node.
                if ((maxHop > 0) && (nMaxX >= 0))
                    heights[nMaxX] = thisY - 1;
                return;
            }

            current = current.parent;
        }
    }

    @Override
    public void   removeLayoutComponent  (Component comp) {}

    // --- LayoutManager2 methods
    @Override
    public Dimension   preferredLayoutSize  (Container cont) {
        Insets i = getInsets();
        int fontH = getFont().getSize();
        // The *3/3 cancels out. Width is fontH*(3*maxX + 4) and height is fontH*(3*maxY + 1). For
        // example, fontH 12 and maxX 5 give 228. This uses the last placement and does not call
        // placeNodes.
        return new Dimension(
        fontH * (maxX * WIDGET_SIZE_MULTIPLIER + WIDGET_SIZE_MULTIPLIER + 1) *
            WIDGET_SIZE_MULTIPLIER / WIDGET_SIZE_MULTIPLIER +
            i.left + i.right,
        fontH * (maxY * WIDGET_SIZE_MULTIPLIER + 1) *
            WIDGET_SIZE_MULTIPLIER / WIDGET_SIZE_MULTIPLIER +
            i.top + i.bottom);
    }

    @Override
    public Dimension   minimumLayoutSize  (Container cont) { return preferredLayoutSize(cont); }
    @Override
    public void   addLayoutComponent  (String s, Component comp) {}
    @Override
    public void   addLayoutComponent  (Component comp, Object info) {}

    // Overrides of Scrollable methods
    @Override
    public Dimension   getPreferredScrollableViewportSize () {
        int size = getFont().getSize() * WIDGET_SIZE_MULTIPLIER;
        return new Dimension(size, size);
    }

    @Override
    public int   getScrollableUnitIncrement(Rectangle visibleRect,
                                          int orientation,
                                          int direction) {
        return getFont().getSize() * WIDGET_SIZE_MULTIPLIER;
    }

    @Override
    public int   getScrollableBlockIncrement(Rectangle visibleRect,
                                           int orientation,
                                           int direction) {
        // One block scrolls a full visible page in the given direction.
        if (orientation == SwingConstants.VERTICAL)
            return visibleRect.height;

        return visibleRect.width;
    }

    /**
     * The map keeps its own size, so the viewport scrolls instead of squeezing it.
     */
    @Override
    public boolean   getScrollableTracksViewportWidth() { return false; }

    @Override
    public boolean   getScrollableTracksViewportHeight() { return false; }

    // other, my methods
    /**
     * Set the right-click popup menu available for each node.
     */
    public void setNodePopupMenu(JPopupMenu newNodePopupMenu) {
        if (nodePopup != newNodePopupMenu) {
            nodePopup = newNodePopupMenu;
            Component [] comps = getComponents();
            for (int i = 0; i < comps.length; i++) {
                if (comps[i] instanceof NodeWidget)
                ((NodeWidget) comps[i]).setPopupMenu(newNodePopupMenu);
            }
        }
    }

    // JComponent methods
    @Override
    public boolean isFocusTraversable() { return false; }

    @Override
    public boolean isManagingFocus() { return true; }

    /**
     * A bundle of info on how each Node is laid out.
     */
    private static class LayoutInfo {
        public int
            x, //the x location on the map
            y; //the y location on the map

        public int connectorH; //height of the parent connector

        public Component connectorToParent; // the component that connects with the parent

        /**
         * The widget displayed at the node.
         */
        public final NodeWidget widget;

        public LayoutInfo(NodeWidget widget) {
            this.widget = widget;
        }
    }

    /**
     * A thick and squared-off "L"-shaped line to connect
     * DISPLAYED nodes.
     */
    private static class NodeConnector extends Component {
        public NodeConnector() {}

        // overriding update() means we don't have to erase
        @Override
        public void update(Graphics g) { paint(g); }

        @Override
        public void paint(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(Color.black);
            g2d.setStroke(new BasicStroke(connectorW));
            GeneralPath path = new GeneralPath();
            Dimension size = getSize();
            // The path is drawn inside a connectorW inset. For a 36x72 connector, the inner area
            // is 32x68 with halfWidth 16. The line goes from (16,0) down to (16,52), then to
            // (32,68).
            g2d.translate(connectorW, connectorW);
            size.width -= 2 * connectorW;
            size.height -= 2 * connectorW;
            float halfWidth = size.width * 0.5f;
            path.moveTo(halfWidth, 0);
            path.lineTo(halfWidth, size.height - halfWidth);
            path.lineTo(size.width, size.height);
            g2d.draw(path);
        }
    }

    @Override
    public void removeNotify() {
        Prefs.removeListener("d][N'B&\"",
                                  this);
        super.removeNotify();
    }

    @Override
    public void addNotify() {
        // When the preference with this key changes, propertyChange drops cached node images.
        Prefs.addListener("d][N'B&\"", this);
        super.addNotify();
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        for(int i = 0; i < getComponentCount(); i++) {
            Component comp = getComponent(i);
            if (comp instanceof NodeWidget)
                ((NodeWidget) comp).clearImages();
        }

        repaint();
    }

    @Override
    public void  invalidateLayout (Container c) {
        // Positions are recomputed by the next placeNodes call.
        placeNodesNeeded = true;
    }

    @Override
    public float getLayoutAlignmentX  (Container c) { return 0.0F; }
    @Override
    public float getLayoutAlignmentY  (Container c) { return 0.0F; }
    @Override
    public Dimension maximumLayoutSize (Container c) { return getMinimumSize(); }
}
