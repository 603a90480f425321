// Stand-in for Google Play Games (no Google service here): scores and achievements are kept
// on the device and logged under the tag "Games"; the player is the client's account.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;

public final class Games {
	public static final Object API = new Object();
	public static final Object SCOPE_GAMES = new Object();
	private static final String TAG = "Games";

	public static final class Player {
		private final String displayName;

		Player(String displayName) {
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	public static final class Players {
		public static String getCurrentPlayerId(GoogleApiClient client) {
			// The player id is the account name here; the real Games service returns its own id.
			return client.getAccountName();
		}

		public static Player getCurrentPlayer(GoogleApiClient client) {
			return new Player(client.getAccountName().split("@")[0]);
		}
	}

	public static final class Leaderboards {
		private static final HashMap<String, Long> bestScores = new HashMap<String, Long>();

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long best = bestScores.get(leaderboardId);
			// A higher score always wins here, whatever sort order the real leaderboard is set to.
			if (best == null || score > best) {
				bestScores.put(leaderboardId, score);
			}
			Log.i(TAG, "Leaderboard " + leaderboardId + ": " + score + ", best " + bestScores.get(leaderboardId));
		}
	}

	public static final class Achievements {
		private static final HashSet<String> unlocked = new HashSet<String>();

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String id) {
			unlocked.add(id);
			Log.i(TAG, "Achievements unlocked: " + unlocked);
		}
	}
}
