package org.garbefen.garbefen.shared.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.garbefen.garbefen.Config;

/**
 * What the web side may ask of the game server, over RMI. The game server binds its object under
 * RMI_URL; callers look it up with java.rmi.Naming.
 */
public interface ServerControl extends Remote {
    /** Where the game server binds its ServerControl; the host comes from Config rmiServerHost. */
    String RMI_URL = "//" + Config.get("rmiServerHost") + "/ServerControl";

    /**
     * The subscriptions of an account changed in the database; reload them.
     * @param accountId The account id
     */
    void subscriptionUpdated(int accountId) throws RemoteException;

    /** The list of names that may not be used changed in the database; reload it. */
    void refreshBadNamesList() throws RemoteException;
}
