package com.almetro.framework.services.android.billing.iab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a collection of {@link SkuDetails} and a collection of {@link PurchaseInfo},
 * indexed by product ID, with convenience methods for accessing and querying them.
 */
public class Inventory {
    /**
     * Both maps are keyed by product ID, so adding a second entry with the same ID replaces the
     * first.
     */
    Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    Map<String, PurchaseInfo> purchases = new HashMap<String, PurchaseInfo>();

    Inventory() { }

    /** Returns the listing details for an in-app product. */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    /** Returns purchase information for a given product, or null if there is no purchase. */
    public PurchaseInfo getPurchase(String sku) {
        return purchases.get(sku);
    }

    /** Returns whether or not there exists a purchase for the given product. */
    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    /** Returns whether or not the details about the given product are available. */
    public boolean hasSkuDetails(String sku) {
        return skuDetails.containsKey(sku);
    }

    /**
     * Erase a purchase (locally) from the inventory.
     */
    public void removePurchase(String sku) {
        // Removing an ID that has no purchase does nothing.
        if (purchases.containsKey(sku))
            purchases.remove(sku);
    }

    /** Returns a list of all owned product IDs. */
    List<String> getPurchaseSkus() {
        // Returns a new list, so changing it does not change the inventory; the order follows the
        // HashMap and is not fixed.
        return new ArrayList<String>(purchases.keySet());
    }

    /**
     * Returns a list of all owned product IDs of a given type
     *
     * @param itemType the type of identifiers we wish to retrieve
     */
    List<String> getPurchaseSkusOfType(String itemType) {
        List<String> skus = new ArrayList<String>();
        // Matches the item type exactly and case-sensitively; an empty inventory gives an empty
        // list.
        for (PurchaseInfo purchase : purchases.values())
            if (purchase.getItemType().equals(itemType))
                skus.add(purchase.getProductId());
        return skus;
    }

    /** Returns a list of all purchases. */
    List<PurchaseInfo> getAllPurchases() {
        return new ArrayList<PurchaseInfo>(purchases.values());
    }

    /** Adds details about a given product */
    void addSkuDetails(SkuDetails d) {
        // Keyed by the product ID parsed from the JSON, so details whose JSON has no productId are
        // all stored under "".
        skuDetails.put(d.getProductId(), d);
    }

    /** Adds a purchase to the inventory */
    void addPurchase(PurchaseInfo p) {
        // A later purchase of the same product replaces the earlier one.
        purchases.put(p.getProductId(), p);
    }
}
