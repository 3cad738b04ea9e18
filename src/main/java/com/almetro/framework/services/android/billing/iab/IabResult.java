package com.almetro.framework.services.android.billing.iab;

/**
 * The outcome of a billing operation: a response code in the store's terms (0 is success, for
 * example 1 is a cancelled purchase, 3 billing unavailable, 6 an error) and a message saying what
 * happened.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
