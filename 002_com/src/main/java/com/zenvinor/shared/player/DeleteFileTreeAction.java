/*
 * Deletes the file or directory at the given path under privilege. For a directory, each child is
 * first removed through deleteRecursively on the shared JreSecurity, since a non-empty directory
 * cannot be deleted. A delete that fails is not reported, and a fresh Object is returned on every
 * path.
 */
package com.zenvinor.shared.player;

import java.io.File;
import java.security.PrivilegedAction;

class DeleteFileTreeAction implements PrivilegedAction {
    public Object run() {
        File fobj = new File(this.path);

        if (!fobj.isFile()) {
            File[] childlist = fobj.listFiles();
            if (childlist != null) {
                for (int i = 0; i < childlist.length; i++) {
                    File f = childlist[i];

                    this.security.deleteRecursively(f.getAbsolutePath());
                }
            }

            fobj.delete();
        } else {
            // A plain file whose name is "." or ".." is left in place.
            if (fobj.getName().equals(".") || fobj.getName().equals("..")) {
                return new Object();
            }

            fobj.delete();
        }
        return new Object();
    }

    private final JreSecurity security;
    private final String path;

    DeleteFileTreeAction(JreSecurity security, String path) {
        this.security = security;
        this.path = path;
    }
}
