/*
 * Stand-in for EasyTracker of the Google Analytics SDK for Android v2 (libGoogleAnalyticsV2),
 * which no registry serves. Only the members the app calls; it sends nothing anywhere, its
 * tracker only logs.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static EasyTracker sInstance = null;
	private static Tracker sTracker = new Tracker();

	public static synchronized EasyTracker getInstance() {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public static Tracker getTracker() {
		return sTracker;
	}

	/**
	 * Ignored here; the SDK reads its configuration through it.
	 */
	public void setContext(Context context) {
	}

	public void activityStart(Activity activity) {
		sTracker.sendView(activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
	}
}
