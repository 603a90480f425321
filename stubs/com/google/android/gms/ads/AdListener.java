// Stand-in for Google Mobile Ads (no ad network here): the ad events the game listens to.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
