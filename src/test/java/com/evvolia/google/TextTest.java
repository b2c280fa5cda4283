/*
 * Runs the Text activity under Robolectric against the stub Play store and the ad file, and checks
 * what the game would receive. The UnityPlayer stub logs each message under the tag
 * UnitySendMessage, and sent() reads those logs back and clears them, so each call returns only
 * newer messages. Each test launches through UnityExample's helpers, which set the ad URLs and the
 * listener name "Game".
 */
package com.evvolia.google;

import static com.evvolia.google.UnityExample.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.PlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TextTest {
	/**
	 * A purchase record with the two fields the billing code reads: the SKU coins and a purchase
	 * token.
	 */
	static final String PAID = "{\"productId\":\"coins\",\"purchaseToken\":\"t\"}";

	// what reached the game since last asked
	static List<String> sent() {
		// Runs posted main-thread work first, such as consumeAsync's listener, so its messages are
		// in the log.
		ShadowLooper.idleMainLooper();
		// Drops the five characters of "Game.", e.g. "Game.onError(1)" becomes "onError(1)".
		List<String> messages = ShadowLog.getLogsForTag("UnitySendMessage").stream().map(item -> item.msg.substring(5)).toList();
		ShadowLog.clear();
		return messages;
	}

	@Test
	public void answersFromAnUnpaidStoreAndTheAds() throws Exception {
		play(launch(new PlayStore(PRODUCTS), ADS));
		assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
		assertEquals(asList("onSetupFinished(0)", "onRecivedSKUPrice($0.99@$4.99)", "onRecivedSKUAmountPrice(USD@Coins@0.99@Gems@4.99)",
				"onRecoveryPurchaseStart()", "onError(1)", "onPurchaseStart(coins)"), sent());
		assertTrue(ShadowToast.showedToast("Coins Or Diamonds Shortage") && ShadowToast.showedToast("Cash Shortage"));
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new String[] { "Star", "Ocean", "Castle" }, shadowOf(board).getItems());
		assertFalse(board.isShowing());
		// One unbound connection shows that destroying the activity unbound the billing service.
		assertEquals(1, shadowOf(getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void paidStoreConsumesAndUnsoldSkuFails() throws Exception {
		// a store that has been paid (only tests have one): it owns PAID
		Text game = launch(new PlayStore(PRODUCTS) {
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				return response(0, "INAPP_PURCHASE_DATA_LIST", new ArrayList<>(asList(PAID)));
			}

			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				// A 0 answer with a real PendingIntent lets launchPurchaseFlow reach
				// startIntentSenderForResult instead of failing.
				Bundle bundle = response(0, "", null);
				bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
				return bundle;
			}

			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				return 0;
			}
		}, ADS).get();
		game.Initilaize("evvolia", true, false, "coins,unsold", "vip", false);
		sent();
		game.RequestSKUPrices();
		game.CheckRecoveryPurchase();
		List<String> sent = sent();
		// With unsold among the SKUs, both price messages take the "Ex(" form instead of the plain
		// form of the first test.
		assertTrue(sent.get(0).startsWith("onRecivedSKUPrice Ex(") && sent.get(1).startsWith("onRecivedSKUAmountPrice Ex("));
		// The owned coins purchase is found on recovery and consumed, since consumePurchase
		// answers 0 here.
		assertEquals(asList("onRecoveryPurchaseStart(coins)", "onPurchaseFinished(coins)"), sent.subList(2, 4));
		game.Initilaize("evvolia", true, false, "coins", "vip", true);
		game.PurchaseItem("coins");
		sent();
		// -1 is RESULT_OK and no RESPONSE_CODE is given, so handleActivityResult takes 0 and
		// builds the Purchase from PAID.
		game.onActivityResult(EvvoliaIAB.RC_REQUEST, -1, new Intent().putExtra("INAPP_PURCHASE_DATA", PAID).putExtra("INAPP_DATA_SIGNATURE", "s"));
		assertEquals(asList("onPurchaseFinished(coins," + PAID + ")"), sent());
	}

	@Test
	public void noStoreFailsSetupAndBoardShowsOnceOrEachStart() throws Exception {
		Text game = launch(null, "file:none").get();
		game.Initilaize("evvolia", true, false, "coins", "vip", false);
		// With no store bound, setup reports 3 and no helper is kept.
		assertEquals(asList("onSetupFinished(3)"), sent());
		assertNull(game.mHelper);
		game.ShowBoard();
		game.ShowBoard();
		game.start(null);
		// Lets the loader thread finish reading, where "file:none" fails and only the ADS list
		// fills the board.
		settle();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// Item 1 is the second title, Ocean, so the started view intent carries its link from the
		// ads file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("https://games.example/ocean", shadowOf(game).getNextStartedActivity().getDataString());
	}
}
