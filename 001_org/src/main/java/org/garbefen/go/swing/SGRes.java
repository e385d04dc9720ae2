package org.garbefen.go.swing;

import org.garbefen.go.sgf.SgfRes;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;
import org.garbefen.util.swing.SURes;

/**
 * Strings of the Go board windows.
 */
public class SGRes extends Resource {
    public static final int BASE = -451068517;

    public static final int LABEL_ALL = BASE;
    public static final int BLACK = BASE + 1;
    public static final int VAR_LABEL_HINT = BASE + 18;
    public static final int VAR_LABELS = BASE + 19;
    public static final int LABEL_NONE = BASE + 26;
    public static final int MEDIUM = BASE + 37;
    public static final int LABEL_SOME = BASE + 41;
    public static final int VAR_LETTERS = BASE + 42;
    public static final int WHITE = BASE + 43;
    public static final int WARN_SOUND_NONE = BASE + 44;
    public static final int WARN_SOUND_BEEP = BASE + 45;
    public static final int WARN_SOUND_VOICE = BASE + 46;
    public static final int PASS = -1337055796;

    public String propFilePath() { return "org/garbefen/go/swing/res/Res"; }

    public String toString() { return "Go Board Resources"; }

    public Resource[] getChildren() {
        return new Resource[] { new SgfRes(), new SURes() };
    }

    public ResEntry[] getContents() { return contents; }

    private static final ResEntry[] contents = {
        new ResEntry("varLabelAll", LABEL_ALL,
                "At every move",
                "A choice in the variation label window: put letters on the board wherever a "
                + "move has variations."),
        new ResEntry("black2", BLACK,
                "Black",
                "The black player."),
        new ResEntry("varLabelHint", VAR_LABEL_HINT,
                "Put letters on the board for the variations:",
                "A label in the variation label window."),
        new ResEntry("varLabels", VAR_LABELS,
                "Label Variations",
                "A menu item and the title of its window."),
        new ResEntry("varLabelNone", LABEL_NONE,
                "Nowhere",
                "A choice in the variation label window: take the letters away."),
        new ResEntry("mediumSpeed", MEDIUM,
                "Medium",
                "The speed of a game with a normal amount of time per move."),
        new ResEntry("varLabelSome", LABEL_SOME,
                "Only where there are several moves",
                "A choice in the variation label window."),
        new ResEntry("varLetters", VAR_LETTERS,
                "ABCDEFGHIJKLMNOPQRSTUVWXYZ",
                "The letters, in order, that mark the variations on the board. Each letter must "
                + "be a single character."),
        new ResEntry("white2", WHITE,
                "White",
                "The white player."),
        new ResEntry("warnSoundNone", WARN_SOUND_NONE,
                "No sound",
                "A choice for the sound played when your time runs low."),
        new ResEntry("warnSoundBeep", WARN_SOUND_BEEP,
                "Beep",
                "A choice for the sound played when your time runs low."),
        new ResEntry("warnSoundVoice", WARN_SOUND_VOICE,
                "Count down the seconds",
                "A choice for the sound played when your time runs low: a voice says how many "
                + "seconds are left."),
        new ResEntry("passButton", PASS,
                "Pass",
                "A button that passes instead of playing a move."),
    };
}
