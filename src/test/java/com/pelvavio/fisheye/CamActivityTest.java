/*
 * Drives CamActivity through Robolectric, with TestCamera standing in for the camera. It feeds the
 * activity synthetic NV21 frames and JPEGs, then reads back what it draws, saves, shows and logs.
 * Each test launches the activity itself, so helpers that touch previewView or camera only work
 * after launch. Tests that deliver frames or shoot call createSurface first, since the host never
 * creates the surface on its own. Background work is awaited by polling with short sleeps, and the
 * main looper is idled so posted tasks and fragment commits land before asserting. Ads, tracking
 * and billing come from the stub classes, so they are observed through log lines and Store's
 * answer.
 */
package com.pelvavio.fisheye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import com.pelvavio.billing.PurchaseState;
import com.pelvavio.billing.Store;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCamera.class)
public class CamActivityTest
	{
	static final int WIDTH = 640;
	static final int HEIGHT = 480;

	ActivityController<CamActivity> controller;
	CamActivity activity;
	UserPrefs settings;

	@Before
	public void setUp()
		{
		// Camera id 0 faces back and id 1 faces front; the switch test relies on id 1 being the
		// front one.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		// broken is static, so it is cleared here in case an earlier test set it.
		TestCamera.broken = false;
		// Mounted storage and 100 MB free let launch and the shutter pass their storage checks;
		// single tests override either afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setFreeMb(100);
		settings = CamApplication.getInstance().getSettings();
		}

	@After
	public void tearDown()
		{
		// Store's answer is static, so it goes back to CANCELED after every test, since the buy
		// test sets PURCHASED.
		Store.answerWith(PurchaseState.CANCELED);
		// Both are null in a test that never launched. Stopping the capture thread keeps it from
		// running on past the test.
		if (null != activity && null != activity.previewView)
			{
			activity.previewView.stopCaptureThread();
			}
		}

	static void setFreeMb(int mb)
		{
		// Converts megabytes to StatFs blocks: with Robolectric's 4096-byte block, 100 MB is
		// 104857600 / 4096 = 25600 blocks and 4 MB is 1024. mb must stay below 2048, or the int
		// product overflows.
		final int blocks = mb * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
		// Total, free and available counts are set equal, so the whole volume reads as free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
		}

	static void idle()
		{
		// Runs every task queued on the main looper, such as fragment commits and handler posts,
		// which otherwise wait.
		shadowOf(Looper.getMainLooper()).idle();
		}

	void launch()
		{
		// setup() takes the activity through create, start, post-create, resume and becoming
		// visible.
		controller = Robolectric.buildActivity(CamActivity.class).setup();
		activity = controller.get();
		idle();
		}

	// the user leaves the activity and comes back to it
	void restart()
		{
		// The controller steps through pause, stop, restart and resume in that order; the rate and
		// interstitial tests rely on this counting as a return to the activity.
		controller.pause().stop().restart().resume();
		idle();
		}

	DialogFragment dialog(String tag)
		{
		// Idles first so that a pending dialog commit has added the fragment. The result is null
		// when no fragment has the tag.
		idle();
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		}

	/**
	 * The dialog must be showing, or dialog() returns null and this throws NullPointerException.
	 * Idling afterwards lets the click's effects run.
	 */
	void clickDialog(String tag, int button)
		{
		((AlertDialog) dialog(tag).getDialog()).getButton(button).performClick();
		idle();
		}

	// a user's drag moves the bar to the value
	static void drag(SeekBar bar, int value)
		{
		// ProgressBar's hidden setProgressInternal is called with fromUser true and animate false,
		// so the change listener sees a user's change, which setProgress would not report.
		ReflectionHelpers.callInstanceMethod(bar, "setProgressInternal", ClassParameter.from(int.class, value),
				ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
		}

	static boolean logged(String tag, String message)
		{
		// Only whole messages match: some log entry under the tag must equal message exactly.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
		}

	// the host creates the preview surface
	void createSurface()
		{
		// Robolectric never creates a surface by itself, so every callback the view registered on
		// its fake holder is told that one was created.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.previewView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			{
			callback.surfaceCreated(holder);
			}
		}

	// an NV21 frame, grey from dark on the left to light on the right, with a red square at its centre
	static byte[] makeFrame()
		{
		// NV21 holds a full-size luma plane, then interleaved V,U pairs at half resolution each
		// way: 640 × 480 × 3 / 2 = 460800 bytes.
		final byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
		for (int y = 0; y < HEIGHT; y++)
			{
			for (int x = 0; x < WIDTH; x++)
				{
				// Luma rises with x: column 0 gives 0, column 320 gives 127 and column 639 gives
				// 254.
				nv21[y * WIDTH + x] = (byte) (x * 255 / WIDTH);
				// The square covers |x − 320| < 20 and |y − 240| < 20, which is 39 pixels a side.
				final boolean centre = Math.abs(x - WIDTH / 2) < 20 && Math.abs(y - HEIGHT / 2) < 20;
				// Two luma rows share one chroma row, and x & ~1 rounds x down to even, so columns
				// 2k and 2k+1 write the same pair and the later write wins.
				final int chroma = WIDTH * HEIGHT + (y / 2) * WIDTH + (x & ~1);
				// V comes first in NV21; 250 pushes the square towards red, while 128 leaves the
				// rest grey.
				nv21[chroma] = (byte) (centre ? 250 : 128);
				nv21[chroma + 1] = (byte) 128;
				}
			}
		return nv21;
		}

	// a JPEG photo, dark on its left half and light on its right
	static byte[] makeJpeg()
		{
		// Worked number: the saved photo is expected to be 300 × 85 / 100 = 255 pixels a side, the
		// same 85 % of the shorter side the preview uses.
		final Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(30, 30, 30));
		for (int y = 0; y < 300; y++)
			{
			// Only columns 200 to 399 turn light, so the left half stays at 30 and the right half
			// is 220.
			for (int x = 200; x < 400; x++)
				{
				photo.setPixel(x, y, Color.rgb(220, 220, 220));
				}
			}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
		}

	// the camera delivers a frame, and CaptureDriver's thread draws it into the view's other bitmap
	Bitmap deliverFrame(byte[] nv21) throws InterruptedException
		{
		final PreviewView view = activity.previewView;
		// The capture thread changes displayIndex when it finishes a frame, so a change here means
		// the new bitmap is ready.
		final int before = view.displayIndex;
		shadowOf(activity.camera).invokePreviewCallback(nv21);
		// Polls for up to 500 × 10 ms = 5 s; the assert below fails if no new frame was shown by
		// then.
		for (int i = 0; i < 500 && view.displayIndex == before; i++)
			{
			Thread.sleep(10);
			}
		assertTrue(view.displayIndex != before);
		return view.bitmaps[view.displayIndex];
		}

	void pressShutter()
		{
		// Only an ACTION_DOWN at (1,1) is sent, because the tests expect the shutter to act on the
		// press itself.
		final MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
		activity.shootButton.dispatchTouchEvent(down);
		}

	// presses the shutter, focuses, and hands the JPEG to the picture callback as the camera would;
	// returns what the activity then starts
	Intent shoot(byte[] jpeg) throws InterruptedException
		{
		pressShutter();
		// Runs the focus callback that the press registered, reporting success, and throws if none
		// was requested. It also clears the shadow's pending request, so hasRequestedAutoFocus
		// reads false afterwards.
		shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
		// The JPEG goes straight to the activity's callback, as takePicture would deliver it.
		activity.jpegCallback.onPictureTaken(jpeg, activity.camera);
		// Waits up to 5 s for capturing to clear, idling each round so that the save's posts to
		// the main thread run.
		for (int i = 0; i < 500 && activity.capturing; i++)
			{
			Thread.sleep(10);
			idle();
			}
		assertFalse(activity.capturing);
		// Null when nothing was started, as when the JPEG does not decode.
		return shadowOf(activity).getNextStartedActivity();
		}

	// FocusHideTask hides the reticle 1 s after the focus result
	void waitForFocusToHide() throws InterruptedException
		{
		// Polls for up to 300 × 10 ms = 3 s without asserting, which leaves the check to the
		// caller; idling lets the hide task run.
		for (int i = 0; i < 300 && activity.previewView.isShowingFocus(); i++)
			{
			Thread.sleep(10);
			idle();
			}
		}

	static int grey(Bitmap bitmap, int x, int y)
		{
		// The test images are grey (r = g = b), so green alone gives brightness; on the red
		// square, green stays low.
		return Color.green(bitmap.getPixel(x, y));
		}

	/**
	 * Worked numbers: the square side is 480 × 85 / 100 = 408. The corners lie outside the fisheye
	 * circle and stay black, and the centre shows the red square. The gradient keeps its
	 * dark-to-light direction, so the back camera's preview is not mirrored.
	 */
	@Test
	public void startShowsTheFisheyePreview() throws Exception
		{
		launch();
		createSurface();
		final Bitmap bitmap = deliverFrame(makeFrame());
		final int side = bitmap.getWidth();
		assertEquals(HEIGHT * 85 / 100, side);
		assertEquals(Color.BLACK, bitmap.getPixel(0, 0));
		assertEquals(Color.BLACK, bitmap.getPixel(side - 1, side - 1));
		final int centre = bitmap.getPixel(side / 2, side / 2);
		assertTrue(Color.red(centre) > 200 && Color.green(centre) < 150);
		assertTrue(grey(bitmap, side / 4, side / 2) < grey(bitmap, side * 3 / 4, side / 2));
		}

	@Test
	public void cameraThatFailsToOpenShowsAnErrorWhoseDismissFinishes()
		{
		TestCamera.broken = true;
		launch();
		assertEquals(-10, ((ErrorDialogFragment) dialog("error")).errorCode);
		clickDialog("error", DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		}

	@Test
	public void storageNotWritableAtStartShowsAnError()
		{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		launch();
		assertEquals(-3, ((ErrorDialogFragment) dialog("error")).errorCode);
		}

	/**
	 * Worked numbers: side 408 gives x = 306, and the crop starts (640 − 408) / 2 = 116 columns
	 * in. At warp 0 the pixel must therefore read column 422, grey 422 × 255 / 640 = 168. At warp
	 * 100 it reads a point to its left, where the gradient is darker. recreate then checks the
	 * value kept in both the field and the bar.
	 */
	@Test
	public void warpBarDragWarpsTheNextFrameAndSurvivesARestart() throws Exception
		{
		launch();
		createSurface();
		drag(activity.warpBar, 0);
		Bitmap bitmap = deliverFrame(makeFrame());
		final int side = bitmap.getWidth();
		final int x = side * 3 / 4;
		// unwarped inside the circle: the crop's own pixel
		assertEquals(((WIDTH - side) / 2 + x) * 255 / WIDTH, grey(bitmap, x, side / 2));
		final int flat = grey(bitmap, x, side / 2);
		drag(activity.warpBar, 100);
		bitmap = deliverFrame(makeFrame());
		// magnified: the same point shows one nearer the centre
		assertTrue(grey(bitmap, x, side / 2) < flat);
		controller.recreate();
		activity = controller.get();
		assertEquals(100, activity.warpValue);
		assertEquals(100, activity.warpBar.getProgress());
		}

	/**
	 * The reticle turns from white to green on a successful focus and stays shown until the
	 * delayed hide, which waitForFocusToHide allows 3 s for.
	 */
	@Test
	public void tapFocusesAndTheReticleHidesASecondAfterTheResult() throws Exception
		{
		launch();
		createSurface();
		activity.previewView.performClick();
		assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());
		assertTrue(activity.previewView.isShowingFocus());
		assertEquals(Color.WHITE, activity.previewView.paint.getColor());
		shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
		assertEquals(Color.GREEN, activity.previewView.paint.getColor());
		assertTrue(activity.previewView.isShowingFocus());
		waitForFocusToHide();
		assertFalse(activity.previewView.isShowingFocus());
		}

	/**
	 * TestCamera offers auto, on and off. Each click must move to the next mode in the order on,
	 * off, auto and swap the background to the matching drawable, so three clicks end on auto.
	 */
	@Test
	public void flashClicksCycleAutoOnOffWithTheirIcons()
		{
		launch();
		final View flash = activity.flashButton;
		assertEquals(View.VISIBLE, flash.getVisibility());
		final String[] modes = { Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO };
		final int[] icons = { R.drawable.flash_on, R.drawable.flash_off, R.drawable.flash_automatic };
		for (int i = 0; i < modes.length; i++)
			{
			flash.performClick();
			assertEquals(modes[i], activity.camera.getParameters().getFlashMode());
			assertEquals(icons[i], shadowOf(flash.getBackground()).getCreatedFromResId());
			}
		}

	/**
	 * The switch must open id 1, the front camera from setUp. The preview and the saved photo must
	 * then both read lighter on the left, the reverse of the source gradient.
	 */
	@Test
	public void switchCameraMirrorsTheFrontPreviewAndPhoto() throws Exception
		{
		launch();
		assertEquals(View.VISIBLE, activity.switchCamButton.getVisibility());
		activity.switchCamButton.performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		createSurface();
		final Bitmap bitmap = deliverFrame(makeFrame());
		final int side = bitmap.getWidth();
		assertTrue(grey(bitmap, side / 4, side / 2) > grey(bitmap, side * 3 / 4, side / 2));
		final Bitmap photo = BitmapFactory.decodeFile(shoot(makeJpeg()).getStringExtra("fullPath"));
		final int photoSide = photo.getWidth();
		assertTrue(grey(photo, photoSide / 4, photoSide / 2) > grey(photo, photoSide * 3 / 4, photoSide / 2));
		}

	/**
	 * The photo must be 255 pixels square, with corners under 16 to allow for JPEG noise around
	 * black. The preview file must be as wide as the display's shorter side. The Tracker stub logs
	 * category/action/label, so the last line expects category ui, action params and label w50.
	 */
	@Test
	public void shutterFocusesShootsAndSavesTheFisheyePhoto() throws Exception
		{
		launch();
		createSurface();
		final Intent saved = shoot(makeJpeg());
		assertEquals(SavedActivity.class.getName(), saved.getComponent().getClassName());
		final String fullPath = saved.getStringExtra("fullPath");
		assertTrue(fullPath.startsWith(activity.saveDir + "/"));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(fullPath));
		final Bitmap photo = BitmapFactory.decodeFile(fullPath);
		final int side = 300 * 85 / 100;
		assertEquals(side, photo.getWidth());
		assertEquals(side, photo.getHeight());
		assertTrue(grey(photo, 0, 0) < 16 && grey(photo, side - 1, side - 1) < 16);
		assertTrue(grey(photo, side / 4, side / 2) < grey(photo, side * 3 / 4, side / 2));
		final Bitmap preview = BitmapFactory.decodeFile(saved.getStringExtra("previewPath"));
		final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		assertEquals(Math.min(dm.widthPixels, dm.heightPixels), preview.getWidth());
		assertTrue(logged("Tracker", "ui/params/w50"));
		}

	/**
	 * shoot returns null because no activity starts. A second press that requests focus again
	 * shows that the shutter was released, since shoot's focus callback had cleared the earlier
	 * request.
	 */
	@Test
	public void aJpegThatDoesNotDecodeShowsTheSaveErrorAndFreesTheShutter() throws Exception
		{
		launch();
		createSurface();
		assertNull(shoot(new byte[] { 1, 2, 3 }));
		assertEquals(activity.getString(R.string.msg_save_error), ShadowToast.getTextOfLatestToast());
		waitForFocusToHide();
		pressShutter();
		assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());
		}

	/**
	 * 4 MB gives 1024 blocks. The press must show code -2 and never start focusing.
	 */
	@Test
	public void shutterWithUnder5MbFreeShowsTheStorageFullError()
		{
		launch();
		createSurface();
		setFreeMb(4);
		pressShutter();
		assertEquals(-2, ((ErrorDialogFragment) dialog("error")).errorCode);
		assertFalse(shadowOf(activity.camera).hasRequestedAutoFocus());
		}

	/**
	 * The default settings are the lite ones; the AdView stub's load line shows that a banner was
	 * requested.
	 */
	@Test
	public void liteVersionShowsAndLoadsTheBannerWithoutZoom()
		{
		launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertTrue(logged("AdView", "load"));
		assertEquals(View.GONE, activity.zoomBar.getVisibility());
		assertEquals(View.VISIBLE, activity.proButton.getVisibility());
		}

	/**
	 * setFull must come before launch. With TestCamera's max-zoom of 30, progress 50 is expected
	 * to give zoom 15.
	 */
	@Test
	public void fullVersionZoomsWithoutAds()
		{
		settings.setFull(true);
		launch();
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(View.VISIBLE, activity.zoomBar.getVisibility());
		drag(activity.zoomBar, 50);
		assertEquals(15, activity.camera.getParameters().getZoom());
		}

	/**
	 * The InterstitialAd stub logs once per show, so a count of one after two returns means the
	 * second, within the hour, showed nothing. getAdFillTime is in seconds and must be within a
	 * minute of now.
	 */
	@Test
	public void returningFromSavedShowsAnInterstitialAtMostOnceAnHour()
		{
		launch();
		CamApplication.getInstance().returnedFromSaved = true;
		restart();
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").size() == 1);
		assertTrue(System.currentTimeMillis() / 1000L - settings.getAdFillTime() < 60);
		CamApplication.getInstance().returnedFromSaved = true;
		restart();
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").size() == 1);
		}

	/**
	 * A stored 28 gives no prompt at launch, but the restart after it does, as a stored 29 does in
	 * the next test. The prompt therefore comes with the session after a stored 29, 59 or 89.
	 * Negative leaves asking on; neutral stops it, so even the 90th session stays silent.
	 */
	@Test
	public void rateIsAskedAtEvery30thSessionUntilNever()
		{
		settings.prefs.edit().putInt("session", 28).commit();
		launch();
		assertNull(dialog("rate"));
		restart();
		clickDialog("rate", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(settings.isRatingRequested());
		settings.prefs.edit().putInt("session", 59).commit();
		restart();
		clickDialog("rate", DialogInterface.BUTTON_NEUTRAL);
		assertTrue(settings.isRatingRequested());
		settings.prefs.edit().putInt("session", 89).commit();
		restart();
		assertNull(dialog("rate"));
		}

	/**
	 * Positive must open the market URL with ACTION_VIEW and also mark the rating as requested.
	 */
	@Test
	public void rateOkOpensTheMarket()
		{
		settings.prefs.edit().putInt("session", 29).commit();
		launch();
		clickDialog("rate", DialogInterface.BUTTON_POSITIVE);
		final Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(activity.getString(R.string.market_url), market.getDataString());
		assertTrue(settings.isRatingRequested());
		}

	/**
	 * Store answers CANCELED by default, and BillingService hands the answer on synchronously, so
	 * clickDialog's idle is enough before checking. Only PURCHASED switches to full: ads and the
	 * pro button go, and zoom appears.
	 */
	@Test
	public void buyProIsUnpaidUntilTheStoreAnswersPurchased()
		{
		launch();
		activity.proButton.performClick();
		clickDialog("purchase", DialogInterface.BUTTON_POSITIVE);
		assertFalse(settings.isFull());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		Store.answerWith(PurchaseState.PURCHASED);
		activity.proButton.performClick();
		clickDialog("purchase", DialogInterface.BUTTON_POSITIVE);
		assertTrue(settings.isFull());
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, activity.proButton.getVisibility());
		assertEquals(View.VISIBLE, activity.zoomBar.getVisibility());
		}

	/**
	 * billingAvailable is overwritten after launch, so whatever startup found, the pro button must
	 * fall back to the no-billing toast.
	 */
	@Test
	public void proWithoutBillingShowsTheNoBillingToast()
		{
		launch();
		activity.billingAvailable = false;
		activity.proButton.performClick();
		assertEquals(activity.getString(R.string.no_billing), ShadowToast.getTextOfLatestToast());
		}

	/**
	 * Each expected string is category/action/label as the Tracker stub logs it, and the start and
	 * stop lines come from the EasyTracker stub. Handing a preview frame buffer to
	 * postviewCallback must be logged as a callback_buffer error.
	 */
	@Test
	public void usageIsTrackedAsEvents()
		{
		launch();
		createSurface();
		assertTrue(logged("Tracker", "ui/res/640x480 800x600"));
		assertTrue(logged("Tracker", "ui/cameras/0.0.0=x;1.1.0=x;"));
		assertTrue(logged("Tracker", "start CamActivity"));
		activity.proButton.performClick();
		assertTrue(logged("Tracker", "ui/button/pro"));
		activity.postviewCallback.onPictureTaken(activity.previewView.frameBuffers.get(0), activity.camera);
		assertTrue(logged("Tracker", "ui/error/callback_buffer"));
		controller.pause().stop();
		assertTrue(logged("Tracker", "stop CamActivity"));
		}
	}
