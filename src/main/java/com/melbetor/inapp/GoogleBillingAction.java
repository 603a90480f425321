/*
 * Runs in-app purchases through the Play billing service, version 3, which it binds directly, next
 * to an IabHelper. initialization binds the service and starts the helper, and once setup finishes
 * it consumes every item the user already owns. Buy launches a purchase flow with request code
 * 1001. onActivityResult reads the saved result from LifeCycle, sends "purchaseJson|signature" to
 * Unity and then consumes the purchase token. mService is set only when the asynchronous bind
 * connects, so earlier billing calls throw inside their try blocks and are only logged. desroy
 * unbinds the service.
 */
package com.melbetor.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.melbetor.mergedplants.LifeCycle;
import com.melbetor.nativemanager.NativeManager;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingAction {
	
	/**
	 * Null until onServiceConnected runs, and null again after a disconnect.
	 */
	IInAppBillingService mService;
    ServiceConnection mServiceConn = new ServiceConnection() {
       @Override
       public void onServiceDisconnected(ComponentName name) {
           mService = null;
       }
        
       @Override
       public void onServiceConnected(ComponentName name, IBinder service) {
           mService = IInAppBillingService.Stub.asInterface(service);
       }
    };
    
    /* base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY
	 * (that you got from the Google Play developer console). This is not your
	 * developer public key, it's the *app-specific* public key.
	 */
	
	private String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	IabHelper mHelper;
	
	public void initialization()
	{
		// Create a service
		UnityPlayer.currentActivity.bindService
        (new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), 
               mServiceConn, Context.BIND_AUTO_CREATE);
		
		// Set PublicKey
		String base64EncodedPublicKey = publicKey;
		mHelper = new IabHelper(UnityPlayer.currentActivity, base64EncodedPublicKey);
		
		// Enable Debug Logging
		mHelper.enableDebugLogging(true);
		
		// Start Set up
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
			@Override
			public void onIabSetupFinished(IabResult result) 
			{
				result.isSuccess();
				// Runs whatever the setup result was. If mService is not bound yet, the exception
				// is caught and logged inside alreadyPurchaseItems.
				alreadyPurchaseItems();
			}
		});
	}
	
	
	//이미 구매했지만 인증되기 전의 상품들 보내 버리기
		public void alreadyPurchaseItems() 
		{
			 try 
			 {
				 Bundle ownedItems = mService.getPurchases(3, 
						 UnityPlayer.currentActivity.getPackageName(), 
	                       "inapp", "token");
				 
	             int  response = ownedItems.getInt("RESPONSE_CODE");
	             // RESPONSE_CODE 0 is the billing API's success value; any other code skips the
	             // loop.
	             if (response == 0) 
	             {
	                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	                String[] tokenArray = new String[purchaseDataList.size()];
	                // Each owned purchase is consumed in turn so it can be bought again. A JSON or
	                // remote error stops the loop, and the items after it stay owned.
	                for (int i = 0; i < purchaseDataList.size(); ++i) 
	                {
	                	String purchaseData = purchaseDataList.get(i);
	                    JSONObject jo = new JSONObject(purchaseData);
	                    tokenArray[i] = jo.getString("purchaseToken");
	                    mService.consumePurchase(3,  
	                    		UnityPlayer.currentActivity.getPackageName(), tokenArray[i]);
	                }
	             } 
 	        } 
			 catch (Exception e) 
			 {
				 e.printStackTrace();
			 }
		}
	
	
	/**
	 * Expects "sku|payload", e.g. "gem_100|order42", which gives itemID gem_100 and developer
	 * payload order42.
	 */
	public void Buy(String params)
	{
		String[] strings = params.split("\\|");
		String itemID = strings[0];
		String purchase_id = strings[1];
		
		Log.w("GoogleBilling" , "itemID: " + itemID);
		
		try 
		{
			 Bundle buyIntentBundle = mService.getBuyIntent(3,
					 UnityPlayer.currentActivity.getPackageName(),
		    			 itemID, "inapp", purchase_id);
			 
			PendingIntent pending = buyIntentBundle.getParcelable("BUY_INTENT");
			// The bundle carries no BUY_INTENT when the request is refused, for example when the
			// item is already owned, and then nothing is launched.
			if(pending != null)
			{
			 // Request code 1001 must match the check in onActivityResult, or the result is
			 // ignored.
			 UnityPlayer.currentActivity.startIntentSenderForResult
			     (pending.getIntentSender(), 1001, new Intent(), 
						0, 0, 0);
            }
        } 
		catch (Exception e) 
		{
            e.printStackTrace();
        }		
	}
	
	
	public void onActivityResult() 
	{
		int requestCode = LifeCycle.getRequestCode();
		int resultCode = LifeCycle.getResultCode();
		Intent data = LifeCycle.getIntentData();
		
		
		StringBuilder sb = new StringBuilder();
		if (requestCode == 1001) 
		{           
			if (resultCode == Activity.RESULT_OK) 
			{
				
				// Pass on the activity result to the helper; handle it here only if the helper did not
				if (!mHelper.handleActivityResult(requestCode, resultCode, data)) 
				{
					data.getIntExtra("RESPONSE_CODE", 0);
					String iapDataJson = data.getStringExtra("INAPP_PURCHASE_DATA");
					String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
					
					// If either extra is missing, StringBuilder adds the text "null" in its place.
					sb.append(iapDataJson);  
					sb.append("|");
					sb.append(signature);
					
					
					// Unity receives the purchase before it is consumed. Consumption below goes
					// ahead whatever Unity does with the data.
					NativeManager.instance.call("BillingAction.Receive_Google", sb.toString()); 
					
					JSONObject jo;
					try
					{
						jo = new JSONObject(iapDataJson);
						String purchaseToken = jo.getString("purchaseToken");

						// 컨슘아웃하는 루틴..
						//Send to Consume/Asset. 
		                try 
		                {
		                	// Consuming the purchase frees the item to be bought again.
		                	mService.consumePurchase(3,UnityPlayer.currentActivity.getPackageName(),
		                	purchaseToken);
						}
		                catch (RemoteException e) {e.printStackTrace(); }
		            } 
					catch (JSONException e) {e.printStackTrace();}
				}
			}
	    }
	}
	
	public void desroy() 
	{
		// mServiceConn is set when the object is created, so this check always passes. Unbinding
		// without a prior bind throws IllegalArgumentException.
		if (mServiceConn != null) 
		{    
			UnityPlayer.currentActivity.unbindService(mServiceConn);
	    }
	}
}
