/*
 * Signs in to Google Play Games through a GoogleApiClient and reports results to Unity through
 * NativeManager. login builds the client and connects, and the client is kept in a static field so
 * other code can reach it through getGoogleApiClient. A failed connection starts a single
 * resolution with RC_SIGN_IN. Its outcome comes back through onActivityResult, which reads the
 * codes saved by LifeCycle and then either reconnects or reports "fail". The leaderboard,
 * achievement and score methods depend on login having built the client.
 */
package com.melbetor.google;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.melbetor.mergedplants.LifeCycle;
import com.melbetor.mergedplants.R;
import com.melbetor.nativemanager.NativeManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

public class GooglePlayServices implements 
	GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener{
	private final String tag = "GooglePlayServices.java";
	// Request code
	private static  int RC_SIGN_IN = 9001;
	private static  int RC_LEADERBOARD = 3001;
	private static  int RC_ACHIEVEMENT = 3002;

	// Client Used to interact with Google APIs.
	private static GoogleApiClient mGoogleApiClient = null;

	/**
	 * The activity is captured once at construction, so later calls use it even if
	 * UnityPlayer.currentActivity changes.
	 */
	private Activity activity  = null;
	/**
	 * Stops a second resolution from starting while one is pending. It is cleared when the sign-in
	 * result arrives or when no resolution could be started.
	 */
	private boolean mResolvingConnectionFailure = false;
	private boolean mAutoStartSignInflow = true;
	private boolean mSignInClicked = false;
	/**
	 * Makes the login callback fire only once per instance, even though onConnectionSuspended
	 * reconnects.
	 */
	private boolean isConnected = false;

	public static GoogleApiClient getGoogleApiClient(){
		return mGoogleApiClient;
	}

	public GooglePlayServices(){
		activity = UnityPlayer.currentActivity;
	}

	public void login(){
		Log.w(tag, "GooglePlayerServices In Ligin");
		mGoogleApiClient = new GoogleApiClient.Builder(activity)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(Games.API).addScope(Games.SCOPE_GAMES)
		.build();
		mSignInClicked = true;
		mGoogleApiClient.connect();
	}

	/**
	 * Opens the list of all leaderboards; the id argument does not pick one.
	 */
	public void showLeaderBoardUI(String id) {
		if (mGoogleApiClient.isConnected()) {
			UnityPlayer.currentActivity.startActivityForResult(
					Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient),
					RC_LEADERBOARD);
		}
	}

	public void showAchievementUI() {
		if (mGoogleApiClient.isConnected()) {
			activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_ACHIEVEMENT);
		}
	}

	/**
	 * Expects "leaderboardId|score", e.g. "lb1|1500", which submits 1500 to lb1. Input with no '|'
	 * throws ArrayIndexOutOfBoundsException, and a score that is not a number throws
	 * NumberFormatException.
	 */
	public void submitScore(String id) {
		String[] msg = id.split("\\|");
		Log.w("SummitScore", "SummitScore " + id);
		Log.w("SummitScore", "SummitScore " + msg[0] + " , " + msg[1]);
		long score = Long.parseLong(msg[1]);
		Games.Leaderboards.submitScore(mGoogleApiClient, msg[0], score);
	}

	public void achievementUnLock(String achievement_id) {
		if (mGoogleApiClient.isConnected()) {
			Games.Achievements.unlock(mGoogleApiClient, achievement_id);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.w(tag, "onConnectionFailed");
		if (mResolvingConnectionFailure) {
			return;
		}
		// Both flags are cleared, so each login resolves at most one failure.
		if (mSignInClicked || mAutoStartSignInflow) {
			mAutoStartSignInflow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = true;
			// If no resolution could be started, the guard is released so that a later failure can
			// try again.
			if (!BaseGameUtils.resolveConnectionFailure(activity, mGoogleApiClient, result, RC_SIGN_IN, UnityPlayer.currentActivity.getString(R.string.signin_other_error))) {

				mResolvingConnectionFailure = false;
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (!isConnected) {
			String id = Games.Players
					.getCurrentPlayerId(mGoogleApiClient);
			String nickName = Games.Players
					.getCurrentPlayer(mGoogleApiClient).getDisplayName();
			// Unity receives "playerId|displayName".
			NativeManager.getInstance().call("GameCenter.LoginCallback",id+"|"+nickName);
			isConnected = true;
		}
	}
	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnecting after a suspension does not resend the login callback, because isConnected
		// is already true.
		mGoogleApiClient.connect();
	}
	
	/**
	 * LifeCycle must have saved the request and result codes before this runs. Only the RC_SIGN_IN
	 * result is handled here.
	 */
	public void onActivityResult() {
		int requestCode = LifeCycle.getRequestCode();
		int responseCode = LifeCycle.getResultCode();
		if (requestCode == RC_SIGN_IN) {
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (responseCode == Activity.RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				BaseGameUtils.showActivityResultError(UnityPlayer.currentActivity, requestCode, responseCode, R.string.sign_in_failed);
				NativeManager.getInstance().call("GameCenter.LoginCallback", "fail");
			}
		}
	}
}
