/*
 * Returns the entries of the directory at the JreSecurity path as File objects, or null when that
 * path is not a directory or cannot be read.
 */
package com.zenvinor.shared.player;

import java.io.File;
import java.security.PrivilegedAction;

class ListFilesAction implements PrivilegedAction {
    public Object run() {
        return (new File(this.security.path)).listFiles();
    }

    private final JreSecurity security;

    ListFilesAction(JreSecurity security) {
        this.security = security;
    }
}
