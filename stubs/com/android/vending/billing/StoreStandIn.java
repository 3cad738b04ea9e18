// Stand-in for the Play Store's billing service behind IInAppBillingService (not served by any
// registry), for tests: a local Binder that a test registers with Robolectric's ShadowApplication
// for the intent action "com.android.vending.billing.InAppBillingService.BIND". Billing ("inapp")
// is supported; every SKU asked about has details (title and description made from the id, one
// price); a purchase is never paid: the buy intent opens a purchase screen that no app provides,
// so the flow can only come back cancelled; getPurchases lists only what a test added with
// addPurchase, unsigned (empty signatures), and consuming such a purchase's token removes it.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StoreStandIn extends IInAppBillingService.Stub {
    /** The purchase screen's action; nothing handles it. */
    private static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    private static final String PRICE = "$0.99";

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ERROR = 6;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    /** Purchases by token, in the order they were added. */
    private final Map<String, String> purchasedSkus = new LinkedHashMap<String, String>();

    public StoreStandIn(Context context) {
        this.context = context;
    }

    /** Test hook: the store now holds a paid, unconsumed purchase of sku with this token. */
    public synchronized void addPurchase(String sku, String token) {
        purchasedSkus.put(token, sku);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null) {
            answer.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return answer;
        }
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String sku : skus) {
                JSONObject o = new JSONObject();
                o.put("productId", sku);
                o.put("type", type);
                o.put("price", PRICE);
                o.put("title", sku);
                o.put("description", "Stand-in product " + sku);
                details.add(o.toString());
            }
        } catch (JSONException e) {
            answer.putInt("RESPONSE_CODE", RESULT_ERROR);
            return answer;
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent(ACTION_PURCHASE);
        screen.putExtra("sku", sku);
        int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, flags));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        if ("inapp".equals(type)) {
            try {
                for (Map.Entry<String, String> purchase : purchasedSkus.entrySet()) {
                    JSONObject o = new JSONObject();
                    o.put("orderId", "stand-in." + purchase.getKey());
                    o.put("packageName", packageName);
                    o.put("productId", purchase.getValue());
                    o.put("purchaseState", 0);
                    o.put("developerPayload", "");
                    o.put("purchaseToken", purchase.getKey());
                    skus.add(purchase.getValue());
                    data.add(o.toString());
                    signatures.add("");
                }
            } catch (JSONException e) {
                answer.putInt("RESPONSE_CODE", RESULT_ERROR);
                return answer;
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return purchasedSkus.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
