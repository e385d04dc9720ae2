/*
 * Opens a FileReader on the JreSecurity path under privilege, decoding with the platform default
 * encoding; a missing file returns null instead of throwing.
 */
package com.zenvinor.shared.player;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.security.PrivilegedAction;

class OpenSourceReaderAction implements PrivilegedAction {
    public Object run() {
        try {
            return new FileReader(this.security.path);
        } catch (FileNotFoundException ex) {
        }
        return null;
    }

    private final JreSecurity security;

    OpenSourceReaderAction(JreSecurity security) {
        this.security = security;
    }
}
