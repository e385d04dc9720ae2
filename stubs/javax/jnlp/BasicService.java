// Stand-in for Java Web Start's javax.jnlp.BasicService (the Web Start host is not available
// here). Only the members org.garbefen.util.swing.JnlpInstantiation calls.
package javax.jnlp;

import java.net.URL;

public interface BasicService {
    URL getCodeBase();

    boolean showDocument(URL url);
}
