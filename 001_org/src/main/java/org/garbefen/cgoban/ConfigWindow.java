/*
 * Builds and shows a preferences dialog that adds a language chooser, host and port fields, and a
 * password-saving checkbox to the panel supplied by SetPrefsWindow. Each control is prefilled from
 * Prefs, with Config defaults for host and port. When OK is pressed, updatePrefs writes the
 * choices back to Prefs before the event reaches the superclass, and a port that fails validation
 * keeps the event from being passed on. The combo box index doubles as an index into legalLocales,
 * so the two must stay in the same order.
 */
package org.garbefen.cgoban;

import com.fenletro.client.swing.SetPrefsWindow;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.ATextField;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.MsgOut;
import org.garbefen.util.swing.Prefs;
import org.garbefen.util.swing.SingletonWindow;

/**
 * This class lets us run a preferences window for CGoban.
 */
public class ConfigWindow
extends SetPrefsWindow {

    /**
     * Keys under which this window reads and writes its Prefs values. The constructor reads back
     * what updatePrefs stores under the same key.
     */
    public static final String LOCALE_PREF = "w49,rOM\"";
    public static final String HOST_PREF = "n0&FI uj";
    public static final String PORT_PREF = "ia9sW4oV";
    private final JComboBox<String> localeChooser = new JComboBox<>();
    private final ATextField hostIn, portIn;
    private final JCheckBox savePassword;
    private SingletonWindow speexTest = new SingletonWindow();

    /**
     * Entry 0 is null and stands for the system default. It is shown as SYSTEM_DEFAULT and stored
     * by removing the locale pref instead of saving a name.
     */
    private static final Locale legalLocales[] = {
        null,   Locale.US,              new Locale("bg", "BG"),
        new Locale("ca", "ES"), new Locale("cs", "CZ"), new Locale("da", "DK"),
        Locale.GERMANY,         new Locale("el", "GR"), new Locale("es", "ES"),
        new Locale("eu", "ES"), new Locale("fi", "FI"), Locale.FRANCE,
        new Locale("hu", "HU"), Locale.ITALY,           new Locale("iw", "IL"),
        Locale.JAPAN,           Locale.KOREA,           new Locale("lv", "LV"),
        new Locale("lt", "LT"), new Locale("pl", "PL"), new Locale("pt", "BR"),
        new Locale("ro", "RO"), new Locale("ru", "RU"), new Locale("sk", "SK"),
        new Locale("sr", "YU"), new Locale("sv", "SE"), new Locale("tr", "TR"),
        new Locale("uk", "UA"), new Locale("vi", "VN"), Locale.CHINA,
        Locale.TAIWAN
    };


    public ConfigWindow(AFrame align) {
        super(
            Defs.getString(CGobanRes.CGOBAN_CONFIGURE), align);
        appConfigPanel.add(new JLabel(Defs.getString(CGobanRes.LANGUAGE)));
        appConfigPanel.add("xGrow=t", localeChooser);
        String prefLocaleName = Prefs.getString(LOCALE_PREF, null);

        for (int i = 0; i < legalLocales.length; i++) {
            localeChooser.addItem((i == 0) ? Defs.getString(CGobanRes.SYSTEM_DEFAULT)
                : legalLocales[i].getDisplayName());
            // The stored name is compared with Locale.toString(), so Locale.GERMANY matches
            // "de_DE". If nothing matches, the combo stays on its first item, the system default.
            if ((prefLocaleName != null) && (i != 0) &&
                prefLocaleName.equals(legalLocales[i].toString())) {
                localeChooser.setSelectedIndex(i);
            }
        }

        appConfigPanel.add("x=0,xGrow=f", new JLabel(Defs.getString(CGobanRes.HOST)));
        // An unset host pref falls back to the configured defaultHost, and an unset port pref
        // falls back to defaultPort.
        appConfigPanel.add("xGrow=t", hostIn = new ATextField(
            Prefs.getString(HOST_PREF, Config.get("defaultHost"))));
        appConfigPanel.add("x=0,xGrow=f", new JLabel(Defs.getString(CGobanRes.PORT)));
        appConfigPanel.add(portIn = new ATextField(Integer.toString(
            Prefs.getInt(PORT_PREF, Config.getInt("defaultPort")))));
        appConfigPanel.add("x=0",  savePassword = new JCheckBox(Defs.getString(CGobanRes.SAVE_CLIENT_PASSWORD),
                Prefs.getBoolean("m'~8UDTe", false)));
        pack();
        setLocation(align.getLocation());
        setResizable(false);
        setVisible(true);
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        Object src = event.getSource();
        // Only a failed OK stops here, leaving the event unhandled by the superclass. Every other
        // source, and a successful OK, goes on to it.
        if ((src == okBut) && !updatePrefs()) {
            return;
        }
        super.actionPerformed(event);
    }


    /**
     * Returns false only when the port is rejected.
     */
    private boolean updatePrefs() {
        boolean success = true;

        // Locale and host are written before the port is checked, so they are saved even when the
        // port is rejected and false is returned.
        int localeId = localeChooser.getSelectedIndex();
        if (localeId == 0) {
            Prefs.remove(LOCALE_PREF);
        } else {
            Prefs.putString(LOCALE_PREF, legalLocales[localeId].toString());
        }
        Prefs.putString(HOST_PREF, hostIn.getText());
        // -1 also marks unparsable text, which the range check below rejects along with anything
        // outside 0 to 65535, such as "70000" or "abc".
        int valIn = -1;
        try {
            valIn = Integer.parseInt(portIn.getText());
        } catch (NumberFormatException e) {
        }
        if ((valIn < 0) || (valIn > 65535)) {
            success = false;
            new Errout(
                Defs.getString(CGobanRes.BAD_PORT, portIn.getText()),
                this);
        } else {
            Prefs.putInt(PORT_PREF, valIn);
        }
        boolean savePw = savePassword.isSelected();
        boolean oldSavePw = Prefs.getBoolean("m'~8UDTe", false);
        // Acts only when the checkbox changed. Turning it on shows a warning; turning it off also
        // overwrites a second string pref with an empty string.
        if (savePw != oldSavePw) {
            Prefs.putBoolean("m'~8UDTe", savePw);
            if (savePw) {
                new MsgOut(Defs.getString(SCRes.WARNING_TITLE),
                        Defs.getString(CGobanRes.SAVE_PWD_DANGEROUS), 2);
            } else {
                Prefs.putString("W'*Diq8", "");
            }
        }
        return success;
    }


    @Override
    protected boolean isRecordSupported() { return true;}

    @Override
    protected void createRecordTestWindow() {
        speexTest.setWindow(new SpeexTest()) ;
    }
}
