// Stand-in for the usage-tracking service: it sends nothing and writes each event to the log.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker
	{
	static final EasyTracker INSTANCE = new EasyTracker();
	static final Tracker TRACKER = new Tracker();

	public static EasyTracker getInstance()
		{
		return INSTANCE;
		}

	public static Tracker getTracker()
		{
		return TRACKER;
		}

	public void activityStart(Activity activity)
		{
		Log.i("Tracker", "start " + activity.getClass().getSimpleName());
		}

	public void activityStop(Activity activity)
		{
		Log.i("Tracker", "stop " + activity.getClass().getSimpleName());
		}
	}
