package com.zenvinor.shared.util;

/**
 * Holds the value (the CASV) a page sets through CCAPlayer.setSCORMValue until the SCORM API
 * adapter takes it back; loaded by name through DynamicClassHelper.getReturnValueStore.
 */
public class ReturnValueStore {

    private static String returnValue = "";

    /**
     * Stores the value, a null as "", and returns the value now held.
     */
    public static synchronized String putReturnValue(String value) {
        returnValue = (value == null) ? "" : value;
        return returnValue;
    }

    /**
     * The value held, for the adapter to take back; "" until a page sets one.
     */
    public static synchronized String getReturnValue() {
        return returnValue;
    }

    private ReturnValueStore() {
    }
}
