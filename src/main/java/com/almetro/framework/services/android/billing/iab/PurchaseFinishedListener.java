package com.almetro.framework.services.android.billing.iab;

/**
 * Receives the end of a purchase flow.
 */
public interface PurchaseFinishedListener {
    /**
     * Called once the store's purchase screen has answered; the purchase is null unless the
     * result is a success.
     */
    public abstract void onPurchaseFinished(IabResult result, PurchaseInfo purchase);
}
