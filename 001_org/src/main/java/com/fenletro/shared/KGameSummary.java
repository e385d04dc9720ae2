package com.fenletro.shared;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.garbefen.shared.GameType;
import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.garbefen.shared.Role;
import org.garbefen.garbefen.shared.User;

/**
 * The summary of a go game: players, board size, handicap, komi, and once it is over the score
 * (above 0 white won, below 0 black won; a resignation or time loss counts as a win by 1, and
 * a resignation is flagged RESIGNED).
 * @param <UserT> The type of the users
 */
public class KGameSummary<UserT extends User> extends GameSummary<UserT> {
    /** Flags. */
    public static final int IN_PLAY = 1, FINISHED = 2, PRIVATE = 4, RESIGNED = 8;

    /**
     * boardSize, handicap and flags go out as one byte each and are read back signed, so each must
     * stay within 0 to 127.
     */
    private final int boardSize;
    private final int handicap;
    private final float komi;
    private final float score;
    private final int flags;

    public KGameSummary(long id, GameType gameType, Map<Role, UserT> players, int boardSize,
            int handicap, float komi, float score, int flags) {
        super(id, gameType, players);
        this.boardSize = boardSize;
        this.handicap = handicap;
        this.komi = komi;
        this.score = score;
        this.flags = flags;
    }

    public int getBoardSize() {
        return boardSize;
    }

    public int getHandicap() {
        return handicap;
    }

    public float getKomi() {
        return komi;
    }

    /** @return the score of a finished game: above 0 white won, below 0 black won, 0 a draw. */
    public float getScore() {
        return score;
    }

    /** @return true if the game was won by resignation (the score only tells who won). */
    public boolean isResigned() {
        return (flags & RESIGNED) != 0;
    }

    /** @return true while moves are being played (not adjourned, not over). */
    public boolean isInPlay() {
        return (flags & IN_PLAY) != 0;
    }

    public boolean isFinished() {
        return (flags & FINISHED) != 0;
    }

    public boolean isPrivate() {
        return (flags & PRIVATE) != 0;
    }

    /** @return the winner's role (WHITE or BLACK), or null if the game is not over or a draw. */
    public Role getWinner() {
        // A finished game with score 0 is a draw, so it has no winner either.
        if (!isFinished() || score == 0)
            return null;
        return score > 0 ? KRole.WHITE : KRole.BLACK;
    }

    @Override
    public String getLocalDesc() {
        IBundle bundle = IBundle.get();
        // A demonstration has only an owner, so it is named by the owner.
        if (gameType == KGameType.DEMONSTRATION)
            return name(bundle, KRole.OWNER);
        if (gameType == KGameType.REVIEW)
            return bundle.str(KSharedRes.REVIEW_TITLE, new Object[] {
                name(bundle, KRole.OWNER), name(bundle, KRole.WHITE),
                name(bundle, KRole.BLACK)});
        if (gameType == KGameType.RENGO_REVIEW)
            return bundle.str(KSharedRes.RENGO_REVIEW_TITLE, new Object[] {
                name(bundle, KRole.OWNER), name(bundle, KRole.WHITE),
                name(bundle, KRole.WHITE_2), name(bundle, KRole.BLACK),
                name(bundle, KRole.BLACK_2)});
        if (gameType == KGameType.RENGO)
            return bundle.str(KSharedRes.RENGO_TITLE, new Object[] {
                name(bundle, KRole.WHITE), name(bundle, KRole.WHITE_2),
                name(bundle, KRole.BLACK), name(bundle, KRole.BLACK_2)});
        // Teaching, simul, free and ranked games all use the plain two-player title.
        return bundle.str(KSharedRes.GAME_TITLE, new Object[] {
            name(bundle, KRole.WHITE), name(bundle, KRole.BLACK)});
    }

    private String name(IBundle bundle, Role role) {
        User u = players.get(role);
        // An empty place shows as "-", keeping the title's shape.
        return u == null ? "-" : u.getNameAndRank(bundle);
    }

    /**
     * The path of the record on the file server, "2024/5/17/alpha-bravo.sgf": the start date,
     * then the players (the owner for demonstrations) joined by '-'.
     */
    @Override
    public String getFileName() {
        // id is taken as the start time in milliseconds and formatted in the default time zone. A
        // new formatter is made on each call, since one SimpleDateFormat must not be shared
        // between threads. Months and days have no leading zeros.
        StringBuilder sb = new StringBuilder(
            new SimpleDateFormat("yyyy/M/d/").format(new Date(id)));
        boolean first = true;
        for (Role role : gameType.getMainRoles()) {
            // The owner names the file only for a demonstration. Reviews are named by their
            // players, white before black, in the order getMainRoles lists them.
            if (role == KRole.OWNER && gameType != KGameType.DEMONSTRATION)
                continue;
            User u = players.get(role);
            // Unfilled places are skipped; with no players the name is just the date and ".sgf".
            if (u == null)
                continue;
            if (!first)
                sb.append('-');
            sb.append(u.name);
            first = false;
        }
        return sb.append(".sgf").toString();
    }

    /** Write the summary, as read by read. */
    public void write(DataOutputStream out) throws IOException {
        out.writeLong(id);
        out.writeByte(gameType.id);
        // The count is one byte. read takes it signed and stops at 0, so more than 127 players
        // would read back as none.
        out.writeByte(players.size());
        for (Map.Entry<Role, UserT> e : players.entrySet()) {
            out.writeByte(e.getKey().id);
            e.getValue().write(out);
        }
        out.writeByte(boardSize);
        out.writeByte(handicap);
        out.writeFloat(komi);
        out.writeFloat(score);
        out.writeByte(flags);
    }

    /**
     * Read a summary written by write.
     * @param users Turns each user read into the object to keep for that name
     */
    public static <UserT extends User> KGameSummary<UserT> read(DataInputStream in,
            Function<User, UserT> users) throws IOException {
        long id = in.readLong();
        // The type's id resolves only once KGameType.init has run.
        GameType type = GameType.read(in);
        HashMap<Role, UserT> players = new HashMap<Role, UserT>();
        for (int n = in.readByte(); n > 0; --n) {
            Role role = Role.read(in);
            // users lets the caller put its own object for that name in place of the user read.
            players.put(role, users.apply(User.read(in)));
        }
        int boardSize = in.readByte();
        int handicap = in.readByte();
        float komi = in.readFloat();
        float score = in.readFloat();
        return new KGameSummary<UserT>(id, type, players, boardSize, handicap, komi, score,
            in.readByte());
    }
}
