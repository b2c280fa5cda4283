/*
 * Helpers that stand up Text with a given billing store and ad URLs, then make the calls a game
 * would; TextTest reuses them, and the test here only streams the log to standard output. launch
 * sets the store and URL fields before setup, so both are in place when the activity is created.
 */
package com.evvolia.google;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.android.vending.billing.PlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

// The start: the game's part against Text, printing logcat.
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	static final String ADS = "file:stubs/ads.txt";
	static final String[] PRODUCTS = {
			"{\"productId\":\"coins\",\"title\":\"Coins\",\"price\":\"$0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}",
			"{\"productId\":\"gems\",\"title\":\"Gems\",\"price\":\"$4.99\",\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\"}" };

	static ActivityController<Text> launch(PlayStore store, String newAdsUrl) {
		// Registers store as the binder returned for a bind to the Play Store package, the package
		// IabHelper's intent names.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", ""), store);
		ActivityController<Text> controller = Robolectric.buildActivity(Text.class);
		controller.get().newAdsUrl = newAdsUrl;
		controller.get().allAdsUrl = ADS;
		controller.setup().get().SetEventListenerObjectName("Game");
		return controller;
	}

	static void settle() throws InterruptedException {
		// A fixed one-second sleep lets the ad loader's thread finish its reads before the main
		// looper runs the posted dialog work.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
	}

	static void play(ActivityController<Text> controller) throws Exception {
		Text game = controller.get();
		game.Initilaize("evvolia", true, true, "coins,gems", "vip", false);
		settle();
		game.RequestSKUPrices();
		game.CheckRecoveryPurchase();
		game.PurchaseItem("coins");
		game.ShowAdmobs();
		game.ShowAdmobs();
		game.ShowBoard();
		game.ShowShortage(0);
		game.ShowShortage(1);
		settle();
		// Driving the lifecycle to destroy is what TextTest's unbound-connection and
		// dismissed-board checks depend on.
		controller.pause().stop().destroy();
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		play(launch(new PlayStore(PRODUCTS), ADS));
	}
}
