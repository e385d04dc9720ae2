// Stand-in for Java Web Start's javax.jnlp.UnavailableServiceException (the Web Start host is
// not available here).
package javax.jnlp;

public class UnavailableServiceException extends Exception {
    public UnavailableServiceException() {
    }

    public UnavailableServiceException(String message) {
        super(message);
    }
}
