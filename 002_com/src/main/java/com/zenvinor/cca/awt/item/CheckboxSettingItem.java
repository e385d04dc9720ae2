/*
 * Represents one checkbox row in the settings list: it paints its background, a checked or
 * unchecked image and then its label, and flips its state when its action fires. init reads the
 * colours and indents from the item attributes and fetches the navigation manager from the player
 * context. toggle uses that manager, so init or setPlayer must run before the item is toggled. In
 * dialogue mode a toggle clears auto-advance, stops audio and waits briefly before repainting. The
 * free methods release the buffer and drop the image and player references.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.image.MultiFrameImage;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A checkbox item in the settings list. Draws a checked or unchecked image
 * next to its label and toggles its state when selected.
 * 
 * @see com.zenvinor.cca.awt.item.PageItemAwt
 * @see com.zenvinor.cca.awt.item.SettingsToolboxButton
 * @see com.zenvinor.cca.player.NavigationMgr
 * @see com.zenvinor.shared.awt.image.MultiFrameImage
 */
public class CheckboxSettingItem extends ListItemAwt {

    public static final String SETTINGS_LIST = "settings_list";
    
    public static final int DUMMY_INDEX = 4;

    public static final int VIDEO_OFF_INDEX = 3;

    public static final int ENH_KEYBOARD_INDEX = 2;

    public static final int ANIM_OFF_INDEX = 1;

    public static final int HI_CONTRAST_INDEX = 0;

    public static final String DUMMY = "Dummy";
    public static final String VIDEO_OFF = "VideoOff";
    public static final String ENH_KEYBOARD = "EnhKeyboard";
    public static final String ANIM_OFF = "AnimOff";
    public static final String HI_CONTRAST = "HiContrast";

    /**
     * Both images are loaded when the item is constructed; nothing in this class loads them again
     * after freePageResources clears them.
     */
    protected MultiFrameImage checkedImage = ImageCache.getImageAsset("menupnl/checkbox_checked.gif", true);

    protected MultiFrameImage uncheckedImage = ImageCache.getImageAsset("menupnl/checkbox_unchecked.gif", true);

    protected TrackedImage imageBuffer;

    private boolean checked = false;

    SettingsToolboxButton listener;

    NavigationMgr player;

    String focusForegroundColorPropName;

    private int textIndent = 0;

    private int imageIndent = 0;

    public void setChecked(boolean value) {
        checked = value;
    }

    public void paint(Graphics g, int parentX, int parentY) {
        // The background is offset by imageIndent rather than by parentX, so the configured image
        // indent sets where the row fill starts.
        paintBackground(g, imageIndent, 0);

        // ACTUAL IMAGE
        MultiFrameImage img = (isToggledOn()) ? checkedImage : uncheckedImage;
        // The checkbox image sits 30 pixels right of parentX; with parentX 10 it is drawn at x 40.
        img.drawImage(g, parentX + 30, parentY);
        
        // The superclass paints the label after the image, so the text is drawn over it.
        super.paint(g, parentX, parentY);
        
    }

    /**
     * Override to add coloring for focus and to indent number
     * 
     * @param g
     * @param parentX
     * @param parentY
     * @param item
     */
    protected void paintNumber(Graphics g, int parentX, int parentY, TextItem2 item) {
        // set the color
        if (hasFocus) {
            // A focused row shows its label in the focus foreground colour that init reads from
            // the attributes.
            labelItem.setForegroundColorName(focusForegroundColorPropName);
        } else {
            labelItem.setForegroundColorName(getForegroundColorPropName());
        }
        
        // The x position comes from textIndent, not parentX, and labelItem is painted rather than
        // the item argument.
        super.paintNumber(g, textIndent, parentY, labelItem);
    }


    public boolean isChecked() {
        return checked;
    }

    public void toggle() {
        // invert the check value
        if (checked) {
            checked = false;
            // Unchecking also clears the active state; checking leaves the active state as it is.
            this.setActive(false);
        } else {
            checked = true;
        }

        if (CourseSettings.getInstance().isCcaDialogueLaunch() || player.isDialogue()) {
            // The dialogue test runs three times in this method, so each step gets the current
            // value of the launch setting and the player's dialogue flag.
            player.getCourseState().updateAutoAdvance(0);
        }

        NavigationAudioController.stopAudioInternal(CourseSettings.getInstance().isCcaDialogueLaunch() || player.isDialogue());
        
        // pause so the current clip can stop
        if (CourseSettings.getInstance().isCcaDialogueLaunch() || player.isDialogue()) {
            try {
                // If SWF_STOP_CLIP_SLEEP is not set, the thread sleeps for 500 milliseconds; an
                // interruption or any other exception just ends the wait.
                Thread.sleep(CourseSettings.getInstance().getIntPropertyWithDefault(
                                                                                    "SWF_STOP_CLIP_SLEEP", 500));
            } catch (Exception ex) {}
        }

        clippedPaint();
    }

    public void initListeners() {

        mouseHandler = new ItemEventListener(this, this);
        this.addInteractionListener(mouseHandler);
        mouseHandler.setActive(true);

        this.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {

                // A hotkey fires with no event; the item itself is then the one selected.
                Object appItem = (ae != null && ae.getSource() != null) ? ae.getSource() : CheckboxSettingItem.this;
                // If the event came from another checkbox item, that item toggles; a source of any
                // other type is ignored.
                if (appItem instanceof CheckboxSettingItem) {
                    ((CheckboxSettingItem) appItem).toggle();
                }

            }
        });
        setOverrideModalDialog(true);
    }

    public void setListener(SettingsToolboxButton listener) {
        this.listener = listener;
    }

    public void setPlayer(NavigationMgr player) {
        this.player = player;
    }

    public void freeAllResources() {
        super.freeAllResources();
        if (imageBuffer != null) {
            // The buffer is disposed before it is dropped; freePageResources only drops the
            // reference.
            imageBuffer.dispose();
            imageBuffer = null;
        }
    }

    public void freePageResources() {
        super.freePageResources();
        // After this the player and both images are null, so toggle needs setPlayer or init to set
        // a new player.
        player = null;
        imageBuffer = null;
        checkedImage = null;
        uncheckedImage = null;
    }

    /**
     * Treats every point as inside this item.
     * @param pt point to test
     * @return true
     */
    public boolean isInside(Point pt) {
        return true;
    }
    
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        
        if (!enabled) {
            // init stores the enabled colour as the configured foreground colour, so re-enabling
            // restores that colour.
            setForegroundColorPropName(getDisabledForegroundColorPropName());
        } else {
            setForegroundColorPropName(getEnabledForegroundColorPropName());
        }
    }

    public Dimension getPreferredSize() {
        // The height is always 40, and the stored preferredHeight is overwritten on every call.
        preferredHeight = 40;
        return new Dimension(getStdWidth(), preferredHeight);
    }
    
    public boolean isSelectedState() {
        return true;
    }
    
    public void init(CourseTopic topic) {
        super.init(topic);
        // This runs before the enabled foreground name is stored, so the foreground set here comes
        // from whatever the superclass already holds.
        this.setEnabled(true);
        setFocusTraversable(true);
        setPaintBackground(attributes.getBool("settings.item.paintBackground"));
        bgFill = attributes.getIntValue("settings.item.background.fill");
        setBackgroundColorPropName(attributes.getStdColorRef("settings.item.background.color"));
        setForegroundColorPropName(attributes.getStdColorRef("settings.item.foreground.color"));
        setDisabledForegroundColorPropName(attributes.getStdColorRef("settings.item.disabled.foreground.color"));
        setNormalBackgroundColorPropName(attributes.getStdColorRef("settings.item.background.color"));
        setFocusBackgroundColorPropName(attributes.getStdColorRef("settings.item.focus.background.color"));
        // The active colours copy the base colours, so activating the row does not change how it
        // looks.
        setActiveBackgroundColorPropName(getBaseBackgroundColorPropName());
        setActiveForegroundColorPropName(getBaseForegroundColorPropName());
        focusForegroundColorPropName = attributes.getStdColorRef("settings.item.focus.foreground.color");
        // This stores the configured foreground from the line above, and the border then uses the
        // same colour.
        setEnabledForegroundColorPropName(getForegroundColorPropName());
        setBorderColorPropName(getForegroundColorPropName());
        textIndent = attributes.getIntValue("settings.item.text.indent");
        imageIndent = attributes.getIntValue("settings.item.image.indent");
        setVisible(false);
        // The player context must be a CcaPlayerContext; if it is another type, this cast throws
        // ClassCastException.
        setPlayer(((CcaPlayerContext)PlayerContext.getInstance()).getCourseState());
    }
    
}
