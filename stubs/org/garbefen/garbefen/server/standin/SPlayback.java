/*
 * Stand-in game server (see GameServer): one user watching a lecture.
 */
package org.garbefen.garbefen.server.standin;

import java.io.IOException;

import org.garbefen.garbefen.shared.Protocol;

/**
 * Plays a lecture to one session: the changes of the record as their times come, at the speed
 * asked for (0 pauses), and the voice while the speed is 1. A seek back starts the record over
 * (event 10) and replays it up to the new position at once.
 */
class SPlayback extends SChannel implements Runnable {
    /** How far behind a voice packet may be and still be sent, in ms. */
    private static final long VOICE_SLACK = 500;

    private final Lecture lecture;
    private float speed = 0;
    private long basePos = 0;
    private long baseTime = System.currentTimeMillis();
    private int nextEvent = 0;
    private int nextAudio = 0;
    private boolean suppressed = false;
    private boolean over = false;
    private boolean stopped = false;

    SPlayback(GameServer server, Lecture lecture) {
        super(server);
        this.lecture = lecture;
    }

    @Override
    int kind() {
        return Protocol.KIND_PLAYBACK;
    }

    @Override
    boolean isOwner(Session s) {
        return false;
    }

    @Override
    void writeHead(Out o, Session s) {
        o.i(id).l(lecture.id);
        try {
            lecture.summary.write(o);
        } catch (IOException excep) {
            throw new IllegalStateException(excep);
        }
        o.l(lecture.length);
    }

    @Override
    void joined(Session s) {
        sendAll(new Out(Protocol.S_PLAYBACK_EVENT).i(id).by(10));
        // The root (rules, players) comes before the client builds its board (event 11).
        sendEvents(0);
        sendAll(new Out(Protocol.S_PLAYBACK_EVENT).i(id).by(11));
        sendAll(new Out(Protocol.S_PLAYBACK_POSITION).i(id).l(0));
        Thread t = new Thread(this, "standin playback " + id);
        t.setDaemon(true);
        t.start();
    }

    @Override
    void left(Session s) {
        stopped = true;
        server.unregister(this);
        server.notifyAll();
    }

    /** Where the playback is now, in ms. */
    private long position() {
        long pos = basePos + (long) ((System.currentTimeMillis() - baseTime) * speed);
        return Math.min(pos, lecture.length);
    }

    private void sendEvents(long upTo) {
        while (nextEvent < lecture.events.size() && lecture.events.get(nextEvent).time <= upTo)
            sendAll(new Out(Protocol.S_SGF_EVENT).i(id).ev(lecture.events.get(nextEvent++).what));
    }

    /** Change speed and position (-1 keeps it); called under the server's lock. */
    void set(float newSpeed, long newPos) {
        long target = newPos < 0 ? position() : Math.min(newPos, lecture.length);
        if (nextEvent > 0 && lecture.events.get(nextEvent - 1).time > target) {
            sendAll(new Out(Protocol.S_PLAYBACK_EVENT).i(id).by(10));
            nextEvent = 0;
        }
        sendEvents(target);
        nextAudio = 0;
        while (nextAudio < lecture.audio.size() && lecture.audio.get(nextAudio).time < target)
            ++nextAudio;
        basePos = target;
        baseTime = System.currentTimeMillis();
        speed = Math.max(newSpeed, 0);
        over = target >= lecture.length && newPos >= 0;
        sendAll(new Out(Protocol.S_PLAYBACK_POSITION).i(id).l(target));
        if (over)
            sendAll(new Out(Protocol.S_PLAYBACK_EVENT).i(id).by(12));
        boolean nowSuppressed = speed != 0 && speed != 1;
        if (nowSuppressed != suppressed) {
            suppressed = nowSuppressed;
            sendAll(new Out(Protocol.S_AUDIO_SUPPRESSED).i(id).b(suppressed));
        }
        server.notifyAll();
    }

    public void run() {
        synchronized (server) {
            while (!stopped) {
                long pos = position();
                sendEvents(pos);
                while (nextAudio < lecture.audio.size() && lecture.audio.get(nextAudio).time <= pos) {
                    Lecture.Timed<byte[]> packet = lecture.audio.get(nextAudio++);
                    if (speed == 1 && packet.time > pos - VOICE_SLACK)
                        sendAll(new Out(Protocol.S_AUDIO).i(id).bytes(packet.what));
                }
                if (speed > 0 && pos >= lecture.length && !over) {
                    over = true;
                    speed = 0;
                    basePos = lecture.length;
                    sendAll(new Out(Protocol.S_PLAYBACK_POSITION).i(id).l(basePos));
                    sendAll(new Out(Protocol.S_PLAYBACK_EVENT).i(id).by(12));
                }
                try {
                    server.wait(speed > 0 ? 20 : 500);
                } catch (InterruptedException excep) {
                    return;
                }
            }
        }
    }
}
