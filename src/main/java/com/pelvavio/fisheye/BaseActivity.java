/*
 * Base activity for the app's screens. It shows short toasts and sends analytics events, each
 * under the "ui" category with its own action label. It reports activity start and stop to the
 * tracker. In the lite edition it may load an interstitial ad, which it shows as soon as it
 * arrives; the last fill time is kept in UserPrefs so that ads appear at most about once an hour.
 */
package com.pelvavio.fisheye;

import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;

public class BaseActivity extends android.support.v4.app.FragmentActivity
        implements AdListener
    {
    InterstitialAd interstitial;

    /**
     * Uses the application context, so the toast does not hold a reference to this activity.
     */
    void showToast(int resource)
	{
	Toast.makeText(getApplicationContext(), getResources().getText(resource), Toast.LENGTH_SHORT).show();
	}

	// track resolution choices
	public void trackResolution(int previewWidth, int previewHeight, int photoWidth, int photoHeight)
		{
		// The returned instance is discarded; the call only makes sure the tracker singleton
		// exists before the static getTracker call.
		EasyTracker.getInstance();
		EasyTracker.getTracker().sendEvent("ui", "res", String.format("%dx%d %dx%d", previewWidth, previewHeight, photoWidth, photoHeight), null);
		}

	// track button choices
	public void trackButton(String button)
		{
		EasyTracker.getInstance();
		EasyTracker.getTracker().sendEvent("ui", "button", button, null);
		}

	// track parameter changes
	public void trackParams(String name)
		{
		EasyTracker.getInstance();
		EasyTracker.getTracker().sendEvent("ui", "params", name, null);
		}

	// track camera inventory
	public void trackCameras(String name)
		{
		EasyTracker.getInstance();
		EasyTracker.getTracker().sendEvent("ui", "cameras", name, null);
		}

	// track errors
	public void trackError(String name)
		{
		EasyTracker.getInstance();
		EasyTracker.getTracker().sendEvent("ui", "error", name, null);
		}

    /**
     * Must be called by subclasses; nothing here calls it. It exits at once when the full edition
     * is unlocked.
     */
    void initAds()
    	{
		// determine whether we're full or lite
		UserPrefs settings = CamApplication.getInstance().getSettings();
		if (settings.isFull())
			{
			return;
			}
		// determine whether to show an ad
		final int now = (int)(System.currentTimeMillis() / 1000L);
		final int lastFill = settings.getAdFillTime();
		final int timeSinceInterstitialFill = now - lastFill;
		Log.i("BaseActivity", "TSLIF: " + timeSinceInterstitialFill);
		// 60 * 60 seconds is one hour. For example, a fill 3000 s ago shows no ad, and one 3700 s
		// ago requests a new one.
		final boolean showAd = timeSinceInterstitialFill > 60 * 60;
		if (showAd)
			{
			try
				{
				// set up interstitial ad
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				// A wider-than-tall display picks the landscape ad unit id; otherwise the portrait
				// id is used.
				final int rid = metrics.widthPixels > metrics.heightPixels ? R.string.ad_mil_id : R.string.ad_mip_id;
			    interstitial = new InterstitialAd(this, getResources().getString(rid));
			    AdRequest req = new AdRequest();
			    interstitial.loadAd(req);
			    interstitial.setAdListener(this);
				}
			catch (Exception ex)
				{
				// A failure to set up the ad is logged and tracked, and the activity carries on
				// without an ad.
				Log.e("BaseActivity", "ad_init", ex);
				trackError("ad_init " + ex);
				}
			}
		}

	@Override
	public void onDismissScreen(Ad ad)
		{
		}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error)
		{
		}

	@Override
	public void onLeaveApplication(Ad ad)
		{
		}

	@Override
	public void onPresentScreen(Ad ad)
		{
		}

	@Override
	public void onReceiveAd(Ad ad)
		{
		// Reacts only to the interstitial created in initAds; any other ad passed in is ignored.
		if (ad == interstitial)
			{
			try
				{
				interstitial.show();
				final UserPrefs settings = CamApplication.getInstance().getSettings();
				final int now = (int)(System.currentTimeMillis() / 1000L);
				// The fill time is recorded only after show() returns without an exception, which
				// restarts the one-hour gate in initAds.
				settings.setAdFillTime(now);
				}
			catch (Exception ex)
				{
				Log.e("BaseActivity", "ad_show", ex);
				trackError("ad_show " + ex);
				}
			}
		}

    @Override
	public void onStart()
		{
		super.onStart();
		// Paired with activityStop in onStop, so the tracker sees each visible period of the
		// activity.
		EasyTracker.getInstance().activityStart(this);
		}

    @Override
	public void onStop()
		{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		}

	}
