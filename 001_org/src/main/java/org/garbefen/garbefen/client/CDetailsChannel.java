package org.garbefen.garbefen.client;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.garbefen.shared.User;

/** The details of a user, as requested with Client.requestUserDetails: info and recent games. */
public class CDetailsChannel extends CChannel {
    private final User user;
    /**
     * Empty until the join data is read.
     */
    private String info = "";
    private long lastOn;
    private boolean online;
    private final ArrayList<GameSummary<User>> games = new ArrayList<GameSummary<User>>();

    protected CDetailsChannel(Client client, int id, User user) {
        super(client, id);
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    /** @return what the user wrote about themselves. */
    public String getInfo() {
        return info;
    }

    /** @return when the user was last logged in (ms since 1970); now if online. */
    public long getLastOn() {
        return lastOn;
    }

    public boolean isOnline() {
        return online;
    }

    /** @return the user's recent games, newest first. */
    public List<GameSummary<User>> getGames() {
        // This is a copy, so the caller's list is not changed by a later join.
        return new ArrayList<GameSummary<User>>(games);
    }

    @Override
    public String getDescription() {
        return user.name;
    }

    @Override
    protected void readJoinData(DataInputStream in) throws IOException {
        // The order is info, online, lastOn, game count, games; it must match the server.
        info = in.readUTF();
        online = in.readBoolean();
        lastOn = in.readLong();
        games.clear();
        // A count of zero or less leaves the list empty.
        for (int n = in.readShort(); n > 0; --n)
            games.add(client.readGameSummary(in));
    }
}
