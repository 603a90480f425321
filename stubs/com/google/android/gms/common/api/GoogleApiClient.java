// Stand-in for Google Play services' client (no Google service here): the player is the device's
// first Google account. With one, connect() connects; with none, it fails, and sign-in is
// resolved by the system's add-account screen.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client;

		public Builder(Context context) {
			client = new GoogleApiClient(context);
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListener = listener;
			return this;
		}

		/**
		 * addApi and addScope ignore their argument, unlike the real builder, which records the
		 * APIs and scopes.
		 */
		public Builder addApi(Object api) {
			return this;
		}

		public Builder addScope(Object scope) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final Context context;
	private ConnectionCallbacks callbacks;
	private OnConnectionFailedListener failedListener;
	private Account account;

	GoogleApiClient(Context context) {
		this.context = context;
	}

	public void connect() {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		if (accounts.length > 0) {
			account = accounts[0];
			// Calls back before connect() returns; the real client connects asynchronously.
			callbacks.onConnected(null);
		} else {
			Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT)
					.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { "com.google" });
			failedListener.onConnectionFailed(new ConnectionResult(addAccount));
		}
	}

	public boolean isConnected() {
		return account != null;
	}

	// The signed-in account's name, for Games
	public String getAccountName() {
		return account.name;
	}
}
