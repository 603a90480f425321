// Stand-in for Google Mobile Ads' interstitial (no ad network here): a loaded ad shows once
// as a full-screen solid placeholder, closed with Back.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class InterstitialAd {
	private final Context context;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		// Loaded at once here; the real ad loads asynchronously over the network.
		loaded = true;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		View ad = new View(context);
		ad.setBackgroundColor(Color.rgb(33, 150, 243));
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(ad);
		dialog.show();
	}
}
