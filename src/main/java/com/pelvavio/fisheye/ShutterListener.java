/*
 * Receives the camera's shutter event, keeping the activity reference but doing nothing when it
 * fires.
 */
package com.pelvavio.fisheye;

import android.hardware.Camera;

// shutter callback
public class ShutterListener implements Camera.ShutterCallback
	{
	final CamActivity activity;

	public ShutterListener(CamActivity _activity)
		{
		activity = _activity;
		}

	@Override
	public void onShutter()
		{
		}
	}
