/*
 * Reports as a Boolean whether the JreSecurity path names an existing directory; a missing path or
 * a plain file gives false.
 */
package com.zenvinor.shared.player;

import java.io.File;
import java.security.PrivilegedAction;

class IsDirectoryAction implements PrivilegedAction {
    public Object run() {
        File dir = new File(this.security.path);
        if (dir.isDirectory()) {
            return new Boolean(true);
        } else {
            return new Boolean(false);
        }
    }

    private final JreSecurity security;

    IsDirectoryAction(JreSecurity security) {
        this.security = security;
    }
}
