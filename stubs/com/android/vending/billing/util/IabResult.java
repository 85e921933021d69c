package com.android.vending.billing.util;

/**
 * Part of the in-app billing stand-in (see IabHelper): the outcome of a billing call.
 * Called by letters: a() message, b() success, c() failure.
 */
public class IabResult {

    private final boolean success;
    private final String message;

    public IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public String a() {
        return message;
    }

    public boolean b() {
        return success;
    }

    public boolean c() {
        return !success;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
