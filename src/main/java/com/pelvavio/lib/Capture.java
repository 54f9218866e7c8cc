package com.pelvavio.lib;

import android.graphics.Bitmap;

import com.pelvavio.fisheye.CaptureSettings;

/**
 * Native methods here work only after the static block loads both libraries.
 */
public class Capture {
	static {
		 // Load order matters: the shared STL runtime must be present before Capture, which links
		 // against it.
		 System.loadLibrary("gnustl_shared");
		 System.loadLibrary("Capture");
	}
	
	public static native int nrCores();
	
	public static native void setParams(CaptureSettings settings);

	public static native void onCreate(Object bland, Object test, String dataDir);
	public static native void onResume();
	public static native void onPause();
	public static native void onDestroy();
	
	public static native int frame(int width, int height, long timeStamp, byte[] orientation, Bitmap bitmap, boolean adjust);
	public static native int save(String title, boolean flip, String fileName, int quality);
	
	public static native void setJpeg(byte[] jpeg);
	
}
