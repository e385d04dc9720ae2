package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.ItemControl;

import java.awt.Component;
import java.awt.Container;

/**
 * Class to support navigation of keyboard focus between components.
 */
public class FocusNavigator {
    
    /**
     * @param currentComponent
     * @return an AWT Component for the focus component that receives focus
     */
    public static Component focusPrevious(Component currentComponent, int start) {
        // Start 0 means the current component's own index is looked up in its parent.
        return findPrevious(currentComponent, start, true);
    }

    /**
     * Moves focus to the previous focusable sibling, descending into the tail of an earlier
     * container or climbing to the grandparent when the siblings run out. Returns the component
     * that received focus, or null; currentComponent must not be null.
     */
    public static Component findPrevious(
        Component currentComponent,
        int start,
        boolean recurseUp) {
        Component focusComponent = null;
        boolean focusReceived = false;
        
        if (currentComponent.getParent() != null) {
            int cursor;
            if (start == 0) {
                // If the component is not found, cursor ends at the child count, which the range
                // check below treats as "no previous sibling".
                for (cursor = start; cursor < currentComponent.getParent().getComponentCount(); cursor++) {
                    if (currentComponent.getParent().getComponent(cursor).equals(currentComponent)) {
                        break;
                    }
                }
            }
            else {
                cursor = start;
            }

            // Cursor 0 means nothing comes before the component in this parent.
            if (cursor > 0 && cursor < currentComponent.getParent().getComponentCount()) {
                focusComponent = currentComponent.getParent().getComponent(cursor - 1);
                // Containers are never focused directly here; they are skipped by recursing one
                // index further back.
                if (focusComponent.isFocusTraversable() && !(focusComponent instanceof Container)) {
                    focusComponent.requestFocus();
                    focusReceived = true;
                }
                else if (cursor - 1 != 0) {
                    focusComponent = focusPrevious(currentComponent, cursor - 1); 
                    focusReceived = (null != focusComponent);
                }
                else {
                    // Reached when the only candidate left is the first child and it is unusable;
                    // the search goes on before the parent inside the grandparent.
                    Container outer = currentComponent.getParent().getParent();
                    if (outer != null) {
                        focusComponent = findFocusableBefore(outer, currentComponent.getParent());
                        if (focusComponent != null) {
                            if (focusComponent.isFocusTraversable())  {
                               focusComponent.requestFocus();
                               focusReceived = true;
                            }
                        }                        
                    }
                }
            }
            else if (recurseUp) { 
                Container outer = currentComponent.getParent().getParent();
                if (outer != null) {
                    // Restarts from the parent within the grandparent; recurseUp is passed as true
                    // again through focusPrevious.
                    focusComponent = focusPrevious(currentComponent.getParent(), 0); 
                    focusReceived = (null != focusComponent);
                }
            }
        }
        
        if (!focusReceived)
            focusComponent = null;
        return focusComponent;        
    }
    
    /**
     * Finds the last Component that can be focused in the given Container
     * @param root The Container whose decendents to look in
     * @return null if no Component that can aquire focus is found
     */
    public static Component findLastFocusable(final Container root) {
        Component focused = null;
        if (root != null) {
            for (int i = root.getComponentCount() - 1; i >= 0; i--) {
                // getComponents() builds a fresh array on each pass; getComponent(i) would avoid
                // that.
                Component comp = root.getComponents()[i];
                if (comp instanceof Container) {
                    if ((focused = findLastFocusable((Container) comp)) != null) {
                        break;
                    }
                }
                else if (!(comp instanceof ItemControl) || ((ItemControl) comp).allowContentFocus()) {
                    if (isFocusable(comp)) {
                        focused = comp;
                        break;
                    }
                }
            }
        }
        return focused;
    }
    
    /**
     * Finds the a Component or a Component that can be focused that comes before the given Component
     * @param root The Container whose decendents to look in
     * @param focused The Component the search is based on
     * @return null if no Component that can be focused is found
     */
    public static Component findFocusableBefore(
        final Container root, final Component focused) {
        Component focusable = null;
        int c1 = 0;
        for (c1 = root.getComponentCount() - 1; c1 >= 0; c1--) {
            if (focused == root.getComponent(c1)) {
                break;
            }
        }
        
        for (int i = c1 - 1; i >= 0; i--) {
             Component comp = root.getComponents()[i];
            if (comp instanceof Container) {
                if ((focusable = findLastFocusable((Container) comp)) != null) {
                    break;
                }
            }
            else if (!(comp instanceof ItemControl) || ((ItemControl) comp).allowContentFocus()) {
                if (isFocusable(comp)) {
                    focusable = comp;
                    break;
                }
            }            
        }
        
        return focusable;
    }

    /**
     * @param currentComponent
     * @return an AWT Component for the focus component that receives focus
     */
    public static Component focusNext(Component currentComponent) {
        // Returns null when nothing after the component, in this parent or in any ancestor, can
        // take focus.
        int cursor;
        boolean focusReceived = false;
        Component focusComponent = null;
        
        if (currentComponent.getParent() != null) {
            boolean active = false;
            // The loop increments once more after the match, so cursor ends one past the current
            // component.
            for (cursor = 0; cursor < currentComponent.getParent().getComponentCount() && !active; cursor++) {
                if (currentComponent.getParent().getComponent(cursor).equals(currentComponent)) {
                    active = true;
                }
            }

            // cursor already points past the current component
            for (; cursor < currentComponent.getParent().getComponentCount(); cursor++) {
                // Checked at the top, so the loop stops right after the component that took focus.
                if (focusReceived) {
                    break;
                }
                focusComponent = currentComponent.getParent().getComponent(cursor);
                if (focusComponent instanceof Container) {
                    focusComponent = findFirstFocusable((Container) focusComponent);
                    if (null != focusComponent) {
                        focusComponent.requestFocus();
                        focusReceived = true;
                    }
                }
                else if (isFocusable(focusComponent)) {
                    focusComponent.requestFocus();
                    focusReceived = true;
                }
            }
            
            // Climbs ancestors one level at a time, searching the siblings after each container.
            if (!focusReceived) {
                Container outer = currentComponent.getParent();
                Container inner = currentComponent.getParent().getParent();
                while (null != inner && !focusReceived) {
                    active = false;
                    for (cursor = 0; cursor < inner.getComponentCount() && !active; cursor++) {
                        if (outer == inner.getComponent(cursor)) {
                            active = true;
                        }
                    }
                    for (; cursor < inner.getComponentCount(); cursor++) {
                        if (focusReceived) {
                            break;
                        }
                        focusComponent = inner.getComponent(cursor);
                        if (focusComponent instanceof Container) {
                            focusComponent = findFirstFocusable((Container) focusComponent);
                            if (null != focusComponent) {
                                focusComponent.requestFocus();
                                focusReceived = true;
                            }
                        }
                        else if (isFocusable(focusComponent)) {
                            focusComponent.requestFocus();
                            focusReceived = true;
                        }
                    }
                    outer = inner;
                    inner = outer.getParent();
                }
            }
        }

        if (!focusReceived)
            focusComponent = null;
        return focusComponent;        
    }
    
    /**
     * Finds the first Component or a Component that can be focused in the given Container
     * @param root The Container whose nested contents will be examined for a focusable object
     * @return null if no Component that can aquire focus is found
     */
    public static Component findFirstFocusable(final Container root) {
        Component focused = null;
        for (int i = 0; i < root.getComponentCount(); i++) {
            Component comp = root.getComponents()[i];
            if (comp instanceof Container) {
                if ((focused = findFirstFocusable((Container) comp)) != null) {
                    break;
                }
            }
            else if (!(comp instanceof ItemControl) || ((ItemControl) comp).allowContentFocus()) {
                if (isFocusable(comp)) {
                    focused = comp;
                    break;
                }
            }
        }
        return focused;
    }
    
    /**
     * Finds the first Component that can be focused that comes after the given Component
     * @param root The Container whose decendents to look in
     * @param focused The Component the search is based on
     * @return null if no Component that can be focused is found
     */
    public static Component findFocusableAfter(
        final Container root, final Component focused) {
        Component focusable = null;
        int c1 = 0;
        for (c1 = 0; c1 < root.getComponentCount(); c1++) {
            if (focused == root.getComponent(c1)) {
                break;
            }
        }

        for (int i = c1 + 1; i < root.getComponentCount(); i++) {
             Component comp = root.getComponents()[i];
            if (comp instanceof Container) {
                if ((focusable = findFirstFocusable((Container) comp)) != null) {
                    break;
                }
            }
            else if (!(comp instanceof ItemControl) || ((ItemControl) comp).allowContentFocus()) {
                if (isFocusable(comp)) {
                    focusable = comp;
                    break;
                }
            }
        }

        return focusable;
    }

    private static boolean isFocusable(Component comp) {
        // All three must hold; hidden or disabled components are never chosen.
        return comp.isVisible() && comp.isEnabled() && comp.isFocusTraversable();
    }
}
