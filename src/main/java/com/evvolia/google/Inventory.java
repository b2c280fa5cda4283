/*
 * Holds a queryInventory result: owned purchases and product details, each keyed by SKU; an absent
 * SKU gives null or false.
 */
package com.evvolia.google;

import java.util.HashMap;

public class Inventory {
	final HashMap<String, Purchase> mPurchases = new HashMap<>();
	final HashMap<String, SkuDetails> mSkuDetails = new HashMap<>();

	public boolean hasPurchase(String sku) { return mPurchases.containsKey(sku); }

	public Purchase getPurchase(String sku) { return mPurchases.get(sku); }

	public SkuDetails getSkuDetails(String sku) { return mSkuDetails.get(sku); }
}
