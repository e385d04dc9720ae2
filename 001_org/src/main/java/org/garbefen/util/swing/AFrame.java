package org.garbefen.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The frame all the program's windows are built on. Its content pane paints the look and feel's
 * "AFrame.backgroundPaint" behind the window's widgets; widgets that need a plain background go
 * in a panel from createBorderedPanel. The frame closes by disposing itself, and pack() sizes it
 * from getDefaultPreferredSize() and puts it over its parent. A subclass that names a preference
 * in getSavePositionPref() gets its position (and, when resizable, its size) saved there through
 * Prefs whenever it is moved, and restored the next time it is packed.
 */
public class AFrame extends JFrame {
    /** The component this frame is placed over when packed, or null for the screen centre. */
    private final Component alignParent;

    public AFrame(String title) {
        this(title, null);
    }

    public AFrame(Component parent) {
        this(null, parent);
    }

    public AFrame(String title, Component parent) {
        super(title == null ? "" : title);
        alignParent = parent;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The icon is set only when the look and feel supplies an Image under this key; any other
        // value is ignored.
        Object icon = UIManager.get("AFrame.defaultIcon");
        if (icon instanceof Image) {
            setIconImage((Image) icon);
        }
        setContentPane(new BackgroundPanel());
        // Every move or resize is saved, but savePosition does nothing while the frame is not
        // showing, so the bounds that pack sets before the frame is shown are not written back.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                savePosition();
            }

            @Override
            public void componentResized(ComponentEvent e) {
                savePosition();
            }
        });
    }

    /**
     * A panel with a raised border and the standard background, for widgets laid over the
     * patterned background of a frame.
     */
    public static JPanel createBorderedPanel(LayoutManager layout) {
        JPanel panel = new JPanel(layout);
        // Half the font height, by integer division: 7 pixels with the default height of 15.
        int gap = fontH() / 2;
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createRaisedBevelBorder(),
                BorderFactory.createEmptyBorder(gap, gap, gap, gap)));
        panel.setOpaque(true);
        return panel;
    }

    /**
     * The size pack() gives the frame when no size was saved: the size the layout prefers.
     * Subclasses override this to change the proportions.
     */
    public Dimension getDefaultPreferredSize() {
        return new Dimension(getPreferredSize());
    }

    /**
     * The preference under which this window's position is saved, or null (the default) to not
     * save it.
     */
    protected String getSavePositionPref() {
        return null;
    }

    @Override
    public void pack() {
        pack(alignParent);
    }

    /**
     * Size the frame and place it: at its saved position if it has one, else centred over
     * <code>parent</code> (over the screen when that is null), kept on the screen.
     */
    public void pack(Component parent) {
        // As Window.pack does, the native window is made first, so the frame's insets, and so its
        // preferred size, are known before they are used.
        if (!isDisplayable()) {
            addNotify();
        }
        Dimension size = getDefaultPreferredSize();
        Rectangle saved = getSavedPosition();
        if (saved != null) {
            // A saved size is applied only to resizable frames; a fixed-size frame always takes
            // its default size, at the saved place.
            if (isResizable()) {
                size = saved.getSize();
            }
            setBounds(saved.x, saved.y, size.width, size.height);
        } else {
            setSize(size);
            setLocationRelativeTo(parent);
        }
        // This also clamps saved positions, which may lie off the current screens.
        keepOnScreen();
        validate();
    }

    private void keepOnScreen() {
        // With no graphics configuration there is no screen to clamp to, so the position is left
        // as it is.
        GraphicsConfiguration gc = getGraphicsConfiguration();
        if (gc == null) {
            return;
        }
        Rectangle screen = gc.getBounds();
        // The screen insets leave out task bars and similar areas.
        Insets si = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        screen = new Rectangle(screen.x + si.left, screen.y + si.top,
                screen.width - si.left - si.right, screen.height - si.top - si.bottom);
        Rectangle b = getBounds();
        // If the left edge is past the screen's right edge less the width, it is pulled back; for
        // example, x 1500 with width 800 on a 1920-wide screen becomes 1120. A frame wider than
        // the screen is aligned to the screen's left (top) edge, since max is applied last.
        int x = Math.max(screen.x, Math.min(b.x, screen.x + screen.width - b.width));
        int y = Math.max(screen.y, Math.min(b.y, screen.y + screen.height - b.height));
        if (x != b.x || y != b.y) {
            setLocation(x, y);
        }
    }

    /**
     * The preference holds "x,y,width,height". A missing value, a wrong number of fields or a
     * non-number gives null, and pack then centres the frame.
     */
    private Rectangle getSavedPosition() {
        String key = getSavePositionPref();
        if (key == null) {
            return null;
        }
        String val = Prefs.getString(key, null);
        if (val == null) {
            return null;
        }
        String[] parts = val.split(",");
        if (parts.length != 4) {
            return null;
        }
        try {
            return new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
        } catch (NumberFormatException excep) {
            return null;
        }
    }

    private void savePosition() {
        String key = getSavePositionPref();
        if (key == null || !isShowing()) {
            return;
        }
        Rectangle b = getBounds();
        Prefs.putString(key, b.x + "," + b.y + "," + b.width + "," + b.height);
    }

    static int fontH() {
        int fontH = UIManager.getInt("org.garbefen.fontH");
        // UIManager.getInt gives 0 when the key is missing, so any value that is not positive
        // falls back to 15.
        return fontH > 0 ? fontH : 15;
    }

    /**
     * The content pane: a border layout over the look and feel's background paint.
     */
    private static class BackgroundPanel extends JPanel {
        BackgroundPanel() {
            super(new BorderLayout());
            int gap = fontH() / 2;
            setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
        }

        @Override
        protected void paintComponent(Graphics g) {
            // The paint is looked up on every repaint, so a change of look and feel shows on the
            // next paint. Without a Paint the panel paints as a normal JPanel.
            Object paint = UIManager.get("AFrame.backgroundPaint");
            if (paint instanceof Paint) {
                // A copy of the Graphics is used, so the paint set here does not carry over to the
                // children painted with g.
                Graphics2D g2d = (Graphics2D) g.create();
                g2d.setPaint((Paint) paint);
                g2d.fillRect(0, 0, getWidth(), getHeight());
                g2d.dispose();
            } else {
                super.paintComponent(g);
            }
        }
    }
}
