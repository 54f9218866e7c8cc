/*
 * Replaces ShadowCamera for CamActivityTest through its @Config. open throws while the static
 * broken flag is set, and otherwise defers to ShadowCamera.open. getParameters builds the
 * parameters once per camera and then returns that same object, so settings written on it, such as
 * flash mode and zoom, stay visible to later reads and to the tests.
 */
package com.pelvavio.fisheye;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

// A camera with auto, on and off flash, autofocus and zoom up to 30, which fails to open when broken.
@Implements(Camera.class)
public class TestCamera extends ShadowCamera
	{
	static boolean broken;
	Camera.Parameters params;

	@Implementation
	protected static Camera open(int cameraId)
		{
		if (broken)
			{
			throw new RuntimeException("Fail to connect to camera service");
			}
		return ShadowCamera.open(cameraId);
		}

	@Implementation
	protected Camera.Parameters getParameters()
		{
		if (null == params)
			{
			params = super.getParameters();
			ShadowParameters shadow = Shadow.extract(params);
			shadow.setSupportedFlashModes(Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF);
			shadow.setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
			params.set("zoom-supported", "true");
			params.set("max-zoom", 30);
			}
		return params;
		}
	}
