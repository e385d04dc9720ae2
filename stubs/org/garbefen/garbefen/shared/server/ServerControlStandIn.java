/*
 * Stand-in for the game server's ServerControl. The game server is not rebuilt; this RMI object,
 * bound on this machine under ServerControl.RMI_URL (Config rmiServerHost), only records the calls
 * it gets, so that the web side's notices can be seen.
 */
package org.garbefen.garbefen.shared.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

@SuppressWarnings("serial")
public class ServerControlStandIn extends UnicastRemoteObject implements ServerControl {
    private static final Logger LOGGER = Logger.getLogger(ServerControlStandIn.class.getName());

    /** Server sockets that listen on the loopback address only. */
    private static final RMIServerSocketFactory LOOPBACK = new RMIServerSocketFactory() {
        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }
        @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass(); }
        @Override public int hashCode() { return 1; }
    };

    private static Registry registry;
    private final List<String> calls = new ArrayList<String>();

    private ServerControlStandIn() throws RemoteException {
        super(0, null, LOOPBACK);
    }

    /**
     * Bind a new stand-in under RMI_URL, starting the RMI registry on this machine if needed.
     * @return The stand-in
     */
    public static synchronized ServerControlStandIn bind() throws Exception {
        if (System.getProperty("java.rmi.server.hostname") == null)
            System.setProperty("java.rmi.server.hostname", "localhost");
        if (registry == null) {
            int port = URI.create("rmi:" + RMI_URL).getPort();
            try {
                registry = LocateRegistry.createRegistry(port, null, LOOPBACK);
            } catch (ExportException excep) {
                registry = LocateRegistry.getRegistry("localhost", port);
            }
        }
        ServerControlStandIn standIn = new ServerControlStandIn();
        Naming.rebind(RMI_URL, standIn);
        return standIn;
    }

    public void subscriptionUpdated(int accountId) {
        record("subscriptionUpdated " + accountId);
    }

    public void refreshBadNamesList() {
        record("refreshBadNamesList");
    }

    private synchronized void record(String call) {
        LOGGER.info("ServerControl stand-in got " + call);
        calls.add(call);
    }

    /** @return The calls received so far, oldest first, e.g. "subscriptionUpdated 7". */
    public synchronized List<String> getCalls() {
        return new ArrayList<String>(calls);
    }

    /** Forget the calls received so far. */
    public synchronized void clear() {
        calls.clear();
    }

    /** Run the stand-in on its own until the process is stopped. */
    public static void main(String[] args) throws Exception {
        bind();
        System.out.println("ServerControl stand-in bound at " + RMI_URL);
        Thread.currentThread().join();
    }
}
