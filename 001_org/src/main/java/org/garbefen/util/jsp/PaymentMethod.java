/*
 * Lists payment methods, each with a flag for whether it is a real payment and a lowercase SQL
 * name. A lazily built map turns stored names back into values, in the same way as
 * InvoiceState.get.
 */
package org.garbefen.util.jsp;

import java.util.HashMap;
import java.util.Locale;

/** Various methods of payment */
public enum PaymentMethod {
    AUTHORIZE_NET(true),
    PAYPAL(true),
    TOURNAMENT(false),
    NONE(false);

    /**
     * True only for AUTHORIZE_NET and PAYPAL.
     */
    public final boolean isPayment;
    public final String sqlName;
    private static HashMap<String, PaymentMethod> nameToPayment;

    PaymentMethod(boolean isPayment) {
        this.isPayment = isPayment;
        // For example, AUTHORIZE_NET becomes "authorize_net".
        this.sqlName = name().toLowerCase(Locale.US);
    }

    /**
     * Unknown names, and null, throw IllegalArgumentException.
     */
    public static PaymentMethod get(String sqlName) {
        PaymentMethod result;
        if (nameToPayment == null) initNameToPayment();
        result = nameToPayment.get(sqlName);
        if (result == null) {
            throw new IllegalArgumentException("Invalid payment sql name: " + sqlName);
        }
        return result;
    }

    private static void initNameToPayment() {
        // The map is built fully before it is published, so concurrent first calls see either null
        // or the complete map.
        synchronized(PaymentMethod.class) {
            if (nameToPayment == null) {
                HashMap<String,PaymentMethod> map = new HashMap<String,PaymentMethod>();
                for (PaymentMethod pm : values()) {
                    map.put(pm.sqlName, pm);
                }
                nameToPayment = map;
            }
        }
    }
 }
