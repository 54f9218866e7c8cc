/*
 * Camera raw-image callback. Its only job is to send an analytics event when the data passed in is
 * one of the preview's own frame buffers.
 */
package com.pelvavio.fisheye;

import android.hardware.Camera;

// callback triggered when a raw frame is captured
public class RawPictureCallback implements Camera.PictureCallback
	{
	final CamActivity activity;

	public RawPictureCallback(CamActivity _activity)
		{
		activity = _activity;
		}

	@Override
	public void onPictureTaken(byte[] data, Camera camera)
		{
		if (activity.previewView.ownsBuffer(data))
			{
			activity.trackError("callback_buffer");
			}
		}
	}
