/*
 * Returns the absolute path of the JreSecurity file field as a new String, computed under
 * privilege.
 */
package com.zenvinor.shared.player;

import java.security.PrivilegedAction;

class GetAbsolutePathAction implements PrivilegedAction {
    public Object run() {
        return new String(this.security.file.getAbsolutePath());
    }
    private final JreSecurity security;

    GetAbsolutePathAction(JreSecurity security) {
        this.security = security;
    }
}
