/*
 * Turns a failed Google sign-in into something the player sees. If the failure carries a
 * resolution, that screen is started for a result under the caller's request code. If the screen
 * cannot be sent, the same client simply connects again. Otherwise a one-button alert shows the
 * fallback message, and showActivityResultError shows the same alert with text from a string
 * resource id.
 */
package com.melbetor.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

	// Starts the resolution of a failed connection; returns true if it was started.
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				// The resolution could not be started: try to connect again
				client.connect();
				return false;
			}
		}
		showAlert(activity, fallbackErrorMessage);
		return false;
	}

	public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
		showAlert(activity, activity.getString(errorDescription));
	}

	static void showAlert(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
	}
}
