// Stand-in for Google Mobile Ads: loads at once; show() logs the ad unit and closes the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {}
	public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
	public void setAdListener(AdListener adListener) { this.adListener = adListener; }
	public void loadAd(AdRequest adRequest) { loaded = true; }
	public boolean isLoading() { return false; }
	public boolean isLoaded() { return loaded; }

	public void show() {
		Log.i("Ads", adUnitId);
		loaded = false;
		adListener.onAdClosed();
	}
}
