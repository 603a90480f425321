/*
 * Reads the file named by the script system property line by line inside Robolectric. Before that
 * it starts the Unity activity, binds PlayStoreBillingService to the Play Store billing component
 * and gives every media source a 180-second length. "account NAME" adds a Google account, and
 * "result CODE" answers the next screen started for a result with that code. Any other line is a
 * command with optional params for NativeManager, printed after > with its answer after <, while
 * blank and # lines are skipped.
 */
package com.melbetor;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;
import com.melbetor.mergedplants.LifeCycle;
import com.melbetor.nativemanager.NativeManager;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

// The start, no test: plays Unity's C# side and runs a script (README).
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(LifeCycle.class).setup().get();
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), new PlayStoreBillingService());
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			String[] words = line.split(" ", 2);
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			} else if (words[0].equals("account")) {
				shadowOf(AccountManager.get(activity)).addAccount(new Account(words[1], "com.google"));
			} else if (words[0].equals("result")) {
				ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
				// With no screen waiting, getNextStartedActivityForResult gives null and this line
				// throws.
				shadowOf(activity).callOnActivityResult(started.requestCode, Integer.parseInt(words[1]), null);
			} else {
				System.out.println("> " + line);
				System.out.println("< " + NativeManager.getInstance().request(words[0], words.length > 1 ? words[1] : null));
			}
			// Runs work posted to the main thread before the next line is read.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
