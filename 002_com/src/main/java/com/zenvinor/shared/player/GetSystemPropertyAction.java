/*
 * Reads the system property whose name is given to the constructor under privilege; it needs no
 * shared state in JreSecurity, and it returns null when the property is unset.
 */
package com.zenvinor.shared.player;

import java.security.PrivilegedAction;

class GetSystemPropertyAction implements PrivilegedAction {
    public Object run() {
        return System.getProperty(this.propertyName);
    }

    private final JreSecurity security;
    private final String propertyName;

    GetSystemPropertyAction(JreSecurity security, String propertyName) {
        this.security = security;
        this.propertyName = propertyName;
    }
}
