package com.fenletro.shared;

import org.garbefen.garbefen.shared.GameType;

/**
 * The kinds of go game. The ids are fixed (string tables add them to a base id): 0
 * demonstration, 1 review, 2 rengo review, 3 teaching, 4 simul, 5 rengo, 6 free, 7 ranked.
 */
public class KGameType extends GameType {
    /**
     * The ids go out as a byte in game summaries and index the GAME_TYPE_ strings, so they must
     * not change. The order of main roles sets the order of names in record file names.
     */
    public static final KGameType DEMONSTRATION =
        new KGameType(0, true, KRole.OWNER);
    public static final KGameType REVIEW =
        new KGameType(1, true, KRole.OWNER, KRole.WHITE, KRole.BLACK);
    public static final KGameType RENGO_REVIEW = new KGameType(2, true,
        KRole.OWNER, KRole.WHITE, KRole.WHITE_2, KRole.BLACK, KRole.BLACK_2);
    public static final KGameType TEACHING = new KGameType(3, false, KRole.WHITE, KRole.BLACK);
    public static final KGameType SIMUL = new KGameType(4, false, KRole.WHITE, KRole.BLACK);
    public static final KGameType RENGO = new KGameType(5, false,
        KRole.WHITE, KRole.WHITE_2, KRole.BLACK, KRole.BLACK_2);
    public static final KGameType FREE = new KGameType(6, false, KRole.WHITE, KRole.BLACK);
    public static final KGameType RANKED = new KGameType(7, false, KRole.WHITE, KRole.BLACK);

    /**
     * Every type takes OWNER as its owner role. editable is true only for the demonstration and
     * review types.
     */
    private KGameType(int id, boolean editable, KRole... mainRoles) {
        super(id, KRole.OWNER, editable, mainRoles);
    }

    /** Make sure the types are registered before GameType.get looks one up by id. */
    public static void init() {
    }
}
