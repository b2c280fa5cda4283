/*
 * Parses one product's details JSON and reads its fields; a missing text field gives an empty
 * string.
 */
package com.evvolia.google;

import org.json.*;

import java.math.BigDecimal;

public class SkuDetails {
	final JSONObject mJson;

	public SkuDetails(String json) throws JSONException {
		mJson = new JSONObject(json);
	}

	public String getTitle() { return mJson.optString("title"); }

	public String getPrice() { return mJson.optString("price"); }

	public String getCurrencyCode() { return mJson.optString("price_currency_code"); }

	public String getAmountPrice() {
		// Micros at scale 6: 4990000 becomes 4.990000, stripped to 4.99; a missing value gives 0.
		return BigDecimal.valueOf(mJson.optLong("price_amount_micros"), 6).stripTrailingZeros().toPlainString();
	}
}
