/*
 * The Unity activity stores the last activity result in static fields and then has the gamecenter
 * and billing bridges handle it; they can read it back through the static getters.
 */
package com.melbetor.mergedplants;

import android.content.Intent;

import com.melbetor.nativemanager.NativeManager;
import com.unity3d.player.UnityPlayerActivity;

public class LifeCycle extends UnityPlayerActivity {
	private static int requestCode;
	private static int resultCode;
	private static Intent intentData;

	public static int getRequestCode() {
		return requestCode;
	}

	public static int getResultCode() {
		return resultCode;
	}

	public static Intent getIntentData() {
		return intentData;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stored before the two requests below, so anything they trigger sees this result through
		// the getters; each new result overwrites the last.
		LifeCycle.requestCode = requestCode;
		LifeCycle.resultCode = resultCode;
		LifeCycle.intentData = data;
		// Each action checks its own request code
		NativeManager.getInstance().request("gamecenter.onActivityResult", null);
		NativeManager.getInstance().request("billing.onActivityResult", null);
	}
}
