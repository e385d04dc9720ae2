package org.garbefen.util;

import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The order in which the locks of a class may be taken. Each class that synchronizes on its
 * objects holds one LockOrder; <code>a.addInnerOrder(b)</code> says that a thread holding a lock of
 * a's class may go on to take a lock of b's class (directly or through further inner orders), and
 * never the other way round. The checks are meant to run inside <code>assert</code> statements, so
 * they cost nothing unless assertions are enabled.
 */
public class LockOrder {
    /** All lock orders, by the name of their class. */
    private static final HashMap<String, LockOrder> ORDERS = new HashMap<String, LockOrder>();

    private final Class<?> lockClass;
    /**
     * Direct inner orders only; read and written under the ORDERS lock.
     */
    private final List<LockOrder> inner = new ArrayList<LockOrder>();

    /**
     * Construct the lock order for a class.
     * @param lockClass The class whose objects are locked
     */
    public LockOrder(Class<?> lockClass) {
        this.lockClass = lockClass;
        synchronized (ORDERS) {
            // A second LockOrder for the same class name replaces the first in every lookup.
            ORDERS.put(lockClass.getName(), this);
        }
    }

    /**
     * Allow locks of another order to be taken while a lock of this order is held.
     * @param innerOrder The order that may be taken inside this one
     * @return true, or false if this would make a loop (the inner order already comes before this
     *   one)
     */
    public boolean addInnerOrder(LockOrder innerOrder) {
        synchronized (ORDERS) {
            // If innerOrder already reaches this one, the new edge would close a loop; an order is
            // never its own inner order.
            if (innerOrder == this || innerOrder.reaches(this, new HashSet<LockOrder>())) {
                return false;
            }
            // Avoids duplicate edges in the graph that reaches walks.
            if (!inner.contains(innerOrder)) {
                inner.add(innerOrder);
            }
            return true;
        }
    }

    /**
     * Test whether the current thread may lock an object, given the locks it already holds.
     * @param lock The object about to be locked
     * @return true if the lock may be taken
     * @throws AssertionError if a lock already held must not be held while taking this one
     */
    public static boolean testAcquire(Object lock) {
        // The nearest superclass with an order decides, so subclasses share it.
        LockOrder target = orderOf(lock.getClass());
        if (target == null) {
            return true;
        }
        ThreadMXBean bean = ManagementFactory.getThreadMXBean();
        // Where the JVM cannot report held monitors, every acquire passes.
        if (!bean.isObjectMonitorUsageSupported()) {
            return true;
        }
        // Only synchronized monitors are listed; java.util.concurrent locks are not seen.
        ThreadInfo[] infos = bean.getThreadInfo(
            new long[] { Thread.currentThread().getId() }, true, false);
        if (infos.length == 0 || infos[0] == null) {
            return true;
        }
        // Identity hashes can repeat, so the class name is compared too; a different object of the
        // same class with the same hash counts as taken again.
        int lockHash = System.identityHashCode(lock);
        for (MonitorInfo held : infos[0].getLockedMonitors()) {
            if (held.getIdentityHashCode() == lockHash
                && held.getClassName().equals(lock.getClass().getName())) {
                // Taking a lock already held again is always allowed.
                continue;
            }
            // Held locks of classes with no order impose no rule.
            LockOrder outer = orderOf(held.getClassName());
            if (outer == null) {
                continue;
            }
            synchronized (ORDERS) {
                // Example: after a.addInnerOrder(b), holding an a and taking a b passes; holding a
                // b and taking an a throws, as does holding one a and taking another.
                if (outer == target || !outer.reaches(target, new HashSet<LockOrder>())) {
                    throw new AssertionError("Taking a lock of " + target.lockClass.getName()
                        + " while holding a lock of " + outer.lockClass.getName()
                        + " breaks the lock order");
                }
            }
        }
        // Always true, so the call can stand as an assert expression.
        return true;
    }

    /** True if the given order is an inner order of this one, directly or not. */
    private boolean reaches(LockOrder order, HashSet<LockOrder> seen) {
        // Each order is walked once, which also ends the walk if the graph ever holds a loop.
        if (!seen.add(this)) {
            return false;
        }
        for (LockOrder next : inner) {
            if (next == order || next.reaches(order, seen)) {
                return true;
            }
        }
        return false;
    }

    private static LockOrder orderOf(Class<?> cl) {
        synchronized (ORDERS) {
            // Stops after Object, whose superclass is null.
            for (; cl != null; cl = cl.getSuperclass()) {
                LockOrder order = ORDERS.get(cl.getName());
                if (order != null) {
                    return order;
                }
            }
            return null;
        }
    }

    /**
     * A held lock's class may have no order of its own, so a miss is resolved to a Class and its
     * superclasses are searched.
     */
    private static LockOrder orderOf(String className) {
        synchronized (ORDERS) {
            LockOrder order = ORDERS.get(className);
            if (order != null) {
                return order;
            }
        }
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // false keeps the class from being initialized here.
            return orderOf(Class.forName(className, false,
                loader != null ? loader : LockOrder.class.getClassLoader()));
        } catch (ClassNotFoundException | LinkageError excep) {
            // A class that cannot be loaded is treated as having no order.
            return null;
        }
    }
}
