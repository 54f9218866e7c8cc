/*
 * Camera JPEG callback. A missing image shows an error toast and ends the capture. Otherwise the
 * JPEG goes to the native Capture library, a progress dialog is shown and the save runs on a new
 * thread.
 */
package com.pelvavio.fisheye;

import android.hardware.Camera;

import com.pelvavio.lib.Capture;

// callback triggered when a picture is taken
public class PictureSaveCallback implements Camera.PictureCallback
	{
	final CamActivity activity;

	public PictureSaveCallback(CamActivity _activity)
		{
		activity = _activity;
		}

	@Override
	public void onPictureTaken(byte[] data, Camera camera)
		{
		if (data == null)
			{
			activity.showToast(R.string.msg_save_error);
			// Clearing the flag allows a new capture after a failed one.
			activity.capturing = false;
			}
		else
			{
			Capture.setJpeg(data);
			if (activity.previewView.ownsBuffer(data))
				{
				// Only records an analytics event if the camera reused a preview buffer; saving
				// goes ahead either way.
				activity.trackError("callback_buffer");
				}
			activity.showDialog("progress");
			// Do JPEG encoding, saves etc. in another thread.
			Thread savingThread = new Thread(new SaveRunnable(this));
			savingThread.start();
			}
		}
	}
