/*
 * Extends the ad-and-billing activity with an ad dialog held by XTAD, started in onCreate and
 * stopped in onDestroy, and with toast messages for shortages. ShowBoard shows the dialog at most
 * once per activity creation, while start(View) shows it on every call.
 */
package com.evvolia.google;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evvolia.google.game.XTAD;

public class Text extends RevmobEnter {

	/**
	 * Static reference that onCreate sets to the newest instance.
	 */
	public static Activity currentActivity;
	XTAD xtad;
	String newAdsUrl = "http://ads.example/api/a.php?cid=002005"; // 广告列表
	String allAdsUrl = "http://ads.example/api/a.php?cid=002005"; // 广告列表

	private boolean isFirstShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		xtad = new XTAD(Text.this, newAdsUrl, allAdsUrl);
		xtad.setDownAllAtStart(false);
		xtad.start();
		Log.i("ppppppppppppp", "=========p");
		currentActivity = Text.this;
		isFirstShow = false;
	}

	public void ShowBoard() {
		Log.i("zzzzzzzzzzz", "=========p");

		if (isFirstShow == false) {
			xtad.showDialog(); // 显示广告对话框
			isFirstShow = true;
		} else {
			Log.i("Alreadyshow", "=========p");
		}
	}

	/**
	 * Type 0 or 1 picks the message and any other value shows nothing; the toast is posted to the
	 * UI thread because a Toast needs a looper thread.
	 */
	public void ShowShortage(int type) {
		Log.i("============", "" + type);
		if (type == 0) {
			Log.i("============", "Enter1111");
			new Thread() {
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast("Coins Or Diamonds Shortage");
						}
					});
				}
			}.start();
		}
		if (type == 1) {
			Log.i("============", "Enter22222");
			new Thread() {
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast("Cash Shortage");
						}
					});
				}
			}.start();
		}

	}

	private void ShowToast(String str) {
		Toast.makeText(Text.this, str, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 直接调用，弹出广告对话框。
	public void start(View v) {
		xtad.showDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the superclass teardown, which disposes of the billing helper.
		xtad.stop(); // 停止广告
	}
}
