package org.garbefen.go.sgf;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.garbefen.go.Loc;
import org.garbefen.go.Rules;

/**
 * One property of a game record node. Props never change; a node changes by adding and removing
 * them. Colors are 0 black, 1 white, 2 empty (only for ADD_STONE, which then clears a point).
 * The type numbers and the board mark each one shows (see go.swing.Updater.markMask):
 */
public final class Prop {
    /** Root only: the Rules (SGF SZ, HA, KM, RU, TM, OT). */
    public static final int RULES = 0;
    /** Color and text (PB, PW). */
    public static final int PLAYER_NAME = 1;
    /** Color and text (BR, WR). */
    public static final int PLAYER_RANK = 2;
    /** Color and text (BT, WT). */
    public static final int PLAYER_TEAM = 3;
    /** Game information texts: DT, PC, EV, RO, GN, SO, CP, AN, US, GC. */
    public static final int DATE = 4;
    public static final int PLACE = 5;
    public static final int EVENT = 6;
    public static final int ROUND = 7;
    public static final int GAME_NAME = 8;
    public static final int SOURCE = 9;
    public static final int COPYRIGHT = 10;
    public static final int ANNOTATOR = 11;
    public static final int USER = 12;
    public static final int GAME_COMMENT = 13;
    /** Color and Loc, Loc.PASS for a pass (B, W); marked 4096 as the last move. */
    public static final int MOVE = 14;
    /** Loc (CR), mark 16. */
    public static final int CIRCLE = 15;
    /** Color, seconds left (getFloat) and periods or stones left (getInt, -1 if none) (BL/OB, WL/OW). */
    public static final int TIME_LEFT = 16;
    /** Color and Loc; color 2 empties the point (AB, AW, AE). */
    public static final int ADD_STONE = 17;
    /** Text (N). */
    public static final int NODE_NAME = 18;
    /** Loc and text (LB), mark 2. */
    public static final int LABEL = 19;
    /** Loc (TR), mark 4. */
    public static final int TRIANGLE = 20;
    /** Loc (SQ), mark 8. */
    public static final int SQUARE = 21;
    /** Color and Loc: a point counted for that color when scoring (TB, TW), mark 32 or 64. */
    public static final int TERRITORY = 22;
    /** Loc: a point counted for nobody when scoring (DA), mark 128. */
    public static final int DAME = 23;
    /** Text (C). */
    public static final int COMMENT = 24;
    /** Win type (getInt, the RESULT_* values) and score (getFloat) (RE). */
    public static final int RESULT = 25;
    /** Color (PL). */
    public static final int WHOSE_MOVE = 26;
    /** Loc (MA), mark 2048. */
    public static final int CROSS = 30;
    /** A property this model does not know: getText() is the SGF name, getValues() the values. */
    public static final int UNKNOWN = -1;

    /**
     * RESULT win types. The score's sign tells the winner: above 0 white, below 0 black. With
     * RESULT_SCORE the score is the margin (0 is a draw); otherwise only its sign counts.
     */
    public static final int RESULT_SCORE = 0;
    public static final int RESULT_RESIGN = 1;
    public static final int RESULT_TIME = 2;
    public static final int RESULT_FORFEIT = 3;
    public static final int RESULT_VOID = 4;
    public static final int RESULT_UNKNOWN = 5;

    public final int type;
    private final Loc loc;
    private final int color;
    private final int intVal;
    private final float floatVal;
    private final String text;
    private final Rules rules;
    private final String[] values;

    private Prop(int type, Loc loc, int color, int intVal, float floatVal, String text,
                 Rules rules, String[] values) {
        this.type = type;
        this.loc = loc;
        this.color = color;
        this.intVal = intVal;
        this.floatVal = floatVal;
        this.text = text;
        this.rules = rules;
        this.values = values;
    }

    /** A property holding one number: a color (WHOSE_MOVE) or an int. */
    public Prop(int type, int value) {
        // The value goes into both color and intVal, so getColor and getInt both return it.
        this(type, null, value, value, 0, null, null, null);
    }

    /** A color at a point: MOVE, ADD_STONE, TERRITORY. */
    public Prop(int type, int color, Loc loc) {
        this(type, loc, color, 0, 0, null, null, null);
    }

    /** A mark at a point: CIRCLE, TRIANGLE, SQUARE, DAME, CROSS. */
    public Prop(int type, Loc loc) {
        // Color 2 means no color. toString leaves it out, and equals still compares it.
        this(type, loc, 2, 0, 0, null, null, null);
    }

    /** A text at a point: LABEL. */
    public Prop(int type, Loc loc, String text) {
        this(type, loc, 2, 0, 0, text, null, null);
    }

    /** A text: COMMENT, NODE_NAME and the game information texts. */
    public Prop(int type, String text) {
        this(type, null, 2, 0, 0, text, null, null);
    }

    /** A text for one player: PLAYER_NAME, PLAYER_RANK, PLAYER_TEAM. */
    public Prop(int type, int color, String text) {
        this(type, null, color, 0, 0, text, null, null);
    }

    /** A number and a float: RESULT (win type, score). */
    public Prop(int type, int value, float f) {
        this(type, null, 2, value, f, null, null, null);
    }

    /** TIME_LEFT: color, seconds left, periods or stones left (-1 for none). */
    public Prop(int type, int color, float f, int value) {
        this(type, null, color, value, f, null, null, null);
    }

    /** RULES. The Rules object is kept as is; copy it before changing it. */
    public Prop(int type, Rules rules) {
        this(type, null, 2, 0, 0, null, rules, null);
    }

    /** UNKNOWN: an SGF property kept only to be written back. */
    public static Prop unknown(String name, List<String> values) {
        // The values are copied into an array, so later changes to the list do not reach the prop.
        return new Prop(UNKNOWN, null, 2, 0, 0, name, null, values.toArray(new String[0]));
    }

    public Loc getLoc() { return loc; }
    public int getColor() { return color; }
    public int getInt() { return intVal; }
    public float getFloat() { return floatVal; }
    public String getText() { return text; }
    public Rules getRules() { return rules; }

    /** @return the values of an UNKNOWN property. */
    public List<String> getValues() {
        // Null for every type but UNKNOWN.
        return values == null ? null : Arrays.asList(values);
    }

    /** Marks drawn on a point: circle, label, triangle, square, cross. */
    public boolean isMark() {
        return type == CIRCLE || type == LABEL || type == TRIANGLE || type == SQUARE
            || type == CROSS;
    }

    /** Setup properties may not share a node with a move. */
    public boolean isSetup() {
        return type == ADD_STONE || type == WHOSE_MOVE;
    }

    /**
     * Two props fill the same slot of a node when a node may hold only one of them: the same
     * type and, for point types, the same point; for player types, the same color; for unknown
     * ones, the same name.
     */
    boolean sameSlot(Prop p) {
        // Props of different types never share a slot.
        if (p.type != type)
            return false;
        switch (type) {
        case ADD_STONE: case CIRCLE: case LABEL: case TRIANGLE: case SQUARE:
        case TERRITORY: case DAME: case CROSS:
            // Point types must have a non-null loc.
            return loc.equals(p.loc);
        // One per player, so each node can hold one black and one white TIME_LEFT.
        case PLAYER_NAME: case PLAYER_RANK: case PLAYER_TEAM: case TIME_LEFT:
            return color == p.color;
        case UNKNOWN:
            // UNKNOWN props must have a non-null name.
            return text.equals(p.text);
        default:
            // Any other type fills one slot per node: one move, one comment, one result.
            return true;
        }
    }

    /** Board props are replaced by removing and adding; others report a change instead. */
    boolean isBoardProp() {
        // Moves, stones, marks, territory and dame: what is drawn on the board.
        return type == MOVE || type == ADD_STONE || isMark() || type == TERRITORY
            || type == DAME;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Prop))
            return false;
        Prop p = (Prop) o;
        // Float.compare matches the Float boxing used by hashCode: NaN equals NaN, and 0.0 differs
        // from -0.0.
        return type == p.type && color == p.color && intVal == p.intVal
            && Float.compare(floatVal, p.floatVal) == 0 && Objects.equals(loc, p.loc)
            && Objects.equals(text, p.text) && Objects.equals(rules, p.rules)
            && Arrays.equals(values, p.values);
    }

    @Override
    public int hashCode() {
        // The array is hashed by content, to agree with Arrays.equals in equals; inside
        // Objects.hash it would hash by identity.
        return Objects.hash(type, loc, color, intVal, floatVal, text, rules)
            + Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Prop[").append(type);
        if (loc != null) sb.append(", ").append(loc);
        // Fields at their defaults (color 2, zeroes, nulls) are left out.
        if (color != 2) sb.append(", color=").append(color);
        if (intVal != 0) sb.append(", int=").append(intVal);
        if (floatVal != 0) sb.append(", float=").append(floatVal);
        if (text != null) sb.append(", \"").append(text).append('"');
        if (rules != null) sb.append(", ").append(rules);
        if (values != null) sb.append(", ").append(Arrays.toString(values));
        return sb.append(']').toString();
    }
}
