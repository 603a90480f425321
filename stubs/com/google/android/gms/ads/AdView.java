// Stand-in for Google Mobile Ads' banner (no ad network here): once loaded, a solid placeholder
// of the full width and banner height (50dp); before that it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdListener listener;
	private boolean loaded;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads at once, without the real AdView's check that size and unit id were set.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		setBackgroundColor(Color.rgb(255, 193, 7));
		requestLayout();
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = loaded ? Math.round(50 * getResources().getDisplayMetrics().density) : 0;
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}
}
