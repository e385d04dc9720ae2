package org.garbefen.garbefen.shared;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * A kind of game (ranked, free, demonstration...). Game types are singletons compared with ==;
 * the ids are those of KGameType.
 */
public class GameType {
    /**
     * Every type ever made, by id. The constructor and get both lock on it.
     */
    private static final HashMap<Integer, GameType> byId = new HashMap<Integer, GameType>();

    /** The id of the type on the wire and in string tables. */
    public final int id;
    /** The role of the user who created the game and controls it (access list, deletion). */
    public final Role owner;
    private final boolean editable;
    private final Role[] mainRoles;

    /**
     * @param editable Whether the owner edits the record freely (demonstrations and reviews)
     * @param mainRoles The roles that make up the game; a proposal holds one user for each
     */
    protected GameType(int id, Role owner, boolean editable, Role... mainRoles) {
        this.id = id;
        this.owner = owner;
        this.editable = editable;
        // The varargs array is kept as passed. getMainRoles hands out clones, so callers cannot
        // change it.
        this.mainRoles = mainRoles;
        synchronized (byId) {
            // A second type with an id already in use throws.
            if (byId.put(id, this) != null)
                throw new IllegalArgumentException("Game type id " + id + " is in use");
        }
    }

    /** @return true if the record is edited by its owner rather than played move by move. */
    public boolean isEditable() {
        return editable;
    }

    /** @return true if the role is one of those that make up this kind of game. */
    public boolean isMainRole(Role role) {
        for (Role r : mainRoles)
            if (r == role)
                return true;
        return false;
    }

    /** @return the roles that make up this kind of game, in proposal order. */
    public Role[] getMainRoles() {
        // A copy, so changes by the caller do not reach this type.
        return mainRoles.clone();
    }

    /**
     * @throws IllegalArgumentException if no type has this id
     */
    public static GameType get(int id) {
        GameType type;
        synchronized (byId) {
            type = byId.get(id);
        }
        if (type == null)
            throw new IllegalArgumentException("No game type " + id);
        return type;
    }

    /** Read a game type (one byte). */
    public static GameType read(DataInputStream in) throws IOException {
        try {
            // The id is read as a signed byte, so only ids 0 to 127 can be read back.
            return get(in.readByte());
        } catch (IllegalArgumentException excep) {
            // An unknown id is a protocol error with the same message.
            throw new IOException(excep.getMessage());
        }
    }
}
