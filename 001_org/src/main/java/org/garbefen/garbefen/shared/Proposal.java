package org.garbefen.garbefen.shared;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The terms of a game someone offers in a challenge: the kind of game, which user takes which
 * role, and whether it is private. Each game family adds its own terms (see KProposal).
 * @param <UserT> The type of the users
 * @param <UserRoleT> The type of a user-role pair
 * @param <PropT> The type of the proposal itself
 */
public abstract class Proposal<UserT extends User, UserRoleT extends Proposal.UserRole<UserT>,
        PropT extends Proposal<UserT, UserRoleT, PropT>> {

    /**
     * One place in a proposal: a role and the user who takes it (null until one is chosen).
     * @param <UserT> The type of the user
     */
    public static class UserRole<UserT extends User> {
        private UserT user;
        private Role role;

        public UserRole(Role role) {
            this.role = role;
        }

        public UserT getUser() {
            return user;
        }

        public void setUser(UserT user) {
            this.user = user;
        }

        public Role getRole() {
            return role;
        }

        public void setRole(Role role) {
            this.role = role;
        }
    }

    protected final GameType gameType;
    /**
     * In the order of the game type's main roles, and written in that order.
     */
    private final ArrayList<UserRoleT> userRoles = new ArrayList<UserRoleT>();
    private boolean isPrivate;

    /** A proposal with one empty place for each main role of the game type. */
    protected Proposal(GameType gameType) {
        this.gameType = gameType;
        // Each place starts with no user.
        for (Role role : gameType.getMainRoles())
            userRoles.add(buildUserRole(role));
    }

    /** @return a new place for the role. */
    protected abstract UserRoleT buildUserRole(Role role);

    /** @return a copy of this proposal, with copies of its places. */
    public abstract PropT copy();

    public GameType getGameType() {
        return gameType;
    }

    public List<UserRoleT> getUserRoles() {
        // The list itself, not a copy: changes to it change the proposal.
        return userRoles;
    }

    public UserRoleT getUserRole(int index) {
        return userRoles.get(index);
    }

    /** @return the place for a role, or null if the proposal has none. */
    public UserRoleT getUserRole(Role role) {
        for (UserRoleT ur : userRoles)
            if (ur.getRole() == role)
                return ur;
        return null;
    }

    /** @return the role the user with this name takes, or null. */
    public Role getRole(String name) {
        // Names are compared in canonical form, so case does not matter.
        String canon = User.canonName(name);
        for (UserRoleT ur : userRoles)
            if (ur.getUser() != null && ur.getUser().canonName().equals(canon))
                return ur.getRole();
        return null;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * Write the proposal: game type, privacy, the places, then the family's own terms.
     */
    public void write(DataOutputStream out) throws IOException {
        out.writeByte(gameType.id);
        out.writeBoolean(isPrivate);
        // The count goes out as one signed byte, so at most 127 places can be read back.
        out.writeByte(userRoles.size());
        for (UserRoleT ur : userRoles) {
            out.writeByte(Role.idOf(ur.getRole()));
            // A flag comes first, and the user only when the flag is true; readBody reads the same
            // way.
            out.writeBoolean(ur.getUser() != null);
            if (ur.getUser() != null)
                ur.getUser().write(out);
        }
        writeTerms(out);
    }

    /**
     * Read what write wrote after the game type (which picks the class to build).
     * @param users Turns each user read into the object to keep for that name
     */
    protected void readBody(DataInputStream in, Function<User, UserT> users) throws IOException {
        // The game type byte has already been read by the caller. The places read here replace
        // those the constructor made.
        isPrivate = in.readBoolean();
        userRoles.clear();
        // A zero or negative count reads no places.
        for (int n = in.readByte(); n > 0; --n) {
            UserRoleT ur = buildUserRole(Role.read(in));
            if (in.readBoolean())
                ur.setUser(users.apply(User.read(in)));
            userRoles.add(ur);
        }
        readTerms(in);
    }

    /** Write the terms a game family adds. */
    protected abstract void writeTerms(DataOutputStream out) throws IOException;

    /** Read the terms writeTerms wrote. */
    protected abstract void readTerms(DataInputStream in) throws IOException;

    /** @return true if every place has a user, each a different one. */
    public boolean isComplete() {
        // Users are compared by canonical name, so one user in two places makes the proposal
        // incomplete. A proposal with no places counts as complete.
        ArrayList<String> seen = new ArrayList<String>();
        for (UserRoleT ur : userRoles) {
            if (ur.getUser() == null || seen.contains(ur.getUser().canonName()))
                return false;
            seen.add(ur.getUser().canonName());
        }
        return true;
    }
}
