/*
 * Loads the resource named by the JreSecurity path relative to its resourceClass. Any exception is
 * logged to standard output together with the path and becomes null; a resource that is not found
 * also yields null.
 */
package com.zenvinor.shared.player;

import java.security.PrivilegedAction;

class OpenResourceStreamAction implements PrivilegedAction {
    public Object run() {
        try {
            return this.security.resourceClass.getResourceAsStream(this.security.
                    path);
        } catch (Exception ex) {
            System.out.println("JreSecurity issue getting resource stream for: "
                               + this.security.path);
        }
        return null;
    }

    private final JreSecurity security;

    OpenResourceStreamAction(JreSecurity security) {
        this.security = security;
    }
}
