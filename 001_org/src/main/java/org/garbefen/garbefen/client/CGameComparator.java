package org.garbefen.garbefen.client;

import java.util.Comparator;

import org.garbefen.garbefen.shared.Role;
import org.garbefen.garbefen.shared.User;

/**
 * Orders game list entries. Sort types: 0 open games (challenges) first, then by rank; 1 by name
 * (the description); 2 most observers first; 3 strongest player first. Ties go by channel id, so
 * no two entries compare equal.
 */
public class CGameComparator implements Comparator<CGameListEntry> {
    public static final int OPEN = 0, NAME = 1, OBSERVERS = 2, RANK = 3;

    private int sortType;

    public CGameComparator(int sortType) {
        this.sortType = sortType;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public int compare(CGameListEntry a, CGameListEntry b) {
        int result = 0;
        switch (sortType) {
        case OPEN:
            // Arguments are swapped so that challenges (true) sort before games (false).
            result = Boolean.compare(b instanceof CChallenge, a instanceof CChallenge);
            // Among challenges, or among games, the entry with the strongest player comes first.
            if (result == 0)
                result = Integer.compare(bestRank(b), bestRank(a));
            break;
        case NAME:
            result = a.getDescription().compareToIgnoreCase(b.getDescription());
            break;
        case OBSERVERS:
            result = Integer.compare(b.getObservers(), a.getObservers());
            break;
        case RANK:
            result = Integer.compare(bestRank(b), bestRank(a));
            break;
        default:
            break;
        }
        // The channel id breaks every tie, so distinct entries never compare as 0 and a sorted set
        // keeps them all.
        return result != 0 ? result : Integer.compare(a.id, b.id);
    }

    /** @return the rank of the strongest user in the entry. */
    private static int bestRank(CGameListEntry entry) {
        // An entry with no ranked users keeps RANK_NONE; only ranks above it count.
        int best = User.RANK_NONE;
        for (Role role : entry.gameType.getMainRoles()) {
            User u = entry.getPlayer(role);
            if (u != null && u.getRank() > best)
                best = u.getRank();
        }
        // The owner counts as well as the main roles, so a game with no players seated still ranks
        // by its owner.
        User owner = entry.getPlayer(entry.gameType.owner);
        if (owner != null && owner.getRank() > best)
            best = owner.getRank();
        return best;
    }
}
