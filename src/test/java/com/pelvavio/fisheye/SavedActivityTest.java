/*
 * Launches SavedActivity with an intent that names a full JPEG and a preview JPEG, then checks
 * what it shows and what its share buttons start. setUp writes only the preview, a 64 × 64 JPEG in
 * the cache directory; the full path is never written, since the tests only compare its file Uri.
 * sharedIntent consumes the next started activity, so each share click needs one call.
 */
package com.pelvavio.fisheye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest
	{
	File full;
	SavedActivity activity;

	@Before
	public void setUp() throws Exception
		{
		final File dir = RuntimeEnvironment.getApplication().getCacheDir();
		full = new File(dir, "full.jpg");
		final File preview = new File(dir, "preview.jpg");
		final Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(preview))
			{
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavedActivity.class);
		intent.putExtra("fullPath", full.getPath());
		intent.putExtra("previewPath", preview.getPath());
		activity = Robolectric.buildActivity(SavedActivity.class, intent).setup().get();
		}

	// the chooser's intent, checked to send the full JPEG
	Intent sharedIntent()
		{
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT, and its stream must be the
		// full file, not the preview.
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(full), send.getParcelableExtra(Intent.EXTRA_STREAM));
		return send;
		}

	@Test
	public void showsThePreviewWithTheBannerAndSharesToAnyApp()
		{
		final ImageView image = activity.findViewById(R.id.image);
		assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		activity.findViewById(R.id.share_any).performClick();
		// A null package means the send is not aimed at any one app.
		assertNull(sharedIntent().getPackage());
		}

	/**
	 * While nothing resolves an image/jpeg send to that package, the button only shows the toast
	 * and starts nothing. Once the package manager resolves it, the send is aimed at that package.
	 */
	@Test
	public void sharesToInstagramOnlyWhenItIsInstalled()
		{
		activity.findViewById(R.id.share_instagram).performClick();
		assertEquals(activity.getString(R.string.no_instgram), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		final ResolveInfo instagram = new ResolveInfo();
		instagram.activityInfo = new ActivityInfo();
		instagram.activityInfo.packageName = "com.instagram.android";
		instagram.activityInfo.name = "ShareHandlerActivity";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), instagram);
		activity.findViewById(R.id.share_instagram).performClick();
		assertEquals("com.instagram.android", sharedIntent().getPackage());
		}
	}
