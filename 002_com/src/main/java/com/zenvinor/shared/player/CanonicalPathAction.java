/*
 * Resolves the path held by a JreSecurity object to its canonical form, as the body of a
 * PrivilegedAction. If resolution throws IOException, the unresolved path is returned instead.
 */
package com.zenvinor.shared.player;

import java.io.File;
import java.io.IOException;
import java.security.PrivilegedAction;

class CanonicalPathAction
    implements PrivilegedAction
{

    public Object run()
    {
        try
        {
            return (new File(jreSecurity.path)).getCanonicalPath();
        }
        catch(IOException ioe)
        {
            return jreSecurity.path;
        }
    }

    CanonicalPathAction(JreSecurity theJreSecurity)
    {
    	jreSecurity = theJreSecurity;        
    }

    private final JreSecurity jreSecurity;
}
