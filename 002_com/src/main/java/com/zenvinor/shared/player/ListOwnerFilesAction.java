/*
 * Lists the children of the JreSecurity file field as File objects, or returns null when that file
 * is not a readable directory.
 */
package com.zenvinor.shared.player;

import java.security.PrivilegedAction;

class ListOwnerFilesAction implements PrivilegedAction {
    public Object run() {
        return this.security.file.listFiles();
    }

    private final JreSecurity security;

    ListOwnerFilesAction(JreSecurity security) {
        this.security = security;
    }
}
