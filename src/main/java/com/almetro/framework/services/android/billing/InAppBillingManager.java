/*
 * Sells the listed products through IabHelper and turns owned purchases into game rewards. Loading
 * needs three flags: setupComplete from startSetup, inventoryLoaded from the query that reset
 * starts, and notificationReceived from the NOTIFICATION_DID_LOAD observer. Whichever arrives last
 * calls load, which passes every stored purchase to fulfill. A new purchase from purchaseUpgrade
 * is first checked against its random payload and then fulfilled the same way. The upgrade sets a
 * profile flag, while every other product is consumed and then credited from the details map.
 */
package com.almetro.framework.services.android.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.almetro.brslot.events.Observer;
import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.PlayerProfile;

import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.android.billing.iab.ConsumeFinishedListener;
import com.almetro.framework.services.android.billing.iab.IabHelper;
import com.almetro.framework.services.android.billing.iab.IabResult;
import com.almetro.framework.services.android.billing.iab.Inventory;
import com.almetro.framework.services.android.billing.iab.InventoryListener;
import com.almetro.framework.services.android.billing.iab.PurchaseFinishedListener;
import com.almetro.framework.services.android.billing.iab.PurchaseInfo;
import com.almetro.framework.services.android.billing.iab.ResultListener;
import com.almetro.framework.services.android.billing.iab.SkuDetails;
import com.almetro.framework.services.unlock.BrslotUpgradeService;
import com.almetro.framework.services.unlock.PlayerEntry;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppBillingManager implements BrslotUpgradeService {
    private static final String TAG = "IAB";
    /**
     * Source of the per-purchase developer payload that purchaseUpgrade compares with the returned
     * one before granting anything.
     */
    private static final SecureRandom PAYLOAD_RANDOM = new SecureRandom();
    final Activity activity;
    /**
     * Product details keyed by product id, filled only by a successful inventory query in reset.
     */
    final Map<String, PlayerEntry> skuPrices;
    /**
     * Owned purchases found by the inventory query, keyed by product id; load replays all of them
     * through fulfill.
     */
    final Map<String, PurchaseInfo> purchases;
    private final List<String> skuList;
    /**
     * Read by isReady, so reset skips its query for one second after a purchase request.
     */
    private long lastRequestTime;
    boolean inventoryLoaded;
    IabHelper helper;
    boolean setupComplete;
    boolean notificationReceived;

    public static String getPublicKey() {
        StringBuilder builder = new StringBuilder();
        builder.append("YOUR_BASE64_ENCODED_PUBLIC_KEY");
        return builder.toString();
    }

    public InAppBillingManager(Activity activity) {
        helper = new IabHelper(activity, getPublicKey());
        helper.enableDebugLogging(false);
        this.activity = activity;
        skuList = new ArrayList<String>();
        // Besides the single upgrade, the ids carry an a or s group and an amount, but the credits
        // and category actually applied come from the inventory details, not from the id.
        skuList.add("brslot_upgrade_a");
        skuList.add("brslot_a_500000");
        skuList.add("brslot_a_1000000");
        skuList.add("brslot_a_5000000");
        skuList.add("brslot_a_50000000");
        skuList.add("brslot_a_100000000");
        skuList.add("brslot_a_1000000000");
        skuList.add("brslot_a_5000000000");

        skuList.add("brslot_s_10000");
        skuList.add("brslot_s_100000");
        skuList.add("brslot_s_1000000");
        skuList.add("brslot_s_10000000");
        skuList.add("brslot_s_100000000");
        skuList.add("brslot_s_1000000000");

        // Sized to the product list, since at most one entry per listed product is stored.
        skuPrices = new HashMap<String, PlayerEntry>(skuList.size());
        purchases = new HashMap<String, PurchaseInfo>();

        // Only the first notification matters; onNotificationReceived ignores repeats.
        ServiceLocator.getInstance().getNotifier().addListener(new Observer() {
            @Override
            public void onNotify() {
                onNotificationReceived();
            }
        }, "NOTIFICATION_DID_LOAD");
    }

    public void startSetup() {
        helper.startSetup(new ResultListener() {
            @Override
            public void onResult(IabResult result) {
                // A failure leaves setupComplete false, so reset, load and purchaseUpgrade do
                // nothing; success starts the inventory query right away.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    setupComplete = false;
                } else {
                    // Hooray, IAB is fully set up!
                    Log.d(TAG, "IAB Helper setup complete " + result);
                    setupComplete = true;
                    reset();
                }
            }
        });
    }

    public void dispose() {
        if (helper != null) {
            helper.dispose();
        }
        // Once helper is null and setupComplete false, reset and purchaseUpgrade both see the
        // cleared state and do nothing.
        helper = null;
        setupComplete = false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // purchaseUpgrade launches with request code 10001, so the result for that code must reach
        // here.
        return helper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public List<String> getUnlockedKeys() {
        // Returns the live list, not a copy, so a caller that changes it also changes what reset
        // queries.
        return skuList;
    }

    @Override
    public void reset() {
        // Queries only when setup succeeded, the helper exists and isReady reports no async work
        // or recent purchase request; a query skipped during that busy window is not retried here.
        if (setupComplete && helper != null && !isReady()) {
            helper.queryInventoryAsync(true, getUnlockedKeys(), new InventoryListener() {
                @Override
                public void onQueryFinished(IabResult result, Inventory info) {
                    if (result.isSuccess()) {
                        for (String key : getUnlockedKeys()) {
                            // Listed ids the store returns no details for are skipped, getting
                            // neither a details entry nor a stored purchase.
                            SkuDetails skuDetails = info.getSkuDetails(key);
                            if (skuDetails != null) {
                                Log.d(TAG, "Found inventory SKU " + skuDetails.getProductId());
                                if (info.hasPurchase(skuDetails.getProductId())) {
                                    PurchaseInfo purchaseInfo = info.getPurchase(skuDetails.getProductId());
                                    Log.d(TAG, "Found Purchase for SKU " + skuDetails.getProductId() + " " + purchaseInfo);
                                    purchases.put(skuDetails.getProductId(), purchaseInfo);
                                }
                                skuPrices.put(skuDetails.getProductId(), skuDetails.toSkuRecord());
                            }
                        }
                        // Set only on success; a failed query leaves isEnabled false and load
                        // blocked until reset runs again.
                        inventoryLoaded = true;
                        // If the notification already arrived, this is the last of the three
                        // conditions, so load runs now.
                        if (notificationReceived)
                            load();
                    }
                }
            });
        }
    }

    @Override
    public Map<String, PlayerEntry> getProducts() {
        return skuPrices;
    }


    @Override
    public void load() {
        // try to fulfill each purchase
        if (setupComplete && notificationReceived && inventoryLoaded) {
            // The map is never cleared, so calling load again passes the same purchases to fulfill
            // again.
            for (PurchaseInfo info : purchases.values()) {
                fulfill(info);
            }
        }
    }

    @Override
    public void purchaseUpgrade(final String sku) {
        if (setupComplete && helper != null) {
            // Stamped before the launch so isReady reports busy for the next 1000 ms.
            lastRequestTime = System.currentTimeMillis();
            //generate random payload and launch purchase process
            final String payload = Integer.toString(PAYLOAD_RANDOM.nextInt(Integer.MAX_VALUE));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A request made while another helper operation runs is dropped with no
                    // callback.
                    if (!helper.isAsyncInProgress()) {
                        helper.launchPurchaseFlow(activity, sku, 10001, new PurchaseFinishedListener() {
                            @Override
                            public void onPurchaseFinished(IabResult result, PurchaseInfo info) {
                                Log.i(TAG, "onIabPurchaseFinished for SKU " + sku + " with result " + result + " and info " + info);
                                if (result.isSuccess()) {
                                    // A mismatch is only logged and nothing is consumed, so the
                                    // purchase stays owned; the next inventory query stores it and
                                    // load then fulfills it without this payload check.
                                    if (info.getDeveloperPayload().equals(payload) && info.getPurchaseState() == 0) {
                                        Log.i(TAG, "Successful purchase SKU " + info.getProductId());
                                        fulfill(info);
                                    } else {
                                        // the received payload doesn't match the sent payload,
                                        // or the purchase is not in the purchased state
                                        Log.w(TAG, "IAB payload doesn't match - possibly a fraudulent purchase");
                                    }
                                } else {
                                    Log.i(TAG, "Unsuccessful purchase attempt for SKU " + sku + " with result " + result + " and info " + info);
                                }
                            }
                        }, payload);
                    }
                }
            });
        }
    }

    @Override
    public boolean isUnlocked() {
        // Reports only that setup succeeded, not whether the upgrade is owned.
        return setupComplete;
    }

    @Override
    public boolean isEnabled() {
        // True once any inventory query has succeeded.
        return inventoryLoaded;
    }

    // busy while an async operation runs or within a second of the last purchase request
    @Override
    public boolean isReady() {
        return helper.isAsyncInProgress() || System.currentTimeMillis() - lastRequestTime < 1000;
    }

    final void onNotificationReceived() {
        // Runs once; it loads only if setup and inventory are already done, otherwise reset loads
        // after its query.
        if (!notificationReceived) {
            notificationReceived = true;
            if (isUnlocked() && isEnabled()) {
                load();
            }
        }
    }

    /**
     * Consumes on the UI thread and adds the pack's credits only after consumption succeeds. A
     * failed consume leaves the purchase owned, so a later load retries it. The product needs an
     * entry from the inventory query. Mode "arcade" selects arcade, and any other value selects
     * GameMode86.
     */
    private void dispatchPurchase(final PurchaseInfo info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helper.consumeAsync(info, new ConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(PurchaseInfo purchase, IabResult result) {
                        if (result.isSuccess()) {
                            PlayerEntry entry = getProducts().get(purchase.getProductId());
                            GameMode mode = "arcade".equals(entry.getCategory()) ? GameMode.GameModeArcade : GameMode.GameMode86;
                            applyTimeLimit(entry.getCredits(), mode);
                        }
                    }
                });
            }
        });
    }

    /**
     * Consumes without granting anything and ignores the result, so a failed consume leaves the
     * purchase owned.
     */
    private void consumeSilently(final PurchaseInfo info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helper.consumeAsync(info, new ConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(PurchaseInfo purchase, IabResult result) {
                        //do nothing
                    }
                });
            }
        });
    }

    final void fulfill(PurchaseInfo info) {
        Log.d(TAG, "Trying to fulfill purchase " + info);
        // Purchases in any other state are ignored entirely.
        if (info.getPurchaseState() == 0) {
            // The upgrade is not consumed when granted, so it stays owned and every later load
            // sees it again; the profile flag keeps it from being granted twice.
            if (info.getProductId().equals("brslot_upgrade_a")) {
                if (!PlayerProfile.getInstance().isPurchased()) {
                    if (info.getPurchaseState() == 0) {
                        grantUpgrade();
                    }
                } else {
                    //the upgrade was already purchased
                    if (info.getPurchaseState() != 0) {
                        PlayerProfile.getInstance().setPurchased(false);
                        consumeSilently(info);
                    }
                }
            } else {
                // Every other product is consumed first and credited only in dispatchPurchase.
                dispatchPurchase(info);
            }
        }
    }

    private void noop() {
        //do nothing
    }

    /**
     * Grants the upgrade, clears invalid attempts, notifies observers and rewards 20 * 1000 = 20000
     * simulation credits.
     */
    private void grantUpgrade() {
        PlayerProfile.getInstance().setInvalidPurchaseAttempts(0);
        PlayerProfile.getInstance().setPurchased(true);
        ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_UPGRADE_PURCHASED");
        ServiceLocator.getInstance().getNotifier().postEvent("STOP_IAP_INDICATOR");
        ServiceLocator.getInstance().getGameActions().rewardSimulationCredits(20 * 1000);
    }

    /**
     * An arcade pack adds arcade credits, every other pack simulation credits.
     */
    final void applyTimeLimit(long timeLimitMillis, GameMode mode) {
        if (mode.equals(GameMode.GameModeArcade)) {
            // The amount is passed on unchanged, so an entry with 500000 credits adds 500000.
            ServiceLocator.getInstance().getGameActions().addPurchasedArcadeCredits(timeLimitMillis);
        } else {
            ServiceLocator.getInstance().getGameActions().addPurchasedSimulationCredits(timeLimitMillis);
        }
    }
}
