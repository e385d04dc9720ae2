/*
 * Returns the file-system roots from File.listRoots under privilege; the JreSecurity reference is
 * only stored.
 */
package com.zenvinor.shared.player;

import java.io.File;
import java.security.PrivilegedAction;

class ListRootsAction implements PrivilegedAction {
    public Object run() {
        return File.listRoots();
    }

    private final JreSecurity security;

    ListRootsAction(JreSecurity security) {
        this.security = security;
    }
}
