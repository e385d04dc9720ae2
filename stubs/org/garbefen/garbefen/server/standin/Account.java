/*
 * Stand-in game server (see GameServer): an account, as read from the accounts file.
 */
package org.garbefen.garbefen.server.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.garbefen.garbefen.shared.Friend;
import org.garbefen.garbefen.shared.Subscription;
import org.garbefen.garbefen.shared.User;

/** An account: password, the user as others see it, friends, stored messages. */
class Account {
    /** A message left while the owner was away. */
    static class Stored {
        final User sender;
        final long date;
        final String text;

        Stored(User sender, long date, String text) {
            this.sender = sender;
            this.date = date;
            this.text = text;
        }
    }

    final String password;
    User user;
    String info = "";
    long lastOn = 0;
    long keptOutUntil = 0;
    final ArrayList<Subscription> subscriptions = new ArrayList<Subscription>();
    /** Per friends group: canonical name to notes. */
    final ArrayList<LinkedHashMap<String, String>> friends =
        new ArrayList<LinkedHashMap<String, String>>();
    final ArrayList<Stored> messages = new ArrayList<Stored>();
    /** The picture uploaded, or null. */
    byte[] avatar;

    Account(User user, String password) {
        this.user = user;
        this.password = password;
        for (int i = 0; i < Friend.GROUP_COUNT; ++i)
            friends.add(new LinkedHashMap<String, String>());
    }

    boolean isSubscribed(long now) {
        return Subscription.isSubscribed(now, subscriptions.toArray(new Subscription[0]));
    }
}
