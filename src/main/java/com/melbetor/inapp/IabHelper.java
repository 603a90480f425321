/*
 * Checks whether Play Store in-app billing (API version 3, type inapp) is available by binding to
 * the billing service and asking isBillingSupported once the connection arrives. startSetup
 * answers its listener with an IabResult: the service's own code when the bind goes through, or 3
 * at once when it is refused. Debug lines reach the log only after enableDebugLogging(true).
 */
package com.melbetor.inapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	private final Context mContext;
	private boolean mDebugLog = false;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// If the remote call throws, the listener gets this default of 6, so setup still
				// ends as a failure (isSuccess holds only for 0) rather than staying open.
				int response = 6; // error
				try {
					response = IInAppBillingService.Stub.asInterface(service)
							.isBillingSupported(3, mContext.getPackageName(), "inapp");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				logDebug("In-app billing v3 support: " + response);
				listener.onIabSetupFinished(new IabResult(response));
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// When bindService returns false no onServiceConnected follows, so the listener is
		// answered here instead.
		if (!mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
			logDebug("Billing service unavailable on device.");
			listener.onIabSetupFinished(new IabResult(3));
		}
	}

	// This helper starts no purchase of its own (GoogleBillingAction starts 1001 itself), so no result is its own.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	void logDebug(String msg) {
		if (mDebugLog) {
			Log.d("IabHelper", msg);
		}
	}
}
