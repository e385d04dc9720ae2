/*
 * Builds and drives a player dialog for accessibility choices in two layouts: an options layout
 * with a help link and two mode buttons, and a settings layout of checkboxes with OK and Cancel.
 * The constructor records the parent component in PlayerDialogBridge and builds the content. The
 * links carry ItemMouseListener ids that performAction dispatches on; those actions write flags
 * into the CourseSettings singleton and hide the dialog. In the settings layout, showSettings
 * shows the dialog and, on YES, applyOptions compares each created checkbox with the stored
 * setting and notifies PlayerContext only of real changes.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.LinkControl;
import com.zenvinor.shared.awt.item.RoundedPanel;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PlayerDialogBridge;
import com.zenvinor.shared.util.SkinUtil;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextArea;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;

public class AccessibilityDialog
extends PlayerDialog {
    /**
     * Cache for the Class of java.lang.String, filled by class$ the first time a String
     * constructor signature is built and reused afterwards.
     */
    static Class class$java$lang$String;
    /**
     * Color spec given to getColorWithFallback for every checkbox foreground: the
     * item.foreground.color key joined by "||" to the tag of black.
     */
    private String foregroundColorSpec = "item.foreground.color||" + SkinUtil.colorToTag(Color.black);
    /**
     * Each checkbox stays null unless buildCheckboxes created it for this locale and launch type;
     * applyOptions skips any that are null.
     */
    private Checkbox videoCheckbox;
    private Checkbox keyboardCheckbox;
    private Checkbox animationCheckbox;
    private Checkbox highContrastCheckbox;
    /**
     * Listeners paired with the three links, kept so freeDialogResources can remove them again.
     */
    private ItemMouseListener standardModeHandler;
    private ItemMouseListener screenReaderHandler;
    private ItemMouseListener helpHandler;
    private LinkControl helpItem;
    private LinkControl standardModeItem;
    private LinkControl screenReaderItem;
    /**
     * Action ids handed to each link's ItemMouseListener and matched by the cases in
     * performAction; any other id goes to the superclass.
     */
    private final int ACTION_ENABLE_508 = 1;
    private final int STANDARD_HANDLER_ID = 2;
    private final int HELP_HANDLER_ID = 5;
    /**
     * Content ids for the constructor; buildContent only tests for MODE_SETTINGS, so every other
     * id, MODE_OPTIONS included, yields the options layout.
     */
    public static final int MODE_OPTIONS = 3;
    public static final int MODE_SETTINGS = 7;

    /**
     * Resolves a class by name, turning a ClassNotFoundException into a NoClassDefFoundError so
     * callers need no checked handling.
     */
    static Class class$(String string) {
        try {
            Class clazz = Class.forName(string);
            return clazz;
        }
        catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    /**
     * Creates a TextArea through reflection, using the constructor that matches constructorTypes
     * and invoking it with arguments; any failure, such as no matching constructor or an argument
     * mismatch, is printed with its stack trace and null is returned.
     */
    protected TextArea createTextArea(Class[] constructorTypes, Object[] arguments) {
        TextArea ret = null;
        String classToLoad = "java.awt.TextArea";
        try {
            Class loadedClass = Class.forName(classToLoad);
            Constructor constructor = loadedClass.getConstructor(constructorTypes);
            ret = (TextArea)constructor.newInstance(arguments);
        }
        catch (Exception e) {
            System.out.println(new StringBuffer("Unable to dynamically load AssessmentIndexItem class ").append(classToLoad).toString());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Detaches the key and mouse handler from each link before dropping both references, then
     * clears the checkboxes and lets the superclass release its part; the null checks let a
     * repeated call skip links already freed.
     */
    public void freeDialogResources() {
        if (this.helpItem != null) {
            this.helpItem.removeKeyListener(this.helpHandler);
            this.helpItem.removeMouseListener(this.helpHandler);
            this.helpHandler = null;
            this.helpItem = null;
        }
        if (this.standardModeItem != null) {
            this.standardModeItem.removeKeyListener(this.standardModeHandler);
            this.standardModeItem.removeMouseListener(this.standardModeHandler);
            this.standardModeHandler = null;
            this.standardModeItem = null;
        }
        if (this.screenReaderItem != null) {
            this.screenReaderItem.removeKeyListener(this.screenReaderHandler);
            this.screenReaderItem.removeMouseListener(this.screenReaderHandler);
            this.screenReaderHandler = null;
            this.screenReaderItem = null;
        }
        this.highContrastCheckbox = null;
        this.animationCheckbox = null;
        this.keyboardCheckbox = null;
        this.videoCheckbox = null;
        super.freeDialogResources();
    }

    // Returns the outermost applet among the component and its ancestors.
    private Applet findApplet(Component component) {
        Applet applet = null;
        if (component instanceof Applet) {
            return (Applet)component;
        }
        while ((component = component.getParent()) != null) {
            if (!(component instanceof Applet)) continue;
            applet = (Applet)component;
        }
        // Null when neither the component nor any ancestor is an applet.
        return applet;
    }

    /**
     * Routes the 508 flag to NavigationAudioController's screen-reader state, separate from the
     * CourseSettings screen-reader flag set by setScreenReaderMode.
     */
    protected void setSection508(boolean enabled) {
        NavigationAudioController.setScreenReaderActive(enabled);
    }

    /**
     * Stores the keyboard-access flag, then re-runs PlayerContext.onInit when a context exists so
     * the player initialises again with the new settings; without a context only the setting is
     * stored.
     */
    private void applySettings(boolean enabled) {
        CourseSettings.getInstance().setKeyboardAccessMode(enabled);
        if (PlayerContext.getInstance() != null) {
            PlayerContext.getInstance().onInit();
        }
    }

    private void setScreenReaderMode(boolean enabled) {
        CourseSettings.getInstance().setScreenReader(enabled);
    }

    /**
     * Dispatches the three link actions by id; all other ids go to PlayerDialog.performAction
     * unchanged.
     */
    @Override
    public void performAction(int n) {
        switch (n) {
            default: {
                super.performAction(n);
                break;
            }
            case ACTION_ENABLE_508: {
                // Screen-reader mode turns on 508, disables animation, shows graphic descriptions,
                // sets the screen-reader flag, turns keyboard access off and disables both video
                // flags before closing; the flags written before applySettings are already in
                // CourseSettings when it triggers onInit.
                CourseSettings.getInstance().put("SECTION_508_MODE", String.valueOf(true));
                this.setSection508(true);
                CourseSettings.getInstance().put("DISABLE_ANIMATION", String.valueOf(true));
                CourseSettings.getInstance().put("DISPLAY_GRAPHIC_DESCRIPTIONS", String.valueOf(true));
                this.setScreenReaderMode(true);
                this.applySettings(false);
                CourseSettings.getInstance().put("VIDEO_ENABLED", String.valueOf(false));
                CourseSettings.getInstance().put("USER_VIDEO_ENABLED", String.valueOf(false));
                this.hideDialog();
                break;
            }
            case STANDARD_HANDLER_ID: {
                // Standard mode only clears the 508 and screen-reader flags; animation,
                // graphic-description, keyboard and video settings written by the screen-reader
                // action stay as they are.
                CourseSettings.getInstance().put("SECTION_508_MODE", String.valueOf(false));
                this.setSection508(false);
                this.setScreenReaderMode(false);
                this.hideDialog();
                break;
            }
            case HELP_HANDLER_ID: {
                try {
                    String locale;
                    // The help page is resolved against the applet code base with a trailing
                    // signed/ or ss_signed/ folder removed; for example a code base ending in
                    // .../course/signed/ becomes .../course/ and then
                    // .../course/en/assets/help/index_2.htm.
                    String baseUrl = this.findApplet(PlayerDialogBridge.parentComponent).getCodeBase().toString();
                    if (baseUrl.endsWith("/signed/")) {
                        baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("signed/"));
                    } else if (baseUrl.endsWith("ss_signed/")) {
                        baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("ss_signed/"));
                    }
                    // An absent or empty player_locale parameter falls back to en.
                    if ((locale = this.findApplet(PlayerDialogBridge.parentComponent).getParameter("player_locale")) == null || locale.equals("")) {
                        locale = "en";
                    }
                    String assets = "assets/help/index_2.htm";
                    String helpURL = new StringBuffer(String.valueOf(baseUrl)).append(locale).append("/").append(assets).toString();
                    URL helpPage = new URL(helpURL);
                    // Opens the page in the browser target named 508_Help through the applet
                    // context.
                    this.findApplet(PlayerDialogBridge.parentComponent).getAppletContext().showDocument(helpPage, "508_Help");
                }
                catch (Exception e) {
                    System.out.println("Unable to load 508 Help page");
                }
                break;
            }
        }
    }

    /**
     * Lays out the dialog for content id n: MODE_SETTINGS gets the checkbox panel plus OK and
     * Cancel, any other id gets the help description, a help link and the two mode buttons with an
     * empty bottom panel; the dialog is then centred and buildSingleMessage is called.
     */
    protected void buildContent(int n) {
        RoundedPanel rp;
        this.messageType = n;
        this.setBackground(this.getColor(PlayerDialog.dialogBgColorKey, dialogBgColor));
        this.setLayout(new BorderLayout(10, 10));
        // cp and rp refer to the same RoundedPanel; cp is used for the reflective call and the
        // first layout, rp for adding children.
        Container cp = rp = new RoundedPanel();
        // In screen-reader mode the panel's getAccessibleContext is requested before any children
        // are added; any failure, such as the method being absent, is ignored.
        if (screenReader) {
            Class c = cp.getClass();
            String methodName = "getAccessibleContext";
            try {
                Method m = c.getMethod(methodName, null);
                m.invoke(cp, null);
            }
            catch (Exception e) {
            }
        }
        int PADDING = 20;
        // FlowLayout alignment 1 is CENTER, with 20 px horizontal and 15 px vertical gaps.
        cp.setLayout(new FlowLayout(1, PADDING, PADDING - 5));
        if (n == MODE_SETTINGS) {
            this.buildCheckboxes(rp);
        } else {
            Container accTitlePanel = new Panel(new BorderLayout());
            String text = PlayerContext.strings.getValue("M_508DialogHelpDescription");
            // The single String signature selects TextArea(String), so the area starts with the
            // localized help description.
            Class[] constructorTypes = new Class[]{class$java$lang$String == null ? (AccessibilityDialog.class$java$lang$String = AccessibilityDialog.class$("java.lang.String")) : class$java$lang$String};
            Object[] arguments = new Object[]{text};
            TextArea titleTA = this.createTextArea(constructorTypes, arguments);
            // Four rows by 115 columns, read-only, with the screen-reader text color defaulting to
            // white over the dialog background.
            titleTA.setRows(4);
            titleTA.setColumns(115);
            titleTA.addFocusListener(new FocusHighlightListener(this, (Component)titleTA));
            titleTA.addKeyListener(new TabKeyHandler(this, titleTA));
            titleTA.setEditable(false);
            titleTA.setForeground(PlayerContext.getStaticColor("M_ScreenReaderModeTextColor", Color.white));
            titleTA.setBackground(dialogBgColor);
            titleTA.setName("");
            // The text area and the help link are stored in the inherited tertiaryComponent and
            // secondaryComponent fields.
            tertiaryComponent = titleTA;
            accTitlePanel.add("North", (Component)titleTA);
            this.add("North", accTitlePanel);
            GridBagLayout bag = new GridBagLayout();
            rp.setLayout(bag);
            GridBagConstraints c = new GridBagConstraints();
            // Grid rows: row 0 holds the help link with 20 px below it, row 1 the panel with the
            // two mode buttons; fill 0 is NONE, so each keeps its preferred size.
            c.fill = 0;
            c.gridy = 0;
            c.weightx = 1.0;
            c.insets = new Insets(0, 0, PADDING, 0);
            constructorTypes = new Class[]{class$java$lang$String == null ? (AccessibilityDialog.class$java$lang$String = AccessibilityDialog.class$("java.lang.String")) : class$java$lang$String};
            // A null label is passed at construction and the localized M_DialogHelp label is set
            // afterwards.
            arguments = new Object[]{null};
            this.helpItem = this.createButton(constructorTypes, arguments, true, true);
            this.styleItem(this.helpItem);
            this.helpHandler = new ItemMouseListener(this, HELP_HANDLER_ID, this.helpItem);
            this.helpItem.addKeyListener(this.helpHandler);
            this.helpItem.addMouseListener(this.helpHandler);
            this.helpItem.addFocusListener(new FocusHighlightListener(this, (Component)this.helpItem));
            this.helpItem.setLabel(PlayerContext.strings.getValue("M_DialogHelp"));
            secondaryComponent = (Component)this.helpItem;
            bag.setConstraints((Component)this.helpItem, c);
            rp.add((Component)this.helpItem);
            ++c.gridy;
            c.insets = new Insets(0, 0, 0, 0);
            // One row of two columns with a 20 px horizontal and 5 px vertical gap: the
            // screen-reader button on the left, the standard-mode button on the right.
            Panel checkPanel = new Panel(new GridLayout(1, 2, PADDING, PADDING - 15));
            constructorTypes = new Class[]{class$java$lang$String == null ? (AccessibilityDialog.class$java$lang$String = AccessibilityDialog.class$("java.lang.String")) : class$java$lang$String};
            arguments = new Object[]{PlayerContext.strings.getValue("M_508RunPlayerWithScreenReader")};
            this.screenReaderItem = this.createButton(constructorTypes, arguments, true, false);
            this.screenReaderItem.addFocusListener(new FocusHighlightListener(this, (Component)this.screenReaderItem));
            this.styleItem(this.screenReaderItem);
            this.screenReaderHandler = new ItemMouseListener(this, ACTION_ENABLE_508, this.screenReaderItem);
            this.screenReaderItem.addKeyListener(this.screenReaderHandler);
            this.screenReaderItem.addMouseListener(this.screenReaderHandler);
            checkPanel.add((Component)this.screenReaderItem);
            constructorTypes = new Class[]{class$java$lang$String == null ? (AccessibilityDialog.class$java$lang$String = AccessibilityDialog.class$("java.lang.String")) : class$java$lang$String};
            arguments = new Object[]{PlayerContext.strings.getValue("M_508RunPlayerStandardMode")};
            this.standardModeItem = this.createButton(constructorTypes, arguments, true, false);
            this.standardModeItem.addFocusListener(new FocusHighlightListener(this, (Component)this.standardModeItem));
            this.styleItem(this.standardModeItem);
            this.standardModeHandler = new ItemMouseListener(this, STANDARD_HANDLER_ID, this.standardModeItem);
            this.standardModeItem.addKeyListener(this.standardModeHandler);
            this.standardModeItem.addMouseListener(this.standardModeHandler);
            checkPanel.add((Component)this.standardModeItem);
            bag.setConstraints((Component)checkPanel, c);
            rp.add((Component)checkPanel);
        }
        this.add("Center", (Component)rp);
        // The button panel is added in every layout but only MODE_SETTINGS fills it; it takes the
        // dialog background only when PlayerContext.useLocalColors() is true.
        Panel buttons = new Panel();
        if (PlayerContext.useLocalColors()) {
            buttons.setBackground(this.getColor(PlayerDialog.dialogBgColorKey, dialogBgColor));
        }
        GridBagLayout bag = new GridBagLayout();
        buttons.setLayout(bag);
        GridBagConstraints c = new GridBagConstraints();
        c.fill = 0;
        c.gridy = 0;
        c.gridx = 0;
        // Insets leave 10 px below and 20 px right of each button; gridx advances so Cancel sits
        // in the column after OK.
        c.insets = new Insets(0, 0, PADDING - 10, PADDING);
        if (n == MODE_SETTINGS) {
            // createButtons is expected to supply okButton and cancelButton, which are labelled
            // and placed right after.
            this.createButtons();
            this.okButton.setLabel(PlayerContext.strings.getValue("M_DialogOK"));
            bag.setConstraints((Component)this.okButton, c);
            buttons.add((Component)this.okButton);
            this.cancelButton.setLabel(PlayerContext.strings.getValue("M_DialogCancel"));
            ++c.gridx;
            bag.setConstraints((Component)this.cancelButton, c);
            buttons.add((Component)this.cancelButton);
        }
        this.add("South", buttons);
        this.centerOnScreen();
        this.buildSingleMessage("");
    }

    /**
     * Applies only the checkboxes that buildCheckboxes created, and pushes a change to
     * PlayerContext only where the state differs from the stored setting.
     */
    public void applyOptions() {
        if (this.keyboardCheckbox != null) {
            // Keyboard access is written and onInit re-run each time, even when the state is
            // unchanged.
            this.applySettings(this.keyboardCheckbox.getState());
        }
        if (this.animationCheckbox != null) {
            // A missing DISABLE_ANIMATION value is treated as false.
            String disabledVal = CourseSettings.getInstance().getProperty("DISABLE_ANIMATION");
            // Example: a stored false with the box checked gives false != true, so
            // setAnimationDisabled(true) is called; equal values make no call.
            if (Boolean.valueOf(disabledVal).booleanValue() != this.animationCheckbox.getState()) {
                PlayerContext.getInstance().setAnimationDisabled(this.animationCheckbox.getState());
            }
        }
        if (this.highContrastCheckbox != null) {
            // The new state is always stored; refreshListeners runs only when isHighContrastMode
            // reports a different value than before.
            boolean oldMode = CourseSettings.getInstance().isHighContrastMode();
            CourseSettings.getInstance().put("HIGH_CONTRAST_MODE", String.valueOf(this.highContrastCheckbox.getState()));
            if (CourseSettings.getInstance().isHighContrastMode() != oldMode) {
                PlayerContext.getInstance().refreshListeners();
            }
        }
        if (this.videoCheckbox != null) {
            boolean oldMode = CourseSettings.isUserVideoEnabled();
            // The box reads as without video, so checked means disabled: checked while user video
            // is on gives newMode false, which differs, so USER_VIDEO_ENABLED becomes false and
            // the change is fired.
            boolean newMode = !this.videoCheckbox.getState();
            if (newMode != oldMode) {
                CourseSettings.getInstance().put("USER_VIDEO_ENABLED", newMode ? "true" : "false");
                PlayerContext.getInstance().fireVideoModeChanged(newMode);
            }
        }
        // Graphic descriptions are on only when neither the no-animation box nor the high-contrast
        // box is checked, a missing box counting as unchecked; for example animation checked and
        // high contrast unchecked stores false.
        CourseSettings.getInstance().put("DISPLAY_GRAPHIC_DESCRIPTIONS", String.valueOf((this.animationCheckbox == null || !this.animationCheckbox.getState()) && (this.highContrastCheckbox == null || !this.highContrastCheckbox.getState())));
    }

    /**
     * Builds a java.awt.Checkbox reflectively from the given signature and arguments; any failure
     * is printed with its stack trace and null is returned.
     */
    protected Checkbox createCheckbox(Class[] constructorTypes, Object[] arguments) {
        Checkbox ret = null;
        String classToLoad;
        if (screenReader) {
            classToLoad = "java.awt.Checkbox";
        } else {
            classToLoad = "java.awt.Checkbox";
        }
        try {
            Class loadedClass = Class.forName(classToLoad);
            Constructor constructor = loadedClass.getConstructor(constructorTypes);
            ret = (Checkbox)constructor.newInstance(arguments);
        }
        catch (Exception e) {
            System.out.println(new StringBuffer("Unable to dynamically load PlayerDialog checkbox class ").append(classToLoad).toString());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Fills the panel with up to four checkboxes, each starting from the current stored setting;
     * clearing the fields first means boxes not built this time stay null for applyOptions.
     */
    protected void buildCheckboxes(Panel rp) {
        Object text;
        this.videoCheckbox = null;
        this.keyboardCheckbox = null;
        this.animationCheckbox = null;
        this.highContrastCheckbox = null;
        // The high-contrast, animation and keyboard boxes appear only when the player locale is
        // exactly en; the video box does not depend on locale.
        boolean isEnglish = "en".equals(PlayerContext.getInstance().getLocale());
        rp.setLayout(new GridBagLayout());
        rp.setBackground(PlayerContext.getInstance().getColorWithFallback(PlayerDialog.dialogBgColorKey));
        GridBagConstraints c = new GridBagConstraints();
        // Anchor 17 is WEST, so boxes line up on the left with 20 px side insets; gridy advances
        // before each add, so rows follow creation order.
        c.anchor = 17;
        c.insets = new Insets(0, 20, 0, 20);
        c.gridx = 0;
        c.gridy = 0;
        if (isEnglish) {
            text = PlayerContext.strings.getValue("M_508RunPlayerWithHiColor");
            boolean highContrastMode = false;
            // new Boolean(String) is true only for "true" in any case, so a missing or other
            // HIGH_CONTRAST_MODE value starts the box unchecked.
            Boolean AL = new Boolean((String)CourseSettings.getInstance().get("HIGH_CONTRAST_MODE"));
            if (AL != null) {
                highContrastMode = AL;
            }
            Class[] constructorTypes = new Class[]{class$java$lang$String == null ? (AccessibilityDialog.class$java$lang$String = AccessibilityDialog.class$("java.lang.String")) : class$java$lang$String, Boolean.TYPE};
            Object[] arguments = new Object[]{text, new Boolean(highContrastMode)};
            this.highContrastCheckbox = this.createCheckbox(constructorTypes, arguments);
            this.highContrastCheckbox.setForeground(PlayerContext.getInstance().getColorWithFallback(this.foregroundColorSpec));
            ++c.gridy;
            rp.add((Component)this.highContrastCheckbox, c);
            // The animation box is left out for E3 launches, even in English.
            if (!CourseSettings.getInstance().isE3Launch()) {
                text = PlayerContext.strings.getValue("M_508RunPlayerWithoutAnimations");
                boolean disableAnimation = false;
                Boolean AL2 = new Boolean((String)CourseSettings.getInstance().get("DISABLE_ANIMATION"));
                if (AL2 != null) {
                    disableAnimation = AL2;
                }
                Class[] animationTypes = new Class[]{class$java$lang$String == null ? (AccessibilityDialog.class$java$lang$String = AccessibilityDialog.class$("java.lang.String")) : class$java$lang$String, Boolean.TYPE};
                Object[] animationArgs = new Object[]{text, new Boolean(disableAnimation)};
                this.animationCheckbox = this.createCheckbox(animationTypes, animationArgs);
                this.animationCheckbox.setForeground(PlayerContext.getInstance().getColorWithFallback(this.foregroundColorSpec));
                ++c.gridy;
                rp.add((Component)this.animationCheckbox, c);
            }
        }
        // The video box exists only for CCA launches with video enabled; it starts checked when
        // user video is off and is enabled only when PlayerContext.canPrint() returns true.
        if (CourseSettings.getInstance().isCcaLaunch() && CourseSettings.isVideoEnabled()) {
            text = PlayerContext.strings.getValue("M_508RunPlayerWithoutVideo");
            Class[] videoTypes = new Class[]{class$java$lang$String == null ? (AccessibilityDialog.class$java$lang$String = AccessibilityDialog.class$("java.lang.String")) : class$java$lang$String, Boolean.TYPE};
            Object[] videoArgs = new Object[]{text, new Boolean(!CourseSettings.isUserVideoEnabled())};
            this.videoCheckbox = this.createCheckbox(videoTypes, videoArgs);
            this.videoCheckbox.setForeground(PlayerContext.getInstance().getColorWithFallback(this.foregroundColorSpec));
            ++c.gridy;
            this.videoCheckbox.setEnabled(PlayerContext.getInstance().canPrint());
            rp.add((Component)this.videoCheckbox, c);
        }
        if (isEnglish) {
            text = PlayerContext.strings.getValue("M_508RunPlayerWithKeyboardAccessibility");
            Class[] keyboardTypes = new Class[]{class$java$lang$String == null ? (AccessibilityDialog.class$java$lang$String = AccessibilityDialog.class$("java.lang.String")) : class$java$lang$String, Boolean.TYPE};
            Object[] keyboardArgs = new Object[]{text, new Boolean(CourseSettings.getInstance().isKeyboardAccessMode())};
            this.keyboardCheckbox = this.createCheckbox(keyboardTypes, keyboardArgs);
            this.keyboardCheckbox.setForeground(PlayerContext.getInstance().getColorWithFallback(this.foregroundColorSpec));
            ++c.gridy;
            rp.add((Component)this.keyboardCheckbox, c);
        }
    }

    /**
     * Shows the options layout; its choices take effect through performAction, so no result is
     * read afterwards.
     */
    public static void showOptions508(Component component) {
        new AccessibilityDialog(component, PlayerContext.getResource("M_508OptionsDialogTitle"), MODE_OPTIONS).show();
    }

    /**
     * Builds the settings layout, engages the UI lock and shows the dialog; the checkboxes are
     * applied only when the result read after show returns is YES, so any other result leaves the
     * settings untouched.
     */
    public static void showSettings(Component component) {
        AccessibilityDialog settingsDialog = new AccessibilityDialog(component, PlayerContext.getResource("M_SettingsButtonToolTip"), MODE_SETTINGS);
        if (settingsDialog.videoCheckbox != null) {
            settingsDialog.videoCheckbox.setEnabled(PlayerContext.getInstance().canPrint());
        }
        LockUiTask.engageUiLock();
        settingsDialog.show();
        if (settingsDialog.getResultYesNoCancel() == YES) {
            settingsDialog.applyOptions();
        }
    }

    /**
     * The owner is the frame found from component; component also becomes the shared
     * PlayerDialogBridge.parentComponent, from which the help action later resolves the applet.
     */
    public AccessibilityDialog(Component component, String title, int contentId) {
        super(PlayerDialog.findFrame(component), title);
        PlayerDialogBridge.parentComponent = component;
        this.buildContent(contentId);
    }
}
