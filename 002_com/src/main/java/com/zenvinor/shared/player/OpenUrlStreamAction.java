/*
 * Opens the JreSecurity URL's stream directly, without buffering, under privilege; an I/O failure
 * gives null.
 */
package com.zenvinor.shared.player;

import java.io.IOException;
import java.security.PrivilegedAction;

class OpenUrlStreamAction implements PrivilegedAction {
    public Object run() {
        try {
            return this.security.url.openStream();
        } catch (IOException ex) {
        }
        return null;
    }

    private final JreSecurity security;

    OpenUrlStreamAction(JreSecurity security) {
        this.security = security;
    }
}
