/*
 * Stand-in game server (see GameServer): a message being built, with chainable writers.
 */
package org.garbefen.garbefen.server.standin;

import java.io.IOException;

import org.garbefen.go.sgf.SgfEvent;
import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.User;

/** A Protocol.Packet whose writers return the packet (the buffer is in memory and cannot fail). */
class Out extends Protocol.Packet {
    Out(int type) {
        super(type);
    }

    private static RuntimeException fail(IOException excep) {
        return new IllegalStateException(excep);
    }

    Out i(int v) {
        try { writeInt(v); } catch (IOException e) { throw fail(e); }
        return this;
    }

    Out sh(int v) {
        try { writeShort(v); } catch (IOException e) { throw fail(e); }
        return this;
    }

    Out by(int v) {
        try { writeByte(v); } catch (IOException e) { throw fail(e); }
        return this;
    }

    Out l(long v) {
        try { writeLong(v); } catch (IOException e) { throw fail(e); }
        return this;
    }

    Out f(float v) {
        try { writeFloat(v); } catch (IOException e) { throw fail(e); }
        return this;
    }

    Out b(boolean v) {
        try { writeBoolean(v); } catch (IOException e) { throw fail(e); }
        return this;
    }

    Out s(String v) {
        try { writeUTF(v); } catch (IOException e) { throw fail(e); }
        return this;
    }

    Out u(User user) {
        try { user.write(this); } catch (IOException e) { throw fail(e); }
        return this;
    }

    Out bytes(byte[] data) {
        try { writeInt(data.length); write(data); } catch (IOException e) { throw fail(e); }
        return this;
    }

    Out ev(SgfEvent event) {
        try { Protocol.writeSgfEvent(this, event); } catch (IOException e) { throw fail(e); }
        return this;
    }
}
