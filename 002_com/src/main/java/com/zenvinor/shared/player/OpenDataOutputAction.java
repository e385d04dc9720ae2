/*
 * Wraps the output stream of the JreSecurity connection in a DataOutputStream for typed writes. If
 * the stream cannot be obtained, null is returned instead of an exception.
 */
package com.zenvinor.shared.player;

import java.io.DataOutputStream;
import java.io.IOException;
import java.security.PrivilegedAction;

class OpenDataOutputAction implements PrivilegedAction {
    public Object run() {
        try {
            return new DataOutputStream(this.security.connection.
                                        getOutputStream());
        } catch (IOException ex) {
        }
        return null;
    }

    private final JreSecurity security;

    OpenDataOutputAction(JreSecurity security) {
        this.security = security;
    }
}
