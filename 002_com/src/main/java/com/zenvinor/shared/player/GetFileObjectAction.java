/*
 * Wraps the current JreSecurity path in a new File under privilege; building the File does not
 * touch the file system.
 */
package com.zenvinor.shared.player;

import java.io.File;
import java.security.PrivilegedAction;

class GetFileObjectAction implements PrivilegedAction {
    public Object run() {
        return new File(this.security.path);
    }

    private final JreSecurity security;

    GetFileObjectAction(JreSecurity security) {
        this.security = security;
    }
}
