/*
 * Opens a FileInputStream on the JreSecurity path under privilege; if the file is missing or
 * cannot be opened, null is returned instead of an exception.
 */
package com.zenvinor.shared.player;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.PrivilegedAction;

class OpenFileInputStreamAction implements PrivilegedAction {
    public Object run() {
        try {
            return new FileInputStream(this.security.path);
        } catch (IOException ex) {
        }
        return null;
    }
    private final JreSecurity security;

    OpenFileInputStreamAction(JreSecurity security) {
        this.security = security;
    }
}
