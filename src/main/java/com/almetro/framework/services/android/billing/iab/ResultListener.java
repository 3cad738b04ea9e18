package com.almetro.framework.services.android.billing.iab;

/**
 * Receives the result of an operation.
 */
public interface ResultListener {
    /**
     * Called once an operation finishes, whether it succeeded or failed.
     */
    public abstract void onResult(IabResult result);
}
