/*
 * Wraps one MediaPlayer for Unity. mediaLoad creates and prepares it from a URI string. play
 * starts it and records that playback has begun. pause and resume act only after that point. stop
 * releases the player and nulls it, so mediaLoad must run again before any other call.
 */
package com.melbetor.action;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class SoundManager {

	private MediaPlayer player;

	boolean isInitialize, isPause, isPlayStart;

	public SoundManager() {

	}

	public void mediaLoad(String url) {
		player = MediaPlayer.create(UnityPlayer.currentActivity,
				Uri.parse(url));
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			player.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A newly loaded track counts as not started, so pause and resume ignore it until play is
		// called.
		isPlayStart = false;
		isInitialize = true;
	}

	public void setAudio() {
		// Starting and pausing at once leaves isPlayStart false, so a later resume does nothing;
		// only play begins real playback.
		player.start();
		player.pause();
	}

	public void resume() {
		if (isPlayStart) {
			player.start();
			isPause = false;
		}
	}

	public void pause() {
		if (isPlayStart) {
			if (player.isPlaying()) {
				isPause = true;
				player.pause();
			}
		}
	}

	public void play() {
		player.start();
		isPlayStart = true;
	}

	public void stop() {
		player.stop();
		player.release();
		player = null;
		isInitialize = false;
		isPlayStart = false;
	}
}
