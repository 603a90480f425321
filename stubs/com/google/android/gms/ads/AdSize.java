// Stand-in for Google Mobile Ads (no ad network here): the banner's size.
package com.google.android.gms.ads;

public final class AdSize {
	// Full width, banner height: AdView draws every banner so
	public static final AdSize SMART_BANNER = new AdSize();
}
