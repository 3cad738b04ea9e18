// Stand-in for Google Play's in-app billing service interface, version 3 (not served by any
// registry; on a device it comes from the store's AIDL file): the calls the project's IabHelper
// makes, with the usual bundle keys. Only a local service works with it: Stub.asInterface gives
// the binder's local interface and has no proxy for a remote one, so on a device the store's own
// service is not usable (asInterface answers null) and billing does not set up. Under Robolectric
// a test binds StoreStandIn in its place.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** skusBundle holds ITEM_ID_LIST; the answer holds RESPONSE_CODE and DETAILS_LIST (JSON). */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /** The answer holds RESPONSE_CODE and BUY_INTENT (a PendingIntent for the purchase screen). */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /**
     * The answer holds RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST (JSON),
     * INAPP_DATA_SIGNATURE_LIST and, when more follow, INAPP_CONTINUATION_TOKEN.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder, or null when there is none here. */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            if (binder instanceof IInAppBillingService) {
                return (IInAppBillingService) binder;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
