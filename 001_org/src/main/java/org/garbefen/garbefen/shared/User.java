package org.garbefen.garbefen.shared;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.garbefen.util.Emitter;

/**
 * An account as others see it: its name, authorization level, rank and flags. In the client one
 * User object stands for each name; when the server sends new details for it, listeners get a
 * CHANGED_EVENT.
 */
public class User extends Emitter {
    /** The longest name an account may have. */
    public static final int MAX_NAME_LENGTH = 10;

    /** Event sent to listeners when the rank, flags or authorization level change. */
    public static final int CHANGED_EVENT = 0;

    /** Flags: see the is... methods. */
    public static final int FLAG_SLEEPING = 1, FLAG_HELPFUL = 2, FLAG_RANK_WANTED = 4,
        FLAG_ROBOT = 8, FLAG_MEIJIN = 16, FLAG_TOURN_WINNER = 32, FLAG_TOURN_RUNNER_UP = 64,
        FLAG_LOW_BANDWIDTH = 128, FLAG_SUBSCRIBED = 256, FLAG_GUEST = 512;

    /** Ranks: 0 is none, 1 to 30 are 30 kyu to 1 kyu, 31 to 39 are 1 dan to 9 dan, then pro. */
    public static final int RANK_NONE = 0, RANK_1K = 30, RANK_9D = 39;

    /** The account name, as its owner spelled it. */
    public final String name;
    /**
     * Within this class, set only by the four-argument constructor and by update. A User made from
     * a name alone has level 0, RANK_NONE and no flags.
     */
    protected int authLevel;
    protected int rank;
    protected int flags;

    public User(String name) {
        this.name = name;
    }

    /**
     * Whether a string may be an account name: 1 to MAX_NAME_LENGTH ASCII letters and digits,
     * starting with a letter.
     * @param name The name to test
     * @return true if it is a valid name
     */
    public static boolean nameValid(String name) {
        if (name == null || name.length() == 0 || name.length() > MAX_NAME_LENGTH)
            return false;
        for (int i = 0; i < name.length(); ++i) {
            char c = name.charAt(i);
            boolean letter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
            // The first character must be a letter, and later ones may also be ASCII digits, so
            // "a1" passes and "1a" fails.
            if (!letter && (i == 0 || c < '0' || c > '9'))
                return false;
        }
        return true;
    }

    /**
     * The form of a name used to compare and look up accounts, where case does not count.
     * @param name The name
     * @return The canonical name
     */
    public static String canonName(String name) {
        // Locale.US keeps lower-casing independent of the default locale, which in Turkish would
        // turn "I" into a dotless i.
        return name.toLowerCase(Locale.US);
    }

    /** @return The canonical form of this account's name. */
    public String canonName() {
        return canonName(name);
    }

    /** @return The authorization level; 0 for a plain account. */
    public int getAuthLevel() {
        return authLevel;
    }

    /**
     * The name to show for this account: the name and, if there is one, the rank, "alpha [4k]".
     * @param bundle The bundle of the viewer's language
     * @return The name and rank
     */
    public String getNameAndRank(IBundle bundle) {
        // With no rank the name stands alone, without brackets.
        if (rank == RANK_NONE)
            return name;
        return bundle.str(SharedRes.NAME_AND_RANK, new Object[] {name, formatRank(bundle, rank)});
    }

    /** @return the name and rank in the bundle the client shows its text in. */
    public String getNameAndRank() {
        return getNameAndRank(IBundle.get());
    }

    /** @return a rank as text, "4k", "2d", "1p". */
    public static String formatRank(IBundle bundle, int rank) {
        // Rank 27 gives 30 + 1 - 27 = 4, "4k"; rank 32 gives 32 - 30 = 2, "2d"; rank 40 gives 40 -
        // 39 = 1, "1p". RANK_NONE must be caught before this, as 0 would show as 31k.
        if (rank <= RANK_1K)
            return bundle.str(SharedRes.RANK_KYU, new Object[] {RANK_1K + 1 - rank});
        if (rank <= RANK_9D)
            return bundle.str(SharedRes.RANK_DAN, new Object[] {rank - RANK_1K});
        return bundle.str(SharedRes.RANK_PRO, new Object[] {rank - RANK_9D});
    }

    /** @return the rank, RANK_NONE if the user has none; a higher number is stronger. */
    public int getRank() {
        return rank;
    }

    /** @return true if the user wants a rank (plays ranked games). */
    public boolean isRankWanted() {
        return (flags & FLAG_RANK_WANTED) != 0;
    }

    /** @return true if the user has been idle for a while. */
    public boolean isSleeping() {
        return (flags & FLAG_SLEEPING) != 0;
    }

    /** @return true if the user is glad to play weaker players. */
    public boolean isHelpful() {
        return (flags & FLAG_HELPFUL) != 0;
    }

    public boolean isRobot() {
        return (flags & FLAG_ROBOT) != 0;
    }

    public boolean isMeijin() {
        return (flags & FLAG_MEIJIN) != 0;
    }

    public boolean isTournWinner() {
        return (flags & FLAG_TOURN_WINNER) != 0;
    }

    public boolean isTournRunnerUp() {
        return (flags & FLAG_TOURN_RUNNER_UP) != 0;
    }

    public boolean isLowBandwidth() {
        return (flags & FLAG_LOW_BANDWIDTH) != 0;
    }

    /** @return true if the account has a paid subscription now. */
    public boolean isSubscribed() {
        return (flags & FLAG_SUBSCRIBED) != 0;
    }

    /** @return true if this is a guest, logged in without an account. */
    public boolean isGuest() {
        return (flags & FLAG_GUEST) != 0;
    }

    /**
     * A user with this name and the given details, as sent over the network.
     */
    public User(String name, int authLevel, int rank, int flags) {
        this(name);
        this.authLevel = authLevel;
        this.rank = rank;
        this.flags = flags;
    }

    /** Write the name and details, as read by read. */
    public void write(DataOutputStream out) throws IOException {
        out.writeUTF(name);
        // The widths and order here must match read: authLevel travels as one signed byte (-128 to
        // 127), rank as a short and flags as a full int.
        out.writeByte(authLevel);
        out.writeShort(rank);
        out.writeInt(flags);
    }

    /** Read a user written by write. */
    public static User read(DataInputStream in) throws IOException {
        String name = in.readUTF();
        // readByte is signed, so an authLevel above 127 comes back negative.
        int authLevel = in.readByte();
        int rank = in.readShort();
        return new User(name, authLevel, rank, in.readInt());
    }

    /**
     * Take the details of another object for the same name, telling the listeners if they
     * differ.
     */
    public void update(User other) {
        // The name is not compared; callers pass an object for the same name. Listeners hear
        // nothing when the details are equal.
        if (other.authLevel != authLevel || other.rank != rank || other.flags != flags) {
            authLevel = other.authLevel;
            rank = other.rank;
            flags = other.flags;
            // Emitted after all three fields change, so listeners see the new details together.
            emit(CHANGED_EVENT);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + name + "]";
    }
}
