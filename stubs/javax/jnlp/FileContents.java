// Stand-in for Java Web Start's javax.jnlp.FileContents (the Web Start host is not available
// here). Only the members org.garbefen.util.swing.JnlpInstantiation calls.
package javax.jnlp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileContents {
    String getName() throws IOException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream(boolean overwrite) throws IOException;

    boolean canRead() throws IOException;

    boolean canWrite() throws IOException;
}
