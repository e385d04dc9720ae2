/*
 * Creates the directory named by the JreSecurity path, including any missing parents, but only
 * when pathExists reports it absent. The mkdirs result is ignored and null is returned.
 */
package com.zenvinor.shared.player;

import java.io.File;
import java.security.PrivilegedAction;

class CreateDirectoryAction implements PrivilegedAction {
    public Object run() {
        if (!this.security.pathExists(this.security.path)) {
            File dir = new File(this.security.path);
            dir.mkdirs();
        }
        return null;
    }

    private final JreSecurity security;

    CreateDirectoryAction(JreSecurity security) {
        this.security = security;
    }
}
