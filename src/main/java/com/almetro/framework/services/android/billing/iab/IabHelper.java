/*
 * Wraps Google Play's billing service behind callbacks: startSetup stores the bound interface in
 * service only once isBillingSupported answers 0, and each query, consumption and purchase reads
 * that field and reports "not set up" while it is null. Queries and consumptions go through
 * runAsync onto one worker thread and come back through report on handler, with asyncOperations
 * counting them in between. Purchases skip the worker: launchPurchaseFlow makes its remote call on
 * the caller's thread and parks the listener, which handleActivityResult later takes and clears.
 * The disposed flag, the counter, the connection and the purchase fields share the instance lock.
 */
package com.almetro.framework.services.android.billing.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to Google Play's billing service (API version 3) about in-app products ("inapp"). Setup
 * binds the service. Inventory queries and consumptions run one after another on a background
 * thread and report on the thread that created the helper. A purchase opens the store's purchase
 * screen and ends in handleActivityResult. Purchase signatures are not checked here:
 * InAppBillingManager decides on the developer payload and the purchase state. After dispose
 * nothing is reported any more.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /** The store answers at most this many products per details request. */
    private static final int SKU_DETAILS_BATCH = 20;

    // The store's response codes that the helper also uses for its own failures.
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;
    private static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    private static final int RESPONSE_DEVELOPER_ERROR = 5;
    /**
     * Also used for failures that carry no store code: a missing answer bundle, a remote
     * exception, bad JSON or a response code of an unexpected type.
     */
    private static final int RESPONSE_ERROR = 6;

    private final Context context;
    private final String packageName;
    /**
     * Every report from the worker is posted here, so listeners never run on the worker thread.
     */
    private final Handler handler;
    /**
     * A single thread keeps queries and consumptions in submission order, so a consumption started
     * after a query sees the store as the query left it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private boolean debugLogging;

    private ServiceConnection connection;
    /**
     * Written by the main thread (connect, onServiceDisconnected) and by dispose, and read without
     * the lock on the worker; each reader copies it once into a local so it cannot turn null
     * halfway through a call.
     */
    private volatile IInAppBillingService service;
    private boolean disposed;
    /** Queries and consumptions started whose results have not been reported yet. */
    private int asyncOperations;
    /** Set while a purchase screen is open. */
    private PurchaseFinishedListener purchaseListener;
    /**
     * Meaningful only while purchaseListener is non-null; handleActivityResult ignores answers
     * whose code differs.
     */
    private int purchaseRequestCode;

    /**
     * The public key would check purchase signatures, which nothing in this project does, so it
     * is not kept.
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
        packageName = context.getPackageName();
        // A thread without a looper gets null here, so a helper built on such a thread reports on
        // the main thread instead.
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Binds the store's billing service and reports whether in-app billing can be used. Reports a
     * failure at once when the service cannot be bound, otherwise once it is connected.
     */
    public void startSetup(final ResultListener listener) {
        // The check and the assignment of connection share one lock, so of two concurrent calls
        // only one binds; the other, like a call after dispose, hears a developer error at once on
        // its own thread.
        synchronized (this) {
            if (disposed || connection != null) {
                listener.onResult(new IabResult(RESPONSE_DEVELOPER_ERROR, "Setup already started or helper disposed"));
                return;
            }
            // Android delivers this on the main thread, so the setup result arrives there and not
            // through handler; if the service drops and reconnects, this runs again and the
            // listener hears a second result.
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    if (!disposed) {
                        listener.onResult(connect(IInAppBillingService.Stub.asInterface(binder)));
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Later operations then report "not set up" until onServiceConnected runs
                    // again.
                    service = null;
                }
            };
        }
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the intent explicit, which bindService requires for service
        // intents.
        intent.setPackage("com.android.vending");
        boolean bound;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            // bindService throws this when the app may not bind the service; it is treated like a
            // refused binding.
            bound = false;
        }
        if (!bound) {
            synchronized (this) {
                // Clearing connection lets a later startSetup try again instead of failing the
                // "already started" check.
                connection = null;
            }
            log("Billing service not bound");
            listener.onResult(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable on device"));
        }
    }

    /**
     * An unsupported answer leaves service null, so the helper stays unusable; for example a store
     * answer of 3 is passed on as the result's code unchanged.
     */
    private IabResult connect(IInAppBillingService bound) {
        if (bound == null) {
            return new IabResult(RESPONSE_BILLING_UNAVAILABLE, "No billing service behind the binding");
        }
        try {
            int response = bound.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
            if (response != RESPONSE_OK) {
                return new IabResult(response, "In-app billing not supported");
            }
        } catch (RemoteException e) {
            return new IabResult(RESPONSE_ERROR, "Remote exception during setup: " + e);
        }
        service = bound;
        log("Billing set up for " + packageName);
        return new IabResult(RESPONSE_OK, "Setup successful");
    }

    /**
     * Unbinds the service. Results still to come are dropped and the helper cannot be used again.
     */
    public synchronized void dispose() {
        // Set first, under the lock, so runAsync refuses new work and report drops results of work
        // already queued.
        disposed = true;
        if (connection != null) {
            try {
                // Android throws IllegalArgumentException when the connection is no longer
                // registered.
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // not bound any more
            }
            connection = null;
        }
        service = null;
        purchaseListener = null;
        // shutdown still runs tasks already submitted; they find service null, and their reports
        // only decrement the counter.
        worker.shutdown();
    }

    public synchronized boolean isAsyncInProgress() {
        // The counter falls only when handler runs the report, so this stays true after the worker
        // finishes until the result has been posted.
        return asyncOperations > 0 || purchaseListener != null;
    }

    /**
     * Reads the owned purchases and, when asked, the details of those and of moreSkus. The
     * inventory is null unless the result is a success.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final InventoryListener listener) {
        // After dispose runAsync drops the work, so this listener is never called.
        runAsync(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                final IabResult result = queryInventory(inventory, querySkuDetails, moreSkus);
                log("Inventory query: " + result);
                report(new Runnable() {
                    @Override
                    public void run() {
                        // A failure can leave part of the purchases or details in the inventory;
                        // handing over null keeps that partial state from the listener.
                        listener.onQueryFinished(result, result.isSuccess() ? inventory : null);
                    }
                });
            }
        });
    }

    private IabResult queryInventory(Inventory inventory, boolean querySkuDetails, List<String> moreSkus) {
        // Read once so a concurrent disconnect cannot null it between the two queries.
        IInAppBillingService store = service;
        if (store == null) {
            return notSetUp();
        }
        try {
            IabResult result = queryPurchases(store, inventory);
            // Details are fetched only after the purchase list succeeded, so moreSkus is ignored
            // when listing fails.
            if (result.isSuccess() && querySkuDetails) {
                result = querySkuDetails(store, inventory, moreSkus);
            }
            return result;
        } catch (RemoteException e) {
            return new IabResult(RESPONSE_ERROR, "Remote exception while querying the inventory: " + e);
        } catch (JSONException e) {
            return new IabResult(RESPONSE_ERROR, "Bad JSON from the store: " + e);
        }
    }

    private IabResult queryPurchases(IInAppBillingService store, Inventory inventory) throws RemoteException, JSONException {
        String continuationToken = null;
        do {
            // A null token asks for the first page; each answer may carry a token for the next
            // one.
            Bundle owned = store.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, continuationToken);
            int response = responseCode(owned);
            if (response != RESPONSE_OK) {
                return new IabResult(response, "Could not list the purchases");
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Data and signatures are paired by index, so differing lengths mean the pairs cannot
            // be matched.
            if (data == null || signatures == null || data.size() != signatures.size()) {
                return new IabResult(RESPONSE_ERROR, "Incomplete purchase list from the store");
            }
            for (int i = 0; i < data.size(); i++) {
                inventory.addPurchase(new PurchaseInfo(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuationToken != null && continuationToken.length() > 0);
        return new IabResult(RESPONSE_OK, "Inventory loaded");
    }

    /**
     * Collects the SKUs of owned purchases plus any of moreSkus not already among them, then asks
     * for their details in batches.
     */
    private IabResult querySkuDetails(IInAppBillingService store, Inventory inventory, List<String> moreSkus) throws RemoteException, JSONException {
        List<String> skus = inventory.getPurchaseSkus();
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        // For 45 SKUs the batches start at 0, 20 and 40 and hold 20, 20 and 5; with no SKUs no
        // request is made and the result is still a success.
        for (int start = 0; start < skus.size(); start += SKU_DETAILS_BATCH) {
            Bundle request = new Bundle();
            // putStringArrayList takes an ArrayList, so the subList view is copied into one.
            request.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus.subList(start, Math.min(start + SKU_DETAILS_BATCH, skus.size()))));
            Bundle answer = store.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, request);
            int response = responseCode(answer);
            if (response != RESPONSE_OK) {
                return new IabResult(response, "Could not get the product details");
            }
            ArrayList<String> details = answer.getStringArrayList("DETAILS_LIST");
            if (details == null) {
                return new IabResult(RESPONSE_ERROR, "No product details from the store");
            }
            for (String json : details) {
                inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
            }
        }
        return new IabResult(RESPONSE_OK, "Inventory loaded");
    }

    /**
     * Opens the store's purchase screen for the product; its answer arrives through
     * handleActivityResult with this request code. A failure before the screen opens is reported
     * to the listener at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener, String payload) {
        // The remote call below runs on the caller's thread, and every failure here reaches the
        // listener synchronously, before this method returns.
        IInAppBillingService store = service;
        if (store == null) {
            listener.onPurchaseFinished(notSetUp(), null);
            return;
        }
        synchronized (this) {
            if (purchaseListener != null) {
                listener.onPurchaseFinished(new IabResult(RESPONSE_DEVELOPER_ERROR, "Another purchase is in progress"), null);
                return;
            }
        }
        try {
            Bundle answer = store.getBuyIntent(API_VERSION, packageName, sku, ITEM_TYPE_INAPP, payload);
            int response = responseCode(answer);
            if (response != RESPONSE_OK) {
                listener.onPurchaseFinished(new IabResult(response, "Could not start the purchase of " + sku), null);
                return;
            }
            PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
            if (buyIntent == null) {
                listener.onPurchaseFinished(new IabResult(RESPONSE_ERROR, "No purchase screen from the store"), null);
                return;
            }
            synchronized (this) {
                // Stored before the screen is started so that handleActivityResult can match the
                // answer however quickly it arrives.
                purchaseListener = listener;
                purchaseRequestCode = requestCode;
            }
            log("Opening the purchase screen for " + sku);
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            synchronized (this) {
                // No answer will come for a screen that never opened, so the slot is freed for the
                // next purchase.
                purchaseListener = null;
            }
            listener.onPurchaseFinished(new IabResult(RESPONSE_ERROR, "Could not open the purchase screen: " + e), null);
        } catch (RemoteException e) {
            // The listener was not stored yet on this path, so nothing needs clearing.
            listener.onPurchaseFinished(new IabResult(RESPONSE_ERROR, "Remote exception while starting the purchase: " + e), null);
        }
    }

    /**
     * Takes the purchase screen's answer. Returns false, and does nothing, unless a purchase with
     * this request code is open. Anything but an OK result carrying purchase data is a failure.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        PurchaseFinishedListener listener;
        synchronized (this) {
            // Answers for other request codes return false so the activity can hand them to other
            // handlers.
            if (purchaseListener == null || requestCode != purchaseRequestCode) {
                return false;
            }
            listener = purchaseListener;
            // Cleared before the listener runs, so the listener may start another purchase from
            // its callback and a repeated answer is ignored.
            purchaseListener = null;
        }
        IabResult result;
        PurchaseInfo purchase = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(RESPONSE_USER_CANCELED, "Purchase cancelled");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(RESPONSE_ERROR, "Unknown purchase screen result " + resultCode);
        } else if (data == null) {
            result = new IabResult(RESPONSE_ERROR, "No data in the purchase result");
        } else {
            // Extras of null give 6 here; extras whose RESPONSE_CODE is 7 end in a "Purchase
            // failed" result with code 7 and no purchase.
            int response = responseCode(data.getExtras());
            String purchaseData = data.getStringExtra("RESPONSE_INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("RESPONSE_INAPP_SIGNATURE");
            if (response != RESPONSE_OK) {
                result = new IabResult(response, "Purchase failed");
            } else if (purchaseData == null || signature == null) {
                result = new IabResult(RESPONSE_ERROR, "No purchase data or signature in the purchase result");
            } else {
                try {
                    // Parsing the purchase JSON can fail even though the store answered OK.
                    purchase = new PurchaseInfo(ITEM_TYPE_INAPP, purchaseData, signature);
                    result = new IabResult(RESPONSE_OK, "Purchase successful");
                } catch (JSONException e) {
                    result = new IabResult(RESPONSE_ERROR, "Bad purchase data: " + e);
                }
            }
        }
        log("Purchase finished: " + result);
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Consumes the purchase so that its product can be bought again.
     */
    public void consumeAsync(final PurchaseInfo purchase, final ConsumeFinishedListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker; the result travels back through report like an inventory
                // query.
                final IabResult result = consume(purchase);
                log("Consumption of " + purchase.getProductId() + ": " + result);
                report(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        });
    }

    private IabResult consume(PurchaseInfo purchase) {
        IInAppBillingService store = service;
        if (store == null) {
            return notSetUp();
        }
        String token = purchase.getToken();
        // Checked before the remote call, since the store consumes by token and not by product id.
        if (token == null || token.length() == 0) {
            return new IabResult(RESPONSE_DEVELOPER_ERROR, "No purchase token for " + purchase.getProductId());
        }
        try {
            int response = store.consumePurchase(API_VERSION, packageName, token);
            if (response != RESPONSE_OK) {
                return new IabResult(response, "Could not consume " + purchase.getProductId());
            }
            return new IabResult(RESPONSE_OK, "Consumed " + purchase.getProductId());
        } catch (RemoteException e) {
            return new IabResult(RESPONSE_ERROR, "Remote exception while consuming: " + e);
        }
    }

    /** Runs the work on the background thread, unless the helper is disposed. */
    private void runAsync(Runnable work) {
        // The check, the count and the submission share the lock with dispose, so the worker
        // cannot be shut down between them and reject the task.
        synchronized (this) {
            if (disposed) {
                return;
            }
            asyncOperations++;
            worker.execute(work);
        }
    }

    /** Reports on the helper's thread and ends the operation. */
    private void report(final Runnable delivery) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean deliver;
                synchronized (IabHelper.this) {
                    // Decremented even when the result is dropped, so the counter returns to zero
                    // after dispose.
                    asyncOperations--;
                    deliver = !disposed;
                }
                if (deliver) {
                    delivery.run();
                }
            }
        });
    }

    private static IabResult notSetUp() {
        return new IabResult(RESPONSE_DEVELOPER_ERROR, "Billing is not set up");
    }

    /** RESPONSE_CODE of an answer; the store may leave it out when all went well. */
    private static int responseCode(Bundle answer) {
        // A missing bundle is an error, but a bundle without a code counts as success.
        if (answer == null) {
            return RESPONSE_ERROR;
        }
        Object code = answer.get("RESPONSE_CODE");
        if (code == null) {
            return RESPONSE_OK;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            // A Long code is narrowed to int; Long 7 gives 7, while any other type gives 6.
            return (int) (long) (Long) code;
        }
        return RESPONSE_ERROR;
    }

    private void log(String message) {
        // Logs only after enableDebugLogging(true); results are reported to listeners either way.
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }
}
