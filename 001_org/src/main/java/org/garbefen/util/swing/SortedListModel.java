package org.garbefen.util.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.AbstractListModel;

/**
 * A list model kept in the order of a comparator. add() puts an element in its place;
 * changed() moves an element whose sort key changed; sortNow() sorts everything again, for when
 * the comparator itself changed. An element is held at most once.
 */
public class SortedListModel<T> extends AbstractListModel<T> implements Iterable<T> {
    private final Comparator<? super T> comparator;
    private final ArrayList<T> elements = new ArrayList<T>();

    public SortedListModel(Comparator<? super T> comparator) {
        this.comparator = comparator;
    }

    public Comparator<? super T> getComparator() {
        return comparator;
    }

    public int getSize() {
        return elements.size();
    }

    public T getElementAt(int index) {
        return elements.get(index);
    }

    /**
     * @return false if the element was already in the list (it is then left where it is)
     */
    public boolean add(T element) {
        // Duplicates are found with equals, by a linear scan.
        if (elements.contains(element)) {
            return false;
        }
        // New elements that tie with existing ones go after them.
        int index = insertionPoint(element);
        elements.add(index, element);
        fireIntervalAdded(this, index, index);
        return true;
    }

    /**
     * @return false if the element was not in the list
     */
    public boolean remove(T element) {
        int index = elements.indexOf(element);
        if (index < 0) {
            return false;
        }
        elements.remove(index);
        fireIntervalRemoved(this, index, index);
        return true;
    }

    public void removeAll(Collection<? extends T> toRemove) {
        for (T element : toRemove) {
            remove(element);
        }
    }

    /**
     * Put an element whose sort key changed back in its place, and redraw it.
     */
    public void changed(T element) {
        int index = elements.indexOf(element);
        if (index < 0) {
            return;
        }
        // Removed first, so the binary search runs over a list that is still sorted and does not
        // hold the element.
        elements.remove(index);
        int newIndex = insertionPoint(element);
        elements.add(newIndex, element);
        // Every row between the old and new place shifted by one. A move from 2 to 5 reports rows
        // 2 to 5 changed.
        fireContentsChanged(this, Math.min(index, newIndex), Math.max(index, newIndex));
    }

    public void sortNow() {
        // The sort is stable, so elements that compare equal keep their order.
        Collections.sort(elements, comparator);
        // An empty list fires no event.
        if (!elements.isEmpty()) {
            fireContentsChanged(this, 0, elements.size() - 1);
        }
    }

    /**
     * Iterates over a copy, so the list may be changed (even through the iterator's remove)
     * while iterating.
     */
    public Iterator<T> iterator() {
        // The copy is taken now; later changes to the list are not seen by this iterator.
        final Iterator<T> copy = new ArrayList<T>(elements).iterator();
        return new Iterator<T>() {
            private T last;

            public boolean hasNext() {
                return copy.hasNext();
            }

            public T next() {
                last = copy.next();
                return last;
            }

            public void remove() {
                // Removes from the model, not the copy. Before the first next(), last is null.
                SortedListModel.this.remove(last);
            }
        };
    }

    /** The index after every element that does not sort after <code>element</code>. */
    private int insertionPoint(T element) {
        // Needs the list sorted by the comparator. Keys changed without changed() can give a wrong
        // place.
        int lo = 0, hi = elements.size();
        while (lo < hi) {
            // The unsigned shift keeps the midpoint right even if lo + hi passes
            // Integer.MAX_VALUE.
            int mid = (lo + hi) >>> 1;
            // Moving past equal elements gives the point after the last tie. Inserting 3 into [1,
            // 3, 3, 5] gives 3.
            if (comparator.compare(elements.get(mid), element) <= 0) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        return lo;
    }
}
