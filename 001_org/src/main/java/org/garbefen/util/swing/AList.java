package org.garbefen.util.swing;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.Multicaster;

/**
 * A scrolling list whose entries are picked with the mouse: the entry under the mouse is the one
 * renderers highlight (InnerList.mouseUnder()), and clicking an entry (or double-clicking, as the
 * constructor says) sends listeners an event with this list as source and the entry as argument.
 * A popup menu given to addPopup() opens over the list with the entry under the mouse as its
 * target.
 */
public class AList<T> extends JScrollPane {
    /** Type of the event sent when an entry is picked. */
    public static final int ENTRY_PICKED_EVENT = 0;

    private final InnerList list;
    private final boolean singleClick;
    private EventListener listener = null;
    private APopupMenu popup = null;

    /**
     * The list inside the scroll pane; renderers of an AList get this as their JList.
     */
    public class InnerList extends JList<T> {
        /**
         * -1 means the mouse is over no entry.
         */
        private int mouseIndex = -1;

        InnerList() {
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }

        /** The entry under the mouse, or null when the mouse is not over one. */
        public T mouseUnder() {
            // The index is checked against the model because the model may have shrunk since the
            // mouse last moved.
            if (mouseIndex < 0 || mouseIndex >= getModel().getSize()) {
                return null;
            }
            return getModel().getElementAt(mouseIndex);
        }

        void setMouseIndex(int newIndex) {
            // Only the old and the new row are repainted, so the highlight moves without
            // repainting the whole list.
            if (newIndex != mouseIndex) {
                repaintRow(mouseIndex);
                mouseIndex = newIndex;
                repaintRow(mouseIndex);
            }
        }

        private void repaintRow(int index) {
            if (index >= 0 && index < getModel().getSize()) {
                Rectangle r = getCellBounds(index, index);
                if (r != null) {
                    repaint(r);
                }
            }
        }

        /** The index of the entry at p, or -1 when p is below the last entry. */
        int entryAt(Point p) {
            // locationToIndex gives the nearest cell even for points below the last entry, so the
            // cell bounds check turns those points into -1.
            int index = locationToIndex(p);
            if (index >= 0) {
                Rectangle r = getCellBounds(index, index);
                if (r == null || !r.contains(p)) {
                    index = -1;
                }
            }
            return index;
        }
    }

    /**
     * A list picked by a single click.
     */
    public AList(ListCellRenderer<? super T> renderer, int visibleRows, ListModel<T> model) {
        this(renderer, visibleRows, model, null, true);
    }

    /**
     * @param renderer draws the entries
     * @param visibleRows how many rows the list asks room for
     * @param model the entries, or null to set them later with setListModel
     * @param newPopup a popup menu for the list, or null (see addPopup)
     * @param newSingleClick true to pick an entry with one click, false to need a double click
     */
    public AList(ListCellRenderer<? super T> renderer, int visibleRows, ListModel<T> model,
            APopupMenu newPopup, boolean newSingleClick) {
        // There is never a horizontal scroll bar; entries are fitted to the list's width.
        super(VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_NEVER);
        singleClick = newSingleClick;
        list = new InnerList();
        list.setCellRenderer(renderer);
        list.setVisibleRowCount(visibleRows);
        // With a null model the JList keeps its default empty model until setListModel is called.
        if (model != null) {
            list.setModel(model);
        }
        popup = newPopup;
        setViewportView(list);

        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent event) {
                list.setMouseIndex(list.entryAt(event.getPoint()));
            }

            @Override
            public void mouseDragged(MouseEvent event) {
                // Dragging moves the highlight as moving does.
                mouseMoved(event);
            }

            @Override
            public void mouseExited(MouseEvent event) {
                list.setMouseIndex(-1);
            }

            // The popup trigger is checked on both press and release because platforms differ in
            // which one carries it.
            @Override
            public void mousePressed(MouseEvent event) {
                maybePopup(event);
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                maybePopup(event);
            }

            @Override
            public void mouseClicked(MouseEvent event) {
                // A popup trigger, a button other than the first, or a click on a disabled list
                // picks nothing.
                if (event.isPopupTrigger() || event.getButton() != MouseEvent.BUTTON1 ||
                        !list.isEnabled()) {
                    return;
                }
                // The click count must match exactly. In single-click mode the second click of a
                // double click (count 2) does not pick again; in double-click mode a triple click
                // picks nothing.
                if (event.getClickCount() != (singleClick ? 1 : 2)) {
                    return;
                }
                int index = list.entryAt(event.getPoint());
                if (index >= 0) {
                    emit(list.getModel().getElementAt(index));
                }
            }
        };
        list.addMouseListener(mouse);
        list.addMouseMotionListener(mouse);
    }

    private void maybePopup(MouseEvent event) {
        if (popup != null && event.isPopupTrigger()) {
            int index = list.entryAt(event.getPoint());
            // The target is null when the menu is opened below the last entry.
            popup.show(list, event.getX(), event.getY(),
                    index < 0 ? null : list.getModel().getElementAt(index));
        }
    }

    public void setListModel(ListModel<T> model) {
        list.setModel(model);
    }

    /** The list inside the scroll pane. */
    public InnerList getInnerList() {
        return list;
    }

    /**
     * Use <code>newPopup</code> as the list's popup menu (it replaces any set before).
     */
    public void addPopup(APopupMenu newPopup) {
        popup = newPopup;
    }

    /**
     * Synchronized so that listeners added from two threads are not lost.
     */
    public synchronized void addListener(EventListener newListener) {
        listener = Multicaster.add(listener, newListener);
    }

    private void emit(T entry) {
        // The field is read once, so a listener added while events are being sent does not change
        // this call.
        EventListener l = listener;
        if (l != null) {
            l.handleEvent(new Event(this, ENTRY_PICKED_EVENT, entry));
        }
    }
}
