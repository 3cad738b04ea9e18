/*
 * Parses a product listing from JSON into product ID, type, price, title and description. It keeps
 * the raw JSON for toString and for conversion into a PlayerEntry record.
 */
package com.almetro.framework.services.android.billing.iab;

import com.almetro.framework.services.unlock.PlayerEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of an inventory item's description within the in-app billing system
 */
public class SkuDetails {

    /**
     * itemType is supplied by the caller and is separate from type, which is read from the JSON.
     */
    String itemType;
    String productId;
    String type;
    String price;
    String title;
    String description;
    String originalJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // The one-argument form labels the item type as "inapp".
        this("inapp", jsonSkuDetails);
    }
    
    /**
     * Missing keys become empty strings through optString. Only malformed JSON throws.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        originalJson = jsonSkuDetails;
        JSONObject o = new JSONObject(originalJson);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() { return productId; }
    public String getType() { return type; }
    public String getPrice() { return price; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }

    @Override
    public String toString() {
        return "SkuDetails:" + originalJson;
    }

    /**
     * Convert this object into a new record data object
     */
    public PlayerEntry toSkuRecord() {
        return new PlayerEntry(itemType, productId, type, price, title, description, originalJson);
    }
}
