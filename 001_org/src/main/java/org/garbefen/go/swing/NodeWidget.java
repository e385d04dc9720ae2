package org.garbefen.go.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.garbefen.go.Loc;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;

/**
 * One node in the Map of a game: a stone with its move number for a move, a small board for
 * any other node, highlighted when it is the active node. It also draws its half of the lines
 * to its parent and to its children (the Map places it, and draws the long connectors). A
 * click tells the listener, with this widget as the event's source; a popup trigger shows the
 * popup menu.
 * <p>
 * The widget covers its cell of the map plus Map.connectorW on every side.
 */
public class NodeWidget extends JComponent implements MouseListener {
    public final Node node;

    private ActionListener listener;
    private JPopupMenu popup = null;
    private boolean active = false;

    /** Rows from the parent down to this node: 0 beside it, 1 diagonal, more below a connector. */
    private int parentLines = -1;
    private NodeWidget parentWidget = null;
    /** Widgets that named this one as their parent; those that moved on are skipped. */
    private final ArrayList<NodeWidget> childWidgets = new ArrayList<NodeWidget>();

    private StoneImages images = null;

    public NodeWidget(Node node, ActionListener listener) {
        this.node = node;
        this.listener = listener;
        setOpaque(false);
        addMouseListener(this);
    }

    public void setListener(ActionListener newListener) {
        listener = newListener;
    }

    public void setPopupMenu(JPopupMenu newPopup) {
        popup = newPopup;
    }

    /** Show (or stop showing) this node as the active node. */
    public void setActive(boolean newActive) {
        if (active != newActive) {
            active = newActive;
            repaint();
        }
    }

    /**
     * Set the lines to the parent.
     *
     * @param lines the rows from the parent's row down to this one, -1 for the root
     * @param parent the parent's widget, null for the root
     */
    public void setParentLines(int lines, NodeWidget parent) {
        // Child lists change only when the parent changes; the contains check keeps a widget from
        // being listed twice.
        if (parentWidget != parent) {
            if (parentWidget != null) {
                parentWidget.childWidgets.remove(this);
                parentWidget.repaint();
            }
            if (parent != null && !parent.childWidgets.contains(this))
                parent.childWidgets.add(this);
        }
        // Both widgets repaint, because the parent draws its own half of the line to this child.
        if (lines != parentLines || parent != parentWidget) {
            parentLines = lines;
            parentWidget = parent;
            repaint();
            if (parent != null)
                parent.repaint();
        }
    }

    /** Forget the stone images, so they are drawn again in the current style. */
    public void clearImages() {
        images = null;
    }

    @Override
    public void paintComponent(Graphics g) {
        // Work on a copy, so the stroke and hints set here do not leak into the caller's Graphics.
        // The copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int cw = Map.connectorW;
        int w = getWidth();
        int h = getHeight();
        // The cell is the widget less the connector margin on each side. For example, w 40 and cw
        // 4 give cell 32 and centre 20.
        int cell = w - 2 * cw;
        int c = w / 2;

        g2.setColor(Color.black);
        g2.setStroke(new BasicStroke(cw));
        // 0 gives a line from the left edge, more than 0 a diagonal from the top-left corner, and
        // -1 (the root) no line.
        if (parentLines == 0)
            g2.drawLine(0, c, c, c);
        else if (parentLines > 0)
            g2.drawLine(cw, cw, c, c);
        for (Iterator<NodeWidget> it = childWidgets.iterator(); it.hasNext();) {
            NodeWidget child = it.next();
            // Children that now name another parent, or have left their container, are pruned here
            // while painting.
            if (child.parentWidget != this || child.getParent() == null) {
                it.remove();
                continue;
            }
            // This mirrors the child's own half: 0 goes to the right edge, 1 to the bottom-right
            // corner, and more than 1 straight down to where Map's connector starts.
            if (child.parentLines == 0)
                g2.drawLine(c, c, w, c);
            else if (child.parentLines == 1)
                g2.drawLine(c, c, w - cw, h - cw);
            else if (child.parentLines > 1)
                g2.drawLine(c, c, c, h);
        }

        if (active) {
            Color sel = UIManager.getColor("org.garbefen.selTextBg");
            g2.setColor(sel == null ? new Color(120, 160, 255) : sel);
            g2.fill(new RoundRectangle2D.Double(cw, cw, cell, cell, cell / 3.0, cell / 3.0));
        }

        // The icon is 4/5 of the cell, at least 4; cell 32 gives 25.
        int iconSize = Math.max(4, cell * 4 / 5);
        int iconOff = (w - iconSize) / 2;
        Prop move = node.findProp(Prop.MOVE);
        if (move != null) {
            // Images are rebuilt when the size changes or after clearImages.
            if (images == null || images.size != iconSize)
                images = StoneImages.create(iconSize);
            Graphics2D sg = (Graphics2D) g2.create();
            sg.translate(iconOff, iconOff);
            int color = move.getColor();
            images.paintStone(sg, color, 0, color == 0 ? 0 : 2, null, 0);
            sg.dispose();
            String text = move.getLoc() == Loc.PASS ? "-" : Integer.toString(node.getMoveNum());
            g2.setFont(new Font("SansSerif", Font.PLAIN,
                Math.max(1, text.length() > 2 ? iconSize * 2 / 5 : iconSize / 2)));
            FontMetrics fm = g2.getFontMetrics();
            // White text on colour 0, black on any other.
            g2.setColor(color == 0 ? Color.white : Color.black);
            g2.drawString(text, iconOff + (iconSize - fm.stringWidth(text)) / 2,
                iconOff + (iconSize + fm.getAscent() - fm.getDescent()) / 2);
        } else {
            // Not a move: a little board, with a stone on it if the node places stones.
            int b = iconSize * 3 / 4;
            int bOff = (w - b) / 2;
            g2.setColor(BoardBackground.BOARD_COLOR);
            g2.fillRect(bOff, bOff, b, b);
            g2.setColor(Color.black);
            g2.setStroke(new BasicStroke(1));
            g2.drawRect(bOff, bOff, b, b);
            g2.drawLine(bOff, bOff + b / 2, bOff + b, bOff + b / 2);
            g2.drawLine(bOff + b / 2, bOff, bOff + b / 2, bOff + b);
            Prop setup = node.findProp(Prop.ADD_STONE);
            if (setup != null) {
                double d = b / 2.0;
                Ellipse2D stone = new Ellipse2D.Double(c - d / 2, c - d / 2, d, d);
                // Only colour 1 is drawn white; any other setup colour is drawn black.
                g2.setColor(setup.getColor() == 1 ? Color.white : Color.black);
                g2.fill(stone);
                g2.setColor(Color.black);
                g2.draw(stone);
            }
        }

        if (node.findProp(Prop.COMMENT) != null) {
            // A comment shows as a small dot at the top right.
            double d = Math.max(3, cell / 6.0);
            g2.setColor(new Color(0, 80, 200));
            g2.fill(new Ellipse2D.Double(w - cw - d - 1, cw + 1, d, d));
        }
        g2.dispose();
    }

    // MouseListener methods
    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger())
            showPopup(event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // Platforms differ in whether the press or the release is the popup trigger, so both are
        // checked.
        if (event.isPopupTrigger()) {
            showPopup(event);
        } else if (SwingUtilities.isLeftMouseButton(event) && contains(event.getPoint())
                   && listener != null) {
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
        }
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    private void showPopup(MouseEvent event) {
        if (popup != null)
            popup.show(this, event.getX(), event.getY());
    }

    @Override
    public String toString() {
        return "NodeWidget[" + node.id + "]";
    }
}
