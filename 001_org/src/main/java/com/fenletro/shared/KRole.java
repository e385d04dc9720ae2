package com.fenletro.shared;

import org.garbefen.garbefen.shared.Role;

/** The roles of a go game. */
public class KRole extends Role {
    /** The user who created the game and controls it. */
    public static final KRole OWNER = new KRole(0, -1);
    /**
     * The second number is the team: 1 white, 0 black, -1 for the owner, who plays no color.
     */
    public static final KRole WHITE = new KRole(1, 1);
    public static final KRole BLACK = new KRole(2, 0);
    /** The second white player of a rengo team. */
    public static final KRole WHITE_2 = new KRole(3, 1);
    /** The second black player of a rengo team. */
    public static final KRole BLACK_2 = new KRole(4, 0);

    private KRole(int id, int team) {
        super(id, team);
    }

    /**
     * @return the role that sits across the board from this one (white for black, the second
     * black for the second white...), or null for a role that plays no color
     */
    public static Role opponent(Role role) {
        // Compared by reference with the constants.
        if (role == WHITE)
            return BLACK;
        if (role == BLACK)
            return WHITE;
        if (role == WHITE_2)
            return BLACK_2;
        if (role == BLACK_2)
            return WHITE_2;
        // OWNER, and any role that is not one of these four, gets null.
        return null;
    }
}
