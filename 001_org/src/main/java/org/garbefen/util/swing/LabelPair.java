/*
 * Builds a panel of a label beside a widget. When a Group is given, it serves as the layout
 * manager of every pair sharing it, so all their labels get one width and the columns line up; the
 * Group registers each pair and caches the widest minimum and preferred widths of all labels and
 * widgets. Invalidating any pair clears that cache, so the next size query or layout recomputes it
 * from all pairs.
 */
package org.garbefen.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabelPair extends JPanel {

    public LabelPair(String title, JComponent widget, Group group) {
        if (group == null) {
            add("Before", new JLabel(title));
            add("Center", widget);
        } else {
            setLayout(group);
            group.list.add(this);
            JLabel label = new JLabel(title);
            // The label must be added first and the widget second: the layout and setToolTipText
            // rely on component 0 being the label and 1 the widget.
            add(label);
            label.setLabelFor(widget);
            add(widget);
        }
    }

    public void invalidate() {
        LayoutManager lm = getLayout();
        if (lm instanceof Group) {
            ((Group) lm).invalidate();
        }
        super.invalidate();
    }

    public void setToolTipText(String text) {
        super.setToolTipText(text);
        ((JComponent) getComponent(0)).setToolTipText(text);
        ((JComponent) getComponent(1)).setToolTipText(text);
    }

    public static class Group implements LayoutManager {

        public void addLayoutComponent(String desc, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
            // Removing a component from a pair is not supported and throws.
            throw new RuntimeException();
        }

        public Dimension preferredLayoutSize(Container cont) {
            if (!valid)    {
                computeSizes();
            }
            // Height is the taller of this pair's own label and widget, while width uses the
            // group-wide column widths.
            int h1 = cont.getComponent(0).getPreferredSize().height,
                h2 = cont.getComponent(1).getPreferredSize().height;
            if (h2 > h1) {
                h1 = h2;
            }
            return new Dimension(prefLabelW + prefWidgetW, h1);
        }


        public Dimension minimumLayoutSize(Container cont) {
            if (!valid) {
                computeSizes();
            }
            int h1 = cont.getComponent(0).getMinimumSize().height,
                h2 = cont.getComponent(1).getMinimumSize().height;
            if (h2 > h1) {
                h1 = h2;
            }
            return new Dimension(minLabelW + minWidgetW, h1);
        }

        public void computeSizes() {
            minLabelW = minWidgetW = prefLabelW = prefWidgetW = 0;
            Iterator<LabelPair> i = list.iterator();
            while (i.hasNext()) {
                LabelPair lp = i.next();
                int w = lp.getComponent(0).getMinimumSize().width;
                if (w > minLabelW) {
                    minLabelW = w;
                }

                w = lp.getComponent(1).getMinimumSize().width;
                if (w > minWidgetW) {
                    minWidgetW = w;
                }

                w = lp.getComponent(0).getPreferredSize().width;
                if (w > prefLabelW) {
                    prefLabelW = w;
                }

                w = lp.getComponent(1).getPreferredSize().width;
                if (w > prefWidgetW) {
                    prefWidgetW = w;
                }
            }
            valid = true;
        }

        public void layoutContainer(Container cont) {
            if (!valid) {
                computeSizes();
            }
            Dimension size = cont.getSize();
            int labW;
            if (size.width >= prefLabelW + prefWidgetW) {
                labW = prefLabelW;
            } else {
                labW = minLabelW;
                int extra = size.width - (minLabelW + minWidgetW),
                    extraNeed = (prefLabelW+prefWidgetW) - (minLabelW+minWidgetW);
                if (extraNeed > 0) {
                    labW += extra * (prefLabelW - minLabelW) / extraNeed;
                }
            }

            // In right-to-left orientation the widget, component 1, goes on the left and takes the
            // width the label does not use.
            int xor = cont.getComponentOrientation().isLeftToRight() ? 0 : 1;
            int leftW = xor == 0 ? labW : size.width - labW;
            cont.getComponent(xor).setBounds(0, 0, leftW, size.height);
            cont.getComponent(1 - xor).setBounds(leftW, 0,
                                                 size.width - leftW,
                                                 size.height);
        }

        public final void invalidate() {
            valid = false;
        }

        private ArrayList<LabelPair>list = new ArrayList<LabelPair>();
        private int prefLabelW, prefWidgetW, minLabelW, minWidgetW;
        private boolean valid = false;
    }
}
