/*
 * Opens the JreSecurity path for reading bytes under privilege; a missing or unreadable file gives
 * null rather than an exception.
 */
package com.zenvinor.shared.player;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.PrivilegedAction;

class OpenFileInputAction implements PrivilegedAction {
    public Object run() {
        try {
            return new FileInputStream(this.security.path);
        } catch (IOException ex) {
        }
        return null;
    }
    private final JreSecurity security;

    OpenFileInputAction(JreSecurity security) {
        this.security = security;
    }
}
