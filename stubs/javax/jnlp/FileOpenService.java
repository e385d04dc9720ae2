// Stand-in for Java Web Start's javax.jnlp.FileOpenService (the Web Start host is not available
// here). Only the members org.garbefen.util.swing.JnlpInstantiation calls.
package javax.jnlp;

import java.io.IOException;

public interface FileOpenService {
    FileContents openFileDialog(String pathHint, String[] extensions) throws IOException;
}
