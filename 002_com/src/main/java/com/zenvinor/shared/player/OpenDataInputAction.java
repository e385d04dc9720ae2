/*
 * Wraps the input stream of the JreSecurity connection in a DataInputStream for typed reads. If
 * the stream cannot be obtained, null is returned instead of an exception.
 */
package com.zenvinor.shared.player;

import java.io.DataInputStream;
import java.io.IOException;
import java.security.PrivilegedAction;

class OpenDataInputAction implements PrivilegedAction {
    public Object run() {
        try {
            return new DataInputStream(this.security.connection.
                                       getInputStream());
        } catch (IOException ex) {
        }
        return null;
    }

    private final JreSecurity security;

    OpenDataInputAction(JreSecurity security) {
        this.security = security;
    }
}
