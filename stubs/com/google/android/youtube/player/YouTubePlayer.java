/*
 * Stand-in for YouTubePlayer of the YouTube Android Player API (YouTubeAndroidPlayerApi.jar),
 * which no registry serves. Only the members the app calls, plus getCuedVideoId so that the cued
 * video can be read back; it plays nothing.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
	int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

	void setFullscreenControlFlags(int flags);

	void cueVideo(String videoId);

	String getCuedVideoId();

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
	}
}
