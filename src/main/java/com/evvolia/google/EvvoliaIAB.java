/*
 * Bridges a Unity game to in-app billing through IabHelper and reports each result to a named
 * Unity object with UnitySendMessage. Unity should call SetEventListenerObjectName, then
 * Initilaize, which replaces any earlier helper, splits the SKU lists and starts asynchronous
 * setup. PurchaseItem, RequestSKUPrices and CheckRecoveryPurchase depend on the helper and SKU
 * arrays that Initilaize fills. A purchase goes from PurchaseItem through mHandler to
 * launchPurchaseFlow and returns through onActivityResult to the helper. The helper then calls
 * mPurchaseFinishedListener, which either consumes the item through mConsumeFinishedListener or,
 * for a non-consumable SKU, reports it finished at once.
 */
package com.evvolia.google;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class EvvoliaIAB extends UnityPlayerActivity {

	/**
	 * Null until Initilaize runs; onDestroy, a repeat Initilaize, or failed setup set it back to
	 * null.
	 */
	IabHelper mHelper;
	/**
	 * Split from the comma-separated items string; its order sets the recovery order and the order
	 * of the price strings.
	 */
	String[] skuCodes;
	String[] skuCodes_NonConsume;
	/**
	 * Target GameObject for every UnitySendMessage here; it stays null until
	 * SetEventListenerObjectName runs.
	 */
	String unityEventListenerObjectName;
	protected EvvoliaIAB _instance;
	
	static final int RC_REQUEST = 10001;
	/**
	 * The what value that marks purchase messages for mHandler; other values are only logged.
	 */
	static final int MSG_CHARGE = 106;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		
		Log.d("Unity", "> EvvoliaIAB::onCreate > " + savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
				
		super.onDestroy();
		Log.d("Unity", "> EvvoliaGoogleIAB_Bridge::onDestroy > ");
	}
	
	
	public void SetEventListenerObjectName(String name)
	{
		Log.d("Unity", "Set Unity Listener name : " + name);
		unityEventListenerObjectName = name;
	}
	
	public void Initilaize(String gameID, boolean isFreeGame, boolean isDebugMode, String items, String nonConsumeitems, boolean isUseVerifySvr )
	{
		// A second call disposes the previous helper first, so one activity holds one helper at a
		// time.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		
		// The input is not trimmed, so "a, b" gives " b" with a leading space; an empty string
		// still yields one empty element, so the array length is 1.
		skuCodes = items.split(",");
		skuCodes_NonConsume = nonConsumeitems.split(",");
		
		// market flag: "0" for free games, "1" for paid ones
		mHelper = new IabHelper(this, gameID, isFreeGame ? "0" : "1", isUseVerifySvr);
		
		mHelper.enableDebugLogging(isDebugMode);
		// Setup finishes asynchronously, and EvvoliaIABSetupListener reports the result code.
		mHelper.startSetup(new EvvoliaIABSetupListener(this));
	}
	
	/**
	 * Matches by substring, so "gem" matches an entry "gem_pack", and an empty skuCode matches any
	 * entry.
	 */
	public boolean CheckNonComsumeItem(String skuCode)
	{
		for (int i = 0; i < skuCodes_NonConsume.length; i++) 
		{
			if( true == skuCodes_NonConsume[i].contains(skuCode) )
				return true;
		}
		
		return false;
	}
	
	public void CheckRecoveryPurchase()
	{
		// Returns without sending any message when mService is null.
		if (mHelper.mService == null) return;
		
		List<String> additionalSkuList = new ArrayList<String> ();
		for (int i = 0; i < skuCodes.length; i++) additionalSkuList.add(skuCodes[i]);
		
		try
		{
			// Synchronous query with details for every listed SKU; an exception from it or from
			// the loop is reported as onError "-1011".
			Inventory inv = mHelper.queryInventory(true, additionalSkuList);
			for (int i = 0; i < skuCodes.length; i++)
			{
				// Walks the SKUs in list order. Each owned non-consumable is reported finished and
				// the loop goes on, while the first owned consumable starts a consume and returns,
				// so later ones wait for another call.
				if (inv.hasPurchase(skuCodes[i]) == true)
				{
					UnityPlayer.UnitySendMessage(this.unityEventListenerObjectName, "onRecoveryPurchaseStart", skuCodes[i]);
					if(false == CheckNonComsumeItem(skuCodes[i]))
					{
						mHelper.consumeAsync(inv.getPurchase(skuCodes[i]), mConsumeFinishedListener);
						
						/// Recovery은 1건씩 진행한다.
						return;
					}
					else
						UnityPlayer.UnitySendMessage(this.unityEventListenerObjectName, "onPurchaseFinished", skuCodes[i]);
				}
			}
			
			// An empty SKU sent with onRecoveryPurchaseStart means the scan ended without starting
			// a consume.
			UnityPlayer.UnitySendMessage(this.unityEventListenerObjectName, "onRecoveryPurchaseStart", "");
			
		}
		catch (Exception exception)
		{
			UnityPlayer.UnitySendMessage(this.unityEventListenerObjectName, "onError", "-1011");
		}
	}

	/**
	 * Posts the SKU to mHandler so that launchPurchaseFlow runs on the handler's thread, whatever
	 * thread calls this method.
	 */
	public void PurchaseItem (String itemIndex) 
	{
		Message msg = new Message();
		msg.what = MSG_CHARGE;
		msg.obj = itemIndex;
		mHandler.sendMessage(msg);
	}		
	
	public void RequestSKUPrices() 
	{
		List<String> additionalSkuList = new ArrayList<String> ();
		for (int i = 0; i < skuCodes.length; i++) additionalSkuList.add(skuCodes[i]);
		
		try
		{
			if( mHelper != null)
			{
				Inventory inventory = mHelper.queryInventory(true, additionalSkuList);
				if (inventory == null)
				{
					UnityPlayer.UnitySendMessage(this.unityEventListenerObjectName, "onRecivedSKUPrice", "Error");
					return;
				}
			
				String result = "";
				// The currency code is read from the first SKU only.
				String amountResult = inventory.getSkuDetails(skuCodes[0]).getCurrencyCode();
				amountResult += "@";
				
				// For SKUs A and B, result becomes "priceA@priceB" and amountResult becomes
				// "CUR@titleA@amountA@titleB@amountB".
				for (int i = 0; i < skuCodes.length; i++)
				{
					if( i != 0 )
					{
						result += "@";
						amountResult += "@";
					}
					result += inventory.getSkuDetails(skuCodes[i]).getPrice();
					amountResult += inventory.getSkuDetails(skuCodes[i]).getTitle() + "@" + inventory.getSkuDetails(skuCodes[i]).getAmountPrice();
					
				}
					
				UnityPlayer.UnitySendMessage(this.unityEventListenerObjectName, "onRecivedSKUPrice", result);				
				UnityPlayer.UnitySendMessage(this.unityEventListenerObjectName, "onRecivedSKUAmountPrice", amountResult);				
			}
		}
		catch(Exception exception)
		{
			// On failure, both messages carry the exception message to method names with an " Ex"
			// suffix.
			UnityPlayer.UnitySendMessage(this.unityEventListenerObjectName, "onRecivedSKUPrice Ex", exception.getMessage());				
			UnityPlayer.UnitySendMessage(this.unityEventListenerObjectName, "onRecivedSKUAmountPrice Ex", exception.getMessage());				
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs there.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) 
		{
			try
			{
				// A null helper, as after failed setup, makes a purchase request do nothing and
				// send no message.
				if (msg.what == MSG_CHARGE  && mHelper != null) 
				{
					mHelper.launchPurchaseFlow(UnityPlayer.currentActivity, (String) msg.obj, RC_REQUEST,
							mPurchaseFinishedListener);
					// Sent only if the launch did not throw; a throw sends onError "3" instead.
					UnityPlayer.UnitySendMessage(unityEventListenerObjectName, "onPurchaseStart", (String)msg.obj);
				}
			} 
			catch(Exception e)
			{
				UnityPlayer.UnitySendMessage(unityEventListenerObjectName, "onError", Integer.toString(3));
			}

			if (msg.what != MSG_CHARGE)
				Log.d("Unity", "HandleMessage :  / " + msg.what + " / " + msg.obj);
			
			super.handleMessage(msg);
		}
	};
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			if (result.isFailure()) {
				UnityPlayer.UnitySendMessage(unityEventListenerObjectName, "onError", Integer.toString(result.getResponse()));
			} else {
				
				try
				{
					// Consumables are reported by mConsumeFinishedListener after consumption, and
					// non-consumables are reported here with the bare SKU; an exception sends
					// onError "-1006".
					if( false == CheckNonComsumeItem(info.getSku()))
					{
						mHelper.consumeAsync(info, mConsumeFinishedListener);
					}
					else
						UnityPlayer.UnitySendMessage(unityEventListenerObjectName, "onPurchaseFinished", info.getSku());
					
				}catch(Exception e)
				{
					UnityPlayer.UnitySendMessage(unityEventListenerObjectName, "onError", "-1006");
				}
			}
		}
	};
	
	/**
	 * On success, sends the matching SKU, with "," and the original JSON added when the purchase
	 * has a signature; a SKU not in skuCodes sends nothing. On failure, the response code goes
	 * through onPurchaseFinished, not onError.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) 
		{
			String purchaseSKU = "";
			if (result.isSuccess()) 
			{
				for (int i = 0; i < skuCodes.length; i++) 
				{
					if (purchase.getSku().equals(skuCodes[i]))
					{
						purchaseSKU = skuCodes[i]; 
						if (purchase.getSignature() == null)
							UnityPlayer.UnitySendMessage(unityEventListenerObjectName, "onPurchaseFinished", purchaseSKU);
						else
							UnityPlayer.UnitySendMessage(unityEventListenerObjectName, "onPurchaseFinished", purchaseSKU + "," + purchase.getOriginalJson());
						break;
					}
				}
			} else {
				UnityPlayer.UnitySendMessage(unityEventListenerObjectName, "onPurchaseFinished", Integer.toString(result.getResponse()));				
			}
		}
	};
		
	/**
	 * Gives the helper the result first and passes it to the superclass only when the helper does
	 * not handle it or throws.
	 */
	@Override
	public void onActivityResult(int rc, int res, Intent intent) 
	{
		try	{
			if (mHelper != null)
			{
				if (!mHelper.handleActivityResult(rc, res, intent)) 
				{
					super.onActivityResult(rc, res, intent);
				}
			}
		}
		catch(Exception e)
		{
			super.onActivityResult(rc, res, intent);
		}
	}
}
