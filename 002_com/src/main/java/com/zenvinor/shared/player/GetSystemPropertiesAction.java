/*
 * Reads the system property named by the JreSecurity property field under privilege, returning
 * null when it is unset.
 */
package com.zenvinor.shared.player;

import java.security.PrivilegedAction;

class GetSystemPropertiesAction implements PrivilegedAction {
    public Object run() {
        return System.getProperties().getProperty(this.security.property);
    }

    private final JreSecurity security;

    GetSystemPropertiesAction(JreSecurity security) {
        this.security = security;
    }
}
