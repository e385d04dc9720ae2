/*
 * Opens the JreSecurity URL through UrlConnector2, passing true as its second argument, and
 * returns the connection's input stream. Any IOException, whether from connecting or from reading,
 * becomes a null result, which callers must test.
 */
package com.zenvinor.shared.player;

import com.zenvinor.shared.util.UrlConnector2;

import java.io.IOException;
import java.net.URLConnection;
import java.security.PrivilegedAction;

class OpenCachedUrlStreamAction implements PrivilegedAction {
    public Object run() {
        try {
            URLConnection connection = UrlConnector2.getInstance().
                                       openConnection(this.security.url, true);
            return connection.getInputStream();
        } catch (IOException ex) {
            return null;
        }
    }

    private final JreSecurity security;

    OpenCachedUrlStreamAction(JreSecurity security) {
        this.security = security;
    }
}
