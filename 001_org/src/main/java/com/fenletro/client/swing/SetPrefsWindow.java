/*
 * Builds a preferences dialog whose controls start from stored preferences and from static
 * PlayerWidget and GobanWidget settings. They are written back when OK passes validation. The
 * constructor lays out rows on the main panel, hands itself to the two time-warning fields and
 * registers as listener for the buttons and the sound checkbox. actionPerformed dispatches on the
 * event source: OK checks the font size, then both time warnings, then stores the remaining
 * controls and disposes. Subclasses can fill appConfigPanel and enable a recording test through
 * the two protected hooks.
 */
package com.fenletro.client.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.go.swing.GobanWidget;
import org.garbefen.go.swing.PlayerWidget;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.ATextField;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.GCLayout;
import org.garbefen.util.swing.GuiUtil;
import org.garbefen.util.swing.MsgOut;
import org.garbefen.util.swing.Prefs;
import org.garbefen.util.swing.SURes;

/** A window to let the user set various preferences. At the simplest level,
    this is application-wide preferences. It is also the base class for more
    preference-oriented windows. */
public class SetPrefsWindow extends DFrame implements ActionListener {
    /** Preference key for the anti-skid option */
    public static final String ANTI_SKID_ON_PREF = "sF)R3377";
    /**
     * Upper bound for the font size field; the OK handler rejects anything outside 8 to this
     * value.
     */
    public static final int MAX_FONT_SIZE = 32;
    
    // flags: these serve as bits in a bitmap
    public static final short FLAGS_ANTISKID = 1;
    /**
     * Each value is a distinct power of two, so flags can be OR-ed into one short and tested with
     * AND; the largest, 16384, is bit 14 and still fits a signed short.
     */
    public static final short FLAGS_NOISYMOVES = 2;
    public static final short FLAGS_NOCOORDINATES = 4;
    public static final short FLAGS_HIDEKOS = 32;
    public static final short FLAGS_NOWOODGRAIN = 64;
    public static final short FLAGS_SHOWRATEDRESULTSONLY = 1024;
    public static final short FLAGS_ALLGAMESNOISY = 2048;
    public static final short FLAGS_ALARMFORTELLS = 16384;

    // User sort options.
    public static final short SORT_USERS_BY_NAME = 0x00;
    /**
     * User sorting uses only bit 7: ANDing a bitmap with SORT_USERS_MASK yields 0 for name order
     * or 0x80 for rank order.
     */
    public static final short SORT_USERS_BY_RANK = 0x80;
    public static final short SORT_USERS_MASK = 0x80;

    // Game sort options.
    public static final short SORT_GAMES_BY_RANK = 0x000;
    /**
     * Game sorting occupies bits 8 and 9, giving four orders from 0x000 to 0x300; for example
     * 0x0280 ANDed with SORT_GAMES_MASK gives 0x200, by black name, while bit 7 still carries the
     * user order.
     */
    public static final short SORT_GAMES_BY_WNAME = 0x100;
    public static final short SORT_GAMES_BY_BNAME = 0x200;
    public static final short SORT_GAMES_BY_OBSERVERS = 0x300;
    public static final short SORT_GAMES_MASK = 0x300;
    
    /**
     * actionPerformed identifies buttons by reference, so each must be the exact instance
     * addButton returned.
     */
    protected final JButton okBut; // The okay button
    private final JButton cancelBut; // The cancel button
    private final JButton helpBut;

    private final ATextField timeWarningLevelIn; // Nb of seconds before the player in byo-yomi is warned
    private final ATextField byTimeWarningLevelIn; // As for timeWarningLevelIn but for canadian by-time
    private final ATextField fontSizeIn; // Font size, only present in the application
    private final JCheckBox antiSkidIn;
    private final JComboBox<String> soundOptions = new JComboBox<>();
    private final JCheckBox warnFlash;
    private final JComboBox<String> warnSoundChoice;
    private final JCheckBox alarmForTellsIn;
    private final JCheckBox soundEnabledIn;
    /**
     * Not final because it is only created when isRecordSupported returns true; otherwise it stays
     * null and no event source matches it.
     */
    private JButton testRecordBut;
    private final JCheckBox boardCoordsIn, texturedBoardIn, showKosIn;
    /**
     * Non-null only when Defs.isApp() is true at construction; then the constructor skips pack and
     * setVisible, leaving sizing and display to whoever built the window.
     */
    protected final JPanel appConfigPanel;

    /** Construct window, using default title */
    public SetPrefsWindow(AFrame parent) { this(Defs.getString(SCRes.PREFS_TITLE), parent); }

    /** Construct window */
    public SetPrefsWindow(String title, AFrame parent) {
        super(title, parent);
        
        if (Defs.isApp()) {
            appConfigPanel = new JPanel(new GCLayout());
            getMainPanel().add("xSpan=2", appConfigPanel);
        } else { appConfigPanel = null; }
        
        // Create section to set time warning level
        getMainPanel().add("x=0,xSpan=1", new JLabel(Defs.getString(SCRes.BYO_YOMI_WARNING)));
        // Argument 1 selects the byo-yomi level and 2 the Canadian by-time level;
        // parseTimeWarningLevel writes them back with the same numbers.
        getMainPanel().add("xGrow=t", timeWarningLevelIn = new ATextField(Integer.toString(PlayerWidget.getTimeWarningLevel(1)), this));
        getMainPanel().add("x=0,xSpan=1", new JLabel(Defs.getString(SCRes.CANADIAN_WARNING)));
        getMainPanel().add("xGrow=t", byTimeWarningLevelIn = new ATextField(Integer.toString(PlayerWidget.getTimeWarningLevel(2)), this));
        
        getMainPanel().add("x=0,xGrow=f", new JLabel(Defs.getString(SCRes.LOW_TIME_WARNING)));
        getMainPanel().add("x=0", warnFlash = new JCheckBox(Defs.getString(SCRes.WARN_FLASH), PlayerWidget.getWarningFlashOption()));
        warnSoundChoice = new JComboBox<>();
        // Items are added in enum declaration order, so the combo index equals the option's
        // ordinal, which the OK handler relies on when it maps the index back through values().
        for (final PlayerWidget.WarnSoundOption option : PlayerWidget.WarnSoundOption.values()) {
            warnSoundChoice.addItem(Defs.getString(option.uiRes));
            if (option == PlayerWidget.getWarningSoundOption()) {
                warnSoundChoice.setSelectedItem(Defs.getString(option.uiRes));
            }
        }
        getMainPanel().add(warnSoundChoice);
        
        if (Defs.isApp()) {
            getMainPanel().add("x=0,xGrow=f", new JLabel(Defs.getString(SCRes.FONT_SIZE)));
            getMainPanel().add(fontSizeIn = new ATextField(Integer.toString(Prefs.getInt("v.93.DUX", 12))));
        } else {
            fontSizeIn = null;
        }
        
        // Anti-skid option
        getMainPanel().add("x=0,xSpan=2", antiSkidIn = new JCheckBox(Defs.getString(SCRes.ANTI_SKID), Prefs.getBoolean(ANTI_SKID_ON_PREF, false)));
        
        // Checkbox for turning sounds on/off
        final boolean soundOn = Defs.isSoundEnabled(); 
        getMainPanel().add("x=0", soundEnabledIn = new JCheckBox(Defs.getString(SCRes.SOUNDS_ON), soundOn));
        soundEnabledIn.addActionListener(this);
        
        getMainPanel().add("x=0,xSpan=1", new JLabel(Defs.getString(SCRes.MOVE_SOUNDS)));
        getMainPanel().add(soundOptions);
        soundOptions.addItem(Defs.getString(SCRes.MOVE_SOUNDS_NONE));
        soundOptions.addItem(Defs.getString(SCRes.MOVE_SOUNDS_MINE));
        soundOptions.addItem(Defs.getString(SCRes.MOVE_SOUNDS_ALL));
        // Three move-sound choices are kept as two booleans: with the first false the combo stays
        // on its first item, None; first true and second false selects Mine (1); both true selects
        // All (2). Saving uses index > 0 and index > 1, so All writes true, true.
        if (Prefs.getBoolean("bPL-wjB5", true)) {
            if (Prefs.getBoolean("$gr^6i1Q", false)) {
                soundOptions.setSelectedIndex(2);
            } else {
                soundOptions.setSelectedIndex(1);
            }
        }

        getMainPanel().add("x=0,xSpan=2", alarmForTellsIn = new JCheckBox(Defs.getString(SCRes.ALARM_FOR_TELLS), Prefs.getBoolean(":14_`9Lf", true)));
        // Alarm and move-sound controls are disabled while sounds are off; the soundEnabledIn
        // handler keeps them in step.
        alarmForTellsIn.setEnabled(soundOn);
        soundOptions.setEnabled(soundOn);
        getMainPanel().add("x=0", boardCoordsIn = new JCheckBox(Defs.getString(SCRes.BOARD_COORDS), GobanWidget.getShowBoardCoords()));
        getMainPanel().add("x=0", texturedBoardIn = new JCheckBox(Defs.getString(SCRes.TEXTURED), GobanWidget.getBoardsTextured()));
        getMainPanel().add("x=0", showKosIn = new JCheckBox(Defs.getString(SCRes.SHOW_KOS), GobanWidget.getKosMarked()));

        if (isRecordSupported()) { // Test recording/playback
            getMainPanel().add("x=0", testRecordBut = new JButton(Defs.getString(SCRes.TEST_MIC)));
            testRecordBut.addActionListener(this);
        }

        // Add buttons
        okBut = addButton(Defs.getString(SURes.OK), this);
        cancelBut = addButton(Defs.getString(SURes.CANCEL), this);
        helpBut = addButton(Defs.getString(SURes.HELP), this);
        
        // Without an app config panel the window is complete, so it is sized against the parent
        // and shown here.
        if (appConfigPanel == null) {
            pack(parent);
            setVisible(true);
        }
    }
    
    //
    // Interface ActionListener
    //

    @Override
    public void actionPerformed(ActionEvent event) {
        final Object source = event.getSource();

        // An action from either time field applies its level at once, even if the dialog is later
        // cancelled.
        if (source == timeWarningLevelIn) {
            parseTimeWarningLevel(timeWarningLevelIn, 1);
        } else if (source == byTimeWarningLevelIn) {
            parseTimeWarningLevel(byTimeWarningLevelIn, 2);
        } else if (source == okBut) {
            if (fontSizeIn != null) {
                // Unparsable or out-of-short-range text leaves -1, which fails the range check
                // like any value below 8; "40" also fails, being over 32. The early return keeps
                // the dialog open with nothing saved.
                short newFontSize = -1;
                try { newFontSize = Short.parseShort(fontSizeIn.getText()); }
                catch (final NumberFormatException excep) { newFontSize = -1; }
                if (newFontSize < 8 || newFontSize > MAX_FONT_SIZE) {
                    new Errout(Defs.getString(SCRes.BAD_FONT_SIZE, fontSizeIn.getText()), this);
                    return;
                }
                // The notice appears only when the size differs from the current label font. The
                // value is stored either way, before the time warnings are checked.
                if (newFontSize != UIManager.getFont("Label.font").getSize()) {
                    new MsgOut(Defs.getString(SCRes.NOTICE_TITLE), Defs.getString(SCRes.FONT_SIZE_LATER), 1);
                }
                Prefs.putInt("v.93.DUX", newFontSize);
            }
            // && stops at the first failure, so an invalid byo-yomi level skips the Canadian
            // parse, while a valid first level is already applied even when the second fails.
            if (parseTimeWarningLevel(timeWarningLevelIn, 1) && parseTimeWarningLevel(byTimeWarningLevelIn, 2)) {
                Prefs.putBoolean(ANTI_SKID_ON_PREF, antiSkidIn.isSelected());
                Prefs.putBoolean("bPL-wjB5", soundOptions.getSelectedIndex() > 0);
                Prefs.putBoolean("$gr^6i1Q", soundOptions.getSelectedIndex() > 1);
                GobanWidget.setShowBoardCoords(boardCoordsIn.isSelected());
                GobanWidget.setBoardsTextured(texturedBoardIn.isSelected());
                GobanWidget.setKosMarked(showKosIn.isSelected());
                Prefs.putBoolean(":14_`9Lf", alarmForTellsIn.isSelected());
                PlayerWidget.setWarningFlashOption(warnFlash.isSelected());
                PlayerWidget.setWarningSoundOption(PlayerWidget.WarnSoundOption.values()[warnSoundChoice.getSelectedIndex()]);
                // Disposed only after every value is stored; on a validation failure the window
                // stays open for correction.
                dispose();
            }
        } else if (source == cancelBut) {
            // Cancel drops pending edits, but the sound toggle and any time level already applied
            // from the text fields stay in effect.
            dispose();
        } else if (source == testRecordBut) {
            createRecordTestWindow();
        } else if (source == soundEnabledIn) {
            final boolean isOn = soundEnabledIn.isSelected();
            // This choice is persisted and applied immediately rather than on OK.
            Prefs.putBoolean("?x,`>/$bI_", isOn);
            Defs.setSoundEnabled(isOn);
            alarmForTellsIn.setEnabled(isOn);
            soundOptions.setEnabled(isOn);
        } else if (source == helpBut) {
            GuiUtil.loadHelp("setPrefsWin.html");
        } else { throw new RuntimeException(); }
    }

    /** Parses a TextBox representing a time warning level, and sets the level
        if valid.
        @return false if time warning level is invalid. true otherwise. */
    private boolean parseTimeWarningLevel(ATextField source, int timeSystem) {
        // Unparsable text maps to -1 so it fails the same check as a negative number; zero is
        // accepted. "30" sets level 30, while "-5" or "ab" shows an error and leaves the level
        // unchanged.
        int newLimit = -1;
        final String val = source.getText();
        try { newLimit = Integer.parseInt(val); }
        catch (final NumberFormatException excep) { newLimit = -1; }
        if (newLimit < 0) {
            new Errout(Defs.getString(SCRes.BAD_TIME_WARNING, val), this);
            return false;
        }
        PlayerWidget.setTimeWarningLevel(timeSystem, newLimit);
        return true;
    }
    
    /** Subclasses override this to offer a recording test */
    protected boolean isRecordSupported() { return false; }
    
    /** Subclasses override this to open the recording test window */
    protected void createRecordTestWindow() { throw new UnsupportedOperationException(); }

}
