/*
 * Reports, as a Boolean, whether the JreSecurity object's file exists, as the body of a
 * PrivilegedAction.
 */
package com.zenvinor.shared.player;

import java.security.PrivilegedAction;

class FileExistsAction
    implements PrivilegedAction
{

    public Object run()
    {
        return new Boolean(jreSecurity.file.exists());
    }

    FileExistsAction(JreSecurity theJreSecurity)
    {
    	jreSecurity = theJreSecurity;        
    }

    private final JreSecurity jreSecurity;
}
