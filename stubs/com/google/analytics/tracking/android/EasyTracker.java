// Stand-in for Google Analytics' EasyTracker (an analytics service, not rebuilt here): records nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	/**
	 * The library returns a Tracker, not EasyTracker.
	 */
	public static EasyTracker getTracker() {
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	public void sendView(String screenName) {
	}
}
