/*
 * Carries one store purchase as ten final fields, each set once by the single constructor and
 * never changed afterward, so a record describes exactly the purchase it was built from.
 */
package com.almetro.framework.services.unlock;

/**
 * Platform-neutral copy of one store purchase.
 */
public class PurchaseRecord {
    private final String itemType;
    private final String orderId;
    private final String packageName;
    private final String productId;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;
    private final String originalJson;
    private final String signature;

    /**
     * Stores each argument as given, in parameter order, with no parsing or checks; a null string
     * stays null and purchaseState keeps whatever int the caller passes.
     */
    public PurchaseRecord(String itemType, String orderId, String packageName, String productId, long purchaseTime,
                          int purchaseState, String developerPayload, String token, String originalJson, String signature) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
        this.token = token;
        this.originalJson = originalJson;
        this.signature = signature;
    }
}
