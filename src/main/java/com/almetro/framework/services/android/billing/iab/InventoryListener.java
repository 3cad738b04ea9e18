package com.almetro.framework.services.android.billing.iab;

/**
 * Receives the result of an inventory query together with the queried inventory.
 */
public interface InventoryListener {
    /**
     * Called when an inventory query ends; the result tells whether the inventory can be used.
     */
    public abstract void onQueryFinished(IabResult result, Inventory inventory);
}
