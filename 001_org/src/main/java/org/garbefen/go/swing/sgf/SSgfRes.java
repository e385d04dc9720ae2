/*
 * Declares the numeric ids of the SGF editor's strings, and a table that ties each id to a key, a
 * default English text, a note on where the text appears and, for texts with placeholders, sample
 * arguments. Callers pass an id such as NODE_NAMES to Defs.getString, and any further arguments
 * fill {0} and {1}. The class also gives the path of its property files and names two other
 * resources as its children.
 */
package org.garbefen.go.swing.sgf;

import org.garbefen.go.sgf.SgfRes;
import org.garbefen.go.swing.SGRes;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

/**
 * Strings of the SGF editor.
 */
public class SSgfRes extends Resource {
    /**
     * Every id below is BASE plus a fixed offset, so this class's ids form one block that moves as
     * a whole if BASE changes. Each offset must stay unique in the class, or two table entries
     * share an id.
     */
    public static final int BASE = 1096335305;

    /**
     * The first id is BASE itself, at offset zero.
     */
    public static final int ESTIMATE_FAILED = BASE;
    public static final int SAVE_FAILED = BASE + 1;
    public static final int SAVE_CHANGES_TITLE = BASE + 2;
    /**
     * No constant here takes BASE + 3, and the offsets are not consecutive. A new string should
     * take an offset that no constant in this class uses, not simply the next number.
     */
    public static final int SAVE_SGF_TITLE = BASE + 4;
    public static final int FILE_EXISTS_TITLE = BASE + 5;
    public static final int CUT_VARIATION = BASE + 6;
    public static final int VARIATION_DOWN = BASE + 7;
    public static final int NO_FILE_DIALOG = BASE + 8;
    /**
     * Offset 9 is skipped as well, between NO_FILE_DIALOG and this one.
     */
    public static final int EDITOR_TITLE = BASE + 10;
    public static final int EDIT_RULES = BASE + 11;
    /**
     * NodeNameListWin passes this id as its window title, so the menu text "List Named Moves" also
     * heads that window.
     */
    public static final int NODE_NAMES = BASE + 14;
    public static final int PASTE_VARIATION = BASE + 19;
    public static final int PRINT = BASE + 21;
    public static final int PRINT_FAILED = BASE + 22;
    public static final int OVERWRITE = BASE + 23;
    public static final int SAVE = BASE + 25;
    public static final int SAVE_AS = BASE + 27;
    public static final int SAVE_CHANGES = BASE + 29;
    public static final int SAVE_NEW = BASE + 30;
    public static final int SGF_FILES = BASE + 31;
    public static final int VARIATION_UP = BASE + 32;
    public static final int MERGE = BASE + 34;
    public static final int LOAD_FAILED = BASE + 35;
    public static final int MERGE_SIZE = BASE + 36;

    // Strings of the windows that create a record, show load problems and game information.
    public static final int CREATE_TITLE = BASE + 100;
    /**
     * Offset 101 is skipped, between CREATE_TITLE and this one.
     */
    public static final int LOAD_WARNINGS_TITLE = BASE + 102;
    /**
     * This id and LOAD_WARNINGS_TITLE are the window title and the line above the list of problems
     * that LoadWarningWindow shows.
     */
    public static final int LOAD_WARNINGS = BASE + 103;
    public static final int GAME_INFO_TITLE = BASE + 104;
    /**
     * RANK through RESULT run without gaps, from offset 105 to 116. They are the field labels of
     * the game information window.
     */
    public static final int RANK = BASE + 105;
    public static final int DATE = BASE + 106;
    public static final int PLACE = BASE + 107;
    public static final int EVENT = BASE + 108;
    public static final int ROUND = BASE + 109;
    public static final int GAME_NAME = BASE + 110;
    public static final int SOURCE = BASE + 111;
    public static final int COPYRIGHT = BASE + 112;
    public static final int ANNOTATOR = BASE + 113;
    public static final int USER = BASE + 114;
    public static final int GAME_COMMENT = BASE + 115;
    public static final int RESULT = BASE + 116;

    /**
     * The base path of this resource's property files, written with slashes like a class path
     * resource.
     */
    public String propFilePath() { return "org/garbefen/go/swing/sgf/res/Res"; }

    /**
     * A fixed English literal that is not taken from the table, so it is not translated with the
     * other texts.
     */
    public String toString() { return "SGF Editor Resources"; }

    /**
     * Each call builds a new array holding a fresh SGRes and a fresh SgfRes.
     */
    public Resource[] getChildren() {
        return new Resource[] { new SGRes(), new SgfRes() };
    }

    /**
     * This returns the single static table itself, not a copy. A caller that writes into the array
     * changes it for every later caller.
     */
    public ResEntry[] getContents() { return contents; }

    /**
     * Each entry gives, in order, the key, the id constant, the default text and a note on where
     * the text is used. An entry may also give an array of sample argument rows for its
     * placeholders. For mergeSize the sample {19, 13} fills both {0} with 19 and both {1} with 13,
     * which reads as a 19×19 board against a 13×13 one. saveFailed and loadFailed take two
     * arguments, the file and then the error. Entries with no placeholders give no sample array.
     */
    private static final ResEntry[] contents = {
        new ResEntry("estimateFailed", ESTIMATE_FAILED,
                "The score of this position could not be estimated.",
                "An error message."),
        new ResEntry("saveFailed", SAVE_FAILED,
                "The file \"{0}\" could not be saved: {1}",
                "An error message. {0} is the file, {1} the error.",
                new Object[][] {{"/home/alpha/game.sgf", "Disk full"}}),
        new ResEntry("saveChangesTitle", SAVE_CHANGES_TITLE,
                "CGoban: Save Changes?",
                "A title for a window."),
        new ResEntry("saveSgfTitle", SAVE_SGF_TITLE,
                "Save SGF File",
                "The title of the window where you choose a file to save to."),
        new ResEntry("fileExistsTitle", FILE_EXISTS_TITLE,
                "File Exists",
                "A title for a window."),
        new ResEntry("cutVariation", CUT_VARIATION,
                "Cut Variation",
                "A menu item."),
        new ResEntry("variationDown", VARIATION_DOWN,
                "Move Variation Down",
                "A menu item."),
        new ResEntry("noFileDialog", NO_FILE_DIALOG,
                "This program is not allowed to open the file window. To load and save files, "
                + "run it with more permissions.",
                "An error message."),
        new ResEntry("editorTitle", EDITOR_TITLE,
                "CGoban: {0}",
                "The title of the SGF editor window. {0} is the title of the game.",
                new Object[][] {{"alpha vs. bravo"}}),
        new ResEntry("editRules", EDIT_RULES,
                "Edit Rules",
                "A menu item."),
        new ResEntry("nodeNames", NODE_NAMES,
                "List Named Moves",
                "A menu item that opens a list of the moves that have names."),
        new ResEntry("pasteVariation", PASTE_VARIATION,
                "Paste Variation",
                "A menu item."),
        new ResEntry("printGame", PRINT,
                "Print",
                "A menu item."),
        new ResEntry("printFailed", PRINT_FAILED,
                "The game could not be printed: {0}",
                "An error message.",
                new Object[][] {{"java.awt.print.PrinterException: No printer"}}),
        new ResEntry("overwrite", OVERWRITE,
                "The file \"{0}\" already exists. Do you want to replace it?",
                "A question.",
                new Object[][] {{"/home/alpha/game.sgf"}}),
        new ResEntry("saveButton", SAVE,
                "Save",
                "A button."),
        new ResEntry("saveAsButton", SAVE_AS,
                "Save As...",
                "A button."),
        new ResEntry("saveChanges", SAVE_CHANGES,
                "The game in \"{0}\" has been changed. Do you want to save it before you close "
                + "it?",
                "A question. {0} is the file.",
                new Object[][] {{"/home/alpha/game.sgf"}}),
        new ResEntry("saveNew", SAVE_NEW,
                "This game has never been saved. Do you want to save it before you close it?",
                "A question."),
        new ResEntry("sgfFiles", SGF_FILES,
                "Game records (*.sgf, *.go)",
                "The kind of file shown in the file window."),
        new ResEntry("variationUp", VARIATION_UP,
                "Move Variation Up",
                "A menu item."),
        new ResEntry("mergeGame", MERGE,
                "Merge Game",
                "A menu item that adds the moves of another game record as variations, and the "
                + "title of the window where you choose that record."),
        new ResEntry("loadFailed", LOAD_FAILED,
                "The file \"{0}\" could not be loaded: {1}",
                "An error message. {0} is the file, {1} the error.",
                new Object[][] {{"/home/alpha/game.sgf", "No such file"}}),
        new ResEntry("mergeSize", MERGE_SIZE,
                "This game is on a {0}\u00d7{0} board, but the other game is on a {1}\u00d7{1} "
                + "board. Only games on boards of the same size can be merged.",
                "An error message.",
                new Object[][] {{19, 13}}),
        new ResEntry("createTitle", CREATE_TITLE,
                "New Game Record",
                "The title of the window where you choose the board size, handicap and komi of "
                + "a new game record."),
        new ResEntry("loadWarningsTitle", LOAD_WARNINGS_TITLE,
                "Problems in the Game Record",
                "The title of a window."),
        new ResEntry("loadWarnings", LOAD_WARNINGS,
                "The game record was loaded, but some parts of it could not be read:",
                "The text over the list of problems found in a game record."),
        new ResEntry("gameInfoTitle", GAME_INFO_TITLE,
                "Game Information",
                "The title of the window with the names of the players, the date, the result "
                + "and so on."),
        new ResEntry("rank", RANK,
                "Rank:",
                "A label in the game information window."),
        new ResEntry("date", DATE,
                "Date:",
                "A label in the game information window."),
        new ResEntry("place", PLACE,
                "Place:",
                "A label in the game information window."),
        new ResEntry("event", EVENT,
                "Event:",
                "A label in the game information window: the tournament or match."),
        new ResEntry("round", ROUND,
                "Round:",
                "A label in the game information window."),
        new ResEntry("gameName", GAME_NAME,
                "Game name:",
                "A label in the game information window."),
        new ResEntry("source", SOURCE,
                "Source:",
                "A label in the game information window: where the record comes from."),
        new ResEntry("copyright", COPYRIGHT,
                "Copyright:",
                "A label in the game information window."),
        new ResEntry("annotator", ANNOTATOR,
                "Annotator:",
                "A label in the game information window: who wrote the comments."),
        new ResEntry("user", USER,
                "Entered by:",
                "A label in the game information window: who typed in the record."),
        new ResEntry("gameComment", GAME_COMMENT,
                "Game comment:",
                "A label in the game information window."),
        new ResEntry("result", RESULT,
                "Result:",
                "A label in the game information window."),
    };
}
