package org.garbefen.garbefen.shared;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.garbefen.go.Loc;
import org.garbefen.go.Rules;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.SgfEvent;

/**
 * The wire format between the client and the game server, over one TCP connection. Every message
 * is a frame: an int length, then that many bytes, which start with a short message type (the
 * C_... constants go from client to server, the S_... constants from server to client) followed by
 * the fields listed at each constant, written with DataOutputStream. Users are written with
 * User.write, proposals with Proposal.write, game summaries with KGameSummary.write, tree changes
 * with writeSgfEvent. Channels (rooms, games, challenges, conversations, lists, playbacks) are
 * named by an int id the server gives.
 */
public final class Protocol {
    private Protocol() {}

    /** The longest frame either side accepts. */
    public static final int MAX_FRAME = 1 << 20;

    // Client to server.
    /** name, bool guest, [password if not guest], byte ClientType, long clientId */
    public static final int C_LOGIN = 1;
    /**
     * No fields; the frame is the type alone.
     */
    public static final int C_KEEP_ALIVE = 2;
    /** int seq: answered with S_SYNC_DONE seq after everything sent before it */
    public static final int C_SYNC = 3;
    /** int channel */
    public static final int C_JOIN = 4;
    /** int channel */
    public static final int C_UNJOIN = 5;
    /** int channel, text, bool announcement, bool toAll */
    public static final int C_CHAT = 6;
    /** int channel, name, text: a moderated chat accepted by a moderator */
    public static final int C_MODERATED_CHAT = 7;
    /** int room, int request, bool immediate (no challenge), text, proposal */
    public static final int C_NEW_GAME = 8;
    /** int channel, short x, short y (-1, -1 is a pass) */
    public static final int C_GAME_MOVE = 9;
    /** int channel */
    public static final int C_GAME_RESIGN = 10;
    /** int channel, short x, short y, bool alive */
    public static final int C_GAME_MARK_LIFE = 11;
    /** int channel */
    public static final int C_GAME_DONE = 12;
    /** int channel, sgf event: the owner of an editable game changes the record */
    public static final int C_GAME_EDIT = 13;
    /** int channel, name */
    public static final int C_ADD_ACCESS = 14;
    /** int channel, name */
    public static final int C_REMOVE_ACCESS = 15;
    /** int channel, byte count, (name, byte role)* */
    public static final int C_SET_ROLES = 16;
    /** int channel, byte flag (FLAG_...), bool value */
    public static final int C_SET_FLAG = 17;
    /** int channel */
    public static final int C_DELETE_GAME = 18;
    /** int channel, proposal: a user offers to play on these terms */
    public static final int C_CHALLENGE_SUBMIT = 19;
    /** int channel, proposal: the creator changes the terms */
    public static final int C_CHALLENGE_PROPOSAL = 20;
    /** int channel, proposal: the creator starts the game with these users */
    public static final int C_CHALLENGE_ACCEPT = 21;
    /** int channel, name */
    public static final int C_CHALLENGE_DECLINE = 22;
    /** name, int request */
    public static final int C_CONVO_REQ = 23;
    /** int channel: the user takes no new chats */
    public static final int C_CONVO_NO_CHATS = 24;
    /** name, text, int request */
    public static final int C_LEAVE_MESSAGE = 25;
    /**
     * No fields.
     */
    public static final int C_DELETE_MESSAGES = 26;
    /** name */
    public static final int C_DETAILS_REQ = 27;
    /** name */
    public static final int C_AVATAR_REQ = 28;
    /** byte group, name, notes */
    public static final int C_FRIEND_ADD = 29;
    /** byte group, name */
    public static final int C_FRIEND_REMOVE = 30;
    /** name, int seconds, reason */
    public static final int C_KEEP_OUT = 31;
    /** long start, long end */
    public static final int C_PLAYBACK_LIST_REQ = 32;
    /** long playback id */
    public static final int C_PLAYBACK_START = 33;
    /** int channel, float speed, long position (-1 keeps the position) */
    public static final int C_PLAYBACK_SET = 34;
    /** byte GameContainers ordinal */
    public static final int C_GLOBAL_LIST_REQ = 35;
    /** long game id: join (resume) a game known by its summary */
    public static final int C_JOIN_GAME_ID = 36;
    /** byte game type, short rank guess */
    public static final int C_AUTOMATCH_CREATE = 37;
    /**
     * No fields, like C_TAGS_REQ and C_LOGOUT below.
     */
    public static final int C_AUTOMATCH_CANCEL = 38;
    public static final int C_TAGS_REQ = 39;
    public static final int C_LOGOUT = 40;
    /** int length, bytes: your picture (at most Avatars.MAX_BYTES) */
    public static final int C_AVATAR_UPLOAD = 41;

    // Server to client.
    /** user (you), short count, (long start, long end)* subscriptions */
    public static final int S_LOGIN_OK = 101;
    /** reason: login refused, or the server ends the session; it closes the connection after it */
    public static final int S_LOGIN_FAILED = 102;
    /** long: the id to send at the next login */
    public static final int S_CLIENT_ID = 103;
    /** byte kind (12 info, 13 warning, 14 error), text */
    public static final int S_MESSAGE = 104;
    /** text */
    public static final int S_ANNOUNCE = 105;
    /** int seq */
    public static final int S_SYNC_DONE = 106;
    /** user: new details of a user */
    public static final int S_USER = 107;
    /** int channel, name, description: a room exists */
    public static final int S_ROOM = 108;
    /** int channel, byte kind (KIND_...), then what the kind needs (see Client) */
    public static final int S_JOINED = 109;
    /** int channel */
    public static final int S_UNJOINED = 110;
    /** int channel, user */
    public static final int S_USER_ADDED = 111;
    /** int channel, name */
    public static final int S_USER_REMOVED = 112;
    /** int channel, user (or bool false for none), text, bool announcement, bool moderated */
    public static final int S_CHAT = 113;
    /** int container (-1 for none: news of a game joined), game entry (see Client.readEntry) */
    public static final int S_GAME_ENTRY = 114;
    /** int container, int game channel */
    public static final int S_GAME_ENTRY_REMOVED = 115;
    /** int game channel: the game or challenge is gone */
    public static final int S_GAME_GONE = 116;
    /** int channel, sgf event */
    public static final int S_SGF_EVENT = 117;
    /** int channel, game state (see KCGame.readState) */
    public static final int S_GAME_STATE = 118;
    /** int channel, short count, user* */
    public static final int S_ACCESS_LIST = 119;
    /** int channel, name */
    public static final int S_ACCESS_FAILED = 120;
    /** int channel, challenge state (see CChallenge.readState) */
    public static final int S_CHALLENGE_STATE = 121;
    /** int request, int channel */
    public static final int S_REQUEST_DONE = 122;
    /** int request, text */
    public static final int S_REQUEST_FAILED = 123;
    /** int request, byte result (MSG_...) */
    public static final int S_MESSAGE_LEFT = 124;
    /** short count, (user sender, long date, text)* */
    public static final int S_STORED_MESSAGES = 125;
    /** name, int length, bytes (length 0: no picture) */
    public static final int S_AVATAR = 126;
    /** byte group, short count, (user, notes)* */
    public static final int S_FRIENDS = 127;
    /** byte group, user, notes */
    public static final int S_FRIEND_ADDED = 128;
    /** byte group, name */
    public static final int S_FRIEND_REMOVED = 129;
    /** long start, long end, short count, (long id, bool subscribersOnly, summary)* */
    public static final int S_PLAYBACK_LIST = 130;
    /** int channel, long position in milliseconds */
    public static final int S_PLAYBACK_POSITION = 131;
    /** int channel, byte type (10 cleared, 11 started, 12 over) */
    public static final int S_PLAYBACK_EVENT = 132;
    /** int channel, int length, bytes: short frames per packet, then one Speex packet */
    public static final int S_AUDIO = 133;
    /** int channel, bool suppressed */
    public static final int S_AUDIO_SUPPRESSED = 134;
    /**
     * No fields.
     */
    public static final int S_IDLE_WARNING = 135;
    /** summary: an adjourned game of yours can go on */
    public static final int S_GAME_READY = 136;
    /** byte status */
    public static final int S_AUTOMATCH_STATUS = 137;
    /** short count, (long game id, text)* */
    public static final int S_TAGS = 138;
    /** int channel: the server refuses to let you in */
    public static final int S_CHANNEL_REFUSED = 139;

    /** Kinds of channel in S_JOINED and S_GAME_ENTRY. */
    public static final int KIND_ROOM = 0, KIND_GAME = 1, KIND_CHALLENGE = 2, KIND_CONVO = 3,
        KIND_DETAILS = 4, KIND_PLAYBACK = 5, KIND_GLOBAL = 6;

    /** Flags of C_SET_FLAG. */
    public static final int FLAG_EVENT = 0, FLAG_RECORDED = 1, FLAG_SUBSCRIBERS_ONLY = 2;

    /** Results of C_LEAVE_MESSAGE: the event types the client sends to the request's listener. */
    public static final int MSG_LEFT = 101, MSG_NO_SUCH_USER = 102, MSG_USER_ONLINE = 103,
        MSG_REFUSED = 117;

    /**
     * A message being written: the type first, then the fields; send writes the frame.
     */
    public static class Packet extends DataOutputStream {
        public Packet(int type) {
            // The buffer becomes this.out, which send reads back.
            super(new ByteArrayOutputStream());
            try {
                // Writing to a ByteArrayOutputStream does not fail, so the wrapping never fires in
                // practice.
                writeShort(type);
            } catch (IOException excep) {
                throw new RuntimeException(excep);
            }
        }

        /** Write the frame to out (which the caller must not share with a writer of another frame). */
        public void send(OutputStream out) throws IOException {
            ByteArrayOutputStream bytes = (ByteArrayOutputStream) this.out;
            DataOutputStream dout = new DataOutputStream(out);
            // The length counts the two type bytes: a packet holding only its type is sent as
            // length 2, then the type.
            dout.writeInt(bytes.size());
            // The buffer is not reset, so a second send repeats the same frame.
            bytes.writeTo(dout);
            // Pushes the frame out now in case out is buffered.
            dout.flush();
        }
    }

    /**
     * Read one frame.
     * @return the frame's bytes as a stream; read the short type first
     * @throws IOException on a bad length or when the stream ends
     */
    public static DataInputStream readFrame(DataInputStream in) throws IOException {
        int len = in.readInt();
        // The smallest frame is the two type bytes. The limit of 1 << 20 is 1,048,576 bytes, and
        // it is checked before allocating, so a bad length never creates a huge array.
        if (len < 2 || len > MAX_FRAME)
            throw new IOException("Bad frame length " + len);
        byte[] data = new byte[len];
        // Blocks until the whole frame is in; a stream that ends inside a frame throws
        // EOFException.
        in.readFully(data);
        // Reading past the frame's end throws EOFException and never reaches into the next frame.
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    public static void writeRules(DataOutputStream out, Rules rules) throws IOException {
        // The field order and widths must match readRules. Type, size, handicap and time system go
        // out as signed bytes, so values above 127 read back negative.
        out.writeByte(rules.getType());
        out.writeByte(rules.getSize());
        out.writeByte(rules.getHandicap());
        out.writeFloat(rules.getKomi());
        out.writeByte(rules.getTimeSystem());
        out.writeInt(rules.getMainTime());
        out.writeInt(rules.getByoYomiTime());
        // Periods and stones go out as shorts, with values up to 32767.
        out.writeShort(rules.getByoYomiPeriods());
        out.writeShort(rules.getByoYomiStones());
    }

    public static Rules readRules(DataInputStream in) throws IOException {
        Rules rules = new Rules();
        // A value the first five setters reject becomes a protocol error rather than an unchecked
        // exception.
        try {
            rules.setType(in.readByte());
            rules.setSize(in.readByte());
            rules.setHandicap(in.readByte());
            rules.setKomi(in.readFloat());
            rules.setTimeSystem(in.readByte());
        } catch (IllegalArgumentException excep) {
            throw new IOException("Bad rules: " + excep.getMessage());
        }
        rules.setMainTime(in.readInt());
        rules.setByoYomiTime(in.readInt());
        rules.setByoYomiPeriods(in.readShort());
        rules.setByoYomiStones(in.readShort());
        return rules;
    }

    private static void writeLoc(DataOutputStream out, Loc loc) throws IOException {
        // One signed byte each.
        out.writeByte(loc.x);
        out.writeByte(loc.y);
    }

    private static Loc readLoc(DataInputStream in) throws IOException {
        int x = in.readByte(), y = in.readByte();
        // (-1, -1) is a pass, as in C_GAME_MOVE.
        if (x == -1 && y == -1)
            return Loc.PASS;
        try {
            // Any other value that is not a board point becomes an IOException.
            return Loc.get(x, y);
        } catch (IllegalArgumentException excep) {
            throw new IOException(excep.getMessage());
        }
    }

    /** Write a property: its type, then the fields its type holds (see the Prop constructors). */
    public static void writeProp(DataOutputStream out, Prop prop) throws IOException {
        // The type goes out first so readProp can pick the same branch. Each branch here must
        // write exactly what the matching branch there reads, or the rest of the frame is misread.
        out.writeByte(prop.type);
        switch (prop.type) {
        case Prop.RULES:
            writeRules(out, prop.getRules());
            break;
        case Prop.UNKNOWN:
            // writeUTF takes at most 65535 encoded bytes; a longer text throws
            // UTFDataFormatException.
            out.writeUTF(prop.getText());
            // readProp reads this count as a signed short.
            out.writeShort(prop.getValues().size());
            for (String v : prop.getValues())
                out.writeUTF(v);
            break;
        case Prop.MOVE: case Prop.ADD_STONE: case Prop.TERRITORY:
            out.writeByte(prop.getColor());
            writeLoc(out, prop.getLoc());
            break;
        case Prop.CIRCLE: case Prop.TRIANGLE: case Prop.SQUARE: case Prop.DAME: case Prop.CROSS:
            writeLoc(out, prop.getLoc());
            break;
        case Prop.LABEL:
            writeLoc(out, prop.getLoc());
            out.writeUTF(prop.getText());
            break;
        case Prop.PLAYER_NAME: case Prop.PLAYER_RANK: case Prop.PLAYER_TEAM:
            out.writeByte(prop.getColor());
            out.writeUTF(prop.getText());
            break;
        case Prop.TIME_LEFT:
            out.writeByte(prop.getColor());
            out.writeFloat(prop.getFloat());
            out.writeInt(prop.getInt());
            break;
        case Prop.RESULT:
            out.writeByte(prop.getInt());
            out.writeFloat(prop.getFloat());
            break;
        case Prop.WHOSE_MOVE:
            out.writeByte(prop.getColor());
            break;
        default:
            // The game information texts, comments and node names.
            out.writeUTF(prop.getText() == null ? "" : prop.getText());
            break;
        }
    }

    public static Prop readProp(DataInputStream in) throws IOException {
        int type = in.readByte();
        switch (type) {
        case Prop.RULES:
            return new Prop(type, readRules(in));
        case Prop.UNKNOWN: {
            String name = in.readUTF();
            List<String> values = new ArrayList<String>();
            // A zero or negative count gives an empty list.
            for (int n = in.readShort(); n > 0; --n)
                values.add(in.readUTF());
            return Prop.unknown(name, values);
        }
        case Prop.MOVE: case Prop.ADD_STONE: case Prop.TERRITORY: {
            // The colour comes before the point, as writeProp put them.
            int color = in.readByte();
            return new Prop(type, color, readLoc(in));
        }
        case Prop.CIRCLE: case Prop.TRIANGLE: case Prop.SQUARE: case Prop.DAME: case Prop.CROSS:
            return new Prop(type, readLoc(in));
        case Prop.LABEL: {
            Loc loc = readLoc(in);
            return new Prop(type, loc, in.readUTF());
        }
        case Prop.PLAYER_NAME: case Prop.PLAYER_RANK: case Prop.PLAYER_TEAM: {
            int color = in.readByte();
            return new Prop(type, color, in.readUTF());
        }
        case Prop.TIME_LEFT: {
            int color = in.readByte();
            float f = in.readFloat();
            return new Prop(type, color, f, in.readInt());
        }
        case Prop.RESULT: {
            int value = in.readByte();
            return new Prop(type, value, in.readFloat());
        }
        case Prop.WHOSE_MOVE:
            return new Prop(type, (int) in.readByte());
        default:
            // Reads one text, as the default branch of writeProp writes. A type that one side
            // handles in its own branch and the other does not throws the rest of the frame out of
            // step.
            return new Prop(type, in.readUTF());
        }
    }

    /**
     * Write a tree change (type below 10) as its type, node id and arg; the playback types 10 and
     * up carry no arg except 14 (a position, long).
     */
    public static void writeSgfEvent(DataOutputStream out, SgfEvent event) throws IOException {
        // Every event carries its type and node id, even when it has no arg.
        out.writeByte(event.type);
        out.writeInt(event.nodeId);
        switch (event.type) {
        // Types 0 to 2 carry a property, 4 and 5 two ints, and 14 a long. Type 3 and the rest
        // carry nothing after the node id.
        case 0: case 1: case 2:
            writeProp(out, (Prop) event.arg);
            break;
        case 4: case 5: {
            // arg must be an int array of at least two; only the first two are sent.
            int[] args = (int[]) event.arg;
            out.writeInt(args[0]);
            out.writeInt(args[1]);
            break;
        }
        case 14:
            // Any Number is accepted and goes out as a long; it reads back as a Long.
            out.writeLong(((Number) event.arg).longValue());
            break;
        default:
            break;
        }
    }

    public static SgfEvent readSgfEvent(DataInputStream in) throws IOException {
        int type = in.readByte();
        int nodeId = in.readInt();
        Object arg = null;
        switch (type) {
        case 0: case 1: case 2:
            arg = readProp(in);
            break;
        case 4: case 5:
            arg = new int[] {in.readInt(), in.readInt()};
            break;
        case 14:
            arg = Long.valueOf(in.readLong());
            break;
        default:
            break;
        }
        // The constructor takes the node id before the type, the reverse of the wire order.
        return new SgfEvent(nodeId, type, arg);
    }
}
