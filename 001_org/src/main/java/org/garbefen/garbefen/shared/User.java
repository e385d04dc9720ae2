package org.garbefen.garbefen.shared;

import java.util.Locale;

/**
 * An account as others see it: its name and authorization level.
 */
public class User {
    /** The longest name an account may have. */
    public static final int MAX_NAME_LENGTH = 10;

    /** The account name, as its owner spelled it. */
    public final String name;
    protected int authLevel;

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
     * The name to show for this account. Ranks are not held here, so this is the name.
     * @param bundle The bundle of the viewer's language
     * @return The name
     */
    public String getNameAndRank(IBundle bundle) {
        return name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + name + "]";
    }
}
