/*
 * Closes a given output stream inside a privileged action, so the close runs with this code's own
 * permissions. A null stream is skipped and a failed close is silently ignored.
 */
package com.zenvinor.shared.player;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivilegedAction;

class CloseOutputStreamAction implements PrivilegedAction {
    public Object run() {
        if (this.stream != null) {
            try {
                this.stream.close();
            } catch (IOException ex) {
            }
        }
        return null;
    }

    private final JreSecurity security;
    private final OutputStream stream;

    CloseOutputStreamAction(JreSecurity security, OutputStream stream) {
        this.security = security;
        this.stream = stream;
    }
}
