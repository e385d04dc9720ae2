/*
 * Prints a text dump of an AWT component tree to standard output for debugging. dumpComponent
 * writes one indented line per component into a shared static buffer: its position in a parent
 * page, class name, bounds, state flags, content, tooltip, window title and colors. It then writes
 * one line per behavior and recurses into the component's children with a deeper indent. dumpTree
 * and dumpComponentTree start the walk and print the whole buffer at once through flushLine, which
 * also empties it. Behavior names fall back to the names of ACTION int fields read by reflection,
 * which are loaded once on first need.
 */
package com.zenvinor.shared.player;

import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.legacy.awt.BackgroundItem;
import com.zenvinor.legacy.awt.BaseItem;
import com.zenvinor.legacy.awt.CheckableItem;
import com.zenvinor.legacy.awt.ModalItem;
import com.zenvinor.legacy.awt.Page;
import com.zenvinor.legacy.awt.RadioButtonItem;
import com.zenvinor.legacy.awt.TextItem;
import com.zenvinor.legacy.awt.TextValueItem;
import com.zenvinor.legacy.awt.TooltipItem;
import com.zenvinor.legacy.awt.event.ItemBehavior;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;

public class ComponentDebugger {
    /**
     * Class object for java.lang.Object, cached on first use by printMethods so that later
     * comparisons skip the lookup.
     */
    static Class objectClass;

    /**
     * Holder class scanned by loadActionNames; it stays null until the first scan loads it by
     * name.
     */
    static Class courseInterfaceClass;
    /**
     * Shared accumulator that every append helper writes to; nothing reaches standard output until
     * flushLine prints it and resets it.
     */
    private static StringBuffer buffer;
    private static final String lineSeparator;
    /**
     * Padding source for appendIndent; an indent whose value plus one exceeds this length makes
     * substring throw, which dumpComponent catches and prints.
     */
    private static final String spaces = "                                                                         ";

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
     * ClassNotFoundException handling.
     */
    static Class loadClass(final String inClassName) {
        try {
            return Class.forName (inClassName);
        } catch (ClassNotFoundException cnfex) {
            throw new NoClassDefFoundError (cnfex.getMessage());
        }
    }

    static {
        // Appended after each component and behavior line inside the buffer; the final println in
        // flushLine adds one more terminator after the whole dump.
        lineSeparator = System.getProperty ("line.separator");
        buffer = new StringBuffer (100);
    }

    /*
     * Simple methods for adding things to the output
     */
    private static void flushLine() {
        // Prints everything gathered so far as one call, then sets the length to zero so the next
        // dump starts from an empty buffer.
        System.out.println (buffer.toString());
        buffer.setLength (0);
    }
    private static void appendNewline() {
        buffer.append (lineSeparator);
    }
    private static void appendParts4 (String s1, String s2, String s3, String s4) {
        appendText (s1);
        appendText (s2);
        appendText (s3);
        appendText (s4);
    }
    private static void appendParts3 (String s1, String s2, String s3) {
        appendText (s1);
        appendText (s2);
        appendText (s3);
    }
    private static void appendParts2 (String s1, String s2) {
        appendText (s1);
        appendText (s2);
    }
    private static void appendText (String text) {
        buffer.append (text);
    }
    private static void appendIndent (final int indent) {
        // Emits indent plus one spaces: indent 0 gives one space and indent 3 gives four.
        appendText (spaces.substring (0, indent + 1));
    }

    /*
     * Get the names of all of the ACTIONxxx constants from the course interface
     * package.
     *
     * Build a mapping between constant values and their names.
     * More than one name may be assigned to the same value;
     * the last name encountered for each value is used.
     */
    private static final int ACTION_COUNT = 80;
    /**
     * Mask of the only modifier bits an accepted ACTION field may carry.
     */
    private static final int PUBLIC_STATIC_FINAL_FLAGS = Modifier.PUBLIC |
                                                         Modifier.STATIC |
                                                         Modifier.FINAL;

    /*
     * If actionNames is not null, exit the method immediately.
     * Otherwise, replace the old (null) value with a new (empty) array.
     */
    private static String[] actionNames = null;
    /**
     * Builds the table only once, and later calls return at the guard below. Each accepted field's
     * name is stored at the index equal to its int value. When two fields share a value, the field
     * that comes later in getFields order wins. A value of ACTION_COUNT or more is reported into
     * the buffer rather than stored.
     */
    private static void loadActionNames() {
        int index, actionIndex;
        
        if (actionNames != null)
            return;

        // Assigned before the scan, so the guard above treats the table as loaded even if the scan
        // stops early.
        actionNames = new String[ACTION_COUNT];

        Class classToExamine;
        // Looks the holder class up by name on first use and caches it for later calls.
        if (courseInterfaceClass == null)
            classToExamine = courseInterfaceClass = loadClass ("com.zenvinor.shared.io.courseinterface.b");
        else
            classToExamine = courseInterfaceClass;

        Field[] fields = classToExamine.getFields();
        for (index = 0; index < fields.length; index++) {
            Field field = fields[index];
            // only int fields with no modifiers beyond public, static and final
            if (field.getType() == Integer.TYPE
             && (field.getModifiers() | PUBLIC_STATIC_FINAL_FLAGS) == PUBLIC_STATIC_FINAL_FLAGS) {
                // OR-ing the modifiers into the mask leaves it unchanged only when no other bit is
                // set. So a public static int that is not final still qualifies, while a volatile
                // or transient one does not.
                String fieldName = field.getName();
                if (fieldName.startsWith ("ACTION")) {
                    try {
                        // Passing null reads the static value, since no instance is needed.
                        actionIndex = field.getInt (null);
                        if (actionIndex < ACTION_COUNT)
                            actionNames [actionIndex] = fieldName;
                        else {
                            // Written without a newline, so this message runs straight into
                            // whatever text the dump appends next.
                            appendParts2 ("Action table is too small, found ",
                                          Integer.toString (actionIndex));
                        }
                    } catch (IllegalAccessException ex) {
                        appendText (ex.toString());
                    }
                }
            }
        }
    }

    /**
     * Only Containers recurse; each child is dumped with this component as its parent, so
     * appendPosition can number it within a Page.
     */
    private static void dumpChildren(final java.awt.Component component,
                                     final int indent) {
        if (component instanceof Container) {
            final java.awt.Component[] components = ((Container)component).getComponents();
            for (int i = 0; i < components.length; i++)
                dumpComponent (components[i], component, indent);
        }
    }

    /*
     * Append an item-specific note, preceded by two spaces.
     */
    private static void appendNote (String note) {
        // A null or empty note adds nothing, not even the two spaces.
        if (note != null && note.length() > 0)
            appendParts2 ("  ", note);
    }

    /**
     * Picks the text to show from the first branch that matches. A TextItem2 gives its text, plus
     * " modal" when it is a modal ModalItem. A zb gives its getRawText result. A RadioButtonItem
     * gives its group name as a note and its label item's text. A BackgroundItem gives its
     * background's string form. Any non-empty text is then quoted, and for a TextItem2 its value
     * is added as a note.
     */
    private static void appendContent(final java.awt.Component component) {
        String content = null;
        if (component instanceof TextItem2) {
    		content = ((TextItem2)component).getText();
            if (component instanceof ModalItem) {
                if (((ModalItem)component).isModal())
                    appendText (" modal");
            }
        } else if (component instanceof TextItem2) {
            content = ((TextItem2)component).getText2();
        } else if (component instanceof TextItem2)
            content = ((TextItem2)component).getText();
        else if (component instanceof zb)
            content = ((zb)component).getRawText();
        else if (component instanceof RadioButtonItem) {
            RadioButtonItem radioButtonItem = (RadioButtonItem)component;
            appendNote (radioButtonItem.getGroupName());
            TextItem2 contentItem = radioButtonItem.getLabelItem();
            if (contentItem != null)
                content = contentItem.getText();
        } else if (component instanceof BackgroundItem) {
            // Appended with no leading two-space separator, unlike the other parts of the line.
            appendText (((BackgroundItem)component).getBackground().toString());
        }
        if (content != null && content.length() > 0)
            appendParts3 ("  \"", content, "\"");

        /*
         * Attach extra stuff for some classes
         */
        if (component instanceof TextItem2) {
            TextItem2 textItem = (TextItem2)component;
            String value = textItem.getValue();
            appendNote (value);
        }
    }
    /**
     * For bounds at x 5, y 10 with width 100 and height 20 this appends "  [x=5,y=10,w=100,h=20]".
     */
    private static void appendBounds (final java.awt.Component component) {
        final Rectangle rectangle = component.getBounds();
        appendParts4 ("  [x=", Integer.toString (rectangle.x),
                      ",y=", Integer.toString (rectangle.y));
        appendParts4 (",w=", Integer.toString (rectangle.width),
                      ",h=", Integer.toString (rectangle.height));
        appendText ("]");
    }
    /**
     * Uses ItemBehavior's name when it has one. Otherwise, and always for type 40, it looks the
     * type up in the ACTION table. For example, unnamed type 12 yields actionNames[12], which is
     * null when no field has value 12, and StringBuffer then appends "null". A type of 80 or more
     * yields text such as "Behavior type 85".
     */
    private static String getBehaviorName (final int type) {
        String behaviorName = ItemBehavior.getTypeName(type);
        // type 40 is always named from the ACTION constants
        if (behaviorName == null || type == 40) {
            loadActionNames();
            if (type < ACTION_COUNT)
                behaviorName = actionNames[type];
            else {
                behaviorName = "Behavior type " + Integer.toString (type);
            }
        }
        return behaviorName;
    }
    /**
     * Reads entries from a BaseItem's item behaviors or a Page's page behaviors. It writes one
     * indented line per entry: the name, the trigger after "t=", and " (disabled)" when the entry
     * is off. A missing or empty list writes nothing.
     */
    private static void dumpBehaviors (final java.awt.Component component,
                                       final int indent) {
        com.zenvinor.legacy.io.courseinterface.BehaviorEntry[] behaviors = null;
        if (component instanceof BaseItem
         && ((BaseItem)component).getItemBehaviors() != null) {
            behaviors = ((BaseItem)component).getItemBehaviors().getBehaviors();
        } else if (component instanceof Page
         && ((Page)component).getPageBehaviors() != null) {
            behaviors = ((Page)component).getPageBehaviors().getBehaviorArray();
        }

        if (behaviors == null || behaviors.length == 0)
            return;

        int i;
        for (i = 0; i < behaviors.length; i++) {
            appendIndent (indent);
            appendText (getBehaviorName (behaviors[i].getType()));
            appendText ("  t=");
            appendText (Integer.toString (behaviors[i].getTrigger()));
            if (!behaviors[i].isEnabled())
                appendText (" (disabled)");
            appendNewline();
        }
    }

    /**
     * Writes T when checked and b otherwise; a component that is not checkable adds no letter, so
     * the flag block holds two or three letters.
     */
    private static void appendCheckState (java.awt.Component component) {
        if (component instanceof CheckableItem)
            appendText (((CheckableItem)component).isChecked() ? "T" : "b");
    }
    private static void appendEnabledState (java.awt.Component component) {
        appendText (component.isEnabled() ? "E" : "d");
    }
    private static void appendVisibleState (java.awt.Component component) {
        appendText (component.isVisible() ? "V" : "v");
    }
    private static void appendTooltip (final java.awt.Component component) {
        if (component instanceof TooltipItem) {
            TooltipItem bitem = (TooltipItem)component;
            String tooltip = bitem.getTooltip();
            if (tooltip != null && tooltip.length() > 0)
                appendParts3 ("  tt=\"", tooltip, "\"");
        }
    }
    private static void appendColors (java.awt.Component component) {
        String fg = component.getForeground().toString();
        String bg = component.getBackground().toString();
        appendParts2 ("  --fc=\"" + fg + "\"", "  --bc=\"" + bg + "\"");
    }
    private static void appendWindowTitle(java.awt.Component component) {
        if (component instanceof BaseItem) {
            BaseItem wcomponent = (BaseItem)component;
            String title = wcomponent.getWindowTitle();
            if (title != null && title.length() > 0)
                appendParts3 ("  w=\"", title, "\"");
        }
    }
    /**
     * A visible, enabled, unchecked checkable item gives "  /VEb/"; a hidden, disabled plain
     * component gives "  /vd/".
     */
    private static void appendStateFlags (Component component) {
        appendText ("  /");
        appendVisibleState (component);
        appendEnabledState (component);
        appendCheckState (component);
        appendText ("/");
    }
    /**
     * Writes the component's index within a parent Page, padded to two characters and followed by
     * a space: index 3 gives " 3 " and index 12 gives "12 ". In every other case it writes three
     * spaces, so class names line up for indices below 100.
     */
    private static void appendPosition (Component component,
                                        final java.awt.Component parent) {
    	if (component instanceof BaseItem && parent instanceof Page) {
    	    int index = ((Page)parent).indexOf ((BaseItem)component);
    	    if (index != -1) {
                if (index < 10)
                    appendText (" ");
    	        appendParts2 (Integer.toString (index), " ");
                return;
    	    }
    	}
    	appendText ("   ");
    }
    private static void appendClassName (Component component) {
        appendText (component.getClass().getName());
    }

    /**
     * Children are indented INDENT_STEP past their parent, and behavior lines sit ATTRIBUTE_INDENT
     * further in. At indent 0 a component's behaviors start at 6 and its children at 3.
     */
    private static final int INDENT_STEP = 3;
    private static final int ATTRIBUTE_INDENT = 3;
    /**
     * Writes the component line, then its behaviors, then its subtree. Any Throwable prints a
     * stack trace and skips the rest of this component and its children, while siblings continue.
     * A partly written line stays in the buffer.
     */
    private static void dumpComponent (Component component, Component parent, int indent) {
        try {
            /*
             * Main body of component info out on one indented line
             */
            appendIndent (indent);
            appendPosition (component, parent);
            appendClassName (component);
            appendBounds (component);
            appendStateFlags (component);

            appendContent(component);
            appendTooltip (component);
            appendWindowTitle (component);
            appendColors (component);
            appendNewline();

            /*
             * Output attribute info on following lines
             */
            dumpBehaviors (component, indent + INDENT_STEP + ATTRIBUTE_INDENT);

            /*
             * Component body complete; do the same for all children
             */
            dumpChildren(component, indent + INDENT_STEP);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    /**
     * Follows getParent until it returns null and returns the topmost ancestor; a component
     * without a parent is returned as is.
     */
    private static Component findRootComponent (Component component) {
        while (true) {
            Component parent = component.getParent();
            if (parent == null)
                return component;
            component = parent;
        }
    }
    /**
     * The second argument only fills the parent slot that appendPosition reads, so root is
     * numbered only when that component is a Page containing it. Output is printed once, after the
     * whole walk.
     */
    public static void dumpTree (Component root,
                                 Component childToMark) {
        dumpComponent (root, childToMark, 0);
        flushLine();
    }
    /**
     * When the ITEM_DEBUG_SHOW_ALL course flag is set, the dump starts from the top of the
     * hierarchy rather than from the given component.
     */
    public static void dumpComponentTree (Component component) {
        if (CourseSettings.getInstance().isFlagSet
            ("ITEM_DEBUG_SHOW_ALL"))
            dumpComponent(findRootComponent(component), null, 0);
        else
            dumpComponent(component, null, 0);
        flushLine();
    }

    /**
     * Turns a class name into an absolute resource path, so "a.b.C" becomes "/a/b/C.class". A name
     * that already starts with a slash gets no second one.
     */
    protected static String toClassPath(String name) {
        if (name.startsWith("/") == false) {
            name = "/".concat(name);
        }
        name = name.replace('.', '/');
        name = name.concat(".class");
        return name;
    }

    /**
     Prints where the class of the given object was loaded from, or a
     message that its class file resource was not found.

     @param o object whose class is looked up
     */
    public static void printResourceLocation(Object o) {
        Class c = o.getClass();

        String className = c.getName();

        // The leading slash makes getResource search from the classpath root rather than from the
        // class's own package.
        URL url = c.getResource (toClassPath (className));

        if (url == null) {
            System.out.println ("Resource for " + className + " not found");
        } else {
            System.out.println ("Class " + className + " loaded from " + url);
        }

    }
    /**
     Prints all public methods of the object's class that are not declared by Object.
     @param o object whose class's methods will be printed.
     */
    public static void printMethods(Object o) {
        Class c = o.getClass();

        System.out.println (c.getName());

        Method[] methodList = c.getMethods();

        for (int i = 0; i < methodList.length; ++i) {
            // Caches Object's class on the first comparison. Methods inherited unchanged from
            // Object are skipped, but overrides such as a subclass's toString are printed, because
            // their declaring class is the subclass.
            if (methodList[i].getDeclaringClass() != (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass)) {
                System.out.println("    " + methodList[i]);
            }

        }

    }
}
