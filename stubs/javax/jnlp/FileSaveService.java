// Stand-in for Java Web Start's javax.jnlp.FileSaveService (the Web Start host is not available
// here). Only the members org.garbefen.util.swing.JnlpInstantiation calls.
package javax.jnlp;

import java.io.IOException;
import java.io.InputStream;

public interface FileSaveService {
    FileContents saveFileDialog(String pathHint, String[] extensions, InputStream stream,
            String name) throws IOException;
}
