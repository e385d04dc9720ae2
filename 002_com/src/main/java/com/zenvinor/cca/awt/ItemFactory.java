/*
 * Builds player UI objects (pages and items) by loading a class by name, creating it with its
 * no-argument constructor, and calling its public init method with a course model object. Item
 * attributes are gathered into an Asset topic first: applyItemStyle and its private helpers read
 * resources, colours, fonts and rectangles from the PlayerContext singleton, keyed by a class ID.
 * Class names come either from callers or from the HighlighterAwt registry. In screen-reader mode,
 * when the player context reports accessible support, loadItemClass first tries the registry's
 * accessibility class name. The invoke helpers call one named public method reflectively, log
 * failures to standard output and return null on failure.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.ItemBase;
import com.zenvinor.cca.awt.item.ButtonItem;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.io.xml.StyleOverrides;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;

/**
 * Creates pages and items by reflection and fills their attributes
 * from the style resources of the player context.
 */
public class ItemFactory {
    /**
     * Holds the PageAwt class once invokeWithPageAwt has looked it up, so the name is resolved
     * only on the first call.
     */
    static Class pageAwtClass;

    /**
     * Resolves a class by name and turns a missing class into an Error rather than a checked
     * exception.
     */
    static Class classForName(String name) {
        Class out = null;
        try {
        out = Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            // NoClassDefFoundError is an Error, so the catch clauses in invokeWithPageAwt do not
            // handle it and it reaches the caller.
            throw new NoClassDefFoundError(cnfe.getMessage());
    }
        return out;
    }

    /**
     * Finds a public method (declared or inherited) named method whose single parameter is exactly
     * PageAwt, and calls it on playerItem with item. A missing method, access failure or exception
     * inside the target is printed and gives null. A void target method also gives null, so null
     * alone does not show a failure.
     */
    public static Object invokeWithPageAwt(Class clazz, Object playerItem, String method, PageAwt item)
    {
        Object ret = null;
        java.lang.reflect.Method methodCall = null;
        try
        {
            // lets invoke the method
            methodCall = clazz.getMethod(method, new Class[] {
                    pageAwtClass == null?
                            pageAwtClass = classForName("com.zenvinor.cca.awt.PageAwt") : pageAwtClass });
            ret = methodCall.invoke(playerItem, new Object[] {item} );
        }
        catch (NoSuchMethodException nsme)
        {
            System.out.println("Could not find the method " + method);
        }
        catch (IllegalAccessException iae)
        {
            System.out.println("Illegal access to the method " + method);
        }
        catch (InvocationTargetException ite)
        {
            System.out.println("Invocation problem on the method " + method);
        }
        return ret;
    }

    /**
     * Reflectively calls method(Boolean) on playerItem. The parameter type is taken from
     * item.getClass(), so item must be non-null, and only a method declared with the Boolean
     * wrapper type matches, not one taking primitive boolean. Failures are printed and return
     * null.
     */
    public static Object invokeWithBoolean(Class clazz, Object playerItem, String method, Boolean item)
    {
        Object ret = null;
        java.lang.reflect.Method methodCall = null;
        try
        {
            // lets invoke the method
            methodCall = clazz.getMethod(method, new Class[] {
                    item.getClass() });
            ret = methodCall.invoke(playerItem, new Object[] {item} );
        }
        catch (NoSuchMethodException nsme)
        {
            System.out.println("Could not find the method " + method);
        }
        catch (IllegalAccessException iae)
        {
            System.out.println("Illegal access to the method " + method);
        }
        catch (InvocationTargetException ite)
        {
            System.out.println("Invocation problem on the method " + method);
        }
        return ret;
    }


    /**
     * Calls a public method with no parameters on playerItem and returns its result. It returns
     * null for a void method or after a printed failure.
     */
    public static Object invokeNoArg(Class clazz, Object playerItem, String method)
    {
        Object ret = null;
        java.lang.reflect.Method methodCall = null;
        try
        {
            // lets invoke the method
            methodCall = clazz.getMethod(method, new Class[] {});
            ret = methodCall.invoke(playerItem, new Object[] {} );
        }
        catch (NoSuchMethodException nsme)
        {
            System.out.println("Could not find the method " + method);
        }
        catch (IllegalAccessException iae)
        {
            System.out.println("Illegal access to the method " + method);
        }
        catch (InvocationTargetException ite)
        {
            System.out.println("Invocation problem on the method " + method);
        }
        return ret;
    }

    /**
     * Calls a one-argument method on playerItem, looked up by the runtime class of item. A
     * Hashtable subclass instance therefore only matches a method declared with that subclass, not
     * one declared with Hashtable.
     */
    public static Object invokeWithHashtable(Class clazz, Object playerItem, String method, java.util.Hashtable item)
    {
        Object ret = null;
        java.lang.reflect.Method methodCall = null;
        try
        {
            // lets invoke the method
            methodCall = clazz.getMethod(method, new Class[] {
            item.getClass()});
            ret = methodCall.invoke(playerItem, new Object[] {item} );
        }
        catch (NoSuchMethodException nsme)
        {
            System.out.println("Could not find the method " + method);
        }
        catch (IllegalAccessException iae)
        {
            System.out.println("Illegal access to the method " + method);
        }
        catch (InvocationTargetException ite)
        {
            System.out.println("Invocation problem on the method " + method);
        }
        return ret;
    }

    /**
     * Loads a class through loadItemClass, so the accessibility substitution applies. Any
     * exception is swallowed and gives null.
     */
    public static Class loadClass(String s) {
        Class c = null;
        try {
            c = loadItemClass(s);
        } catch (Exception e) {
        }

        return c;
    }

    /**
     * Loads the class through loadItemClass and creates it with its no-argument constructor. If
     * loading yields null, the NullPointerException is caught like any other failure: it is
     * printed and null is returned.
     */
    public static Object createInstance(String s) {
        Object o = null;
        try {
            o = loadItemClass(s).newInstance();
    } catch (Exception ex) {
        System.out.println("Invocation problem on the load " + ex.toString());
    }
        return o;
    }

    /**
     * Same result as createInstance, under another name.
     */
    public static Object instantiate (String s)
    {
        return createInstance( s );
    }

    /**
     * Returns a new style table holding the given type under "type", after passing it and the
     * player context to StyleOverrides.applyOverrides.
     */
    public static final java.util.Hashtable newTypedTable (String type)
    {
        java.util.Hashtable attrs = new java.util.Hashtable();
        // Hashtable rejects null values, so a null type throws NullPointerException here.
        attrs.put( "type", type );
        StyleOverrides.applyOverrides( PlayerContext.getInstance(), attrs );
        return attrs;
    }

	/**
	 * Copies the x and y offset resources for classID onto the topic. For classID "Next" it reads
	 * "M_8x6Next_XOffset" and "M_8x6Next_YOffset".
	 */
	private static void applyOffsets (CourseTopic attrs, String classID) {
		PlayerContext pc = PlayerContext.getInstance();
		String xOffset = pc.getResource("M_8x6" + classID+"_XOffset");
		String yOffset = pc.getResource("M_8x6" + classID+"_YOffset");
        // The offsets are written only as a pair: if either resource is missing, neither is set.
        // Any exception while setting them is ignored.
        if (xOffset != null) {
            if (yOffset != null) {
                try {
                    attrs.setAttribute("item.xoffset", xOffset);
                    attrs.setAttribute("item.yoffset", yOffset);
                }
                catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Stores the Rectangle object itself under "item.location". Unlike applyXY, it does not check
     * that the player context exists.
     */
    private static void applyLocation(CourseTopic attrs, String classID) {
        Rectangle box = PlayerContext.getInstance().getRectangle(classID);
        if (box != null) {
            attrs.setAttribute("item.location", box);
        }
    }

    /**
     * Writes the rectangle's bounds origin as decimal strings. For example, a rectangle at (40,
     * 12) gives x "40" and y "12"; nothing is written when there is no rectangle.
     */
    private static void applyXY(CourseTopic attrs, String classID) {
        if ((classID != null) && (PlayerContext.getInstance() != null)) {
            Rectangle rect = PlayerContext.getInstance().getRectangle(classID);
            if (rect != null) {
            	attrs.setAttribute("x", new Integer(rect.getBounds().x).toString());
            	attrs.setAttribute("y", new Integer(rect.getBounds().y).toString());
            }
        }

    }

    /**
     * Looks up "M_8x6" + field. For example, field "Next_iPadX" reads "M_8x6Next_iPadX".
     * Attributes are set only when the resource exists, so existing values are left alone
     * otherwise.
     */
    private static void putMetaValue(CourseTopic attrs, String key, String field)
    {
        String value = PlayerContext.getInstance().getResource("M_8x6" + field);
        if (value != null)
        {
            attrs.setAttribute( key, value );
        }
    }

    /**
     * Looks up "M_" + field without the "8x6" part, e.g. "Next_CENTER" reads "M_Next_CENTER". It
     * does nothing if field is null or there is no player context.
     */
    private static void putPrefixedMeta(CourseTopic attrs, String key, String field)
    {
        if  (( field != null ) && (PlayerContext.getInstance() != null)) {
            String value = PlayerContext.getInstance().getResource("M_" + field);
            if (value != null) {
                attrs.setAttribute( key, value );
            }
        }
    }


    /**
     * Reads key + "_FONTNAME", "_FONTSIZE" and "_FONTSTYLE" with getString and writes each one
     * found under attrs + ".family", ".size" and ".style". Each is independent, so a partial font
     * can be set.
     */
    private static void applyFont( CourseTopic item,
                                String attrs,
                                String key )
    {
        if (( key != null ) && (PlayerContext.getInstance() != null)){
            String fontName = PlayerContext.getInstance().getString( key + "_FONTNAME" );
            if ( fontName != null ) {
                item.setAttribute( attrs + ".family", fontName );
            }
            String fontSize = PlayerContext.getInstance().getString( key + "_FONTSIZE" );
            if (fontSize != null ) {
                item.setAttribute( attrs + ".size", fontSize );
            }
            String fontStyle = PlayerContext.getInstance().getString( key + "_FONTSTYLE" );
            if (fontStyle != null ) {
                item.setAttribute( attrs + ".style", fontStyle );
            }
        }
    }

    /**
     * When the context has a hex colour for suffix, stores it under the attrs key. It also sets
     * the three attributes that turn on background painting: paintBackground true, fill "1",
     * default false.
     */
    private static void applyBackgroundColor( CourseTopic item,
                                    String attrs,
                                    String suffix )
    {
        if (( suffix != null ) && (PlayerContext.getInstance() != null)){
            String fontName = PlayerContext.getInstance().getHexColor( suffix );
            if ( fontName != null ) {
                item.setAttribute( "item.paintBackground", "true" );
                item.setAttribute( "item.background.fill", "1" );
                item.setAttribute( "item.background.default", "false" );
                item.setAttribute( attrs, fontName );
            }
        }
    }


    /**
     * Stores the hex colour for suffix under the attrs key only. Unlike applyBackgroundColor, it
     * sets no painting flags.
     */
    private static void putColorValue( CourseTopic item,
                                    String attrs,
                                    String suffix )
    {
        if (( suffix != null ) && (PlayerContext.getInstance() != null)){
            String fontName = PlayerContext.getInstance().getHexColor( suffix );
            if ( fontName != null ) {
                item.setAttribute( attrs, fontName );
            }
        }
    }

    /**
     * Fills a topic with every style setting the player context holds for classID. Each helper
     * writes only when a value exists, so absent resources leave keys unset. With a null topic or
     * classID, nothing happens, not even isAsset.
     */
    public static void applyItemStyle (CourseTopic attrs, String classID) {
        if ((attrs != null) && (classID != null)) {
            // The background colour is looked up by classID itself, foreground colours by classID
            // + "FG", e.g. "Next" and "NextFG".
            applyBackgroundColor(attrs, "item.background.color", classID);
            putColorValue(attrs, "item.foreground.color", classID + "FG");
            putColorValue(attrs, "textItem.enabledForeground.color", classID + "FG");
            putColorValue(attrs, "buttonItem.foreground.normal", classID+"FG");
            putPrefixedMeta(attrs, "item.border", classID + "_BORDER");
            putPrefixedMeta(attrs, "border.color", classID + "_OUTERBORDER");

            putColorValue(attrs, "buttonItem.foreground.default", classID + "FG");

            // Per-state button colours come from separate resources. For example,
            // "M_NextFG_Rollover" gives buttonItem.foreground.rollover.
            putPrefixedMeta(attrs, "buttonItem.foreground.clickon", classID + "FG_Clickon");
            putPrefixedMeta(attrs, "buttonItem.foreground.disabled", classID + "FG_Disabled");
            putPrefixedMeta(attrs, "buttonItem.foreground.normal", classID + "FG_Normal");
            putPrefixedMeta(attrs, "buttonItem.foreground.rollover", classID + "FG_Rollover");

            putPrefixedMeta(attrs, "buttonItem.hidelabel", classID + "_HIDELABEL");
            putPrefixedMeta(attrs, "item.makeRound", classID + "_MakeRound");
            putPrefixedMeta(attrs, "item.arcWidth", classID + "_Arc");
            putPrefixedMeta(attrs, "item.arcHeight", classID + "_Arc");
            putMetaValue(attrs, "item.insetX", classID+"_iPadX");
            putMetaValue(attrs, "item.insetY", classID+"_iPadY");



            putPrefixedMeta(attrs, "buttonItem.background.normal", classID + "BG_Normal");
            putPrefixedMeta(attrs, "buttonItem.background.rollover", classID + "BG_Rollover");
            putPrefixedMeta(attrs, "buttonItem.background.clickon", classID + "BG_Clickon");
            putPrefixedMeta(attrs, "buttonItem.background.disabled", classID + "BG_Disabled");

            putColorValue(attrs, "borderBottom", classID + "BorderBottom");
            putColorValue(attrs, "border.color", classID + "BorderTop");

            applyFont( attrs, "buttonItem.font", classID );
            applyFont( attrs, "buttonItem.font.rollover", classID + "_Rollover" );
            applyFont( attrs, "buttonItem.font.clickon", classID + "_Clickon" );
            applyFont( attrs, "buttonItem.font.disabled", classID + "_Disabled" );
            applyFont( attrs, "textItem.font", classID );
            applyXY( attrs, classID );

            putPrefixedMeta(attrs, "textItem.centered", classID + "_CENTER");
            putPrefixedMeta(attrs, "textItem.rightJustify", classID + "_RIGHTJUSTIFY");
            putPrefixedMeta(attrs, "buttonItem.isCentered", classID + "_CENTER");
            putPrefixedMeta(attrs, "buttonItem.hideLocalText", classID + "_HIDELOCALTEXT");

            putPrefixedMeta(attrs, "resizebuttonItem.leftfile", classID + "_IMAGELEFT");
            putPrefixedMeta(attrs, "resizebuttonItem.rightfile", classID + "_IMAGERIGHT");
            putPrefixedMeta(attrs, "resizebuttonItem.rightfile.selected", classID + "_IMAGERIGHTON");
            putPrefixedMeta(attrs, "resizebuttonItem.centerfile", classID + "_IMAGEON");

            putPrefixedMeta(attrs, "textItem.insetX", classID + "_OFFSET");
            putPrefixedMeta(attrs, "textItem.insetY", classID + "_OFFSET");
            // textItem.insetY is written from _OFFSET first and then from _OFFSETY, so a value for
            // _OFFSETY is set after the shared one.
            putPrefixedMeta(attrs, "textItem.insetY", classID + "_OFFSETY");

            // The same inset keys are written again from the "M_8x6" resource forms. These come
            // after the "M_" forms above.
            putMetaValue(attrs, "textItem.insetX", classID+"_OFFSET");
            putMetaValue(attrs, "textItem.insetY", classID+"_OFFSET");
            putMetaValue(attrs, "textItem.insetY", classID+"_OFFSETY");

            putPrefixedMeta(attrs, "buttonItem.underlined", classID + "_UNDERLINED");
            putPrefixedMeta(attrs, "buttonItem.underlineOnRollover", classID + "_UNDERLINEONROLLOVER");

            putPrefixedMeta(attrs, "buttonItem.textOffset", classID + "_TEXTOFFSET");
            putPrefixedMeta(attrs, "buttonItem.textRightOffset", classID + "_TEXTRIGHTOFFSET");
            // Passing "8x6" + classID to putPrefixedMeta reads the same "M_8x6…" resource name
            // that putMetaValue would build.
            putPrefixedMeta(attrs, "buttonItem.text.width", "8x6" + classID + "_TEXTWIDTH");
            putPrefixedMeta(attrs, "buttonItem.text.width.max", "8x6" + classID + "_MAXTEXTWIDTH");

            putPrefixedMeta(attrs, "width", "8x6" + classID + "_WIDTH");
            putPrefixedMeta(attrs, "height", "8x6" + classID + "_HEIGHT");
            putPrefixedMeta(attrs, "x.alt", "8x6" + classID + "X_alt");

            putPrefixedMeta(attrs, "textItem.autoSize", classID+"_AUTOSIZE");

            // Moves the topic's property set out: the set is cleared on the topic, and if it was
            // non-null its attributes are stored under "style".
            CoursePropertySet rawstyle = attrs.getProperties();
            attrs.setProperties(null);
            if(rawstyle != null)
                attrs.setAttribute("style", rawstyle.getAttributes());

            putPrefixedMeta(attrs, "textItem.centerOnX", classID+"_CENTERX");

            putPrefixedMeta(attrs, "buttonItem.centerOnX", classID+"_CENTERX");
            putMetaValue(attrs, "textItem.margin", classID+"_MARGIN");

            putPrefixedMeta(attrs, "visible", classID + "_VISIBLE");
            putPrefixedMeta(attrs, "buttonItem.file", classID + "_IMAGEON");
            putPrefixedMeta(attrs, "file", classID + "_IMAGEON");

            // "file" may be written twice: first from "M_" + classID + "_IMAGEON", then from
            // "M_8x6" + classID + "File".
            putMetaValue(attrs, "file", classID+"File");
            putMetaValue(attrs, "file.mid", classID+"_IMAGEON");
            putMetaValue(attrs, "file.left", classID+"_IMAGELEFT");
            putMetaValue(attrs, "file.right", classID+"_IMAGERIGHT");

            putPrefixedMeta(attrs, "buttonItem.file2", classID + "_IMAGEOFF");
            putPrefixedMeta(attrs, "buttonItem.file3", classID + "_IMAGEDONE");
            putPrefixedMeta(attrs, "buttonItem.tooltip", classID);
            putPrefixedMeta(attrs, "item.winRunnerTag", classID + "_tag");
            // "value" comes from the resource named "M_" + classID. createValueItem may write it
            // again from an alt name afterwards.
            putPrefixedMeta(attrs, "value", classID);

            // isAsset is set to "true" on every styled topic, whether or not any resource was
            // found.
            attrs.setAttribute("isAsset", "true");
            applyLocation(attrs, classID);
            applyOffsets(attrs, classID);
        }
    }


    /**
     * Creates the class and calls its public init(CourseTree) with item. Any failure is printed
     * and logged with the class name instead of thrown.
     */
    private static Object createItemFromInfo (
                                String className,
                                CourseTree item ) {
        Object ret = null;
        try {
            java.lang.reflect.Method init = null;
            Class clazz = loadItemClass( className );
            // The instance exists before init is looked up, so if the lookup or call fails, the
            // uninitialised object is still returned.
            ret = clazz.newInstance();
            Class[] initargs = new Class[] { Class.forName("com.zenvinor.cca.io.courseinterface.CourseTree") };
            init = clazz.getMethod("init", initargs );
            Object[] args2 = new Object[] { item };
            init.invoke(ret, args2 );
        } catch ( Exception e ) {
            e.printStackTrace();
            System.out.println( "zenvinor.cca.awt.ItemFactory(): Error loading " + className + " " + e.toString() );
        }
        return ret;
    }

    /**
     * Turns a class name into a Class. In screen-reader mode with accessible support, it first
     * tries the registry's accessibility class name. Otherwise it uses the given name.
     */
    private static Class loadItemClass( String className )
        throws ClassNotFoundException {
        Class ret = null;
        String unAccessibleName = className;
        if ((CourseSettings.getInstance().isScreenReader())
			&& (PlayerContext.getInstance().isAccessibleAvailable())) {
            // unAccessibleName keeps the caller's name so it can be retried if the substituted
            // class is missing.
            className = HighlighterAwt.getInstance().getAccessibilityClass(className);
            if (CourseSettings.getInstance().isFlagSet("DEBUG")) {     
            }
        }
        try {            
            ret = Class.forName( className );
        }
        catch(ClassNotFoundException cnfe) {
            if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                System.out.println( "ItemFactory.loadClass(IPageItem): Acc class not found "+className+". Reverting to old class." );
            }
            // This retry can throw ClassNotFoundException to the caller. Outside screen-reader
            // mode, it tries the same name again and so throws for any unknown class.
            ret = Class.forName( unAccessibleName );
        }
        catch(Exception e) {
            // Other failures are printed and leave the result null. Callers that call newInstance
            // on that result then fail with NullPointerException inside their own catch.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same pattern as createItemFromInfo, but the init parameter is CourseModule. An uninitialised
     * instance is still returned if init cannot be called.
     */
    private static Object createItemFromPageInfo (
                                String className,
                                CourseModule item ) {
        Object ret = null;
        try {

            java.lang.reflect.Method init = null;
            Class clazz = loadItemClass( className );
            ret = clazz.newInstance();
            Class[] initargs = new Class[] { Class.forName("com.zenvinor.cca.io.courseinterface.CourseModule") };
            init = clazz.getMethod("init", initargs );
            Object[] args2 = new Object[] { item };
            init.invoke(ret, args2 );
        } catch ( Exception e ) {
            e.printStackTrace();
            System.out.println( "zenvinor.cca.awt.ItemFactory(): Error loading " + className + " " + e.toString() );
        }
        return ret;
    }

    /**
     * Same pattern again, with init(CourseTopic). Every item built from an Asset topic in this
     * class goes through here.
     */
    private static Object createItemFromProperties (
                                String className,
                                CourseTopic item ) {
        Object ret = null;
        try {
            Class clazz = loadItemClass( className );
            ret = clazz.newInstance();
            java.lang.reflect.Method init = null;
            Class[] initargs = new Class[] { Class.forName("com.zenvinor.cca.io.courseinterface.CourseTopic") };
            init = clazz.getMethod("init", initargs );
            Object[] args2 = new Object[] { item };
            init.invoke(ret, args2 );
        } catch ( Exception e ) {
            e.printStackTrace();
            System.out.println( "zenvinor.cca.awt.ItemFactory(): Error loading " + className + " " + e.toString() );
        }
        return ret;
    }


    /**
     * Passes style as the class name and title as the literal "value" attribute, with no styling.
     */
    public static Object createItem( String style, String title )
    {
        return createValueItemFlagged( style, title, false );
    }

    /**
     * Builds a styled item and sets its hotkey. The created object must be an ItemBase; a failed
     * creation returns null and the cast call throws. altText serves both as the value lookup and
     * as the accessible text.
     */
    public static Object createAccessibleItem( String style, String title, String altText,
    int hotkeyModifier, boolean hotkeyProcessed, boolean hotkeySpace, boolean enabled )
    {
        Object o = createValueItem( style, title, true, altText );
        ((ItemBase)o).setHotkey(hotkeyModifier, hotkeyProcessed, hotkeySpace, enabled);
        // Accessible text is set only in screen-reader mode with accessible support. altText is
        // preferred, and title is used when altText is null.
        if ((CourseSettings.getInstance().isScreenReader())
            && (PlayerContext.getInstance().isAccessibleAvailable())) {
            if ( altText != null ) {
                ((ItemBase)o).setAccessibleText(altText);
            } else {
                ((ItemBase)o).setAccessibleText(title);
            }
        }
        return o;
    }

    /**
     * Passes enabled as false.
     */
    public static Object createAccessibleItemDefault( String signature, String titleLocal, String ariaTitle,
    int hotkeyModifier, boolean hotkeyProcessed, boolean hotkeySpace )
    {
        return createAccessibleItem(signature, titleLocal, ariaTitle, hotkeyModifier, hotkeyProcessed, hotkeySpace, false );
    }

    /**
     * Passes no alt text, and isAccLabel goes through as the enabled flag of createAccessibleItem.
     */
    public static Object createItemWithOptions( String signature, String titleLocal, int hotkeyModifier, boolean hotkeyProcessed, boolean hotkeySpace,  boolean isAccLabel )
    {
        return createAccessibleItem(signature, titleLocal, null, hotkeyModifier, hotkeyProcessed, hotkeySpace, isAccLabel);
    }

    /**
     * Passes no alt text and enabled false.
     */
    public static Object createItemWithFlags( String signature, String titleLocal, int hotkeyModifier, boolean hotkeyProcessed, boolean hotkeySpace )
    {
        return createAccessibleItem(signature, titleLocal, null, hotkeyModifier, hotkeyProcessed, hotkeySpace, false );
    }

    /**
     * Builds a ButtonItem from a topic carrying a typed style table, signature, title and alt. It
     * then sets the hotkey without the alt variant; a failed creation returns null and that call
     * throws.
     */
    public static Object createLabelItem( String signature, String title, String alt,
            String style,
            int hotkeyModifier, boolean hotkeyProcessed, boolean hotkeySpace )
    {
        String theClass=null;
        Object o=null;
        // Both branches pick ButtonItem, so the chosen class is the same in and out of
        // screen-reader mode. loadItemClass may still swap in an accessibility class.
        if ((CourseSettings.getInstance().isScreenReader())
        && (PlayerContext.getInstance().isAccessibleAvailable())) {
                theClass = "com.zenvinor.cca.awt.item.ButtonItem";
        } else {
                theClass = "com.zenvinor.cca.awt.item.ButtonItem";
        }


        // signature becomes the item type, title the category and alt the key of the new topic.
        CourseTopic item = new Asset();
        item.setAttribute( "style", newTypedTable( style ) );
        item.setItemType(signature);
        item.setCategory(title);
		item.setKey(alt);
        o = createItemFromProperties( theClass, item );
                ((ButtonItem)o).setHotkeyNoAlt(hotkeyModifier, hotkeyProcessed, hotkeySpace);
        return o;
    }

	/**
	 * Builds a LearningPointsItem the same way as createLabelItem, without setting a hotkey. Both
	 * branches choose the same class.
	 */
	public static Object createHcItem( String signature, String title, String alt, String style) {
		String theClass=null;
		Object o=null;

		if ((CourseSettings.getInstance().isScreenReader())
		&&  (PlayerContext.getInstance().isAccessibleAvailable())) {
				theClass = "com.zenvinor.cca.awt.item.LearningPointsItem";
		} else {
				theClass = "com.zenvinor.cca.awt.item.LearningPointsItem";
		}

		CourseTopic item = new Asset();
		item.setAttribute( "style", newTypedTable( style ) );
		item.setItemType(signature);
		item.setCategory(title);
		item.setKey(alt);
		o = createItemFromProperties( theClass, item );

		return o;
	}

    /**
     * Builds a FileItem whose topic carries only the typed style table.
     */
    public static Object createFileItem( String style  )
    {
        String theClass=null;
        Object o=null;
        theClass = "com.zenvinor.cca.ce.awt.item.FileItem";
        CourseTopic item = new Asset();
        item.setAttribute( "style", newTypedTable( style ) );
        o = createItemFromProperties( theClass, item );
        return o;
    }

    /**
     * Builds an item of className from a new Asset topic. With applyStyle, the topic is filled
     * from classID resources. Otherwise classID itself becomes the "value".
     */
    public static Object createValueItem( String className, String classID, boolean applyStyle, String alt )
    {
        Object ret = null;
        CourseTopic item = new Asset();
        if ( applyStyle )
        {
            applyItemStyle(item, classID);
            // A non-empty alt looks up "M_" + alt after "M_" + classID was read. If the alt
            // resource exists, its value is set last.
            if ((alt != null) && (alt.length()>0)) {
                putPrefixedMeta(item, "value", alt);
            }
        } else {
        	// Without styling, no resources are read; classID is stored verbatim.
        	item.setAttribute( "value", classID);
        }
        ret = createItemFromProperties( className, item );
        return ret;
    }

    /**
     * createValueItem with no alt text.
     */
    public static Object createValueItemFlagged( String className, String classID, boolean applyStyle )
    {
        return createValueItem( className, classID, applyStyle, null );
    }

    /**
     * Always applies styling, with alt as the value override.
     */
    public static Object createValueItemWithText( String className, String classID, String alt )
    {
        return createValueItem( className, classID, true, alt );
    }


    /**
     * Equivalent to createValueItem with styling on and no alt.
     */
    public static Object createDefaultValueItem( String className, String classID )
    {
        Object ret = null;
        CourseTopic item = new Asset();
        applyItemStyle(item, classID);
        ret = createItemFromProperties( className, item );
        return ret;
    }


    /**
     * Chooses the page class from the module's type name via the registry. It returns null when a
     * non-null type name is not registered.
     */
    public static Object createPageItemVariant( CourseModule cp, boolean browserVariant )
    {
        Object o = null;
        String tname=null;
        tname = cp.getTypeName();
        HighlighterAwt registry = HighlighterAwt.getInstance();
         if (tname != null) {
            if (browserVariant) {
                // In browser-variant mode the lookup key gets "Video" appended; for example,
                // "Quiz" is looked up as "QuizVideo".
                tname += "Video";
            }
            // The registry's result is converted with toString() and used as the class name to
            // load.
            Object theClass = registry.getComponentClass(tname);
            if (theClass != null) {
                o = createItemFromPageInfo(theClass.toString(), cp);

            }
        }
        else {
            // A module with no type name becomes a plain PageAwt, and the Video suffix is not
            // applied.
            o = createItemFromPageInfo( "com.zenvinor.cca.awt.PageAwt", cp);
        }
        return o;
    }


    /**
     * Same lookup as createPageItemVariant, with no suffix.
     */
    public static Object createPageItem( CourseModule cp)
    {
        Object o = null;
        String tname=null;
        tname = cp.getTypeName();
        HighlighterAwt registry = HighlighterAwt.getInstance();
         if (tname != null) {
            Object theClass = registry.getComponentClass(tname);
            if (theClass != null) {
                o = createItemFromPageInfo(theClass.toString(), cp);
            }
        }
        else {
            o = createItemFromPageInfo( "com.zenvinor.cca.awt.PageAwt", cp);
        }
        return o;
    }


    /**
     * Uses the tree node's category as the registry key. It returns null when no component class
     * is registered for it.
     */
    public static Object createItemFromInfoOnly( CourseTree item )
    {
        Object o = null;
        String typename=null;
        typename = item.getCategory();
        HighlighterAwt registry = HighlighterAwt.getInstance();
        Object theClass = registry.getComponentClass(typename);
        if ( theClass != null )
        {
            o = createItemFromInfo( theClass.toString(), item );
        }
        return o;
    }


    /**
     * Asks the registry for an item class using the variant name together with the topic. It
     * returns null when none is found, and otherwise initialises the new item with this same
     * topic.
     */
    public static Object createItemFromPropertiesOnly( CourseTopic item )
    {
        Object o = null;
        String typeName=null;
        typeName = item.getVariantName();
        HighlighterAwt registry = HighlighterAwt.getInstance();
        Object theClass = registry.getItemClass(typeName, item);
        if ( theClass != null )
        {
            o = createItemFromProperties( theClass.toString(), item );
        }
        return o;
    }

}
