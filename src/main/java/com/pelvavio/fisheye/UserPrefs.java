/*
 * Wraps a private SharedPreferences file holding the app's persistent flags and counters. These
 * are the full-edition flag, the rating-requested flag, the last ad fill time in seconds, and a
 * session count with first and last session times in milliseconds. Writes use apply(), so they are
 * saved without blocking the caller.
 */
package com.pelvavio.fisheye;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class UserPrefs
	{
	// User preferences.
	SharedPreferences prefs;

	UserPrefs(Context appContext)
		{
		prefs = appContext.getSharedPreferences("com.pelvavio.fisheye.userdata", Context.MODE_PRIVATE);
		}

	void setAdFillTime(int val)
		{
		Editor edit = prefs.edit();
		edit.putInt("adFillTime", val);
		// apply() updates the in-memory values at once, so a read right after this call sees the
		// new value.
		edit.apply();
		}

	void setFull(boolean val)
		{
		Editor edit = prefs.edit();
		edit.putBoolean("full", val);
		edit.apply();
		}

	boolean isFull()
		{
		return prefs.getBoolean("full", false);
		}

	void setRatingRequested(boolean val)
		{
		Editor edit = prefs.edit();
		edit.putBoolean("ratingRequested", val);
		edit.apply();
		}

	boolean isRatingRequested()
		{
		return prefs.getBoolean("ratingRequested", false);
		}

	// increment and return the session count
	public int incrementSession()
		{
		// A missing session count reads as 0, so the first call stores and returns 1.
		final int session = prefs.getInt("session", 0);
		final long first = prefs.getLong("first", 0);
		Editor edit = prefs.edit();
		edit.putInt("session", 1 + session);
		final long now = System.currentTimeMillis();
		// A first time of 0 means none has been stored, so the first-session time is written once
		// and never changes afterwards.
		if (0 == first)
			{
			edit.putLong("first", now);
			}
		edit.putLong("last", now);
		edit.apply();
		return session + 1;
		}

	int getAdFillTime()
		{
		// 0 means no ad has ever been filled, which makes initAds request one.
		return prefs.getInt("adFillTime", 0);
		}
	}
