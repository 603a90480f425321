// Stand-in for Google Play services (no Google service here): a failed connection and the screen that resolves it.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
	private final Intent resolution;

	public ConnectionResult(Intent resolution) {
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		// A plain Intent is started here; the real resolution is a PendingIntent.
		activity.startActivityForResult(resolution, requestCode);
	}
}
