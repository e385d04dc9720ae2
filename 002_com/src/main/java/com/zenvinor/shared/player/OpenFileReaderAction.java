/*
 * Opens the JreSecurity path as a character reader using the platform default encoding; a missing
 * file gives null rather than an exception.
 */
package com.zenvinor.shared.player;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.security.PrivilegedAction;

class OpenFileReaderAction implements PrivilegedAction {
    public Object run() {
        try {
            return new FileReader(this.security.path);
        } catch (FileNotFoundException ex) {
        }
        return null;
    }

    private final JreSecurity security;

    OpenFileReaderAction(JreSecurity security) {
        this.security = security;
    }
}
