package org.garbefen.garbefen.shared;

/** Something that holds users in player roles, such as white and black. */
public interface PlayerContainer<UserT extends User> {

    /** Get the user in a given role
     * @param role The role of the returned user
     * @return The user with that role, or null if there's nobody in that role
     */
    public UserT getPlayer(Role role);
}
