// Stand-in for Java Web Start's javax.jnlp.PersistenceService (the Web Start host is not
// available here). Only the members org.garbefen.util.swing.JnlpInstantiation calls.
package javax.jnlp;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public interface PersistenceService {
    long create(URL url, long maxSize) throws MalformedURLException, IOException;

    FileContents get(URL url) throws MalformedURLException, IOException;
}
