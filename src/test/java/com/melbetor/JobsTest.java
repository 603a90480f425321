/*
 * Robolectric tests of the native bridge. Each test rebuilds the Unity activity and sends commands
 * as the C# side would. It then idles the main looper and checks answers, views, dialogs, started
 * activities or the log lines of the Unity and Games classes. Billing tests first bind their own
 * store object to the billing component.
 */
package com.melbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.vending.billing.PlayStoreBillingService;
import com.melbetor.mergedplants.LifeCycle;
import com.melbetor.mergedplants.R;
import com.melbetor.nativemanager.NativeManager;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	Activity activity;

	@Before
	public void start() {
		// Clearing the singleton before the activity is built keeps one test's actions and state
		// out of the next.
		NativeManager.instance = null;
		activity = Robolectric.buildActivity(LifeCycle.class).setup().get();
	}

	/**
	 * Idles after each command, so work an action posted to the UI thread has run before the test
	 * looks.
	 */
	String request(String command, String params) {
		String answer = NativeManager.getInstance().request(command, params);
		shadowOf(Looper.getMainLooper()).idle();
		return answer;
	}

	boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).toString().contains(text);
	}

	@Test
	public void bridgeAnswersStringVoidOrStackTrace() {
		assertEquals(Build.MODEL, request("system.getDeviceModel", null));
		// Actions with no return value answer with the exact text Void.TPYE.
		assertEquals("Void.TPYE", request("admob.setAdmob", null));
		// An unknown action or method answers with stack trace text, not a failure; the checks
		// look for the call that failed.
		assertTrue(request("nothing.here", null).contains("NativeManager.getAction"));
		assertTrue(request("system.nothing", null).contains("getMethod"));
	}

	@Test
	public void deviceDescription() {
		assertEquals(Build.VERSION.RELEASE, request("system.getOsVersion", null));
		assertEquals(Build.BRAND, request("system.getDeviceBrand", null));
		assertEquals(Locale.getDefault().getDisplayLanguage(), request("system.getDeviceLanguage", null));
	}

	@Test
	public void deviceIdIsAndroidIdElseSerialAndMac() {
		// With no ANDROID_ID set the id falls back to Build.SERIAL; once one is set, ANDROID_ID is
		// returned.
		assertEquals(Build.SERIAL, request("system.getDeviceId", null));
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
		assertEquals("android-1", request("system.getDeviceId", null));
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		assertEquals(wifi.getConnectionInfo().getMacAddress(), request("system.getMacAddress", null));
	}

	@Test
	public void networkCountryElseLocaleCountry() {
		TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkCountryIso("kr");
		assertEquals("kr", request("system.getNetworkCountry", null));
		// A one-letter ISO code is not accepted, so the answer falls back to the default locale's
		// country.
		shadowOf(tm).setNetworkCountryIso("k");
		assertEquals(Locale.getDefault().getCountry(), request("system.getNetworkCountry", null));
	}

	@Test
	public void bannerAtTheTopCentreHidesAndShows() throws Exception {
		// The admob commands run off the main thread, as the engine sends them, and the looper is
		// idled before the views are read.
		Thread engine = new Thread(() -> {
			NativeManager.getInstance().request("admob.setAdmob", null);
			NativeManager.getInstance().request("admob.hideBanner", null);
		});
		engine.start();
		engine.join();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The banner's FrameLayout is the last child added to the content view, with the AdView as
		// its first child.
		FrameLayout layout = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
		assertEquals(View.INVISIBLE, layout.getChildAt(0).getVisibility());
		request("admob.showBanner", null);
		assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
	}

	@Test
	public void interstitialShowsOnlyOnceLoaded() {
		request("admob.setAdmob", null);
		// Before loadInterstitial, show does nothing, because InterstitialAd.show returns unless
		// loaded.
		request("admob.showInterstitial", null);
		assertNull(ShadowDialog.getLatestDialog());
		request("admob.loadInterstitial", null);
		request("admob.showInterstitial", null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Answers the pending sign-in screen, which must have request code 9001, and idles so the
	 * result reaches the game through LifeCycle.
	 */
	void signIn(int resultCode) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9001, started.requestCode);
		shadowOf(activity).receiveResult(started.intent, resultCode, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void addAccount() {
		shadowOf(AccountManager.get(activity)).addAccount(new Account("ann@example.com", "com.google"));
	}

	@Test
	public void signInCancelledThenWithAnAccount() {
		request("gamecenter.login", null);
		// Cancelling brings the sign_in_failed alert and a fail LoginCallback to GameCenter in
		// Unity.
		signIn(Activity.RESULT_CANCELED);
		assertEquals(activity.getString(R.string.sign_in_failed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(logged("Unity", "GameCenter.LoginCallback(fail)"));
		request("gamecenter.login", null);
		addAccount();
		signIn(Activity.RESULT_OK);
		assertTrue(logged("Unity", "GameCenter.LoginCallback(ann@example.com|ann)"));
	}

	@Test
	public void leaderboardsAndAchievementsWhenConnected() {
		// With an account already present, login connects at once and starts no screen, so the
		// next screen popped is the leaderboard.
		addAccount();
		request("gamecenter.login", null);
		request("gamecenter.submitScore", "stage|120");
		assertTrue(logged("Games", "stage: 120"));
		request("gamecenter.showLeaderBoardUI", "stage");
		// The bridge starts the leaderboard screen with 3001 and the achievements screen with
		// 3002.
		assertEquals(3001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		request("gamecenter.achievementUnLock", "first");
		assertTrue(logged("Games", "[first]"));
		request("gamecenter.showAchievementUI", null);
		assertEquals(3002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void noScreensNorUnlocksWhenNotConnected() {
		// With no account, the client stays unconnected; the add-account screen is popped so the
		// final null check sees only screens from the commands below.
		request("gamecenter.login", null);
		shadowOf(activity).getNextStartedActivityForResult();
		request("gamecenter.showLeaderBoardUI", "stage");
		request("gamecenter.achievementUnLock", "first");
		request("gamecenter.showAchievementUI", null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(ShadowLog.getLogsForTag("Games").isEmpty());
	}

	// A store set to paid by this test: it owns one purchase and gives a buy screen
	class PaidStore extends PlayStoreBillingService {
		ArrayList<String> consumed = new ArrayList<String>();

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle answer = super.getPurchases(apiVersion, packageName, type, continuationToken);
			// Adds one owned purchase, with token owned, to the unpaid answer.
			answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add("{\"purchaseToken\":\"owned\"}");
			return answer;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			Bundle answer = new Bundle();
			// The buy screen is a PendingIntent whose action is the SKU; no RESPONSE_CODE is put.
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(activity, 0, new Intent(sku), PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			consumed.add(purchaseToken);
			return 0;
		}
	}

	<T extends PlayStoreBillingService> T initialization(T store) {
		// Must come before billing.initialization, so that its bind connects IabHelper to this
		// store object.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		request("billing.initialization", null);
		return store;
	}

	@Test
	public void setUpConsumesOwnedPurchases() {
		assertEquals("[owned]", initialization(new PaidStore()).consumed.toString());
	}

	@Test
	public void purchaseIsSentToUnityAndConsumedUnlessCancelled() {
		PaidStore store = initialization(new PaidStore());
		request("billing.Buy", "gems|payload");
		assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"purchaseToken\":\"bought\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "sig");
		// A cancelled result sends nothing to Unity. Only RESULT_OK passes "data|signature" to
		// BillingAction.Receive_Google and consumes bought after owned.
		shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, data);
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
		shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, data);
		assertTrue(logged("Unity", "BillingAction.Receive_Google({\"purchaseToken\":\"bought\"}|sig)"));
		assertEquals("[owned, bought]", store.consumed.toString());
	}

	@Test
	public void unpaidStoreStartsNoPurchase() {
		// The unpaid store answers getBuyIntent with code 3 and no BUY_INTENT, so no IntentSender
		// is sent.
		initialization(new PlayStoreBillingService());
		request("billing.Buy", "gems|payload");
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void tearDownUnbindsTheService() {
		initialization(new PlayStoreBillingService());
		request("billing.desroy", null);
		assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
	}

	/**
	 * Filled by the create listener with the MediaPlayer that the bridge makes, so assertMusic can
	 * read its shadow's state.
	 */
	MediaPlayer player;

	void assertMusic(String func, State state) {
		request("sound." + func, "file:///music.mp3");
		assertEquals(state, shadowOf(player).getState());
	}

	@Test
	public void musicResumesOnlyAfterPlayAndStopReleases() {
		// Gives any data source a 60-second length so the shadow player can prepare it.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		// Load prepares and setAudio pauses. Resume before any play stays paused but restarts
		// after a pause, and stop ends the player.
		assertMusic("mediaLoad", State.PREPARED);
		assertMusic("setAudio", State.PAUSED);
		assertMusic("resume", State.PAUSED);
		assertMusic("play", State.STARTED);
		assertMusic("pause", State.PAUSED);
		assertMusic("resume", State.STARTED);
		assertMusic("stop", State.END);
	}
}
