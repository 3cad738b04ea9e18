/*
 * Parses one purchase from its JSON text and keeps the parsed fields together with the raw JSON
 * and the signature. Getters expose the fields, and toPurchaseRecord copies them into a
 * PurchaseRecord. The constructor does all the work. The item type and signature come from the
 * caller, and every other field comes from the JSON object. Missing keys fall back to empty
 * strings or zero.
 */
package com.almetro.framework.services.android.billing.iab;

import com.almetro.framework.services.unlock.PurchaseRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app billing purchase.
 */
public class PurchaseInfo {
    String itemType;
    String orderId;
    String packageName;
    String productId;
    long purchaseTime;
    int purchaseState;
    String developerPayload;
    String token;
    String originalJson;
    String signature;

    /**
     * Throws JSONException only when the text is not a valid JSON object. Absent keys do not fail,
     * because the opt accessors return defaults.
     */
    public PurchaseInfo(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(originalJson);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        productId = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        // Prefers a "token" key and falls back to "purchaseToken". If neither key is present, the
        // token is an empty string.
        token = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }

    public String getItemType() { return itemType; }
    public String getOrderId() { return orderId; }
    public String getPackageName() { return packageName; }
    public String getProductId() { return productId; }
    public long getPurchaseTime() { return purchaseTime; }
    public int getPurchaseState() { return purchaseState; }
    public String getDeveloperPayload() { return developerPayload; }
    public String getToken() { return token; }
    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
    
    /**
     * Convert this object into a new purchase record data object
     */
    public PurchaseRecord toPurchaseRecord() {
        // The fields are passed by position, so this argument order decides which record field
        // receives each value.
        return new PurchaseRecord(itemType, orderId, packageName, productId, purchaseTime, purchaseState, developerPayload, token, originalJson, signature);
    }
}
