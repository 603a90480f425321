/*
 * Shows one banner and one interstitial ad over the Unity activity. setAdmob must run before the
 * other methods, because they use the ad objects it creates. It builds the interstitial at once.
 * It posts the banner setup to the UI thread, where a top-centred banner goes into a FrameLayout
 * laid over the content and starts loading. The load and show calls, and the toggles for banner
 * visibility, are all posted to the UI thread, because views and ads are touched there.
 */
package com.melbetor.action;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

public class AdMobAction {
	private AdView adView;
	private FrameLayout layout;
	private InterstitialAd interstitial;
	
	public void setAdmob() {
		interstitial = new InterstitialAd(UnityPlayer.currentActivity);
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		
		// Views can only be built and attached on the UI thread. When setAdmob is called from
		// another thread, this block runs later, so adView and layout stay null for a short time
		// after setAdmob returns.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				layout = new FrameLayout(UnityPlayer.currentActivity);	
				adView = new AdView(UnityPlayer.currentActivity);				 
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

				adView.bringToFront();
				adView.invalidate();

				layout.addView(adView);
				// The frame wraps its content and sits at the top, centred horizontally, so the
				// banner never stretches over the whole screen.
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				UnityPlayer.currentActivity.addContentView(layout, param);

				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						// The frame was measured while the banner was still empty, so it asks for
						// a new layout to fit the loaded ad.
						layout.requestLayout();
					}
				});

				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		});
	}
	
	public void loadInterstitial() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});
	}
	
	public void showInterstitial() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitial.show();
			}
		});
	}
	
	public void showBanner() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView.setVisibility(android.view.View.VISIBLE);
			}
		});
	}
	
	public void hideBanner() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// INVISIBLE keeps the banner's space in the layout, unlike GONE, so showBanner
				// brings it back without a new layout pass.
				adView.setVisibility(android.view.View.INVISIBLE);
			}
		});
	}
}
