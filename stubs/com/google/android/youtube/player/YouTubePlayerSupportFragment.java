/*
 * Stand-in for YouTubePlayerSupportFragment of the YouTube Android Player API
 * (YouTubeAndroidPlayerApi.jar), which no registry serves. A support Fragment with an empty view;
 * initialize hands the listener this fragment's player, which keeps the video it is cued with.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	private Player mPlayer = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		if (mPlayer == null) {
			mPlayer = new Player();
		}
		// Answers at once with success; the library calls back later and can fail.
		listener.onInitializationSuccess(this, mPlayer, false);
	}

	private static class Player implements YouTubePlayer {
		private String mVideoId = null;

		// The stand-in has no fullscreen mode to control.
		@Override
		public void setFullscreenControlFlags(int flags) {
		}

		@Override
		public void cueVideo(String videoId) {
			mVideoId = videoId;
		}

		@Override
		public String getCuedVideoId() {
			return mVideoId;
		}
	}
}
