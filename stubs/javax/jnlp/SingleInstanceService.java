// Stand-in for Java Web Start's javax.jnlp.SingleInstanceService (the Web Start host is not
// available here). Only the members org.garbefen.util.swing.JnlpInstantiation calls.
package javax.jnlp;

public interface SingleInstanceService {
    void addSingleInstanceListener(SingleInstanceListener listener);
}
