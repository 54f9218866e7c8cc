// Stand-in for the ad service's interstitial: every load is filled at once, its answer posted to
// the main looper as a real load would be; showing it only logs.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad
	{
	final String unitId;
	AdListener listener;

	public InterstitialAd(Activity activity, String _unitId)
		{
		unitId = _unitId;
		}

	public void loadAd(AdRequest request)
		{
		// Always answers onReceiveAd, where the library's may call onFailedToReceiveAd instead.
		new Handler(Looper.getMainLooper()).post(() -> listener.onReceiveAd(this));
		}

	public void setAdListener(AdListener _listener)
		{
		listener = _listener;
		}

	public void show()
		{
		Log.i("InterstitialAd", "show " + unitId);
		}
	}
