package org.garbefen.garbefen.client;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.garbefen.go.sgf.SgfEvent;
import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.User;

/**
 * A recorded lecture being played back: the server sends the moves at their times, with the
 * teacher's voice. Events (source the playback): SGF_EVENT with an SgfEvent arg, either a change
 * of the record (type below 10) or 10 cleared (the record starts over), 11 started, 12 over, 14
 * position (arg the position in ms, a Long); AUDIO_EVENT (arg a DataInputStream: a short of
 * frames per packet, then one packet of Speex as a 2-byte length and the bytes); AUDIO_OFF_EVENT
 * and AUDIO_ON_EVENT when the voice is held back (at other speeds than 1) or comes back.
 */
public class CPlayback extends CChannel {
    public static final int AUDIO_EVENT = 24;
    public static final int AUDIO_OFF_EVENT = 30;
    public static final int AUDIO_ON_EVENT = 31;
    /**
     * SGF_EVENT carries record changes and also the playback's own state events (types 10 to 14),
     * told apart by the SgfEvent type.
     */
    public static final int SGF_EVENT = 135;

    /** The id of the playback (when it was recorded, ms since 1970). */
    public final long playbackId;
    /** The game the lecture is about. */
    public final GameSummary<User> gameSummary;
    /** The length of the playback in milliseconds. */
    public final long length;

    protected CPlayback(Client client, int id, long playbackId, GameSummary<User> gameSummary,
            long length) {
        super(client, id);
        this.playbackId = playbackId;
        this.gameSummary = gameSummary;
        this.length = length;
    }

    @Override
    public String getDescription() {
        return gameSummary.getLocalDesc();
    }

    /**
     * Play on at a speed (0 pauses, 1 is real time) from a position.
     * @param position The position in ms; -1 keeps the position; past the end goes to the end
     */
    public void sendSetPosition(float speed, long position) {
        // A speed of 0 pauses, and a position of -1 keeps the current one; the fields must stay in
        // this order: channel id, speed, position.
        Protocol.Packet p = client.packet(Protocol.C_PLAYBACK_SET);
        try {
            p.writeInt(id);
            p.writeFloat(speed);
            p.writeLong(position);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        client.send(p);
    }

    @Override
    boolean handle(int type, DataInputStream in) throws IOException {
        switch (type) {
        case Protocol.S_SGF_EVENT:
            emit(SGF_EVENT, Protocol.readSgfEvent(in));
            return true;
        case Protocol.S_PLAYBACK_EVENT:
            // The server's byte becomes the SgfEvent type: 10, 11 or 12 as listed in the class
            // comment.
            emit(SGF_EVENT, new SgfEvent(-1, in.readByte(), null));
            return true;
        case Protocol.S_PLAYBACK_POSITION:
            // The position in ms is boxed as a Long under type 14.
            emit(SGF_EVENT, new SgfEvent(-1, 14, Long.valueOf(in.readLong())));
            return true;
        case Protocol.S_AUDIO: {
            // An int length comes first, then exactly that many bytes. Reading them in full keeps
            // the next message in step, and the listener gets a stream of its own over just this
            // packet.
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            emit(AUDIO_EVENT, new DataInputStream(new ByteArrayInputStream(data)));
            return true;
        }
        case Protocol.S_AUDIO_SUPPRESSED:
            // true means the voice is being held back.
            emit(in.readBoolean() ? AUDIO_OFF_EVENT : AUDIO_ON_EVENT);
            return true;
        default:
            // false makes the client report an unknown message for this channel.
            return false;
        }
    }
}
