package org.garbefen.garbefen.shared;

/**
 * A user in one of the friends groups of an account, with the notes the owner keeps on them.
 * @param <UserT> The type of the user
 */
public class Friend<UserT extends User> {
    /** Friends group: buddies. */
    public static final int BUDDY = 0;
    /** Friends group: censored users, whose chats are hidden. */
    public static final int CENSORED = 1;
    /** Friends group: users whose games are followed (fans). */
    public static final int FAN = 2;
    /** Friends group: users watched by an administrator. */
    public static final int ADMIN_TRACK = 3;
    /** The number of friends groups. */
    public static final int GROUP_COUNT = 4;

    /**
     * Groups are numbered 0 to GROUP_COUNT - 1, so a new group needs GROUP_COUNT raised.
     */
    public final UserT user;
    public final String notes;

    /**
     * Notes are kept as given, null included.
     */
    public Friend(UserT user, String notes) {
        this.user = user;
        this.notes = notes;
    }
}
