package org.garbefen.garbefen.shared;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * A part that a user can have in a game (white, black, owner...). Roles are singletons compared
 * with ==; each game family defines its own (see KRole) with ids unique among all roles.
 */
public class Role {
    private static final HashMap<Integer, Role> byId = new HashMap<Integer, Role>();

    /** The id of the role on the wire. */
    public final int id;
    /** The color this role plays (0 black, 1 white), or -1 if it plays none. */
    public final int team;

    protected Role(int id, int team) {
        this.id = id;
        this.team = team;
        synchronized (byId) {
            // Ids must be unique among all roles of every game family; a second role with an id
            // already in use makes the constructor throw.
            if (byId.put(id, this) != null)
                throw new IllegalArgumentException("Role id " + id + " is in use");
        }
    }

    /**
     * @param id The id of a role
     * @return The role, or null for -1
     * @throws IllegalArgumentException if no role has this id
     */
    public static Role get(int id) {
        // -1 is the wire form of no role, the same value idOf writes.
        if (id == -1)
            return null;
        Role role;
        synchronized (byId) {
            role = byId.get(id);
        }
        if (role == null)
            throw new IllegalArgumentException("No role " + id);
        return role;
    }

    /** Read a role (one byte; -1 is null). */
    public static Role read(DataInputStream in) throws IOException {
        try {
            // The id travels as one signed byte, so only ids from -128 to 127 can be read; the
            // byte -1 reads as null.
            return get(in.readByte());
        } catch (IllegalArgumentException excep) {
            throw new IOException(excep.getMessage());
        }
    }

    /** @return the id of a role, or -1 for null, as written on the wire. */
    public static int idOf(Role role) {
        return role == null ? -1 : role.id;
    }
}
