// Stand-in for Java Web Start's javax.jnlp.ServiceManager. The services it hands out come from a
// Web Start host, and there is none on this machine, so no service is ever registered and lookup
// fails for every name, as the real class does when the program is not started by Web Start.
package javax.jnlp;

public final class ServiceManager {
    private ServiceManager() {
    }

    public static Object lookup(String name) throws UnavailableServiceException {
        throw new UnavailableServiceException("No Web Start host: " + name + " is not available");
    }
}
