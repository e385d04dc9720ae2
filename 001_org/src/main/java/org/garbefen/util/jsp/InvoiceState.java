/*
 * Lists invoice states, each with a lowercase SQL name, a lazily built map from those names back
 * to states, and the transitions each state allows. get builds the map on first use under the
 * class lock. canBecome encodes the lifecycle: STARTED may move to any other state, and DENIED and
 * REFUNDED are final.
 */
package org.garbefen.util.jsp;

import java.util.HashMap;
import java.util.Locale;

/** Various states that an invoice may be in */
public enum InvoiceState {
    STARTED,
    SUCCESS,
    REVIEW,
    DENIED,
    ERROR,
    UNKNOWN,
    REFUNDED;

    /**
     * For example, REVIEW becomes "review"; Locale.US keeps the lowercasing independent of the
     * default locale.
     */
    public final String sqlName;
    private static HashMap<String, InvoiceState> nameToState;

    InvoiceState() {
        this.sqlName = name().toLowerCase(Locale.US);
    }

    /**
     * Unknown names, and null, throw IllegalArgumentException.
     */
    public static InvoiceState get(String sqlName) {
        InvoiceState result;
        if (nameToState == null) initNameToState();
        result = nameToState.get(sqlName);
        if (result == null) {
            throw new IllegalArgumentException("Invalid state sql name: " + sqlName);
        }
        return result;
    }

    private static void initNameToState() {
        // The map is filled completely before it is assigned, so other threads see either null or
        // the full map.
        synchronized(InvoiceState.class) {
            if (nameToState == null) {
                HashMap<String,InvoiceState> map = new HashMap<String,InvoiceState>();
                for (InvoiceState state : values()) {
                    map.put(state.sqlName, state);
                }
                nameToState = map;
            }
        }
    }

    /**
     * True only for SUCCESS and REVIEW.
     */
    public boolean isFunded() {
        return this == SUCCESS
            || this == REVIEW;
    }

    public boolean canBecome(InvoiceState newState) {
        switch(this) {
            case STARTED:
                return newState != STARTED;
            case UNKNOWN:
            case REVIEW:
                return newState == SUCCESS
                    || newState == DENIED
                    || newState == REFUNDED;
            case SUCCESS:
                return newState == REFUNDED;
            case REFUNDED:
            case DENIED:
                return false;
            // ERROR reaches this case and throws instead of answering.
            default:
                throw new RuntimeException();
        }
    }
}
