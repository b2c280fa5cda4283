/*
 * Parses one purchase's JSON at construction, so malformed data throws there, and keeps the raw
 * text and signature; a missing productId reads as an empty SKU.
 */
package com.evvolia.google;

import org.json.*;

public class Purchase {
	final String mOriginalJson;
	final String mSignature;
	final JSONObject mJson;

	public Purchase(String originalJson, String signature) throws JSONException {
		mOriginalJson = originalJson;
		mSignature = signature;
		mJson = new JSONObject(originalJson);
	}

	public String getSku() { return mJson.optString("productId"); }

	public String getOriginalJson() { return mOriginalJson; }

	public String getSignature() { return mSignature; }
}
