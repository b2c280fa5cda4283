/*
 * Adds an interstitial ad on top of the billing activity. onCreate initializes the ads SDK,
 * creates the ad and starts a load, and the close listener loads the next ad. ShowAdmobs can be
 * called from any thread: it shows the ad on the UI thread if one is loaded and otherwise starts a
 * load.
 */
package com.evvolia.google;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class RevmobEnter extends EvvoliaIAB {
	private InterstitialAd mInterstitialAd;

	private int targetShow = 3;
	private int curShow = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInter();
			}
		});

		Log.i("HHHHHHHHHHHHHHHHHH", "HHHHHHHHHHHHHHHHHHHHHHHHH");
		loadInter();

	}

	// ShowAd
	public void ShowAdmobs() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mInterstitialAd != null
						&& mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					Log.i("not loadAd---", "Loadinter");
					loadInter();
				}
			}
		});
	}

	/**
	 * Skips the request while a load is in progress or an ad is already loaded, so repeated calls
	 * never stack requests.
	 */
	private void loadInter() {
		if (mInterstitialAd.isLoading() || mInterstitialAd.isLoaded()) {

		} else {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}

	}
}
