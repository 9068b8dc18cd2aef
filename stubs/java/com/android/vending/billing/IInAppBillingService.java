// Stand-in for the Play Billing v3 AIDL interface (IInAppBillingService.aidl, which apps copy into
// their sources and which is not served here): the interface with the calls this app makes, and
// the Stub that a billing service implements. Nothing in the app implements it: GamesActivity
// binds to the Play Store's billing service (package com.android.vending), and where no Play Store
// is present the binding simply never connects.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** "RESPONSE_CODE" and, on success, the "BUY_INTENT" PendingIntent of the purchase flow. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    /** The items the user owns: "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", ... */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** Consumes a purchase; returns 0 (OK) on success. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /** Base of a billing service's implementation. */
    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service's implementation behind the binder; null when there is none in this process. */
        public static IInAppBillingService asInterface(IBinder obj) {
            return obj == null ? null : (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
