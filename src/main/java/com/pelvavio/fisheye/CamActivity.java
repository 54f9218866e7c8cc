/*
 * Runs the camera screen. It opens one camera by id, sets preview, picture, flash, focus and zoom
 * parameters, and hands the camera to a PreviewView that draws over a hidden placeholder surface.
 * A shutter touch calls takePhoto, which either starts autofocus and takes the picture from
 * onAutoFocus, or takes it at once. savePhoto writes the image through the native Capture.save and
 * posts the result code and both paths to the UI thread; onPictureSaved takes those same three
 * values. The capturing flag blocks a second capture until a failure, a camera error, a finished
 * save or onResume clears it. onResume opens the camera, native capture, wake lock and
 * accelerometer listener, and onPause releases them.
 */
package com.pelvavio.fisheye;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.pelvavio.billing.BillingService;
import com.pelvavio.lib.Capture;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Listens for autofocus, camera errors, button clicks, shutter touches, both seek bars and the
 * accelerometer, so each callback below checks which view or sensor fired.
 */
public class CamActivity extends BaseActivity implements Camera.AutoFocusCallback, Camera.ErrorCallback, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, SensorEventListener {
	/**
	 * Names each saved JPEG in savePhoto by local time, down to the second.
	 */
	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");
	/**
	 * FLASH_MODES and FLASH_ICONS are parallel arrays indexed by flashModeIndex; toggleFlash
	 * cycles auto, on, off and then back to auto.
	 */
	static final String[] FLASH_MODES = new String[] { Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF };
	static final int[] FLASH_ICONS = new int[] { R.drawable.flash_automatic, R.drawable.flash_on, R.drawable.flash_off };

	Camera camera;
	PreviewView previewView;
	PlaceholderSurface surfaceView;
	ShutterListener shutterCallback;
	PictureSaveCallback jpegCallback;
	RawPictureCallback postviewCallback;
	
	SensorManager sensorManager;
	Sensor accelerometer;
	
	Timer timer;
	Handler handler;
	
	PowerManager.WakeLock wakeLock;
	
	/**
	 * previewSize and previewBufferSize are set by configurePreview and passed to PreviewView in
	 * startPreview.
	 */
	Camera.Size previewSize;
	int previewBufferSize;
	boolean hasFlash;
	boolean hasAutoFocus;
	int maxZoom;
	/**
	 * -1 means findCameras found no camera with that facing.
	 */
	int backCameraId = -1;
	int frontCameraId = -1;
	
	/**
	 * Passed to ErrorDialogFragment: -10 when the camera fails to open, -3 when storage is not
	 * writable, -2 when storage is writable but has under 5 MB free.
	 */
	int errorCode;
	int currentCameraId;
	/**
	 * Restored from saved state in onCreate and written back in onSaveInstanceState.
	 */
	int flashModeIndex;
	boolean capturing;
	String saveDir;
	
	/**
	 * landscapeDevice is computed once in onCreate; orientationFlag is recomputed on every
	 * accelerometer event.
	 */
	boolean landscapeDevice;
	boolean orientationFlag;
	
	/**
	 * warpParams is the object handed to the native Capture.setParams; warpValue mirrors the warp
	 * seek bar.
	 */
	CaptureSettings warpParams = new CaptureSettings();
	int warpValue = CaptureSettings.DEFAULT_WARP;
	
	/**
	 * Value returned by incrementSession on each onStart; onResume uses it to decide when to ask
	 * for a rating.
	 */
	int sessionCount;
	
	String lastPath;
	
	PurchaseListener billingListener;
	BillingService billingService;
	boolean billingAvailable;
	CamApplication app;

	FrameLayout previewContainer;
	FrameLayout dummyViewContainer;
	Button shootButton;
	Button flashButton;
	Button switchCamButton;
	Button proButton;
	SeekBar zoomBar;
	SeekBar warpBar;
	AdView adView;
	
	// configure preview parameters
	private void configurePreview() {
		// Reads parameters from the freshly opened camera. This must run before PreviewView is
		// built, because startPreview passes previewSize and previewBufferSize to it.
		Camera.Parameters params = camera.getParameters();
		
		// Flash counts as present only when all three modes are supported, because toggleFlash
		// cycles through every entry of FLASH_MODES.
		hasFlash = false;
		List<String> flashModes = params.getSupportedFlashModes();
		if(flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF) && 
			flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO) &&
			flashModes.contains(Camera.Parameters.FLASH_MODE_ON))
		{
			hasFlash = true;
			params.setFlashMode(FLASH_MODES[flashModeIndex]);
		}
		
		previewSize = chooseSmallPreviewSize(params);
		params.setPreviewSize(previewSize.width, previewSize.height);
		params.setPreviewFormat(ImageFormat.NV21);
		
		hasAutoFocus = false;
	    List<String> focusModes = params.getSupportedFocusModes();
	    if(focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
	    	hasAutoFocus = true;
	    	params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	    }
		
	    // The picture size must match this aspect within 0.1. For example, a 640x480 preview gives
	    // 1.333, so 3264x2448 (1.333) qualifies and 3264x1836 (1.778) does not.
	    float previewAspect = (float)previewSize.width / (float)previewSize.height;
	    Camera.Size pictureSize = choosePictureSize(params, previewAspect);
	    params.setPictureSize(pictureSize.width, pictureSize.height);

		// All flash, preview, focus and picture settings are applied in one setParameters call.
		camera.setParameters(params);
		
		trackResolution(previewSize.width, previewSize.height, pictureSize.width, pictureSize.height);
	    
		// 0 means no zoom: startPreview and updateAds then keep the zoom bar hidden, and
		// onProgressChanged ignores the bar.
		maxZoom = 0;
		params = camera.getParameters();
		if(params.isZoomSupported()) {
			maxZoom = params.getMaxZoom();
			camera.setParameters(params);
		}
		
		// NV21 has 12 bits per pixel, so a 640x480 preview needs 640*480*12/8 = 460800 bytes.
		int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
		previewBufferSize = (previewSize.width * previewSize.height) * bitsPerPixel / 8;
	}
	
	// select the smallest preview resolution of at least 640x480
	private Camera.Size chooseSmallPreviewSize(Camera.Parameters params) {
		List<Camera.Size> sizes = params.getSupportedPreviewSizes();
		
		// The MAX_VALUE size means no candidate is picked yet; the 0x0 size lets any listed size
		// become the largest.
		Camera.Size smallestPreviewSize = camera.new Size(Integer.MAX_VALUE, Integer.MAX_VALUE);
		Camera.Size largestPreviewSize = camera.new Size(0, 0);
		boolean want960 = false;
		
		// A size replaces the current pick only if it is no larger in both dimensions. For
		// example, of 800x480 and 640x480 the second wins; a size smaller in one dimension but
		// larger in the other keeps the earlier pick.
		for (Camera.Size cs : sizes) {
			if(cs.width == 960 && cs.height == 720)
				want960 = true;
			if(cs.width >= 640 && cs.height >= 480) {
				if(cs.width <= smallestPreviewSize.width && cs.height <= smallestPreviewSize.height) 
					smallestPreviewSize = cs;
			}
			if(cs.width >= largestPreviewSize.width && cs.height >= largestPreviewSize.height)
				largestPreviewSize = cs;
		}
		
		// If no listed size reaches 640x480, the largest listed size is used.
		if(smallestPreviewSize.width == Integer.MAX_VALUE || smallestPreviewSize.height == Integer.MAX_VALUE)
			smallestPreviewSize = largestPreviewSize; // fallback
		// With at least two cores and 960x720 in the list, 960x720 is used. The width and height
		// of the chosen Size object are overwritten in place.
		if(Capture.nrCores() >= 2 && want960) {
			smallestPreviewSize.width = 960;
			smallestPreviewSize.height = 720;
		}
		return smallestPreviewSize;
	}
		
	/**
	 * Picks a picture size whose aspect is within 0.1 of previewAspect. The front and rear cameras
	 * prefer different sizes, and the largest listed size is the fallback when nothing matches.
	 */
	private Camera.Size choosePictureSize(Camera.Parameters params, float previewAspect) {
		List<Camera.Size> sizes = params.getSupportedPictureSizes();
		
		Camera.Size smallestPictureSize = camera.new Size(Integer.MAX_VALUE, Integer.MAX_VALUE);
		Camera.Size largestPictureSize = camera.new Size(0, 0);
		
		for (Camera.Size cs : sizes) {
			float aspect = (float)cs.width / (float)cs.height; 
			// Front camera: a size replaces the pick only when nothing is picked yet, or when it
			// is strictly larger in both dimensions, and only if its aspect is close enough.
			if(currentCameraId == frontCameraId) {
				// for the front camera choose the largest possible picture that's close enough to the preview aspect ratio
				if (smallestPictureSize.width == Integer.MAX_VALUE ||
					(cs.width > smallestPictureSize.width && cs.height > smallestPictureSize.height)) {
					if(aspect <= previewAspect + 0.1f && aspect >= previewAspect - 0.1f)
						smallestPictureSize = cs;
				}				
			} else {
				// for the rear camera choose the smallest possible picture that's close enough to the preview aspect ratio
				if(cs.width >= 2400 && cs.width <= smallestPictureSize.width && cs.height <= smallestPictureSize.height) {
					// Rear camera: widths under 2400 are skipped. For example, with 3264x2448 and
					// 2592x1944 both at 1.333, 2592x1944 is chosen.
					if(aspect <= previewAspect + 0.1f && aspect >= previewAspect - 0.1f)
						smallestPictureSize = cs;
				}
			}
			if(cs.width >= largestPictureSize.width && cs.height >= largestPictureSize.height)
				largestPictureSize = cs;
		}
		
		// Checking only the width is enough, since a real pick replaces both sentinel fields
		// together.
		if(smallestPictureSize.width == Integer.MAX_VALUE)
			smallestPictureSize = largestPictureSize;  // fallback
		return smallestPictureSize;
	}
	
	/**
	 * Finishes a capture on the UI thread. On error 0 it registers the JPEG with the media
	 * scanner, remembers the path, opens SavedActivity and reports the warp. On any other code it
	 * shows a toast. Either way capturing is cleared so the shutter works again.
	 */
	void onPictureSaved(int error, String fullPath, String previewPath) {
		dismissDialog("progress");
		if(error != 0) {
			showToast(R.string.msg_save_error);
		} else {
			app.scanMediaFile(fullPath);
			lastPath = fullPath;
			openSavedScreen(fullPath, previewPath);
			sendWarpCommand();
		}
		capturing = false;
	}
	
	void openSavedScreen(String fullPath, String previewPath) {
		// The extras keys fullPath and previewPath must match what SavedActivity.onCreate reads.
		Intent intent = new Intent(this, SavedActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("fullPath", fullPath);
		bundle.putString("previewPath", previewPath);
		intent.putExtras(bundle);
		startActivity(intent);
	}

    Button bindButton(int id) {
        Button b = (Button)findViewById(id);
        b.setOnClickListener(this);
        return b;		
	}
    
	// set camera zoom level
    void setZoom(int value)
	{
		// value is a camera zoom index from 0 to maxZoom, scaled from the bar in
		// onProgressChanged; any failure is logged and ignored.
		try {
			Camera.Parameters params = camera.getParameters();
			if(params != null) {
				params.setZoom(value);
				camera.setParameters(params);
			}
		} catch (Exception e) {
			Log.e("CamActivity", "setZoom", e);
		}
	}
	
    // show dialog by tag
    void showDialog(String tag) {
    	// Builds a new fragment for a known tag and shows it under that same tag, so dismissDialog
    	// can find it later; an unknown tag shows nothing.
    	DialogFragment f = null;
    	if(tag == "progress") {
    		f = new SavingDialogFragment();
    		// The progress dialog cannot be cancelled by the user; onPictureSaved and onResume
    		// close it by tag.
    		f.setCancelable(false);
    	}
    	else if(tag == "error")
    		f = new ErrorDialogFragment(errorCode);
    	else if(tag == "purchase")
    		f = new PurchaseDialogFragment();
    	else if(tag == "rate")
    		f = new RateDialogFragment();
    	if(f == null)
    		return;
    	
        f.show(getSupportFragmentManager(), tag);
    }

    // show or hide ads depending on the full version
    void updateAds() {
		// Full version: hides the Pro button, destroys the ad view and nulls it so later calls
		// skip it, and shows zoom if the camera supports it. Lite version: hides zoom and requests
		// a new ad on every call. Runs from onCreate and from each onStart.
		boolean full = app.getSettings().isFull();
		
    	if(full) {
    		proButton.setVisibility(View.GONE);
    		if(adView != null) {
    			adView.setVisibility(View.GONE);
    			adView.destroy();
    			adView = null;
    		}
    		// full version: show zoom bar
    		if(maxZoom > 0)
    			zoomBar.setVisibility(View.VISIBLE);
    	} else {
    		zoomBar.setVisibility(View.GONE);
            adView = (AdView)findViewById(R.id.adView);
            // lite version; setup and show ads
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest();
            adView.loadAd(adRequest); // update ads
    	}
    }

    void dismissDialog(String tag) {
        DialogFragment prev = (DialogFragment)getSupportFragmentManager().findFragmentByTag(tag);
        // Nothing happens if no fragment with that tag is attached.
        if (prev != null)
        	prev.dismiss();
    }
    
    // update native code capture parameters (warp etc)
    void applyWarp() {
    	// Runs after Capture.onCreate in onCreate, and again on each user move of the warp bar.
    	warpParams.mWarp = warpValue;
    	Capture.setParams(warpParams);
    }

    // report the current warp setting
	void sendWarpCommand() {
		// For example, warp 35 is reported as "w35".
		String cmd = String.format("w%d", warpValue);
		trackParams(cmd);
	}
		
	void startPreview() {
        camera = openCameraDevice();    // try to open camera
        // On failure camera stays null, which makes onClick and onTouch ignore all input until a
        // later open succeeds.
        if(camera == null) { // open error
        	errorCode = -10;
			showDialog("error");
        } else { // open ok
        	logCameraInfo();
        	configurePreview();
        	camera.setErrorCallback(this);
        	flashButton.setVisibility(hasFlash ? View.VISIBLE : View.GONE);
        	// Zoom is shown only in the full version on a camera with zoom; the bar is reset to 0
        	// for the newly opened camera.
        	zoomBar.setVisibility(app.getSettings().isFull() && maxZoom > 0 ? View.VISIBLE : View.GONE);
        	zoomBar.setProgress(0);
		
        	// The square container size is set before the preview view is added to it.
        	resizeContainers();
       
        	DisplayMetrics dm = getResources().getDisplayMetrics();
        	previewView = new PreviewView(this, camera, previewSize, previewBufferSize, surfaceView.getHolder(), dm.densityDpi);
        	// Only the front camera's preview is mirrored.
        	previewView.setMirror(currentCameraId == frontCameraId);
        	previewView.setOnClickListener(this);
        	previewContainer.addView(previewView);
        }
	}
	
	// take photo
    void takePhoto() {
    	// Autofocus is tried first, and onAutoFocus then takes the picture. If focus is not
    	// started, the picture is taken directly. If neither starts, capturing is reset so the
    	// next touch can try again.
    	capturing = true;
    	if(!requestAutoFocus() && !takePictureNow())
    		capturing = false;
    }
    
	// take photo when possible
	boolean takePictureNow() {
		try {
	    	// Below Ice Cream Sandwich, any pending one-shot preview callback is cleared before
	    	// the picture is taken.
	    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	    		camera.setOneShotPreviewCallback(null);
			// No raw-data callback is passed; the shutter, postview and JPEG callbacks are the
			// objects built in onCreate. Any exception here makes the method return false.
			camera.takePicture(shutterCallback, null, postviewCallback, jpegCallback);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
    
    // auto-focus
    boolean requestAutoFocus() {
    	// Focus starts only if the camera supports autofocus, no focus marker is showing and the
    	// preview is running. A showing marker counts as a focus cycle still in progress.
    	if(hasAutoFocus && !previewView.isShowingFocus()) {
    		try {
    			if(previewView.isPreviewing()) {
    				camera.autoFocus(CamActivity.this);
    				// The marker is painted white while focusing; onAutoFocus repaints it green on
    				// success.
    				previewView.setPaintColor(Color.WHITE);
    				previewView.setShowFocus(true);
    				return true;
    			}
    		} catch (Exception e) {
    			Log.e("CamActivity", "Autofocus failed", e);
    		}
    	}
    	return false;
    }
    
    // save image
    void savePhoto() {
		new File(saveDir).mkdirs();
    	String date = DATE_FORMAT.format(new Date());
    	
    	// The full JPEG goes to saveDir under a time-based name. The preview always goes to
    	// preview.jpg in the private work directory, replacing the previous one.
    	String fullPath = String.format("%s/%s.jpg", saveDir, date);
    	File workDir = getDir("work", Context.MODE_PRIVATE);
    	workDir.mkdirs();
    	String previewPath = String.format("%s/%s", workDir.getAbsolutePath(), "preview.jpg"); 
    	
    	// save
    	DisplayMetrics dm = getResources().getDisplayMetrics();
		// Passes the front-camera flag and the shorter display side, e.g. 720 on a 720x1280
		// screen. The returned code is what onPictureSaved treats as success when it is 0.
		int code = Capture.save(fullPath, currentCameraId == frontCameraId, previewPath, Math.min(dm.widthPixels, dm.heightPixels));
		runOnUiThread(new ActionRunnable(this, code, fullPath, previewPath)); // don't mess with the UI in background thread - create ActionRunnable to invoke it on the UI thread
    }
    
    // deallocate camera
    void releaseCamera() {
    	// The preview view is removed and detached from the camera before the camera is released.
    	// Both fields are nulled, so calling this again does nothing.
    	if(previewView != null) {
    		previewContainer.removeView(previewView);
    		previewView.setCamera(null);
    		previewView = null;
    	}
    	if(camera != null) {
    		camera.release();
    		camera = null;
    	}
    }
    
    // camera callbacks /////////////////////////////////////////
    
    // called on the UI thread on autofocus fire
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// The marker turns green on success and white on failure, and FocusHideTask is scheduled
		// 1000 ms later. A pending capture goes ahead whether or not focus succeeded.
		if(previewView != null)
			previewView.setPaintColor(success ? Color.GREEN : Color.WHITE);
        FocusHideTask task = new FocusHideTask(this);
        timer.schedule(task, 1000);
        if(capturing && !takePictureNow())
        	capturing = false;
	}

	// called on camera error
	@Override
	public void onError(int error, Camera camera) {
		Log.e("CamActivity", String.format("Camera error %d", error));
		// Only an error during a capture is shown to the user and ends that capture; other errors
		// are only logged.
		if(capturing) {
			showToast(R.string.msg_save_error);
			capturing = false;
		}
	}
	
    // main activity handlers /////////////////////////////////////////
    
    // onClick events
	@Override
	public void onClick(View v) {
		// Clicks are ignored while no camera is open.
		if(camera == null || previewView == null)
			return;
		
		int id = v.getId();
		if(v == previewView)
			requestAutoFocus();
		else if(id == R.id.flash && hasFlash) {
			toggleFlash();
		} else if(id == R.id.switch_cam) {
			// The switch button is made visible in onCreate only when both cameras exist, which
			// keeps this toggle between the two found ids.
			currentCameraId = currentCameraId == frontCameraId ? backCameraId : frontCameraId;
            switchCamera();			
		} else if(id == R.id.pro) {
			if(billingAvailable) {
				showDialog("purchase");
				trackButton("pro");
			} else {
				showToast(R.string.no_billing);
				trackButton("pro_no_billing");
			}
		}
	}

	// onConfigurationChanged 
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resizes the preview area for the new screen dimensions.
		resizeContainers();
	}
	
	// onCreate
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys match those written in onSaveInstanceState.
        if(savedInstanceState != null) {
        	lastPath = savedInstanceState.getString("lastPath");
        	currentCameraId = savedInstanceState.getInt("camId");
        	flashModeIndex = savedInstanceState.getInt("flashMode");
        	warpValue = savedInstanceState.getInt("warp");
        }
        app = CamApplication.getInstance();
    	handler = new Handler();
    	jpegCallback = new PictureSaveCallback(this);
    	postviewCallback = new RawPictureCallback(this);
    	shutterCallback = new ShutterListener(this);
    	billingListener = new PurchaseListener();
    	billingListener.activity = this;
    	billingService = new BillingService(this);
    	billingAvailable = billingService.checkBillingSupported();
    	timer = new Timer();
    	saveDir = StorageUtil.getSaveDirectory();
    	PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
    	// Acquired in onResume and released in onPause and onDestroy.
    	wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "CamActivity");

        setContentView(R.layout.main);
        
        shootButton = (Button)findViewById(R.id.shoot);
        shootButton.setOnTouchListener(this);
        
        flashButton = bindButton(R.id.flash);
        // The flash icon reflects the restored flashModeIndex before any camera is opened.
        flashButton.setBackgroundDrawable(getResources().getDrawable(FLASH_ICONS[flashModeIndex]));

        switchCamButton = bindButton(R.id.switch_cam);
        proButton = bindButton(R.id.pro);
        
        zoomBar = (SeekBar)findViewById(R.id.zoom);
        zoomBar.setOnSeekBarChangeListener(this);
        warpBar = (SeekBar)findViewById(R.id.warp);
        warpBar.setOnSeekBarChangeListener(this);
        warpBar.setProgress(warpValue);
        
        previewContainer = (FrameLayout)findViewById(R.id.preview_container);
        dummyViewContainer = (FrameLayout)findViewById(R.id.dummy_view_container);
        // The placeholder surface supplies the SurfaceHolder that startPreview passes to
        // PreviewView.
        surfaceView = new PlaceholderSurface(this);
        dummyViewContainer.addView(surfaceView);

        // The hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        landscapeDevice = isLandscapeRotation();
        findCameras();

        if(backCameraId >= 0 && frontCameraId >= 0) {
        	switchCamButton.setVisibility(View.VISIBLE);
        }

        // pick active camera
    	if(savedInstanceState == null || !(currentCameraId == backCameraId || currentCameraId == frontCameraId)) {
    		// Uses the back camera, or else the front one, when there is no saved state or the
    		// saved id matches neither found camera. If neither exists, currentCameraId keeps its
    		// value.
    		if(backCameraId >= 0)
    			currentCameraId = backCameraId;
    		else if(frontCameraId >= 0)
    			currentCameraId = frontCameraId;
    	}
        
    	sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
    	accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    	if(!StorageUtil.isStorageWritable()) {
    		errorCode = -3;
    		showDialog("error");
    	}

        // Native capture is initialised before applyWarp sends it the first parameters.
        Capture.onCreate(this, this.getAssets(), saveDir);
    	applyWarp();
    	updateAds();
    }
	
	// onDestroy
    @Override
    protected void onDestroy() {
    	if(timer != null) {
    		timer.cancel();
    		timer = null;
    	}
    	// The lock is released only if it is still held, since onPause may already have released
    	// it.
    	if (wakeLock.isHeld())
    		wakeLock.release();
    	
    	if(adView != null)
    		adView.destroy();
    	
        super.onDestroy();
        // Native capture is shut down after the activity's own teardown.
        Capture.onDestroy();
    }
    
    // onPause
    @Override
    protected void onPause() {
    	super.onPause();
    	// Accelerometer updates stop while paused; onResume registers them again.
    	if (accelerometer != null)
			sensorManager.unregisterListener(this);
    	// The camera is released on every pause, and onResume opens it again through startPreview.
    	releaseCamera();
    	Capture.onPause();
        wakeLock.release();
    }
    
    // onProgressChanged
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
   		// Only user moves take effect. Warp uses the bar value directly. Zoom scales the bar as a
   		// percentage of maxZoom: progress 50 with maxZoom 30 gives 15 by integer division.
   		if(fromUser)
			if(seekBar == warpBar) {
				warpValue = progress;
    			applyWarp();
			} else if(seekBar == zoomBar && maxZoom > 0) {
				setZoom(progress * maxZoom / 100);
			}
    }

    // onResume
    @Override
    protected void onResume() {
    	super.onResume();
    	// Clears a progress dialog and capturing state left from an interrupted save before the
    	// camera is reopened.
    	dismissDialog("progress");
    	capturing = false;
    	startPreview();
    	Capture.onResume();
    	wakeLock.acquire();

		if (accelerometer != null)
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);	
		
		// Asks for a rating on every 30th session (30, 60, 90 and so on) until a rating has been
		// requested.
		if(sessionCount > 0 && !app.getSettings().isRatingRequested() && sessionCount % 30 == 0)
			showDialog("rate");
    }
    
    // onSaveInstanceState
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    	// These keys are read back in onCreate.
    	outState.putString("lastPath", lastPath);
    	outState.putInt("camId", currentCameraId);
    	outState.putInt("flashMode", flashModeIndex);
    	outState.putInt("warp", warpValue);
    }

	// onSensorChanged
	@Override
	public final void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			float ax = event.values[0];
			float ay = event.values[1];
			float az = event.values[2];
			// orientationFlag is true when the x axis (on a landscape device) or the y axis
			// (otherwise) reads over 1.0 and exceeds the other axis. For example, ax=9.5 and
			// ay=0.3 on a landscape device gives true.
			if(landscapeDevice) {
				orientationFlag = ax > 1.0f && ax > ay;
			} else {
				orientationFlag = ay > 1.0f && ay > ax;
			}
		}
	}

    // onAccuracyChanged
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

    // onStart
	@Override
    public void onStart() {
    	super.onStart();
    	// The session counter goes up on every onStart, including each return from SavedActivity.
    	sessionCount = app.getSettings().incrementSession();
    	updateAds();
    	// This listener is removed again in onStop.
    	app.getBillingObserver().addListener(billingListener);
    	// SavedActivity sets this flag on resume; it is consumed here once and then cleared.
    	if(app.returnedFromSaved) {
    		initAds();
    		app.returnedFromSaved = false;
    	}
	}

	// onStartTrackingTouch
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

	// onStop
	@Override
    public void onStop() {
    	super.onStop();
    	app.getBillingObserver().removeListener(billingListener);
	}

	// onStopTrackingTouch
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
    // onTouch (shutter button)
	@Override
	public boolean onTouch(View v, MotionEvent event)
    {
		// Returning false leaves the touch unconsumed, so the button keeps its normal handling.
		if(camera == null || previewView == null)
			return false;
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            shootButton.setPressed(true);
            // A press only triggers a capture; releasing only resets the pressed look.
            if(canTakePhoto())
            	takePhoto();
            break;
        case MotionEvent.ACTION_UP:
            shootButton.setPressed(false);
            break;
        default:
            break;
        }
    	return false;
	}
    
    // onWindowFocusChanged
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }    

    // other methods /////////////////////////////////////////////////////////////////
    
    // switch from one camera to the other
    void switchCamera() {
    	releaseCamera();
    	startPreview();
    }
    
    // returns false if can't take photo right now
    boolean canTakePhoto() {
       	// Refuses while a capture or focus cycle is running. With under 5 MB free it shows error
       	// -3 if storage is not writable, or -2 otherwise.
       	if(!capturing && !previewView.isShowingFocus()) {
       		if(StorageUtil.getFreeSpaceMb() < 5.0f) {
       			if(!StorageUtil.isStorageWritable())
       				errorCode = -3;
       			else
       				errorCode = -2;
    			showDialog("error");
    		} else
    			return true;
       	}
    	return false;
    }
    
	// open market to rate
	void openMarket() {
		// The rating is marked as requested before leaving, so onResume stops prompting.
		app.getSettings().setRatingRequested(true);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.market_url))));
	}
    
	// stop asking for a rating
	void markRatingRequested() {
		app.getSettings().setRatingRequested(true);
	}
	
	// request in-app purchase
	void requestPurchase() {
		try
        {
            // Requests the in-app product "pro"; any failure is only logged.
            billingService.requestPurchase("pro", null, null); // request purchase
        }
        catch (Exception ex)
        {
            Log.e("CamActivity", "requestPurchase failed", ex);
        }
	}
	
    // Camera.open
    Camera openCameraDevice() {
    	Camera result = null;
    	try {
    		// Any exception leaves result null, which startPreview reports as error -10.
    		result = Camera.open(currentCameraId);
    	} catch (Exception e) {
    		Log.e("CamActivity", "Camera.open", e);
    	}
    	return result;
    }
    
    // resize containers to fit window
    void resizeContainers() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
    	try {
    		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)dummyViewContainer.getLayoutParams();
            View bottomContainer = findViewById(R.id.bottom_container); 
    		RelativeLayout.LayoutParams bottomContainerLayoutParams = (RelativeLayout.LayoutParams)bottomContainer.getLayoutParams();
        	int bottomHeight = bottomContainerLayoutParams.height;
        	// Makes the preview square with a side of min(screen width, screen height minus bottom
        	// bar). For example, 720x1280 with a 200 px bar leaves 1080, so the side is 720; in
        	// 1280x720 landscape the side is 520.
        	int availHeight = dm.heightPixels - bottomHeight;
        	if(availHeight >= dm.widthPixels) {
				layoutParams.width = dm.widthPixels;
				layoutParams.height = dm.widthPixels;
        	} else {
				layoutParams.width = availHeight;
				layoutParams.height = availHeight;
        	}
			// The same params object sizes both the preview container and the placeholder
			// container, so they stay the same size.
			previewContainer.setLayoutParams(layoutParams);
			dummyViewContainer.setLayoutParams(layoutParams);
			// The center overlay is matched to the same square.
			View centerOverlay = findViewById(R.id.center_overlay_container);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)centerOverlay.getLayoutParams();
			params.width = layoutParams.width;
			params.height = layoutParams.height;
			centerOverlay.setLayoutParams(params);
    	} catch (Exception e) {
    		Log.e("CamActivity", "resizeContainers", e);
    	}
	}


    // setFlashMode
    void toggleFlash() {
    	try {
    		Camera.Parameters params = camera.getParameters();
    		if(params != null) {
    			Resources res = getResources();
    			// The index wraps to 0 after the last mode.
    			if(++flashModeIndex >= FLASH_MODES.length)
    				flashModeIndex = 0;
    			params.setFlashMode(FLASH_MODES[flashModeIndex]);
    	        flashButton.setBackgroundDrawable(res.getDrawable(FLASH_ICONS[flashModeIndex]));    
    			camera.setParameters(params);
    		}
    	} catch (Exception e) {
    		Log.e("CamActivity", "setFlashMode", e);
    	}
    }

    // return true if presumably landscape-oriented device is held in landscape orientation and vice versa
    boolean isLandscapeRotation() {
    	Display display = getWindowManager().getDefaultDisplay();
    	int rotation = display.getRotation();
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
    	int w = dm.widthPixels;
    	int h = dm.heightPixels;
    	// For example, a device at rotation 0 with a 1280x800 screen gives true, and a phone at
    	// rotation 90 showing 1280x720 gives false.
    	return (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && w >= h) ||
    			((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && w <= h));
    }

    // search for front- and rear-facing cameras
    void findCameras() {
    	int count = Camera.getNumberOfCameras();
    	for(int i = 0; i < count; i++) {
    		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    		Camera.getCameraInfo(i, cameraInfo);
    		// Only the first camera of each facing is kept.
    		if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && backCameraId < 0) {
    			backCameraId = i;
    		}
    		if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontCameraId < 0) {
    			frontCameraId = i;
    		}
    	}
    }

    void logCameraInfo() {
    	StringBuffer infoString = new StringBuffer();
    	int numCameras = Camera.getNumberOfCameras();
    	for(int i = 0; i < numCameras; i++) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(i, cameraInfo);
    		// Each camera adds an entry of the form index.facing.orientation=x;, e.g. 0.0.90=x;.
    		String str = String.format("%d.%d.%d=x;", i, cameraInfo.facing, cameraInfo.orientation);
    		infoString.append(str);
    	}
    	trackCameras(infoString.toString());
    }



}
