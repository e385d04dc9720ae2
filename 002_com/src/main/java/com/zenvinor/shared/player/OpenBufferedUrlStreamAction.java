/*
 * Opens the JreSecurity URL and wraps its stream in a BufferedInputStream under privilege. An I/O
 * failure is swallowed and null is returned, so callers must check for null.
 */
package com.zenvinor.shared.player;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.security.PrivilegedAction;

class OpenBufferedUrlStreamAction implements PrivilegedAction {
    public Object run() {
        try {
            return new BufferedInputStream(this.security.url.openStream());
        } catch (IOException ex) {
        }
        return null;
    }

    private final JreSecurity security;

    OpenBufferedUrlStreamAction(JreSecurity security) {
        this.security = security;
    }
}
