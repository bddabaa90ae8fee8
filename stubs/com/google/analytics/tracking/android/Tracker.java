/*
 * Stand-in for Tracker of the Google Analytics SDK for Android v2 (libGoogleAnalyticsV2), which
 * no registry serves. Records nothing remote: each hit is only written to the log.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private static final String TAG = "GAV2";

	public void sendView(String appScreen) {
		Log.d(TAG, "view " + appScreen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.d(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
