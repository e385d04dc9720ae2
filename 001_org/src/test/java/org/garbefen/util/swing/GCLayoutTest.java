package org.garbefen.util.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GCLayoutTest {
    @BeforeAll
    static void fontHeight() {
        // Gaps follow the font height: small = (16 + 3) / 4 = 4, large = 16.
        UIManager.put("org.garbefen.fontH", 16);
    }

    private static JComponent box(int w, int h) {
        JComponent c = new JComponent() {};
        // Minimum and preferred sizes are equal, so each box has one size whichever the layout
        // uses.
        c.setPreferredSize(new Dimension(w, h));
        c.setMinimumSize(new Dimension(w, h));
        return c;
    }

    private static void layOut(JPanel panel, int w, int h) {
        panel.setSize(w, h);
        panel.doLayout();
    }

    /** Settings carry over from one add to the next; x=0 starts a new row. */
    @Test
    void rowsAndStickySettings() {
        JPanel panel = new JPanel(new GCLayout());
        JComponent a = box(50, 20), b = box(30, 20), c = box(40, 20), d = box(30, 20),
            e = box(40, 20);
        // Zero borders mean no gaps; they carry over to every later add.
        panel.add("xBorder=0,yBorder=0,xSpan=2", a);
        panel.add("x=0,xSpan=1", b);
        panel.add("xGrow=t", c);
        panel.add("x=0,xGrow=f", d);
        panel.add(e);

        // Columns 30 + 40, rows 3 × 20; a's 50 fits in its two columns.
        assertEquals(new Dimension(70, 60), panel.getPreferredSize());
        // 100 extra pixels, all to column 1: 40 + 100 = 140.
        layOut(panel, 170, 60);
        // Only column 1 grows (c asked for it; e inherited xGrow=f from d).
        assertEquals(new Rectangle(0, 0, 170, 20), a.getBounds());
        assertEquals(new Rectangle(0, 20, 30, 20), b.getBounds());
        assertEquals(new Rectangle(30, 20, 140, 20), c.getBounds());
        assertEquals(new Rectangle(0, 40, 30, 20), d.getBounds());
        assertEquals(new Rectangle(30, 40, 140, 20), e.getBounds());
    }

    /** Explicit cells, spans and the fill modes, as in "x=1,y=1,xSpan=3,fill=1". */
    @Test
    void fillSpanAndExplicitCell() {
        JPanel panel = new JPanel(new GCLayout());
        JComponent icon = box(10, 10), h = box(20, 10), v = box(20, 10), none = box(20, 10),
            extra = box(10, 10);
        panel.add("xBorder=0,yBorder=0,ySpan=2,fill=v", icon);
        panel.add("ySpan=1,fill=h,xGrow=t", h);
        panel.add("fill=v", v);
        panel.add("fill=0,yGrow=t", none);
        // fill=1 fills both ways, as extra's 120 by 30 shows.
        panel.add("x=1,y=1,xSpan=3,fill=1", extra);

        layOut(panel, 130, 60);
        // Columns: 10 + three growing columns of 20 sharing 60 extra pixels: 40 each.
        // Rows: 10 each, both growing, sharing 40 extra pixels: 30 each.
        assertEquals(new Rectangle(0, 0, 10, 60), icon.getBounds());
        assertEquals(new Rectangle(10, 10, 40, 10), h.getBounds());
        // Column 2 starts at 10 + 40 = 50; v keeps width 20, centred at 60, and fills the 30 of
        // row 0.
        assertEquals(new Rectangle(60, 0, 20, 30), v.getBounds());
        assertEquals(new Rectangle(100, 10, 20, 10), none.getBounds());
        // Three columns of 40 from x = 10 give 120; row 1 starts at 30.
        assertEquals(new Rectangle(10, 30, 120, 30), extra.getBounds());
    }

    /** A border sets the gap after its column or row; the largest asked for wins. */
    @Test
    void bordersSetTheGaps() {
        JPanel panel = new JPanel(new GCLayout());
        JComponent a = box(10, 10), b = box(10, 10), c = box(10, 10), d = box(10, 10);
        panel.add("xBorder=l", a);
        panel.add(b);
        // c asks a small gap after column 0, smaller than a's large one, so 16 stays.
        panel.add("x=0,xBorder=s,yBorder=0", c);
        panel.add(d);

        // Columns 10 + 16 + 10; rows 10 + 4 (default small after row 0) + 10.
        assertEquals(new Dimension(36, 24), panel.getPreferredSize());
        layOut(panel, 36, 24);
        // x = 10 + 16.
        assertEquals(new Rectangle(26, 0, 10, 10), b.getBounds());
        // y = 10 + 4.
        assertEquals(new Rectangle(0, 14, 10, 10), c.getBounds());
    }

    @Test
    void badConstraintsAreRejected() {
        JPanel panel = new JPanel(new GCLayout());
        // A boolean that is not t or f, an unknown key and a zero span each throw.
        assertThrows(IllegalArgumentException.class, () -> panel.add("xGrow=yes", box(1, 1)));
        assertThrows(IllegalArgumentException.class, () -> panel.add("colour=red", box(1, 1)));
        assertThrows(IllegalArgumentException.class, () -> panel.add("xSpan=0", box(1, 1)));
    }
}
