/*
 * Wraps Play's in-app billing service for one-time items. startSetup binds the Play Store service
 * and gives its listener the isBillingSupported answer once connected. queryInventory,
 * launchPurchaseFlow and consumeAsync then call mService directly, so they need that connection
 * first. A purchase spans two calls: launchPurchaseFlow keeps the request code and listener, and
 * the host activity must pass its result to handleActivityResult, which builds the Purchase.
 */
package com.evvolia.google;

import android.app.*;
import android.content.*;
import android.os.*;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.*;

// Play in-app billing, API 3. Responses: 0 ok, 1 canceled, 3 unavailable.
public class IabHelper {
	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	final Context mContext;
	final String mPackage;
	/**
	 * Developer payload attached to every buy intent: gameID and marketFlag joined by a colon,
	 * e.g. "g1" and "play" give "g1:play".
	 */
	final String mPayload;
	final boolean mUseVerifySvr;
	boolean mDebugLog;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Set by a launchPurchaseFlow that got a buy intent and read by handleActivityResult; a newer
	 * launch replaces both.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String gameID, String marketFlag, boolean isUseVerifySvr) {
		mContext = context;
		mPackage = context.getPackageName();
		mPayload = gameID + ":" + marketFlag;
		mUseVerifySvr = isUseVerifySvr;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	int logDebug(String step, int response) {
		if (mDebugLog) Log.d("IabHelper", step + ": " + response);
		return response;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// A null interface counts as 3; otherwise Play's answer for API 3 in-app items
				// becomes the setup result.
				int response = mService == null ? 3 : mService.isBillingSupported(3, mPackage, "inapp");
				listener.onIabSetupFinished(new IabResult(logDebug("setup", response)));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// On a failed bind the connection is cleared so dispose skips unbinding, and the listener
		// hears 3 before startSetup returns.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(3));
		}
	}

	public void dispose() {
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws Exception {
		Bundle owned = mService.getPurchases(3, mPackage, "inapp", null);
		if (owned.getInt("RESPONSE_CODE") != 0) return null;
		Inventory inv = new Inventory();
		List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		for (int i = 0; i < data.size(); i++) {
			// Signatures pair with purchases by index in the two parallel lists.
			Purchase purchase = new Purchase(data.get(i), mUseVerifySvr ? owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").get(i) : null);
			inv.mPurchases.put(purchase.getSku(), purchase);
		}
		if (querySkuDetails) {
			Bundle query = new Bundle();
			query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
			Bundle details = mService.getSkuDetails(3, mPackage, "inapp", query);
			if (details.getInt("RESPONSE_CODE") != 0) return null;
			for (String json : details.getStringArrayList("DETAILS_LIST")) {
				SkuDetails sku = new SkuDetails(json);
				inv.mSkuDetails.put(sku.mJson.getString("productId"), sku);
			}
		}
		return inv;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) throws Exception {
		Bundle buy = mService.getBuyIntent(3, mPackage, sku, "inapp", mPayload);
		int response = buy.getInt("RESPONSE_CODE");
		// A refused buy intent reaches the listener at once with no purchase and leaves the stored
		// request code and listener unchanged.
		if (response != 0) {
			listener.onIabPurchaseFinished(new IabResult(response), null);
			return;
		}
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startIntentSenderForResult(((PendingIntent) buy.getParcelable("BUY_INTENT")).getIntentSender(), requestCode, new Intent(), 0, 0, 0);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws Exception {
		if (requestCode != mRequestCode) return false;
		// Any result but RESULT_OK counts as 1, and an OK result lacking RESPONSE_CODE counts as
		// 0; e.g. OK with code 7 gives result 7 and no Purchase.
		int response = resultCode == Activity.RESULT_OK ? data.getIntExtra("RESPONSE_CODE", 0) : 1;
		mPurchaseListener.onIabPurchaseFinished(new IabResult(response), response != 0 ? null
				: new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), mUseVerifySvr ? data.getStringExtra("INAPP_DATA_SIGNATURE") : null));
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws Exception {
		int response = logDebug("consume " + purchase.getSku(), mService.consumePurchase(3, mPackage, purchase.mJson.getString("purchaseToken")));
		// The consume itself ran on the caller's thread; only the listener is posted, so from the
		// main thread it runs after this method returns.
		new Handler(Looper.getMainLooper()).post(() -> listener.onConsumeFinished(purchase, new IabResult(response)));
	}
}
