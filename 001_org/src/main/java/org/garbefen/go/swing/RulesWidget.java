package org.garbefen.go.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.garbefen.go.Game;
import org.garbefen.go.Rules;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.GCLayout;

/**
 * Shows, and lets the user change, a set of rules. The fields are numbered: 0 rule set, 1 board
 * size, 2 handicap, 3 komi, 4 time system, 5 main time, 6 overtime period, 7 byo-yomi periods,
 * 8 Canadian stones per period. Times are shown as minutes:seconds. What is typed is checked and
 * taken into the rules by verifyInput.
 */
public class RulesWidget extends JPanel {
    /**
     * The item index equals the rule type: setField selects rules.getType() and verifyInput stores
     * the selected index, so this order must match the type numbers of Rules.
     */
    private static final int[] TYPE_NAMES = {
        SGRes.JAPANESE, SGRes.CHINESE, SGRes.AGA, SGRes.NEW_ZEALAND
    };
    /**
     * The item index equals the time system and is compared with the Rules.TIME_ values in
     * timeFieldUsed, so this order must match those values.
     */
    private static final int[] TIME_NAMES = {
        SGRes.TIME_NONE, SGRes.TIME_ABSOLUTE, SGRes.TIME_BYO_YOMI, SGRes.TIME_CANADIAN
    };
    private static final int[] LABELS = {
        SGRes.RULE_SET, SGRes.SIZE, SGRes.HANDICAP, SGRes.KOMI, SGRes.TIME_SYSTEM,
        SGRes.MAIN_TIME, SGRes.BYO_YOMI_TIME, SGRes.BYO_YOMI_PERIODS, SGRes.BYO_YOMI_STONES
    };

    /** The border around the time fields; subclasses change its title. */
    protected final TitledBorder timeSystemBorder;

    private Rules rules;
    private final boolean sizeEditable;
    private final boolean editable;
    private final JComboBox<String> typeBox = new JComboBox<String>();
    private final JComboBox<String> timeBox = new JComboBox<String>();
    /**
     * Fields 0 and 4 are combo boxes and the rest are text fields. setText and getText cast, so
     * they take only text field numbers.
     */
    private final JComponent[] fields = new JComponent[9];
    /**
     * Each field's own background, taken before any highlight, for setHighlight to restore.
     */
    private final Color[] normalBg = new Color[9];

    /**
     * @param sizeEditable whether the board size may be changed (not for a game under way)
     * @param showTime whether the time fields are shown
     * @param isEditable whether anything may be changed
     */
    public RulesWidget(Rules rules, boolean sizeEditable, boolean showTime, boolean isEditable) {
        super(new GCLayout());
        this.rules = new Rules(rules);
        this.sizeEditable = sizeEditable;
        this.editable = isEditable;

        for (int i = 0; i < TYPE_NAMES.length; i++)
            typeBox.addItem(Defs.getString(TYPE_NAMES[i]));
        for (int i = 0; i < TIME_NAMES.length; i++)
            timeBox.addItem(Defs.getString(TIME_NAMES[i]));
        fields[0] = typeBox;
        fields[4] = timeBox;
        for (int f = 0; f < 9; f++) {
            if (fields[f] == null)
                fields[f] = new JTextField(6);
        }

        for (int f = 0; f < 4; f++) {
            add("x=0,xGrow=f,fill=h", new JLabel(Defs.getString(LABELS[f])));
            add("xGrow=t", fields[f]);
        }
        JPanel timePanel = new JPanel(new GCLayout());
        timePanel.setOpaque(false);
        timeSystemBorder = BorderFactory.createTitledBorder(Defs.getString(SGRes.TIME));
        timePanel.setBorder(timeSystemBorder);
        for (int f = 4; f < 9; f++) {
            timePanel.add("x=0,xGrow=f,fill=h", new JLabel(Defs.getString(LABELS[f])));
            timePanel.add("xGrow=t", fields[f]);
        }
        // Without showTime the time fields are still built and set, and verifyInput still reads
        // them back.
        if (showTime)
            add("x=0,xSpan=2,xGrow=t", timePanel);

        // The time fields that apply follow the time system.
        timeBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Runs on each selection, including the one made by setField(4), so fields 5 to 8
                // follow the box even before verifyInput.
                for (int f = 5; f < 9; f++)
                    fields[f].setEnabled(isEditable(f) && timeFieldUsed(f));
            }
        });
        for (int f = 0; f < 9; f++) {
            normalBg[f] = fields[f].getBackground();
            setField(f);
        }
    }

    /** @return the rules as last set or verified. */
    public Rules getRules() {
        return rules;
    }

    /** Show new rules. */
    public void setRules(Rules newRules) {
        rules = new Rules(newRules);
        for (int f = 0; f < 9; f++)
            setField(f);
    }

    /** Show field f as the rules have it, editable or not as isEditable says. */
    protected void setField(int f) {
        switch (f) {
        case 0:
            typeBox.setSelectedIndex(rules.getType());
            break;
        case 1:
            setText(f, Integer.toString(rules.getSize()));
            break;
        case 2:
            setText(f, Integer.toString(rules.getHandicap()));
            break;
        case 3:
            setText(f, Game.SCORE_FORMATTER.format(rules.getKomi()));
            break;
        case 4:
            timeBox.setSelectedIndex(rules.getTimeSystem());
            break;
        case 5:
            setText(f, formatTime(rules.getMainTime()));
            break;
        case 6:
            setText(f, formatTime(rules.getByoYomiTime()));
            break;
        case 7:
            setText(f, Integer.toString(rules.getByoYomiPeriods()));
            break;
        case 8:
            setText(f, Integer.toString(rules.getByoYomiStones()));
            break;
        default:
            throw new IllegalArgumentException("No field " + f);
        }
        boolean canEdit = isEditable(f);
        // Text fields become read-only rather than disabled, so their text stays readable. Combo
        // boxes have no read-only mode.
        if (fields[f] instanceof JTextField)
            ((JTextField) fields[f]).setEditable(canEdit);
        else
            fields[f].setEnabled(canEdit);
        // This relies on the time box, so field 4 must be set before fields 5 to 8, as the loops
        // over 0 to 8 do.
        if (f >= 5)
            fields[f].setEnabled(canEdit && timeFieldUsed(f));
    }

    private void setText(int f, String text) {
        JTextField field = (JTextField) fields[f];
        // Setting equal text would still fire the document listeners added by
        // addFieldChangeListener.
        if (!field.getText().equals(text))
            field.setText(text);
    }

    /** @return true if the time system chosen uses time field f (5 to 8). */
    private boolean timeFieldUsed(int f) {
        // Reads the box, not the rules, so it follows a choice that has not been verified yet.
        int system = timeBox.getSelectedIndex();
        switch (f) {
        case 5:
            return system != Rules.TIME_NONE;
        case 6:
            return system == Rules.TIME_BYO_YOMI || system == Rules.TIME_CANADIAN;
        case 7:
            return system == Rules.TIME_BYO_YOMI;
        default:
            return system == Rules.TIME_CANADIAN;
        }
    }

    /** @return whether field f may be changed. */
    protected boolean isEditable(int field) {
        // Only the board size also depends on sizeEditable.
        return editable && (field != 1 || sizeEditable);
    }

    /** @return the largest komi allowed, either way. */
    protected float getMaxKomi() {
        return 1000;
    }

    /** @return the largest handicap allowed. */
    protected int getMaxHandicap() {
        return 25;
    }

    /** Mark field f as differing from what is expected (or not). */
    public void setHighlight(int f, boolean on) {
        Color hi = UIManager.getColor("org.garbefen.highlightBg");
        fields[f].setBackground(on ? (hi == null ? Color.yellow : hi) : normalBg[f]);
    }

    /**
     * Tell the listener whenever field f changes: a choice is made, or text is typed.
     */
    public void addFieldChangeListener(final int f, final ActionListener listener) {
        // Text fields report every edit, including each setText, which replaces the text as a
        // removal and then an insertion. The event's source is the field.
        if (fields[f] instanceof JComboBox) {
            ((JComboBox<?>) fields[f]).addActionListener(listener);
        } else {
            ((JTextField) fields[f]).getDocument().addDocumentListener(new DocumentListener() {
                private void changed() {
                    listener.actionPerformed(new ActionEvent(fields[f],
                        ActionEvent.ACTION_PERFORMED, null));
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    changed();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    changed();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    changed();
                }
            });
        }
    }

    /**
     * Check what is typed in the fields and, if all of it is valid, make it the rules.
     *
     * @param showErrors whether to tell the user what is wrong
     * @return true if every field was valid
     */
    public boolean verifyInput(boolean showErrors) {
        // Works on a new Rules object; rules is replaced only at the end, so a failed check leaves
        // it as it was, even for fields already read.
        Rules newRules = new Rules(rules);
        newRules.setType(typeBox.getSelectedIndex());

        String text = getText(1);
        int size = parseCount(text);
        if (size < Rules.MIN_SIZE || size > Rules.MAX_SIZE)
            return error(showErrors, Defs.getString(SGRes.BAD_SIZE,
                new Object[] {text, Rules.MIN_SIZE, Rules.MAX_SIZE}));
        newRules.setSize(size);

        text = getText(2);
        int handicap = parseCount(text);
        // The -1 that parseCount returns for a non-number is below 0, so it is rejected here.
        if (handicap < 0 || handicap > getMaxHandicap())
            return error(showErrors, Defs.getString(SGRes.BAD_HANDICAP,
                new Object[] {text, getMaxHandicap()}));
        newRules.setHandicap(handicap);

        text = getText(3);
        float komi;
        try {
            komi = Game.SCORE_FORMATTER.parse(text).floatValue();
        } catch (ParseException excep) {
            // Text that cannot be parsed fails the same check as an out-of-range komi.
            komi = Float.NaN;
        }
        // Both signs count: with the default limit of 1000, -1000 passes and 1000.5 fails.
        if (Float.isNaN(komi) || Math.abs(komi) > getMaxKomi())
            return error(showErrors, Defs.getString(SGRes.BAD_KOMI,
                new Object[] {text, Game.SCORE_FORMATTER.format(getMaxKomi())}));
        newRules.setKomi(komi);

        int system = timeBox.getSelectedIndex();
        newRules.setTimeSystem(system);
        for (int f = 5; f < 9; f++) {
            // Fields the time system does not use are not read, and newRules keeps their old
            // values.
            if (!timeFieldUsed(f))
                continue;
            text = getText(f);
            // Fields 5 and 6 are times and 7 and 8 are counts. 0 passes, while -1 marks bad input.
            int value = f <= 6 ? parseTime(text) : parseCount(text);
            if (value < 0)
                return error(showErrors, Defs.getString(f <= 6 ? SGRes.BAD_TIME : SGRes.BAD_COUNT,
                    text));
            switch (f) {
            case 5: newRules.setMainTime(value); break;
            case 6: newRules.setByoYomiTime(value); break;
            case 7: newRules.setByoYomiPeriods(value); break;
            default: newRules.setByoYomiStones(value); break;
            }
        }
        rules = newRules;
        return true;
    }

    private boolean error(boolean show, String message) {
        if (show)
            new Errout(message, this);
        return false;
    }

    private String getText(int f) {
        return ((JTextField) fields[f]).getText().trim();
    }

    /** @return the number in text, or -1 if it is not a number. */
    private static int parseCount(String text) {
        try {
            // A leading sign is accepted, so "-5" returns -5 and the callers reject it. A number
            // beyond the int range gives -1.
            return Integer.parseInt(text);
        } catch (NumberFormatException excep) {
            return -1;
        }
    }

    /** @return the seconds of "h:mm:ss", "m:ss" or plain seconds, or -1 if it is none of these. */
    static int parseTime(String text) {
        // The -1 limit keeps trailing empty parts, so "5:" fails instead of reading as 5 seconds.
        String[] parts = text.split(":", -1);
        if (parts.length > 3)
            return -1;
        int total = 0;
        try {
            for (int i = 0; i < parts.length; i++) {
                int v = Integer.parseInt(parts[i].trim());
                // Only the first part is unbounded; later parts must be under 60. "1:30:05" gives
                // (1*60+30)*60+5 = 5405, "90" gives 90, and "1:75" gives -1.
                if (v < 0 || (i > 0 && v >= 60))
                    return -1;
                total = total * 60 + v;
            }
        } catch (NumberFormatException excep) {
            return -1;
        }
        return total;
    }

    /**
     * Minutes are not carried into hours, so 5405 passes 90 and 5.
     */
    static String formatTime(int seconds) {
        return Defs.getString(org.garbefen.go.sgf.movie.MovieRes.MIN_SEC,
            new Object[] {seconds / 60, seconds % 60});
    }
}
