// Stand-in for the ad service's banner: it loads nothing and only logs what it is asked to do.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad
	{
	public AdView(Context context, AttributeSet attrs)
		{
		super(context, attrs);
		}

	public void loadAd(AdRequest request)
		{
		// Only logs, where the library's loadAd fetches an ad.
		Log.i("AdView", "load");
		}

	public void destroy()
		{
		Log.i("AdView", "destroy");
		}
	}
