/*
 * Returns the entry names in the directory at the JreSecurity path, or null when that path is not
 * a directory or cannot be read.
 */
package com.zenvinor.shared.player;

import java.io.File;
import java.security.PrivilegedAction;

class ListFileNamesAction implements PrivilegedAction {
    public Object run() {
        return (new File(this.security.path)).list();
    }

    private final JreSecurity security;

    ListFileNamesAction(JreSecurity security) {
        this.security = security;
    }
}
