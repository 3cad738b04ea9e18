package com.almetro.framework.services.android.billing.iab;

/**
 * Receives the end of a consumption.
 */
public interface ConsumeFinishedListener {
    /**
     * Called with the purchase that was to be consumed; the result tells whether the store
     * consumed it.
     */
    public abstract void onConsumeFinished(PurchaseInfo purchase, IabResult result);
}
