// Stand-in for the usage-tracking service's event tracker: it sends nothing and writes each event
// to the log.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker
	{
	public void sendEvent(String category, String action, String label, Long value)
		{
		// Ignores value, which the library sends with the event.
		Log.i("Tracker", category + "/" + action + "/" + label);
		}
	}
