// Stand-in for Google Play's billing service interface.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;

public interface IInAppBillingService {
	int isBillingSupported(int apiVersion, String packageName, String type);
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);
	int consumePurchase(int apiVersion, String packageName, String purchaseToken);

	abstract class Stub extends android.os.Binder implements IInAppBillingService {
		/**
		 * A plain cast; the real AIDL asInterface wraps remote binders in a proxy.
		 */
		public static IInAppBillingService asInterface(IBinder binder) { return (IInAppBillingService) binder; }
	}
}
