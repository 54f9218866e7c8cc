// Stand-in for the usage-tracking service: it sends nothing and writes each event to the log.
package com.google.a.a.a;

import android.app.Activity;
import android.util.Log;

public class n
	{
	static final n INSTANCE = new n();

	// the service
	public static n a()
		{
		return INSTANCE;
		}

	// its event tracker
	public static n b()
		{
		return INSTANCE;
		}

	// activity start
	public void a(Activity activity)
		{
		Log.i("Tracker", "start " + activity.getClass().getSimpleName());
		}

	// activity stop
	public void b(Activity activity)
		{
		Log.i("Tracker", "stop " + activity.getClass().getSimpleName());
		}

	// event
	public void c(String category, String action, String label, Long value)
		{
		Log.i("Tracker", category + "/" + action + "/" + label);
		}
	}
