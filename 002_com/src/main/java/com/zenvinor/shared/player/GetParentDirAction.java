/*
 * Returns the parent of the JreSecurity path as a File, or null when the path has no parent part,
 * as with a bare name like "a.txt".
 */
package com.zenvinor.shared.player;

import java.io.File;
import java.security.PrivilegedAction;

class GetParentDirAction implements PrivilegedAction {
    public Object run() {
        String parentPath = new File(this.security.path).getParent();
        if (parentPath != null) {
            return new File(parentPath);
        }
        return null;
    }

    private final JreSecurity security;

    GetParentDirAction(JreSecurity security) {
        this.security = security;
    }
}
