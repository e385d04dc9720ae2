package org.garbefen.garbefen.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import org.garbefen.garbefen.shared.Friend;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Emitter;

/**
 * One of your friends groups (buddies, censored, fans, watched; see Friend), with your notes on
 * each user. Events: USER_ADDED_EVENT and USER_REMOVED_EVENT, arg the User.
 */
public class FriendsGroup extends Emitter {
    public static final int USER_ADDED_EVENT = 6;
    public static final int USER_REMOVED_EVENT = 7;

    /** Which group this is (Friend.BUDDY...). */
    public final int id;
    /**
     * Keyed by User.canonName, so names with the same canonical form share one entry. The order of
     * adding is kept.
     */
    private final LinkedHashMap<String, Friend<User>> friends =
        new LinkedHashMap<String, Friend<User>>();

    FriendsGroup(int id) {
        this.id = id;
    }

    public boolean contains(String name) {
        return friends.containsKey(User.canonName(name));
    }

    public boolean contains(User user) {
        return contains(user.name);
    }

    /** @return your notes on the user, or null if the user is not in the group. */
    public String getNotes(User user) {
        Friend<User> f = friends.get(user.canonName());
        return f == null ? null : f.notes;
    }

    public Collection<Friend<User>> getUsers() {
        // A copy, so callers may change the group while they walk it.
        return new ArrayList<Friend<User>>(friends.values());
    }

    void add(User user, String notes) {
        // Re-adding a user only replaces the notes, with no event.
        boolean isNew = friends.put(user.canonName(), new Friend<User>(user, notes)) == null;
        if (isNew)
            emit(USER_ADDED_EVENT, user);
    }

    void remove(String name) {
        Friend<User> f = friends.remove(User.canonName(name));
        if (f != null)
            emit(USER_REMOVED_EVENT, f.user);
    }

    void clear() {
        // Walks a copy from getUsers, so remove may change the map, and each user fires
        // USER_REMOVED_EVENT.
        for (Friend<User> f : getUsers())
            remove(f.user.name);
    }
}
