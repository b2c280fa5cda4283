// Stand-in for Google Play's billing service. It sells the products given and answers unpaid:
// it owns nothing and refuses every buy (RESPONSE_CODE 1) and consume (8).
package com.android.vending.billing;

import android.os.Bundle;

import org.json.*;

import java.util.*;

public class PlayStore extends IInAppBillingService.Stub {
	final HashMap<String, String> products = new HashMap<>();

	public PlayStore(String... productDetailsJson) throws JSONException {
		for (String json : productDetailsJson) products.put(new JSONObject(json).getString("productId"), json);
	}

	protected static Bundle response(int code, String listName, ArrayList<String> list) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		bundle.putStringArrayList(listName, list);
		return bundle;
	}

	/**
	 * Answers 0 for any API version and type; the real service can answer 3 for unsupported ones.
	 */
	public int isBillingSupported(int apiVersion, String packageName, String type) { return 0; }

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (products.containsKey(sku)) details.add(products.get(sku));
		return response(0, "DETAILS_LIST", details);
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		return response(1, "BUY_INTENT", null);
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		return response(0, "INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) { return 8; }
}
