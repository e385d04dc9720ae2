package org.garbefen.garbefen.client;

/**
 * Decides on which thread the client handles what the server sends. The client hands every
 * received message to runSynchronized, in order; the model changes and events of that message
 * happen inside the runnable. A GUI runs them on its event thread (GuiConnMutex).
 */
public interface ConnMutex {
    /** Called once when the client starts. */
    void go();

    /** Run the runnable after those handed in before, serialized with the user's actions. */
    void runSynchronized(Runnable runnable);

    /** Called once when the connection is over. */
    void close();
}
