/*
 * Opens the JreSecurity path for writing, creating the file or truncating it. If it cannot be
 * opened, for example because it names a directory, null is returned.
 */
package com.zenvinor.shared.player;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.PrivilegedAction;

class OpenFileOutputAction implements PrivilegedAction {
    public Object run() {
        try {
            return new FileOutputStream(this.security.path);
        } catch (FileNotFoundException ex) {
        }
        return null;
    }

    private final JreSecurity security;

    OpenFileOutputAction(JreSecurity security) {
        this.security = security;
    }
}
